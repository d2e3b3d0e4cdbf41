/*
 * Backs the single entity screen for one contact, identified by its contact id and name. The
 * screen asks makeButton for buttons by type name. When pressed, each button fetches this
 * contact's phone numbers or email addresses from AndroidContacts. Calling and sending files take
 * two steps. run stores the fetched list in the button and opens a list dialog. The dialog's
 * selected callback later indexes into that stored list, so the callback must follow run on the
 * same button. Most status, mood and lifecycle methods return fixed values or do nothing.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;

import java.util.Vector;

/**
 * Class to implement a Contact in the Single Entity screen
 */
public class ContactSingleEntity extends SingleEntity implements EventListener
{
    String contactid;
    String name;
    private CallButton _call;
    private SendSMSButton _sms;
    private SendFilesButton _send;

    ContactSingleEntity(String id, String name, SingleEntityScreen aScreen)
    {
        super(aScreen, "PCONTACT_BUTTON_", null);

        contactid = id;
        this.name = name;
    }

    public void eventOcurred(byte eventType, Object data)
    {
    }

    public String toString()
    {
        return(name);
    }

    public Bitmap bitmap()
    {
        return(null);
    }

    public String status()
    {
        return("");
    }

    public JulianDateTime lastConnected()
    {
        // Reports the current moment, so the contact always appears just connected.
        return(JulianDateTime.now());
    }

    /**
     * Type names match without regard to case, so "call" and "CALL" both give a CallButton. Call
     * and SMS buttons are also kept in fields. Any other type is logged and yields null, which is
     * what the caller receives.
     */
    public EntityButton makeButton(String type, String iconID, String activeID)
    {
        EntityButton button;
        if (type.equalsIgnoreCase("SENDFILES"))
        {
            button = new SendFilesButton(this, iconID, activeID);
        }
        else if (type.equalsIgnoreCase("CALL"))
        {
            _call = new CallButton(this, iconID, activeID);
            button = _call;
        }
        else if (type.equalsIgnoreCase("SMS"))
        {
            _sms = new SendSMSButton(this, iconID, activeID);
            button = _sms;
        }
        else
        {
            Logger.LogMessage(1, "Unknown button type "+type);
            button = null;
        }
        return(button);
    }

    /**
     * Respond to the call of a pause/resume/close
     */
    public void close()
    {
    }

    public void pause()
    {
    }

    public void resume()
    {
    }

    public short getOnlineStatus()
    {
        return(256);
    }

    public String getOnlineStatusString()
    {
        return("");
    }

    public String getMood()
    {
        return("");
    }

    public boolean includeFrame()
    {
        // Uses the same bit 1 of includeFrames that the list drawing uses to decide on frames.
        return((ZenvodorScreen.includeFrames&1) != 0);
    }

    public String subText()
    {
        return("");
    }

    public int getScreenID()
    {
        return(3);
    }

    /*******************************************************************************************
     * Perform a phone call to this user
     */
    public class CallButton extends EntityButton implements MyDialogs.ListDialogListener
    {
        /**
         * numbers is filled by run and read by selected; it stays null until the first press.
         */
        Vector numbers;
        int saveIndex;
        SingleEntityScreen saveScreen;
        ContactSingleEntity cse;

        CallButton(ContactSingleEntity e, String iconID, String activeID)
        {
            super(R.string.SE_CALL, iconID, activeID);
            cse = e;
        }

        public void run(SingleEntityScreen aScreen, int index)
        {
            // Numbers are fetched anew on each press, so edits to the contact show up the next
            // time.
            numbers = AndroidContacts.getPhoneNumbers(contactid);

            if (numbers != null && numbers.size() > 0)
            {
                // This button is the listener, so the chosen index comes back through selected.
                MyDialogs.showListDialog(R.string.SELECT_PHONE_NUMBER, numbers, this);
            }
            else
            {
                MyDialogs.showInfoDialog(R.string.NO_PHONE_NUMBERS);
            }
        }

