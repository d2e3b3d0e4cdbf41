/*
 * Draws two lines of text: a larger first line in the player text colour and a smaller second line
 * in DIALOG_BLUE. Height is either fixed by the caller or the sum of both font spacings plus
 * padding, and an exact height from the parent overrides both. Width is whatever size the parent
 * offers.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import gr.RaldeBex.ZenvodorApp;

public class TwoTextView extends View
{
	
	private static final int 	START_X = 4;
	private static final int 	PADDING_Y = 4;
	
	int					fixedHeight;
	Paint				paint;
	String				text1;
	String				text2;
	
	public TwoTextView(Context context,String text1,String text2,int myHeight)
	{
		super(context);
		this.fixedHeight = myHeight;
		this.text1 = text1;
		this.text2 = text2;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(PPMediaPlayer.TEXT_COLOUR);
	}
	
	public void setText(String text1,String text2)
	{
		this.text1 = text1;
		this.text2 = text2;
		// postInvalidate asks for a redraw without having to be on the UI thread.
		postInvalidate();
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
	{
		int mHeight = measureHeight(heightMeasureSpec);
		int mWidth = measureWidth(widthMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);
	}
	
	
	int measureHeight(int measureSpec)
	{
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		int pos;
		
		// -1 means compute: spacings of 20 and 16 give 20 + 4 + 16 = 40.
		if (fixedHeight != -1)
		{
			pos = fixedHeight;
		}
		else
		{
			paint.setTextSize(ZenvodorApp.getFontSize(15));
		
			pos = (int)paint.getFontSpacing();
			pos += PADDING_Y;
		
			paint.setTextSize(ZenvodorApp.getFontSize(12));
			pos += (int)paint.getFontSpacing();
		}
		
		if (specMode == View.MeasureSpec.EXACTLY)
		{
			pos = specSize;
		}
		
		return pos;
	}
	
	int measureWidth(int measureSpec)
	{
		@SuppressWarnings("unused")
		int specMode = View.MeasureSpec.getMode(measureSpec);
		int specSize = View.MeasureSpec.getSize(measureSpec);
		
		// Returns the spec size whatever the mode.
		return specSize;
	}
	
	
	@Override
	protected void onDraw(Canvas canvas)
	{
		@SuppressWarnings("unused")
		int width = getMeasuredWidth();
		@SuppressWarnings("unused")
		int height = getMeasuredHeight();
		
		super.onDraw(canvas);
		int pos = 0;
		// Resets the colour, because the second line of the previous draw left the paint blue.
		paint.setColor(PPMediaPlayer.TEXT_COLOUR);
		
		paint.setTextSize(ZenvodorApp.getFontSize(15));
		
		// ascent is negative, so the baseline sits far enough down for the top of the text to
		// touch pos.
		canvas.drawText(text1, START_X, pos - paint.ascent(), paint);
		// The second line starts one spacing lower, without the PADDING_Y that measureHeight adds.
		pos += (int)paint.getFontSpacing();
		
		paint.setTextSize(ZenvodorApp.getFontSize(12));
		paint.setColor(MediaPlayerApp.DIALOG_BLUE);
		canvas.drawText(text2, START_X, pos - paint.ascent(), paint);
		
	}
}
