/*
 * Builds a modal prompt from an array of ObjectData entries: coloured titles, plain or red text,
 * one password field and a row of buttons, all stacked in a scrolling vertical layout. The
 * entries, the ticker and the retry count are kept in static fields, with the showing instance in
 * security, so handlePause can dismiss the dialog and handleResume can rebuild an identical one. A
 * button press is matched back to its ObjectData through buttonList. The press then opens a link,
 * sends the button value (or the encoded password when the value reads $PASSWORD) tagged with the
 * ticker, or falls into handleEmpty. The Back key and buttons with neither link nor value share
 * handleEmpty, which sends a null password response while retries remain and otherwise needs two
 * presses before going to the home screen.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.ObjectData;
import com.Zenvodor.Utils;

import java.util.Vector;

/**
 * A dialog showing a security prompt built from a list of ObjectData entries.
 */

public class SecurityDialog extends TBaseDialog implements View.OnClickListener,TextView.OnEditorActionListener
{
	
	private static final int TEXT_SIZE = 11;
	EditText password;

	/**
	 * Set by the first Back press when no retries remain and cleared by the second, which leaves
	 * for the home screen.
	 */
	boolean pressedEscape;
	
	/**
	 * The dialog currently showing: set by doShow and cleared by remove. handlePause and
	 * handleResume act only while it is non-null.
	 */
	public static SecurityDialog security = null;
	
	/**
	 * Entries of the last dialog built. They are static so handleResume can rebuild the same
	 * prompt after a pause.
	 */
	public static ObjectData [] objData = null;

	/**
	 * Title colours indexed by objectType in addTitle. Only types 0, 1 and 2 reach that method, so
	 * the index stays within these three entries.
	 */
	int[] ccolors =
	{
		-1098174,-1060802,-7737538
	};

	/**
	 * Identifies the request. Every response sent to the engine carries it.
	 */
	public static long ticker;
	/**
	 * Remaining attempts: shown in red when positive, and tested by handleEmpty to choose between
	 * a null response and the two-press exit.
	 */
	public static short retries;
	/**
	 * Pairs each Button with its ObjectData, so onClick and findDefaultButton can recover the
	 * entry behind a view.
	 */
	Vector buttonList; // SecurityButton objects

	SecurityDialog(Context c,ObjectData [] dialog,long tick,short ret)
	{
		super(c);
		ColorDrawable back = new ColorDrawable(ZenvodorApp.BACKGROUND_COLOUR);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// The statics are stored before building, so a later handleResume rebuilds from these same
		// values.
		objData = dialog;
		ticker = tick;
		retries = ret;


		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth,lHeight);


		LinearLayout parent = new LinearLayout(c);
		parent.setOrientation(LinearLayout.VERTICAL);
		parent.setBackgroundColor(Color.TRANSPARENT);


		// Buttons are collected in their own horizontal layout,
		// which is added below the other objects.


		LinearLayout buttonl = new LinearLayout(c);
		buttonl.setOrientation(LinearLayout.HORIZONTAL);
		buttonList = new Vector();

		// Entries are laid out in array order. Buttons go to buttonl instead of parent.
		for(int i=0;i<dialog.length;i++)
			{
			addObject(c,dialog[i],parent,buttonl,lp,back);
			}


		if(retries>0)
		{
			String text;
			// One retry uses the singular string. Otherwise the count is inserted, so 3 shows the
			// N_TRIES_LEFT text with 3 in it.
			if(retries==1)
			{
				text = ZenvodorApp.getResourceString(R.string.ONE_TRY_LEFT);
			}
			else
			{
				text = ZenvodorApp.getResourceString(R.string.N_TRIES_LEFT);
				text = Utils.insertNumber(text,retries);
			}
			
			TextView t = new TextView(c);
			t.setTextColor(0xFFFF0000);
			t.setTextSize(TEXT_SIZE);
			t.setText(text);
			setBackground(t,back);
			parent.addView(t,lp);
		}


		setBackground(buttonl,back);


		// The button row is added after every entry and the retries line, so buttons sit at the
		// bottom whatever their position in the array.
		parent.addView(buttonl,lp);
		
