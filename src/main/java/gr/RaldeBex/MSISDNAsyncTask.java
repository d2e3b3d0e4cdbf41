/*
 * Runs one lookup URL on a background thread. Listener.startProgress fires on the UI thread before
 * the work, and passResult fires there with the result after it.
 */
package gr.RaldeBex;

import android.os.AsyncTask;

// task that is used to run MSISDN validation off of UI thread

public class MSISDNAsyncTask extends AsyncTask<String,Integer,String>
{
    Listener ourListener;
    
    public MSISDNAsyncTask(Listener l)
    {
        ourListener = l;
    }
    
    protected String doInBackground(String... items)
    {
        String result = null;
        
        // Exactly one argument is required; zero or several leave the result null, which is still
        // passed on.
        if(items.length == 1)
            result = TMobileMSISDN.getMSISDN(items[0]);
        
        return(result);
    }
    
    protected void onProgressUpdate(Integer... progress)
    {
        
    }
    
    protected void onPostExecute(String result)
    {
        ourListener.passResult(result);
    }
    
    
    protected void onPreExecute()
    {
        ourListener.startProgress();
    }
    
    interface Listener
    {
        void passResult(String response);
        void startProgress();
    }
}
