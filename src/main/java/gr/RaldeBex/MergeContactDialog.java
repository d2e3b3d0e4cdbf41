/*
 * Presents a dialog that sets an incoming contact, shown at the top, against candidate stored
 * contacts, one of which is picked in a spinner and shown at the bottom, and lets the user merge,
 * add or delete through the engine. showMerges shows a contact at once when none is on screen and
 * otherwise queues it in mergeList, which also serves as the lock. After each button action
 * showNextOrDismiss shows the oldest queued entry, or clears the widgets and closes the dialog
 * when the queue is empty. contactDisplayed makes the spinner and button handlers do nothing while
 * no contact is shown.
 */
package gr.RaldeBex;

import android.app.ProgressDialog;
import android.content.Context;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.ABAddress;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABEmail;
import com.Zenvodor.ABPhoneNumber;
import com.Zenvodor.Logger;
import com.Zenvodor.StoredABContact;

import java.util.Vector;

public class MergeContactDialog extends BaseDialog2 implements AdapterView.OnItemSelectedListener, View.OnClickListener, MyDialogs.QuestionDialogListener
{  
    /**
     * Queue of MergeEntry items waiting their turn, first in first out; also the monitor that
     * serialises showMerges with the advance to the next entry.
     */
    Vector mergeList;
    Context parent;
    /**
     * Contact on show at the top and its candidate list; the spinner and button handlers act on
     * these.
     */
    ABContact ourContact;
    StoredABContact [] contactList;
    Button merge;
    Button newContact;
    Button cancel;
    /**
     * True from the first showMerges until clearWidgets runs with an empty queue; while true, new
     * arrivals are queued instead of shown.
     */
    boolean contactDisplayed;
    static ProgressDialog prodialog = null;
	
    MergeContactDialog(Context c, ABContact c1, StoredABContact [] list)
    {
    	    super(c);
    	    parent = c;
            setContentView(R.layout.merge_contact);
            // Clearing first sets contactDisplayed false, so the showMerges call below shows the
            // first contact rather than queueing it.
            clearWidgets();
            mergeList = new Vector();
            merge = (Button) findViewById(R.id.merge);
            merge.setOnClickListener(this);
            cancel = (Button) findViewById(R.id.cancel);
            cancel.setOnClickListener(this);
            newContact = (Button) findViewById(R.id.newcontact);
            newContact.setOnClickListener(this);
            showMerges(c1,list);
    }	
    
    private void clearWidgets()
    {
        contactDisplayed = false;
        clearTextWidget(R.id.contactName1);
        clearTextWidget(R.id.contact1InfoType1);
        clearTextWidget(R.id.contact1InfoType2);
        clearTextWidget(R.id.contact1InfoValue1);
        clearTextWidget(R.id.contact1InfoValue2);
        
        clearTextWidget(R.id.contactName2);
        clearTextWidget(R.id.contact2InfoType1);
        clearTextWidget(R.id.contact2InfoType2);
        clearTextWidget(R.id.contact2InfoValue1);
        clearTextWidget(R.id.contact2InfoValue2);
        
        // The spinner gets one blank entry instead of none; selecting it is ignored because
        // contactDisplayed is now false.
        String [] a = new String[]{""};
        populateSpinner(a);
    }
    
    private void clearTextWidget(int id)
    {
        TextView t = (TextView)(findViewById(id));
        t.setText("");
    }
    
    private void setTextWidget(int id, String text)
    {
       TextView t = (TextView)(findViewById(id));
       t.setText(text);		
    }
    
    /**
     * Fills a type label and value pair from nv, or blanks both when nv is null.
     */
    private void populateNV(int name, int value, NameValue nv)
    {
        if (nv != null)
        {            
            setTextWidget(name,nv.name);
            setTextWidget(value,nv.value);
        }
        else
        {
            setTextWidget(name,"");
            setTextWidget(value,"");           
        }
    } 

    /**
     * Called for each incoming contact to resolve; list needs at least one stored contact, because
     * populate shows list[0].
     */
    public void showMerges(ABContact c1, StoredABContact [] list)
    {
        synchronized(mergeList)
        {
            if (contactDisplayed)
            {                
                Logger.LogMessage(1,"Buffering " + c1.getName());
                mergeList.addElement(new MergeEntry(c1,list));
            }
            else
            {
                contactDisplayed = true;
                populate(c1,list);
                Logger.LogMessage(1,"Showing " + c1.getName());
            }
        }
    }

    /**
     * Removes and shows the oldest queued entry, leaving contactDisplayed true; with none left,
     * clearWidgets blanks the display and sets contactDisplayed false.
     */
    private void showNextEntry()
    {
        synchronized(mergeList)
        {
            if (mergeList.size() > 0)
            {
                MergeEntry m = (MergeEntry) mergeList.elementAt(0);
                mergeList.removeElementAt(0);
                populate(m.ourContact, m.contactList);
            }
            else
            {
                clearWidgets();
            }
         }
    }
   
