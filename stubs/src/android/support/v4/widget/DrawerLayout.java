// Stand-in for android.support.v4.widget.DrawerLayout (support library v4): the first child is the
// content, children with a left/right (start/end) gravity are drawers laid beside it, shown over
// the content when open and hidden past the edge when closed. A drag from the edge opens one, a
// touch on the dimmed content closes it, and so does Back (an opening drawer takes the focus
// when none of its views holds it, so that the key reaches it).
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class DrawerLayout extends ViewGroup {

	public interface DrawerListener {
		void onDrawerSlide(View drawerView, float slideOffset);
		void onDrawerOpened(View drawerView);
		void onDrawerClosed(View drawerView);
		void onDrawerStateChanged(int newState);
	}

	public static class LayoutParams extends ViewGroup.LayoutParams {
		public int gravity = Gravity.NO_GRAVITY;
		boolean open;

		public LayoutParams(int width, int height) {
			super(width, height);
		}

		public LayoutParams(ViewGroup.LayoutParams source) {
			super(source);
			if (source instanceof LayoutParams)
				gravity = ((LayoutParams)source).gravity;
		}
	}

	private static final int SCRIM = 0x99000000;
	private DrawerListener listener;
	private Drawable shadow;
	private int shadowGravity;
	private float downX;
	private boolean tapOutside;
	private View edgeDrawer;

	public DrawerLayout(Context context) {
		super(context);
	}

	public void setDrawerListener(DrawerListener l) {
		listener = l;
	}

	public void setDrawerShadow(int resId, int gravity) {
		shadow = getContext().getDrawable(resId);
		shadowGravity = gravity;
	}

	public void openDrawer(int gravity) {
		setOpen(findDrawer(gravity, true), true);
	}

	public void closeDrawer(int gravity) {
		setOpen(findDrawer(gravity, true), false);
	}

	public void closeDrawer(View drawerView) {
		setOpen(drawerView, false);
	}

	public boolean isDrawerOpen(int gravity) {
		View d = findDrawer(gravity, false);
		return d != null && ((LayoutParams)d.getLayoutParams()).open;
	}

	private int side(View child) {
		return Gravity.getAbsoluteGravity(((LayoutParams)child.getLayoutParams()).gravity, getLayoutDirection())
				& Gravity.HORIZONTAL_GRAVITY_MASK;
	}

	private boolean isDrawer(View child) {
		int s = side(child);
		return s == Gravity.LEFT || s == Gravity.RIGHT;
	}

	private View findDrawer(int gravity, boolean needed) {
		int s = Gravity.getAbsoluteGravity(gravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK;
		for (int i = 0; i < getChildCount(); i++)
			if (isDrawer(getChildAt(i)) && side(getChildAt(i)) == s)
				return getChildAt(i);
		if (needed)
			throw new IllegalArgumentException("No drawer view found with gravity " + gravity);
		return null;
	}

	private View openDrawerView() {
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			if (isDrawer(c) && ((LayoutParams)c.getLayoutParams()).open)
				return c;
		}
		return null;
	}

	private void setOpen(View drawer, boolean open) {
		LayoutParams lp = (LayoutParams)drawer.getLayoutParams();
		if (lp.open == open)
			return;
		lp.open = open;
		if (open && findFocus() == null) {	// no view of it has the focus: it takes it, so that Back reaches it
			setFocusableInTouchMode(true);
			requestFocus();
		}
		requestLayout();
		invalidate();
		if (listener != null) {
			listener.onDrawerSlide(drawer, open ? 1f : 0f);
			if (open)
				listener.onDrawerOpened(drawer);
			else
				listener.onDrawerClosed(drawer);
		}
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = MeasureSpec.getSize(widthMeasureSpec);
		int h = MeasureSpec.getSize(heightMeasureSpec);
		setMeasuredDimension(w, h);
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = w;
			if (isDrawer(c) && c.getLayoutParams().width >= 0)
				cw = Math.min(c.getLayoutParams().width, w);
			c.measure(MeasureSpec.makeMeasureSpec(cw, MeasureSpec.EXACTLY),
					MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY));
		}
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int cw = c.getMeasuredWidth();
			int left = 0;
			if (isDrawer(c)) {
				boolean open = ((LayoutParams)c.getLayoutParams()).open;
				if (side(c) == Gravity.LEFT)
					left = open ? 0 : -cw;
				else
					left = open ? w - cw : w;
			}
			c.layout(left, 0, left + cw, c.getMeasuredHeight());
		}
	}

	@Override
	protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
		boolean r = super.drawChild(canvas, child, drawingTime);
		View open = openDrawerView();
		if (open != null && !isDrawer(child))
			canvas.drawColor(SCRIM);
		if (child == open && shadow != null
				&& side(child) == (Gravity.getAbsoluteGravity(shadowGravity, getLayoutDirection()) & Gravity.HORIZONTAL_GRAVITY_MASK)) {
			int sw = shadow.getIntrinsicWidth();
			if (side(child) == Gravity.LEFT)
				shadow.setBounds(child.getRight(), 0, child.getRight() + sw, getHeight());
			else
				shadow.setBounds(child.getLeft() - sw, 0, child.getLeft(), getHeight());
			shadow.draw(canvas);
		}
		return r;
	}

	private boolean outside(View drawer, float x) {
		return x < drawer.getLeft() || x >= drawer.getRight();
	}

	/** Follows a touch: a drag from a closed drawer's edge opens it. True once the touch is ours. */
	private boolean track(MotionEvent ev) {
		float x = ev.getX();
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = x;
			edgeDrawer = null;
			View open = openDrawerView();
			// with a drawer open, a touch on the content belongs to the drawer layout
			tapOutside = open != null && outside(open, x);
			if (open != null)
				return tapOutside;
			int edge = (int)(20 * getResources().getDisplayMetrics().density);
			if (x < edge)
				edgeDrawer = findDrawer(Gravity.LEFT, false);
			else if (x > getWidth() - edge)
				edgeDrawer = findDrawer(Gravity.RIGHT, false);
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE && edgeDrawer != null) {
			float dx = side(edgeDrawer) == Gravity.LEFT ? x - downX : downX - x;
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
				setOpen(edgeDrawer, true);
				edgeDrawer = null;
				return true;
			}
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		return track(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() != MotionEvent.ACTION_DOWN)
			track(ev);
		View open = openDrawerView();
		if (ev.getActionMasked() == MotionEvent.ACTION_UP && tapOutside && open != null && outside(open, ev.getX()))
			setOpen(open, false);
		return true;
	}

	/** Back, whichever of its views has the focus: with a drawer open it closes that drawer (on the key's release) and goes no further. */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		View open = openDrawerView();
		if (event.getKeyCode() != KeyEvent.KEYCODE_BACK || open == null)
			return super.dispatchKeyEvent(event);
		if (event.getAction() == KeyEvent.ACTION_UP)
			setOpen(open, false);
		return true;
	}

	@Override
	protected ViewGroup.LayoutParams generateDefaultLayoutParams() {
		return new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	}

	@Override
	protected ViewGroup.LayoutParams generateLayoutParams(ViewGroup.LayoutParams p) {
		return new LayoutParams(p);
	}

	@Override
	protected boolean checkLayoutParams(ViewGroup.LayoutParams p) {
		return p instanceof LayoutParams;
	}
}
