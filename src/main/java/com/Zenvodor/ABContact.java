/*
 * Carries a whole contact for exchange through MyByteBuffer: name fields, dates, opaque byte
 * arrays, device associations, and arrays of addresses, phone numbers, emails and other parts.
 * Static factories build the kinds of contact the sync sends: a new contact, a stored contact
 * reduced to its scalar fields, and id-plus-association records with status
 * STATUS_OBJECT_DEVICE_ASSOCIATION_UPDATE. fromByteBuffer and toByteBuffer walk the fields in one
 * fixed order. On reading, each array is a long count followed by its elements. Device id and
 * version live in the association at ANDROID_CONTACT_INDEX, which the version methods read or
 * change.
 */
package com.Zenvodor;

 /**
Class to handle all the data for an entire contact
*/
public class ABContact {
	public long ABContactId;
	/**
	 * Duplicate-check flag sent with the contact. newContact takes it from the caller, and the
	 * other factories set it to DUPLICATE_CHECK_OFF.
	 */
	public short checkForDuplicates;
	public short status;
	public JulianDateTime created;
	public JulianDateTime lastUpdated;
	public String title;
	public String firstName;
	public String middleInitials;
	public String lastName;
	public String nickName;
	public JulianDateTime birthday;
	public JulianDateTime anniversaryDate;
	public byte[] planetContactLink;
	public String ringtoneMime;
	public byte[] ringtoneUuid;
	public byte[] data1;
	public byte[] data2;
	public byte[] data3;
	/**
	 * The association at ABDeviceAssociation.ANDROID_CONTACT_INDEX holds the device id and version
	 * used by getDeviceId and the version methods.
	 */
	public ABDeviceAssociation[] devices;
	public ABAddress[] address;
	public ABPhoneNumber[] phoneNumber;
	public ABEmail[] email;
	public ABOnlineService[] onlineService;
	public ABNvData[] nvData;
	public ABNote[] note;
	public ABOrganisation[] organisation;
	/**
	 * Non-zero means contactImageData carries an image; getImageInfo returns the data only in that
	 * case.
	 */
	public short newContactImageProvided;
	public String contactImageTypeSuffix;
	public byte[] contactImageData;


	/**
	 * private constructor for other methods
	 */
	private ABContact() {
	}

	/**
	 * @param sc
	 * @return
	 */
	public static ABContact fromStoredContact(StoredABContact sc) {
		// Copies identity, names, dates and byte arrays from the stored contact, leaves every
		// detail array null and marks the result KEEP. The byte arrays and the devices array are
		// the same objects as in sc, so changing one side changes the other.
		ABContact a = new ABContact();
		a.ABContactId = sc.ABContactId;
		a.checkForDuplicates = AddressBookRPC.DUPLICATE_CHECK_OFF;
		a.status = AddressBookRPC.STATUS_OBJECT_KEEP;
		a.created = sc.created;
		a.lastUpdated = sc.lastUpdated;
		a.title = sc.title;
		a.firstName = sc.firstName;
		a.middleInitials = sc.middleInitials;
		a.lastName = sc.lastName;
		a.nickName = sc.nickName;
		a.birthday = sc.birthday;
		a.anniversaryDate = sc.anniversaryDate;
		a.planetContactLink = sc.planetContactLink;
		a.ringtoneMime = sc.ringtoneMime;
		a.ringtoneUuid = sc.ringtoneUuid;
		a.data1 = sc.data1;
		a.data2 = sc.data2;
		a.data3 = sc.data3;
		a.devices = sc.devices;
		a.address = null;
		a.phoneNumber = null;
		a.email = null;
		a.onlineService = null;
		a.nvData = null;
		a.note = null;
		a.organisation = null;
		a.newContactImageProvided = AddressBookRPC.NEW_CONTENT_NOT_PROVIDED;
		a.contactImageTypeSuffix = null;
		a.contactImageData = null;
		return a;
	}

