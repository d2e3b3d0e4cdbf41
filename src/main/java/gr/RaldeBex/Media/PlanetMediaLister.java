/*
 * Tracks the current play position in a list of media rows, each with an id in column 0 and a type
 * in column 1. While shuffle is off, audioIndex is a row; while it is on, audioIndex is a position
 * read through the shuffle array, which maps positions to rows. getSongId and getSongType hide
 * this difference from the other methods. The skip methods move the position under repeatFlag, and
 * makeShuffle and toggleShuffle convert audioIndex between its two meanings so the current song
 * stays the same. Lookups of file name, duration, metadata and artwork go through
 * MediaService.mediaDB by the current id, and a missing local file triggers a download or stream
 * request instead of a result.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Random;

public class PlanetMediaLister extends gr.RaldeBex.Media.MediaLister
{
  /**
   * Maps each shuffled position to a musicList row. makeShuffle fills it with every value from 0
   * to length-1 exactly once.
   */
  int[] shuffle;
  long[][] musicList;
  /**
   * A musicList row while shuffle is off, and a position in shuffle while it is on.
   */
  int audioIndex;
  /**
   * Position remembered at construction and at each makeShuffle, and restored by resetIndex.
   */
  int saveIndex;
  long playListId;
  long offset;
  String planetURL;
  
  public static final String BASE_URL = "http://saturn.pripla.com/pp?state=2&ref=";
  public static final String END_URL = "";
  
  public PlanetMediaLister(long[][] list, long song)
  {
    this(list, song, 0, -1);
  }
  
  public PlanetMediaLister(long[][] list, long song, int repeatI, boolean shuffleI)
  {
    this(list, song, 0, -1);
    shuffleFlag = shuffleI;
    repeatFlag = repeatI;
    
    if(shuffleFlag)
      makeShuffle();
  }
  
  public PlanetMediaLister(long[][] list, long song, String urlS, long playlistId)
  {
    this(list, song, 0, playlistId);
    planetURL = urlS;
  }
  
  /**
   * If no row has song in column 0, playback starts at row 0.
   */
  public PlanetMediaLister(long[][] list, long song, long off, long pId)
  {
    
    playListId = pId;
    offset = off;
    
    musicList = list;
    audioIndex = 0;
    
    // Find the one selected
    for(int i = 0; i < list.length; i++)
      if(list[i][0] == song)
      {
        audioIndex = i;
        break;
      }
    
    saveIndex = audioIndex;
  }
  
  public int getRepeat()
  {
    return repeatFlag;
  }
  
  public boolean getShuffle()
  {
    return shuffleFlag;
  }
  
  /**
   * Steps repeatFlag through 0, 1, 2 and back to 0. In the skip methods, 1 keeps the current item,
   * and 0 returns false at the ends of the list.
   */
  public void cycleRepeat()
  {
    if(repeatFlag == 2)
      repeatFlag = 0;
    else
      repeatFlag++;
  }
  
  /**
   * Only turning shuffle on rebuilds the order; turning it off maps audioIndex back to its
   * musicList row.
   */
  public void toggleShuffle()
  {
    shuffleFlag = !shuffleFlag;
    
    if(shuffleFlag)
      makeShuffle();
    else if(musicList.length > 0)
    {
      audioIndex = shuffle[audioIndex];
      saveIndex = shuffle[saveIndex];
    }
  }
  
  public long getSongId()
  {
    // Returns -1 for an empty list; getInfo and getArtwork treat -1 as no song.
    if(musicList.length == 0)
      return -1;
    else
      if(!shuffleFlag)
        return musicList[audioIndex][0];
      else
        return musicList[shuffle[audioIndex]]
        [0];
  }
  
  public long getSongType()
  {
    if(musicList.length == 0)
      return -1;
    else
      if(!shuffleFlag)
        return musicList[audioIndex][1];
      else
        return musicList[shuffle[audioIndex]]
        [1];
  }
  
  public boolean isCurrent(long id)
  {
    long current = getSongId();
    
    return id == current;
  }
  
  public String getCurrent()
  {
    long mediaId = getSongId();
    
    String fileName = MediaService.mediaDB.getLocalName(mediaId);
    
    return fileName;
  }
  
  /**
   * Returns null while the file is not stored locally, after asking the engine to fetch it by
   * album with the format the database reports. A caller has to ask again once the download
   * finishes.
   */
  public String getCurrentAndDownload()
  {
    long mediaId = getSongId();
    
    String fileName = MediaService.mediaDB.getLocalName(mediaId);
    
    if(fileName == null)
    {
      long albumId = MediaService.mediaDB.getMediaAlbum(mediaId);
      String format = MediaService.mediaDB.checkFormat(mediaId);
      
      Logger.LogMessage(1,
                        "Initiating download " + format + " " + mediaId);
      
      MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(mediaId, albumId,  MediaService.DL_TYPE_ALBUM,
                                                         format,
                                                         0,
                                                         0,(short) -1,
                                                         -1);
    }
    
    return fileName;
  }
  
  /**
   * Hands the fetch of a missing file to PPMediaPlayer and returns false so the caller waits.
   */
  public boolean songAvailable()
  {
    long mediaId = getSongId();
    
    String fileName = MediaService.mediaDB.getLocalName(mediaId);
    
    if(fileName == null)
    {
      PPMediaPlayer.handleListerRequestForDownload(mediaId);
      return false;
    }
    
    return true;
  }
  
  public long getCurrentDuration()
  {
    long mediaId = getSongId();
    
    long duration = MediaService.mediaDB.getMediaDuration(mediaId);
    
    return duration;
  }
  
  /**
   * Returns the URL given to the constructor when one is set. Otherwise it sends a publish check
   * for the current id, with the transcoded flag as 1 or 0 and the start offset, and returns null.
   */
  public String getServerURL(boolean transcoded, long start)
  {
    long mediaId = getSongId();
    
    String url;
    if(planetURL != null)
      url = planetURL;
    else
    {
      Logger.LogMessage(1,
                        "getServerURL returning null ");
      
      mediaId = getSongId();
      
      MediaPlayerApp.iEngine.handleVideoPublishCheck(mediaId,
                                                     -1,  MediaService.DL_TYPE_STREAM_WITH_OFFSET,
                                                     -1,
                                                     -1,
                                                     (short)
      (transcoded ? 1 : 0),
                                                     start);
      url = null;
    }
    
    
    return url;
  }
  
  public long getCurrentType()
  {
    return getSongType();
  }
  
  public boolean skipNext()
  {
    Logger.LogMessage(1,
                      "Index is " + audioIndex + " length is " +
                      musicList.length + " repeat is " +
                      repeatFlag);
    
    // If there is a planet URL erase it
    planetURL = null;
    
    // Repeat is set do not change
    if(repeatFlag == 1)
      return true;
    
    // For example, with 3 rows and audioIndex 2, the index wraps to 0 and the call returns false
    // when repeatFlag is 0 and true when it is 2. The wrap happens even when false is returned.
    if(audioIndex < musicList.length - 1)
      audioIndex++;
    else
    {
      audioIndex = 0;
      //if not set repeat return false
      Logger.LogMessage(1,
                        "Returning " + repeatFlag);
      
      if(repeatFlag == 0)
        return false;
    }
    
    return true;
  }
  
  public int getCount()
  {
    return musicList.length;
  }
  
  public boolean skipPrevious()
  {
    // If there is a planet URL erase it
    planetURL = null;
    
    // Repeat is set do not change
    if(repeatFlag == 1)
      return true;
    
    // Going back from position 0 wraps to the last position. With repeatFlag 0 the move still
    // happens, but false is returned.
    if(audioIndex > 0)
      audioIndex--;
    else
    {
      audioIndex = musicList.length - 1;
      
      if(repeatFlag == 0)
        return false;
    }
    
    return true;
  }
  
  /**
   * Expects audioIndex to hold a musicList row, as it does when toggleShuffle turns shuffle on or
   * when a constructor calls this.
   */
  public void makeShuffle()
  {
    final int range = musicList.length;
    
    shuffle = new int[range];
    
    for(int i = 0; i < range; i++)
      shuffle[i] = -1;
    
    final Random r = new Random(System.currentTimeMillis());
    
    // Each value i goes to a random free slot, probing forward and then from the start on a
    // collision, so every value from 0 to range-1 lands exactly once. With an empty list no step
    // runs.
    for(int i = 0; i < range; i++)
    {
      final int v = r.nextInt(range);
      
      if(shuffle[v] == -1)
        shuffle[v] = i;
      else
      {
        int j = v;
        while(++j != range)
          if(shuffle[j] == -1)
          {
            shuffle[j] = i;
            break;
          }
        
        if(j == range)
        {
          // Search backwords
          for(j = 0; j < v; j++)
            if(shuffle[j] == -1)
            {
              shuffle[j] = i;
              break;
            }
        }
      }
    }
    
    // Random swaps, twice as many as there are entries, mix the order further.
    shuffle(r, shuffle);
    
    Logger.LogMessage(1,
                      "Audio index was " + audioIndex);
    
    // Finds the position that holds the current row so the same song stays current. For example,
    // row 2 in [1,2,0] becomes position 1.
    for(int i = 0; i < range; i++)
    {
      Logger.LogMessage(1,
                        "Value " + i + " is " + shuffle[i]);
      
      if(shuffle[i] == audioIndex)
      {
        audioIndex = i;
        saveIndex = i;
        break;
      }
    }
    
    Logger.LogMessage(1,
                      "Audio index is " + audioIndex);
  }
  
  private void shuffle(Random r, int[] array)
  {
    for(int i = 0; i < array.length * 2; i++)
    {
      swap(array, r);
    }
  }
  
  private void swap(int[] array, Random r)
  {
    final int j = r.nextInt(array.length);
    final int k = r.nextInt(array.length);
    
    final int v = array[j];
    array[j] = array[k];
    array[k] = v;
  }
  
  private void rotate(int[] array)
  {
    final int len = array.length;
    
    final int keep = array[0];
    
    for(int i = 0; i < len - 1; i++)
      array[i] = array[i + 1];
    
    array[len - 1] = keep;
  }
  
  /**
   * Puts album, artist, title and local file name into slots 0 to 3 of an array as long as
   * MediaInfoGatherer.songStrings. Returns null when there is no current song or the database has
   * no record for it.
   */
  public String[] getInfo()
  {
    String[] returnS = MediaInfoGatherer.songStrings;
    returnS = new String[MediaInfoGatherer.songStrings.length];
    
    long songSelected = getSongId();
    
    if(songSelected == -1)
    {
      Logger.LogMessage(1, "No song in getInfo");
      returnS = null;
    }
    else
    {
      final PlanetMediaDBAdapter.MediaBlock media = MediaService.mediaDB.getMedia(songSelected);
      
      if(media == null)
        returnS = null;
      else
      {
        returnS[0] = media.album;
        returnS[1] = media.artist;
        returnS[2] = media.title;
        returnS[3] = media.local;
        
        Logger.LogMessage(1,
                          "Got media " + songSelected + " file name is " + media.local);
      }
    }
    
    return returnS;
  }
  
  /**
   * Only items whose type column is 1 get artwork. The artwork id stored for the song is passed to
   * MediaLibraryListActivity, which builds the bitmap.
   */
  public Bitmap getArtwork()
  {
    if(getCurrentType() != 1L)
    {
      Logger.LogMessage(1,
                        "Type is not music no artwork");
      return null;
    }
    
    
    long songSelected = getSongId();
    
    if(songSelected == -1)
    {
      Logger.LogMessage(1, "No Song id no artwork");
      return null;
    }
    
    byte[] artworkUUID = MediaService.mediaDB.getArtwork(songSelected);
    
    Logger.LogMessage(1,
                      "Artowkr uuid is " + UtilsHex.toHexString(artworkUUID));
    
    return MediaLibraryListActivity.getPlanetArtworkLarge(artworkUUID);
  }
  
  /**
   * Tells whether a requested artwork id belongs to the current item, using the same type and id
   * checks as getArtwork.
   */
  public boolean isOurArtwork(byte[] requestUUID)
  {
    if(getCurrentType() != 1L)
    {
      return false;
    }
    
    long songSelected = getSongId();
    
    if(songSelected == -1)
    {
      return false;
    }
    
    byte[] current = MediaService.mediaDB.getArtwork(songSelected);
    
    if(Utils.compareUUID(requestUUID, current))
      return true;
    else
      return false;
  }
  
  @Override
  public short getContext()
  {
    return 0;
  }
  
  public boolean isPlanetMediaSong(long id)
  {
    return isCurrent(id);
  }
  
  /**
   * Returns to the position saved by the constructor or the latest makeShuffle; it does not change
   * the shuffle setting.
   */
  public void resetIndex()
  {
    audioIndex = saveIndex;
    Logger.LogMessage(1,
                      "Index set to " + audioIndex);
  }
  
  public long getSongIdForSaving()
  {
    return getSongId();
  }
}
