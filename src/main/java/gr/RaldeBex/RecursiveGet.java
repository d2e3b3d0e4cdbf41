/*
 * Downloads a remote folder tree, one step per processNextElement call. The constructor requests
 * the root listing and waits in GETTING_FOLDER. checkFolderGet installs the matching listing and
 * switches to PROCESSING_OBJECTS. Each step there starts one file get; when no objects are left,
 * subfolders are taken one at a time: the parent and its path are pushed, a local directory is
 * made, and the child listing is requested. A folder with no subfolders left pops its parent, and
 * an empty stack ends the run. A listing that does not arrive within FOLDER_GET_TIMEOUT also ends
 * it.
 */
package gr.RaldeBex;

import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.io.IOException;
import java.util.Date;
import java.util.Stack;

public class RecursiveGet extends RecursiveFTP {
	private final static int UN_STARTED = 0;

	private final static int PROCESSING_OBJECTS = 1;

	private final static int PROCESSING_FOLDERS = 2;

	private final static int GETTING_FOLDER = 3;

	private static final long FOLDER_GET_TIMEOUT = 30000;

	private int iState = UN_STARTED;

	private FolderInfoExtended currentFolder;

	private String path;

	private String rootPath;

	private byte[] dstPeerId;

	private byte[] commId;
	
	private long mOwner, mSessionId;

	Date createTime = null;

	/**
	 * These are parallel stacks that are always pushed and popped together, so each saved folder
	 * lines up with its local path.
	 */
	private Stack paths, folders;

	public RecursiveGet(String name, byte[] source, PeerEngine aEngine, long owner, long sessionId, byte[] dstpeerid, byte[] commid) {
		// Colons become underscores before the name is used as the local root and as the base for
		// every child path.
		path = name.replace(':', '_');
		rootPath = path;
		iEngine = aEngine;
		currentFolder = new FolderInfoExtended();
		currentFolder.community_folder_uuid = source;
		mOwner = owner;
		mSessionId = sessionId;
		dstPeerId = dstpeerid;
		commId = commid;
		paths = new Stack();
		folders = new Stack();
		sendGetFolder(source);
		Logger.LogMessage(1, "Getting folder " + path);
		createTime = new Date();
		iState = GETTING_FOLDER;
	}

	private ObjectInfoExtended getNextObject() {
		ObjectInfoExtended o = null;

		// Each slot is nulled when it is taken, so every object is handed out once and the array
		// records how far processing has got.
		for (int i = 0; i < currentFolder.objects.length; i++) {
			if (currentFolder.objects[i] != null) {
				o = currentFolder.objects[i];
				currentFolder.objects[i] = null;
				break;
			}
		}
		return o;
	}

	private FolderInfoExtended getNextFolder() {
		FolderInfoExtended f = null;

		for (int i = 0; i < currentFolder.folders.length; i++) {
			if (currentFolder.folders[i] != null) {
				f = currentFolder.folders[i];
				currentFolder.folders[i] = null;
				break;
			}
		}

		return f;
	}

	public boolean processNextElement() {
		ObjectInfoExtended o;
		FolderInfoExtended f;
		boolean stillProcessing = true;

		switch (iState) {
		case PROCESSING_OBJECTS:
			o = getNextObject();
			if (o != null) {
				String fullname = path + "/" + o.object_filename;
				// An unsafe name is skipped while the state stays the same, so the next call moves
				// on to the following object.
				if (!isInsideRoot(fullname)) {
					Logger.LogMessage(3, "Skipping object outside download folder: " + fullname);
					break;
				}
				Logger.LogMessage(1, "Getting object " + fullname);
				iEngine.startFTPGet(fullname, o.object_uuid, mOwner, mSessionId, (byte)0, null, dstPeerId, commId, (byte)1, null);
			} else {
				iState = PROCESSING_FOLDERS;
			}
			break;
			
		case PROCESSING_FOLDERS:
			f = getNextFolder();
			if (f != null) {
				String newPath = path + "/" + f.community_folder_name;
				if (!isInsideRoot(newPath)) {
					Logger.LogMessage(3, "Skipping folder outside download folder: " + newPath);
					break;
				}
				// The parent is pushed with its taken subfolder slots already nulled, so after
				// popFolder the scan resumes at its next subfolder; its objects were consumed
				// earlier.
				pushFolder();
				path = newPath;
				Logger.LogMessage(1, "Getting folder " + path);
				createTime = new Date();
				MyDir.createDir(path);
				// currentFolder is set to the child before the request goes out, so checkFolderGet
				// compares the reply against the child's UUID.
				currentFolder = f;
				iState = GETTING_FOLDER;
				sendGetFolder(f.community_folder_uuid);
			} else {
				stillProcessing = popFolder();
			}
			break;
		case GETTING_FOLDER:
			// waiting for the folder info to arrive
			Date now = new Date();
			// Example: with 30001 ms since the request, the check is true and processing stops.
			if (now.getTime() - createTime.getTime() > FOLDER_GET_TIMEOUT) {
				// Folder get has expired
				stillProcessing = false;
            	Logger.LogMessage(4,"Timeout in recursive get");
				break;
			}
			break;
		}
		return stillProcessing;
	}

	public boolean checkFolderGet(FolderInfoExtended f) {
		// Listings for any other folder are logged and ignored, and false is returned.
		if (Utils.compareUUID(currentFolder.community_folder_uuid, f.community_folder_uuid)) {
			Logger.LogMessage(1, "Received folder " + UtilsHex.toHexString(currentFolder.community_folder_uuid));
			currentFolder = f;
			iState = PROCESSING_OBJECTS;
			return true;
		} else {
			Logger.LogMessage(1, "No match " + UtilsHex.toHexString(currentFolder.community_folder_uuid) + " with " + UtilsHex.toHexString(f.community_folder_uuid));
		}
		return false;
	}

	private boolean popFolder() {
		if (folders.empty())
			return false;
		else {
			currentFolder = (FolderInfoExtended) folders.pop();
			path = (String) paths.pop();
			return true;
		}
	}

	private void pushFolder() {
		folders.push(currentFolder);
		paths.push(path);
	}

	/**
	 * Both paths are made canonical, so any ".." parts are resolved first. The root itself is
	 * rejected, and the target must start with the root plus a separator; for a root of /dl/a,
	 * /dl/ab/x fails the /dl/a/ prefix. A failure to resolve either path counts as outside.
	 */
	private boolean isInsideRoot(String candidate) {
		try {
			String base = new File(rootPath).getCanonicalPath();
			String target = new File(candidate).getCanonicalPath();
			if (target.equals(base))
				return false;
			String prefix = base.endsWith(File.separator) ? base : base + File.separator;
			return target.startsWith(prefix);
		} catch (IOException e) {
			return false;
		}
	}

	public boolean isGet() {
		return true;
	}
	
	private void sendGetFolder(byte[] folder) {
		// Without a community id a plain folder request is sent; otherwise the request is directed
		// using the community and destination peer ids.
		if (commId == null) {
			iEngine.sendGetFolder(folder, null);
		} else {
			iEngine.sendGetFolderFromZenvodor(folder, commId, dstPeerId);
		}
	}
}
