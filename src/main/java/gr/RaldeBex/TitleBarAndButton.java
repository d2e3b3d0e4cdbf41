/*
 * Builds a title bar with a clickable title and an optional text button, both reporting to a
 * TitleListener. The constructor builds a horizontal row on the title-bar drawable and adds the
 * title. It adds a Button only when buttonText is nonzero, then places a thin separator strip
 * under the row. onClick reports true for the title and false for the button.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class TitleBarAndButton extends LinearLayout implements View.OnClickListener
{
	TextView text1;
	Button button;
	TitleListener listener;
	public interface TitleListener
	{
		public void pressed(boolean isTitle);
	}
	public static final int BUTTON0 = 0;
	public static final int BUTTON1 = 1;
	
	TitleBarAndButton(Context c, String t1, int buttonText, TitleListener l)
	{
		super(c);
		setOrientation(VERTICAL);
		LinearLayout ly = new LinearLayout(c);
		ly.setOrientation(HORIZONTAL);
		// ly is later added to the bar without its own params, so these set it to fill the bar's
		// width.
		ly.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		ly.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());

		listener = l;
		text1 = new TextView(getContext());
		text1.setText(t1);
		text1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		MyTextView.configureTitleText(text1);
		text1.setOnClickListener(this);

		ViewGroup.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		// A zero button text means no button: the title fills the bar.
		if(buttonText == 0)
		{
			lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			text1.setGravity(Gravity.CENTER_HORIZONTAL);
		}
		else
		{
			((LinearLayout.LayoutParams) lp).weight = 1;
		}
		((LinearLayout.LayoutParams) lp).gravity = Gravity.CENTER_VERTICAL;
		((LinearLayout.LayoutParams) lp).bottomMargin = ((LinearLayout.LayoutParams) lp).topMargin = ZenvodorApp.getPixels(c, 6);
		// With a button, weight 1 lets the title take the width the button leaves. In both cases
		// the title is centred vertically, with top and bottom margins of getPixels(c, 6).
		ly.addView(text1, lp);
		if(buttonText != 0)
		{
			button = new Button(c);
			// buttonText is a string resource id, not literal text.
			button.setText(buttonText);
			button.setOnClickListener(this);
			button.setFocusable(false);

			LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
			lp2.topMargin = 4;
			ly.addView(button, lp2);
		}
		addView(ly);
		// The separator is a full-width strip getPixels(c, 2) high, drawn with background_light
		// below the row.
		View seperator = new View(c);
        seperator.setBackgroundResource(R.drawable.background_light);
        int h = ZenvodorApp.getPixels(c, 2);
        seperator.setPadding(0,0,0,h);
        addView(seperator, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h));
	}
	public void setText(String text)
	{
		text1.setText(text);
	}

	public void setButtonText(int res)
	{
		// button exists only when the constructor got a nonzero buttonText.
		button.setText(res);
	}


	@Override
	public void onClick(View v)
	{
		// The title reports true; any other view, which here is only the button, reports false.
		listener.pressed(v == text1);
	}

}
