/*
 * Decodes a single sign-on login reply from a MyByteBuffer as a status byte followed by two
 * strings, the session reference and then data1.
 */
package com.Zenvodor;

public class SSOLoginResponse 
{
    public short status;
    public String sessionReference;
    public String data1;
    
    private SSOLoginResponse()
    {
        
    }
    
    public static SSOLoginResponse fromByteBuffer(MyByteBuffer bytes)
    {
        SSOLoginResponse p = new SSOLoginResponse();
        p.status = bytes.readByte(); 
        p.sessionReference = bytes.readString();
        p.data1 = bytes.readString();
        return(p);
    }
}
