package gr.RaldeBex;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.webkit.MimeTypeMap;

import com.Zenvodor.*;

import gr.RaldeBex.Media.PPMediaPlayer;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.lang.reflect.Array;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.util.Date;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

/**
 * The engine: keeps the connection to the server, carries PNP packets through the ReadThread and
 * NewWriteThread, turns the answers into events for the screens and owns the per-user indexes and
 * transfers.
 */
public class PeerEngine implements DataReceiver, NetworkThreadErrorHandler
{
	public static final long KB = 1024L;
	public static boolean DO_SEARCH = false;

	// connection states
	public static final int ENGINE_IDLE = 0;
	public static final int ENGINE_CONNECTING = 1;
	public static final int ENGINE_LOGGING_ON = 2;
	public static final int ENGINE_CONNECTED = 3;
	public static final int ENGINE_REGISTRATION = 4;

	// how an answer is read before it is dispatched
	private static final int K_OBJ = 1;
	private static final int K_ARRAY = 2;
	private static final int K_SHORT = 4;
	private static final int K_BUF = 5;
	private static final int K_BUFHDR = 6;
	private static final int K_CUSTOM = 7;

	private static final int FTP_MAX_ACTIVE = 2;

	public static class DeviceStatus
	{
		public long deviceId;
		public boolean connected;
		DeviceStatus(long d, boolean c)
		{
			deviceId = d;
			connected = c;
		}
	}

	public static class RenameBlock
	{
		public byte[] uuid;
		public String newname;
		public boolean isFile;
		RenameBlock(byte[] u, String n, boolean f)
		{
			uuid = u;
			newname = n;
			isFile = f;
		}
	}

	public static class FTPPutBlock
	{
		public String name;
		public Bitmap image;
		public long sessionId;
		FTPPutBlock(String n, Bitmap b, long s)
		{
			name = n;
			image = b;
			sessionId = s;
		}
	}

	public static class FTPProgressBlock
	{
		public long owner;
		public byte upload;
		public long sessionId;
		public long size;
		public long total;
		FTPProgressBlock(long o, byte u, long s, long sz, long t)
		{
			owner = o;
			upload = u;
			sessionId = s;
			size = sz;
			total = t;
		}
	}

	/**
	 * A queued transfer. Its thread is made only when it starts, since each thread takes one of
	 * the reader's few receiver slots.
	 */
	private class FTPRequest
	{
		byte type, notif;
		long owner, sess;
		byte[] comm, dst, remote, commFolder;
		int command;
		String local;
		short ov;
		boolean createPath;
		Object param, img;

		TransferThread make()
		{
			return new TransferThread(type, owner, sess, PNPPacket.getFTPHeader(comm, dst), command, local, remote, ov, createPath,
					commFolder, PeerEngine.this, param, notif, img);
		}
	}

	/** A request waiting for its answer, keyed by the header session id the answer echoes. */
	private class Pending
	{
		byte event;
		int kind;
		Class cls;
		Object ctx;
		int what;
		Pending(byte e, int k, Class c, Object x, int w)
		{
			event = e;
			kind = k;
			cls = c;
			ctx = x;
			what = w;
		}
	}

	public ZenvodorApp iApp;
	public TabConfigScreen.Preferences mPreferences;
	public UsageInfoExtended usageInfo;
	public long connectedTime;
	public int upgradeFlag = 0;
	public ChatIndex chatIndex;
	public EventIndex eventIndex;
	public ToDoHandler todoHandler;
	public NoteHandler noteHandler;
	public AlarmHandler alarmHandler;
	public AudioPlayer audioPlayer;
	public AndroidContactMatcher contactMatcher;

	private Handler mHandler;
	private Socket mSocket;
	private ReadThread mReader;
	private NewWriteThread mWriter;
	private int mState = ENGINE_IDLE;
	private boolean mInitialised;
	private boolean mUserDisconnected;
	private boolean mIgnoreDisconnects;
	private boolean mIgnoreState;
	private boolean mRegistration;
	private String mRegUser, mRegPass;
	private String mRegLogon = "Pass";
	private long mRegDevice;
	private String mRegServer;
	private DevInfoExtRec mRegDev;
	private String mRegDevName;

	private EventListener[] listeners = new EventListener[256];
	private Hashtable<Long, Vector<ServiceListener>> serviceListeners = new Hashtable<Long, Vector<ServiceListener>>();
	private Hashtable<Long, String> clients = new Hashtable<Long, String>();
	private Hashtable<Long, Pending> pending = new Hashtable<Long, Pending>();

	private Vector<ZenvodorListObject> contacts = new Vector<ZenvodorListObject>();
	private Vector<ZenvodorListObject> allZenvodors = new Vector<ZenvodorListObject>();
	private Vector<ZenvodorDeviceListObject> devices = new Vector<ZenvodorDeviceListObject>();
	private Vector<ZenvodorDeviceRemoteListObject> connectedDevices = new Vector<ZenvodorDeviceRemoteListObject>();
	private Hashtable<Long, ZenvodorDevice> connectedDevicesRaw = new Hashtable<Long, ZenvodorDevice>();
	private Vector<PrinterInfo> printers = new Vector<PrinterInfo>();
	private CommunityRecord[] communities = new CommunityRecord[0];
	private boolean communitiesChanged;
	private Vector shareList;
	private Hashtable<String, String> androidLinks = new Hashtable<String, String>();
	private byte[] rootFolder;
	private byte[][] folderTypes = new byte[8][];
	private Hashtable<String, byte[]> settings = new Hashtable<String, byte[]>();
	private Vector<byte[]> freeUUIDs = new Vector<byte[]>();
	private boolean recentIsReady;
	private CredentialObject[] credentials;
	private long serviceRestrictions;
	private long trialStatus;
	private String addons = "";
	private ChatScreen chatScreen;
	private PlanetABSync abSync;
	private AppDBAdapter appDB;
	private Hashtable<String, Ali> pendingInstalls = new Hashtable<String, Ali>();
	private MediaPlayerService mediaPlayer;
	private GetMediaListHelper mediaList;
	private Location myPosition;
	private int gpsInterval;
	private boolean autoUpload;
	private String viewFile;
	private Hashtable<String, String> downloading = new Hashtable<String, String>();

	FTPStarter ftpStarter;
	private Vector<FTPRequest> ftpQueue = new Vector<FTPRequest>();
	private Vector<TransferThread> ftpActive = new Vector<TransferThread>();
	private Hashtable<Long, FTPPutBlock> putBlocks = new Hashtable<Long, FTPPutBlock>();
	private Vector<String[]> pendingUploads = new Vector<String[]>();
	/** The camera folder: each new photo or video is queued as the auto-upload setting says, then sent when it may be. */
	private MyFileObserver cameraWatch;
	private MyFileObserver.Callback cameraTaken = new MyFileObserver.Callback()
	{
		public void pictureTaken(String path)
		{
			pictureUploadLater(doWeUpload(MediaFolderInfo.getExtensionType(path) == MediaFolderInfo.FOLDER_TYPE_VIDEO), path);
			startPendingUploads();
		}
	};
	private Hashtable<Long, byte[]> uploaded = new Hashtable<Long, byte[]>();
	private Hashtable<Long, Long> clientFTP = new Hashtable<Long, Long>();
	private long ftpSession = 1;

	public PeerEngine(ZenvodorApp app)
	{
		iApp = app;
		mHandler = new Handler(Looper.getMainLooper());
		mPreferences = TabConfigScreen.getConfig(app);
		setOurIdentity();
		// the last restrictions the server reported stay in force until it reports again
		SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(app);
		serviceRestrictions = sp.getLong(TabConfigScreen.PREF_SERVICE_RESTRICTIONS, 0);
		trialStatus = sp.getLong(TabConfigScreen.PREF_TRIAL_STATUS, 0);
		addons = sp.getString("PREF_ADDONS", "");
		chatIndex = new ChatIndex();
		eventIndex = new EventIndex();
		todoHandler = new ToDoHandler();
		noteHandler = new NoteHandler();
		alarmHandler = new AlarmHandler();
		audioPlayer = new AudioPlayer();
		appDB = new AppDBAdapter(app);
		appDB.open();
		mediaPlayer = new MediaPlayerService(this);
		ftpStarter = new FTPStarter(this);
		ftpStarter.start();
		changeGPS(mPreferences.gps);
		Logger.LogMessage(1, "Engine created for " + mPreferences.server + ":" + mPreferences.port + " state " + mPreferences.state);
	}

	private void setOurIdentity()
	{
		PNPPacket.setSrcPID(mPreferences.zenvodor);
		PNPPacket.setSrcDevice(mPreferences.device);
	}

	private void runOnUI(Runnable r)
	{
		mHandler.post(r);
	}

	///////////////////////////////////////////////////
	// Events

	/**
	 * One listener per event type; the new one replaces the old, which is returned so that a
	 * dialog can put it back.
	 */
	public EventListener addEventListener(byte type, EventListener l)
	{
		synchronized (listeners)
		{
			EventListener old = listeners[type & 0xff];
			listeners[type & 0xff] = l;
			return old;
		}
	}

	public void clearEventListener(byte type)
	{
		listeners[type & 0xff] = null;
	}

	public void clearEventListener(byte type, EventListener l)
	{
		synchronized (listeners)
		{
			if (listeners[type & 0xff] == l)
				listeners[type & 0xff] = null;
		}
	}

	public void dispatchEvent(byte type, Object data)
	{
		EventListener l = listeners[type & 0xff];
		if (l == null)
		{
			Logger.LogMessage(1, "No listener for event " + type);
			return;
		}
		try
		{
			l.eventOcurred(type, data);
		}
		catch (Exception e)
		{
			Logger.LogMessage(3, "Event " + type + " failed: " + e.toString());
			ErrorHandler.showError(e);
		}
	}

	public void dispatchChatMessageEvent(ChatSession s)
	{
		dispatchEvent((byte) 74, s);
	}

	public void sendLogonDialogMessage(String msg)
	{
		dispatchEvent((byte) 18, msg);
	}

	///////////////////////////////////////////////////
	// Start, connection and state

	public void doRealStart()
	{
		Logger.LogMessage(1, "Engine start, initialised " + mInitialised);
		if (mInitialised)
			return;
		mInitialised = true;
		connectOrRegister(true);
	}

	public boolean isInitialised()
	{
		return mInitialised;
	}

	public TabConfigScreen.Preferences getConfiguration()
	{
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		if (mPreferences != null)
			p.notifiers = mPreferences.notifiers;
		mPreferences = p;
		setOurIdentity();
		return p;
	}

	/**
	 * True when the device is set up; otherwise the setup wizard is started.
	 */
	public boolean testRegistration()
	{
		if (TabConfigScreen.getConfig(iApp).state != TabConfigScreen.STATE_UNKNOWN)
			return true;
		startRegisterScreen();
		return false;
	}

	/**
	 * Connects when the device has been set up, otherwise starts the setup wizard.
	 */
	public void connectOrRegister(boolean showDialog)
	{
		getConfiguration();
		if (mPreferences.state == TabConfigScreen.STATE_UNKNOWN)
		{
			Logger.LogMessage(1, "Device not provisioned, starting wizard");
			startRegisterScreen();
			return;
		}
		mUserDisconnected = false;
		if (!networkAllowed())
		{
			Logger.LogMessage(1, "Wi-Fi only and no Wi-Fi: not connecting");
			return;
		}
		if (showDialog)
			MyDialogs.showLogonDialog(R.string.MENU_CONNECT, 0);
		startConnect(mPreferences.server, mPreferences.port, mPreferences.useSecure, false);
	}

	public void startRegisterScreen()
	{
		runOnUI(new Runnable() {
			public void run()
			{
				if (ZenvodorActivity.us == null)
				{
					Logger.LogMessage(3, "No activity for the wizard");
					return;
				}
				Intent intent = new Intent(ZenvodorActivity.us, ProvisionActivity.class);
				ZenvodorActivity.us.startActivityForResult(intent, ZenvodorActivity.PROVISION);
			}
		});
	}

	private synchronized void startConnect(final String server, final int port, final boolean secure, final boolean registration)
	{
		if (mState == ENGINE_CONNECTING)
		{
			Logger.LogMessage(1, "Already connecting");
			return;
		}
		closeConnection();
		mRegistration = registration;
		mState = ENGINE_CONNECTING;
		new Thread() {
			public void run()
			{
				doConnect(server, port, secure);
			}
		}.start();
	}

	private void doConnect(String server, int port, boolean secure)
	{
		sendLogonDialogMessage(server);
		Logger.LogMessage(1, "Connecting to " + server + ":" + port + (secure ? " secure" : ""));
		try
		{
			Socket s;
			if (secure)
				s = MySSLFactory.getSecureSocket(server, port, server);
			else
			{
				s = new Socket();
				s.connect(new InetSocketAddress(server, port), 30000);
			}
			s.setTcpNoDelay(true);
			if (mState != ENGINE_CONNECTING)
			{
				// given up while the connection was being made
				s.close();
				return;
			}
			mSocket = s;
			DataInputStream in = new DataInputStream(s.getInputStream());
			DataOutputStream out = new DataOutputStream(s.getOutputStream());
			if (mReader == null)
			{
				mReader = new ReadThread(in, this);
				mReader.registerAllReceiver(this);
				mReader.start();
			}
			else
			{
				// the reader must first leave the closed socket's stream for its inactive pause (a sleep): its end, seen after
				// unBlock, would end this connection; while it closes the old socket it can wait on a lock, so not RUNNABLE is not enough
				for (int i = 0; i < 300 && mReader.getState() != Thread.State.TIMED_WAITING; i++)
					Thread.sleep(10);
				mReader.unBlock(in);
			}
			if (mWriter == null)
			{
				mWriter = new NewWriteThread(out, this);
				mWriter.doStart();
			}
			else
				mWriter.unBlock(out);
			mState = ENGINE_LOGGING_ON;
			// the account's password travels encoded, as the wizard gave it to the server
			String pass = mRegistration ? mRegLogon : encodePassword(mPreferences.password);
			mWriter.sendData(PNPPacket.createLogin(pass).array());
		}
		catch (Exception e)
		{
			Logger.LogMessage(3, "Connect failed: " + e.toString());
			mState = ENGINE_IDLE;
			sendLogonDialogMessage(null);
			if (mRegistration)
				dispatchEvent((byte) 30, Long.valueOf(0));
			else
				scheduleReconnect();
			showStatus();
		}
	}

	private void closeConnection()
	{
		if (mReader != null)
			mReader.block();
		if (mWriter != null)
			mWriter.block();
		try
		{
			if (mSocket != null)
				mSocket.close();
		}
		catch (Exception e)
		{
		}
		mSocket = null;
		boolean was = mState == ENGINE_CONNECTED;
		mState = ENGINE_IDLE;
		pending.clear();
		if (was)
			connectionLost();
	}

	private void connectionLost()
	{
		Logger.LogMessage(1, "Connection lost");
		for (int i = 0; i < connectedDevices.size(); i++)
			dispatchEvent((byte) 1, new DeviceStatus(connectedDevices.elementAt(i).deviceId(), false));
		connectedDevices.removeAllElements();
		synchronized (ftpActive)
		{
			for (int i = 0; i < ftpActive.size(); i++)
				ftpActive.elementAt(i).doStop();
		}
		dispatchEvent((byte) 66, Boolean.FALSE);
		showStatus();
	}

	private void scheduleReconnect()
	{
		if (mUserDisconnected || mRegistration || mIgnoreState)
			return;
		mHandler.postDelayed(new Runnable() {
			public void run()
			{
				if (mState == ENGINE_IDLE && !mUserDisconnected)
					connectOrRegister(false);
			}
		}, 30000);
	}

	@Override
	public void handleError(int error, int caller)
	{
		Logger.LogMessage(3, "Network error " + error + " from " + caller + " state " + mState);
		if (mState == ENGINE_IDLE)
			return;
		sendLogonDialogMessage(null);
		boolean reg = mRegistration;
		closeConnection();
		if (mIgnoreDisconnects)
		{
			mIgnoreDisconnects = false;
			return;
		}
		if (!reg)
			scheduleReconnect();
	}

	public boolean getConnectedStatus()
	{
		return mState == ENGINE_CONNECTED && !mRegistration;
	}

	public boolean getAndShowConnectedStatus()
	{
		boolean c = getConnectedStatus();
		showStatus();
		return c;
	}

	public boolean isNotTryingToConnect()
	{
		return mState == ENGINE_IDLE;
	}

	public boolean engineUp(boolean show)
	{
		boolean up = getConnectedStatus();
		if (!up && show)
			MyDialogs.showInfoDialog(R.string.DISCONNECTED);
		return up;
	}

	private void showStatus()
	{
		boolean c = getConnectedStatus();
		ZenvodorApp.updateWidgetState(c);
		ZenvodorApp.updateWidgetText(ZenvodorApp.getResourceString(c ? R.string.CONNECTED : R.string.DISCONNECTED));
		updateMainNotification();
	}

	public void userConnect()
	{
		mUserDisconnected = false;
		connectOrRegister(true);
	}

	public void userDisconnect()
	{
		mUserDisconnected = true;
		sendLogonDialogMessage(null);
		closeConnection();
		showStatus();
	}

	public void forceUserDisconnect()
	{
		if (mWriter != null && mState == ENGINE_CONNECTED)
		{
			MyByteBuffer b = PNPPacket.createPacket(2L, PNPPacket.PN_DEVPRES_RPC, PNPPacket.DISCONNECT, 2);
			b.writeShort(PNPPacket.DISCONNECT_MODE_GRACEFUL);
			mWriter.sendData(b.array());
		}
		userDisconnect();
	}

	public void doReconnect()
	{
		Logger.LogMessage(1, "Reconnect");
		mUserDisconnected = false;
		closeConnection();
		connectOrRegister(false);
	}

	public void ignoreDisconnects()
	{
		mIgnoreDisconnects = true;
	}

	public void setIgnoreState(boolean state)
	{
		mIgnoreState = state;
	}

