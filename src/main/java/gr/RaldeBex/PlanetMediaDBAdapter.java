package gr.RaldeBex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaInfo;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

/**
 * SQLite store of media entries keyed by mediaid. The byte fields (image, UUID) are stored as hex
 * text because the table declares them as text columns.
 */
public class PlanetMediaDBAdapter {
    public static final String KEY_MEDIAID = "mediaid";
    public static final String KEY_STATUS="status";
    public static final String KEY_ARTIST="artist";
    public static final String KEY_ALBUM="album";
    public static final String KEY_IMAGE="image";
    public static final String KEY_TITLE="title";
    public static final String KEY_TRACK="track";
    public static final String KEY_MEDIA_TYPE="mediaType";
    public static final String KEY_MEDIA_UUID="mediaUUID";
    
    /**
     * One pmedia row decoded back into fields. image and mediaUUID hold the bytes recovered from
     * their hex text.
     */
    public class MediaBlock {
    	public long mediaId ;
    	public int  status ;
    	public String artist ;
    	public String album ;
    	public byte[] image ;
    	public String track ; 
    	public String title ; 
    	public long     mediaType;
    	public byte[] mediaUUID;
    	
    	MediaBlock(long mid,int stat,long type,byte[] uuid,String art,String alb,byte[] img,String trk,String ttle){
    		mediaId=mid;
    		status=stat;
    		mediaType=type;
    		mediaUUID=uuid;
    		artist=art;
    		album=alb;
    		image=img;
    		track=trk;
    		title=ttle;
    	}
    	
    	public String toString(){
    		return title+ " - "+album;
    	}
    }

    public static final int STATUS_CREATED=1;
    
    private static final int            DATABASE_VERSION = 1;
    private static final String         DATABASE_NAME="media";
    private static final String         DATABASE_TABLE="pmedia";
    /**
     * Database creation sql statement
     */
    private static final String         DATABASE_CREATE =
        "create table pmedia (_id integer primary key autoincrement, "
                + "mediaid integer,status integer,mediaType integer,mediaUUID text not null,"
                + "artist text not null,"
                + "album text not null,"
                + "image text not null,"
                + "title text not null,"
        		+ "track text not null);";

    private DatabaseHelper              mDbHelper;
    private SQLiteDatabase              mDb;
    private Context mCtx=null;
    static private final String[] oneEntry= {
    	KEY_MEDIAID,KEY_STATUS,KEY_MEDIA_TYPE,KEY_MEDIA_UUID,KEY_ARTIST,KEY_ALBUM,KEY_IMAGE,KEY_TITLE,KEY_TRACK
    };

    private static class DatabaseHelper extends SQLiteOpenHelper {

