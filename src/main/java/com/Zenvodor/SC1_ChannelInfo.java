/*
 * Describes a channel (status, id, owning user and device, two type bytes and a name) and
 * serializes it to and from a MyByteBuffer in one fixed field order. getAudioChannel builds a
 * channel locally with transport type 1 and type 0, leaving status and id at zero, while
 * fromByteBuffer rebuilds one from received bytes. size and the static list size give the expected
 * encoded length.
 */
package com.Zenvodor;

public class SC1_ChannelInfo 
{
    public static SC1_ChannelInfo getAudioChannel(byte[] uuid, long device, String name) {
        SC1_ChannelInfo c = new SC1_ChannelInfo();
        c.ownerUserUuid = uuid;
        c.ownerDeviceId = device;
        c.name = name;
        c.channelTransportType = 0x01;
        c.channelType = 0x00;
        return(c);
    }

    public byte  status;
    public long  channelId;
    public byte[] ownerUserUuid;
    public long  ownerDeviceId;
    public byte  channelType;
    public byte  channelTransportType;
    public String name;
    
    public String toString() {
        return("st:" + status + " id:" + channelId + " ct:" + channelType + 
                " ctt:" + channelTransportType + " " + name);
    }   
    
    private SC1_ChannelInfo()
    {
        
    }
    
    /**
     * Must mirror toByteBuffer's order: status, id, owner uuid, owner device, type, transport
     * type, name.
     */
    public static SC1_ChannelInfo fromByteBuffer(MyByteBuffer byteb)
    {
        SC1_ChannelInfo c = new SC1_ChannelInfo();
        c.status = (byte)byteb.readByte();
        c.channelId = byteb.readLong();
        c.ownerUserUuid = byteb.readArray();
        c.ownerDeviceId = byteb.readLong();
        c.channelType = (byte)byteb.readByte();
        c.channelTransportType = (byte)byteb.readByte();
        c.name = byteb.readString();
        return(c);
    }

    public long size()
    {
        long sz;

        // With a 16-byte owner uuid and name "Audio" this gives 1+8+16+4+1+1+14 = 45, the name
        // term coming from strlen.
        sz = 1 + 8 + ownerUserUuid.length + 4 +  
             1 + 1 + strlen(name);
 
        return(sz);
    }
    
    /**
     * A null name counts as a bare 4-byte length; otherwise it is two bytes per char plus 4, so
     * "Mic" gives 10.
     */
    public long strlen(String name)
    {
        if(name == null)
            return(4);
        return(name.length() * 2 + 4);
    }

    /**
     * Adds 4 for the count to each channel's size; a null list gives 4, and a null element throws
     * NullPointerException.
     */
    public static long size(SC1_ChannelInfo[] list)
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
        bytes.writeByte(status);
        bytes.writeLong(channelId);
        bytes.writeByteArrayWithLength(ownerUserUuid);
        bytes.writeLong(ownerDeviceId);
        bytes.writeByte(channelType);
        bytes.writeByte(channelTransportType);
        bytes.writeString(name);
    }  
}
