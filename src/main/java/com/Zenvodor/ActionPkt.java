/*
 * Holds one addressed call: a target byte, two UUID byte arrays, device, service and function ids,
 * and a list of raw parameter arrays. fromByteBuffer and toByteBuffer share the field order, and
 * the parameter count comes before the parameters.
 */
package com.Zenvodor;

public class ActionPkt
{
    public short target;
    public byte [] communityUuid;
    public byte [] zenvodorUuid;
    public long deviceUuid;
    public long serviceUuid;
    public long functionUuid;
    public byte [][] parameters;


    private ActionPkt()
    {
    }

    public static ActionPkt fromByteBuffer(MyByteBuffer byteb)
    {
        ActionPkt ep = new ActionPkt();

        ep.target = byteb.readByte();
        ep.communityUuid = byteb.readArray();
        ep.zenvodorUuid = byteb.readArray();
        ep.deviceUuid = byteb.readLong();
        ep.serviceUuid = byteb.readLong();
        ep.functionUuid = byteb.readLong();

        long len = byteb.readLong();
        ep.parameters = new byte[(int) len][] ;
        for(int i = 0; i < len; i++)
        {
             ep.parameters[i] = byteb.readArray();
        }

        return ep;
    }

    public long size()
    {        
        // Each array counts 4 for its length prefix plus its bytes, each of the three ids counts
        // 4, and the last 4 is the parameter count. Two 16-byte UUIDs and no parameters give 1 +
        // 20 + 20 + 12 + 4 = 57.
        long tmpSize = 1 + 4 + communityUuid.length +
                   4 + zenvodorUuid.length +
                   4 + 4 + 4 + 4;

        for(int i = 0; i < parameters.length; i++)
        {
            tmpSize = tmpSize + 4 + parameters[i].length;
        }

        return tmpSize;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeByte(target);
        byteb.writeByteArrayWithLength(communityUuid);
        byteb.writeByteArrayWithLength(zenvodorUuid);
        byteb.writeLong(deviceUuid);
        byteb.writeLong(serviceUuid);
        byteb.writeLong(functionUuid);
        byteb.writeLong(parameters.length);

        for(int i = 0; i < parameters.length; i++)
        {
            byteb.writeByteArrayWithLength(parameters[i]);
        }
    }

}
