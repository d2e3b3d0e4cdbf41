// Stand-in for the app's server: the answers. Each request (service, command) is read in the layout
// the com.Zenvodor.PNPPacket builders write and answered (command + 1) in the layout the data
// classes' fromByteBuffer read, from State. Billing and product purchase answer unpaid; outside
// services (publishing sites, push, mail, SMS) are not reached. The app sends no licence check.
package stubs.server;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.MediaInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.Note;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PlaylistInfo;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import stubs.server.PnpServer.Conn;
import stubs.server.State.Account;
import stubs.server.State.Community;
import stubs.server.State.Device;
import stubs.server.State.Obj;

public class Handlers
{
	private final PnpServer server;
	private final State st;

	Handlers(PnpServer s)
	{
		server = s;
		st = s.state;
	}

	/** One request being answered. */
	private static class Req
	{
		Conn c;
		PNPHeader h;
		PNPDataHeader dh;
		MyByteBuffer r;
		Account a;
		byte[] payload;
	}

	private void answer(Req q, W w) { answer(q, q.dh.command + 1, w); }

	private void answer(Req q, int command, W w)
	{
		byte[] from = PnpServer.isZero(q.h.dstZenvodorId) ? null : q.h.dstZenvodorId;
		q.c.send(q.h.dstServiceId, q.h.srcServiceId, from, q.h.sessionId, q.dh.msgId, command, w.bytes());
	}

	/** An unasked packet to every connected device of an account but one. */
	private void push(byte[] account, Conn except, long service, int command, W w)
	{
		for (Conn c : server.online(account))
			if (c != except)
				c.send(service, service, null, 0, 0, command, w.bytes());
	}

	// ---------------------------------------------------------------- logon

	synchronized void logon(Conn c, PNPHeader h, String text)
	{
		String pass = text.startsWith("GREETINGS ") ? text.substring(10) : "";
		String result = "WELCOME";
		Account known = st.account(h.srcZenvodorId);
		// the wizard's logon: a device not set up (zero id), or "Pass" (the registration logon) that isn't the account's password
		if (PnpServer.isZero(h.srcZenvodorId) || Arrays.equals(h.srcZenvodorId, PnpServer.SERVER_PID)
				|| (pass.equals("Pass") && (known == null || !known.password.equals(pass))))
		{
			c.registration = true;
			c.pid = PnpServer.SERVER_PID;
		}
		else
		{
			Account a = st.account(h.srcZenvodorId);
			if (a == null || !a.devices.containsKey(h.srcDeviceId))
				result = "UNKNOWN ACCOUNT";
			else if (!a.password.equals(pass))
				result = "REFUSED";
			else
			{
				Conn old = server.online(a.uuid, h.srcDeviceId);
				if (old != null)
					old.close();
				c.account = a;
				c.device = h.srcDeviceId;
				c.pid = h.srcZenvodorId;
				a.devices.get(c.device).lastActive = System.currentTimeMillis();
			}
		}
		PNPHeader r = new PNPHeader(32768, 0, PnpServer.SERVER_PID, 0,
				result.equals("WELCOME") ? c.pid : PnpServer.SERVER_PID, h.srcDeviceId, null, h.sessionId, 1, 1);
		c.send(r, result.getBytes(StandardCharsets.US_ASCII));
		PnpServer.log("logon " + State.hex(h.srcZenvodorId) + "/" + h.srcDeviceId + " " + result);
		if (!result.equals("WELCOME"))
			c.close();
		else if (c.account != null)
		{
			deviceChanged(c, true);
			if (c.account.devices.get(c.device).locked)
				lockPrompt(c);
		}
	}

	/** A locked device's password prompt (push 19008/108): ObjectData[] (main text, password entry, OK button sending "$PASSWORD"), ticket, tries left. */
	private void lockPrompt(Conn c)
	{
		byte[] text = "This device is locked. Enter your password to unlock it.".getBytes(StandardCharsets.UTF_16BE);
		W w = new W().l(3);
		w.s(1).s(3).l(1).s(0).l(text.length).arr(text);
		w.s(2).s(5).l(0);
		w.s(3).s(4).l(2).s(0).l(4).arr("OK".getBytes(StandardCharsets.UTF_16BE)).s(1).arr("$PASSWORD".getBytes(StandardCharsets.UTF_8));
		c.send(19008, 19008, null, 0, 0, 108, w.l64(st.id()).b(c.account.devices.get(c.device).tries).bytes());
	}

	/** Tells the account's other devices that a device came on or went off line (push 110: device, state). */
	synchronized void deviceChanged(Conn c, boolean on)
	{
		push(c.account.uuid, c, 10008, 110, new W().l(c.device).l(on ? 1 : 0));
		// and the contacts see the presence (CONTACT_PRESENCE_CHANGED)
		W p = new W();
		presence(p, c.account);
		for (String h : c.account.contacts)
			if (st.accounts.get(h) != null)
				push(st.accounts.get(h).uuid, null, 19025, 109, p);
	}

	// ---------------------------------------------------------------- records

	/** The connected devices of an account, as ZenvodorDevice records. */
	private W connected(Account a)
	{
		List<Device> l = new ArrayList<Device>();
		for (Device d : a.devices.values())
			if (server.online(a.uuid, d.id) != null)
				l.add(d);
		W w = new W().l(l.size());
		for (Device d : l)
			device(w, d);
		return w;
	}

	private void device(W w, Device d)
	{
		w.l(d.id).l(d.type).str(State.deviceClass(d.type)).arr(new byte[0]).str(d.name).arr(new byte[0]).arr(d.msisdn).cep(d.name, null, d.lastActive);
	}

	private void zenvodor(W w, Account a)
	{
		w.arr(a.uuid).str(a.first).str(a.last).l(0).date(0).str(a.prefix).date(a.created).l(0).l(1).now().str(a.login)
				.cep(name(a), a.uuid, a.created);
	}

	private static String name(Account a)
	{
		String n = (a.first + " " + a.last).trim();
		return n.length() == 0 ? a.login : n;
	}

	private void community(W w, Community c)
	{
		w.arr(c.uuid).l(c.isDefault ? 1 : 0).l(c.type).l(0).l(0).arr(new byte[0]).l(0).arr(new byte[0]).arr(c.owner).str(c.name);
	}

	private void presence(W w, Account a)
	{
		boolean on = !server.online(a.uuid).isEmpty();
		w.b(1).arr(a.uuid).b(on ? a.presence : 0).b(on ? 1 : 0).str(a.statusText).arr(new byte[0]).str("").str("").str("").str("")
				.d(0).d(0).l(0).date(a.locTime).l(0).now();
	}

	private void objectInfoExt(W w, Obj o)
	{
		w.l(0).arr(o.uuid).str(o.name).l(0).l(0).l(0).l(0).l64(o.data.length).l(o.parent == null ? 1 : 0).arr(o.owner)
				.cep(o.name, o.owner, o.created, kind(o.name) == 3 ? o.uuid : new byte[0]);	// a picture is its own thumbnail
	}

	private void objectInfo(W w, Obj o)
	{
		w.l(0).arr(o.uuid).str(o.name).l(0).l(0).l(0).l(0).l64(o.data.length).l(o.parent == null ? 1 : 0).arr(new byte[0]).arr(o.owner);
	}

	private void folderExt(W w, Obj f, boolean content)
	{
		w.l(0).arr(f.uuid).arr(f.parent == null ? new byte[0] : f.parent).str(f.name).str("").str("").arr(f.community)
				.l((f.parent == null ? 1 : 0) | (f.acl.isEmpty() ? 0 : 0x80)).cep(f.name, f.owner, f.created);	// 0x80: shared
		List<Obj> files = new ArrayList<Obj>(), folders = new ArrayList<Obj>();
		if (content)
			split(f, files, folders);
		w.l(files.size());
		for (Obj o : files)
			objectInfoExt(w, o);
		w.l(folders.size());
		for (Obj o : folders)
			folderExt(w, o, false);
	}

	private void folderInfo(W w, Obj f)
	{
		List<Obj> files = new ArrayList<Obj>(), folders = new ArrayList<Obj>();
		split(f, files, folders);
		w.l(0).arr(f.uuid).arr(f.parent == null ? new byte[0] : f.parent).str(f.name).str("").str("").arr(f.community)
				.l(f.parent == null ? 1 : 0).arr(new byte[0]).l(files.size());
		for (Obj o : files)
			w.arr(o.uuid);
		w.l(folders.size());
		for (Obj o : folders)
			w.arr(o.uuid);
	}

	private void split(Obj f, List<Obj> files, List<Obj> folders)
	{
		for (byte[] u : f.children)
		{
			Obj o = st.obj(u);
			if (o != null)
				(o.folder ? folders : files).add(o);
		}
	}

	// ---------------------------------------------------------------- dispatch

	synchronized void handle(Conn c, PNPHeader h, byte[] p)
	{
		Req q = new Req();
		q.c = c;
		q.h = h;
		q.payload = p;
		q.r = new MyByteBuffer(p);
		q.dh = PNPDataHeader.fromByteBuffer(q.r);
		q.a = c.account;
		if (q.a != null && !PnpServer.isZero(h.dstZenvodorId) && st.account(h.dstZenvodorId) != null)
			q.a = st.account(h.dstZenvodorId);
		int cmd = q.dh.command;
		long svc = h.dstServiceId;
		PnpServer.log("req " + svc + "/" + cmd + " from " + h.srcServiceId);
		try
		{
			if (svc == 1001 || svc == 10010)
				registration(q, cmd);
			else if (c.account == null)
				return;
			else if (!services(q, svc, cmd))
				PnpServer.log("unhandled " + svc + "/" + cmd);
		}
		catch (RuntimeException e)
		{
			PnpServer.log("error in " + svc + "/" + cmd + ": " + e);
		}
	}

	// ---------------------------------------------------------------- registration server

	private void registration(Req q, int cmd)
	{
		MyByteBuffer r = q.r;
		W w = new W();
		switch (cmd)
		{
			case 104: // getPackageString
			case 106: // checkInstallerAndGetHosters (106 on 10010 is stage 1, below)
				if (q.h.dstServiceId == 10010)
				{
					stage1(q, new String(r.readArray(), StandardCharsets.ISO_8859_1), new String(r.readArray(), StandardCharsets.ISO_8859_1));
					return;
				}
				w.b(0).str("").str("").str("").b(0).l(1);
				w.str("LOCAL").str("Local").str("EUR").l(0).str("").str(host(q)).arr(PnpServer.SERVER_PID).l(1).l(0);
				break;
			case 108:
				if (q.h.dstServiceId == 10010)
				{
					stage2(q, new String(r.readArray(), StandardCharsets.ISO_8859_1), new String(r.readArray(), StandardCharsets.ISO_8859_1));
					return;
				}
				w.b(0); // validateAccessToken: any token is good
				break;
			case 110: // getHosterProducts
				w.l(1).str("FREE").str("Free").str("FREE").str("").str("Free storage").str("").str("").l(1);
				w.str("FREE_1").str("0").str("1").str("GB").l(0).str("").str("UPTO_TO").str("1").str("Free").str("0").str("0").b(0).l(1).l(0);
				break;
			case 100: // isLoginFree
			case 120:
			{
				if (q.h.dstServiceId == 10010)
				{
					stage1(q, r.readString(), r.readString());
					return;
				}
				String n = cmd == 100 ? new String(r.readArray(), StandardCharsets.ISO_8859_1) : r.readString();
				w.s(st.byLogin(n) == null ? 1 : 0);
				break;
			}
			case 122:
				if (q.h.dstServiceId == 10010)
				{
					stage2(q, r.readString(), r.readString());
					return;
				}
				w.s(1);
				break;
			case 102: // isDeviceNameFree
				w.s(1);
				break;
			case 114:
				newPlanet(q, w);
				break;
			case 116: // getZenvodorModulatorFromUsername
			{
				Account a = st.byLogin(r.readString());
				boolean ok = a != null && a.password.equals(r.readString());
				w.b(ok ? 0 : 3).arr(ok ? a.uuid : new byte[0]).str(host(q)).l(0x7f000001L).arr(new byte[0]).str("").str("LOCAL").str(ok ? a.product : "");
				break;
			}
			case 142: // requestCredentialReset: the reset is sent by e-mail and SMS
			{
				r.readByte();
				Account a = st.byLogin(r.readString());
				w.s(a == null ? 1 : 0).str(a == null ? "Unknown user" : "Sent").str("");
				break;
			}
			case 134: // startPhoneValidation
			case 136: // completePhoneValidation
				w.l(0).str("");
				break;
			case 138: // hosterUserValidation
				w.l(0).arr(st.newUuid()).arr("FREE".getBytes()).str("").str("");
				break;
			default:
				PnpServer.log("unhandled registration " + cmd);
				return;
		}
		answer(q, w);
	}

