/*
 * Draws one line of text with a single anti-aliased Paint, sizing itself to the font spacing plus
 * optional vertical padding, and to whatever width the parent offers. Every constructor funnels
 * into doInit, which fixes the padding, text and paint. Measuring the width also shortens the
 * stored text from the middle until it fits. Drawing splits the text at the first tab into two
 * half-width columns, each clipped to its own column. setText swaps the text and posts a redraw.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.view.View;

import gr.RaldeBex.ZenvodorApp;

public class MyTextView extends View {
		
	public static final int SMALL_TEXT_SIZE = 12;
	public static final int DEFAULT_TEXT_SIZE = 18;
    public static final int MEDIUM_TEXT_SIZE = 15;
	public static final int LARGE_TEXT_SIZE = 20;
	
	private static final int PADDING_X = 4;
	/**
	 * Per instance, not a constant: doInit sets it to 10 or 0. It is added to the measured height,
	 * and half of it sits above the text.
	 */
	private int PADDING_Y = 10;
	
	
	String text;  // internal rep is a string ...
	Paint paint;   // The paint we use to draw the text with ...
	private int color;
	

	public MyTextView(Context context) {
		super(context);
		doInit("",DEFAULT_TEXT_SIZE,PPMediaPlayer.TEXT_COLOUR,true);
		
	}
	public MyTextView(Context context,String text)
	{
		super(context);
		doInit(text,DEFAULT_TEXT_SIZE,PPMediaPlayer.TEXT_COLOUR,true);
	}
	public MyTextView(Context context,String text,int size)
	{
		super(context);
		doInit(text,size,PPMediaPlayer.TEXT_COLOUR,true);
	}
	public MyTextView(Context context,String text,int size,int color)
	{
		super(context);
		doInit(text,size,color,true);
	}
	public MyTextView(Context context,String text,int size,int color,boolean pady)
	{
		super(context);
		doInit(text,size,color,pady);
	}
	public MyTextView(Context context,String text,int size,boolean pady)
	{
		super(context);
		doInit(text,size,PPMediaPlayer.TEXT_COLOUR,pady);
	}
	/**
	 * A null text becomes the empty string, so measureText, substring and indexOf never see null.
	 */
	private void doInit(String text,int size, int color,boolean pady)
	{
		if (pady)
			PADDING_Y = 10;
		else
			PADDING_Y = 0;
		this.text = text;
		if (text == null) this.text = "";
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		// The size is passed through ZenvodorApp.getFontSize before it is used.
		paint.setTextSize(ZenvodorApp.getFontSize(size));
		paint.setColor(color);
	}
	public void setText(String str)
	{
		text = str;
		if (text == null) text = "";
		postInvalidate();
	}
	public String toString()
	{
		return text;
	}

	
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {

		int mHeight = measureHeight(hMeasureSpec);
		int mWidth = measureWidth(wMeasureSpec);

		setMeasuredDimension(mWidth, mHeight);
	}


	/**
	 * The natural height is the font spacing plus PADDING_Y, for example 21 + 10 = 31 when padded.
	 * Only EXACTLY overrides it, so under AT_MOST the natural height is kept even if it exceeds
	 * the bound.
	 */
	int measureHeight(int hMeasureSpec) {
	    int specMode = MeasureSpec.getMode(hMeasureSpec);
	    int specSize = MeasureSpec.getSize(hMeasureSpec);
	 
	    int height = (int) paint.getFontSpacing()+PADDING_Y;
	 
	    if (specMode == MeasureSpec.EXACTLY) {
	        // We were told how big to be
	        height = specSize;
	    }
	 
	    return height;
	}
	/**
	 * The width is always the spec size, whatever the mode, so UNSPECIFIED can give 0. Clipping
	 * the text to that width happens here as a side effect of measuring.
	 */
	int measureWidth(int hMeasureSpec)
	{
		    MeasureSpec.getMode(hMeasureSpec);
		    int specSize = MeasureSpec.getSize(hMeasureSpec);

		    clipText(specSize);

		    return specSize;
	}
	
	
	// Shortens the text from the middle, replacing the removed part with "..", until it fits the width
	private void clipText(int width) {
		int tw = (int)paint.measureText(text);
		if (tw > width)
		{
			// Starting from the middle, each pass widens the removed span by one char on each
			// side. For "abcdefgh", min and max start at 4, then give "abc..fgh", then "ab..gh",
			// down to ".." when min reaches 0. The result can therefore still be wider than the
			// width.
			int min = text.length()/2;
			int max = min;
			String attempt = text;
			while (tw > width && min > 0 && max < text.length())
			{
				min--;
				max++;
				// take chars from ends ...
				attempt = text.substring(0,min)+".."+text.substring(max);
				tw = (int)paint.measureText(attempt);
			}
			// This replaces the stored text itself, so toString and onDraw return the shortened
			// form, and later measures clip from it rather than from the full text.
			this.text = attempt;
		}
	
	}
	

	protected void onDraw(Canvas canvas) {

		 //we know we have enough space ...
		 int w = this.getMeasuredWidth();
		 getMeasuredHeight();
		 super.onDraw(canvas);

		 // ascent() is negative, so subtracting it lowers the baseline by the glyph height above
		 // the baseline, plus half the padding on top.
		 int y = (PADDING_Y/2) - (int)paint.ascent();
		 int x = PADDING_X;

		 // Only the first tab splits the text; any later tabs stay inside the second column's
		 // string.
		 int tindex = text.indexOf('\t');
		 if (tindex == -1)
			 canvas.drawText(text,x, y, paint);
		 else
		 {
			 String text2 = text.substring(tindex+1);
			 String text1 = text.substring(0,tindex);
			 // Example: w = 200 gives (200 - 8 - 4) / 2 = 94, so the left column starts at x = 4
			 // and the right one at 200 - 94 - 4 = 102.
			 int twoColumnWidth = (w-8-PADDING_X)/2;
			 
			 drawText(canvas, text1, PADDING_X, y, twoColumnWidth, paint);
			 drawText(canvas, text2, w-twoColumnWidth-PADDING_X, y, twoColumnWidth, paint);
		 }

	}
	
	/**
	 * we try to clip text for speed rather for fancy looks
	 * @param canvas
	 * @param text
	 * @param x
	 * @param y
	 * @param width
	 * @param ourPaint
	 */
	public static void drawText(Canvas canvas, String text, int x, int y,int width, Paint ourPaint)
	{
		 // The current clip is saved so the column clip can be undone. The new clip keeps its
		 // vertical extent and narrows horizontally to x..x+width-1.
		 Rect clip = canvas.getClipBounds();
		 Rect clip2 = new Rect();
		 clip2.left = x;
		 clip2.right = x+width-1;
		 clip2.top = clip.top;
		 clip2.bottom = clip.bottom;
		 canvas.clipRect(clip2, Region.Op.REPLACE);
		 canvas.drawText(text, x, y, ourPaint);
		 // This restores the saved bounds rectangle, so the next column or row is not cut to this
		 // column's clip.
		 canvas.clipRect(clip, Region.Op.REPLACE);
	}
	

}
