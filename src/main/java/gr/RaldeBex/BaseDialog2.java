package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog that only applies the shared dialog background. Unlike BaseDialog it has no title view or
 * inner layout.
 */
public class BaseDialog2 extends Dialog
{
	BaseDialog2(Context context)
	{
		super(context);
		
		Drawable d = ZenvodorApp.DIALOG_BACKGROUND();
		getWindow().setBackgroundDrawable(d);
	}
	
	/** Configure our button depending on type. This configures text overlays */
	public void configureButton2(Button button)
	{
		// Always sets a background and text colour for either BUTTON_CONFIG value.
		if(ZenvodorApp.BUTTON_CONFIG == 0)
		{
			button.setBackgroundResource(android.R.drawable.btn_default);
			button.setTextColor(Color.BLACK);
		}
		else
		{
			int color = ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);
			button.setBackgroundResource(R.drawable.tm_button_back);
			button.setTextColor(color);
		}
	}
	
	
	/** Configure our button depending on type. This configures text overlays */
	public void configureButton(Button button)
	{
		// Leaves the button unchanged unless BUTTON_CONFIG is 1.
		if(ZenvodorApp.BUTTON_CONFIG == 1)
		{
			int color = ZenvodorApp.getResourceColor(R.color.BUTTON_TEXT);
			button.setBackgroundResource(R.drawable.tm_button_back);
			button.setTextColor(color);
		}
	}
	

	/** Sets the spacing between the elements. **/
	protected void configureSpacing(LinearLayout.LayoutParams params)
	{
		// our buttons have edges added to them
		params.leftMargin = params.rightMargin = ZenvodorApp.getPixels(getContext(), 3);
		params.topMargin = params.bottomMargin = ZenvodorApp.getPixels(getContext(), 2);
	}
	
}
