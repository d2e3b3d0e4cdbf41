/*
 * Decodes the status of a note sent to another user: note id, receiver uuid bytes and a status
 * byte, read in that order, with the values 1 to 4 named by the STATUS_ constants.
 */
package com.Zenvodor;

public class SendNoteStatus  
{
    public static final short  STATUS_ACCEPTED = 1;
    public static final short  STATUS_REJECTED = 2;
    public static final short  STATUS_WAITING_FOR_USER_APPROVAL = 3;   
    public static final short  STATUS_UNKNOWN = 4;
    
    public long noteId;
    public byte[] receiverUUID;
    public short status;
    
    private SendNoteStatus()
    {
        
    }
    
    public static SendNoteStatus fromByteBuffer(MyByteBuffer byteb)
    {
        SendNoteStatus n = new SendNoteStatus();
        n.noteId = byteb.readLong();
        n.receiverUUID = byteb.readArray();
        // Stored as read, without being checked against the constants.
        n.status = byteb.readByte();
        return(n);
    }
}
