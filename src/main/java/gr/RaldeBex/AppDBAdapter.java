package gr.RaldeBex;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Zenvodor.Logger;

import java.util.Vector;

public class AppDBAdapter 
{
    public static final String KEY_PPI 		= "ppi";
    public static final String KEY_STATUS   = "status";
    public static final String KEY_PACKAGE  = "package";
    
    private static final String DATABASE_NAME  = "apps";
    private static final String DATABASE_TABLE = "papps";
    /**
     * Raising this makes onUpgrade drop the table, and every stored entry is lost.
     */
    private static final int DATABASE_VERSION  = 1;

    private DatabaseHelper mDbHelper;
    private SQLiteDatabase mDb;
    private Context mCtx=null;

    private static class DatabaseHelper extends SQLiteOpenHelper 
    {

        DatabaseHelper(Context context) 
        {
            super(context, DATABASE_NAME, null, DATABASE_VERSION );
        }

        @Override
        public void onCreate(SQLiteDatabase db) 
        {
            db.execSQL(DATABASE_CREATE);
        }

        // Handle upgrades - just drop the table and recreate it
        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) 
        {
        	db.execSQL("DROP TABLE IF EXISTS "+DATABASE_TABLE);
        	Logger.LogMessage(1,"Version changed dropping table "+oldVersion+"->"+newVersion );
        	onCreate(db);
        }
    }
    /**
     * ppi is not unique in the schema. Lookups by ppi read only the first row, and addAppEntry
     * keeps one row per ppi.
     */
    private static final String DATABASE_CREATE =
        "create table "+DATABASE_TABLE+" (_id integer primary key autoincrement, ppi integer,status integer,package text not null);";

            public AppDBAdapter(Context ctx) 
            {
                mCtx = ctx;
            }

            /**
             * Must be called, directly or through start, before any other method, since mDb is set
             * only here.
             */
            public AppDBAdapter open() throws SQLException 
            {
                mDbHelper = new DatabaseHelper(mCtx);
                mDb = mDbHelper.getWritableDatabase();
                return this;
            }

            public void close() 
            {
                mDb.close();
                mDbHelper.close();
            }

            public void reset()
            {
            	mDb.delete(DATABASE_TABLE, null, null);
            }
            
            public long createApp(String packagen, long ppi, long status)
            {
                ContentValues initialValues = new ContentValues();
                initialValues.put(KEY_PPI, ppi);
                initialValues.put(KEY_STATUS, status);
                initialValues.put(KEY_PACKAGE, packagen);
                return mDb.insert(DATABASE_TABLE, null, initialValues);
            }

            public boolean deleteApp(long ppi) 
            {
                // Removes every row with this ppi. Returns false when none matched.
                return mDb.delete(DATABASE_TABLE, KEY_PPI + "=" + ppi, null) > 0;
            }

            public Cursor fetchAllApps() 
            {
                return mDb.query(DATABASE_TABLE, new String[] 
                {
                    KEY_PPI, 
                    KEY_PACKAGE,
                    KEY_STATUS
                }, null, null, null, null, null);
            }

            public Cursor fetchApp(long ppi) throws SQLException 
            {
                // The cursor is moved to the first row so callers read it directly. With no row,
                // reading throws, and getApp and getPackageName turn that into null.
                Cursor mCursor = mDb.query(true, DATABASE_TABLE, new String[] 
                {
                	KEY_PPI, 
                    KEY_PACKAGE,
                    KEY_STATUS
                }, KEY_PPI + "=" + ppi, null,
                        null, null, null, null);
                if (mCursor != null) 
                {
                    mCursor.moveToFirst();
                }
                return mCursor;
            }
            
            /**
             * Returns the new row id on insert, or -1 if the insert fails. Returns -1 whenever the
             * ppi already existed, whether or not it was updated.
             */
            public long addAppEntry(String packagen, long ppi, int status)
            {
                long ret;
                AppBlock b = getApp(ppi);
                
                if (b == null)
                {
                	Logger.LogMessage(1,"Creating new entry"+packagen);
                	ret = createApp(packagen, ppi,status);
                }
                else
                {
                	// Package names are compared ignoring case, so a change only in case is not
                	// written.
                	if (b.status != status || ! b.packageName.equalsIgnoreCase(packagen))
                	{
                		Logger.LogMessage(1,"updaing entry"+packagen);
                		updateApp(ppi,packagen,status);
                	}
                	else
                	{
                		Logger.LogMessage(1,"No change for"+packagen);
                	}
                	ret = -1;
                }
                return ret;
            }
           
            public String getPackageName(long ppi)
            {
            	String p;
            	
            	try
            	{
            	    Cursor c = fetchApp(ppi);
            	    try
            	    {
            	        p = c.getString(c.getColumnIndexOrThrow(KEY_PACKAGE));
            	    }
            	    finally
            	    {
            	        c.close();
            	    }
            	}
            	catch (Exception e)
            	{
            		p = null;
            	}
            	
            	return p;
            }
 
            public AppBlock getApp(long ppi)
            {
            	AppBlock b;
            	try
            	{
            	    Cursor appCursor = fetchApp(ppi);
            	    try
            	    {
            	        String packagen     = appCursor.getString(appCursor.getColumnIndexOrThrow(KEY_PACKAGE));
            	        int   status        = appCursor.getInt(appCursor.getColumnIndexOrThrow(KEY_STATUS));
            	        b = new AppBlock(ppi,packagen,status);
            	    }
            	    finally
            	    {
            	        appCursor.close();
            	    }
            	}
            	catch (Exception e)
            	{
            		b = null;
            	}
            	
            	return b;
            }

            public boolean updateApp(long ppi, String packagen, int status)
            {
                ContentValues args = new ContentValues();
                args.put(KEY_PACKAGE, packagen);
                args.put(KEY_STATUS, status);
                // Updates every row with this ppi. Returns false when none matched.
                return mDb.update(DATABASE_TABLE, args, KEY_PPI + "=" + ppi, null) > 0;
            }

            public boolean updateApp(long ppi, int status)
            {
                ContentValues args = new ContentValues();
                args.put(KEY_STATUS, status);
                return mDb.update(DATABASE_TABLE, args, KEY_PPI + "=" + ppi, null) > 0;
            }

            public Vector getItems()
            {
            	Vector v;
            	int    count;
            	
                Cursor appCursor = fetchAllApps();
                v = new Vector();
    
                count = appCursor.getCount();
                appCursor.moveToFirst();
                // Steps by the row count read up front rather than by the result of moveToNext.
                for (int i=0;i<count;i++)
                {
                    String packagen     = appCursor.getString(appCursor.getColumnIndexOrThrow(KEY_PACKAGE));
                    long   ppi          = appCursor.getLong(appCursor.getColumnIndexOrThrow(KEY_PPI));            
                    int    status		= appCursor.getInt(appCursor.getColumnIndexOrThrow(KEY_STATUS));
                    v.addElement(new AppBlock(ppi,packagen,status));
                    appCursor.moveToNext();
                }
                appCursor.close();

                return v;
            }
           
            public class AppBlock
            {
            	public String packageName;
            	public long   ppi;
            	public int    status;
            	
            	AppBlock(long p, String pn, int s)
            	{
            		ppi         = p;
            		packageName = pn;
            		status      = s;
            	}
            	
            	public String toString()
            	{
            		return packageName+":"+ppi+":"+status;
            	}
            }
            
            /**
             * Same as open, with the result dropped.
             */
            public void start()
            {
            	open();
            }
            
            /**
             * Logs only the column names. Any error is ignored.
             */
            public void showApp(long id)
            {
            	try
            	{
            	    Cursor appCursor = fetchApp(id);
            	    int cols = appCursor.getColumnCount();
            	    for (int i=0;i<cols;i++)
            	    {
            	    	String name = appCursor.getColumnName(i);
            	    	Logger.LogMessage(1,"Column "+i+" is "+name);
            	    }
            	    appCursor.close();
            	}
            	catch (Exception e)
            	{
            		
            	}
            }
}
