/*
 * Collects a chat message's text and an optional picture, then returns both to the calling
 * activity as extras of the result intent. The two buttons, the picture button and the image view
 * all route through one click handler. The picture button and the image open a question dialog
 * whose answer arrives in selectedAnswer, with selectMode recording which question was asked.
 * Gallery and camera choices start sub-activities, and onActivityResult either shows the picture
 * or clears imageName, which survives recreation through the saved instance state.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import gr.RaldeBex.Media.BitmapLoader;

public class ChatInputScreen extends MyActivity  implements OnClickListener, MyDialogs.QuestionDialogListener
{
	EditText box;
	ImageButton camera;
	Button send,cancel;
	ImageView image;
	public static final String CHAT_PREFIX = "Chat_",
							   CHAT_SUFFIX = ".jpg";
	public static final int    SELECT_PICTURE = 1,
								USE_CAMERA=2;
	/**
	 * Absolute path of the chosen picture, empty when there is none; send returns it under
	 * IMAGE_RESULT.
	 */
	String imageName;
	/**
	 * Tells selectedAnswer whether answer 1 means picking from the gallery (SELECT_SOURCE) or
	 * confirming removal (SELECT_REMOVE).
	 */
	byte selectMode;

	public static final byte SELECT_SOURCE = 0,
							 SELECT_REMOVE = 1;
	
	public static final String TEXT_RESULT = "com.zenvodor.text",
							   IMAGE_RESULT = "com.zenvodor.image";
	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.chat_edit);
		imageName = "";
		// Restoring the path lets a camera shot started before the activity was recreated still be
		// shown when onActivityResult later runs with USE_CAMERA.
		if(icicle != null && icicle.getString("com.zenvodor.imageName") != null)
			imageName = icicle.getString("com.zenvodor.imageName");
		cancel = setupButton(R.id.cancel);
		send = setupButton(R.id.send);
		camera = setupImageButton(R.id.camera);
		image = (ImageView)findViewById(R.id.imageView1);
		image.setOnClickListener(this);
		image.setClickable(true);
		box = (EditText)findViewById(R.id.editText1);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("com.zenvodor.imageName", imageName);
	}

	Button setupButton(int id)
	{
		Button b;
		
		b = (Button)findViewById(id);
		b.setOnClickListener(this);
		return(b);
	}
	
	ImageButton setupImageButton(int id)
	{
		ImageButton b;
		
		b = (ImageButton)findViewById(id);
		b.setOnClickListener(this);
		return(b);
	}
	
	@Override
	public void onClick(View v)
	{
		if(v == send)
		{
			Uri data = Uri.parse("");
			Intent i = new Intent(null,data);
			
			setResult(RESULT_OK,i);
			String mtext = box.getText().toString(); 
			i.putExtra(TEXT_RESULT, mtext);
			i.putExtra(IMAGE_RESULT, imageName);
			finish();
		}
		else if(v == cancel)
		{
			setResult(RESULT_CANCELED,null);
			finish();
		}
		else if(v == camera)
		{
			selectMode = SELECT_SOURCE;
			MyDialogs.showQuestionDialog(R.string.WHAT_TO_DO,R.string.SELECT_PICTURE,R.string.USE_CAMERA, this);
		}
		else if(v == image)
		{
			selectMode = SELECT_REMOVE;
			MyDialogs.showQuestionDialog(R.string.REMOVE_PICTURE, this);
		}
		
	}

	@Override
	public void selectedAnswer(int answer)
	{
		if(selectMode == SELECT_REMOVE)
		{
			if(answer == 1)
				removeImage();
			return;
		}
		// Answer 1 opens the gallery activity with gmode 1, whose reply is read from the "images"
		// extra; answer 2 launches the system camera.
		if(answer == 1)
		{
			Intent i = new Intent(this, MyGalleryActivity.class);
			i.putExtra("com.Zenvodor.gmode", 1);
			startActivityForResult(i, SELECT_PICTURE);
		}
		else if(answer == 2)
		{
			{
				Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				//Create destination given mode!
				String dest = MyFile.getMediaDestination(2);
		        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
		        // The path is built and stored before the camera starts, because the camera reply
		        // carries no file name and setImage later reads this one.
		        imageName =  dest + CHAT_PREFIX + timeStamp + CHAT_SUFFIX;
				takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName)));
				Logger.LogMessage(1, "Name is " + imageName);
				startActivityForResult(takePictureIntent, USE_CAMERA);
			}
		}
	}
	

	@Override
	public void selectedCancel()
	{
	}

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if(requestCode == SELECT_PICTURE) {
        	// Cancelling the gallery keeps any picture chosen earlier, while a reply with no or an
        	// empty "images" value clears it.
        	if(resultCode == RESULT_CANCELED)
        		return;
        	if(data != null)
        	{
        		 imageName = data.getStringExtra("images");
        		 if(imageName != null && imageName.length() > 0)
        		 {
        			 Logger.LogMessage(1, "Would use image " + imageName);
        			 setImage();
        		 }
        		 else removeImage();
        	}
        	else removeImage();
        }
        else if(requestCode == USE_CAMERA)
        {
        	// A failed or cancelled shot clears imageName, so send never returns the path of a
        	// picture that was not taken.
        	if(resultCode == RESULT_OK)
        		setImage();
        	else
        	{
        		removeImage();
        	}
        	
        }
    }
    
    private void setImage()
    {
        Bitmap bmp = BitmapLoader.getBitmapFromAbsoluteFile2(imageName, 3);
        image.setImageBitmap(bmp);
    }
    
    private void removeImage()
    {
    		// Clears the preview as well, keeping the view and the returned path in step.
    		imageName = "";
    		image.setImageBitmap(null);
    }

}
