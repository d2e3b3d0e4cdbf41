package com.Zenvodor;

/**
 * Write-only record; there is no fromByteBuffer.
 */
public class DeviceLocation2
{
    public final static short STATUS_COMMAND_RECEIVED=0;
    public final static short STATUS_ERROR=1;

    public long deviceId;
    public long requestingDevice;
    public short status;
    public double latitude;
    public double longitude;
    public double accuracy;
    public JulianDateTime storedLocationDT;

    
    public DeviceLocation2(long dev,long requestDev,short stat,double lat,double lng,double acc,JulianDateTime time)
    {
        this.deviceId=dev;
        this.requestingDevice=requestDev;
        this.status=stat;
        this.latitude=lat;
        this.longitude=lng;
        this.accuracy=acc;
        this.storedLocationDT=time;
    }

    /**
     * Requesting device follows the target id; the reader must read status as one byte after both
     * ids. storedLocationDT must be non-null.
     */
    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeLong(deviceId);
        bytes.writeLong(requestingDevice);
        bytes.writeByte(status);
        bytes.writeDouble(latitude);
        bytes.writeDouble(longitude);
        bytes.writeDouble(accuracy);
        storedLocationDT.toByteBuffer(bytes);
    }

    public long size()
    {
        return 8+1+8+8+8+JulianDateTime.encodedTimeDateSize;
    }
}
