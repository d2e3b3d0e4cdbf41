package gr.RaldeBex;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A calendar event under its day: title, then time and location.
 */
public class CalendarListChildView extends LinearLayout implements CalendarListItem
{
	long eventId;

	CalendarListChildView(Context context, long id, String title, String time, String location)
	{
		super(context);
		eventId = id;
		setOrientation(VERTICAL);
		setBackgroundResource(ZenvodorApp.CALENDAR_ITEM_BACKGROUND);
		int pad = ZenvodorApp.getPixels(context, 4);
		setPadding(pad*2, pad, pad, pad);
		addView(textItem(context, title, 16, ZenvodorApp.getResourceColor(R.color.CALENDAR_TEXT_TITLE)));
		String sub = (location == null || location.length() == 0) ? time : time+"  "+location;
		addView(textItem(context, sub, 12, ZenvodorApp.getResourceColor(R.color.GREY_DIVIDER)));
	}

	static TextView textItem(Context context, String text, int textSize, int textCol)
	{
		TextView temp = new TextView(context);
		temp.setText(text);
		temp.setTextSize(textSize);
		temp.setTextColor(textCol);
		return temp;
	}

	public long getEventId()
	{
		return eventId;
	}

	public boolean isCalendar()
	{
		return true;
	}
}
