/*
 * Custom view that draws a label on the left, with an optional bitmap right-aligned and vertically
 * centred. When the label is too wide it is broken onto two lines at a '.', ' ', '_' or '-'.
 * Measuring takes the taller of the font spacing and the scaled bitmap height, then applies
 * padding, a fixed height or an exact spec. Width is the full spec size unless fullWidth is off
 * and the spec is not exact. onDraw reserves the bitmap's scaled width at the right edge and
 * passes the remaining width to drawText, which uses breakText to find the split and centres one
 * or two lines.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;

public class IconAfterTextView extends View {
	
	String text;
	Bitmap bm;
	/**
	 * -1 means the height is computed; any other value replaces it unless the spec is EXACTLY.
	 */
	int fixedHeight;
	int paddingY;
	Paint paint;
	
	private static final int START_X=4;
	private static final int PADDING_X=4;
	private static final int PADDING_Y_DEFAULT=8;
	boolean fullWidth;
	
	/**
	 * This constructor always fills the width and adds 8 px of vertical padding; the other
	 * constructor takes fullWidth as an argument and uses no padding.
	 */
	public IconAfterTextView(Context c,String t,Bitmap b,int fh) {
		super(c);
		this.fixedHeight=fh;
		this.fullWidth=true;
		this.paddingY=PADDING_Y_DEFAULT;
		this.text=t;
		this.bm=b;
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ZenvodorApp.TEXT_COLOUR);
		paint.setTextSize(ZenvodorApp.getFontSize(16));
	}

	public void setTextSize(float size) {
		paint.setTextSize(ZenvodorApp.getFontSize((int)size));
	}
	
	public void setTextColor(int color) {
		paint.setColor(color);
	}
	
	public IconAfterTextView(Context c,String t,Bitmap b,int fh,boolean fw) {
		super(c);
		this.fixedHeight=fh;
		this.fullWidth=fw;
		this.paddingY=0;
		this.text=t;
		this.bm=b;
		paint=new Paint(Paint.ANTI_ALIAS_FLAG);
		paint.setColor(ZenvodorApp.TEXT_COLOUR);
		paint.setTextSize(ZenvodorApp.getFontSize(16));
	}
	
	public void setTextAndIcon(String t,Bitmap b) {
		 bm=b;
		 text=t;
		// postInvalidate redraws without remeasuring, so a new text or icon keeps the current
		// size.
		postInvalidate();
	}

    @Override
    protected void onMeasure(int wMeasureSpec,int hMeasureSpec) {
        int mHeight=measureHeight(hMeasureSpec);
        int mWidth=measureWidth(wMeasureSpec);
        setMeasuredDimension(mWidth,mHeight);
    }

    int measureHeight(int hMeasureSpec) {
		int specMode=MeasureSpec.getMode(hMeasureSpec);
		int specSize=MeasureSpec.getSize(hMeasureSpec);
		
		int height=(int)paint.getFontSpacing(); // get font height.
		if (bm!=null) {
			int bmh=ZenvodorApp.getScaledValue(bm.getHeight());
			if (bmh>height)
				height=bmh;
		}
		// Example: font spacing 20 and a bitmap that scales to 32 give 32, and the 8 px padding
		// makes 40; fixedHeight or an exact spec then override that.
		height+=paddingY;
		if (fixedHeight!=-1)
			height=fixedHeight;
		if (specMode==MeasureSpec.EXACTLY) 
			height=specSize;
		return height;
    }
    
    int measureWidth(int hMeasureSpec) {
		int specMode=MeasureSpec.getMode(hMeasureSpec);
		int specSize=MeasureSpec.getSize(hMeasureSpec);
		int width=specSize;
		// The compact width is the text width plus both paddings, plus the unscaled bitmap width
		// and another gap.
		if (specMode!=MeasureSpec.EXACTLY) {
			if (fullWidth)
				width=specSize;
			else {
				width=(int)paint.measureText(text)+START_X+PADDING_X;
				if (bm!=null)
					width=width+bm.getWidth()+PADDING_X;
			}
		}
		return width;
	}
    
    @Override
    protected void onDraw(Canvas c) {
    	int width=getMeasuredWidth();
		int height=getMeasuredHeight();
		super.onDraw(c);
		int i=(int)paint.measureText(text);
		if (bm==null) {
			drawText(text,START_X,width-START_X,c);
		} else {
			int bmh=ZenvodorApp.getScaledValue(bm.getHeight());
			// Centres the scaled bitmap vertically and pins it to the right edge; the text may run
			// to 8 px (START_X+PADDING_X) short of the bitmap.
			int y=(height-bmh)/2;
			int bmw=ZenvodorApp.getScaledValue(bm.getWidth());
			int x=width-bmw;
			c.drawBitmap(bm,x,y,paint);
			drawText(text,START_X,x-START_X-PADDING_X,c);
		}
    }
    
    void drawText(String text,int x,int width,Canvas c) { // for 2 line text display.
		int th=(int)paint.getFontSpacing(); // get font height. // this * 2 for 2 lines
		int height=getMeasuredHeight();
		String text2=null;
		int index=breakText(text,width);
		if (index==-1)
			;
		else {
			// A space at the break is dropped, while any other break character starts the second
			// line, so "my_file.txt" can split into "my_file" and ".txt".
			if (text.charAt(index)==' ')
				text2=text.substring(index+1);
			else
				text2=text.substring(index);
			text=text.substring(0,index);
			th*=2;
		}
		// Centres a block one or two font spacings tall; subtracting the negative ascent moves
		// from the block's top to the baseline. Example: height 60 and spacing 20 give
		// (60-20)/2=20, and adding an ascent of 15 puts the baseline at 35.
		int y=((height-th)/2)-(int)paint.ascent();
		c.drawText(text,x,y,paint);
		if (text2!=null)
			c.drawText(text2,x,y+paint.getFontSpacing(),paint);
    }
    
    /**
     * Returns the last '.', ' ', '_' or '-' whose preceding text fits the width. Returns -1 if the
     * whole text fits, or if none of those characters came before the overflow.
     */
    int breakText(String text,int width) {
    	int fw=0;
    	int index=-1;
    	int length=text.length();
    	// Starting at 1 keeps a break from falling at index 0, which would leave the first line
    	// empty; the prefix [0,i) is measured before character i is tested. Example: for
    	// "my_file.txt", if "my_file.t" is the first prefix too wide, the last break recorded is
    	// the '.' at index 7.
    	for (int i=1;i<text.length();i++) {
    		fw=(int)paint.measureText(text,0,i);
    		if (fw>width) 
    			break;
    		char c=text.charAt(i);
    		if (c=='.' || c==' ' || c=='_' || c=='-')
    			index=i;
    	}
    	if ((int)paint.measureText(text)<=width) 
    		index=-1;
    	return index;
    }
}
