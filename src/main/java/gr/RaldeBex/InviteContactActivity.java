/*
 * Screen for sending invitations by email from the address book and, when FD_SOCIAL_INVITE is
 * enabled, through the Facebook and Twitter publishing services. Clicks lead to requests sent to
 * the engine as advanced publish actions or third-party invites. Replies come back as engine
 * events in eventOcurred, which closes the progress dialog and then shows contacts, a login step
 * or a message. Logins come either from FacebookActivity, whose token arrives in onActivityResult,
 * or from a text dialog whose fields arrive in setText, chosen by the selecting field; each then
 * resends the interrupted request. Service lookups go through the shared
 * PlanetDiskBrowser.publishHelper, which is created here when absent.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.InvitationRequest;
import com.Zenvodor.Logger;
import com.Zenvodor.NameValue;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/** Activity called to invite contacts.*/

public class InviteContactActivity extends MyActivity  implements View.OnClickListener, EventListener, MyDialogs.TextEditListener, MyDialogs.MultiChoiceExtendedDialogListener, MyDialogs.MultiEmailSelectListener,TitleBarAndTwoButtons.TitleListener
{
    /**
     * Values for selecting, which tells setText which login a text dialog belongs to.
     * SELECTING_AB_CONTACT and SELECTING_AB_CONTACT+1 also serve as FacebookActivity request
     * codes, for fetching contacts and for inviting everyone respectively.
     */
    private static final int SELECTING_SERVICE_LOGIN_FACEBOOK = 1;
    private static final int SELECTING_SERVICE_LOGIN_TWITTER = 2;
    private static final int SELECTING_AB_CONTACT = 3;
    int selecting;


    /**
     * When true, the next Facebook invite-all goes through FacebookActivity even if the service is
     * provisioned; inviteAllFacebook then resets it.
     */
    boolean testing = false;


  /**
   * Engine event types this screen listens to. Types 65 and 62 are handled here and the others are
   * passed to publishHelper.
   */
  static final byte [] events = { 10, 62, 9, 65 };

    /**
     * Row views are kept so onClick can tell the sources apart by identity; facebook and twitter
     * stay null when social invites are disabled.
     */
    LinearLayout address;
    LinearLayout facebook;
    LinearLayout twitter;
    EditText message;

    public InviteContactActivity()
    {
    }

    /**
     * A missing view is skipped, so layouts without an arrow slot still work.
     */
    public void setArrow(int id)
    {
        ImageView i = (ImageView)findViewById(id);
        if (i != null)
        {
            i.setImageResource(ZenvodorApp.NOTE_ARROW);
        }
    }

    /**
     * The icon is loaded from the assets icons folder; if no bitmap is returned, the view keeps
     * its layout image.
     */
    public void setIcon(int id,String icon)
    {
        ImageView i = (ImageView)findViewById(id);
        if (i != null)
        {
            String name = "icons/"+icon;
            Bitmap bitmap = BitmapLoader.getBitmapFromAsset(name);
            if (bitmap != null)
            {
                i.setImageBitmap(bitmap);
            }
        }
    }

    /** Called when the activity is first created. */
    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        String titles = ZenvodorApp.getResourceString(R.string.AC_INVITE_HEADER);
        TitleBarAndTwoButtons s;
        // A non-zero BACK_BUTTON selects an image back button; otherwise the BACK text label is
        // used.
        if (ZenvodorApp.BACK_BUTTON != 0)
        {
            s = new TitleBarAndTwoButtons(InviteContactActivity.this,titles,ZenvodorApp.BACK_BUTTON,0,this,false,true,false);
        }
        else
        {
            s = new TitleBarAndTwoButtons(InviteContactActivity.this,titles,R.string.BACK,0,this,false,false,false);
        }

        // The title bar and the inflated invite layout are stacked in a vertical container so the
        // title sits above the content.
        LinearLayout master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        master.addView(s);
        View main = getViewFromResource(R.layout.invite,null );
        master.addView(main);
        setContentView(master);

        setArrow(R.id.arrow1);
        setArrow(R.id.arrow2);
        setArrow(R.id.arrow3);
        setIcon(R.id.imageButton1,"btn_share_contacts_50px.png");
        setIcon(R.id.imageButton2,"btn_share_facebook_50px.png");
        setIcon(R.id.imageButton3,"btn_share_twitter_50px.png");

