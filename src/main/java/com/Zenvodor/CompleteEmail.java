/*
 * Converts PIEmail entries into email records and writes them to a MyByteBuffer, with each list
 * preceded by its count. The size methods add up byte counts in the same field order that
 * toByteBuffer uses. Image fields are present in the layout but are always written empty.
 */
package com.Zenvodor;

import java.util.Vector;

public class CompleteEmail
{
	public long emailId;
	public String emailAddress;
	public int isDefault;
	public int emailType;
	long ordering;
	public byte imageProvided;  	//  imageTypeSuffix (or imageProvided)[4] imageData
	public String imageTypeSuffix;
	public byte [] imageData;
	
	CompleteEmail(PIEmail pie){
		this.emailId = pie.emailId;
		this.emailAddress = pie.emailAddress;
		this.isDefault = pie.isDefault;
		this.emailType = (int)pie.emailType;
		this.ordering = pie.ordering;
		// The constructor always clears the image fields, so each email is written with
		// imageProvided 0 and a null suffix and image.
		this.imageProvided = 0;
		this.imageTypeSuffix = null;
		this.imageData = null;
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
		// Counts 4 for emailId, 2 for isDefault, 2 for emailType, 4 for ordering and 1 for
		// imageProvided. A 10-character address with no image gives 4 + 24 + 2 + 2 + 4 + 1 + 4 + 4
		// = 45.
		long sze =  4 + size(emailAddress)+2+2+4+1+ size(imageTypeSuffix) + size(imageData);
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeLong(emailId);
		byteb.writeString(emailAddress);
    	byteb.writeShort(isDefault);
    	byteb.writeShort(emailType);
    	byteb.writeLong(ordering);
    	byteb.writeByte(imageProvided);
    	byteb.writeString(imageTypeSuffix);
    	byteb.writeByteArrayWithLength(imageData);
    	
	}
	
	public static void toByteArray(MyByteBuffer byteb, Vector<PIEmail> list){
	   	// The count comes first so a reader knows how many records follow.
	   	byteb.writeLong(list.size());
    	for (int i = 0; i < list.size(); i++){
    		CompleteEmail cp = new CompleteEmail(list.elementAt(i));
    		cp.toByteBuffer(byteb);
    	}
	}
	
	public static long size(Vector<PIEmail> list){
		long sze = 4;
    	for (int i = 0; i < list.size(); i++){
    		CompleteEmail cp = new CompleteEmail(list.elementAt(i));
    		sze += cp.size();
    	}
    	return sze;
	}


}
