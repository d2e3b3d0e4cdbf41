/*
 * A request to place a call, read from a MyByteBuffer in this order: service bytes, number string,
 * option flags and two opaque byte arrays. The class has no writer.
 */
package com.Zenvodor;

public class MakeCallBlock {
	public byte[] service;
	public String msisdn;
	public long optionsFlag;
	public byte[] data1;
	public byte[] data2;

	private MakeCallBlock() {

	}

	public static MakeCallBlock fromByteBuffer(MyByteBuffer byteb) {

		MakeCallBlock call = new MakeCallBlock();
		call.service = byteb.readArray();
		call.msisdn = byteb.readString();
		call.optionsFlag = byteb.readLong();
		call.data1 = byteb.readArray();
		call.data2 = byteb.readArray();
		return call;

	}
}
