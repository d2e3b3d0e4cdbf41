/*
 * Carries a request to create an event, serialized with the same leading fields as Event. The
 * three sender property records are held as raw length-prefixed byte arrays rather than parsed
 * records, there is no community record, and the update key is written before the body instead of
 * after it. The record ends with the body and has no status or event id; size, fromByteBuffer and
 * toByteBuffer must stay in step.
 */
package com.Zenvodor;

public class EventRequest {
    public byte[] senderZenvodorUuid;
    public byte[] receiverZenvodorUuid;
    public byte[] senderAliasCep;
    public byte[] senderDeviceCep;
    public byte[] senderServiceCep;
    public byte[] communityUuid;

    public long senderAliasUuid;
    public long senderDeviceUuid;
    public long senderServiceUuid;
    public JulianDateTime expiryDatetime;
    public JulianDateTime creationDatetime;
    public String updateKey;
    public EventBody body;
    public short eventVersion;

    private EventRequest(){
    }

    public static EventRequest fromByteBuffer (MyByteBuffer bytes) {
        EventRequest e = new EventRequest();
        e.eventVersion = bytes.readByte();
        e.senderZenvodorUuid = bytes.readArray();
        e.senderAliasUuid = bytes.readLong();
        e.senderAliasCep = bytes.readArray();
        e.senderDeviceUuid = bytes.readLong();
        e.senderDeviceCep = bytes.readArray();
        e.senderServiceUuid = bytes.readLong();
        e.senderServiceCep = bytes.readArray();
        e.receiverZenvodorUuid = bytes.readArray();
        e.communityUuid = bytes.readArray();
        e.expiryDatetime = JulianDateTime.fromByteBuffer(bytes);
        e.creationDatetime = JulianDateTime.fromByteBuffer(bytes);
        e.updateKey = bytes.readString();
        e.body = EventBody.fromByteBuffer(bytes);
        return e;
    }

    public long size() {
        // Each array adds 4 for its length prefix plus its bytes, each sender UUID adds 4, and the
        // update key adds 4 plus 2 per char; all six arrays empty and an empty key give
        // 1+6*4+3*4+4 = 41, plus the two dates and the body. The additions from 4L onward are done
        // in long arithmetic.
        long sze = 1+4+senderZenvodorUuid.length+4+4+senderAliasCep.length+4+4+senderDeviceCep.length+4+4+senderServiceCep.length+4+receiverZenvodorUuid.length+4+communityUuid.length+JulianDateTime.encodedTimeDateSize+JulianDateTime.encodedTimeDateSize+4L+updateKey.length()*2+body.size();
        return sze;
    }

    public void toByteBuffer (MyByteBuffer byteb) {
        byteb.writeByte(eventVersion);
        byteb.writeByteArrayWithLength(senderZenvodorUuid);
        byteb.writeLong(senderAliasUuid);
        byteb.writeByteArrayWithLength(senderAliasCep);
        byteb.writeLong(senderDeviceUuid);
        byteb.writeByteArrayWithLength(senderDeviceCep);
        byteb.writeLong(senderServiceUuid);
        byteb.writeByteArrayWithLength(senderServiceCep);
        byteb.writeByteArrayWithLength(receiverZenvodorUuid);
        byteb.writeByteArrayWithLength(communityUuid);
        expiryDatetime.toByteBuffer(byteb);
        creationDatetime.toByteBuffer(byteb);
        byteb.writeString(updateKey);
        body.toByteBuffer(byteb);
    }
}
