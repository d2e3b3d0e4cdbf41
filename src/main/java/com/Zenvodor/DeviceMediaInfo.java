package com.Zenvodor;

public class DeviceMediaInfo
{
    public static final String PREFIX="AND";

    public byte[] deviceMediaId;
    public String deviceTrackName;
    public String deviceAlbumName;
    public String deviceArtistName;
    public String deviceMediaLength;


    private DeviceMediaInfo() {
    }

    // builds the id as PREFIX + type + "_" + mediaId
    public static byte[] getDeviceMediaId(long mediaId,long type)
    {
        String id=PREFIX+type+"_"+mediaId;
        return id.getBytes();
    }

    /**
     * Returns the number after the first '_', e.g. 42 for "AND3_42"; -1 without the prefix or '_'.
     * Non-numeric text throws NumberFormatException.
     */
    public static long getDeviceMediaId(byte[] lid)
    {
        long type=-1;
        String id=new String(lid);
        if (id.startsWith(PREFIX)) {
            int index = id.indexOf('_');
            if (index != -1) {
                type = Long.parseLong(id.substring(index + 1));
            }
        }
        return type;
    }

    /**
     * Returns the number between the prefix and '_', e.g. 3 for "AND3_42"; -1 otherwise.
     */
    public static long getDeviceMediaType(byte[] lid)
    {
        long mid=-1;
        String id=new String(lid);
        if (id.startsWith(PREFIX)) {
            int index = id.indexOf('_');
            if (index != -1) {
                mid = Long.parseLong(id.substring(PREFIX.length(), index));
            }
        }
        return mid;
    }

    public DeviceMediaInfo(long mediaId,long type,String name,String artist,String album,long length)
    {
        this.deviceMediaId=getDeviceMediaId(mediaId,type);
        this.deviceTrackName=name;
        this.deviceAlbumName=album;
        this.deviceArtistName=artist;
        // Length travels as decimal text, not a number.
        this.deviceMediaLength=Long.toString(length);
    }

    public static DeviceMediaInfo fromByteBuffer(MyByteBuffer byteb)
    {
        DeviceMediaInfo d=new DeviceMediaInfo();
        d.deviceMediaId=byteb.readArray();
        d.deviceTrackName=byteb.readString();
        d.deviceAlbumName=byteb.readString();
        d.deviceArtistName=byteb.readString();
        d.deviceMediaLength=byteb.readString();
        return d;
    }

    /**
     * Null strings count only their 4-byte length prefix; otherwise 2 bytes per char plus 4.
     */
    long size(String s)
    {
        return s==null?4:s.length()*2+4;
    }

    long size(byte[] s)
    {
        return s==null?4:s.length+4;
    }

    long size()
    {
        long sze=+size(deviceMediaId)+size(deviceTrackName)+
                size(deviceAlbumName)+size(deviceArtistName)+size(deviceMediaLength);
        return sze;
    }

    private void writeString(MyByteBuffer bytes,String string)
    {
        bytes.writeString(string);
    }

    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeByteArrayWithLength(deviceMediaId);
        writeString(bytes, deviceTrackName);
        writeString(bytes, deviceAlbumName);
        writeString(bytes, deviceArtistName);
        writeString(bytes, deviceMediaLength);
    }

    public String toString() {
        return deviceTrackName+" [d] "+new String(deviceMediaId)+" [art] "+deviceArtistName+" [alb] "+deviceAlbumName;
    }
}
