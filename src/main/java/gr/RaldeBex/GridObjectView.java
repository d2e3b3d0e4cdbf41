/*
 * Renders one ListObject as a grid cell or a list row, choosing the layout from the screen's
 * isGrid flag each time it measures, draws or handles a touch. The constructor and
 * setListObjectAndScreen both cache the object's bitmap, store its position and apply a background
 * from the screen that matches the object's background colour. Drawing reads shared paints, text
 * heights and selection state from GridViewScreen. Grid cells stack the icon above up to two
 * centred text lines. List rows put the icon on the left, text in the middle and an optional
 * selection or group icon at the right edge. A touch on the list icon is passed to the screen's
 * selectActionImage.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Region;
import android.graphics.drawable.StateListDrawable;
import android.view.MotionEvent;
import android.view.View;

import com.Zenvodor.Logger;

public class GridObjectView extends View {
    
    GridViewScreen screen;
    ListObject lo;
    int position;
    Bitmap cachedBM;
    
    /**
     * Base height in unscaled units; measureHeight multiplies it by the display scale, so with
     * scale 1.5 a grid cell asks for (int)97.5 = 97.
     */
    public static int CHAT_LIST_GRID_HEIGHT = 65;
    private static final int CHAT_LIST_HEIGHT = 54;
    private static final int START_X = 4;
    private static final int PADDING_X = 4;
    private static final int GPAD = 4;
    
    public GridObjectView(Context c, GridViewScreen s, ListObject l, int pos) {
        super(c);
        lo = l;
        screen = s;
        cachedBM = l.viewBitmap(false);
        position = pos;
        setBackground();
    }
    
    private void setBackground() {
        int bc = lo.getBackgroundColour();
        StateListDrawable back = screen.getDrawable(bc);
        setBackgroundDrawable(back);        
    }
    
    public void setListObjectAndScreen(ListObject l, GridViewScreen s, int pos) {
        lo = l;
        screen = s;
        cachedBM = l.viewBitmap(false);
        position = pos;
        setBackground();
        // Rebinding only invalidates, so a recycled view redraws with the new object but is not
        // re-measured here.
        postInvalidate();
    }
    
    @Override
    protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        int mHeight = measureHeight(hMeasureSpec);
        int mWidth = measureWidth(wMeasureSpec);
        setMeasuredDimension(mWidth, mHeight);
    }
    
    /**
     * An EXACTLY spec overrides the scaled default height; under AT_MOST or UNSPECIFIED the
     * default is returned unchanged.
     */
    int measureHeight(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        int height = (int)(CHAT_LIST_HEIGHT * ZenvodorApp.getDisplayScale());
        if (screen.isGrid) {
            height = (int)(CHAT_LIST_GRID_HEIGHT * ZenvodorApp.getDisplayScale());
        }
        if (specMode == MeasureSpec.EXACTLY)
            height = specSize;
        return height;
    }
    
    /**
     * Receives the width spec and returns its size whatever the mode.
     */
    int measureWidth(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        int width = specSize;
        return width;
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        int width = getMeasuredWidth();
        int height = getMeasuredHeight();
        if (screen.isGrid) {
            paintGrid(canvas);
        }
        else {
            paintList(canvas);
        }
    }
    
    private void paintGrid(Canvas canvas) {
        int gridWidth = getMeasuredWidth();
        int gridHeight = getMeasuredHeight();
        int y = GPAD / 2;
        int x = 0;
        String text = lo.toString();
        
        // line 1
        int bh;
        // Without text the icon gets the whole cell; with text, room for two small lines is
        // reserved, e.g. 97 - 2*20 = 57.
        if (!lo.showText(true))
            bh = gridHeight;
        else
            bh = gridHeight - 2 * screen.smallTextHeight;
        // The returned rectangle's bottom edge is used below to place the text under the icon.
        Rect r = lo.drawBitmap(ZenvodorApp.getEngine(),
                cachedBM, canvas, screen.bitmapPaint, x, y,
                gridWidth, bh, false, false, true);
            
        // line 2
        if (text != null && lo.showText(true)) {
            String text2;
            // If the text fits, breakText returns -1 and only one line is drawn. A space at the
            // break is dropped; '.', '_' and '-' stay at the start of the second line.
            int index = breakText(text, gridWidth);
            if (index == -1) {
                text2 = null;
            }
            else {
                if (text.charAt(index) == ' ')
                    text2 = text.substring(index+ 1);
                else
                    text2 = text.substring(index);
                text = text.substring(0, index);                
            }
            // Baseline of the first text line: halfway between the icon bottom and the cell
            // bottom, shifted down by y and GPAD, e.g. (57+97)/2 + 2 + 4 = 83.
            int y2 = (r.bottom + gridHeight) / 2 + y + GPAD;
            drawCentredText(canvas, screen.smallTextPaint, text, x, y2, gridWidth);
            if (text2 != null)
                drawCentredText(canvas, screen.smallTextPaint, text2, x, y2 + screen.smallTextHeight, gridWidth);
        }
        
        drawGridSelect(canvas);
    }
    
    public static void drawCentredText(Canvas c, Paint p, String text, int x, int y, int width) {
        // x = left border of area
        // y = baseline
        // width = width of area

        int tw = (int)p.measureText(text);
        // For x 0, width 100 and text 60 wide, drawing starts at 20; text wider than the area gets
        // a negative offset and spills past both sides.
        c.drawText(text, x + (width - tw) / 2, y, p);
    }
    
    private void paintList(Canvas canvas) {
        int itemWidth = getMeasuredWidth();
        int itemHeight = getMeasuredHeight();
        
        int l2c = lo.Line2Colour();
        // This changes the screen's shared small paint, and the colour stays set for every later
        // user of that paint.
        screen.smallTextPaint.setColor(l2c);
        
        int y = 0;
        int tx, gw;
        String text = lo.toString();
        
        // draw icon
        tx = ZenvodorApp.getScaledValue(60);
        lo.drawBitmap(ZenvodorApp.getEngine(),
                cachedBM, canvas, screen.bitmapPaint, 4, y,
                tx, itemHeight, false, false, false);
        
        // Text starts to the right of the icon column: scaled(4 + 4 + 60), i.e. 68 units.
        tx = START_X + PADDING_X + 60;
        tx = ZenvodorApp.getScaledValue(tx);
        
        // draw group icon
        gw = drawGroup(canvas);
        
        // gw is the right limit for text: the left edge of the right-hand icon, or the full width
        // if there is none.
        if (text != null && lo.showText(false)) {
            if (lo.hasSubText()) {
                String sub = lo.subText();
                String sub2 = lo.subText2();
                if (sub2 == null) {
                    int asc = (int)screen.textPaint.ascent();
                    int sasc = (int)screen.smallTextPaint.ascent();
                    int fh = (int)screen.textPaint.getFontSpacing();
                    int line1YOff;
                    int line2YOff;
                    line1YOff = itemHeight - fh;
                    if (sub != null)
                        line1YOff -= screen.smallTextHeight;
                    line1YOff /= 2;
                    line2YOff = line1YOff + fh;
                    
                    drawText(canvas, text, tx, y + line1YOff - asc, gw, screen.textPaint);
                    if (sub != null)
                        drawText(canvas, sub, tx, y + line2YOff - sasc, gw, screen.smallTextPaint);
                }
                else {
                    int asc = (int)screen.textPaint.ascent();
                    int sasc = (int)screen.smallTextPaint.ascent();
                    int fh = (int)screen.textPaint.getFontSpacing();
                    int line1YOff;
                    int line2YOff;
                    int line3YOff;
                    // One small line is always kept for sub2, plus another if sub exists, e.g. (81
                    // - 30 - 20 - 20)/2 = 5.
                    line1YOff = itemHeight - fh - screen.smallTextHeight;
                    if (sub != null)
                        line1YOff -= screen.smallTextHeight;
                    line1YOff /= 2;
                    line2YOff = line1YOff + fh;
                    line3YOff = line2YOff +
                        (int)(screen.smallTextPaint.getFontSpacing());
                    
                    drawText(canvas, text, tx, y + line1YOff - asc, gw, screen.textPaint);
                    if (sub != null)
                        drawText(canvas, sub, tx, y + line2YOff - sasc, gw, screen.smallTextPaint);
                    // sub2 always goes on the third line, so a null sub leaves the second line
                    // empty.
                    drawText(canvas, sub2, tx, y + line3YOff - sasc, gw, screen.smallTextPaint);
                }
            }
            else {
                // A single centred line drawn straight on the canvas, not clipped to gw.
                int fh = (int)screen.textPaint.getFontSpacing();
                int asc = (int)screen.textPaint.ascent();
                int textBase;
                textBase = (itemHeight - fh) / 2 - asc;
                canvas.drawText(text, tx, y + textBase, screen.textPaint);
            }
        }
    }
    
    /**
     * Measures ever longer prefixes and remembers the last prefix length followed by '.', ' ', '_'
     * or '-'. When a prefix is too wide it returns that length, or the longest fitting length if
     * no separator was seen. For "my.file", where "my.f" is too wide, it returns 2, giving "my"
     * and ".file". If even the first character is too wide it returns 0, and the whole text goes
     * to the second line.
     */
    int breakText(String text, int width) {
        int index = -1;
        int fw = 0;
        int i = 1;
        int len = text.length();
        while (i <= text.length()){
            fw = (int)screen.smallTextPaint.measureText(text, 0, i);
            if (fw > width) {
                if (index == -1)
                    index = i -1;
                break;
            }
            char c = i < len ? text.charAt(i) : 0;
            if (c == '.' || c == ' ' || c == '_' || c == '-')
                index = i;
            ++i;
        }
        // The loop also ends normally when all the text fits; the separators it recorded are then
        // discarded, and -1 is returned.
        if (fw <= width)
            index = -1;
        return index;
    }
    
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        boolean res = true;
        int action = event.getAction();
        int xpos = (int)event.getX();
        int ypos = (int)event.getY();
        switch (action) {
        case MotionEvent.ACTION_DOWN:
            // In list mode a down event inside the icon, centred in the scaled 60-unit column, is
            // consumed here and goes to the screen.
            if (!screen.isGrid) {
                Bitmap b = lo.viewBitmap(false);
                int itemHeight = getMeasuredHeight();
                int bw = b.getWidth();
                int bh = b.getHeight();
                int bx = (ZenvodorApp.getScaledValue(60) - bw) / 2;
                int by = (itemHeight - bh) / 2;
                if (xpos >= bx && xpos < bx + bw &&
                        ypos >= by && ypos < by + bh) {
                    Logger.LogMessage(1, "Image touch " + position);
                    screen.selectActionImage(this, position);
                    break;
                }
            }
        // A down event that misses the icon, or comes in grid mode, falls through to the default
        // View handling.
        default:
            res = super.onTouchEvent(event);
        }
        return res;
    }
    
    /**
     * While selecting, selectable items show the selected or unselected mark; otherwise split
     * lists show the group icon. The icon sits at the right edge, e.g. 480 - scaled(32 + 4) = 426
     * at scale 1.5, and that x is returned as the text limit. The bitmap is drawn at its own size;
     * only its position uses scaled values.
     */
    private int drawGroup(Canvas c) {
        int w;
        Bitmap bm = null;
        if (screen.selectingOn()) {
            if (lo.isSelectable())
                bm = getSelectedBM(lo.selected);
        }
        else if (screen.isSplitList) {
            bm = PlanetDiskBrowser.groupIcon;
        }
        if (bm != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int bw = bm.getWidth();
            int bh = ZenvodorApp.getScaledValue(bm.getHeight());
            int bx = width - ZenvodorApp.getScaledValue(bw + GPAD);
            int by = (height - bh) / 2;
            c.drawBitmap(bm, bx, by, screen.bitmapPaint);
            w = bx;
        }
        else {
            w = getMeasuredWidth();
        }
        return w;
    }
    
    /**
     * Places the selection mark like drawGroup, but has no group-icon case.
     */
    private int drawGridSelect(Canvas c) {
        int w;
        Bitmap bm = null;
        if (screen.selectingOn()) {
            if (lo.isSelectable())
                bm = getSelectedBM(lo.selected);
        }
        if (bm != null) {
            int width = getMeasuredWidth();
            int height = getMeasuredHeight();
            int bw = bm.getWidth();
            int bh = ZenvodorApp.getScaledValue(bm.getHeight());
            int bx = width - ZenvodorApp.getScaledValue(bw + GPAD);
            int by = (height - bh) / 2;
            c.drawBitmap(bm, bx, by, screen.bitmapPaint);
            w = bx;
        }
        else {
            w = getMeasuredWidth();
        }
        return w;
    }
    
    /**
     * width is a right-edge coordinate (gw), not a width. The clip is narrowed horizontally to [x,
     * width-1], keeping its vertical bounds. The saved bounds are then restored so later drawing
     * is unclipped.
     */
    public void drawText(Canvas c, String text, int x, int y, int width,
    Paint ourPaint) {
        Rect clip = c.getClipBounds();
        Rect clip2 = new Rect();
        // y is the baseline
        clip2.left = x;
        clip2.right = width - 1;
        clip2.top = clip.top;
        clip2.bottom = clip.bottom;
        c.clipRect(clip2, Region.Op.REPLACE);
        c.drawText(text, x, y, ourPaint);
        c.clipRect(clip, Region.Op.REPLACE);
     }
    
    /**
     * Returns one of the two shared selection-mark bitmaps held as static fields.
     */
    Bitmap getSelectedBM(boolean selected) {
        Bitmap bm;
        if (selected)
            bm = PlanetDiskBrowser.selected;
        else
            bm = PlanetDiskBrowser.notselected;
        return bm;
    }
}
