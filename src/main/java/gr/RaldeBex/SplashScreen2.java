/*
 * Splash view that layers a stretched background, a logo, a clouds strip and a footer, picking
 * asset sizes to fit the layout width. Layout loads the bitmaps, onDraw paints them in that order
 * over a black fill, and the one-second timer closes the view through the owning activity after
 * five ticks once setOkToClose(true) has been called. prepareToClose recycles the four bitmaps.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class SplashScreen2 extends SplashScreenDef implements Animator {

	boolean canClose;
	
	ZenvodorActivity pa;
	int counter;
	AnimTimer animTimer;
	int startY;
	int displayWidth;
	int displayHeight;
	Paint bitmapPaint;
	Bitmap splash;
	Bitmap logo;
	Bitmap footer;
	Bitmap clouds;
	
	/**
	 * Widths are tried from largest down; the first one the view meets or exceeds names the asset
	 * set.
	 */
	private static final int[] sizes={1280,640,480,320};
	
    public SplashScreen2(Context context) {
        super(context);
        doInit(context);
    }
    
    public SplashScreen2(Context context, AttributeSet ats, int style){
    	super(context, ats, style);
    	doInit(context);
    }
    
    public SplashScreen2(Context context, AttributeSet ats){
    	super(context, ats);
    	doInit(context);
    }
    
    private void doInit(Context c){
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
			displayWidth=right-left;
			displayHeight=bottom-top;
			// For example, a width of 720 fails 1280, passes 640 and loads the 640 assets; widths
			// under 320 keep this default.
			String part="320";
			for (int i=0;i< sizes.length;i++){
				if (displayWidth>=sizes[i]){
					part=Integer.toString(sizes[i]);
					break;
				}
			}
			
			Logger.LogMessage(1,"DW="+displayWidth+" DH="+displayHeight+" "+part);
			
			Bitmap temp=BitmapLoader.getBitmapFromAsset("icons/nec_background.png");
			// The background asset is fitted to the full view size by get_ninepatch.
			splash= BitmapLoader.get_ninepatch(temp, displayWidth, displayHeight);
			logo=BitmapLoader.getBitmapFromAsset2("icons/nec_logo_"+part+".png");
			footer=BitmapLoader.getBitmapFromAsset2("icons/nec_pp_footer_"+part+".png");
			clouds=BitmapLoader.getBitmapFromAsset2("icons/nec_clouds_"+part+".png");
			Logger.LogMessage(1,"Cloud width is "+clouds.getWidth()+" splash is "+splash.getWidth());
		}
	}
	
	private static final int BOTTOM_SPACE=20;
	
	
	public void animTimeout(Object o){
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
		// y is shared across the steps, so the clouds are drawn at whatever y the previous step
		// left.
		int x,y=0;
		if (splash!=null){
			x=(displayWidth-splash.getWidth())/2;
			y=(displayHeight-splash.getHeight())/2;
			canvas.drawBitmap(splash,x,y,bitmapPaint);
		}
		if (logo!=null){
			// The logo sits directly above the clouds strip, whose bottom is the view's bottom; y
			// then moves to the logo's lower edge, where the clouds start.
			y=displayHeight-clouds.getHeight()-logo.getHeight();
			x=(displayWidth-logo.getWidth())/2;
			canvas.drawBitmap(logo,x,y,bitmapPaint);
			y+=logo.getHeight();
		}
		if (clouds!=null){
			Rect src=new Rect(0,0,clouds.getWidth(),clouds.getHeight());
			// The clouds are stretched to the full width, e.g. a 640-wide image on a 720-wide view
			// spans x 0 to 719.
			Rect dst=new Rect(0,y,displayWidth-1,clouds.getHeight()+y-1);
			canvas.drawBitmap(clouds,null,dst,bitmapPaint);
		}
		if (footer!=null){
			// The footer is drawn last, over the clouds, BOTTOM_SPACE pixels above the bottom edge
			// and centred horizontally.
			y=displayHeight-footer.getHeight()-BOTTOM_SPACE;

			x=(displayWidth-footer.getWidth())/2;
			canvas.drawBitmap(footer,x,y,bitmapPaint);
		}

	}
	
	@Override
	public void setOkToClose(boolean state){
		canClose=state;
	}
	
	@Override
	public void prepareToClose(){
		// The four bitmaps are loaded together in onLayout, so the splash check stands for all of
		// them and they are recycled together.
		if (splash!=null){
			Logger.LogMessage(1,"Freeing splash");            
			logo.recycle();
			logo=null;
			splash.recycle();
			splash=null;
            footer.recycle();
            footer=null;
            clouds.recycle();
            clouds=null;
		}
	}
	
}
