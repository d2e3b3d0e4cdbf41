package com.Zenvodor;

public class DeviceMiniInfo
{
	public long zenvodor_device_id;
	public long device_class_id;
    public String device_class_name;
    public byte[] device_class_entity_prop_id;
    public String device_name;
    public byte[] device_entity_prop_id;
    public byte[] zenvodor_device_msisdn;
	
	private DeviceMiniInfo(){;}
	
	/**
	 * Read-only record; fields must be read in exactly this order, two ids, then alternating
	 * strings and byte arrays.
	 */
	public static DeviceMiniInfo fromByteBuffer(MyByteBuffer bytes)
    {
    	DeviceMiniInfo d=new DeviceMiniInfo();
    	d.zenvodor_device_id=bytes.readLong();
    	d.device_class_id=bytes.readLong();
    	d.device_class_name=bytes.readString();
    	d.device_class_entity_prop_id=bytes.readArray();
    	d.device_name=bytes.readString();
    	d.device_entity_prop_id=bytes.readArray();
    	d.zenvodor_device_msisdn=bytes.readArray();
    	return d;
    }
}
