// Stand-in for another device of an account (a PC running the client): it logs on to the server
// stand-in as that device and answers what the app asks of it through the server's relay: its
// remote-controllable media player (live board, services 19007 and 20000), its player (play, pause, resume, next,
// previous, volume) and media library as another device's media player asks (19042), mouse control, and views
// of its screen and camera (19023, PNG images it draws itself), voice announcements (19023, kept), and its disk (19022: a folder of this
// machine that it is given, its files listed, pictures made thumbnails and files put in the cloud
// through the server as a client uploads). It keeps what it was sent in got.
package stubs.server;

import com.Zenvodor.DirEntries;
import com.Zenvodor.EntryInfo;
import com.Zenvodor.FTPResponse;
import com.Zenvodor.LiveBoardInfo;
import com.Zenvodor.MediaPlayerObjectData;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

public class DeviceStandIn implements Runnable
{
	public static final long PLAYER = 20000;
	public final long device;
	private final byte[] pid;
	private final Socket s;
	private final DataOutputStream out;
	private final DataInputStream in;
	/** What it was sent, in order: "move x y", "button n pressed", "click", "double", "event id value", "release", "pause", "play id", "resume", "next",
	 * "previous", "volume n", "screen",
	 * "camera n"; and as a remote control, the updates of the player it controls ("update title playing p shuffle s repeat r"). */
	public final List<String> got = Collections.synchronizedList(new ArrayList<String>());
	/** Its player: the song shown, playing (1) or paused (0), shuffle and repeat (0/1), volume. */
	public String title = "Night Drive", artist = "The Stand-ins", album = "Loopback";
	public int playing, shuffle, repeat, volume = 40;
	/** The account's cloud media item its player plays (its media id). */
	public long cloudSong;
	/** The cloud songs it was given to play, in order: its queue, that next and previous move through. */
	private final List<Long> queue = new ArrayList<Long>();
	/** The recording of the last voice announcement it was sent (19023/119). */
	public byte[] voice;
	/** Its disk: this folder of this machine, its one drive (none while null). */
	public File disk;
	/** Its files being put in the cloud: the server session of the upload → {the asker's header and data header, the file's name}. */
	private final Map<Long, Object[]> uploads = new HashMap<Long, Object[]>();

	/** Logs on as device dev of the account pid with the password as the client sends it. */
	public DeviceStandIn(int port, byte[] pid, long dev, String pass) throws Exception
	{
		this.pid = pid;
		device = dev;
		s = new Socket("127.0.0.1", port);
		out = new DataOutputStream(s.getOutputStream());
		in = new DataInputStream(s.getInputStream());
		byte[] g = ("GREETINGS " + pass).getBytes(StandardCharsets.US_ASCII);
		send(new PNPHeader(32768, g.length, pid, dev, PnpServer.SERVER_PID, 0, null, 1, 1, 1), g);
		PNPHeader h = read();
		String w = new String(body, StandardCharsets.US_ASCII);
		if (!w.startsWith("WELCOME"))
			throw new IllegalStateException(w);
		Thread t = new Thread(this, "device " + dev);
		t.setDaemon(true);
		t.start();
	}

	private byte[] body;

	private PNPHeader read() throws Exception
	{
		byte[] hb = new byte[PNPHeader.PNPHEADERLEN];
		in.readFully(hb);
		PNPHeader h = new PNPHeader();
		h.readFromArray(hb);
		body = new byte[(int) h.payloadLength()];
		in.readFully(body);
		return h;
	}

	private synchronized void send(PNPHeader h, byte[] p) throws Exception
	{
		h.writeToStream(out, 0);
		out.write(p);
		out.flush();
	}

	public void run()
	{
		try
		{
			while (true)
			{
				PNPHeader h = read();
				if (body.length >= 16)
					handle(h, PNPDataHeader.fromArray(body), new MyByteBuffer(body));
			}
		}
		catch (Exception e)
		{
			PnpServer.log("device stand-in " + device + " closed: " + e);
		}
	}

