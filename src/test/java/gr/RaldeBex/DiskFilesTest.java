package gr.RaldeBex;

import static org.junit.Assert.*;

import android.app.Activity;

import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.ObjectInfoExtended;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/** The cloud disk, device disks, transfers, search, sharing and galleries, signed in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)	// the title bar's pictures are read for their words
@Config(qualifiers = "w480dp-h800dp")
public class DiskFilesTest
{
	private SignedIn s;
	private AppHarness h;

	@Before
	public void start() throws Exception
	{
		// the engine service ZenvodorApp binds to (Robolectric binds only services it is given)
		org.robolectric.Shadows.shadowOf(org.robolectric.RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(
				new android.content.ComponentName("gr.RaldeBex", "gr.RaldeBex.EngineService"),
				org.robolectric.Robolectric.setupService(EngineService.class).onBind(new android.content.Intent(EngineService.INTERNAL_BINDING_ACTION)));
		s = new SignedIn("alice");
		h = s.h;
	}

	@After
	public void stop()
	{
		ZenvodorApp.getUIConfig().uiDetails.remove("BROWSE_LIST_MODE");
		ZenvodorApp.getUIConfig().uiDetails.remove("BUTTON_BAR");
		s.stop();
	}

	private String texts()
	{
		return String.join("|", AppHarness.texts(h.top().getWindow().getDecorView()));
	}

	/** The texts of the dialog shown last, or "" when none is showing. */
	private static String dialog()
	{
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		return d == null || !d.isShowing() ? "" : String.join("|", AppHarness.texts(d.getWindow().getDecorView()));
	}

	/** Taps row pos of the top screen's list, as its list view does. */
	private Activity tap(int pos) throws Exception
	{
		((gr.RaldeBex.Media.MyListViewActivity) h.top()).selectItem(null, pos);
		h.run(1500);
		return h.top();
	}

	private PlanetDiskBrowser browser()
	{
		return ((PlanetDiskBrowserActivity) h.top()).getPlanetBrowser();
	}

	/** The list position of the cloud disk row with this name, or -1 (also while the list is being rebuilt). */
	private int row(String name)
	{
		PlanetDiskBrowser b = browser();
		try
		{
			for (int p = 0; p < b.getSize(); p++)
			{
				Object o = b.getConverted(p);
				if (name.equals(o instanceof FolderInfoExtended ? ((FolderInfoExtended) o).community_folder_name
						: ((ObjectInfoExtended) o).object_filename))
					return p;
			}
		}
		catch (RuntimeException e)
		{
		}
		return -1;
	}

	/** The title bar's button shows this picture, which carries a word (what its tap does: dark letters on the picture's fill). */
	private static boolean shows(android.widget.ImageButton v, int res)
	{
		return AppHarness.drawsWord(v) && v.getDrawable().getConstantState() == v.getContext().getDrawable(res).getConstantState();
	}

	/** Whether the view draws pixels of this colour (a picture's fill). */
	private static boolean draws(android.view.View v, int colour)
	{
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(v.getWidth(), v.getHeight(), android.graphics.Bitmap.Config.ARGB_8888);
		v.draw(new android.graphics.Canvas(bm));
		int[] px = new int[bm.getWidth() * bm.getHeight()];
		bm.getPixels(px, 0, bm.getWidth(), 0, 0, bm.getWidth(), bm.getHeight());
		return java.util.Arrays.stream(px).filter(p -> p == colour).count() > 20;
	}

	/** Taps the disk browser's (cloud or this device's) menu button where it is drawn; the options menu it opens offers this item, which is chosen. */
	private void menu(int item) throws Exception
	{
		Activity a = h.top();
		android.view.Menu m = org.robolectric.Shadows.shadowOf(a).getOptionsMenu();
		if (m != null)
			m.clear();
		h.tap(a instanceof PlanetDiskBrowserActivity ? ((PlanetDiskBrowserActivity) a).title.image7 : a.findViewById(R.id.button2), 500);
		m = org.robolectric.Shadows.shadowOf(a).getOptionsMenu();
		for (int i = 0; i < m.size(); i++)
			if (h.app.getString(item).equals(m.getItem(i).getTitle().toString()))
			{
				m.performIdentifierAction(m.getItem(i).getItemId(), 0);
				h.run(500);
				return;
			}
		fail("no menu item " + h.app.getString(item));
	}

	/** Signed in, from the main screen to the cloud disk's top folder. */
	private PlanetDiskBrowser cloud() throws Exception
	{
		s.launch();
		MediaBrowserView.doPlanetDisk(h.top());
		h.run(1000);
		assertTrue(h.top() instanceof PlanetDiskTopActivity);
		assertTrue(tap(0) instanceof PlanetDiskBrowserActivity);
		assertTrue(h.waitFor(() -> row("Pictures") >= 0, 5000));
		return browser();
	}

	@Test
	public void mediaHub() throws Exception
	{
		s.launch();
		ZenvodorScreen.doMedia(h.top(), false);
		h.run(1000);
		assertTrue(h.top() instanceof MediaBrowserActivity);
		assertEquals(4, MediaBrowserView.ourIDList.length);
		Class<?>[] to = { PlanetDiskTopActivity.class, LocalBrowserTopActivity.class, RemoteDiskBrowserActivity.class, TransferActivity.class };
		for (int i = 0; i < 4; i++)
		{
			assertSame(to[i], tap(i).getClass());
			h.top().finish();
			h.run(500);
			assertTrue(h.top() instanceof MediaBrowserActivity);
		}
	}

	@Test
	public void browseCloudDisk() throws Exception
	{
		ZenvodorApp.getUIConfig().uiDetails.put("BROWSE_LIST_MODE", "1");	// gui.txt's split list: each row opens to its buttons
		android.graphics.Bitmap sea = android.graphics.Bitmap.createBitmap(200, 100, android.graphics.Bitmap.Config.ARGB_8888);
		sea.eraseColor(0xff2060e0);
		java.io.ByteArrayOutputStream png = new java.io.ByteArrayOutputStream();
		sea.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, png);
		seed("sea.png", png.toByteArray());	// a picture on the disk, for the thumbnails
		PlanetDiskBrowser b = cloud();
		assertTrue(b.getList() instanceof PlanetBrowserExpandableListView);
		for (String n : new String[] { "Documents", "Music", "Videos" })
			assertTrue(n, row(n) >= 0);
		tap(row("Pictures"));
		assertTrue(h.waitFor(() -> row("Pictures") < 0, 5000));
		// the Back key, given to the screen's window as the phone gives it: up one folder, the screen stays
		h.back();
		assertFalse(h.top().isFinishing());
		assertTrue(h.waitFor(() -> row("Pictures") >= 0, 5000));
		// the title bar's buttons, tapped where they are drawn, each showing the word of what its tap does: sort by name, then by date
		PlanetDiskBrowserActivity a = (PlanetDiskBrowserActivity) h.top();
		assertTrue(shows(a.title.image1, R.drawable.ico_sort_name) && row("Pictures") < row("Music"));
		h.tap(a.title.image1, 500);
		assertTrue(shows(a.title.image1, R.drawable.ico_sort_date) && row("Music") < row("Pictures"));
		// the grid/list button: a grid of the same rows, then the split list again
		assertTrue(shows(a.title.image5, R.drawable.grid));
		h.tap(a.title.image5, 500);
		assertTrue(shows(a.title.image5, R.drawable.list));
		assertEquals(b.getSize(), ((android.widget.GridView) b.getList()).getAdapter().getCount());
		h.tap(a.title.image5, 500);
		assertTrue(shows(a.title.image5, R.drawable.grid));
		assertEquals(b.getSize(), ((PlanetBrowserExpandableListView) b.getList()).getExpandableListAdapter().getGroupCount());
		// thumbnails shown, then the type icons again
		assertTrue(!b.preview && shows(a.title.image4, R.drawable.ico_thumbs));
		h.tap(a.title.image4, 500);
		assertTrue(b.preview && shows(a.title.image4, R.drawable.ico_no_thumbs));
		assertTrue(h.waitFor(() -> draws(b.getList(), 0xff2060e0), 5000));	// sea.png's row: the picture's blue
		h.tap(a.title.image4, 500);
		assertTrue(!b.preview && shows(a.title.image4, R.drawable.ico_thumbs));
		// more rows than the screen holds: "files" scrolls to the first file, "top" back to the top; the menu button beside the title
		for (int i = 0; i < 12; i++)
			seed("f" + i + ".txt", new byte[1]);
		b.refreshFolder();
		assertTrue(h.waitFor(() -> row("f11.txt") >= 0, 5000));
		android.widget.AdapterView<?> l = (android.widget.AdapterView<?>) b.getList();
		h.tap(a.title.image2, 500);
		assertEquals(row("f0.txt"), l.getFirstVisiblePosition());
		h.tap(a.title.image3, 500);
		assertEquals(0, l.getFirstVisiblePosition());
		assertTrue(shows(a.title.image2, R.drawable.ico_go_to_files) && shows(a.title.image3, R.drawable.ico_go_top) && shows(a.title.image7, ZenvodorApp.MENU_ICON));
		// the pull-down filter box
		a.onRefresh();
		a.edit.setText("mus");
		assertTrue(h.waitFor(() -> row("Music") >= 0 && row("Pictures") < 0, 5000));
	}

	@Test
	public void manageCloudItems() throws Exception
	{
		PlanetDiskBrowser b = cloud();
		menu(R.string.CREATE_FOLDER);
		b.setText(new String[] { "Trips" });
		assertTrue(h.waitFor(() -> row("Trips") >= 0, 5000));
		// the same name again: the server answers that it exists and keeps one folder of that name
		menu(R.string.CREATE_FOLDER);
		b.setText(new String[] { "Trips" });
		h.run(1000);
		assertEquals(1, s.state.objects.values().stream().filter(o -> "Trips".equals(o.name)).count());
		b.doRename(row("Trips"));
		b.setText(new String[] { "Travel" });
		assertTrue(h.waitFor(() -> row("Travel") >= 0, 5000));
		b.doCopy(row("Travel"));
		tap(row("Documents"));
		assertTrue(h.waitFor(() -> row("Pictures") < 0, 5000));
		menu(R.string.PASTE_OBJECT);
		assertTrue(h.waitFor(() -> row("Travel") >= 0, 5000));
		// a folder that holds a file: the server answers "not empty" and the app asks again
		stubs.server.State.Obj plan = s.state.file(s.state.child(s.state.child(s.state.obj(s.account.root), "Documents"), "Travel"), "plan.txt", s.uuid);
		b.doDelete(row("Travel"));
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> dialog().contains(h.app.getString(R.string.FOLDER_NOT_EMPTY)), 5000));
		assertNotNull(s.state.obj(plan.uuid));
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> row("Travel") < 0, 5000));
		assertNull(s.state.obj(plan.uuid));
		assertNotNull(stored("Travel"));
		h.back();
		assertTrue(h.waitFor(() -> row("Pictures") >= 0, 5000));
		// move: the folder leaves the top for Music; its information
		b.doMove(row("Travel"));
		tap(row("Music"));
		assertTrue(h.waitFor(() -> row("Pictures") < 0, 5000));
		menu(R.string.PASTE_OBJECT);
		assertTrue(h.waitFor(() -> row("Travel") >= 0, 5000));
		assertEquals("Music", SignedIn.get(s.state.obj((byte[]) SignedIn.get(stored("Travel"), "parent")), "name"));
		b.showFileInfo(row("Travel"), null);
		assertTrue(h.waitFor(() -> dialog().contains(h.app.getString(R.string.FOLDERNAME) + ": Travel"), 5000));
		b.goBack();
		assertTrue(h.waitFor(() -> row("Pictures") >= 0, 5000));
		assertEquals(-1, row("Travel"));
		b.doDelete(row("Pictures"));
		b.selectedAnswer(1);
		h.run(1000);
		assertNotNull(stored("Pictures"));
		// the secret folder: four taps on the title, the default password, then a new one twice
		PlanetDiskBrowserActivity a = (PlanetDiskBrowserActivity) h.top();
		for (int i = 0; i < 4; i++)
			a.pressed(-1);
		a.setText(new String[] { ZenvodorApp.getResourceString(R.string.SECRET_PASSWORD_DEFAULT) });
		a.setText(new String[] { "k9x2", "k9x2" });	// not hex digits
		String secret = ZenvodorApp.getResourceString(R.string.SECRET_FOLDER_NAME);
		assertTrue(h.waitFor(() -> { try { return stored(secret) != null; } catch (Exception e) { return false; } }, 5000));
		h.run(1000);
		a.finish();
		h.run(500);
		tap(0);
		assertTrue(h.waitFor(() -> row("Pictures") >= 0, 5000));
		assertTrue(row(secret) < 0);
		a = (PlanetDiskBrowserActivity) h.top();
		for (int i = 0; i < 4; i++)
			a.pressed(-1);
		a.setText(new String[] { "k9x2" });
		assertTrue(h.waitFor(() -> row(secret) >= 0, 5000));
	}

	/** The server's stored object with this name, or null. */
	@SuppressWarnings("unchecked")
	private Object stored(String name) throws Exception
	{
		for (Object o : ((java.util.Map<String, Object>) SignedIn.get(s.state, "objects")).values())
			if (name.equals(SignedIn.get(o, "name")))
				return o;
		return null;
	}

	/** An upload from this device's disk, a download from the cloud disk, both in the transfer list: the same bytes. */
	@Test
	public void uploadDownloadSameBytes() throws Exception
	{
		byte[] data = new byte[200000];
		new java.util.Random(3).nextBytes(data);
		java.io.File f = new java.io.File(com.Zenvodor.MyFile.ZenvodorFolder(), "trip.bin");
		f.getParentFile().mkdirs();
		java.nio.file.Files.write(f.toPath(), data);
		s.launch();
		MediaBrowserView.doLocalDisk(h.top(), 105);
		h.run(1000);
		assertTrue(tap(LocalBrowserTopView.DOWNLOADS) instanceof LocalDiskBrowserActivity);
		LocalDiskBrowser l = ((LocalDiskBrowserActivity) h.top()).getLocalBrowser();
		int i = 0;
		while (!l.get(i).getName().equals("trip.bin"))
			i++;
		l.doUpload(i);
		assertTrue(h.waitFor(() -> { try { Object o = stored("trip.bin"); return o != null && ((byte[]) SignedIn.get(o, "data")).length == data.length; } catch (Exception e) { return false; } }, 15000));
		assertArrayEquals(data, (byte[]) SignedIn.get(stored("trip.bin"), "data"));
		f.delete();
		h.top().finish();
		h.run(500);
		h.top().finish();
		h.run(500);
		MediaBrowserView.doPlanetDisk(h.top());
		h.run(1000);
		tap(0);
		assertTrue(h.waitFor(() -> row("trip.bin") >= 0, 5000));
		browser().doDownload(row("trip.bin"));
		assertTrue(h.waitFor(() -> { String n = PeerEngine.checkIfGot("trip.bin"); return n != null && new java.io.File(n).length() == data.length; }, 15000));
		h.run(500);
		assertArrayEquals(data, java.nio.file.Files.readAllBytes(new java.io.File(PeerEngine.checkIfGot("trip.bin")).toPath()));
		menu(R.string.SHOW_TRANSFER);
		h.run(1000);
		assertTrue(h.top() instanceof TransferActivity);
		java.util.Vector<?> t = ZenvodorApp.getTransferTracker().transfers;
		for (int k = 0; k < 2; k++)
			assertTrue(((TransferTracker.TransferObject) t.get(k)).name.endsWith("trip.bin") && ((TransferTracker.TransferObject) t.get(k)).isComplete());
		h.top().onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(android.view.Menu.FIRST));
		assertTrue(t.isEmpty() || !((TransferTracker.TransferObject) t.get(0)).name.endsWith("trip.bin"));
		// Cancel on the upload's dialog, mid-transfer: the stand-in's answer to the upload's start waits on its connection
		// until a thread holds the upload's buffer, so the stand-in stops at the first block (the one the dialog shows at);
		// the rest can only fill the loopback socket buffers (tcp_wmem + tcp_rmem maxima, here 4 + 32 MB, under 64 MB)
		java.io.File big = new java.io.File(com.Zenvodor.MyFile.ZenvodorFolder(), "big.bin");
		try (java.io.RandomAccessFile r = new java.io.RandomAccessFile(big, "rw"))
		{
			r.setLength(64L << 20);
		}
		h.top().finish();
		h.run(500);
		MediaBrowserView.doLocalDisk(h.top(), 105);
		h.run(1000);
		l = ((LocalDiskBrowserActivity) tap(LocalBrowserTopView.DOWNLOADS)).getLocalBrowser();
		java.util.Map<?, ?> ups = (java.util.Map<?, ?>) SignedIn.get(SignedIn.get(s.server, "handlers"), "uploads");
		java.util.concurrent.CountDownLatch held = new java.util.concurrent.CountDownLatch(1), go = new java.util.concurrent.CountDownLatch(1);
		try
		{
			synchronized (appConnection())
			{
				l.doUpload(local(l, "big.bin"));
				assertTrue(h.waitFor(() -> ups.size() == 1, 5000));
				Object out = ((Object[]) ups.values().iterator().next())[1];
				Thread hold = new Thread(() -> { synchronized (out) { held.countDown(); try { go.await(); } catch (InterruptedException e) { } } });
				hold.setDaemon(true);
				hold.start();
				held.await();
			}
			assertTrue(h.waitFor(() -> dialog().contains("big.bin"), 5000));
			// its one progress notification (the upload asks for one)
			assertEquals(1, org.robolectric.Shadows.shadowOf((android.app.NotificationManager) h.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
					.getAllNotifications().stream().filter(n -> String.valueOf(n.tickerText).contains("big.bin")).count());
			org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.cancel).performClick();
		}
		finally
		{
			go.countDown();
		}
		assertTrue(h.waitFor(() -> { try { return stored("big.bin") == null; } catch (Exception e) { return false; } }, 10000));
		menu(R.string.SHOW_TRANSFER);
		assertTrue(h.waitFor(() -> texts().contains("big.bin") && texts().contains(h.app.getString(R.string.UPLOAD_FAILED).toUpperCase()), 5000));
	}

	/** The stand-in's connection to this app. */
	private Object appConnection() throws Exception
	{
		for (Object c : (java.util.List<?>) SignedIn.get(s.server, "conns"))
			if (SignedIn.get(c, "account") == s.account && (Long) SignedIn.get(c, "device") == s.device)
				return c;
		return null;
	}

	/** The remote browser's rows, as they are shown. */
	private String remoteRows()
	{
		RemoteDiskGridBrowser b = (RemoteDiskGridBrowser) RemoteDiskBrowserActivity.remoteBrowserActivity.getRemoteBrowser();
		StringBuilder t = new StringBuilder();
		try
		{
			for (int i = 0; b.get(i) != null; i++)
				t.append(b.get(i)).append('|');
		}
		catch (ClassCastException e)
		{
			// the "contacting" row before the list arrives
		}
		return t.toString();
	}

	@Test
	public void browseAnotherDevice() throws Exception
	{
		// the user's PC, on line, whose disk is a folder of this machine: a note, and a picture in a folder
		java.io.File disk = new java.io.File(h.app.getCacheDir(), "PC disk");
		new java.io.File(disk, "photos").mkdirs();
		java.nio.file.Files.write(new java.io.File(disk, "notes.txt").toPath(), "hello".getBytes());
		java.nio.file.Files.write(new java.io.File(disk, "old.txt").toPath(), "gone".getBytes());
		java.awt.image.BufferedImage sea = new java.awt.image.BufferedImage(200, 100, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 200; x++)
			for (int y = 0; y < 100; y++)
				sea.setRGB(x, y, 0x2060e0);
		javax.imageio.ImageIO.write(sea, "png", new java.io.File(disk, "photos/beach.png"));
		stubs.server.DeviceStandIn pc = new stubs.server.DeviceStandIn(s.server.getPort(), s.uuid,
				s.newDevice(s.account, "PC", com.Zenvodor.ZenvodorDevice.ZENVODOR_DEVICE_DESKTOP), PeerEngine.encodePassword(SignedIn.PASS));
		pc.disk = disk;
		stubs.server.State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		s.launch();
		ZenvodorScreen.doMedia(h.top(), false);
		h.run(500);
		assertTrue(tap(MediaBrowserView.REMOTE_DISK) instanceof RemoteDiskBrowserActivity);
		assertTrue(h.waitFor(() -> remoteRows().equals("PC|"), 10000));
		tap(0);
		assertTrue(h.waitFor(() -> remoteRows().equals("PC disk|"), 10000));
		tap(0);
		assertTrue(h.waitFor(() -> remoteRows().contains("notes.txt|") && remoteRows().contains("photos|"), 10000));
		// a tap on the note: its menu's Upload puts it in the cloud, from the PC
		remoteMenu("notes.txt", R.string.MENU_UPLOAD);
		assertTrue(h.waitFor(() -> { try { return "hello".equals(new String((byte[]) SignedIn.get(stored("notes.txt"), "data"))); }
				catch (Exception e) { return false; } }, 10000));
		// and its Send, to the contact bob: the PC puts it in the cloud again, and that copy reaches bob
		remoteMenu("notes.txt", R.string.MENU_SEND);
		((RemoteDiskGridBrowser) RemoteDiskBrowserActivity.remoteBrowserActivity.getRemoteBrowser()).selected(0);
		assertTrue(h.waitFor(() -> { try { return new String((byte[]) SignedIn.get(s.state.child(s.state.child(
				s.state.obj((byte[]) SignedIn.get(bob, "root")), "Received"), "notes.txt"), "data")).equals("hello"); }
				catch (Exception e) { return false; } }, 10000));
		// Download of a file gone from the PC since it was listed: the PC answers that it failed, and serves the next Download, which the phone gets
		new java.io.File(disk, "old.txt").delete();
		remoteMenu("old.txt", R.string.MENU_DOWNLOAD);
		remoteMenu("notes.txt", R.string.MENU_DOWNLOAD);
		assertTrue(h.waitFor(() -> { try { return "hello".equals(new String(java.nio.file.Files.readAllBytes(new java.io.File(PeerEngine.checkIfGot("notes.txt")).toPath()))); }
				catch (Exception e) { return false; } }, 10000));
		assertNull(PeerEngine.checkIfGot("old.txt"));
		assertNull(stored("old.txt"));
		// the folder of photos: its picture with the thumbnail that the PC made of it
		tap(java.util.Arrays.asList(remoteRows().split("\\|")).indexOf("photos"));
		assertTrue(h.waitFor(() -> remoteRows().equals("beach.png|"), 10000));
		RemoteDiskGridBrowser b = (RemoteDiskGridBrowser) RemoteDiskBrowserActivity.remoteBrowserActivity.getRemoteBrowser();
		assertTrue(h.waitFor(() -> b.get(0).toBitmap() != PlanetDiskBrowser.fileIcon, 10000));
		android.graphics.Bitmap t = b.get(0).toBitmap();
		assertEquals(0x2060e0, t.getPixel(t.getWidth() / 2, t.getHeight() / 2) & 0xffffff);	// the picture's blue
	}

	/** Taps the remote browser's row of this file and picks this item of the menu that opens. */
	private void remoteMenu(String file, int item) throws Exception
	{
		int n = java.util.Arrays.asList(remoteRows().split("\\|")).indexOf(file);
		h.run(500);
		((RemoteDiskBrowserActivity) h.top()).selectItem(AppHarness.find(h.top().getWindow().getDecorView(), android.widget.AbsListView.class).getChildAt(n), n);
		h.run(500);
		android.widget.ListView menu = AppHarness.find(org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView(), android.widget.ListView.class);
		int i = 0;
		while (!String.valueOf(menu.getAdapter().getItem(i)).equals(h.app.getString(item)))
			i++;
		menu.performItemClick(null, i, i);
		h.run(500);
	}

	/** A file in the account's cloud root, as an upload leaves it on the server. */
	private void seed(String name, byte[] data) throws Exception
	{
		Object o = s.state.file(s.state.obj((byte[]) SignedIn.get(s.account, "root")), name, s.uuid);
		java.lang.reflect.Field f = o.getClass().getDeclaredField("data");
		f.setAccessible(true);
		f.set(o, data);
	}

	/** The text of the last message shown (ErrorDialog's toast). */
	private static String toast()
	{
		android.widget.Toast t = org.robolectric.shadows.ShadowToast.getLatestToast();
		return t == null ? "" : String.join("|", AppHarness.texts(t.getView()));
	}

	@Test
	public void sendFileToContactEmailPrinterAndSms() throws Exception
	{
		stubs.server.State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		seed("memo.txt", "hello bob".getBytes());
		// a PC of this account, on line, with a printer
		SignedIn.Peer pc = s.peer(s.account);
		s.account.devices.get(pc.dev).printers.add("Office LaserJet");
		ZenvodorApp.featureDisable = 512L;	// gui.txt's FEATURE_DISABLE bit 9: the title bar with the multi-select button
		PlanetDiskBrowser b = cloud();
		assertTrue(h.waitFor(() -> row("memo.txt") >= 0, 5000));
		b.doSendFile(row("memo.txt"));
		b.selected(0);
		assertTrue(h.waitFor(() -> { try { return new String((byte[]) SignedIn.get(s.state.child(s.state.child(
				s.state.obj((byte[]) SignedIn.get(bob, "root")), "Received"), "memo.txt"), "data")).equals("hello bob"); }
				catch (Exception e) { return false; } }, 5000));
		// several files at once (multi-select)
		seed("plan.txt", "plan".getBytes());
		b.refreshFolder();
		assertTrue(h.waitFor(() -> row("plan.txt") >= 0, 5000));
		PlanetDiskBrowserActivity a = (PlanetDiskBrowserActivity) h.top();
		assertTrue(shows(a.title.image8, R.drawable.ico_multis_off) && shows(a.title.image7, R.drawable.btn_nav_share1) && shows(a.title.image6, ZenvodorApp.HOME));
		h.tap(a.title.image8, 500);
		assertTrue(b.selectingOn() && shows(a.title.image8, R.drawable.ico_multis_on));
		b.selectAction(null, row("plan.txt"));
		b.selectAction(null, row("memo.txt"));
		b.doSendFile();
		b.selected(0);
		assertTrue(h.waitFor(() -> { try { return s.state.child(s.state.child(s.state.obj((byte[]) SignedIn.get(bob, "root")), "Received"), "plan.txt") != null; }
				catch (Exception e) { return false; } }, 5000));
		// the selection by email, as a single file's: the mail app gets the message with its web link
		h.installSendTo("mailto", "com.example.mail");
		menu(R.string.SEND_BY_EMAIL);
		assertTrue(h.waitFor(() -> !h.outside.isEmpty(), 5000));
		android.content.Intent mail = h.outside.remove(0).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertTrue("com.example.mail".equals(mail.getPackage()) && mail.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/l/"));
		// and published, as a single file is: the publish dialog's Publish, then the information with the web link
		menu(R.string.MENU_PUBLISH);
		h.tap(org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.publish), 500);
		assertTrue(h.waitFor(() -> dialog().startsWith(h.app.getString(R.string.FILE_INFORMATION) + "|" + h.app.getString(R.string.MULTIPLE_FILES_MESSAGE) + "|Link: http://"), 5000));
		h.tap(a.title.image8, 500);
		assertTrue(!b.selectingOn() && shows(a.title.image8, R.drawable.ico_multis_off));
		b.doSend(row("memo.txt"));
		b.setEmailAddress("carol@example.com");
		assertTrue(h.waitFor(() -> toast().contains("memo.txt was sent by email to carol@example.com"), 5000));
		// printed on the PC's printer: the document goes to that device
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getPrinterList("txt").size() == 1, 5000));
		b.doPrint(row("memo.txt"));
		b.selected(0);
		com.Zenvodor.MyByteBuffer job = pc.await(19018, 112);
		assertEquals("Office LaserJet", job.readString());
		assertArrayEquals((byte[]) SignedIn.get(stored("memo.txt"), "uuid"), job.readArray());
		// the web link by SMS: the phone's messaging app gets the message with the link
		h.installSendTo("sms", "com.example.messages");
		b.doSendBySms(row("memo.txt"));
		assertTrue(h.waitFor(() -> !h.outside.isEmpty(), 5000));
		android.content.Intent sms = h.outside.get(0).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("com.example.messages", sms.getPackage());
		assertTrue(sms.getStringExtra("sms_body").contains("/p/" + stubs.server.State.hex((byte[]) SignedIn.get(stored("memo.txt"), "uuid"))));
		// the title bar's back button closes the browser
		h.tap(a.title.image6, 1000);
		assertTrue(h.top() instanceof PlanetDiskTopActivity);
	}

	@Test
	public void search() throws Exception
	{
		seed("memo.txt", "hello".getBytes());
		// a song and a film of the account's media library whose titles hold the words
		s.account.media.put(7L, new com.Zenvodor.MediaInfo("Memo Blues", "The Band", "Loopback", "mp3", 200, new byte[20], 1));
		s.account.media.put(8L, new com.Zenvodor.MediaInfo("Memo Trip", "Me", "Holidays", "mp4", 30, new byte[20], 2));
		// and a calendar entry, made on another device, whose text holds them
		SignedIn.Peer p = s.peer(s.account);
		long now = System.currentTimeMillis();
		p.send(com.Zenvodor.PNPPacket.getCreateCalendarEvent(new byte[0], 0, new com.Zenvodor.CalendarEvent(com.Zenvodor.JulianDateTime.now(), "Dentist",
				"bring the memo", "Main St", com.Zenvodor.JulianDateTime.fromTimeStamp(now), com.Zenvodor.JulianDateTime.fromTimeStamp(now + 3600000), (byte) 0, p.uuid, p.dev, null, null, 0)));
		p.await(19015, 111);
		ZenvodorApp.getUIConfig().uiDetails.put("BUTTON_BAR", "2");	// gui.txt's button-bar main screen, with the search bar
		s.launch();
		// the main screen's search bar: the words, then the keyboard's search key
		android.widget.EditText st = (android.widget.EditText) h.top().findViewById(R.id.searchText);
		assertTrue(h.waitFor(() -> st.isShown(), 5000));
		h.tap(st, 300);
		st.setText("memo");
		st.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		h.run(1000);
		SearchListActivity a = (SearchListActivity) h.top();
		assertTrue(h.waitFor(() -> a.searchView.getObject(1, 0) != null, 5000));
		assertEquals("memo.txt", a.searchView.getObject(1, 0).getInfo()[0]);
		// the Calendar, Music and Movies groups list them; TV, with nothing found, no longer shows "Searching…"
		assertTrue(h.waitFor(() -> a.searchView.getObject(3, 0) != null && a.searchView.getObject(5, 0) != null && a.searchView.getObject(6, 0) != null
				&& a.searchView.listAdapter.getChildrenCount(7) == 0, 5000));
		assertEquals("Dentist|" + new java.util.Date(now / 1000 * 1000) + "|Main St", String.join("|", a.searchView.getObject(3, 0).getInfo()));
		assertEquals("Memo Blues|The Band|Loopback", String.join("|", a.searchView.getObject(5, 0).getInfo()).substring(0, 28));
		assertEquals("Memo Trip", a.searchView.getObject(6, 0).getInfo()[0]);
		a.onChildClick(null, null, 1, 0, 0);
		h.run(1000);
		assertTrue(h.top() instanceof SearchItemActivity);
		String item = String.join("|", AppHarness.texts(h.top().getWindow().getDecorView()));
		assertTrue(item, item.contains("memo.txt") && item.contains("Size: 5") && !item.contains("Size: Size"));
		h.top().finish();
		h.run(500);
		a.onChildClick(null, null, 0, 0, 0);
		h.run(1000);
		assertTrue(h.top() instanceof WebSearchActivity);
	}

	@Test
	public void publishToWebFacebookAndTwitter() throws Exception
	{
		seed("memo.txt", "hello".getBytes());
		PlanetDiskBrowser b = cloud();
		assertTrue(h.waitFor(() -> row("memo.txt") >= 0, 5000));
		b.doPublish(row("memo.txt"));
		h.run(500);
		// the publish dialog: its message, then its Publish button (web is chosen from the start)
		android.app.Dialog pd = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		assertTrue(pd instanceof PublishPinDialog);
		((android.widget.EditText) pd.findViewById(R.id.message)).setText("look");
		h.tap(pd.findViewById(R.id.publish), 500);
		assertTrue(h.waitFor(() -> { try { return SignedIn.get(stored("memo.txt"), "published") != null; } catch (Exception e) { return false; } }, 5000));
		assertTrue(h.waitFor(() -> b.isPublished(row("memo.txt"), true) == 1, 5000));
		b.doUnPublish(row("memo.txt"));
		assertTrue(h.waitFor(() -> { try { return SignedIn.get(stored("memo.txt"), "published") == null; } catch (Exception e) { return false; } }, 5000));
		assertTrue(h.waitFor(() -> b.isPublished(row("memo.txt"), true) == 0, 5000));
		// onward to Facebook: its sign-in page (played here: no outside site is reached) gives the token, then the post
		b.doPublish(row("memo.txt"));
		h.run(500);
		// the answer waits for the stand-in's connection, as over a real network: setDetails keeps its record first
		synchronized (appConnection())
		{
			b.setDetails("", "see this", false, false, PublishPinDialog.PUBLISH_WEB | PublishPinDialog.PUBLISH_FACEBOOK, false, 0, "");
		}
		assertTrue(h.waitFor(() -> h.top() instanceof FacebookActivity, 5000));
		FacebookActivity f = (FacebookActivity) h.top();
		h.click(R.id.update, 300);
		org.robolectric.Shadows.shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView,
				"http://www.facebook.com/connect/login_success.html#access_token=TOKEN42&expires_in=60");
		assertTrue(h.waitFor(() -> toast().contains("memo.txt was published on Facebook"), 5000));
		// and to Twitter, signed in with a user name and password
		b.doPublish(row("memo.txt"));
		h.run(500);
		synchronized (appConnection())
		{
			b.setDetails("", "tweet", false, false, PublishPinDialog.PUBLISH_WEB | PublishPinDialog.PUBLISH_TWITTER, false, 0, "");
		}
		assertTrue(h.waitFor(() -> dialog().contains(h.app.getString(R.string.USER_NAME)), 5000));
		b.setText(new String[] { "alice", "pw" });
		assertTrue(h.waitFor(() -> toast().contains("memo.txt was published on Twitter"), 5000));
		byte[] memo = (byte[]) SignedIn.get(stored("memo.txt"), "uuid");
		assertEquals(2, s.account.posts.size());
		assertTrue(java.util.Arrays.equals(memo, (byte[]) s.account.posts.get(0)[1]) && "see this".equals(s.account.posts.get(0)[2]));
		assertTrue(java.util.Arrays.equals(memo, (byte[]) s.account.posts.get(1)[1]) && "tweet".equals(s.account.posts.get(1)[2]));
		// a picture's "Upload to Facebook" (its context menu; Facebook is signed in now): the photo is posted
		seed("beach.jpg", jpeg());
		b.refreshFolder();
		assertTrue(h.waitFor(() -> row("beach.jpg") >= 0, 5000));
		b.doFacebookUpload(row("beach.jpg"));
		assertTrue(h.waitFor(() -> toast().contains(h.app.getString(R.string.FACEBOOK_UPLOAD).replace("#", "beach.jpg")), 5000));
		assertEquals(3, s.account.posts.size());
		assertArrayEquals((byte[]) SignedIn.get(stored("beach.jpg"), "uuid"), (byte[]) s.account.posts.get(2)[1]);
	}

	@Test
	@SuppressWarnings("unchecked")
	public void shareFolderWithContact() throws Exception
	{
		stubs.server.State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		Object trips = s.state.folder((byte[]) SignedIn.get(s.account, "root"), "Trips", s.uuid, (byte[]) SignedIn.get(s.account, "community"));
		s.state.folder(s.account.root, "Notes", s.uuid, s.account.community).acl.add(new Object[] { null, (short) 3, 1L, 0L });	// shared by email, as the stand-in keeps it
		PlanetDiskBrowser b = cloud();
		assertTrue(h.waitFor(() -> row("Trips") >= 0, 5000));
		b.shareFolder(row("Trips"));
		b.selected(0);
		b.setModeAndMessage(1, "our trips");
		java.util.List<Object[]> acl = (java.util.List<Object[]>) SignedIn.get(trips, "acl");
		assertTrue(h.waitFor(() -> acl.size() == 1, 5000));
		assertArrayEquals(SignedIn.uuid(bob), (byte[]) acl.get(0)[0]);
		// the browser opened again asks for the shares (getAllMyFolderShares)
		h.top().finish();
		h.run(500);
		tap(0);
		assertTrue(h.waitFor(() -> row("Trips") >= 0, 5000));
		h.run(500);
		// a long press on the shared folder's row opens its context menu; its Show sharers, scrolled to, lists bob
		showSharers("Trips");
		assertTrue(h.top() instanceof ListViewActivity);
		android.widget.AbsListView sharers = AppHarness.find(h.top().getWindow().getDecorView(), android.widget.AbsListView.class);
		assertEquals("bob", String.valueOf(((ListViewScreen.ListScreenViewObject) sharers.getAdapter().getItem(0)).lo).trim());
		// a folder shared by email only (no contact shares it): its sharers screen opens empty, with its message
		h.back();
		showSharers("Notes");
		assertTrue(h.top() instanceof ListViewActivity && texts().contains(h.app.getString(R.string.NO_CONTACTS_SHARING)));
	}

	/** A long press on the cloud disk row of this folder opens its context menu; its Show sharers, scrolled to, is tapped where drawn. */
	private void showSharers(String folder) throws Exception
	{
		android.widget.AbsListView l = (android.widget.AbsListView) browser().getList();
		android.view.View v = l.getChildAt(row(folder) - l.getFirstVisiblePosition());
		int[] at = new int[2];
		v.getLocationInWindow(at);
		float x = at[0] + v.getWidth() / 2f, y = at[1] + v.getHeight() / 2f;
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
		h.run(1000);
		v.getRootView().dispatchTouchEvent(android.view.MotionEvent.obtain(0, 1000, android.view.MotionEvent.ACTION_UP, x, y, 0));
		h.run(500);
		String show = h.app.getString(R.string.SHOW_SHARERS);
		android.widget.ListView menu = org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView();
		int i = 0;
		while (!AppHarness.texts(menu.getAdapter().getView(i, null, menu)).contains(show))
			i++;
		menu.setSelection(i);
		h.run(300);
		h.tap(menu.getChildAt(i - menu.getFirstVisiblePosition()), 0);
		h.run(1000);
	}

	/** A file in one of the account's folders (by name), as an upload leaves it. */
	private Object seed(String folder, String name, byte[] data) throws Exception
	{
		Object o = s.state.file(s.state.child(s.state.obj((byte[]) SignedIn.get(s.account, "root")), folder), name, s.uuid);
		java.lang.reflect.Field f = o.getClass().getDeclaredField("data");
		f.setAccessible(true);
		f.set(o, data);
		return o;
	}

	/** A small JPEG picture. */
	private static byte[] jpeg() throws Exception
	{
		android.graphics.Bitmap bm = android.graphics.Bitmap.createBitmap(8, 8, android.graphics.Bitmap.Config.ARGB_8888);
		java.io.ByteArrayOutputStream o = new java.io.ByteArrayOutputStream();
		bm.compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, o);
		return o.toByteArray();
	}

	@Test
	public void cloudGallery() throws Exception
	{
		seed("Pictures", "beach.jpg", jpeg());
		Object hill = seed("Pictures", "hill.jpg", jpeg());
		PlanetDiskBrowser b = cloud();
		tap(row("Pictures"));
		assertTrue(h.waitFor(() -> row("hill.jpg") >= 0, 5000));
		b.selectActionImage(null, row("hill.jpg"));
		h.run(1500);
		assertTrue(h.top() instanceof PlanetGallery);
		PlanetGallery g = (PlanetGallery) h.top();
		int p = ((ObjectInfoExtended) g.psingleton.get(0)).getName().equals("hill.jpg") ? 0 : 1;
		g.doRename(p);
		g.setText(new String[] { "hills.jpg" });
		assertTrue(h.waitFor(() -> { try { return SignedIn.get(hill, "name").equals("hills.jpg"); } catch (Exception e) { return false; } }, 5000));
		h.run(1000);
		g.doDelete(1 - p);
		g.selectedAnswer(1);
		assertTrue(h.waitFor(() -> g.psingleton.getCount() == 1, 5000));
		assertNull(stored("beach.jpg"));
		g.finish();
		h.run(1000);
		assertTrue(h.waitFor(() -> row("hills.jpg") >= 0 && row("beach.jpg") < 0, 5000));
	}

	/** The platform's media store, as a phone with these files answers it: _id, _data and title of each. */
	public static class PhoneMedia extends android.content.ContentProvider
	{
		static final java.util.List<String> paths = new java.util.ArrayList<String>();

		public boolean onCreate() { return true; }

		public android.database.Cursor query(android.net.Uri u, String[] p, String s, String[] a, String o)
		{
			android.database.MatrixCursor c = new android.database.MatrixCursor(new String[] { "_id", "_data", "title" });
			for (int i = 0; i < paths.size(); i++)
				c.addRow(new Object[] { i + 1, paths.get(i), new java.io.File(paths.get(i)).getName() });
			return c;
		}

		public String getType(android.net.Uri u) { return null; }
		public android.net.Uri insert(android.net.Uri u, android.content.ContentValues v) { return null; }
		public int delete(android.net.Uri u, String s, String[] a) { return 0; }
		public int update(android.net.Uri u, android.content.ContentValues v, String s, String[] a) { return 0; }
	}

	@Test
	public void uploadPhonePicturesVideoAndMusic() throws Exception
	{
		byte[] pic = jpeg();
		java.io.File f = new java.io.File(com.Zenvodor.MyFile.getMediaDestination(2), "sea.jpg");
		java.nio.file.Files.write(f.toPath(), pic);
		PhoneMedia.paths.clear();
		PhoneMedia.paths.add(f.getPath());
		org.robolectric.Robolectric.setupContentProvider(PhoneMedia.class, "media");
		s.launch();
		ZenvodorScreen.doUploadMedia(h.top(), 2, false);
		h.run(1000);
		assertTrue(h.top() instanceof MyGalleryActivity);
		h.click(R.id.selectAll, 200);
		h.click(R.id.selectBtn, 500);
		MyGalleryActivity g = (MyGalleryActivity) h.top();
		g.selectedAnswer(MyGalleryActivity.ANSWER_CREATE_FOLDER);
		g.setText(new String[] { "Holiday" });
		assertTrue(h.waitFor(() -> { try { Object o = stored("sea.jpg"); return o != null && java.util.Arrays.equals(pic, (byte[]) SignedIn.get(o, "data"))
				&& "Holiday".equals(SignedIn.get(s.state.obj((byte[]) SignedIn.get(o, "parent")), "name")); } catch (Exception e) { return false; } }, 10000));
		g.finish();
		h.run(500);
		// a video and a song, each into its typed folder (the default album)
		byte[] clip = { 0, 0, 0, 24, 'f', 't', 'y', 'p' };
		galleryUpload(3, "walk.mp4", clip, VideoGalleryActivity.class, a -> ((VideoGalleryActivity) a).selectedAnswer(VideoGalleryActivity.ANSWER_DEFAULT_FOLDER));
		assertTrue(h.waitFor(() -> uploadedTo("walk.mp4", clip, "Videos"), 10000));
		h.top().finish();
		h.run(500);
		byte[] tune = { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 };
		galleryUpload(5, "tune.mp3", tune, MusicGalleryActivity.class, a -> ((MusicGalleryActivity) a).selectedAnswer(MusicGalleryActivity.ANSWER_DEFAULT_FOLDER));
		assertTrue(h.waitFor(() -> uploadedTo("tune.mp3", tune, "Music"), 10000));
	}

	/** A phone file of this media type in the media store, picked in its gallery (Select all, Upload) and sent to the default folder. */
	private void galleryUpload(int type, String name, byte[] data, Class<?> gallery, java.util.function.Consumer<Activity> defaultFolder) throws Exception
	{
		java.io.File f = new java.io.File(com.Zenvodor.MyFile.getMediaDestination(type), name);
		java.nio.file.Files.write(f.toPath(), data);
		PhoneMedia.paths.set(0, f.getPath());
		ZenvodorScreen.doUploadMedia(h.top(), type, false);
		h.run(1000);
		assertTrue(gallery.isInstance(h.top()));
		h.click(R.id.selectAll, 200);
		h.click(R.id.selectBtn, 500);
		defaultFolder.accept(h.top());
	}

	/** Whether the server holds this file, with these bytes, in the folder of that name. */
	private boolean uploadedTo(String name, byte[] data, String folder)
	{
		try
		{
			Object o = stored(name);
			return o != null && java.util.Arrays.equals(data, (byte[]) SignedIn.get(o, "data"))
					&& folder.equals(SignedIn.get(s.state.obj((byte[]) SignedIn.get(o, "parent")), "name"));
		}
		catch (Exception e)
		{
			return false;
		}
	}

	/** A picture opens in the image viewer and its full file comes down; a video streams in the video screen; a song goes to the player. */
	@Test
	public void viewPictureVideoAndSong() throws Exception
	{
		byte[] pic = jpeg();
		seed("Pictures", "beach.jpg", pic);
		Object clip = seed("Videos", "clip.mp4", new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p' });
		// a song, with its entry (media id 7) in the account's media library
		Object song = seed("Music", "song.mp3", new byte[] { 'I', 'D', '3', 3, 0, 0, 0, 0, 0, 0 });
		com.Zenvodor.MediaInfo m = new com.Zenvodor.MediaInfo("Song", "The Band", "Album", "mp3", 1, (byte[]) SignedIn.get(song, "uuid"), 1);
		m.mediaId = 7;
		s.account.media.put(7L, m);
		// the platform player knows the stream the server gives out for it
		String url = "http://127.0.0.1:" + s.server.getPort() + "/p/" + stubs.server.State.hex((byte[]) SignedIn.get(clip, "uuid"));
		org.robolectric.shadows.ShadowMediaPlayer.addMediaInfo(org.robolectric.shadows.util.DataSource.toDataSource(url),
				new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo(5000, 0));
		cloud();
		tap(row("Pictures"));
		assertTrue(h.waitFor(() -> row("beach.jpg") >= 0, 5000));
		((PlanetDiskBrowserActivity) h.top()).buttonPressed(0, row("beach.jpg"));
		h.run(1000);
		assertTrue(h.top() instanceof ImageViewerActivity);
		assertTrue(h.waitFor(() -> { String n = PeerEngine.checkIfGot("beach.jpg"); return n != null && new java.io.File(n).length() == pic.length; }, 10000));
		h.top().finish();
		h.run(500);
		// now on the phone, the picture is shown from there
		((PlanetDiskBrowserActivity) h.top()).buttonPressed(0, row("beach.jpg"));
		h.run(1000);
		assertTrue(h.top() instanceof ImageViewerActivity);
		assertNotNull(((android.widget.ImageView) h.top().findViewById(R.id.imageView1)).getDrawable());
		h.top().finish();
		h.run(500);
		h.back();
		assertTrue(h.waitFor(() -> row("Videos") >= 0, 5000));
		tap(row("Videos"));
		assertTrue(h.waitFor(() -> row("clip.mp4") >= 0, 5000));
		((PlanetDiskBrowserActivity) h.top()).buttonPressed(0, row("clip.mp4"));
		h.run(1000);
		assertTrue(h.top() instanceof FullScreenVideo);
		assertTrue(h.waitFor(() -> url.equals(((FullScreenVideo) h.top()).ourPlayer.currentMedia), 5000));
		h.top().finish();
		h.run(500);
		h.back();
		assertTrue(h.waitFor(() -> row("Music") >= 0, 5000));
		tap(row("Music"));
		assertTrue(h.waitFor(() -> row("song.mp3") >= 0, 5000));
		browser().playFile(row("song.mp3"));
		assertTrue(h.waitFor(() -> h.top() instanceof gr.RaldeBex.Media.PPMediaPlayer, 5000));
		assertEquals("7", h.top().getIntent().getStringExtra("com.Zenvodor"));
	}

	/** A file with no extension downloaded again: the duplicate question's Save as keeps the first copy and names the new one notes(1). */
	@Test
	public void downloadAgainSaveAs() throws Exception
	{
		seed("notes", "hello".getBytes());
		PlanetDiskBrowser b = cloud();
		assertTrue(h.waitFor(() -> row("notes") >= 0, 5000));
		b.doDownload(row("notes"));
		assertTrue(h.waitFor(() -> PeerEngine.checkIfGot("notes") != null, 10000));
		h.run(500);
		b.doDownload(row("notes"));
		assertTrue(h.waitFor(() -> dialog().startsWith("notes already exists"), 5000));
		answer("Save as");
		assertTrue(h.waitFor(() -> { String n = PeerEngine.checkIfGot("notes(1)"); return n != null && new java.io.File(n).length() == 5; }, 10000));
	}

	/** Taps the button of the dialog on top that shows this text, where it is drawn. */
	private void answer(String text) throws Exception
	{
		java.util.ArrayList<android.view.View> v = new java.util.ArrayList<android.view.View>();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(v, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		h.tap(v.get(0), 500);
	}

	/** A photo backup set is made on the cloud disk, then restored over a lost picture. */
	@Test
	public void photoBackupAndRestore() throws Exception
	{
		byte[] pic = jpeg();
		java.io.File f = new java.io.File(com.Zenvodor.MyFile.getMediaDestination(2), "cat.jpg");
		java.nio.file.Files.write(f.toPath(), pic);
		PhoneMedia.paths.clear();
		PhoneMedia.paths.add(f.getPath());
		org.robolectric.Robolectric.setupContentProvider(PhoneMedia.class, "media");
		s.launch();
		ServiceScreenHelper.doMediaBackup(h.top(), 2);
		h.run(1000);
		BackupPhotoActivity a = (BackupPhotoActivity) h.top();
		a.onClick(a.backup);
		assertTrue(h.waitFor(() -> { try { Object o = stored("cat.jpg"); return o != null && java.util.Arrays.equals(pic, (byte[]) SignedIn.get(o, "data")); } catch (Exception e) { return false; } }, 10000));
		assertTrue(h.waitFor(() -> a.restore != null && a.backup.isClickable(), 10000));
		f.delete();
		a.onClick(a.restore);
		a.selectedAnswer(2);
		assertTrue(h.waitFor(() -> f.length() == pic.length, 10000));
		assertArrayEquals(pic, java.nio.file.Files.readAllBytes(f.toPath()));
	}

	/** With auto-upload on, a photo the camera writes is uploaded to the cloud's Pictures folder. */
	@Test
	public void autoUploadNewPhoto() throws Exception
	{
		java.io.File cam = new java.io.File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_DCIM), "Camera");
		cam.mkdirs();
		s.launch();
		ZenvodorApp.getEngine().setAutoUpload(true);
		byte[] pic = jpeg();
		java.nio.file.Files.write(new java.io.File(cam, "snap.jpg").toPath(), pic);
		h.run(500);
		// the platform's close-after-write, which Robolectric's FileObserver does not report
		java.lang.reflect.Field f = PeerEngine.class.getDeclaredField("cameraWatch");
		f.setAccessible(true);
		((MyFileObserver) f.get(ZenvodorApp.getEngine())).onEvent(android.os.FileObserver.CLOSE_WRITE, "snap.jpg");
		assertTrue(h.waitFor(() -> { try { Object o = stored("snap.jpg"); return o != null && java.util.Arrays.equals(pic, (byte[]) SignedIn.get(o, "data"))
				&& "Pictures".equals(SignedIn.get(s.state.obj((byte[]) SignedIn.get(o, "parent")), "name")); } catch (Exception e) { return false; } }, 10000));
	}

	/** The row of the local browser holding this name, or -1. */
	private static int local(LocalDiskBrowser l, String name)
	{
		for (int i = 0; i < l.getSize(); i++)
			if (l.get(i).getName().equals(name))
				return i;
		return -1;
	}

	/** This device's disk: create a folder, rename, copy and paste into it, upload the folder, upload a file again (Replace), delete; select mode returns a path. */
	@Test
	public void localDiskOperations() throws Exception
	{
		java.io.File dir = new java.io.File(com.Zenvodor.MyFile.ZenvodorFolder());
		dir.mkdirs();
		java.nio.file.Files.write(new java.io.File(dir, "a.txt").toPath(), "abc".getBytes());
		java.io.File d = new java.io.File(dir, "d.txt");
		java.nio.file.Files.write(d.toPath(), "one".getBytes());
		s.launch();
		MediaBrowserView.doLocalDisk(h.top(), 105);
		h.run(1000);
		tap(LocalBrowserTopView.DOWNLOADS);
		LocalDiskBrowser l = ((LocalDiskBrowserActivity) h.top()).getLocalBrowser();
		l.doCreateFolder();
		l.setText(new String[] { "box" });
		l.doRename(local(l, "a.txt"));
		l.setText(new String[] { "b.txt" });
		assertTrue(new java.io.File(dir, "box").isDirectory() && new java.io.File(dir, "b.txt").exists());
		h.run(500);	// the folder watcher relists on its own thread (unsorted, then sorted): let it settle, as it has before a user's next tap
		l.doCopy(local(l, "b.txt"));
		l.selectAction(null, local(l, "box"));
		l.doPaste();
		assertArrayEquals("abc".getBytes(), java.nio.file.Files.readAllBytes(new java.io.File(dir, "box/b.txt").toPath()));
		// back out and upload the folder, with a folder in it: the stand-in holds both folders and their files
		java.nio.file.Files.createDirectories(new java.io.File(dir, "box/sub").toPath());
		java.nio.file.Files.write(new java.io.File(dir, "box/sub/c.txt").toPath(), "cd".getBytes());
		// first a folder with a file beside its sub-folder, then (at once) the box: every file reaches the stand-in, in its folder, with its bytes
		String[] trip = { "Crete trip/itinerary.txt", "Crete trip/photos/pier.jpg", "Crete trip/photos/beach/sand.jpg" };
		java.nio.file.Files.createDirectories(new java.io.File(dir, "Crete trip/photos/beach").toPath());
		for (String p : trip)
			java.nio.file.Files.write(new java.io.File(dir, p).toPath(), p.getBytes());
		l.goBack();
		l.doUpload(local(l, "Crete trip"));
		assertTrue(h.waitFor(() -> java.util.Arrays.stream(trip).allMatch(p -> { try { java.io.File f = new java.io.File(p);
				return java.util.Arrays.equals(p.getBytes(), (byte[]) SignedIn.get(stored(f.getName()), "data"))
						&& f.getParentFile().getName().equals(SignedIn.get(s.state.obj((byte[]) SignedIn.get(stored(f.getName()), "parent")), "name")); }
				catch (Exception e) { return false; } }), 10000));
		l.doUpload(local(l, "box"));
		assertTrue(h.waitFor(() -> { try { return ((byte[]) SignedIn.get(stored("b.txt"), "data")).length == 3
				&& ((byte[]) SignedIn.get(stored("c.txt"), "data")).length == 2; } catch (Exception e) { return false; } }, 10000));
		assertEquals("box", SignedIn.get(s.state.obj((byte[]) SignedIn.get(stored("b.txt"), "parent")), "name"));
		assertEquals("sub", SignedIn.get(s.state.obj((byte[]) SignedIn.get(stored("c.txt"), "parent")), "name"));
		assertEquals("box", SignedIn.get(s.state.obj((byte[]) SignedIn.get(stored("sub"), "parent")), "name"));
		// a file whose name the folder already holds: the user is asked, and Replace puts the new bytes in its place
		l.doUpload(local(l, "d.txt"));
		assertTrue(h.waitFor(() -> { try { return ((byte[]) SignedIn.get(stored("d.txt"), "data")).length == 3; } catch (Exception e) { return false; } }, 10000));
		java.nio.file.Files.write(d.toPath(), "other".getBytes());
		l.doUpload(local(l, "d.txt"));
		assertTrue(h.waitFor(() -> dialog().startsWith("d.txt already exists|Save as d"), 10000));
		java.util.ArrayList<android.view.View> replace = new java.util.ArrayList<android.view.View>();
		org.robolectric.shadows.ShadowDialog.getLatestDialog().getWindow().getDecorView().findViewsWithText(replace,
				h.app.getString(R.string.REPLACE_FILE), android.view.View.FIND_VIEWS_WITH_TEXT);
		replace.get(0).performClick();
		assertTrue(h.waitFor(() -> { try { return new String((byte[]) SignedIn.get(stored("d.txt"), "data")).equals("other"); } catch (Exception e) { return false; } }, 10000));
		l.selectAction(null, local(l, "box"));
		l.doDelete(local(l, "b.txt"));
		l.selectedAnswer(1);
		assertFalse(new java.io.File(dir, "box/b.txt").exists());
		assertEquals(-1, local(l, "b.txt"));
		// a folder holding a file: its question answered Yes, the folder goes with what it holds
		l.doDelete(local(l, "sub"));
		assertTrue(h.waitFor(() -> dialog().startsWith("Delete folder sub?"), 5000));
		answer(h.app.getString(R.string.YES));
		assertFalse(new java.io.File(dir, "box/sub").exists());
		assertEquals(-1, local(l, "sub"));
		// select mode, as the chat screen opens it: a tap on a file returns its path
		h.top().startActivityForResult(new android.content.Intent(h.top(), LocalDiskBrowserActivity.class)
				.putExtra(LocalDiskBrowserActivity.MODE_EXTRA, LocalDiskBrowserActivity.MODE_SELECT)
				.putExtra(LocalDiskBrowserActivity.PATH_EXTRA, dir.getPath()), 1);
		h.run(1000);
		LocalDiskBrowserActivity a = (LocalDiskBrowserActivity) h.top();
		a.selectItem(null, local(a.getLocalBrowser(), "b.txt"));
		assertEquals(new java.io.File(dir, "b.txt").getPath(), org.robolectric.Shadows.shadowOf(a).getResultIntent().getStringExtra(LocalDiskBrowserActivity.FILE_EXTRA));
	}

	/** A file of this device's disk sent to the user's PC: it reaches the cloud as a clipboard object, and the PC is told of it; opened as a device opens a clip, it gives the file's name and bytes. */
	@Test
	public void sendLocalFileToDevice() throws Exception
	{
		java.io.File dir = new java.io.File(com.Zenvodor.MyFile.ZenvodorFolder());
		new java.io.File(dir, "clip").mkdirs();
		java.nio.file.Files.write(new java.io.File(dir, "clip/plan.txt").toPath(), "see you at ten".getBytes());
		SignedIn.Peer pc = s.peer(s.account);
		s.launch();
		MediaBrowserView.doLocalDisk(h.top(), 105);
		h.run(1000);
		tap(LocalBrowserTopView.DOWNLOADS);
		LocalDiskBrowser l = ((LocalDiskBrowserActivity) h.top()).getLocalBrowser();
		l.selectAction(null, local(l, "clip"));
		h.run(500);
		l.doSendToDevice(local(l, "plan.txt"));
		h.run(500);
		assertTrue(dialog().contains("peer"));
		l.selected(0);
		com.Zenvodor.MyByteBuffer get = pc.await(1016, 0);
		get.readByte();
		get.readHexStringArray();
		String name = new String(get.readArray());
		java.nio.file.Files.write(new java.io.File(dir, "got.clip").toPath(), (byte[]) SignedIn.get(stored(name), "data"));
		PeerClipboardFile clip = new PeerClipboardFile("got.clip");
		assertEquals(PeerClipboardFile.CLIP_FILE, clip.open());
		assertEquals("plan.txt", clip.getFilename());
		assertEquals("see you at ten", new String(java.nio.file.Files.readAllBytes(new java.io.File(dir, "plan.txt").toPath())));
	}
}
