/*
 * Builds the service grid from a ServiceScreenHelper's labels, bitmaps and action codes. The
 * constructor inflates the grid layout, fills one cell per configured service and hides cells or
 * whole table rows past the end of the helper's list. A tap on a cell is mapped back to its index
 * and handed to the helper's selectAction. handleChatCountChange refreshes the alert badge of the
 * first chat cell on the UI thread. The helper's arrays are read during construction, so it must
 * be configured first.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.StateListDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

/**
 * Creates the actual service grid.
 *
 */
public class ServiceScreenGrid extends LinearLayout implements View.OnClickListener {
	/**
	 * Cell ids in grid order. A cell's position here is its index into the helper's arrays, both
	 * when building and in onClick.
	 */
	static private final int[] items = {
		R.id.item1,
		R.id.item2,
		R.id.item3,
		R.id.item4,
		R.id.item5,
		R.id.item6,
		R.id.item7,
		R.id.item8,
	};
	
	// The table rows that these items belong to
	static private final int[] parents = {
		R.id.tableRow1,
		0,
		R.id.tableRow2,
		0,
		R.id.tableRow3,
		0,
		R.id.tableRow4,
		0,
	};
	
	Activity parent;
	ServiceScreenHelper helper;
	
	public ServiceScreenGrid(Context context) {
		super(context);
	}

	public ServiceScreenGrid(Activity _parent, ServiceScreenHelper _helper) {
		super(_parent);
		parent = _parent;
		helper = _helper;
		
		LinearLayout layout = (LinearLayout) ZenvodorApp.getViewFromResource(R.layout.service_grid, null);
		LayoutParams params = new LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.FILL_PARENT);
		params.weight = 1;
		
		addView(layout, params);
		RelativeLayout item;
		String[] l = helper.ourList;
		Bitmap[] bm = helper.ourBMList;
		Bitmap[] bmo = helper.ourSelBMList;
		for(int i=0; i<items.length; i++) {
			item = (RelativeLayout)layout.findViewById(items[i]);
			if(item != null) {
				// Cells beyond the helper's list are hidden. An even index names its table row, so
				// the whole row goes; an odd index holds 0, so only that cell goes. With 5
				// services, index 5 hides just its cell, while index 6 hides tableRow4.
				if(i < l.length) {
					Bitmap b = bm[i];
					Bitmap bo = bmo[i];
					String text = l[i];
					int alert = helper.alertValue(i);
					TextView tv = (TextView)item.findViewById(R.id.textView1);
					if(tv != null) {
						tv.setText(text);
						tv.setTextColor(ZenvodorApp.SERVICE_GRID_TEXT_COLOUR);
						configureView(tv);
					}
					else {
						Logger.LogMessage(1, "TV not found in item " + i);
					}
					// Also set up the extra alert text, hidden when there is nothing to show
					TextView tv2 = (TextView)item.findViewById(R.id.textView2);
					if(tv2 != null) {
						if(alert <= 0) {
							tv2.setVisibility(View.INVISIBLE);
						}
						else {
							tv2.setVisibility(View.VISIBLE);
							tv2.setText(getVal(alert));
							tv2.setTextColor(ZenvodorScreen.DEF_ALERT_TEXT);
						}
					}
					ImageView iv = (ImageView)item.findViewById(R.id.imageView1);
					if(iv != null) {
						// Combines the normal and selected bitmaps into one state-based drawable,
						// so the icon follows the view's pressed or selected state.
						StateListDrawable d = ZenvodorApp.constructBackgroundDrawable(b, bo);
						iv.setImageDrawable(d);
						configureView(iv);
					}
					else {
						Logger.LogMessage(1, "IV not found in item " + i);
					}
					item.setOnClickListener(this);
					iv.setFocusable(false);
				}
				else {
					int parentId = parents[i];
					if(parentId != 0) {
						View parentView = findViewById(parentId);
						if(parentView != null) {
							parentView.setVisibility(View.GONE);
						}
						else {
							item.setVisibility(View.GONE);
						}
					}
					else {
						item.setVisibility(View.GONE);
					}
				}
			}
			else {
				Logger.LogMessage(1, "Item " + i + " not found in service grid");
			}
		}
	}

	/**
	 * Finds the tapped cell's index by id and runs the helper action at the same index. Slots with
	 * no matching action hold -1, which selectAction ignores.
	 */
	public void onClick(View v) {
		int id = v.getId();
		for(int i=0; i<items.length; i++) {
			if(id == items[i]) {
				if(!helper.selectAction(helper.ourAction[i])) {
					return;
				}
				break;
			}
		}
	}
	
	/**
	 * Makes a child view inert so it neither takes focus nor consumes touches, letting taps reach
	 * the cell's RelativeLayout, which carries the click listener.
	 */
	private void configureView(View t) {
		t.setEnabled(false);
		t.setClickable(false);
		t.setFocusable(false);
		t.setLongClickable(false);
		t.setFocusableInTouchMode(false);
	}

	public void handleChatCountChange() {
		Logger.LogMessage(1, "HCCC");
		for(int i=0; i<helper.ourAction.length; i++) {
			if(helper.ourAction[i] != ServiceScreenHelper.CHAT) {
				continue;
			}
			Logger.LogMessage(1, "Got chat in " + i);
			RelativeLayout item = (RelativeLayout)findViewById(items[i]);
			Logger.LogMessage(1, "Got parent " + item);
			// The count and badge view are captured as finals for the runnable. runOnUiThread
			// applies the change on the UI thread, whichever thread calls this. Because of the
			// break, only the first chat cell is updated.
			final int count = ZenvodorApp.getEngine().getNumChats();
			final TextView tv2 = (TextView)item.findViewById(R.id.textView2);
			parent.runOnUiThread(new Runnable() {
				public void run() {
					if(tv2 != null) {
						if(count <= 0) {
							tv2.setVisibility(View.INVISIBLE);
						}
						else {
							tv2.setVisibility(View.VISIBLE);
							tv2.setText(getVal(count));
							tv2.setTextColor(ZenvodorScreen.DEF_ALERT_TEXT);
						}
					}
				}
			});
			break;
		}
	}

	/**
	 * Pads the badge text: 3 gives " 3 " and 12 gives "  12  ".
	 */
	private String getVal(int val) {
		if(val < 10) {
			return " " + val + " ";
		}
		return "  " + val + "  ";
	}
}
