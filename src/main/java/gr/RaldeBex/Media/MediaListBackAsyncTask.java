/*
 * Rebuilds the list for going back. Like the forward task it shows progress first, but
 * doInBackground calls performRefresh on the single given item, passing the holder. A null result,
 * or any other number of items, only closes the progress dialog.
 */
package gr.RaldeBex.Media;

import android.os.AsyncTask;

public class MediaListBackAsyncTask extends AsyncTask<MediaLibraryBaseItem, Integer, MediaLibraryBaseItem[]> {
	 MediaListHolder listHolder;
	 public MediaListBackAsyncTask(MediaListHolder theList) {
		 listHolder=theList;
	 }
	@Override
	protected MediaLibraryBaseItem[] doInBackground(MediaLibraryBaseItem... params) {
		MediaLibraryBaseItem[] result=null;
		if (params.length == 1) {
			result=params[0].performRefresh(listHolder);
		}
		return result;
		 
	}


	@Override
	protected void onPostExecute(MediaLibraryBaseItem[] items) {
		if (items != null)
			listHolder.showListOnUI(items);
		else
			listHolder.removeProgress();
	}

	@Override
	protected void onProgressUpdate(Integer... values) {
	}	
	
	@Override
	protected void onPreExecute() {
		listHolder.showProgress();
	}
 }
