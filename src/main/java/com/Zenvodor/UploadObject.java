/*
 * Holds one upload entry decoded from a byte buffer, with the numeric fileHint used to order
 * entries through compare.
 */
package com.Zenvodor;

/*
** A class which represents an upload object.
*/
public class UploadObject implements ComparableObject
{
   private UploadObject()
   {
   }

   public byte[] uploadObjectUuid;
   public String filename;
   public long fileSize;
   public long contentType;
   public String fileHint;
   public String data1;
   public String data2;

   public static final long CT_ANDROID_APK = 8;

   /**
    * Fields are read in wire order; fileSize uses the 64-bit read while contentType uses the
    * shorter readLong.
    */
   public static UploadObject fromByteBuffer(MyByteBuffer byteb)
   {
      UploadObject u = new UploadObject();
      u.uploadObjectUuid = byteb.readArray();
      u.filename = byteb.readString();
      u.fileSize = byteb.readLong64();
      u.contentType = byteb.readLong();
      u.fileHint = byteb.readString();
      u.data1 = byteb.readString();
      u.data2 = byteb.readString();
      return u;
   }

   public int getHint()
   {
      // Integer.parseInt throws NumberFormatException when fileHint is null or not a whole number.
      return Integer.parseInt(fileHint);
   }

   public int compare(Object o)
   {
      UploadObject f = (UploadObject)o;
      // Negative when this hint is lower, e.g. hints "3" and "10" give -7, so lower hints sort
      // first.
      return getHint() - f.getHint();
   }

   public String toString()
   {
      return filename+"["+fileHint+"]";
   }

}
