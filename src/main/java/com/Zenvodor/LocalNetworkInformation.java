/*
 * Holds a device id and six raw byte fields describing its Wi-Fi, IP and Bluetooth identity. It is
 * built only by reading these from a MyByteBuffer and is written back in the same order: the long
 * first, then each array through the length-prefixed writer.
 */
package com.Zenvodor;

public class LocalNetworkInformation {
	long deviceId;
	byte[] wifi_ssid;
	byte[] wifi_gateway_mac;
	byte[] ip_gateway_mac;
	byte[] ip_device_mac;
	byte[] ip_device_address;
	byte[] bluetooth_id;
	private LocalNetworkInformation()
	{
		
	}

	public static LocalNetworkInformation fromByteBuffer(MyByteBuffer byteb)
	{
		LocalNetworkInformation loc = new LocalNetworkInformation();
		loc.deviceId = byteb.readLong();
		loc.wifi_ssid = byteb.readArray();
		loc.wifi_gateway_mac = byteb.readArray();
		loc.ip_gateway_mac = byteb.readArray();
		loc.ip_device_mac = byteb.readArray();
		loc.ip_device_address = byteb.readArray();
		loc.bluetooth_id = byteb.readArray();
		return loc;
	}
	
	/**
	 * Adds the six array lengths to 8 and five terms of 4, so with every array empty the result is
	 * 28.
	 */
	public long size()
	{
		return wifi_ssid.length + 8+ 4 + wifi_gateway_mac.length + 4 + ip_gateway_mac.length + 4
			+ ip_device_mac.length + 4 + ip_device_address.length + 4 + bluetooth_id.length;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeLong(deviceId);
		byteb.writeByteArrayWithLength(wifi_ssid);
		byteb.writeByteArrayWithLength(wifi_gateway_mac);
		byteb.writeByteArrayWithLength(ip_gateway_mac);
		byteb.writeByteArrayWithLength(ip_device_mac);
		byteb.writeByteArrayWithLength(ip_device_address);
		byteb.writeByteArrayWithLength(bluetooth_id);
	}

}
