/*
 * Holds one event record and converts it to and from the MyByteBuffer layout and a length-prefixed
 * file record. fromByteBuffer, toByteBuffer and size walk the fields in the same order: version,
 * sender Zenvodor UUID, the three sender UUID/record pairs, receiver and community UUIDs,
 * community record, expiry and creation dates, body, status, update key and event id. toFile sizes
 * the record with size(), fills a buffer of exactly that length and writes it after its length,
 * and fromFile reverses that. getSenderUUID picks which sender identity to report, falling back to
 * senderZenvodorUuid.
 */
package com.Zenvodor;

public class Event {
    public long senderAliasUuid;
    public long senderDeviceUuid;
    public long senderServiceUuid;
    public byte[] senderZenvodorUuid;
    public byte[] receiverZenvodorUuid;
    public CommonEntityPropertyRecord senderAliasCep;
    public CommonEntityPropertyRecord senderDeviceCep;
    public CommonEntityPropertyRecord senderServiceCep;
    public CommonEntityPropertyRecord communityCep;

    public byte[] communityUuid;

    public JulianDateTime expiryDatetime;
    public JulianDateTime creationDatetime;
    public EventBody body;
    public byte status;
    public String updateKey;
    public long eventId;
    public short eventVersion;

    /**
     * Attachment kinds stored in EventAttachment.attachmentType; its getString handles only TEXT,
     * getHtml only HTML_OBJECT and getBitmapInfo only PICTURE.
     */
    public static final short ATTACHMENT_TYPE_TEXT = 0;
    public static final short ATTACHMENT_TYPE_PICTURE = 1;
    public static final short ATTACHMENT_TYPE_WORMHOLE = 2;
    public static final short ATTACHMENT_TYPE_HTML_OBJECT = 3;

    public static final short ACTION_TYPE_INVISIBLE = 0;
    public static final short ACTION_TYPE_BUTTON = 1;
    public static final short ACTION_TYPE_CONTEXT_MENU = 2;

    public static final short LOCAL_ACTION_DELETE = 100;
    public static final short LOCAL_ACTION_SAVE_OBJECT_LOCALLY = 101;
    public static final short LOCAL_ACTION_SAVE_OBJECT_ON_PLANET = 102;
    public static final short LOCAL_ACTION_DISMISS = 103;
    public static final short LOCAL_ACTION_OPEN_IN_BROWSER  = 104;
    public static final short LOCAL_ACTION_OPEN_CLOUD_FOLDER = 105;
    public static final short LOCAL_ACTION_DOWNLOAD_AND_OPEN = 106;


    public static final short BODY_TYPE_HIDE = 0;
    public static final short BODY_TYPE_TIMEOUT = 1;
    public static final short BODY_TYPE_STICKY = 2;

    public static final short TARGET_ZENVODOR = 0;
    public static final short TARGET_DEVICE  =  1;
    public static final short TARGET_SERVICE = 2;
    public static final short TARGET_LOCAL = 3;

    /**
     * Values kept in the status byte; DELETED and the CANNOT_* codes are negative, so they fit the
     * signed byte alongside UNREAD and UPDATED.
     */
    public static final byte EVENT_STATUS_DISMISSED = 0;
    public static final byte EVENT_STATUS_CANNOT_CREATE = -2;
    public static final byte EVENT_STATUS_CANNOT_UPDATE = -3;
    public static final byte EVENT_STATUS_CANNOT_DISMISS = -4;
    public static final byte EVENT_STATUS_CANNOT_DELETE = -5;
    public static final byte EVENT_STATUS_CANNOT_ACCESS = -6;
    public static final byte EVENT_STATUS_DELETED = -1;
    public static final byte EVENT_STATUS_UNREAD = 1;
    public static final byte EVENT_STATUS_UPDATED = 2;

    public static Event fromByteBuffer (MyByteBuffer bytes) {
        Event e = new Event();
        // Reads must follow the exact order toByteBuffer writes; a single shifted field misaligns
        // every later read.
        e.eventVersion = bytes.readByte();
        e.senderZenvodorUuid = bytes.readArray();
        e.senderAliasUuid = bytes.readLong();
        e.senderAliasCep = CommonEntityPropertyRecord.fromByteBuffer(bytes);
        e.senderDeviceUuid = bytes.readLong();
        e.senderDeviceCep = CommonEntityPropertyRecord.fromByteBuffer(bytes);
        e.senderServiceUuid = bytes.readLong();
        e.senderServiceCep = CommonEntityPropertyRecord.fromByteBuffer(bytes);
        e.receiverZenvodorUuid = bytes.readArray();
        e.communityUuid = bytes.readArray();
        e.communityCep = CommonEntityPropertyRecord.fromByteBuffer(bytes);
        e.expiryDatetime = JulianDateTime.fromByteBuffer(bytes);
        e.creationDatetime = JulianDateTime.fromByteBuffer(bytes);
        e.body = EventBody.fromByteBuffer(bytes);
        e.status = (byte)bytes.readByte();
        e.updateKey = bytes.readString();
        e.eventId = bytes.readLong();
        return e;
    }


