/*
 * Decodes a user's search and visibility settings: two single bytes stored as shorts, then a long
 * search filter.
 */
package com.Zenvodor;

/*
** A class which represents userflags.
*/
public class UserFlags
{
   private UserFlags()
   {
   }

    public short isGloballySearchable;
    public short myContactsVisibility;
    public long searchFilter;

    /**
     * NAME, PHONE_NUMBER and ADDRESS are separate bit values, with LOGIN as zero.
     */
    public static final long SEARCH_FILTER_LOGIN = 0;
    public static final long SEARCH_FILTER_NAME = 1;
    public static final long SEARCH_FILTER_PHONE_NUMBER = 2;
    public static final long SEARCH_FILTER_ADDRESS = 4;

   public static UserFlags fromByteBuffer(MyByteBuffer byteb)
   {
      UserFlags u = new UserFlags();
      u.isGloballySearchable = byteb.readByte();
      u.myContactsVisibility = byteb.readByte();
      u.searchFilter = byteb.readLong();
      return u;
   }
}
