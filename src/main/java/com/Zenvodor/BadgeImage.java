/*
 * Holds a badge picture read from a MyByteBuffer as a status byte, a badge id string and the image
 * bytes, with the image read through readArrayRestricted.
 */
package com.Zenvodor;

public class BadgeImage
{
	public short status;
	public String badgeId;
	public byte[] imageData;
	
	private BadgeImage()
	{
	}
	
	  /*********************************************************************
	   *
	   * This method returns a BadgeImage instance from a MyByteBuffer
	   *
	   **/
	public static BadgeImage fromByteBuffer(MyByteBuffer bytes)
	{
		BadgeImage badgeImage = new BadgeImage();
		
		badgeImage.status = bytes.readByte();
		badgeImage.badgeId = bytes.readString();
		badgeImage.imageData = bytes.readArrayRestricted();
		
		return badgeImage;
	}
}
