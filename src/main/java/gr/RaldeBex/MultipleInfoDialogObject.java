/*
 * Adapts an export response that covers several files to InfoDialogObject. The web address is read
 * from and written to the wrapped response; the object always reports itself as published and
 * multiple, and has no UUID.
 */
package gr.RaldeBex;

import com.Zenvodor.ExportComplexObjectResponse;

public class MultipleInfoDialogObject extends InfoDialogObject
{
   ExportComplexObjectResponse object;
	
	MultipleInfoDialogObject(ExportComplexObjectResponse o)
	{
		super(null);
		object=o;
	}

	@Override
	public String[] infoStrings() {
		// The first line is the multiple-files message; the other two are left empty.
		String []a=new String[3];
		a[0]=ZenvodorApp.getResourceString(R.string.MULTIPLE_FILES_MESSAGE);
		a[1]="";
		a[2]="";
		return a;
	}

	@Override
	public String toString()
	{
		return object.webAddress;
	}
	

	@Override
	public void setWebAddress(String address) {
		object.webAddress=address;
		
	}

	@Override
	public String getWebAddress() {
		return object.webAddress;
		
	}

	@Override
	public boolean isPublished() {
		return true;
	}

	@Override
	public byte[] getUUID() {
		return null;
	}

	@Override
	public boolean isMultiple() {
		return true;
	}

}