	/** The Facebook publishing service's id. */
	static final byte[] FACEBOOK = com.Zenvodor.UtilsHex.fromHexString("FACEB00C00000000000000000000000000000001");
	static final byte[] TWITTER = com.Zenvodor.UtilsHex.fromHexString("7817733E00000000000000000000000000000002");

	private String host(Req q) { return q.c.socket.getLocalAddress().getHostAddress(); }

	private void newPlanet(Req q, W w)
	{
		MyByteBuffer r = q.r;
		String hoster = r.readString(), product = r.readString();
		r.readString();
		long devType = r.readLong();
		String devName = r.readString();
		long n = r.readLong();
		for (long i = 0; i < n; i++)
		{
			byte[] name = r.readArray();
			if (new String(name).endsWith("_string16"))
				r.readLong();
			r.readArray();
		}
		String login = r.readString(), pass = r.readString();
		r.readShort();
		String prefix = r.readString(), first = r.readString(), last = r.readString();
		r.readByte();
		JulianDateTime.fromByteBuffer(r);
		r.readArray();
		r.readArray();
		r.readDouble();
		r.readDouble();
		for (int i = 0; i < 6; i++)
			r.readString();
		r.readShort();
		r.readShort();
		for (int i = 0; i < 3; i++)
			r.readString();
		r.readLong();
		r.readLong();
		r.readString();
		r.readLong();
		r.readString();
		r.readShort(); // InitialPaymentMethod
		for (int i = 0; i < 11; i++)
			r.readString();
		for (int i = 0; i < 3; i++)
			r.readArray();
		for (int i = 0; i < 7; i++)
			r.readString();
		String email = r.readString();
		r.readString();
		String mobile = r.readString();
		if (login.length() == 0 || st.byLogin(login) != null)
		{
			w.b(2).str("Username already in use");
			return;
		}
		Account a = st.newAccount(login, pass);
		a.first = first;
		a.last = last;
		a.prefix = prefix;
		a.email = email;
		a.phone = mobile;
		if (product.length() > 0)
			a.product = product;
		Device d = st.newDevice(a, devName.length() == 0 ? "Android" : devName, devType);
		w.b(0).str("");
		w.b(0).arr(a.uuid).str(host(q)).l(0x7f000001L).arr(new byte[0]).str("").str(hoster).str(a.product);
		w.arr(PnpServer.SERVER_PID).arr(PnpServer.SERVER_PID).s(q.c.socket.getLocalPort()).l(d.id).arr(null).arr(null).arr(null);
	}

	/** Stage 1 of signing in a device to an existing account: its devices. */
	private void stage1(Req q, String user, String pass)
	{
		Account a = st.byLogin(user);
		W w = new W();
		if (a == null || !a.password.equals(pass))
			w.l(0).l(0);
		else
		{
			w.l(a.devices.isEmpty() ? 1 : 2).l(a.devices.size());
			for (Device d : a.devices.values())
				w.arr(d.name.getBytes(StandardCharsets.UTF_16BE)).l(d.id);
		}
		answer(q, w);
	}

	/** Stage 2: a new device (regType 0) or an existing one taken over (1). */
	private void stage2(Req q, String user, String pass)
	{
		MyByteBuffer r = q.r;
		long regType = r.readLong(), devId = r.readLong();
		long type = r.readLong();
		String name = r.readString();
		Account a = st.byLogin(user);
		W w = new W();
		if (a == null || !a.password.equals(pass))
			w.l(0).l(0).arr(new byte[0]);
		else
		{
			Device d = regType == 1 ? a.devices.get(devId) : null;
			if (d == null)
				d = st.newDevice(a, name.length() == 0 ? "Android" : name, type);
			w.l(1).l(d.id).arr(a.uuid);
		}
		answer(q, w);
	}

	// ---------------------------------------------------------------- data services

	/** An upload in progress (FTP put 120/134 then 122 blocks), by connection and session. */
	private final java.util.Map<String, Object[]> uploads = new java.util.HashMap<String, Object[]>();

	private boolean services(Req q, long svc, int cmd)
	{
		MyByteBuffer r = q.r;
		Account a = q.c.account;
		W w = new W();
		switch ((int) (svc * 1000 + cmd))
		{
			// ---- devices
			case 10009104: // getZenvodorDevices
				w.l(q.a.devices.size());
				for (Device d : q.a.devices.values())
					device(w, d);
				break;
			case 10009106: // getZenvodorDeviceInfo
			{
				Account o = acc(r.readArray(), q.a);
				Device d = o.devices.get(r.readLong());
				if (d == null)
					return true;
				device(w, d);
				break;
			}
			case 10008100: // getConnectedZenvodorDevices
			case 10008104:
				w = connected(acc(r.readArray(), q.a));
				break;
			case 19000116: // deleteDevice: status, device
			{
				long id = r.readLong();
				Conn c = server.online(a.uuid, id);
				boolean ok = a.devices.remove(id) != null;
				if (c != null && c != q.c)
					c.close();
				w.l(ok ? 0 : 1).l(id);
				break;
			}
			case 19000118: // renameDevice: status, device, name
			{
				Device d = a.devices.get(r.readLong());
				String n = r.readString();
				if (d != null)
					d.name = n;
				w.l(d != null ? 0 : 1).l(d != null ? d.id : 0).str(n);
				break;
			}
			// ---- contacts
			case 10006132: // getAllContacts(limit, offset)
			{
				long limit = r.readLong(), offset = r.readLong();
				List<Account> l = contacts(q.a);
				int from = (int) Math.min(offset, l.size()), to = limit <= 0 ? l.size() : (int) Math.min(l.size(), from + limit);
				w.l(to - from);
				for (Account c : l.subList(from, to))
					zenvodor(w, c);
				w.l(to - from);
				for (Account c : l.subList(from, to))
					presence(w, c);
				break;
			}
			case 10030104: // addContact(us, contact)
			case 10030106: // removeContact(us, contact)
			case 19000110: // addContactNew(0, contact, 1)
			{
				byte[] other = svc == 19000 ? skipLong(r).readArray() : skipArray(r).readArray();
				Account o = st.account(other);
				if (o != null && o != a)
				{
					if (cmd == 106)
					{
						a.contacts.remove(State.hex(o.uuid));
						o.contacts.remove(State.hex(a.uuid));
					}
					else if (a.contacts.add(State.hex(o.uuid)))
					{
						o.contacts.add(State.hex(a.uuid));
						notify(o, a, name(a) + " added you as a contact", null, null);
					}
					pushContacts(o, null);
					pushContacts(a, q.c);
				}
				w.b(o != null ? 0 : 1).arr(other);
				break;
			}
			case 10030108: // searchContacts → PublishedUser[]
			{
				String alias = r.readString(), desc = r.readString(), key = r.readString();
				JulianDateTime.fromByteBuffer(r);
				JulianDateTime.fromByteBuffer(r);
				r.readLong();
				r.readLong();
				r.readString();
				String email = new String(r.readArray()), phone = new String(r.readArray());
				List<Account> l = new ArrayList<Account>();
				for (Account o : st.accounts.values())
					if (o != a && o.searchable != 0 && (has(o, alias) || has(o, desc) || has(o, key)
							|| (email.length() > 0 && email.equalsIgnoreCase(o.email)) || (phone.length() > 0 && phone.equals(o.phone))))
						l.add(o);
				w.l(l.size());
				for (Account o : l)
					w.arr(o.uuid).str(o.login).str(name(o)).arr(null).arr(null).arr(null).str("").l(0).l(0).str("").arr(o.email.getBytes())
							.date(0).arr(o.phone.getBytes());
				break;
			}
			case 10030122: // getUserFlags
				w.b(a.searchable).b(a.visibility).l(a.filter);
				break;
			case 10030124: // setUserFlags
				a.searchable = r.readByte();
				a.visibility = r.readByte();
				a.filter = r.readLong();
				w.b(a.searchable).b(a.visibility).l(a.filter);
				break;
			case 10030126: // matchMyContacts(includeAB, count, MyContactDetails…) → count + MatchedContact (accounts with that e-mail/phone)
			{
				r.readByte();
				W l = new W();
				int k = 0;
				for (long i = 0, n = r.readLong(); i < n; i++)
				{
					com.Zenvodor.MyContactDetails d = com.Zenvodor.MyContactDetails.fromByteBuffer(r);
					for (Account o : st.accounts.values())
						if (o != a && !a.contacts.contains(State.hex(o.uuid)) && o.searchable != 0
								&& (Arrays.asList(d.emailAddress).contains(o.email) && o.email.length() > 0
										|| Arrays.asList(d.phoneNumber).contains(o.phone) && o.phone.length() > 0))
						{
							l.b(0).str(o.email).str(o.phone).str(name(o)).arr(o.uuid);
							k++;
						}
				}
				w.l(k).raw(l.bytes());
				break;
			}
			// ---- communities
			case 10006100: // getAllMyCommunities
			{
				List<Community> l = new ArrayList<Community>();
				for (Community c : st.communities.values())
					if (c.members.contains(State.hex(a.uuid)))
						l.add(c);
				w.l(l.size());
				for (Community c : l)
					community(w, c);
				break;
			}
			case 10006114: // getDefaultCommunity
				community(w, st.community(q.a.community));
				break;
			case 19000121: // createCommunity(name, type): status, uuid
			{
				Community c = st.newCommunity(a, r.readString(), r.readByte(), false);
				w.l(0).arr(c.uuid);
				break;
			}
			case 19000160: // inviteNewCommunityMembers(requests, uuid, name, message)
			{
				long n = r.readLong();
				List<byte[]> who = new ArrayList<byte[]>();
				for (long i = 0; i < n; i++)
					who.add(invitee(r));
				Community c = st.community(r.readArray());
				if (c != null)
					for (byte[] u : who)
						if (st.account(u) != null && c.members.add(State.hex(u)))
						{
							notify(st.account(u), a, name(a) + " invited you to " + c.name, null, c.uuid);
							push(u, null, 10006, 108, new W().arr(c.uuid)); // COMMUNITY_CHANGE_NOTIFY
						}
				w.l(c != null ? 0 : 1).arr(c != null ? c.uuid : null);
				break;
			}
			case 19000164: // leaveCommunity
			case 19000166: // deleteCommunity
			{
				Community c = st.community(r.readArray());
				boolean ok = c != null && !c.isDefault && (cmd == 164 || Arrays.equals(c.owner, a.uuid));
				if (ok && cmd == 164)
					c.members.remove(State.hex(a.uuid));
				else if (ok)
					st.communities.remove(State.hex(c.uuid));
				w.l(ok ? 0 : 1).arr(c != null ? c.uuid : null);
				break;
			}
			// ---- presence and location
			case 19025103: // getAllMyContactsPresence
			{
				List<Account> l = contacts(a);
				w.l(l.size());
				for (Account c : l)
					presence(w, c);
				break;
			}
			case 19025105: // setMyPresence(status, text, ...)
				a.presence = r.readByte();
				a.statusText = r.readString();
				w.b(0);
				for (Account c : contacts(a))
				{
					W p = new W();
					presence(p, a);
					push(c.uuid, null, 19025, 109, p);
				}
				break;
			case 19025107: // getMyPresence
				presence(w, a);
				break;
			case 19025111: // requestContactLocation(uuid) → ContactLocation
			{
				Account o = acc(r.readArray(), a);
				contactLocation(w, o);
				break;
			}
			case 19025116: // sendMyLocation(to, thisDevice): pushed to the contact
			{
				Account o = st.account(r.readArray());
				if (o != null)
				{
					W p = new W();
					contactLocation(p, a);
					push(o.uuid, null, 19025, 118, p);
				}
				w.b(o != null ? 0 : 1);
				break;
			}
			case 19025119: // getReverseGeoLoc(lat, lng): no map data here, the place stays blank
				w.d(r.readDouble()).d(r.readDouble()).str("").str("").str("").str("");
				break;
			case 10011100: // GPS fix: the sending device's place, and the account's that its contacts see
			{
				Device d = a.devices.get(q.c.device);
				d.lon = a.lon = r.readDouble();
				d.lat = a.lat = r.readDouble();
				d.locTime = a.locTime = System.currentTimeMillis();
				return true;
			}
			case 10011102: // MNO info
				return true;
			case 10011108: // ping: nothing to answer
				return true;
			// ---- personal info and usage
			case 19003100: // getPersonalInfo
				personalInfo(w, q.a);
				break;
			case 19003142: // updateReplaceInfo: the new personal info
				updatePersonal(a, r);
				w.b(0);
				break;
			case 10052100: // getQuotaBytes
				w.l64(QUOTA);
				break;
			case 10052102: // getUsageInfo
				w.l(0).l64(used(a)).l(files(a).size()).l(st.communities.size());
				break;
			case 10052104: // getUsageInfoExtended
				w.l(0).l64(QUOTA).l(100000).l(100).l64(used(a)).l(files(a).size()).l(st.communities.size());
				break;
			case 19000178: // getStorageOverview2
			{
				int[] n = new int[5];
				for (Obj o : files(a))
					n[kind(o.name)]++;
				w.b(0).l(files(a).size()).l(n[1]).l(n[2]).l(n[3]).l(n[4]).l64(used(a)).l64(QUOTA).arr(null).arr(null);
				break;
			}
			case 19000148: // getLastNFiles(limit)
			{
				long limit = r.readLong();
				List<Obj> l = files(a);
				l.sort((x, y) -> Long.compare(y.modified, x.modified));
				if (limit > 0 && l.size() > limit)
					l = l.subList(0, (int) limit);
				w.b(0).l(limit).l(l.size());
				for (Obj o : l)
					objectInfoExt(w, o);
				break;
			}
			default:
				return more(q, svc, cmd, w);
		}
		answer(q, w);
		return true;
	}

