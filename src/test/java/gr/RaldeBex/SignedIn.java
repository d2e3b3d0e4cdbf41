package gr.RaldeBex;

import android.app.Activity;
import android.os.Build;

import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.UtilsHex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.lang.reflect.Field;
import java.net.Socket;
import java.nio.ByteBuffer;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import stubs.server.PnpServer;
import stubs.server.State;

/**
 * Test helper: a device signed in to the server stand-in. Makes an account with this
 * device on the stand-in (its state API), saves the settings as the setup wizard leaves them
 * (PeerEngine.saveSettings), then starts the app from its launcher and waits until the engine is
 * logged on. peer() connects a second client (another user or another device) built from PNPPacket.
 * Use: SignedIn s = new SignedIn("alice"); s.launch(); ... s.stop() in @After.
 */
public class SignedIn
{
	public static final String PASS = "secret1";
	public final PnpServer server = new PnpServer(0, -1);
	public final State state;
	public final AppHarness h;
	public final State.Account account;
	public final byte[] uuid;
	public final long device;

	public SignedIn(String login) throws Exception
	{
		server.start();
		state = server.getState();
		h = new AppHarness(server.getPort());
		account = account(login);
		uuid = uuid(account);
		device = newDevice(account, Build.MODEL);
		ZenvodorApp.getEngine().saveSettings("127.0.0.1", server.getPort(), UtilsHex.toHexString(uuid), (int) device, login, PASS,
				false, false);
	}

	/** Starts the app from its launcher; returns its first screen once the engine is logged on. */
	public Activity launch() throws Exception
	{
		Activity a = h.launch(500);
		if (!h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000))
			throw new IllegalStateException("engine not logged on");
		h.run(1500);
		return a;
	}

	/** Stops the server; the engine is disconnected first, so it does not reconnect during a later test. */
	public void stop()
	{
		AppHarness.stopApp();
		server.stop();
	}

	/** A new account on the stand-in (password PASS, as the wizard sends it; first name = login). */
	public State.Account account(String login) throws Exception
	{
		State.Account a = state.newAccount(login, PeerEngine.encodePassword(PASS));
		set(a, "first", login);
		return a;
	}

	/** A new Android device of the account (registered with the type the wizard sends, DevInfoExtRec.ANDROID_TYPE). */
	public long newDevice(State.Account a, String name) throws Exception
	{
		return newDevice(a, name, com.Zenvodor.DevInfoExtRec.ANDROID_TYPE);
	}

	public long newDevice(State.Account a, String name, long type) throws Exception
	{
		return (Long) get(state.newDevice(a, name, type), "id");
	}

	/** Makes two accounts contacts of each other, as the stand-in's addContact does. */
	@SuppressWarnings("unchecked")
	public static void befriend(State.Account a, State.Account b) throws Exception
	{
		((java.util.Set<String>) get(a, "contacts")).add(State.hex(uuid(b)));
		((java.util.Set<String>) get(b, "contacts")).add(State.hex(uuid(a)));
	}

	public static byte[] uuid(State.Account a) throws Exception
	{
		return (byte[]) get(a, "uuid");
	}

	/** A field of one of the stand-in's records. */
	public static Object get(Object o, String name) throws Exception
	{
		Class<?> c = o.getClass();
		while (!java.util.Arrays.stream(c.getDeclaredFields()).anyMatch(x -> x.getName().equals(name)))
			c = c.getSuperclass();
		Field f = c.getDeclaredField(name);
		f.setAccessible(true);
		return f.get(o);
	}

	public static void set(Object o, String name, Object v) throws Exception
	{
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		f.set(o, v);
	}

	/** A second client logged on as account a with a new device. */
	public Peer peer(State.Account a) throws Exception
	{
		return new Peer(server.getPort(), uuid(a), newDevice(a, "peer"));
	}

	/** A client of the stand-in: sends PNPPacket builders' packets as its own account and device. */
	public static class Peer
	{
		public final byte[] uuid;
		public final long dev;
		private final Socket s;
		private final DataOutputStream out;
		/** What the server sent: {PNPHeader, PNPDataHeader (null for the logon answer), body after the data header}. */
		private final LinkedBlockingQueue<Object[]> got = new LinkedBlockingQueue<Object[]>();

		Peer(int port, byte[] uuid, long dev) throws Exception
		{
			this.uuid = uuid;
			this.dev = dev;
			s = new Socket("127.0.0.1", port);
			out = new DataOutputStream(s.getOutputStream());
			final DataInputStream in = new DataInputStream(s.getInputStream());
			Thread t = new Thread() {
				public void run()
				{
					try
					{
						while (true)
						{
							byte[] hb = new byte[PNPHeader.PNPHEADERLEN];
							in.readFully(hb);
							PNPHeader h = new PNPHeader();
							h.readFromArray(hb);
							byte[] p = new byte[(int) h.payloadLength()];
							in.readFully(p);
							boolean logon = h.srcServiceId == 1;
							MyByteBuffer b = new MyByteBuffer(p);
							b.advanceIndex(logon ? 0 : 16);
							got.add(new Object[] { h, logon ? null : PNPDataHeader.fromArray(p), b });
						}
					}
					catch (Exception e)
					{
					}
				}
			};
			t.setDaemon(true);
			t.start();
			send(PNPPacket.createLogin(PeerEngine.encodePassword(PASS)));
			String w = new String(await(1, -1).array());
			if (!w.startsWith("WELCOME"))
				throw new IllegalStateException(w);
		}

		/** Sends a packet built by PNPPacket (made with the app's identity) as this client. */
		public void send(MyByteBuffer b) throws Exception
		{
			byte[] p = b.array();
			int len = ByteBuffer.wrap(p).getInt(4);
			System.arraycopy(uuid, 0, p, 8, 20);
			System.arraycopy(uuid, 0, p, 32, 20);
			ByteBuffer.wrap(p).putInt(28, (int) dev);
			out.write(p, 0, len);
			out.flush();
		}

		/** The body of the next packet from this service with this command (-1 any), skipping others. */
		public MyByteBuffer await(long service, int command) throws Exception
		{
			long end = System.currentTimeMillis() + 10000;
			Object[] o;
			while ((o = got.poll(end - System.currentTimeMillis(), TimeUnit.MILLISECONDS)) != null)
				if (((PNPHeader) o[0]).srcServiceId == service && (command < 0 || ((PNPDataHeader) o[1]).command == command))
					return (MyByteBuffer) o[2];
			throw new IllegalStateException("nothing from " + service + "/" + command);
		}

		public void close() throws Exception
		{
			s.close();
		}
	}
}
