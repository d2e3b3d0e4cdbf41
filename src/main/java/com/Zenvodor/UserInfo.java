/*
 * Reads and writes a user id, device id and name, with size() giving the encoded length of one
 * user or a list.
 */
package com.Zenvodor;

/*
** A class which represents user information.
*/
public class UserInfo
{
   private UserInfo()
   {
   }

   public byte[] userUuid;
   public long deviceId;
   public String userName;

   public static UserInfo fromByteBuffer(MyByteBuffer byteb)
   {
      UserInfo u = new UserInfo();
      u.userUuid = byteb.readArray();
      u.deviceId = byteb.readLong();
      u.userName = byteb.readString();
      return u;
   }

   public long size()
   {
      // Two bytes per name char plus the uuid and three 4-byte terms; e.g. a 16-byte uuid and name
      // "Ann" give 16 + 12 + 6 = 34.
      return userUuid.length + 4 + 4 + 4 + userName.length()*2;
   }

   public static long size(UserInfo[] list)
   {
      // The starting 4 is a list-count term; a null or empty list counts only that.
      long sz = 4;
      if(list != null)
      {
         for(int i=0;i<list.length;i++) sz += list[i].size();
      }
      return sz;
   }

   public void toByteBuffer(MyByteBuffer bytes)
   {
      bytes.writeByteArrayWithLength(userUuid);
      bytes.writeLong(deviceId);
      bytes.writeString(userName);
   }
}
