/*
 * Backs up the device's photos or videos to a server folder and restores them, driven by engine
 * events rather than by blocking calls. A backup lists local media, allocates a backup entry and
 * asks for a server folder; the folder reply stores its id and starts a chain where each upload
 * completion records the file and sends the next one, until the entry is finalised. A restore
 * walks the entries of a stored backup, prepares folders, settles name conflicts and starts one
 * download per entry, moving on when its completion arrives. The fields state, fileIndex,
 * currentId and folderSession carry the progress between these callbacks, and setMediaType must
 * run before any events can be received.
 */
package gr.RaldeBex;

import android.database.Cursor;
import android.provider.MediaStore;

import com.Zenvodor.FTPResponse;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.util.Date;
import java.util.Vector;

/**
 * Gets engine events through eventOcurred and dialog callbacks through the question-dialog
 * listener, whose answer methods do nothing here.
 */
public class BackupHelper implements EventListener, MyDialogs.QuestionDialogListener
{
    /**
     * Values of state; events for a backup or restore are only handled while state holds the
     * matching value.
     */
    public static final int STATE_NORMAL = 0;
    public static final int  STATE_BACKUP = 1;
    public static final int  STATE_RESTORE = 2;

    /**
     * Message kinds passed to addMessage, which maps each to a photo or video string resource.
     */
    public static final int   BACKUP = 0;
    public static final int  RESTORE = 1;
    public static final int RESTORED = 2;

    /**
     * Set only by doPhotoBackupOld; backupNameOld cuts this prefix off each path, and
     * doPhotoBackup only logs it.
     */
    String root;
    /**
     * A value of 2 selects the image query, photo strings and events 72/73; any other value
     * selects video.
     */
    int mediaType;
    BackupPhotoActivity activity;
    PhotoBackup backups;
    int state;
    /**
     * Chosen when a restore starts: 0 stops on the first existing file, 1 writes over it, 3 writes
     * to a renamed file; any other value keeps the name returned by the existence check.
     */
    int conflictMode;
    Vector<File>fileList;
    byte[] saveFolderUUID = null;
    PhotoBackup.BackupEntry ourBackup = null;
    /**
     * Index into fileList while backing up or into ourBackup.entries while restoring; it is reset
     * to -1 so the pre-increment in the send and read steps starts at 0.
     */
    int fileIndex = 0;

    /**
     * Id returned by sendCreateFolder, compared with each folder reply so replies for other
     * requests are ignored.
     */
    long folderSession;
    /**
     * Session of the transfer in flight: the value returned by startFTPPut for a backup, or
     * fileIndex + 0x1234 for a restore (entry 2 gives 0x1236).
     */
    long currentId;

    /**
     * Event codes chosen by setMediaType; until then they are 0 and no listener is registered.
     */
    byte eventFolder;
    byte eventUpload;

    /**
     * mediaType starts at 2, but no events are registered until setMediaType is called.
     */
    BackupHelper(BackupPhotoActivity act)
    {
        activity = act;

        backups = new PhotoBackup();

        mediaType = 2;
        state = STATE_NORMAL;
    }

    /**
     * Picks the folder and upload event pair for the media type and registers this helper for
     * both; it returns true in all cases.
     */
    public boolean setMediaType(int type)
    {
        mediaType = type;

        if (mediaType == 2)
        {
            eventFolder = 72;
            eventUpload = 73;
        }
        else
        {
            eventFolder = 80;
            eventUpload = 81;
        }

        ZenvodorApp.getEngine().addEventListener(eventFolder, this);
        ZenvodorApp.getEngine().addEventListener(eventUpload, this);

        return true;
    }

    /**
     * Lets the helper outlive one activity; the UI helpers below skip their calls while activity
     * is null.
     */
    public void setActivity(BackupPhotoActivity act)
    {
        activity = act;
    }

    public PhotoBackup getBackups()
    {
        return backups;
    }

    /**
     * Counts only the backups stored for the current media type.
     */
    public int size()
    {
        return backups.size(mediaType);
    }

