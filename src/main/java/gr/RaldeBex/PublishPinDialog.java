/*
 * Dialog that collects publishing options (an optional PIN, a message, the target services and,
 * for folders, upload settings) and passes them to a PublishListener when Publish is pressed. With
 * destination PUBLISH_ALL, the user picks targets with toggle image buttons, and the selected ones
 * are OR-ed into a bit mask. Otherwise the given destination is used as the mask and the chooser
 * is hidden. Folder mode shows an upload PIN, an allow-upload box and a file count spinner. The
 * other mode hides them and leaves uploadpin null, which is how onClick tells the modes apart.
 * Typing in the PIN field ticks or unticks the use-PIN box.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Spinner;
import android.widget.TextView;

public class PublishPinDialog extends BaseDialog implements View.OnClickListener,View.OnKeyListener{

	Button		save;
	Button		cancel;
	ImageButton[] buttons;
	
	PublishListener		slistener;
	EditText 		pin;
	EditText 		message;
	CheckBox		usePin;
	CheckBox		allowUpload;
	CheckBox		useTLS;	
	Spinner			files;
	EditText		uploadpin;
	
	int				destination;
	
	/**
	 * Bit flags OR-ed into the what mask; PUBLISH_ALL is all four together, 1+2+4+8.
	 */
	public static final int PUBLISH_ALL = 15;
	public static final int PUBLISH_WEB = 1;
	public static final int PUBLISH_TWITTER = 2;
	public static final int PUBLISH_FACEBOOK = 4;
	public static final int PUBLISH_WORDPRESS = 8;
	
	public static final boolean INCLUDE_TLS = false;

	public static final int WEB = 0;
	public static final int TWIITER = 1;
	public static final int FACEBOOK = 2;
	public static final int WORDPRESS = 3;
	/**
	 * Parallel to ids and to the columns of images: the button at index i adds bits[i].
	 */
	public static final int[] bits = {PUBLISH_WEB,PUBLISH_TWITTER,PUBLISH_FACEBOOK,PUBLISH_WORDPRESS};
	public static final int[] strings = {R.id.textView1,
		R.id.textView2,
		R.id.textView3,
		R.id.textView4,
		R.id.textView5,
		R.id.textView6,
		R.id.textView7,
		R.id.textView8,
		R.id.textView9};
	/**
	 * Row 0 holds the unselected images and row 1 the selected ones; a toggle picks the row from
	 * the new state.
	 */
	public static final int[][] images = {
		{R.drawable.publish,R.drawable.twitter,R.drawable.facebook,R.drawable.word,},
		{R.drawable.publish,R.drawable.twitter,R.drawable.facebook,R.drawable.word,}
	};
	public static final int ids[] = {R.id.web,R.id.twitter,R.id.facebook,R.id.wordpress};
	/**
	 * Choices shown in the files spinner, in this order; the selected position indexes back into
	 * this array.
	 */
	public static final int filesize[] = {100,250,500,100};
	
    PublishPinDialog(Context c,PublishListener listener,int dest,boolean folder) {
		super(c);

		setContentView(R.layout.publish_folder);
			
		slistener = listener;
		destination = dest;
		if (destination == PUBLISH_ALL) {
			buttons = new ImageButton[ids.length];
			for (int i=0; i<ids.length; i++) {
				boolean state = false;
				// Only the first button, web, starts selected.
				if (i== 0) state = true;
				buttons[i] = setupImageButton(ids[i],state);
			}
		} else {
			// With a fixed destination the chooser is hidden and buttons stays null.
			setGone(R.id.textView1);
			setGone(R.id.tableLayout1);
		}
		
		if (folder) {
			uploadpin = (EditText) findViewById(R.id.uploadPin);
			uploadpin.setTextColor(Color.BLACK);
			
			files = (Spinner) findViewById(R.id.files);
	        String[] fsize = new String[filesize.length];
	        for (int i=0; i<filesize.length;i++) {
	        	fsize[i] = Integer.toString(filesize[i]);
	        }
	        ArrayAdapter fAdapter2 = new ArrayAdapter(getContext(),android.R.layout.simple_spinner_item,fsize);
	        fAdapter2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	        files.setAdapter(fAdapter2);
			allowUpload = (CheckBox) findViewById(R.id.allowUpload);
			configureCheckBox(allowUpload);
		} else {
			uploadpin = null;
			setGone(R.id.allowUpload);
			setGone(R.id.linearLayout4);
			setGone(R.id.linearLayout5);
		}
		// Every id here must exist in the layout, since the result is used without a null check.
		for (int i=0; i<strings.length;i++) {
			TextView t = (TextView) findViewById(strings[i]);
			t.setTextColor(ZenvodorApp.DIALOG_TEXT);
		}
		pin = (EditText) findViewById(R.id.pin);
		pin.setText("");
		pin.setTextColor(Color.BLACK);
		pin.setGravity(Gravity.FILL_HORIZONTAL);
		pin.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
		pin.setOnKeyListener(this);
		message = (EditText) findViewById(R.id.message);
		message.setText("");
		message.setTextColor(Color.BLACK);
		message.setGravity(Gravity.FILL_HORIZONTAL);
		usePin = (CheckBox) findViewById(R.id.usePin);
		usePin.setChecked(false);
		configureCheckBox(usePin);
		// The TLS box is hidden and useTLS left null; onClick always passes usetls as true.
		useTLS = null;
		setGone(R.id.useTLS);
		
		save = (Button) findViewById(R.id.publish);
		configureButton2(save);
		save.setOnClickListener(this);
		cancel = (Button) findViewById(R.id.cancel);
		configureButton2(cancel);
		cancel.setOnClickListener(this);
	}

	ImageButton setupImageButton(int id,boolean state) {
		ImageButton but = (ImageButton)findViewById(id);
    	but.setSelected(state);
    	but.setOnClickListener(this);
    	return but;
	}
	 
	 public interface PublishListener {
		 public void setDetails(String pin,String message,boolean usepin,boolean usetls,int what,boolean allowUpload,int files,String uploadPin);
	 }

	 
	@Override
	public void onClick(View v) {
		if (v == save) {
			boolean useP = usePin.isChecked();
			boolean useT = true;
			String pins = "";
			if (useP) {
				pins = pin.getText().toString();
			}
			String mess = message.getText().toString();
			int what = 0;
			String upin = "";
			boolean allowUpload = false;
			int files = 0;
			// Folder-mode controls are read only when the constructor set uploadpin.
			if (uploadpin != null) {
				upin = uploadpin.getText().toString();
				allowUpload = this.allowUpload.isChecked();
				// The spinner position maps back to filesize; position 2 yields 500.
				files = filesize[this.files.getSelectedItemPosition()];
			}
			if (destination == PUBLISH_ALL) {
				// With web and Facebook selected, for example, what becomes 1 | 4 = 5.
				for (int i=0; i<buttons.length; i++) {
					if (buttons[i].isSelected()) {
						what |= bits[i];
					} 
				}
			} else {
				what = destination;
			}
			slistener.setDetails(pins,mess,useP,useT,what,allowUpload,files,upin);
			dismiss();
		} else if (v == cancel) {
			dismiss();
		} else {
			for (int i=0; i<buttons.length;i++) {
				if (v == buttons[i]) {
					// Clicks on the web button change nothing, so it stays selected as set in the
					// constructor.
					if (i != 0) { //web
						ImageButton b = (ImageButton) v;
						boolean state = !b.isSelected();
						if (state) {
							b.setImageResource(images[1][i]);
						} else {
							b.setImageResource(images[0][i]);
						}
						b.setSelected(state);
					}
					return;
				}
			}
		}
	}

	@Override
	public boolean onKeyDown(int keycode,KeyEvent event) {
		if(event.getAction()==KeyEvent.ACTION_DOWN) {
			switch(keycode) {
				// The D-pad centre key closes the dialog without calling the listener.
				case KeyEvent.KEYCODE_DPAD_CENTER:
					dismiss();
					return true;
			}
		}
		return super.onKeyDown(keycode, event);
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	  super.onCreate(savedInstanceState);
	  
	  // Widens the dialog to the full screen width. The cast is needed because setAttributes takes
	  // WindowManager.LayoutParams.
	  ViewGroup.LayoutParams params = getWindow().getAttributes(); 
	  params.width = ViewGroup.LayoutParams.MATCH_PARENT;
	  getWindow().setAttributes((WindowManager.LayoutParams)params); 
	}
	@Override
	public boolean onKey(View v, int event, KeyEvent key) {
		// A key listener runs before the field handles the key, so the check sees the text as it
		// was before this key took effect.
		if (v == pin) {
			String text = pin.getText().toString();
			if (text.length() > 0 ) {
				usePin.setChecked(true);
			} else {
				usePin.setChecked(false);
			}
		}
		// Returning false lets the key still reach the field.
		return false;
	}
	
	/**
	 * An id missing from the layout is skipped.
	 */
	private void setGone(int id) {
		View view = findViewById(id);
		if (view != null) {
			view.setVisibility(View.GONE);
		}
	}
	
	private void configureCheckBox(CheckBox c) {
		if (c != null) {
			c.setTextColor(ZenvodorApp.DIALOG_TEXT);
		}
	}
	
}
