/*
 * Builds a title bar: a horizontal row with a first button, a centred title that takes the spare
 * width, and an optional second button, underlined by a thin black separator. The first button is
 * a text Button when the constructor receives a string resource id, else an ImageButton. Either
 * button reports clicks through onClick to the PlusListener as BUTTON0 or BUTTON1.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class ServiceListTitle extends LinearLayout
implements  android.view.View.OnClickListener
{
	public static final int BUTTON0 = 0;
	public static final int BUTTON1 = 1;

	TextView text1;
	LinearLayout container;
	PlusListener listener;
	ServiceListTitle(Context c, String title, int tid, int button1, int button2, PlusListener li)
	{
		super(c);
		String t = MediaPlayerApp.getResourceString(tid);
		Logger.LogMessage(1, "SLT button text is " + t);
		init(c, title, t, button1, button2, li);
	}
	ServiceListTitle(Context c, String title, int button1, int button2, PlusListener li)
	{
		super(c);
		init(c, title, null, button1, button2, li);
	}
	private void init(Context c, String title, String button1_text, int button1, int button2, PlusListener li)
	{
		setOrientation(LinearLayout.VERTICAL);
		container = new LinearLayout(c);	
		container.setOrientation(LinearLayout.HORIZONTAL);
		addView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
		setBackgroundColor(PPMediaPlayer.TITLE_BACK_COLOUR);
		LinearLayout.LayoutParams parms = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		parms.weight = 0.0f;
		parms.gravity = Gravity.CENTER_VERTICAL;
		// The same button1 resource is the background in both cases; only the text variant gets
		// text and horizontal padding.
		if(button1_text != null)
		{
			Button b = makeButton(c, button1_text, button1);
			b.setFocusable(false);
			b.setId(gr.RaldeBex.R.id.button1);
			b.setOnClickListener(this);
			container.addView(b, parms);
			b.setPadding(10, 0, 10, 0);
		}
		else
		{
			ImageButton b = makeButton(c, button1);
			b.setId(gr.RaldeBex.R.id.button1);
			b.setOnClickListener(this);
			b.setFocusable(false);
			container.addView(b, parms);
		}
		text1 = new TextView(getContext());
		text1.setText(title);
		text1.setTextColor(PPMediaPlayer.TITLE_COLOUR);
		text1.setTextSize(18);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);	
		LinearLayout.LayoutParams parms2 = new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
		// Weight 1 against the buttons' 0 lets the title absorb all remaining width between them.
		parms2.weight = 1.0f;
		parms2.gravity = Gravity.CENTER_VERTICAL;
		container.addView(text1, parms2);
		listener = li;
		// A button2 of 0 means no second button is added.
		if(button2 != 0)
		{
			ImageButton b2;
			b2 = makeButton(c, button2);
			b2.setId(gr.RaldeBex.R.id.button2);
			b2.setOnClickListener(this);
			b2.setFocusable(false);
			container.addView(b2, parms);
		}
		View seperator = new View(c);
		seperator.setBackgroundColor(Color.BLACK);
		// Both the separator's height and its bottom padding come from MediaPlayerApp.getPixels(c,
		// 2).
		int pix = MediaPlayerApp.getPixels(c, 2);
		seperator.setPadding(0, 0, 0, pix);
		addView(seperator, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, pix));
	}

	ImageButton makeButton(Context c, int resource)
	{
		ImageButton b = new ImageButton(c);
		b.setBackgroundResource(resource);
		return(b); 
	}
	/**
	 * Text size, padding and colour are set here, but init then overrides the padding to 10 on
	 * each side after adding the button.
	 */
	Button makeButton(Context c, String text, int resource)
	{
		Button b = new Button(c);
		b.setBackgroundResource(resource);
		b.setTextSize(15);
		b.setPadding(20,0,10,0);
		b.setText(text);
		b.setTextColor(PPMediaPlayer.TEXT_COLOUR);
		return(b); 
	}

	public void onClick(View view)
	{
		// Any view id other than button2, including button1, maps to BUTTON0.
		int which = (view.getId() == gr.RaldeBex.R.id.button2 ? BUTTON1 : BUTTON0);
		listener.pressed(which);
	}

	public interface PlusListener
	{
		void pressed(int which);
	}

	public void setTitle(CharSequence text)
	{
		text1.setText(text);
	}
}
