package com.Zenvodor;

/**
 *  The ConnectionNotifier interface is implemented to receive notification that the Channel Manager connected
 *  or disconnected.
 */
public interface ConnectionNotifier {
	/**
	 * onConnect - indicates the connection is up.
	 * 
	 * @param authenticated
	 *            - true if authentication successful, false if connected
	 *            but not authenticated.
	 */
	public abstract void onConnect(boolean authenticated);

	/**
	 * onDisconnect indicates an unrecoverable disconnection has occurred.
	 */
	public abstract void onDisconnect();

	/**
	 * internalCommand - used for internal communications.
	 * 
	 * @param cmdAction
	 *            - cmd action code
	 * @param data
	 *            - data associated with command
	 */
	public void internalCommand(int cmdAction, int data);

};
