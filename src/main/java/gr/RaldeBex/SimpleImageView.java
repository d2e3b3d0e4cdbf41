/*
 * Shows one image file, whose absolute path arrives as the IMAGE_INTENT string extra, decoded
 * against the display's pixel size. loadImage runs from onCreate and again from onRestart, while
 * onStop clears the image view, so the bitmap is only held while the activity is visible. If
 * decoding yields null or runs out of memory, a message goes into the layout's text view instead.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class SimpleImageView extends MyActivity {
	public static final String IMAGE_INTENT = "com.Zenvodor.image";
	
	/** Called when the activity is first created. */
    @Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.imageview);
        loadImage();
    }

    private void loadImage() {

        ImageView img=(ImageView)findViewById(R.id. imageView1);
        Intent intent = getIntent();
		String file = intent.getStringExtra(SimpleImageView.IMAGE_INTENT);
		if (file != null){
			try{
				DisplayMetrics metrics = new DisplayMetrics();
				// The screen width and height in pixels are handed to the loader as the size to
				// decode for.
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				int h=metrics.heightPixels;
				int w=metrics.widthPixels;
				Logger.LogMessage(1,"Using "+w+","+h);
				Bitmap b = BitmapLoader.getBitmapFromAbsoluteFile(file,w,h);
				if (b!=null){
					img.setImageBitmap(b);
				}
				else{
					// A null bitmap means the file could not be decoded; the path is inserted into
					// the message text so the user sees which file failed.
					String error= ZenvodorApp.insertString(R.string.IMAGE_COULD_NOT_BE_DECODED, file);
					showError(error);
				}
			}
			catch (OutOfMemoryError OME){
				showError(R.string.NOT_ENOUGH_MEMORY);
			}
		}
    }
	 
	/**
	 * Both overloads do nothing if the layout has no textView1.
	 */
	private void showError(int res){
		TextView t=(TextView)findViewById(R.id.textView1);
		if (t!=null)
			t.setText(res);
	}
	
	private void showError(String res){
		TextView t=(TextView)findViewById(R.id.textView1);
		if (t!=null)
			t.setText(res);
	}
    
    @Override
	protected void onRestart() {
        super.onRestart();
        // The image is decoded again because onStop dropped it from the view.
        loadImage();
    }

    @Override
	protected void onStop() {
        super.onStop();
        
        ImageView img=(ImageView)findViewById(R.id. imageView1);
        // Releases the view's reference to the bitmap while stopped; onRestart decodes it again.
        img.setImageDrawable(null);
    }
}
