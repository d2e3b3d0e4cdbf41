/*
 * Represents one contact as an entry in a list or grid. It keeps the display name, the contact id,
 * an optional line of sub text and a selection flag. The list code asks it for text, sub text and
 * a drawn thumbnail. drawBitmap picks either a framed photo or a placeholder image, each with a
 * selected variant when selection is shown, and reports the space it used. A double selection
 * hands the contact id to SingleEntityActivity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Class to show a contact on a list.
 */
public class ContactListObject extends ListObject implements VerboseListObject
{
    String name;
    String contactId;
    String extra;
    boolean selected;

    public ContactListObject(String name, String id)
    {
        this.name = name;
        contactId = id;
        selected = false;
        extra = null;
     }

    public void setExtra(String extra)
    {
        this.extra = extra;
    }

    public String toString()
    {
        return(name);
    }

    public String verboseString()
    {
        return(toString());
    }

    public boolean hasSubText()
    {
        // False for both null and the empty string, so an empty extra shows no sub text line.
        return(extra != null && extra.length() > 0);
    }

    public String subText()
    {
        return(extra);
    }

    public String subText2()
    {
        return(null);
    }

    public void setSelected(boolean flag)
    {
        selected = flag;
    }

    public void toggleSelection()
    {
        selected = !selected;
    }

    public String viewString(PeerEngine aEngine)
    {
        return(toString());
    }

    public Bitmap viewBitmap(boolean small)
    {
        return(null);
    }

    public int getAlertColour(PeerEngine aEngine)
    {
         // -1 means no alert, and drawAlert checks for exactly this value, so nothing is drawn for
         // a plain contact.
         return(-1);
    }

    public void drawAlert(PeerEngine aEngine, Canvas canvas, int x, int y)
    {
        int col = getAlertColour(aEngine);
        if (col != -1)
        {
            ZenvodorScreen.drawListAlert(canvas, x, y, col, ' ');
        }
    }

    /**
     * Draws the entry inside a cell at (x, y) of size width by height. It returns a Rect at the
     * origin whose width is the drawn image's width plus 6 and whose height is that image's
     * height. A width of -1 turns off horizontal centring.
     */
    public Rect drawBitmap(PeerEngine aEngine, boolean small, Canvas canvas, Paint paint,
                                    int x, int y, int width, int height, boolean highlight,
                                    boolean showSelection, boolean inGrid)
    {
        // viewBitmap returns null in this class, so unless a subclass overrides it the placeholder
        // branch below runs.
        Bitmap b = viewBitmap(small);

        Bitmap border = null;
        int w, h = height - 20;

        if (highlight)
        {
            Bitmap b2 = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png", true);
            if (b2 != null)
            {
                int x2 = (width - b2.getWidth()) / 2 + x;
                // This height is replaced in both branches below, so the returned height never
                // comes from the highlight image.
                h = b2.getHeight();
                int y2 = (height - h) / 2 + y;
                canvas.drawBitmap(b2, x2, y2, paint);
            }
        }

        if (b != null)
        {
            // Display the actual icon
            if (showSelection && selected)
            {
                border = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big_select.png", true);
            }
            else
            {
                border = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big.png", true);
            }
            w = border.getWidth() + 6;
            if (width != -1)
            {
                // Centres the frame in the cell: with a cell width of 100 and a frame 80 wide, x
                // moves right by 10.
                x += (width - border.getWidth()) / 2;
            }
            h = border.getHeight();
            int y2 = (height - h) / 2 + y;
            // Bit 1 of includeFrames decides whether the frame is painted, but the photo is still
            // centred on the frame's width either way.
            if ((ZenvodorScreen.includeFrames &1) != 0)
            {
                canvas.drawBitmap(border, x, y2, paint);
            }
            int x2 = x + (border.getWidth() - b.getWidth()) / 2;
            int y3 = (height - b.getHeight()) / 2 + y;
            canvas.drawBitmap(b, x2, y3, paint);

            // The alert is placed at the frame's right edge, level with the frame's top.
            drawAlert(aEngine, canvas, x+border.getWidth(), y2);
        }
        else
        {
            if (showSelection && selected)
            {
                b = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo_select.png", true);
            }
            else
            {
                b = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo.png", true);
            }
            w = b.getWidth()+6;
            if (width != -1)
            {
                x += (width - b.getWidth()) / 2;
            }
            h = b.getHeight();
            // y is overwritten here, so the alert below is placed at the placeholder's top right
            // corner.
            y = (height - h) / 2 + y;
            canvas.drawBitmap(b, x, y, paint);

            drawAlert(aEngine, canvas, x+b.getWidth(), y);
        }

        return(new Rect(0, 0, w, h));
    }

    public boolean showText(boolean inGrid)
    {
        return(true);
    }

    public ListViewMenuItem[] addMenuItems(ListScreenInterface l)
    {
        return(null);
    }

    /**
     * Perform the double selection action on this object
     * @param lv The list view it's in
     */
    public void performSeleciton(View lv)
    {
        SingleEntityParcelable sep = new ContactIDParcelable(contactId);

        if (sep != null)
        {
            Context c = lv.getContext();
            Intent i = new Intent(c, SingleEntityActivity.class);
            // The contact id travels wrapped in a parcelable under this extra key.
            i.putExtra("com.Zenvodor.ENTITY_TYPE", sep);
            c.startActivity(i);
        }
    }

    public int getBackgroundColour()
    {
        return(0);
    }

    public int Line2Colour()
    {
        return(-1);
    }

    /**
     * Draw some possible extras
     * @param canvas  Canvas to draw
     * @param paint   Current paint
     * @param width  Drawing width
     * @param height  Drawing height
     * @param inGrid The grid is being used
     * @return The updates draw area width
     */
    public int drawExtras(Canvas canvas, Paint paint, int width, int height, boolean inGrid)
    {
        Bitmap b = ZenvodorScreen.phoneUser;
        if (b != null)
        {
            // Reserves room at the right edge. With width 200 and a 24 pixel icon, the icon is
            // drawn at x 170 and 170 is returned, which shrinks the caller's text area. When
            // phoneUser is null the width comes back unchanged.
            width = width-b.getWidth()-6;
            canvas.drawBitmap(b, width, (height-b.getHeight())/2, paint);
        }
        return(width);
    }

    public long getGroup()
    {
        // Every contact entry reports group 1.
        return(1L);
    }

    public String getContactId()
    {
        return(contactId);
    }
}
