/*
 * Builds a second-level media screen that lists the songs or videos of one album, artist or
 * playlist. onCreate reads the intent extras into fields, builds the title bar and list, and
 * starts a MediaGeneratorAsyncTask with this activity as its MediaGenerator. getMediaList then
 * reads from one of three sources, chosen by listType: the local gatherer, the planet mediaDB, or
 * a remote device's deviceDB. It adds header groups to medialist and returns one item per song.
 * Listeners added in onStart and onResume are removed in onStop, and a media-list-change event
 * reruns the generation. Context-menu actions work on long[][] rows of [mediaId, mediaType]; the
 * delete and add-to-playlist flows keep those rows in keeplist until a dialog callback finishes
 * the action.
 */
package gr.RaldeBex.Media;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import java.util.Arrays;

import com.Zenvodor.Logger;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.PlaylistEntry;
import com.Zenvodor.PlaylistInfo;
import com.Zenvodor.Utils;

import gr.RaldeBex.ErrorDialog;
import gr.RaldeBex.MyDialogs;
import gr.RaldeBex.MyProgressDialog;
import gr.RaldeBex.ZenvodorActivity;
import gr.RaldeBex.R;
import gr.RaldeBex.SideDrawerHelper;

/**
 * This class provides a second-level media list display. This allows the browsing
 * of albums, artists and playlists.
 */
