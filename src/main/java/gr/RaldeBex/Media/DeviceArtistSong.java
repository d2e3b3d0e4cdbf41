/*
 * One song inside an artist's device list. It keeps the artist id so a refresh can rebuild the
 * same list, and it reports its album id as its group.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DeviceArtistSong extends DeviceSong
{
	long artistId;
	long albumid;
	
	DeviceArtistSong(Bitmap art, String song, String album, int index, boolean play, long id, long artistId, int duration, int progress, long device, long albumid)
	{
		super(art, song, album, index, play, id, duration, progress, device);
		this.artistId = artistId;
		this.albumid = albumid;
	}
	
	@Override
	public boolean doPlay(MediaListHolder holder)
	{
		boolean result = true;
		// A non-null device id is sent to the engine for this song's device. Without one the call
		// still reports success for media type 2 and failure for any other type.
		String artwork = MediaService.deviceDB.getDeviceId(songId);
		if(artwork != null)
		{
			Logger.LogMessage(1, "Playing song " + artwork);
			MediaPlayerApp.iEngine.sendPlayDeviceMedia(device, artwork);
		}
		else
		{
			if(MediaService.deviceDB.getMediaType(songId) != 2L)
			{
				result = false;
			}
		}
		
		return result;
	}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		// Siblings are rebuilt in database order, so each new item's index equals its row
		// position.
		long[][] list = MediaService.deviceDB.getArtistMediaIds(artistId);
		DeviceSong[] newList = new DeviceSong[list.length];
		
		for(int i = 0; i < list.length; i++)
		{
			DeviceMediaDBAdapter.MediaBlock mb = MediaService.deviceDB.getMedia(list[i][0]);
			if(mb != null)
			{
				Bitmap art = MediaLibraryListActivity.getPlanetDeviceArtwork(mb.image);
				boolean play = PPMediaPlayer.isPlaying((short) -1, list[i][0], list[i][1]);
				newList[i] = new DeviceArtistSong(art, mb.title, mb.album, i, !play, list[i][0], artistId, mb.duration, 0, device, mb.albumid);
			}
		}
		
		return newList;
	}
	
	@Override
	public long getGroupID()
	{
		return albumid;
	}

}
