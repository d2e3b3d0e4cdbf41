/*
 * A song row inside a playlist that keeps the id of the playlist it came from. Playing it queues
 * that whole playlist, and refreshing rebuilds that playlist's rows. It builds on PlanetSong,
 * whose onClick and performPlay call doPlay.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

// Used for songs inside a playlist
public class PlanetPlayListSong extends PlanetSong {
	long playListId;

	PlanetPlayListSong(Bitmap artwork, String title, String author, int index,
			boolean play, long songId, long playListId, int duration, int progress) {
		super(artwork, title, author, index, play, songId, duration,progress);
		this.playListId = playListId;
	}

	// Start playing
	@Override
	public boolean doPlay(MediaListHolder l) {
		boolean doView = false;
		// With a local copy, the whole playlist is queued and playback starts at this song.
		// Otherwise only this song is requested from the engine under the playlist download type,
		// and a view is wanted only for media type 2.
		String local = MediaService.mediaDB.getLocalName(
				songId);
		// check for local playback..
		if (local != null) {
			long[][] ids = MediaService.mediaDB
					.getPlaylistMediaIds(playListId);

			PPMediaPlayer.setNewPlanetList(PPMediaPlayer.TYPE_PLAYLIST, playListId,
					 ids, songId, true);
			doView = true;
		} else {
			String format = MediaService.mediaDB
					.checkFormat(songId);
			Logger.LogMessage(1, "Format is "+format);
			MediaPlayerApp.iEngine.getPlanetMediaWithTranscode(songId,
					playListId,  MediaService.DL_TYPE_PLAYLIST, format, 0L, 0L,
					(short) -1, -1L);
			// image file wants to show
			long type = MediaService.mediaDB.getMediaType(songId);
			if ( type == 2L)
				doView = true;

		}
		return doView;
	}

	@Override
	// called in background when we changed
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder f) {
		// Rebuilds the playlist's rows the same way PlanetPlayListItem.getClickList does. Ids with
		// no MediaBlock leave a null slot, and no log line is written here.
		long[][] ids = MediaService.mediaDB
				.getPlaylistMediaIds(playListId);

		PlanetSong[] songs = new PlanetSong[ids.length];
		for (int ind = 0; ind < ids.length; ind++) {
			PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB
					.getMedia(ids[ind][0]);
			if (mb != null) {
				Bitmap artwork = MediaLibraryListActivity.getPlanetArtwork(mb.image,ids[ind][0]);
				boolean play = PPMediaPlayer.isPlaying(
						(short) 0,
						ids[ind][0],ids[ind][1]);
				int progress = 0;
				if (mb.local != null && mb.local.length() > 0)
					progress = 100;
				songs[ind] = new PlanetPlayListSong(artwork,
						mb.title, mb.album, ind, !play,
						ids[ind][0], playListId,mb.duration,progress);
			}
		}
		return songs;
	}

	@Override
	public long getGroupID() {
		return playListId;
	}

}
