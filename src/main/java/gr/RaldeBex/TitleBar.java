/*
 * Builds a vertical bar on the title-bar drawable holding one bold 16sp title in
 * ZenvodorApp.TITLEBAR_TEXT colour, sized to wrap its text.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TitleBar extends LinearLayout
{
	TextView text1;
	TextView text2;
	TitleBar(Context c, String t1)
	{
		super(c);
		setOrientation(VERTICAL);

		setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		text1 = new TextView(getContext());
		int i = (int)text1.getPaint().measureText(t1);
		text1.setText(t1);

		text1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		text1.setTextSize(16);
		text1.setTypeface(text1.getTypeface(), Typeface.BOLD);
		// Titles longer than two lines are cut at the end of the second line with an ellipsis.
		text1.setMaxLines(2);
		text1.setEllipsize(TextUtils.TruncateAt.END);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		addView(text1, lp);
	}

}
