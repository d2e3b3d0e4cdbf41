/*
 * Decodes one message, with the Jammer record of its other party, from a MyByteBuffer. The wire
 * format follows the read order in fromByteBuffer, not the order in the field-list comment.
 */
package com.Zenvodor;

public class JamLocoMessage {
	/*
	 messageId:long;
	 creationDT:JulianDateTime;
	 lastUpdate:JulianDateTime;
	 localMessageStatus:byte;
	 senderUuid:Array;
	 receiverUuid:Array;
	 text:String;
	 props:Array;
	 version:byte;
	 otherParty:Jammer;
	 */
	public Jammer otherParty;
	public long messageId;
	public JulianDateTime creationDt;
	public JulianDateTime lastUpdate;
	public byte localMessageStatus;
	public byte[] senderUuid;
	public byte[] receiverUuid;
	public String text;
	public byte[] props;
	public byte version;
	
	private JamLocoMessage () {
		
	}

	public String toString() {
		// Needs props and otherParty to be non-null. props is decoded with the default charset.
		return text+" ("+new String(props)+") "+otherParty.alias;
	}
	
	static public JamLocoMessage fromByteBuffer(MyByteBuffer bytes) {
		JamLocoMessage m=new JamLocoMessage();
		
		m.version=(byte) bytes.readByte();
		// The id is read with readLong64, not readLong. The other party's Jammer record comes
		// last, after props.
		m.messageId=bytes.readLong64();
		m.senderUuid = bytes.readArray();
		m.receiverUuid = bytes.readArray();
		m.creationDt=JulianDateTime.fromByteBuffer(bytes);
		m.lastUpdate=JulianDateTime.fromByteBuffer(bytes);
		m.localMessageStatus=(byte) bytes.readByte();
		m.text = bytes.readString();
		m.props = bytes.readArray();
		m.otherParty=Jammer.fromByteBuffer(bytes);
		
		return m;
	}
}
