/*
 * Full-width, titleless dialog that asks the user to enter a password again and hands it to the
 * engine, which saves it and reconnects. The static newPassword field tracks the dialog on screen.
 * handlePause dismisses it but keeps that reference, and handleResume then builds a fresh dialog
 * on the current activity and shows it. doShow sets the reference and remove clears it, so a
 * closed dialog is not rebuilt on resume. OK, Cancel and Back all log and close the dialog through
 * remove.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class NewPasswordDialog extends TBaseDialog implements View.OnClickListener, TextView.OnEditorActionListener {

	boolean pressedEscape;
	Button ok;
	Button cancel;
	EditText password;
	TextView error;
	/**
	 * Ids of text views that the constructor recolours with the dialog text colour; ids missing
	 * from the layout are skipped.
	 */
	public static final int[] strings = new int[]{R.id.textView1};
	private static final int TEXT_SIZE = 11;
	int colors[] = new int[]{R.drawable.border2red,R.drawable.border2amber, R.drawable.border2green};
	/**
	 * Points to the dialog being shown, or null once it has been closed through remove.
	 */
	public static NewPasswordDialog newPassword = null;

	NewPasswordDialog(Context c) {
		super(c);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
	    int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
	    int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
	    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth, lHeight);
	    // dtype comes from TBaseDialog. Value 1 stacks a warning title bar above the inflated
	    // layout and gives master the dialog background. Any other value inflates the layout
	    // directly and inserts a SecurityShieldView as its first child.
	    if (dtype == 1) {
		    LinearLayout parent = new LinearLayout(c);
		    parent.setOrientation(LinearLayout.VERTICAL);
		    LinearLayout l2 = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.warning_title, null);
			TextView t = (TextView)l2.findViewById(R.id.textViewW);
			if (t != null) {
				t.setText(ZenvodorApp.getResourceString(R.string.REENTER_PASSWORD2));
				t.setTextColor(Color.WHITE);
			}
		    parent.addView(l2, 0, lp);
	        parent.addView(ZenvodorApp.getViewFromResource(R.layout.newpassword_dialog,null));
	        setContentView(parent);
	        LinearLayout master = (LinearLayout)findViewById(R.id.master);
	        Drawable d2 = ZenvodorApp.DIALOG_BACKGROUND();
			setBackground(master, d2);
	    } else {
		    setContentView(R.layout.newpassword_dialog);
	        LinearLayout master = (LinearLayout)findViewById(R.id.master);
	        addTitle(c, master, lp);
	        
	    }
        // The lookups below run after setContentView because findViewById only finds views in the
        // content that has been set.
        password = addEdit(c, R.id.password);
        for (int i=0; i<strings.length; i++) {
        	TextView t = (TextView)findViewById(strings[i]);
        	if (t != null) {
        		t.setTextColor(ZenvodorApp.DIALOG_TEXT);
        	}
        }
		ok = addButton(c, R.id.ok);
		cancel = addButton(c, R.id.cancel);
		error = (TextView)findViewById(R.id.error);
	}

	/**
	 * Looks up an existing field by id and makes it a masked password input. The dialog gets its
	 * editor actions, Next is shown as the keyboard action, and the text is black so it stays
	 * readable on any dialog theme.
	 */
	private EditText addEdit(Context c, int id) {
		EditText password = (EditText)findViewById(id);
		password.setInputType(InputType.TYPE_CLASS_TEXT | 
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setOnEditorActionListener(this);
		password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		password.setTextColor(Color.BLACK);
		return password;
	}

	private Button addButton(Context c, int id) {
		Button b = (Button)findViewById(id);
		b.setOnClickListener(this);
		configureButton(b);
		return b;
	}
	
	private Button addButton(Context c, int res, LinearLayout l) {
		Button b = new Button(c);
		b.setText(res);
		b.setOnClickListener(this);
		l.addView(b);
		return b;
	}

	/**
	 * Builds a table row from scratch that holds a label and a masked password field, and appends
	 * it to master.
	 */
	private EditText addEdit(Context c, int legendRes, TableLayout master) {
		TableRow l2 = new TableRow(c);
		l2.setLayoutParams(new TableRow.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT,1));
		DTextView t = new DTextView(c);
		t.setText(legendRes);
		l2.addView(t);
		EditText password = new EditText(c);
		password.setGravity(Gravity.FILL_HORIZONTAL);
		password.setInputType(InputType.TYPE_CLASS_TEXT | 
				InputType.TYPE_TEXT_VARIATION_PASSWORD);
		password.setOnEditorActionListener(this);
		password.setImeOptions(EditorInfo.IME_ACTION_NEXT);
		password.setTextColor(Color.BLACK);
		l2.addView(password);
		master.addView(l2);
		return password;
	}

	private void addTitle(Context c, LinearLayout master, LinearLayout.LayoutParams lp) {
		SecurityShieldView sa = new SecurityShieldView(c, 
				0,
				ZenvodorApp.getResourceString(R.string.REENTER_PASSWORD),
				ZenvodorApp.getResourceString(R.string.REENTER_PASSWORD2));
		master.addView(sa, 0, lp);
	}
	
	@Override
	public void onClick(View v) {
		// The entered text goes unchanged to savePasswordAndReconnect, and then the dialog closes.
		if (ok == v) {
			String current = password.getText().toString();
			Logger.LogMessage(1 , "Using new password");
			ZenvodorApp.getEngine().savePasswordAndReconnect(current);
			remove();
		} else if (cancel == v) {
			Logger.LogMessage(1 , "Password entry cancelled");
			if (handleCancel()) {
				remove();
			}
		}
	}
	/**
	 * Always returns true, so Cancel and Back always close the dialog.
	 */
	private boolean handleCancel() {
		return true;
	}

	private void handleTimeout() { 
	}
	
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event) {
		if (event.getAction() == KeyEvent.ACTION_DOWN) {
			switch (keycode) {
			// Back is consumed here, so the default dialog cancel never runs and newPassword is
			// still cleared through remove.
			case KeyEvent.KEYCODE_BACK:
				if (handleCancel()) {
					remove();
				}
				return true;
			}
		}
		return super.onKeyDown(keycode, event);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// Widens the window to the screen width after creation; the layout params returned by
		// getAttributes are WindowManager params, so the cast holds.
		android.view.ViewGroup.LayoutParams params = getWindow().getAttributes();
		params.width = ViewGroup.LayoutParams.FILL_PARENT;
		getWindow().setAttributes( (WindowManager.LayoutParams)  params);
	}

	private void remove() { 
		// Cleared before dismissing so a later handleResume does not bring the dialog back.
		newPassword = null;
		this.dismiss();
	}

	@Override
	public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
		// Returns true, consuming the action, only for Search, Done or an Enter key-down. The Next
		// action set on the field falls through to default handling and moves focus.
		return actionId == EditorInfo.IME_ACTION_SEARCH ||
				actionId == EditorInfo.IME_ACTION_DONE ||
				(event != null && event.getAction() == KeyEvent.ACTION_DOWN &&
				event.getKeyCode() == KeyEvent.KEYCODE_ENTER);
	}

	public static void handlePause() {
		if (newPassword != null) {
			Logger.LogMessage(1, "Handling password pause");
			// The reference is kept on purpose, so that handleResume can recreate the dialog after
			// the pause.
			newPassword.dismiss();
		}
	}

	public static void handleResume() {
		if (newPassword != null) {
			Logger.LogMessage(1, "Handling security resume");
			// A new instance is built because the old one is tied to the paused activity; it is
			// published to MyDialogs as well.
			newPassword = new NewPasswordDialog(MyActivity.currentActivity);
			MyDialogs.newPassword = newPassword;
			newPassword.doShow();
		}
	}

	public void doShow() {
		newPassword = this;
		show();
	}

	/**
	 * Status 0 or 1 shows the too-short message and 2 the too-weak message. Only 3 counts as
	 * valid. Any other value returns false without changing the error text.
	 */
	private boolean passwordOK(String password) {
		byte status = ProvisionActivity.getStatusPassword(password);
		switch(status) {
		case 0:
		case 1:
			error.setText(R.string.PASSWORD_INVALID_SHORT);
			break;
		case 2:
			error.setText(R.string.PASSWORD_INVALID_WEAK);
			break;
		default:
			break;
		}
		return (status == 3);
	}
}
