/*
 * Plays a single streamed item identified by the id and type passed at construction. Instead of
 * returning a URL, getServerURL hands the id, type and start offset to the engine's publish check
 * and returns null. Navigation, shuffle and repeat are fixed off or do nothing, the count is
 * always 1, and title data, type and artwork come from mediaDB keyed on the stored id.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;
import com.Zenvodor.UtilsHex;

public class StreamMediaLister extends MediaLister
{
	long	songId;
	long	typeId;

	public StreamMediaLister(long planetId,long typeId)
	{
		this.songId = planetId;
		this.typeId = typeId;
	}
	
	@Override
	public String getServerURL(boolean setIt,long startAt)
	{
		Logger.LogLongMessage(1,"Streamer get url called");
		// setIt is sent as a short of 1 or 0, with startAt passed through as the offset.
		MediaPlayerApp.iEngine.handleVideoPublishCheck(songId,typeId,MediaService.DL_TYPE_STREAM_WITH_OFFSET,-1,-1,(short)(setIt ? 1: 0),startAt);
		return(null);
	}
	
	@Override
	public boolean isPlanetMediaSong(long songId)
	{
		return(true);
	}

	@Override
	public String getCurrent()
	{
		return(null);
	}
	
	@Override
	public String getCurrentAndDownload()
	{
		return(null);
	}

	@Override
	public boolean songAvailable()
	{
		return(true);
	}
	
	


	@Override
	public long getCurrentDuration()
	{
		return(0);
	}

	@Override
	public long getCurrentType()
	{
		// Looks the type up in mediaDB; the typeId field is used only by getServerURL.
		return(MediaService.mediaDB.getMediaType(songId));
	}


	@Override
	public boolean skipNext()
	{
		return(false);
	}

	@Override
	public boolean skipPrevious()
	{
		return(false);
	}

	@Override
	public boolean getShuffle()
	{
		return(false);
	}

	@Override
	public int getRepeat()
	{
		return(0);
	}

	@Override
	public void toggleShuffle()
	{
		
	}

	@Override
	public void cycleRepeat()
	{
		
	}

	@Override
	public String[] getInfo()
	{
		// The first value is replaced at once. The new array is sized like songStrings, slots 0 to
		// 3 get album, artist, title and local file name, and any further slots stay null.
		String[] myStringList = MediaInfoGatherer.songStrings;
		myStringList = new String[MediaInfoGatherer.songStrings.length];

		long id = getSongId();

		if (id == -1)
		{
			myStringList = null;
		}
		else
		{
			PlanetMediaDBAdapter.MediaBlock	media = MediaService.mediaDB.getMedia(id);
			myStringList[0] = media.album;
			myStringList[1] = media.artist;
			myStringList[2] = media.title;
			myStringList[3] = media.local;
			Logger.LogMessage(1,"Got media " + id + " file name is " + media.local);
		}
		
		return(myStringList);
	}


	@Override
	public Bitmap getArtwork()
	{
		Bitmap	myBitmap = null;
		byte[]	planetArtworkId = null;
		
		// The do-while(false) lets each failed check break out and return null.
		do
		{
			
			if (getCurrentType() != 1)
			{
				Logger.LogMessage(1,"Type is not music no artwork");
				break;
			}
			
			if (getSongId() == -1)
			{
				Logger.LogMessage(1,"No Song id no artwork");
				break;
			}

			planetArtworkId = MediaService.mediaDB.getArtwork(getSongId());
			Logger.LogMessage(1,"Artowkr uuid is " + UtilsHex.toHexString(planetArtworkId));
			myBitmap = MediaLibraryListActivity.getPlanetArtworkLarge(planetArtworkId);
		} while (false);
		
		return(myBitmap);
	}

	
	@Override
	public int getCount()
	{
		return(1);
	}

	@Override
	public short getContext()
	{
		return(0);
	}
	
	@Override
	public long getSongId()
	{
		return(songId);
	}
	

	@Override
	public long getSongIdForSaving()
	{
		// Returns -1 here, unlike getSongId, which returns the stored id.
		return(-1);
	}

	@Override
	public boolean isOurArtwork(byte[] artworkImage)
	{
		return(false);
	}
	
	public void resetIndex()
	{
		
	}
}
