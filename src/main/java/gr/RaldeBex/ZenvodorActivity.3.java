package gr.RaldeBex;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;
import com.Zenvodor.ChatSession;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Set;
import java.util.Vector;

/* Handles intents initiated from shared files */

public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener,
        CameraCallback ,MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener,
        MyDialogs.ListDialogListener, EventListener,MyDialogs.EmailSelectListener,MyDialogs.MultiEmailSelectListener,
        MyDialogs.MultiChoiceExtendedDialogListener,MyDialogs.MultiChoiceDialogListener,MainTitle.Listener,
        ProgressUpdater,AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener,
        PublishPinDialog.PublishListener,FileExpandableListAdapter.ButtonListener,PackageListListener,TextView.OnEditorActionListener,
        View.OnLongClickListener,EventIndex.UpdateListener

	{

	/**
	 * Each array lists action codes in the same order as the choices shown for it; the code is the
	 * number of the rN label in handleIntent (r1, r4 for restrictedOpen). selectedAnswer reads
	 * openArray[answer - 1], so a choice and its code must be added or moved together.
	 */
	private static final int normalOpen[] = {1,2,3,4,6};
    private static final int normalPlay[] = {5,1,2};
    private static final int restrictedOpen[] = {1,4};

    public static ZenvodorScreen pscreen = null;
    private byte selecting;
    private int [] openArray;
    private String keepPath;
    private String keepFilename;
    private String keepString;
    private byte contactState;
    private byte printingState;
    private String keepContent = null;
    Vector selectList = null;
    byte [] saveUUID;
    Boolean waitingForPrinters = false;
    Boolean waitingForContacts = false;

    /**
     * Routes one incoming intent. Notification intents carry "zenvodor.notifier"; share and view
     * intents do not, and are handled in the else branch.
     */
    public void handleIntent(Intent intent) {
        String what = null;
        String filename = null;
        String par = null;
        int num = -1;
        String mtype;
        Uri uri = intent.getData();
        String content = null;
        String path = null;

        if (intent != null)
        {
            what = intent.getStringExtra("zenvodor.notifier");
            par = intent.getStringExtra("zenvodor.notifier.par");
            num = intent.getIntExtra("zenvodor.notifier.id", -1);
        }
        int flags = intent.getFlags();
        // A notification intent replayed from the recents list skips this branch and is only
        // logged below, so an old notification never repeats its action.
        if (what != null && (flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == 0) {
            Set<String> cat = intent.getCategories();
            // Removing the extra and CLEAR_TOP means the same intent, if handled again, is not
            // treated as a notification.
            intent.removeExtra("zenvodor.notifier");
            intent.setFlags(flags & ~(Intent.FLAG_ACTIVITY_CLEAR_TOP));
            Logger.LogMessage(1, "Notification intent " + what + " action " + intent.getAction() + " par =" + par);
            if (cat != null) {
                String[] list = cat.toArray(new String[0]);
                for (int i = 0; i < list.length; i++) {
                    Logger.LogMessage(1, "cat " + (i + 1) + " is " + list[i]);
                }
            }
            // Main, search and lanrover notifications stay posted; any other is removed by its id,
            // which is -1 when the intent carries none.
            if (!what.equalsIgnoreCase("main") && !what.equalsIgnoreCase("search") && !what.equalsIgnoreCase("lanrover")) {
                Notifier.removeNotification(num, true);
            }
            if (what.equalsIgnoreCase("lanrover")) {
                Context c = MyActivity.currentActivity;
                Intent i = new Intent(c, LANRoverActivity.class);
                c.startActivity(i);
            } else if (what.equalsIgnoreCase("search"))
            {
               Vector v = ZenvodorApp.getEngine().contactMatcher.getList();
               MyDialogs.showDoubleListDialog(R.string.SELECT_CONTACTS,v,this);
            } else {
                // These notification types are only acted on while the engine is connected;
                // otherwise they are dropped.
                if (ZenvodorApp.getEngine().getConnectedStatus()) {
                    if (what.equalsIgnoreCase("ftp")) {
                        filename = intent.getStringExtra("zenvodor.notifier.fname");
                        // par must hold a decimal number here; Integer.parseInt throws on null or
                        // any other text.
                        int session = Integer.parseInt(par);
                        int percent = intent.getIntExtra("zenvodor.notifier.par2", 0);
                        int file = intent.getIntExtra("zenvodor.notifier.par3", 0);
                        int files = intent.getIntExtra("zenvodor.notifier.par4", 0);
                        MyDialogs.showFTPDialog(session, percent, filename, file, files);
                    } else if (what.equalsIgnoreCase("device")) {
                        long dev = Long.parseLong(par);
                        if (ZenvodorApp.getEngine().getDevice(dev) != null) {
                            ZenvodorDeviceIDParcelable p = new ZenvodorDeviceIDParcelable(dev);
                            Context c = MyActivity.currentActivity;
                            Intent i = new Intent(c, SingleEntityActivity.class);
                            i.putExtra("com.Zenvodor.ENTITY_TYPE", p);
                            c.startActivity(i);
                        }
                    } else if (what.equalsIgnoreCase("contact")) {
                        byte[] peer = UtilsHex.fromHexString(par);
                        if (ZenvodorApp.getEngine().getZenvodor(peer) != null) {
                            ZenvodorIDParcelable p = new ZenvodorIDParcelable(peer);
                            Context c = MyActivity.currentActivity;
                            Intent i = new Intent(c, SingleEntityActivity.class);
                            i.putExtra("com.Zenvodor.ENTITY_TYPE", p);
                            c.startActivity(i);
                        }
                    } else if (what.equalsIgnoreCase("voice")) {
                        Logger.LogMessage(1, "Playing " + par);
                        ZenvodorApp.getEngine().audioPlayer.playAudioFromFile(par, true);
                    } else if (what.equalsIgnoreCase("event")) {
                        Context c = MyActivity.currentActivity;
                        int event = Integer.parseInt(par);
                        Logger.LogMessage(1, "Viewing event " + event);
                        Intent i = new Intent(c, EventActivity.class);
                        i.putExtra("com.Zenvodor.event", event);
                        c.startActivity(i);
                    } else if (what.equalsIgnoreCase("chat")) {
                        Context c = MyActivity.currentActivity;
                        long chatid = Long.parseLong(par);
                        Logger.LogMessage(1, "Viewing chat " + chatid);
                        Intent i = new Intent(c, ChatActivity.class);
                        i.putExtra("com.Zenvodor.chatid", chatid);
                        c.startActivity(i);
                    }
                }
            }
        } else {
            String action;
            Logger.LogMessage(1, "Action is " + intent.getAction());
            String extra = intent.getStringExtra("gr.RaldeBex");
            Logger.LogMessage(1, "Extra is ->" + extra);
            Logger.LogMessage(1, "Type is " + intent.getType());
            Logger.LogMessage(1, "Flag =" + Integer.toHexString(flags));
            action = intent.getAction();
            mtype = intent.getType();
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) != 0) {
                Logger.LogMessage(1, "From history ignoring");
            } else {
                // Streams win over text. If neither list is present, handling falls through with
                // the URI from getData().
                if (Intent.ACTION_SEND_MULTIPLE.equals(action)) {
                    ArrayList<Uri> imageUris = intent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
                    ArrayList<String> strings = intent.getStringArrayListExtra(Intent.EXTRA_TEXT);
                    if (imageUris != null) {
                        sendMultiple(imageUris);
                        return;
                    } else if (strings != null) {
                        sendMutliple(strings);
                        return;
                    }
                } else if (Intent.ACTION_SEND.equals(action) && mtype != null) {
                    // Only these MIME families take their URI from EXTRA_STREAM; for any other
                    // type the URI stays the one from getData().
                    if (mtype.startsWith("image/") || mtype.startsWith("audio/") || mtype.startsWith("video/") ||
                            mtype.startsWith("application/")) {
                        uri = (Uri) intent.getParcelableExtra(Intent.EXTRA_STREAM);
                    }
                }
                Logger.LogMessage(1, "URI is " + uri);
                // A "gr.RaldeBex" extra marks a screen request rather than shared content, so
                // it goes to the last else branch instead.
                if (uri != null && extra == null) {
                    path = uri.getPath();
                    Logger.LogMessage(1, "path is " + path);
                    content = intent.getDataString();
                    mtype = intent.getType();
                    if (content == null) {
                        content = uri.toString();
                    }
                    Logger.LogMessage(1, "content is " + content);
                    filename = "";
                    // SENDTO carries an "smsto:" or "mailto:" address, not a file.
                    if (action.equals(Intent.ACTION_SENDTO)) {
                        handleAddressbookRequest(content);
                    } else {
                        Cursor cu;
                        try {
                            // content is never null at this point, so getPath(uri) always replaces
                            // the raw URI path.
                            if (content != null || path == null) {
                                path = getPath(uri);
                            }
                            if (content.startsWith("content") == true) {
                                cu = null;
                                int fni = -1;
                                int fpi = -1;
                                int fdi = -1;
                                // Columns the provider lacks get index -1 below. A provider that
                                // rejects unknown columns throws instead, and the catch keeps the
                                // path from getPath.
                                String[] projection = {"_filename", "_filepath", "_display_name"};
                                try {
                                    cu = getContentResolver().query(uri, projection, null, null, null);
                                    if (cu != null) {
                                        // An empty cursor makes getString throw; that is caught
                                        // below and the file name stays empty.
                                        cu.moveToFirst();
                                        for (int i = 0; i < cu.getColumnCount(); i++) {
                                            try {
                                                Logger.LogMessage(1, "Coloumn " + i + " is " + cu.getColumnName(i));
                                                Logger.LogMessage(1, "-->" + cu.getString(i));
                                            } catch (Exception e) {
                                                // Ignore
                                            }
                                        }
                                        fni = cu.getColumnIndex("_filename");
                                        fpi = cu.getColumnIndex("_filepath");
                                        fdi = cu.getColumnIndex("_display_name");
                                        // The display name is preferred over _filename.
                                        if (fdi != -1) {
                                            filename = cu.getString(fdi);
                                        } else if (fni != -1) {
                                            filename = cu.getString(fni);
                                        }
                                        if (fpi != -1) {
                                            par = cu.getString(fpi);
                                        } else {
                                            par = null;
                                        }
                                        cu.close();
                                        cu = null;
                                        Logger.LogMessage(1, "filename is " + filename + " path is " + par);
                                        // The provider's file path overrides the one from getPath
                                        // only when it is not empty.
                                        if (par != null && par.length() > 0) {
                                            path = par;
                                        }
                                    } else {
                                        Logger.LogMessage(1, "No Cursor for content");
                                    }
                                } catch (Exception e) {
                                    if (cu != null) {
                                        cu.close();
                                    }
                                    Logger.LogMessage(1, "Threw " + e + " trying to decode content");
                                }
                            } else if (content.startsWith("file") == true) {
                                path = content;
                                int index = path.lastIndexOf('/');
                                if (index != -1) {
                                    filename = path.substring(index + 1);
                                }
                                if (path.startsWith("file://") == true) {
                                    path = path.substring("file://".length());
                                }
                            }
                        } catch (Exception e) {
                            Log.i("", "Exception thrown" + e.toString());
                        }
                        if (path != null) {
                            // Only %20 is decoded. In the file name it is dropped rather than
                            // turned into a space, so "my%20doc.pdf" becomes "mydoc.pdf".
                            path = path.replace("%20", " ");
                        }
                        if (filename != null) {
                            filename = filename.replace("%20", "");
                        }
                        // Refuses anything under the app's own data directory, so a shared URI
                        // cannot make the app upload or send its own private files.
                        if (path != null && isAppPrivatePath(path)) {
                            Logger.LogMessage(1, "Ignoring path " + path);
                            path = null;
                        }
                        Logger.LogMessage(1, "Trying with path:" + path + " mtype:" + mtype + " filename " + filename);
                        if (path != null && filename != null) {
                            // With no name from the provider, the last path segment is used, or
                            // the whole path if it has no '/'.
                            if (filename.length() == 0) {
                                int index = path.lastIndexOf('/');
                                if (index != -1) {
                                    filename = path.substring(index + 1);
                                } else {
                                    filename = path;
                                }
                            }
                            // The kept path, type and name are read when the answer comes back
                            // through selectedAnswer with selecting == 15.
                            printingState = 0;
                            contactState = 0;
                            keepPath = path;
                            keepString = mtype;
                            keepFilename = filename;
                                /* Shutdown the logon dialog */
                            LogonDialog.shutdown();
                            String title;
                            String r1 = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
                            String r2 = ZenvodorApp.getResourceString(R.string.MENU_SEND);
                            String r3 = ZenvodorApp.getResourceString(R.string.PRINT_VIA_PLANET);
                            String r4 = ZenvodorApp.getResourceString(R.string.SAVE_LOCALLY);
                            String r5 = ZenvodorApp.getResourceString(R.string.PLAY_FILE);
                            String r6 = ZenvodorApp.getResourceString(R.string.SEND_BY_EMAIL);
                            title = ZenvodorApp.getResourceString(R.string.SELECT_ACTION_ON_FILE);
                            title = Utils.insertString(title, keepFilename);
                            selecting = 15;
                            if (!ZenvodorApp.isFeatureEnabled(8388608L)) {
                                openArray = restrictedOpen;
                                MyDialogs.showQuestionDialog(title, r1, r4, "", this);
                            } else {
                                int ftype = MediaFolderInfo.getExtensionType(path);
                                selectList = new Vector();
                                // Extension types 5 and 3 get the short list with play first;
                                // every other type gets the full list.
                                if (ftype == 5 || ftype == 3) {
                                    openArray = normalPlay;
                                    selectList.add(r5);
                                    selectList.add(r1);
                                    selectList.add(r2);
                                } else {
                                    openArray = normalOpen;
                                    selectList.add(r1);
                                    selectList.add(r2);
                                    selectList.add(r3);
                                    selectList.add(r4);
                                    selectList.add(r6);
                                }
                                MyDialogs.showListDialog(title, selectList, this);
                            }
                        } else {
                            // Without a usable path, content URIs are copied out through
                            // ContentSaver; file URIs are left alone.
                            if (content.startsWith("content")) {
                                ContentSaver cs = new ContentSaver(getContentResolver(), uri, "test");
                                if (cs.save()) {
                                    Logger.LogMessage(1, "saving");
                                } else {
                                    Logger.LogMessage(1, "saving failed");
                                }
                            }
                        }
                    }
                } else {
                    // "fromPP" is ignored. For other values the extra is blanked and the intent
                    // stored with setIntent, so getIntent() no longer returns the screen name.
                    if (extra != null && !extra.equalsIgnoreCase("fromPP")) {
                        intent.putExtra("gr.RaldeBex", "");
                        setIntent(intent);
                        Logger.LogMessage(1, "Cleared intent");
                        // A name that selectScreen does not accept is passed on as a service
                        // request.
                        if (!pscreen.selectScreen(extra))
                        {
                            ServiceScreenHelper.doService(this,extra);
                        }
                    }

                }
            }
        }
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The separator keeps a
     * sibling such as "<dataDir>2/x" from matching. A path that cannot be resolved counts as
     * private.
     */
    private boolean isAppPrivatePath(String p)
    {
        try {
            String base = new File(getApplicationInfo().dataDir).getCanonicalPath();
            String target = new File(p).getCanonicalPath();
            return target.equals(base) || target.startsWith(base + File.separator);
        } catch (IOException e) {
            return true;
        }
    }

    private void handleAddressbookRequest(String content)
    {
        // While contacts are still loading, the address is kept with contactState 2 so it can be
        // processed later.
        synchronized (waitingForContacts)
        {
            if (waitingForContacts)
            {
                contactState = 2;
                keepContent = content;
                Logger.LogMessage(1,"Not connected waiting with content " + keepContent);
            }
            else
            {
                if (content.startsWith("smsto:"))
                {
                    try
                    {
                        // The address is URL-decoded, so "smsto:%2B123" looks up "+123". A failed
                        // decode or lookup is ignored and no dialog appears.
                        String number = URLDecoder.decode(content.substring("smsto:".length()),"UTF-8");
                        Logger.LogMessage(1,"Looking for number " + number);
                        Vector v = AndroidContacts.getContactForPhone2(number);
                        handleContactList(v);
                    }
                    catch (Exception e)
                    {

                    }

                }
                else if (content.startsWith("mailto:"))
                {
                   try
                   {
                       String email = URLDecoder.decode(content.substring("mailto:".length()),"UTF-8");
                       Logger.LogMessage(1,"Looking for number " + email);
                       Vector v = AndroidContacts.getContactForEmail(email);
                       handleContactList(v);
                   }
                    catch (Exception e)
                    {

                    }

                }
            }
        }

    }

    /* Handle a contact list */

    private void  handleContactList(Vector v)
    {
        byte [] contact = null;
        int count;
        // v must not be null. Entries that have a linked zenvodor are replaced in place by their
        // ZenvodorListObject.
        int len = v.size();
        int i,times,keeptimes,index;
        String android = null;
        count = 0;

        for (i=0; i<len; i++) {
            android = v.elementAt(i).toString();
            String peer = ZenvodorApp.getEngine().haveZenvodorLink(android);
            if (peer != null) {
                contact = UtilsHex.fromHexString(peer);
                ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodorAll(contact);
                v.setElementAt(p, i);
                Logger.LogMessage(1, "Got " + p.toString() + " for  " + (i + 1));
                count++;
            }
        }
        // With exactly one linked entry, contact still holds that entry's id, so the chat starts
        // with no dialog.
        if (count == 1) {
            startChat(this, contact);
        }
        else
        {
            // With no linked entries, the list falls back to all engine contacts. keepString
            // records the preferred Android contact: the sole entry, or the most contacted one.
            if (count < 1) {
                if (v.size() != 1) {
                    keepString = null;
                    index = -1;
                    keeptimes = 0;
                    for (i=0; i<len; i++)
                    {
                        android = v.elementAt(i).toString();
                        times = AndroidContacts.getTimesContacted(android);
                        Logger.LogMessage(1,"Contact "+android+" contacted " + times);
                        // keeptimes starts at 0, so a contact never contacted is never chosen; if
                        // none was contacted, keepString stays null. An empty v also leaves it
                        // null.
                        if (times > keeptimes) {
                            keeptimes = times;
                            index = i;
                        }
                    }
                    if (index != -1)
                    {
                        keepString = v.elementAt(index).toString();
                        Logger.LogMessage(1,"Using " + keepString);
                    }
                }
                else
                {
                    keepString = android;
                }
                selectList = ZenvodorApp.getEngine().contactList();
            } else {
                keepString = null;
                selectList = v;
            }
            selecting = 3;
            // An empty or null list shows nothing, but selecting is still set to 3.
            if (selectList != null && selectList.size() > 0) {
                MyDialogs.showListObjectDialog(R.string.CHOOSE_CHAT_CONTACT, selectList, this);
            }
        }
        return;
    }

    /**
     * Reuses the existing PTT session with this contact if there is one. Otherwise it starts a new
     * chat with this contact as the only participant.
     */
    public static void startChat(Context c,byte [] contact)
    {
        ChatSession s = ZenvodorApp.getEngine().chatIndex.getPTTSessionForZenvodor(contact);
        if (s != null) {
            Intent i = new Intent(c, ChatActivity.class);
            i.putExtra("com.Zenvodor.chatid", s.localChatId);
            c.startActivity(i);
        }
        else
        {
            Vector parts = new Vector();
            parts.addElement(contact);
            String init =  ZenvodorApp.getChatName();
            ZenvodorActivity.startChat(c,parts,init);
        }

    }

    @Override
	public void selectedCancel() {
		// Cancelling the selecting == 22 dialog connects, just as any answer does.
		if (selecting == 22)
		{
			doConnectToPlanet();
		}
		
	}

	@Override
	public void selectedAnswer(int answer) {
		if (selecting == 26)
		{
			if (answer == 3)
			{
				Logger.LogMessage(1,"Would update");
				updatePlayServices();
			}
			else if (answer == 1)
			{
				ConfigScreen.putPlayServices(true);
			}
		}
		else if (selecting == 19)
		{
			if (answer == 1)
			{
				ObjectInfoExtended object = getObject(saveUUID);
				ZenvodorApp.getEngine().sendDeleteObject(object.object_uuid, object.object_filename,true);
			}
		}
		else if (selecting == 14 )
		{
			continueDownloadAndView(answer);
		}
		else if (selecting == 16)
		{
			Logger.LogMessage(1, "Answer was " + answer);
			if (answer == 1|| answer==2)
			{
				// Answer 1 passes true and answer 2 passes false; any other answer removes
				// nothing.
				PlanetABSync.removeAllLinks((answer==1)?true:false,null);
			}
		}
        else if (selecting == 17)
        {
            if (answer == 1)
            {
                MyPhoneUtils.deleteAllSMS(null);
            }
        }
		else if (selecting == 22)
		{
			doConnectToPlanet();
		}
		else if (selecting == 15)
		{
			if (answer != -1) {
				// answer - 1 indexes openArray, which was set to match the list shown.
				Logger.LogMessage(1, "Button " + openArray[answer - 1] + " pressed");
				processIntentSelection(answer - 1);
			}
		}
	}

	private void handlePrinting1()
	{
        synchronized (waitingForPrinters) {
            // While printers are still loading, printingState 1 records the pending request and
            // progress is shown; otherwise printing proceeds at once.
            if (waitingForPrinters) {
                printingState = 1;
                showProgress();
            } else {
                handlePrinting2();
            }
        }
	}

    private void handleContacts1()
    {
        synchronized (waitingForContacts) {
            // While contacts are still loading, contactState 1 records the pending request;
            // otherwise contact handling proceeds at once.
            if (waitingForContacts) {
                contactState = 1;
                showProgress();
            } else {
                handleContacts2();
            }
        }
    }

}
