/*
 * Loads the child list of one item off the UI thread. onPreExecute shows the holder's progress
 * dialog, and doInBackground calls getClickList when exactly one item is passed. onPostExecute
 * shows the items or, on null, just closes the dialog.
 */
package gr.RaldeBex.Media;

import android.os.AsyncTask;

public class MediaListAsyncTask extends AsyncTask<MediaLibraryBaseItem, Integer, MediaLibraryBaseItem[]> {
	 MediaListHolder listHolder;
	 public MediaListAsyncTask(MediaListHolder theList) {
		 listHolder=theList;
	 }
	@Override
	protected MediaLibraryBaseItem[] doInBackground(MediaLibraryBaseItem... params) {
		MediaLibraryBaseItem[] result=null;
		if (params.length == 1) {
			result=params[0].getClickList();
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
