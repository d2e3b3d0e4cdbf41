package gr.RaldeBex;

import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapView;

import java.util.List;

/**
 * Shows where this device is, on a map whose marker can be moved by tapping. With a contact
 * (extra com.Zenvodor.contact) OK sends the marker's place to that contact; otherwise OK returns it
 * as com.zenvodor.Latitude and com.zenvodor.Longitude.
 */
public class MyLocationActivity extends NoTitleMapActivity implements AsyncLocationListener.callback,
		TitleBarAndTwoButtons.TitleListener, PositionOverlay.LongClickListener
{
	public static final String LATITUDE = "com.zenvodor.Latitude";
	public static final String LONGITUDE = "com.zenvodor.Longitude";
	private static final int ZOOM = 15;

	PositionOverlay us;
	AsyncLocationListener listener;
	MapView mapView;
	TextView textView;
	byte[] contact;
	boolean placed, known;
	int lookups;	// counts address lookups and messages; only the latest lookup may set the text

	@Override
	public void onCreate(Bundle savedInstance)
	{
		super.onCreate(savedInstance);
		contact = getIntent().getByteArrayExtra("com.Zenvodor.contact");
		String text = ZenvodorApp.removeNewline(contact != null ? R.string.SE_SEND_LOCATION : R.string.LOCATION);
		TitleBarAndTwoButtons s;
		if (ZenvodorApp.BACK_BUTTON != 0)
			s = new TitleBarAndTwoButtons(this, text, ZenvodorApp.BACK_BUTTON, R.string.OK, this, false, false, true);
		else
			s = new TitleBarAndTwoButtons(this, text, R.string.BACK, R.string.OK, this, false, false, false);
		LinearLayout master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(s);
		master.addView(getViewFromResource(ZenvodorApp.isEmulator() ? R.layout.memapviewd : R.layout.memapview, null));
		setContentView(master);
		mapView = (MapView) findViewById(R.id.map_view);
		textView = (TextView) findViewById(R.id.textView1);

		Location me = ZenvodorApp.getEngine().getMyPosition();
		Location l = new Location("us");
		if (me != null)
		{
			known = true;
			l.setLatitude(me.getLatitude());
			l.setLongitude(me.getLongitude());
		}
		else
			MyProgressDialog.show(this, R.string.WAITING_FOR_LOCATION);
		us = new PositionOverlay(ZenvodorApp.getResourceString(R.string.ME), l, true)
		{
			@Override
			public boolean onTap(GeoPoint p, MapView m)
			{
				// any tap moves the marker and so gives it a place; only a long press also centres the map
				placed = true;
				return super.onTap(p, m);
			}
		};
		us.setLongClickListener(this);
		mapView.getOverlays().add(us);
		mapView.getController().setZoom(ZOOM);
		centre(l);
		listener = new AsyncLocationListener(this);
		listener.start();
	}

	private void centre(final Location l)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				mapView.getController().setCenter(new GeoPoint((int)(l.getLatitude()*1e6), (int)(l.getLongitude()*1e6)));
				mapView.postInvalidate();
				final int lookup = ++lookups;
				new Thread(new Runnable()
				{
					public void run()
					{
						final String address = findAddress(l);
						runOnUiThread(new Runnable()
						{
							public void run()
							{
								if (lookup == lookups)
									textView.setText(address == null ? "" : address);
							}
						});
					}
				}).start();
			}
		});
	}

	/**
	 * The street address of a place, one line per part, or null when none is known.
	 */
	public static String findAddress(Location l)
	{
		if (l == null || !Geocoder.isPresent())
			return null;
		try
		{
			List<Address> list = new Geocoder(ZenvodorApp.getContext()).getFromLocation(l.getLatitude(), l.getLongitude(), 1);
			if (list == null || list.size() == 0)
				return null;
			Address a = list.get(0);
			StringBuilder sb = new StringBuilder();
			for (int i = 0; i <= a.getMaxAddressLineIndex(); i++)
			{
				if (i > 0)
					sb.append('\n');
				sb.append(a.getAddressLine(i));
			}
			return sb.toString();
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "findAddress threw "+e.toString());
			return null;
		}
	}

	public void onLongClick(Location l)
	{
		centre(l);
	}

	public void giveLocation(double longitude, double latitude, double acc)
	{
		MyProgressDialog.remove();
		// Only the first fix places the marker; after that it stays where the user taps.
		if (!placed)
		{
			placed = true;
			us.setLocation(longitude, latitude);
			centre(us.getLocation());
		}
	}

	public void sendError(int error)
	{
		MyProgressDialog.remove();
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				lookups++;
				textView.setText(ZenvodorApp.getResourceString(R.string.NO_LOCATION_AVAIALBLE));
			}
		});
	}

	@Override
	public void onStop()
	{
		super.onStop();
		if (listener != null)
			listener.stop();
	}

	@Override
	public void onRestart()
	{
		super.onRestart();
		if (listener != null)
			listener.start();
	}

	public void pressedButton(int b)
	{
		if (b == 0 && !placed && !known)
		{
			// no fix and no tap has placed the marker (it stands at 0,0): no place to give
			lookups++;
			textView.setText(ZenvodorApp.getResourceString(R.string.NO_LOCATION_AVAIALBLE));
			return;
		}
		if (b == 0)
		{
			Location l = us.getLocation();
			if (contact != null)
			{
				ZenvodorApp.getEngine().sendMyLocation(contact, l);
			}
			else
			{
				Intent result = new Intent();
				result.putExtra(LATITUDE, l.getLatitude());
				result.putExtra(LONGITUDE, l.getLongitude());
				setResult(RESULT_OK, result);
			}
		}
		finish();
	}

	public void selected(int item)
	{
	}
}
