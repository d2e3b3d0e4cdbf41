/*
 * Top-level local browser screen: a title bar, or a side drawer, above a list of local locations.
 * Choosing a row or the matching options-menu item starts the gallery, video or disk browser
 * activity. Images returned through onActivityResult are kept in savedFiles, and the user is asked
 * what to do with them. The answer leads to an upload, or to a contact, device or printer list
 * dialog. All those lists answer through the one callback, selected, so selecting records which
 * list is showing and selectList holds its items; both are set before the dialog opens.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;

import java.io.File;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;
import gr.RaldeBex.Media.MyListViewActivity;

public class LocalBrowserTopActivity extends MyListViewActivity implements 
MyDialogs.ListDialogListener, MyDialogs.QuestionDialogListener, TitleBarAndTwoButtons.TitleListener, 
ServiceListTitle.PlusListener, SideDrawerHelper.ActivatePreCall {
	private LocalBrowserTopView localTopBrowser;
	/**
	 * selected(item) casts entries by the current selecting mode, so this list and selecting must
	 * always change together.
	 */
	Vector selectList = null;
	int selecting = SELECTING_NOTHING;
	public static final int SELECT_IMAGE = 1;
	public static final int SELECT_IMAGES = 2;
	private static final int SELECTING_NOTHING = 0;
	private static final int SELECTING_PLANET_CONTACT = 1;
	private static final int SELECTING_PRINTER = 2;
	private static final int SELECTING_DEVICE = 3;
	private static final int UPLOAD =1;
	private static final int SEND_TO_CONTACT = 2;
	private static final int SEND_TO_DEVICE = 3;
	private static final int PRINT = 4;
	/**
	 * File paths waiting for an action; filled by onActivityResult or the do* methods and read by
	 * selectedAnswer and selected.
	 */
	String[] savedFiles = null;
	SideDrawerHelper drawerHelper;
	/**
	 * Title-bar button values that close the screen or open the drawer; they are only assigned
	 * when ZenvodorApp.HOME is non-zero.
	 */
	int goBack, sideMenu;

	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		String title = ZenvodorApp.getLocalBrowserName();
		// With a home icon the button values depend on the screen. By default 0 goes back and -1
		// (no button) opens the drawer. On recent-files screen 1, 0 opens the drawer and nothing
		// goes back. On screen 2 a back arrow replaces the left icon, a home icon is added on the
		// right, 0 still goes back and 1 opens the drawer.
		if (ZenvodorApp.HOME != 0){
			// Has side set
			int right = 0;
			int left = ZenvodorApp.HOME;
			goBack = 0;
			sideMenu = -1;
			if (ZenvodorActivity.isRecentFilesScreen1()){
				goBack = -1;
				sideMenu = 0;
			}else
				if (ZenvodorActivity.isRecentFilesScreen2()){
					right = ZenvodorApp.HOME;
					left = R.drawable.back_arrowc;
					sideMenu = 1;
				}
			ServiceListTitle settings = new ServiceListTitle(this, title, right,
					left, this);

			layout.addView(settings);
		}else{
			// No menu set, back button instead
			TitleBarAndTwoButtons but = new TitleBarAndTwoButtons(this, title,
					R.string.BACK, 0, this, false);
			layout.addView(but);
		}
		localTopBrowser = new LocalBrowserTopView(this);
		layout.addView(localTopBrowser);
		// When a side menu exists, the whole layout is wrapped in the drawer, and this activity
		// becomes the drawer's pre-call hook.
		if (ZenvodorActivity.sideMenuSize > 0){
			drawerHelper = new SideDrawerHelper(
					ZenvodorActivity.sideMenuSize, layout, this, (byte) 5);
			drawerHelper.setPreCaller(this);
			setContentView(drawerHelper.getDrawerLayout());
		}else{
			setContentView(layout);
		}
		int colour = ZenvodorApp.getBackgroundColour(9);
		getWindow().getDecorView().setBackgroundColor(colour);
	}	
	@Override
	public void onPause(){
		super.onPause();
	}
	@Override
	public void onResume(){
		super.onResume();
	}
	@Override
	public void onDestroy(){
		super.onDestroy();
	}
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		super.onCreateOptionsMenu(menu);
		// Menu item IDs are index + 1, so ID 0 is never used. onOptionsItemSelected subtracts 1
		// again, so item ID 3 becomes index 2, VIDEO_DIRECTORY.
		for (int i = 0; i < LocalBrowserTopView.ourIDList.length; i++){
			menu.add(0, i+ 1, 0, LocalBrowserTopView.ourIDList[i]);
		}
		return true;
	}

	public boolean onOptionsItemSelected(MenuItem item) {
		super.onOptionsItemSelected(item);
		int itemId = item.getItemId() - 1;
		return selectAction(itemId);
	}
	
	/**
	 * List rows pass their zero-based index, which matches the LocalBrowserTopView constants
	 * directly.
	 */
	public void selectItem(View v, int selected){
		selectAction(selected);
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data); 
		switch(requestCode) { 
		case SELECT_IMAGE:
			if (resultCode == RESULT_OK){
				// The MediaStore file path is preferred. If the lookup finds nothing, the URI's
				// own path is kept and a generic question without a file name is asked.
				Uri selectedImage = data.getData();
				String path = getPath(selectedImage);
				savedFiles = new String[1];
				String question;
				if (path == null) {
					savedFiles[0] = selectedImage.getPath();
					question = ZenvodorApp.getResourceString(R.string.WHAT_TO_DO);
				}else{
					savedFiles[0] = path; 
					question = ZenvodorApp.getResourceString(R.string.WHAT_DO_YOU_WANT_TO_DO_WITH);
					question = Utils.insertString(question, MyFile.removeDriveAndPath(path));
				}
				Logger.LogMessage(1, "File was " + savedFiles[0]); 
				String upload = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
				String sendToContact = ZenvodorApp.getResourceString(R.string.MENU_SEND);
				String sendToDevice = ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE);
				String print = ZenvodorApp.getResourceString(R.string.PRINT_VIA_PLANET);
				// The user's choice comes back in selectedAnswer.
				MyDialogs.showQuestionDialog(question, upload, sendToContact, sendToDevice, this);
			}
			break; 
		case SELECT_IMAGES:{
			if (data != null){
				// A multi-select result carries its paths in the "images" string extra. savedFiles
				// is overwritten even when that array is null or empty, but then no question is
				// asked.
				savedFiles = data.getStringArrayExtra("images");
				if (savedFiles != null && savedFiles.length > 0){
					String question = ZenvodorApp.getResourceString(R.string.WHAT_TO_DO);
					Logger.LogMessage(1, "Got " + savedFiles.length + " files");
					String upload = ZenvodorApp.getResourceString(R.string.MENU_UPLOAD);
					String sendToContact = ZenvodorApp.getResourceString(R.string.MENU_SEND);
					String sendToDevice = ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE);
					String print = ZenvodorApp.getResourceString(R.string.PRINT_VIA_PLANET);
					MyDialogs.showQuestionDialog(question, upload, sendToContact, sendToDevice, this);
				}
			}
			break;
		}
		}  
	}
	/**
	 * Reads the DATA column for the URI, returning null when there is no cursor or no row.
	 * stopManagingCursor comes before close so the activity does not later act on a closed cursor.
	 */
	public String getPath(Uri uri) {
		String[] projection = { MediaStore.Images.Media.DATA };
		Cursor cursor = managedQuery(uri, projection, null, null, null);
		String returned = null;
		if (cursor != null) {
			int column_index = cursor.getColumnIndexOrThrow(
					MediaStore.Images.Media.DATA);
			if (cursor.moveToFirst())
				returned =  cursor.getString(column_index);
			stopManagingCursor(cursor);
			cursor.close();
		}
		return returned;
	}
	/**
	 * Returns false for indexes outside 0 to 4, which lets onOptionsItemSelected report the item
	 * as unhandled.
	 */
	public boolean selectAction(int selected){
		boolean took = true;
		Intent intent;
		switch (selected){
		case LocalBrowserTopView.PICTURE_DIRECTORY:
		{
			// Picture and video galleries show a progress dialog first; both get downloads=false
			// and a null path.
			MyProgressDialog.show(this,
					R.string.FINDING_IMAGES);
			
			intent = new Intent(
					this, MyGalleryActivity.class);
			intent.putExtra(
					"com.zenvodor.downloads",
					false);
			intent.putExtra(
					"com.zenvodor.path", (String)null);
			startActivity(intent);
			break;
		}
		case LocalBrowserTopView.MUSIC_DIRECTORY:{
			intent = new Intent(
					this,
					LocalDiskBrowserActivity.class);
			intent.putExtra(
					"com.zenvodor.downloads",
					false);
			// Music opens the disk browser at the media destination with a music title. SDCARD
			// passes a null path and no title, while DOWNLOADS sets downloads=true with a title
			// and no path.
			String path = MyFile.getMediaDestination(5);
			intent.putExtra(
					"com.zenvodor.path", 
					path);
			intent.putExtra(
					"com.zenvodor.title", 
					ZenvodorApp.getResourceString(R.string.MY_MUSIC));
			startActivity(intent);
			break;
		}
		case LocalBrowserTopView.VIDEO_DIRECTORY:{
			MyProgressDialog.show(this,
					R.string.FINDING_IMAGES);
			intent = new Intent(
					this, VideoGalleryActivity.class);
			intent.putExtra(
					"com.zenvodor.downloads",
					false);
			intent.putExtra(
					"com.zenvodor.path", (String)null);
			startActivity(intent);
			break;
		}
		case LocalBrowserTopView.SDCARD:
			intent = new Intent(
					this,
					LocalDiskBrowserActivity.class);
			intent.putExtra(
					"com.zenvodor.downloads",
					false);
			intent.putExtra(
					"com.zenvodor.path", 
					(String)null);
			startActivity(intent);
			break;
		case LocalBrowserTopView.DOWNLOADS:{
			intent = new Intent(
					this,
					LocalDiskBrowserActivity.class);
			intent.putExtra(
					"com.zenvodor.downloads",
					true);
			intent.putExtra(
					"com.zenvodor.title", 
					ZenvodorApp.getResourceString(R.string.DOWNLOADS));
			startActivity(intent);
			break;
		}
		default:
			took = false;
		}
		return took;
	}

	/**
	 * Each do* method sets selecting and savedFiles before showing its list, because the choice
	 * arrives later in selected(). If the list is empty or missing, only a message is shown, but
	 * selecting keeps the new mode.
	 */
	public void doSend(String[] filepath){
		// Select a contact to send this to
		selecting = SELECTING_PLANET_CONTACT;
		savedFiles = filepath;
		selectList = ZenvodorApp.getEngine().contactList();
		if (selectList != null && selectList.size() > 0){
			MyDialogs.showListObjectDialog(R.string.
					CHOOSE_CONTACT,	selectList, this);
		}else{
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
		}
	}
	public void doSendToDevice(String[] filepath){
		selecting = SELECTING_DEVICE;
		savedFiles = filepath;
		selectList = ZenvodorApp.getEngine().connectedDeviceList();
		if (selectList != null && selectList.size() > 0){
			MyDialogs.showListDialog(
					R.string.CHOOSE_A_DEVICE, selectList, this);
		}else{
			ErrorDialog.showMessage(
					R.string.NO_DEVICES_ONLINE);
		}
	}

	public void doPrint(String[] filepath){
		selectPrinter(filepath);
	}
	
	/**
	 * The printer list depends on the first file's extension only, so filepath must hold at least
	 * one path. If there is no extension, nothing is shown and savedFiles and selecting are left
	 * unchanged.
	 */
	void selectPrinter(String[] filepath){
		// Find the file extension
		String extension = MyFile.fileExtension(filepath[0]);
		if (extension != null){
			savedFiles = filepath;
			// 1. Find the printer list
			selecting = SELECTING_PRINTER;
			selectList = 
				ZenvodorApp.getEngine().getPrinterList(
						extension);
			if (selectList != null && selectList.size() > 0){
				MyDialogs.showListDialog(
						R.string.SELECT_PRINTER, selectList, this);
			}else{
				MyDialogs.showInfoDialog(R.string.
						NO_PRINTERS_FOR_TYPE);
			}
		}
	}
	/**
	 * An item of -1 means nothing was chosen. In contact mode every saved file is queued to the
	 * chosen contact's id, so three files give three startFTPPutForSend calls to the same id.
	 */
	public void selected(int item){
		if (selecting == SELECTING_PLANET_CONTACT){
			if (item != -1 && selectList != null){
				for (int i = 0; i <savedFiles.length; i++){
					ZenvodorListObject ec = (ZenvodorListObject)
							selectList.elementAt(item);
					if (ec != null){
						String filename = savedFiles[i];
						Logger.LogMessage(1, "Selected " + filename);
						ZenvodorApp.getEngine().startFTPPutForSend(
								filename,
								ec.zenvodorId(),
								null);
					}
				}
			}
		}else if (selecting == SELECTING_PRINTER){
			if (item != -1 && selectList != null){
				// Every file goes to the one chosen PrinterInfo.
				PrinterInfo pi = (PrinterInfo)
						selectList.elementAt(item);
				if (pi != null){
					for (int i = 0; i <savedFiles.length; i++)
						ZenvodorApp.getEngine().startFTPPutForPrint(
								savedFiles[i], pi, null);
				}
			}
		}else if (selecting == SELECTING_DEVICE){
			if (item != -1){
				// The device id is read once, then doSnypGet is called for each saved file.
				ZenvodorDeviceRemoteListObject ed =
						(ZenvodorDeviceRemoteListObject)selectList.elementAt(item);
				long deviceID = ed.deviceId();
				Logger.LogMessage(1, "Send to device " + deviceID);
				for (int i = 0; i <savedFiles.length; i++)
					ZenvodorApp.getEngine().doSnypGet(savedFiles[i], deviceID);
			}
		}
	}
	/**
	 * Maps the question dialog's answer to an action on savedFiles; values other than the four
	 * constants do nothing.
	 */
	public void selectedAnswer(int answer){
		Logger.LogMessage(1, "Answer is " + answer);
		switch (answer){
		case UPLOAD:
			for (int i = 0; i < savedFiles.length; i++){
				// Upload this file
				File file = new File(savedFiles[i]);
				// Each file is decoded to a bitmap and handed with its File to
				// LocalDiskBrowser.doUpload, one call per file.
				Bitmap pic = BitmapLoader.getBitmapFromAbsoluteFile(
						file.getAbsolutePath(),
						0);
				LocalDiskBrowser.doUpload(file, pic);
			}
			break;
		case SEND_TO_CONTACT:
			doSend(savedFiles);
			break;
		case PRINT:
			doPrint(savedFiles);
			break;
		case SEND_TO_DEVICE:
			doSendToDevice(savedFiles);
			break;
		}
	}

	public void selectedCancel(){
	}

	public void pressedButton(int pressed){
		// Only value 1 closes the screen; any other value is ignored.
		if (pressed == 1){
			finish();
		}
	}

	public void pressed(int d){
		// sideMenu is tested before goBack. When both hold the same value, the drawer check wins
		// and nothing happens if there is no drawer.
		if (d == sideMenu){
			if (drawerHelper != null)
				drawerHelper.openDrawer();
		}else
			if (d == goBack)
				finish();
	}

	/**
	 * Registered with the drawer through setPreCaller; sets result code 2 for the activity that
	 * started this one.
	 */
	public void doPreCall() {
		Logger.LogMessage(1, "Doing pre");
		setResult(2);
		
	}
}
