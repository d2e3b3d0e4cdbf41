/*
 * Holds, for the whole process, the folder being browsed and an optional map from list position to
 * entry. Positions address one combined sequence, the subfolders first and then the objects. get
 * resolves a position through that map. removeObject removes an object by UUID and keeps the map
 * consistent. setFolder must be called before the other members, since each of them dereferences
 * iFolder.
 */
package gr.RaldeBex;

import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.Utils;

import java.util.Arrays;

public class PlanetBrowserSingleton
{
	private static PlanetBrowserSingleton anInstance = null;
	FolderInfoExtended iFolder; // folder being displayed
	int [] index; // Optional mapping from position to entry, or null
	
	private PlanetBrowserSingleton()
	{
		
	}
	
	public static PlanetBrowserSingleton getInstannce()
	{
		// Created lazily on first use and then shared by every caller.
		if(anInstance == null)
			anInstance = new PlanetBrowserSingleton();
		
		return anInstance;
	}
	
	public void setFolder(FolderInfoExtended i_folder, int[] i_view)
	{
		iFolder = i_folder;
		index = i_view;
	}
	
	public Object get(int position)
	{
		// Example: with 3 folders and index {4, 0}, get(0) maps to 4, which is objects[1], and
		// get(1) maps to 0, which is folders[0].
		if(index != null)
		  position = index[position];
		
		if(position < iFolder.folders.length)
			 return iFolder.folders[position];
		else
		  {
			position = position - iFolder.folders.length; 
			return iFolder.objects[position];
		  }
		
	}
	
	public int getCount()
	{
		return iFolder.objects.length;
	}
	
	public boolean removeObject(byte[] object)
	{
		for(int i=0;i<iFolder.objects.length;i++)
		{
			ObjectInfoExtended obj = iFolder.objects[i];
			if (Utils.compareUUID(object, obj.object_uuid))
			{
				// Copies every object except the i-th into an array one shorter.
				ObjectInfoExtended[] remaining = new ObjectInfoExtended[iFolder.objects.length-1];
				if (remaining != null)
				{	int nIndex = 0;					
					for(int j=0;j<iFolder.objects.length;j++)
					{
						if(j!=i)
							remaining[nIndex++] = iFolder.objects[j];				
					}					
					iFolder.objects = remaining;
					// the position mapping loses the removed entry, and later entries move down one
					if (index != null)
					{
						// gone is the removed object's position in the combined sequence. Example:
						// with 2 folders and objects[1] removed, gone is 3, and index {3, 4, 0}
						// becomes {3, 0}.
						int gone = iFolder.folders.length + i, n = 0;
						int[] left = new int[index.length];
						for (int k = 0; k < index.length; k++)
							if (index[k] != gone)
								left[n++] = index[k] > gone ? index[k] - 1 : index[k];
						index = Arrays.copyOf(left, n);
					}
								
				}
				// Only the first object with a matching UUID is removed; false means nothing
				// matched and nothing changed.
				return true;
			}
		}
		return false;		
	}
}
