/*
 * Base for screen buttons with a label from a resource string and normal and pressed icons loaded
 * from the icons asset folder at a fixed width. Subclasses supply run and may override extra
 * drawing, alert value and colour, and touch interest.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public abstract class EntityButton {

	Bitmap myBitmap;
	public String myString;
	Bitmap myBitmapPress;
	
	boolean enabled;
	
	EntityButton(int stringID, String bitmap, String bitmap_press) {
		myString = ZenvodorApp.getResourceString(stringID);
		
		// Asset names are lowercased, so "Call.PNG" loads "icons/call.png".
		String bename = "icons/"+bitmap.toLowerCase();
		String bename1 = "icons/"+bitmap_press.toLowerCase();
		myBitmap = BitmapLoader.getBitmapFromAsset(bename, ZenvodorApp.ENTITY_ICON_WIDTH);
		myBitmapPress = BitmapLoader.getBitmapFromAsset(bename1, ZenvodorApp.ENTITY_ICON_WIDTH);

		// A missing pressed icon falls back to the normal one. A missing normal icon is only
		// logged, so bitmap may return null.
		if (myBitmapPress == null) {
			myBitmapPress = myBitmap;
		}
		if (myBitmap == null) {
			Logger.LogMessage(1, "No bitmap " + bename);
		}
		enabled = true;
	}
	
	
	public void setEnabled(boolean b) {
		enabled = b;
	}
	
	public boolean isEnabled() {
		return enabled;
	}
	
	
	public Bitmap bitmap(boolean pressed) {
		return pressed?myBitmapPress:myBitmap;
	}
	
	public void setString(String aString) {
		myString = aString;
	}
	
	@Override
	public String toString() {
		return myString;
	}

	public abstract void run(SingleEntityScreen entityScreen, int setting);
	
	public void drawExtras(Canvas canvas, Paint p, int x, int y, int wid) {}
	/**
	 * -1 is the default for both alert value and colour.
	 */
	public int alertValue() {return -1;}
	public int alertColour() {return -1;}

	
	public boolean wantTouchEvent() {
		return false;
	}
}
