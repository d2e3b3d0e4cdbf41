/*
 * Custom view that draws a larger first line of text above a smaller second line, both starting at
 * START_X. Font sizes are kept as base values and passed through ZenvodorApp.getFontSize each
 * time, so the one shared Paint has its text size set again before every measurement or draw. The
 * height is fixedHeight, or else the two font spacings plus PADDING_Y. The width is the offered
 * size, or else the wider of the two strings.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class TwoTextView extends View
{
    String text1, text2;
    int TEXT_SIZE1 = 16;
    int TEXT_SIZE2 = 10;
    int colour1, colour2;
    int fixedHeight;
    boolean fullWidth;
    private static final int START_X = 4;
    private static final int PADDING_Y = 4;

    Paint paint;

    public TwoTextView(Context c, String t1, String t2, int fh, boolean fw)
    {
        super(c);
        fixedHeight = fh;
        fullWidth = fw;
        text1 = t1;
        text2 = t2;
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        colour1 = colour2 = ZenvodorApp.TEXT_COLOUR;
        paint.setColor(ZenvodorApp.TEXT_COLOUR);
    }

    /**
     * Sizes go through ZenvodorApp.getFontSize on each use. No redraw is posted here, so they
     * apply at the next measure or draw.
     */
    public void setTextSize(int s1, int s2)
    {
        TEXT_SIZE1 = s1;
        TEXT_SIZE2 = s2;
    }

    /**
     * Takes effect at the next draw, because unlike setText it posts no invalidate.
     */
    public void setTextColor(int c1, int c2)
    {
        colour1 = c1;
        colour2 = c2;
    }

    public void setText(String t1, String t2)
    {
        text1 = t1;
        text2 = t2;
        postInvalidate();
    }

    public void setText1(String t1)
    {
        text1 = t1;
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
        int result;
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        int height;
        // A fixedHeight of -1 means measure from the fonts; any other value is used as is unless
        // the spec is EXACTLY. For example, spacings of 19 and 12 give 19 + 4 + 12 = 35 pixels.
        if (fixedHeight != -1)
            height = fixedHeight;
        else
        {
            paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE1));
            height = (int) paint.getFontSpacing();
            height += PADDING_Y;

            paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE2));
            height += (int) paint.getFontSpacing();
        }
        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            height = specSize;
        }
        result = height;
        return result;

    }

    /**
     * EXACTLY and fullWidth both take the spec size. Otherwise the width is the wider string plus
     * PADDING_Y on each side, so strings measuring 100 and 60 pixels give 108.
     */
    int measureWidth(int hMeasureSpec)
    {
        int result;
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);

        int width;
        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            width = specSize;
        }
        else
        {
            // Measure the text
            if (fullWidth == true)

                width = specSize;
            else
            {
                paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE1));
                width = (int) paint.measureText(text1) + PADDING_Y * 2;
                paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE2));
                int width2 = (int) paint.measureText(text2) + PADDING_Y * 2;
                if (width2 > width)
                    width = width2;
            }
        }
        result = width;
        return result;

    }

    protected void onDraw(Canvas c)
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        super.onDraw(c);
        int x, y;
        paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE1));
        paint.setColor(colour1);
        x = START_X;
        y = 0;

        // ascent is negative, so subtracting it moves the baseline down far enough that the top of
        // the first line sits at y 0.
        c.drawText(text1, x, y - paint.ascent(), paint);
        // The second line starts one first-font line spacing lower; the PADDING_Y counted in
        // measureHeight ends up below the text.
        y += (int) paint.getFontSpacing();
        paint.setTextSize(ZenvodorApp.getFontSize(TEXT_SIZE2));
        paint.setColor(colour2);

        c.drawText(text2, x, y - paint.ascent(), paint);

    }

}
