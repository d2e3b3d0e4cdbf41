/*
 * Holds the artwork and three texts of one grid cell. convertToView builds a new
 * PlanetMediaLibraryGridView from them, and fillInView refills a reused view, which the cast
 * requires to be of that type.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class PlanetMediaLibraryItemGridViewObject extends ListViewObject
	{
	Bitmap artwork;
	String text1;
	String text2;
	String text3;

	PlanetMediaLibraryItemGridViewObject(Bitmap artwork, String text1, String text2, String text3)
		{
		this.artwork = artwork;
		this.text1 = text1;
		this.text2 = text2;
		this.text3 = text3;
		}

	public View convertToView(Context context)
		{
		PlanetMediaLibraryGridView mliv = new PlanetMediaLibraryGridView(context, artwork, text1, text2, text3);

		return mliv;
		}

	public void fillInView(View v)
		{
		PlanetMediaLibraryGridView mliv = (PlanetMediaLibraryGridView)v;
		mliv.setInfo(artwork, text1, text2, text3);
	  	}
	}
