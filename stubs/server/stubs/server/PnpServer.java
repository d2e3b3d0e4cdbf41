// Stand-in for the app's server (data server, secure data server and registration server in one):
// it listens on 127.0.0.1, reads the PNP framing the engine writes (PNPHeader, PNPDataHeader, the
// "GREETINGS" logon), answers from State through Handlers and relays what one device sends to
// another. Written from what the app sends and reads.
package stubs.server;

import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.UtilsHex;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class PnpServer
{
	public static final byte[] SERVER_PID = UtilsHex.fromHexString("1111111111111111111111111111111111111111");

	private final int wantPort, wantTlsPort;
	private ServerSocket plain, tls;
	private com.sun.net.httpserver.HttpServer http;
	final List<Conn> conns = new CopyOnWriteArrayList<Conn>();
	final State state = new State();
	final Handlers handlers = new Handlers(this);
	private volatile boolean running;

	public PnpServer(int port, int tlsPort)
	{
		wantPort = port;
		wantTlsPort = tlsPort;
	}

	public PnpServer()
	{
		this(Integer.getInteger("server.port", 10910), Integer.getInteger("server.tlsPort", 10918));
	}

	public State getState() { return state; }
	public int getPort() { return plain.getLocalPort(); }
	public int getTlsPort() { return tls == null ? -1 : tls.getLocalPort(); }
	public int getHttpPort() { return http.getAddress().getPort(); }
	/** The operator lookup page for an account (a step of getTelcoBillSequence). */
	String msisdnUrl(State.Account a) { return "http://127.0.0.1:" + http.getAddress().getPort() + "/msisdn?u=" + State.hex(a.uuid); }

	/** An operator lookup page's answer: "MSISDN:<number>", or "NO" when it knows none. */
	private static void lookupAnswer(com.sun.net.httpserver.HttpExchange x, String number) throws IOException
	{
		byte[] b = (number.length() == 0 ? "NO" : "MSISDN:" + number).getBytes("UTF-8");
		x.sendResponseHeaders(200, b.length);
		x.getResponseBody().write(b);
		x.close();
	}

	public synchronized void start() throws IOException
	{
		InetAddress lo = InetAddress.getByName("127.0.0.1");
		plain = new ServerSocket(wantPort, 50, lo);
		if (wantTlsPort >= 0)
			tls = tlsContext().getServerSocketFactory().createServerSocket(wantTlsPort, 50, lo);
		// the operator's number lookup page that TelcoActivity's step 1 reads: "MSISDN:<number>" or "NO"
		http = com.sun.net.httpserver.HttpServer.create(new java.net.InetSocketAddress(lo, 0), 0);
		http.createContext("/msisdn", x -> {
			String q = x.getRequestURI().getQuery();
			State.Account a = q == null ? null : state.account(UtilsHex.fromHexString(q.substring(q.indexOf('=') + 1)));
			lookupAnswer(x, a == null ? "" : a.phone);
		});
		// as the operator's network's HTTP proxy (the device's proxy setting): any other page asked through it, such as
		// the wizard's own lookup URLs, answers with the number of this machine's SIM
		http.createContext("/", x -> lookupAnswer(x, state.simNumber));
		http.start();
		running = true;
		accept(plain);
		if (tls != null)
			accept(tls);
	}

	public synchronized void stop()
	{
		running = false;
		try { plain.close(); } catch (Exception e) { }
		if (http != null)
			http.stop(0);
		try { if (tls != null) tls.close(); } catch (Exception e) { }
		for (Conn c : conns)
			c.close();
	}

	private SSLContext tlsContext() throws IOException
	{
		// the key pair: -Dserver.keystore, else stubs/server/server.p12 from the project folder or the classes' folder
		java.io.File f = new java.io.File(System.getProperty("server.keystore", "stubs/server/server.p12"));
		if (!f.exists())
			try
			{
				f = new java.io.File(new java.io.File(PnpServer.class.getProtectionDomain().getCodeSource().getLocation().toURI()),
						"../../stubs/server/server.p12");
			}
			catch (Exception e)
			{
			}
		try (InputStream in = new java.io.FileInputStream(f))
		{
			KeyStore ks = KeyStore.getInstance("PKCS12");
			ks.load(in, "serverpass".toCharArray());
			KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			kmf.init(ks, "serverpass".toCharArray());
			SSLContext ctx = SSLContext.getInstance("TLS");
			ctx.init(kmf.getKeyManagers(), null, null);
			return ctx;
		}
		catch (IOException e)
		{
			throw e;
		}
		catch (Exception e)
		{
			throw new IOException(e);
		}
	}

	private void accept(final ServerSocket ss)
	{
		Thread t = new Thread(() -> {
			while (running)
			{
				try
				{
					Socket s = ss.accept();
					Conn c = new Conn(s);
					conns.add(c);
					new Thread(c, "pnp-conn").start();
				}
				catch (IOException e)
				{
					if (running)
						log("accept: " + e);
				}
			}
		}, "pnp-accept");
		t.setDaemon(true);
		t.start();
	}

	static void log(String s)
	{
		if (Boolean.getBoolean("server.verbose"))
			System.out.println("[server] " + s);
	}

	static boolean isZero(byte[] b)
	{
		for (byte x : b)
			if (x != 0)
				return false;
		return true;
	}

	/** The connection of a logged-on device, or null. */
	Conn online(byte[] account, long device)
	{
		for (Conn c : conns)
			if (c.account != null && Arrays.equals(c.account.uuid, account) && c.device == device)
				return c;
		return null;
	}

	List<Conn> online(byte[] account)
	{
		List<Conn> l = new ArrayList<Conn>();
		for (Conn c : conns)
			if (c.account != null && Arrays.equals(c.account.uuid, account))
				l.add(c);
		return l;
	}

	/** One client socket: its logon, its reader loop and a synchronized writer. */
	public class Conn implements Runnable
	{
		final Socket socket;
		DataInputStream in;
		DataOutputStream out;
		State.Account account;
		long device;
		byte[] pid = new byte[20];
		boolean registration;
		final Map<Long, byte[]> parts = new HashMap<Long, byte[]>();
		final Map<Long, Integer> partPos = new HashMap<Long, Integer>();
		/** Relayed requests that this device answers (one or more packets): session id → the asking connection. */
		final Map<Long, Conn> relayed = new HashMap<Long, Conn>();

		Conn(Socket s) throws IOException
		{
			socket = s;
			in = new DataInputStream(s.getInputStream());
			out = new DataOutputStream(new java.io.BufferedOutputStream(s.getOutputStream()));
		}

		public void run()
		{
			byte[] hb = new byte[PNPHeader.PNPHEADERLEN];
			try
			{
				while (true)
				{
					in.readFully(hb);
					PNPHeader h = new PNPHeader();
					h.readFromArray(hb);
					if (h.version != 1 || h.dataProtocol != 2 || h.length < PNPHeader.PNPHEADERLEN)
						break;
					byte[] p = new byte[(int) h.payloadLength()];
					in.readFully(p);
					if (h.srcServiceId == 1 && h.dstServiceId == 1)
					{
						handlers.logon(this, h, new String(p));
						continue;
					}
					if (p.length < 16)
						continue;
					p = assemble(p);
					if (p != null)
						dispatch(this, h, p);
				}
			}
			catch (IOException e)
			{
				log("conn closed: " + e);
			}
			catch (RuntimeException e)
			{
				e.printStackTrace();
			}
			close();
		}

		/** Joins the chunks NewWriteThread makes of a packet over 128 KiB (as ReadThread does). */
		private byte[] assemble(byte[] p)
		{
			PNPDataHeader dh = PNPDataHeader.fromArray(p);
			byte[] mp = parts.get(dh.msgId);
			if (mp != null)
			{
				int pos = partPos.get(dh.msgId);
				int n = Math.min(p.length - 16, mp.length - pos);
				System.arraycopy(p, 16, mp, pos, n);
				pos += n;
				if (pos < mp.length)
				{
					partPos.put(dh.msgId, pos);
					return null;
				}
				parts.remove(dh.msgId);
				partPos.remove(dh.msgId);
				return mp;
			}
			if (dh.length > p.length - 16 && dh.length < (1 << 30))
			{
				mp = new byte[(int) dh.length + 16];
				System.arraycopy(p, 0, mp, 0, p.length);
				parts.put(dh.msgId, mp);
				partPos.put(dh.msgId, p.length);
				return null;
			}
			return p;
		}

		public void send(PNPHeader h, byte[] payload)
		{
			if (!write(h, payload))
				close();
		}

		private synchronized boolean write(PNPHeader h, byte[] payload)
		{
			try
			{
				h.length = PNPHeader.PNPHEADERLEN + payload.length;
				h.writeToStream(out, 0);
				out.write(payload);
				out.flush();
				return true;
			}
			catch (IOException e)
			{
				log("send: " + e);
				return false;
			}
		}

		/** A packet from the server to this client: the header and data header around the body. */
		public void send(long srcService, long dstService, byte[] from, long session, long msgId, int command, byte[] body)
		{
			PNPHeader h = new PNPHeader(0, 16 + body.length, from == null ? SERVER_PID : from, 0,
					pid, device, null, session, srcService, dstService);
			W w = new W().l(msgId).s(command).s(1).l(body.length).l(msgId).raw(body);
			send(h, w.bytes());
		}

		public void close()
		{
			if (conns.remove(this))
			{
				try { socket.close(); } catch (IOException e) { }
				if (account != null)
					handlers.deviceChanged(this, false);
			}
		}
	}

	/** Requests for another device go to it; the rest are answered here. */
	void dispatch(Conn c, PNPHeader h, byte[] p)
	{
		if (c.account == null && !c.registration)
			return;
		Conn back = null;
		if (h.dstDeviceId != 0)
			synchronized (c.relayed)
			{
				back = c.relayed.get(h.sessionId);
			}
		if (back != null)
		{
			relay(h, p, back);
			return;
		}
		if (c.account != null && h.dstDeviceId != 0 && !(h.dstDeviceId == c.device && Arrays.equals(h.dstZenvodorId, c.pid)))
		{
			State.Account to = state.account(h.dstZenvodorId);
			if (to == null)
				to = c.account;
			Conn target = online(to.uuid, h.dstDeviceId);
			if (target == null)
			{
				// The device isn't connected: the answer comes back empty (status -1 when read).
				PNPDataHeader dh = PNPDataHeader.fromArray(p);
				c.send(h.dstServiceId, h.srcServiceId, h.dstZenvodorId, h.sessionId, dh.msgId, dh.command + 1, new byte[0]);
				return;
			}
			synchronized (target.relayed)
			{
				target.relayed.put(h.sessionId, c);
			}
			relay(h, p, target);
			return;
		}
		handlers.handle(c, h, p);
	}

	private void relay(PNPHeader h, byte[] p, Conn to)
	{
		h.dstZenvodorId = to.pid;
		h.dstDeviceId = to.device;
		to.send(h, p);
	}

	public static void main(String[] args) throws Exception
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("server.port", 10910);
		int tlsPort = args.length > 1 ? Integer.parseInt(args[1]) : Integer.getInteger("server.tlsPort", 10918);
		PnpServer s = new PnpServer(port, tlsPort);
		s.start();
		System.out.println("PNP server listening on 127.0.0.1:" + s.getPort() + " tls " + s.getTlsPort());
		Thread.currentThread().join();
	}
}
