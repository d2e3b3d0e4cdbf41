package com.Zenvodor;
import java.util.Vector;

/**
 * Builds outgoing packets for services such as contacts, communities,
 * folders, calendars, chats, and remote device control.
 */
public class PNPPacket {
	public static MyByteBuffer getZenvodorDeviceInfo(long deviceID)
	{
		// Overloads without srcService use a fixed default source service per area: 6 here, 4 for
		// contacts and folders, 15 for calendar and 21 for chat.
		return getZenvodorDeviceInfo(6L,deviceID);
	}
	public static MyByteBuffer getZenvodorDeviceInfo(long srcService, long deviceID)
	{
		// 28 is the length-prefixed source PID plus deviceID. It holds only for a 20-byte PID:
		// 4+20+4.
		MyByteBuffer peerD=createPacket(srcService,10009L,106,28);
		peerD.writeByteArrayWithLength(UtilsHex.fromHexString(getSrcPID()));
		peerD.writeLong(deviceID);
		return peerD;
	}

	public static MyByteBuffer getAllContacts(long limit, long offset)
	{
		return getAllContacts(4L,limit,offset);
	}
	public static MyByteBuffer getAllContacts(long srcService, long limit, long offset)
	{
		// writeLong is counted as 4 bytes, so limit and offset make 8.
		MyByteBuffer packet=createPacket(srcService, 10006L, 132, 8);
		packet.writeLong(limit);
		packet.writeLong(offset);
		return packet;
	}
	public static MyByteBuffer getDefaultCommunity(long srcService) {
		return createPacket(srcService,10006L, 114, 0);
	}
	public static MyByteBuffer getAllMyCommunities() {
		return createPacket(10006L,10006L, 100, 0);
	}
	public static MyByteBuffer getDefaultCommunity() {
		return getDefaultCommunity(4L);
	}
	public static PNPHeader getFTPHeader(byte[] commid, byte[] dstZenvodor)
	{
		byte raw_src[]=UtilsHex.fromHexString(getSrcPID());
		byte[] dstPeer=dstZenvodor==null?getSrcPIDArray():dstZenvodor;
		// With dstPersona null the header is addressed to the local zenvodor. Callers must add
		// their own payload length to it.
		PNPHeader header=new PNPHeader(0, 0, raw_src, getSrcDev(), dstPeer, 0, commid, PNPPacket.getMsgIdInc(), 4L, 10004L);
		return header;
	}

