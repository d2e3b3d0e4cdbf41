/*
 * Decodes one print job entry: device id, device name, printer name and a status byte widened into
 * a short, read in that order.
 */
package com.Zenvodor;

public class JobInfo {
	public long deviceId;
	public String deviceName;
	public String printerName;
	public short jobStatus;
	
	private JobInfo() {
		
	}

	
	static public JobInfo fromByteBuffer(MyByteBuffer byteb) {
		JobInfo j=new JobInfo();
		j.deviceId = byteb.readLong();
		j.deviceName = byteb.readString();
		j.printerName = byteb.readString();
		j.jobStatus = byteb.readByte();
		return j;
	}
}
