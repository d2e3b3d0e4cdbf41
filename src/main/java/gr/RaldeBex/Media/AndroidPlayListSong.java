/*
 * A song row opened from a playlist. Playing it reloads the stored playlist's songs into the
 * player starting at this song's id, and getGroupID reports the playlist id.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidPlayListSong extends AndroidSong {
	/**
	 * The id of the play list the song is contained in.
	 */
	long playListId;
	AndroidPlayListSong(Bitmap artwork,String name,String album,int index,boolean play,long songId,long playListId,int time,int progress) {
		super(artwork,name,album,index,play,songId,time,progress);
		this.playListId = playListId;
	}

	public void doPlay(MediaListHolder holder) {
		long [][]songs = PPMediaPlayer.gatherer.getSongsInPlayList(playListId);
		PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_PLAYLIST,playListId,songs,songId);
	}
	@Override
	public long getGroupID() {
		return playListId;
	}
}
