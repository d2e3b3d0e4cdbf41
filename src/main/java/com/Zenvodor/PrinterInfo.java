/*
 * Holds a device name and a printer name parsed from a buffer, plus a local filename that is never
 * serialized, and shortens both names for display.
 */
package com.Zenvodor;

public class PrinterInfo {
	public long deviceId;
	public String deviceName;
	public String printerName;
	public short printerStatus;
	private String filename=null;

	// pairs of (upper-case word, abbreviation)
	private static String [] printNameConvert = {
		"LASERJET","LJ",
		"COLOR","C",
		"COLOUR","C",
		"DOCUMENT","Doc",
		"WRITER","Wri",
		"SERIES","",
		"BLACK","B",
		"WHITE","W",
		"MICROSOFT","MSFT",
		"ON","",
		"DESKJET","DJ",
		"LEXMARK","LxM",
		"PHOTOSMART","PhS"
	};
	
	/**
	 * Matches words case-insensitively and replaces a word only when spaces or the ends of the
	 * string bound it. After each replacement the search resumes past the inserted text, and a
	 * miss moves on to the next pair. "HP LaserJet Color Series" becomes "HP LJ C ", while "ON"
	 * inside "Photon" is left alone.
	 */
	public static String reduceName(String name){
		int i,index,eindex,fromIndex=0;
		StringBuffer s = new StringBuffer(name);
		for (i=0;i<printNameConvert.length;){
			index=s.toString().toUpperCase().indexOf(printNameConvert[i], fromIndex);
			if (index==-1)
				{i+=2;fromIndex=0;continue;}
			eindex=index+printNameConvert[i].length();
			if (((index>0)&&(s.charAt(index-1)!=' '))||((eindex<s.length())&&(s.charAt(eindex)!=' '))){
				fromIndex=eindex;continue;
			}
			s.delete(index, printNameConvert[i].length()+index);
			s.insert(index,printNameConvert[i+1]);
			fromIndex=index+printNameConvert[i+1].length();
		}
		return s.toString();
	}
	
	private PrinterInfo(){}
		
	public static PrinterInfo fromByteBuffer(MyByteBuffer byteb){
			PrinterInfo p= new PrinterInfo();
			p.deviceId=byteb.readLong();
			p.deviceName=byteb.readString();
			p.printerName=byteb.readString();
			p.printerStatus=byteb.readByte();
			return p;
	}
	
	public String toString(){
		// Names are reduced first, then cut to 8 and 16 characters.
		String dev = reduceName(deviceName);
		if (dev.length()>8)
			dev=dev.substring(0,8);
		String print = reduceName(printerName);
		if (print.length()>16)
			print=print.substring(0, 16);
		return dev+":"+print;
	}
	
	public void setFilename(String name){
		filename=name;
	}
	
	public String getFilename(){
		return filename;
	}
}