	public void cleanUp()
	{
		Logger.LogMessage(1, "Engine clean up");
		mUserDisconnected = true;
		closeConnection();
		ftpStarter.stopThread();
		if ((mPreferences.notifiers & TabConfigScreen.DELETE_NOTIFICATIONS_ON_EXIT) != 0)
			Notifier.removeNotifications();
		Notifier.removeMainNotification();
		if (notifierIds != null)
			notifierIds.close();
		AndroidContacts.unregisterObserver();
		contactsObserved = false;
		if (cameraWatch != null)
		{
			cameraWatch.stopWatching();
			cameraWatch = null;
		}
		if (mediaPlayer != null)
			mediaPlayer.close();
	}

	public boolean checkForMobileData()
	{
		ConnectivityManager cm = (ConnectivityManager) iApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_MOBILE;
	}

	public void handleConnectivityChange(NetworkInfo info)
	{
		Logger.LogMessage(1, "Connectivity " + info);
		if (info != null && info.isConnected() && mState == ENGINE_IDLE && !mUserDisconnected && mInitialised
				&& TabConfigScreen.getConfig(iApp).state != TabConfigScreen.STATE_UNKNOWN)
			connectOrRegister(false);
		else if (info != null && (!info.isConnected() || !networkAllowed()) && mState != ENGINE_IDLE)
			handleError(ERROR_IO, 30);
	}

	/**
	 * Settings → Network: with "Wi-Fi only" the engine connects over Wi-Fi alone.
	 */
	private boolean networkAllowed()
	{
		ConnectivityManager cm = (ConnectivityManager) iApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo ni = cm == null ? null : cm.getActiveNetworkInfo();
		return mPreferences.network != TabConfigScreen.PREF_NETWORK_WIFI
				|| ni != null && ni.isConnected() && ni.getType() == ConnectivityManager.TYPE_WIFI;
	}

	public void handleAircraftModeChange()
	{
		ConnectivityManager cm = (ConnectivityManager) iApp.getSystemService(Context.CONNECTIVITY_SERVICE);
		handleConnectivityChange(cm == null ? null : cm.getActiveNetworkInfo());
	}

	public boolean sendPing()
	{
		if (!getConnectedStatus())
			return false;
		return send(PNPPacket.createPing());
	}

	/**
	 * Long jobs call this as they go: a ping keeps the connection alive once a minute has
	 * passed. Returns the time to pass on the next call.
	 */
	public long checkPing(long last)
	{
		long now = new Date().getTime();
		if (now - last < PING_INTERVAL)
			return last;
		sendPing();
		return now;
	}

	public long handlePingScheduling(long last)
	{
		return checkPing(last);
	}

	private static final long PING_INTERVAL = 60000;

	private static int parseInt(String s)
	{
		try
		{
			return Integer.parseInt(s.trim());
		}
		catch (Exception e)
		{
			return 0;
		}
	}

	public String getVersionString()
	{
		try
		{
			return iApp.getPackageManager().getPackageInfo(iApp.getPackageName(), 0).versionName;
		}
		catch (Exception e)
		{
			return "";
		}
	}

	public void handleUpgrade()
	{
		iApp.startBrowser(ZenvodorApp.getUIConfig().getValue("UPGRADE_URL") == null ? mPreferences.server : ZenvodorApp.getUIConfig().getValue("UPGRADE_URL"));
	}

	public void resetAccount()
	{
		Logger.LogMessage(1, "Resetting account");
		userDisconnect();
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		p.device = -1;
		p.zenvodor = PNPPacket.COMM_ID;
		p.userName = "";
		TabConfigScreen.saveConfig(p);
		clearPlanetContactAndDevice();
		chatIndex.clearCache();
		eventIndex.clearCache();
		getConfiguration();
	}

	public void clearPlanetContactAndDevice()
	{
		contacts.removeAllElements();
		allZenvodors.removeAllElements();
		devices.removeAllElements();
		connectedDevices.removeAllElements();
		printers.removeAllElements();
		communities = new CommunityRecord[0];
		rootFolder = null;
		folderTypes = new byte[8][];
	}

	///////////////////////////////////////////////////
	// Packets out

	public NewWriteThread getWriter()
	{
		return mWriter;
	}

	public ReadThread getReader()
	{
		return mReader;
	}

	private boolean send(MyByteBuffer b)
	{
		if (mWriter == null || mState == ENGINE_IDLE || mState == ENGINE_CONNECTING)
		{
			Logger.LogMessage(3, "Not connected, packet dropped");
			return false;
		}
		mWriter.sendData(b.array());
		return true;
	}

	public void sendPacket(MyByteBuffer b)
	{
		send(b);
	}

	/**
	 * Sends a request and remembers how its answer is read and which event it goes to. The
	 * answer carries the request's header session id.
	 */
	private long request(MyByteBuffer b, int event, int kind, Class cls, Object ctx, int what)
	{
		PNPHeader h = new PNPHeader();
		h.unpackHeader(b.array());
		pending.put(Long.valueOf(h.sessionId), new Pending((byte) event, kind, cls, ctx, what));
		if (!send(b))
			pending.remove(Long.valueOf(h.sessionId));
		return h.sessionId;
	}

	private long request(MyByteBuffer b, int event, int kind, Class cls)
	{
		return request(b, event, kind, cls, null, 0);
	}

	private long custom(MyByteBuffer b, int what, Object ctx)
	{
		return request(b, 0, K_CUSTOM, null, ctx, what);
	}

	/**
	 * Packets from external clients and the media player: the source is set to us and the packet
	 * is written unchanged otherwise.
	 */
	public void routePacket(byte[] data, boolean leaveSession)
	{
		if (data == null || data.length < PNPHeader.PNPHEADERLEN)
			return;
		PNPHeader h = new PNPHeader();
		MyByteBuffer rest = h.unpackHeader(data);
		// a client's own transfer (the media player's): to 10004 with no one named, it is the
		// engine's to do; the client hears how it goes as FTPProgress (command 90)
		if (h.dstServiceId == PNPPacket.PN_FTP_RPC && java.util.Arrays.equals(h.dstZenvodorId, new byte[20]))
		{
			PNPDataHeader dh = PNPDataHeader.fromByteBuffer(rest);
			if (dh.command == PNPPacket.GET_OBJECT || dh.command == PNPPacket.PUT_OBJECT)
			{
				clientFTP.put(Long.valueOf(h.sessionId), Long.valueOf(h.srcServiceId));
				if (dh.command == PNPPacket.GET_OBJECT)
				{
					byte[] remote = rest.readArray();
					String local = rest.readString();
					startFTPGet(local, remote, 0, h.sessionId, (byte) rest.readByte(), null, null, null, (byte) 0, null);
				}
				else
				{
					String local = rest.readString();
					byte[] folder = rest.readArray();
					rest.readArray();
					short ov = rest.readByte();
					startFTPPut(local, null, folder, 0, h.sessionId, (byte) 6, null, null, ov, (byte) 0, null);
				}
				return;
			}
			rest = h.unpackHeader(data);
		}
		PNPPacket.setSourcePIDandDev(h);
		if (!leaveSession)
			PNPPacket.setSessionId(h);
		MyByteBuffer out = h.packHeader();
		out.writeByteArray(rest.remaining());
		if (mWriter != null && mState != ENGINE_IDLE)
			mWriter.sendData(out.array());
	}

	///////////////////////////////////////////////////
	// Packets in

	@Override
	public void incomingPkt(PNPHeader header, byte[] data)
	{
		if (header == null)
			return;
		try
		{
			if (header.srcServiceId == PNPPacket.PN_GREETINGS)
			{
				handleLogin(header, data);
				return;
			}
			if (header.srcServiceId == PNPPacket.PN_FTP_RPC && !pending.containsKey(Long.valueOf(header.sessionId)))
			{
				// the transfer threads read their own packets; the end of an upload also names
				// the object made
				int cmd = PNPDataHeader.getCommandFromBytes(data);
				if ((cmd == PNPPacket.PUT_OBJECT_DATA_RESPONSE || cmd == PNPPacket.PUT_OBJECT_INTO_FOLDER_RESPONSE) && data.length > 24)
				{
					MyByteBuffer b = new MyByteBuffer(data);
					PNPDataHeader.fromByteBuffer(b);
					if (b.readLong() == TransferThread.EOD && b.dataLeft() > 4)
						uploaded.put(Long.valueOf(header.sessionId), b.readArray());
				}
				return;
			}
			MyByteBuffer b = new MyByteBuffer(data);
			PNPDataHeader dh = PNPDataHeader.fromByteBuffer(b);
			Pending p = pending.remove(Long.valueOf(header.sessionId));
			if (p != null)
			{
				handleAnswer(p, header, dh, b);
				return;
			}
			if (header.srcServiceId == PNPPacket.PN_SETUP_RPC)
			{
				handleRegistration(dh, b);
				return;
			}
			if (offerToServices(header, data))
				return;
			if (header.dstServiceId == PNPPacket.PN_REMOTE_RPC && dh.command == 110)
				answerMediaList(header, dh, b);
			else if (header.sessionId == 0 || header.dstServiceId == 19023L)	// another device's beep or voice comes in its own session
				handlePush(header, dh, b);
			else
				Logger.LogMessage(1, "Unasked answer " + header.srcServiceId + ":" + dh.command);
		}
		catch (Exception e)
		{
			Logger.LogMessage(3, "Packet from " + header.srcServiceId + " failed: " + e.toString());
		}
	}

	private boolean offerToServices(PNPHeader header, byte[] data)
	{
		Vector<ServiceListener> v = serviceListeners.get(Long.valueOf(header.dstServiceId));
		if (v == null)
			v = serviceListeners.get(Long.valueOf(header.srcServiceId));
		if (v != null)
		{
			Object[] l = v.toArray();
			for (int i = 0; i < l.length; i++)
				if (((ServiceListener) l[i]).incomingPkt(header, data))
					return true;
		}
		String client = clients.get(Long.valueOf(header.dstServiceId));
		if (client != null)
		{
			Intent i = new Intent("com.zenvodor.Client." + header.dstServiceId);
			i.putExtra("header", header);
			i.putExtra("data", data);
			iApp.sendBroadcast(i);
			return true;
		}
		return false;
	}

	private void toAllServices(PNPHeader header, byte[] data)
	{
		Enumeration<Vector<ServiceListener>> e = serviceListeners.elements();
		while (e.hasMoreElements())
		{
			Object[] l = e.nextElement().toArray();
			for (int i = 0; i < l.length; i++)
				((ServiceListener) l[i]).incomingPkt(header, data);
		}
	}

	private void handleLogin(PNPHeader header, byte[] data)
	{
		String answer = data == null ? "" : new String(data);
		Logger.LogMessage(1, "Login answer " + answer + (mRegistration ? " (registration)" : ""));
		boolean ok = answer.startsWith("WELCOME");
		if (mRegistration)
		{
			if (ok)
			{
				mState = ENGINE_REGISTRATION;
				dispatchEvent((byte) 30, Long.valueOf(1));
				if (mRegUser != null)
					sendStage1();
			}
			else
			{
				closeConnection();
				dispatchEvent((byte) 30, Long.valueOf(0));
				if (mRegUser != null)
					registrationFailed(R.string.SYNC_E1);
			}
			return;
		}
		sendLogonDialogMessage(null);
		if (!ok)
		{
			mUserDisconnected = true;
			closeConnection();
			if (answer.startsWith("REFUSED"))
				MyDialogs.showNewPasswordDialog();
			else
				MyDialogs.showInfoDialog(answer);
			return;
		}
		mState = ENGINE_CONNECTED;
		connectedTime = new Date().getTime();
		toAllServices(header, data);
		afterLogon();
	}

	private void afterLogon()
	{
		Logger.LogMessage(1, "Logged on as " + PNPPacket.getSrcPID() + " dev " + PNPPacket.getSrcDev());
		showStatus();
		dispatchEvent((byte) 66, Boolean.TRUE);
		dispatchEvent((byte) 75, null);
		ZenvodorApp.restartBackups();
		request(PNPPacket.getAllContacts(1000, 0), 0, K_CUSTOM, null, null, 1);
		custom(PNPPacket.getZenvodorDevices(), 2, null);
		custom(PNPPacket.getConnectedZenvodorDevices(), 3, null);
		custom(PNPPacket.getAllMyCommunities(), 4, null);
		custom(PNPPacket.getRootFolderInfo(null), 5, null);
		if (freeUUIDs.size() < 4)
			custom(PNPPacket.getFetchUUIDs(16), 30, null);	// ids for new folders: getNextUUID has one on its first call
		sendGetUsageInfoExtended();
		askSettings();
		custom(PNPPacket.getMaintainanceStatus(), 6, null);
		if (pendingFlags != null)
		{
			// the choices made in the setup wizard
			sendSetUserFlags((short) pendingFlags[0], (short) pendingFlags[1], pendingFlags[2]);
			pendingFlags = null;
		}
		custom(PNPPacket.getUserFlags(PNPPacket.getSrcPIDArray()), 7, null);
		String[] v = getVersionString().split("\\.");
		custom(PNPPacket.getSystemUpdateCheck(0, PNPPacket.getSrcDev(), v.length > 0 ? parseInt(v[0]) : 0, v.length > 1 ? parseInt(v[1]) : 0, 0), 39, null);
		if (cameraWatch == null)
			cameraWatch = MyFileObserver.createPictureListener(cameraTaken);
		if (!contactsObserved)
		{
			// a changed phone contact starts an automatic address-book sync (ContactUpdateThread)
			AndroidContacts.registerObserver();
			contactsObserved = true;
		}
		startPendingUploads();
		if (DO_SEARCH)
		{
			// phone contacts already on the service are looked for, one a request, at most once a day
			if (contactMatcher == null)
				contactMatcher = new AndroidContactMatcher();
			contactMatcher.requestNextMatch();
		}
		// notes, tasks and calendar: the server's copy is the one kept (handleCustom 401-404)
		custom(PNPPacket.getNotesStatus(JulianDateTime.zeroDateTime()), 401, null);
		custom(PNPPacket.getUpdateEventStatus(new byte[0], 0, JulianDateTime.zeroDateTime()), 403, null);
		custom(PNPPacket.getEventFromTo(1, Integer.MAX_VALUE), 405, null);
	}

	/**
	 * Events from the server (count, then each Event): those still new and not yet kept go into
	 * the index; the "Now" screen, the count and the notification follow.
	 */
	private void addEvents(MyByteBuffer b)
	{
		for (long n = b.readLong(); n > 0; n--)
		{
			Event e = Event.fromByteBuffer(b);
			if (e.status > 0 && eventIndex.findEvent(e.eventId) < 0)
			{
				eventIndex.addEvent(e);
				Notifier.addEventEvent(e, this);
			}
		}
		eventIndex.updateEventCount();
		dispatchEvent((byte) 25, null);
	}

	///////////////////////////////////////////////////
	// Registration and the setup wizard

	/**
	 * Logs on to the registration server; event 30 carries 1 once logged on, 0 on failure.
	 */
	public void startRegistration(String server, String pass)
	{
		Logger.LogMessage(1, "Registration logon to " + server);
		mRegUser = null;
		mRegLogon = pass;
		getConfiguration();
		mRegServer = server;
		startConnect(server, mPreferences.port, mPreferences.useSecure, true);
	}

	/**
	 * Registers this device to an existing account: stage 1 sends the credentials and device,
	 * stage 2 claims a device id. Event 76 carries the device name, or null when refused.
	 */
	public void startDeviceRegistration(String user, String pass, String devName, String server)
	{
		Logger.LogMessage(1, "Device registration of " + user + " at " + server);
		getConfiguration();
		mRegUser = user;
		mRegPass = pass;
		mRegServer = server;
		mRegDevName = (devName == null || devName.length() == 0) ? Build.MODEL : devName;
		mRegDev = new DevInfoExtRec(mRegDevName, "00:00:00:00:00:00", "wlan0", null);
		if (mRegistration && mState == ENGINE_REGISTRATION)
			sendStage1();
		else
			startConnect(server, mPreferences.port, mPreferences.useSecure, true);
	}

	private void sendStage1()
	{
		if (!send(PNPPacket.getStage1RegistrationUTF(mRegUser, encodePassword(mRegPass), mRegDev)))
			registrationFailed(R.string.SYNC_E1);
	}

	private void registrationFailed(int res)
	{
		mRegUser = null;
		dispatchEvent((byte) 76, null);
		// RegisterDevice has finished: a device not set up gets the wizard again once the reason is acknowledged
		MyDialogs.showWarningDialog(ZenvodorApp.getResourceString(R.string.INFO), ZenvodorApp.getResourceString(res), ZenvodorApp.getResourceString(R.string.OK), new MyDialogs.WarningDialogListener() {
			public void selectedButton(int button)
			{
				if (listeners[76] == null)
					testRegistration();
			}
		});
	}

	private void handleRegistration(PNPDataHeader dh, MyByteBuffer b)
	{
		if (dh.command == PNPPacket.REGISTER_STAGE1_UTF_RESPONSE || dh.command == PNPPacket.REGISTER_STAGE1_RESPONSE)
		{
			Stage1Ret r = Stage1Ret.fromByteBuffer(b);
			Logger.LogMessage(1, "Stage1 " + r.devreg_response + " devices " + r.devices.length);
			if (r.devreg_response == Stage1Ret.STAGE1_RESP_IS_BARRED)
				registrationFailed(R.string.ERROR_AUTHORISATION_FAILED);
			else if (r.devreg_response == Stage1Ret.STAGE1_DEVICE_QUOTA_EXCEEDED)
				registrationFailed(R.string.MAXIMUM_REGISTERED_DEVICES);
			else if (r.devreg_response == Stage1Ret.STAGE1_RESP_NEW || r.devreg_response == Stage1Ret.STAGE1_RESP_EXISTING
					|| r.devreg_response == Stage1Ret.STAGE1_RESP_OPTIONS)
			{
				long type = Stage2Ret.STAGE2_REGISTER_NEW;
				mRegDevice = 0;
				for (int i = 0; i < r.devices.length; i++)
				{
					if (r.devices[i].dev_name != null && mRegDevName.equals(Utils.unEncodeString16(r.devices[i].dev_name)))
					{
						type = Stage2Ret.STAGE2_REGISTER_UPDATE;
						mRegDevice = r.devices[i].device_id;
					}
				}
				send(PNPPacket.getStage2RegistrationUTF(mRegUser, encodePassword(mRegPass), type, mRegDev, mRegDevice));
			}
			else
				registrationFailed(R.string.ERROR_AUTHORISATION_FAILED);
		}
		else if (dh.command == PNPPacket.REGISTER_STAGE2_UTF_RESPONSE || dh.command == PNPPacket.REGISTER_STAGE2_RESPONSE)
		{
			Stage2Ret r = Stage2Ret.fromByteBuffer(b);
			Logger.LogMessage(1, "Stage2 " + r.devreg_response + " device " + r.device_id);
			if (r.devreg_response != Stage2Ret.STAGE2_RESP_OK)
			{
				registrationFailed(r.devreg_response == Stage2Ret.STAGE2_RESP_IS_BARRED ? R.string.ERROR_AUTHORISATION_FAILED : R.string.SYNC_E1);
				return;
			}
			saveSettings(mRegServer, mPreferences.port, UtilsHex.toHexString(r.zenvodor_uuid), (int) r.device_id, mRegUser, mRegPass,
					mPreferences.doUpload, false);
			String name = mRegDevName;
			mRegUser = null;
			dispatchEvent((byte) 76, name);
			// RegisterDevice and LicenseRegisterDevice have finished: nobody else logs on as the account
			if (listeners[76] == null)
				doReconnect();
		}
	}

