/*
 * Wraps a ChatSession with a status byte that follows the session encoding; size is the session's
 * size plus 1 for that byte.
 */
package com.Zenvodor;

public class ChatSessionInfo {
	public ChatSession chat;
	public short status;

	private ChatSessionInfo() {
	}

	public static ChatSessionInfo fromByteBuffer(MyByteBuffer byteb) {
		ChatSessionInfo info = new ChatSessionInfo();
		info.chat = ChatSession.fromByteBuffer(byteb);
		info.status = byteb.readByte();
		return info;
	}

	public long size() {
		return 1 + chat.size();
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		chat.toByteBuffer(byteb);
		byteb.writeByte(status);
	}
}
