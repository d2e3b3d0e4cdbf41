package com.Zenvodor;

public class PublicationInstance {

	public short status;
	public short version;
	public byte[] zenvodorUuid;
	public byte[] publishingServiceUuid;
	public byte[] publishedObjectUuid;
	public byte[] data1;
	public byte[] data2;
	public JulianDateTime  publicationDatetime;
	public long sessionId;
	
	private PublicationInstance() {}


	/**
	 * Fields are read in wire order, with status and version one byte each. sessionId is not in
	 * the stream; the engine sets it from the answer's header.
	 */
	public static  PublicationInstance fromByteBuffer(MyByteBuffer byteb) {
		PublicationInstance p= new PublicationInstance();
		p.status = byteb.readByte();
		p.version = byteb.readByte();
		p.zenvodorUuid =byteb.readArray();
		p.publishingServiceUuid = byteb.readArray();
		p.publishedObjectUuid = byteb.readArray();
		p.data1 = byteb.readArray();
		p.data2 = byteb.readArray();
		p.publicationDatetime = JulianDateTime.fromByteBuffer( byteb );
		
		return p;
	}
	
}
