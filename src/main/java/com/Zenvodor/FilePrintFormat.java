/*
 * Pairs a file format name with a device number.
 */
package com.Zenvodor;

public class FilePrintFormat
{
	public String fileformatName;
	public long device;
	
	public FilePrintFormat(String name, long dev)
	{
		fileformatName = name;
		device = dev;
	}
}
