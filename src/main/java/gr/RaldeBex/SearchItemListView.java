/*
 * Builds the fixed menu of actions shown under a search item, where each entry pairs a string
 * resource, an action code, an asset icon path and an arrow marker. The constructor loads every
 * icon at a reduced scale and fills the list once, and getAction maps a row index back to its
 * action code, which SearchItemActivity passes to its helper.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class SearchItemListView extends ListViewLayout {
	/**
	 * Action codes do not follow row order: row 4 (publish) returns 5 and row 5 (send to device)
	 * returns 4.
	 */
	SearchItemDef [] items = {
			new SearchItemDef(R.string.DOWNLOAD_AND_VIEW, 0, "icons/download_preview_m.png", 0),
            new SearchItemDef(R.string.SEND_BY_EMAIL, 1, "icons/email_m.png", 0),
            new SearchItemDef(R.string.SEND_BY_SMS, 2, "icons/sms_m.png", 0),
            new SearchItemDef(R.string.MENU_SEND, 3, "icons/send_files_m.png", ZenvodorApp.NOTE_ARROW),
            new SearchItemDef(R.string.MENU_PUBLISH, 5, "icons/sharing_m.png", ZenvodorApp.NOTE_ARROW),
            new SearchItemDef(R.string.SEND_TO_DEVICE, 4, "icons/snypp_50px.png", ZenvodorApp.NOTE_ARROW)
 			};
	/**
	 * Multiplied by the screen scale factor, e.g. a factor of 2 loads icons at 1.2.
	 */
	private final static float ICON_SCALE = (float) 0.6;
	
	public SearchItemListView(MyListViewActivity parent) {
		super(parent, true);
		showList();
	}
	
	private void showList(){
		Vector list = new Vector();
        for(int i = 0; i < items.length; i++){
        	Logger.LogMessage(1, "Using "+items[i].bm);
        	Bitmap b = BitmapLoader.getBitmapFromAsset(items[i].bm, ZenvodorScreen.scaleFactor*ICON_SCALE);
        	TextWithIconListViewObject ti = new TextWithIconListViewObject(ZenvodorApp.getResourceString(items[i].textRes), b, -1, items[i].arrow, false);
        	list.addElement(ti);
            
        }
        this.setList(list);
	}
	
	private static class SearchItemDef{
		int textRes;
		int action;
		String bm;
		int arrow;
		
		SearchItemDef(int text, int act, String bitmap, int arrowRes){
			this.textRes = text;
			this.action = act;
			this.arrow = arrowRes;
			this.bm = bitmap;
		}
	}
	
	/**
	 * Rows outside the array, including negative ones, give -1.
	 */
	public int getAction(int item){
		if(item >= 0 && item < items.length)
			return items[item].action;
		return -1;
	}
}
