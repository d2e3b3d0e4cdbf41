/*
 * Lists one artist from the device media database and expands it into that artist's songs.
 * getClickList and getSongs both read the artist's rows from MediaService.deviceDB by artist id,
 * where column 0 is a media id and column 1 its media type. doPlay sends the first of those media
 * to the device engine, and performRefresh rebuilds the whole artist list for the same media type.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DeviceArtistItem extends DeviceListItem
{
	long id;
	
	DeviceArtistItem(Bitmap art, String artist, long numSongs, int index, boolean play, long id, long mediaType, long device)
	{
		super(art, null, artist, numSongs, index, play, mediaType, device);
		this.id = id;
	}

	@Override
	public MediaLibraryBaseItem[] getClickList()
	{
		// Each row is {media id, media type}, and the type is passed to PPMediaPlayer.isPlaying so
		// the song already playing can be flagged.
		long[][] ids = MediaService.deviceDB.getArtistMediaIds(id);
		DeviceSong[] list = new DeviceSong[ids.length];
		
		for(int i = 0; i < ids.length; i++)
		{
			DeviceMediaDBAdapter.MediaBlock mb = MediaService.deviceDB.getMedia(ids[i][0]);
			if(mb != null)
			{
				Bitmap art = MediaLibraryListActivity.getPlanetDeviceArtwork(mb.image);
				boolean play = PPMediaPlayer.isPlaying((short) -1, ids[i][0], ids[i][1]);
				// The flag is inverted because a song's play flag is true while it is idle. A row
				// whose getMedia lookup returned null leaves its slot null.
				list[i] = new DeviceArtistSong(art, mb.title, mb.album, i, !play, ids[i][0], id, mb.duration, 0, device, mb.albumid);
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
		long[][] list = MediaService.deviceDB.getArtistMediaIds(id);
		
		if(list.length != 0)
		{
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
		
		long[][] list = MediaService.deviceDB.getArtistMediaIds(id);
		
		return list;
	}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		DeviceMediaDBAdapter.ArtistBlock[] list = MediaService.deviceDB.getArtists(mediaType);
		DeviceArtistItem[] newList = new DeviceArtistItem[list.length];
		for(int i = 0; i < list.length; i++)
		{
			long num = MediaService.deviceDB.getNumArtistMediaIds(list[i].artistId);
			newList[i] = new DeviceArtistItem(null, list[i].name, num, i, true, list[i].artistId, mediaType, device);
		}
		
		return newList;
	}
	
	@Override
	public long getGroupID()
	{
		return id;
	}

}
