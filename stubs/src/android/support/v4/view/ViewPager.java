// Stand-in for android.support.v4.view.ViewPager (support library v4): shows the adapter's pages
// one screen wide side by side, keeps the current page and its neighbours (the offscreen limit)
// made, and a horizontal swipe moves to the next or previous page.
package android.support.v4.view;

import android.content.Context;
import android.util.SparseArray;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;

public class ViewPager extends ViewGroup {

	public interface OnPageChangeListener {
		void onPageScrolled(int position, float positionOffset, int positionOffsetPixels);
		void onPageSelected(int position);
		void onPageScrollStateChanged(int state);
	}

	public static final int SCROLL_STATE_IDLE = 0;
	public static final int SCROLL_STATE_DRAGGING = 1;

	private PagerAdapter adapter;
	private OnPageChangeListener listener;
	private final SparseArray<Object> items = new SparseArray<Object>();
	private int current;
	private int limit = 1;
	private float downX, downY;
	private boolean dragging;

	public ViewPager(Context context) {
		super(context);
	}

	public void setOnPageChangeListener(OnPageChangeListener l) {
		listener = l;
	}

	/** Pages kept made on each side of the current one; at least 1. */
	public void setOffscreenPageLimit(int l) {
		limit = Math.max(1, l);
		populate();
	}

	public void setAdapter(PagerAdapter a) {
		if (adapter != null)
			for (int i = items.size() - 1; i >= 0; i--)
				adapter.destroyItem(this, items.keyAt(i), items.valueAt(i));
		items.clear();
		adapter = a;
		current = 0;
		populate();
		scrollTo(0, 0);
	}

	public void setCurrentItem(int item) {
		if (adapter == null)
			return;
		item = Math.max(0, Math.min(item, adapter.getCount() - 1));
		boolean changed = item != current;
		current = item;
		populate();
		scrollTo(current * getWidth(), 0);
		if (listener != null) {
			if (changed)
				listener.onPageSelected(current);
			listener.onPageScrolled(current, 0, 0);
		}
	}

	private void populate() {
		if (adapter == null)
			return;
		for (int i = items.size() - 1; i >= 0; i--) {
			int p = items.keyAt(i);
			if (p < current - limit || p > current + limit || p >= adapter.getCount()) {
				Object o = items.valueAt(i);
				items.removeAt(i);
				adapter.destroyItem(this, p, o);
			}
		}
		for (int p = Math.max(0, current - limit); p <= current + limit && p < adapter.getCount(); p++)
			if (items.get(p) == null)
				items.put(p, adapter.instantiateItem(this, p));
		requestLayout();
	}

	private int positionOf(View child) {
		for (int i = 0; i < items.size(); i++)
			if (adapter.isViewFromObject(child, items.valueAt(i)))
				return items.keyAt(i);
		return -1;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int w = getDefaultSize(0, widthMeasureSpec);
		int h = getDefaultSize(0, heightMeasureSpec);
		setMeasuredDimension(w, h);
		int cw = MeasureSpec.makeMeasureSpec(w - getPaddingLeft() - getPaddingRight(), MeasureSpec.EXACTLY);
		int ch = MeasureSpec.makeMeasureSpec(h - getPaddingTop() - getPaddingBottom(), MeasureSpec.EXACTLY);
		for (int i = 0; i < getChildCount(); i++)
			getChildAt(i).measure(cw, ch);
	}

	@Override
	protected void onLayout(boolean changed, int l, int t, int r, int b) {
		int w = r - l;
		for (int i = 0; i < getChildCount(); i++) {
			View c = getChildAt(i);
			int p = adapter == null ? -1 : positionOf(c);
			if (p < 0)
				continue;
			int left = p * w + getPaddingLeft();
			c.layout(left, getPaddingTop(), left + c.getMeasuredWidth(), getPaddingTop() + c.getMeasuredHeight());
		}
		if (!dragging)
			scrollTo(current * w, 0);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downX = ev.getX();
			downY = ev.getY();
			dragging = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE) {
			float dx = Math.abs(ev.getX() - downX);
			if (dx > ViewConfiguration.get(getContext()).getScaledTouchSlop() && dx > Math.abs(ev.getY() - downY))
				startDrag();
		}
		return dragging;
	}

	private void startDrag() {
		dragging = true;
		if (listener != null)
			listener.onPageScrollStateChanged(SCROLL_STATE_DRAGGING);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (adapter == null)
			return false;
		int w = getWidth();
		float dx = ev.getX() - downX;
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			return true;
		case MotionEvent.ACTION_MOVE:
			if (!dragging && Math.abs(dx) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				startDrag();
			if (dragging) {
				int x = (int)Math.max(0, Math.min(current * w - dx, (adapter.getCount() - 1) * w));
				scrollTo(x, 0);
				if (listener != null && w > 0)
					listener.onPageScrolled(x / w, (x % w) / (float)w, x % w);
			}
			return true;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			if (dragging) {
				dragging = false;
				// a quarter page or more moves to the neighbour in the swipe's direction
				int target = current;
				if (dx <= -w / 4f)
					target++;
				else if (dx >= w / 4f)
					target--;
				setCurrentItem(target);
				if (listener != null)
					listener.onPageScrollStateChanged(SCROLL_STATE_IDLE);
			}
			return true;
		}
		return true;
	}
}
