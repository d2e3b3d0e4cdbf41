package com.Zenvodor;

/**
 * DataWriter
 */
public interface DataWriter {
	/**
	 * sendData
	 * 
	 * Sends Data Pkt
	 * 
	 * @param data
	 *            : data to send
	 */

	public int sendData(byte[] data);

}
