package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

/*
 * A view which just kicks out three lines of text and an icon
 * No other selectabilty
 */

public class ThreeTextWithIconView extends View
{
   private static final int START_X = 4;
   private static final int PADDING_X = 4;
   private static final int PADDING_Y = 8;
   private static final int T1SIZE = 16;
   private static final int T2SIZE = 12;

   Bitmap bimap;
   String text1;
   String text2;
   String text3;
   Paint ourPaint;

   //Is the icon on the left?
   boolean iconleft;
   //Is the bitmap from a resource (and so needs scaling)?
   boolean fromResource;
   
   //What is the height?
   int fixedHeight;

   /**
    * t1 is drawn in the large size and t2 and t3 in the small one. t2 and t3 may be null and are
    * then skipped. fh -1 sizes the height from the content.
    */
   public ThreeTextWithIconView(Context c, String t1, String t2, String t3, Bitmap b, int fh, boolean iconleft, boolean fromR)
   {
      super(c);
      fixedHeight = fh;
      
      text1 = t1;
      text2 = t2;
      bimap = b;
      text3 = t3;
      ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
      ourPaint.setColor(ZenvodorApp.TEXT_COLOUR);
      
      this.iconleft = iconleft;
      fromResource = fromR;
   }

   public void setTextAndIcon(String t1, String t2, String t3, Bitmap b)
   {
      bimap = b;
      text1 = t1;
      text2 = t2;
      text3 = t3;
      postInvalidate();
   }

   @Override
      protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
   {
      //This define the inside of the list view
      int mHeight = measureHeight(hMeasureSpec);
      int mWidth = measureWidth(wMeasureSpec);
      
      setMeasuredDimension(mWidth, mHeight);
   }

   //Calculate the height of this view
   int measureHeight(int hMeasureSpec)
   {
      int specMode = MeasureSpec.getMode(hMeasureSpec);
      int specSize = MeasureSpec.getSize(hMeasureSpec);

      //Large text
      ourPaint.setTextSize(ZenvodorApp.getFontSize(16));
      //Start with the size of the text
      int height = (int) ourPaint.getFontSpacing();

      //Smaller text for the other two lines
      ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
      height += (int) (2 * ourPaint.getFontSpacing());
      
      //Any deeper?
      if (bimap != null)
      {
         int bmh = getBitmapHeight();
         if (bmh > height)
            height = bmh;
      }

      //Add in padding
      height += PADDING_Y;
      
      //Unless we are fixed!
      if (fixedHeight != -1)
         height = fixedHeight;

      if (specMode == MeasureSpec.EXACTLY)
         //Fixed mode
         height = specSize;

      return height;
   }

   //Get the width of our view
   int measureWidth(int hMeasureSpec)
   {
      int specModeW = MeasureSpec.getMode(hMeasureSpec);
      int specSizeW = MeasureSpec.getSize(hMeasureSpec);
      // The width is always the spec size, whatever the mode.
      int width = specSizeW;
      return width;
   }

   @Override
      protected void onDraw(Canvas c)
   {
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();

      super.onDraw(c);

      // The small spacing is read first so the paint ends at the large size for text1 and its
      // ascent.
      ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
      int th2 = (int) ourPaint.getFontSpacing();
      ourPaint.setTextSize(ZenvodorApp.getFontSize(16));
      int th1 = (int) ourPaint.getFontSpacing();
      // Slots up to the last non-null line are counted, so the text block is centred on what is actually
      // drawn.
      int th = th1;
      if (text2 != null || text3 != null)
         th += th2;
      if (text3 != null)
         th += th2;

      if (bimap == null)
      {
         int y = (height - th) / 2 - (int) ourPaint.ascent();
         c.drawText(text1, START_X, y, ourPaint);
         
         // Switch to the small size for the second and third lines.
         ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
         if (text2 != null)
            c.drawText(text2, START_X, y + th1, ourPaint);
         // text3 keeps its slot below text2 even when text2 is null.
         if (text3 != null)
            c.drawText(text3, START_X, y + th1 + th2, ourPaint);
      }
      else
      {
         int bmh = getBitmapHeight();
         //Centre the icon vertically
         int y = (height - bmh) / 2;

         if (!iconleft)
         {
            //RIGHT 
            int x = (width - ZenvodorApp.getScaledValue(START_X)) - getBitmapWidth();
            c.drawBitmap(bimap, x, y, ourPaint);

            y = (height - th) / 2 - (int) ourPaint.ascent();
            c.drawText(text1, START_X, y, ourPaint);

            ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
            if (text2 != null)
               c.drawText(text2, START_X, y + th1, ourPaint);

            if (text3 != null)
               c.drawText(text3, START_X, y + th1 + th2, ourPaint);
         }
         else
         {
            c.drawBitmap(bimap, START_X, y, ourPaint);
            y = (height - th) / 2 - (int) ourPaint.ascent();
            int x = ZenvodorApp.getScaledValue(START_X + PADDING_X) + getBitmapWidth();
            c.drawText(text1, x, y, ourPaint);

            ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
            if (text2 != null)
               c.drawText(text2, x, y + th1, ourPaint);
            if (text3 != null)
               c.drawText(text3, x, y + th1 + th2, ourPaint);
         }
      }
   }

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
