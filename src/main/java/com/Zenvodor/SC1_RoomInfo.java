/*
 * Holds a room with its users and channels and converts it to and from a MyByteBuffer, delegating
 * each nested entry to SC1_UserInfo and SC1_ChannelInfo. Each list is written as a long count
 * followed by its entries, and fromByteBuffer reads them back in the same order, so the two
 * methods must change together. command lives only in memory and is never encoded.
 */
package com.Zenvodor;

public class SC1_RoomInfo 
{
    public byte  status;
    public long roomId;
    public String roomName;
    public SC1_UserInfo[] userInfo;
    public SC1_ChannelInfo[] channelInfo;
    public byte roomType;
    
    // Not part of the serialized form.
    public int command;

    public String toString() {
        return(roomName + " id:" + roomId);
    }
    
    public void toByteBuffer(MyByteBuffer bytes)
    {
        bytes.writeByte(status);
        bytes.writeLong(roomId);
        bytes.writeString(roomName);
        // A null list is written as a count of zero, so it comes back from fromByteBuffer as an
        // empty array rather than null.
        if(userInfo != null)
        {
            bytes.writeLong(userInfo.length);
            for(int i=0;i<userInfo.length;i++)
                userInfo[i].toByteBuffer(bytes);
        } else
            bytes.writeLong(0);
        
        if(channelInfo != null)
        {
            bytes.writeLong(channelInfo.length);
            for(int i=0;i<channelInfo.length;i++)
                channelInfo[i].toByteBuffer(bytes);
        } else
            bytes.writeLong(0);
        bytes.writeByte(roomType);
    }  
    
    /**
     * Adds the status and id bytes, the room name at two bytes per char, both list sizes (each
     * including a 4-byte count) and the room type byte; a null room name throws
     * NullPointerException.
     */
    public long size()
    {
        long sz;

        sz = 1 + 8 + roomName.length()*2 + SC1_UserInfo.size(userInfo)
           +
             SC1_ChannelInfo.size(channelInfo)
           +
             1;
 
        return(sz);
    }
    
    private SC1_RoomInfo()
    {
        
    }
    
    public static SC1_RoomInfo fromByteBuffer(MyByteBuffer byteb)
    {
        SC1_RoomInfo r = new SC1_RoomInfo();
        r.status = (byte)byteb.readByte();
        r.roomId = byteb.readLong();
        r.roomName = byteb.readString();
        // The long count is narrowed to int; a negative value makes the array allocation throw
        // NegativeArraySizeException.
        int len = (int)byteb.readLong();
        r.userInfo = new SC1_UserInfo[len];
        int i;
        for(i=0;i<len;i++)
            r.userInfo[i] = SC1_UserInfo.fromByteBuffer(byteb);
        len = (int)byteb.readLong();
        r.channelInfo = new SC1_ChannelInfo[len];
        for(i=0;i<len;i++)
            r.channelInfo[i] = SC1_ChannelInfo.fromByteBuffer(byteb);
        r.roomType = (byte)byteb.readByte();
        return(r);
    }
}
