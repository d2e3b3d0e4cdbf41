package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

/**
 * An artist row: id is the artist id and text2 is the artist name.
 */
public class PlanetArtistItem extends PlanetListItem
	{
	long	id;
	
	PlanetArtistItem(Bitmap image, String text, long num, int index, boolean play, long groupID,long mediaType)
		{
		super(image,null, text, num, index, play,mediaType);
		id = groupID;
		}

	/**
	 * Each row carries the song's own album id, which PlanetArtistSong.getGroupID returns. Missing
	 * media rows leave null slots.
	 */
	public MediaLibraryBaseItem[] getClickList()
		{
		long songs[][] = MediaService.mediaDB.getArtistMediaIds(id); // [0] is media_id
		PlanetSong mi[] = new PlanetSong[songs.length];

		for (int i=0;i<songs.length;i++)
			{	
			PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB.getMedia(songs[i][0]);
			if (mb!=null) // If has been removed?
				{
				Bitmap b = MediaLibraryListActivity.getPlanetArtwork(mb.image,songs[i][1]); // [1] is media_type

				boolean playing = PPMediaPlayer.isPlaying((short)0, songs[i][0], songs[i][1]);
				
				 int progress = 0;
				 
				 // Progress is 100 only for a non-empty local name, otherwise 0.
				 if ((mb.local!=null)&&(mb.local.length()>0))
					 progress = 100;

				 mi[i] = new PlanetArtistSong(b,mb.title,mb.album,i,!playing,songs[i][0],id,mb.duration,progress,mb.albumId);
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

	/**
	 * Plays from the artist's first media id. An empty list gives false and local playback gives
	 * true. Streaming gives true only when that item's type is 2.
	 */
	public boolean doPlay(MediaListHolder mlv)
		{
		long songs[][] = MediaService.mediaDB.getArtistMediaIds(id); // [0] is media_id, [1] is media_type !!!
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
				// The player gets list kind 0 here while the streaming engine gets 2.
				// PlanetArtistSong uses the same pair, so change both together.
				PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_ARTIST, id, songs, songs[0][0], true);
				// And we have something playing :-)
				ret = true;
				}
			else // We have to stream it...
				{
				String s = MediaService.mediaDB.checkFormat(songs[0][0]); // The first one!
				MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songs[0][0],id,MediaService.DL_TYPE_ARTIST, s,0,0,(short)-1,-1);
				
				// Is video? I hope not!
				ret = songs[0][1] == 2;
				}
			} 
		
		return ret;
		}
	
	public long[][] getSongs()
		{
		return MediaService.mediaDB.getArtistMediaIds(id);
		}
		
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder mlv)
		{
		// Finds the artist items...
		PlanetMediaDBAdapter.ArtistBlock pl[] = MediaService.mediaDB.getArtists(mediaType);
		PlanetArtistItem mi[] = new PlanetArtistItem[pl.length];
		
		for (int i=0;i<pl.length;i++)
			{	
			// The count comes from a separate query, so it can differ from the ids loaded later on
			// click.
			int num = MediaService.mediaDB.getNumArtistMediaIds(pl[i].artistId);
			Bitmap	artwork = MediaLibraryListActivity.getPlanetArtistArtwork(pl[i].artistId);
			mi[i] = new PlanetArtistItem(artwork,pl[i].name,num, i, true,pl[i].artistId,mediaType);
			}
	
		return mi;
		}

	public long getGroupID()
		{
		return id;
		}
	}
