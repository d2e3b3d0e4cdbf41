/*
 * Carries the data for one list row and builds or refills a PlanetMediaLibraryItemView from it.
 * setPlay and setProgress change only the stored fields, and these show on a view at its next
 * convertToView or fillInView.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class PlanetMediaLibraryItemListViewObject extends ListViewObject implements PlayAndProgressSetter
	{
	MediaLibraryItemView.PlayListener listener;
	Bitmap artwork;
	String text1;
	String text2;
	String text3,time;
	boolean play;
	int objectIndex,progress;

	/**
	 * objectIndex is the entry's position in its list and is the value getId returns.
	 */
	PlanetMediaLibraryItemListViewObject(Bitmap artwork, String text1, String text2, String text3, MediaLibraryItemView.PlayListener listener, int objectIndex, boolean play,String time,int progress)
		{
		this.artwork = artwork;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.time = time;
		this.listener = listener;
		this.objectIndex = objectIndex;
		this.play = play;
		this.progress = progress;
		}

	public View convertToView(Context context)
		{
		PlanetMediaLibraryItemView mliv = new PlanetMediaLibraryItemView(context, artwork, text1, text2, text3,listener, objectIndex,play,time,progress,true);
		return mliv;
		}

	public void fillInView(View v)
		{
		// The cast requires v to be a view made by this class's convertToView.
		PlanetMediaLibraryItemView mliv = (PlanetMediaLibraryItemView)v;
		mliv.setInfo(artwork, text1, text2, text3, objectIndex,play,time,progress);
	  	}

	public void setPlay(boolean play)
		{
		this.play = play;
		}
	
	public void setProgress(int progress)
		{
		this.progress = progress;
		}
	
	public int getId()
		{
		return objectIndex;
		}
	}
