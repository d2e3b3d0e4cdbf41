/*
 * Describes a file or folder by type byte, uuid and name. fromByteBuffer reads the fields and
 * toByteBuffer writes them, both in the order type, uuid, name. The size methods add up the same
 * layout, and the list methods write a count followed by each object.
 */
package com.Zenvodor;

import java.util.Vector;

public class ComplexObject  
{
	public byte objectType;
	public byte [] objectUuid;
	public String objectName;
	
	public static final byte OBJECT_TYPE_FILE = 0;
	public static final byte OBJECT_TYPE_FOLDER = 1; 
	
	/**
	 * Used only by fromByteBuffer, which fills every field from the buffer.
	 */
	private ComplexObject(){
		
	}
	
	public static ComplexObject fromByteBuffer(MyByteBuffer byteb){
		ComplexObject rec = new ComplexObject();
		// The read order must match toByteBuffer, or the following fields are misread.
		rec.objectType = (byte) byteb.readByte();
		rec.objectUuid = byteb.readArray();
		rec.objectName = byteb.readString();
				
		return rec;
	}
		
	public ComplexObject(boolean isFile, String name, byte [] uuid){
		// true maps to 0 (file) and false maps to 1 (folder).
		objectType = isFile?OBJECT_TYPE_FILE:OBJECT_TYPE_FOLDER;
		objectName = name;
		this.objectUuid = uuid;
	}

	
	public long size(String str){
		long sze = 4;
		if (str == null){
			return sze;
		}
		sze+=str.length()*2;
		return sze;
	}
	
	public long size(byte [] str){
		long sze = 4;
		if (str == null){
			return sze;
		}
		sze+=str.length;
		return sze;
	}
	
	public long size(){
		// Counts 1 type byte, a 4-byte prefix plus the uuid bytes, and a 4-byte prefix plus two
		// bytes per name character. A 16-byte uuid with "a.txt" gives 1 + 20 + 14 = 35.
		long sze = 1+size(objectUuid) + size(objectName);
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeByte(objectType);
		byteb.writeByteArrayWithLength(objectUuid);
		byteb.writeString(objectName);
    	
	}
	
	public static void toByteArray(MyByteBuffer byteb, Vector<ComplexObject> list){
	   	// Elements are written as they are, with no conversion.
	   	byteb.writeLong(list.size());
    	for (int i = 0; i < list.size(); i++){
    		list.elementAt(i).toByteBuffer(byteb);
    	}
	}
	
	public static long size(Vector<ComplexObject> list){
		long sze = 4;
    	for (int i = 0; i < list.size(); i++){
    		sze += list.elementAt(i).size();
    	}
    	return sze;
	}

}
