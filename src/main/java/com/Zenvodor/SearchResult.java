/*
 * Represents one search hit as an array of SearchNameValue pairs and maps it to a fixed column
 * layout for each result type. types and typeStrings are parallel arrays: the index of a type name
 * in types, which getTypeID returns, selects that type's tag list in typeStrings. getDetails then
 * looks up each tag's value by name. fromByteBuffer decodes the pairs, and makeDummy builds them
 * from a row of sample values.
 */
package com.Zenvodor;

public class SearchResult
{
    // Video and TV result indexes
    public static final int VIDEO_UUID_POS = 1;
    public static final int VIDEO_TITLE_POS = 0;
    /**
     * The *_POS constants index into the array getDetails returns for their type, so each must
     * stay equal to its tag's position in that type's list; e.g. TV_ACTION1_POS 4 is ACTION_1_BLOB
     * here.
     */
    public static final String[] tvStrings = { "TEXT_1", "TEXT_2", "TEXT_3", "TEXT_5", "ACTION_1_BLOB", "ACTION_2_BLOB" };
    public static final int TV_ACTION1_POS = 4;
    public static final int TV_ACTION2_POS = 5;
    public static final String TV_ACTION1 = "ACTION_1_BLOB";
    public static final String TV_ACTION2 = "ACTION_2_BLOB";
    public static final String TEXT1 = "TEXT_1";
    public static final String TEXT2 = "TEXT_2";
    public static final String TEXT3 = "TEXT_3";
    public static final String TEXT4 = "TEXT_4";
    public static final String TEXT5 = "TEXT_5";

    // Files Constants
    public static final int FILE_UUID_POS = 3;
    public static final int OBJECT_UUID_POS = 3;
    /**
     * OBJECT_UUID sits at index 3, which FILE_UUID_POS and OBJECT_UUID_POS rely on.
     */
    public static final String[] fileStrings = { "TEXT_1", "TEXT_2", "TEXT_3", "OBJECT_UUID" };
    public static final String OBJECT_UUID = "OBJECT_UUID";

    // Calendar Constants
    public static final String[] calendarStrings = { "TEXT_1", "TEXT_3", "LAST_UPDATED" };
    public static final String LAST_UPDATED = "LAST_UPDATED";

    // Notes Constants
    public static final String[] noteStrings = { "TEXT_1", "TEXT_2", "LAST_UPDATED", "DEVICE_ID" };
    public static final int DEVICE_ID_POS = 3;
    public static final String DEVICE_ID = "DEVICE_ID";

    // Contact Constants
    public static final String[] contactStrings =
    {
        "TEXT_1", "TEXT_2",  "TEXT_3", "OBJECT_UUID", "PLANET_CONTACT_LINK" };
    public static final int PLANET_LINK_POS = 4;
    public static final String PLANET_LINK = "PLANET_CONTACT_LINK";
   
     // Music Constants
    public static final String[] musicStrings = { "TEXT_1", "TEXT_2", "TEXT_3", "OBJECT_UUID" };
    public static final int MUSIC_UUID_POS = 3;
    public static final int MUSIC_TITLE_POS = 0;
   
     // Video Constants
    public static final String[] videoStrings = { "TEXT_1", "OBJECT_UUID" };
    
    /**
     * Each id equals the type's position in types and typeStrings, e.g. NOTES_TYPE 3.
     */
    public static final int FILES_TYPE     = 0;
    public static final int TV_TYPE        = 1;
    public static final int CALENDAR_TYPE  = 2;
    public static final int NOTES_TYPE     = 3;
    public static final int WEB_TYPE       = 4;
    public static final int CONTACT_TYPE   = 5;
    public static final int MUSIC_TYPE     = 6;
    public static final int VIDEO_TYPE = 7;
    
    public static final String FILES_TYPES     = "FILES";
    public static final String TV_TYPES        = "TV";
    public static final String CALENDAR_TYPES  = "CALENDAR";
    public static final String NOTES_TYPES     = "NOTES";
    public static final String WEB_TYPES       = "WEB";
    public static final String CONTACT_TYPES   = "CONTACTS";
    public static final String MUSIC_TYPES     = "MUSIC";
    public static final String VIDEO_TYPES = "VIDEO";
    
