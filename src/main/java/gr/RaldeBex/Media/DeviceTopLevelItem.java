/*
 * Top-level device menu entry for playlists, albums or artists. The item type indexes two parallel
 * string tables for the title and the count text, so it must be 0, 1 or 2 or the constructor
 * throws ArrayIndexOutOfBoundsException. Clicking loads the matching group list from
 * MediaService.deviceDB on MediaListAsyncTask, with each child carrying this item's media type and
 * device. Refreshing asks MediaLibraryListActivity for the device's top-level items again.
 */
package gr.RaldeBex.Media;

import gr.RaldeBex.R;

public class DeviceTopLevelItem extends MediaLibraryBaseItemTextAndNumber
{	
	/**
	 * Both tables are indexed by TYPE_PLAYLIST, TYPE_ALBUM and TYPE_ARTIST, so entries must stay
	 * in that order and in step with each other.
	 */
	private static final int[] res1 = { R.string.PLAYLISTS, R.string.ALBUMS, R.string.ARTISTS };
	private static final int[] res2 = { R.string.NUM_PLAYLIST, R.string.NUM_ALBUMS, R.string.NUM_ARTISTS };
	
	public static final int TYPE_PLAYLIST = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_ARTIST = 2;
	
	int itemType;
	long mediaType;
	long device;
	
	DeviceTopLevelItem(int type, long numChildren, long mediaType, long device)
	{
		// Example: type 2 gives the ARTISTS title with NUM_ARTISTS as the count string.
		super(MediaPlayerApp.getResourceString(res1[type]), numChildren, res2[type]);
		this.device = device;
		itemType = type;
		this.mediaType = mediaType;
	}
	
	@Override
	public boolean performClick(MediaListHolder list)
	{
		// Returns false at once, and the child list arrives from the async task.
		new MediaListAsyncTask(list).execute(this);
		
		return false;
	}
	
	@Override
	public MediaLibraryBaseItem[] getClickList()
	{
		// Stays null for any type outside the three cases.
		DeviceListItem[] newList = null;
		
		switch(itemType)
		{
		case TYPE_PLAYLIST:
		{
			DeviceMediaDBAdapter.Playlist[] list = MediaService.deviceDB.getPlaylists(mediaType);
			newList = new DevicePlayListItem[list.length];
			for(int i = 0; i < list.length; i++)
			{
				long num = MediaService.deviceDB.getNumPlaylistMediaIds(list[i].pid);
				// Children start with null art, a play flag of true and their index in database
				// order. The item count is read separately for each playlist.
				newList[i] = new DevicePlayListItem(null, list[i].name, num, i, true, list[i].pid, mediaType, device);
			}
		} break;
		
		case TYPE_ALBUM:
		{
			DeviceMediaDBAdapter.AlbumBlock[] list = MediaService.deviceDB.getAlbums(mediaType);
			newList = new DeviceAlbumItem[list.length];
			for(int i = 0; i < list.length; i++)
			{
				long num = MediaService.deviceDB.getNumAlbumMediaIds(list[i].albumId);
				newList[i] = new DeviceAlbumItem(null, list[i].album, num, i, true, list[i].albumId, mediaType, device);
			}
		} break;
		
		case TYPE_ARTIST:
		{
			DeviceMediaDBAdapter.ArtistBlock[] list = MediaService.deviceDB.getArtists(mediaType);
			newList = new DeviceArtistItem[list.length];
			for(int i = 0; i < list.length; i++)
			{
				long num = MediaService.deviceDB.getNumArtistMediaIds(list[i].artistId);
				newList[i] = new DeviceArtistItem(null, list[i].name, num, i, true, list[i].artistId, mediaType, device);
			}
		} break;
		
		default: break;
		}
		
		return newList;
	}

	@Override
	public String toString()
	{
		return "DeviceTopLevelItem" + itemType;
	}
	
	@Override
	public String getName()
	{
		return MediaPlayerApp.getResourceString(res1[itemType]);
	}
	
	@Override
	public int performPlay(MediaListHolder holder)
	{
		return 0;
	}
	
	@Override
	public boolean getPlayMediaActionStatus()
	{
		return false;
	}
	
	@Override
	public byte onClick()
	{
		return ENTER_LIST;
	}
	
	@Override
	public void setPlayMediaActionStatus(boolean play)
	{
		
	}
	
	@Override
	public boolean checkPlaying()
	{
		return false;
	}

	@Override
	public boolean isSong(long id, boolean local)
	{
		return false;
	}

	@Override
	public long[][] getSongs()
	{
		return null;
	}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		// Rebuilds every top-level item for this device, not just this one.
		DeviceTopLevelItem[] list = MediaLibraryListActivity.getDeviceTopLevel(device);
		return list;
	}
	
	@Override
	public boolean deletePlaylist(boolean playlist)
	{
		return false;
	}
	
	@Override
	public int capabilities()
	{
		return DIC;
	}
	
	@Override
	public int childEmptyMessage()
	{
		// An unknown type falls back to EMPTY_LIST.
		switch(itemType)
		{
		case TYPE_PLAYLIST: return R.string.NO_PLAYLISTS;
		case TYPE_ALBUM: return R.string.NO_ALBUMS;
		case TYPE_ARTIST: return R.string.NO_ARTISTS;
		default: break;
		}
		
		return R.string.EMPTY_LIST;
	}

}
