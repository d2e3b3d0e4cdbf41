/*
 * Lists, creates, deletes and restores backups of one kind, either SMS or address book, by sending
 * requests to the app engine and handling its replies, then passing progress to a BackupActivity
 * that may detach and later re-attach. The constructor registers for engine events. setParent asks
 * for the backup list, and doBackup, startRestore and sendDeleteBackup send requests. eventOcurred
 * handles each reply by its command number, updates the cached backups array and calls
 * finishOperation. An address book backup sends one contact per reply round trip, tracked in
 * contacts, contactIndex and backupId. A large address book restore first deletes the device
 * contacts in the background, then fetches the backup in chunks of MAX_CONTACTS_PER_TIME.
 */
package gr.RaldeBex;

import com.Zenvodor.ABBackupRequestResponse;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABRestoreResponse;
import com.Zenvodor.AvailableABBackup;
import com.Zenvodor.AvailableBackupObject;
import com.Zenvodor.AvailableSMSBackup;
import com.Zenvodor.IncABBackupRequestResponse;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.SMSBackupRequestResponse;
import com.Zenvodor.SMSRestoreResponse;
import com.Zenvodor.ShortMessage;
import com.Zenvodor.Utils;

import java.util.Vector;

/**
 * Implements three callback roles: engine event listener, handler for the background contact
 * deletion that runs before an address book restore, and progress tracker for SMS writes; all
 * state lives here so it survives a parent detach.
 */
