/*
 * Library entry with artwork, two texts, a song count and a play flag. Both row builders use
 * ONE_SONG when count is 1 and NUM_SONGS otherwise, then insert the count. The list builder also
 * keeps the row it creates in ti.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Utils;

import gr.RaldeBex.R;

abstract public class MediaLibraryBaseItemTextNumberAndPlay extends MediaLibraryBaseItem{

	String text1;
	String text2;
	long count;
	boolean play;
	int index;
	/**
	 * Last row built by toListViewObject; null until that is called.
	 */
	MediaLibraryItemListViewObject ti;
	Bitmap artwork;

	MediaLibraryBaseItemTextNumberAndPlay(Bitmap b, String t1, String t2, long c, int i, boolean p)
	{
		artwork = b;
		text1 = t1;
		text2 = t2; 		
		count = c;
		play = p;
		index = i;
	}
	
	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener l)
	{
		String str = MediaPlayerApp.getResourceString(getNumberResource(count));
		str = Utils.insertNumber(str, count);
		ti = new MediaLibraryItemListViewObject(artwork, text1, text2, str, l, index, play, null);
		return ti; 

	}
	
	public ListViewObject toGridViewObject()
	{
		String str = MediaPlayerApp.getResourceString(getNumberResource(count));
		str = Utils.insertNumber(str, count);
		// The grid object takes text2 first and text1 last, unlike the list row.
		AndroidMediaLibraryItemGridViewObject ti = new AndroidMediaLibraryItemGridViewObject(artwork, text2, str, text1);
		return ti; 
	}

	protected int getNumberResource(long num) 
	{
		
		return count == 1?R.string.ONE_SONG:R.string.NUM_SONGS;
	}	
}
