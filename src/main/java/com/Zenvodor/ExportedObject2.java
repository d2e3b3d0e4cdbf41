/*
 * Holds one exported item's settings and state as decoded from a MyByteBuffer, with short code
 * constants for its status, object type, authentication, web upload and presentation mode fields.
 * The private constructor means instances come only from fromByteBuffer, which fills every field
 * except sessionId in one fixed order.
 */
package com.Zenvodor;

public class ExportedObject2
{
	public static final short OBJECT_TYPE_FILE = 0;
	public static final short OBJECT_TYPE_FOLDER = 1;
	
	public static final short STATUS_ERROR = 0;
	public static final short STATUS_OK = 1;
	public static final short STATUS_PUBLISHED = 2;
	public static final short STATUS_UNPUBLISHED = 3;
	public static final short STATUS_DELETED = 4;
	public static final short STATUS_SUSPENDED = 5;
	public static final short STATUS_MISSING_CREDENTIALS = 6;
	public static final short STATUS_EXPIRED_CREDENTIALS = 7;
	
	public static final short AUTH_METHOD_NONE = 0;
	public static final short AUTH_METHOD_PINPASS = 1;
	
	public static final short OBJECT_ALLOW_WEB_UPLOAD_FALSE = 0;
	public static final short OBJECT_ALLOW_WEB_UPLOAD_WITHOUT_PIN = 1;
	public static final short OBJECT_ALLOW_WEB_UPLOAD_WITH_PIN = 2;
	
	public static final short OBJECT_PRESENTATION_MODE_DEFAULT = 0;
	public static final short OBJECT_PRESENTATION_MODE_FOLDERS = 1;
	public static final short OBJECT_PRESENTATION_MODE_IMAGE_ALBUM= 2;
	public static final short OBJECT_PRESENTATION_MODE_VIDEO_ALBUM = 3;
	public static final short OBJECT_PRESENTATION_MODE_MULTI_MEDIA = 4;
	public static final short OBJECT_PRESENTATION_MODE_COMPLEX_SELECTION = 10;
	
	/**
	 * Each short field here is filled from a readByte call, so status, objectType, requireTls,
	 * pubStatus, presentationMode and allowWebUpload each take one byte-sized read.
	 */
	public short status;
	public byte[] objectUuid;
	public short objectType;
	public String objectName;
	public String webAddress;
	public byte[] pinStr;
	public JulianDateTime expiryDatetime;
	public String message;
	public short requireTls;
	public short pubStatus;
	public short presentationMode;
	public short allowWebUpload;
	public long webUploadLimit;
	public byte[] uploadPinStr;
	/**
	 * Not read by fromByteBuffer, so it stays 0 after decoding unless a caller sets it.
	 */
	public long sessionId;

	
	private ExportedObject2()
	{
		// for builder
	}
	
	
	/**
	 * Reads fields strictly in declaration order, with expiryDatetime handed to
	 * JulianDateTime.fromByteBuffer in the middle; swapping any two reads would misalign every
	 * field after them.
	 */
	public static ExportedObject2 fromByteBuffer(MyByteBuffer byteb)
	{
		ExportedObject2 e = new ExportedObject2();
		
		e.status = byteb.readByte();
		e.objectUuid = byteb.readArray();
		e.objectType = byteb.readByte();
		e.objectName = byteb.readString();
		e.webAddress = byteb.readString();
		e.pinStr = byteb.readArray();
		e.expiryDatetime = JulianDateTime.fromByteBuffer(byteb);
		e.message = byteb.readString();
		e.requireTls = byteb.readByte();
		e.pubStatus = byteb.readByte();
		e.presentationMode = byteb.readByte();
		e.allowWebUpload = byteb.readByte();
		e.webUploadLimit = byteb.readLong();
		e.uploadPinStr = byteb.readArray();
		
		return e;
	}
	

}
