package com.Zenvodor;

import java.security.MessageDigest;

public class Encrypt
{
	private static byte[] key={0,0,0,0,0,0,0,0,
							    0,0,0,0,0,0,0,0};

	/**
	 * Base64 of the SHA-1 digest of the UTF-8 text; any exception, including null input, yields
	 * null.
	 */
	public static byte[] encode(String string) 
	{
		byte[] output;
		try 
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.reset();
			byte[] val=digest.digest(string.getBytes("utf-8"));
			
			//now base64 encode it
			output=Base64.encodeBytesToBytes(val);
		}
		catch (Exception e) { 
			output = null;
		}
		return output;
	}
	
	/**
	 * Same digest as encode, returned as a String; null on any failure.
	 */
	public static String encodeToString(String string) 
	{
		String output;
		try 
		{
			MessageDigest digest = MessageDigest.getInstance("SHA-1");
			digest.reset();
			byte[] val=digest.digest(string.getBytes("utf-8"));
			
			//now base64 encode it
			output=Base64.encodeBytes(val);
		}
		catch (Exception e) { 
			output = null;
		}
		return output;
	}
}
