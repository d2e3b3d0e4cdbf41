package gr.RaldeBex;

/**
 * A calendar or to-do row of the calendar lists: the id of its entry, and which kind it is.
 */
public interface CalendarListItem
{
	public long getEventId();
	public boolean isCalendar();
}
