/*
 * Draws one entity on an Android view: its picture inside a frame, its name and sub-text to the
 * right, a separator line, and below them a scrollable grid of the entity's buttons, each with one
 * or two label lines. setEntity must run before the first layout, because onLayout reads the
 * entity's buttons. onLayout then sizes the grid, and layoutButtons stores one unscrolled
 * rectangle per button, which onDraw, getItem and the progress box all read. firstDisplay (the
 * first visible button, moved a whole row at a time) and cursor (the highlighted button) are
 * shared by drawing, hit testing, drag scrolling and D-pad moves. A touch or the centre key runs
 * the cursor's button through selectAction. A progress overlay with a bar and extra text lines can
 * be shown above the grid, and a key-and-click handler, once set, takes over touch and key input.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Of its RecorderScreen methods, the three progress ones only set fields and post a redraw, and
 * setKeyAndClickHandler only stores the handler.
 */
public class SingleEntityScreen extends View implements RecorderScreen
{
  public static final int CONTACT_VIEW    =   0;
  public static final int DEVICE_VIEW    =   1;
  public static final int PCONTACT_VIEW   =  2;
  public static final int COMMUNITY_VIEW  =  3;

  /**
   * Assumed pixel height of one grid row, used only to decide whether every button row fits below
   * the frame: rows times 120 must be less than the free space.
   */
  public static final int ONE_GRID_HEIGHT     =  120;
  /**
   * Unscaled width of one button cell; onLayout passes it through getScaledValue before dividing
   * the width into columns.
   */
  public static final int BUTTON_H_SPACE      =  62;

  public static final int PROGRESS_TEXT    = 0xffffffff;
  public static final int PROGRESS_BAR     = 0xff0000ff;
  public static final int PROGRESS_BACK    = 0xff888888;

  /**
   * Upper bound for the progress box width; onLayout sets the box width to this or to the view
   * width, whichever is smaller.
   */
  private static final int PROGRESS_MAX_SIZE    = 300;
  /**
   * Used both as the bar's top offset inside the box and as the left and right padding around the
   * label and bar.
   */
  private static final int PROGRESS_BAR_Y = 10;
  /**
   * Static and rewritten on every layout, so all instances share the last width computed; the text
   * wrap and bar width both depend on it.
   */
  private static       int PROGRESS_BOX_WIDTH  = 400;
  private static       int PROGRESS_BAR_HEIGHT = 40;
  /**
   * Box height for a single extra text line; onDraw adds one font spacing for each further line in
   * pttText.
   */
  private static final int PROGRESS_BOX_HEIGHT = 100;

  private static final int frameX = 10;
  private static final int frameYOff = 2;
  private static final int buttonYSpace = 6;

  /**
   * Loaded once in doInit; frame2 falls back to frame when its asset cannot be loaded, so the draw
   * code can use either without a null check.
   */
  Bitmap frame, frame2, button, buttonSelected, arrowup, arrowdown;
  Shader   backColour;
  Paint    bitmapPaint;
  Paint    smallPaint;
  Paint    subPaint;
  int      startY;
  int      displayWidth;
  int      displayHeight;

  /**
   * Top of the first button row: set in onLayout below the frame, then pushed further down when
   * the grid has a single row.
   */
  int      buttonY;
  /**
   * Set only on a press, and read on release to tell a tap from a drag.
   */
  int      lastAction;
  /**
   * Index of the button under the finger at press time, or -1 when the press missed every button.
   */
  int      itemSelected;
  int      textColour;
  SingleEntityActivity parent;
  SingleEntity anEntity;
  /**
   * Anchor Y of the current drag; -1 means the next move event only records the anchor.
   */
  int      lastY = -1;
  /**
   * When non-null, every touch event and key event is handled by this object instead of the grid
   * logic.
   */
  KeyAndClickHandler kch;
  /**
   * The extra progress-box lines, wrapped to the box width minus 20 pixels.
   */
  Vector<String> pttText;

  int smallTextHeight = 0;
  int textHeight;

  private int gridColumns = 5;
  private int gridRows = 2;
  private int gridX = 0;
  private int gridWidth;
  private int gridHeight;

  int cursor = 0;
  /**
   * One rectangle per button in absolute, unscrolled coordinates; an entry stays null when that
   * button has no bitmap, and every reader skips null entries.
   */
  Rect[] buttonPos;

  /**
   * Index of the first visible button; it changes only in steps of gridColumns, so it always
   * starts a row.
   */
  int firstDisplay = 0;
  int maxDisplayItems;

  private boolean progressOn = false;
  private int     progressPercent;
  private int     progressBoxX;
  private int     progressBarX;
  private int     progressTextY;
  private int     progressMaxWidth;
  private String  progressText;

  /**
   * Only this constructor sets parent, which finish() relies on.
   */
  public SingleEntityScreen(Context c)
  {
    super(c);
    parent = (SingleEntityActivity)c;
    doInit();
  }
  public SingleEntityScreen( Context c, AttributeSet as )
  {
    super( c, as );
    doInit();
  }
  public SingleEntityScreen( Context c, AttributeSet as, int ds )
  {
    super( c, as, ds );
    doInit();
  }

