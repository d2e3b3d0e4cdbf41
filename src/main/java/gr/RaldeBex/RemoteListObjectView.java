package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Custom-drawn row. It asks the browser's isGrid() on every measure and draw. In grid mode it
 * shows an icon above centred text. In list mode it shows an optional icon, up to three text lines
 * and an optional arrow on the right.
 */
public class RemoteListObjectView
extends View
{
	RemoteDiskBrowserInterface rbrowser;
	public static int GRID_HEIGHT = 65;
	public static int LIST_HEIGHT = 64;
	private static final int PADDING_Y_DEFAULT = 8;
	private static final int START_X = 4;
	private static final int PADDING_X = 4;
	String text1;
	String text2;
	String text3;
	Bitmap bimap;
	Paint spaint;
	Paint paint;
	Bitmap arrow;
	int paddingY;

	boolean fromResource;
	boolean fullWidth;

	int fixedHeight;

	public RemoteListObjectView(RemoteDiskBrowserInterface browser, Context context, String newText1, String newText2, String newText3, Bitmap newImage, int newFixedHeight, int arow, boolean fromRes)
	{
		super(context);

		rbrowser = browser;

		setBackground(ZenvodorApp.BACKGROUND_COLOUR);

		fromResource = fromRes;
		fixedHeight = newFixedHeight;
		fullWidth = true;
		paddingY = ZenvodorApp.getScaledValue(PADDING_Y_DEFAULT);

		text1 = newText1;
		bimap = newImage;
		text2 = newText2;
		text3 = newText3;

		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ZenvodorApp.TEXT_COLOUR);
		paint.setTextSize(ZenvodorApp.getFontSize(16));  // Default

		// The browser supplies the shared small paint. Without a browser, a local paint at font
		// size 12 is built.
		if (rbrowser != null)
			spaint = rbrowser.getSmallPaint();
		else
		{
			spaint = new Paint(Paint.ANTI_ALIAS_FLAG);
			spaint.setColor(ZenvodorApp.TEXT_COLOUR);
			spaint.setTextSize(ZenvodorApp.getFontSize(12));
		}

		// arow is a drawable resource id; 0 means no arrow.
		if (arow != 0)
			arrow = BitmapLoader.getBitmapFromResource(arow);
		else
			arrow = null;
	}

	private void setBackground(int bc)
	{
		Drawable bg = ZenvodorApp.constructBackgroundDrawables(bc);
		setBackgroundDrawable(bg);
	}

	public void setTextSize(float size)
	{
		paint.setTextSize(ZenvodorApp.getFontSize((int)size));
	}


	public void setTextColor(int color)
	{
		paint.setColor(color);
	}

	public void setTextAndIcon(RemoteDiskBrowserInterface browser, String i1, String i2, String i3, Bitmap input, int ar, boolean fromres)
	{
		setTextAndIcon(browser, i1, i2, i3, input, ar, fromres, ZenvodorApp.BACKGROUND_COLOUR);
	}

	public void setTextAndIcon(RemoteDiskBrowserInterface browser, String i1, String i2, String i3, Bitmap input, int arow, boolean fromres, int bc)
	{
		rbrowser = browser;

		setBackground(bc);

		fromResource = fromres;
		bimap = input;
		text1 = i1;
		text2 = i2;
		text3 = i3;

		if (arow != 0)
			arrow = BitmapLoader.getBitmapFromResource(arow);
		else
			arrow = null;

		postInvalidate();
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		int mHeight = measureHeight(hMeasureSpec);
		int mWidth = measureWidth(wMeasureSpec);

		setMeasuredDimension(mWidth, mHeight);
	}

	/**
	 * Height depends only on the mode constant times the display scale. For example, GRID_HEIGHT
	 * 65 at scale 2.0 gives 130 px.
	 */
	int measureHeight(int hMeasureSpec)
	{
		int result;
		int specMode = MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);

		if (isGrid())
		{
			result = (int)(GRID_HEIGHT * ZenvodorApp.getDisplayScale());
		}
		else
		{
			result = (int)(LIST_HEIGHT * ZenvodorApp.getDisplayScale());
		}
		return result;
	}

	int measureWidth(int hMeasureSpec)
	{
		int result;
		int specMode = MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);

		// With fullWidth the row takes all the width offered. Otherwise it sizes to text1 plus
		// padding, and adds the icon width when there is one.
		if (specMode != MeasureSpec.EXACTLY)
		{
			if (fullWidth)
			{
				result = specSize;
			}
			else
			{
				result = (int) paint.measureText(text1) + START_X + PADDING_X;
				if (bimap != null)
				{
					result += ZenvodorApp.getScaledValue(PADDING_X) + getBitmapWidth();
				}
			}
		}
		else
		{
			result = specSize;
		}

		return result;
	}

	@Override
	protected void onDraw(Canvas c)
	{
		if (isGrid())
			drawGrid(c);
		else
			drawList(c);
	}

	protected void drawGrid(Canvas c)
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		// Grid mode expects an icon, because bimap is read here. The icon is centred horizontally
		// at the top.
		int x = (width-bimap.getWidth())/2;
		int y = 0;

		c.drawBitmap(bimap, x, y, paint);

		y += getBitmapHeight();

		if (text1 != null)
		{
			// Make sure we have enough y-space
			if (y + spaint.getFontSpacing() < height)
			{
				String t1 = text1;
				String t2 = null;
				// Splits text1 into two lines at the last separator that still fits in width. The
				// second line is not broken again.
				int s = breakText(t1, width, spaint);
				if ( s!=-1 )
				{
					// A space at the break is dropped. A '.', '_' or '-' starts the second line
					// instead.
					if (t1.charAt(s) == ' ')
						t2 = t1.substring(s + 1);
					else
						t2 = t1.substring(s);

					t1 = t1.substring(0,s);
				}
				if (spaint == null)
					spaint = paint;

				drawCentredText(c, spaint, t1, 0, y, width);
				if (t2 != null)
				{
					drawCentredText(c, spaint, t2, 0, (int)(y + spaint.getFontSpacing()), width);
				}
			}
		}
	}

	public static void drawCentredText(Canvas c, Paint p, String text, int x, int y, int width)
	{
		int tw = (int)p.measureText(text);
		// ascent() is negative, so subtracting it moves y from the top of the line to the
		// baseline. For example, y 40 with ascent -12 gives baseline 52.
		int ty = y - ((int) p.ascent());
		c.drawText(text, x + (width - tw) / 2, ty, p);
	}

	protected void drawList(Canvas c)
	{
		int width = getMeasuredWidth();
		int height = getMeasuredHeight();

		super.onDraw(c);

		// aw is the right edge left for text. An arrow moves it to the arrow's left x.
		int aw = width;
		if (arrow != null)
		{
			int ah = ZenvodorApp.getScaledValue(arrow.getHeight());
			int y = (height-ah)/2;
			int x = width - ZenvodorApp.getScaledValue(arrow.getWidth()+PADDING_X);
			aw = x;
			c.drawBitmap(arrow, x, y, paint);
		}

		int fw1 = (int)paint.measureText(text1);
		int fh1 = (int)paint.getFontSpacing();
		int fh2 = (int)spaint.getFontSpacing();
		if (bimap == null)
		{
			int ty = getTextY();
			drawText(text1, ZenvodorApp.getScaledValue(PADDING_X), ty, aw - ZenvodorApp.getScaledValue(PADDING_X), c, paint);
			ty += fh1;

			if (text2!=null)
			{
				drawText(text2, ZenvodorApp.getScaledValue(PADDING_X), ty, aw - ZenvodorApp.getScaledValue(PADDING_X), c, spaint);
				ty += fh2;
			}

			if (text3!=null)
			{
				drawText(text3, ZenvodorApp.getScaledValue(PADDING_X), ty, aw - ZenvodorApp.getScaledValue(PADDING_X), c, spaint);
			}
		}
		else
		{
			int y = (height - getBitmapHeight()) / 2;
			c.drawBitmap(bimap, ZenvodorApp.getScaledValue(PADDING_X), y, paint);

			// Text starts after a fixed 60-unit icon column plus 4 and PADDING_X, all scaled,
			// whatever the real bitmap width.
			int x = ZenvodorApp.getScaledValue(4 + PADDING_X + 60);
			int ty = getTextY();
			drawText(text1, x, ty, aw - x, c, paint);
			ty += fh1;

			if (text2!=null)
			{
				drawText(text2, x, ty, aw - x, c, spaint);
				ty += fh2;
			}

			if (text3!=null)
			{
				drawText(text3, x, ty, aw - x, c, spaint);
			}
		}
	}

	/**
	 * Returns the top y that centres the text block vertically. The block is one large line plus
	 * one small line for each of text2 and text3. For example, height 64, spacings 20 and 15, both
	 * present: th is 50, so this returns 7.
	 */
	int getTextY()
	{
		int th = (int)paint.getFontSpacing();
		int fh2 = (int)spaint.getFontSpacing();
		if (text2 != null)
		{
			th += fh2;
		}
		if (text3 != null)
		{
			th += fh2;
		}

		int height = getMeasuredHeight();
		return (height-th)/2;
	}

	/**
	 * Draws a single line: the text up to the break point, or all of it when no break is needed.
	 */
	void drawText(String text, int x, int y, int width, Canvas c, Paint paint)
	{
		int s = breakText(text, width, paint);
		if ( s!=-1 )
		{
			String t2;
			if (text.charAt(s) == ' ')
				t2 = text.substring(s + 1);
			else
				t2 = text.substring(s);

			text = text.substring(0,s);
		}
		c.drawText(text, x, y - ((int) paint.ascent()), paint);
	}

	/**
	 * Returns the index of the last '.', ' ', '_' or '-' whose preceding prefix fits in width.
	 * Returns -1 when the text fits, when nothing fits, or for text of length 0 or 1.
	 */
	int breakText(String text, int width, Paint paint)
	{
		int s = -1;
		int fw = 0;
		int len = text.length();
		for (int i = 1; i < text.length(); i++)
		{
			fw = (int)paint.measureText(text, 0, i);
			if (fw > width)
				break;  // No space

			char c = text.charAt(i);
			if (c == '.' || c == ' ' || c == '_' || c == '-')
				s = i;
		}

		// Whole text fits, so no break is needed
		if ((int)paint.measureText(text) <= width)
			s = -1;

		return s;
	}

	/**
	 * Resource bitmaps are scaled by the app scale; others are used at their pixel size.
	 */
	int getBitmapHeight()
	{
		int h = bimap.getHeight();

		if (fromResource)
			h = ZenvodorApp.getScaledValue(h);

		return h;
	}

	int getBitmapWidth()
	{
		int w = bimap.getWidth();

		if (fromResource)
			w = ZenvodorApp.getScaledValue(w);

		return w;
	}

	/**
	 * Without a browser the view always draws as a list.
	 */
	private boolean isGrid()
	{
		if (rbrowser != null)
			return rbrowser.isGrid();
		else
			return false;
	}

}
