/*
 * Uploads a local directory tree, one step per processNextElement call. The constructor lists the
 * local directory, registers with the engine's ftpStarter and asks for a remote folder to be
 * created under the destination, then waits in CREATING_FOLDER. checkFolderCreationUUID accepts
 * the matching reply, makes the new folder the destination and switches to NEW_ELEMENT. Each step
 * then puts one file, or saves the current position on a stack and descends into a subdirectory by
 * creating its remote folder. The end of a listing pops back to the parent, an empty stack ends
 * the run, and so does a creation reply that does not arrive within FOLDER_CREATE_TIMEOUT.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.io.File;
import java.util.Date;
import java.util.Stack;

public class RecursivePut
  extends RecursiveFTP
{
  /**
   * Snapshot of a parent directory's listing, its position in that listing and its remote
   * destination, so the parent can be resumed after a subdirectory is finished.
   */
  private class PutDescriptor
  {
    public int fileIndex;
    public File[] fileList;
    public String folderName;
    public byte[] destFolder;

    PutDescriptor(int i, File[] fl, String name, byte[] d)
    {
      fileIndex = i;
      fileList = fl;
      folderName = name;
      destFolder = d;
    }
  }

  private final static int UN_STARTED = 0;

  private final static int CREATING_FOLDER = 2;

  private final static int NEW_ELEMENT = 1;

  private static final long FOLDER_CREATE_TIMEOUT = 30000L;

  private int State = UN_STARTED;

  private byte[] destFolder;

  private byte[] newDirUUID;

  private String folderName;

  int fileIndex;

  File[] fileList;

  private Stack descriptors;

  private long mOwner, mSessionId;

  Date createTime = null;

  RecursivePut(String name, byte[] destination, PeerEngine aEngine, long owner, long sessid)
  {
    iEngine = aEngine;
    destFolder = destination;
    descriptors = new Stack();
    mOwner = owner;
    mSessionId = sessid;
    // The local listing uses the full path; only the remote folder name below is cut down to the
    // last segment, e.g. /sd/pics/ gives pics.
    startFolder(name);

    int index;

    if (name.endsWith("/"))
    {
      name = name.substring(0, name.length()-1);
    }
    index = name.lastIndexOf('/');
    if (index != -1)
      name = name.substring(index+1);

    // listed before its first folder-create goes out, so that the answer finds it
    iEngine.ftpStarter.addRecursiveFTP(this);
    createFolder(name);
  }

  public boolean isGet()
  {
    return false;
  }

  private void startFolder(String foldername)
  {
    folderName = foldername;
    File fd = new File(foldername);
    fileList = fd.listFiles();
    // A null listing, for a path that is not a directory or cannot be read, is treated as empty,
    // so the first step pops straight back.
    if (fileList == null)
      fileList = new File[0];
    fileIndex = 0;
  }

  private void pushFolder()
  {
    // The saved fileIndex already points past the subdirectory being entered, so the parent
    // resumes at the entry after it.
    PutDescriptor p = new PutDescriptor(fileIndex, fileList, folderName, destFolder);
    descriptors.push(p);
  }

  private boolean popFolder()
  {
    if (descriptors.empty())
      return false;
    else {
      PutDescriptor p = (PutDescriptor) descriptors.pop();
      folderName = p.folderName;
      destFolder = p.destFolder;
      fileIndex = p.fileIndex;
      fileList = p.fileList;
      return true;
    }
  }

  private String getNextElement()
  {
    String file = null;

    if (fileIndex < fileList.length) {
      file = fileList[fileIndex].getName();
      fileIndex++;
    }

    return file;
  }

  private boolean isDir(String file)
  {
    File fd = new File(fullName(file));
    return fd.isDirectory();
  }

  private String fullName(String name)
  {
    return folderName + "/" + name;
  }

  public boolean processNextElement()
  {
    String next;
    boolean stillProcessing = true;
    Date now;

    switch (State) {
      case NEW_ELEMENT:
        next = getNextElement();

        // popFolder also restores the parent's destFolder, so any later files go into the parent's
        // remote folder.
        if (next == null) // end of elements, pop folder out
        {
          if (popFolder())
          {
            State = NEW_ELEMENT;
          }
          else
            stillProcessing = false;
        }
        else if (!isDir(next)) // It is a file put it.
        {
          Logger.LogMessage(1, "Putting File:" + fullName(next));
          iEngine.startFTPPut(fullName(next), null,
                              destFolder, mOwner, mSessionId, (byte)0, null, null);
        }
        else
        // start of new folder
        {
          pushFolder();
          startFolder(fullName(next));
          createFolder(next);
        }
        break;
      case CREATING_FOLDER:
        now = new Date();

        // Example: 30001 ms after the create request went out, processing stops.
        if (now.getTime() - createTime.getTime() > FOLDER_CREATE_TIMEOUT)
        {
          // Folder creation has expired
          stillProcessing = false;
        }
        break;
    }
    return stillProcessing;
  }

  public boolean checkFolderCreationUUID(byte[] array)
  {
    // Only a reply carrying the UUID of the pending request advances the state; any other UUID
    // leaves it waiting and returns false.
    if (Utils.compareUUID(array, newDirUUID))
    {
      destFolder = newDirUUID;
      Logger.LogMessage(1, "Made folder " + folderName);
      State = NEW_ELEMENT;
      return true;
    }
    return false;
  }

  public void testProcess()
  {
    // Calls processNextElement repeatedly until it returns false, logging once for each step.
    while (processNextElement())
    {
      Logger.LogMessage(1, "tick");
    }
    Logger.LogMessage(1, "done");
  }

  public void createFolder(String name)
  {
    if (name.endsWith("/"))
    {
      name = name.substring(0, name.length()-1);
    }

    // A fresh UUID and timestamp are recorded, and the state is set before the request is sent, so
    // the reply can be matched and the wait can time out.
    newDirUUID = iEngine.getNextUUID();
    createTime = new Date();
    Logger.LogMessage(1, "Making dir " + name);
    State = CREATING_FOLDER;
    iEngine.sendCreateFolderUUID(destFolder, name, null, newDirUUID);
  }
}
