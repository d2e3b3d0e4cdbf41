/*
 * Holds one list or grid row: three text lines, a fallback icon, colours, the row uuid, and a date
 * that serves as its group key. Once setBitmap attaches an image id, viewBitmap prefers a bitmap
 * loaded from the file named after the row uuid. Both drawBitmap overloads paint an optional
 * selection frame centred in the cell, then paint the bitmap either stretched over the cell or
 * centred at its own size. They return the width and height used.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;

import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;
import gr.RaldeBex.Media.BitmapLoader;

public class FileListObject extends ListObject
{
	/**
	 * text1 is returned by every string accessor; text2 and text3 are the two sub lines.
	 */
	String text1, text2, text3;
	Bitmap bitm;
	int fixedHeight;
	byte[] uuid;
	boolean showTextInGrid;
	boolean isFolder;
	int backColour;
	int line2Colour;
	/**
	 * Only whether this is null is checked; the file that gets loaded is named from uuid.
	 */
	byte[] bitmUUID;
	long date;
	
	FileListObject(String string1, String string2, String string3,
			Bitmap icon, int iconHeight, byte[] uuid, boolean showTextInGrid, boolean isfolder, int backColour, int line2Colour, byte[] bitmUUID, long ldate)
	{
		text1 = string1;
		text2 = string2;
		text3 = string3;
		bitm = icon;
		fixedHeight = iconHeight;
		this.uuid = uuid;
		this.showTextInGrid = showTextInGrid;
		isFolder = isfolder;
		this.backColour = backColour;
		this.line2Colour = line2Colour;
		this.bitmUUID = bitmUUID;
		this.date = ldate;
	}
	@Override
	public int getBackgroundColour()
	{
		return backColour;
	}
	@Override
	public int Line2Colour()
	{
		return line2Colour;
	}
	public boolean isFolder()
	{
		return isFolder;
	}
	@Override
	public boolean showText(boolean inGrid)
	{
		// In a grid, text shows only while showTextInGrid holds, and setBitmap turns that off;
		// lists always show text.
		if (inGrid)
			return showTextInGrid;
		else
			return true;
	}
	
	public boolean isUUID(byte[] byteUuid)
	{
		return Utils.compareUUID(byteUuid, uuid);
	}
	public void setBitmap(byte[] bitmapUuid)
	{
		showTextInGrid = false;
		bitmUUID = bitmapUuid;
	}
	@Override
	public boolean hasSubText()
	{
		return true;
	}
	@Override
	public String subText2()
	{
		return text3;
	}
	@Override
	public String subText()
	{
		return text2;
	}
	@Override
	public String viewString(PeerEngine pe)
	{
		return text1;
	}
	public String toString()
	{
		return text1;
	}
	@Override
	public String verboseString()
	{
		return text1;
	}
	public String toStringShort()
	{
		return text1;
	}
	@Override
	public Bitmap viewBitmap(boolean forList)
	{
		Bitmap b;
		if (bitmUUID != null)
		{
			// A null result from the loader falls through to the icon given at construction.
			b = (BitmapLoader.getBitmapFromFile(MyFile.objectName(uuid), 3));
			if (b != null)
				return b;
		}
		return bitm;
	}
	@Override
	public Rect drawBitmap(PeerEngine pe, boolean forList, Canvas canvas, Paint paint, int x, int y, int width, int height, boolean selected2, boolean highlight, boolean inGrid)
	{
		Bitmap bitm1 = viewBitmap(forList);
		// Default size reported back: 54 wide and 20 less than the cell height, so a cell 80 high
		// gives 60. A drawn selection frame replaces reth with its own height.
		int retw = 54;
		int reth = height - 20;
		if (selected2)
		{
			Bitmap bArrow = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png", true);
			if (bArrow != null)
			{
				// Centring example: a 100-wide cell and an 80-wide frame give ox = 10.
				int ox = (width - bArrow.getWidth())/2;
				reth = bArrow.getHeight();
				int oy = (height - reth)/2;						
				canvas.drawBitmap(bArrow, x+ox, y+oy, paint);
			}
		}
		
		if (bitm1 != null)
		{
			// Both rects end one pixel short, so the whole bitmap is stretched to fill the cell.
			Rect src = new Rect(0, 0, bitm1.getWidth()-1, bitm1.getHeight()-1);
			Rect dest = new Rect(x, y, x+width-1, y+height-1);
			canvas.drawBitmap(bitm1, src, dest, paint);
		}
		return new Rect(0, 0, retw, reth);
	}
	@Override
	public Rect drawBitmap(PeerEngine pe, Bitmap bitm1, Canvas canvas, Paint paint, int x, int y, int width, int height, boolean selected2, boolean highlight, boolean inGrid)
	{
		int retw = 54;
		int reth = height - 20;
		if (selected2)
		{
			Bitmap bArrow = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png", true);
			if (bArrow != null)
			{
				int ox = (width - bArrow.getWidth())/2;
				reth = bArrow.getHeight();
				int oy = (height - reth)/2;						
				canvas.drawBitmap(bArrow, x+ox, y+oy, paint);
			}
		}
		if (bitm1 != null)
		{
			if (!showText(inGrid))
			{
				Rect src = new Rect(0, 0, bitm1.getWidth()-1, bitm1.getHeight()-1);
				Rect dest = new Rect(x, y, x+width-1, y+height-1);
				canvas.drawBitmap(bitm1, src, dest, paint);
			} 
			else
			{
				// A width of -1 leaves x unchanged; otherwise the bitmap is centred horizontally.
				// It is always centred vertically, and retw becomes its width.
				if (width != -1)
					x += (width-bitm1.getWidth())/2;
				retw = bitm1.getWidth();
				int halfh = (height-bitm1.getHeight())/2;						
				canvas.drawBitmap(bitm1, x, halfh+y, paint);
			}
		}
		return new Rect(0, 0, retw, reth);
	}
	@Override
	public long getGroup()
	{
		// Rows are grouped by their date value.
		return date;
	}
	@Override
	public boolean isSelectable()
	{
		return true;
	}
}
