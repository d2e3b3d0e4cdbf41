package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.SyncInfo;

import com.Zenvodor.Logger;

import java.lang.reflect.Method;
import java.util.List;

// Contact related utilities that are Android version dependant
public class AndroidContactUtils
{
    private static Method mSyncRunning;
    
    public static void initCompatibility()
    {
      try  
      {
  	     Class[] partypes = 
  	     {
  	    	 // nothing
 	     };
	     // Looked up by reflection so that this class still loads where getCurrentSyncs is absent.
	     mSyncRunning = ContentResolver.class.getMethod("getCurrentSyncs", partypes);
	     
	     Logger.LogMessage(1, "get CurrentSyncs");
      } 
      catch (NoSuchMethodException nsme) 
      {
    	// mSyncRunning stays null, and getSyncRunning then uses getCurrentSync.
    	Logger.LogMessage(1, "get currentSync(1) threw"+nsme.toString());
      }     
    }
            
    public static boolean getSyncRunning()
    {
    	boolean ret= false;
    	
		// This branch is also taken when initCompatibility was never called or failed.
		if (ZenvodorApp.getApiLevel() < 11 || mSyncRunning == null)
		{
			// <= SDK 10 case
			try
			{
				SyncInfo sync = ContentResolver.getCurrentSync();
				Logger.LogMessage(1, "(2)getSyncRunning returned "+sync);
				if (sync != null)
				{
					ret = true;
					Logger.LogMessage(1, "Sync is "+sync.account);
				}
			}
			catch (Exception nsme) 
			{
				Logger.LogMessage(1, "get currentSync(3) threw"+nsme.toString());
			}
		}
		else
		{
    	   try
    	   {
    		   Object[] arglist = 
    		   {
           		// nothing
    		   };
    		   // Assume the sync may not be the first one 
    		   @SuppressWarnings("unchecked")
    		   List<SyncInfo> list = (List<SyncInfo>)mSyncRunning.invoke(null, arglist);
    		   Logger.LogMessage(1, "(1)getSyncRunning returned "+list);
               // True when any sync is running, whatever its account.
               if (list != null && list.size() != 0)
               {
           		for (int i=0;i<list.size();i++)
           		{
           			SyncInfo s = list.get(i);
           			Logger.LogMessage(1, "Sync "+(i+1)+" is "+s.account);
           		}
               	ret = true;
               }
    	   }
    	   catch (Exception e)
    	   {
       			Logger.LogMessage(1, "get currentSync(2) threw"+e.toString());
    	   }
        
		}
        return ret;
    }
}
