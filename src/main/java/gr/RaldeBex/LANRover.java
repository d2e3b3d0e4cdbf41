/*
 * Finds other copies of the app on the local Wi-Fi subnet over UDP, and lets this device be found
 * by them. A single process-wide instance is held in a static field and driven by the static
 * methods. It owns a receive thread on DEFAULT_PORT that answers LANROVER_REQUEST probes with a
 * comma-separated reply, and records replies from others as DiscoveredUser entries. Scanning runs
 * apart from that: a timer sends one probe per tick from a second socket to each host of the
 * subnet in turn, then pauses and starts over. doExpiry drops entries older than TIMEOUT, and each
 * change to the list's membership refreshes the screen alert and the discovered count.
 */
package gr.RaldeBex;

import android.net.DhcpInfo;
import android.net.wifi.WifiManager;

import com.Zenvodor.Logger;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.Vector;

public class LANRover extends Thread implements OneShotCallback, Animator {

    /**
     * receive is called from the receive thread for each reply. handleExpiry gets false when a
     * scan pass ends and true when scanning is stopped.
     */
    public interface LANRoverReceiver {
	public void receive(DiscoveredUser user);

	public void handleExpiry(boolean timedOut);
    }

    /**
     * One peer seen in a reply. A later reply with the same uuid overwrites these fields in place,
     * and foundTime holds the time of the last reply, which drives expiry.
     */
    public static class DiscoveredUser {

	DiscoveredUser(String name, String email, String mood, byte uuid[], long found) {
	    this.name = name;
	    this.email = email;
	    this.mood = mood;
	    this.uuid = uuid;
	    this.foundTime = found;
	}

	public String name;
	public String email;
	public String mood;
	public byte uuid[];
	public long foundTime;
    }

    /**
     * The running instance, or null when nothing runs; the static entry points check it before
     * doing anything.
     */
    private static LANRover thisLan = null;

    LANRoverReceiver listener;
    DatagramSocket socket;

    Vector<DiscoveredUser> users;
    DatagramPacket pack;
    DatagramPacket response;
    boolean exit;
    /**
     * Any datagram that starts with this text counts as a probe; anything else received is tried
     * as a reply.
     */
    public static final String LANROVER_REQUEST = "PP_LAN_SCOUT_1";
    public static final String LANROVER_RESPONSE = "HELLO";
    public static final int DEFAULT_PORT = 10920;
    // Field positions in the response "1,HELLO,name,email,uuid,mood"
    public static final int NAME_OFFSET = 2;		
    public static final int UUID_OFFSET = 4;
    public static final int EMAIL_OFFSET = 3;
    public static final int MOOD_OFFSET = 5;
    /**
     * Our own id as bytes, used to drop replies that carry it; the same id goes into our reply as
     * hex.
     */
    byte ourUUID[];
    /**
     * Set once we have answered a probe. It keeps the alert on and makes getCount return -1 while
     * there are no users, until the ping timer clears it.
     */
    boolean pinged;
    boolean discoverable;
    OneShotTimer pingTimer;

    /**
     * Compared with each probe's sender so that we never answer ourselves.
     */
    InetAddress ourAddress;

    public static final long TIMEOUT = 60000; // ms

    /**
     * Creates and starts the instance on the first call. If the socket cannot be bound it stays
     * null, so a later call tries again. When an instance already runs, only its details,
     * listener, address and discoverable flag are replaced; the thread and sockets are kept.
     */
    static public void startLANRover(String name, String email, String PID, String mood, LANRoverReceiver l,
	    InetAddress ourIP, boolean disc) {
	if (thisLan == null) {
	    thisLan = new LANRover(name, email, PID, mood, l, ourIP, disc);
	    if (!thisLan.begin())
		thisLan = null;
	}
	else
	    thisLan.init(name, email, PID, mood, l, ourIP, disc);
    }