    /**
     * Unregisters the two event codes chosen by the last setMediaType call.
     */
    public void stop()
    {
        ZenvodorApp.getEngine().clearEventListener(eventFolder, this);
        ZenvodorApp.getEngine().clearEventListener(eventUpload, this);
    }

    /**
     * Re-posts the progress message and bar for a new activity, using fileIndex+1 as the 1-based
     * position; the restore branch needs ourBackup, which startRestore sets.
     */
    public void handleRestart()
    {
        if (state == STATE_BACKUP)
        {
            addMessage(BACKUP, fileIndex+1, fileList.size(), false);
            addProgress();
        }
        else if (state == STATE_RESTORE)
        {
            addMessage(RESTORE, fileIndex+1, ourBackup.entries.length, false);
            addProgress();
        }
    }

    @Override
    public void eventOcurred(byte eType, Object data)
    {
        if (eType == eventFolder)
        {
            FTPResponse resp = (FTPResponse)data;

            Logger.LogMessage(1, "Got folder create "+resp.sessionId+" == "+folderSession);

            // Only the reply to this helper's own create-folder request is acted on.
            if (resp.sessionId == folderSession)
            {
                // Status 0 and status 7, which is logged as the folder already existing, are
                // handled the same: the returned folder id becomes the parent of the entry and
                // uploading begins at file 0.
                if (resp.status == 0L)
                {
                    Logger.LogMessage(1, "Created folder "+UtilsHex.toHexString(resp.data));

                    saveFolderUUID = resp.data;
                    ourBackup.setParentFolder(saveFolderUUID);

                    fileIndex = -1;
                    sendNextPhoto();
                }
                else if (resp.status == 7L)
                {
                    Logger.LogMessage(1, "Folder exists "+UtilsHex.toHexString(resp.data)+" "+resp.name);
                    saveFolderUUID = resp.data;
                    ourBackup.setParentFolder(saveFolderUUID);
                    fileIndex = -1;
                    sendNextPhoto();
                }
                else
                {
                    // Any other status ends the backup with a general error dialog and no files
                    // are sent.
                    Logger.LogMessage(1, "Created folder returned "+resp.status);
                    setStateNormal();
                    removeProgressUI();
                    addBackupMessage(R.string.GENERAL_ERROR, true);
                }
            }
        }
        else if (eType == eventUpload)
        {
            UploadComplete uploadComplete = (UploadComplete)data;

            // Upload events count only when the state matches and the session equals currentId;
            // others are dropped.
            if (state== STATE_BACKUP)
            {
                if (uploadComplete.session == currentId)
                {
                    // Transfer state 4 is handled as failure; every other value counts as success.
                    if (uploadComplete.state != 4)
                    {
                        Logger.LogMessage(1, "Sent image "+String.valueOf(fileList.elementAt(fileIndex)));

                        ZenvodorApp.getEngine().getFTPPutBlock(uploadComplete.session);

                        // Records the file under its absolute path with the uuid the server gave
                        // it, then chains the next upload.
                        ourBackup.addItem(backupName(fileIndex), uploadComplete.uuid);

                        sendNextPhoto();
                    }
                    else
                    {
                        Logger.LogMessage(1, "Backup upload Failed "+uploadComplete.error);

                        // Error -100 leaves state and fileIndex as they are, so restartBackup can
                        // send the same file again.
                        if (uploadComplete.error == -100)
                        {
                            Logger.LogMessage(1, "Waiting for reconnection");
                        }
                        else
                        {
                            // Other errors end the backup; the entry is not finalised, since
                            // addBackup runs only after the last file.
                            setStateNormal();

                            String fname = MyFile.removeDriveAndPath(fileList.elementAt(fileIndex).getAbsolutePath());

                            String msg = ZenvodorApp.getResourceString(R.string.FILE_UPLOAD_ERROR);
                            msg = Utils.insertString(msg, fname);

                            this.showError(msg);
                        }
                    }
                }
            }
            else if (state == STATE_RESTORE)
            {
                if (uploadComplete.session == currentId)
                {
                    if (uploadComplete.state != 4)
                    {
                        Logger.LogMessage(1, "Read image "+ourBackup.entries[fileIndex].name);

                        getNextImage();
                    }
                    else
                    {
                        // A failed download ends the restore at once and shows the file name in an
                        // error dialog.
                        setStateNormal();

                        Logger.LogMessage(1, "Failed "+uploadComplete.error);

                        String fname = MyFile.removeDriveAndPath(ourBackup.entries[fileIndex].name);

                        String msg = ZenvodorApp.getResourceString(R.string.FILE_DOWNLOAD_ERROR);
                        msg = Utils.insertString(msg, fname);

                        this.showError(msg);
                    }
                }
            }
        }
    }

