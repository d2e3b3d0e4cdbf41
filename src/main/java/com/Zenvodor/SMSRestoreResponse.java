/*
 * Decodes the reply to an SMS restore: the status, the source device id and name, the backup name,
 * then a long count followed by that many ShortMessage entries.
 */
package com.Zenvodor;

public class SMSRestoreResponse 
{
    // Values for status
    public static final short   STATUS_OK = 0;
    
    public short         status;
    // Bulk messages
    public ShortMessage[] sm;
    public String        backupName;
    public long          deviceId;
    public String        deviceName;
    
    private SMSRestoreResponse()
    {
        
    }
    
    public static SMSRestoreResponse fromByteBuffer(MyByteBuffer byteb)
    {
        // The read order (device id, device name, backup name) differs from the field order above
        // and has to follow the encoded layout.
        SMSRestoreResponse s = new SMSRestoreResponse();
        s.status = byteb.readByte();
        s.deviceId = byteb.readLong();
        s.deviceName = byteb.readString();
        s.backupName = byteb.readString();
        // The count is narrowed to int for both the array size and the loop; a zero count yields
        // an empty array.
        long len = byteb.readLong();
        s.sm = new ShortMessage[(int)len];
        for(int i=0;i<(int)len;i++)
            s.sm[i] = ShortMessage.fromByteBuffer(byteb);
        return(s);
    }
}
