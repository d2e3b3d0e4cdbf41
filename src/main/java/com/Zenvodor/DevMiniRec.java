package com.Zenvodor;

public class DevMiniRec
{
	public byte[] dev_name;
    public long device_id;

    private DevMiniRec(){;}
	
	/**
	 * Reads the name array first, then the device id.
	 */
	public static DevMiniRec fromByteBuffer(MyByteBuffer bytes)
    {
    	DevMiniRec d=new DevMiniRec();
    	d.dev_name=bytes.readArray();
        d.device_id=bytes.readLong();
    	return d;
    }

    /**
     * Shows the decoded name, not the id.
     */
    public String toString()
    {
        return Utils.unEncodeString16(dev_name);
    }
}
