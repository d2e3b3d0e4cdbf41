/*
 * Shows a map with two position markers, one for the device's own location and one for a
 * contact's, and keeps both updated. onCreate reads the contact bytes from the intent and looks
 * the contact up through the engine. It then builds a title bar above the map layout, adds both
 * overlays, and either uses the contact's stored coordinates or asks the engine for fresh ones.
 * Engine events of type 7 and AsyncLocationListener callbacks move our marker, type 15 events move
 * the contact's, and adjustZoom fits both on screen. The tracking and satellite flags are static
 * and are toggled from the system options menu or from a list dialog built by PrepareMenu.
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
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import com.google.android.maps.GeoPoint;
import com.google.android.maps.MapController;
import com.google.android.maps.MapView;
import com.google.android.maps.Overlay;
import com.google.android.maps.Projection;

import java.util.List;
import java.util.Vector;

public class MyMapActivity
        extends NoTitleMapActivity
        implements EventListener, AsyncLocationListener.callback, TitleBarAndTwoButtons.TitleListener {
    private static final int MENU_UPDATE = 1;
    private static final int MENU_TRACKING = 2;
    private static final int MENU_SATELLITE = 3;
    PositionOverlay us;
    PositionOverlay them;
    AsyncLocationListener listener;
    private MapView mapView;
    private MapController mapController;
    /**
     * Current zoom: the D-pad keeps it between 0 and 21, and adjustZoom lowers it until both
     * markers fit.
     */
    private int zoomLevel = 15;
    /**
     * Static, so the choice outlives one instance of this screen within the process;
     * animateToPosition and both menus read it.
     */
    private static boolean tracking = true;
    private static boolean satellite = false;
    ZenvodorListObject zenvodor;
    int screenWidth, screenHeight;
    private TextView textView;
    double ourLatitude;
    double ourLongitude;
    /**
     * True once our own position is known, either from the engine at creation or from
     * giveLocation; it decides whether a contact update fits both markers or just centres on the
     * contact.
     */
    boolean gotLoc;
    /**
     * Set when the contact reports status 0 or 1, so that sendError does not overwrite the
     * no-location-info message.
     */
    boolean noContact;

    /**
     * Called on creation
     */
    @Override
    public void onCreate(Bundle savedInstance) {
        // The theme is set before super.onCreate so it applies to the views inflated afterwards.
        setTheme(ZenvodorApp.THEME);
        super.onCreate(savedInstance);
        setTitleColor(ZenvodorApp.TITLEBAR_TEXT);
        MyActivity.setActivity(this);
        Intent i = getIntent();
        // The contact bytes select the contact from the engine; useStored chooses its stored
        // coordinates over a new request.
        byte[] contact = i.getByteArrayExtra("com.Zenvodor.contact");
        boolean useStored = i.getBooleanExtra("com.Zenvodor.useStored", false);
        Logger.LogMessage(1, "\n@@@@@@@@@@@@@@@@@@@@@@@@@");
        zenvodor = ZenvodorApp.getEngine().getZenvodorAll(contact);
        TitleBarAndTwoButtons s;

        String text = ZenvodorApp.removeNewline(R.string.SE_LOCATE);
        int back = ZenvodorApp.BACK_BUTTON;
        int trash = ZenvodorApp.MENU_ICON;

        // With a configured back-button image the title bar uses it; otherwise it uses a text
        // button labelled BACK, and one flag differs between the two forms.
        if (back != 0)
            s = new TitleBarAndTwoButtons(
                    this,
                    text,
                    back,
                    trash,
                    this,
                    false,
                    true,
                    true);
        else
            s = new TitleBarAndTwoButtons(
                    this,
                    text,
                    R.string.BACK,
                    trash,
                    this,
                    false,
                    false,
                    true);

        LinearLayout master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        master.addView(s);
        View main;

        // The emulator gets its own layout resource; both layouts must contain map_view and
        // textView1.
        if (ZenvodorApp.isEmulator())
            main = getViewFromResource(R.layout.memapviewd, null);
        else
            main = getViewFromResource(R.layout.memapview, null);
        master.addView(main);
        setContentView(master);
        mapView = (MapView) findViewById(R.id.map_view);
        textView = (TextView) findViewById(R.id.textView1);
        textView.setText("");
        mapView.setSatellite(satellite);
        mapController = mapView.getController();
        // Type 7 events carry a Location for our position and type 15 events carry a
        // ContactLocation; both go to eventOcurred.
        ZenvodorApp.getEngine().addEventListener((byte) 7, this);
        ZenvodorApp.getEngine().addEventListener((byte) 15, this);
        if (!ZenvodorApp.getEngine().areProvidersAvailable())
            Logger.LogMessage(1, "No location providers");
        Location me = ZenvodorApp.getEngine().getMyPosition();
        // Without a fix, the coordinates become 1000.0 and gotLoc stays false, so the map is not
        // centred on them. The progress dialog stays until giveLocation, sendError or a status 0/1
        // contact event removes it. The listener starts in both branches.
        if (me == null) {
            gotLoc = false;
            Logger.LogMessage(1, "No location, starting listener");
            ourLatitude = 1000.0;
            ourLongitude = 1000.0;
            MyProgressDialog.show(this, R.string.WAITING_FOR_LOCATION);
            startListener();
        } else {
            gotLoc = true;
            ourLongitude = me.getLongitude();
            ourLatitude = me.getLatitude();
            Logger.LogMessage(1, "Using " + ourLongitude + "," + ourLatitude);
            startListener();
        }
        if (gotLoc)
            setPosition(ourLatitude, ourLongitude, false);
        // Our marker is always added, even at the 1000.0 coordinates; animateToPosition moves it
        // later.
        Location usl = new Location("test");
        List<Overlay> overlays = mapView.getOverlays();
        usl.setLatitude(ourLatitude);
        usl.setLongitude(ourLongitude);
        us = new PositionOverlay(ZenvodorApp.getResourceString(R.string.ME), usl);
        Logger.LogMessage(1, "We are at Lat:" + ourLatitude + " Long:" + ourLongitude);
        overlays.add(us);
        Location theml = new Location("test");
        // If useStored is set but no coordinates are stored, them stays null, so contact events
        // and adjustZoom leave the contact marker out.
        if (useStored) {
            ZenvodorListObject.Coordinates c = zenvodor.getLocation();
            if (c != null) {
                Logger.LogMessage(1, "using loc" + c.longitude + "," + c.latitude);
                theml.setLatitude(c.latitude);
                theml.setLongitude(c.longitude);
                them = new PositionOverlay(zenvodor.toStringShort(), theml);
                overlays.add(them);
                JulianDateTime update = zenvodor.getCoordinateUpdate();
                setStatusText(update);
            }
        } else /* get it, and get some junk to start with */ {
            // These fixed starting coordinates let the contact marker exist at once; it moves when
            // a type 15 event with status 2 answers the request below.
            theml.setLatitude(51.508033);
            theml.setLongitude(-0.128081);
            them = new PositionOverlay(zenvodor.toStringShort(), theml);
            overlays.add(them);
            setStatusText(R.string.FETCHING_LOCATION);
            ZenvodorApp.getEngine().sendRequestContactLocation(zenvodor.zenvodorId());
        }
        // post defers adjustZoom until the MapView has been laid out, because it reads the view's
        // width, height and spans.
        if (gotLoc)
            mapView.post(new Runnable() {
                public void run() {
                    adjustZoom();
                }
            });
    }

    @Override
    protected void onRestart() {
        MyActivity.setActivity(this);
        super.onRestart();
    }

    /**
     * Are we currently displaying a route? No!
     */
    @Override
    protected boolean isRouteDisplayed() {
        return false;
    }

    /**
     * Set position and zoom level
     */
    public void setPosition(double latitude, double longitude, boolean anim) {
        // Multiplying degrees by 1e6 gives the integer microdegrees GeoPoint takes: 51.5 becomes
        // 51500000, and intValue truncates toward zero.
        Double lat = latitude * 1e6;
        Double lng = longitude * 1e6;
        Logger.LogMessage(1, "Setting centre to Lat:" + latitude + " Long:" + longitude);
        GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
        if (anim)
            mapController.animateTo(point);
        else
            mapController.setCenter(point);
        // Every call also reapplies the stored zoomLevel.
        mapController.setZoom(zoomLevel);
    }

    public void animateToPosition(double latitude, double longitude) {
        Double lat = latitude * 1e6;
        Double lng = longitude * 1e6;
        Logger.LogMessage(1, "Setting centre to Lat:" + latitude + " Long:" + longitude);
        // Our marker always moves. The map follows it only while tracking is on; otherwise the
        // view just redraws so the marker appears in its new place.
        if (us != null) {
            Location l = new Location("test");
            l.setLatitude(latitude);
            l.setLongitude(longitude);
            us.setLocation(l);
        }
        if (tracking) {
            GeoPoint point = new GeoPoint(lat.intValue(), lng.intValue());
            mapController.animateTo(point);
        } else {
            mapView.postInvalidate();
        }
    }

    public void setZoom(int level) {
        zoomLevel = level;
        mapController.setZoom(zoomLevel);
    }

    public boolean onKeyDown(int keycode, KeyEvent event) {
        // Only key-down actions are handled here. D-pad up zooms in to at most 21 and down zooms
        // out to at least 0; both are consumed even at the limit.
        if (event.getAction() != KeyEvent.ACTION_DOWN)
            return super.onKeyDown(keycode, event);
        switch (keycode) {
            case KeyEvent.KEYCODE_DPAD_UP: {
                if (zoomLevel < 21) {
                    zoomLevel++;
                    setZoom(zoomLevel);
                }
                return true;
            }
            case KeyEvent.KEYCODE_DPAD_DOWN: {
                if (zoomLevel > 0) {
                    zoomLevel--;
                    setZoom(zoomLevel);
                }
                return true;
            }
        }
        return super.onKeyDown(keycode, event);
    }

    public void eventOcurred(byte type, Object o) {
        if (type == 7) {
            if (o != null) {
                // A null payload for type 7 is ignored.
                Location loc = (Location) o;
                animateToPosition(loc.getLatitude(), loc.getLongitude());
            }
        } else if (type == 15) {
            ContactLocation cl = (ContactLocation) o;
            Logger.LogMessage(1, "Location status is " + cl.locationStatus);
            // Status 2 is the only case in which the event's coordinates are applied.
            if (cl.locationStatus == 2) {
                noContact = false;
                if (them != null) {
                    try {
                        Location l = new Location("test");
                        Logger.LogMessage(1, "contact loc " + cl.longitude + "," + cl.latitude);
                        l.setLatitude(cl.latitude);
                        l.setLongitude(cl.longitude);
                        them.setLocation(l);
                        // Our marker also receives the contact's location as its link location.
                        us.setLinkLocation(l);
                        // With our own fix, the zoom is fitted to both markers; without one, the
                        // map animates to the contact.
                        if (gotLoc)
                            adjustZoom();
                        else {
                            setPosition(cl.latitude, cl.longitude, true);
                            mapView.postInvalidate();
                        }
                        setStatusText(cl.presenceInfo.lastCoordUpdate);
                    } catch (Exception e) {
                        String str = ZenvodorApp.getResourceString(R.string.NO_LOCATION_INFO);
                        str = Utils.insertString(str, zenvodor.toStringShort());
                        setStatusText(str);
                    }
                    mapView.postInvalidate();
                }
            } else if (cl.locationStatus == 1
                    || cl.locationStatus == 0) {
                // Status 0 or 1 shows the message with the contact's full toString and closes the
                // waiting dialog.
                noContact = true;
                String str = ZenvodorApp.getResourceString(R.string.NO_LOCATION_INFO);
                str = Utils.insertString(str, zenvodor.toString());
                setStatusText(str);
                MyProgressDialog.remove();
            }
        }
    }

    @Override
    public void onPause() {
        // Both event types are cleared on pause and added again in onResume, so events are not
        // handled while the activity is paused.
        ZenvodorApp.getEngine().clearEventListener((byte) 7);
        ZenvodorApp.getEngine().clearEventListener((byte) 15);
        super.onPause();
        SecurityDialog.handlePause();
        PasswordResetDialog.handlePause();
    }

    @Override
    public void onResume() {
        ZenvodorApp.getEngine().addEventListener((byte) 7, this);
        ZenvodorApp.getEngine().addEventListener((byte) 15, this);
        super.onResume();
        SecurityDialog.handleResume();
        PasswordResetDialog.handleResume();
    }

    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        menu.add(Menu.NONE, MENU_UPDATE, Menu.NONE, R.string.UPDATE_POSITION);
        return true;
    }

    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // The tracking and satellite items are removed and re-added each time the menu opens, so
        // their labels name the action a tap performs: with tracking true, the item offers to turn
        // tracking off.
        MenuItem item = menu.findItem(MENU_TRACKING);
        if (item != null)
            menu.removeItem(MENU_TRACKING);
        if (tracking)
            menu.add(Menu.NONE, MENU_TRACKING, Menu.NONE, R.string.MENU_TRACKING_OFF);
        else
            menu.add(Menu.NONE, MENU_TRACKING, Menu.NONE, R.string.MENU_TRACKING_ON);
        if (menu.findItem(MENU_SATELLITE) != null)
            menu.removeItem(MENU_SATELLITE);
        if (satellite)
            menu.add(Menu.NONE, MENU_SATELLITE, Menu.NONE, R.string.MENU_MAP);
        else
            menu.add(Menu.NONE, MENU_SATELLITE, Menu.NONE, R.string.MENU_SATELLITE);
        return true;
    }

    public boolean onOptionsItemSelected(MenuItem item) {
        // The result of super is ignored; ProcessMenu's return value decides whether the selection
        // was handled.
        super.onOptionsItemSelected(item);
        return ProcessMenu(item.getItemId());
    }

    /**
     * Shared by the system menu and the list dialog; unknown ids return false.
     */
    private boolean ProcessMenu(int item) {
        boolean retVal = true;
        Logger.LogMessage(1, "Processing menu " + item);
        switch (item) {
            case MENU_UPDATE: {
                // The reply arrives later as a type 15 event.
                ZenvodorApp.getEngine().sendRequestContactLocation(zenvodor.zenvodorId());
                break;
            }
            case MENU_TRACKING: {
                // Only the flag changes here; the next animateToPosition call reads it.
                tracking = !tracking;
                break;
            }
            case MENU_SATELLITE: {
                satellite = !satellite;
                mapView.setSatellite(satellite);
                break;
            }
            default:
                retVal = false;
        }
        return retVal;
    }

    private void setStatusText(int message) {
        String str = ZenvodorApp.getResourceString(message);
        setStatusText(str);
    }

    private void setStatusText(JulianDateTime time) {
        String str = ZenvodorApp.getResourceString(R.string.LAST_UPDATE);
        // The formatted time is inserted into the LAST_UPDATE resource string.
        String t = time.toString();
        str = Utils.insertString(str, t);
        setStatusText(str);
    }

    /**
     * This is how we intelligently adjust zoom such that we can see marks of both people
     * well they have to be close enough for the new zoom to show both
     */
    private void adjustZoom() {
        // The projection is fetched once and is used after the zoom loop to convert between
        // locations and pixels.
        Projection p = mapView.getProjection();
        if (us == null || them == null)
            return;
        Location l1 = us.getLocation();
        Location l2 = them.getLocation();
        screenWidth = mapView.getWidth();
        screenHeight = mapView.getHeight();
        setZoom(zoomLevel);
        double lat = l1.getLatitude() - l2.getLatitude();
        if (lat < 0)
            lat = 0 - lat;
        double lng = l1.getLongitude() - l2.getLongitude();
        if (lng < 0)
            lng = 0 - lng;
        // Absolute differences in microdegrees, the same unit as the map spans: 0.02 degrees
        // becomes 20000.
        int lati = (int) (lat * 1e6);
        int lngi = (int) (lng * 1e6);
        boolean needadjust;
        // Each pass zooms out one level while either visible span is smaller than the matching
        // difference. At zoomLevel 0 the loop ends without applying that level.
        do {
            int spanLat = mapView.getLatitudeSpan();
            int spanLng = mapView.getLongitudeSpan();
            needadjust = false;
            if (spanLat < lati || spanLng < lngi) {
                needadjust = true;
                zoomLevel--;
                if (zoomLevel >= 1)
                    setZoom(zoomLevel);
            }
        }
        while (zoomLevel >= 1 && needadjust);
        // The map is centred on the pixel midpoint. With p1.x 100 and p2.x 300, xdif is 200 and
        // p1.x becomes 200. With p1.x 300 and p2.x 100, p1.x becomes 100 + 100, also 200. The y
        // values are handled the same way.
        Point p1 = PositionOverlay.locationToPoint(p, l1);
        Point p2 = PositionOverlay.locationToPoint(p, l2);
        int xdif = p1.x - p2.x;
        int ydif = p1.y - p2.y;
        if (xdif < 0)
            xdif = 0 - xdif;
        if (ydif < 0)
            ydif = 0 - ydif;
        if (p1.x < p2.x)
            p1.x += (xdif / 2);
        else
            p1.x = p2.x + (xdif / 2);
        if (p1.y < p2.y)
            p1.y += (ydif / 2);
        else
            p1.y = p2.y + (ydif / 2);
        GeoPoint gpoint = p.fromPixels(p1.x, p1.y);
        mapController.setCenter(gpoint);
    }

    /**
     * AsyncLocationListener passes longitude first; the order is swapped for animateToPosition.
     */
    public void giveLocation(double longitude, double latitude, double acc) {
        MyProgressDialog.remove();
        gotLoc = true;
        animateToPosition(latitude, longitude);
    }

    public void sendError(int error) {
        MyProgressDialog.remove();
        // The message shows only if no fix was ever obtained and no contact status message is
        // already displayed.
        if (!gotLoc && !noContact)
            setStatusText(ZenvodorApp.getResourceString(R.string.NO_LOCATION_AVAIALBLE));
    }

    /**
     * runOnUiThread runs the update at once on the UI thread and posts it otherwise, so status
     * text can be set from any thread.
     */
    private void setStatusText(final String text) {
        runOnUiThread(new Runnable() {
            public void run() {
                textView.setText(text);
            }
        });
    }

    public void startListener() {
        // Each call replaces the stored reference, so onStop stops only the latest listener.
        listener = new AsyncLocationListener(this);
        listener.start();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (listener != null)
            listener.stop();
    }

    public void setTitleColor(int colour) {
        super.setTitleColor(colour);
        // The platform action-bar title view is looked up by name; when none exists tv is null and
        // only the window title colour changes.
        int titleId = Resources.getSystem().getIdentifier("action_bar_title", "id", "android");
        // Fetch the title `TextView` and set the new color:
        TextView tv = (TextView) findViewById(titleId);
        if (tv != null)
            tv.setTextColor(colour);
    }

    /**
     * Title bar callback: button 1 closes the screen and button 0 opens either the system menu or
     * the list-dialog menu.
     */
    public void pressedButton(int b) {
        if (b == 1)
            finish();
        else if (b == 0) {
            if (ZenvodorApp.USE_SYSTEM_MENU)
                openOptionsMenu();
            else
                PrepareMenu();
        }
    }

    private void add(Vector<MyMenuItem> menu, int ig1, int command, int ig2, int legend) {
        // The legend resource is resolved to a string and stored with the command id that
        // selected() later hands to ProcessMenu.
        String str = ZenvodorApp.getResourceString(legend);
        menu.addElement(new MyMenuItem(str, command));
    }

    public void PrepareMenu() {
        Vector<MyMenuItem> menu = new Vector<MyMenuItem>();
        add(menu, Menu.NONE, MENU_UPDATE, Menu.NONE, R.string.UPDATE_POSITION);
        if (tracking)
            add(menu, Menu.NONE, MENU_TRACKING, Menu.NONE, R.string.MENU_TRACKING_OFF);
        else
            add(menu, Menu.NONE, MENU_TRACKING, Menu.NONE, R.string.MENU_TRACKING_ON);
        if (satellite)
            add(menu, Menu.NONE, MENU_SATELLITE, Menu.NONE, R.string.MENU_MAP);
        else
            add(menu, Menu.NONE, MENU_SATELLITE, Menu.NONE, R.string.MENU_SATELLITE);
        // selecting 0 marks the open list as this menu, so selected() sends the chosen index
        // through selectList to ProcessMenu.
        selecting = 0;
        selectList = menu;
        MyDialogs.showListDialog(R.string.CONTEXT_MENU, menu, this);
    }

    public void selected(int item) {
        if (selecting == 0) {
            Logger.LogMessage(1, "Got item " + item + " for menu");
            // Indexes outside the list are ignored.
            if (item >= 0 && item < selectList.size()) {
                MyMenuItem m = (MyMenuItem) selectList.elementAt(item);
                if (m != null)
                    ProcessMenu(m.command);
            }
        }
    }
}