    /**
     * ourBck indexes the backups of the current media type; with an empty entry list, getNextImage
     * takes its completion path before addProgress runs.
     */
    public void startRestore(int ourBck, int cnflict)
    {
        state = STATE_RESTORE;

        conflictMode = cnflict;

        ourBackup = backups.getBackupEntry(ourBck, mediaType);

        Logger.LogMessage(1, "Restoring "+ourBackup.backupName);

        fileIndex = -1;
        getNextImage();
        addProgress();
    }

    private void getNextImage()
    {
        String fname;

        fileIndex++;

        if (fileIndex < ourBackup.entries.length)
        {
            addMessage(RESTORE, fileIndex+1, ourBackup.entries.length, false);

            PhotoBackup.BackupEntryItem entry = ourBackup.entries[fileIndex];

            // Restore sessions are made locally from the index, so the upload event handler can
            // match them against currentId.
            currentId = fileIndex + 0x1234;

            fname = entry.name;

            Logger.LogMessage(1, "**** Restoring "+fname);

            // Absolute names are restored in place: "/a/b/c.jpg" creates "/a/b".
            if (fname.startsWith("/"))
            {
                int split = fname.lastIndexOf('/');

                if (split != -1)
                {
                    // fname is a custom location outside the media folder
                    String folderName = fname.substring(0, split);   // strip the file name

                    Logger.LogMessage(1, "Creating dir "+folderName);

                    MyDir.createFullDir(folderName);        // create the full folder now
                }
            }
            else
            {
                // For a relative name such as "Trip/Day1/x.jpg" only "Trip" is joined to the media
                // destination and created.
                int slash = fname.indexOf('/');

                if (slash != -1)
                {
                    String dir, full;

                    // fname contains folders and is relative to the media destination folder
                    fname = fname.substring(0, slash);   // keep the first folder only

                    dir = MyFile.getMediaDestination(entry.name);

                    full = dir+fname;

                    Logger.LogMessage(1, "Creating dir "+full);

                    MyDir.createFullDir(full);        // create the full folder now
                }
            }

            // A non-null result means the target already exists; null means the entry name is used
            // as is.
            String destName = PeerEngine.checkIfGotSpecial(entry.name);

            if (destName != null)    // does file exist ?
            {
                switch (conflictMode)
                {
                    // Mode 0 stops the whole restore on the first existing file, before any
                    // download is started for it.
                    case 0:
                        setStateNormal();
                        removeProgressUI();

                        String msg = ZenvodorApp.insertString(R.string.FILE_EXISTS, entry.name);
                        addBackupMessage(msg, true);
                        return;

                    case 1:
                        destName = entry.name;
                        break;

                    case 3:
                        // The absolute or relative form of the existing name decides which rename
                        // helper builds the new local name.
                        if (destName.startsWith("/"))
                        {
                            // fname is a custom location outside the media folder
                            destName = Utils.getLocalRenameSpecial(entry.name);
                        }
                        else
                        {
                            // fname is relative to the media destination folder
                            destName = Utils.getLocalRename(entry.name);
                        }

                        Logger.LogMessage(1, "Renamed "+entry.name+" -> "+destName);
                        break;
                }               // end switch
            }
            else
            {
                destName = entry.name;
            }

            // Starts the download into destName; its completion event carries currentId and drives
            // the next entry.
            ZenvodorApp.getEngine().startFTPGet(destName, entry.uuid,
                    0L, currentId,
                    (byte) 32, null, null, null,
                    (byte) 0,
                    null);
        }
        else
        {
            // All entries were read, so fileIndex equals the entry count here; 5 entries report 5
            // restored.
            setStateNormal();
            addBackupMessage(null, false);

            removeProgressUI();

            addMessage(RESTORED, fileIndex, 0,  true);
        }
    }

