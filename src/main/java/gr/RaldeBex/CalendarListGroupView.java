package gr.RaldeBex;

import android.content.Context;
import android.widget.LinearLayout;

/**
 * A day heading of the calendar lists: weekday and day on the left, month and year on the right.
 */
public class CalendarListGroupView extends LinearLayout
{
	int calId;

	CalendarListGroupView(Context context, int id, String monthYear, String weekdayDay)
	{
		super(context);
		calId = id;
		setOrientation(HORIZONTAL);
		setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		int pad = ZenvodorApp.getPixels(context, 6);
		// Leaves room on the left for the group indicator.
		setPadding(pad*6, pad, pad, pad);
		int colour = ZenvodorApp.getResourceColor(R.color.ORANGE);
		addView(CalendarListChildView.textItem(context, weekdayDay, 16, colour), new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(CalendarListChildView.textItem(context, monthYear, 14, colour));
	}
}
