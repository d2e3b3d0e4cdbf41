/*
 * Represents one file or folder in a remote device listing. Its thumbnail comes from the browser
 * at construction, or later through offerBitmap when data for the same device and path arrives,
 * with shared folder or file icons as the fallback. Selecting a folder asks the engine for its
 * entries, while selecting a file opens the context menu filled from addMenuItems. The menu items
 * are static objects shared by every entry and rebound to the newest browser on each call. They
 * act on the browser's selected index or the index passed in, not on the entry that built the
 * menu.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.view.View;

import com.Zenvodor.EntryInfo;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.Utils;
import gr.RaldeBex.Media.BitmapLoader;

public class EntryInfoRemoteListObject extends RemoteListObject {

	EntryInfo anEntry;
	Bitmap ourBitmap = null;

	long device;
	
	/**
	 * Each item is created on the first file entry's menu and reused for every later one. Since
	 * setBrowser rebinds the shared object, only the most recent browser receives its actions.
	 */
	private static DownloadRemoteDiskBrowserMenuItem _download = null;
	private static UploadRemoteDiskBrowserMenuItem _upload = null;
	private static PrintRemoteDiskBrowserMenuItem _print = null;
	private static SendRemoteDiskBrowserMenuItem _send = null;
	private static PublishRemoteDiskBrowserMenuItem _publish = null;
	private static SendToContactRemoteDiskBrowserMenuItem _sendFile = null;
	private static InformationRemoteDiskBrowserMenuItem _information = null;
	
	@Override
	public String toString() {
		return anEntry.entryName;
	}
	
	@Override
	public boolean inGrid() {
		// Extension type 2: image
		return MediaFolderInfo.getExtensionType(anEntry.entryName) == 2;
	}
	
	@Override
	public String toString2() {
		// Folders return null, and files return a line like "FILESIZE: " plus the formatted size.
		String size = null;
		if (anEntry.entryType == EntryInfo.ENTRY_TYPE_FILE) {
			long actual = Utils.divideBy1024(anEntry.entrySize, PeerEngine.KB);
			String fsize = Utils.getQuotaAsString(actual, PeerEngine.KB);
			size = new StringBuilder().append(ZenvodorApp.getResourceString(R.string.FILESIZE)).append(": ").append(fsize).toString();
		}
		return size;
	}

	@Override
	public String toString3() {
		String info = new StringBuilder().append(ZenvodorApp.getResourceString(R.string.FILEDATE)).append(": ").append(anEntry.entryLastTime.toString()).toString();
		return info;
	}
	
	public EntryInfoRemoteListObject(RemoteDiskBrowserInterface browser,
			EntryInfo entry, long dev) {

		super(browser, 0);
		
		anEntry = entry;
		device = dev;

		// If this yields null, toBitmap later picks a folder or file icon instead.
		ourBitmap = browser.processThumbRequest(device, anEntry.entryPath, anEntry.entryName);
	}

	@Override
	public Bitmap toBitmap() {
		// The fallback icon is cached, so it stays until offerBitmap replaces it.
		if (ourBitmap == null) {
			if (anEntry.entryType == EntryInfo.ENTRY_TYPE_DIRECTORY) {
				ourBitmap = PlanetDiskBrowser.folderIcon;
			} else {
				ourBitmap = PlanetDiskBrowser.fileIcon;
			}
		}
		return ourBitmap;
	}
	
	@Override
	public void doSelect(View view, PeerEngine aEngine, ProgressShower aDiskBrowser) {
		if (anEntry.entryType == EntryInfo.ENTRY_TYPE_DIRECTORY) {
			aDiskBrowser.showProgress();
			rbrowser.stopThumbDownloads();
			aEngine.sendGetDirEntries(device, anEntry.entryPath);
		} else {
			Logger.LogMessage(1,"doSelect EIRLO " + view);

			// A file does nothing directly: it opens the current activity's context menu for the
			// tapped view.
			MyActivity.currentActivity.openContextMenu(view);
		}
	}
	
	@Override
	public RemoteDiskBrowserMenuItem [] addMenuItems(RemoteDiskBrowserInterface browser) {
		RemoteDiskBrowserMenuItem [] rv = null;
		
		// Only files get menu items; folders return null.
		if (anEntry.entryType == EntryInfo.ENTRY_TYPE_FILE) {
			
			if (_print == null) {
				_print = new PrintRemoteDiskBrowserMenuItem(R.string.PRINT_VIA_PLANET, browser);
			} else {
				_print.setBrowser(browser);
			}
			if (_send == null) {
				_send = new SendRemoteDiskBrowserMenuItem(R.string.EMAIL_TO_CONTACT, browser);
			} else {
				_send.setBrowser(browser);
			}
			if (_sendFile == null) {
				_sendFile = new SendToContactRemoteDiskBrowserMenuItem(R.string.MENU_SEND, browser);
			} else {
				_sendFile.setBrowser(browser);
			}
			if (_upload == null) {
				_upload = new UploadRemoteDiskBrowserMenuItem(R.string.MENU_UPLOAD, browser);
			} else {
				_upload.setBrowser(browser);
			}
			if (_download == null) {
				_download = new DownloadRemoteDiskBrowserMenuItem(R.string.MENU_DOWNLOAD, browser);
			} else {
				_download.setBrowser(browser);
			}
			if (_information == null) {
				_information = new InformationRemoteDiskBrowserMenuItem(R.string.FILE_INFORMATION, browser);
			} else {
				_information.setBrowser(browser);
			}
			
			// The order is upload, download, email, send, print, information; the publish item is
			// not in the menu.
			rv = new RemoteDiskBrowserMenuItem []{_upload, _download, _send,_sendFile, _print, _information};
		}
		return rv;
	}
	
	
	public class SendRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public SendRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			// Uses the browser's current selection, so the item does not depend on which entry
			// built the menu.
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// When sharing is restricted, the action does nothing and gives no message.
			if (!ZenvodorApp.getEngine().sharingRestricted()) {
				StringBuffer body = new StringBuffer();
				StringBuffer subject = new StringBuffer();
				
				Logger.LogMessage(1,"emailing item " + item);
	
				iDiskBrowser.doEmailSend(item);
			}
		}
	}
	
	public class SendToContactRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public SendToContactRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			if (!ZenvodorApp.getEngine().sharingRestricted()) {
				iDiskBrowser.doPlanetSend(item);
			}
		}
	}

	public class UploadRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public UploadRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// Find out the object and upload it to the Planet
			EntryInfoRemoteListObject obj = iDiskBrowser.getInfoObject(item);
			// A missing object is logged and nothing is sent.
			if (obj != null) {
				// Operation type 0: upload request
				UploadToPlanetOperation aResponse = new UploadToPlanetOperation((byte) 0);
				PeerEngine aEngine = ZenvodorApp.getEngine();
				// Upload and download both call sendUploadToPlanet and differ only in the
				// operation type byte.
				aEngine.sendUploadToPlanet(obj.device, obj.anEntry.entryPath, aResponse);
			} else {
				Logger.LogMessage(1,"Null pointer for item " + item);
			}
		}
	}

	public class DownloadRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public DownloadRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// Find out the object and request its download
			EntryInfoRemoteListObject obj = iDiskBrowser.getInfoObject(item);
			if (obj != null) {
				// Operation type 1: download request
				UploadToPlanetOperation aResponse = new UploadToPlanetOperation((byte) 1);
				PeerEngine aEngine = ZenvodorApp.getEngine();
				aEngine.sendUploadToPlanet(obj.device, obj.anEntry.entryPath, aResponse);
			}
		}
	}

	public class PrintRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public PrintRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// When printing is restricted, or the item has no object, nothing happens.
			if (!ZenvodorApp.getEngine().printRestricted()) {
				EntryInfoRemoteListObject obj = iDiskBrowser.getInfoObject(item);
				if (obj != null) {
					iDiskBrowser.selectPrinter(obj.anEntry.entryPath, item);
				}
			}
		}
	}
	
	
	public class PublishRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public PublishRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// Only writes a log line.
			Logger.LogMessage(1, "Publish ");

		}
	}

	
	public class InformationRemoteDiskBrowserMenuItem extends RemoteDiskBrowserMenuItem {

		public InformationRemoteDiskBrowserMenuItem(int menuTextID, RemoteDiskBrowserInterface aDiskBrowser) {
			super(menuTextID, aDiskBrowser);
		}
		
		@Override
		public void doAction() {
			int item = iDiskBrowser.getSelectedIndex();
			doAction(item);
		}

		@Override
		public void doAction(int item) {
			// Generate the info and show it as a dialog
			EntryInfoRemoteListObject obj = iDiskBrowser.getInfoObject(item);
			if (obj != null) {
				// Shows the name, the raw byte size and the date string of the selected entry,
				// which may differ from this one.
				MyDialogs.showFileIno(obj.anEntry.entryName, obj.anEntry.entrySize, obj.anEntry.entryLastTime.toString());
				
				Logger.LogMessage(1, "Information");
			}
		}
	}

	@Override
	public boolean isAssociatedWithDevice(long device, boolean ownEntries) {
		// Same rule as the drive entry: ownEntries must be false and the device id must match.
		return (!ownEntries && device==this.device);
	}

	@Override
	public long getLastModified() {
		// Modification time in milliseconds, taken from the entry's last time.
		return anEntry.entryLastTime.getDateAsMs();
	}
	
	@Override
	public boolean offerBitmap(long device, String entryPath, byte[] data) {
		boolean rv = false;
		// Both the device and the exact path must match, so data for device 5 and "/a/b.jpg" goes
		// only to that entry on device 5. Returning true tells the caller that this entry took the
		// data.
		if (device == this.device && entryPath.equals(anEntry.entryPath)) {
			// It belongs to us
			ourBitmap = BitmapLoader.getBitmapFromData(data, 3);
			rv = true;
		}
		return rv;
	}
}