  /**
   * Each new view starts from the default grid shape.
   */
  private void doInit()
  {
    // Taking focus here lets D-pad keys reach onKeyDown without a prior touch.
    requestFocus();
    setFocusable(true);
    setFocusableInTouchMode(true);

    gridColumns = 5;
    gridRows = 2;

    anEntity = null;

    bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    bitmapPaint.setColor(ZenvodorApp.TEXT_COLOUR);
    bitmapPaint.setTypeface(Typeface.DEFAULT_BOLD);
    bitmapPaint.setTextSize(ZenvodorApp.getFontSize(16));

    smallPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    smallPaint.setColor(ZenvodorApp.TEXT_COLOUR);
    smallPaint.setTextSize(ZenvodorApp.getFontSize(10));

    subPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    subPaint.setColor(ZenvodorApp.TEXT_COLOUR);
    subPaint.setTextSize(ZenvodorApp.getFontSize(14));

    // Line heights from the font spacing; the button labels reserve two small lines and the name
    // block uses one large line.
    smallTextHeight = (int)smallPaint.getFontSpacing();
    textHeight = (int)bitmapPaint.getFontSpacing();

    button = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big.png", true);
    buttonSelected = BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_bigger.png", true);

    frame = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_bigger.png", true);
    frame2 = BitmapLoader.getBitmapFromAsset("icons/nophoto_frame_bigger.png", true);

    arrowup = BitmapLoader.getBitmapFromResource( R.raw.arrow_up );
    arrowdown = BitmapLoader.getBitmapFromResource( R.raw.arrow_down );
    if (frame2 == null)
    {
      frame2 = frame;
    }

    // First wrap uses whatever box width the static field holds now; onLayout wraps again once the
    // real width is known.
    pttText = ZenvodorApp.getEngine().getPTTText(bitmapPaint, PROGRESS_BOX_WIDTH - 20);
  }

  public void showNotImplemented()
  {

  }
  /**
   * Works out the progress box width, the grid's columns, rows and cell size, and the top of the
   * button grid, then stores the button rectangles. anEntity must already be set, since its button
   * count drives every step.
   */
  @Override
  public void onLayout(boolean changed, int left, int top, int right, int bottom)
  {
int oneHeight;

    startY = 30;
    displayWidth = right - left;
    // Keeps 10 pixels free at the bottom, which the down arrow and the row height calculation both
    // use.
    displayHeight = bottom - top - 10;

Logger.LogMessage(1, "SE layout=" + displayWidth + "," + displayHeight + " startY=" + top );

    // A 480-pixel-wide view gets a 300-pixel box; a 240-pixel view gets a 240-pixel box.
    if (displayWidth > PROGRESS_MAX_SIZE)
    {
      PROGRESS_BOX_WIDTH = PROGRESS_MAX_SIZE;
    }
    else
    {
      PROGRESS_BOX_WIDTH = displayWidth;
    }
    pttText = ZenvodorApp.getEngine().getPTTText(bitmapPaint, PROGRESS_BOX_WIDTH - 20);

    // With a 100-pixel frame this gives 30 + 100 + 6 = 136.
    buttonY = startY + frame.getHeight() + buttonYSpace;
    int space = displayHeight - buttonY;
    int numIcons = anEntity.buttons().length;

    // Spaced layout: half the buttons per row, rounded up and capped at 5, with equal gaps between
    // and around the cells. For 7 buttons, 62-pixel cells and a 480-pixel view: 4 columns, spacing
    // (480 - 248) / 5 = 46, cell width 108, grid starting at 23.
    if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_LAYOUT_ENTITIES_SPACED))
    {
      oneHeight = ZenvodorApp.getScaledValue(BUTTON_H_SPACE);
      gridColumns = (numIcons + 1) / 2;
      if (gridColumns > 5) gridColumns = 5;
      int spacing = (displayWidth - (gridColumns * oneHeight)) / (gridColumns + 1);
      gridWidth   = oneHeight + spacing;
      gridX = spacing / 2;

      // Ceiling of buttons over columns; 7 buttons in 4 columns gives 2 lines.
      int numLines = (gridColumns == 0) ? 0 : (gridColumns + numIcons - 1) / gridColumns;
      // All lines are shown when they fit at ONE_GRID_HEIGHT each; otherwise the grid shows 2 rows
      // and scrolls.
      if (numLines * ONE_GRID_HEIGHT < space)
      {
        gridRows = numLines;
      }
      else
      {
        gridRows = 2;
      }
    }
    else
    {
      // Compact layout: as many fixed-width cells as fit between two small side margins.
      int spacer = ZenvodorApp.getPixels(getContext(), 3);
      gridX = spacer;

      // The line count here still uses the column count left from the previous layout, since the
      // grid fields persist between layouts; the columns for this layout are only worked out further down.
      if (gridColumns == 0) gridColumns = 5;
      int numLines = (gridColumns + numIcons - 1) / gridColumns;
      if (numLines * ONE_GRID_HEIGHT < space)
      {
        gridRows = numLines;
      }
      else
      {
        gridRows = 2;
      }

      oneHeight = ZenvodorApp.getScaledValue(BUTTON_H_SPACE);
      int buttonSpace = displayWidth - (spacer * 2);
      // A 480-pixel view with 3-pixel margins leaves 474; at 62 pixels a cell that is 7 columns,
      // cut to 5 when there are 5 buttons, and each cell then gets 474 / 5 = 94 pixels.
      gridColumns = buttonSpace / oneHeight;
      if (gridColumns > numIcons) gridColumns = numIcons;
      if (gridColumns != 0) gridWidth = buttonSpace / gridColumns;
    }

    // Zero rows happen only with no buttons, and then the previous cell height is kept.
    if (gridRows != 0)
    {
      
      // A single row gets a fixed height, and the grid moves down by half the spare space, at most
      // getPixels(…, 40). With 300 pixels free and a 120-pixel row, the shift is 90 before that
      // cap.
      if (gridRows == 1)
      {
        if (buttonSelected != null)
        {
          gridHeight = (buttonSelected.getHeight() + 20);
        }
        else 
        {
          gridHeight = (oneHeight + (smallTextHeight * 2));
        }

        int max = ZenvodorApp.getPixels(getContext(), 40);
        int adder = (space - gridHeight) / 2;

Logger.LogMessage(1, "Space=" + space + " adder=" + adder );

        if (adder > max) adder = max;
        buttonY += adder;
      }
      else
      {
        // Several rows share the height below the frame equally.
        gridHeight = (displayHeight - buttonY) / gridRows;
      }
    }

    maxDisplayItems = gridRows;