public class BackupActivityHelper implements EventListener,
		AsyncOperation.Handler, MyPhoneUtils.ProgressTracker {

	/**
	 * Null while no activity is attached; the private UI wrappers check for null before
	 * forwarding.
	 */
	BackupActivity parent;
	
	static final public int BACKUP_SMS = 0;
	static final public int BACKUP_ADDRESS_BOOK = 1;

	static final public int STATE_NORMAL = 0;
	static final public int STATE_BACKING_UP = 1;
	static final public int STATE_RESTORING = 2;
	
	/** which kind of backup are we managing */
	int listType;
	
	/** what are we doing now */
	int state;
	
	/** SMS boxes read when backing up */
	static final public byte[] smsBoxes = {
		0, 1, 2, 3
	};

	/**
	 * Non-null while an address book backup is running; doBackupAB starts only when it is null,
	 * and finishABBackup clears it.
	 */
	Vector contacts; // vector of contacts when we are sending AB's

	/**
	 * During an address book backup this is the index of the contact last sent, starting at -1;
	 * during a partial restore it is the number of contacts added so far.
	 */
	int contactIndex;
	
	/**
	 * Id of the running incremental backup; each acknowledgement must carry the same id or the
	 * backup is abandoned.
	 */
	long backupId;

	/**
	 * Null until the first listing arrives; a listing of zero turns a previous list into an empty
	 * array.
	 */
	AvailableBackupObject [] backups;
	
	AsyncOperation op = null;

	/**
	 * Listens for the reply event of this list type and for event 75, which makes eventOcurred ask
	 * for the list again.
	 */
	BackupActivityHelper(int listType) {
		this.listType = listType;
		if (listType == BACKUP_SMS) {
			ZenvodorApp.getEngine().addEventListener(
					(byte) 38, this);
		} else {
			ZenvodorApp.getEngine().addEventListener(
					(byte) 83, this);
		}
		ZenvodorApp.getEngine().addEventListener(
				(byte) 75, this);
		state = STATE_NORMAL;
	}

	/**
	 * Sends the request only when connected; otherwise the event 75 handler sends it later, and
	 * the progress shown here stays up until the reply comes.
	 */
	private void requestBackups() {
		addBackupMessage(R.string.WAIT_FOR_APPS);
		showProgress();
		if (listType == BACKUP_SMS) {
			if (ZenvodorApp.getEngine().getConnectedStatus()) {
				ZenvodorApp.getEngine().sendListAvailableSMSBackups();
			}
		} else if (listType == BACKUP_ADDRESS_BOOK) {
			contacts = null;
			if (ZenvodorApp.getEngine().getConnectedStatus()) {
				ZenvodorApp.getEngine().sendListAvailableABBackups();
			}
		}
	}
	
	public int getListType() {
		return listType;
	}
	
	public void setParent(BackupActivity parent) {
		this.parent = parent;
		Logger.LogMessage(1,
				"Set parent to " + parent + " lt=" + listType + " state="
						+ state);
		// On the first attach while idle the list is requested. Otherwise the cached list is shown
		// again and, if an operation is running, its last message and the progress indicator are
		// restored.
		if (state == STATE_NORMAL && backups == null) {
			Logger.LogMessage(1, "Requesting backups");
			requestBackups();
		} else {
			addBackupsUI(backups);
			if (state != STATE_NORMAL) {
				restoreMessage();
				showProgress();
			}
		}

	}

	/** restore any messages from the UI perspective */
    private void restoreMessage()
    {
		if (state == STATE_BACKING_UP) {
			parent.setBackupButton(false);
			if (listType == BACKUP_SMS) {
			} else {
				if (listType == BACKUP_ADDRESS_BOOK) {
					// Same rule as sendNextContact: at -1 or 0 no contact has been acknowledged
					// yet, so there is no count to show.
					if (contactIndex > 0) {
						addContactMessage();
					}
				}
			}
		} else if (state == STATE_RESTORING) {
			parent.setBackupButton(false);
			if (listType == BACKUP_SMS) {
			} else {
				if (listType == BACKUP_ADDRESS_BOOK) {
					AvailableABBackup ab = (AvailableABBackup) backups[savedRestoreIndex];
					// contactIndex equals the count last shown by the restore loop, so it is
					// repeated as it is.
					addRestoreMessage(contactIndex,(int) ab.numberOfEntries);
				}
			}
		}

    }
    
	/**
	 * When idle the app drops this helper; while busy it stays registered so that replies still
	 * arrive and a new parent can re-attach.
	 */
	public void clearParent() {
		parent = null;
		if (state == STATE_NORMAL) {
			Logger.LogMessage(1,
					"Dormant so releasing backup helper for " + listType);
			ZenvodorApp.clearBackupActivityHelper(listType);
		}
	}

	public void eventOcurred(byte event, Object sender) {
		/** if we finally connected then ask for backups */
		if (event == 75) {
			if (listType == BACKUP_SMS) {
				ZenvodorApp.getEngine().sendListAvailableSMSBackups();
			} else if (listType == BACKUP_ADDRESS_BOOK) {
				ZenvodorApp.getEngine().sendListAvailableABBackups();
			}
		} else if (event == 38
				|| event == 83) {
			MyByteBuffer bytes = (MyByteBuffer) sender;
			
			PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);

			// A listing holds a long count followed by that many entries, read in order from the
			// same buffer.
			if (dHeader.command == 101) {
				long len = bytes.readLong();

				Logger.LogMessage(1, "Got " + len + " backups");
				if (len > 0) {
					Vector<AvailableSMSBackup> received = new Vector<AvailableSMSBackup>();
					for (long i = 0; i < len; i++) {
						received.addElement(AvailableSMSBackup
								.fromByteBuffer(bytes));
					}
					// Each listing replaces the whole array, and a zero count empties it.
					backups = received.toArray(new AvailableSMSBackup[received.size()]);
					addBackupMessage(null);

					addBackupsUI(backups);
				} else {
					// The UI is only told about the empty list if a list was shown before, so
					// stale entries disappear; noBackups then removes the progress display.
					if (backups != null) {
						backups = new AvailableBackupObject[0];
						addBackupsUI(backups);
					}
					noBackups();
				}
			} else if (dHeader.command == 105) {
				SMSRestoreResponse msg = SMSRestoreResponse
						.fromByteBuffer(bytes);
				Logger.LogMessage(1, "Got response "
						+ msg.status + " for restore " + msg.sm.length + " entries");
				// The messages are written whatever the status, with this helper as tracker so
				// that wroteSMS progress reaches the parent before the operation ends.
				MyPhoneUtils.writeSMS(msg.sm,this);
				finishOperation();
				if (msg.status == 0) {
					addBackupMessage(R.string.SMS_RESTORE_COMPLETE);
				} else {
					addBackupMessage(R.string.SMS_RESTORE_FAILED);
				}

			} else if (dHeader.command == 121) {
				AvailableSMSBackup a = AvailableSMSBackup
						.fromByteBuffer(bytes);
				Logger.LogMessage(1, "Got response "
						+ a.backupStatus + " for delete " + a.backupName);
				// Only a status of 0x02 removes the entry, matched with isSame against each cached
				// backup.
				if (a.backupStatus == 0x02) {
					removeBackup(a);
				}
			} else if (dHeader.command == 103) {
				SMSBackupRequestResponse msg = SMSBackupRequestResponse
						.fromByteBuffer(bytes);
				finishOperation();
				Logger
						.LogMessage(1, "Backup responded "
								+ msg.status + " backupName is "
								+ msg.backup.backupName);
				if (msg.status == 0) {
					// A new listing is requested so that the new backup shows up in the list.
					ZenvodorApp.getEngine().sendListAvailableSMSBackups();
					addBackupMessage(R.string.SMS_BACKUP_COMPLETE);
				} else {
					addBackupMessage(R.string.SMS_BACKUP_FAILED);
				}
			} else if (dHeader.command == 111) {
				long len = bytes.readLong();

				Logger.LogMessage(1, "Got " + len + " backups");
				if (len > 0) {
					Vector<AvailableABBackup> received = new Vector<AvailableABBackup>();
					for (long i = 0; i < len; i++) {
						received.addElement(AvailableABBackup
								.fromByteBuffer(bytes));
					}
					backups = received.toArray(new AvailableABBackup[received.size()]);
					addBackupMessage(null);

					addBackupsUI(backups);
				} else {
					if (backups != null) {
						backups = new AvailableBackupObject[0];
						addBackupsUI(backups);
					}
					noBackups();
				}
			} else if (dHeader.command == 115) {
				ABRestoreResponse msg = ABRestoreResponse.fromByteBuffer(bytes);
				Logger.LogMessage(1, "Got response "
						+ msg.status + " for restore " + msg.contacts.length + " entries");

				// Single-shot restore: every contact arrives in this one reply and is added with a
				// running count.
				for (int i = 0; i < msg.contacts.length; i++) {
					Logger.LogMessage(1, "Message " + (i+1) + " is " + msg.contacts[i]);
					AndroidContacts.addContactQuick(msg.contacts[i]);
					addRestoreMessage(i+1,msg.contacts.length);
				}
				String message = ZenvodorApp.getResourceString(R.string.ALL_CONTACTS_RESTORED);
				message = Utils.insertNumber(message, msg.contacts.length);
				addBackupMessage(message);
				finishOperation();
			} else if (dHeader.command == 137) {
				ABRestoreResponse msg = ABRestoreResponse.fromByteBuffer(bytes);
				AvailableABBackup ab = (AvailableABBackup) backups[savedRestoreIndex];
				Logger.LogMessage(1, "Got response "
						+ msg.status + " for restore " + msg.contacts.length + " entries ");
				// The next chunk is requested before this chunk is added, so local work overlaps
				// the round trip. With 25 entries: first chunk at 0 gives newIndex 10 and asks for
				// min(15,10)=10; next gives 20 and asks for 5; the third gives 25, which is not
				// below 25, so nothing more is requested.
				int newIndex = contactIndex + msg.contacts.length;
				if (newIndex < ab.numberOfEntries) {
					int num = (int) ((ab.numberOfEntries) - newIndex);
					if (num > MAX_CONTACTS_PER_TIME) {
						num = MAX_CONTACTS_PER_TIME;
					}
					ZenvodorApp.getEngine().sendRestoreAddressBookPartial(ab, newIndex, num);
				}

				for (int i = 0; i < msg.contacts.length; i++) {
					Logger.LogMessage(1, "Quick " + (contactIndex+1) + " is " + msg.contacts[i]);
					AndroidContacts.addContactQuick(msg.contacts[i]);
					// The index is incremented before it is passed. restoreMessage uses
					// contactIndex as it is so that a re-attached parent shows the same figure.
					addRestoreMessage(++contactIndex,(int) ab.numberOfEntries);
				}
				Logger.LogMessage(1, "Contact index " + contactIndex + " num=" + ab.numberOfEntries);
				// The restore ends only once the added count reaches the backup's entry count;
				// after the 25-entry example contactIndex is 25 here.
				if (contactIndex >= ab.numberOfEntries) {
					String message = ZenvodorApp.getResourceString(R.string.ALL_CONTACTS_RESTORED);
					message = Utils.insertNumber(message, ab.numberOfEntries);
					addBackupMessage(message);
					finishOperation();
				}
		     } else if (dHeader.command == 123) {
				AvailableABBackup a = AvailableABBackup
						.fromByteBuffer(bytes);
				Logger.LogMessage(1, "Got response "
						+ a.backupStatus + " for delete " + a.backupName);
				if (a.backupStatus == 0x02) {
					removeBackup(a);
				}
			} else if (dHeader.command == 113) {
				// This reply is only logged; state and UI are left alone.
				ABBackupRequestResponse msg = ABBackupRequestResponse
						.fromByteBuffer(bytes);
				Logger
						.LogMessage(1, "Backup responded "
								+ msg.status + " backupName is "
								+ msg.backupName);
			} else if (dHeader.command == 131) {
				// The server opened a new incremental backup: its id is kept and the first contact
				// is sent, which moves contactIndex from -1 to 0.
				IncABBackupRequestResponse msg = IncABBackupRequestResponse
						.fromByteBuffer(bytes);
				if (msg.status == 0) {
					Logger.LogMessage(
							1,
							"Got backupid " + msg.backupId
									+ " for new AB backup");
					backupId = msg.backupId;
					sendNextContact();
				} else {
					Logger.LogMessage(1,
							"New AB backup returned " + msg.status);
					finishABBackup();
				}
			} else if (dHeader.command == 133) {
				IncABBackupRequestResponse msg = IncABBackupRequestResponse
						.fromByteBuffer(bytes);
				if (msg.status == 0 && backupId == msg.backupId) {					
					Logger.LogMessage(1, "sent contact " + contactIndex);
					backupId = msg.backupId;
					sendNextContact();
				} else {
					Logger
							.LogMessage(1, "inc AB backup " + msg.backupId + " returned "+ msg.status);
		
					finishABBackup();
				}
			} else if (dHeader.command == 135) {
				IncABBackupRequestResponse msg = IncABBackupRequestResponse
						.fromByteBuffer(bytes);
				addBackupMessage(R.string.BACKUP_COMPLETE);
				Logger
						.LogMessage(1, "inc AB backup complete " + msg.backupId + " returned "+ msg.status);
				finishABBackup();
				ZenvodorApp.getEngine().sendListAvailableABBackups();
			} else {
				Logger.LogMessage(1, "Got message "
						+ dHeader.command + " to backup");
			}
		}
	}

	/**
	 * Fills the index and the total into the resource template; the second insertion passes 0x2a,
	 * as addContactMessage does.
	 */
	private void addRestoreMessage(int index,int size) {
		String message = ZenvodorApp.getResourceString(R.string.ADDED_CONTACT);
		message = Utils.insertNumber(message, index);
		message = Utils.insertNumber(message, size, 0x2a);
		addBackupMessage(message);
	}

	private void addContactMessage() {
		String message = ZenvodorApp.getResourceString(R.string.SAVED_CONTACT);
		message = Utils.insertNumber(message, contactIndex);
		message = Utils.insertNumber(message, contacts.size(),0x2a);
		addBackupMessage(message);
	}
	
	private void addBackupMessage(int res) {
		if (parent != null) {
			parent.addBackupMessage(res);
		}
	}

	private void addBackupMessage(String msg) {
		if (parent != null) {
			parent.addBackupMessage(msg);
		}
	}

	/**
	 * Resetting to STATE_NORMAL is what lets doBackup and startRestore accept a new operation.
	 */
	private void finishOperation() {
		state = STATE_NORMAL;
		if (parent != null) {
			parent.finishOperation();
		}
	}
	
	public void finishABBackup() {
		contacts = null;
		finishOperation();
	}

	/** send the next contact of the incremental backup, or complete it */
	private void sendNextContact()
	{
		// Pre-increment; with 3 contacts: after the start reply -1 becomes 0 and contact 0 is sent
		// with no message; each acknowledgement then moves to 1 ("1 of 3") and 2, and at 3 the
		// completion request is sent instead.
		if (++contactIndex < contacts.size()) {
			if (contactIndex > 0) {
				addContactMessage();
			}
			AndroidContacts.AndroidContact ac = (AndroidContacts.AndroidContact) contacts.elementAt(contactIndex);
			ABContact ct = AndroidContacts.getABContact(ac.id,(short) 0,(short) 0);
			ZenvodorApp.getEngine().sendIncABBackup(backupId, ct);
		} else {
			ZenvodorApp.getEngine().sendIncABBackupComplete(backupId);
		}
	}
	/**
	 * Grows the array by one, copying the old entries, and puts the new backup last.
	 */
	private void addBackup(AvailableBackupObject backup)
	{
		if (backups == null || backups.length == 0) {
			backups = new AvailableBackupObject[1];
		} else {
			AvailableBackupObject[] newb = new AvailableBackupObject[backups.length+1];
			for (int i = 0; i < backups.length; i++) {
				newb[i] = backups[i];
			}
			backups = newb;
		}
		backups[backups.length - 1] = backup;
		addBackupsUI(backups);
	}
	
	/**
	 * The new array is sized for the worst case and then cut to index entries by Arrays.copyOf.
	 */
	private void removeBackup(AvailableBackupObject backup) {
		int count = 0;

		if (backups == null) {
			return;
		}
		// Every stored entry that matches is dropped, and the array is trimmed to the entries
		// kept.
		AvailableBackupObject[] newb = new AvailableBackupObject[backups.length];
		int index = 0;
		for (int i = 0; i < backups.length; i++) {
			if (!backup.isSame(backups[i])) {
				newb[index++] = backups[i];
			} else {
				count++;
			}
		}
		backups = java.util.Arrays.copyOf(newb, index);
		Logger.LogMessage(1,"Removed " + count + " backups");
		addBackupsUI(backups);
	}

	private void addBackupsUI(AvailableBackupObject[] backups)
	{
		if (parent != null && backups != null) {
			parent.addBackupsUI(backups);
		}
	}

	private void showProgress() {
		if (parent != null) {
			parent.addProgressUI();
		}
	}
	
	public int backupSize()
	{
		return backups != null ? backups.length : 0;
	}
	
	/**
	 * Returns null for a position out of range or when no listing has arrived yet.
	 */
	public AvailableBackupObject getBackup(int position)
	{
		if (backups == null || position <0 || position >= backups.length) {
			return null;
		}
		return backups[position];
	}
	
	/**
	 * The result arrives later as a delete reply, which removes the entry in eventOcurred.
	 */
	public void sendDeleteBackup(int position)
	{
	  AvailableBackupObject ab = getBackup(position);
	  if (listType == BACKUP_SMS) {
	    ZenvodorApp.getEngine().sendDeleteSmsBackup((AvailableSMSBackup) ab);
	  } else {
	  	ZenvodorApp.getEngine().sendDeleteABBackup((AvailableABBackup) ab);
	  }
	}
	
	/**
	 * The contact list is read once per backup; if it is empty an error is shown and
	 * finishABBackup puts state back to normal.
	 */
	private void doBackupAB() {
		if (contacts == null) {
			contacts = AndroidContacts.getContactList(0);

			if (contacts.size() > 0) {
				ZenvodorApp.getEngine().sendNewIncABBackup();
				contactIndex = -1;
				addBackupMessage(R.string.STARTED_AB_BACKUP);
			} else {
				ErrorDialog.showMessage(R.string.NO_PLANET_CONTACTS);
				finishABBackup();
			}
		}
	}

	/** perform a backup operation */
	public boolean doBackup()
	{
		boolean result = true;
		
		if (state == STATE_NORMAL) {
			state = STATE_BACKING_UP;
			if (listType == BACKUP_SMS) {
				doBackupSMS();
			} else {
				doBackupAB();
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Counts every box first to set smsTotal, then reads the boxes into one list, moving smsOffset
	 * past each box once it is read. All messages go in a single request, whose reply arrives
	 * later in eventOcurred.
	 */
	private void doBackupSMS() {
		Vector<ShortMessage> list = new Vector<ShortMessage>();

		int [] smsCount = new int[smsBoxes.length];

		smsOffset = 0;
		smsTotal = 0;
		
		// count messages per box
		for (int i = 0; i < smsBoxes.length; i ++) {
			smsCount[i] = MyPhoneUtils.getSMSCount(smsBoxes[i]);
			smsTotal += smsCount[i];
			Logger.LogMessage(1,"Got " + smsCount[i] + " for " + smsBoxes[i]);
		}
		
		for (int i = 0; i < smsBoxes.length; i ++) {
			MyPhoneUtils.getSMS(smsBoxes[i], list,parent);
			Logger.LogMessage(1,"Read " + list.size() + " for " + smsBoxes[i]);
			if (list.size() != 0) {
				Logger.LogMessage(1," last is " + list.elementAt(list.size()-1));
			}
			smsOffset += smsCount[i];
		}
		addBackupMessage(R.string.SENDING_SMS_BACKUP);
		ZenvodorApp.getEngine().sendBackupMessages(list);
	}
	
	// limits the contacts requested per partial restore
	public static final int MAX_CONTACTS_PER_TIME = 10;
	
	/**
	 * Exposed through getSMSCount and getSMSTotal for progress display while reading.
	 */
	int smsOffset;
	int smsTotal;
	/**
	 * Position in backups of the address book being restored, used by handlerComplete,
	 * restoreMessage and the partial restore handler.
	 */
	int savedRestoreIndex;
	public int getSMSCount()
	{
		return smsOffset;
	}

	public int getSMSTotal() {
		return smsTotal;
	}
	
	/**
	 * An address book restore first deletes all device contacts on an AsyncOperation; the restore
	 * request is sent from handlerComplete. Returns false while busy.
	 */
	public boolean startRestore(int index) {
		boolean result = false;
		
		if (state == STATE_NORMAL) {
			state = STATE_RESTORING;
		
			if (listType == BACKUP_SMS) {
				ZenvodorApp.getEngine().sendRestoreMessages((AvailableSMSBackup) backups[index],(short) 100);
			} else {
				savedRestoreIndex = index;
				op = new AsyncOperation(R.string.DELETED_CONTACT,this);
				op.execute(0);
			}
			result = true;
		} 
		return result;
	}

	/**
	 * Books of up to MAX_CONTACTS_PER_TIME entries are fetched whole; larger ones start a partial
	 * restore at 0 with contactIndex reset.
	 */
	public void handlerComplete() {
		Logger.LogMessage(1, "Contacts deleted");
		AvailableABBackup ab = (AvailableABBackup) backups[savedRestoreIndex];
		
		if (ab.numberOfEntries <= MAX_CONTACTS_PER_TIME) {
			ZenvodorApp.getEngine().sendRestoreAddressBook(ab);
		} else {
			contactIndex = 0;
			Logger.LogMessage(1, "Contact index " + contactIndex + " num=" + ab.numberOfEntries);
			ZenvodorApp.getEngine().sendRestoreAddressBookPartial(ab, 0L, MAX_CONTACTS_PER_TIME);
		}
	}

	/**
	 * Runs the deletion and passes the updater on so that its progress text reaches
	 * handlerUpdateStatusText.
	 */
	public void handlerBegin(ProgressUpdater updater) {
		AndroidContacts.deleteAllContacts(updater);
	}

	public void handlerUpdateStatusText(String statusMessage) {
		addBackupMessage(statusMessage);
	}

	/**
	 * Ignores the flag and always shows the progress display.
	 */
	public void handlerSetProgress(boolean isInProgress)
	{
		showProgress();
	}

	private void noBackups()
	{
		if (parent != null) {
			parent.removeProgressUI();
			parent.addBackupMessage(R.string.NO_BACKUPS_AVAILABLE);
		}
	}
	
	/**
	 * ProgressTracker callbacks, forwarded only while a parent is attached.
	 */
	public void readSMS(int total) {
		if (parent != null) {
			parent.readSMS(total);
		}
	}
	
	public void wroteSMS(int count, int total) {
		if (parent != null) {
			parent.wroteSMS(count,total);
		}
	}
	public void deleteSMS(int count, int total) {
		if (parent != null) {
			parent.deleteSMS(count,total);
		}
	}
}
