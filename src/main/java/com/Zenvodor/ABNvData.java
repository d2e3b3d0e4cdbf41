/*
 * Holds one name/value pair of raw byte arrays and moves it to and from a MyByteBuffer, reading
 * and writing the name before the value, while size adds the Utils sizes of both arrays.
 */
package com.Zenvodor;

public class ABNvData
{

    public byte [] dataName;
    public byte [] dataValue;

    private ABNvData()
    {
    }

    public static ABNvData fromByteBuffer(MyByteBuffer byteb)
    {
        ABNvData v = new ABNvData();

        v.dataName = byteb.readArray();
        v.dataValue = byteb.readArray();

        return v;
    }

    public long size()
    {
        return Utils.size(dataName) +
               Utils.size(dataValue) ;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeByteArrayWithLength(dataName);
        byteb.writeByteArrayWithLength(dataValue);
    }
}
