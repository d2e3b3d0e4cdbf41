package gr.RaldeBex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.util.Vector;

/**
 * Notes store plus an optional in-memory cache, noteList, kept newest first. Each successful write
 * is mirrored into the cache, but only once the cache has been built.
 */
public class PlanetNotesDBAdapter implements ListDBInterface {
    public static final String KEY_TITLE = "title";
    public static final String KEY_BODY = "body";
    public static final String KEY_ROWID = "_id";
    public static final String KEY_PEERID = "peerid";
    public static final String KEY_STATUS="status";
    public static final String KEY_DATE="date";
    public static final String KEY_DEVICE="device";
    
    public static final String COLUMN_DATE[]=new String[] {KEY_DATE};
    public static final String COLUMN_ROWID[]=new String[] {KEY_ROWID};

    public static final int STATUS_AWAITING_PEERID=0;
    public static final int STATUS_CREATED=1;
    
    private static final int            DATABASE_VERSION = 3;
    private static final String         DATABASE_NAME="notes";
    private static final String         DATABASE_TABLE="pnotes";
    /**
     * Database creation sql statement
     */
    private static final String         DATABASE_CREATE =
        "create table pnotes (_id integer primary key autoincrement, "
                + "peerid integer,status integer,date integer,device integer,title text not null,body text not null);";

    private DatabaseHelper              mDbHelper;
    private SQLiteDatabase              mDb;
    private final Context                        mCtx;
    
    private Vector                      noteList;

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
            // An upgrade drops every stored note and recreates an empty table.
            db.execSQL("DROP TABLE IF EXISTS pnotes");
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
    public PlanetNotesDBAdapter(Context ctx) {
        this.mCtx = ctx;
        // null means the cache is not built yet. getItems builds it on first use.
        noteList=null;
    }

    /**
     * Open the notes database. If it cannot be opened, try to create a new
     * instance of the database. If it cannot be created, throw an exception to
     * signal the failure
     * 
     * @return this (self reference, allowing this to be chained in an
     *         initialization call)
     * @throws SQLException if the database could be neither opened or created
     */
    public PlanetNotesDBAdapter open() throws SQLException {
        mDbHelper = new DatabaseHelper(mCtx);
        mDb = mDbHelper.getWritableDatabase();
        return this;
    }

    public void close() {
        mDb.close();
        mDbHelper.close();
    }
    
    public void reset(){
    	// Deletes every row and drops the cached list.
    	mDb.delete(DATABASE_TABLE, null, null );
    	dirtyList();
    }

    /**
     * Create a new note using the title and body provided. If the note is
     * successfully created return the new rowId for that note, otherwise return
     * a -1 to indicate failure.
     * 
     * @param title the title of the note
     * @param body the body of the note
     * @return rowId or -1 if failed
     */
    public long createNote(String title, String body,long date,int status,long peerid,long device) {
        ContentValues initialValues = new ContentValues();
        initialValues.put(KEY_TITLE, title);
        initialValues.put(KEY_BODY, body);
        initialValues.put(KEY_PEERID,peerid);
        initialValues.put(KEY_STATUS, status);
        initialValues.put(KEY_DATE,date);
        initialValues.put(KEY_DEVICE,device);

        long rowid=mDb.insert(DATABASE_TABLE, null, initialValues);
        
        // The cache gains the note only after the insert succeeds (rowid is not -1).
        if (rowid!=-1)
        	addNoteToList(title, body, rowid,date,device);
        
        return rowid;
    }

    /**
     * Delete the note with the given rowId
     * 
     * @param rowId id of note to delete
     * @return true if deleted, false otherwise
     */
    public boolean deleteNote(long rowId) {

        boolean ret=mDb.delete(DATABASE_TABLE, KEY_ROWID + "=" + rowId, null) > 0;
        
        // The cache entry is removed only if a row was actually deleted.
        if (ret)
        	deleteNoteFromList(rowId);
        
        return ret;
    }

    /**
     * Return a Cursor over the list of all notes in the database
     * 
     * @return Cursor over all notes
     */
    public Cursor fetchAllNotes() {

        return mDb.query(DATABASE_TABLE, new String[] {
                KEY_ROWID,
                KEY_TITLE,
                KEY_BODY,
                KEY_PEERID,
                KEY_STATUS,
                KEY_DATE,
                KEY_DEVICE
        }, null, null, null, null, KEY_DATE+" DESC");
    }

