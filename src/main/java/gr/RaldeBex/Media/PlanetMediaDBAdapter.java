/*
 * Keeps a media library in a local SQLite database, with playlists stored alongside it. Each media
 * row points to an artist row and an album row by id, and playlist entry rows are tied to a
 * playlist by its pid. Callers must call open() or start() before any other instance method,
 * because every query goes through mDb. createMedia finds or inserts the artist, then the album,
 * and checks the item's format against the supported lists given to the constructor, possibly
 * switching to a surrogate UUID before it inserts the row. Reads return raw cursors, or turn them
 * into the inner holder classes and id arrays, replacing the stored "--" placeholder with the
 * caller's unknown string.
 */
package gr.RaldeBex.Media;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaInfo;
import com.Zenvodor.MyFile;
import com.Zenvodor.PlaylistEntry;
import com.Zenvodor.PlaylistInfo;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class PlanetMediaDBAdapter {

  /**
   * Passed to the MediaInfo getters in createMedia as their default argument; checkUnknown turns
   * this stored value back into unknownStr when names are read.
   */
  private static final String UNKNOWN_TAG = "--";
  private DatabaseHelper mDbHelper;
  /**
   * Null until open() runs, so every instance method that touches the database needs open() called
   * first.
   */
  private SQLiteDatabase mDb;
  private Context mCtx = null;
  private static final String DATABASE_NAME = "media";
  private static final String DATABASE1_TABLE = "pmedia";
  private static final String ARTIST_TABLE = "partist";
  private static final String ALBUM_TABLE = "palbum";
  private static final String PLAYLIST_TABLE = "pplaylist";
  private static final String PLAYLIST_ENTRY_TABLE = "pplentry";
  /**
   * The album and artist columns hold ids from palbum and partist, not names, while image and
   * mediauuid hold hex text. Lookups elsewhere key on mediaid rather than _id, and name holds a
   * local file path that createMedia writes as empty.
   */
  private static final String DATABASE1_CREATE =
      "create table pmedia (_id integer primary key autoincrement, " + "mediaid integer,"
      + "status integer," + "mediatype integer," + "mediauuid text not null,"
      + "album integer not null," + "artist integer not null,"
      + "duration integer not null," + "format text not null,"
      + "image text not null," + "title text not null," + "name text not null,"
      + "track text not null, FOREIGN KEY (album) REFERENCES palbum (albumid) " + "FOREIGN KEY (artist) REFERENCES partist (artistid));";

  // Database creation SQL statement
  private static final String ARTIST_CREATE =
      "create table partist (artistid integer primary key autoincrement, " + "artist text not null,mediatype integer,UNIQUE (artist,mediatype) ON CONFLICT IGNORE);";

  /**
   * The UNIQUE constraint with ON CONFLICT IGNORE skips a duplicate insert instead of failing. The
   * same album name under another artist or media type still gets its own row.
   */
  private static final String ALBUM_CREATE =
      "create table palbum (albumid integer primary key autoincrement, " + "artist integer,mediatype integer,album text not null,UNIQUE (artist,album,mediatype) ON CONFLICT IGNORE FOREIGN KEY (artist) REFERENCES partist (artistid));";

  /**
   * pid is the caller's playlist id and is separate from the autoincrement _id; every playlist
   * lookup and delete uses pid.
   */
  private static final String PLAYLIST_CREATE =
      "create table pplaylist (_id integer primary key autoincrement, " + "pid integer," + "ptype integer,pdate integer," + "pname text not null);";

  /**
   * UNIQUE(pid,pitemid) with ON CONFLICT IGNORE means adding the same item to the same playlist
   * again leaves a single row, which addPlaylist relies on when it re-adds entries to an existing
   * playlist.
   */
  private static final String PLAYLIST_ENTRY_CREATE =
      "create table pplentry (pleid integer primary key autoincrement, " + "mediaid integer," + "pid integer," +
      "pitemid integer," + "porder integer,UNIQUE (pid,pitemid) ON CONFLICT IGNORE);";

  /**
   * Changing this value makes onUpgrade drop and recreate all five tables, which discards all
   * stored data.
   */
  private static final int DATABASE_VERSION = 5;

  public static final String KEY_PLAYLIST_ID = "pid";
  public static final String KEY_PLAYLIST_NAME = "pname";
  public static final String KEY_PLAYLIST_DATE = "pdate";
  public static final String KEY_PLAYLIST_TYPE = "ptype";
  public static final String KEY_PLAYLIST_ORDER = "porder";
  public static final String KEY_PLAYLIST_ITEM_ID = "pitemid";
  public static final String KEY_MEDIAID = "mediaid";
  public static final String KEY_PLE_ID = "pleid";
  public static final String KEY_ARTIST_ID = "artistid";
  public static final String KEY_ARTIST = "artist";
  public static final String KEY_ALBUM_ID = "albumid";
  public static final String KEY_ALBUM = "album";
  public static final String KEY_FORMAT = "format";
  public static final String KEY_TITLE = "title";
  public static final String KEY_TRACK = "track";
  public static final String KEY_LOCAL_NAME = "name";
  public static final String KEY_IMAGE = "image";
  public static final String KEY_DURATION = "duration";
  public static final String KEY_MEDIA_TYPE = "mediatype";
  public static final String KEY_MEDIA_UUID = "mediauuid";
  public static final String KEY_STATUS = "status";
  /**
   * ORDER_STRING and ORDER_STRING_ALBUM contain "ORDER BY" because they are appended to raw SQL.
   * ORDER_STRING_ARTIST leaves it out because it goes in as the orderBy argument of
   * SQLiteDatabase.query, which adds the keyword itself.
   */
  public static final String ORDER_STRING = " ORDER BY title COLLATE NOCASE ASC";
  public static final String ORDER_STRING_ARTIST = " artist COLLATE NOCASE ASC";
  public static final String ORDER_STRING_ALBUM = " ORDER BY album COLLATE NOCASE ASC";
  /**
   * createMedia writes this status into every new media row; updateStatus can change it later.
   */
  public static final int STATUS_CREATED = 1;

  /**
   * An inner join across three tables, so only media rows whose artist and album ids exist are
   * returned. The text ends inside the where clause, so callers append " and ..." or an ORDER BY.
   * palbum.album gives the album name here, not the id held in pmedia.album.
   */
  private static final String selectSong = "select pmedia.mediaid,pmedia.status,pmedia.mediatype,pmedia.mediauuid,partist.artist,palbum.album," +
          "palbum.albumid,pmedia.name,pmedia.image," + "pmedia.title,pmedia.duration,pmedia.format,pmedia.track " + "from pmedia,partist,palbum where " + "pmedia.album=palbum.albumid "+
      "and pmedia.artist=partist.artistid";

  private static final String selectAlbumInfo =
      "select partist.artist,palbum.album from partist,palbum where " + "palbum.artist=partist.artistid";

  /**
   * This also ends inside a where clause, so fetchAlbum and fetchAllAlbums append " and ..."
   * conditions.
   */
  private static final String selectAlbum = "select partist.artist,partist.artistid,palbum.album," +
          "palbum.albumid,palbum.mediatype " +
          "from partist,palbum where " +"palbum.artist=partist.artistid";

  /**
   * These three single-table selects have no where clause, so their callers append " where ..."
   * themselves.
   */
  private static final String selectSongAlbum = "select pmedia.mediaid,pmedia.mediatype,pmedia.album from pmedia";

  private static final String selectSongArtist = "select pmedia.mediaid,pmedia.mediatype,pmedia.artist from pmedia";

  private static final String selectSongIdAndType = "select pmedia.mediaid,pmedia.mediatype from pmedia";

  /**
   * Same text as ORDER_STRING; both sort case-insensitively by title.
   */
  private static final String ORDERBY = " ORDER BY title COLLATE NOCASE ASC";

  /**
   * SQLiteOpenHelper calls onCreate the first time the database file is made, and onUpgrade when
   * the stored version is older than DATABASE_VERSION.
   */
  private static class DatabaseHelper extends SQLiteOpenHelper {

    DatabaseHelper(Context context) {
      super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
      Logger.LogMessage(1, "Creating media db");
      // Creates the referenced tables (artist, album) before the media table that references them.
      db.execSQL(ARTIST_CREATE);
      db.execSQL(ALBUM_CREATE);
      db.execSQL(DATABASE1_CREATE);
      db.execSQL(PLAYLIST_CREATE);
      db.execSQL(PLAYLIST_ENTRY_CREATE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
      // Nothing is migrated: every media row, artist, album and playlist is lost on an upgrade,
      // and onCreate then rebuilds empty tables.
      db.execSQL("DROP TABLE IF EXISTS " + ARTIST_TABLE);
      db.execSQL("DROP TABLE IF EXISTS " + ALBUM_TABLE);
      db.execSQL("DROP TABLE IF EXISTS " + DATABASE1_TABLE);
      db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_TABLE);
      db.execSQL("DROP TABLE IF EXISTS " + PLAYLIST_ENTRY_TABLE);
      Logger.LogMessage(1, "Version changed dropping table " + oldVersion + "->" + newVersion);
      onCreate(db);
    }
  }

  /**
   * af and vf list the supported format family names, which are compared case-insensitively with
   * the families in aformats and vformats. Null elements are skipped, but the arrays themselves
   * must be non-null because vf.length is read here. The database is not opened here.
   */
  public PlanetMediaDBAdapter(Context ctx, String[] vf, String[] af, String unkn) {
    mCtx = ctx;
    audioFormats = af;
    videoFormats = vf;
    unknownStr = unkn;
    for (int i = 0; i < vf.length; i++) {
      if (vf[i] != null) {
        Logger.LogMessage(1, vf[i] + " video supported");
      }
    }
  }

  /**
   * getWritableDatabase may create or upgrade the file through DatabaseHelper before it returns,
   * and it throws SQLException if the database cannot be opened.
   */
  public PlanetMediaDBAdapter open() throws SQLException {
    Logger.LogMessage(1, "In Db open");
    mDbHelper = new DatabaseHelper(mCtx);
    mDb = mDbHelper.getWritableDatabase();
    return this;
  }

  /**
   * After this, mDb cannot be used until open() is called again.
   */
  public void close() {
    mDb.close();
    mDbHelper.close();
  }

  /**
   * Returns the SQLite rowid (_id) of the new media row, or -1 if the artist lookup or insert
   * failed, in which case nothing is written. Example: mediaType 2 with format "h264" has family
   * "mpeg4". If videoFormats is {"h263"}, then newf is "h263". A surrogate whose format is "3gp"
   * maps to "h263", so its UUID and the format "h263" are stored instead.
   */
  public long createMedia(MediaInfo m, String unknown) {
    String newf;

    final long unknownId = -1;
    long albumid;
    long artistId;
    String artist = m.getArtist(UNKNOWN_TAG);
    String album = m.getAlbum(UNKNOWN_TAG);
    String image = UtilsHex.toHexString(m.getImage());
    String title = m.getTitle(UNKNOWN_TAG);
    String track = m.getTrack(UNKNOWN_TAG);
    String format = m.getFormat(UNKNOWN_TAG);
    int duration = m.getDuration();
    long rowid = -1;
    artistId = addArtist(artist, m.mediaType);
    // -1 is both the "not found" value of getArtist and what SQLiteDatabase.insert returns on
    // failure.
    if (artistId != unknownId) {
      albumid = addAlbum(artistId, album, m.mediaType);
      ContentValues initialValues = new ContentValues();
      newf = checkFormat(format, m.mediaType);
      byte uuid[] = m.objectUuid;
      if (newf != null) {
        // When no surrogate matches, nuuid is null and the original UUID and format are kept even
        // though the format is unsupported.
        byte[] nuuid = getSurrogateUUID(m, newf); //Try to find a surrogate
        Logger.LogMessage(1, "\n******* Format should be " + newf + " surrogate is " + UtilsHex.toHexString(nuuid) + " ********\n");
        if (nuuid != null) {
          uuid = nuuid;
          format = newf;
        }
      }
      initialValues.put(KEY_MEDIAID, m.getMediaId());
      initialValues.put(KEY_STATUS, STATUS_CREATED);
      initialValues.put(KEY_MEDIA_TYPE, m.mediaType);
      // Stored as hex text; getMediaFormat converts a UUID the same way, so its equality lookup
      // matches this value.
      initialValues.put(KEY_MEDIA_UUID, UtilsHex.toHexString(uuid));
      initialValues.put(KEY_ALBUM, albumid);
      initialValues.put(KEY_ARTIST, artistId);
      initialValues.put(KEY_IMAGE, image);
      initialValues.put(KEY_TITLE, title);
      initialValues.put(KEY_FORMAT, format);
      initialValues.put(KEY_DURATION, duration);
      initialValues.put(KEY_TRACK, track);
      // Empty means "no local copy": checkLocal maps it to null until updateLocalName stores a
      // path.
      initialValues.put(KEY_LOCAL_NAME, "");
      // The returned rowid is _id, but the other methods look media up by mediaid, not by this
      // value.
      rowid = mDb.insert(DATABASE1_TABLE, null, initialValues);
    }
    return rowid;
  }

  /**
   * Finds or inserts an artist. The same name with a different media type gets a separate row.
   * Returns the existing artistid, the new rowid (artistid is the integer primary key, so they are
   * equal), or -1 if the insert fails.
   */
  public long addArtist(String name, long type) {
    long rowid;
    rowid = getArtist(name, type);
    if (rowid == -1) {
      ContentValues initialValues = new ContentValues();
      initialValues.put(KEY_ARTIST, name);
      initialValues.put(KEY_MEDIA_TYPE, type);
      rowid = mDb.insert(ARTIST_TABLE, null, initialValues);
    }
    return rowid;
  }

  /**
   * Finds or inserts an album keyed by artist id, name and type, returning the album id or -1 on
   * insert failure.
   */
  public long addAlbum(long artistid, String name, long type) {
    long rowid;
    rowid = getAlbum(artistid, name, type);
    if (rowid == -1) {
      ContentValues initialValues = new ContentValues();
      initialValues.put(KEY_ARTIST, artistid);
      initialValues.put(KEY_ALBUM, name);
      initialValues.put(KEY_MEDIA_TYPE, type);
      rowid = mDb.insert(ALBUM_TABLE, null, initialValues);
    }
    return rowid;
  }

  /**
   * The name is bound as a query argument, so quotes in it are safe to pass; type is numeric and
   * concatenated. Returns the artistid of the first match, or -1 when none is found.
   */
  public long getArtist(String name, long type) {
    long id = -1;
    String vals[] = { KEY_ARTIST_ID };
    String selection = KEY_ARTIST + "= ? AND " + KEY_MEDIA_TYPE + "= " + type;
    String sargs[] = { name };
    Cursor mCursor =
        mDb.query(true, ARTIST_TABLE, vals, selection, sargs, null, null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getInt(colId);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * Returns the artist name, with "--" replaced by unknownStr, or null when no artist has this id.
   */
  public String getArtist(long artistId) {
    String id = null;
    String vals[] = { KEY_ARTIST };
    String compare = KEY_ARTIST_ID + "=" + artistId;
    Cursor mCursor =
        mDb.query(true, ARTIST_TABLE, vals, compare, null, null, null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getString(colId);
        id = checkUnknown(id);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * Matches all three of name, artist id and type; returns albumid or -1.
   */
  public long getAlbum(long artistid, String album, long type) {
    long id = -1;
    String vals[] = { KEY_ALBUM_ID };
    String sargs[] = { album };
    String compare =
        KEY_ALBUM + "= ? AND " + KEY_ARTIST + "=" + artistid + " AND " +
        KEY_MEDIA_TYPE + "=" + type;
    Cursor mCursor =
        mDb.query(true, ALBUM_TABLE, vals, compare, sargs, null, null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getInt(colId);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * entryId is compared with the mediaid column, not pitemid; returns the entry's pleid or -1.
   */
  public long getPlaylistEntry(long playlistId, long entryId) {
    long id = -1;
    String vals[] = { KEY_PLE_ID };
    String compare =
        KEY_MEDIAID + "=" + entryId + " AND " + KEY_PLAYLIST_ID + "=" + playlistId;
    Cursor mCursor =
        mDb.query(true, PLAYLIST_ENTRY_TABLE, vals, compare, null, null, null, null,
                  null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getInt(colId);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * Inserts without checking first. A repeat of (pid, pitemid) is dropped by the table's ON
   * CONFLICT IGNORE constraint. The insert result is logged and returned.
   */
  public long createPlaylistEntry(long playid, PlaylistEntry e) {
    long rowid;
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_MEDIAID, e.mediaId);
    initialValues.put(KEY_PLAYLIST_ID, playid);
    initialValues.put(KEY_PLAYLIST_ORDER, e.ordering);
    initialValues.put(KEY_PLAYLIST_ITEM_ID, e.playlistItemId);
    rowid = mDb.insert(PLAYLIST_ENTRY_TABLE, null, initialValues);
    Logger.LogMessage(1, "Adding " + e.mediaId + " to pl " + playid + " id " +
                      e.playlistItemId + " returned " + rowid);
    return rowid;
  }

  /**
   * lastUpdated is stored in milliseconds. The return value is the new _id, not e.playlistId.
   */
  public long createPlaylist(PlaylistInfo e) {
    long rowid;
    ContentValues initialValues = new ContentValues();
    initialValues.put(KEY_PLAYLIST_ID, e.playlistId);
    initialValues.put(KEY_PLAYLIST_NAME, e.name);
    initialValues.put(KEY_PLAYLIST_TYPE, e.type);
    initialValues.put(KEY_PLAYLIST_DATE, e.lastUpdated.getDateAsMs());
    rowid = mDb.insert(PLAYLIST_TABLE, null, initialValues);
    return rowid;
  }

  /**
   * Entries are deleted only if the playlist row itself was deleted. The loop stops at the first
   * delete that removes nothing; since every pass uses the same pid, the first pass removes all of
   * that playlist's entries and the second returns 0.
   */
  public boolean removePlaylist(long pid) {
    int ret;
    if (deletePlaylist(pid)) {
      do {
        ret = deletePlaylistEntry(pid);
        if (ret > 0) {
          Logger.LogMessage(1, "Deleted " + ret + " entry");
        }
      } while (ret > 0);
    } else {
      Logger.LogMessage(1, "Delete pid " + pid + " failed");
    }
    return false;
  }

  /**
   * Returns e.playlistId when the playlist already exists or was created, and -1 if creation
   * failed. Entries are added in both cases. Example: pid 7 already holds items 1 and 2; adding
   * items 2 and 3 inserts only item 3, because the unique constraint drops item 2. e.entries must
   * be non-null.
   */
  public long addPlaylist(PlaylistInfo e) {
    long ret = -1;
    boolean got = false;
    Cursor c = fetchAPlaylist(e.playlistId);
    if (c != null) {
      if (c.getCount() > 0) {
        got = true;
      } else {
        got = false;
      }
      c.close();
    }
    if (got) {
      ret = e.playlistId;
    } else {
      ret = createPlaylist(e);
      if (ret != -1) {
        ret = e.playlistId;
      }
    }
    if (ret != -1) {
      for (int i = 0; i < e.entries.length; i++) {
        createPlaylistEntry(e.playlistId, e.entries[i]);
      }
    }

    return ret;
  }

  /**
   * rowId is matched against mediaid. Artist, album and playlist entry rows that refer to the
   * media are left in place.
   */
  public boolean deleteMedia(long rowId) {

    return mDb.delete(DATABASE1_TABLE, KEY_MEDIAID + "=" + rowId, null) > 0;
  }

  private boolean deletePlaylist(long pid) {

    return mDb.delete(PLAYLIST_TABLE, KEY_PLAYLIST_ID + "=" + pid, null) > 0;
  }

  private int deletePlaylistEntry(long pid) {
    int ret;
    ret = mDb.delete(PLAYLIST_ENTRY_TABLE, KEY_PLAYLIST_ID + "=" + pid, null);
    return ret;
  }

  /**
   * Every joined media row, sorted case-insensitively by title; the caller owns the cursor and
   * must close it.
   */
  public Cursor fetchAllMedia() {
    String query = selectSong+ORDER_STRING+";";
    return doQuery(query);
  }
  /**
   * Same order, but only the mediaid and mediatype columns, with no join.
   */
  public Cursor fetchAllMediaIDs() {
    String query = selectSongIdAndType+ORDER_STRING+";";
    return doQuery(query);

  }
  /**
   * Runs SQL with no bound arguments; every caller builds its query by concatenating numeric ids
   * or fixed column names.
   */
  public Cursor doQuery(String query){
    return mDb.rawQuery(query,null);
  }
  
  /**
   * A type of 0 means every media type. Otherwise, for example type 2, the query becomes "... and
   * palbum.mediatype=2 ORDER BY album COLLATE NOCASE ASC;".
   */
  public Cursor fetchAllAlbums(long type) {
    String query = selectAlbum;
    if (type != 0) {
      query += " and " + ALBUM_TABLE + "." + KEY_MEDIA_TYPE + "=" + type + ORDER_STRING_ALBUM+";";
    } else {
      query += ORDER_STRING_ALBUM+";";
    }
    return doQuery(query);
  }

  /**
   * The columns getPlaylist reads back; _id is not included.
   */
  private static final String[] onePlaylistEntry = {
                                                   KEY_PLAYLIST_ID,
                                                   KEY_PLAYLIST_NAME,
                                                   KEY_PLAYLIST_DATE,
                                                   KEY_PLAYLIST_TYPE };

  /**
   * A type of 0 returns every playlist; rows come back in no defined order.
   */
  public Cursor fetchAllPlaylists(long type) {
    Cursor c;
    if (type == 0) {
      c =
          mDb.query(PLAYLIST_TABLE, onePlaylistEntry, null, null, null, null, null);
    } else {
      c =
          mDb.query(PLAYLIST_TABLE, onePlaylistEntry, KEY_PLAYLIST_TYPE + "=" + type,
                    null, null, null, null);
    }
    return c;
  }

  /**
   * The cursor is not moved; callers position it and close it.
   */
  public Cursor fetchAPlaylist(long pid) {
    Cursor c;

    c =
        mDb.query(PLAYLIST_TABLE, onePlaylistEntry, KEY_PLAYLIST_ID + "=" + pid, null,
                  null, null, null);
    return c;
  }

  private static final String[] oneArtistEntry = {
                                                  KEY_ARTIST,
                                                  KEY_ARTIST_ID,
                                                  KEY_MEDIA_TYPE };

  /**
   * A type of 0 returns every artist; rows are sorted by name without regard to case.
   */
  public Cursor fetchAllArtists(long type) {
    Cursor c;
    if (type == 0) {
      c =
          mDb.query(ARTIST_TABLE, oneArtistEntry, null, null, null, null, ORDER_STRING_ARTIST);
    } else {
      c =
          mDb.query(ARTIST_TABLE, oneArtistEntry, KEY_MEDIA_TYPE + "=" + type, null,
                    null, null, ORDER_STRING_ARTIST);
    }
    return c;
  }

  /**
   * Matches on mediaid and moves to the first row. If nothing matches, the cursor is empty and
   * later getters throw, which the callers catch.
   */
  public Cursor fetchMedia(long rowId) throws SQLException {
    Cursor mCursor;
    String query = selectSong+" and "
      +KEY_MEDIAID+"="+rowId+ORDERBY+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }
  /**
   * sel is spliced into the SQL as column text; getOneString and getOneInt pass a single column
   * constant, so the result has that one column.
   */
  public Cursor fetchMedia(String sel,long rowId) throws SQLException {
    Cursor mCursor;
    String query = "select "+sel+" from "+DATABASE1_TABLE+" where "
      +KEY_MEDIAID+"="+rowId+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * Returns mediaid, mediatype and the album id for the songs on one album, in title order.
   */
  public Cursor fetchAlbumMedia(long rowId) throws SQLException {
    Cursor mCursor;
    String query = selectSongAlbum+" where "
                +KEY_ALBUM+"="+rowId+ORDERBY+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * Same as fetchAlbumMedia, but filtered on the artist id column of pmedia.
   */
  public Cursor fetchArtistMedia(long rowId) throws SQLException {
    Cursor mCursor;
    String query = selectSongArtist+" where "
                +KEY_ARTIST+"="+rowId+ORDERBY+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * Looks up by the local name column using a bound argument; returns the mediaid of the first
   * match, or -1 for a null name or no match.
   */
  public long getMedia(String name) {

    long id = -1;
    if (name == null) {
      id = -1;
      return id;
    }
    Cursor mCursor;
    String vals[] = { KEY_MEDIAID };
    String compare = KEY_LOCAL_NAME + "= ?";
    mCursor =
        mDb.query(true, DATABASE1_TABLE, vals, compare, new String[] { name }, null,
                  null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getInt(colId);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * Titles can repeat, so this gives the mediaid of the first row SQLite returns, or -1.
   */
  public long getMediaTitle(String name) {

    long id = -1;
    if (name == null) {
      id = -1;
      return id;
    }
    Cursor mCursor;
    String vals[] = { KEY_MEDIAID };
    String compare = KEY_TITLE + "= ?";
    mCursor =
        mDb.query(true, DATABASE1_TABLE, vals, compare, new String[] { name }, null,
                  null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        id = mCursor.getInt(colId);
      }
      mCursor.close();
    }
    return id;
  }

  /**
   * Returns names and ids for one album and moves to its first row; the cursor is empty when the
   * id is unknown.
   */
  public Cursor fetchAlbum(long rowId) throws SQLException {
    Cursor mCursor;
    String query = selectAlbum+" and "
                +KEY_ALBUM_ID+"="+rowId+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * Returns only the artist and album names for one album id.
   */
  public Cursor fetchAlbumInfo(long rowId) throws SQLException {
    Cursor mCursor;
    String query = selectAlbumInfo+" and "
                +KEY_ALBUM_ID+"="+rowId+";";
    mCursor = doQuery(query);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * The columns getPlaylistEntry(Cursor) reads back.
   */
  private static final String[] onePlaylistEntryEntry = {
                                                         KEY_PLAYLIST_ID,
                                                         KEY_MEDIAID,
                                                         KEY_PLAYLIST_ORDER,
                                                         KEY_PLAYLIST_ITEM_ID };

  /**
   * A playlist's entries sorted numerically by porder and already moved to the first row.
   */
  public Cursor fetchPlaylistEntry(long pid) throws SQLException {
    Cursor mCursor;
    mCursor =
        mDb.query(true, PLAYLIST_ENTRY_TABLE, onePlaylistEntryEntry, KEY_PLAYLIST_ID +
                  "=" + pid, null, null, null, KEY_PLAYLIST_ORDER, null);
    if (mCursor != null)
      mCursor.moveToFirst();
    return mCursor;
  }

  /**
   * Returns null when no playlist has this pid or when any read fails.
   */
  public String getPlaylistName(long id) {
    Cursor c = null;
    String pname = null;
    try {
      c = fetchAPlaylist(id);
      if (c.moveToFirst()) {
        pname =
            c.getString(c.getColumnIndexOrThrow(KEY_PLAYLIST_NAME));
      }
      c.close();
      return pname;
    } catch (Exception e) {
      if (c != null) {
        c.close();
      }
      return null;
    }
  }
  /**
   * Returns the named column for one mediaid. An empty cursor makes getString throw, which is
   * caught here, so a missing row gives null.
   */
  public String getOneString(String select,long id){
    Cursor c = null;
    try {
      c = fetchMedia(select,id);
      String s = c.getString(c.getColumnIndexOrThrow(select));
      c.close();
      return s;
    } catch (Exception e) {
      if (c != null) {
        c.close();
      }
      return null;
    }
  }
  /**
   * Returns -1 for a missing row or a failed read; clipList relies on that value, received through
   * getMediaType.
   */
  public long getOneInt(String select,long id){
    Cursor c = null;
    try {
      c = fetchMedia(select, id);
      long i = c.getLong(c.getColumnIndexOrThrow(select));
      c.close();
      return i;
    } catch (Exception e) {
      if (c != null) {
        c.close();
      }
      return -1;
    }
  }
  /**
   * These wrappers return -1, or null for getTitle, when no media row has the given id.
   */
  public long getSongAlbum(long id) {
    return getOneInt(KEY_ALBUM, id);
  }
  public long getMediaType(long id) {
    return getOneInt(KEY_MEDIA_TYPE, id);
  }
  public long getMediaDuration(long id){
    return getOneInt(KEY_DURATION, id);
  }
  public String getTitle(long id){
    return getOneString(KEY_TITLE,id);
  }
  
  /**
   * Returns the path only when it is non-empty and MyFile.exists reports the file; otherwise it
   * returns null.
   */
  public String checkLocal(String local){
    if(local == null || local.length() == 0){
      return null;
    }
    boolean ex = MyFile.exists(local);
    if(!ex){
      local = null;
    }
    return local;
  }
  
  public String getLocalName(long id){
    String local = getOneString(KEY_LOCAL_NAME,id);
    return checkLocal(local);
  }
  /**
   * Returns the stored hex text, not the decoded bytes.
   */
  public String getUUID(long id) {
    String uuid = getOneString(KEY_MEDIA_UUID,id);
    return uuid;
  }

  /**
   * An empty or null stored value gives null. A decoding failure is logged and also gives null.
   */
  public byte[] getArtwork(long id) {
    byte[] image = null;
    String im = getOneString(KEY_IMAGE,id);
    if (im != null && im.length() != 0) {
      try {
        image = UtilsHex.fromHexString(im);
      } catch (Exception e) {
        
        Logger.LogMessage(1, "Media id " + id + " has image id " + im);
      }
    }
    return (image);
  }

  /**
   * Reads the cursor's current row without moving or closing it, so loops can call it once per
   * row. It returns null if any read fails.
   */
  public PLEntry getPlaylistEntry(Cursor pCursor) {
   PLEntry p=null;
   try{
    long pid, item, order, media;

    pid = pCursor.getLong(pCursor.getColumnIndexOrThrow(KEY_PLAYLIST_ID));
    item = pCursor.getLong(pCursor.getColumnIndexOrThrow(KEY_PLAYLIST_ITEM_ID));
    order = pCursor.getLong(pCursor.getColumnIndexOrThrow(KEY_PLAYLIST_ORDER));
    media = pCursor.getLong(pCursor.getColumnIndexOrThrow(KEY_MEDIAID));
    p = new PLEntry(pid, media, order, item);
   }catch(Exception e){
     
   }
   return p;
  }

  /**
   * Reads the current row like getPlaylistEntry(Cursor), and returns null on any failure.
   */
  public Playlist getPlaylist(Cursor pCursor) {

    Playlist p = null;  
    try{
    long pid;
    String name;

    pid = pCursor.getLong(pCursor.getColumnIndexOrThrow(KEY_PLAYLIST_ID));
    name = pCursor.getString(pCursor.getColumnIndexOrThrow(KEY_PLAYLIST_NAME));
    p = new Playlist(pid, name);
    }catch(Exception e){
      
    }
   return p;
  }

  /**
   * Expects a cursor built from selectSong, positioned on a row. Names are mapped through
   * checkUnknown, the local path is checked on disk, and the image and UUID are decoded from hex.
   * With closeCursor true the cursor is closed on success and on failure; getMedia() passes false
   * so it can keep iterating. Returns null if any read fails.
   */
  public MediaBlock getMedia(Cursor mCursor, long rowId, boolean closeCursor) {
    MediaBlock media = null;
    try{
    String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ARTIST));
    artist = checkUnknown(artist);
    String title = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TITLE));
    String track = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TRACK));
    // This reads palbum.album from the join, the album name, while albumid below gives its id.
    String album = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ALBUM));
    
    long albumid = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ALBUM_ID));
    album = checkUnknown(album);
    String local = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_LOCAL_NAME));
    local = checkLocal(local);
    String format =
        mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_FORMAT));
    byte[] image =
        UtilsHex.fromHexString(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_IMAGE)));
    byte[] uuid =
        UtilsHex.fromHexString(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_MEDIA_UUID)));
    int status = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_STATUS));
    int duration  = mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_DURATION));
    long mediaType  = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
    media =
        new MediaBlock(rowId, status, mediaType, uuid, artist, album, image, track, title,
                       local, format,duration, albumid);
    if(closeCursor){
      mCursor.close();
    }
    }catch(Exception e){
      if(closeCursor){
        mCursor.close();
      }
    }
    return media;
  }

  /**
   * Reads a selectAlbum row and always closes the cursor, so it cannot be used inside a loop over
   * several rows.
   */
  public AlbumBlock getAlbum(Cursor mCursor, long rowId) {
    AlbumBlock a =null;
    try{
    String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ARTIST));
    artist = checkUnknown(artist);
    String album = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ALBUM));
    album = checkUnknown(album);
    long artistid = mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ARTIST_ID));
    a =
        new AlbumBlock(rowId, album, artistid, artist);
    mCursor.close();
    }catch(Exception e){
      mCursor.close();
    }
    return a;
  }

  /**
   * Returns null if no media row has this mediaid or any read fails; the exception is logged.
   */
  public MediaBlock getMedia(long rowId) {
    Cursor media = null;
    MediaBlock mi=null;
    try{
      media = fetchMedia(rowId);
      mi = getMedia(media, rowId, true);
      media.close();
    }catch(Exception e){
      Logger.LogMessage(1, "getMedia threw" + e.toString());
      if(media!=null){
        media.close();
      }
    }
    return mi;
  }

  /**
   * Returns null when the album id is unknown or any read fails.
   */
  public AlbumBlock getAlbum(long albumid) {
    Cursor album = null;
    AlbumBlock a = null;
    try {
      album = fetchAlbum(albumid);
      a = getAlbum(album, albumid);
      album.close();
    } catch (Exception e) {
      if (album != null) {
        album.close();
      }
    }
    return a;
  }

  /**
   * info[0] is the album name and info[1] the artist name, the reverse of their column order. The
   * result is null on any failure.
   */
  public String[] getAlbumInfo(long albumid) {
    Cursor album = null;
    String[] info = null;
    try {
      album = fetchAlbum(albumid);
      info = new String[2];
      info[1] = album.getString(album.getColumnIndexOrThrow(KEY_ARTIST));
      info[1] = checkUnknown(info[1]);
      info[0] = album.getString(album.getColumnIndexOrThrow(KEY_ALBUM));
      info[0] = checkUnknown(info[0]);
      album.close();
    } catch (Exception e) {
      if (album != null) {
        album.close();
      }
      info = null;
    }
    return info;
  }

  /**
   * The array length equals the row count, in porder order; an element is null if its row could
   * not be read.
   */
  public PLEntry[] getPlaylistEntries(long pid) {
    Cursor mCursor = fetchPlaylistEntry(pid);
    int num = mCursor.getCount();
    PLEntry[] pe = new PLEntry[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      pe[i] = getPlaylistEntry(mCursor);
      mCursor.moveToNext();
    }
    mCursor.close();
    return pe;
  }

  /**
   * True when at least one row with this mediaid was changed.
   */
  public boolean updateStatus(long rowId, int status) {
    ContentValues args = new ContentValues();
    args.put(KEY_STATUS, status);
    return mDb.update(DATABASE1_TABLE, args, KEY_MEDIAID + "=" + rowId, null) > 0;
  }

  /**
   * Stores the path that getLocalName and getMedia later check on disk.
   */
  public boolean updateLocalName(long rowId, String localName) {
    ContentValues args = new ContentValues();
    args.put(KEY_LOCAL_NAME, localName);
    return mDb.update(DATABASE1_TABLE, args, KEY_MEDIAID + "=" + rowId, null) > 0;
  }

  /**
   * Builds one MediaBlock per joined row in title order, keeping a single cursor open across rows
   * and closing it once. An element is null if its row fails.
   */
  public Vector<MediaBlock> getMedia() {
    Cursor mCursor = fetchAllMedia();
    Vector<MediaBlock> v = new Vector<MediaBlock>();
    int num = mCursor.getCount();
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      MediaBlock m = getMedia(mCursor, rowId, false);
      v.addElement(m);
      mCursor.moveToNext();
    }
    mCursor.close();
    return v;
  }

  /**
   * Returns mediaids only, in title order.
   */
  public long[] getMediaIds() {
    Cursor mCursor = fetchAllMediaIDs();
    int num = mCursor.getCount();
    long[] items = new long[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      items[i] = rowId;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }
  /**
   * Each row of the result is {mediaid, mediatype} for one song on the album, in title order.
   */
  public long[][] getAlbumMediaIds(long albumid) {
    Cursor mCursor = fetchAlbumMedia(albumid);
    int num = mCursor.getCount();
    long[][] items = new long[num][2];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      long type =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
      items[i][0] = rowId;
      items[i][1] = type;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * Returns {mediaid, mediatype} pairs for the artist's songs, in title order.
   */
  public long[][] getArtistMediaIds(long aId) {
    Cursor mCursor = fetchArtistMedia(aId);
    int num = mCursor.getCount();
    long[][] items = new long[num][2];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      long type =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
      items[i][0] = rowId;
      items[i][1] = type;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * Runs one extra query per entry to find its type; a missing media row gives -1, and clipList
   * drops it. Example: entries for media 5, 9 and 12, with 9 deleted, give types [1, -1, 2], so
   * the result is [[5,1],[12,2]] in porder order.
   */
  public long[][] getPlaylistMediaIds(long pid) {
    Cursor mCursor = fetchPlaylistEntry(pid);
    int num = mCursor.getCount();
    long[][] items = new long[num][2];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      long type = getMediaType(rowId);
      items[i][0] = rowId;
      items[i][1] = type;
      mCursor.moveToNext();
    }
    mCursor.close();
    return clipList(items);
  }
  /**
   * The first pass counts rows whose type is not -1, and the second copies them in order. The
   * input array itself is returned when nothing needs removing, including when it is empty.
   */
  public long[][] clipList(long[][] list){
    int num=0;
    for(int i =0;i<list.length;i++){
      long type=list[i][1];
      if(type!=-1){
        num++;
      }
    }
    if(num!=list.length){
      long [][]items = new long[num][2];
      num=0;
      for(int i =0;i<list.length;i++){
        long type=list[i][1];
        if(type!=-1){
          items[num][1]=type;
          items[num][0]=list[i][0];
          num++;
        }
      }
      return items;
    }else{
      return list;
    }
  }

  /**
   * Counts pmedia rows without the join, so rows with a missing artist or album count here but are
   * absent from fetchAllMedia().
   */
  public int getNumMedia() {
    Cursor mCursor = fetchAllMediaIDs();
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * Artist ids sorted by artist name.
   */
  public long[] getArtistIds(long type) {
    Cursor mCursor = fetchAllArtists(type);
    int num = mCursor.getCount();
    long[] items = new long[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long id =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ARTIST_ID));
      items[i] = id;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  public int getNumArtists(long type) {
    Cursor mCursor = fetchAllArtists(type);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * The array has one element per artist row, with names passed through checkUnknown.
   */
  public ArtistBlock[] getArtists(long type) {
    Cursor mCursor = fetchAllArtists(type);
    int num = mCursor.getCount();
    ArtistBlock[] items = new ArtistBlock[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long id =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ARTIST_ID));
      String artist = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ARTIST));
      artist = checkUnknown(artist);
      items[i] = new ArtistBlock(id, artist);
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * Album ids in album-name order.
   */
  public long[] getAlbumIds(long type) {
    Cursor mCursor = fetchAllAlbums(type);
    int num = mCursor.getCount();
    long[] items = new long[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long id =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ALBUM_ID));
      items[i] = id;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  public int getNumAlbums(long type) {
    Cursor mCursor = fetchAllAlbums(type);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * Builds the holders straight from the cursor rather than through getAlbum(Cursor), which would
   * close the cursor after the first row.
   */
  public AlbumBlock[] getAlbums(long type) {
    Cursor mCursor = fetchAllAlbums(type);
    int num = mCursor.getCount();
    AlbumBlock[] items = new AlbumBlock[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long alid =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ALBUM_ID));
      long aid =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ARTIST_ID));
      String album = mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ALBUM));
      String artist =
          mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ARTIST));
      artist = checkUnknown(artist);
      album = checkUnknown(album);
      items[i] = new AlbumBlock(alid, album, aid, artist);
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * An element is null if its row could not be read.
   */
  public Playlist[] getPlaylists(long type) {
    Cursor mCursor = fetchAllPlaylists(type);
    int num = mCursor.getCount();
    Playlist[] items = new Playlist[num];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      items[i] = getPlaylist(mCursor);
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  public int getNumPlaylists(long type) {
    Cursor mCursor = fetchAllPlaylists(type);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * Set once by the constructor; the two format arrays hold family names that checkFormat compares
   * against.
   */
  String unknownStr;
  String audioFormats[];
  String videoFormats[];

  /**
   * A non-static inner class, so each instance holds a reference to its adapter. album holds the
   * name and albumId the id, and local is null when no file exists on disk.
   */
  public class MediaBlock {
    public long mediaId;
    public int status;
    public long mediaType;
    public byte[] mediaUUID;
    public String artist;
    public String album;
    public byte[] image;
    public String track;
    public String title;
    public String local;
    public String format;
    public int duration;
    public long albumId;

    MediaBlock(long mid, int stat, long type, byte[] uuid, String art, String alb, byte[] img,
        String trk, String ttle, String loc, String f,int d,long albumid) {
      mediaId = mid;
      status = stat;
      mediaType = type;
      mediaUUID = uuid;
      artist = art;
      album = alb;
      image = img;
      track = trk;
      title = ttle;
      local = loc;
      duration = d;
      format = f;
      albumId = albumid;
    }

    public String toString() {
      return title + " - " + album;
    }
  }
  /**
   * Fields are package-private and filled from one selectAlbum row, or from one fetchAllAlbums row
   * in getAlbums.
   */
  public class AlbumBlock {
    long artistId;
    long albumId;
    String album;
    String artist;

    public AlbumBlock(long albumid, String albumname, long artistid, String artistname) {
      artistId = artistid;
      albumId = albumid;
      album = albumname;
      artist = artistname;
    }

    public String toString() {
      return "Album:" + album + "-" + albumId + "Artist:" + artist + " - " +
             artistId;
    }
  }

  public class ArtistBlock {
    String name;
    long artistId;

    public ArtistBlock(long aid, String n) {
      name = n;
      artistId = aid;
    }

    public String toString() {
      return "Artist:" + name + " - " + artistId;
    }
  }

  public class Playlist {
    String name;
    long pid;

    public Playlist(long pid, String n) {
      name = n;
      this.pid = pid;
    }

    public String toString() {
      return "PL:" + name + " - " + pid;
    }
  }

  /**
   * The constructor takes (playlist, media, order, item), which is the order
   * getPlaylistEntry(Cursor) passes them.
   */
  public class PLEntry {
    public long playListId;
    public long plItemId;
    public long order;
    public long mediaId;

    PLEntry(long pid, long mid, long order, long item) {
      mediaId = mid;
      playListId = pid;
      plItemId = item;
      this.order = order;
    }

    public String toString() {
      return "PLE:" + playListId + " - " + plItemId;
    }
  }

  /**
   * Same as open(), with its return value dropped.
   */
  public void start() {
    open();
  }

  /**
   * Logs the column names of the joined query for one mediaid.
   */
  public void showMedia(long rowId) {
    Cursor media = null;
    try {
      media = fetchMedia(rowId);
      int cols = media.getColumnCount();
      for (int i = 0; i < cols; i++) {
        String colName = media.getColumnName(i);
        Logger.LogMessage(1, "Column " + i + " is " + colName);
      }
      media.close();
    } catch (Exception e) {
      if (media != null)
        media.close();
    }
  }

  /**
   * Counts the songs on one album.
   */
  public int getNumAlbumMediaIds(long albumid) {
    Cursor mCursor = fetchAlbumMedia(albumid);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * Counts the songs by one artist.
   */
  public int getNumArtistMediaIds(long aid) {
    Cursor mCursor = fetchArtistMedia(aid);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * Counts entries after clipping, so entries whose media row is gone are left out; this runs one
   * query per entry.
   */
  public int getNumPlaylistMediaIds(long pid) {
    long[][] list = getPlaylistMediaIds(pid);
    if (list != null) {
      return list.length;
    } else {
      return 0;
    }
  }

  /**
   * Returns null when the stored format is supported, the type is neither 1 nor 2, or the row
   * cannot be read; otherwise it returns the first supported format name.
   */
  public String checkFormat(long rowId) {
    Cursor media = null;
    try {
      media = fetchMedia(rowId);
      String format =
          media.getString(media.getColumnIndexOrThrow(KEY_FORMAT));
      long mediaType  = media.getLong(media.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
      media.close();
      return checkFormat(format, mediaType);
    } catch (Exception e) {
      if (media != null)
        media.close();
      return null;
    }
  }

  /**
   * Type 1 is checked against the audio table and list, and type 2 against the video ones.
   * Example: type 1 with "audio/mpeg" gives family "mp3", so the result is null if audioFormats
   * contains "mp3", and otherwise its first non-null entry. A format absent from the table has no
   * family, so it is always treated as unsupported.
   */
  private String checkFormat(String format, long mediaType) {
    String nf = null;
    if (mediaType == 1) {
      if (!checkAudio(format)) {
        nf = firstInList(audioFormats);
      }
    } else if (mediaType == 2) {
      if (!checkVideo(format)) {
         nf = firstInList(videoFormats);
      }
    }
    return nf;
  }

  /**
   * Column 0 is the family and column 1 an accepted format name; several names map to one family.
   */
  static final String[][] aformats = { { "mp3", "mp3" }, { "mp3", "audio/mpeg" } };
  static final String[][] vformats =
      { { "h263", "h263" }, { "h263", "video/3gpp" },
        { "h263", "3gp" }, { "mpeg4", "h264" }, { "mpeg4", "video/mp4" },
        { "mpeg4", "mp4" } };

  private boolean checkAudio(String af) {
    return (checkFormat(aformats, audioFormats, af));
  }

  private boolean checkVideo(String vf) {
    return (checkFormat(vformats, videoFormats, vf));
  }
  /**
   * Returns null when vf's family is in ourFormats, and otherwise the first non-null entry of
   * ourFormats.
   */
  public static String  checkVideo(String vf,String[] ourFormats){
    if(checkFormat(vformats, ourFormats, vf)){
      return null;
    }else{
      return(firstInList(ourFormats));
    }
  }
  
  /**
   * A format with no family in the table returns false, because equalsIgnoreCase(null) is false.
   */
  static boolean checkFormat(String[][] table, String f[], String v) {
    String family = getFamily(table, v);
    for (int i = 0; i < f.length; i++) {
      if ((f[i] != null) && f[i].equalsIgnoreCase(family)) {
        return true;
      }
    }
    return false;
  }

  /**
   * Returns the family of the first row whose column 1 equals v, ignoring case; for example "MP4"
   * gives "mpeg4". Returns null when nothing matches.
   */
  private static String getFamily(String table[][], String v) {
    for (int i = 0; i < table.length; i++) {
      if (v.equalsIgnoreCase(table[i][1])) {
        return table[i][0];
      }
    }
    return null;
  }

  /**
   * Returns null for media types other than 1 and 2.
   */
  private String checkFamily(String f, long mediaType) {
    String family;
    if (mediaType == 1) {
      family = getFamily(aformats, f);
    } else if (mediaType == 2) {
      family = getFamily(vformats, f);
    } else
      return null;
    return family;
  }

  /**
   * Returns the first non-null element, or null for an empty or all-null array.
   */
  private static String firstInList(String l[]) {
    for (int i = 0; i < l.length; i++) {
      if (l[i] != null) {
        return l[i];
      }
    }
    return null;
  }

  /**
   * Returns the UUID of the first surrogate whose format's family equals the requested format
   * name, ignoring case. Returns null when none matches or there are no surrogates.
   */
  public byte[] getSurrogateUUID(MediaInfo m, String format) {
    for (int i = 0; i < m.surrogates.length; i++) {
      String fam = new String(m.surrogates[i].surrogateFormat);
      String f2 = checkFamily(fam, m.mediaType);
      if (f2 != null && f2.equalsIgnoreCase(format)) {
        return m.surrogates[i].surrogateUuid;
      }
    }
    return null;
  }

  /**
   * Returns mediaid and mediatype for one media type, in title order.
   */
  public Cursor fetchAllMedia(long type) {
    String query = selectSongIdAndType+" where pmedia."
        +KEY_MEDIA_TYPE+"="+type+ORDERBY+";";
    return doQuery(query);
  }
  /**
   * The second column is filled with the requested type rather than read from the cursor, since
   * the query already filters on it.
   */
  public long[][] getMediaIds(long type) {
    Cursor mCursor = fetchAllMedia(type);
    int num = mCursor.getCount();
    long[][] items = new long[num][2];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      items[i][0] = rowId;
      items[i][1] = type;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * A type of 0 counts all media.
   */
  public int getNumMedia(long type) {
    if (type == 0) {
      return getNumMedia();
    }
    Cursor mCursor = fetchAllMedia(type);
    int num = mCursor.getCount();
    mCursor.close();
    return num;
  }

  /**
   * A type of 0 returns every media item with its stored type.
   */
  public long[][] getAllMedia(long type) {
    if (type == 0) {
      return getAllMedia();
    }
    return getMediaIds(type);
  }

  /**
   * Returns {mediaid, mediatype} for every media row in title order.
   */
  public long[][] getAllMedia() {
    Cursor mCursor = fetchAllMediaIDs();
    int num = mCursor.getCount();
    long[][] items = new long[num][2];
    mCursor.moveToFirst();
    for (int i = 0; i < num; i++) {
      long rowId =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
      long type =
          mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE));
      items[i][0] = rowId;
      items[i][1] = type;
      mCursor.moveToNext();
    }
    mCursor.close();
    return items;
  }

  /**
   * Only an exact match with "--" is replaced.
   */
  String checkUnknown(String id) {

    if (id.equals(UNKNOWN_TAG)) {
      return unknownStr;
    } else {
      return id;
    }
  }

  /**
   * Removes every row but keeps the tables. AUTOINCREMENT counters are not reset, so new ids
   * continue after the old ones.
   */
  public void reset() {
    mDb.delete(DATABASE1_TABLE, null, null);
    mDb.delete(PLAYLIST_TABLE, null, null);
    mDb.delete(PLAYLIST_ENTRY_TABLE, null, null);
    mDb.delete(ALBUM_TABLE, null, null);
    mDb.delete(ARTIST_TABLE, null, null);
  }


  /**
   * Converts the UUID to hex the same way createMedia stores it, so the equality match works.
   * Returns the format of the first matching row, or null.
   */
  public String getMediaFormat(byte[] uuid){
    if(uuid == null){
      return null;
    }
    String hUUID = UtilsHex.toHexString(uuid);
    String format=null;
    String vals[] = { KEY_FORMAT };
    String compare = KEY_MEDIA_UUID + "= ?";
    Cursor mCursor =
        mDb.query(true, DATABASE1_TABLE, vals, compare, new String[] { hUUID }, null,
                  null, null, null);
    if (mCursor != null) {
      if (mCursor.getCount() > 0) {
        mCursor.moveToFirst();
        int colId = mCursor.getColumnIndexOrThrow(vals[0]);
        format = mCursor.getString(colId);
      }
      mCursor.close();
    }
    return format;
  }
  /**
   * Reads palbum.albumid from the joined row; the result is -1 when no media row has this id.
   */
  public long getMediaAlbum(long id){
    Cursor c = null;
    long albumid =-1;
    try {
      c = fetchMedia(id);
      albumid  = c.getLong(c.getColumnIndexOrThrow(KEY_ALBUM_ID));
      c.close();
    } catch (Exception e) {
      if (c != null) {
        c.close();
      }
    }
    return albumid;
  }
}
