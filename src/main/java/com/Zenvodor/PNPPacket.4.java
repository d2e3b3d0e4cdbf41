package com.Zenvodor;

import java.util.Vector;

public class PNPPacket {

    /**
     * Values repeat across names, for example 114 and 102, so a code alone does not identify a
     * message. The builders below pair each code with a destination service.
     */
    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_PLAYLIST_RESPONSE = 161;
    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_STATE = 156;
    public static final int UPDATE_DEVICE_ASSOCIATION_MEDIA_STATE_RESPONSE = 157;
    public static final int UPDATE_DEVICE_ASSOCIATION_PLAYLIST_STATE = 160;
    public static final int UPDATE_DEVICE_MEDIA_INFO = 148;
    public static final int UPDATE_DEVICE_MEDIA_INFO_RESPONSE = 149;
    public static final int UPDATE_DEVICE_PLAYLIST = 146;
    public static final int UPDATE_DEVICE_PLAYLIST_RESPONSE = 147;
    public static final int UPDATE_DEVICE_SETTINGS = 104;
    public static final int UPDATE_DEVICE_SETTINGS_RESPONSE = 105;
    public static final int UPDATE_EVENT = 102;
    public static final int UPDATE_EVENTS_STATUS = 116;
    public static final int UPDATE_EVENTS_STATUS_RESPONSE = 117;
    public static final int UPDATE_EVENT_RESPONSE = 103;
    public static final int UPDATE_FOLDER_SHARE_EXPORT = 106;
    public static final int UPDATE_FOLDER_SHARE_EXPORT_RESPONSE = 107;
    public static final int UPDATE_FOLDER_SHARE_IMPORT = 113;
    public static final int UPDATE_FOLDER_SHARE_IMPORT_RESPONSE = 114;
    public static final int UPDATE_MEDIA_INFO = 114;
    public static final int UPDATE_MEDIA_INFO_RESPONSE = 115;
    public static final int UPDATE_NOTE = 102;
    public static final int UPDATE_NOTE_RESPONSE = 103;
    public static final int UPDATE_OBJECT = 100;
    public static final int UPDATE_OBJECT_INFO_EXT = 144;
    public static final int UPDATE_OBJECT_INFO_EXT_RESPONSE = 145;
    public static final int UPDATE_OBJECT_RESPONSE = 101;
    public static final int UPDATE_PLAYLIST = 112;
    public static final int UPDATE_PLAYLIST_RESPONSE = 113;
    public static final int UPDATE_REPLACE_INFO = 142;
    public static final int UPDATE_REPLACE_INFO_RESPONSE = 143;
    public static final int UPDATE_USER_SETTINGS = 106;
    public static final int UPDATE_USER_SETTINGS_RESPONSE = 107;
    public static final int UPLOAD_DEVICE_MEDIA = 150;
    public static final int UPLOAD_DEVICE_MEDIA_RESPONSE = 151;
    public static final int UPLOAD_DEVICE_PLAYLIST = 152;
    public static final int UPLOAD_DEVICE_PLAYLIST_RESPONSE = 153;
    public static final int UPLOAD_TO_PLANET = 104;
    public static final int UPLOAD_TO_PLANET_RESPONSE = 105;
    public static final int USER_BEEP_AND_BUZZ = 100;
    public static final int USER_BEEP_AND_BUZZ_RESPONSE = 101;
    public static final int USER_VOICE_ANNOUNCE = 123;
    public static final int USER_VOICE_ANNOUNCE_RESPONSE = 124;
    public static final int USE_CAMERA = 131;
    public static final int USE_CAMERA_RESPONSE = 132;
    public static final int USE_PUBLISHING_SERVICE = 114;
    public static final int USE_PUBLISHING_SERVICE_RESPONSE = 115;

    public static final short UTIL_STATUS_OK = 0;