    /**
     * Return a Cursor positioned at the note that matches the given rowId
     * 
     * @param rowId id of note to retrieve
     * @return Cursor positioned to matching note, if found
     * @throws SQLException if note could not be found/retrieved
     */
    public Cursor fetchNote(long rowId) throws SQLException {

        Cursor mCursor =

            mDb.query(true, DATABASE_TABLE, new String[] {
                    KEY_ROWID, KEY_TITLE,
                    KEY_BODY,KEY_PEERID,KEY_STATUS,KEY_DATE,KEY_DEVICE
            }, KEY_ROWID + "=" + rowId, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    /**
     * Returns the rowid of the first note with this peerid, or -1 if none matches. The cursor is
     * closed before returning.
     */
    public long getRowId(long Peerid) throws SQLException {

    	long ret=-1;
    	
        Cursor mCursor =

            mDb.query(true, DATABASE_TABLE, new String[] {
                    KEY_ROWID}, KEY_PEERID + "=" + Peerid, null,
                    null, null, null, null);
        if (mCursor != null) {
        	if (mCursor.getCount()>0){
        		mCursor.moveToFirst();
        		ret=mCursor.getLong(mCursor.getColumnIndexOrThrow(KEY_ROWID));
        	}
        	mCursor.close();
        }
        return ret;
    }
   
   /**
    * Returns the stored peerid, or -1 when the row is missing or cannot be read.
    */
   public long getZenvodorId(long rowId) {
       long ret=0;
      
       Cursor c=null;
       try {
    	   c=fetchNote(rowId);
    	   ret=c.getLong(c.getColumnIndexOrThrow(KEY_PEERID));
       } catch (Exception e){
    	   ret =-1;
       } finally {
    	   if (c!=null)
    		   c.close();
       }
       
       return ret;
    }
    
    public boolean deleteNoteByPeerId(long peerId) {

        // get the rowId of this note
    	// and delete this from the list also
        long ident=getRowId(peerId);

        boolean ret=mDb.delete(DATABASE_TABLE, KEY_PEERID + "=" + peerId, null) > 0;
    	
        if (ret&&ident!=-1)
        	deleteNoteFromList(ident);
        
        return ret;
    }

    public Cursor fetchNoteByPeerId(long PeerId) throws SQLException {

        Cursor mCursor =

            mDb.query(true, DATABASE_TABLE, new String[] {
                    KEY_ROWID, KEY_TITLE,
                    KEY_BODY,KEY_PEERID,KEY_STATUS,KEY_DATE,KEY_DEVICE
            }, KEY_PEERID + "=" + PeerId, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }
    
    /**
     * The caller chooses the columns. The cursor is moved to the first match and is empty when
     * nothing matches.
     */
    public Cursor fetchNoteByPeerId(long PeerId,String cols[]) throws SQLException {

        Cursor mCursor =

            mDb.query(true, DATABASE_TABLE, cols,
                     KEY_PEERID + "=" + PeerId, null,
                    null, null, null, null);
        if (mCursor != null) {
            mCursor.moveToFirst();
        }
        return mCursor;

    }

    /**
     * Update the note using the details provided. The note to be updated is
     * specified using the rowId, and it is altered to use the title and body
     * values passed in
     * 
     * @param rowId id of note to update
     * @param title value to set note title to
     * @param body value to set note body to
     * @return true if the note was successfully updated, false otherwise
     */
    public boolean updateNote(long rowId, String title, String body) {
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_BODY, body);

        boolean ret=mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
        

        if (ret)
        	updateNoteInList(rowId,title,body,-1);
        
        return ret;
    }
    public boolean updateNote(long rowId, String title, String body,long date,long device) {
        ContentValues args = new ContentValues();
        args.put(KEY_TITLE, title);
        args.put(KEY_BODY, body);
        args.put(KEY_DATE,date);
        args.put(KEY_DEVICE,device);

        boolean ret= mDb.update(DATABASE_TABLE, args, KEY_ROWID + "=" + rowId, null) > 0;
        if (ret)
        	updateNoteInList(rowId,title,body,date);
        
        return ret;
    }
    
    /**
     * Drops the cache so the next getItems rebuilds it from the table.
     */
    public void dirtyList(){
    	noteList=null;
    }
    
    public boolean listCached(){
    	return noteList!=null;
    }

    public Vector getItems(){
    	// Built once from the table in date-descending order, then served from memory until
    	// dirtyList is called.
    	if (noteList==null){
			Cursor notesCursor=fetchAllNotes();
			noteList=new Vector();
			int count=notesCursor.getCount();
			notesCursor.moveToFirst();
			int tindex=notesCursor.getColumnIndexOrThrow(KEY_TITLE);
			int bindex=notesCursor.getColumnIndexOrThrow(KEY_BODY);
			int iindex=notesCursor.getColumnIndexOrThrow(KEY_ROWID);
			int dtindex=notesCursor.getColumnIndexOrThrow(KEY_DATE);
			int dindex=notesCursor.getColumnIndexOrThrow(KEY_DEVICE);
			
			for (int i=0; i < count;i++){
				 String   title=notesCursor.getString(tindex);
				 String   body=notesCursor.getString(bindex);
				 long     id=notesCursor.getLong(iindex);
				 long     mDate=notesCursor.getLong(dtindex);
				 long     device=notesCursor.getLong(dindex);
				 NoteListItem ni=getNoteViewItem(title,body,id,mDate,device);
				 noteList.addElement(ni);
				notesCursor.moveToNext();
			}
			notesCursor.close();
			return noteList;
    	}else {
    		return noteList;
    	}
    }
    
    public void deleteItem(long id){
    	deleteNote(id);
    }
    
    public void start(){
    	open();
    }
    
    public NoteListItem getNoteViewItem(String title,String body,long rowid,long date,long device){
		String dateStr=Utils.formatDate(date, 2);
		Bitmap bitmap = ZenvodorDeviceListObject.getBitmapForDeviceID(device);
		// note text is only shown when the feature is enabled
		if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NOTE_BODY_IN_LIST)){
			body = null;
		}
		
		Logger.LogMessage(1, "Title="+title+" body "+body);
		NoteListItem ni=new NoteListItem(rowid,title,dateStr,body,bitmap,date);
		return ni;
    }
    
