/*
 * Placeholder list entry showing one resource string, looked up once when it is constructed.
 */
package gr.RaldeBex;

public class DummyRemoteListObject extends RemoteListObject {

	String legendString;

	@Override
	public String toString() {
		return legendString;
	}
	
	DummyRemoteListObject(RemoteDiskBrowserInterface browser, int string) {
		super(browser, 0);
		legendString = ZenvodorApp.getResourceString(string);
	}
}
