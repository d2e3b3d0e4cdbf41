// Stand-in for com.polites.android.GestureImageView (gesture-imageview library): an ImageView that
// fits its image into the view and zooms (pinch) and pans (drag) it by touch.
package com.polites.android;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

public class GestureImageView extends ImageView {

	private Matrix fit;
	private Matrix user;
	private ScaleGestureDetector scaler;
	private float lastX, lastY;

	public GestureImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		fit = new Matrix();
		user = new Matrix();
		setScaleType(ScaleType.MATRIX);
		scaler = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector d) {
				user.postScale(d.getScaleFactor(), d.getScaleFactor(), d.getFocusX(), d.getFocusY());
				apply();
				return true;
			}
		});
		refit();
	}

	/** Fits the image into the view, centred, and drops any zoom and pan. */
	private void refit() {
		Drawable d = getDrawable();
		if (fit == null || d == null || getWidth() == 0 || d.getIntrinsicWidth() <= 0)
			return;
		fit.setRectToRect(new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight()),
				new RectF(0, 0, getWidth(), getHeight()), Matrix.ScaleToFit.CENTER);
		user.reset();
		apply();
	}

	private void apply() {
		Matrix m = new Matrix(fit);
		m.postConcat(user);
		setImageMatrix(m);
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		refit();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		refit();
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		scaler.onTouchEvent(e);
		float x = e.getX(), y = e.getY();
		if (e.getActionMasked() == MotionEvent.ACTION_MOVE && e.getPointerCount() == 1 && !scaler.isInProgress()) {
			user.postTranslate(x - lastX, y - lastY);
			apply();
		}
		lastX = x;
		lastY = y;
		return true;
	}
}
