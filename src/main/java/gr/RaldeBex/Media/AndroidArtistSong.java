/*
 * A song row opened from an artist. Playing it queues all of the artist's songs starting at this
 * song, while getGroupID returns the song's album id rather than the artist id.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidArtistSong extends AndroidSong {
	long artistId;
	long albumId;
	AndroidArtistSong(Bitmap artwork,String name,String album,int index,boolean play,long songId,long artistId,int time,int progress,int albumId) {
		super(artwork,name,album,index,play,songId,time,progress);
		this.artistId = artistId;
		this.albumId = albumId;
	}

	public void doPlay(MediaListHolder holder) {
		long [][]songs = PPMediaPlayer.gatherer.getSongsByArtist(artistId);
		PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_ARTIST,artistId,songs,songId);
	}	
	@Override
	public long getGroupID() {
		return albumId;
	}

}
