/*
 * Draws a battery gauge from bitmaps: a frame, coloured lines stacked in proportion to the
 * percent, a slider carrying the percent text, and an exclamation mark above 90. Every bitmap size
 * is passed through ZenvodorApp.getScaledValue. setPercent clamps the value and posts an
 * invalidate so that onDraw repaints, and onMeasure sizes the view to the frame plus half the
 * exclamation bitmap.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A View for drawing battery status.
 */
public class BatteryView extends View
{

	private static final int SLIDER_HEIGHT = 21;
	private static final int BATTERY_BOTTOM = 86;
	private static final int INSIDE_X = 6;
	private static final int BATTERY_EXCLAIM = 90;
	private static final int BATTERY_RED = 70;
	private static final int BATTERY_YELLOW = 40;
	
	Paint ourPaint;
	int percent;
	Bitmap batteryFrame,batterySlider;
	Bitmap batteryGreen, batteryRed, batteryYellow;
	Bitmap batteryEx; // exclamation mark on battery

	public BatteryView(Context context)
	{
		super(context);
		doInit(0);
	}
	
	public BatteryView(Context context,AttributeSet attrs)
	{
		super(context,attrs);
		doInit(0);
	}
	
	BatteryView(Context context,int initialPercent)
	{
		super(context);
		doInit(initialPercent);
	}
	
	private void doInit(int initialPercent)
	{
		percent = initialPercent;
		// Only the upper bound is clamped here; setPercent clamps both ends.
		if(percent > 100) percent = 100;
		ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
		ourPaint.setColor(Color.BLACK);
		batteryFrame = BitmapLoader.getBitmapFromResource(R.raw.set_battery_frame);
		batterySlider = BitmapLoader.getBitmapFromResource(R.raw.set_battery_slider);
		batteryGreen = BitmapLoader.getBitmapFromResource(R.raw.set_battery_line_green);
		batteryRed = BitmapLoader.getBitmapFromResource(R.raw.set_battery_line_red);
		batteryYellow = BitmapLoader.getBitmapFromResource(R.raw.set_battery_line_yellow);
		batteryEx = BitmapLoader.getBitmapFromResource(R.raw.set_battery_exclamation);
	}
	
	public void setPercent(int value)
	{
		percent = value;
		if(percent > 100) percent = 100;
		else if(percent < 0) percent = 0;
		// postInvalidate can be called from any thread, unlike invalidate.
		postInvalidate();
	}

	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec)
	{
		int wdth=56;
		int hght=103;
		if(batteryFrame != null)
		{
			// Adds half of the exclamation bitmap plus 4 so that the mark can overhang the frame's
			// top-right corner.
			hght = getHeight(batteryFrame) + 4 + getHeight(batteryEx)/2;
			wdth = getWidth(batteryFrame) + 4 + getWidth(batteryEx)/2;
		}
		Logger.LogMessage(1, "Battery "+wdth+","+hght);
		setMeasuredDimension(wdth, hght);
	}

	
	@Override
	public void onDraw(Canvas canvas)
	{
		int width = getWidth(), height = getHeight();

		int exWidth = getWidth(batteryEx)/2, exHeight=getHeight(batteryEx)/2;
		// Centres the frame while leaving exWidth free on the right and exHeight free above it for
		// the exclamation mark.
		int frx = (width - getWidth(batteryFrame)-exWidth)/2;
		int fry = (height - (getHeight(batteryFrame)+exHeight))/2+exHeight;
		// buffer space top and left
		
		canvas.drawBitmap(batteryFrame,frx,fry, ourPaint);
		Bitmap line;
		// Above 70 the lines are red, above 40 yellow, otherwise green; 50 percent draws yellow.
		if(percent > BATTERY_RED) line = batteryRed;
		else if(percent > BATTERY_YELLOW) line = batteryYellow;
		else line = batteryGreen;
		
		int lineHeight = getHeight(line);
		int pixelRange = ZenvodorApp.getScaledValue(64)+lineHeight;

		// The lines need to be put under the slider
		int i = (percent*(pixelRange))/100;
		for(int ybase=0;ybase < i;ybase += lineHeight)
		{
			canvas.drawBitmap(line,frx+ZenvodorApp.getScaledValue(INSIDE_X),
					fry+ZenvodorApp.getScaledValue(BATTERY_BOTTOM)-lineHeight-ybase, ourPaint);
		}
		


		// The slider range becomes scaled 64 plus 1; at a scale of 1, 0 percent places the slider
		// 65 below fry and 100 percent places it at fry.
		pixelRange = (pixelRange-lineHeight)+1;		// get slider back on its range
		i = (percent*(pixelRange))/100;
		int ybase = (fry-i-ZenvodorApp.getScaledValue(-65));
		// overlay the slider
		canvas.drawBitmap(batterySlider,frx,ybase, ourPaint);
		String str = percent+"%";
		int tw = (int)ourPaint.measureText(str);
		int ty = ybase-(int)ourPaint.ascent();
		// Centres the text vertically inside the slider bitmap.
		ty += (getHeight(batterySlider)-(int)ourPaint.getFontSpacing())/2;
		canvas.drawText(str, (getWidth(batteryFrame)-tw)/2+frx, ty, ourPaint);
		
        if(percent > BATTERY_EXCLAIM)
        {
    		// The mark is drawn at the frame's top-right corner, half outside it.
    		canvas.drawBitmap(batteryEx,getWidth(batteryFrame)+frx-exWidth,
    			fry-exHeight,ourPaint);        	
        }
	}

	/**
	 * Get the scaled width of a bitmap.
	 * 
	 * @param bitmap
	 * 			The bitmap.
	 * @return
	 * 			The bitmap width.
	 */
	private int getWidth(Bitmap bitmap)
	{
		// Unlike View.getWidth(), this overload returns a bitmap's scaled width; onDraw uses both.
		return ZenvodorApp.getScaledValue(bitmap.getWidth());
	}

	/**
	 * Get the scaled height of a bitmap.
	 * 
	 * @param bitmap
	 * 			The bitmap.
	 * @return
	 * 			The bitmap height.
	 */
	private int getHeight(Bitmap bitmap)
	{
		return ZenvodorApp.getScaledValue(bitmap.getHeight());
	}
	
}
