/*
 * Draws a security title as a shield bitmap on the left and a tile bitmap stretched to the right
 * edge, with the title and sub text in white over the tile. objectType picks the red, yellow or
 * green pair of bitmaps, so it must be 0, 1 or 2. Height is fixed by the shield, while width takes
 * the size offered by the parent. formatMessage wraps each string into lines that fit, and
 * drawText draws them and returns the next top position so the sub text follows the title.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import com.Zenvodor.Logger;
import com.Zenvodor.ObjectData;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A view drawing a coloured security shield with a title and sub text.
 */
public class SecurityShieldView extends View 
{
	public static final int RED = 0;
	public static final int YELLOW = 1;
	public static final int GREEN = 2;

	private static final int TEXT_X = 124;



	/**
	 * Both arrays are indexed by objectType in RED, YELLOW, GREEN order.
	 */
	int [] shieldIds = {
			R.raw.red_shield,
			R.raw.yellow_shield,R.raw.green_shield}	;
	int [] shieldFillerIds = { 
			R.raw.red_shield_tile,
			R.raw.yellow_shield_tile,R.raw.green_shield_tile}	;



	Bitmap shield;
	String text;
	String subText; 
	Bitmap filler;
	Paint ourPaint;
	Paint ourSmallPaint;

	SecurityShieldView(Context c,int objectType,String txt,String subTxt)
	{		
		super(c);
		shield  = BitmapLoader.getBitmapFromResource(shieldIds[objectType]);
		filler = BitmapLoader.getBitmapFromResource(shieldFillerIds[objectType]);
		text=txt;
		subText=subTxt;

		ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
		ourPaint.setColor(Color.WHITE);

		ourSmallPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		ourSmallPaint.setTextSize(ZenvodorApp.getFontSize(10));
		ourSmallPaint.setColor(Color.WHITE);

	}

	SecurityShieldView(Context c,ObjectData o)
	{		
		super(c);
		shield  = BitmapLoader.getBitmapFromResource(shieldIds[o.objectType]);
		filler = BitmapLoader.getBitmapFromResource(shieldFillerIds[o.objectType]);
		text=o.getText();
		subText = o.getSubText();


		ourPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		ourPaint.setTextSize(ZenvodorApp.getFontSize(12));
		ourPaint.setColor(Color.WHITE);

		ourSmallPaint = new Paint(Paint.ANTI_ALIAS_FLAG); 
		ourSmallPaint.setTextSize(ZenvodorApp.getFontSize(10));
		ourSmallPaint.setColor(Color.WHITE);

	}




	/**
	 * Height is the scaled shield height plus padding, whatever the height spec asks.
	 */
	@Override
	protected void onMeasure(int wMeasureSpec, int hMeasureSpec) 
	{  
		// Shield height plus padding
		int _fieldHeight = ZenvodorApp.getScaledValue(shield.getHeight()+4); 
		int _fieldWidth = measureWidth(wMeasureSpec);

		setMeasuredDimension(_fieldWidth, _fieldHeight); 
	}



	/**
	 * Returns the spec size in every mode. Under an unspecified spec that size may be 0.
	 */
	int measureWidth(int hMeasureSpec) 
	{	
		MeasureSpec.getMode(hMeasureSpec);  
		int specSize = MeasureSpec.getSize(hMeasureSpec);  
		int result = specSize;

		return(result);
	}


	public void onDraw(Canvas canvas) 
	{
		int ty;
		
		int ourWidth = this.getWidth();
		int ourHeight = this.getHeight();
		int sw = ZenvodorApp.getScaledValue(shield.getWidth());
		int sh = ZenvodorApp.getScaledValue(shield.getHeight());
		
		Logger.LogMessage(1,"Sw="+sw+" sh="+sh);

		ZenvodorApp.getScaledValue(filler.getWidth());
		// Offset that centres the scaled shield height within the view.
		int fy = (ourHeight -sh)/2;
		//draw centered vertically
		canvas.drawBitmap(shield,0,fy, ourPaint);


		int x = sw;
		Rect src = new Rect(0,0,filler.getWidth(),filler.getHeight());
		// Stretches the whole filler image from the shield's right edge to the view's right edge,
		// at shield height.
		Rect dst = new Rect(x,fy, ourWidth, fy+sh);
		canvas.drawBitmap(filler,src,dst, ourPaint);
		// ty is the top of the first line. drawText adds the ascent again to reach each baseline.
		ty= 0-(int)ourPaint.ascent()+14;
		// Wrap width is the view width minus the scaled shield width. The returned top is where
		// the sub text starts.
		ty=drawText(canvas,text,ourPaint,ourWidth-sw,ty);	
		drawText(canvas,subText,ourSmallPaint,ourWidth-sw,ty);	

	}


	private int drawText(Canvas canvas,String value,Paint paint,int width,int ty)
	{
		Vector lines = formatMessage(value,width,paint);

		for(int i=0;i<lines.size();i++)
		{
			String line = (String) lines.elementAt(i);
			// Every line starts at the scaled TEXT_X. Each following line moves down by the font
			// spacing.
			canvas.drawText(line,ZenvodorApp.getScaledValue(TEXT_X), ty-paint.ascent(),  paint);
			ty+=(int)paint.getFontSpacing();
		}		

		return ty;
	}


	public int stringWidth(String value,Paint paint)
	{
		return((int)paint.measureText(value));
	}

	public int stringWidth(String value,int length,Paint paint)
	{
		return((int)paint.measureText(value,0,length));
	}

	/**
	 * A message narrower than available is returned as one line. Otherwise the loop greedily finds
	 * the longest fitting prefix and cuts at its last break: before a space or after '.', '?' or
	 * '!'. Example: for "Hi there friend" where "Hi there" fits but "Hi there f" does not, the
	 * last break is 8, giving "Hi there", and "friend" follows.
	 */
	public Vector formatMessage(String message,int available,Paint p)
	{
		int breakp;
		int index;

		int width = stringWidth(message,p);
		Vector v = new Vector();



		if(width<available)
		{
			v.addElement(message);
			return(v);
		}

		while(message.length()>0)
		{
			char ch;
			breakp=-1;
			for(index=1;(index<message.length())&&stringWidth(message, index,p)<available;index++)
			{
				ch = message.charAt(index-1);

				if((message.charAt(index)==' ') || (ch=='.') || (ch=='?') || (ch=='!'))
					breakp=index;

			}

			// With no break point, the rest is taken whole if it fits. Otherwise the longest
			// fitting prefix is used, at least one character, so every pass consumes text.
			if(breakp==-1)
			{
				//No break point found.
				if(index == message.length() && stringWidth(message, index,p)<available)
					breakp = index;
				else	
					breakp=Math.max(index-1,1);
			}
			else
			{
				// When a break exists but the loop reached the end, the whole remainder fits and
				// is taken.
				if(index==message.length()) // the rest fits
					breakp = index;
			}
			String part = message.substring(0,breakp);

			v.addElement(part);
			// Drops one space at the cut so the next line does not begin with it.
			if((breakp<message.length()) && (message.charAt(breakp)==' '))
				breakp++;
			message = message.substring(breakp);
		}

		return(v);
	}

}
