/*
 * Binds only column 0, as a tick or empty-tick image chosen from the shared selected array at the
 * cursor's row. Any other column returns false, so the adapter binds it in its default way.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.view.View;
import android.widget.ImageView;
import android.widget.SimpleCursorAdapter;

public class EmailViewBinder implements SimpleCursorAdapter.ViewBinder {

	boolean []selected;
	
	public EmailViewBinder(boolean []selected) {
		this.selected = selected;
	}

	@Override
	public boolean setViewValue(View view, Cursor cursor, int columnIndex) {
		boolean rv = false;

		int pos = cursor.getPosition();

		if (columnIndex==0) {
			// Set image
			rv = true;
			ImageView tick = (ImageView) view;

			// Rows past the end of the array keep their previous background but are still reported
			// as bound.
			if (pos < selected.length) {
				if (selected[pos]) {
					tick.setBackgroundResource(ZenvodorApp.TICKED);
				} else {
					tick.setBackgroundResource(ZenvodorApp.NOT_TICKED);
				}
			}
		}
		return rv;
	}
}
