/*
 * Defines the byte action codes for side menu destinations and a table pairing each action name
 * with its code and label string resource. findDefinition looks an action up by its name.
 */
package gr.RaldeBex;

public class SideMenu
{
	  public static final byte PLAYER = 6;         
	  public static final byte NOW = 3;            
	  public static final byte SERVICES = 1;       
	  public static final byte SYSTEM = 2;         
	  public static final byte FILES = 5;          
	  public static final byte DEVICES = 4;          
	  public static final byte CONTACTS = 0;
	  public static final byte UPLOAD = 17;           // used as code for upload
	  public static final byte FAVOURITES = -1;      
	  public static final byte HOME_SCREEN = 13;  
	  
	  /**
	   * Each name appears once. FAVOURITES uses -1, and HOMESCREEN and SETUP are spelled
	   * differently from their constants.
	   */
	  static private final Definition[] defs = 
	  {
		  new Definition("HOMESCREEN",HOME_SCREEN,R.string.PLANET_ICON_HOME),
		  new Definition("FILES",FILES,R.string.PLANET_ICON_MEDIA),
		  new Definition("PLAYER",PLAYER,R.string.PLANET_ICON_PLAY),
		  new Definition("SERVICES",SERVICES,R.string.PLANET_ICON_SERVICES),
		  new Definition("FAVOURITES",FAVOURITES,R.string.PLANET_ICON_FAVOURITES),
		  new Definition("NOW",NOW,R.string.PLANET_ICON_NOW),
		  new Definition("SETUP",SYSTEM,R.string.PLANET_ICON_SETUP),
		  new Definition("CONTACTS",CONTACTS,R.string.PLANET_ICON_CONTACTS),
		  new Definition("DEVICES",DEVICES,R.string.PLANET_ICON_DEVICES),
		  new Definition("UPLOAD",UPLOAD,R.string.UPLOAD)
      };
	  
	  
	  /**
	   * Compares names ignoring case in a linear scan and returns the first match, or null when
	   * none matches. A null name throws.
	   */
	  public static Definition findDefinition(String actionString)
	  {
		  for (int i = 0;i < defs.length;i++)
		  {
			  if (actionString.equalsIgnoreCase(defs[i].actionString))
				  return defs[i];
		  }
		  return null;  
	  }
	  /**
	   * The fields are package-private and are read only from inside this package.
	   */
	  public static class Definition
	  {
		  public Definition(String a,byte ab,int t)
		  {
			  actionString = a;
			  action = ab;
			  text = t;
		  }
		  String actionString;
		  byte action;
		  int text;
	  }
}
