/*
 * An album in a device's media database (MediaService.deviceDB), shown as a list entry whose
 * children are DeviceAlbumSong items. getClickList builds those children from the album's
 * [mediaId, kind] rows, the same way DeviceAlbumSong.performRefresh does. performRefresh here
 * rebuilds the list of albums for the item's media type. doPlay asks the engine to play, on the
 * item's device, the device-side id of the album's first track.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class DeviceAlbumItem extends DeviceListItem
{
    /**
     * Album id in deviceDB; it keys the track queries and is returned by getGroupID.
     */
    long id;
    
    DeviceAlbumItem(Bitmap b, String name, long count, int index, boolean p, long i, long mt, long d)
    {
        super(b, null, name, count, index, p, mt, d);
        id = i;
    }
    public MediaLibraryBaseItem [] getClickList()
    {
        long[][] songs = MediaService.deviceDB.getAlbumMediaIds(id);
        DeviceSong[] asongs = new DeviceSong[songs.length];
        for (int i=0; i<songs.length; i++)
        {
            DeviceMediaDBAdapter.MediaBlock b = MediaService.deviceDB.getMedia(songs[i][0]);
            // A row with no media record leaves a null slot, so the array may hold nulls at the
            // same positions.
            if (b != null)
            {
              Bitmap bm = MediaLibraryListActivity.getPlanetDeviceArtwork(b.image);
              boolean play = PPMediaPlayer.isPlaying((short) -1, songs[i][0], 
                                               songs[i][1]);
              int progress = 0;
              // The flag passed is the inverse of isPlaying, and progress is always 0.
              asongs[i] = new DeviceAlbumSong(bm, b.title, b.album, 
                                              i, !play, songs[i][0], id, b.duration, progress, device);
            }
        }
        return asongs;
    }
    public String toString() { return text2+"->"+index;  }
    public String getName() { return text2; }
    public boolean doPlay(MediaListHolder l)
    {
        boolean result = false;
        long[][] songs = MediaService.deviceDB.getAlbumMediaIds(id);
        // Only the first track is sent; an empty album returns false.
        if (songs.length != 0)
        {
          String deviceid = MediaService.deviceDB.getDeviceId(songs[0][0]);
          if (deviceid != null)
          {
        	  Logger.LogMessage(1, "Playing song "+deviceid);
              MediaPlayerApp.iEngine.sendPlayDeviceMedia(device, deviceid);
              result = true; 
          }
          else
          {
        	  // With no device-side id, the result is true only when the first track is kind 2.
        	  if (songs[0][1] == 2L) result = true;
          }
        }
        return(result);
    }
    public long [][] getSongs()
    {
        long[][] songs = MediaService.deviceDB.getAlbumMediaIds(id);
        return songs;
    }
    public MediaLibraryBaseItem [] performRefresh(MediaListHolder l)
    {
        DeviceMediaDBAdapter.AlbumBlock[]   plist = MediaService.deviceDB.getAlbums(mediaType);
        DeviceAlbumItem[] list2 = new DeviceAlbumItem[plist.length];
        // Refreshed albums carry no artwork; l is not used.
        Bitmap bm = null;
        for (int i = 0; i<plist.length; i++)
        {
            int songs = MediaService.deviceDB.getNumAlbumMediaIds(plist[i].albumId);
            list2[i] = new DeviceAlbumItem(bm, plist[i].album, songs,
                                           i, true, plist[i].albumId, mediaType, device);	
        }
        return(list2);
    }
    public long getGroupID() { return id; }
}
