/*
 * Screen where the user enters a user name and password to register this device. Register hands
 * both to the engine together with a server name, sets RESULT_OK and closes. Cancel and Back set
 * no result or RESULT_CANCELED, then open either the provisioning screen or the config screen,
 * chosen by a boolean intent extra. The server field stays hidden until the logo image has been
 * tapped twelve times. An empty server field falls back to the UI config value and then to a
 * built-in default.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

public class RegisterDevice extends MyActivity
{
	EditText userNameV;
	EditText passwordV;
	/**
	 * Boolean extra key; true means the caller is the provisioning flow, so closing this screen
	 * returns to provisioning instead of the config screen.
	 */
	public static final String INTENT_EXTRA = "RegDev";
	boolean fromProv;
	/**
	 * Counts logo taps for doSecret; it is never reset while this activity instance lives.
	 */
	int secretCount = 0;
	
	private static final String DEFAULT_SERVER = "register.example";
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
	    super.onCreate(savedInstanceState);
	    this.setContentView(R.layout.register);
	    fromProv = getIntent().getBooleanExtra(INTENT_EXTRA, false);
	    
	    userNameV = (EditText)findViewById(R.id.UserName);
	    passwordV = (EditText)findViewById(R.id.Password);
	    
	
		// Starts hidden; doSecret makes it visible after enough taps.
		makeVisible(R.id.tableRow3, false);
		
		
String deviceNameStr = ZenvodorApp.getResourceString(R.string.DEFAULT_DEVICE_NAME);
	
		deviceNameStr = Utils.insertString(deviceNameStr, PhoneInfo.getPhoneModel());
	  userNameV.setText("");
	  passwordV.setText("");	
      Button registerBut = (Button)findViewById(R.id.Register);
      Button cancelBut = (Button)findViewById(R.id.Cancel);
      registerBut.setOnClickListener(new View.OnClickListener()
      {
    	
          public void onClick(View arg0) 
          {
      		  // RESULT_OK is set as soon as the request is handed to the engine; nothing here
      		  // waits for or checks the registration outcome.
      		  doRegister();
      		  RegisterDevice.this.setResult(RESULT_OK);
  			
      		
      		  RegisterDevice.this.finish();
          }
      });
      
      cancelBut.setOnClickListener(new View.OnClickListener()
      {
          public void onClick(View arg0) 
          {
             // The result is set first because doClose finishes the activity.
             RegisterDevice.this.setResult(RESULT_CANCELED);
             doClose();
          }
      });
      
      View V = findViewById(R.id.imageView1);
      V.setOnClickListener(new View.OnClickListener()
      {
          public void onClick(View v)
          {
        	  doSecret();
          }
      });
      
	}
    
	// tapping the image repeatedly reveals the server row
	private void doSecret()
	{
		secretCount++;
		
		// Worked example: taps 1 to 8 do nothing, taps 9 to 11 only show the count, and from tap
		// 12 on each tap shows the count and makes the row visible.
		if(secretCount > 8)
		{
			ErrorDialog.showMessage(secretCount + "");
			
			if(secretCount >= 12)
			{
				makeVisible(R.id.tableRow3, true);
			}
		}
	}
    
    
    /**
     * Wraps showConfigUI in runOnUiThread so it can be called from a thread other than the UI
     * thread.
     */
    private void showConfig()
    {
    	this.runOnUiThread(new Runnable()
    	{
			public void run()
			{
				showConfigUI();
			}
		});
	}
    
    
    
	private void showConfigUI()
	{
		Intent I = new Intent(this, TabConfigScreen.class);

		startActivity(I);
	}
	
	private void showProvision()
	{
		Intent I = new Intent(this, ProvisionActivity.class);
		// Started from ZenvodorActivity.us, so request code 100 reports back there and not to this
		// activity, which finishes right away.
		ZenvodorActivity.us.startActivityForResult(I, 100);
	}
    
    private void doRegister()
    {
      	String userNameStr = userNameV.getText().toString();
      	String passwordStr = passwordV.getText().toString();
      	String server = "";
      	// The server field may be missing from the layout, hence the null check; an empty field,
      	// such as the hidden row left untouched, falls through to getServer.
      	EditText serverView = (EditText)findViewById(R.id.Server);
      	if(serverView != null)
      	{
      		server = serverView.getText().toString();
      	}
      	
      	if(server.length() == 0)
      	{
      		server = getServer(); 
      	}
   
		Logger.LogMessage(1, "Using " + server);
		
      	PeerEngine engine = ZenvodorApp.getEngine();
      	engine.startDeviceRegistration(userNameStr, passwordStr, "", server);  	
    }
    
    /**
     * Static so it can be used without an instance; a config value takes precedence, and only null
     * selects the built-in default, so an empty config value is returned as is.
     */
    public static String getServer()
    {
    	String server = ZenvodorApp.getUIConfig().getValue("DEFAULT_SERVER");
    	
    	if(server == null)
    	{
    		server = DEFAULT_SERVER;
    	}
    	
    	return server;
    }
    
    private void doClose()
    {
    	if(fromProv)
		{
			showProvision();
		}
		else
		{
  	      	showConfigUI();
		}
  	
      	finish();
    }
    
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		boolean handled = false;

		// Only the ACTION_DOWN of Back is consumed here; every other key or action goes to the
		// superclass.
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		{
			handled = true;

			switch (keyCode)
			{
				case KeyEvent.KEYCODE_BACK:
				{
					doClose();
					return true;	
				}

				default:
					handled = false;
			}
		}

		if (!handled)
			return super.onKeyDown(keyCode, event);
		else
			return true;
	}
    
	private void makeVisible(int resourceId, boolean value)
	{
		View V = findViewById(resourceId);
		if(V != null)
		{
			V.setVisibility(value ? View.VISIBLE : View.GONE);
		}
	}
}
