/*
 * Writes and reads a message header made of id, command, format version, payload length and
 * response id. It can also pull the id or the command straight out of raw data.
 */
package com.Zenvodor;

public class PNPDataHeader
{
	public static final long PNP_PACKET_HEADER_SIZE = 16;

	private static final int DATA_MSG_VER = 1;
	public static final int COMMAND_OFFSET = 4;
	private static final int MESSAGE_ID_OFFSET = 88;

	public long msgId;
	public int command;
	public int msgFormatVer;
	public long length;
	public long responseId;

	public static void packageDataHeader(MyByteBuffer buf, long msgId, int command, long length, long responseId)
	{
		buf.writeLong(msgId);
		buf.writeShort(command);
		buf.writeShort(DATA_MSG_VER);
		buf.writeLong(length);
		buf.writeLong(responseId);
	}

	/**
	 * Writes the same layout as packageDataHeader and always writes DATA_MSG_VER, not
	 * msgFormatVer. A header read with another version is therefore stored back as 1.
	 */
	public void storeHeader(MyByteBuffer buf)
	{
		buf.writeLong(msgId);
		buf.writeShort(command);
		buf.writeShort(DATA_MSG_VER);
		buf.writeLong(length);
		buf.writeLong(responseId);
	}

	private PNPDataHeader(long msgId, int command, int msgFormatVer, long length, long responseId)
	{
		this.msgId = msgId;
		this.command = command;
		this.msgFormatVer = msgFormatVer;
		this.length = length;
		this.responseId = responseId;
	}

	public static PNPDataHeader fromByteBuffer(MyByteBuffer bytes)
	{
		// Java evaluates these arguments left to right, so the reads land in the constructor's
		// parameter order.
		return new PNPDataHeader(bytes.readLong(),
				bytes.readShort(),
				bytes.readShort(),
				bytes.readLong(),
				bytes.readLong());
	}

	public static PNPDataHeader fromArray(byte[] array)
	{
		MyByteBuffer bytes = new MyByteBuffer(array);
		return fromByteBuffer(bytes);
	}

	public static long getMsgIdFromBuffer(MyByteBuffer buf)
	{
		return buf.readLong(MESSAGE_ID_OFFSET);
	}

	public static int getCommandFromBytes(byte[] data)
	{
		// Builds a big-endian 16-bit value from bytes 4 and 5, and the 0xff masks stop sign
		// extension. Example: bytes 0x01 and 0x80 give 384. Arrays shorter than 6 bytes throw here
		// and in commandsAreSame.
		return ((data[COMMAND_OFFSET] & 0xff) << 8) | (data[COMMAND_OFFSET+1] & 0xff);
	}

	public static boolean commandsAreSame(byte[] b1, byte[] b2)
	{
		return (b1[COMMAND_OFFSET] == b2[COMMAND_OFFSET] && b1[COMMAND_OFFSET+1] == b2[COMMAND_OFFSET+1]);
	}
}
