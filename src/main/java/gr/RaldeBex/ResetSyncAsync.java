package gr.RaldeBex;

import android.os.AsyncTask;

import com.Zenvodor.Utils;

public class ResetSyncAsync
extends AsyncTask<Integer, Integer, Integer>
implements ProgressUpdater
{
	int message;
	MergeContactActivity activity;

	public ResetSyncAsync(int msg, MergeContactActivity act)
	{
		message = msg;
		activity = act;
	}

	/**
	 * Detaches the activity so later progress and completion callbacks do nothing.
	 */
	public void stop()
	{
		activity = null;
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		if (params.length == 1)
		{
			PlanetABSync.removeAllLinks(false, this);
			// Sends a one-element array, which onProgressUpdate ignores because it acts only on
			// (current, max) pairs.
			publishProgress(params);
			return params[0];
		}
		else
		{
			return null;
		}
	}

	@Override
	protected void onPostExecute(Integer result)
	{
		if (activity != null)
			activity.continueResetSync();
	}

	@Override
	protected void onProgressUpdate(Integer... updates)
	{
		if (updates.length == 2 && activity != null)
		{
			int current = updates[0];
			int max = updates[1];

			String text = ZenvodorApp.addAppName(R.string.RESETTING_ANDROID_CONTACT);
			text = Utils.insertNumber(text, current, 36);
			text = Utils.insertNumber(text, max, 42);

			activity.updateStatusText(text, true);
		}
	}

	@Override
	protected void onPreExecute()
	{
		if (activity != null)
			activity.setProgress(true);
	}

	@Override
	public void setProgress(int i, int max)
	{
		// publishProgress delivers the (i, max) pair to onProgressUpdate on the UI thread.
		Integer v[] = {Integer.valueOf(i), Integer.valueOf(max)};
		this.publishProgress(v);
	}
}
