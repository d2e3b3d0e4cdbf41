/*
 * Represents one artist in the library list, keyed by the artist id in id. getClickList builds one
 * AndroidArtistSong row for each of the artist's songs and passes each song's own album id along.
 * doPlay replaces the player's list with all of the artist's songs, starting at the first; when
 * there are none it returns false and leaves the player untouched. performRefresh rebuilds the
 * whole artist list from the gatherer, using artist artwork.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class AndroidArtistItem extends AndroidListItem {
	long id;
	AndroidArtistItem(Bitmap artwork,String name,long count,int index,boolean play,long artistId) {
		super(artwork,null,name,count,index,play);
		id = artistId;
	}
	
	public MediaLibraryBaseItem [] getClickList() {
		long [][]songs = PPMediaPlayer.gatherer.getSongsByArtist(id);
		AndroidSong [] asongs = new AndroidSong[songs.length]; 
		for (int i=0;i<songs.length;i++) {
			MediaInfoGatherer.MediaDef m = PPMediaPlayer.gatherer.getMediaInfo(songs[i][0], 1);
			Bitmap bm =  MediaLibraryListActivity.getDeviceArtwork(songs[i][0], 1,true);
			boolean play = PPMediaPlayer.isPlaying((short) 2, songs[i][0], 1);
			// As with albums, play is passed inverted and progress is 100 only for a song that
			// localSongOnPlanet reports. m.albumid is carried along so the song row can report its
			// album as its group id.
			asongs[i] = new AndroidArtistSong(bm, m.title, m.album, i, !play, songs[i][0], id, m.time, PPMediaPlayer.localSongOnPlanet(songs[i][0], 1)?100:0,m.albumid);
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
		long [][]songs = PPMediaPlayer.gatherer.getSongsByArtist(id);
		if (songs.length>0) {
			PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_ARTIST,id,songs,songs[0][0]);
			return true;
		}
		return false;
	}

	@Override
	public long[][] getSongs() {
		return PPMediaPlayer.gatherer.getSongsByArtist(id);
	}
	@Override
	public MediaLibraryBaseItem []performRefresh(MediaListHolder holder) {
		MediaInfoGatherer.Artist []plist = PPMediaPlayer.gatherer.getArtists();
		AndroidArtistItem [] list2 = new AndroidArtistItem[plist.length];
		for (int i=0;i<plist.length;i++) {
			Bitmap artwork = MediaLibraryListActivity.getDeviceArtistArtwork(plist[i].id);
			list2[i] = new AndroidArtistItem(artwork,plist[i].name,plist[i].songs,i,true,plist[i].id);
		}
		return list2;
	}
	@Override
	public long getGroupID() {
		return id;
	}
}