Logger.LogMessage(1, "Gridx=" + gridX + " oneB=" + oneHeight + " buttonY=" + buttonY + " gh=" + gridHeight + " gc=" + gridColumns );

    // Must come last, because the rectangles are built from gridX, gridWidth, gridHeight,
    // gridColumns and buttonY set above.
    layoutButtons();
  }
  /**
   * Takes the background shader and text colour from the entity's screen id. It neither lays out
   * nor redraws; the caller must do so.
   */
  public void setEntity(SingleEntity ent)
  {
    int screen = ent.getScreenID();

    backColour = ZenvodorApp.getBackgroundShader(screen, ZenvodorApp.screenHeight());
    textColour = ZenvodorApp.getForegroundColour(screen);

    bitmapPaint.setColor(textColour);
    smallPaint.setColor(textColour);

    anEntity = ent;

  }
  public SingleEntity getEntity()
  {
    return anEntity;
  }

  /**
   * Paints back to front: background, framed picture, name and sub-text, separator, button grid,
   * and the progress overlay on top.
   */
  @Override
  protected void onDraw(Canvas canvas)
  {
int px, py;
int by;
String text;
int i;
Bitmap b;

    // The shader is cleared right after the fill so every later draw with this paint uses a plain
    // colour.
    bitmapPaint.setShader(backColour);
    canvas.drawRect(0, 0, displayWidth, getHeight(), bitmapPaint);
    bitmapPaint.setShader(null);

    if (anEntity != null)
    {
      b = anEntity.bitmap();

      // A framed entity gets the photo frame or the no-photo frame depending on whether it has a
      // picture. An unframed one gets the no-photo frame only when it has no picture. by is the
      // frame's bottom edge, used for the separator.
      if (anEntity.includeFrame() == true)
      {
        if (b != null)
        {
          canvas.drawBitmap(frame, frameX, startY + 2, bitmapPaint);
          by = startY + frameYOff + frame.getHeight();
        }
        else
        {
          canvas.drawBitmap(frame2, frameX, startY + 2, bitmapPaint);
          by = startY + frameYOff + frame2.getHeight();
        }
      }
      else 
      {
        if (b == null)
        {
          canvas.drawBitmap(frame2, frameX, startY + 2, bitmapPaint);
        }
        by = startY + frameYOff + frame2.getHeight();
      }

      if (b != null)
      {
        // The picture is centred across the frame; vertically it uses
        // ZenvodorScreen.contactLargeOffset when that is set (not -1), otherwise it is centred
        // too.
        px = ((frame.getWidth() - b.getWidth()) / 2) + frameX;
        if (ZenvodorScreen.contactLargeOffset != -1)
        {
          py = startY + frameYOff + ZenvodorScreen.contactLargeOffset;
        }
        else
        {
             py = startY + frameYOff + ((frame.getHeight() - b.getHeight()) / 2);
        }
        canvas.drawBitmap(b, px, py, bitmapPaint);
      }

      text = anEntity.toString();
      // Framed: the name's top aligns with the frame top. Unframed: the name plus two small lines
      // are centred in the frame height. With a 100-pixel frame, 20-pixel name and 14-pixel small
      // lines, the block starts (100 - 48) / 2 = 26 pixels down.
      if (anEntity.includeFrame()) py = startY + frameYOff - (int)bitmapPaint.ascent();
      else
      {
        py = (frame.getHeight() - (textHeight + (smallTextHeight * 2))) / 2 + startY + frameYOff - (int)bitmapPaint.ascent();
      }

      // The text column starts 20 pixels right of the frame.
      px = frame.getWidth() + frameX + 20;
      bitmapPaint.setColor(textColour);
      if (text != null) canvas.drawText(text, px, py, bitmapPaint);
  
      smallPaint.setColor(0xffc0c0c0);

      // Separator line halfway between the picture frame and the first button
      int ly = (((buttonPos.length > 0 && buttonPos[0] != null) ? buttonPos[0].top : buttonY) + by) / 2;
      canvas.drawLine(0, ly, displayWidth - 1, ly, smallPaint);

      smallPaint.setColor(textColour);
      // Sub-text sits one large line below the name.
      py += textHeight;

      text = anEntity.subText();
      if (text != null) canvas.drawText(text, px, py, subPaint);
py += smallTextHeight;

      paintButtons( canvas, buttonY );

      if (progressOn)
      {
        // The box sits just above the first button, so buttonPos must already hold a rectangle at
        // index 0.
        Point box = getRecordBoxPosition(displayWidth, displayHeight);
        // Three extra lines with 20-pixel spacing give 100 + 40 = 140.
        int h = PROGRESS_BOX_HEIGHT + ((pttText.size() - 1) * (int)bitmapPaint.getFontSpacing());

        bitmapPaint.setColor(PROGRESS_BACK);
        bitmapPaint.setStyle(Paint.Style.FILL);

        RectF r = new RectF(box.x, box.y, box.x + PROGRESS_BOX_WIDTH, box.y + h);
        // Filled in grey, then outlined in the text colour; the style goes back to fill for the
        // text and bar.
        canvas.drawRoundRect(r, 16, 16, bitmapPaint);
        bitmapPaint.setColor(PROGRESS_TEXT);
        bitmapPaint.setStyle(Paint.Style.STROKE);
        canvas.drawRoundRect(r, 16, 16, bitmapPaint);
        bitmapPaint.setStyle(Paint.Style.FILL);
  
        if (progressText != null)
        {
          canvas.drawText(progressText, box.x + PROGRESS_BAR_Y, box.y + progressTextY, bitmapPaint);
        }
        // The extra lines start just below the bar.
        py = box.y + PROGRESS_BAR_Y + PROGRESS_BAR_HEIGHT - (int)bitmapPaint.ascent();
        for (i=0; i<pttText.size(); i++)
        {
          canvas.drawText(pttText.elementAt(i), box.x + PROGRESS_BAR_Y, py, bitmapPaint);
          py += (int)bitmapPaint.getFontSpacing();
        }

        // At 40 percent of a 220-pixel maximum the bar is 88 pixels wide.
        int barWidth = (progressPercent * progressMaxWidth) / 100;

        bitmapPaint.setColor(PROGRESS_BAR);
        bitmapPaint.setStyle(Paint.Style.FILL);
        // The bar starts after the progress label, at progressBarX.
        canvas.drawRect(box.x + progressBarX, box.y + PROGRESS_BAR_Y, (box.x + barWidth) + progressBarX, box.y + PROGRESS_BAR_Y + PROGRESS_BAR_HEIGHT, bitmapPaint);
      }
    }
  }
  /**
   * Draws only the visible slice of buttons, from firstDisplay for gridColumns times gridRows
   * items. Each stored rectangle is shifted up by the height of the rows scrolled away, and up and
   * down arrows appear at the right edge when rows are hidden.
   */
  private void paintButtons(Canvas canvas, int y)
  {
int i, py;
String text, text2;
EntityButton ebutton;
Bitmap bm;
int bw, bh;
int alpha;
int x;
int xoffb, yoffb, xoffs, yoffs;
int byoff;

    xoffs = 0; yoffs = 0;
    EntityButton[] list = anEntity.buttons();
    if (list == null || list.length == 0) return;

    // Offsets that centre the larger selection bitmap in a grid cell.
    if (buttonSelected != null)
    {
      bw = buttonSelected.getWidth();
      bh = buttonSelected.getHeight();
      xoffs = (gridWidth - bw) / 2;
      yoffs = (gridHeight - bh) / 2;
    }
    bw = button.getWidth();
    bh = button.getHeight();

    i = (gridWidth - bw) / 2;

    // Vertical scroll offset of the rows hidden above the visible grid
    byoff = (firstDisplay / gridColumns) * gridHeight;
Logger.LogMessage(1, "First Display is " + firstDisplay + " byoff is " + byoff );

    x = gridX;

    alpha = bitmapPaint.getAlpha();
    // Arrows are drawn flush with the right edge, the up arrow at the top of the grid and the down
    // arrow at the bottom of the view.
    int arrowX = displayWidth - ZenvodorApp.getScaledValue(arrowup.getWidth());
    int arrowH = ZenvodorApp.getScaledValue(arrowup.getHeight());

    if (moreUp()) 
    {
      canvas.drawBitmap(arrowup, arrowX, y, bitmapPaint);
    }

    // Exclusive end of the visible slice: with firstDisplay 5, 5 columns and 2 rows, items 5 to 14
    // are drawn.
    int maxVal = firstDisplay + (gridColumns * gridRows);
    for (i=firstDisplay; i<list.length && (i<maxVal); i++)
    {
      ebutton = list[i];
      int by = (buttonPos[i] != null) ? buttonPos[i].top - byoff : 0;
  
      text = ebutton.toString();
      // The cursor's button may supply a different, highlighted bitmap.
      bm = ebutton.bitmap(i == cursor);

      boolean enabled = ebutton.isEnabled();
      if (enabled == true)
      {
        bitmapPaint.setAlpha(alpha);
        smallPaint.setAlpha(alpha);
      }  
      else 
      {
        // Disabled buttons are drawn at half the saved alpha, for example 255 becomes 127; both
        // paints are restored after the loop.
        bitmapPaint.setAlpha((alpha * 2) / 4);
        smallPaint.setAlpha((alpha * 2) / 4);
      }

      if (bm != null && buttonPos[i] != null)
      {

        // These match the offsets layoutButtons used, so left minus xoffb is the cell's left edge,
        // and adding xoffs centres the selection bitmap in that cell.
        xoffb = (gridWidth - bm.getWidth()) / 2;
        yoffb = (gridHeight - bm.getHeight() - (smallTextHeight * 2)) / 2;

        if (i == cursor)
        {
          if (buttonSelected != null) 
          {
            int x2 = buttonPos[i].left - xoffb + xoffs;
            int y2 = by - yoffb + yoffs;
            canvas.drawBitmap(buttonSelected, x2, y2, bitmapPaint);
          }
        }
        canvas.drawBitmap(bm, buttonPos[i].left, by, bitmapPaint);
        ebutton.drawExtras( canvas, bitmapPaint, buttonPos[i].left, by, bm.getWidth());
        ebutton.alertValue();
      }

      if (text != null && buttonPos[i] != null)
      {
        text2 = null;
        // A label may hold two lines split at its first newline; the second line is drawn one
        // small line below the first.
        int index = text.indexOf('\n');
        if (index == -1)
        {
          text2 = null;
        }
        else
        {
          text2 = text.substring(index + 1);
          text = text.substring(0, index);
        }

        if (i == cursor)
        {
          smallPaint.setColor(ZenvodorApp.SEH_TEXT_COLOUR);
        }
        else 
        {
          smallPaint.setColor(textColour);
        }

        // The label baseline sits just under the icon's bottom edge, shifted by the same scroll
        // offset.
        py = buttonPos[i].bottom - (int)smallPaint.ascent() - byoff;

        drawCentredText( canvas, smallPaint, text, x, py, gridWidth );

        if (text2 != null)
        {
          drawCentredText( canvas, smallPaint, text2, x, py + smallTextHeight, gridWidth );
        }
      }
      x += gridWidth;
      // Wrapping on the absolute index works because firstDisplay always starts a row.
      if (((i+1) % gridColumns) == 0)
      {
        x = gridX; 
        y += gridHeight;
      }
    }
    bitmapPaint.setAlpha(alpha);
    smallPaint.setAlpha(alpha);

    if (moreDown()) 
    {
      canvas.drawBitmap(arrowdown, arrowX, displayHeight - arrowH, bitmapPaint);
    }
  }
  /**
   * Builds a rectangle for every button, not just the visible ones, walking cells left to right
   * and wrapping every gridColumns. Each bitmap is centred across its cell and centred vertically
   * in the space above two small label lines. With a 94-pixel cell, a 62-pixel bitmap, 120-pixel
   * rows and 14-pixel small lines, the offsets are 16 and (120 - 62 - 28) / 2 = 15.
   */
  private void layoutButtons()
  {
int x;
int i;
int y;
EntityButton ebutton;
int xoffb, yoffb;
int x2, y2;

    EntityButton[] list = anEntity.buttons();
    // Reallocated on each layout so its length always matches the current button count.
    buttonPos = new Rect[list.length];

    x = gridX;
    y = buttonY;

    for (i=0; i<list.length; i++)
    {
      ebutton = list[i];
      Bitmap bm = ebutton.bitmap(i == cursor);

      if (bm != null)
      {
        xoffb = (gridWidth - bm.getWidth()) / 2;
        yoffb = (gridHeight - bm.getHeight() - (smallTextHeight * 2)) / 2;
        x2 = x + xoffb;
        y2 = y + yoffb;
Logger.LogMessage(1, "Button " + i + " is " + x2 + "," + y2 + "," + bm.getWidth() + "," + bm.getHeight());

        buttonPos[i] = new Rect(x2, y2, x2 + bm.getWidth(), y2 + bm.getHeight());
      }
      else Logger.LogMessage(1, "Bitmap " + i + " is missing");

      x += gridWidth;
      if (((i+1) % gridColumns) == 0)
      {
        x = gridX;
        y += gridHeight;
      }
    }
  }
  /**
   * Centres text in a cell of the given width; text wider than the cell starts left of x.
   */
  private void drawCentredText( Canvas c, Paint p, String text, int x, int y, int width)
  {
    int tw = (int)p.measureText(text);

    c.drawText(text, x + ((width - tw) / 2), y, p);
  }

  /**
   * Places the box at bx, pulled left so it ends at the view's right edge; the bar then starts
   * after the label. With a 300-pixel box and a label 60 pixels wide, the bar starts at 70 and can
   * grow to 300 - 70 - 10 = 220.
   */
  @Override
  public void progressOn( String text, int percent, int bx, int by )
  {
    progressBoxX = bx;
    // For example, a 320-pixel view with bx 100 moves the box to 20.
    if (progressBoxX + PROGRESS_BOX_WIDTH > displayWidth)
    {
      progressBoxX =  displayWidth - PROGRESS_BOX_WIDTH;
    }

    progressText = text;
    if (progressText != null)
    {
      progressBarX = (int)bitmapPaint.measureText(progressText) + PROGRESS_BAR_Y;
    }
    else
    {
      progressBarX = PROGRESS_BAR_Y;
    }

    // A percent of 100 or more leaves the previous value in place.
    if (percent < 100) progressPercent = percent;

    // Centres the label's line vertically in the bar: half the gap between bar height and font
    // spacing, below the bar top, down to the baseline.
    progressTextY = PROGRESS_BAR_Y + (PROGRESS_BAR_HEIGHT - ((int)bitmapPaint.getFontSpacing())) / 2 - (int)bitmapPaint.ascent();

    progressMaxWidth = PROGRESS_BOX_WIDTH - progressBarX - PROGRESS_BAR_Y;

    progressOn = true;
    // postInvalidate lets progress calls come from a thread other than the UI thread.
    postInvalidate();
  }
  /**
   * Values of 100 or more are ignored and cause no redraw.
   */
  @Override
  public void updateProgress(int p)
  {
Logger.LogMessage(1, "UpdateProgress " + p );
    if (p < 100)
    {
      progressPercent = p;
      postInvalidate();
    }
  }
  @Override
  public void progressOff()
  {
    progressOn = false;
    postInvalidate();
  }
  /**
   * A press moves the cursor to the button under the finger and runs it if it wants touch events.
   * A release over that same button runs it if it does not. A drag of more than 16 pixels from the
   * anchor scrolls one row. The anchor is not moved after a scroll, so each later move event still
   * more than 16 pixels away scrolls another row.
   */
  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