	public void sendGetPackageString(long dev)
	{
		request(PNPPacket.getPackageString(dev), 20, K_OBJ, PackageInfoResponse.class);
	}

	public void sendCheckInstallerAndGetHosters(long lang, String pack)
	{
		request(PNPPacket.checkInstallerAndGetHosters(lang, pack), 20, K_OBJ, PackageInfoResponse.class);
	}

	public void sendValidateAccessToken(String token)
	{
		request(PNPPacket.validateAccessToken(token), 21, K_BUF, null);
	}

	public void sendGetHosterProducts(String hosterId)
	{
		request(PNPPacket.getHosterProducts(hosterId), 24, K_ARRAY, HostingProduct.class);
	}

	public void sendIsLoginFree(String name)
	{
		request(PNPPacket.isLoginFreeUTF(name), 23, K_CUSTOM, null, null, 20);
	}

	public void sendIsDeviceNameFree(String name)
	{
		request(PNPPacket.isDeviceNameFreeUTF(name), 23, K_CUSTOM, null, null, 20);
	}

	public void sendGetReverseGeoLoc(double lat, double lng)
	{
		request(PNPPacket.getReverseGeoLoc(lat, lng), 22, K_OBJ, ReverseGeoLocation.class);
	}

	public void sendCreateNewPlanet(NewPlanetDefinition n)
	{
		request(PNPPacket.getCreateNewPlanet(n), 29, K_OBJ, PlanetResponse.class);
	}

	public void sendHosterUserValidation(String hid, String msisdn, String data1)
	{
		request(PNPPacket.hosterUserValidation(hid, msisdn == null ? null : msisdn.getBytes(), data1), 68, K_OBJ, HosterUserValidationStatus.class);
	}

	public void sendStartPhoneValidation(String msisdn, String hid, long code)
	{
		request(PNPPacket.startPhoneValidation(msisdn.getBytes(), hid, code), 48, K_BUF, null);
	}

	public void sendCompletePhoneValidation(String msisdn, String hid, String code)
	{
		request(PNPPacket.completePhoneValidation(msisdn.getBytes(), hid, code), 49, K_BUF, null);
	}

	public void sendRequestCredentialReset(short type, String user, String email, String phone)
	{
		request(PNPPacket.requestCredentialReset(type, user, email, phone), 79, K_OBJ, RequestCredentialResetResponse.class);
	}

	public static String encodePassword(String pass)
	{
		return ZenvodorApp.encodePasswordToString(pass);
	}

	/**
	 * Saves what the wizard learnt about the account: server, identity, device and credentials.
	 */
	public void saveSettings(String server, int port, String zenvodor, int device, String user, String pass, boolean upload, boolean uploadV)
	{
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		p.server = server;
		p.port = port;
		p.zenvodor = zenvodor;
		p.device = device;
		p.userName = user;
		p.password = pass;
		p.doUpload = upload;
		if (uploadV)
			p.notifiers |= TabConfigScreen.UPLOAD_VIDEO;
		else
			p.notifiers &= ~TabConfigScreen.UPLOAD_VIDEO;
		TabConfigScreen.saveConfig(p);
		getConfiguration();
		Logger.LogMessage(1, "Saved settings for " + zenvodor + " dev " + device + " on " + server);
	}

	public void configureAndReconnect(String server, int port, String zenvodor, int device, String user, String pass,
			boolean upload, boolean wifi, boolean uploadV, boolean wifiV, short search, short visible, long filter)
	{
		saveSettings(server, port, zenvodor, device, user, pass, upload, uploadV);
		configureAndReconnect(upload, wifi, uploadV, wifiV, search, visible, filter);
	}

	public void configureAndReconnect(boolean upload, boolean wifi, boolean uploadV, boolean wifiV, short search, short visible, long filter)
	{
		int n = mPreferences.notifiers & ~(TabConfigScreen.WIFI_UPLOAD | TabConfigScreen.WIFI_UPLOAD_VIDEO | TabConfigScreen.UPLOAD_VIDEO);
		if (wifi)
			n |= TabConfigScreen.WIFI_UPLOAD;
		if (wifiV)
			n |= TabConfigScreen.WIFI_UPLOAD_VIDEO;
		if (uploadV)
			n |= TabConfigScreen.UPLOAD_VIDEO;
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		p.notifiers = n;
		p.doUpload = upload;
		TabConfigScreen.saveConfig(p);
		mPreferences.notifiers = n;
		pendingFlags = new long[] {search, visible, filter};
		mRegistration = false;
		mRegUser = null;
		closeConnection();
		mInitialised = true;
		connectOrRegister(true);
	}

	private long[] pendingFlags;

	public void savePasswordAndReconnect(String pass)
	{
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		p.password = pass;
		TabConfigScreen.saveConfig(p);
		doReconnect();
	}

	public void saveUsername(String name)
	{
		TabConfigScreen.Preferences p = TabConfigScreen.getConfig(iApp);
		p.userName = name;
		TabConfigScreen.saveConfig(p);
		mPreferences.userName = name;
	}

	///////////////////////////////////////////////////
	// Answers

	private Object readOne(Class cls, MyByteBuffer b) throws Exception
	{
		return cls.getMethod("fromByteBuffer", MyByteBuffer.class).invoke(null, b);
	}

	private Object readArray(Class cls, MyByteBuffer b) throws Exception
	{
		int n = (int) b.readLong();
		if (n < 0)
			n = 0;
		Object a = Array.newInstance(cls, n);
		for (int i = 0; i < n; i++)
			Array.set(a, i, readOne(cls, b));
		return a;
	}

	private void handleAnswer(Pending p, PNPHeader h, PNPDataHeader dh, MyByteBuffer b) throws Exception
	{
		Object data = null;
		switch (p.kind)
		{
		case K_OBJ:
			data = readOne(p.cls, b);
			// answers with a sessionId field (not in the stream) get the request's, which the listeners match
			try
			{
				p.cls.getField("sessionId").setLong(data, h.sessionId);
			}
			catch (NoSuchFieldException e)
			{
			}
			break;
		case K_ARRAY:
			data = readArray(p.cls, b);
			break;
		case K_SHORT:
			data = Short.valueOf((short) b.readShort());
			break;
		case K_BUF:
			data = b;
			break;
		case K_BUFHDR:
			b.resetIndex();
			data = b;
			break;
		case K_CUSTOM:
			handleCustom(p, h, dh, b);
			return;
		}
		dispatchEvent(p.event, data);
	}

	private void handleCustom(Pending p, PNPHeader h, PNPDataHeader dh, MyByteBuffer b) throws Exception
	{
		long status;
		switch (p.what)
		{
		case 1:	// contacts
			{
				int n = (int) b.readLong();
				Vector<ZenvodorListObject> v = new Vector<ZenvodorListObject>();
				for (int i = 0; i < n; i++)
					v.addElement(new ZenvodorListObject(Zenvodor.fromByteBuffer(b, null)));
				int np = b.dataLeft() > 0 ? (int) b.readLong() : 0;
				for (int i = 0; i < np; i++)
					setPresence(ContactPresenceInfo.fromByteBuffer(b), v);
				contacts = v;
				for (int i = 0; i < v.size(); i++)
					rememberZenvodor(v.elementAt(i));
				dispatchEvent((byte) 3, contacts);
				dispatchEvent((byte) 47, null);
				showStatus();
			}
			break;
		case 2:	// all devices
			{
				ZenvodorDevice[] d = (ZenvodorDevice[]) readArray(ZenvodorDevice.class, b);
				Vector<ZenvodorDeviceListObject> v = new Vector<ZenvodorDeviceListObject>();
				for (int i = 0; i < d.length; i++)
					if (d[i].deviceId() != PNPPacket.getSrcDev())
						v.addElement(new ZenvodorDeviceListObject(d[i]));
				devices = v;
				dispatchEvent((byte) 2, devices);
			}
			break;
		case 3:	// connected devices
			{
				ZenvodorDevice[] d = (ZenvodorDevice[]) readArray(ZenvodorDevice.class, b);
				Vector<ZenvodorDeviceRemoteListObject> v = new Vector<ZenvodorDeviceRemoteListObject>();
				connectedDevicesRaw.clear();
				for (int i = 0; i < d.length; i++)
				{
					connectedDevicesRaw.put(Long.valueOf(d[i].deviceId()), d[i]);
					if (d[i].deviceId() != PNPPacket.getSrcDev())
						v.addElement(new ZenvodorDeviceRemoteListObject(d[i]));
				}
				connectedDevices = v;
				for (int i = 0; i < v.size(); i++)
					dispatchEvent((byte) 1, new DeviceStatus(v.elementAt(i).deviceId(), true));
				dispatchEvent((byte) 2, devices);
				if (p.ctx != null)
					showRemoteDevices();
				requestPrinters();
			}
			break;
		case 4:	// communities
			communities = (CommunityRecord[]) readArray(CommunityRecord.class, b);
			communitiesChanged = true;
			dispatchEvent((byte) 93, null);
			break;
		case 5:	// root folder, with the typed folders below it
			{
				FolderInfoExtended f = FolderInfoExtended.fromByteBuffer(b);
				rootFolder = f.community_folder_uuid;
				int n = b.dataLeft() > 0 ? (int) b.readLong() : 0;
				for (int i = 0; i < n; i++)
				{
					int type = (int) b.readLong();
					byte[] uuid = b.readArray();
					if (type >= 0 && type < folderTypes.length)
						folderTypes[type] = uuid;
				}
				dispatchEvent((byte) 86, null);
				// the main screen's recent files can be asked for now that the typed folders are known
				if (ZenvodorActivity.us != null)
					ZenvodorActivity.getRecentMedia(n > 0);
			}
			break;
		case 6:	// maintenance status
			{
				final MaintainanceStatus m = MaintainanceStatus.fromByteBuffer(b);
				if (m.maintainanceStatusType != 0)
				{
					runOnUI(new Runnable() {
						public void run()
						{
							MyDialogs.showMaintainanceDialog(m);
						}
					});
				}
			}
			break;
		case 7:	// user flags, restrictions
			{
				UserFlags f = UserFlags.fromByteBuffer(b);
				if (b.dataLeft() >= 8)
				{
					serviceRestrictions = b.readLong();
					trialStatus = b.readLong();
					if (trialStatus == TRIAL_EXPIRED)
						serviceRestrictions |= RESTRICT_SHARING | RESTRICT_PRINT | RESTRICT_VIDEO | RESTRICT_CONTACT_SYNC | RESTRICT_DEVICE;
					TabConfigScreen.putPrefLong(TabConfigScreen.PREF_SERVICE_RESTRICTIONS, serviceRestrictions);
					TabConfigScreen.putPrefLong(TabConfigScreen.PREF_TRIAL_STATUS, trialStatus);
				}
				dispatchEvent((byte) 67, f);
				dispatchEvent((byte) 82, Boolean.valueOf((serviceRestrictions & RESTRICT_ADVERTS) == 0));
			}
			break;
		case 8:	// printers
			{
				PrinterInfo[] pi = (PrinterInfo[]) readArray(PrinterInfo.class, b);
				printers.removeAllElements();
				for (int i = 0; i < pi.length; i++)
					printers.addElement(pi[i]);
				dispatchEvent((byte) 26, null);
			}
			break;
		case 9:	// a folder for the browser
			{
				final FolderInfoExtended f = FolderInfoExtended.fromByteBuffer(b);
				if (ftpStarter.checkFolderGet(f))
					break;
				if (p.ctx != null)
				{
					dispatchEvent(((Integer) p.ctx).byteValue(), f);
					break;
				}
				final PlanetDiskBrowserActivity a = PlanetDiskBrowserActivity.planetBrowserActivity;
				if (a != null)
					a.getPlanetBrowser().setFolderUI(f);
			}
			break;
		case 10:	// folder created
			{
				FTPResponse r = FTPResponse.fromByteBuffer(b);
				r.sessionId = h.sessionId;
				if (r.data != null)
					ftpStarter.checkFolderCreationUUID(r.data);
				if (p.ctx != null)
					dispatchEvent(((Integer) p.ctx).byteValue(), r);
				else
				{
					// galleries, and the photo and video backups, which each look for their session
					dispatchEvent((byte) 34, r);
					dispatchEvent((byte) 72, r);
					dispatchEvent((byte) 80, r);
				}
			}
			break;
		case 11:	// renamed
			status = b.readLong();
			if (status == 0)
				dispatchEvent((byte) 32, p.ctx);
			break;
		case 12:	// deleted
			status = b.readLong();
			if (status == 0)
				dispatchEvent((byte) 31, p.ctx);
			break;
		case 13:	// folder deleted: on the UI thread, after the browser has noted the session it waits on
			{
				final long[] a = new long[] {h.sessionId, b.readLong()};
				runOnUI(new Runnable() {
					public void run()
					{
						dispatchEvent((byte) 46, a);
					}
				});
			}
			break;
		case 14:	// drives of a device
			{
				long dev = ((Long) p.ctx).longValue();
				DriveInfo[] d = (DriveInfo[]) readArray(DriveInfo.class, b);
				RemoteDiskBrowserActivity a = RemoteDiskBrowserActivity.remoteBrowserActivity;
				if (a == null)
					break;
				RemoteDiskBrowserInterface rb = a.getRemoteBrowser();
				Vector<RemoteListObject> v = new Vector<RemoteListObject>();
				for (int i = 0; i < d.length; i++)
					v.addElement(new DriveInfoRemoteListObject(rb, d[i], dev));
				ZenvodorDevice zd = getDevice(dev);
				rb.setList(v, new GoBackObject(), zd == null ? "" : zd.device_name, (byte) 2);
			}
			break;
		case 15:	// directory entries
			{
				long dev = ((Long) p.ctx).longValue();
				DirEntries d = DirEntries.fromByteBuffer(b);
				EntryInfo[] e = (EntryInfo[]) readArray(EntryInfo.class, b);
				RemoteDiskBrowserActivity a = RemoteDiskBrowserActivity.remoteBrowserActivity;
				if (a == null || d.response_status != DirEntries.RESP_STATUS_OK)
					break;
				RemoteDiskBrowserInterface rb = a.getRemoteBrowser();
				Vector<RemoteListObject> v = new Vector<RemoteListObject>();
				for (int i = 0; i < e.length; i++)
					v.addElement(new EntryInfoRemoteListObject(rb, e[i], dev));
				rb.setList(v, new DirEntryGoBackObject(d, dev), d.currentDir, (byte) 3);
			}
			break;
		case 16:	// thumbnail of a device file: its path, then the image
			{
				Object[] c = (Object[]) p.ctx;
				b.readString();
				byte[] data = b.readArray();
				RemoteDiskBrowserActivity a = RemoteDiskBrowserActivity.remoteBrowserActivity;
				if (a != null)
					a.getRemoteBrowser().processThumbnail(((Long) c[0]).longValue(), (String) c[1], data);
			}
			break;
		case 17:	// usage info
			usageInfo = UsageInfoExtended.fromByteBuffer(b);
			dispatchEvent((byte) 87, usageInfo);
			break;
		case 18:	// status long, event carries Long
			dispatchEvent(p.event, Long.valueOf(b.readLong()));
			break;
		case 19:	// payment answers: (command<<8)|status
			dispatchEvent((byte) 57, Long.valueOf(((long) dh.command << 8) | (b.readLong() & 0xff)));
			break;
		case 20:	// global registration checks
			dispatchEvent((byte) 23, new ProvisionActivity.GlobalRegistrationResponse(dh.command, (short) b.readShort()));
			break;
		case 21:	// short result
			dispatchEvent(p.event, Short.valueOf((short) b.readLong()));
			break;
		case 22:	// uuid of a new community
			status = b.readLong();
			custom(PNPPacket.getAllMyCommunities(), 4, null);
			dispatchEvent((byte) 92, status == 0 ? b.readArray() : null);
			break;
		case 23:	// device deleted / renamed
			status = b.readLong();
			if (status == 0)
			{
				custom(PNPPacket.getZenvodorDevices(), 2, null);
				dispatchEvent(p.event, p.ctx);
			}
			break;
		case 24:	// recent files
			{
				RecentObjectInfo[] r = (RecentObjectInfo[]) readArray(RecentObjectInfo.class, b);
				boolean more = b.dataLeft() >= 4 && b.readLong() != 0;
				int total = b.dataLeft() >= 4 ? (int) b.readLong() : r.length;
				recentIsReady = true;
				dispatchEvent((byte) 84, new ZenvodorActivity.RecentObjectRecord(h.sessionId, r, more, total));
			}
			break;
		case 25:	// chat session created or fetched
			{
				ChatSession s = ChatSession.fromByteBuffer(b);
				chatIndex.createChatFile(s, true);
				if (p.ctx instanceof Object[])
				{
					Object[] c = (Object[]) p.ctx;
					updateChatScreenSession(((Long) c[0]).longValue(), s);
					if (c[1] != null)
						sendChatMessage(s, (ChatProperty[]) c[1]);
				}
				else
					updateChatScreenSession(h.sessionId, s);
				dispatchChatMessageEvent(s);
			}
			break;
		case 26:	// search results come one plugin at a time
			// each plugin answers on the same session
			dispatchEvent((byte) 88, SearchResponse.fromByteBuffer(b));
			pending.put(Long.valueOf(h.sessionId), p);
			break;
		case 27:	// FTP folder list for the albums
			dispatchEvent((byte) 91, FolderInfoExtended.fromByteBuffer(b));
			break;
		case 28:	// personal info
			TabConfigScreen.personalInfo = PersonalInfo.fromByteBuffer(b);
			dispatchEvent((byte) 27, TabConfigScreen.personalInfo);
			break;
		case 29:	// credentials
			credentials = (CredentialObject[]) readArray(CredentialObject.class, b);
			dispatchEvent((byte) 64, credentials);
			break;
		case 30:	// uuids for new folders
			{
				int n = (int) b.readLong();
				for (int i = 0; i < n; i++)
					freeUUIDs.addElement(b.readArray());
			}
			break;
		case 31:	// contact added or removed
			request(PNPPacket.getAllContacts(1000, 0), 0, K_CUSTOM, null, null, 1);
			break;
		case 32:	// invitations {sent, failed}
			dispatchEvent((byte) 65, new int[] {(int) b.readLong(), (int) b.readLong()});
			break;
		case 45:	// phone contacts found on the service; then the next phone contact is asked about
			{
				boolean added = false;
				for (long i = 0, n = b.readLong(); i < n; i++)
					added |= contactMatcher.addMatch(MatchedContact.fromByteBuffer(b));
				if (added)
					contactMatcher.updateNotifier();
				contactMatcher.requestNextMatch();
			}
			break;
		case 39:	// software update check
			{
				final SystemUpdateCheckResponse u = SystemUpdateCheckResponse.fromByteBuffer(b);
				if (u.status == SystemUpdateCheckResponse.SYSTEM_UPDATE_CHECK_STATUS_UPDATE_AVAILABLE)
					upgradeFlag = 1;
				else if (u.status == SystemUpdateCheckResponse.SYSTEM_UPDATE_CHECK_STATUS_UPGRADE_AVAILABLE)
					upgradeFlag = 2;
				else
					upgradeFlag = 0;
				TabConfigScreen.putPrefInt(TabConfigScreen.PREF_UPDATE_STRING, upgradeFlag);
				if (upgradeFlag != 0 && u.updateMode != SystemUpdateCheckResponse.UPDATE_MODE_INFORMATIONAL)
				{
					runOnUI(new Runnable() {
						public void run()
						{
							MyDialogs.showUpdateDialog(u.updateMode, new String[] {u.externalData1, u.externalData2},
									new MyDialogs.QuestionDialogListener() {
								public void selectedAnswer(int which)
								{
									if (which == 1)
										handleUpgrade();
								}

								public void selectedCancel()
								{
								}
							});
						}
					});
				}
			}
			break;
		case 40:	// secret folder made: its id and password are kept as user settings
			{
				FolderInfo f = FolderInfo.fromByteBuffer(b);
				if (f.status == 0)
				{
					putSetting(PlanetDiskBrowser.RANDID, f.community_folder_uuid);
					putSetting(PlanetDiskBrowser.RANDSEED, ((String) p.ctx).getBytes());
				}
				dispatchEvent((byte) 45, f);
			}
			break;
		case 41:	// a user setting: long status, array value
			if (b.readLong() == 0)
				settings.put((String) p.ctx, b.readArray());
			break;
		case 42:	// a device put one of its files on the planet: PlanetEntry (byte status, array object uuid, name)
			if (b.readByte() == 0)
			{
				byte[] obj = b.readArray();
				Object[] c = (Object[]) p.ctx;
				String name = new File((String) c[1]).getName();
				if (c[0] instanceof EmailToPlanetOperation)
					startSendEmail(obj, ((EmailToPlanetOperation) c[0]).recipient, ((EmailToPlanetOperation) c[0]).subject, name);
				else if (c[0] instanceof PrintToPlanetOperation)
					sendToPrint(((PrintToPlanetOperation) c[0]).pi, obj, name);
				else if (c[0] instanceof SendToContactOperation)
					sendFile(obj, ((SendToContactOperation) c[0]).contact);
				else if (c[0] instanceof UploadToPlanetOperation && ((UploadToPlanetOperation) c[0]).type == UploadToPlanetOperation.TYPE_DOWNLOAD)
					browserFTPDownloadNoCheck(name, obj, null, null, null);
			}
			break;
		case 43:	// note created: NoteStatus
			{
				NoteStatus st = NoteStatus.fromByteBuffer(b);
				Note n = (Note) p.ctx;
				n.info.noteId = st.noteId;
				noteHandler.createNote(n);
				updateNotes();
			}
			break;
		case 44:	// calendar event or task created: CalendarEventStatus
			{
				CalendarEventStatus st = CalendarEventStatus.fromByteBuffer(b);
				CalendarEvent e = (CalendarEvent) p.ctx;
				e.calendarEventId = st.calendarEventId;
				todoHandler.createToDoOrEv(e);
				updateCalendarLists();
			}
			break;
		case 401:	// notes status: deleted ones go, the others are fetched (lock until they are in)
		case 403:	// calendar status, the same
			{
				Vector<Long> ids = new Vector<Long>();
				for (long n = b.readLong(); n > 0; n--)
				{
					long id;
					short st;
					if (p.what == 401)
					{
						NoteStatus s = NoteStatus.fromByteBuffer(b);
						id = s.noteId;
						st = s.status;
					}
					else
					{
						CalendarEventStatus s = CalendarEventStatus.fromByteBuffer(b);
						id = s.calendarEventId;
						st = s.calendarEventStatus;
					}
					if (st != 4)
						ids.addElement(id);
					else if (p.what == 401)
						noteHandler.removeByPeerId(id);
					else
						todoHandler.removeByPeerId(id);
				}
				if (p.what == 401)
					noteHandler.setLock(ids.size());
				else
					todoHandler.setLock(ids.size());
				if (ids.size() > 0)
					custom(p.what == 401 ? PNPPacket.getNotes(ids) : PNPPacket.getCalendarEventsByIdList(new byte[0], 0, ids), p.what + 1, null);
				else if (p.what == 401)
					updateNotes();
				else
					updateCalendarLists();
			}
			break;
		case 405:	// the events kept for us
			addEvents(b);
			break;
		case 402:	// the notes fetched
			for (long n = b.readLong(); n > 0; n--)
			{
				noteHandler.createNote(Note.fromByteBuffer(b));
				noteHandler.decCount();
			}
			updateNotes();
			break;
		case 404:	// the calendar events and tasks fetched
			for (long n = b.readLong(); n > 0; n--)
			{
				todoHandler.createToDoOrEv(CalendarEvent.fromByteBuffer(b));
				todoHandler.decCount();
			}
			updateCalendarLists();
			break;
		case 33:	// users found by a contact search
			{
				PublishedUser[] u = (PublishedUser[]) readArray(PublishedUser.class, b);
				Vector<PublishedUser> v = new Vector<PublishedUser>();
				for (int i = 0; i < u.length; i++)
					v.addElement(u[i]);
				dispatchEvent((byte) 19, v);
			}
			break;
		case 34:	// live board object updated: {status, session}
			dispatchEvent((byte) 98, new long[] {b.readLong(), h.sessionId});
			break;
		case 35:	// address book entries matching ours
			getSyncer().handleMatchingList(h.sessionId, (StoredABContact[]) readArray(StoredABContact.class, b));
			break;
		case 36:	// address book entries linked to our devices
			getSyncer().processDeviceAssociationList((ABContactsDeviceAssociation[]) readArray(ABContactsDeviceAssociation.class, b));
			break;
		case 37:	// address book changes since a date
			getSyncer().processUpdateContactList(b, h.sessionId);
			break;
		case 38:	// merged address book entry
			getSyncer().handleMergeContactResponse(h.sessionId, StoredABContact.fromByteBuffer(b));
			break;
		case 46:	// a media object's web addresses: byte status (1 ok), count, MediaURL[]; the first one goes out
			if (b.readByte() == 1 && b.readLong() > 0)
				dispatchEvent(p.event, MediaURL.fromByteBuffer(b));
			break;
		case 47:	// a file shared into the app, published for mail
			{
				final ExportedObject2 e = ExportedObject2.fromByteBuffer(b);
				if (e.status == 2)
					runOnUI(new Runnable() {
						public void run()
						{
							if (ZenvodorActivity.us != null)
								ZenvodorActivity.us.completeEmailSend(e);
						}
					});
			}
			break;
		case 60:	// password changed (byte 0): the next logon uses the new one
			if (b.readByte() == 0)
			{
				TabConfigScreen.Preferences c = TabConfigScreen.getConfig(iApp);
				c.password = (String) p.ctx;
				TabConfigScreen.saveConfig(c);
				mPreferences.password = c.password;
			}
			break;
		}
	}

