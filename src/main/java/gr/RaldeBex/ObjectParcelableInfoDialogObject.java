/*
 * Presents an ObjectParcelable in an info dialog and hands the ExportedObject2 to the base class.
 * The displayed name and the single filename info line come from the wrapped object. The published
 * flag and the identifier are also read straight from it. The web address stays empty until
 * setWebAddress is called.
 */
package gr.RaldeBex;

import com.Zenvodor.ExportedObject2;

//--------------------------------------------------------
public class ObjectParcelableInfoDialogObject extends InfoDialogObject
{
	ObjectParcelable object;
	String webAddress;
	
	//--------------------------------------------------------
	ObjectParcelableInfoDialogObject(ObjectParcelable obj, ExportedObject2 eo2)
	{
		super(eo2);
		object = obj;
		webAddress = "";
	}

	//--------------------------------------------------------
	public String [] infoStrings()
	{
		return new String[]{ ZenvodorApp.getResourceString(R.string.FILENAME) + ": " + object.getName() };
	}

	//--------------------------------------------------------
	public String toString()
	{
		return object.getName();
	}

	//--------------------------------------------------------
	public void setWebAddress(String web)
	{
		webAddress = web;
	}

	//--------------------------------------------------------
	public String getWebAddress()
	{
		return webAddress;
	}

	//--------------------------------------------------------
	public boolean isPublished()
	{
		return object.isPublished;
	}

	//--------------------------------------------------------
	public byte[] getUUID()
	{
		// Returns the object identifier, not the parcel's own uuid.
		return object.getObjectUUID();
	}

	//--------------------------------------------------------
	public boolean isMultiple()
	{
		return false;
	}
}
//--------------------------------------------------------
