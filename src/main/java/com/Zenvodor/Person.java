package com.Zenvodor;

import java.util.Vector;

/**
 * Calendar Organizer, Attendees and Delegators
 * 
 */
public class Person {
	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal
	 *
	 * Needs-Action: The event, to-do or journal has been forwarded to the user 
	 * but the user has not set a status.
	 */
	public static final byte STATUS_NEEDS_ACTION = 0;
	
	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * Accepted: The receipt of the event, to-do or journal has been 
	 * accepted by the user.
	 */
	public static final byte STATUS_ACCEPTED = 1;

	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * Declined: The receipt of the event, to-do or journal has been 
	 * not been accepted by the user.
	 */
	public static final byte STATUS_DECLINED = 2;

	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * Tentative: The receipt of the event, to-do or journal has been 
	 * tentatively-accepted by the user.
	 */
	public static final byte STATUS_TENTATIVE = 3;

	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * Delegated: The receipt of the event, to-do or journal has been 
	 * delegated by the user.
	 */
	public static final byte STATUS_DELEGATED = 4;

	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * Completed: The event or to-do has been completed. This status is not valid for journal.
	 */
	public static final byte STATUS_COMPLETED = 5;

	/**
	 * The current accepted attendance status for an Organizer, Attendee or Delegator of a calendar  event, to-do or journal 
	 * 
	 * In-Process: The to-do is "in process". This status is not valid for calendar events and journals.
	 */
	public static final byte STATUS_IN_PROCESS = 6;  //This status is not valid for event and journals.
																							

		
	public String commonName; //cn
	public Vector delegatedFrom;
	public Vector delegatedTo;
	
	public String directoryEntry;

	public String email;
	/**
	 * The intended role that the attendee will have in the event
	 */
	public short role;
	
	public short rsvp;
	
	public short personStatus; //Depending on the type of person (Sender or attendee), the status will have different values
	
	public short userType;
	public byte[] zenvodorUuid;
	
	public Person(byte[] peerid){
		commonName = "";
		delegatedFrom = new Vector();
		delegatedTo = new Vector();
		directoryEntry = "";
		email = "";
		role = 0;
		rsvp = 0;
		personStatus = 0;
		userType = 0;
		zenvodorUuid = peerid;
	}
	
	private Person(){ //Only use by Person.fromByteBuffer() 
		return;
	}
	
	/**
	 *  Creates a new Person from byte buffer
	 *  
	 *  @param bytes
	 *  	Input {@link MyByteBuffer}
	 */
	public static Person fromByteBuffer (MyByteBuffer bytes){
		Person p = new Person();
		
		p.commonName = bytes.readString();
		p.delegatedFrom = bytes.readStringArray();
		p.delegatedTo = bytes.readStringArray();
		p.directoryEntry = bytes.readString();
		p.email = bytes.readString();
		p.role = bytes.readByte();
		p.rsvp = bytes.readByte();
		p.personStatus = bytes.readByte();
		p.userType = bytes.readByte();
		p.zenvodorUuid = bytes.readArray();
		
		return p;
	}
 	

	/**
	 *  Writes the person record to a byte buffer
	 * 
	 *  @param bytes
	 *  	Output {@link MyByteBuffer}
	 */
	public void toByteBuffer(MyByteBuffer bytes){
		bytes.writeString(commonName);
		bytes.writeStringArray(delegatedFrom);
		bytes.writeStringArray(delegatedTo);
		bytes.writeString(directoryEntry);
		bytes.writeString(email);
		bytes.writeByte(role);
		bytes.writeByte(rsvp);
		bytes.writeByte(personStatus);
		bytes.writeByte(userType);
		bytes.writeByteArrayWithLength(zenvodorUuid);
	}
	

	/**
	 * Returns the size of the person class
	 * 
	 * @return the size of the record
	 */
	public long size(){
		long sze = 4 + commonName.length() * 2;

		sze += Utils.sizeStringArray(delegatedFrom);
		sze += Utils.sizeStringArray(delegatedTo);
		sze +=  4 + directoryEntry.length() * 2 + 4 + email.length() * 2 + 1 + 1 + 1 + 1 +  4 + zenvodorUuid.length;

		return sze;
	}
	
}
