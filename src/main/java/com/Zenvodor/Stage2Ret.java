/*
 * Decodes the reply to the second device-registration stage: a response code checked against the
 * STAGE2_RESP constants, the assigned device id and a UUID held as a byte array.
 */
package com.Zenvodor;

public class Stage2Ret {
	public static final long STAGE2_RESP_ERROR = 0;
	public static final long STAGE2_RESP_OK = 1;
	public static final long STAGE2_RESP_IS_BARRED = 2;

	public static final long STAGE2_REGISTER_NEW = 0;
	public static final long STAGE2_REGISTER_UPDATE = 1;

	public long devreg_response;
	public long device_id;
	public byte[] zenvodor_uuid;

	private Stage2Ret() {}

	public static Stage2Ret fromByteBuffer(MyByteBuffer bytes) {
		Stage2Ret ret = new Stage2Ret();
		ret.devreg_response = bytes.readLong();
		ret.device_id = bytes.readLong();
		ret.zenvodor_uuid = bytes.readArray();
		return ret;
	}
}