public class MediaLibrarySplitActivity extends MyExpandableListActivity implements ServiceListTitle.PlusListener, EventListener,
																				   MyDialogs.ListDialogListener, MyDialogs.TextEditListener, 
																				   MyDialogs.QuestionDialogListener,MediaGenerator,
																				   SideDrawerHelper.ActivatePreCall{

	/**
	 * Intent parameter to get the device-id.
	 */
	public static final String INTENT_DEVICE_ID="com.Zenvodor.device";
	/**
	 * Intent parameter to get the type of list.
	 */
	public static final String INTENT_LIST_TYPE = "com.Zenvodor.ltype"; 
	/**
	 * Intent parameter to get the media type.
	 */
    public static final String INTENT_MEDIATYPE = "com.Zenvodor.mtype"; 
    /**
     * Intent parameter to get the current display.
     */
    public static final String INTENT_SHOWING = "com.Zenvodor.showing"; 
    /**
     * Intent parameter to find the relevant id.
     */
    public static final String INTENT_ID = "com.Zenvodor.id";

    /**
     * Item ids passed to menu.add in onCreateContextMenu and dispatched on by the switch in
     * onContextItemSelected.
     */
    private static final int MENU_CLOSE=1;
    private static final int MENU_PLAYLIST=2;
    private static final int MENU_DELETE_PLAYLIST=3;
    private static final int MENU_UPLOAD=4;
    private static final int MENU_DELETE=5;
    private static final int MENU_DOWNLOAD=6;
    private static final int MENU_DOWNLOAD_AND_PLAY=7;

    /**
     * The current type of list.
     */
	byte listType;
	/**
	 * The current media type.
	 */
	long mediaType;
	/**
	 * The current item being displayed.
	 */
	long id;
	/**
	 * The device-id of the planet being examined.
	 */
	long remoteDevice;
	/**
	 * What the display is showing. Possible values are: artists, album or playlists.
	 */
	int showing;
	/**
	 * The title of the display.
	 */
	ServiceListTitle title;
	/**
	 * The actual media display list.
	 */
	MyExpandableListView medialist;
    /**
     * The side drawer.
     */
    SideDrawerHelper drawerHelper; 	

    /**
     * Set to 0 by handleMakePlaylist before the playlist dialog opens and set back to -1 by every
     * dialog callback; selected and setText act only while it is 0, so a callback that arrives
     * after the flow has ended does nothing.
     */
    private int selecting = 0; 
    /**
	 * Playlist selection items (only for planet list).
	 */
	PlanetMediaDBAdapter.Playlist playlists[];
	/**
	 * The device list.
	 */
	ZenvodorDevice[] deviceList;
	
	/**
	 * Song rows of [mediaId, mediaType] held between opening a dialog and handling its answer;
	 * deleteSongs and handleMakePlaylist store them, and selectedAnswer, addToPlanetPlaylist and
	 * setText read them.
	 */
	long[][] keeplist;
	/**
	 * End code for making default selections.
	 */
	public static final int END_DEFAULTS=1;
	/**
	 * Selection code for a media list.
	 */
	public static final int SELECT_MEDIA_LIST=1;
	/**
	 * Selection code for a planet playlist.
	 */
	public static final int SELECT_PLANET_PLAYLIST=0;
	/**
	 * Selection code for a new playlist.
	 */
	public static final int NEW_PLAYLIST = 0;
	
	/**
	 * The most recent generation run; it is replaced when a media-list-change event arrives and
	 * cancelled in onStop.
	 */
	MediaGeneratorAsyncTask task;

	/**
	 * Builds the media items to be displayed by this activity.
	 * @see gr.RaldeBex.Media.MediaGenerator#getMediaList()
	 */
	@Override
	public MediaLibraryBaseItem[] getMediaList() {
		// Stays null when showing is not 0, 1 or 2, except in the local video branch, which
		// ignores showing and id.
		MediaLibraryBaseItem[] list=null;
		// bm is the small icon given to every item: deviceMedia for local items and cloudMedia for
		// planet and remote-device items; the two empty images are fallback artwork for group
		// headers.
		Bitmap bm,emptyMovie=PPMediaPlayer.emptyIMovie,emptyMusic=PPMediaPlayer.emptyIMusic;
		Logger.LogMessage(1, "MLSA lt="+listType+" mt="+mediaType+" show="+showing+" id="+id);
		// LOCAL_LIST reads from PPMediaPlayer.gatherer, PLANET_LIST reads from
		// MediaService.mediaDB, and any other listType reads from MediaService.deviceDB and tags
		// each item with remoteDevice.
		if(listType==MediaLibraryListActivity.LOCAL_LIST){
			// mediaType 2 lists every local video under one group keyed 0; the album, artist and
			// playlist views below are music only.
			if(mediaType==2L){
				bm = PPMediaPlayer.deviceMedia;
				long[] vlist = PPMediaPlayer.gatherer.getVideoList();
				list = new AndroidVideo[vlist.length];
				// Load the media data...
				Bitmap artwork;
				if(vlist.length>0)
					artwork=MediaLibraryListActivity.getDeviceArtwork(vlist[0], 2L,true);
				else
					artwork=emptyMovie;
				MediaLibraryGroupViewLayout group;
				group = new MediaLibraryGroupViewLayout(artwork,MediaPlayerApp.getResourceString(R.string.TYPE_MOVIES),"");
				medialist.addGroup(group,0);
				for(int i=0;i<vlist.length;i++){
					MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(vlist[i],2L);
					// The item is given !play, the negated isPlaying result; the first argument to
					// isPlaying is 2 for local items, 0 for planet items and -1 for remote-device
					// items.
					boolean play=PPMediaPlayer.isPlaying((short) 2, vlist[i], 2L);
					list[i]=new AndroidVideo(bm,m.title,"",i,!play,vlist[i],m.time,0); 
				}
			}else{
				bm = PPMediaPlayer.deviceMedia;
				// showing selects the view: 1 is one album with a single group keyed by id, 0 is
				// one artist with a group per album, and 2 is one playlist with a single group.
				if(showing==1){ 
					long[][] songs = PPMediaPlayer.gatherer.getSongsInAlbum(id);
					// Get the artwork from the first song to use for the song display.
					Bitmap artwork;
					if(songs.length>0)
						artwork=MediaLibraryListActivity.getDeviceArtwork(songs[0][0], 1L,true);
					else
						artwork=emptyMusic; 		
	
					String[] albumInfo = PPMediaPlayer.gatherer.getAlbumInfo(id);
					MediaLibraryGroupViewLayout group;
					group = new MediaLibraryGroupViewLayout(artwork,albumInfo[1],albumInfo[0]);
					medialist.addGroup(group,id);
					list = new AndroidSong[songs.length];
					for(int i=0;i<songs.length;i++){
						MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0],1L);
						boolean play=PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1L);
						int percent;
						// Local progress is all or nothing: 100 when localSongOnPlanet reports the
						// track, else 0; later EVENT_PROGRESS events update the shown value
						// through updateProgress.
						if(PPMediaPlayer.localSongOnPlanet(songs[i][0], 1L))
							percent=100;
						else
							percent=0; 
						list[i]=new AndroidAlbumSong(bm,m.title,m.album,i,!play,songs[i][0],id,m.time,percent); 
					}		
				}else if(showing==0){ 
					long[][] songs = PPMediaPlayer.gatherer.getSongsByArtist(id);
					list = new AndroidSong[songs.length];
					for(int i=0;i<songs.length;i++){
						MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0], 1L);
						boolean play=PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1L);
						int percent;
						if(PPMediaPlayer.localSongOnPlanet(songs[i][0], 1L))
							percent=100;
						else
							percent=0;
						// A group is created for the first song seen from each album, and
						// haveGroup stops repeats; for example, songs from albums A, A, B produce
						// two groups, A then B.
						if(!medialist.haveGroup(m.albumid)){ 
							Bitmap artwork;
							artwork=MediaLibraryListActivity.getDeviceArtwork(songs[i][0], 1L,true); 	
							String[] albumInfo = PPMediaPlayer.gatherer.getAlbumInfo(m.albumid);
							MediaLibraryGroupViewLayout group;
							group = new MediaLibraryGroupViewLayout(artwork,albumInfo[1],albumInfo[0]);
							medialist.addGroup(group,m.albumid); 
						}
						list[i]=new AndroidArtistSong(bm,m.title,m.album,i,!play,songs[i][0],id,m.time,percent,m.albumid); 
					}		
				}else if(showing==2){
					long[][] songs = PPMediaPlayer.gatherer.getSongsInPlayList(id);
					Bitmap artwork;
					if(songs.length>0)
						artwork=MediaLibraryListActivity.getDeviceArtwork(songs[0][0], 1L,true);
					else
						artwork=emptyMusic; 	
					// Just one group...	
					MediaLibraryGroupViewLayout group;
					String name = PPMediaPlayer.gatherer.getPlayListName(id);
					// The group's first text is PLAYLIST_X filled with an empty string, and the
					// playlist's own name goes in the second text field.
					String s = MediaPlayerApp.insertString(R.string.PLAYLIST_X, "");
					group = new MediaLibraryGroupViewLayout(artwork,s,name); 
					medialist.addGroup(group,id); 
					list = new AndroidSong[songs.length];
					for(int i=0;i<songs.length;i++){
						MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0],1L);
						boolean play=PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1L);
						int percent;
						if(PPMediaPlayer.localSongOnPlanet(songs[i][0], 1L))
							percent=100;
						else
							percent=0;
						list[i]=new AndroidPlayListSong(bm,m.title,m.album,i,!play,songs[i][0],id,m.time,percent); 
					}		
				}	
			}
		}else if(listType==MediaLibraryListActivity.PLANET_LIST){
			bm = PPMediaPlayer.cloudMedia;
			if(showing==1){ 
				long[][] songs = MediaService.mediaDB.getAlbumMediaIds(id);
				if(songs.length>0)
					Logger.LogMessage(1, "Song 0 is type "+songs[0][1]);
				// Artwork comes from the first row's media block; it stays null when there are no
				// rows, the block is missing, or getPlanetArtwork returns null.
				Bitmap artwork=null;
				if(songs.length>0){
					PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB.getMedia(songs[0][0]);
					if(b!=null)
						artwork=MediaLibraryListActivity.getPlanetArtwork(b.image, songs[0][1]);
				}
				// Fallback artwork follows the first row's type: for example, a first row of [id,
				// 2] gives emptyMovie, and any other case gives emptyMusic.
				if(artwork==null){
					artwork=emptyMusic;
					if(songs.length>0 && songs[0][1]==2L)
						artwork=emptyMovie;
				}
				String[] albumInfo = MediaService.mediaDB.getAlbumInfo(id);
				MediaLibraryGroupViewLayout group;
				group = new MediaLibraryGroupViewLayout(artwork,albumInfo[1],albumInfo[0]);
				medialist.addGroup(group,id);
				list = new PlanetSong[songs.length];
				for(int i=0;i<songs.length;i++){
					PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB.getMedia(songs[i][0]);
					// When getMedia returns null, slot i is left null, so the returned array keeps
					// length songs.length and may hold null entries.
					if(b!=null){
						boolean play=PPMediaPlayer.isPlaying((short) 0, songs[i][0], songs[i][1]);
						int percent=0;
						// Planet items show 100 when the block's local string is non-empty and 0
						// otherwise.
						if(b.local!=null && b.local.length()>0)
							percent=100;
						list[i]=new PlanetAlbumSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent); 
					}
				}		
			}else if(showing==0){ 
				long[][] songs = MediaService.mediaDB.getArtistMediaIds(id);
				list = new PlanetSong[songs.length];
				if(songs.length>0)
					Logger.LogMessage(1, "Song 0 is type "+songs[0][1]);
				for(int i=0;i<songs.length;i++){
					PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB.getMedia(songs[i][0]);
					if(b!=null){
						// Planet artist groups are keyed by b.albumId and labelled with the
						// block's artist and album, not with getAlbumInfo.
						if(!medialist.haveGroup(b.albumId)){
							Bitmap artwork;
							artwork=MediaLibraryListActivity.getPlanetArtwork(b.image, songs[i][1]);
							MediaLibraryGroupViewLayout group;
							group = new MediaLibraryGroupViewLayout(artwork,b.artist,b.album);
							medialist.addGroup(group,b.albumId);
						}
						boolean play=PPMediaPlayer.isPlaying((short) 0, songs[i][0], songs[i][1]);
						int percent=0;
						if(b.local!=null && b.local.length()>0)
							percent=100;
						list[i]=new PlanetArtistSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent,b.albumId);
					}	
				}		
			}else if(showing==2){ 
				long[][] songs = MediaService.mediaDB.getPlaylistMediaIds(id);
				Bitmap artwork=null;
				if(songs.length>0){
					PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB.getMedia(songs[0][0]);
					if(b!=null)
						artwork=MediaLibraryListActivity.getPlanetArtwork(b.image, songs[0][1]);
				}
				if(artwork==null){
					artwork=emptyMusic;
					if(songs.length>0 && songs[0][1]==2L)
						artwork=emptyMovie;
				}
				// Just one group...	
				MediaLibraryGroupViewLayout group;
				String name = MediaService.mediaDB.getPlaylistName(id);
				String s = MediaPlayerApp.insertString(R.string.PLAYLIST_X, "");
				group = new MediaLibraryGroupViewLayout(artwork,s,name); 
				medialist.addGroup(group,id); 
				list = new PlanetSong[songs.length];
				for(int i=0;i<songs.length;i++){
					PlanetMediaDBAdapter.MediaBlock b = MediaService.mediaDB.getMedia(songs[i][0]);
					if(b!=null){
						boolean play=PPMediaPlayer.isPlaying((short) 0, songs[i][0], songs[i][1]);
						int percent=0;
						if(b.local!=null && b.local.length()>0)
							percent=100;
						list[i]=new PlanetPlayListSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent); 
					}else
						Logger.LogMessage(1, "Missing song for "+songs[i][0]);
				}		
			}			
		}else{
			// Remote-device items always get percent 0 and carry remoteDevice; album and playlist
			// artwork is read from the block's image file at ICON_SMALL size.
			bm = PPMediaPlayer.cloudMedia;
			if(showing==1){ 
				long[][] songs = MediaService.deviceDB.getAlbumMediaIds(id);
				Bitmap artwork=null;
				if(songs.length>0){
					DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[0][0]);
					if(b!=null)
						artwork=(b.image!=null)?BitmapLoader.getBitmapFromFile(b.image, BitmapLoader.ICON_SMALL):null;
				}
				if(artwork==null){
					artwork=emptyMusic;
					if(songs.length>0 && songs[0][1]==2L)
						artwork=emptyMovie;
				}
				String[] albumInfo = MediaService.deviceDB.getAlbumInfo(id);
				MediaLibraryGroupViewLayout group;
				group = new MediaLibraryGroupViewLayout(artwork,albumInfo[1],albumInfo[0]);
				medialist.addGroup(group,id);
				list = new DeviceSong[songs.length];
				for(int i=0;i<songs.length;i++){
					DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[i][0]);
					if(b!=null){
						boolean play=PPMediaPlayer.isPlaying((short) -1, songs[i][0], songs[i][1]);
						int percent=0;
						list[i]=new DeviceAlbumSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent,remoteDevice);
					}
				}		
			}else if(showing==0){ 
				long[][] songs = MediaService.deviceDB.getArtistMediaIds(id);
				list = new DeviceSong[songs.length];
				for(int i=0;i<songs.length;i++){
					DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[i][0]);
					if(b!=null){
						if(!medialist.haveGroup(b.albumid)){
							Bitmap artwork;
							// Artist-view groups for a remote device get their artwork from
							// getPlanetDeviceArtwork instead of BitmapLoader.
							artwork=MediaLibraryListActivity.getPlanetDeviceArtwork(b.image); 
							MediaLibraryGroupViewLayout group;
							group = new MediaLibraryGroupViewLayout(artwork,b.artist,b.album);
							medialist.addGroup(group,b.albumid);
						}
						boolean play=PPMediaPlayer.isPlaying((short) -1, songs[i][0], songs[i][1]);
						int percent=0;
						list[i]=new DeviceArtistSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent,remoteDevice,b.albumid);
					}	
				}		
			}else if(showing==2){
				long[][] songs = MediaService.deviceDB.getPlaylistMediaIds(id);
				Bitmap artwork=null;
				if(songs.length>0){
					DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[0][0]);
					if(b!=null)
						artwork=(b.image!=null)?BitmapLoader.getBitmapFromFile(b.image, BitmapLoader.ICON_SMALL):null;
				}
				if(artwork==null){
					artwork=emptyMusic;
					if(songs.length>0 && songs[0][1]==2L)
						artwork=emptyMovie;
				}
				// Just one group...	
				MediaLibraryGroupViewLayout group;
				String name = MediaService.deviceDB.getPlaylistName(id);
				String s = MediaPlayerApp.insertString(R.string.PLAYLIST_X, "");
				group = new MediaLibraryGroupViewLayout(artwork,s,name); 
				medialist.addGroup(group,id); 
				list = new DeviceSong[songs.length];
				for(int i=0;i<songs.length;i++){
					DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[i][0]);
					if(b!=null){
						boolean play=PPMediaPlayer.isPlaying((short) -1, songs[i][0], songs[i][1]);
						int percent=0;
						list[i]=new DevicePlayListSong(bm,b.title,b.album,i,!play,songs[i][0],id,b.duration,percent,remoteDevice); 
					}
				}		
			}	
		}
		return list;
		
	}
	/**
	 * Sets the page title.
	 * @param str The title to be set.
	 */
	@Override
	public void setTitle(CharSequence str){
		// Routes titles to the custom ServiceListTitle bar, because onCreate removes the window's
		// own title.
		title.setTitle(str);
		
	}
	/**
     * Called when the activity is first created.
     * 
     * @param savedInstanceState If the activity is being re-initialized after 
     * previously being shut down then this Bundle contains the data it most 
     * recently supplied in onSaveInstanceState(Bundle). <b>Note: Otherwise it is null.</b>
     * 
     */
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before any setContentView call, which is why it comes right
        // after super.onCreate.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
      // Get the current intent params...
        Intent i = getIntent();
        // Defaults when an extra is absent: LOCAL_LIST, mediaType 1, showing 0, id -1 and device
        // -1.
        listType = i.getByteExtra(INTENT_LIST_TYPE, MediaLibraryListActivity.LOCAL_LIST); 
        mediaType = i.getLongExtra(INTENT_MEDIATYPE, 1L);
        showing = i.getIntExtra(INTENT_SHOWING, 0);
        id=i.getLongExtra(INTENT_ID, -1L);
        remoteDevice = i.getLongExtra(INTENT_DEVICE_ID, -1L);
        Logger.LogMessage(1, "Device="+remoteDevice);
        LinearLayout l = new LinearLayout(this);
        l.setOrientation(LinearLayout.VERTICAL);
        String str = MediaPlayerApp.getResourceString(R.string.app_name); 
        // When BACK_BUTTON is set, the right button is the home icon if a side menu exists and the
        // play icon otherwise; when it is 0, the title uses the BACK text with a left-arrow icon.
        if(PPMediaPlayer.BACK_BUTTON!=0){
        	int rightButton = R.drawable.btn_play2;
        	if(ZenvodorActivity.sideMenuSize>0)
        		rightButton=R.drawable.btn_homec;
	        title  = new ServiceListTitle(this,str,PPMediaPlayer.BACK_BUTTON,rightButton,this);
        }else
	        title  = new ServiceListTitle(this,str,R.string.BACK,R.drawable.btn_nav_left_player,R.drawable.btn_play2,this);
        l.addView(title);
        medialist = new MyExpandableListView(this);
        l.addView(medialist);
        l.setBackgroundColor(PPMediaPlayer.LIST_BACK_COLOUR);
        // With a side menu, the layout is wrapped in a drawer and this activity is registered so
        // that doPreCall runs; without one, the plain layout becomes the content.
        if(ZenvodorActivity.sideMenuSize>0){
        	drawerHelper = new SideDrawerHelper(ZenvodorActivity.sideMenuSize, l, this,(byte) 6);
	        drawerHelper.setPreCaller(this);
	        setContentView(drawerHelper.getDrawerLayout());
        }else
	        setContentView(l); 
        // The task receives this activity as its MediaGenerator and medialist as the target for
        // the built items, so getMediaList is reached through the task.
        task = new MediaGeneratorAsyncTask(medialist);
        task.execute(this);
        // Registering medialist routes long presses on its rows to onCreateContextMenu.
        registerForContextMenu(medialist); 
	}
	/**
	 * Responds to an EventListener event. Here we are interested in media change events.
	 */
	@Override
	public void eventOcurred(byte eventType, Object param) {
		if (eventType == MediaService.EVENT_PROGRESS) {
			MediaLibraryListViewLayout.SongProgress p = (MediaLibraryListViewLayout.SongProgress) param;
			// Progress events carry a SongProgress, which is forwarded to the list by song id.
			medialist.updateProgress(p.songId, p.progress, p.local); 	
		}else if(eventType == MediaService.EVENT_MEDIA_UPDATE){
			if(listType==MediaLibraryListActivity.PLANET_LIST){
				String s;
				if(param==null)
					s =MediaPlayerApp.getResourceString(R.string.PLANET_MEDIA);
				else{
					long[] planet = (long[]) param;
					s = MediaPlayerApp.insertNumber(R.string.PLANET_MEDIA_UPDATING,(int) planet[0]);
					s =Utils.insertNumber(s,(int)planet[1],42);
				}
				runOnUiThread(new Runnable() {
					@Override
					public void run() { 
					}
				});
			}
		}else if (eventType == MediaService.EVENT_MEDIA_LIST_CHANGE){
			Logger.LogMessage(1, "Media has changed");
			// The whole list is regenerated with a new task, and
			// MediaLibraryGridActivity.flagMediaChange is called as well.
			task = new MediaGeneratorAsyncTask(medialist);
			task.execute(this);
			MediaLibraryGridActivity.flagMediaChange();
		}else if(eventType==MediaService.EVENT_DEVICE_MEDIA){
			// param is a PNPHeader here; its source device id goes to updateDeviceMediaDisplay,
			// which subclasses can override, and then any progress dialog is removed.
			PNPHeader h = (PNPHeader) param;
			Logger.LogMessage(1, "Got device info for "+h.srcDeviceId);
			updateDeviceMediaDisplay( h.srcDeviceId);
			MyProgressDialog.remove();
		}else if(eventType==MediaService.EVENT_DEVICE_PRESENCE_CHANGE){
			handleDeviceChange();
		}
	}//End eventOccurred()
	
	/**
	 * Refreshes deviceList; for device lists only, it recomputes listType as FIRST_DEVICE plus the
	 * device's current index (for example, a device now at index 2 gives FIRST_DEVICE+2), falling
	 * back to PLANET_LIST if the device is gone. The list shown is not rebuilt here.
	 */
	private void handleDeviceChange(){
		deviceList = MediaPlayerApp.iEngine.getDeviceList();
		if(listType>=MediaLibraryListActivity.FIRST_DEVICE){
			// Need to check to see if the selected device still exists...
			byte newType=-1;
			for(int i=0;i<deviceList.length;i++){
				if(remoteDevice==deviceList[i].deviceId()){
					Logger.LogMessage(1, remoteDevice+" is entry "+i);
					newType=(byte) (MediaLibraryListActivity.FIRST_DEVICE+i);
					break;
				}	
			}
			if(newType==-1)
				listType=MediaLibraryListActivity.PLANET_LIST;
			else
				listType=newType; 
			Logger.LogMessage(1, "list type is "+listType);
		}
	}
	/**
	 * Invoked when a device-info message arrives which can be over-ridden to refresh the media remotely.
	 * @param deviceId The device that will be refreshed.
	 */
	public void updateDeviceMediaDisplay(long deviceId){
		// This does nothing here.
	}
	/**
	 * When the activity stops we clean up the media notifier and event listeners.
	 */
	@Override
	public void onStop(){
		super.onStop();
		// Undoes what onStart and onResume add: the media notifier and the same five event
		// listeners; it also cancels any running generation task.
		PPMediaPlayer.clearMediaNotifier(medialist);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_PROGRESS,this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_UPDATE,this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE,this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_MEDIA,this);
		MediaPlayerApp.iEngine.clearEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE,this);
		if(task!=null)
			task.cancel(true);
	}
	
	/**
	 * When the activity starts we add the media notifier and the event listeners.
	 */
	@Override
	public void onStart(){
		super.onStart();
		// onResume adds the same notifier and five listeners again.
		PPMediaPlayer.addMediaNotifier(medialist);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_PROGRESS,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_UPDATE,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_MEDIA,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE,this);
		Logger.LogMessage(1, "onStart");
	}
	/**
	 * When the activity resumes we re-add the media notifier and the event listeners.
	 */
	@Override
	public void onResume(){
		super.onResume();
		PPMediaPlayer.addMediaNotifier(medialist);
		Logger.LogMessage(1, "onResume");
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_PROGRESS,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_UPDATE,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_MEDIA_LIST_CHANGE,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_MEDIA,this);
		MediaPlayerApp.iEngine.addEventListener(MediaService.EVENT_DEVICE_PRESENCE_CHANGE,this);
	
	}//End onResume

	/**
	 * Responds to the user pressing either back/Close or a Play scanning button.
	 * @param type  Identifies which button was pressed.
	 */
	@Override
	public void pressed(int type) {
		// BUTTON0 finishes with result 2; the other button opens the drawer if there is one, or
		// else finishes with result 3. Download-and-play uses 3 or 4, and doPreCall uses 5.
		if(type==ServiceListTitle.BUTTON0) {
			setResult(2);
			finish();
		}else{	
			if(drawerHelper!=null)
				drawerHelper.openDrawer();
			else{
				setResult(3);
				finish();
			}
		}		
	}
	/**
	 * Responds when a media item is clicked.
	 */
	@Override
	public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
		
		// The child id is used as the list position passed to selectAction; returning true marks
		// the click as handled.
		medialist.selectAction((int ) id);
		return true;
	}
	/**
	 * Invoked before the top-level OnStart().
	 */
	@Override
	public void doPreCall() {
		Logger.LogMessage(1, "*** doing MLS precall ***");
		// Result code 5 is set before the drawer's own handling and differs from the 2, 3 and 4
		// set elsewhere.
		setResult(5);
	}
	
	@Override
	public void onCreateContextMenu(ContextMenu menu,View v, ContextMenu.ContextMenuInfo menuInfo) {
	    // info.id is used as the medialist position for getSongs and for every capability check;
	    // song actions are offered only when the row has at least one song.
	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) menuInfo;
	    Logger.LogMessage(1, "View "+info.id+" ->"+info.packedPosition);
	    long[][] songs = medialist.getSongs((int)info.id);
	    int position=(int) info.id;
	    if(songs!=null && songs.length>0){        
		    // If the item in the list can be added to a playlist, allow it...
		    if(medialist.isPlaylistable(position)){
		        menu.add(0, MENU_PLAYLIST, 0, R.string.ADD_TO_PLAYLIST);
		    }
		    if(medialist.isUploadable(position)){
		        menu.add(0, MENU_UPLOAD, 0, R.string.UPLOAD_TO_PLANET);
		    }
		    if(medialist.isDownloadable(position)){
		        menu.add(0, MENU_DOWNLOAD, 0, R.string.DOWNLOAD_FROM_PLANET);
		    }
		    if(medialist.isDownloadAndPlayable(position)){
		        menu.add(0, MENU_DOWNLOAD_AND_PLAY, 0, R.string.DOWNLOAD_AND_PLAY);
		    }
		    if(medialist.isDeleteable(position)){
		        menu.add(0, MENU_DELETE, 0, R.string.DELETE);
		    }
	    }
	    // If it is a playlist then we can allow the user to delete it.
	    if(medialist.deletePlaylist(position,true)){
	        menu.add(0, MENU_DELETE_PLAYLIST, 0, R.string.DELETE_PLAYLIST);
	    }
	}//End onCreateContextMenu()
	
	@Override 
	public boolean onContextItemSelected(MenuItem item) {
	    ExpandableListView.ExpandableListContextMenuInfo info = (ExpandableListView.ExpandableListContextMenuInfo) item.getMenuInfo();
	    int menuItemIndex = item.getItemId();
	    Logger.LogMessage(1, "Doing "+menuItemIndex+" for "+info.id);
        // The same position source as in onCreateContextMenu, so each action acts on the row the
        // menu was built for.
        int position=(int) info.id;
        long[][] songs;
	    switch(menuItemIndex){
		    case MENU_PLAYLIST:
		    	songs = medialist.getSongs(position);
		    	if(songs!=null && songs.length>0)
		    		handleMakePlaylist(songs);
		        break;
		    case MENU_DELETE_PLAYLIST:
		        medialist.deletePlaylist(position,false);
		        break;
		    case MENU_UPLOAD:
		         songs = medialist.getSongs(position);
		        // Remote rows go straight to doUpload; local rows go to doFingerCheck, which sends
		        // a fingerprint check instead of uploading.
		        if(medialist.isRemote(position))
		        	doUpload(songs,medialist.isRemote(position));
		        else // If listening to the device one then we need to do a check if the track is already on the planet.
		        	doFingerCheck(songs);
		        break;
		    case MENU_DELETE:
		        songs = medialist.getSongs(position);
		        if(songs!=null && songs.length>0)
		        	deleteSongs(songs);
		        break;
		    case MENU_DOWNLOAD:
		        songs = medialist.getSongs(position);
		        doDownload(songs,false);
		        break;
		    case MENU_DOWNLOAD_AND_PLAY:
		        songs = medialist.getSongs(position);
		        doDownload(songs,true);
		        // After starting the downloads, the activity finishes with result 3, or 4 when the
		        // first row's type is 2; for example, a first row of [77, 2] gives 4.
		        int code=3;
		        if(songs.length>0){
		        	long mtype=songs[0][1];
		        	Logger.LogMessage(1,"DAP "+mtype);
		        	if(mtype==2L)
		        		code=4;
		        }
		        setResult(code);
		        finish();
		        break;    		        
	    }
	    return true;
	}//End onContextItemSelected()
	/**
	 * Carries out a CHECK_FINGERPINT for the selected local songs. This finds out if any of the selected
	 * songs are already on the planet. If they are, it does not bother to start the upload.
	 * @param songs
	 */
	private void doFingerCheck(long[][] songs) {
		// For each row, the file data from gatherer.getData is looked up in mediaDB, where -1
		// means not found. Unmatched rows get a sendCheckFingerprint with Utils.getMD5 of that
		// data; matched rows are counted and skipped. One message follows: with count 1 it names
		// fname, the title of the matched track, and otherwise it gives the count. For example,
		// three rows with two matches show SOME_TRACKS_IGNORED with 2.
		Logger.LogMessage(1, "Checking "+songs.length+" songs ");
		int count=0; 
		String fname = null;  
		for(int i=0;i<songs.length;i++){
			String fdata = PPMediaPlayer.gatherer.getData(songs[i][0], songs[i][1]);
		// Is this media already on the planet?	
			long id = MediaService.mediaDB.getMedia(fdata); 
			if(id==-1){
				byte[] md5 = Utils.getMD5(fdata); 
				long sess = MediaPlayerApp.iEngine.sendCheckFingerprint(md5, songs[i][0], songs[i][1]);
				Logger.LogMessage(1, "Trying to match "+songs[i][1]+":"+songs[i][0]+" sess "+sess);
			}else{
				// The track is already on the planet...
				count++; 
				fname=MediaService.mediaDB.getTitle(id);
			}
		}
		if(count>0){
			String errorstr;
			if(count==1){
				errorstr = MediaPlayerApp.insertString(R.string.TRACK_IGNORED, fname);
			}else
				errorstr = MediaPlayerApp.insertNumber(R.string.SOME_TRACKS_IGNORED, count);
			ErrorDialog.showMessage(errorstr);
		}
	}
	
	/**
	 * Remote rows are sent as upload requests naming remoteDevice and the row's device-side id,
	 * with no duplicate check. Local rows use the same mediaDB lookup as doFingerCheck and call
	 * uploadMedia only when the lookup returns -1, with the same ignored-track message at the end.
	 */
	private void doUpload(long[][] songs,boolean isRemote) {
		Logger.LogMessage(1, "Uploading "+songs.length+" songs "+isRemote);
		int count=0; 
		String fname = null;  
		for(int i=0;i<songs.length;i++){
			if(isRemote){
				String devid= MediaService.deviceDB.getDeviceId(songs[i][0]);
				Logger.LogMessage(1, "Would upload "+devid);
				MediaPlayerApp.iEngine.sendUploadDeviceMedia(remoteDevice, devid);
			}else{
				String fdata = PPMediaPlayer.gatherer.getData(songs[i][0], songs[i][1]);
			// Is this media already on the planet?	
				long id = MediaService.mediaDB.getMedia(fdata); 
				if(id!=-1){
					// The track is already on the planet...
					count++; 
					fname=MediaService.mediaDB.getTitle(id);
				}else
					MediaPlayerApp.iEngine.uploadMedia(fdata, songs[i][0], songs[i][1],-1L,-1L);
			}
		}
		if(count>0){
			String errorstr;
			if(count==1){
				errorstr = MediaPlayerApp.insertString(R.string.TRACK_IGNORED, fname);
			}else
				errorstr = MediaPlayerApp.insertNumber(R.string.SOME_TRACKS_IGNORED, count);
			ErrorDialog.showMessage(errorstr);
		}	
	}
	
	/**
	 * Issues one justDownload per row with its media id and passes andPlay through unchanged.
	 */
	private void doDownload(long[][] songs,boolean andPlay) {
		Logger.LogMessage(1, "Downloading "+songs.length+" songs play is "+andPlay) ;
		for(int i=0;i<songs.length;i++){
			Logger.LogMessage(1, "Downloading "+songs[i][0]) ;
			MediaPlayerApp.iEngine.justDownload(songs[i][0],andPlay);
		}
	}
	
	/**
	 * Only stores the rows and asks for confirmation; the deletion itself happens in
	 * selectedAnswer.
	 */
	private void deleteSongs(long[][] songs) {
		keeplist = songs;
		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_SONGS, this);
	}
	
	@Override
	public void selectedAnswer(int whichButton) {
		// Button 1 is the confirming answer; each kept row's id and type is passed to deleteMedia,
		// and any other button deletes nothing.
		if(whichButton==1) {
			for(int i=0;i<keeplist.length;i++)
				MediaPlayerApp.iEngine.deleteMedia(keeplist[i][0],keeplist[i][1]);
		}
		
	}

	/**
	 * Only PLANET_LIST offers this flow. Entry 0 of the choice list is "new playlist" and entry
	 * i+1 maps to playlists[i], filtered by getListType; for example, two existing playlists give
	 * three entries.
	 */
	private void handleMakePlaylist(long[][] songs) {
		Logger.LogMessage(1, "Would create playlist with "+songs.length);
		if(listType==MediaLibraryListActivity.PLANET_LIST){
			keeplist = songs;
			selecting=0;
			long type = getListType(songs);
			Logger.LogMessage(1,"list is type "+type);
			playlists= MediaService.mediaDB.getPlaylists(type);
			String[] selList=new String[playlists.length+1];
			selList[0]=MediaPlayerApp.getResourceString(R.string.NEW_PLAYLIST);
			for(int i=0;i<playlists.length;i++)
				selList[i+1]=playlists[i].name;
			MyDialogs.showListDialog(R.string.SELECT_PLAYLIST, selList, this);
		}
		
	}

	@Override
	public void selected(int item) {
		if(item>=0&& selecting==0){
			// Item 0 is the "new playlist" entry, the rest are the existing playlists.
			if(item==0){
				// The return skips the reset below so that selecting stays 0 and setText creates
				// the playlist when the name dialog answers.
				makeNewPlanetPlaylist();
				return;
			}
			addToPlanetPlaylist(item-1);
		}
		selecting=-1;
	}

	@Override
	public void selectedCancel() {
		selecting=-1;		
	}
	private void makeNewPlanetPlaylist(){
		// The suggested name numbers the new playlist one past the existing count; for example,
		// three existing playlists give 4.
		String def = MediaPlayerApp.insertNumber(R.string.PLAYLIST_X,playlists.length+1);
		MyDialogs.showTextEditDialog1(R.string.ENTER_PLAYLIST_NAME, R.string.NAME, def, this);
	}
	private void addToPlanetPlaylist(int index){
		// Existing entries are copied while tracking the largest order and plItemId, and new rows
		// continue from each maximum plus one. For example, orders 1,2,5 and item ids 10,11,12
		// give new rows order 6,7 and ids 13,14. The full list is then sent through updatePlaylist
		// with type 1L.
		PlanetMediaDBAdapter.PLEntry[] songs = MediaService.mediaDB.getPlaylistEntries(playlists[index].pid);
		int count=keeplist.length;
		Logger.LogMessage(1, "adding "+count+"songs to "+playlists[index].name); 
		// The array is sized for every kept row and trimmed below if the loop skips any.
		PlaylistEntry[] newlist = new PlaylistEntry[songs.length+count];
		long order=0,plid=0;
		int i,ind;
		// Copy the old list into the new one...
		for(i=0;i<songs.length;i++){
			if(songs[i].order>order)
				order=songs[i].order;
			if(songs[i].plItemId>plid)
				plid=songs[i].plItemId;
			newlist[i]=new PlaylistEntry(songs[i].mediaId,songs[i].order,songs[i].plItemId); 
		}//End for for all current entries... 
		ind=0;
		order++;
		plid++;
		// Now we append the new songs...
		for(i=0;i<keeplist.length;i++){
			// Rows whose media id is -1 are skipped, and ind counts only the rows appended.
			if(keeplist[i][0]!=-1){
				newlist[songs.length+ind]=new PlaylistEntry(keeplist[i][0],order++,plid++);
				ind++; 
			}
		}
		// For example, 4 existing entries plus 3 kept rows with one -1 id give an array of 7, ind
		// 2, trimmed to 6.
		if(songs.length+ind<newlist.length)
			newlist=Arrays.copyOf(newlist,songs.length+ind);
		for(i=0;i<newlist.length;i++)
			Logger.LogMessage(1, "New list is "+newlist[i]);
		PlaylistInfo p = new PlaylistInfo(playlists[index].pid, playlists[index].name, 1L,newlist);
		MediaPlayerApp.iEngine.updatePlaylist(p);
	}
	@Override
	public void setText(String[] text) {
		// The first text value becomes the playlist name; the playlist is created with id 0L, type
		// 1L and the kept rows only while selecting is 0, and every path resets selecting.
		if(text!=null && text.length>0){
			if(selecting==0){
				Logger.LogMessage(1, "Would create playlist "+text[0]+" with "+keeplist.length);
				PlaylistInfo p = new PlaylistInfo(0L,text[0],1L,keeplist);
				MediaPlayerApp.iEngine.createPlaylist(p); 
			}else{
				Logger.LogMessage(1, "Selecting ="+selecting);
			}
		}else
			Logger.LogMessage(1, "No text!");
		selecting=-1;		
	}

	@Override
	public void cancelText() {
		selecting=-1;
		
	}
	/**
	 * Returns 0 as soon as both type 1 and type 2 rows have been seen, 2 for video-only rows, and
	 * 1 otherwise, including for empty input; for example, types [1,1,2] return 0 at the third
	 * row.
	 */
	private long getListType(long[][] songs){
		boolean gotvideo=false,gotmusic=false;
		for(int i=0;i<songs.length;i++){
			if(songs[i][1]==1L){
				gotmusic=true;
				if(gotvideo)
					return 0L;
			}
			else if(songs[i][1]==2L){
				gotvideo=true;
				if(gotmusic)
					return 0L;
			}
		}
		if(gotvideo)
			return 2L;
		return 1L;
	}
	
}
