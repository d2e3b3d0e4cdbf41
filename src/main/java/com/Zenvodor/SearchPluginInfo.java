/*
 * Describes a search plugin by id, name and type string, and serializes those three strings in
 * that order. getPluginIDs maps a list of wanted type names to the ids of the plugins offering
 * them, using findType's case-insensitive match on type. defaultSearch holds four type names that
 * can serve as such a list.
 */
package com.Zenvodor;

public class SearchPluginInfo
{
  public static final String FILES_TYPES = "FILES";
  public static final String TV_TYPES = "TV";
  public static final String NOTES_TYPES = "NOTES";
  public static final String CALENDAR_TYPES = "CALENDAR";
  public static final String[] defaultSearch = { FILES_TYPES, TV_TYPES, NOTES_TYPES, CALENDAR_TYPES};

  public String id;
  public String name;
  public String type;       // "FILES", etc

  private SearchPluginInfo()
  {
  }
  
    public String toString() {
        return("id:" + id + " name:" + name + " type:" + type);
    }   
    
    public static SearchPluginInfo fromByteBuffer(MyByteBuffer byteb)
    {
        SearchPluginInfo n = new SearchPluginInfo();
        n.id = byteb.readString();
        n.name = byteb.readString();
        n.type = byteb.readString();
        return(n);
    }

    private long size(String str)
    {
        if(str == null)
            return(4);
        return(str.length()*2 + 4);
    }
    
    public long size()
    {
        long sze;

       sze = size(id) + size(name) + size(type);
 
        return(sze);
    }
  
    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeString(id);
        byteb.writeString(name);
        byteb.writeString(type);
    }  
  
    /**
     * Makes two passes over types: the first counts matches so the array is sized exactly, the
     * second fills it in the order of types. A type with no plugin is skipped, and a type listed
     * twice gives its id twice; e.g. types {FILES, WEB, TV} with plugins for FILES and TV yields
     * two ids.
     */
    public static String[] getPluginIDs(SearchPluginInfo[] plugins, String[] types)
    {
        int count = 0;
        
        // find how many we need
        for(int i=0;i<types.length;i++)
        {
            int index = findType(plugins, types[i]);
            if(index != -1)
                count++;
        }

        String[] array = new String[count];
        int index = 0;
        for(int i=0;i<types.length;i++)
        {
            int pluginPos = findType(plugins, types[i]);
            if(pluginPos != -1)
                array[index++] = plugins[pluginPos].id;
        }

        return(array);
    }

    /**
     * Returns the first plugin whose type equals the argument ignoring case, or -1 if none does; a
     * plugin with a null type throws NullPointerException.
     */
    public static int findType(SearchPluginInfo[] plugins, String type)
    {
        for(int i=0;i<plugins.length;i++)
        {
            if(plugins[i].type.equalsIgnoreCase(type))
                return(i);
        }
        return(-1);
    }
}
