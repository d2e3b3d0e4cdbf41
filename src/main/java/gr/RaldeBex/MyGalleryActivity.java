/*
 * Shows the device's MediaStore images in a grid with tick overlays and runs an action on the
 * ticked ones. In single mode the select button hands the first ticked path back to the caller. In
 * multiple mode a question dialog offers upload, send to a contact, send to a device or delete. In
 * upload mode the user first picks, defaults or creates a remote folder. All dialog answers come
 * back through the listener callbacks, and the shared selecting field tells them which dialog is
 * being answered, while savedFiles carries the chosen paths from step to step. Engine events
 * registered in onStart and cleared in onStop deliver folder creation results, folder lists and
 * folder changes, and the static uploadHelper lets only one upload run until finishUpload clears
 * it.
 */
package gr.RaldeBex;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.graphics.Bitmap;
import android.graphics.Point;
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

import java.util.ArrayList;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * Implements the dialog, event and upload listener interfaces so that this activity itself
 * receives every dialog answer and engine event it triggers.
 */
public class MyGalleryActivity extends MyActivity implements MyDialogs.ListDialogListener,
		MyDialogs.QuestionDialogListener, MyDialogs.TextEditListener, EventListener, UploadHelper.Listener,
		MyDialogs.TextEditButtonListener {

	/**
	 * Answer numbers of the three-button folder question shown by uploadImages, in button order;
	 * handleFolderAnswer maps them to select, default and create.
	 */
	public static final int ANSWER_SELECT_FOLDER = 1;
	public static final int ANSWER_DEFAULT_FOLDER = 2;
	public static final int ANSWER_CREATE_FOLDER = 3;

	/**
	 * Gallery modes read from the GALLERY_MODE extra; MULTIPLE_MODE is used when there is no
	 * intent or no extra.
	 */
	public static final int SINGLE_MODE = 1;
	public static final int MULTIPLE_MODE = 2;
	public static final int MULTIPLE_UPLOAD_MODE = 3;

	/**
	 * Operation codes placed in options4 and options2; selectedAnswer turns a dialog answer into
	 * one of these codes through options.
	 */
	private static final int SEND_TO_CONTACT = 2;
	private static final int SEND_TO_DEVICE = 3;

	private static final int DELETE_IMAGES = 4;

	/**
	 * Result extra holding the chosen path when the gallery returns in single mode.
	 */
	public static final String IMAGE_EXTRA = "images";
	public static final String GALLERY_MODE = "com.Zenvodor.gmode";

	public static final boolean NewFolderSelect = true;

	/**
	 * Values of selecting, which names the open dialog so that the shared callbacks know how to
	 * read an answer or list index.
	 */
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
	 * Request code checked in onActivityResult for a captured image.
	 */
	private static final int TAKE_IMAGE = 1;
	public ImageAdapter imageAdapter;

	public GridView imagegrid;
	private MediaScannerConnection mScanner;

	/**
	 * Operation table of the operation dialog now shown: answer n means options[n - 1]. useImages
	 * sets it to options4 or options2.
	 */
	private int[] options;

	int mode;

	/**
	 * Index into savedFiles of the file sendImage sends; sendNextImage advances it.
	 */
	private int imageIndex;
	/**
	 * Location of a captured image; after a successful capture its path is handed to the media
	 * scanner.
	 */
	private Uri imageUri;

	/**
	 * Highest MediaStore _ID already in the grid; checkForNewImages asks only for rows above it.
	 */
	private long lastId;
	private static final int UPLOAD_IMAGES = 2;
	private static final int VIEW_IMAGE = 3;

	private static final int UPLOAD = 1;

	/**
	 * Button order when sending is enabled: answer 1 uploads, 2 sends to a contact, 3 sends to a
	 * device and 4 deletes.
	 */
	private static final int[] options4 = { UPLOAD, SEND_TO_CONTACT, SEND_TO_DEVICE, DELETE_IMAGES };
	/**
	 * Button order without sending: answer 1 uploads and 2 deletes, and the third button, labelled
	 * Cancel, maps to -1, which matches no case in selectedAnswer.
	 */
	private static final int[] options2 = { UPLOAD, DELETE_IMAGES,

			-1, // Dummy
	};

	/**
	 * Static, so it outlives one activity instance; while it is non-null, sendFirstImage and the
	 * UPLOAD answer start nothing new.
	 */
	public static UploadHelper uploadHelper = null;

	/**
	 * Destination folder id for uploads, taken from the chosen list entry, a create-folder reply
	 * or the default folder type.
	 */
	private byte[] saveFolderUUID;
	/**
	 * Cached folder list from the list event; dropped to null when a change event reports our
	 * folder type changed, so the next pick requests a fresh list.
	 */
	FolderInfoExtended folders;

	/**
	 * Set when the user asked to pick a folder before a list was cached, so that the list event
	 * opens the picker on arrival.
	 */
	boolean waitingForFolder = false;
	/**
	 * Items of the open list dialog; selected reads the chosen element from here, so it must stay
	 * unchanged while that dialog is up.
	 */
	Vector selectList = null;

	int selecting = SELECTING_NOTHING;

	/**
	 * Paths of the ticked images, captured when select is pressed; every later step reads them
	 * from here.
	 */
	String[] savedFiles = null;
	/**
	 * True from uploadImages until the folder choice completes or is cancelled; while true, the
	 * select button only logs.
	 */
	public boolean creatingFolder = false;

	/**
	 * Grid position of the one ticked item in SINGLE_MODE, or -1, so that ticking another item can
	 * untick it.
	 */
	private int lastCheckedId = -1;

	/**
	 * Album name offered by getFolderName; it is generated once or replaced by the last name typed
	 * in setText.
	 */
	private String defFolder = null;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Window features must be requested before setContentView, which the platform enforces.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		folders = null;
		waitingForFolder = false;
		Intent i = this.getIntent();
		mode = MULTIPLE_MODE;
		if (i != null) {
			mode = i.getIntExtra(GALLERY_MODE, MULTIPLE_MODE);
		}
		// Layout depends on the app's BACK_BUTTON setting; both layouts are read with the same
		// view ids below.
		if (ZenvodorApp.BACK_BUTTON != 0)
			setContentView(R.layout.gallery2);
		else
			setContentView(R.layout.gallery);

		LinearLayout ly = (LinearLayout) findViewById(R.id.titleBar);
		ly.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		TextView t = (TextView) findViewById(R.id.title);
		t.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		t.setTextSize(18);
		// Reuses the media list kept by onRetainNonConfigurationInstance, so a rotation keeps the
		// media list and the current selection without running the query again.
		ArrayList<ImageItem> kept = (ArrayList<ImageItem>) getLastNonConfigurationInstance();
		imageAdapter = new ImageAdapter();
		if (kept == null) {
			imageAdapter.initialize();
		} else {
			imageAdapter.images = kept;
			// Rebuilds lastId from the kept items, so checkForNewImages still queries only rows
			// newer than those already shown.
			for (ImageItem im : kept)
				lastId = Math.max(lastId, im.imageId);
		}
		imagegrid = (GridView) findViewById(R.id.PhoneImageGrid);
		imagegrid.setAdapter(imageAdapter);

		ImageButton selectBtn = (ImageButton) findViewById(R.id.selectBtn);
		selectBtn.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Single mode returns the first ticked path in grid order, or the empty string
				// when nothing is ticked, and closes the gallery.
				if (mode == SINGLE_MODE) {
					int len = imageAdapter.images.size();
					String select = "";
					for (int i = 0; i < len; i++) {
						ImageItem im = imageAdapter.images.get(i);
						if (im.selection) {
							select = im.path;
							break;
						}
					}
					Intent returnIntent = new Intent();
					returnIntent.putExtra(IMAGE_EXTRA, select);
					setResult(RESULT_OK, returnIntent);
					finish();
				} else {
					// Two passes copy the ticked paths: one counts them to size the array and one
					// fills it in grid order, e.g. ticks at positions 0 and 3 of five items give
					// savedFiles of length 2.
					if (!creatingFolder) {
						int len = imageAdapter.images.size();
						int i;
						int cnt = 0;
						for (i = 0; i < len; i++) {
							ImageItem im = imageAdapter.images.get(i);
							if (im.selection)
								cnt++;
						}
						savedFiles = new String[cnt];
						int index = 0;
						for (i = 0; i < len; i++) {
							ImageItem im = imageAdapter.images.get(i);
							if (im.selection) {
								savedFiles[index++] = im.path;
							}
						}
						// MULTIPLE_MODE asks what to do with the files; any other non-single mode
						// goes straight to the upload folder question.
						if (mode == MULTIPLE_MODE) {
							useImages();
						} else {
							uploadImages();
						}
						// Ticks are cleared at once, because the chosen paths now live in
						// savedFiles.
						setAll(false);
					} else {
						Logger.LogMessage(1, "Folder flag on");
					}
				}
			}
		});
		View button = (View) findViewById(R.id.back);
		button.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});

		// Single mode hides the bulk buttons; setVisibility uses INVISIBLE, so they keep their
		// layout space.
		if (mode == SINGLE_MODE) {
			setVisibility(R.id.selectAll, false);
			setVisibility(R.id.clearAll, false);
		} else {
			Button selectAll = (Button) findViewById(R.id.selectAll);
			configureButton(selectAll);
			selectAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setAll(true);
				}
			});
			Button clearAll = (Button) findViewById(R.id.clearAll);
			configureButton(clearAll);
			clearAll.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					setAll(false);
				}
			});
		}

	}

	@Override
	public void onStop() {
		super.onStop();
		Logger.LogMessage(1, "On Stop in MGA");
		// Removes the same three listeners that onStart adds, so engine events stop reaching this
		// activity once it is stopped.
		ZenvodorApp.getEngine().clearEventListener((byte) 34, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 91, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 37, this);

	}

	/**
	 * Sets every item's tick and redraws; lastCheckedId is left unchanged.
	 */
	private void setAll(boolean state) {
		Logger.LogMessage(1, "Set all " + state);
		for (int i = 0; i < imageAdapter.images.size(); i++) {
			ImageItem im = imageAdapter.images.get(i);
			im.selection = state;
		}
		imageAdapter.notifyDataSetChanged();
	}

	/**
	 * id is a grid position, the same index as in images.
	 */
	private void setItem(int id, boolean state) {
		ImageItem im = imageAdapter.images.get(id);
		im.selection = state;
		imageAdapter.notifyDataSetChanged();
	}

	protected void onStart() {
		super.onStart();
		// Folder created, folder list and folder change events
		ZenvodorApp.getEngine().addEventListener((byte) 34, this);
		ZenvodorApp.getEngine().addEventListener((byte) 91, this);
		ZenvodorApp.getEngine().addEventListener((byte) 37, this);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case TAKE_IMAGE: {
			if (resultCode == RESULT_OK) {

				try {
					// After a successful capture, connects to the media scanner. When the scan
					// reports the captured path, it disconnects and, on the UI thread, adds the
					// new rows to the grid; scan results for other paths are ignored.
					mScanner = new MediaScannerConnection(this, new MediaScannerConnection.MediaScannerConnectionClient() {
						public void onMediaScannerConnected() {
							mScanner.scanFile(imageUri.getPath(), null);
						}

						public void onScanCompleted(String path, Uri uri) {
							if (path.equals(imageUri.getPath())) {
								mScanner.disconnect();
								runOnUiThread(new Runnable() {
									public void run() {
										updateUI();

									}
								});
							}
						}
					});
					mScanner.connect();

				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
			break;
		}
	}

	/**
	 * Adds images newer than lastId, already ticked, so a fresh capture is ready to act on.
	 */
	public void updateUI() {
		imageAdapter.checkForNewImages();
	}


	/**
	 * Does nothing when no files were ticked. Otherwise it shows the operation dialog and records
	 * in options what each button means, with sendEnabled choosing the four-button or three-button
	 * form.
	 */
	private void useImages() {
		if (savedFiles != null && savedFiles.length > 0) {
			String t1 = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
			String t2;
			String t3;
			String t4;
			boolean send = PlanetDiskBrowserActivity.sendEnabled();
			String question = ZenvodorApp.getResourceString(R.string.WHAT_TO_DO);

			// This can be multiple files!
			Logger.LogMessage(1, "Got " + savedFiles.length + " files");

			selecting = SELECTING_OPERATION;
			t1 = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
			t4 = ZenvodorApp.getResourceString(R.string.DELETE_IMAGES);
			if (send) {
				options = options4;
				t2 = ZenvodorApp.getResourceString(R.string.MENU_SEND);
				t3 = ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE);
				MyDialogs.showQuestionDialog(question, t1, t2, t3, t4, this);
			} else {
				t3 = ZenvodorApp.getResourceString(R.string.CANCEL);
				options = options2;
				MyDialogs.showQuestionDialog(question, t1, t4, t3, this);
			}
		}
	}

	/**
	 * Lists contacts from the engine for a list dialog; selected then starts one send per saved
	 * file. With no contacts only an info dialog appears.
	 */
	public void doSend(String[] path) {
		selecting = SELECTING_PLANET_CONTACT;
		savedFiles = path;
		selectList = ZenvodorApp.getEngine().contactList();
		if (selectList != null && selectList.size() > 0)
			MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
		else
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	}

	/**
	 * Same pattern as doSend with the engine's connected devices; selected then issues one get per
	 * saved file for the chosen device.
	 */
	public void doSendToDevice(String[] path) {
		selecting = SELECTING_DEVICE;
		savedFiles = path;
		selectList = ZenvodorApp.getEngine().connectedDeviceList();
		if (selectList != null && selectList.size() > 0)
			MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE, selectList, this);
		else
			ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
	}

	public void doPrint(String[] path) {
		selectPrinter(path);
	}

	/**
	 * The printer list is filtered by the extension of the first path only; a path with no
	 * extension makes this do nothing.
	 */
	void selectPrinter(String[] path) {
		String ext = MyFile.fileExtension(path[0]);
		if (ext != null) {
			savedFiles = path;
			selecting = SELECTING_PRINTER;
			selectList = ZenvodorApp.getEngine().getPrinterList(ext);
			if (selectList != null && selectList.size() > 0)
				MyDialogs.showListDialog(R.string.SELECT_PRINTER, selectList, this);
			else
				MyDialogs.showInfoDialog(R.string.NO_PRINTERS_FOR_TYPE);
		}
	}

	/**
	 * Handles list dialog picks, with index -1 meaning no choice. Each branch casts the element at
	 * index to the type held by the list that its selecting value built.
	 */
	public void selected(int index) {
		if (selecting == SELECTING_PLANET_CONTACT) {
			if (index != -1 && selectList != null) {
				// Every saved file becomes its own send to the same contact.
				for (int i = 0; i < savedFiles.length; i++) {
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
					for (int i = 0; i < savedFiles.length; i++)
						ZenvodorApp.getEngine().startFTPPutForPrint(savedFiles[i], pi, null);
				}
			}
		} else if (selecting == SELECTING_DEVICE) {
			if (index != -1) {
				long device = ((ZenvodorDeviceRemoteListObject) selectList.elementAt(index)).deviceId();
				Logger.LogMessage(1, "Send to device " + device);
				for (int i = 0; i < savedFiles.length; i++)
					ZenvodorApp.getEngine().doSnypGet(savedFiles[i], device);
			}
		} else if (selecting == SELECTING_FOLDER && index != -1) {
			// index points into folders.folders, which selectFolder listed in the same sorted
			// order.
			FolderInfoExtended f = folders.folders[index];
			Logger.LogMessage(1, "Chose folder " + f.community_folder_name);
			saveFolderUUID = f.community_folder_uuid;
			sendFirstImage();
		}
	}

	public void selectedCancel() {
		// Cancelling the first folder dialog ends folder creation, so the select button works
		// again.
		if (selecting == SELECTING_FOLDER_1ST)
			creatingFolder = false;
	}

	public void selectedAnswer(int answer) {
		Logger.LogMessage(1, "Answer is " + answer);
		if (selecting == SELECTING_WHAT_TO_DO) {
			// Answers follow the order of the buttons in askReplaceFile
			if (answer == 2) {
				// Replace passes 1 and rename passes 3 as the ov argument of startFTPPut, while
				// answer 3 (cancel) skips to the next file.
				sendImage((short) 1);
				Logger.LogMessage(1, "Overwriting");
			} else if (answer == 1) {
				sendImage((short) 3);
				Logger.LogMessage(1, "Renaming");
			} else if (answer == 3) {
				sendNextImage();
			}
		} else if (selecting == SELECTING_FOLDER_1ST) {
			handleFolderAnswer(answer);
		} else if (selecting == SELECTING_OPERATION) {
			// Answers are 1-based, e.g. answer 2 gives SEND_TO_CONTACT with options4 and
			// DELETE_IMAGES with options2.
			switch (options[answer - 1]) {
			case UPLOAD: {
				// The upload target is the engine's folder for the first path only, and the answer
				// is dropped while another upload is running.
				byte[] pictFolder = ZenvodorApp.getEngine().getFolder(savedFiles[0]);
				if (uploadHelper == null)
					uploadHelper = new UploadHelper(pictFolder, savedFiles, true, this);
			}
				break;
			case SEND_TO_CONTACT:
				// Sending is skipped without a message when the engine reports sharing as
				// restricted.
				if (!ZenvodorApp.getEngine().sharingRestricted())
					doSend(savedFiles);
				break;
			case SEND_TO_DEVICE:
				if (!ZenvodorApp.getEngine().sharingRestricted())
					doSendToDevice(savedFiles);
				break;
			case DELETE_IMAGES:
				doDelete(savedFiles);
				break;
			}
		} else if (selecting == SELECTING_CONFIRM_DELETE && answer == 1) {
			// Only answer 1 of the confirmation dialog deletes.
			actuallyDelete(savedFiles);
		}
	}

	/**
	 * The message depends on the count: one file uses the single-image text, otherwise the count
	 * is inserted, e.g. 3 for three files.
	 */
	private void doDelete(String[] files) {
		selecting = SELECTING_CONFIRM_DELETE;
		String question;
		if (files.length == 1)
			question = ZenvodorApp.getResourceString(R.string.DELETE_ONE_IMAGE);
		else
			question = ZenvodorApp.insertNumber(R.string.DELETE_X_IMAGES, files.length);
		MyDialogs.showQuestionDialog(question, this);
	}

	/**
	 * Each file is removed from storage and its MediaStore row deleted by deleteImage;
	 * deleteImages then drops the paths from the grid list.
	 */
	private void actuallyDelete(String[] files) {
		MyFile.getMediaDestination(files[0]);
		for (int i = 0; i < files.length; i++) {
			MyFile.delete(files[i]);
			imageAdapter.deleteImage(files[i]);
		}
		imageAdapter.deleteImages(files);
	}

	private void setVisibility(int id, boolean state) {
		View v = findViewById(id);
		if (v != null)
			v.setVisibility(state ? View.VISIBLE : View.INVISIBLE);
	}

	/**
	 * Sets creatingFolder and fills defFolder through getFolderName, then asks whether to select,
	 * use the default or create a folder; handleFolderAnswer gets the reply.
	 */
	private void uploadImages() {
		if (savedFiles != null && savedFiles.length > 0) {
			creatingFolder = true; // Don't do stuff until folder selected
			getFolderName();
			selecting = SELECTING_FOLDER_1ST;
			MyDialogs.showQuestionDialog(R.string.CREATE_ALBUM, R.string.SELECT_FOLDER, R.string.DEFAULT_FOLDER,
					R.string.CREATE_FOLDER, this);
		}
	}

	// Called for creating folder
	public void setText(String[] text) {
		// A blank name falls back to getFolderName, and a typed name becomes the next default. The
		// create request goes out for folder type 2 and its reply arrives as event 34.
		if (text != null && text.length > 0) {
			String name = text[0].trim();
			if (name.length() == 0)
				name = getFolderName();
			else
				defFolder = name;
			Logger.LogMessage(1, "Folder is " + name);
			byte[] picFolder = ZenvodorApp.getEngine().getFolderType(2);

			ZenvodorApp.getEngine().sendCreateFolder((short) 0, picFolder, name, null);
		}
	}

	public void cancelText() {
		creatingFolder = false;
	}

	/**
	 * The event type chooses how o is cast: 37 is a change buffer, 34 a create reply and 91 a
	 * folder list.
	 */
	public void eventOcurred(byte type, Object o) {
		if (type == 37) {
			handleFolderChange(o);
		} else if (type == 34) {
			// Status 0, and status 7, which is logged as an existing folder, both take the reply's
			// data as the destination and start the upload; any other status shows an upload error
			// naming the first file.
			creatingFolder = false;
			FTPResponse f = (FTPResponse) o;
			if (f.status == 0L) {
				Logger.LogMessage(1, "Created folder " + f.status);
				saveFolderUUID = f.data;
				sendFirstImage();
			} else if (f.status == 7L) {
				Logger.LogMessage(1, "Folder exists " + UtilsHex.toHexString(f.data) + " " + f.name);
				saveFolderUUID = f.data;
				sendFirstImage();
			} else {
				Logger.LogMessage(1, "Created folder returned " + f.status);
				// Send error message
				String localPath = MyFile.removeDriveAndPath(savedFiles[0]);
				String str = ZenvodorApp.getResourceString(R.string.FILE_UPLOAD_ERROR);
				ErrorDialog.showMessage(Utils.insertString(str, localPath));
			}
		} else if (type == 91) {
			// The list is sorted before use so that positions in selectFolder match
			// folders.folders, and the progress shown by requestFolders is removed here.
			folders = ((FolderInfoExtended) o);
			removeProgress();
			if (folders != null) {
				Utils.sortArray2(folders.folders);
				Logger.LogMessage(1, "Got folders for " + folders.community_folder_name);
			}
			// Opens the picker only if one was asked for while no list was cached.
			if (waitingForFolder) {
				waitingForFolder = false;
				if (folders != null)
					selectFolder();
			}
		}
	}

	/**
	 * Finds the put block for session sess; if found, it drops the transfer from the tracker and
	 * asks whether to replace, rename or skip.
	 */
	private void handleOverwrite(long sess, long internalid) {
		PeerEngine.FTPPutBlock p = ZenvodorApp.getEngine().getFTPPutBlock(sess);
		Logger.LogMessage(1, "looking for " + sess);
		if (p != null) {
			TransferTracker t = ZenvodorApp.getTransferTracker();
			if (t != null)
				t.removeTransfer(internalid);
			Logger.LogMessage(1, "Got block id" + p.name);
			askReplaceFile(p.name, p.image, internalid);
		}
	}

	/**
	 * Buttons are rename, replace and cancel in that order, which selectedAnswer reads as answers
	 * 1, 2 and 3 under SELECTING_WHAT_TO_DO.
	 */
	public void askReplaceFile(String file, Bitmap image, long notifierId) {
		MyDialogs.removeFTPDialog();
		selecting = SELECTING_WHAT_TO_DO;
		String name = MyFile.removeDriveAndPath(file);
		String filee = ZenvodorApp.getResourceString(R.string.FILE_EXISTS);
		filee = Utils.insertString(filee, name);
		String filer = ZenvodorApp.getResourceString(R.string.RENAME_FILE2);
		// The rename button text shows the new name that Utils.getRename builds.
		filer = Utils.insertString(filer, Utils.getRename(name));
		String cancel = ZenvodorApp.getResourceString(R.string.CANCEL_ACTION);
		String replace = ZenvodorApp.getResourceString(R.string.REPLACE_FILE);

		MyDialogs.showQuestionDialog(filee, filer, replace, cancel, this);
	}

	// Start uploading the saved files unless an upload is already running
	private void sendFirstImage() {
		// Folder uploads pass false here, while the UPLOAD answer creates its helper with true.
		if (uploadHelper == null) {
			uploadHelper = new UploadHelper(saveFolderUUID, savedFiles, false, this);
		} else {
			Logger.LogMessage(1, "Still uploading");
		}
	}

	/**
	 * Moves to the next file and sends it with ov 0. When there are no files or no folder, or the
	 * index is past the end, it only removes the transfer dialog.
	 */
	private void sendNextImage() {
		imageIndex++;
		if (savedFiles != null && imageIndex < savedFiles.length && saveFolderUUID != null) {
			Logger.LogMessage(1, "Sending image " + savedFiles[imageIndex]);
			sendImage((short) 0); // Send next image. May ASK
		} else {
			MyDialogs.removeFTPDialog();
		}
	}

	private void sendImage(short ov) {

		// MultipleCounter gets a 1-based position and the total, e.g. imageIndex 1 of three files
		// gives 2 and 3.
		ZenvodorApp.getEngine().startFTPPut(savedFiles[imageIndex], null, saveFolderUUID, 0, 0, (byte) 31,
				new MultipleCounter(imageIndex + 1, savedFiles.length), null, ov, (byte) 2, null);

	}

	public void showProgress() {
		MyProgressDialog.show(this, R.string.CONTACTING_SERVER);
	}

	public void showProgressUI() {
		// Posts to the current activity's UI thread, so this can be called off that thread.
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				showProgress();
			}
		});
	}

	public void updateProgress(int res) {
		String str = ZenvodorApp.getResourceString(res);
		updateProgress(str);
	}

	public void updateProgress(String str) {
		final String st = str;
		// The string is copied into a final local so that the posted Runnable can read it on the
		// UI thread.
		MyActivity.currentActivity.runOnUiThread(new Runnable() {
			public void run() {

				updateProgressUI(st);
			}
		});
	}

	public void updateProgressUI(String str) {
		MyProgressDialog.updateProgress(str);
	}

	public void removeProgress() {
		MyProgressDialog.remove();
	}

	@Override
	public Object onRetainNonConfigurationInstance() {
		Logger.LogMessage(1, "Returning " + imageAdapter);
		// Returns the item list itself, so the next instance keeps items and ticks without a new
		// query.
		return imageAdapter.images;
	}

	public void finishUpload() {
		// Clears the static helper so that the next upload can start.
		uploadHelper = null;
	}

	/**
	 * Lists folder names in folders order for a pick. With no folders, it asks for a new album
	 * name instead, which setText then creates.
	 */
	private void selectFolder() {
		String def;
		selectList = new Vector();
		if (selectList != null) {
			if (folders.folders.length > 0) {
				for (int i = 0; i < folders.folders.length; i++) {
					selectList.addElement(folders.folders[i].community_folder_name);
				}
				selecting = SELECTING_FOLDER;
				MyDialogs.showListDialog(R.string.SELECT_FOLDER, selectList, this);
			} else {
				// Got nothing!
				selecting = SELECTING_FOLDER_1ST;
				def = getFolderName();
				MyDialogs.showTextEditDialog1(R.string.NO_FOLDERS_MESSAGE, R.string.ALBUM_NAME, def, this, false);
			}
		}
	}

	public void buttonPressed() {
		// The text edit dialog's extra button switches to choosing an existing folder.
		doSelectFolder();
	}

	/**
	 * Uses the cached list when present; otherwise it marks a pick as wanted and requests the
	 * list, which eventOcurred opens on arrival.
	 */
	private void doSelectFolder() {
		Logger.LogMessage(1, "Select folder button pressed");
		creatingFolder = false;
		if (folders != null)
			selectFolder();
		else {
			waitingForFolder = true;
			requestFolders();
		}
	}

	public void requestFolders() {
		// Without a folder for type 2 nothing is requested, and waitingForFolder stays set.
		byte[] picFolder = ZenvodorApp.getEngine().getFolderType(2);
		if (picFolder != null) {
			showProgressUI();
			Logger.LogMessage(1, "Requesting folders");
			ZenvodorApp.getEngine().sendGetFolderFTP(picFolder);

		}
	}

	/**
	 * Reads a change record: three skipped longs, a count, then count arrays of which only the
	 * first is kept as folder, then object and kind. With count 2 the reads are folder, one
	 * skipped array, then object. Ignored while no list is cached.
	 */
	private void handleFolderChange(Object o) {
		if (folders != null) {
			MyByteBuffer bytes = (MyByteBuffer) o;
			bytes.readLong();
			bytes.readLong();
			bytes.readLong();
			long count = bytes.readLong();
			Logger.LogMessage(1, "xx " + count + " folder changes");
			byte[] folder = bytes.readArray();
			for (int i = 0; i < count - 1; i++) {
				bytes.readArray();
			}
			byte[] object = bytes.readArray();
			long kind = bytes.readLong();
			byte[] ourFolder = ZenvodorApp.getEngine().getFolderType(2);

			Logger.LogMessage(1, "Change " + kind);
			// Kind 5 for our folder type drops the cache. Kind 6 removes the matching entry, using
			// folder as the id when Utils.UUIDValue(object, 0) is true.
			if (kind == 5L) {
				Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(folder) + " with " + UtilsHex.toHexString(ourFolder));
				if (Utils.compareUUID(ourFolder, folder)) {
					folders = null;
				}
			} else if (kind == 6L) {
				if (Utils.UUIDValue(object, (byte) 0))
					object = folder;
				Logger.LogMessage(1, "Looking for " + UtilsHex.toHexString(object));
				removeObject(folders, object);
			}
		}
	}

	/**
	 * Removes entries whose id matches object; the loop rereads folder.folders.length after each
	 * removal.
	 */
	private void removeObject(FolderInfoExtended folder, byte[] object) {
		for (int i = 0; i < folder.folders.length; i++) {
			FolderInfoExtended f = folder.folders[i];
			if (Utils.compareUUID(object, f.community_folder_uuid)) {
				Logger.LogMessage(1, "Removing " + f.community_folder_name);
				deleteFolder(folder, i);
			}
		}
	}

	/**
	 * Builds an array one shorter without index, keeping order, e.g. removing index 1 of [a, b, c]
	 * gives [a, c]. An index past the end leaves the array unchanged.
	 */
	private void deleteFolder(FolderInfoExtended folder, int index) {
		if (index >= folder.folders.length)
			return;
		int i, j;
		FolderInfoExtended[] f = new FolderInfoExtended[folder.folders.length - 1];
		if (f == null)
			return;
		for (i = 0, j = 0; i < folder.folders.length; i++) {
			if (i != index)
				f[j++] = folder.folders[i];
		}
		folder.folders = f;
	}

	/**
	 * The first call builds a name from the album template and the current date and keeps it in
	 * defFolder; later calls return that name or the last one typed.
	 */
	private String getFolderName() {
		String folder = null;
		Logger.LogMessage(1, "defFolder is " + defFolder);
		if (defFolder == null) {
			folder = ZenvodorApp.insertString(R.string.ALBUM_NAME_TEMPLATE, Utils.formatDate(System.currentTimeMillis(), 1));
			defFolder = folder;

		} else
			folder = defFolder;
		return folder;
	}

	/**
	 * Finds the image's MediaStore _ID by exact DATA match, with the path escaped by
	 * sqlEscapeString, then loads the mini thumbnail file. If any step gives nothing, BitmapLoader
	 * builds data at 256; if that throws, null is returned.
	 */
	public static byte[] getThumbData(String lpath) {
		String[] columns;
		byte[] data = null;
		String path = DatabaseUtils.sqlEscapeString(lpath);

		ContentResolver cr = ZenvodorApp.getContext().getContentResolver();
		columns = new String[] { MediaStore.Images.Media._ID };
		Cursor imagecursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Images.Media.DATA + " = " + path, MediaStore.Images.Media._ID);

		if (imagecursor != null) {
			if (imagecursor.getCount() > 0) {
				imagecursor.moveToFirst();
				int col = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
				long id = imagecursor.getLong(col);
				imagecursor.close();
				columns = new String[] { MediaStore.Images.ImageColumns.DATA, MediaStore.Images.ImageColumns.WIDTH,
						MediaStore.Images.ImageColumns.HEIGHT };

				imagecursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, columns);

				if (imagecursor != null) {
					if (imagecursor.getCount() > 0) {
						imagecursor.moveToFirst();
						col = imagecursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
						// Columns 1 and 2 are WIDTH and HEIGHT in the order listed above and are
						// only logged.
						int w = imagecursor.getInt(1);
						int h = imagecursor.getInt(2);
						Logger.LogMessage(1, "Got " + w + "," + h + " as size");

						String ipath = imagecursor.getString(col);
						data = Utils.loadFile(ipath, false);
					}
					imagecursor.close();
				} else {
					Logger.LogMessage(1, "No cursor");
				}
			} else
				imagecursor.close();
		}

		if (data == null) {
			// If nothing from the thumbnail service, then we will have to get it
			try {
				data = BitmapLoader.getThumbData(lpath, 256);
			} catch (Exception e) {
				Logger.LogMessage(1, "Making thumb for " + lpath + " threw " + e);
			}
		}
		return data;
	}

	/**
	 * Uses the same _ID lookup as getThumbData but returns the mini thumbnail size, or (0, 0) when
	 * the image or thumbnail row is missing.
	 */
	public static Point getThumbSize(String lpath) {

		String[] columns;
		Point res = null;
		String path = DatabaseUtils.sqlEscapeString(lpath);

		ContentResolver cr = ZenvodorApp.getContext().getContentResolver();
		columns = new String[] { MediaStore.Images.Media._ID };
		Cursor imagecursor = MediaStore.Images.Media.query(cr, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, columns,
				MediaStore.Images.Media.DATA + " = " + path, MediaStore.Images.Media._ID);

		if (imagecursor != null) {
			if (imagecursor.getCount() > 0) {
				imagecursor.moveToFirst();
				int col = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
				long id = imagecursor.getLong(col);
				imagecursor.close();
				columns = new String[] { MediaStore.Images.ImageColumns.WIDTH, MediaStore.Images.ImageColumns.HEIGHT };

				imagecursor = MediaStore.Images.Thumbnails.queryMiniThumbnail(cr, id, MediaStore.Images.Thumbnails.MINI_KIND, columns);

				if (imagecursor != null) {
					if (imagecursor.getCount() > 0) {
						imagecursor.moveToFirst();

						int w = imagecursor.getInt(0);
						int h = imagecursor.getInt(1);
						res = new Point(w, h);
					}
					imagecursor.close();
				} else {
					Logger.LogMessage(1, "No cursor");
				}
			} else
				imagecursor.close();
		}

		if (res == null)
			res = new Point(0, 0);
		return res;
	}

	/**
	 * Answers other than the three constants do nothing.
	 */
	private void handleFolderAnswer(int answer) {
		Logger.LogMessage(1, "Answer was " + answer);
		if (answer == ANSWER_SELECT_FOLDER) {
			doSelectFolder();
		} else if (answer == ANSWER_DEFAULT_FOLDER) {
			doDefaultFolder();
		} else if (answer == ANSWER_CREATE_FOLDER)
			doCreateFolder();
	}

	private void doDefaultFolder() {
		// Uploads straight into the engine's folder for type 2, with no list or dialog.
		creatingFolder = false;
		saveFolderUUID = ZenvodorApp.getEngine().getFolderType(2);
		sendFirstImage();
	}

	private void doCreateFolder() {
		selecting = SELECTING_CREATE_FOLDER;
		// The typed name comes back through setText, which sends the create request.
		String def = getFolderName();
		MyDialogs.showTextEditDialog1(R.string.CREATE_FOLDER, R.string.FOLDERNAME, def, this, false);
	}

	/**
	 * Grid adapter over images. A grid position equals the index in images, which toggleCheck,
	 * setItem and the tick view's id all rely on.
	 */
	public class ImageAdapter extends BaseAdapter {

		public ArrayList<ImageItem> images;
		private LayoutInflater mInflater;

		public ImageAdapter() {
			images = new ArrayList<ImageItem>();
			mInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Loads every external image row, newest first by date_modified, as an unticked item
		 * without a bitmap, then closes the cursor and removes any progress dialog.
		 */
		public void initialize() {
			images.clear();
			String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
			Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, // Which columns to return
					null, // Return all rows
					null, "date_modified DESC");
			if (imagecursor != null) {
				int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
				int image_column_index2 = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
				int count = imagecursor.getCount();
				for (int i = 0; i < count; i++) {
					imagecursor.moveToPosition(i);
					// Images start unloaded. Thumbnails are fetched in getView. lastId ends as the
					// highest _ID read and is the threshold for checkForNewImages.
					int id = imagecursor.getInt(image_column_index);
					String path = imagecursor.getString(image_column_index2);
					ImageItem imageItem = new ImageItem(id);
					imageItem.path = path;
					lastId = Math.max(lastId, id);
					imageItem.image = null;
					images.add(imageItem);
				}
				// Stops the activity managing the cursor before closing it by hand, so the
				// activity does not touch the closed cursor later.
				stopManagingCursor(imagecursor);
				imagecursor.close();
			}
			MyProgressDialog.forceRemove();
			notifyDataSetChanged();
		}

		/**
		 * Removes items whose path exactly equals a listed path, and notifies only when something
		 * was removed.
		 */
		public void deleteImages(String[] list) {
			int len = list.length;
			ImageItem img;
			boolean changed = false;
			for (int i = 0; i < len; i++) {
				for (int j = 0; j < images.size(); j++) {
					img = images.get(j);
					if (img.path.equals(list[i])) {
						changed = true;
						images.remove(j);
					}
				}
			}
			if (changed)
				notifyDataSetChanged();
		}

		/**
		 * Finds the first item whose path matches ignoring case and deletes its MediaStore row by
		 * _ID; the item stays in images. Returns true only when the delete call did not throw.
		 */
		public boolean deleteImage(String name) {
			int len = images.size();
			ImageItem img;
			int id = -1;
			for (int i = 0; i < len; i++) {
				img = images.get(i);

				if (img.path.equalsIgnoreCase(name)) {
					id = img.imageId;
					break;
				}
			}
			if (id != -1) {
				try {
					ContentResolver cr = getApplicationContext().getContentResolver();
					cr.delete(android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI, MediaStore.Images.Media._ID
							+ "=" + id, null);
					return true;
				} catch (Exception e) {
					Logger.LogLongMessage(1, "Gallery threw " + e.toString() + " for " + id);
				} catch (Error err) {
					Logger.LogLongMessage(1, "Gallery threw " + err.toString() + " for " + id);
				}
			}
			return false;
		}

		/**
		 * Micro thumbnail for the _ID, a broken-image bitmap when MediaStore has none, or null if
		 * loading throws; getView calls it for each bound row.
		 */
		private Bitmap getImage(int id) {
			try {
				Bitmap thumbnail = MediaStore.Images.Thumbnails.getThumbnail(getApplicationContext().getContentResolver(), id,
						MediaStore.Images.Thumbnails.MICRO_KIND, null);
				if (thumbnail == null) {
					thumbnail = BitmapLoader.getBitmapFromResource(R.raw.broken_image);
				}
				return thumbnail;
			} catch (Exception e) {
				Logger.LogLongMessage(1, "Gallery threw " + e.toString() + " for " + id);
			} catch (Error err) {
				Logger.LogLongMessage(1, "Gallery threw " + err.toString() + " for " + id);
			}
			return null;
		}

		/**
		 * Appends rows with _ID above lastId in ascending _ID order, each pre-ticked, so lastId
		 * ends as the largest id read.
		 */
		public void checkForNewImages() {
			int id;
			ImageItem imageItem;
			String[] proj = { MediaStore.Images.Media._ID, MediaStore.Images.Media.DATA };
			Cursor imagecursor = managedQuery(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, proj, // Which columns to return
					MediaStore.Images.Media._ID + " > " + lastId, null, MediaStore.Images.Media._ID);

			int image_column_index = imagecursor.getColumnIndex(MediaStore.Images.Media._ID);
			int image_column_index2 = imagecursor.getColumnIndex(MediaStore.Images.Media.DATA);
			int count = imagecursor.getCount();
			for (int i = 0; i < count; i++) {
				imagecursor.moveToPosition(i);
				id = imagecursor.getInt(image_column_index);
				imageItem = new ImageItem(id);
				String path = imagecursor.getString(image_column_index2);
				imageItem.path = path;
				lastId = id;
				imageItem.image = null;
				imageItem.selection = true;
				images.add(imageItem);
			}

			stopManagingCursor(imagecursor);
			imagecursor.close();
			MyProgressDialog.remove();
			notifyDataSetChanged();
		}

		public int getCount() {
			return images.size();
		}

		/**
		 * Returns the position, not the item; callers index images directly.
		 */
		public Object getItem(int position) {
			return position;
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Flips the tick of item id and its overlay. In SINGLE_MODE, ticking unticks the previous
		 * item through setItem, so at most one stays ticked, and unticking resets lastCheckedId to
		 * -1.
		 */
		private void toggleCheck(MyCheckBox cb, int id) {
			ImageItem item = images.get(id);
			if (item.selection) {
				cb.setChecked(false);
				item.selection = false;
				lastCheckedId = -1;
			} else {
				cb.setChecked(true);
				item.selection = true;
				if (mode == SINGLE_MODE) {
					if (lastCheckedId != -1)
						setItem(lastCheckedId, false);
					lastCheckedId = id;
				}
			}
		}

		/**
		 * A recycled view brings its ViewHolder in its tag, while a new one is inflated and
		 * tagged.
		 */
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.galleryitem, null);
				holder.imageview = (ImageView) convertView.findViewById(R.id.thumbImage);
				ImageView im = (ImageView) convertView.findViewById(R.id.itemCheckBox);
				holder.checkbox = new MyCheckBox(im, false);
				convertView.setTag(holder);

			} else {
				holder = (ViewHolder) convertView.getTag();
			}

			ImageItem item = images.get(position);
			// Stores the position as the tick view's id; the click listener reads it back to find
			// which item to toggle.
			holder.checkbox.setId(position);
			holder.imageview.setOnClickListener(new ImageListener(holder.checkbox));
			// Loads the thumbnail on each bind; ImageItem.image is not used for caching here.
			Bitmap image = getImage(item.imageId);
			holder.imageview.setImageBitmap(image);
			holder.checkbox.setChecked(item.selection);
			return convertView;
		}

		/**
		 * Toggles the item whose position is held in the box's view id at click time, so a
		 * recycled view toggles its current row.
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
	 * One grid entry: MediaStore _ID, file path and tick state. image is set to null when items
	 * are created, since getView loads thumbnails itself.
	 */
	static class ImageItem {
		boolean selection;
		Bitmap image;
		int imageId;
		String path;

		ImageItem(int i) {
			imageId = i;

		}
	}

	/**
	 * Checkbox drawn on an ImageView: ticked shows the tick drawable and unticked clears the
	 * image. Its id is the ImageView's id, which carries the grid position.
	 */
	class MyCheckBox {
		ImageView image;
		boolean checked;

		MyCheckBox(ImageView i, boolean c) {
			image = i;
			checked = c;
		}

		public int getId() {
			return image.getId();
		}

		public void setId(int id) {
			image.setId(id);
		}

		public void setChecked(boolean state) {
			checked = state;
			if (checked)
				image.setImageResource(R.drawable.picture_tick); // via ImageView
			else
				image.setImageBitmap(null);
		}

		public boolean isChecked() {
			return checked;
		}
	}

	/**
	 * Caches the looked-up views of one grid cell in the cell's tag.
	 */
	class ViewHolder {
		ImageView imageview;
		MyCheckBox checkbox;
	}
}