    public static final int VALIDATE_ACCESS_TOKEN = 108;
    public static final int VALIDATE_ACCESS_TOKEN_RESPONSE = 109;
    public static final int VALIDATE_PASSWORD_RESPONSE = 150;
    public static final int VIEW_CAMERA = 117;
    public static final int VIEW_CAMERA_RESPONSE = 118;
    public static final int VIEW_SCREEN = 113;
    public static final int VIEW_SCREEN_RESPONSE = 114;
    public static final int VOICE_ANNOUNCE = 119;
    public static final int VOICE_ANNOUNCE_RESPONSE = 120;

    public static final int WIPE = 102;
    public static final int WIPE_RESPONSE = 103;

    public static String REGISTRATION_PID = "1111111111111111111111111111111111111111";

    public static long srcDev = 0;

    public static long msgId = 1234;

    public static String srcPIDS = "0000000000000000000000000000000000000000";
    public static byte srcPIDArray[];

    /**
     * Keeps the hex string and its byte form in step. srcPIDArray stays null until this is called,
     * while most builders re-parse getSrcPID instead.
     */
    public static void setSrcPID(String pid) {
	srcPIDS = pid;
	srcPIDArray = UtilsHex.fromHexString(srcPIDS);
    }

    public static void setSrcDevice(long dev) {
	srcDev = dev;
    }

    public static String getSrcPID() {
	return srcPIDS;
    }

    public static byte[] getSrcPIDArray() {
	return srcPIDArray;
    }

    public static long getSrcDev() {
	return srcDev;
    }

    public static long getMsgId() {
	return msgId;
    }

    /**
     * Returns the current id and then advances it, so two calls in a row give 1234 and 1235 from
     * the start value.
     */
    public static long getMsgIdInc() {
	return msgId++;
    }

    /**
     * Wire size of a string: a 4-byte length prefix plus two bytes per char. A null string is just
     * the prefix. For example, "abc" gives 3 * 2 + 4 = 10.
     */
    public static long getLen(String str) {
	if (str == null)
	    return 4;
	return str.length() * 2 + 4;
    }

    /**
     * Wire size of a byte array: a 4-byte length prefix plus the bytes, and only the prefix for
     * null.
     */
    public static long getLen(byte[] array) {
	if (array == null)
	    return 4;
	return array.length + 4;
    }

    public static MyByteBuffer createLogin(String passString) {
	// The login payload is "GREETINGS " followed by the password, with no data header. The header
	// length is the char count of that string, and the counter is consumed once.
	java.lang.StringBuffer LogonString = new java.lang.StringBuffer(
		"GREETINGS ");
	LogonString.append(passString);
	PNPHeader header = new PNPHeader(32768, LogonString
		.length(), UtilsHex.fromHexString(PNPPacket.getSrcPID()),
		PNPPacket.getSrcDev(), UtilsHex.fromHexString(PNPPacket
			.getSrcPID()), 0,
		UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		PNPPacket.getMsgIdInc(), 1, 1);
	MyByteBuffer logon = header.packHeaderAndData(LogonString.toString()
		.getBytes());
	return logon;
    }

