/*
 * Turns a PIAlias and its image bytes into an alias record and writes it to a MyByteBuffer as id,
 * name, default flag, image suffix and image bytes. Each size method adds up byte counts in the
 * same field order that toByteBuffer uses. The static list methods write a count and then one
 * record per PIAlias. They build a new CompleteAlias for each element and call getImageData again
 * in both the size pass and the write pass.
 */
package com.Zenvodor;

import java.util.Vector;

public class CompleteAlias
{
	public long aliasId;
	public String identityName;
	public int isDefaultIdentity;
	public String imageTypeSuffix;
	public byte[] imageData;
	
	public static final String IMAGE_SUFFIX = "JPG";
	

	CompleteAlias(PIAlias pia, byte [] imageD){
		this.aliasId = pia.aliasId;
		this.identityName = pia.identityName;
		this.isDefaultIdentity = pia.isDefaultIdentity;
		// The suffix is set only when image bytes exist, so an alias without an image is written
		// with a null suffix.
		if (null == imageD){
			this.imageTypeSuffix = null;
		}else{
			this.imageTypeSuffix = IMAGE_SUFFIX;
		}
   
		this.imageData = imageD;
	}
	

	public CompleteAlias(String identityName){
		this.aliasId = 0;
		this.identityName = identityName;
		// A name-only alias gets id 0, is marked as the default identity and has no image.
		this.isDefaultIdentity = 1;
		this.imageTypeSuffix = null;
		this.imageData = null;
	}
	
	public long size(String str){
		// Counts a 4-byte prefix plus two bytes per character, and only the prefix for null; "Bob"
		// gives 4 + 6 = 10.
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
		// Counts 4 for aliasId and 2 for isDefaultIdentity. For name "Bob" and a 100-byte image: 4
		// + 10 + 2 + 10 (for "JPG") + 104 = 130.
		long sze = 4 + size(identityName) + 2 + size(imageTypeSuffix) + size(imageData);
		Logger.LogMessage(1, "CA "+identityName+" size "+sze);
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeLong(aliasId);
		byteb.writeString(identityName);
		byteb.writeShort(isDefaultIdentity);
		byteb.writeString(imageTypeSuffix);
		byteb.writeByteArrayWithLength(imageData);
		
	}
	
	public static void toByteArray(MyByteBuffer byteb, Vector<PIAlias> list){
	   	// For an empty list only this count is written.
	   	byteb.writeLong(list.size());
    	for (int i = 0; i < list.size(); i++){
    		PIAlias pia = list.elementAt(i);
    		byte [] imageD = pia.getImageData();
    		CompleteAlias caroussel = new CompleteAlias(pia, imageD);
    		caroussel.toByteBuffer(byteb);
    	}
	}
	public static void toByteArray(MyByteBuffer byteb, CompleteAlias ca){
	   	// A single alias is written as a list of one, so it uses the same count-prefixed layout as
	   	// the list form.
	   	byteb.writeLong(1);
	   	ca.toByteBuffer(byteb);
	}
	
	public static long size(Vector<PIAlias> list){
		// The 4 counts the list-length header.
		long sze = 4;
    	for (int i = 0; i < list.size(); i++){
    		PIAlias pia = list.elementAt(i);
    		byte [] imageD = pia.getImageData();
    		CompleteAlias caroussel = new CompleteAlias(pia, imageD);
    		sze += caroussel.size();
    	}
    	return sze;
	}
	

}
