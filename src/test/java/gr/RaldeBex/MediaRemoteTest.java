package gr.RaldeBex;

import static org.junit.Assert.*;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.location.Location;
import android.location.LocationManager;
import android.net.DhcpInfo;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Environment;

import gr.RaldeBex.Media.PPMediaPlayer;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;

import stubs.server.DeviceStandIn;
import stubs.server.State;
import stubs.server.W;

/** The media player and library, remote control, maps, apps, LAN discovery, signed in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
public class MediaRemoteTest
{
	private SignedIn s;
	private AppHarness h;

	@Before
	public void start() throws Exception
	{
		s = new SignedIn("alice");
		h = s.h;
		// the platform's MediaPlayer as Robolectric gives it: every source plays for 30 s
		ShadowMediaPlayer.setMediaInfoProvider(ds -> new ShadowMediaPlayer.MediaInfo(30000, 0));
		Robolectric.buildContentProvider(MediaStoreStandIn.class).create("media");
		// a fresh process: the player's statics start empty (the JVM keeps them from the test before)
		PPMediaPlayer.ourPlayer = null;
		PPMediaPlayer.mediaPlayer = null;
		gr.RaldeBex.Media.MediaPlayerApp.iEngine = null;
		gr.RaldeBex.Media.MediaPlayerApp.iExEngine = null;
		gr.RaldeBex.Media.MediaService.mediaDB = null;
		gr.RaldeBex.Media.MediaService.deviceDB = null;
	}

	@After
	public void stop()
	{
		s.stop();
	}

	private String texts()
	{
		return String.join("|", AppHarness.texts(h.top().getWindow().getDecorView()));
	}

	/** Makes a one-second WAV file in the phone's Music folder and lists it in the MediaStore as the scanner would. */
	static String song(String title, String artist, String album) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Music/" + title + ".wav");
		f.getParentFile().mkdirs();
		ByteBuffer b = ByteBuffer.allocate(44 + 8000).order(ByteOrder.LITTLE_ENDIAN);
		b.put("RIFF".getBytes()).putInt(36 + 8000).put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1).putShort((short) 1)
				.putInt(8000).putInt(8000).putShort((short) 1).putShort((short) 8).put("data".getBytes()).putInt(8000);
		try (FileOutputStream o = new FileOutputStream(f))
		{
			o.write(b.array());
		}
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("_display_name", f.getName());
		v.put("title", title);
		v.put("artist", artist);
		v.put("artist_id", artist.hashCode() & 0xffff);
		v.put("album", album);
		v.put("album_id", album.hashCode() & 0xffff);
		v.put("duration", 1000);
		v.put("is_music", 1);
		v.put("_size", f.length());
		v.put("mime_type", "audio/x-wav");
		MediaStoreStandIn.db.insert("audio", null, v);
		return f.getPath();
	}

	@Test
	public void playLocalMusic() throws Exception
	{
		s.launch();
		song("Blue Sky", "The Band", "First Album");
		String p = song("Green Hill", "The Band", "First Album");
		ZenvodorScreen.doPlay(h.top(), p);
		h.run(1500);
		assertTrue(h.top() instanceof PPMediaPlayer);
		assertTrue(texts(), h.waitFor(() -> texts().contains("Green Hill"), 5000));
		assertTrue(PPMediaPlayer.ourPlayer.isPlaying());
		h.click(R.id.play, 500);
		assertFalse(PPMediaPlayer.ourPlayer.isPlaying());
		// the header reads: its text in another colour than what is behind it
		android.widget.TextView t = h.top().findViewById(R.id.header);
		android.view.View b = t;
		while (!(b.getBackground() instanceof android.graphics.drawable.ColorDrawable))
			b = (android.view.View) b.getParent();
		assertEquals("Local media", t.getText().toString());
		assertNotEquals(((android.graphics.drawable.ColorDrawable) b.getBackground()).getColor(), t.getCurrentTextColor());
		// one HOME, and it opens the side menu
		java.util.List<android.view.View> home = h.top().findViewById(R.id.parent).getTouchables();
		home.removeIf(v -> !(v instanceof android.widget.ImageButton) || ((android.widget.ImageButton) v).getDrawable() == null
				|| org.robolectric.Shadows.shadowOf(((android.widget.ImageButton) v).getDrawable()).getCreatedFromResId() != R.drawable.label_home);
		assertEquals(1, home.size());
		h.tap(home.get(0), 500);
		android.support.v4.widget.DrawerLayout d = AppHarness.find(h.top().getWindow().getDecorView(), android.support.v4.widget.DrawerLayout.class);
		assertTrue(d.isDrawerOpen(android.view.Gravity.LEFT));
		// Back closes the side menu only; Back again leaves the player
		android.app.Activity player = h.top();
		h.back();
		assertTrue(h.top() == player && !player.isFinishing() && !d.isDrawerOpen(android.view.Gravity.LEFT));
		h.back();
		assertTrue(player.isFinishing());
	}

	/** A song the account keeps in the cloud (media id 7): its file in the cloud disk and its entry, with a cover, in the media library. */
	private void cloudSong() throws Exception
	{
		State.Obj f = s.state.file(s.state.obj(s.account.root), "Night Drive.mp3", s.uuid);
		f.data = java.nio.file.Files.readAllBytes(new File(song("Blue Sky", "The Band", "First Album")).toPath());
		com.Zenvodor.MediaInfo m = new com.Zenvodor.MediaInfo("Night Drive", "The Stand-ins", "Loopback", "mp3", 1, f.uuid, 1);
		m.mediaId = 7;
		m.tags = java.util.Arrays.copyOf(m.tags, 6);
		m.tags[5] = new com.Zenvodor.Tag("image".getBytes(), s.state.file(s.state.obj(s.account.root), "cover.png", s.uuid).uuid);
		s.account.media.put(7L, m);
	}

	@Test
	public void playCloudMusic() throws Exception
	{
		cloudSong();
		s.launch();
		h.service(ServiceScreenHelper.PLAYER);
		h.run(2000);
		assertTrue(texts(), texts().contains("Night Drive"));	// the player picks the cloud library's first song
		h.click(R.id.play, 3000);	// fetched from the cloud, then played
		assertTrue(h.waitFor(() -> PPMediaPlayer.ourPlayer.isPlaying(), 5000));
	}

	@Test
	public void streamCloudVideo() throws Exception
	{
		// a film the account keeps in the cloud (media id 9), with its thumbnail
		State.Obj f = s.state.file(s.state.obj(s.account.root), "Trip.mp4", s.uuid);
		f.data = new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' };
		com.Zenvodor.MediaInfo m = new com.Zenvodor.MediaInfo("Trip", "Me", "Holidays", "mp4", 30, f.uuid, 2);
		m.mediaId = 9;
		m.tags = java.util.Arrays.copyOf(m.tags, 6);
		m.tags[5] = new com.Zenvodor.Tag("image".getBytes(), s.state.file(s.state.obj(s.account.root), "trip.png", s.uuid).uuid);
		s.account.media.put(9L, m);
		s.launch();
		h.service(ServiceScreenHelper.PLAYER);
		h.run(1500);
		h.click(R.id.library, 1500);
		press(ZenvodorApp.getResourceString(R.string.TYPE_MOVIES));
		h.click(R.id.selectb, 1000);
		press(ZenvodorApp.getResourceString(R.string.PLANET_MEDIA));
		tap(ZenvodorApp.getResourceString(R.string.ALL_MOVIES));
		tap("Trip");	// once the server has given the film's web address, the library closes
		assertTrue(h.waitFor(() -> h.top() instanceof PPMediaPlayer, 3000));
		h.run(500);
		// streamed from that address
		assertTrue(((String) SignedIn.get(PPMediaPlayer.ourPlayer, "currentMedia")).endsWith("/p/" + State.hex(f.uuid)));
		android.media.MediaPlayer mp = (android.media.MediaPlayer) SignedIn.get(PPMediaPlayer.ourPlayer, "mPlayer");
		PPMediaPlayer.ourPlayer.onVideoSizeChanged(mp, 320, 240);	// the first frame decoded (Robolectric's player decodes none)
		h.run(500);
		assertTrue(PPMediaPlayer.ourPlayer.isVideo() && PPMediaPlayer.ourPlayer.isPlaying());
		assertTrue(texts(), texts().contains("Trip"));
	}

	@Test
	public void movePlaybackFromAndToAnotherDevice() throws Exception
	{
		cloudSong();
		DeviceStandIn pc = pc();
		pc.cloudSong = 7;
		pc.playing = 1;
		s.launch();
		h.service(ServiceScreenHelper.PLAYER);
		h.run(2000);
		h.click(R.id.transferFrom, 1000);	// the devices on line to take the song from
		press("PC");
		assertTrue(h.waitFor(() -> PPMediaPlayer.ourPlayer.isPlaying(), 8000));	// the same song, here
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.got.contains("pause"), 3000));	// and the PC stops
		h.click(R.id.transferTo, 1000);	// then back to the PC
		press("PC");
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.got.contains("play 7"), 3000));
		assertTrue(h.waitFor(() -> !PPMediaPlayer.ourPlayer.isPlaying(), 3000));	// it stops here
		h.tap(h.top().findViewById(R.id.play), 1000);	// the player shows PAUSE, tapped where drawn: the PC pauses
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.playing == 0, 3000));
		h.tap(h.top().findViewById(R.id.play), 1000);	// PLAY: the PC plays again
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.playing == 1 && pc.got.contains("resume"), 3000));
		h.tap(h.top().findViewById(R.id.forward), 1000);	// NEXT goes to the PC too
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.got.contains("next"), 3000));
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)	// the back button's word is drawn
	public void libraryPlaysASong() throws Exception
	{
		s.launch();
		song("Blue Sky", "The Band", "First Album");
		song("Red Sun", "Solo", "Second Album");
		ContentValues v = new ContentValues();	// a playlist of this phone with its song 1, as the music app left it
		v.put("name", "Road Trip");
		v.put("playlist_id", MediaStoreStandIn.db.insert("playlists", null, v));
		v.remove("name");
		v.put("audio_id", 1);
		v.put("play_order", 1);
		MediaStoreStandIn.db.insert("pm", null, v);
		h.service(ServiceScreenHelper.PLAYER);
		h.run(1500);
		h.click(R.id.library, 1500);
		assertTrue(h.top() instanceof gr.RaldeBex.Media.MediaLibraryListActivity);
		assertTrue(rows().toString(), rows().contains("Artists|2 artists|"));
		tap("Artists");
		tap("Solo");
		tap("Red Sun");
		assertTrue(PPMediaPlayer.ourPlayer.isPlaying());
		h.click(R.id.player, 1500);
		assertTrue(h.top() instanceof PPMediaPlayer);
		assertTrue(texts(), texts().contains("Red Sun"));
		h.click(R.id.library, 1500);	// it opens where it was left: up to the top (Back, its word drawn on it, tapped where drawn), then a playlist
		assertTrue(AppHarness.drawsWord(h.top().findViewById(R.id.back)));
		h.tap(h.top().findViewById(R.id.back), 500);
		h.tap(h.top().findViewById(R.id.back), 500);
		tap("Playlists");
		tap("Road Trip");
		tap("Blue Sky");
		h.click(R.id.player, 1500);
		assertTrue(texts(), texts().contains("Blue Sky"));
		assertTrue(PPMediaPlayer.ourPlayer.isPlaying());
	}

	@Test
	public void libraryOfAnotherDevice() throws Exception
	{
		DeviceStandIn pc = pc();
		s.launch();
		song("Blue Sky", "The Band", "First Album");
		h.service(ServiceScreenHelper.PLAYER);
		h.run(1500);
		h.click(R.id.library, 1500);
		h.click(R.id.selectb, 1000);	// which library: the cloud, this phone, or a device on line
		press(com.Zenvodor.Utils.insertString(ZenvodorApp.getResourceString(R.string.REMOTE_MEDIA), "PC"));
		assertTrue(rows().toString(), h.waitFor(() -> rows().toString().contains(ZenvodorApp.getResourceString(R.string.ALBUMS) + "|1"), 5000));
		tap(ZenvodorApp.getResourceString(R.string.ALBUMS));
		tap("Loopback");
		tap("Night Drive");	// played there
		assertTrue(pc.got.toString(), h.waitFor(() -> pc.got.contains("play AND1_1"), 3000));
	}

	/** Music kept in the account's cloud library, as an earlier upload left it (title, artist, album); then Player → search and the word typed. Gives the search box. */
	private android.widget.EditText searchFor(String word, String[][] songs) throws Exception
	{
		for (int i = 0; i < songs.length; i++)
		{
			com.Zenvodor.MediaInfo m = new com.Zenvodor.MediaInfo(songs[i][0], songs[i][1], songs[i][2], "mp3", 200, new byte[20], 1);
			m.mediaId = 7 + i;
			s.account.media.put(m.mediaId, m);
		}
		s.launch();
		h.service(ServiceScreenHelper.PLAYER);
		h.run(1500);
		h.click(R.id.search, 1000);
		assertTrue(h.top() instanceof gr.RaldeBex.Media.SearchActivity);
		android.widget.EditText search = (android.widget.EditText) h.top().findViewById(R.id.searchText);
		search.setText(word);
		return search;
	}

	@Test
	public void searchCloudMedia() throws Exception
	{
		// two songs called lantern, one on an album called so
		searchFor("lantern", new String[][] { { "Lantern Light", "The Stand-ins", "Harbour" }, { "Lantern Song", "Others", "Harbour" }, { "Tide", "Others", "Lantern Bay" },
				{ "Day Trip", "Others", "Elsewhere" } });
		h.click(R.id.searchButton, 2000);	// on the Tracks tab: the songs whose titles hold it, each in its row
		java.util.function.Function<Integer, java.util.List<String>> tab = id -> rows(list(h.top().findViewById(id)));
		assertTrue(tab.apply(R.id.tab1).toString(), h.waitFor(() -> tab.apply(R.id.tab1).size() == 2, 5000));
		assertTrue(tab.apply(R.id.tab1).get(0).contains("Lantern Light") && tab.apply(R.id.tab1).get(1).contains("Lantern Song"));
		// a tap on the Albums tab: the song on that album
		((android.app.TabActivity) h.top()).getTabWidget().getChildAt(gr.RaldeBex.Media.SearchActivity.ALBUM_TABID).performClick();
		assertTrue(tab.apply(R.id.tab2).toString(), h.waitFor(() -> tab.apply(R.id.tab2).size() == 1 && tab.apply(R.id.tab2).get(0).contains("Tide"), 5000));
		assertEquals(2, tab.apply(R.id.tab1).size());
	}

	@Test
	public void fullScreenVideo() throws Exception
	{
		s.launch();
		File f = new File(Environment.getExternalStorageDirectory(), "Movies/Trip.mp4");
		f.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f))
		{
			o.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' });
		}
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("_display_name", f.getName());
		v.put("title", "Trip");
		v.put("duration", 30000);
		MediaStoreStandIn.db.insert("video", null, v);
		ZenvodorScreen.doPlay(h.top(), f.getPath());
		h.run(1000);
		h.top().onWindowFocusChanged(true);	// the player starts a video once its window has the focus
		h.run(1000);
		assertTrue(PPMediaPlayer.ourPlayer.isVideo());
		touch(h.top().findViewById(R.id.videoView1), 0, 10, 10);	// a press on the video
		h.run(1000);
		assertTrue(h.top() instanceof gr.RaldeBex.Media.FullScreen);
	}

	@Test
	public void answerAnotherDeviceAboutThePlayer() throws Exception
	{
		s.launch();
		ZenvodorScreen.doPlay(h.top(), song("Green Hill", "The Band", "First Album"));
		song("Blue Sky", "The Band", "First Album");
		h.run(1500);
		SignedIn.Peer tablet = s.peer(s.account);	// another device of the account asks this phone's player
		tablet.send(com.Zenvodor.PNPPacket.getMediaPlayerStatus(19042L, (short) 0, s.device));
		com.Zenvodor.MediaPlayerStatus st = com.Zenvodor.MediaPlayerStatus.fromByteBuffer(tablet.await(19042, 127));
		assertEquals(5, st.status);	// playing
		assertEquals("AND1_1", new String(st.deviceMediaId));	// this phone's song 1 (its MediaStore id), type 1 music
		tablet.send(com.Zenvodor.PNPPacket.getPauseMedia(19042L, s.device));
		tablet.await(19042, 123);
		h.run(500);
		assertFalse(PPMediaPlayer.ourPlayer.isPlaying());
		// then it has this phone play its song 2
		tablet.send(com.Zenvodor.PNPPacket.getPlayMediaObject(19042L, new com.Zenvodor.PlayMediaObjectBlock("AND1_2".getBytes(), null, 0, 0, (short) 0, (short) 50), s.device));
		assertEquals(0, tablet.await(19042, 121).readByte());
		assertTrue(texts(), h.waitFor(() -> texts().contains("Blue Sky") && PPMediaPlayer.ourPlayer.isPlaying(), 3000));
	}

	@Test
	public void widgetAndIncomingCall() throws Exception
	{
		s.launch();
		// no player yet: the widget's Play opens it
		h.app.sendBroadcast(new Intent("com.Zenvodor.Media.PPMediaWidget.play_press").setPackage(h.app.getPackageName()));
		assertTrue(h.waitFor(() -> h.top() instanceof PPMediaPlayer, 1000));
		String p = song("Blue Sky", "The Band", "First Album");
		song("Green Hill", "The Band", "First Album");
		ZenvodorScreen.doPlay(h.top(), p);
		h.run(1500);
		h.app.sendBroadcast(new Intent("com.Zenvodor.Media.PPMediaWidget.next_press").setPackage(h.app.getPackageName()));
		h.run(1000);
		assertTrue(texts(), texts().contains("Green Hill"));
		assertTrue(PPMediaPlayer.ourPlayer.isPlaying());
		for (String state : new String[] { "RINGING", "IDLE" })
		{
			h.app.sendBroadcast(new Intent("android.intent.action.PHONE_STATE").putExtra("state", state).setPackage(h.app.getPackageName()));
			h.run(1000);
			assertEquals(state, state.equals("IDLE"), PPMediaPlayer.ourPlayer.isPlaying());
		}
	}

	@Test
	public void pushToTalkToAContact() throws Exception
	{
		State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		SignedIn.Peer b = s.peer(bob);
		s.launch();
		h.contactScreen("bob ");
		SingleEntityScreen sc = AppHarness.find(h.top().getWindow().getDecorView(), SingleEntityScreen.class);
		EntityButton[] bs = sc.getEntity().buttons();
		int i = 0;
		while (!(bs[i] instanceof ZenvodorSingleEntity.PushTalkButton))
			i++;
		ZenvodorSingleEntity.PushTalkButton ptt = (ZenvodorSingleEntity.PushTalkButton) bs[i];
		ptt.run(sc, i);	// pressed: the recorder starts on the microphone
		h.run(1000);
		// the microphone's sound, as the platform's recorder writes it into the file it was given
		try (FileOutputStream o = new FileOutputStream(com.Zenvodor.MyFile.fullZenvodorName("record.amr")))
		{
			o.write("#!AMR\n".getBytes());
			o.write(new byte[320]);
		}
		ptt.rec.onKey(android.view.KeyEvent.KEYCODE_BACK, new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		h.run(1000);
		com.Zenvodor.ChatMessage m = com.Zenvodor.ChatMessage.fromByteBuffer(b.await(19021, 111));
		assertEquals("amr", new String(m.properties[0].propertyValue));	// the recording, sent as a push-to-talk chat message
		assertEquals(326, m.properties[1].propertyValue.length);
	}

	/** Another device of the account asks for this phone's media of these types, from 0, up to 10, in this order; gives the answer from its total on. */
	private com.Zenvodor.MyByteBuffer askMedia(int types, int order) throws Exception
	{
		SignedIn.Peer tablet = s.peer(s.account);
		com.Zenvodor.MyByteBuffer q = com.Zenvodor.PNPPacket.createPacketToDevice(19022, 19022, s.device, 110, 11);
		q.writeShort(types);
		q.writeLong(0);
		q.writeLong(10);
		q.writeByte((short) order);
		tablet.send(q);
		com.Zenvodor.MyByteBuffer r = tablet.await(19022, 111);
		assertEquals(0, r.readByte());	// status
		assertEquals(types, r.readShort());
		r.readLong();
		r.readLong();
		return r;
	}

	@Test
	public void listThisPhonesMedia() throws Exception
	{
		s.launch();
		song("Red Sun", "Solo", "Second Album");
		song("Blue Sky", "The Band", "First Album");
		// another device asks for this phone's music (type 4), by name ascending (4)
		com.Zenvodor.MyByteBuffer r = askMedia(4, 4);
		assertEquals(2, r.readLong());	// total
		r.readByte();
		assertEquals(2, r.readLong());
		assertEquals("Blue Sky.wav", r.readString());
	}

	/** Another device of this account (the device stand-in, a PC registered as a desktop), on line before the app starts. */
	private DeviceStandIn pc() throws Exception
	{
		return new DeviceStandIn(s.server.getPort(), s.uuid, s.newDevice(s.account, "PC", com.Zenvodor.ZenvodorDevice.ZENVODOR_DEVICE_DESKTOP),
				PeerEngine.encodePassword(SignedIn.PASS));
	}

	/** From the main screen's side drawer, the device list, then the screen of the device listed with this name: the kinds of its buttons. */
	private java.util.List<String> deviceScreen(String name) throws Exception
	{
		h.side(3);
		h.tapRow(name, 1500);
		java.util.List<String> k = new java.util.ArrayList<String>();
		for (EntityButton b : ((SingleEntityActivity) h.top()).seScreen.getEntity().buttons())
			k.add(b.getClass().getSimpleName());
		return k;
	}

	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)	// the play button's word is drawn
	public void remoteControlOfAnotherDevice() throws Exception
	{
		// a Windows Mobile device: the screen of a PC (PC_CONFIG) offers no remote control
		DeviceStandIn pc = new DeviceStandIn(s.server.getPort(), s.uuid, s.newDevice(s.account, "Pocket PC", com.Zenvodor.ZenvodorDevice.ZENVODOR_DEVICE_MOBILE),
				PeerEngine.encodePassword(SignedIn.PASS));
		s.launch();
		deviceScreen("Pocket PC");
		h.tapButton("RemoteControlButton", 1500);
		tap("PC media player");
		assertTrue(h.top() instanceof IPodMediaActivity);
		assertTrue(texts(), h.waitFor(() -> texts().contains("Night Drive"), 5000));
		// play, its word drawn on it, tapped where drawn; the remote plays and the button turns to pause
		android.widget.ImageView play = (android.widget.ImageView) h.top().findViewById(R.id.play);
		assertTrue(AppHarness.drawsWord(play) && play.getDrawable().getConstantState() == h.app.getDrawable(R.drawable.pp_player_play).getConstantState());
		h.tap(play, 1000);
		assertTrue(h.waitFor(() -> play.getDrawable().getConstantState() == h.app.getDrawable(R.drawable.pp_player_pause).getConstantState(), 5000));
		assertTrue(AppHarness.drawsWord(play));
		h.click(R.id.shuffle, 1000);
		assertEquals(pc.got.toString(), 1, pc.playing);
		assertEquals(1, pc.shuffle);
		assertEquals(0, pc.repeat);
	}

	@Test
	public void thisPhoneRemoteControlled() throws Exception
	{
		DeviceStandIn pc = pc();
		s.launch();
		song("Blue Sky", "The Band", "First Album");
		W none = new W().l(0).l(0);	// live board 0, no parameters
		pc.ask(s.uuid, s.device, 100, none);	// the controller opens this phone's player...
		h.run(1000);
		pc.ask(s.uuid, s.device, 102, none);	// ...listens for its updates...
		h.run(1000);
		for (int e : new int[] { 0x8000, 0x8005 })	// ...and presses play, then shuffle
		{
			pc.ask(s.uuid, s.device, 108, new W().l(0).l(1).s(0).s(e).l(2).s(1));
			h.run(1000);
		}
		// shuffle is reported under its own button id (0x8005), as the controller sends it
		assertEquals("[update Blue Sky playing 0 shuffle 0 repeat 0, update null playing 1 shuffle -1 repeat -1, "
				+ "update null playing -1 shuffle 1 repeat -1]", pc.got.toString());
		assertTrue(((MediaPlayerService) SignedIn.get(ZenvodorApp.getEngine(), "mediaPlayer")).mPlayer.isPlaying());	// the song plays here
	}

	@Test
	public void mouseControl() throws Exception
	{
		DeviceStandIn pc = pc();
		s.launch();
		assertTrue(deviceScreen("PC").contains("MouseControlButton"));	// a PC's buttons
		h.tapButton("MouseControlButton", 1500);
		MouseControlScreen m = (MouseControlScreen) ((android.view.ViewGroup) h.top().findViewById(android.R.id.content)).getChildAt(0);
		int l = m.leftButtonX + 5, r = m.rightButtonX + 5;
		touch(m, 0, 100, 400, 2, 160, 440, 1, 160, 440);	// a drag on the pad
		touch(m, 0, l, 25, 1, l, 25);	// a tap on the left button: a click once the double-click time is out
		h.run(1000);
		touch(m, 0, l, 25, 1, l, 25);	// a lone tap later: one click again
		h.run(1000);
		touch(m, 0, l, 25, 1, l, 25, 0, l, 25, 1, l, 25);	// a second press within the time: a double click
		touch(m, 0, r, 25, 1, r, 25);	// the right button pressed and let go
		h.run(1000);
		assertEquals("[move 1 60 40, click, click, double, button 1 1, button 1 0]", pc.got.toString());
	}

	@Test
	public void locateMyDevice() throws Exception
	{
		// two other devices report where they are, as their engines do: a tablet in Paris, a phone in London
		new SignedIn.Peer(s.server.getPort(), s.uuid, s.newDevice(s.account, "Tablet"))
				.send(com.Zenvodor.PNPPacket.createGPS(2.35, 48.85, 10, com.Zenvodor.JulianDateTime.now()));
		new SignedIn.Peer(s.server.getPort(), s.uuid, s.newDevice(s.account, "Phone"))
				.send(com.Zenvodor.PNPPacket.createGPS(-0.125, 51.5, 10, com.Zenvodor.JulianDateTime.now()));
		s.launch();
		for (double[] at : new double[][] { { 48.85, 2.35 }, { 51.5, -0.125 } })
		{
			assertTrue(deviceScreen(at[1] > 0 ? "Tablet" : "Phone").contains("LocateButton"));	// an Android device's buttons
			h.tapButton("LocateButton", 1500);
			DeviceMapActivity m = (DeviceMapActivity) h.top();
			assertTrue(h.waitFor(() -> m.them != null && m.them.getLocation().getLatitude() == at[0], 5000));
			assertEquals(at[1], m.them.getLocation().getLongitude(), 1e-9);
			for (int i = 0; i < 3; i++)	// back to the main screen: the map, the device screen, the list
			{
				h.top().finish();
				h.run(500);
			}
		}
	}

	@Test
	public void locateAContact() throws Exception
	{
		State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		s.peer(bob).send(com.Zenvodor.PNPPacket.createGPS(2.35, 48.85, 10, com.Zenvodor.JulianDateTime.now()));
		s.launch();
		h.contactScreen("bob ");
		h.tapButton("LocateButton", 1500);
		MyMapActivity m = (MyMapActivity) h.top();
		assertTrue(h.waitFor(() -> m.them.getLocation().getLatitude() == 48.85, 5000));
		assertEquals(2.35, m.them.getLocation().getLongitude(), 1e-9);
	}

	@Test
	public void sendMyLocation() throws Exception
	{
		State.Account bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
		SignedIn.Peer b = s.peer(bob);
		s.launch();
		h.contactScreen("bob ");
		// no fix yet: the marker has no place, so OK sends none
		h.tapButton("SendLocationButton", 1500);
		org.robolectric.shadows.ShadowDialog.getLatestDialog().cancel();	// Back on "Waiting for location..."
		press(ZenvodorApp.getResourceString(R.string.OK));
		h.run(1000);
		assertEquals("No location available", ((MyLocationActivity) h.top()).textView.getText().toString());
		assertEquals(0L, s.account.locTime);
		// a short tap moves the marker and gives it a place: OK sends the tapped place
		com.google.android.maps.MapView v = ((MyLocationActivity) h.top()).mapView;
		int x0 = v.getWidth() / 2 - 50, y0 = 20;
		com.google.android.maps.GeoPoint p0 = v.getProjection().fromPixels(x0, y0);
		touch(v, android.view.MotionEvent.ACTION_DOWN, x0, y0, android.view.MotionEvent.ACTION_UP, x0, y0);
		press(ZenvodorApp.getResourceString(R.string.OK));
		com.Zenvodor.ContactLocation c0 = com.Zenvodor.ContactLocation.fromByteBuffer(b.await(19025, 118));
		assertEquals(p0.getLatitudeE6() / 1e6, s.account.lat, 1e-9);	// the server holds the tapped place
		assertEquals(p0.getLongitudeE6() / 1e6, c0.longitude, 1e-9);
		assertTrue(c0.latitude > 0 && c0.longitude < 0);
		h.run(500);
		Location fix = new Location(LocationManager.GPS_PROVIDER);	// a GPS fix only
		fix.setLatitude(51.5);
		fix.setLongitude(-0.125);
		org.robolectric.Shadows.shadowOf((LocationManager) h.app.getSystemService(android.content.Context.LOCATION_SERVICE)).simulateLocation(fix);
		h.tapButton("SendLocationButton", 1500);
		MyLocationActivity m = (MyLocationActivity) h.top();
		assertEquals(51.5, m.us.getLocation().getLatitude(), 1e-9);	// the marker on the fix
		// a tap on the map moves the marker; OK sends the marker's place
		int x = m.mapView.getWidth() / 2 + 40, y = m.mapView.getHeight() / 2 + 30;
		com.google.android.maps.GeoPoint p = m.mapView.getProjection().fromPixels(x, y);
		for (int a : new int[] { android.view.MotionEvent.ACTION_DOWN, android.view.MotionEvent.ACTION_UP })
			m.mapView.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, a, x, y, 0));
		press(ZenvodorApp.getResourceString(R.string.OK));
		com.Zenvodor.ContactLocation c = com.Zenvodor.ContactLocation.fromByteBuffer(b.await(19025, 118));
		assertEquals(p.getLatitudeE6() / 1e6, c.latitude, 1e-9);
		assertEquals(p.getLongitudeE6() / 1e6, c.longitude, 1e-9);
		assertTrue(c.latitude < 51.5 && c.longitude > -0.125);
	}

	@Test
	public void backUpAndRestoreInstalledApps() throws Exception
	{
		// three apps the user installed: their APKs (zips) made here
		for (String n : new String[] { "Pocket Notes", "Atlas Maps", "Bravo Mail" })
		{
			File apk = new File(h.app.getCacheDir(), n + ".apk");
			try (java.util.zip.ZipOutputStream z = new java.util.zip.ZipOutputStream(new FileOutputStream(apk)))
			{
				z.putNextEntry(new java.util.zip.ZipEntry("AndroidManifest.xml"));
				z.write(n.getBytes());
			}
			android.content.pm.PackageInfo pi = new android.content.pm.PackageInfo();
			pi.packageName = "com.example." + n.substring(n.indexOf(' ') + 1).toLowerCase();
			pi.applicationInfo = new android.content.pm.ApplicationInfo();
			pi.applicationInfo.packageName = pi.packageName;
			pi.applicationInfo.nonLocalizedLabel = n;
			pi.applicationInfo.sourceDir = pi.applicationInfo.publicSourceDir = apk.getPath();
			org.robolectric.Shadows.shadowOf(h.app.getPackageManager()).installPackage(pi);
		}
		s.launch();
		h.service(ServiceScreenHelper.APPS);
		h.run(1000);
		tap(ZenvodorApp.getResourceString(R.string.BACKUP_APPLICATIONS));
		AppListActivity local = (AppListActivity) h.top();
		for (String n : new String[] { "Atlas Maps", "Bravo Mail" })	// one by one, each ticked in the list once kept
		{
			tap(n);
			press(ZenvodorApp.getResourceString(R.string.BACKUP_APPLICATIONS));
			assertTrue(h.waitFor(() -> appRow(n).status == local.tick, 10000));
		}
		tap("Pocket Notes");	// row 1, after this phone's own app
		local.restore.performClick();
		// the main looper stands still here, so the list's refresh that the backup's answer brings has not redrawn the rows yet
		for (long end = System.currentTimeMillis() + 30000; s.account.apps.size() < 3 && System.currentTimeMillis() < end;)
			Thread.sleep(50);
		assertEquals("Pocket Notes", s.account.apps.values().toArray(new Object[0][])[2][0]);
		assertEquals(100, appRow("Pocket Notes").percent);	// its row's bar ran full and its upload mark cleared
		assertSame(local.empty, appRow("Pocket Notes").status);
		h.top().finish();
		h.run(500);
		org.robolectric.Shadows.shadowOf(h.app.getPackageManager()).deletePackage("com.example.notes");	// later, the app is gone
		tap(ZenvodorApp.getResourceString(R.string.RESTORE_APPLICATION));	// the backups kept in the cloud
		assertTrue(rows().toString(), h.waitFor(() -> rows().toString().contains("Pocket Notes"), 5000));
		// what the app asks the system to start: the installer, given the downloaded APK; and then the app's row
		AppListActivity planet = (AppListActivity) h.top();
		java.util.List<Intent> started = java.util.Collections.synchronizedList(new java.util.ArrayList<Intent>());
		int[] bar = { -1 };
		org.robolectric.shadows.ShadowInstrumentation.getInstrumentation().addMonitor(new android.app.Instrumentation.ActivityMonitor()
		{
			@Override
			public android.app.Instrumentation.ActivityResult onStartActivity(Intent i)
			{
				bar[0] = planet.applicationList.elementAt(2).percent;
				started.add(i);
				return null;
			}
		});
		tap("Pocket Notes");	// ticks it
		press(ZenvodorApp.getResourceString(R.string.RESTORE_APPLICATION));
		assertTrue(h.waitFor(() -> !started.isEmpty(), 5000));
		assertEquals("application/vnd.android.package-archive", started.get(0).getType());
		assertArrayEquals(java.nio.file.Files.readAllBytes(new File(h.app.getCacheDir(), "Pocket Notes.apk").toPath()), java.nio.file.Files.readAllBytes(new File(started.get(0).getData().getPath()).toPath()));
		assertEquals(100, bar[0]);	// the row of Pocket Notes (row 2, after the two kept before it) showed its download full
	}

	/** The row of the app list on top that shows this app, as drawn. */
	private AppListActivity.AppListItemView appRow(String app)
	{
		android.widget.ListView l = list(h.top().getWindow().getDecorView());
		java.util.List<String> r = rows();
		return (AppListActivity.AppListItemView) l.getAdapter().getView(r.indexOf(r.stream().filter(t -> t.contains(app)).findFirst().get()), null, l);
	}

	@Test
	public void lanDiscovery() throws Exception
	{
		State.Account bob = s.account("bob"), carol = s.account("carol");
		SignedIn.befriend(s.account, carol);
		DhcpInfo d = new DhcpInfo();
		d.ipAddress = 0x0100007f;	// 127.0.0.1 on a /30, as the Wi-Fi's DHCP gives it (low byte first)
		d.netmask = 0xfcffffff;
		org.robolectric.Shadows.shadowOf((WifiManager) h.app.getSystemService(android.content.Context.WIFI_SERVICE)).setDhcpInfo(d);
		s.launch();
		h.side(2);	// contacts
		h.tap(h.top().findViewById(R.id.button2), 1000);	// the title bar's add-contact button
		android.view.View row = h.top().findViewById(R.id.linearLayout5);
		assertTrue(AppHarness.texts(row).toString(), AppHarness.texts(row).contains(h.app.getString(R.string.AC_LANROVER_HEADER)) && AppHarness.texts(row).size() == 2);
		h.tap(row, 1000);
		assertTrue(AppHarness.texts(h.top().getWindow().getDecorView()).containsAll(java.util.List.of(h.app.getString(R.string.BE_DISCOVERABLE),
				h.app.getString(R.string.AC_LANROVER_HEADER), "[Mood]", h.app.getString(R.string.LANROVER_KNOWN), h.app.getString(R.string.LANROVER_OTHERS),
				h.app.getString(R.string.PEOPLE_NEARBY), h.app.getString(R.string.NAME), h.app.getString(R.string.EMAIL_ADDRESS), h.app.getString(R.string.ONLINE_MOOD))));
		android.widget.CheckBox scan = h.top().findViewById(R.id.scan);
		h.tap(scan, 1000);
		assertTrue(scan.isChecked());
		// two phones nearby answer the scan as LANRover does: "1,HELLO,name,email,uuid,mood" to port 10920
		try (java.net.DatagramSocket u = new java.net.DatagramSocket(0, java.net.InetAddress.getByName("127.0.0.2")))
		{
			for (String r : new String[] { "Bob,bob@example.com," + State.hex(SignedIn.uuid(bob)) + ",happy",
					"Carol,carol@example.com," + State.hex(SignedIn.uuid(carol)) + ",busy" })
			{
				byte[] b = ("1,HELLO," + r).getBytes();
				u.send(new java.net.DatagramPacket(b, b.length, java.net.InetAddress.getByName("127.0.0.1"), LANRover.DEFAULT_PORT));
			}
		}
		h.run(1500);
		android.widget.ListView unknown = (android.widget.ListView) h.top().findViewById(R.id.listView2);
		assertTrue(rows(unknown).toString(), rows(unknown).get(0).startsWith("Bob (happy)"));
		assertTrue(rows(h.top().findViewById(R.id.listView1)).get(0).contains("(busy)"));
		unknown.performItemClick(null, 0, 0);
		h.run(1000);
		press(ZenvodorApp.getResourceString(R.string.INVITE));
		LANRover.stopLANRover();
		assertTrue(((java.util.Set<?>) SignedIn.get(s.account, "contacts")).contains(State.hex(SignedIn.uuid(bob))));
	}

	/** Clicks the button (or other view) of the dialog on top, or else of the top screen, that shows this text. */
	private void press(String text) throws Exception
	{
		java.util.ArrayList<android.view.View> l = new java.util.ArrayList<android.view.View>();
		android.app.Dialog d = org.robolectric.shadows.ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing())
			d.getWindow().getDecorView().findViewsWithText(l, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		if (l.isEmpty())
			h.top().getWindow().getDecorView().findViewsWithText(l, text, android.view.View.FIND_VIEWS_WITH_TEXT);
		l.removeIf(v -> !((android.widget.TextView) v).getText().toString().equals(text));
		assertFalse(text, l.isEmpty());
		android.view.View v = l.get(0);
		if (v.getParent() instanceof android.widget.AdapterView)	// a row of a list: the list's item click
		{
			android.widget.AdapterView<?> a = (android.widget.AdapterView<?>) v.getParent();
			int p = a.getPositionForView(v);
			a.performItemClick(v, p, a.getItemIdAtPosition(p));
		}
		else
			v.performClick();
		h.run(1500);
	}

	@Test
	public void viewRemoteScreenAndCamera() throws Exception
	{
		DeviceStandIn pc = pc();
		s.launch();
		java.util.List<String> k = deviceScreen("PC");
		assertTrue(k.toString(), k.contains("ViewScreenButton") && k.contains("ViewCameraButton") && !k.contains("LocateButton"));	// a PC's buttons
		for (String b : new String[] { "ViewScreenButton", "ViewCameraButton" })
		{
			h.tapButton(b, 1500);
			android.widget.ImageView i = ((ViewScreenActivity) h.top()).image;
			assertTrue(h.waitFor(() -> i.getDrawable() != null, 5000));
			assertEquals(64, i.getDrawable().getIntrinsicWidth());
			h.top().finish();
			h.run(500);
		}
		assertEquals("[screen, camera 0]", pc.got.subList(0, 2).toString());
	}

	/** Makes a short MP4 file in the phone's Movies folder and lists it in the MediaStore with its 320x240 thumbnail, as the scanner would (after a picture's thumbnail); gives the thumbnail file's bytes. */
	static byte[] video(String title) throws Exception
	{
		File f = new File(Environment.getExternalStorageDirectory(), "Movies/" + title + ".mp4");
		File t = new File(Environment.getExternalStorageDirectory(), "DCIM/.thumbnails/" + title + ".jpg");
		byte[] jpg = { (byte) 0xff, (byte) 0xd8, (byte) 0xff, (byte) 0xd9 };
		f.getParentFile().mkdirs();
		t.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(f); FileOutputStream ot = new FileOutputStream(t))
		{
			o.write(new byte[] { 0, 0, 0, 24, 'f', 't', 'y', 'p', 'm', 'p', '4', '2', 0, 0, 0, 0, 'm', 'p', '4', '2', 'i', 's', 'o', 'm' });
			ot.write(jpg);
		}
		ContentValues v = new ContentValues();
		v.put("_data", f.getPath());
		v.put("_display_name", f.getName());
		v.put("title", title);
		v.put("duration", 30000);
		v.put("_size", f.length());
		long id = MediaStoreStandIn.db.insert("video", null, v);
		v = new ContentValues();
		v.put("_data", new File(t.getParentFile(), "picture.jpg").getPath());
		v.put("image_id", 1);
		v.put("kind", 1);
		v.put("width", 512);
		v.put("height", 384);
		MediaStoreStandIn.db.insert("thumbnails", null, v);
		v.put("_data", t.getPath());
		v.remove("image_id");
		v.put("video_id", id);
		v.put("width", 320);
		v.put("height", 240);
		MediaStoreStandIn.db.insert("thumbnails", null, v);
		return jpg;
	}

	@Test
	public void listThisPhonesMusicAndVideos() throws Exception
	{
		s.launch();
		song("Blue Sky", "The Band", "First Album");
		video("Trip");
		// another device asks for this phone's videos and music (types 2 and 4), in no given order (0: by name)
		com.Zenvodor.MyByteBuffer r = askMedia(6, 0);
		assertEquals(2, r.readLong());	// total: the song and the video
		r.readByte();
		assertEquals(2, r.readLong());
		assertEquals("Blue Sky.wav", r.readString());
		r.readString();
		r.readByte();
		r.readLong64();
		com.Zenvodor.JulianDateTime.fromByteBuffer(r);
		r.readShort();
		r.readLong();
		r.readLong();
		assertEquals("Trip.mp4", r.readString());
		r.readString();
		r.readByte();
		r.readLong64();
		com.Zenvodor.JulianDateTime.fromByteBuffer(r);
		assertEquals(2, r.readShort());
		assertEquals(320, r.readLong());	// the size of the video's thumbnail
		assertEquals(240, r.readLong());
	}

	@Test
	public void answerAnotherDeviceWithAVideosThumbnail() throws Exception
	{
		s.launch();
		byte[] thumb = video("Trip");
		h.service(ServiceScreenHelper.PLAYER);
		h.run(1500);
		SignedIn.Peer tablet = s.peer(s.account);	// another device of the account asks for the artwork of this phone's video 1 (type 2)
		tablet.send(com.Zenvodor.PNPPacket.getGetDeviceMediaArtwork(19042L, s.device, "AND2_1".getBytes()));
		com.Zenvodor.MyByteBuffer r = tablet.await(19042, 141);
		assertEquals("AND2_1", new String(r.readArray()));
		assertArrayEquals(thumb, r.readArray());	// the video's thumbnail picture
	}

	/** Touches the view: action, x, y for each event. */
	private static void touch(android.view.View v, int... e)
	{
		for (int i = 0; i < e.length; i += 3)
			v.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, e[i], e[i + 1], e[i + 2], 0));
	}

	/** The texts of each row of the top screen's (first) list. */
	private java.util.List<String> rows()
	{
		return rows(list(h.top().getWindow().getDecorView()));
	}

	private static java.util.List<String> rows(android.view.View v)
	{
		android.widget.ListView l = (android.widget.ListView) v;
		java.util.List<String> r = new java.util.ArrayList<String>();
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++)	// (no adapter: a list not filled yet)
			r.add(words(l.getAdapter().getView(i, null, l), new StringBuilder()).toString());
		return r;
	}

	/** The texts of a row: its TextViews' and those its drawn views keep in String fields. */
	private static StringBuilder words(android.view.View v, StringBuilder b)
	{
		if (v instanceof android.widget.TextView)
			b.append(((android.widget.TextView) v).getText()).append('|');
		else if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
				words(((android.view.ViewGroup) v).getChildAt(i), b);
		else
			for (java.lang.reflect.Field f : v.getClass().getDeclaredFields())
				if (f.getType() == String.class)
					try
					{
						f.setAccessible(true);
						b.append(f.get(v)).append('|');
					}
					catch (Exception e)
					{
					}
		return b;
	}

	/** Taps the row of the top screen's list that shows this text. */
	private void tap(String text) throws Exception
	{
		android.widget.ListView l = list(h.top().getWindow().getDecorView());
		java.util.List<String> r = rows();
		for (int i = 0; i < r.size(); i++)
			if (r.get(i).contains(text))
			{
				l.performItemClick(l.getAdapter().getView(i, null, l), i, i);
				h.run(1500);
				return;
			}
		fail("no row " + text + " in " + r);
	}

	private static android.widget.ListView list(android.view.View v)
	{
		if (v instanceof android.widget.ListView)
			return (android.widget.ListView) v;
		if (v instanceof android.view.ViewGroup)
			for (int i = 0; i < ((android.view.ViewGroup) v).getChildCount(); i++)
			{
				android.widget.ListView l = list(((android.view.ViewGroup) v).getChildAt(i));
				if (l != null)
					return l;
			}
		return null;
	}

	/** The phone's MediaStore (content://media/external/...): its audio, video, image and playlist tables, as the scanner fills them. */
	public static class MediaStoreStandIn extends ContentProvider
	{
		static SQLiteDatabase db;

		@Override
		public boolean onCreate()
		{
			db = SQLiteDatabase.create(null);
			String a = "_id INTEGER PRIMARY KEY, _data, _display_name, title, mime_type, _size, duration, date_added, date_modified, ";
			db.execSQL("CREATE TABLE audio (" + a + "artist, artist_id, album, album_id, is_music, track, year)");
			db.execSQL("CREATE TABLE video (" + a + "artist, album, width, height, resolution, datetaken, bucket_display_name)");
			db.execSQL("CREATE TABLE images (" + a + "width, height, datetaken, orientation, bucket_display_name)");
			db.execSQL("CREATE TABLE thumbnails (_id INTEGER PRIMARY KEY, _data, video_id, image_id, kind, width, height)");
			db.execSQL("CREATE TABLE playlists (_id INTEGER PRIMARY KEY, name, _data, date_added, date_modified)");
			db.execSQL("CREATE TABLE pm (_id INTEGER PRIMARY KEY, playlist_id, audio_id, play_order)");
			db.execSQL("CREATE VIEW albums AS SELECT album_id AS _id, album, artist, count(*) AS numsongs, NULL AS album_art, album AS album_key FROM audio GROUP BY album_id");
			db.execSQL("CREATE VIEW artists AS SELECT artist_id AS _id, artist, count(DISTINCT album_id) AS number_of_albums, count(*) AS number_of_tracks, artist AS artist_key FROM audio GROUP BY artist_id");
			db.execSQL("CREATE VIEW members AS SELECT pm._id AS _id, playlist_id, audio_id, play_order, title, artist, album, album_id, artist_id, duration, _data, _display_name, is_music FROM pm JOIN audio ON audio._id = audio_id");
			return true;
		}

		/** The table of a path such as /external/audio/media[/id] or /external/audio/playlists/id/members. */
		private static String[] table(Uri u, String sel)
		{
			java.util.List<String> p = u.getPathSegments();
			String t = p.get(2), w = null;
			if (p.get(1).equals("audio"))
				t = t.equals("media") ? "audio" : p.size() > 4 ? "members" : t;
			else
				t = t.equals("media") ? p.get(1) : "thumbnails";
			if (p.size() == 4)
				w = "_id = " + Long.parseLong(p.get(3));
			else if (p.size() > 4)
				w = "playlist_id = " + Long.parseLong(p.get(3));
			return new String[] { t, w == null ? sel : sel == null ? w : "(" + sel + ") AND " + w };
		}

		@Override
		public Cursor query(Uri u, String[] proj, String sel, String[] args, String order)
		{
			String[] t = table(u, sel);
			return db.query(t[0], proj, t[1], args, null, null, order);
		}

		@Override
		public Uri insert(Uri u, ContentValues v)
		{
			return Uri.withAppendedPath(u, "" + db.insert(table(u, null)[0], null, v));
		}

		@Override
		public int update(Uri u, ContentValues v, String sel, String[] args)
		{
			String[] t = table(u, sel);
			return db.update(t[0], v, t[1], args);
		}

		@Override
		public int delete(Uri u, String sel, String[] args)
		{
			String[] t = table(u, sel);
			return db.delete(t[0], t[1], args);
		}

		@Override
		public String getType(Uri u)
		{
			return null;
		}
	}

	/** Player → search, "lantern" typed, then the soft keyboard's search key (its search action, which comes with no key event): the songs whose titles hold it are listed. */
	@Test
	public void searchFromTheKeyboard() throws Exception
	{
		searchFor("lantern", new String[][] { { "Lantern Light", "The Stand-ins", "Harbour" }, { "Tide", "Others", "Lantern Bay" } })
				.onEditorAction(android.view.inputmethod.EditorInfo.IME_ACTION_SEARCH);
		java.util.function.Supplier<java.util.List<String>> tracks = () -> rows(list(h.top().findViewById(R.id.tab1)));
		assertTrue(tracks.get().toString(), h.waitFor(() -> tracks.get().size() == 1 && tracks.get().get(0).contains("Lantern Light"), 5000));
	}
}
