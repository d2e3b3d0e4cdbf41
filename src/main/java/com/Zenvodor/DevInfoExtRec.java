package com.Zenvodor;

public class DevInfoExtRec
{
    /**
     * Type code always sent as the first field of the record; every instance gets it through
     * device_id_t.
     */
    public final static long ANDROID_TYPE=16;

    long device_id_t=ANDROID_TYPE;
    String desired_device_name;
    byte[] zenvodor_device_imei;
    byte[] zenvodor_device_msisdn;
    byte[] zenvodor_device_imsi;
    Mac[] address;
    DeviceParam[] param;
    DeviceParam[] unique_param;

    /**
     * A null imei is stored as an empty array, so every byte array field is non-null when written.
     */
    public DevInfoExtRec(String deviceName,String MacAddress,String MacName,String imei)
    {
        desired_device_name=deviceName;
        if (imei!=null)
            this.zenvodor_device_imei=imei.getBytes();
        else
            this.zenvodor_device_imei=new byte[0];
        zenvodor_device_msisdn=new byte[0];
        zenvodor_device_imsi=new byte[0];
        this.address=new Mac[1];
        // Each record carries exactly one address entry.
        address[0]=new Mac(MacAddress,MacName,4);
        param=new DeviceParam[0];
        unique_param=new DeviceParam[0];
    }

    /**
     * Byte count must follow the field order of toByteBuffer; change both together. A null device
     * name throws here.
     */
    long size()
    {
        long sze=8+desired_device_name.length()*2+4+zenvodor_device_imei.length+
                4+zenvodor_device_msisdn.length+4+zenvodor_device_imsi.length;
        int i;
        // Each list adds a 4-byte count before its entries.
        sze+=4;
        for (i=0;i<address.length;i++)
        {
            sze+=address[i].size();
        }
        sze+=4;
        for (i=0;i<param.length;i++)
        {
            sze+=param[i].size();
        }
        sze+=4;
        for (i=0;i<unique_param.length;i++)
        {
            sze+=unique_param[i].size();
        }
        return sze;
    }

    /**
     * Field order is the wire layout: type, name, three byte arrays, then address, param and
     * unique_param lists.
     */
    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeLong(device_id_t);
        byteb.writeString(desired_device_name);
        byteb.writeByteArrayWithLength(zenvodor_device_imei);
        byteb.writeByteArrayWithLength(zenvodor_device_msisdn);
        byteb.writeByteArrayWithLength(zenvodor_device_imsi);
        byteb.writeLong(address.length);
        int i;
        for (i=0;i<address.length;i++)
        {
            address[i].toByteBuffer(byteb);
        }
        byteb.writeLong(param.length);
        for (i=0;i<param.length;i++)
        {
            param[i].toByteBuffer(byteb);
        }
        byteb.writeLong(unique_param.length);
        for (i=0;i<unique_param.length;i++)
        {
            unique_param[i].toByteBuffer(byteb);
        }
    }
}