	/**
	 * New contact
	 *
	 * @param check
	 * @param deviceAssociation
	 * @param version
	 * @return
	 */
	public static ABContact newContact(short check, byte[] deviceAssociation, long version) {
		// No id is set, so ABContactId stays 0. The four dates get placeholder values because
		// toByteBuffer dereferences them without null checks. Names and detail arrays are left
		// null for the caller to fill.
		ABContact a = new ABContact();
		a.checkForDuplicates = check;
		a.status = AddressBookRPC.STATUS_OBJECT_NEW;
		a.anniversaryDate = JulianDateTime.invalidBirthday();
		a.birthday = JulianDateTime.invalidBirthday();
		a.created = JulianDateTime.zeroDateTime();
		a.lastUpdated = JulianDateTime.zeroDateTime();
		a.devices = ABDeviceAssociation.defaultAssociation(deviceAssociation, version);
		return a;
	}

	/**
	 * Contact that only tells the other end the version has been updated.
	 *
	 * @param PPID
	 * @param deviceAssociation
	 * @param version
	 * @return
	 */
	public static ABContact updateVersionContact(long PPID, byte[] deviceAssociation, long version) {
		// Builds a contact holding only an id, placeholder dates and one association with the new
		// version. With a null deviceAssociation it still creates that association, with a null
		// device id.
		ABContact a = new ABContact();
		a.ABContactId = PPID;
		a.checkForDuplicates = AddressBookRPC.DUPLICATE_CHECK_OFF;
		a.status = AddressBookRPC.STATUS_OBJECT_DEVICE_ASSOCIATION_UPDATE;
		a.anniversaryDate = JulianDateTime.invalidBirthday();
		a.birthday = JulianDateTime.invalidBirthday();
		a.created = JulianDateTime.zeroDateTime();
		a.lastUpdated = JulianDateTime.zeroDateTime();
		a.devices = ABDeviceAssociation.defaultAssociation(deviceAssociation, version);
		return a;
	}

	/**
	 * @param id            PPID
	 * @param deviceAssociation
	 * @param version
	 * @return
	 */
	public static ABContact addDeviceAssociation(long id, byte[] deviceAssociation, long version) {
		// Differs from updateVersionContact in one case: a null deviceAssociation gives a null
		// devices array instead of an association with a null device id.
		ABContact a = new ABContact();
		a.ABContactId = id;
		a.checkForDuplicates = AddressBookRPC.DUPLICATE_CHECK_OFF;
		a.status = AddressBookRPC.STATUS_OBJECT_DEVICE_ASSOCIATION_UPDATE;
		a.lastUpdated = JulianDateTime.zeroDateTime();
		a.created = JulianDateTime.zeroDateTime();
		a.anniversaryDate = JulianDateTime.invalidBirthday();
		a.birthday = JulianDateTime.invalidBirthday();
		if (deviceAssociation != null)
			a.devices = ABDeviceAssociation.defaultAssociation(deviceAssociation, version);
		else
			a.devices = null;
		return a;
	}

	/**
	 * @param status
	 */
	public void setStatus(short status) {
		this.status = status;
	}

	/**
	 * Add IDs and other data to contacts for synchronisation
	 *
	 * @param ppid
	 * @param deviceAssociation
	 * @param version
	 */
	public void addIDsAndVersion(long ppid, byte[] deviceAssociation, long version) {
		// Replaces any existing devices array with one fresh association, so earlier entries and
		// their versions are dropped. A null deviceAssociation clears the array.
		this.ABContactId = ppid;
		if (deviceAssociation != null)
			this.devices = ABDeviceAssociation.defaultAssociation(deviceAssociation, version);
		else
			this.devices = null;
	}


	/**
	 * Set ring tone
	 *
	 * @param uuid
	 * @param filename
	 */
	public void addRingtone(byte[] uuid, String filename) {
		// Picks the MIME type from the file extension, ignoring case: mp3 gives audio/mpeg and wav
		// gives audio/x-wav. Any other extension, or a null one, stays audio/unknown.
		this.ringtoneUuid = uuid;
		String type = MyFile.fileExtension(filename);
		this.ringtoneMime = "audio/unknown";
		if (type != null) {
			if (type.equalsIgnoreCase("mp3"))
				this.ringtoneMime = "audio/mpeg";
			else if (type.equalsIgnoreCase("wav"))
				this.ringtoneMime = "audio/x-wav";
		}
	}


