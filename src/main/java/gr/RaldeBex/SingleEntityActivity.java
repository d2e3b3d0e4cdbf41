/*
 * Shows one entity under a title bar. The entity comes from a SingleEntityParcelable intent extra,
 * which builds the SingleEntity for the SingleEntityScreen, and its type number picks the title
 * and button captions. Pause and resume are forwarded to the entity, and the options menu opens
 * system settings.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.widget.LinearLayout;

public class SingleEntityActivity extends MyActivity implements TitleBarAndTwoButtons.TitleListener {
	
	SingleEntityScreen seScreen;
	TitleBarAndTwoButtons title;
    private static final int MENU_SYSTEM = Menu.FIRST;
	
	/** Called when the activity is first created. */
    @Override
	public void onCreate(Bundle savedInstanceState) {
    	// Android requires window features to be requested before any content is set, so this
    	// comes first.
    	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
    	 
        super.onCreate(savedInstanceState);
        
        // Small screens are locked to portrait.
        if(ZenvodorApp.getScreenDefinedSize() == Configuration.SCREENLAYOUT_SIZE_SMALL)
   		 	setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        LinearLayout l=new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        
        // A non-zero BACK_BUTTON selects the constructor taking that value; otherwise the one
        // taking the contacts icon text and a 0 is used.
        if (ZenvodorApp.BACK_BUTTON != 0)
        	title=new TitleBarAndTwoButtons(this,"",ZenvodorApp.BACK_BUTTON,this,false);
        else
        	title=new TitleBarAndTwoButtons(this,"",R.string.PLANET_ICON_CONTACTS,0,this,false);
		seScreen= new SingleEntityScreen(this);
		
		l.addView(title);
		l.addView(seScreen);
		setContentView(l);
        Intent intent = getIntent();
        // The intent must carry this extra, since its result is used without a null check.
        SingleEntityParcelable type=(SingleEntityParcelable)intent.getParcelableExtra("com.Zenvodor.ENTITY_TYPE");
        SingleEntity s=type.getEntity(seScreen);
        // The entity is set here before onPause and onResume call getEntity on the screen.
        seScreen.setEntity(s);
        // type 3: community, type 1: device, anything else: contact
        if (type.type()==3){
        	title.setText(R.string.COMMUNITY_VIEW);
        	title.setButtonText(R.string.BACK);
        }
        else if (type.type()==1){
        	title.setText(R.string.DEVICE_VIEW);
        	title.setButtonText(R.string.PLANET_ICON_DEVICES);
        }
        else{
        	title.setText(R.string.CONTACT_VIEW);
        	title.setButtonText(R.string.PLANET_ICON_CONTACTS);
        }
    }
    
    @Override
	protected void onPause() {
        super.onPause();
		seScreen.getEntity().pause();
    }
    
    @Override
	protected void onResume() {
        super.onResume();
		// Removes any progress dialog still showing when the screen comes back.
		MyProgressDialog.remove();
		seScreen.getEntity().resume();
		title.doRefresh();
    }

    @Override
	public boolean onCreateOptionsMenu(Menu menu) {
    	super.onCreateOptionsMenu(menu);
        menu.add(0, MENU_SYSTEM, 0, R.string.SYSTEM_SETTINGS);
        return true;
    }
    
    @Override
	public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = false;
        // The superclass result is ignored; only MENU_SYSTEM is reported as handled.
        super.onOptionsItemSelected(item);
        switch (item.getItemId()){
    	case MENU_SYSTEM:
    		ZenvodorScreen.doConfig(this,2);
    		result = true;
    		break;
    	}
        
        return result;
    }
	
	public void pressedButton(int b){
		// button 1 is the back button
		if (b==1){
			finish();
		}
	}

}
