package com.Zenvodor;

/**
 * DataReceiver
 */
public interface DataReceiver {

	/**
	 * incomingPkt 
	 * 
	 * Called whenever a packet is received.
	 * 
	 * @param pnph - packet header.
	 *
	 * @param data - passes a reference to data - do not attempt to write to it.
	 */
	public abstract void  incomingPkt(PNPHeader pnph, byte[] data);

}
