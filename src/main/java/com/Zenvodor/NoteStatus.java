/*
 * Decodes a reply about one note: its id, an update time and a result code to compare with the
 * STATUS constants. The fields are read in that order. Instances come only from fromByteBuffer.
 */
package com.Zenvodor;

public class NoteStatus
{
    public long noteId;
    public JulianDateTime   updateDatetime;
    public short status;
    
    public static final short STATUS_NOTE_CREATED   = 0;
    public static final short STATUS_CANNOT_CREATE  = 1;
    public static final short STATUS_NOTE_UPDATED   = 2;
    public static final short STATUS_CANNOT_UPDATE  = 3;
    public static final short STATUS_NOTE_DELETED   = 4;
    public static final short STATUS_CANNOT_ACCESS  = 5;
    public static final short STATUS_CANNOT_DELETE  = 6;
    public static final short STATUS_OK             = 7;
    
    private NoteStatus( ) { }
    
    public static NoteStatus fromByteBuffer( MyByteBuffer byteb )
    {
        NoteStatus n = new NoteStatus();
    
        n.noteId          = byteb.readLong();
        n.updateDatetime  = JulianDateTime.fromByteBuffer( byteb );
        n.status          = byteb.readByte();  // Note that this is supposed to be a one byte thing
        
        return n;
    }
}
