// Stand-in for android.support.v4.widget.SwipeRefreshLayout (support library v4): holds one child;
// pulling down from its top (when the child can't scroll up) calls the refresh listener, and a
// spinner arc is drawn at the top while refreshing.
package android.support.v4.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

public class SwipeRefreshLayout extends FrameLayout {

	public interface OnRefreshListener {
		void onRefresh();
	}

	private OnRefreshListener listener;
	private boolean refreshing;
	private boolean pulling;
	private float downY;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

	public SwipeRefreshLayout(Context context) {
		super(context);
		setWillNotDraw(false);
		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(4 * getResources().getDisplayMetrics().density);
		paint.setColor(0xff33b5e5);
	}

	public void setOnRefreshListener(OnRefreshListener l) {
		listener = l;
	}

	public void setRefreshing(boolean r) {
		refreshing = r;
		invalidate();
	}

	/** True when the child can still scroll up, so a pull scrolls it instead of refreshing. */
	public boolean canChildScrollUp() {
		View c = getChildAt(0);
		return c != null && c.canScrollVertically(-1);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (!isEnabled() || refreshing || canChildScrollUp())
			return false;
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN) {
			downY = ev.getY();
			pulling = false;
		} else if (ev.getActionMasked() == MotionEvent.ACTION_MOVE
				&& ev.getY() - downY > ViewConfiguration.get(getContext()).getScaledTouchSlop())
			pulling = true;
		return pulling;
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN)
			downY = ev.getY();
		else if (ev.getActionMasked() == MotionEvent.ACTION_UP) {
			// a pull of 64dp or more starts the refresh
			if (isEnabled() && !refreshing && ev.getY() - downY >= 64 * getResources().getDisplayMetrics().density) {
				setRefreshing(true);
				if (listener != null)
					listener.onRefresh();
			}
			pulling = false;
		}
		return true;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (refreshing) {
			float r = 12 * getResources().getDisplayMetrics().density;
			float cx = getWidth() / 2f;
			canvas.drawArc(new RectF(cx - r, r, cx + r, 3 * r), 0, 270, false, paint);
		}
	}
}
