/*
 * Splash view that fills its area with black and centres one bitmap on it. A one-second AnimTimer
 * drives animTimeout, which counts five ticks down and then, once setOkToClose(true) has been
 * called, cancels the timer and asks the owning activity to remove the view. The bitmap is picked
 * by width on layout and freed in prepareToClose.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class SplashScreen extends SplashScreenDef implements Animator{

	boolean canClose;
	
	ZenvodorActivity pa;
	int counter;
	AnimTimer animTimer;
	int startY;
	int displayWidth;
	int displayHeight;
	Paint bitmapPaint;
	Bitmap splash;
	
    public SplashScreen(Context context) {
        super(context);
        doInit(context);
    }
    
    public SplashScreen(Context context, AttributeSet ats, int style){
    	super(context, ats, style);
    	doInit(context);
    }
    
    public SplashScreen(Context context, AttributeSet ats){
    	super(context, ats);
    	doInit(context);
    }
    
    private void doInit(Context c){
    	// The context must be a ZenvodorActivity, since removeSplash is called on it.
    	pa= (ZenvodorActivity)c;
    	bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    	bitmapPaint.setColor(Color.BLACK);
    	counter=5;
    	canClose=false;
    	animTimer=new AnimTimer(1000L,this,null);
    }
	
	@Override
	public void onLayout(boolean changed, int left, int top, int right, int bottom){
		if (changed){
			startY=top;
			// Right and bottom edges are exclusive, e.g. left 0 and right 480 give 480.
			displayWidth=right-left;
			displayHeight=bottom-top;
			// Widths up to 360 pixels use splash2, wider views use splash.
			if (displayWidth<=360){
				splash=BitmapLoader.getBitmapFromResource(R.raw.splash2);
			}
			else{
				splash=BitmapLoader.getBitmapFromResource(R.raw.splash);
			}
		}
	}
	
	public void animTimeout(Object o){
		// After five ticks the view waits, checking canClose on each later tick, so it stays up
		// for at least five ticks.
		if (counter>0)
			counter--;
		else{
			if (canClose){
				animTimer.cancel();
				pa.removeSplash(this);
			}
		}
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		canvas.drawRect(0, startY, displayWidth, startY+displayHeight, bitmapPaint);
		
		if (splash!=null){
			// Centring uses the scaled bitmap size, e.g. a view 480 wide with a scaled width of
			// 300 gives x = 90.
			int x=(displayWidth-ZenvodorApp.getScaledValue(splash.getWidth()))/2;
			int y=(displayHeight-ZenvodorApp.getScaledValue(splash.getHeight()))/2;
			canvas.drawBitmap(splash,x,y,bitmapPaint);
		}
	}
	
	@Override
	public void setOkToClose(boolean state){
		canClose=state;
	}
	
	@Override
	public void prepareToClose(){
		if (splash!=null){
			Logger.LogMessage(1,"Freeing splash");
			// Recycling frees the pixel memory at once, and nulling the field makes onDraw skip
			// the bitmap afterwards.
			splash.recycle();
			splash=null;
		}
	}
	
}
