/*
 * Builds one row of the notes list: an icon, a column holding the title and an optional body, a
 * fixed-width date, and an arrow, laid out left to right. The constructor creates the views, and
 * setInfo reuses them for another note so a row can be recycled. noteId records which note the row
 * currently shows.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class NoteListItemView extends LinearLayout
{
	TextView title;
	TextView date;
	TextView body;
	ImageView icon;
	long noteId;

	
	NoteListItemView(Context context, String titletext, String datetext, String bodytext, 
		long noteid, Bitmap bitmap)
	{
		super(context);
		setOrientation(HORIZONTAL);
		Drawable backgroundDrawable = ZenvodorApp.constructBackgroundDrawables(ZenvodorApp.BACKGROUND_COLOUR);
		setBackgroundDrawable(backgroundDrawable);
		
		LinearLayout col = new LinearLayout(context);
		col.setOrientation(VERTICAL);
		
		// The title uses size 15; the date and body use 12.
		title = textItem(getContext(), titletext, 15, ZenvodorApp.TEXT_COLOUR);
		col.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT));

		// The date is created here but added after the column, so it sits to the right of the
		// text.
		date = textItem(getContext(), datetext, 12, ZenvodorApp.TEXT_COLOUR);
		
		// A row built without body text keeps a hidden body view, so setInfo can show it later.
		{
			body = textItem(getContext(), bodytext, 12, ZenvodorApp.TEXT_COLOUR);
			if (bodytext == null)
				body.setVisibility(GONE);
			col.addView(body, new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT));
		}
		
		icon = new ImageView(getContext());
		if (bitmap != null)
			icon.setImageBitmap(bitmap);
		// The same params object is reused for the arrow, so both images share these margins and
		// vertical centring.
		LayoutParams imageLayout = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		int pix = ZenvodorApp.getPixels(context, 4);
		imageLayout.rightMargin = pix;
		imageLayout.leftMargin = pix;
		imageLayout.topMargin = pix;
		imageLayout.bottomMargin = pix;
		imageLayout.gravity = Gravity.CENTER_VERTICAL;
		addView(icon, imageLayout);
		
		LayoutParams dateIconLayout = new LayoutParams(LayoutParams.WRAP_CONTENT,
			LayoutParams.WRAP_CONTENT);
		// Weight 1 makes the column take all leftover width, pushing the date and arrow to the
		// right edge.
		dateIconLayout.weight = 1;
		dateIconLayout.gravity = Gravity.CENTER_VERTICAL;

		addView (col, dateIconLayout);

		// The date width is 50 px when no paint is available; otherwise it is the sample string's
		// width in the date's font.
		int datePix = 50;
		Paint paint = date.getPaint();
		if (paint != null)
			datePix = (int)paint.measureText(" 00 XXX "); // Keep this fixed
		LayoutParams dateLayout = new LayoutParams(datePix, LayoutParams.WRAP_CONTENT);
		dateLayout.gravity = Gravity.CENTER_VERTICAL;
		addView (date, dateLayout);

		ImageView imageView = new ImageView(getContext());
		imageView.setImageResource(ZenvodorApp.NOTE_ARROW);
		addView(imageView, imageLayout);
		noteId = noteid;
	}

	
	/**
	 * A null body text clears the text but keeps the body's earlier visibility, so a row that once
	 * showed a body stays visible.
	 */
	public void setInfo(String titletext, String datetext, String bodytext, 
		long noteid, Bitmap bitmap)
	{
		if (title != null)
			title.setText(titletext);
		if (date != null)
			date.setText(datetext);
		if (body != null)
		{
			body.setText(bodytext);
			if (bodytext != null)
				body.setVisibility(VISIBLE);
		}
		noteId = noteid;
		// A null bitmap clears the previous image.
		if (icon != null)
			icon.setImageBitmap(bitmap);
		
	}
	
	
	
	/**
	 * Builds a TextView with the given text, size and colour.
	 */
	private TextView textItem(Context context, String text, int textSize, int textCol)
	{
		TextView temp = new TextView(context);
		temp.setText(text);
		temp.setTextSize(textSize);
		temp.setTextColor(textCol);
		return temp;
	}
}
