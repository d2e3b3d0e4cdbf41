/*
 * Shows queued text messages one at a time in a band one line high that ends at screenY.
 * addMessage queues a message and starts it if none is showing, animateText (called each frame)
 * slides it in from the right edge, and drawText paints it. Once the text stops moving, it stays
 * until its expiry and then the next message starts. The head of messages is the message held in
 * text, which is null when nothing is queued.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class MessageScroller
{
    Paint textPaint;
    Paint backgroundPaint;

    String text;
    int textX;
    int textXDiff;

    int screenWidth;
    int textWidth;

    int messageY;
    int arrowY;

    Bitmap arrow;

    /**
     * The constructor calls calculateInitialSpeed, which replaces this value before any message
     * starts, so 20 is never the step used.
     */
    private int INITIAL_SPEED = 20;

    Vector<OneMessage> messages;

    private class OneMessage
    {
	String text;
	int colour;
	long expiry;
	boolean urgent;

	OneMessage(String text, int colour, long expiry, boolean urgent)
	{
	    this.text = text;
	    this.colour = colour;
	    this.expiry = expiry;
	    this.urgent = urgent;
	}
    }

    public MessageScroller(int screenWidth, int screenY)
    {
	super();

	this.screenWidth = screenWidth;

	textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	textPaint.setTextSize(ZenvodorApp.getFontSize(16));
	textPaint.setColor(Color.WHITE);

	backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	backgroundPaint.setColor(Color.BLACK);
	backgroundPaint.setStyle(Paint.Style.FILL);

	arrow = BitmapLoader.getBitmapFromResource(R.raw.arrow_right_small);

	// Places the baseline so the top of the text sits one font spacing above screenY; ascent is
	// negative, so subtracting it moves the baseline down.
	messageY = screenY - (int)textPaint.ascent() - (int)(textPaint.getFontSpacing());
	// Centres the arrow vertically in the same band: screenY - fontSpacing + (fontSpacing -
	// height)/2.
	arrowY = screenY - (arrow.getHeight() + (int)(textPaint.getFontSpacing()))/2;

	messages = new Vector<OneMessage>();

	calculateInitialSpeed();

	text = null;
    }

    public void setDimensions(int screenWidth, int screenY)
    {
	this.screenWidth = screenWidth;
	messageY = screenY - (int)textPaint.ascent() - (int)(textPaint.getFontSpacing());
	arrowY = screenY - (arrow.getHeight() + (int)(textPaint.getFontSpacing()))/2;

	calculateInitialSpeed();
    }

    /**
     * Picks a start step whose shrinking steps cover the screen width. For screenWidth 10 the loop
     * sums 2+3+4+5 = 14 and leaves INITIAL_SPEED at 6, and the decrement makes it 5; animateText
     * then moves 5, 4, 3, 2 pixels, 14 in all.
     */
    private void calculateInitialSpeed()
    {
	int x = 0;

	INITIAL_SPEED = 2;
	while (x < screenWidth) {
	    x += INITIAL_SPEED;
	    INITIAL_SPEED++;
	}
	INITIAL_SPEED--;
	Logger.LogMessage(1, "Speed is " + INITIAL_SPEED);
    }

    public void addMessage(String message, int colour, long expiry, boolean urgent)
    {
	OneMessage m = new OneMessage(message, colour, expiry, urgent);
	synchronized (messages) {
	    // If telling to take priority then split with other urgent messages and place
	    // in front of the line
	    if (urgent && (messages.size() > 0)) {
		OneMessage current = null;
		boolean inserted = false;
		// The head is already on screen while text is set, so it keeps its place.
		for (int i = (text != null) ? 1 : 0 ; i < messages.size() ; i++) {
		    current = messages.elementAt(i);
		    if (!current.urgent) {
			messages.insertElementAt(m, i);
			inserted = true;
			break;
		    }
		}
		if (!inserted) {
		    messages.addElement(m);
		}
	    } else {
		messages.addElement(m);
	    }
	}

	// If there was no message being displayed, start to display this one immediately
	if (text == null) {
	    nextMessage(false);
	}
    }

    private void nextMessage(boolean remove)
    {
	if (remove && (messages.size() > 0)) {
	    messages.removeElementAt(0);
	}
	if (messages.size() > 0) {
	    OneMessage m = messages.elementAt(0);
	    // Expiry comes in seconds and becomes an absolute time in milliseconds only when the
	    // message reaches the screen; zero means the message is dropped as soon as it stops
	    // scrolling.
	    if (m.expiry != 0) {
		m.expiry *= 1000;
		m.expiry += System.currentTimeMillis();
	    }
	    textXDiff = INITIAL_SPEED;
	    textX = screenWidth;
	    text = m.text;
	    textPaint.setColor(m.colour);
	    textWidth = (int)textPaint.measureText(text);
	    Logger.LogMessage(1, "Displaying " + text + " expiry is " + m.expiry);
	} else {
	    text = null;
	}
    }

    private boolean showArrow()
    {
	return (messages.size() > 1 && !textIsScrolling());
    }

    public void drawText(Canvas canvas)
    {
	if (text != null) {
	    canvas.drawText(text, textX, messageY, textPaint);
	    if (showArrow()) {
		canvas.drawBitmap(arrow, screenWidth - arrow.getWidth(), arrowY, textPaint);
	    }
	}
    }

    private boolean textIsScrolling()
    {
	// Text shorter than the screen stops once its left edge reaches 0 or less; longer text keeps
	// moving until its right end is inside the screen.
	return ((textX > 0) || (textX + textWidth > screenWidth));
    }

    public void animateText()
    {
	{

	    if (textIsScrolling()) {
		textX -= textXDiff;
		if (textXDiff > 2) {
		    textXDiff--;
		}
	    } else if (messages.size() > 0) {
		long expiry = messages.elementAt(0).expiry;
		if (expiry != 0) {
		    long now = System.currentTimeMillis();
		    if (now < expiry) {
			return;
		    }
		}
	
		nextMessage(true);
	    }
	}
    }

    public int messageHeight()
    {
	if (text != null) {
	    return (int)(textPaint.getFontSpacing());
	}
	return 0;
    }

    public boolean checkArrowButton(int x, int y)
    {
	if (showArrow()) {
	    int width = arrow.getWidth();
	    int height = arrow.getHeight();

	    int x1 = screenWidth - width;
	    // Bounds are inclusive, and a hit skips the current message even before its expiry.
	    if (x >= x1 && x <= x1 + width) {
		if (y >= arrowY && y <= arrowY + height) {
		    nextMessage(true);
		    return true;
		}
	    }
	}
	return false;
    }
}