	private void handle(PNPHeader h, PNPDataHeader dh, MyByteBuffer b) throws Exception
	{
		b.advanceIndex(16);
		int c = dh.command;
		if (h.dstServiceId == 19007 && c == 100)
		{
			LiveBoardInfo l = new LiveBoardInfo("PC media player", device, PLAYER);
			MyByteBuffer m = new MyByteBuffer((int) l.size());
			l.toByteBuffer(m);
			answer(h, dh, 101, new W().l(1).raw(m.array()));
		}
		else if (h.dstServiceId == PLAYER)
		{
			if (c == 100)
				answer(h, dh, 101, new W().l(0));
			else if (c == 102 || c == 106)
				answer(h, dh, c + 1, new W().l(1).raw(player()));
			else if (c == 104)
				got.add("release");
			else if (c == 103 || c == 107)
			{
				b.readLong();
				MediaPlayerObjectData o = MediaPlayerObjectData.fromByteBuffer(b);
				got.add("update " + o.getTitle() + " playing " + o.getButtonStatus(32778) + " shuffle " + o.getButtonStatus(32773)
						+ " repeat " + o.getButtonStatus(32774));
			}
			else if (c == 108)
			{
				b.readLong();
				b.readLong();
				b.readShort();
				int ev = b.readShort();
				b.readLong();
				int v = ev == 0x8004 ? (int) Float.intBitsToFloat((int) b.readLong()) : b.readShort();
				got.add("event " + ev + " " + v);
				if (ev == 0x8000 || ev == 0x8001)
					playing = ev == 0x8000 ? 1 : 0;
				else if (ev == 0x8005)
					shuffle ^= 1;
				else if (ev == 0x8006)
					repeat ^= 1;
				else if (ev == 0x8004)
					volume = v;
				answer(h, dh, 103, new W().l(1).raw(player()));
			}
		}
		else if (h.dstServiceId == 19042)	// its media player asked by another device
		{
			if (c == 126)	// status: the cloud song cloudSong, 12 s in
				answer(h, dh, 127, new W().b(0).l(0).l(cloudSong).arr(null).arr(null).l(12).l(200).b(0).l(0).l(playing == 1 ? 5 : 4)
						.b(0).b(volume).b(shuffle).b(repeat));
			else if (c == 122)
			{
				got.add("pause");
				playing = 0;
				answer(h, dh, 123, new W().b(0));
			}
			else if (c == 128)
			{
				got.add("resume");
				playing = 1;
				answer(h, dh, 129, new W().b(0));
			}
			else if (c == 130 || c == 132)	// next, previous: the following or preceding song of its queue, where there is one
			{
				got.add(c == 130 ? "next" : "previous");
				int i = queue.indexOf(cloudSong), n = c == 130 ? i + 1 : i - 1;
				if (i >= 0 && n >= 0 && n < queue.size())
					cloudSong = queue.get(n);
				playing = 1;
				answer(h, dh, c + 1, new W().b(0));
			}
			else if (c == 134)	// volume: one byte
			{
				volume = b.readByte();
				got.add("volume " + volume);
				answer(h, dh, 135, new W().b(0));
			}
			else if (c == 120)	// play this (a PlayMediaObjectBlock): a cloud song (context 0/1) or one of its own (2, by its id)
			{
				com.Zenvodor.PlayMediaObjectBlock p = com.Zenvodor.PlayMediaObjectBlock.fromByteBuffer(b);
				cloudSong = p.mediaId;
				if (p.context != 2 && !queue.contains(p.mediaId))
					queue.add(p.mediaId);
				got.add("play " + (p.context == 2 ? p.getLocalMediaIdString() : "" + p.mediaId));
				playing = 1;
				answer(h, dh, 121, new W().b(0));
			}
			else if (c == 138)	// its library (from, to, type): one song, its player's, as music (type 1)
			{
				b.readLong();
				b.readLong();
				boolean music = b.readLong() != 2;
				answer(h, dh, 139, music ? new W().l(1).arr("AND1_1".getBytes()).str(title).str(album).str(artist).str("200").l(1) : new W().l(0).l(0));
			}
		}
		else if (h.dstServiceId == 19022)	// its disk, browsed by another device
		{
			if (c == 100)	// its drives: DriveInfo list
				answer(h, dh, 101, disk == null ? new W().l(0) : new W().l(1).str(disk.getName()).str(disk.getPath()));
			else if (c == 102)	// a folder's listing: DirEntries (status, folder, the one above or "" at the drive's top), EntryInfo list
			{
				String d = b.readString();
				File[] l = new File(d).listFiles();
				W w = new W().b(l == null ? DirEntries.RESP_STATUS_ERROR : DirEntries.RESP_STATUS_OK).str(d)
						.str(l == null || new File(d).equals(disk) ? "" : new File(d).getParent()).l(l == null ? 0 : l.length);
				for (File f : l == null ? new File[0] : l)
					w.str(f.getName()).str(f.getPath()).b(f.isDirectory() ? EntryInfo.ENTRY_TYPE_DIRECTORY : EntryInfo.ENTRY_TYPE_FILE)
							.l64(f.length()).date(f.lastModified());
				answer(h, dh, 103, w);
			}
			else if (c == 108)	// a picture's thumbnail: its path, then the image
			{
				String p = b.readString();
				answer(h, dh, 109, new W().str(p).arr(thumbnail(new File(p))));
			}
			else if (c == 104)	// one of its files put in the account's cloud (top folder): uploaded to the server (10004), answered once stored
			{
				File f = new File(b.readString());
				if (!f.isFile())	// gone since it was listed: a failed PlanetEntry
				{
					answer(h, dh, 105, new W().b(1).arr(null).str(f.getName()));
					return;
				}
				byte[] d = Files.readAllBytes(f.toPath());
				session++;
				uploads.put(session, new Object[] { h, dh, f.getName() });
				request(pid, 0, 10004, 120, new W().arr(new byte[0]).b(FTPResponse.ON_DUPLICATE_OVERWRITE).str(f.getName()));	// into the top folder, over its earlier copy
				request(pid, 0, 10004, 122, new W().l(1).l(d.length).raw(d));	// the bytes, and the end
			}
		}
		else if (h.srcServiceId == 10004 && c == 123 && uploads.containsKey(h.sessionId))	// stored: the asker gets its PlanetEntry
		{
			Object[] u = uploads.remove(h.sessionId);
			b.readLong();
			answer((PNPHeader) u[0], (PNPDataHeader) u[1], 105, new W().b(0).arr(b.readArray()).str((String) u[2]));
		}
		else if (h.dstServiceId == 19023)
		{
			if (c == 102)
				got.add("move " + b.readByte() + " " + (int) b.readLong() + " " + (int) b.readLong());
			else if (c == 103)
				got.add("button " + b.readByte() + " " + b.readByte());
			else if (c == 104 || c == 105)
				got.add(c == 104 ? "click" : "double");
			else if (c == 111)
				answer(h, dh, 112, new W().l(1));
			else if (c == 119)	// a voice announcement: the recording (then who sent it)
				voice = b.readArray();
			else if (c == 113 || c == 117)
			{
				got.add(c == 113 ? "screen" : "camera " + b.readByte());
				answer(h, dh, c + 1, new W().b(1).arr(png(c == 113 ? Color.BLUE : Color.GREEN)));
			}
		}
	}

