/*
 * Draws one to-do row as a custom View: the title wrapped to at most two lines, text2 on the line
 * below, and a checkbox bitmap at the right edge. The constructor picks the bitmap from the status
 * byte and sets up the title paint. onMeasure then takes the full available width and stores in
 * t1Width the width left beside the icon. onDraw needs that stored width, so it depends on a
 * measure pass having run first. measureText splits the title into segments that fit t1Width,
 * preferring to break after a space or sentence mark.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ToDoListItemView extends View implements CalendarListItem {
	/**
	 * Checkbox bitmap chosen in the constructor; its size sets both the minimum row height and the
	 * width kept clear on the right.
	 */
	Bitmap		ICON=null;
	Paint		paint, smallPaint;
	byte		status;
	String		text1, text2;
	
	private static final int PADDING_X=4;
	private static final int PADDING_Y=4;
	
	/**
	 * Title width beside the icon column, written by measureWidth and read by onDraw; it stays 0
	 * until the first measure.
	 */
	int			t1Width;
	long		noteId;
	
	ToDoListItemView(Context context, String t1, String t2, long id, byte status) {
        super(context);
        
        this.status=status;
        
        ICON=BitmapLoader.getBitmapFromResource(getBitmap(this.status));
        
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        int color= ZenvodorApp.getResourceColor(R.color.CALENDAR_TEXT_TITLE);
        paint.setColor(color);
        paint.setTextSize(ZenvodorApp.getFontSize(16));
        
        setBackgroundResource(ZenvodorApp.CALENDAR_ITEM_BACKGROUND);
        
        smallPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        int smallColor=ZenvodorApp.getResourceColor(R.color.GREY_DIVIDER);
        smallPaint.setColor(smallColor);
        smallPaint.setTextSize(ZenvodorApp.getFontSize(12));
        
        text1=t1;
        text2=t2;
        this.noteId=id;
    }
	
	private int getBitmap(byte status) {
		// Any status other than 4, including 3, shows the unchecked box.
		int res=R.drawable.ppa_checkbox_unchecked;
		
		// Status 4 marks a completed item
		if(status==4)
			res=R.drawable.ppa_checkbox_checked;
		
		return(res);
	}
	
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        int mWidth = measureWidth(wMeasureSpec);
        int mHeight = measureHeight(hMeasureSpec);
        
        setMeasuredDimension(mWidth, mHeight);
    }
	
	/**
	 * Height is the larger of the scaled icon height plus 8 and three lines of title spacing, the
	 * third line being for text2; e.g. a 48px scaled icon against 20px spacing gives 60.
	 */
	int measureHeight(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        int result = 0;
        
        result=ZenvodorApp.getScaledValue(ICON.getHeight()+8);
        
        int fh=(int)paint.getFontSpacing();
        
        int th=fh*3;
        
        if (th > result) {
        	result=th;
        }

        return result;
    }
	
	/**
	 * The whole spec width is returned in every case; e.g. a 480 spec with the icon plus 12
	 * scaling to 36 leaves t1Width at 444.
	 */
	int measureWidth(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize =  MeasureSpec.getSize(hMeasureSpec);
        int result = 0;
        
        int w=ICON.getWidth();
        
        w=ZenvodorApp.getScaledValue(w+12);
        t1Width=specSize-w;
        
        result = specSize;

        return result;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        
        Logger.LogMessage(1, "Using height "+height);
        
        super.onDraw(canvas);
        
        int y=0;
        int x=ZenvodorApp.getScaledValue(PADDING_X);
        // drawText returns the baseline just below the last title line, and text2 is drawn there
        // with the same paint.
        y=drawText(text1, x, t1Width, height, canvas);
        canvas.drawText(text2, x, y, paint);
        
        // The icon sits flush right inside PADDING_X and is centered vertically.
        x=width-ZenvodorApp.getScaledValue(ICON.getWidth()+PADDING_X);
        y=(height-ZenvodorApp.getScaledValue(ICON.getHeight()))/2;
        
        canvas.drawBitmap(ICON, x, y, paint);
        
    }
	
	private int drawText(String text, int x, int width, int height, Canvas canvas) {
		int fh=(int)paint.getFontSpacing();
		
		Vector v=measureText(text, width, paint);
		int count=v.size();

		if (count > 2)
			count=2;

		// One extra line is counted so that the title lines and the text2 line are centered as one
		// block; e.g. height 60, spacing 20 and two lines give a top of 0.
		int th=(count+1)*fh;
		int y=(height-th)/2;

		// ascent is negative, so subtracting it moves y from the top of the block down to the
		// first baseline.
		y -= (int)paint.ascent();
		
		for (int i=0; i<count; i++) {
			String text1=(String)v.elementAt(i);
			canvas.drawText(text1, x, y, paint);
			y += fh;
		}

		return y;
	}
	
	public int stringWidth(String str, Paint p) {
		return (int)p.measureText(str);
	}
	
	public int stringWidth(String str, int length, Paint p) {
		return (int)p.measureText(str, 0, length);
	}
	
	/**
	 * Returns a Vector with segments that are broken up to fit within a
	 * specific width. If no break character occurs before maxWidth, the
	 * segment is cut where the width runs out.
	 */
	public Vector measureText(String message, int maxWidth, Paint p) {
		int width=stringWidth(message, p);

		Vector v=new Vector();

		// A maxWidth of 0 skips splitting altogether.
		if ((width < maxWidth) || (maxWidth == 0)) {
			// We're in bounds
			v.addElement(message);
		} else {
			// We're out of bounds
			while (message.length() > 0) {
				// Each pass cuts one segment from the front of message; breakp ends just after the
				// last space, '.', '?' or '!' inside the fitting prefix.
				int index=1;
				int breakp=-1;

				// Find a suitable point to chop the string
				while (index < message.length() && stringWidth(message, index, p) < maxWidth) {
					char c=message.charAt(index - 1);

					if (c == ' ' || c == '.' || c == '?' || c == '!')
						breakp=index;

					index++;
				}

				// With 10px characters and maxWidth 55, "ab cd efgh" becomes "ab ", "cd " and
				// "efgh"; the last pass stops at index equal to the length, so the full-width
				// check is what takes the remainder. Math.max keeps at least one character per
				// segment, so message shrinks on every pass.
				if (breakp == -1)
					if (index == message.length() && stringWidth(message, index, p) < maxWidth)
						breakp=index;
					else
						breakp=Math.max(index - 1, 1);
				else if (index == message.length() && stringWidth(message, index, p) < maxWidth)
					breakp=index;

				// Take the sub string up to the break point
				String part=message.substring(0, breakp);

				// Add the part to the array
				v.addElement(part);

				// Chop the found part of the original string
				message=message.substring(breakp);
			}
		}

		return v;
	}

	/**
	 * Gives noteId as the CalendarListItem id; isCalendar marks this row as not a calendar entry.
	 */
	public long getEventId() {
		return noteId;
	}

	public boolean isCalendar() {
		return false;
	}
}
