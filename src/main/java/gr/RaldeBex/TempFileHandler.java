/*
 * Writes a byte array to a new temporary file and returns that file, or null if creating or
 * writing it fails.
 */
package gr.RaldeBex;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class TempFileHandler
{
	public static File createTempFile(byte [] resource,String extension)
	{
		File tempFile=null;
		FileOutputStream out=null;
		
		String prefix=resource.toString();
		
		// A missing leading dot is added, so "png" becomes ".png".
		if(extension.charAt(0)!='.')
		{
			extension="."+extension;
		}
		
		try
		{
			tempFile=File.createTempFile(prefix, extension);
			
			if(tempFile!=null)
			{
				out=new FileOutputStream(tempFile);
				
				out.write(resource);
				
				out.close();
			}
		}
		catch(IOException e)
		{	
			if(out!=null)
			{
				try
				{
					out.close();
				}
				catch(IOException ee)
				{
				}
			}
			// On failure the partly written file is deleted and null is returned.
			if(tempFile!=null)
			{
				tempFile.delete();
				tempFile=null;
			}
			
		}
		
		return tempFile;
	}
	
}
