/*
 * Draws one row of the side menu: an optional green selection bar at the left edge, an optional
 * arrow at the right, a numeric badge when the value is non-zero, an optional icon, and a label
 * that wraps to a second line at a separator. onMeasure sizes the row from the font, icon and
 * padding unless a fixed height or an exact spec overrides it. The three constructors differ in
 * colours, font size, vertical padding and whether an arrow is kept.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

public class SideListView extends View
{
	  String text;
	  Bitmap bimap;
	  Paint paint;
	  Bitmap arrow;
	  int value;
	  int alertColour;
	  /**
	   * -1 means the height is measured from the content; any other value is used as the height.
	   */
	  int fixedHeight;
	  /**
	   * When true, a non-exact width spec takes the full spec size instead of the content width.
	   */
	  boolean fullWidth;
	  boolean selected;
	  int paddingY;
	  /**
	   * When true, the icon's pixel size is passed through getScaledValue for layout and drawing.
	   */
	  boolean fromResource;
	  
	  
      private  static final int START_X = 10;
      private static final int PADDING_Y_DEFAULT = 8;
      private static final int PADDING_X = 8;
      
      private static final int BAR_WIDTH = 5;

      
      
	public SideListView(Context c,String t,Bitmap b,
			              int fh,Bitmap arow,boolean fromRes,int v,int ac)
	{
		super(c);
		setBackground(ZenvodorApp.BACKGROUND_COLOUR);
		fromResource = fromRes;
	    fixedHeight = fh;
		fullWidth = true;
		paddingY = ZenvodorApp.getScaledValue(PADDING_Y_DEFAULT);
		text = t;
		bimap = b;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ZenvodorApp.TEXT_COLOUR);
		paint.setTextSize(ZenvodorApp.getFontSize(14));
		arrow = arow;
		value = v;
		alertColour = ac;
	}
	
	private void setBackground(int bc)
	{
		Drawable d = ZenvodorApp.constructBackgroundDrawables(bc);
		setBackgroundDrawable(d);	
	}

	public void setTextSize(float size)
	{
		paint.setTextSize(ZenvodorApp.getFontSize((int)size));
	}
	
	public void setTextColor(int color)
	{
		paint.setColor(color);
	}
	public void setValue(int v)
	{
		value = v;
	}
	
	public SideListView(Context c,String t,Bitmap b,
            int fh,Bitmap arow,boolean fromRes,int bc,int fc,int v,int ac,boolean sel)
	{
		super(c);
		setBackground(bc);
		fromResource = fromRes;
	    fixedHeight = fh;
		fullWidth = true;
		paddingY = ZenvodorApp.getScaledValue(PADDING_Y_DEFAULT);
		text = t;
		bimap = b;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(fc);
		paint.setStyle(Paint.Style.FILL);
		paint.setTextSize(ZenvodorApp.getFontSize(16));
		selected = sel;
		arrow = arow;
		value = v;
		alertColour = ac;
	}
	
	/**
	 * Uses no vertical padding, no arrow and a fullWidth chosen by the caller.
	 */
	public SideListView(Context c,String t,Bitmap b,
			              int fh,boolean fw,boolean fromres,int v,int ac)
	{
		super(c);
		setBackground(ZenvodorApp.BACKGROUND_COLOUR);
		fromResource = fromres;
		fixedHeight = fh;
		fullWidth = fw;
		paddingY = 0;
		text = t;
		bimap = b;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ZenvodorApp.TEXT_COLOUR);
		paint.setTextSize(ZenvodorApp.getFontSize(16));
		arrow = null;
		value = v;
		alertColour = ac;
	}
	
	public void setTextAndIcon(String t,Bitmap b,Bitmap arow,boolean fromres,int v,int ac)
	{
		setTextAndIcon(t,b,arow,fromres,ZenvodorApp.BACKGROUND_COLOUR,v,ac,false);
	}
	/**
	 * Only triggers a redraw. A change that alters the height needs requestLayout from the caller,
	 * as SideListViewObject.fillInView does.
	 */
	public void setTextAndIcon(String t,Bitmap b,Bitmap arow,boolean fromres,int bc,int v,int ac,boolean sel)
	{
		setBackground(bc);
		fromResource = fromres;
		bimap = b;
		text = t;
		value = v;
		alertColour = ac;
		arrow = arow;
		selected = sel;
		postInvalidate();
	}


	protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		int mHeight = measureHeight(hMeasureSpec);
		int mWidth = measureWidth(wMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}
	
	int measureHeight(int hMeasureSpec)
	{
		int specMode = MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);
		
		// Height is the larger of the font spacing and the icon, plus padding; with spacing 20, a
		// 32-pixel icon and padding 8 it is 40. A fixed height then replaces this, and an EXACTLY
		// spec overrides both.
		int height =  (int) paint.getFontSpacing();
		if (bimap != null)
		{
			int bmaph = getBitmapHeight();
			if (bmaph > height)
				height = bmaph;
		}
		height += paddingY;
		if (fixedHeight != -1)
		    height = fixedHeight;
		
		if (specMode == MeasureSpec.EXACTLY)
		{
			height = specSize;
		}
		return height;
	}
	int measureWidth(int hMeasureSpec)
	{
		int specMode = MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);
		
		int width;
				
		// The content width adds the unscaled START_X and PADDING_X, plus a scaled gap before the
		// icon.
		if (specMode != MeasureSpec.EXACTLY)
		{			
			if (fullWidth)
			    width = specSize;
			else
			{
				width = (int)paint.measureText(text);
				width += PADDING_X;
				width += START_X;
				if (bimap != null)
				{
					width += ZenvodorApp.getScaledValue(PADDING_X);
					width += getBitmapWidth();
				}
			}
		}
		else
		   width = specSize;
		return width;
	}
	protected void onDraw(Canvas c)
	{
	   int width = getMeasuredWidth();
       int height = getMeasuredHeight();
		super.onDraw(c);
		// w is the right limit for the badge. It moves left to the arrow's x when an arrow is
		// drawn, so the badge sits beside the arrow.
		int w = width;
		if (selected)
		{
			// The paint colour is saved and restored so the text keeps its colour after the bar is
			// drawn.
			int fc = paint.getColor();
			paint.setColor(0xff509e2f);
			c.drawRect(0,0,ZenvodorApp.getPixels(getContext(),BAR_WIDTH) -1,height -1,paint);
			paint.setColor(fc);
		}
		   if (arrow != null)
		   {
			   int ah = arrow.getHeight();
			   int y = (height - ah) /2;
			   int x = width  - (arrow.getWidth() + 4);
			   w = x;
			  c.drawBitmap(arrow,x,y,paint);
		   }
		   if (value != 0)
		   {
			   int ah = ZenvodorScreen.getSideBadgeHeight(alertColour);
			   int y = (height - ah) /2;
			   // The badge starts ALERT_WIDE_WIDTH plus PADDING_X to the left of w and is centred
			   // vertically.
			   int xx = (w)  -(ZenvodorScreen.ALERT_WIDE_WIDTH + PADDING_X);			   
             ZenvodorScreen.drawSideBadgeXY(c,xx,y,alertColour,value);
		   }
		   int i = (int)paint.measureText(text);
		   // Without an icon the text starts at the scaled START_X. With an icon, the icon is
		   // centred vertically there and the text starts a scaled gap after its width.
		   if (bimap == null)
		     drawText(text,	ZenvodorApp.getScaledValue(START_X),width - ZenvodorApp.getScaledValue(START_X),c);
		   else
		   {
			   int y = (height - getBitmapHeight()) / 2;
			   c.drawBitmap(bimap,ZenvodorApp.getScaledValue(START_X), y, paint);
			   int x = ZenvodorApp.getScaledValue(START_X + PADDING_X) + getBitmapWidth();
		       drawText(text,x,(width - x),c);
		   }
	}
	
	// draws the text, split over two lines when it does not fit
	void drawText(String text,int x,int width,Canvas c)
	{

       int th = (int)paint.getFontSpacing();
	   int height = getMeasuredHeight();	 
	   String text2;
	   int index = breakText(text,width);
	   if (index == -1)
	       text2 = null;
	   else
	   {
		  // A break at a space drops the space; any other separator begins the second line, so
		  // "my_photo.jpg" split at the dot gives "my_photo" and ".jpg".
		  if (text.charAt(index) == ' ')
		      text2 = text.substring(index +1);
		  else
		      text2 = text.substring(index);
		  text = text.substring(0,index);
	   	  th *= 2;
	   }
	   // th is one or two line heights, so the text block is centred vertically. Subtracting the
	   // negative ascent moves y down to the baseline.
	   int y = (height -th)/2 - (int)paint.ascent();
	   c.drawText(text,x,y,paint);	
	   if (text2 != null)
	       c.drawText(text2,x,y + paint.getFontSpacing(),paint);	
	}
	   
	// last separator position before the text overflows width, or -1 if it fits
	int breakText(String text,int width)
	{
		int x = 0;
		int end = text.length();
		int fw = 0;
		int index = -1;
		// Each prefix [0, x) is measured, and the scan stops at the first prefix that exceeds
		// width. A separator at x is kept as a candidate, so the last one found before the
		// overflow wins, and position 0 is never chosen.
		for (x = 1;x < text.length();x++)
		{
	       fw = (int)paint.measureText(text,0,x);
		   if (fw > width)
			   break;
	       char c = text.charAt(x);
		   if ((c == '.') || (c == ' ') || (c == '_') || (c == '-'))
			   index = x;
		}
		// When the whole text fits, no break is needed. Overflowing text with no separator also
		// gives -1 and stays on one line.
		if ((int)paint.measureText(text) <= width)
			index = -1;
		return index;
	}
	
	
	/**
	 * Callers check bimap for null before calling.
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
	
}
