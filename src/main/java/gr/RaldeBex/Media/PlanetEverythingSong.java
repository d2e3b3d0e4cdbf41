package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

/**
 * A song in the list of all media of one type, where mediaType filters getAllMedia.
 */
public class PlanetEverythingSong extends PlanetSong
	{
	long	mediaType;
	
	PlanetEverythingSong(Bitmap b_i, String t1, String t2, int i, boolean p,long mid,int time,int progress,long type)
		{
		super(b_i,t1, t2, i, p,mid,time,progress);
		mediaType = type;
		}
	
	public boolean doPlay(MediaListHolder mlv)
		{
		boolean ret;
		// Check to see if you have a local one...
		String path = MediaService.mediaDB.getLocalName(songId);
			
		if (path!=null) // Play it!!!!!!!!!!!!
			{
			// We need the songs list...
			Logger.LogMessage(1,"Playing song " + songId);
			// This is everything!!
			long songs[][] = MediaService.mediaDB.getAllMedia(mediaType); // [0] is media_id, [1] is media_type
			// This list has no group, so -1 fills the group id slot, and the queue is every media
			// item of mediaType.
			PPMediaPlayer.setNewPlanetList((byte)3,-1,songs, songId, true);
			ret = true;
			}
		else // We have to stream it...
			{
			String f = MediaService.mediaDB.checkFormat(songId);
		
			Logger.LogMessage(1,"Format is " + f);
			// When streaming, mediaType goes where album and artist songs pass their group id.
			MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId,mediaType, MediaService.DL_TYPE_ALL, f,0,0,(short)-1,-1);
			
			// Is video?
			ret = MediaService.mediaDB.getMediaType(songId) == 2;
			}
	
		return ret;
		}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder mlv)
		{
		// We need the songs list...
		long songs[][] = MediaService.mediaDB.getAllMedia(mediaType); // [0] is media_id, [1] is media_type
		// Missing media rows leave null entries. The index i is the position in getAllMedia, not
		// the count of non-null rows.
		PlanetSong mi[] = new PlanetSong[songs.length];

		// Builds the song items...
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

				mi[i] = new PlanetEverythingSong(b,mb.title,mb.album,i,!playing,songs[i][0],mb.duration,progress,mediaType);
				}
			}
	
		return mi;
		}
	}
