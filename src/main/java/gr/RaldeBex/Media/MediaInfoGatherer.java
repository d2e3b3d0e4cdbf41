/*
 * Reads the device's media store through the held Activity's managedQuery and turns rows into
 * arrays, small holder objects or single values for playlists, albums, artists, songs and videos.
 * Items are passed around as pairs of [id, kind], where kind 1 is audio and 2 is video, and the
 * type codes 1, 2 and 0 (both) select which MediaBlock's columns and URI a lookup uses.
 * makeMediaList builds and caches such a pair list, and getDeviceMediaInfoList then resolves all
 * of it or a slice of it with one query per entry. Album art reads keep the last result in the
 * save fields so repeated requests for the same album and size skip the read. Every query closes
 * its cursor before returning, so callers hold no cursor.
 */
package gr.RaldeBex.Media;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import com.Zenvodor.DeviceMediaInfo;
import com.Zenvodor.DeviceMediaInfoResult;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.io.InputStream;

public class MediaInfoGatherer 
{

	/**
	 * Returns one PlayList per playlist row in provider order, or an empty array when there are
	 * none. The array is sized from getCount before walking, so the loop advances exactly that
	 * many rows.
	 */
	PlayList[] getPlayLists()
	{
		String[] proj = { MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._ID };
		// managedQuery ties the cursor to the activity's lifecycle, so each method calls
		// stopManagingCursor before close to keep the activity from touching a cursor that is
		// already closed.
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj, null, null, null );
	    
