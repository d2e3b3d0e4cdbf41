/*
 * Shows a map with a marker for a remote device and a marker for our own position, below a title
 * bar with back and menu buttons. onCreate builds the layout, registers for engine events 53 and
 * 77, and asks the engine for the device's location. eventOcurred takes each reply and passes
 * usable coordinates to handleDevice. handleDevice places or moves the 'them' overlay, refits zoom
 * and centre through adjustZoom when an 'us' marker exists, and shows the update time.
 * giveLocation moves or creates the 'us' marker. Tracking and satellite mode are static, so they
 * carry over to later instances, and either the system menu or a list dialog can toggle them.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Point;
import android.location.Location;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.ContactLocation;
import com.Zenvodor.DeviceLocation;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;
import java.util.Vector;

public class DeviceMapActivity extends NoTitleMapActivity 
	implements 
		EventListener, 
		AsyncLocationListener.callback,
		TitleBarAndTwoButtons.TitleListener
	{
	private static final boolean LINK_LOCATIONS = false;
	/**
	 * Marker for our own position. onCreate or animateToPosition creates it, and adjustZoom and
	 * handleDevice read it.
	 */
	PositionOverlay us;
	/**
	 * Marker for the remote device's position. handleDevice creates it on the first report and
	 * moves it on later ones.
	 */
	PositionOverlay them;
    /**
     * Our last known coordinates in degrees; without a fix they come from the UI config defaults.
     */
    double ourLatitude;
    double ourLongitude;
    int screenWidth;
    int screenHeight;
	ZenvodorDevice device;
    /**
     * Static, so the choice outlives this activity. When true, animateToPosition pans the map to
     * each new own-position fix; when false, it only redraws.
     */
    private static boolean tracking = true;
    private static final int MENU_UPDATE = 1;
	private static final int MENU_TRACKING = 2;
	private static final int MENU_SATELLITE = 3;
	/**
	 * Static like tracking. onCreate applies it to the MapView, and ProcessMenu flips it.
	 */
	private static boolean satellite = false;
	private TextView textView;
	AsyncLocationListener loc;
	/**
	 * onCreate sets this false when the default coordinates are used. sendError shows its
	 * no-location text only while it is false.
	 */
	boolean gotLoc;
	
    private MapView mapView;
    private MapController mapController;
    
    @Override
    public void onCreate(Bundle savedInstance)
    	{
    	super.onCreate(savedInstance);
    	
    	// The bundle of data passed
    	final Intent intent = getIntent();
    	// The device id arrives as an Intent extra and is -1 when the extra is absent. The engine
    	// lookup below resolves it to the device that every later request and label uses.
    	final long dev = intent.getLongExtra("com.Zenvodor.device", -1);
    	intent.getBooleanExtra("com.Zenvodor.useStored", false);
    	
    	
    	device = ZenvodorApp.getEngine().getDevice(dev);
    	String title = ZenvodorApp.removeNewline(R.string.SE_LOCATE);
    	int backResID = ZenvodorApp.BACK_BUTTON;
    	int menuResID = ZenvodorApp.MENU_ICON;
    	TitleBarAndTwoButtons t2;
    	// If a back-button image resource is configured, the title bar shows it; otherwise it uses
    	// the BACK text label with a different flag.
    	if(backResID != 0)
    		t2 = new TitleBarAndTwoButtons(this,title,backResID,menuResID,this,false,true,true);
    	else
    		t2 = new TitleBarAndTwoButtons(this,title,R.string.BACK,menuResID,this,false,false,true);
    		
    	
    	// Title bar above the map
		LinearLayout l = new LinearLayout(this);
		l.setOrientation(LinearLayout.VERTICAL);
		l.addView(t2);
    	
    	View main;
    	// The emulator gets a different layout. Both layouts must contain the map_view and
    	// textView1 ids, because the lookups below cast and use them straight away.
    	if(ZenvodorApp.isEmulator())
	    	main = getViewFromResource(R.layout.memapviewd,null);
    	else
    		main = getViewFromResource(R.layout.memapview,null);
    			
    	l.addView(main);
    	this.setContentView(l);
    	
    	this.mapView = (MapView) findViewById(R.id.map_view);
    	textView = (TextView) findViewById(R.id.textView1);
    	textView.setText("");
    	mapView.setSatellite(satellite);
		mapController = mapView.getController();
		// Registering before the location request lets the replies reach eventOcurred. onPause
		// clears the same pair and onResume adds it again.
		ZenvodorApp.getEngine().addEventListener((byte) 53, this);
		ZenvodorApp.getEngine().addEventListener((byte) 77, this);
		
		Location loc = null;
		
		if(loc == null)
    		{
    		// These config keys give the starting centre, with fixed fallback values when the keys
    		// are absent.
    		ourLatitude = ZenvodorApp.getUIConfig().getDoubleValue("MAP_LATITUDE", 51.508033);
    		ourLongitude = ZenvodorApp.getUIConfig().getDoubleValue("MAP_LONGITUDE", -0.129);
    		gotLoc = false;
    		}
    	else
    		{
    		gotLoc = true;
    		ourLongitude = loc.getLongitude();
    		ourLatitude = loc.getLatitude();    		
    		}

		// Default zoom - so that we can fit both ends in if nec
    	zoomLevel = 18;
    	
    	if(gotLoc)
    		{
    		setPosition(ourLatitude,ourLongitude);
			Location l1 = new Location("test");
			List<Overlay> overlays = mapView.getOverlays();
			l1.setLatitude(ourLatitude);
			l1.setLongitude(ourLongitude);	
			us = new PositionOverlay(ZenvodorApp.getResourceString(R.string.ME), l1);
   			Logger.LogMessage(1,"We are at Lat:"+ourLatitude+" Long:"+ourLongitude);
			overlays.add(us);	
	    	them = new PositionOverlay("",l1);
			overlays.add(them);
	    	}
    	
    	// The fetching message stays until a reply replaces it with an update time or an error
    	// text.
    	setStatusText(R.string.FETCHING_LOCATION);
		sendGetDeviceLocation(device.deviceId());

	// Does nothing unless both the us and them overlays exist.
	adjustZoom();
 
    	
    	}
    
    @Override
    protected void onRestart()
    	{
        MyActivity.setActivity(this);
    	super.onRestart();
    	}
    
	@Override
	protected boolean isRouteDisplayed() 
		{
		// MapActivity requires this; no route is drawn on this map.
		return false;
		}
	
	public void setPosition(double latitude, double longitude)
	    {
		// GeoPoint takes integer microdegrees, so latitude 51.5 becomes 51500000. intValue
		// truncates toward zero.
		Double lat = latitude * 1E6;
		Double lng = longitude * 1E6;
		Logger.LogMessage(1,"Setting centre to Lat:"+latitude+" Long:"+longitude);			

		GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
	    mapController.setCenter(point);
	    // Recentring also reapplies the stored zoomLevel, so a zoom change made elsewhere stays in
	    // effect.
	    mapController.setZoom(zoomLevel);
	    }
	
	public void animateToPosition(double latitude, double longitude)
	    {
		Double lat = latitude * 1E6;
		Double lng = longitude * 1E6;
		Logger.LogMessage(1,"Setting centre to Lat:"+latitude+" Long:"+longitude);			
		
		// The existing marker is moved instead of replaced, so a second 'us' overlay is not added.
		if (us != null) 
			{
			Location l1 = new Location("test");
			l1.setLatitude(latitude);
			l1.setLongitude(longitude);	
			us.setLocation(l1);
			}
		else 
			{
			Location l1 = new Location("test");
			List<Overlay> overlays = mapView.getOverlays();
			l1.setLatitude(latitude);
			l1.setLongitude(longitude);	
			us = new PositionOverlay(ZenvodorApp.getResourceString(R.string.ME), l1);
   			Logger.LogMessage(1,"We are at Lat:"+ourLatitude+" Long:"+ourLongitude);
			overlays.add(us);	
			}



		// With tracking on, the map pans to the fix. Otherwise only a redraw is posted, which can
		// be done from any thread, so the moved marker appears without shifting the view.
		if(tracking) 
			{
			GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
		    mapController.animateTo(point);
		    }
		else
			{
		    mapView.postInvalidate();
			}
	    }


	/**
	 * Current zoom, kept in step with the MapController by setZoom. Key presses and adjustZoom
	 * change it; onCreate overrides this initial 15 with 18.
	 */
	private int zoomLevel = 15;

	public void setZoom(int level){
	    zoomLevel = level; 	     
	    mapController.setZoom(zoomLevel);
	    }
	
	/** Handle key down events */
	public boolean onKeyDown(int keycode, KeyEvent event)
	    {
	    boolean retval = true;
	    // Only key-down actions change zoom. D-pad up goes in to at most 21 and down goes out to
	    // at least 0; both keys are consumed even at the limit, and all other keys go to the
	    // superclass.
	    if (event.getAction() == KeyEvent.ACTION_DOWN)
		    {
	    	switch (keycode)
	    	    {
	    		case KeyEvent.KEYCODE_DPAD_UP:
	    			if (zoomLevel < 21)
	    				{
	    				zoomLevel++;
	    			    setZoom(zoomLevel); 	     
	    				}
	    			return retval;
	    		case KeyEvent.KEYCODE_DPAD_DOWN:
	    			if (zoomLevel > 0)
		    			{
	    				zoomLevel--;
	    			    setZoom(zoomLevel); 	     
		    			}
	    			return retval;
	    		default:
	    			break;
	    	    }
		    }
	    retval = super.onKeyDown(keycode, event);
	    return retval;
	    }
	
	  public void eventOcurred(byte type, Object data) 
		{
		// Event 53 carries a ContactLocation, and only locationStatus 2 is treated as a usable
		// position. Note that handleDevice takes longitude first.
		if(type == 53)
			{
			ContactLocation cl = (ContactLocation) data;
			if(cl.locationStatus == 2)
				handleDevice(cl.longitude,cl.latitude,cl.presenceInfo.lastCoordUpdate);
			else
				{
				String str = ZenvodorApp.getResourceString(R.string.DEVICE_LOCATION_UNKNOWN);
				setStatusText(str);
				}
			
			}
		else if(type == 77)
			{
			// Event 77 carries a DeviceLocation. Status 0 gives a stored position with its time,
			// status 2 only logs that the device was asked, and any other status shows the
			// unknown-location text.
			DeviceLocation contact = (DeviceLocation) data;
			
			if(contact.status == 0)
				{
				handleDevice(contact.longitude,contact.latitude,contact.storedLocationDT);
				}
			else if(contact.status == 2)
				{
				Logger.LogMessage(1,"Location requested from device");				
				}
			else
				{
				String str = ZenvodorApp.getResourceString(R.string.DEVICE_LOCATION_UNKNOWN);
				setStatusText(str);
				}
			}
		}
	  
    public void onPause()
		{
		// Engine events stop while the activity is paused, so no updates reach a hidden map.
		ZenvodorApp.getEngine().clearEventListener((byte) 53);
		ZenvodorApp.getEngine().clearEventListener((byte) 77);
		super.onPause();
		SecurityDialog.handlePause();
		PasswordResetDialog.handlePause();
		}

	public void onResume()
		{
		ZenvodorApp.getEngine().addEventListener((byte) 53, this);
		ZenvodorApp.getEngine().addEventListener((byte) 77, this);
		super.onResume();
		SecurityDialog.handleResume();
		PasswordResetDialog.handleResume();
		}
		
	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	    {
		super.onCreateOptionsMenu(menu);
	    // Only the update entry is added here. onPrepareOptionsMenu adds the two toggle entries
	    // each time the menu opens, so their labels match the current state.
	    int base = 0;
		menu.add(base, MENU_UPDATE, base, R.string.UPDATE_POSITION);
	    return true;
	    }
	
	public boolean onPrepareOptionsMenu(Menu menu)
	    {
		super.onPrepareOptionsMenu(menu);
		
		// Removing and re-adding the item refreshes its label. While tracking is on, the entry
		// offers to turn it off, and the reverse when it is off.
		MenuItem item = menu.findItem(MENU_TRACKING);
		if(item != null)
			menu.removeItem(MENU_TRACKING);
		if(tracking)
			menu.add(0, MENU_TRACKING, 0, R.string.MENU_TRACKING_OFF);
		else
			menu.add(0, MENU_TRACKING, 0, R.string.MENU_TRACKING_ON);
		
		item = menu.findItem(MENU_SATELLITE);
		if(item != null)
			menu.removeItem(MENU_SATELLITE);		
		if(satellite)
			menu.add(0, MENU_SATELLITE, 0, R.string.MENU_MAP);
		else
			menu.add(0, MENU_SATELLITE, 0, R.string.MENU_SATELLITE);
		return true;
	    }

	public boolean onOptionsItemSelected(MenuItem item)
	    {        
	   super.onOptionsItemSelected(item);

	    // The superclass result is ignored; ProcessMenu alone decides whether the item was
	    // consumed.
	    return ProcessMenu(item.getItemId());
	    }
	
	/**
	 * Both the system menu and the list dialog (through selected) route here. Unknown ids return
	 * false.
	 */
	private boolean ProcessMenu(int item)
		{
	    boolean consumed = true;
	    Logger.LogMessage(1,"Processing menu "+item);        

	    switch(item)
		    {
		    case MENU_UPDATE:
		    	sendGetDeviceLocation(device.deviceId());
		    	break;
		    case MENU_TRACKING:
				Logger.LogMessage(1,"Toggle t");              	
				// Only the static flag changes here; the next fix or the next menu preparation
				// picks up the new value.
				tracking = tracking ? false: true;
				break;
		    case MENU_SATELLITE:
				Logger.LogMessage(1,"Toggle mv");              	
				satellite = satellite ? false: true;
				// Unlike tracking, satellite mode is applied to the map immediately.
				mapView.setSatellite(satellite);
		    	break;
		    default:
		    	consumed = false;
		    }
		
		return consumed;
		}
		
	private void setStatusText(int idx)
		{
		String str = ZenvodorApp.getResourceString(idx);
		setStatusText(str);
		}

	private void setStatusText(final String text)
		{
		// The update is posted to the UI thread so callers on other threads can set the text; the
		// parameter is final so the Runnable can capture it.
		this.runOnUiThread(new Runnable() {
					public void run() 
					{
					DeviceMapActivity.this.textView.setText(text);
					}
		});
		}
	
	private void setStatusText(JulianDateTime time)
		{
		String str = ZenvodorApp.getResourceString(R.string.LAST_UPDATE);
		String t = time.toString();
		// The LAST_UPDATE resource is a template, and Utils.insertString places the time's string
		// form into it.
		str = Utils.insertString(str, t);
		
		setStatusText(str);
		}
	
	/**
	 * Both markers are required. Starting from zoomLevel, zoom steps out one level at a time until
	 * the visible latitude and longitude spans cover the gap between the markers, down to level 1.
	 * For example, markers 0.02 degrees apart give dd1 = 20000; if the span is 15000, zoom drops
	 * by one and the spans are read again. The map is then centred on the pixel midpoint of the
	 * two markers.
	 */
	private void adjustZoom()
		{
		Projection p = mapView.getProjection();
		
		if(us != null && them != null)
		    {
			Location l1 = us.getLocation();
			Location l2 = them.getLocation();
		    screenWidth = mapView.getWidth();
		    screenHeight = mapView.getHeight();

		    // Applying the starting zoom first makes the spans read in the loop reflect that
		    // level.
		    setZoom(zoomLevel);

		    double d1 = l1.getLatitude() - l2.getLatitude();
		    if(d1 < 0)
		    	d1 = 0 - d1;
		    double d2 = l1.getLongitude() - l2.getLongitude();
		    if(d2 < 0)
		    	d2 = 0 - d2;
		    // Both the span comparison and GeoPoint use microdegrees, so the gaps are converted
		    // the same way.
		    int dd1 = (int)(d1 * 1E6);
		    int dd2 = (int)(d2 * 1E6);
		    
		    boolean needadjust;
		    do
		    	{
		    int st1 = mapView.getLatitudeSpan();
		    int st2 = mapView.getLongitudeSpan();
		    needadjust = false;
		    if(st1 < dd1 || st2 < dd2)
		    	{
		    	needadjust = true;
		    	zoomLevel--;
		    	if(zoomLevel >= 1)
		    	    setZoom(zoomLevel); 	          	
		    	}
		    	}
		    while(zoomLevel >= 1 && needadjust);

		    //display the markers semi-centred
		    Point p1 = PositionOverlay.locationToPoint(p, l1);
		    Point p2 = PositionOverlay.locationToPoint(p, l2);
		    
		    // Each midpoint coordinate is the smaller value plus half the absolute difference. For
		    // example, x values 100 and 300 give 200, whichever marker is on the left.
		    int xdif = p1.x - p2.x;
		    int ydif = p1.y - p2.y;
		    
		    if(xdif < 0)
		    	xdif = 0 - xdif;
		    if(ydif < 0)
		    	ydif = 0 - ydif;
		    
		    if(p1.x < p2.x)
		    	p1.x = p1.x + xdif/2;
		    else
		    	p1.x = p2.x + xdif/2;

		    if(p1.y < p2.y)
		    	p1.y = p1.y + ydif/2;
		    else
		    	p1.y = p2.y + ydif/2;

		    // The pixel midpoint is converted back to a map position and used as the new centre.
		    GeoPoint gpoint = p.fromPixels(p1.x, p1.y);
		    mapController.setCenter(gpoint);
		    // end choose centre point

		    }

		}
	
	
	private void sendGetDeviceLocation(long device)
		{
		// The device id is ORed with a fixed mask that sets bit 31 and every higher bit, so id 5
		// becomes 0xffffffff80000005.
		ZenvodorApp.getEngine().sendGetDeviceLocation((0xffffffff80000000L | device));
		}
	
	/**
	 * Callback with our own fix. It clears any progress dialog, then passes the coordinates to
	 * animateToPosition, which takes latitude first while this callback receives longitude first.
	 */
	@Override
	public void giveLocation(double longitude, double latitude,
			double accuracy) 
		{
		MyProgressDialog.remove();
		animateToPosition(latitude, longitude);
		}

	/**
	 * The error code is not inspected. The no-location text appears only while the map is still on
	 * its default coordinates.
	 */
	@Override
	public void sendError(int code) 
		{
		MyProgressDialog.remove();
		if(gotLoc == false)
			setStatusText(ZenvodorApp.getResourceString(R.string.NO_LOCATION_AVAIALBLE));
		}

	public void onStop()
	    {
	  	super.onStop();
	    if (loc != null)
		    loc.stop();
	    }
	
	/**
	 * Besides the superclass behaviour, this colours the platform action bar title, found by its
	 * system resource id. When no such view is found, only the superclass change applies.
	 */
	@Override
	public void setTitleColor(int color)
		{
		super.setTitleColor(color);
		int id = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
		TextView t = (TextView)findViewById(id);
		if (t != null)
		    t.setTextColor(color);
		}
	
	/**
	 * Title bar callback. Id 1 closes the activity; id 0 opens either the system options menu or
	 * the custom list menu, chosen by USE_SYSTEM_MENU.
	 */
	@Override
	public void pressedButton(int id) 
		{
		if(id == 1)
			{
			finish();
			}
		else if(id == 0)
			{
			if(ZenvodorApp.USE_SYSTEM_MENU)
				openOptionsMenu();
			else
				PrepareMenu();
			}		
		}


	private void add(Vector<MyMenuItem> v1, int icon, int id, int group, int title)
		{
		String t = ZenvodorApp.getResourceString(title);
		v1.addElement(new MyMenuItem(t,id));
		}
	
	/**
	 * Custom counterpart of the system menu, offering the same three entries with state-dependent
	 * labels. Setting selecting to 0 and keeping v1 in selectList lets selected map a tapped
	 * position back to its entry.
	 */
	public void PrepareMenu()
		{
		Vector<MyMenuItem> v1 = new Vector<MyMenuItem>();
	    add(v1,0,MENU_UPDATE,0,R.string.UPDATE_POSITION);

		if(tracking)
			this.add(v1,0,MENU_TRACKING,0,R.string.MENU_TRACKING_OFF);
		else
			this.add(v1,0,MENU_TRACKING,0,R.string.MENU_TRACKING_ON);
		
		if(satellite)
			this.add(v1,0,MENU_SATELLITE,0,R.string.MENU_MAP);
		else
			this.add(v1,0,MENU_SATELLITE,0,R.string.MENU_SATELLITE);
		
	    selecting = 0;              
	    selectList = v1;
	    MyDialogs.showListDialog(R.string.CONTEXT_MENU, v1, this);		
		}
	
	@Override
	public void selected(int id)
		{
		if(selecting == 0)
			{
		    Logger.LogMessage(1,"Got item "+id+" for menu");    
			// The position is bounds-checked against the list that was shown. The entry's command
			// then goes through the same ProcessMenu as the system menu.
			if(id >= 0 && id < selectList.size())
				{
				MyMenuItem item = (MyMenuItem) selectList.elementAt(id);
				if(item != null)
					 ProcessMenu(item.command);
				}
			}
		}
	
	/**
	 * The first report creates the device marker; later reports move and relabel it. The map then
	 * fits both markers if ours exists, or otherwise centres on the device. Any exception in these
	 * steps replaces the status with a no-information text naming the device, and a redraw is
	 * posted in both cases.
	 */
	private void handleDevice(double longitude, double latitude, JulianDateTime time)
		{
	    try
    		{
   			Location l1 = new Location("test");
   			Logger.LogMessage(1,"dev loc "+longitude+","+latitude);
   			l1.setLatitude(latitude);
   			l1.setLongitude(longitude);

   			if(them != null)
   				{
   				them.setLocation(l1);
   				String str = devName(l1);
   				them.setText(str);
   				}
   			else
   				{
   				String str = devName(l1);
   				them = new PositionOverlay(str,l1);
	   			List<Overlay> overlays = mapView.getOverlays();
	   			overlays.add(them);
   				}
   			
   			if (us != null) 
   				{
				adjustZoom();
				} 
   			else 
   				{
				setPosition(latitude,longitude);
				}
   			
   			setStatusText(time);
   			
    		}
    	catch(Exception e)
    		{
    		String str = ZenvodorApp.getResourceString(R.string.NO_LOCATION_INFO);
    	    str = Utils.insertString(str, device.toString());
    		setStatusText(str);
    	
    		}
	    mapView.postInvalidate();		
		}
	
	/**
	 * The label is the device's string form, followed by ' : ' and the address when findAddress
	 * returns a non-empty one.
	 */
	String devName(Location l)
		{
		String address = MyLocationActivity.findAddress(l);
		String result = device.toString();
		if(address != null && address.length() != 0)
			result = device.toString()+" : "+address;

		return result;
		}
	
    }
