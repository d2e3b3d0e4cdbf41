/*
 * Represents one playlist in the library list, keyed by playlist id. getClickList builds one
 * AndroidPlayListSong row for each song in the playlist. doPlay loads the whole playlist into the
 * player from its first song and returns false for an empty playlist. Unlike the album and artist
 * lists, performRefresh gets each playlist's count by fetching its song list, which costs one
 * extra gatherer query per playlist.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidPlayListItem extends AndroidListItem {
	long id;
	AndroidPlayListItem(Bitmap artwork,String name,long count,int index,boolean play,long playListId) {
		super(artwork,null,name,count,index,play);
		id = playListId;
	}
	
	public MediaLibraryBaseItem [] getClickList() {
		long [][]songs = PPMediaPlayer.gatherer.getSongsInPlayList(id);
		AndroidSong [] asongs = new AndroidSong[songs.length]; 
		MediaInfoGatherer.MediaDef m;
		for (int i=0;i<songs.length;i++) {
			m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0], 1);
			Bitmap bm =  MediaLibraryListActivity.getDeviceArtwork(songs[i][0], 1,true);
			boolean play = PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1);
			// Play is inverted (true means not playing), and progress is 100 for songs that
			// localSongOnPlanet reports and 0 otherwise.
			asongs[i] = new AndroidPlayListSong(bm, m.title, m.album, i, !play, songs[i][0], id, m.time, PPMediaPlayer.localSongOnPlanet(songs[i][0], 1)?100:0);
		}
		return asongs;
	}
	@Override
	public String toString() {
		return text2+"->"+index;
	}
	@Override
	public String getName() {
		return text2;
	}
	@Override
	public boolean doPlay(MediaListHolder holder) {
		long [][]songs = PPMediaPlayer.gatherer.getSongsInPlayList(id);
		if (songs.length>0){
			PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_PLAYLIST,id,songs,songs[0][0]);
			return true;
		}
		return false;
	}

	@Override
	public long[][] getSongs() {
		return PPMediaPlayer.gatherer.getSongsInPlayList(id);
	}
	@Override
	public MediaLibraryBaseItem []performRefresh(MediaListHolder holder) {
		MediaInfoGatherer.PlayList []plist = PPMediaPlayer.gatherer.getPlayLists();
		AndroidPlayListItem [] list2 = new AndroidPlayListItem[plist.length];
		for (int i=0;i<plist.length;i++) {
			// The count shown for the row is this array's length; a playlist holding 12 songs
			// shows 12.
			long []songs[] = PPMediaPlayer.gatherer.getSongsInPlayList(plist[i].id);
			Bitmap artwork = MediaLibraryListActivity.getDevicePlaylistArtwork(plist[i].id);
			list2[i] = new AndroidPlayListItem(artwork,plist[i].name,songs.length,i,true,plist[i].id);
		}
		return list2;
	}
	@Override
	public long getGroupID() {
		return id;
	}
}