	private static final long RESTRICT_SHARING = 1L;
	private static final long RESTRICT_PRINT = 2L;
	private static final long RESTRICT_VIDEO = 4L;
	private static final long RESTRICT_CONTACT_SYNC = 8L;
	private static final long RESTRICT_DEVICE = 16L;
	private static final long RESTRICT_ADVERTS = 32L;
	private static final long TRIAL_EXPIRED = 2L;
	private static final long PUBLISH_TIME = 365L * 24 * 3600 * 1000;

	///////////////////////////////////////////////////
	// Pushes from the server and other devices

	/**
	 * Packets the server sends unasked (session 0), by service and command.
	 */
	private void handlePush(PNPHeader h, PNPDataHeader dh, MyByteBuffer b) throws Exception
	{
		long what = (h.srcServiceId << 16) | dh.command;
		if (what == (PNPPacket.PN_COMM_RPC << 16 | PNPPacket.GET_ALL_MY_CONTACTS_EXTENDED2_RESPONSE))	// the contact list changed
			handleCustom(new Pending((byte) 0, K_CUSTOM, null, null, 1), h, dh, b);
		else if (what == (PNPPacket.PN_SECURITY_RPC << 16 | PNPPacket.SHOW_CHANGE_PASSWORD_DIALOG_CLIENT))	// the server asks for a new password: ticket, tries
			MyDialogs.showResetPasswordDialog(b.readLong64(), b.readByte());
		else if (what == (PNPPacket.PN_SECURITY_RPC << 16 | PNPPacket.SHOW_VALIDATE_PASSWORD_DIALOG))	// the server's password prompt (answered with 109): objects, ticket, tries
			MyDialogs.showSecurityDialog(ObjectData.arrayFromByteBuffer(b), b.readLong64(), b.readByte());
		else if (what == (PNPPacket.PN_COMM_RPC << 16 | PNPPacket.COMMUNITY_CHANGE_NOTIFY))
			custom(PNPPacket.getAllMyCommunities(), 4, null);
		else if (what == (PNPPacket.PN_USER_PRES_RPC << 16 | PNPPacket.CONTACT_PRESENCE_CHANGED))
		{
			ContactPresenceInfo c = ContactPresenceInfo.fromByteBuffer(b);
			ZenvodorListObject z = setPresence(c, contacts);
			if (z != null)
			{
				dispatchEvent((byte) 0, z);
				if (z.connected())
					Notifier.addZenvodorEvent(z);
			}
			showStatus();
		}
		else if (what == (PNPPacket.PN_USER_PRES_RPC << 16 | PNPPacket.CONTACT_LOCATION_PUSH))	// a contact sent us where they are
		{
			ContactLocation l = ContactLocation.fromByteBuffer(b);
			dispatchEvent((byte) 15, l);
			Notifier.addSendLocationEvent(getZenvodor(l.presenceInfo.zenvodorUuid));
		}
		else if (what == (19023L << 16 | PNPPacket.USER_BEEP_AND_BUZZ))	// a contact's beep and buzz
			Notifier.addBeepAndBuzzEvent(getZenvodor(h.srcZenvodorId));
		else if (what == (19023L << 16 | PNPPacket.BEEP_AND_BUZZ))	// one of our devices beeps and buzzes
			Notifier.addBeepAndBuzzEvent(h.srcDeviceId, this);
		else if (what == (19023L << 16 | PNPPacket.VOICE_ANNOUNCE))	// a voice announcement: the recording, then who sent it
		{
			byte[] rec = b.readArray();
			Notifier.addVoiceAnnounceEvent2(getZenvodorAll(b.readArray()), rec);
		}
		else if (h.srcServiceId == PNPPacket.PN_PRESENCE_RPC && dh.command == 110)	// a device of ours on or off line
		{
			long dev = b.readLong();
			boolean on = b.readLong() != 0;
			dispatchEvent((byte) 1, new DeviceStatus(dev, on));
			Notifier.addZenvodorDeviceEvent(getDevice(dev), on);
			custom(PNPPacket.getConnectedZenvodorDevices(), 3, null);
			dispatchEvent((byte) 6, null);
			toAllServicesCommand(0, (int) dev);
		}
		else if (h.srcServiceId == PNPPacket.PN_MEDIA_RPC)	// a folder changed
			dispatchEvent((byte) 37, b);
		else if (what == (PNPPacket.PN_CHAT_RPC << 16 | 111))	// chat message
		{
			ChatMessage m = ChatMessage.fromByteBuffer(b);
			chatIndex.saveMessage(m);
			ChatSession s = chatIndex.getSessionForLocalId(m.localChatId);
			if (chatScreen != null && chatScreen.shows(m))
				chatScreen.addMessage(m, true);
			else
				Notifier.addChatEvent(m, this);
			dispatchChatMessageEvent(s);
		}
		else if (what == (PNPPacket.PN_CHAT_RPC << 16 | 112))	// chat session started by another user
		{
			ChatSession s = ChatSession.fromByteBuffer(b);
			chatIndex.createChatFile(s, true);
			dispatchChatMessageEvent(s);
		}
		else if (h.srcServiceId == PNPPacket.PN_LIVEBOARD2_RPC)	// live board object
			dispatchEvent((byte) 97, LiveObject.fromByteBuffer(b));
		else if (h.srcServiceId == PNPPacket.PN_EVENTS_RPC)	// a "Now" event for us
			addEvents(b);
		else
			Logger.LogMessage(1, "Unhandled packet " + h.srcServiceId + ":" + dh.command);
	}

	private void toAllServicesCommand(int cmd, int data)
	{
		Enumeration<Vector<ServiceListener>> e = serviceListeners.elements();
		while (e.hasMoreElements())
		{
			Object[] l = e.nextElement().toArray();
			for (int i = 0; i < l.length; i++)
				((ServiceListener) l[i]).internalCommand(cmd, data);
		}
	}

	///////////////////////////////////////////////////
	// Services and external clients

	public void addInternalServiceListener(long service, ServiceListener l)
	{
		synchronized (serviceListeners)
		{
			Vector<ServiceListener> v = serviceListeners.get(Long.valueOf(service));
			if (v == null)
			{
				v = new Vector<ServiceListener>();
				serviceListeners.put(Long.valueOf(service), v);
			}
			if (!v.contains(l))
				v.addElement(l);
		}
	}

	public void removeServiceListener(long service, ServiceListener l)
	{
		synchronized (serviceListeners)
		{
			Vector<ServiceListener> v = serviceListeners.get(Long.valueOf(service));
			if (v != null)
				v.removeElement(l);
		}
	}

	public void addClient(byte type, long id, String name)
	{
		Logger.LogMessage(1, "Client " + name + " on " + id + " type " + type);
		clients.put(Long.valueOf(id), name);
	}

	public void removeClient(long id)
	{
		clients.remove(Long.valueOf(id));
	}

	public byte[] serialiseConnectedDevices()
	{
		long len = 2;
		for (int i = 0; i < connectedDevices.size(); i++)
			len += getConnDevice(i).size();
		MyByteBuffer b = new MyByteBuffer((int) len);
		b.writeShort(connectedDevices.size());
		for (int i = 0; i < connectedDevices.size(); i++)
			getConnDevice(i).toByteBuffer(b);
		return b.array();
	}

	public void stopAudio(boolean all)
	{
		audioPlayer.playList.removeAllElements();
		if (audioPlayer.player != null)
		{
			audioPlayer.player.stop();
			audioPlayer.onCompletion(audioPlayer.player);
		}
		if (all && mediaPlayer != null)
			mediaPlayer.stopAudioExternal();
	}

	public void sendGetLiveBoardResponse(long sess, long msgId, long srcSvc, long srcDev)
	{
		send(PNPPacket.getLiveBoardResponse(sess, msgId, srcSvc, srcDev));
	}

	public void sendStatusUpdate(long sess, long msgId, long srcSvc, long srcDev, MediaPlayerObjectData o)
	{
		send(PNPPacket.getSendStatusUpdate(sess, msgId, srcSvc, srcDev, o));
	}

	public void sendMediaUpdate(long sess, long msgId, long srcSvc, long srcDev, MediaPlayerObjectData o)
	{
		send(PNPPacket.getSendMediaUpdate(sess, msgId, srcSvc, srcDev, o));
	}

	///////////////////////////////////////////////////
	// Contacts, devices and communities

	private ZenvodorListObject setPresence(ContactPresenceInfo c, Vector<ZenvodorListObject> v)
	{
		for (int i = 0; i < v.size(); i++)
		{
			if (Utils.compareUUID(v.elementAt(i).zenvodorId(), c.zenvodorUuid))
			{
				v.elementAt(i).setPresence(c);
				return v.elementAt(i);
			}
		}
		return null;
	}

	private void rememberZenvodor(ZenvodorListObject z)
	{
		for (int i = 0; i < allZenvodors.size(); i++)
		{
			if (Utils.compareUUID(allZenvodors.elementAt(i).zenvodorId(), z.zenvodorId()))
			{
				allZenvodors.setElementAt(z, i);
				return;
			}
		}
		allZenvodors.addElement(z);
	}

	public Vector<ZenvodorListObject> contactList()
	{
		return contacts;
	}

	public Vector<ZenvodorDeviceListObject> devList()
	{
		return devices;
	}

