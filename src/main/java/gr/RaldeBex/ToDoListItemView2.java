/*
 * Draws a to-do row with two columns: on the left the title, wrapped to at most two lines and
 * vertically centered, and on the right a status icon stacked above a short text2. A grey vertical
 * line separates the columns. The right column is sized to whichever is wider: the scaled icon or
 * the sample string measured in the constructor. measureWidth gives the title the remaining width,
 * which onDraw reads. setInfo lets the same view be filled with another item's data.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ToDoListItemView2 extends View {
	Bitmap		ICON=null;
	Paint		paint, smallPaint;
	String		text1, text2;
	
	private static final int PADDING_X=4;
	private static final int PADDING_Y=4;
	
	/**
	 * t2Width is the width of a fixed sample string in the small font and reserves room for text2;
	 * t1Width is set during measuring.
	 */
	int			t1Width, t2Width;
	long		noteId;
	
	ToDoListItemView2(Context context, String t1, String t2, long id, byte status, int t2W) {
        super(context);
        ICON=BitmapLoader.getBitmapFromResource(getBitmap(status));
        
        paint=new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(ZenvodorApp.TEXT_COLOUR);
        paint.setTextSize(ZenvodorApp.getFontSize(16));
        
        smallPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
        smallPaint.setTextSize(ZenvodorApp.getFontSize(12));
        
        text1=t1;
        text2=t2;
        
        // Measuring a sample string, rather than text2 itself, keeps the right column the same
        // width for every row.
        t2Width=(int)smallPaint.measureText("44 WWW 4444");
        this.noteId=id;
    }
	
	/**
	 * Replaces the row's data and icon; the new values are used on the next draw.
	 */
	public void setInfo(String t1, String t2, long id, byte status) {
		text1=t1;
		text2=t2;
		this.noteId=id;
		ICON=BitmapLoader.getBitmapFromResource(getBitmap(status));
	}
	
	private int getBitmap(byte status) {
		// Any status other than 3 or 4 gets the empty drawable, so the column keeps its size with
		// nothing shown.
		int res=R.drawable.empty;
		
		// Status 3 marks a failed item, status 4 a completed one
		if(status==3)
			res=R.drawable.cross;
		else if(status==4)
			res=R.drawable.tick;
		
		return(res);
	}
	
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) {
        int mWidth = measureWidth(wMeasureSpec);
        int mHeight = measureHeight(hMeasureSpec);
        
        setMeasuredDimension(mWidth, mHeight);
    }
	
	int measureHeight(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize = MeasureSpec.getSize(hMeasureSpec);
        int result = 0;
        
        // The right column needs the scaled icon height plus 12 plus one small-font line; the
        // result is raised to two title lines when that is taller.
        result=ZenvodorApp.getScaledValue(ICON.getHeight()+12)+(int)smallPaint.getFontSpacing();
        
        int fh=(int)paint.getFontSpacing();
        
        int th=fh*2;
        
        if (th > result) {
        	result=th;
        }

        return result;
    }
	
	int measureWidth(int hMeasureSpec) {
        int specMode = MeasureSpec.getMode(hMeasureSpec);
        int specSize =  MeasureSpec.getSize(hMeasureSpec);
        int result = 0;
        
        // Column width is max(scaled icon width, t2Width) plus a scaled 12 gap; e.g. icon 32,
        // t2Width 70, gap 12 leaves t1Width = spec − 82.
        int w=ZenvodorApp.getScaledValue(ICON.getWidth());
        
        if(t2Width>w)
        	w=t2Width;
        
        w=w+ZenvodorApp.getScaledValue(12);
        t1Width=specSize-w;
        
        result = specSize;

        return result;
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
        final int width = getMeasuredWidth();
        final int height = getMeasuredHeight();
        
        super.onDraw(canvas);
        
        int y=0;
        int x=ZenvodorApp.getScaledValue(PADDING_X);
        drawText(text1, x, t1Width, height, canvas);
        
        // Half of the scaled gap past t1Width puts the divider in the middle of the gap between
        // the columns.
        x=ZenvodorApp.getScaledValue(12)/2+t1Width;
        // smallPaint is shared by the divider and text2, so its colour is set before each use; the
        // constructor never sets it.
        smallPaint.setColor(Color.GRAY);
        canvas.drawLine(x, 2, x, height-PADDING_Y, smallPaint);
        
        int fsh=(int)smallPaint.getFontSpacing();
        
        // The icon and text2 are both centered on a point (t2Width plus padding)/2 in from the
        // right edge; subtracting half of each one's own width centers it there.
        x=width-(t2Width+ZenvodorApp.getScaledValue(PADDING_X)+ZenvodorApp.getScaledValue(ICON.getWidth()))/2;
        // Centers the block formed by the icon, the padding and one small-font line within the row
        // height.
        y=(height-(ZenvodorApp.getScaledValue(ICON.getHeight()+PADDING_Y)+fsh))/2;
        
        canvas.drawBitmap(ICON, x, y, paint);
        
        x=width-(t2Width+ZenvodorApp.getScaledValue(PADDING_X)+stringWidth(text2, smallPaint))/2;
        y=y+ZenvodorApp.getScaledValue(ICON.getHeight()+PADDING_Y);
        
        // Subtracting the negative ascent turns the top of the text line into its baseline.
        y = y - (int)smallPaint.ascent();
        smallPaint.setColor(ZenvodorApp.TEXT_COLOUR);
        
        canvas.drawText(text2, x, y, smallPaint);
    }
	
	private void drawText(String text, int x, int width, int height, Canvas canvas) {
		int fh=(int)paint.getFontSpacing();
		
		Vector v=measureText(text, width, paint);
		int count=v.size();

		if (count > 2)
			count=2;

		// Unlike the single-column row, no extra line is reserved, so only the title lines are
		// centered.
		int th=count*fh;
		int y=(height-th)/2;

		y -= (int)paint.ascent();
		
		for (int i=0; i<count; i++) {
			String text1=(String)v.elementAt(i);
			canvas.drawText(text1, x, y, paint);
			y += fh;
		}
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
		// When the text is wider than maxWidth, it is consumed from the front one segment at a
		// time; the Math.max(index − 1, 1) cut guarantees at least one character per segment, so
		// the loop ends.
		int width=stringWidth(message, p);

		Vector v=new Vector();

		if ((width < maxWidth) || (maxWidth == 0)) {
			// We're in bounds
			v.addElement(message);
		} else {
			// We're out of bounds
			while (message.length() > 0) {
				int index=1;
				int breakp=-1;

				// Find a suitable point to chop the string
				while (index < message.length() && stringWidth(message, index, p) < maxWidth) {
					char c=message.charAt(index - 1);

					if (c == ' ' || c == '.' || c == '?' || c == '!')
						breakp=index;

					index++;
				}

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
}
