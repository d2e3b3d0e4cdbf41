package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * This class allows drawing and updating the items list in the media library. Pairs
 * with {@link AndroidMediaTLibraryItemView}. Groups the calls necessary for that under
 * an object whose use is tied to their adapter.
 *
 */
public class AndroidMediaTLibraryItemListViewObject extends ListViewObject implements PlayAndProgressSetter {
	Bitmap artwork;
	String text1,text2,time;
	int objectIndex;
	int progress;
	/**
	 * Constructor, pairs with convertToView and fillInView.
	 * @param artwork the item's icon
	 * @param text1 the item's main text
	 * @param text2 the item's secondary text
	 * @param index the index of the item in the list
	 * @param time a String representation of the time length of the item
	 * @param progress the completion percentage of the download of the item from
	 * a remote server
	 */
	AndroidMediaTLibraryItemListViewObject(Bitmap artwork,String text1,String text2,int index,String time,int progress) {
		this.artwork = artwork;
		this.text1 = text1;
		this.text2 = text2;
		this.time = time;
		this.objectIndex = index;
		this.progress = progress;
	}

	@Override
	public View convertToView(Context context) {
		// false is always passed, so these rows use the progress4 drawable.
		AndroidMediaTLibraryItemView mliv = new AndroidMediaTLibraryItemView(context,artwork,text1,text2,objectIndex,time,progress,false);
		return mliv;
	}

	@Override
	public void fillInView(View view) {
		// The view must come from convertToView of this class, or the cast throws
		// ClassCastException.
		AndroidMediaTLibraryItemView mliv = (AndroidMediaTLibraryItemView) view;
		mliv.setInfo(artwork, text1, text2, objectIndex, time, progress);		
	}
	@Override
	public void setProgress(int progress) {this.progress=progress;}
	@Override
	public void setPlay(boolean play) {}
	@Override
	public int getId() {return objectIndex;}
}
