/*
 * Pairs a ChatMessage with a status byte written after it; size adds 1 for that byte to the
 * message's size.
 */
package com.Zenvodor;

public class ChatMessageInfo {
	public ChatMessage msg;
	public short status;

	private ChatMessageInfo() {
	}

	public static ChatMessageInfo fromByteBuffer(MyByteBuffer byteb) {
		ChatMessageInfo m = new ChatMessageInfo();
		m.msg = ChatMessage.fromByteBuffer(byteb);
		m.status = byteb.readByte();
		return m;
	}

	public long size() {
		return 1 + msg.size();
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		msg.toByteBuffer(byteb);
		byteb.writeByte(status);
	}
}
