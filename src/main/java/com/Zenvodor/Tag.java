/*
 * Models a named tag whose value is either a string encoded by Utils.encodeString16 or a raw
 * object UUID, and moves it to and from the buffer. A string value carries an extra 4-byte inner
 * length inside its length-prefixed blob. toByteBuffer writes that inner length, fromByteBuffer
 * strips it, and size() adds 4 for it.
 */
package com.Zenvodor;

public class Tag {
	
	private Tag()
	{}
	
	public Tag(byte[] par_name, String par_value)
	{
		this.name = par_name;
		this.value = Utils.encodeString16(par_value);
		this.type = TAG_TYPE_STRING_FIELD;
	}
	
	public Tag(byte[] par_name, byte[] par_value)
	{
		this.name = par_name;
		this.value = par_value;
		this.type = TAG_TYPE_OBJECT_UUID;
	}

	public static final byte TAG_TYPE_STRING_FIELD = 0;
	public static final byte TAG_TYPE_OBJECT_UUID = 1;
	
	public byte[] name;
	public byte[] value;
	public byte type;

	public static Tag fromByteBuffer(MyByteBuffer byteb) {
		Tag t = new Tag();

		t.name = byteb.readArray();
		byte[] tmp_value = byteb.readArray();
		t.type = (byte)byteb.readByte();
		
		if(t.type == Tag.TAG_TYPE_STRING_FIELD)
		{
			// A blob of 4 bytes or fewer holds nothing beyond the inner prefix, so value becomes
			// null; a 10-byte blob yields a 6-byte value.
			if(tmp_value.length > 4)
			{
				t.value = new byte[tmp_value.length - 4];
				for(int i=0;i<tmp_value.length;i++)
				{
					if(i >= 4)
					t.value[i-4] = tmp_value[i];
				}
			}
			else
				t.value = null;
			
		} else t.value = tmp_value;
		
		return t;
	}
	
	public String toString() {
		return "type: " + new String(name) + " value:" + unEncoded();
	}
	
	 private boolean isString()
	 {
		 return type == TAG_TYPE_STRING_FIELD;
	 }
	 
	 public String unEncoded()
	    {
	    	// Strings are decoded with Utils.unEncodeString16; UUIDs are shown as hex.
	    	return isString() ? Utils.unEncodeString16(value) : UtilsHex.toHexString(value);
	    }

	public long size() {

		long tmpsize = 4 + 4 + 1; // value_len + name_len + byte type
		if (value != null)
			tmpsize += value.length;
		if (name != null)
			tmpsize += name.length;
		
		// Example: a 3-byte name and a 6-byte string value give 9 + 6 + 3 + 4 = 22 bytes.
		if(type == TAG_TYPE_STRING_FIELD)
			tmpsize += 4;

		return tmpsize;
	}
	
	public static long size(final Tag[] list) {
		long size = 4;  // UInt32 array len
		
		if(list != null)
			for(int i=0;i<list.length;i++)
				size += list[i].size();
		
		return size;
	}


	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByteArrayWithLength(name);
		
		if(type == TAG_TYPE_STRING_FIELD)
		{
			// The outer length counts the inner length prefix written by the next call plus the
			// value bytes.
			byteb.writeLong(value.length + 4);
		}
		
		byteb.writeByteArrayWithLength(value);
		byteb.writeByte(type);
		
	}
	
	/**
	 * A null list writes count 0, identical to an empty one.
	 */
	public static void toByteBuffer(MyByteBuffer byteb, final Tag[] list) {
		
		if(list != null)
		{
			byteb.writeLong(list.length);
			for(int i=0;i<list.length;i++)
				list[i].toByteBuffer(byteb);
		}
		else byteb.writeLong(0);

	
	}
}
