/*
 * Shows the device's music tracks in a grid and lets the user check them, either to return one
 * path to the caller (single mode) or to act on several at once: upload, send to a contact or
 * device, or delete. The select button copies the checked paths into savedFiles. Dialog answers
 * come back through selected, selectedAnswer, setText and buttonPressed, and each handler reads
 * the selecting field to know which dialog was open. Engine events 34, 91 and 37, registered in
 * onStart and removed in onStop, deliver folder-creation replies, folder lists and folder changes
 * for the upload flow.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.FTPResponse;
import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.BitmapLoader;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Vector;

public class MusicGalleryActivity extends MyActivity implements MyDialogs.ListDialogListener, MyDialogs.QuestionDialogListener, MyDialogs.TextEditListener, EventListener, UploadHelper.Listener, MyDialogs.TextEditButtonListener {
	/**
	 * Intent extra keys: GALLERY_MODE is read in onCreate to pick the mode, and MUSIC_EXTRA
	 * carries the chosen path back to the caller in single mode.
	 */
	public static final String GALLERY_MODE = "com.Zenvodor.gmode";
	public static final String MUSIC_EXTRA = "music";

	/**
	 * In the select handler only MULTIPLE_MODE leads to the "what to do" question.
	 * MULTIPLE_UPLOAD_MODE, and any other value apart from SINGLE_MODE, goes straight to the
	 * upload folder flow.
	 */
	public static final int SINGLE_MODE = 1;
	public static final int MULTIPLE_MODE = 2;
	public static final int MULTIPLE_UPLOAD_MODE = 3;
	/**
	 * Request code that onActivityResult answers by media-scanning imageUri and then refreshing
	 * the grid.
	 */
	private static final int TAKE_IMAGE = 1;
	
	private Uri imageUri;
	public GridView imagegrid;
	public MusicAdapter musicAdapter;
	int mode;

	/**
	 * Highest media store _ID loaded so far. checkForNewImages asks only for rows above it.
	 */
	private long lastId;

	/**
	 * Fallback artwork that getImage shows when a track has no album art.
	 */
	Bitmap noart;

	private static final int UPLOAD = 1;
	private static final int DELETE_IMAGES = 4;
	
	private static final int SEND_TO_CONTACT = 2;
	private static final int SEND_TO_DEVICE = 3;
	/**
	 * Maps the 1-based answer of the operation question to an action through options[answer - 1],
	 * in the same order as the dialog buttons. For example, with options2, answer 2 gives
	 * DELETE_IMAGES, and answer 3 gives -1, which matches no case, so cancel does nothing.
	 */
	private static final int[] options4 = { UPLOAD, SEND_TO_CONTACT, SEND_TO_DEVICE, DELETE_IMAGES };
	private static final int[] options2 = { UPLOAD, DELETE_IMAGES, -1};
	/**
	 * Chosen by useImages to match the buttons it shows, so selectedAnswer must not run for
	 * SELECTING_OPERATION before useImages has set it.
	 */
	private int[]	options;
	private static final int UPLOAD_IMAGES = 2;
	
	/**
	 * Cached folder list from event 91, sorted on arrival. Null means it must be fetched again.
	 * handleFolderChange also resets it to null when a folder is created in the type-5 folder.
	 */
	FolderInfoExtended folders;
	
	private static final int VIEW_IMAGE = 3;
	private MediaScannerConnection mScanner;
	
	/**
	 * Static, so one value is shared by every instance of this activity. An upload starts only
	 * when it is null, and finishUpload clears it, so at most one UploadHelper is created at a
	 * time through this class.
	 */
	public static UploadHelper	uploadHelper = null;
	
	/**
	 * Destination folder id for uploads. It is set from the chosen folder, a create-folder reply
	 * or the type-5 default, before sendFirstImage runs.
	 */
	private byte[] saveFolderUUID;
	/**
	 * Position in savedFiles of the file being sent by sendImage. sendNextImage moves it forward.
	 */
	private int imageIndex;
	/**
	 * Set when the user wants to pick a folder before any list is cached. The event 91 handler
	 * clears it and opens the picker once the list arrives.
	 */
	boolean waitingForFolder = false;
	
	/**
	 * Items of the list dialog now open. selected(index) indexes straight into it.
	 */
	Vector selectList = null;
	/**
	 * Records which dialog is open, so shared callbacks such as selected and selectedAnswer can
	 * tell the answers apart.
	 */
	int	selecting = SELECTING_NOTHING;
	/**
	 * 1-based button numbers of the upload-folder question shown by uploadImages, read by
	 * handleFolderAnswer.
	 */
	public static final int ANSWER_SELECT_FOLDER = 1;
	public static final int ANSWER_DEFAULT_FOLDER = 2;
	public static final int ANSWER_CREATE_FOLDER = 3;
	
	private static final int SELECTING_NOTHING = 0;
	private static final int SELECTING_OPERATION = 1;
	private static final int SELECTING_PLANET_CONTACT = 2;
	private static final int SELECTING_PRINTER = 3;
	private static final int SELECTING_DEVICE = 4;
	private static final int SELECTING_CONFIRM_DELETE = 5;
	private static final int SELECTING_WHAT_TO_DO = 6;
	private static final int SELECTING_FOLDER = 7;
	private static final int SELECTING_FOLDER_1ST = 8;
	private static final int SELECTING_CREATE_FOLDER = 9;
	
	/**
	 * Snapshot of the checked paths taken when the select button is pressed. Every later operation
	 * dialog works on this array, not on the grid.
	 */
	String[] savedFiles = null;
	/**
	 * True while the upload-folder flow is running, and the select button is ignored then. It is
	 * cleared on cancel, on any create-folder reply, and when a default or existing folder is
	 * chosen.
	 */
	boolean	creatingFolder = false;
	
	/**
	 * One-entry artwork cache keyed by album id. Consecutive tracks from the same album reuse
	 * saveBitmap instead of reopening the album art stream. -1 means nothing is cached yet.
	 */
	long saveAlbumId = -1;
	Bitmap saveBitmap = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Be sure to call the super class.

		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		
		folders = null;
		waitingForFolder	= false;
		
		Intent i = getIntent();
		// Multiple mode is the default when there is no intent or it has no GALLERY_MODE extra.
		mode = MULTIPLE_MODE;
		
		noart = BitmapLoader.getBitmapFromResource(R.raw.noart);

		if (i != null) {
			mode = i.getIntExtra(GALLERY_MODE, MULTIPLE_MODE);
		}
		// The layout is chosen from ZenvodorApp.BACK_BUTTON. Both layouts must have the views
		// looked up below, because the results are used without null checks.
		if (ZenvodorApp.BACK_BUTTON != 0)
			setContentView(R.layout.gallery2);
		else
			setContentView(R.layout.gallery);
		LinearLayout ly = (LinearLayout) findViewById(R.id.titleBar);
		ly.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		TextView t = (TextView) findViewById(R.id.title);
		t.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		t.setTextSize(18.0f);
		t.setText(R.string.MY_MUSIC);

		musicAdapter = new MusicAdapter();
		
		// Fills the track list from the media store before the adapter is attached to the grid.
		musicAdapter.initialize();

		imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imagegrid.setAdapter(musicAdapter);

		View button = findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		ImageButton selectBtn = (ImageButton) findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Returns the path of the first checked track. If none is checked, an empty string
				// is still returned with RESULT_OK.
				if (mode == SINGLE_MODE) {
					String select = "";
					
					int len = musicAdapter.images.size();
					for (int i = 0; i < len; i++) {
						MusicItem im = musicAdapter.images.get(i);
						if (im.selection) {
							select = im.path;
							break;
						}
					}

		    		Intent returnIntent = new Intent();
		    		returnIntent.putExtra (MUSIC_EXTRA, select);
		    		setResult(RESULT_OK,returnIntent);        
		    		finish();
				} else {
					// A second press while a folder is being chosen or created would overwrite
					// savedFiles mid-flow, so it is only logged.
					if (!creatingFolder) {
						int len = musicAdapter.images.size();
						// Two passes: the first counts the checked items so the array is sized
						// exactly, and the second fills it. Example: 5 tracks with 2 checked gives
						// an array of length 2.
						int index = 0, cnt = 0;
						for (int i = 0; i < len; i++) {
							MusicItem im = musicAdapter.images.get(i);
							if (im.selection) cnt++;
						}
						savedFiles = new String[cnt];
						for (int i = 0; i < len; i++) {
							MusicItem im = musicAdapter.images.get(i);
							if (im.selection) {
								savedFiles[index++] = im.path;
							}
						}
						if (mode == MULTIPLE_MODE) {
							useImages();
						} else uploadImages();

						// Checks are cleared only after savedFiles holds its own copy of the
						// paths, so the dialogs still know which files were chosen.
						setAll (false);
					} else {
						Logger.LogMessage(1, "Folder flag on");
					}
				}
			}
		});
		
		// Single mode hides the bulk buttons, leaving toggleCheck as the only way to change
		// selection, which keeps it to one track.
		if (mode == SINGLE_MODE) {
			setVisibility (R.id.selectAll, false);
			setVisibility (R.id.clearAll, false);
		} else {
			Button selectAll = (Button) findViewById(R.id.selectAll);
			selectAll.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					setAll (true);
				}
			});
			Button clearAll = (Button) findViewById(R.id.clearAll);
			clearAll.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					setAll (false);
				}
			});
		}
	}

	public void onStop()
	{
		// Removes the listeners that onStart added, so engine events stop reaching this activity
		// while it is not visible. The two lists of event types must stay the same.
		super.onStop();
		ZenvodorApp.getEngine().clearEventListener((byte) 34, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 91, this);		
		ZenvodorApp.getEngine().clearEventListener((byte) 37, this);
	}
	/**
	 * Sets every track's check state and redraws the grid.
	 */
	private void setAll (boolean state)
	{
		Logger.LogMessage(1, "Set all " + state);
		for (int i = 0; i < musicAdapter.images.size(); i++) {
			MusicItem im = musicAdapter.images.get(i);
			im.selection = state;
		}
		musicAdapter.notifyDataSetChanged();
	}
	
	/**
	 * Position of the track checked last in single mode, or -1. toggleCheck uses it to uncheck the
	 * previous track when a new one is checked.
	 */
	private int lastCheckedId = -1;
	/**
	 * Id is a position in musicAdapter.images, not a media store _ID.
	 */
	private void setItem (int Id, boolean state)
	{
		MusicItem im = musicAdapter.images.get(Id);
		im.selection = state;
		musicAdapter.notifyDataSetChanged();
	}
	

	protected void onStart() {
		super.onStart();
		ZenvodorApp.getEngine().addEventListener((byte) 34, this);
		ZenvodorApp.getEngine().addEventListener((byte) 91, this);
		ZenvodorApp.getEngine().addEventListener((byte) 37, this);
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		// On success it connects a media scanner and asks it to index imageUri once connected.
		// When the scan of that same path completes, it disconnects and refreshes the grid through
		// runOnUiThread, because the callback is not assumed to be on the UI thread.
		case TAKE_IMAGE:
			if (resultCode == RESULT_OK) {
				try
				{
					mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient () {
						public void onMediaScannerConnected() {
							mScanner.scanFile(imageUri.getPath(), null);
						}
						public void onScanCompleted(String path, Uri uri) {
							if (path.equals(imageUri.getPath())) {
								mScanner.disconnect();
								runOnUiThread(
										new Runnable() {
											public void run() {
										          updateUI();
											}
								});
							}
						}
					});
					mScanner.connect();
				} catch (Exception e) {e.printStackTrace();}
			}

			break;
		}
	}
	
	public void updateUI ()
	{
		// Appends any tracks newer than lastId instead of rebuilding the whole list.
		musicAdapter.checkForNewImages();
	}
	
	/**
	 * Asks what to do with the files in savedFiles and sets options to match the buttons shown. It
	 * does nothing when no tracks were checked.
	 */
	private void useImages()
	{		
		if (savedFiles != null && savedFiles.length > 0) {
			String question = ZenvodorApp.getResourceString(R.string.WHAT_TO_DO);
			Logger.LogMessage(1, "Got " + savedFiles.length + " files");
			selecting = SELECTING_OPERATION;
			
			String t1 = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
			String t4 = ZenvodorApp.getResourceString(R.string.DELETE_IMAGES);
			if (PlanetDiskBrowserActivity.sendEnabled()) {
				options = options4;
				String t2 = ZenvodorApp.getResourceString(R.string.MENU_SEND);
				String t3 = ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE);
				// Button order is upload, send to contact, send to device, delete, which matches
				// options4.
				MyDialogs.showQuestionDialog(question, t1, t2, t3, t4, this);
			} else {
				options = options2;
				String t3 = ZenvodorApp.getResourceString(R.string.CANCEL);
				// Button order is upload, delete, cancel, which matches options2, where -1 stands
				// for cancel.
				MyDialogs.showQuestionDialog(question, t1, t4, t3, this);
			}			
		}
	}
	
	/**
	 * Lists the engine's contacts. The choice comes back through selected with
	 * SELECTING_PLANET_CONTACT, and an empty list only shows an info dialog.
	 */
	public void doSend (String [] path)
	{
		selecting = SELECTING_PLANET_CONTACT;
		savedFiles = path;
		selectList = ZenvodorApp.getEngine().contactList();
		if (selectList != null && selectList.size() > 0) {
			MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
		} else MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	}
	
	/**
	 * Lists connected devices. The pick arrives in selected, which starts a doSnypGet for each
	 * file.
	 */
	public void doSendToDevice (String[] path)
	{
		selecting = SELECTING_DEVICE;
		savedFiles = path;
		selectList = ZenvodorApp.getEngine().connectedDeviceList();
		if (selectList != null && selectList.size() > 0) {
			MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
		} else ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
	}
	
	public void doPrint (String [] path)
	{
		selectPrinter(path);
	}
	
	/**
	 * The printer list is filtered by the extension of the first file only. With no extension, no
	 * dialog is shown and selecting is left unchanged.
	 */
	void selectPrinter (String [] path)
	{
		String ext = MyFile.fileExtension(path[0]);
		if (ext != null) {
			savedFiles = path;
			selecting = SELECTING_PRINTER;
			selectList = ZenvodorApp.getEngine().getPrinterList(ext);
			if (selectList != null && selectList.size() > 0) {
				MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
			} else MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);			
		}
		
	}
	
	/**
	 * Handles a list-dialog pick according to selecting. An index of -1 means nothing was picked,
	 * and every branch then does nothing.
	 */
	public void selected(int index) {
		if (selecting == SELECTING_PLANET_CONTACT) {
			if (index != -1 && selectList != null) {
				for (int i = 0; i < savedFiles.length; i++) {
					// The same contact is used for every file. It is fetched inside the loop, and
					// a null entry just skips that file.
					ZenvodorListObject ec = (ZenvodorListObject) selectList.elementAt(index);
					if (ec != null) {
						String filename = savedFiles[i];
						Logger.LogMessage(1, "Selected " + filename);
						ZenvodorApp.getEngine().startFTPPutForSend(filename, ec.zenvodorId(), null);
					}					
				}
			}
		} else if (selecting == SELECTING_PRINTER) {
			if (index != -1 && selectList != null) {
				PrinterInfo pi = (PrinterInfo) selectList.elementAt(index);
				if (pi != null) {
					for (int i = 0; i < savedFiles.length; i++) {
						ZenvodorApp.getEngine().startFTPPutForPrint(savedFiles[i], pi, null);
					}
				}
			}
		} else if (selecting == SELECTING_DEVICE) {
			if (index != -1) {
				long device = ((ZenvodorDeviceRemoteListObject) selectList.elementAt(index)).deviceId();
				Logger.LogMessage(1, "Send to device " + device);
				
				for (int i = 0; i < savedFiles.length; i++) {
					ZenvodorApp.getEngine().doSnypGet (savedFiles[i], device);
				}
			}
		} else if (selecting == SELECTING_FOLDER) {
			if (index != -1) {
				// The index matches folders.folders because selectFolder built selectList from it
				// in the same order.
				FolderInfoExtended f = folders.folders[index];
				Logger.LogMessage(1, "Chose folder " + f.community_folder_name);
				saveFolderUUID = f.community_folder_uuid;
				sendFirstImage();
			}
		}
	}
	
	public void selectedCancel ()
	{
		// Cancelling the first-folder text dialog ends the upload flow, so the select button works
		// again.
		if (selecting == SELECTING_FOLDER_1ST) creatingFolder = false;
	}
	
	public void selectedAnswer(int answer) {
		Logger.LogMessage(1, "Answer is " + answer);
		if (selecting == SELECTING_WHAT_TO_DO) {
			// Buttons of the file-exists question are rename (1), replace (2) and cancel (3).
			// Replace resends with 1, rename resends with 3, and cancel skips to the next file.
			if (answer == 2) {
				sendImage((short) 1);
				Logger.LogMessage(1, "Overwriting");
			} else if (answer == 1) {
				sendImage((short) 3);
				Logger.LogMessage(1, "Renaming");
			} else if (answer == 3) {
				sendNextImage();
			}
		} else if (selecting == SELECTING_FOLDER_1ST) {
			handleFolderAnswer (answer);
		} else if (selecting == SELECTING_OPERATION) {
			// The answer is 1-based, so it is shifted by one to index options.
			switch (options[answer - 1]) {
				case UPLOAD:
					// The upload destination is the engine folder chosen for the first file's
					// path. A new helper starts only when no upload is running.
					byte[] pictFolder = ZenvodorApp.getEngine().getFolder(savedFiles [0]);					
					if (uploadHelper == null) uploadHelper = new UploadHelper (pictFolder, savedFiles, false, this);
				break;
				case SEND_TO_CONTACT:
					if (!ZenvodorApp.getEngine().sharingRestricted()) doSend(savedFiles);
					break;
				case SEND_TO_DEVICE:
					if (!ZenvodorApp.getEngine().sharingRestricted()) doSendToDevice(savedFiles);
					break;
				case DELETE_IMAGES:
					doDelete(savedFiles);
					break;
			}
		} else if (selecting == SELECTING_CONFIRM_DELETE) {
			// Only button 1 confirms the delete. Any other answer leaves the files in place.
			if (answer == 1) actuallyDelete(savedFiles);
		}
	}
	
	private void doDelete (String[] files)
	{
		selecting = SELECTING_CONFIRM_DELETE;
		String question;
		// One file gets a singular message. Otherwise the count is inserted into the plural
		// message, for example 3 gives the DELETE_X_IMAGES text with 3.
		if (files.length == 1) question = ZenvodorApp.getResourceString(R.string.DELETE_ONE_IMAGE);
		else question = ZenvodorApp.insertNumber(R.string.DELETE_X_IMAGES, files.length);
		MyDialogs.showQuestionDialog(question, this);
	}
	
	/**
	 * Deletes each file and its media store row, then drops the tracks from the list. deleteImage
	 * must run before deleteImages, because it finds the _ID through the list entry that
	 * deleteImages removes.
	 */
	private void actuallyDelete (String[] files)
	{
		MyFile.getMediaDestination(files[0]);
		for (int i = 0; i < files.length; i++) {
			MyFile.delete(files[i]);
			musicAdapter.deleteImage(files[i]);
		}
		musicAdapter.deleteImages(files);
	}
	
	private void setVisibility (int id, boolean state)
	{
		View v = findViewById (id);
		// INVISIBLE keeps the view's space in the layout. An id missing from the current layout is
		// ignored.
		if (v != null) v.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
	}


	/**
	 * Starts the upload-folder flow. getFolderName is called here so defFolder holds a default
	 * name before any text dialog needs it. The three buttons map to the ANSWER_* values.
	 */
	private void uploadImages() {
		if (savedFiles != null && savedFiles.length > 0) {
			creatingFolder = true;
			getFolderName();
			selecting = SELECTING_FOLDER_1ST;
			MyDialogs.showQuestionDialog( R.string.CREATE_ALBUM, R.string.SELECT_FOLDER,  R.string.DEFAULT_FOLDER,  R.string.CREATE_FOLDER, this);
		}
	}
	
	/**
	 * Reply from the folder-name dialog. A blank entry falls back to the default name, and a typed
	 * name becomes the new default for later dialogs. The create request goes into the type-5
	 * folder, and its reply arrives as event 34.
	 */
	public void setText (String[] text)
	{
		if (text != null && text.length > 0) {
			String name = text[0].trim();
			if (name.length() == 0) name = getFolderName();
			else {
				defFolder = name;
			}

			Logger.LogMessage(1, "Folder is " + name);
			byte[] picFolder = ZenvodorApp.getEngine().getFolderType(5);
			ZenvodorApp.getEngine().sendCreateFolder((short) 0, picFolder, name, null);
		}
	}
	
	public void cancelText ()
	{
		// Closing the name dialog without a name ends the flow, so the select button works again.
		creatingFolder = false;
	}


	/**
	 * Album name remembered across dialogs. getFolderName fills it from a date template when it is
	 * null.
	 */
	private String defFolder = null;
	/**
	 * Event 37 updates the cached folder list. Event 34 is a create-folder reply: status 0
	 * (created) and status 7 (already exists) both carry a folder id in data, and the upload
	 * starts with it, while any other status is only logged. Event 91 brings the folder list.
	 */
	public void eventOcurred(byte type, Object o) {
		if (type == 37) {
			handleFolderChange(o);
		} else if (type == 34) {
			creatingFolder = false;
			FTPResponse f = (FTPResponse) o;
			if (f.status == 0L) {
				Logger.LogMessage(1, "Created folder " + f.status);
				saveFolderUUID = f.data;
				sendFirstImage();
			} else if (f.status == 7L) {
				Logger.LogMessage(1, "Folder exists " + UtilsHex.toHexString(f.data)  + " "  + f.name);
				saveFolderUUID = f.data;
				sendFirstImage();
			} else {
				Logger.LogMessage(1, "Created folder returned " + f.status);
			}
		} else if (type == 91) {			
			folders = (FolderInfoExtended) o;
			removeProgress();
			if (folders != null) {
				Utils.sortArray2 (folders.folders);
				Logger.LogMessage(1, "Got folders for " + folders.community_folder_name);
			}
			// Opens the picker only if the user was waiting for it, so a list that arrives unasked
			// is just cached.
			if (waitingForFolder) {
				waitingForFolder = false;
				if (folders != null)
					selectFolder();
			}
		}
	}
	
	/**
	 * Finds the pending put block for the session, removes its entry from the transfer tracker,
	 * and asks whether to replace or rename the file.
	 */
	private void handleOverwrite (long sess, long internalid)
	{
		PeerEngine.FTPPutBlock p = ZenvodorApp.getEngine().getFTPPutBlock(sess);
		Logger.LogMessage(1, "looking for " + sess);
		if (p != null) {
			TransferTracker t = ZenvodorApp.getTransferTracker ();
			if (t != null) t.removeTransfer(internalid);	
			Logger.LogMessage(1, "Got block id" + p.name);
			askReplaceFile(p.name, p.image, internalid);
		}
	}

	/**
	 * Puts up the file-exists question, with the name shown without drive and path and a suggested
	 * new name in the rename button. Answers 1 to 3 are handled under SELECTING_WHAT_TO_DO.
	 */
	public void askReplaceFile(String file, Bitmap image, long notifierId) {
		MyDialogs.removeFTPDialog();
		selecting = SELECTING_WHAT_TO_DO;
		String name = MyFile.removeDriveAndPath(file);
		String filee = ZenvodorApp.getResourceString(R.string.FILE_EXISTS);
		filee = Utils.insertString(filee, name);
		String filer = ZenvodorApp.getResourceString(R.string.RENAME_FILE2);
		filer = Utils.insertString(filer, Utils.getRename(name));
		String cancel = ZenvodorApp.getResourceString(R.string.CANCEL_ACTION);
		String replace = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);

		MyDialogs.showQuestionDialog(filee, filer, replace, cancel, this);

	}
	
	private void sendFirstImage ()
	{
		// saveFolderUUID must already be set. A second call while an upload is running does
		// nothing.
		if (uploadHelper == null) uploadHelper = new UploadHelper (saveFolderUUID, savedFiles, false, this);
	}
	
	/**
	 * Moves to the next file and stops, closing the transfer dialog, when the end is passed or no
	 * folder is set. Example: 3 files with imageIndex at 2 go to 3, which is not below 3, so the
	 * dialog is removed.
	 */
	private void sendNextImage ()
	{
		imageIndex++;
		if (savedFiles != null && imageIndex < savedFiles.length && saveFolderUUID != null) {
			Logger.LogMessage(1, "Sending image " + savedFiles[imageIndex]);	
			sendImage((short) 0);
		} else MyDialogs.removeFTPDialog();
	}
	
	private void sendImage (short ov)
	{
		// ov is 0 for a normal send, 1 for overwrite and 3 for rename, as chosen in
		// selectedAnswer. The counter gets the 1-based position and the total, for example 2 and 3
		// for the second of three files.
		ZenvodorApp.getEngine().startFTPPut(savedFiles[imageIndex], null, saveFolderUUID, 0, 0, (byte) 31, new MultipleCounter(imageIndex + 1, savedFiles.length), null, ov, (byte) 2, null);
	}
	
	public void finishUpload ()
	{
		// Clearing the shared helper lets the next upload create a new one.
		uploadHelper = null;
	}
	
	/**
	 * Needs folders to be non-null. The names are listed in array order so the picked index maps
	 * back to folders.folders. With no folders, it asks for a name for a first album instead, and
	 * setText handles the reply.
	 */
	private void selectFolder ()
	{
		selectList = new Vector ();
		if (selectList != null) {
			if (folders.folders.length > 0) {
				for (int i = 0; i < folders.folders.length; i++) {
					selectList.addElement(folders.folders[i].community_folder_name);
				}
				selecting = SELECTING_FOLDER;
				MyDialogs.showListDialog(R.string.SELECT_FOLDER, selectList, this);
			} else {
				selecting = SELECTING_FOLDER_1ST;
				String def = getFolderName();
				MyDialogs.showTextEditDialog1(R.string.NO_FOLDERS_MESSAGE, R.string.ALBUM_NAME, def, this, false);
			}
		}
	}

	/**
	 * Button in the text-edit dialog that switches to choosing an existing folder.
	 */
	public void buttonPressed() {
		doSelectFolder ();
	}

	private void doSelectFolder ()
	{
		Logger.LogMessage(1, "Select folder button pressed");
		// Leaves the create-folder flow and uses the cached list, or requests it and opens the
		// picker when event 91 arrives.
		creatingFolder = false;
		if (folders != null) {
			selectFolder();
		} else {
			waitingForFolder = true;
			requestFolders (); 
		}
	}
	
	public void requestFolders ()
	{	    
		    // Nothing is sent, and no progress is shown, if the engine has no type-5 folder.
		    // Otherwise the event 91 handler removes the progress dialog.
		    byte[] picFolder = ZenvodorApp.getEngine().getFolderType(5);
		    if (picFolder != null) {
			    showProgressUI ();
				Logger.LogMessage(1, "Requesting folders");	    
				ZenvodorApp.getEngine().sendGetFolderFTP(picFolder);
		    }
	}
	public void removeProgress()
	{
		MyProgressDialog.remove();
	}
	
	public void showProgress()
	{
		MyProgressDialog.show(this, R.string.CONTACTING_SERVER);	
	}
	
	public void showProgressUI ()
	{
		// Posted to the UI thread because callers may be on another thread.
		currentActivity.runOnUiThread(
				new Runnable() {
					public void run() {
						showProgress();
					}});
	}
	
	/**
	 * Acts only when a folder list is cached. After the three skipped longs comes a count of
	 * folder ids. The first id is kept as the parent folder, the other count - 1 are skipped, and
	 * then come the changed object's id and the kind of change. Example: a count of 3 reads one
	 * kept id and skips two.
	 */
	private void handleFolderChange (Object o)
	{
	    if (folders != null) {

	    	MyByteBuffer bytes = (MyByteBuffer) o;
	    	// skip ftp type, date and operation
	    	bytes.readLong();
	    	bytes.readLong ();
	    	bytes.readLong ();
	    	long count = bytes.readLong ();
	    	Logger.LogMessage(1, "xx " + count + " folder changes");
	    	byte [] folder = bytes.readArray ();
	    	for (int i = 0; i < count - 1; i++) {
	        	bytes.readArray ();	    		
	    	}
	    	byte [] object = bytes.readArray ();
	    	long kind = bytes.readLong ();
	    	byte[] ourFolder = ZenvodorApp.getEngine().getFolderType(5);
	    	
			Logger.LogMessage(1, "Change " + kind);
	    	// Kind 5 in our type-5 folder drops the cache, so the next pick fetches a list that
	    	// includes the new folder. Kind 6 removes the matching entry from the cache.
	    	if (kind == 5) {
				Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(folder) + " with " + UtilsHex.toHexString(ourFolder));
	    		if (Utils.compareUUID(ourFolder, folder)) {
					Logger.LogMessage(1, "Folder " + UtilsHex.toHexString(object) + " created ");
	    			folders = null;
	    		}
	    	} else if (kind == 6) {
	    		if (Utils.UUIDValue(object, (byte) 0)) object = folder;
				Logger.LogMessage(1, "Looking for " + UtilsHex.toHexString(object));
    			removeObject (folders, object);
	    	}	    	
	    }
	}
	
	/**
	 * Compares each cached folder's id with object and removes the matches from folder.folders.
	 */
	private void removeObject (FolderInfoExtended folder, byte[] object)
	{
		for (int i = 0; i < folder.folders.length; i++) {
			FolderInfoExtended f = folder.folders[i];
			Logger.LogMessage(1, "Folder " + i + " is " + f.community_folder_name + " " + UtilsHex.toHexString(f.community_folder_uuid));
			if (Utils.compareUUID(object, f.community_folder_uuid)) {
				Logger.LogMessage(1, "Removing " + f.community_folder_name);
				deleteFolder (folder, i);
			}
		}		
	}
	
	/**
	 * Rebuilds the array one element shorter without the given index. Example: length 4 and index
	 * 1 give a new array of 3 holding the old elements 0, 2 and 3. An index out of range leaves
	 * the array as it is.
	 */
	private void deleteFolder (FolderInfoExtended folder, int index)
	{
		if (index < folder.folders.length) {
			FolderInfoExtended [] f = new FolderInfoExtended[folder.folders.length - 1];
			if (f != null) {
				for (int i = 0, j = 0; i < folder.folders.length; i++) {
					if (i != index) {
						f[j++] = folder.folders[i];
					}
				}
				folder.folders = f;
			}
		}
	}
	
	private String getFolderName ()
	{		
		Logger.LogMessage(1, "defFolder is " + defFolder);
		// Built once from the album name template and today's formatted date, then reused until
		// setText stores a typed name.
		if (defFolder == null) defFolder = ZenvodorApp.insertString(R.string.ALBUM_NAME_TEMPLATE, 
				Utils.formatDate(System.currentTimeMillis(), 1));
		return defFolder;
	}
	
	private void handleFolderAnswer (int answer)
	{
		Logger.LogMessage(1, "Answer was " + answer);
		// Answers outside the three ANSWER_* values are ignored.
		if (answer == ANSWER_SELECT_FOLDER) doSelectFolder ();
		else if (answer == ANSWER_DEFAULT_FOLDER) doDefaultFolder();
		else if (answer == ANSWER_CREATE_FOLDER) doCreateFolder ();
		
	}

	private void doDefaultFolder ()
	{
		creatingFolder = false;
		// Uploads straight into the engine's type-5 folder without asking for a subfolder.
		saveFolderUUID = ZenvodorApp.getEngine().getFolderType(5);
		sendFirstImage();
	}

	private void doCreateFolder()
	{
		// The name typed here comes back through setText, which sends the create request.
		selecting = SELECTING_CREATE_FOLDER;
		String def = getFolderName();
		MyDialogs.showTextEditDialog1(R.string.CREATE_FOLDER,  R.string.FOLDERNAME, def, this, false);
	}
	
	/**
	 * Holds the tracks in display order. List positions double as item ids and as the ids stored
	 * in each row's check-mark view.
	 */
	public class MusicAdapter extends BaseAdapter {
		public ArrayList<MusicItem> images = new ArrayList<MusicItem>();
		private LayoutInflater mInflater;

		@SuppressWarnings("deprecation")
		public MusicAdapter() {
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}
		
		@SuppressWarnings("deprecation")
		public void initialize() {
			int i;
			// Rebuilds the whole list: music rows only, newest modified first, with artwork loaded
			// later in getView.
			images.clear();
			String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
			String orderBy = MediaStore.Audio.Media.DATE_MODIFIED + " DESC";
			
			Cursor imagecursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					columns, MediaStore.Audio.Media.IS_MUSIC + "!= 0", null, orderBy);

			if (imagecursor != null) {
				int image_column_index = imagecursor.getColumnIndex(columns[0]);
				int image_column_index2 = imagecursor.getColumnIndex(columns[1]);
				int image_column_index3 = imagecursor.getColumnIndex(columns[2]);
				int count = imagecursor.getCount();
				for (i = 0; i < count; i++) {
					imagecursor.moveToPosition(i);
					int id = imagecursor.getInt(image_column_index);
					String path = imagecursor.getString(image_column_index2);
					String name = imagecursor.getString(image_column_index3);
					
					MusicItem imageItem = new MusicItem(id, name);
					imageItem.path = path;
					// lastId holds the highest id read. checkForNewImages uses it as an
					// exclusive lower bound on _ID.
					lastId = Math.max(lastId, id);
					imageItem.image = null;
					images.add(imageItem);
				}
								
				// Stops the activity from managing the cursor before it is closed here, so it is
				// not used again after closing.
				stopManagingCursor(imagecursor);
				imagecursor.close();					
			}
						
			// Removes any progress dialog and redraws with the new list.
			MyProgressDialog.forceRemove();
			notifyDataSetChanged();			
		}

		/**
		 * Removes every track whose path exactly matches one of the given paths, and redraws only
		 * if something was removed.
		 */
		public void deleteImages (String [] list)
		{
			boolean deleted = false;
			for (int i = 0; i < list.length; i++) {
				for (int j = 0; j < images.size(); j++) {
					MusicItem img = images.get(j);
					if (img.path.equals(list[i])) {
						deleted = true;
						images.remove(j);
					}
				}
			}
			if (deleted) notifyDataSetChanged();			
		}
		
		/**
		 * Finds the first track whose path matches, ignoring case, and deletes its media store row
		 * by _ID. It returns true once the delete call returns, and false when no track matches or
		 * the call throws.
		 */
		public boolean deleteImage (String name)
				{
					int id = -1;
					for (int i = 0; i < images.size(); i++) {
						MusicItem img = images.get(i);
						if (img.path.equalsIgnoreCase(name)) {
							id = img.imageId;
							break;
						}
					}
					if (id != -1)
					{
						try {
							ContentResolver cr = getApplicationContext().getContentResolver();
							cr.delete(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI , 
									MediaStore.Audio.Media._ID + "=" + id, null);
							return true;
						} catch (Exception e) {
							Logger.LogLongMessage(1, "Gallery threw " + e.toString() + " for " + id);
						} catch (Error er) {
							Logger.LogLongMessage(1, "Gallery threw " + er.toString() + " for " + id);							
						}
					}
				return false;
				}
		
		/**
		 * Looks up the track's album id, then reads and decodes that album's art from the album
		 * art content URI. The result, even null, is cached under the album id, so a run of tracks
		 * from one album without art opens the stream only once. Any failure gives null.
		 */
		Bitmap getArtworkAudio (int listId) {
		    Bitmap bm = null;
		    String[] proj = { MediaStore.Audio.Media.ALBUM_ID };

		    try {
			    Cursor audiocursor = managedQuery(
			        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
			        proj, MediaStore.Audio.Media._ID +" = "+ listId, null, null);
			    if(audiocursor.getCount() > 0) {
			        audiocursor.moveToFirst();
			        int album_id = audiocursor.getColumnIndexOrThrow(proj[0]);
			        long alid = audiocursor.getLong(album_id);
			        // reuse the artwork of the last album looked up
			        if (alid == saveAlbumId) {
			        	bm = saveBitmap;
			        } else {
					    Uri sArtworkUri = Uri
					        .parse("content://media/external/audio/albumart");
			
					    Uri uri = ContentUris.withAppendedId(sArtworkUri, alid);
			
					    ContentResolver res = getContentResolver();
					    try {
						    InputStream in = res.openInputStream(uri);
						    if (in != null) {
							    bm = BitmapLoader.getBitmapFromData(Utils.readStream(in));
							    in.close();
						    }
					    } catch (Exception e) {}
				        saveAlbumId = alid;
				        saveBitmap = bm;
			        }
			    }
			    stopManagingCursor(audiocursor);
			    audiocursor.close();
		    } catch (Exception e) {
		    	Logger.LogMessage(1, "getArtwork threw exception " + e.toString());
		    }
		    return bm;
		}

		/**
		 * Tracks without art get noart. Anything thrown is logged and null is returned, which
		 * leaves the cell blank.
		 */
		private Bitmap getImage (int id) {
			try {
				Bitmap thumb = getArtworkAudio (id);
				if (thumb == null) {
					thumb = noart;
				}
				return thumb;
			} catch (Exception e) {
				Logger.LogLongMessage(1, "Gallery threw " + e.toString() + " for " + id);
			} catch (Error er) {
				Logger.LogLongMessage(1, "Gallery threw " + er.toString() + " for " + id);				
			}
			return null;
		}
		
		/**
		 * Asks for music rows with _ID above lastId in ascending _ID order, so lastId ends at the
		 * highest new id. New tracks are added at the end already checked. Example: lastId 120
		 * with new rows 121 and 125 appends both and leaves lastId at 125.
		 */
		public void checkForNewImages ()
		{
			String[] columns = { MediaStore.Audio.Media._ID, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.TITLE };
			Cursor imagecursor = managedQuery(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					columns, MediaStore.Audio.Media._ID + " > " + lastId + " and " + MediaStore.Audio.Media.IS_MUSIC + " != 0", null, MediaStore.Audio.Media._ID);
			
			int image_column_index = imagecursor.getColumnIndex(columns[0]);
			int image_column_index2 = imagecursor.getColumnIndex(columns[1]);
			int image_column_index3 = imagecursor.getColumnIndex(columns[2]);

			
			int count = imagecursor.getCount();

			for (int i = 0; i < count; i++) {
				imagecursor.moveToPosition(i);
				int id = imagecursor.getInt(image_column_index);
				String name = imagecursor.getString(image_column_index3);
				MusicItem imageItem = new MusicItem(id, name);
				String path = imagecursor.getString(image_column_index2);
				imageItem.path = path;
				lastId = id;
				imageItem.image = null;
				imageItem.selection = true;
				images.add(imageItem);
			}
			stopManagingCursor (imagecursor);
			imagecursor.close();
			MyProgressDialog.remove ();
	        notifyDataSetChanged();
		}

		public int getCount() {
			return images.size();
		}

		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Flips one track's check. In single mode, checking a track unchecks the track at
		 * lastCheckedId first. Unchecking resets lastCheckedId in every mode.
		 */
		private void toggleCheck(MyCheckBox cb, int id) {
			MusicItem item = images.get(id);
			if (item.selection) {
				cb.setChecked(false);
				item.selection = false;
				lastCheckedId = -1;
			} else {
				cb.setChecked(true);
				item.selection = true;
				if (mode == SINGLE_MODE) {
					if (lastCheckedId != -1) {
						setItem(lastCheckedId, false);
					}
					lastCheckedId = id;
				}
			}
		}

		/**
		 * Reuses recycled rows through ViewHolder. Each bind stores the position as the check-mark
		 * view's id, attaches a new click listener, and loads artwork through getImage on the
		 * calling thread, using the album cache.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;

			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.musicgalleryitem, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				ImageView im = (ImageView) convertView.findViewById(R.id.itemCheckBox);
				holder.textView = (TextView) convertView.findViewById(R.id.textView1);

				holder.checkbox = new MyCheckBox(im, false);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			MusicItem item = images.get(position);
			
			// ImageListener reads this id back to find which track was tapped.
			holder.checkbox.setId(position);
			holder.imageview.setOnClickListener(new ImageListener(holder.checkbox));
			holder.textView.setText(item.name);
			Bitmap image = getImage(item.imageId);
			holder.imageview.setImageBitmap(image);
			holder.checkbox.setChecked(item.selection);

			return convertView;
		}
		
		/**
		 * Tapping a thumbnail toggles the check of the row its MyCheckBox is bound to.
		 */
		public class ImageListener implements View.OnClickListener {
			MyCheckBox box;

			ImageListener(MyCheckBox b) {
				box = b;
			}

			public void onClick(View v) {
				box.isChecked();
				int id = box.getId();
				toggleCheck(box, id);
			}
		}
	}
	
	/**
	 * One track. imageId is the media store _ID, path is the file path used for every operation,
	 * and selection is its check state.
	 */
	class MusicItem {
		MusicItem(int i, String n) {
			imageId = i;
			name = n;
		}
		String path;
		String name;
		Bitmap image;
		int imageId;
		boolean selection;
	}
	
	/**
	 * Check state drawn on an ImageView, a tick when checked and blank when not. The view's own id
	 * stores the row position.
	 */
	class MyCheckBox {
		MyCheckBox (ImageView i, boolean c)
		{
			image = i;
			checked = c; 
		}
		public int getId ()
		{
			return image.getId();
		}
		public void setId (int id)
		{
			image.setId(id);
		}
		public void setChecked (boolean state)
		{
			checked = state;
			if (checked) {
				image.setImageResource(R.drawable.picture_tick);
			} else {
				image.setImageBitmap(null);
			}
		}
		public boolean isChecked ()
		{
			return checked;
		}
		ImageView image;
		boolean checked;
	}
	/**
	 * Views of one grid cell, kept in the cell's tag so recycled cells skip findViewById.
	 */
	class ViewHolder {
		ImageView imageview;
		MyCheckBox checkbox;
		TextView textView;
	}
}