    static public void updateDetails(String name, String email, String mood) {
	if (thisLan != null) {
	    
	    // The existing uuid is kept; only name, email and mood change in the reply.
	    String uuid = UtilsHex.toHexString(thisLan.ourUUID);
	    
	    thisLan.constructResponse(name, email, uuid, mood);
	}
    }
    /**
     * With an instance running, search starts a fresh pass over the current Wi-Fi subnet;
     * otherwise scanning stops, and if we are not discoverable either, the whole instance shuts
     * down. With no instance, a new one is built from the stored presence preferences with no
     * listener, but only if disc or search is set.
     */
    static public void changeState(final boolean disc, final boolean search) {
	if (thisLan != null) {
	    
	    Logger.LogMessage(1, "Lan on disc:" + disc + " search:" + search);
	    thisLan.discoverable = disc;
	    if (search)
		thisLan.beginScan();
	    else {
		// Discovered users are cleared here only when we stay discoverable; when disc is false,
		// stopLANRover clears them anyway.
		thisLan.stopSend(disc);
		if (!disc) { // Not set discoverable and last
				// search finished
		    LANRover.stopLANRover();
		}
	    }
	}
	else {
	    // New
	    if (disc || search) {
		Logger.LogMessage(1, "Lan off disc:" + disc + " search:" + search);
		WifiManager wifiM = ZenvodorApp.getEngine().getWifiManager();
		if (wifiM != null) {
		    DhcpInfo info = wifiM.getDhcpInfo();
		    int ourNet = info.ipAddress & info.netmask;
		    int broadcast = (info.ipAddress | ~info.netmask);
		    int us = info.ipAddress;
		    Logger.LogMessage(1, "Range is " + Integer.toHexString(ourNet) + "-"
			    + Integer.toHexString(broadcast));
		    
		    String name = TabConfigScreen.getPrefString("PREF_PRES_NAME", "");
		    String email = TabConfigScreen.getPrefString("PREF_PRES_EMAIL", "");
		    String mood = TabConfigScreen.getPrefString("PREF_PRES_MOOD", "");
		    
		    
		    thisLan = new LANRover(name, email, PNPPacket.getSrcPID(), mood, null,
			    intToIp(us), disc);
		    // If the bind fails, no instance is left and the scan is not started.
		    if (!thisLan.begin())
			thisLan = null;
		    else if (search)
			thisLan.startSend(ourNet, broadcast, us);
		}
	    }
	    
	}
    }
    
    static public void stopLANRover() {
	if (thisLan != null) {
	    thisLan.close();
	    thisLan = null;
	}
    }

    /**
     * Drops expired entries first, then returns the instance's own Vector, which the receive
     * thread keeps adding to; returns null when no instance runs.
     */
    static public Vector<DiscoveredUser> getDiscovered() {
	Vector<DiscoveredUser> rc = null;

	if (thisLan != null) {
	    thisLan.doExpiry(false);

	    rc = thisLan.users;
	}

	return (rc);
    }

    static public void setListener(LANRoverReceiver l) {
	if (thisLan != null)
	    thisLan.listener = l;
    }

    static public void startExpiryTimer() {
	if (thisLan != null)
	    thisLan.startExpiryTimerInternal();
    }

    /**
     * Returns false and changes nothing when no instance exists.
     */
    static public boolean setDiscoverable(boolean disc) {
	boolean disced = false;

	if (thisLan != null) {
	    thisLan.discoverable = disc;
	    disced = true;
	}
	return (disced);
    }

    /**
     * Shared by the constructor and by the restart path. The PID string goes into the reply as is
     * and is also decoded from hex into ourUUID.
     */
    private void init(String name, String email, String uuid, String mood, LANRoverReceiver l,
	    InetAddress ourIP, boolean disc) {

	listener = l;

	constructResponse(name, email, uuid, mood);
	
	ourUUID = UtilsHex.fromHexString(uuid);

	ourAddress = ourIP;
	discoverable = disc;
    }

    private void constructResponse(String name, String email, String PID, String mood) {
	// Field order matches the *_OFFSET constants: 1, HELLO, name, email, PID, mood. The packet has
	// no address yet; run sets one for each probe it answers.
	String responseS = "1," + LANROVER_RESPONSE + "," + name + "," + email + "," + PID + "," + mood;
	byte[] data = responseS.getBytes();

	response = new DatagramPacket(data, data.length);
    }

