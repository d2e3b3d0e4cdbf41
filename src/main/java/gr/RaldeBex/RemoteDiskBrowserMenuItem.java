/*
 * Base for a browser menu entry: the activity adds stringId as the menu label and calls
 * doAction(index) with the saved or pressed position.
 */
package gr.RaldeBex;

public  abstract class RemoteDiskBrowserMenuItem {

	int stringId;
	RemoteDiskBrowserInterface iDiskBrowser;
	
	RemoteDiskBrowserMenuItem(int stringId, RemoteDiskBrowserInterface r) {
		this.stringId = stringId;
		this.iDiskBrowser = r;
	}
	
	public abstract void doAction(int index);
	public abstract void doAction();
	
	public void setBrowser(RemoteDiskBrowserInterface r) {
		this.iDiskBrowser = r;
	}
}