	public Vector<ZenvodorDeviceRemoteListObject> connectedDeviceList()
	{
		return connectedDevices;
	}

	public List getList(boolean device)
	{
		return device ? (List) devices : (List) contacts;
	}

	public ZenvodorListObject getZenvodor(byte[] uuid)
	{
		if (uuid == null)
			return null;
		for (int i = 0; i < contacts.size(); i++)
			if (Utils.compareUUID(contacts.elementAt(i).zenvodorId(), uuid))
				return contacts.elementAt(i);
		return null;
	}

	public ZenvodorListObject getZenvodorAll(byte[] uuid)
	{
		return getZenvodorAll(uuid, uuid == null ? null : UtilsHex.toHexString(uuid));
	}

	private ZenvodorListObject getZenvodorAll(byte[] uuid, String name)
	{
		ZenvodorListObject z = getZenvodor(uuid);
		if (z != null || uuid == null)
			return z;
		for (int i = 0; i < allZenvodors.size(); i++)
			if (Utils.compareUUID(allZenvodors.elementAt(i).zenvodorId(), uuid))
				return allZenvodors.elementAt(i);
		// the user, the owner of the messages they sent: by the name getOurName gives, no picture
		if (Utils.compareUUID(uuid, PNPPacket.getSrcPIDArray()))
			return new ZenvodorListObject(Zenvodor.dummy(getOurName(), uuid));
		// anyone else the app meets (a chat's or an event's sender): by the name the server gives, else the packet's id
		return new ZenvodorListObject(Zenvodor.dummy(name, uuid));
	}

	public ZenvodorListObject getZenvodorAll(Event e)
	{
		return getZenvodorAll(e.senderZenvodorUuid, e.senderAliasCep.entity_name);
	}

	public String getOurName()
	{
		if (TabConfigScreen.personalInfo != null && TabConfigScreen.personalInfo.firstName != null)
			return getFullName(TabConfigScreen.personalInfo.firstName + " " + TabConfigScreen.personalInfo.lastName);
		return mPreferences.userName;
	}

	public static String getFullName(String name)
	{
		if (name == null)
			return "";
		return name.trim();
	}

	public static boolean isOnline(short status)
	{
		return status != ContactPresenceInfo.PRESENCE_STATUS_UNKNOWN && status != ContactPresenceInfo.PRESENCE_STATUS_UNKNOWN2
				&& status != ContactPresenceInfo.PRESENCE_STATUS_INVISIBLE;
	}

	public ZenvodorDevice getDevice(long id)
	{
		for (int i = 0; i < devices.size(); i++)
			if (devices.elementAt(i).deviceId() == id)
				return devices.elementAt(i).getDevice();
		for (int i = 0; i < connectedDevices.size(); i++)
			if (connectedDevices.elementAt(i).deviceId() == id)
				return getConnDevice(i);
		return null;
	}

	private ZenvodorDevice getConnDevice(int i)
	{
		for (int j = 0; j < devices.size(); j++)
			if (devices.elementAt(j).getDevice().deviceId() == connectedDevices.elementAt(i).deviceId())
				return devices.elementAt(j).getDevice();
		return connectedDevicesRaw.get(Long.valueOf(connectedDevices.elementAt(i).deviceId()));
	}

	public int isDeviceConnected(long id)
	{
		for (int i = 0; i < connectedDevices.size(); i++)
			if (connectedDevices.elementAt(i).deviceId() == id)
				return i;
		return -1;
	}

	public void updateRemoteDeviceList()
	{
		custom(PNPPacket.getConnectedZenvodorDevices(), 3, null);
	}

	public void sendGetConnectedDevicesList()
	{
		custom(PNPPacket.getConnectedZenvodorDevices(), 3, Boolean.TRUE);
	}

	private void showRemoteDevices()
	{
		RemoteDiskBrowserActivity a = RemoteDiskBrowserActivity.remoteBrowserActivity;
		if (a == null)
			return;
		RemoteDiskBrowserInterface rb = a.getRemoteBrowser();
		Vector<RemoteListObject> v = new Vector<RemoteListObject>();
		for (int i = 0; i < connectedDevices.size(); i++)
			v.addElement(connectedDevices.elementAt(i));
		rb.setList(v, null, ZenvodorApp.getRemoteBrowserName(), (byte) 1);
	}

	public CommunityRecord[] getAllCommunities()
	{
		return communities;
	}

	public CommunityRecord findCommunity(byte[] uuid)
	{
		for (int i = 0; i < communities.length; i++)
			if (Utils.compareUUID(communities[i].community_uuid, uuid))
				return communities[i];
		return null;
	}

	public boolean haveCommunitiesChanged()
	{
		boolean c = communitiesChanged;
		communitiesChanged = false;
		return c;
	}

	public void sendSetMyPresence(short status, String mood)
	{
		send(PNPPacket.setMyPresence(status, mood));
	}

	public void sendSearchContact(long country, String name, String alias, String email)
	{
		custom(PNPPacket.searchContacts(alias, null, name, JulianDateTime.fromTimeStamp(0), JulianDateTime.now(), 0, country, null,
				email == null ? null : email.getBytes(), null), 33, null);
	}

	public void sendAddContact(byte[] uuid)
	{
		custom(PNPPacket.addContact(uuid), 31, null);
	}

	public void sendRemoveContact(byte[] uuid)
	{
		custom(PNPPacket.removeContact(uuid), 31, null);
	}

	public void sendUserBeepAndBuzz(long dev, byte[] uuid)
	{
		send(PNPPacket.getUserBeepAndBuzz(dev, uuid));
	}

	public void sendBeepAndBuzz(long dev)
	{
		send(PNPPacket.getBeepAndBuzz(dev));
	}

	public void sendDeleteDevice(long dev)
	{
		request(PNPPacket.deleteDevice(dev), 69, K_CUSTOM, null, Long.valueOf(dev), 23);
	}

	public void sendRenameDevice(long dev, String name)
	{
		request(PNPPacket.renameDevice(dev, name), 70, K_CUSTOM, null, Long.valueOf(dev), 23);
	}

	public void sendShutdown(long dev, long timeout)
	{
		send(PNPPacket.getShutdown(dev, timeout));
	}

	public void sendGetViewPort(long dev)
	{
		send(PNPPacket.getViewPort(dev));
	}

	public void sendGetViewScreen(long dev, long viewport)
	{
		send(PNPPacket.getViewScreen(dev, viewport));
	}

	public void sendGetViewCamera(long dev, short camera)
	{
		send(PNPPacket.getViewCamera(dev, camera));
	}

	public void sendCreateCommunity(String name, short type)
	{
		custom(PNPPacket.createCommunity(name, type), 22, null);
	}

	public void sendDeleteCommunity(byte[] uuid)
	{
		request(PNPPacket.deleteCommunity(uuid), 95, K_CUSTOM, null, null, 21);
		custom(PNPPacket.getAllMyCommunities(), 4, null);
	}

	public void sendLeaveCommunity(byte[] uuid)
	{
		request(PNPPacket.leaveCommunity(uuid), 95, K_CUSTOM, null, null, 21);
		custom(PNPPacket.getAllMyCommunities(), 4, null);
	}

	public void sendInviteNewCommunityMembers(Vector v, byte[] uuid, String name, String msg)
	{
		request(PNPPacket.inviteNewCommunityMembers(v, uuid, name, msg), 94, K_CUSTOM, null, null, 21);
	}

	public void sendInviteThirdparty(InvitationRequest[] list)
	{
		custom(PNPPacket.inviteThirdparty(list), 32, null);
	}

	public void sendMatchMyContacts(short includeAB, MyContactDetails d)
	{
		custom(PNPPacket.matchMyContacts(PNPPacket.getSrcPIDArray(), includeAB, d), 45, null);
	}

	public void sendAskQuestion(byte[] contact, String question, Vector answers)
	{
		send(PNPPacket.askQuestion(PNPPacket.getSrcPIDArray(), contact, question, answers));
	}

	public Vector<String> phoneNumbers(Zenvodor z)
	{
		Vector<String> v = new Vector<String>();
		String id = getAndroidLink(z);
		if (id != null)
			v.addAll(AndroidContacts.getPhoneNumbers(id));
		return v;
	}

	public boolean haveAndroidLink(Zenvodor z)
	{
		return getAndroidLink(z) != null;
	}

	public String getAndroidLink(Zenvodor z)
	{
		return androidLinks.get(UtilsHex.toHexString(z.zenvodor_uuid));
	}

	public void addAndroidLink(String androidId, Zenvodor z)
	{
		androidLinks.put(UtilsHex.toHexString(z.zenvodor_uuid), androidId);
		TabConfigScreen.putPrefString("LINK_" + UtilsHex.toHexString(z.zenvodor_uuid), androidId);
	}

	public void removeAndroidLink(Zenvodor z)
	{
		androidLinks.remove(UtilsHex.toHexString(z.zenvodor_uuid));
		TabConfigScreen.putPrefString("LINK_" + UtilsHex.toHexString(z.zenvodor_uuid), null);
	}

	public String haveZenvodorLink(String androidId)
	{
		Enumeration<String> e = androidLinks.keys();
		while (e.hasMoreElements())
		{
			String k = e.nextElement();
			if (androidLinks.get(k).equals(androidId))
				return k;
		}
		return null;
	}

	///////////////////////////////////////////////////
	// Folders, objects, sharing and publishing

	public byte[] getFolderType(int type)
	{
		if (type < 0 || type >= folderTypes.length)
			return null;
		return folderTypes[type];
	}

	public int getFolderType(byte[] folder)
	{
		if (folder == null)
			return -1;
		for (int i = 0; i < folderTypes.length; i++)
			if (folderTypes[i] != null && Utils.compareUUID(folderTypes[i], folder))
				return i;
		return -1;
	}

	public byte[] getFolderTypeOrRoot(int type)
	{
		byte[] f = getFolderType(type);
		return f == null ? rootFolder : f;
	}

	public int getFolderTypeOrRoot(byte[] folder)
	{
		if (folder != null && rootFolder != null && Utils.compareUUID(folder, rootFolder))
			return MediaFolderInfo.FOLDER_TYPE_ROOT;
		return getFolderType(folder);
	}

	/**
	 * The cloud folder a local file belongs in, by its kind (pictures, video, music...).
	 */
	public byte[] getFolder(String localPath)
	{
		return getFolderTypeOrRoot(MediaFolderInfo.getExtensionType(localPath));
	}

	private void putSetting(String key, byte[] value)
	{
		settings.put(key, value);
		send(PNPPacket.updateUserSettings(null, PNPPacket.getSrcPIDArray(), key.getBytes(), value));
	}

	private void askSettings()
	{
		String[] keys = {PlanetDiskBrowser.RANDID, PlanetDiskBrowser.RANDSEED};
		for (int i = 0; i < keys.length; i++)
			custom(PNPPacket.getUserSettings(null, PNPPacket.getSrcPIDArray(), keys[i].getBytes()), 41, keys[i]);
	}

	public byte[] getSetting(String key)
	{
		return settings.get(key);
	}

	/**
	 * A setting kept as a string (RandSeed: the secret folder's password, as it was typed).
	 */
	public String getHexSetting(String key)
	{
		byte[] s = settings.get(key);
		return s == null ? null : new String(s);
	}

	public byte[] getNextUUID()
	{
		if (freeUUIDs.size() < 4)
			custom(PNPPacket.getFetchUUIDs(16), 30, null);
		if (freeUUIDs.size() == 0)
			return null;
		byte[] u = freeUUIDs.elementAt(0);
		freeUUIDs.removeElementAt(0);
		return u;
	}

	public long requestRecentFiles(byte[] folder)
	{
		recentIsReady = false;
		// the builder takes no null arrays: no community and an unknown folder go as empty arrays (the root)
		return custom(PNPPacket.findRecentObjectsInfo(PNPPacket.getSrcPIDArray(), new byte[0], 0, folder == null ? new byte[0] : folder, 1, 0, 20, 0, 0, (short) 0, null), 24, null);
	}

	public boolean recentReady()
	{
		return recentIsReady;
	}

	public void sendGetStorageOverview2()
	{
		request(PNPPacket.getStorageOverview2(null), 103, K_OBJ, StorageOverview2.class);
	}

	public void sendGetRoot(byte[] comm)
	{
		custom(PNPPacket.getRootFolderInfo(comm), 9, null);
	}

	public void sendGetFolder(byte[] folder, byte[] comm)
	{
		custom(PNPPacket.getFolderInfo(folder, comm), 9, null);
	}

	public void sendGetFolder2(byte[] folder)
	{
		custom(PNPPacket.getFolderInfo2(folder, null), 9, null);
	}

	public void sendGetFolderFTP(byte[] folder)
	{
		custom(PNPPacket.getFolderInfoFTP(folder, null), 27, null);
	}

	public void sendGetFolderPublish(byte[] folder, byte[] comm)
	{
		custom(PNPPacket.getFolderInfoPublish(folder, comm), 9, Integer.valueOf(78));
	}

	public void sendGetFolderFromZenvodor(byte[] folder, byte[] comm, byte[] zenvodor)
	{
		custom(PNPPacket.getFolderInfo(folder, comm, zenvodor), 9, null);
	}

	public void sendCreateFolder(byte[] parent, String name, byte[] comm)
	{
		custom(PNPPacket.createCommunityFolder(parent, name, comm), 10, null);
	}

	public long sendCreateFolder(short ov, byte[] parent, String name, byte[] comm)
	{
		return custom(PNPPacket.createCommunityFolder(ov, parent, name, comm), 10, null);
	}

	public void sendCreateFolderUUID(byte[] parent, String name, byte[] comm, byte[] uuid)
	{
		custom(PNPPacket.getCreateCommunityFolderUUID(parent, name, comm, uuid), 10, null);
	}

	public void sendCreateBrowserFolder(short ov, byte[] parent, String name, byte[] comm)
	{
		custom(PNPPacket.createBrowserCommunityFolder(ov, parent, name, comm), 10, Integer.valueOf(105));
	}

	public void sendCreateSecretFolder(byte[] parent, String name, byte[] comm, String pass)
	{
		custom(PNPPacket.createSecretFolder(parent, name, comm), 40, pass);
	}

	public void sendRenameObject(byte[] uuid, String name, boolean isFile)
	{
		MyByteBuffer b = isFile ? PNPPacket.renameObject(uuid, name) : PNPPacket.renameCommunityFolder(uuid, name);
		custom(b, 11, new RenameBlock(uuid, name, isFile));
	}

	public long sendDeleteObject(byte[] uuid, String name, boolean isFile)
	{
		// a folder's answer is matched by session (event 46), as PlanetDiskBrowser waits for a "not empty" (12) there
		return custom(isFile ? PNPPacket.deleteObject(uuid) : PNPPacket.deleteCommunityFolder(uuid), isFile ? 12 : 13, uuid);
	}

	public void sendDeleteFolder(byte[] uuid)
	{
		custom(PNPPacket.deleteFolder(uuid), 13, uuid);
	}

	public void sendCopyObject(byte[] item, byte[] dest, byte[] comm, boolean copy)
	{
		request(PNPPacket.copyObject(item, dest, comm, copy), 33, K_CUSTOM, null, null, 18);
	}

	public void sendGetObjectInfo(long src, byte[] uuid)
	{
		request(PNPPacket.getObjectInfo(src, uuid), 52, K_OBJ, ObjectInfoExtended.class);
	}

	public void sendGetAllMyFolderShares()
	{
		request(PNPPacket.getAllMyFolderShares(), 36, K_BUFHDR, null);
	}

	public long sendGetSharedFolderAcl(byte[] folder)
	{
		return request(PNPPacket.getSharedFolderAcl(folder), 36, K_BUFHDR, null);
	}

	public void sendUpdateFolderShareExport(byte[] folder, byte[] comm, short mode, short type, byte[] who, long access, String msg)
	{
		ExportFolderACLItemRequest r = new ExportFolderACLItemRequest(folder, type, who, access, msg);
		request(PNPPacket.updateFolderShareExport(folder, PNPPacket.getSrcPIDArray(), comm, mode, r), 36, K_BUFHDR, null);
	}

	public void sendUpdateFolderShareImport(byte[] folder, byte[] zenvodor, byte[] comm, long access, short mode)
	{
		request(PNPPacket.updateFolderShareImport(folder, zenvodor, comm, access, mode), 36, K_BUFHDR, null);
	}

	public void setShareList(Vector v)
	{
		shareList = v;
	}

	public Vector getShareList()
	{
		return shareList;
	}

	public void sendGetPublishingService(boolean provisioned)
	{
		if (provisioned)
			request(PNPPacket.getUserProvisionedPublishingServices(), 10, K_ARRAY, PublishingService.class);
		else
			request(PNPPacket.getPublishingServices(), 9, K_ARRAY, PublishingService.class);
	}

	public long exportObjectToWeb2(short type, byte[] uuid, String msg, String pin, boolean usePin, boolean tls, short present, boolean allowUpload, int files, String upin)
	{
		if (sharingRestricted())
			return -1;
		MyByteBuffer b = PNPPacket.getExportObjectToWeb2(type, uuid, JulianDateTime.offSetFromNow(PUBLISH_TIME), (short) (usePin ? 1 : 0), pin == null ? null : pin.getBytes(), msg,
				(short) (tls ? 1 : 0), present, allowUpload, files, upin == null ? null : upin.getBytes());
		return request(b, 12, K_OBJ, ExportedObject2.class);
	}

	public long getExportComplexListToWeb(Vector<ComplexObject> list, boolean usePin, byte[] pin, String msg, boolean tls, short present, short allow, int limit, byte[] upin)
	{
		if (sharingRestricted())
			return -1;
		MyByteBuffer b = PNPPacket.getExportComplexListToWeb(list, JulianDateTime.offSetFromNow(PUBLISH_TIME), (short) (usePin ? 1 : 0), pin, msg, (short) (tls ? 1 : 0), present, allow, limit, upin);
		return request(b, 106, K_OBJ, ExportComplexObjectResponse.class);
	}

	public void getExportedObject2(byte[] uuid)
	{
		request(PNPPacket.getExportedObject2(uuid), 13, K_OBJ, ExportedObject2.class);
	}

