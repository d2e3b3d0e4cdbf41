package com.Zenvodor;

/**
 * Standard Base64 (with padding, no line breaks), handed on to java.util.Base64.
 */
public class Base64
{
	public static String encodeBytes(byte[] source)
	{
		return java.util.Base64.getEncoder().encodeToString(source);
	}

	public static byte[] encodeBytesToBytes(byte[] source)
	{
		return java.util.Base64.getEncoder().encode(source);
	}

	public static byte[] decode(String s)
	{
		return java.util.Base64.getMimeDecoder().decode(s);
	}
}
