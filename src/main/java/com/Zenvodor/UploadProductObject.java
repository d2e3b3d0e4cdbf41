/*
 * Decodes one uploaded product record together with the device associations it carries.
 */
package com.Zenvodor;

import java.util.ArrayList;

/*
** A class which represents an upload product object.
*/
public class UploadProductObject
{
   private UploadProductObject()
   {
   }

   public long uploadProductObjectId;
   public byte[] upObjUuid;
   public String upObjFilename;
   public byte[] upObjCompatibility;
   public byte[] upObjData1;
   public byte[] upObjData2;
   ProductDeviceAssociation installedOnDevice[];

   /**
    * Read order differs from declaration order: the two data arrays come before the compatibility
    * array.
    */
   public static UploadProductObject fromByteBuffer(MyByteBuffer byteb)
   {
      UploadProductObject u = new UploadProductObject();
      u.uploadProductObjectId = byteb.readLong64();
      u.upObjUuid = byteb.readArray();
      u.upObjFilename = byteb.readString();
      u.upObjData1 = byteb.readArray();
      u.upObjData2 = byteb.readArray();
      u.upObjCompatibility = byteb.readArray();
      long len = byteb.readLong();
      // The count is read as a long and narrowed to int; zero leaves installedOnDevice as an empty
      // array, not null.
      int count = (int)len;
      ArrayList<ProductDeviceAssociation> devices = new ArrayList<ProductDeviceAssociation>();
      // Each association consumes its own bytes from the same buffer, so the count must match what
      // follows it.
      for(int i=0;i<count;i++)
          devices.add(ProductDeviceAssociation.fromByteBuffer(byteb));
      u.installedOnDevice = devices.toArray(new ProductDeviceAssociation[devices.size()]);
       return u;
   }
}
