/*
 * Exposes the device's music library as a remotely controlled media player for peers reached
 * through a PeerEngine. incomingPkt decodes each packet's data header and dispatches on its
 * command: it loads the MediaStore audio IDs and answers with a live-board response, registers or
 * drops a remote device, returns a status snapshot, or feeds a batch of UI events to processEvent,
 * which plays, pauses, skips, or changes volume, shuffle and repeat. All of this shares one
 * playback state: the ID list, the current index, an optional shuffle permutation and a single
 * MediaPlayer. State changes are pushed to every registered device through
 * sendUpdate(MediaPlayerObjectData), and per-song metadata, duration and art are fetched by
 * MediaStore queries keyed on getSongId, so initMusicDirectory must have filled musicList first.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.provider.MediaStore;

import com.Zenvodor.LiveBoardInfo;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaPlayerObjectData;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.UIEvent;
import com.Zenvodor.Utils;

import java.io.File;
import java.io.InputStream;
import java.util.Random;
import java.util.Vector;

public class MediaPlayerService implements ServiceListener, Animator, MediaPlayer.OnCompletionListener,
MediaPlayer.OnErrorListener {

	/**
	 * Service ID under which this listener is registered with the engine and advertised by
	 * getOurMediaRemote.
	 */
	public static final long OUR_MEDIA_SERVICE = 20000;
	PeerEngine iEngine;
	/**
	 * Holds at most one entry per remote device ID, because addDevice updates a matching entry
	 * instead of adding a second.
	 */
	Vector<RegisteredDevice> registeredDevices;
	Context appContext;
	MediaPlayer mPlayer;
	private AnimTimer timer;
	/**
	 * Default cover bytes sent when a song has no album art; may be null if the file could not be
	 * loaded.
	 */
	byte noart[];
	/**
	 * Set only when initMusicDirectory finds at least one song; status requests and UI event
	 * batches are ignored until then.
	 */
	boolean initDone;
	/**
	 * Treated as a 0 to 100 percentage by setVolume; starts at 50.
	 */
	float volume;
	/**
	 * Last elapsed time sent, so sendTimeUpdate can skip repeats of the same second.
	 */
	float lastTime;

	/**
	 * 1 while playing, 0 otherwise; also sent as the state of two player buttons.
	 */
	int playerStatus = 0;
	/**
	 * 0 or 1; with 0, goNext and goPrev report false when they wrap around the list.
	 */
	int repeat = 0;
	int shufflestatus = 0;

	/**
	 * Indices into songStrings and into the array returned by getStrings.
	 */
	private static final int ALBUM = 0;
	private static final int ARTIST = 1;
	private static final int TITLE = 2;
	private static final int FILENAME = 3;
	private static final int NUM_STRINGS = 4;
	/**
	 * Position in play order: a direct index into musicList when shuffle is off, an index into
	 * shuffle when it is on.
	 */
	int audioIndex;
	long musicList[];
	/**
	 * Permutation in which shuffle[k] is the musicList index of the k-th song in shuffled order.
	 */
	int shuffle[];

	/**
	 * Column order must match the ALBUM, ARTIST, TITLE and FILENAME constants above.
	 */
	static private final String songStrings[] = new String[] {
	      MediaStore.Audio.Media.ALBUM,
	      MediaStore.Audio.Media.ARTIST,
	      MediaStore.Audio.Media.TITLE,
	      MediaStore.Audio.Media.DATA};

	private class RegisteredDevice {
		long sessionId;
		long deviceId;
		long msgId;
		long serviceId;

		RegisteredDevice(long session, long device, long msg, long service) {
			sessionId=session;
			deviceId=device;
			msgId=msg;
			serviceId=service;
		}
	}

	public MediaPlayerService(PeerEngine aEngine) {
		iEngine = aEngine;
		iEngine.addInternalServiceListener(OUR_MEDIA_SERVICE, this);
		registeredDevices = new Vector<RegisteredDevice>();
		appContext = ZenvodorApp.getInstance().getApplicationContext();
		mPlayer = null;
		volume = 50;
		timer = new AnimTimer(5000,this,null);
		initDone = false;
		noart = UIConfig.getFile("icons/player_default_cover.png");
		if (noart == null) {
			Logger.LogMessage(1, "No def artwork");
		} else {
			Logger.LogMessage(1, "Artwork is " + noart.length);
		}
	}

	/**
	 * A device that registers again keeps its single entry, with its session, message and service
	 * IDs replaced by the latest ones.
	 */
	void addDevice(long device, long service, long sess, long msg) {
		for (int i = 0; i < registeredDevices.size(); i++) {
			RegisteredDevice d = registeredDevices.elementAt(i);
			if (d.deviceId == device) {
				d.serviceId = service;
				d.sessionId = sess;
				d.msgId = msg;
				return;
			}
		}
		registeredDevices.add(new RegisteredDevice(sess, device, msg, service));
	}

	boolean checkDevice(long device) {
		for (int i = 0; i < registeredDevices.size(); i++) {
			RegisteredDevice d = registeredDevices.elementAt(i);
			if (d.deviceId == device) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Removes only the first match, which is enough since addDevice never stores duplicates.
	 */
	void removeDevice(long device) {
		for (int i = 0; i < registeredDevices.size(); i++) {
			RegisteredDevice d = registeredDevices.elementAt(i);
			if (d.deviceId == device) {
				registeredDevices.removeElementAt(i);
				return;
			}
		}
	}

	public void close() {
		iEngine.removeServiceListener(OUR_MEDIA_SERVICE, this);
	}

	/**
	 * Loads the IDs only once. With zero songs initDone stays false, so the next call queries
	 * again; the cursor is closed either way.
	 */
	boolean initMusicDirectory() {
		if (initDone) {
			return true;
		}
		String[] proj={MediaStore.Audio.Media._ID};
	      Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
	              proj, null, null, null); 
	      int audioCount = audiocursor.getCount();
	      Logger.LogMessage(1,"Audio count is "+audioCount);
	      musicList = new long[audioCount];
	      // Example: three songs give musicList of length 3 and audioIndex 0.
	      if(audioCount > 0){
	         audiocursor.moveToFirst();
	         audioIndex=0;
	         int index = audiocursor.getColumnIndexOrThrow(MediaStore.Audio.Media._ID); 
	         for (int i=0;i<audioCount;i++) {
	            musicList[i]=audiocursor.getLong(index);
	            audiocursor.moveToNext();
	         }
	         // The permutation is sized to the list, so it is rebuilt after each load.
	         if (shufflestatus == 1) {
	        	 makeShuffle();
	         }
	         initDone = true;
	      }
	      MyActivity.currentActivity.stopManagingCursor(audiocursor);
	      audiocursor.close();
	      return initDone;
	}

	/**
	 * At the last index it wraps to 0 and returns false unless repeat is on. Example: length 3,
	 * index 2 goes to 0 and returns false with repeat 0. The index moves even when false is
	 * returned.
	 */
	private boolean goNext() {
		if (audioIndex < (musicList.length - 1)) {
			audioIndex++;
		} else {
			audioIndex = 0;
			if (repeat == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Mirror of goNext: from index 0 it wraps to the last song and returns false unless repeat is
	 * on.
	 */
	private boolean goPrev() {
		if (audioIndex > 0) {
			audioIndex--;
		} else {
			audioIndex = musicList.length-1;
			if (repeat == 0) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Returns -1 for an empty list; with shuffle on, the play position is mapped through the
	 * permutation.
	 */
	private long getSongId() {
		if (musicList.length == 0) {
			return -1;
		}
		if (shufflestatus == 0) {
			return musicList[audioIndex];
		}
		return musicList[shuffle[audioIndex]];
	}

	/**
	 * Returns null when there is no current song; if the query finds no row, the array is returned
	 * with null entries.
	 */
	String[] getStrings() {
		String strings[] = null;
		long id = getSongId();
		if (id != -1) {
			strings = new String[songStrings.length];

			Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					songStrings, MediaStore.Audio.Media._ID + " = " + id, null, null); 
			if (audiocursor.getCount() > 0) { 
				audiocursor.moveToFirst(); 
				for (int i=0;i<songStrings.length;i++) {
					int index = audiocursor.getColumnIndexOrThrow(songStrings[i]); 
					strings[i] = audiocursor.getString(index);
				}
			}
			MyActivity.currentActivity.stopManagingCursor(audiocursor);
			audiocursor.close();
		}
		return strings;
	}

	/**
	 * Returns the file path stored in the song's DATA column, or null when no row matches the ID.
	 */
	String getData() {
		String[] proj={MediaStore.Audio.Media.DATA};
		String data = null;
		long id = getSongId();
		Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				proj, MediaStore.Audio.Media._ID + " = " + id, null, null); 
		if (audiocursor.getCount() > 0) { 
			audiocursor.moveToFirst(); 
			int index = audiocursor.getColumnIndexOrThrow(proj[0]); 
			data = audiocursor.getString(index);
		}
		MyActivity.currentActivity.stopManagingCursor(audiocursor);
		audiocursor.close();
		return data;
	}

	/**
	 * The duration column is in milliseconds and integer division gives whole seconds, e.g. 215500
	 * becomes 215; returns -1 when no row matches.
	 */
	long getTime() {
		String[] proj={MediaStore.Audio.Media.DURATION};
		long data = -1;
		long id = getSongId();
		Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
				proj, MediaStore.Audio.Media._ID + " = " + id, null, null); 
		if (audiocursor.getCount() > 0) { 
			audiocursor.moveToFirst(); 
			int index = audiocursor.getColumnIndexOrThrow(proj[0]); 
			data = audiocursor.getLong(index) / 1000;
		}
		MyActivity.currentActivity.stopManagingCursor(audiocursor);
		audiocursor.close();
		return data;
	}

	/**
	 * Reads the song's album ID, appends it to the album-art content URI and reads the whole
	 * stream. Failures are logged and leave the result null, and a failed stream open still lets
	 * the cursor be closed.
	 */
	byte[] getArtwork() {
		String[] proj={MediaStore.Audio.Media.ALBUM_ID};
		byte data [] = (byte[])null;
		long id = getSongId();
		try {
			Cursor audiocursor = MyActivity.currentActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, 
					proj, MediaStore.Audio.Media._ID + " = " + id, null, null); 
			if (audiocursor.getCount() > 0) { 
				audiocursor.moveToFirst();
				int index = audiocursor.getColumnIndexOrThrow(proj[0]); 
				long alid = audiocursor.getLong(index);
				Uri sArtworkUri = Uri.parse("content://media/external/audio/albumart");
				Uri uri = ContentUris.withAppendedId(sArtworkUri, alid);
				ContentResolver resolver = MyActivity.currentActivity.getContentResolver();

				try {
					InputStream stream = resolver.openInputStream(uri);
					if (stream != null) { 
						data = Utils.readStream(stream);
						stream.close();
					}
				} catch (Exception e) {
					Logger.LogMessage(1,"open stream threw exception "+e.toString());
				}
			}
			MyActivity.currentActivity.stopManagingCursor(audiocursor);
			audiocursor.close();
		} catch (Exception e) {
			Logger.LogMessage(1,"getArtwork threw exception "+e.toString());
		}
		return data;
	}

	@Override
	public boolean incomingPkt(PNPHeader header, byte[] payload) {
		MyByteBuffer bytes = new MyByteBuffer(payload);
		PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);
		if (dHeader.command == 100) {
			initMusicDirectory();
			iEngine.sendGetLiveBoardResponse(header.sessionId,dHeader.msgId,header.srcServiceId,header.srcDeviceId);
			return true;
			}
		if (dHeader.command == 102) {
			Logger.LogMessage(1,"Adding device "+header.srcDeviceId);
			addDevice(header.srcDeviceId,header.srcServiceId,header.sessionId,dHeader.msgId);
			sendUpdate();
			return true;
		}
		if (dHeader.command == 104) {
			Logger.LogMessage(1,"Removing device "+header.srcDeviceId);
			removeDevice(header.srcDeviceId);
			return false;
		}
		if (dHeader.command == 106) {
			if (initDone) {
				MediaPlayerObjectData m = getStatusUpdate();
				iEngine.sendStatusUpdate(header.sessionId,dHeader.msgId,header.srcServiceId,header.srcDeviceId,m);
			}
			return false;
		}
		if (dHeader.command == 108) {
			if (initDone) {
				// The batch is read only when the first long is 0; the second long is the event
				// count, which is only accepted if it does not exceed the payload length.
				long tmp = bytes.readLong();
				if (tmp == 0) {
					long len = bytes.readLong();
					if (len <= payload.length) {
						for (long i=0;i<len;i++) {
							UIEvent u = UIEvent.fromByteBuffer(bytes);
							processEvent(u);
						}
					}
				}
			}
			return false;
		}
		Logger.LogMessage(1,"Got command "+dHeader.command+" to media player service");
		return false;
	}

	/**
	 * Always stops the current player after moving. After a normal move, playback restarts only if
	 * the status is playing. After a wrap without repeat, a button press (start true) still plays
	 * the wrapped-to song, while an automatic advance stops there and clears playerStatus. An
	 * update is sent in every case.
	 */
	private void playNextAudio(boolean forward, boolean start) {
		boolean state;
		String data;
		if (forward) {
			state = goNext();
		} else {
			state = goPrev();
		}
		stopAudio();
		if (state) {
			if (playerStatus == 1) {
				data = getData();
				playAudio(data,start);
			}
			sendUpdate();
		} else {
			if ((playerStatus == 1) && start){
				data = getData();
				playAudio(data,start);
			} else {
				playerStatus = 0;
			}
			sendUpdate();
		}
	}

	/**
	 * Pause keeps the MediaPlayer, so a following Play resumes it through playAudio instead of
	 * creating a new one.
	 */
	private void processEvent(UIEvent u) {
		switch (u.eventId) {
		case 32768:
			Logger.LogMessage(1,"Play pressed "+u.value16);
			playerStatus = 1;
			String data = getData();
			playAudio(data,true);
			sendPlayerStatus(playerStatus);
			break;
		case 32769:
			Logger.LogMessage(1,"Pause pressed "+u.value16);
			pauseAudio();
			playerStatus = 0;
			sendPlayerStatus(playerStatus);
			break;
		case 32770:
			Logger.LogMessage(1,"next pressed "+u.value16);
			playNextAudio(true,true);
			break;
		case 32771:
			Logger.LogMessage(1,"prev pressed "+u.value16);
			playNextAudio(false,true);
			break;
		case 32772:
			Logger.LogMessage(1,"volume set to "+u.valuef);
			volume = u.valuef;
			if (mPlayer != null) {
				setVolume(volume);
			}
			sendVolume(volume);
			break;
		case 32773:
			Logger.LogMessage(1,"Shuffle pressed "+u.value16);
			// Toggles between 0 and 1. When turning shuffle off, audioIndex is mapped back to the
			// musicList index so the same song stays current. Example: shuffle [2,0,1] with
			// audioIndex 0 gives audioIndex 2.
			shufflestatus = (shufflestatus + 1) & 1;
			if (shufflestatus == 1) {
				makeShuffle();
			} else {
				audioIndex = shuffle[audioIndex];
			}
			sendShuffleStatus(shufflestatus);
			break;
		case 32774:
			// Toggles between 0 and 1.
			repeat = (repeat+ 1) & 1;
			sendRepeatStatus(repeat);
			Logger.LogMessage(1,"Repeat pressed "+u.value16+" state="+repeat);
			break;
		}
	}

	/**
	 * Describes this player with its resource name, the local device ID and OUR_MEDIA_SERVICE.
	 */
	public LiveBoardInfo getOurMediaRemote() {
		String player = ZenvodorApp.getResourceString(R.string.ANDROID_PLAYER);
		LiveBoardInfo l = new LiveBoardInfo(player,PNPPacket.getSrcDev(),OUR_MEDIA_SERVICE);
		return l;
	}

	/**
	 * Full snapshot. Nothing is sent when there is no current song; art falls back to noart, and
	 * the total time is omitted when getTime returns -1.
	 */
	public void sendUpdate() {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();
		String array[] = getStrings();
		if (array != null) {
			byte art[] = getArtwork();
			m.addAlbum(array[MediaPlayerService.ALBUM]);
			m.addArtist(array[MediaPlayerService.ARTIST]);
			m.addTitle(array[MediaPlayerService.TITLE]);
			if (art == null) {
				art = noart;
			}
			long time = getElapsed();
			Logger.LogMessage(1,"Data is "+array[MediaPlayerService.FILENAME]+" elasped is "+time);
			m.addTimeElapsed(time);
			time = getTime();
			if (time != -1) {
				m.addTimeTotal(time);
			}
			m.addVolumeSlider(volume);
			m.addVolume(volume);
			m.addButton(32773,shufflestatus);
			m.addButton(32774,repeat);
			m.addButton(32775,playerStatus);
			m.addButton(32778,playerStatus);
			m.addButton(32779,0);
			m.addButton(32780,0);
			m.addButton(32783,0);
			m.addButton(32782,0);
			if (art != null) {
				m.addArt(art);
			}
			sendUpdate(m);
		}
	}

	/**
	 * Sends only the elapsed time, and only when it differs from the last value sent.
	 */
	public void sendTimeUpdate(float time) {
		if (time != lastTime) {
			lastTime = time;
			MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();
			m.addTimeElapsed(time);
			sendUpdate(m);
		}
	}

	public void sendVolume(float volume) {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();					
		m.addVolume(volume);
		m.addVolumeSlider(volume);
		m.addButton(32773,shufflestatus);
		m.addButton(32774,repeat);
		m.addButton(32775,playerStatus);
		m.addButton(32778,playerStatus);
		m.addButton(32779,0);
		m.addButton(32780,0);
		m.addButton(32783,0);
		m.addButton(32782,0);
		sendUpdate(m);
	}


	/**
	 * Builds the same fields as sendUpdate, without art or total time, and returns them to the
	 * caller instead of broadcasting.
	 */
	public MediaPlayerObjectData getStatusUpdate() {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();				
		String array[] = getStrings();
		getArtwork();
		m.addAlbum(array[MediaPlayerService.ALBUM]);
		m.addArtist(array[MediaPlayerService.ARTIST]);
		m.addTitle(array[MediaPlayerService.TITLE]);
		long time = getElapsed();
		m.addTimeElapsed(time);
		m.addVolume(volume);
		m.addVolumeSlider(volume);
		m.addButton(32773,shufflestatus);
		m.addButton(32774,repeat);
		m.addButton(32775,playerStatus);
		m.addButton(32778,playerStatus);
		m.addButton(32779,0);
		m.addButton(32780,0);
		m.addButton(32783,0);
		m.addButton(32782,0);
		return m;
	}

	public void sendPlayerStatus(int status) {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();
		m.addVolume(volume);
		m.addVolumeSlider(volume);
		m.addButton(32775,status);
		m.addButton(32778,status);
		m.addButton(32779,0);
		m.addButton(32780,0);
		m.addButton(32783,0);
		m.addButton(32782,0);
		sendUpdate(m);
	}

	public void sendShuffleStatus(int status) {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();
		m.addButton(32773,status);
		sendUpdate(m);
	}
	
	public void sendRepeatStatus(int status) {
		MediaPlayerObjectData m = MediaPlayerObjectData.forOutput();
		m.addButton(32774,status);
		sendUpdate(m);
	}
	
	/**
	 * Fans the same message out to each registered device, using the session, message and service
	 * IDs that device last registered with.
	 */
	private void sendUpdate(MediaPlayerObjectData m) {
		for (int i = 0; i < registeredDevices.size(); i++) {
			RegisteredDevice d = registeredDevices.elementAt(i);
			iEngine.sendMediaUpdate(d.sessionId, d.msgId, d.serviceId, d.deviceId, m);
		}
	}

	@Override
	public void internalCommand(int command, int data) {
	}

	/**
	 * A null player means a fresh start, so one is created from the file path. If creation fails,
	 * playback skips forward with the same start flag. The player itself runs at full level, and
	 * loudness comes from the music stream volume set by setVolume.
	 */
	private void playAudio(String data,boolean start) {
		if (mPlayer == null) {
			mPlayer = MediaPlayer.create(appContext, Uri.fromFile(new File(data)));
			if (mPlayer == null) {
				Logger.LogMessage(1, "Playing failed.Doing next");
				playNextAudio(true,start);
			} else {
				mPlayer.start();
				mPlayer.setVolume(1,1);
				setVolume(volume);
				mPlayer.setOnCompletionListener(this);
			}
		} else {
			mPlayer.start();
		}
	}

	/**
	 * Unlike stopAudio, this also clears the playing status and notifies the devices.
	 */
	public void stopAudioExternal() {
		stopAudio();
		playerStatus = 0;
		sendPlayerStatus(playerStatus);
	}
	
	/**
	 * Releasing and nulling the player makes the next playAudio create a new one for the current
	 * song.
	 */
	private void stopAudio() {
		if (mPlayer != null) {
			mPlayer.stop();
			mPlayer.release();
			mPlayer = null;
		}
	}

	private void pauseAudio() {
		if (mPlayer != null) {
			mPlayer.pause();
		}
	}

	@Override
	public void animTimeout(Object o) {
		if (mPlayer != null) {
			float pos = mPlayer.getCurrentPosition() / 1000;
			sendTimeUpdate(pos);
		}
	}

	public long getElapsed() {
		if (mPlayer != null) {
			return mPlayer.getCurrentPosition() / 1000;
		}
		return 0;
	}

	/**
	 * Builds a 20-element permutation the same way makeShuffle does and logs each value.
	 */
	public void test() {
		Random random;
		int v;
		int a[] = new int[20];
		for (int i = 0;i<a.length;i++) {
			a[i] = -1;
		}
		random = new Random(System.currentTimeMillis());
		for (int i = 0;i<a.length;i++) {
			v = random.nextInt(20);
			if (a[v] == -1) {
				a[v] = i;
			} else {
				do {
					v++;
					if (v == a.length) {
						v = 0;
					}
				} while (a[v] != -1);
				a[v] = i;
			}
		}
		shuffle(random,a);
		for (int i = 0;i<a.length;i++) {
			Logger.LogMessage(1,"Value "+i+" is "+a[i]);
		}
	}

	// Builds a random permutation of the song indices and moves audioIndex so the current song stays selected
	public void makeShuffle() {
		// Each i goes into a random free slot, probing forward with wraparound when the slot is
		// taken; n values into n slots always find one. Example n=3: v=1 gives [-1,0,-1]; i=1 hits
		// 1, probes to 2, giving [-1,0,1]; i=2 fills slot 0, giving [2,0,1].
		Random random;
		int v;
		
		shuffle = new int[musicList.length];
		for (int i = 0;i<shuffle.length;i++) {
			shuffle[i] = -1;
		}
		random = new Random(System.currentTimeMillis());
		for (int i = 0;i<shuffle.length;i++) {
			v = random.nextInt(shuffle.length);
			if (shuffle[v] == -1) {
				shuffle[v] = i;
			} else {
				do {
					v++;
					if (v == shuffle.length) {
						v = 0;
					}
				} while (shuffle[v] != -1);
				shuffle[v] = i;
			}
		}
		// Adds 2n random swaps on top of the placement pass.
		shuffle(random,shuffle);
		Logger.LogMessage(1,"Audio index was "+audioIndex);
		// Finds the slot holding the old musicList index, so the song that was current stays
		// current in shuffled order.
		int current = audioIndex;
		for (int i = 0;i<shuffle.length;i++) {
			Logger.LogMessage(1,"Value "+i+" is "+shuffle[i]);
			if (shuffle[i] == current) {
				audioIndex = i;
			}
		}
		Logger.LogMessage(1,"Audio index is "+audioIndex);
	}

	/**
	 * Performs 2n swaps; a swap may pick the same slot twice and change nothing.
	 */
	private void shuffle(Random random,int a[]) {
		for (int i=0;i<2*a.length;i++) {
			swap(a,random);
		}
	}

	private void swap(int a[],Random random) {
		int i = random.nextInt(a.length);
		int j = random.nextInt(a.length);
		int tmp = a[i];
		a[i] = a[j];
		a[j] = tmp;
	}

	@SuppressWarnings("unused")
	private void rotate(int a[]) {
	    int i;
		int n = a.length;
	    int tmp = a[0];

	    for (i=0; i < n - 1; i++)
	    {
	        a[i] = a[i+1];
	    }
	    a[n-1] = tmp;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		if (mPlayer == mp) {
			mPlayer.release();
			mPlayer = null;
			playNextAudio(true,false);
		}
	}
	
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (mPlayer == mp) {
			Logger.LogMessage(1, "Error "+what+" playing audio");
			mPlayer.release();
			mPlayer = null;
			playNextAudio(true,false);
			return true;
		}
		return false;
	}

	/**
	 * Maps the percentage onto the music stream's range with truncation. Example: max 15 and
	 * volume 50 give 7. Flags 0 request no extra behavior.
	 */
	private void setVolume(float volume) {
		AudioManager audioManager =  (AudioManager) appContext.getSystemService(Context.AUDIO_SERVICE);
		int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int streamVolume = (int)(max * volume / 100);
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC,streamVolume,0);
	}
}