    private LANRover(String name, String email, String PID, String mood, LANRoverReceiver l,
	    InetAddress ourIP, boolean disc) {
	init(name, email, PID, mood, l, ourIP, disc);

	users = new Vector<DiscoveredUser>();
    }

    /**
     * The receive thread is started only after the socket is bound, so run never sees a null
     * socket.
     */
    private boolean begin() {
	boolean started = false;

	exit = false;
	try {
	    // This small buffer is replaced in run before the first receive.
	    byte data[] = new byte[100];
	    pack = new DatagramPacket(data, data.length);

	    // Bound to the fixed port because requests and replies are both sent to DEFAULT_PORT, so
	    // this one socket receives both. If binding fails, the exception is logged, false is
	    // returned and the thread never starts.
	    socket = new DatagramSocket(DEFAULT_PORT);

	    socket.setBroadcast(false);

	    start();

	    started = true;
	}
	catch (Exception e) {
	    Logger.LogMessage(1, "LanRover start threw " + e.toString());
	}

	return (started);

    }

    private void close() {
	Logger.LogMessage(1, "*** closing lanrover" + this + " ******");

	// exit is set before the sockets close, so the receive call that then fails ends run's loop
	// instead of going round again.
	exit = true;

	clearUsers(true);

	if (pingTimer != null)
	    pingTimer.cancel();

	if (sendTimer != null)
	    sendTimer.cancel();
	sendTimer = null;

	if (sock != null) {
	    // Closed under its own lock, which animTimeout also holds while sending a probe.
	    synchronized (sock) {
		sock.close();
		sock = null;
	    }
	}

	if (socket != null)
	    socket.close();

	this.interrupt();
    }

    @Override
    public void run() {
	Logger.LogMessage(1, "+++ Lanrover " + this + " starting");

	// Each turn handles one datagram. Exceptions are logged and the loop goes on, so after close
	// it ends only because exit is already true.
	while (!exit) {
	    try {
		// Sized for the largest UDP datagram, so a long reply is not truncated.
		byte data[] = new byte[65535];
		pack = new DatagramPacket(data, data.length);

		// Blocks until a datagram arrives or the socket is closed.
		socket.receive(pack);
		if (pack.getLength() != 0) {
		    String received = new String(pack.getData(), 0, pack.getLength());

		    Logger.LogMessage(1, "Got message " + received + " from " + pack.getAddress());

		    if (received.startsWith(LANROVER_REQUEST)) {
			if (discoverable && !isOurs(pack.getAddress())) {
			    // Only answer if we want to be found AND the
			    // request is not from ourselves.

				response.setAddress(pack.getAddress());
				// The reply goes to the sender's DEFAULT_PORT socket, not to the ephemeral port
				// the probe came from.
				response.setPort(DEFAULT_PORT);
				socket.send(response);
				
				Logger.LogMessage(1, "Sent response ");
				pinged = true;

				// Being probed keeps the alert on for TIMEOUT; oneShotCallback then clears pinged.
				startPingTimer(TIMEOUT);

				refreshAlertAndCount();
			    }
		    }
		    else {

			parseBlock(received);
		    }
		}
	    }
	    catch (IOException ie) { // Intended to get this when socket is closed
		Logger.LogMessage(1, "LanRover threw " + ie.toString());

	    }
	    catch (Exception e) {
		Logger.LogMessage(1, "LanRover threw " + e.toString());
	    }
	}

	Logger.LogMessage(1, "****** LanRover " + this + " closed ************");
    }

    private boolean isOurs(InetAddress a) {
	boolean same = a.equals(ourAddress);
	
	return (same);
    }


