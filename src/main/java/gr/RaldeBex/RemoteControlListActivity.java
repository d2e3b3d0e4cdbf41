/*
 * Lists the remote-control services of one device and lets the user open one. On create it shows a
 * progress dialog, registers itself with the engine for event type 28 and requests the list for
 * the device id taken from the intent. When that event arrives, the LiveBoardInfo array is stored,
 * the list is rebuilt on the UI thread and the dialog is removed. Selecting an entry whose
 * serviceId equals IPOD_MEDIA_SERVICE opens IPodMediaActivity with its ids. The listener is
 * removed in onPause and added again in onResume, which also closes the screen if the device is no
 * longer connected.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;

import com.Zenvodor.LiveBoardInfo;
import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class RemoteControlListActivity extends MyListViewActivity implements EventListener
{
	private ListViewLayout listView;
	/**
	 * Event type used to add and clear this listener and to filter incoming events.
	 */
	private static final byte OUR_EVENT = 28;
	private static final long IPOD_MEDIA_SERVICE = 0x4e20;
    LiveBoardInfo[] liveBoard;
    /**
     * Stays 0 when the intent carries no device extra.
     */
    long deviceId;
	
    public void onCreate(Bundle savedInstanceState)
	{
        	super.onCreate(savedInstanceState);
        	listView = new ListViewLayout(this);
        	
        	setContentView(listView);
        	Intent I = this.getIntent();
        	deviceId = I.getLongExtra("com.Zenvodor.device", 0);
            MyProgressDialog.show(this, R.string.GETTING_SERVICES);
        	// The listener is registered before the request is sent, so it is in place when the
        	// reply event comes.
        	ZenvodorApp.getEngine().addEventListener(OUR_EVENT, this);
           	ZenvodorApp.getEngine().sendGetRemoteControlList(deviceId);
	}
    
    public class RemoteListItem extends ListViewObject
    {
      String text;
      
      RemoteListItem(String t)
      {
        text = t;
      }
      
      public String toString()
      {
        return(text);
      }
      
      /**
       * Builds a fresh view for a row; fillInView reuses one and casts it, so any view passed
       * there must be a RemoteListTextView.
       */
      public View convertToView(Context context, int index)
      {
    	
    	RemoteListTextView TV = new RemoteListTextView(context, toString());
    	
    	return(TV);
      }
      
      public void fillInView(View V, int marker)
      {
       	RemoteListTextView TV = (RemoteListTextView)V;
        
       	TV.setText(toString());
      }
    }
    
    public class RemoteListTextView extends MyTextView
    {
      RemoteListTextView(Context context, String text)
      {
        super(context,text);
        
      }
    }
	
    	public void selectItem(View view, int position)
    	{
      		// Guards against taps before any data has arrived, when liveBoard is null, and against
      		// positions outside the current array.
      		if(position >= 0 && liveBoard != null && position < liveBoard.length)
    		{
    			Logger.LogMessage(1, "Selected " + liveBoard[position].toString() );
    			LiveBoardInfo LBI = liveBoard[position];
    			
    			// Only this service id opens a screen; other entries are just logged.
    			if(LBI.serviceId == IPOD_MEDIA_SERVICE)
    			{
    				Intent I = new Intent(this, IPodMediaActivity.class);
    				I.putExtra("com.Zenvodor.device", LBI.deviceId);
    				I.putExtra("com.Zenvodor.service", LBI.serviceId);
    				I.putExtra("com.Zenvodor.live", LBI.liveboardId);
    				I.putExtra("com.Zenvodor.player", liveBoard[position].toString());
    	        	
    				this.startActivity(I);
    			}
    		}
            
            
    	}
        
    	/**
    	 * The payload for this type must be a LiveBoardInfo array; view changes are posted to the
    	 * UI thread through doUpdateOnUI.
    	 */
    	public void eventOcurred(byte type, Object object)
    	{
    		if(type == OUR_EVENT)
    		{
                liveBoard = (LiveBoardInfo[])object;
                doUpdateOnUI();
                // Runs right after the update is posted, not after it has finished.
                MyProgressDialog.remove();
    		}
    	}
    	
	public void doUpdateOnUI()
	{ 
		this.runOnUiThread(new Runnable()
		{ 
			public void run()
			{ 
				doUpdate(); 
			} 
		});
		
	}
	
	/**
	 * One bitmap is loaded and shared by every row, and each row's label is the entry's toString;
	 * with no data yet, the current list is left unchanged.
	 */
	public void doUpdate()
	{
		if(liveBoard != null)
		{
		Vector list = new Vector();
                Bitmap BM = BitmapLoader.getBitmapFromResource(R.raw.remote_control_50px);
		
		for(int i = 0; i < liveBoard.length; i++)
		{
			list.addElement(new TextWithIconListViewObject(liveBoard[i].toString(), BM, -1, ZenvodorApp.NOTE_ARROW, true));	
		}

        listView.setList(list);
		}
	}

	protected void onPause()
	{
		super.onPause();

                // Clearing the listener keeps events from reaching a paused screen; any progress
                // dialog still showing is closed too.
                ZenvodorApp.getEngine().clearEventListener(OUR_EVENT);
                MyProgressDialog.remove();
	}
	
	protected void onResume()
	{
		super.onResume();
               
               ZenvodorApp.getEngine().addEventListener(OUR_EVENT, this);
               // A result of -1 is taken to mean the device is gone, and the screen closes.
               if(ZenvodorApp.getEngine().isDeviceConnected(deviceId) == -1)
                       finish();
	}	
}
