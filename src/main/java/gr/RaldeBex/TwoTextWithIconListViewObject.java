/*
 * List row model that holds two strings, a bitmap and a height. convertToView creates a
 * TwoTextWithIconView with the icon on the left and fromResource false, so the bitmap is not
 * rescaled. fillInView pushes this row's strings and bitmap into a view that is being reused.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;

public class TwoTextWithIconListViewObject extends ListViewObject
{
    String text1, text2;
    Bitmap bm;
    int fixedHeight;

    TwoTextWithIconListViewObject(String t1, String t2, Bitmap b, int fh)
    {
        text1 = t1;
        text2 = t2;
        bm = b;
        fixedHeight = fh;
    }

    public View convertToView(Context c, int pos)
    {
        TwoTextWithIconView t = null;
        t = new TwoTextWithIconView(c, text1, text2, bm, fixedHeight, true, false);

        return (t);
    }

    public void fillInView(View v, int pos)
    {
        TwoTextWithIconView t = (TwoTextWithIconView) v;
        t.setTextAndIcon(text1, text2, bm);
    }

}