	private static final long QUOTA = 5L << 30;

	private static MyByteBuffer skipLong(MyByteBuffer r) { r.readLong(); return r; }
	private static MyByteBuffer skipArray(MyByteBuffer r) { r.readArray(); return r; }

	private Account acc(byte[] uuid, Account def)
	{
		Account o = st.account(uuid);
		return o == null ? def : o;
	}

	private static boolean has(Account o, String s)
	{
		if (s == null || s.length() == 0)
			return false;
		s = s.toLowerCase();
		return o.login.toLowerCase().contains(s) || name(o).toLowerCase().contains(s) || o.email.toLowerCase().contains(s);
	}

	private List<Account> contacts(Account a)
	{
		List<Account> l = new ArrayList<Account>();
		for (String h : a.contacts)
			if (st.accounts.get(h) != null)
				l.add(st.accounts.get(h));
		return l;
	}

	/** The contact list, pushed (as the getAllContacts answer) to an account's devices. */
	private void pushContacts(Account a, Conn except)
	{
		List<Account> l = contacts(a);
		W w = new W().l(l.size());
		for (Account c : l)
			zenvodor(w, c);
		w.l(l.size());
		for (Account c : l)
			presence(w, c);
		push(a.uuid, except, 10006, 133, w);
	}

	private byte[] invitee(MyByteBuffer r)
	{
		r.readByte();
		byte[] u = r.readArray();
		r.readLong();
		r.readArray();
		return u;
	}

	private void contactLocation(W w, Account o)
	{
		w.d(o.lon).d(o.lat).d(o.locTime == 0 ? -1 : 10);
		presence(w, o);
		w.b(o.locTime == 0 ? 1 : 2);	// 2: the place is known (the maps take only that)
	}

	private void personalInfo(W w, Account a)
	{
		w.str(a.first).str(a.last).s(0).date(0).str(a.prefix);
		w.l(1).l(1).cep(a.login, a.uuid, a.created).str(a.login).s(1);
		boolean e = a.email.length() > 0, p = a.phone.length() > 0;
		w.l(e ? 1 : 0);
		if (e)
			w.l(1).str(a.email).s(1).cep(a.email, a.uuid, a.created).s(1).l(0).str("").cep("", a.uuid, a.created).b(0).date(a.created).l(0);
		w.l(0).l(p ? 1 : 0);
		if (p)
			w.l(1).b(0).str(a.phone).l(0).l(0).date(a.created).date(a.created);
	}

	private void updatePersonal(Account a, MyByteBuffer r)
	{
		try
		{
			// EditPersonalActivity: first, last, short owner, birth date, prefix, then lists of CompleteAddress,
			// CompleteEmail, CompleteAlias and CompletePhone (not kept here)
			String first = r.readString(), last = r.readString();
			r.readShort();
			com.Zenvodor.JulianDateTime.fromByteBuffer(r);
			a.prefix = r.readString();
			a.first = first;
			a.last = last;
		}
		catch (RuntimeException e)
		{
			PnpServer.log("personal info not read: " + e);
		}
	}

	private List<Obj> files(Account a)
	{
		List<Obj> l = new ArrayList<Obj>();
		for (Obj o : st.objects.values())
			if (!o.folder && Arrays.equals(o.owner, a.uuid))
				l.add(o);
		return l;
	}

	private long used(Account a)
	{
		long n = 0;
		for (Obj o : files(a))
			n += o.data.length;
		return n;
	}

	/** 1 music, 2 video, 3 picture, 4 document, 0 other. */
	private static int kind(String name)
	{
		String n = name.toLowerCase();
		String e = n.substring(n.lastIndexOf('.') + 1);
		if ("mp3 m4a aac ogg wav flac wma".contains(e) && n.contains("."))
			return 1;
		if ("mp4 3gp avi mkv mov wmv webm".contains(e) && n.contains("."))
			return 2;
		if ("jpg jpeg png gif bmp webp".contains(e) && n.contains("."))
			return 3;
		if ("txt doc docx pdf xls xlsx ppt pptx odt rtf".contains(e) && n.contains("."))
			return 4;
		return 0;
	}