    public static MyByteBuffer createPacket(long srcService, long dstService,
	    int command, long datalength) {
	// The header length counts the 16-byte data header written by packageDataHeader plus the
	// payload, so callers pass the payload size only. The header takes the current message id and
	// the data header then takes the same value through getMsgIdInc, which advances the counter;
	// swapping these two calls would give the header the next id instead.
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), 0, UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    public static MyByteBuffer createSpecialServerPacket(long srcService,
	    long dstService, int command, long datalength) {
	// Sends with a fixed source PID and device 4660 instead of the values set by setSrcPID and
	// setSrcDevice. It still consumes the shared message counter.
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString("1111111111111111111111111111111111111111"), 4660L,
		UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0, UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    public static MyByteBuffer createPacketWithCommid(long srcService,
	    long dstService, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), 0, commid,
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    public static MyByteBuffer createPacketToDevice(long srcService,
	    long dstService, long destDevice, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), destDevice,
		UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		PNPPacket.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    public static MyByteBuffer createPacketToDeviceWithSessionId(
	    long sessionId, long msgId, long srcService, long dstService,
	    long destDevice, int command, long datalength) {
	// The caller supplies the session and message ids, so the shared counter is not advanced. The
	// header flag is 32768, the same as the login packet.
	PNPHeader header = new PNPHeader(32768, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(PNPPacket.getSrcPID()), destDevice,
		UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		sessionId, srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, msgId, command, datalength, 0);
	return buf;
    }

    public static MyByteBuffer createFTPPacket(long srcService,
	    String dstPeerId, int command, byte[] commid, long dataLen) {
	// A null destination or commid is replaced with a fixed default. The destination service is
	// always 10004.
	String s = dstPeerId;
	if (s == null)
	    s = "0000000000000000000000000000000000000000";
	byte[] bs = commid;
	if (bs == null)
	    bs = UtilsHex.fromHexString("1111111111111111111111111111111111111111");
	PNPHeader header = new PNPHeader(0, dataLen
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString(s), 0, bs, PNPPacket.getMsgId(),
		srcService, 10004L);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		dataLen, 0);
	return buf;
    }

    public static MyByteBuffer createPacketToZenvodor(long srcService,
	    byte[] dstZenvodor, long dstService, long destDevice, int command,
	    long datalength) {
	return createPacketToZenvodorWithCommid(srcService, dstZenvodor,
		dstService, destDevice, UtilsHex
			.fromHexString("0000000000000000000000000000000000000000"),
		command, datalength);
    }

