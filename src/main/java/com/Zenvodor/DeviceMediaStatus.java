package com.Zenvodor;

public class DeviceMediaStatus
{
    public byte[] deviceMediaId;
    public long mediaId;
    public short status;


    private DeviceMediaStatus() {
    }

    public DeviceMediaStatus(byte[] dmid,long planetMediaId,short stat)
    {
        this.deviceMediaId=dmid;
        this.mediaId=planetMediaId;
        this.status=stat;
    }

    /**
     * Order: id array, mediaId, then status as a single byte.
     */
    public static DeviceMediaStatus fromByteBuffer(MyByteBuffer byteb)
    {
        DeviceMediaStatus m=new DeviceMediaStatus();
        m.deviceMediaId=byteb.readArray();
        m.mediaId=byteb.readLong();
        m.status=byteb.readByte();
        return m;
    }

    /**
     * A null id counts only its 4-byte length prefix.
     */
    long size(byte[] s)
    {
        return s==null?4:s.length+4;
    }

    long size()
    {
        long sze=+size(deviceMediaId)+1+4;
        return sze;
    }

    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeByteArrayWithLength(deviceMediaId);
        bytes.writeLong(mediaId);
        bytes.writeByte(status);
    }
}
