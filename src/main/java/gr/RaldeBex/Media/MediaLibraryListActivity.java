/*
 * Browses the media library from one of several sources: the internet list, the local gatherer, or
 * a connected remote device. It filters by media type (all, music or movies) and passes arrays of
 * top-level items to a MediaLibraryListViewLayout for display and navigation. Engine events are
 * registered in onStart and cleared in onStop, and they drive refreshes. A device source first
 * shows a placeholder, then fills in when EVENT_DEVICE_MEDIA arrives. Context-menu actions and
 * dialog callbacks coordinate through the `selecting` and `keeplist` fields. Static helpers look
 * up artwork from the gatherer, mediaDB or deviceDB and fall back to placeholder bitmaps. The
 * browse position is saved to the "MEDIA_LP" preference and restored on creation.
 */
package gr.RaldeBex.Media;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.PlaylistEntry;
import com.Zenvodor.PlaylistInfo;
import com.Zenvodor.PlaylistInfoResult;
import com.Zenvodor.Utils;

import gr.RaldeBex.ErrorDialog;
import gr.RaldeBex.MyDialogs;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.R;

import java.io.ByteArrayOutputStream;

/**
 * Acts as the listener for its own dialogs, the source button, the radio group and engine events,
 * so every callback lands in this one instance and shares its fields.
 */
