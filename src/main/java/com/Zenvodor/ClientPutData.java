/*
 * Decodes a client message from a MyByteBuffer into a status, a command, identity fields and three
 * data arrays, and classifies it by comparing the command bytes with fixed command strings. Shout
 * messages carry a string followed by a JulianDateTime in rawData, which encodeShout writes and
 * decodeShout reads back in that order. The encodeLong helpers pack values into 4-byte big-endian
 * slots.
 */
package com.Zenvodor;

public class ClientPutData
{
	public static final int VIDEO_SESSIONID_INDEX = 0;
	public static final int VIDEO_ROOMID_INDEX    = 1;
	private ClientPutData()
	{
	}

	public byte[] userUuid;
	public long   deviceId;
	public short  status;
	public byte[] command;
	public byte[] rawData;
	public byte[] data1;
	public byte[] data2;


	/**
	 * The wire order is the status byte, command, user UUID, device id, rawData, data1 and then
	 * data2.
	 */
	public static ClientPutData fromByteBuffer(MyByteBuffer bytes)
	{
		ClientPutData c = new ClientPutData();
		c.status = bytes.readByte();
		c.command = bytes.readArray();
		c.userUuid = bytes.readArray();
		c.deviceId = bytes.readLong();
		c.rawData = bytes.readArray();
		c.data1 = bytes.readArray();
		c.data2 = bytes.readArray();

		return c;
	}

	private String getOutput(String marker, byte[] val)
	{
		String s;
		try
		{
			s = " " + marker + ":" + UtilsHex.toHexString(val);
		}
		catch (Exception e)
		{
			s = " " + marker + "--";
		}
		return s;
	}


	@Override
	public String toString()
	{
		StringBuilder sb = new StringBuilder();

		// Prints the status and the command as text, then each array in hex after its marker; if
		// the hex conversion throws, the marker is followed by "--" instead.
		return sb.append(status)
				.append(" ")
				.append(new String(command))
				.append(getOutput("RD", rawData))
				.append(getOutput("D1", data1))
				.append(getOutput("D2", data2))
				.toString();
	}

	public static String COMMAND_VIDEO_CALL        = "VIDEOJAM_STARCOMM_REQUEST";
	public static String COMMAND_VIDEO_ENDCALL     = "VIDEOJAM_END_CALL";
	public static String COMMAND_VIDEO_ACCEPT      = "VIDEOJAM_ACCEPT";
	public static String COMMAND_VIDEO_REJECT      = "VIDEOJAM_END_CALL";
	public static String COMMAND_VIDEO_BUSY        = "VIDEOJAM_BUSY";
	public static String COMMAND_VIDEO_BLOCKED     = "VIDEOJAM_BLOCKED";
	public static String COMMAND_VIDEO_FRAME       = "VIDEOJAM_VIDEO_FRAMES";
	public static String COMMAND_VIDEO_FRAME_REQUEST       = "VIDEOJAM_GET_VIDEO_FRAMES";
	public static String COMMAND_SHOUT       = "SHOUT";

	public ShoutBlock getShoutMessage()
	{
		return decodeShout(rawData);

	}

	public static class ShoutBlock
	{
		public String message;
		public JulianDateTime sent;

		public ShoutBlock(String message,JulianDateTime s)
		{
			this.message = message;
			this.sent = s;
		}

		/**
		 * Two blocks match when their messages are equal and compareDate returns 0 for their send
		 * times.
		 */
		public boolean compare(ShoutBlock sb)
		{
			return(message.equals(sb.message) && (sent.compareDate(sb.sent)==0));
		}
	}

	public static ShoutBlock decodeShout(byte []rawData)
	{

		MyByteBuffer bytes = new MyByteBuffer(rawData);
		String msg = bytes.readString();
		JulianDateTime sent = JulianDateTime.fromByteBuffer(bytes);
		ShoutBlock sb = new ShoutBlock(msg,sent);
		return(sb);
	}

	private boolean commandIs(byte[] com1)
	{
		return Utils.compareArray(command, com1);
	}

	public boolean isShoutCommand()
	{
		return commandIs(ClientPutData.COMMAND_SHOUT.getBytes());
	}

	public boolean isVideoJam()
	{
		return commandIs(COMMAND_VIDEO_CALL.getBytes());
	}
	public boolean isVideoFrame()
	{
		return commandIs(COMMAND_VIDEO_FRAME.getBytes());
	}

	public boolean isVideoFrameRequest()
	{
		return commandIs(COMMAND_VIDEO_FRAME_REQUEST.getBytes());
	}

	public boolean isVideoEndCall()
	{
		return commandIs(COMMAND_VIDEO_ENDCALL.getBytes());
	}

	public boolean isVideoCallAccept()
	{
		return commandIs(COMMAND_VIDEO_ACCEPT.getBytes());
	}

	public boolean isVideoCallBusy()
	{
		return commandIs(COMMAND_VIDEO_BUSY.getBytes());
	}

	/**
	 * Sizes the result as one entry per 4 bytes of rawData, so 8 bytes give 2 values and 10 bytes
	 * also give 2, and the trailing bytes are never read.
	 */
	public long[] getLongRawData()
	{
		int len = rawData.length/4;
		long []data = new long[len];
		MyByteBuffer bytes = new MyByteBuffer(rawData);
		for (int i = 0; i<len; i++)
		{
			data[i] = bytes.readLong();
		}
		return(data);
	}


	public static byte[] encodeShout(String message,JulianDateTime dt)
	{
		// Presizes the buffer as two bytes per character, plus 4, plus the encoded date size; for
		// "hi" that is 2*2+4 = 8 bytes before the date.
		int len = (int)(message.length()*2+4+JulianDateTime.encodedTimeDateSize);
		MyByteBuffer bytes = new MyByteBuffer(len);
		bytes.writeString(message);
		dt.toByteBuffer(bytes);
		return(bytes.array());

	}



	/**
	 * Writes the low 32 bits most significant first, so 0x01020304 becomes 01 02 03 04 and any
	 * higher bits are dropped.
	 */
	public static void encodeLong(byte []bytes,int offset,long data)
	{
		bytes[offset] = (byte)((data>>24)&0xff);
		bytes[offset+1] =(byte)((data>>16)&0xff);
		bytes[offset+2] =(byte)((data>>8)&0xff);
		bytes[offset+3] = ((byte)(data&0xff));

	}

	public static byte[] encodeLong(long data)
	{
		byte []bytes = new byte[4];
		encodeLong(bytes,0,data);
		return(bytes);
	}

	/**
	 * Packs data1 into bytes 0 to 3 and data2 into bytes 4 to 7.
	 */
	public static byte[] encodeDoubleLong(long data1,long data2)
	{
		byte []bytes = new byte[8];
		encodeLong(bytes,0,data1);
		encodeLong(bytes,4,data2);
		return(bytes);
	}


}
