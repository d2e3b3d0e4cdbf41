package com.Zenvodor;

public class PlanetEntry {
	public byte status;
	public byte[] objectUuid;
	public String fileName;
	
	private PlanetEntry(){ //To be used only by PlanetEntry.fromByteBuffer()
		return;
	}
	
	public PlanetEntry(byte status, byte[] objectUuid, String fileName){
		this.status = status;
		this.objectUuid = objectUuid;
		this.fileName = fileName;
	}
	
	public static PlanetEntry fromByteBuffer(MyByteBuffer byteb) {
		PlanetEntry p = new PlanetEntry();
		
		p.status = (byte) byteb.readByte();
		p.objectUuid = byteb.readArray();
		p.fileName = byteb.readString();
		
		return p;
	}

	public long size(){
		if(objectUuid != null)
			return 1 + 4 + objectUuid.length + 4 + fileName.length() * 2; 
		else
			return 1 + 4 + 4 + fileName.length() * 2;
	}
	
	/**
	 *  Writes the PlanetEntry record to a byte buffer
	 * 
	 *  @param bytes
	 *  	Output {@link MyByteBuffer}
	 */
	public void toByteBuffer(MyByteBuffer bytes){
		bytes.writeByte(status);
		bytes.writeByteArrayWithLength(objectUuid);
		bytes.writeString(fileName);
	}
	

}