	/** Folders, files, chat, notes, calendar, billing and the rest. */
	private boolean more(Req q, long svc, int cmd, W w)
	{
		MyByteBuffer r = q.r;
		Account a = q.c.account;
		switch ((int) (svc * 1000 + cmd))
		{
			// ---- folders (10007)
			case 10007114: // getRootFolderInfo (community in the header)
			{
				Community c = st.community(q.h.communityId);
				Obj root = st.obj(c != null ? c.root : q.a.root);
				folderExt(w, root, true);
				// then the typed folders of an account's root: (type, uuid), 2 pictures, 3 videos, 4 documents, 5 music
				String[] types = { null, null, "Pictures", "Videos", "Documents", "Music" };
				W t = new W();
				int n = 0;
				for (int i = 0; i < types.length; i++)
					if (types[i] != null && st.child(root, types[i]) != null && root.parent == null && c == null)
					{
						t.l(i).arr(st.child(root, types[i]).uuid);
						n++;
					}
				w.l(n).raw(t.bytes());
				break;
			}
			case 10007112: // getFolderInfo(folder) → FolderInfoExtended
			case 10007108: // getFolderInfo2(folder) → FolderInfo
			{
				Obj f = folderOf(r.readArray(), q);
				if (cmd == 112)
					folderExt(w, f, true);
				else
					folderInfo(w, f);
				break;
			}
			// ---- object store (10004)
			case 10004104: // getFetchUUID
				w.arr(st.newUuid());
				break;
			case 10004154: // getFetchUUIDs(n)
			{
				long n = r.readLong();
				w.l(n);
				for (long i = 0; i < n; i++)
					w.arr(st.newUuid());
				break;
			}
			case 10004124: // createCommunityFolder(parent, name) → FTPResponse
			case 10004152: // … with the folder's uuid
			case 10004178: // (parent, ov, name) → FTPResponse (OD)
			{
				Obj p = folderOf(r.readArray(), q);
				if (cmd == 178)
					r.readByte();
				String name = r.readString();
				Obj f = st.child(p, name);
				long status = f == null ? 0 : 7;	// 7: that name exists; its folder's uuid is given back
				if (f == null)
				{
					f = st.folder(p.uuid, name, a.uuid, p.community);
					if (cmd == 152)
					{
						byte[] u = r.readArray();
						if (u.length == 20 && st.obj(u) == null)
						{
							st.objects.remove(State.hex(f.uuid));
							p.children.remove(p.children.size() - 1);
							f.uuid = u;
							st.objects.put(State.hex(u), f);
							p.children.add(u);
						}
					}
				}
				if (q.h.srcServiceId == 10501 && cmd == 124)
					folderInfo(w, f); // createSecretFolder reads a FolderInfo
				else
					w.l(status).arr(f.uuid);
				if (cmd == 178)
					w.str(f.name);
				if (status == 0)
					changed(p, f.uuid, 5);
				break;
			}
			case 10004172: // getTemporaryFolder
			{
				Obj root = st.obj(q.a.root);
				Obj t = st.child(root, "Temp");
				if (t == null)
					t = st.folder(root.uuid, "Temp", a.uuid, root.community);
				w.l(0).arr(t.uuid);
				break;
			}
			case 10004126: // deleteCommunityFolder(folder)
			case 10004138: // deleteObjects(count, uuids)
			case 10004140: // deleteFolders(count, uuids)
			{
				if (cmd != 126)
					r.readLong();
				byte[] all = r.readArray();
				long status = 0;
				for (int i = 0; i + 20 <= all.length; i += 20)
				{
					Obj o = st.obj(Arrays.copyOfRange(all, i, i + 20));
					if (o == null || o.parent == null)
						status = 1;
					else if (cmd == 126 && !o.children.isEmpty())
						status = 12;	// not empty: deleteFolders (140) removes it with what it holds
					else
					{
						st.remove(o);
						changed(st.obj(o.parent), o.uuid, 2);
					}
				}
				w.l(status).arr(all);
				break;
			}
			case 10004136: // getObjectInfo(uuid) → ObjectInfoExtended
			{
				Obj o = st.obj(r.readArray());
				if (o == null)
					w.l(1);
				else
					objectInfoExt(w, o);
				break;
			}
			case 10004142: // renameObject(uuid, name)
			case 10004148: // renameCommunityFolder(uuid, name)
			{
				Obj o = st.obj(r.readArray());
				String n = r.readString();
				if (o != null)
				{
					o.name = n;
					o.modified = System.currentTimeMillis();
					changed(st.obj(o.parent), o.uuid, 3);
				}
				w.l(o != null ? 0 : 1).arr(o != null ? o.uuid : null);
				break;
			}
			case 10004164: // copyObject(1, uuid, destination, 0, flags, 0, 0)
			{
				r.readLong();
				Obj o = st.obj(r.readArray());
				Obj d = st.obj(r.readArray());
				r.readLong();
				long flags = r.readLong();
				if (o == null || d == null || !d.folder)
				{
					w.l(1).arr(null);
					break;
				}
				Obj n;
				if ((flags & 4) != 0)
				{
					Obj p = st.obj(o.parent);
					if (p != null)
						p.children.removeIf(c -> Arrays.equals(c, o.uuid));
					o.parent = d.uuid;
					d.children.add(o.uuid);
					n = o;
					changed(p, o.uuid, 2);
				}
				else
					n = copy(o, d, a);
				changed(d, n.uuid, n.folder ? 5 : 1);
				w.l(0).arr(n.uuid);
				break;
			}
			case 10004146: // sendObjectByEmail: no mail here; accepted
				w.l(0).arr(null);
				break;
			case 10004116: // download: object info first
			{
				Obj o = st.obj(r.readArray());
				if (o == null)
					w.l(1).arr(null).str("").l(0).l(0).l(0).l(0).l64(0).l(0).arr(null).arr(null);
				else
					objectInfo(w, o);
				break;
			}
			case 10004114: // download: the bytes in 64 KiB blocks, then EOD
			{
				Obj o = st.obj(r.readArray());
				if (o == null)
				{
					answer(q, 115, new W().l(4));
					return true;
				}
				for (int i = 0; i < o.data.length; i += 65536)
				{
					int n = Math.min(65536, o.data.length - i);
					answer(q, 115, new W().l(0).l(n).raw(Arrays.copyOfRange(o.data, i, i + n)));
				}
				answer(q, 115, new W().l(1));
				return true;
			}
			case 10004120: // upload into a folder (folder, ov, name)
			case 10004134: // … (folder, ov, name, community folder)
			{
				Obj p = st.obj(r.readArray());
				short ov = r.readByte();
				String name = r.readString();
				if (p == null)
					p = st.obj(q.a.root);
				Obj old = st.child(p, name);
				if (old != null && ov == 0)
				{
					w.l(7);
					break;
				}
				if (old != null && ov == 3)
					name = freeName(p, name);
				else if (old != null)
					st.remove(old);
				Obj o = st.file(p, name, q.a.uuid);
				o.owner = a.uuid;
				uploads.put(key(q), new Object[] { o, new java.io.ByteArrayOutputStream() });
				w.l(0);
				break;
			}
			case 10004122: // upload block {OK|EOD, n, bytes}
			{
				Object[] u = uploads.get(key(q));
				if (u == null)
				{
					answer(q, 123, w.l(4));
					return true;
				}
				long status = r.readLong(), n = r.readLong();
				java.io.ByteArrayOutputStream b = (java.io.ByteArrayOutputStream) u[1];
				if (n > 0)
					b.write(q.payload, r.startOfUnreadData(), (int) Math.min(n, r.dataLeft()));
				if (status != 1)
					return true;
				uploads.remove(key(q));
				Obj o = (Obj) u[0];
				o.data = b.toByteArray();
				o.modified = System.currentTimeMillis();
				changed(st.obj(o.parent), o.uuid, 1);
				// EOD, then the object made (the client records it: backups, shares)
				answer(q, 123, w.l(1).arr(o.uuid));
				return true;
			}
			case 10004162: // abort
			{
				Object[] u = uploads.remove(key(q));
				if (u != null)
					st.remove((Obj) u[0]);
				return true;
			}
			// ---- chat (19021)
			case 19021104: // getCreateChat(1, name, participants)
			{
				r.readByte();
				State.Chat c = new State.Chat();
				c.id = st.id();
				c.owner = a.uuid;
				c.name = r.readString();
				int from = r.startOfUnreadData();
				com.Zenvodor.Participants p = com.Zenvodor.Participants.fromByteBuffer(r);
				c.participants = Arrays.copyOfRange(q.payload, from, r.startOfUnreadData());
				c.members.add(State.hex(a.uuid));
				for (byte[] u : p.userList)
					c.members.add(State.hex(u));
				st.chats.put(c.id, c);
				chatSession(w, c);
				for (String m : c.members)
					if (st.accounts.get(m) != null)
						push(st.accounts.get(m).uuid, q.c, 19021, 112, w);
				break;
			}
			case 19021106: // getSendChatMessage(1, chatId, count, properties)
			{
				r.readByte();
				State.Chat c = st.chats.get(r.readLong());
				if (c == null)
					return true;
				State.Msg m = new State.Msg();
				m.id = st.id();
				m.chat = c.id;
				m.sender = a.uuid;
				m.propCount = r.readLong();
				m.props = Arrays.copyOfRange(q.payload, r.startOfUnreadData(), q.payload.length);
				st.messages.add(m);
				c.updated = m.created;
				// the message goes to every device of every member, the sender's own included (push 111)
				chatMessage(w, m);
				for (String h : c.members)
					if (st.accounts.get(h) != null)
						push(st.accounts.get(h).uuid, null, 19021, 111, w);
				return true;
			}
			case 19021108: // getChatSessionByLocalId(id)
			case 19021110: // updateChatSession(id, status, name)
			{
				State.Chat c = st.chats.get(r.readLong());
				if (c == null)
					return true;
				if (cmd == 110)
				{
					// no answer: its command (111) is the chat message push
					c.status = r.readByte();
					c.name = r.readString();
					c.updated = System.currentTimeMillis();
					return true;
				}
				chatSession(w, c);
				break;
			}
			case 19021112: // updateChatMessage(id, status)
			{
				long id = r.readLong();
				short s = r.readByte();
				for (State.Msg m : st.messages)
					if (m.id == id)
						m.status = s;
				w.b(0).l(id);
				break;
			}
			case 19021120: // getChatSessionsByLocalId(count, ids)
			case 19021122: // getChatUpdates(date)
			{
				List<State.Chat> l = new ArrayList<State.Chat>();
				if (cmd == 120)
				{
					long n = r.readLong();
					for (long i = 0; i < n; i++)
					{
						State.Chat c = st.chats.get(r.readLong());
						if (c != null)
							l.add(c);
					}
				}
				else
					for (State.Chat c : st.chats.values())
						if (c.members.contains(State.hex(a.uuid)))
							l.add(c);
				w.l(l.size());
				for (State.Chat c : l)
					chatSession(w, c);
				break;
			}
			case 19021124: // getLastMsgID
			{
				long last = 0;
				for (State.Msg m : messages(a, 0, Long.MAX_VALUE))
					last = m.id;
				w.l(last);
				break;
			}
			case 19021126: // getMsgFromTo(from, to)
			case 19021128: // getMsgFromDate(date)
			{
				List<State.Msg> l = cmd == 126 ? messages(a, r.readLong(), r.readLong()) : messages(a, 0, Long.MAX_VALUE);
				w.l(l.size());
				for (State.Msg m : l)
					chatMessage(w, m);
				break;
			}
			// ---- notes (19014)
			case 19014100: // getCreateNote(note, key)
			case 19014102: // getUpdateNote(id, key, note)
			{
				State.Note n = null;
				if (cmd == 102)
				{
					n = q.a.notes.get(r.readLong());
					r.readString();
				}
				if (n == null)
				{
					n = new State.Note();
					n.id = st.id();
					q.a.notes.put(n.id, n);
				}
				Note note = Note.fromByteBuffer(r);
				note.info.noteId = n.id;
				n.body = bytes(note.size(), note::toByteBuffer);
				n.status = (short) (cmd == 100 ? 0 : 2);
				n.updated = System.currentTimeMillis();
				noteStatus(w, n);
				break;
			}
			case 19014104: // getDeleteNote(id)
			{
				State.Note n = q.a.notes.get(r.readLong());
				if (n == null)
				{
					w.l(0).now().b(6);
					break;
				}
				n.status = 4;
				n.updated = System.currentTimeMillis();
				noteStatus(w, n);
				break;
			}
			case 19014118: // getNotesStatus(date) → NoteStatus[]
				w.l(q.a.notes.size());
				for (State.Note n : q.a.notes.values())
					noteStatus(w, n);
				break;
			case 19014120: // getNotes(count, ids) → Note[]
			{
				long n = r.readLong();
				List<byte[]> l = new ArrayList<byte[]>();
				for (long i = 0; i < n; i++)
				{
					State.Note x = q.a.notes.get(r.readLong());
					if (x != null && x.status != 4)
						l.add(x.body);
				}
				w.l(l.size());
				for (byte[] b : l)
					w.raw(b);
				break;
			}
			// ---- calendar (19015)
			case 19015104: // getCommunityCalendarStatus(community) → CalendarStatus[]
			{
				Community c = commOf(r.readArray(), q.a);
				w.l(1).arr(c.uuid).l(c.calId).str(c.calTitle).arr(null).str("").b(0);
				break;
			}
			case 19015100: // getCreateCalendar: one calendar a community; its id
				w.l(st.community(q.a.community).calId);
				break;
			case 19015116: // getUpdateEventStatus(community, calendar, date) → CalendarEventStatus[]
			{
				Community c = commOf(r.readArray(), q.a);
				w.l(c.events.size());
				for (State.CalEntry e : c.events.values())
					calStatus(w, c, e);
				break;
			}
			case 19015118: // getCalendarEventsByIdList(community, calendar, count, ids) → CalendarEvent[]
			{
				Community c = commOf(r.readArray(), q.a);
				r.readLong();
				long n = r.readLong();
				List<byte[]> l = new ArrayList<byte[]>();
				for (long i = 0; i < n; i++)
				{
					State.CalEntry e = c.events.get(r.readLong());
					if (e != null && e.status != 4)
						l.add(e.body);
				}
				w.l(l.size());
				for (byte[] b : l)
					w.raw(b);
				break;
			}
			case 19015110: // getCreateCalendarEvent(community, calendar, event)
			case 19015114: // getUpdateCalendarEvent(community, calendar, id, event)
			case 19015112: // getDeleteCalendarEvent(community, calendar, id)
			{
				Community c = commOf(r.readArray(), q.a);
				r.readLong();
				State.CalEntry e = cmd == 110 ? null : c.events.get(r.readLong());
				if (e == null && cmd != 112)
				{
					e = new State.CalEntry();
					e.id = st.id();
					c.events.put(e.id, e);
				}
				if (e == null)
				{
					w.arr(c.uuid).l(c.calId).l(0).now().b(1);
					break;
				}
				if (cmd == 112)
					e.status = 4;
				else
				{
					CalendarEvent ev = CalendarEvent.fromByteBuffer(r);
					ev.calendarEventId = e.id;
					e.body = bytes(ev.size(), ev::toByteBuffer);
					e.status = (short) (cmd == 110 ? 0 : 2);
				}
				calStatus(w, c, e);
				break;
			}
			case 19015132: // requestMeeting: an event for the participant
			{
				r.readArray();
				byte[] comm = r.readArray();
				r.readLong();
				r.readLong();
				Account to = st.account(r.readArray());
				r.readByte();
				String notes = r.readString();
				JulianDateTime start = JulianDateTime.fromByteBuffer(r), end = JulianDateTime.fromByteBuffer(r);
				int minutes = r.readShort();
				String desc = r.readString(), loc = r.readString();
				if (to != null)
					notify(to, a, name(a) + " asks for a meeting (" + minutes + " min) between " + start + " and " + end + ": " + desc
							+ (loc.length() > 0 ? ", " + loc : "") + (notes.length() > 0 ? "\n" + notes : ""), null, comm);
				return true;
			}
			// ---- sending to a contact (19024)
			case 19024100: // getSendFile(file, receiver)
			{
				Obj o = st.obj(r.readArray());
				Account to = st.account(r.readArray());
				if (o != null && to != null)
				{
					Obj root = st.obj(to.root);
					Obj in = st.child(root, "Received");
					if (in == null)
						in = st.folder(root.uuid, "Received", to.uuid, root.community);
					Obj n = copy(o, in, to);
					notify(to, a, name(a) + " sent you " + o.name, null, null);
					changed(in, n.uuid, n.folder ? 5 : 1);
				}
				w.b(o != null && to != null ? 0 : 1);
				break;
			}
			case 19024109: // getSendNote(note, receiver) → SendNoteStatus
			{
				long id = r.readLong();
				byte[] to = r.readArray();
				State.Note n = a.notes.get(id);
				Account t = st.account(to);
				if (n != null && t != null)
				{
					State.Note c = new State.Note();
					c.id = st.id();
					Note note = Note.fromByteBuffer(new MyByteBuffer(n.body));
					note.info.noteId = c.id;
					c.body = bytes(note.size(), note::toByteBuffer);
					t.notes.put(c.id, c);
					notify(t, a, name(a) + " sent you the note " + note.getTitle(), null, null);
				}
				// no answer (SendNoteStatus 110 would be read as the device push 110 by a sender not waiting for it)
				return true;
			}
			case 19024118: // getSendCalendar(calendar, event, receiver) → SendCalendarStatus
			{
				long cal = r.readLong(), id = r.readLong();
				byte[] to = r.readArray();
				Community c = commOf(q.h.communityId, a);
				State.CalEntry e = c.events.get(id);
				Account t = st.account(to);
				if (e != null && t != null)
				{
					Community tc = st.community(t.community);
					State.CalEntry n = new State.CalEntry();
					n.id = st.id();
					CalendarEvent ev = CalendarEvent.fromByteBuffer(new MyByteBuffer(e.body));
					ev.calendarEventId = n.id;
					n.body = bytes(ev.size(), ev::toByteBuffer);
					tc.events.put(n.id, n);
					notify(t, a, name(a) + " sent you a calendar event", null, null);
				}
				w.l(cal).l(id).arr(to).b(e != null && t != null ? 0 : 1);
				break;
			}
			// ---- billing, products, update: nothing is paid here
			case 19046100: // getMaintainanceStatus: none (or the account's state)
				w.s(a.maintenance).str(a.maintenance == 0 ? "" : "Account blocked").b(0).str("").str("");
				break;
			case 19046104: // listPaymentMethods: none
				w.l(0);
				break;
			case 19046102: // enterNewPaymentMethod: refused
			case 19046106:
			case 19046108:
				w.l(1);
				break;
			case 19046114: // sendValidationSMS: not sent
				w.s(1);
				break;
			case 19046116: // getAvailableProducts: the free product and a paid one (buying it is refused: 118 answers unpaid)
				w.b(0).l(2);
				for (String p : new String[] { "FREE", "PLUS" })
				{
					boolean free = p.equals("FREE");
					w.str(p).str(free ? "Free" : "Plus").str(p).str("").str(free ? "Free storage" : "More storage").str("").str("").date(a.created).s(0).date(0).l(1);
					// the range price per month (pricing type 1, per time unit 3)
					w.str(p + "_1").str("0").str(free ? "1" : "50").str("GB").l(3).str("").str("UPTO_TO").str("1").str("").str("0").str(free ? "0" : "5").b(1).l(1)
							.l(0).s(0x100 | (p.equals(a.product) ? 1 : 0));	// item status: 0x100 available, 1 current
				}
				w.l(2);	// the app reads each product's currency from the hoster entry of its index
				for (int i = 0; i < 2; i++)
					w.str("LOCAL").str("Local").str("EUR").arr(null).l(0).str(host(q));
				break;
			case 19043100: // getSystemUpdateCheck: no update (or the account's: a mandatory update)
				w.b(a.update).b(a.update == 0 ? 0 : 1).b(0).s(0).s(0).str("").str("").str("").l(0);
				break;
			default:
				return extra(q, svc, cmd, w);
		}
		answer(q, w);
		return true;
	}

	private static String key(Req q) { return System.identityHashCode(q.c) + ":" + q.h.sessionId; }

	private byte[] bytes(long size, java.util.function.Consumer<MyByteBuffer> writer)
	{
		MyByteBuffer b = new MyByteBuffer((int) size);
		writer.accept(b);
		// what was written: a size() may count more (Note's counts 4 more), which would shift
		// the next record of a list
		return Arrays.copyOf(b.array(), b.whereToWrite());
	}

