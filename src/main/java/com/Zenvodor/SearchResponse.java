/*
 * Holds the results that one search plugin returned, together with the plugin's name and type, and
 * decodes them from a MyByteBuffer as two strings, a long count and that many SearchResult
 * entries. getInfo turns one result into an array of values laid out by the tag list SearchResult
 * keeps for the plugin type. makeDummy builds a response locally from the fixed sample rows in
 * dummys, chosen by type, instead of decoding one.
 */
package com.Zenvodor;

public class SearchResponse
{
  public String pluginName;
  public String pluginType;
  public SearchResult[] results;

  private SearchResponse()
  {

  }
  
  /**
   * Maps pluginType to SearchResult's numeric type index, or -1 when it is not one of the known
   * names.
   */
  public int getType()
  {
      return(SearchResult.getTypeID(pluginType));
  }
  
  public int getNumResults()
  {
      return(results.length);
  }
  
  /**
   * An out-of-range position returns null rather than throwing. A valid position gives the values
   * for the plugin type's tags, or null when that type has no tag list, such as WEB.
   */
  public String[] getInfo(int pos)
  {
      if(pos < 0 || pos >= results.length)
          return(null);
      
      return(results[pos].getDetails(pluginType));
  }
  
  public static SearchResponse fromByteBuffer(MyByteBuffer byteb)
  {
    SearchResponse n = new SearchResponse();
    n.pluginName = byteb.readString();
    n.pluginType = byteb.readString();
    // The long count is narrowed to int; a negative count makes the allocation throw
    // NegativeArraySizeException.
    int len = (int) byteb.readLong();
    n.results = new SearchResult[len];

    if (n.results != null)
    {
      for (int i = 0; i < len; i++)
      {
        n.results[i] = SearchResult.fromByteBuffer(byteb);
      }
    }
    return (n);
  }
  
  /**
   * Pairs a type name with sample rows; each row gives values in the order of that type's tag list
   * in SearchResult.
   */
  static class SearchDummy
  {
      String type;
      String[][] dummys;
      
      SearchDummy(String t, String[][] ds)
      {
          type = t;
          dummys = ds;
      }
  }
  
  public final static String[][] dummyFile = 
  {
    { "Zenvodor.apk", "1024", "2014-03-10 9:14" },
    { "Preview.pdf", "2048", "2014-02-28 11:15" }
  };
  
  public final static String[][] dummyCalendar =
  {
    { "Dinner", "2014-11-10 19:00", "London" },
    { "Dentist", "2014-05-28 15:00", "Home" }
  };
  
  public final static String[][] dummyNote =
  {
    { "Android", "2013-11-10 19:00", "970" },
    { "Blackberry", "2013-05-28 15:00", "2475" },
    { "PC", "2013-11-10 19:00", "991" },
    { "Iphone", "2013-05-28 15:00", "2539" }
  };

  /**
   * Only FILES, NOTES and CALENDAR have samples here, so makeDummy gives any other type an empty
   * result array.
   */
  public static SearchDummy[] dummys =
  {
    new SearchDummy(SearchResult.FILES_TYPES, dummyFile),
    new SearchDummy(SearchResult.NOTES_TYPES, dummyNote),
    new SearchDummy(SearchResult.CALENDAR_TYPES, dummyCalendar)
  };
  
  /**
   * Uses the first entry whose type matches ignoring case and turns each of its rows into a
   * SearchResult; e.g. NOTES gives four results, each with TEXT_1, TEXT_2, LAST_UPDATED and
   * DEVICE_ID. A null type throws NullPointerException.
   */
  public static SearchResponse makeDummy(String type, String name)
  {
    SearchResponse sr = new SearchResponse();

    sr.pluginName = name;
    sr.pluginType = type;
    sr.results = new SearchResult[0];
    
    for(int i=0;i<dummys.length;i++)
    {
        if(type.equalsIgnoreCase(dummys[i].type))
        {
            sr.results = new SearchResult[dummys[i].dummys.length];
            Logger.LogMessage(1, "Making " + sr.results.length + " dummy " + type);       
            for(int j=0;j<dummys[i].dummys.length;j++)
            {
                Logger.LogMessage(1, "Dummy " + (j+1));
                sr.results[j] = SearchResult.makeDummy(type, dummys[i].dummys[j]);
                Logger.LogMessage(1, "\n");                
            }
            break;
        }
    }
    return (sr);
  }
}