    /**
     * The order must match the *_TYPE ids and typeStrings; lookups compare names ignoring case.
     */
    public static final String[] types =
    {
        FILES_TYPES, TV_TYPES, CALENDAR_TYPES, NOTES_TYPES, WEB_TYPES, CONTACT_TYPES, MUSIC_TYPES,
        VIDEO_TYPES, 
    };
    
    /**
     * WEB has no tag list, so getDetails and makeDummy return null for it.
     */
    public static final String[][] typeStrings = { fileStrings, tvStrings, calendarStrings,
        noteStrings, null, contactStrings, musicStrings, videoStrings };
    
    public static int getNumTypes()
    {
        return(types.length);
    }
  
    /**
     * A linear case-insensitive search: "notes" gives 3, and an unknown name gives -1. A null
     * argument also gives -1, because equalsIgnoreCase(null) is false.
     */
    public static int getTypeID(String type)
    {
        for(int i=0;i<types.length;i++)
        {
            if(types[i].equalsIgnoreCase(type))
                return(i);
        }
        return(-1);
    }
    
    /**
     * The first pair whose name matches ignoring case wins. A missing tag yields null, so
     * getDetails can return arrays with null entries.
     */
    public String getValue(String name)
    {
        for(int i=0;i<details.length;i++)
        {
            if(details[i].name.equalsIgnoreCase(name))
                return(details[i].value);
        }
        return(null);
    }
    
    /**
     * Fetches the value of each tag in the type's list, so the result follows the tag order rather
     * than the order the pairs arrived in; e.g. CALENDAR returns the values of TEXT_1, TEXT_3 and
     * LAST_UPDATED. Unknown types and WEB return null.
     */
    public String[] getDetails(String type)
    {
        for(int i=0;i<types.length;i++)
        {
            if(types[i].equalsIgnoreCase(type))
            {
                String[] tags = typeStrings[i];
                if(tags != null)
                {
                    String[] values = new String[tags.length];
                    for(int j=0;j<tags.length;j++)
                        values[j] = getValue(tags[j]);
                    return(values);
                }
                break;
            }
        }
        return(null);
    }
    
    /**
     * Set by fromByteBuffer or makeDummy, the only ways code outside this class can get an
     * instance.
     */
    SearchNameValue[] details;

    private SearchResult()
    {
    }

    /**
     * Concatenates each pair's toString in brackets, e.g. "[N:TEXT_1 V:Dinner] ".
     */
    public String toString()
    {
        String str = "";
        for (int i = 0; i < details.length; i++)
            str += "[" + details[i] + "] ";

        return (str);
    }

    public static SearchResult fromByteBuffer(MyByteBuffer byteb)
    {
        SearchResult n = new SearchResult();
        // The long count is narrowed to int, and a negative one throws; each pair is read as name
        // then value.
        int len = (int) byteb.readLong();
        n.details = new SearchNameValue[len];
        if (n.details != null)
        {
            for (int i = 0; i < len; i++)
                n.details[i] = SearchNameValue.fromByteBuffer(byteb);
        }
        return (n);
    }

    /**
     * Builds one pair per tag of the matching type, taking values by position and padding missing
     * ones with an empty string; e.g. a three-value FILES row gives OBJECT_UUID "". Values beyond
     * the tag count are dropped, unknown types and WEB return null, and each pair is logged at
     * level 1.
     */
    public static SearchResult makeDummy(String type, String[] details)
    {
        for (int i = 0; i < types.length; i++)
        {
            if (types[i].equalsIgnoreCase(type))
            {
                String[] tags = typeStrings[i];
                if (tags != null)
                {
                    SearchResult n = new SearchResult();
                    n.details = new SearchNameValue[tags.length];
                    for (int j = 0; j < tags.length; j++)
                    {
                        String value = "";
                        if (j < details.length)
                            value = details[j];

                        n.details[j] = new SearchNameValue(tags[j], value);
                        Logger.LogMessage(1, "SR:" + (j+1) + " is " + n.details[j]);
                    }
                    return (n);
                }
                break;
            }
        }
        return (null);
    }
}
