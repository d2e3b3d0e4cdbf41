/*
 * Represents one drive of a remote device as a list entry: it shows the drive name and a disk
 * icon, and when selected it shows progress, stops thumbnail downloads and asks the engine for
 * that drive's entries on the stored device.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;
import android.view.View;

import com.Zenvodor.DriveInfo;
import gr.RaldeBex.Media.BitmapLoader;

public class DriveInfoRemoteListObject extends RemoteListObject {

	private DriveInfo aDrive;
	Bitmap ourBitmap = null;

	long device;
	
	@Override
	public String toString() {
		return aDrive.driveName;
	}
	
	public DriveInfoRemoteListObject(RemoteDiskBrowserInterface browser,
			DriveInfo drive, long dev) {
		super(browser, ZenvodorApp.NOTE_ARROW);
		aDrive = drive;
		device = dev;
	}
	
	@Override
	public Bitmap toBitmap() {
		// The icon is loaded on the first call and cached on this instance for later calls.
		if (ourBitmap == null) {
			ourBitmap = BitmapLoader.getBitmapFromAsset("icons/remote_disk_s.png");
		}
		return ourBitmap;
	}
	
	@Override
	public void doSelect(View aView, PeerEngine aEngine,
			ProgressShower aDiskBrowser) {
		aDiskBrowser.showProgress();
		if (rbrowser != null) {
			rbrowser.stopThumbDownloads();
		}
		aEngine.sendGetDirEntries(device, aDrive.drivePath);
	}

	@Override
	public boolean isAssociatedWithDevice(long device, boolean ownEntries) {
		// Matches only when ownEntries is false and the given device id equals the id stored at
		// construction.
		return !ownEntries && device==this.device;
	}
}