    public long size() {
        // Starts at 1 for the version byte. Each fixed 4 below is placed by position, not by
        // field: the 4 after senderZenvodorUuid counts senderAliasUuid, and the 4 added with each
        // record size counts the value written after that record (device UUID, service UUID, then
        // the receiver array's length prefix).
        long sze = 1;
        sze += 4 + senderZenvodorUuid.length;
        sze += 4;
        sze += senderAliasCep.size() + 4;
        sze += senderDeviceCep.size() + 4;
        sze += senderServiceCep.size() + 4;
        // Covers the receiver bytes, the community array's 4-byte prefix and its bytes; two
        // 16-byte arrays add 36.
        sze += receiverZenvodorUuid.length + 4 + communityUuid.length;
        sze += communityCep.size();

        sze += JulianDateTime.encodedTimeDateSize;
        sze += JulianDateTime.encodedTimeDateSize;
        sze += body.size();
        sze += 1;
        // The update key counts 4 for its length plus 2 bytes per char, so "abc" adds 10; the
        // final 4 is the event id.
        sze += 4 + updateKey.length()*2;
        sze += 4;

        return sze;
    }

    public void toByteBuffer (MyByteBuffer byteb) {
        byteb.writeByte(eventVersion);
        byteb.writeByteArrayWithLength(senderZenvodorUuid);
        byteb.writeLong(senderAliasUuid);
        senderAliasCep.toByteBuffer(byteb);
        byteb.writeLong(senderDeviceUuid);
        senderDeviceCep.toByteBuffer(byteb);
        byteb.writeLong(senderServiceUuid);
        senderServiceCep.toByteBuffer(byteb);
        byteb.writeByteArrayWithLength(receiverZenvodorUuid);
        byteb.writeByteArrayWithLength(communityUuid);
        communityCep.toByteBuffer(byteb);

        expiryDatetime.toByteBuffer(byteb);
        creationDatetime.toByteBuffer(byteb);
        body.toByteBuffer(byteb);
        byteb.writeByte(status);
        byteb.writeString(updateKey);
        byteb.writeLong(eventId);
    }

    public void toFile(MyFile f) {
        long sz = size();
        // size() must agree with toByteBuffer's output, since the buffer is allocated at exactly
        // that length and that many bytes are copied to the file.
        MyByteBuffer b = new MyByteBuffer((int) sz);
        toByteBuffer(b);
        // The length goes first so fromFile knows how many bytes to read back.
        f.writeLong(sz);
        f.write(b.array(), 0, (int)sz);
    }

    public static Event fromFile(MyFile f) {
        long sz = f.readLong();
        // A stored length of -1 marks no event and yields null; any other value is used as the
        // record's byte count.
        if (sz!=-1) {
            MyByteBuffer b = new MyByteBuffer((int) sz);
            f.read(b.array(), 0, (int) sz);
            return fromByteBuffer(b);
        }
        else {
            return null;
        }
    }

    /**
     * Returns the alias owner UUID only when the receiver and sender UUIDs are equal and that
     * owner UUID is non-null and non-empty; otherwise returns senderZenvodorUuid. Both log lines
     * run first and dereference senderAliasCep.
     */
    public byte[] getSenderUUID() {
        Logger.LogMessage(1,"Service is " + senderServiceUuid+ " sender cep " + UtilsHex.toHexString(senderAliasCep.entity_owner_zenvodor_uuid));
        Logger.LogMessage(1, "r: " + UtilsHex.toHexString(receiverZenvodorUuid) + " s: " + UtilsHex.toHexString(senderZenvodorUuid));
        byte[] entity_owner_zenvodor_uuid;
        // The assignment to entity_owner_zenvodor_uuid only runs when compareArray returns true,
        // because && short-circuits.
        if (Utils.compareArray(receiverZenvodorUuid, senderZenvodorUuid) && (entity_owner_zenvodor_uuid = senderAliasCep.entity_owner_zenvodor_uuid) != null && entity_owner_zenvodor_uuid.length != 0) {
            return entity_owner_zenvodor_uuid;
        }

        return senderZenvodorUuid;
    }
}
