package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A warning with a title, a message and one button; the listener (if any) hears BUTTON1 when it
 * is pressed, and Back counts as that button.
 */
public class WarningDialog extends BaseDialog implements View.OnClickListener
{
	MyDialogs.WarningDialogListener listener;

	WarningDialog(Context c, String title, String message, String okText, MyDialogs.WarningDialogListener l)
	{
		super(c);
		listener = l;
		setTitle(title);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		TextView t = new TextView(c);
		t.setText(message);
		t.setTextColor(ZenvodorApp.DIALOG_TEXT);
		int pad = ZenvodorApp.getPixels(c, HPAD);
		t.setPadding(pad, 0, pad, pad);
		lay.addView(t, lp);
		Button ok = new Button(c);
		ok.setText(okText);
		configureButton(ok);
		ok.setOnClickListener(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		configureSpacing(lp2);
		lay.addView(ok, lp2);
		setContentView(lay, lp);
	}

	public void doShow()
	{
		show();
	}

	@Override
	public void onBackPressed()
	{
		onClick(null);
	}

	public void onClick(View v)
	{
		dismiss();
		if (MyDialogs.warning == this)
			MyDialogs.warning = null;
		if (listener != null)
			listener.selectedButton(MyDialogs.BUTTON1);
	}
}
