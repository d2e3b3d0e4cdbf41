/*
 * Parses a preview reply: a status byte followed by a byte array named pdfFile.
 */
package com.Zenvodor;

public class Preview {
	public short previewStatus;
	public byte [] pdfFile;
	
	public static final short PREVIEW_IS_POSSIBLE= 0;
	public static final short PREVIEW_IS_NOT_POSSIBLE= 1;
	/**
	 * The codes overlap: STATUS_ERROR equals PREVIEW_IS_NOT_POSSIBLE (1) and STATUS_OK equals
	 * PREVIEW_IS_POSSIBLE (0), so a given status value reads the same under either name.
	 */
	public static final short STATUS_ERROR = 1;
	public static final short STATUS_ERROR_TIMEOUT=2;
	public static final short STATUS_OK=0;
	public static final short STATUS_OUT_OF_MEMORY = -1;
	public static final short STATUS_PREVIEW_COMPLETE= 5;
	public static final short STATUS_PREVIEW_PROCESSING=4;
	public static final short STATUS_PREVIEW_QUEUED=3;
	
	private Preview(){
	}
	
	public static Preview fromByteBuffer(MyByteBuffer bytes){
		Preview p= new Preview();
		p.previewStatus=bytes.readByte();
		p.pdfFile=bytes.readArray();
		return p;
	}
	
}
