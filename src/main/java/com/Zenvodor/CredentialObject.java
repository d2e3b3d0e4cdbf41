/*
 * Holds a credential reply decoded from a MyByteBuffer: status, service id, username, password and
 * two data blobs. The class has no writer.
 */
package com.Zenvodor;

public class CredentialObject {
	public byte[] pubServiceId; //	 [16]
	public short status;							//	 - status of remote http server endPoint. 
	public String username; //	variable length
	public String password; //	variable length
	public byte[] data1;
	public byte[] data2;
 	public final static short STATUS_OK = 0x01; //			- credential access successful
	public final static short STATUS_ERROR = 0x0;

	private CredentialObject(){
	}
	
	
	public static CredentialObject fromByteBuffer(MyByteBuffer byteb){
		CredentialObject admini = new CredentialObject();
		
		// status is read before pubServiceId, which differs from the declaration order; the read
		// order must follow the sender.
		admini.status = byteb.readByte();
		admini.pubServiceId = byteb.readArray();
		admini.username = byteb.readString();
		admini.password = (byteb.readString());
		admini.data1 = byteb.readArray(); 
		admini.data2 = byteb.readArray();
		
		return admini;
	
	}
}
