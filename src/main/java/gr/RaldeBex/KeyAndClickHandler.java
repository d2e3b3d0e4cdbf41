/*
 * Contract for objects that take touch and key events, each returning a boolean.
 */
package gr.RaldeBex;

import android.view.KeyEvent;
import android.view.MotionEvent;

public interface KeyAndClickHandler
{
      public boolean onTouchEvent(MotionEvent event);
      public boolean onKey(int keyCode, KeyEvent event);
}
