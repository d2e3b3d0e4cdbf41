/*
 * A song row opened from an album. Playing it loads every song of the stored album into the player
 * and starts at this song's id, and its group id is the album id.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidAlbumSong extends AndroidSong {
	long albumId;
	AndroidAlbumSong(Bitmap artwork,String name,String album,int index,boolean play,long songId,long albumId,int time,int progress) {
		super(artwork,name,album,index,play,songId,time,progress);
		this.albumId = albumId;
	}

	public void doPlay(MediaListHolder holder) {
		long [][]songs = PPMediaPlayer.gatherer.getSongsInAlbum(albumId);
		PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_ALBUM,albumId,songs,songId);
	}	
	@Override
	public long getGroupID() {
		return albumId;
	}
}
