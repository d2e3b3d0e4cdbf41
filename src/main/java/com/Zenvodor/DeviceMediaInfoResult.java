package com.Zenvodor;

import java.util.Vector;

public class DeviceMediaInfoResult
{
    public DeviceMediaInfo[] media;
    public long maxSize;

    private DeviceMediaInfoResult() {
    }

    public DeviceMediaInfoResult(long max,DeviceMediaInfo[] m)
    {
        this.maxSize=max;
        this.media=m;
    }

    /**
     * Reads the count, then that many entries, then maxSize; the count is narrowed to int.
     */
    public static DeviceMediaInfoResult fromByteBuffer(MyByteBuffer byteb)
    {
        DeviceMediaInfoResult m=new DeviceMediaInfoResult();
        int len=(int)byteb.readLong();
        Vector v=new Vector();
        for (int i=0;i<len;i++)
        {
            v.addElement(DeviceMediaInfo.fromByteBuffer(byteb));
        }
        m.media=new DeviceMediaInfo[v.size()];
        v.copyInto(m.media);
        m.maxSize=byteb.readLong();
        return m;
    }

    long size()
    {
        long sze=8;
        if (media!=null)
        {
            for (int i=0;i<media.length;i++)
            {
                sze+=media[i].size();
            }
        }
        return sze;
    }

    public void toByteBuffer(MyByteBuffer bytes)
    {
        // A null list is sent as count 0, so readers get an empty array.
        if (media!=null)
        {
            bytes.writeLong(media.length);
            for (int i=0;i<media.length;i++)
            {
                media[i].toByteBuffer(bytes);
            }
        }
        else
        {
            bytes.writeLong(0);
        }
        bytes.writeLong(maxSize);
    }
}
