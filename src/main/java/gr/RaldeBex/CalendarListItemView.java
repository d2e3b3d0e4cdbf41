package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A calendar entry of a plain list: its title, then its date (month and year, weekday and day,
 * time).
 */
public class CalendarListItemView extends LinearLayout implements CalendarListItem
{
	long eventId;
	TextView title, date, time;

	CalendarListItemView(Context context, long id, String text, String monthYear, String weekdayDay, String timeOfDay)
	{
		super(context);
		setOrientation(HORIZONTAL);
		setBackgroundResource(ZenvodorApp.CALENDAR_ITEM_BACKGROUND);
		int pad = ZenvodorApp.getPixels(context, 4);
		setPadding(pad*2, pad, pad*2, pad);
		setGravity(Gravity.CENTER_VERTICAL);
		title = CalendarListChildView.textItem(context, "", 16, ZenvodorApp.getResourceColor(R.color.CALENDAR_TEXT_TITLE));
		addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		LinearLayout col = new LinearLayout(context);
		col.setOrientation(VERTICAL);
		col.setGravity(Gravity.RIGHT);
		int grey = ZenvodorApp.getResourceColor(R.color.GREY_DIVIDER);
		date = CalendarListChildView.textItem(context, "", 12, grey);
		time = CalendarListChildView.textItem(context, "", 12, grey);
		col.addView(date);
		col.addView(time);
		addView(col);
		setInfo(id, text, monthYear, weekdayDay, timeOfDay);
	}

	public void setInfo(long id, String text, String monthYear, String weekdayDay, String timeOfDay)
	{
		eventId = id;
		title.setText(text);
		date.setText(weekdayDay+" "+monthYear);
		time.setText(timeOfDay);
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
