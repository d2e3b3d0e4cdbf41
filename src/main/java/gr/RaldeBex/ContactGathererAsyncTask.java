/*
 * Gathers the device contact list on a background thread and gives each contact a phone number, or
 * an e-mail address when it has none, as its extra. The listener gets startProgress before the
 * work and giveResults with the Vector after it on the UI thread. A failure yields an empty
 * Vector, while cancellation yields null.
 */
package gr.RaldeBex;

import android.os.AsyncTask;
import android.provider.ContactsContract;

import com.Zenvodor.Logger;

import java.util.Vector;

public class ContactGathererAsyncTask
    extends AsyncTask<Integer, Integer, Vector>
{
    Listener listener;

    public ContactGathererAsyncTask(Listener l)
    {
        listener = l;
    }

    @Override
    protected Vector doInBackground(Integer... params)
    {
        Logger.LogMessage(1, "CGA starting");
        Vector contacts = null;
        try
        {
            contacts =getAllWithEmailAndPhone();
            if (contacts !=null)
                Logger.LogMessage(1, "CGA " + contacts.size());

        }
        catch (Exception e)
        {
            Logger.LogMessage(1, "Contact gatherer:" +e.toString());
            contacts = new Vector();
        }
        catch (Error e)
        {
             Logger.LogMessage(1, "Contact gatherer:" +e.toString());
             contacts = new Vector();
        }

        return contacts;


    }

    @Override
    protected void onPostExecute(Vector v)
    {

            listener.giveResults(v);
    }

  @Override
  protected void onProgressUpdate(Integer... progress)
  {

  }

  @Override
  protected void onPreExecute()
  {
      listener.startProgress();
  }

    public Vector getAllWithEmailAndPhone()
    {
        Vector v = AndroidContacts.getContactList(4);
        Logger.LogMessage(1, "Got contact list " +  v.size());
        for (int i = 0; i < v.size(); i++)
        {
            // Logs progress every 64 contacts: i of 0, 64, 128 and so on.
            if ((i & 63) == 0)
            {
                Logger.LogMessage(1, "i="  + i);
            }
            // Checked before each contact; cancelling drops the whole list, and AsyncTask then
            // calls onCancelled instead of onPostExecute.
            if (isCancelled())
            {
                Logger.LogMessage(1, "CGA cancelled");
                v = null;
                break;
            }
            ContactListObject c = (ContactListObject) v.elementAt(i);

            // prefer a phone number, fall back to an e-mail address
            String phone = AndroidContacts.getOne(c.contactId,
                               ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                                    ContactsContract.CommonDataKinds.Phone.NUMBER,
                                    ContactsContract.CommonDataKinds.Phone.CONTACT_ID);
            if (phone != null)
            {
                c.setExtra(phone);
            }
            else
            {
                String email = AndroidContacts.getOne(c.contactId,
                                ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                     ContactsContract.CommonDataKinds.Email.DATA,
                                     ContactsContract.CommonDataKinds.Email.CONTACT_ID);
                if (email != null)
                {
                    c.setExtra(email);

                }
            }

        }
        return v;
    }

    /**
     * Callbacks for the task's owner; this task calls startProgress and giveResults but not
     * stopProgress.
     */
    interface Listener
    {
        void startProgress();

        void stopProgress();

        void giveResults(Vector v);
    }

}
