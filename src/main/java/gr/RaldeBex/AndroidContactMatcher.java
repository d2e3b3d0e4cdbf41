package gr.RaldeBex;

import android.database.Cursor;
import android.net.Uri;
import android.provider.ContactsContract;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MatchedContact;
import com.Zenvodor.MyContactDetails;
import com.Zenvodor.Utils;

import java.util.Date;
import java.util.Vector;

// Class that searches for and submits matches for Android contacts
public class AndroidContactMatcher 
	{
	public static String []projection = 
	{
			ContactsContract.Contacts._ID 
	};

	public static String[] emailProjection = 
	{
			ContactsContract.CommonDataKinds.Email.DATA
	};

	public static String[] phoneProjection = 
	{
			ContactsContract.CommonDataKinds.Phone.NUMBER
	};
	
    private Cursor  selectCursor;
    /**
     * Rows still to hand out. Zero also stands for the day's search being skipped.
     */
    private int     count ;
    private int     columnIndex;
    private Vector<MatchedContact> list;
    private boolean donecheck;
    
    public AndroidContactMatcher()
    {
    	list = new Vector<MatchedContact>(); 
	    setupCursor();
	    donecheck = false;
    }
    private void setupCursor()
    {
    	selectCursor = AndroidContacts.getContactContentResolver().query(ContactsContract.Contacts.CONTENT_URI, projection, null, null, null);
    	if (selectCursor != null)
    	{
    		count        = selectCursor.getCount();
    		// Positioned on the first row so that getNextMatch reads the current row before
    		// advancing.
    		selectCursor.moveToFirst();
    		columnIndex  = selectCursor.getColumnIndex(projection[0]);
    	}
    }

    // Request next match, one at a time.
    public void requestNextMatch()
    {
    	boolean cont = true;
    	// The once-a-day check runs only on the first call after construction or resetCheck.
    	if (!donecheck)
    	{
    		donecheck = true;
    		// Whole JulianDateTime.MS_PER_DAY units since the epoch.
    		long today = (new Date()).getTime()/JulianDateTime.MS_PER_DAY;
    		long nexts=TabConfigScreen.getPrefLong("PREF_CONTACT_SEARCH", -1L);

    		Logger.LogMessage(1,"Next search="+nexts+" today="+today);
    		
    		// A search runs when no day is stored (-1) or the stored day is before today. Storing
    		// today then allows at most one search per day.
    		if (nexts == -1 || nexts < today)
    		{
    			Logger.LogMessage(1,"Writing today="+today);
        		TabConfigScreen.putPrefLong("PREF_CONTACT_SEARCH", today);
    		}
    		else
    		{
    			count=0;  // too soon -send no contacts.
    			cont = false;
    		}
    	}
    	
    	if (cont)
    	{
	    	MyContactDetails c = getNextMatch();
	    	if (c != null)
	    	{
	    		// At most one contact is sent per call. The caller drives the repetition.
	    		ZenvodorApp.getEngine().sendMatchMyContacts((short)1, c);
	    	}
    	}
    }

    // Returns null when no contact is available
    MyContactDetails getNextMatch()
    {
    	String  contactId;
    	String  emails[];
    	String  phones[];
        MyContactDetails c = null;
    	
    	// Returns null once the cursor is closed, or when the day's search was skipped.
    	if (selectCursor  != null && count > 0)
    	{
    		contactId  = selectCursor.getString(columnIndex);
    		if (contactId != null) 
    		{
    		    emails = getContactPropertyList(emailProjection, ContactsContract.CommonDataKinds.Email.CONTACT_ID + " = ?",contactId,ContactsContract.CommonDataKinds.Email.CONTENT_URI);
    		    phones = getContactPropertyList(phoneProjection, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + " = ?",contactId,ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
    		    c = new MyContactDetails(emails,phones);
    	    }

    		// A row with a null id still uses one step and returns null.
    		count--;
    		selectCursor.moveToNext();
    		
    		// The cursor is closed after the last row. Every later call returns null.
    		if (count == 0)
    		{
    			Logger.LogMessage(1,"Closing cursor");
    			selectCursor.close();
    			selectCursor=null;
    		}
    	}
 
    	return c;
    }
    
	/**
	 * Returns null, not an empty array, when nothing matches. Entries may themselves be null.
	 */
	String [] getContactPropertyList(String projection[], String select , String selectArg,Uri uri)
	{
		Cursor    cursor;
		String    array[] = null;
		int       i, cindex;
		
		String args[] = 	
		{
				selectArg
		};
		
        // The contact id is bound as a selection argument for the "?" placeholder.
        cursor = AndroidContacts.getContactContentResolver().query(uri, projection, select, args, null);
        
        if (cursor != null)
        {
        	if (cursor.getCount() > 0)
        	{
        		array = new String[cursor.getCount()];
        		if (array != null)
        		{
        			i = 0;
        			cindex = cursor.getColumnIndex(projection[0]);
        			while (cursor.moveToNext())
        			{
        				String prop = cursor.getString(cindex);
        				array[i++] = prop;
        			}
        		}
        	}
        	cursor.close();
        }
       
        return array;
	}

	// Add unique match. If uuid already there, then return false
	public boolean addMatch(MatchedContact c)
	{
		boolean ret = true;
		
		// Linear scan: each add costs one comparison per stored match.
		for (int i=0;i<list.size();i++)
		{
			if (Utils.compareUUID(c.userUuid,list.elementAt(i).userUuid))
			{
			    ret=false;
			    break;
			}
		}
		if (ret)
		{
		    list.addElement(c);
		}
		return ret;
	}
	
	public void updateNotifier()
	{
	  Notifier.addSearchContactNotification(list.size());
	}
	
	public void close()
	{
		if (selectCursor != null)
		{
			selectCursor.close();
		    selectCursor=null;
		}
	}

	public Vector getList()
	{
		// This is the live list, so later addMatch calls show up in it.
		return list;
	}
	
	public byte[] getUUID(int contactIndex)
	{
		// Returns null for an index past the end.
		return (contactIndex < list.size()?list.elementAt(contactIndex).userUuid:null);
	}

	public void resetCheck()
	{
		Logger.LogMessage(1,"Clearing check flag");
		donecheck=false;
	}
	

}
