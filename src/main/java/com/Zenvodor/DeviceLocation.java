package com.Zenvodor;

public class DeviceLocation
{
    public final static short STATUS_COMMAND_RECEIVED=0;
    public final static short STATUS_ERROR=1;
    public static final short STATUS_RT_LOCATION_REQUESTED=2;

    public long deviceId;
    public short status;
    public double latitude;
    public double longitude;
    public double accuracy;
    public JulianDateTime storedLocationDT;

    private DeviceLocation(){;}

    /**
     * time must be non-null before toByteBuffer or size-dependent writing.
     */
    public DeviceLocation(long dev,short stat,double lat,double lng,double acc,JulianDateTime time)
    {
        this.deviceId=dev;
        this.status=stat;
        this.latitude=lat;
        this.longitude=lng;
        this.accuracy=acc;
        this.storedLocationDT=time;
    }

    /**
     * Status is written as one byte, so its values must fit in a byte; fromByteBuffer reads the
     * same order.
     */
    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeLong(deviceId);
        bytes.writeByte(status);
        bytes.writeDouble(latitude);
        bytes.writeDouble(longitude);
        bytes.writeDouble(accuracy);
        storedLocationDT.toByteBuffer(bytes);
    }

    public static DeviceLocation fromByteBuffer(MyByteBuffer bytes)
    {
        DeviceLocation d=new DeviceLocation();
        d.deviceId=bytes.readLong();
        d.status=bytes.readByte();
        d.latitude=bytes.readDouble();
        d.longitude=bytes.readDouble();
        d.accuracy=bytes.readDouble();
        d.storedLocationDT=JulianDateTime.fromByteBuffer(bytes);
        return d;
    }

    /**
     * 8 id + 1 status + 3×8 doubles + the fixed date size.
     */
    public long size()
    {
        return 8+1+8+8+8+JulianDateTime.encodedTimeDateSize;
    }
}
