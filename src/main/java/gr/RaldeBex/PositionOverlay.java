/*
 * Draws a map marker for one location: a filled dot, an optional text label on a dark rounded box,
 * an optional shaded circle whose radius is given in meters, and an optional line to a second
 * location labelled with the distance between them. A tappable marker moves to wherever the map is
 * tapped and then fetches an address for its label on a background thread. The label text is
 * shared between that thread and drawing, and a counter keeps only the newest lookup's result.
 * Touch events record whether the last press lasted over a second, and the tap handler reads that
 * flag to decide whether to call the long-click listener.
 */
package gr.RaldeBex;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.RectF;
import android.location.Location;
import android.view.MotionEvent;

import com.Zenvodor.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

public class PositionOverlay extends Overlay {

	/**
	 * Gap in pixels around the label text inside its box; the box width adds it on both sides of
	 * the text.
	 */
	private static final int RECTANGLE_PAD = 3;
	/**
	 * Dot radius in pixels; the label box and the distance box are also offset by it.
	 */
	private int mRadius = 10;
	Paint paint;
	Paint backPaint;

	Location location;
	String text;
	/**
	 * Incremented once per lookup; volatile so a lookup thread reads the latest count when it
	 * decides whether its result is still current.
	 */
	volatile int lookups;
	boolean isTapable;
	/**
	 * Previous touch action, -1 before any touch; a press is timed only when UP directly follows
	 * DOWN.
	 */
	int lastAction = -1;
	long clickTime;
	/**
	 * Written by onTouchEvent and read by onTap.
	 */
	boolean longClick;
	LongClickListener longClickListener;
	
	boolean hasProximity;
	/**
	 * Radius of the proximity circle in meters; draw uses it only when hasProximity is set.
	 */
	double proximity;
	
	/**
	 * When non-null, draw connects the marker to this location and shows the distance to it.
	 */
	Location linkLocation;
	
	PositionOverlay(String t,Location loc) {
		hasProximity = false;
		doInit(t,loc,false);
	}

	PositionOverlay(String t,Location loc,double prox) {
		hasProximity = true;
		proximity = prox;
		doInit(t,loc,false);
	}
	
	PositionOverlay(String t,Location loc,boolean tappable) {
		hasProximity = false;
		doInit(t,loc,tappable);
	}

	private void doInit(String t,Location loc,boolean tappable) {
		text = t;
		// The lookup gets loc directly, so it does not depend on the field assigned below; with a
		// null map view it requests no redraw, and the address shows on the next draw.
		if (tappable){
			//get the address, if any
			lookUp(loc, t, null);
		}
		isTapable = tappable;
		location = loc;
		paint = new Paint();
		paint.setARGB(250, 255, 255, 255);
		paint.setAntiAlias(true);
		paint.setFakeBoldText(true);
		paint.setTextSize(ZenvodorApp.getFontSize(12));
		
		backPaint = new Paint();
		backPaint.setARGB(175, 50, 50, 50);
		backPaint.setAntiAlias(true);
		
		linkLocation = null;
		longClickListener = null;
	}
	
	public void setLongClickListener(LongClickListener l) {
		longClickListener = l;
	}
	
	/**
	 * Converts degrees to the integer microdegrees GeoPoint expects, truncating the fraction; for
	 * example latitude 51.5 becomes 51500000.
	 */
	static public Point locationToPoint(Projection p,Location loc) {
		Double latitude = loc.getLatitude()*1E6;
		Double longitude = loc.getLongitude()*1E6;
		GeoPoint gpoint = new GeoPoint(latitude.intValue(), longitude.intValue());
		Point point = new Point();
		p.toPixels(gpoint, point);
		return point;
	}
	
	/**
	 * Inverse of locationToPoint, precise only to a microdegree; the result has a fixed provider
	 * name and only latitude and longitude set.
	 */
	static public Location pointToLocation(Projection p,Point pnt) {
		GeoPoint gpoint = p.fromPixels(pnt.x, pnt.y);
		
		double lat = gpoint.getLatitudeE6();
		double lng = gpoint.getLongitudeE6();
		lat /= 1E6;
		lng /= 1E6;
		Location l = new Location("tt");
		l.setLatitude(lat);
		l.setLongitude(lng);
		return l;
	}

