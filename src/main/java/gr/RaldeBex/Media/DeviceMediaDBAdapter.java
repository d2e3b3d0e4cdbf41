/*
 * Keeps a local SQLite catalog of the media a device reports, with artists, albums, songs,
 * playlists and playlist entries each in their own table. A nested SQLiteOpenHelper creates the
 * tables. open() or start() gets the writable database into mDb and wipes all five tables, so one
 * of them must run before any other call, and the catalog is rebuilt each session. createMedia
 * resolves or creates the artist and album ids before it inserts a song row, and addPlaylist
 * stores a playlist and its entries. The fetch methods return cursors from joined queries, and the
 * get methods turn those rows into id arrays, counts or small holder objects.
 */
package gr.RaldeBex.Media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zenvodor.DeviceMediaInfo;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PlaylistEntry;
import com.Zenvodor.PlaylistInfo;

import java.util.Vector;

public class DeviceMediaDBAdapter {

	public static final String KEY_DEVICEID = "deviceid";
	public static final String KEY_INTERNALID = "_id";
	public static final String KEY_STATUS = "status";
	public static final String KEY_MEDIA_TYPE = "mediatype";
	public static final String KEY_ALBUM = "album";
	public static final String KEY_ARTIST = "artist";
	public static final String KEY_DURATION = "duration";
	public static final String KEY_TITLE = "title";
	public static final String KEY_ARTWORK = "artwork";
	public static final String KEY_ARTIST_ID = "artistid";
	public static final String KEY_ALBUM_ID = "albumid";
	
	/**
	 * Playlist columns. pid is the playlist id supplied by the caller, kept apart from the table's
	 * autoincrement _id, and it is the value every playlist lookup and delete matches on.
	 */
	public static final String KEY_PLAYLIST_ID = "pid";
	public static final String KEY_PLAYLIST_NAME = "pname";
	public static final String KEY_PLAYLIST_DATE = "pdate";
	public static final String KEY_PLAYLIST_ITEM_ID = "pitemid";
	public static final String KEY_PLAYLIST_TYPE = "ptype";
	public static final String KEY_PLAYLIST_ORDER = "porder";
	public static final String KEY_PLE_ID = "pleid";

	/**
	 * Columns returned by the playlist queries; getPlaylist reads pid and pname from them.
	 */
	private static final String[] onePlaylistEntry = new String[] {
			KEY_PLAYLIST_ID, KEY_PLAYLIST_NAME, KEY_PLAYLIST_DATE,
			KEY_PLAYLIST_TYPE };
	/**
	 * Columns returned by fetchPlaylistEntry, which are the four that getPlaylistEntry(Cursor)
	 * reads from each row.
	 */
	private static final String[] onePlaylistEntryEntry = new String[] {
			KEY_PLAYLIST_ID, KEY_DEVICEID, KEY_PLAYLIST_ORDER,
			KEY_PLAYLIST_ITEM_ID };
	/**
	 * Columns returned by fetchAllArtists; getArtistIds and getArtists read the id and name from
	 * them.
	 */
	private static final String[] oneArtistEntry = new String[] {
			KEY_ARTIST, KEY_ARTIST_ID, KEY_MEDIA_TYPE };
																			

	/**
	 * Status written into every new song row by createMedia; updateStatus can overwrite it later.
	 */
	public static final int STATUS_CREATED = 1;

	/**
	 * Appended to raw SQL after the where clause, so song lists come back sorted by title,
	 * ignoring case.
	 */
	public static final String ORDER_STRING = " ORDER BY " + KEY_TITLE
			+ " COLLATE NOCASE ASC";
	public static final String ORDER_STRING_ALBUM = " ORDER BY " + KEY_ALBUM
			+ " COLLATE NOCASE ASC";
	/**
	 * Has no "ORDER BY" because it is passed as the orderBy argument of SQLiteDatabase.query,
	 * which adds that keyword itself.
	 */
	public static final String ORDER_STRING_ARTIST = " " + KEY_ARTIST + " COLLATE NOCASE ASC";
	
	private static final String DATABASE_NAME = "dmedia";
	private static final String DATABASE1_TABLE = "dmediat";
	private static final String ALBUM_TABLE = "palbum";

	private static final String ARTIST_TABLE = "partist";
	private static final String PLAYLIST_TABLE = "pplaylist";
	private static final String PLAYLIST_ENTRY_TABLE = "pplentry";

	/**
	 * Any change to this number makes onUpgrade drop and recreate every table.
	 */
	private static final int DATABASE_VERSION = 6;

	/**
	 * Joins each song to its album and artist rows. Songs whose album or artist id has no matching
	 * row are left out of every query built on it. The album and artist columns come from palbum
	 * and partist, so they hold names, not the integer ids stored in dmediat. It ends inside a
	 * where clause, so callers append " and ..." conditions before the order clause.
	 */
	private static final String selectSong = "select " + DATABASE1_TABLE
			+ "." + KEY_INTERNALID + "," + DATABASE1_TABLE + "."
			+ KEY_DEVICEID + "," + DATABASE1_TABLE + "." + KEY_STATUS + ","
			+ DATABASE1_TABLE + "." + KEY_MEDIA_TYPE + "," + ARTIST_TABLE
			+ "." + KEY_ARTIST + "," + ALBUM_TABLE + "." + KEY_ARTWORK + ","
			+ ALBUM_TABLE + "." + KEY_ALBUM + "," + ALBUM_TABLE + "."
			+ KEY_ALBUM_ID + "," + DATABASE1_TABLE + "." + KEY_TITLE + ","
			+ DATABASE1_TABLE + "." + KEY_DURATION + " from " + DATABASE1_TABLE
			+ "," + ARTIST_TABLE + "," + ALBUM_TABLE + " where "
			+ DATABASE1_TABLE + "." + KEY_ALBUM + "=" + ALBUM_TABLE + "."
			+ KEY_ALBUM_ID + " and " + DATABASE1_TABLE + "." + KEY_ARTIST
			+ "=" + ARTIST_TABLE + "." + KEY_ARTIST_ID;

