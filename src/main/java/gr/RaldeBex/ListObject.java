/*
 * Base list entry that keeps a selection flag and supplies neutral defaults: no sub-text, no
 * bitmap, no alert colour, no menu items and group 0. drawAlert and the first drawBitmap call the
 * overridable getAlertColour and viewBitmap, so overriding those alone changes what is drawn;
 * matches searches the upper-cased toString text.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

public class ListObject implements VerboseListObject
{
	/**
	 * Selection state; only setSelected and toggleSelection change it.
	 */
	boolean selected = false;

	public ListObject()
	{
		/* Do nothing right now */
	}

	public String verboseString()
	{
		return toString();
	}

	public boolean hasSubText()
	{
		return false;
	}

	public String subText()
	{
		return null;
	}

	public String subText2()
	{
		return null;
	}

	public void setSelected(boolean state)
	{
		selected = state;
	}

	public void toggleSelection()
	{
		selected = !selected;
	}

	public boolean isSelectable()
	{
		return(true);
	}

	public boolean isSelected()
	{
		return selected;
	}

	public String viewString(PeerEngine aEngine)
	{
		return(null);
	}

	public Bitmap viewBitmap(boolean small)
	{
		return(null);
	}

	/**
	 * -1 means no alert, and drawAlert then draws nothing.
	 */
	public int getAlertColour(PeerEngine aEngine)
	{
		return(-1);
	}

	public void drawAlert(PeerEngine aEngine, Canvas g, int x, int y)
	{
		int col = getAlertColour(aEngine);
		
		if (col != -1)
		{
			ZenvodorScreen.drawListAlert(g, x, y, col, ' ');
		}
	}

	public Rect drawBitmap(PeerEngine aEngine, boolean small, Canvas c, Paint p, int x, int y,
                           int width, int height, boolean highlight, boolean showSelection,
                           boolean inGrid)
    {
		Bitmap b = viewBitmap(small);
		// Without a bitmap the returned size falls back to 54 wide and height minus 20 high.
		// Example: height 60, a 40x40 bitmap, y 10, and width 100 at x 5 give y2 = 20 and x2 = 35,
		// and the method returns a 46 by 40 rectangle.
		int h = (height - 20);
		int x2, y2, w = 54;

		if (b != null)
		{
			h = b.getHeight();
			w = b.getWidth() + 6;
			y2 = (height - h)/2 + y;

			x2 = x;
			// A width of -1 skips horizontal centring and draws at x.
			if (width != -1)
			{
				x2 = (width - b.getWidth())/2 + x;
			}
			c.drawBitmap(b, x2, y2, p);
		}

		return new Rect(0, 0, w, h);
	}

	public Rect drawBitmap(PeerEngine aEngine, Bitmap b, Canvas c, Paint p, int x, int y,
                           int width, int height, boolean highlight, boolean showSelection,
                           boolean inGrid)
	{
		int h = (height - 20);
		int x2, y2;

		if (b != null)
		{
			h = b.getHeight();
			y2 = (height - h)/2 + y;

			x2 = x;
			if (width != -1)
			{
				x2 = (width - b.getWidth())/2 + x;
			}

			c.drawBitmap(b, x2, y2, p);
		}

		// Unlike the other overload, the reported width is fixed at 32 whatever the bitmap size.
		return new Rect(0, 0, 32, h);
	}

	public boolean showText(boolean inGrid)
	{
		return(true);
	}
	
	public ListViewMenuItem[] addMenuItems(ListScreenInterface lv)
	{
		return(null);
	}

	public void performSeleciton(View lv)
	{
	}

	public int getBackgroundColour()
	{
		return(0);
	}

	public int Line2Colour()
	{
		return(-1);
	}

	public int drawExtras(Canvas c, Paint p, int width, int height, boolean inGrid)
	{
		return(width);
	}
	
	public long getGroup()
	{
		return(0);
	}

	public String debugDescription()
	{
		return(toString());
	}

	public boolean matches(String str)
	{
		// Only the object's text is upper-cased, so str must already be upper case to match
		// letters.
		String match = toString().toUpperCase();

		return(match.contains(str));
	}
}
