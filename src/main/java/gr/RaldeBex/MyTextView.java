package gr.RaldeBex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.Typeface;
import android.view.View;
import android.widget.TextView;

/**
 * 
 * A view that draws a single line of text onto the canvas.
 * 
 * A tab breaks the line in two pieces, each drawn in its own column
 * clipped to half of the available width.
 * 
 */
public class MyTextView extends View {

	/**
	 * Added to the font spacing to give the view height.
	 */
	private final static int PADDING_Y = 10;

	private final static int PADDING_X = 4;
	
	public final static int DEFAULT_TEXT_SIZE=18;
	
	public final static int LARGE_TEXT_SIZE  =20;
	
	public final static int MEDIUM_TEXT_SIZE=15;
	
	public final static int TITLE_TEXT_SIZE =22;
	
	public final static int SMALL_TEXT_SIZE =12;
	
	/**
	 * A Paint object used to measure and draw the text onto the canvas
	 */
	Paint paint;

	/**
	 * The current text string to display and measure
	 */
	String text;

	private 	int color;

	public MyTextView(Context c){
		super(c);
		doInit("",DEFAULT_TEXT_SIZE,ZenvodorApp.TEXT_COLOUR);
	}

	public MyTextView(Context c, String t){
		super(c);
		doInit(t,DEFAULT_TEXT_SIZE,ZenvodorApp.TEXT_COLOUR);
	}

	public MyTextView(Context c, String t, int size){
		super(c);
		doInit(t,size,ZenvodorApp.TEXT_COLOUR);
	}

	public MyTextView(Context c, String t, int size, int color){
		super(c);
		doInit(t,size,color);
	}

	private void doInit(String t, int size, int color){
		text = t;
		paint = new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setTextSize(ZenvodorApp.getFontSize(size));
		paint.setColor(color);
	}

	public void setText(String t){
		text = t;
		// Redraws without re-measuring, because the height depends only on the font.
		postInvalidate();
	}
	/**
	 * 
	 * Calls the functions measureHeight and measureWidth with the measure spec
	 * sent from the parent view.
	 * 
	 */
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {

		int mHeight = measureHeight(hMeasureSpec);
		int mWidth = measureWidth(wMeasureSpec);
		setMeasuredDimension(mWidth, mHeight);

	}

	/**
	 * Measures the height of this view, by reading the height set by the parent
	 * view if the parent view has set a definite height. If the parent does not
	 * specify a fixed height for this view, then the needed height is returned.
	 */
	int measureHeight(int hMeasureSpec) {

		int specMode = MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);

		// For example, a font spacing of 21.4 gives 21 + 10 = 31. An AT_MOST limit is not applied.
		int height = (int)paint.getFontSpacing()+PADDING_Y;

		if (specMode == MeasureSpec.EXACTLY) {
			// The parent has determined an exact size for the child.
			height = specSize;
		}
		return height;
	}

	/**
	 * Measures the width of this view, always using the size given by the
	 * parent view's measure spec.
	 */
	int measureWidth(int hMeasureSpec) {

		MeasureSpec.getMode(hMeasureSpec);
		int specSize = MeasureSpec.getSize(hMeasureSpec);
		// Takes the spec size in every mode. Under UNSPECIFIED this may be 0.
		return specSize;
	}

	/**
	 * 
	 * Draw the text to the canvas, offset by the horizontal padding.
	 * 
	 * If the text contains a tab, the parts before and after it are drawn
	 * in two clipped columns.
	 * 
	 */
	protected void onDraw(Canvas c) {
		int displayWidth = getMeasuredWidth();
		getMeasuredHeight();
		super.onDraw(c);
	
		// Ascent is negative, so an ascent of -17 puts the baseline at y = 22. The glyph tops then
		// sit 5 px below the top of the view.
		int y =  5 - (int) paint.ascent();

		// Only the first tab splits the text. Later tabs stay in the second column.
		int tindex = text.indexOf('\t');

		if (tindex == -1)
			c.drawText(text, PADDING_X, y, paint);
		else {
			String text2 = text.substring(tindex + 1);
			String text1 = text.substring(0, tindex);

			// For a width of 300 the column width is (300 - 8 - 4) / 2 = 144. The columns span x
			// 4..147 and 152..295, leaving a 4 px gap.
			int twoColumnWidth = (displayWidth-PADDING_X*2-PADDING_X)/2;
			
			drawText(c, text1, PADDING_X, y,
					twoColumnWidth, paint);

			drawText(c, text2, (displayWidth-twoColumnWidth-PADDING_X), y, 
					 twoColumnWidth, paint);
		}


	}

	public static void drawText(Canvas c, String text, int x, int y, int width,
			Paint ourPaint) {

		// Narrows the clip horizontally to the column and keeps the current vertical clip.
		Rect clip =  c.getClipBounds();
		Rect clip2 = new Rect();
		clip2.left = x;
		clip2.right = x + width - 1;
		clip2.top = clip.top;
		clip2.bottom = clip.bottom;

		c.clipRect(clip2, Region.Op.REPLACE);

		c.drawText(text, x, y, ourPaint);
		
		// Restores the previous clip so later drawing is not confined to this column.
		c.clipRect(clip, Region.Op.REPLACE);
		
	}

	public static void configureTitleText(TextView t){
		// TextView.setTextSize(float) takes scaled pixels, unlike the sizes drawn here, which go
		// through getFontSize.
		t.setTextSize(TITLE_TEXT_SIZE);
		t.setTypeface(Typeface.DEFAULT,ZenvodorApp.TITLE_TEXT_STYLE);

	}


}
