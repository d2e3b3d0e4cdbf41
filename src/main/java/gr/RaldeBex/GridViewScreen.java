/*
 * Converts the incoming Vectors before handing them to GridViewLayout.setList: ListObjects are
 * wrapped in GridObjects, ready-made list objects pass through, and an empty or null input becomes
 * a single empty-folder placeholder when that feature is on. Keeps the paints used to draw items,
 * and switches the small-text colour between grid and list modes. Also builds per-index background
 * state drawables.
 */
package gr.RaldeBex;

import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.View;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class GridViewScreen extends GridViewLayout {
	private static final int[] SELECTED = new int[] { android.R.attr.state_selected };
	private static final int[] FOCUSED = new int[] { android.R.attr.state_focused };
	private static final int[] PRESSED = new int[] { android.R.attr.state_pressed };
	/**
	 * The negative entries match only when none of the three states is set.
	 */
	private static final int[] IDLE = new int[] { -android.R.attr.state_selected, -android.R.attr.state_focused,
			-android.R.attr.state_pressed };

	/**
	 * getDrawable indexes this array, so valid indexes are 0 to 2.
	 */
	public static final int[] backs = new int[] { ZenvodorApp.BACKGROUND_COLOUR, ZenvodorApp.BACKGROUND_COLOUR2,
			ZenvodorApp.BACKGROUND_COLOUR3 };
	int smallTextHeight = 0;
	public Paint bitmapPaint, textPaint, smallTextPaint;

	public GridViewScreen(MyListViewActivity a, boolean ig, boolean sp, boolean isl,
			PlanetBrowserExpandableListAdapter.ButtonListener l) {
		super(a, ig, sp, isl, l);
		bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		textPaint.setTextSize(ZenvodorApp.getFontSize(16));
		textPaint.setColor(ZenvodorApp.TEXT_COLOUR);

		smallTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		smallTextPaint.setTextSize(ZenvodorApp.getFontSize(10));
		if (ig) {
			smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		} else {
			smallTextPaint.setColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
		}
		// Measured once at construction; later colour changes leave it unchanged.
		smallTextHeight = (int) smallTextPaint.getFontSpacing();
	}

	/**
	 * Every element must be a ListObject, and each gets a new GridObject wrapper bound to this
	 * layout.
	 */
	public void setList(Vector v) {
		Vector v2 = new Vector();
		if ((v != null) && (v.size() > 0)) {
			for (int i = 0; i < v.size(); i++) {
				ListObject lo = (ListObject) v.elementAt(i);
				v2.addElement(new GridObject(this, lo));
			}
		} else {
			if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_EMPTY_FOLDER)) {
				SimpleTextListViewObject s = new SimpleTextListViewObject(R.string.EMPTY_DIRECTORY, false);
				v2.addElement(s);
			}
		}
		super.setList(v2);
	}

	public void setLisViewObjectList(Vector v) {
		Vector v2;
		// A non-empty Vector is passed on as the same object, with no wrapping.
		if ((v != null) && (v.size() > 0))
			v2 = v;
		else {
			v2 = new Vector();
			if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_EMPTY_FOLDER)) {
				SimpleTextListViewObject s = new SimpleTextListViewObject(R.string.EMPTY_DIRECTORY, false);
				v2.addElement(s);
			}
		}
		super.setList(v2);
	}

	public void setBaseList(Vector v2) {
		// Skips both the wrapping and the empty-folder placeholder.
		super.setList(v2);
	}

	public void toggleView() {
		super.toggleView();
		if (isGrid) {
			smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		} else {
			smallTextPaint.setColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
		}
	}

	public void setIsGrid(boolean ig) {
		// The colour follows isGrid as it stands when this line runs.
		super.setIsGrid(ig);
		if (isGrid) {
			smallTextPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		} else {
			smallTextPaint.setColor(ZenvodorApp.LINE2_TEXT1_COLOUR);
		}
	}

	public StateListDrawable getDrawable(int index) {
		return constructBackgroundDrawables(backs[index]);
	}

	private StateListDrawable constructBackgroundDrawables(int colour) {
		// A StateListDrawable uses the first added entry that matches, so selected, focused or
		// pressed items get a transparent background, and only an item in none of these states
		// shows the colour.
		StateListDrawable drawable = new StateListDrawable();
		ColorDrawable d = new ColorDrawable(Color.TRANSPARENT);
		drawable.addState(SELECTED, d);
		drawable.addState(FOCUSED, d);
		drawable.addState(PRESSED, d);
		d = new ColorDrawable(colour);
		drawable.addState(IDLE, d);
		return drawable;
	}

	public boolean selectActionImage(View v, int index) {
		// Always returns false here.
		return false;
	}
}
