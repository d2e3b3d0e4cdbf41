/*
 * Shows a media library list for one device and service, built by MediaLibraryListViewLayout from
 * a byte array passed in the intent. While the screen is visible, the layout is registered with
 * the engine as an internal listener for the service. onStart and onResume add it, onPause and
 * onStop remove it, and pause and resume are passed on to the layout.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.MyListViewActivity;

public class MediaLibraryListActivity extends MyListViewActivity {

	public static final String INTENT_TYPE = "com.Zenvodor.array";

    private final static int SELECT_IMAGE = 1;

    private static final int MENU_CLOSE    = Menu.FIRST;  

    private static final int MENU_SYSTEM    = Menu.FIRST + 1;  

    private MediaLibraryListViewLayout mediaListView;

    private long serviceId = 0;

	@Override
	public void onCreate(Bundle icicle) {
	    super.onCreate(icicle);
	    Intent i = getIntent();
	    // Long extras that are missing read as 0; the array extra is handed to the layout
	    // unchanged.
	    byte [] array = i.getByteArrayExtra(MediaLibraryListActivity.INTENT_TYPE);
	    long dev = i.getLongExtra("com.Zenvodor.device", 0);

	    // Kept in a field because every lifecycle call registers or removes the listener under
	    // this id.
	    serviceId = i.getLongExtra("com.Zenvodor.service", 0);
	    long item = i.getLongExtra("com.Zenvodor.live", 0);

	    mediaListView = new MediaLibraryListViewLayout(this, array, dev, serviceId, item);
        setContentView(mediaListView);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	menu.add(Menu.NONE, MENU_CLOSE, Menu.NONE, R.string.CLOSE);
	return true;
    }  
    
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
    	// Only the close item is handled; any other id returns false.
    	switch(item.getItemId()) {
        case MENU_CLOSE: {
        	finish();
            return true;
        }
        }

    	return false;
    }
    
    public void selectItem(View v, int position) {
		mediaListView.selectAction(position);
	}


    public void onStop(){
	super.onStop();
	ZenvodorApp.getEngine().removeServiceListener(serviceId, mediaListView);
	Logger.LogMessage(1, "Stop called");
    }

    public void onStart(){
	super.onStart();
	ZenvodorApp.getEngine().addInternalServiceListener(serviceId, mediaListView);
    }

    public void onPause(){
	super.onPause();
	ZenvodorApp.getEngine().removeServiceListener(serviceId, mediaListView);
	mediaListView.pause();
    }

    public void onResume(){
	super.onResume();
	ZenvodorApp.getEngine().addInternalServiceListener(serviceId, mediaListView);
	mediaListView.resume();
    }

    /**
     * The list layout gets each key first, and only keys it does not consume reach the default
     * handling.
     */
    public boolean onKeyDown(int keycode, KeyEvent ke){
	boolean ret = mediaListView.onKeyDown(keycode, ke);
	if (ret)
	    return true;
	else
	    return super.onKeyDown(keycode, ke);
    }
}
