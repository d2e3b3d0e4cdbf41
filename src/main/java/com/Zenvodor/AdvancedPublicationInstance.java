/*
 * Decodes the reply to a publication request: a status byte, then a count followed by that many
 * NameValue parameters. getAction passes the parameters to NameValue.getAction and returns its
 * result, or null only when returnedParms is null.
 */
package com.Zenvodor;

public class AdvancedPublicationInstance
{
    public short status;
    public NameValue[] returnedParms;
    public long sessionId;

    private AdvancedPublicationInstance()
    {
    }

    public static AdvancedPublicationInstance fromByteBuffer(MyByteBuffer bytes)
    {
        AdvancedPublicationInstance api = new AdvancedPublicationInstance();

        api.status = bytes.readByte();
        int len = (int) bytes.readLong();
        api.returnedParms = new NameValue[len];

        if(api.returnedParms != null)
        {
            for(int i = 0; i < len; i++)
            {
                api.returnedParms[i] = NameValue.fromByteBuffer(bytes);
            }
        }

        return api;
    }

    public String getAction()
    {
        String result =  null;

        if(returnedParms != null)
            result = NameValue.getAction(returnedParms);

        return result;
    }

}
