/*
 * Holds the artwork and two text lines for a group row; convertToView builds a new
 * MediaLibraryGroupItemView from them, and fillInView casts a recycled view to that class and
 * refills it through setInfo.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class MediaLibraryGroupViewLayout extends ListViewObject {
	Bitmap artwork;
	String text1, text2;
	
	MediaLibraryGroupViewLayout(Bitmap artworkSrc, String line1, String line2) {
		super();
		artwork=artworkSrc;
		text1=line1;
		text2=line2;
	}
	public View convertToView(Context context) {
		MediaLibraryGroupItemView mliv=new MediaLibraryGroupItemView(context, artwork, text1, text2);
		return mliv;
	}
	public void fillInView(View view) {
		MediaLibraryGroupItemView mliv=(MediaLibraryGroupItemView)view;
		mliv.setInfo(artwork, text1, text2);
	}

}
