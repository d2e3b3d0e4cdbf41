/*
 * Builds the top-level list screen: five fixed entries, each with a label from string resources
 * and an icon from assets, followed by the names of communities. The constructor fills two
 * parallel arrays, icons and labels, indexed in the same order as the index constants. showList
 * then turns each pair into a list row and passes the whole Vector to setList.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.CommunityRecord;
import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class PlanetDiskTopView extends ListViewLayout{
	/**
	 * Row indexes of the fixed entries. COMMUNITIES_START is 5 because five fixed rows come first,
	 * so the first community row would fall at index 5.
	 */
	public final static int MY_STUFF=0;
	public final static int DOCUMENT_DIRECTORY=1;
	public final static int PICTURE_DIRECTORY=2;
	public final static int MUSIC_DIRECTORY=3;
	public final static int VIDEO_DIRECTORY=4;
	public final static int COMMUNITIES_START=5;
	
	public static String copyItem;
	
	/**
	 * Order must match ourBMIDList and the index constants.
	 */
	public static int ourIDList[]=new int[]{R.string.MY_STUFF,                            
	                          R.string.MY_DOCUMENTS,
	                          R.string.MY_PICTURES,
	                          R.string.MY_MUSIC,
	                          R.string.MY_VIDEO};
	
	String ourBMIDList[]=new String[]{
			"my_stuff_50px",
			"my_documents_50px",
			"my_pictures_50px",
			"my_music_50px",
			"my_video_50px"};	
	
	/**
	 * Sized from ourIDList, so every new label ID needs a matching name in ourBMIDList, or the
	 * constructor's ourBMIDList[i] lookup throws.
	 */
	Bitmap   ourBMList[]=new Bitmap[ourIDList.length];
	String[] ourList=new String[ourIDList.length];
	
	public final static String DEFAULT_BITMAP_NAME="planet_disk_50px";
	public final static String COMM_BITMAP_NAME="my_community_50px";
	
	public PlanetDiskTopView(MyListViewActivity iActivity){
		super(iActivity);
        Bitmap def = null;

		for (int i=0; i<ourIDList.length; i++){
			ourBMList[i]=BitmapLoader.getBitmapFromAsset("icons/"+ourBMIDList[i]+".png",ZenvodorApp.ICON_WIDTH);
			// A missing icon falls back to the default bitmap, which is loaded only once and
			// shared by every missing entry.
			if (ourBMList[i]==null) {
				if (def==null)
					def=BitmapLoader.getBitmapFromAsset("icons/"+DEFAULT_BITMAP_NAME+".png",ZenvodorApp.ICON_WIDTH);
				ourBMList[i]=def;
			}else {
				
				Logger.LogMessage(1, "BM is "+ourBMList[i].getWidth());
			}
			ourList[i]=ZenvodorApp.getResourceString(ourIDList[i]);
		}
		// Runs last because showList reads both arrays.
		showList();
	}
	
	private void showList(){
		Vector items=new Vector();
		TextWithIconListViewObject ti;
		int i;
		
		for (i=0;i<ourList.length;i++){
			ti=new TextWithIconListViewObject(ourList[i],ourBMList[i],ZenvodorApp.ITEM_HEIGHT,ZenvodorApp.NOTE_ARROW,false);
			items.addElement(ti);
		}
		/*
		 * Communities shown unless the feature flag hides them
		 */
		if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_COMMUNITIES)){
			Bitmap def = BitmapLoader.getBitmapFromAsset("icons/"+COMM_BITMAP_NAME+".png",ZenvodorApp.ICON_WIDTH);
			CommunityRecord[] communities = ZenvodorApp.getEngine().getAllCommunities();
			// A null array leaves only the five fixed rows.
			if (communities!=null){
				for (i=0;i<communities.length;i++){
					if (communities[i].isShown()){
						// Every community row shares the one icon loaded above for this call.
						ti=new TextWithIconListViewObject(communities[i].community_name,def,ZenvodorApp.ITEM_HEIGHT,ZenvodorApp.NOTE_ARROW,false);
						items.addElement(ti);
					}
				}
			}
		}
			
			setList(items);
	}

	public void cleanUp() {
	}
	
}
