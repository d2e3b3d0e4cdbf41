package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A list row with one text line and a tick icon; checked is the selection state that
 * MultiSelectDialog reads back.
 */
public class CheckableListViewObject extends ListViewObject
	{
	boolean checked;
	int fixedHeight;
	String text;

	CheckableListViewObject(String t, boolean aChecked, int aFixedHeight)
		{
		text = t;
		checked = aChecked;
		fixedHeight = aFixedHeight;
		}

	public void setChecked(boolean aChecked)
		{
		this.checked = aChecked;
		}

	public void toggleChecked()
		{
		checked = !checked;
		}

	Bitmap getBitmap()
		{
		return BitmapLoader.getBitmapFromResource(checked ? ZenvodorApp.TICKED : ZenvodorApp.NOT_TICKED);
		}

	public View convertToView(Context ctx, int position)
	   {
	   return new TextWithIconView(ctx, text, getBitmap(), fixedHeight, 0, true);
	   }

	/**
	 * convert must be a TextWithIconView, as built by convertToView.
	 */
	public void fillInView(View convert, int position)
		{
		((TextWithIconView)convert).setTextAndIcon(text, getBitmap(), 0, true);
		}
	}
