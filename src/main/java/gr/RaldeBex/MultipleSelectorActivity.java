/*
 * Hosts a contact picker that either starts a chat with the ticked contacts or sends community
 * invitations, chosen by the list type in the launching intent. onCreate sets or clears each
 * contact's selected flag and builds a vertical layout of a title bar, a MultipleSelectorScreen
 * and, in chat mode, a bottom button tab. It then registers that screen with the engine for one or
 * two event types. onPause removes those listeners and onResume adds them again, so eventType and
 * eventType2 must not change after onCreate. Menu items, the title button and the tab button all
 * end in the screen's startChat or sendInvites.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class MultipleSelectorActivity extends MyActivity implements TitleBarAndButton.TitleListener, View.OnClickListener {
	
	/**
	 * List type taken from the launching intent; it picks the layout built in onCreate and which
	 * menu items and buttons do anything.
	 */
	int listType;
	/**
	 * MENU_START is added to the options menu and MENU_START2 to the context menu, and both lead
	 * to startChat.
	 */
	private static final int MENU_TOGGLE = Menu.FIRST;
	private static final int MENU_START = Menu.FIRST+1;
    private static final int MENU_START2 = Menu.FIRST+2;
	MultipleSelectorScreen multiScreen;
	public static final String INTENT_COMM_UUID = "com.multiSelector.comm_uuid";
	public static final String INTENT_COMM_NAME = "com.multiSelector.comm_name";
	
	/**
	 * Engine event types the screen listens for; eventType2 stays -1 when no second listener is
	 * needed, and onPause and onResume both test for that value.
	 */
	byte eventType;
	byte eventType2;
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		Intent launchingIntent = this.getIntent();
        listType = launchingIntent.getIntExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.DEVICE_LIST_VIEW);
        getWindow().getDecorView().setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
        
        // Set before the branches so that onPause and onResume skip the second listener unless the
        // community branch sets one.
        eventType2 = -1;
        if (listType == ListViewScreen.CONTACT_LIST_VIEW)
        {
        	eventType = 3;
        	byte selectedPID[] = launchingIntent.getByteArrayExtra("com.multiSelector.contact");
        	
        	Vector contactList = ZenvodorApp.getEngine().contactList();
        	// With a preselected id, only the contacts whose id matches end up selected and all
        	// the others are cleared; without one, every contact is cleared. The screen reads
        	// these flags when it wraps the list, so they decide what starts ticked.
        	if (selectedPID != null)
        	{
        		Logger.LogMessage(1, "Looking for contact "+UtilsHex.toHexString(selectedPID));
        		for (int i = 0; i<contactList.size(); i++)
        		{
        			ZenvodorListObject contact = (ZenvodorListObject) contactList.elementAt(i);
        			if (Utils.compareUUID(contact.zenvodorId(), selectedPID))
        			{
        				Logger.LogMessage(1, "Selected "+UtilsHex.toHexString(contact.zenvodorId()));
        				contact.setSelected(true);
        			}
        			else
        				contact.setSelected(false);
        		}
        	}
        	else
        	{
                for (int i = 0; i<contactList.size(); i++)
                {
                	ZenvodorListObject contact = (ZenvodorListObject) contactList.elementAt(i);
    				contact.setSelected(false);
                }
        	}
            LinearLayout topLayout = new LinearLayout(this);
            topLayout.setOrientation(LinearLayout.VERTICAL);
            TitleBarAndButton titleLayout = new TitleBarAndButton(this, ZenvodorApp.getResourceString(R.string.SELECT_CHAT_CONTACTS), 0, this);
            topLayout.addView(titleLayout);
            multiScreen = new MultipleSelectorScreen(this, contactList, "", null);
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            // Weight 1 gives the selector the height left over between the title bar and the
            // button tab, which keeps the tab at the bottom.
            params.weight = 1;
            topLayout.addView(multiScreen, params);
            RelativeLayout layout = (RelativeLayout) ZenvodorApp.getViewFromResource(R.layout.button_tab, null);
            topLayout.addView(layout);

    		this.setContentView(topLayout);
    		// The tab's button1 goes to onClick, which starts the chat.
    		View button = layout.findViewById(R.id.button1);
    		button.setOnClickListener(this);
            // From here on, engine events of eventType reach the screen's eventOcurred, which
            // replaces the whole list with the Vector it receives.
            ZenvodorApp.getEngine().addEventListener(eventType, multiScreen);
        }
		else
			if ((listType == ListViewScreen.CREATE_COMMUNITY_LIST_VIEW) || (listType == ListViewScreen.COMMUNITY_INVITE_LIST_VIEW))
			{
	        	eventType = 3;
	        	// 94 carries the invitation result handled in the screen's eventOcurred, so this
	        	// mode listens for it as well as for list updates.
	        	eventType2 = 94;
	        	String commName = launchingIntent.getStringExtra(INTENT_COMM_NAME);
	        	byte[] commUUID = launchingIntent.getByteArrayExtra(INTENT_COMM_UUID);
	        	Vector contactList = ZenvodorApp.getEngine().contactList();
        		// Invitations start with no contact ticked.
        		for (int i = 0; i<contactList.size(); i++)
        		{
        			ZenvodorListObject contact = (ZenvodorListObject) contactList.elementAt(i);
        			contact.setSelected(false);
        		}
	            LinearLayout topLayout = new LinearLayout(this);
	            topLayout.setOrientation(LinearLayout.VERTICAL);
	            TitleBarAndButton titleLayout = new TitleBarAndButton(this, ZenvodorApp.getResourceString(R.string.INVITE_FRIENDS), R.string.SEND_INVITE, this);
	            topLayout.addView(titleLayout);
	            // The screen keeps the community name and UUID for the invite text and the send
	            // call; getStringExtra and getByteArrayExtra return null when the intent lacks
	            // them.
	            multiScreen = new MultipleSelectorScreen(this, contactList, commName, commUUID);
	            topLayout.addView(multiScreen);
	    		this.setContentView(topLayout);
	            ZenvodorApp.getEngine().addEventListener(eventType, multiScreen);
	            if (eventType2 != -1)
	            	ZenvodorApp.getEngine().addEventListener(eventType2, multiScreen);				
			}
			else if (listType == ListViewScreen.SHARE_FOLDER_CONTACT_LIST_VIEW)
			{
				eventType = 107;
				
			}
	}
	
	@Override public void onPause()
	{
		// Listeners are removed by type before the superclass pause, matching the registrations
		// made again in onResume.
		ZenvodorApp.getEngine().clearEventListener(eventType);
		if (eventType2 != -1)
			ZenvodorApp.getEngine().clearEventListener(eventType2);
    	super.onPause();
	}
	
	@Override public void onResume()
	{
		ZenvodorApp.getEngine().addEventListener(eventType, multiScreen);
		if (eventType2 != -1)
			ZenvodorApp.getEngine().addEventListener(eventType2, multiScreen);
		super.onResume();
	}
	
	/**
	 * Hands a new contact list straight to the screen, which wraps every entry again.
	 */
	public void setList(Vector newList)
	{
		multiScreen.setList(newList);
	}
	
	@Override public boolean onCreateOptionsMenu(Menu menu)
    {
    	super.onCreateOptionsMenu(menu);
    	menu.add(0, MENU_TOGGLE, 0, R.string.MENU_TOGGLE_VIEW);
    	// The toggle item is always added, but Start Chat only appears in chat mode.
    	if (listType == ListViewScreen.CONTACT_LIST_VIEW)
        	menu.add(0, MENU_START, 0, R.string.START_CHAT);
    	return true;
    } 

	@Override public boolean onOptionsItemSelected(MenuItem item)
    {
    	boolean retVal = true;
    	// The superclass result is ignored; only the two ids below count as handled.
    	super.onOptionsItemSelected(item);
        switch(item.getItemId())
        {
            case MENU_TOGGLE:
            	multiScreen.toggleView();
                break;
            case MENU_START:
            	multiScreen.startChat();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    } 

	
	@Override public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo)
    {
        // The position of the pressed item is only logged, because the chat uses every ticked
        // contact rather than the item that was pressed.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
        Logger.LogMessage(1, "View " + info.position + " caused context menu");
        menu.setHeaderTitle(R.string.CONTEXT_MENU);
        if (listType == ListViewScreen.CONTACT_LIST_VIEW)
        	menu.add(0, MENU_START2, 0, R.string.START_CHAT);
    }
    
    @Override public boolean onContextItemSelected(MenuItem item)
    {
    	boolean retVal = true;
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
        int itemId = item.getItemId();
        Logger.LogMessage(1, "Doing "+itemId+" for " + info.position);
        switch(itemId)
        {
            // Starts a chat with all ticked contacts, not just the long-pressed one.
            case MENU_START2:
            	multiScreen.startChat();
                break;
            default:
                retVal = false;
                break;
        }
        return retVal;
    }

	/**
	 * Title bar callback; when editText is true nothing happens, otherwise the action depends on
	 * the list type: a chat in chat mode, invitations in either community mode.
	 */
	@Override public void pressed(boolean editText)
	{
		if (!editText)
		{
	    	if (listType == ListViewScreen.CONTACT_LIST_VIEW)
	        	multiScreen.startChat();
	    	else
	    		if ((listType == ListViewScreen.CREATE_COMMUNITY_LIST_VIEW) || (listType == ListViewScreen.COMMUNITY_INVITE_LIST_VIEW))
	    			multiScreen.sendInvites();
		}
	}

	/**
	 * Only the tab's button1 is handled, and only in chat mode.
	 */
	@Override public void onClick(View v) {
		if (v.getId() == R.id.button1)
		{
	    	if (listType == ListViewScreen.CONTACT_LIST_VIEW)
	        	multiScreen.startChat();
		}
	}
}
