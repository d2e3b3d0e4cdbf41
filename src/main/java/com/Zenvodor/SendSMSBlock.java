/*
 * Decodes one SMS send request from a MyByteBuffer: service bytes, the msisdn string, a long
 * options flag, the text as raw bytes and two further byte arrays, read in that exact order.
 */
package com.Zenvodor;

public class SendSMSBlock  
{
    public byte[] service;
    public String msisdn;
    public long   optionsFlag;
    public byte[] text;
    public byte[] data1;
    public byte[] data2;
    
    private SendSMSBlock()
    {
        
    }
    
    public static SendSMSBlock fromByteBuffer(MyByteBuffer byteb)
    {
        SendSMSBlock s = new SendSMSBlock();
        s.service = byteb.readArray();
        s.msisdn = byteb.readString();
        s.optionsFlag = byteb.readLong();
        // The text arrives as a byte array rather than a string, so turning it into characters is
        // left to whoever uses it.
        s.text = byteb.readArray();
        s.data1 = byteb.readArray();
        s.data2 = byteb.readArray();
        return(s);
    }
}
