/*
 * One of seven top-level categories of the local media library: playlists, albums, artists,
 * movies, all media, all songs and all movies. Its title and count label come from two string
 * tables indexed by the category. A click hands the item to a MediaListAsyncTask. getClickList
 * builds the category's children from PPMediaPlayer.gatherer and gives each child artwork and a
 * playing flag. The playback members answer false, 0 or null, so nothing plays from this level. A
 * refresh rebuilds the whole local list through MediaLibraryListActivity.makeLocalList, not just
 * this category.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public class AndroidTopLevelItem extends MediaLibraryBaseItemTextAndNumber
{
    /**
     * Category of this item, one of the TYPE_ constants; it indexes res1 and res2 and picks the
     * branch in getClickList and childEmptyMessage.
     */
    int itemType;
    /**
     * These values double as array indices, so res1 and res2 must list their strings in this same
     * order; TYPE_ARTIST (2), for example, picks ARTISTS and NUM_ARTISTS.
     */
    public static final int TYPE_PLAYLIST =      0;
    public static final int TYPE_ALBUM    =      1;
    public static final int TYPE_ARTIST   =      2;
    public static final int TYPE_MOVIE    =      3;
	public static final int TYPE_ALL_MEDIA  =    4;
	public static final int TYPE_ALL_SONGS =     5;
	public static final int TYPE_ALL_MOVIES =    6;
	
    private final static int[] res1 = new int [] { R.string.PLAYLISTS,
                                                   R.string.ALBUMS,
                                                   R.string.ARTISTS,
                                                   R.string.MOVIES,
                                                   R.string.ALL_MEDIA,
                                                   R.string.ALL_SONGS,
                                                   R.string.ALL_MOVIES };
    /**
     * Count labels in the same order as res1; the all-media and all-songs categories share
     * NUM_SONGS.
     */
    private final static int[] res2 = new int [] { R.string.NUM_PLAYLIST,
                                                   R.string.NUM_ALBUMS,
                                                   R.string.NUM_ARTISTS,
                                                   R.string.NUM_MOVIES,
													R.string.NUM_SONGS,
													R.string.NUM_SONGS,
													R.string.NUM_MOVIES };

    /**
     * type must lie in 0..6 or the table lookups throw ArrayIndexOutOfBoundsException; the title
     * is resolved here and again on each getName call.
     */
    AndroidTopLevelItem(int type, long count)
    {
        super(MediaPlayerApp.getResourceString(res1[type]), count, res2[type]);
        itemType = type;
    }

    /**
     * Starts the task with this item as its only argument and returns false without waiting for
     * it.
     */
    public boolean performClick(MediaListHolder l)
    {
       MediaListAsyncTask task = new MediaListAsyncTask(l);
       task.execute(new MediaLibraryBaseItem[]{this});
      
       return false;        
    }
    /**
     * Each branch sizes the array to the gatherer's result and passes the loop index as the
     * child's position; an itemType outside the seven constants matches no case and null is
     * returned.
     */
    public MediaLibraryBaseItem [] getClickList()
    {
        MediaLibraryBaseItem[] items = null;
        switch (itemType)
        {
           case TYPE_PLAYLIST:
           {
              MediaInfoGatherer.PlayList[] plist = PPMediaPlayer.gatherer.getPlayLists();
              items = new AndroidPlayListItem[plist.length];
              for (int i=0; i<plist.length; i++)
              {
                 // Playlist records carry no song count, so it is queried once per playlist; album
                 // and artist records bring their own counts.
                 int songs = PPMediaPlayer.gatherer.getNumSongsInPlayList(plist[i].id);
                 Bitmap b = MediaLibraryListActivity.getDevicePlaylistArtwork(plist[i].id);
                 items[i] = new AndroidPlayListItem(b, plist[i].name,
                                                    songs, i, true, plist[i].id);
              }
           }
           break;
           case TYPE_ALBUM:
           {
              MediaInfoGatherer.Album[] plist = PPMediaPlayer.gatherer.getAlbums();
              items = new AndroidAlbumItem[plist.length];
              for (int i=0; i<plist.length; i++)
              {
                 Bitmap b = MediaLibraryListActivity.getDeviceAlbumArtwork(plist[i].id);
                 items[i] = new AndroidAlbumItem(b, plist[i].name,
                                                 plist[i].songs, i, true, plist[i].id);
              }
           }
           break;
           case TYPE_ARTIST:
           {
              MediaInfoGatherer.Artist[] plist = PPMediaPlayer.gatherer.getArtists();
              items = new AndroidArtistItem[plist.length];
              for (int i=0; i<plist.length; i++)
              {
                 Bitmap b = MediaLibraryListActivity.getDeviceArtistArtwork(plist[i].id);
                 items[i] = new AndroidArtistItem(b, plist[i].name, plist[i].songs, i, true, plist[i].id);
              }
           }
           break;
           case TYPE_MOVIE:
           {
              long[] vlist = PPMediaPlayer.gatherer.getVideoList();
              AndroidVideo[] videos = new AndroidVideo[vlist.length];
              items = videos;
              for (int i=0; i<vlist.length; i++)
              {
                 // Videos are handled as kind 2 for media info, playing state and artwork alike.
                 MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(vlist[i], 2L);
                 boolean play = PPMediaPlayer.isPlaying((short) 2, vlist[i], 2L);
                 Bitmap b = MediaLibraryListActivity.getDeviceArtwork(vlist[i], 2L, true);
                 // The flag is the inverse of isPlaying, so true marks a video that is not the
                 // current one; AndroidVideo.performPlay toggles it and starts playback when it
                 // turns false.
                 videos[i] = new AndroidVideo(b, m.title, "", i, !play, vlist[i], m.time, 0);
              }
           }
           break;
		   case TYPE_ALL_MEDIA:
		   case TYPE_ALL_SONGS:
		   case TYPE_ALL_MOVIES:
		   {
			   // 0 = audio and video, 2 = video only, 1 = audio only
			   long type = (itemType == TYPE_ALL_MEDIA) ? 0L : 
			               ((itemType == TYPE_ALL_MOVIES) ? 2L : 1L);
			   long[][] plist = PPMediaPlayer.gatherer.getAllMedia(type);
			   // items is created as AndroidEverythingSong[], so the cast succeeds and filling
			   // songs fills items.
			   items = new AndroidEverythingSong[plist.length];
			   AndroidEverythingSong[] songs = (AndroidEverythingSong[])items;
			   for (int i=0; i<plist.length; i++)
			   {
				   // Each row is [id, kind]. Media info, artwork and the playing check all use
				   // the row's own kind.
				   MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(plist[i][0], plist[i][1]);
				   Bitmap bm = MediaLibraryListActivity.getDeviceArtwork(plist[i][0], plist[i][1], true);
				   boolean play = PPMediaPlayer.isPlaying((short) 2, plist[i][0], plist[i][1]);
				   // The entry's progress is 100 when localSongOnPlanet is true for the row,
				   // otherwise 0.
				   int percent = PPMediaPlayer.localSongOnPlanet(plist[i][0], plist[i][1]) ? 100 : 0;                 
				   // The last argument is the category's kind (0, 1 or 2), not the row's own kind;
				   // under TYPE_ALL_MEDIA every entry gets 0 even when its row says 2.
				   songs[i] = new AndroidEverythingSong(bm, m.title, m.album,    
												                  i, !play, plist[i][0], m.time, 
																  percent, type);
			   }		   
		   }
		   break;
        }
        return items;
    }
    public String toString() { return "AndroidTopLevelItem"+itemType; }

     public String getName() { return MediaPlayerApp.getResourceString(res1[itemType]); }
    
    public boolean getPlayMediaActionStatus() {
        return false;
    }
    public byte onClick() { return ENTER_LIST; }
    public int performPlay(MediaListHolder l) {
        return 0;
    }
    public void setPlayMediaActionStatus(boolean state) {
        
    }
    public boolean checkPlaying() {
        return false;
    }
    public boolean isSong(long id, boolean loc) {
        return false;
    }
    public long [][] getSongs()
    {
        return null;
    }
    /**
     * Ignores l and the category and returns the full set of top-level items from makeLocalList.
     */
    public MediaLibraryBaseItem [] performRefresh(MediaListHolder l)
    {
    	MediaLibraryBaseItem [] m = MediaLibraryListActivity.makeLocalList();
    	return(m);    	
    }
    public boolean deletePlaylist(boolean test) { return false; }
	public int capabilities() { return LIC; }
	/**
	 * Only the four single-kind categories have their own empty message; TYPE_ALL_MEDIA,
	 * TYPE_ALL_SONGS and TYPE_ALL_MOVIES fall to EMPTY_LIST.
	 */
	public int childEmptyMessage()
	{
		int r;
		switch (itemType)
		{
		case TYPE_PLAYLIST:
   		  	r = R.string.NO_PLAYLISTS;
		break;
		case TYPE_ALBUM:
  		  	r = R.string.NO_ALBUMS;
		break;
		case TYPE_ARTIST:
	  		r = R.string.NO_ARTISTS;
		break;
		case TYPE_MOVIE:
			r = R.string.NO_MOVIES;
		break;
		default:
			r = R.string.EMPTY_LIST;
		}
		return(r);
	}
}
