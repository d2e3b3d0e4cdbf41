/*
 * Represents one album in the library list, keyed by the album id held in id. getClickList builds
 * one AndroidAlbumSong row for each song the gatherer lists for the album. doPlay replaces the
 * player's list with the whole album, starting at its first song. performRefresh ignores this
 * item's own state and rebuilds the full album list from the gatherer, using album artwork.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidAlbumItem extends AndroidListItem {
	long id;
	AndroidAlbumItem(Bitmap artwork,String name,long count,int index,boolean play,long albumId) {
		super(artwork,null,name,count,index,play);
		id = albumId;
	}
	
	public MediaLibraryBaseItem [] getClickList() {
		long [][]songs = PPMediaPlayer.gatherer.getSongsInAlbum(id);
		AndroidSong [] asongs = new AndroidSong[songs.length]; 
		for (int i=0;i<songs.length;i++) {
			MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0], 1);
			Bitmap bm =  MediaLibraryListActivity.getDeviceArtwork(songs[i][0], 1,true);
			boolean play = PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1);
	
			// The play flag is passed inverted, so true means the row offers play because the song
			// is not playing. Progress is 100 when localSongOnPlanet reports the song and 0
			// otherwise.
			asongs[i] = new AndroidAlbumSong(bm, m.title, m.album, i, !play, songs[i][0], id, m.time, PPMediaPlayer.localSongOnPlanet(songs[i][0], 1)?100:0);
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
		long [][]songs = PPMediaPlayer.gatherer.getSongsInAlbum(id);
		if (songs.length>0) {
			PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_ALBUM,id,songs,songs[0][0]);
			return true;
		}
		return false;
	}

	@Override
	public long[][] getSongs() {
		return PPMediaPlayer.gatherer.getSongsInAlbum(id);
	}
	@Override
	public MediaLibraryBaseItem []performRefresh(MediaListHolder holder) {
		MediaInfoGatherer.Album []plist = PPMediaPlayer.gatherer.getAlbums();
		AndroidAlbumItem [] list2 = new AndroidAlbumItem[plist.length];
		for (int i=0;i<plist.length;i++) {
			Bitmap artwork = MediaLibraryListActivity.getDeviceAlbumArtwork(plist[i].id);
			list2[i] = new AndroidAlbumItem(artwork,plist[i].name,plist[i].songs,i,true,plist[i].id);
		}
		return list2;
	}
	@Override
	public long getGroupID() {
		return id;
	}
}
