/*
 * Filters one folder's contents on a background thread with a case-insensitive substring search.
 * The filtered copy and the original search text then go to a ResultGiver in onPostExecute.
 * doInBackground replaces the copy's folders and then its objects with the matching entries.
 */
package gr.RaldeBex;

import android.os.AsyncTask;

import com.Zenvodor.FolderInfoExtended;
import com.Zenvodor.ObjectInfoExtended;

public class FolderSearchAsyncTask extends AsyncTask<FolderInfoExtended, Integer, FolderInfoExtended>
{
	public interface ResultGiver
	{
		public void giveResults(FolderInfoExtended fie, String search);
	};

	ResultGiver giver;
	String searchs;
	String lsearch;
	
	public FolderSearchAsyncTask(ResultGiver resultGiver, String search)
	{
		super();
		giver = resultGiver;
		searchs = search;
		// Lowercased once, so each comparison only lowercases the entry's toString().
		lsearch = search.toLowerCase();
	}

	@Override
	protected FolderInfoExtended doInBackground(FolderInfoExtended... objects)
	{
		FolderInfoExtended fi = null;
		
		// Any count other than one yields null, which is still passed to the giver.
		if (objects.length == 1)
		{
			fi = objects[0].copy();
			fi.folders = doSearch(fi.folders);
			// If the task is cancelled between the two searches, the objects are left as copied.
			if (!isCancelled())
				fi.objects = doSearch(fi.objects);
		}
		
		return fi;
	}

	/**
	 * The first pass marks and counts matches so the result array can be sized exactly; the second
	 * copies the marked entries in order. Searching "ab" over "Abc", "x", "tab" gives Abc and tab.
	 */
	public FolderInfoExtended[] doSearch(FolderInfoExtended[] objects)
	{
		int count = 0;
		int loop = 0;
		int i;
		
		boolean matches[] = new boolean[objects.length];
		
		for (i = 0; i < objects.length; i++)
		{
			if (objects[i].toString().toLowerCase().contains(lsearch))
			{
				matches[i] = true;
				count++;
			}
			else
				matches[i] = false;
		}
		
		FolderInfoExtended fie[] = new FolderInfoExtended[count];
		
		i = 0;
		while (i < objects.length && loop < count)
		{
			if (matches[i])
				fie[loop++] = objects[i];
			i++;
		}
		return fie;
	}
	
	/**
	 * The same two-pass filter, applied to file entries.
	 */
	public ObjectInfoExtended[] doSearch(ObjectInfoExtended[] objects)
	{
		int count = 0;
		int loop = 0;
		int i;
		
		boolean matches[] = new boolean[objects.length];
		
		for (i = 0; i < objects.length; i++)
		{
			if (objects[i].toString().toLowerCase().contains(lsearch))
			{
				matches[i] = true;
				count++;
			}
			else
				matches[i] = false;
		}
		
		ObjectInfoExtended fie[] = new ObjectInfoExtended[count];
		
		i = 0;
		while (i < objects.length && loop < count)
		{
			if (matches[i])
				fie[loop++] = objects[i];
			i++;
		}
		return fie;
	}
	
	protected void onProgressUpdate(Integer... values)
	{
		// this is where we can update a progress bar
	}

	protected void onPostExecute(FolderInfoExtended result)
	{
		// hand the search results back
		giver.giveResults(result, searchs);
	}

	@Override
	protected void onPreExecute()
	{
		// this is where we'd start any animation
	}
}
