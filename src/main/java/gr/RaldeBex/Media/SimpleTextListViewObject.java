/*
 * A list row showing one string resource as a TextView. convertToView builds a new view, and
 * fillInView reapplies the same text and enabled and focusable flags to a recycled view, which
 * must be a TextView.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class SimpleTextListViewObject
extends ListViewObject
{
	int text;
	boolean isEnabled;
	SimpleTextListViewObject(int resId, boolean enabled) {
		text = resId;
		isEnabled = enabled;
	}

	@Override
	public View convertToView(Context c) {
		TextView text1 = new TextView(c);
		text1.setText(text);
		text1.setEnabled(isEnabled);
		text1.setFocusable(isEnabled);
		return text1;
	}

	@Override
	public void fillInView(View view) {
		TextView text1 = (TextView)view;
		text1.setText(text);
		text1.setEnabled(isEnabled);
		text1.setFocusable(isEnabled);
	}
}