	/** What a data class writes when its size() can't be called: written into a big enough buffer. */
	private byte[] bytes(java.util.function.Consumer<MyByteBuffer> writer)
	{
		// MyByteBuffer skips what doesn't fit: the size is right once a buffer twice as big holds no more
		byte[] last = null;
		for (int n = 1 << 12; ; n <<= 1)
		{
			MyByteBuffer b = new MyByteBuffer(n);
			writer.accept(b);
			if (last != null && last.length == b.whereToWrite())
				return last;
			last = Arrays.copyOf(b.array(), b.whereToWrite());
		}
	}

	/** A folder by uuid; an empty or unknown uuid is the root of the request's community or account. */
	private Obj folderOf(byte[] uuid, Req q)
	{
		Obj f = st.obj(uuid);
		if (f != null && f.folder)
			return f;
		Community c = st.community(q.h.communityId);
		return st.obj(c != null ? c.root : q.a.root);
	}

	private Community commOf(byte[] uuid, Account a)
	{
		Community c = st.community(uuid);
		return c != null ? c : st.community(a.community);
	}

	private Obj copy(Obj o, Obj into, Account owner)
	{
		Obj n = o.folder ? st.folder(into.uuid, freeName(into, o.name), owner.uuid, into.community)
				: st.file(into, freeName(into, o.name), owner.uuid);
		n.data = o.data;
		for (byte[] c : new ArrayList<byte[]>(o.children))
			if (st.obj(c) != null)
				copy(st.obj(c), n, owner);
		return n;
	}

	private String freeName(Obj p, String name)
	{
		int dot = name.lastIndexOf('.');
		String base = dot > 0 ? name.substring(0, dot) : name, ext = dot > 0 ? name.substring(dot) : "";
		String n = name;
		for (int i = 1; st.child(p, n) != null; i++)
			n = base + " (" + i + ")" + ext;
		return n;
	}

	/**
	 * Tells the owner's devices, the one that made the change too, that something in a folder changed (push 107, the
	 * layout the disk browser reads: three longs, count 1, the folder, the object, the change: 1 added, 2 removed,
	 * 3 changed, 5 refresh). The app counts on it for its own changes: the browser patches the folders it came
	 * through (a move's source) only from it, and the gallery drops its album list only on it.
	 */
	private void changed(Obj folder, byte[] obj, int code)
	{
		if (folder != null && folder.owner != null)
			push(folder.owner, null, 10007, 107, new W().l(0).l(0).l(0).l(1).arr(folder.uuid).arr(obj).l(code));
	}

	private List<State.Msg> messages(Account a, long from, long to)
	{
		List<State.Msg> l = new ArrayList<State.Msg>();
		for (State.Msg m : st.messages)
		{
			State.Chat c = st.chats.get(m.chat);
			if (m.id >= from && m.id <= to && c != null && c.members.contains(State.hex(a.uuid)))
				l.add(m);
		}
		return l;
	}

	private void chatSession(W w, State.Chat c)
	{
		w.b(1).arr(c.owner).l(c.id).date(c.created).raw(c.participants).l(c.id).b(c.status).date(c.updated).str(c.name);
	}

	private void chatMessage(W w, State.Msg m)
	{
		w.b(1).date(m.created).arr(m.sender).l(m.propCount).raw(m.props).l(m.chat).l(m.id).b(m.status);
	}

	private void noteStatus(W w, State.Note n)
	{
		w.l(n.id).date(n.updated).b(n.status);
	}

	private void calStatus(W w, Community c, State.CalEntry e)
	{
		w.arr(c.uuid).l(c.calId).l(e.id).date(e.created).b(e.status);
	}

