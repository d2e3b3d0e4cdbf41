/*
 * Static helpers, gathered in one class, for byte and array comparison, in-place sorting of
 * ComparableObject vectors and arrays, string encoding and template filling, and date, time,
 * distance, quota and duration text. Further helpers save, load, copy and hash files through
 * MyFile, pick collision-free file names, and look up the default locale in built-in language and
 * country tables. The class keeps no state except those static tables. getList sorts the Spanish
 * country table in place under a Spanish default locale, so every index-based country lookup reads
 * positions in whatever order that shared array currently holds. MyFile-based helpers report a
 * failed open or create by returning null or false, and the charset helpers log and return null
 * when a charset is unsupported.
 */
package com.Zenvodor;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.text.Collator;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.Vector;

public class Utils
{
	public static final long BLOCK_SIZE = 1024L;
    /**
     * Mode values for formatDate(Calendar, int) and formatDate(long, int). Only the first three
     * select a fixed pattern; DATE_ALL, or any other number, falls through to the locale's default
     * date format.
     */
    public static final int DATE_YEAR = 0;
    public static final int DATE_MONTH_YEAR = 1;
    public static final int DATE_DAY_MONTH = 2;
    public static final int DATE_ALL = 3;

    /**
     * True only when both arrays are non-null, exactly 20 bytes long and equal byte for byte. A
     * null or a different length on either side yields false, so two nulls compare unequal, as do
     * two equal 16-byte arrays.
     */
    static public boolean compareUUID( byte []uuid1, byte[]uuid2 )
    {
        boolean same = false;

        // Both length checks come before the loop, so its fixed bound of 20 can never index past
        // either array.
        if ( ( uuid1 != null ) && ( uuid2 != null ) &&
                ( uuid1.length == 20 ) && ( uuid2.length == 20 ) )
        {
            same = true;

            for( int i = 0; i < 20; i++ )
            {
                if ( uuid1[i] != uuid2[i] )
                {
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    /**
     * True when a 20-byte array holds the given value in every position, e.g. twenty bytes of 5
     * tested against 5. A null array or any other length returns false.
     */
    static public boolean UUIDValue( byte []uuid1, byte value )
    {
        boolean same = false;

        if ( ( uuid1 != null ) && ( uuid1.length == 20 ) )
        {
            same = true;

            for( int i = 0; i < 20; i++ )
            {
                if ( uuid1[i] != value )
                {
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    /**
     * Byte-for-byte equality for arrays of any length: the lengths must match first, and two empty
     * arrays compare equal. Unlike compareUUID, neither argument may be null, because length is
     * read directly and would throw NullPointerException.
     */
    static public boolean compareArray( byte []array1, byte[] array2 )
    {
        boolean same = false;

        if ( array1.length == array2.length )
        {
            same = true;

            for( int i = 0; i < array1.length; i++ )
            {
                if ( array1[i] != array2[i] )
                {
                    same = false;
                    break;
                }
            }
        }

        return same;
    }

    /**
     * Stable selection sort, ascending by ComparableObject.compare. For each position i it scans
     * the rest for the smallest element, then removes it and reinserts it at i, so the elements in
     * between shift up one place in their original order. Example [3, 1, 2]: i=0 moves 1 to the
     * front giving [1, 3, 2]; i=1 moves 2 giving [1, 2, 3]. Every element must implement
     * ComparableObject or the cast throws ClassCastException. Cost is quadratic in the vector
     * size.
     */
    public static void sortVector( Vector vector )
    {
        int size = vector.size();
        int index;
        int i;
        ComparableObject s1, s2;
        for ( i = 0; i < size; i++ )
        {
            index = i;
            // s1 holds the current smallest candidate and index its position; both are updated
            // together so the removal below takes the right element.
            s1 = (ComparableObject)vector.elementAt(i);
            for ( int j = i + 1; j < size; j++ )
            {
                s2 = (ComparableObject)vector.elementAt(j);
                // Only a strictly positive compare replaces the candidate, so among equal elements
                // the earliest stays chosen, which keeps the sort stable.
                if ( s1.compare( s2 ) > 0 )
                {
                    s1 = s2;
                    index = j;
                }
            }
            // Removing then inserting leaves the vector size unchanged, so the size read once
            // before the loop stays valid for every pass.
            if ( index != i )
            {
                vector.removeElementAt( index );
                vector.insertElementAt( s1, i );
            }
        }
    }

     /**
      * Same stable selection sort as sortVector, but descending. A candidate is replaced only when
      * compare is strictly negative, so the largest remaining element moves to each position and
      * equal elements keep their original order. Example [1, 3, 2] becomes [3, 1, 2] and then [3,
      * 2, 1].
      */
     public static void sortVectorReverse( Vector vector )
     {
         int size = vector.size();
         int index;
         int i;
         ComparableObject s1, s2;
         for ( i = 0; i < size; i++ )
         {
             index = i;
             s1 = (ComparableObject)vector.elementAt(i);
             for ( int j = i + 1; j < size; j++ )
             {
                 s2 = (ComparableObject)vector.elementAt(j);
                 if ( s1.compare( s2 ) < 0 )
                 {
                     s1 = s2;
                     index = j;
                 }
             }
             if ( index != i )
             {
                 vector.removeElementAt( index );
                 vector.insertElementAt( s1, i );
             }
         }
     }

     /**
      * Bubble sort in place, ascending by compare. Each outer pass walks the adjacent pairs up to
      * size and swaps when the left element compares greater, which carries the largest remaining
      * element to the end; size then shrinks by one because that tail is final. Only strictly
      * positive results swap, so equal elements keep their order. An empty or one-element array
      * makes the outer bound zero or less, and nothing runs. A null element throws
      * NullPointerException.
      */
     public static void sortArray2( ComparableObject[] array )
     {
         ComparableObject tmp;
         // size is the left index of the last pair still unsorted; after n-1 passes the first
         // element is in place as well.
         int size = array.length - 1;

         for( int i = 0; i < (array.length-1); i++ )
         {
             for ( int j = 0; j < size; j++ )
             {
                 if ( array[j].compare( array[j+1] ) > 0 )
                 {
                     tmp = array[j];
                     array[j] = array[j+1];
                     array[j+1] = tmp;
                 }
             }
             size--;
         }
     }

     /**
      * Descending twin of sortArray2: it swaps when the left element compares smaller, so each
      * pass carries the smallest remaining element to the end and the array ends largest first.
      * Ties stay in their original order.
      */
     public static void sortArray2Descending( ComparableObject[] array )
     {
         ComparableObject tmp;
         int size = array.length - 1;

         for( int i = 0; i < (array.length-1); i++ )
         {
             for ( int j = 0; j < size; j++ )
             {
                 if ( array[j].compare( array[j+1] ) < 0 )
                 {
                     tmp = array[j];
                     array[j] = array[j+1];
                     array[j+1] = tmp;
                 }
             }
             size--;
         }
     }

    /**
     * Sorts by each element's toString in upper case, compared with String.compareTo, so the order
     * follows UTF-16 code units; the elements' own compare is never called. toUpperCase uses the
     * default locale. Keys are computed once into a parallel array that is shifted in step with
     * the objects. Example ["b", "A", "a"] has keys B, A, A: i=0 moves "A" to the front and i=1
     * moves "a" ahead of "b", giving ["A", "a", "b"]. The earlier of two equal keys stays first.
     */
    public static void sortArray( ComparableObject[] array )
    {
        int size = array.length;
        int index;
        int i;
        String[] strings = new String[size];
        String s1, s2;
        ComparableObject o1;

        for( i = 0; i < size; i++ )
        {
            strings[i] = array[i].toString().toUpperCase();
        }

        for ( i = 0; i < size; i++ )
        {
            index = i;
            s1 = strings[i];
            for ( int j = i + 1; j < size; j++ )
            {
                s2 = strings[j];
                if ( s1.compareTo( s2 ) > 0 )
                {
                    s1 = s2;
                    index = j;
                }
            }
            // Shifting the run from i to index-1 up one slot, instead of swapping, preserves the
            // relative order of the elements passed over, which keeps the sort stable.
            if ( index != i )
            {
                o1 = array[index];
                for( int j = index; j > i; j-- )
                {
                    array[j] = array[j-1];
                    s2 = strings[j-1];
                    strings[j] = s2;
                }
                array[i] = o1;
                // strings[i] receives s1, the key of the moved object, so the key array stays
                // aligned with the objects for later passes.
                strings[i] = s1;
            }
        }
    }

    /**
     * Stable selection sort of any objects by their toString, ordered with the default locale's
     * Collator. toString is called again for each comparison rather than cached. getList uses this
     * method to order the Spanish country table by display name.
     */
    public static void sortUnicodeArray( Object[] array )
    {
        int size = array.length;
        int index;
        int i;
        String s1, s2;
        Object o1;
        Collator myCollator = Collator.getInstance();

        // SECONDARY strength ignores case but still separates accented from unaccented letters, so
        // "peru" and "Peru" compare equal while "Perú" and "Peru" still differ.
        myCollator.setStrength(Collator.SECONDARY);

        for ( i = 0; i < size; i++ )
        {
            index = i;
            s1 = array[i].toString();
            for ( int j = i + 1; j < size; j++ )
            {
                s2 = array[j].toString();
                if ( myCollator.compare( s1, s2 ) > 0 )
                {
                    s1 = s2;
                    index = j;
                }
            }
            if ( index != i )
            {
                o1 = array[index];
                // Shifting rather than swapping keeps equal names in their original order, so
                // calling the method again on an already sorted array moves nothing.
                for( int j = index; j > i; j-- )
                {
                    array[j] = array[j-1];
                }
                array[i] = o1;
            }
        }
    }


    /**
     * Returns the text before the first occurrence of marker, or the whole string when marker is
     * absent. Example: "key=a=b" with "=" gives "key". An empty marker is found at index 0 and
     * gives "".
     */
    static public String before( String theString, String marker )
    {
        int index = theString.indexOf( marker );

        if ( index != -1 )
            return theString.substring( 0, index );
        return( theString );
    }

    /**
     * Returns the text after the first occurrence of marker, or "" when it is absent, so before
     * and after split at the same point: "key=a=b" with "=" gives "a=b". An empty marker returns
     * the whole string.
     */
    static public String after( String theString, String marker )
    {
        int index = theString.indexOf( marker );

        if ( index != -1 )
            return theString.substring( index + marker.length() );
        return( "" );
    }

    /**
     * Estimated byte size of a vector of strings: 4 for the element count, plus for each string 4
     * for its length and 2 per UTF-16 char. Example ["ab", "c"]: 4 + (4 + 4) + (2 + 4) = 18. Each
     * element must be a String or the cast throws ClassCastException.
     */
    static public long sizeStringArray( Vector array )
    {
        long sze = 4; // Size of the array

        for( int i = 0; i < array.size(); i++ )
        {
            String s = (String)array.elementAt(i);
            // Number of bytes (4) + length in Unicode chars
            sze += s.length() * 2 + 4;
        }

        return sze;
    }


    /**
     * Decodes value with a charset chosen by the text in name, which is itself read as UTF-8. A
     * name ending in "8" selects UTF-8, one ending in "16" selects UTF-16BE, and anything else
     * returns null without decoding. Every Java platform must support both charsets, so the catch
     * is reached only in principle; when it is, it logs and returns null.
     */
    static public String unEncodeString( byte[] name, byte[] value )
    {
        String uvalue = null;

        try
        {
            String type = new String( name, "UTF-8" );
            // Only the final characters are tested, so "UTF-8" and "utf8" both select UTF-8 and
            // "UTF-16" selects UTF-16BE, while "UTF-16LE" matches neither branch and the result is
            // null.
            if (type.endsWith("8"))
                uvalue = new String( value, "UTF-8" );
            else if (type.endsWith("16"))
                uvalue = new String( value, "UTF-16BE" );
        }
        catch( UnsupportedEncodingException e )
        {
            // uvalue is still null at this point, so the caller gets null after the log entry.
            com.Zenvodor.Logger.LogMessage( 1, "Invalid encoding");
        }

        return uvalue;
    }


    /**
     * UTF-8 decode of the bytes. Null in gives null out, so callers must check the result.
     */
    static public String unEncodeString( byte[] name )
  {
      String uvalue = null;

      try
      {
          if ( name != null )
              uvalue = new String( name, "UTF-8" );
      }
      catch( UnsupportedEncodingException e )
      {
          com.Zenvodor.Logger.LogMessage( 1, "Invalid encoding");
      }

      return uvalue;
  }

    /**
     * Decodes big-endian UTF-16, reading each pair of bytes as one char. Malformed input is
     * replaced by the String constructor's substitution rules rather than throwing. Null gives
     * null.
     */
    static public String unEncodeString16( byte[] name )
  {
      String uvalue = null;

      try
      {
          if ( name != null )
              uvalue = new String( name, "UTF-16BE" );
      }
      catch( UnsupportedEncodingException e )
      {
          com.Zenvodor.Logger.LogMessage( 1, "Invalid encoding");
      }

      return uvalue;
  }

    /**
     * Encodes as UTF-16BE without a byte-order mark, two bytes per char: "AB" becomes 00 41 00 42.
     * The bytes read back through unEncodeString16, or through the "16" branch of unEncodeString.
     * Null gives null.
     */
    static public byte[] encodeString16( String name )
    {
        byte[] uvalue = null;

        try
        {
            if ( name != null )
                uvalue = name.getBytes( "UTF-16BE" );
        }
        catch( UnsupportedEncodingException e )
        {
            com.Zenvodor.Logger.LogMessage( 1, "Invalid encoding");
        }

        return uvalue;
    }

    /**
     * UTF-8 bytes of the string, the inverse of unEncodeString(byte[]). Characters beyond ASCII
     * take two to four bytes each. Null gives null.
     */
    static public byte[] encodeString8( String name )
    {
        byte[] uvalue = null;

        try
        {
            if ( name != null )
                uvalue = name.getBytes( "UTF-8" );
        }
        catch( UnsupportedEncodingException e )
        {
            com.Zenvodor.Logger.LogMessage( 1, "Invalid encoding");
        }

        return uvalue;
    }

    /**
     * Fills the first '#' in the template with the number's decimal text by delegating to the
     * three-argument form.
     */
    static public String insertNumber( String temp, long number )
    {
        return insertNumber( temp, number, '#' );
    }

    /**
     * Replaces only the first occurrence of ch with the number's decimal text and leaves later
     * ones in place, so a two-slot template is filled by calling twice. Example: "# of # files"
     * with 3 gives "3 of # files". A template without ch is returned unchanged.
     */
    static public String insertNumber( String temp, long number, int ch )
  {
      int index = temp.indexOf( ch );

      if ( index != -1 )
       {
           String str = temp.substring( 0, index );
           temp = temp.substring( index + 1 );
           // number + temp is string concatenation because temp is a String, so the long is
           // appended as text rather than added.
           str += number + temp;
           temp = str;
       }

       return( temp );
  }

  /**
   * Float form of insertNumber, using '#' as the slot.
   */
  static public String insertNumber( String temp, float number )
  {
      return insertNumber( temp, number, '#' );
  }

  /**
   * The float text follows Float.toString, so whole values keep a fractional part: 3 becomes "3.0"
   * and 2.5 becomes "2.5". Values of ten million or more, or below 0.001, appear in exponent form
   * such as "1.0E10".
   */
  static public String insertNumber( String temp, float number, int ch )
  {
      int index = temp.indexOf( ch );

      if ( index != -1 )
       {
           String str = temp.substring( 0, index );
           temp = temp.substring( index + 1 );
           str += number + temp;
           temp = str;
       }

       return( temp );
  }

    /**
     * Fills the first '#' in the template with the given text.
     */
    static public String insertString( String temp, String string )
    {
        return insertString( temp, string, '#' );
    }


    /**
     * Same single-slot replacement as insertNumber, but with text. A null string is inserted as
     * "null" by concatenation. The inserted text is not scanned again, so "a#" with "x#y" gives
     * "ax#y".
     */
    static public String insertString( String temp, String string, int ch )
    {
        int index = temp.indexOf( ch );

        if ( index != -1 )
         {
             String str = temp.substring( 0, index );
             temp = temp.substring( index + 1 );
             str += string + temp;
             temp = str;
         }

         return( temp );
    }

	/**
	 * Formats a time of day on today's date through formatTimeShort. Seconds and milliseconds are
	 * zeroed, so only the hour and minute matter: 14 and 5 give 2:05 followed by the PM marker.
	 * Calendar is lenient by default, so out-of-range values roll over: hour 14 with minute 75
	 * shows as 3:15.
	 */
	public static String formatTime(int hour,int minute)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.HOUR_OF_DAY, hour);
		c.set(Calendar.MINUTE, minute);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return formatTimeShort(c);
	}

	/**
	 * Date only, for a millisecond timestamp, in the default locale's default java.text style.
	 */
	public static String formatDate( long millis )
	{
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( millis );
		return formatDate(c);
	}

	/**
	 * Millisecond-timestamp form of formatDate(Calendar, int).
	 */
	public static String formatDate( long millis, int mode )
	{
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( millis );
        return formatDate( c, mode );
	}

    /**
     * The first three modes use fixed Android patterns. DATE_YEAR gives "yyyy", DATE_MONTH_YEAR
     * gives the full month name and the year, and DATE_DAY_MONTH gives a two-digit day and a short
     * month name. Any other mode, DATE_ALL included, uses the locale's default date format. The
     * fixed patterns keep their field order in every locale.
     */
    public static String formatDate( Calendar c, int mode )
    {
        String ret;
        DateFormat d = DateFormat.getDateInstance();
        if (mode == DATE_YEAR)
            ret = android.text.format.DateFormat.format("yyyy", c).toString();
        else if (mode == DATE_MONTH_YEAR)
            ret = android.text.format.DateFormat.format("MMMM yyyy", c).toString();
        else if (mode == DATE_DAY_MONTH)
            ret = android.text.format.DateFormat.format("dd MMM", c).toString();
        else
            ret = d.format(c.getTime());

        return ret;
    }

	/**
	 * Formats a millisecond timestamp through formatDateLong(Calendar).
	 */
	public static String formatDateLong( long millis )
	{
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( millis );
		return formatDateLong(c);
	}

    /**
     * Millisecond timestamp to the locale's date and time via formatDateTime(Calendar).
     */
    public static String formatDateTime( long millis )
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( millis );
        return formatDateTime(c);
    }

	/**
	 * month is Calendar's zero-based value, so January is 0 and December is 11. Only year, month
	 * and day are set; the time of day stays at the current moment, which the date-only format
	 * does not show. Lenient rollover applies: day 31 with month 1 (February) formats as a date in
	 * March.
	 */
	public static String formatDate(int day,int month,int year)
	{
		Calendar c = Calendar.getInstance();
		c.set(Calendar.YEAR, year);
		c.set(Calendar.MONTH, month);
		c.set(Calendar.DAY_OF_MONTH, day);
		return formatDate(c);
	}

	/**
	 * Time only, in the default locale's default java.text style.
	 */
	public static String formatTime(Calendar c)
	{
		DateFormat t = DateFormat.getTimeInstance();
		return t.format(c.getTime());
	}

	/**
	 * Twelve-hour pattern: an unpadded hour and two-digit minutes, with the AM/PM marker directly
	 * after and no space, e.g. 9:07 followed by AM.
	 */
	public static String formatTimeShort(Calendar c)
	{
		return android.text.format.DateFormat.format("h:mmaa", c).toString();
	}

	/**
	 * Default java.text date style for the default locale. formatDate(long) and formatDate(int,
	 * int, int) both end here.
	 */
	public static String formatDate(Calendar c)
	{
		DateFormat d = DateFormat.getDateInstance();
		return d.format(c.getTime());
	}

	/**
	 * Requests MEDIUM explicitly. java.text.DateFormat's DEFAULT style is also MEDIUM, so this
	 * formats the same as formatDate(Calendar).
	 */
	public static String formatDateLong(Calendar c)
	{
		DateFormat d = DateFormat.getDateInstance(DateFormat.MEDIUM);
		return d.format(c.getTime());
	}

    /**
     * The default-style date followed by the time, arranged as the locale prescribes.
     */
    public static String formatDateTime(Calendar c)
    {
        DateFormat d = DateFormat.getDateTimeInstance();
        return d.format(c.getTime());
    }

    /**
     * Divides v by kb. When kb is 1024, a 10-bit right shift replaces the division; for
     * non-negative v the mask leaves the shifted value unchanged, so 5000 gives 4, the same as
     * 5000 / 1024. Any other kb uses plain long division, and a kb of zero throws
     * ArithmeticException.
     */
    static public long divideBy1024( long v, long kb )
    {
        if ( kb == 1024 )
        {
            v = ( v >> 10 ) & 0x3FFFFFFFFFFFFFL;
            return( v );
        }

        return( v / kb );
    }

    /**
     * Formats a distance with the suffix M below 1000 and KM from 1000 up. Below 1000 it rounds to
     * two decimals: 123.456 gives "123.46M". From 1000 it rounds to the nearest 10 and shows
     * hundredths of a thousand: 12345 becomes 12350, then 1235, then "12.35KM". The text follows
     * Float.toString, so 5 shows as "5.0M".
     */
    static public String getDistanceAsString( float distance )
    {
        String str;

        // Adding 0.005 before scaling by 100 and truncating to int rounds positive distances half
        // up to two decimals.
        if ( distance < 1000 )
        {
            // Keep two decimal places
            str = String.valueOf( (int)( ( distance + 0.005 ) * 100.0 ) / 100.0F );
            str += "M";
        }
        else
        {
            distance += 5;  // Round to the nearest 10 M
            distance /= 10;  // In units of 1/100 KM
            // The int cast truncates after the +5 and the division by 10, which gives
            // round-to-nearest on the 10 step. Dividing by 100.0 then leaves two decimals of KM.
            distance = (int)distance;
            distance /= 100.0;
            str = String.valueOf( distance );
            str += "KM";
        }

        return( str );
    }

    // Return the size as a string in KB, MB, GB or TB, where one step is KB units of the one below
    static public String getQuotaAsString( long size, long KB )
    {
        // The thresholds derive from KB: with KB at 1024, MB is 1048576 and GB is 1073741824 in
        // the input's own units. Example: size 1536 gives 1536*100/1024 = 150, then 1.5, shown as
        // "1.5 MB". The integer division truncates to hundredths before the float step, so 1535
        // gives 149 and "1.49 MB".
        String str;
        long MB = KB * KB;
        long GB = MB * KB;
        float v;

        // Below one KB step the size is printed as a whole number with " KB" and no decimals.
        if ( size < KB ) // Deal in KB
        {
            str = String.valueOf(size) + " KB";
        }
        else if ( size < MB ) // Deal in MB
        {
            v = ( size * 100 / KB ); // To prevent losing an MB
            v /= 100.0;
            str = String.valueOf(v) +  " MB";
        }
        else if ( size < GB ) // Deal in GB
        {
            v = ( size * 100 / MB ); // To prevent losing a GB
            v /= 100.0;
            str = String.valueOf(v) + " GB";
        }
        else // Must deal in TB
        {
            // The TB branch has no upper limit, so very large sizes still show in TB, e.g. "2048.0
            // TB".
            v = ( size * 100 / GB );  // To prevent losing a TB
            v /= 100.0;
            str = String.valueOf(v) + " TB";
        }

        return str;
    }

    /**
     * Writes all of data into a file obtained from MyFile.create, then closes it. Returns true
     * when create returned a file and false only when it returned null. data must be non-null,
     * since its length is read.
     */
    static public boolean saveFile( String name, byte[] data )
    {
        boolean result = false;
        MyFile f;

        f = MyFile.create( name );
        if ( f != null )
        {
            f.write( data, 0, data.length );
            f.close();
            result = true;
        }

        return result;
    }

    /**
     * Same as saveFile, except the file comes from MyFile.createFull.
     */
    static public boolean saveFileFull( String name, byte[] data )
    {
        boolean result = false;
        MyFile f;

        f = MyFile.createFull( name );
        if ( f != null )
        {
            f.write( data, 0, data.length );
            f.close();
            result = true;
        }

        return result;
    }

    /**
     * Reads the stream to its end, however many reads that takes (available() and a single read
     * can stop short of it). The stream is left open.
     */
    static public byte[] readStream( InputStream in ) throws IOException
    {
        // Reads in 4096-byte chunks. read blocks until at least one byte is available or the
        // stream ends, so each positive count is appended and -1 ends the loop. An IOException
        // passes to the caller, and whatever was read before it is lost.
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        byte[] chunk = new byte[ 4096 ];
        int count;
        while ( ( count = in.read( chunk ) ) != -1 )
        {
            buffer.write( chunk, 0, count );
        }
        return buffer.toByteArray();
    }

    /**
     * Reads a whole file into an array sized from fileSize. It opens through MyFile.openRelative
     * when relative is true and through MyFile.open otherwise, and returns null when the open
     * fails. The file is closed after the read; an empty file gives a zero-length array.
     */
    static public byte[] loadFile( String name, boolean relative )
    {
        MyFile f;
        long len;
        byte data[] = null;

        if ( relative )
            f = MyFile.openRelative( name );
        else
            f = MyFile.open( name );
        if ( f != null )
        {
            len = f.fileSize();
            data = new byte[ (int)len ];
            if ( data != null )
                f.read( data, 0, data.length );
            f.close();
        }

        return data;
    }

    /**
     * Copies fromName to toName in 1024-byte chunks, creating the target through createFull or
     * create according to full. Returns true only when all fileSize bytes were read and written. A
     * short read stops the loop with size above zero, so the method returns false and the partly
     * written target stays in place. Example: 2500 bytes go in chunks of 1024, 1024 and 452. Each
     * file that was opened is closed before returning.
     */
    static public boolean copyFile( String fromName, String toName, boolean full )
    {
        boolean success = false;
        MyFile from, to;
        long size;
        int thisTime;
        byte[] buffer;

        from = MyFile.open( fromName );
        if ( from != null )
        {
            size = from.fileSize();


            if ( full )
                to = MyFile.createFull( toName );
            else
                to = MyFile.create( toName );

            if ( to != null )
            {
                buffer = new byte[1024];
                while ( size > 0 )
                {
                    thisTime = 1024;
                    // The last chunk shrinks to the remaining byte count, so exactly fileSize
                    // bytes are requested in total.
                    if ( thisTime > size ) // If less than buffer size then set to size
                        thisTime = (int)size;
                    if ( from.read( buffer, 0, thisTime ) != thisTime )
                         break; // Something wrong
                    to.write( buffer, 0, thisTime );
                    size -= thisTime;
                }
                // size reaches zero only when every chunk was read in full, which separates a
                // finished copy from an early break.
                if ( size == 0 )
                    success = true;

                to.close();
            }
            from.close();
        }

        return success;
    }

    /**
     * Builds num strings for start, start+1, up to start+num-1. With leadingZero, the width is the
     * digit count of the last value: start 1 and num 12 give "%02d" and "01" through "12", and
     * start 8 and num 3 give "08", "09", "10". A negative last value counts its minus sign in the
     * width. num 0 returns an empty array, and a negative num throws NegativeArraySizeException.
     */
    public static String[] makeNumberArray( int start, int num, boolean leadingZero )
    {
        String numbers[] = new String[num];
        String val;
        String format = "%d";

        if ( leadingZero )
        {
            val = "" + ( start + num - 1 );
            val = "" + val.length();
            format = "%0" + val + "d";
        }

        if ( numbers != null )
        {
            for( int i = 0 ; i < num; i++ )
            {
                // String.format uses the default locale, whose digits may differ from ASCII in
                // some locales.
                numbers[i] = String.format( format, ( start + i ) );
            }
        }
        return( numbers );
    }

	/**
	 * Byte size of an array with a 4-byte length prefix; null counts as the prefix alone, 4.
	 */
	public static long size( byte[] b )
	{
		long len = 4;

		if ( b != null )
			len += b.length;
		return len;
	}

	/**
	 * A 4-byte prefix plus 2 bytes per UTF-16 char, matching the per-string term in
	 * sizeStringArray: "abc" gives 10 and null gives 4.
	 */
	public static long size( String s )
	{
		long len = 4;

		if ( s != null )
			len += s.length() * 2;

		return len;
	}

    static public String longIPToString( long ip )
    {
        long divider = 0x1000000L;
        String add = "";
        short part;

        for( int i = 0; i < 4; i++ )
        {
            // A short holds the masked value, so it prints 0 to 255 rather than a signed byte
            // value.
            part = (short)( ( ip / divider ) & 0xFF );
            add += part;
            if ( i != 3 )
                add += ".";
            divider /= 256L;
        }

        return add;
    }

	/**
	 * Parses ASCII decimal digits into a long. A minus sign is accepted only as the first byte;
	 * any other byte makes the method return -1, which looks the same as parsing the text "-1". An
	 * empty array or a lone "-" gives 0. Digits beyond the long range wrap around, as Java long
	 * arithmetic does.
	 */
	static public long fromByteArray(byte[] data)
	{
		long v = 0;
		boolean positive = true;
		long digit;

		for( int i = 0; i < data.length; i++ )
		{
			// Bytes are signed, so bytes of 0x80 and up become negative values and fall through to
			// the error branch.
			digit = data[i];
			if((digit >= 0x30) && (digit <= 0x39))
				v = (v * 10) + (digit - 0x30);
			else if ((digit == 0x2D) && (i == 0))
				positive = false;
			else
				return( -1 );
		}

		if (!positive)
			v = 0 - v;

		return( v );
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	public static String getRename( String filename )
	{
		int index;

		// Marks a file name as renamed by putting "x" in its counter. If the first "(" is followed
		// only by digits and then ")", those digits become "x": "report(12).txt" and
		// "report().txt" both give "report(x).txt". If anything else follows that "(", the name is
		// returned unchanged. With no "(" at all, "(x)" goes before the first ".", or at the end
		// when there is none: "a.tar.gz" gives "a(x).tar.gz".
		index = filename.indexOf( "(" );
		if ( index != -1 )
		{
			// Replace the digits following '(' with 'x'
			int n = filename.length();
			char c;

			for( int i = index + 1; i < n; i++ )
			{
				c = filename.charAt( i );
				if ( c == ')' )
					return( filename.substring( 0, index + 1 ) + "x" + filename.substring( i ) );
				else if ( ( c < 0x30 ) || ( c > 0x39 ) )
					break;
			}
			// Reached when a non-digit appears before any ")" or the name ends first. Only the
			// first "(" is examined.
			return( filename );
		}
		else
		{
			index = filename.indexOf( "." );
		}


		if ( index == -1 )
		{
			return( filename + "(x)" );
		}

		return( filename.substring( 0, index ) + "(x)" + filename.substring( index ) );
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	private static String getLocalRename( String path, String filename, int index1, int index2, int value )
	{
		// Splices "(value)" into filename between index1 and index2, replacing whatever lay there,
		// and counts value up until MyFile.exists reports no file at path plus the candidate.
		// Example: "photo(3).jpg" with indices 5 and 8 and value 4 tries "photo(4).jpg", then
		// "photo(5).jpg", and so on. The loop has no upper bound and ends only when a free name is
		// found.
		boolean exists;
		String newname;

		do
		{
			newname = filename.substring( 0, index1 ) + "(" + value + ")" + filename.substring(index2);
			exists = MyFile.exists( path + newname, true );
			// value rises after each check. The returned name is the one whose check failed, so
			// the final increment has no effect.
			value++;
		} while ( exists );

		return( newname );
	}

	/**
	 * ASCII digits only; other Unicode digits return false.
	 */
	public static boolean isDigit(char c)
	{
		return ((c >= '0') && (c <= '9'));
	}

	//////////////////////////////////////////////////////////////////////////////////////////////
	// Find a name that doesn't exist yet by adding or incrementing a "(n)" before the extension
	public static String getLocalRename( String filename )
	{
        // The directory searched comes from MyFile.getMediaDestination for this name. index1 marks
        // the last dot, or the end of the name when there is none. A name ending in "(digits)"
        // just before that point has its counter incremented: "photo(3).jpg" parses 3 and tries
        // "photo(4).jpg" upward. Any other name gets "(1)" inserted: "photo.jpg" tries
        // "photo(1).jpg" and "notes" tries "notes(1)". Empty parentheses count as 0, so "a().jpg"
        // tries "a(1).jpg".
        String path = MyFile.getMediaDestination( filename );
		int index1, index2;
		String str;
		int v;

		index1 = filename.lastIndexOf( "." );
		if ( index1 == -1 )
			index1 = filename.length();

		// An index1 of 0 means a leading dot, as in ".profile", which leaves no name before it;
		// "(1)" is then inserted at the very start.
		if ((index1 <= 0) || (filename.charAt( index1-1 ) != ')'))
			return getLocalRename( path, filename, index1, index1, 1 );

		// Walks left from just inside the ")" across digits. index2 stops on the first non-digit,
		// or at -1 if the digits reach the start.
		for( index2 = index1 - 2; index2 >= 0; index2-- )
		{
			if (!isDigit( filename.charAt( index2 ) ))
				break;
		}

		// An index2 of 0 means the "(" opens the name, as in "(3).jpg". That is treated as having
		// no counter, so the first candidate is "(3)(1).jpg".
		if ((index2 <= 0) || ( filename.charAt( index2 ) != '(' ) )
			return getLocalRename( path, filename, index1, index1, 1 );


		str = filename.substring( index2+1, index1-1 );
		// Integer.parseInt throws NumberFormatException when the digits exceed the int range, as
		// with a counter above 2147483647.
		v = ( str.length() == 0 ) ? 0 : Integer.parseInt( str );
		return getLocalRename( path, filename, index2, index1, v+1 );
	}

    ///////////////////////////////////////////////////////////////////////////////////////////
	// Same as above but filename will have a full path. Only the last portion is renamed.
	public static String getLocalRenameSpecial( String filename )
	{
		// Splits at the last "/" into a directory, kept with its slash, and a bare name, then
		// applies getLocalRename's counter rules to the bare name only. Existence is checked in
		// the directory taken from the name itself, and that directory is put back in front of the
		// result: "/d/photo(3).jpg" gives "/d/photo(4).jpg" when that name is free. With no "/",
		// the directory is empty and the name is checked as given.
		int index;
		String path,str, filename2;
		int index1, index2;
		int v;

		index = filename.lastIndexOf( "/" );
		// lastIndexOf returns -1 when there is no slash, so index+1 is 0 and path becomes "".
		path = filename.substring( 0, index+1 );
		filename2 = filename.substring( index+1 );
		index1 = filename2.lastIndexOf( "." );

		if ( index1 == -1 )
			index1 = filename2.length();

		if ((index1 <= 0) || (filename2.charAt( index1-1 ) != ')'))
			return path+getLocalRename( path, filename2, index1, index1, 1 );

		for( index2 = index1 - 2; index2 >= 0; index2-- )
		{
			if (!isDigit( filename2.charAt( index2 ) ))
				break;
		}
	
		if ((index2 <= 0) || ( filename2.charAt( index2 ) != '(' ))
			return path+getLocalRename( path, filename2, index1, index1, 1 );

		str = filename2.substring( index2+1, index1-1 );
		v = ( str.length() == 0 ) ? 0 : Integer.parseInt( str );
		return path+getLocalRename( path, filename2, index2, index1, v+1 );
	}


    /**
     * Splits a timestamp into three display strings using caller-supplied names: the month name
     * with the year, the weekday name with the day of the month, and the time in 24-hour form with
     * two-digit minutes. days must hold seven names starting with Monday, and months twelve
     * starting with January, since Calendar's month is zero-based. Example: a Wednesday, 7 March,
     * 9:05 gives months[2] plus the year, days[2] plus " 7", and "9:05".
     */
    public static String[] getFormattedDate( long date, String[] days, String[] months )
    {
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( date );

        int year = c.get(Calendar.YEAR);
        int month = c.get(Calendar.MONTH);
        int day = c.get(Calendar.DAY_OF_MONTH);
        int dow = c.get(Calendar.DAY_OF_WEEK);
        int hour = c.get(Calendar.HOUR_OF_DAY);
        int minute = c.get(Calendar.MINUTE);

        String array[] = new String[3];

        // Remap dow so that Monday is 0 and Sunday is 6
        dow -= 2;
        // Calendar counts Sunday as 1 through Saturday as 7. Subtracting 2 maps Monday to 0 and
        // Saturday to 5, and Sunday's -1 is moved to 6.
        if ( dow < 0 )
            dow = 6;

        array[0] = months[month] + " " + year;
        array[1] = days[dow] + " " + day;
        // The hour is not padded, so "9:05" and "14:30" differ in width.
        array[2] = String.format( "%d:%02d", hour, minute );

        return( array );
    }

	/**
	 * Millisecond timestamp as the locale's time via formatTime(Calendar).
	 */
	public static String formatTime( long date )
	{
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( date );
		return formatTime(c);
	}

	/**
	 * Millisecond timestamp in the twelve-hour form of formatTimeShort(Calendar).
	 */
	public static String formatTimeShort( long date )
	{
        Calendar c = Calendar.getInstance();
        c.setTimeInMillis( date );
		return formatTimeShort(c);
	}

    /**
     * Replaces every occurrence of each listed character with replace, one list entry at a time:
     * "a/b:c" with '/' and ':' replaced by '_' gives "a_b_c". An empty list returns str unchanged,
     * and a null str throws NullPointerException.
     */
    public static String removeBadChars( String str, char[] list, char replace )
    {
        for( int i = 0; i < list.length; i++ )
        {
            str = str.replace( list[i], replace );
        }

        return( str );
    }

    /**
     * Pairs a number with a text label. The fields are package-private, and getLanguage reads them
     * directly.
     */
    public static class LanguageCode
    {
        int numeric;
        String iso;

        LanguageCode( int num, String code )
        {
            numeric = num;
            iso = code;
        }
    };

    /**
     * Table searched by getLanguage, which returns an entry's numeric value. The iso text is
     * compared with the locale's three-letter language code, so only entries whose text equals
     * such a code, ignoring case, can be found, such as the one holding "deu". Entries with longer
     * names never match.
     */
    public static LanguageCode langs[] =
    {
       new LanguageCode( 36, "Abkhazian" ),
       new LanguageCode( 56, "Achinese" ),
       new LanguageCode( 59, "Acoli" ),
       new LanguageCode( 78, "Adangme" ),
       new LanguageCode( 102, "Adyghe; Adygei" ),
       new LanguageCode( 17, "Afar" ),
       new LanguageCode( 137, "Afrihili" ),
       new LanguageCode( 147, "Afrikaans" ),
       new LanguageCode( 130, "Afro-Asiatic languages" ),
       new LanguageCode( 221, "Ainu" ),
       new LanguageCode( 260, "Akan" ),
       new LanguageCode( 270, "Akkadian" ),
       new LanguageCode( 287, "Albanian" ),
       new LanguageCode( 290, "Aleut" ),
       new LanguageCode( 292, "Algonquian languages" ),
       new LanguageCode( 13383, "Altaic languages" ),
       new LanguageCode( 319, "Amharic" ),
       new LanguageCode( 353, "Angika" ),
       new LanguageCode( 390, "Apache languages" ),
       new LanguageCode( 442, "Arabic" ),
       new LanguageCode( 448, "Aragonese" ),
       new LanguageCode( 457, "Arapaho" ),
       new LanguageCode( 464, "Arawak" ),
       new LanguageCode( 454, "Armenian" ),
       new LanguageCode( 12027, "Aromanian; Arumanian; Macedo-Romanian" ),
       new LanguageCode( 461, "Artificial languages" ),
       new LanguageCode( 480, "Assamese" ),
       new LanguageCode( 487, "Asturian; Bable; Leonese; Asturleonese" ),
       new LanguageCode( 501, "Athapascan languages" ),
       new LanguageCode( 538, "Australian languages" ),
       new LanguageCode( 8127, "Austronesian languages" ),
       new LanguageCode( 546, "Avaric" ),
       new LanguageCode( 550, "Avestan" ),
       new LanguageCode( 572, "Awadhi" ),
       new LanguageCode( 636, "Aymara" ),
       new LanguageCode( 654, "Azerbaijani" ),
       new LanguageCode( 689, "Balinese" ),
       new LanguageCode( 695, "Baltic languages" ),
       new LanguageCode( 687, "Baluchi" ),
       new LanguageCode( 688, "Bambara" ),
       new LanguageCode( 684, "Bamileke languages" ),
       new LanguageCode( 679, "Banda languages" ),
       new LanguageCode( 1033, "Bantu (Other)" ),
       new LanguageCode( 694, "Basa" ),
       new LanguageCode( 686, "Bashkir" ),
       new LanguageCode( 692, "Basque" ),
       new LanguageCode( 1180, "Batak languages" ),
       new LanguageCode( 789, "Beja; Bedawiyet" ),
       new LanguageCode( 791, "Belarusian" ),
       new LanguageCode( 792, "Bemba" ),
       new LanguageCode( 793, "Bengali" ),
       new LanguageCode( 797, "Berber languages" ),
       new LanguageCode( 872, "Bhojpuri" ),
       new LanguageCode( 891, "Bihari languages" ),
       new LanguageCode( 894, "Bikol" ),
       new LanguageCode( 897, "Bini; Edo" ),
       new LanguageCode( 902, "Bislama" ),
       new LanguageCode( 1313, "Blin; Bilin" ),
       new LanguageCode( 16937, "Blissymbols; Blissymbolics; Bliss" ),
       new LanguageCode( 9153, "Bokm\u00e5l, Norwegian; Norwegian Bokm\u00e5l" ),
       new LanguageCode( 1058, "Bosnian" ),
       new LanguageCode( 1118, "Braj" ),
       new LanguageCode( 1122, "Breton" ),
       new LanguageCode( 1202, "Buginese" ),
       new LanguageCode( 1207, "Bulgarian" ),
       new LanguageCode( 1196, "Buriat" ),
       new LanguageCode( 1213, "Burmese" ),
       new LanguageCode( 1355, "Caddo" ),
       new LanguageCode( 1371, "Catalan; Valencian" ),
       new LanguageCode( 1372, "Caucasian languages" ),
       new LanguageCode( 1457, "Cebuano" ),
       new LanguageCode( 1467, "Celtic languages" ),
       new LanguageCode( 1360, "Central American Indian languages" ),
       new LanguageCode( 6954, "Central Khmer" ),
       new LanguageCode( 1540, "Chagatai" ),
       new LanguageCode( 1666, "Chamic languages" ),
       new LanguageCode( 1534, "Chamorro" ),
       new LanguageCode( 1538, "Chechen" ),
       new LanguageCode( 1551, "Cherokee" ),
       new LanguageCode( 1558, "Cheyenne" ),
       new LanguageCode( 1535, "Chibcha" ),
       new LanguageCode( 9412, "Chichewa; Chewa; Nyanja" ),
       new LanguageCode( 1542, "Chinese" ),
       new LanguageCode( 1547, "Chinook jargon" ),
       new LanguageCode( 1549, "Chipewyan; Dene Suline" ),
       new LanguageCode( 1548, "Choctaw" ),
       new LanguageCode( 1554, "Church Slavic; Old Slavonic; Church Slavonic; Old Bulgarian; Old Church Slavonic" ),
       new LanguageCode( 1544, "Chuukese" ),
       new LanguageCode( 1555, "Chuvash" ),
       new LanguageCode( 9362, "Classical Newari; Old Newari; Classical Nepal Bhasa" ),
       new LanguageCode( 12794, "Classical Syriac" ),
       new LanguageCode( 1731, "Coptic" ),
       new LanguageCode( 1733, "Cornish" ),
       new LanguageCode( 1734, "Corsican" ),
       new LanguageCode( 1798, "Cree" ),
       new LanguageCode( 8650, "Creek" ),
       new LanguageCode( 1809, "Creoles and pidgins " ),
       new LanguageCode( 1746, "Creoles and pidgins, English based" ),
       new LanguageCode( 1747, "Creoles and pidgins, French-based " ),
       new LanguageCode( 1757, "Creoles and pidgins, Portuguese-based " ),
       new LanguageCode( 1801, "Crimean Tatar; Crimean Turkish" ),
       new LanguageCode( 5195, "Croatian (Hrvatski)" ),
       new LanguageCode( 1890, "Cushitic languages" ),
       new LanguageCode( 2006, "Czech" ),
       new LanguageCode( 2038, "Dakota" ),
       new LanguageCode( 2041, "Danish" ),
       new LanguageCode( 2045, "Dargwa" ),
       new LanguageCode( 2143, "Delaware" ),
       new LanguageCode( 2249, "Dinka" ),
       new LanguageCode( 2257, "Divehi; Dhivehi; Maldivian" ),
       new LanguageCode( 2400, "Dogri" ),
       new LanguageCode( 2201, "Dogrib" ),
       new LanguageCode( 2470, "Dravidian languages" ),
       new LanguageCode( 2548, "Duala" ),
       new LanguageCode( 2567, "nld" ),
       new LanguageCode( 2672, "Dyula" ),
       new LanguageCode( 2692, "Dzongkha" ),
       new LanguageCode( 3840, "Eastern Frisian" ),
       new LanguageCode( 2842, "Efik" ),
       new LanguageCode( 2884, "Egyptian (Ancient)" ),
       new LanguageCode( 2964, "Ekajuk" ),
       new LanguageCode( 3013, "Elamite" ),
       new LanguageCode( 3048, "Eng" ),
       new LanguageCode( 8757, "Erzya" ),
       new LanguageCode( 3108, "Esperanto" ),
       new LanguageCode( 3191, "Estonian" ),
       new LanguageCode( 3280, "Ewe" ),
       new LanguageCode( 3290, "Ewondo" ),
       new LanguageCode( 3393, "Fang" ),
       new LanguageCode( 3399, "Fanti" ),
       new LanguageCode( 3394, "Faroese" ),
       new LanguageCode( 3597, "Fijian" ),
       new LanguageCode( 3599, "Filipino; Pilipino" ),
       new LanguageCode( 3601, "Finnish" ),
       new LanguageCode( 3608, "Finno-Ugrian languages" ),
       new LanguageCode( 3757, "Fon" ),
       new LanguageCode( 3826, "Fra" ),
       new LanguageCode( 3917, "Friulian" ),
       new LanguageCode( 3911, "Fulah" ),
       new LanguageCode( 4056, "Ga" ),
       new LanguageCode( 4342, "Gaelic; Scottish Gaelic" ),
       new LanguageCode( 1369, "Galibi Carib" ),
       new LanguageCode( 4348, "Galician" ),
       new LanguageCode( 7962, "Ganda" ),
       new LanguageCode( 4080, "Gayo" ),
       new LanguageCode( 4082, "Gbaya" ),
       new LanguageCode( 4185, "Geez" ),
       new LanguageCode( 4174, "Georgian" ),
       new LanguageCode( 4177, "deu" ),
       new LanguageCode( 4275, "Gilbertese" ),
       new LanguageCode( 4433, "Gondi" ),
       new LanguageCode( 4437, "Gorontalo" ),
       new LanguageCode( 4439, "Gothic" ),
       new LanguageCode( 4499, "Grebo" ),
       new LanguageCode( 4502, "Ell" ),
       new LanguageCode( 4500, "Greek, Ancient" ),
       new LanguageCode( 4511, "Guarani" ),
       new LanguageCode( 4585, "Gujarati" ),
       new LanguageCode( 4636, "Gwich'in" ),
       new LanguageCode( 4740, "Haida" ),
       new LanguageCode( 4751, "Haitian; Haitian Creole" ),
       new LanguageCode( 4752, "Hausa" ),
       new LanguageCode( 4754, "Hawaiian" ),
       new LanguageCode( 4837, "Hebrew" ),
       new LanguageCode( 4853, "Herero" ),
       new LanguageCode( 4951, "Hiligaynon" ),
       new LanguageCode( 4952, "Himachali languages; Western Pahari languages" ),
       new LanguageCode( 4953, "Hindi" ),
       new LanguageCode( 5058, "Hiri Motu" ),
       new LanguageCode( 4959, "Hittite" ),
       new LanguageCode( 5057, "Hmong" ),
       new LanguageCode( 5265, "Hungarian" ),
       new LanguageCode( 5267, "Hupa" ),
       new LanguageCode( 5434, "Iban" ),
       new LanguageCode( 5464, "Icelandic" ),
       new LanguageCode( 5500, "Ido" ),
       new LanguageCode( 5448, "Igbo" ),
       new LanguageCode( 5656, "Ijo languages" ),
       new LanguageCode( 5708, "Iloko" ),
       new LanguageCode( 12493, "Inari Sami" ),
       new LanguageCode( 5748, "Indic languages" ),
       new LanguageCode( 5750, "Indo-European languages" ),
       new LanguageCode( 5749, "Ind" ),
       new LanguageCode( 5753, "Ingush" ),
       new LanguageCode( 5746, "Interlingua (International Auxiliary Language Association)" ),
       new LanguageCode( 5698, "Interlingue; Occidental" ),
       new LanguageCode( 5688, "Inuktitut" ),
       new LanguageCode( 5808, "Inupiaq" ),
       new LanguageCode( 5850, "Iranian languages" ),
       new LanguageCode( 4346, "Irish" ),
       new LanguageCode( 8268, "Irish, Middle (900-1200)" ),
       new LanguageCode( 12324, "Irish, Old (to 900)" ),
       new LanguageCode( 5864, "Iroquoian languages" ),
       new LanguageCode( 5902, "Ita" ),
       new LanguageCode( 6487, "Japanese" ),
       new LanguageCode( 6105, "Javanese" ),
       new LanguageCode( 6527, "Judeo-Arabic" ),
       new LanguageCode( 6491, "Judeo-Persian" ),
       new LanguageCode( 6789, "Kabardian" ),
       new LanguageCode( 6761, "Kabyle" ),
       new LanguageCode( 6762, "Kachin; Jingpho" ),
       new LanguageCode( 6771, "Kalaallisut; Greenlandic" ),
       new LanguageCode( 15559, "Kalmyk; Oirat" ),
       new LanguageCode( 6772, "Kamba" ),
       new LanguageCode( 6773, "Kannada" ),
       new LanguageCode( 6780, "Kanuri" ),
       new LanguageCode( 7204, "Karachay-Balkar" ),
       new LanguageCode( 6760, "Kara-Kalpak" ),
       new LanguageCode( 7213, "Karelian" ),
       new LanguageCode( 6777, "Karen languages" ),
       new LanguageCode( 6778, "Kashmiri" ),
       new LanguageCode( 1821, "Kashubian" ),
       new LanguageCode( 6782, "Kawi" ),
       new LanguageCode( 6785, "Kazakh" ),
       new LanguageCode( 6942, "Khasi" ),
       new LanguageCode( 6950, "Khoisan languages" ),
       new LanguageCode( 6956, "Khotanese; Sakan" ),
       new LanguageCode( 6978, "Kikuyu; Gikuyu" ),
       new LanguageCode( 7073, "Kimbundu" ),
       new LanguageCode( 6981, "Kinyarwanda" ),
       new LanguageCode( 6985, "Kirghiz; Kyrgyz" ),
       new LanguageCode( 13137, "Klingon; tlhIngan-Hol" ),
       new LanguageCode( 7136, "Komi" ),
       new LanguageCode( 7137, "Kongo" ),
       new LanguageCode( 7134, "Konkani" ),
       new LanguageCode( 7141, "Korean" ),
       new LanguageCode( 7142, "Kosraean" ),
       new LanguageCode( 7154, "Kpelle" ),
       new LanguageCode( 7216, "Kru languages" ),
       new LanguageCode( 7280, "Kuanyama; Kwanyama" ),
       new LanguageCode( 7292, "Kumyk" ),
       new LanguageCode( 7297, "Kurdish" ),
       new LanguageCode( 7222, "Kurukh" ),
       new LanguageCode( 7299, "Kutenai" ),
       new LanguageCode( 7439, "Ladino" ),
       new LanguageCode( 7443, "Lahnda" ),
       new LanguageCode( 7448, "Lamba" ),
       new LanguageCode( 2052, "Land Dayak languages" ),
       new LanguageCode( 7450, "Lao" ),
       new LanguageCode( 7455, "Latin" ),
       new LanguageCode( 7457, "Latvian" ),
       new LanguageCode( 7565, "Lezghian" ),
       new LanguageCode( 7656, "Limburgan; Limburger; Limburgish" ),
       new LanguageCode( 7657, "Lingala" ),
       new LanguageCode( 7663, "Lithuanian" ),
       new LanguageCode( 6124, "Lojban" ),
       new LanguageCode( 8884, "Low German" ),
       new LanguageCode( 2497, "Lower Sorbian" ),
       new LanguageCode( 7825, "Lozi" ),
       new LanguageCode( 7957, "Luba-Katanga" ),
       new LanguageCode( 7956, "Luba-Lulua" ),
       new LanguageCode( 7964, "Luiseno" ),
       new LanguageCode( 12489, "Lule Sami" ),
       new LanguageCode( 7969, "Lunda" ),
       new LanguageCode( 7970, "Luo (Kenya and Tanzania)" ),
       new LanguageCode( 7974, "Lushai" ),
       new LanguageCode( 7955, "Luxembourgish; Letzeburgesch" ),
       new LanguageCode( 8114, "Macedonian" ),
       new LanguageCode( 8115, "Madurese" ),
       new LanguageCode( 8118, "Magahi" ),
       new LanguageCode( 8120, "Maithili" ),
       new LanguageCode( 8122, "Makasar" ),
       new LanguageCode( 8404, "Malagasy" ),
       new LanguageCode( 8136, "Malay" ),
       new LanguageCode( 8123, "Malayalam" ),
       new LanguageCode( 8417, "Maltese" ),
       new LanguageCode( 8452, "Manchu" ),
       new LanguageCode( 8207, "Mandar" ),
       new LanguageCode( 8125, "Mandingo" ),
       new LanguageCode( 8458, "Manipuri" ),
       new LanguageCode( 8464, "Manobo languages" ),
       new LanguageCode( 4363, "Manx" ),
       new LanguageCode( 8126, "Maori" ),
       new LanguageCode( 455, "Mapudungun; Mapuche" ),
       new LanguageCode( 8129, "Marathi" ),
       new LanguageCode( 1546, "Mari" ),
       new LanguageCode( 8119, "Marshallese" ),
       new LanguageCode( 8701, "Marwari" ),
       new LanguageCode( 8130, "Masai" ),
       new LanguageCode( 8749, "Mayan languages" ),
       new LanguageCode( 8229, "Mende" ),
       new LanguageCode( 8322, "Mi'kmaq; Micmac" ),
       new LanguageCode( 8333, "Minangkabau" ),
       new LanguageCode( 8695, "Mirandese" ),
       new LanguageCode( 8483, "Mohawk" ),
       new LanguageCode( 8195, "Moksha" ),
       new LanguageCode( 7811, "Mongo" ),
       new LanguageCode( 8489, "Mongolian" ),
       new LanguageCode( 8379, "Mon-Khmer languages" ),
       new LanguageCode( 8494, "Mossi" ),
       new LanguageCode( 8643, "Multiple languages" ),
       new LanguageCode( 8645, "Munda languages" ),
       new LanguageCode( 8795, "Nahuatl languages" ),
       new LanguageCode( 8808, "Nauru" ),
       new LanguageCode( 8809, "Navajo; Navaho" ),
       new LanguageCode( 8870, "Ndebele, North; North Ndebele" ),
       new LanguageCode( 8825, "Ndebele, South; South Ndebele" ),
       new LanguageCode( 8880, "Ndonga" ),
       new LanguageCode( 8803, "Neapolitan" ),
       new LanguageCode( 8914, "Nepal Bhasa; Newari" ),
       new LanguageCode( 8907, "Nepali" ),
       new LanguageCode( 8996, "Nias" ),
       new LanguageCode( 8998, "Niger-Kordofanian languages" ),
       new LanguageCode( 12636, "Nilo-Saharan languages" ),
       new LanguageCode( 9016, "Niuean" ),
       new LanguageCode( 9218, "N'Ko" ),
       new LanguageCode( 17521, "No linguistic content; Not applicable" ),
       new LanguageCode( 9158, "Nogai" ),
       new LanguageCode( 9165, "Norse, Old" ),
       new LanguageCode( 8796, "North American Indian languages" ),
       new LanguageCode( 3839, "Northern Frisian" ),
       new LanguageCode( 12484, "Northern Sami" ),
       new LanguageCode( 9169, "Norwegian" ),
       new LanguageCode( 9140, "Norwegian Nynorsk; Nynorsk, Norwegian" ),
       new LanguageCode( 9309, "Nubian languages" ),
       new LanguageCode( 9424, "Nyamwezi" ),
       new LanguageCode( 9425, "Nyankole" ),
       new LanguageCode( 9426, "Nyoro" ),
       new LanguageCode( 9446, "Nzima" ),
       new LanguageCode( 9524, "Occitan (post 1500); Proven\u00e7al" ),
       new LanguageCode( 444, "Official Aramaic" ),
       new LanguageCode( 9706, "Ojibwa" ),
       new LanguageCode( 9914, "Oriya" ),
       new LanguageCode( 9918, "Oromo" ),
       new LanguageCode( 9932, "Osage" ),
       new LanguageCode( 9950, "Ossetian; Ossetic" ),
       new LanguageCode( 9972, "Otomian languages" ),
       new LanguageCode( 10151, "Pahlavi" ),
       new LanguageCode( 10160, "Palauan" ),
       new LanguageCode( 10434, "Pali" ),
       new LanguageCode( 10152, "Pampanga; Kapampangan" ),
       new LanguageCode( 10146, "Pangasinan" ),
       new LanguageCode( 10153, "Panjabi; Punjabi" ),
       new LanguageCode( 10155, "Papiamento" ),
       new LanguageCode( 10140, "Papuan languages" ),
       new LanguageCode( 9270, "Pedi; Sepedi; Northern Sotho" ),
       new LanguageCode( 10261, "Persian" ),
       new LanguageCode( 10258, "Persian, Old (ca.600-400 B.C.)" ),
       new LanguageCode( 10330, "Philippine languages" ),
       new LanguageCode( 10335, "Phoenician" ),
       new LanguageCode( 10517, "Pohnpeian" ),
       new LanguageCode( 10515, "Pol" ),
       new LanguageCode( 10521, "Portuguese" ),
       new LanguageCode( 10582, "Prakrit languages" ),
       new LanguageCode( 10596, "Proven\u00e7al, Old (to 1500)" ),
       new LanguageCode( 10678, "Pushto; Pashto" ),
       new LanguageCode( 11340, "Quechua" ),
       new LanguageCode( 11501, "Rajasthani" ),
       new LanguageCode( 11507, "Rapanui" ),
       new LanguageCode( 11509, "Rarotongan; Cook Islands Maori" ),
       new LanguageCode( 10816, "Reserved for local use" ),
       new LanguageCode( 11856, "Romance languages" ),
       new LanguageCode( 12024, "Romanian; Moldavian; Moldovan" ),
       new LanguageCode( 11863, "Romansh" ),
       new LanguageCode( 11868, "Romany" ),
       new LanguageCode( 12025, "Rundi" ),
       new LanguageCode( 12030, "Rus" ),
       new LanguageCode( 12179, "Salishan languages" ),
       new LanguageCode( 12180, "Samaritan Aramaic" ),
       new LanguageCode( 12488, "Sami languages" ),
       new LanguageCode( 12494, "Samoan" ),
       new LanguageCode( 12171, "Sandawe" ),
       new LanguageCode( 12174, "Sango" ),
       new LanguageCode( 12181, "Sanskrit" ),
       new LanguageCode( 12187, "Santali" ),
       new LanguageCode( 12613, "Sardinian" ),
       new LanguageCode( 12186, "Sasak" ),
       new LanguageCode( 12234, "Scots" ),
       new LanguageCode( 12283, "Selkup" ),
       new LanguageCode( 12284, "Semitic languages" ),
       new LanguageCode( 12625, "Serbian" ),
       new LanguageCode( 12627, "Serer" ),
       new LanguageCode( 12363, "Shan" ),
       new LanguageCode( 12506, "Shona" ),
       new LanguageCode( 5624, "Sichuan Yi; Nuosu" ),
       new LanguageCode( 12233, "Sicilian" ),
       new LanguageCode( 12379, "Sidamo" ),
       new LanguageCode( 12337, "Sign Languages" ),
       new LanguageCode( 962, "Siksika" ),
       new LanguageCode( 12509, "Sindhi" ),
       new LanguageCode( 12389, "Sinhala; Sinhalese" ),
       new LanguageCode( 12395, "Sino-Tibetan languages" ),
       new LanguageCode( 12390, "Siouan languages" ),
       new LanguageCode( 12498, "Skolt Sami" ),
       new LanguageCode( 2145, "Slave (Athapascan)" ),
       new LanguageCode( 12454, "Slavic languages" ),
       new LanguageCode( 12468, "Slovak" ),
       new LanguageCode( 12475, "Slovenian" ),
       new LanguageCode( 12538, "Sogdian" ),
       new LanguageCode( 12544, "Somali" ),
       new LanguageCode( 12545, "Songhai languages" ),
       new LanguageCode( 12516, "Soninke" ),
       new LanguageCode( 14989, "Sorbian languages" ),
       new LanguageCode( 12551, "Sotho, Southern" ),
       new LanguageCode( 12176, "South American Indian (Other)" ),
       new LanguageCode( 305, "Southern Altai" ),
       new LanguageCode( 12480, "Southern Sami" ),
       new LanguageCode( 12558, "Spa" ),
       new LanguageCode( 12623, "Sranan Tongo" ),
       new LanguageCode( 12698, "Sukuma" ),
       new LanguageCode( 12711, "Sumerian" ),
       new LanguageCode( 12701, "Sundanese" ),
       new LanguageCode( 12706, "Susu" ),
       new LanguageCode( 12740, "Swahili" ),
       new LanguageCode( 12658, "Swati" ),
       new LanguageCode( 12744, "Swedish" ),
       new LanguageCode( 4546, "Swiss German; Alemannic; Alsatian" ),
       new LanguageCode( 12809, "Syriac" ),
       new LanguageCode( 13011, "Tagalog" ),
       new LanguageCode( 12851, "Tahitian" ),
       new LanguageCode( 12852, "Tai languages" ),
       new LanguageCode( 13010, "Tajik" ),
       new LanguageCode( 13163, "Tamashek" ),
       new LanguageCode( 12856, "Tamil" ),
       new LanguageCode( 12863, "Tatar" ),
       new LanguageCode( 12959, "Telugu" ),
       new LanguageCode( 12965, "Tereno" ),
       new LanguageCode( 12967, "Tetum" ),
       new LanguageCode( 13026, "Thai" ),
       new LanguageCode( 13053, "Tibetan" ),
       new LanguageCode( 13058, "Tigre" ),
       new LanguageCode( 13069, "Tigrinya" ),
       new LanguageCode( 12960, "Timne" ),
       new LanguageCode( 13073, "Tiv" ),
       new LanguageCode( 13138, "Tlingit" ),
       new LanguageCode( 13242, "Tok Pisin" ),
       new LanguageCode( 13115, "Tokelau" ),
       new LanguageCode( 13214, "Tonga (Nyasa)" ),
       new LanguageCode( 13221, "Tonga (Tonga Islands)" ),
       new LanguageCode( 13320, "Tsimshian" ),
       new LanguageCode( 13326, "Tsonga" ),
       new LanguageCode( 13325, "Tswana" ),
       new LanguageCode( 13376, "Tumbuka" ),
       new LanguageCode( 13379, "Tupi languages" ),
       new LanguageCode( 13381, "Turkish" ),
       new LanguageCode( 13374, "Turkmen" ),
       new LanguageCode( 13401, "Tuvalu" ),
       new LanguageCode( 13489, "Tuvinian" ),
       new LanguageCode( 13424, "Twi" ),
       new LanguageCode( 13610, "Udmurt" ),
       new LanguageCode( 13676, "Ugaritic" ),
       new LanguageCode( 13734, "Uighur; Uyghur" ),
       new LanguageCode( 13797, "Ukrainian" ),
       new LanguageCode( 13833, "Umbundu" ),
       new LanguageCode( 8338, "Uncoded languages" ),
       new LanguageCode( 13861, "Undetermined" ),
       new LanguageCode( 5201, "Upper Sorbian" ),
       new LanguageCode( 13965, "Urdu" ),
       new LanguageCode( 14171, "Uzbek" ),
       new LanguageCode( 14204, "Vai" ),
       new LanguageCode( 14313, "Venda" ),
       new LanguageCode( 14408, "Vietnamese" ),
       new LanguageCode( 14571, "Volap\u00fck" ),
       new LanguageCode( 14579, "Votic" ),
       new LanguageCode( 14882, "Wakashan languages" ),
       new LanguageCode( 14883, "Walamo" ),
       new LanguageCode( 15171, "Walloon" ),
       new LanguageCode( 14889, "Waray" ),
       new LanguageCode( 14890, "Washo" ),
       new LanguageCode( 14987, "Welsh" ),
       new LanguageCode( 3846, "Western Frisian" ),
       new LanguageCode( 15247, "Wolof" ),
       new LanguageCode( 15744, "Xhosa" ),
       new LanguageCode( 12175, "Yakut" ),
       new LanguageCode( 16238, "Yao" ),
       new LanguageCode( 16239, "Yapese" ),
       new LanguageCode( 16435, "Yiddish" ),
       new LanguageCode( 16605, "Yoruba" ),
       new LanguageCode( 16624, "Yupik languages" ),
       new LanguageCode( 17241, "Zande languages" ),
       new LanguageCode( 16915, "Zapotec" ),
       new LanguageCode( 17550, "Zaza" ),
       new LanguageCode( 17017, "Zenaga" ),
       new LanguageCode( 17082, "Zhuang; Chuang" ),
       new LanguageCode( 17431, "Zulu" ),
       new LanguageCode( 17433, "Zuni" )
    };

    /**
     * Logs the default locale's three-letter language code, then looks it up in langs
     * case-insensitively. Returns the first matching entry's number, or 0 when nothing matches.
     * Example: a German default locale reports "deu" and returns 4177.
     */
    public static int getLanguage()
    {
        Locale loc = Locale.getDefault();
        String code = loc.getISO3Language();

        com.Zenvodor.Logger.LogMessage( 1, "Loc=" + code + " -- " + loc.getDisplayLanguage() );

        for( int i = 0; i < langs.length; i++ )
        {
            if ( code.equalsIgnoreCase( langs[i].iso ) )
                return( langs[i].numeric );
        }

        return( 0 );
    }

    /**
     * Country record holding a display name, two- and three-letter codes and a number. compare
     * orders by name, ignoring case, and casts its argument, so comparing against another
     * ComparableObject type throws ClassCastException.
     */
    public static class CountryCode implements ComparableObject
    {
        String name;
        String code2;
        String code3;
        int numeric;

        CountryCode( String nm, String c2, String c3, int n )
        {
            code2 = c2;
            code3 = c3;
            name = nm;
            numeric = n;
        }

        public int getCode()
        {
            return( numeric );
        }

        /**
         * Matches only the two-letter code, case-insensitively; the three-letter code is not
         * consulted. A null code throws NullPointerException.
         */
        public boolean isLangCode( String code )
        {
            return( code.equalsIgnoreCase( code2 ) );
        }

        /**
         * The name returned here is the key sortUnicodeArray and sortArray order by.
         */
        @Override
        public String toString()
        {
            return( name );
        }

        // Compare by name
        @Override
        public int compare(Object o)
        {
            // compareToIgnoreCase compares char by char after case folding, so accented names
            // order by code value, unlike the Collator used by sortUnicodeArray.
            CountryCode cc = (CountryCode)o;
            return name.compareToIgnoreCase( cc.name );
        }
    };

    /**
     * English table with upper-case names. getList returns it as listed and never sorts it, so
     * positions in it are the listing positions.
     */
    public static final CountryCode[] countryCodesEn =
    {
        new CountryCode( "AALAND ISLANDS", "AX", "ALA", 248 ),
        new CountryCode( "AFGHANISTAN", "AF", "AFG", 4 ),
        new CountryCode( "ALBANIA", "AL", "ALB", 8 ),
        new CountryCode( "ALGERIA", "DZ", "DZA", 12 ),
        new CountryCode( "AMERICAN SAMOA", "AS", "ASM", 16 ),
        new CountryCode( "ANDORRA", "AD", "AND", 20 ),
        new CountryCode( "ANGOLA", "AO", "AGO", 24 ),
        new CountryCode( "ANGUILLA", "AI", "AIA", 660 ),
        new CountryCode( "ANTARCTICA", "AQ", "ATA", 10 ),
        new CountryCode( "ANTIGUA AND BARBUDA", "AG", "ATG", 28 ),
        new CountryCode( "ARGENTINA", "AR", "ARG", 32 ),
        new CountryCode( "ARMENIA", "AM", "ARM", 51 ),
        new CountryCode( "ARUBA", "AW", "ABW", 533 ),
        new CountryCode( "AUSTRALIA", "AU", "AUS", 36 ),
        new CountryCode( "AUSTRIA", "AT", "AUT", 40 ),
        new CountryCode( "AZERBAIJAN", "AZ", "AZE", 31 ),
        new CountryCode( "BAHAMAS", "BS", "BHS", 44 ),
        new CountryCode( "BAHRAIN", "BH", "BHR", 48 ),
        new CountryCode( "BANGLADESH", "BD", "BGD", 50 ),
        new CountryCode( "BARBADOS", "BB", "BRB", 52 ),
        new CountryCode( "BELARUS", "BY", "BLR", 112 ),
        new CountryCode( "BELGIUM", "BE", "BEL", 56 ),
        new CountryCode( "BELIZE", "BZ", "BLZ", 84 ),
        new CountryCode( "BENIN", "BJ", "BEN", 204 ),
        new CountryCode( "BERMUDA", "BM", "BMU", 60 ),
        new CountryCode( "BHUTAN", "BT", "BTN", 64 ),
        new CountryCode( "BOLIVIA", "BO", "BOL", 68 ),
        new CountryCode( "BOSNIA AND HERZEGOWINA", "BA", "BIH", 70 ),
        new CountryCode( "BOTSWANA", "BW", "BWA", 72 ),
        new CountryCode( "BOUVET ISLAND", "BV", "BVT", 74 ),
        new CountryCode( "BRAZIL", "BR", "BRA", 76 ),
        new CountryCode( "BRITISH INDIAN OCEAN TERRITORY", "IO", "IOT", 86 ),
        new CountryCode( "BRUNEI DARUSSALAM", "BN", "BRN", 96 ),
        new CountryCode( "BULGARIA", "BG", "BGR", 100 ),
        new CountryCode( "BURKINA FASO", "BF", "BFA", 854 ),
        new CountryCode( "BURUNDI", "BI", "BDI", 108 ),
        new CountryCode( "CAMBODIA", "KH", "KHM", 116 ),
        new CountryCode( "CAMEROON", "CM", "CMR", 120 ),
        new CountryCode( "CANADA", "CA", "CAN", 124 ),
        new CountryCode( "CAPE VERDE", "CV", "CPV", 132 ),
        new CountryCode( "CAYMAN ISLANDS", "KY", "CYM", 136 ),
        new CountryCode( "CENTRAL AFRICAN REPUBLIC", "CF", "CAF", 140 ),
        new CountryCode( "CHAD", "TD", "TCD", 148 ),
        new CountryCode( "CHILE", "CL", "CHL", 152 ),
        new CountryCode( "CHINA", "CN", "CHN", 156 ),
        new CountryCode( "CHRISTMAS ISLAND", "CX", "CXR", 162 ),
        new CountryCode( "COCOS (KEELING) ISLANDS", "CC", "CCK", 166 ),
        new CountryCode( "COLOMBIA", "CO", "COL", 170 ),
        new CountryCode( "COMOROS", "KM", "COM", 174 ),
        new CountryCode( "CONGO, Democratic Republic of (was Zaire)", "CD", "COD", 180 ),
        new CountryCode( "CONGO, Republic of", "CG", "COG", 178 ),
        new CountryCode( "COOK ISLANDS", "CK", "COK", 184 ),
        new CountryCode( "COSTA RICA", "CR", "CRI", 188 ),
        new CountryCode( "COTE D'IVOIRE", "CI", "CIV", 384 ),
        new CountryCode( "CROATIA (local name: Hrvatska)", "HR", "HRV", 191 ),
        new CountryCode( "CUBA", "CU", "CUB", 192 ),
        new CountryCode( "CYPRUS", "CY", "CYP", 196 ),
        new CountryCode( "CZECH REPUBLIC", "CZ", "CZE", 203 ),
        new CountryCode( "DENMARK", "DK", "DNK", 208 ),
        new CountryCode( "DJIBOUTI", "DJ", "DJI", 262 ),
        new CountryCode( "DOMINICA", "DM", "DMA", 212 ),
        new CountryCode( "DOMINICAN REPUBLIC", "DO", "DOM", 214 ),
        new CountryCode( "ECUADOR", "EC", "ECU", 218 ),
        new CountryCode( "EGYPT", "EG", "EGY", 818 ),
        new CountryCode( "EL SALVADOR", "SV", "SLV", 222 ),
        new CountryCode( "EQUATORIAL GUINEA", "GQ", "GNQ", 226 ),
        new CountryCode( "ERITREA", "ER", "ERI", 232 ),
        new CountryCode( "ESTONIA", "EE", "EST", 233 ),
        new CountryCode( "ETHIOPIA", "ET", "ETH", 231 ),
        new CountryCode( "FALKLAND ISLANDS (MALVINAS)", "FK", "FLK", 238 ),
        new CountryCode( "FAROE ISLANDS", "FO", "FRO", 234 ),
        new CountryCode( "FIJI", "FJ", "FJI", 242 ),
        new CountryCode( "FINLAND", "FI", "FIN", 246 ),
        new CountryCode( "FRANCE", "FR", "FRA", 250 ),
        new CountryCode( "FRENCH GUIANA", "GF", "GUF", 254 ),
        new CountryCode( "FRENCH POLYNESIA", "PF", "PYF", 258 ),
        new CountryCode( "FRENCH SOUTHERN TERRITORIES", "TF", "ATF", 260 ),
        new CountryCode( "GABON", "GA", "GAB", 266 ),
        new CountryCode( "GAMBIA", "GM", "GMB", 270 ),
        new CountryCode( "GEORGIA", "GE", "GEO", 268 ),
        new CountryCode( "GERMANY", "DE", "DEU", 276 ),
        new CountryCode( "GHANA", "GH", "GHA", 288 ),
        new CountryCode( "GIBRALTAR", "GI", "GIB", 292 ),
        new CountryCode( "GREECE", "GR", "GRC", 300 ),
        new CountryCode( "GREENLAND", "GL", "GRL", 304 ),
        new CountryCode( "GRENADA", "GD", "GRD", 308 ),
        new CountryCode( "GUADELOUPE", "GP", "GLP", 312 ),
        new CountryCode( "GUAM", "GU", "GUM", 316 ),
        new CountryCode( "GUATEMALA", "GT", "GTM", 320 ),
        new CountryCode( "GUINEA", "GN", "GIN", 324 ),
        new CountryCode( "GUINEA-BISSAU", "GW", "GNB", 624 ),
        new CountryCode( "GUYANA", "GY", "GUY", 328 ),
        new CountryCode( "HAITI", "HT", "HTI", 332 ),
        new CountryCode( "HEARD AND MC DONALD ISLANDS", "HM", "HMD", 334 ),
        new CountryCode( "HONDURAS", "HN", "HND", 340 ),
        new CountryCode( "HONG KONG", "HK", "HKG", 344 ),
        new CountryCode( "HUNGARY", "HU", "HUN", 348 ),
        new CountryCode( "ICELAND", "IS", "ISL", 352 ),
        new CountryCode( "INDIA", "IN", "IND", 356 ),
        new CountryCode( "INDONESIA", "ID", "IDN", 360 ),
        new CountryCode( "IRAN (ISLAMIC REPUBLIC OF)", "IR", "IRN", 364 ),
        new CountryCode( "IRAQ", "IQ", "IRQ", 368 ),
        new CountryCode( "IRELAND", "IE", "IRL", 372 ),
        new CountryCode( "ISRAEL", "IL", "ISR", 376 ),
        new CountryCode( "ITALY", "IT", "ITA", 380 ),
        new CountryCode( "JAMAICA", "JM", "JAM", 388 ),
        new CountryCode( "JAPAN", "JP", "JPN", 392 ),
        new CountryCode( "JORDAN", "JO", "JOR", 400 ),
        new CountryCode( "KAZAKHSTAN", "KZ", "KAZ", 398 ),
        new CountryCode( "KENYA", "KE", "KEN", 404 ),
        new CountryCode( "KIRIBATI", "KI", "KIR", 296 ),
        new CountryCode( "KOREA, DEMOCRATIC PEOPLE'S REPUBLIC OF", "KP", "PRK", 408 ),
        new CountryCode( "KOREA, REPUBLIC OF", "KR", "KOR", 410 ),
        new CountryCode( "KUWAIT", "KW", "KWT", 414 ),
        new CountryCode( "KYRGYZSTAN", "KG", "KGZ", 417 ),
        new CountryCode( "LAO PEOPLE'S DEMOCRATIC REPUBLIC", "LA", "LAO", 418 ),
        new CountryCode( "LATVIA", "LV", "LVA", 428 ),
        new CountryCode( "LEBANON", "LB", "LBN", 422 ),
        new CountryCode( "LESOTHO", "LS", "LSO", 426 ),
        new CountryCode( "LIBERIA", "LR", "LBR", 430 ),
        new CountryCode( "LIBYAN ARAB JAMAHIRIYA", "LY", "LBY", 434 ),
        new CountryCode( "LIECHTENSTEIN", "LI", "LIE", 438 ),
        new CountryCode( "LITHUANIA", "LT", "LTU", 440 ),
        new CountryCode( "LUXEMBOURG", "LU", "LUX", 442 ),
        new CountryCode( "MACAU", "MO", "MAC", 446 ),
        new CountryCode( "MACEDONIA, THE FORMER YUGOSLAV REPUBLIC OF", "MK", "MKD", 807 ),
        new CountryCode( "MADAGASCAR", "MG", "MDG", 450 ),
        new CountryCode( "MALAWI", "MW", "MWI", 454 ),
        new CountryCode( "MALAYSIA", "MY", "MYS", 458 ),
        new CountryCode( "MALDIVES", "MV", "MDV", 462 ),
        new CountryCode( "MALI", "ML", "MLI", 466 ),
        new CountryCode( "MALTA", "MT", "MLT", 470 ),
        new CountryCode( "MARSHALL ISLANDS", "MH", "MHL", 584 ),
        new CountryCode( "MARTINIQUE", "MQ", "MTQ", 474 ),
        new CountryCode( "MAURITANIA", "MR", "MRT", 478 ),
        new CountryCode( "MAURITIUS", "MU", "MUS", 480 ),
        new CountryCode( "MAYOTTE", "YT", "MYT", 175 ),
        new CountryCode( "MEXICO", "MX", "MEX", 484 ),
        new CountryCode( "MICRONESIA, FEDERATED STATES OF", "FM", "FSM", 583 ),
        new CountryCode( "MOLDOVA, REPUBLIC OF", "MD", "MDA", 498 ),
        new CountryCode( "MONACO", "MC", "MCO", 492 ),
        new CountryCode( "MONGOLIA", "MN", "MNG", 496 ),
        new CountryCode( "MONTSERRAT", "MS", "MSR", 500 ),
        new CountryCode( "MOROCCO", "MA", "MAR", 504 ),
        new CountryCode( "MOZAMBIQUE", "MZ", "MOZ", 508 ),
        new CountryCode( "MYANMAR", "MM", "MMR", 104 ),
        new CountryCode( "NAMIBIA", "NA", "NAM", 516 ),
        new CountryCode( "NAURU", "NR", "NRU", 520 ),
        new CountryCode( "NEPAL", "NP", "NPL", 524 ),
        new CountryCode( "NETHERLANDS", "NL", "NLD", 528 ),
        new CountryCode( "NETHERLANDS ANTILLES", "AN", "ANT", 530 ),
        new CountryCode( "NEW CALEDONIA", "NC", "NCL", 540 ),
        new CountryCode( "NEW ZEALAND", "NZ", "NZL", 554 ),
        new CountryCode( "NICARAGUA", "NI", "NIC", 558 ),
        new CountryCode( "NIGER", "NE", "NER", 562 ),
        new CountryCode( "NIGERIA", "NG", "NGA", 566 ),
        new CountryCode( "NIUE", "NU", "NIU", 570 ),
        new CountryCode( "NORFOLK ISLAND", "NF", "NFK", 574 ),
        new CountryCode( "NORTHERN MARIANA ISLANDS", "MP", "MNP", 580 ),
        new CountryCode( "NORWAY", "NO", "NOR", 578 ),
        new CountryCode( "OMAN", "OM", "OMN", 512 ),
        new CountryCode( "PAKISTAN", "PK", "PAK", 586 ),
        new CountryCode( "PALAU", "PW", "PLW", 585 ),
        new CountryCode( "PALESTINIAN TERRITORY, Occupied", "PS", "PSE", 275 ),
        new CountryCode( "PANAMA", "PA", "PAN", 591 ),
        new CountryCode( "PAPUA NEW GUINEA", "PG", "PNG", 598 ),
        new CountryCode( "PARAGUAY", "PY", "PRY", 600 ),
        new CountryCode( "PERU", "PE", "PER", 604 ),
        new CountryCode( "PHILIPPINES", "PH", "PHL", 608 ),
        new CountryCode( "PITCAIRN", "PN", "PCN", 612 ),
        new CountryCode( "POLAND", "PL", "POL", 616 ),
        new CountryCode( "PORTUGAL", "PT", "PRT", 620 ),
        new CountryCode( "PUERTO RICO", "PR", "PRI", 630 ),
        new CountryCode( "QATAR", "QA", "QAT", 634 ),
        new CountryCode( "REUNION", "RE", "REU", 638 ),
        new CountryCode( "ROMANIA", "RO", "ROU", 642 ),
        new CountryCode( "RUSSIAN FEDERATION", "RU", "RUS", 643 ),
        new CountryCode( "RWANDA", "RW", "RWA", 646 ),
        new CountryCode( "SAINT HELENA", "SH", "SHN", 654 ),
        new CountryCode( "SAINT KITTS AND NEVIS", "KN", "KNA", 659 ),
        new CountryCode( "SAINT LUCIA", "LC", "LCA", 662 ),
        new CountryCode( "SAINT PIERRE AND MIQUELON", "PM", "SPM", 666 ),
        new CountryCode( "SAINT VINCENT AND THE GRENADINES", "VC", "VCT", 670 ),
        new CountryCode( "SAMOA", "WS", "WSM", 882 ),
        new CountryCode( "SAN MARINO", "SM", "SMR", 674 ),
        new CountryCode( "SAO TOME AND PRINCIPE", "ST", "STP", 678 ),
        new CountryCode( "SAUDI ARABIA", "SA", "SAU", 682 ),
        new CountryCode( "SENEGAL", "SN", "SEN", 686 ),
        new CountryCode( "SERBIA AND MONTENEGRO", "CS", "SCG", 891 ),
        new CountryCode( "SEYCHELLES", "SC", "SYC", 690 ),
        new CountryCode( "SIERRA LEONE", "SL", "SLE", 694 ),
        new CountryCode( "SINGAPORE", "SG", "SGP", 702 ),
        new CountryCode( "SLOVAKIA", "SK", "SVK", 703 ),
        new CountryCode( "SLOVENIA", "SI", "SVN", 705 ),
        new CountryCode( "SOLOMON ISLANDS", "SB", "SLB", 90 ),
        new CountryCode( "SOMALIA", "SO", "SOM", 706 ),
        new CountryCode( "SOUTH AFRICA", "ZA", "ZAF", 710 ),
        new CountryCode( "SOUTH GEORGIA AND THE SOUTH SANDWICH ISLANDS", "GS", "SGS", 239 ),
        new CountryCode( "SPAIN", "ES", "ESP", 724 ),
        new CountryCode( "SRI LANKA", "LK", "LKA", 144 ),
        new CountryCode( "SUDAN", "SD", "SDN", 736 ),
        new CountryCode( "SURINAME", "SR", "SUR", 740 ),
        new CountryCode( "SVALBARD AND JAN MAYEN ISLANDS", "SJ", "SJM", 744 ),
        new CountryCode( "SWAZILAND", "SZ", "SWZ", 748 ),
        new CountryCode( "SWEDEN", "SE", "SWE", 752 ),
        new CountryCode( "SWITZERLAND", "CH", "CHE", 756 ),
        new CountryCode( "SYRIAN ARAB REPUBLIC", "SY", "SYR", 760 ),
        new CountryCode( "TAIWAN", "TW", "TWN", 158 ),
        new CountryCode( "TAJIKISTAN", "TJ", "TJK", 762 ),
        new CountryCode( "TANZANIA, UNITED REPUBLIC OF", "TZ", "TZA", 834 ),
        new CountryCode( "THAILAND", "TH", "THA", 764 ),
        new CountryCode( "TIMOR-LESTE", "TL", "TLS", 626 ),
        new CountryCode( "TOGO", "TG", "TGO", 768 ),
        new CountryCode( "TOKELAU", "TK", "TKL", 772 ),
        new CountryCode( "TONGA", "TO", "TON", 776 ),
        new CountryCode( "TRINIDAD AND TOBAGO", "TT", "TTO", 780 ),
        new CountryCode( "TUNISIA", "TN", "TUN", 788 ),
        new CountryCode( "TURKEY", "TR", "TUR", 792 ),
        new CountryCode( "TURKMENISTAN", "TM", "TKM", 795 ),
        new CountryCode( "TURKS AND CAICOS ISLANDS", "TC", "TCA", 796 ),
        new CountryCode( "TUVALU", "TV", "TUV", 798 ),
        new CountryCode( "UGANDA", "UG", "UGA", 800 ),
        new CountryCode( "UKRAINE", "UA", "UKR", 804 ),
        new CountryCode( "UNITED ARAB EMIRATES", "AE", "ARE", 784 ),
        new CountryCode( "UNITED KINGDOM", "GB", "GBR", 826 ),
        new CountryCode( "UNITED STATES", "US", "USA", 840 ),
        new CountryCode( "UNITED STATES MINOR OUTLYING ISLANDS", "UM", "UMI", 581 ),
        new CountryCode( "URUGUAY", "UY", "URY", 858 ),
        new CountryCode( "UZBEKISTAN", "UZ", "UZB", 860 ),
        new CountryCode( "VANUATU", "VU", "VUT", 548 ),
        new CountryCode( "VATICAN CITY STATE (HOLY SEE)", "VA", "VAT", 336 ),
        new CountryCode( "VENEZUELA", "VE", "VEN", 862 ),
        new CountryCode( "VIET NAM", "VN", "VNM", 704 ),
        new CountryCode( "VIRGIN ISLANDS (BRITISH)", "VG", "VGB", 92 ),
        new CountryCode( "VIRGIN ISLANDS (U.S.)", "VI", "VIR", 850 ),
        new CountryCode( "WALLIS AND FUTUNA ISLANDS", "WF", "WLF", 876 ),
        new CountryCode( "WESTERN SAHARA", "EH", "ESH", 732 ),
        new CountryCode( "YEMEN", "YE", "YEM", 887 ),
        new CountryCode( "ZAMBIA", "ZM", "ZMB", 894 ),
        new CountryCode( "ZIMBABWE", "ZW", "ZWE", 716 )
    };

    /**
     * Spanish table with the same codes and numbers as the English one, row for row, but Spanish
     * names. Under a Spanish default locale getList sorts this shared array in place by name,
     * after which its positions no longer match the English table's.
     */
    public static final CountryCode[] countryCodesEs =
    {
        new CountryCode( "Aland, Islas de", "AX", "ALA", 248 ),
        new CountryCode( "Afganistán", "AF", "AFG", 4 ),
        new CountryCode( "Albania", "AL", "ALB", 8 ),
        new CountryCode( "Argelia", "DZ", "DZA", 12 ),
        new CountryCode( "Samoa", "AS", "ASM", 16 ),
        new CountryCode( "Andorra", "AD", "AND", 20 ),
        new CountryCode( "Angola", "AO", "AGO", 24 ),
        new CountryCode( "Anguila", "AI", "AIA", 660 ),
        new CountryCode( "Antártida", "AQ", "ATA", 10 ),
        new CountryCode( "Antigua y Barbuda", "AG", "ATG", 28 ),
        new CountryCode( "Argentina", "AR", "ARG", 32 ),
        new CountryCode( "Armenia", "AM", "ARM", 51 ),
        new CountryCode( "Aruba", "AW", "ABW", 533 ),
        new CountryCode( "Australia", "AU", "AUS", 36 ),
        new CountryCode( "Austria", "AT", "AUT", 40 ),
        new CountryCode( "Azerbaiyán", "AZ", "AZE", 31 ),
        new CountryCode( "Bahamas", "BS", "BHS", 44 ),
        new CountryCode( "Baréin", "BH", "BHR", 48 ),
        new CountryCode( "Bangladés", "BD", "BGD", 50 ),
        new CountryCode( "Barbados", "BB", "BRB", 52 ),
        new CountryCode( "Bielorrusia", "BY", "BLR", 112 ),
        new CountryCode( "Bélgica", "BE", "BEL", 56 ),
        new CountryCode( "Belice", "BZ", "BLZ", 84 ),
        new CountryCode( "Benín", "BJ", "BEN", 204 ),
        new CountryCode( "Bermudas", "BM", "BMU", 60 ),
        new CountryCode( "Bután", "BT", "BTN", 64 ),
        new CountryCode( "Bolivia", "BO", "BOL", 68 ),
        new CountryCode( "Bosnia y Herzegovina", "BA", "BIH", 70 ),
        new CountryCode( "Botsuana", "BW", "BWA", 72 ),
        new CountryCode( "Bouvet, Isla", "BV", "BVT", 74 ),
        new CountryCode( "Brasil", "BR", "BRA", 76 ),
        new CountryCode( "Territorio Británico del Océano Índico", "IO", "IOT", 86 ),
        new CountryCode( "Brunéi", "BN", "BRN", 96 ),
        new CountryCode( "Bulgaria", "BG", "BGR", 100 ),
        new CountryCode( "Burkina Faso", "BF", "BFA", 854 ),
        new CountryCode( "Burundi", "BI", "BDI", 108 ),
        new CountryCode( "Camboya", "KH", "KHM", 116 ),
        new CountryCode( "Camerún", "CM", "CMR", 120 ),
        new CountryCode( "Canadá", "CA", "CAN", 124 ),
        new CountryCode( "Cabo Verde", "CV", "CPV", 132 ),
        new CountryCode( "Caimán, Islas", "KY", "CYM", 136 ),
        new CountryCode( "Centroafricana, República", "CF", "CAF", 140 ),
        new CountryCode( "Chad", "TD", "TCD", 148 ),
        new CountryCode( "Chile", "CL", "CHL", 152 ),
        new CountryCode( "China", "CN", "CHN", 156 ),
        new CountryCode( "Navidad, Isla de", "CX", "CXR", 162 ),
        new CountryCode( "Cocos, Islas", "CC", "CCK", 166 ),
        new CountryCode( "Colombia", "CO", "COL", 170 ),
        new CountryCode( "Comoras", "KM", "COM", 174 ),
        new CountryCode( "Congo, República Democrática del", "CD", "COD", 180 ),
        new CountryCode( "Congo, República del", "CG", "COG", 178 ),
        new CountryCode( "Cook, Islas", "CK", "COK", 184 ),
        new CountryCode( "Costa Rica", "CR", "CRI", 188 ),
        new CountryCode( "Costa de Marfil", "CI", "CIV", 384 ),
        new CountryCode( "Croacia", "HR", "HRV", 191 ),
        new CountryCode( "Cuba", "CU", "CUB", 192 ),
        new CountryCode( "Chipre", "CY", "CYP", 196 ),
        new CountryCode( "Checa, República", "CZ", "CZE", 203 ),
        new CountryCode( "Dinamarca", "DK", "DNK", 208 ),
        new CountryCode( "Yibuti", "DJ", "DJI", 262 ),
        new CountryCode( "Dominica", "DM", "DMA", 212 ),
        new CountryCode( "Dominicana, República", "DO", "DOM", 214 ),
        new CountryCode( "Ecuador", "EC", "ECU", 218 ),
        new CountryCode( "Egipto", "EG", "EGY", 818 ),
        new CountryCode( "El Salvador", "SV", "SLV", 222 ),
        new CountryCode( "Guinea Ecuatorial", "GQ", "GNQ", 226 ),
        new CountryCode( "Eritrea", "ER", "ERI", 232 ),
        new CountryCode( "Estonia", "EE", "EST", 233 ),
        new CountryCode( "Etiopía", "ET", "ETH", 231 ),
        new CountryCode( "Malvinas, Islas", "FK", "FLK", 238 ),
        new CountryCode( "Feroe, Islas", "FO", "FRO", 234 ),
        new CountryCode( "Fiyi", "FJ", "FJI", 242 ),
        new CountryCode( "Finlandia", "FI", "FIN", 246 ),
        new CountryCode( "Francia", "FR", "FRA", 250 ),
        new CountryCode( "Guyana Francesa", "GF", "GUF", 254 ),
        new CountryCode( "Polinesia Francesa", "PF", "PYF", 258 ),
        new CountryCode( "Territorios Australes Franceses", "TF", "ATF", 260 ),
        new CountryCode( "Gabón", "GA", "GAB", 266 ),
        new CountryCode( "Gambia", "GM", "GMB", 270 ),
        new CountryCode( "Georgia", "GE", "GEO", 268 ),
        new CountryCode( "Alemania", "DE", "DEU", 276 ),
        new CountryCode( "Ghana", "GH", "GHA", 288 ),
        new CountryCode( "Gibraltar", "GI", "GIB", 292 ),
        new CountryCode( "Grecia", "GR", "GRC", 300 ),
        new CountryCode( "Groenlandia", "GL", "GRL", 304 ),
        new CountryCode( "Granada", "GD", "GRD", 308 ),
        new CountryCode( "Guadalupe", "GP", "GLP", 312 ),
        new CountryCode( "Guam", "GU", "GUM", 316 ),
        new CountryCode( "Guatemala", "GT", "GTM", 320 ),
        new CountryCode( "Guinea", "GN", "GIN", 324 ),
        new CountryCode( "Guinea-Bissau", "GW", "GNB", 624 ),
        new CountryCode( "Guyana", "GY", "GUY", 328 ),
        new CountryCode( "Haití", "HT", "HTI", 332 ),
        new CountryCode( "Heard y McDonald, Islas", "HM", "HMD", 334 ),
        new CountryCode( "Honduras", "HN", "HND", 340 ),
        new CountryCode( "Hong Kong", "HK", "HKG", 344 ),
        new CountryCode( "Hungría", "HU", "HUN", 348 ),
        new CountryCode( "Islandia", "IS", "ISL", 352 ),
        new CountryCode( "India", "IN", "IND", 356 ),
        new CountryCode( "Indonesia", "ID", "IDN", 360 ),
        new CountryCode( "Irán, República Islámica de", "IR", "IRN", 364 ),
        new CountryCode( "Iraq", "IQ", "IRQ", 368 ),
        new CountryCode( "Irlanda", "IE", "IRL", 372 ),
        new CountryCode( "Israel", "IL", "ISR", 376 ),
        new CountryCode( "Italia", "IT", "ITA", 380 ),
        new CountryCode( "Jamaica", "JM", "JAM", 388 ),
        new CountryCode( "Japón", "JP", "JPN", 392 ),
        new CountryCode( "Jordania", "JO", "JOR", 400 ),
        new CountryCode( "Kazajistán", "KZ", "KAZ", 398 ),
        new CountryCode( "Kenia", "KE", "KEN", 404 ),
        new CountryCode( "Kiribati", "KI", "KIR", 296 ),
        new CountryCode( "Corea del Norte", "KP", "PRK", 408 ),
        new CountryCode( "Corea del Sur", "KR", "KOR", 410 ),
        new CountryCode( "Kuwait", "KW", "KWT", 414 ),
        new CountryCode( "Kirguistán", "KG", "KGZ", 417 ),
        new CountryCode( "Laos", "LA", "LAO", 418 ),
        new CountryCode( "Letonia", "LV", "LVA", 428 ),
        new CountryCode( "Líbano", "LB", "LBN", 422 ),
        new CountryCode( "Lesoto", "LS", "LSO", 426 ),
        new CountryCode( "Liberia", "LR", "LBR", 430 ),
        new CountryCode( "Libia", "LY", "LBY", 434 ),
        new CountryCode( "Liechtenstein", "LI", "LIE", 438 ),
        new CountryCode( "Lituania", "LT", "LTU", 440 ),
        new CountryCode( "Luxemburgo", "LU", "LUX", 442 ),
        new CountryCode( "Macao", "MO", "MAC", 446 ),
        new CountryCode( "Macedonia", "MK", "MKD", 807 ),
        new CountryCode( "Madagascar", "MG", "MDG", 450 ),
        new CountryCode( "Malaui", "MW", "MWI", 454 ),
        new CountryCode( "Malasia", "MY", "MYS", 458 ),
        new CountryCode( "Maldivas", "MV", "MDV", 462 ),
        new CountryCode( "Malí", "ML", "MLI", 466 ),
        new CountryCode( "Malta", "MT", "MLT", 470 ),
        new CountryCode( "Marshall, Islas", "MH", "MHL", 584 ),
        new CountryCode( "Martinica", "MQ", "MTQ", 474 ),
        new CountryCode( "Mauritania", "MR", "MRT", 478 ),
        new CountryCode( "Mauricio", "MU", "MUS", 480 ),
        new CountryCode( "Mayotte", "YT", "MYT", 175 ),
        new CountryCode( "México", "MX", "MEX", 484 ),
        new CountryCode( "Micronesia", "FM", "FSM", 583 ),
        new CountryCode( "Moldavia, República de", "MD", "MDA", 498 ),
        new CountryCode( "Mónaco", "MC", "MCO", 492 ),
        new CountryCode( "Mongolia", "MN", "MNG", 496 ),
        new CountryCode( "Montserrat", "MS", "MSR", 500 ),
        new CountryCode( "Marruecos", "MA", "MAR", 504 ),
        new CountryCode( "Mozambique", "MZ", "MOZ", 508 ),
        new CountryCode( "Birmania", "MM", "MMR", 104 ),
        new CountryCode( "Namibia", "NA", "NAM", 516 ),
        new CountryCode( "Nauru", "NR", "NRU", 520 ),
        new CountryCode( "Nepal", "NP", "NPL", 524 ),
        new CountryCode( "Países Bajos", "NL", "NLD", 528 ),
        new CountryCode( "Antillas Holandesas", "AN", "ANT", 530 ),
        new CountryCode( "Nueva Caledonia", "NC", "NCL", 540 ),
        new CountryCode( "Nueva Zelanda", "NZ", "NZL", 554 ),
        new CountryCode( "Nicaragua", "NI", "NIC", 558 ),
        new CountryCode( "Níger", "NE", "NER", 562 ),
        new CountryCode( "Nigeria", "NG", "NGA", 566 ),
        new CountryCode( "Niue", "NU", "NIU", 570 ),
        new CountryCode( "Norfolk, Isla", "NF", "NFK", 574 ),
        new CountryCode( "Islas Marianas del Norte", "MP", "MNP", 580 ),
        new CountryCode( "Noruega", "NO", "NOR", 578 ),
        new CountryCode( "Omán", "OM", "OMN", 512 ),
        new CountryCode( "Pakistán", "PK", "PAK", 586 ),
        new CountryCode( "Palaos", "PW", "PLW", 585 ),
        new CountryCode( "Palestina", "PS", "PSE", 275 ),
        new CountryCode( "Panamá", "PA", "PAN", 591 ),
        new CountryCode( "Papúa Nueva Guinea", "PG", "PNG", 598 ),
        new CountryCode( "Paraguay", "PY", "PRY", 600 ),
        new CountryCode( "Perú", "PE", "PER", 604 ),
        new CountryCode( "Filipinas", "PH", "PHL", 608 ),
        new CountryCode( "Pitcairn, Islas", "PN", "PCN", 612 ),
        new CountryCode( "Polonia", "PL", "POL", 616 ),
        new CountryCode( "Portugal", "PT", "PRT", 620 ),
        new CountryCode( "Puerto Rico", "PR", "PRI", 630 ),
        new CountryCode( "Catar", "QA", "QAT", 634 ),
        new CountryCode( "Reunión", "RE", "REU", 638 ),
        new CountryCode( "Rumania", "RO", "ROU", 642 ),
        new CountryCode( "Rusia", "RU", "RUS", 643 ),
        new CountryCode( "Ruanda", "RW", "RWA", 646 ),
        new CountryCode( "Santa Elena", "SH", "SHN", 654 ),
        new CountryCode( "San Cristóbal y Nieves", "KN", "KNA", 659 ),
        new CountryCode( "Santa Lucía", "LC", "LCA", 662 ),
        new CountryCode( "San Pedro y Miquelón", "PM", "SPM", 666 ),
        new CountryCode( "San Vicente y las Granadinas", "VC", "VCT", 670 ),
        new CountryCode( "Samoa", "WS", "WSM", 882 ),
        new CountryCode( "San Marino", "SM", "SMR", 674 ),
        new CountryCode( "Santo Tomé y Príncipe", "ST", "STP", 678 ),
        new CountryCode( "Arabia Saudita", "SA", "SAU", 682 ),
        new CountryCode( "Senegal", "SN", "SEN", 686 ),
        new CountryCode( "Serbia y Montenegro", "CS", "SCG", 891 ),
        new CountryCode( "Seychelles", "SC", "SYC", 690 ),
        new CountryCode( "Sierra Leona", "SL", "SLE", 694 ),
        new CountryCode( "Singapur", "SG", "SGP", 702 ),
        new CountryCode( "Eslovaquia", "SK", "SVK", 703 ),
        new CountryCode( "Eslovenia", "SI", "SVN", 705 ),
        new CountryCode( "Salomón, Islas", "SB", "SLB", 90 ),
        new CountryCode( "Somalia", "SO", "SOM", 706 ),
        new CountryCode( "Sudáfrica", "ZA", "ZAF", 710 ),
        new CountryCode( "Islas Georgias del Sur y Sandwich del Sur", "GS", "SGS", 239 ),
        new CountryCode( "España", "ES", "ESP", 724 ),
        new CountryCode( "Sri Lanka", "LK", "LKA", 144 ),
        new CountryCode( "Sudán", "SD", "SDN", 736 ),
        new CountryCode( "Surinam", "SR", "SUR", 740 ),
        new CountryCode( "Svalbard y Jan Mayen", "SJ", "SJM", 744 ),
        new CountryCode( "Suazilandia", "SZ", "SWZ", 748 ),
        new CountryCode( "Suecia", "SE", "SWE", 752 ),
        new CountryCode( "Suiza", "CH", "CHE", 756 ),
        new CountryCode( "Siria", "SY", "SYR", 760 ),
        new CountryCode( "Taiwán", "TW", "TWN", 158 ),
        new CountryCode( "Tayikistán", "TJ", "TJK", 762 ),
        new CountryCode( "Tanzania", "TZ", "TZA", 834 ),
        new CountryCode( "Tailandia", "TH", "THA", 764 ),
        new CountryCode( "Timor Oriental", "TL", "TLS", 626 ),
        new CountryCode( "Togo", "TG", "TGO", 768 ),
        new CountryCode( "Tokelau", "TK", "TKL", 772 ),
        new CountryCode( "Tonga", "TO", "TON", 776 ),
        new CountryCode( "Trinidad y Tobago", "TT", "TTO", 780 ),
        new CountryCode( "Túnez", "TN", "TUN", 788 ),
        new CountryCode( "Turquía", "TR", "TUR", 792 ),
        new CountryCode( "Turkmenistán", "TM", "TKM", 795 ),
        new CountryCode( "Turcas y Caicos, Islas", "TC", "TCA", 796 ),
        new CountryCode( "Tuvalu", "TV", "TUV", 798 ),
        new CountryCode( "Uganda", "UG", "UGA", 800 ),
        new CountryCode( "Ucrania", "UA", "UKR", 804 ),
        new CountryCode( "Emiratos Árabes Unidos", "AE", "ARE", 784 ),
        new CountryCode( "Reino Unido", "GB", "GBR", 826 ),
        new CountryCode( "Estados Unidos", "US", "USA", 840 ),
        new CountryCode( "Islas Ultramarinas Menores de Estados Unidos", "UM", "UMI", 581 ),
        new CountryCode( "Uruguay", "UY", "URY", 858 ),
        new CountryCode( "Uzbekistán", "UZ", "UZB", 860 ),
        new CountryCode( "Vanuatu", "VU", "VUT", 548 ),
        new CountryCode( "Vaticano, Ciudad del", "VA", "VAT", 336 ),
        new CountryCode( "Venezuela", "VE", "VEN", 862 ),
        new CountryCode( "Vietnam", "VN", "VNM", 704 ),
        new CountryCode( "Vírgenes Británicas, Islas", "VG", "VGB", 92 ),
        new CountryCode( "Vírgenes de los Estados Unidos, Islas", "VI", "VIR", 850 ),
        new CountryCode( "Wallis y Futuna", "WF", "WLF", 876 ),
        new CountryCode( "Sahara Occidental", "EH", "ESH", 732 ),
        new CountryCode( "Yemen", "YE", "YEM", 887 ),
        new CountryCode( "Zambia", "ZM", "ZMB", 894 ),
        new CountryCode( "Zimbaue", "ZW", "ZWE", 716 )
    };

    /**
     * Chooses the country table for the default locale: Spanish when the locale's three-letter
     * language is "spa", English otherwise. The Spanish table is sorted on every such call;
     * because the sort is stable, later calls find it already ordered and move nothing. The array
     * itself is returned, not a copy, so any write into it changes the shared table. Each call
     * also logs the locale.
     */
    public static final CountryCode[] getList()
    {
        Locale loc = Locale.getDefault();
        com.Zenvodor.Logger.LogMessage( 1, "Loc=" + loc.getISO3Language() + " -- " + loc.getDisplayLanguage() + " --" + loc.getISO3Country() );
        CountryCode[] list = null;

        if ( loc.getISO3Language().equalsIgnoreCase( "spa" ) )
        {
            list = countryCodesEs;
            sortUnicodeArray( list );
        }
        else
        {
            list = countryCodesEn;
        }

        return( list );
    }

    /**
     * Number of the country at index in the current list, or 0 when index is past the end. A
     * negative index is not checked and throws ArrayIndexOutOfBoundsException.
     */
    public static final int getCountryCode( int index )
    {
        CountryCode[] list = getList();

        if ( index < list.length )
            return( list[index].numeric );

        return( 0 );
    }

    /**
     * Country at index in the current list, or null past the end. A negative index throws
     * ArrayIndexOutOfBoundsException.
     */
    public static final CountryCode getCountry( int index )
    {
        CountryCode[] list = getList();

        if ( index < list.length )
            return( list[index] );

        return( null );
    }

    /**
     * Reverse lookup: returns the list position of the first country whose number equals code, or
     * 0 when none does, which looks the same as a match at position 0. An int argument selects
     * getCountry(int) instead, so pass a long, such as 840L, to reach this overload.
     */
    public static final int getCountry( long code )
    {
        CountryCode[] list = getList();
        long ccode;

        for( int i = 0; i < list.length; i++ )
        {
            ccode = list[i].getCode();
            if ( ccode == code )
                return( i );
        }

        return( 0 );
    }

    /**
     * MD5 of a file's contents, read in 1024-byte chunks up to fileSize. Returns the 16-byte
     * digest, or null when the file cannot be opened, a read comes up short, or any exception
     * occurs inside the try, where it is caught without logging. An empty file skips the loop and
     * returns the digest of no data.
     */
    static public byte[] getMD5( String fromName )
    {
        MyFile from;
        MessageDigest digest;
        long size;
        int thisTime;
        byte[] buffer;
        byte[] ret = null;

        from = MyFile.open( fromName );
        if ( from != null )
        {
            size = from.fileSize();

            try
            {
                digest = MessageDigest.getInstance("MD5");
                digest.reset();

                buffer = new byte[1024];
                while ( size > 0 )
                {
                   thisTime = 1024;
                   if ( thisTime > size ) // If less than buffer size then set to size
                       thisTime = (int)size;
                   if ( from.read( buffer, 0, thisTime ) != thisTime )
                        break; // Something wrong
                   digest.update( buffer, 0, thisTime );
                   size -= thisTime;
                }
                // digest is taken only after the full size has been hashed, so a short read yields
                // null rather than the hash of a truncated file.
                if ( size == 0 )
                    ret = digest.digest();
            }
            catch ( Exception e )
            {
            }
            // close comes after the try, so the file is closed both on success and after a caught
            // exception.
            from.close();
        }

        return( ret );
    }

    ////////////////////////////////////////////////////////////////////
    static public String formatDuration( long time )
    {
        // Formats seconds as H:MM:SS from one hour up and M:SS below, with the leading field
        // padded to two columns by a space. Example: 3725 gives sec 5 and 62 minutes, so "
        // 1:02:05", and 125 gives " 2:05". Hours do not wrap at 24, so 90000 gives "25:00:00".
        String tmstr;
        int sec;

        if ( time >= 3600L )
        {
            sec = (int)( time % 60L );
            time /= 60L;
            tmstr = String.format( "%2d:%02d:%02d", (time/60L),(time%60L), sec );
        }
        else
        {
            tmstr = String.format( "%2d:%02d", (time/60L),(time%60L));
        }

        return( tmstr );
    }

    /**
     * Accepts ASCII digits plus '+', '#' and '*'; spaces, dashes and parentheses are rejected.
     */
    static public boolean isValidPhoneChar( char c )
    {
        return( ( ( c >= '0' ) && ( c <= '9' ) )|| ( c == '+' ) || (c == '#') ||  (c == '*') );
    }

    /**
     * Drops every character isValidPhoneChar rejects and keeps the rest in order: "+1 (23) 4-5"
     * gives "+12345". It filters rather than validates: input with no accepted characters returns
     * "", and a null number throws NullPointerException.
     */
    static public String validatePhoneNumber( String number )
    {
        // The buffer starts at the input length, which it never exceeds, since characters are only
        // removed.
        StringBuffer str = new StringBuffer(number.length());
        char ch;

        for( int i = 0; i < number.length(); i++ )
        {
            ch = number.charAt( i );
            if ( isValidPhoneChar( ch ) )
                str.append( ch );
        }

        return str.toString();
    }
}
