package com.Zenvodor;

public class DeviceParam
{
    public byte[] name;
    public byte[] value;

    /**
     * Null name or value throws; size counts a 4-byte prefix for each, hence 8.
     */
    DeviceParam(String n,String v)
    {
        this.name=n.getBytes();
        this.value=v.getBytes();
    }

    public long size()
    {
        long sze=8+name.length+value.length;
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeByteArrayWithLength(name);
        byteb.writeByteArrayWithLength(value);
    }
}