	/** Live Board, backups, publishing and the smaller services. */
	private boolean extra(Req q, long svc, int cmd, W w)
	{
		MyByteBuffer r = q.r;
		Account a = q.c.account;
		switch ((int) (svc * 1000 + cmd))
		{
			// ---- Live Board (19057), one board a community
			case 19057100: // updateObject(UpdatedObject) → long status
			{
				short action = r.readByte();
				Community c = commOf(r.readArray(), q.a);
				String uri = r.readString();
				State.LiveObj o = c.board.get(uri);
				if ((action & 31) == 2)
				{
					if (o != null)
						c.board.remove(uri);
				}
				else
				{
					if (o == null)
					{
						o = new State.LiveObj();
						o.uri = uri;
						c.board.put(uri, o);
					}
					o.type = r.readLong();
					o.visibility = r.readByte();
					long n = r.readLong();
					for (long i = 0; i < n; i++)
					{
						r.readByte();
						String name = r.readString();
						long type = r.readLong(), owner = r.readLong(), qv = r.readLong();
						o.attrs.put(name, new Object[] { type, owner, qv, type == 0 ? r.readString() : r.readArray() });
					}
					o.revision++;
					o.updated = System.currentTimeMillis();
				}
				answer(q, w.l(0));
				// BOARD_UPDATED push to the devices that asked for the board's updates (objects on the
				// board, "board/object"; not the board itself)
				if (uri.indexOf('/') < 0)
					return true;
				W p = new W();
				// update type as the app reads it: 3 deleted, 2 changed, 1 new
				liveObject(p, c, o != null ? o : gone(uri), (action & 31) == 2 ? 3 : o.revision > 1 ? 2 : 1);
				for (Conn l : c.boardListeners)
					if (server.conns.contains(l))
						l.send(19057, 19057, null, 0, 0, 114, p.bytes());
				return true;
			}
			case 19057102: // getBoardContent(uri, count, start, order, search) → BoardContent
			{
				Community c = commOf(q.h.communityId, q.a);
				String uri = r.readString();
				long count = r.readLong(), start = r.readLong();
				State.LiveObj b = c.board.get(uri);
				if (b == null)	// a board made by its short name ("Welcome"), asked for by its full uri
					b = c.board.get(uri.substring(uri.lastIndexOf('/') + 1));
				if (b == null)
				{
					w.l(1).raw(liveBytes(c, gone(uri), 0)).l(0).l(0);
					break;
				}
				List<State.LiveObj> kids = new ArrayList<State.LiveObj>();
				for (State.LiveObj o : c.board.values())
					if (o.uri.startsWith(b.uri + "/"))
						kids.add(o);
				int from = (int) Math.min(start, kids.size()), to = count <= 0 ? kids.size() : (int) Math.min(kids.size(), from + count);
				w.l(0).raw(liveBytes(c, b, 0)).l(to - from);
				for (State.LiveObj o : kids.subList(from, to))
					liveObject(w, c, o, 0);
				w.l(kids.size());
				break;
			}
			case 19057104: // getBoardUpdates(community, uri): pushes 114 LiveObject from now on
			case 19057106: // stopBoardUpdates
			{
				Community c = commOf(r.readArray(), q.a);
				if (cmd == 104)
					c.boardListeners.add(q.c);
				else
				{
					c.boardListeners.remove(q.c);
					return true; // no answer: 107 is the folder change push
				}
				w.l(0);
				break;
			}
			// ---- SMS and address book backups (19038)
			case 19038100: // listAvailableSMSBackups
			case 19038110: // listAvailableABBackups
			{
				List<State.Backup> l = cmd == 100 ? a.sms : a.abBackups;
				w.l(l.size());
				for (State.Backup b : l)
					backup(w, b, 1);
				break;
			}
			case 19038102: // backupMessages(count, ShortMessage…) → SMSBackupRequestResponse
			case 19038112: // backupAddressBook(count, ABContact…) → ABBackupRequestResponse
			{
				State.Backup b = newBackup(q, cmd == 102 ? a.sms : a.abBackups);
				items(r, q.payload, r.readLong(), cmd == 102, b);
				b.complete = true;
				w.b(0);
				if (cmd == 102)
					backup(w, b, 1);
				else
					w.l(b.device).str(b.deviceName).str(b.name);
				break;
			}
			case 19038124: // newIncSMSBackup
			case 19038130: // newIncABBackup → IncABBackupRequestResponse
			{
				State.Backup b = newBackup(q, cmd == 124 ? a.sms : a.abBackups);
				w.b(0).l(b.device).str(b.deviceName).str(b.name).l(b.id).b(0);
				break;
			}
			case 19038126: // incSMSBackup(id, count, messages)
			case 19038132: // incABBackup(id, count, contacts)
			case 19038128: // incSMSBackupComplete(id)
			case 19038134: // incABBackupComplete(id)
			{
				long id = r.readLong();
				State.Backup b = null;
				for (State.Backup x : cmd == 126 || cmd == 128 ? a.sms : a.abBackups)
					if (x.id == id)
						b = x;
				if (b == null)
				{
					w.b(1).l(0).str("").str("").l(id).b(0);
					break;
				}
				if (cmd == 126 || cmd == 132)
					items(r, q.payload, r.readLong(), cmd == 126, b);
				else
					b.complete = true;
				w.b(0).l(b.device).str(b.deviceName).str(b.name).l(b.id).b(b.complete ? 1 : 0);
				break;
			}
			case 19038104: // restoreMessages(backup, folder) → SMSRestoreResponse
			case 19038114: // restoreAddressBook(backup) → ABRestoreResponse
			case 19038136: // restoreAddressBookPartial(backup, offset, count)
			{
				State.Backup b = findBackup(r, cmd == 104 ? a.sms : a.abBackups);
				List<byte[]> l = b == null ? new ArrayList<byte[]>() : b.items;
				if (cmd == 136)
				{
					int from = (int) Math.min(r.readLong(), l.size());
					l = l.subList(from, (int) Math.min(l.size(), from + r.readLong()));
				}
				w.b(b == null ? 1 : 0).l(b == null ? 0 : b.device).str(b == null ? "" : b.deviceName).str(b == null ? "" : b.name).l(l.size());
				for (byte[] x : l)
					w.raw(x);
				break;
			}
			case 19038120: // deleteSmsBackup(backup) → AvailableSMSBackup, status 2 = deleted
			case 19038122: // deleteABBackup(backup)
			{
				List<State.Backup> list = cmd == 120 ? a.sms : a.abBackups;
				int at = r.startOfUnreadData();
				State.Backup b = findBackup(r, list);
				if (b != null)
				{
					list.remove(b);
					backup(w, b, 2);
				}
				else
					w.raw(Arrays.copyOfRange(q.payload, at, q.payload.length));
				break;
			}
			// ---- folder sharing (19035); the answers are read from the data header on
			case 19035100: // getAllMyFolderShares → MyFolderShares
			{
				List<Obj> in = new ArrayList<Obj>(), out = new ArrayList<Obj>();
				for (Obj o : st.objects.values())
					for (Object[] e : o.acl)
					{
						if (e[0] != null && Arrays.equals((byte[]) e[0], a.uuid) && !in.contains(o))
							in.add(o);
						if (Arrays.equals(o.owner, a.uuid) && !out.contains(o))
							out.add(o);
					}
				w.l(in.size());
				for (Obj o : in)
					w.arr(o.uuid).arr(o.owner).arr(o.community).l(mode(o, a.uuid));
				w.l(out.size());
				for (Obj o : out)
					exportFolder(w, o);
				break;
			}
			case 19035102: // getSharedFolderAcl(folder) → count + ExportFolderACLItem
			case 19035104: // getAllSharedFoldersACL
			{
				List<Obj> l = new ArrayList<Obj>();
				if (cmd == 102)
				{
					Obj o = st.obj(r.readArray());
					if (o != null)
						l.add(o);
				}
				else
					for (Obj o : st.objects.values())
						if (!o.acl.isEmpty() && Arrays.equals(o.owner, a.uuid))
							l.add(o);
				W items = new W();
				int n = 0;
				for (Obj o : l)
					for (Object[] e : o.acl)
					{
						aclItem(items, o, e);
						n++;
					}
				w.l(n).raw(items.bytes());
				break;
			}
			case 19035106: // updateFolderShareExport(folder, owner, community, mode 0 set / 2 stop, count, requests) → FolderResponse
			{
				Obj o = st.obj(r.readArray());
				r.readArray();
				r.readArray();
				short mode = r.readByte();
				long n = r.readLong();
				for (long i = 0; i < n && o != null; i++)
				{
					r.readArray();
					short type = r.readByte();
					byte[] who = r.readArray();
					long access = r.readLong();
					if (r.readLong() > 0)
						r.readString();
					o.acl.removeIf(e -> e[0] != null && Arrays.equals((byte[]) e[0], who));
					if (mode != 2 && (who.length > 0 || type == 3))
					{
						o.acl.add(new Object[] { who.length > 0 ? who : null, type, access, 0L });
						if (st.account(who) != null)
							notify(st.account(who), a, name(a) + " shares the folder " + o.name + " with you", null, o.community);
					}
				}
				w.b(o != null ? 0 : 1).arr(o != null ? o.uuid : null);
				break;
			}
			case 19035113: // updateFolderShareImport(folder, owner, community, access, mode) → FolderResponse
			case 19035115: // disassociateAndDeleteFolder(folder, community)
			{
				Obj o = st.obj(r.readArray());
				boolean ok = false;
				short mode = 2;
				if (cmd == 113)
				{
					r.readArray();
					r.readArray();
					r.readLong();
					mode = r.readByte();
				}
				for (Object[] e : o == null ? new ArrayList<Object[]>() : new ArrayList<Object[]>(o.acl))
					if (e[0] != null && Arrays.equals((byte[]) e[0], a.uuid))
					{
						ok = true;
						if (mode == 2)
							o.acl.remove(e);
						else
							e[3] = 1L;
					}
				w.b(ok ? 0 : 1).arr(o != null ? o.uuid : null);
				break;
			}
			// ---- publishing (19019): a published object gets a web address on this server
			case 19019126: // getExportObjectToWeb2(type, uuid, expiry, auth, pin, message, tls, present, upload, limit, upin)
			{
				short type = r.readByte();
				Obj o = st.obj(r.readArray());
				byte[] expiry = Arrays.copyOfRange(q.payload, r.startOfUnreadData(), r.startOfUnreadData() + 9);
				r.advanceIndex(9);
				r.readByte();
				byte[] pin = r.readArray();
				String msg = r.readString();
				if (o != null)
					o.published = new Object[] { type, msg, pin, expiry };
				exported(w, o, q);
				break;
			}
			case 19019134: // getExportComplexListToWeb(objects, expiry, auth, pin, message, tls, present, upload, limit, upin) → status 2: published
			{
				int from = r.startOfUnreadData();
				for (long i = 0, n = r.readLong(); i < n; i++)
				{
					r.readByte();
					Obj o = st.obj(r.readArray());
					r.readString();
					if (o != null && o.published == null)
						o.published = new Object[] { (short) 0, "", new byte[0], new W().date(0).bytes() };
				}
				byte[] objects = Arrays.copyOfRange(q.payload, from, r.startOfUnreadData());
				byte[] expiry = Arrays.copyOfRange(q.payload, r.startOfUnreadData(), r.startOfUnreadData() + 9);
				r.advanceIndex(9);
				r.readByte();
				byte[] pin = r.readArray();
				String msg = r.readString();
				short tls = r.readByte(), present = r.readByte(), upload = r.readByte();
				long limit = r.readLong();
				w.b(2).raw(objects).str("http://" + host(q) + ":" + q.c.socket.getLocalPort() + "/l/" + st.id()).arr(pin).raw(expiry).str(msg)
						.b(tls).b(1).b(present).b(upload).l(limit).arr(r.readArray());
				break;
			}
			case 19019130: // getExportedObject2(uuid)
				exported(w, st.obj(r.readArray()), q);
				break;
			case 19019106: // getUnpublishObject(uuid)
			{
				Obj o = st.obj(r.readArray());
				if (o != null)
					o.published = null;
				exported(w, o, q);
				break;
			}
			case 19019128: // getMediaURLList(1, uuid) → status (MediaURL.STATUS_OK 1), count, MediaURL[] (as MediaService reads it)
			{
				r.readLong();
				Obj o = st.obj(r.readArray());
				w.b(o != null ? 1 : 0).l(o != null ? 1 : 0);
				if (o != null)
					w.b(0).arr(o.uuid).str(url(q, o)).str("").now();
				break;
			}
			case 19039100: // checkForPreview(uuid) → PreviewStatus: no previews are made here
			case 19039102: // generatePreview(uuid)
			{
				Obj o = st.obj(r.readArray());
				w.b(o != null ? 0 : 1).arr(o != null ? o.uuid : null).b(0).arr(null);
				break;
			}
			case 19056103: // simpleSearch(plugins, query, mode, start, end, max): one SearchResponse a packet
			{
				long n = r.readLong();
				for (long i = 0; i < n; i++)
					r.readString();
				String text = r.readString().toLowerCase();
				search(q, text);
				return true;
			}
			// ---- media library (19042): what the devices add, per account
			case 19042114: // updateMediaInfo(info, image type, image, action 0 add / 4 delete / else update) → MediaStatus
			{
				MediaInfo m = MediaInfo.fromByteBuffer(r);
				r.readArray();
				r.readArray();
				short action = r.readByte();
				if (action == 4)
					a.media.remove(m.mediaId);
				else
				{
					if (action == 0 || !a.media.containsKey(m.mediaId))
						m.mediaId = st.id();
					m.lastUpdated = JulianDateTime.fromTimeStamp(System.currentTimeMillis());
					a.media.put(m.mediaId, m);
				}
				w.l(m.mediaId).b(0);
				break;
			}
			case 19042104: // getMediaInfo(from, to, type) → MediaInfoResult
			case 19042106: // searchMedia(text, tag, from, to, type)
			{
				String text = cmd == 106 ? r.readString().toLowerCase() : null;
				long tag = cmd == 106 ? r.readLong() : 0;	// where to look (PlanetMedia.SEARCH_IN_TAG_*): 0 everywhere
				long from = r.readLong(), to = r.readLong(), type = r.readLong();
				List<MediaInfo> l = new ArrayList<MediaInfo>();
				for (MediaInfo m : a.media.values())
					if ((type == 0 || m.mediaType == type) && (text == null || mediaText(m, tag).contains(text)))
						l.add(m);
				mediaList(w, l, from, to);
				break;
			}
			case 19042100: // getSpecificMedia(id) → MediaInfo
			{
				MediaInfo m = a.media.get(r.readLong());
				if (m == null)
					return true;
				w.raw(bytes(m::toByteBuffer));
				break;
			}
			case 19042108: // getPlaylist(from, to, type) → PlaylistInfoResult
			{
				long from = r.readLong(), to = r.readLong();
				List<PlaylistInfo> l = new ArrayList<PlaylistInfo>(a.playlists.values());
				int f = (int) Math.min(Math.max(from, 0), l.size()), t = (int) Math.min(l.size(), Math.max(to + 1, f));
				w.l(l.size()).l(t - f);
				for (PlaylistInfo p : l.subList(f, t))
					w.raw(bytes(p.size(), p::toByteBuffer));
				break;
			}
			case 19042112: // updatePlaylist(info, action 0 new / 1 update / 2 delete) → PlaylistStatus
			{
				PlaylistInfo p = PlaylistInfo.fromByteBuffer(r);
				short action = r.readByte();
				if (action == 2)
					a.playlists.remove(p.playlistId);
				else
				{
					if (action == 0 || !a.playlists.containsKey(p.playlistId))
						p.playlistId = st.id();
					a.playlists.put(p.playlistId, p);
				}
				w.l(p.playlistId).b(0);
				break;
			}
			case 19042110: // transCodeMedia(media, codec, params) → TranscodedMedia: the media's own object (no transcoder here)
			{
				MediaInfo m = a.media.get(r.readLong());
				w.l(m != null ? m.mediaId : 0).arr(m != null ? m.objectUuid : null).l(m != null ? 0 : 1);
				break;
			}
			case 19042164: // checkMediaFingerprint → FingerprintResult: nothing matched
				w.l(0).l(0);
				break;
			case 19041117: // getMediaIdFromObjectUuid(uuid) → SearchStatusResponse
			{
				byte[] u = r.readArray();
				long id = -1;
				for (MediaInfo m : a.media.values())
					if (Arrays.equals(m.objectUuid, u))
						id = m.mediaId;
				w.b(id < 0 ? 1 : 0).l(id);
				break;
			}
			// ---- address book sync (19006)
			case 19006104: // addABContact(contact)
			case 19006116: // updateContactDetails(contact)
			case 19006112: // mergeWithContact(id, contact) → StoredABContact
			{
				long id = cmd == 112 ? r.readLong() : -1;
				int from = r.startOfUnreadData();
				com.Zenvodor.ABContact c = com.Zenvodor.ABContact.fromByteBuffer(r);
				if (id < 0)
					id = cmd == 104 || !a.ab.containsKey(c.ABContactId) ? st.id() : c.ABContactId;
				int tail = 1 + 4 + 2 * (c.contactImageTypeSuffix == null ? 0 : c.contactImageTypeSuffix.length())
						+ 4 + (c.contactImageData == null ? 0 : c.contactImageData.length);
				// a StoredABContact is the ABContact without its checkForDuplicates byte and image, with a cep
				byte[] body = Arrays.copyOfRange(q.payload, from + 6, r.startOfUnreadData() - tail);
				if (a.ab.containsKey(id) && (cmd == 112 || cmd == 116 && c.status == 11))
				{
					// a link or version update (status 11) carries only the id and the device links with their versions: the kept entry keeps the rest;
					// a merge takes the phone contact's device links, and the kept entry keeps what it holds and gains what the phone's contact adds
					com.Zenvodor.ABContact n = c;
					body = new byte[6 + ((byte[]) a.ab.get(id)[2]).length];
					System.arraycopy(a.ab.get(id)[2], 0, body, 6, body.length - 6);
					c = com.Zenvodor.ABContact.fromByteBuffer(new MyByteBuffer(body));
					if (cmd == 112)
						merge(c, n);
					c.devices = n.devices;
					body = bytes(c::toByteBuffer);
					body = Arrays.copyOfRange(body, 6, body.length - 9);	// without the (empty) image's flag, suffix and data
				}
				a.ab.put(id, new Object[] { (short) 0, (c.firstName + " " + c.lastName).trim(), body, System.currentTimeMillis(), c.devices });
				stored(w, id, a.ab.get(id));
				break;
			}
			case 19006106: // deleteABContact(id)
			{
				Object[] e = a.ab.get(r.readLong());
				if (e != null)
				{
					e[0] = (short) 3;
					e[3] = System.currentTimeMillis();
				}
				return true;
			}
			case 19006110: // getMatchingABContact(contact) → StoredABContact[] of the same name
			{
				com.Zenvodor.ABContact c = com.Zenvodor.ABContact.fromByteBuffer(r);
				String n = (c.firstName + " " + c.lastName).trim();
				W l = new W();
				int k = 0;
				for (java.util.Map.Entry<Long, Object[]> e : a.ab.entrySet())
					if ((Short) e.getValue()[0] != 3 && n.equalsIgnoreCase((String) e.getValue()[1]))
					{
						stored(l, e.getKey(), e.getValue());
						k++;
					}
				w.l(k).raw(l.bytes());
				break;
			}
			case 19006118: // getABUpdates(date) → count + StoredABContact (status 3 = deleted)
				w.l(a.ab.size());
				for (java.util.Map.Entry<Long, Object[]> e : a.ab.entrySet())
					stored(w, e.getKey(), e.getValue());
				break;
			case 19006127: // getAllABContactsDeviceAssociation → count + ABContactsDeviceAssociation: each kept entry's device links
			{
				W l = new W();
				int k = 0;
				for (java.util.Map.Entry<Long, Object[]> e : a.ab.entrySet())
					if ((Short) e.getValue()[0] != 3)
					{
						com.Zenvodor.ABDeviceAssociation[] d = (com.Zenvodor.ABDeviceAssociation[]) e.getValue()[4];
						l.l(e.getKey()).l(d.length);
						for (com.Zenvodor.ABDeviceAssociation x : d)
							l.raw(bytes(x.size(), x::toByteBuffer));
						k++;
					}
				w.l(k).raw(l.bytes());
				break;
			}
			case 19006108: // removeAllABContactsDeviceAssociation
				return true;
			// ---- "Now" events (19013) and what makes them
			case 19013108: // getLastEventId → long
			{
				long last = 0;
				for (Long id : a.events.keySet())
					last = Math.max(last, id);
				w.l(last);
				break;
			}
			case 19013110: // getEventFromTo(from, to) → count + Event
			case 19013112: // getEventsByID(count, ids) → count + Event
			case 19013114: // getEventsStatus(count, ids) → count + EventStatus
			{
				List<Long> ids = new ArrayList<Long>();
				if (cmd == 110)
				{
					long from = r.readLong(), to = r.readLong();
					for (Long id : a.events.keySet())
						if (id >= from && id <= to)
							ids.add(id);
				}
				else
					for (long i = 0, n = r.readLong(); i < n; i++)
						ids.add(r.readLong());
				W l = new W();
				int k = 0;
				for (Long id : ids)
				{
					Object[] e = a.events.get(id);
					if (cmd == 114)
						l.l(id).b(e == null ? -1 : (Byte) e[4]);
					else if (e != null)
						event(l, a, id, e);
					if (cmd == 114 || e != null)
						k++;
				}
				w.l(k).raw(l.bytes());
				break;
			}
			case 19013104: // getDeleteEvent(id)
			case 19013106: // getDismissEvent(id)
			{
				Object[] e = a.events.get(r.readLong());
				if (e != null)
					e[4] = (byte) (cmd == 104 ? -1 : 0);
				return true;
			}
			case 19000100: // askQuestion(us, community, 1, contact, 0, question, answers): an event for the contact
			{
				r.readArray();
				byte[] comm = r.readArray();
				r.readLong();
				Account to = st.account(r.readArray());
				r.readByte();
				String question = r.readString();
				String[] answers = new String[(int) Math.max(0, Math.min(r.readLong(), 20))];
				for (int i = 0; i < answers.length; i++)
					answers[i] = r.readString();
				if (to != null)
					notify(to, a, name(a) + ": " + question, answers, comm);
				return true;
			}
			case 19000101: // the answer button of a question event (ActionPkt: event id, answer)
			{
				long id = new MyByteBuffer(r.readArray()).readLong();
				String answer = new String(r.readArray(), StandardCharsets.UTF_8);
				Object[] e = a.events.get(id);
				if (e != null)
				{
					e[4] = (byte) 0;
					Account asker = st.account((byte[]) e[0]);
					if (asker != null)
						notify(asker, a, name(a) + " answered \"" + answer + "\" to: " + e[1], null, (byte[]) e[5]);
				}
				return true;
			}
			// ---- password (19008)
			case 19008112: // showChangePasswordDialog(device, times): the device gets the dialog (push 114: ticket, times)
			{
				long dev = r.readLong();
				short times = r.readByte();
				long ticket = st.id();
				Conn c = server.online(a.uuid, dev);
				if (c != null)
					c.send(19008, 19008, null, 0, 0, 114, new W().l64(ticket).b(times).bytes());
				w.b(c != null ? 0 : 1).l64(ticket);
				break;
			}
			case 19008115: // showChangePasswordDialogClientResponse(ticket, old, new) → byte 0 changed / 1 wrong password
			{
				r.readLong64();
				String old = new String(r.readArray(), StandardCharsets.UTF_8), pw = new String(r.readArray(), StandardCharsets.UTF_8);
				boolean ok = a.password.equals(old) && pw.length() > 0;
				if (ok)
					a.password = pw;
				w.b(ok ? 0 : 1);
				break;
			}
			case 19008110: // resetPassword: counted; nothing is mailed from here (no answer: 111 is the chat message push)
				a.resets++;
				return true;
			case 19008109: // the password prompt's answer (ticket, encoded password): right unlocks the device; wrong costs a try and asks again
			{
				r.readLong64();
				Device d = a.devices.get(q.c.device);
				if (a.password.equals(new String(r.readArray(), StandardCharsets.UTF_8)))
					d.locked = false;
				else
				{
					if (d.tries > 0)
						d.tries--;
					lockPrompt(q.c);
				}
				return true;
			}
			// ---- application locker (19040): the apps a device backed up
			case 19040100: // backupApplication(AliRequest) → AliProductUpdate
			{
				Object[] app = { r.readString(), r.readArray(), r.readArray(), r.readArray(), r.readArray(), null, null, null, null, null };
				r.readArray();
				r.readArray();
				app[5] = r.readArray();
				long n = r.readLong();
				W objs = new W();
				for (long i = 0; i < n; i++)
					objs.l64(st.id()).arr(r.readArray()).str(r.readString()).arr(r.readArray()).arr(r.readArray());
				app[6] = objs.bytes();
				app[7] = n;
				java.util.Set<Long> devs = new java.util.LinkedHashSet<Long>();
				devs.add(q.c.device);
				app[8] = devs;
				long id = st.id();
				a.apps.put(id, app);
				w.l64(id).l64(0).l(q.c.device).l(0);
				break;
			}
			case 19040102: // listAllDeviceApplications → count + Ali
			case 19040104: // listMyDeviceApplications
				w.l(a.apps.size());
				for (java.util.Map.Entry<Long, Object[]> e : a.apps.entrySet())
					ali(w, a, e.getKey(), e.getValue());
				break;
			case 19040106: // checkApplicationLockerForBackup(bpi) → AliProductUpdate (status 1 = already kept)
			case 19040125: // removeApplicationBackup(bpi)
			{
				byte[] bpi = r.readArray();
				long found = 0;
				for (java.util.Map.Entry<Long, Object[]> e : a.apps.entrySet())
					if (Arrays.equals((byte[]) e.getValue()[5], bpi))
						found = e.getKey();
				if (cmd == 125 && found != 0)
					a.apps.remove(found);
				w.l64(found).l64(0).l(q.c.device).l(found != 0 ? (cmd == 125 ? 2 : 1) : 0);
				break;
			}
			case 19040110: // removeApplicationEverywhere(aliId)
			case 19040114: // removeApplicationFromDevice(aliId, device)
			{
				long id = r.readLong64();
				long dev = cmd == 114 ? r.readLong() : 0;
				Object[] app = a.apps.get(id);
				if (app != null && cmd == 114)
					((java.util.Set<?>) app[8]).remove(dev);
				else if (app != null)
					a.apps.remove(id);
				w.l64(id).l64(0).l(dev).l(app != null ? 2 : 0);
				break;
			}
			// ---- settings (19026): user settings by key, device settings by device and key → {long status, value}
			case 19026106: // updateUserSettings(uuid, key, value)
			case 19026116: // deleteUserSettings(uuid, key)
			case 19026126: // getUserSettings(uuid, key)
			case 19026104: // updateDeviceSettings(device, key, value)
			case 19026124: // getDeviceSettings(device, key)
			{
				String k = (cmd == 104 || cmd == 124 ? "d" + r.readLong() : "u" + State.hex(r.readArray())) + ":" + State.hex(r.readArray());
				if (cmd == 106 || cmd == 104)
					q.a.settings.put(k, r.readArray());
				if (cmd == 106)
					return true; // no answer: 107 is the folder change push
				else if (cmd == 116)
					q.a.settings.remove(k);
				byte[] v = q.a.settings.get(k);
				w.l(v != null || cmd == 116 ? 0 : 1).arr(v);
				break;
			}
			// ---- the rest
			case 19034107: // inviteThirdparty(list) → {sent, failed}: kept; no mail or SMS goes out from here
			{
				long n = r.readLong(), sent = 0;
				for (long i = 0; i < n; i++)
				{
					short type = r.readByte();
					r.readArray();
					r.readString();
					r.readString();
					short transport = r.readByte();
					String to = r.readString();
					// an e-mail goes to an address with an @, an SMS to a number
					if (transport == 1 ? to.length() > 0 : to.indexOf('@') > 0)
					{
						a.invitations.add(new Object[] { type, transport, to });
						sent++;
					}
				}
				w.l(sent).l(n - sent);
				break;
			}
			case 10007120: // findRecentObjectsInfo → RecentObjectInfo[], more, total
			{
				r.readArray();
				r.readLong();
				Obj f = st.obj(r.readArray());
				r.readLong();
				r.readLong();
				long max = r.readLong(), offset = r.readLong();
				List<Obj> l = files(q.a);
				if (f != null)
					l.removeIf(o -> !under(o, f));
				l.sort((x, y) -> Long.compare(y.modified, x.modified));
				int from = (int) Math.min(offset, l.size()), to = max <= 0 ? l.size() : (int) Math.min(l.size(), from + max);
				w.l(to - from);
				for (Obj o : l.subList(from, to))
				{
					List<Obj> path = new ArrayList<Obj>();
					for (Obj p = st.obj(o.parent); p != null; p = p.parent == null ? null : st.obj(p.parent))
						path.add(0, p);
					w.l(path.size());
					for (Obj p : path)
						w.str(p.name).arr(p.uuid);
					objectInfoExt(w, o);
				}
				w.l(to < l.size() ? 1 : 0).l(l.size());
				break;
			}
			case 19000108: // getDeviceLocation(device) → DeviceLocation (that device's last fix)
			case 19025121: // getDeviceLastKnownPosition(device)
			{
				long dev = r.readLong();
				Device d = a.devices.containsKey(dev & 0x7fffffffL) ? a.devices.get(dev & 0x7fffffffL) : new Device();	// the map sets the top bit
				w.l(dev).b(d.locTime == 0 ? 1 : 0).d(d.lat).d(d.lon).d(d.locTime == 0 ? -1 : 10).date(d.locTime);
				break;
			}
			case 19018100: // getConnectedPrinters(devices) → PrinterInfo list: the printers those devices of the account have
			{
				List<Object[]> l = new ArrayList<Object[]>();
				for (long i = 0, n = r.readLong(); i < n; i++)
				{
					State.Device d = a.devices.get(r.readLong());
					if (d != null)
						for (String p : d.printers)
							l.add(new Object[] { d, p });
				}
				w.l(l.size());
				for (Object[] e : l)
					w.l(((State.Device) e[0]).id).str(((State.Device) e[0]).name).str((String) e[1]).b(0);
				break;
			}
			case 19062155: // registerPush: no push service here
				w.b(0);
				break;
			case 19019100: // getPublishingServices: Facebook and Twitter (their sign-ins are stand-ins; no outside site is reached)
				w.l(2).b(1).arr(FACEBOOK).str("Facebook").arr(null).arr(null).arr(null).arr(null).arr(null).str("Facebook").l(0).b(1).l(420).str("");
				w.b(1).arr(TWITTER).str("Twitter").arr(null).arr(null).arr(null).arr(null).arr(null).str("Twitter").l(0).b(2).l(140).str("");
				break;
			case 19019102: // getUserProvisionedPublishingServices
				w.l(0);
				break;
			case 19019112: // getPluginCredentials → count + CredentialObject
				w.l(a.credentials.size());
				for (byte[] c : a.credentials.values())
					w.b(0).raw(c);
				break;
			case 19019110: // setPluginCredentials(service, user, password, data1, data2) → CredentialObject (kept; usePublishingService asks for them)
			{
				int from = r.startOfUnreadData();
				String k = State.hex(r.readArray());
				a.credentials.put(k, Arrays.copyOfRange(q.payload, from, q.payload.length));
				w.b(1).raw(a.credentials.get(k));	// accepted: no outside site checks them
				break;
			}
			case 19019114: // usePublishingService(service, type, object, message) → PublicationInstance: 2 posted, 3 no credentials for it
			{
				byte[] service = r.readArray();
				r.readByte();
				byte[] obj = r.readArray();
				String msg = r.readString();
				boolean ok = a.credentials.containsKey(State.hex(service));
				if (ok)
					a.posts.add(new Object[] { service, obj, msg });
				w.b(ok ? 2 : 3).b(1).arr(a.uuid).arr(service).arr(obj).arr(null).arr(null).now();
				break;
			}
			case 19019124: // advancedPublishAction(service, NameValue[]): the photo upload (action uploadPhoto, source1 the picture's
			{              // uuid in hex) → AdvancedPublicationInstance: 1 posted, 7 no credentials for it; the action comes back.
			               // getContactList, inviteAll, inviteContact: no outside network is reached, so 1 is no friends, nobody invited
				byte[] service = r.readArray();
				String action = null, source = null;
				for (long n = r.readLong(); n > 0; n--)
				{
					String k = new String(r.readArray(), StandardCharsets.UTF_8), v = new String(r.readArray(), StandardCharsets.UTF_8);
					if (k.equals("action"))
						action = v;
					else if (k.equals("source1"))
						source = v;
				}
				if (action == null || action.equals("uploadPhoto") && source == null)
					return false;
				boolean ok = a.credentials.containsKey(State.hex(service));
				if (ok && source != null)
					a.posts.add(new Object[] { service, com.Zenvodor.UtilsHex.fromHexString(source), "" });
				w.b(ok ? 1 : 7).l(1).arr("action".getBytes(StandardCharsets.UTF_8)).arr(action.getBytes(StandardCharsets.UTF_8));
				break;
			}
			case 19046118: // updateCurrentProduct → UpdateResponse: unpaid
			case 19046112: // associateMobileAccount → UpdateResponse: unpaid
				w.b(1).str(a.product).str(a.product).str("").str("").str("").str("").str("").date(a.created).s(0).date(0).l(0);
				w.l(0).str("").str("LOCAL").str("Local").str("EUR").arr(null).l(0).str(host(q));
				break;
			case 19046110: // getTelcoBillSequence → StepsResponse: read the number from the operator, ask for it, ask for the SMS code
				w.l(3).b(1).str(server.msisdnUrl(a)).b(2).str("").b(3).str("");
				break;
			default:
				return false;
		}
		answer(q, w);
		return true;
	}

