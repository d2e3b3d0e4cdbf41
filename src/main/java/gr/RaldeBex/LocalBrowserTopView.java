/*
 * Builds a fixed five-row list of local locations, each a text label with an icon, shown as soon
 * as the view is created. The arrays are parallel: an index such as VIDEO_DIRECTORY (2) picks the
 * label resource, the icon asset name and the loaded bitmap. That same index is what the activity
 * receives when a row is chosen.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class LocalBrowserTopView extends ListViewLayout {
	public static final int PICTURE_DIRECTORY = 0;
	public static final int MUSIC_DIRECTORY = 1;
	public static final int VIDEO_DIRECTORY = 2;
	public static final int SDCARD = 3;
	public static final int DOWNLOADS = 4;
	
	public static String copyItem;
	/**
	 * Public and static so the activity builds its options menu from the same labels in the same
	 * order.
	 */
	public static int[] ourIDList = {
		R.string.MY_PICTURES,
		R.string.MY_MUSIC,
		R.string.MY_VIDEO,
		R.string.MY_FILES,
		R.string.DOWNLOADS};
	String[] ourBMIDList = {
			"my_pictures_50px",
			"my_music_50px",
			"my_video_50px",
			"local_disk_50px",
			"local_disk_50px"};
	Bitmap[] ourBMList = new Bitmap[ourIDList.length];
	String[] ourList = new String[ourIDList.length];
	
	public LocalBrowserTopView(MyListViewActivity a){
		super(a);
		for (int i = 0; i < ourIDList.length; i++){
			 // Icons load from assets as icons/<name>.png at the app's icon width; SDCARD and
			 // DOWNLOADS use the same file.
			 ourBMList[i] = BitmapLoader.getBitmapFromAsset(
					 "icons/" + ourBMIDList[i] + ".png", ZenvodorApp.ICON_WIDTH);
			 ourList[i] = ZenvodorApp.getResourceString(ourIDList[i]);
		}
		showList();
	}
	
	public void cleanUp(){
		
	}
	
	private void showList(){
		Vector items = new Vector();
		for (int i = 0; i < ourList.length; i++){
			TextWithIconListViewObject r1 = new TextWithIconListViewObject(
					ourList[i], ourBMList[i], ZenvodorApp.ITEM_HEIGHT,
					ZenvodorApp.NOTE_ARROW, false);
			items.addElement(r1);
		}
		setList(items);
	}
}
