/*
 * Turns touches and D-pad keys into relative mouse moves and button events, which it sends to the
 * engine for one device. A drag becomes a delta measured from the last touch point. Taps on the
 * two drawn buttons drive the right button directly. The left button goes through a small state
 * machine that chooses between a single click, a double click and press-and-hold. An AnimTimer
 * calls animTimeout on each tick, and animTimeout counts down the values the touch handlers set,
 * so click decisions are settled later. onDraw shows the buttons and an arrow for the latest
 * delta, and onLayout must run first so hit tests and drawing have real positions.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import gr.RaldeBex.Media.BitmapLoader;

public class MouseControlScreen extends View implements Animator {
    /**
     * Size of one D-pad step on this axis. With SCALAR it also sets the arrowhead offset in
     * onDraw: (10 * 5) / 4 = 12 pixels.
     */
    private int MOUSE_SCALE_X = 10;
    private int MOUSE_SCALE_Y = 10;
    private static final short MOUSE_POSITIVE = 2;
    /**
     * Mode value passed with every sendMouseMove call to mark mouseX and mouseY as deltas.
     */
    private static final short MOUSE_RELATIVE = 1;
    /**
     * Horizontal gap in pixels between the two buttons; BUTTON_Y is the top edge of both.
     */
    private static final int BUTTON_SPACE = 50;
    private static final int BUTTON_Y = 20;
    /**
     * Multiplier from a delta to the drawn arrow length. It is also the smallest per-axis drag
     * that counts as a move: a drag of 3 by 4 pixels is under 5 on both axes and is ignored.
     */
    private static final int SCALAR = 5;
    
    /**
     * Identifier passed to every engine call from this view.
     */
    long deviceId;
    int startY;
    int displayWidth, displayHeight;
    Bitmap mouseButtonUnpressed,mouseButtonPressed;
    int leftButtonX,rightButtonX;
    Bitmap leftButton,rightButton;
    String left,right;
    Paint ourPaint;
    private AnimTimer mouseTimer;
    /**
     * Ticks left before the arrow snaps back to the centre; each move sets it to
     * MOUSE_RELEASE_TIMEOUT.
     */
    int mouseReleaseTimeout;
    private static final int MOUSE_RELEASE_TIMEOUT = 5;
    /**
     * Ticks left in the left-button decision window; zero means no window is open.
     */
    int mouseClickTimer;
    private static final int MOUSE_DC_TIMEOUT = 5;
    boolean hiSpeed;
    /**
     * mouseX and mouseY hold the last delta sent, which is also what the arrow shows; lastX and
     * lastY hold the point the next drag delta is measured from.
     */
    int mouseX,mouseY;
    int lastX,lastY;
    /**
     * Bitmask of LEFT_BUTTON and RIGHT_BUTTON read by onDraw to dim a held button; the right bit
     * is set while the right button is held.
     */
    byte buttonState;
    byte leftState;
    /**
     * Left button states. A press gives 1ST_CLICK. A release before the timeout gives 1ST_RELEASE,
     * and the timeout then sends a single click. Still holding at the timeout gives DOWN, which
     * sends a press, and the release sends the matching release. Any press while not CLEAR or
     * SINGLE_SENT sends a double click.
     */
    private static final byte LEFT_CLEAR = 0;
    private static final byte LEFT_1ST_CLICK = 1;
    private static final byte LEFT_DOUBLE_SENT = 2;
    private static final byte LEFT_1ST_RELEASE = 3;
    private static final byte LEFT_DOWN = 4;
    private static final byte LEFT_SINGLE_SENT = 5;

    /**
     * Text baseline that centres the button labels vertically inside the buttons.
     */
    int textY;

    /**
     * Results of checkMouseButtons; LEFT_BUTTON and RIGHT_BUTTON double as bits of buttonState.
     */
    private static final byte NOTHING = 0;
    private static final byte LEFT_BUTTON = 1;
    private static final byte RIGHT_BUTTON = 2;
    private static final byte DOUBLE_CLICK = 4;

	public MouseControlScreen(MyActivity activity,long dev) {
	    super(activity);
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        deviceId = dev;
        
        requestFocus();
        setFocusable(true);
        setFocusableInTouchMode(true);
        ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        ourPaint.setTextSize(ZenvodorApp.getFontSize(16));
        mouseButtonUnpressed = BitmapLoader.getBitmapFromResource(R.raw.mouse_button);
        mouseButtonPressed = BitmapLoader.getBitmapFromResource(R.raw.mouse_buttonp);
        leftButton = mouseButtonUnpressed;
        rightButton = mouseButtonUnpressed;

        int fontHeight = (int)ourPaint.getFontSpacing();
        // Centres the label in the button. For a button 60 high, font spacing 20 and ascent -15,
        // the result is (60 - 20) / 2 + 20 + 15 = 55.
        textY = ((mouseButtonHeight() - fontHeight)/2) + BUTTON_Y - (int) ourPaint.ascent();

        // Ticks start as soon as the view is built, before any layout has run.
        mouseTimer = new AnimTimer(50,this,null);
        mouseReleaseTimeout = 0;
        mouseClickTimer = 0;
        hiSpeed = false;
        mouseX = 0;
        mouseY = 0;
        lastX = 0;
        lastY = 0;
        buttonState = 0;
        leftState = LEFT_CLEAR;
        left = ZenvodorApp.getResourceString(R.string.LEFT);
        right = ZenvodorApp.getResourceString(R.string.RIGHT);
	}

    public void pause() {
        mouseTimer.cancel();
    }
    /**
     * Builds a new timer instead of restarting the cancelled one. The counters keep their values
     * across a pause.
     */
    public void resume() {
        mouseTimer = new AnimTimer(50, this, null);
    }

    @Override
    public void onLayout(boolean changed, int left, int top, int right, int bottom) {
        if (changed) {
            startY = top;
            
            // The +1 counts both edge pixels, so left 0 and right 479 give a width of 480.
            displayWidth = (right - left) + 1;
            displayHeight = (bottom - top) + 1;
            
            int mw = mouseButtonWidth();
            // Centres the pair of buttons with the gap between them. For width 480 and button
            // width 100, the left button starts at (480 - 200 - 50) / 2 = 115 and the right button
            // at 115 + 100 + 50 = 265.
            leftButtonX = (displayWidth - (mw*2) - BUTTON_SPACE)/2;
            rightButtonX = leftButtonX + mw + BUTTON_SPACE;
        }
    }

    /**
     * Runs once per timer tick. When the release counter reaches zero, the arrow is cleared. When
     * the click counter reaches zero, the left state decides the result. If the finger was already
     * lifted, a single click is sent. If it is still down, a press is sent and a later touch-up
     * sends the release. A drag zeroes the click counter directly, so neither branch runs for it.
     */
    public void animTimeout(Object data) {

        if (mouseReleaseTimeout > 0) {
            mouseReleaseTimeout--;
            if (mouseReleaseTimeout == 0) {
                mouseX = 0;
                mouseY = 0;
                // postInvalidate is used rather than invalidate because this runs from the timer
                // callback.
                postInvalidate();
            }
        }
        if (mouseClickTimer > 0) {
            mouseClickTimer--;
            if (mouseClickTimer == 0) {
                if (leftState == LEFT_1ST_RELEASE) {
                    leftState = LEFT_SINGLE_SENT;
                    ZenvodorApp.getEngine().sendMouseClick(deviceId);

                } else if (leftState == LEFT_1ST_CLICK) {
                    leftState = LEFT_DOWN;
                    setButtonState((byte)0,(byte)1);
                    ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)0,(byte)1);
                }
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Alpha is read once and set back to the same value at the end, so dimming a held button
        // at half alpha does not carry into the next frame.
        ourPaint.setColor(ZenvodorApp.BACKGROUND_COLOUR);
        canvas.drawRect(0, 0, displayWidth, displayHeight, ourPaint);
        ourPaint.setColor(Color.RED);
        ourPaint.setStyle(Paint.Style.FILL);
        int alpha = ourPaint.getAlpha();
        if ((buttonState & LEFT_BUTTON) == 0) {
            ourPaint.setAlpha(alpha);
        } else {
            ourPaint.setAlpha(alpha / 2);
        }
        canvas.drawBitmap(leftButton,leftButtonX,BUTTON_Y,ourPaint);
        if ((buttonState & RIGHT_BUTTON) == 0) {
            ourPaint.setAlpha(alpha);
        } else {
            ourPaint.setAlpha(alpha / 2);
        }
        canvas.drawBitmap(rightButton,rightButtonX,BUTTON_Y,ourPaint);
        ourPaint.setAlpha(alpha);
        ourPaint.setColor(ZenvodorApp.TEXT_COLOUR);
        
        int mw = mouseButtonWidth();
        int tx = (mw - ((int)ourPaint.measureText(left)))/2 + leftButtonX;
        canvas.drawText(left, tx, textY, ourPaint);
        tx = (mw - ((int)ourPaint.measureText(right)))/2 + rightButtonX;
        canvas.drawText(right, tx, textY, ourPaint);

        int centreX = this.displayWidth / 2;
        int centreY = displayHeight / 2;
        // The arrow runs from the view centre to the delta times SCALAR. A D-pad step of 10 puts
        // the tip 50 pixels from the centre.
        int pointX = centreX + mouseX * SCALAR;
        int pointY = centreY + mouseY * SCALAR;
        int moffY = (MOUSE_SCALE_Y * SCALAR)/4;
        int moffX = (MOUSE_SCALE_X * SCALAR)/4;
        int head1X,head1Y,head2X,head2Y;
        // Picks the two arrowhead ends from the sign of each axis so both strokes trail back from
        // the tip. For a move right only (mouseX > 0, mouseY == 0), the ends are at (pointX - 12,
        // pointY - 12) and (pointX - 12, pointY + 12), which draws a ">" shape. A zero delta puts
        // both ends on the tip, so only a point is drawn.
        if (mouseX == 0) {
            if (mouseY == 0) {
                head1X = pointX;
                head1Y = pointY;
                head2X = pointX;
                head2Y = pointY;
            } else if (mouseY < 0) {
                head1X = pointX - moffX;
                head1Y = pointY + moffY;
                head2X = pointX + moffX;
                head2Y = pointY + moffY;
            } else {
                head1X = pointX - moffX;
                head1Y = pointY - moffY;
                head2X = pointX + moffX;
                head2Y = pointY - moffY;
            }
        } else if (mouseX < 0) {
            if (mouseY == 0) {
                head1X = pointX + moffX;
                head1Y = pointY - moffY;
                head2X = pointX + moffX;
                head2Y = pointY + moffY;
            } else if (mouseY < 0) {
                head1X = pointX + moffX;
                head1Y = pointY;
                head2X = pointX;
                head2Y = pointY + moffY;
            } else {
                head1X = pointX + moffX;
                head1Y = pointY;
                head2X = pointX;
                head2Y = pointY - moffY;
            }
        } else {
            if (mouseY == 0) {
                head1X = pointX - moffX;
                head1Y = pointY - moffY;
                head2X = pointX - moffX;
                head2Y = pointY + moffY;
            } else if (mouseY < 0) {
                head1X = pointX - moffX;
                head1Y = pointY;
                head2X = pointX;
                head2Y = pointY + moffY;
            } else {
                head1X = pointX - moffX;
                head1Y = pointY;
                head2X = pointX;
                head2Y = pointY - moffY;
            }
        }
        ourPaint.setColor(ZenvodorApp.TEXT_COLOUR);
        ourPaint.setStyle(Paint.Style.STROKE);
        ourPaint.setStrokeWidth(1);
        canvas.drawLine(centreX, centreY, pointX, pointY, ourPaint);
        canvas.drawLine(pointX, pointY, head1X, head1Y, ourPaint);
        canvas.drawLine(pointX, pointY, head2X, head2Y, ourPaint);
    }
    /**
     * A second call while the click window is open sends a double click and closes the window;
     * otherwise the call opens the window. It does not change leftState, so when the window
     * expires, animTimeout acts only on whatever left state is already set.
     */
    public void doClick(int xpos,int ypos) {
        lastX = xpos;
        lastY = ypos;
        if (mouseClickTimer > 0) {
            mouseClickTimer = 0;
            ZenvodorApp.getEngine().sendMouseDoubleClick(deviceId);
        } else {
            mouseClickTimer = MOUSE_DC_TIMEOUT;
        }
    }
    /**
     * Always returns true so the view keeps getting the rest of the gesture after ACTION_DOWN.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        final int action = event.getAction();
        int xpos = (int) event.getX();
        int ypos = (int)event.getY();

        switch (action) {

        case MotionEvent.ACTION_DOWN:
            // Resetting the reference point on each touch-down stops the first move from jumping
            // by the distance since the last gesture.
            lastX = xpos;
            lastY = ypos;
            byte item = checkMouseButtons(xpos,ypos);
            if (item != NOTHING) {
                // The right button has no click logic: touch-down sends the press right away, and
                // touch-up or sliding off the button sends the release.
                if (item == RIGHT_BUTTON) {
                    buttonState |= item;
                    setButtonState((byte)1,(byte)1);
                    ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)1,(byte)1);
                } else {
                    // A press while a left sequence is under way, even during DOWN, counts as the
                    // second click of a double click. A sent single click has ended the sequence.
                    if (leftState != LEFT_CLEAR && leftState != LEFT_SINGLE_SENT) {
                        mouseClickTimer = 0;
                        ZenvodorApp.getEngine().sendMouseDoubleClick(deviceId);
                        leftState = LEFT_DOUBLE_SENT;
                    } else {
                        // Opens the decision window. animTimeout turns the press into a hold if
                        // the finger is still down when the window ends.
                        mouseClickTimer = MOUSE_DC_TIMEOUT;
                        leftState = LEFT_1ST_CLICK;
                    }
                }
            }
            break;

        case MotionEvent.ACTION_MOVE:

            int mX = xpos - lastX;
            int mY = ypos - lastY;
            if (abs(mX) < SCALAR && abs(mY) < SCALAR) {
               break;
            }
            mouseX = mX;
            mouseY = mY;
            // Moving closes the left decision window, so a tap that becomes a drag sends no click
            // and no press.
            mouseClickTimer = 0;
            mouseReleaseTimeout = MOUSE_RELEASE_TIMEOUT;
            lastX = xpos;
            lastY = ypos;
            ZenvodorApp.getEngine().sendMouseMove(deviceId, MOUSE_RELATIVE, mouseX, mouseY);

            // The right button is released as soon as the finger slides outside it, not only on
            // lift.
            if ((buttonState & RIGHT_BUTTON) == RIGHT_BUTTON) {
                if (checkMouseButtons(xpos,ypos)!= RIGHT_BUTTON) {
                    buttonState &= ~RIGHT_BUTTON;
                    setButtonState((byte)1,(byte)0);
                    ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)1,(byte)0);
                }
            }
            postInvalidate();
            break;

        // Touch-up releases the right button if it is held; otherwise it moves the left state on.
        // A first quick release switches to 1ST_RELEASE and restarts the window, so the single
        // click goes out five ticks after the lift, which leaves time for a second press. Any
        // other state clears, including after a plain drag.
        case MotionEvent.ACTION_UP:
            item = checkMouseButtons(xpos, ypos);
            if ((buttonState & RIGHT_BUTTON) == RIGHT_BUTTON) {
                buttonState &= ~RIGHT_BUTTON;
                setButtonState((byte)1,(byte)0);
                ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)1,(byte)0);
            } else {
                buttonState &= ~LEFT_BUTTON;
                if ((leftState) == LEFT_1ST_CLICK) {
                    leftState = LEFT_1ST_RELEASE;
                    mouseClickTimer = MOUSE_DC_TIMEOUT;
                } else if (leftState == LEFT_DOWN) {
                    setButtonState((byte)0,(byte)0);
                    ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)0,(byte)0);
                    leftState = LEFT_CLEAR;
                } else {
                    leftState = LEFT_CLEAR;
                }
            }
            break;
        }
        return true;
    }
    int abs(int x) {
        // Hand-rolled absolute value used for the drag threshold.
        return (x < 0) ? 0 - x : x;
    }
    /**
     * Each direction key sets only its own axis and leaves the other at its last value until the
     * release timer clears both. So pressing right and then up within the timeout sends (10, -10).
     * The centre key sends a left press and then falls through to the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            boolean changed = false;

            if (keycode == KeyEvent.KEYCODE_DPAD_LEFT) {
                mouseX = MOUSE_SCALE_X * -1;
                changed = true;
            } else if (keycode == KeyEvent.KEYCODE_DPAD_RIGHT) {
                mouseX = MOUSE_SCALE_X;
                changed = true;
            } else if (keycode == KeyEvent.KEYCODE_DPAD_DOWN) {
                mouseY = MOUSE_SCALE_Y;
                changed = true;
            } else if (keycode == KeyEvent.KEYCODE_DPAD_UP) {
                mouseY = MOUSE_SCALE_Y * -1;
                changed = true;
            } else if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
                setButtonState((byte)0,(byte)1);
                ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)0,(byte)1);
            }
            if (changed) {
                ZenvodorApp.getEngine().sendMouseMove(deviceId, MOUSE_RELATIVE, mouseX, mouseY);
                mouseReleaseTimeout = MOUSE_RELEASE_TIMEOUT;
                postInvalidate();
                return true;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
                setButtonState((byte)0,(byte)0);
                ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)0,(byte)0);
            }
        }

        return super.onKeyDown(keycode, event);
    }
    @Override
    public boolean onKeyUp(int keycode, KeyEvent event) {
        // The centre key release sends the left release that matches the press sent in onKeyDown.
        if (keycode == KeyEvent.KEYCODE_DPAD_CENTER) {
            setButtonState((byte)0,(byte)0);
            ZenvodorApp.getEngine().sendMouseButton(deviceId,(byte)0,(byte)0);
        }
        return super.onKeyUp(keycode, event);
    }
    /**
     * Bounds are inclusive on both edges, and the left button is tested first.
     */
    byte checkMouseButtons(int cursorX,int cursorY) {
        if ((cursorX >= leftButtonX) && (cursorX <= (leftButtonX + mouseButtonWidth()))) {
            if ((cursorY >= BUTTON_Y) && (cursorY <= (BUTTON_Y + mouseButtonHeight()))) {
                return LEFT_BUTTON;
            }
        }
        if ((cursorX >= rightButtonX) && (cursorX <= (rightButtonX + mouseButtonWidth()))) {
            if ((cursorY >= BUTTON_Y) && (cursorY <= (BUTTON_Y + mouseButtonHeight()))) {
                return RIGHT_BUTTON;
            }
        }
        return NOTHING;
    }
    
    /**
     * The pressed bitmap is drawn at the same spot, so these sizes from the unpressed bitmap set
     * the hit area for both.
     */
    private int mouseButtonWidth() {
        return ZenvodorApp.getScaledValue(mouseButtonUnpressed.getWidth());
    }
    private int mouseButtonHeight() {
        return ZenvodorApp.getScaledValue(mouseButtonUnpressed.getHeight());
    }
    // button: 0 = left, otherwise right
    private void setButtonState(byte button,byte state) {
        Bitmap b;
        if (state == 1)
            b = mouseButtonPressed;
        else
            b = mouseButtonUnpressed;
        if (button == 0)
            leftButton = b;
        else
            rightButton = b;
        this.postInvalidate();
    }

    
}
