package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import com.Zenvodor.Logger;

import gr.RaldeBex.R;

/*
 * PlanetSong represents a song that plays in the media player
 * 
 */
public abstract class PlanetSong extends PlanetMediaLibraryBaseItem {
	/**
	 * Key for both mediaDB lookups and the player state checks.
	 */
	long songId;

	PlanetSong(Bitmap artwork, String title, String author, int index,
			boolean play, long songId, int duration, int progress) {
		super(artwork, title, author, index, play, duration,progress);
		this.songId = songId;

	}

	@Override
	public MediaLibraryBaseItem[] getClickList() {
		// A song is a leaf, so it has no child list.
		return null;
	}

	@Override
	public String toString() {
		return text1 + "->" + index;
	}

	@Override
	// use text2 which contains the name
	public String getName() {
		return text2;
	}

	@Override
	public boolean performClick(MediaListHolder h) {
		return false;
	}

	@Override
	public boolean getPlayMediaActionStatus() {
		return play;
	}

	@Override
	public byte onClick() {
		// Returns 2 if already playing. Otherwise it starts playback and returns 3 for media type
		// 2, else 0.
		byte result = DO_NOTHING;
		if ( checkPlaying() == true )
			result = LEAVE_LIST;
		else {
			doPlay(null);
			long type = MediaService.mediaDB.getMediaType(
					songId);
			if ( type == 2L )
				result = LEAVE_LIST_VIDEO;
		}
		return result;
	}

	// Depending on position we start different list
	// Overridden in subclass
	public boolean doPlay(MediaListHolder l) {
		// The base song starts nothing and requests no view.
		return false;
	}

	@Override
	public void setPlayMediaActionStatus(boolean s) {
		play = s;
		ti.setPlay(s);
	}

	@Override
	public void setNewProgress(int progress) {
		this.progress = progress;
		ti.setProgress(progress);
	}
	
	@Override
	public boolean checkPlaying() {
		long type = MediaService.mediaDB.getMediaType(
				songId);
		return PPMediaPlayer.isPlaying((short) 0, songId, type);
	}

	public boolean checkPlayingOrPaused() {
		long type = MediaService.mediaDB.getMediaType(
				songId);
		return PPMediaPlayer.isPlayingOrPaused((short) 0, songId, type);
	}


	/* Bit 1 is always set, bit 2 is set when the played media should be shown
	 */
	@Override
	public int performPlay(MediaListHolder l) {
		boolean play_image = false;
		// Bit 1 is always set. For example, doPlay returning true gives 1 | 2 = 3, otherwise 1.
		int play_status = 1;
		String local = MediaService.mediaDB.getLocalName(songId);
		long type = MediaService.mediaDB.getMediaType(
				songId);
		// shouldStream allows playing without or after download
		if (local == null && MediaService.shouldStream(type) == false) {
			// Download path: the flag is toggled, but doPlay runs whatever the new state is, and
			// play_image stays false, so this path always returns 1.
			play = !play;
			ti.setPlay(play);
			Logger.LogMessage(1, "download play= "+play);
			
			doPlay(l);
		} else {
 			play = !play;
			// play set means the play action is shown, so playback starts when it is cleared
			if ( play == false ) {
				Logger.LogMessage(1, "performPlay check="+checkPlayingOrPaused());
				play_image = doPlay(l);
			} else {
				// The player is paused rather than stopped, so checkPlayingOrPaused can still
				// match this song.
				PPMediaPlayer.pauseAudio();
			}
			Logger.LogMessage(1, "Planet song play is "+play);
			ti.setPlay(play);
		}
		if ( play_image == true )
			play_status |= 2;
		return play_status;
	}

	@Override
	public boolean isSong(long songId, boolean local) {
		// Only non-local lookups can match a song.
		return ( ( local == false )  && ( songId == this.songId) );
	}

	@Override
	public long[][] getSongs() {
		// One row {songId, type}, the same shape as playlist rows, so callers treat a song like a
		// one-entry list.
		long[][] song = new long[1][2];
		song[0][0] = songId;
		song[0][1] = MediaService.mediaDB
				.getMediaType(songId);
		return song;
	}



	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder f) {
		return null;
	}



	@Override
	public boolean deletePlaylist(boolean test) {
		return false;
	}

	@Override
	public int capabilities() {
		long type = MediaService.mediaDB
				.getMediaType(songId);

		// Check if it is actually playable - not the browser
		if (( type != 2L && PlanetMediaPlayer.STREAM_AUDIO == false )) {
			return PIC;
		} else {
			return 21;
		}
	}

	@Override
	public int childEmptyMessage() {
		return R.string.NO_SONGS;
	}


}
