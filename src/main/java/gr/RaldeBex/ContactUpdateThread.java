/*
 * Runs a looper thread whose handler receives change notifications for Android contacts, so
 * observer callbacks run off the caller's thread. doStart starts the thread and waits until run
 * has created the handler. getContactObserver then binds a new observer to that handler, and
 * doStop ends the loop. Each observer triggers an address book sync on a change unless it has been
 * blocked through its counter.
 */
package gr.RaldeBex;

import android.database.ContentObserver;
import android.os.Handler;
import android.os.Looper;

import com.Zenvodor.Logger;

/**
 * Class to ensure that android access to contacts is on a separate thread
 */
public class ContactUpdateThread extends Thread
{
     /**
      * volatile so that the polling loop in doStart sees the handler written by run on the other
      * thread.
      */
     public volatile Handler mHandler;

     ContactUpdateThread()
     {
     }

     public void doStart()
     {
         start();
         // Polls every 100 ms and logs each wait, so doStart returns only once the looper thread
         // is ready.
         while (mHandler == null)
        {
            try { Thread.sleep(100); } catch(Exception e) {}
            Logger.LogMessage(1, "Waiting in contact update");
        }
    }

     public void doStop()
     {
         if (mHandler != null)
         {
            mHandler.getLooper().quit();
         }
     }


    public void run()
    {
        Looper.prepare();

        mHandler = new Handler();
        Logger.LogMessage(1, "contact update thread running");
        Looper.loop();
    }

    /**
     * Call this after doStart, because before that mHandler is null.
     */
    public ContactContentObserver getContactObserver()
    {
        return(new ContactContentObserver(mHandler));
    }

    public class ContactContentObserver extends ContentObserver
    {
        boolean blocked = false;
        int blockCount = 0;

        public ContactContentObserver (Handler handler)
        {
            super(handler);
         }
        /**
         * Block the generation of contact syncs
         * @return  true if we managed to block
         */
        public boolean block()
        {
            boolean result = true;
            
            // Only the first block call returns true. Nested calls just raise the count, and each
            // one needs a matching unBlock before notifications sync again.
            if (blockCount == 0)
            {
                blocked = true;
                blockCount++;
            }
            else
            {
                blockCount++;
                result = false;
            }

            return(result);
        }

        public boolean unBlock()
        {
            blockCount--;
            if (blockCount == 0)
            {
                blocked = false;
            }
            return(blocked);
        }

        /**
         * Contact update detected
         */
         @Override
        public void onChange(boolean selfChange)
        {
            super.onChange(selfChange);

            if (!blocked)
            {
                try
                {
                    // Waits one second on the looper thread before syncing.
                    Thread.sleep(1000);
                }
                catch(Exception e)
                {
                }
                ZenvodorApp.getEngine().doABSync(true);
                AndroidContactUtils.getSyncRunning();
            }
        }

        @Override
        public boolean deliverSelfNotifications()
        {
            Logger.LogMessage(1, "Returning false to deliver");
            return(false);
        }
    }
}
