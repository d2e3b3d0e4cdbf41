/*
 * Decodes a usage snapshot from a byte buffer; usedBytes uses the 64-bit reader while status and
 * the two counts use readLong.
 */
package com.Zenvodor;

/*
** A class which represents current usage (status, object count).
*/
public class UsageInfo
{
   private UsageInfo()
   {
   }

   public long status;
   public long usedBytes;
   public long usedObjects;
   public long usedCommunities;

   public static UsageInfo fromByteBuffer(MyByteBuffer byteb)
   {
      UsageInfo u = new UsageInfo();
      u.status = byteb.readLong();
      u.usedBytes = byteb.readLong64();
      u.usedObjects = byteb.readLong();
      u.usedCommunities = byteb.readLong();
      return u;
   }
}
