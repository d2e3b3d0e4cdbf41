package com.Zenvodor;

public class MyContactDetails {
    public String[] emailAddress;    // Multiple e-mails
    public String[] phoneNumber;    // Multiple phones
	
    private MyContactDetails(){
    }
 
    public String toString(){
    	String output = "";
    	output += getOutput("Emails", emailAddress);
    	output += getOutput("Phone", phoneNumber);
    	return output;
    }
    
    /**
     * A null array yields just " empty", without the header.
     */
    String getOutput(String header, String[] array){
    	String output = header;
    	if (array != null) {
			output += " ="+array.length+"\n";
			for (int i=0;i<array.length;i++){
				output += array[i]+"\n";
			}
    		return output;
    	}
    	else{
    		return " empty";
    	}
    }
	
    public MyContactDetails(String[] emails, String[] phone){
    	this.emailAddress = emails;
    	this.phoneNumber = phone;
    }
    /**
     * Deserialization of contact details
     */
    public static MyContactDetails fromByteBuffer(MyByteBuffer byteb) {
        // Emails then phones, the same order toByteBuffer writes them.
        MyContactDetails c = new MyContactDetails();
        c.emailAddress = getStringArray(byteb);
        c.phoneNumber = getStringArray(byteb);
        return c; 
    }
	/**
     * Deserialization of string arrays
     */
    public static String[] getStringArray(MyByteBuffer byteb) {
		long count = byteb.readLong();
		// Each string needs at least a 4-byte prefix. A count that cannot fit in the remaining
		// data, including 0xFFFFFFFF, or the -1 of a short read, gives an empty array.
		int len = (count < 0 || count * 4 > byteb.dataLeft()) ? 0 : (int) count;
		String[] array = new String[len];
		for (int i=0;i<len;i++){
			array[i] = byteb.readString();
		}
		return array;
	}
	
	
//********************* For Byte Storage
    /**************************************************************************
     * obtain the size of all emails and phone number strings
     * @param str The array of strings that will be pulled through and their length
     * calculated
     * @return The true size in bytes
     **************************************************************************/
    public long size(String[] str){
    	// 4 for the count, then per string 4 for its prefix and 2 per char: {"ab"} is 4 + 4 + 4 =
    	// 12. A null array costs 4, matching the 0 count written for it.
    	long len = 4;
        if (str != null) {
     	   for (int i=0;i<str.length;i++){
        		len+=4+str[i].length()*2;
        	}
     	   return len;
        }
        else
        	return len;
    }
        
    /**
     * Serialize the string array to the byte buffer
     * 
     */
    public void toByteBuffer(String[] str, MyByteBuffer bytes) {
        if (str != null) {
            // Null is written as count 0, so it reads back as an empty array, not null.
            bytes.writeLong(str.length);
     	   for (int i=0;i<str.length;i++){
        		bytes.writeString(str[i]);
        	}
        }
        else
        	bytes.writeLong(0);
    }
 	
    /**
     * Obtain size of the complete record
     * @return The size 
     */
    public long size() {
    	return size(emailAddress)+size(phoneNumber);
    }
 	
    /**
     * Encode the entire record into the byte buffer
     * @param bytes The buffer that is to be written to
     */
    public void toByteBuffer(MyByteBuffer bytes) {
        // Write emails
    	toByteBuffer(emailAddress, bytes);
        // Write phones
    	toByteBuffer(phoneNumber, bytes);
    }
    
	/**************************************************************************
	 * MyContactDetails Array
	 **************************************************************************/
    /**
     * obtain the size of all the records
     * @param array The array of records
     * @return The storage size 
     **************************************************************************/
    static public long size(MyContactDetails array[]){
        long sz = 4;		// header
        if (array != null) {
	        for (int i=0;i<array.length;i++){
	        	sz+=array[i].size();
	        }
	        return sz;
        }
        else
        	return sz;
    }
        
    /**
     * Serialize all the MyContactDetails array elements into the byte buffer
     * @param array The array to write to the buffer
     * @param bytes The buffer to serialize the records to
     **************************************************************************/
    public static void toByteBuffer(MyContactDetails array[], MyByteBuffer bytes) {
        // Records go back to back with no count in front, so a reader has to know how many to
        // read.
        if (array != null) {
     	   for (int i=0;i<array.length;i++){
        		array[i].toByteBuffer(bytes);
        	}
        } 
 	}
    
}
