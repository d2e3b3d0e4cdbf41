/*
 * Decodes a provisioning reply in a fixed order: status byte, error text, a GlobalRegZenvodor
 * record, modulator and hoster uuids, port, device id, and three TLS data arrays read with
 * readArrayRestricted. Any exception while reading is swallowed, so the returned object keeps the
 * fields decoded up to that point and the rest keep their defaults.
 */
package com.Zenvodor;

public class PlanetResponse {
	public short provisionStatus; // -1 until read from the buffer
	public String error; // optional
	public GlobalRegZenvodor zenvodor;
	
	public byte[] modulatorUuid;
	public byte[] hosterUuid;

	public int portId;
	public long deviceId;

	public byte[] userTlsData1;
	public byte[] userTlsData2;
	public byte[] userTlsData3;

	public static final short PROVISION_STATUS_NEW_REGISTRATION_OK = 0;
	public static final short PROVISION_STATUS_DEVICE_ALREADY_IN_USE = 1;
	public static final short PROVISION_STATUS_USERNAME_ALREADY_IN_USE = 2;
	public static final short PROVISION_STATUS_GLOBAL_TIMEOUT = 3;
	public static final short PROVISION_STATUS_HOSTER_TIMEOUT = 4;
	public static final short PROVISION_STATUS_MODULATOR_TIMEOUT = 5;
	public static final short PROVISION_STATUS_PRIMARY_EMAIL_NOT_VALIDATED = 6;
	public static final short PROVISION_STATUS_ACCESS_CODE_NOT_VALID = 7;
	public static final short PROVISION_STATUS_INVALID_SRC_USER = 8;
	public static final short PROVISION_STATUS_INTERNAL_ERROR = 9;
	public static final short PROVISION_STATUS_HOSTER_UNKNOWN = 10;
	public static final short PROVISION_STATUS_PRIMARY_EMAIL_INVALID = 11;
	
	public static final short PROVISION_STATUS_MAILER_ERROR = 12;
	public static final short PROVISION_STATUS_MAILER_IN_PROGRESS = 13;
	
	public static final short PROVISION_STATUS_BAD_PRODUCT = 14;
	public static final short PROVISION_STATUS_BAD_ADMIN = 15;
	public static final short PROVISION_STATUS_HOSTER_PAYMENT_FAILED = 16;
	public static final short PROVISION_STATUS_CARD_PAYMENT_FAILED = 17;
	public static final short PROVISION_STATUS_ONLINE_PAYMENT_FAILED = 18;
	
	public static final short PROVISION_STATUS_NOT_VALIDATED = 19;

	private PlanetResponse(){
		// A value outside the 0 to 19 status range lets a caller tell that not even the first byte
		// was decoded.
		provisionStatus = -1;
		return;
	}

	public static PlanetResponse fromByteBuffer(MyByteBuffer byteb){
		PlanetResponse p = new PlanetResponse();
		// Reading stops at the first failure, but the partly filled object is still returned
		// instead of null.
		try{
			p.provisionStatus = byteb.readByte();
			p.error = byteb.readString();

			p.zenvodor = GlobalRegZenvodor.fromByteBuffer(byteb);
			p.modulatorUuid = byteb.readArray();
			p.hosterUuid = byteb.readArray();
			// The port arrives as a short and is widened to int.
			p.portId = byteb.readShort();
			p.deviceId = byteb.readLong();

			p.userTlsData1 = byteb.readArrayRestricted();
			p.userTlsData2 = byteb.readArrayRestricted();
			p.userTlsData3 = byteb.readArrayRestricted();
			
		}catch (Exception e){};

		return p;
	}
}
