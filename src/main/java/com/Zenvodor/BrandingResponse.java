/*
 * Parses a branding reply from a MyByteBuffer: a status byte, then a count read as a long, then
 * that many ResourceFile entries.
 */
package com.Zenvodor;

public class BrandingResponse
{
  public short status;
  public ResourceFile files[];
  
  private BrandingResponse() {}
  
  public static BrandingResponse fromByteBuffer(MyByteBuffer byteb)
  {
    BrandingResponse br = new BrandingResponse();
    br.status = byteb.readByte();
    
    long length = byteb.readLong();
    br.files = new ResourceFile[(int)length];
    if ( br.files != null )
    {
      int i;
      
      for ( i = 0; i<(int)length; i++ )
      {
        br.files[i] = ResourceFile.fromByteBuffer(byteb);
      }
    }
    
    return br;
  }
}
