/*
 * Shows people found on the local Wi-Fi network in two lists: those who are already contacts
 * (ourList) and unknown ones (planetList). When the layout holds the settings checkboxes, the
 * screen also runs its own unicast scan. beginScan works out the subnet range from DHCP data and
 * starts LANRover, and each AnimTimer callback to animTimeout then probes one address. Discoveries
 * arrive through receive() and are also replayed from LANRover.getDiscovered() in onCreate and
 * onResume. handleUserDiscovery adds each user or refreshes an existing entry, and setList
 * rebuilds the adapters on the UI thread. Engine events 3, 27 and 66 move entries between the
 * lists, fill in the personal fields and switch scanning; the listeners are registered in onCreate
 * and onResume and removed in onStop.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.DhcpInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.PersonalInfo;
import com.Zenvodor.Utils;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Vector;

public class LANRoverActivity extends MyActivity implements  AdapterView.OnItemClickListener, 
																												CompoundButton.OnCheckedChangeListener, LANRover.LANRoverReceiver, Animator,
																												EventListener, View.OnClickListener, MyDialogs.QuestionDialogListener, TitleBarAndTwoButtons.TitleListener
{
	/**
	 * ourContacts stays null when known contacts are hidden; setList skips a null list, but
	 * ourList still collects entries.
	 */
	ListView ourContacts, planetContacts;
	/**
	 * True only when the layout contains the discoverable checkbox. It decides whether this screen
	 * scans by itself, listens for event 27 and stops sending in onStop.
	 */
	boolean settingsHere;
	/**
	 * Addresses are ints in the same byte order as DhcpInfo. A value of -1 means no sweep is in
	 * progress.
	 */
	int startAddress, endAddress, ourAddress;
	DatagramSocket sock;
	/**
	 * Number of timer callbacks to skip before the next probe. It is set to 100 after each full
	 * sweep.
	 */
	int waitCounter;
	/**
	 * Non-null only while a sweep is active. animTimeout does nothing once stopSend has cleared
	 * it.
	 */
	private AnimTimer sendTimer;
	private static final long SEND_TIMEOUT = 50;
	Vector<LanRoverKnown> ourList;
	Vector<LanRoverUnknown> planetList;
	
	
	/**
	 * Prepares a list for display and routes its row taps to onItemClick.
	 */
	ListView initList(int id)
	{
		ListView list = (ListView)findViewById(id);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
		list.setOnItemClickListener(this);
		return list;
	}
	
	@Override public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		TitleBarAndTwoButtons s;
		int back = ZenvodorApp.BACK_BUTTON;
		// A nonzero BACK_BUTTON is passed in place of the BACK string resource, with a different
		// flag.
		if (back != 0)
			s = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.PEOPLE_NEARBY), back, 0, this, false, true, false);
		else
			s = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.PEOPLE_NEARBY), R.string.BACK, 0, this, false, false, false);
		
		LinearLayout master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(s);
		
		View main = getViewFromResource(R.layout.lanrover, null);
		master.addView(main);
		
		setContentView(master);
		getIntent();
			
		getWindow().getDecorView().setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		
		// The known list and its heading are removed from the layout, and ourContacts is set to
		// null so that no adapter is ever built for it.
		if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_LANROVER_HIDE_KNOWN))
		{
			ourContacts = null;
			setGone(R.id.listView1);
			setGone(R.id.textView4);
		}
		else
			ourContacts = initList(R.id.listView1);
		planetContacts = initList(R.id.listView2);
		ourList = new Vector<LanRoverKnown>();
		planetList = new Vector<LanRoverUnknown>();
		
		// The presence of this checkbox selects settings mode; in the other branch the screen only
		// displays what LANRover reports.
		beDiscoverable2 = (CheckBox)findViewById(R.id.bediscoverable);
		if (beDiscoverable2 != null)
		{
			settingsHere = true;
			beDiscoverable2.setOnCheckedChangeListener(this);
			scan2 = (CheckBox)findViewById(R.id.scan);
			scan2.setOnCheckedChangeListener(this);
			startAddress = endAddress = ourAddress = -1;
			
			saveb = setupButton(R.id.save);
			resetb = setupButton(R.id.reset);
			
			// Saved presence values are written into the fields with force=true, so they replace
			// whatever the layout held.
			String name = TabConfigScreen.getPrefString("PREF_PRES_NAME", null);
			String email = TabConfigScreen.getPrefString("PREF_PRES_EMAIL", null);
			String mood = TabConfigScreen.getPrefString("PREF_PRES_MOOD", null);
			
			setEditString(R.id.name, name, true);
			setEditString(R.id.email, email, true);
			setEditString(R.id.mood, mood, true);
			
			// personal info event
			ZenvodorApp.getEngine().addEventListener((byte)27, this);
			// The reply comes back as event 27. populatePersonalUI fills only empty fields, so
			// saved preferences take priority over the server data.
			ZenvodorApp.getEngine().sendGetPersonalInfo();
			
			getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
			
			// Bit 1 holds the discoverable setting and bit 2 holds the scan setting. With a saved
			// value of 3, both boxes are ticked and both actions run.
			int flags = TabConfigScreen.getPrefInt("PREF_PRES_LAGS", 0);
			setFlag(flags, 1, beDiscoverable2);
			setFlag(flags, 2, scan2);
		}
		else
		{
			settingsHere = false;
			// In display-only mode, without Wi-Fi the dialog opens with qmode QUESTION_NOTHING, so
			// selectedAnswer ignores the answer.
			LANRover.setListener(this);
			if (ZenvodorApp.getEngine().getWifiManager() == null)
			{
				qmode = QUESTION_NOTHING;
				MyDialogs.showQuestionDialog(R.string.NEED_WIFI, 
						R.string.OK, this);
			}
		}
	
		// contact list event and online status event
		ZenvodorApp.getEngine().addEventListener((byte)3, this);
		ZenvodorApp.getEngine().addEventListener((byte)66, this);
		// Replays users found before this screen opened. It locks the shared vector while
		// iterating, passes refreshList=false, and then redraws each list once below.
		Vector<LANRover.DiscoveredUser> far = LANRover.getDiscovered();
		if (far != null)
		{
			synchronized (far)
			{
				for (int k=0;k<far.size();k++)
					handleUserDiscovery(far.elementAt(k), false);
			}
		}
		setList(ourContacts, ourList);
		setList(planetContacts, planetList);
	}
	
	/**
	 * Calls setCheckState directly as well as setChecked, because the checkbox listener fires only
	 * when the state actually changes. For example, flags=2 and flag=2 tick the scan box and start
	 * a scan.
	 */
	private void setFlag(int flags, int flag, CheckBox box)
	{
		boolean state = ((flags & flag) != 0);
		box.setChecked(state);
		setCheckState(box, state);
	}
	
	private Button setupButton(int id)
	{
		Button b = (Button)findViewById(id);
		if (b != null)
			b.setOnClickListener(this);
		return b;
	}
	
	
	/**
	 * Reset fills the name and email from the last PersonalInfo (first name and first email),
	 * blanks the mood, unticks both boxes and saves. Unticking fires onCheckedChanged, which stops
	 * the scan if it was running.
	 */
	public void onClick(View v)
	{
		if (v == resetb)
		{
			String name = ""; String email=""; String mood = "";
			Logger.LogMessage(1, "Reset");
			if (info != null)
			{
				name = info.firstName;
				if ((info.emails != null) && (info.emails.length != 0))
					email = info.emails[0].emailAddress;
			}
			setEditString(R.id.name, name, true);
			setEditString(R.id.email, email, true);
			setEditString(R.id.mood, mood, true);
			scan2.setChecked(false);
			beDiscoverable2.setChecked(false);
			saveAll();
		}
		else if (v == saveb)
			saveAll();
	}
	
	private void saveAll()
	{
		savePref("PREF_PRES_NAME", R.id.name);
		savePref("PREF_PRES_EMAIL", R.id.email);
		savePref("PREF_PRES_MOOD", R.id.mood);
		
		// Rebuilds the bit mask read in onCreate. For example, discoverable ticked and scan
		// unticked gives 1.
		int flag = getCheckState(beDiscoverable2, 1) | getCheckState(scan2, 2);
		TabConfigScreen.putPrefInt("PREF_PRES_LAGS", flag);
	}
	
	private int getCheckState(CheckBox box, int mask)
	{
		// A missing checkbox counts as unticked.
		return (box != null) && box.isChecked() ? mask : 0;
	}
	
	private void savePref(String pref, int id)
	{
		String val = getEditString(id);
		TabConfigScreen.putPrefString(pref, val);
	}
		
	/**
	 * Records which dialog is open so that selectedAnswer knows how to treat the reply.
	 */
	private int qmode = QUESTION_NOTHING;
	private static final int QUESTION_NOTHING = 0;
	private static final int QUESTION_INVITE = 1;
	/**
	 * Row of planetList chosen for an invite. selectedAnswer checks it against the list size
	 * again, because the list may shrink while the dialog is open.
	 */
	int savedIndex;
	
	/**
	 * Tapping an unknown person asks whether to invite them. Tapping a known contact opens
	 * SingleEntityActivity, but only if the engine still holds that UUID.
	 */
	public void onItemClick(AdapterView<?> a, View v, int item, long id)
	{
		if (a == planetContacts)
		{
			if (item < planetList.size())
			{
				String str = ZenvodorApp.insertString(R.string.INVITE_CONTACT, planetList.elementAt(item).text1);
				savedIndex = item;
				qmode = QUESTION_INVITE;
				MyDialogs.showQuestionDialog(str, 
						R.string.INVITE, 
						R.string.Cancel, this);
			}
			else
				Logger.LogMessage(1, "Planet "+item+" selected size is "+planetList.size());
		}
		else if (a == ourContacts)
		{
			if (item < ourList.size())
			{
				LanRoverKnown obj = ourList.elementAt(item);
				
				ZenvodorListObject aZenvodor = ZenvodorApp.getEngine().getZenvodor(obj.getUUID());
				if (aZenvodor != null)
	  		{
	  			ZenvodorIDParcelable p = new ZenvodorIDParcelable(obj.getUUID());
	  			Context c = MyActivity.currentActivity;
	  			Intent i = new Intent(c, SingleEntityActivity.class);
	  			i.putExtra("com.Zenvodor.ENTITY_TYPE", p); 
	  			c.startActivity(i);
				}
			}
			else
				Logger.LogMessage(1, "Ourlist "+item+" selected size is "+ourList.size());
		}
	}

	/**
	 * Copies the Vector into a new ArrayList, so the adapter does not share the live Vector. It
	 * builds a new adapter on every call and posts the swap to currentActivity's UI thread, so
	 * callers need not run on that thread.
	 */
	public void setList(ListView list, Vector v)
	{
		if (list == null)
			return;
		final ArrayList<ListViewObject> alist = new ArrayList<ListViewObject>();
		for (int i=0;i<v.size();i++)
			alist.add((ListViewObject)v.elementAt(i));
		ListViewArrayAdapter aa = new ListViewArrayAdapter(this, 
				android.R.layout.simple_list_item_1, alist);
		final ListViewArrayAdapter fai = aa;
		final ListView fli = list;
		Runnable r = new Runnable()
		{
			public void run()
			{
				Logger.LogMessage(1, "Invalidating list");
				fli.setAdapter(fai);
				fli.postInvalidate();
			}
		};
		MyActivity.currentActivity.runOnUiThread(r);
	}

	public void onCheckedChanged(CompoundButton button, boolean state)
	{
		setCheckState(button, state);
	}
	
	/**
	 * Shared by the checkbox listener and setFlag. Turning scan on starts a sweep and turning it
	 * off stops it and empties both lists. If LANRover.setDiscoverable returns false while
	 * discoverable is being turned on, the engine is asked to start LANRover.
	 */
	private void setCheckState(CompoundButton button, boolean state)
	{
		if (button == scan2)
		{
			Logger.LogMessage(1, "Scan changed to "+state);
			if (state)
				beginScan();
			else
				stopSendAndClear();
		}
		else if (button == beDiscoverable2)
		{
			Logger.LogMessage(1, "Setting discoverable to "+state);
			if ((LANRover.setDiscoverable(state) == false) && state)
				ZenvodorApp.getEngine().startLANRover(state, false);
		}
	}
	
	private void setupScreen(boolean discoverable)
	{
		setVisibility(R.id.tableLayout1, discoverable);
		setVisibility(R.id.listView1, discoverable);
		setVisibility(R.id.listView2, discoverable);
		setVisibility(R.id.textView4, discoverable);
		setVisibility(R.id.textView5, discoverable);
	}
	
	private void setVisibility(int id, boolean state)
	{
		View v = findViewById(id);
		if (v != null)
			v.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
	}
	
	private void setGone(int id)
	{
		View v = findViewById(id);
		if (v != null)
			v.setVisibility(View.GONE);
	}

	/**
	 * Re-registers the listeners that onStop cleared; event 27 is registered only in settings
	 * mode. It then merges in whatever LANRover found while the screen was stopped.
	 */
	public void onResume()
	{
		super.onResume();
		if (settingsHere)
			ZenvodorApp.getEngine().addEventListener((byte)27, this);
		ZenvodorApp.getEngine().addEventListener((byte)66, this);
		ZenvodorApp.getEngine().addEventListener((byte)3, this);
		LANRover.setListener(this);
		updateLists();
	}
	
	/**
	 * If nothing is discovered, both lists are cleared. Otherwise each user is merged, and entries
	 * that are already present only get their expiry refreshed.
	 */
	private void updateLists()
	{
			Vector<LANRover.DiscoveredUser> far = LANRover.getDiscovered();
		if ((far == null) || (far.size() <= 0))
			clearLists();
		else
		{
			synchronized (far)
			{
				for (int i=0;i<far.size();i++)
					handleUserDiscovery(far.elementAt(i), false);
			}
			setList(ourContacts, ourList);
			setList(planetContacts, planetList);
		}
	}
	
	/**
	 * Removes this screen's listeners by event type. In settings mode it also starts LANRover's
	 * expiry timer and stops probing; the lists themselves are kept.
	 */
	public void onStop()
	{
		super.onStop();
		Logger.LogMessage(1, "Lanrover activity stop");
		ZenvodorApp.getEngine().clearEventListener((byte)66);
		ZenvodorApp.getEngine().clearEventListener((byte)27);
		ZenvodorApp.getEngine().clearEventListener((byte)3);
		LANRover.setListener(null);
		if (settingsHere)
		{
			LANRover.startExpiryTimer();
			stopSend();
		}
	}

	/**
	 * Searches ourList first and then planetList by UUID. The first match gets the new time, which
	 * also rewrites its "last seen" text, and only that list is redrawn.
	 */
	private boolean alreadyGot(byte[] uuid, long time)
	{
		for (int i=0;i<ourList.size();i++)
		{
			if (Utils.compareUUID(uuid, ourList.elementAt(i).getUUID()))
			{
				ourList.elementAt(i).setExpiry(time);
				setList(ourContacts, ourList);
				return true;
			}
		}
		for (int i=0;i<planetList.size();i++)
		{
			if (Utils.compareUUID(uuid, planetList.elementAt(i).getUUID()))
			{
				planetList.elementAt(i).setExpiry(time);
				setList(planetContacts, planetList);
				return true;
			}
		}
		return false;
	}
	
	public void receive(LANRover.DiscoveredUser user)
	{
		handleUserDiscovery(user, true);
	}
	
	/**
	 * A user the engine already knows goes into ourList with the contact's name and bitmap. Anyone
	 * else goes into planetList with the trimmed name, or NONAME_GIVEN when the name is blank.
	 * refreshList=false lets batch callers redraw once at the end.
	 */
	private void handleUserDiscovery(LANRover.DiscoveredUser user, boolean refreshList)
	{
		if (alreadyGot(user.uuid, user.foundTime))
			Logger.LogMessage(1, "Already got "+user.name);
		else
		{
			Logger.LogMessage(1, "New "+user.name);
			ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodor(user.uuid);	
			String time = ZenvodorApp.insertString(R.string.LAST_SEEN, JulianDateTime.fromTimeStamp(user.foundTime).toString());
			if (p != null)
			{
				String str = addMood(p.toString(), user.mood);
				LanRoverKnown t = new LanRoverKnown(str, time, p.viewBitmap(true), user.uuid, -1, user.foundTime);
				ourList.addElement(t);
				if (refreshList)
					setList(ourContacts, ourList);
			}
			else
			{
				String name = user.name;
				if (name != null)
					name = name.trim();
				if ((name == null) || (name.length() == 0))
					name = ZenvodorApp.getResourceString(R.string.NONAME_GIVEN);
				String str = addMood(name, user.mood);
				LanRoverUnknown t = new LanRoverUnknown(str, time, user.uuid, -1, user.foundTime);
				planetList.addElement(t);
				if (refreshList)
					setList(planetContacts, planetList);
			}
		}
	}
	
	/**
	 * For example, "Ann" with mood " happy " becomes "Ann (happy)". A null or blank mood, or
	 * REMOVE_LANMOOD being set, returns the name unchanged.
	 */
	private String addMood(String name, String mood)
	{
		if (!TabConfigScreen.REMOVE_LANMOOD)
		{
			if (mood != null)
				mood = mood.trim();
			if ((mood != null) && (mood.length() != 0))
			{
				Logger.LogMessage(1, ">>> Mood length is "+mood.length()+" <<<");
				name += " (" + mood + ")";
			}
		}
		return name;
	}
	
	private CheckBox beDiscoverable2;
	
	private CheckBox scan2;
	PersonalInfo info;
	Button saveb, resetb;
	
	int saveStart;

	private String getEditString(int id)
	{
		EditText e = (EditText)findViewById(id);
		// Returns null when the field is absent from the layout.
		return e != null ? e.getText().toString() : null;
	}
	
	/**
	 * The network address comes from ip AND mask, and the last address from ip OR NOT mask. For
	 * example, ip 0x6401A8C0 with mask 0x00FFFFFF gives start 0x0001A8C0 and end 0xFF01A8C0.
	 * Without a WifiManager, an error is shown and scan is unticked.
	 */
	private void beginScan()
	{
		WifiManager wifi = ZenvodorApp.getEngine().getWifiManager();
		if (wifi != null)
		{
			DhcpInfo dhcp = wifi.getDhcpInfo();
			Logger.LogMessage(1, "Got ip "+Integer.toHexString(dhcp.ipAddress)+" netmask "+Integer.toHexString(dhcp.netmask));
			int start = dhcp.ipAddress & dhcp.netmask;
			int end = dhcp.ipAddress | (~dhcp.netmask);
			int our = dhcp.ipAddress;
			Logger.LogMessage(1, "Range is "+Integer.toHexString(start)+"-"+Integer.toHexString(end));
			String name = getEditString(R.id.name);
			String email = getEditString(R.id.email);
			String mood = getEditString(R.id.mood);
			boolean disc = beDiscoverable2.isChecked();

			LANRover.startLANRover(name, email, PNPPacket.getSrcPID(), mood, this, LANRover.intToIp(our), disc);
			startSend(start, end, our);
		}
		else
		{
			ErrorDialog.showMessage(R.string.NEED_WIFI);
			scan2.setChecked(false);
		}
	}
	
	private void startSend(int startA, int endA, int our)
	{
		// The end is advanced too, because animTimeout finishes the sweep only when startAddress
		// becomes equal to endAddress.
		startAddress = LANRover.nextAddress(startA); // skip x.y.z.0
		waitCounter = 0;
		// Kept so that resetSend can restart the sweep from the first probed address.
		saveStart = startAddress;
		endAddress = LANRover.nextAddress(endA);
		Logger.LogMessage(1, "Starting send");
		ourAddress = our;
		// Any earlier timer and socket are dropped first, so calling beginScan again never leaves
		// two timers probing.
		if (sendTimer != null)
		{
			sendTimer.cancel();
			sendTimer = null;
		}
		if (sock != null)
		{
			sock.close();
			sock = null;
		}
		try
		{
			// A failure here is only logged. The timer still starts, and animTimeout keeps
			// advancing through the addresses without sending while sock is null.
			sock = new DatagramSocket();
			if (sock != null)
			{
				sock.setBroadcast(false);
				sock.setReuseAddress(true);
			}
		}
		catch (Exception e) 
		{
			Logger.LogMessage(1, "Start threw" + e.toString());
		}
		sendTimer = new AnimTimer(SEND_TIMEOUT, this, null);
	}
	
	private void stopSendAndClear()
	{
		stopSend();
		clearLists();
	}
	
	private void clearLists()
	{
		ourList.removeAllElements();
		planetList.removeAllElements();
		setList(ourContacts, ourList);
		setList(planetContacts, planetList);
	}
	
	/**
	 * Clearing sendTimer makes any later animTimeout call return at once. The socket is closed
	 * inside its own lock, so it cannot close in the middle of a send in animTimeout.
	 */
	private void stopSend()
	{
		if (sendTimer != null)
			sendTimer.cancel();
		sendTimer = null;
		endAddress = startAddress = -1;
		if (sock != null)
			synchronized (sock)
			{
				sock.close();
				sock = null;
			}
	}
	
	/**
	 * The next 100 timer callbacks only count down; after that the sweep starts again from
	 * saveStart.
	 */
	private void resetSend()
	{
		waitCounter = 100;
		startAddress = saveStart;
		Logger.LogMessage(1, "Restarting in 5");
	}

	/**
	 * Each callback does exactly one of three things: counts down the wait, ends the sweep (expire
	 * old entries and schedule a restart), or probes one address and advances. The device's own
	 * address is stepped over without sending.
	 */
	public void animTimeout(Object tag)
	{
		if (sendTimer != null)
		{
			if (waitCounter > 0)
			{
				waitCounter--;
			}
			else if (startAddress == endAddress)
			{
				doExpiry();
				resetSend();
			}
			else
				try
				{
					if (startAddress != ourAddress)
					{
						// A fixed text payload, sent by UDP to port 10920 of the current address.
						byte[] data = "PP_LAN_SCOUT_1".getBytes();
						InetAddress add = LANRover.intToIp(startAddress);
						Logger.LogMessage(1, "Trying "+add.getHostAddress());	 
						DatagramPacket packet = new DatagramPacket(data, data.length, add, 10920);				
						if (sock != null)
							synchronized (sock)
							{
								sock.send(packet);
							}
					}
					startAddress = LANRover.nextAddress(startAddress); 
				} 
			catch (IOException e)
				{
					// Any send error ends probing entirely: the timer is cancelled and the socket
					// is closed.
					Logger.LogMessage(1, "Threw " + e.toString() + " in sending");
					stopSend();
				}
		}
	}
	
	/**
	 * Logs an address and its LANRover.nextAddress successor, both in hex.
	 */
	public static void testInc(int address)
	{
		int newA = LANRover.nextAddress(address);
		Logger.LogMessage(1, "Address " + Integer.toHexString(address) + "=" + Integer.toHexString(newA));
	}
	
	private void testConv(int addr)
	{
		InetAddress i = LANRover.intToIp(addr);
		Logger.LogMessage(1, Integer.toHexString(addr)+"="+i.getHostAddress());
	}

	/**
	 * Event 66 is online status. In settings mode, going online re-applies the saved scan bit and
	 * going offline unticks scan, which stops the sweep and clears both lists. In display-only
	 * mode it re-registers with LANRover. Event 27 keeps the PersonalInfo for Reset. Event 3 moves
	 * unknown people who now appear in the contact list into ourList, keeping their last-seen
	 * time.
	 */
	public void eventOcurred(byte type, Object o)
	{
		if (type == 66)
		{
			Boolean state = (Boolean)o;
			if (settingsHere)
			{
				if (state) // on line
				{
					int flags = TabConfigScreen.getPrefInt("PREF_PRES_LAGS", 0);
					if ((flags & 2) != 0)
						setFlag(flags, 2, scan2);
				}
				else if (scan2.isChecked())
					setFlag(0, 0, scan2);
			}
			else 
				LANRover.setListener(this);
		}
		else if (type == 27)
		{
			info = (PersonalInfo)o;
			populatePersonal(info);
		}
		else if (type == 3)
		{
			Vector contacts = (Vector)o;
			boolean changed = false;
			for (int i=0;i<contacts.size();i++)
			{
				ZenvodorListObject peer = (ZenvodorListObject)contacts.elementAt(i);
				for (int j=0;j<planetList.size();j++)
				{
					LanRoverUnknown unk = planetList.elementAt(j);
					if (Utils.compareUUID(peer.zenvodorId(), planetList.elementAt(j).getUUID()))
					{
						planetList.removeElementAt(j);
						String time = ZenvodorApp.insertString(R.string.LAST_SEEN, JulianDateTime.fromTimeStamp(unk.expiry).toString());
						LanRoverKnown t = new LanRoverKnown(peer.toString(), time, peer.viewBitmap(true), peer.zenvodorId(), -1, unk.expiry);
						ourList.addElement(t);
						changed = true;
					}
				}
			}
			// Both lists are redrawn only when some entry moved.
			if (changed)
			{
				setList(ourContacts, ourList);
				setList(planetContacts, planetList);
			}
		}
	}

	/**
	 * Posts the field updates to the UI thread, because the event may be delivered on another
	 * thread.
	 */
	public void populatePersonal(PersonalInfo p)
	{
		final PersonalInfo pi = p;
		final Runnable r = new Runnable()
		{
			public void run()
			{
				populatePersonalUI(pi);
			}
		};
		runOnUiThread(r);
	}

	private void populatePersonalUI(PersonalInfo p)
	{
		setEditString(R.id.name, p.firstName, false);
		if ((p.emails != null) && (p.emails.length != 0))
		{
			setEditString(R.id.email, p.emails[0].emailAddress, false);
		}
	}

	/**
	 * A null string leaves the field as it is. Without force, only an empty field is filled: a
	 * field holding "Bob" keeps it when the server sends "Robert".
	 */
	private void setEditString(int id, String str, boolean force)
	{
		EditText e = (EditText)findViewById(id);
		if ((e != null) && (str != null))
		{
			String str2 = e.getText().toString();
			if ((str2 == null) || (str2.length() == 0) || force)
				e.setText(str);
		}
	}

	private void addOne(String name)
	{
		LanRoverKnown t = new LanRoverKnown(name, "Hello", null, null, -1, 0);
		ourList.addElement(t);
		setList(ourContacts, ourList);
	}

	private void addOne2(String name)
	{
		LanRoverUnknown t = new LanRoverUnknown(name, "Hello", null, -1, 0);
		planetList.addElement(t);
		setList(planetContacts, planetList);
	}
		
	/**
	 * Sends an add-contact request for the saved row's UUID only when the invite dialog was open,
	 * the answer is 1 and the index is still within the list.
	 */
	public void selectedAnswer(int answer)
	{
		if ((qmode == QUESTION_INVITE) && (answer == 1) && (savedIndex >= 0) && (savedIndex < planetList.size()))
		{
			AddContactActivity.ackShown = false;
			LanRoverUnknown obj = planetList.elementAt(savedIndex);
			ZenvodorApp.getEngine().sendAddContact(obj.getUUID());
		}
	}
	
	public void selectedCancel()
	{
	}
	
	/**
	 * Called through LANRover's receiver interface. A final expiry empties both lists; otherwise
	 * only stale entries are removed.
	 */
	public void handleExpiry(boolean finals)
	{
		if (finals)
			clearLists();
		else
			doExpiry();
	}
	
	/**
	 * Removes entries last seen more than 60000 ms ago; at now=1000000 the cutoff is 940000, so an
	 * entry at 930000 goes. The index advances only when nothing was removed, so the element that
	 * shifts down is still checked, and each list is redrawn only if it changed.
	 */
	public void doExpiry()
	{
		boolean changed = false;
		long time = System.currentTimeMillis() - 60000L;
		Logger.LogMessage(1, "LRA expiry " + time);
		for (int i = 0; i < ourList.size();)
		{
			Logger.LogMessage(1, "Comparing " + ourList.elementAt(i).expiry);
			if (ourList.elementAt(i).expiry < time)
			{
				ourList.removeElementAt(i);
				changed = true;
			}
			else
				i++;
		}
		if (changed)
			setList(ourContacts, ourList);
		changed = false;
		for (int i = 0; i < planetList.size();)
		{
			Logger.LogMessage(1, "Comparing "+planetList.elementAt(i).expiry);
			if (planetList.elementAt(i).expiry < time)
			{
				planetList.removeElementAt(i);
				changed = true;
			}
			else
				i++;
		}
		if (changed)
			setList(planetContacts, planetList);
	}
	
	/**
	 * Holds the UUID and last-seen time that alreadyGot, doExpiry and the event-3 move rely on for
	 * both row types.
	 */
	private abstract class UUIDListViewObject extends ListViewObject
  {
  	byte[] uuid;
  	long expiry;
  	
  	UUIDListViewObject(byte[] uuid, long expiry)
  	{
  		this.uuid = uuid;
  		this.expiry = expiry;
  	}
  	
  	byte[] getUUID()
  	{
  		return uuid;	
  	}
  	
  	public void setExpiry(long ex)
  	{
  		expiry = ex;  	
  	}
  }
  
  /**
   * Row for a person who is not a contact. The second text line shows the last-seen time and is
   * rewritten whenever setExpiry runs. convertToView builds a new view and fillInView reuses an
   * existing one.
   */
  private class LanRoverUnknown extends UUIDListViewObject
  {
  	String text1, text2;
  	int fixedHeight;
  	LanRoverUnknown(String t1, String t2, byte[] uuid, int fh, long expiry) { super(uuid, expiry); text1 = t1; text2 = t2;	this.uuid = uuid; fixedHeight = fh; }
  	
  	public void setExpiry(long ex)
  	{
  		super.setExpiry(ex);
  		text2 = ZenvodorApp.insertString(R.string.LAST_SEEN, JulianDateTime.fromTimeStamp(ex).toString());
  	}
  	
  	public View convertToView(Context c, int pos)
  	{
  		TwoTextView t = new TwoTextView(c, text1, text2, fixedHeight, true);
  		return t;
  	}
  	
  	public void fillInView(View v, int pos)
  	{
  		TwoTextView t = (TwoTextView)v;
  		t.setText(text1, text2);
  	}
  }
  
  /**
   * Row for a known contact, drawn with the contact's bitmap. Like the unknown row, setExpiry also
   * refreshes the last-seen line.
   */
  private class LanRoverKnown extends UUIDListViewObject
  {
  	String text1, text2;
  	Bitmap bm;
  	int fixedHeight;
  	LanRoverKnown(String t1, String t2, Bitmap b, byte[] uuid, int fh, long expiry) { super(uuid, expiry); text1 = t1; text2 = t2;	bm = b; fixedHeight = fh; }
  	
  	public void setExpiry(long ex)
  	{
  		super.setExpiry(ex);
  		text2 = ZenvodorApp.insertString(R.string.LAST_SEEN, JulianDateTime.fromTimeStamp(ex).toString());
  	}
  	
  	public View convertToView(Context c, int pos)
  	{
  		TwoTextWithIconView t = new TwoTextWithIconView(c, text1, text2, bm, fixedHeight, true, false);
  		return t;
  	}
  	
  	public void fillInView(View v, int pos)
  	{
  		TwoTextWithIconView t = (TwoTextWithIconView)v;
  		t.setTextAndIcon(text1, text2, bm);
  	}
  }
  
  private static final int MENU_SYSTEM = 2;
  
  @Override public boolean onCreateOptionsMenu(Menu menu)
  {
  	super.onCreateOptionsMenu(menu);
    return true;
  }
  
  /**
   * Adds the system-settings item only if it is missing, because the same menu is prepared again
   * each time it opens.
   */
  @Override public boolean onPrepareOptionsMenu(Menu menu)
  {    
  	MenuItem item = menu.findItem(MENU_SYSTEM);
    if (item == null)
    {
    	menu.add(0, MENU_SYSTEM, 0, R.string.SYSTEM_SETTINGS);
    }
    return true;
  }
  
  /**
   * Only MENU_SYSTEM is handled here; it opens the configuration screen.
   */
  @Override public boolean onOptionsItemSelected(MenuItem item) 
  {
  	super.onOptionsItemSelected(item);
  	boolean handled = false;
  	
  	switch (item.getItemId()) 
  	{
  		case MENU_SYSTEM:
  			ZenvodorScreen.doConfig(this, MENU_SYSTEM);
  			handled = true;
  			break;
  	}
  	
  	return handled;
  }
  
  public String toString()
  {
  	return "LANRoverActivity";	
  }

	/**
	 * The title bar reports button 1, which closes this screen.
	 */
	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
	}
}
