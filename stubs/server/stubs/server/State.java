// Stand-in for the app's server: what it keeps (in memory) of what clients send — accounts with
// their devices, contacts, communities, folders and files, chats, notes, calendars, events,
// presence, boards and backups. Written from what the app sends and reads.
package stubs.server;

import com.Zenvodor.UtilsHex;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class State
{
	public static class Device
	{
		public long id;
		public String name;
		public long type;
		public byte[] msisdn = new byte[0];
		public long lastActive = System.currentTimeMillis();
		/** The printers attached to it, by name (as that PC client has them); getConnectedPrinters answers from these. */
		public List<String> printers = new ArrayList<String>();
		/** Locked from the account: its password is asked at each logon (push 19008/108) until given; the tries left shown. */
		public boolean locked;
		public byte tries = 3;
		/** Its last GPS fix (locTime 0: none). */
		public double lat, lon;
		public long locTime;
	}

	public static class Account
	{
		public byte[] uuid;
		public String login, password, first = "", last = "", prefix = "", email = "", phone = "";
		public long created = System.currentTimeMillis();
		public Map<Long, Device> devices = new LinkedHashMap<Long, Device>();
		public long nextDevice = 1;
		public Set<String> contacts = new LinkedHashSet<String>();
		public byte[] community, root;
		public short searchable = 1, visibility = 1;
		public long filter;
		public short presence = 1;
		public String statusText = "";
		public double lat, lon;
		public long locTime;
		public String product = "FREE";
		/** What getMaintainanceStatus reports (0 fine, 1-8 blocked) and getSystemUpdateCheck's status (2 update available). */
		public short maintenance;
		public byte update;
		/** Invitations to outsiders (inviteThirdparty): {type, transport 0 e-mail / 1 SMS, address}; nothing is mailed or sent from here. */
		public List<Object[]> invitations = new ArrayList<Object[]>();
		/** Password resets asked for (resetPassword); nothing is mailed from here. */
		public int resets;
		public Map<Long, Note> notes = new LinkedHashMap<Long, Note>();
		/** "Now" events: id → {sender uuid, text, answers String[], created, status Byte, community}. */
		public Map<Long, Object[]> events = new LinkedHashMap<Long, Object[]>();
		public List<Backup> sms = new ArrayList<Backup>(), abBackups = new ArrayList<Backup>();
		/** Address book entries kept by the sync: id → {status, name, StoredABContact bytes after id and status, before cep, updated, device links (ABDeviceAssociation[])}. */
		public Map<Long, Object[]> ab = new LinkedHashMap<Long, Object[]>();
		/** Application locker: aliId → {title, mime, type, data1, data2, bpi, objects (W bytes), count, devices Set<Long>}. */
		public Map<Long, Object[]> apps = new LinkedHashMap<Long, Object[]>();
		/** Outside-service credentials (setPluginCredentials bodies) by service uuid; nothing is signed in with them. */
		public Map<String, byte[]> credentials = new LinkedHashMap<String, byte[]>();
		/** Onward publications (usePublishingService): {service uuid, object uuid, message}; no outside site is reached. */
		public List<Object[]> posts = new ArrayList<Object[]>();
		/** User and device settings: "u:"+key or "d<device>:"+key → value. */
		public Map<String, byte[]> settings = new LinkedHashMap<String, byte[]>();
		public Map<Long, com.Zenvodor.MediaInfo> media = new LinkedHashMap<Long, com.Zenvodor.MediaInfo>();
		public Map<Long, com.Zenvodor.PlaylistInfo> playlists = new LinkedHashMap<Long, com.Zenvodor.PlaylistInfo>();
	}

	public static class Obj
	{
		public byte[] uuid, parent, owner, community;
		public String name;
		public boolean folder;
		public byte[] data = new byte[0];
		public long created = System.currentTimeMillis(), modified = created;
		public List<byte[]> children = new ArrayList<byte[]>();
		/** Folder shares: {importer uuid (null for e-mail), export type, access mode, status 0 offered / 1 accepted}. */
		public List<Object[]> acl = new ArrayList<Object[]>();
		/** Published to the web: {type, message, pin, expiry (9 bytes)}, or null. */
		public Object[] published;
	}

	public static class Community
	{
		public byte[] uuid, owner, root;
		public String name;
		public long type;
		public boolean isDefault;
		public Set<String> members = new LinkedHashSet<String>();
		public Map<Long, CalEntry> events = new LinkedHashMap<Long, CalEntry>();
		public String calTitle;
		public long calId;
		public Map<String, LiveObj> board = new LinkedHashMap<String, LiveObj>();
		public Set<PnpServer.Conn> boardListeners = new LinkedHashSet<PnpServer.Conn>();
	}

	public static class Note
	{
		public long id, updated = System.currentTimeMillis();
		public short status;
		public byte[] body;
	}

	public static class CalEntry
	{
		public long id, created = System.currentTimeMillis();
		public short status;
		public byte[] body;
	}

	public static class Chat
	{
		public long id;
		public byte[] owner, participants;
		public String name;
		public short status;
		public long created = System.currentTimeMillis(), updated = created;
		public Set<String> members = new LinkedHashSet<String>();
	}

	public static class Msg
	{
		public long id, chat, created = System.currentTimeMillis();
		public byte[] sender, props;
		public long propCount;
		public short status;
	}

	public static class Backup
	{
		public long id, device, created = System.currentTimeMillis();
		public String deviceName, name;
		public List<byte[]> items = new ArrayList<byte[]>();
		public boolean complete;
	}

	/** A Live Board object: its uri, type and attributes (name → {type, owner, qvariant, String or byte[]}). */
	public static class LiveObj
	{
		public String uri;
		public long type, revision, created = System.currentTimeMillis(), updated = created;
		public short visibility;
		public Map<String, Object[]> attrs = new LinkedHashMap<String, Object[]>();
	}

	public final Map<String, Account> accounts = new LinkedHashMap<String, Account>();
	public final Map<String, Obj> objects = new LinkedHashMap<String, Obj>();
	public final Map<String, Community> communities = new LinkedHashMap<String, Community>();
	public final Map<Long, Chat> chats = new LinkedHashMap<Long, Chat>();
	public final List<Msg> messages = new ArrayList<Msg>();
	/** The number the operator's network knows this machine's SIM by (its lookup pages answer "MSISDN:" with it), or "". */
	public String simNumber = "";
	long nextId = 1;
	private final SecureRandom random = new SecureRandom();

	public static String hex(byte[] b) { return b == null ? "" : UtilsHex.toHexString(b).toLowerCase(); }

	public byte[] newUuid()
	{
		byte[] u = new byte[20];
		random.nextBytes(u);
		return u;
	}

	public synchronized long id() { return nextId++; }

	public Account account(byte[] uuid) { return accounts.get(hex(uuid)); }
	public Obj obj(byte[] uuid) { return objects.get(hex(uuid)); }
	public Community community(byte[] uuid) { return communities.get(hex(uuid)); }

	public Account byLogin(String login)
	{
		for (Account a : accounts.values())
			if (a.login.equalsIgnoreCase(login))
				return a;
		return null;
	}

	public Obj folder(byte[] parent, String name, byte[] owner, byte[] comm)
	{
		Obj f = new Obj();
		f.uuid = newUuid();
		f.parent = parent;
		f.name = name;
		f.folder = true;
		f.owner = owner;
		f.community = comm;
		objects.put(hex(f.uuid), f);
		Obj p = parent == null ? null : obj(parent);
		if (p != null)
			p.children.add(f.uuid);
		return f;
	}

	public Obj file(Obj parent, String name, byte[] owner)
	{
		Obj f = new Obj();
		f.uuid = newUuid();
		f.parent = parent.uuid;
		f.name = name;
		f.owner = owner;
		f.community = parent.community;
		objects.put(hex(f.uuid), f);
		parent.children.add(f.uuid);
		return f;
	}

	public Obj child(Obj parent, String name)
	{
		for (byte[] c : parent.children)
		{
			Obj o = obj(c);
			if (o != null && o.name.equals(name))
				return o;
		}
		return null;
	}

	public void remove(Obj o)
	{
		objects.remove(hex(o.uuid));
		Obj p = o.parent == null ? null : obj(o.parent);
		if (p != null)
			p.children.removeIf(c -> hex(c).equals(hex(o.uuid)));
		for (byte[] c : new ArrayList<byte[]>(o.children))
		{
			Obj k = obj(c);
			if (k != null)
				remove(k);
		}
	}

	public Community newCommunity(Account owner, String name, long type, boolean def)
	{
		Community c = new Community();
		c.uuid = newUuid();
		c.owner = owner.uuid;
		c.name = name;
		c.type = type;
		c.isDefault = def;
		c.members.add(hex(owner.uuid));
		c.root = folder(null, name, owner.uuid, c.uuid).uuid;
		c.calId = id();
		c.calTitle = name;
		communities.put(hex(c.uuid), c);
		return c;
	}

	/** A new account with its default community, its root folder and the usual folders. */
	public synchronized Account newAccount(String login, String password)
	{
		Account a = new Account();
		a.uuid = newUuid();
		a.login = login;
		a.password = password;
		accounts.put(hex(a.uuid), a);
		Community c = newCommunity(a, login, 0, true);
		a.community = c.uuid;
		a.root = c.root;
		Obj root = obj(a.root);
		for (String n : new String[] { "Documents", "Pictures", "Music", "Videos" })
			folder(root.uuid, n, a.uuid, c.uuid);
		return a;
	}

	/** A device's class by the type that it registered with (DevInfoExtRec.ANDROID_TYPE, ZenvodorDevice's desktop, laptop and
	 * mobile), named as ZenvodorDeviceSingleEntity's table names them; "" for a type not known here. */
	public static String deviceClass(long type)
	{
		return type == 16 ? "Android" : type == 1 ? "MS Desktop" : type == 2 ? "MS Laptop" : type == 4 ? "MS Mobile" : "";
	}

	public Device newDevice(Account a, String name, long type)
	{
		Device d = new Device();
		d.id = a.nextDevice++;
		d.name = name;
		d.type = type;
		a.devices.put(d.id, d);
		return d;
	}
}