	/**
	 * Song table. Its album and artist columns hold the integer ids of rows in palbum and partist,
	 * not names.
	 */
	private static final String DATABASE1_CREATE = "create table "
			+ DATABASE1_TABLE + " (" + KEY_INTERNALID
			+ " integer primary key autoincrement, "

			+ KEY_DEVICEID + " text not null," + KEY_STATUS + " integer,"
			+ KEY_MEDIA_TYPE + " integer," + KEY_ALBUM
			+ " integer not null," + KEY_ARTIST + " integer not null,"
			+ KEY_DURATION + " integer not null," + KEY_TITLE
			+ " text not null, FOREIGN KEY (" + KEY_ALBUM + ") REFERENCES "
			+ ALBUM_TABLE + " (" + KEY_ALBUM_ID + ") FOREIGN KEY ("
			+ KEY_ARTIST + ") REFERENCES " + ARTIST_TABLE + " ("
			+ KEY_ARTIST_ID + "));";

	/**
	 * One artist row per name and media type: a repeated pair is ignored by the UNIQUE clause
	 * instead of raising an error.
	 */
	private static final String ARTIST_CREATE = "create table " + ARTIST_TABLE
			+ " (" + KEY_ARTIST_ID
			+ " integer primary key autoincrement, " + KEY_ARTIST
			+ " text not null," + KEY_MEDIA_TYPE + " integer,UNIQUE ("
			+ KEY_ARTIST + "," + KEY_MEDIA_TYPE
			+ ") ON CONFLICT IGNORE);";

	/**
	 * pid is not unique here, so duplicates are kept out only by addPlaylist checking
	 * fetchAPlaylist first.
	 */
	private static final String PLAYLIST_CREATE = "create table "
			+ PLAYLIST_TABLE + " (" + KEY_INTERNALID
			+ " integer primary key autoincrement, " + KEY_PLAYLIST_ID
			+ " integer," + KEY_PLAYLIST_TYPE + " integer,"
			+ KEY_PLAYLIST_DATE + " integer," + KEY_PLAYLIST_NAME
			+ " text not null);";

	/**
	 * The deviceid column holds the mediaId of a PlaylistEntry. A second entry with the same
	 * playlist id and item id is silently ignored.
	 */
	private static final String PLAYLIST_ENTRY_CREATE = "create table "
			+ PLAYLIST_ENTRY_TABLE + " (" + KEY_PLE_ID
			+ " integer primary key autoincrement, " + KEY_DEVICEID
			+ " text not null," + KEY_PLAYLIST_ID + " integer,"
			+ KEY_PLAYLIST_ITEM_ID + " integer," + KEY_PLAYLIST_ORDER
			+ " integer,UNIQUE (" + KEY_PLAYLIST_ID + ","
			+ KEY_PLAYLIST_ITEM_ID + ") ON CONFLICT IGNORE" + ");";

	/**
	 * Albums are unique per artist, name and media type. Artwork is not null, which is why
	 * createMedia inserts new albums with an empty string.
	 */
	private static final String ALBUM_CREATE = "create table " + ALBUM_TABLE
			+ " (" + KEY_ALBUM_ID + " integer primary key autoincrement, "
			+ KEY_ARTIST + " integer," + KEY_MEDIA_TYPE + " integer,"
			+ KEY_ARTWORK + " text not null," + KEY_DEVICEID
			+ " text not null," + KEY_ALBUM + " text not null" + ",UNIQUE ("
			+ KEY_ARTIST + "," + KEY_ALBUM + "," + KEY_MEDIA_TYPE
			+ ") ON CONFLICT IGNORE FOREIGN KEY (" + KEY_ARTIST
			+ ") REFERENCES " + ARTIST_TABLE + " (" + KEY_ARTIST_ID + ")" + ");";

	/**
	 * Joins each album to its artist, exposing the artist name and id. It also ends in a where
	 * clause that callers extend with " and ...".
	 */
	private static final String selectAlbum = "select " + ARTIST_TABLE + "."
			+ KEY_ARTIST + "," + ARTIST_TABLE + "." + KEY_ARTIST_ID + ","
			+ ALBUM_TABLE + "." + KEY_ALBUM + "," + ALBUM_TABLE + "."
			+ KEY_ALBUM_ID + "," + ALBUM_TABLE + "." + KEY_ARTWORK + ","
			+ ALBUM_TABLE + "." + KEY_DEVICEID + "," + ALBUM_TABLE + "."
			+ KEY_MEDIA_TYPE + " from " + ARTIST_TABLE + "," + ALBUM_TABLE
			+ " where " + ALBUM_TABLE + "." + KEY_ARTIST + "=" + ARTIST_TABLE
			+ "." + KEY_ARTIST_ID;

	private DatabaseHelper mDbHelper;
	/**
	 * Set by open(); every query and update method uses it, so none of them works before open() or
	 * start() has run.
	 */
	private SQLiteDatabase mDb;

	/**
	 * Value holder built by getMedia(Cursor, String). artist, album and image come from the joined
	 * rows, and mediaId is the device id string.
	 */
	public class MediaBlock {
		public String mediaId;
		public String artist;
		public String image;
		public String album;
		public String title;
		public long albumid;
		public int status;
		public int duration;
		public long mediaType;

		MediaBlock(String mid, int stat, long type, String art, long alid,
				String alb, String img, String ttle, int d) {
			albumid = alid;
			mediaId = mid;
			status = stat;
			mediaType = type;
			artist = art;
			album = alb;
			image = img;
			title = ttle;
			duration = d;
		}

		public String toString() {
			return title + " - " + album;
		}
	};