int action;
int ypos, xpos;
int item;
boolean changed = false;

    if (kch != null)
    {
      return kch.onTouchEvent(event);
    }
    action = event.getAction();

    xpos = (int)event.getX();
    ypos = (int)event.getY();

    EntityButton[] list = anEntity.buttons();
    // With no buttons the event is still consumed.
    if (list == null || list.length == 0) return true;

    switch (action)
    {
      case MotionEvent.ACTION_DOWN:
        lastAction = action;
        itemSelected = this.getItem(xpos, ypos);
        lastY = -1;

        if (itemSelected >= 0 && itemSelected < list.length)
        {
          lastY = -1;
          cursor = itemSelected;

          selectAction(true);
          postInvalidate();
        }
        break;
      case MotionEvent.ACTION_UP:
        item = getItem(xpos, ypos);

        if (lastAction == MotionEvent.ACTION_DOWN)
        {
          // A click needs the release to land on the same button as the press.
          if (item == itemSelected && item >= 0 && item < list.length)
          {
            lastY = -1;
            cursor = item;
            postInvalidate();
            selectAction(false);
          }
        }
        else
        {
          doMovement(item, itemSelected);
        }
        break;
      case MotionEvent.ACTION_MOVE:
        // The first move of a drag records the anchor; every press, and a release over a button,
        // resets it to -1.
        if (lastY == -1)
        {
          lastY = ypos;
          break;
        }

        changed = false;

        int move = ypos - lastY;
        // firstY is the first visible row and listY the total row count, rounded up.
        int firstY = firstDisplay / gridColumns;
        int listY = (list.length + gridColumns - 1) / gridColumns;

        if (move > 0)
        {
          // Dragging down shows earlier rows and dragging up shows later ones. With 15 buttons in
          // 5 columns (3 rows) and 2 visible rows, an upward drag from firstDisplay 0 moves it to
          // 5 and then stops.
          if (move > 16)
          {
            if (firstY > 0)
            {
              firstDisplay -= gridColumns;
              changed = true;
            }
          }
        }
        else if (move < 0)
        {
          if (move < -16)
          {
            if ((gridRows + firstY) < listY)
            {
              firstDisplay += gridColumns;
              changed = true;
            }
          }
        }
        if (changed) postInvalidate();
        break;
      default:
        break;
    }
    return true;
  }
  /**
   * Hit-tests only the visible slice, shifting each stored rectangle up by the scroll offset; the
   * edges count as inside. Returns -1 when nothing is hit or there are no columns.
   */
  public int getItem(int x, int y)
  {
    if (gridColumns != 0)
    {
      int byoff = (firstDisplay / gridColumns) * gridHeight;
    
      int last = firstDisplay + (gridColumns * gridRows);
      for (int i=firstDisplay; i<buttonPos.length && i<last; i++)
      {
        if (buttonPos[i] != null && x >= buttonPos[i].left && x <= buttonPos[i].right)
        {
          if (y >= buttonPos[i].top - byoff && y <= buttonPos[i].bottom - byoff)
          {
            return i;
          }
        }
      }
    }
    return -1;
  }
  /**
   * Returns a copy of the stored, unscrolled rectangle; an index past the end gives an empty
   * rectangle at 0,0.
   */
  public Rect getButtonRect( int button )
  {
    int left = 0, right = 0, top = 0, bottom = 0;

    if (button < buttonPos.length)
    {
      left = buttonPos[button].left;
      right = buttonPos[button].right;
      top = buttonPos[button].top;
      bottom = buttonPos[button].bottom;
    }
    Rect r = new Rect(left, top, right, bottom);
    return r;
  }
  /**
   * Turns the difference between two grid indices into at most one vertical and one horizontal
   * cursor step, using the same edge and scroll rules as the D-pad keys. Only the sign of the row
   * and column differences matters, not their size.
   */
  public void doMovement(int newP, int old)
  {
int x;
boolean changed = false;

    EntityButton[] list = anEntity.buttons();

    int cursorY = cursor / gridColumns;
    int firstY = firstDisplay / gridColumns;
    int listY = (list.length + gridColumns - 1) / gridColumns;

    int extra = list.length % gridColumns;


    // Row difference; for example, in 5 columns, indices 12 and 3 give 2 - 0 = 2, which is a
    // single step down.
    int offset = (newP / gridColumns) - (old / gridColumns);

Logger.LogMessage(1, "newp=" + newP + " old=" + old );

    if (offset > 0)
    {
      // Down: move within the visible rows unless the cursor is on the last visible or last list
      // row; otherwise scroll one row if rows remain below.
      if ((cursorY - firstY) < (gridRows - 1) && (cursorY - firstY) < (listY - 1))
      {
        cursor += gridColumns; changed = true;
      }
      else if ((gridRows + firstY) < listY)
      {
        firstDisplay += gridColumns; cursor += gridColumns; changed = true;
      }
      if (changed) postInvalidate();
    }
    else if (offset < 0)
    {
      if ((cursorY - firstY) > 0)
      {
        cursor -= gridColumns; changed = true;
      }
      else if (firstY > 0)
      {
        cursor -= gridColumns; firstDisplay -= gridColumns; changed = true;
      }
      if (changed) postInvalidate();
    }
    // The column test uses cursorY from before the vertical step.
    x = cursor % gridColumns;
    int newColumn = newP % gridColumns;
    int oldColumn = old % gridColumns;
    if (newColumn < oldColumn)
    {
      // Left: move within the row, or wrap to the end of the previous visible row, or scroll up
      // one row when the cursor is at the top-left of the visible grid.
      if (x > 0)
      {
        cursor--; changed = true;
      }
      else if ((cursorY - firstY) > 0)
      {
        cursor--; changed = true;
      }
      else if (firstY > 0)
      {
        cursor--; firstDisplay -= gridColumns; changed = true;
      }
      if (changed) postInvalidate();
    }
    else if (newColumn > oldColumn)
    {
      // Right: move within the row while not in the last column or on the last item, then wrap to
      // the next visible row, then scroll down a row.
      if ((x < (gridColumns - 1)) && (cursor < (list.length - 1)))
      {
        cursor++; changed = true;
      }
      else if ((cursorY - firstY) < (gridRows - 1) && (cursorY - firstY) < (listY -1))
      {
        cursor++; changed = true;
      }
      else if ((gridRows + firstY) < listY)
      {
        firstDisplay += gridColumns; cursor++; changed = true;
      }
      if (changed) postInvalidate();
    }
  }
  /**
   * Runs the cursor's button only when its wantTouchEvent matches the phase: buttons that want
   * touch events run on the press (true), others run on release (false). The centre key passes
   * true. It always reports the event as handled.
   */
  public boolean selectAction(boolean firstTouch)
  {
boolean onTouch;

    EntityButton[] list = anEntity.buttons();
    if (list != null && cursor < list.length)
    {
      onTouch = list[cursor].wantTouchEvent();
      if (onTouch == firstTouch)
      {
        list[cursor].run(this, cursor);
      }
    }
    return true;
  }

  /**
   * Without a handler, key releases are left unhandled.
   */
  @Override
  public boolean onKeyUp(int keycode, KeyEvent event)
  {
    if (kch != null) return  kch.onKey(keycode, event);
    return false;
  }
  /**
   * With a handler set, every key press is swallowed without reaching it. Without one, the D-pad
   * moves the cursor and scrolls the grid, and other keys go to the base class.
   */
  @Override
  public boolean onKeyDown(int keycode, KeyEvent event)
  {
boolean changed = false;
int x;
    if (kch == null)
    {
      if (event.getAction() == KeyEvent.ACTION_DOWN)
      {
        // The centre key uses the press phase, so it runs only buttons that want touch events.
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER)
        {
          return selectAction(true);
        }
        EntityButton[] list = anEntity.buttons();
        if (list == null || list.length == 0) return false;

        x = cursor % gridColumns;
        int cursorY = cursor / gridColumns;

        int firstY = firstDisplay / gridColumns;
        int listY = (list.length + gridColumns - 1) / gridColumns;

        int extra = list.length % gridColumns;

        if (keycode == KeyEvent.KEYCODE_DPAD_LEFT)
        {
          if (x > 0)
          {
            cursor--; changed = true;
          }
          else if ((cursorY - firstY) > 0)
          {
            cursor--; changed = true;
          }
          else if (firstY > 0)
          {
            cursor--; firstDisplay -= gridColumns; changed = true;
          }
          if (changed) postInvalidate();
          return true;
        }
        // With 15 buttons, 5 columns, 2 visible rows and the cursor at 9 (last column, second
        // visible row), the grid scrolls to firstDisplay 5 and the cursor becomes 10.
        if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT)
        {
          if ((x < (gridColumns - 1)) && (cursor < (list.length - 1)))
          {
            cursor++; changed = true;
          }
          else if ((cursorY - firstY) < (gridRows - 1) && (cursorY - firstY) < (listY -1))
          {
            cursor++; changed = true;
          }
          else if ((gridRows + firstY) < listY)
          {
            firstDisplay += gridColumns; cursor++; changed = true;
          }
          if (changed) postInvalidate();
          return true;
        }
        // With the same 15 buttons and the cursor at 7, the grid scrolls to firstDisplay 5 and the
        // cursor becomes 12.
        if (keycode == KeyEvent.KEYCODE_DPAD_DOWN)
        {
          if ((cursorY - firstY) < (gridRows - 1) && (cursorY - firstY) < (listY - 1))
          {
            cursor += gridColumns; changed = true;
          }
          else if ((gridRows + firstY) < listY)
          {
            firstDisplay += gridColumns; cursor += gridColumns; changed = true;
          }
          if (changed) postInvalidate();
          return true;
        }
        if (keycode == KeyEvent.KEYCODE_DPAD_UP)
        {
          if ((cursorY - firstY) > 0)
          {
            cursor -= gridColumns; changed = true;
          }
          else if (firstY > 0)
          {
            cursor -= gridColumns; firstDisplay -= gridColumns; changed = true;
          }
          if (changed) postInvalidate();
          return true;
        }
      }
      // Key events that are not presses, and keys other than the four directions, are left to the
      // base class.
      return super.onKeyDown(keycode, event);
    }
    return true;
  }
  @Override
  public void setKeyAndClickHandler( KeyAndClickHandler kh)
  {
    kch = kh;
  }
  private boolean getPortrait()
  {
    return getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
  }
  /**
   * x comes from progressOn, and the box's top sits PROGRESS_BOX_HEIGHT above the first button's
   * top, clamped at 0. It needs a rectangle at index 0.
   */
  private Point getRecordBoxPosition(int dw, int dh)
  {
int x, y;

    x = progressBoxX;
    y = buttonPos[0].top - PROGRESS_BOX_HEIGHT;
    if (y < 0) y = 0;

    Point p = new Point(x, y);
    return p;
  }
  /**
   * Closes the hosting activity through parent, which only the one-argument constructor sets.
   */
  public void finish()
  {
    parent.finish();
  }
  /**
   * The spec modes are read but not used, so the view takes exactly the sizes carried in the width
   * and height specs.
   */
  @Override
  protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
  {
int mHeight;
int mWidth;

    mHeight = measureHeight(hMeasureSpec);
    mWidth = measureWidth(wMeasureSpec);
Logger.LogMessage(1, "onMeasure " + mWidth + "," + mHeight );
    setMeasuredDimension(mWidth, mHeight);
  }
  int measureHeight(int hMeasureSpec)
  {
int specMode = MeasureSpec.getMode(hMeasureSpec);
int specSize = MeasureSpec.getSize(hMeasureSpec);

    return specSize;
  }
  int measureWidth(int hMeasureSpec)
  {
int specMode = MeasureSpec.getMode(hMeasureSpec);
int specSize = MeasureSpec.getSize(hMeasureSpec);

    return specSize;
  }
  /**
   * True while at least one row is scrolled above the visible grid.
   */
  private boolean moreUp()
  {
int firstY = firstDisplay / gridColumns;

    return firstY > 0;
  }
  /**
   * True while rows remain below the visible ones; for example, 15 buttons in 5 columns with 2
   * rows shown from row 0 gives 2 < 3.
   */
  private boolean moreDown()
  {
EntityButton[] list = anEntity.buttons();
int firstY = firstDisplay / gridColumns;
int listY = (list.length + gridColumns - 1) / gridColumns;

    return (gridRows + firstY) < listY;
  }
  /**
   * Asks the entity to rebuild its buttons, then requests a layout so onLayout recomputes the grid
   * and rectangles for the new count before the redraw.
   */
  public void recreate()
  {
Logger.LogMessage(1, "SES recreate");
    anEntity.remakeButtons();
    requestLayout();
    postInvalidate();
  }
}
