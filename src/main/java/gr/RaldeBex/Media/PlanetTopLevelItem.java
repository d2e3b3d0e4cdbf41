/*
 * Root entries of the media library, one for each grouping: playlists, albums, artists or all
 * media, each filtered by a media type. A click hands the item to MediaListAsyncTask, and
 * getClickList builds the child rows for the chosen grouping from MediaService.mediaDB. The play,
 * song and delete hooks of the base item do nothing here. Labels come from two parallel resource
 * arrays indexed by itemType.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public class PlanetTopLevelItem extends MediaLibraryBaseItemTextAndNumber {
	public static final int TYPE_PLAYLIST = 0;
	public static final int TYPE_ALBUM = 1;
	public static final int TYPE_ARTIST = 2;
	public static final int TYPE_ALL = 3;

	
	/**
	 * res1 holds the title and res2 the count format for each item type, in TYPE_ constant order.
	 * Any itemType outside 0 to 3 throws in the constructor.
	 */
	private static final int[] res1 = { R.string.PLAYLISTS, R.string.ALBUMS,
				R.string.ARTISTS,R.string.ALL_MEDIA };
	private static final int[] res2 = { R.string.NUM_PLAYLIST,
			R.string.NUM_ALBUMS, R.string.NUM_ARTISTS, R.string.NUM_MEDIA };

	int itemType;
	long mediaType;

	PlanetTopLevelItem(int itemType, long num, long mediaType) {
		super(MediaPlayerApp.getResourceString(res1[itemType]), num,
				res2[itemType]);
		this.itemType = itemType;
		this.mediaType = mediaType;
		// For the all-media entry, media type 1 switches the labels to songs and type 2 to movies.
		// Any other type keeps the generic all-media labels.
		if ( itemType == TYPE_ALL ) {
			if ( this.mediaType == 1L) {
				text = MediaPlayerApp.getResourceString(R.string.ALL_SONGS);
				resource = R.string.NUM_SONGS;
			} else if ( this.mediaType == 2L) {
				text = MediaPlayerApp.getResourceString(R.string.ALL_MOVIES);
				resource = R.string.NUM_MOVIES;
			}
		}
	}

	@Override
	public boolean performClick(MediaListHolder h) {
		// MediaListAsyncTask takes care of things
		new MediaListAsyncTask(h).execute(this);
		return false;
	}

	@Override
	// Return a list of playlist, album or artists
	public MediaLibraryBaseItem[] getClickList() {
		// Stays null only if itemType matches no case. Each branch builds one row per database
		// record, indexed by position, with the number of media in that group as the row's number.
		MediaLibraryBaseItem[] clickList = null;

		switch (itemType) {
		case TYPE_PLAYLIST: {
			PlanetMediaDBAdapter.Playlist[] mb = MediaService.mediaDB
					.getPlaylists(mediaType);
			PlanetPlayListItem[] pi = new PlanetPlayListItem[mb.length];
			for (int ind = 0; ind < mb.length; ind++) {
				int num = MediaService.mediaDB.getNumPlaylistMediaIds(
						mb[ind].pid);
				Bitmap artwork = MediaLibraryListActivity
						.getPlanetPlaylistArtwork(mb[ind].pid);
				pi[ind] = new PlanetPlayListItem(artwork,  mb[ind].name, num,
						ind, true, mb[ind].pid, mediaType);
			}
			clickList = pi;
			break;
		}
		case TYPE_ALBUM: {
			PlanetMediaDBAdapter.AlbumBlock[] mb = MediaService
					.mediaDB.getAlbums(mediaType);
			PlanetAlbumItem[] pi = new PlanetAlbumItem[mb.length];
			for (int ind = 0; ind < mb.length; ind++) {
				int num = MediaService.mediaDB.getNumAlbumMediaIds(
						mb[ind].albumId);
				Bitmap artwork = MediaLibraryListActivity.getPlanetAlbumArtwork(
						mb[ind].albumId);
				pi[ind] = new PlanetAlbumItem(artwork,  mb[ind].album,
						num, ind, true, mb[ind].albumId, mediaType);
			}
			clickList = pi;
			break;
		}
		case TYPE_ARTIST: {
			PlanetMediaDBAdapter.ArtistBlock[] mb = MediaService
					.mediaDB.getArtists(mediaType);
			PlanetArtistItem[] pi = new PlanetArtistItem[mb.length];
			for (int ind = 0; ind < mb.length; ind++) {
				int num = MediaService.mediaDB.getNumArtistMediaIds(
						mb[ind].artistId);
				Bitmap artwork = MediaLibraryListActivity.getPlanetArtistArtwork(
						mb[ind].artistId );
				pi[ind] = new PlanetArtistItem(artwork, mb[ind].name,
						num, ind, true, mb[ind].artistId, mediaType);
			}
			clickList = pi;
			break;
		}
		// All-media rows follow the same artwork, play and progress rules as playlist songs. The
		// play flag is negated, so it is true when the song is not playing, and a non-empty local
		// name gives progress 100. Ids without a MediaBlock leave null slots.
		case TYPE_ALL: {
			long[][] ids = MediaService.mediaDB
					.getAllMedia(mediaType);
			PlanetEverythingSong[] songs = new PlanetEverythingSong[ids.length];

			for (int ind = 0; ind < ids.length; ind++) {
				PlanetMediaDBAdapter.MediaBlock mb = MediaService.mediaDB
						.getMedia(ids[ind][0]);
				if (mb != null) {
					Bitmap artwork = MediaLibraryListActivity.getPlanetArtwork(mb.image,ids[ind][1]);
					boolean play = PPMediaPlayer.isPlaying(
							(short) 0,
							ids[ind][0],ids[ind][1]);
					int progress = 0;
					if (mb.local != null && mb.local.length() > 0)
						progress = 100;
					songs[ind] = new PlanetEverythingSong(artwork,
							 mb.title, mb.album, ind, !play,
							ids[ind][0],mb.duration,progress, mediaType);
				}
			}
			clickList = songs;
			break;
		}
		}
		return clickList;
	}

	@Override
	public String toString() {
		return "AndroidTopLevelItem" + itemType;
	}

	@Override
	// top level name from the resources
	public String getName() {
		// Returns the res1 label, not the text field, so for TYPE_ALL it is the generic all-media
		// title even when the constructor chose songs or movies.
		return MediaPlayerApp.getResourceString(res1[itemType]);
	}

	@Override
	public int performPlay(MediaListHolder f) {
		// we can never play a top level item - only when we add to
		// playlist
		return 0;
	}

	// called when running in the background
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder f) {
		// Refreshing a top-level item rebuilds the whole top level, not this item's children.
		f.showProgress();
		return MediaLibraryListActivity.getPlanetTopLevel();
	}

	
	@Override
	public boolean getPlayMediaActionStatus() {
		// not used
		return false;
	}

	@Override
	public byte onClick() {
		return ENTER_LIST;
	}

	@Override
	public void setPlayMediaActionStatus(boolean s) {
		// not used
	}

	@Override
	public boolean checkPlaying() {
		// not used
		return false;
	}

	@Override
	public boolean isSong(long songId, boolean local) {
		// not used
		return false;
	}

	@Override
	public long[][] getSongs() {
		// not used
		return null;
	}

	@Override
	public boolean deletePlaylist(boolean test) {
		// not used
		return false;
	}


	@Override
	public int capabilities() {
		return PIC;
	}

	@Override
	public int childEmptyMessage() {
		// TYPE_ALL has no message of its own and keeps the generic empty-list text.
		int message = R.string.EMPTY_LIST ;
		
		switch ( itemType ) {
		case TYPE_PLAYLIST: 
			message = R.string.NO_PLAYLISTS; break;
		case TYPE_ALBUM:
			message = R.string.NO_ALBUMS; break;
		case TYPE_ARTIST:
			message = R.string.NO_ARTISTS; break;
		}

		return message;
	}
}
