/*
 * Stores one named string value and reads or writes it as two consecutive strings, name first and
 * then value. SearchResult keeps arrays of these and looks values up by name.
 */
package com.Zenvodor;

public class SearchNameValue
{
    public String name;
    public String value;
  
    private SearchNameValue()
    {
    }
  
  /**
   * Public constructor for building entries locally, as SearchResult.makeDummy does.
   */
  public SearchNameValue(String n, String v)
  {
      name = n;
      value = v;
  }
  
    public String toString() {
        return("N:" + name + " V:" + value);
    }   
    
    public static SearchNameValue fromByteBuffer(MyByteBuffer byteb)
    {
        SearchNameValue n = new SearchNameValue();
        n.name = byteb.readString();
        n.value = byteb.readString();
        return(n);
    }

    /**
     * Null counts as 4 bytes, otherwise two per char plus 4, so the name "TEXT_1" counts as 16.
     */
    private long size(String str)
    {
        if(str == null)
            return(4);
        return(str.length()*2 + 4);
    }
    
    public long size()
    {
        long sze;

       sze = size(name) + size(value);
 
        return(sze);
    }
  
    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeString(name);
        byteb.writeString(value);
    }  
}