	    int playCount = audiocursor.getCount();
	    PlayList[] list = new PlayList[ playCount ];
	    if ( playCount > 0 )
	    {
	    	// Column indexes are looked up once, after moving to the first row, and reused for
	    	// every row.
	    	audiocursor.moveToFirst();
	        int nameIndex = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Playlists.NAME );
	        int idIndex   = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Playlists._ID );

	    	for ( int i=0 ; i<playCount ; i++ )
	    	{
		    	String n = audiocursor.getString( nameIndex );
		    	long id = audiocursor.getLong( idIndex );
		    	list[i] = new PlayList( id, n );
		    	audiocursor.moveToNext();
	    	}
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return list;
	}
	
	/**
	 * Looks up one playlist's name by id and gives null when no playlist has that id. The id is a
	 * long, so joining it into the selection needs no quoting.
	 */
	String getPlayListName( long id )
	{
		String name = null;
		String[] proj = { MediaStore.Audio.Playlists.NAME };
		String whereString = MediaStore.Audio.Playlists._ID + "=" + id;
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj, whereString, null, null );
	    if ( audiocursor.moveToFirst() )
	    {
	        int nameIndex = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Playlists.NAME );
	        name = audiocursor.getString( nameIndex );
	    }
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		return name;
	}
	
	/**
	 * Lists the members of playlist id as [audio id, 1] pairs, sorted by title without case. If
	 * anything in the query or walk throws, the result is an empty array rather than an exception.
	 */
	long[][] getSongsInPlayList( long id )
	{
		long[][] list;
		
		try
		{
			Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri( "external", id );
			// TITLE is projected only so the title ordering has the column at hand; only AUDIO_ID
			// is read back.
			String[] proj = { MediaStore.Audio.Playlists.Members.AUDIO_ID, MediaStore.Audio.Playlists.Members.TITLE };
			Cursor audiocursor = ourActivity.managedQuery( contentUri, proj, null, null, ORDER_STRING );
			
			int playCount = audiocursor.getCount();
			list = new long[ playCount ][2];
			if ( playCount > 0 )
			{
				audiocursor.moveToFirst();
				int index = audiocursor.getColumnIndexOrThrow( proj[0] );
				for ( int i=0 ; i<playCount ; i++ )
				{
					list[i][0] = audiocursor.getLong( index );
					// Kind 1 marks each member as audio, matching the pair layout used by the
					// media lists.
					list[i][1] = 1L;
					audiocursor.moveToNext();
				}
			}
			ourActivity.stopManagingCursor( audiocursor );
			audiocursor.close();
			
		} catch( Exception e ) 
		{
			list = new long[ 0 ][2];
		}
		return list;
	}
	
	/**
	 * Counts member rows of playlist id; no ordering is given since only the count matters.
	 */
	int getNumSongsInPlayList( long id )
	{
		Uri contentUri = MediaStore.Audio.Playlists.Members.getContentUri( "external", id );
		String[] proj = { MediaStore.Audio.Playlists.Members.AUDIO_ID };
		Cursor audiocursor = ourActivity.managedQuery( contentUri, proj, null, null, null );
		int playCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return playCount;
	}
	
	/**
	 * Counts all playlist rows, the same set getPlayLists walks.
	 */
	int getNumPlayLists()
	{
		String[] proj = { MediaStore.Audio.Playlists.NAME, MediaStore.Audio.Playlists._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Playlists.EXTERNAL_CONTENT_URI, proj, null, null, null );
		int playCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return playCount;
	}
	
	/**
	 * Returns one Album per album row, sorted by album name without case, with the song count
	 * taken from the provider's NUMBER_OF_SONGS column.
	 */
	Album[] getAlbums()
	{
		String[] proj = { MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.NUMBER_OF_SONGS };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, ORDER_STRING_ALBUM );
	    
	    int albumCount = audiocursor.getCount();
	    Album[] list = new Album[ albumCount ];
	    if ( albumCount > 0 )
	    {
	    	audiocursor.moveToFirst();
	        int nameIndex  = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Albums.ALBUM );
	        int idIndex    = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Albums._ID );
	        int countIndex = audiocursor.getColumnIndexOrThrow( proj[2] );
	    	for ( int i=0 ; i<albumCount ; i++ )
	    	{
		    	String n = audiocursor.getString( nameIndex );
		    	long id = audiocursor.getLong( idIndex );
		    	int count = audiocursor.getInt( countIndex );
		    	list[i] = new Album( id, n, count );
		    	audiocursor.moveToNext();
	    	}
	    }
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		
		return list;
	}
	
	/**
	 * Holds one album row: provider id, name and the provider's song count.
	 */
	class Album
	{
		long id;
		String name;
		int songs;

		Album( long i, String n, int c )
		{
			id = i;
			name = n;
			songs = c;
		}
	}
	
	/**
	 * Gives [album, artist] from the first audio row the provider returns for album id, or null
	 * when the album has no audio rows. With several artists on an album only that first row's
	 * artist is reported.
	 */
	String[] getAlbumInfo( long id )
	{
		String[] proj = { MediaStore.Audio.Media.ALBUM, MediaStore.Audio.Media.ARTIST };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.ALBUM_ID +" = "+ id, null, null);
		String[] info = null;
		if ( audiocursor.moveToFirst() )
		{		
			info = new String[2];
		    int index1 = audiocursor.getColumnIndexOrThrow( proj[0] );
		    int index2 = audiocursor.getColumnIndexOrThrow( proj[1] );
		    info[0] = audiocursor.getString( index1 );
		    info[1] = audiocursor.getString( index2 );
		}
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return info;
	}
	
	/**
	 * Lists audio rows of album id as [id, 1] pairs sorted by title. Unlike getSongsByArtist it
	 * does not filter on IS_MUSIC.
	 */
	long[][] getSongsInAlbum( long id )
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.ALBUM_ID +" = "+ id, null, ORDER_STRING );
		int audioCount = audiocursor.getCount();
		long[][] musicList = new long[ audioCount ][2];
		if ( audioCount > 0 )
		{
			audiocursor.moveToFirst();
			int index = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Media._ID );
			for ( int i=0 ; i<audioCount ; i++ )
			{
				musicList[i][0] = audiocursor.getLong( index );
				musicList[i][1] = 1L;
				audiocursor.moveToNext();
			}
			// initDone is set only when at least one row was found, so an empty result leaves the
			// flag as it was.
			initDone = true;
		}
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return musicList;
	}
	
	/**
	 * Counts audio rows of album id with the same selection getSongsInAlbum uses, so it matches
	 * that list's length.
	 */
	int getNumSongsInAlbum( long id )
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.ALBUM_ID +" = "+ id, null, null );
		int audioCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return audioCount;
	}
	
	/**
	 * Counts album rows; only getCount is read, whatever columns are projected.
	 */
	int getNumAlbums()
	{
		String[] proj = { MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI, proj, null, null, null );	    
	    int albumCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		return albumCount;
	}
	
	/**
	 * Counts artist rows in the artists table.
	 */
	int getNumArtists()
	{
		String[] proj = { MediaStore.Audio.Artists._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj, null, null, null );
	    int artistCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		return artistCount;
	}
	
	/**
	 * Returns one Artist per artist row, sorted by the artist column without case, with the track
	 * count from NUMBER_OF_TRACKS.
	 */
	Artist[] getArtists()
	{
		String[] proj = { MediaStore.Audio.Artists.ARTIST, MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.NUMBER_OF_TRACKS };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI, proj, null, null, ORDER_STRING_ARTIST );	    
	    
	    int artistCount = audiocursor.getCount();
	    Artist[] list = new Artist[ artistCount ];
	    if ( artistCount > 0 )
	    {
	    	audiocursor.moveToFirst();
	        int nameIndex  = audiocursor.getColumnIndexOrThrow( proj[0] );
	        int idIndex    = audiocursor.getColumnIndexOrThrow( proj[1] );
	        int countIndex = audiocursor.getColumnIndexOrThrow( proj[2] );
	    	for ( int i=0 ; i<artistCount ; i++ )
	    	{
		    	String n = audiocursor.getString( nameIndex );
		    	long id = audiocursor.getLong( idIndex );
		    	int count = audiocursor.getInt( countIndex );
		    	list[i] = new Artist( id, n, count );
		    	audiocursor.moveToNext();
	    	}
	    }
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		
		return list;
	}
	
	/**
	 * Holds one artist row: provider id, name and the provider's track count.
	 */
	class Artist
	{
		long id;
		String name;
		int songs;

		Artist( long i, String n, int c )
		{
			id = i;
			name = n;
			songs = c;
		}
	}
	
	/**
	 * Lists audio rows by artist id that are flagged as music, as [id, 1] pairs sorted by title.
	 */
	long[][] getSongsByArtist( long id )
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.ARTIST_ID +" = "+ id +" and "+ MediaStore.Audio.Media.IS_MUSIC +" != 0", null, ORDER_STRING );
		int audioCount = audiocursor.getCount();
		long[][] musicList = new long[ audioCount ][2];
		if ( audioCount > 0 )
		{
			audiocursor.moveToFirst();
			int index = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Media._ID );
			for ( int i=0 ; i<audioCount ; i++ )
			{
				musicList[i][0] = audiocursor.getLong( index );
				musicList[i][1] = 1L;
				audiocursor.moveToNext();
			}
			initDone = true;
		}
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return musicList;
	}
	
	/**
	 * Counts every audio row of the artist without the IS_MUSIC filter, so for an artist with
	 * non-music rows the count can be larger than the getSongsByArtist list.
	 */
	int getNumSongsByArtist( long id )
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.ARTIST_ID +" = "+ id, null, null );
		int audioCount = audiocursor.getCount();
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return audioCount;
	}
	
	/**
	 * Holds one playlist row: provider id and name.
	 */
	class PlayList
	{
		long id;
		String name;

		PlayList( long i, String n )
		{
			id = i;
			name = n;
		}
	}
	
	/**
	 * Type code of the list cached in mediaList, compared by makeMediaList to decide whether the
	 * cache can be reused.
	 */
	long mediaListType;
	/**
	 * Cached [id, kind] pairs from the last makeMediaList build; null until the first build.
	 */
	long[][] mediaList;
	
	/**
	 * Becomes true once a list query has returned at least one row.
	 */
	boolean initDone;
	
	/**
	 * Type code given to the constructor or setType; currentBlock is kept in step with it.
	 */
	long mediaType;
	
	/**
	 * Activity whose managedQuery and content resolver every lookup uses; setActivity swaps it.
	 */
	Activity ourActivity;
			
	
	private static final int NUM_STRINGS = 5;
	
	/**
	 * Indexes into a MediaBlock's strings array; the order of songStrings and filmStrings must
	 * stay in step with these values.
	 */
	public static final int ALBUM = 0;
	public static final int ARTIST = 1;
	public static final int TITLE = 2;
	public static final int FILENAME = 3;
	public static final int ALBUMID = 4;
	
	/**
	 * Leading space lets these be passed straight as sortOrder; COLLATE NOCASE makes the sort
	 * ignore letter case.
	 */
	public static final String ORDER_STRING = " "+ MediaStore.Audio.Media.TITLE +" COLLATE NOCASE ASC";
	public static final String ORDER_STRING_ARTIST = " "+ MediaStore.Audio.Media.ARTIST +" COLLATE NOCASE ASC";
	public static final String ORDER_STRING_ALBUM = " "+ MediaStore.Audio.Media.ALBUM +" COLLATE NOCASE ASC";

	/**
	 * Columns read for an audio item, in the order ALBUM, ARTIST, TITLE, FILENAME, ALBUMID.
	 */
	public static final String[] songStrings = { 
		MediaStore.Audio.Media.ALBUM, 
		MediaStore.Audio.Media.ARTIST, 
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.ALBUM_ID, 
	};
	
	/* videos have no album id column, so that slot stays empty */
	public static final String[] filmStrings = { 
		MediaStore.Audio.Media.ALBUM, 
		MediaStore.Audio.Media.ARTIST, 
		MediaStore.Audio.Media.TITLE, 
		MediaStore.Audio.Media.DATA,
		null,
	};
	
	/**
	 * Bundles the column names and content URI for one media kind, so lookups by id can share code
	 * for audio and video by choosing a block.
	 */
	public static class MediaBlock
	{
		String id;
		Uri uri;
		String data;
		String mtype;
		String duration;
		String[] strings;
		
		MediaBlock( String id, Uri uri, String data, String mtype, String duration, String[] strings )
		{
			this.id = id;
			this.uri = uri;
			this.data = data;
			this.mtype = mtype;
			this.duration = duration;
			this.strings = strings;
		}
	}


	/**
	 * Audio block; DISPLAY_NAME stands in as the mtype column, which getType reduces to a file
	 * extension.
	 */
	public static final MediaBlock audioBlock = new MediaBlock(
		MediaStore.Audio.Media._ID,
		MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
		MediaStore.Audio.Media.DATA,
		MediaStore.Audio.Media.DISPLAY_NAME,
		MediaStore.Audio.Media.DURATION,
		songStrings );
	
	/**
	 * Video block, built the same way as the audio one but with video columns and URI.
	 */
	public static final MediaBlock videoBlock = new MediaBlock(
		MediaStore.Video.Media._ID,
		MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
		MediaStore.Video.Media.DATA,
		MediaStore.Video.Media.DISPLAY_NAME,
		MediaStore.Video.Media.DURATION,
		filmStrings );
			
	/**
	 * Block set chosen from mediaType; the constructor and setType refresh it together.
	 */
	MediaBlock currentBlock[];
	
	/**
	 * Shared arrays returned by getMediaBlock; for "all", index 0 is the audio block, so lookups
	 * that use tlist[0] with type 0 run against audio.
	 */
	public static final MediaBlock[] all = { audioBlock, videoBlock };
	public static final MediaBlock[] music = { audioBlock };
	public static final MediaBlock[] video = { videoBlock };
	
	/* 1 = audio, 2 = video, anything else = both */
	public static MediaBlock[] getMediaBlock( long mediaType )
	{
		// Example: 1 gives music, 2 gives video, and 0 or 7 give all.
		return mediaType == 1L ? music : mediaType == 2L ? video : all;
	}
	
	/**
	 * Starts with no cached list and initDone false, and picks the block set for mtype.
	 */
	MediaInfoGatherer( Activity activity, long mtype )
	{
		ourActivity = activity;
		mediaList = null;
		initDone = false;
		mediaType = mtype;
		currentBlock = getMediaBlock( mediaType );
	}
	
	public void setActivity( Activity activity )
	{
		ourActivity = activity;
	}
	
	public void setType( long mtype )
	{
		mediaType = mtype;
		currentBlock = getMediaBlock( mediaType );
	}
	
	/**
	 * Cache for getArtworkAudio: album id, bytes and whether they were the small form. -1 matches
	 * no album, so the first call always reads.
	 */
	long saveAlbumId = -1;
	byte[] saveData = null;
	boolean saveSize = false;
	
	/**
	 * Lists every audio row flagged as music as [id, 1] pairs in provider order, with no sort
	 * given.
	 */
	long[][] getMusicList()
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, null );
		int audioCount = audiocursor.getCount();
		long[][] musicList = new long[ audioCount ][2];
		if ( audioCount > 0 )
		{
			audiocursor.moveToFirst();
			int index = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Media._ID );
			for ( int i=0 ; i<audioCount ; i++ )
			{
				musicList[i][0] = audiocursor.getLong( index );
				musicList[i][1] = 1L;
				audiocursor.moveToNext();
			}
			initDone = true;
		}
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return musicList;
	}
	
	/**
	 * Lists every video row as [id, 2] pairs; the pair form lets it share a list with audio
	 * entries.
	 */
	long[][] getVideoList2()
	{
		String[] proj = { MediaStore.Video.Media._ID };

		Cursor vcursor = ourActivity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null );
		int vCount = vcursor.getCount();
		long[][] vList = new long[ vCount ][2];
		if ( vCount > 0 )
		{
			vcursor.moveToFirst();
			int index = vcursor.getColumnIndexOrThrow( proj[0] );
			for ( int i=0 ; i<vCount ; i++ )
			{
				vList[i][0] = vcursor.getLong( index );
				vList[i][1] = 2L;
				vcursor.moveToNext();
			}
		}
		ourActivity.stopManagingCursor( vcursor );
		vcursor.close();
		return vList;
	}
	
	/**
	 * Gives video ids alone as a flat array, without the kind tag that getVideoList2 adds.
	 */
	long[] getVideoList()
	{
		String[] proj = { MediaStore.Video.Media._ID };

		Cursor vcursor = ourActivity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null );
		int vCount = vcursor.getCount();
		long[] vList = new long[ vCount ];
		if ( vCount > 0 )
		{
			vcursor.moveToFirst();
			int index = vcursor.getColumnIndexOrThrow( proj[0] );
			for ( int i=0 ; i<vCount ; i++ )
			{
				vList[i] = vcursor.getLong( index );
				vcursor.moveToNext();
			}
			initDone = true;
		}
		ourActivity.stopManagingCursor( vcursor );
		vcursor.close();
		return vList;
	}
	
	/**
	 * Returns the block's strings columns for item nId in index order, or null when nId is -1. A
	 * null column name yields "" in that slot, and when no row matches every slot stays null.
	 */
	String [] getStrings( long nId, long type )
	{
		// Only the first block of the set is used, so type 0 is read as audio.
		MediaBlock tlist[] = getMediaBlock( type );

		String strings[] = new String[ tlist[0].strings.length ];
		if ( nId == -1 )
			return null;
		
		String whereString =  tlist[0].id + " = " + nId;
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, tlist[0].strings, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();        
	    	for ( int i = 0 ; i < tlist[0].strings.length ; i++ )
			{
				if ( tlist[0].strings[i] != null )
				{
					int index = audiocursor.getColumnIndexOrThrow( tlist[0].strings[i] );
					strings[i] = audiocursor.getString( index );
				}
				else
					strings[i] = "";
			}
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return strings;
	}
		
	/**
	 * Returns the DATA column, the stored file path, of item nId, or null if no row matches.
	 */
	String getData( long nId, long type )
	{
		String data = null;
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { tlist[0].data };
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();
	        int index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        data = audiocursor.getString( index );
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return data;
	}

	/*
	 *  get extension if possible
	 */
	String getType( long nId, long type )
	{
		String data = null;
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { tlist[0].mtype };
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();
	        int index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        data = audiocursor.getString( index );
	        data = removeMime( data );
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return data;
	}
	
	
	String removeType( String str )
	{
		return str;
	}
	
	
	public static final String[] mimes = { ".mp3", ".mp4", ".3gp", ".aac", ".m4a", ".m4v", ".wma", ".wmv" };
	
	/**
	 * Example: "song.mp3" matches ".mp3" and gives "mp3"; "clip.flac" matches no entry and falls
	 * to the last dot, giving "flac"; "notes" has no dot and comes back whole.
	 */
	private String removeMime( String old )
	{
		String s;
		
		for ( int i=0 ; i<mimes.length ; i++ )
		{
			if ( old.endsWith( mimes[i] ) )
			{
				s = mimes[i].substring( 1 );
				return s;
			}
		}

		int index = old.lastIndexOf( '.' );
		if ( index != -1 )
			s = old.substring( index+1 ); 
		else
			s = old;
		
		return s;
	}
	
	
	
	/**
	 * Returns the item's duration in whole seconds, or -1 when no row matches. Example: 215999
	 * milliseconds gives 215, since long division drops the remainder.
	 */
	public long getTime( long nId, long type )
	{
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { tlist[0].duration };
		long data = -1;
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();        
	        int index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        data = audiocursor.getLong( index );
	        data /= 1000;
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return data;
	}
	
	/**
	 * Always reports "png" as bytes, whatever format the artwork bytes are in.
	 */
	byte[] getArtworkType()
	{
		return "png".getBytes();
	}
	
	
	/**
	 * Type 2 returns the video's thumbnail file and type 1 returns full-size album art. Any other
	 * type, including the mixed type 0, returns null.
	 */
	byte[] getArtwork( long nId, long type )
	{
		if ( type == 2L )
			return getArtworkVideo( nId );
		else if ( type == 1L )
			return getArtworkAudio( nId, false );
		
		return null;
	}
	
	/**
	 * Same as getArtwork except audio art goes through the small path; video gives the same
	 * thumbnail file in both.
	 */
	byte[] getSmallArtwork( long nId, long type )
	{
		if ( type == 2L )
			return getArtworkVideo( nId );
		else if ( type == 1L )
			return getArtworkAudio( nId, true );
		
		return null;
	}
	
	/**
	 * Reads the thumbnail file named in the DATA column of the thumbnails row of the given video
	 * id. Any exception is swallowed and null is returned.
	 */
	byte[] getArtworkVideo( long nId )
	{
	    String[] proj = { MediaStore.Video.Media.DATA };
		String whereString =  MediaStore.Video.Thumbnails.VIDEO_ID + " = " + nId;
	    
		byte[] data = null;
		try
		{
			Cursor audiocursor = ourActivity.managedQuery( MediaStore.Video.Thumbnails.EXTERNAL_CONTENT_URI, proj, whereString, null, null );
			if ( audiocursor.getCount() > 0)
			{
				audiocursor.moveToFirst();        
				int index = audiocursor.getColumnIndexOrThrow( proj[0] );
				// The thumbnail row's DATA value is a file path, read whole through
				// Utils.loadFile.
				data = Utils.loadFile( audiocursor.getString( index ), false );
				if ( data != null )
					Logger.LogMessage( 1, "video "+ nId +" has "+ data.length +" bytes" );
			}
			ourActivity.stopManagingCursor( audiocursor );
			audiocursor.close();
		}catch( Exception e ) { }
		
		return data;
	}
	

	/**
	 * Asks MediaStore for the micro-kind thumbnail bitmap of video nId through the activity's
	 * content resolver.
	 */
	Bitmap getVideoThumb( long nId )
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		Bitmap b = MediaStore.Video.Thumbnails.getThumbnail( ourActivity.getContentResolver(), nId, MediaStore.Video.Thumbnails.MICRO_KIND, options );

		return b;
	}
	
	
	
	/**
	 * Finds the item's album id, then reads that album's art from the album-art content URI with
	 * the id appended. Full size comes back as the stream's bytes and small goes through
	 * BitmapLoader with 100 by 100; null if the item or art is missing.
	 */
	byte[] getArtworkAudio( long nId, boolean small )
	{
		String[] proj = { MediaStore.Audio.Media.ALBUM_ID };
		String whereString =  MediaStore.Audio.Media._ID + " = " + nId;
	    
		byte[] data = null;
		try
		{
			Cursor audiocursor = ourActivity.managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, whereString, null, null );
			if ( audiocursor.getCount() > 0 )
			{
				audiocursor.moveToFirst();        
				int index = audiocursor.getColumnIndexOrThrow( proj[0] );
				long alid = audiocursor.getLong( index );

				// reuse the last artwork if it is for the same album and size
				if ( alid == saveAlbumId && saveSize == small )
				{
					data = saveData;
				}
				else
				{
					Uri sArtworkUri = Uri.parse( "content://media/external/audio/albumart" );
					Uri uri = ContentUris.withAppendedId( sArtworkUri, alid );
					ContentResolver res = ourActivity.getContentResolver();
					try
					{
						InputStream inputStream = res.openInputStream( uri );
						if ( inputStream != null )
						{
							if ( !small )
							{
								data = Utils.readStream( inputStream );
							}
							else
							{
								data = BitmapLoader.getScaledBitmapFromStream( inputStream, 100, 100 );
							}
							inputStream.close();
						}
					}catch (Exception e) { }
					// The cache is written even when reading failed and data is null, so a later
					// call for the same album and size returns null without trying again.
					saveAlbumId = alid;
					saveData = data;
					saveSize = small;
				}
			}
			// This close runs only if nothing above threw; the outer catch logs the exception and
			// returns whatever data holds.
			ourActivity.stopManagingCursor( audiocursor );
			audiocursor.close();
		} catch( Exception e ) 
		{
			Logger.LogMessage( 1, "getArtwork threw exception "+ e.toString() );
		}
		return data;
	}
	
	/**
	 * Holds title, album, duration in seconds and album id for one item, as built by getMediaInfo.
	 */
	public static class MediaDef
	{
		String title;
		String album;
		int time;
		int albumid;
		
		MediaDef( String title, String album, int time, int albumid )
		{
			this.title = title;
			this.album = album;
			this.time = time;
			this.albumid = albumid;
		}
	}
	
	/**
	 * Reads duration, title, album and album id of one item in one query; null for nId -1 or no
	 * matching row.
	 */
	MediaDef getMediaInfo( long nId, long type )
	{
		if ( nId == -1 )
			return null;
		
		MediaDef d = null;
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { tlist[0].duration, tlist[0].strings[TITLE], tlist[0].strings[ALBUM], tlist[0].strings[ALBUMID] };
		Logger.LogMessage( 1, "Title="+ proj[1] +" --"+ proj[3] );
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();
	        int index;
	        long ltime;

	        int time;
	        index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        ltime = audiocursor.getLong( index );
	        // The stored duration is in milliseconds; dividing by 1000 gives seconds, e.g. 61500
	        // becomes 61.
	        time = (int)( ltime / 1000 ); /* milliseconds */
	
	        String title;
	        index = audiocursor.getColumnIndexOrThrow( proj[1] );
	        title = audiocursor.getString( index );
	        
	        String album;
	        index = audiocursor.getColumnIndexOrThrow( proj[2] );
	        album = audiocursor.getString( index );

	        int albumid = 0;
	        // The video block has no album id column, so its slot is null here and albumid stays 0
	        // instead of looking up a null column name.
	        if ( proj[3] != null )
	        {
		        index = audiocursor.getColumnIndexOrThrow( proj[3] );
		        albumid = audiocursor.getInt( index );
	        }
	        
	        d = new MediaDef( title, album, time, albumid );
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return d;
	}
	
	
	
	
	/**
	 * Builds mediaList for type 1, 2 or 0 and records its type; any other type returns false and
	 * leaves the cache as it was. Without force, a cached list of the same type is kept and
	 * nothing is queried.
	 */
	public boolean makeMediaList( long type, boolean force )
	{
		// use saved list if we can and if it's the same type as last time
		if ( !force && mediaList != null && mediaListType == type )
			return true;
	
		if ( type == 1L )
		{
			mediaList = getMusicList();
			mediaListType = type;
			Logger.LogMessage( 1, "Got media list "+ mediaList.length +" entries long" );
			return true;
		}
		else if ( type == 2L )
		{
			mediaList = getVideoList2();
			mediaListType = type;
			Logger.LogMessage( 1, "Got media list "+ mediaList.length +" entries long" );
			return true;
		}
		else if ( type == 0L )
		{
			mediaListType = type;
			// Both counts are taken first so the array can hold audio and then video in one
			// allocation; music entries fill from index 0 and videos follow.
			int vcount = getNumVideos();
			int acount = getNumSongs();
			int mindex = 0;
			
			mediaList = new long[ vcount+acount ][2];
			
			mindex = getMusicList( mediaList, mindex );
			// The fill methods stop at the array's end, so rows added after counting are not
			// written; if fewer rows come back, the trailing pairs stay [0, 0].
			mindex = getVideoList( mediaList, mindex );
			
			Logger.LogMessage( 1, "Got media list "+ mediaList.length +" entries long" );
			return true;
		}
		
		return false;
	}
	
	/**
	 * Builds a DeviceMediaInfo from duration, title, album and artist of one item; null for nId -1
	 * or no match. The constructor takes artist before album, the reverse of the projection order.
	 */
	DeviceMediaInfo getDeviceMediaInfo( long nId, long type )
	{
		if ( nId == -1 )
			return null;
		
		DeviceMediaInfo d = null;
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { tlist[0].duration, tlist[0].strings[TITLE], tlist[0].strings[ALBUM], tlist[0].strings[ARTIST] };
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();
        
	        long ltime, time;
	        ltime = audiocursor.getLong( audiocursor.getColumnIndexOrThrow( proj[0] ) );
	        time = ltime / 1000; /* milliseconds */
	
	        String title   = audiocursor.getString( audiocursor.getColumnIndexOrThrow( proj[1] ) );
	        String album   = audiocursor.getString( audiocursor.getColumnIndexOrThrow( proj[2] ) );
	        String artist  = audiocursor.getString( audiocursor.getColumnIndexOrThrow( proj[3] ) );
        
	        d = new DeviceMediaInfo( nId, type, title, artist, album, time );
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return d;
	}
	
	/**
	 * first and last both 0 mean the whole list, rebuilt from the store; any other pair is an
	 * inclusive index range into the cached list. The result carries the full list length and the
	 * resolved entries; null when the type is unknown or the range falls outside the list.
	 */
	public DeviceMediaInfoResult getDeviceMediaInfoList( long type, long first, long last )
	{
		DeviceMediaInfoResult d = null;
		
		if ( first == 0 && last == 0 )
		{
			// whole lot
			if ( makeMediaList( type, true ) )
			{
				DeviceMediaInfo[] dmi = new DeviceMediaInfo[ mediaList.length ];
				if ( dmi != null )
				{
					for ( int i= 0 ; i<mediaList.length ; i++ )
					{
						// Each entry costs its own query, and its kind from the pair picks the
						// audio or video block.
						dmi[i] = getDeviceMediaInfo( mediaList[i][0], mediaList[i][1] );
					}
					
					d = new DeviceMediaInfoResult( mediaList.length, dmi );
				}
			}
		}
		else
		{
			// Range requests reuse the cached list, so indexes stay the same between calls until a
			// rebuild.
			if ( makeMediaList( type, false ) )
			{
				if ( first >= 0 && first < mediaList.length && last >= 0 && last < mediaList.length )
				{
					// Example: with 10 entries, first 2 and last 4 give 3 entries from indexes 2,
					// 3 and 4, and a total of 10.
					DeviceMediaInfo[] dmi = new DeviceMediaInfo[ (int)( last - first + 1 ) ];
					if ( dmi != null )
					{
						for ( int i= 0; i<dmi.length; i++ )
						{
							dmi[i] = getDeviceMediaInfo( mediaList[ i+ (int)first ][0], mediaList[ i+ (int)first ][1] );
						}
						d = new DeviceMediaInfoResult( mediaList.length, dmi );
					}
				}
			}
		}
		return d;
	}
	
	/**
	 * Reads the ALBUM_ID column of item nId from the chosen block's URI; -1 if no row matches.
	 */
	long getAlbumId( long nId, long type )
	{
		long data = -1;
		MediaBlock tlist[] = getMediaBlock( type );

		String whereString =  tlist[0].id + " = " + nId;
		String[] proj = { MediaStore.Audio.AudioColumns.ALBUM_ID };
		Cursor audiocursor = ourActivity.managedQuery( tlist[0].uri, proj, whereString, null, null );
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();        
	        int index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        data = audiocursor.getLong( index );
	    }
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		
		return data;
	}
	
	/**
	 * Finds the audio id whose DATA path equals path, or -1. Passing the path as a selection
	 * argument binds it, so quotes or other characters in the path do not alter the selection.
	 */
	long getAudioId( String path )
	{
		long id = -1;
		String[] proj = { MediaStore.Audio.Media._ID };
		String[] args = { path };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.DATA +" = ?", args, null );
	    
	    if ( audiocursor.getCount() > 0 )
	    {
	    	audiocursor.moveToFirst();        
	        int index = audiocursor.getColumnIndexOrThrow( proj[0] );
	        id = audiocursor.getLong( index );
	    }
		ourActivity.stopManagingCursor( audiocursor);
		audiocursor.close();
		return id;
	}

	/**
	 * Same lookup as getAudioId against the video table.
	 */
	long getVideoId( String path )
	{
		long id = -1;
		String[] proj = { MediaStore.Video.Media._ID };
		String[] args = { path };
		Cursor videocursor = ourActivity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Video.Media.DATA +" = ?", args, null );
	    
	    if ( videocursor.getCount() > 0 )
	    {
	    	videocursor.moveToFirst();        
	        int index = videocursor.getColumnIndexOrThrow( proj[0] );
	        id = videocursor.getLong( index );
	    }
		ourActivity.stopManagingCursor( videocursor );
		videocursor.close();
		
		return id;
	}

	/**
	 * Builds the same [id, kind] list as makeMediaList but returns it without caching; null for a
	 * type other than 0, 1 or 2.
	 */
	public long[][] getAllMedia( long type )
	{
		long[][] list = null;
		if ( type == 1L )
		{
			list = getMusicList();
		}
		else if ( type == 2L )
		{
			list = getVideoList2();
		}
		else if ( type == 0L )
		{
			int vcount = getNumVideos();
			int acount = getNumSongs();
			list = new long[ vcount+acount ][2];
			
			int mindex = 0;
			mindex = getMusicList( list, mindex );
			mindex = getVideoList( list, mindex );
		}
		return list;
	}
	
	/**
	 * Sums the counts for the given type; 0 for an unknown type. The audio count includes only
	 * rows flagged as music, matching getMusicList.
	 */
	public int getNumMedia( long type )
	{
		int numItems = 0;
		if ( type == 1L )
		{
			numItems = getNumSongs();
		}
		else if ( type == 2L )
		{
			numItems = getNumVideos();
		}
		else if ( type == 0L )
		{
			int vcount = getNumVideos();
			int acount = getNumSongs();
			numItems = vcount + acount;
		}
		return numItems;
	}
	
	/**
	 * Counts audio rows flagged as music, the set getMusicList returns.
	 */
	int getNumSongs()
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, null );
		int audioCount = audiocursor.getCount();

		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return audioCount;
	}
	
	/**
	 * Counts all video rows, the set the video list methods return.
	 */
	int getNumVideos()
	{
		String[] proj = { MediaStore.Video.Media._ID };
		Cursor vcursor = ourActivity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null );
		int vCount = vcursor.getCount();

		ourActivity.stopManagingCursor( vcursor );
		vcursor.close();
		
		return vCount;
	}
	
	
	/**
	 * Writes music rows as [id, 1] into mlist starting at mindex and returns the next free index,
	 * so calls can be chained to fill one array.
	 */
	int getMusicList( long[][] mlist, int mindex )
	{
		String[] proj = { MediaStore.Audio.Media._ID };
		Cursor audiocursor = ourActivity.managedQuery( MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, proj, MediaStore.Audio.Media.IS_MUSIC +"!= 0", null, null );
		int audioCount = audiocursor.getCount();
		if ( audioCount > 0 )
		{
			audiocursor.moveToFirst();
			int index = audiocursor.getColumnIndexOrThrow( MediaStore.Audio.Media._ID );
			// The mindex bound stops writes at the array's end if more rows exist than the array
			// was sized for.
			for ( int i=0 ; i<audioCount && mindex < mlist.length ; i++ )
			{
				mlist[ mindex ][0] = audiocursor.getLong( index );
				mlist[ mindex ][1] = 1L;
				mindex++;
				audiocursor.moveToNext();
			}
		}
		ourActivity.stopManagingCursor( audiocursor );
		audiocursor.close();
		return mindex;
	}
			
	/**
	 * Writes video rows as [id, 2] into mlist from mindex, bounded by the array's length, and
	 * returns the next free index.
	 */
	int getVideoList( long mlist[][], int mindex )
	{
		String[] proj = { MediaStore.Video.Media._ID };

		Cursor vcursor = ourActivity.managedQuery( MediaStore.Video.Media.EXTERNAL_CONTENT_URI, proj, null, null, null );
		int vCount = vcursor.getCount();
		if ( vCount > 0 )
		{
			vcursor.moveToFirst();
			int index = vcursor.getColumnIndexOrThrow( proj[0] );
			for ( int i=0 ; i<vCount && mindex < mlist.length ; i++ )
			{
				mlist[ mindex ][0] = vcursor.getLong( index );
				mlist[ mindex ][1] = 2L;
				mindex++;
				vcursor.moveToNext();
			}
		}
		ourActivity.stopManagingCursor( vcursor );
		vcursor.close();
		return mindex;
	}	
}
