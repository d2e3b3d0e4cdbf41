/*
 * Loads a media list in the background and reports to a MediaListHolder. Progress is shown before
 * the work starts. Afterwards the holder either shows the list or, on a null result, only removes
 * the progress.
 */
package gr.RaldeBex.Media;

import android.os.AsyncTask;

public class MediaGeneratorAsyncTask extends AsyncTask<MediaGenerator, Integer, MediaLibraryBaseItem[]> {

	MediaListHolder listHolder;
	
	public MediaGeneratorAsyncTask(MediaListHolder l)
	{
		listHolder = l;
	}

	@Override
	protected  MediaLibraryBaseItem[] doInBackground(MediaGenerator... items) 
	{
		
		 MediaLibraryBaseItem[] result = null;
		// Only a single generator is run; any other count yields null, which removes the progress.
		if (items.length==1)
		{
			MediaGenerator gen = items[0];
			result = gen.getMediaList();			
		}
		return result;
	}
	
    protected void onProgressUpdate(Integer... progress) 
    {
        
    }

    protected void onPostExecute( MediaLibraryBaseItem[] result) 
    {
       if (result != null)
       {
    	   listHolder.showListOnUI(result);
       }
       else
       {
    	   listHolder.removeProgress();
       }
    }
    
    protected void onPreExecute()    
    {
    	listHolder.showProgress();
    }

}
