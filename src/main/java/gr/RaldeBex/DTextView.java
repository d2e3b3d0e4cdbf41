/*
 * A TextView that sets its text colour to the app's dialog text colour in both constructors,
 * including the one used when inflating from XML.
 */
package gr.RaldeBex;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Customised text view for use in dialogs
 */
public class DTextView extends TextView
{
    DTextView(Context context)
    {
        super(context);

        setTextColor(ZenvodorApp.DIALOG_TEXT);
    }

    public DTextView(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        setTextColor(ZenvodorApp.DIALOG_TEXT);
    }
}
