/*
 * Shows one Live Board picture full-screen with its caption and returns the user's choice to the
 * calling activity. onCreate reads the intent extras and picks the image: a cache path is decoded
 * directly, else the engine is asked for a local file, else the thumbnail is shown. The activity
 * listens for engine event 99 while visible; its String payload is a downloaded file, which is
 * posted to the UI thread and decoded. The edit and delete buttons end the activity with
 * EDIT_CAPTION plus the new caption, or with DELETE_IMAGE.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * LiveBoardImageView displays a caption for 
 * an image which has been shared on the Live Board
 * 
 * Typically this shows a picture and offers these options:
 * 
 * Edit Caption
 * Delete picture
 */
public class LiveBoardImageView extends MyActivity implements View.OnClickListener,EventListener,MyDialogs.TextEditListener {
	/**
	 * Intent extra keys: all but NEWCAPTION_INTENT are read in onCreate, and NEWCAPTION_INTENT
	 * carries the edited caption back.
	 */
	public static final String THUMB_INTENT    = "com.Zenvodor.thumb";
	public static final String CACHE_INTENT    = "com.Zenvodor.cache";
	public static final String CAPTION_INTENT  = "com.Zenvodor.caption";
	public static final String NEWCAPTION_INTENT = "com.Zenvodor.newcaption";
	public static final String IMAGENAME_INTENT = "com.Zenvodor.name";
	public static final String IMAGEUUID_INTENT = "com.Zenvodor.uuid";
	
	/**
	 * Result codes passed to setResult; only EDIT_CAPTION comes with a result Intent.
	 */
	public static final int DELETE_IMAGE = 2;
	public static final int EDIT_CAPTION = 1;
	String caption;
	ImageView image;
	/**
	 * Set only after a full image decodes, so onRestart prefers it over thumbFile.
	 */
	String shownFile;
	String thumbFile;

	@Override
	/**
	 * Create the image view screen
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.liveboard_imageview);
		image = (ImageView)findViewById(R.id.imageView1);
		Intent intent = getIntent();
		String thumb = intent.getStringExtra(THUMB_INTENT);
		String cache = intent.getStringExtra(CACHE_INTENT);
		String local = intent.getStringExtra(IMAGENAME_INTENT);
		byte[] objectUUID = intent.getByteArrayExtra(IMAGEUUID_INTENT);
		Logger.LogMessage(1,"Thumb="+thumb+" local="+local+" cache="+cache);
		// Registering before the engine lookup means an event 99 that comes during or after it
		// still reaches eventOcurred.
		register();
		if(cache!=null) {
			Logger.LogMessage(1,"Loading cache");
			showPicture(cache);
		}
		else {
			/* look up the file locally */
			String file = ZenvodorApp.getEngine().LiveBoardFTPDownload(local,objectUUID);
			if(file!=null) {
				Logger.LogMessage(1,"Already got image");
				showPicture(file);
			}
			else {
				/* for now just show the thumb */
				Logger.LogMessage(1,"Showing thumb");
				thumbFile = thumb;
				Bitmap bitmap = BitmapLoader.getBitmapFromFile(thumb, 5);
				image.setImageBitmap(bitmap);

			}
		}
		caption = intent.getStringExtra(CAPTION_INTENT);
		if(caption!=null) {
			// The caption reuses the error text view, so a later decode or memory error replaces
			// it.
			showError(caption);
		}	
		configureListener(R.id.edit);
		configureListener(R.id.delete);		
	}
	
	/**
	 * Configures a button listener
	 * 
	 * @param id The listenerId
	 */
	private void configureListener(int id) {
		View v = findViewById(id);
		if(v!=null) {
			v.setOnClickListener(this);
		}
	}
	private void showError(int res) {
		TextView t = (TextView) findViewById(R.id.textView1);
		if(t!=null) {
			t.setText(res);
		}

	}
	/**
	 * eventOcurred may run off the UI thread, so the ImageView is updated through runOnUiThread.
	 */
	private void showPictureUI(final String file) {
		runOnUiThread(new Runnable() {
			public void run() {
				showPicture(file);
				
			}	
		});
	}
	
	/**
	 * Shows picture
	 * 
	 * @param file The picture file
	 */
	private void showPicture(String file) {
		if(file!=null) {
			try {
				// The file is decoded to the display size, e.g. 1080x1920 pixels, not at full
				// resolution.
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);	
				int height = metrics.heightPixels;
				int width  = metrics.widthPixels;
				
				Logger.LogMessage(1,"Using "+width+","+height);
				Bitmap bitmap = BitmapLoader.getBitmapFromAbsoluteFile(file, width,height);
				// On failure shownFile keeps its previous value, so onRestart reloads the last
				// good image.
				if(bitmap!=null) {
					shownFile = file;
					image.setImageBitmap(bitmap);
				}
				else {
					String error = ZenvodorApp.insertString(R.string.IMAGE_COULD_NOT_BE_DECODED,file);		
					showError(error);
				}
			}
			catch (OutOfMemoryError ex) {
				showError(R.string.NOT_ENOUGH_MEMORY);
			}
		}

	}
	
	private void showError(String res) {
		TextView t = (TextView) findViewById(R.id.textView1);
		if(t!=null) {
			t.setText(res);
		}
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
		// onStop dropped the listener; a download still running must find it again.
		register();
		if(shownFile!=null) {
			showPicture(shownFile);
		}
		else if(thumbFile!=null) {
			image.setImageBitmap(BitmapLoader.getBitmapFromFile(thumbFile, 5));
		}
	}
	
	private void register() {
		ZenvodorApp.getEngine().addEventListener((byte) 99,this);
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		ImageView view = (ImageView) findViewById(R.id.imageView1);
		// Drops the bitmap while stopped; onRestart decodes it again from shownFile or thumbFile.
		view.setImageDrawable(null);
		ZenvodorApp.getEngine().clearEventListener((byte) 99,this);
	}
	
	public void onClick(View view) {
		int id = view.getId();
		if(id==R.id.edit) {
			handleEdit();
		}
		else if(id==R.id.delete) {
			Logger.LogMessage(1,"Delete pressed");
			// Deletion is left to the caller, which gets only the result code.
			setResult(DELETE_IMAGE);
			finish();
		}
		
	}

	public void eventOcurred(byte eventType,Object eventObject) {
		if(eventType == 99) {
			String name = (String) eventObject;
			Logger.LogMessage(1,"Got liveboard image"+name);
			// A downloaded file name arrives as the event object; the progress dialog is closed
			// before showing it.
			MyDialogs.removeFTPDialog();
			showPictureUI(name);
		}		
	}
	
	private void handleEdit() {
		MyDialogs.showTextEditDialog1(R.string.EDIT_IMAGE,R.string.CAPTION,caption,this,R.string.SEND,false);
	}

	public void setText(String[] text) {
		// An empty or multi-field reply is ignored and the screen stays open.
		if(text.length==1 && text[0].length()!=0) {
			Intent returnIntent = new Intent();
			returnIntent.putExtra(NEWCAPTION_INTENT,text[0]);
			setResult(EDIT_CAPTION,returnIntent);
			finish();
		}
	}
	
	public void cancelText() {
		
	}
	
}
