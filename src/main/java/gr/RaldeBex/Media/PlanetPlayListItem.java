/*
 * A library row for one stored playlist. Clicking it expands into PlanetPlayListSong rows, playing
 * it starts the playlist's first entry, and refreshing rebuilds the sibling list of playlists for
 * the same media type. Every query goes to MediaService.mediaDB with the playlist id kept in id.
 * Each pair in the id arrays holds a media id at [0] and its media type at [1], the same layout
 * PlanetSong.getSongs builds.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;
import com.Zenvodor.PlaylistInfo;

public class PlanetPlayListItem extends PlanetListItem {
	long id;

	PlanetPlayListItem(Bitmap artwork, String text1, long num1, int index,
			boolean play, long pid, long type) {
		super(artwork, null, text1, num1, index, play, type);
		this.id = pid;

	}

	// Return a list of songs
	@Override
	public MediaLibraryBaseItem[] getClickList() {
		// A media id with no MediaBlock is logged and its slot stays null, so the array length
		// always equals the playlist size.
		long[][] ids = MediaService.mediaDB
				.getPlaylistMediaIds(id);
		PlanetSong[] songs = new PlanetSong[ids.length];

		for (int ind = 0; ind < ids.length; ind++) {
			PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB
					.getMedia(ids[ind][0]);
			if (mb != null) {
				Bitmap artwork = MediaLibraryListActivity.getPlanetArtwork(mb.image,ids[ind][1]);
				boolean play = PPMediaPlayer.isPlaying(
						(short) 0,
						ids[ind][0],ids[ind][1]);
				int progress = 0;
				// A non-empty local name gives full progress, 100; otherwise progress stays 0.
				if (mb.local != null && mb.local.length() > 0)
					progress = 100;
				// play is negated, so the flag is true when the song is not playing, which means
				// the play action is shown.
				songs[ind] = new PlanetPlayListSong(artwork,
						 mb.title, mb.album, ind, !play,
						ids[ind][0], id,mb.duration,progress);
			} else {
				Logger.LogMessage(1,
						"No song " + ids[ind][0] + " in playlist");
			}
		}
		return songs;
	}

	@Override
	public String toString() {
		return 	 text2 + "->" + index;
	}

	@Override
	// use text2 which contains the name
	public String getName() {
		return text2;
	}

	@Override
	// Start playing first song in playlist
	public boolean doPlay(MediaListHolder l) {
		boolean doView = false;
		long[][] ids = MediaService.mediaDB
				.getPlaylistMediaIds(id);
		
		if ( ids.length == 0 )
			return false;
		// If the first entry has a local name, the whole id list goes to the player starting at
		// that entry. Otherwise only that entry is fetched through the engine, and a view is asked
		// for only when its type is 2.
		String local = MediaService.mediaDB
				.getLocalName(ids[0][0]);
		// check for local playback..
		if (local != null) {
			Logger.LogMessage(1, "Playing song "
					+ ids[0][0]);
			PPMediaPlayer.setNewPlanetList(
					PPMediaPlayer.TYPE_PLAYLIST, id,
					ids, ids[0][0], true);
			doView = true;
		} else {
			String format = MediaService.mediaDB
					.checkFormat(ids[0][0]);
			MediaPlayerApp.iEngine
					.getPlanetMediaWithTranscode(ids[0][0],
							id,  MediaService.DL_TYPE_PLAYLIST,
							format, 0L, 0L, (short) -1,
							-1L);
			// image file wants to show
			if ( ids[0][1] == 2L )
				doView = true;

		}
		return doView;
	}

	@Override
	public long[][] getSongs() {
		long[][] ids = MediaService.mediaDB
				.getPlaylistMediaIds(id);
		return ids;
	}

	@Override
	// called in background when we changed
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder f) {
		MediaLibraryBaseItem[] clickList;
		f.showProgress();
		PlanetMediaDBAdapter.Playlist[] mb = MediaService
				.mediaDB.getPlaylists(mediaType);
		PlanetPlayListItem[] pi = new PlanetPlayListItem[mb.length];
		for (int ind = 0; ind < mb.length; ind++) {
			int num = MediaService.mediaDB.getNumPlaylistMediaIds(
					mb[ind].pid);
			Bitmap artwork = MediaLibraryListActivity
					.getPlanetPlaylistArtwork(mb[ind].pid);
			pi[ind] = new PlanetPlayListItem(artwork,  mb[ind].name,
					num, ind, true, mb[ind].pid, mediaType);
		}
		clickList = pi;
		return clickList;
	}

	@Override
	public boolean deletePlaylist(boolean test) {
		// Returns true either way; only test false sends the delete request.
		if (test == false) {
			PlaylistInfo pi = new PlaylistInfo(id,1L);
			MediaPlayerApp.iEngine.deletePlaylist(pi);

		}
		return true;
	}

	@Override
	public long getGroupID() {
		return id;
	}

}
