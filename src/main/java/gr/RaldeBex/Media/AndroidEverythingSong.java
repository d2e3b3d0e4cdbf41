package gr.RaldeBex.Media;

import android.graphics.Bitmap;

/**
 * This class adds to {@link AndroidSong} functionality related to playing
 * any song included in any song collection. 
 *
 */
public class AndroidEverythingSong extends AndroidSong {
	long mediaType;
	
	/**
	 * Default constructor
	 * @param artwork the artwork icon Bitmap
	 * @param name the song name text
	 * @param album the album text
	 * @param index the index of this object in the containing list
	 * @param play true if the song is not playing, false otherwise
	 * @param songId the media id of the song
	 * @param time the track's duration
	 * @param progress the download progress percentage
	 * @param mediaType the media type used to gather the song list.
	 */
	AndroidEverythingSong(Bitmap artwork,String name,String album,int index,boolean play,long songId,int time,int progress,long mediaType) {
		super(artwork,name,album,index,play,songId,time,progress);
		this.mediaType = mediaType;
	}

	/**
	 * Collect all media of this song's media type, and make the
	 * play list by starting this song. 
	 * @param holder the media list containing the song list from which this
	 * song is selected
	 */
	public void doPlay(MediaListHolder holder) {
		// Gathers every medium of mediaType rather than one collection, and does so again on each
		// play, so the list can be large.
		long [][]songs = PPMediaPlayer.gatherer.getAllMedia(mediaType);
		// No album, artist or playlist id applies here, so -1 is passed; playback starts at this
		// song.
		PPMediaPlayer.setNewList((byte) 3,-1,songs,songId);
	}
}
