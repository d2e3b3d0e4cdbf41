/*
 * Shows the connection settings stored in the default SharedPreferences, lets the user review or
 * edit them and writes them back, and also offers static getters and setters for the same store.
 * onCreate builds the widgets and shows usage figures from the engine. It then loads the stored
 * values into the widgets and into baseline fields, and saveSelection and changed compare the
 * widgets against that baseline. Save commits and tells the engine what differs, while Cancel or
 * Back ask through a question dialog whose answer returns in selectedAnswer. The static prefs
 * handle is shared: get methods rebind it on each call, put methods bind it only when it is null.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Date;

public class ConfigScreen extends MyActivity implements MyDialogs.QuestionDialogListener
{

    /**
     * Stored device id meaning none is assigned; populateWidgets shows it as 0, while getConfig
     * keeps it and uses it to detect the unconfigured state.
     */
    private static final int UNKNOWN_DEVICE = -1;
    /**
     * Stored zenvodor meaning none is assigned. It is compared case-insensitively and shown as an
     * empty field.
     */
    private static final String UNKNOWN_ZENVODOR =
        "0000000000000000000000000000000000000000";

    private static final String DEFAULT_SERVER =
        "config-host.example";

    private static final int DEFAULT_DEVICE = -1;

    private static final String DEFAULT_ZENVODOR =
        "0000000000000000000000000000000000000000";

    public static final String PREF_SERVER = "PREF_SERVER";

    public static final String PREF_PORT = "PREF_PORT";

    public static final String PREF_NETWORK = "PREF_NETWORK";

    public static final String PREF_ZENVODOR = "PREF_ZENVODOR";

    public static final String PREF_DEVICEID = "PREF_DEVICEID";

    public static final String PREF_PASSWORD = "PREF_PASSWORD";

    public static final String PREF_GPS = "PREF_GPS";

    public static final String PREF_SECURE = "PREF_SECURE";

    public static final String PREF_AUTO_UPLOAD = "PREF_UPLOAD";

    public static final String PREF_AB_UPDATE_TIME = "PREF_AB_UPDATE_TIME";

    public static final String PREF_PLAY_SERVICES = "PREF_PLAY_SVC";

    public static final String PREF_PLAY_APPVER = "PREF_PLAY_APPVER";

    public static final String PREF_PLAY_REGID = "PREF_PLAY_REGID";

    private static final String DEFAULT_PASSWORD =
        "EVmui3VY4Sc3f5L0RvDJwpPHV28=";

    /**
     * Values for PREF_NETWORK, which stores the network spinner position, so these are read as
     * positions in the NetworkOptions list, with 0 as the default.
     */
    public static final int PREF_NETWORK_MOBILE = 0;

    public static final int PREF_NETWORK_WIFI = 1;

    public static final int PREF_NETWORK_WIFI_IF=2;

    /**
     * Indexed by GPS spinner position: PREF_GPS stores the position, and getConfig and changeGPS
     * use the value, e.g. position 3 gives 30. saveConfig maps back with binarySearch, which needs
     * this array kept ascending.
     */
    public static final int gpsVals[] = {0, 5, 10, 30, 60};

    /**
     * Static, so it applies to every instance; when false, setEnabled makes the text fields
     * neither focusable nor clickable and saveSelection sets the port from the Secure box.
     */
    static public boolean allowEditting = false;
    EditText peersonaw,serverw, portw, deviceIdw;
    CheckBox secure, upload;
    /**
     * Baseline loaded by populateWidgets, with the unassigned device and zenvodor already mapped
     * to 0 and an empty field; saveSelection and changed compare the widgets against it.
     */
    String server, zenvodor, password;
    EditText passwordw;
    boolean doUpload, useSecure;
    /**
     * gpson is the stored GPS spinner position, not a gpsVals value.
     */
    int device, port, wifion, gpson;
    Spinner networkw, gpsw;

    /**
     * getConfig only ever sets STATE_UNKNOWN or STATE_INITIALISED.
     */
    static public final int STATE_UNKNOWN = 0;
    static public final int STATE_INITIALISED  = 1;
    static public final int STATE_PROVISION_STAGE1 = 2;
    static public final int STATE_PROVISION_STAGE2 = 3;
    static public final int STATE_REGISTRATION_STAGE1 = 4;

    /**
     * Holder for the settings outside the UI; unlike the screen, gps holds the gpsVals value
     * rather than the stored position, and device keeps the unassigned -1.
     */
    static public class Preferences
    {
        public String server;
        public int port;
        public int device;
        public String zenvodor;
        public boolean useSecure;
        public boolean doUpload;
        public String password;
        public int state;
        public int network;
        public int gps;



    }

    /**
     * Shared by all instances and static methods; onCreate, getConfig and the get methods rebind
     * it, while saveConfig uses whichever binding is current.
     */
    static SharedPreferences prefs;

    @Override
    public void onCreate(final Bundle savedInstanceState)
    {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.config_screen);
        serverw = (EditText) findViewById(R.id.Server);
        portw = (EditText) findViewById(R.id.Port);
        networkw = (Spinner) findViewById(R.id.Network);
        peersonaw = (EditText) findViewById(R.id.Zenvodor);
        deviceIdw = (EditText) findViewById(R.id.DeviceId);
        passwordw = (EditText) findViewById(R.id.Password);
        gpsw = (Spinner) findViewById(R.id.GPS);
        secure = (CheckBox) findViewById(R.id.secure);
        upload = (CheckBox) findViewById(R.id.doUpload);
        // Adapters must be set before populateWidgets, since setSelection picks a position in the
        // adapter's list.
        populateSpinners();
        setTextForLabel(R.id.MonthlyCost, R.string.MONTHLY_COST, 19.99f);
        setTextForLabel(R.id.MonthlyIncome, R.string.MONTHLY_INCOME, 8.32f);
        String usedText = "0";
        String quotaText ="0";
        int percent = 0;
        if (ZenvodorApp.getEngine().usageInfo != null)
        {
            long used = Utils.divideBy1024(
                ZenvodorApp.getEngine().usageInfo.usedBytes,
                PeerEngine.KB);

            long quota = Utils.divideBy1024(
                ZenvodorApp.getEngine().usageInfo.quotaBytes,
                PeerEngine.KB);
            usedText = Utils.getQuotaAsString(used, PeerEngine.KB);
            quotaText= Utils.getQuotaAsString(quota, PeerEngine.KB);
            // Percent of quota used, taken from the divided values: used 512 and quota 2048 give
            // 25. A zero quota keeps 0 and avoids dividing by zero; with no usageInfo both texts
            // stay "0".
            if (quota > 0) percent = (int) ((100 * used) / quota);
        }
        LinearLayout lay = (LinearLayout) findViewById(R.id.LinearLayout10);
        BatteryView battery = new BatteryView(this, percent);
        // The usage bar is inserted as the second child of the layout.
        lay.addView(battery, 1);
        setTextForLabel(R.id.DiskUsage, R.string.DISK_USAGE, usedText, quotaText);
        Context context = getApplicationContext();
        // prefs must be bound here, before populateWidgets reads it.
        prefs = PreferenceManager.getDefaultSharedPreferences(context);
        populateWidgets();
        Button saveButton = (Button) findViewById(R.id.SaveButton);
        Button cancelButton = (Button) findViewById(R.id.CancelButton);
        saveButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // On an invalid zenvodor saveSelection shows an error and returns false, so the
                // screen stays open with the user's edits.
                if (saveSelection())
                {
                    setResult(RESULT_OK);
                    finish();
                }
            }

        });
        cancelButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v)
            {
                // Cancel sets the result before checkChanges, which may keep the screen open
                // behind the question dialog.
                setResult(RESULT_CANCELED);
                checkChanges();
            }
        });
        Button buyButton = (Button) findViewById(R.id.BuyMore);
        buyButton.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View arg0)
            {
                MyDialogs.showInfoDialog(R.string.ADDITIONAL_SPACE);

            }
        });
    }

    private void setTextForLabel(int labelid, int textid, float v)
    {
        TextView  tv = (TextView) findViewById(labelid);
        String s = ZenvodorApp.getResourceString(textid);
        s = Utils.insertNumber(s, v);
        tv.setText(s);
    }

    /**
     * Inserts two strings into one resource string in turn, the second through the three-argument
     * overload of insertString; here used for the used and quota texts.
     */
    private void setTextForLabel(int labelid, int textid, String first, String second)
    {
        TextView  tv = (TextView) findViewById(labelid);
        String s = ZenvodorApp.getResourceString(textid);
        s = Utils.insertString(s, first);
        s = Utils.insertString(s, second, 42);
        tv.setText(s);
    }

    /**
     * Both spinners share one dropdown layout; entries come from the NetworkOptions and GPSOptions
     * arrays, whose order the stored positions depend on.
     */
    private void populateSpinners()
    {
        ArrayAdapter<CharSequence> fAdapter = ArrayAdapter.createFromResource(
        this, R.array.NetworkOptions, android.R.layout.simple_spinner_item);
        int id = android.R.layout.simple_spinner_dropdown_item;
        fAdapter.setDropDownViewResource(id);
        networkw.setAdapter(fAdapter);
        fAdapter = ArrayAdapter.createFromResource(
        this, R.array.GPSOptions, android.R.layout.simple_spinner_item);
        fAdapter.setDropDownViewResource(id);
        gpsw.setAdapter(fAdapter);
    }

    /**
     * Reads each setting with its default, keeps it as the baseline and shows it in the widgets;
     * port defaults to 10910 and GPS to position 0.
     */
    private void populateWidgets()
    {
        server = prefs.getString(PREF_SERVER, DEFAULT_SERVER);
        port = prefs.getInt(PREF_PORT, 10910);
        device = prefs.getInt(PREF_DEVICEID, UNKNOWN_DEVICE);
        zenvodor = prefs.getString(PREF_ZENVODOR, UNKNOWN_ZENVODOR);
        // An unassigned device is shown and compared as 0, and an unassigned zenvodor as an empty
        // field, so saving them unchanged writes 0 and the field's text rather than the unassigned
        // values.
        if (device == UNKNOWN_DEVICE) device = 0;
        if (zenvodor.equalsIgnoreCase(UNKNOWN_ZENVODOR)) zenvodor = "";
        useSecure = prefs.getBoolean(PREF_SECURE, false);
        doUpload = prefs.getBoolean(PREF_AUTO_UPLOAD, false);
        password = prefs.getString(PREF_PASSWORD, DEFAULT_PASSWORD);
        wifion = prefs.getInt(PREF_NETWORK, PREF_NETWORK_MOBILE);
        gpson = prefs.getInt(PREF_GPS, 0);
        serverw.setText(server);
        setEnabled(serverw);
        portw.setText(Integer.toString(port));
        setEnabled(portw);
        networkw.setSelection(wifion);
        peersonaw.setText(zenvodor);
        setEnabled(peersonaw);
        deviceIdw.setText(Integer.toString(device));
        setEnabled(deviceIdw);
        passwordw.setText(password);
        setEnabled(passwordw);
        gpsw.setSelection(gpson);
        secure.setChecked(useSecure);
        upload.setChecked(doUpload);
    }

    /**
     * Only focusability and clickability change; the text is still shown and read back on save.
     */
    private void setEnabled(View v)
    {
        v.setFocusable(allowEditting);
        v.setClickable(allowEditting);
    }


    /**
     * Returns false only for a zenvodor that is not hex, leaving nothing written. Otherwise it
     * commits all fields, then notifies the engine only about what differs from the loaded values.
     */
    private boolean saveSelection()
    {
        String newServer = serverw.getText().toString();
        // parseInt requires the port and device fields to hold decimal integers; other text throws
        // NumberFormatException from here.
        int p = Integer.parseInt(portw.getText().toString());
        int deviceid = Integer.parseInt(deviceIdw.getText().toString());
        int network = networkw.getSelectedItemPosition();
        int gpos = gpsw.getSelectedItemPosition();
        String newZenvodor = peersonaw.getText().toString();
        String newPassword = passwordw.getText().toString();
        boolean useSec = secure.isChecked();
        boolean doAuto = upload.isChecked();
        // without editing rights the port follows the secure setting
        if (!allowEditting)
        {
            // E.g. with Secure checked, 10918 is stored whatever the port field holds.
            if (useSec) p = 10918;
            else p = 10910;
        }
        // reject a zenvodor that is not valid hex
        try
        {
            // Only whether this throws matters; the converted bytes are discarded.
            UtilsHex.fromHexString(newZenvodor);
        }
        catch (Exception e)
        {
            ErrorDialog.showMessage(R.string.INVALID_ZENVODOR);
            return false;
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREF_SERVER, newServer);
        edit.putInt(PREF_PORT, p);
        edit.putInt(PREF_DEVICEID, deviceid);
        edit.putString(PREF_ZENVODOR, newZenvodor);
        edit.putString(PREF_PASSWORD, newPassword);
        edit.putInt(PREF_NETWORK, network);
        edit.putInt(PREF_GPS, gpos);
        edit.putBoolean(PREF_SECURE, useSec);
        edit.putBoolean(PREF_AUTO_UPLOAD, doAuto);
        // commit writes synchronously, so the new values are stored before the engine calls below.
        edit.commit();
        // The cache is cleared only for a new server or zenvodor. Comparisons ignore case, so a
        // change of letter case alone counts as no change.
        if (!newServer.equalsIgnoreCase(server) ||
            !newZenvodor.equalsIgnoreCase(zenvodor))
        {
            ZenvodorApp.clearCacheFiles();
        }
        // A change to any connection setting, including the network position, triggers one
        // reconnect; GPS and auto-upload changes alone are handled below without reconnecting.
        if (!newServer.equalsIgnoreCase(server) ||
             !newPassword.equals(password) ||
             !newZenvodor.equalsIgnoreCase(zenvodor) ||
            port != p || device!=deviceid ||
            network != wifion || useSecure!=useSec)
        {
            ZenvodorApp.getEngine().doReconnect();
        }
        if (gpos != gpson)
        {
            // The engine gets the interval value, not the position: position 2 sends 10.
            ZenvodorApp.getEngine().changeGPS(gpsVals[gpos]);
        }
        if (doAuto != doUpload)
        {
            ZenvodorApp.getEngine().setAutoUpload(doAuto);
        }
        return true;
    }


    /**
     * Reads the settings without any UI and rebinds the static prefs to cxt. The state stays
     * STATE_UNKNOWN only while both device and zenvodor still hold their unassigned values.
     */
    static Preferences getConfig(Context cxt)
    {
        prefs = PreferenceManager.getDefaultSharedPreferences(cxt);

        Preferences pfs = new Preferences();
        pfs.server = prefs.getString(PREF_SERVER, DEFAULT_SERVER);
        pfs.port = prefs.getInt(PREF_PORT, 10910);
        pfs.device = prefs.getInt(PREF_DEVICEID, UNKNOWN_DEVICE);
        pfs.zenvodor = prefs.getString(PREF_ZENVODOR, UNKNOWN_ZENVODOR);
        pfs.useSecure = prefs.getBoolean(PREF_SECURE, false);
        pfs.doUpload = prefs.getBoolean(PREF_AUTO_UPLOAD, false);
        pfs.password  =  prefs.getString(PREF_PASSWORD, DEFAULT_PASSWORD);
        pfs.network = prefs.getInt(PREF_NETWORK, PREF_NETWORK_MOBILE);
        int gpson = prefs.getInt(PREF_GPS, 0);
        // Converts the stored spinner position into its gpsVals value, e.g. position 4 gives 60;
        // saveConfig reverses this.
        pfs.gps = gpsVals[gpson];
        if (pfs.device == UNKNOWN_DEVICE &&
            pfs.zenvodor.equalsIgnoreCase(UNKNOWN_ZENVODOR))
        {
            pfs.state =ConfigScreen.STATE_UNKNOWN;
        }
        else
        {
            pfs.state =ConfigScreen.STATE_INITIALISED;
        }
        return pfs;
    }

    /**
     * Returns the stored address book update time, or PlanetABSync.getResetDate when none was
     * stored; rebinds prefs to the current activity.
     */
    static Date getABUpdateDate()
    {
        Context cxt = MyActivity.currentActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        Date date;
        // -1 marks a time that putABUpdateDate never wrote.
        long dt = prefs.getLong(PREF_AB_UPDATE_TIME, -1);
        if (dt == -1)
        {
            date = PlanetABSync.getResetDate();
        }
        else date = new Date(dt);
        return date;
    }

    /**
     * Stores the date as milliseconds since the epoch, the form getABUpdateDate reads back; prefs
     * is bound only if no earlier call did so.
     */
    static void putABUpdateDate(Date dt)
    {
        if (prefs == null)
        {
            Context cxt = MyActivity.currentActivity;
            prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        }
        SharedPreferences.Editor edit = prefs.edit();
        long time = dt.getTime();
        edit.putLong(ConfigScreen.PREF_AB_UPDATE_TIME,time);
        edit.commit();
    }

    /**
     * True if any widget differs from the loaded values, using the same string rules as
     * saveSelection. It stops at the first difference.
     */
    private boolean changed()
    {
        String newServer = serverw.getText().toString();
        if (newServer.equalsIgnoreCase(server))
        {
            // The integer fields are parsed only once the earlier fields match, so unparsable text
            // throws only when reached.
            int p = Integer.parseInt(portw.getText().toString());
            if (p == port)
            {
                int deviceid = Integer.parseInt(deviceIdw.getText().toString());
                if (deviceid == device)
                {
                    int wifi = networkw.getSelectedItemPosition();
                    if (wifi == wifion)
                    {
                        int gpos = gpsw.getSelectedItemPosition();
                        if  (gpos == gpson)
                        {
                           String newZenvodor = peersonaw.getText().toString();
                            if (newZenvodor.equalsIgnoreCase(zenvodor))
                            {
                                String newPassword = passwordw.getText().toString();
                                if (newPassword.equals(password))
                                {
                                    boolean useSec = secure.isChecked();
                                    if (useSec == useSecure)
                                    {
                                        boolean doAuto = upload.isChecked();
                                        if (doAuto == doUpload)
                                            return false;
                                    }
                                }
                            }
                        }
                    }
                }
            }
        }
        // Reached on the first mismatch at any level, e.g. a different server returns true without
        // reading the other widgets.
        return true;
    }

    /**
     * With changes, the question dialog keeps the screen open and selectedAnswer decides; without
     * changes it closes at once.
     */
    private void checkChanges()
    {
        if (changed())
        {
            String question =ZenvodorApp.getResourceString(R.string.SAVE_CHANGES);
            MyDialogs.showQuestionDialog(question, this);
            return;
        }
        finish();
    }


    /**
     * Answer 1 saves and closes only if the save succeeds; any other answer closes without saving.
     */
    public void selectedAnswer(int answer)
    {
        if (answer == 1)
        {
            if (saveSelection()) finish();
        }
        else finish();
    }


    /**
     * Back is consumed on key down and handled like Cancel through checkChanges, but without
     * setting a result; other keys get the default handling.
     */
    @Override
    public boolean onKeyDown(int keycode, KeyEvent event)
    {
      switch (keycode)
      {
        case KeyEvent.KEYCODE_BACK:
          if (event.getAction() == KeyEvent.ACTION_DOWN)
          {
              checkChanges();
              return true;

          }
      }
      return super.onKeyDown(keycode, event);

   }

    /**
     * Writes a Preferences object through the current prefs binding, so prefs must already be
     * bound, e.g. by getConfig; it always returns true.
     */
    public static boolean saveConfig(Preferences pref)
    {
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREF_SERVER, pref.server);
        edit.putInt(PREF_PORT, pref.port);
        edit.putInt(PREF_DEVICEID, pref.device);
        edit.putString(PREF_ZENVODOR, pref.zenvodor);
        edit.putBoolean(PREF_SECURE, pref.useSecure);
        edit.putBoolean(PREF_AUTO_UPLOAD,  pref.doUpload);
        edit.putString(PREF_PASSWORD, pref.password );
        edit.putInt(PREF_NETWORK, pref.network);
        // Maps the gps value back to a position: 30 gives 3. A value not in gpsVals gets a
        // negative binarySearch result, e.g. 7 gives -3, which Math.max turns into 0.
        edit.putInt(PREF_GPS, Math.max(0, java.util.Arrays.binarySearch(gpsVals, pref.gps)));
        edit.commit();
        return true;
    }
    /**
     * Play services flag, false until putPlayServices stores one.
     */
    static boolean getPlayServices()
    {
        Context cxt = MyActivity.currentActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        boolean enabled = prefs.getBoolean(PREF_PLAY_SERVICES, false);
        return enabled;
    }

    static void putPlayServices(boolean status)
    {
        if (prefs == null)
        {
            Context cxt = MyActivity.currentActivity;
            prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putBoolean(PREF_PLAY_SERVICES, status);
        edit.commit();

    }

    /**
     * Stored app version, 0 until putAppVer writes one.
     */
    static int  getAppVer()
    {
        Context cxt = MyActivity.currentActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        int ver = prefs.getInt(PREF_PLAY_APPVER, 0);
        return ver;
    }

    static void putAppVer(int ver)
    {
        if (prefs == null)
        {
            Context cxt = MyActivity.currentActivity;
            prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putInt(PREF_PLAY_APPVER, ver);
        edit.commit();
    }

    /**
     * Stored registration id, or the given default when none was stored.
     */
    static String getAppRegID()
    {
        Context cxt = MyActivity.currentActivity;
        prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        String regId = prefs.getString(PREF_PLAY_REGID, "");
        return regId;
    }

    static void putRegID(String regid)
    {
        if (prefs == null)
        {
            Context cxt = MyActivity.currentActivity;
            prefs = PreferenceManager.getDefaultSharedPreferences(cxt);
        }
        SharedPreferences.Editor edit = prefs.edit();
        edit.putString(PREF_PLAY_REGID, regid);
        edit.commit();
    }

    /**
     * Dismissing the question dialog does nothing, so the screen stays open with its edits.
     */
    @Override
    public void selectedCancel() {
    }


}
