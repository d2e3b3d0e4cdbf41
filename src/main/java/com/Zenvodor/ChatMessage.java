/*
 * Holds one chat message (version, creation time, sender and a list of ChatProperty entries) plus
 * local chat, message and status fields. The getters pass the property array to ChatProperty's
 * static lookups. fromByteBuffer and toByteBuffer mirror each other field by field. toFile and
 * fromFile wrap that encoding in a long length prefix, and toFile may first drop oversized
 * properties so the record fits under the 1 MB cap that fromFile enforces.
 */
package com.Zenvodor;

public class ChatMessage {
	public static final int MAX_CHAT_MESSAGE_SIZE = 1024 * 1024;
	public static final short MESSAGE_STATUS_NEW = 0;
	public static final short MESSAGE_STATUS_READ = 1;
	public static final short MESSAGE_STATUS_DELETED = 255;
	public short version;
	public JulianDateTime creationDatetime;
	public byte[] sender;
	public ChatProperty[] properties;
	public long localChatId;
	public long localMsgId;
	public short localMessageStatus;

	private ChatMessage() {
	}

	public byte getType() {
		return ChatProperty.getChatType(properties);
	}

	public boolean isAudio() {
		// Audio covers the codes from TYPE_AUDIO_UNKNOWN through TYPE_AUDIO_AAC, that is 2 to 5
		// inclusive.
		byte val = getType();
		return val >= ChatProperty.TYPE_AUDIO_FIRST && val <= ChatProperty.TYPE_AUDIO_LAST;
	}

	public boolean isPTTChat() {
		return ChatProperty.isPTTChat(properties);
	}

	public void replaceAudio(byte[] value) {
		ChatProperty.replaceAudio(properties, value);
	}

	public String getString() {
		return ChatProperty.getChatString(properties);
	}

	public byte[] getThumbData() {
		return ChatProperty.getChatThumbNailData(properties);
	}

	public byte[] getImageFileUUID() {
		return ChatProperty.getImageFileUUID(properties);
	}

	public String getImageFileName() {
		return ChatProperty.getImageFileName(properties);
	}

	public byte[] getObjectFileUUID() {
		return ChatProperty.getObjectFileUUID(properties);
	}

	public String getObjectFileName() {
		return ChatProperty.getObjectFileName(properties);
	}

	public byte[] getAudio() {
		return ChatProperty.getChatAudio(properties);
	}

	public static ChatMessage fromByteBuffer(MyByteBuffer byteb) {
		ChatMessage msg = new ChatMessage();
		msg.version = byteb.readByte();
		msg.creationDatetime = JulianDateTime.fromByteBuffer(byteb);
		msg.sender = byteb.readArray();
		long len = byteb.readLong();
		// A negative or huge count read from corrupt data would allocate a vast array, so the
		// message is rejected as null instead.
		if (len < 0 || len > MAX_CHAT_MESSAGE_SIZE) {
			Logger.LogMessage(1, "Invalid chat property count " + len);
			return null;
		}
		msg.properties = new ChatProperty[(int) len];
		for (long i = 0; i < len; i++) {
			msg.properties[(int) i] = ChatProperty.fromByteBuffer(byteb);
		}
		msg.localChatId = byteb.readLong();
		msg.localMsgId = byteb.readLong();
		msg.localMessageStatus = byteb.readByte();

		return msg;
	}

	public long size() {
		long sze = 1 + // version
						JulianDateTime.encodedTimeDateSize + // creationDatetime
						4 + sender.length + // sender array and len
						4; // len of properties array
		for (int i = 0; i < properties.length; i++) {
			sze += properties[i].size();
		}
		sze += 4; // localChatId
		sze += 4; // localMsgId
		sze += 1; // localMessageStatus

		return sze;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByte(version);
		creationDatetime.toByteBuffer(byteb);
		byteb.writeByteArrayWithLength(sender);
		byteb.writeLong(properties.length);
		for (int i = 0; i < properties.length; i++) {
			properties[i].toByteBuffer(byteb);
		}
		byteb.writeLong(localChatId);
		byteb.writeLong(localMsgId);
		byteb.writeByte(localMessageStatus);
	}

	public void toFile(MyFile file) {
		long sze = size();
		if (sze > MAX_CHAT_MESSAGE_SIZE) {
			boolean sized = false;
			Logger.LogMessage(1, "Chat message is greater than 1MB removing audio");
			// stripLarge nulls each property value over 512 KB. When none was that large nothing
			// can shrink, and the message is not written at all.
			sized = ChatProperty.stripLarge(properties);

			if (!sized) {
				return;
			}
			long oldsze = sze;
			sze = size();
			Logger.LogMessage(1, "Size before " + oldsze + " now " + sze);
		}
		// The buffer is sized from size(), which is recomputed after stripping so that it matches
		// the smaller encoding.
		MyByteBuffer byteb = new MyByteBuffer((int) sze);
		toByteBuffer(byteb);

		// This long length prefix is what fromFile reads first to size its buffer.
		file.writeLong(sze);

		file.write(byteb.array(), 0, (int) sze);
	}

	public static ChatMessage fromFile(MyFile file) {
		ChatMessage val = null;
		long sze = file.readLong();
		// A length of -1 or over 1 MB yields null without reading the body.
		if (sze == -1 || sze > MAX_CHAT_MESSAGE_SIZE) {
			return val;
		}
		MyByteBuffer byteb = new MyByteBuffer((int) sze);

		file.read(byteb.array(), 0, (int) sze);

		return fromByteBuffer(byteb);
	}

	public String toString() {
		return "ChatMessage";
	}
}
