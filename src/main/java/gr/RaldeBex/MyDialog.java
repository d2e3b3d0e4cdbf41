package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Vector;

/**
 * A titled message, or a list of lines (each item's text), with an OK button that closes it.
 */
public class MyDialog extends BaseDialog implements View.OnClickListener
{
	MyDialog(Context c, String msg)
	{
		super(c);
		Vector v = new Vector();
		v.addElement(msg);
		build(c, v);
	}

	MyDialog(Context c, Vector list)
	{
		super(c);
		build(c, list);
	}

	private void build(Context c, Vector list)
	{
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout body = new LinearLayout(c);
		body.setOrientation(LinearLayout.VERTICAL);
		int pad = ZenvodorApp.getPixels(c, HPAD);
		for (int i = 0; i < list.size(); i++)
		{
			TextView t = new TextView(c);
			t.setText(String.valueOf(list.elementAt(i)));
			t.setTextColor(ZenvodorApp.DIALOG_TEXT);
			t.setPadding(pad, 0, pad, 0);
			body.addView(t, lp);
		}
		ScrollView s = new ScrollView(c);
		s.addView(body);
		lay.addView(s, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		Button ok = new Button(c);
		ok.setText(R.string.OK);
		configureButton(ok);
		ok.setOnClickListener(this);
		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		configureSpacing(lp2);
		lay.addView(ok, lp2);
		setContentView(lay, lp);
	}

	public void onClick(View v)
	{
		dismiss();
	}
}
