/*
 * Library entry shown as a label plus a count phrase. The resource string is fetched,
 * Utils.insertNumber puts the count into it, and the result becomes the second text of a
 * TwoTextListViewObject or the subtitle of a grid object without artwork.
 */
package gr.RaldeBex.Media;

import com.Zenvodor.Utils;

abstract public class MediaLibraryBaseItemTextAndNumber extends MediaLibraryBaseItem{

	String text;
	long count;
	int resource;

	MediaLibraryBaseItemTextAndNumber(String t, long c, int r)
	{
		text = t;
		count = c;
		resource = r;
	}
	
	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener l)
	{
		String str = MediaPlayerApp.getResourceString(resource);
		str = Utils.insertNumber(str, count);		
		TwoTextListViewObject ti = new TwoTextListViewObject(text, str, -1);
		return ti; 

	}
	
	public ListViewObject toGridViewObject()
	{
		String str = MediaPlayerApp.getResourceString(resource);
		str = Utils.insertNumber(str, count);
		AndroidMediaLibraryItemGridViewObject ti = new AndroidMediaLibraryItemGridViewObject(null, text, str, null);
		return ti; 
	}
	
	

}
