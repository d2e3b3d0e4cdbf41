package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

/*
 * Text, and icon list view object
 */

public class TextWithIconListViewObject extends ListViewObject
{
   Bitmap bm;
   int fixedHeight;
   int backColour;
   int textColour;
   String text;
   int arrow;
   boolean fromResource;
   
   /**
    * fh is the fixed height, where -1 lets the view size itself. arow is a drawable resource id,
    * where 0 means no arrow. fromres marks a bitmap that is scaled when drawn.
    */
   TextWithIconListViewObject(String t, Bitmap b, int fh, int arow, boolean fromres, int bc, int tc)
   {
      fromResource = fromres;
      text = t;
      bm = b;
      fixedHeight = fh;
      arrow = arow;
      backColour = bc;
      textColour = tc;
   }
   
   //Use default colours
   TextWithIconListViewObject(String t, Bitmap b, int fh, int arow, boolean fromres)
   {
      fromResource = fromres;
      text = t;
      bm = b;
      fixedHeight = fh;
      arrow = arow;
      backColour = ZenvodorApp.BACKGROUND_COLOUR;
      textColour = ZenvodorApp.TEXT_COLOUR;
   }

   //Construct a view for this
   //This is a simple TextWithIconView with the data in it
   public View convertToView(Context c, int pos)
   {
      TextWithIconView t = new TextWithIconView(c, text, bm, fixedHeight, arrow, fromResource, backColour, textColour);

      return t;
   }

   /**
    * The text colour and fixed height are not passed, so a reused view keeps the values it was
    * created with.
    */
   public void fillInView(View v, int pos)
   {
      //Update the box
      TextWithIconView t = (TextWithIconView) v;
      t.setTextAndIcon(text, bm, arrow, fromResource, backColour);
   }
}