    /**
     * Parses the layout built by constructResponse, finding fields by position after a plain split
     * on commas. Fewer than six fields are ignored. String.split drops trailing empty fields, so a
     * reply with an empty mood is ignored too.
     */
    private void parseBlock(String received) {

	if (received.startsWith("1," + LANROVER_RESPONSE)) {
	    String[] blockstuff = received.split(",");

	    if (blockstuff != null && blockstuff.length > MOOD_OFFSET) {
		Logger.LogMessage(1, "Got message with " + blockstuff.length + " blocks");

		byte [] uuid = UtilsHex.fromHexString(blockstuff[UUID_OFFSET]);

		if (!Utils.compareUUID(uuid, ourUUID)) {
		    boolean seenBefore = false;
		    long now = System.currentTimeMillis();
	
		    int loop = 0;
		    // Locked on users because doExpiry removes entries from other threads while this
		    // search runs.
		    synchronized (users) {
		    while (loop < users.size()) {
			DiscoveredUser user = users.elementAt(loop);
			if (Utils.compareUUID(uuid, user.uuid)) {
			    seenBefore = true;

			    user.email = blockstuff[EMAIL_OFFSET];
			    user.name = blockstuff[NAME_OFFSET];
			    user.mood = blockstuff[MOOD_OFFSET];
			    // Refreshing foundTime pushes this user's expiry back by another TIMEOUT.
			    user.foundTime = now;

			    if (listener != null)
				listener.receive(user);

		    	    break;
		    	}
			loop++;
		    }
		    }
	
		    // The new user is appended outside the lock; Vector's own methods synchronize on the
		    // vector.
		    if (!seenBefore) {
	
			DiscoveredUser user = new DiscoveredUser(blockstuff[NAME_OFFSET],
				blockstuff[EMAIL_OFFSET], blockstuff[MOOD_OFFSET], uuid,
				now);
			Logger.LogMessage(1, "Added new user " + user.name);
	
			users.addElement(user);
	
			if (listener != null)
			    listener.receive(user);
			
			refreshAlertAndCount();
		    }
		}
		else {
		    Logger.LogMessage(1, "Ignoring response from us");
		}
	    }
	}

    }

    /**
     * andPing also clears the pinged state, so after close the count is 0 rather than -1.
     */
    private void clearUsers(boolean andPing) {
	if (andPing)
	    pinged = false;
	users.removeAllElements();
	refreshAlertAndCount();
    }

    /**
     * Removes entries whose last reply is TIMEOUT or more in the past. Returns the time until the
     * oldest remaining entry expires, or Long.MAX_VALUE when none remain. Example: with TIMEOUT
     * 60000 and the oldest entry found 45000 ms ago, earliest - cutoff is 15000. Passing change as
     * true forces the refresh even when nothing is removed.
     */
    private long doExpiry(boolean change) {
	long now = System.currentTimeMillis();
	long cutoff = now - TIMEOUT;

	int loop = 0;
	long earliest = Long.MAX_VALUE;

	synchronized (users) {
	while (loop < users.size()) {
	    DiscoveredUser user = users.elementAt(loop);
	    long ftime = user.foundTime;
	    if (ftime <= cutoff) {
		// The index is not advanced after a removal, since the next entry moves into this slot.
		users.removeElementAt(loop);
		change = true;
	    }
	    else {
		if (ftime < earliest)
		    earliest = ftime;

		loop++;
	    }
	}
	}

	if (change)
	    refreshAlertAndCount();

	if (earliest != Long.MAX_VALUE)
	    earliest = earliest - cutoff;
	
	return (earliest);
    }

    /**
     * The alert takes one setting while there are users or we have been probed, and the other
     * setting otherwise. The event and the notification go out only for a positive count, so the
     * -1 of a probe-only state raises neither.
     */
    private void refreshAlertAndCount() {
	if ((users.size() > 0) || pinged)
	    ZenvodorApp.setScreenAlert((byte) 0, (byte) 3, 5);
	else
	    ZenvodorApp.setScreenAlert((byte) 0, (byte) 3, -1);

	
	int count = getCount();
	Logger.LogMessage(1, "** LANRover count is " + count);

	if (count > 0) {
	    Integer c = new Integer(count);

	    ZenvodorApp.getEngine().dispatchEvent((byte) 63, c);
	    Notifier.addLANRoverNotification(count);
	}
    }

    /**
     * Runs when the ping timer fires. The old pinged value is passed as the change flag, so
     * clearing pinged alone still refreshes the alert. The timer is then set for the next user
     * expiry, or left off when no users remain.
     */
    public void oneShotCallback() {
	boolean expiry = pinged;
	pinged = false;

	pingTimer.cancel();
	pingTimer = null;
	
	handleFoundUsers(expiry);
    }
    
