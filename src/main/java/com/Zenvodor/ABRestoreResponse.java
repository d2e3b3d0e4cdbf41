/*
 * Decodes a backup-restore reply: a status byte, the device id and name, the backup name, then a
 * count followed by that many ABContact records. Only decoding is offered here, and the private
 * constructor leaves all construction to fromByteBuffer.
 */
package com.Zenvodor;

public class ABRestoreResponse
{
    public short status;
    public long deviceId;
    public String deviceName;
    public String backupName;
    public ABContact [] contacts ;

    private ABRestoreResponse()
    {
        super();
    }

    public static ABRestoreResponse fromByteBuffer(MyByteBuffer byteb)
    {
        ABRestoreResponse rest = new ABRestoreResponse();

        rest.status = byteb.readByte();
        rest.deviceId = byteb.readLong();
        rest.deviceName = byteb.readString();
        rest.backupName = byteb.readString();
        long len = byteb.readLong();

        rest.contacts = new ABContact[(int) len] ;

        for(int i = 0; i < (int) len; i++)
        {
            rest.contacts[i] = ABContact.fromByteBuffer(byteb);
        }

        return rest;
    }
}