	/**
	 * Reads in the order toByteBuffer writes. Each array starts with a long count cast to int, so
	 * unlike fromStoredContact every detail array comes back non-null, and empty when its count is
	 * 0.
	 */
	public static ABContact fromByteBuffer(MyByteBuffer byteb) {
		ABContact a = new ABContact();
		a.ABContactId = byteb.readLong();
		a.checkForDuplicates = byteb.readByte();
		a.status = byteb.readByte();
		a.created = JulianDateTime.fromByteBuffer(byteb);
		a.lastUpdated = JulianDateTime.fromByteBuffer(byteb);
		a.title = byteb.readString();
		a.firstName = byteb.readString();
		a.middleInitials = byteb.readString();
		a.lastName = byteb.readString();
		a.nickName = byteb.readString();
		a.birthday = JulianDateTime.fromByteBuffer(byteb);
		a.anniversaryDate = JulianDateTime.fromByteBuffer(byteb);
		a.planetContactLink = byteb.readArray();
		a.ringtoneMime = byteb.readString();
		a.ringtoneUuid = byteb.readArray();
		a.data1 = byteb.readArray();
		a.data2 = byteb.readArray();
		a.data3 = byteb.readArray();
		long len;
		int i;
		len = byteb.readLong();
		a.devices = new ABDeviceAssociation[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.devices[i] = ABDeviceAssociation.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.address = new ABAddress[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.address[i] = ABAddress.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.phoneNumber = new ABPhoneNumber[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.phoneNumber[i] = ABPhoneNumber.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.email = new ABEmail[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.email[i] = ABEmail.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.onlineService = new ABOnlineService[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.onlineService[i] = ABOnlineService.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.nvData = new ABNvData[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.nvData[i] = ABNvData.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.note = new ABNote[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.note[i] = ABNote.fromByteBuffer(byteb);
		}
		len = byteb.readLong();
		a.organisation = new ABOrganisation[(int) len];
		for (i = 0; i < (int) len; i++) {
			a.organisation[i] = ABOrganisation.fromByteBuffer(byteb);
		}
		a.newContactImageProvided = byteb.readByte();
		a.contactImageTypeSuffix = byteb.readString();
		a.contactImageData = byteb.readArray();
		return a;
	}

	/**
	 * Adds a fixed count for each scalar, Utils.size for each string and byte array, and
	 * AddressBookRPC.size for each array. It follows the order of toByteBuffer, so a new field
	 * needs matching changes in size, toByteBuffer and fromByteBuffer.
	 */
	public long size() {
		long dlen = 0;
		dlen += 4; // ABContactId
		dlen += 1; // checkForDuplicates
		dlen += 1; // status
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += Utils.size(title);
		dlen += Utils.size(firstName);
		dlen += Utils.size(middleInitials);
		dlen += Utils.size(lastName);
		dlen += Utils.size(nickName);
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += JulianDateTime.encodedTimeDateSize;
		dlen += Utils.size(planetContactLink);
		dlen += Utils.size(ringtoneMime);
		dlen += Utils.size(ringtoneUuid);
		dlen += Utils.size(data1);
		dlen += Utils.size(data2);
		dlen += Utils.size(data3);
		dlen += AddressBookRPC.size(devices);
		dlen += AddressBookRPC.size(address);
		dlen += AddressBookRPC.size(phoneNumber);
		dlen += AddressBookRPC.size(email);
		dlen += AddressBookRPC.size(onlineService);
		dlen += AddressBookRPC.size(nvData);
		dlen += AddressBookRPC.size(note);
		dlen += AddressBookRPC.size(organisation);
		dlen += 1; // newContactImageProvided
		dlen += Utils.size(this.contactImageTypeSuffix);
		dlen += Utils.size(this.contactImageData);
		return dlen;
	}

	/**
	 * created, lastUpdated, birthday and anniversaryDate must be non-null. This is why newContact,
	 * updateVersionContact and addDeviceAssociation fill them with placeholders.
	 */
	public void toByteBuffer(MyByteBuffer byteb) {
		byteb.writeLong(this.ABContactId);
		byteb.writeByte(this.checkForDuplicates);
		byteb.writeByte(this.status);
		this.created.toByteBuffer(byteb);
		this.lastUpdated.toByteBuffer(byteb);
		byteb.writeString(this.title);
		byteb.writeString(this.firstName);
		byteb.writeString(this.middleInitials);
		byteb.writeString(this.lastName);
		byteb.writeString(this.nickName);
		this.birthday.toByteBuffer(byteb);
		this.anniversaryDate.toByteBuffer(byteb);
		byteb.writeByteArrayWithLength(this.planetContactLink);
		byteb.writeString(this.ringtoneMime);
		byteb.writeByteArrayWithLength(this.ringtoneUuid);
		byteb.writeByteArrayWithLength(this.data1);
		byteb.writeByteArrayWithLength(this.data2);
		byteb.writeByteArrayWithLength(this.data3);
		AddressBookRPC.toByteBuffer(this.devices, byteb);
		AddressBookRPC.toByteBuffer(this.address, byteb);
		AddressBookRPC.toByteBuffer(this.phoneNumber, byteb);
		AddressBookRPC.toByteBuffer(this.email, byteb);
		AddressBookRPC.toByteBuffer(this.onlineService, byteb);
		AddressBookRPC.toByteBuffer(this.nvData, byteb);
		AddressBookRPC.toByteBuffer(this.note, byteb);
		AddressBookRPC.toByteBuffer(this.organisation, byteb);
		byteb.writeByte(this.newContactImageProvided);
		byteb.writeString(this.contactImageTypeSuffix);
		byteb.writeByteArrayWithLength(this.contactImageData);
	}

	@Override
	public String toString() {
		String out = "Name:" + this.title + " " + this.firstName + " " + this.middleInitials + " " + this.lastName
				+ " (" + this.nickName + ")\nBirthday: " + this.birthday.toString() + " Anniversary: "
				+ this.anniversaryDate.toString();
		if (this.devices != null) {
			out += "\nDevice: " + getDeviceId();
		}
		return out;
	}

	/**
	 * @return Name of contact with format title firstName middleInitials lastName (nickname)
	 */
	public String getName() {
		// Adds only non-null, non-empty parts, each followed by a space, and trims the ends. For
		// example, title Dr, first Ann, last Lee and nickname Al give "Dr Ann Lee  (Al)". There
		// are two spaces before the bracket, because the last name keeps its trailing space.
		String out = "";
		if (this.title != null && this.title.length() > 0) {
			out = this.title + " ";
		}
		if (this.firstName != null && this.firstName.length() > 0) {
			out += this.firstName + " ";
		}
		if (this.middleInitials != null && this.middleInitials.length() > 0) {
			out += this.middleInitials + " ";
		}
		if (this.lastName != null && this.lastName.length() > 0) {
			out += this.lastName + " ";
		}
		if (this.nickName != null && this.nickName.length() > 0) {
			out += " (" + this.nickName + ")";
		}
		out = out.trim();
		return out;
	}

	/**
	 * @return Device ID this was last sent to or null
	 */
	public String getDeviceId() {
		// Decodes the device id from the association at ANDROID_CONTACT_INDEX with
		// Utils.unEncodeString. Returns null when the array is null or empty.
		String out = null;
		if (this.devices != null && this.devices.length > 0) {
			byte[] data = this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getDeviceId();
			out = Utils.unEncodeString(data);
		}
		return out;
	}

	public byte[] getImageInfo() {
		byte[] output = null;
		if (this.newContactImageProvided != 0)
			output = this.contactImageData;
		return output;
	}

	/**
	 * Reads the version from the association at ANDROID_CONTACT_INDEX, adds one and stores it back
	 * through setVersion; for example, 7 becomes 8. Does nothing when there is no association, so
	 * a contact built by addDeviceAssociation with a null association cannot be versioned.
	 */
	public void incrementVersion() {
		long version;
		if (this.devices != null && this.devices.length > 0) {
			version = this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getVersion();
			version++;
			Logger.LogMessage(1, "Version was " + (version - 1) + " now " + version);
			this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].setVersion(version);
		}
	}

	public void setVersion(long version) {
		if (this.devices != null && this.devices.length > 0) {
			Logger.LogMessage(1, "Setting version to " + version);
			this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].setVersion(version);
		}
	}

	/**
	 * -1 means there is no association. This differs from 0, which the association returns when
	 * its version bytes are null.
	 */
	public long getStoredVersion() {
		long out = -1;
		if (this.devices != null && this.devices.length > 0) {
			out = this.devices[ABDeviceAssociation.ANDROID_CONTACT_INDEX].getVersion();
		}
		return out;
	}
}
