/*
 * Converts PIPhone entries into phone records and writes them to a MyByteBuffer as id, number,
 * type and ordering, with each list preceded by its count. Ordering values are renumbered only on
 * the written copies.
 */
package com.Zenvodor;

import java.util.Vector;

public class CompletePhone
{
	public String number;
	public long phoneNumberId;
	public long type;
	long ordering;

	CompletePhone(PIPhone pip){
		this.number = pip.number;
		this.phoneNumberId = pip.phoneNumberId;
		this.type = pip.type;
		this.ordering = pip.ordering;
	}

	public long size(String str){
		long sze = 4;
		if (str == null){
			return sze;
		}
		sze+=str.length()*2;
		return sze;
	}
	
	public long size(){
		// Counts 4 each for id, type and ordering, plus the number's prefix and two bytes per
		// character.
		long sze = 4+4+4+size(number);
		Logger.LogMessage(1, "CP "+number+" size "+sze);
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer byteb){
		byteb.writeLong(phoneNumberId);
		byteb.writeString(number);
    	byteb.writeLong(type);
    	byteb.writeLong(ordering);

	}
	
	public static void toByteArray(MyByteBuffer byteb, Vector<PIPhone> list){
	   	byteb.writeLong(list.size());
    	// An entry whose ordering is 1 keeps it. All others are numbered 2, 3, … in list order, so
    	// orderings [5, 1, 7] are written as 2, 1, 3. The PIPhone objects keep their own values.
    	long ordering = 2;
    	for (int i = 0; i < list.size(); i++){
    		CompletePhone cp = new CompletePhone(list.elementAt(i));
    		if (cp.ordering != 1){
    			cp.ordering = ordering++;
    		}
    		cp.toByteBuffer(byteb);
    	}
	}
	
	public static long size(Vector<PIPhone> list){
		// The 4 counts the list-length header.
		long sze = 4;
    	for (int i = 0; i < list.size(); i++){
    		CompletePhone cp = new CompletePhone(list.elementAt(i));
    		sze += cp.size();
    	}
    	return sze;
	}

}
