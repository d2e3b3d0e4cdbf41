/*
 * Custom view that draws a vertically centred bitmap beside one or two lines of text, with the
 * icon at either the left or the right edge. The measured height is the taller of the text block
 * and the icon, plus PADDING_Y, unless fixedHeight or an EXACTLY spec overrides it. The width
 * always takes the spec size. Bitmap sizes go through getBitmapWidth and getBitmapHeight, so
 * measuring and drawing scale resource bitmaps in the same way. The shared Paint switches between
 * the two base sizes, passed through ZenvodorApp.getFontSize, before each use.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class TwoTextWithIconView extends View
{
    String text1, text2;
    private static final int T1SIZE = 16;
    private static final int T2SIZE = 12;
    int fixedHeight;
    Bitmap bimap;
    private static final int START_X = 4;
    private static final int PADDING_Y = 8;
    private static final int PADDING_X = 4;

    Paint ourPaint;
    boolean iconleft;
    /**
     * fromResource makes getBitmapWidth and getBitmapHeight scale the bitmap's pixel size with
     * ZenvodorApp.getScaledValue.
     */
    boolean fromResource;

    public TwoTextWithIconView(Context c, String t1, String t2, Bitmap b, int fh, boolean iconleft, boolean fromR)
    {
        super(c);
        fixedHeight = fh;
        text1 = t1;
        text2 = t2;
        bimap = b;

        ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ourPaint.setColor(ZenvodorApp.TEXT_COLOUR);
        this.iconleft = iconleft;
        fromResource = fromR;
    }

    public void setTextAndIcon(String t1, String t2, Bitmap b)
    {
        bimap = b;
        text1 = t1;
        text2 = t2;
        postInvalidate();
    }

    protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
    {
        int mHeight = measureHeight(hMeasureSpec);
        int mWidth = measureWidth(wMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }

    /**
     * The height always counts both lines, even when text2 is null. For example, spacings of 19
     * and 15 with a 40-pixel icon give max(34, 40) + 8 = 48.
     */
    int measureHeight(int hMeasureSpec)
    {
        int result;
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        ourPaint.setTextSize(ZenvodorApp.getFontSize(T1SIZE));
        int height = (int) ourPaint.getFontSpacing();

        ourPaint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
        height += (int) ourPaint.getFontSpacing();

        if (bimap != null)
        {
            int bmh = getBitmapHeight();
            if (bmh > height)
                height = bmh;
        }

        height += PADDING_Y;
        // When fixedHeight is not -1 it replaces the computed value, padding included.
        if (fixedHeight != -1)
            height = fixedHeight;

        if (specMode == MeasureSpec.EXACTLY)
        {
            // We were told how big to be
            height = specSize;
        }
        result = height;
        return result;

    }

    /**
     * Returns the spec size in every mode, so the view takes whatever width it is offered.
     */
    int measureWidth(int hMeasureSpec)
    {
        int result;
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);

        result = specSize;
        return result;

    }

    protected void onDraw(Canvas c)
    {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        super.onDraw(c);
        int x, y;

        // The Paint is left at the first-line size, so the ascent used below belongs to the first
        // line's font.
        ourPaint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
        int th2 = (int) ourPaint.getFontSpacing();
        ourPaint.setTextSize(ZenvodorApp.getFontSize(T1SIZE));

        int th1 = (int) ourPaint.getFontSpacing();

        // th is the height of the text block; when text2 is null only the first line counts, so a
        // single line is centred on its own.
        int th;

        if (text2 != null)
            th = th1 + th2;
        else
            th = th1;

        if (bimap == null)
        {
            // Centres the text block: its top is (height - th) / 2, and subtracting the negative
            // ascent gives the first baseline. For example, height 48, th 34 and ascent -15 give 7
            // + 15 = 22.
            y = (height - th) / 2 - (int) ourPaint.ascent();
            x = START_X;
            c.drawText(text1, x, y, ourPaint);
            ourPaint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
            if (text2 != null)
                c.drawText(text2, x, y + th1, ourPaint);
        }
        else
        {
            // Have an icon
            int bmh = getBitmapHeight();
            // Icon top that centres the icon vertically, using its scaled height.
            y = (height - bmh) / 2;
            // An icon on the right ends one scaled PADDING_X from the right edge, and the text
            // stays at START_X. An icon on the left starts at START_X, and the text begins after
            // it plus twice the scaled PADDING_X.
            if (iconleft == false)
            {
                // Icon on right
                x = width - ZenvodorApp.getScaledValue(PADDING_X) - getBitmapWidth();
                c.drawBitmap(bimap, x, y, ourPaint);

                y = (height - th) / 2 - (int) ourPaint.ascent();
                x = START_X;
                c.drawText(text1, x, y, ourPaint);
                ourPaint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
                if (text2 != null)
                    c.drawText(text2, x, y + th1, ourPaint);
            }
            else
            {
                // Icon on left
                x = START_X;
                c.drawBitmap(bimap, x, y, ourPaint);
                y = (height - th) / 2 - (int) ourPaint.ascent();
                x = ZenvodorApp.getScaledValue(PADDING_X*2) + getBitmapWidth();
                c.drawText(text1, x, y, ourPaint);
                ourPaint.setTextSize(ZenvodorApp.getFontSize(T2SIZE));
                if (text2 != null)
                    c.drawText(text2, x, y + th1, ourPaint);
            }
        }
    }

    /**
     * Needs bimap to be non-null; measureHeight and onDraw call it only after checking.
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