	public static MyByteBuffer getCreateCommunityFolder(byte[] parentFolder, String folderName, byte[] commid)
	{
		PNPHeader header=getFTPHeader(commid, null);
		// Each writeByteArrayWithLength and writeString adds a 4-byte length prefix, and a string
		// counts 2 bytes per char. Here 8 covers the two prefixes.
		long dataLen=parentFolder.length+8+folderName.length()*2;
		// getFTPHeader returns a header whose length is 0, so it must grow by the payload plus the
		// 16-byte data header before packHeader writes it. Example: a 16-byte parent and the name
		// "Docs" give dataLen 16+8+8=32, so the header length becomes 48.
		header.length+=(dataLen+16);

		MyByteBuffer buf=header.packHeader();
		PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), 124, dataLen, 0);
		buf.writeByteArrayWithLength(parentFolder);
		buf.writeString(folderName);

		return buf;
	}
	public static MyByteBuffer getCreateCommunityFolderUUID(byte[] parentFolder, String folderName, byte[] commid, byte[] folderuuid)
	{
		PNPHeader header=getFTPHeader(commid, null);
		// 12 covers the three length prefixes for parent, name and uuid.
		long dataLen=parentFolder.length+12+folderName.length()*2+folderuuid.length;
		header.length+=(dataLen+16);

		MyByteBuffer buf=header.packHeader();
		PNPDataHeader.packageDataHeader(buf, PNPPacket.getMsgIdInc(), 152, dataLen, 0);
		buf.writeByteArrayWithLength(parentFolder);
		buf.writeString(folderName);
		buf.writeByteArrayWithLength(folderuuid);

		return buf;
	}

	public static MyByteBuffer getFetchUUID(long srcService) {
		return createPacket(srcService, 10004L, 104, 0);
	}
	public static MyByteBuffer getFetchUUIDs(long num) {
		// One count of 4 bytes follows.
		MyByteBuffer buf=createPacket(4L, 10004L, 154, 4);
		buf.writeLong(num);
		return buf;
	}
	public static MyByteBuffer getFetchUUID() {
		return getFetchUUID(4L);
	}
	public static MyByteBuffer getTemporaryFolder(byte[] commid) {
		MyByteBuffer buf=createPacketWithCommid(4L, 10004L, commid, 172, 0);
		return buf;
	}

	public static PNPHeader getRegHeader(long service)
	{
		return getServiceHeader(2L, service, 0);
	}
	public static PNPHeader getServiceHeader(long srcService, long dstService, long dataLen)
	{
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// Build a packet header
		PNPHeader header=new PNPHeader(0,              // flags
					dataLen,       // data length
					UtilsHex.fromHexString(srcPID), // srcPID
					srcDev,        // srcDev
					UtilsHex.fromHexString(srcPID), // dstPID
					srcDev,        // dstDev
					UtilsHex.fromHexString("0000000000000000000000000000000000000000"), // commUUID
				      	getMsgIdInc(), // Message ID
				      	srcService,        // srcService
				      	dstService);       // dstService
		return header;
	}
	public static PNPHeader getClientCommandPacket(byte[] data, long Service, int command) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// A length of 16 is the data header alone, which matches the zero data length passed
		// below.
		PNPHeader header=new PNPHeader(0, 16, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString("0000000000000000000000000000000000000000"), 
				getMsgId(), Service, Service);
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 0, 0);
		return header;
	}
	public static PNPHeader getClientCommandPacket(byte[] data, long Service, int command, long param) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		PNPHeader header=new PNPHeader(0, 16, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString("0000000000000000000000000000000000000000"), 
				getMsgId(), Service, Service);
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 0, 0);
		buffer.writeLong(param);
		return header;
	}
	public static PNPHeader getClientCommandPacket(byte[] data, long Service, int command, long param, String text) {
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		PNPHeader header=new PNPHeader(0, 16, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString(srcPID),
				srcDev, UtilsHex.fromHexString("0000000000000000000000000000000000000000"), 
				getMsgId(), Service, Service);
		MyByteBuffer buffer = new MyByteBuffer(data);
		PNPDataHeader.packageDataHeader(buffer, getMsgIdInc(), command, 0, 0);
		buffer.writeLong(param);
		buffer.writeString(text);
		return header;
	}

	/*
	 * SNYPP - To drop a snypp
	 */
	public static MyByteBuffer getSnyppPut(long destDevice, short type)
	{
		// 5 is the type byte plus a size that is always written as 0.
		MyByteBuffer buf=createPacketToDevice(1016L, 1016L, destDevice, 1, 5);
		buf.writeByte(type);
		buf.writeLong(0); // size
		return buf;
	}
	/*
	 * SNYPP - To get a list/file when you are not in a community
	 */
	public static MyByteBuffer getSnyppGet(byte[] dstZenvodor, long destDevice, short type, byte[] id, long size, long messageID, String filename)
	{
		// The base length is the type byte plus the id as written by writeHexStringArray.
		long dataLen=id.length*2+5;
		long srcDev=getSrcDev();
		String srcPID=getSrcPID();
		// -1 asks for a fresh id. Any other value is sent unchanged, so a caller can reuse an
		// earlier id.
		if(messageID==-1)
			messageID=getMsgIdInc();
		int command;
		if(dstZenvodor==null)
		{
			command=0;
			// With no destination zenvodor the packet goes to the local zenvodor with command 0,
			// and only this branch adds the filename block to dataLen.
			dstZenvodor=UtilsHex.fromHexString(srcPID);
			if(type==0)
				dataLen+=filename.getBytes().length+12;
		}
		else
		{
			command=100;
			// This branch writes the source PID with its prefix and then size. 24+4 matches that
			// only when the PID decodes to 20 bytes: 20+4 prefix+4 size.
			dataLen+=24+4;
		}
		// The header length adds the 16-byte data header to dataLen. The header and the data
		// header share one messageID so that both carry the same id.
		PNPHeader header=new PNPHeader(0,dataLen+16,UtilsHex.fromHexString(srcPID),srcDev,dstZenvodor,destDevice,
				    UtilsHex.fromHexString("0000000000000000000000000000000000000000"),messageID,1016L, 1016L);
		MyByteBuffer buf=header.packHeader();
		PNPDataHeader.packageDataHeader(buf, messageID, command, dataLen, 0);
		if(command==100)
		{
			buf.writeByteArrayWithLength(UtilsHex.fromHexString(srcPID));
			buf.writeLong(size);
		}
		buf.writeByte(type);
		buf.writeHexStringArray(id);
		if(type==0)
		{
			byte[] name=filename.getBytes();
			buf.writeByteArrayWithLength(name);
			buf.writeLong(0); // start
			buf.writeLong(size); // end
		}
		return buf;
	}

	// Calendar events
	// 0x0068 Status
	public static MyByteBuffer getCommunityCalendarStatus(byte[] commid) {
		return getCommunityCalendarStatus(15L, commid);
	}
	public static MyByteBuffer getCommunityCalendarStatus(long srcService, byte[] commid) {
		// commid with its 4-byte prefix is the whole payload.
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 104, commid.length+4);
		cal.writeByteArrayWithLength(commid);
		return cal;
	}
	// 0064 Create Calendar
	public static MyByteBuffer getCreateCalendar(Calendar cal) {
		return getCreateCalendar(15L, cal);
	}
	public static MyByteBuffer getCreateCalendar(long srcService, Calendar calendar) {
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 100, calendar.size());
		calendar.toByteBuffer(cal);
		return cal;
	}
	// 0x0074 Update Event Status
	public static MyByteBuffer getUpdateEventStatus(byte[] commid, long calid, JulianDateTime time) {
		return getUpdateEventStatus(15L, commid, calid, time);
	}
	public static MyByteBuffer getUpdateEventStatus(long srcService, byte[] commid, long calid, JulianDateTime time) {
		// commid prefix and calid are 4 bytes each, followed by the encoded time.
		long dataLen=commid.length+4+4+JulianDateTime.encodedTimeDateSize;
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 116, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		time.toByteBuffer(cal);
		return cal;
	}

	// 0x0076 Get Calendar Events by ID List
	public static MyByteBuffer getCalendarEventsByIdList(byte[] commid, long calid, Vector list)
	{
		return getCalendarEventsByIdList(15L, commid, calid, list);
	}
	public static MyByteBuffer getCalendarEventsByIdList(long srcService, byte[] commid, long calid, Vector list)
	{
		// Example: 3 ids and a 16-byte commid give 12+4+4+4+16=40 (the ids, the count, calid and
		// the commid prefix).
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 118,
			(list.size()*4)+4+4+4+commid.length);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		cal.writeLong(list.size());
		for( int i=0; i<list.size(); i++)
		{
			// Every element must be a Long, or the cast throws ClassCastException after the header
			// is already written.
			Long l=(Long)list.elementAt(i);
			cal.writeLong(l.longValue());
		}
		return cal;
	}
	// 0x0084 Request Meeting
	public static MyByteBuffer requestMeeting(byte[] communityUuid, long calendarId, byte[] participantUuid,
			short sendingType, String notes, JulianDateTime startDateRange, JulianDateTime endDateRange,
			int meetingLengthInMinutes, String mtgDescription, String mtgLocation, short anyTimezone, 
			int timezoneOffset, JulianDateTime startTimeRange, JulianDateTime endTimeRange, 
			short overrideCalendarIfAvailable, double mtgLatitude, double mtgLongitude)
	{
		byte[] send=getSrcPIDArray();
		// The terms follow the write order below. Each byte array and string adds a 4-byte prefix,
		// strings count 2 bytes per char, and the shorts count 2, the bytes 1 and the doubles 8.
		// Any change to the writes must be mirrored here.
		long length=
			send.length+4+      // Array
			4+
			communityUuid.length+4+
			4+
			4+
			participantUuid.length+1+ // byte
			4+notes.length()*2+JulianDateTime.encodedTimeDateSize+
			JulianDateTime.encodedTimeDateSize+2+4+mtgDescription.length()*2+4
			+mtgLocation.length()*2+1+2+JulianDateTime.encodedTimeDateSize+
			JulianDateTime.encodedTimeDateSize+1+8+8;
		MyByteBuffer cal=createPacketToDevice(15L, 19015L, 0, 132, length);
		cal.writeByteArrayWithLength(send);
		cal.writeByteArrayWithLength(communityUuid);
		cal.writeLong(calendarId);
		// The count is fixed at 1, so exactly one participant array follows.
		cal.writeLong(1); // participant count
		cal.writeByteArrayWithLength(participantUuid);
		cal.writeByte(sendingType);
		cal.writeString(notes);
		startDateRange.toByteBuffer(cal);
		endDateRange.toByteBuffer(cal);
		cal.writeShort(meetingLengthInMinutes);
		cal.writeString(mtgDescription);
		cal.writeString(mtgLocation);
		cal.writeByte(anyTimezone);
		cal.writeShort(timezoneOffset);
		startTimeRange.toByteBuffer(cal);
		endTimeRange.toByteBuffer(cal);
		cal.writeByte(overrideCalendarIfAvailable);
		cal.writeDouble(mtgLatitude);
		cal.writeDouble(mtgLongitude);
		return cal;
	}
		
	// 006E Create Calendar Event
	public static MyByteBuffer getCreateCalendarEvent(byte[] commid, long calid, CalendarEvent event) {
		return getCreateCalendarEvent(15L, commid, calid, event);
	}
	public static MyByteBuffer getCreateCalendarEvent(long srcService, byte[] commid, long calid, CalendarEvent event) {
		// commid prefix, calid, then the event's own size.
		long dataLen=commid.length+4+4+event.size();
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 110, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		event.toByteBuffer(cal);
		return cal;
	}
	// 0x0072 Update Calendar Event
	public static MyByteBuffer getUpdateCalendarEvent(byte[] commid, long calid, CalendarEvent event) {
		return getUpdateCalendarEvent(15L, commid, calid, event);
	}
	public static MyByteBuffer getUpdateCalendarEvent(long srcService, byte[] commid, long calid, CalendarEvent event) {
		// commid prefix, calid and calendarEventId, each 4 bytes, then the event.
		long dataLen=commid.length+4+8+event.size();
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 114, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		cal.writeLong(event.calendarEventId);
		event.toByteBuffer(cal);
		return cal;
	}

	// 0x0070 Delete Calendar Event
	public static MyByteBuffer getDeleteCalendarEvent(byte[] commid, long calid, long eventid) {
		return getDeleteCalendarEvent(15L, commid, calid, eventid);
	}
	public static MyByteBuffer getDeleteCalendarEvent(long srcService, byte[] commid, long calid, long eventid) {
		// commid prefix, calid and eventid, 4 bytes each.
		long dataLen=commid.length+4+8;
		MyByteBuffer cal=createPacketToDevice(srcService, 19015L, 0, 112, dataLen);
		cal.writeByteArrayWithLength(commid);
		cal.writeLong(calid);
		cal.writeLong(eventid);
		return cal;
	}


	// Remote devices
	public static MyByteBuffer getDrives(long srcService, long device)
	{
		MyByteBuffer pkt=createPacketToDevice(srcService, 19022L, device, 100, 0);
		return pkt;
	}
	public static MyByteBuffer getDirEntries(long srcService, long device, String dir)
	{
		// The declared length assumes writeString's 4-byte prefix and 2 bytes per char. Example:
		// "C:\" gives 3*2+4=10.
		MyByteBuffer pkt=createPacketToDevice(srcService, 19022L, device, 102, dir.length()*2+4);
		pkt.writeString(dir);
		return pkt;
	}
	public static MyByteBuffer getDeviceFileThumbnail(long srcService, long device, String path) {
		MyByteBuffer pkt = createPacketToDevice(srcService, 19022L, device, 108, path.length()*2+4);
		pkt.writeString(path);
		return pkt;
	}
	public static MyByteBuffer uploadToPlanet(long srcService, long device, String path)
	{
		MyByteBuffer pkt=createPacketToDevice(srcService, 19022L, device, 104, path.length()*2+4);
		pkt.writeString(path);
		return pkt;
	}
	public static MyByteBuffer downloadFromPlanet(long srcService, long device, byte[] object, String path) 
	{
		// object prefix and bytes, then the path prefix and chars.
		MyByteBuffer pkt=createPacketToDevice(srcService, 19022L, device, 106, object.length+4+4 + path.length()*2);
		pkt.writeByteArrayWithLength(object);
		pkt.writeString(path);
		return pkt;
	}

	// Chat
	public static MyByteBuffer getCreateChat(String chatName, Participants p)
	{
		return getCreateChat(21L, chatName, p);
	}
	public static MyByteBuffer getCreateChat(long srcService, String chatName, Participants p)
	{
		// 1 is the "new" flag byte, then the participants' own size and the name string.
		long dataLen=1+p.size()+chatName.length()*2+4; 
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 104, dataLen);
		chat.writeByte((short)1); // new
		chat.writeString(chatName);
		p.toByteBuffer(chat);
		return chat;
	}
	public static MyByteBuffer getSendChatMessage(long chatId, byte[] owner, ChatProperty[] c) {
		return getSendChatMessage(21L, chatId, owner, c);
	}
	public static MyByteBuffer getSendChatMessage(long srcService, long chatId, byte[] owner, ChatProperty[] c) {
		// 9 is the "new" byte plus chatId and count at 4 bytes each. Each property's size is added
		// in the loop.
		long dataLen=9;
		int i;
		for(i=0;i<c.length;i++)
			dataLen+=c[i].size();
		MyByteBuffer chat=createPacketToZenvodor(srcService,owner,
			19021L, 0, 106, dataLen);

		chat.writeByte((short)1); // new
		chat.writeLong(chatId);
		chat.writeLong(c.length);
		for(i=0;i<c.length;i++)
			c[i].toByteBuffer(chat);
		
		return chat;
	}

	public static MyByteBuffer getChatSessionsByLocalId(long chatId)
	{
		return getChatSessionsByLocalId(21L, chatId);
	}
	public static MyByteBuffer getChatSessionsByLocalId(long srcService, long chatId)
	{
		// A one-element array: the count and then the single chatId.
		long dataLen=4+4; // Array+1
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 120, dataLen);
		chat.writeLong(1); // Array count
		chat.writeLong(chatId);
		return chat;
	}
	public static MyByteBuffer getChatUpdates(JulianDateTime date) {
		return getChatUpdates(21L, date);
	}
	public static MyByteBuffer getChatUpdates(long srcService, JulianDateTime date) {
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 122, JulianDateTime.encodedTimeDateSize);
		date.toByteBuffer(chat);
		return chat;
	}
	public static MyByteBuffer getChatSessionByLocalId(long chatId) {
		return getChatSessionByLocalId(21L, chatId);
	}
	public static MyByteBuffer getChatSessionByLocalId(long srcService, long chatId)
	{
		long dataLen=4; // long
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 108, dataLen);
		chat.writeLong(chatId);
		return chat;
	}
	public static MyByteBuffer updateChatSession(long chatId, short status, String chatName)
	{
		return updateChatSession(21L, chatId, status, chatName);
	}
	public static MyByteBuffer updateChatSession(long srcService, long chatId, short status, String chatName)
	{
		// Example: the name "Team" gives 4*2+9=17 (chatId 4, status 1, prefix 4, chars 8).
		long dataLen=chatName.length()*2+9; // long+1 byte+string
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 110, dataLen);
		chat.writeLong(chatId);
		chat.writeByte(status);
		chat.writeString(chatName);
		return chat;
	}
	public static MyByteBuffer updateChatMessage(long chatMsgId, short status)
	{
		return updateChatMessage(21L, chatMsgId, status);
	}
	public static MyByteBuffer updateChatMessage(long srcService, long chatMsgId, short status)
	{
		// 5 is chatMsgId (4) plus the status byte.
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 112, 5);
		chat.writeLong(chatMsgId);
		chat.writeByte(status);
		return chat;
	}

	public static MyByteBuffer getLastMsgID()
	{
		return getLastMsgID(21L);
	}
	public static MyByteBuffer getLastMsgID(long srcService)
	{
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 124, 0);
		return chat;
	}
	public static MyByteBuffer getMsgFromTo(long from, long to)
	{
		return getMsgFromTo(21L,from, to);
	}
	public static MyByteBuffer getMsgFromTo(long srcService, long from, long to) {
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 126, 8);
		chat.writeLong(from);
		chat.writeLong(to);
		return chat;
	}
	public static MyByteBuffer getMsgFromDate(JulianDateTime date) {
		return getMsgFromDate(21L, date);
	}
	public static MyByteBuffer getMsgFromDate(long srcService, JulianDateTime date) {
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 128, JulianDateTime.encodedTimeDateSize);
		date.toByteBuffer(chat);
		return chat;
	}

	public static MyByteBuffer getTranscodedAudio(long messageId, byte[] format)
	{
		return getTranscodedAudio(21L, messageId, format);
	}
	public static MyByteBuffer getTranscodedAudio(long srcService, long messageId, byte[] format)
	{
		// messageId, format prefix, then the format bytes. This request uses command 130, while
		// the object-based overload uses 134.
		long dataLen=4+4+format.length;
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 130, dataLen);
		chat.writeLong(messageId);
		chat.writeByteArrayWithLength(format);
		return chat;
	}
	public static MyByteBuffer getTranscodedAudio(byte[] object, byte[] format) {
		return getTranscodedAudio(21L, object, format);
	}
	public static MyByteBuffer getTranscodedAudio(long srcService, byte[] object, byte[] format)
	{
		long dataLen=4+object.length+4+format.length;
		MyByteBuffer chat=createPacketToDevice(srcService, 19021L, 0, 134, dataLen);
		chat.writeByteArrayWithLength(object);
		chat.writeByteArrayWithLength(format);
		return chat;
	}

	// Mouse data
	public static MyByteBuffer getMouseMove(long device, short coordType, long mouseX, long mouseY)
	{
		// 9 is the coordType byte plus two 4-byte coordinates.
		MyByteBuffer mouse=createPacketToDevice(19023L, 19023L, device, 102, 9);
		mouse.writeByte(coordType);
		mouse.writeLong(mouseX);
		mouse.writeLong(mouseY);
		return mouse;
	}
	public static MyByteBuffer getMouseButton(long device, byte buttonNum, byte pressed) {
		MyByteBuffer mouse=createPacketToDevice(19023L, 19023L, device, 103, 2);
		mouse.writeByte(buttonNum);
		mouse.writeByte(pressed);
		return mouse;
	}
	public static MyByteBuffer getMouseClick(long device) {
		MyByteBuffer mouse=createPacketToDevice(19023L, 19023L, device,
				104, 0);
		return mouse;
	}
}
