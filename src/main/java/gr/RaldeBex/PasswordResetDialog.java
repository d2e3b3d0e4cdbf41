/*
 * Shows a change-password dialog tied to a server ticket and a retry count. It checks the new
 * password's strength and its confirmation locally, and when both pass it sends the current and
 * new passwords with the ticket to the engine. The ticket, the retry count and the live dialog are
 * static, so handlePause can dismiss the window and handleResume can rebuild it on the current
 * activity with the same state. Each failed attempt lowers retries and updates the retry label,
 * and once retries reaches zero, OK only shows the tries-exceeded message.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

public class PasswordResetDialog extends TBaseDialog implements android.view.View.OnClickListener, android.widget.TextView.OnEditorActionListener
{
	private static final int TEXT_SIZE=11;
	EditText oldPassword;
	EditText newPassword;
	EditText confirmPassword;
	TextView error, retry;
	/**
	 * Static so that a dialog rebuilt in handleResume sends the same ticket; each constructor call
	 * overwrites it.
	 */
	public static long ticket;
	public static short retries;
	public static final int [] strings = { R.id.textView1, R.id.textView2, R.id.textView3 };
	Button ok, cancel;
	/**
	 * Non-null while a dialog is shown or paused; doShow sets it and only remove clears it.
	 */
	public static PasswordResetDialog resetPassword = null;
	boolean pressedEscape;
	int [] colors = { R.drawable.border2red, R.drawable.border2amber, R.drawable.border2green };

	PasswordResetDialog(Context context, long tick, short ret)
	{
		super(context);
		final int lWidth = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		final int lHeight = android.view.ViewGroup.LayoutParams.WRAP_CONTENT;		
        requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		ticket = tick;
		retries = ret;	
		android.widget.LinearLayout.LayoutParams layoutParams = new android.widget.LinearLayout.LayoutParams( lWidth, lHeight );

		// dtype comes from TBaseDialog. Type 1 stacks a warning title above the password layout in
		// a new vertical parent and gives the master view the app dialog background. Other types
		// use the layout directly and insert a shield title at index 0.
		if(dtype == 1)
		{
				LinearLayout parent = new LinearLayout(context);
				parent.setOrientation(LinearLayout.VERTICAL);

				LinearLayout	warning = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.warning_title, null);
				TextView t = (TextView)warning.findViewById(R.id.textViewW);
				if(t != null)
				{
					t.setText(ZenvodorApp.getResourceString(R.string.CHANGE_PASSWORD_DESCRIPTION));
					t.setTextColor(Color.WHITE);
				}
				parent.addView(warning, 0, layoutParams);

				parent.addView(ZenvodorApp.getViewFromResource(R.layout.password_dialog, null));
				setContentView(parent);
				
				LinearLayout master = (LinearLayout)findViewById(R.id.master);
				Drawable d2 = ZenvodorApp.DIALOG_BACKGROUND();
				setBackground(master, d2);
		}
		else
		{
				setContentView(R.layout.password_dialog);				

				LinearLayout master = (LinearLayout)findViewById(R.id.master);
				addTitle(context, master, layoutParams);
		}

		// Each field is a password input whose editor actions go to onEditorAction.
		oldPassword	= addEdit(context, R.id.current);
		newPassword = addEdit(context, R.id.newPassword);
		confirmPassword = addEdit(context, R.id.verifyPassword);
		
		for(int i = 0; i < strings.length; i++)
		{
			TextView t = (TextView)findViewById(strings[i]);
			t.setTextColor(ZenvodorApp.DIALOG_TEXT);
		}
		
		ok 		= addButton(context, R.id.ok);
		cancel	= addButton(context, R.id.cancel);

		error = (TextView)findViewById(R.id.error);
		retry = (TextView)findViewById(R.id.retry);
		retry.setTextColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
		
		// Shows the starting count before any attempt; the returned flag is not used here.
		showRetries();
	}

	//-----------------------------------------------------------------
	private EditText addEdit(Context context, int id)
	{
		EditText password = (EditText)findViewById(id);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setOnEditorActionListener(this);
        password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password.setTextColor(Color.BLACK);
        
        return password;
	}

	//--------------------------------------------------------
	private Button addButton(Context context, int id)
	{
		Button b = (Button)findViewById(id);
		configureButton(b);
		b.setOnClickListener(this);
		return b;
	}

	//--------------------------------------------------------
	private Button addButton(Context context, int id, android.widget.LinearLayout container)
	{
		Button b = new android.widget.Button(context);
		b.setText(id);
		b.setOnClickListener(this);
		container.addView(b);
		return b;
	}

	//-------------------------------------------------------------------------------------
	private EditText addEdit(Context context, int id, android.widget.TableLayout master)
	{
		android.widget.TableRow row = new android.widget.TableRow(context);
		row.setLayoutParams(new android.widget.TableRow.LayoutParams(android.widget.TableRow.LayoutParams.FILL_PARENT, android.widget.TableLayout.LayoutParams.FILL_PARENT, 1.0f));

		DTextView t = new DTextView(context);
		t.setText(id);
		row.addView(t);

		EditText password = new EditText(context);
		password.setGravity(Gravity.FILL_HORIZONTAL);
		password.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setOnEditorActionListener(this);
        password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
        password.setTextColor(Color.BLACK);
        
        row.addView(password);		
		
		master.addView(row);
		return password;
	}

	//--------------------------------------------------------
	private void addTitle(Context context, LinearLayout master, LinearLayout.LayoutParams layoutParams)
	{
		SecurityShieldView sa = new SecurityShieldView(context, 0,
														ZenvodorApp.getResourceString(R.string.CHANGE_PASSWORD),
														ZenvodorApp.getResourceString(R.string.CHANGE_PASSWORD_DESCRIPTION));

		master.addView(sa, 0, layoutParams);
	}
		
	//--------------------------------------------------------
	public void onClick(android.view.View arg0)
	{
		if(ok == arg0)
		{
			String current = oldPassword.getText().toString();
			String newp = newPassword.getText().toString();
			String verify = confirmPassword.getText().toString();
			
			Logger.LogMessage(1, "Password change requested");

			// Checked before validation, so once retries is zero no attempt is counted and nothing
			// is sent.
			if(retries == 0)
			{
				error.setText(R.string.PASSWORD_TRIES_EXCEEDED);
			}
			else if(passwordOK(newp))
			{
				if(newp.equals(verify))
				{
					// The current password is not checked here; it goes with the ticket to the
					// engine, and the dialog closes without waiting for a reply.
					ZenvodorApp.getEngine().sendshowChangePasswordDialogClientResponse(ticket, current, newp);
					remove();
				}
				else
				{
					error.setText(R.string.PASSWORD_NOT_MATCH);
					
					// A mismatch costs a try, as a weak password does; with 1 try left,
					// decrementRetry lowers it to 0 and returns false, and handleTimeout runs.
					if(!decrementRetry())
						handleTimeout();
				}
			}
			else
			{
				// passwordOK has already set the short or weak message, so this branch only counts
				// the try.
				if(!decrementRetry())
					handleTimeout();
			}
		}
		else
		{
			if(cancel == arg0)
				if(handleCancel())
					remove();
		}
	}
	
	//--------------------------------------------------------
	private boolean handleCancel()
	{
		return true;
	}
	
	//--------------------------------------------------------
	private void handleTimeout()
	{
	}
	
	//--------------------------------------------------------
	public boolean onKeyDown(int keyCode, android.view.KeyEvent msg)
	{
		// Only the back key on key-down is consumed, and it closes the dialog because handleCancel
		// returns true; every other key goes to the base handler.
		switch(msg.getAction())
		{
	 		case android.view.KeyEvent.ACTION_DOWN:
	 		{
	 			switch(keyCode)
	 			{
	 				case android.view.KeyEvent.KEYCODE_BACK:
	 				{
	 					if(handleCancel())
	 						remove();
	 					return true;
	 				}
	 			}
	 		}
	 	}
		
		return super.onKeyDown(keyCode, msg);
	}
	
	//--------------------------------------------------------
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// Widens the dialog window to the full parent width; the window attributes are a
		// WindowManager.LayoutParams, so the cast back is valid.
		android.view.ViewGroup.LayoutParams params =  (android.view.ViewGroup.LayoutParams)getWindow().getAttributes();
		params.width = android.view.ViewGroup.LayoutParams.MATCH_PARENT;
		getWindow().setAttributes((android.view.WindowManager.LayoutParams)params);
	}

	//--------------------------------------------------------
	private void remove()
	{
		// Clearing the static reference stops handleResume from rebuilding a dialog that the user
		// closed.
		resetPassword = null;
		dismiss();
	}
	
	//--------------------------------------------------------
	@Override
	public boolean onEditorAction(TextView v, int actionId, android.view.KeyEvent event)
	{
        // Search, done or an Enter key-down are reported as handled, so they neither submit the
        // form nor trigger default handling; other actions return false and are handled by
        // default, so the next action moves focus to the following field.
        if(actionId == EditorInfo.IME_ACTION_SEARCH || actionId == EditorInfo.IME_ACTION_DONE || (event != null && event.getAction()== android.view.KeyEvent.ACTION_DOWN && event.getKeyCode () == android.view.KeyEvent.KEYCODE_ENTER ) )
        {
        	return true;
        }
            
       return false;
	}
	
	//--------------------------------------------------------
	public static void handlePause()
	{
		// Dismisses without clearing resetPassword, so handleResume knows a dialog was open and
		// rebuilds it.
		if(resetPassword != null)
		{
			Logger.LogMessage(1, "Handling password pause");
			resetPassword.dismiss();
		}
	}

	//--------------------------------------------------------
	public static void handleResume()
	{
		if( resetPassword != null)
		{
			Logger.LogMessage(1, "Handling security resume");
			// Builds a new dialog on the activity that is now current, reusing the static ticket
			// and retries so the count of tries left carries over; MyDialogs also gets the new
			// reference.
			resetPassword = new PasswordResetDialog(MyActivity.currentActivity, ticket, retries);			
			MyDialogs.resetPassword = resetPassword;
			resetPassword.doShow();
		}
	}

	//--------------------------------------------------------
	public void doShow()
	{
		resetPassword = this;
		show();
	}
			
	//--------------------------------------------------------
	private boolean	passwordOK(String password)
	{
		// Any status outside 0 to 3 also fails and leaves the error text unchanged.
		byte status = ProvisionActivity.getStatusPassword(password);
		
		// 0 and 1 are too short, 2 is too weak, 3 is acceptable
		switch(status)
		{
			case 0:
			case 1:
				error.setText(R.string.PASSWORD_INVALID_SHORT);
				break;
			case 2:
				error.setText(R.string.PASSWORD_INVALID_WEAK);
				break;				
		}

		return (status == 3);
	}
	
	//--------------------------------------------------------
	String getRetryText()
	{
		String text;
		// With retries 3, the number 3 is inserted into the plural string; a count of 0 also uses
		// the plural form.
		if(retries == 1)
			text = ZenvodorApp.getResourceString(R.string.ONE_TRY_LEFT);
		else
		{
			text= ZenvodorApp.getResourceString(R.string.N_TRIES_LEFT);
			text = 	Utils.insertNumber(text, retries);
		}
		
		return text; 
	}

	//--------------------------------------------------------
	private boolean	decrementRetry()
	{
		// Reached only when retries was above zero, because onClick checks for zero first, so the
		// count stops at 0.
		retries--;
		return showRetries();
	}

	//--------------------------------------------------------
	private boolean	showRetries()
	{
		String text = getRetryText();
		retry.setText(text);

		// For example, 2 lowered to 1 returns true, while 1 lowered to 0 returns false.
		return (retries > 0);
	}
}
//--------------------------------------------------------
