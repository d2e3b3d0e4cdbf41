package com.Zenvodor;

/**
 * Holds quota and usage figures together, plus a package-visible valid flag that starts false and
 * is set by any of the three fillers. fromByteBuffer reads status, the three quotas, then the
 * three usage values, using the 64-bit read for both byte counts. setUsageInfo copies only status
 * and usage, leaving quotas as they were, and setQuotaBytes changes only quotaBytes.
 */
public class UsageInfoExtended
{
   public long status = 0;
   public long quotaBytes = 0;
   public long quotaObjects = 0;
   public long quotaCommunities = 0;
   public long usedBytes = 0;
   public long usedObjects = 0;
   public long usedCommunities = 0;

   boolean valid = false;

   public void setUsageInfo(UsageInfo u)
   {
      status = u.status;
      usedBytes = u.usedBytes;
      usedObjects = u.usedObjects;
      usedCommunities = u.usedCommunities;
      valid = true;
   }

   public boolean valid()
   {
      return valid;
   }

   public void setQuotaBytes(long q)
   {
      valid = true;
      quotaBytes = q;
   }

   public static UsageInfoExtended fromByteBuffer(MyByteBuffer byteb)
   {
      UsageInfoExtended u = new UsageInfoExtended();
      u.status = byteb.readLong();
      u.quotaBytes = byteb.readLong64();
      u.quotaObjects = byteb.readLong();
      u.quotaCommunities = byteb.readLong();
      u.usedBytes = byteb.readLong64();
      u.usedObjects = byteb.readLong();
      u.usedCommunities = byteb.readLong();
      u.valid = true;
      return u;
   }
}