        address = setupButton(R.id.linearLayout1);
        // Without the social feature, the Facebook and Twitter rows, the message field and their
        // labels are hidden and never get click listeners.
        if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SOCIAL_INVITE) == true)
        {
            facebook = setupButton(R.id.linearLayout2);
            twitter = setupButton(R.id.linearLayout3);
        }
        else
        {
            hide(R.id.linearLayout2);
            hide(R.id.linearLayout3);
            hide(R.id.message);
            hide(R.id.messaget);
            hide(R.id.view2);
            hide(R.id.view3);
        }
        message = (EditText)findViewById(R.id.message);
        Window w = getWindow();
        // Keeps the keyboard closed on entry even though the message field is present.
        w.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        setupHeaderText(R.id.textView11,R.string.INVITE_ADDRESS_HEADER);
        setupHeaderText(R.id.textView21,R.string.INVITE_FACEBOOK_HEADER);
        setupHeaderText(R.id.textView31,R.string.INVITE_TWITTER_HEADER);

        register();
        // The service list is requested only when the helper is first made, so service lookups can
        // return null until the engine answers; the click handlers then do nothing.
        if (PlanetDiskBrowser.publishHelper == null)
        {
            PlanetDiskBrowser.publishHelper = new PublishHelper();
            ZenvodorApp.getEngine().sendGetPublishingService(false);
        }

    }

    /**
     * Listening stops while the screen is not visible, so events in that time do not reach this
     * activity; onResume registers again.
     */
    public void onStop()
    {
        super.onStop();
        unregister();
        Logger.LogMessage(1,"In invite stop");
    }

    public void onResume()
    {
        super.onResume();
        register();
        Logger.LogMessage(1,"In invite resume");
    }

    /**
     * Registers for every type in events; unregister removes the same set.
     */
    public void register()
    {
        for (int i = 0; i < events.length; i++)
        {
            ZenvodorApp.getEngine().addEventListener(events[i], this);
        }
    }

    public void unregister()
    {
        for (int i = 0; i < events.length; i++)
        {
            ZenvodorApp.getEngine().clearEventListener(events[i],this);
        }
    }



    /**
     * A non-empty header gets the title bar colour; the id must exist, because the view is used
     * without a null check.
     */
    private void setupHeaderText(int id,int res)
    {
        String str = ZenvodorApp.getResourceString(res);
        TextView tv = (TextView)findViewById(id);

        // An empty header string hides the header
        if (str.length() == 0)
        {
            tv.setVisibility(View.GONE);
        }
        else
        {
            tv.setTextColor(ZenvodorApp.TBAR_COLOUR);
        }
    }
    
    /**
     * The id must refer to a LinearLayout; the returned view is the one onClick compares against.
     */
    private LinearLayout setupButton(int id)
    {
        LinearLayout  d =  (LinearLayout) findViewById(id);
        d.setOnClickListener(this); 
        d.setClickable(true);
        return d;
    }

    private void hide(int id)
    {
        View v = findViewById(id);
        if (v != null)
        {
            v.setVisibility(View.GONE);
        }
    }

    /** Called when button clicked */
    public void onClick(View v)
    {
        // For Facebook, the contact-picking flow is used when FD_FACEBOOK_INVITE is enabled;
        // otherwise everyone is invited.
        if (v == address)
        {
            Logger.LogMessage(1,"address pressed");
            doAddressBook();
        }
        else if (v == facebook)
        {
            Logger.LogMessage(1,"facebook pressed");
            if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_FACEBOOK_INVITE) == true)
            {
                getFacebookContacts();
            }
            else
            {
                inviteAllFacebook();
            }
        }
        else if (v == twitter)
        {
            Logger.LogMessage(1,"twitter pressed");
            inviteAllTwitter();
        }

    }

    /**
     * A count of exactly one uses the singular message err2, and any other count is inserted into
     * err1. For example, 3 sent gives INVITATIONS_SENT with 3.
     */
    private void showInvitationError(int number,int err1,int err2)
    {
        if (number == 1)
        {
            ErrorDialog.showMessage(err2);
        }
        else
        {
            String mess = ZenvodorApp.insertNumber(err1, number);
            ErrorDialog.showMessage(mess);
        }
    }

     /** Called to signal that an interested event has occured.*/
    public void eventOcurred(byte type,Object o)
    {
        if(type == 65)
        {
            // The payload holds two counts. A zero first count means nothing was sent and the
            // second count is the number of failures: {0,2} reports two failures and {4,0} reports
            // four sent.
            int sent[] = (int []) o;
            if (sent[0] == 0)
            {
                showInvitationError(sent[1],R.string.INVITATIONS_FAILED,R.string.ONE_INVITATION_FAILED);
            }
            else
            {
                showInvitationError(sent[0],R.string.INVITATIONS_SENT,R.string.ONE_INVITATION_SENT);
            }
        }
        else if (type == 62)
        {
            // Reply to an advanced publish action; the progress dialog opened by showProgress is
            // closed first, whatever the outcome.
            AdvancedPublicationInstance p = (AdvancedPublicationInstance)o;
            String action = p.getAction();
            removeProgress();
            Logger.LogMessage(1,"Returned "+p.status+" from publish advance "+action);
            for (int i = 0; i < p.returnedParms.length; i++)
            {
                Logger.LogMessage(1,"param "+(i+1)+" is "+p.returnedParms[i]);
            }

            // Finds the service name that sendInviteAll stored under this session, so an
            // invite-all failure can name the service; pp is null when nothing was stored.
            PublishHelper.PendingSocialUpload pp = PlanetDiskBrowser.publishHelper.getPendingUpload(p.sessionId,true);

            // Statuses 6 and 7 open FacebookActivity with the request code that matches the
            // action, so onActivityResult can resend the same request after login.
            if (p.status == 7 ||
                    p.status == 6)
            {
                Intent i  = new Intent(this, FacebookActivity.class);
                if (NameValue.actionIsContactList(action))
                {
                    startActivityForResult(i,SELECTING_AB_CONTACT);
                }
                else if (NameValue.actionIsInviteAll(action) == true)
                {
                    startActivityForResult(i,SELECTING_AB_CONTACT+1);
                }
            }
            else if (p.status == 1)
            {
                 // Status 1 means success; a contact-list reply carries its contacts in
                 // returnedParms.
                 if (NameValue.actionIsContactList(action) == true)
                {
                    Vector<Contact> contacts = new Vector<Contact>();
                     int index = 0;
                    // Entries are read as id-then-name pairs. An entry without an id is skipped.
                    // An id followed by an entry with a name adds a contact and moves past both.
                    // An id followed by an entry without a name advances one step, so that entry
                    // is examined again as an id. For example, [idA, nameA, other, idB, nameB]
                    // yields contacts A and B.
                    while (index < p.returnedParms.length)
                    {
                        String id = p.returnedParms[index].getContactID();
                        if (id != null)
                        {
                            index++;
                            if (index < p.returnedParms.length)
                            {
                                String name = p.returnedParms[index].getContactName();
                                if (name != null)
                                {
                                    Logger.LogMessage(1, "Got contact " + name + " id:"+id);
                                    contacts.addElement(new Contact(name,id));
                                    index++;
                                }
                            }
                        }
                        else
                        {
                            index++;
                        }
                    }
                    // The chosen contacts come back through selected.
                    MyDialogs.showMultiSelectDialog(R.string.SELECT_CONTACTS, contacts,this);
                }
                else if (NameValue.actionIsInviteContact(action) == true)
                {
                    Logger.LogMessage(1,"Invited contact success");
                    ErrorDialog.showMessage(R.string.INVITE_WAS_SENT);
                }
                else if (NameValue.actionIsInviteAll(action) == true)
                {
                    Logger.LogMessage(1, "Invited all success");
                    ErrorDialog.showMessage(R.string.INVITE_WAS_SENT);
                }
            }
            else
            {
                // Any other status is an error, reported according to the action.
                if (NameValue.actionIsContactList(action) == true)
                {
                    ErrorDialog.showMessage(R.string.ERROR_GET_CONTACT);
                }
                else if (NameValue.actionIsInviteContact(action) == true)
                {
                    ErrorDialog.showMessage(R.string.ERROR_INVITE_CONTACT);
                }
                else if (NameValue.actionIsInviteAll(action) == true)
                {
                    String mess;
                    if (pp != null)
                    {
                        mess = ZenvodorApp.insertString(R.string.ERROR_INVITE_ALL_X,pp.name);
                    }
                    else
                    {
                        mess =ZenvodorApp.getResourceString(R.string.ERROR_INVITE_ALL);
                    }
                    ErrorDialog.showMessage(mess);
                }
            }
        }
        else
        {
            // Event types other than 62 and 65 are handled by the shared publish helper.
            PlanetDiskBrowser.publishHelper.handleEvent(type, o);
        }
    }

    /**
     * The reply arrives later as event 62 with a contact-list action.
     */
    private void sendGetContacts(byte [] uuid)
    {
        NameValue [] nv = NameValue.getContactList();
        ZenvodorApp.getEngine().sendAdvancedPublishAction(uuid,nv);
        showProgress();
    }

    /**
     * The returned session id is recorded with the service name so the event 62 handler can name
     * the service on failure.
     */
    private void sendInviteAll(String name,byte [] uuid)
    {
        NameValue [] nv = NameValue.inviteAll();
        long sess = ZenvodorApp.getEngine().sendAdvancedPublishAction(uuid,nv);
        PlanetDiskBrowser.publishHelper.addSocialUploadRecord(sess,name);
        showProgress();
    }

    public void showProgress()
    {
        MyProgressDialog.show(this,R.string.CONTACTING_SERVER);
    }
    
    public void updateProgress(int res)
    {
        String s = ZenvodorApp.getResourceString(res);
        updateProgress(s);
    }
    
    /**
     * Can be called from any thread; the dialog update is posted to the current activity's UI
     * thread.
     */
    public void updateProgress(final String s)
    {
        currentActivity.runOnUiThread(new Runnable()
        { public void run() { updateProgressUI(s); }});
    }
    
    public void updateProgressUI(String str)
    {
        MyProgressDialog.updateProgress(str);
    }

    public void removeProgress()
    {
        MyProgressDialog.remove();
    }




    /**
     * Requires engineUp(false); if the engine is down or the Facebook service is not known yet,
     * nothing happens. An unprovisioned service sends the user to FacebookActivity with request
     * code SELECTING_AB_CONTACT.
     */
    private void getFacebookContacts()
    {
        if (ZenvodorApp.getEngine().engineUp(false) == true)
        {
            PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
            if (s != null)
            {
                if (s.userProvisioned == true)
                {
                    sendGetContacts(s.uuid);
                }
                else
                {
                    Intent i = new Intent(this, FacebookActivity.class);
                    startActivityForResult(i,SELECTING_AB_CONTACT);
                }
            }
        }
    }

    /**
     * Uses the same checks as getFacebookContacts, but the login uses request code
     * SELECTING_AB_CONTACT+1, so its result leads to invite-all.
     */
    private void inviteAllFacebook()
    {
        if (ZenvodorApp.getEngine().engineUp(false) == true)
        {
            PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
            if (s != null)
            {
                if (s.userProvisioned == true && testing != true)
                {
                    sendInviteAll(s.name,s.uuid);
                }
                else
                {
                    testing = false;
                    Intent i = new Intent(this, FacebookActivity.class);
                    startActivityForResult(i,SELECTING_AB_CONTACT+1);
                }
            }
        }
    }

    /**
     * Twitter login uses a text dialog instead of an activity; selecting is set first so setText
     * knows to send invite-all afterwards.
     */
    private void inviteAllTwitter()
    {
        if (ZenvodorApp.getEngine().engineUp(false) == true)
        {
            PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Twitter");
            if (s != null)
            {
                if (s.userProvisioned == true )
                {
                    sendInviteAll(s.name,s.uuid);
                }
                else
                {
                    selecting = SELECTING_SERVICE_LOGIN_TWITTER;
                    MyDialogs.showTextEditDialog(R.string.TWITTER_LOGIN,PlanetDiskBrowser.loginNormal, null, PlanetDiskBrowser.flagsNormal, this);
                }
            }
        }
    }


    /**
     * The first two strings become the first two credential fields. A third and fourth, when
     * present, are turned into bytes with the platform default charset and passed as extra
     * parameters and certificate. A null array or fewer than two strings sends nothing. The
     * Facebook branch then fetches contacts and the Twitter branch invites everyone.
     */
    public void setText(String[] text)
    {
        if (selecting == SELECTING_SERVICE_LOGIN_FACEBOOK)
        {
            if (text != null)
            {
                PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
                if (text.length >= 2)
                {
                    byte parms[] = null;
                    byte cert[] = null;
                    if (text.length > 2)
                    {
                        parms = text[2].getBytes();
                        if (text.length > 3)
                        {
                            cert = text[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(s.uuid,text[0],text[1],parms,cert);
                    sendGetContacts(s.uuid);
                }
            }
        }
        else if (selecting == SELECTING_SERVICE_LOGIN_TWITTER)
        {
            if (text != null)
            {
                for (int i = 0; i < text.length; i++)
                {
                    Logger.LogMessage(1,"text "+i+" received");
                }
                PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Twitter");
                if (text.length >= 2)
                {
                    byte parms[] = null;
                    byte cert[] = null;
                    if (text.length > 2)
                    {
                        parms = text[2].getBytes();

                        if (text.length > 3)
                        {
                            cert = text[3].getBytes();
                        }
                    }
                    ZenvodorApp.getEngine().setPluginCredentials(s.uuid,text[0],text[1],parms,cert);
                    sendInviteAll(s.name,s.uuid);
                }
            }
        }
    }

    /**
     * Cancelling the dialog leaves the screen unchanged and sends nothing.
     */
    public void cancelText()
    {
    }
    /** Called when a started activity returns a result.*/
    public void onActivityResult(int requestCode,int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        Logger.LogMessage(1,"In Result "+requestCode+" "+resultCode);

        // Both Facebook request codes end here: SELECTING_AB_CONTACT resends the contact fetch and
        // SELECTING_AB_CONTACT+1 resends invite-all.
        if (requestCode == SELECTING_AB_CONTACT || requestCode == SELECTING_AB_CONTACT+1)
        {
            if (resultCode == RESULT_OK)
            {
                if (data != null)
                {
                    String token = data.getStringExtra("token");
                    // A cancelled result, null data, or a missing or empty token leaves nothing
                    // sent.
                    if (token != null && token.length() != 0)
                    {
                        Logger.LogMessage(1,"Got token from facebook");
                        PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");

                        // The token is stored as the parameter bytes, with empty first two
                        // credential fields.
                        ZenvodorApp.getEngine().setPluginCredentials(s.uuid,"","",token.getBytes(),null);
                        Logger.LogMessage(1,"Current activity is "+MyActivity.currentActivity);
                        if (requestCode == SELECTING_AB_CONTACT)
                        {
                            sendGetContacts(s.uuid);
                        }
                        else
                        {
                            sendInviteAll(s.name,s.uuid);
                        }
                    }
                }
            }
        }
    }


    /** Called with the contacts chosen in the selection dialog*/
    public void selected(byte ret,Vector list)
    {
        // MC_ALL invites everyone; MC_SELECTED invites the checked contacts. Other values do nothing.
        if (ret == MyDialogs.MC_ALL)
        {
            Logger.LogMessage(1, "All selected");
            inviteAllFacebook();
        }
        else if (ret == MyDialogs.MC_SELECTED)
        {
            // Checked contacts are counted first because NameValue.inviteContacts needs that
            // number up front.
            int count = 0;
            int i;
            for (i = 0; i < list.size(); i++)
            {
                Contact c = (Contact) list.elementAt(i);
                Logger.LogMessage(1, "" + c.item + " is " + c.state);
                if (c.state == true)
                {
                    count++;
                }
            }
            if (count > 0)
            {
                // The text of the message field is sent with the invitations.
                String mess = message.getText().toString();
                NameValue [] array = NameValue.inviteContacts(count,mess);
                // Ids are assigned from 1 in list order, only to checked contacts. For example,
                // with three contacts and the first and third checked, count is 2 and they get ids
                // 1 and 2.
                int id = 1;
                for (i = 0; i < list.size(); i++)
                {
                    Contact c = (Contact) list.elementAt(i);
                    if (c.state == true)
                    {
                        NameValue.addContact(array,id++,c.id);
                    }
                }
                // Invitations to chosen contacts always go through the Facebook service.
                PublishHelper.MyPublicationService s = PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
                ZenvodorApp.getEngine().sendAdvancedPublishAction(s.uuid,array);
                showProgress();
            }
        }
    }

    /** Choose the email addresses to send invitations to*/
    private void doAddressBook()
    {
        // selecting is set to the contact value; the chosen addresses arrive in setEmailAddress.
        selecting = SELECTING_AB_CONTACT;
        MyDialogs.showMultiSelectEmailDialog(ZenvodorApp.getResourceString(R.string.CHOOSE_CONTACT),this);
    }

    public void setEmailAddress(String []address)
    {
        // Each address becomes one InvitationRequest and all are sent in a single call; a null or
        // empty array is only logged.
        if (address != null && address.length > 0)
        {
            InvitationRequest [] array = new InvitationRequest[address.length];
            if (array != null)
            {
                for (int i = 0; i < address.length; i++)
                {
                    Logger.LogMessage(1, "Address "+(i+1)+" = " + address[i]);
                    array[i] = new InvitationRequest(address[i]);
                }
            }
            ZenvodorApp.getEngine().sendInviteThirdparty(array);
        }
        else
        {
            Logger.LogMessage(1,"No address set");
        }
    }

    /**
     * Only button 1 of the title bar acts, and it closes the screen.
     */
    public void pressedButton(int button)
    {
        if (button == 1)
        {
            finish();
        }
    }

    /**
     * Dialog entry that pairs a contact's display name with its service id, which selected sends
     * with the invitation.
     */
    public class Contact extends MyDialogs.ItemAndState
    {
        String id;
        Contact(String n,String id)
        {
            super(false, n);
            this.id = id;
        }

        /**
         * Returns item so the contact appears by name wherever it is shown as text.
         */
        public String toString()
        {
            return item;
        }
    }


}
