/*
 * Combines a version value, a NoteInfo header and a NoteBody into one record. The record can be
 * built from initial text, decoded from or encoded to a MyByteBuffer, and sized. Decoding reads
 * the version, info and body in the same order that toByteBuffer writes them.
 */
package com.Zenvodor;

public class Note
{
    private static final short DEFAULT_NOTE_VERSION = 1;
    public short     noteVersion = DEFAULT_NOTE_VERSION;
    public NoteInfo  info;
    public NoteBody  body;
    
    private Note() { }
    
    /**
     * Builds the header from the given metadata and a body holding the text as a single
     * attachment. noteVersion keeps its default of 1.
     */
    public static Note newNote(JulianDateTime creationTime,
	                           long           deviceId,
	                           byte []        creator,
	                           String         ttle,
	                           String         cat,
	                           byte []        communityId,
	                           String         content ) // content is just the initial text
    {
        Note n = new Note();
        n.info = NoteInfo.newNoteInfo( creationTime,
                                       deviceId, creator, ttle, cat, communityId );
        n.body = NoteBody.fromString( content );
        return n;
    }
    
    public static Note fromByteBuffer( MyByteBuffer byteb )
    {
        Note n = new Note();
        
        n.noteVersion = byteb.readByte();
        n.info= NoteInfo.fromByteBuffer(byteb);
        n.body= NoteBody.fromByteBuffer(byteb);
        return n;
    }
    
    public void toByteBuffer( MyByteBuffer byteb )
    {
        byteb.writeByte(noteVersion);
        info.toByteBuffer(byteb);
        body.toByteBuffer(byteb);
    }

    public long    size( )
    {
        // The 1 accounts for the version byte written by toByteBuffer.
        return 1 + info.size() + body.size();
    }
    
    public String getTitle( )
    {
        // Returns null when no header is set rather than throwing.
        return (info != null)?info.title.toString():null;
    }

    public String getText( )
    {
        return (body != null)?body.getText():null;
    }

}