	private long mode(Obj o, byte[] who)
	{
		for (Object[] e : o.acl)
			if (e[0] != null && Arrays.equals((byte[]) e[0], who))
				return (Long) e[2];
		return 0;
	}

	private void aclItem(W w, Obj o, Object[] e)
	{
		w.arr(o.uuid).b((Short) e[1]).arr((byte[]) e[0]).l((Long) e[2]).b((Long) e[3]);
	}

	private void exportFolder(W w, Obj o)
	{
		w.arr(o.uuid).arr(o.owner).arr(o.community).l(o.acl.size());
		for (Object[] e : o.acl)
			aclItem(w, o, e);
	}

	private String url(Req q, Obj o) { return "http://" + host(q) + ":" + q.c.socket.getLocalPort() + "/p/" + State.hex(o.uuid); }

	/** ExportedObject2: status, the object, its name and web address while published (pubStatus 1). */
	private void exported(W w, Obj o, Req q)
	{
		Object[] p = o == null ? null : o.published;
		// ExportedObject2 status: 0 error, 2 published, 3 unpublished
		w.b(o == null ? 0 : p == null ? 3 : 2).arr(o == null ? null : o.uuid).b(p == null ? 0 : (Short) p[0]).str(o == null ? "" : o.name)
				.str(p == null ? "" : url(q, o)).arr(p == null ? null : (byte[]) p[2]);
		if (p == null)
			w.date(0);
		else
			w.raw((byte[]) p[3]);
		w.str(p == null ? "" : (String) p[1]).b(0).b(p == null ? 0 : 1).b(0).b(0).l(0).arr(null);
	}