    private void handleFoundUsers(boolean changed) {
        long next = doExpiry(changed);
        startPingTimer(next);
    }
    
    /**
     * Starts expiry tracking only when no ping timer is pending, so an existing schedule is left
     * as it is.
     */
    public void startExpiryTimerInternal() {
	if (pingTimer == null)
	    handleFoundUsers(false);
    }
    
    /**
     * Long.MAX_VALUE, meaning no users, starts nothing. A pending timer is cancelled before it is
     * replaced.
     */
    private void startPingTimer(long next) {
	if (next != Long.MAX_VALUE) {
	    Logger.LogMessage(1, "Starting lanping timer for " + next);
	    if (pingTimer != null)
		pingTimer.cancel();
	    
	    pingTimer = new OneShotTimer(next, this);
	}

    }
    
    static public int getDiscoveredCount() {
	int count = 0;
	
	if (thisLan != null)
	    count = thisLan.getCount();

	return (count);
    }

    /**
     * Returns -1 when there are no users but we have been probed. With the hide-known contact flag
     * set, users the engine already knows by uuid are not counted, so the result can be 0 while
     * the list is not empty.
     */
    private int getCount() {
	int count;

	if (users.size() > 0) {

	    if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_LANROVER_HIDE_KNOWN)) {
		count = 0;

		// Only count users that are not already known contacts
		for (int loop = 0; loop < users.size(); loop++) {
		    DiscoveredUser user = users.elementAt(loop);
		    ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodor(user.uuid);
		    if (p == null)
			count++;
		}
	    }
	    else {
		count = users.size();
	    }
	}
	else {
	    if (pinged) {
		count = -1;

	    }
	    else
		count = 0;
	}

	return (count);
    }
    
  
    
    /**
     * Second socket, not bound to a port, used only to send scan probes. It is guarded by its own
     * monitor because the send timer and stopSend or close can use it at the same time.
     */
    DatagramSocket sock;
    
    /**
     * Packed addresses in the form nextAddress produces: startAddress is the next one to probe,
     * endAddress the first past the range, and saveStart where each new pass begins.
     */
    int startAddress;
    int savedIndex;
    /**
     * Ticks left to stay idle before the next pass starts.
     */
    int waitCounter;
    AnimTimer sendTimer;
    int endAddress;
    /**
     * Our own packed address, which the scan skips.
     */
    int ourIP;
    int saveStart;
    
    
    /**
     * Runs on each sendTimer tick and sends at most one probe. A pass over a /24 covers .1 to .254
     * in 254 ticks, sending nothing on the tick that lands on our own address. When startAddress
     * reaches endAddress, the listener is told the pass ended, expired users are dropped and the
     * pass restarts after 100 idle ticks.
     */
    public void animTimeout(Object user) {
	    
        if (sendTimer != null) {

	    if (waitCounter > 0) {
		waitCounter--;
	    }
	    else {
		if (startAddress != endAddress) {
		    try {
			if (startAddress != ourIP) {
			    byte msg[] = LANROVER_REQUEST.getBytes();
			    InetAddress add = intToIp(startAddress);
			    DatagramPacket pack = new DatagramPacket(msg, msg.length, add, DEFAULT_PORT);

			    // A null sock, left when its creation failed in startSend, skips the send but
			    // still advances the address.
			    if (sock != null)
				synchronized (sock) {
				    sock.send(pack);
				}
			}
			startAddress = nextAddress(startAddress);
		    }
		    catch (IOException ie) {
			Logger.LogMessage(1, "Threw " + ie.toString() + " in sending");
			// A send failure ends scanning and clears the discovered users.
			stopSend(true);
		    }

		}
		else {
		    if (listener != null)
			listener.handleExpiry(false);
			
		    doExpiry(false);
		    resetSend();
		}
	    }
	}
    }

    /**
     * Tells the listener through handleExpiry(true) that scanning stopped, whether or not a pass
     * was running.
     */
    private void stopSend(boolean andDiscoveredUsers) {
	if (sendTimer != null)
	    sendTimer.cancel();

	sendTimer = null;
	startAddress = endAddress = -1;

	if (sock != null) {
	    synchronized (sock) {
		sock.close();
		sock = null;
	    }
	}
	
	if (listener != null)
	    listener.handleExpiry(true);
	
	if (andDiscoveredUsers)
	    clearUsers(false);
    }

    private void resetSend() {
	waitCounter = 100;
	startAddress = saveStart;
	Logger.LogMessage(1, "Restarting in 5");
    }
    
    private void beginScan() {
	WifiManager wifiM = ZenvodorApp.getEngine().getWifiManager();
	// Nothing is sent when the engine has no Wi-Fi manager.
	if (wifiM != null) {
	    DhcpInfo info = wifiM.getDhcpInfo();
	    
	    Logger.LogMessage(1, "Got ip " + Integer.toHexString(info.ipAddress) + " netmask "+ Integer.toHexString(info.netmask));
	    
	    
	    int ourNet = info.ipAddress & info.netmask;
	    int broadcast =  (info.ipAddress | ~info.netmask);
	    int us = info.ipAddress;
	    
	    Logger.LogMessage(1, "Range is " + Integer.toHexString(ourNet) + "-" + Integer.toHexString(broadcast));
	    
	    startSend(ourNet,broadcast,us);
	}
    }

    
    private void startSend(int startA, int endA, int us) {
	
	int start = nextAddress(startA);
	
	waitCounter = 0;
	startAddress = saveStart = start;
	
	endAddress = nextAddress(endA); 

	Logger.LogMessage(1, "Starting send");
	
	ourIP = us;

	if (sendTimer != null) {
	    sendTimer.cancel();
	    sendTimer = null;
	}
	if (sock != null) {
	    sock.close();
	    sock = null;
	}
	
	try {
	    sock = new DatagramSocket();
	    if (sock != null) {
		sock.setBroadcast(false);
		sock.setReuseAddress(true);
	    }
	} catch (Exception e) {
	    Logger.LogMessage(1, "Start threw" + e.toString());
	}
	
	sendTimer = new AnimTimer(SEND_TIMEOUT, this, null);
    }
    
    private static final long SEND_TIMEOUT = 100;
  

    // Steps to the next address in the little-endian packed IP, skipping .0 and .255 octets
    public static int nextAddress(int val) {

	if (val != -1) { 
	    int mask = 0xff000000;
	    int add = 0x01000000;

	    for (int loop = 0; loop < 4; loop++) {

		val += add;

		int check = val & mask;

		if ((check == mask) || (check == 0)) {
		    val = (val & ~mask);
		    // The mask is masked again after the shift because >> on a negative int copies the
		    // sign bit into the top byte.
		    mask = (mask >> 8) & 0x00ffffff;
		    add = (add >> 8);

		}
		else
		    break;

	    }

	    int check = val & 0xff000000;
	    
	    if (check == 0)
		val += 0x01000000;

	}
	
	return (val);
    }

    /**
     * Reads the low byte as the first octet, matching DhcpInfo's order; returns null if
     * InetAddress.getByName throws.
     */
    public static InetAddress intToIp(int i) {

	String replace = Integer.toString((i & 0xff)) + "." + Integer.toString(((i >>> 8) & 0xff)) + "."
		+ Integer.toString(((i >>> 16) & 0xff)) + "." + Integer.toString(((i >>> 24) & 0xff));

	InetAddress add = null;
	    
	try {
	    add = InetAddress.getByName(replace);
	} catch (Exception e) {}
	return add;
    }

    /**
     * Arguments are packed addresses in DhcpInfo byte order, as beginScan computes them; nothing
     * happens when no instance runs.
     */
    static public void startLANRoverSearching(int startA, int endA, int us) {
	if (thisLan != null)
	    thisLan.startSend(startA, endA,us);
    }

    static public void stopLANRoverSearching() {
	if (thisLan != null)
	    thisLan.stopSend(true);

    }
    
    static public boolean isRunning() {
	return (thisLan != null);
    }
}
