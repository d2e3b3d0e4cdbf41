/*
 * Holds one free-text note of a contact, with a string id, status and two timestamps, and encodes
 * it to and decodes it from a MyByteBuffer in one field order. The public constructor derives the
 * id from a zero-based index. equals compares only the note text, ignoring case, so id, status and
 * dates do not affect it.
 */
package com.Zenvodor;

/**
 * Notes field - free format
 */
 public class ABNote implements ABCompare {
	public String ABNoteId;
	public short status;
	public JulianDateTime created;
	public JulianDateTime lastUpdated;
	public String noteText;

	private ABNote() {
	}

	/**
	 * Constructor
	 *
	 * @param t
	 * @param index
	 */
	public ABNote(String t, int index) {
		this.status = AddressBookRPC.STATUS_OBJECT_NEW;
		// The id is the index plus one as text, so index 0 gives "1".
		this.ABNoteId = (index + 1) + "";
		this.noteText = t;
		this.created = JulianDateTime.now();
		this.lastUpdated = JulianDateTime.now();
	}

	public static ABNote fromByteBuffer(MyByteBuffer byteb) {
		ABNote a = new ABNote();
		a.ABNoteId = byteb.readString();
		a.status = byteb.readByte();
		a.created = JulianDateTime.fromByteBuffer(byteb);
		a.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		a.noteText = byteb.readString();
		return a;
	}

	/**
	 * Each string counts as 4 plus twice its length, so a null id or a null text throws here.
	 */
	public long size() {
		long dlen = 0;
		dlen += 4 + 2 * this.ABNoteId.length(); // Length
		dlen += 1; // status
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += 4 + 2 * this.noteText.length(); // Length
		return dlen;
	}

	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeString(this.ABNoteId);
		byteb.writeByte(this.status);
		this.created.toByteBuffer(byteb);
		this.lastUpdated.toByteBuffer(byteb);
		byteb.writeString(this.noteText);
	}

	@Override
	public String toString() {
		return "Note " + this.noteText;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj instanceof ABNote) {
			ABNote n = (ABNote) obj;
			if (this.noteText.length() >= 0 && n.noteText.length() >= 0)
				return this.noteText.equalsIgnoreCase(n.noteText);
		}
		return false;
	}

	public void setStatus(short stat) {
		this.status = stat;
	}

	public short getStat() {
		return this.status;
	}
}
