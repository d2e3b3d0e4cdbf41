/*
 * Wraps a raw byte-array name/value pair, encodes it for the wire and decodes text or HTML values
 * from it. The name's suffix decides the layout: names ending in "_string16" get an extra long
 * between name and value. fromByteBuffer reads and drops that long, toByteBuffer writes it as the
 * value length plus 4, and size() counts it as 4 more bytes. The factory methods build text, IMEI
 * and MAC properties, taking bytes from String.getBytes in the platform default charset.
 */
package com.Zenvodor;

import java.util.Arrays;

public class Property {

	public byte[] propertyName;
	public byte[] propertyValue;

	public static final String PROPERTY16 ="_string16";
	
	public static final String FILE_PROPERTY16 ="fileName_string16";
	public static final String TEXT_PROPERTY16 ="text_string16";
	public static final String HTML_PROPERTY16 ="html_string16";
	public static final String HTML_PROPERTY8 ="html_string8";
	public static final String TEXT_PROPERTY8 ="text_string8";
	public static final String OBJECT_PROPERTY8 ="object_uuid";
	public static final String THUMBNAIL_PROPERTY8 ="pictureThumbnail_uuid";
	public static final String IMEI_PROPERTY ="imei";
	public static final String MAC_PROPERTY ="mac";
	private Property() {
	}


	
	public String getString() {
		
		// Only the two text names qualify; any other name, the HTML ones included, returns null.
		if (Arrays.equals(propertyName, 
				TEXT_PROPERTY16.getBytes()) ||
				Arrays.equals(propertyName, 
						TEXT_PROPERTY8.getBytes())
		)
			return Utils.unEncodeString(propertyName, propertyValue);
		
	
		return null;
		
	}

	

	public String getHtml() {
		if (Arrays.equals(propertyName, 
				HTML_PROPERTY16.getBytes())||
				Arrays.equals(propertyName, 
						HTML_PROPERTY8.getBytes()) 
		)
			return Utils.unEncodeString(propertyName, propertyValue);
		
		return null;
	}
	
	
	public static Property fromString(String str) {
		Property p= new Property();
		p.propertyName = TEXT_PROPERTY16.getBytes();
		p.propertyValue = Utils.encodeString16(str);
		
		return p;
	}
	

	
	public static Property getIMEI(String imei) {
		Property p= new Property();
		p.propertyName = IMEI_PROPERTY.getBytes();
		p.propertyValue = imei.getBytes();
		
		return p;
		
	}

	public static Property getMAC(String mac) {
		Property p= new Property();
		p.propertyName = MAC_PROPERTY.getBytes();
		p.propertyValue = mac.getBytes();

		return p;

	}

	
	public static Property fromByteBuffer(MyByteBuffer byteb) {
		Property p = new Property();
		
		p.propertyName = byteb.readArray();
		if (is16BitString(p.propertyName))
			byteb.readLong();
		p.propertyValue = byteb.readArray();

		return p;
	}
	
	public long size() {
		// The 8 covers the two length prefixes written by writeByteArrayWithLength, at 4 bytes
		// each as in the other size methods here.
		long sze = propertyName.length + 8 + propertyValue.length;
		if (is16BitString(propertyName) == true)
			sze+=4;
		
		return sze;
		
	}
	
	
	public void toByteBuffer(MyByteBuffer byteb) {

		byteb.writeByteArrayWithLength(propertyName);
		if (is16BitString(propertyName) == true)
			byteb.writeLong( propertyValue.length +4);
		
		byteb.writeByteArrayWithLength(propertyValue);
		
	}

	
	/**
	 * Compares the name's tail with "_string16" byte by byte from the end. "text_string16"
	 * matches, "text_string8" fails on the last byte, and names shorter than the suffix, such as
	 * "imei", are false.
	 */
	public static boolean is16BitString(byte[] propertyName) {
		boolean result = false;
		byte[] compareto = PROPERTY16.getBytes();
		if (propertyName.length >=compareto.length) {
			int index = propertyName.length-1;
			for(int i=compareto.length -1;i >=0;i--) {
				if (compareto[i] != propertyName[index])
					return result;
				
				index--;
			}
			return true;
		}
	
		return result;
	}
	
	public String toString() {
		// getString returns null for non-text names, so an IMEI or MAC property prints its value
		// as null.
		return "[N] "+ new String(propertyName) + " [V] " + getString();
	}
	
}