    public boolean addNoteToList(String title,String body,long rowid,long date,long device){
    	
    	if (noteList!=null){
    		NoteListItem item=getNoteViewItem(title, body, rowid,date,device);
    		
    		
              // The new note goes before the first cached note with an older date, so ties go
              // after existing notes with the same date. Example: for dates [300, 200, 100], a new
              // 200 is inserted at index 2, and a new 50 is appended at the end.
              for (int ii=0;ii<noteList.size();ii++){
            	  NoteListItem temp=(NoteListItem) noteList.elementAt(ii);
            	  if (date>temp.date){
            		  Logger.LogMessage(1, "added note to "+ii);
            		  noteList.insertElementAt(item, ii);
            		  return false;
            	  }
              }
              
            Logger.LogMessage(1, "added note to end");
    		noteList.addElement(item);
    	}
		return false;
    }
    
    public boolean deleteNoteFromList(long rowid){
    	if (noteList!=null){
    		for (int i=0; i<noteList.size();i++){
    			ListDBItem item=(ListDBItem)noteList.elementAt(i);
    			if (rowid==item.id){
    				Logger.LogMessage(1, "Deleting row "+rowid);
    				noteList.removeElementAt(i);
    				return true;
    			}			
    		}
    	}
    	return false;
    }
    
    public boolean updateNoteInList(long rowid,String title,String body,long date){
    	if (noteList!=null){
    		for (int i=0; i<noteList.size();i++){
    			NoteListItem item=(NoteListItem) noteList.elementAt(i);
    			if (rowid==item.id){
        			String datestr=null;
        			// date -1 means no new date, leaving datestr null.
        			if (date!=-1)
        			datestr=Utils.formatDate(date, 2);
        			if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NOTE_BODY_IN_LIST)){
        				body = null;
        			}
    				Logger.LogMessage(1, "Updating text "+title+" - "+body+" - "+datestr);
    				item.setText(title,datestr,body);
    				return true;
    			}
    		}			
    	}
    	return false;
    }

}
