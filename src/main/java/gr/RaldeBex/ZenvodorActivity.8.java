package gr.RaldeBex;
import android.view.Gravity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import java.util.Vector;

/**
 * Main activity for Zenvodor.
 */
public class ZenvodorActivity extends MyActionBarActivity
        implements MyDialogs.SetStatusListener, CameraCallback, MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener,
        MyDialogs.ListDialogListener, EventListener, MyDialogs.EmailSelectListener, MyDialogs.MultiEmailSelectListener,
        MyDialogs.MultiChoiceExtendedDialogListener, MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, ProgressUpdater,
        AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener, PublishPinDialog.PublishListener,
        FileExpandableListAdapter.ButtonListener, PackageListListener,
        TextView.OnEditorActionListener, View.OnLongClickListener, EventIndex.UpdateListener {

    /**
     * This starts at -1 so that the first doWarningTest call reaches 0.
     */
    public static int testCount = -1;
    /**
     * The running activity instance
     **/
    public static ZenvodorActivity us;
    /**
     * The currently visible screen. Null if main list is visible
     **/
    public static ZenvodorScreen pscreen = null;
    public static FileExpandableListView fileList = null;

    /**
     * This holds one record per recent media type, with -1 for the list of all recent files.
     */
    public static Vector<RecentObjectRecord> recentFolders = new Vector<RecentObjectRecord>();

    public static LinearLayout tabLayout = null;
    public static Button connectButton = null;

    /**
     * This is set to a distinct value just before each dialog opens: 5 test list, 10 contact, 12
     * centre menu, 13 more popup, 14 duplicate question, 18 device, 19 delete, 20 rename, 21
     * printer.
     */
    private byte selecting;

    int buttonBar;
    boolean justDownload;
    /**
     * This is 128 when attaching to mail and 64 otherwise.
     */
    int pmode;
    int saveAnswer;
    /**
     * This is the object the open dialog acts on. Opening another dialog overwrites it.
     */
    byte[] saveUUID;

    Vector selectList = null;
    String saveEmail = "";

    /**
     * Handle menu type 12 selection.
     *
     * @param resource (menu title)
     * @param items    resource string names, not values! converted to eg MENU_LIST
     */
    public boolean handleCentreMenu(int resource, String items[]) {

        selectList = new Vector();
        // Names with no menu item are logged and skipped, so the dialog may show fewer entries
        // than items, or none.
        for (int imenu = 0; imenu < items.length; imenu++) {
            menuItem m = getMenuItem(items[imenu]);
            if (m == null) {
                Logger.LogMessage(1, "Could not find menu item " + items[imenu]);
            } else {
                Logger.LogMessage(1, "Adding " + items[imenu] + " -> " + m.code);
                selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(m.resource), m.code));
            }
        }

        selecting = 12;
        MyDialogs.showListDialog(ZenvodorApp.getResourceString(resource), selectList, this);
        return true;
    }

    /**
     * Whether the object is marked as published.
     *
     * @param object
     * @return true or false
     */
    boolean isPublished(ObjectInfoExtended object) {
        // A null object counts as unpublished.
        return (object != null && object.cep.entity_data_1.equalsIgnoreCase("1"));
    }

    public void doAttach(byte[] uuid, boolean isMail) {
        // While the engine is down, nothing is done.
        if (ZenvodorApp.getEngine().engineUp(false)) {
            if (isMail)
                pmode = 128;
            else
                pmode = 64;
            saveEmail = "";
            ObjectInfoExtended object = getObject(uuid);
            saveUUID = uuid;

            // Published objects first request their export info. Others go straight to
            // publishToWeb with empty fields.
            if (object.isPublished()) {
                Logger.LogMessage(1, "Requesting info");
                ZenvodorApp.getEngine().getExportedObject2(uuid);
            } else
                publishToWeb("", "", false, false, false, 0, "");
        }
    }

    /**
     * Handle the "..." popup.
     *
     * @param uuid Uuid for file (folder uuid if from browser)
     */
    private void doMore(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended obj = getObject(uuid);

        selecting = 13;
        selectList = new Vector();
        // Each code given here must match a case in doMore(int). This popup offers 1, 5, 2, 13,
        // 14, 6 and 7.
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_DOWNLOAD), 1));

        // Unpublish is offered only when entity_data_1 is "1", in any case.
        if (isPublished(obj))
            selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_UNPUBLISH), 5));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_PRINT), 2));

        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.COPY_OBJECT), 13));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MOVE_OBJECT), 14));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.MENU_DELETE), 6));
        selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.RENAME_FILE), 7));

        MyDialogs.showListDialog(ZenvodorApp.getResourceString(R.string.CONTEXT_MENU), selectList, this);
    }

    /**
     * Handle the result of the More popup!
     */
    private void doMore(int res) {
        Logger.LogMessage(1, "Doing " + res + " for " + UtilsHex.toHexString(saveUUID));
        switch (res) {
            case 1:
                handleDuplicate(saveUUID, true);
                break;
            case 2:
                doPrint(saveUUID);
                break;
            case 3:
                doSendToContact();
                break;
            case 4:
                doPublish(saveUUID, false);
                break;
            case 5:
                doUnPublish(saveUUID);
                break;
            case 6:
                doDelete(saveUUID);
                break;
            case 7:
                doRename(saveUUID);
                break;
            case 8:
                handleDuplicate(saveUUID, false);
                break;
            case 9:
                doSendToDevice();
                break;
            case 10:
                doAttach(saveUUID, false);
                break;
            case 11:
                doAttach(saveUUID, true);
                break;
            case 12:
                doFacebookUpload(saveUUID);
                break;
            case 13:
                // copy object
                PlanetDiskBrowser.prepareCopy(saveUUID, true);
                break;
            case 14:
                // move object
                PlanetDiskBrowser.prepareCopy(saveUUID, false);
                break;
        }
    }

    /**
     * Send a link to object to another peer.
     */
    private void doSendToContact() {
        selecting = 10;
        selectList = ZenvodorApp.getEngine().contactList();
        // A null or empty contact list gives an info message instead of a list.
        if (selectList != null && selectList.size() > 0)
            MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
        else
            MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
    }

    /**
     * Download or view a file, asking first if a local copy already exists.
     *
     * @param uuid    Uuid of file
     * @param justAsk True to just download, false to view
     */
    private void handleDuplicate(byte[] uuid, boolean justAsk) {
        saveUUID = uuid;
        justDownload = justAsk;
        ObjectInfoExtended object = getObject(saveUUID);

        String got = PeerEngine.checkIfGot(object.downloadableName());
        // With no local copy, the question is skipped and the download starts as answer 0.
        if (got == null) {
            continueDownloadAndView(0);
            return;
        }

        selecting = 14;
        String filee = ZenvodorApp.insertString(R.string.FILE_EXISTS2, object.object_filename);
        String filer = ZenvodorApp.insertString(R.string.RENAME_FILE2, Utils.getLocalRename(object.object_filename));
        String cancel = ZenvodorApp.getResourceString(R.string.CANCEL_DOWNLOAD);
        String replace = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
        MyDialogs.showQuestionDialog(filee, filer, replace, cancel, this);
    }

    /**
     * res is the answer code. 0 means no local copy was found. 1 downloads under
     * Utils.getLocalRename of the name. 3 skips the download in download-only mode and opens the
     * existing copy in view mode. Any other value downloads over the original name.
     */
    private void continueDownloadAndView(int res) {
        ObjectInfoExtended object = getObject(saveUUID);
        if (justDownload) {
            // download only, saving locally
            if (res != 3 && object != null) {
                String local = object.downloadableName();
                if (res == 1)
                    local = Utils.getLocalRename(local);
                ZenvodorApp.getEngine().browserFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, null);
            }
        } else {
            // This is stored before findFileHandler because, when no package is returned,
            // ViewSelectHelper.selected later applies this answer to the package the user picks.
            saveAnswer = res;
            String packagename;

            packagename = PlanetDiskBrowser.findFileHandler(object.object_filename, new ViewSelectHelper());
            // With a null package nothing happens here, and the view continues through
            // ViewSelectHelper.
            if (packagename != null) {
                String local = object.downloadableName();

                // view downloaded file
                if (res == 3) {
                    String path = PeerEngine.checkIfGot(local);

                    // handle view downloaded file
                    ZenvodorApp.getEngine().handleViewFile(path, packagename);
                } else {
                    // download and view
                    if (res == 1)
                        local = Utils.getLocalRename(local);
                    ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, packagename, null);
                }
            }
        }
    }

    /**
     * Get package to handle file from our list.
     */
    class ViewSelectHelper implements PackageListListener {

        Vector list;

        public ViewSelectHelper() {

        }

        public void initListSelection(Vector v) {
            list = v;
        }

        public void selected(int which) {
            // The list stays null until initListSelection is called, and an index past its end is
            // ignored.
            if (list != null && which < list.size()) {
                PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer) list.elementAt(which);
                ObjectInfoExtended object = getObject(saveUUID);

                // download and view with the chosen package
                handleKnownPackageAndAnswer(saveAnswer, f.packagen, object);
                Logger.LogMessage(1, "Would open with " + f.packagen);
            }
        }
    }

    /**
     * This mirrors the view branch of continueDownloadAndView, with the package given explicitly.
     * The same answer codes apply.
     */
    private void handleKnownPackageAndAnswer(int answer, String pname, ObjectInfoExtended object) {
        String local = object.downloadableName();

        // view downloaded file
        if (answer == 3) {
            String path = PeerEngine.checkIfGot(local);
            // handle view downloaded file
            ZenvodorApp.getEngine().handleViewFile(path, pname);
        } else {
            // download and view
            if (answer == 1)
                local = Utils.getLocalRename(local);
            ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid, object.owner_zenvodor_uuid, null, pname, null);
        }
    }

    /**
     * Send item to a connected device.
     */
    public void doSendToDevice() {
        if (ZenvodorApp.getEngine().engineUp(false)) {
            selecting = 18;
            selectList = ZenvodorApp.getEngine().connectedDeviceList();

            // A null or empty device list shows an error instead of a list.
            if (selectList == null || selectList.size() <= 0)
                ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
            else
                MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
        }
    }

    private void doDelete(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        String str = ZenvodorApp.getResourceString(R.string.DELETE_FILE);
        str = Utils.insertString(str, object.object_filename);
        selecting = 19;
        MyDialogs.showQuestionDialog(str, this);
    }

    /**
     * Prompt for new name
     */
    private void doRename(byte[] uuid) {
        selecting = 20;
        int[] legend = new int[1];
        String initial[] = new String[1];
        initial[0] = "";
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        initial[0] = object.object_filename;
        legend[0] = R.string.FILE_NAME;
        MyDialogs.showTextEditDialog(R.string.RENAME_FILE, legend, initial, this);
    }

    /**
     * Handle print.
     *
     * @param uuid
     */
    private void doPrint(byte[] uuid) {
        saveUUID = uuid;
        ObjectInfoExtended object = getObject(saveUUID);
        String ext = MyFile.fileExtension(object.object_filename);
        // A filename without an extension shows no dialog at all.
        if (ext != null) {
            selecting = 21;
            selectList = ZenvodorApp.getEngine().getPrinterList(ext);

            if (selectList != null && selectList.size() > 0)
                MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
            else
                MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
        }
    }

    void doUnPublish(byte[] objectUuid) {
        ZenvodorApp.getEngine().sendUnpublishObject(objectUuid);
    }

    /**
     * Upload an object to Facebook, asking for credentials if not yet provisioned.
     *
     * @param object
     */
    public void doFacebookUpload(byte[] object) {
        if (ZenvodorApp.getEngine().engineUp(false)) {
            PublishHelper.MyPublicationService mp = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
            saveUUID = object;
            // An unprovisioned service asks for credentials instead of uploading. saveUUID is set
            // in both cases.
            if (mp.userProvisioned) {
                ObjectInfoExtended obj = getObject(object);
                String filename = obj.object_filename;
                sendAdvancedPublishAction(mp.uuid, obj.object_uuid, filename, false);
            } else
                getFacebookCredentials(1);
        }
    }

    /**
     * Set session for recent media.
     *
     * @param type
     * @param session
     * @param uuid
     */
    private static void saveSessionForRecent(int type, long session, byte[] uuid) {
        // This keeps one record per type. An existing record only gets the new session and keeps
        // its uuid and list. A new record starts with no list and total -1.
        if (recentFolders != null) {
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type) {
                    Logger.LogMessage(1, "saved session " + session + " for " + type);
                    r.session = session;
                    return;
                }
            }

            Logger.LogMessage(1, "saved new " + session + " for " + type + " " + UtilsHex.toHexString(uuid));
            recentFolders.addElement(new RecentObjectRecord(type, session, uuid));
        }
    }

    private RecentObjectRecord saveListForRecent(long session, RecentObjectInfo[] list, boolean more, int total) {
        if (recentFolders != null) {
            Logger.LogMessage(1, "looking for session " + session);
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                // The record is matched by session, not by type, so the session must first be
                // stored with saveSessionForRecent. total is left unchanged, and null is returned
                // when no record holds the session.
                if (r.session == session) {
                    r.more = more;
                    r.list = list;
                    Logger.LogMessage(1, "Saving " + list + " for " + r.type + " entry " + i + " t=" + r.total);
                    return r;
                }
            }
            Logger.LogMessage(1, "No list entry for " + session);
        }
        return null;
    }

    private void saveListForRecentType(int type, RecentObjectInfo[] list) {
        if (recentFolders != null) {
            // There is no early return, so every record of this type gets the list. Passing null
            // marks the cached list as stale.
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type)
                    r.list = list;
            }
        }
    }

    /**
     * Get the cached list for the current recent media type.
     *
     * @return The list
     */
    private RecentObjectInfo[] getListForRecentMedia() {
        int type = getTypeForRecentMedia();

        return getListForType(type);
    }

    /**
     * Get the cached record for the current recent media type.
     *
     * @return The record
     */
    private RecentObjectRecord getListRecordForRecentMedia() {
        int type = getTypeForRecentMedia();

        return getListRecordForType(type);
    }

    private RecentObjectInfo[] getListForType(int type) {
        if (recentFolders != null) {
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type) {
                    Logger.LogMessage(1, "list for " + type + " is " + r.list);
                    return r.list;
                }
            }
        }

        Logger.LogMessage(1, "no list for " + type);
        return null;
    }

    private RecentObjectRecord getListRecordForType(int type) {
        if (recentFolders != null) {
            for (int i = 0; i < recentFolders.size(); i++) {
                RecentObjectRecord r = recentFolders.elementAt(i);
                if (r.type == type)
                    return r.list != null ? r : null;
            }
        }

        Logger.LogMessage(1, "no list for " + type);
        return null;
    }

    private boolean findObjectInList(byte[] uuid, RecentObjectRecord rec) {
        if (rec != null) {
            RecentObjectInfo list[] = rec.list;
            // rec comes from getListRecordForType, which returns a record only when its list is
            // non-null.
            for (int i = 0; i < list.length; i++)
                if (Utils.compareUUID(uuid, list[i].objectInfo.object_uuid))
                    return true;
        }
        return false;
    }

    /**
     * Remove item from lists for object.
     *
     * @param uuid Uuid of object
     */
    private void removeObject(byte[] uuid) {
        int type = getTypeForRecentMedia();

        RecentObjectRecord rec = getListRecordForRecentMedia();
        removeObjectFromList(uuid, rec, type);
    }

    private void removeObjectFromList(byte[] uuid, RecentObjectRecord rec, int type) {
        if (rec != null) {
            // The new array is one shorter than the old one, so the object is expected to be in
            // rec.list; callers in handleChange check findObjectInList first. If the uuid is
            // absent, j < newl.length stops the copy from overflowing, got stays false and nothing
            // is changed.
            RecentObjectInfo[] newl = new RecentObjectInfo[rec.list.length - 1];
            int j = 0;
            boolean got = false;
            for (int i = 0; i < rec.list.length; i++) {
                if (Utils.compareUUID(uuid, rec.list[i].objectInfo.object_uuid))
                    got = true;
                else if (j < newl.length)
                    newl[j++] = rec.list[i];
            }

            if (got) {
                rec.total--;
                int type1 = getTypeForRecentMedia();
                // Because rec was looked up by this same type, this call also replaces rec.list
                // with newl. That is why setList below passes rec.list and still gets the
                // shortened array.
                saveListForRecentType(type, newl);
                showFileCount();
                // The visible file list is refreshed only when the changed type is the one being
                // shown. The count above is refreshed either way.
                if (type1 == type)
                    fileList.setList(rec.list, getPreviewStatus(), getPlayViewStatus(), rec.more);
            }
        }
    }

    /**
     * Rename object in file list if present.
     *
     * @param uuid Uuid of object
     * @param name New object filename
     */
    private void renameObject(byte[] uuid, String name, boolean isfile) {
        ObjectInfoExtended obj = getObject(uuid);
        if (obj != null) {
            obj.object_filename = name;
            // The cached object is renamed even when no file list exists.
            if (fileList != null)
                fileList.setObjectTitle(uuid, name);
        }
    }

    /**
     * Update the cached recent lists after a change in a folder.
     *
     * @param folder Uuid of the folder
     * @param object Uuid of the object
     * @param kind   2 for a deletion, otherwise another change
     */
    private void handleChange(byte[] folder, byte[] object, long kind) {
        // Kind 2 is a deletion. The object is dropped from the cached list for its folder's type
        // and also from the type -1 list, which holds all recent files.
        if (kind == 2) {
            int type = ZenvodorApp.getEngine().getFolderType(folder);
            // A folder with no known type falls back to the recent type currently selected.
            if (type == -1)
                type = getTypeForRecentMedia();
            Logger.LogMessage(1, "Deleting object type " + type);

            RecentObjectRecord rec = getListRecordForType(type);
            if (findObjectInList(object, rec))
                removeObjectFromList(object, rec, type);

            // also remove from the list of all recent files
            rec = getListRecordForType(-1);
            if (findObjectInList(object, rec))
                removeObjectFromList(object, rec, -1);
        } else {
            // For any other change, both the folder's type list and the all-files list are
            // invalidated. A reload is requested only when the recent-files screen shows a list
            // the change affects. When the all-files list (-1) is showing, any change in a typed
            // folder counts.
            int type = ZenvodorApp.getEngine().getFolderTypeOrRoot(folder);
            Logger.LogMessage(1, "Folder change " + UtilsHex.toHexString(folder) + " is type " + type + " kind " + kind);
            if (type != -1) {
                Logger.LogMessage(1, "Dirtying " + type);
                saveListForRecentType(type, null);
            }
            saveListForRecentType(-1, null);

            int currentType = getTypeForRecentMedia();
            boolean isForUs = false;
            if (currentType == -1) {
                if (type != -1)
                    isForUs = true;
            } else if (currentType == type)
                isForUs = true;

            if (isForUs && isRecentFilesScreen()) {
                Logger.LogMessage(1, "Change is for us ");
                getRecentMediaForType(currentType);
            }
        }
    }

    /**
     * Show or hide the connect button according to the connection state.
     */
    public static void showConnectButton() {
        if (pscreen != null) {
            // Bar mode 2 configures its own bar instead of asking the screen.
            if (us.buttonBar == 2) {
                us.configureEtisalatBarConnect(ZenvodorScreen.connectButtonShown());
            } else {
                pscreen.showConnectButton();
            }
        } else if (tabLayout != null) {
            // no screen, maintain connect button on list
            if (ZenvodorScreen.connectButtonShown()) {
                Logger.LogMessage(1, "showConnect " + connectButton);
                // connectButton is assigned before the UI-thread runnable adds it, so a repeated
                // call finds it non-null and does not add a second button.
                if (connectButton == null) {
                    connectButton = new Button(us);
                    connectButton.setText(ZenvodorApp.getResourceString(R.string.MENU_CONNECT));
                    connectButton.setBackgroundResource(ZenvodorApp.PBUTTON2);
                    connectButton.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
                    connectButton.setOnClickListener(new View.OnClickListener() {
                        public void onClick(View v) {
                            doConnectToPlanet();
                        }
                    });
                    us.runOnUiThread(new Runnable() {
                        public void run() {

                            int height = ZenvodorApp.getPixels(us, 100);
                            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(height, height);
                            int height2 = ZenvodorApp.getPixels(us, 10);
                            lp.topMargin = height2;
                            lp.bottomMargin = height2;
                            lp.gravity = Gravity.CENTER_HORIZONTAL;
                            // The button is inserted as the second child of tabLayout. It is a
                            // square of getPixels(us, 100) with getPixels(us, 10) above and below.
                            tabLayout.addView(connectButton, 1, lp);

                            us.setRecentFiles(null, false, 0);
                        }
                    });
                }
            } else {
                Logger.LogMessage(1, "hideConnect " + connectButton);
                if (connectButton != null) {
                    us.runOnUiThread(new Runnable() {
                        public void run() {
                            tabLayout.removeView(connectButton);
                            // The field is cleared only when the runnable runs. A show call made
                            // before then still sees the old button and adds nothing.
                            connectButton = null;
                        }
                    });
                }
            }
        }
    }

    private static void doConnectToPlanet() {
        Logger.LogMessage(1, "Would connect now");
        ZenvodorApp.getEngine().userConnect();
    }

    private void doMaintenanceTest() {
        selectList = new Vector();
        // The entries are the strings "0" to "7".
        for (int i = 0; i < 8; i++)
            selectList.add(new String(String.valueOf(i)));

        selecting = 5;
        MyDialogs.showListDialog("Choose", selectList, this);
    }

    private void doWarningTest() {

        // Successive calls cycle through 0 quota warning, 1 reset password, 2 new password, 3
        // update dialog. The fifth call sets -1 again, so the sixth starts over at 0.
        testCount++;
        if (testCount == 0) {
            String title = ZenvodorApp.addAppName(R.string.QUOTA_TITLE);
            String msg = ZenvodorApp.addAppName(R.string.QUOTA_MESSAGE);
            msg = ZenvodorApp.addAppName(msg);
            int percent = 75;
            msg = Utils.insertNumber(msg, percent, 36); // dollar
            String resource = ZenvodorApp.getResourceString(R.string.OK);
            MyDialogs.showWarningDialog(title, msg, resource, null);
        } else if (testCount == 3) {
            String[] info = new String[2];
            info[0] = "This is an update dialog";
            info[1] = "There is something to update";
            MyDialogs.showUpdateDialog(0, info, null);
        } else if (testCount == 2)
            MyDialogs.showNewPasswordDialog();
        else if (testCount == 1)
            MyDialogs.showResetPasswordDialog(0L, (short) 3);
        else
            testCount = -1;
    }

    private void doPhoneNumberTest() {
        testNumber("0123456789#*+");
        testNumber("test 0123456789#*+");
        testNumber("mobile 07894");
        testNumber("+44123#*567 (mobile)");
    }

    private void testNumber(String in) {
        String out = Utils.validatePhoneNumber(in);
        Logger.LogMessage(1, in + "-->" + out);
    }

    public static class menuItem {
        public int resource;
        public int code;
        public String guiString;

        menuItem(int res, int code, String gui) {
            this.resource = res;
            this.code = code;
            this.guiString = gui;
        }
    }

    /**
     * A record made by type starts with list null, meaning not loaded, and total -1, meaning
     * unknown. A record made by session leaves type 0 and uuid null.
     */
    public static class RecentObjectRecord {
        RecentObjectInfo list[];
        long session;
        int type;
        boolean more;
        int total;
        byte[] uuid;

        public String toString() {
            return "type:" + type + " total=" + total;
        }

        public RecentObjectRecord(long session, RecentObjectInfo[] list, boolean more, int total) {
            this.list = list;
            this.session = session;
            this.more = more;
            this.total = total;
        }

        public RecentObjectRecord(int type, long session, byte[] uuid) {
            this.list = null;
            this.session = session;
            this.type = type;
            this.total = -1;
            this.uuid = uuid;
        }

        public boolean isUUID(byte[] uuid) {
            return Utils.compareUUID(uuid, this.uuid);
        }
    }

}
