/*
 * Builds an outgoing invitation and serializes it into a MyByteBuffer, with size() computing the
 * byte count for the same fields that toByteBuffer writes.
 */
package com.Zenvodor;

public class InvitationRequest{
	
	public short invitationType = 0;
	public static final byte INVITATION_TYPE_CONTACT = 0;
	public static final byte INVITATION_TYPE_SNYPP = 1;
	public static final byte INVITATION_TYPE_PTT = 2;
	public static final byte INVITATION_TYPE_CHAT = 3;
	public static final byte INVITATION_TYPE_SEND_FILE = 4;
	public static final byte INVITATION_TYPE_SEND_LOCATION = 5;
	public static final byte INVITATION_TYPE_ASK_QUESTION = 6;
	public static final byte INVITATION_TYPE_SHARED_FOLDER = 7;
	
	public String invitationExtraData1;
	public String invitationExtraData2;
	public short invitationTransportType = 0;
	public static final byte TRANSPORT_TYPE_EMAIL = 0;
	public static final byte TRANSPORT_TYPE_SMS = 1;
	
	public String invitationTransportAddress;
	public byte[] invitationData;
	
	
	public static final byte STATUS_OK = 0;
	
	/**
	 * Sets only the transport address and a fixed payload encoded with the platform default
	 * charset; the type and transport type keep their default of 0, and both extra-data strings
	 * stay null.
	 */
	public InvitationRequest(String emailAddress) {
		this.invitationTransportAddress = emailAddress;
		this.invitationData = "Hello world".getBytes();
	}
	
	long size(byte[] array) {
		if (array == null) {
			return 4;
		}
		return 4 + array.length;
	}
	
	long size(String str) {
		if (str == null) {
			return 4;
		}
		return 4 + str.length() * 2;
	}
	
	/**
	 * Counts one byte each for the type and transport type, plus a 4-byte prefix per array or
	 * string and two bytes per character; the constructor's 11-byte payload, two null extras and a
	 * 5-character address give 1 + 15 + 4 + 4 + 1 + 14 = 39.
	 */
	public long size() {
		long sze = 1;		
		sze += this.size(invitationData);
		sze += this.size(invitationExtraData1);
		sze += this.size(invitationExtraData2);
		
		sze += 1;
		
		sze += this.size(invitationTransportAddress);
		return sze;
		
	}
	
	public void toByteBuffer(MyByteBuffer bytes) {
		bytes.writeByte(invitationType);
		bytes.writeByteArrayWithLength(invitationData);
		bytes.writeString(invitationExtraData1);
		bytes.writeString(invitationExtraData2);
		bytes.writeByte(invitationTransportType);
		bytes.writeString(invitationTransportAddress);
		
		
		
	}
	

}
