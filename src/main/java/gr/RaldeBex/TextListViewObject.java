package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/*
 * A ListView object with associated text
 */

public class TextListViewObject extends ListViewObject
{
   private final static int HPAD = 10;
   private final static int VPAD = 8;
   
   String text;
   boolean isEnabled;

   /**
    * The enabled flag sets both the look of the row and whether it can take focus.
    */
   TextListViewObject(String t, boolean enabled)
   {
      text = t;
      isEnabled = enabled;
   }
   
   //Construct a view for this
   //This is a simple TextView with the text
   public View convertToView(Context c, int pos)
   {
      TextView t = new TextView(c);
      t.setText(text);
      t.setEnabled(isEnabled);
      t.setFocusable(isEnabled);
      t.setTextSize(15f);
      t.setTextColor(ZenvodorApp.TEXT_COLOUR);
      
      int hpad = ZenvodorApp.getScaledValue(HPAD);
      int vpad = ZenvodorApp.getScaledValue(VPAD);
      t.setPadding(hpad, vpad, hpad, vpad);

      return t;
   }

   /**
    * The text and enabled state are updated, so a reused view keeps the padding it was built
    * with.
    */
   public void fillInView(View v, int pos)
   {
      TextView t = (TextView) v;
      t.setText(text);
      t.setEnabled(isEnabled);
      t.setFocusable(isEnabled);
   }
}