    public static MyByteBuffer createPacketToZenvodorWithCommid(
	    long srcService, byte[] dstZenvodor, long dstService,
	    long destDevice, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		dstZenvodor, destDevice, commid, PNPPacket.getMsgId(),
		srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    public static void setSourcePIDandDev(PNPHeader header) {
	header.srcDeviceId = PNPPacket.getSrcDev();
	header.srcZenvodorId = UtilsHex.fromHexString(PNPPacket.getSrcPID());
    }

    public static void setDestPID(PNPHeader header) {
	// Sets the destination to our own PID, not to a peer's.
	header.dstZenvodorId = UtilsHex.fromHexString(PNPPacket.getSrcPID());
    }

    public static void setSessionId(PNPHeader header) {
	// Each call consumes one value from the shared message counter.
	header.sessionId = PNPPacket.getMsgIdInc();
    }

    public static MyByteBuffer createCommPacket(long srcService,
	    long dstService, byte[] commid, int command, long datalength) {
	PNPHeader header = new PNPHeader(0, datalength
		+ 16L, UtilsHex
		.fromHexString(PNPPacket.getSrcPID()), PNPPacket.getSrcDev(),
		UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0, commid, PNPPacket
			.getMsgId(), srcService, dstService);
	MyByteBuffer buf = header.packHeader();
	PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), command,
		datalength, 0);
	return buf;
    }

    // PING
    public static MyByteBuffer createPing() {
	// The payload is only the encoded current date and time.
	MyByteBuffer ping = createPacket(0x02, 10011, 108,
		JulianDateTime.encodedTimeDateSize);
	java.util.Date now = new java.util.Date();
	JulianDateTime.encodeTimeDate(ping, now);
	return ping;
    }

    // GPS INFORMATION
    public static MyByteBuffer createGPS(double longitude, double latitude,
	    long res, JulianDateTime date) {
	// 20 is two 8-byte doubles plus one 4-byte value, followed by the encoded date.
	MyByteBuffer GPS = createPacket(11, 10011, 100,
		JulianDateTime.encodedTimeDateSize + 20);
	GPS.writeDouble(longitude);
	GPS.writeDouble(latitude);
	GPS.writeLong(res);
	date.toByteBuffer(GPS);
	return GPS;
    }

    /**
     * Build a real-time location response packet that answers the given
     * session and message id and carries the given location.
     * 
     * @param sessionId
     * @param msgid
     * @param dstService
     * @param device
     * @param loc
     * @return
     */
    public static MyByteBuffer getRTLocationResponse(long sessionId,
	    long msgid, long dstService, long device, DeviceLocation2 loc) {
	// Echoes the caller's session and message id, so the reply does not advance the local counter.
	MyByteBuffer GPS = createPacketToDeviceWithSessionId(sessionId, msgid,
		19043L, dstService, device, 105, loc
			.size());
	loc.toByteBuffer(GPS);
	return GPS;
    }

    // Report MNO information
    public static MyByteBuffer createMNOInfo(long mnc, long mcc, long signal,
	    JulianDateTime date) {
	// 12 is three 4-byte values, followed by the encoded date.
	MyByteBuffer pkt = createPacket(11, 10011, 102,
		JulianDateTime.encodedTimeDateSize + 12);
	pkt.writeLong(mnc);
	pkt.writeLong(mcc);
	pkt.writeLong(signal);
	date.toByteBuffer(pkt);
	return pkt;
    }

    // GET_ROOT_FOLDER
    public static MyByteBuffer getRootFolderInfo(long srcService, byte[] commid) {
	return createCommPacket(srcService, 10007, commid, 114, 0);
    }

    // Request the media folders.
    public static MyByteBuffer getMediaFolders(byte[] commid) {
	return createCommPacket(0x07, 10007, commid,
		116, 0);
    }

    // Finds recently modified objects within time frame specified.
    public static MyByteBuffer findRecentObjectsInfo(byte[] ourcommid,
	    byte[] commid, long minutes, byte[] folderUuid, long depth,
	    long objType, long maxFiles, long offset, long flags,
	    short patternKind, String pattern) {
	// Fixed part is 37: the commid prefix 4, minutes 4, the folderUuid prefix 4, five 4-byte
	// values 20, patternKind 1 and the pattern prefix 4. A null pattern adds nothing beyond its
	// prefix. commid and folderUuid must not be null.
	long len = commid.length + 37;
	len += folderUuid.length;
	if (pattern != null) {
	    len += (pattern.length() * 2);
	}
	MyByteBuffer pkt = createCommPacket(0x07, 10007, ourcommid,
		120, len);
	pkt.writeByteArrayWithLength(commid);

	pkt.writeLong(minutes);
	pkt.writeByteArrayWithLength(folderUuid);
	pkt.writeLong(depth);
	pkt.writeLong(objType);
	pkt.writeLong(maxFiles);
	pkt.writeLong(offset);
	pkt.writeLong(flags);
	pkt.writeByte(patternKind);
	pkt.writeString(pattern);
	return pkt;
    }

    public static MyByteBuffer getRootFolderInfo(byte[] commid) {
	return getRootFolderInfo(0x07, commid);
    }

    public static MyByteBuffer getFolderInfo(long srcService, byte[] folderid,
	    byte[] commid) {
	// 24 assumes folderid is 20 bytes, the size of a 40-hex-digit id, plus its 4-byte prefix.
	// Another size makes the declared length disagree with the bytes written.
	MyByteBuffer Folder = PNPPacket.createPacketWithCommid(srcService,
		10007, commid, 112, 24L);
	Folder.writeByteArrayWithLength(folderid);
	return Folder;
    }

    public static MyByteBuffer getFolderInfo(byte[] folderid, byte[] commid) {
	return getFolderInfo(0x07, folderid, commid);
    }

    public static MyByteBuffer getFolderInfoPublish(byte[] folderid,
	    byte[] commid) {
	return getFolderInfo(0x4a4b, folderid, commid);
    }

    public static MyByteBuffer getFolderInfoFTP(byte[] folderid, byte[] commid) {
	return getFolderInfo(0x04, folderid, commid);
    }

    public static MyByteBuffer getFolderInfo(byte[] folderid, byte[] commid,
	    byte[] destZenvodor) {
	MyByteBuffer f = createPacketToZenvodorWithCommid(0x07, destZenvodor,
		10007, 0, commid, 112, 24L);
	f.writeByteArrayWithLength(folderid);
	return f;
    }

    public static MyByteBuffer getFolderInfo2(long srcService, byte[] folderid,
	    byte[] commid) {
	MyByteBuffer Folder = PNPPacket.createPacketWithCommid(srcService,
		10007, commid, 108, 24L);
	Folder.writeByteArrayWithLength(folderid);
	return Folder;
    }

    public static MyByteBuffer getFolderInfo2(byte[] folderid, byte[] commid) {
	return getFolderInfo2(0x07, folderid, commid);
    }

    public static MyByteBuffer getFolderInfo2FTP(byte[] folderid, byte[] commid) {
	return getFolderInfo2(0x04, folderid, commid);
    }

    // GET_ZENVODOR_DEVICES
    public static MyByteBuffer getZenvodorDevices() {
	return getZenvodorDevices(0x06);
    }

    public static MyByteBuffer getZenvodorDevices(long srcService) {
	return createPacket(srcService, 10009, 104, 0);
    }

    // GET_CONNECTED_ZENVODOR_DEVICES
    public static MyByteBuffer getConnectedZenvodorDevices() {
	return getConnectedZenvodorDevices(0x06);
    }

    public static MyByteBuffer getConnectedZenvodorDevices(long srcService) {
	// 24 is our own 20-byte PID plus its 4-byte prefix.
	MyByteBuffer peerD = PNPPacket.createPacket(srcService, 10008,
		100, 24);
	peerD.writeByteArrayWithLength(UtilsHex
		.fromHexString(getSrcPID()));
	return peerD;
    }

    public static MyByteBuffer getConnectedZenvodorDevicesExtended() {
	MyByteBuffer peerD = PNPPacket.createPacket(0x06, 10008,
		104, 24);
	peerD.writeByteArrayWithLength(UtilsHex.fromHexString(getSrcPID()));
	return peerD;
    }

    // Get Status of the Notes Service
    public static MyByteBuffer getNotesStatus(JulianDateTime date) {
	return getNotesStatus(14L, date);
    }

    public static MyByteBuffer getNotesStatus(long srcService,
	    JulianDateTime date) {
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, 118,
		JulianDateTime.encodedTimeDateSize);
	date.toByteBuffer(note);
	return note;
    }

    public static MyByteBuffer getCreateNote(Note aNote, String updateKey) {
	return getCreateNote(14L, aNote, updateKey);
    }

    public static MyByteBuffer getCreateNote(long srcService, Note aNote,
	    String updateKey) {
	// Payload is the note, then updateKey written as a string (4 + 2 per char). updateKey must not
	// be null.
	long size = aNote.size() + 4L
		+ (updateKey.length() * 2);
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, 100, size);
	aNote.toByteBuffer(note);
	note.writeString(updateKey);
	return note;
    }

    // UPDATE_NOTE
    public static MyByteBuffer getUpdateNote(long noteid, Note aNote,
	    String updateKey) {
	return getUpdateNote(14L, noteid, aNote, updateKey);
    }

    public static MyByteBuffer getUpdateNote(long srcService, long noteid,
	    Note aNote, String updateKey) {
	// Adds 4 for noteid. Field order here is noteid, key, note, which is not the order used by
	// create.
	long size = aNote.size() + 4L
		+ (updateKey.length() * 2) + 4L;
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, UPDATE_NOTE, size);
	note.writeLong(noteid);
	note.writeString(updateKey);
	aNote.toByteBuffer(note);
	return note;
    }

    // DELETE_NOTE
    public static MyByteBuffer getDeleteNote(long noteid) {
	return getDeleteNote(14L, noteid);
    }

    public static MyByteBuffer getDeleteNote(long srcService, long noteid) {
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, 104, 4L);
	note.writeLong(noteid);
	return note;
    }

    // FETCH_NOTES
    public static MyByteBuffer getNotes(Vector noteids) {
	return getNotes(14L, noteids);
    }

    public static MyByteBuffer getNotes(long srcService, Vector noteids) {
	// One 4-byte count and then 4 bytes per id, for example 3 ids give 16. Every element must be a
	// Long, or the cast throws.
	long dataLen = noteids.size() * 4
		+ 4;
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, 120, dataLen);
	note.writeLong(noteids.size());
	for (int i = 0; i < noteids.size(); i++) {
	    Long l = (Long) noteids.elementAt(i);
	    note.writeLong(l.longValue());
	}
	return note;
    }

    public static MyByteBuffer getOneNote(long noteid) {
	return getOneNote(14L, noteid);
    }

    public static MyByteBuffer getOneNote(long srcService, long noteid) {
	// Same layout as getNotes with a count of 1.
	MyByteBuffer note = createPacketToDevice(srcService,
		19014L, 0, 120, 4L
			+ 4L);
	note.writeLong(1);
	note.writeLong(noteid);
	return note;
    }

    // GET_PRINTERS
    public static MyByteBuffer getConnectedPrinters(Vector devices) {
	return getConnectedPrinters(18L, devices);
    }

    public static MyByteBuffer getConnectedPrinters(long srcService,
	    Vector devices) {
	// Same count-then-ids layout as getNotes. Elements must be Long.
	long dataLen = devices.size() * 4
		+ 4;
	MyByteBuffer print = createPacket(srcService, 19018L,
		100, dataLen);
	print.writeLong(devices.size());
	for (int i = 0; i < devices.size(); i++) {
	    Long l = (Long) devices.elementAt(i);
	    print.writeLong(l.longValue());
	}
	return print;
    }

    // PRINT_DOCUMENT
    public static MyByteBuffer getPrintString(long deviceId, String printerName,
	    String text) {
	return getPrintString(18L, deviceId, printerName,
		text);
    }

    public static MyByteBuffer getPrintString(long srcService, long deviceId,
	    String printerName, String text) {
	// 8 + 4 is the two string prefixes plus the 4-byte deviceId. For example, "P" and "hi" give 2
	// + 12 + 4 = 18.
	long dataLen = (printerName.length() * 2) + 8 + 4
		+ (text.length() * 2);
	MyByteBuffer print = createPacket(srcService, 19018L,
		102, dataLen);
	print.writeLong(deviceId);
	print.writeString(printerName);
	print.writeString(text);
	return print;
    }

    // PRINT_CAPABILITIES
    public static MyByteBuffer getDevicePrintCaps(long device) {
	// The default source service here is 19018, the same as the destination, unlike the 18 used by
	// the other print builders.
	return getDevicePrintCaps(19018L, device);
    }

    public static MyByteBuffer getDevicePrintCaps(long srcService, long device) {
	MyByteBuffer pkt = createPacketToDevice(srcService,
		19018L, device, 106, 0);
	return pkt;
    }

    // PRINT_DOCUMENT
    public static MyByteBuffer getPrintDocument(long device, String printerName,
	    String FileFormat, byte[] document) {
	return getPrintDocument(19018L, device, printerName,
		FileFormat, document);
    }

    public static MyByteBuffer getPrintDocument(long srcService, long device,
	    String printerName, String FileFormat, byte[] document) {
	long dataLen = 0;
	dataLen += printerName.length() * 2;
	dataLen += 4; // length of printer name
	dataLen += 4; // length doc array
	dataLen += document.length;
	dataLen += 4; // Length of file format
	dataLen += FileFormat.length() * 2;
	// Covers the trailing zero written after the file format.
	dataLen += 4;

	MyByteBuffer pkt = createPacketToDevice(srcService,
		19018L, device, 112, dataLen);
	pkt.writeString(printerName);
	pkt.writeByteArrayWithLength(document);
	pkt.writeString(FileFormat);
	pkt.writeLong(0);
	return pkt;
    }

}
