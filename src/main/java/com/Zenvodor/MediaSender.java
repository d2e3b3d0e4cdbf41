package com.Zenvodor;

public interface MediaSender {
	
	/** Send a media message
	 *  @param message The message to send*/
	public void sendMedia(String message);

}
