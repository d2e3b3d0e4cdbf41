package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Dialog that puts its own title view as the first child of lay, in place of the window title.
 */
public class BaseDialog extends Dialog
{
	LinearLayout lay;
	DTextView title;
	
	public static final int VPAD = 4;
	public static final int HPAD = 8;
	
	BaseDialog(Context context, int background)
	{
		super(context);
		init(context, ZenvodorApp.colourDrawable(background));
	}

	BaseDialog(Context context)
	{
		super(context);
		init(context, ZenvodorApp.DIALOG_BACKGROUND());
	}	
	
	/** Set the window background and build the inner layout with its title bar */
	private void init(Context context, Drawable d)
	{
		getWindow().setBackgroundDrawable(d);
		lay = new LinearLayout(context);
		lay.setOrientation(LinearLayout.VERTICAL);
		// Window features must be requested before any content is set; here that happens during
		// construction.
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		// assign title
		title = new DTextView(context);
		title.setText("");
		title.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
		int vpad = ZenvodorApp.getPixels(context, VPAD);
		int hpad = ZenvodorApp.getPixels(context, HPAD);
		// Bottom padding is half the top padding, so there is less space between the title and
		// what follows.
		title.setPadding(hpad, vpad, hpad, vpad/2);
		// getTextSize returns pixels, so the larger size is applied in COMPLEX_UNIT_PX, making it
		// 4 px bigger.
		float size = title.getTextSize()+4;	// slightly larger
		title.setTextSize(TypedValue.COMPLEX_UNIT_PX, size);
		d = ZenvodorApp.DIALOG_TITLEBAR();
		title.setBackgroundDrawable(d);
		// add padding with layoutparams so we can fill parent
		
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		// The gap under the title is a margin, so the title bar background still fills the full
		// width.
		lp.bottomMargin = vpad;
		lay.addView(title,lp);
	}
	
	
	/** Set the title of the dialog */
	public void setTitle(String res)
	{
		title.setText(res);		
	}
	
	/** Set the title of the dialog */
	@Override
	public void setTitle(int res)
	{
		title.setText(res);		
	}

	/** Configure our button depending on type. This configures text overlays */
	public void configureButton2(Button button)
	{
		// Always sets a background and text colour. configureButton instead leaves the button
		// unchanged unless BUTTON_CONFIG is 1.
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
