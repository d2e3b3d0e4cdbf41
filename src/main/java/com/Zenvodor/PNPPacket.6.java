package com.Zenvodor;

import java.util.Vector;

/**
 * Builds outgoing Zenvodor packets for device commands, events, media, presence,
 * location, file and FTP operations, camera and registration traffic.
 */
public class PNPPacket {

    public static String         REGISTRATION_PID = "1111111111111111111111111111111111111111";

    /**
     * Each builder passes its payload length before writing, and that length must match the bytes
     * written after it. A writeLong counts 4 bytes, a writeString counts 4 plus 2 per character,
     * and a writeByteArrayWithLength counts 4 plus the array length. This packet has no payload.
     */
    public static MyByteBuffer getMouseDoubleClick(long device) {
        MyByteBuffer mouse = createPacketToDevice(19023, 19023, device, 105, 0);
        return mouse;
    }

    public static MyByteBuffer getUserBeepAndBuzz(long device, byte[] uuid) {
        // The uuid is only used as the packet's target, and no payload is written.
        MyByteBuffer buzz = createPacketToZenvodor(19023, uuid, 19023, device,
                100, 0);
        return buzz;

    }

    public static MyByteBuffer getBeepAndBuzz(long deviceid) {
        byte[] uuid = getSrcPIDArray();
        // The 4 is the length prefix of the caller's own PID, which travels in the payload.
        MyByteBuffer buzz = createPacketToZenvodor(19023, uuid, 19023, deviceid,
                106, 4 + uuid.length);
        buzz.writeByteArrayWithLength(uuid);
        return buzz;
    }

    public static MyByteBuffer getShutdown(long device, long timeout) {
        MyByteBuffer shut = createPacketToDevice(19023, 19023, device, 107, 4);
        shut.writeLong(timeout);
        return shut;
    }

    public static MyByteBuffer getLastEventId() {
        MyByteBuffer last = createPacketToDevice(13, 19013, 0, 108, 0);
        return last;
    }

    /**
     * 
     * @param from
     * @param to
     * 
     * @return Packet to get events between the 'event ids'
     */
    public static MyByteBuffer getEventFromTo(long from, long to) {
        // Two 4-byte ids give the 8 bytes.
        MyByteBuffer ft = createPacketToDevice(13, 19013, 0, 110, 8);
        ft.writeLong(from);
        ft.writeLong(to);
        return ft;
    }

    /**
     * delete event with eventid
     * 
     * @param eventid
     *            -delete if eventid(long)
     * 
     * @return Packet to delete event
     */

    public static MyByteBuffer getDeleteEvent(long eventid) {
        MyByteBuffer event = createPacketToDevice(13, 19013, 0, 104, 4);
        event.writeLong(eventid);
        return event;
    }

    /**
     * dismiss event(s) with eventid
     * 
     * @param eventid
     *            -dismiss if eventid(long)
     * 
     * @return Packet to dismiss event
     */

    public static MyByteBuffer getDismissEvent(long eventid) {
        MyByteBuffer event = createPacketToDevice(13, 19013, 0, 106, 4);
        event.writeLong(eventid);
        return event;
    }

    public static MyByteBuffer getEventsByID(Vector list) {
        // The length is a 4-byte count plus 4 bytes per id. For example, 3 ids give 16. Every
        // element must be a Long, or the cast throws.
        MyByteBuffer event = createPacketToDevice(13, 19013, 0, 112, (list.size() * 4) + 4);
        event.writeLong(list.size());
        for (int i = 0; i < list.size(); i++) {
            Long l = (Long) list.elementAt(i);
            event.writeLong(l.longValue());
        }
        return event;
    }
    
    public static MyByteBuffer getEventsStatus(Vector list) {
        // This uses the same layout as getEventsByID under command 114, which is shared with
        // getEventStatus.
        MyByteBuffer event = createPacketToDevice(13, 19013, 0, 114, (list.size() * 4) + 4);
        event.writeLong(list.size());
        for (int i = 0; i < list.size(); i++) {
            Long l = (Long) list.elementAt(i);
            event.writeLong(l.longValue());
        }
        return event;
    }

