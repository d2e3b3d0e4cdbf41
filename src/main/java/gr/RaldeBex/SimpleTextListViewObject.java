package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * List row that shows a single string resource, optionally greyed out.
 */
public class SimpleTextListViewObject extends ListViewObject
{
	int text;
	boolean isEnabled;
	public static final int LEFT_PAD=4;
	
	SimpleTextListViewObject(int t,boolean enabled){
		text=t;
		isEnabled=enabled;
	}
	
	public View convertToView(Context c, int pos){
		TextView t=new TextView(c);
		t.setText(text);
		t.setEnabled(isEnabled);
		// Disabled rows also refuse focus, so they cannot be selected.
		t.setFocusable(isEnabled);
		int pixels = ZenvodorApp.getPixels(c, LEFT_PAD);
		t.setPadding(pixels,0,pixels,0);
		return  t;
	}
	
	/**
	 * The text and enabled state are refreshed; padding stays as the reused view had it.
	 */
	public void fillInView(View v,int pos){
		TextView t=(TextView)v;
		t.setText(text);
		t.setEnabled(isEnabled);
		t.setFocusable(isEnabled);
	}
}
