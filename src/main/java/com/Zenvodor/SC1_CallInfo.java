/*
 * Holds one call's state (caller status, name, user id bytes, video flag and room id) and converts
 * it to and from a MyByteBuffer. fromByteBuffer and toByteBuffer must handle the fields in the
 * same order, and size gives the expected encoded length.
 */
package com.Zenvodor;

public class SC1_CallInfo 
{
    public byte  userStatus;
    public String name;
    public byte[] userUuid;
    public boolean isVideoCall;
    public long roomId;

    private SC1_CallInfo()
    {
        
    }
    
    /**
     * Reads the fields in exactly the order toByteBuffer writes them; the video flag is true for
     * any nonzero byte.
     */
    public static SC1_CallInfo fromByteBuffer(MyByteBuffer byteb)
    {
        SC1_CallInfo c = new SC1_CallInfo();
        c.userStatus = (byte)byteb.readByte();
        c.name = byteb.readString();
        c.userUuid = byteb.readArray();
        c.isVideoCall =  byteb.readByte() != 0;
        c.roomId = byteb.readLong();
        return(c);
    }

    public long size()
    {
        long sz;

        // Counts 1 status byte, the name at two bytes per char plus a 4-byte length, the id array
        // plus its 4-byte length, 1 flag byte and 4 more; e.g. name "Bob" and a 16-byte id give
        // 1+4+6+4+16+1+4 = 36.
        sz = 1 + 4 + name.length()*2 +
             4 + userUuid.length + 1 + 
             4;   
        return(sz);
    }
  
    /**
     * Starts at 4 for the count and adds each entry's size; a null list counts as just 4.
     */
    public static long size(SC1_UserInfo[] list)
    {
        long sz;

        sz = 4;
        if(list != null)
        {
            for(int i=0;i<list.length;i++)
                sz += list[i].size();
        }
        return(sz);
    }

    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeByte(userStatus);
        bytes.writeString(name);
        bytes.writeByteArrayWithLength(userUuid);
        bytes.writeByte(isVideoCall ? (short)1 : (short)0);
        bytes.writeLong(roomId);
    }  

    public String toString() {
        return(name + " " + userStatus + " v:" + isVideoCall);
    }   
}
