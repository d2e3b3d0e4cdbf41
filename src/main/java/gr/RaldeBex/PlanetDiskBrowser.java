/*
 * A grid or list screen for browsing one community's folder tree on a remote engine. The open
 * folder sits in iFolder, and the folders above it are pushed onto folderStack so goBack can
 * return to them. Most actions send a request through ZenvodorApp.getEngine(). The replies come
 * back later through eventOcurred, which patches the cached folder arrays and redraws. Rows are
 * built by addToList, with folders first and then objects, in either alphabetical or date order;
 * convertIndex maps a display position to that combined index. Dialog callbacks work out which
 * pending request they answer from the selecting code and the index saved in savedIndex.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.webkit.MimeTypeMap;

import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.ComplexObject;
import com.Zenvodor.ComplexObjectConverter;
import com.Zenvodor.CredentialObject;
import com.Zenvodor.DatedObject;
import com.Zenvodor.ExportComplexObjectResponse;
import com.Zenvodor.ExportFolder;
import com.Zenvodor.ExportFolderACLItem;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.FTPResponse;
import com.Zenvodor.FolderInfo;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.FolderResponse;
import com.Zenvodor.ImportFolder;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.MyFolderShares;
import com.Zenvodor.NameValue;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.PreviewStatus;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.PublicationInstance;
import com.Zenvodor.SearchStatusResponse;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.MediaService;

import java.io.File;
import java.util.List;
import java.util.Stack;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * The screen is also the listener for its own dialogs, package pickers and folder search. Several
 * callbacks (setText, selected, selectedAnswer, setDetails) share one object, so each branches on
 * the selecting field to find the request it answers.
 */
