/*
 * Decodes a credential-reset answer: a status compared against RESET_RECEIVED or
 * RESET_NOT_RECEIVED, then a message and a URL.
 */
package com.Zenvodor;

public class RequestCredentialResetResponse {

	
	public static final int RESET_RECEIVED =0;
	public static final int RESET_NOT_RECEIVED =1;

	public static final short RESET_USERNAME =1;
	public static final short RESET_PASSWORD =2;

	public int status;
	public String message;
	public String url;

	private RequestCredentialResetResponse() {}

	public static RequestCredentialResetResponse fromByteBuffer(MyByteBuffer bytes) {

		RequestCredentialResetResponse p = new RequestCredentialResetResponse();


		// The value from readShort is widened into the int status field.
		p.status = bytes.readShort();
		p.message = bytes.readString();
		p.url = bytes.readString();

		return p;
	}



}
