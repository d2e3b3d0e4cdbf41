/*
 * Runs a contact search: it shows a form whose fields depend on the mode extra and sends the
 * entered name, alias and email to the engine. It then waits for the engine's search-result event,
 * lists the matches in a multi-choice dialog and sends an add-contact request for each ticked
 * entry. The contacts vector is shared state: eventOcurred stores results there and selected reads
 * them back by position, so dialog rows must keep result order. The type 19 listener is added in
 * onCreate and onResume and cleared in onPause.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import com.Zenvodor.PublishedUser;

import java.util.Vector;

/**
 * This activity is used to search from contacts.
 */
public class AddContactActivity extends MyActivity
        implements EventListener, MyDialogs.MultiChoiceDialogListener, TitleBarAndTwoButtons.TitleListener
{

    public static final String MODE_SELECTOR = "com.mode.selector";
    public static final int MODE_ALL = 0;
    public static final int MODE_USERNAME = 1;
    public static final int MODE_NAME = 2;
    public static final int MODE_NAME_EMAIL = 3;

    /**
     * Any of these may be null when the chosen layout has no such field; doSearch checks each and
     * sends an empty string instead.
     */
    EditText fullNamet;
    EditText aliast;
    EditText emailt;
    /**
     * Reset to false in selected before add-contact requests are sent.
     */
    public static boolean ackShown = false;

    /**
     * Latest non-empty result list, kept so selected can map a ticked row index back to its
     * PublishedUser.
     */
    Vector contacts;

    /**
     * Called when the activity is first created.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        String titles = ZenvodorApp.getResourceString(R.string.AC_SEARCH_HEADER);
        int back = ZenvodorApp.BACK_BUTTON;
        TitleBarAndTwoButtons s;

        // A nonzero configured back resource is used with its flag set; otherwise the default BACK
        // string is used.
        if (back != 0)
        {
            s = new TitleBarAndTwoButtons(this, titles, back, 0, this, false, true, false);
        } else
        {
            s = new TitleBarAndTwoButtons(this, titles, R.string.BACK, 0, this, false, false,false);
        }

        LinearLayout master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        master.addView(s);
        Intent intent = getIntent();
        // A missing or unknown mode falls back to MODE_ALL and the addcontact layout; e.g.
        // MODE_NAME loads addcontact1.
        int mode = intent.getIntExtra(MODE_SELECTOR, MODE_ALL);
        int id = R.layout.addcontact;

        if (mode == MODE_USERNAME)
        {
            id = R.layout.addcontact2;
        } else if (mode == MODE_NAME)
        {
            id = R.layout.addcontact1;
        } else if (mode == MODE_NAME_EMAIL)
        {
            id = R.layout.addcontact3;
        }
        View main = getViewFromResource(id, null);
        master.addView(main);
        setContentView(master);

        fullNamet = (EditText) findViewById(R.id.fullName);
        aliast = (EditText) findViewById(R.id.alias);
        emailt = (EditText) findViewById(R.id.email);

        Button searchButton = (Button) findViewById(R.id.search);
        Button cancelButton = (Button) findViewById(R.id.cancel);

        configureButton(searchButton);
        configureButton(cancelButton);

        searchButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                doSearch();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View v)
            {
                finish();
            }
        });

        // Register for search result event.
        ZenvodorApp.getEngine().addEventListener((byte) 19, this);
    }

   @Override
   public void onPause()
   {
      // Cleared on pause so results arriving while another screen is in front are not handled
      // here.
      ZenvodorApp.getEngine().clearEventListener((byte) 19);
      super.onPause();
   }

   @Override
   public void onResume()
   {
      ZenvodorApp.getEngine().addEventListener((byte) 19, this);
      super.onResume();
   }

    /**
     * Does the actual search.
     */
    private void doSearch()
    {
        // When offline no request is sent and the user is told to go online.
        if (ZenvodorApp.getEngine().getConnectedStatus())
        {
            String nstr = "";
            String astr = "";
            String estr = "";

            if (fullNamet != null)
            {
                nstr = fullNamet.getText().toString();
            }

            if (aliast != null)
            {
                astr = aliast.getText().toString();
            }

            if (emailt != null)
            {
                estr = emailt.getText().toString();
            }

            ZenvodorApp.getUIConfig().getLongValue("SEARCH_COUNTRY", 10);
            // The configured country is ignored; the search is always global.
            long country = 0;
            if (country < 0) country = 0;
            Logger.LogMessage(1, "Using " + country + " for country search");
            // Progress is shown before the request goes out; eventOcurred removes it when results
            // arrive.
            showProgress();
            ZenvodorApp.getEngine().sendSearchContact(country, nstr, astr, estr);
        } else
        {
            MyDialogs.showInfoDialog(R.string.GO_ONLINE);
        }
    }

    /**
     * Invoked when the search results arrive.
     */
    public void eventOcurred(byte eventType, Object data)
    {
        if (eventType == 19)
        {
            // The payload is cast to a Vector of PublishedUser; any other payload fails the cast.
            Vector v2 = (Vector) data;
            removeProgress();

            // Only a non-empty result replaces contacts; an empty one keeps the previous list and
            // shows a no-match message.
            if (v2.size() > 0)
            {
                contacts = v2;
                Vector<DoubleListDialog.DoubleString> v = new Vector<DoubleListDialog.DoubleString>();

                for (int i = 0; i < contacts.size(); i++)
                {
                    PublishedUser p = (PublishedUser) contacts.elementAt(i);
                    Logger.LogMessage(1, "User " + p.toString() + " cid=" + p.pn_country_id);
                    // Each row shows the user's three display strings, and row i corresponds to
                    // contacts element i.
                    v.addElement(new DoubleListDialog.DoubleString(p.toString(), p.secondString(), p.thirdString()));
                }

                MyDialogs.showDoubleListDialog(R.string.SELECT_CONTACTS, v, this);
            } else
            {
                MyDialogs.showInfoDialog(R.string.NO_MATCHING_CONTACTS);
            }
        }
    }

    /**
     * Invoked when user presses OK.
     */
    public void selected(boolean ok, Vector v)
    {
        // Cancelling the dialog sends nothing.
        if (ok)
        {
            ackShown = false;

            for (int i = 0; i < v.size(); i++)
            {
                // v holds one ItemAndState per row in dialog order, so index i picks the same user
                // from contacts.
                MyDialogs.ItemAndState is = (MyDialogs.ItemAndState) v.elementAt(i);
                if (is.state)
                {
                    PublishedUser p = (PublishedUser) contacts.elementAt(i);
                    Logger.LogMessage(1, "Selected " + p);
                    // One add-contact request goes out per ticked user, keyed by that user's uuid.
                    ZenvodorApp.getEngine().sendAddContact(p.pn_user_uuid);
                }
            }
        }
    }

    /**
     * Show the progress dialog.
     */
    public void showProgress()
    {
        MyProgressDialog.show(this, R.string.CONTACTING_SERVER);
    }

    /**
     * Remove progress dialog.
     */
    public void removeProgress()
    {
        MyProgressDialog.remove();
    }

	public void pressedButton(int button)
	{
		// Button 1 closes the search screen; other buttons are ignored.
		if(button == 1)
		{
			finish();
		}
		
	}
}
