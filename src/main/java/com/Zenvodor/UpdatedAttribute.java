/*
 * Describes one attribute change: a name, an owning service id, and either a text value (type 0)
 * or a byte-array value (any other type). The factory methods set the action, 0 for new and 1 for
 * modified, and the type, 1 for UUIDs and 2 for images. toByteBuffer tags the value as a string or
 * a byte array, and size() counts the same fields that it writes.
 */
package com.Zenvodor;

public class UpdatedAttribute
{
	public static final long QVARIANT_TYPE_STRING = 10;
	public static final long QVARIANT_TYPE_BYTE_ARRAY = 12;
	
	public byte   updateAction;
	public String name;
	public int    type;
	
	public long ownerServiceId;  // db index

	public String values;
	public byte[] valueb;


	
	public UpdatedAttribute(final byte par_updateAction, final String par_name, final long par_ownerServiceId, final String par_values)
	{
		this.updateAction = par_updateAction;
		this.name = par_name;
		this.type = 0;
		this.ownerServiceId = par_ownerServiceId;
		this.values = par_values;
	}
	
	public UpdatedAttribute(final byte par_updateAction, final String par_name, final long par_ownerServiceId, final int par_type, final byte[] par_valueb)
	{
		this.updateAction = par_updateAction;
		this.name = par_name;
		this.type = par_type;
		this.ownerServiceId = par_ownerServiceId;
		this.valueb = par_valueb;
	}
	
	public static UpdatedAttribute newTextAttribute(final String par_name, final long par_ownerServiceId, final String par_values)
	{
		UpdatedAttribute ua = new UpdatedAttribute((byte) 0, par_name, par_ownerServiceId, par_values);
		return ua;
	}
	
	public static UpdatedAttribute newUUIDAttribute(final String par_name, final long par_ownerServiceId, final byte[] par_valueb)
	{
		UpdatedAttribute ua = new UpdatedAttribute((byte) 0, par_name, par_ownerServiceId, 1, par_valueb);
		return ua;
	}
	
	public static UpdatedAttribute newImageAttribute(final String par_name, final long par_ownerServiceId, final byte[] par_valueb)
	{
		UpdatedAttribute ua = new UpdatedAttribute((byte) 0, par_name, par_ownerServiceId, 2, par_valueb);
		return ua;
	}
	
	public long size()
	{
		// Strings count two bytes per character plus a 4-byte length. Example: name ab with text
		// xyz gives 4+1+4+4+4 = 17, then 8 + 6 = 31.
		long sz = name.length() * 2 + 1 /*updateAction*/ + 4 /* name len */ + 4 /*type*/ + 4 /*ownerservice */;
		if(type == 0)
		sz += (4+4) + values.length() *2;
		else sz += (4+4) + (valueb != null ? valueb.length : 0);
		
		return sz;
	}
	
	public static UpdatedAttribute modifiedTextAttribute(final String par_name, final long par_ownerServiceId, final String par_values)
	{
		UpdatedAttribute ua = new UpdatedAttribute((byte) 1, par_name, par_ownerServiceId, par_values);
		return ua;
	}
	
	public void toByteBuffer(final MyByteBuffer byteb)
	{
		byteb.writeByte(updateAction);
		byteb.writeString(name);
		
		byteb.writeLong(type);
		byteb.writeLong(ownerServiceId);
		
		// Only type 0 writes the text value; every other type writes valueb, so a text attribute
		// must keep type 0.
		if(type == 0)
		{
			byteb.writeLong(QVARIANT_TYPE_STRING);
			byteb.writeString(values);
		}
		else {
			byteb.writeLong(QVARIANT_TYPE_BYTE_ARRAY);
			byteb.writeByteArrayWithLength(valueb);
		}

		
	}
	
	public String toString()
	{
		String output = "{A}:" + updateAction + " {T}:"+ type + " {N}:" + name + " {V}:";
		
		// Byte values are not printed, for example {A}:0 {T}:1 {N}:logo {V}:<BYTES>.
		if(type == 0)
		    output += values;
		else  output += "<BYTES>";
		
		return output;
	}
}