        DatabaseHelper(Context context) {
            super(context, DATABASE_NAME, null, DATABASE_VERSION);
        }

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL(DATABASE_CREATE);
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            // An upgrade discards every stored media row and recreates an empty table. Nothing is
            // carried across versions.
            db.execSQL("DROP TABLE IF EXISTS pmedia");
            Logger.LogMessage( 1, 
                    "Version changed dropping table "+oldVersion+"->"+newVersion);
            onCreate(db);
        }
    }

    /**
     * Constructor - takes the context to allow the database to be
     * opened/created
     * 
     * @param ctx the Context within which to work
     */
    public PlanetMediaDBAdapter(Context ctx) {
        this.mCtx = ctx;
    }

    /**
     * Open the media database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public PlanetMediaDBAdapter open() throws SQLException {
        // open() (or start()) must run before any other method, since mDb stays null until then.
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDb.close();
        mDbHelper.close();
    }

    /**
     * Store a new media entry built from the given media info. Returns the
     * new rowId, or -1 to indicate failure.
     * 
     * @param m the media info to store
     * @return rowId or -1 if failed
     */
    public long createMedia(MediaInfo m) {
        ContentValues initialValues = new ContentValues();
        
        String artist=m.getArtistTag();
        String album=m.getAlbumTag();
        String image = UtilsHex.toHexString(m.getImage());
        String title = m.getTitleTag();
        String track = m.getTrackTag();
        
       initialValues.put(KEY_MEDIAID, m.getMediaId());
    	// Every new row starts as STATUS_CREATED. updateStatus changes it later.
    	initialValues.put(KEY_STATUS, STATUS_CREATED);
    	initialValues.put(KEY_MEDIA_TYPE, Long.valueOf(m.mediaType));
    	initialValues.put(KEY_MEDIA_UUID, UtilsHex.toHexString(m.objectUuid));
    	initialValues.put(KEY_ARTIST, artist);
    	initialValues.put(KEY_ALBUM, album);
    	initialValues.put(KEY_IMAGE, image);
    	initialValues.put(KEY_TITLE, title);
    	initialValues.put(KEY_TRACK, track);

        return mDb.insert(DATABASE_TABLE, null, initialValues);
    }

    /**
     * Delete the media entries with the given media id
     * 
     * @param mediaId id of media to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteMedia(long mediaId) {

        // mediaid is not unique in the schema, so this removes every row with that id. It returns
        // true if at least one row went.
        return mDb.delete(DATABASE_TABLE, KEY_MEDIAID + "=" + mediaId, null) > 0;
    }

    /**
     * Return a Cursor over the list of all media in the database
     * 
     * @return Cursor over all media
     */
    public Cursor fetchAllMedia() {

        return mDb.query(DATABASE_TABLE, new String[] {
                KEY_MEDIAID,KEY_STATUS,KEY_MEDIA_TYPE,KEY_MEDIA_UUID,KEY_ARTIST,KEY_ALBUM,KEY_IMAGE,KEY_TITLE,KEY_TRACK
        }, null, null, null, null, null);
    }

    /**
     * Return a Cursor positioned at the media that matches the given media id
     * 
     * @param mediaid id of media to retrieve
     * @return Cursor positioned to matching media, if found
     * @throws SQLException if media could not be found/retrieved
     */
    public Cursor fetchMedia(long mediaid) throws SQLException {

        Cursor mCursor =

            mDb.query(true, DATABASE_TABLE, new String[] {
                    KEY_MEDIAID,KEY_STATUS,KEY_MEDIA_TYPE,KEY_MEDIA_UUID,KEY_ARTIST,KEY_ALBUM,KEY_IMAGE,KEY_TITLE,KEY_TRACK
            }, KEY_MEDIAID + "=" + mediaid, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Return the title of the media with the given media id
     * 
     * @param mediaid id of media to look up
     * @return the title, or null if it could not be retrieved
     */
   public String getTitle(long mediaid) {
       String ret=null;
      
       Cursor c=null;
       try {
    	   c=fetchMedia(mediaid);
    	   // With no matching row the cursor is empty, so getString throws. The exception is
    	   // swallowed and null is returned.
    	   ret=c.getString(c.getColumnIndexOrThrow(KEY_TITLE));
       } catch (Exception e){
       } finally {
    	   if (c!=null) c.close();
       }
       
       return ret;
    }
    
   /**
    * Reads the row the cursor is currently on and leaves that cursor open for the caller.
    * Returns null if any column fails to read. mediaId comes from the argument, not from the row.
    */
   public MediaBlock getMedia(Cursor mCursor,long mediaid) {
	   MediaBlock ret=null;
       try {
    	 String artist=mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ARTIST));
    	 String title=mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TITLE));
    	 String track=mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_TRACK));
    	 String album=mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_ALBUM));
    	 byte[] image=UtilsHex.fromHexString(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_IMAGE)));
    	 byte[] uuid=UtilsHex.fromHexString(mCursor.getString(mCursor.getColumnIndexOrThrow(KEY_MEDIA_UUID)));
    	 int    status=mCursor.getInt(mCursor.getColumnIndexOrThrow(KEY_STATUS));
    	 long   mediaType=mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIA_TYPE));

    	 ret=new MediaBlock(mediaid,status,mediaType,uuid,artist,album,image,track,title);

    	 // The cursor passed in is left open; the caller closes it.
       } catch (Exception e){
       }
       
       return ret;
    }

   public MediaBlock getMedia(long mediaid) {
	   MediaBlock ret=null;
	   Cursor c=null;
	   try {
	   c=fetchMedia(mediaid);
	   ret=getMedia(c,mediaid);
	   } catch (Exception e){
		   
	   } finally {
		   if (c!=null) c.close();
	   }
	   return ret;
   }
    
   
   
    /**
     * Update the status of the media with the given media id
     * 
     * @param mediaid id of media to update
     * @param status new status value
     * @return true if the media was successfully updated, false otherwise
     */
    public boolean updateStatus(long mediaid, int status) {
        ContentValues args = new ContentValues();
        args.put(KEY_STATUS, status);

        return mDb.update(DATABASE_TABLE, args, KEY_MEDIAID + "=" + mediaid, null) > 0;
    }
    
    public Vector getItems(){
    	Cursor mCursor=fetchAllMedia();
    	Vector items=new Vector();
		// Builds one entry per row. An entry is null where getMedia could not read the row.
		int count=mCursor.getCount();
		
		mCursor.moveToFirst();
		
		for (int i=0; i < count;i++){
			 long   id=mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_MEDIAID));
    		 MediaBlock block=getMedia(mCursor,id);
    		 items.addElement(block);
			mCursor.moveToNext();
		}
		mCursor.close();
    	return items;
    }
    
    public void start(){
    	open();
    }
    
    /**
     * Logs the column names of the matching query, one line per column.
     */
    public void showMedia(long id){
        try {
    	Cursor mCursor=fetchMedia(id);
    	int cols=mCursor.getColumnCount();
    	for (int i=0; i<cols;i++){
    		String name=mCursor.getColumnName(i);
    		Logger.LogMessage(1, "Column "+i+" is "+name);
    	}
    	mCursor.close();
        } catch (Exception e){
        	
        }
    }

}
