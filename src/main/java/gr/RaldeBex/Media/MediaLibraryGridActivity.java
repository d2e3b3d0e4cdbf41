/*
 * Shows the media library as a grid of artists, albums or playlists, for music or video, taken
 * from one of three kinds of source chosen by listType: the Planet database, the local Android
 * media store, or a remote device. onCreate restores the last source, media type and grouping from
 * preferences, and onStop packs them back into one long. Local and Planet lists are built by a
 * MediaGeneratorAsyncTask that is handed this activity as its MediaGenerator. Remote lists are
 * requested from the engine and drawn when an EVENT_DEVICE_MEDIA event arrives. Choosing a group
 * opens MediaLibrarySplitActivity, whose result codes are relayed upward, and the context menu
 * adds a group's songs to a Planet playlist through two chained dialogs.
 */
package gr.RaldeBex.Media;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Arrays;

import com.Zenvodor.Logger;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.PlaylistEntry;
import com.Zenvodor.PlaylistInfo;

import gr.RaldeBex.MyDialogs;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.ZenvodorActivity;
import gr.RaldeBex.ZenvodorApp;
import gr.RaldeBex.R;
import gr.RaldeBex.SideDrawerHelper;

public class MediaLibraryGridActivity extends MyGridViewActivity implements View.OnClickListener,
MyDialogs.ListDialogListener, MyDialogs.TextEditListener, EventListener, MediaGenerator, SideDrawerHelper.ActivatePreCall{

	/**
	 * Values of showing, also used as indexes into showingList, whose labels are in the same
	 * order.
	 */
	public final static int SHOWING_ARTISTS = 0;
	public final static int SHOWING_ALBUMS  = 1;
	public final static int SHOWING_PLAYLIST = 2;
	public final static int SHOWING_FIRST = SHOWING_ARTISTS;
	public final static int SHOWING_LAST = SHOWING_PLAYLIST;

	/**
	 * Result codes passed between the library levels on the way back to the player;
	 * onActivityResult maps each one it receives to the next one up.
	 */
	public final static int GOTO_PLAYER  =  3;
	public final static int GOTO_PLAYER_VIDEO  = 4;
	public final static int EXIT_POP_PLAYER = 5; // Go to player, pop music stack
	public final static int SMALL_DEVICE_SIZE = 12; // text size
	public final static int NORMAL_DEVICE_SIZE = 15; // text size
	public final static int NEW_PLAYLIST = 0;
	
	private final static int MENU_PLAYLIST = 2;		 // add selections to playlist
	private final static int MENU_DELETE_PLAYLIST = 3; // delete selection from playlist
	private final static int MENU_UPLOAD = 4; // Upload to device or account
	private final static int MENU_DELETE = 5; // Delete from device or account
	private final static int MENU_DOWNLOAD = 6; // Download to device
	private final static int MENU_DOWNLOAD_AND_PLAY = 7; // Download to device then play
	
	public final static int NORMAL_CLOSE = 2; // Return from music 
	public final static int END_DEFAULTS = 1; // Return from music with defaults ok
	/**
	 * Values of selecting, which records which dialog is open so that selected and setText know
	 * how to read the answer; -1 means no dialog is pending.
	 */
	public static final int SELECT_MEDIA_LIST = 1;
	public static final int SELECT_PLANET_PLAYLIST = 0;
	
	public static final int[] showingList = { R.string.ARTISTS, R.string.ALBUMS, R.string.PLAYLISTS};

	/**
	 * Static, so the chosen music (1) or video (2) type carries over to the next instance of this
	 * activity in the same process.
	 */
	public static long mediaType;
	public int showing; // ARTIST, ALBUM, PLAYLIST
	ZenvodorDevice deviceList[]; // Device list from service
	Button video, music;
	Button playlists;
	Button artists;
	Button albums;
	Button devices;
	ImageButton home;
	ImageButton play;
	
	MediaGeneratorAsyncTask task; // Generates the list of MediaItems

	byte listType; // location or devicenumber
	private MediaLibraryGridViewLayout mediaGridView = null;
	/**
	 * Id of the remote device whose media is shown, or -1 when the list is the Planet or local
	 * one.
	 */
	long remoteDevice;
	int selecting;
	/**
	 * Planet playlists offered in the last playlist dialog; selected subtracts one from the chosen
	 * row to index this array, because row 0 is the new-playlist entry.
	 */
	PlanetMediaDBAdapter.Playlist kplaylists[];
	long keeplist[][];
	AlertDialog alert;
	SideDrawerHelper drawerHelper;
	/**
	 * Set through flagMediaChange and cleared by onResume, which then rebuilds the grid once.
	 */
	public static boolean mediaChanged = false;
	
	/** Called when the activity is first created. */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The order matters: the device list must be loaded before getPosition searches it, and
		// the buttons must exist before setShowing and setVideoAndMusicButtons style them.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);

		getIntent();
		deviceList = MediaPlayerApp.iEngine.getDeviceList();
		View v;

		int mainRes= PPMediaPlayer.MEDIA_LIST;
		// With a side menu, the library layout is wrapped inside the drawer layout, and the drawer
		// calls doPreCall before it acts.
		if( ZenvodorActivity.sideMenuSize > 0 ){
			v = ZenvodorApp.getViewFromResource (mainRes, null);
			drawerHelper = new SideDrawerHelper (ZenvodorActivity.sideMenuSize, v, this, 
					(byte) 6);
			drawerHelper.setPreCaller(this);
			setContentView(drawerHelper.getDrawerLayout() );
		}
		else
			setContentView (mainRes); 

		LinearLayout l = (LinearLayout) findViewById(R.id.parent);
		l.setBackgroundColor(PPMediaPlayer.LIST_BACK_COLOUR);
		l = (LinearLayout) findViewById(R.id.titleBar);
		l.setBackgroundColor(PPMediaPlayer.TITLE_BACK_COLOUR);

		l = (LinearLayout) findViewById(R.id.linearLayoutx);

		music = getButton(R.id.music, false);
		video = getButton(R.id.movies, false);
		playlists = getButton(R.id.playlist,true);
		albums = getButton(R.id.albums,true);
		artists = getButton(R.id.artists,true);
		devices = getButton (R.id.devices, true);
		home = getImageButton(R.id.home_button);
		play = getImageButton(R.id.play);

		mediaGridView  = new MediaLibraryGridViewLayout (this);
		l.addView(mediaGridView);
		
		registerForContextMenu (mediaGridView.grid);

		// Restores showing, mediaType, listType and remoteDevice, which every later step in
		// onCreate reads.
		getPosition();	

		setShowing ();           // Show which feature on main screen
		setVideoAndMusicButtons(mediaType);
		setupHeader();

		// The default result, so leaving through the play button or the back key reports RESULT_OK
		// instead of a player code.
		setResult (Activity.RESULT_OK);
		setList ();
		MyDialogs.showHelpDialog(9);
	}

	/**
	 * Builds the items for the current source. force is true, so a remote source requests its
	 * media again even when that device is already the current one.
	 */
	@Override
	public MediaLibraryBaseItem[] getMediaList() {
		MediaLibraryBaseItem[] list = getList(listType,true);
		return(list);
	}

	/**
	 * The task is kept in a field so onStop can cancel it if it is still running.
	 */
	private void setList (){
		/*
		 * Divide up the media into distinct list
		 */
		task = new MediaGeneratorAsyncTask (mediaGridView);
		task.execute(this);
	}

	/**
	 * For a remote source the grid is rebuilt from media already fetched into the device database,
	 * without a new network request. The other sources are regenerated in full.
	 */
	private void setListNoReload (){
		/*
		 * Divide up the media into distinct list
		 */
		if( listType >= MediaLibraryListActivity.FIRST_DEVICE )
			updateDeviceMediaDisplay (remoteDevice);
		else{
			task = new MediaGeneratorAsyncTask (mediaGridView);
			task.execute(this);
		}
	}

	/**
	 * Finds a button, sets its text colour and click listener
	 * @param id id of button
	 * @param font whether to force a single line and a screen dependent text size
	 */

	Button getButton (int id,  boolean font){
		Button b = (Button) findViewById(id);
		if (b != null){
			b.setTextColor(PPMediaPlayer.NTEXT_COLOUR);
			b.setOnClickListener(this); 
			if( font ){
				b.setLines(1);
				// Screens wider than 320 get text size 15 (NORMAL_DEVICE_SIZE), and anything
				// narrower gets 12 (SMALL_DEVICE_SIZE).
				if( ZenvodorApp.screenWidth() > 320 )
					b.setTextSize(NORMAL_DEVICE_SIZE);
				else
					b.setTextSize(SMALL_DEVICE_SIZE);
			}
		}
		return(b);
	}

	
	ImageButton getImageButton (int id){
		ImageButton b = (ImageButton) findViewById(id);
		if (b != null)
			b.setOnClickListener(this); 
		return(b);
	}

	/**
	 * Position 0 is the Planet list and 1 the local list. Any higher position is a remote device
	 * at deviceList[position-2], so position 3 selects deviceList[1]. For a device, a one-item
	 * placeholder list is returned while the media request and progress dialog run, and the real
	 * list arrives later through eventOcurred. Returns null when that device is already shown and
	 * force is false, so callers keep the current grid. listType is updated before any branch
	 * runs.
	 */
	MediaLibraryBaseItem[] getList (int position, boolean force ){
		MediaLibraryBaseItem[] list = null;
		listType = (byte) position;
		if (position == 0){
			remoteDevice = -1;
			Logger.LogMessage(1,"Return planet list");
			list = getPlanetTopLevel(); // Planet list
		}
		else if (position == 1){
			remoteDevice = -1;
			Logger.LogMessage(1,"Return local list");
			list = makeLocalList(); // Android List
		}
		else  {
			list = new MediaLibraryBaseItem[1];
			list[0] = new DummyDeviceItem(); // Will be overwritten
			int index = position-2;
			if (deviceList != null && index < deviceList.length){
				Logger.LogMessage(1,"Would return list for "+deviceList[index]);
				if(deviceList[index].zenvodor_device_id == remoteDevice && !force)
					list = null;
				else {
					remoteDevice = deviceList[index].zenvodor_device_id;
					MediaPlayerApp.iEngine.requestDeviceMedia(remoteDevice, mediaType);
					MyProgressDialog.show (this, R.string.FETCHING_DEVICE_MEDIA);
				}
			}
		}
		return(list);
	}

	/**
	 * Items that play straight from the top level start playing, and the activity closes with
	 * GOTO_PLAYER. Other items open the split view, which receives the current type, grouping,
	 * source, device and group id so it can list the group's contents.
	 */
	public void selectItem (View v,int pos){
		MediaLibraryBaseItem m = mediaGridView.getItem (pos);
		if( m.playAtTop() ){
			m.onClick();
			setResult(GOTO_PLAYER);
			finish(); // This will result in GOTO_PLAYER passed back
		}
		else {
			Intent i = new Intent( this, MediaLibrarySplitActivity.class);
			i.putExtra("com.Zenvodor.mtype", mediaType);
			i.putExtra("com.Zenvodor.showing", showing);
			i.putExtra("com.Zenvodor.ltype", listType);
			i.putExtra("com.Zenvodor.device", remoteDevice);
			i.putExtra("com.Zenvodor.id", m.getGroupID());
			Logger.LogMessage(1,"Position "+pos+" pressed id="+m.getGroupID()+" "+m.getName());
			startActivityForResult (i,0);
		}
	}

	/**
	 * GOTO_PLAYER_VIDEO is passed up as GOTO_PLAYER, and EXIT_POP_PLAYER is passed up as
	 * GOTO_PLAYER_VIDEO, so each level closes and hands a lower code to its parent. Any other
	 * result leaves this grid open.
	 */
	@Override
	public void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Logger.LogMessage(1,"MLG In Result "+requestCode+" "+resultCode);
		if(resultCode == GOTO_PLAYER ){
			finish(); // The next level dealt with the full exit
		}
		else if( resultCode == GOTO_PLAYER_VIDEO ){
			setResult(GOTO_PLAYER);
			finish();
		}
		else if( resultCode == EXIT_POP_PLAYER ){
			setResult(GOTO_PLAYER_VIDEO);
			finish();
		}
	}

	/*
	 * Get the PLANET top level list
	 */
	MediaLibraryBaseItem[] getPlanetTopLevel (){
		// Each item gets its artwork, its song count and its position i, and is tagged with
		// mediaType. If showing holds none of the three values, the result is null.
		MediaLibraryBaseItem list2[] = null;

		if( showing == SHOWING_ARTISTS ){
			PlanetMediaDBAdapter.ArtistBlock[] plist = MediaService.mediaDB.getArtists(mediaType);
			list2 = new PlanetArtistItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				int songs = MediaService.mediaDB.getNumArtistMediaIds(plist[i].artistId);
				Bitmap bm = MediaLibraryListActivity.getPlanetArtistArtwork(plist[i].artistId);
				list2[i] = new PlanetArtistItem(bm,plist[i].name,songs,i,true,plist[i].artistId,mediaType);
			}
		}
		else if( showing == SHOWING_ALBUMS ){
			PlanetMediaDBAdapter.AlbumBlock[] plist = MediaService.mediaDB.getAlbums(mediaType);
			list2 = new PlanetAlbumItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				int songs = MediaService.mediaDB.getNumAlbumMediaIds(plist[i].albumId);
				Bitmap bm = MediaLibraryListActivity.getPlanetAlbumArtwork(plist[i].albumId);
				list2[i] = new PlanetAlbumItem(bm, plist[i].album, songs, i, true, plist[i].albumId,mediaType);
			}
		}
		else if( showing == SHOWING_PLAYLIST ){
			PlanetMediaDBAdapter.Playlist[] plist = MediaService.mediaDB.getPlaylists(mediaType);
			list2 = new PlanetPlayListItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				int songs = MediaService.mediaDB.getNumPlaylistMediaIds(plist[i].pid);
				Bitmap bm = MediaLibraryListActivity.getPlanetPlaylistArtwork(plist[i].pid);
				list2[i] = new PlanetPlayListItem(bm, plist[i].name, songs, i, true, plist[i].pid, mediaType);
			}
		}
		return (list2);
	}


	/**
	 * mediaType 1 is music, grouped by showing. Any other type builds a flat list of videos,
	 * whatever showing holds.
	 */
	MediaLibraryBaseItem[] makeLocalList (){
		MediaLibraryBaseItem[] list  = null;

		Logger.LogMessage(1,"MediaType is "+mediaType+" showing "+ showing);
		if(mediaType == 1L ){
			if( showing == SHOWING_ALBUMS ){
				MediaInfoGatherer.Album plist[] = PPMediaPlayer.gatherer.getAlbums();
				list = new AndroidAlbumItem[plist.length];
				for (int i = 0; i < plist.length;i++){
					Bitmap b = MediaLibraryListActivity.getDeviceAlbumArtwork(plist[i].id);
					list[i] = new AndroidAlbumItem(b, plist[i].name, plist[i].songs, i, true, plist[i].id);
				}
			}
			else if( showing == SHOWING_ARTISTS ){
				MediaInfoGatherer.Artist plist[] = PPMediaPlayer.gatherer.getArtists();
				list = new AndroidArtistItem[plist.length];
				for (int i = 0; i < plist.length;i++){
					Bitmap b = MediaLibraryListActivity.getDeviceArtistArtwork(plist[i].id);
					list[i] = new AndroidArtistItem(b, plist[i].name, plist[i].songs,i, true, plist[i].id);
				}
			}
			else if( showing == SHOWING_PLAYLIST ){
				MediaInfoGatherer.PlayList plist[] = PPMediaPlayer.gatherer.getPlayLists();
				list = new AndroidPlayListItem[plist.length];
				for (int i = 0; i < plist.length;i++){
					int songs = PPMediaPlayer.gatherer.getNumSongsInPlayList(plist[i].id);
					Bitmap b = MediaLibraryListActivity.getDevicePlaylistArtwork(plist[i].id);
					list[i] = new AndroidPlayListItem(b,plist[i].name,songs, i, true, plist[i].id);
				}
			}
		}
		else{ // Video
			long vlist[] = PPMediaPlayer.gatherer.getVideoList();
			list = new AndroidVideo [vlist.length];
			for ( int i = 0; i < vlist.length; i++ ){
				MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(vlist[i], 2L);
				// A video that is already playing is created with the flag that takes !play, so
				// that flag is false only for the current video.
				boolean play = PPMediaPlayer.isPlaying ((short) 2, vlist[i], 2L);
				Bitmap b = MediaLibraryListActivity.getDeviceArtwork(vlist[i],2L,true);
				list[i] = new AndroidVideo(b,m.title,"",i, !play,vlist[i],m.time, 0);
			}
		}
		return(list);
	}

	/**
	 * Stores the type and highlights the matching button, giving it the pressed drawable and
	 * HTEXT_COLOUR while the other button gets the normal pair.
	 */
	private void setVideoAndMusicButtons (long type){
		mediaType = type;
		if( mediaType  == 1L ){
			video.setBackgroundResource (R.drawable.btn_movie);
			video.setTextColor( PPMediaPlayer.NTEXT_COLOUR );
			music.setTextColor( PPMediaPlayer.HTEXT_COLOUR );
			music.setBackgroundResource(R.drawable.btn_music_press);
		}
		else {
			video.setBackgroundResource (R.drawable.btn_movie_press);
			video.setTextColor(PPMediaPlayer.HTEXT_COLOUR);
			music.setTextColor(PPMediaPlayer.NTEXT_COLOUR);
			music.setBackgroundResource(R.drawable.btn_music);
		}
	}
	

	/**
	 * Switch between music and video and rebuild the list
	 * 
	 */
	private void doMedia (long type){

		// The buttons are updated first because setList reads mediaType when it builds the list.
		setVideoAndMusicButtons(type);
		setList ();
	}

	/**
	 * Do artist, album, playlist
	 * @param value what to show
	 */

	private void doShow ( int value){
		// Uses setListNoReload, so switching the grouping on a remote device regroups the media
		// already fetched instead of asking the device again.
		showing = value;
		setShowing();
		setListNoReload ();
	}

	private void setShowing(){

		// The local names artists, albums and playlist shadow the button fields, which is why the
		// later calls use this. to reach the buttons.
		int artistt  = PPMediaPlayer.NTEXT_COLOUR;
		int albumt  = PPMediaPlayer.NTEXT_COLOUR;
		int playlistt  = PPMediaPlayer.NTEXT_COLOUR;
		
		int artists  = R.drawable.btn_generic_player;
		int albums  = R.drawable.btn_generic_player;
		int playlist  = R.drawable.btn_generic_player;

		if( showing == SHOWING_PLAYLIST){
			playlist = R.drawable.btn_generic_press;
			playlistt = PPMediaPlayer.HTEXT_COLOUR;
		}
		else if( showing == SHOWING_ALBUMS) {
			albums = R.drawable.btn_generic_press;
			albumt = PPMediaPlayer.HTEXT_COLOUR;
		}
		else if( showing == SHOWING_ARTISTS){
			artists = R.drawable.btn_generic_press;
			artistt = PPMediaPlayer.HTEXT_COLOUR;
		}
		playlists.setBackgroundResource(playlist);
		playlists.setTextColor(playlistt);
		
		this.albums.setBackgroundResource(albums);
		this.albums.setTextColor(albumt);
		
		this.artists.setBackgroundResource(artists);
		this.artists.setTextColor(artistt);
	}
	

	/**
	 * All buttons come through here
	 * @param v button pressed
	 * then perform the requested function 
	 */
	public void onClick(View v) {

		// Video is switched on only when videoRestricted(true) returns false. The home button
		// opens the drawer when there is one. Without a drawer it returns GOTO_PLAYER_VIDEO.
		if (v == music)
			doMedia (1L);
		else if ( v == video ){
			if( ZenvodorApp.getEngine().videoRestricted(true) == false )
				doMedia (2L);
		}
		else if ( v == playlists)
			doShow (SHOWING_PLAYLIST);
		else if ( v == artists)
			doShow (SHOWING_ARTISTS);
		else if ( v == albums)
			doShow (SHOWING_ALBUMS);
		else if ( v == devices ){
			showMediaList();
		}
		else if( v == home ){
			if( drawerHelper != null )
				drawerHelper.openDrawer();
			else{
				setResult(MediaLibraryGridActivity.GOTO_PLAYER_VIDEO);
				finish();
			}
		}
		else if( v == play ){
			finish (); // Return to previous activity. 
		}
	}

	/**
	 * The fixed source names come first and the device names follow, so the row picked in the
	 * dialog is passed unchanged to getList as the list position. Storing the dialog in alert lets
	 * handleMediaListShown close and rebuild it.
	 */
	private void showMediaList (){

		int spinner[] = MediaLibraryListActivity.spinner;
		int size = spinner.length + deviceList.length;

		String array[] = new String[size];
		int index = 0;
		for (int i = 0; i < spinner.length; i++)
			array[index++] = MediaPlayerApp.getResourceString(spinner[i]);

		for (int i = 0; i < deviceList.length; i++)
			array[index++] = getDeviceListName (deviceList[i]);
		
		selecting = SELECT_MEDIA_LIST;
		alert = MyDialogs.showList2(MediaPlayerApp.getResourceString(R.string.SELECT_MEDIA_LIST), array , this);
	}

	String getDeviceListName (ZenvodorDevice d){
		String str = MediaPlayerApp.insertString(R.string.REMOTE_MEDIA, d.toString());
		return(str);
	}

	// Playlist or media list select
	public void selected(int item) {

		// A negative item only clears selecting. Choosing row 0 in the playlist dialog returns
		// early so selecting stays SELECT_PLANET_PLAYLIST until setText reads it for the name
		// dialog.
		if( item >= 0){

			if( selecting == SELECT_PLANET_PLAYLIST){
				if( item == 0 ){
					makeNewPlanetPlaylist ();
					return; // Keep selecting for the name dialog
				}
				else {
					addToPlanetPlaylist(item-1);
				}
			}
			else if( selecting == SELECT_MEDIA_LIST ){
				alert = null;
				handleListSelection(item);
				setupHeader();
			}
		}
		selecting = -1;
	}

	/**
	 * force is false, so picking the device that is already shown does not fetch its media again.
	 */
	private void handleListSelection(int position) {
		Logger.LogMessage(1,"Spinner Selected "+ position);
		if( mediaGridView != null ){
			MediaLibraryBaseItem list[] = getList(position,false);
			if( list != null )
				mediaGridView.showNewStartList (list);
		}
	}

	private void setupHeader() {
		/*
		 * Get and format header string
		 */
		int[] res = MediaLibraryListActivity.spinner;
		String str;
		// Indexes below the fixed entries name a built-in source. Larger indexes name the device
		// at listType minus the number of fixed entries.
		if (listType < res.length)
			str = MediaPlayerApp.getResourceString(res[listType]);
		else{
			str = getDeviceListName (deviceList[listType-res.length]);
		}
		TextView t = (TextView)findViewById(R.id.header);
		if( t != null ){
			t.setText (str);
			t.setTextColor(PPMediaPlayer.TITLE_COLOUR);
		}
	}

	/*
	 * Listen for events
	 */

	public void eventOcurred(byte eventCode, Object param) {

		// Artwork and media events are passed to updateDeviceMediaDisplay with their device id.
		// The media event also removes the progress dialog that getList showed while it fetched.
		if(eventCode == MediaService.EVENT_DEVICE_ARTWORK ){
			Long dev = (Long) param;
			updateDeviceMediaDisplay (dev);
		}
		else if(eventCode == MediaService.EVENT_DEVICE_MEDIA ){
			final PNPHeader h = (PNPHeader) param;
			Logger.LogMessage(1,"Got device info for "+h.srcDeviceId);

			updateDeviceMediaDisplay (h.srcDeviceId);
			MyProgressDialog.remove ();
		}
		else if(eventCode == MediaService.EVENT_DEVICE_PRESENCE_CHANGE ){
			/*
			 * Would just regenerate the list
			 */ 
			handleDeviceChange ();
		}
		else if(eventCode == MediaService.EVENT_MEDIA_LIST_CHANGE ){
			Logger.LogMessage(1,"Media has changed");
			setList();
		}

	}

	/**
	 * Events for any device other than the one shown are ignored.
	 */
	public void updateDeviceMediaDisplay (long device) {

		if( device == remoteDevice ){

			// Would now update list to have gotten list
			MediaLibraryBaseItem[] list = getDeviceTopLevel(remoteDevice);
			mediaGridView.showNewStartList (list);
		}
	}

	/**
	 * Works like getPlanetTopLevel but reads MediaService.deviceDB, and each item also carries the
	 * device id so that later views know where its media lives.
	 */
	MediaLibraryBaseItem[] getDeviceTopLevel (long device){
		MediaLibraryBaseItem list2[] = null;

		if( showing == SHOWING_ARTISTS ){
			DeviceMediaDBAdapter.ArtistBlock[] plist = MediaService.deviceDB.getArtists(mediaType);
			list2 = new DeviceArtistItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				Bitmap bm = MediaLibraryListActivity.getPlanetDeviceArtistArtwork(plist[i].artistId);
				int songs = MediaService.deviceDB.getNumArtistMediaIds(plist[i].artistId);
				list2[i] = new DeviceArtistItem(bm,plist[i].name,songs,i,true,plist[i].artistId,mediaType,device);
			}
		}
		else if( showing == SHOWING_ALBUMS ){
			DeviceMediaDBAdapter.AlbumBlock[] plist = MediaService.deviceDB.getAlbums(mediaType);
			list2 = new DeviceAlbumItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				Bitmap bm = MediaLibraryListActivity.getPlanetDeviceAlbumArtwork(plist[i].albumId);
				int songs = MediaService.deviceDB.getNumAlbumMediaIds(plist[i].albumId);
				list2[i] = new DeviceAlbumItem(bm,plist[i].album,songs,i,true,plist[i].albumId,mediaType,device);
			}
		}
		else if( showing == SHOWING_PLAYLIST ){
			DeviceMediaDBAdapter.Playlist[] plist = MediaService.deviceDB.getPlaylists(mediaType);
			list2 = new DevicePlayListItem[plist.length];
			for (int i = 0; i < plist.length;i++){
				Bitmap bm = MediaLibraryListActivity.getPlanetDevicePlaylistArtwork(plist[i].pid);
				int songs = MediaService.deviceDB.getNumPlaylistMediaIds(plist[i].pid);
				list2[i] = new DevicePlayListItem(bm,plist[i].name,songs,i,true,plist[i].pid,mediaType,device);
			}
		}
		return (list2);
	}

	/**
	 * Saves the position before the listeners are removed. The generator task is cancelled so it
	 * does not keep working for a stopped grid.
	 */
	@Override
	public void onStop()
	{
		super.onStop(); 
		savePosition();
		MediaPlayerApp.iEngine.clearEventListener (MediaService.EVENT_DEVICE_ARTWORK, this);
		MediaPlayerApp.iEngine.clearEventListener (MediaService.EVENT_MEDIA_LIST_CHANGE, this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_MEDIA, this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE, this);
		if( task != null )
			task.cancel(true);
	}
	@Override
	public void onStart()
	{
		super.onStart(); 

		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_MEDIA, this);
		MediaPlayerApp.iEngine.addEventListener (MediaService.EVENT_DEVICE_PRESENCE_CHANGE, this);
		MediaPlayerApp.iEngine.addEventListener (MediaService.EVENT_DEVICE_ARTWORK, this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE, this);
	}
	/**
	 * After the listeners are registered, a change flagged by flagMediaChange triggers one
	 * rebuild, and the flag is cleared first so the rebuild runs only once.
	 */
	@Override
	public void onResume()
	{
		super.onResume(); 
		Logger.LogMessage(1,"Resuming");

		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_MEDIA, this);
		MediaPlayerApp.iEngine.addEventListener (MediaService.EVENT_DEVICE_PRESENCE_CHANGE, this);
		MediaPlayerApp.iEngine.addEventListener (MediaService.EVENT_DEVICE_ARTWORK, this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE, this);
		
		if( mediaChanged ){
			mediaChanged = false;
			setListNoReload ();
		}
	}

	/* The 2D array is:
	 * 0 = id
	 * 1 = media type
	 */


	@Override
	public void onCreateContextMenu (ContextMenu menu, View v,
			ContextMenu.ContextMenuInfo menuInfo) {

		// The menu is offered only when the pressed cell has songs and isPlaylistable says it is a
		// group, not a single song. Otherwise no item is added.
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;

		Logger.LogMessage(1,"View "+info.position+" caused context menu");

		// Need to know which mediaItem maps to this position
		long[][]songs = mediaGridView.getSongs(info.position);

		if( songs != null && songs.length > 0) 

			if( mediaGridView.isPlaylistable(info.position)) // i.e. if an album, playlist or artist but not if
				// actually a song! 
				menu.add(0, MENU_PLAYLIST, 0, R.string.ADD_TO_PLAYLIST);
	}


	/**
	 * Only MENU_PLAYLIST is handled. Every selection still returns true, so the event is always
	 * treated as consumed.
	 */
	@Override
	public boolean onContextItemSelected(MenuItem item) {
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId();


		Logger.LogMessage(1,"Item "+info.position+" selected "+menuItemIndex);

		switch (menuItemIndex) {
		case MENU_PLAYLIST:
			long[][] songs = mediaGridView.getSongs(info.position);
			if( songs != null && songs.length > 0 )
				handleMakePlaylist(songs);
			break;
		}

		return true;
	}

	private void handleMakePlaylist(long[][] songs) {

		Logger.LogMessage(1,"Would create playlist with "+songs.length);

		// Only Planet lists can be added to playlists. The songs are kept in keeplist until the
		// dialog answers, and the playlists offered are those of the selection's media type, which
		// is 0 when music and video are mixed.
		if( listType == MediaLibraryListActivity.PLANET_LIST ){
			keeplist = songs;
			selecting = SELECT_PLANET_PLAYLIST;
			long type = getListType (songs);
			Logger.LogMessage(1,"list is type "+type);
			kplaylists = MediaService.mediaDB.getPlaylists(type);

			String[] list = new String[kplaylists.length + 1 ];
			list[0]  = MediaPlayerApp.getResourceString(R.string.NEW_PLAYLIST);
			for(int i = 0; i < kplaylists.length; i++ )
				list[i+1] = kplaylists[i].name;
			MyDialogs.showListDialog(R.string.SELECT_PLAYLIST,list,this);
		}
	}

	// Music (1) or video (2); 0 when the selection mixes both
	private long getListType(long[][] songs) {
		// For rows {5,1},{7,2} the loop returns 0 at the second row. Rows with any other type are
		// skipped, and an empty array gives 1.
		long type = 1L;

		boolean gotmusic = false;
		boolean gotvideo = false;

		for (int i = 0; i < songs.length; i++) {
			if( songs[i][1] == 1L ){
				gotmusic = true;
				if( gotvideo )
					return(0);
			}
			else if( songs[i][1] == 2L  ){
				gotvideo = true;
				if( gotmusic )
					return(0);
			}
		}
		if( gotvideo )
			type = 2L;
		return(type);
	}

	private void makeNewPlanetPlaylist() {
		// The suggested name is numbered one past the number of existing playlists, so three
		// playlists give 4.
		String def = MediaPlayerApp.insertNumber(R.string.PLAYLIST_X, kplaylists.length+1);

		MyDialogs.showTextEditDialog1(R.string.ENTER_PLAYLIST_NAME,R.string.NAME,def, this);
	}

	private void addToPlanetPlaylist(int index) {

		// The playlist is rebuilt as a whole: the existing entries are copied, then the kept songs
		// are added after them.
		PlanetMediaDBAdapter.PLEntry[] songs = MediaService.mediaDB.getPlaylistEntries(kplaylists[index].pid);
		// Have old list.  Now get max order_id and plitemid
		int count = keeplist.length;
		Logger.LogMessage(1,"adding "+count +"songs to "+kplaylists[index].name);
		PlaylistEntry[] newlist = new PlaylistEntry [songs.length+count];
		long order_id = 0;
		long itemid = 0;
		int i;

		// Tracks the largest order and plItemId, which start from 0, so the new entries can
		// continue both sequences. For example, orders up to 3 and item ids up to 10, plus two new
		// songs, give orders 4 and 5 and item ids 11 and 12.
		for (i = 0; i < songs.length; i++) {
			if( songs[i].order > order_id )
				order_id = songs[i].order;
			if( songs[i].plItemId > itemid )
				itemid = songs[i].plItemId;
			newlist[i] = new PlaylistEntry(songs[i].mediaId,songs[i].order,songs[i].plItemId);
		}
		// Add new entries after the old ones
		int k = 0;
		// Rows whose id is -1 are skipped, and k counts only the songs actually added.
		for (i = 0; i < keeplist.length; i++) {
			if( keeplist[i][0] != -1 ){
				newlist[songs.length+k] = new PlaylistEntry(keeplist[i][0],++order_id,++itemid);
				k++;
			}
		}
		// When rows were skipped, the array is cut down to the filled length so that no null
		// entries reach PlaylistInfo.
		if( songs.length+k < newlist.length )
			newlist = Arrays.copyOf(newlist, songs.length+k);
		for ( i = 0; i < newlist.length; i++) 
			Logger.LogMessage(1,"New list is "+newlist[i]);
				

		PlaylistInfo p = new PlaylistInfo(kplaylists[index].pid,kplaylists[index].name,
				1L,newlist);
		MediaPlayerApp.iEngine.updatePlaylist(p);
	}

	/**
	 * The first string is the name the user entered. The new playlist is sent with id 0 and the
	 * songs kept by handleMakePlaylist.
	 */
	public void setText(String[] text) {
		// New playlist to be made
		if( text != null && text.length > 0 ){
			if( selecting == SELECT_PLANET_PLAYLIST ){
				Logger.LogMessage(1,"Would create playlist "+text[0] +" with "+keeplist.length);
				PlaylistInfo p = new PlaylistInfo(0L,text[0],1L,keeplist);
				MediaPlayerApp.iEngine.createPlaylist(p);
			}
			else {
				Logger.LogMessage(1,"Selecting ="+selecting);
			}
		}
		else {
			Logger.LogMessage(1,"No text!");
		}
		selecting = -1; // So cannot repeat dialogue
	}

	/**
	 * Clears selecting so that a later text answer is not treated as a playlist name.
	 */
	public void cancelText() {
		selecting = -1;
	}

	/**
	 * Packs listType into bits 16 to 23, mediaType into bits 8 to 15 and showing into bits 0 to 7.
	 * listType 2, mediaType 1 and showing 1 give 0x020101. The device id is too wide for this
	 * packing, so it is saved under a key of its own.
	 */
	private void savePosition(){
		long v = (listType & 0xff) << 16 |
		(mediaType  & 0xff) << 8 |
		(showing & 0xff);

		MediaPlayerApp.putPreferenceLong("MEDIA_GP", v);
		MediaPlayerApp.putPreferenceLong("MEDIA_DEV", remoteDevice);
		Logger.LogMessage(1, "Mt="+mediaType +" lt="+listType +" s="+showing+" d="+remoteDevice+
				" v="+Long.toHexString(v));
	}
	
	/**
	 * -1 means nothing was saved. Unpacking 0x020101 gives showing 1, mediaType 1 and listType 2.
	 */
	private void getPosition(){
		long v = MediaPlayerApp.getPreferenceLong ("MEDIA_GP", -1);
		Logger.LogMessage(1, " v="+Long.toHexString(v));
		// When video is restricted, a saved state whose type is not music is thrown away so the
		// grid falls back to the defaults.
		if( ZenvodorApp.getEngine().videoRestricted(false) && ((v & 0xff00) >> 8) != 1 )
			v = -1;
		if( v != -1 ){
			showing = (int) (v & 0xff);
			mediaType  = (v & 0xff00) >> 8;
			listType = (byte)(( v >> 16 ) & 0xff);
			remoteDevice = MediaPlayerApp.getPreferenceLong ("MEDIA_DEV", -1);
			// Device positions can change between runs, so the saved device id is looked up again
			// in the current deviceList. If it is not found, the Planet list is used.
			if( listType >= MediaLibraryListActivity.FIRST_DEVICE ) {
				listType = -1;
				for (int i = 0; i < deviceList.length; i++) {
					if( remoteDevice == deviceList[i].deviceId() ){
						Logger.LogMessage(1,remoteDevice+" is entry "+i);
						listType = (byte) (i + MediaLibraryListActivity.FIRST_DEVICE);
						break;
					}
				}
				if( listType == -1 )
					listType = MediaLibraryListActivity.PLANET_LIST; // Planet
			}
		}
		else {
			mediaType = 1L;
			showing = SHOWING_ARTISTS;
			listType = MediaLibraryListActivity.PLANET_LIST; // Planet
			remoteDevice = -1; // LOCAL
		}
		Logger.LogMessage(1, "Mt="+mediaType +" lt="+listType +" s="+showing+" d="+remoteDevice);

	}
	
    /**
     * Reloads the device list and recalculates listType for the device being shown. If that device
     * has gone, the grid switches to position 0 on the UI thread, because the switch changes
     * views.
     */
    private void handleDeviceChange() {

    	deviceList = MediaPlayerApp.iEngine.getDeviceList(); // Need new list !

    	if( listType >= MediaLibraryListActivity.FIRST_DEVICE ){
	    	// Is our active device still there?
			byte nd = -1;
	    	for (int i = 0; i < deviceList.length; i++) {
				if( remoteDevice == deviceList[i].deviceId() ){
					Logger.LogMessage(1,remoteDevice+" is entry "+i);
	    			nd = (byte) (i + MediaLibraryListActivity.FIRST_DEVICE);
	    			break;
	    		}
			} 
	    	if( nd == -1 ){ // Have lost device and we are currently showing it
				runOnUiThread(new Runnable() {
				     public void run() {
				    	 handleListSelection(0);
				    	 setupHeader();
				     }
				});
	    	}
	    	else
	    		listType = nd;
			Logger.LogMessage(1,"list type is "+listType); 
	    }
		handleMediaListShown ();
    }

	

	/**
	 * If the source dialog is open, it is closed and built again so that it lists the new set of
	 * devices.
	 */
	private void handleMediaListShown() {
		if( selecting == SELECT_MEDIA_LIST ){
			if( alert != null ){ 
				alert.dismiss();
				alert = null;
			}
			runOnUiThread(new Runnable() {
			     public void run() {
			     	showMediaList();
			     }
			});
		}
	}

	/**
	 * Lets other code ask for a rebuild, which takes place the next time this grid resumes.
	 */
	public static void flagMediaChange() {
		mediaChanged = true;
	}

	/**
	 * Sets GOTO_PLAYER_VIDEO as the result before the drawer acts, so that when this grid closes
	 * its parent is told to return to the player.
	 */
	public void doPreCall() {
		Logger.LogMessage(1,"*** Doing grid precall ****");
		setResult(GOTO_PLAYER_VIDEO);
		
	}
}
