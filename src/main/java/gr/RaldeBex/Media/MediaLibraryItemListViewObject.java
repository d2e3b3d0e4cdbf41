/*
 * Holds the data for one playable row and binds it to a MediaLibraryItemView, tagging the view
 * with itself each time it builds or refills one.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class MediaLibraryItemListViewObject extends ListViewObject {
	Bitmap artwork;
	String text1, text2, text3;
	
	MediaLibraryItemView mliv;
	
	MediaLibraryItemView.PlayListener listener;
	int objectIndex;
	boolean play;
	String time;
	
	MediaLibraryItemListViewObject(Bitmap artworkSrc, String line1, String line2, String line3, MediaLibraryItemView.PlayListener theListener, int action, boolean thePlay, String theTime) {
		super();
		artwork=artworkSrc;
		text1=line1;
		text2=line2;
		text3=line3;
		time=theTime;
		listener=theListener;
		objectIndex=action;
		play=thePlay;
	}
	public View convertToView(Context context) {
		mliv=new MediaLibraryItemView(context, artwork, text1, text2, text3, listener, objectIndex, play, time);
		mliv.setTag(this);
		return mliv;
	}
	public void fillInView(View view) {
		mliv=(MediaLibraryItemView)view;
		mliv.setTag(this);
		mliv.setInfo(artwork, text1, text2, text3, objectIndex, play, time);
	}
	public void setPlay(boolean newState) {
		play=newState;
		// Views are reused for other rows, so the stored view is updated only if its tag still
		// points to this object; otherwise only the play field changes and the next fillInView
		// applies it.
		if (mliv != null && mliv.getTag() == this) {
			mliv.setPlay(newState);
		}
	}
	public int getId() {
		return objectIndex;
	}
}