public class PlanetDiskBrowser extends GridViewScreen implements
        EventListener, MyDialogs.TextEditListener, MyDialogs.ListDialogListener,
        MyDialogs.QuestionDialogListener, PublishPinDialog.PublishListener,
        MyDialogs.SharedFolderListener, MyDialogs.EmailSelectListener,
        PackageListListener, FolderSearchAsyncTask.ResultGiver, OneShotCallback
{
    /**
     * Timer started by startUpdateTimer and cleared in oneShotCallback. While it is non-null,
     * further icon arrivals start no new timer, so a burst of downloads ends in a single
     * notifyChange.
     */
    OneShotTimer updateTimer = null;
    public final static boolean DEBUG = false;
    public static final byte OP_NONE = -1;
    /**
     * Items shown in the most recent list dialog. selected(which) indexes into this vector, so it
     * must not be replaced between opening a dialog and receiving its answer.
     */
    Vector selectList = null;
    /**
     * Holds one of the SELECTING_* codes, set just before a dialog is opened. The callbacks
     * compare it against those codes to decide what the answer means.
     */
    int selecting = 0;
    /**
     * Search task in flight, if any. doSearch cancels it before starting another, and giveResults
     * sets it back to null.
     */
    FolderSearchAsyncTask searcher = null;
    /**
     * Values stored in opAfter. operationAfterPluginSet runs the matching action once event 14
     * reports that plugin credentials were accepted, then resets opAfter to OP_NONE.
     */
    public final static byte OP_PHOTO_UPLOAD = 1;
    public final static byte OP_PUBLISH = 2;
    /**
     * Arbitrary distinct codes for the selecting field. A new code must not reuse an existing
     * value, or a dialog answer would be routed to the wrong branch.
     */
    private static final int SELECTING_NOTHING = 0;
    private static final int SELECTING_PRINTER = 1;
    private static final int SELECTING_DEVICE = 19;
    private static final int SELECTING_DEVICE_MULTIPLE = 23;
    private static final int SELECTING_EMAIL_SENDER = 20;
    private static final int SELECTING_PUBLISH_DEST = 21;
    private static final int SELECTING_CONTACT = 2;
    private static final int SELECTING_CONTACT2 = 3;
    private static final int SELECTING_PLANET_CONTACT = 4;
    private static final int SELECTING_PLANET_CONTACT_MULTIPLE = 22;
    private static final int SELECTING_DELETE_FILE = 5;
    private static final int SELECTING_UNPUBLISH = 6;
    private static final int SELECTING_PLANET_PUBLISH_MESSAGE = 7;
    private static final int SELECTING_PLANET_PUBLISH_MESSAGE_MULTIPLE = 24;
    private static final int SELECTING_SERVICE_PUBLISH_MESSAGE = 8;
    private static final int SELECTING_SERVICE_LOGIN = 9;
    private static final int SELECTING_SERVICE_LOGIN_FACEBOOK = 17;
    private static final int SELECTING_CREATE_FOLDER_NAME = 10;
    private static final int SELECTING_RENAME_NAME = 11;
    private static final int SELECTING_CONTACT_FOR_SHARE = 12;
    private static final int SELECTING_CONTACT_FOR_SHARE_BY_EMAIL = 13;
    private static final int SELECTING_DELETE_FOLDER = 14;
    private static final int SELECTING_VIEWER = 15;
    private static final int SELECTING_WHAT_TO_DO = 16;
    private static final int SELECTING_UNDELETABLE_FILE = 18;
    /**
     * Answers from the duplicate-file question shown by handleDuplicate. continueDownloadAndView
     * and handleKnownPackageAndAnswer act on them, and NO_QUESTION (0) is passed when no local
     * copy existed and no question was asked.
     */
    public final static int ANSWER_RENAME_FILE = 1;
    public final static int ANSWER_OVERWRITE_FILE = 2;
    public final static int ANSWER_CANCEL = 3;

    /**
     * Parallel to publishDestFlag: entry i of the list built in continuePublish is turned into
     * publishDestFlag[i] by handlePublish. For example, picking the second entry yields flag 4.
     */
    public static final int[] publishDestString =
    { R.string.WEB, R.string.FACEBOOK };
    public static final int[] unpublishDestString =
    { R.string.FACEBOOK };
    public static final int[] publishDestFlag =
    { 1, 4 };

    /**
     * Per-field flags for the credential text dialog, one entry per label in loginNormal or
     * loginWordPress. The arrays must stay the same length as their label arrays.
     */
    public static final byte[] flagsNormal =
    { 0, 1 };
    public static final byte[] flagsWordPress =
    { 0, 1, 0, 0 };
    public static final int[] loginNormal =
    { R.string.USER_NAME, R.string.Password };
    /**
     * The four-field login form; setText under SELECTING_SERVICE_LOGIN turns fields three and four
     * into the extra data1 and data2 credential bytes.
     */
    public static final int[] loginWordPress =
    { R.string.USER_NAME, R.string.Password, R.string.WORDPRESS1,
            R.string.WORDPRESS2 };
    /**
     * Initial text for the four WordPress login fields, passed as the defaults to
     * showTextEditDialog.
     */
    public static final String[] wordPDefault =
    { "", "", "Uncategorized", "http://#0.wordpress.com/xmlrpc.php" };

    /**
     * Static icons decoded once when the class is initialised and shared by every instance;
     * addToList picks between them for each row.
     */
    public static Bitmap folderIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/folder_s.png", 0, 31, 31);
    public static Bitmap folderIconPublish = BitmapLoader.getBitmapFromAsset2(
            "icons/folder_sp.png", 0, 31, 31);
    public static Bitmap folderIconShared = BitmapLoader.getBitmapFromAsset2(
            "icons/folder_ss.png", 0, 31, 31);
    public static Bitmap folderIconRemote = BitmapLoader.getBitmapFromAsset2(
            "icons/folder_sr.png", 0, 31, 31);
    public static Bitmap fileIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/file_s.png", 0, 31, 31);
    public static Bitmap fileIconP = BitmapLoader.getBitmapFromAsset2(
            "icons/file_sp.png", 0, 31, 31);
    public static Bitmap groupIcon = BitmapLoader
            .getBitmapFromResource(R.drawable.ico_three_vdots);
    public static Bitmap selected = BitmapLoader
            .getBitmapFromResource(R.drawable.picture_tick);
    public static Bitmap notselected = null;
    public static Bitmap pictureFolderIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/my_pictures_50px.png", 0, 31, 31);
    public static Bitmap videoFolderIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/my_video_50px.png", 0, 31, 31);
    public static Bitmap musicFolderIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/my_music_50px.png", 0, 31, 31);
    public static Bitmap documentsFolderIcon = BitmapLoader.getBitmapFromAsset2(
            "icons/my_documents_50px.png", 0, 31, 31);

    /**
     * Operation to resume after credentials are stored; one of OP_NONE, OP_PHOTO_UPLOAD or
     * OP_PUBLISH.
     */
    byte opAfter;
    /**
     * Send mode for the link produced by publishing. 64 makes completeSend use the sms scheme, 128
     * makes it use mailto, and 0 means no send follows, so event 12 shows the info dialog instead.
     */
    int pmode;
    /**
     * Index of the publishing service used by setText and operationAfterPluginSet. The
     * folder-share flow reuses it to hold the index of the chosen contact in selectList.
     */
    int saveService = -1;
    /**
     * When true, object rows try cached thumbnails and queue icon downloads, and tapping an image
     * opens PlanetGallery. Recomputed on each folder change and flipped by togglePreview.
     */
    boolean preview;
    /**
     * Shared slot for a target object uuid. In mode 4 it holds the destination decoded from the
     * constructor's hex string; service publishing and playFile also write it.
     */
    public byte[] saveUUID;
    /**
     * Folder kept while the user confirms deleting a non-empty folder; sent with sendDeleteFolder
     * when the answer is 1.
     */
    byte[] saveFolder;
    /**
     * Publish message kept while credentials are collected, so the publish can be retried
     * afterwards without asking for it again.
     */
    String saveMsg;
    /**
     * While false, removeSecretAndHidden drops the folder whose uuid equals secretFolderId from
     * each listing.
     */
    boolean enteredSecret = false;
    /**
     * Session of the last media-id request; handleMediaId ignores responses carrying any other
     * session id.
     */
    long savedSession;
    /**
     * Chosen by handleDuplicate: true downloads the file only, false downloads it and opens it
     * with a viewer.
     */
    boolean justDownload;
    /**
     * Duplicate-file answer kept while the user picks a viewer, so handleKnownPackageAndAnswer can
     * apply it afterwards.
     */
    int saveAnswer = -1;
    private static final int SORT_ALPHA_ICON = R.drawable.ico_sort_name;
    private static final int SORT_DATE_ICON = R.drawable.ico_sort_date;

    /**
     * Contact cursor read by selected() under SELECTING_CONTACT; the email is taken from column
     * "data1" and the cursor is closed after one pick.
     */
    Cursor selectCursor;
    /**
     * Static, and replaced by each constructor call, so pending publish and upload records belong
     * to the most recently created browser.
     */
    public static PublishHelper publishHelper;
    public final static String RANDID = "RandId";
    public final static String RANDSEED = "RandSeed";
    /**
     * Launch mode from the constructor. Mode 4 sends a tapped file straight to saveUUID, and modes
     * 64 and 128 publish it and send the link to saveEmail.
     */
    int mode;
    public final static String PLANET_INDEX = "uuid_index";
    String saveEmail;
    /**
     * PendingACLRequest entries added by doResume; handleACLList matches an incoming ACL list to
     * one of them by session id.
     */
    Vector pendingShares;
    /**
     * Position in iconList where the next queued icon is inserted. It is reset to 1 on folder
     * change so the new folder's icons go straight after the download in progress at the head.
     */
    int insertPos;
    /**
     * Queue of icon uuids to fetch. The head, element 0, is the download in progress, and the rest
     * wait until handleIconList starts them.
     */
    Vector iconList;
    /**
     * Lock guarding iconList and insertPos, because downloadIcon and handleIconList can run from
     * different threads.
     */
    Object iconSemaphore;
    /**
     * Items gathered by collectSelected for the multi-item actions; popItem removes them from the
     * front as they are sent.
     */
    public Vector<ComplexObject> selectedItems;

    /**
     * Two reference times fixed at construction, one hour and one day before it; getColourFromDate
     * and getTextColourFromDate compare row dates against them.
     */
    JulianDateTime dateLevel1;
    JulianDateTime dateLevel2;

    /**
     * Text of the last completed search. doSearch narrows from the already filtered iFolder when
     * the new text contains it.
     */
    private String searchString;

    public final static int FOLDER_SIZE = 31;

    /**
     * Extensions canPreview accepts for server-side PDF conversion, compared without regard to
     * case.
     */
    public final static String[] pdfTypes =
    { "rtf", "doc", "docx", "htm", "html", "ppt", "pptx", "xls", "xlsx" };

    /**
     * Chooses the date sort: sortDateGallery keeps folders ahead of files, while sortDateNoGallery
     * mixes them by date.
     */
    boolean isGallery;

    private static long UPDATE_TIMEOUT = 3000;

    public final static int NO_QUESTION = 0;

    /**
     * Uuid of the secret folder, read from the RANDID setting. It is cleared when event 45 reports
     * a non-zero status.
     */
    byte[] secretFolderId;

    /**
     * Stands for the open folder itself in savedIndex and showFileInfoConverted. It is negative so
     * it cannot clash with a list position, and distinct from -1, which means no selection.
     */
    public static final int THIS_FOLDER_INDEX = -100;
    /**
     * Date given to folder rows in addToList, so folders compare as later than any file date.
     */
    public static final long FOLDER_DATE_GROUP = Long.MAX_VALUE;
    public static final long THIS_WEEK_GROUP = Long.MAX_VALUE - 1;
    public static final long LAST_WEEK_GROUP = Long.MAX_VALUE - 2;

    private final static byte SORT_ALPHA = 0;
    private final static byte SORT_DATE = 1;

    /**
     * The folder as last received, before any search filtering. It is pushed onto folderStack when
     * opening a subfolder, so going back shows the unfiltered parent.
     */
    private FolderInfoExtended unsearchedFolder;

    /**
     * Offsets in milliseconds for JulianDateTime.offSetFromNow: 60 × 60 × 1000 = 3600000 for one
     * hour and 24 × 3600000 = 86400000 for one day.
     */
    public final static int BACK_ONE_HOUR = -3600000;
    public final static int BACK_ONE_DAY = -86400000;

    /**
     * Pairs the session id returned by sendDeleteObject with the folder uuid, so the event 46
     * reply can be matched and, if the folder is not empty, a confirmation asked for.
     */
    public static class PendingDeleteFolder
    {
        long sessionId;
        byte[] folderUUID;

        PendingDeleteFolder(byte[] folderUuid, long session)
        {
            this.sessionId = session;
            this.folderUUID = folderUuid;
        }
    }

    /**
     * Listener handed to findSchemeHandler when no default mail app exists. It first receives the
     * candidate list, then the user's pick, and sends the message through that package.
     */
    class EmailSendHelper implements PackageListListener
    {
        Vector list;
        String address;
        String message;

        public EmailSendHelper(String address, String message)
        {
            this.address = address;
            this.message = message;
        }

        @Override
        public void initListSelection(Vector v)
        {
            this.list = v;
        }

        @Override
        public void selected(int select)
        {
            // An index beyond the stored list, or a list that never arrived, is ignored so nothing
            // is sent.
            if (this.list != null && select < this.list.size())
            {
                FileViewer f = (FileViewer) this.list.elementAt(select);
                sendEmailByPackage(f.packagen, this.address, this.message);
                // The hosting activity is finished only when a non-empty address was supplied.
                if (this.address != null
                        && this.address.length() != 0)
                {
                    parent.finish();
                }
            }

        }
    }

    /**
     * SMS counterpart of EmailSendHelper: it keeps the candidate list and sends through the
     * package the user picks.
     */
    class SmsSendHelper implements PackageListListener
    {
        Vector list;
        String address;
        String message;

        public SmsSendHelper(String address, String message)
        {
            this.address = address;
            this.message = message;
        }

        @Override
        public void initListSelection(Vector v)
        {
            this.list = v;
        }

        @Override
        public void selected(int select)
        {
            if (this.list != null && select < this.list.size())
            {
                FileViewer f = (FileViewer) this.list.elementAt(select);
                sendSMSByPackage(f.packagen, this.address, this.message);
                if (this.address != null
                        && this.address.length() != 0)
                {
                    parent.finish();
                }
            }

        }
    }

    /**
     * One row in a viewer or program chooser; toString supplies the label the list dialog
     * displays, and packagen is the package launched.
     */
    public static class FileViewer
    {
        String label;
        String packagen;

        FileViewer(String label, String packageName)
        {
            this.label = label;
            this.packagen = packageName;
        }

        @Override
        public String toString()
        {
            return this.label;
        }

    }

    /**
     * Pending folder deletes, matched in handleFolderDeleteResponse; pending object-info requests,
     * matched in handleObjectInfo by object uuid.
     */
    Vector<PendingDeleteFolder> pendingFolderDeletes;
    Vector<ObjectInfoRequest> objectInfoRequests;
    /**
     * Folder currently shown, possibly a search-filtered copy. Most index checks compare against
     * its folders.length, because combined indexes put folders first.
     */
    private FolderInfoExtended iFolder = null;
    /**
     * Date sorting is the starting mode, so convertIndex relies on indexes from the first display
     * onward.
     */
    private byte sorting = SORT_DATE;

    /**
     * Maps a display position to a combined index (folders first, then objects) while date sorting
     * is on. Before the first date sort it is null, and convertIndex then returns -1.
     */
    int[] indexes = null;
    /**
     * Access bits for the open folder, set by deduceAccessMode: 1 readable, 2 writeable, 4
     * deletable, 8 creatable. 0xffff means full access.
     */
    long accessMode = 0xffff;
    /**
     * Import and export share lists, replaced whole by the command 101 message and patched by
     * later share events.
     */
    MyFolderShares folderShares;

    /**
     * Folder whose sharers list was opened. doResume requests its ACL on return and then clears
     * the field, so the request is sent once.
     */
    public byte[] shareFolder;
    /**
     * Ancestors of the open folder; selectActionInternal pushes and goBack pops. Several lookups
     * walk it from the top, which is the nearest parent.
     */
    private Stack folderStack;
    byte[] community;
    byte[] topFolder;
    /**
     * Static clipboard shared across browser instances. copyFlag true means copy and false means
     * move, as passed to sendCopyObject.
     */
    private static byte[] copyItem;
    private static boolean copyFlag;
    /**
     * Converted index of the item a dialog is acting on, kept across the dialog round trip.
     * THIS_FOLDER_INDEX means the open folder, and -1 means the open folder when renaming.
     */
    int savedIndex = -1;

    /**
     * True when a secret folder id is known, that is, the setting held a non-empty value.
     */
    public boolean gotSecret()
    {
        boolean rtn = (this.secretFolderId != null && this.secretFolderId.length > 0);
        return rtn;
    }

    /**
     * Requests the secret folder by id; nothing is sent when no id is known.
     */
    public void sendSecret()
    {
        if (this.secretFolderId != null && this.secretFolderId.length > 0)
        {
            ZenvodorApp.getEngine().sendGetFolder2(this.secretFolderId);
        }
    }

    /**
     * Runs refreshFolder on the UI thread, since event handlers can arrive on other threads and
     * refreshFolder opens a progress dialog.
     */
    public void refreshFolderUI()
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                refreshFolder();
            }

        });
    }

    /**
     * Re-requests whatever is on screen: the open folder, otherwise the community root when no
     * start folder was given, otherwise the start folder. The reply arrives later as an event.
     */
    public void refreshFolder()
    {
        showProgress(R.string.FETCHING_FOLDER);
        if (this.iFolder != null)
        {
            ZenvodorApp.getEngine().sendGetFolder(
                    this.iFolder.community_folder_uuid, this.community);
        }
        else if (this.topFolder == null)
        {
            ZenvodorApp.getEngine().sendGetRoot(this.community);
        }
        else
        {
            ZenvodorApp.getEngine().sendGetFolder(this.topFolder,
                    this.community);
        }
    }

    /**
     * Re-fetches only when the changed uuid is the open folder. iFolder must already be set,
     * because its uuid is read unconditionally.
     */
    void setFolderChange(byte[] uuid)
    {
        if (Utils.compareUUID(uuid, this.iFolder.community_folder_uuid))
        {
            showProgress(R.string.FETCHING_FOLDER);
            Logger.LogMessage(1,
                    "Folder changed updating");
            ZenvodorApp.getEngine().sendGetFolder(
                    this.iFolder.community_folder_uuid, this.community);
        }
    }

    void removeShare()
    {
    }

    /**
     * Walks the child folders, removing the secret one and any whose low seven type bits fall in
     * 100..112. ii only advances when nothing was removed, because deleteFolder shifts later
     * entries down into the current slot. Example: is_root_folder 233 gives 233 & 127 = 105, so
     * the folder is removed.
     */
    void removeSecretAndHidden()
    {
        int ii = 0;
        while (ii < this.iFolder.folders.length)
        {
            // The secret folder is hidden until the user has entered the secret via
            // setEnteredSecret.
            if (this.secretFolderId != null && !this.enteredSecret
                    && (Utils.compareUUID(
                            this.iFolder.folders[ii].community_folder_uuid,
                            this.secretFolderId)))
            {
                Logger.LogMessage(1, "Removed folder  "
                        + this.iFolder.folders[ii].community_folder_name);
                deleteFolder(ii);
                continue;
            }
            // The 0x80 bit marks sharing, so masking with 127 compares only the type part.
            long v = this.iFolder.folders[ii].is_root_folder & 127;
            if (v >= 100 && v <= 112)
            {
                Logger.LogMessage(1,
                        "Removed folder  "
                                + this.iFolder.folders[ii].community_folder_name);
                deleteFolder(ii);
                continue;
            }
            ii++;
        }
    }

    /**
     * Posts setFolder to the UI thread for callers on other threads.
     */
    public void setFolderUI(final FolderInfoExtended aFolder)
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                setFolder(aFolder);
            }

        });
    }

    /**
     * Runs setFolder on a fresh thread; goBack uses it to redisplay a cached folder without
     * blocking the caller.
     */
    void setFolderThread(final FolderInfoExtended aFolder)
    {
        Thread thread = new Thread()
        {
            @Override
            public void run()
            {
                setFolder(aFolder);
            }
        };
        thread.start();
    }

    /**
     * Records the unfiltered folder before showing it, then clears the search text so the search
     * box matches the full listing.
     */
    void setFolder(final FolderInfoExtended aFolder)
    {
        this.unsearchedFolder = aFolder;
        setFolderWithoutUnsearched(aFolder);
        clearSearch();
    }

    /**
     * Synchronized on this so a thread started by setFolderThread and a UI-thread call cannot
     * interleave their updates to iFolder and the row list.
     */
    void setFolderWithoutUnsearched(final FolderInfoExtended aFolder)
    {
        synchronized (this)
        {

            this.iFolder = aFolder;
            // Icons for the new folder are queued right after the download in progress at the head
            // of iconList.
            this.insertPos = 1;

            // Thumbnails are on for a folder of type 2, for any folder beneath a type 2 ancestor,
            // or otherwise beneath an ancestor whose type bits are 6.
            if (ZenvodorApp.getEngine().getFolderType(
                    this.iFolder.community_folder_uuid) == 2)
            {
                this.preview = true;
            }
            else
            {
                boolean pp = isParentPictureFolder();
                if (pp)
                {
                    this.preview = true;
                }
                else
                {
                    this.preview = isSharedPicture();
                }
            }

            ((PlanetDiskBrowserActivity)this.parent).setPreviewIconUI(this.preview);

            // Hidden and secret entries are removed before sorting, so they never get a slot in
            // indexes or the row list.
            removeShare();
            removeSecretAndHidden();
            // Access mode is recomputed for each folder, because an import can grant different
            // rights at each level.
            setAccessMode();
            final String ttle = sizeTitle(this.iFolder.community_folder_name);

            // A folder with is_root_folder exactly 1 leaves the title unchanged; any other folder
            // sets its name as the title on the view's thread.
            if (this.iFolder.is_root_folder != 1L)
            {
                post(new Runnable()
                {
                    @Override
                    public void run()
                    {
                        ((PlanetDiskBrowserActivity) getContext()).setTitle(ttle);
                    }
                });
            }

            Logger.LogMessage(3, "Updating folder");
            sortAndShowList(0);
        }
    }

    /**
     * In alphabetical mode both arrays are sorted in place, so combined indexes equal display
     * positions. Date mode leaves the arrays unchanged and builds indexes instead.
     */
    private void sortAndShowList(int loc)
    {
        if (this.sorting == SORT_ALPHA)
        {
            Utils.sortArray(this.iFolder.folders);
            Utils.sortArray(this.iFolder.objects);
            showList();
        }
        else
        {
            showDateSortedList();
        }
    }

    /**
     * Lists folders before objects, which is the layout get() assumes when it turns a combined
     * index into an array element.
     */
    private void showList()
    {
        Vector v = new Vector();
        Logger.LogMessage(1,
                "Got " + this.iFolder.folders.length + " folders and "
                        + this.iFolder.objects.length + " files");
        addToList(v, this.iFolder.folders, true);
        addToList(v, this.iFolder.objects, false);
        showList(v);
    }

    /**
     * Redraws in the current mode without re-sorting the arrays in alphabetical mode; it is used
     * after in-place edits such as publish-flag or icon changes.
     */
    private void updateDisplay()
    {
        if (this.sorting == SORT_ALPHA)
        {
            showList();
        }
        else
        {
            showDateSortedList();
        }
    }

    private void showList(Vector v)
    {
        setList(v);

    }

    /**
     * A null array adds no rows.
     */
    private void addToList(Vector v, Object[] list, boolean isFolder)
    {
        if (list != null)
        {
            for (int i = 0; i < list.length; i++)
            {
                addToList(v, list[i], isFolder);
            }
            return;
        }
    }

    /**
     * Builds one FileListObject from a folder or an object. Folders get a type icon and the
     * largest date; objects get a date line, colours by age, and either a cached thumbnail or a
     * generic icon while a download is queued.
     */
    private void addToList(Vector v, Object o, boolean isFolder)
    {
        FileListObject fi;
        int backColour = 0;
        int line2Colour = ZenvodorApp.LINE2_TEXT1_COLOUR;

        FolderInfoExtended folder = null;
        ObjectInfoExtended object = null;
        String text1 = null;
        String text2 = null;
        String text3 = null;
        boolean show = true;
        Bitmap bm = null;
        byte[] uuid = null;
        byte[] bmuuid = null;
        long date;

        if (isFolder)
        {
            folder = (FolderInfoExtended) o;
            date = Long.MAX_VALUE;
            text1 = folder.community_folder_name;
            // The shared bit is checked first, so a shared folder shows the shared icon whatever
            // its other type bits.
            if ((folder.is_root_folder & 0x80) != 0)
            {
                bm = PlanetDiskBrowser.folderIconShared;
            }
            else if (folder.is_root_folder == 7)
            {
                bm = PlanetDiskBrowser.folderIconRemote;
                ImportFolder im = findImport(folder.cep.entity_support_email);
                if (im != null)
                {
                    ZenvodorListObject p = ZenvodorApp.getEngine()
                            .getZenvodorAll(im.folderZenvodorUuid);
                    if (p != null)
                    {
                        text2 = ZenvodorApp.insertString(R.string.
                                SHARED_BY,
                                p.toString());
                    }
                }
            }
            else
            {
                if (isPublished(folder))
                {
                    bm = PlanetDiskBrowser.folderIconPublish;
                }
                else
                {
                    // Unpublished local folders get an icon by getFolderType: 2, 3, 4 and 5 have
                    // their own icons and any other value gets the plain folder icon.
                    int type = ZenvodorApp.getEngine().getFolderType(
                            folder.community_folder_uuid);
                    switch (type)
                    {
                        case 2:
                            bm = PlanetDiskBrowser.pictureFolderIcon;
                            break;

                        case 3:
                            bm = PlanetDiskBrowser.videoFolderIcon;
                            break;

                        case 5:
                            bm = PlanetDiskBrowser.musicFolderIcon;
                            break;
                        case 4:
                            bm = PlanetDiskBrowser.documentsFolderIcon;
                            break;
                        default:
                            bm = PlanetDiskBrowser.folderIcon;
                            break;
                    }
                }
            }
        }
        else
        {
            object = (ObjectInfoExtended) o;
            date = object.cep.entity_last_updated.getDateAsMs();

            text1 = object.object_filename;

            text2 = ZenvodorApp.getResourceString(R.string.FILEDATE)
                    + ": "
                    + object.cep.entity_last_updated.toString();
            // When the FD_INCLUDE_FILESIZE feature is not enabled, the size takes the second line
            // and the date moves to the third.
            if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_INCLUDE_FILESIZE))
            {
                long size = Utils.divideBy1024(object.object_data_size,
                        PeerEngine.KB);

                String fsize = Utils.getQuotaAsString(size, PeerEngine.KB);
                text3 = text2;
                text2 = ZenvodorApp.getResourceString(R.string.FILESIZE) + ": "
                        + fsize;
            }
            backColour = getColourFromDate(object.cep.entity_last_updated);
            line2Colour = getTextColourFromDate(object.cep.entity_last_updated);

            // With a cached thumbnail, bmuuid is set and show is false. Otherwise, in preview
            // mode, the thumbnail is queued for download, and a generic icon (published or plain)
            // stands in.
            uuid = object.cep.getImageUUID();
            boolean gotBM = false;
            if (this.preview)
            {
                gotBM = getBitmap(uuid);
            }
            if (!gotBM)
            {
                if (this.preview)
                {
                    downloadIcon(uuid);
                }

                if (isPublished(object))
                {
                    bm = PlanetDiskBrowser.fileIconP;
                }
                else
                {
                    bm = PlanetDiskBrowser.fileIcon;
                }
            }
            else
            {
                bmuuid = uuid;
                show = false;
            }

        }

        fi = new FileListObject(text1, text2, text3, bm, -1, uuid, show,
                isFolder, backColour, line2Colour, bmuuid, date);
        v.addElement(fi);
    }

    /**
     * An object counts as published when entity_data_1 equals "1", ignoring case;
     * updateObjectPublishedStatus writes "1" or "" into that field.
     */
    boolean isPublished(ObjectInfoExtended object)
    {
        boolean rtn = false;
        if (object != null
                && object.cep.entity_data_1.equalsIgnoreCase("1"))
        {
            rtn = true;
        }
        return rtn;
    }

    boolean isPublished(FolderInfoExtended object)
    {
        boolean rtn = false;
        if (object.cep.entity_data_1.equalsIgnoreCase("1"))
        {
            rtn = true;
        }
        return rtn;
    }

    String sizeTitle(String title)
    {
        return title;
    }

    public void updateList()
    {
        postInvalidate();
    }

    /**
     * save carries different data by mode: mode 4 passes the destination uuid as hex, and modes
     * 128 and 64 pass an address. The icon queue stays null until the first thumbnail download,
     * and a new static PublishHelper replaces any earlier one.
     */
    public PlanetDiskBrowser(MyListViewActivity activity, byte[] topFolder_uuid,
            byte[] communityUUID, boolean grid, String save, int mode,
            boolean isG, boolean offSet,
            PlanetBrowserExpandableListAdapter.ButtonListener listener)
    {
        super(activity, grid, isG, offSet, listener);
        this.isGallery = isG;
        this.mode = mode;
        this.searchString = "";
        if (mode == 4)
        {
            this.saveUUID = UtilsHex.fromHexString(save);
        }
        else if (mode == 128
                || mode == 64)
        {
            this.saveEmail = save;
        }
        this.topFolder = topFolder_uuid;
        this.community = communityUUID;
        this.shareFolder = null;
        this.folderShares = null;
        this.folderStack = new Stack();

        this.pendingShares = new Vector();
        this.pendingFolderDeletes = new Vector();
        this.objectInfoRequests=new Vector();
        this.iconList = null;
        this.iconSemaphore = new Object();

        // The age thresholds are fixed here and not refreshed, so row colours measure age against
        // the time the screen was created.
        this.dateLevel1 = JulianDateTime.offSetFromNow(BACK_ONE_HOUR);
        this.dateLevel2 = JulianDateTime.offSetFromNow(BACK_ONE_DAY);

        PlanetDiskBrowser.publishHelper = new PublishHelper();

        this.enteredSecret = false;

        this.secretFolderId = ZenvodorApp.getEngine().getSetting(RANDID);
        this.preview = false;
    }

    /**
     * Count of combined entries, folders plus objects; 0 before any folder arrives.
     */
    public int getSize()
    {
        return (this.iFolder == null ? 0 : this.iFolder.folders.length
                + this.iFolder.objects.length);
    }

    /**
     * Index -1 returns the open folder itself; any other value is a combined index passed to get.
     */
    public Object getAll(int index)
    {
        Object o = null;

        if (index == -1)
        {
            o = this.iFolder;
        }
        else
        {
            o = get(index);
        }
        return o;
    }

    /**
     * Takes a display position, converts it, then fetches.
     */
    public Object getConverted(int index)
    {
        return get(convertIndex(index));
    }

    /**
     * Returns the folder or object at a combined index, or null when the index is out of range or
     * the row at that position is not a GridObject. Example: with 3 folders, index 4 returns
     * objects[1].
     */
    public Object get(int index)
    {
        Object o = null;
        if (index >= 0 && index < getSize())
        {
            try
            {
                GridObject object = (GridObject) this.ourList.elementAt(index);

            }
            catch (ClassCastException t)
            {
                return o;
            }

            if (index < this.iFolder.folders.length)
            {
                o = this.iFolder.folders[index];
            }
            else
            {
                o = this.iFolder.objects[index - this.iFolder.folders.length];
            }
        }
        return o;
    }

    /**
     * Expects a valid combined index. An index at or beyond folders.length is read as an object,
     * any lower one as a folder.
     */
    public byte[] getUUID(int index)
    {
        if (index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            return object.object_uuid;
        }
        else
        {
            FolderInfoExtended folder = (FolderInfoExtended) get(index);
            return folder.community_folder_uuid;
        }
    }

    private void deleteAction()
    {
    }

    /**
     * In selection mode a tap toggles the row's tick and refreshes the count. Otherwise the tap
     * opens a folder, opens the gallery, sends, or shows the context menu.
     */
    public boolean selectAction(View view, int index)
    {
        boolean rtn;
        if (this.selectingOn())
        {
            GridObject go = (GridObject)this.ourList.elementAt(index);
            FileListObject fo=(FileListObject) go.getListObject();
            fo.toggleSelection();
            notifyChange();
            updateSelectCount();
            rtn=true;
        }
        else
        {
            rtn = selectActionInternal(view, index, getState());
        }
        return rtn;
    }

    public void selectAllAndUpdate(boolean isOn)
    {
        super.selectAll(isOn);
        updateSelectCount();

    }

    private void updateSelectCount()
    {
        int count=getSelectedCount();
        setSelectCount(count);
    }

    /**
     * uindex is a display position and is converted first. A negative result, such as when date
     * indexes are not yet built, does nothing and still returns true.
     */
    private boolean selectActionInternal(View view, int uindex, boolean state)
    {
        int index = convertIndex(uindex);
        Logger.LogMessage(1, "index is " + index);
        boolean bRet = true;
        if (index >= 0)
        {
            if (index < this.iFolder.folders.length)
            {
                if (ZenvodorApp.getEngine().engineUp(false))
                {
                    // The unfiltered folder is pushed, not iFolder, so returning from the child
                    // shows the full parent listing rather than search results.
                    this.folderStack.push(this.unsearchedFolder);

                    FolderInfoExtended f = this.iFolder.folders[index];
                    Logger.LogMessage(1, "Is root is "
                            + f.is_root_folder
                            + " email uuid is "
                            + UtilsHex.toHexString(f.cep.entity_support_email)
                            + " creator commid is"
                            + UtilsHex
                                    .toHexString(f.cep.entity_creator_community_uuid)
                            + " creattor is "
                            + UtilsHex
                                    .toHexString(f.cep.entity_creator_zenvodor_uuid));
                    showProgress(R.string.FETCHING_FOLDER);
                    // A folder with type bits 7 is fetched from the sharing peer using the ids in
                    // its cep fields; other folders are fetched by uuid within this community.
                    if ((f.is_root_folder & 0x7f) == 7)
                    {
                        ZenvodorApp
                                .getEngine()
                                .sendGetFolderFromZenvodor(
                                        f.cep.entity_support_email,
                                        f.cep.entity_creator_community_uuid,
                                        f.cep.entity_creator_zenvodor_uuid);
                    }
                    else
                    {
                        ZenvodorApp.getEngine().sendGetFolder(
                                f.community_folder_uuid, this.community);
                    }
                }
            }
            else
            {
                // Gallery path: the singleton receives the folder and the image positions. ind is
                // the slot in that list whose file name matches the tapped object, staying 0 when
                // none matches.
                if (this.preview && state)
                {
                    PlanetBrowserSingleton s = PlanetBrowserSingleton
                            .getInstannce();
                    int[] list = getImageList();
                    s.setFolder(this.iFolder, list);
                    ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                    int ind = 0;
                    // find the position of the selected file in the image list
                    for (int j = 0; j < list.length; j++)
                    {
                        ObjectInfoExtended object2 = (ObjectInfoExtended) s
                                .get(j);
                        if (object.object_filename.equalsIgnoreCase(object2
                                .getName()))
                        {
                            ind = j;
                            break;
                        }
                    }
                    Logger.LogMessage(1, "Index is "
                            + ind);
                    Intent i = new Intent(MyActivity.currentActivity,
                            PlanetGallery.class);
                    i.putExtra("com.Zenvodor.mode", this.mode);
                    i.putExtra("com.Zenvodor.community", this.community);
                    i.putExtra(PlanetDiskBrowser.PLANET_INDEX, ind);
                    MyActivity.currentActivity.startActivityForResult(i, 1);
                }
                else if (view != null)
                {
                    // Mode 4 with a destination sends the tapped file there at once.
                    if (this.mode == 4 &&
                            this.saveUUID != null)
                    {
                        sendFile(index, this.saveUUID);
                    }
                    else if ((this.mode == 128
                            || this.mode == 64)
                            && this.saveEmail != null)
                    {
                        final ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                        this.pmode = this.mode;
                        if (isPublished(object))
                        {
                            this.savedIndex = index;
                            Logger.LogMessage(
                                    1,
                                    "Requesting info");
                            ZenvodorApp.getEngine().getExportedObject2(
                                    object.object_uuid);
                        }
                        else
                        {
                            this.savedIndex = index;
                            publishToWeb("",
                                    "",
                                    false,
                                    false,
                                    false,
                                    0,
                                    "");
                        }

                    }
                    else
                    {
                        MyActivity.currentActivity.openContextMenu(view);
                    }
                }
            }
        }
        return bRet;
    }

    /**
     * Image taps always take the state-true path, so in preview mode they open the gallery.
     */
    @Override
    public boolean selectActionImage(View view, int index)
    {
        return selectActionInternal(view, index, true);
    }

    /**
     * Display-position wrapper; showFileInfoConverted also accepts THIS_FOLDER_INDEX for the open
     * folder.
     */
    public void showFileInfo(int index, ExportedObject2 e)
    {
        showFileInfoConverted(convertIndex(index), e);
    }

    public void showFileInfoConverted(int index, ExportedObject2 e)
    {
        InfoDialogObject object = null;
        Object item;
        if (index == THIS_FOLDER_INDEX)
        {
            item = this.iFolder;
        }
        else
        {
            item = get(index);
        }
        if (item != null)
        {
            // isOnFileNC is false for THIS_FOLDER_INDEX, so the open folder gets the folder
            // dialog.
            if (isOnFileNC(index))
            {

                object = new FileInfoDialogObject((ObjectInfoExtended) item,
                        e);
                MyFile.getMediaDestination(object.toString());

            }
            else
            {
                object = new FolderInfoDialogObject((FolderInfoExtended) item,
                        e);
            }
            if (object != null)
            {
                MyDialogs.showFileInfo(object);
            }
        }
    }

    public void showFileInfoConverted(ExportComplexObjectResponse em)
    {
        MultipleInfoDialogObject object = new MultipleInfoDialogObject(em);
        if (object != null)
        {
            MyDialogs.showFileInfo(object);
        }
    }

    boolean isOnFile()
    {
        int index = getSelectedIndex();
        return isOnFile(index);
    }

    public boolean isOnFile(int index)
    {
        return isOnFileNC(convertIndex(index));
    }

    /**
     * Takes a combined index. Positions past the folders are files, and THIS_FOLDER_INDEX or an
     * empty object list give false.
     */
    public boolean isOnFileNC(int index)
    {
        boolean rtn = false;
        if (index == THIS_FOLDER_INDEX)
        {
            Logger.LogMessage(1,
                    "Folder is this index");
        }
        else
        {
            rtn = this.iFolder != null && this.iFolder.objects.length > 0
                    && index >= this.iFolder.folders.length;
        }
        return rtn;
    }

    public boolean isSharedFolder()
    {
        int index = getSelectedIndex();
        return isSharedFolder(index);
    }

    /**
     * Counts as shared only when the shared bit is set and a matching export exists with at least
     * one ACL entry.
     */
    public boolean isSharedFolder(int index)
    {
        index = convertIndex(index);
        boolean rtn = false;
        if (this.iFolder != null && index != -1
                && index < this.iFolder.folders.length)
        {
            if ((this.iFolder.folders[index].is_root_folder & 0x80) != 0)
            {
                ExportFolder f = findExport(this.iFolder.folders[index].community_folder_uuid);
                if (f != null)
                {
                    if (f.acl.length > 0)
                    {
                        rtn = true;
                    }
                }
            }
        }
        return rtn;
    }

    public boolean isRemoteFolder()
    {
        int index = getSelectedIndex();
        return isRemoteFolder(index);
    }

    /**
     * Masks off the shared bit, so 0x87 and 0x07 both count as remote.
     */
    public boolean isRemoteFolder(int index)
    {
        index = convertIndex(index);
        boolean rtn = false;
        if (this.iFolder != null && index != -1
                && index < this.iFolder.folders.length)
        {
            Logger.LogMessage(1, "is root is "
                    + this.iFolder.folders[index].is_root_folder);
            if ((this.iFolder.folders[index].is_root_folder & 0x7f) == 7)
            {
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * Tests the open folder itself rather than a child.
     */
    public boolean isParentRemoteFolder()
    {
        boolean rtn = false;
        Logger.LogMessage(1, "is root is "
                + this.iFolder.is_root_folder);
        if ((this.iFolder.is_root_folder & 0x7f) == 7)
        {
            rtn = true;
        }
        return rtn;
    }

    public boolean isSharedFolderRoot()
    {
        int index = getSelectedIndex();
        return isSharedFolderRoot(index);
    }

    /**
     * Same mask as isRemoteFolder, but for type bits 6.
     */
    public boolean isSharedFolderRoot(int index)
    {
        index = convertIndex(index);
        boolean rtn = false;
        if (this.iFolder != null && index != -1
                && this.iFolder.folders.length > 0
                && index < this.iFolder.folders.length)
        {
            Logger.LogMessage(1, "is root is "
                    + this.iFolder.folders[index].is_root_folder);
            if ((this.iFolder.folders[index].is_root_folder & 0x7f) == 6)
            {
                rtn = true;
            }
        }
        return rtn;
    }

    public boolean isParentSharedFolderRoot()
    {
        boolean rtn = false;
        Logger.LogMessage(1, "is root is "
                + this.iFolder.is_root_folder);
        if ((this.iFolder.is_root_folder & 0x7f) == 6)
        {
            rtn = true;
        }
        return rtn;
    }

    /**
     * Returns -1 when no folder is loaded or the open folder is the root, otherwise 1 or 0 for the
     * open folder's published flag.
     */
    public int isPublished()
    {
        int rtn = -1;
        if (this.iFolder != null
                && this.iFolder.is_root_folder != 1L)
        {
            rtn = isPublished(this.iFolder) ? 1 : 0;
        }
        return rtn;
    }

    /**
     * Returns -1 for no folder or a negative index, otherwise 1 or 0. Set convert when index is a
     * display position.
     */
    public int isPublished(int index, boolean convert)
    {
        int rtn = -1;
        if (convert)
        {
            index = convertIndex(index);
        }
        if (this.iFolder != null && index >= 0)
        {
            rtn = 0;
            if (index >= this.iFolder.folders.length)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                if (isPublished(object))
                    rtn = 1;
            }
            else
            {
                FolderInfoExtended f = this.iFolder.folders[index];
                if (isPublished(f))
                    rtn = 1;
            }
        }
        return rtn;
    }

    /**
     * Takes a combined index with no conversion; out-of-range or missing folder gives false.
     */
    public boolean isPublished(int index)
    {
        boolean rtn = false;
        if (this.iFolder != null && index >= 0)
        {
            if (index >= this.iFolder.folders.length)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                rtn = isPublished(object);
            }
            else
            {
                FolderInfoExtended f = this.iFolder.folders[index];
                rtn = isPublished(f);
            }
        }
        return rtn;
    }

    /**
     * With items ticked, the publish dialog opens with flag 1 for the selection, and setDetails
     * then runs publishMultipleToWeb. Otherwise the open folder itself is published.
     */
    void doPublish()
    {
        if (selectingOn())
        {
            collectSelected();
            this.selecting=SELECTING_PLANET_PUBLISH_MESSAGE_MULTIPLE;
            MyDialogs.showPublishDialog(this,
                    1, true);
        }
        else
        {
            this.savedIndex = THIS_FOLDER_INDEX;
            continuePublish();
        }
    }

    /**
     * For a folder, fresh folder info is fetched first; event 78 stores it in iFolder.folders and
     * then calls continuePublish. Files go straight on.
     */
    void doPublish(int index)
    {
        boolean folder = false;
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= 0)
        {
            this.savedIndex = index;
            folder = !isOnFileNC(this.savedIndex);
            if (folder)
            {
                byte[] uuid = getUUID(index);
                ZenvodorApp.getEngine().sendGetFolderPublish(uuid,
                        this.community);
                showProgress(R.string.CONTACTING_SERVER);

            }
            else
            {
                continuePublish();
            }
        }
    }

    /**
     * Without FD_PUBLISH_BIG_DIALOG, the user first picks a destination from publishDestString. With
     * it, the publish dialog opens at once with flag 15.
     */
    private void continuePublish()
    {

        if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_PUBLISH_BIG_DIALOG))
        {
            this.selecting = SELECTING_PUBLISH_DEST;
            this.selectList = new Vector();
            for (int i = 0; i < publishDestString.length; i++)
            {
                String str = ZenvodorApp.insertString(
                        R.string.PUBLISH_VIA_SERVICE,
                        ZenvodorApp.getResourceString(publishDestString[i]));
                selectList.add(str);
            }
            MyDialogs.showListDialog(R.string.MENU_PUBLISH, selectList, this);
        }
        else
        {
            // Without a file, including the THIS_FOLDER_INDEX case, the dialog is told the target
            // is a folder.
            final boolean remote = !isOnFileNC(this.savedIndex);
            this.selecting = SELECTING_PLANET_PUBLISH_MESSAGE;
            MyDialogs.showPublishDialog(this,
                    15, remote);
        }
    }

    /**
     * Unpublishes the open folder itself.
     */
    void doUnPublish()
    {
        ZenvodorApp.getEngine().sendUnpublishObject(this.iFolder.community_folder_uuid);
    }

    /**
     * Index is a display position; nothing is sent while the engine is down or the index does not
     * resolve.
     */
    void doUnPublish(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= 0)
        {
            byte[] uuid = getUUID(index);
            ZenvodorApp.getEngine().sendUnpublishObject(uuid);
        }
    }

    @Override
    public void cancelText()
    {

    }

    /**
     * Receives text-dialog results and routes them by the selecting code; each branch expects a
     * particular number of fields in msg.
     */
    @Override
    public void setText(String[] msg)
    {
        if (this.selecting == SELECTING_SERVICE_PUBLISH_MESSAGE)
        {
            // Message prompt for a provisioned service: publish saveUUID through the service at
            // saveService.
            if (msg != null && msg.length == 1)
            {
                PublishHelper.MyPublicationService p = publishHelper
                        .getPublishingService(this.saveService);
                publishFile(p.uuid, this.saveUUID, msg[0]);
            }
        }
        else if (this.selecting == SELECTING_CREATE_FOLDER_NAME)
        {
            if (msg != null && msg.length == 1)
            {
                ZenvodorApp.getEngine().sendCreateFolder(
                        this.iFolder.community_folder_uuid, msg[0], null);
            }
        }
        else if (this.selecting == SELECTING_RENAME_NAME)
        {
            if (msg != null && msg.length == 1)
            {
                // Names are trimmed, and a blank name is ignored so nothing is renamed.
                String nname = msg[0].trim();
                if (nname.length() != 0)
                {
                    byte[] uuid;
                    String oldname;
                    boolean isFile;
                    if (this.savedIndex >= this.iFolder.folders.length)
                    {
                        ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                        uuid = object.object_uuid;
                        oldname = object.object_filename;
                        isFile = true;
                    }
                    else
                    {
                        // getAll treats savedIndex -1 as the open folder. doRename stores -1 when
                        // renaming the open folder, and -1 is below folders.length, so it lands
                        // here.
                        FolderInfoExtended folder = (FolderInfoExtended) getAll(this.savedIndex);
                        uuid = folder.community_folder_uuid;
                        oldname = folder.community_folder_name;
                        isFile = false;
                    }
                    ZenvodorApp.getEngine().sendRenameObject(
                            uuid,
                            nname,
                            isFile);
                }
            }
        }
        else if (this.selecting == SELECTING_SERVICE_LOGIN)
        {
            if (msg != null)
            {
                PublishHelper.MyPublicationService p = publishHelper
                        .getPublishingService(this.saveService);
                // At least user and password are required; fields three and four, from the
                // WordPress form, become data1 and data2.
                if (msg.length >= 2)
                {
                    byte[] data1 = null;
                    byte[] data2 = null;
                    if (msg.length > 2)
                    {
                        data1 = msg[2].getBytes();
                        if (msg.length > 3)
                        {
                            data2 = msg[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(p.uuid,
                            msg[0],
                            msg[1],
                            data1,
                            data2);
                    // With a message already known, the publish is deferred until event 14
                    // confirms the credentials; otherwise the message is asked for now.
                    if (this.saveMsg != null)
                    {
                        this.opAfter = OP_PUBLISH;
                    }
                    else
                    {
                        this.selecting = SELECTING_SERVICE_PUBLISH_MESSAGE;
                        MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH,
                                R.string.ENTER_A_MESSAGE, this);
                    }
                }

            }
        }
        else if (this.selecting == SELECTING_SERVICE_LOGIN_FACEBOOK)
        {
            if (msg != null)
            {
                for (int i = 0; i < msg.length; i++)
                {
                    Logger.LogMessage(1, "text " + i
                            + " is " + msg[i]);
                }
                // Credentials are stored against the service registered as "Facebook", and the
                // pending photo upload runs once event 14 confirms them.
                PublishHelper.MyPublicationService p = publishHelper
                        .getPublishingService("Facebook");
                if (msg.length >= 2)
                {
                    byte[] data1 = null;
                    byte[] data2 = null;
                    if (msg.length > 2)
                    {
                        data1 = msg[2].getBytes();
                        if (msg.length > 3)
                        {
                            data2 = msg[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(p.uuid,
                            msg[0],
                            msg[1],
                            data1,
                            data2);
                    this.opAfter = OP_PHOTO_UPLOAD;
                }

            }

        }
    }

    void doDownload()
    {
        int index = getSelectedIndex();
        doDownload(index);
    }

    /**
     * Files go through handleDuplicate with justDownload true, so an existing local copy prompts
     * first. Folders are downloaded whole by name and uuid.
     */
    void doDownload(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= 0)
        {
            if (index >= this.iFolder.folders.length)
            {
                handleDuplicate(index, true);
            }
            else
            {
                FolderInfoExtended folder = (FolderInfoExtended) get(index);
                if (folder != null)
                {
                    ZenvodorApp.getEngine()
                            .browserFTPDownload(folder.community_folder_name,
                                    folder.community_folder_uuid,
                                    folder.cep.entity_creator_zenvodor_uuid,
                                    this.community,
                                    true, null);
                }
            }
        }
    }

    void doPrint()
    {
        int index = getSelectedIndex();
        doPrint(index);
    }

    /**
     * Only files can be printed; the index is kept so the printer choice in selected() can find
     * the object.
     */
    void doPrint(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            this.savedIndex = index;
            if (object != null)
            {
                selectPrinter(object.object_filename);
            }

        }

    }

    /**
     * Lists printers for the file's extension. A name without an extension does nothing, and an
     * empty list shows an info dialog.
     */
    void selectPrinter(String filename)
    {
        String ext = MyFile.fileExtension(filename);
        if (ext != null)
        {
            this.selecting = SELECTING_PRINTER;
            this.selectList = ZenvodorApp.getEngine().getPrinterList(ext);
            if (this.selectList != null && this.selectList.size() > 0)
            {
                MyDialogs.showListDialog(R.string.SELECT_PRINTER,
                        this.selectList,
                        this);
            }
            else
            {
                MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
            }
        }
    }

    public void doDelete()
    {
        int index = getSelectedIndex();
        doDelete(index);
    }

    /**
     * Files and ordinary folders get a delete confirmation. Folders of a known type, where
     * getFolderType is not -1, are protected: a notice is shown and its answer ignored.
     */
    public void doDelete(int uindex)
    {
        int index = convertIndex(uindex);
        String oldname = null;
        if (index != -1)
        {

            byte[] uuid;
            int message;
            if (index >= this.iFolder.folders.length)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                uuid = object.object_uuid;
                oldname = object.object_filename;
                message = R.string.DELETE_FILE;
            }
            else
            {
                FolderInfoExtended folder = (FolderInfoExtended) get(index);
                uuid = folder.community_folder_uuid;
                oldname = folder.community_folder_name;
                message = R.string.DELETE_FOLDER;
                int type = ZenvodorApp.getEngine().getFolderType(uuid);
                if (type != -1)
                {
                    this.selecting = SELECTING_UNDELETABLE_FILE;
                    String str = ZenvodorApp.getResourceString(
                            R.string.PROTECTED_FOLDER);
                    MyDialogs.showQuestionDialog(
                            Utils.insertString(str, oldname),
                            R.string.OK,
                            this);
                    return;
                }
            }
            String str = ZenvodorApp.getResourceString(message);
            str = Utils.insertString(str, oldname);
            this.selecting = SELECTING_DELETE_FILE;
            this.savedIndex = index;
            MyDialogs.showQuestionDialog(str, this);
        }

    }

    /**
     * Receives question-dialog answers; answer 1 is treated as confirmation for the delete and
     * unpublish questions.
     */
    @Override
    public void selectedAnswer(int answer)
    {
        if (this.selecting == SELECTING_WHAT_TO_DO)
        {
            continueDownloadAndView(answer);
        }
        else if (this.selecting == SELECTING_UNDELETABLE_FILE)
        {
            Logger.LogLongMessage(1,
                    "Ignoring response to undeletable");
        }
        else if (this.selecting == SELECTING_DELETE_FILE)
        {
            if (answer == 1)
            {
                byte[] uuid;
                String oldname;
                boolean isFile;
                // savedIndex was converted when stored, so it is compared with folders.length
                // directly.
                if (this.savedIndex >= this.iFolder.folders.length)
                {
                    ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                    uuid = object.object_uuid;
                    oldname = object.object_filename;
                    isFile = true;
                }
                else
                {
                    FolderInfoExtended folder = (FolderInfoExtended) get(this.savedIndex);
                    uuid = folder.community_folder_uuid;
                    oldname = folder.community_folder_name;
                    isFile = false;
                }
                long s = ZenvodorApp.getEngine().sendDeleteObject(
                        uuid,
                        oldname,
                        isFile);
                // Folder deletes wait for the event 46 reply, which can report a non-empty folder;
                // file deletes refresh the listing at once.
                if (!isFile)
                {
                    addDeleteFolderRequest(s, uuid);
                }
                else
                {
                    refreshFolder();
                }
            }
        }
        else if (this.selecting == SELECTING_DELETE_FOLDER)
        {
            if (answer == 1)
            {
                Logger.LogMessage(1,
                        "Deleting folder " + UtilsHex.toHexString(this.saveFolder));
                ZenvodorApp.getEngine().sendDeleteFolder(this.saveFolder);
            }
        }
        else if (this.selecting == SELECTING_UNPUBLISH)
        {
            if (answer == 1)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                if (object != null)
                {
                    ErrorDialog.showMessage("Would unpublish");
                }
            }
        }
    }

    /**
     * Receives list-dialog picks; which == -1 is treated as no choice in each branch that checks
     * it.
     */
    @Override
    public void selected(int which)
    {
        if (this.selecting == SELECTING_DEVICE)
        {
            if (which != -1 && this.selectList != null)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                ZenvodorDeviceRemoteListObject device = (ZenvodorDeviceRemoteListObject) this.selectList
                        .elementAt(which);
                // The chosen device id and the object's uuid, size and name go to sendSynpGet.
                long mid = device.deviceId();
                Logger.LogMessage(1, "Send " +
                        object.object_filename + " to device " + mid);
                ZenvodorApp
                        .getEngine()
                        .sendSynpGet((short) 0,
                                null,
                                mid,
                                object.object_uuid,
                                object.object_data_size,
                                -1, object.object_filename);
            }
        }
        else if (this.selecting == SELECTING_DEVICE_MULTIPLE)
        {
            if (which != -1 && this.selectList != null)
            {
                sendToDeviceMultiple(which);
            }
        }
        else if (this.selecting == SELECTING_PRINTER)
        {
            if (which != -1 && this.selectList != null)
            {
                PrinterInfo printer = (PrinterInfo) this.selectList
                        .elementAt(which);
                if (this.iFolder != null
                        && this.savedIndex >= this.iFolder.folders.length)
                {
                    ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                    ZenvodorApp.getEngine().sendToPrint(printer,
                            object.object_uuid,
                            object.object_filename);
                    String str = ZenvodorApp.insertString(R.string.PRINT_TO,
                            printer.printerName);
                    ErrorDialog.showMessage(str);
                }
            }
        }
        else if (this.selecting == SELECTING_VIEWER)
        {
            if (which != -1 && this.selectList != null)
            {
                FileViewer f = (FileViewer) this.selectList.elementAt(which);
                if (this.iFolder != null
                        && this.savedIndex >= this.iFolder.folders.length)
                {
                    ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                    // Applies the duplicate answer saved before the viewer list opened, then
                    // downloads or views with the chosen package.
                    handleKnownPackageAndAnswer(this.saveAnswer,
                            f.packagen,
                            object);
                    Logger.LogMessage(1,
                            "Would open with " + f.packagen);
                }
            }
        }
        else if (this.selecting == SELECTING_CONTACT_FOR_SHARE)
        {
            if (which != -1 && this.selectList != null &&
                    this.iFolder != null && this.savedIndex < this.iFolder.folders.length)
            {
                FolderInfoExtended object = (FolderInfoExtended) getAll(this.savedIndex);
                // The contact index is kept in saveService until setModeAndMessage receives the
                // share options.
                this.saveService = which;
                MyDialogs.showSharedeFolderDialog(
                        object.community_folder_name,
                        this);
            }
        }
        else if (this.selecting == SELECTING_CONTACT2)
        {
            if (which != -1 && this.selectList != null)
            {
                String email = (String) this.selectList.elementAt(which);
                sendFileToEmail(email);
            }
        }
        else if (this.selecting == SELECTING_CONTACT)
        {
            if (which != -1)
            {
                // Cursor rows line up with the dialog rows, so moving to which gives the chosen
                // contact.
                this.selectCursor.moveToPosition(which);
                String email = this.selectCursor
                        .getString(this.selectCursor
                                .getColumnIndexOrThrow("data1"));
                Logger.LogMessage(1, "Selected "
                        + which + " " + email);
                sendFileToEmail(email);
                this.selectCursor.close();
            }

        }
        else if (this.selecting == SELECTING_PLANET_CONTACT)
        {
            if (which != -1 && this.selectList != null)
            {
                ZenvodorListObject ec = (ZenvodorListObject) this.selectList
                        .elementAt(which);
                if (this.iFolder != null
                        && this.savedIndex >= this.iFolder.folders.length)
                {
                    ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
                    ZenvodorApp.getEngine().sendFile(object.object_uuid,
                            ec.zenvodorId());
                }
            }
        }

        else if (this.selecting == SELECTING_PLANET_CONTACT_MULTIPLE)
        {
            if (which != -1 && this.selectList != null)
            {
                sendMultipleFiles(which);
            }
        }
        else if (this.selecting == SELECTING_PUBLISH_DEST)
        {
            if (which != -1)
            {
                handlePublish(which);
            }
        }
    }

    /**
     * index must be a combined index of an object, since the result of get is cast and
     * dereferenced.
     */
    public void sendFile(int index, byte[] uuid)
    {
        ObjectInfoExtended object = (ObjectInfoExtended) get(index);
        ZenvodorApp.getEngine().sendFile(object.object_uuid, uuid);
    }

    /**
     * Emails the file at savedIndex; does nothing unless savedIndex points past the folders.
     */
    private void sendFileToEmail(String email)
    {
        if (this.iFolder != null
                && this.savedIndex >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
            String title = ZenvodorApp.getResourceString(R.string.ATTACHED_FILE);
            ZenvodorApp.getEngine().startSendEmail(object.object_uuid,
                    email, title + " " + object.object_filename,
                    object.object_filename);
            showEmailDialog(object.object_filename, email);
        }
    }

    public static void showEmailDialog(String filename, String email)
    {
        String str = ZenvodorApp.insertString(
                R.string.EMAIL_SEND,
                filename);
        str = Utils.insertString(str, email, 42);
        ErrorDialog.showMessage(str);
    }

    /**
     * With items ticked, the contact picker sends all of them; otherwise the highlighted item is
     * sent.
     */
    void doSendFile()
    {
        if (selectingOn())
        {
            collectSelected();
            askContact(SELECTING_PLANET_CONTACT_MULTIPLE);
        }
        else
        {

            int index = getSelectedIndex();
            doSendFile(index);
        }
    }

    /**
     * Only files qualify; the object is looked up again from savedIndex once a contact is picked.
     */
    void doSendFile(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            this.savedIndex = index;

            askContact(SELECTING_PLANET_CONTACT);
        }
    }

    /**
     * Opens the contact picker in the given selecting mode, or an info dialog when there are no
     * contacts.
     */
    private void askContact(int mode)
    {
        this.selecting = mode;
        this.selectList = ZenvodorApp.getEngine().contactList();
        if (this.selectList != null && this.selectList.size() > 0)
        {
            MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,
                    this.selectList, this);
        }
        else
        {
            MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
        }
    }

    void doSend()
    {
        int index = getSelectedIndex();
        doSend(index);
    }

    /**
     * Opens the email picker; setEmailAddress then calls sendFileToEmail because selecting is
     * SELECTING_CONTACT.
     */
    void doSend(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            this.savedIndex = index;
            if (object != null)
            {
                this.selecting = SELECTING_CONTACT;
                MyDialogs.showSelectEmailDialog(
                        ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT),
                        this);
            }
        }

    }

    /**
     * Pops the parent and shows it: a folder marked dirty by a change notice is fetched again,
     * otherwise the cached copy is shown on a worker thread. Returns false at the top of the stack
     * so the caller can leave the screen.
     */
    public boolean goBack()
    {
        boolean rtn = true;

        if (!this.folderStack.empty())
        {
            FolderInfoExtended f = (FolderInfoExtended) this.folderStack.pop();

            Logger.LogMessage(1, "Folder is " + f);
            showProgress(R.string.FETCHING_FOLDER);

            if (f.dirty)
            {
                ZenvodorApp.getEngine().sendGetFolder(f.community_folder_uuid,
                        this.community);
            }
            else
            {
                setFolderThread(f);
            }
            Logger.LogMessage(1, "Popped "
                    + f.community_folder_name);
        }
        else
        {
            rtn = false;
        }

        return rtn;
    }

    public void goBackUI()
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                goBack();
            }
        });
    }

    public int getSelectedIndex()
    {
        int index = getSelected();
        return index;
    }

    /**
     * Applies an export status to the matching entry: 2 sets the published flag and 3 clears it.
     * Returns the combined index, THIS_FOLDER_INDEX when the uuid is the open folder found among
     * the parent's children, or -1. Only a match in the open folder's arrays triggers a redraw.
     */
    private int updateObjectPublishedStatus(ExportedObject2 e)
    {
        int index = -1;
        if (this.iFolder != null)
        {
            boolean found = false;
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                FolderInfoExtended f = this.iFolder.folders[i];
                if (Utils.compareUUID(f.community_folder_uuid, e.objectUuid))
                {
                    index = i;
                    found = true;
                    if (e.status == 2)
                    {
                        f.cep.entity_data_1 = "1";
                    }
                    else if (e.status == 3)
                    {
                        f.cep.entity_data_1 = "";
                    }
                    break;
                }
            }
            if (!found)
            {
                for (int i = 0; i < this.iFolder.objects.length; i++)
                {
                    ObjectInfoExtended ob = this.iFolder.objects[i];
                    if (Utils.compareUUID(ob.object_uuid, e.objectUuid))
                    {
                        index = i + this.iFolder.folders.length;
                        found = true;
                        if (e.status == 2)
                        {
                            ob.cep.entity_data_1 = "1";
                        }
                        else if (e.status == 3)
                            ob.cep.entity_data_1 = "";
                        break;
                    }
                }
            }
            if (!found)
            {
                // The open folder's own flag lives in its entry in the parent's children array,
                // which is on top of the stack.
                int count = this.folderStack.size();
                if (count != 0)
                {
                    FolderInfoExtended f2 = (FolderInfoExtended) this.folderStack
                            .peek();
                    for (int i = 0; i < f2.folders.length; i++)
                    {
                        FolderInfoExtended f = f2.folders[i];
                        if (Utils.compareUUID(f.community_folder_uuid, e.objectUuid))
                        {
                            index = THIS_FOLDER_INDEX;
                            if (e.status == 2)
                            {
                                f.cep.entity_data_1 = "1";
                            }
                            else if (e.status == 3)
                                f.cep.entity_data_1 = "";
                            break;

                        }
                    }
                }
            }

            if (found)
            {
                updateDisplay();
            }
        }
        return index;
    }

    /**
     * Dispatches engine events by number. Events not handled in the first group are offered to
     * publishHelper.handleEvent, and only the ones it does not claim reach the later branches.
     */
    @Override
    public void eventOcurred(byte eventNo, Object o)
    {
        if (eventNo == 105)
        {
            FTPResponse r = (FTPResponse) o;
            Logger.LogMessage(1,
                    "Got " + r + " for media create folder");
        }
        else if (eventNo == 106)
        {
            ExportComplexObjectResponse e = (ExportComplexObjectResponse) o;
            if (e.status == 2)
            {
                Logger.LogMessage(1, "publish multiple " + this.pmode);
                if (this.pmode == 128
                        || this.pmode == 64)
                {
                    completeSend(e);
                }
                else
                {
                    showFileInfoConverted(e);
                }

            }
        }
        else if (eventNo == 78)
        {
            // Fresh info for the folder being published replaces its entry in the open folder
            // before the publish continues.
            removeProgress();
            FolderInfoExtended folder = (FolderInfoExtended) o;
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                if (Utils.compareUUID(this.iFolder.folders[i].community_folder_uuid,
                        folder.community_folder_uuid))
                {
                    Logger.LogMessage(1,
                            "Saving information");
                    this.iFolder.folders[i] = folder;
                    break;
                }
            }
            continuePublish();
        }
        else if (eventNo == 13)
        {
            ExportedObject2 e = (ExportedObject2) o;
            Logger.LogMessage(1, "EPOS " + this.pmode);
            if (this.pmode == 128
                    || this.pmode == 64)
            {

                completeSend(e);
            }

        }
        else if (eventNo == 46)
        {
            // The payload is a pair: the session id of the delete request, then the server's
            // response code.
            long[] array = (long[]) o;
            handleFolderDeleteResponse(array[0], array[1]);
        }
        else if (eventNo == 41)
        {
            // Icon completions matter only in preview mode.
            if (this.preview)
            {
                byte[] uuid = (byte[]) o;
                handleIconDownload(uuid);
            }
        }

        else if (eventNo == 62)
        {
            removeProgress();
            AdvancedPublicationInstance a = (AdvancedPublicationInstance) o;
            Logger.LogMessage(1, "Returned "
                    + a.status + " from publish advance");
            for (int i = 0; i < a.returnedParms.length; i++)
            {
                Logger.LogMessage(1, "param " + (i +
                        1) + " is " + a.returnedParms[i]);
            }

            PublishHelper.PendingSocialUpload u = publishHelper.getPendingUpload(a.sessionId,
                    true);
            // Statuses 6 and 7 restart the credential activity for a photo upload; status 1
            // reports success using the name stored with the upload record.
            if (a.status == 7
                    || a.status == 6)
            {
                this.getFacebookCredentials(OP_PHOTO_UPLOAD);
            }
            else if (a.status == 1)
            {
                if (u != null)
                {
                    String output = ZenvodorApp.insertString(
                            R.string.FACEBOOK_UPLOAD,
                            u.name);
                    ErrorDialog.showMessage(output);
                }
            }
            else
            {
                if (u != null)
                {
                    String output = ZenvodorApp.insertString(
                            R.string.FACEBOOK_ERROR,
                            u.name);
                    ErrorDialog.showMessage(output);
                }
            }
        }
        else if (eventNo == 50)
        {
            PublicationInstance p = (PublicationInstance) o;
            if (p != null)
            {
                // Status 2 reports success with the object and service names; other statuses go to
                // handlePublicationError to collect credentials and retry.
                if (p.status == 2)
                {
                    publishHelper.getPendingPublish(p.sessionId, true);
                    PublishHelper.MyPublicationService mp = publishHelper
                            .getPublishingService(p.publishingServiceUuid);
                    String name = getObjectName(p.publishedObjectUuid);
                    if (name != null)
                    {
                        String output = ZenvodorApp.insertString(
                                R.string.PUBLISHED_OBJECT,
                                name);
                        output = Utils.insertString(output,
                                mp.name,
                                42);
                        ErrorDialog.showMessage(output);
                    }
                }
                else
                {
                    handlePublicationError(p);
                }
            }
        }
        else if (eventNo == 12)
        {
            ExportedObject2 e = (ExportedObject2) o;
            if (e.status == 2)
            {
                // A pending social record for this session means the web publish was a first step;
                // the link is then forwarded to the chosen services instead of being shown.
                PublishHelper.PendingSocialPublish p = publishHelper.getPendingPublish(
                        e.sessionId, true);
                int index = updateObjectPublishedStatus(e);
                if (p == null)
                {
                    Logger.LogMessage(1, "Using index "
                            +
                            index);

                    // Only send-link modes complete a send here; otherwise the info dialog shows
                    // the published object.
                    if (this.pmode == 128
                            || this.pmode == 64)
                    {

                        completeSend(e);
                    }
                    else
                    {
                        showFileInfoConverted(index, e);
                    }
                }
                else
                {
                    handleSocialPublish(e.objectUuid, p.what, p.message);
                }
            }
            else
            {
                // Status 3 updates the flag without a message; any status other than 2 or 3
                // reports failure.
                if (e.status == 3)
                {
                    updateObjectPublishedStatus(e);
                }
                else
                {
                    ErrorDialog.showMessage(R.string.PUBLISH_FAILED,
                            e.objectName);
                }
            }
        }
        else if (!publishHelper.handleEvent(eventNo, o))
        {
            if (eventNo == 14)
            {
                CredentialObject c = (CredentialObject) o;
                if (c.status == 1)
                {
                    operationAfterPluginSet();
                }
            }
            else if (eventNo == 31)
            {
                byte[] uuid = (byte[]) o;
                removeObject(uuid);
            }
            else if (eventNo == 32)
            {
                PeerEngine.RenameBlock r = (PeerEngine.RenameBlock) o;
                Logger.LogMessage(1, "Renaming to " +
                        r.newname);
                renameObject(r.uuid, r.newname, r.isFile);
            }
            else if (eventNo == 34)
            {
                FTPResponse f = (FTPResponse) o;
                if (f.status == 0)
                {
                    refreshAll();
                }
            }
            else if (eventNo == 33)
            {
                long stat = ((Long) o).longValue();
                Logger.LogMessage(1,
                        "Got  " + stat + " for copy");
                removeProgress();
                if (stat == 0)
                {
                    refreshAll();
                }
            }
            else if (eventNo == 37)
            {
                // folder change notification
                MyByteBuffer bytes = (MyByteBuffer) o;
                // The first three longs are skipped. Then a count n is read, followed by n + 1
                // arrays: the first is the parent folder and the last is the changed object.
                // Example: n = 1 reads the parent, skips none, then the object.
                bytes.readLong();
                bytes.readLong();
                bytes.readLong();

                long aob = bytes.readLong();
                Logger.LogMessage(1, "Got " + aob +
                        " folder changes");
                byte[] puuid = bytes.readArray();
                for (int i = 0; i < (int) (aob - 1); i++)
                {
                    bytes.readArray();
                }
                byte[] uuid = bytes.readArray();
                long change = bytes.readLong();
                handleChange(puuid, uuid, change);

            }
            else if (eventNo == 36)
            {
                Logger.LogMessage(1,
                        "Got shared folder message");

                MyByteBuffer bytes = (MyByteBuffer) o;
                // Share messages carry a data header whose command selects the body layout that
                // follows in the same buffer.
                PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);
                if (dHeader.command == 107)
                {
                    FolderResponse f = FolderResponse.fromByteBuffer(bytes);
                    Logger.LogMessage(1, "Got export response "
                            +
                            f.status + " for " +
                            UtilsHex.toHexString(f.folderUuid));
                }
                else if (dHeader.command == 114)
                {
                    FolderResponse f = FolderResponse.fromByteBuffer(bytes);
                    Logger.LogMessage(1, "Got import response "
                            +
                            f.status + " for " +
                            UtilsHex.toHexString(f.folderUuid));
                }
                else if (dHeader.command == 117)
                {
                    ImportFolder f = ImportFolder.fromByteBuffer(bytes);
                    Logger.LogMessage(1,
                            "Got import notify for folder " +
                                    UtilsHex.toHexString(f.folderUuid) +
                                    " Access mode " + f.folderAccessMode);
                    handleNewImport(f);
                }
                else if (dHeader.command == 118)
                {
                    ExportFolder f = ExportFolder.fromByteBuffer(bytes);
                    dumpInfo(f);
                    handleExportShareResponse(f);
                }
                else if (dHeader.command == 101)
                {
                    // The whole share state is replaced by this message; later import and export
                    // events patch the copy stored here.
                    this.folderShares = MyFolderShares.fromByteBuffer(bytes);

                    for (int i = 0; i < this.folderShares.importFolders.length; i++)
                    {
                    }
                    for (int i = 0; i < this.folderShares.exportFolders.length; i++)
                    {
                    }
                }
                else if (dHeader.command == 103)
                {
                    // An ACL list prefixed by its length; msgId ties it to the pending request
                    // sent by doResume.
                    long len = bytes.readLong();
                    Vector<ExportFolderACLItem> received = new Vector<ExportFolderACLItem>();
                    for (int i = 0; i < (int) len; i++)
                    {
                        received.addElement(ExportFolderACLItem.fromByteBuffer(bytes));
                    }
                    ExportFolderACLItem[] items = received
                            .toArray(new ExportFolderACLItem[received.size()]);
                    handleACLList(dHeader.msgId,
                            items);
                }
                else
                {
                    Logger.LogMessage(1,
                            "Got unrecognised message " + dHeader.command +
                                    " to share folders");
                }

            }
            else if (eventNo == 39)
            {
                Logger.LogMessage(1,
                        "Got pdf preview");

                MyByteBuffer bytes = (MyByteBuffer) o;
                PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);
                if (dHeader.command == 101)
                {
                    PreviewStatus p = PreviewStatus.fromByteBuffer(bytes);
                    // Status 0 from the check asks the server to generate the PDF; any other
                    // status means the file cannot be previewed.
                    if (p.preview.previewStatus == 0)
                    {
                        // generate a conversion
                        ZenvodorApp.getEngine().sendGeneratePreview(
                                p.objectUuid);
                    }
                    else
                    {
                        ErrorDialog.showMessage(R.string.CANNOT_PREVIEW);
                        removeProgress();
                    }
                }
                else if (dHeader.command == 103)
                {
                    PreviewStatus p;
                    try
                    {
                        p = PreviewStatus.fromByteBuffer(bytes);
                    }
                    catch (OutOfMemoryError e)
                    {
                        // A reply too large to decode is turned into status -1, which the branch
                        // below reports as a PDF that is too large.
                        p = new PreviewStatus((short) -1);
                    }

                    // Statuses 0 and 5 carry a finished PDF, which is saved under a fixed name and
                    // opened. Statuses 3 and 4 only update the progress text while the server
                    // works.
                    if ((p.status == 0)
                            || (p.status == 5))
                    {
                        removeProgress();
                        String filename = "preview.pdf";
                        Utils.saveFile(filename, p.preview.pdfFile);
                        String fullName = MyFile.fullZenvodorName(filename);
                        showPDF(fullName);
                    }
                    else
                    {
                        if (p.status == 1 || p.status == 2)
                        {
                            removeProgress();
                            ErrorDialog.showMessage(R.string.CANNOT_PREVIEW);
                        }
                        else if (p.status == -1)
                        {
                            removeProgress();
                            ErrorDialog.showMessage(R.string.PDF_TOO_LARGE);
                        }
                        else if (p.status == 4)
                        {
                            updateProgress(R.string.PDF_PROCESSING);
                        }
                        else if (p.status == 3)
                        {
                            updateProgress(R.string.PDF_QUEUED);
                        }
                        Logger.LogMessage(1,
                                "Preview returned " + p.status);
                    }
                }

            }
            else if (eventNo == 45)
            {
                // A non-zero status drops the remembered secret folder id, so gotSecret becomes
                // false.
                FolderInfo f = (FolderInfo) o;
                if (f.status != 0)
                {
                    Logger.LogMessage(1,
                            "Secret folder status is " +
                                    f.status + " clearing");
                    this.secretFolderId = null;
                }
            }
            else if (eventNo == 51)
            {
                SearchStatusResponse s = (SearchStatusResponse) o;
                handleMediaId(s);
            }
            else if (eventNo == 52)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) o;
                handleObjectInfo(object);
            }
        }
    }

    private void removeObject(byte[] uuid)
    {
        removeObject(this.iFolder, uuid);
    }

    /**
     * Searches child folders first, then objects, and removes the first match. The redraw shows
     * iFolder even when the folder edited is an ancestor on the stack.
     */
    private void removeObject(FolderInfoExtended folder, byte[] uuid)
    {
        boolean done = false;
        for (int i = 0; i < folder.folders.length; i++)
        {
            FolderInfoExtended f = folder.folders[i];
            if (Utils.compareUUID(uuid, f.community_folder_uuid))
            {
                deleteFolder(folder, i);
                done = true;
                break;
            }
        }
        if (!done)
        {
            for (int i = 0; i < folder.objects.length; i++)
            {
                ObjectInfoExtended o = folder.objects[i];
                if (Utils.compareUUID(uuid, o.object_uuid))
                {
                    deleteFile(folder, i);
                    done = true;
                    break;
                }
            }

        }

        if (done)
        {
            updateDisplay();
        }

    }

    /**
     * Returns the open folder's own name when the uuid is that folder, otherwise the matching
     * child or object name, or null.
     */
    private String getObjectName(byte[] uuid)
    {
        if (!Utils.compareUUID(this.iFolder.community_folder_uuid, uuid))
        {
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                FolderInfoExtended f = this.iFolder.folders[i];
                if (Utils.compareUUID(uuid, f.community_folder_uuid))
                {
                    return f.community_folder_name;
                }
            }
            for (int i = 0; i < this.iFolder.objects.length; i++)
            {
                ObjectInfoExtended o = this.iFolder.objects[i];
                if (Utils.compareUUID(uuid, o.object_uuid))
                {
                    return o.object_filename;
                }
            }
            return null;
        }
        else
        {
            return this.iFolder.community_folder_name;
        }

    }

    /**
     * Renames a file among the objects, a child folder, or the open folder itself. Only the first
     * two re-sort the list; renaming the open folder updates the title instead.
     */
    private void renameObject(byte[] uuid, String name, boolean isFile)
    {
        boolean done = false;

        if (isFile)
        {
            for (int i = 0; i < this.iFolder.objects.length; i++)
            {
                ObjectInfoExtended o = this.iFolder.objects[i];
                if (Utils.compareUUID(uuid, o.object_uuid))
                {
                    o.object_filename = name;
                    done = true;
                    break;
                }
            }
        }
        else if (!Utils.compareUUID(uuid, this.iFolder.community_folder_uuid))
        {
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                FolderInfoExtended f = this.iFolder.folders[i];
                if (Utils.compareUUID(uuid, f.community_folder_uuid))
                {
                    f.community_folder_name = name;
                    done = true;
                    break;
                }
            }
        }
        else
        {
            this.iFolder.community_folder_name = name;
            final String ttle = sizeTitle(this.iFolder.community_folder_name);
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    ((PlanetDiskBrowserActivity) getContext())
                            .setTitle(ttle);
                }
            });
        }

        if (done)
        {
            sortAndShowList(1);
        }

    }

    /**
     * Same choice of request as refreshFolder, but without opening a progress dialog.
     */
    private void refreshAll()
    {
        if (this.iFolder != null)
        {
            ZenvodorApp.getEngine().sendGetFolder(
                    this.iFolder.community_folder_uuid, this.community);
        }
        else if (this.topFolder == null)
        {
            ZenvodorApp.getEngine().sendGetRoot(this.community);
        }
        else
        {
            ZenvodorApp.getEngine().sendGetFolder(this.topFolder,
                    this.community);
        }
    }

    /**
     * Index taken from the current highlight; the message is asked for later.
     */
    void doServicePublish(int service)
    {
        int index = getSelectedIndex();
        index = convertIndex(index);
        doServicePublish(index, service, null);
    }

    public void doServicePublish(int index, int service, String msg)
    {
        byte[] uuid = getUUID(index);
        doServicePublish(uuid, service, msg);
    }

    /**
     * A provisioned service publishes at once when a message is given, otherwise it prompts for
     * one. An unprovisioned service asks for credentials first. saveService and saveUUID are kept
     * for the steps that follow.
     */
    public void doServicePublish(byte[] uuid, int service, String msg)
    {
        if (ZenvodorApp.getEngine().engineUp(false) && uuid != null
                && service < publishHelper.getNumPublishingServices())
        {
            PublishHelper.MyPublicationService p = publishHelper
                    .getPublishingService(service);
            this.saveService = service;
            this.saveUUID = uuid;
            if (p.userProvisioned)
            {
                if (msg != null)
                {
                    publishFile(p.uuid, uuid, msg);
                }
                else
                {
                    this.selecting = SELECTING_SERVICE_PUBLISH_MESSAGE;
                    MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH,
                            R.string.ENTER_A_MESSAGE, this);
                }
            }
            else
            {
                selectCredentialMethodForService(
                        R.string.MENU_PUBLISH, p, msg);
            }
        }
    }

    private void selectCredentialMethodForService(int res,
            PublishHelper.MyPublicationService p,
            String msg)
    {
        // The service named "Facebook" gets its token from a separate activity; other services use
        // the text login form.
        if (p.name.equals("Facebook"))
        {
            this.saveMsg = msg;
            getFacebookCredentials(OP_PUBLISH);
        }
        else
        {
            getCredentialsForService(res, p, msg);
        }

    }

    /**
     * Chooses the four-field WordPress form or the two-field form. saveMsg is kept so setText can
     * schedule the publish once credentials are stored.
     */
    private void getCredentialsForService(int res, final PublishHelper.MyPublicationService p,
            String msg)
    {
        this.selecting = SELECTING_SERVICE_LOGIN;
        this.saveMsg = msg;
        String[] def = null;
        final byte[] flags;
        final int[] login;
        if (p.name.equalsIgnoreCase("WordPress"))
        {
            flags = PlanetDiskBrowser.flagsWordPress;
            login = PlanetDiskBrowser.loginWordPress;
            def = PlanetDiskBrowser.wordPDefault;
        }
        else
        {
            login = PlanetDiskBrowser.loginNormal;
            flags = PlanetDiskBrowser.flagsNormal;
        }
        MyDialogs.showTextEditDialog(res, login,
                def, flags, this);
    }

    /**
     * Publish-dialog result, routed to a single-item or multi-item publish by the selecting code.
     */
    @Override
    public void setDetails(String pin, String message, boolean usePin,
            boolean useTLS, int what, boolean allowupload, int files,
            String upin)
    {
        Logger.LogMessage(1, "allowUp " + allowupload
                + " files " + files + " uping " + upin);
        Logger.LogMessage(1, "Pin is " + pin);
        Logger.LogMessage(1, "message is " +
                message);
        Logger.LogMessage(1,
                "use pin " + usePin + " use TLS " + useTLS + " doing " + what);
        if (this.selecting == SELECTING_PLANET_PUBLISH_MESSAGE)
        {
            this.pmode = 0;
            long session = publishToWeb(pin, message, usePin, useTLS,
                    allowupload, files, upin);
            // A what value other than 1 records a social publish against the session, so event 12
            // can hand the link to handleSocialPublish.
            if (what != 1)
            {
                publishHelper.addSocialPublishRecord(session, what, message);
            }
        }
        else if (this.selecting == SELECTING_PLANET_PUBLISH_MESSAGE_MULTIPLE)
        {
            Logger.LogMessage(1, "Do multiple");
            this.pmode = 0;
            publishMultipleToWeb(pin, message, usePin, useTLS,
                    allowupload, files, upin);
        }
    }

    /**
     * Publishes the object through every service that publishToSocialService accepts for this what
     * value.
     */
    public void handleSocialPublish(byte[] uuid, int what, String message)
    {
        for (int i = 0; i < publishHelper.getNumPublishingServices(); i++)
        {
            if (publishHelper.publishToSocialService(i, what))
            {
                Logger.LogMessage(1, "Publishing " +
                        UtilsHex.toHexString(uuid) + " to " + i);
                doServicePublish(uuid, i, message);
            }
        }
    }

    /**
     * Publishes the open folder, a file or a child folder as chosen by savedIndex; folders are
     * sent with type 1 and files with 0. Files never allow upload, so their upload options are
     * fixed.
     */
    public long publishToWeb(String pin, String message, boolean usePin,
            boolean useTLS, boolean allowupload, int files, String upin)
    {
        long s;
        if (this.savedIndex == THIS_FOLDER_INDEX)
        {
            Logger.LogMessage(1, "Publishing this");
            short pmode = getPresentationMode(this.iFolder);
            s = ZenvodorApp
                    .getEngine()
                    .exportObjectToWeb2(
                            (short) 1,
                            this.iFolder.community_folder_uuid,
                            message,
                            pin,
                            usePin,
                            useTLS,
                            pmode, allowupload, files, upin);
        }
        else if (this.savedIndex >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
            short pmode = getPresentationMode(object);
            s = ZenvodorApp.getEngine().exportObjectToWeb2(
                    (short) 0,
                    object.object_uuid,
                    message,
                    pin,
                    usePin,
                    useTLS,
                    pmode, false, 0, "");
        }
        else
        {
            FolderInfoExtended folder = (FolderInfoExtended) get(this.savedIndex);
            short pmode = getPresentationMode(folder);
            s = ZenvodorApp
                    .getEngine()
                    .exportObjectToWeb2(
                            (short) 1,
                            folder.community_folder_uuid,
                            message,
                            pin,
                            usePin,
                            useTLS,
                            pmode, allowupload, files, upin);
        }
        return s;

    }

    /**
     * allowf is 0 without upload, 2 when an upload PIN is given, otherwise 1. Example: allowupload
     * true with upin "" gives 1. pin and upin are converted with getBytes, so callers pass ""
     * rather than null.
     */
    public long publishMultipleToWeb(String pin, String message,
            boolean usePin, boolean useTLS, boolean allowupload, int files,
            String upin)
    {
        short pmode = getPresentationMode(this.selectedItems);
        Logger.LogMessage(1,
                "Got presentation mode " + pmode);
        short allowf = 0;
        if (allowupload)
        {
            if (upin != null && upin.length() != 0)
            {
                allowf = 2;
            }
            else
            {
                allowf = 1;
            }
        }
        long s = ZenvodorApp
                .getEngine()
                .getExportComplexListToWeb(
                        this.selectedItems,
                        usePin,
                        pin.getBytes(),
                        message,
                        useTLS,
                        pmode, allowf, files, upin.getBytes());
        return s;

    }

    /**
     * Opens the progress dialog on the hosting activity; it is removed by removeProgress or
     * beforeListSet.
     */
    public void showProgress(int res)
    {
        MyProgressDialog.show(this.parent, res);
    }

    public void showProgressUI(final int res)
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                showProgress(res);
            }
        });

    }

    public void updateProgress(int res)
    {
        String str = ZenvodorApp.getResourceString(res);
        updateProgress(str);
    }

    /**
     * Marshals the text update to the UI thread.
     */
    public void updateProgress(final String str)
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            @Override
            public void run()
            {
                updateProgressUI(str);
            }
        });
    }

    public void updateProgressUI(String str)
    {
        MyProgressDialog.updateProgress(str);
    }

    public void removeProgress()
    {
        MyProgressDialog.remove();
    }

    /**
     * Index -1, meaning nothing highlighted, renames the open folder. Files and folders get
     * different titles and field labels, and setText sends the rename.
     */
    public void doRename(int index)
    {
        index = convertIndex(index);
        String oldname;
        if (ZenvodorApp.getEngine().engineUp(false))
        {
            this.selecting = SELECTING_RENAME_NAME;
            int[] legend = new int[1];
            String[] initial = { "" };
            this.savedIndex = index;
            int message;
            if (index == -1 || !isOnFileNC(index))
            {
                FolderInfoExtended folder;
                if (index == -1)
                {
                    folder = this.iFolder;
                }
                else
                {
                    folder = (FolderInfoExtended) get(this.savedIndex);
                }
                oldname = folder.community_folder_name;
                initial[0] = oldname;
                message = R.string.RENAME_FOLDER;
                legend[0] = R.string.FOLDER_NAME;

            }
            else
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);

                initial[0] = object.object_filename;
                message = R.string.RENAME_FILE;

                legend[0] = R.string.FILE_NAME;
            }

            MyDialogs.showTextEditDialog(message,
                    legend,
                    initial, this);
        }
    }

    /**
     * Puts the item in the static clipboard; doPaste later copies it into whichever folder is
     * open.
     */
    public void doCopy(int index)
    {
        index = convertIndex(index);
        byte[] copyI;
        Logger.LogMessage(1, "Copying object " +
                index);
        if (ZenvodorApp.getEngine().engineUp(false) && index != -1)
        {
            copyI = getUUID(index);
            prepareCopy(copyI, true);
        }
    }

    /**
     * Same as doCopy but flags a move.
     */
    public void doMove(int index)
    {
        index = convertIndex(index);
        byte[] copyI;
        Logger.LogMessage(1, "Moving object " +
                index);
        if (ZenvodorApp.getEngine().engineUp(false) && index != -1)
        {
            copyI = getUUID(index);
            prepareCopy(copyI, false);
        }
    }

    /**
     * Sends the copy or move into the open folder and clears the clipboard, so each clipboard item
     * is pasted once; event 33 then refreshes the listing.
     */
    public void doPaste()
    {
        if (ZenvodorApp.getEngine().engineUp(false) && copyItem != null)
        {
            Logger.LogMessage(1, "Pasting " +
                    UtilsHex.toHexString(copyItem));
            ZenvodorApp.getEngine().sendCopyObject(copyItem,
                    this.iFolder.community_folder_uuid, community, copyFlag);
            copyItem = null;
            showProgress(R.string.CONTACTING_SERVER);
        }
    }

    /**
     * Asks for a name; setText creates the folder inside the open folder.
     */
    public void doCreateFolder()
    {
        Logger.LogMessage(1, "Create folder");
        if (ZenvodorApp.getEngine().engineUp(false))
        {
            this.selecting = SELECTING_CREATE_FOLDER_NAME;
            MyDialogs.showTextEditDialog1(R.string.CREATE_FOLDER,
                    R.string.FOLDER_NAME, this);
        }
    }

    private void deleteFolder(int index)
    {
        deleteFolder(this.iFolder, index);

    }

    /**
     * Replaces folders with a copy that is one shorter and skips the given slot; later entries
     * shift down by one. index must not be negative.
     */
    private void deleteFolder(FolderInfoExtended folder, int index)
    {
        if (index < folder.folders.length)
        {
            FolderInfoExtended f[] = new FolderInfoExtended[folder.folders.length - 1];
            if (f != null)
            {
                int j = 0;
                for (int i = 0; i < folder.folders.length; i++)
                {
                    if (i != index)
                    {
                        f[j++] = folder.folders[i];
                    }
                }

                folder.folders = f;
            }
        }

    }

    /**
     * Same removal for the objects array.
     */
    private void deleteFile(FolderInfoExtended folder, int index)
    {
        if (index < folder.objects.length)
        {
            ObjectInfoExtended o[] = new ObjectInfoExtended[folder.objects.length - 1];
            if (o != null)
            {
                int j = 0;
                for (int i = 0; i < folder.objects.length; i++)
                {
                    if (i != index)
                    {
                        o[j++] = folder.objects[i];
                    }
                }

                folder.objects = o;
            }
        }
    }

    /**
     * Picks a contact to share a child folder with; selected() then opens the share options
     * dialog.
     */
    public void shareFolder(int index)
    {
        index = convertIndex(index);
        if (this.iFolder != null && index < this.iFolder.folders.length)
        {
            FolderInfoExtended object = (FolderInfoExtended) getAll(index);
            this.savedIndex = index;
            if (object != null)
            {
                this.selecting = SELECTING_CONTACT_FOR_SHARE;
                this.selectList = ZenvodorApp.getEngine().contactList();
                if (this.selectList != null && this.selectList.size() > 0)
                {
                    MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,
                            this.selectList, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
                }
            }
        }
    }

    /**
     * Maps the share dialog's mode to access bits: 0 gives 1 (read), 1 gives 3 (read and write), 2
     * gives 15 (all four bits) and 3 gives 0 with update mode 2. A null message counts as a cancel
     * and drops the list.
     */
    @Override
    public void setModeAndMessage(int mode, String message)
    {
        if (this.iFolder != null && this.savedIndex < this.iFolder.folders.length)
        {
            if (message != null)
            {

                FolderInfoExtended f = (FolderInfoExtended) getAll(this.savedIndex);
                long accessMode = 0;
                short updateMode = 0;
                switch (mode)
                {
                    case 0:
                        accessMode = 1;
                        updateMode = 0;
                        break;
                    case 1:
                        accessMode = 3;
                        updateMode = 0;
                        break;
                    case 2:
                        accessMode = 15;
                        updateMode = 0;
                        break;
                    case 3:
                        accessMode = 0;
                        updateMode = 2;
                        break;
                    default:
                        break;
                }
                // Sharing with a contact sends export type 0 and the contact id; the email branch
                // sends type 3 and the address in place of the message.
                if (this.selecting == SELECTING_CONTACT_FOR_SHARE)
                {
                    ZenvodorListObject ec = (ZenvodorListObject) this.selectList
                            .elementAt(this.saveService);
                    Logger.LogMessage(1,
                            "Sharing " + f.community_folder_name +
                                    "  with " + ec.toString() + " updateMode " +
                                    updateMode + " accessMode " +
                                    accessMode + " message " + message);
                    ZenvodorApp
                            .getEngine()
                            .sendUpdateFolderShareExport(
                                    f.community_folder_uuid,
                                    f.community_uuid,
                                    updateMode,
                                    (short) 0,
                                    ec.zenvodorId(),
                                    accessMode,
                                    message);
                }
                else
                {
                    // share by email
                    Logger.LogMessage(1,
                            "Sharing " + f.community_folder_name +
                                    "  with " + this.saveEmail + " updateMode " +
                                    updateMode + " accessMode " +
                                    accessMode + " message " + message);
                    if (message != null)
                    {
                        ZenvodorApp
                                .getEngine()
                                .sendUpdateFolderShareExport(
                                        f.community_folder_uuid,
                                        f.community_uuid,
                                        updateMode,
                                        (short) 3,
                                        null,
                                        accessMode,
                                        this.saveEmail);
                    }
                }

            }
            else
            {
                this.selectList = null;
            }
        }
    }

    private void addPendingACLRequest(byte[] folder, long s)
    {
        this.pendingShares.addElement(new PendingACLRequest(folder, s));

    }

    /**
     * Pairs the session id of an ACL request with the folder it was sent for.
     */
    static public class PendingACLRequest
    {
        long sessionId;
        byte[] folderUUID;

        PendingACLRequest(byte[] folderUuid, long session)
        {
            this.sessionId = session;
            this.folderUUID = folderUuid;
        }
    }

    /**
     * Applies a received ACL to the export entry of the matching pending folder. An empty list
     * drops the export, otherwise the ACL is replaced. The folder's shared bit is then refreshed.
     */
    private void handleACLList(long s, ExportFolderACLItem[] list)
    {
        for (int j = 0; j < this.pendingShares.size(); j++)
        {
            PendingACLRequest p = (PendingACLRequest) this.pendingShares
                    .elementAt(j);
            if (s == p.sessionId)
            {
                for (int i = 0; i < this.folderShares.exportFolders.length; i++)
                {
                    if (Utils.compareUUID(p.folderUUID,
                            this.folderShares.exportFolders[i].folderUuid))
                    {
                        if (list.length == 0)
                        {
                            ExportFolder newe[] = new ExportFolder[this.folderShares.exportFolders.length - 1];
                            int index = 0;
                            for (int k = 0; k < this.folderShares.exportFolders.length; k++)
                            {
                                if (k != i)
                                {
                                    newe[index++] = this.folderShares.exportFolders[k];
                                }
                            }

                            this.folderShares.exportFolders = newe;
                        }
                        else
                        {
                            Logger.LogMessage(1,
                                    "Replacing ACL for " + UtilsHex.toHexString(p.folderUUID));
                            this.folderShares.exportFolders[i].acl = list;
                        }
                        updateExportFolderIcon(p.folderUUID, list);
                        return;
                    }
                }
            }
        }
    }

    /**
     * Clears bits with andType, then sets bits with orType. Example: is_root_folder 0x07 with
     * andType -129 (all bits but 0x80) and orType 128 becomes 0x87. Returns false when no child
     * matches.
     */
    private boolean updateFolderType(byte[] folderuuid, long orType,
            long andType)
    {
        if (this.iFolder != null)
        {
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                if (Utils.compareUUID(this.iFolder.folders[i].community_folder_uuid,
                        folderuuid))
                {
                    Logger.LogMessage(1, "Updating folder type to " +
                            orType + " " + andType);
                    this.iFolder.folders[i].is_root_folder &= andType;
                    this.iFolder.folders[i].is_root_folder |= orType;
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Asks the engine to end this side's import of a shared folder, using the import found by the
     * folder's support uuid and update mode 2.
     */
    public void stopShareFolder(int index)
    {
        index = convertIndex(index);
        if (this.iFolder != null && index < this.iFolder.folders.length)
        {
            FolderInfoExtended object = (FolderInfoExtended) get(index);
            if (object != null)
            {
                ImportFolder im = findImport(object.cep.entity_support_email);
                if (im != null)
                {
                    Logger.LogMessage(1,
                            "stop sharing " +
                                    UtilsHex.toHexString(object.cep.entity_support_email) + "\nfrom " +
                                    UtilsHex.toHexString(im.folderZenvodorUuid) + "\ncommid" +
                                    UtilsHex.toHexString(im.folderCommunityUuid));
                    ZenvodorApp
                            .getEngine()
                            .sendUpdateFolderShareImport(
                                    object.cep.entity_support_email,
                                    im.folderZenvodorUuid,
                                    im.folderCommunityUuid,
                                    0,
                                    (short) 2);
                }
            }
        }
    }

    /**
     * Stores the deduced mode for the isReadable, isWriteable, isDeletable and isCreatable checks.
     */
    private void setAccessMode()
    {
        this.accessMode = deduceAccessMode();
        Logger.LogMessage(1, "Access mode is " +
                this.accessMode);
    }

    /**
     * Computes the access bits for the open folder. An import whose folderZenvodorUuid differs
     * from the local source id supplies its own access mode. An import from the local id, or no
     * import on the path, keeps the full mode 0xffff. The result feeds isReadable, isWriteable,
     * isDeletable and isCreatable.
     */
    private long deduceAccessMode()
    {
        long mode = 0xffff;
        ImportFolder importF;

        if (this.iFolder != null)
        {
            importF = findImport(this.iFolder.community_folder_uuid);
            if (importF != null)
            {
                boolean local = Utils
                        .compareUUID(importF.folderZenvodorUuid,
                                PNPPacket.getSrcPIDArray());
                if (local)
                {
                    return mode;
                }
                else
                {
                    return importF.folderAccessMode;
                }
            }
        }

        // loop up the folder stack to see if we can deduce a more specific
        // access mode
        int count = this.folderStack.size();
        // Walks from the nearest parent upward; the first ancestor with an import decides. A local
        // import keeps the full mode.
        for (int i = count - 1; i >= 0; i--)
        {
            FolderInfoExtended f = (FolderInfoExtended) this.folderStack
                    .elementAt(i);
            importF = findImport(f.community_folder_uuid);
            if (importF != null)
            {

                boolean local = Utils
                        .compareUUID(importF.folderZenvodorUuid,
                                PNPPacket.getSrcPIDArray());
                if (!local)
                {
                    mode = importF.folderAccessMode;
                }
                break;
            }
        }
        return mode;
    }

    /**
     * Linear search of the imports by folder uuid; null when the share state has not arrived or
     * nothing matches.
     */
    private ImportFolder findImport(byte[] folderUUID)
    {
        if (this.folderShares != null)
        {
            for (int i = 0; i < this.folderShares.importFolders.length; i++)
            {
                if (Utils.compareUUID(folderUUID,
                        this.folderShares.importFolders[i].folderUuid))
                {
                    return this.folderShares.importFolders[i];
                }
            }
        }
        return null;
    }

    private ExportFolder findExport(byte[] folderUUID)
    {
        if (this.folderShares != null)
        {
            for (int i = 0; i < this.folderShares.exportFolders.length; i++)
            {
                if (Utils.compareUUID(folderUUID,
                        this.folderShares.exportFolders[i].folderUuid))
                {
                    return this.folderShares.exportFolders[i];
                }
            }
        }
        return null;
    }

    /**
     * Updates the import list, then recomputes access, since the open folder may sit beneath the
     * changed import.
     */
    private void handleNewImport(ImportFolder f)
    {
        updateImports(f);
        setAccessMode();
    }

    /**
     * Access mode 0 removes the import and moves the view away from it; another value replaces the
     * entry. An unknown import is appended, creating the share state when none exists yet.
     */
    private void updateImports(ImportFolder f)
    {
        if (this.folderShares != null)
        {
            for (int i = 0; i < this.folderShares.importFolders.length; i++)
            {
                if (Utils.compareUUID(f.folderUuid,
                        this.folderShares.importFolders[i].folderUuid))
                {
                    if (f.folderAccessMode == 0)
                    {
                        Logger.LogMessage(1,
                                "Deleting import " + UtilsHex.toHexString(f.folderUuid));
                        ImportFolder newi[] = new ImportFolder[this.folderShares.importFolders.length - 1];
                        int index = 0;
                        for (int j = 0; j < this.folderShares.importFolders.length; j++)
                        {
                            if (j != i)
                            {
                                newi[index++] = this.folderShares.importFolders[j];
                            }
                        }
                        this.folderShares.importFolders = newi;
                        repositionFolder(f);
                    }
                    else
                    {
                        Logger.LogMessage(1,
                                "Replacing import " + UtilsHex.toHexString(f.folderUuid) +
                                        "Access is " + f.folderAccessMode);
                        this.folderShares.importFolders[i] = f;
                    }

                    return;
                }
            }
        }
        // added new import
        Logger.LogMessage(1, "Adding new file import");
        if (this.folderShares != null)
        {
            ImportFolder newi[] = new ImportFolder[this.folderShares.importFolders.length + 1];
            for (int i = 0; i < this.folderShares.importFolders.length; i++)
            {
                newi[i] = this.folderShares.importFolders[i];
            }

            newi[this.folderShares.importFolders.length] = f;
            this.folderShares.importFolders = newi;
        }
        else
        {
            this.folderShares = new MyFolderShares(f);
        }
    }

    /**
     * If the removed import is the open folder, go back one level. If it is an ancestor, the stack
     * is popped down to and including it, and goBackUI pops and shows its parent. Example: stack
     * [root, A, B] with A removed pops B and A, then goBackUI shows root.
     */
    private void repositionFolder(ImportFolder f)
    {
        if (this.iFolder == null ||
                !Utils.compareUUID(f.folderUuid, this.iFolder.community_folder_uuid))
        {
            int count = this.folderStack.size();
            for (int i = count - 1; i >= 0; i--)
            {
                FolderInfoExtended f2 = (FolderInfoExtended) this.folderStack
                        .elementAt(i);
                if (Utils.compareUUID(f.folderUuid, f2.community_folder_uuid))
                {
                    for (int j = count - 1; j >= i; j--)
                    {
                        this.folderStack.pop();
                    }
                    goBackUI();
                    return;
                }
            }
            // not in the folder stack, so refresh if a remote folder here
            // refers to it
            for (int i = 0; i < this.iFolder.folders.length; i++)
            {
                if ((this.iFolder.folders[i].is_root_folder & 0x7f) == 7)
                {
                    if (Utils.compareUUID(f.folderUuid, this.iFolder.folders[i].
                            cep.entity_support_email))
                    {
                        Logger.LogMessage(1, "Requesting refresh");
                        refreshFolderUI();
                        return;
                    }
                }
            }
        }
        else
        {
            Logger.LogMessage(1, "Going back one level");
            goBackUI();
        }
    }

    public long getAccessMode()
    {
        return this.accessMode;
    }

    public boolean isReadable()
    {
        return (this.accessMode & 1) != 0;
    }

    public boolean isWriteable()
    {
        return (this.accessMode & 2) != 0;
    }

    public boolean isDeletable()
    {
        return (this.accessMode & 4) != 0;
    }

    public boolean isCreatable()
    {
        return (this.accessMode & 8) != 0;
    }

    /**
     * True only for the untouched default 0xffff, not for a mode that merely has all four bits
     * set.
     */
    public boolean isFullAccess()
    {
        return this.accessMode == 0xffff;
    }

    /**
     * Lists the contacts in the folder's export ACL; entries of type 0 whose contact is known
     * become rows. shareFolder is remembered so doResume can fetch the updated ACL when this
     * screen returns.
     */
    public void showSharers(int index)
    {
        index = convertIndex(index);
        if (this.iFolder != null && index < this.iFolder.folders.length)
        {
            FolderInfoExtended object = (FolderInfoExtended) get(index);
            ExportFolder ex = findExport(object.community_folder_uuid);
            if (ex != null)
            {
                Vector v = new Vector();
                for (int i = 0; i < ex.acl.length; i++)
                {
                    String who = "";
                    SharedFolderZenvodorListObject sp;
                    ZenvodorListObject p;
                    switch (ex.acl[i].pefExportType)
                    {
                        case 0:
                            p = ZenvodorApp.getEngine().getZenvodorAll(
                                    ex.acl[i].pefImporterUuid);
                            if (p != null)
                            {
                                who = p.toString();
                                sp = new SharedFolderZenvodorListObject(
                                        p.getZenvodor(), ex.acl[i], object);

                                v.addElement(sp);
                            }

                            break;
                        default:
                            break;
                    }

                    Logger.LogMessage(1,
                            "ACL " + (i + 1) + " type " +
                                    ex.acl[i].pefExportType + " is " +
                                    who +
                                    " with access" + ex.acl[i].folderAccessMode + " " +
                                    UtilsHex.toHexString(ex.acl[i].pefImporterUuid));

                }

                this.shareFolder = object.community_folder_uuid;
                ZenvodorApp.getEngine().setShareList(v);
                Context c = getContext();
                Intent i = new Intent(c, ListViewActivity.class);
                i.putExtra("com.Zenvodor.LIST_TYPE",
                        ListViewScreen.SHARE_FOLDER_CONTACT_LIST_VIEW);
                c.startActivity(i);
            }
        }
    }

    /**
     * Same remove, replace or append logic as updateImports, applied to exports; an empty ACL
     * drops the entry.
     */
    private void handleExportShareResponse(ExportFolder f)
    {
        if (this.folderShares != null)
        {
            for (int i = 0; i < this.folderShares.exportFolders.length; i++)
            {
                if (Utils.compareUUID(f.folderUuid,
                        this.folderShares.exportFolders[i].folderUuid))
                {
                    if (f.acl.length == 0)
                    {
                        Logger.LogMessage(1,
                                "Deleting export " + UtilsHex.toHexString(f.folderUuid));
                        ExportFolder newe[] = new ExportFolder[this.folderShares.exportFolders.length - 1];
                        int index = 0;
                        for (int j = 0; j < this.folderShares.exportFolders.length; j++)
                        {
                            if (j != i)
                            {
                                newe[index++] = this.folderShares.exportFolders[j];
                            }
                        }
                        this.folderShares.exportFolders = newe;
                    }
                    else
                    {
                        Logger.LogMessage(1,
                                "Replacing import " + UtilsHex.toHexString(f.folderUuid));
                        this.folderShares.exportFolders[i] = f;
                    }
                    updateExportFolderIcon(f);
                    return;
                }
            }
        }
        // added new export
        Logger.LogMessage(1, "Adding new file Export");
        if (this.folderShares != null)
        {
            ExportFolder newe[] = new ExportFolder[this.folderShares.exportFolders.length + 1];
            for (int i = 0; i < this.folderShares.exportFolders.length; i++)
            {
                newe[i] = this.folderShares.exportFolders[i];
            }

            newe[this.folderShares.exportFolders.length] = f;
            this.folderShares.exportFolders = newe;
        }
        else
        {
            this.folderShares = new MyFolderShares(f);
        }
        updateExportFolderIcon(f);

    }

    private void updateExportFolderIcon(ExportFolder f)
    {
        updateExportFolderIcon(f.folderUuid, f.acl);
    }

    /**
     * The shared bit is set when any ACL entry has a non-zero access mode and cleared otherwise,
     * then the list is redrawn.
     */
    private void updateExportFolderIcon(byte[] folder, ExportFolderACLItem[] acl)
    {
        boolean set = false;
        if (acl.length > 0)
        {
            for (int i = 0; i < acl.length; i++)
            {
                if (acl[i].folderAccessMode != 0)
                {
                    set = true;
                    break;
                }
            }
        }
        if (set)
        {
            updateFolderType(folder, 128L, -129L);
        }
        else
        {
            updateFolderType(folder, 0L, -129L);
        }
        updateDisplay();
    }

    private void dumpInfo(ExportFolder f)
    {
        Logger.LogMessage(1,
                "Got Folder export for " + UtilsHex.toHexString(f.folderUuid) +
                        "\n acl size is " + f.acl.length);
        for (int i = 0; i < f.acl.length; i++)
        {
            Logger.LogMessage(1,
                    "ACL " + i + " type " + f.acl[i].pefExportType +
                            " access Mode" +
                            f.acl[i].folderAccessMode + " status " + f.acl[i].pefStatus + "\n" +
                            "for " + UtilsHex.toHexString(f.acl[i].pefImporterUuid) + "\n");
        }
    }

    /**
     * On resume, the ACL of a folder whose sharers screen was open is requested. The icon queue
     * head is restarted unless it is already downloading; if the download cannot start it is
     * handled as finished so the queue moves on.
     */
    public void doResume()
    {
        Logger.LogMessage(1, "In Resume");
        if (this.shareFolder != null)
        {
            long msg = ZenvodorApp.getEngine().sendGetSharedFolderAcl(
                    this.shareFolder);
            Logger.LogMessage(1, "Requesting for info on " +
                    UtilsHex.toHexString(this.shareFolder) + " msgid is " + msg);
            addPendingACLRequest(this.shareFolder, msg);
            this.shareFolder = null;
        }
        if (this.iconList != null && this.iconList.size() > 0)
        {
            byte[] uu = (byte[]) this.iconList.elementAt(0);
            if (!ZenvodorApp.getEngine().areWeDownloading(uu) &&
                    !ZenvodorApp.getEngine().downloadIcon((byte) 18,
                            (byte[]) this.iconList.elementAt(0), this.community))
            {
                handleIconDownload(uu);
            }

        }
        else
        {
            Logger.LogMessage(1, "Icon list empty");
        }
    }

    /**
     * Under SELECTING_CONTACT the address is used to email the file. Otherwise it is the recipient
     * for a folder share, and the share options dialog follows.
     */
    @Override
    public void setEmailAddress(String email)
    {
        if (this.selecting == SELECTING_CONTACT)
        {
            sendFileToEmail(email);
        }
        else if (this.iFolder != null &&
                this.savedIndex < this.iFolder.folders.length)
        {
            FolderInfoExtended object = (FolderInfoExtended) getAll(this.savedIndex);
            this.selecting = SELECTING_CONTACT_FOR_SHARE_BY_EMAIL;
            Logger.LogMessage(1,
                    "Email address is " + email);
            this.saveEmail = email;

            MyDialogs.showSharedeFolderDialog(
                    object.community_folder_name,
                    this);

        }
    }

    /**
     * Asks for an email address; setEmailAddress then opens the share options.
     */
    public void shareFolderByEmail(int index)
    {
        index = convertIndex(index);
        if (this.iFolder != null && index < this.iFolder.folders.length)
        {
            FolderInfoExtended object = (FolderInfoExtended) getAll(index);
            this.savedIndex = index;
            if (object != null)
            {
                String str = ZenvodorApp.getResourceString(R.string.FOLDER_XXX);
                str = Utils.insertString(str, object.community_folder_name);
                this.selecting = SELECTING_CONTACT_FOR_SHARE_BY_EMAIL;
                MyDialogs.showSelectEmailDialog(str, this);
            }
        }

    }

    /**
     * Opens the file with the package chosen by findPDFHandler, and does nothing when none is
     * found.
     */
    private void showPDF(String filename)
    {
        String pkg = findPDFHandler();
        if (pkg != null)
        {
            Intent intent = new Intent("android.intent.action.VIEW");
            File file = new File(filename);
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");
            intent.setPackage(pkg);
            intent.putExtra("gr.RaldeBex", "fromPP");
            MyActivity.currentActivity.startActivity(intent);
        }
    }

    /**
     * Builds the VIEW intent used both to query PDF handlers and to open the preview.
     */
    private Intent getPDFIntent(String filename)
    {
        Intent intent = new Intent("android.intent.action.VIEW");
        File file = new File(filename);
        intent.setDataAndType(Uri.fromFile(file), "application/pdf");
        intent.putExtra("gr.RaldeBex", "fromPP");

        return intent;
    }

    public void doPDFPreview()
    {
        int index = getSelectedIndex();
        doPDFPreview(index);
    }

    /**
     * Asks the server whether a PDF preview exists; event 39 continues the flow.
     */
    public void doPDFPreview(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            showProgress(R.string.CONTACTING_SERVER);

            ZenvodorApp.getEngine().sendCheckForPreview(object.object_uuid);
        }
    }

    public String checkPDFPreview()
    {
        int index = getSelectedIndex();
        return checkPDFPreview(index);
    }

    /**
     * Returns the PDF handler package when the file type can be converted and a handler exists,
     * otherwise null.
     */
    public String checkPDFPreview(int index)
    {
        index = convertIndex(index);
        String rtn = null;
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            if (canPreview(object.object_filename))
            {
                rtn = findPDFHandler();
            }
        }
        return rtn;
    }

    /**
     * Compares the text after the last dot with pdfTypes. Example: "Report.DOCX" gives "DOCX",
     * which matches "docx"; a name without a dot gives false.
     */
    private boolean canPreview(String name)
    {
        int index = name.lastIndexOf('.');
        if (index != -1)
        {
            String type = name.substring(index + 1);
            Logger.LogMessage(1, "Checking type " +
                    type);
            for (int i = 0; i < pdfTypes.length; i++)
            {
                if (type.equalsIgnoreCase(pdfTypes[i]))
                {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Extension type 2 marks a picture. Unlike checkVideo, this also requires the engine to be up.
     */
    public boolean checkPicture(int index)
    {
        boolean rtn = false;
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            if (MediaFolderInfo.getExtensionType(object.object_filename) == 2)
            {
                rtn = true;
            }
        }
        return rtn;
    }

    public boolean checkVideo(int index)
    {
        index = convertIndex(index);
        boolean rtn = false;
        if (this.iFolder != null && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            if (MediaFolderInfo.getExtensionType(object.object_filename) == 3)
            {
                rtn = true;
            }
        }
        return rtn;
    }

    /**
     * A default handler wins at once; otherwise the first handler that is not this app's package
     * is kept.
     */
    public String findPDFHandler()
    {
        String name = null;
        PackageManager p = ZenvodorApp.getContext().getPackageManager();
        Intent i = getPDFIntent(
                "preview.pdf");
        List<ResolveInfo> l = p.queryIntentActivities(i, 0);
        for (int j = 0; j < l.size(); j++)
        {
            ResolveInfo r = l.get(j);
            Logger.LogMessage(1,
                    "Got package " + r.toString());
            if (r.isDefault)
            {
                name = r.activityInfo.packageName;
                break;
            }
            else if (name == null)
            {
                String str = r.activityInfo.packageName;
                if (!str.equalsIgnoreCase("gr.RaldeBex"))
                {
                    name = str;
                }
            }
        }
        return name;
    }

    private static Intent getFileIntent(String fname)
    {
        Logger.LogMessage(1, "Getting intent for " +
                fname);
        Intent intent = new Intent("android.intent.action.VIEW");
        File file = new File(fname);
        String extension = getFileExtension(file);
        String mimetype = MimeTypeMap.getSingleton().
                getMimeTypeFromExtension(extension);
        Logger.LogMessage(1,
                "Extension is " + extension + " mimetype is " + mimetype);
        intent.setDataAndType(Uri.fromFile(file), mimetype);
        intent.putExtra("gr.RaldeBex", "fromPP");

        return intent;
    }

    /**
     * Uses MimeTypeMap on the file's URI, falling back to the text after the last dot, and returns
     * it lower-cased.
     */
    public static String getFileExtension(File file)
    {
        String ext = null;

        String url = Uri.fromFile(file).toString();
        ext = MimeTypeMap.
                getFileExtensionFromUrl(url);
        if (ext == null || ext.length() == 0)
        {
            int index = url.lastIndexOf('.');
            if (index != -1)
            {
                ext = url.substring(index + 1);
            }
        }
        ext = ext.toLowerCase();

        Logger.LogMessage(1,
                "url is " + url + " ext =" + ext);

        return ext;
    }

    /**
     * Returns a package to open the file directly when the system default resolves it. Otherwise a
     * chooser is shown and null is returned, and the choice arrives through the listener. The
     * built-in player is offered first when checkOurPlayer allows it.
     */
    public static String findFileHandler(String fname2,
            PackageListListener listener)
    {
        String defName = null;
        PackageManager p = ZenvodorApp.getContext().getPackageManager();
        String fname = fname2.toLowerCase();
        Intent i = getFileIntent(
                fname);
        List<ResolveInfo> l = p.queryIntentActivities(i, 0);
        ResolveInfo rd = p.resolveActivity(i, 0);
        if (rd != null)
        {
            Logger.LogMessage(1, "def package " +
                    rd.activityInfo.packageName +
                    " def=" + rd.isDefault);
        }
        if (rd != null)
        {
            defName = rd.activityInfo.packageName;
        }

        Vector<FileViewer> v = new Vector<FileViewer>();
        // our own player if ok
        checkOurPlayer(v, fname);

        for (int j = 0; j < l.size(); j++)
        {
            ResolveInfo r = l.get(j);
            Logger.LogMessage(1, "Got package " +
                    r.activityInfo.packageName + " def=" + r.isDefault);

            if (r.isDefault)
            {
                defName = r.activityInfo.packageName;
                return defName;
            }
            else if (defName.equalsIgnoreCase(r.activityInfo.packageName))
            {
                return defName;
            }

            String str = r.activityInfo.packageName;
            if (!str.equalsIgnoreCase("gr.RaldeBex"))
            {
                String label = (String) r.activityInfo.loadLabel(p);
                v.addElement(new FileViewer(label, str));
            }
        }
        if (v.size() == 0)
        {
            ErrorDialog.showMessage(R.string.NO_VIEWERS);
        }
        else
        {
            listener.initListSelection(v);
            MyDialogs.showListDialog(R.string.SELECT_A_VIEWER, v, listener);
        }
        defName = null;
        return defName;
    }

    /**
     * Like findFileHandler for a scheme intent: a default handler is returned, otherwise a chooser
     * without this app or the system fallback is shown and null returned.
     */
    public static String findSchemeHandler(Intent i,
            PackageListListener listener)
    {
        String defName = null;
        PackageManager p = ZenvodorApp.getContext().getPackageManager();
        List<ResolveInfo> l = p.queryIntentActivities(i, 0);

        Vector v = new Vector();
        for (int j = 0; j < l.size(); j++)
        {
            ResolveInfo r = l.get(j);
            Logger.LogMessage(1,
                    "Got package " + r.activityInfo.packageName + " " +
                            r.match +
                            " ");

            if (r.isDefault)
            {
                defName = r.activityInfo.packageName;
                return defName;
            }

            String str = r.activityInfo.packageName;
            if (!str.equalsIgnoreCase("gr.RaldeBex") &&
                    !str.equalsIgnoreCase(
                            "com.android.fallback"))
            {
                String label = (String) r.activityInfo.loadLabel(p);
                v.addElement(new FileViewer(label, str));
            }
        }
        if (v.size() == 0)
        {
            ErrorDialog.showMessage(R.string.NO_VIEWERS);
            defName = null;
        }
        else
        {
            listener.initListSelection(v);
            MyDialogs.showListDialog(R.string.SELECT_PROGRAM, v, listener);
            defName = null;
        }
        return defName;
    }

    /**
     * This browser's own chooser hook: the next list pick is treated as a viewer for the file at
     * savedIndex.
     */
    @Override
    public void initListSelection(Vector v)
    {
        this.selecting = SELECTING_VIEWER;
        this.selectList = v;
    }

    /**
     * Acts only when the state changes. With a known secret folder the listing is refreshed so the
     * folder appears or hides; without one a secret folder is created.
     */
    public void setEnteredSecret(boolean b, String pass)
    {
        if (this.enteredSecret != b)
        {
            this.enteredSecret = b;
            if (gotSecret())
            {
                refreshFolder();
            }
            else
            {
                createSecretFolder(pass);
            }
        }
    }

    /**
     * The secret folder is created under the bottom entry of the stack, the outermost folder
     * visited, or under the open folder when nothing is stacked.
     */
    public void createSecretFolder(String pass)
    {
        FolderInfoExtended f;
        if (this.folderStack.size() > 0)
        {
            f = (FolderInfoExtended) this.folderStack.get(0);
        }
        else
        {
            f = this.iFolder;
        }
        this.enteredSecret = true;
        String fname = ZenvodorApp
                .getResourceString(R.string.SECRET_FOLDER_NAME);

        ZenvodorApp.getEngine().sendCreateSecretFolder(
                f.community_folder_uuid,
                fname,
                null,
                pass);
    }

    private void addDeleteFolderRequest(long s, byte[] folder)
    {
        this.pendingFolderDeletes.addElement(new PendingDeleteFolder(folder, s));
        Logger.LogMessage(1,
                "Added " + s + "=" + UtilsHex.toHexString(folder));
    }

    /**
     * Response 12 asks whether to delete the non-empty folder anyway; any other response refreshes
     * the listing.
     */
    private void handleFolderDeleteResponse(long s, long resp)
    {
        Logger.LogMessage(1, "Looking for " + s + " response "
                +
                resp);
        for (int j = 0; j < this.pendingFolderDeletes.size(); j++)
        {
            PendingDeleteFolder p = this.pendingFolderDeletes
                    .elementAt(j);
            if (s == p.sessionId)
            {
                this.pendingFolderDeletes.removeElementAt(j);
                if (resp == 12L)
                {
                    this.saveFolder = p.folderUUID;
                    this.selecting = SELECTING_DELETE_FOLDER;
                    MyDialogs.showQuestionDialog(R.string.FOLDER_NOT_EMPTY, this);
                    return;
                }
                else
                {
                    refreshFolderUI();
                }
            }
        }
    }

    public void doDownloadAndView()
    {
        int index = getSelectedIndex();
        doDownloadAndView(index);
    }

    /**
     * Files only; handleDuplicate with justDownload false views after downloading.
     */
    public void doDownloadAndView(int index)
    {
        index = convertIndex(index);

        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            handleDuplicate(index, false);
        }
    }

    /**
     * In date mode a display position maps through indexes; a position outside the table passes
     * through unchanged, and a missing table gives -1. Alphabetical mode returns the index as is.
     * Example: indexes {2,0,1} maps position 0 to 2.
     */
    int convertIndex(int index)
    {
        if (this.sorting == SORT_DATE)
        {
            if (this.indexes == null)
            {
                index = -1;
            }
            else
            {
                if (index >= 0 && index < this.indexes.length)
                {
                    index = this.indexes[index];
                }
            }
        }
        return index;
    }

    /**
     * Falls back to alphabetical mode when the date sort reports failure.
     */
    private void showDateSortedList()
    {
        Vector v = new Vector();
        if (sortDate())
        {
            final int folderOffset = this.iFolder.folders.length;
            for (int i = 0; i < this.indexes.length; i++)
            {
                int index = this.indexes[i];
                if (index < this.iFolder.folders.length)
                {
                    addToList(v, this.iFolder.folders[index], true);
                }
                else
                {
                    addToList(v, this.iFolder.objects[index - folderOffset],
                            false);
                }
            }
            showList(v);
        }
        else
        {
            Logger.LogMessage(1, "Switching to alpha");
            this.sortAndShowList(2);
        }
    }

    /**
     * Sorts folders and objects separately, so folders stay ahead of files; object slots are
     * offset by the folder count. Example: 2 folders and 3 objects fill indexes[2..4] with values
     * from 2 to 4.
     */
    private boolean sortDateGallery()
    {

        int num = getSize();
        this.indexes = new int[num];
        return sortDateGallery(this.indexes, 0,
                this.iFolder.folders)
                && sortDateGallery(this.indexes, this.iFolder.folders.length,
                        this.iFolder.objects);
    }

    /**
     * Selection sort: each pass picks the unused entry that compareDate ranks lowest, which takes
     * n² comparisons for n entries. On equal dates the earlier array position wins.
     */
    private boolean sortDateGallery(int indexes[], int start, DatedObject[] array)
    {
        int num = array.length;
        boolean used[] = new boolean[num];
        if (indexes == null || used == null)
        {
            this.sorting = SORT_ALPHA;
            return false;
        }

        int j;
        int i;
        for (i = 0; i < num; i++)
        {
            used[i] = false;
        }
        for (i = 0; i < num; i++)
        {
            JulianDateTime mindate = null;
            int minIndex = -1;
            for (j = 0; j < num; j++)
            {
                if (!used[j])
                {
                    JulianDateTime date2 = array[j].getDate();
                    if (mindate == null || mindate.compareDate(date2) > 0)
                    {
                        mindate = date2;
                        minIndex = j;
                    }
                }
            }
            indexes[start + i] = minIndex + start;
            used[minIndex] = true;
        }
        return true;
    }

    private boolean sortDate()
    {
        return (this.isGallery ? sortDateGallery() : sortDateNoGallery());
    }

    /**
     * Sorts folders and objects together by entity_last_updated, so folders and files can
     * interleave.
     */
    private boolean sortDateNoGallery()
    {

        int num = getSize();
        this.indexes = new int[num];
        boolean used[] = new boolean[num];
        if (this.indexes == null || used == null)
        {
            this.sorting = SORT_ALPHA;
            return false;
        }

        int j;
        int i;
        for (i = 0; i < num; i++)
        {
            used[i] = false;
        }
        for (i = 0; i < num; i++)
        {
            JulianDateTime mindate = null;
            int minIndex = -1;
            for (j = 0; j < num; j++)
            {
                if (!used[j])
                {
                    JulianDateTime date2;
                    if (j < this.iFolder.folders.length)
                    {
                        date2 = this.iFolder.folders[j].cep.entity_last_updated;
                    }
                    else
                    {
                        date2 =
                                this.iFolder.objects[j -
                                        this.iFolder.folders.length].cep.entity_last_updated;
                    }
                    if (mindate == null || mindate.compareDate(date2) > 0)
                    {
                        mindate = date2;
                        minIndex = j;
                    }
                }
            }
            this.indexes[i] = minIndex;
            used[minIndex] = true;
        }
        return true;
    }

    private void dumpIndex()
    {
        for (int i = 0; i < this.indexes.length; i++)
        {
            Logger.LogMessage(1, "Entry " + i + " is " +
                    this.indexes[i]);
        }
    }

    /**
     * Switches mode, rebuilds the list, and returns the icon for the next toggle.
     */
    public int toggleSortView()
    {
        if (this.sorting == SORT_ALPHA)
        {
            this.sorting = SORT_DATE;
        }
        else
        {
            this.sorting = SORT_ALPHA;
        }
        sortAndShowList(3);

        return getSortResource();
    }

    /**
     * Returns the icon of the mode a toggle would switch to: the date icon while sorting
     * alphabetically.
     */
    public int getSortResource()
    {
        return (this.sorting == SORT_ALPHA ? SORT_DATE_ICON : SORT_ALPHA_ICON);
    }

    public boolean isOnMediaFile()
    {
        int index = getSelectedIndex();
        return isOnMediaFile(index);
    }

    public boolean isOnMediaFile(int index)
    {
        return isOnMediaFileNC(convertIndex(index));
    }

    /**
     * Extension type 5 counts as a media file here.
     */
    public boolean isOnMediaFileNC(int index)
    {
        boolean rtn = false;
        if (this.iFolder != null && this.iFolder.objects.length > 0
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            int type = MediaFolderInfo.getExtensionType(object.object_filename);
            if (type == 5 ||
                    type == 5)
            {
                rtn = true;
            }
        }
        return rtn;
    }

    public void playFile()
    {
        int index = getSelectedIndex();
        playFile(index);
    }

    /**
     * Requests the media id for the file; event 51 passes the answer to handleMediaId, which
     * starts the player.
     */
    public void playFile(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            this.saveUUID = object.object_uuid;
            this.savedSession = ZenvodorApp.getEngine()
                    .sendGetMediaIdFromObjectUuid(
                            null,
                            object.object_uuid);
            Logger.LogMessage(1,
                    "Sent  media request " + this.savedSession);
        }
    }

    public void handleMediaId(SearchStatusResponse response)
    {
        Logger.LogMessage(1, "Got response " +
                response.status +
                " for request " + response.sessionId);
        if (response.status == 0 &&
                this.savedSession == response.sessionId)
        {
            String name = getObjectName(this.saveUUID);
            ZenvodorApp.getEngine().startPlayer(name,
                    "gr.RaldeBex.Media", Long.toString(response.mediaId));
        }
    }

    /**
     * Advances the download queue, then gives the thumbnail to the matching row if it is now
     * cached, and schedules one delayed redraw.
     */
    private void handleIconDownload(byte[] uuid)
    {
        handleIconList(uuid);
        for (int i = 0; i < this.ourList.size(); i++)
        {

            try
            {
                GridObject go = (GridObject) this.ourList.elementAt(i);
                FileListObject fo = (FileListObject) go.getListObject();

                if (fo.isUUID(uuid))
                {
                    boolean b = getBitmap(uuid);
                    if (b)
                    {
                        fo.setBitmap(uuid);
                    }
                    // update display after a specific interval
                    startUpdateTimer();

                    break;
                }
            }
            catch (ClassCastException e)
            {
                Logger.LogMessage(1,
                        "Handle icon: " + e.toString());
                break;
            }
        }
    }

    /**
     * Checks the cached file for this uuid with BitmapLoader.testBitmapFromFile.
     */
    public static boolean getBitmap(byte[] uuid)
    {
        boolean b = BitmapLoader.testBitmapFromFile(
                MyFile.objectName(uuid),
                3);
        return b;
    }

    public boolean togglePreview()
    {
        this.preview = !this.preview;
        updateDisplay();
        return this.preview;
    }

    /**
     * Skips empty or zero uuids and ones already queued. New uuids are inserted at insertPos, so
     * the current folder's icons keep their order ahead of older entries. Example: [A,X,Y] with
     * insertPos 1 becomes [A,B,X,Y], then [A,B,C,X,Y]. A download starts only when the queue was
     * empty, and is dropped if it cannot start.
     */
    private void downloadIcon(byte[] uuid)
    {
        if (uuid.length == 0 || PNPHeader.isZeroUUID(uuid))
        {
            Logger.LogMessage(1,
                    "Icon uuid is bad");
            return;
        }
        synchronized (this.iconSemaphore)
        {
            if (this.iconList == null)
            {
                Logger.LogMessage(1, "New download list");
                this.iconList = new Vector();
                this.insertPos = 0;
            }
            else
            {
                for (int i = 0; i < this.iconList.size(); i++)
                {
                    byte[] uu2 = (byte[]) this.iconList.elementAt(i);
                    if (Utils.compareUUID(uu2, uuid))
                    {
                        return;
                    }
                }
            }
            if (this.insertPos < this.iconList.size())
            {
                Logger.LogMessage(1,
                        "Inserting download at " + this.insertPos);
                this.iconList.insertElementAt(uuid, this.insertPos);
                this.insertPos++;
            }
            else
            {
                this.iconList.addElement(uuid);
                this.insertPos = this.iconList.size() - 1;
            }
            if (this.iconList.size() == 1)
            {
                if (!ZenvodorApp.getEngine().downloadIcon(
                        (byte) 18,
                        uuid, this.community))
                {
                    this.iconList.removeElementAt(0);
                }
            }
        }
    }

    /**
     * The caller must hold iconSemaphore. Returns whether the uuid was queued.
     */
    private boolean removeIcon(byte[] uuid)
    {
        for (int i = 0; i < this.iconList.size(); i++)
        {
            byte[] uu2 = (byte[]) this.iconList.elementAt(i);
            if (Utils.compareUUID(uu2, uuid))
            {
                Logger.LogMessage(1, "Removed icon download "
                        +
                        UtilsHex.toHexString(uuid));
                this.iconList.removeElementAt(i);
                return true;
            }
        }
        Logger.LogMessage(1, "icon " +
                UtilsHex.toHexString(uuid) + " not in dlist");
        return false;
    }

    private ObjectParcelable[] getParcelableList()
    {
        int count = 0;
        for (int i = 0; i < this.ourList.size(); i++)
        {

            try
            {
                GridObject go = (GridObject) this.ourList.elementAt(i);
                FileListObject fo = (FileListObject) go.getListObject();
                if (!fo.isFolder())
                {
                    count++;
                }
            }
            catch (ClassCastException e)
            {
                Logger.LogMessage(1,
                        "Handle icon: " + e.toString());
                return null;
            }
        }
        Logger.LogMessage(1, "Count is " + count +
                "==" + this.iFolder.objects.length +
                "?");
        ObjectParcelable list[] = new ObjectParcelable[count];
        int index = 0;
        for (int i = 0; i < this.ourList.size(); i++)
        {

            try
            {
                GridObject go = (GridObject) this.ourList.elementAt(i);
                FileListObject fo = (FileListObject) go.getListObject();
                if (!fo.isFolder())
                {
                    int cindex = convertIndex(i);
                    ObjectInfoExtended object = (ObjectInfoExtended) get(cindex);

                    list[index++] = new ObjectParcelable(fo.uuid,
                            object.object_uuid,
                            object.owner_zenvodor_uuid,
                            fo.text1, isPublished(object));

                }
            }
            catch (ClassCastException e)
            {
                Logger.LogMessage(1,
                        "Handle icon: " + e.toString());
                return null;
            }
        }
        return list;
    }

    /**
     * Converted indexes of file rows in display order, used as the gallery's image list; the array
     * is sized by the object count.
     */
    private int[] getImageList()
    {
        int count = this.iFolder.objects.length;
        int list[] = new int[count];
        int index = 0;
        for (int i = 0; i < this.ourList.size(); i++)
        {

            try
            {
                GridObject go = (GridObject) this.ourList.elementAt(i);
                FileListObject fo = (FileListObject) go.getListObject();
                if (!fo.isFolder())
                {
                    int cindex = convertIndex(i);
                    Logger.LogMessage(1, "Index " + i +
                            " is " + cindex);

                    list[index++] = cindex;
                }
            }
            catch (ClassCastException e)
            {
                Logger.LogMessage(1,
                        "Handle icon: " + e.toString());
                return null;
            }
        }
        return list;
    }

    /**
     * Starts the next head download only when the finished uuid was actually in the queue.
     */
    private void handleIconList(byte[] uuid)
    {
        if (this.iconList != null)
        {
            synchronized (this.iconSemaphore)
            {
                if (removeIcon(uuid))
                {
                    if (this.iconList.size() > 0)
                    {
                        ZenvodorApp.getEngine().downloadIcon(
                                (byte) 18,
                                (byte[]) this.iconList.elementAt(0), this.community);
                    }
                }
            }
        }
    }

    public void doGotoTop()
    {
        gotoTop();
    }

    /**
     * In alphabetical mode this scrolls to the first file, just after the folders; in date mode to
     * the last row.
     */
    public void doGotoFirst()
    {
        if (this.sorting == SORT_ALPHA)
        {
            if (this.iFolder != null)
            {
                gotoPosition(this.iFolder.folders.length);
            }
        }
        else
        {
            gotoPosition(this.ourList.size() - 1);
        }
    }

    /**
     * Any pending progress dialog is closed as soon as new rows are set.
     */
    @Override
    public void beforeListSet()
    {
        removeProgress();
    }

    /**
     * A change in the open folder is applied directly; changes in ancestors update the stacked
     * copies so going back shows them.
     */
    private void handleChange(byte[] folder, byte[] uuid, long change)
    {
        Logger.LogMessage(1,
                "Handling change " + change +
                        " to object " + UtilsHex.toHexString(uuid) + " in " +
                        UtilsHex.toHexString(folder));
        if (this.iFolder != null)
        {
            if (Utils.compareUUID(folder, this.iFolder.community_folder_uuid))
            {
                Logger.LogMessage(1,
                        "Change is in our folder");
                handleChange(this.iFolder, uuid, change, true);
            }
            else
            {
                int count = this.folderStack.size();
                for (int i = count - 1; i >= 0; i--)
                {
                    FolderInfoExtended f2 = (FolderInfoExtended) this.folderStack
                            .elementAt(i);
                    if (Utils.compareUUID(folder, f2.community_folder_uuid))
                    {
                        Logger.LogMessage(1,
                                "Change is in " + (count - i) + " iterations up ");
                        handleChange(f2, uuid, change, false);
                    }

                }
            }
        }
    }

    private void handleChange(FolderInfoExtended folder, byte[] uuid,
            long change, boolean isCurrentFolder)
    {
        // Codes 1, 3 and 4 fetch fresh object info, 2 and 6 remove the object, and 5, 7 and 8
        // refresh the open folder or mark an ancestor dirty so goBack fetches it again.
        switch ((int) change)
        {
            case 1:
                requestObjectInfo(folder.community_folder_uuid, uuid, change);
                break;
            case 2:
                removeObject(folder, uuid);
                break;
            case 3:
            case 4:
                requestObjectInfo(folder.community_folder_uuid, uuid, change);
                break;
            case 6:
                removeObject(folder, uuid);
                break;
            case 5:
                if (isCurrentFolder)
                {
                    refreshFolderUI();
                }
                else
                {
                    folder.dirty = true;
                }
                break;
            case 7:
            case 8:
                if (isCurrentFolder)
                {
                    refreshFolderUI();
                }
                else
                {
                    folder.dirty = true;
                }
                break;
            default:
                break;
        }
    }

    /**
     * The request is recorded with its parent and code, so handleObjectInfo knows where to apply
     * the event 52 reply.
     */
    private void requestObjectInfo(byte[] parent, byte[] uuid, long change)
    {
        this.objectInfoRequests.addElement(new ObjectInfoRequest(uuid, parent,
                change));
        ZenvodorApp.getEngine().sendGetObjectInfo(
                4L,
                uuid);
        Logger.LogMessage(1, "Got " + change + " requesting info for "
                +
                UtilsHex.toHexString(uuid));
    }

    /**
     * Uses the first pending request for this object and removes it. Updates land in the open
     * folder, which is re-sorted, or in each matching ancestor, which is shown when goBack returns
     * to it.
     */
    private void handleObjectInfo(ObjectInfoExtended object)
    {
        Logger.LogMessage(1,
                "Got info for " + UtilsHex.toHexString(object.object_uuid));

        for (int i = 0; i < this.objectInfoRequests.size(); i++)
        {
            ObjectInfoRequest req = this.objectInfoRequests
                    .elementAt(i);
            if (Utils.compareUUID(req.object, object.object_uuid))
            {
                this.objectInfoRequests.removeElementAt(i);
                if (Utils.compareUUID(this.iFolder.community_folder_uuid,
                        req.parent))
                {
                    Logger.LogMessage(1,
                            "Found request for current folder " + req.kind);
                    updateFolder(this.iFolder, object, req.kind);
                    sortAndShowList(4);
                }
                else
                {
                    int count = this.folderStack.size();
                    for (int j = count - 1; j >= 0; j--)
                    {
                        FolderInfoExtended f2 = (FolderInfoExtended) this.folderStack
                                .elementAt(j);
                        if (Utils.compareUUID(req.parent, f2.community_folder_uuid))
                        {
                            Logger.LogMessage(1,
                                    "Found object higher up " + req.kind);
                            updateFolder(f2, object, req.kind);
                        }
                    }

                }
                return;
            }
        }
        Logger.LogMessage(1, "Request not found ");
    }

    /**
     * Code 1 appends the object unless it is already present, in which case it replaces it; other
     * codes replace an existing entry and ignore unknown objects.
     */
    private void updateFolder(FolderInfoExtended folder,
            ObjectInfoExtended object, long change)
    {
        if (change == 1L)
        {
            int len = folder.objects.length;
            ObjectInfoExtended[] newl = new ObjectInfoExtended[len + 1];
            for (int i = 0; i < len; i++)
            {
                if (Utils.compareUUID(object.object_uuid,
                        folder.objects[i].object_uuid))
                {
                    Logger.LogMessage(1,
                            "Object already present updating");
                    folder.objects[i] = object;
                    return;
                }
                newl[i] = folder.objects[i];
            }
            Logger.LogMessage(1, "object added");
            newl[len] = object;
            folder.objects = newl;

        }
        else
        {
            for (int i = 0; i < folder.objects.length; i++)
            {
                if (Utils.compareUUID(object.object_uuid,
                        folder.objects[i].object_uuid))
                {
                    Logger.LogMessage(1, "object updated");
                    folder.objects[i] = object;
                    return;
                }
            }
            Logger.LogMessage(1,
                    "Could not find object");
        }
    }

    /**
     * With items ticked, they are published together and event 106 completes the SMS. With nothing
     * highlighted, the open folder is sent unless it is the root; published items only need their
     * export info, unpublished ones are published first.
     */
    public void doSendBySms()
    {
        if (selectingOn())
        {
            if (ZenvodorApp.getEngine().engineUp(false))
            {
                collectSelected();
                this.pmode = 64;
                this.saveEmail = "";
                publishMultipleToWeb("",
                        "",
                        false,
                        false,
                        false,
                        0,
                        "");
            }
        }
        else
        {
            int index = getSelectedIndex();
            if (index == -1)
            {
                if (this.iFolder.is_root_folder != 1L)
                {
                    index = THIS_FOLDER_INDEX;

                    this.pmode = 64;
                    this.saveEmail = "";
                    if (isPublished(this.iFolder))
                    {
                        this.savedIndex = index;
                        Logger.LogMessage(1,
                                "Requesting info");
                        ZenvodorApp.getEngine().getExportedObject2(this.iFolder.community_folder_uuid);
                    }
                    else
                    {
                        this.savedIndex = index;
                        publishToWeb("",
                                "",
                                false,
                                false,
                                false,
                                0,
                                "");
                    }

                }

            }
            else
            {
                doSendBySms(index);
            }
        }
    }

    public void doSendBySms(int index)
    {
        index = convertIndex(index);

        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= 0)
        {
            this.pmode = 64;
            this.saveEmail = "";
            if (isPublished(index))
            {
                this.savedIndex = index;
                Logger.LogMessage(1, "Requesting info");
                byte[] uuid = getUUID(index);
                ZenvodorApp.getEngine().getExportedObject2(uuid);
            }
            else
            {
                this.savedIndex = index;
                publishToWeb("",
                        "",
                        false,
                        false,
                        false,
                        0,
                        "");
            }
        }
    }

    /**
     * Email twin of doSendBySms: pmode 128 makes completeSend use mailto.
     */
    public void doSendByEmail()
    {
        if (selectingOn())
        {
            if (ZenvodorApp.getEngine().engineUp(false))
            {
                collectSelected();
                this.pmode = 128;
                this.saveEmail = "";
                publishMultipleToWeb("",
                        "",
                        false,
                        false,
                        false,
                        0,
                        "");
            }
        }
        else
        {
            int index = getSelectedIndex();
            if (index == -1)
            {
                if (this.iFolder.is_root_folder != 1L)
                {
                    index = THIS_FOLDER_INDEX;

                    this.pmode = 128;
                    this.saveEmail = "";
                    if (isPublished(this.iFolder))
                    {
                        this.savedIndex = index;
                        Logger.LogMessage(1,
                                "Requesting info");
                        ZenvodorApp.getEngine().getExportedObject2(
                                this.iFolder.community_folder_uuid);
                    }
                    else
                    {

                        this.savedIndex = index;
                        publishToWeb("",
                                "",
                                false,
                                false,
                                false,
                                0,
                                "");
                    }

                }

            }
            else
            {
                doSendByEmail(index);
            }
        }
    }

    public void doSendByEmail(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= 0)
        {
            this.pmode = 128;
            this.saveEmail = "";
            if (isPublished(index))
            {
                this.savedIndex = index;
                Logger.LogMessage(1, "Requesting info");
                byte[] uuid = getUUID(index);
                ZenvodorApp.getEngine().getExportedObject2(uuid);
            }
            else
            {
                this.savedIndex = index;
                publishToWeb("",
                        "",
                        false,
                        false,
                        false,
                        0,
                        "");
            }

        }
    }

    /**
     * Multi-item and single-item paths share askDevice; selected() acts on the pick according to
     * the selecting code.
     */
    public void doSendToDevice()
    {
        if (selectingOn())
        {
            collectSelected();
            askDevice(SELECTING_DEVICE_MULTIPLE);
        }
        else
        {
            int index = getSelectedIndex();
            doSendToDevice(index);
        }
    }

    public void doSendToDevice(int index)
    {
        index = convertIndex(index);
        if (ZenvodorApp.getEngine().engineUp(false) && this.iFolder != null
                && index >= this.iFolder.folders.length)
        {
            this.savedIndex = index;
            askDevice(SELECTING_DEVICE);
        }
    }

    private void askDevice(int mode)
    {
        this.selecting = mode;
        this.selectList = ZenvodorApp.getEngine().connectedDeviceList();
        if (this.selectList != null && this.selectList.size() > 0)
        {
            MyDialogs
                    .showListDialog(R.string.CHOOSE_A_DEVICE, this.selectList,
                            this);
        }
        else
        {
            ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
        }
    }

    /**
     * Builds the link message. For SMS with no address, a messaging app is chosen; with an
     * address, the SMS is sent directly, confirmed, and the activity closed. Email uses the mailto
     * handler.
     */
    private void completeSend(ExportedObject2 e)
    {
        String send = ZenvodorActivity.getSendMessage(this.pmode);
        String str = Utils.insertString(send,
                e.objectName);
        str = ZenvodorApp.addAppName(str, 42);
        str = ZenvodorApp.addLink(str, e);
        Logger.LogMessage(1,
                "Message " + str + " send to " + this.saveEmail);

        if (this.pmode == 64)
        {
            if (this.saveEmail == null || this.saveEmail.length() == 0)
            {
                Logger.LogMessage(1,
                        "Looking for sms handler");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("sms", this.saveEmail, null));
                String pkg = findSchemeHandler(smsIntent,
                        new SmsSendHelper(this.saveEmail, str));
                if (pkg != null)
                {
                    sendSMSByPackage(pkg, this.saveEmail, str);
                }
            }
            else
            {
                MyPhoneUtils.
                        sendSMS(this.saveEmail, str);

                str = ZenvodorApp.insertString(R.string.EMAIL_SEND,
                        e.objectName);
                str =
                        Utils.insertString(str, this.saveEmail,
                                42);
                ErrorDialog.showMessage(str);
                parent.finish();
            }
        }
        else
        {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", this.saveEmail, null));
            String pkg = findSchemeHandler(emailIntent,
                    new EmailSendHelper(this.saveEmail, str));
            if (pkg != null)
            {
                sendEmailByPackage(pkg, this.saveEmail, str);
            }
        }

    }

    public void sendEmailByPackage(String pkg, String address, String str)
    {
        MyPhoneUtils.sendEmail(pkg,
                address,
                "",
                str);
    }

    public void sendSMSByPackage(String pkg, String address, String str)
    {
        MyPhoneUtils.sendSms(pkg,
                address,
                str);
    }

    /**
     * Published folders request their export info; unpublished ones are published with empty
     * options and pmode 0.
     */
    public void sendFolder(int index)
    {
        index = convertIndex(index);
        FolderInfoExtended object = (FolderInfoExtended) get(index);
        if (isPublished(object))
        {
            Logger.LogMessage(1, "Requesting info");
            ZenvodorApp.getEngine().getExportedObject2(object.community_folder_uuid);
        }
        else
        {
            this.savedIndex = index;
            this.pmode = 0;
            publishToWeb("",
                    "",
                    false,
                    false,
                    false,
                    0,
                    "");
        }

    }

    /**
     * Adds the built-in player for type 5, and for type 3 when movies are enabled and video is not
     * restricted.
     */
    public static boolean checkOurPlayer(Vector<FileViewer> list, String fname)
    {
        int type = MediaFolderInfo.getExtensionType(fname);
        Logger.LogMessage(1, "Checking ours " +
                type + " " +
                ZenvodorApp.movieDisable);
        boolean movieOn = !ZenvodorApp.movieDisable
                && !ZenvodorApp.getEngine().videoRestricted(false);
        if (type == 5 ||
                (type == 3 && movieOn))
        {
            list.addElement(new FileViewer(ZenvodorApp
                    .getResourceString(R.string.PLAYER),
                    "gr.RaldeBex.Media.PPMediaPlayer"));
            return true;
        }
        return false;
    }

    /**
     * When the new text contains the last search, the already filtered folder is searched again,
     * and the full folder otherwise. After clearSearch the stored text is empty, which every
     * string contains, and iFolder equals the unfiltered folder then. Example: "cat" then "cats"
     * filters the earlier results.
     */
    public void doSearch(String search)
    {
        if (this.searchString != null && search.contains(this.searchString))
        {
            doSearch(this.iFolder, search);
        }
        else
        {
            doSearch(this.unsearchedFolder, search);
        }
    }

    /**
     * Only one search runs at a time; the previous task is cancelled before the new one starts.
     */
    public void doSearch(FolderInfoExtended f, String search)
    {
        if (this.searcher != null)
        {
            this.searcher.cancel(true);
        }
        this.searcher = new FolderSearchAsyncTask(this, search);
        this.searcher.execute(f);
    }

    /**
     * Shows the filtered folder while unsearchedFolder keeps the full one, so navigating away from
     * results stacks the unfiltered parent.
     */
    @Override
    public void giveResults(FolderInfoExtended f, String search)
    {
        this.searcher = null;
        this.searchString = search;
        this.iFolder = f;
        sortAndShowList(5);
    }

    public void clearSearch()
    {
        this.searchString = "";
        ((PlanetDiskBrowserActivity)this.parent).clearSearch();
    }

    /**
     * True when any folder on the stack has folder type 2.
     */
    private boolean isParentPictureFolder()
    {
        int count = this.folderStack.size();
        for (int i = count - 1; i >= 0; i--)
        {
            FolderInfoExtended f = (FolderInfoExtended) this.folderStack
                    .elementAt(i);
            if (ZenvodorApp.getEngine().getFolderType(
                    f.community_folder_uuid) == 2)
            {
                return true;
            }
        }
        return false;
    }

    /**
     * True when any stacked ancestor has type bits 6, as tested by testPicture.
     */
    private boolean isSharedPicture()
    {
        int count = this.folderStack.size();
        for (int i = count - 1; i >= 0; i--)
        {
            FolderInfoExtended f = (FolderInfoExtended) this.folderStack
                    .elementAt(i);
            if (testPicture(f))
            {
                return true;
            }
        }
        return false;
    }

    private boolean testPicture(FolderInfoExtended f)
    {
        Logger.LogMessage(1,
                "Folder " + f.community_folder_name +
                        " is " + f.is_root_folder);
        return (f.is_root_folder & 0x7f) == 6;
    }

    public static short getPresentationMode(ObjectInfoExtended object)
    {
        short mode;
        int type = MediaFolderInfo.getExtensionType(object.object_filename);
        mode = getPresentationMode(type);
        return mode;
    }

    public static short getPresentationMode(String name)
    {
        short mode;
        int type = MediaFolderInfo.getExtensionType(name);
        mode = getPresentationMode(type);
        return mode;
    }

    /**
     * Maps extension type 2 to mode 2 and 3 to mode 3; any other type gives 0.
     */
    public static short getPresentationMode(int type)
    {
        short mode;
        switch (type)
        {
            case 2:
                mode = 2;
                break;
            case 3:
                mode = 3;
                break;
            default:
                mode = 0;
                break;
        }
        return mode;
    }

    /**
     * Only images gives 2, only videos gives 3, and any mix or any other file gives 1. An empty
     * folder also gives 1, because the final else is taken.
     */
    public static short getPresentationMode(FolderInfoExtended folder)
    {
        boolean image = false;
        boolean video = false;
        boolean other = false;
        short mode;
        for (int i = 0; i < folder.objects.length; i++)
        {
            ObjectInfoExtended object = folder.objects[i];
            int type = MediaFolderInfo
                    .getExtensionType(object.object_filename);
            if (type == 2)
            {
                image = true;
            }
            else if (type == 3)
            {
                video = true;
            }
            else
            {
                other = true;
            }
        }

        if (image)
        {
            if (video || other)
            {
                mode = 1;
            }
            else
            {
                mode = 2;
            }
        }
        else
        {
            if (video && !other)
            {
                mode = 3;
            }
            else
            {
                mode = 1;
            }
        }
        return mode;
    }

    /**
     * Fired once by the timer: clears it so the next icon can start a new one, then redraws.
     */
    @Override
    public void oneShotCallback()
    {
        this.updateTimer.cancel();
        this.updateTimer = null;
        notifyChange();
    }

    private void startUpdateTimer()
    {
        if (this.updateTimer == null)
        {
            this.updateTimer = new OneShotTimer(UPDATE_TIMEOUT, this);
        }
    }

    /**
     * A null result from checkVideoFormat plays the file directly; otherwise it is transcoded into
     * the returned format.
     */
    public void viewVideo(int index)
    {
        index = convertIndex(index);
        if (this.iFolder != null && index >= this.iFolder.folders.length)
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(index);
            if (MediaFolderInfo.getExtensionType(object.object_filename) == 3)
            {
                String format = MediaService.checkVideoFormat(object.object_filename);
                if (format == null)
                {
                    Logger.LogMessage(1,
                            "Starting video ");
                    ZenvodorActivity.startVideoScreen(parent,
                            object.object_uuid);
                }
                else
                {
                    ZenvodorApp.getEngine().startVideoTranscode(
                            object.object_uuid,
                            object.object_filename,
                            format);
                }

            }
        }
    }

    /**
     * Picks the flag paired with the chosen destination. A single file of extension type 2 sent
     * with flag 4 is uploaded directly when FD_FACEBOOK_PHOTO_UPLOAD is off. Everything else goes
     * through the publish dialog with that flag.
     */
    private void handlePublish(int which)
    {
        // remote is true for folders and for THIS_FOLDER_INDEX, so only a single file can take the
        // direct-upload path.
        boolean remote = !isOnFileNC(this.savedIndex);
        boolean doUpload = false;
        if (!remote && publishDestFlag[which] == 4 &&
                !ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_PHOTO_UPLOAD))
        {
            ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
            Logger.LogMessage(1, "Publish " +
                    object.object_filename + " to facebook");
            if (object != null)
            {
                if (MediaFolderInfo.getExtensionType(object.object_filename) ==
                        2)
                {
                    doUpload = true;
                }
            }
        }
        if (doUpload)
        {
            doFacebookUploadNC(this.savedIndex);
        }
        else
        {
            this.selecting = SELECTING_PLANET_PUBLISH_MESSAGE;
            MyDialogs.showPublishDialog(this,
                    publishDestFlag[which], remote);
        }
    }

    public void doFacebookUpload(int index)
    {

        index = convertIndex(index);
        doFacebookUploadNC(index);
    }

    /**
     * Uploads at once when the service is provisioned; otherwise the credential activity is
     * started, and the upload resumes after event 14.
     */
    private void doFacebookUploadNC(int index)
    {
        if (ZenvodorApp.getEngine().engineUp(false))
        {
            PublishHelper.MyPublicationService mp = publishHelper
                    .getPublishingService(
                            "Facebook");
            this.savedIndex = index;
            if (mp.userProvisioned)
            {
                ObjectInfoExtended object = (ObjectInfoExtended) get(index);
                String local = object.object_filename;
                sendAdvancedPublishAction(
                        mp.uuid,
                        object.object_uuid,
                        local,
                        false);
            }
            else
            {
                getFacebookCredentials(OP_PHOTO_UPLOAD);
            }
        }
    }

    /**
     * whatFor is the request code, which tells the result whether a photo upload or a publish was
     * pending.
     */
    private void getFacebookCredentials(int whatFor)
    {
        Intent i = new Intent(this.parent, FacebookActivity.class);
        this.parent.startActivityForResult(i, whatFor);
    }

    /**
     * The token is stored as data1 with empty user and password. opAfter is then set so the
     * waiting action runs when event 14 confirms the credentials.
     */
    public void handleToken(int whatFor, String token)
    {
        Logger.LogMessage(1, "Got token " + token +
                " from facebook for " +
                whatFor);
        PublishHelper.MyPublicationService p = publishHelper
                .getPublishingService("Facebook");
        ZenvodorApp.getEngine().setPluginCredentials(p.uuid, "", "",
                token.getBytes(), null);
        if (whatFor == OP_PHOTO_UPLOAD)
        {
            this.opAfter = OP_PHOTO_UPLOAD;
        }
        else
        {
            this.opAfter = OP_PUBLISH;
        }
    }

    /**
     * The upload is recorded so event 62 can name the file in its result message. ui selects the
     * UI-thread progress variant for calls made off the UI thread.
     */
    private void sendAdvancedPublishAction(byte[] serviceUUID, byte[] uuid,
            String filename, boolean ui)
    {
        NameValue[] nv = NameValue.defaultPictureUpload(uuid, filename);
        long sess = ZenvodorApp.getEngine().sendAdvancedPublishAction(
                serviceUUID, nv);
        publishHelper.addSocialUploadRecord(sess, filename);
        if (ui)
        {

            showProgressUI(R.string.CONTACTING_SERVER);
        }
        else
        {

            showProgress(R.string.CONTACTING_SERVER);
        }
    }

    /**
     * Records the session with what 0 and the message, so a failure on event 50 can retry with the
     * same message.
     */
    private void publishFile(byte[] uuid, byte[] objectUuid, String msg)
    {
        long session = ZenvodorApp
                .getEngine()
                .sendUsePublishingService(uuid, (short) 0, objectUuid,
                        msg);
        publishHelper.addSocialPublishRecord(session, 0, msg);
    }

    /**
     * Restores the object and message from the failed session, then asks for credentials again.
     * setText or handleToken then sets opAfter so the publish is retried after event 14.
     */
    private void handlePublicationError(PublicationInstance p)
    {
        PublishHelper.PendingSocialPublish pp = publishHelper.getPendingPublish(
                p.sessionId,
                true);
        PublishHelper.MyPublicationService ps = publishHelper
                .getPublishingService(p.publishingServiceUuid);
        this.saveService = publishHelper
                .getPublishServiceIndexAndClear(p.publishingServiceUuid);
        Logger.LogMessage(1, "Handling error for " +
                ps.name +
                " msg=" + pp.message);
        this.saveUUID = p.publishedObjectUuid;
        this.saveMsg = pp.message;
        if (ps.name.equals("Facebook"))
        {
            getFacebookCredentials(OP_PUBLISH);
        }
        else
        {
            getCredentialsForService(
                    R.string.PUBLICATION_FAILED, ps, pp.message);
        }
    }

    /**
     * Runs the deferred action once: a publish to the service at saveService, or a photo upload of
     * the object at savedIndex. opAfter is then reset.
     */
    private void operationAfterPluginSet()
    {
        if (this.opAfter == OP_PUBLISH)
        {
            Logger.LogMessage(1, "Doing publish for service " +
                    this.saveService);
            PublishHelper.MyPublicationService p = publishHelper
                    .getPublishingService(this.saveService);
            publishFile(p.uuid, this.saveUUID, this.saveMsg);
        }
        else if (this.opAfter == OP_PHOTO_UPLOAD)
        {
            Logger.LogMessage(1, "Doing upload of " +
                    this.savedIndex);
            PublishHelper.MyPublicationService p = publishHelper
                    .getPublishingService(
                            "Facebook");
            ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
            String local = object.object_filename;
            sendAdvancedPublishAction(
                    p.uuid,
                    object.object_uuid,
                    local,
                    true);
            Logger.LogMessage(1, "Done send advanced");
        }
        else
        {
            Logger.LogMessage(1, "Op is " + this.opAfter);
        }
        this.opAfter = OP_NONE;
    }

    public void doTest()
    {
        if (publishHelper != null)
        {
            publishHelper.clearPublishingServiceProvision("Facebook");
        }

    }

    /**
     * Download-only mode: cancel does nothing, rename stores under a new local name, and any other
     * answer downloads under the original name. View mode: with no default viewer, a chooser opens
     * and the answer is kept in saveAnswer; cancel opens the existing local copy instead of
     * downloading.
     */
    private void continueDownloadAndView(int answer)
    {
        Logger.LogMessage(1, "cDAV");
        String local;
        String full;
        ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
        if (this.justDownload)
        {
            if (answer != ANSWER_CANCEL)
            {
                if (object != null)
                {
                    local = object.downloadableName();
                    if (answer == ANSWER_RENAME_FILE)
                    {
                        local = Utils
                                .getLocalRename(local);
                    }
                    ZenvodorApp
                            .getEngine()
                            .browserFTPDownloadNoCheck(
                                    local,
                                    object.object_uuid,
                                    object.owner_zenvodor_uuid,
                                    this.community, null);
                }
            }
        }
        else
        {
            this.saveAnswer = answer;
            final String name = findFileHandler(object.object_filename, this);
            if (name != null)
            {
                local = object.downloadableName();
                if (answer == ANSWER_CANCEL)
                {
                    full = PeerEngine.checkIfGot(local);
                    ZenvodorApp.getEngine().handleViewFile(full, name);

                }
                else
                {
                    if (answer == ANSWER_RENAME_FILE)
                    {
                        local = Utils.getLocalRename(local);
                    }

                    ZenvodorApp.getEngine().viewFTPDownloadNoCheck(
                            local,
                            object.object_uuid,
                            object.owner_zenvodor_uuid,
                            this.community, name, null);
                }
            }
        }
    }

    /**
     * Applies a duplicate answer with a known viewer package: cancel views the local copy, rename
     * downloads under a new name, and the rest download and view.
     */
    private void handleKnownPackageAndAnswer(int answer, String name,
            ObjectInfoExtended object)
    {
        String local;
        String full;
        local = object.downloadableName();
        if (answer == ANSWER_CANCEL)
        {
            full = PeerEngine.checkIfGot(local);
            ZenvodorApp.getEngine().handleViewFile(full, name);

        }
        else
        {
            if (answer == ANSWER_RENAME_FILE)
            {
                local = Utils.getLocalRename(local);
            }

            ZenvodorApp.getEngine().viewFTPDownloadNoCheck(
                    local,
                    object.object_uuid,
                    object.owner_zenvodor_uuid,
                    this.community, name, null);
        }
    }

    /**
     * Asks only when a local copy exists; otherwise it proceeds with NO_QUESTION, which downloads
     * under the original name.
     */
    private void handleDuplicate(int index, boolean j)
    {
        this.savedIndex = index;
        this.justDownload = j;
        ObjectInfoExtended object = (ObjectInfoExtended) get(this.savedIndex);
        String name = PeerEngine.checkIfGot(object.downloadableName());
        if (name == null)
        {
            continueDownloadAndView(NO_QUESTION);
        }
        else
        {
            this.selecting = SELECTING_WHAT_TO_DO;
            String filee = ZenvodorApp.insertString(
                    R.string.FILE_EXISTS2,
                    object.object_filename);
            String filer = ZenvodorApp.insertString(
                    R.string.RENAME_FILE2,
                    Utils.getLocalRename(object.object_filename));

            String cancel = ZenvodorApp.getResourceString(
                    R.string.CANCEL_DOWNLOAD);
            String replace = ZenvodorApp.getResourceString(
                    R.string.REPLACE_FILE);
            MyDialogs.showQuestionDialog(filee, filer, replace, cancel, this);
        }
    }

    /**
     * Compares the date against the one-hour reference, then the one-day reference, returning 1, 2
     * or 0. getTextColourFromDate uses the same tests to pick the second-line text colour.
     */
    int getColourFromDate(JulianDateTime dt)
    {
        return (this.dateLevel1.compareDate(dt) > 0 ? 1 :
                (this.dateLevel2.compareDate(dt) > 0 ? 2
                        : 0));
    }

    int getTextColourFromDate(JulianDateTime dt)
    {
        return (this.dateLevel1.compareDate(dt) > 0 ? ZenvodorApp.LINE2_TEXT2_COLOUR
                : (this.dateLevel2.compareDate(dt) > 0 ? ZenvodorApp.LINE2_TEXT3_COLOUR
                        : ZenvodorApp.LINE2_TEXT1_COLOUR));
    }

    @Override
    public void selectedCancel()
    {

    }

    /**
     * Static, so a copy started in one browser can be pasted in another.
     */
    static public void prepareCopy(byte[] uuid, boolean copyF)
    {
        copyItem = uuid;
        copyFlag = copyF;
    }

    static public boolean canCopy()
    {
        return copyItem != null;
    }

    /**
     * Converts each ticked display position to a combined index, then asks the item for its
     * ComplexObject form; the items must implement ComplexObjectConverter.
     */
    public  void collectSelected()
    {
        this.selectedItems = new Vector<ComplexObject>();
        for (int i = 0; i < this.ourList.size(); i++)
        {
            GridObject go = (GridObject) this.ourList.elementAt(i);
            FileListObject fo = (FileListObject) go.getListObject();
            if (fo.isSelected())
            {
                int ci = convertIndex(i);
                ComplexObjectConverter o=(ComplexObjectConverter)get(ci);
                Logger.LogMessage(1,
                        o +" is selected "+i);
                this.selectedItems.add(o.toComplexObject());
            }
        }
    }

    public int getSelectedCount()
    {
        int count=0;
        for (int i = 0; i < this.ourList.size(); i++)
        {
            GridObject go = (GridObject) this.ourList.elementAt(i);
            FileListObject fo = (FileListObject) go.getListObject();
            if (fo.isSelected())
            {
                count++;
            }
        }
        return count;
    }

    /**
     * Removes and returns the first selected uuid, or null when nothing is left or no folder is
     * loaded.
     */
    byte[] popItem()
    {
        byte[] it = null;
        if (this.iFolder != null && this.selectedItems != null &&
                this.selectedItems.size() > 0)
        {
            ComplexObject s = this.selectedItems.elementAt(0);
            this.selectedItems.remove(0);
            it = s.objectUuid;
        }
        return it;
    }

    /**
     * Sends every selected item to the chosen contact, emptying selectedItems.
     */
    private void sendMultipleFiles(int which)
    {
        ZenvodorListObject ec = (ZenvodorListObject) this.selectList.elementAt(which);
        byte[] it;
        while ((it = popItem()) != null)
        {
            ZenvodorApp.getEngine().sendFile(it, ec.zenvodorId());
        }
    }

    private void sendToDeviceMultiple(int which)
    {
    }

    private void makeMultipleFolder()
    {
        ZenvodorApp.getEngine().sendCreateBrowserFolder(
                (short) 3,
                this.iFolder.community_folder_uuid, "temp",
                null);
    }

    /**
     * Outstanding object-info request: the object, its parent folder, and the change code that
     * decides whether updateFolder appends or replaces.
     */
    public static class ObjectInfoRequest
    {
        long kind;
        byte[] parent;
        byte[] object;

        ObjectInfoRequest(byte[] objectUuid, byte[] parentUuid, long kindValue)
        {

            this.kind = kindValue;
            this.object = objectUuid;
            this.parent = parentUuid;

        }
    }

    /**
     * Updates the count shown by the activity on the view's thread.
     */
    private void setSelectCount(int count)
    {
        post(new Runnable()
        {
           @Override
           public void run()
           {
              ((PlanetDiskBrowserActivity)getContext()).setSelectCount(count);
           }
        });
    }

    /**
     * Multi-item version of completeSend, using the combined export response for the link and a
     * fixed placeholder in the confirmation text.
     */
    private void completeSend(ExportComplexObjectResponse em)
    {
        String send = ZenvodorActivity.getSendMessageMultiple(this.pmode);
        String str =
                ZenvodorApp.addAppName(send, 42);
        str = ZenvodorApp.addLink(str, em);
        Logger.LogMessage(1,
                "Message " + str + " send to " + this.saveEmail);

        if (this.pmode == 64)
        {
            if (this.saveEmail == null || this.saveEmail.length() == 0)
            {
                Logger.LogMessage(1,
                        "Looking for sms handler");
                Intent smsIntent = new Intent(Intent.ACTION_SENDTO,
                        Uri.fromParts("sms", this.saveEmail, null));
                String pkg = findSchemeHandler(smsIntent,
                        new SmsSendHelper(this.saveEmail, str));
                if (pkg != null)
                {
                    sendSMSByPackage(pkg, this.saveEmail, str);
                }
            }
            else
            {
                MyPhoneUtils.
                        sendSMS(this.saveEmail, str);

                str = ZenvodorApp.insertString(R.string.EMAIL_SEND_MULTIPLE,
                        "XXX");
                str =
                        Utils.insertString(str, this.saveEmail,
                                42);
                ErrorDialog.showMessage(str);
                parent.finish();
            }
        }
        else
        {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO,
                    Uri.fromParts("mailto", this.saveEmail, null));
            String pkg = findSchemeHandler(emailIntent,
                    new EmailSendHelper(this.saveEmail, str));
            if (pkg != null)
            {
                sendEmailByPackage(pkg, this.saveEmail, str);
            }
        }

    }

    /**
     * Counts only entries with objectType 0, classified by extension. A selection of folders alone
     * falls through to mode 1.
     */
    public static short getPresentationMode(Vector<ComplexObject> selectedItems)
    {
        boolean image = false;
        boolean video = false;
        boolean other = false;
        short mode;
        for (int i = 0; i < selectedItems.size(); i++)
        {
            ComplexObject c = selectedItems.elementAt(i);
            if (c.objectType == 0)
            {
                int type = MediaFolderInfo
                        .getExtensionType(c.objectName);
                if (type == 2)
                {
                    image = true;
                }
                else if (type == 3)
                {
                    video = true;
                }
                else
                {
                    other = true;
                }
            }
        }

        if (image)
        {
            if (video || other)
            {
                mode = 1;
            }
            else
            {
                mode = 2;
            }
        }
        else
        {
            if (video && !other)
            {
                mode = 3;
            }
            else
            {
                mode = 1;
            }
        }
        return mode;
    }

}
