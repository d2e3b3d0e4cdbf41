package gr.RaldeBex;

import android.os.AsyncTask;

public class ResetAccountAsync
extends AsyncTask<Integer, Integer, Integer>
{
	int message;

	public ResetAccountAsync(int msg)
	{
		message = msg;
	}

	@Override
	protected Integer doInBackground(Integer... params)
	{
		// Needs exactly one parameter, which becomes the result. Otherwise no reset happens and
		// the result is null.
		if (params.length == 1)
		{
			ZenvodorApp.getEngine().iApp.resetAccount();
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
		// Removes the dialog shown in onPreExecute, whichever branch ran.
		MyProgressDialog.remove();
	}

	@Override
	protected void onProgressUpdate(Integer... updates)
	{
	}

	@Override
	protected void onPreExecute()
	{
		MyProgressDialog.show(MyActivity.currentActivity, message, false);
	}
}
