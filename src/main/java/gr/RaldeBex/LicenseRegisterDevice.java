/*
 * Takes the user through device registration in two screens: a license page with accept and cancel
 * buttons, then a user name and password form. Accepting swaps the layout in place. Register hands
 * the credentials to the engine, with a server name taken from the UI config or DEFAULT_SERVER,
 * and finishes with RESULT_OK. Cancel and the Back key both go through doClose, which reopens the
 * provisioning screen when the activity was started with the RegDev extra set.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import gr.RaldeBex.Media.BitmapLoader;

public class LicenseRegisterDevice extends MyActivity {

    private static final String DEFAULT_SERVER = "messaging.example";
    
    public static final String  INTENT_EXTRA = "RegDev";
    EditText userNameV;
    EditText passwordV;
    private static final int[] t1 = {
	R.id.licenseText, R.id.textView3
    };
    boolean fromProv;

    @Override
    public void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	
	// True only when the launching intent sets INTENT_EXTRA; it decides whether closing goes back
	// to provisioning.
	fromProv = getIntent().getBooleanExtra(INTENT_EXTRA, false);
	setContentView(R.layout.provision1);
	
	// The background image is optional; a missing asset or view leaves the layout's default.
	final Bitmap back = BitmapLoader.getBitmapFromAsset("icons/provision_back.png");
	if (back != null) {
	    Logger.LogMessage(1, "Setting background " );
	    final BitmapDrawable b = new BitmapDrawable(ZenvodorApp.getResourceHandle(),back);
	    View v = findViewById(R.id.backg);
	    if (v != null)
		v.setBackgroundDrawable(b);
	}
	
	addAppNameToText(R.id.textView1,R.string.P1_TITLE);
	setTitleColour();
	colorText(t1);
	
	((TextView) findViewById(R.id.licenseText)).setText(R.string.LICENSE_TEXT);
	
	
	// Accepting replaces this layout with the registration form instead of starting another
	// activity.
	Button b = (Button) findViewById(R.id.button11);
	b.setOnClickListener(new View.OnClickListener() {

	   public void onClick(View arg0) {
	       setupRegister();
	   }});
	
	addCancelButton(R.id.button12);
	
	
    }

    private  void setTitleColour() {
        TextView t = (TextView) findViewById(R.id.textView1);
        if (t != null)
        	 t.setTextColor(ZenvodorApp.SETUP_TITLE_COLOUR);
        	 
    }

    /**
     * After setContentView the license views are gone, so the form's fields and buttons are looked
     * up fresh and the title colour applied again.
     */
    private void setupRegister() {
	setContentView(R.layout.lic_register);
	
	setTitleColour();
	
	userNameV = (EditText) findViewById(R.id.UserName);
	passwordV = (EditText) findViewById(R.id.Password);

	String defaultName = ZenvodorApp.getResourceString(R.string.DEFAULT_DEVICE_NAME);
	    Utils.insertString(defaultName,PhoneInfo.getPhoneModel());
	
	userNameV.setText("");
	passwordV.setText("");

	Button b = (Button) findViewById(R.id.Register);
	b.setOnClickListener(new View.OnClickListener() {
	    // The activity reports RESULT_OK and finishes as soon as startDeviceRegistration returns,
	    // whatever the registration's outcome.
	    public void onClick(View arg0) {
		   doRegister();
		  
		  LicenseRegisterDevice.this.setResult(RESULT_OK);
		  LicenseRegisterDevice.this.finish();
	    }
	});
	
	addCancelButton(R.id.Cancel);

    }

    
    
    
    private void addCancelButton(int id) {
	Button b = (Button) findViewById(id);
	b.setOnClickListener(new View.OnClickListener() {
	    public void onClick(View arg0) {
	    	// RESULT_CANCELED is set before doClose, so it is recorded even when provisioning is
	    	// reopened.
	    	LicenseRegisterDevice.this.setResult(RESULT_CANCELED);
		doClose();
	    }
	});
    }
    
    
    private void showConfig() {
	runOnUiThread( new Runnable() {
	    public void run() {
		showConfigUI();
	    }
	});
	
    }
    
    private void showConfigUI() {
	Intent intent = new Intent(this,TabConfigScreen.class);
        startActivity(intent);
    }

    private void showProvision() {
	Intent intent = new Intent(this,ProvisionActivity.class);
	// Started through ZenvodorActivity.us with request code 100, so the result goes to that
	// activity and not to this one, which is finishing.
	ZenvodorActivity.us.startActivityForResult(intent, 100);
    }
    
    
    private void doRegister() {
	String username = userNameV.getText().toString();
	String password = passwordV.getText().toString();
	String server = getServer();

	Logger.LogMessage(1, "Using " + server);

	ZenvodorApp.getEngine().startDeviceRegistration(username, password, "",server);
    }

    private String getServer() {
	String value =  ZenvodorApp.getUIConfig().getValue("DEFAULT_SERVER");
	// A missing DEFAULT_SERVER key in the UI config falls back to the built-in constant.
	if (value == null)
	    value = DEFAULT_SERVER;
	return(value);
    }

    private void doClose() {
	// Provisioning is launched before finish, so that screen is shown once this one closes.
	if (fromProv)
	    showProvision();
	
	finish();
    }
    
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

		if (event.getAction() == KeyEvent.ACTION_DOWN) {

		    switch (keyCode) {

			// Back is consumed here and closes the same way as Cancel, but without recording
			// RESULT_CANCELED.
			case KeyEvent.KEYCODE_BACK:
			    doClose();
			    
			    
			    return (true);
		    }
		}

	return (super.onKeyDown(keyCode, event));
    }

    private void addAppNameToText(int id,int res) {
        TextView t =  (TextView) findViewById(id);
        if (t != null) {
            String text = ZenvodorApp.addAppName(res);
            t.setText(text);
        }
    }

    
    private void colorText(int[] ids) {
	if (ids != null) {
	    for (int loop=0;loop < ids.length; loop++) {
		TextView t = (TextView) findViewById(ids[loop]);
		if (t != null) {
		    t.setTextColor(ZenvodorApp.TEXT_COLOUR);
		}
		else 
		    Logger.LogMessage(1,"no id " + ids[loop]);
	    }
	}
    }
}
