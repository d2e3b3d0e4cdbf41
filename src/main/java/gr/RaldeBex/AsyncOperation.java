package gr.RaldeBex;

import android.os.AsyncTask;

import com.Zenvodor.Utils;

/**
 * Runs the handler's work on the AsyncTask worker and turns setProgress calls into status text on
 * the UI thread.
 */
public class AsyncOperation extends AsyncTask<Integer,Integer,Integer> implements ProgressUpdater
{
    int message;

    public interface Handler
    {
        void handlerBegin(ProgressUpdater p);
        void handlerComplete();
        void handlerSetProgress(boolean show);
        void handlerUpdateStatusText(String s);
    }

    Handler handler;

    public AsyncOperation(int message,Handler myHandler)
    {
        this.message=message;
        handler=myHandler;
    }

    /**
     * After this the completion and progress callbacks do nothing.
     */
    public void stop()
    {
        handler=null;
    }

    /** The system calls this to perform work in a worker thread and
      * delivers it the parameters given to AsyncTask.execute() */
    @Override // android.os.AsyncTask
    protected Integer doInBackground(Integer... params)
    {
        int count=params.length;
        Integer result=null;

        // Only a single parameter starts the work; any other count returns null without calling
        // the handler.
        Handler h=handler;
        if (count==1 && h!=null)
        {
            h.handlerBegin(this);
            // This one-value publish is ignored by onProgressUpdate, which needs exactly two
            // values.
            publishProgress(params);
            result=params[0];
        }

        return result;
    }

    /** The system calls this to perform work in the UI thread and delivers
     * the result from doInBackground() */

    @Override // android.os.AsyncTask
    protected void onPostExecute(Integer result)
    {
        if (handler!=null)
            handler.handlerComplete();
    }

    @Override
    protected void onProgressUpdate(Integer... progress)
    {
        // A message of 0 means no status text is shown.
        if (progress.length==2 && handler!=null && message!=0)
        {
            int i=progress[0];
            int maximum=progress[1];

            String localizedString=ZenvodorApp.insertNumber(message, i);

            localizedString=Utils.insertNumber(localizedString, maximum,42);
            
            handler.handlerUpdateStatusText(localizedString);
        }
   }

    @Override // android.os.AsyncTask
    protected void onPreExecute()
    {
        if (handler!=null)
            handler.handlerSetProgress(true);
    }

    /* (non-Javadoc)
     * @see gr.RaldeBex.ProgressUpdater#setProgress(int, int)
     */
    public void setProgress(int i,int maximum)
    {
        // Packs both values into the two-element form onProgressUpdate expects.
        Integer o[]=new Integer[2];
        o[0]=i;
        o[1]=maximum;
        publishProgress(o);
    }


}
