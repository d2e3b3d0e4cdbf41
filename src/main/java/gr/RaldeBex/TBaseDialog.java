/*
 * Base dialog that picks its window background from the UI config value WARNING_DIALOG. It also
 * gives subclasses helpers that style buttons and set margins from app-wide settings.
 */
package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

public class TBaseDialog extends Dialog
{
	int dtype;
	
	public static final int COSMOTE_WARNING=1;
	
	TBaseDialog(Context context)
	{
		super(context);
		
		
		// The config value is read with 10 as its default and narrowed to a byte. Only a result
		// equal to COSMOTE_WARNING selects colourDrawable(0); any other value uses the standard
		// dialog background.
		dtype=(byte)ZenvodorApp.getUIConfig().getValue("WARNING_DIALOG",10);
		
		Logger.LogMessage(1,"WDT="+dtype);
		
		Drawable d;
		
		if(dtype==COSMOTE_WARNING)
		{
			d=ZenvodorApp.colourDrawable(0);
		}
		else
		{
			d=ZenvodorApp.DIALOG_BACKGROUND();	
		}
		getWindow().setBackgroundDrawable(d);
		
	}
	
	/**
	 * BUTTON_CONFIG 0 gives the platform default button with black text, and any other value gives
	 * the themed background and BUTTON_TEXT colour.
	 */
	public void configureButton(Button b)
    {
		if(ZenvodorApp.BUTTON_CONFIG==0)
		{
			b.setBackgroundResource(android.R.drawable.btn_default);
			b.setTextColor(Color.BLACK);	
		}
		else
		{
			int color=ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);

			b.setBackgroundResource(R.drawable.tm_button_back);

			b.setTextColor(color);	
		}
    }
	
	/**
	 * Unlike configureButton, this acts only when BUTTON_CONFIG is exactly 1 and otherwise leaves
	 * the button untouched.
	 */
	public void configureButton2(Button b)
	{
		if(ZenvodorApp.BUTTON_CONFIG==1)
		{
			int color=ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);
			b.setBackgroundResource(R.drawable.tm_button_back);
			b.setTextColor(color);
		}
	}
	
	protected void configureSpacing(LinearLayout.LayoutParams params)
	{
		params.leftMargin=params.rightMargin=ZenvodorApp.getPixels(getContext(),3);
		params.topMargin=params.bottomMargin=ZenvodorApp.getPixels(getContext(),2);
		
		
	}
	
	
	public void setBackground(View v,Drawable d)
	{
		v.setBackgroundDrawable(d);    
	}
}
