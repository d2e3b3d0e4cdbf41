/*
 * Decodes the reply to the first device-registration stage: a response code, compared against the
 * STAGE1 constants, followed by a counted list of DevMiniRec entries that becomes the devices
 * array.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class Stage1Ret {
	public static final long STAGE1_RESP_ERROR = 0;
	public static final long STAGE1_RESP_NEW = 1;
	public static final long STAGE1_RESP_EXISTING = 2;
	public static final long STAGE1_RESP_OPTIONS = 3;
	public static final long STAGE1_RESP_IS_BARRED = 101;
	public static final long STAGE1_RESP_NAME_IS_USED_BY_ANOTHER_DEVICE = 102;
	public static final long STAGE1_DEVICE_QUOTA_EXCEEDED = 103;

	public static final long OWNER_PERSON = 0;
	public static final long OWNER_ENTITY = 1;

    public static final long OK = 0;
    public static final long FAILED = 1;

	public long devreg_response;
	public DevMiniRec[] devices;

	private Stage1Ret() {}

	public static Stage1Ret fromByteBuffer(MyByteBuffer bytes) {
		Stage1Ret ret = new Stage1Ret();
		ret.devreg_response = bytes.readLong();
		// The count arrives as a long and is cast to int; zero or a negative value leaves devices
		// as an empty array, never null.
		long num = bytes.readLong();
		ArrayList<DevMiniRec> list = new ArrayList<DevMiniRec>();
		for (int i=0; i<(int)num; i++)
			list.add(DevMiniRec.fromByteBuffer(bytes));
		ret.devices = list.toArray(new DevMiniRec[list.size()]);
		return ret;
	}
}
