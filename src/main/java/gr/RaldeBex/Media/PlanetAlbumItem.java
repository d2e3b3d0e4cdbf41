/*
 * Represents one album in a media library list, with every database lookup keyed by the album id.
 * performRefresh builds one item per album of the current media type. getClickList and getSongs
 * read the album's tracks. doPlay either queues the album for local playback or requests its first
 * track as a stream.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class PlanetAlbumItem extends PlanetListItem
	{
	long	id;
	
	/**
	 * groupID is the album id used by all later queries; text fills the second text slot, and the
	 * first is left null.
	 */
	PlanetAlbumItem(Bitmap image, String text, long num, int index, boolean play, long groupID, long mediaType)
		{
		super(image,null, text, num, index, play,mediaType);
		id = groupID;
		}
	
	public MediaLibraryBaseItem[] getClickList()
		{
		long songs[][] = MediaService.mediaDB.getAlbumMediaIds(id); // [0] is media_id,[1] is media_type
		PlanetSong mi[] = new PlanetSong[songs.length];

		for (int i=0;i<songs.length;i++)
			{	
			PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB.getMedia(songs[i][0]);
			if (mb!=null)
				{
				Bitmap b = MediaLibraryListActivity.getPlanetArtwork(mb.image,songs[i][1]);
				
				// A track that is already playing gets play set to false. A non-empty local file
				// name marks the track as downloaded, with progress 100 instead of 0.
				boolean playing = PPMediaPlayer.isPlaying((short)0, songs[i][0], songs[i][1]);
				
				 int progress = 0;
				 
				 if ((mb.local!=null)&&(mb.local.length()>0))
					 progress = 100;

				 mi[i] = new PlanetAlbumSong(b,mb.title,mb.album,i,!playing,songs[i][0],id,mb.duration,progress);
				 }
			}
		
		return mi;
		}
		
	public String toString()
		{
		return this.text2 + "->" + this.index;	
		}

	public String getName()
		{
		return this.text2;	
		}
	
	public boolean doPlay(MediaListHolder mlv)
		{
		long songs[][] = MediaService.mediaDB.getAlbumMediaIds(id); // [0] is media_id, [1] is media_type
		boolean ret;
		
		if (songs.length==0) // This list is empty??
			ret = false; // We have nothing to play...
		else
			{
			// Check to see if you have a local one...
			String path = MediaService.mediaDB.getLocalName(songs[0][0]);
			
			if (path!=null) // Play it!!!!!!!!!!!!
				{
				Logger.LogMessage(1,"Playing song " + songs[0][0]);
				// A local copy exists, so the whole album list becomes the player's queue,
				// starting at its first track.
				PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_ALBUM, id, songs, songs[0][0], true);
				// And we have something playing :-)
				ret = true;
				}
			else // We have to stream it...
				{
				String s = MediaService.mediaDB.checkFormat(songs[0][0]); // The first one!
				// No local copy exists, so the first track is requested as a stream in its checked
				// format. The result is true only when that track's media type is 2.
				MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songs[0][0], id, MediaService.DL_TYPE_ALBUM, s,0,0,(short)-1,-1);
				
				// Is video? I hope not!
				ret = songs[0][1] == 2;
				}
			} 
		
		return ret;
		}
	
	public long[][] getSongs()
		{
		return MediaService.mediaDB.getAlbumMediaIds(id);
		}	
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder mlv)
		{
		// Finds the album items...
		PlanetMediaDBAdapter.AlbumBlock pl[] = MediaService.mediaDB.getAlbums(mediaType);
		PlanetAlbumItem mi[] = new PlanetAlbumItem[pl.length];

		for (int i=0;i<pl.length;i++)
			{	
			Bitmap	artwork = MediaLibraryListActivity.getPlanetAlbumArtwork(pl[i].albumId);
			// num is the album's media count from the database, and each new item starts with play
			// set to true.
			int num = MediaService.mediaDB.getNumAlbumMediaIds(pl[i].albumId);
			mi[i] = new PlanetAlbumItem(artwork, pl[i].album,num, i, true, pl[i].albumId,mediaType);
			}
		
		return mi;
		}
	
	public long getGroupID()
		{
		return id;
		}
	}
