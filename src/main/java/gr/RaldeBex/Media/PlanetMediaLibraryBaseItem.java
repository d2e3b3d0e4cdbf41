/*
 * Holds one library entry's artwork, two texts, index, duration and progress, and turns them into
 * list, split-list or grid view objects. The duration is formatted with formatTime on each call.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public abstract class PlanetMediaLibraryBaseItem extends ProgressMediaLibraryBaseItem
	{
	String		text1,text2;
	long		count;
	int			index,time;
	Bitmap		artwork;
	boolean		play;
	PlayAndProgressSetter ti;

	PlanetMediaLibraryBaseItem(Bitmap artwork, String text1, String text2, int index, boolean play, int time,int progress)
		{
		this.text1 = text1;
		this.text2 = text2;
		this.play = play;
		this.index = index;
		this.artwork  = artwork;
		this.time = time;
		this.progress = progress;
		}

	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener pl)
		{
		String tmstr = formatTime(time);
		PlanetMediaLibraryItemListViewObject listObject = new PlanetMediaLibraryItemListViewObject(artwork, null, text1, text2,pl, index,play,tmstr,progress);
		// Keeping the list object in ti lets later play or progress changes reach the object just
		// built.
		this.ti = listObject;
		return listObject;
		}

	public ListViewObject toGridViewObject()
		{
		String tmstr = formatTime(time);
		// This local ti hides the field, so the grid object is never stored and play changes do
		// not reach it.
		AndroidMediaLibraryItemGridViewObject ti = new AndroidMediaLibraryItemGridViewObject(artwork, text1, text2,tmstr);
		return ti;
		}

	public ListViewObject toSplitListViewObject(MediaLibraryItemView.PlayListener pl)
		{
		String tmstr = formatTime(time);
		PlanetMediaTLibraryItemListViewObject listObject = new PlanetMediaTLibraryItemListViewObject(artwork, text1, text2,pl, index,play,tmstr,progress);
		this.ti = listObject;
		return listObject;
		}
	
	public int getId()
		{
		return index;
		}
	}
