/*
 * Gives the info dialog one folder's name and last-updated date as labelled lines, and reads or
 * writes the web address and published flag on the wrapped folder's cep record.
 */
package gr.RaldeBex;

import com.Zenvodor.ExportedObject2;
import com.Zenvodor.FolderInfoExtended;

public class FolderInfoDialogObject extends InfoDialogObject
{
	FolderInfoExtended object;
	
	FolderInfoDialogObject(FolderInfoExtended oo, ExportedObject2 eo2)
	{
		super(eo2);
		object = oo;
	}
	
	public String[] infoStrings()
	{
		// folder name, date
		String[] ret = new String[2];
		
		ret[0] = ZenvodorApp.getResourceString(R.string.FOLDERNAME)+": "+object.community_folder_name;
		ret[1] = ZenvodorApp.getResourceString(R.string.FILEDATE)+": "+object.cep.entity_last_updated.toString();

		return ret;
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
		// A folder counts as published only when entity_data_1 equals "1", ignoring case.
		return object.cep.entity_data_1.equalsIgnoreCase("1");
	}

	public byte[] getUUID()
	{
		return object.community_folder_uuid;
	}

	public boolean isMultiple()
	{
		return false;
	}
}
