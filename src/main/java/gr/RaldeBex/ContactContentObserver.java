/*
 * A ContentObserver whose blocked flag decides whether onChange acts; the flag starts false and
 * block and unBlock toggle it. getContactObserver builds one on a Handler for the calling thread's
 * looper.
 */
package gr.RaldeBex;

import android.database.ContentObserver;
import android.os.Handler;

import com.Zenvodor.Logger;

/*
 * Starts an address book sync when the contact list changes,
 * unless notifications are currently blocked.
 */

public class ContactContentObserver extends ContentObserver
{
    boolean blocked ;
    public  ContactContentObserver(Handler h)
    {
        super(h);
        blocked = false;

    }
    public void block()
    {
        blocked = true;
    }
    public void unBlock()
    {
        blocked = false;
    }
    @Override
    public void onChange (boolean selfChange)
    {
        super.onChange(selfChange);
        if (!blocked)
        {
            try
            {
                // Waits one second on the handler's thread before asking the engine to sync; an
                // interrupt is ignored and the sync still runs.
                Thread.sleep(1000);
            }
            catch (Exception e)
            {

            }
            Logger.LogMessage(1, "Change to contact db " + selfChange );
           ZenvodorApp.getEngine().doABSync(true);
        }

    }

    static public ContactContentObserver getContactObserver()
    {
        Handler h = new Handler();
        ContactContentObserver cObserver = new ContactContentObserver(h);
        return cObserver;
    }

    /**
     * False tells the framework this observer does not want its own changes delivered.
     */
    @Override
     public boolean deliverSelfNotifications()
    {
        Logger.LogMessage(1, "Returning false to deliver");
        return false;
    }

}
