package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

/*
 * A view which just kicks out text and an icon
 * No other selectabilty
 */

public class TextWithIconView extends View
{
   private static final int START_X = 4;
   private static final int PADDING_X = 4;
   private static final int PADDING_Y_DEFAULT = 8;
   
   Bitmap bimap;
   String text;
   Paint paint;
   
   //Are we full width?
   boolean fullWidth;
   //Vertical padding for this view
   int paddingY;
   //What is the height?
   int fixedHeight;
   //Is the bitmap from a resource (and so needs scaling)?
   boolean fromResource;
   
   //Do we have an arrow?
   Bitmap arrow;
   
   /**
    * fh -1 sizes the height from the text and icon. arow is a drawable resource id, where 0 means
    * no arrow.
    */
   public TextWithIconView(Context c, String t, Bitmap b, int fh, int arow, boolean fromRes)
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
      paint.setTextSize(ZenvodorApp.getFontSize(16));
      
      if (arow != 0)
         arrow = BitmapLoader.getBitmapFromResource(arow);
      else
         arrow = null;
   }
   
   public TextWithIconView(Context c, String t, Bitmap b, int fh, int arow, boolean fromRes, int bc, int fc)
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
      paint.setTextSize(ZenvodorApp.getFontSize(16));
      
      if (arow != 0)
         arrow = BitmapLoader.getBitmapFromResource(arow);
      else
         arrow = null;
   }
   
   /**
    * Uses a two-colour background and never has an arrow.
    */
   public TextWithIconView(Context c, String t, Bitmap b, int fh, boolean fromRes, int bc1, int bc2, int fc)
   {
      super(c);
      
      setBackground(bc1, bc2);
      fromResource = fromRes;
      fixedHeight = fh;
      fullWidth = true;
      paddingY = ZenvodorApp.getScaledValue(PADDING_Y_DEFAULT);
      
      text = t;
      bimap = b;
      paint = new Paint(Paint.ANTI_ALIAS_FLAG);
      paint.setColor(fc);
      paint.setTextSize(ZenvodorApp.getFontSize(16));
      arrow = null;
   }
   
   
   //Create our backgrounds
   private void setBackground(int bc)
   {
      Drawable d = ZenvodorApp.constructBackgroundDrawables(bc);
      setBackgroundDrawable(d);
   }
   
   private void setBackground(int bc1, int bc2)
   {
      Drawable d = ZenvodorApp.constructBackgroundDrawables(bc1, bc2);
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
   
   /**
    * With fw false, a width that is not EXACTLY follows the text and icon. Vertical padding is 0
    * here.
    */
   public TextWithIconView(Context c, String t, Bitmap b, int fh, boolean fw, boolean fromres)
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
   }
   
   public void setTextAndIcon(String t, Bitmap b, int ar, boolean fromres)
   {
      // Resets the background to the default colour.
      setTextAndIcon(t, b, ar, fromres, ZenvodorApp.BACKGROUND_COLOUR);
   }

   public void setTextAndIcon(String t, Bitmap b, int arow, boolean fromres, int bc)
   {
      setBackground(bc);
      fromResource = fromres;
      bimap = b;
      text = t;
      if (arow != 0)
         arrow = BitmapLoader.getBitmapFromResource(arow);
      else
         arrow = null;
      // postInvalidate only redraws and may be called from any thread. No layout is requested, so
      // the measured size is not recomputed for the new text or icon.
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
      // Height is the larger of the font spacing and the icon height, plus paddingY. For example,
      // spacing 20, icon 32 and padding 8 give 40. fixedHeight replaces this, and an EXACTLY spec
      // replaces both.
      int specMode = MeasureSpec.getMode(hMeasureSpec);
      int specSize = MeasureSpec.getSize(hMeasureSpec);

      //Start with the size of the text
      int height = (int) paint.getFontSpacing();

      //Any deeper?
      if (bimap != null)
      {
         int bmaph = getBitmapHeight();
         if (bmaph > height)
            height = bmaph;
      }

      //Add in padding
      height += paddingY;

      //Unless we are fixed!
      if (fixedHeight != -1)
         height = fixedHeight;

      if (specMode == MeasureSpec.EXACTLY)
         //Fixed mode
         height = specSize;

      return height;
   }

   //Width
   int measureWidth(int hMeasureSpec)
   {
      int specModeW = MeasureSpec.getMode(hMeasureSpec);
      int specSizeW = MeasureSpec.getSize(hMeasureSpec);

      int width = specSizeW;
      // Measuring is only needed for AT_MOST and UNSPECIFIED, and fullWidth still takes the spec
      // size there.
      if (specModeW != MeasureSpec.EXACTLY)
      {
         //Get the width of the text
         if (fullWidth)
            width = specSizeW;
         else
         {
            width = (int) paint.measureText(text) + START_X + PADDING_X;

            if (bimap != null)
            {
               width += ZenvodorApp.getScaledValue(PADDING_X);
               width += getBitmapWidth();
            }
         }
      }
      return width;
   }

   @Override
      protected void onDraw(Canvas c)
   {
      int width = this.getMeasuredWidth();
      int height = this.getMeasuredHeight();

      super.onDraw(c);
      
      //Start drawing from here
      int aw = width;
      
      //Do we have an end point
      if (arrow != null)
      {
         int ah = ZenvodorApp.getScaledValue(arrow.getHeight());
         int y = (height - ah) / 2;
         int x = width - ZenvodorApp.getScaledValue(arrow.getWidth() + PADDING_X);
         aw = x;
         c.drawBitmap(arrow, x, y, paint);
      }

      //Get the width of the text
      int i = (int) paint.measureText(text);

      if (bimap == null)
      {
         int x = ZenvodorApp.getScaledValue(START_X);
         //If there is no icon draw the text from the start
         drawText(text, x, aw - x, c);
      }
      else
      {
         //If there is an icon, draw on the left-hand-side only
         int y = (height - getBitmapHeight()) / 2;
         c.drawBitmap(bimap, ZenvodorApp.getScaledValue(START_X), y, paint);
         int x = ZenvodorApp.getScaledValue(START_X + PADDING_X) + getBitmapWidth();
         // The text width is what remains between the end of the icon and aw.
         drawText(text, x, aw - x, c);
      }
   }

   //Draw text over two lines if necessary
   void drawText(String text, int x, int width, Canvas c)
   {
      //Height of text
      int th = (int) paint.getFontSpacing();
      int height = this.getMeasuredHeight();

      //How was that text broken
      String text2 = null;

      // Text is drawn on at most two lines, and the second line is never broken again.
      int index = breakText(text, width);
      if (index == -1)
         text2 = null;
      else
      {
         // A space at the break is dropped. Any other break character starts the second line, so
         // "my-file" gives "my" and "-file".
         if (text.charAt(index) == ' ')
            text2 = text.substring(index + 1);
         else
            text2 = text.substring(index);

         //Truncate
         text = text.substring(0, index);
         // Doubling th centres both lines together as one block.
         th *= 2;
      }

      // ascent is negative, so subtracting it turns the top of the text block into a baseline.
      int y = (height - th) / 2 - (int) paint.ascent();
      c.drawText(text, x, y, paint);

      if (text2 != null)
         c.drawText(text2, x, y + paint.getFontSpacing(), paint);
   }

   //Find where to break the text over two lines
   //Returns the break index, or -1 if the text fits in the width
   int breakText(String text, int width)
   {
      //Go up a character at a time up to the width
      int fw = 0;
      // Stays -1 if no break character is found before the width is exceeded, and the line is then
      // drawn unbroken.
      int index = -1;

      // The break is the last '.', ' ', '_' or '-' whose prefix still fits. For "report.pdf" where
      // only "report.p" fits, index 6 gives "report" and ".pdf".
      for(int i = 1; i < text.length(); i++)
      {
         fw = (int) paint.measureText(text, 0, i);

         //Once we go greater than this we can stop
         if (fw > width)
            break;

         char c = text.charAt(i);

         //Break at full stops, spaces, underscores and dashes
         if (c == '.' || c == ' ' || c == '_' || c == '-')
            index = i;
      }
      // If the whole text fits, no break is made. An empty string also gives -1.
      if ((int) paint.measureText(text) <= width)
         index = -1;

      return index;
   }

   int getBitmapHeight()
   {
      // Only resource bitmaps are scaled by getScaledValue. Others are measured at their raw pixel
      // size.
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