    public static MyByteBuffer getEventStatus(long eventid) {
        MyByteBuffer event = createPacketToDevice(13, 19013, 0, 114, 8);
        // A single id is sent as a list of one, so the count 1 comes first.
        event.writeLong(1);
        event.writeLong(eventid);
        return event;
    }
    
    /**
     * Create a remote action packet
     * 
     * @param a -description of action
     */
    public static MyByteBuffer createActionPacket(ActionPkt a, short version) {
        // Each parameter is counted as a 4-byte length plus its bytes. For example, parameters of
        // 3 and 0 bytes give datalen 11.
        long datalen = 0;
        for (int i = 0; i < a.parameters.length; i++) {
            datalen += 4 + a.parameters[i].length;
        }
        byte[] zenvodor = UtilsHex.fromHexString(getSrcPID());
        long device = getSrcDev();
        // a zenvodor target also takes the target device
        switch (a.target) {
            case 0:
                zenvodor = a.zenvodorUuid;
            case 1:
                device = a.deviceUuid;
                break;
        }
        byte[] communityUuid = a.communityUuid;
        Logger.LogMessage(1,
                "sending command " + a.functionUuid + " to service " + a.serviceUuid +
                " on device " + device + " zenvodor " + UtilsHex.toHexString(zenvodor) + " p=" +
                a.parameters.length);
        // The header length is the payload length plus 16. The same rule is used in
        // createRegistrationPacket, where the data header is also packed straight after the
        // header.
        PNPHeader header = new PNPHeader(0,
                16 + datalen,
                UtilsHex.fromHexString(getSrcPID()),
                getSrcDev(),
                zenvodor, device, communityUuid,
                getMsgId(), 19013, a.serviceUuid);
        MyByteBuffer buf = header.packHeader();
        PNPDataHeader.packageDataHeader(buf, getMsgIdInc(), (int) a.functionUuid, datalen, 0);
        for (int i = 0; i < a.parameters.length; i++) {
            Logger.LogMessage(1,"P" + i + "=" + UtilsHex.toHexString(a.parameters[i]) + "]");
            if (version == 1) {
                buf.writeByteArrayWithLength(a.parameters[i]);
            } else {
                buf.writeByteArray(a.parameters[i]);
            }

        }
        return buf;
    }

    /**
     * Get the listing of user drives packet
     * 
     * @param dstService
     *            -destination service
     * @param drives
     *            -list of drives
     * @return the drive listing response packet
     */
    public static MyByteBuffer getSendDriveResponse(long sessionId, long msgId, long dstService,
            long device, Vector drives) {
        // The 4 is the drive count. Each DriveInfo.size() must equal what its toByteBuffer writes,
        // or the declared length drifts.
        long size = 4;
        int i;
        for (i = 0; i < drives.size(); i++) {
            DriveInfo d = (DriveInfo) drives.elementAt(i);
            size += d.size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 101, size);
        pkt.writeLong(drives.size());
        for (i = 0; i < drives.size(); i++) {
            DriveInfo d = (DriveInfo) drives.elementAt(i);
            d.toByteBuffer(pkt);
        }
        return pkt;
    }

