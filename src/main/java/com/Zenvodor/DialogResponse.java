package com.Zenvodor;

public class DialogResponse
{
    long ticketNumber;
    byte response[];

    public DialogResponse(long t,byte[] re)
    {
        this.ticketNumber=t;
        this.response=re;
    }

    /**
     * 8 for the 64-bit ticket plus 4 for the response length prefix; a null response adds nothing.
     */
    public long size()
    {
        long sze=12;
        if (this.response!=null)
        {
            sze+=this.response.length;
        }
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeLong64(ticketNumber);
        byteb.writeByteArrayWithLength(response);
    }
}
