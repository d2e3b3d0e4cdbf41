/*
 * Shows a dialog with its own title line above a list of the toString text of each Vector element.
 * Tapping a row dismisses the dialog and reports the row position to the listener. The d-pad
 * centre key dismisses it without reporting anything.
 */
package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.util.ArrayList;
import java.util.Vector;

public class ListSelectDialog extends Dialog implements android.view.View.OnClickListener 
{
 	LinearLayout lay;
	ListView list;
	/**
	 * Receives the tapped row position; it is not called when the d-pad centre key closes the
	 * dialog.
	 */
	MyDialogs.ListDialogListener tlistener;
	DTextView title;
	Vector<Object> selectList;
	ArrayList<ListViewObject> alist;

	private static final int TVPAD = 8;
	private static final int THPAD = 10;	
	
	ListSelectDialog(Context c, String titlet, Vector lst, MyDialogs.ListDialogListener listener)
	{
		super(c);
		int lWidth = ViewGroup.LayoutParams.WRAP_CONTENT;
		int lHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams llayParam = new LinearLayout.LayoutParams(lWidth, lHeight); 

		tlistener = listener;
		selectList = lst;

		getWindow().setBackgroundDrawableResource(R.drawable.solidtitlebackground);

		lay = new LinearLayout(c);
		lay.setOrientation(LinearLayout.VERTICAL);        
		// Must run before setContentView at the end of the constructor, or Android rejects the
		// feature request; the DTextView below takes the place of the window title.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		title = new DTextView(c);
		title.setText(titlet);
		title.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
		int hpad = ZenvodorApp.getScaledValue(THPAD);
		int vpad = ZenvodorApp.getScaledValue(TVPAD);
		title.setPadding(hpad, vpad, hpad, vpad);
		title.setTextSize(15);
		lay.addView(title);
		
		list = new ListView(c);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
		setList(c, selectList);
		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> adapter, View v, int pos, long id)
			{
				dismiss();
				// The position is also the index into the Vector passed in, since setList adds one
				// row per element in order.
				tlistener.selected(pos);
			}
		});
		lay.addView(list);
		
		setContentView(lay);
	}

	public void onClick(View v)
	{
	}

	public boolean onKeyDown(int keycode, KeyEvent event)
	{
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch(keycode)
			{
				// Closes without notifying the listener, so the caller sees no selection.
				case KeyEvent.KEYCODE_DPAD_CENTER:
				{
					dismiss();
					return(true);
				}
			}
		}

		return(super.onKeyDown(keycode, event));
	}

	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
	}
	
	private void setList(Context c, Vector<Object> ll)
	{
		alist = new ArrayList<ListViewObject>();
		// A null Vector yields an adapter over an empty list instead of failing.
		if (ll != null)
		{
			for (int i = 0; i < ll.size(); i++)
			{
				String str = ll.elementAt(i).toString();
				TextListViewObject doc = new TextListViewObject(str, false);

				alist.add(doc);
			}
		}
		
		ListViewArrayAdapter aa;
		aa = new ListViewArrayAdapter(c, android.R.layout.simple_list_item_1, alist);
		list.setAdapter(aa);
	}
}