    /**
     * Get the directory listing response packet
     * 
     * @param dstService
     *            -destination service
     * @param entries
     *            -list of directory entries
     * @param status
     *            -response status
     * @param path
     *            -the listed directory
     * @return the directory listing response packet
     */
    public static MyByteBuffer getSendDirResponse(long sessionId, long msgId, long dstService,
            long device, Vector entries, byte status, String path) {
        String upDir;
        // The parent directory is only worked out when the listing succeeded.
        if (status == DirEntries.RESP_STATUS_OK) {
            upDir = MyDir.upDir(path);
        } else {
            upDir = "";
        }
        // The 5 is the status byte plus the path prefix, and each 4 covers the upDir prefix or the
        // entry count. On a non-OK status upDir is empty and adds only its prefix. For example, a
        // 3-character path with no entries gives 6 + 5 + 4 + 0 + 4 = 19.
        long size = path.length() * 2 + 5 + 4 + upDir.length() * 2 + 4;
        int i;
        for (i = 0; i < entries.size(); i++) {
            EntryInfo e = (EntryInfo) entries.elementAt(i);
            size += e.size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 103, size);
        pkt.writeByte(status);
        pkt.writeString(path);
        pkt.writeString(upDir);
        pkt.writeLong(entries.size());
        for (i = 0; i < entries.size(); i++) {
            EntryInfo e = (EntryInfo) entries.elementAt(i);
            e.toByteBuffer(pkt);
        }

        return pkt;
    }