    /**
     * Stores the session returned by startFTPPut so the upload event can be matched; the file goes
     * into saveFolderUUID.
     */
    private void sendImage(short overwrite)
    {
        currentId = ZenvodorApp.getEngine().startFTPPut(
                fileList.elementAt(fileIndex).getAbsolutePath(),
                null, saveFolderUUID, 0L, 0L,
                (byte) 32, null, null, overwrite, (byte) 0, null);
    }

    /**
     * Advances first, whereas sendCurrentPhoto resends the file at the present index.
     */
    private void sendNextPhoto()
    {
        fileIndex++;

        sendCurrentPhoto();
    }

    private void sendCurrentPhoto()
    {
        // Each step resets the progress bar and uploads with overwrite value 3.
        if (fileIndex < fileList.size())
        {
            addMessage(BACKUP, fileIndex+1, fileList.size(), false);
            setOurProgress(0);
            sendImage((short) 3);
        }
        else
        {
            // After the last file the entry is finalised and the backup list in the UI refreshed.
            setStateNormal();

            addBackupMessage(null, false);
            removeProgressUI();
            addBackup(ourBackup);
            addBackupMessage(R.string.BACKUP_COMPLETE, true);
        }
    }

    private void removeProgressUI()
    {
        if (activity != null)
            activity.removeProgressUI();
    }

    private void addProgress()
    {
        if (activity != null)
            activity.addProgressUI();
    }

    /**
     * Resolves the string resource only when an activity is attached.
     */
    private void addBackupMessage(int resId, boolean dialog)
    {
        String msg;

        if (activity != null)
        {
            msg = ZenvodorApp.getResourceString(resId);
            activity.addBackupMessage(msg, dialog);
        }
    }

    /**
     * The string, null included, is passed to the activity unchanged.
     */
    private void addBackupMessage(String msg, boolean dialog)
    {
        if (activity != null)
            activity.addBackupMessage(msg, dialog);
    }

    /**
     * BACKUP and RESTORE pick the progress strings; RESTORED and any other type pick the
     * restored-count strings.
     */
    private void addMessage(int type, int cur, int max, boolean dialog)
    {
        int id;

        if (activity != null)
        {

            if (type == BACKUP)
                id = mediaType == 2 ? R.string.PHOTO_BACKING_UP : R.string.VIDEO_BACKING_UP;
            else if (type == RESTORE)
                id = mediaType == 2 ? R.string.PHOTO_RESTORING : R.string.VIDEO_RESTORING;
            else
                id = mediaType == 2 ? R.string.RESTORED_X_PHOTOS : R.string.RESTORED_X_VIDEOS;

            activity.addMessage(id, cur, max, dialog);
        }
    }

    private void setOurProgress(int progress)
    {
        if (activity != null)
            activity.setOurProgressUI(progress);
    }

    /**
     * Only an entry that finaliseEntry accepts is shown in the backup list; otherwise the failure
     * is logged.
     */
    private void addBackup(PhotoBackup.BackupEntry entry)
    {
        if (backups.finaliseEntry(entry) == true)
        {
            addBackupsUI(this);
        }
        else
        {
            Logger.LogMessage(1, "Could not add backup");
        }
    }

    private void addBackupsUI(BackupHelper helper)
    {
        if (activity != null)
            activity.addBackupsUI(helper);
    }

