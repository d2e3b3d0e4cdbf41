/*
 * Pairs a status and an object id with a nested Preview, which fromByteBuffer reads from the same
 * buffer right after the id.
 */
package com.Zenvodor;

public class PreviewStatus {
	public short status;
	public byte [] objectUuid;
	public Preview preview;
	
	private PreviewStatus(){
		
	}
	
	/**
	 * Sets only the status; the id and the preview stay null.
	 */
	public PreviewStatus(short st){
		status=st;
		objectUuid=null;
		preview=null;
	}
	
	public static PreviewStatus fromByteBuffer(MyByteBuffer bytes){
		PreviewStatus p=new PreviewStatus();
		p.status=bytes.readByte();
		p.objectUuid=bytes.readArray();
		p.preview=Preview.fromByteBuffer(bytes);
		return p;
	}

}
