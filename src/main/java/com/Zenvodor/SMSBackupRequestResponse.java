/*
 * Decodes the reply to an SMS backup request: a status byte, where STATUS_OK is 0, followed by the
 * backup description that AvailableSMSBackup reads.
 */
package com.Zenvodor;

public class SMSBackupRequestResponse 
{
    // Values for status
    public static final short   STATUS_OK = 0;
    
    public short status;
    public AvailableSMSBackup backup;
    
    private SMSBackupRequestResponse()
    {
        
    }
    
    /**
     * The backup is read whatever the status value is.
     */
    public static SMSBackupRequestResponse fromByteBuffer(MyByteBuffer byteb)
    {
        SMSBackupRequestResponse s = new SMSBackupRequestResponse();
        s.status = byteb.readByte();
        s.backup = AvailableSMSBackup.fromByteBuffer(byteb);
        return(s);
    }
}
