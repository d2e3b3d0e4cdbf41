/*
 * One song within a device playlist. It holds the playlist id so refreshes rebuild that playlist,
 * and it reports the playlist as its group.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DevicePlayListSong extends DeviceSong
{
	long playListId;
	
	DevicePlayListSong(Bitmap art, String song, String album, int index, boolean play, long id, long playListId, int duration, int progress, long device)
	{
		super(art, song, album, index, play, id, duration, progress, device);
		this.playListId = playListId;
	}
	
	@Override
	public boolean doPlay(MediaListHolder holder)
	{
		boolean result = true;
		// Sends the song's device id to the engine when one exists. Otherwise true is kept only
		// for media type 2.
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
		// Each row is {media id, media type}. New items are indexed by row position and marked
		// idle unless PPMediaPlayer reports that media as playing.
		long[][] list = MediaService.deviceDB.getPlaylistMediaIds(playListId);
		DeviceSong[] newList = new DeviceSong[list.length];
		
		for(int i = 0; i < list.length; i++)
		{
			DeviceMediaDBAdapter.MediaBlock mb = MediaService.deviceDB.getMedia(list[i][0]);
			if(mb != null)
			{
				Bitmap art = MediaLibraryListActivity.getPlanetDeviceArtwork(mb.image);
				boolean play = PPMediaPlayer.isPlaying((short) -1, list[i][0], list[i][1]);
				newList[i] = new DevicePlayListSong(art, mb.title, mb.album, i, !play, list[i][0], playListId, mb.duration, 0, device);
			}
		}
		
		return newList;
	}
	
	@Override
	public long getGroupID()
	{
		return playListId;
	}

}
