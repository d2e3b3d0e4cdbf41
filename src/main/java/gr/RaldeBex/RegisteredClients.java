/*
 * Keeps a table from a numeric client type id to an AppBlock holding a name, a status and the
 * start commands it accepts. The constructor loads the table from clients.db and close writes it
 * back. The file holds a magic value, a version, then records of id followed by block, ending with
 * an id of 0. A missing file, a wrong magic value or a different version makes the table start
 * from the single built-in entry instead.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;

import java.util.Enumeration;
import java.util.Hashtable;

// This class implements an internal database of clients that connect
// to Zenvodor (including our own) and dictates whether and how they
// should connect to us.

public class RegisteredClients 
{
private static final long MAGIC = 0x434C4945L; // "CLIE"
/**
 * Files written with any other version are discarded on load and replaced by the built-in list.
 */
private static final long CURRENT_VERSION = 3;
public static String idFileName = "clients.db";

Hashtable clients;

public RegisteredClients()
{
  clients = new Hashtable();
  internalize();
}

/**
 * Drops every entry in memory and reseeds the built-in one; the file changes only when close runs.
 */
public void reset()
{
	clients = new Hashtable();
	initList();
}

public void close()
{
  externalize();
}


/**
 * Status values stored in AppBlock.status.
 */
public static final int NO_CLIENT = -1;
public static final int PP_CLIENT = 0;
public static final int EXTERNAL_CLIENT = 1;

/**
 * Start commands for the built-in entry; AppBlock keeps a reference to this array, not a copy.
 */
public static int[] list1 = { 120, 138};

private void initList()
{
	addEntry(19042, "gr.RaldeBex.Media.PPMediaPlayer", PP_CLIENT, list1);
}

public static class AppBlock
{
  String name;
  int status;
  int[] startCommands;
  
  AppBlock(String appName, int appStatus, int[] commands)
  {
    name = appName;
    status = appStatus;
    startCommands = commands;
  }
  
  /**
   * Record layout: name, then status, command count and each command, all ints widened to longs;
   * fromFile must read in exactly this order.
   */
  public void toFile(MyFile F)
  {
    F.write(name);
    F.writeLong(status);
    
    F.writeLong(startCommands.length);
    for(int i = 0; i < startCommands.length; i++)
      F.writeLong(startCommands[i]);
  }

  /**
   * Casts narrow the stored longs back to int; len comes straight from the file and sizes the
   * array.
   */
  public static AppBlock fromFile(MyFile F)
  {
    String name = F.readString();
    int status = (int)F.readLong();
    
    int len = (int)F.readLong();
    int[] starts = new int[len];
    for(int i = 0; i < len; i++)
      starts[i] = (int)F.readLong();
    
    return new AppBlock(name, status, starts);
  }
}

private void externalize()
{
  MyFile F = MyFile.create(idFileName);
  if (F != null)
  {
    F.writeLong(MAGIC);
    F.writeLong(CURRENT_VERSION);
    
    Enumeration keys = clients.keys();
    
    while(keys.hasMoreElements())
    {
      Long id = (Long)keys.nextElement();
      AppBlock app = (AppBlock)clients.get(id);
      
      F.writeLong(id.longValue());
      app.toFile(F);
    }
      
    // Terminator id; because of it, an entry stored under id 0 would be read back as the end of
    // the table.
    F.writeLong(0);
    
    F.close();
  }
}

private void internalize()
{
  // read in kept state of all clients
  MyFile F = MyFile.openRelative(idFileName);
  
  if (F != null)
  {
    // With else-if, the version is read only when the magic value matched; each readLong moves the
    // file position on.
    if (F.readLong() != MAGIC)
    {
      Logger.LogMessage(1, "Magic value wrong in client file");
      F.close();
      initList();
    }
    else if (F.readLong() != CURRENT_VERSION)
    {
    	Logger.LogMessage(1, "old client detected. replacing");
    	F.close();
        initList();
    }
    else
    {
      long num;
      
      do
      {
        num = F.readLong();
        
        if (num !=0)
        {
          AppBlock newApp = AppBlock.fromFile(F);
          // If the file holds the same id twice, the later record replaces the earlier.
          clients.put(new Long(num), newApp);
        }
      }
      while (num != 0);
      
      F.close();
    }
  }
  else
  {
    // add our own client entry
    initList();
  }
}

/**
 * Returns the block only when the type is known and startCommand is in its list; for example, type
 * 19042 with command 120 returns the built-in block, with 121 it returns null.
 */
public AppBlock findClient(long type, int startCommand)
{
  AppBlock result = null;
  AppBlock app = (AppBlock)clients.get(new Long(type));
  
  if (app != null)
  {
    for(int i = 0; i < app.startCommands.length; i++)
    {
      if(app.startCommands[i] == startCommand)
      {
        result = app;
        break;
      }
    }
  }
  
  return result;
}


public boolean exists(long type)
{
  return(clients.containsKey(new Long(type)));
}


/**
 * An existing entry with the same type is replaced.
 */
public void addEntry(long type, String name, int status, int[] startCommands)
{
  clients.put(new Long(type),new AppBlock(name, status, startCommands));
}

}
