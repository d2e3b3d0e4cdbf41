/*
 * A song row in search results that starts playback by media id. If the database has a local name,
 * it loads the whole album list into PPMediaPlayer. Otherwise, it looks up the format and asks the
 * engine to fetch the media. performGoBack never handles back.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

public class SearchListSong extends PlanetSong {

	SearchListSong(Bitmap artwork, String songname, String artistname, int n , boolean iseditable, long id, int duration, int progress)
	{
		super(artwork, songname, artistname, n , iseditable, id, duration, progress);
	}

	@Override
	public boolean doPlay(MediaListHolder holder) {
		String local = MediaService.mediaDB.getLocalName(songId);
		long albumId = MediaService.mediaDB.getSongAlbum(songId);

		boolean isvideo = false;
		if(local != null)
		{
			long [][] ids = MediaService.mediaDB.getAlbumMediaIds(albumId);
			PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_ALBUM, albumId, ids, songId, true);
			isvideo = true;
		}
		else
		{
			String format = MediaService.mediaDB.checkFormat(songId);
			Logger.LogMessage(1, "Playing song " + songId + " Format is " + format);
			MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId, albumId, MediaService.DL_TYPE_ALBUM, format, 0L, 0L, (short)-1, -1L);
			// Only a media type of 2 counts as video here; any other type makes doPlay return
			// false.
			isvideo = MediaService.mediaDB.getMediaType(songId) == 2L;
		}

		// true when the song is played locally or the media is a video
		return isvideo;
	}	

	public boolean performGoBack(MediaListHolder holder) {
		return false;
	}

}
