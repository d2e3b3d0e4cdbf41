/*
 * Gives the info dialog one file's details as three labelled lines (name, size and last-updated
 * date), and reads or writes the web address and published flag on the wrapped object's cep
 * record.
 */
package gr.RaldeBex;

import com.Zenvodor.ExportedObject2;
import com.Zenvodor.ObjectInfoExtended;

public class FileInfoDialogObject extends InfoDialogObject
{
	ObjectInfoExtended object;
	
	FileInfoDialogObject(ObjectInfoExtended oo, ExportedObject2 eo2)
	{
		super(eo2);
		object = oo;
	}
	
	public String[] infoStrings()
	{
		// filename, size, date
		String[] ret = new String[3];
		
		ret[0] = ZenvodorApp.getResourceString(R.string.FILENAME)+": "+object.object_filename;
		ret[1] = ZenvodorApp.getResourceString(R.string.FILESIZE)+": "+object.object_data_size;
		ret[2] = ZenvodorApp.getResourceString(R.string.FILEDATE)+": "+object.cep.entity_last_updated.toString();

		return ret;
	}

	public String toString()
	{
		return object.object_filename;
	}

	public void setWebAddress(String address)
	{
		object.cep.entity_web_address = address;
	}

	public String getWebAddress()
	{
		return object.cep.entity_web_address;
	}

	public boolean isPublished()
	{
		// A file counts as published only when entity_data_1 equals "1", ignoring case.
		return object.cep.entity_data_1.equalsIgnoreCase("1");
	}

	public byte[] getUUID()
	{
		return object.object_uuid;
	}

	public boolean isMultiple()
	{
		return false;
	}
}
