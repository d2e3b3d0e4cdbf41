package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * This class allows drawing and updating the items list in the media library. Pairs
 * with {@link PlanetMediaLibraryItemView}. Groups the calls necessary for that under
 * an object whose use is tied to their adapter.
 *
 */
public class AndroidMediaLibraryItemListViewObject extends ListViewObject implements PlayAndProgressSetter {
	Bitmap artwork;
	String text1,text2,text3,time;
	MediaLibraryItemView.PlayListener listener;
	int objectIndex;
	boolean play;
	int progress;
	/**
	 * Constructor, pairs with convertToView and fillInView.
	 * @param artwork the item's icon
	 * @param text1 the item's main text
	 * @param text2 the item's secondary text
	 * @param text3 the item's tertiary text
	 * @param listener an {@link MediaLibraryItemView.PlayListener}, invoking it whenever the play 
	 * button of the row is clicked
	 * @param index the index of the item in the list
	 * @param play the {@link MediaLibraryItemView.PlayListener}'s play status, i.e. whether the option to be provided 
	 * is to play or stop the item
	 * @param time a String representation of the time length of the item
	 * @param progress the completion percentage of the download of the item from
	 * a remote server
	 */
	AndroidMediaLibraryItemListViewObject(Bitmap artwork,String text1,String text2,String text3,MediaLibraryItemView.PlayListener listener,int index,boolean play,String time,int progress) {
		this.artwork = artwork;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		this.time = time;
		this.listener = listener;
		// objectIndex goes to the view and is reset by setInfo, so a reused row keeps the index of
		// the item now shown.
		this.objectIndex = index;
		this.play = play;
		this.progress = progress;
	}

	@Override
	public View convertToView(Context context) {
		PlanetMediaLibraryItemView mliv = new PlanetMediaLibraryItemView(context,artwork,text1,text2,text3,listener,objectIndex,play,time,progress,false);
		return mliv;
	}

	@Override
	public void fillInView(View view) {
		// The view must come from convertToView of this class, or the cast throws
		// ClassCastException.
		PlanetMediaLibraryItemView mliv = (PlanetMediaLibraryItemView) view;
		mliv.setInfo(artwork, text1, text2, text3, objectIndex, play, time, progress);		
	}
	@Override
	public void setPlay(boolean play) {this.play=play;}
	@Override
	public void setProgress(int progress) {this.progress=progress;}
	@Override
	public int getId() {return objectIndex;}

}
