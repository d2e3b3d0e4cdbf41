/*
 * Holds the display data shared by library rows and turns it into one of three view objects: a
 * list row with a play button, a grid cell, or a compact split-list row. The list and split-list
 * builders store the object they create in ti, and later play and progress updates go through ti,
 * so one of those builders must run before such updates. The grid builder declares its own local
 * ti and leaves the field unset.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

/** This class defines a media item object of the Android implementation.
 */
public abstract class AndroidMediaLibraryBaseItem extends ProgressMediaLibraryBaseItem {
	int index;
	String text1,text2;
	long count;
	boolean play;
	Bitmap artwork;
	int time;
	PlayAndProgressSetter ti;
	AndroidMediaLibraryBaseItem(Bitmap artwork,String text1,String text2,int index,boolean play,int time,int progress) {
		this.text1 = text1;
		this.text2 = text2;
		this.play = play;
		this.index = index;
		this.artwork = artwork;
		this.time = time;
		this.progress = progress;
	}
	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener listener) {
		String tmstr = formatTime(time);
		
		AndroidMediaLibraryItemListViewObject o = 
				new AndroidMediaLibraryItemListViewObject(artwork,null,text1,text2,listener,index,play,tmstr,progress);
		ti = o;
		return o;
   }
	public ListViewObject toGridViewObject() {
		String tmstr = formatTime(time);
		AndroidMediaLibraryItemGridViewObject ti = 
				new AndroidMediaLibraryItemGridViewObject(artwork,text1,text2,tmstr);
		return ti;
    }
	
	public ListViewObject toSplitListViewObject(MediaLibraryItemView.PlayListener listener) {
		String tmstr = formatTime(time);
		AndroidMediaTLibraryItemListViewObject o = 
				new AndroidMediaTLibraryItemListViewObject(artwork,text1,text2,index,tmstr,progress);
		ti = o;
		return o;
   }
	public int getId() {
		return index;
	}
}
