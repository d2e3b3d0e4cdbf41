/*
 * Keeps a queue of icon UUIDs to fetch through the engine one at a time, so only the head of
 * iconList is ever passed to the engine's downloadIcon with type 18. downloadIcon queues a UUID
 * and starts it when the queue was empty. handleIconList drops a finished UUID and starts the next
 * head. handleResume retries the head once the engine is no longer fetching it. iconSemaphore
 * guards the queue in downloadIcon and handleIconList.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class IconDownloader
{
     Object iconSemaphore = new Object();
     Vector iconList = null;

     /**
      * Returns the head UUID only when it was not in progress and the engine refused the retry;
      * that UUID is then dropped and the next one started through handleIconList. In every other
      * case, including an empty or never-created queue, it returns null.
      */
     public byte [] handleResume()
     {
         byte [] cont = null;
         if (iconList != null && iconList.size() > 0)
         {
             cont = (byte []) iconList.elementAt(0);
             if (ZenvodorApp.getEngine().areWeDownloading(cont) == false)
             {
                 if (ZenvodorApp.getEngine().downloadIcon((byte) 18,(byte []) iconList.elementAt(0)) == false)
                 {
                     handleIconList(cont);
                     return cont;
                 }
             }
         }
         return null;
     }


    public void downloadIcon(byte [] uuid)
    {
        // Empty or all-zero UUIDs are rejected before the queue is touched.
        if (uuid.length == 0 || PNPHeader.isZeroUUID(uuid))
        {
            Logger.LogMessage(1,"Icon uuid is bad");
            return;
        }
        synchronized(iconSemaphore)
        {
            if (iconList != null)
            {
                for (int i = 0; i < iconList.size(); i++)
                {
                    byte [] b = (byte []) iconList.elementAt(i);
                    // A UUID that is already queued is not added twice.
                    if (Utils.compareUUID(b,uuid) == true)
                    {
                        return;
                    }
                }
            }
            else
            {
                Logger.LogMessage(1,"New download list");
                iconList = new Vector();
            }
            iconList.addElement(uuid);
            Logger.LogMessage(1,"added icon download ["+UtilsHex.toHexString(uuid)+"] -- "+iconList.size());
            // A size of 1 means the queue was empty, so nothing is running and this UUID must
            // start now; later entries wait for handleIconList. If the engine refuses, the entry
            // is removed so the queue does not stall on it.
            if (iconList.size() == 1)
            {
                if (ZenvodorApp.getEngine().downloadIcon((byte) 18,uuid) == false)
                {
                    iconList.removeElementAt(0);
                }
            }
        }
    }

    /**
     * Callers hold iconSemaphore and have a non-null iconList; only the first match is removed.
     */
    private boolean removeIcon(byte [] uuid)
    {
        for (int i = 0; i < iconList.size(); i++)
        {
            byte [] b = (byte []) iconList.elementAt(i);
            if (Utils.compareUUID(b,uuid) == true)
            {
                Logger.LogMessage(1,"Removed icon download "+
                UtilsHex.toHexString(uuid));
                iconList.removeElementAt(i);
                return true;
            }
        }
        Logger.LogMessage(1,"icon "+UtilsHex.toHexString(uuid)+" not in dlist");
        return false;
    }

     public void handleIconList(byte [] uuid)
     {
         if (iconList != null)
         {
             synchronized(iconSemaphore)
             {
                // The next head is started only if the finished UUID was actually queued.
                if (removeIcon(uuid) == true)
                {
                    if (iconList.size() > 0)
                    {
                        ZenvodorApp.getEngine().downloadIcon((byte) 18,(byte []) iconList.elementAt(0));
                    }
                }
             }
         }
     }
}
