/*
 * List row that shows a string resource next to a small spinning progress bar. convertToView
 * builds a new row view. fillInView reuses an existing one, which must be a ProgressListView, and
 * refreshes its text, position and enabled state. A row that is not enabled is also made
 * unfocusable.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class ProgressListViewObject extends ListViewObject{

	/**
	 * String resource id, resolved each time the row is built or refilled.
	 */
	int text;
	boolean isEnabled;
	
	ProgressListViewObject(int t,boolean enabled) {
		text = t;
		isEnabled = enabled;
	}
	
	@Override
	public View convertToView(Context c,int pos) {
		// The new row gets position 0 whatever pos is; only fillInView stores the real position.
		ProgressListView t = new ProgressListView(c,ZenvodorApp.getResourceString(text),0);
		t.setEnabled(isEnabled);
		t.setFocusable(isEnabled);
		return t;
	}
	
	@Override
	public void fillInView(View v,int pos) {
		ProgressListView t = (ProgressListView)v;
		t.setInfo(ZenvodorApp.getResourceString(text),pos);
		t.setEnabled(isEnabled);
		t.setFocusable(isEnabled);
	}
	
	public class ProgressListView extends LinearLayout {

		TextView text;
		ProgressBar progress;
		int pos;
		
		ProgressListView(Context c,String text,int pos) {
			super(c);
			setOrientation(HORIZONTAL);
			this.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			this.pos = pos;
			this.text = new TextView(c);
			this.text.setTextColor(ZenvodorApp.TEXT_COLOUR);
			this.text.setText(text);
			int pixels = ZenvodorApp.getPixels(c, 4);
			this.text.setPadding(pixels, 0,pixels, 0);
			progress = new ProgressBar(c,null,android.R.attr.progressBarStyleSmall);
			
			progress.setPadding(0, 0,pixels, 0);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					LayoutParams.FILL_PARENT,
					LayoutParams.WRAP_CONTENT
				);
			// Weight 1 gives the text the width that the wrapped progress bar leaves free.
			params.weight = 1;
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(this.text,params);
			params = new LinearLayout.LayoutParams(
					LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT
				);
			params.gravity = Gravity.CENTER_VERTICAL;
			addView(progress,params);
		}
		
		void setInfo(String text,int pos) {
			// The null check guards against a call before the text view is created.
			if (this.text != null)this.text.setText(text);
			this.pos = pos;
		}
	}
	
}