	@Override
	public void draw(Canvas c, MapView m, boolean shaddow) {
		Projection p = m.getProjection();
		// Any longitude of 1000 or more lies outside the valid range, and nothing is drawn for it.
		if (location.getLongitude() >= 1000) {
			return;
		}
		// Everything is drawn in the non-shadow pass only; super.draw still runs for both passes.
		if (!shaddow) {
			Point point = locationToPoint(p,location);
			RectF oval = new RectF(point.x - mRadius, point.y - mRadius, point.x
					+ mRadius, point.y + mRadius);
			float width = 65;

			if (text != null)
				width = paint.measureText(text);

			int ySpace = (int) paint.getFontSpacing();

			// The box starts at the dot's right edge, rises one line spacing above the dot centre
			// (the text baseline) and reaches twice the radius below it. With point (100,200),
			// radius 10, text width 80 and spacing 16, it spans left 110, top 184, right 196,
			// bottom 220.
			RectF backRect = new RectF(point.x + mRadius, point.y - ySpace,
					point.x + width + (RECTANGLE_PAD * 2) + mRadius, point.y
							+ (mRadius * 2));
			c.drawOval(oval, paint);
			if (text != null) {
				// The colour is reset on every draw because the proximity circle below switches
				// this shared paint to dark red.
				backPaint.setARGB(175, 50, 50, 50);
				c.drawRoundRect(backRect, 5, 5, backPaint);
				c.drawText(text, point.x + (RECTANGLE_PAD)
						+ mRadius, point.y, paint);
			}
			if (hasProximity){
				// Converts meters to pixels at equator scale for the current zoom level.
				float r = p.metersToEquatorPixels((float)proximity);
				oval = new RectF(point.x - r, point.y - r, point.x
						+ r, point.y + r);
				backPaint.setARGB(175, 50, 0, 0);
				c.drawOval(oval, backPaint);
			}
			if (linkLocation != null) {
				Point lpoint = locationToPoint(p,linkLocation);
				// The stroke width is saved and restored so that this shared paint keeps its
				// earlier width for later draws.
				float s = backPaint.getStrokeWidth();
				backPaint.setStrokeWidth(2);
				c.drawLine(point.x, point.y,lpoint.x,lpoint.y,backPaint);
				backPaint.setStrokeWidth(s);
				
				// distanceTo gives meters, which are formatted and then inserted into the
				// localized template.
				float distance = location.distanceTo(linkLocation);
				String dist = Utils.getDistanceAsString(distance);
				dist = Utils.insertString(ZenvodorApp.getResourceString(R.string.DISTANCE_IS),dist);
				width = paint.measureText(dist);
				// The top of the distance box is 5 pixels below the bottom of the label box, and
				// the box is shifted 2 pixels right; its height is twice the radius plus one line
				// spacing.
				backRect = new RectF(point.x + 2 + mRadius, point.y + (mRadius * 2) + 5,
						point.x + 2 + mRadius + width, point.y
								+ (mRadius * 4) + 5 + ySpace);
				backPaint.setARGB(175, 50, 50, 50);
				c.drawRoundRect(backRect, 5, 5, backPaint);
				c.drawText(dist, point.x + 2
						+ mRadius, point.y + (mRadius * 2) + 5 
								+ ySpace, paint);
			}
			
			
		}

		super.draw(c, m, shaddow);
	}

	@Override
	public boolean onTap(GeoPoint point, MapView mapView) {
		// A non-tappable marker returns false so the tap can go to other handlers.
		if (isTapable) {
			double lat = point.getLatitudeE6();
			double lng = point.getLongitudeE6();
			lat /= 1E6;
			lng /= 1E6;
			location.setLatitude(lat);
			location.setLongitude(lng);
			// This placeholder becomes the label if no address is found.
			lookUp(location, ZenvodorApp.getResourceString(R.string.NO_ADDRESS_FOUND), mapView);
			if (longClick && longClickListener != null) {
				longClickListener.onLongClick(location);
			}
			return true;
		}
		return false;
	}
	
	/**
	 * Longitude comes first in the arguments. The Location object is changed in place and its
	 * address is looked up, but no redraw is requested.
	 */
	public void setLocation(double lng,double lat) {
		location.setLatitude(lat);
		location.setLongitude(lng);
		lookUp(location, ZenvodorApp.getResourceString(R.string.NO_ADDRESS_FOUND), null);
	}

	/**
	 * The geocoder blocks, so the address is looked up on its own thread; the label becomes it, or
	 * none when there is no address, unless a later lookup has started meanwhile.
	 */
	private void lookUp(final Location loc, final String none, final MapView mapView) {
		final int lookup = ++lookups;
		new Thread(new Runnable() {
			public void run() {
				// findAddress blocks this thread. Only afterwards is the captured number compared
				// with the shared counter; postInvalidate is used because this code runs off the
				// UI thread.
				String t = MyLocationActivity.findAddress(loc);
				if (lookup == lookups) {
					text = (t == null) ? none : t;
					if (mapView != null)
						mapView.postInvalidate();
				}
			}
		}).start();
	}
	
	@Override
	public boolean onTouchEvent(MotionEvent event, MapView mapView) {
		if (isTapable) {
			int action = event.getAction();
			// The press duration runs from DOWN to UP: over 1000 ms sets longClick and less clears
			// it. If another action, such as a move, comes between them, longClick keeps its old
			// value.
			if (action == MotionEvent.ACTION_DOWN) {
				clickTime = System.currentTimeMillis();
			} else if (action == MotionEvent.ACTION_UP) {
				if (lastAction == MotionEvent.ACTION_DOWN) {
					if (System.currentTimeMillis() - clickTime > 1000) {
						longClick = true;
					} else {
						longClick = false;
					}
				}
			}
			lastAction = action;
		}
		// The event always goes on to the superclass, whose result is returned.
		return super.onTouchEvent(event, mapView);
	}
	
	/**
	 * Replaces the Location object itself and starts no lookup. Later taps call setters on this
	 * same object, so the caller's Location changes too.
	 */
	public void setLocation(Location loc) {
		location = loc;
	}
	
	public void setText(String t) {
		text = t;
	}
	
	public Location getLocation() {
		return location;
	}
	
	public void setLinkLocation(Location loc) {
		linkLocation = loc;
	}
	
	public interface LongClickListener {
		void onLongClick(Location l);
	}
	
}
