package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/**
 * This class allows drawing and updating the items list in the media library as the grid.
 * Pairs with {@link PlanetMediaLibraryGridView}.
 *
 */
public class AndroidMediaLibraryItemGridViewObject extends ListViewObject {
	Bitmap artwork;
	/**
	 * text3 holds the formatted time passed by AndroidMediaLibraryBaseItem.toGridViewObject.
	 */
	String text1,text2,text3;
	/**
	 * Constructor, pairs with convertToView and fillInView.
	 * @param artwork the item's icon
	 * @param text1 the item's main text
	 * @param text2 the item's secondary text
	 * @param text3 the item's tertiary text
	 */
	AndroidMediaLibraryItemGridViewObject(Bitmap artwork,String text1,String text2,String text3) {
		this.artwork = artwork;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
	}

	@Override
	public View convertToView(Context context) {
		PlanetMediaLibraryGridView mliv = new PlanetMediaLibraryGridView(context,artwork,text1,text2,text3);
		return mliv;
	}

	@Override
	public void fillInView(View view) {
		// The view must come from convertToView of this class, or the cast throws
		// ClassCastException.
		PlanetMediaLibraryGridView mliv = (PlanetMediaLibraryGridView) view;
		mliv.setInfo(artwork,text1,text2,text3);		
	}

}
