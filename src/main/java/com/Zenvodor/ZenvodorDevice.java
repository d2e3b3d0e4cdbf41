/*
 * Holds one device record, reads it from and writes it to a MyByteBuffer, and computes its encoded
 * size. fromByteBuffer and toByteBuffer handle the fields in the same order: the two ids, class
 * name, class property id, device name, device property id, number, then the common entity
 * properties.
 */
package com.Zenvodor;

/**
 * Defines a zenvodor device
 *
 */
public class ZenvodorDevice {
	public long zenvodor_device_id;
	public long device_class_id;
	
	public String device_class_name; //e.g. mobile device
	public byte[] device_class_entity_prop_id;
	public byte[] device_entity_prop_id;
	public byte[] zenvodor_device_msisdn; // MSISDN/E164 number
	
	public String device_name; //e.g. My Tablet
	public CommonEntityPropertyRecord cep; //Common entity properties

	 public static final int ZENVODOR_DEVICE_DESKTOP = 1;
	 public static final int ZENVODOR_DEVICE_LAPTOP = 2;
	 public static final int ZENVODOR_DEVICE_MOBILE = 4;
	
	private ZenvodorDevice(){
		return;
	}

	/**
	 * Sets the class id to 0 and leaves the property ids and number null; the dummy cep record
	 * lets size and toByteBuffer call into cep without a null check.
	 */
	public ZenvodorDevice(long deviceId, String name, String deviceType){
		zenvodor_device_id = deviceId;
		device_name = name;
		device_class_id = 0;
		device_class_name = deviceType;
		cep = CommonEntityPropertyRecord.dummy();
	}
	 
	/**
	 * Gets this device's identifier
	 * 
	 * @return
	 * 		the identifier
	 */
	public long deviceId(){
		return zenvodor_device_id;
	}
	
	public String toString(){
		return device_name;
	}
	
	public String deviceType(){
		String s; 
		// Chooses the label from the numeric class id, not from device_class_name; 4, 0 from the
		// public constructor and any unknown id all give "mobile device".
		switch((int)device_class_id){
			case ZENVODOR_DEVICE_DESKTOP:
					s = "Desktop";
				break;
			case ZENVODOR_DEVICE_LAPTOP:
				s = "Laptop";
				break;
			default:
				s = "mobile device";
				break;
		}
		return s; 
	}
	
	public static ZenvodorDevice fromByteBuffer(MyByteBuffer byteb){
		ZenvodorDevice d = new ZenvodorDevice();
		
		d.zenvodor_device_id = byteb.readLong();
		d.device_class_id = byteb.readLong();
		
		d.device_class_name = byteb.readString();
		d.device_class_entity_prop_id = byteb.readArray();
		
		d.device_name = byteb.readString();
		d.device_entity_prop_id = byteb.readArray();
		
		d.zenvodor_device_msisdn = byteb.readArray();
		
		d.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		
		return d;
	}

	/**
	 * A null array counts as 4, the length prefix alone; a 3-byte array counts 3 + 4 = 7.
	 */
	public long size(byte[] array){
		return (array == null)?4:array.length + 4;
	}
	
	/**
	 * Strings count two bytes per character plus a 4-byte prefix, so "Tab" counts 3 * 2 + 4 = 10,
	 * and null counts 4.
	 */
	public long size(String str){
		return (str == null)?4:str.length() * 2 + 4;
	}
	
	public long size(){
		long sze = 8 + size(device_class_name) + size(device_class_entity_prop_id) + 
		size(device_name) + size(device_entity_prop_id) + size(zenvodor_device_msisdn) + cep.size();

		return sze;
	}
	
	/**
	 *  Writes the personaDevice record to a byte buffer
	 * 
	 *  @param bytes
	 *  	Output {@link MyByteBuffer}
	 */
	public void toByteBuffer(MyByteBuffer bytes){
		bytes.writeLong(zenvodor_device_id);
		bytes.writeLong(device_class_id);
		
		bytes.writeString(device_class_name);
		bytes.writeByteArrayWithLength(device_class_entity_prop_id);
		
		bytes.writeString(device_name);
		bytes.writeByteArrayWithLength(device_entity_prop_id);
		
		bytes.writeByteArrayWithLength(zenvodor_device_msisdn);
		
		// Common properties come last, matching where fromByteBuffer reads them.
		cep.toByteBuffer(bytes);
	}

	
}