	/** Files, notes, calendar entries and contacts whose names hold the text: a SearchResponse packet for each kind. */
	private void search(Req q, String text)
	{
		Account a = q.c.account;
		W files = new W(), notes = new W(), people = new W();
		int nf = 0, nn = 0, np = 0;
		for (Obj o : files(a))
			if (o.name.toLowerCase().contains(text))
			{
				files.l(4).str("TEXT_1").str(o.name).str("TEXT_2").str("" + o.data.length).str("TEXT_3")
						.str(new java.util.Date(o.modified).toString()).str("OBJECT_UUID").str(State.hex(o.uuid));
				nf++;
			}
		for (State.Note n : a.notes.values())
		{
			if (n.status == 4)
				continue;
			Note note = Note.fromByteBuffer(new MyByteBuffer(n.body));
			String t = note.getTitle() == null ? "" : note.getTitle();
			if (t.toLowerCase().contains(text))
			{
				notes.l(4).str("TEXT_1").str(t).str("TEXT_2").str("").str("LAST_UPDATED").str(new java.util.Date(n.updated).toString())
						.str("DEVICE_ID").str("" + note.info.creationDeviceId);
				nn++;
			}
		}
		for (Account c : contacts(a))
			if (has(c, text))
			{
				people.l(5).str("TEXT_1").str(name(c)).str("TEXT_2").str(c.login).str("TEXT_3").str(c.email).str("OBJECT_UUID")
						.str(State.hex(c.uuid)).str("PLANET_CONTACT_LINK").str("1");
				np++;
			}
		// the calendar's entries whose title or text hold it: the title, the start and the place
		W cal = new W();
		int nc = 0;
		for (State.CalEntry e : st.community(a.community).events.values())
		{
			com.Zenvodor.GenericCalendarEvent g = e.status == 4 ? null : CalendarEvent.fromByteBuffer(new MyByteBuffer(e.body)).mainCalendarEvent;
			if (g != null && (g.summary + " " + g.description).toLowerCase().contains(text))
			{
				cal.l(3).str("TEXT_1").str(g.summary).str("TEXT_3").str(new java.util.Date(g.getStartDateInMs()).toString()).str("LAST_UPDATED").str(g.location);
				nc++;
			}
		}
		// the media library's music and films whose title, artist or album hold it; no TV guide is kept here
		W music = new W(), films = new W();
		int nm = 0, nv = 0;
		for (MediaInfo m : a.media.values())
			if (m.mediaType == MediaInfo.MEDIA_TYPE_MUSIC_FILE && mediaText(m, 14).contains(text))
			{
				music.l(4).str("TEXT_1").str(m.getTitle("")).str("TEXT_2").str(m.getArtist("")).str("TEXT_3").str(m.getAlbum(""))
						.str("OBJECT_UUID").str(State.hex(m.objectUuid));
				nm++;
			}
			else if (m.mediaType == MediaInfo.MEDIA_TYPE_VIDEO_FILE && mediaText(m, 14).contains(text))
			{
				films.l(2).str("TEXT_1").str(m.getTitle("")).str("OBJECT_UUID").str(State.hex(m.objectUuid));
				nv++;
			}
		answer(q, new W().str("Files").str("FILES").l(nf).raw(files.bytes()));
		answer(q, new W().str("Notes").str("NOTES").l(nn).raw(notes.bytes()));
		answer(q, new W().str("Calendar").str("CALENDAR").l(nc).raw(cal.bytes()));
		answer(q, new W().str("Contacts").str("CONTACTS").l(np).raw(people.bytes()));
		answer(q, new W().str("Music").str("MUSIC").l(nm).raw(music.bytes()));
		answer(q, new W().str("Movies").str("VIDEO").l(nv).raw(films.bytes()));
		answer(q, new W().str("TV").str("TV").l(0));
	}

	/** The media's texts that a search with this tag looks in: its title (2), artist (4), album (8), or all (0). */
	private static String mediaText(MediaInfo m, long tag)
	{
		if (tag != 0)
			return (((tag & 2) != 0 ? m.getTitle("") : "") + " " + ((tag & 4) != 0 ? m.getArtist("") : "") + " "
					+ ((tag & 8) != 0 ? m.getAlbum("") : "")).toLowerCase();
		StringBuilder b = new StringBuilder(m.data1 + " " + m.data2 + " " + (m.cep != null ? m.cep.entity_name : ""));
		for (com.Zenvodor.Tag t : m.tags)
			b.append(' ').append(t);
		return b.toString().toLowerCase();
	}

	/** MediaInfoResult: the whole count, then the items from..to (inclusive; 0..0 the whole list, as MediaInfoGatherer reads it). */
	private void mediaList(W w, List<MediaInfo> l, long from, long to)
	{
		if (from == 0 && to == 0)
			to = l.size() - 1;
		int f = (int) Math.min(Math.max(from, 0), l.size()), t = (int) Math.min(l.size(), Math.max(to + 1, f));
		w.l(l.size()).l(t - f);
		for (MediaInfo m : l.subList(f, t))
			w.raw(bytes(m::toByteBuffer));
	}

	private void stored(W w, long id, Object[] e)
	{
		w.l(id).b((Short) e[0]).raw((byte[]) e[2]).cep((String) e[1], null, (Long) e[3]);
	}

	/** A merge: the kept entry k keeps the details it holds, and gains those the phone's contact p adds (names and dates it lacks, numbers, e-mails… it doesn't hold). */
	private static void merge(com.Zenvodor.ABContact k, com.Zenvodor.ABContact p)
	{
		k.title = k.title.isEmpty() ? p.title : k.title;
		k.firstName = k.firstName.isEmpty() ? p.firstName : k.firstName;
		k.middleInitials = k.middleInitials.isEmpty() ? p.middleInitials : k.middleInitials;
		k.lastName = k.lastName.isEmpty() ? p.lastName : k.lastName;
		k.nickName = k.nickName.isEmpty() ? p.nickName : k.nickName;
		k.birthday = k.birthday.isInvalidBirthday() ? p.birthday : k.birthday;
		k.anniversaryDate = k.anniversaryDate.isInvalidBirthday() ? p.anniversaryDate : k.anniversaryDate;
		k.address = added(k.address, p.address);
		k.phoneNumber = added(k.phoneNumber, p.phoneNumber);
		k.email = added(k.email, p.email);
		k.onlineService = added(k.onlineService, p.onlineService);
		k.note = added(k.note, p.note);
		k.organisation = added(k.organisation, p.organisation);
	}

	private static <T> T[] added(T[] kept, T[] more)
	{
		List<T> l = new ArrayList<T>(Arrays.asList(kept));
		for (T t : more)
			if (!l.contains(t))
				l.add(t);
		return l.toArray(Arrays.copyOf(kept, 0));
	}

	/** A new event for an account, pushed to its devices (19013 command 113: count 1 + Event). */
	private void notify(Account to, Account from, String text, String[] answers, byte[] community)
	{
		long id = st.id();
		Object[] e = { from.uuid, text, answers, System.currentTimeMillis(), (byte) 1, community == null ? new byte[20] : community };
		to.events.put(id, e);
		W w = new W().l(1);
		event(w, to, id, e);
		push(to.uuid, null, 19013, 113, w);
	}

	private void event(W w, Account to, long id, Object[] e)
	{
		Account from = st.account((byte[]) e[0]);
		String sender = from == null ? "" : name(from);
		long created = (Long) e[3];
		w.b(1).arr((byte[]) e[0]).l(0).cep(sender, (byte[]) e[0], created).l(0).cep("", null, created).l(0).cep("", null, created);
		w.arr(to.uuid).arr((byte[]) e[5]).cep("", null, created).date(created + 30L * 24 * 3600 * 1000).date(created);
		String[] answers = e[2] == null ? new String[0] : (String[]) e[2];
		// the body: one text attachment; a question's answers are its buttons (ActionPkt to service 19000, function 101)
		w.b(2).l(1).b(0).l(1).arr("text_string8".getBytes()).arr(((String) e[1]).getBytes(StandardCharsets.UTF_8)).l(answers.length);
		for (String ans : answers)
		{
			w.b(1).l(1).arr("text_string8".getBytes()).arr(ans.getBytes(StandardCharsets.UTF_8)).l(1);
			w.b(2).arr((byte[]) e[5]).arr(to.uuid).l(0).l(19000).l(101).l(2).arr(new W().l(id).bytes()).arr(ans.getBytes(StandardCharsets.UTF_8));
		}
		w.l(0).b((Byte) e[4]).str("").l(id);
	}

	private void ali(W w, Account a, long id, Object[] app)
	{
		w.l64(id).l64(0).l64(0).l(0).str((String) app[0]).arr((byte[]) app[1]).arr((byte[]) app[2]).arr((byte[]) app[3])
				.arr((byte[]) app[4]).l64(0).arr((byte[]) app[5]).arr(a.uuid).cep((String) app[0], a.uuid, System.currentTimeMillis());
		w.l((Long) app[7]).raw((byte[]) app[6]);
		java.util.Set<?> devs = (java.util.Set<?>) app[8];
		w.l(devs.size());
		for (Object d : devs)
		{
			Device dv = a.devices.get(d);
			w.l((Long) d).l(1).l((Long) d).l(dv != null ? dv.type : 0);
		}
	}

	private boolean under(Obj o, Obj folder)
	{
		for (Obj p = st.obj(o.parent); p != null; p = p.parent == null ? null : st.obj(p.parent))
			if (p == folder)
				return true;
		return false;
	}

	private State.LiveObj gone(String uri)
	{
		State.LiveObj o = new State.LiveObj();
		o.uri = uri;
		return o;
	}

	private byte[] liveBytes(Community c, State.LiveObj o, int update)
	{
		W w = new W();
		liveObject(w, c, o, update);
		return w.bytes();
	}

	private void liveObject(W w, Community c, State.LiveObj o, int update)
	{
		w.b(update).l64(o.revision).arr(c.uuid).str(o.uri).l(o.type).b(o.visibility).date(o.created).date(o.updated).l(o.attrs.size());
		long id = 1;
		for (java.util.Map.Entry<String, Object[]> e : o.attrs.entrySet())
		{
			Object[] v = e.getValue();
			w.b(0).str(e.getKey()).l((Long) v[0]).l((Long) v[1]).l(id++).l((Long) v[2]);
			if (v[3] instanceof String)
				w.str((String) v[3]);
			else
				w.arr((byte[]) v[3]);
		}
	}

	private State.Backup newBackup(Req q, List<State.Backup> list)
	{
		State.Backup b = new State.Backup();
		b.id = st.id();
		b.device = q.c.device;
		Device d = q.c.account.devices.get(q.c.device);
		b.deviceName = d != null ? d.name : "";
		b.name = "Backup " + b.id;
		list.add(b);
		return b;
	}

	/** Keeps each ShortMessage / ABContact as sent (its bytes), found with the class's fromByteBuffer. */
	private void items(MyByteBuffer r, byte[] p, long n, boolean sms, State.Backup b)
	{
		for (long i = 0; i < n && r.dataLeft() > 0; i++)
		{
			int from = r.startOfUnreadData();
			if (sms)
				com.Zenvodor.ShortMessage.fromByteBuffer(r);
			else
				com.Zenvodor.ABContact.fromByteBuffer(r);
			b.items.add(Arrays.copyOfRange(p, from, r.startOfUnreadData()));
		}
	}

	private State.Backup findBackup(MyByteBuffer r, List<State.Backup> list)
	{
		r.readLong();
		r.readString();
		String name = r.readString();
		JulianDateTime.fromByteBuffer(r);
		r.readLong();
		r.readByte();
		for (State.Backup b : list)
			if (b.name.equals(name))
				return b;
		return null;
	}

	private void backup(W w, State.Backup b, int status)
	{
		w.l(b.device).str(b.deviceName).str(b.name).date(b.created).l(b.items.size()).b(status);
	}
}
