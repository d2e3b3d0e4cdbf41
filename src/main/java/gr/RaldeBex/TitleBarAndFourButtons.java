/*
 * Builds a title bar with a title, several image buttons and an optional counter, and reports taps
 * to a TitleListener as button numbers. The two constructors give different layouts. The first
 * puts the title and button7 in a top row and up to five nonzero buttons in an evenly shared lower
 * row. The second puts button6, the title, optionally button5 and button7 on top, with button1, a
 * counted button8 and optionally button5 in a lower row that can be coloured. Every button comes
 * from addImageButton with this class as click listener, and onClick maps the clicked view back to
 * a constant by identity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Color;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class TitleBarAndFourButtons extends LinearLayout implements View.OnClickListener, TextView.OnEditorActionListener, TextWatcher
{
	EditText edit;
	TextView text1;
	ImageButton image1;
	ImageButton image2;
	ImageButton image3;
	ImageButton image4;
	ImageButton image5;
	ImageButton image6;
	ImageButton image7;
	ImageButton image8;
    TextView count;
    LinearLayout container;
	TitleListener listener;
	public interface TitleListener
	{
		public void pressed(int number);
		public void setText(String text);
	}
	/**
	 * These are the numbers passed to pressed; TEXT, -1, means the title was tapped.
	 */
	public static final int BUTTON1 = 0;
	public static final int BUTTON2 = 1;
	public static final int BUTTON3 = 2;
	public static final int BUTTON4 = 3;
    public static final int BUTTON5 = 4;
    public static final int BUTTON6 = 5;
    public static final int BUTTON7 = 6;
    public static final int BUTTON8 = 7;
    
	public static final int TEXT = -1;
	
	/**
	 * button7 is added even when zero, unlike button1 to button5, which are skipped when zero.
	 * image6, image8 and count stay null here, so setSelectCount needs the second constructor with
	 * a nonzero button8.
	 */
	TitleBarAndFourButtons(Context c, String t1, int button1, int button2, int button3, int button4, int button5, int button7, TitleListener li)
	{
		super(c);
		setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		setOrientation(VERTICAL);
		
		text1 = new TextView(getContext());
		configureTitle(text1, t1);

		LinearLayout top = new LinearLayout(c);
		top.setOrientation(HORIZONTAL);
		top.setBackgroundColor(Color.TRANSPARENT);
		LinearLayout.LayoutParams tlp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tlp.gravity = Gravity.CENTER_VERTICAL;
		tlp.weight = 1;
		top.addView(text1, tlp);
		LinearLayout.LayoutParams tlp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		tlp1.gravity = Gravity.CENTER_VERTICAL;
		image7 = addImageButton(top, c, button7, tlp1);
		addView(top, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
		
		container = new LinearLayout(c);
		container.setOrientation(HORIZONTAL);
		container.setBackgroundColor(Color.TRANSPARENT);
        addView(container, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		// This one params object is shared by every lower button, and weight 1 gives each an equal
		// share of the width left after their natural sizes.
		lp.weight = 1;


		if(button1 != 0)
		{
			image1 = addImageButton(container, c, button1, lp);

		}
		if(button2 != 0)
		{
			image2 = addImageButton(container, c, button2, lp);
		}
		if(button3 != 0)
		{
			image3 = addImageButton(container, c, button3, lp);
		}
		if(button4 != 0)
		{
			image4 = addImageButton(container, c, button4, lp);
		}
		if(button5 != 0)
		{
			image5 = addImageButton(container, c, button5, lp);
		}
		listener = li;
		View seperator = new View(c);
        seperator.setBackgroundResource(R.drawable.background_light);
        int h = ZenvodorApp.getPixels(c, 2);
        seperator.setPadding(0,0,0,h);
        addView(seperator, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h));
	}
	TitleBarAndFourButtons(Context c, String t1, int button1, int button5, int button6, int button7, int button8,
			TitleListener li, boolean buttonsBottom, long bottomColour, long bottomTextColour)
	{
		super(c);
		setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		setOrientation(VERTICAL);
		
		LinearLayout l = new LinearLayout(c);
		l.setOrientation(HORIZONTAL);
		l.setBackgroundColor(Color.TRANSPARENT);
		addView(l, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp2.gravity = Gravity.CENTER_VERTICAL;
		lp2.weight = 0;
		// button6 is always added, at the left of the top row with no padding.
		image6 = addImageButton(l, c, button6, lp2);
		image6.setPadding(0, 0, 0, 0);

		text1 = new TextView(getContext());
		configureTitle(text1, t1);

		LinearLayout.LayoutParams lp3 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp3.gravity = Gravity.CENTER_VERTICAL;
		lp3.weight = 1;
		l.addView(text1, lp3);

		if(!buttonsBottom && button5 != 0)
		{
			image5 = addImageButton(l, c, button5, lp2);
			// lp2 is one object shared by image6, image5 and image7, so this margin, set after
			// image5 is added, applies to all three on layout; without a top-row image5 no margin
			// is set.
			lp2.leftMargin = ZenvodorApp.getPixels(c, 5);
		}
		image7 = addImageButton(l, c, button7, lp2);
		image7.setPadding(0, 0, 0, 0);
		container = new LinearLayout(c);
		container.setOrientation(HORIZONTAL);
		Logger.LogMessage(1, "Using " + Long.toHexString(bottomColour) + " as bottom");
		// -1 means no bottom colour was given.
		if(bottomColour == -1)
		{
			container.setBackgroundColor(Color.TRANSPARENT);
		}
		else
		{
			// The cast keeps the low 32 bits, so 0xFF336699L becomes the ARGB colour 0xFF336699.
			// As a long, opaque white 0xFFFFFFFFL is 4294967295, not -1, so it is not taken for
			// "no colour".
			container.setBackgroundColor((int) bottomColour);
		}
		addView(container, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));

		// Bottom items share the lower row's width equally through weight 1.
		LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		blp.gravity = Gravity.CENTER_VERTICAL;
		blp.weight = 1;


		if(button1 != 0)
		{
			image1 = addImageButton(container, c, button1, blp);
		}
		if(button8 != 0)
		{
			// button8 sits centred in its own RelativeLayout, with the count text to its right;
			// RIGHT_OF finds it through the ImageView01 id set on image8.
			RelativeLayout.LayoutParams mlp = new RelativeLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			mlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mlp.addRule(RelativeLayout.CENTER_HORIZONTAL, RelativeLayout.TRUE);
			RelativeLayout rl = new RelativeLayout(c);
			image8 = addImageButton(rl, c, button8, mlp);
			image8.setId(R.id.ImageView01);
			count = new TextView(c);
			// -1 means no count colour was given, so the count falls back to the title-bar text
			// colour.
			if(bottomTextColour != -1)
				count.setTextColor((int) bottomTextColour);
			else
				count.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
			
			count.setText("");
			count.setTextSize(16);
			mlp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			mlp.addRule(RelativeLayout.CENTER_VERTICAL, RelativeLayout.TRUE);
			mlp.addRule(RelativeLayout.RIGHT_OF, R.id.ImageView01);
			rl.addView(count, mlp);

			container.addView(rl, blp);

		}
		// When buttonsBottom is set, button5 goes last in the lower row, after button8; otherwise
		// it went in the top row.
		if(buttonsBottom && button5 != 0)
		{
			image5 = addImageButton(container, c, button5, blp);
		}
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_VERTICAL;
		lp.rightMargin = ZenvodorApp.getPixels(c, 5);
		container.setFocusableInTouchMode(true);
		listener = li;
		View seperator = new View(c);
        seperator.setBackgroundResource(R.drawable.background_light);
        int h = ZenvodorApp.getPixels(c, 2);
        seperator.setPadding(0,0,0,h);
        addView(seperator, new LinearLayout.LayoutParams(LayoutParams.FILL_PARENT, h));
	}
	/**
	 * Makes a transparent, non-focusable image button that routes its clicks to onClick, and adds
	 * it to a LinearLayout.
	 */
	ImageButton addImageButton(LinearLayout l, Context c, int res, LinearLayout.LayoutParams lp)
	{
		ImageButton rightImage = new ImageButton(c);
		rightImage.setImageResource(res);
		rightImage.setOnClickListener(this);
		rightImage.setFocusable(false);
		rightImage.setBackgroundColor(Color.TRANSPARENT);
		l.addView(rightImage, lp);
		return rightImage;
	}
	/**
	 * Same as the LinearLayout version, plus getPixels(c, 4) padding on every side, for the
	 * counted button8.
	 */
	ImageButton addImageButton(RelativeLayout l, Context c, int res, RelativeLayout.LayoutParams lp)
	{
		ImageButton rightImage = new ImageButton(c);
		int pad = ZenvodorApp.getPixels(c, 4);
		rightImage.setPadding(pad, pad, pad, pad);
		rightImage.setImageResource(res);
		rightImage.setOnClickListener(this);
		rightImage.setFocusable(false);
		rightImage.setBackgroundColor(Color.TRANSPARENT);
		l.addView(rightImage, lp);
		return rightImage;
	}


	@Override
	public void onClick(View v)
	{
		// image1, and any view not matched below, reports BUTTON1; the title is checked first.
		int button = BUTTON1;
		if(v == text1)
		{
			button = TEXT;
		}
		else if(v == image2)
		{
			button = BUTTON2;
		}
		else if(v == image3)
		{
			button = BUTTON3;
		}
		else if(v == image4)
		{
			button = BUTTON4;
		}
		else if(v == image5)
		{
			button = BUTTON5;
		}
		else if(v == image6)
		{
			button = BUTTON6;
		}
		else if(v == image7)
		{
			button = BUTTON7;
		}
		else if(v == image8)
		{
			button = BUTTON8;
		}
		listener.pressed(button);
	}

	public void setText(String text)
	{
		text1.setText(text);
	}

	public void setSelectCount(int count)
	{
        // Zero clears the count; 3 shows "(3)".
        this.count.setText(count == 0 ? "" : "(" + count + ")");
	}
	private void setImage(ImageButton but, int res)
	{
		// Setters do nothing for buttons the chosen constructor did not create.
		if(but != null)
			but.setImageResource(res);
		
	}
	public void setImage1(int res)
	{
		setImage(image1, res);
	}
	public void setImage2(int res)
	{
		setImage(image2, res);
	}
	public void setImage3(int res)
	{
		setImage(image3, res);
	}
	public void setImage4(int res)
	{
		setImage(image4, res);
	}
	public void setImage5(int res)
	{
		setImage(image5, res);
	}
	public void setImage8(int res)
	{
		setImage(image8, res);
	}
	@Override
	public boolean onEditorAction(TextView v, int actionId, KeyEvent event)
	{
		Logger.LogMessage(1, "onEdit key " + actionId);
		// Only the search action forwards the whole text, but true is returned for every action,
		// so each one is treated as handled.
		if(actionId == EditorInfo.IME_ACTION_SEARCH)
		{
			listener.setText(edit.getText().toString());
		}
		return true;
	}
	public void afterTextChanged(Editable s)
	{
		// Every edit is forwarded as well, so the listener can get the same text both on each
		// change and on search.
		listener.setText(s.toString());
	}
	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after)
	{
		
	}
	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count)
	{
	}
	public void clearSearch()
	{
		// edit is null until something assigns it, and then this does nothing.
		if(edit != null)
			edit.setText("");
	}
	/**
	 * The title doubles as a button: its clicks reach onClick and report TEXT. The gravity, line
	 * limit and ellipsis are set after MyTextView.configureTitleText, so they take effect over
	 * whatever it sets.
	 */
	private void configureTitle(TextView text1, String title)
	{
		text1.setText(title);
		text1.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		MyTextView.configureTitleText(text1);
		text1.setOnClickListener(this);
		text1.setGravity(Gravity.CENTER_HORIZONTAL);
		text1.setMaxLines(2);
		text1.setEllipsize(TextUtils.TruncateAt.END);
	}
}