	public class ArtistBlock {
		String name;
		long artistId;
		public ArtistBlock(long aid,String n)
		{
			name=n;
			artistId=aid;
		}
		public String toString()
		{
			return "Artist:"+name+" - "+artistId;
		}
	};
	/**
	 * Album and artist names with their ids, built by getAlbum and getAlbums.
	 */
	public class AlbumBlock {
		String album;
		String artist;
		long artistId;
		long albumId;
		public AlbumBlock(long albumid,String albumname,long artistid,String artistname)
		{
			artistId=artistid;
			albumId=albumid;
			album=albumname;
			artist=artistname;
		}
		
		public String toString()
		{
			return "Album:"+album+"-"+albumId+"Artist:"+artist+" - "+artistId;
		}
		}

	public class Playlist {
		String name;
		long pid;
		public Playlist(long pid,String n)
		{
			name=n;
			this.pid=pid;
		}
		public String toString()
		{
			return "PL:"+name+" - "+pid;
		}
	};

	/**
	 * One playlist entry row. mediaId is read from the entry's deviceid column, where
	 * createPlaylistEntry stores the media id.
	 */
	public class PLEntry {
		public long playListId;
		public long mediaId;
		public long plItemId;
		public long order;

		PLEntry(long pid, long mid, long order, long item) {
			mediaId = mid;
			playListId = pid;
			plItemId = item;
			this.order = order;
		}

		public String toString() {
			return "PLE:" + playListId + " - " + plItemId;
		}
	};

	/**
	 * Creates the five tables on first use and rebuilds them on version change.
	 */
	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {

			Logger.LogMessage(1, "Creating media db");
			// Artists are created first, then albums that refer to artists, then songs that refer
			// to both.
			db.execSQL(ARTIST_CREATE);
			db.execSQL(ALBUM_CREATE);
			db.execSQL(DATABASE1_CREATE);
			db.execSQL(PLAYLIST_CREATE);
			db.execSQL(PLAYLIST_ENTRY_CREATE);
		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			db.execSQL("DROP TABLE IF EXISTS " + ARTIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + ALBUM_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + DATABASE1_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE);
			db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_ENTRY_TABLE);