    /**
     * getDeviceFileThumbnailResponse
     * 
     * @param dstService
     *            -destination service
     * @param device
     *            -destination device
     * @param path
     *            -the path to the file (where it is in Zenvodor)
     * @param thumbnail
     */
    public static MyByteBuffer getDeviceFileThumbnailResponse(long sessionId, long msgId,
            long dstService, long device, String path, byte thumbnail[]) {
        // The length is taken from getLen for both fields, so it must match what writeString and
        // writeByteArrayWithLength put out.
        long size = getLen(path) + getLen(thumbnail);
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 109, size);
        pkt.writeString(path);
        pkt.writeByteArrayWithLength(thumbnail);
        return pkt;
    }

    /**
     * get Media list response
     * 
     * @param sessionId
     * @param msgId
     * @param dstService
     * @param device
     * @param res
     * @return
     */
    public static MyByteBuffer getMediaListResponse(long sessionId, long msgId, long dstService,
            long device, GetMediaListResult res) {
        // The whole payload length comes from the result object, so its size() and toByteBuffer
        // must agree.
        long size = res.size();
        Logger.LogMessage(1, "MLR is " + size + " bytes");
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 111, size);
        res.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getUploadToPlanetResponse(long sessionId, long msgId,
            long dstService, long device, PlanetEntry p) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 105, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    public static MyByteBuffer getDownloadFromPlanetResponse(long sessionId, long msgId,
            long dstService, long device, PlanetEntry p) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19022, dstService, device, 107, p.size());
        p.toByteBuffer(pkt);
        return pkt;
    }

    /**
     * get all contacts presence
     */
    public static MyByteBuffer getAllMyContactsPresence() {
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 103, 0);
        return event;
    }

    /**
     * request contact location
     * 
     * @param uuid
     *            -uuid
     * 
     * @return Packet to request contact location
     */
    public static MyByteBuffer requestionContactLocation(byte[] uuid) {
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 111, 4 + uuid.length);
        event.writeByteArrayWithLength(uuid);
        return event;
    }

    /**
     * send my location
     * 
     * @param uuid
     *            -my uuid
     * @param thisDevice
     *            -my device id
     * 
     * @return Packet to send my location to contact
     */
    public static MyByteBuffer sendMyLocation(byte[] uuid, short thisDevice) {
        // The device id is written as a single byte after the prefixed uuid, which is the trailing
        // 1.
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 116, 4 + uuid.length + 1);
        event.writeByteArrayWithLength(uuid);
        event.writeByte(thisDevice);
        return event;
    }

    /**
     * get my reverse geolocation
     * 
     * @param lat
     *            -latitude
     * @param lng
     *            -longitude
     * 
     * @return Packet to get reverse geolocation
     */
    public static MyByteBuffer getReverseGeoLoc(double lat, double lng) {
        // Two doubles at 8 bytes each.
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 119, 8 + 8);
        event.writeDouble(lat);
        event.writeDouble(lng);
        return event;
    }

    /**
     * get my presence
     * 
     * @return Packet to get my presence
     */
    public static MyByteBuffer getMyPresence() {
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 107, 0);
        return event;
    }

    /**
     * get device last known position
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get device last known position
     */
    public static MyByteBuffer getDeviceLastKnownPosition(long device) {
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 121, 4);
        event.writeLong(device);
        return event;
    }

    /**
     * get device location
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get device location
     */
    public static MyByteBuffer getDeviceLocation(long device) {
        MyByteBuffer event = createPacketToDevice(19000, 19000, 0, 108, 4);
        event.writeLong(device);
        return event;
    }

    /**
     * set presence
     * 
     * @param status
     *            -status
     * @param StatusText
     *            -status text
     * 
     * @return Packet to set my presence
     */
    public static MyByteBuffer setMyPresence(short status, String StatusText) {
        // The 5 covers the status byte and the string's 4-byte prefix, the 24 covers six zero
        // longs, and the 1 covers the final byte. For example, "Away" gives 8 + 30 = 38.
        long len = (StatusText.length() * 2) + 5 + 24 + 1;
        MyByteBuffer event = createPacketToDevice(25, 19025, 0, 105, len);
        event.writeByte(status);
        event.writeString(StatusText);
        for (int i = 0; i < 6; i++) {
            event.writeLong(0);
        }
        event.writeByte((short) 1);
        return event;
    }

    public static MyByteBuffer getSendFile(long service, byte[] file, byte[] receiver) {
        // The 8 covers the length prefixes of the two arrays.
        MyByteBuffer fileb = createPacketToDevice(service, 19024, 0, 100, (file.length + 8 + receiver.length));
        fileb.writeByteArrayWithLength(file);
        fileb.writeByteArrayWithLength(receiver);
        return fileb;
    }
    

    ////// FTP START //////
    
    /**
     * Sends FTP Object(s) by email
     * 
     * @param object
     *            -object(s) to send, can be only one UUID
     * 
     * @return Packet to send FTP Object(s) by email
     */
    public static MyByteBuffer sendObjectByEmail(String recipient, String subject, byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4 + (recipient.length() * 2) + 4
                + (subject.length() * 2) + 4;
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                146, null, dataSize);
        buf.writeString(recipient);
        buf.writeString(subject);
        // The count is fixed at 1 and is written after both strings, just before the single object
        // id.
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Deletes the Object(s) specified
     * 
     * @param object
     *            -object(s) to send
     * 
     * @return Packet to delete objects
     */

    public static MyByteBuffer deleteObject(byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4;
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                138, null, dataSize);
        // The count is fixed at 1, so exactly one object id follows.
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Deletes the Folder specified
     * 
     * @param object
     *            -object(s) to send
     * 
     * @return Packet to delete a Folder
     */

    public static MyByteBuffer deleteFolder(byte[] object) {
        // compute data length
        long dataSize = object.length + 4 + 4;
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                140, null, dataSize);
        // The count is fixed at 1, so exactly one object id follows.
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Gets the Object(s) info
     * 
     * @param object
     *            -object(s) to getinfo
     * 
     * @return Packet to get object info
     */
    public static MyByteBuffer getObjectInfo(long src, byte[] object) {
        // compute data length
        long dataSize = object.length + 4;
        MyByteBuffer buf = createFTPPacket(src, getSrcPID(),
                136, null, dataSize);
        buf.writeByteArrayWithLength(object);
        return buf;
    }

    /**
     * Create Community Folder
     * 
     * @param parentCommunityFolder
     *            -parent Community Folder
     * @param folderName
     *            -the name of new folder
     * @param communityId
     *            -community Id to which this applies
     * 
     * @return Packet to create community folder
     */
    public static MyByteBuffer createCommunityFolder(byte[] parentCommunityFolder, String folderName,
            byte[] communityId) {
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                124, communityId, parentCommunityFolder.length + 4
                        + 4 + (folderName.length() * 2));
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeString(folderName);
        return buf;
    }

    /**
     * Create Community Folder
     * 
     * @param parentCommunityFolder
     *            -parent Community Folder
     * @param folderName
     *            -the name of new folder
     * @param communityId
     *            -community Id to which this applies
     * 
     * @return Packet to create community folder
     */
    public static MyByteBuffer createCommunityFolder(short ov, byte[] parentCommunityFolder,
            String folderName, byte[] communityId) {
        // The extra 1 is the ov byte, written between the parent id and the name.
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                178, communityId,
                parentCommunityFolder.length + 4 + 4 + (folderName.length() * 2) + 1);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeByte(ov);
        buf.writeString(folderName);
        return buf;
    }

    public static MyByteBuffer createBrowserCommunityFolder(short ov, byte[] parentCommunityFolder,
            String folderName, byte[] communityId) {
        // The layout and command are the same as the ov overload of createCommunityFolder; only
        // the source service differs.
        MyByteBuffer buf = createFTPPacket(10501, getSrcPID(),
                178, communityId,
                parentCommunityFolder.length + 4 + 4 + (folderName.length() * 2) + 1);
        buf.writeByteArrayWithLength(parentCommunityFolder);
        buf.writeByte(ov);
        buf.writeString(folderName);
        return buf;
    }

    /**
     * rename Object
     * 
     * @param object
     *            -the object
     * @param newObjectFilename
     *            -the new name
     * 
     * @return Packet to rename object
     */
    public static MyByteBuffer renameObject(byte[] object, String newObjectFilename) {
        // compute data length
        long dataSize = object.length + 4 + newObjectFilename.length() * 2 + 4;
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                142, null, dataSize);
        buf.writeByteArrayWithLength(object);
        buf.writeString(newObjectFilename);
        return buf;
    }

    /**
     * rename Community Folder
     * 
     * @param communityFolder
     *            -community folder
     * @param newCommunityFolderName
     *            -new name
     * 
     * @return Packet to rename community folder
     */
    public static MyByteBuffer renameCommunityFolder(byte[] communityFolder,
            String newCommunityFolderName) {
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                148, null, communityFolder.length + 4 + 4
                        + newCommunityFolderName.length() * 2);
        buf.writeByteArrayWithLength(communityFolder);
        buf.writeString(newCommunityFolderName);
        return buf;
    }

    /**
     * Delete Community Folder
     * 
     * @param communityFolder
     *            -community folder
     * 
     * @return Packet Delete Community Folder
     */
    public static MyByteBuffer deleteCommunityFolder(byte[] communityFolder) {
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                126, null, communityFolder.length + 4);
        buf.writeByteArrayWithLength(communityFolder);
        return buf;
    }

    /**
     * copy or move Object
     * 
     * @param object
     *            -the object
     * @param destination
     *            -destination
     * @param commid
     *            -community id
     * @param copy
     *            -true to copy, false to move
     * 
     * @return Packet to copy or move the object
     */
    public static MyByteBuffer copyObject(byte[] object, byte[] destination, byte[] commid,
            boolean copy) {
        // compute data length
        long dataLen = object.length + destination.length + 4 + 8 + 16;
        // The length covers the count (4), two array length prefixes (8) and the four trailing
        // 4-byte values (16). For example, 20-byte object and destination ids give 68.
        MyByteBuffer buf = createFTPPacket(4, getSrcPID(),
                164, commid, dataLen);
        buf.writeLong(1);
        buf.writeByteArrayWithLength(object);
        buf.writeByteArrayWithLength(destination);
        buf.writeLong(0);
        // A move sets bit 4 on top of 800, so the flag is 800 for a copy and 804 for a move.
        long flag = 800;
        if (!copy) {
            flag |= 4;
        }
        buf.writeLong(flag);
        buf.writeLong(0);
        buf.writeLong(0);
        return buf;
    }

    ////// FTP END //////
    
    /**
     * Response to a request for printers (getRequestForPrintersResponse)
     * 
     * @param msgId
     *            - long msgId - message id
     * @param dstService
     *            - long dstService - service to send request too
     * @param device
     *            -device device
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getRequestForPrintersResponse(long sessionId, long msgId,
            long dstService, long device) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19018, dstService, device, 105, 4);

        // The only payload is a single 4-byte zero.
        pkt.writeLong(0);

        return pkt;
    }

    /**
     * getQuota - request
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getQuotaBytes() {
        MyByteBuffer pkt = createPacket(10052, 10052,
                100, 0);

        return pkt;
    }

    /**
     * getUsageInfo - request
     * 
     * @return MyByteBuffer
     */
    public static MyByteBuffer getUsageInfo() {
        MyByteBuffer pkt = createPacket(10052, 10052,
                102, 0);

        return pkt;
    }

    /**
     * getUsageInfo - request using a communities id
     * 
     * @param commid
     * @return pkt
     */
    public static MyByteBuffer getUsageInfoExtended(byte[] commid) {
        MyByteBuffer pkt = createPacketWithCommid(10052,
                10052, commid, 104, 0);

        return pkt;
    }

    /**
     * get view port
     * 
     * @param device
     *            -device
     * 
     * @return Packet to get the view port
     */
    public static MyByteBuffer getViewPort(long device) {
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 111, 0);

        return pkt;
    }

    /**
     * get view screen
     * 
     * @param device
     *            -device
     * @param viewport
     *            -the viewport
     * 
     * @return Packet to view screen
     */
    public static MyByteBuffer getViewScreen(long device, long viewport) {
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 113, 4);
        pkt.writeLong(viewport);
        return pkt;
    }

    public static MyByteBuffer getViewPortResponse(long sessionId, long msgId, long dstService,
            long device, long number) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19023, dstService, device, 112, 4);
        pkt.writeLong(number);
        return pkt;
    }

    public static MyByteBuffer getViewScreenResponse(long sessionId, long msgId, long dstService,
            long device, short res, byte[] data) {
        // The 5 is the result byte plus the length prefix of data. A null data array adds nothing.
        long len = 5;
        if (data != null) {
            len += data.length;
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19023, dstService, device, 114, len);
        pkt.writeByte(res);
        pkt.writeByteArrayWithLength(data);
        return pkt;
    }

    public static MyByteBuffer getViewCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[]) {
        // This delegates with command 118. getUseCameraResponse uses 132 with the same layout.
        return getViewCameraResponse(sessionId, msgId, dstService, device, data, 118);
    }

    public static MyByteBuffer getUseCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[]) {
        return getViewCameraResponse(sessionId, msgId, dstService, device, data, 132);
    }

    public static MyByteBuffer getViewCameraResponse(long sessionId, long msgId, long dstService,
            long device, byte data[], int command) {
        // The 5 is the status byte plus the array's length prefix. A null frame adds nothing, so a
        // 1000-byte frame gives 1005 and null gives 5.
        long dataLen = 5;
        if (data != null) {
            dataLen += data.length;
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19023, dstService, device, command, dataLen);
        // The status byte is 1 when a frame is attached and 0 when it is not. Both branches write
        // the array field, so the layout stays the same.
        if (data != null) {
            pkt.writeByte((short) 1);
            pkt.writeByteArrayWithLength(data);
        } else {
            pkt.writeByte((short) 0);
            pkt.writeByteArrayWithLength(data);
        }
        return pkt;
    }

    /**
     * get available camera reponse
     * 
     * @param sessionId
     * @param msgId
     * @param dstService
     * @param device
     * @param c
     * @return
     */
    public static MyByteBuffer getAvailableCamerasResponse(long sessionId, long msgId,
            long dstService, long device, CameraInfo[] c) {
        // The 4 is the camera count. An empty array sends only that count of 0.
        long sze = 4;
        int i;
        for (i = 0; i < c.length; i++) {
            sze += c[i].size();
        }
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19023, dstService, device, 116, sze);
        pkt.writeLong(c.length);
        for (i = 0; i < c.length; i++) {
            c[i].toByteBuffer(pkt);
        }
        return pkt;
    }

    public static MyByteBuffer getAvailableCameras(long device) {
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 115, 0);
        return pkt;
    }

    public static MyByteBuffer getViewCamera(long device, short camera) {
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 117, 1);
        pkt.writeByte(camera);
        return pkt;
    }

    public static MyByteBuffer getUseCamera(long device, short camera, short cameraOption,
            short getVideo, int width, int height, short quality) {
        // The 8 bytes are three single bytes, two 2-byte dimensions and a final quality byte. Keep
        // the write order below in step with this count.
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 131, 8);
        pkt.writeByte(camera);
        pkt.writeByte(cameraOption);
        pkt.writeByte(getVideo);
        pkt.writeShort(width);
        pkt.writeShort(height);
        pkt.writeByte(quality);
        return pkt;
    }

    public static MyByteBuffer getVoiceAnnounce(long device, byte recording[]) {
        byte[] us = UtilsHex.fromHexString(getSrcPID());
        MyByteBuffer pkt = createPacketToDevice(19023, 19023,
                device, 119, recording.length + 4 + 4 + us.length);
        pkt.writeByteArrayWithLength(recording);
        pkt.writeByteArrayWithLength(us);
        return pkt;
    }

    public static MyByteBuffer getVoiceAnnounceResponse(long sessionId, long msgId,
            long dstService, long device, short status) {
        MyByteBuffer pkt = createPacketToDeviceWithSessionId(sessionId, msgId,
                19023, dstService, device, 120, 1);
        pkt.writeByte(status);
        return pkt;
    }

    /**
     * Create a registration packet
     * 
     * @param command
     *            -command to send
     * @param datalength
     *            -length of data
     * 
     * @return Resulting packet
     */
    public static MyByteBuffer createRegistrationPacket(int command, long datalength) {

        // The destination is a separate literal, so reassigning REGISTRATION_PID changes only the
        // source field.
        PNPHeader header = new PNPHeader(0, 16 + datalength,
                UtilsHex.fromHexString(REGISTRATION_PID), getMsgId(),
                UtilsHex.fromHexString("1111111111111111111111111111111111111111"), 0,
                UtilsHex.fromHexString("0000000000000000000000000000000000000000"), getMsgId(), 
                10, 10010);

        MyByteBuffer buf = header.packHeader();
        PNPDataHeader.packageDataHeader(buf, getMsgIdInc(), command, datalength, 0);

        return buf;
    }

    /**
     * Stage1 Packet
     * 
     * @param username
     *            -username bytes
     * @param password
     *            -password bytes
     * @param dev
     *            -device info
     * 
     * @return Resulting packet
     */
    public static MyByteBuffer getStage1Registration(byte[] username, byte[] password,
            DevInfoExtRec dev) {
        // get data length
        long dataLength = 4 + username.length + 4 + password.length + 4 + dev.size();

        MyByteBuffer buf = createRegistrationPacket(106, dataLength);

        buf.writeByteArrayWithLength(username);
        buf.writeByteArrayWithLength(password);

        // write registration type
        buf.writeLong(0);

        // write device info
        dev.toByteBuffer(buf);
        return buf;
    }

    /**
     * Stage2 Packet
     * 
     * @param username
     *            -username bytes
     * @param password
     *            -password bytes
     * 
     * @return Resulting packet
     */
    public static MyByteBuffer getStage2Registration(byte[] username, byte[] password,
            long regType, DevInfoExtRec dev, long deviceId) {
        // get data length
        long dataLength = 4 + username.length + 8 + password.length + 4 + dev.size();

        MyByteBuffer buf = createRegistrationPacket(108, dataLength);

        buf.writeByteArrayWithLength(username);
        buf.writeByteArrayWithLength(password);

        // write registration type
        buf.writeLong(regType);
        // write device id
        buf.writeLong(deviceId);
        // write device info
        dev.toByteBuffer(buf);

        return buf;
    }

}
