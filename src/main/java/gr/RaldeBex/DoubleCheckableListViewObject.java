/*
 * List row holding three strings and a check state, shown as a ThreeTextWithIconView with a ticked
 * or unticked icon. convertToView builds a new row view, and fillInView refreshes a recycled one.
 * After toggling, the owner must notify the adapter for the new icon to appear.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

public class DoubleCheckableListViewObject extends ListViewObject
	{
	boolean checked;
	int fixedHeight;
	String text1,text2,text3;
	
	DoubleCheckableListViewObject(String t1, String t2, String t3, boolean aChecked, int aFixedHeight)
		{
		text1 = t1;
		text2 = t2;
		text3 = t3;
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
        // The icon is chosen from the current state on every call, so each view build or refresh
        // matches checked.
        int res = ZenvodorApp.NOT_TICKED;
        if(checked)
        	res = ZenvodorApp.TICKED;
		return BitmapLoader.getBitmapFromResource(res);
		}
	
	public View convertToView(Context ctx, int position)
	   {
	   ThreeTextWithIconView t = new ThreeTextWithIconView(ctx,text1,text2,text3,getBitmap(),fixedHeight,false,true);
	   return t;
	   }
	
	public void fillInView(View convert, int position)
		{
		ThreeTextWithIconView t = (ThreeTextWithIconView)convert;
		t.setTextAndIcon(text1, text2, text3, getBitmap());
		}
	}
