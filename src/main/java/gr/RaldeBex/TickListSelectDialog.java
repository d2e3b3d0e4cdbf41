/*
 * Shows a list of strings in a dialog, marks one entry with a tick, and reports the tapped
 * position to a listener. The constructor builds a vertical layout with an optional padded title
 * above a MyListView. setList turns each element's toString into a TickListViewObject row and
 * serves the rows through a ListViewArrayAdapter. MyListView sets its own width to the widest row,
 * so the dialog wraps the longest item. Tapping a row dismisses the dialog and then calls the
 * listener; the D-pad centre key dismisses it without calling the listener.
 */
package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

public class TickListSelectDialog extends Dialog implements View.OnClickListener
{
	/**
	 * THPAD and TVPAD are title paddings in unscaled units, passed through
	 * ZenvodorApp.getScaledValue: THPAD goes on the left and right, TVPAD on the top and bottom.
	 */
	private static final int THPAD = 10;
	private static final int TVPAD = 8;
	DTextView title;
	MyDialogs.ListDialogListener tlistener;
	MyListView list;
	LinearLayout lay;
	/**
	 * The caller's vector as given; rows are built from it only once, by setList in the
	 * constructor.
	 */
	Vector<Object> selectList;
	/**
	 * Row objects that back the adapter, in the same order as selectList, so a row position is
	 * also an index into the vector.
	 */
	ArrayList<ListViewObject> alist;
	public class MyListView extends ListView
	{
		
		
		public MyListView(Context context, AttributeSet attrs)
		{
			super(context, attrs);
		}

		public MyListView(Context c)
		{
			super(c);
		}

		
		

		// Sizes the list exactly to the widest item.
		protected void onMeasure(int widthMeasureSpec,
				int heightMeasureSpec)
		{
			// The height spec passes through unchanged, while the width is forced with EXACTLY, so
			// the parent's width limit is not applied; for example, a widest row of 180px with 5px
			// padding on each side gives 190px.
			super.onMeasure(MeasureSpec.makeMeasureSpec(meathureWidthByChilds()+getPaddingLeft()+getPaddingRight(), MeasureSpec.EXACTLY), heightMeasureSpec);
		}

		/**
		 * Measures each adapter row with unspecified specs to get its natural width and keeps the
		 * largest; an empty adapter gives 0. The adapter must already be set, which setList does
		 * in the constructor.
		 */
		public int meathureWidthByChilds() {
			View view = null;
			int maxWidth = 0;
			for(int i = 0; i < getAdapter().getCount(); i++){

				// Passing the previous view back as convertView lets the adapter refill one view
				// instead of creating one per row.
				view = getAdapter().getView(i, view, MyListView.this);
				view.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
				if(view.getMeasuredWidth() > maxWidth){
					maxWidth = view.getMeasuredWidth();
				}

			}
			return maxWidth;
		}
	}
	/**
	 * selected is the row to tick; a value outside 0 to size-1, such as -1, leaves every row
	 * unticked.
	 */
	TickListSelectDialog(Context c, String titlet, Vector lst, MyDialogs.ListDialogListener listener, int selected)
	{
		super(c);
		tlistener = listener;
		selectList = lst;
        Drawable d = ZenvodorApp.colourRoundDrawable(ZenvodorApp.BACKGROUND_COLOUR);
        getWindow().setBackgroundDrawable(d);
		lay = new LinearLayout(c);
		lay.setOrientation(LinearLayout.VERTICAL);
		// Window features must be requested before setContentView adds content, or Android throws,
		// so this comes before the layout is set at the end.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
	    if(titlet != null)
	    {
	    	title = new DTextView(c);
	    	title.setText(titlet);
	        title.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
	        int hpad = ZenvodorApp.getScaledValue(THPAD);
	        int vpad = ZenvodorApp.getScaledValue(TVPAD);
	        title.setPadding(hpad, vpad, hpad, vpad);
	        title.setTextSize(15.0f);
	        lay.addView(title);
	    }
		
		list = new MyListView(c);
		int backgroundColour = ZenvodorApp.BACKGROUND_COLOUR;
		list.setBackgroundColor(backgroundColour);
		list.setCacheColorHint(backgroundColour);
		// setList sets the adapter on list, so it must run after list is created.
		setList(c, selectList, selected);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
        {
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
			{
				// The dialog is already dismissed when the listener receives pos, which is the
				// index of the chosen element in the vector.
				dismiss();
				tlistener.selected(pos);
				
			}
        });
		int w = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(w, w);
		// The list gets twice this margin above and below and once at each side.
		int pad = ZenvodorApp.getPixels(c, 4);
		lp.bottomMargin = lp.topMargin = pad*2;
		lp.rightMargin = lp.leftMargin = pad;
		lay.addView(list, lp);
		setContentView(lay);
	}
	
	 @Override
	    public void onClick(View v)
       {
          
  
       } 
	 
	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
	{
	    // The D-pad centre key closes the dialog without reporting a selection; every other key
	    // gets Dialog's default handling.
	    if(event.getAction() == KeyEvent.ACTION_DOWN)
	    {
	        switch (keycode) {
	                case KeyEvent.KEYCODE_DPAD_CENTER:
	            		dismiss();
	                return true;
	        }
	    }
	    return super.onKeyDown(keycode, event);
	}

	   @Override
	   public void onCreate(Bundle savedInstanceState)
	   {
			super.onCreate(savedInstanceState);
		
	   }

	    /**
	     * A null vector yields an empty list. Row i is ticked only when i equals selected, so at
	     * most one row shows a tick.
	     */
	    private void setList(Context c, Vector<Object> ll, int selected)
	    {
	    	
			alist = new ArrayList<ListViewObject>();
	    	if(ll != null)
	    	{
	    		for(int i = 0; i < ll.size(); i ++)
		    	{
		    		String str = ll.elementAt(i).toString();
		    		TickListViewObject doc = new TickListViewObject(str, selected == i);
		    		alist.add(doc);
		    	}
	    	}
	    	ListViewArrayAdapter aa = new ListViewArrayAdapter(c, android.R.layout.simple_list_item_1, alist);
	        list.setAdapter(aa);
	    }
}
