/*
 * Base expandable-list screen that registers itself as MyActivity.currentActivity and tracks one
 * attached dialog, dismissing it when the screen pauses.
 */
package gr.RaldeBex.Media;

import android.app.Dialog;
import android.app.ExpandableListActivity;
import android.os.Bundle;

import gr.RaldeBex.MyActivity;

public abstract class MyExpandableListActivity extends ExpandableListActivity implements DialogAttacher, gr.RaldeBex.DialogAttacher {

	Dialog attachedDialog;
	
	public MyExpandableListActivity() {
		// Set in the constructor and again in onRestart, so the field points at this screen both
		// when it is first made and when it returns from being stopped.
		MyActivity.currentActivity = this;
		attachedDialog = null;
	}
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        
    }
 
    @Override
    protected void onRestart() {
    	MyActivity.currentActivity = this;
    	super.onRestart();
    }
    
    @Override
    protected void onResume() {
    	super.onResume();
    }
    
    @Override
    protected void onPause() {
    	super.onPause();
    	// Only the most recently attached dialog is tracked; attachDialog replaces the reference
    	// without dismissing the previous one.
    	if(attachedDialog != null) {
    		attachedDialog.dismiss();
    		// Clearing the field prevents a second dismiss on the next pause.
    		attachedDialog = null;
    	}
    }
    
    public void attachDialog(Dialog d) {
    	attachedDialog = d;
    }
}
