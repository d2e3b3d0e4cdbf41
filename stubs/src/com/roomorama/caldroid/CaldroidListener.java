// Stand-in for com.roomorama.caldroid.CaldroidListener (Caldroid calendar library): told by a
// CaldroidFragment of a date's selection (or a range's), a long press, a month's change and the
// grid's creation.
package com.roomorama.caldroid;

import android.view.View;

import java.util.Date;

public abstract class CaldroidListener {

	public abstract void onSelectDate(Date date, View view);

	/** A range: a long press on one date, then a tap on another. */
	public void onSelectDates(Date from, Date to, View view) {
	}

	public void onLongClickDate(Date date, View view) {
	}

	public void onChangeMonth(int month, int year) {
	}

	public void onCaldroidViewCreated() {
	}
}
