/*
 * Represents one row of a tick list: a string, plus a flag for whether its tick image shows.
 * convertToView inflates ticklist_item, and fillInView refills a recycled view. Both go through
 * configure, which sets textView1's text and colour and shows imageView1 only when the row is
 * ticked. configure skips any child the layout lacks.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class TickListViewObject extends ListViewObject
{
	String text;
	boolean ticked;
	TickListViewObject(String t, boolean ticked)
	{
		text = t;
		this.ticked = ticked;
	}
	
	@Override
	public View convertToView(Context c, int pos)
	{
		LinearLayout l = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.ticklist_item, null);
		configure(l);
        return l;
	}
	@Override
	public void fillInView(View v, int pos)
	{
		LinearLayout l = (LinearLayout)v;
		configure(l);

	}
	private void configure(LinearLayout l)
	{
		TextView t = (TextView)l.findViewById(R.id.textView1);
		if(t != null)
		{
			// The text view is disabled and takes no clicks or focus, so it does not consume
			// touches or focus meant for the list row.
			t.setEnabled(false);
			t.setClickable(false); 
			t.setFocusable(false);
			t.setLongClickable(false);
			t.setFocusableInTouchMode(false);
			t.setText(text);
			t.setTextColor(ZenvodorApp.TEXT_COLOUR);
		}
		ImageView i = (ImageView) l.findViewById(R.id.imageView1);
		if(i != null)
		{
			// INVISIBLE rather than GONE keeps the image's space, so unticked rows keep the same
			// text position as the ticked row.
			i.setVisibility(ticked ? View.VISIBLE : View.INVISIBLE);
		}

	}

}
