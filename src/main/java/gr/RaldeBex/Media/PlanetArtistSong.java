package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

/**
 * A song inside an artist list. It keeps the artist id, used to rebuild the queue, and the song's
 * own album id.
 */
public class PlanetArtistSong extends PlanetSong
	{
	long	artistId,albumId;
	
	PlanetArtistSong(Bitmap b_i, String t1, String t2, int i, boolean p,long mid,long artistID,int time,int progress,long albumOfSong)
		{
		super(b_i,t1, t2, i, p,mid,time,progress);
		artistId = artistID;
		albumId = albumOfSong;
		}
	
	/**
	 * Returns the album id, not artistId.
	 */
	public long getGroupID()
		{
		return albumId;
		}
	
	public boolean doPlay(MediaListHolder mlv)
		{
		boolean ret;
		// Check to see if you have a local one...
		String path = MediaService.mediaDB.getLocalName(songId);
			
		// Local playback queues all of the artist's ids starting at this song and always returns
		// true.
		if (path!=null) // Play it!!!!!!!!!!!!
			{
			// We need the songs list...
			long songs[][] = MediaService.mediaDB.getArtistMediaIds(artistId);
			
			Logger.LogMessage(1,"Playing song " + songId);
			PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_ARTIST,artistId,songs, songId, true);
			// And we have something playing :-)
			ret = true;
			}
		else // We have to stream it...
			{
			String f = MediaService.mediaDB.checkFormat(songId);
		
			Logger.LogMessage(1,"Format is " + f);
			// Streaming passes artistId with kind 2, the same pair PlanetArtistItem.doPlay uses.
			MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId,artistId, MediaService.DL_TYPE_ARTIST, f,0,0,(short)-1,-1);
			
			// Is video?
			ret = MediaService.mediaDB.getMediaType(songId) == 2;
			}
	
		return ret;
		}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder mlv)
		{
		// We need the songs list...
		long songs[][] = MediaService.mediaDB.getArtistMediaIds(artistId); // [0] is media_id, [1] is media_type
		// Rebuilt rows take their album id from each media row; ids with no media row stay null.
		PlanetSong mi[] = new PlanetSong[songs.length];

		// Builds the artist's song items...
		for (int i=0;i<songs.length;i++)
			{	
			PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB.getMedia(songs[i][0]);
			if (mb!=null)
				{
				Bitmap b = MediaLibraryListActivity.getPlanetArtwork(mb.image,songs[i][1]);
				boolean playing = PPMediaPlayer.isPlaying((short)0, songs[i][0], songs[i][1]);
				
				int progress = 0;
				 
				 if ((mb.local!=null)&&(mb.local.length()>0))
					 progress = 100;

				mi[i] = new PlanetArtistSong(b,mb.title,mb.album,i,!playing,songs[i][0],artistId,mb.duration,progress,mb.albumId);
				}
			}
	
		return mi;
		}
	}
