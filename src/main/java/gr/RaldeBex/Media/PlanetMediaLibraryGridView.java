/*
 * Builds a vertical grid cell with optional artwork above a single-line title and up to two blue
 * captions, all centred. setInfo only updates children created in the constructor, so a reused
 * cell keeps the layout of the data it was first built with.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class PlanetMediaLibraryGridView extends LinearLayout
	{
	ImageView	artwork;
	TextView 	text1;
	TextView 	text2;
	TextView 	text3;

	PlanetMediaLibraryGridView(Context context, Bitmap artwork, String text1, String text2, String text3)
		{
		super(context);

		this.setOrientation(LinearLayout.VERTICAL);

		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		lp.gravity = Gravity.CENTER_HORIZONTAL;

		// The artwork, text2 and text3 views exist only when their value was non-null at
		// construction, while text1 is always added.
		if (artwork != null)
			{
			this.artwork = new ImageView(context);
			this.artwork.setImageBitmap(artwork);
			this.addView(this.artwork, lp);
			}

		this.text1 = getTextView(getContext(),text1,12, PPMediaPlayer.TEXT_COLOUR);
		this.addView(this.text1, lp);

		if (text2 != null)
			{
			this.text2 = getTextView(getContext(), text2, 12, MediaPlayerApp.DIALOG_BLUE);
			this.addView(this.text2, lp);
			}

		if (text3 != null)
			{
			this.text3 = getTextView(getContext(), text3, 12, MediaPlayerApp.DIALOG_BLUE);
			this.addView(this.text3, lp);
			}
		}

	TextView getTextView(Context context, String text, int size, int colour)
		{
		TextView tv = new TextView(context);
		tv.setText(text);
		tv.setTextColor(colour);
		tv.setTextSize(size);
		tv.setSingleLine();
		// A single line with a middle ellipsis keeps long names from growing the cell.
		tv.setEllipsize(TextUtils.TruncateAt.MIDDLE);

		return tv;
		}

	public void setInfo(Bitmap artwork, String text1, String text2, String text3)
		{
		// A null new bitmap keeps the old image, and a cell built without artwork cannot gain one.
		if ((artwork != null) && (this.artwork != null))
			{
			this.artwork.setImageBitmap(artwork);
			}

		if (this.text1 != null)
			{
			this.text1.setText(text1);
			}

		if (this.text2 != null)
			{
			this.text2.setText(text2);
			}

		if (this.text3 != null)
			{
			this.text3.setText(text3);
			}

		this.invalidate();
		}
	}
