/*
 * Carries one user's id bytes, device id and name, and reads or writes them through a MyByteBuffer
 * in the order uuid, device id, name. size and the static list size give the expected encoded
 * length for a single user or for an array of users.
 */
package com.Zenvodor;

public class SC1_UserInfo 
{
    public byte[] userUuid;
    public String userName;
    public long deviceId;



    private SC1_UserInfo()
    {
        
    }
    
    public static SC1_UserInfo fromByteBuffer(MyByteBuffer byteb)
    {
        SC1_UserInfo u = new SC1_UserInfo();
        u.userUuid = byteb.readArray();
        u.deviceId = byteb.readLong();
        u.userName = byteb.readString();
        return(u);
    }
   
    public String toString() {
        return(userName + " " + UtilsHex.toHexString(userUuid));
    }   
    
    /**
     * Counts a 4-byte array length plus the uuid, 8 for the device id and two bytes per name char;
     * a 16-byte uuid and name "Ann" give 4+16+8+6 = 34. A null uuid or name throws
     * NullPointerException.
     */
    public long size()
    {
        return(4 + userUuid.length + 8 + userName.length()*2);
    }
    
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
        bytes.writeByteArrayWithLength(userUuid);
        bytes.writeLong(deviceId);
        bytes.writeString(userName);
    }  
}
