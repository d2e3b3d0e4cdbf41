/*
 * Splash view that fills its area with a given colour and draws one logo, chosen and scaled by the
 * view's size, at the top, centre or bottom. The bitmap is loaded on layout and freed by
 * prepareToClose; the one-second timer removes the view through the owning activity after five
 * ticks once setOkToClose(true) has been called.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class SplashScreen3 extends SplashScreenDef implements Animator {

	boolean canClose;
	
	ZenvodorActivity pa;
	int counter;
	AnimTimer animTimer;
	int startY;
	int displayWidth;
	int displayHeight;
	Paint bitmapPaint;
	Bitmap logo;
	int backColor;
	/**
	 * Should hold one of the ALIGN constants; any other value, including the default 0, draws the
	 * logo at the top.
	 */
	int alignment;
	public static final int ALIGN_BOTTOM=3;
	public static final int ALIGIN_TOP=4;
	public static final int ALIGN_CENTRE=2;
	
	private static final int BOTTOM_SPACE=20;
	
	/**
	 * sizes and logos are parallel: the size matched at index i selects the file prefix letter at
	 * the same index.
	 */
	private static final int[] sizes={720,640,480,320};
	private static final char[] logos={'x','h','m','l'};
	
    public SplashScreen3(Context context,int back,int align) {
        super(context);
        alignment=align;
        doInit(context,back);
    }
    
    public SplashScreen3(Context context, AttributeSet ats, int style,int back){
    	super(context, ats, style);
    	doInit(context,back);
    }
    
    public SplashScreen3(Context context, AttributeSet ats,int back){
    	super(context, ats);
    	doInit(context,back);
    }
    
    private void doInit(Context c,int back){
    	backColor=back;
    	pa= (ZenvodorActivity)c;
    	bitmapPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
    	bitmapPaint.setColor(back);
    	// The same paint fills the background and draws the logo.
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
			char part=logos[logos.length-1];
			int val=displayWidth;
			// The smaller side picks the asset, so portrait and landscape choose the same one.
			if (val>displayHeight)
				val=displayHeight;
			// The smallest size and letter stay in place when val is under 320.
			int sz=sizes[sizes.length-1];
			for (int i=0;i< sizes.length;i++){
				if (val>=sizes[i]){
					part=logos[i];
					sz=sizes[i];
					break;
				}
			}
			
			String name="icons/"+part+"splash_logo.png";
			// Scale is width over the chosen size, e.g. a 1080 by 1920 view picks 720 and scales
			// by 1.5.
			float scale=displayWidth;
			scale/=sz;
			Logger.LogMessage(1,"DW="+displayWidth+" DH="+displayHeight+" "+name+" scale="+scale);
			
			logo=BitmapLoader.getBitmapFromAsset(name,scale);
			
		}
	}
	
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
		int x,y;
		if (logo!=null){
			y=0;
			if (alignment==ALIGN_CENTRE)
				y=(displayHeight-logo.getHeight())/2;
			else if (alignment==ALIGN_BOTTOM)
				y=displayHeight-logo.getHeight();
			x=(displayWidth-logo.getWidth())/2;
			canvas.drawBitmap(logo,x,y,bitmapPaint);
		}
	}
	
	@Override
	public void setOkToClose(boolean state){
		canClose=state;
	}
	
	@Override
	public void prepareToClose(){
		if (logo!=null){
			Logger.LogMessage(1,"Freeing splash");            
			logo.recycle();
			logo=null;
		}
	}
	
}
