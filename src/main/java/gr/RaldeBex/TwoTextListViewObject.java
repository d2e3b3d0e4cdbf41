/*
 * List row model that holds two strings and a height; convertToView builds a new full-width
 * TwoTextView, and fillInView puts this row's strings into a TwoTextView that is being reused.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;

public class TwoTextListViewObject extends ListViewObject
{
    String text1, text2;
    int fixedHeight;

    TwoTextListViewObject(String t1, String t2, int fh)
    {
        text1 = t1;
        text2 = t2;
        fixedHeight = fh;
    }

    public View convertToView(Context c, int pos)
    {
        TwoTextView t = null;
        t = new TwoTextView(c, text1, text2, fixedHeight, true);

        return (t);
    }

    public void fillInView(View v, int pos)
    {
        TwoTextView t = (TwoTextView) v;
        t.setText(text1, text2);
    }

}
