/*
 * Library entry with artwork, two texts and a play flag but no count. Its list row passes null in
 * the slot the other classes fill with their first text, and is kept in ti.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

abstract public class MediaLibraryBaseItemTwoTextAndPlay extends MediaLibraryBaseItem{

	String text1;
	String text2;
	long count;
	boolean play;
	int index;
	MediaLibraryItemListViewObject ti;
	Bitmap artwork;

	MediaLibraryBaseItemTwoTextAndPlay(Bitmap b, String t1, String t2, int i, boolean p)
	{
		text1 = t1;
		text2 = t2; 		
		play = p;
		index = i;
		artwork = b;
	}
	
	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener l)
	{
		ti = new MediaLibraryItemListViewObject(artwork, null, text1, text2, l, index, play, null);
		return ti; 
	}
}
