/*
 * Represents one chat session: owner, creation time, participants, and local bookkeeping such as
 * id, status, last update and display name. fromByteBuffer and toByteBuffer use one fixed field
 * order that must stay identical in both. toFile stores the encoding after a long length prefix
 * computed by size(). fromFile reads that prefix to size its buffer before decoding, so it expects
 * files laid out as toFile writes them.
 */
package com.Zenvodor;

public class ChatSession {
	public short version;
	public byte[] ownerUuid;
	public long ownerChatId;
	public JulianDateTime creationDatetime;
	public Participants participants;
	public long localChatId;
	public short localChatStatus;
	public JulianDateTime localLastUpdate;
	public String localChatName;

	public static final byte CHAT_STATUS_CREATED = 0;
	public static final byte CHAT_STATUS_DELETED = 1;

	public static final short PRESENCE_TYPE_ONLINE_UNKNOWN = 1;
	public static final short PRESENCE_TYPE_ONLINE_MOBILE = 2;
	public static final short PRESENCE_TYPE_ONLINE_DESKTOP = 3;
	public static final short PRESENCE_TYPE_ONLINE_STB = 4;
	public static final short PRESENCE_TYPE_ONLINE_MULTIPLE = 5;
	public static final short PRESENCE_TYPE_NOT_AVAILABLE = 8;
	public static final short PRESENCE_TYPE_DO_NOT_DISTURB = 16;
	public static final short PRESENCE_TYPE_INVISIBLE = 32;
	public static final short PRESENCE_TYPE_AWAY = 64;
	public static final short PRESENCE_TYPE_OFFLINE = 0;

	public static final byte STATUS_ERROR = 0;
	public static final byte STATUS_OK = 1;

	private ChatSession() {
	}

	public static ChatSession fromByteBuffer(MyByteBuffer byteb) {
		ChatSession cs = new ChatSession();
		cs.version = byteb.readByte();
		cs.ownerUuid = byteb.readArray();
		cs.ownerChatId = byteb.readLong();
		cs.creationDatetime = JulianDateTime.fromByteBuffer(byteb);
		cs.participants = Participants.fromByteBuffer(byteb);
		cs.localChatId = byteb.readLong();
		cs.localChatStatus = byteb.readByte();
		cs.localLastUpdate = JulianDateTime.fromByteBuffer(byteb);
		cs.localChatName = byteb.readString();
		return cs;
	}

	public long size() {
		long sze;
		// Sums the field sizes: 1 version byte, the UUID with its 4-byte prefix, 4 for
		// ownerChatId, two encoded dates, the participants, 4 for localChatId, 1 status byte, and
		// the name as 4 plus 2 per char, so "Team" adds 12.
		sze = 1 + // version
						4 + // array length
						ownerUuid.length + 4 + // ownerChatId
						JulianDateTime.encodedTimeDateSize +
						participants.size() +
						4 + // localChatId

						1 + // localChatStatus
						JulianDateTime.encodedTimeDateSize + 4 + // Chat name Length
						localChatName.length() * 2;
		return sze;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeByte(version);
		byteb.writeByteArrayWithLength(ownerUuid);
		byteb.writeLong(ownerChatId);
		creationDatetime.toByteBuffer(byteb);
		participants.toByteBuffer(byteb);
		byteb.writeLong(localChatId);
		byteb.writeByte(localChatStatus);
		localLastUpdate.toByteBuffer(byteb);
		byteb.writeString(localChatName);
	}

	public void toFile(MyFile file) {
		long sze = size();
		MyByteBuffer buffer = new MyByteBuffer((int) sze);
		toByteBuffer(buffer);
		file.writeLong(sze);

		file.write(buffer.array(), 0, (int) sze);

	}

	public static ChatSession fromFile(MyFile file) {
		// The length prefix directly sizes the buffer that the body is read into and decoded from.
		long sze = file.readLong();
		MyByteBuffer buffer = new MyByteBuffer((int) sze);
		file.read(buffer.array(), 0, (int) sze);
		return fromByteBuffer(buffer);
	}
}
