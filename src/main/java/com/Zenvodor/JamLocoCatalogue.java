/*
 * Decodes a page of badges from one buffer: status, last update time, start index, then a count
 * followed by that many badges. Each badge is read in sequence by JamLocoBadge.fromByteBuffer.
 */
package com.Zenvodor;

public class JamLocoCatalogue {

	/**
	 * badge:JamLocoBadge[];
	 * lastUpdate:JulianDate;
	 * startIdx:long;
	 * status:byte;
	 */

	
	public JamLocoBadge[] badge;
	public JulianDateTime lastUpdate;
	public long startIdx;
	public short status;
	
	
	private JamLocoCatalogue() {
	}

	
	public static JamLocoCatalogue fromByteBuffer(MyByteBuffer bytes) {
		JamLocoCatalogue c=new JamLocoCatalogue();
		// The status byte is stored widened into a short.
		c.status = bytes.readByte();
		c.lastUpdate = JulianDateTime.fromByteBuffer(bytes);
		c.startIdx = bytes.readLong();
		int len=(int) bytes.readLong();
		c.badge = new JamLocoBadge[len];

	
		if (c.badge != null)
			for (int i=0;i<len;i++)
				c.badge[i] = JamLocoBadge.fromByteBuffer(bytes);
		return c;
	}

}