	public void sendUnpublishObject(byte[] uuid)
	{
		request(PNPPacket.getUnpublishObject(uuid), 12, K_OBJ, ExportedObject2.class);
	}

	public long sendUsePublishingService(byte[] svc, short type, byte[] obj, String msg)
	{
		if (sharingRestricted())
			return -1;
		return request(PNPPacket.usePublishingService(svc, type, obj, msg), 50, K_OBJ, PublicationInstance.class);
	}

	public long sendAdvancedPublishAction(byte[] svc, NameValue[] nv)
	{
		return request(PNPPacket.advancedPublishAction(svc, nv), 62, K_OBJ, AdvancedPublicationInstance.class);
	}

	public CredentialObject[] getPluginCredentials()
	{
		custom(PNPPacket.getPluginCredentials(), 29, null);
		return credentials;
	}

	public void setPluginCredentials(byte[] svc, String user, String pass, byte[] d1, byte[] d2)
	{
		request(PNPPacket.setPluginCredentials(svc, user, pass, d1, d2), 14, K_OBJ, CredentialObject.class);
	}

	public void sendCheckForPreview(byte[] uuid)
	{
		request(PNPPacket.checkForPreview(uuid), 39, K_BUFHDR, null);
	}

	public void sendGeneratePreview(byte[] uuid)
	{
		request(PNPPacket.generatePreview(uuid), 39, K_BUFHDR, null);
	}

	public long sendGetMediaIdFromObjectUuid(byte[] comm, byte[] uuid)
	{
		return request(PNPPacket.getMediaIdFromObjectUuid(PNPPacket.PN_PLANET_MEDIA, comm, uuid), 51, K_OBJ, SearchStatusResponse.class);
	}

	public void getMediaURLList(byte[] uuid)
	{
		request(PNPPacket.getMediaURLList(PNPPacket.PN_PUBLISH_RPC, uuid), 90, K_CUSTOM, null, null, 46);
	}

	public void startVideoTranscode(byte[] uuid, String name, String format)
	{
		if (videoRestricted(true))
			return;
		send(PNPPacket.transCodeMedia(PNPPacket.PN_PLANET_MEDIA_RPC, PNPPacket.getSrcPIDArray(), 0, format.getBytes(), uuid));
	}

