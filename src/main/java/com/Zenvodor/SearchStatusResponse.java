/*
 * Decodes a search status reply: a status byte, one of the STATUS_ constants 0 to 3, followed by a
 * long media id.
 */
package com.Zenvodor;

public class SearchStatusResponse 
{
    // Values for status
    public static final short   STATUS_OK = 0;
    public static final short   STATUS_NO_IMAGE_FOUND = 1;
    public static final short   STATUS_ERROR = 2;
    public static final short   STATUS_ERROR_TIMEOUT = 3;
    
    public short status;
    public long sessionId;
    public long mediaId;
    
    private SearchStatusResponse()
    {
    }
    
    public static SearchStatusResponse fromByteBuffer(MyByteBuffer byteb)
    {
        SearchStatusResponse s = new SearchStatusResponse();
        s.status = byteb.readByte();
        s.mediaId = byteb.readLong();
        return(s);
    }
}
