/*
 * Holds one media row's texts, time, index and play state, and builds or refills a
 * MediaLibraryItemView from them.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;

public class MediaLibraryItemListViewObject extends ListViewObject {
    MediaLibraryItemView mliv;
    String text1, text2, text3, time;
    MediaLibraryItemView.PlayListener listener;
    int objectIndex;
    boolean play;

    MediaLibraryItemListViewObject(String t1, String t2, String t3, MediaLibraryItemView.PlayListener l, int i, boolean p, String tm) {
	text1 = t1;
	text2 = t2;
	text3 = t3;
	time =tm;
	listener = l;
	objectIndex = i;
	play = p;
    }

    public View convertToView(Context context, int pos) {
	mliv = new MediaLibraryItemView(context, text1, text2, text3, listener, objectIndex, play, time);
	// Tagging the view with this object marks which row currently owns a possibly recycled view.
	mliv.setTag(this);
	return mliv;
    }

    public void fillInView(View view, int pos) {
	mliv = (MediaLibraryItemView)view;
	mliv.setInfo(text1, text2, text3, objectIndex, play, time);
	mliv.setTag(this);
    }

    public void setPlay(boolean st) {
	play = st;
	// The view is touched only while it is still tagged with this object; otherwise the stored
	// flag takes effect at the next fillInView.
	if (mliv != null && mliv.getTag() == this)
	    mliv.setPlay(st);
    }
}
