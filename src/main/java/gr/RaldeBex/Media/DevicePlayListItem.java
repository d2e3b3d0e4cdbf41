/*
 * Represents one device playlist and expands it into its songs. getClickList and getSongs read the
 * playlist's rows from MediaService.deviceDB by playlist id, each row holding a media id and its
 * media type. doPlay sends the first row's device id to the engine, and performRefresh rebuilds
 * every playlist of the same media type with fresh item counts.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DevicePlayListItem extends DeviceListItem
{
	long id;
	
	DevicePlayListItem(Bitmap art, String playList, long items, int index, boolean play, long id, long mediaType, long device)
	{
		super(art, null, playList, items, index, play, mediaType, device);
		this.id = id;
	}

	@Override
	public MediaLibraryBaseItem[] getClickList()
	{
		long[][] ids = MediaService.deviceDB.getPlaylistMediaIds(id);
		DeviceSong[] list = new DeviceSong[ids.length];
		
		for(int i = 0; i < ids.length; i++)
		{
			DeviceMediaDBAdapter.MediaBlock mb = MediaService.deviceDB.getMedia(ids[i][0]);
			if(mb != null)
			{
				Bitmap art = MediaLibraryListActivity.getPlanetDeviceArtwork(mb.image);
				// The flag passed on is the inverse of isPlaying, since a song's play flag is true
				// while it is idle. If getMedia returns null, that slot stays null.
				boolean play = PPMediaPlayer.isPlaying((short) -1, ids[i][0], ids[i][1]);
				list[i] = new DevicePlayListSong(art, mb.title, mb.album, i, !play, ids[i][0], id, mb.duration, 0, device);
			}
		}
		
		return list;
	}

	@Override
	public String toString()
	{
		return text2 + "->" + index;
	}
	
	@Override
	public String getName()
	{
		return text2;
	}
	
	@Override
	public boolean doPlay(MediaListHolder holder)
	{
		
		boolean result = false;
		long[][] list = MediaService.deviceDB.getPlaylistMediaIds(id);
		
		if(list.length != 0)
		{
			// Only the first row is played. With no device id, media type 2 still yields true.
			String artwork = MediaService.deviceDB.getDeviceId(list[0][0]);
			if(artwork != null)
			{
				Logger.LogMessage(1, "Playing song " + artwork);
				MediaPlayerApp.iEngine.sendPlayDeviceMedia(device, artwork);
				result = true;
			}
			else if(list[0][1] == 2L)
			{
				result = true;
			}
		}
		
		return result;
	}
	
	@Override
	public long[][] getSongs()
	{
		
		long[][] list = MediaService.deviceDB.getPlaylistMediaIds(id);
		
		return list;
	}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		DeviceMediaDBAdapter.Playlist[] list = MediaService.deviceDB.getPlaylists(mediaType);
		DevicePlayListItem[] newList = new DevicePlayListItem[list.length];
		for(int i = 0; i < list.length; i++)
		{
			long num = MediaService.deviceDB.getNumPlaylistMediaIds(list[i].pid);
			newList[i] = new DevicePlayListItem(null, list[i].name, num, i, true, list[i].pid, mediaType, device);
		}
		
		return newList;
	}
	
	@Override
	public boolean deletePlaylist(boolean confirm)
	{
		// Returns true regardless of confirm.
		return true;
	}
	
	@Override
	public long getGroupID()
	{
		return id;
	}

}
