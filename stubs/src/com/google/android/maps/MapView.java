// Stand-in for com.google.android.maps.MapView (Google Maps API v1): no map tiles or map service; a
// plain view that keeps its centre and zoom, projects points with the Web Mercator projection
// (256 pixels for the world at zoom 1, doubled per level), draws its overlays on a plain
// background, pans by drag and hands taps to the overlays.
package com.google.android.maps;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Point;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

import java.util.ArrayList;
import java.util.List;

public class MapView extends View {

	private static final double MAX_LAT = 85.05112878;
	private final List<Overlay> overlays = new ArrayList<Overlay>();
	private final MapController controller = new MapController(this);
	private double centreX = 0.5, centreY = 0.5; // centre as a fraction of the world
	private int zoom = 1;
	private boolean satellite;
	private float downX, downY, lastX, lastY;
	private boolean panning;

	private final Projection projection = new Projection() {
		public Point toPixels(GeoPoint in, Point out) {
			if (out == null)
				out = new Point();
			double s = worldSize();
			out.x = (int)Math.round((worldX(in.getLongitudeE6() / 1E6) - centreX) * s + getWidth() / 2.0);
			out.y = (int)Math.round((worldY(in.getLatitudeE6() / 1E6) - centreY) * s + getHeight() / 2.0);
			return out;
		}

		public GeoPoint fromPixels(int x, int y) {
			double s = worldSize();
			return toGeo(centreX + (x - getWidth() / 2.0) / s, centreY + (y - getHeight() / 2.0) / s);
		}

		public float metersToEquatorPixels(float meters) {
			return (float)(meters * worldSize() / 40075016.686);
		}
	};

	public MapView(Context context, AttributeSet attrs) {
		super(context, attrs);
		setClickable(true);
	}

	private double worldSize() {
		return 256.0 * Math.pow(2, zoom - 1);
	}

	private static double worldX(double lng) {
		return lng / 360 + 0.5;
	}

	private static double worldY(double lat) {
		double r = Math.toRadians(Math.max(-MAX_LAT, Math.min(MAX_LAT, lat)));
		return 0.5 - Math.log(Math.tan(Math.PI / 4 + r / 2)) / (2 * Math.PI);
	}

	private static GeoPoint toGeo(double x, double y) {
		double lat = Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y))));
		return new GeoPoint((int)(lat * 1E6), (int)((x - 0.5) * 360 * 1E6));
	}

	void setCenter(GeoPoint p) {
		centreX = worldX(p.getLongitudeE6() / 1E6);
		centreY = worldY(p.getLatitudeE6() / 1E6);
		postInvalidate();	// the controller is also driven from engine threads (DeviceMapActivity.handleDevice)
	}

	int setZoom(int level) {
		zoom = Math.max(1, Math.min(21, level));
		postInvalidate();
		return zoom;
	}

	public MapController getController() {
		return controller;
	}

	public List<Overlay> getOverlays() {
		return overlays;
	}

	public Projection getProjection() {
		return projection;
	}

	public void setSatellite(boolean on) {
		satellite = on;
		invalidate();
	}

	/** Latitude from the top to the bottom edge, in microdegrees. */
	public int getLatitudeSpan() {
		GeoPoint top = projection.fromPixels(0, 0);
		GeoPoint bottom = projection.fromPixels(0, getHeight());
		return Math.abs(top.getLatitudeE6() - bottom.getLatitudeE6());
	}

	/** Longitude from the left to the right edge, in microdegrees; at most the whole world. */
	public int getLongitudeSpan() {
		return (int)Math.min(360E6, getWidth() * 360E6 / worldSize());
	}

	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawColor(satellite ? 0xff2f4f3f : 0xffe8e4d8);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, true);
		for (Overlay o : new ArrayList<Overlay>(overlays))
			o.draw(canvas, this, false);
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		for (int i = overlays.size() - 1; i >= 0; i--)
			if (overlays.get(i).onTouchEvent(e, this))
				return true;
		float x = e.getX(), y = e.getY();
		switch (e.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = lastX = x;
			downY = lastY = y;
			panning = false;
			break;
		case MotionEvent.ACTION_MOVE:
			if (!panning && Math.hypot(x - downX, y - downY) > ViewConfiguration.get(getContext()).getScaledTouchSlop())
				panning = true;
			if (panning) {
				centreX = ((centreX - (x - lastX) / worldSize()) % 1 + 1) % 1;
				centreY = Math.max(0, Math.min(1, centreY - (y - lastY) / worldSize()));
				lastX = x;
				lastY = y;
				invalidate();
			}
			break;
		case MotionEvent.ACTION_UP:
			if (!panning) {
				GeoPoint p = projection.fromPixels((int)x, (int)y);
				for (int i = overlays.size() - 1; i >= 0; i--)
					if (overlays.get(i).onTap(p, this))
						break;
			}
			break;
		}
		return true;
	}
}