	/**
	 * Plays a local file, or a cloud media item by its id, in our own player.
	 */
	public boolean startPlayer(String path, String pkg, String mediaId)
	{
		if (path == null)
			return false;
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setClassName(iApp, pkg + ".PPMediaPlayer");
		i.setData(Uri.fromFile(new File(path)));
		i.putExtra(PPMediaPlayer.MEDIA_PATH_INTENT, path);
		i.putExtra("com.Zenvodor", mediaId);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			iApp.startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
			return false;
		}
		return true;
	}

	public void sendSimpleSearch(String query, int max)
	{
		custom(PNPPacket.simpleSearch(PNPPacket.getSrcPIDArray(), new String[0], query, 0, JulianDateTime.fromTimeStamp(0), JulianDateTime.now(), max), 26, null);
	}

	public void sendEventAction(ActionPkt a, short version)
	{
		send(PNPPacket.createActionPacket(a, version));
	}

	public void sendEventActionLocal(ActionPkt a, short version)
	{
		// the action is for one of our own services: hand it to them as if it had arrived
		MyByteBuffer b = PNPPacket.createActionPacket(a, version);
		PNPHeader h = new PNPHeader();
		h.unpackHeader(b.array());
		h.dstServiceId = a.serviceUuid;
		byte[] data = new byte[b.array().length - PNPHeader.PNPHEADERLEN];
		System.arraycopy(b.array(), PNPHeader.PNPHEADERLEN, data, 0, data.length);
		if (!offerToServices(h, data))
			send(b);
	}

	public void sendGetDrives(long dev)
	{
		custom(PNPPacket.getDrives(10003L, dev), 14, Long.valueOf(dev));
	}

	public void sendGetDirEntries(long dev, String dir)
	{
		custom(PNPPacket.getDirEntries(10003L, dev, dir), 15, Long.valueOf(dev));
	}

	public void sendGetDeviceFileThumbnail(long dev, String path)
	{
		custom(PNPPacket.getDeviceFileThumbnail(10003L, dev, path), 16, new Object[] {Long.valueOf(dev), path});
	}

	public void sendUploadToPlanet(long dev, String path, Object op)
	{
		custom(PNPPacket.uploadToPlanet(10003L, dev, path), 42, new Object[] {op, path});
	}

	public void sendGetPersonalInfo()
	{
		custom(PNPPacket.getPersonalInfo(), 28, null);
	}

	public MyByteBuffer getUpdateReplaceInfo(long len)
	{
		return PNPPacket.updateReplaceInfo(len, null);
	}

	public void sendGetUsageInfoExtended()
	{
		custom(PNPPacket.getUsageInfoExtended(null), 17, null);
	}

	public void sendGetUserFlags()
	{
		custom(PNPPacket.getUserFlags(PNPPacket.getSrcPIDArray()), 7, null);
	}

	public void sendSetUserFlags(short search, short visible, long filter)
	{
		send(PNPPacket.setUserFlags(PNPPacket.getSrcPIDArray(), search, visible, filter));
	}

	public boolean getLocationSetting()
	{
		return gpsInterval > 0;
	}

	public void sendUpdateLocationSetting(boolean on)
	{
		changeGPS(on ? TabConfigScreen.gpsVals[1] : 0);
	}

	/**
	 * Our position goes to the server every interval minutes (0 = never).
	 */
	public void changeGPS(int interval)
	{
		gpsInterval = interval;
		mPreferences.gps = interval;
		mHandler.removeCallbacks(gpsTimer);
		if (interval > 0)
			mHandler.postDelayed(gpsTimer, interval * 60000L);
	}

	private Runnable gpsTimer = new Runnable() {
		public void run()
		{
			if (getConnectedStatus())
				sendGPS(getMyPosition());
			if (gpsInterval > 0)
				mHandler.postDelayed(this, gpsInterval * 60000L);
		}
	};

	public void setAutoUpload(boolean on)
	{
		autoUpload = on;
		mPreferences.doUpload = on;
		if (on)
			startPendingUploads();
	}

	public void showDoNotDisturb()
	{
		short st = (mPreferences.notifiers & TabConfigScreen.DO_NOT_DISTURB) != 0 ? ContactPresenceInfo.PRESENCE_STATUS_DO_NOT_DISTURB
				: ContactPresenceInfo.PRESENCE_STATUS_ONLINE;
		if (getConnectedStatus())
			sendSetMyPresence(st, "");
		updateMainNotification();
	}

	public void sendshowChangePasswordDialog(long dev, short times)
	{
		send(PNPPacket.showChangePasswordDialog(dev, times));
	}

	public void sendshowChangePasswordDialogClientResponse(long ticket, String cur, String pass)
	{
		ChangePasswordClientResponse r = new ChangePasswordClientResponse(ticket, ZenvodorApp.encodePassword(cur), ZenvodorApp.encodePassword(pass));
		custom(PNPPacket.showChangePasswordDialogClientResponse(r), 60, pass);
	}

	public void sendResetPassword()
	{
		send(PNPPacket.resetPassword());
	}

	public void sendSecurityResponse(long ticket, byte[] data)
	{
		send(PNPPacket.sendSecurityResponse(102, new DialogResponse(ticket, data)));
	}

	public void sendSecurityPasswordResponse(long ticket, byte[] pass)
	{
		send(PNPPacket.sendSecurityValidatePasswordDialogResponse(new DialogResponse(ticket, pass)));
	}

	public void sendRegisterPush(String eco, String token)
	{
		send(PNPPacket.registerPush(null, eco, Build.SERIAL, token.getBytes(), java.util.Locale.getDefault().getLanguage()));
	}

	public void sendGetTelcoBillSequence()
	{
		request(PNPPacket.getTelcoBillSequence(), 58, K_OBJ, StepsResponse.class);
	}

	public void sendValidationSMS(String phone)
	{
		request(PNPPacket.sendValidationSMS(phone), 59, K_SHORT, null);
	}

	public void sendAssociateMobileAccount(short mode, String d1, String d2)
	{
		request(PNPPacket.associateMobileAccount(mode, d1, d2), 60, K_OBJ, UpdateResponse.class);
	}

	public void sendListPaymentMethods()
	{
		request(PNPPacket.listPaymentMethods(), 56, K_ARRAY, PaymentMethod.class);
	}

	public void sendEnterNewPaymentMethod(PaymentMethod p, short def, short action)
	{
		custom(PNPPacket.enterNewPaymentMethod(p, def, action), 19, null);
	}

	public void sendSetDefaultPaymentMethod(int id)
	{
		custom(PNPPacket.setDefaultPaymentMethod(id), 19, null);
	}

	public void sendDeletePaymentMethod(int id)
	{
		custom(PNPPacket.deletePaymentMethod(id), 19, null);
	}

	public void sendGetAvailableProducts()
	{
		request(PNPPacket.getAvailableProducts(null), 54, K_OBJ, AvailableProducts.class);
	}

	public void sendUpdateCurrentProduct(CustomerHostingProduct p)
	{
		request(PNPPacket.updateCurrentProduct(null, p), 55, K_OBJ, UpdateResponse.class);
	}

	public void setAddons(String a)
	{
		addons = a == null ? "" : a;
		TabConfigScreen.putPrefString("PREF_ADDONS", addons);
	}

	public int getAddonsValue()
	{
		int v = 0;
		if (hasAddonData())
			v |= 1;
		if (hasAddonPIM())
			v |= 2;
		return v;
	}

	public boolean hasAddonData()
	{
		return addons.indexOf("DATA") >= 0;
	}

	public boolean hasAddonPIM()
	{
		return addons.indexOf("PIM") >= 0;
	}

	///////////////////////////////////////////////////
	// Restrictions the server reports

	public boolean sharingRestricted()
	{
		return (serviceRestrictions & RESTRICT_SHARING) != 0;
	}

	public boolean printRestricted()
	{
		return (serviceRestrictions & RESTRICT_PRINT) != 0;
	}

	public boolean videoRestricted(boolean show)
	{
		boolean r = (serviceRestrictions & RESTRICT_VIDEO) != 0;
		if (r && show)
			MyDialogs.showInfoDialog(ZenvodorApp.addAppName(R.string.UPGRADE_YOUR_PRIVATE_PLANET_X));
		return r;
	}

	public boolean contactSyncRestricted(boolean show)
	{
		boolean r = (serviceRestrictions & RESTRICT_CONTACT_SYNC) != 0;
		if (r && show)
			MyDialogs.showInfoDialog(ZenvodorApp.addAppName(R.string.UPGRADE_YOUR_PRIVATE_PLANET_X));
		return r;
	}

	public boolean deviceRestricted()
	{
		return (serviceRestrictions & RESTRICT_DEVICE) != 0;
	}

	///////////////////////////////////////////////////
	// Transfers

	public int getFTPTimeout()
	{
		return 60;
	}

	private synchronized long nextSession()
	{
		return ftpSession++;
	}

	private long queueFTP(byte type, long owner, long sess, byte[] comm, byte[] dst, int command, String local, byte[] remote,
			short ov, boolean createPath, byte[] commFolder, Object param, byte notif, Object img)
	{
		if (sess <= 0)
			sess = nextSession();
		FTPRequest f = new FTPRequest();
		f.type = type;
		f.owner = owner;
		f.sess = sess;
		f.comm = comm;
		f.dst = dst;
		f.command = command;
		f.local = local;
		f.remote = remote;
		f.ov = ov;
		f.createPath = createPath;
		f.commFolder = commFolder;
		f.param = param;
		f.notif = notif;
		f.img = img;
		synchronized (ftpQueue)
		{
			ftpQueue.addElement(f);
		}
		return sess;
	}

	public void startNewFTP()
	{
		if (!getConnectedStatus())
			return;
		synchronized (ftpQueue)
		{
			while (ftpActive.size() < FTP_MAX_ACTIVE && ftpQueue.size() > 0)
			{
				FTPRequest f = ftpQueue.elementAt(0);
				ftpQueue.removeElementAt(0);
				TransferThread t = f.make();
				ftpActive.addElement(t);
				t.start();
			}
		}
	}

	public int numQueuedFTPs()
	{
		return ftpQueue.size();
	}

	public void cancelFTP(int session)
	{
		synchronized (ftpQueue)
		{
			for (int i = 0; i < ftpQueue.size(); i++)
				if (ftpQueue.elementAt(i).sess == session)
					ftpQueue.removeElementAt(i--);
			for (int i = 0; i < ftpActive.size(); i++)
				ftpActive.elementAt(i).cancelIfUs(session);
		}
	}

	public int getFTPID(int session)
	{
		return notifierIds().getFTPID(session);
	}

	public FTPPutBlock getFTPPutBlock(long sess)
	{
		return putBlocks.get(Long.valueOf(sess));
	}

	public boolean sendProgressPacket(long owner, long sess, long total, long pos, long rate, String name, byte op, byte[] remote, byte type)
	{
		Long client = clientFTP.get(Long.valueOf(sess));
		if (client != null)
		{
			FTPProgress f = new FTPProgress(sess, total, pos, rate, name, op, remote, type);
			MyByteBuffer p = new MyByteBuffer((int) f.size() + 16);
			PNPDataHeader.packageDataHeader(p, 0, PNPPacket.PROGRESS_NOTIFY, f.size(), 0);
			f.toByteBuffer(p);
			offerToServices(new PNPHeader(0, p.array().length, new byte[20], 0, PNPPacket.getSrcPIDArray(), PNPPacket.getSrcDev(), null, sess,
					PNPPacket.PN_FTP_RPC, client.longValue()), p.array());
			return true;
		}
		dispatchEvent((byte) 44, new FTPProgressBlock(owner, op, sess, pos, total));
		return false;
	}

	public void ftpComplete(short state, byte type, long owner, long sess, int cmd, String local, byte[] remote, Object param,
			long received, int err, long pnpSess)
	{
		Logger.LogMessage(1, "FTP complete " + local + " state " + state + " type " + type);
		synchronized (ftpQueue)
		{
			for (int i = 0; i < ftpActive.size(); i++)
				if (ftpActive.elementAt(i).sessionId() == sess)
					ftpActive.removeElementAt(i--);
		}
		boolean ok = state == TransferThread.FTP_END;
		boolean put = cmd == PNPPacket.PUT_OBJECT || cmd == PNPPacket.PUT_FILE || cmd == PNPPacket.PUT_OBJECT_INTO_FOLDER;
		if (!put && remote != null)
			downloading.remove(UtilsHex.toHexString(remote));
		// a put's remote is its folder until the server's answer names the new object
		byte[] obj = put ? uploaded.remove(Long.valueOf(pnpSess)) : null;
		if (obj != null)
			remote = obj;
		if (type == 32)
		{
			// the photo and video backups (and their restores) each look for their own session
			UploadComplete u = new UploadComplete(state, getConnectedStatus() ? err : -100, sess, owner, remote);
			dispatchEvent((byte) 73, u);
			dispatchEvent((byte) 81, u);
		}
		if (put)
		{
			if (type != 32)
				dispatchEvent((byte) 71, new UploadComplete(state, getConnectedStatus() ? err : -100, sess, owner, remote));
			// refused as existing (error 7): the galleries (31) and backups (32) ask for theirs; for the others the user is asked here
			if (state == TransferThread.FTP_ERROR && err == 7 && type != 31 && type != 32)
			{
				FTPPutBlock b = putBlocks.get(Long.valueOf(sess));
				iApp.askReplaceFile(local, b == null ? null : b.image, pnpSess, type, param);
			}
			if (ok && param instanceof LiveBoardActivity.FTPBlock)
				LiveBoardActivity.sendImageObject(local, remote, (LiveBoardActivity.FTPBlock) param);
			if (ok && param instanceof ChatScreen.ChatFTPBlock)
				chatFileSent(local, remote, (ChatScreen.ChatFTPBlock) param);
			if (ok && param instanceof byte[])
				sendFile(remote, (byte[]) param);
			if (ok && param instanceof SnypTarget)
			{
				SnypTarget t = (SnypTarget) param;
				send(PNPPacket.getSnyppGet(t.zenvodor, t.dev, (short) 0, remote, received, t.msgId, new File(local).getName()));
			}
			if (ok && param instanceof PrinterInfo)
				sendToPrint((PrinterInfo) param, remote, new File(local).getName());
			if (ok && type == 13 && param instanceof Long)	// a voice announcement recorded on a device's screen: the recording goes to that device
				send(PNPPacket.getVoiceAnnounce(((Long) param).longValue(), Utils.loadFile(local, false)));
			if (ok && param instanceof ApplicationInfo)
				backupApplication((ApplicationInfo) param, remote);
			if (ok && type == 14)
				// a file shared into the app for mail: published, then the mail goes out with its link (handleCustom 47)
				custom(PNPPacket.getExportObjectToWeb2((short) 0, remote, JulianDateTime.offSetFromNow(PUBLISH_TIME), (short) 0, "".getBytes(), "",
						(short) 0, PlanetDiskBrowser.getPresentationMode(local), false, 0, "".getBytes()), 47, null);
			putBlocks.remove(Long.valueOf(sess));
		}
		else if (ok)
		{
			if (type == 9)
			{
				// an icon or picture: every list that shows it redraws
				dispatchEvent((byte) 41, remote);
				dispatchEvent((byte) 104, remote);
				dispatchEvent((byte) 5, remote);
			}
			else if (type == 28)
				dispatchEvent((byte) 99, local);
			else if (type == 30)
				viewChatPicture(local);
			else if (type == 34 && listeners[102] != null)
				dispatchEvent((byte) 102, local);
			else if (type == 34 && viewFile != null)
				handleViewFile(local, viewFile);
			else if (type == 35)
				audioPlayer.playAudioFromFile(MyFile.fullZenvodorName(local), false);
		}
		if (!put && type == 17 && param instanceof Ali)
		{
			// a restored app's APK: the system installer gets the file, and the app list hears how its download ended
			Ali a = (Ali) param;
			String pkg = ok ? AppListActivity.doInstall(MyFile.fullZenvodorName(local)) : null;
			if (pkg != null)
				addPendingAppInstall(pkg, a);
			if (a.gotBpi())
				dispatchEvent((byte) 43, new AppListActivity.PackageInstallNotification(new String(a.bpi), 0,
						ok ? AppListActivity.PackageInstallNotification.DOWNLOADED : AppListActivity.PackageInstallNotification.FAILED_DOWNLOAD));
		}
	}

	public void startFTPPut(String local, boolean isDir, short ov, byte notif, Bitmap img)
	{
		startFTPPut(local, isDir, ov, notif, img, (byte) 1, null);
	}

	public void startFTPPut(String local, boolean isDir, short ov, byte notif, Bitmap img, byte type, Object param)
	{
		byte[] folder = getFolderTypeOrRoot(0);
		if (isDir)
		{
			new RecursivePut(local, folder, this, 0, nextSession());
			return;
		}
		startFTPPut(local, null, folder, 0, 0, type, param, null, ov, notif, img);
	}

	public long startFTPPut(String local, byte[] remote, byte[] folder, long owner, long sess, byte type, Object param, byte[] dest)
	{
		return startFTPPut(local, remote, folder, owner, sess, type, param, dest, (short) 1, (byte) 0, null);
	}

	public long startFTPPut(String local, byte[] remote, byte[] folder, long owner, long sess, byte type, Object param, byte[] dest,
			short ov, byte notif, Bitmap img)
	{
		if (folder == null)
			folder = getFolderTypeOrRoot(0);
		if (folder == null)
		{
			Logger.LogMessage(3, "No folder for " + local);
			return -1;
		}
		long s = queueFTP(type, owner, sess, null, dest, PNPPacket.PUT_OBJECT, local, folder, ov, false, null, param, notif, img);
		if (s > 0)
			putBlocks.put(Long.valueOf(s), new FTPPutBlock(local, img, s));
		return s;
	}

	public void startFTPPut(String local, byte[] remote, byte[] folder, long owner, long sess, byte type, boolean ov, Object dest)
	{
		startFTPPut(local, remote, folder, owner, sess, type, null, null, (short) (ov ? 1 : 0), (byte) 0, null);
	}

	public void startFTPPutToTemp(String local, byte[] remote, long owner, long sess, byte type, Long dev, Object param)
	{
		startFTPPut(local, remote, getFolderTypeOrRoot(0), owner, sess, type, dev, null, (short) 3, (byte) 0, null);
	}

	public void startFTPPutForChat(String local, ChatScreen.ChatFTPBlock b)
	{
		startFTPPut(local, null, getFolderTypeOrRoot(0), 0, 0, (byte) 11, b, null, (short) 3, (byte) 0, null);
	}

	public void startFTPPutForLiveBoard(String local, LiveBoardActivity.FTPBlock b)
	{
		startFTPPut(local, null, getFolderTypeOrRoot(MediaFolderInfo.FOLDER_TYPE_IMAGE), 0, 0, (byte) 13, b, null, (short) 3, (byte) 0, null);
	}

	public void startFTPPutForPrint(String local, PrinterInfo p, String name)
	{
		if (printRestricted())
			return;
		startFTPPut(local, null, getFolderTypeOrRoot(MediaFolderInfo.FOLDER_TYPE_DOCUMENT), 0, 0, (byte) 10, p, null, (short) 3, (byte) 0, null);
	}

	public void startFTPPutForSend(String local, byte[] contact, String name)
	{
		if (sharingRestricted())
			return;
		startFTPPut(local, null, getFolderTypeOrRoot(0), 0, 0, (byte) 12, contact, null, (short) 3, (byte) 0, null);
	}

	public void startFTPPutFromExternal(String local, String name)
	{
		startFTPPut(local, null, getFolderTypeOrRoot(0), 0, 0, (byte) 12, name, null, (short) 3, (byte) 2, null);
	}

	public void startFTPPutForSendEmail(String local, String name)
	{
		if (sharingRestricted())
			return;
		startFTPPut(local, null, getFolderTypeOrRoot(0), 0, 0, (byte) 14, name, null, (short) 3, (byte) 0, null);
	}

	public void handlePictureUploadFromExternal(String local, String name)
	{
		startFTPPut(local, null, getFolderTypeOrRoot(MediaFolderInfo.FOLDER_TYPE_IMAGE), 0, 0, (byte) 12, name, null, (short) 3, (byte) 2, null);
	}

	public void startFTPGet(String local, byte[] uuid, long owner, long sess, byte type, Object param, byte[] dest, byte[] comm, byte notif, Bitmap img)
	{
		if (uuid != null)
			downloading.put(UtilsHex.toHexString(uuid), local);
		queueFTP(type, owner, sess, comm, dest, PNPPacket.GET_OBJECT, local, uuid, (short) 0, true, null, param, notif, img);
	}

	public boolean downloadFile(String local, byte[] uuid, byte type, long owner, long sess, Boolean show)
	{
		String got = checkIfGot(local);
		if (got != null)
			return true;
		startFTPGet(local, uuid, owner, sess, type, null, null, null, (byte) (show != null && show.booleanValue() ? 1 : 0), null);
		return false;
	}

	public boolean downloadFile(String local, byte[] uuid, byte type, int owner, int sess, boolean show)
	{
		return downloadFile(local, uuid, type, (long) owner, (long) sess, Boolean.valueOf(show));
	}

	public boolean downloadIcon(byte type, byte[] uuid)
	{
		return downloadIcon(type, uuid, null);
	}

	public boolean downloadIcon(byte type, byte[] uuid, byte[] comm)
	{
		if (uuid == null || areWeDownloading(uuid))
			return false;
		String name = MyFile.objectName(uuid);
		if (name == null || checkIfGot(name) != null)
			return false;
		startFTPGet(name, uuid, 0, 0, (byte) 9, null, null, comm, (byte) 0, null);
		return true;
	}

	public void downloadABIcon(byte[] uuid, String contactId, boolean force)
	{
		downloadIcon((byte) 18, uuid);
	}

	public boolean areWeDownloading(byte[] uuid)
	{
		return downloading.containsKey(UtilsHex.toHexString(uuid));
	}

	/**
	 * The full path of a downloaded file, looked for where downloads go (the media folder of its
	 * kind), then in our own folder; null if it is not here.
	 */
	public static String checkIfGot(String name)
	{
		String full = MyFile.getMediaDestination(name) + name;
		if (new File(full).exists())
			return full;
		full = MyFile.fullZenvodorName(name);
		return new File(full).exists() ? full : null;
	}

	/**
	 * As the backups keep files: a path starting with '/' as it is, else in the media folder.
	 */
	public static String checkIfGotSpecial(String name)
	{
		String full = name.startsWith("/") ? name : MyFile.getMediaDestination(name) + name;
		return new File(full).exists() ? full : null;
	}

	public void browserFTPDownload(String name, byte[] uuid, byte[] owner, byte[] comm, boolean check, Object param)
	{
		// a folder comes down with everything in it
		ftpStarter.addRecursiveFTP(new RecursiveGet(name, uuid, this, 0, nextSession(), owner, comm));
	}

	public void browserFTPDownloadNoCheck(String name, byte[] uuid, byte[] owner, byte[] comm, Object param)
	{
		startFTPGet(name, uuid, 0, 0, (byte) 6, param, owner, comm, (byte) 1, null);
	}

	public void viewFTPDownloadNoCheck(String name, byte[] uuid, byte[] owner, byte[] comm, String app, Object param)
	{
		viewFile = app == null ? "" : app;
		startFTPGet(name, uuid, 0, 0, (byte) 34, param, owner, comm, (byte) 1, null);
	}

	public void viewFTPDownloadNoCheckOrDialog(String name, byte[] uuid, byte[] owner, byte[] comm, String app, Object param)
	{
		viewFTPDownloadNoCheck(name, uuid, owner, comm, app, param);
	}

	public void clearViewFile()
	{
		viewFile = null;
	}

	/**
	 * Opens a local file with the given application package (or one of our own activities);
	 * without one the app picks a viewer first.
	 */
	public void handleViewFile(String path, String app)
	{
		Logger.LogMessage(1, "View " + path + " with " + app);
		if (app == null || app.length() == 0)
		{
			iApp.openFile(path);
			return;
		}
		File f = new File(path);
		Intent i = new Intent(Intent.ACTION_VIEW);
		i.setDataAndType(Uri.fromFile(f), MimeTypeMap.getSingleton().getMimeTypeFromExtension(PlanetDiskBrowser.getFileExtension(f)));
		i.putExtra("gr.RaldeBex", "fromPP");
		if (app.equals(ZenvodorScreen.OUR_IMAGE_VIEWER))	// the app's image viewer, with the picture as doImageViewer gives it
			i.setClass(iApp, ImageViewerActivity.class).putExtra(ImageViewerActivity.IMAGE_INTENT, path);
		else if (app.startsWith(iApp.getPackageName() + "."))
			i.setClassName(iApp, app);
		else
			i.setPackage(app);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		try
		{
			iApp.startActivity(i);
		}
		catch (ActivityNotFoundException e)
		{
			Logger.LogMessage(3, "No viewer for " + path + ": " + e.toString());
		}
	}

	public String LiveBoardFTPDownload(String name, byte[] uuid)
	{
		String got = checkIfGot(name);
		if (got != null)
			return got;
		startFTPGet(name, uuid, 0, 0, (byte) 28, null, null, null, (byte) 0, null);
		return null;
	}

	public void chatFTPDownload(String name, byte[] uuid)
	{
		startFTPGet(name, uuid, 0, 0, (byte) 30, null, null, null, (byte) 0, null);
	}

	public void viewChatPicture(String path)
	{
		handleViewFile(path, null);
	}

	public void sendFile(byte[] obj, byte[] contact)
	{
		if (sharingRestricted())
			return;
		send(PNPPacket.getSendFile(PNPPacket.PN_FTP_RPC, obj, contact));
	}

	public void startSendEmail(byte[] obj, String to, String subject, String name)
	{
		if (sharingRestricted())
			return;
		send(PNPPacket.sendObjectByEmail(to, subject, obj));
	}

	private void requestPrinters()
	{
		Vector v = new Vector();
		for (int i = 0; i < connectedDevices.size(); i++)
			v.addElement(Long.valueOf(connectedDevices.elementAt(i).deviceId()));
		if (v.size() > 0)
			custom(PNPPacket.getConnectedPrinters(v), 8, null);
	}

	public Vector<PrinterInfo> getPrinterList(String ext)
	{
		return printers;
	}

	public void sendToPrint(PrinterInfo p, byte[] obj, String name)
	{
		if (printRestricted())
			return;
		send(PNPPacket.getPrintDocument(p.deviceId, p.printerName, name == null ? "" : name.substring(name.lastIndexOf('.') + 1), obj));
	}

	public void sendSynpGet(short type, byte[] dst, long dev, byte[] obj, long size, long msgId, String name)
	{
		send(PNPPacket.getSnyppGet(dst, dev, type, obj, size, msgId, name));
	}

	/** Where a clipboard object goes once it is uploaded. */
	private static class SnypTarget
	{
		byte[] zenvodor;
		long dev;
		long msgId;
		SnypTarget(byte[] z, long d, long m)
		{
			zenvodor = z;
			dev = d;
			msgId = m;
		}
	}

	private static byte[] newObjectId()
	{
		byte[] id = new byte[20];
		new java.util.Random().nextBytes(id);
		return id;
	}

	/**
	 * Sends a local file to one of our devices: it goes as a clipboard object through the cloud
	 * and the device is then told to fetch it.
	 */
	public void doSnypGet(String file, long dev)
	{
		String name = PeerClipboardFile.createClipboardFile(newObjectId(), file);
		if (name != null)
			startFTPPut(MyFile.fullZenvodorName(name), null, getFolderTypeOrRoot(0), 0, 0, (byte) 12, new SnypTarget(null, dev, -1), null, (short) 3, (byte) 0, null);
	}

	/**
	 * Sends our clipboard to a device (contact null) or to a contact.
	 */
	public void doSnypGet(byte[] contact, long dev, long msgId)
	{
		String name = PeerClipboardFile.createClipboardFile(newObjectId());
		if (name != null)
			startFTPPut(MyFile.fullZenvodorName(name), null, getFolderTypeOrRoot(0), 0, 0, (byte) 12, new SnypTarget(contact, dev, msgId), null, (short) 3, (byte) 0, null);
	}

	public void sendSnypPut(long dev, Object o)
	{
		send(PNPPacket.getSnyppPut(dev, (short) 0));
	}

	public void startPendingUploads()
	{
		if (!getConnectedStatus() || !autoUpload && !mPreferences.doUpload)
			return;
		boolean mobile = checkForMobileData();
		for (int i = 0; i < pendingUploads.size(); i++)
		{
			String[] p = pendingUploads.elementAt(i);
			if (p[1].equals("2") && mobile)
				continue;
			pendingUploads.removeElementAt(i--);
			int type = MediaFolderInfo.getExtensionType(p[0]) == MediaFolderInfo.FOLDER_TYPE_IMAGE ? MediaFolderInfo.FOLDER_TYPE_IMAGE : MediaFolderInfo.FOLDER_TYPE_VIDEO;
			startFTPPut(p[0], null, getFolderTypeOrRoot(type), 0, 0, (byte) 1, null, null, (short) 3, (byte) 0, null);
		}
	}

	/**
	 * The upload mode for new photos or videos: 0 none, 1 on any network, 2 on Wi-Fi only.
	 */
	public byte doWeUpload(boolean video)
	{
		if (!mPreferences.doUpload && !autoUpload)
			return 0;
		if (video && (mPreferences.notifiers & TabConfigScreen.UPLOAD_VIDEO) == 0)
			return 0;
		int wifiFlag = video ? TabConfigScreen.WIFI_UPLOAD_VIDEO : TabConfigScreen.WIFI_UPLOAD;
		return (byte) ((mPreferences.notifiers & wifiFlag) != 0 ? 2 : 1);
	}

	public void pictureUploadLater(byte mode, String path)
	{
		if (mode != 0)
			pendingUploads.addElement(new String[] {path, Byte.toString(mode)});
	}

	public void startApplicationFTP(ApplicationInfo info, int index)
	{
		startFTPPut(info.sourceDir, null, getFolderTypeOrRoot(6), 1, index, (byte) 16, info, null, (short) 1, (byte) 0, null);
	}

	/**
	 * Keeps an uploaded APK in the application locker under the app's name and id
	 * (AppListActivity.getBPI); the answer (event 42) makes the app list ask again.
	 */
	private void backupApplication(ApplicationInfo info, byte[] apk)
	{
		String name = iApp.getPackageManager().getApplicationLabel(info).toString();
		AliRequest a = new AliRequest(name, AppListActivity.getBPI(info), null, new File(info.sourceDir).getName(), apk);
		request(PNPPacket.backupApplication(a, null), 42, K_OBJ, AliProductUpdate.class);
	}

	public void startApplicationDownload(String file, byte[] uuid, Ali a, int index)
	{
		startFTPGet(file, uuid, 1, index, (byte) 17, a, null, null, (byte) 0, null);
	}

	///////////////////////////////////////////////////
	// Chat

	public void setChatScreen(ChatScreen s)
	{
		chatScreen = s;
	}

	public void updateChatScreenSession(long pkt, ChatSession s)
	{
		if (chatScreen != null)
			chatScreen.updateSession(pkt, s);
	}

	public void removeChatMessageFromScreen(ChatMessage m)
	{
		if (chatScreen != null)
			chatScreen.removeMessage(m);
	}

	public long createSessionByPacketId(Vector<byte[]> users, ChatProperty[] first, String name)
	{
		Participants p = Participants.multipleContacts(PNPPacket.getSrcPIDArray(), users);
		MyByteBuffer b = PNPPacket.getCreateChat(name, p);
		long sess = request(b, 0, K_CUSTOM, null, null, 25);
		Pending pd = pending.get(Long.valueOf(sess));
		if (pd != null)
			pd.ctx = new Object[] {Long.valueOf(sess), first};
		return sess;
	}

	public long startChat(Vector users, String name)
	{
		return createSessionByPacketId(users, null, name);
	}

	public int chatNumber()
	{
		return chatIndex.getNewMessages();
	}

	public int getNumChats()
	{
		return chatIndex.getNewMessages();
	}

	public void sendChatMessage(ChatSession s, ChatProperty[] c)
	{
		sendChatMessageWithoutSession(s.localChatId, c);
	}

	public void sendChatMessageWithoutSession(long chatId, ChatProperty[] c)
	{
		send(PNPPacket.getSendChatMessage(chatId, PNPPacket.getSrcPIDArray(), c));
	}

	public long sendGetChatSession(long chatId)
	{
		return request(PNPPacket.getChatSessionByLocalId(chatId), 0, K_CUSTOM, null, Long.valueOf(chatId), 25);
	}

	public void sendUpdateChatMessage(long msgId, short status)
	{
		send(PNPPacket.updateChatMessage(msgId, status));
	}

	private void chatFileSent(String local, byte[] uuid, ChatScreen.ChatFTPBlock b)
	{
		String name = new File(local).getName();
		ChatProperty[] c = b.type == ChatScreen.ChatFTPBlock.TYPE_IMAGE ? ChatProperty.fromStringAndImage(b.messageText, name, uuid, null)
				: ChatProperty.fromStringAndFile(b.messageText, name, uuid);
		if (b.session != null)
			sendChatMessage(b.session, c);
		else
			sendChatMessageWithoutSession(b.packetId, c);
	}

	public void sendPTTChat(byte[] contact, ChatProperty[] c)
	{
		ChatSession s = chatIndex.getPTTSessionForZenvodor(contact);
		if (s != null)
			sendChatMessage(s, c);
		else
		{
			Vector<byte[]> v = new Vector<byte[]>();
			v.addElement(contact);
			createSessionByPacketId(v, c, "PTT");
		}
	}

	public boolean longPressPTT()
	{
		return (mPreferences.notifiers & TabConfigScreen.LONG_PRESS_PTT) != 0;
	}

	public Vector<String> getPTTText(Paint p, int width)
	{
		return ZenvodorApp.measureText(ZenvodorApp.getResourceString(R.string.SE_PUSH_TALK), width, p);
	}

	public void playChatAudio(byte[] uuid, String type, String err)
	{
		if (type != null && new File(type).exists())
			audioPlayer.playAudioFromFile(type, false);
		else if (uuid != null)
			startFTPGet(MyFile.objectName(uuid), uuid, 0, 0, (byte) 35, null, null, null, (byte) 0, null);
	}

	public void handleChatDialogResponse(int which)
	{
		Logger.LogMessage(1, "Chat dialog " + which);
	}

	public void playUISound(int raw)
	{
		if ((mPreferences.notifiers & TabConfigScreen.PLAY_UI_SFX) != 0)
			audioPlayer.playAudio(raw, false);
	}

	public void setJudge10()
	{
		TabConfigScreen.TEST_9 = true;
	}

	///////////////////////////////////////////////////
	// Calendar, to-do, notes and events

	public CalendarEvent newCalendar(String title, String body, String loc, JulianDateTime start, JulianDateTime end, byte allDay,
			JulianDateTime reminder, Object att, int floating)
	{
		return new CalendarEvent(JulianDateTime.now(), title, body, loc, start, end, allDay, PNPPacket.getSrcPIDArray(), PNPPacket.getSrcDev(), reminder, null, floating);
	}

	public CalendarEvent newToDo(String title, String body, JulianDateTime completeTime, JulianDateTime due, byte prio, short status,
			JulianDateTime r1, JulianDateTime r2, Object att)
	{
		return new CalendarEvent(JulianDateTime.now(), title, body, completeTime, due, prio, status, PNPPacket.getSrcPIDArray(), PNPPacket.getSrcDev(), r1, r2, null);
	}

	/**
	 * The event is stored locally once the server has given it its id.
	 */
	public void addZenvodorToDo(long id, CalendarEvent e)
	{
		custom(PNPPacket.getCreateCalendarEvent(new byte[0], id, e), 44, e);
	}

	public void sendUpdateCalendarEvent(CalendarEvent e)
	{
		// stored locally, as a new one is, when the server has taken it
		custom(PNPPacket.getUpdateCalendarEvent(new byte[0], 0, e), 44, e);
	}

	public void sendDeleteCalendarEvent(long id)
	{
		send(PNPPacket.getDeleteCalendarEvent(new byte[0], 0, id));
		alarmHandler.cancelAlarm(id);
		updateCalendarLists();
	}

	public void sendCalendar(long id, byte[] contact)
	{
		send(PNPPacket.getSendCalendar(10015L, 0, id, contact, null));
	}

	private void updateCalendarLists()
	{
		dispatchEvent((byte) 35, null);
		runOnUI(new Runnable() {
			public void run()
			{
				ToDoListActivity.updateToDoList();
				CalendarListActivity.updateCalendarList();
			}
		});
		updateCalendarWidget();
	}

	public void updateCalendarWidget()
	{
		// the next two events or tasks from today, on the widget's two lines
		PlanetToDoDBAdapter.CalendarItem[] c = todoHandler.getCalendarWidgetItems(2);
		for (int i = 0; c != null && i < c.length; i++)
		{
			// the day as the calendar list heads it: weekday and day, then month and year
			String[] d = c[i] == null ? null : JulianDateTime.getFormattedDate(c[i].date);
			ZenvodorApp.updateCalendarWidgetText1(d == null ? "" : d[1] + " " + d[0], c[i] == null ? "" : c[i].text, i + 1);
		}
	}

	public void sendRequestMeeting(byte[] participant, short type, String title, JulianDateTime start, JulianDateTime end, int dur,
			String loc, String body, short prio, int rem, JulianDateTime from, JulianDateTime to, short mode, double lat, double lng)
	{
		send(PNPPacket.requestMeeting(new byte[0], 0, participant, type, title, start, end, dur, loc, body, prio, rem, from, to, mode, lat, lng));
	}

	public PlanetNotesDBAdapter getNoteDBAdapter()
	{
		return noteHandler.getDBAdapter();
	}

	public Note newNote(String title, String body, Object att)
	{
		return Note.newNote(JulianDateTime.now(), PNPPacket.getSrcDev(), PNPPacket.getSrcPIDArray(), title, "", new byte[0], body);
	}

	/**
	 * The note is stored locally once the server has given it its id.
	 */
	public void addZenvodorNote(int id, Note n)
	{
		custom(PNPPacket.getCreateNote(n, ""), 43, n);
	}

	public void sendUpdateNote(Note n, String key)
	{
		send(PNPPacket.getUpdateNote(n.info.noteId, n, key == null ? "" : key));
		updateNotes();
	}

	public void sendDeleteNote(long id)
	{
		send(PNPPacket.getDeleteNote(id));
		updateNotes();
	}

	public void sendNote(long id, byte[] contact)
	{
		send(PNPPacket.getSendNote(10014L, id, contact, null));
	}

	private void updateNotes()
	{
		runOnUI(new Runnable() {
			public void run()
			{
				NoteListActivity.updateNoteList();
			}
		});
	}

	public Vector<Long> getOurEventList()
	{
		return eventIndex.getEvents();
	}

	public Event getOurEvent(long id)
	{
		return eventIndex.getEvent(id);
	}

	public void deleteEvent(long id)
	{
		send(PNPPacket.getDeleteEvent(id));
		eventIndex.deleteEvent(id);
		dispatchEvent((byte) 25, null);
	}

	public void dismissEvent(long id)
	{
		send(PNPPacket.getDismissEvent(id));
		eventIndex.deleteEvent(id);
		dispatchEvent((byte) 25, null);
	}

	///////////////////////////////////////////////////
	// Address book sync and mobile backup

	private boolean contactsObserved;

	private PlanetABSync getSyncer()
	{
		if (abSync == null)
			abSync = new PlanetABSync();
		return abSync;
	}

	public void doABSync(boolean auto)
	{
		if (contactSyncRestricted(false) || !getConnectedStatus())
			return;
		getSyncer().doSync(auto);
	}

	public void stopABSync()
	{
		if (abSync != null)
			abSync.stopSync();
	}

	public void setMergerScreen(MergeContactActivity m)
	{
		getSyncer().setMergeScreen(m);
	}

	public void doAddressBookDeletes(Vector<Long> ids)
	{
		getSyncer().doDeletes(ids);
	}

	public void startSyncerMergeContact(ABContact a, StoredABContact s)
	{
		getSyncer().startMergeContact(a, s);
	}

	public void startSyncerAddContact(ABContact a)
	{
		getSyncer().addContact(a);
	}

	public void startSyncerDeleteContact(ABContact a)
	{
		getSyncer().deleteContact(a);
	}

	public void sendAddABContact(ABContact a)
	{
		send(PNPPacket.addABContact(null, a));
	}

	public void sendDeleteABContact(long id)
	{
		send(PNPPacket.deleteABContact(null, id));
	}

	public long sendGetMatchingABContact(ABContact a)
	{
		return custom(PNPPacket.getMatchingABContact(null, a), 35, null);
	}

	public void sendGetAllABContactsDeviceAssociation()
	{
		custom(PNPPacket.getAllABContactsDeviceAssociation(null), 36, null);
	}

	public void sendRemoveAllABContactsDeviceAssociation()
	{
		send(PNPPacket.removeAllABContactsDeviceAssociation(null));
	}

	public long sendGetABUpdates(JulianDateTime d)
	{
		return custom(PNPPacket.getABUpdates(null, d), 37, null);
	}

	public long sendMergeWithContact(long id, ABContact a)
	{
		return custom(PNPPacket.mergeWithContact(null, id, a), 38, null);
	}

	public void sendUpdateContactDetails(ABContact a)
	{
		send(PNPPacket.updateContactDetails(null, a));
	}

	public void sendListAvailableSMSBackups()
	{
		request(PNPPacket.listAvailableSMSBackups(), 38, K_BUFHDR, null);
	}

	public void sendListAvailableABBackups()
	{
		request(PNPPacket.listAvailableABBackups(), 83, K_BUFHDR, null);
	}

	public void sendBackupMessages(Vector<ShortMessage> v)
	{
		request(PNPPacket.backupMessages(v), 38, K_BUFHDR, null);
	}

	public void sendRestoreMessages(AvailableSMSBackup b, short folder)
	{
		request(PNPPacket.restoreMessages(b, folder), 38, K_BUFHDR, null);
	}

	public void sendDeleteSmsBackup(AvailableSMSBackup b)
	{
		request(PNPPacket.deleteSmsBackup(b), 38, K_BUFHDR, null);
	}

	public void sendDeleteABBackup(AvailableABBackup b)
	{
		request(PNPPacket.deleteABBackup(b), 83, K_BUFHDR, null);
	}

	public void sendNewIncABBackup()
	{
		request(PNPPacket.newIncABBackup(), 83, K_BUFHDR, null);
	}

	public void sendIncABBackup(long id, ABContact a)
	{
		request(PNPPacket.incABBackup(id, a), 83, K_BUFHDR, null);
	}

	public void sendIncABBackupComplete(long id)
	{
		request(PNPPacket.incABBackupComplete(id), 83, K_BUFHDR, null);
	}

	public void sendRestoreAddressBook(AvailableABBackup b)
	{
		request(PNPPacket.restoreAddressBook(b), 83, K_BUFHDR, null);
	}

	public void sendRestoreAddressBookPartial(AvailableABBackup b, long offset, long num)
	{
		request(PNPPacket.restoreAddressBookPartial(b, offset, num), 83, K_BUFHDR, null);
	}

	///////////////////////////////////////////////////
	// Applications

	public void sendListAllDeviceApplications()
	{
		request(PNPPacket.listAllDeviceApplications(), 40, K_ARRAY, Ali.class);
	}

	public void sendRemoveApplicationBackup(byte[] bpi)
	{
		request(PNPPacket.removeApplicationBackup(bpi), 42, K_OBJ, AliProductUpdate.class);
	}

	public void sendRemoveApplicationFromDevice(long id)
	{
		request(PNPPacket.removeApplicationFromDevice(id, PNPPacket.getSrcDev()), 42, K_OBJ, AliProductUpdate.class);
	}

	public void sendCheckApplicationLockerForBackup(byte[] app)
	{
		request(PNPPacket.checkApplicationLockerForBackup(app), 42, K_OBJ, AliProductUpdate.class);
	}

	public String getAppPackageName(long ppi)
	{
		return appDB.getPackageName(ppi);
	}

	public AppDBAdapter.AppBlock getAppBlock(long ppi)
	{
		return appDB.getApp(ppi);
	}

	public void addPendingAppInstall(String pkg, Ali a)
	{
		pendingInstalls.put(pkg, a);
	}

	public void handleInstalledAppNotification(String pkg, boolean installed)
	{
		Ali a = pendingInstalls.remove(pkg);
		if (a != null && installed)
			Logger.LogMessage(1, "Installed " + pkg);
	}

	///////////////////////////////////////////////////
	// Live board, remote control and mouse

	public void sendGetBoardContent(byte[] comm, String uri, long num, long offset, short order, String search)
	{
		request(PNPPacket.getBoardContent(comm, uri, num, offset, order, search), 96, K_OBJ, BoardContent.class);
	}

	public long sendUpdateObject(byte[] comm, UpdatedObject o)
	{
		return request(PNPPacket.updateObject(comm, o), 98, K_CUSTOM, null, null, 34);
	}

	public void sendGetObjectUpdates(byte[] comm, String uri)
	{
		send(PNPPacket.getBoardUpdates(comm, uri));
	}

	public void sendStopObjectUpdates(byte[] comm, String uri)
	{
		send(PNPPacket.stopBoardUpdates(comm, uri));
	}

	public void sendGetLiveBoard(long svc, long dev, long live, Parameters[] p)
	{
		send(PNPPacket.getLiveBoard(svc, dev, live, p));
	}

	public void sendListenForUpdates(long svc, long dev, long live, Parameters[] p)
	{
		send(PNPPacket.listenForUpdates(svc, dev, live, p));
	}

	public void sendLiveBoardEvent(long svc, long dev, long live, UIEvent u)
	{
		send(PNPPacket.sendLiveBoardEvent(svc, dev, live, u));
	}

	public void sendLiveBoardWithResponseEvent(long svc, long dev, long live, UIEvent u)
	{
		send(PNPPacket.sendLiveBoardWithResponseEvent(svc, dev, live, u));
	}

	public void sendGetLiveBoardStatus(long svc, long dev, long live)
	{
		send(PNPPacket.getLiveBoardStatus(svc, dev, live));
	}

	public void sendReleaseLiveBoard(long svc, long dev, long live)
	{
		send(PNPPacket.releaseLiveBoard(svc, dev, live));
	}

	public void sendGetRemoteControlList(long dev)
	{
		request(PNPPacket.getRemoteControlList(dev), 28, K_ARRAY, LiveBoardInfo.class);
	}

	public void sendMouseClick(long dev)
	{
		send(PNPPacket.getMouseClick(dev));
	}

	public void sendMouseDoubleClick(long dev)
	{
		send(PNPPacket.getMouseDoubleClick(dev));
	}

	public void sendMouseButton(long dev, byte btn, byte pressed)
	{
		send(PNPPacket.getMouseButton(dev, btn, pressed));
	}

	public void sendMouseMove(long dev, short type, int x, int y)
	{
		send(PNPPacket.getMouseMove(dev, type, x, y));
	}

	///////////////////////////////////////////////////
	// Location and the LAN

	/**
	 * Another device asks for a page of this phone's media (the fields as the answer has them):
	 * short type bits (1 images, 2 videos, 4 music), long offset, long count, byte order.
	 */
	private void answerMediaList(PNPHeader h, PNPDataHeader dh, MyByteBuffer b)
	{
		int type = b.readShort();
		int offset = (int) b.readLong(), number = (int) b.readLong();
		short order = b.readByte();
		if (mediaList == null)
			mediaList = new GetMediaListHelper();
		send(PNPPacket.getMediaListResponse(h.sessionId, dh.msgId, h.srcServiceId, h.srcDeviceId, mediaList.makeList(type, order, offset, number)));
	}

	public void sendGetDeviceLocation(long dev)
	{
		request(PNPPacket.getDeviceLocation(dev), 77, K_OBJ, DeviceLocation.class);
	}

	/**
	 * Tells a contact where this device is: the place shown (MyLocationActivity's marker) goes to the server, which passes it on.
	 */
	public void sendMyLocation(byte[] contact, Location me)
	{
		sendGPS(me);
		send(PNPPacket.sendMyLocation(contact, (short) 1));
	}

	private void sendGPS(Location me)
	{
		if (me != null)
			send(PNPPacket.createGPS(me.getLongitude(), me.getLatitude(), (long) me.getAccuracy(), JulianDateTime.now()));
	}

	public void sendRequestContactLocation(byte[] uuid)
	{
		// the contact map (MyMapActivity) takes the answer as a location push
		request(PNPPacket.requestionContactLocation(uuid), 15, K_OBJ, ContactLocation.class);
	}

	public boolean areProvidersAvailable()
	{
		LocationManager lm = (LocationManager) iApp.getSystemService(Context.LOCATION_SERVICE);
		return lm != null && (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) || lm.isProviderEnabled(LocationManager.NETWORK_PROVIDER));
	}

	public Location getMyPosition()
	{
		LocationManager lm = (LocationManager) iApp.getSystemService(Context.LOCATION_SERVICE);
		try
		{
			if (lm != null && (myPosition = lm.getLastKnownLocation(LocationManager.NETWORK_PROVIDER)) == null)
				myPosition = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);	// only a GPS fix
		}
		catch (SecurityException e)
		{
		}
		dispatchEvent((byte) 7, myPosition);
		return myPosition;
	}

	public WifiManager getWifiManager()
	{
		return (WifiManager) iApp.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
	}

	public void startLANRover(boolean start, boolean announce)
	{
		java.net.InetAddress ip = null;
		WifiManager w = getWifiManager();
		try
		{
			int a = w == null ? 0 : w.getConnectionInfo().getIpAddress();
			ip = java.net.InetAddress.getByAddress(new byte[] {(byte) a, (byte) (a >> 8), (byte) (a >> 16), (byte) (a >> 24)});
		}
		catch (Exception e)
		{
			Logger.LogMessage(3, "No address for the LAN: " + e.toString());
		}
		LANRover.startLANRover(getOurName(), "", PNPPacket.getSrcPID(), "", null, ip, start);
	}

	///////////////////////////////////////////////////
	// Notifications

	public void updateMainNotification()
	{
		if ((mPreferences.notifiers & TabConfigScreen.NOTIFIER_GLOBAL) != 0)
			return;
		int online = 0;
		for (int i = 0; i < contacts.size(); i++)
			if (contacts.elementAt(i).connected())
				online++;
		Notifier.addMainNotification(online, connectedDevices.size(), eventIndex == null ? 0 : eventIndex.getEvents().size(),
				chatIndex == null ? 0 : chatIndex.getNewMessages(), getConnectedStatus());
	}

	/** Each notification's own id (the PendingIntent's request code too), kept per contact and device across runs. */
	private synchronized NotifierIdHandler notifierIds()
	{
		if (notifierIds == null)
			notifierIds = new NotifierIdHandler();
		return notifierIds;
	}

	private NotifierIdHandler notifierIds;

	public synchronized int getNormalNotifierID()
	{
		return notifierIds().getNormalID();
	}

	public synchronized int getDeviceNotifierID(long dev)
	{
		return notifierIds().getDeviceID(dev);
	}

	public synchronized int getZenvodorNotifierID(byte[] uuid)
	{
		return notifierIds().getZenvodorID(uuid);
	}

	/**
	 * Whether a kind of notification is on; the global flag turns them all off.
	 */
	public boolean notifierEnabled(int type)
	{
		int n = mPreferences.notifiers;
		return (n & TabConfigScreen.NOTIFIER_GLOBAL) == 0 && (n & type) != 0;
	}

	public void playAlertSound(int raw)
	{
		int n = mPreferences.notifiers;
		if ((n & TabConfigScreen.PLAY_ALERT_SFX) != 0 && (n & TabConfigScreen.DO_NOT_DISTURB) == 0)
			audioPlayer.playAudio(raw, false);
	}
}
