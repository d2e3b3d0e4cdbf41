/*
 * Time picker dialog that snaps each minute change to a quarter hour and logs clicks and time
 * changes; lastMinute keeps the previous snapped minute so that the direction of the user's step
 * picks rounding up or down.
 */
package gr.RaldeBex;

import android.app.TimePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TimePicker;

import com.Zenvodor.Logger;

public class MyTimePickerDialog extends TimePickerDialog {
	
	int lastMinute;
	MyTimePickerDialog(Context context,
			OnTimeSetListener callBack, int hourOfDay, int minute,
			boolean is24HourView) {
		super(context, callBack, hourOfDay, minute, is24HourView);
		lastMinute = minute;
	}
	@Override
	public void onClick(DialogInterface d, int button) {
		super.onClick(d, button);
		Logger.LogMessage(1, "Button " + button + " clicked");
	}
	@Override
	public void onTimeChanged(TimePicker t, int h, int m) {
		Logger.LogMessage(1, "Time changed to " + h + ":" + m);
		// Snap the minute to a quarter hour, rounding up when moving forward
		if (m%15 != 0) {
			// A minute of 59 here means a wrap down from 0, so it snaps to 45 rather than up to 0.
			if (lastMinute < m && m != 59) {
				m = m+14;
			}
			m = (m/15)*15;
			if (m == 60) {
				m = 0;
			}
			t.setCurrentMinute(m);
		}
		lastMinute = m;

		super.onTimeChanged(t, h, m);
	}

}
