/*
 * Runs an address-book sync and walks the user through local contacts that need a decision. For
 * each one, the screen shows the contact beside a spinner of candidate stored contacts, and the
 * user can link it to a candidate, add it as new, or delete it. showMerges shows the first entry
 * and queues later ones in mergeList; each button hands the choice to the engine, and
 * showNextEntry then shows the next queued entry or returns to the progress view. The byte
 * `question` records which dialog is pending, so onResume can show it again and selectedAnswer can
 * route the answer. ConfigData carries the screen state across configuration changes.
 */
package gr.RaldeBex;

import android.app.ProgressDialog;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.ABAddress;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABEmail;
import com.Zenvodor.ABPhoneNumber;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.StoredABContact;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class MergeContactActivity extends MyActivity implements AdapterView.OnItemSelectedListener,
		View.OnClickListener, MyDialogs.QuestionDialogListener, Animator, MyDialogs.ListDialogListener {

    /**
     * Snapshot built in onRetainNonConfigurationInstance and read back in restoreData; it holds
     * references, so the restored activity shares the same mergeList and deleteList Vectors.
     */
    private class ConfigData {
	String statusText;
	byte status;
	ABContact ourContact;
	boolean contactDisplayed;
	StoredABContact[] contactList;
	Vector mergeList;
	byte question;
	Vector<Long> deleteList;

	ConfigData(String t, byte s, boolean cd, ABContact c, StoredABContact[] list,
		Vector mlist, byte q, Vector<Long> dl) {
	    statusText = t;
	    status = s;
	    ourContact = c;
	    contactDisplayed = cd;
	    contactList = list;
	    mergeList = mlist;
	    question = q;
	    deleteList = dl;
	}
    }

    /**
     * One pending decision: a local contact and its candidates, queued in mergeList while another
     * entry is on screen.
     */
    private class MergeEntry {
	ABContact ourContact;
	StoredABContact[] contactList;

	MergeEntry(ABContact a, StoredABContact[] l) {
	    ourContact = a;
	    contactList = l;
	}
    }

    /**
     * Label/value pair for one detail row; the label is a localized type string such as a home or
     * work phone caption.
     */
    private class NameValue {
	String name;
	String value;

	NameValue(String n, String v) {
	    name = n;
	    value = v;
	}
    }

    /**
     * Codes for the pending dialog; selectedAnswer interprets the answer by this code, and
     * onResume uses it to show the dialog again after onPause dismissed it.
     */
    private static final byte NO_QUESTION = 0;
    private static final byte END_QUESTION = 1; // Can finish if they ask
    private static final byte CONFIRM_QUESTION1 = 2;
    private static final byte CONFIRM_QUESTION2 = 3;
    private static final byte CONFIRM_RESET_SYNC = 4;
    private static final byte CONFIRM_START_SYNC = 5;
    /**
     * Sync lifecycle: doSync moves INITIALISED to STARTED, and a later press moves STARTED to
     * STOPPING; onKeyDown lets back finish only in INITIALISED or STOPPING.
     */
    private static final byte INITIALISED = 0;
    private static final byte STARTED = 1;
    private static final byte STOPPING = 2;
    private static final byte STOPPED = 3;
    private static final boolean OLD_PROGRESS = false;
    private static final int MENU_RESET_SYNC = Menu.FIRST + 0;
    private static final String STATE_KEY = "STATE";
    private static final String TEXT_KEY = "STATUS_TEXT";
    private static final String CONTACT_KEY = "MERGE_CONTACTS";
    /**
     * Static, so the value outlives the activity instance; onCreate resets it before restoreData
     * may overwrite it from retained state.
     */
    private static byte status = INITIALISED;
    static ProgressDialog prodialog;
    private static final boolean useRetain = true;
    Button merge;
    Button cancel;
    Button newContact;
    Button start;
    private AnimTimer timer;

    /**
     * Ids toggled together by setVisibility(boolean).
     */
    private static final int widgetTable[] = { R.id.View01, R.id.View02, R.id.View03,
	    R.id.View04, R.id.textView1, R.id.textView7, R.id.contactSpinner, R.id.merge,
	    R.id.cancel, R.id.newcontact, R.id.contactName1, R.id.contact1InfoType1,
	    R.id.contact1InfoType2, R.id.contact1InfoValue1, R.id.contact1InfoValue2,
	    R.id.contactName2, R.id.contact2InfoType1, R.id.contact2InfoType2,
	    R.id.contact2InfoValue1, R.id.contact2InfoValue2 };
    /**
     * The entry on screen; contactList is indexed by spinner position, since the spinner is built
     * from the same array.
     */
    ABContact ourContact;
    /**
     * True while an entry is shown; it gates the merge/new/cancel buttons and the spinner, and
     * makes showMerges queue instead of display.
     */
    boolean contactDisplayed;
    StoredABContact[] contactList;
    TextView statusText;
    /**
     * Pending status text, picked up on the next timer tick by animTimeout.
     */
    String newStatus;
    Vector mergeList;
    byte question;
    /**
     * Ids awaiting the two-step delete confirmation; kept so onResume can rebuild the dialog text
     * from its size.
     */
    Vector<Long> saveList;
    int selecting;
    Vector selectList;
    ResetSyncAsync syncer;
    ImageView menu;
    ProgressBar progress;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
	super.onCreate(savedInstanceState);
	// Window features must be requested before setContentView, or Android throws.
	getWindow().requestFeature(Window.FEATURE_NO_TITLE);
	syncer = null;

	setContentView(R.layout.merge_contact2);
	setIcon(R.id.imageView1, "ico_address_book_sync_title.png");
	setIcon(R.id.imageView2, "ico_address_book_sync_back.png");
	LinearLayout titleBarL = (LinearLayout) findViewById(R.id.titleBarL);
	titleBarL.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());

	TextView title = (TextView) findViewById(R.id.titleBar);
	title.setTextColor(ZenvodorApp.TITLEBAR_TEXT);

	qd = null;
	// Starts with the merge layout hidden and the address-book view showing until the first entry
	// arrives.
	clearWidgets();
	setVisibility(R.id.mergeLayout, false);
	setProgress(false);
	question = 0;
	mergeList = new Vector();
	newStatus = null;
	// Reset before restoreData, so a retained snapshot can override it with the real state.
	status = INITIALISED;
	merge = (Button) findViewById(R.id.merge);
	merge.setOnClickListener(this);
	configureButton(merge);
	menu = (ImageView) findViewById(R.id.menu);
	if (menu != null) {
	    menu.setOnClickListener(this);
	}

	cancel = (Button) findViewById(R.id.cancel);
	cancel.setOnClickListener(this);
	configureButton(cancel);

	newContact = (Button) findViewById(R.id.newcontact);
	newContact.setOnClickListener(this);
	configureButton(newContact);
	start = (Button) findViewById(R.id.startSync);
	start.setOnClickListener(this);
	configureButton(start);
	statusText = (TextView) findViewById(R.id.status);
	// Must follow the findViewById calls, because restoreData writes to statusText and start.
	restoreData();
	startTimer();
	Logger.LogMessage(1, "Create finished");
    }

    /**
     * Stops a running reset task when the activity leaves the screen.
     */
    @Override
    public void onStop() {
	super.onStop();
	if (syncer != null) {
	    syncer.stop();
	    Logger.LogMessage(1, "onStop merge");
	}
    }

    /**
     * Dismisses any open question dialog so it is not left attached to a hidden window; `question`
     * keeps its value so onResume can show it again.
     */
    public void onPause() {
	super.onPause();
	Logger.LogMessage(1, "MCA pausing ");
	pauseTimer();
	if (qd != null) {
	    qd.dismiss();
	    qd = null;
	}
    }

    public void onResume() {
	super.onResume();
	Logger.LogMessage(1, "MCA resuming ");
	resumeTimer();
	// Recreates the dialog that was open at pause time. The delete confirmations reuse saveList,
	// so it must still be set.
	if (question != NO_QUESTION) {
	    switch (question) {
	    case END_QUESTION:
		endProgress();
		break;
	    case CONFIRM_QUESTION1:
		showConfirm(saveList.size(), true);
		break;
	    case CONFIRM_QUESTION2:
		showConfirm(saveList.size(), false);
		break;
	    case CONFIRM_RESET_SYNC:
		askResetSync();
		break;
	    }
	}
    }

    protected void onStart() {
	super.onStart();
	// Registers this screen with the engine each time it becomes visible.
	ZenvodorApp.getEngine().setMergerScreen(this);
    }

    private void clearWidgets() {

	contactDisplayed = false;
	clearTextWidget(R.id.contactName1);
	clearTextWidget(R.id.contact1InfoType1);
	clearTextWidget(R.id.contact1InfoType2);
	clearTextWidget(R.id.contact1InfoValue1);
	clearTextWidget(R.id.contact1InfoValue2);

	clearTextWidget(R.id.contactName2);
	clearTextWidget(R.id.contact2InfoType1);
	clearTextWidget(R.id.contact2InfoType2);
	clearTextWidget(R.id.contact2InfoValue1);
	clearTextWidget(R.id.contact2InfoValue2);
	// The spinner gets one empty item rather than an empty array.
	String[] spin = new String[1];
	spin[0] = "";
	populateSpinner(spin);
    }

    private void setVisibility(boolean visible) {
	for (int i = 0; i < widgetTable.length; i++) {
	    setVisibility(widgetTable[i], visible);
	}

    }

    private void setVisibility(int id, boolean visible) {
	View v = (View) findViewById(id);
	if (v != null) {
	    v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
    }

    private void clearTextWidget(int id) {
	TextView text = (TextView) findViewById(id);
	text.setText("");
    }

    private void setTextWidget(int id, String str) {
	TextView text = (TextView) findViewById(id);
	text.setText(str);
    }

    /**
     * A null pair blanks both the label and the value widget.
     */
    private void populateNV(int name, int value, NameValue nv) {
	if (nv != null) {
	    setTextWidget(name, nv.name);
	    setTextWidget(value, nv.value);
	} else {
	    setTextWidget(name, "");
	    setTextWidget(value, "");
	}
    }

    /**
     * The first entry is displayed; entries that arrive while one is shown are queued under the
     * mergeList lock. For example, three calls with nothing shown display the first and leave
     * mergeList at size 2. Each call also hides the progress bar and clears the status line.
     */
    public void showMerges(ABContact c, StoredABContact[] list, boolean first) {
	removeProgress();
	synchronized (mergeList) {
	    if (contactDisplayed) {
		mergeList.addElement(new MergeEntry(c, list));
		Logger.LogMessage(1, "Buffering " + c.getName() + " count=" + mergeList.size() + " " + first);
	    } else {
		contactDisplayed = true;
		populateUI(c, list);
		Logger.LogMessage(1, "Showing " + c.getName() + " " + first);
	    }
	}

    }

    /**
     * Pops queued entries in arrival order. When the queue is empty, it returns to the progress
     * view and clears contactDisplayed, so the next showMerges displays directly.
     */
    private void showNextEntry() {
	synchronized (mergeList) {
	    if (mergeList.size() > 0) {
		MergeEntry e = (MergeEntry) mergeList.elementAt(0);
		mergeList.removeElementAt(0);
		populateUI(e.ourContact, e.contactList);
	    } else {
		clearWidgetsUI();
	    }
	}
    }

    public void clearWidgetsUI() {
	runOnUiThread(new Runnable() {
	    public void run() {
		setVisibility(R.id.mergeLayout, false);
		setVisibility(R.id.addressBook, true);
		scrollView(false);
		showProgress();
		// Cleared inside the posted runnable, so showMerges keeps queuing until the UI has
		// actually switched back.
		contactDisplayed = false;
	    }
	});
    }

    private void scrollView(boolean down) {
	if (down) {
	    ScrollView sv = (ScrollView) findViewById(R.id.scrollView1);
	    sv.fullScroll(ScrollView.FOCUS_DOWN);
	    Logger.LogMessage(1, "Scrolling down");
	} else {
	    ScrollView sv2 = (ScrollView) findViewById(R.id.scrollView1);
	    sv2.fullScroll(ScrollView.FOCUS_UP);
	    Logger.LogMessage(1, "Scrolling up");
	}
    }

    /**
     * Fields are set at once on the calling thread, so button handlers see the new entry; the
     * widget updates are posted to the UI thread.
     */
    public void populateUI(final ABContact c, final StoredABContact[] list) {
	ourContact = c;
	contactList = list;
	runOnUiThread(new Runnable() {
	    public void run() {
		populate(c, list);
	    }
	});
    }

    /**
     * Requires a non-empty list, because the right-hand panel is filled from list[0].
     */
    private void populate(ABContact c, StoredABContact[] list) {
	setVisibility(R.id.mergeLayout, true);
	setVisibility(R.id.addressBook, false);
	scrollView(true);

	String name = c.getName();
	setTextWidget(R.id.contactName1, name);
	NameValue[] nv = new NameValue[2];
	nv[1] = nv[0] = null;
	// Detail rows come from addresses first, then phones, then emails, and stop once two are
	// found. With one address and two phones, the address fills nv[0], the first phone fills nv[1]
	// and returns true, and emails are skipped.
	if (!populateNV(nv, c.address)) {
	    if (!populateNV(nv, c.phoneNumber)) {
		populateNV(nv, c.email);
	    }
	}
	populateNV(R.id.contact1InfoType1, R.id.contact1InfoValue1, nv[0]);
	populateNV(R.id.contact1InfoType2, R.id.contact1InfoValue2, nv[1]);
	String[] spin = new String[list.length];
	for (int i = 0; i < list.length; i++) {
	    spin[i] = list[i].getName();
	}
	populateSpinner(spin);
	populate(list[0]);

    }

    /**
     * setSelection(0) can call onItemSelected, which ignores the call while contactDisplayed is
     * false, as it is during clearWidgets.
     */
    private void populateSpinner(String[] spin) {
	ArrayAdapter fAdapter = new ArrayAdapter(this, android.R.layout.simple_spinner_item, spin);
	fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
	Spinner spinner = (Spinner) findViewById(R.id.contactSpinner);
	spinner.setOnItemSelectedListener(this);
	spinner.setAdapter(fAdapter);
	spinner.setSelection(0);
    }

    /**
     * Fills the right-hand panel for the chosen candidate, using the same address→phone→email
     * order as the left panel.
     */
    private void populate(StoredABContact c) {
	String name = c.getName();
	setTextWidget(R.id.contactName2, name);
	String id = c.getDeviceId();
	Logger.LogMessage(1, "selected " + name + " PPID " + c.ABContactId + " Android " + id);
	NameValue[] nv = new NameValue[2];
	nv[0] = nv[1] = null;
	if (!populateNV(nv, c.address)) {
	    if (!populateNV(nv, c.phoneNumber)) {
		populateNV(nv, c.email);
	    }
	}
	populateNV(R.id.contact2InfoType1, R.id.contact2InfoValue1, nv[0]);
	populateNV(R.id.contact2InfoType2, R.id.contact2InfoValue2, nv[1]);
    }

    /**
     * Fills the first free slot. It returns true as soon as both slots are full and false if the
     * list runs out with a slot still free, so the caller goes on to the next detail type. Items
     * after the second filled slot are not read.
     */
    private boolean populateNV(NameValue[] nv, ABPhoneNumber[] list) {
	for (int index = 0; index < list.length; index++) {
	    NameValue n = fromPhone(list[index]);
	    if (nv[0] == null) {
		nv[0] = n;
	    } else if (nv[1] == null) {
		nv[1] = n;
		return true;
	    } else {
		return true;
	    }
	}
	return false;
    }

    private boolean populateNV(NameValue[] nv, ABEmail[] list) {
	for (int index = 0; index < list.length; index++) {
	    NameValue n = fromEmail(list[index]);
	    if (nv[0] == null) {
		nv[0] = n;
	    } else if (nv[1] == null) {
		nv[1] = n;
		return true;
	    } else {
		return true;
	    }
	}
	return false;
    }

    private boolean populateNV(NameValue[] nv, ABAddress[] list) {
	for (int index = 0; index < list.length; index++) {
	    NameValue n = fromAddress(list[index]);
	    if (nv[0] == null) {
		nv[0] = n;
	    } else if (nv[1] == null) {
		nv[1] = n;
		return true;
	    } else {
		return true;
	    }
	}
	return false;
    }

    /**
     * addressType 0 is labelled home, 1 work, and any other value other; only address1 is shown as
     * the value.
     */
    private NameValue fromAddress(ABAddress address) {
	int id = R.string.OTHER_ADDRESS;
	if (address.addressType == 0) {
	    id = R.string.HOME_ADDRESS;
	} else if (address.addressType == 1) {
	    id = R.string.WORK_ADDRESS;
	}
	String name = ZenvodorApp.getResourceString(id);
	return new NameValue(name, address.address1);
    }

    /**
     * Phone type 0 is labelled mobile, 1 home, 2 work, and any other value other.
     */
    private NameValue fromPhone(ABPhoneNumber phone) {
	int id = R.string.OTHER_PHONE;
	if (phone.type == 1) {
	    id = R.string.HOME_PHONE;
	} else if (phone.type == 2) {
	    id = R.string.WORK_PHONE;
	} else if (phone.type == 0) {
	    id = R.string.MOBILE_PHONE;
	}
	String name = ZenvodorApp.getResourceString(id);
	return new NameValue(name, phone.number);
    }

    /**
     * emailType 0 is labelled home, 1 work, and any other value other.
     */
    private NameValue fromEmail(ABEmail email) {
	int id = R.string.OTHER_EMAIL;
	if (email.emailType == 0) {
	    id = R.string.HOME_EMAIL;
	} else if (email.emailType == 1) {
	    id = R.string.WORK_EMAIL;
	}
	String name = ZenvodorApp.getResourceString(id);
	return new NameValue(name, email.emailAddress);
    }

    /**
     * Ignores selections while no entry is displayed; otherwise the position indexes contactList
     * directly.
     */
    public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
	if (!contactDisplayed) {
	    Logger.LogMessage(1, "Ignoring spinner");
	} else if (contactList != null) {
	    populate(contactList[position]);
	}
    }

    public void onNothingSelected(AdapterView parent) {
    }

    /**
     * The first call starts the sync on a background thread. Later calls either show the finished
     * dialog when an entry is on screen, or mark STOPPING and ask the engine to stop.
     */
    private void doSync() {
	if (status == INITIALISED) {
	    status = STARTED;
	    setProgress(true);
	    start.setText(R.string.STOP_SYNC);
	    statusText.setText(R.string.MERGE_CONTACTS_SCREEN);
	    Logger.LogMessage(1, "Requesting contacts");
	    startPlanetSync(false);
	} else {
	    if (contactDisplayed) {
		endProgress();
	    } else {
		status = STOPPING;
		setStatusUI(ZenvodorApp.getResourceString(R.string.STOPPING));
		ZenvodorApp.getEngine().stopABSync();
	    }
	}
    }

    /**
     * Only the menu icon and the four buttons register this listener, so every other view is cast
     * to Button.
     */
    public void onClick(View view) {
	if (view.getId() == R.id.menu) {
	  	if (ZenvodorApp.USE_SYSTEM_MENU) {
      			this.openOptionsMenu();
      		} else {
      			PrepareMenu();
      		}
  	} else {
	    Button button = (Button) view;
	    Spinner spinner = (Spinner) findViewById(R.id.contactSpinner);

	    if (button == start) {
		// The sync cannot start offline; the user is told to go online instead.
		if (!ZenvodorApp.getEngine().getConnectedStatus()) {
		    MyDialogs.showInfoDialog(R.string.GO_ONLINE);
		} else {
		    // With this feature enabled, the sync starts directly. Otherwise a yes/no question is
		    // asked before the first start only, and later presses act at once.
		    if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SHOW_AB_SYNC_CONFIRM)) {
			doSync();
		    } else {
			if (status == INITIALISED) {
			    question = CONFIRM_START_SYNC;
			    // Start confirm sync
			    String s = ZenvodorApp.getResourceString(R.string.START_AB_SYNC);
			    String ok = ZenvodorApp.getResourceString(R.string.YES);
			    String ok2 = ZenvodorApp.getResourceString(R.string.NO);
			    showQuestion(s, ok, ok2, null, this);
			} else {
			    doSync();
			}
		    }
		}
	    } else {
		// Decision buttons do nothing unless an entry is shown; the spinner position picks the
		// candidate for a merge.
		if (!contactDisplayed) {
		    Logger.LogMessage(1, "Ignoring button click");
		} else {
		    int selected = spinner.getSelectedItemPosition();
		    if (button == merge) {
			Logger.LogMessage(1, "linking " + ourContact.getName() + " to "
				+ contactList[selected].toString());
			ZenvodorApp.getEngine().startSyncerMergeContact(ourContact,
				contactList[selected]);
			showNextEntry();
		    } else if (button == newContact) {
			Logger.LogMessage(1, "Adding " + ourContact.toString()
				+ " as a new contact");
			ZenvodorApp.getEngine().startSyncerAddContact(ourContact);
			showNextEntry();
		    } else if (button == cancel) {
			Logger.LogMessage(1, "Deleting " + ourContact.toString()
				+ " from this device");
			// The cancel button asks the engine to delete the local contact, as its log line
			// states.
			ZenvodorApp.getEngine().startSyncerDeleteContact(ourContact);
			showNextEntry();
		    }
		}
	    }
	}
    }

    public void showProgress() {
	runOnUiThread(new Runnable() {
	    public void run() {
		showProgress2();
	    }
	});
    }

    /**
     * Touches views, so it must run on the UI thread; showProgress posts it there.
     */
    public void showProgress2() {
	setProgress(true);
    }

    /**
     * Both halves post to the UI thread, so this is callable from any thread.
     */
    public void removeProgress() {
	setProgressUI(false);
	setStatusUI("");
    }

    public void setProgressUI(final boolean doIt) {
	runOnUiThread(new Runnable() {
	    public void run() {
		setProgress(doIt);
	    }
	});
    }

    /**
     * Direct view access; callers off the UI thread use setProgressUI.
     */
    public void setProgress(boolean doIt) {
	ProgressBar pb = (ProgressBar) findViewById(R.id.progressBar1);
	pb.setVisibility(doIt ? View.VISIBLE : View.INVISIBLE);
    }

    /**
     * Sets END_QUESTION, so the OK answer finishes the activity. The text depends on whether the
     * user asked to stop.
     */
    public void endProgress() {
	removeProgress();
	question = END_QUESTION;
	String str = null;
	if (status == STOPPING) {
	    str = ZenvodorApp.getResourceString(R.string.CONTACT_SYNC_STOPPED);
	} else {
	    str = ZenvodorApp.getResourceString(R.string.CONTACT_SYNC_FINISHED);
	}
	showQuestion(str, ZenvodorApp.getResourceString(R.string.OK), null, null, this);
    }

    public void askResetSync() {
	question = CONFIRM_RESET_SYNC;
	String s = ZenvodorApp.getResourceString(R.string.RESET_AB_SYNC_CONFIRM);
	String ok = ZenvodorApp.getResourceString(R.string.CONFIRM_BUTTON);
	String cancel = ZenvodorApp.getResourceString(R.string.CANCEL);
	showQuestion(s, ok, cancel, null, this);

    }

    /**
     * First or second step of the delete confirmation; the count of ids is inserted into the text
     * with Utils.insertNumber.
     */
    public void showConfirm(int size, boolean one) {
	int id = R.string.CONFIRM_CONTACT_DELETE;
	if (one) {
	    id = R.string.CONFIRM_CONTACT_DELETE;
	    question = CONFIRM_QUESTION1;
	} else {
	    id = R.string.CONFIRM_CONTACT_DELETE2;
	    question = CONFIRM_QUESTION2;
	}
	String str = ZenvodorApp.getResourceString(id);
	str = Utils.insertNumber(str, size);
	String ok = ZenvodorApp.getResourceString(R.string.CONFIRM_BUTTON);
	String cancel = ZenvodorApp.getResourceString(R.string.CANCEL);
	showQuestion(str, ok, cancel, null, this);
    }

    MyQuestionDialog qd;

    /**
     * Builds the dialog on the UI thread and keeps it in qd so onPause can dismiss it. It uses
     * MyActivity.currentActivity as its context.
     */
    private void showQuestion(final String s, final String a, final String b, final String c,
	    final MyDialogs.QuestionDialogListener f) {
	runOnUiThread(new Runnable() {
	    public void run() {
		qd = new MyQuestionDialog(MyActivity.currentActivity, s, a, b, c, null, 0, f);
		qd.show();
	    }
	});
    }

    /**
     * An answer of 1 is taken as acceptance. For the deletes, accepting the first question shows
     * the second, and accepting the second hands saveList to the engine; declining either finishes
     * the activity.
     */
    public void selectedAnswer(int ans) {
	if (question == END_QUESTION) {
	    question = NO_QUESTION;
	    finish();
	} else if (question == CONFIRM_START_SYNC) {
	    if (ans == 1) {
		Logger.LogMessage(1, "Would do sync");
		doSync();
	    } else {
		question = NO_QUESTION;
	    }
	} else if (question == CONFIRM_QUESTION1) {
	    if (ans == 1) {
		showConfirm(saveList.size(), false);
	    } else {
		question = NO_QUESTION;
		doCancel();
	    }
	} else if (question == CONFIRM_QUESTION2) {
	    if (ans == 1) {
		question = NO_QUESTION;
		ZenvodorApp.getEngine().doAddressBookDeletes(saveList);
	    } else {
		question = NO_QUESTION;
		doCancel();
	    }
	} else if (question == CONFIRM_RESET_SYNC) {
	    if (ans == 1) {
		question = NO_QUESTION;
		doResetSync();
	    } else {
		question = NO_QUESTION;
	    }
	}
    }

    public void selectedCancel() {
    }

    private void doCancel() {
	finish();
    }

    /**
     * Runs the engine's sync on a new thread so the caller, often the UI thread, is not blocked.
     */
    public static void startPlanetSync(final boolean showProgress) {
	new Thread(new Runnable() {
	    public void run() {
		ZenvodorApp.getEngine().doABSync(showProgress);
	    }
	}).start();
    }

    /**
     * Loads the image from the assets folder icons/; it logs when the bitmap is missing and skips
     * views that are absent.
     */
    public void setIcon(int id, String icon) {
	ImageView image = (ImageView) findViewById(id);
	if (image != null) {
	    String fname = "icons/" + icon;
	    Bitmap bitmap = BitmapLoader.getBitmapFromAsset(fname);
	    if (bitmap != null) {
		image.setImageBitmap(bitmap);
	    } else {
		Logger.LogMessage(1, "Could not find " + fname);
	    }
	}
    }

    /**
     * Stores the ids so the second confirmation step and onResume can use the same list.
     */
    public void askConfirmDeletes(Vector<Long> v) {
	saveList = v;
	showConfirm(saveList.size(), true);
    }

    /**
     * Creates an AnimTimer with 1000 and this activity as its Animator; animTimeout is the
     * callback.
     */
    private void startTimer() {
	timer = new AnimTimer(1000, this, null);
    }

    /**
     * Takes the pending text and clears it before posting, so each value is shown once. If two
     * updates arrive between ticks, only the latest is shown.
     */
    public void animTimeout(Object o) {
	if (newStatus != null) {
	    String str = newStatus;
	    newStatus = null;
	    setStatusUI(str);
	} else if (status != STARTED) {
	}
    }

    /**
     * A null timer marks it stopped, so resumeTimer creates a new one only when none exists.
     */
    public void pauseTimer() {
	if (timer != null) {
	    timer.cancel();
	    timer = null;
	}
    }

    public void resumeTimer() {
	if (timer == null) {
	    startTimer();
	}
    }

    public void setStatusUI(final String str) {
	runOnUiThread(new Runnable() {
	    public void run() {
		statusText.setText(str);
	    }
	});
    }

    /**
     * Updates are dropped unless a sync is running or the caller forces them; the text appears on
     * the next tick.
     */
    public void updateStatusText(String str, boolean force) {
	if (status == STARTED || force) {
	    newStatus = str;
	}
    }

    /**
     * Consumes back presses. It finishes only when no sync has started or a stop is in progress,
     * and otherwise tells the user to press stop.
     */
    public boolean onKeyDown(int keyCode, KeyEvent event) {
	boolean rc = true;
	if (event.getAction() == KeyEvent.ACTION_DOWN) {
	    switch (keyCode) {
	    case KeyEvent.KEYCODE_BACK:
		if (status == STOPPING || status == INITIALISED) {
		    Logger.LogMessage(1, "Returning false");
		    finish();
		} else {
		    ErrorDialog.showMessage(ZenvodorApp.getResourceString(R.string.PRESS_STOP));
		}
		break;
	    default:
		rc = super.onKeyDown(keyCode, event);
		break;
	    }
	} else {
	    rc = super.onKeyDown(keyCode, event);
	}
	return rc;
    }

    /**
     * Byte estimate for one entry: the contact plus each candidate.
     */
    private long size(ABContact ae, StoredABContact[] list) {
	long total = ae.size();
	for (int index = 0; index < list.length; index++) {
	    total += list[index].size();
	}
	return total;
    }

    /**
     * Sizes the buffer for toByteBuffer(MyByteBuffer): 1 for the flag byte, the displayed entry if
     * any, 4 for the queue count, then each queued entry.
     */
    private long size() {
	long total = 1;
	if (contactDisplayed) {
	    total += size(ourContact, contactList);
	}
	total += 4;
	for (int i = 0; i < mergeList.size(); i++) {
	    MergeEntry e = (MergeEntry) mergeList.elementAt(i);
	    total += size(e.ourContact, e.contactList);
	}
	return total;
    }

    /**
     * Entry layout: the contact, the candidate count, then each candidate.
     */
    private void toByteBuffer(ABContact ae, StoredABContact[] list, MyByteBuffer data) {
	ae.toByteBuffer(data);
	data.writeLong(list.length);
	for (int i = 0; i < list.length; i++) {
	    list[i].toByteBuffer(data);
	}
    }

    /**
     * Layout: flag 1 or 0, the displayed entry only when the flag is 1, the queue count, then the
     * queued entries in order.
     */
    private void toByteBuffer(MyByteBuffer data) {
	if (contactDisplayed) {
	    data.writeByte((short) 1);
	    toByteBuffer(ourContact, contactList, data);
	    Logger.LogMessage(1, "Writing displayed");
	} else {
	    data.writeByte((short) 0);
	}
	data.writeLong(mergeList.size());
	Logger.LogMessage(1, "Writing " + mergeList.size() + " buffered");
	for (int i = 0; i < mergeList.size(); i++) {
	    MergeEntry e = (MergeEntry) mergeList.elementAt(i);
	    toByteBuffer(e.ourContact, e.contactList, data);
	}
    }

    private MyByteBuffer packageData() {
	long size = size();
	MyByteBuffer data = new MyByteBuffer((int) size);
	toByteBuffer(data);
	return data;
    }

    /**
     * Reads the count written by toByteBuffer, then that many candidates.
     */
    private StoredABContact[] fromByteBuffer(MyByteBuffer data) {
	long size = data.readLong();
	StoredABContact[] list = new StoredABContact[(int) size];
	for (int i = 0; i < (int) size; i++) {
	    list[i] = StoredABContact.fromByteBuffer(data);
	}
	return list;
    }

    public void onSaveInstanceState(Bundle savedInstanceState) {
    }

    /**
     * Reads the layout written by toByteBuffer and replays each entry through showMerges, so the
     * first becomes the displayed entry and the rest are queued in order.
     */
    private void restoreState(Bundle state) {
	if (state != null) {
	    if (state.containsKey(CONTACT_KEY)) {
		byte buffer[] = state.getByteArray(CONTACT_KEY);
		Logger.LogMessage(1, "Reading " + buffer.length + " bytes of data");
		MyByteBuffer data = new MyByteBuffer(buffer);
		short hasDisplay = data.readByte();
		if (hasDisplay == 1) {
		    ABContact ae = ABContact.fromByteBuffer(data);
		    StoredABContact[] list = fromByteBuffer(data);
		    showMerges(ae, list, false);
		    Logger.LogMessage(1, "Showing displayed");
		}
		long num = data.readLong();
		Logger.LogMessage(1, "Buffering " + num);
		for (int i = 0; i < num; i++) {
		    ABContact ae = ABContact.fromByteBuffer(data);
		    StoredABContact[] list = fromByteBuffer(data);
		    showMerges(ae, list, false);
		}
	    }
	    if (state.containsKey(STATE_KEY)) {
		status = state.getByte(STATE_KEY);
		if (status == STARTED) {
		    start.setText(R.string.STOP_SYNC);
		}
	    }
	    if (state.containsKey(TEXT_KEY)) {
		statusText.setText(state.getString(TEXT_KEY));
	    }
	}
    }

    private static void showContacts(ABContact a, StoredABContact[] list) {
	Logger.LogMessage(1, "Contact is " + a.toString());
	for (int i = 0; i < list.length; i++) {
	    Logger.LogMessage(1, "List " + (i + 1) + " is " + list[i].ABContactId);
	}
    }

    /**
     * Passes the live objects, not copies, to the next instance.
     */
    public Object onRetainNonConfigurationInstance() {
	Logger.LogMessage(1, "Saving config mergelist=" + mergeList.size());
	ConfigData cd = new ConfigData(statusText.getText().toString(), status, contactDisplayed,
		ourContact, contactList, mergeList, question, saveList);
	return cd;
    }

    /**
     * Runs from onCreate on the UI thread, so populate is called directly rather than through
     * populateUI.
     */
    private void restoreData() {
	Object obj = getLastNonConfigurationInstance();
	if (obj != null) {
	    ConfigData cd = (ConfigData) obj;
	    statusText.setText(cd.statusText);
	    status = cd.status;
	    if (status == STARTED) {
		start.setText(R.string.STOP_SYNC);
	    }
	    contactDisplayed = cd.contactDisplayed;
	    ourContact = cd.ourContact;
	    contactList = cd.contactList;
	    mergeList = cd.mergeList;
	    if (contactDisplayed) {
		populate(ourContact, contactList);
	    }
	    question = cd.question;
	    saveList = cd.deleteList;
	    Logger.LogMessage(1, "Restoring config mergelist=" + mergeList.size());
	}
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
	super.onCreateOptionsMenu(menu);
	menu.add(0, MENU_RESET_SYNC, 0, R.string.RESET_AB_SYNC);
	return true;
    }

    /**
     * Offers the reset item only while connected, adding or removing it on each menu opening.
     */
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
	super.onPrepareOptionsMenu(menu);
	MenuItem mi = menu.findItem(MENU_RESET_SYNC);
	if (ZenvodorApp.getEngine().getConnectedStatus()) {
	    if (mi == null) {
		menu.add(0, MENU_RESET_SYNC, 0, R.string.RESET_AB_SYNC);
	    }
	} else {
	    if (mi != null) {
		menu.removeItem(MENU_RESET_SYNC);
	    }
	}
	return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
	super.onOptionsItemSelected(item);
	return ProcessMenu(item.getItemId());
    }

    /**
     * Returns false for ids it does not handle.
     */
    private boolean ProcessMenu(int id) {
	boolean rc = true;
	Logger.LogMessage(1, "Processing menu " + id);
	switch (id) {
	case MENU_RESET_SYNC:
	    askResetSync();
	    break;
	default:
	    rc = false;
	}
	return rc;
    }

    /**
     * Acts only while connected and when no reset task exists yet; the task takes a single
     * placeholder argument.
     */
    private void doResetSync() {
	if (ZenvodorApp.getEngine().getConnectedStatus()) {
	    Logger.LogMessage(1, "Resetting sync");
	    if (syncer == null) {
		syncer = new ResetSyncAsync(R.string.RESETTING_LINKS, this);
		Integer[] dummy = new Integer[1];
		dummy[0] = 0;
		syncer.execute(dummy);
	    }
	}
    }

    /**
     * Starts the sync through the same path as the start button.
     */
    public void continueResetSync() {
	Logger.LogMessage(1, "Doing sync");
	doSync();
    }

    /**
     * Builds an item from the localized text and the command id that ProcessMenu receives.
     */
    private void add(Vector<MyMenuItem> menu, int menuType, int command, int index, int id){
	String text = ZenvodorApp.getResourceString(id);
	menu.addElement(new MyMenuItem(text, command));
}

    /**
     * Shows the reset command in a list dialog when the system options menu is not used; nothing
     * opens while offline, because the list is empty then.
     */
    public void PrepareMenu() {
	Vector<MyMenuItem> menu = new Vector<MyMenuItem>();
	if (ZenvodorApp.getEngine().getConnectedStatus()) {
	    add(menu, Menu.NONE, MENU_RESET_SYNC, Menu.NONE, R.string.RESET_AB_SYNC);
	}

	if (menu.size() > 0) {
	    selecting = SELECTING_MENU;
	    selectList = menu;
	    MyDialogs.showListDialog(R.string.CONTEXT_MENU, menu, this);
	}
    }
    public static final int SELECTING_MENU = 0;

    /**
     * The index is range-checked against selectList before the command is run.
     */
    public void selected(int index) {
	if (selecting == SELECTING_MENU) {
	    Logger.LogMessage(1, "Got item " + index + " for menu");
	    if (index >=0 && index < selectList.size()) {
	        MyMenuItem tti = (MyMenuItem)selectList.elementAt(index);
	        if (tti != null) {
	    	ProcessMenu(tti.command);
	        }
	    }
	}
    }
}
