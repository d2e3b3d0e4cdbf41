/*
 * Describes one network interface by address, interface name and a TYPE_ constant, and writes them
 * to a MyByteBuffer as two length-prefixed arrays followed by a long.
 */
package com.Zenvodor;

public class Mac {
	byte[] zenvodor_dev_mac_addr;
	byte[] zenvodor_device_mac_if_name;
	long ip_interface_type;
	public static final long TYPE_ETHERNET = 0;
	public static final long TYPE_WIFI = 1;
	public static final long TYPE_GPRS = 2;
	public static final long TYPE_3G = 3;
	public static final long TYPE_UNKNOWN = 4;

	Mac(String mac_addr, String mac_if_name, long type) {
		// Null strings become empty arrays, so size() and toByteBuffer() never meet a null field.
		if (mac_addr != null) {
			zenvodor_dev_mac_addr = mac_addr.getBytes();
		} else {
			zenvodor_dev_mac_addr = new byte[0];
		}

		if (mac_if_name != null) {
			zenvodor_device_mac_if_name = mac_if_name.getBytes();
		} else {
			zenvodor_device_mac_if_name = new byte[0];
		}

		ip_interface_type = type;

	}

	/**
	 * Adds both array lengths to 12; for example, 17 and 5 bytes give 34.
	 */
	long size() {
		return zenvodor_dev_mac_addr.length + 4 + 4 + 4
				+ zenvodor_device_mac_if_name.length;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByteArrayWithLength(zenvodor_dev_mac_addr);
		byteb.writeByteArrayWithLength(zenvodor_device_mac_if_name);
		byteb.writeLong(ip_interface_type);

	}

}