public class MediaLibraryListActivity extends MyListViewActivity 
			implements AdapterView.OnItemSelectedListener, EventListener, MyDialogs.ListDialogListener,
			MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener, RadioGroup.OnCheckedChangeListener, 
			View.OnClickListener{
	
	/**
	 * Holds the displayed list and its back stack. It is built and filled in onCreate, and every
	 * later reload, event forward and saved position goes through it.
	 */
	private MediaLibraryListViewLayout mediaListView = null;
    
	/**
	 * The options menu uses only MENU_CLOSE; the remaining ids belong to the context menu. The
	 * values only need to be distinct from each other.
	 */
	private static final int MENU_CLOSE = Menu.FIRST;
	private static final int MENU_DELETE_PLAYLIST = Menu.FIRST + 2;
    private static final int MENU_PLAYLIST = Menu.FIRST + 1;
    private static final int MENU_UPLOAD = Menu.FIRST + 3;
	private static final int MENU_DELETE = Menu.FIRST + 4;
    private static final int MENU_DOWNLOAD = Menu.FIRST + 5;
    private static final int MENU_DOWNLOAD_AND_PLAY = Menu.FIRST + 6;
    private static final int SELECT_IMAGE = 1;
    /**
     * Values for `selecting`, which tells selected() which list dialog produced the chosen index;
     * -1 means no dialog is pending.
     */
    public static final int SELECT_PLANET_PLAYLIST = 0;
    public static final int SELECT_MEDIA_LIST = 1;
    /**
     * In the playlist chooser, index 0 is the "new playlist" entry, and existing playlists start
     * at END_DEFAULTS (1).
     */
    public static final int NEW_PLAYLIST = 0;
    public static final int END_DEFAULTS = NEW_PLAYLIST + 1;
    
    /**
     * Intent extra keys read in onCreate: the starting source (a listType value) and the starting
     * media type.
     */
    public static final String INTENT_TYPE = "com.Zenvodor.type";
    public static final String INTENT_MEDIATYPE = "com.Zenvodor.mtype";
    public static final byte PLANET_LIST = 0; // Internet music
    public static final byte LOCAL_LIST = 1; // Local Gatherer
    /**
     * Source indices from FIRST_DEVICE upward map to deviceList[index - FIRST_DEVICE]; for
     * example, 3 selects deviceList[1].
     */
    public static final byte FIRST_DEVICE = 2;
    
    /**
     * Labels for the two fixed sources, indexed by PLANET_LIST and LOCAL_LIST; device names are
     * appended after them in the same order as deviceList.
     */
    public static final int[] spinner = { R.string.PLANET_MEDIA, R.string.LOCAL_MEDIA};
    boolean initSpinner = false;
	Spinner select;
	Button selectB;
	/**
	 * The current source, numbered the same as the positions in the source selection list.
	 */
	byte listType;
	/**
	 * Id of the device whose media was last requested, or -1 for non-device lists. It suppresses
	 * repeated requests and filters EVENT_DEVICE_MEDIA replies.
	 */
	long remoteDevice;
	ZenvodorDevice[] deviceList;
	/**
	 * Snapshot taken when the playlist chooser opens, so a chosen index can be mapped back to a
	 * playlist.
	 */
	PlanetMediaDBAdapter.Playlist[] playlists;
	/**
	 * Rows of [media id, media type] kept while a playlist dialog or delete confirmation is open.
	 */
	long[][] keeplist;
	private int selecting;
	/**
	 * 0 means all, 1 music, 2 movies. The field is static so the static list builders and artwork
	 * helpers can read the current filter.
	 */
	public static long mediaType;
	/**
	 * The open source selection dialog, kept so it can be dismissed and rebuilt when the device
	 * list changes.
	 */
	AlertDialog alert;
	
	private long serviceId;
	
	@Override
	public void onCreate(Bundle savedInstanceState) { 
	    Intent i;
	    String str;
	    
		super.onCreate(savedInstanceState);
		i = getIntent();

		// With no INTENT_TYPE extra the activity opens on the local gatherer list.
		listType = i.getByteExtra(INTENT_TYPE, LOCAL_LIST);
		if(MediaPlayerApp.iEngine!=null) {
			deviceList = MediaPlayerApp.iEngine.getDeviceList();
		}
		else {
			deviceList = new ZenvodorDevice[0];
		}
		// A device index with no matching device falls back to the internet list; for example,
		// listType 4 with one device gives offset 2 >= 1, so PLANET_LIST is used.
		if(listType>=FIRST_DEVICE && 
						((listType-FIRST_DEVICE)>=deviceList.length))listType=PLANET_LIST;
		Logger.LogMessage(1, "type is " + listType);
		mediaType = i.getLongExtra(INTENT_MEDIATYPE, 1L);
		
		// When movies are disabled, music is forced whatever the intent asked for.
		if(ZenvodorApp.movieDisable) {
			mediaType = 1L;
		}
		str = getMediaString((int)mediaType);
		setTitle(str);

		
        serviceId = 0;
        long attachedDeviceId = 0;
        long liveContentId = 0;
		
        mediaListView = new MediaLibraryListViewLayout(this, null, attachedDeviceId, serviceId, liveContentId);

		Logger.LogMessage(1, "Created list view");
		
		MediaLibraryBaseItem[] list ;

		// This can replace listType and mediaType from the saved preference, which is why the
		// button label and radio checks below read those fields afterwards.
		list = getInitialList();
		
		mediaListView.showList(list);
		
		setContentView(R.layout.button_layout);
    	
    	ImageButton back_button = (ImageButton) findViewById(R.id.back);
    	if(back_button != null){
    		// Theme 4 uses a different home-button drawable.
    		if(PPMediaPlayer.theme == 4) {
	    		back_button.setBackgroundResource(R.drawable.btn_homek);
	    	} else {
	    		back_button.setBackgroundResource(R.drawable.btn_homep);
	    	}
    	}
    	LinearLayout top = (LinearLayout) findViewById(R.id.linearLayout2);
    	top.setBackgroundColor(PPMediaPlayer.BACK_COLOUR);
    	LinearLayout bottom = (LinearLayout) findViewById(R.id.linearLayout1);

    	ImageButton player = (ImageButton) findViewById(R.id.player);
    	player.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) { 
                // Result code 2 is returned by both the player button and the back button when
                // there is nothing left to go back to.
                setResult(2);
                finish();

            }
        });   
    	
    	ImageButton back = (ImageButton) findViewById(R.id.back);
    	back.setOnClickListener(new View.OnClickListener() {
    	     	public void onClick(View v) { 

    	    		// goBack returns false once the list view has no earlier level, and only then
    	    		// does the activity close.
    	    		if(!mediaListView.goBack()){
    	    			setResult(2);
    	    			finish();
    	    		}
        		}
    	    });   

    	selectB = (Button) findViewById(R.id.selectb);
    	// updateList is false because the list was already filled above; this call only sets the
    	// label and the click listener.
    	setupButton(selectB, spinner, listType, false);
    	
    	// The type radio group is only shown when movies are enabled; otherwise mediaType stays at
    	// music.
    	if(!ZenvodorApp.movieDisable) {
    		RadioGroup ll = new RadioGroup(this);
    		ll.setOrientation(LinearLayout.HORIZONTAL);
    		ll.setOnCheckedChangeListener(this);
    		addRadio(ll, R.string.TYPE_ALL, 0L);
    		addRadio(ll, R.string.TYPE_MUSIC, 1L);
    		addRadio(ll, R.string.TYPE_MOVIES, 2L);
    		top.addView(ll);
    	}
    	top.addView(mediaListView);
        // The context menu is registered on the inner list view, so long presses there reach
        // onCreateContextMenu with an AdapterContextMenuInfo.
        registerForContextMenu(mediaListView.list);
	}
	
	/**
	 * Uses the media type as the radio button's view id, so onCheckedChanged receives the type
	 * directly; for example, the Movies button gets id 2. The button matching the current
	 * mediaType starts checked.
	 */
	private void addRadio(RadioGroup ll, int stringid, long id) {
		RadioButton rb = new RadioButton(this);
        RadioGroup.LayoutParams rp = new RadioGroup.LayoutParams( RadioGroup.LayoutParams.FILL_PARENT, 
	            RadioGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		if(id == mediaType) {
			rb.setChecked(true);
		} else {
			rb.setChecked(false);
		}
		rb.setId((int)id);
		rb.setText(stringid);
		ll.addView(rb, rp);
	}

	/**
	 * Builds the local top-level items from gatherer counts. mediaType 2 gives one item (movies),
	 * 1 gives four (all songs, playlists, albums, artists), and anything else gives five, with
	 * movies first. The array size must match the number of items written below.
	 */
	public static MediaLibraryBaseItem[] makeLocalList() {
		int numPlay;
		int numAlbum;
		int numArtist;
		int numMusic;
		int i;
		int numMovie;
		MediaLibraryBaseItem[] items;
		
		if(mediaType == 2L)i=1;
		else if(mediaType == 1L)i=4;
		else i=5;
		items = new MediaLibraryBaseItem[i];
		i=0;
    	if(mediaType != 1L) {
    		numMovie = PPMediaPlayer.gatherer.getNumVideos();
    		items[i++] = new AndroidTopLevelItem(AndroidTopLevelItem.TYPE_MOVIE, numMovie);
    	}

    	if(mediaType != 2L) {
    		numPlay = PPMediaPlayer.gatherer.getNumPlayLists();
    		numAlbum = PPMediaPlayer.gatherer.getNumAlbums();
    		numArtist = PPMediaPlayer.gatherer.getNumArtists();
    		numMusic = PPMediaPlayer.gatherer.getNumSongs();
    		items[i++] = new AndroidTopLevelItem(AndroidTopLevelItem.TYPE_ALL_SONGS, numMusic);
    		items[i++] = new AndroidTopLevelItem(AndroidTopLevelItem.TYPE_PLAYLIST, numPlay);
    		items[i++] = new AndroidTopLevelItem(AndroidTopLevelItem.TYPE_ALBUM, numAlbum);
    		items[i++] = new AndroidTopLevelItem(AndroidTopLevelItem.TYPE_ARTIST, numArtist);
    	}
    	return(items);
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	
	 /* Creates the menu items */
    public boolean onCreateOptionsMenu(Menu menu) {
    	
    	super.onCreateOptionsMenu(menu);
        
        menu.add(0, MENU_CLOSE, 0, R.string.PLAYER);
        return true;
    }

    /* Handles item selections */
    public boolean onOptionsItemSelected(MenuItem item) {

    	// The result of the superclass call is ignored; only MENU_CLOSE is handled here, and other
    	// ids return false.
    	super.onOptionsItemSelected(item);
            
        switch (item.getItemId()) {
        case MENU_CLOSE:
            setResult(2);
            finish();
        	return true;
        }
        return false;
    }

	@Override
	public void selectItem(View v, int position) {
		// Delegates the click to the list view, which decides whether to descend or act on the
		// item.
		mediaListView.selectAction(position);
	}

    public void onStop()
    {
         super.onStop();
         
         // Saves the current source and media type with the list view's path, so getSavedList can
         // restore them on the next creation.
         mediaListView.savePosition(listType, (int)mediaType);
         
         PPMediaPlayer.clearMediaNotifier(mediaListView);
         // Clears the same five event types that onStart registers; the two methods must stay
         // paired so events are not delivered while the activity is stopped.
         MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_PROGRESS);
         MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_UPDATE);
         MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE);
         MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_MEDIA);
         MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE);
    }

    public void onStart()
    {
         super.onStart();
         
         PPMediaPlayer.addMediaNotifier(mediaListView);
         // Events registered here arrive in eventOcurred.
         MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_PROGRESS, this); 
         MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_UPDATE, this);
         MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE, this);
         MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_MEDIA, this);
         MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE, this);
    }
    
    public void onPause() {
    	super.onPause();
    	
    	mediaListView.pause();
    }
    
    public void onResume() {
    	super.onResume();
    	
    	mediaListView.resume();
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
    	
    	// The list view gets the key first; only unhandled keys reach the default activity
    	// handling.
    	boolean result = mediaListView.onKeyDown(keyCode, event);
		if(result) return(true);
		return(super.onKeyDown(keyCode, event));
    }
    
    /**
     * Sets the source button's label from a source index: indices below res.length use resource
     * strings, and higher ones use device names. For example, with two fixed sources, type 3 shows
     * deviceList[1]. updateList true also reloads the list for that source.
     */
    private void setupButton( Button b, int[] res, int type, boolean updateList ) {
    	String str;
    	
		if(type<res.length)str=MediaPlayerApp.getResourceString(res[type]);
		else {
			str = getDeviceListName(deviceList[type-res.length]);
		}
		b.setText(str);
		b.setGravity(Gravity.CENTER_VERTICAL|Gravity.LEFT);
		b.setOnClickListener(this);
		if(updateList)handleListSelection(type);
    }

    private Spinner populateSpinner(int[] res, int selection) {
		Spinner select;
		
		select = new Spinner(this);
		setupSpinner(select, res, selection, false);
		return(select);
    }
    
    /**
     * Fills a spinner with the fixed labels followed by the device names. A selection past the end
     * is reset to 0. The doupdate flag is passed to setSelection and also triggers a data-change
     * notification.
     */
    private void setupSpinner(Spinner select, int[] res, int selection, boolean doupdate) {
    	
		String[] array = new String[res.length + deviceList.length];
		int i;
		int pos;
		
		pos=0;
		
		for(i=0;i<res.length;i++) {
			array[pos++] = MediaPlayerApp.getResourceString(res[i]);
		}
		for(i=0;i<deviceList.length;i++){
			array[pos++] = getDeviceListName(deviceList[i]);
		}
		if(selection>=array.length)selection=0;

		ArrayAdapter<String> list = new ArrayAdapter<String>(this,
	            android.R.layout.simple_spinner_item, array);

		list.setDropDownViewResource(
	            android.R.layout.simple_spinner_dropdown_item); // The drop down view

		select.setAdapter(list);
	    select.setSelection(selection, doupdate);
	   
	    if(doupdate) {
	    	list.notifyDataSetChanged();
	    }
	    select.setOnItemSelectedListener(this);
    }
    
    String getDeviceListName(ZenvodorDevice d) {
    	String s;
    	// Inserts the device's toString text into the REMOTE_MEDIA resource string.
    	s = MediaPlayerApp.insertString(R.string.REMOTE_MEDIA, d.toString());
    	return(s);
    }
    
	@SuppressWarnings("rawtypes")
	public void onItemSelected(AdapterView<?> parent, View view, 
	        int position, long id) {
		
		// The flag is set before it is tested, so every selection reloads the list through
		// handleListSelection.
		initSpinner = true;

		if(initSpinner) {
			handleListSelection( position);
		}
		else {
			Logger.LogMessage(1, "Ignoring first spinner ");
			initSpinner = true;
		}
    }

	/**
	 * When getList returns null (the same device is already shown and no force), the current list
	 * stays on screen.
	 */
	private void handleListSelection( int position) {
		Logger.LogMessage(1, "Spinner Selected " + position);
		
		if(mediaListView!=null) {
			MediaLibraryBaseItem[] list;
		
			list = getList(position, false);
			if(list!=null) {
				mediaListView.showNewStartList(list);
			}
		}
	}

	/**
	 * Sets listType as a side effect. The internet and local sources build their items immediately
	 * and reset remoteDevice to -1. A device source returns a single DummyDeviceItem while it asks
	 * the engine for that device's media; the real items arrive later through EVENT_DEVICE_MEDIA
	 * and updateDeviceMediaDisplay. force makes a new media type refetch for the same device.
	 */
	MediaLibraryBaseItem[] getList(int position, boolean force) {
		MediaLibraryBaseItem[] items;
		int deviceOffset;
		
		listType = (byte)position;
		if(position==PLANET_LIST) {
			remoteDevice = -1L;
			Logger.LogMessage(1, "Return planet list");
			items = MediaLibraryListActivity.getPlanetTopLevel();
		} else if(position==LOCAL_LIST){
			remoteDevice = -1L;
			Logger.LogMessage(1, "Return local list");
			items = MediaLibraryListActivity.makeLocalList();
		}
		else {
			items = new MediaLibraryBaseItem[1];
			items[0] = new DummyDeviceItem();
			deviceOffset = position - FIRST_DEVICE;
			// For an offset with no matching device, the placeholder is returned and no request is
			// sent.
			if(deviceList!=null && deviceOffset<deviceList.length) {
			    Logger.LogMessage(1, "Would return list for " + deviceList[deviceOffset]);
			    long d = deviceList[deviceOffset].zenvodor_device_id;
		    	// Returning null here skips a second request and progress dialog for a device
		    	// already being shown.
		    	if(d==remoteDevice && !force) {
		    		items = null;
		    	}
		    	else {
		    		remoteDevice = d;
		    		MediaPlayerApp.iEngine.requestDeviceMedia(remoteDevice, mediaType);
		    		MyProgressDialog.show(this, R.string.FETCHING_DEVICE_MEDIA);
		    	}
			}
		}
		return items;
	}
	
	@SuppressWarnings("rawtypes")
	public void onNothingSelected(AdapterView parent) {
	    // Do nothing.
	}
	
	/**
	 * Dispatches engine events by type. The button label is changed through runOnUiThread; the
	 * other branches call the list view directly.
	 */
	public void eventOcurred(byte type, Object param) {
		if(type == MediaService.EVENT_MEDIA_UPDATE) {
			if(listType==PLANET_LIST) {
				String label;
				// A null parameter restores the plain label. Otherwise two counts from the long
				// array are inserted into the "updating" text.
				if(param==null) {
					label = MediaPlayerApp.getResourceString(R.string.PLANET_MEDIA);
				}
				else {
					long[] params = (long[]) param;
					String str;
					
					str=MediaPlayerApp.insertNumber(R.string.PLANET_MEDIA_UPDATING, (int)params[0]);
					label = Utils.insertNumber(str, (int)params[1], 42);
				}
				final String labelText = label;
				runOnUiThread(new Runnable() {
					public void run() {
						selectB.setText(labelText);
					}
				});
			}
		} else if(type==MediaService.EVENT_PROGRESS) {
			MediaLibraryListViewLayout.SongProgress p = (MediaLibraryListViewLayout.SongProgress)param;
			mediaListView.updateProgress(p.songId, p.progress, p.local);
		} else if(type==MediaService.EVENT_MEDIA_LIST_CHANGE) {
		    mediaListView.refresh();
		} else if(type==MediaService.EVENT_DEVICE_MEDIA) {
			// The progress dialog shown in getList is removed on any device-media reply, but the
			// list changes only if the reply is for remoteDevice.
			PNPHeader h = (PNPHeader)param;
			Logger.LogMessage(1, "Got device info for " + h.srcDeviceId);
			
			updateDeviceMediaDisplay(h.srcDeviceId);
			MyProgressDialog.remove();
		} else if(type==MediaService.EVENT_DEVICE_PRESENCE_CHANGE) {
			handleDeviceChange();
		}
	}
	
	private void handleNewBlock(PlaylistInfoResult res) {
		
	}
	
	/**
	 * Builds four internet-list items: all, playlists, albums, artists. Playlist, artist and album
	 * counts are summed over type 2 unless the filter is music, and over type 1 unless it is
	 * movies. For example, with filter 0, 3 music playlists and 2 movie playlists give np = 5. The
	 * total count is asked for with mediaType directly.
	 */
	public static PlanetTopLevelItem[] getPlanetTopLevel() {
		PlanetTopLevelItem[] p = new PlanetTopLevelItem[4];
		int np, na, nal, nt;
		
		np = na = nal = 0;
    	if(mediaType != 1L) {
        	np = MediaService.mediaDB.getNumPlaylists(2L);
    		na = MediaService.mediaDB.getNumArtists(2L);
    		nal = MediaService.mediaDB.getNumAlbums(2L);
    	}
       	if(mediaType != 2L) {
       		np += MediaService.mediaDB.getNumPlaylists(1L);
    		na += MediaService.mediaDB.getNumArtists(1L);
    		nal += MediaService.mediaDB.getNumAlbums(1L);
		}
    	nt = MediaService.mediaDB.getNumMedia(mediaType);
    	
    	p[0] = new PlanetTopLevelItem(PlanetTopLevelItem.TYPE_ALL, nt, mediaType);
    	p[1] = new PlanetTopLevelItem(PlanetTopLevelItem.TYPE_PLAYLIST, np, mediaType);
    	p[2] = new PlanetTopLevelItem(PlanetTopLevelItem.TYPE_ALBUM, nal, mediaType);
    	p[3] = new PlanetTopLevelItem(PlanetTopLevelItem.TYPE_ARTIST, na, mediaType);
		return(p);
	}
	
	/**
	 * Builds three device items. The counts come from deviceDB filtered by mediaType; deviceId is
	 * only stored in each item.
	 */
	public static DeviceTopLevelItem[] getDeviceTopLevel(long deviceId) {
		DeviceTopLevelItem[] p = new DeviceTopLevelItem[3];
		int np, na, nal;
		
		np = MediaService.deviceDB.getNumPlaylists(mediaType);
   		na = MediaService.deviceDB.getNumArtists(mediaType);
  		nal = MediaService.deviceDB.getNumAlbums(mediaType);
  		Logger.LogMessage(1, "Media Type is " + mediaType + " np " + np + " na " + na + " nal " + nal);
    	p[0] = new DeviceTopLevelItem(DeviceTopLevelItem.TYPE_PLAYLIST, np, mediaType, deviceId);
    	p[1] = new DeviceTopLevelItem(DeviceTopLevelItem.TYPE_ALBUM, nal, mediaType, deviceId);
    	p[2] = new DeviceTopLevelItem(DeviceTopLevelItem.TYPE_ARTIST, na, mediaType, deviceId);
		
		return(p);
	}
	

	
	/**
	 * Returns artwork from the first song in the album that has any. getDeviceArtwork is called
	 * with getDefault false, so a null result means "keep looking". If nothing is found, the music
	 * placeholder is returned, including for an empty album.
	 */
	public static Bitmap getDeviceAlbumArtwork(long albumId) {
		Bitmap artwork;
    	long[][] mediaids = PPMediaPlayer.gatherer.getSongsInAlbum(albumId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			artwork = getDeviceArtwork(mediaids[i][0], 1, false);
			if(artwork != null) {
				return artwork;
			}
		}
		artwork=PPMediaPlayer.emptyIMusic;
		return(artwork);
	}
	
	/**
	 * Same first-match search as the album version, over the songs of a gatherer playlist.
	 */
	public static Bitmap getDevicePlaylistArtwork(long listId) {
		Bitmap artwork = null;
    	long[][] mediaids = PPMediaPlayer.gatherer.getSongsInPlayList(listId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			artwork = getDeviceArtwork(mediaids[i][0], 1, false);
			if(artwork != null) {
				return artwork;
			}
		}
		artwork = PPMediaPlayer.emptyIMusic;
		return(artwork);
	}
	
	/**
	 * Same first-match search, over the songs by a gatherer artist.
	 */
	public static Bitmap getDeviceArtistArtwork(long listId) {
		Bitmap artwork;
    	long[][] mediaids = PPMediaPlayer.gatherer.getSongsByArtist(listId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			artwork = getDeviceArtwork(mediaids[i][0], 1, false);
			if(artwork != null) {
				return artwork;
			}
		}
		artwork=PPMediaPlayer.emptyIMusic;
		return(artwork);
	}
	
	/**
	 * Searches deviceDB media blocks for the first one whose image file loads as a small icon. If
	 * none loads, the movie placeholder is used when the first row's type column is 2, and the
	 * music placeholder otherwise (including when there are no rows).
	 */
	public static Bitmap getPlanetDeviceAlbumArtwork(long albumId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.deviceDB.getAlbumMediaIds(albumId);
		DeviceMediaDBAdapter.MediaBlock b;
    	
		for(int i = 0; i < mediaids.length; i++) {
			b = MediaService.deviceDB.getMedia(mediaids[i][0]);
			if(b!=null) {
				artwork = (b.image!=null) ? BitmapLoader.getBitmapFromFile(b.image, BitmapLoader.ICON_SMALL) : null;
				if(artwork != null) {
					return artwork;
				}
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * Same search and placeholder choice as the album version, over the ids of a device playlist.
	 */
	public static Bitmap getPlanetDevicePlaylistArtwork(long playlistId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.deviceDB.getPlaylistMediaIds(playlistId);
		DeviceMediaDBAdapter.MediaBlock b;
    	
		for(int i = 0; i < mediaids.length; i++) {
			b = MediaService.deviceDB.getMedia(mediaids[i][0]);
			if(b!=null) {
				artwork = (b.image!=null) ? BitmapLoader.getBitmapFromFile(b.image, BitmapLoader.ICON_SMALL) : null;
				if(artwork != null) {
					return artwork;
				}
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * Same search and placeholder choice, over the ids of a device artist.
	 */
	public static Bitmap getPlanetDeviceArtistArtwork(long artistId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.deviceDB.getArtistMediaIds(artistId);
		DeviceMediaDBAdapter.MediaBlock b;
    	
		for(int i = 0; i < mediaids.length; i++) {
			b = MediaService.deviceDB.getMedia(mediaids[i][0]);
			if(b!=null) {
				artwork = (b.image!=null) ? BitmapLoader.getBitmapFromFile(b.image, BitmapLoader.ICON_SMALL) : null;
				if(artwork != null) {
					return artwork;
				}
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * For ftyp 2, a video thumbnail is scaled to the artwork size. For other types, stored artwork
	 * bytes are decoded and scaled. getDefault true turns a miss into the placeholder matching the
	 * type; false returns null so that callers can try another item.
	 */
	public static Bitmap getDeviceArtwork(long id, long ftyp, boolean getDefault) {
       	Bitmap b = null;
       	Bitmap d = PPMediaPlayer.emptyIMusic;
		
		if(ftyp==2L) {
			d=PPMediaPlayer.emptyIMovie;
			Bitmap t = PPMediaPlayer.gatherer.getVideoThumb(id);
			if(t!=null) {
				b = Bitmap.createScaledBitmap(t, PPMediaPlayer.ARTWORK_WIDTH, PPMediaPlayer.ARTWORK_HEIGHT, false);
			}
		}
		else {
			byte[] data = PPMediaPlayer.gatherer.getArtwork(id, ftyp);
			b = BitmapLoader.getScaledBitmapFromData(data, PPMediaPlayer.ARTWORK_WIDTH,
                        PPMediaPlayer.ARTWORK_HEIGHT);
		}
		if(b==null && getDefault) {b=d;}
		return(b);
	}
	/**
	 * Decodes the full-size artwork and re-encodes it as PNG. For PNG, Android ignores the quality
	 * argument. Returns null when there is no data or the bytes cannot be decoded.
	 */
	public static ByteArrayOutputStream getArtworkPng(long id, long ftyp) {
		ByteArrayOutputStream rbs;
		
		rbs=null;
       	
		byte[] data = PPMediaPlayer.gatherer.getArtwork(id, ftyp);
		if(data!=null) {
			Bitmap b = BitmapLoader.getBitmapFromData(data);
			if(b!=null) {
				rbs  = new ByteArrayOutputStream();
				b.compress(Bitmap.CompressFormat.PNG, 0, rbs);
			} else {
				Logger.LogMessage(1, "Could not generate artwork image");
			}
		}
    	return(rbs);
	}
	
	/**
	 * Looks up each album member's artwork uuid in mediaDB and returns the first image that loads.
	 * The fallback picks the movie or music placeholder from the first row's type column.
	 */
	public static Bitmap getPlanetAlbumArtwork(long albumId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.mediaDB.getAlbumMediaIds(albumId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			byte[] uuid = MediaService.mediaDB.getArtwork(mediaids[i][0]);
			artwork = getPlanetArtworkNoEmpty(uuid);
			if(artwork != null) {
				return artwork;
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * Same first-match search over an internet playlist's media ids.
	 */
	public static Bitmap getPlanetPlaylistArtwork(long listId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.mediaDB.getPlaylistMediaIds(listId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			byte[] uuid = MediaService.mediaDB.getArtwork(mediaids[i][0]);
			artwork = getPlanetArtworkNoEmpty(uuid);
			if(artwork != null) {
				return artwork;
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * Same first-match search over an internet artist's media ids.
	 */
	public static Bitmap getPlanetArtistArtwork(long artistId) {
		Bitmap artwork;
    	long[][] mediaids = MediaService.mediaDB.getArtistMediaIds(artistId);
    	
		for(int i = 0; i < mediaids.length; i++) {
			byte[] uuid = MediaService.mediaDB.getArtwork(mediaids[i][0]);
			artwork = getPlanetArtworkNoEmpty(uuid);
			if(artwork != null) {
				return artwork;
			}
		}
		if(mediaids.length>0 && mediaids[0][1]==2L) {
			artwork=PPMediaPlayer.emptyIMovie;
		}
		else {
			artwork=PPMediaPlayer.emptyIMusic;
		}
		return(artwork);
	}
	
	/**
	 * Maps the uuid to its stored file name and loads a small icon. An OutOfMemoryError is caught
	 * and logged, so a large or failed image yields null like a missing one.
	 */
	public static Bitmap getPlanetArtworkNoEmpty(byte[] uuid) {
		
		if(uuid!=null) {
			String path = MyFile.objectName(uuid);
			try {
				return BitmapLoader.getBitmapFromFile(path, BitmapLoader.ICON_SMALL);
			} catch (OutOfMemoryError e) {
				Logger.LogMessage(1, "Out of memory trying to get artwork");
			}
		}
		return(null);
	}
	
	/**
	 * Adds a type-specific placeholder on top of getPlanetArtworkNoEmpty: movie for ftyp 2, and
	 * music for everything else.
	 */
	public static Bitmap getPlanetArtwork(byte[] uuid, long ftyp) {
		Bitmap b;
		
		b = getPlanetArtworkNoEmpty(uuid);
		if(b==null) {
			Logger.LogMessage(1, "Type is " + ftyp);
			if(ftyp==2L) {
				b=PPMediaPlayer.emptyIMovie;
			}
			else {
				b=PPMediaPlayer.emptyIMusic;
			}
		}
		return(b);
	}
	
	/**
	 * Loads a device image path as a small icon. A null path or failed load returns the music
	 * placeholder whatever the media type.
	 */
	public static Bitmap getPlanetDeviceArtwork(String image) {
		Bitmap b;
	
		if(image!=null) {
			b = BitmapLoader.getBitmapFromFile(image, BitmapLoader.ICON_SMALL);
			if(b!=null)return(b);
		}
		return(PPMediaPlayer.emptyIMusic);
	}
	
	/**
	 * Same as the small version but at ICON_FULL size.
	 */
	public static Bitmap getPlanetDeviceArtworkLarge(String image) {
		Bitmap b;
	
		if(image!=null) {
			b = BitmapLoader.getBitmapFromFile(image, BitmapLoader.ICON_FULL);
			if(b!=null)return(b);
		}
		return(PPMediaPlayer.emptyIMusic);
	}
	
	/**
	 * Loads a mutable extra-large image. On failure it returns the large placeholder and, when a
	 * uuid is present, asks the engine to download the icon, so a later call can find the file.
	 */
	public static Bitmap getPlanetArtworkLarge(byte[] uuid) {
		Bitmap b;
		
		b = BitmapLoader.getBitmapFromFileMutable(MyFile.objectName(uuid), BitmapLoader.ICON_XLARGE);
		if(b==null) {
			b = PPMediaPlayer.emptyMusicBig;
			Logger.LogMessage(1, "uuid is " + uuid);
			if(uuid!=null) 
				MediaPlayerApp.iEngine.downloadMediaIcon(uuid);
		}
		return(b);
	}
	
    /**
     * Offers only the actions the list view allows for this row. Song actions need at least one
     * song behind the row.
     */
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
    	int pos;
    	long songs[][];
    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
    	pos=info.position;
    	Logger.LogMessage(1, "View " + pos + " caused context menu");
    	songs = mediaListView.getSongs(pos);
    	if(songs!=null && songs.length>0) {
    		if(mediaListView.isPlaylistable(pos)) {
    			menu.add(0, MENU_PLAYLIST, 0, R.string.ADD_TO_PLAYLIST);
    		}
    		if(mediaListView.isUploadable(pos)) {
    			menu.add(0, MENU_UPLOAD, 0, R.string.UPLOAD_TO_PLANET);
    		}
    		if(mediaListView.isDownloadable(pos)) {
            	menu.add(0, MENU_DOWNLOAD, 0, R.string.DOWNLOAD_FROM_PLANET);
    		}
    		if(mediaListView.isDownloadAndPlayable(pos)) {
            	menu.add(0, MENU_DOWNLOAD_AND_PLAY, 0, R.string.DOWNLOAD_AND_PLAY);
    		}
    		if(mediaListView.isDeleteable(pos)) {
    			menu.add(0, MENU_DELETE, 0, R.string.DELETE);    		
    		}
    	}
    	// Called with true here to decide whether to offer the entry; the actual deletion call
    	// passes false.
    	if(mediaListView.deletePlaylist(pos, true)) {
			menu.add(0, MENU_DELETE_PLAYLIST, 0, R.string.DELETE_PLAYLIST);    		
    	}
    }
    
    /**
     * Runs the chosen action on the songs behind the row. It returns true for any id, including
     * ones it does not handle.
     */
    public boolean onContextItemSelected(MenuItem item) {

    	
    	AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
	    int menuItemIndex = item.getItemId();
	    long[][] songs;
	    
	    Logger.LogMessage(1, "Item " + info.position + " selected " + menuItemIndex);
	    switch(menuItemIndex) {
	    case MENU_PLAYLIST:
	    	songs = mediaListView.getSongs(info.position);
    		if(songs!=null && songs.length>0) {
    			handleMakePlaylist(songs);		
    		}
	    	break;
	    case MENU_DELETE_PLAYLIST:
	    	mediaListView.deletePlaylist(info.position, false); 
	    	break;
	    case MENU_UPLOAD:
	    	songs = mediaListView.getSongs(info.position);
	    	// Remote rows upload straight from the device. Local rows go through doFingerCheck,
	    	// which sends fingerprints instead of uploading.
	    	if(mediaListView.isRemote(info.position)) {
		    	doUpload(songs, mediaListView.isRemote(info.position));
	    	} else {
	    		//Local tracks are first checked against what is already uploaded.
	    		doFingerCheck(songs);
	    	}
	    	break;
	    case MENU_DELETE:
	    	songs = mediaListView.getSongs(info.position);
    		if(songs!=null && songs.length>0) {
    			deleteSongs(songs);
    		}
	    	break;
	    case MENU_DOWNLOAD:
	    	songs = mediaListView.getSongs(info.position);
	    	doDownload(songs, false);
	    	break;
	    case MENU_DOWNLOAD_AND_PLAY:
	    	songs = mediaListView.getSongs(info.position);
	    	doDownload(songs, true);
	    	// After queuing download-and-play, the activity closes.
	    	finish();
	    	break;
	    }
        return(true);
    } 
    
    /**
     * Stores the songs and opens a chooser whose first entry creates a new playlist and whose
     * other entries are existing playlists of the list's type. For example, 2 playlists give 3
     * entries, and choosing index 2 maps to playlists[1]. On sources other than the internet list,
     * nothing happens.
     */
    private void handleMakePlaylist(long[][] list) {
    	Logger.LogMessage(1, "Would create playlist with " + list.length);
    	if(listType==PLANET_LIST) {
        	keeplist = list;
    		selecting = SELECT_PLANET_PLAYLIST;
    		long type = getListType(list);
    		Logger.LogMessage(1, "list is type " + type);
    		playlists = MediaService.mediaDB.getPlaylists(type);
    		String[] selList = new String[playlists.length + NEW_PLAYLIST + 1];
    		selList[NEW_PLAYLIST] = MediaPlayerApp.getResourceString(R.string.NEW_PLAYLIST);
    		for(int i=0;i<playlists.length;i++) {
    			selList[i+NEW_PLAYLIST+1] = playlists[i].name;
    		}
    		MyDialogs.showListDialog(R.string.SELECT_PLAYLIST, selList,this);
    	}
    }

	/**
	 * Dispatches a list-dialog choice using `selecting`, then resets it to -1. A negative index
	 * only resets the state.
	 */
	public void selected(int list_number) {
		if(list_number>=0) {
			if(selecting==SELECT_PLANET_PLAYLIST) {
				if(list_number==NEW_PLAYLIST)makeNewPlanetPlaylist();
				else addToPlanetPlaylist(list_number-1);
			}
			else if(selecting==SELECT_MEDIA_LIST) {
 				// The source dialog has closed, so its reference is dropped before the reload and
 				// relabel.
 				alert = null;
 		    	handleListSelection(list_number);
 		    	setupButton(selectB, spinner, listType, false);
			}
		}
		selecting = -1;
	}
	
	public void selectedCancel() {
		selecting = -1;
	}
	
	/**
	 * Suggests a numbered default name one past the current count; for example, 3 playlists
	 * suggest number 4. The entered name arrives in setText.
	 */
	private void makeNewPlanetPlaylist() {
		String def = MediaPlayerApp.insertNumber(R.string.PLAYLIST_X, playlists.length + 1);
	 	MyDialogs.showTextEditDialog1(R.string.ENTER_PLAYLIST_NAME, R.string.NAME, def,this);
	}
	
	/**
	 * Rebuilds the playlist with the new songs appended. New entries continue after the largest
	 * existing order and item id; for example, a max order of 5 and a max item id of 7 make the
	 * first new entry (6, 8). Rows with id -1 are skipped and the array is trimmed to the filled
	 * length before it is sent with type 1.
	 */
	private void addToPlanetPlaylist(int playlistno) {
		PlanetMediaDBAdapter.PLEntry[] l = MediaService.mediaDB.getPlaylistEntries(playlists[playlistno].pid);
		long order;
		int count;
		long plid;

		count = keeplist.length;
		Logger.LogMessage(1, "adding " + count + "songs to " + playlists[playlistno].name);
		
		PlaylistEntry[] newlist = new PlaylistEntry[l.length + count];
		order=0;
		plid=0;
		
		for(int i=0;i<l.length;i++) {
			if(l[i].order>order)order=l[i].order;
			if(l[i].plItemId>plid)plid=l[i].plItemId;
			newlist[i] = new PlaylistEntry(l[i].mediaId, l[i].order, l[i].plItemId);
		}
		int offset=0;
		order++;
		plid++;
		for(int i=0;i<keeplist.length; i++) {
			if(keeplist[i][0] == -1) continue;
			newlist[l.length+offset++] = new PlaylistEntry(keeplist[i][0], order++, plid++);
		}
		if(offset<count) {
			PlaylistEntry[] trimmed = new PlaylistEntry[l.length + offset];
			System.arraycopy(newlist, 0, trimmed, 0, trimmed.length);
			newlist = trimmed;
		}
		for(int i=0;i<newlist.length;i++) {
			Logger.LogMessage(1, "New list is " + newlist[i]);
		}
		PlaylistInfo p = new PlaylistInfo(playlists[playlistno].pid, playlists[playlistno].name, 
				1L, newlist);
		MediaPlayerApp.iEngine.updatePlaylist(p);
	}

	/**
	 * Creates a playlist from the kept songs with id 0 and the first entered name, but only when
	 * the playlist chooser started the edit. State is reset in every case.
	 */
	public void setText(String[] name) {
		if(name!=null && name.length>0) {
			if(selecting==SELECT_PLANET_PLAYLIST) {
				Logger.LogMessage(1, "Would create playlist " + name[0] + " with " + keeplist.length);
				PlaylistInfo p = new PlaylistInfo(0L, name[0], 1L, keeplist);
				MediaPlayerApp.iEngine.createPlaylist(p);
			} else
				Logger.LogMessage(1, "Selecting =" + selecting);
		} else
			Logger.LogMessage(1, "No text!");
		selecting = -1;
	
	}
	
	public void cancelText() {
		selecting = -1;
	}
	
	/**
	 * For remote songs, each device-side id is looked up and an upload is requested from
	 * remoteDevice. For local songs, those whose data already has a mediaDB entry (an id other
	 * than -1) are skipped and the rest are uploaded. Skipped tracks are reported by title when
	 * there is one, or by count when there are several.
	 */
	private void doUpload(long[][] songs, boolean media_remote) {
		String devid;
		int i;
		int count = 0;
		String fname = null;
		
		Logger.LogMessage(1, "Uploading " + songs.length + " songs " + media_remote);
			for(i=0;i<songs.length;i++){
				if(media_remote) {
					devid = MediaService.deviceDB.getDeviceId(songs[i][0]);
					Logger.LogMessage(1, "Would upload " + devid);
					MediaPlayerApp.iEngine.sendUploadDeviceMedia(remoteDevice, devid);
				} else {
					String fdata = PPMediaPlayer.gatherer.getData(songs[i][0], songs[i][1]);
					long id = MediaService.mediaDB.getMedia(fdata);
					if(id == -1) {
						MediaPlayerApp.iEngine.uploadMedia(fdata, songs[i][0], songs[i][1], -1L, -1L);
					} else {
						count++;
						fname = MediaService.mediaDB.getTitle(id);
					}
				}
			}
		if(count>0) {
			String errorstr;
			
			if(count==1) {
				errorstr = MediaPlayerApp.insertString(R.string.TRACK_IGNORED, fname);
			}
			else {
				errorstr = MediaPlayerApp.insertNumber(R.string.SOME_TRACKS_IGNORED, count);
			}
			ErrorDialog.showMessage(errorstr);
		}
	}
	
	/**
	 * Issues one download request per row, passing the play flag to each.
	 */
	private void doDownload(long[][] list, boolean andPlay) {
		int i;

		Logger.LogMessage(1, "Downloading " + list.length + " songs play is " + andPlay);
		for(i=0;i<list.length;i++){
			Logger.LogMessage(1, "Downloading " + list[i][0]);
			MediaPlayerApp.iEngine.justDownload(list[i][0], andPlay);	
		}
	}
	
	/**
	 * Deletion waits for confirmation; the rows are kept until selectedAnswer runs.
	 */
	private void deleteSongs(long[][] list) {
		keeplist = list;
		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_SONGS, this);
	}
	
	/**
	 * Answer 1 deletes every kept row by id and type; any other answer leaves them.
	 */
	public void selectedAnswer(int which) {
		if(which == 1) {
    		for(int i=0;i<keeplist.length;i++) {
    			MediaPlayerApp.iEngine.deleteMedia(keeplist[i][0], keeplist[i][1]);
    		}
		}
	}
	
	/**
	 * The radio id is the media type set in addRadio.
	 */
	public void onCheckedChanged(RadioGroup g, int checked_id) {
		setNewMediaType(checked_id);
	}
	
	/**
	 * Type 1 maps to music, 2 to movies, and any other value to "all".
	 */
	public String getMediaString(int m) {
		int res;
		
		if(m==1L) {
			res = R.string.TYPE_MUSIC;
		} else if(m==2L) {
			res = R.string.TYPE_MOVIES;
		} else {
			res = R.string.TYPE_ALL;
		}
		return(MediaPlayerApp.getResourceString(res));
	}
	
	/**
	 * Does nothing when the type is unchanged. Otherwise it updates the title and reloads the
	 * current source with force, so a device source is asked again for the new type.
	 */
	private void setNewMediaType(int id) {
		MediaLibraryBaseItem[] list;
		String str;
		
		if(mediaType != id) {
			mediaType = id;
			str = getMediaString((int)mediaType);
			setTitle(str);
			list = getList(listType, true);
			if(list!=null) {
				mediaListView.showNewStartList(list);
			}
		}
	}
	
	/**
	 * Returns 0 as soon as both music (1) and video (2) rows have been seen, 2 for video only, and
	 * 1 otherwise, including an empty list. For example, types [1, 1, 2] return 0 at the third
	 * row.
	 */
	private long getListType(long list[][]) {
		long result=0;
		boolean gotmusic = false;
		boolean gotvideo = false;
		
		for(int i=0;i<list.length;i++) {
			if(list[i][1]==1L) {
				gotmusic = true;
				if(gotvideo)return(result);
			}
			else if(list[i][1]==2L) {
				gotvideo=true;
				if(gotmusic)return(result);
			}
		}
		result=gotvideo?2L:1L;
		return(result);
	}
	
	/**
	 * Prefers the saved path. Otherwise it builds the current source with force so a device
	 * request is sent even if remoteDevice already matches.
	 */
	MediaLibraryBaseItem[] getInitialList() {
	    MediaLibraryBaseItem[] l;
	    
		l = getSavedList();
		if(l==null)l=getList(listType, true);
		return(l);
	}
	
	/**
	 * The preference holds the media type, then the source index, then names, separated by ';'. A
	 * saved device source is cleared because device indices depend on which devices are present.
	 */
	public static void clearSaveIfDevice() {
	    String pref;
	    
		pref=MediaPlayerApp.getPreferenceString("MEDIA_LP");
		Logger.LogMessage(1, "Checking " + pref);

		if(pref!=null) {
			TokenParser tp;
			tp = new TokenParser(pref, ';');
			tp.nextInt(-1);
			byte page = tp.nextByte((byte) -1);
			if(page>=FIRST_DEVICE){
				MediaPlayerApp.putPreferenceString("MEDIA_LP", "");
			}
		}
	}
	
	/**
	 * Restores the saved media type, source and path, but only when a preference exists and the
	 * engine is connected. It returns null to let the caller build the current source instead.
	 */
	public MediaLibraryBaseItem[] getSavedList() {
		String pref;
		int mt;
		byte lt;
		
		pref=MediaPlayerApp.getPreferenceString("MEDIA_LP");
		Logger.LogMessage(1, "Using " + pref);

		if(pref!=null && MediaPlayerApp.iEngine.isConnected() ) {
			TokenParser tp;
			MediaLibraryBaseItem[] l;
			String title;
			String str;
			tp = new TokenParser(pref, ';');
			mt = tp.nextInt(-1);
			if(mt!=-1) {
				mediaType = mt;
				// A saved non-music type is replaced by music on the internet list when movies are
				// disabled or video is restricted.
				if((ZenvodorApp.movieDisable || 
						ZenvodorApp.getEngine().videoRestricted(false)) && mediaType!=1L){	
					Logger.LogMessage(1, "Forcing planet music");
					mediaType=1L;
					listType = PLANET_LIST;
					return(null);
				}
				lt = tp.nextByte((byte) -1);
				// The same device-range check as in onCreate, applied to the saved index.
				if(lt>=FIRST_DEVICE && 
						((lt-FIRST_DEVICE)>=deviceList.length)){
					listType=PLANET_LIST;
					return(null);
				}
				Logger.LogMessage(1, "List type is " + lt);
				l=getList(lt, true);
				str = getMediaString((int)mediaType);
				title = "";
				// For example, "1;0;Albums;X" restores music on the internet list, descends into
				// the item named Albums and then into X, and ends with the title X. A name that
				// matches nothing leaves the level unchanged, and the next name is tried at that
				// same level.
				if(l!=null) {
					// Each saved name is looked up one level deeper; the previous title goes on the back stack
					do {
						title = str;
						str = tp.nextString(null);
						Logger.LogMessage(1, "Looking for " + str + " title is " + title);

						if(str!=null) {
							for(int i=0;i<l.length;i++) {
								String pstr = l[i].getName();
								if(str.equalsIgnoreCase(pstr)) {
									mediaListView.saveStack(l[i], title);
									l = l[i].getClickList();
									break;
								}
							}
						}
					} while(str!=null);
				}
				if(title!=null)setTitle(title);
				return(l);
			}
		}
		return(null);
	}
	
	/**
	 * Ignores replies for any device other than the one currently selected.
	 */
	public void updateDeviceMediaDisplay(long deviceId) {
		MediaLibraryBaseItem items[];
		
		if(deviceId==remoteDevice) {
			items = MediaLibraryListActivity.getDeviceTopLevel(remoteDevice);
			mediaListView.showNewStartList(items);
		}
	}

	/**
	 * Refreshes the device list and, when a device is the current source, finds its new position
	 * by id. If the device has gone, it falls back to the internet list. The label and list are
	 * then updated on the UI thread.
	 */
	private void handleDeviceChange() {
		deviceList=MediaPlayerApp.iEngine.getDeviceList();
		if(listType>=FIRST_DEVICE) {
			byte newt = -1;
			
			for(int i=0;i<deviceList.length;i++) {
				if(remoteDevice==deviceList[i].deviceId()) {
					Logger.LogMessage(1, "" + remoteDevice + " is entry " + i);
					newt=(byte)(FIRST_DEVICE + i);
					break;
				}
			}
			if(newt==-1)listType=PLANET_LIST;
			else listType = newt;
			Logger.LogMessage(1, "list type is " + listType);
		}
		setSpinner();
	}
	
	/**
	 * Relabels the button and reloads the list. If the source dialog is open, it is closed and
	 * reopened so its entries match the new device list.
	 */
	public void setSpinner() {
		runOnUiThread(new Runnable() {
			public void run() {
				setupButton(selectB, spinner, listType, true);
				if(selecting == SELECT_MEDIA_LIST) {
					if(alert!=null) {
						alert.dismiss();
						alert = null;
					}
					showMediaList();
				}
			}
		});
	}

	/**
	 * Only the source button registers this activity as its click listener.
	 */
	public void onClick(View v) {
		showMediaList();
	}
	
	/**
	 * The labels follow the listType numbering, so the index chosen in selected() is used directly
	 * as the new source.
	 */
	private void showMediaList() {
		String[] selList = new String[spinner.length + deviceList.length];
		int pos=0;
		
		for(int i=0;i<spinner.length;i++) {
			selList[pos++] = MediaPlayerApp.getResourceString(spinner[i]);
		}
		for(int i=0;i<deviceList.length;i++) {
			selList[pos++] = getDeviceListName(deviceList[i]);
		}
		selecting = SELECT_MEDIA_LIST;
		alert = MyDialogs.showList2(MediaPlayerApp.getResourceString(R.string.SELECT_MEDIA_LIST), selList, this);
	}
	
	/**
	 * Check if the tracks are already uploaded.
	 */
	private void doFingerCheck(long[][] list) {
		Logger.LogMessage(1, "Checking " + list.length + " songs ");
		int count = 0;
		String fname = null;

			// Same pre-check as the local upload path in doUpload. Tracks not yet in mediaDB get
			// an MD5 of their gatherer data string sent as a fingerprint; the returned session id
			// is only logged.
			for(int i=0;i<list.length;i++) {
				String fdata = PPMediaPlayer.gatherer.getData(list[i][0], list[i][1]);
				long id = MediaService.mediaDB.getMedia(fdata);
				if(id == -1) {
					byte[] md5 = Utils.getMD5(fdata);
					long sess = MediaPlayerApp.iEngine.sendCheckFingerprint(md5, list[i][0], list[i][1]);
					Logger.LogMessage(1, "Trying to match " + list[i][1] + ":" + list[i][0] + " sess " + sess);
				} else{
					count++;
					fname = MediaService.mediaDB.getTitle(id);
				}	
		}
		// Reports skipped tracks the same way doUpload does.
		if(count>0) {
			String errorstr;
			
			if(count==1) {
				errorstr = MediaPlayerApp.insertString(R.string.TRACK_IGNORED, fname);
			}
			else {
				errorstr = MediaPlayerApp.insertNumber(R.string.SOME_TRACKS_IGNORED, count);
			}
			ErrorDialog.showMessage(errorstr);
		}
	}
}
