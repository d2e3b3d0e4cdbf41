package com.Zenvodor;

/**
 * Hex text for uuids, pids and the settings string. Upper case out; either case in.
 */
public class UtilsHex
{
	private static final char[] HEX = "0123456789ABCDEF".toCharArray();

	/**
	 * Two hex digits per byte; null gives null.
	 */
	public static String toHexString(byte[] array)
	{
		if (array == null)
			return null;
		StringBuffer sb = new StringBuffer(array.length * 2);
		for (int i = 0; i < array.length; i++)
			sb.append(HEX[(array[i] >> 4) & 0xF]).append(HEX[array[i] & 0xF]);
		return sb.toString();
	}

	/**
	 * Always exactly 8 hex digits.
	 */
	public static String toHexString(int value)
	{
		return String.format("%08X", value);
	}

	/**
	 * Two hex digits a byte back to bytes; null gives null.
	 */
	public static byte[] fromHexString(String s)
	{
		if (s == null)
			return null;
		byte[] res = new byte[s.length() / 2];
		for (int i = 0; i < res.length; i++)
			res[i] = (byte) Integer.parseInt(s.substring(i * 2, i * 2 + 2), 16);
		return res;
	}

	/**
	 * A char as 4 hex digits.
	 */
	public static String displayHexChar(char ch)
	{
		return String.format("%04X", (int) ch);
	}

	/**
	 * 4 hex digits per char; fromHexStringS reads it back.
	 */
	public static String displayHexString(String s)
	{
		StringBuffer sb = new StringBuffer(s.length() * 4);
		for (int i = 0; i < s.length(); i++)
			sb.append(displayHexChar(s.charAt(i)));
		return sb.toString();
	}

	public static String fromHexStringS(String s)
	{
		StringBuffer sb = new StringBuffer(s.length() / 4);
		for (int i = 0; i + 4 <= s.length(); i += 4)
			sb.append((char) Integer.parseInt(s.substring(i, i + 4), 16));
		return sb.toString();
	}
}
