/*
 * Holds one typed attribute as a numeric name and a raw byte value, and reads, sizes and writes
 * single parameters and count-prefixed arrays of them.
 */
package com.Zenvodor;

public class Parameters
{
	public int name;
	public byte[] value;

	public static final int OBJECT_ATTRIBUTE_TEXT=0;
		
	private Parameters()
	{
		
	}
	/**
	 * Name 0, the value of OBJECT_ATTRIBUTE_TEXT, marks the value as text.
	 */
	private boolean isString()
	{
		if (name == 0)
			return true;
		return false;
	}
	public static Parameters fromByteBuffer(MyByteBuffer byteb)
	{
		Parameters p = new Parameters();
		p.name = byteb.readShort();
		if (p.isString())
		{
			// skip the extra length field that precedes text values
			byteb.readLong();
		}
		p.value = byteb.readArray();
		return p;		
	}
	public String toString()
	{
		return "type: " + name + " value:" + unEncoded();
	}
    public String unEncoded()
    {
        // Text values are decoded with Utils.unEncodeString16; any other value is shown as hex.
        return (isString())?Utils.unEncodeString16(value):UtilsHex.toHexString(value);
    }	
    public long size()
    {
        // 2 bytes for the name, 4 for the length prefix, plus the value, so a 10-byte value gives
        // 16.
        long sze = 2+4; // name + valueLength
        if (value != null)
            sze+=value.length;
        return sze;
    }
    public static long size(Parameters[] p)
    {
        // Adds each parameter's size to a 4-byte count; null gives 4.
        long sze = 4; // parameter count
        if (p != null)
        {
            for (int i = 0; i < p.length; i++)
            {
                sze+=p[i].size();
            }
        }
        return sze;
    }    
    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeShort(name);
        bytes.writeByteArrayWithLength(value);
    }
    public static void toByteBuffer(MyByteBuffer bytes, Parameters[] p)
    {
        if (p != null)
        {
            bytes.writeLong(p.length);
            for (int i = 0; i < p.length; i++)
                p[i].toByteBuffer(bytes);
        }
        else
            bytes.writeLong(0);
    }    
}
