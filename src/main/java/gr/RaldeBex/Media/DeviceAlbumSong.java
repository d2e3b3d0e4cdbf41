/*
 * A track in a device album that keeps its album id, so a refresh can rebuild that album's whole
 * track list. doPlay sends a play request for the track's device-side id. Without such an id it
 * reports success only for media of kind 2. performRefresh builds the same list as
 * DeviceAlbumItem.getClickList.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DeviceAlbumSong extends DeviceSong
{
    /**
     * Album id used by performRefresh and returned by getGroupID.
     */
    long albumId;

    DeviceAlbumSong(Bitmap b, String name, String album, 
             int index, boolean p, long si, long pi, int tm, int prog, long d)
    {
        super(b, name, album, index, p, si, tm, prog, d);
        albumId = pi;
    }
	public boolean doPlay(MediaListHolder l)
	{
		boolean result = true;
		String deviceid = MediaService.deviceDB.getDeviceId(songId);
	    if (deviceid != null)
	    {
	        Logger.LogMessage(1, "Playing song "+deviceid);
	        MediaPlayerApp.iEngine.sendPlayDeviceMedia(device, deviceid);  
	    }
	    else
	    {
	    	// With no device-side id, only kind-2 media counts as played; any other kind returns
	    	// false.
	    	if (MediaService.deviceDB.getMediaType(songId) != 2L)
	    		result = false;
	    }
	    return result;
	}
    public MediaLibraryBaseItem [] performRefresh(MediaListHolder l)
    {
    	long[][] songs = MediaService.deviceDB.getAlbumMediaIds(albumId);
    	DeviceSong[] asongs = new DeviceSong[songs.length];
    	for (int i=0; i<songs.length; i++)
    	{
    	   DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[i][0]);
    	   // A row with no media record leaves a null slot in the rebuilt array.
    	   if (b != null)
    	   {
    		   Bitmap bm = MediaLibraryListActivity.getPlanetDeviceArtwork(b.image);
    		   boolean play = PPMediaPlayer.isPlaying((short) -1, songs[i][0], 
                                               songs[i][1]);
    		   int progress = 0;
    		   asongs[i] = new DeviceAlbumSong(bm, b.title, b.album, 
                                     i, !play, songs[i][0], albumId, b.duration, progress, device);
    	   }    		    		    	
    	}
    	return(asongs);
    }
	public long getGroupID() { return albumId; }
}
