/*
 * Parses a client request from a MyByteBuffer into a user UUID, a device id and command bytes,
 * then tells which video command it carries by comparing those bytes with fixed command strings.
 * Instances come only from fromByteBuffer because the constructor is private.
 */
package com.Zenvodor;

public class ClientGetData
{
	private ClientGetData()
	{
	}

	public byte[] userUuid;
	public long   deviceId;
	public byte[] command;

	/**
	 * Reads the user UUID, then the device id, then the command, which is a different order from
	 * ClientPutData, where a status byte and the command come first.
	 */
	public static ClientGetData fromByteBuffer(MyByteBuffer bytes)
	{
		ClientGetData c = new ClientGetData();
		c.userUuid = bytes.readArray();
		c.deviceId = bytes.readLong();
		c.command = bytes.readArray();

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

		return sb.append(new String(command))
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

	/**
	 * Compares the raw command bytes with the given bytes, which callers take from a command
	 * string in the platform default charset.
	 */
	private boolean commandIs(byte[] com1)
	{
		return Utils.compareArray(command, com1);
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

}
