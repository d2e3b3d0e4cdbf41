package com.Zenvodor;

import android.os.Environment;

import java.io.File;
import java.io.IOException;

public class MyDir {
    private MyDir(String dirname) throws IOException
    {
    	fconn = new File(dirname);
    }

    protected void finalize() throws Throwable
    {
    	// close() only drops the File reference; nothing on disk is touched.
    	close();
    }

    static MyDir open(String dirname)
    {
        MyDir dir = null;
        try
        {
            dir = new MyDir(dirname);
        }
        catch(IOException cn) {}
        return dir;
    }

    boolean exists()
    {
        return fconn.exists();
    }


    /**
     * Create the directory of this object
     * @return true if it works
     */
    boolean mkdir()
    {
        // Returns false on SecurityException or when the directory does not exist afterwards.
        boolean ret = false;
        try {
            // Create the dir
        	ret = fconn.mkdir() || fconn.isDirectory();
		} catch (SecurityException e) {
		}
        return ret;
    }


    /**
     * Create a directory given in the name
     * @param name The name of the dir to add
     * @return true if it works
     */
    public static boolean createDir(String name)
    {
    	String fullname = MyFile.ZenvodorFolder()+name;
    	return createFullDir(fullname);
    }



    /**
     * Create a directory on the SD card
     * @param name The name of the dir to add
     * @return true if it works
     */
    public static boolean createSDDir(String name)
    {
    	String fullname = MyFile.ZenvodorSDFolder()+name;
    	return createFullDir(fullname);
    }

    /**
     * Creates every directory along this full path
     * @param fullname The full name of the directory
     * @return true if it worked
     */
    public static boolean createFullDir(String fullname)
    {
        boolean ret = false;
        try {
            // Create the dir

	        if (!fullname.endsWith(FOLDER_DELIMITER_STRING))
	        	fullname+=FOLDER_DELIMITER_STRING;
	        
	        int index;
	        // A trailing delimiter is added first so the last component is also reached. A leading
	        // one is skipped so the root itself is never created.
	        if (fullname.startsWith(FOLDER_DELIMITER_STRING))
	        	index = 1;
	        else
	        	index = 0;
	        
	        do
	        {
	        	index = fullname.indexOf(FOLDER_DELIMITER, index);
	        	if (index!=-1){
	        		// Each prefix up to and including a delimiter is created in turn, parents
	        		// before children: "/a/b" creates "/a/" then "/a/b/".
	        		String name = fullname.substring(0, index+1);
	        		File fc = new File(name);
	        		if (!fc.exists()){
	        			fc.mkdir();
					}
	        	}
	        	// When indexOf finds no more delimiters, -1 becomes 0 here and the loop ends.
	        	index++;
	        }while(index!=0);
	        // True only when the full directory exists at the end.
	        ret = new File(fullname).isDirectory();
		} catch (SecurityException e) {
			
		}
        return ret;
    }


    void close() {
 	   fconn = null;
	}

	/**
     * Check if the given path is a directory
     * @param file The path to check
     * @return true if it is a directory
     */
    public static boolean isDir(String file)
    {
        boolean ret = false;
 
        try
        {
        	File fc = new File(file);
        	// Any exception, not only SecurityException, is logged and reported as false.
        	ret = fc.isDirectory();
        }
        catch(Exception se) 
        {
            // Most likely general error => Security exception
        	Logger.LogMessage(4, "Connector.open() threw " + se.toString());
        }
        return ret;
    }

    /**
     * Check if the SD card is present
     */
    public static boolean isSDCardPresent()
    {
    	// Only MEDIA_MOUNTED counts, so a read-only mount is treated as absent.
    	boolean gotSD = Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED);
    	return gotSD;
    }
    
    // File Separator
    public static final String FOLDER_DELIMITER_STRING = "/";
    public static final int FOLDER_DELIMITER = '/';
    
    
    /**
     * Check if we got SD or not
     */
    public static boolean gotSD(){
    	boolean gotSD = Environment.getExternalStorageState().equals(	Environment.MEDIA_MOUNTED);
    	return gotSD;
    }

	/**
	 *	 Goes back one directory level, also handles SD card root sutations
	 * @param dir
	 * @return the string of the directory prior to last '/' char
	 * /,/temp/obex -> /,/temp
	 */
	public static String upDir(String dir)
	{
		// now get substring upto this last '/'
		String backParentRoot;
		// The SD card root, matched ignoring case, maps to "". Otherwise everything from the last
		// '/' is cut, so "/sdcard/temp/obex" gives "/sdcard/temp". A path without '/' makes
		// substring throw StringIndexOutOfBoundsException.
		if (dir.equalsIgnoreCase(MyFile.getSDCardLoc()))
			backParentRoot = "";
		else
			backParentRoot = dir.substring(0, dir.lastIndexOf( FOLDER_DELIMITER));
		Logger.LogMessage(1, "UpDir "+dir+" is "+backParentRoot);
		return backParentRoot;
	}

	private static final boolean deleteEnabled = true;
	public void delete() {
		if (fconn != null){
			fconn.delete();
		}
	}
	
	public static void delete(String name, boolean includeThis){
		File f = new File(name);
		if (deleteEnabled)
			delete(f, includeThis);
	}

	/**
	 * Children are always deleted, and includeThis decides only whether the top directory goes
	 * too. A plain file is deleted regardless of includeThis.
	 */
	public static void delete(File f, boolean includeThis){
		if (f != null && f.isDirectory()){
			File[] list = f.listFiles();
			for (int i=0;list != null && i<list.length;i++){
				delete(list[i], true);
			}
			if (includeThis)
				f.delete();
		}else{
			f.delete();
		}
	}

	File fconn;
}
