/*
 * Holds one message attachment as a type code plus a list of Property values. fromString wraps a
 * plain body as a single text property. fromByteBuffer and toByteBuffer use a type byte, then a
 * property count, then each property in list order, and size() counts the same layout.
 */
package com.Zenvodor;

import java.util.Vector;

public class Attachment
{
	public static byte ATTACHMENT_TYPE_TEXT = 0;	
	public static byte ATTACHMENT_TYPE_AUDIO = 1;
	public static byte ATTACHMENT_TYPE_VIDEO = 2;
	public static byte ATTACHMENT_TYPE_HTML = 3;
	public static byte ATTACHMENT_TYPE_PICTURE = 4;
	public static byte ATTACHMENT_TYPE_LINK = 5;
	public static byte ATTACHMENT_TYPE_BINARY = 6;
	
	public short attachmentType;
	public Vector props;

	/**
	 * Starting with an empty Vector lets both factories add properties directly.
	 */
	private Attachment()
	{
		this.props = new Vector();
	}
	
	public static Attachment fromString(String body)
	{
		Attachment attachment = new Attachment();
		
		attachment.attachmentType = ATTACHMENT_TYPE_TEXT;
		Property p = Property.fromString(body);
		attachment.props.addElement(p);
		
		return attachment;		
	}

	public static Attachment fromByteBuffer(MyByteBuffer byteb)
	{
		Attachment attachment = new Attachment();
		long len;
		
		attachment.attachmentType = byteb.readByte();
		
		len = byteb.readLong();
		for(long i = 0;i<len;i++)
		{
			Property p = Property.fromByteBuffer(byteb);
			attachment.props.addElement(p);
		}
		
		return attachment;
	}

	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeByte(this.attachmentType);
		byteb.writeLong(this.props.size());
		for(int i = 0;i<this.props.size();i++)
		{
			Property p = (Property)this.props.elementAt(i);
			p.toByteBuffer(byteb);
		}
	}

	long size()
	{
		// One byte for the type and four for the count, so an attachment with no properties gives
		// 5.
		long sz = 1+4;
		for(int i = 0;i<this.props.size();i++)
		{
			Property p = (Property)this.props.elementAt(i);
			sz = sz + p.size();
		}
		return sz;
	}
}
