package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

/**
 * A song inside an album list. getGroupID reports the album, so the player queue is the whole
 * album.
 */
public class PlanetAlbumSong extends PlanetSong
	{
	long	albumId;
	
	PlanetAlbumSong(Bitmap b_i, String t1, String t2, int i, boolean p,long mid,long alID,int time, int progress)
		{
		super(b_i,t1, t2, i, p,mid,time,progress);
		albumId = alID;
		}
	
	public long getGroupID()
		{
		return albumId;
		}
	
	public boolean doPlay(MediaListHolder mlv)
		{
		boolean ret;
		// Check to see if you have a local one...
		String path = MediaService.mediaDB.getLocalName(songId);
			
		// With a local file, the player queue is replaced by the album's ids, starting at this
		// song, and the result is always true.
		if (path!=null) // Play it!!!!!!!!!!!!
			{
			// We need the songs list...
			long songs[][] = MediaService.mediaDB.getAlbumMediaIds(albumId);
			
			Logger.LogMessage(1,"Playing song " + songId);
			PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_ALBUM,albumId,songs, songId, true);
			// And we have something playing :-)
			ret = true;
			}
		else // We have to stream it...
			{
			String f = MediaService.mediaDB.checkFormat(songId);
			Logger.LogMessage(1,"Format is " + f);
			MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId,albumId, MediaService.DL_TYPE_ALBUM, f,0,0,(short)-1,-1);
			
			// Is video?
			ret = MediaService.mediaDB.getMediaType(songId) == 2;
			}
	
		return ret;
		}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder mlv)
		{
		// We need the songs list...
		long songs[][] = MediaService.mediaDB.getAlbumMediaIds(albumId); // [0] is media_id, [1] is media_type
		// Uses the same row building as PlanetAlbumItem.getClickList, so a refreshed list keeps
		// the layout and the null slots for missing media.
		PlanetSong mi[] = new PlanetSong[songs.length];

		// Builds the album's song items...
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

				mi[i] = new PlanetAlbumSong(b,mb.title,mb.album,i,!playing,songs[i][0],albumId,mb.duration,progress);
				}
			}
	
		return mi;
		}
	}
