/*
 * Keeps two persisted queues of file names waiting to upload, sorted by
 * MediaFolderInfo.getExtensionType: type 2 goes to plist, type 3 to vlist, and other types are
 * ignored. The constructor reloads both queues from auto.lst. Each add or removal rewrites the
 * file through externalize, and close writes it once more. getFirst returns the head of one queue.
 * getNext removes the name that was just handled and returns the new head of the same queue, so a
 * caller moves through a queue by passing back each name it finishes.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyFile;

import java.util.Vector;

public class AutoUploadList
{
    /**
     * Header values checked on load; a file with a different magic number or version is skipped
     * and leaves the lists empty.
     */
    private static final long MAGIC=0x4155544F;
    private static final long CURRENT_VERSION=1;
    private static final boolean DEBUG=true;
    public static String backupName="auto.lst";

    Vector<String> vlist=new Vector<String>();
    Vector<String> plist=new Vector<String>();

    public AutoUploadList()
    {
        addUploadsFromFile(backupName);
    }

    public void close()
    {
        externalize();
    }

    /**
     * File layout is three longs (magic, version, entry count) followed by that many strings. Each
     * name is sorted again by extension type on load, so the order of the two queues in the file
     * does not matter, and names of other types are dropped.
     */
    void addUploadsFromFile(String backupName)
    {
        MyFile file=MyFile.openRelative(backupName);
        if (file!=null)
        {
            // check
            long l=file.readLong();
            if (l==MAGIC)
            {
                l=file.readLong();
                if (l==CURRENT_VERSION)
                {
                   // The stored count is a long narrowed to int.
                   int numEntries=(int)file.readLong();
                   for (int i=0;i<numEntries;i++)
                   {
                       String s=file.readString();

                       int type=MediaFolderInfo.getExtensionType(s);
                       if (type==2)
                       {
                           plist.addElement(s);
                       }
                       else
                       if (type==3)
                       {
                           vlist.addElement(s);
                       }
  
                       if (DEBUG)
                          Logger.LogMessage(1, "Added "+s+":"+type+" for upload");
                   }
                }
                else
                    if (DEBUG)
                        Logger.LogMessage(1, "Wrong version "+l);
           }
            else
                if (DEBUG)
                    Logger.LogMessage(1, "Wrong id "+l);
           // Once the file has been opened it is closed on every path, whether or not the header
           // matched.
           file.close();
       }

       if (DEBUG)
           Logger.LogMessage(1, "@@ p ="+plist.size()+" v ="+vlist.size());
    }

    private void externalize()
    {
        boolean b=saveUploads(backupName);
        if (!b)
        {
            if (DEBUG)
                Logger.LogMessage(1, "Auto save file failed");
        }
    }

    /**
     * Returns false only when the file cannot be created; video names are written before photo
     * names.
     */
    private boolean saveUploads(String backupName)
    {
        boolean rc=false;
        MyFile file=MyFile.create(backupName);
        if (file!=null)
        {
            file.writeLong(MAGIC);
            file.writeLong(CURRENT_VERSION);
            // The count covers both lists, so the loader reads exactly the strings written below.
            file.writeLong(plist.size()+vlist.size());

            for (int i=0;i<vlist.size();i++)
            {
                file.write(vlist.elementAt(i));
                if (DEBUG)
                    Logger.LogMessage(1,"Saved "+vlist.elementAt(i));
            }


            for (int i=0;i<plist.size();i++)
            {
                file.write(plist.elementAt(i));
                if (DEBUG)
                   Logger.LogMessage(1,"Saved "+plist.elementAt(i));
            }
            file.close();
            rc=true;
        }

        return rc;
    }

    public void addEntry(String s)
    {
        Vector<String> sv;

        int type=MediaFolderInfo.getExtensionType(s);
        if (type==2)
            sv=plist;
        else
        if (type==3)
            sv=vlist;
        else
            return;

        boolean found=false;
        // Duplicate names are ignored, and the file is rewritten only when a name is actually
        // added.
        for (int i=0;!found && i<sv.size();i++)
        {
            if (s.equals(sv.elementAt(i)))
                found=true;
        }

        if (!found)
        {
              sv.addElement(s);
              if (DEBUG)
                  Logger.LogMessage(1,"added "+s+" to list");
              externalize();
        }
    }

    /**
     * Example: with vlist holding a.mp4 and b.mp4, getNext("a.mp4") removes a.mp4 and returns
     * b.mp4. A name not in its queue is not removed, and the current head is returned. A null name
     * or an unknown type returns null.
     */
    public String getNext(String current)
    {
        String rc=null;
        if (current!=null)
        {
            Vector<String> sv;

            int type=MediaFolderInfo.getExtensionType(current);
            if (type==2)
               sv=plist;
            else
            if (type==3)
               sv=vlist;
            else
                return rc;


            boolean foundCurrent=false;
            int foundIdx=-1;

            for (int i=0;!foundCurrent && i<sv.size();i++)
            {
                if (current.equals(sv.elementAt(i)))
                {
                    foundCurrent=true;
                    foundIdx=i;
                }
            }
            if (foundCurrent)
            {
                if (DEBUG)
                    Logger.LogMessage(1,"Removed "+current+"from list ");

                sv.removeElementAt(foundIdx);
                externalize();
            }

            if (sv.size()==0)
                return rc;

            // The head is returned but stays in the queue until it is passed back to getNext.
            rc=sv.elementAt(0);
        }
        return rc;
    }

    /**
     * Returns the head without removing it, or null when the chosen queue is empty.
     */
    public String getFirst(boolean video)
    {
        String rc=null;
        Vector<String> sv;
        if (video)
            sv=vlist;
        else
            sv=plist;

        if (sv.size()==0)
        {
            if (DEBUG)
                Logger.LogMessage(1, "@@ "+sv+" ="+sv.size()+" "+video);
            return rc;
        }

        return sv.elementAt(0);
    }
}
