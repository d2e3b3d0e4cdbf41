/*
 * Shows a horizontal bar that rotates through queued items one at a time: adverts (a bitmap with a
 * link), a row of three contacts with a caption, and internal messages (icon, text lines, service
 * name). The add methods lay out each item's content and queue it through addMessage. animateItem,
 * meant to be called once per frame before drawItem, slides items in with a decelerating step and
 * advances when an item's display time runs out, while checkArrowButton turns touches into arrow
 * taps, swipes or item activation. itemIndex, itemX, direction and itemXDiff form the shared
 * display state and are changed under the lock on messages, and the static DISABLED flag makes
 * drawing, animation, touch handling and itemHeight do nothing.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.view.MotionEvent;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class Carousel
{
	/**
	 * Height in pixels of the bar; every item is drawn in the band from itemY to itemY+BAR_HEIGHT.
	 */
	private static final int BAR_HEIGHT = 54;
    private static final int SIDE_BAR_COLOR = 0xFFCCCCCC;
    private static final int BACKGROUND_COLOR=0xFFA0A0FF;
    private static final int SIDE_BAR_WIDTH=24;
    /**
     * DIRECTION_LEFT and DIRECTION_RIGHT are automatic slides in which the current item moves
     * toward itemX 0; the USER values are set while a finger drags the bar and are not stepped by
     * animateItem.
     */
    private static final int DIRECTION_NONE=0;
    private static final int DIRECTION_LEFT=1;
    private static final int DIRECTION_RIGHT=2;
    private static final int DIRECTION_USER_LEFT=3;
    private static final int DIRECTION_USER_RIGHT=4;
    /**
     * Not a constant: calculateInitialSpeed recomputes it from screenWidth whenever the dimensions
     * change.
     */
    private int INITIAL_SPEED = 20;
    /**
     * A drag must move more than this many pixels since the last applied position before it shifts
     * the bar.
     */
    private static final int SWIPE_THRESHHOLD = 2;

    /**
     * Queue of items in display order, urgent ones first; it is also the lock object guarding the
     * display state.
     */
    Vector<OneItem> messages;
    // The width of the screen
    int screenWidth;
    int itemWidth;
    // The drawing position and index of the current item
    int itemX, itemY, itemIndex;
    // Scroll direction, scroll speed and swipe tracking
    int direction, itemXDiff, swipeX, swipeDiff;
    /**
     * Set when the carousel empties, so itemHeight reports the bar height one last time.
     */
    boolean oneMore;
    /**
     * Item types, stored in OneItem.type and used to interpret its items array.
     */
    private static final int MESSAGE_TYPE_ADVERT        = 0;
    private static final int MESSAGE_TYPE_CONTACTS      = 1;
    private static final int MESSAGE_TYPE_INTERNAL      = 2;

    private static final int CONTACT_X_PAD = 4;

    /**
     * Starts true, so nothing is drawn or handled until setDisabled(false) is called; being static
     * it applies to every instance.
     */
    private static boolean DISABLED=true;

    /**
     * Positions of the text lines, service name and icon inside an internal item's items array,
     * which has INTERNAL_SIZE slots.
     */
    private static final int INTERNAL_PADDING = 6;
    private static final int INTERNAL_SIZE = 3;
    private static final int INTERNAL_MESSAGE_OFFSET = 0;
    private static final int INTERNAL_SERVICE_OFFSET = 1;
    private static final int INTERNAL_IMAGE_OFFSET = 2;

    /**
     * Loads the contact frame and placeholder images, sets up the paints, and places the bar
     * directly above messageY; itemIndex -1 means no item is showing.
     */
    public Carousel(int screenWidth, int messageY)
    {
        this.screenWidth = screenWidth;
        frame = BitmapLoader.getBitmapFromAsset("icons/lv_usericon.png");
        nophoto = BitmapLoader.getBitmapFromAsset("icons/lv_usericon_no_photo.png");
        textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setTextSize(ZenvodorApp.getFontSize(12));
        textPaint.setColor(Color.WHITE);
        backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        backgroundPaint.setColor(Color.BLACK);
        backgroundPaint.setStyle(Paint.Style.FILL);
        itemY = messageY-BAR_HEIGHT;
        messages = new Vector<OneItem>();
        calculateInitialSpeed();
        itemIndex=-1;
        oneMore=false;
    }

    /**
     * Must be called when the screen size changes, since the slide speed and bar position both
     * depend on these values; items already added keep the text wrapping and scaling done when
     * they were added.
     */
    public void setDimensions(int screenWidth, int messageY)
    {
        this.screenWidth = screenWidth;
        itemY = messageY-BAR_HEIGHT;
        calculateInitialSpeed();
    }

    /**
     * Picks the smallest starting step whose decelerating run covers the width, so a slide of
     * screenWidth pixels ends about when the step reaches its floor of 2. For screenWidth 10 the
     * sums run 2, 5, 9, 14 with the counter reaching 6, and the final decrement leaves 5, since
     * 5+4+3+2 = 14 covers the 10 pixels.
     */
    private void calculateInitialSpeed()
    {
        // Figure out the initial speed, so that the sum 2+3+4+... up to it reaches the screenWidth
        int x = 0;
        INITIAL_SPEED=2;
        while (x<screenWidth)
        {
            x+=INITIAL_SPEED;
            INITIAL_SPEED++;
        }
        // The loop leaves the counter one past the last step it added, so it is stepped back.
        INITIAL_SPEED--;
        Logger.LogMessage(1,"Speed is "+INITIAL_SPEED);
    }

    /**
     * Only the width is constrained: a bitmap wider than the space between the side bars is scaled
     * down keeping its aspect ratio, e.g. with screenWidth 480 the limit is 428, so an 856x100
     * image becomes 428x50. The URL is stored beside it for activateItem.
     */
    public void addAdvert(Bitmap bitmap, String url, long expiry, boolean urgent)
    {
        Object [] list = new Object[2];

        int oneWidth = screenWidth-SIDE_BAR_WIDTH*2-CONTACT_X_PAD;

        if (bitmap.getWidth()>oneWidth)
        {
            // calculate the dimensions which will keep the aspect ratio
            int height=bitmap.getHeight()*oneWidth/bitmap.getWidth();
            bitmap=BitmapLoader.getScaledBitmapFromBitmap(bitmap, oneWidth, height);
        }
        list[0]=bitmap;
        list[1]=url;
        addMessage(MESSAGE_TYPE_ADVERT, expiry, urgent, list);
    }
    
    /**
     * Each of the three byte arrays is resolved through the engine's getZenvodor; a slot may be
     * null and is then left blank when drawn and skipped when tapped. The caption is wrapped to
     * the width left after three frame-sized slots, both side bars and padding, and stored in slot
     * 3 as the line list drawItem reads.
     */
    public void addContact(byte [] p1, byte [] p2, byte [] p3, long expiry, boolean urgent)
    {
        Object [] list = new Object[4];
        ZenvodorListObject peer = ZenvodorApp.getEngine().getZenvodor(p1);
        list[0]=peer;
        peer = ZenvodorApp.getEngine().getZenvodor(p2);
        list[1]=peer;
        peer = ZenvodorApp.getEngine().getZenvodor(p3);
        list[2]=peer;
        String text = ZenvodorApp.getResourceString(R.string.MOST_RECENT_CONTACTS);
        int oneWidth = screenWidth-(frame.getWidth()+CONTACT_X_PAD)*3-SIDE_BAR_WIDTH*2-(CONTACT_X_PAD*2);
        list[3]=ZenvodorApp.measureText(text, oneWidth, textPaint);
        addMessage(MESSAGE_TYPE_CONTACTS, expiry, urgent, list);
    }

    /**
     * Wraps the message to the width left after the icon, three paddings and both side bars,
     * matching where drawItem places the text.
     */
    public void addInternal(long expiry, boolean urgent, String message, String service, Bitmap b)
    {
        int oneWidth = screenWidth - b.getWidth() - INTERNAL_PADDING*3 - SIDE_BAR_WIDTH*2;
        Vector v = ZenvodorApp.measureText(message, oneWidth, textPaint);
        Object [] list = new Object[INTERNAL_SIZE];
        list[INTERNAL_MESSAGE_OFFSET]=v;
        list[INTERNAL_SERVICE_OFFSET]=service;
        list[INTERNAL_IMAGE_OFFSET]=b;
        addMessage(MESSAGE_TYPE_INTERNAL, expiry, urgent, list);
    }

    /**
     * Expiry is given in seconds and kept in milliseconds; 0 means the item stays only until the
     * next idle frame of animateItem. An urgent item goes before the first non-urgent one, so
     * urgent items keep their arrival order, and if all are urgent it lands at the end. When the
     * insert is at or before itemIndex the index is bumped so the item on screen stays the same:
     * with [U, A, B] showing B at 2, a new urgent item goes to 1 and itemIndex becomes 3.
     */
    public void addMessage(int type, long expiry, boolean urgent, Object [] items)
    {
        // The expiry config is in seconds
        OneItem one = new OneItem(type, expiry*1000, urgent, items);
        synchronized (messages)
        {
            if (urgent && messages.size()>0)
            {
                // Find the first non-urgent message and put this one in front
                int i;
                for (i=0;i<messages.size();i++)
                    if (!messages.elementAt(i).urgent)
                        break;
                messages.insertElementAt(one, i);
                if (i<=itemIndex)
                    itemIndex++;
            }
            else
                messages.addElement(one);
        }
        Logger.LogMessage(1,"Added message "+itemIndex);
        // From the empty state moveIndex turns -1 into 0, so the first item added slides in from
        // the right.
        if (itemIndex==-1)
            nextMessage(true);
    }

    /**
     * Advances forward (the new item enters from the right) or backward (it enters from the left),
     * then restarts the new item's timer. If the index did not change, as with a single item, the
     * item snaps to itemX 0 without a slide. With no items the index is cleared to -1 and oneMore
     * is set.
     */
    private void nextMessage(boolean next)
    {
        synchronized (messages)
        {
            int old = itemIndex;
            Logger.LogMessage(1,"Next message "+next+" index "+itemIndex);
            if (next)
            {
                direction = DIRECTION_RIGHT;
                moveIndex(true);
            }
            else
            {
                direction = DIRECTION_LEFT;
                moveIndex(false);
            }
            if (messages.size()>0)
            {
                OneItem m = messages.elementAt(itemIndex);
                // Copying from rexpiry and adding the current time turns the relative duration
                // into a deadline, so every visit gives the item its full display time again.
                m.expiry = m.rexpiry;
                if (m.expiry!=0)
                {
                    Logger.LogMessage(1,"Expiry in "+m.expiry);
                    m.expiry+=System.currentTimeMillis();
                }
                if (old!=itemIndex)
                {
                    // Starting a full screen width away with INITIAL_SPEED lets animateItem bring
                    // the item to 0 in about the steps calculateInitialSpeed planned.
                    itemXDiff = INITIAL_SPEED;
                    if (direction==DIRECTION_RIGHT)
                        itemX = screenWidth;
                    else
                        if (direction==DIRECTION_LEFT)
                            itemX = -screenWidth;
                }
                else
                    itemX=0;
            }
            else
            {
                itemIndex=-1;
                oneMore=true;
            }
        }
    }

    /**
     * Completes a drag released with the bar part-way between two items. After a leftward drag the
     * neighbour on the right becomes current, and adding screenWidth to itemX keeps it where it
     * was already drawn, e.g. itemX -100 on a 480 wide screen becomes 380, which a right slide
     * carries to 0. The slide starts at the last drag step if that beats INITIAL_SPEED, so a fast
     * flick keeps its speed.
     */
    private void swipeMessage(int direction, int diff)
    {
        synchronized (messages)
        {
            int old = itemIndex;
            // Finish the user's swipe as an automatic scroll
            if (direction==DIRECTION_USER_LEFT)
            {
                this.direction = DIRECTION_RIGHT;
                moveIndex(true);
                itemX+=screenWidth;
            }
            else
            {
                this.direction = DIRECTION_LEFT;
                moveIndex(false);
                itemX-=screenWidth;
            }
            if (messages.size()>0) 
            {
                OneItem m = messages.elementAt(itemIndex);
                m.expiry = m.rexpiry;
                if (m.expiry!=0)
                {
                    Logger.LogMessage(1,"Expiry in "+m.expiry);
                    m.expiry+=System.currentTimeMillis();
                }
                if (old!=itemIndex)
                {
                    if (diff < INITIAL_SPEED)
                        itemXDiff=INITIAL_SPEED;
                    else
                        itemXDiff=diff;
                }
                else
                    itemX=0;
                Logger.LogMessage(1,"swipe message "+this.direction+" x "+itemX+" dif "+itemXDiff);
            }
            else
            {
                itemIndex=-1;
                oneMore=true;
            }            
        }
    }
    
    /**
     * True when there is more than one item and no automatic slide is running; the check can also
     * reset a finished slide's direction to none.
     */
    private boolean checkArrow()
    {
        return messages.size()>1 && !itemIsScrolling();
    }

    // This draws the carousel frame. Animation will lead to next/previous message eventually
    public void drawItem(Canvas c)
    {
        // While a slide or drag is under way, the neighbour is drawn one screen width to the side
        // given by direction, only while itemX leaves a gap on that side; e.g. itemX 100 on a 480
        // screen puts the previous item at -380. With no direction only the current item is drawn.
        if (DISABLED)
            return;
        int nextIndex = itemIndex;
        // When moving right, the previous item is drawn to the left of the current one
        // When moving left, the following item is drawn to the right of the current one
        if (direction==DIRECTION_RIGHT || direction==DIRECTION_USER_RIGHT)
        {
            nextIndex--;
            if (nextIndex<0)
                nextIndex=messages.size()-1;
        }
        else
        if (direction==DIRECTION_LEFT || direction==DIRECTION_USER_LEFT)
        {
            nextIndex++;
            if (nextIndex>=messages.size())
                nextIndex=0;
        }
        if (nextIndex!=itemIndex)
        {
            if (direction==DIRECTION_RIGHT || direction==DIRECTION_USER_RIGHT)
            {
                if (itemX>0)
                    drawItem(c, itemX-screenWidth, nextIndex);
            }
            else
            {
                if (itemX<0)
                    drawItem(c, itemX+screenWidth, nextIndex);
            }
        }
        drawItem(c, itemX, itemIndex);
    }

    // Draw the single item, with the top corner at this coordinate. Draw the frame, then the contents
    public void drawItem(Canvas canvas, int x, int index)
    {
        // If we have no messages, return now
        if (index==-1)
            return;
        // Draw the side bars
        backgroundPaint.setColor(SIDE_BAR_COLOR);
        // Side bars come first, then the arrows on them, then the coloured middle, then the item
        // content over it; x may be negative or past the screen during a slide.
        drawRect(canvas, x, itemY, x+SIDE_BAR_WIDTH-1, backgroundPaint);
        int rightx=screenWidth+x-SIDE_BAR_WIDTH;
        drawRect(canvas, rightx, itemY, rightx+SIDE_BAR_WIDTH-1, backgroundPaint);
        
        // Draw the arrow characters
        int yDiff = (BAR_HEIGHT - (int)textPaint.getFontSpacing())/2-(int)textPaint.ascent();
        // The width of ">" is used to centre both arrow characters in their bars.
        int xoff = (SIDE_BAR_WIDTH-(int)textPaint.measureText(">"))/2;
        textPaint.setColor(Color.BLACK);
        canvas.drawText("<", x+xoff, itemY+yDiff, textPaint);
        canvas.drawText(">", rightx+xoff, itemY+yDiff, textPaint);

        backgroundPaint.setColor(BACKGROUND_COLOR);
        drawRect(canvas, x+SIDE_BAR_WIDTH, itemY, screenWidth+x-SIDE_BAR_WIDTH, backgroundPaint);

        drawItem(canvas, messages.elementAt(index), x);
    }
    
    /**
     * Only the right edge is clipped to the screen width; the height is fixed to BAR_HEIGHT below
     * y.
     */
    private void drawRect(Canvas canvas, int left, int y, int right, Paint paint)
    {
        if (right>screenWidth)
            right=screenWidth;
        canvas.drawRect(left, y, right, y+BAR_HEIGHT, backgroundPaint);
    }

    private Bitmap frame;
    private Bitmap nophoto;
    Paint textPaint;
    Paint backgroundPaint;

    /**
     * Lays out one item's content in the space between the side bars, given the left edge x of the
     * whole bar.
     */
    private void drawItem(Canvas canvas, OneItem item, int x)
    {
        int itemWidth = screenWidth-SIDE_BAR_WIDTH*2;
        x+=SIDE_BAR_WIDTH;
        switch(item.type)
        {
            case MESSAGE_TYPE_ADVERT:
                // type 0 (advert) has the image only
                Bitmap b = (Bitmap)item.items[0];
                // Center the bitmap
                int yoff = (BAR_HEIGHT-b.getHeight())/2;
                // Centres the advert in the middle area, e.g. a 428x50 image on a 480 screen has
                // itemWidth 432, so xoff 2 and yoff 2.
                int xoff = (itemWidth-b.getWidth())/2;
                // An advert is drawn without a frame
                canvas.drawBitmap(b, x+xoff, itemY+yoff, textPaint);
                break;
            case MESSAGE_TYPE_INTERNAL:
                // type 2 (internal) has the icon on the left, text on the right
                int fw, fh;
                b = (Bitmap)item.items[INTERNAL_IMAGE_OFFSET];
                yoff = (BAR_HEIGHT-b.getHeight())/2;
                canvas.drawBitmap(b, x + INTERNAL_PADDING, itemY+yoff, textPaint);
                int textx = x + INTERNAL_PADDING*2 + b.getWidth();
                Vector v = (Vector)item.items[INTERNAL_MESSAGE_OFFSET];
                fh = (int) textPaint.getFontSpacing();
                textPaint.setColor(Color.WHITE);
                // Centres the block of lines: the first baseline sits at itemY - ascent plus half
                // the unused height. Two lines with spacing 16 and ascent -12 give baselines at
                // itemY+23 and itemY+39; lines whose baseline would pass the bar bottom are
                // dropped.
                int y = itemY - (int)textPaint.ascent() +(BAR_HEIGHT - v.size()*fh)/2;
                for (int i=0;i<v.size()&& y<itemY+BAR_HEIGHT;i++)
                {
                    canvas.drawText(v.elementAt(i).toString(), textx, y, textPaint);
                    y+=fh;
                }
                break;
            case MESSAGE_TYPE_CONTACTS:
                // Frames are centred vertically; each slot is the placeholder width plus padding.
                y = itemY + (BAR_HEIGHT-frame.getHeight())/2;
                fw = nophoto.getWidth() + CONTACT_X_PAD;

                textPaint.setColor(Color.WHITE);
                v = (Vector)item.items[3];
                fh = (int) textPaint.getFontSpacing();
                textPaint.setColor(Color.WHITE);
                int ty = itemY - (int)textPaint.ascent() +(BAR_HEIGHT - v.size()*fh)/2;
                textx = x+CONTACT_X_PAD;
                for (int i=0;i<v.size()&& ty<itemY+BAR_HEIGHT;i++)
                {
                    canvas.drawText(v.elementAt(i).toString(), textx, ty, textPaint);
                    ty+=fh;
                }
                
                // Start the contacts so that the last one ends at the right side bar
                x+=screenWidth-fw*3-SIDE_BAR_WIDTH*2;
                // Because x already includes the left bar, the slots start at the bar's left edge
                // plus screenWidth - SIDE_BAR_WIDTH - three slot widths, so the third slot ends at
                // the right bar. A null peer leaves its slot blank.
                for (int i=0;i<3;i++)
                {
                    ZenvodorListObject peer = (ZenvodorListObject)item.items[i];
                    if (peer==null)
                    {
                        x+=fw;
                        continue;
                    }
                    // With no photo the placeholder is drawn, otherwise the photo is centred in
                    // the frame; the short name is centred under the picture with its baseline at
                    // the picture's bottom edge.
                    Bitmap bm = peer.viewBitmap(true);
                    if (bm==null)
                    {
                        fh = nophoto.getHeight();
                        canvas.drawBitmap(nophoto, x, y, textPaint);
                    }
                    else
                    {
                        fh = frame.getHeight();
                        int bw = bm.getWidth();
                        int bh = bm.getHeight();
                        canvas.drawBitmap(frame, x, y, textPaint);
                        canvas.drawBitmap(bm, x + (fw-bw)/2, y + (fh-bh)/2, textPaint);
                    }
                    String name = peer.toStringShort();
                    int tw = (int)textPaint.measureText(name);
                    int tx = x+(fw-tw)/2;
                    canvas.drawText(name, tx, y+fh, textPaint);
                    x+=fw;
                }
                break;
        }
    }

    /**
     * Reports whether an automatic slide is still under way; once itemX has reached 0 it sets
     * direction back to none, which lets animateItem start checking the expiry. Drag directions
     * report false.
     */
    private boolean itemIsScrolling()
    {
        if (direction==DIRECTION_RIGHT)
        {
            if (itemX>0)
                return true;
            direction=DIRECTION_NONE;
            return false;
        }
        if (direction==DIRECTION_LEFT)
        {
            if (itemX<0)
                return true;
            direction=DIRECTION_NONE;
            return false;
        }
        return false;
    }

    public void animateItem()
    {
        if (DISABLED)
            return;
        // The lock keeps the step and the expiry check from interleaving with touches and newly
        // added items.
        synchronized (messages)
        {
            // First, check if the message must scroll
            if (itemIsScrolling())
            {
                if (direction==DIRECTION_RIGHT)
                {
                    // Overshoot is clamped to 0 so the slide ends exactly aligned; the step then
                    // shrinks by 1 per frame down to 2.
                    itemX-=itemXDiff;
                    if (itemX<0)
                        itemX=0;
                }
                else
                if (direction==DIRECTION_LEFT)
                {
                    itemX+=itemXDiff;
                    if (itemX>0)
                        itemX=0;
                }
                if (itemXDiff>2)
                    itemXDiff--;
            }
            else
            if (direction==DIRECTION_NONE && messages.size()>0)
            {
                // Check for expiry
                try
                {
                    // An expiry of 0 means the item leaves at the first idle frame; any exception
                    // here is logged and swallowed so the frame loop goes on.
                    long expiry = messages.elementAt(itemIndex).expiry;
                    if (expiry!=0)
                    {
                        long time = System.currentTimeMillis();
                        if (time>=expiry)
                            nextMessage(true);
                    }
                    else
                        nextMessage(true);
                }
                catch (Exception e)
                {
                    Logger.LogMessage(1,"Exceptione in animate "+messages.size()+":"+itemIndex);
                }
            }
        }
    }

    /**
     * Height the layout should reserve: the bar height while an item is showing, once more after
     * the carousel has emptied, then 0.
     */
    public int itemHeight()
    {
        if (DISABLED)
            return 0;
        if (itemIndex!=-1)
            return BAR_HEIGHT;
        // Report the bar height once more after the last message is gone
        if (oneMore)
        {
            oneMore=false;
            return BAR_HEIGHT;
        }
        return 0;
    }

    /**
     * Handles one touch event; touches outside the bar band, on an empty carousel or during an
     * automatic slide are ignored. Only a finger lift inside the bar returns true; down and move
     * return false after updating the drag state.
     */
    public boolean checkArrowButton(int x, int y, int act)
    {
        if (DISABLED)
            return false;
        synchronized (messages)
        {
            // Left edge of the right arrow
            int r = itemX+screenWidth-SIDE_BAR_WIDTH;

            // r is derived from itemX so it lines up with the current item's right bar.
            if (y<itemY || y> itemY+BAR_HEIGHT || messages.size()==0 || itemIsScrolling())
                return false;

            if (act==MotionEvent.ACTION_DOWN)
            {
                // Save this for the purpose of swiping
                swipeX = x;
            }
            else
            if (act==MotionEvent.ACTION_MOVE)
            {
                // If not enough for the threshold, do nothing
                swipeDiff = x - swipeX;
                // Below the threshold swipeX is not updated, so small moves add up: moving from
                // 100 to 102 does nothing, but a further move to 104 applies 4.
                int dif = swipeDiff;
                if (dif<0)
                    dif=0-dif;
                if (dif>SWIPE_THRESHHOLD)
                {
                    if (swipeDiff>0)
                    {
                        // Reversing a drag re-bases itemX and itemIndex onto the neighbour so the
                        // picture does not jump: the item that was shown on the right becomes
                        // current with itemX moved one screen width right, and drawItem then shows
                        // the old current item as its left neighbour.
                        if (direction==DIRECTION_USER_LEFT)
                        {
                            Logger.LogMessage(1, "Switching to right");
                            // Switch to the other side
                            itemX+=screenWidth;
                            moveIndex(true);
                        }
                        direction=DIRECTION_USER_RIGHT;
                    }
                    else
                    {
                        if (direction==DIRECTION_USER_RIGHT)
                        {
                            Logger.LogMessage(1, "Switching to left");
                            // Switch to the other side
                            itemX-=screenWidth;
                            moveIndex(false);
                        }
                        direction=DIRECTION_USER_LEFT;
                    }
                    // Draw accordingly
                    itemX += swipeDiff;
                    // Have we swiped full screen?
                    if (direction==DIRECTION_USER_LEFT)
                    {
                        // Once the current item is dragged fully off one side, its neighbour
                        // becomes current with itemX moved back by a screen width, so one long
                        // drag can pass several items.
                        if (itemX+screenWidth < 0)
                        {
                            itemX+=screenWidth;
                            moveIndex(true);
                        }
                    }
                    else
                    {
                        if (itemX > screenWidth)
                        {
                            itemX-=screenWidth;
                            moveIndex(false);
                        }
                    }
                    // Moving the reference makes swipeDiff the step since the last applied move,
                    // which swipeMessage later uses as the slide speed.
                    swipeX = x;
                }
            }
            else
            if (act==MotionEvent.ACTION_UP)
            {
                // A swipe in progress is finished by scrolling to the next item
                if (direction==DIRECTION_USER_RIGHT || direction==DIRECTION_USER_LEFT)
                {
                    if (swipeDiff<0)
                        swipeDiff=0-swipeDiff;
                    // swipeDiff is made positive because swipeMessage needs only its size; the
                    // direction is passed separately.
                    swipeMessage(direction, swipeDiff);
                    return true;
                }
                // Left arrow
                if (x>=itemX && x<=itemX+SIDE_BAR_WIDTH)
                {
                    nextMessage(false);
                    return true;
                }
                // Right arrow
                if (x>=r && x<=r+SIDE_BAR_WIDTH)
                {
                    nextMessage(true);
                    return true;
                }
                // It's in between, must be an activation for the item
                activateItem(x);
                return true;
            }
        }
        return false;
    }
    
    /**
     * Acts on a tap in the item area of the current item, according to its type.
     */
    private void activateItem(int x)
    {
        OneItem m = messages.elementAt(itemIndex);
        Logger.LogMessage(1,"Would activdate item "+m);
        Context context = MyActivity.currentActivity;
        switch(m.type)
        {
            case MESSAGE_TYPE_ADVERT:
                // Open web browser
                String address = (String)m.items[1];
                if (!address.startsWith("http"))
                    address = "http://" + address;
                Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(address));
                browserIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                ZenvodorApp.getContext().startActivity(browserIntent);
                break;
            case MESSAGE_TYPE_INTERNAL:
                // Open service
                address = (String)m.items[INTERNAL_SERVICE_OFFSET];
                ServiceScreenHelper.doService(context, address);
                break;
            case MESSAGE_TYPE_CONTACTS:
                // Contacts. Find which one was clicked, if any, then open it.
                int fw = nophoto.getWidth();
                // Mirrors the drawn slot layout with the bar at itemX 0, but a hit counts only on
                // the picture width, not the padding. With screenWidth 480 and a 48 wide
                // placeholder the slots are 300-348, 352-400 and 404-452.
                int cx = screenWidth - (fw + CONTACT_X_PAD) * 3 - SIDE_BAR_WIDTH;
                Logger.LogMessage(1, "cx= "+cx+" x="+x+" fw "+fw);
                int index = -1;
                for (int i=0;i<3;i++)
                {
                    if (m.items[i]!=null && x>=cx && x<= cx+fw)
                    {
                        index=i;
                        break;
                    }
                    cx+=fw+CONTACT_X_PAD;
                }
                Logger.LogMessage(1,"Would click contact "+index);
                // A tap on a filled slot opens that contact's entity screen with its id as a
                // parcelable extra; a tap anywhere else, including an empty slot, opens the
                // contacts screen.
                if (index>=0 && m.items[index]!=null)
                {
                    ZenvodorListObject aZenvodor = (ZenvodorListObject)m.items[index];
                    if (aZenvodor!=null)
                    {
                        ZenvodorIDParcelable p = new ZenvodorIDParcelable(aZenvodor.zenvodorId());
                        Intent i = new Intent(context, SingleEntityActivity.class);
                        i.putExtra("com.Zenvodor.ENTITY_TYPE", p);
                        context.startActivity(i);
                    }
                }
                else
                    ZenvodorScreen.doContacts(context, false);
                break;
        }
    }

    /** Move the index one forward/backward, considering wrap-around */
    private void moveIndex(boolean fwd)
    {
        // With an empty list a forward move yields 0 and a backward move yields -1, so callers
        // check the size afterwards.
        if (fwd)
        {
            itemIndex++;
            if (itemIndex>=messages.size())
                itemIndex=0;
        }
        else
        {
            itemIndex--;
            if (itemIndex<0)
                itemIndex=messages.size()-1;
        }
    }

    /**
     * expiry is the absolute deadline in milliseconds of the current showing and rexpiry the
     * relative duration it is restarted from; 0 in either means no wait.
     */
    private class OneItem
    {
        int type;
        long expiry, rexpiry;
        Object [] items;
        boolean urgent;
        OneItem(int type, long expiry, boolean urgent, Object[] items)
        {
            this.type = type;
            this.expiry = expiry;
            this.rexpiry = expiry;
            this.items = items;
            this.urgent = urgent;
        }

        public String toString()
        {
            return new StringBuffer("Type:").append(type).toString();
        }
    }
    
    /**
     * Static, so it switches every carousel at once.
     */
    public static void setDisabled(boolean disable)
    {
         DISABLED=disable;
    }
}
