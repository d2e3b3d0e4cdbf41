/*
 * Back-navigation step for a device directory listing. It asks the engine for the parent
 * directory's entries, or for the drive list when upDir is empty.
 */
package gr.RaldeBex;

import com.Zenvodor.DirEntries;

public class DirEntryGoBackObject extends GoBackObject
    { 
	long device;
	DirEntries dir;

	DirEntryGoBackObject(DirEntries aDir, long aDevice)
	    {
		dir = aDir;
		device = aDevice;
	    }
	
	public boolean doBackUp(PeerEngine aEngine, boolean aUpToDevice)
	    {
		boolean rc = true;
	    if ( dir.upDir.length() > 0 )
		    {
		    aEngine.sendGetDirEntries(device,dir.upDir);        
		    }
	    else
		    {
	    	aEngine.sendGetDrives(device);        
		    }
	    return rc;
	    }

    }
