package com.Zenvodor;

/**
 * DataReader  
 */
public interface DataReader {
	/**
	* registerServiceReceiver 
	* 
	* registers a DataReceiver so that DataReceiver callback is
	* called when messages for an Endpoint are received.
	*
	* @param receiver - the implemented DataReceiver callback interface.
	*
	* @param pnp_id - the service pnp_id for messages to be
	* delivered to.
	* 
	* @return receiver handle ID.
	*
	*/
	public int registerServiceReceiver(DataReceiver receiver, long pnp_id);
	
	/**
	 * unregisterReceiver
	 * 
	 * Unregisters a previously registered receiver, or just this receiver's use of the datastream
	 *
	 * @param receiverHandleMask - a data stream combined with the receiver ID handle.
	 */
	public void unregisterReceiver(int receiverHandleMask);
}