    /**
     * Details come from addresses first, then phone numbers, then emails, until two slots are
     * filled; for example one address and three phones show the address and the first phone, and
     * the emails are never read.
     */
    private void populate(ABContact c1, StoredABContact [] list)
    {
        ourContact = c1;
        contactList = list;
        //Top part of the display - the new one
        String name = c1.getName();
        setTextWidget(R.id.contactName1,name);
        NameValue [] nv = new NameValue[]{null,null};
        if (!populateNV(nv,c1.address))
        {
            if (!populateNV(nv,c1.phoneNumber))    
            {
                populateNV(nv,c1.email);
            }
        }
        populateNV(R.id.contact1InfoType1,R.id.contact1InfoValue1,nv[0]);
        populateNV(R.id.contact1InfoType2,R.id.contact1InfoValue2,nv[1]);
        String [] a = new String[list.length];
        for (int i=0; i<list.length; i++)
        {
            a[i] = list[i].getName();
        }
        populateSpinner(a);
        // The bottom half starts on the first candidate, matching the spinner's selection of
        // position 0.
        populate(list[0]); //the first one
    }
    
    /**
     * Builds a fresh adapter each call and resets to position 0; the listener then reports that
     * selection to onItemSelected.
     */
    private void populateSpinner(String [] a) 
    {
        ArrayAdapter fAdapter = new ArrayAdapter(parent, android.R.layout.simple_spinner_item, a);
        fAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);   
        Spinner spinner = (Spinner) findViewById(R.id.contactSpinner);
        spinner.setOnItemSelectedListener(this);
        spinner.setAdapter(fAdapter);
        spinner.setSelection(0);
    }
    
    /**
     * Uses the same address, phone, email order as the top half to fill the two detail rows for
     * the chosen stored contact.
     */
    private void populate(StoredABContact c2)
    {
        //populate the bottom part of the display
        String name = c2.getName();
        setTextWidget(R.id.contactName2,name);
        String local = c2.getDeviceId();
        Logger.LogMessage(1,"selected " + name + " PPID " + c2.ABContactId + " Android " + local);
        NameValue [] nv = new NameValue [] {null,null};
        if (!populateNV(nv,c2.address))
        {
            if (!populateNV(nv,c2.phoneNumber))
            {
                populateNV(nv,c2.email);
            }
        }
        populateNV(R.id.contact2InfoType1,R.id.contact2InfoValue1,nv[0]);
        populateNV(R.id.contact2InfoType2,R.id.contact2InfoValue2,nv[1]);  
    }
    
    /**
     * Puts the first item into an empty nv[0], and on the next item fills nv[1] and stops; with
     * nv[0] already set, the first item goes into nv[1]. Returns true only once both slots are
     * taken, so an empty list, or a single item into empty slots, returns false and lets the
     * caller try the next kind.
     */
    private boolean populateNV(NameValue [] nv, ABPhoneNumber [] list)
    {
        boolean done = false;
        for (int i=0; (i<list.length) && !done; i++)
        {
            NameValue nv1 = fromPhone(list[i]);
            if (nv[0] == null)
            {
                nv[0] = nv1;
            }
            else
            {
                done = true;
                if (nv[1] == null)
                {
                    nv[1] = nv1;
                }
            }
        }  
        return (done);
    }
    
    /**
     * Same slot rule as the phone overload, applied to emails.
     */
    private boolean populateNV(NameValue [] nv, ABEmail [] list)
    {
        boolean done = false;
        for (int i=0; (i<list.length) && !done; i++)
        {
            NameValue nv1 = fromEmail(list[i]);
            if (nv[0] == null)
            {
                nv[0] = nv1;
            }
            else
            {
                done = true;
                if (nv[1] == null)
                {
                    nv[1] = nv1;
                }
            }
        }   
        return (done);
    }
  
    /**
     * Same slot rule, applied to addresses; only address1 is shown as the value.
     */
    private boolean populateNV(NameValue [] nv, ABAddress [] list)
    {
        boolean done = false;
        for (int i=0; (i<list.length) && !done; i++)
        {
            NameValue nv1 = fromAddress(list[i]);
            if (nv[0] == null)
            {
                nv[0] = nv1;
            }
            else
            {
                done = true;
                if (nv[1] == null)
                {
                    nv[1] = nv1;
                }
            }
        }   
        return (done);
    }
  
    /**
     * Address type 0 is labelled home, 1 work, and any other value other.
     */
    private NameValue fromAddress(ABAddress address)
    {
        int id = R.string.OTHER_ADDRESS;
        if (address.addressType == 0)
        {
            id = R.string.HOME_ADDRESS;
        }
        else if (address.addressType == 1)
        {
            id = R.string.WORK_ADDRESS;
        }
        String type = ZenvodorApp.getResourceString(id);
        return (new NameValue(type,address.address1));
    }    
    
    /**
     * Phone types: 0 is mobile, 1 home, 2 work, and anything else other.
     */
    private NameValue fromPhone(ABPhoneNumber phone)
    {
        int id = R.string.OTHER_PHONE;
        if (phone.type == 1L)
        {
            id = R.string.HOME_PHONE;
        }
        else if (phone.type == 2L)
        {
            id = R.string.WORK_PHONE;
        }
        else if (phone.type == 0L)
        {
            id = R.string.MOBILE_PHONE;
        }
        String type = ZenvodorApp.getResourceString(id);
        return (new NameValue(type,phone.number));
    }
    
    /**
     * Email types: 0 is home, 1 work, and anything else other.
     */
    private NameValue fromEmail(ABEmail email)
    {
        int id = R.string.OTHER_EMAIL;
        if (email.emailType == 0L)
        {
            id = R.string.HOME_EMAIL;
        }
        else if (email.emailType == 1L)
        {
            id = R.string.WORK_EMAIL;
        }                        
        String type = ZenvodorApp.getResourceString(id);
        return (new NameValue(type,email.emailAddress));
    }
    
    /**
     * pos indexes contactList, whose order matches the spinner entries built in populate;
     * selections are ignored while no contact is shown.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long id)
    {
        if (!contactDisplayed)
        {
            Logger.LogMessage(1,"Ignoring spinner");
        }
        else
        {
            if (contactList != null)
            {
                populate(contactList[pos]);
            }
        }
    }

    public void onNothingSelected(AdapterView parent)
    {
        
    }
    
    /**
     * merge links the incoming contact to the stored contact at the spinner's current position,
     * newContact adds the incoming contact, and cancel starts the engine's delete for it; each
     * then moves on to the next entry.
     */
    public void onClick(View v)
    {
        Button b = (Button) v;
        Spinner s = (Spinner) findViewById(R.id.contactSpinner);
        if (!contactDisplayed)
        {
            Logger.LogMessage(1,"Ignoring button click");
        }
        else
        {
            int selected = s.getSelectedItemPosition();
            if (b == merge)
            {
                Logger.LogMessage(1,"linking " + ourContact.getName() + " to " + contactList[selected].toString());
                ZenvodorApp.getEngine().startSyncerMergeContact(ourContact,contactList[selected]);
                showNextOrDismiss();
            }
            else if (b == newContact)
            {
                Logger.LogMessage(1,"Adding " + ourContact.toString() + " as a new contact");
                ZenvodorApp.getEngine().startSyncerAddContact(ourContact);
                showNextOrDismiss();
            }
            else if (b == cancel)
            {
                Logger.LogMessage(1,"Deleting " + ourContact.toString() + " from this device");
                ZenvodorApp.getEngine().startSyncerDeleteContact(ourContact);                
                showNextOrDismiss();
            }
        }
    }
    
    /**
     * Shows the next queued entry, or closes the dialog when none is waiting.
     */
    private void showNextOrDismiss()
    {
        // Holding the lock across both steps stops showMerges from displaying a contact between
        // the queue emptying and dismiss; Java monitors are reentrant, so the nested lock in
        // showNextEntry does not block.
        synchronized(mergeList)
        {
            showNextEntry();
            if (!contactDisplayed)
            {
                dismiss();
            }
        }
    }

    /**
     * Back on key-down starts the delete for the contact on show and dismisses at once, without
     * showing queued entries; every other key, and every other action, goes to the base class.
     */
    public boolean onKeyDown(int keycode, KeyEvent event) 
    {
        boolean done = true; 
        if (event.getAction() == KeyEvent.ACTION_DOWN) 
        {
             switch(keycode) 
             {
                case KeyEvent.KEYCODE_BACK:
                    Logger.LogMessage(1,"Deleting " + ourContact.toString() + " from this device");
                    ZenvodorApp.getEngine().startSyncerDeleteContact(ourContact);
                    dismiss();
                    break;
                default:
                    done = super.onKeyDown(keycode,event);
                    break;
             }
        }
        else
        {
            done = super.onKeyDown(keycode,event);
        }
        return done;
    }
    /**
     * Holds the arguments of one queued showMerges call until showNextEntry displays them.
     */
    private class MergeEntry
    {
        ABContact ourContact;
        StoredABContact [] contactList;
        MergeEntry(ABContact contact, StoredABContact [] list)
        {
            ourContact = contact;
            contactList = list;
        }
    }
    
    /**
     * Type label and value for one detail row.
     */
    private class NameValue
    {
        String name;
        String value;
        NameValue(String name1, String value1)
        {
            name = name1;
            value = value1;
        }
    }

    /**
     * Any answer closes the dialog; cancelling the question leaves it open.
     */
    public void selectedAnswer(int answer)
    {
        dismiss();
    }
    
    public void selectedCancel()
    {
        
    }
}