        public void selected(int item)
        {
            // Negative indexes are ignored, so no call is made for them.
            if (item >= 0)
            {
                String pno = (String)numbers.elementAt(item);

                Logger.LogMessage(1, "calling "+pno);
                MyPhoneUtils.makeCall(pno, 0);
            }
        }
    }

    /*******************************************************************************************
     * Perform a send sms to this contact
     */
    public class SendSMSButton extends EntityButton
    {
        Vector numbers;
        int saveIndex;
        SingleEntityScreen saveScreen;
        ContactSingleEntity cse;

        SendSMSButton(ContactSingleEntity e, String iconID, String activeID)
        {
            super(R.string.SE_SEND_SMS, iconID, activeID);
            cse = e;
        }

        public void run(SingleEntityScreen aScreen, int index)
        {
            numbers = AndroidContacts.getPhoneNumbers(contactid);

            if (numbers != null && numbers.size() > 0)
            {
                // Unlike calling, the choice of number and the sending are left to the SMS dialog,
                // and this button gets no callback.
                MyDialogs.showSendSMSDialog(numbers);
            }
            else
            {
                MyDialogs.showInfoDialog(R.string.NO_PHONE_NUMBERS);
            }
        }
    }

    /*******************************************************************************************
     * Send files to this contact by sms or email
     */
    public class SendFilesButton extends EntityButton implements MyDialogs.QuestionDialogListener,
                                                                 MyDialogs.ListDialogListener
    {
        SingleEntityScreen iScreen;
        ContactSingleEntity cse;
        /**
         * list and selecting are set together in selectedAnswer and read in selected, so they
         * describe the most recent choice of method.
         */
        Vector list;
        public final static int SEND_BY_SMS=1;
        public final static int SEND_BY_EMAIL=2;
        int selecting;

        SendFilesButton(ContactSingleEntity e, String iconID, String activeID)
        {
            super(R.string.SE_SEND_FILES, iconID, activeID);
            cse = e;
        }

        public void run(SingleEntityScreen aScreen, int index)
        {
            // The screen is kept because selected later needs its context to start the send.
            iScreen = aScreen;
            MyDialogs.showQuestionDialog(R.string.CHOOSE_METHOD,
                    R.string.SEND_BY_SMS, R.string.SEND_BY_EMAIL, R.string.CANCEL, this);
            Logger.LogMessage(1, "Send Files to "+cse.name);
        }

        /**
         * Answer 1 means sending by SMS and answer 2 means sending by email. Any other answer does
         * nothing.
         */
        public void selectedAnswer(int button)
        {
            if (button == 1)
            {
                // Send by sms
                Logger.LogMessage(1, "Send by sms");
                selecting = SEND_BY_SMS;

                // Phone numbers double as SMS destinations.
                list = AndroidContacts.getPhoneNumbers(contactid);
                if (list != null && list.size() > 0)
                {
                    MyDialogs.showListDialog(R.string.SELECT_PHONE_NUMBER, list, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.NO_PHONE_NUMBERS);
                }
            }
            else if (button == 2)
            {
                selecting = SEND_BY_EMAIL;

                Logger.LogMessage(1, "Send by email");
                list = AndroidContacts.getAllEmail(contactid);
                if (list != null && list.size() > 0)
                {
                    MyDialogs.showListDialog(R.string.CHOOSE_EMAIL, list, this);
                }
                else
                {
                    MyDialogs.showInfoDialog(R.string.NO_EMAIL_ADDRESSES);
                }
            }
        }

        public void selectedCancel()
        {
        }

        public void selected(int item)
        {
            // Indexes outside the stored list are ignored.
            if (item >= 0 && item < list.size())
            {
                String val = (String)list.elementAt(item);
                Context c = iScreen.getContext();

                // SMS sends use mode 64. Any selecting value other than SEND_BY_SMS goes to the
                // email branch with mode 128.
                if (selecting == SEND_BY_SMS)
                {
                    Logger.LogMessage(1, "Send sms to "+val);
                    MediaBrowserView.doPlanetDisk(c, 64, val);
                }
                else
                {
                    Logger.LogMessage(1, "Send email to "+val);
                    MediaBrowserView.doPlanetDisk(c, 128, val);
                }
            }
        }
    }
}
