// Stand-in for com.roomorama.caldroid.CaldroidFragment (Caldroid calendar library): a month grid
// (header with previous/next month, weekday names, the weeks of the month) that shows the days,
// marks the dotted dates with a dot and highlights the selected ones, and calls the listener on
// a date's selection, a long press and a month's change. Arguments: month (1-12), year,
// startDayOfWeek (Calendar.SUNDAY..SATURDAY), sixWeeksInCalendar.
package com.roomorama.caldroid;

import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;
import java.util.Set;

public class CaldroidFragment extends Fragment {

	private int month;
	private int year;
	private int startDayOfWeek = Calendar.SUNDAY;
	private boolean sixWeeks = true;
	private final Set<Integer> dotted = new HashSet<Integer>();
	private final Set<Integer> selected = new HashSet<Integer>();
	private CaldroidListener listener;
	private Date rangeStart;
	private TextView title;
	private LinearLayout grid;

	public void setCaldroidListener(CaldroidListener l) {
		listener = l;
	}

	private static int key(Calendar c) {
		return c.get(Calendar.YEAR) * 10000 + c.get(Calendar.MONTH) * 100 + c.get(Calendar.DAY_OF_MONTH);
	}

	private static Calendar day(Date d) {
		Calendar c = Calendar.getInstance();
		c.setTime(d);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	public void setDottedForDate(Date date) {
		dotted.add(key(day(date)));
	}

	public void clearDottedDates() {
		dotted.clear();
	}

	public void setSelectedDates(Date from, Date to) {
		Calendar c = day(from);
		int last = key(day(to));
		while (key(c) <= last) {
			selected.add(key(c));
			c.add(Calendar.DATE, 1);
		}
	}

	public void clearSelectedDates() {
		selected.clear();
	}

	/** Shows the month that holds the date. */
	public void moveToDate(Date date) {
		Calendar c = day(date);
		setMonth(c.get(Calendar.MONTH) + 1, c.get(Calendar.YEAR));
	}

	private void setMonth(int m, int y) {
		if (m < 1) {
			m = 12;
			y--;
		} else if (m > 12) {
			m = 1;
			y++;
		}
		if (m == month && y == year)
			return;
		month = m;
		year = y;
		refreshView();
		if (listener != null)
			listener.onChangeMonth(month, year);
	}

	public void refreshView() {
		if (grid != null)
			build();
	}

	public void saveStatesToKey(Bundle outState, String key) {
		Bundle b = new Bundle();
		b.putInt("month", month);
		b.putInt("year", year);
		b.putInt("startDayOfWeek", startDayOfWeek);
		b.putBoolean("sixWeeksInCalendar", sixWeeks);
		outState.putBundle(key, b);
	}

	public void restoreStatesFromKey(Bundle savedInstanceState, String key) {
		if (savedInstanceState != null && savedInstanceState.getBundle(key) != null)
			setArguments(savedInstanceState.getBundle(key));
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (month == 0) {
			Bundle a = getArguments() != null ? getArguments() : new Bundle();
			Calendar now = Calendar.getInstance();
			month = a.getInt("month", now.get(Calendar.MONTH) + 1);
			year = a.getInt("year", now.get(Calendar.YEAR));
			startDayOfWeek = a.getInt("startDayOfWeek", Calendar.SUNDAY);
			sixWeeks = a.getBoolean("sixWeeksInCalendar", true);
		}
		LinearLayout root = new LinearLayout(getActivity());
		root.setOrientation(LinearLayout.VERTICAL);
		root.setBackgroundColor(Color.WHITE);

		LinearLayout head = new LinearLayout(getActivity());
		head.addView(arrow("<", -1));
		title = cell(Color.BLACK);
		title.setTypeface(Typeface.DEFAULT_BOLD);
		head.addView(title, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1));
		head.addView(arrow(">", 1));
		root.addView(head);

		LinearLayout names = new LinearLayout(getActivity());
		Calendar c = Calendar.getInstance();
		SimpleDateFormat f = new SimpleDateFormat("EEE");
		for (int i = 0; i < 7; i++) {
			c.set(Calendar.DAY_OF_WEEK, (startDayOfWeek - 1 + i) % 7 + 1);
			TextView t = cell(Color.DKGRAY);
			t.setText(f.format(c.getTime()));
			names.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
		}
		root.addView(names);

		grid = new LinearLayout(getActivity());
		grid.setOrientation(LinearLayout.VERTICAL);
		root.addView(grid);
		build();
		if (listener != null)
			listener.onCaldroidViewCreated();
		return root;
	}

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		grid = null;
	}

	private TextView cell(int colour) {
		TextView t = new TextView(getActivity());
		t.setGravity(Gravity.CENTER);
		t.setTextColor(colour);
		return t;
	}

	private Button arrow(String text, final int step) {
		Button b = new Button(getActivity());
		b.setText(text);
		b.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setMonth(month + step, year);
			}
		});
		return b;
	}

	/** Lays out the weeks of the shown month, from the week day that starts a week. */
	private void build() {
		grid.removeAllViews();
		Calendar c = Calendar.getInstance();
		c.clear();
		c.set(year, month - 1, 1);
		title.setText(new SimpleDateFormat("MMMM yyyy").format(c.getTime()));
		int offset = (c.get(Calendar.DAY_OF_WEEK) - startDayOfWeek + 7) % 7;
		int weeks = sixWeeks ? 6 : (offset + c.getActualMaximum(Calendar.DAY_OF_MONTH) + 6) / 7;
		c.add(Calendar.DATE, -offset);
		int today = key(Calendar.getInstance());
		for (int w = 0; w < weeks; w++) {
			LinearLayout row = new LinearLayout(getActivity());
			for (int d = 0; d < 7; d++) {
				final Date date = c.getTime();
				int k = key(c);
				TextView t = cell(c.get(Calendar.MONTH) == month - 1 ? Color.BLACK : Color.LTGRAY);
				// the second line holds the dot of a dotted date
				t.setText(c.get(Calendar.DAY_OF_MONTH) + "\n" + (dotted.contains(k) ? "\u2022" : " "));
				if (selected.contains(k))
					t.setBackgroundColor(0xff99ccff);
				if (k == today)
					t.setTypeface(Typeface.DEFAULT_BOLD);
				t.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						dateClicked(date, v);
					}
				});
				t.setOnLongClickListener(new View.OnLongClickListener() {
					public boolean onLongClick(View v) {
						rangeStart = date;
						if (listener != null)
							listener.onLongClickDate(date, v);
						return true;
					}
				});
				row.addView(t, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
				c.add(Calendar.DATE, 1);
			}
			grid.addView(row);
		}
	}

	private void dateClicked(Date date, View v) {
		Date from = rangeStart;
		rangeStart = null;
		if (listener == null)
			return;
		if (from == null || from.equals(date))
			listener.onSelectDate(date, v);
		else if (from.before(date))
			listener.onSelectDates(from, date, v);
		else
			listener.onSelectDates(date, from, v);
	}
}