			Logger.LogMessage(1, "Version changed dropping table "
					+ oldVersion + "->" + newVersion);
			onCreate(db);
		}
	}

	private Context mCtx = null;

	public DeviceMediaDBAdapter(Context ctx) {
		this.mCtx = ctx;
	}

	// Opens the database and empties every table, so each session starts clean
	public DeviceMediaDBAdapter open() throws SQLException {
		Logger.LogMessage(1,"In Db open");
		mDbHelper = new DatabaseHelper(mCtx);
		mDb = mDbHelper.getWritableDatabase();
		mDb.delete(DATABASE1_TABLE, null, null);
		mDb.delete(PLAYLIST_TABLE, null, null);
		mDb.delete(PLAYLIST_ENTRY_TABLE, null, null);
		mDb.delete(ALBUM_TABLE, null, null);
		mDb.delete(ARTIST_TABLE, null, null);
		return this;
	}

	public void close() {
		mDb.close();
		mDbHelper.close();
	}

	/**
	 * Returns def when value is null or empty, e.g. getString("", "Unknown") gives "Unknown";
	 * otherwise it returns value unchanged.
	 */
	String getString(String value, String def) {
		if (value == null || value.length() == 0)
			return def;
		else
			return value;
	}

	/**
	 * Adds one song and returns true only when its album did not exist before. Empty artist, album
	 * or title names fall back to def. Duration is parsed as a float and truncated, so "215.7"
	 * becomes 215; a null or non-numeric length throws before anything is written. If addArtist
	 * returns -1, no song row is inserted and the method returns false.
	 */
	public boolean createMedia(DeviceMediaInfo m, String def,
			long mediaType) {
		boolean newAlbum = false;
		String artist = getString(m.deviceArtistName, def);
		String album = getString(m.deviceAlbumName, def);
		String title = getString(m.deviceTrackName, def);
		int duration = (int) Float.parseFloat(m.deviceMediaLength);
		long artistId = addArtist(artist, mediaType);
		if (artistId != -1) {
			String devid = getDeviceString(m.deviceMediaId);
			// The album is looked up under this artist and media type, so the same album name
			// under two artists gives two album rows.
			long albumid = getAlbum(artistId, album, mediaType);
			if (albumid == -1) {
				newAlbum = true;
				albumid = addAlbum(artistId, album, mediaType, devid, "");
			}
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_DEVICEID, devid);
			initialValues.put(KEY_STATUS, STATUS_CREATED);
			initialValues.put(KEY_MEDIA_TYPE, mediaType);
			initialValues.put(KEY_ALBUM, albumid);
			initialValues.put(KEY_ARTIST, artistId);
			initialValues.put(KEY_TITLE, title);
			initialValues.put(KEY_DURATION, duration);
			mDb.insert(DATABASE1_TABLE, null, initialValues);
		}
		return newAlbum;
	}

	/**
	 * Decodes the raw id bytes with the platform default charset; every by-bytes method uses this
	 * to get the device id string it matches on.
	 */
	private String getDeviceString(byte[] bytes) {
		String id = new String(bytes);
		return id;
	}

	/**
	 * Returns the existing artist id for this name and type, or inserts a new row and returns its
	 * id, which is -1 if the insert fails.
	 */
	public long addArtist(String name, long type) {
		long id = getArtist(name, type);
		if (id == -1) {
			ContentValues initialValues = new ContentValues();
			initialValues.put(KEY_ARTIST, name);
			initialValues.put(KEY_MEDIA_TYPE, type);
			id = mDb.insert(ARTIST_TABLE, null, initialValues);
		}
		return id;
	}

	/**
	 * Inserts without looking first; createMedia calls it only after getAlbum found nothing.
	 * Returns the new album id, or -1 on failure.
	 */
	public long addAlbum(long artistid, String name, long type,
			String devid, String image) {
		ContentValues initialValues = new ContentValues();
		initialValues.put(KEY_ARTIST, artistid);
		initialValues.put(KEY_ALBUM, name);
		initialValues.put(KEY_MEDIA_TYPE, type);
		initialValues.put(KEY_DEVICEID, devid);
		initialValues.put(KEY_ARTWORK, image);
		long id = mDb.insert(ALBUM_TABLE, null, initialValues);
		return id;
	}

	/**
	 * The name is bound as a query argument while the type is concatenated into the SQL. Returns
	 * -1 when no artist matches. The id is read with getInt, so it is truncated to int.
	 */
	public long getArtist(String name, long type) {
		long id = -1;
		String[] columns = new String[] { KEY_ARTIST_ID };
		String selection = KEY_ARTIST + "= ? AND " + KEY_MEDIA_TYPE
				+ "= " + type;
		String[] sargs = new String[] { name };
		Cursor mCursor=null;
		mCursor = mDb.query(true, ARTIST_TABLE, columns, selection, sargs, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				id = mCursor.getInt(mCursor
						.getColumnIndexOrThrow(columns[0]));
			}
			mCursor.close();
		}
		return id;
	}

	/**
	 * Returns the artist name for an id, or null when there is no such row.
	 */
	public String getArtist(long artistId) {
		String id = null;
		String[] value = new String[] { KEY_ARTIST };
		String compare = KEY_ARTIST_ID + "=" + artistId;
		Cursor mCursor=null;
		mCursor = mDb.query(true, ARTIST_TABLE, value, compare, null, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				id = mCursor.getString(mCursor
						.getColumnIndexOrThrow(value[0]));
			}
			mCursor.close();
		}
		return id;
	}

	/**
	 * Returns the album id for this name, artist and type, or -1 when none exists.
	 */
	public long getAlbum(long artistid, String name, long type) {
		long id = -1;
		String[] value = new String[] { KEY_ALBUM_ID };
		String[] sargs = new String[] { name };
		String compare = KEY_ALBUM + "= ? AND " + KEY_ARTIST + "="
				+ artistid + " AND " + KEY_MEDIA_TYPE + "=" + type;
		Cursor mCursor=null;
		mCursor = mDb.query(true, ALBUM_TABLE, value, compare, sargs, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				id = mCursor.getInt(mCursor
						.getColumnIndexOrThrow(value[0]));
			}
			mCursor.close();
		}
		return id;
	}

	/**
	 * Matches the entry's deviceid column against entryId and returns the entry's pleid, or -1
	 * when the playlist has no such entry.
	 */
	public long getPlaylistEntry(long playlistId, long entryId) {
		long id = -1;
		String[] value = new String[] { KEY_PLE_ID };
		String compare = KEY_DEVICEID + "=" + entryId + " AND " + KEY_PLAYLIST_ID + "=" + playlistId;
		Cursor mCursor=null;
		mCursor = mDb.query(true, PLAYLIST_ENTRY_TABLE, value, compare, null, null, null, null, null);
		if (mCursor != null) {
			if (mCursor.getCount() > 0) {
				mCursor.moveToFirst();
				id = mCursor.getInt(mCursor
						.getColumnIndexOrThrow(value[0]));
			}
			mCursor.close();
		}
		return id;
	}
	
	/**
	 * Returns the new row id. Because of the UNIQUE clause, an entry whose item id is already in
	 * the playlist is not added again.
	 */
	public long createPlaylistEntry(long playid, PlaylistEntry playlist) {
		 ContentValues initialValues = new ContentValues();
		 initialValues.put(KEY_DEVICEID, playlist.mediaId);
		 initialValues.put(KEY_PLAYLIST_ID, playid);
		 initialValues.put(KEY_PLAYLIST_ORDER, playlist.ordering);
		 initialValues.put(KEY_PLAYLIST_ITEM_ID, playlist.playlistItemId);
		 long ret = mDb.insert(PLAYLIST_ENTRY_TABLE, null, initialValues);
		return ret;
	}

	/**
	 * The last-updated time is stored as milliseconds from lastUpdated.getDateAsMs().
	 */
	public long createPlaylist(PlaylistInfo playlist) {
		 ContentValues initialValues = new ContentValues();
		 initialValues.put(KEY_PLAYLIST_ID, playlist.playlistId);
		 initialValues.put(KEY_PLAYLIST_NAME,playlist.name);
		 initialValues.put(KEY_PLAYLIST_TYPE, playlist.type);
		 initialValues.put(KEY_PLAYLIST_DATE,playlist.lastUpdated.getDateAsMs());
		 return mDb.insert(PLAYLIST_TABLE, null, initialValues);
	}

	/**
	 * The playlist row is deleted first. Its entries are deleted only when that row existed, and
	 * the method then returns true. The loop ends when a delete removes nothing, which is the pass
	 * after all matching entries are gone. A pid with no playlist row leaves its entries in place
	 * and returns false.
	 */
	public boolean removePlaylist(long pid)
	{
		if(deletePlaylist(pid))
		{
			int ret=0;
			do
			{
				ret=this.deletePlaylistEntry(pid);
				if(ret>0)
					Logger.LogMessage(1, "Deleted "+ret+" entry");
			}
			while(ret>0);
			return true;
		}
		else
			Logger.LogMessage(1, "Delete pid "+pid+" failed");
		return false;
	}
	
	/**
	 * Reuses the playlist when a row with its pid already exists, or creates one. Then it inserts
	 * every entry in e.entries; entries already present are ignored by the table's UNIQUE clause.
	 * It returns e.playlistId on success, not a row id. When creation fails it returns -1 and adds
	 * no entries.
	 */
	public long addPlaylist(PlaylistInfo e) {
		boolean got = false;
		long ret = -1;
		Cursor c = this.fetchAPlaylist(e.playlistId);
		if (c != null) {
			if (c.getCount() > 0)
				got = true;
			else
				got = false;
			c.close();
		}
		if (got)
			ret = e.playlistId;
		else {
			if (this.createPlaylist(e) != -1)
				ret = e.playlistId;
		}
		if (ret != -1) {
			for (int i = 0; i < e.entries.length; i++) {
				this.createPlaylistEntry(e.playlistId,e.entries[i]);
			}
			return ret;
		} else
			return ret;

	}

	/**
	 * Deletes only song rows with this device id; their album and artist rows are kept. Returns
	 * true if at least one row was removed.
	 */
	public boolean deleteMedia(byte[] med) {
		String mediaId = getDeviceString(med);
		return mDb.delete(DATABASE1_TABLE, KEY_DEVICEID + "=?",
				new String[] { mediaId }) > 0;
	}

	private boolean deletePlaylist(long pid) {
		return mDb.delete(PLAYLIST_TABLE, KEY_PLAYLIST_ID + "=" + pid, null) > 0;
	}

	private int deletePlaylistEntry(long pid) {
		int ret = mDb.delete(PLAYLIST_ENTRY_TABLE, KEY_PLAYLIST_ID + "=" + pid, null);
		return ret;
	}

	/**
	 * Every song with its album and artist names, sorted by title.
	 */
	public Cursor fetchAllMedia() {
		String query = selectSong + ORDER_STRING+";";
		return doQuery(query);
	}

	/**
	 * Runs the SQL exactly as given, with no bound arguments, so callers must build a complete
	 * statement.
	 */
	public Cursor doQuery(String query) {
		return mDb.rawQuery(query, null);
	}

	/**
	 * A type of 0 returns albums of all media types; any other value keeps only albums of that
	 * type. Both are sorted by album name.
	 */
	public Cursor fetchAllAlbums(long type) {
		String query = selectAlbum;
		if (type != 0) {
			query += " and " + ALBUM_TABLE + "." + KEY_MEDIA_TYPE + "=" + type
					+ ORDER_STRING_ALBUM+";";
		}
		else
			query += ORDER_STRING_ALBUM+";";
		return doQuery(query);
	}

	/**
	 * As with albums, type 0 means every playlist type.
	 */
	public Cursor fetchAllPlaylists(long type) {
		if (type == 0)
			return mDb.query(PLAYLIST_TABLE, onePlaylistEntry, null, null, null, null, null);
		return mDb.query(PLAYLIST_TABLE, onePlaylistEntry, KEY_PLAYLIST_TYPE
				+ "=" + type, null, null, null, null);
	}

	/**
	 * Cursor over the playlists whose pid matches; an empty cursor means the pid is unknown.
	 */
	public Cursor fetchAPlaylist(long pid) {
		return mDb.query(PLAYLIST_TABLE, onePlaylistEntry, KEY_PLAYLIST_ID+ "=" + pid, null, null, null, null);
	}

	/**
	 * Type 0 lists artists of every media type; results are sorted by name, ignoring case.
	 */
	public Cursor fetchAllArtists(long type) {
		if (type == 0)
			return mDb.query(ARTIST_TABLE, oneArtistEntry, null, null, null, null, ORDER_STRING_ARTIST);
		return mDb.query(ARTIST_TABLE, oneArtistEntry, KEY_MEDIA_TYPE + "="+ type, null, null, null, ORDER_STRING_ARTIST);
	}

	/**
	 * Looks up songs by device id, bound as a query argument, and leaves the cursor on the first
	 * row. The caller must close it.
	 */
	public Cursor fetchMedia(String mediaid) throws SQLException {

		String query = selectSong+" and "+DATABASE1_TABLE+"."+KEY_DEVICEID+
				"=?"+ORDER_STRING+";";
		Cursor mCursor = mDb.rawQuery(query, new String[] { String.valueOf(mediaid) });
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;

	}

	/**
	 * Same as the string version but matches the song's internal _id, which only the song table
	 * has in this join.
	 */
	public Cursor fetchMedia(long mediaid) throws SQLException {
		String query = selectSong + " and " + KEY_INTERNALID + "=" + mediaid + ORDER_STRING+";";
		Cursor mCursor = doQuery(query);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;

	}

	/**
	 * The selection text goes straight into the SQL, so it must be a column expression of the song
	 * table. getOneString and getOneInt then read a column by that same text, so they work only
	 * with a single plain column name.
	 */
	public Cursor fetchMedia(String selection, String mediaid)
			throws SQLException {

		String query = "select " + selection + " from " + DATABASE1_TABLE + " where "
				+ DATABASE1_TABLE + "." + KEY_DEVICEID + "=?;";
		Cursor mCursor = mDb.rawQuery(query, new String[] { String.valueOf(mediaid) });
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}

	public Cursor fetchMedia(String selection, long id) throws SQLException {

		String query = "select " + selection + " from " + DATABASE1_TABLE + " where "
				+ KEY_INTERNALID + "=" + id + ";";
		
		Cursor mCursor = doQuery(query);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}

	/**
	 * albumid appears only in the album table, so this condition picks the songs of one album.
	 */
	public Cursor fetchAlbumMedia(long albumid) throws SQLException {

		String query = selectSong + " and " + KEY_ALBUM_ID + "=" + albumid + ORDER_STRING+";";

		
		Cursor mCursor = doQuery(query);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}

	/**
	 * artistid appears only in the artist table, so this condition picks the songs of one artist.
	 */
	public Cursor fetchArtistMedia(long artistid) throws SQLException {

		String query = selectSong + " and " + KEY_ARTIST_ID + "=" + artistid + ORDER_STRING+";";
		Cursor mCursor = doQuery(query);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;
	}

	/**
	 * Returns the device id of the first song with exactly this title, or null for a null name or
	 * when no song matches.
	 */
	public String getMediaTitle(String name) {
		String id = null;
		if (name != null) {
			String[] value = new String[] { KEY_DEVICEID };
			String compare = KEY_TITLE + "= ?";
			Cursor mCursor=null;
			mCursor = mDb.query(true, DATABASE1_TABLE, value, compare,	new String[] { name }, null, null, null, null);
			if (mCursor != null) {
				if (mCursor.getCount() > 0) {
					mCursor.moveToFirst();
					id = mCursor.getString(mCursor
							.getColumnIndexOrThrow(value[0]));
				}
				mCursor.close();
			}
		}

		return id;
	}

	/**
	 * Leaves the cursor on the album's row if there is one; the caller must close it.
	 */
	public Cursor fetchAlbum(long albumId) throws SQLException {
		String query = selectAlbum + " and " + KEY_ALBUM_ID + "=" + albumId + ";";
		Cursor mCursor = doQuery(query);
		if (mCursor != null)
			mCursor.moveToFirst();
		return mCursor;

	}

	/**
	 * Entries of one playlist, sorted by their stored order value. The cursor starts on the first
	 * row.
	 */
	public Cursor fetchPlaylistEntry(long playlist) throws SQLException {
		Cursor mCursor = mDb.query(true, PLAYLIST_ENTRY_TABLE,
				onePlaylistEntryEntry, KEY_PLAYLIST_ID + "=" + playlist, null,
				null, null, KEY_PLAYLIST_ORDER, null);

		if (mCursor != null) {
			mCursor.moveToFirst();
		}
		return mCursor;
	}

	/**
	 * Reads one column of the song with this device id. Any failure, such as no matching row or an
	 * unknown column, is caught, and the caller gets null.
	 */
	public String getOneString(String selection, String mediaid) {
		String string = null;
		Cursor c = null;
		try {
			c = fetchMedia(selection, mediaid);
			string = c.getString(c
					.getColumnIndexOrThrow(selection));
			c.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			string = null;
		}
		return string;
	}

	/**
	 * As getOneString, but reads a long and returns -1 on any failure.
	 */
	public long getOneInt(String selection, String mediaid) {
		long ret = -1;
		Cursor c = null;
		try {
			c = fetchMedia(selection, mediaid);
			ret = c.getLong(c
					.getColumnIndexOrThrow(selection));
			c.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			ret = -1;
		}
		return ret;
	}

	public String getOneString(String selection, long mediaid) {
		String string = null;
		Cursor c = null;
		try {
			c = fetchMedia(selection, mediaid);
			string = c.getString(c
					.getColumnIndexOrThrow(selection));
			c.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			string = null;
		}
		return string;
	}

	public long getOneInt(String selection, long mediaid) {
		long ret = -1;
		Cursor c = null;
		try {
			c = fetchMedia(selection, mediaid);
			ret = c.getLong(c
					.getColumnIndexOrThrow(selection));
			c.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			ret = -1;
		}
		return ret;
	}

	/**
	 * Returns the song's album column, which holds the album id, or -1 when the song is not found.
	 */
	public long getSongAlbum(byte[] med) {
		String mediaId = getDeviceString(med);
		return getOneInt(KEY_ALBUM, mediaId);
	}

	public long getMediaType(byte[] med) {
		String mediaId = getDeviceString(med);
		return getOneInt(KEY_MEDIA_TYPE, mediaId);
	}

	/**
	 * Looks up the song by internal _id rather than by device id.
	 */
	public long getMediaType(long mediaid) {
		return getOneInt(KEY_MEDIA_TYPE, mediaid);
	}

	public String getDeviceId(long mediaid) {
		return getOneString(KEY_DEVICEID, mediaid);
	}

	public long getMediaDuration(byte[] med) {
		String mediaId = getDeviceString(med);
		return getOneInt(KEY_DURATION, mediaId);
	}

	public String getTitle(byte[] med) {
		String mediaId = getDeviceString(med);
		return getOneString(KEY_TITLE, mediaId);
	}

	public long getInternalId(byte[] med) {
		String mediaId = getDeviceString(med);
		return getOneInt(KEY_INTERNALID, mediaId);
	}

	/**
	 * Returns the path only if it is non-empty and MyFile.exists reports it present; otherwise it
	 * returns null.
	 */
	public String checkLocal(String str) {
		if (str != null && str.length() != 0) {
			boolean exists=false;
			exists= MyFile.exists(str);
			if (!exists)
				return null;
		}
		else
			str=null;
		return str;
	}

	/**
	 * Reads the cursor's current row without moving or closing it, so it can be called inside a
	 * loop. Returns null if any column is missing or unreadable.
	 */
	public PLEntry getPlaylistEntry(Cursor pCursor) {
		PLEntry entry = null;
		try {
			long pid = pCursor.getLong(pCursor
					.getColumnIndexOrThrow(KEY_PLAYLIST_ID));
			long item = pCursor.getLong(pCursor
					.getColumnIndexOrThrow(KEY_PLAYLIST_ITEM_ID));
			long order = pCursor.getLong(pCursor
					.getColumnIndexOrThrow(KEY_PLAYLIST_ORDER));
			long media = pCursor.getLong(pCursor
					.getColumnIndexOrThrow(KEY_DEVICEID));
			entry = new PLEntry(pid, media, order, item);
		} catch (Exception e) {
		}
		return entry;
	}

	/**
	 * Reads the current row only and returns null on failure; the caller keeps ownership of the
	 * cursor.
	 */
	public Playlist getPlaylist(Cursor pCursor) {
		Playlist playlist = null;
		try {
			long pid = pCursor.getLong(pCursor
					.getColumnIndexOrThrow(KEY_PLAYLIST_ID));
			String name = pCursor.getString(pCursor
					.getColumnIndexOrThrow(KEY_PLAYLIST_NAME));
			playlist = new Playlist(pid, name);
		} catch (Exception e) {
		}
		return playlist;
	}

	/**
	 * Builds a MediaBlock from the current row and closes the cursor on both success and failure,
	 * so the cursor cannot be read again afterwards. KEY_ARTIST and KEY_ALBUM give names here
	 * because selectSong takes those columns from the artist and album tables.
	 */
	public MediaBlock getMedia(Cursor mCursor, String mediaid) {

		MediaBlock media = null;
		try {
			String artist = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST));
			String title = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_TITLE));
			String album = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM));
			String image = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ARTWORK));
			int status = mCursor.getInt(mCursor
					.getColumnIndexOrThrow(KEY_STATUS));
			int duration = mCursor.getInt(mCursor
					.getColumnIndexOrThrow(KEY_DURATION));
			long mediaType = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
			long albumid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM_ID));
			media = new MediaBlock(mediaid, status, mediaType, artist, albumid,
					album, image, title, duration);
			mCursor.close();
		} catch (Exception e) {
			media = null;
			mCursor.close();
		}
		return media;
	}

	/**
	 * Closes the cursor in every case. The album id is taken from the argument, not from the row.
	 */
	public AlbumBlock getAlbum(Cursor mCursor, long id) {
		AlbumBlock albi = null;
		try {
			String artist = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST));
			String album = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM));
			long artistid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST_ID));
		
			albi = new AlbumBlock(id, album,artistid,artist);
			mCursor.close();
		} catch (Exception e) {
			albi = null;
			mCursor.close();
		}
		return albi;
	}

	/**
	 * Returns null when no song has this device id, because reading the empty cursor throws inside
	 * the try.
	 */
	public MediaBlock getMedia(byte[] med) {
		String mediaId = getDeviceString(med);
		MediaBlock media = null;
		Cursor mediaCursor = null;
		try {
			mediaCursor = fetchMedia(mediaId);
			media = getMedia(mediaCursor, mediaId);
			mediaCursor.close();
		} catch (Exception e) {
			media = null;
			if (mediaCursor != null)
				mediaCursor.close();
		}
		return media;
	}

	/**
	 * Reads the device id from the row found by internal id first, because the MediaBlock carries
	 * the device id, not the internal one.
	 */
	public MediaBlock getMedia(long lid) {
		MediaBlock media = null;
		Cursor mediaCursor = null;
		try {
			mediaCursor = fetchMedia(lid);
			String deviceId = mediaCursor
					.getString(mediaCursor
							.getColumnIndexOrThrow(KEY_DEVICEID));
			media = getMedia(mediaCursor, deviceId);
			mediaCursor.close();
		} catch (Exception e) {
			media = null;
			if (mediaCursor != null)
				mediaCursor.close();
		}
		return media;
	}
	
	/**
	 * Returns null when there is no album with this id.
	 */
	public AlbumBlock getAlbum(long albumid) {
		AlbumBlock album = null;
		Cursor aCursor = null;
		try {
			aCursor = fetchAlbum(albumid);
			album = getAlbum(aCursor, albumid);
			aCursor.close();
		} catch (Exception e) {
			album = null;
			if (aCursor != null)
				aCursor.close();
		}
		return album;
	}

	/**
	 * Entries come back in their stored order. A slot is null when its row could not be read.
	 */
	public PLEntry[] getPlaylistEntries(long pid) {
		Cursor mCursor = fetchPlaylistEntry(pid);
		int count = mCursor.getCount();
		PLEntry[] items = new PLEntry[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			items[i] = getPlaylistEntry(mCursor);
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	/**
	 * Returns true if at least one song with this device id was updated.
	 */
	public boolean updateStatus(String mediaid, int status) {
		ContentValues args = new ContentValues();
		args.put(KEY_STATUS, status);
		return mDb.update(DATABASE1_TABLE, args, KEY_DEVICEID + "=?",
				new String[] { String.valueOf(mediaid) }) > 0;
	}

	/**
	 * Artwork is stored on the album, so every song of that album gets the same image. The album
	 * is found through the song's album column; for an unknown song that gives -1, nothing is
	 * updated and the method returns false.
	 */
	public boolean updateArtworkName(byte[] med, String local) {
		String mediaid = getDeviceString(med);
		long albumid = getSongAlbum(med);
		Logger.LogMessage(1,"Adding artwork for "+mediaid+" to album "+albumid);
		ContentValues args = new ContentValues();
		args.put(KEY_ARTWORK, local);
		return mDb.update(ALBUM_TABLE, args, KEY_ALBUM_ID + "=" + albumid,
				null) > 0;
	}

	/**
	 * Runs a second query for each song, by its internal id, to build a MediaBlock, which closes
	 * that inner cursor. Elements are in title order and may be null when a row cannot be read.
	 */
	public Vector getMedia() {
		Cursor mCursor = fetchAllMedia();
		Vector v = new Vector();
		int count = mCursor.getCount();
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			String mediaid = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_DEVICEID));
			MediaBlock m = getMedia(fetchMedia(mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_INTERNALID))), mediaid);
			v.addElement(m);
			mCursor.moveToNext();
		}
		mCursor.close();
		return v;
	}

	/**
	 * Device ids of all songs, in title order.
	 */
	public String[] getMediaIds() {
		Cursor mCursor = fetchAllMedia();
		int count = mCursor.getCount();
		String[] items = new String[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			String mediaid = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_DEVICEID));
			items[i] = mediaid;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	/**
	 * Each row is [internal song id, media type], in title order. For example, two songs of the
	 * album give a 2x2 array.
	 */
	public long[][] getAlbumMediaIds(long albumId) {
		Cursor mCursor = fetchAlbumMedia(albumId);
		int count = mCursor.getCount();
		long[][] items = new long[count][2];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long mediaid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_INTERNALID));
			long type = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
			items[i][0] = mediaid;
			items[i][1] = type;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	public long[][] getArtistMediaIds(long aId) {
		Cursor mCursor = fetchArtistMedia(aId);
		int count = mCursor.getCount();
		long[][] items = new long[count][2];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long mediaid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_INTERNALID));
			long type = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
			items[i][0] = mediaid;
			items[i][1] = type;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	/**
	 * Each row is [id, media type]. The id is the value stored in the entry's deviceid column, and
	 * getMediaType(long) looks it up as an internal song _id. The type is -1 when no song has that
	 * _id.
	 */
	public long[][] getPlaylistMediaIds(long playlistId) {
		Cursor mCursor = fetchPlaylistEntry(playlistId);
		int count = mCursor.getCount();
		long[][] items = new long[count][2];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long mediaid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_DEVICEID));
			long type = getMediaType(mediaid);
			items[i][0] = mediaid;
			items[i][1] = type;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	public int getNumMedia() {
		Cursor mCursor = fetchAllMedia();
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	public long[] getArtistIds(long type) {
		Cursor mCursor = fetchAllArtists(type);
		int count = mCursor.getCount();
		long[] items = new long[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long aid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST_ID));
			items[i] = aid;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	public int getNumArtists(long type) {
		Cursor mCursor = fetchAllArtists(type);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}
	
	public ArtistBlock[] getArtists(long type) {
		Cursor mCursor = fetchAllArtists(type);
		int count = mCursor.getCount();
		ArtistBlock[] items = new ArtistBlock[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long aid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST_ID));
			String artist = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST));
			
			items[i] = new ArtistBlock(aid,artist);
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}
	
	public long[] getAlbumIds(long type) {
		Cursor mCursor = fetchAllAlbums(type);
		int count = mCursor.getCount();
		long[] items = new long[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long aid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM_ID));
			items[i] = aid;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	public int getNumAlbums(long type) {		
		Cursor mCursor = fetchAllAlbums(type);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	/**
	 * Album ids and names with their artist ids and names, sorted by album name.
	 */
	public AlbumBlock[] getAlbums(long type) {
		Cursor mCursor = fetchAllAlbums(type);
		int count = mCursor.getCount();
		AlbumBlock[] items = new AlbumBlock[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long alid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM_ID));	
			long aid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST_ID));
			String album= mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ALBUM));
			String artist = mCursor.getString(mCursor
					.getColumnIndexOrThrow(KEY_ARTIST));
			
			items[i] = new AlbumBlock(alid,album,aid,artist);
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}
	
	/**
	 * Playlists in the cursor's order; a slot is null when its row could not be read.
	 */
	public Playlist[] getPlaylists(long type) {
		Cursor mCursor = fetchAllPlaylists(type);
		int count = mCursor.getCount();
		Playlist[] items = new Playlist[count];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			items[i] = getPlaylist(mCursor);
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	public int getNumPlaylists(long type) {
		Cursor mCursor = fetchAllPlaylists(type);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	/**
	 * Same as open(), so it also empties every table.
	 */
	public void start() {
		open();
	}

	public int getNumAlbumMediaIds(long albumId) {
		Cursor mCursor = fetchAlbumMedia(albumId);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	public int getNumArtistMediaIds(long aId) {
		Cursor mCursor = fetchArtistMedia(aId);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	public int getNumPlaylistMediaIds(long playlistId) {
		Cursor mCursor = fetchPlaylistEntry(playlistId);
		int count = mCursor.getCount();
		mCursor.close();
		return count;
	}

	/**
	 * Unlike fetchAllAlbums, type 0 is not a wildcard here; it matches only songs stored with
	 * media type 0.
	 */
	public Cursor fetchAllMedia(long type) {
		String query = selectSong+" and "+DATABASE1_TABLE+"."+KEY_MEDIA_TYPE+
				"="+type+ORDER_STRING+";";
		return doQuery(query);
	}

	/**
	 * Each row is [internal song id, type]. The type column copies the argument, since every row
	 * matched it.
	 */
	public long[][] getMediaIds(long type) {
		Cursor mCursor = fetchAllMedia(type);
		int count = mCursor.getCount();
		long[][] items = new long[count][2];
		mCursor.moveToFirst();
		for (int i = 0; i < count; i++) {
			long mediaid = mCursor.getLong(mCursor
					.getColumnIndexOrThrow(KEY_INTERNALID));
			items[i][0] = mediaid;
			items[i][1] = type;
			mCursor.moveToNext();
		}
		mCursor.close();
		return items;
	}

	/**
	 * Returns {album name, artist name}, or null when the album is not found.
	 */
	public String[] getAlbumInfo(long albumid) {
		String[] albumData=null;
		Cursor aCursor = null;
		try {
			aCursor = fetchAlbum(albumid);
			albumData=new String[2];
			albumData[1] = aCursor.getString(aCursor.getColumnIndexOrThrow(KEY_ARTIST));
			albumData[0] = aCursor.getString(aCursor.getColumnIndexOrThrow(KEY_ALBUM));
			aCursor.close();
		} catch (Exception e) {
			if (aCursor != null)
				aCursor.close();
			albumData = null;
		}
		return albumData;
	}
	
	/**
	 * Returns null when no playlist has this pid.
	 */
	public String getPlaylistName(long pid)
	{
		String pname=null;
		Cursor c=null;
		try {
			c = fetchAPlaylist(pid);
			if (c.moveToFirst())
				pname = c.getString(c.getColumnIndexOrThrow(KEY_PLAYLIST_NAME));
			c.close();
		} catch (Exception e) {
			if (c != null)
				c.close();
			pname = null;
		}
		return pname;
	}

	/**
	 * Empties all five tables like open() does, but keeps the current database connection.
	 */
	public void reset() {
		mDb.delete(DATABASE1_TABLE, null, null);
		mDb.delete(PLAYLIST_TABLE, null, null);
		mDb.delete(PLAYLIST_ENTRY_TABLE, null, null);
		mDb.delete(ALBUM_TABLE, null, null);
		mDb.delete(ARTIST_TABLE, null, null);
		
	}
	

}