		//Add a scroll

		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);

		LinearLayout master2 = new LinearLayout(c);
		master2.setLayoutParams(lp);
		parent.setOrientation(LinearLayout.VERTICAL);

		// The whole column sits inside a ScrollView, so long prompts scroll instead of being cut
		// off.
		ScrollView s = new ScrollView(c);
		s.addView(parent, lp);
		s.setBackgroundColor(Color.TRANSPARENT);


		master2.addView(s,lp);


		master2.setBackgroundColor(Color.TRANSPARENT);


		setContentView(master2,lp);

	}


	private void addObject(Context c,ObjectData o,LinearLayout parent,LinearLayout buttons,LinearLayout.LayoutParams lp,Drawable back)
	{
		// Unknown object types fall to default and add nothing.
		switch(o.objectType)
		{
			// red, yellow and green titles
			case 0:
			case 1:
			case 2:
				addTitle(c,o,parent,lp,back);
				break;

			// plain text
			case 3:
			{
				String text = o.getText();
				DTextView t = new DTextView(c);					
				t.setTextSize(TEXT_SIZE);
				t.setText(text);
				setBackground(t,back);
				parent.addView(t,lp);
			}
			break;

			// button
			case 4:
			{
				String text = o.getText();
				Button b = new Button(c);
				b.setText(text);
				byte [] v = o.getButtonHighlight();
				// A highlighted button takes focus. Its action also runs when Enter or Done is
				// pressed in the password field, through findDefaultButton.
				if(v!=null)
					b.requestFocus();

				b.setOnClickListener(this);

				buttons.addView(b);
				buttonList.addElement(new SecurityButton(b,o));
			}
			break;

			// password entry
			case 5:
			{
				// Only one field is referenced. A second type 5 entry replaces it, and
				// performButtonAction then reads the last one.
				password = new EditText(c);
			 	password.setInputType( InputType.TYPE_CLASS_TEXT| InputType.TYPE_TEXT_VARIATION_PASSWORD );
			 	password.requestFocus();
				password.setOnEditorActionListener(this);
				
				password.setImeOptions(EditorInfo.IME_ACTION_DONE);
				setBackground(password,back);
				parent.addView(password,lp);
			}
			break;

			// red text
			case 6:
			{
				String text = o.getText();
				TextView t = new TextView(c);					
				t.setTextSize(TEXT_SIZE);
				t.setTextColor(0xFFFF0000);
				t.setText(text);
				setBackground(t,back);
				parent.addView(t,lp);
			}
			break;

			default:
				break;
		}
		

	}


	private void addTitle(Context c,ObjectData o,LinearLayout master,LinearLayout.LayoutParams lp,Drawable back)
	{
		// When dtype is 1 the title is inflated from the warning_title2 layout and coloured from
		// ccolors. Otherwise SecurityShieldView draws a shield bitmap for the same type.
		if(dtype==1)
		{
		LinearLayout warning = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.warning_title2,null);
		int col = ccolors[o.objectType];

		Logger.LogMessage(1,"Colour is "+col);
		TextView t;
		t = (TextView)warning.findViewById(R.id.textViewW);

		if(t!=null)
		{
			t.setText(o.getText());
			t.setTextColor(Color.WHITE);
			t.setBackgroundColor(col);
		}




		View v = warning.findViewById(R.id.view2);
		if(v!=null)
		{
			v.setBackgroundColor(col);
		}




		t =  (TextView)warning.findViewById(R.id.textViewW2);
		if(t!=null)
		{
			t.setText(o.getSubText());
			t.setTextColor(ZenvodorApp.DIALOG_TEXT);
			setBackground(t,back);
		}

		master.addView(warning,lp);
		}
		else
		{
			SecurityShieldView sa = new SecurityShieldView(c,o);
			setBackground(sa,back);
			master.addView(sa,lp);
		}
	}

	private void performButtonAction(ObjectData object)
	{
		Logger.LogMessage(1,"Button "+object.getText()+" pressed");
		
		String address = object.getButtonLink();
		if(address!=null)
		{
			if(!address.startsWith("http"))
			{
				address="http://"+address;
			}
			Logger.LogMessage(1,"Going to "+address);
			Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
			browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			   getContext().startActivity(browserIntent);
		}
		else
		{
			byte [] value = object.getButtonValue();
			if(value!=null)
			{
			String text = Utils.unEncodeString(value);
			Logger.LogMessage(1,"value is "+text);
			// The $PASSWORD marker replaces the button value with the encoded text of the password
			// field.
			if(text!=null && text.equalsIgnoreCase("$PASSWORD"))
			{
				String passtext = password.getText().toString();
				Logger.LogMessage(1,"Would send password");
				byte [] encpass = ZenvodorApp.encodePassword(passtext);
				ZenvodorApp.getEngine().sendSecurityPasswordResponse(ticker,encpass);
			}
			else
			ZenvodorApp.getEngine().sendSecurityResponse(ticker, value);
			}
			else
			{
				// When handleEmpty returns false the dialog stays open, so remove is skipped.
				if(!handleEmpty())
					return;
			}
		}

		// Reached after a link was opened, a response was sent, or handleEmpty allowed closing.
		remove();
	}


	public void onClick(View v)
	{
		// Every entry whose Button is the clicked view has its action performed.
		for(int i=0;i<buttonList.size();i++)
		{
			SecurityButton b = (SecurityButton)buttonList.elementAt(i);

			if(b.button==v)
			{
				performButtonAction(b.object);
			}
		}
	}


	/**
	 * Returns true when the caller should close the dialog.
	 */
	private boolean handleEmpty()
	{
		boolean result=true;
		Logger.LogMessage(1,"Handling empty "+retries);
		// With retries left, a null password response is sent and the dialog may close.
		if(retries>0)
		{
			ZenvodorApp.getEngine().sendSecurityPasswordResponse(ticker, null);
		}
		else
		{
			// With no retries, the first call shows a hint and the second goes home. Both return
			// false, so the dialog itself is never removed here.
			if(!pressedEscape)
			{
				pressedEscape=true;
				ErrorDialog.showMessageLong(ZenvodorApp.getResourceString(R.string.PRESS_BACK_SECURITY));
			}
			else
			{
				ZenvodorApp.showHomeScreen();
				pressedEscape=false;
			}
			result=false;			
		}
		return result;
	}

	public boolean onKeyDown(int keycode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode) {
			case KeyEvent.KEYCODE_BACK:
				// Back is always consumed, so the base dialog never cancels itself on Back.
				if(handleEmpty())
					remove();
				return(true);
			}
		}
		return super.onKeyDown(keycode, event);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		// Widens the window to the full screen width.
		ViewGroup.LayoutParams params=getWindow().getAttributes();
        params.width=ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
	}


	private class SecurityButton
	{
		Button button;
		ObjectData object;

		SecurityButton(Button b,ObjectData o)
		{
			button = b;
			object = o;
		}

	}


	private void remove()
	{
		// Clearing the static stops handlePause and handleResume from acting on a dismissed
		// dialog.
		security = null;
		dismiss();

	}
	

	/**
	 * Performs the action of every highlighted button.
	 */

	private void findDefaultButton()
	{
		
		// There is no break, so each highlighted button's action runs in list order.
		for(int i=0;i<buttonList.size();i++)
		{
			SecurityButton b = (SecurityButton)buttonList.elementAt(i);

			byte [] v = b.object.getButtonHighlight();
			if(v!=null)
			{
				Logger.LogMessage(1,"performing action for "+b.object.getText());
				performButtonAction(b.object);

			}

		}
	
	}
	

	public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		boolean handled = false;
		// Fires for IME Done (set on the password field), IME Search, or an Enter key-down event.
		if (actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_DONE ||
				event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
				event.getKeyCode() == KeyEvent.KEYCODE_ENTER) {
			findDefaultButton();

			handled = true;
		}
		return handled;
	}

	public static void handlePause()
	{
		// Dismisses without clearing security, so the following handleResume sees it and rebuilds
		// the dialog.
		if(security!=null)
		{
			Logger.LogMessage(1,"Handling security pause");
			security.dismiss();
		}

	}


	public static void handleResume()
	{
		if(security!=null)
		{
			Logger.LogMessage(1,"Handling security resume");
			// A fresh dialog is built on the current activity from the saved statics.
			// MyDialogs.security is pointed at it as well.
			security = new SecurityDialog(MyActivity.currentActivity,objData,ticker,retries);
			gr.RaldeBex.MyDialogs.security = security;
			security.doShow();
		}
	}
	
	public void doShow()
	{
		// Recording the instance here is what lets remove and handlePause find it.
		security = this;
		show();
	}


}