    /**
     * The server folder is deleted only if the local entry was removed, using the parent folder id
     * stored during backup.
     */
    public void removeBackup(PhotoBackup.BackupEntry entry)
    {
        if (backups.deleteBackup(entry) == true)
        {
            Logger.LogMessage(1, "Deleting folder "+UtilsHex.toHexString(entry.parentFolder));

            ZenvodorApp.getEngine().sendDeleteFolder(entry.parentFolder); // now delete the backup folder from the server

            Logger.LogMessage(1, "Removed backup "+backups.size(mediaType)+" left");

            addBackupsUI(this);
        }
    }

    /**
     * Builds the file list by walking the media destination folder recursively instead of querying
     * the media store.
     */
    public void doPhotoBackupOld()
    {
        state = STATE_BACKUP;

        String backupName = ZenvodorApp.insertString(R.string.PHOTO_BACKUP_NAME, new Date().toString());

        root = MyFile.getMediaDestination(mediaType);

        Logger.LogMessage(1, "Backup "+root+" name "+backupName);

        File inDir = null;
        File[] list = null;

        if (root != null)
        {
            try
            {
                inDir = new File(root);
                list = inDir.listFiles();
            }
            catch (Exception e)
            {
                Logger.LogMessage(4, e.toString());
            }
        }

        // makeList always returns a vector, empty when the folder could not be listed.
        fileList = makeList(list);

        if (fileList != null)
        {
            Logger.LogMessage(1, String.valueOf(fileList.size()) + " files to backup ");

            if (fileList.size() > 0)
            {
                // create backup entry
                //
                ourBackup = backups.allocateNewEntry(backupName, fileList.size(), mediaType);

                if (ourBackup != null)
                {
                    fileIndex = -1;

                    addBackupMessage(R.string.CONTACTING_SERVER, false);
                    addProgress();

                    byte[] folderType = ZenvodorApp.getEngine().getFolderType(mediaType);

                    folderSession = ZenvodorApp.getEngine().sendCreateFolder((short) 0, folderType, backupName, null);
                }
            }
            else
            {
                setStateNormal();

                if (mediaType == 2)
                    addBackupMessage(R.string.PIC_FOLDER_EMPTY, true);
                else
                    addBackupMessage(R.string.VID_FOLDER_EMPTY, true);
            }
        }
    }

    public int getState()
    {
        return state;
    }

    public PhotoBackup.BackupEntry getBackupEntry(int idx)
    {
        return backups.getBackupEntry(idx, mediaType);
    }

    public long getCurrentId()
    {
        return currentId;
    }

    /**
     * Gives the path relative to root; with root "/m/" and file "/m/a/b.jpg" the result is
     * "a/b.jpg".
     */
    private String backupNameOld(int idx)
    {
        File file = fileList.elementAt(fileIndex);
        String name = file.getAbsolutePath();

        name = name.substring(root.length());

        return name;
    }

    /**
     * Flattens the folder tree into one list and logs each file found.
     */
    private Vector<File> makeList(File[] list)
    {
        int i;
        Vector<File> files = new Vector<File>();

        addFiles(files, list);

        for (i=0; i<files.size(); i++)
        {
            Logger.LogMessage(1, "Got "+files.elementAt(i).getAbsolutePath());
        }

        return files;
    }

    /**
     * Depth-first walk: files are added in listing order and each sub-folder is expanded where it
     * appears.
     */
    private void addFiles(Vector<File>files, File[] list)
    {
        int i;

        // listFiles() gives null for missing or unreadable folders
        if (list == null)
            return;

        for (i=0; i<list.length; i++)
        {
            if (list[i].isFile())
                files.addElement(list[i]);
            else
                addFiles(files, list[i].listFiles());
        }
    }

    /**
     * Clears the state and re-enables the activity's backup button.
     */
    private void setStateNormal()
    {
        state = STATE_NORMAL;

        if (activity != null)
            activity.setBackupButton(true);
    }