	private long session = 1;

	/** Asks the player (service 20000) of device dev of account to, as a remote control does: command and body. */
	public void ask(byte[] to, long dev, int command, W w) throws Exception
	{
		session++;
		request(to, dev, PLAYER, command, w);
	}

	/** A request on the current session to service svc of device dev of account to, as a client sends it (the server's object store: our own account, device 0, 10004). */
	private void request(byte[] to, long dev, long svc, int command, W w) throws Exception
	{
		byte[] b = w.bytes();
		send(new PNPHeader(0, 16 + b.length, pid, device, to, dev, null, session, svc, svc),
				new W().l(session).s(command).s(1).l(b.length).l(0).raw(b).bytes());
	}

	/** A PNG of the picture at most 64 pixels across, as it makes thumbnails; none when the file isn't a picture. */
	private static byte[] thumbnail(File f) throws Exception
	{
		BufferedImage i = ImageIO.read(f);
		if (i == null)
			return new byte[0];
		int w = Math.min(64, i.getWidth()), h = Math.max(1, i.getHeight() * w / i.getWidth());
		BufferedImage t = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = t.createGraphics();
		g.drawImage(i, 0, 0, w, h, null);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(t, "png", o);
		return o.toByteArray();
	}

	/** The player's state as a live-board object: its song, buttons (ids as UIEvent's, status -1 = none) and volume. */
	private byte[] player()
	{
		MediaPlayerObjectData o = MediaPlayerObjectData.forOutput();
		o.addTitle(title);
		o.addArtist(artist);
		o.addAlbum(album);
		o.addTimeElapsed(12);
		o.addVolumeSlider(volume);
		o.addButton(32773, shuffle);
		o.addButton(32774, repeat);
		o.addButton(32778, playing);
		for (int i = 32779; i <= 32783; i++)
			if (i != 32781)
				o.addButton(i, 0);
		MyByteBuffer m = new MyByteBuffer((int) o.size());
		o.toByteBuffer(m);
		return m.array();
	}

	/** A 64x48 PNG of one colour with a white band: what its screen or camera shows. */
	private static byte[] png(Color c) throws Exception
	{
		BufferedImage i = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
		Graphics2D g = i.createGraphics();
		g.setColor(c);
		g.fillRect(0, 0, 64, 48);
		g.setColor(Color.WHITE);
		g.fillRect(0, 20, 64, 8);
		g.dispose();
		ByteArrayOutputStream o = new ByteArrayOutputStream();
		ImageIO.write(i, "png", o);
		return o.toByteArray();
	}

	/** An answer to the asker (its device, same session) from the service it asked. */
	private void answer(PNPHeader q, PNPDataHeader dq, int command, W w) throws Exception
	{
		byte[] b = w.bytes();
		PNPHeader h = new PNPHeader(0, 16 + b.length, pid, device, q.srcZenvodorId, q.srcDeviceId, null, q.sessionId,
				q.dstServiceId, q.srcServiceId);
		send(h, new W().l(dq.msgId).s(command).s(1).l(b.length).l(dq.msgId).raw(b).bytes());
	}

	public void close() throws Exception
	{
		s.close();
	}
}