    /**
     * Current backup path: files come from the media store, and the server folder is asked for
     * before any upload.
     */
    public void doPhotoBackup()
    {
        String backupName = ZenvodorApp.insertString(R.string.PHOTO_BACKUP_NAME, new Date().toString());

        state = STATE_BACKUP;

        Logger.LogMessage(1, "Backup "+root+" name "+backupName);

        fileList = makeList();

        if (fileList != null)
        {

            Logger.LogMessage(1, String.valueOf(fileList.size()) + " files to backup ");
            for(int k = 0; k < fileList.size(); k++)
                Logger.LogMessage(1, "File " + fileList.elementAt(k).getAbsolutePath());

            if (fileList.size() > 0)
            {
                // create backup entry
                //
                ourBackup = backups.allocateNewEntry(backupName, fileList.size(), mediaType);

                // If no entry can be allocated the state returns to normal with no message shown.
                if (ourBackup == null)
                    setStateNormal();

                if (ourBackup != null)
                {
                    fileIndex = -1;

                    addBackupMessage(R.string.CONTACTING_SERVER, false);
                    addProgress();

                    byte[] folderType = ZenvodorApp.getEngine().getFolderType(mediaType);

                    folderSession = ZenvodorApp.getEngine().sendCreateFolder((short) 0, folderType, backupName, null);
                }
            }
            else
            {
                setStateNormal();

                if (mediaType == 2)
                    addBackupMessage(R.string.PIC_FOLDER_EMPTY, true);
                else
                    addBackupMessage(R.string.VID_FOLDER_EMPTY, true);
            }
        }
    }

    /**
     * Queries the DATA column of the image or video store, newest first, and keeps only paths to
     * files that exist and are not empty.
     */
    Vector<File> makeList()
    {
        Vector<File> list = new Vector<File>();


        final String[] imageColumns = { MediaStore.Images.Media.DATA };
        final String imageOrderBy = MediaStore.Images.Media.DATE_ADDED + " DESC";
        final String[] videoColumns = { MediaStore.Video.Media.DATA };
        final String videoOrderBy = MediaStore.Video.Media.DATE_ADDED + " DESC";

        Cursor imageCursor = null;
        if(mediaType == 2) {
            imageCursor = activity.managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns,
                    null, // Return all rows
                    null, imageOrderBy);
        }else {
            imageCursor = activity.managedQuery(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, videoColumns,
                    null, // Return all rows
                    null, videoOrderBy);

        }
        File imageFile;
        if(imageCursor != null) {
            final int imageColumnIndex = imageCursor.getColumnIndex(imageColumns[0]);
            final int imageCursorCount = imageCursor.getCount();

            for (int i = 0; i < imageCursorCount; i++) {
                imageCursor.moveToPosition(i);
                String imageLocation = imageCursor.getString(imageColumnIndex);
                if (imageLocation == null)
                    continue;
                imageFile = new File(imageLocation);
                if (imageFile.exists() && imageFile.length() != 0)
                    list.addElement(imageFile);
            }

            // The cursor is released from the activity's management before it is closed.
            activity.stopManagingCursor(imageCursor);
            imageCursor.close();
        }
        return list;
    }


    /**
     * Returns the absolute path of the current file, so a restore of this entry takes the
     * absolute-name branch in getNextImage.
     */
    private String backupName(int idx)
    {
        File file = fileList.elementAt(fileIndex);
        String name = file.getAbsolutePath();

        Logger.LogMessage(1, "Would use " + name + " for " + file.getName());

        return name;
    }

    /**
     * Shows the message with a single OK button; the answer callbacks below do nothing.
     */
    private void showError(String msg)
    {
        MyDialogs.showQuestionDialog(msg, R.string.OK, this);
    }

    @Override
    public void selectedAnswer(int answer) {}
    @Override
    public void selectedCancel() {}

    /**
     * Resends the file at fileIndex without advancing, which is how a backup continues after error
     * -100.
     */
    public void restartBackup()
    {
        if (state == STATE_BACKUP)
        {
            Logger.LogMessage(1, "Restarting backup "+fileIndex+" of "+fileList.size());

            sendCurrentPhoto();
        }
    }
}
