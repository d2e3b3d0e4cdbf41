/*
 * Shows a form for naming a new community and picking its type from a gallery with left and right
 * arrows. Pressing create sends the name to the engine. The engine later fires event 92 with the
 * new community's id bytes. This activity listens for that event while it is not stopped; when it
 * arrives, it makes a board for the community and opens the contact selector. commName is stored
 * on the create press and read again when the event arrives. The cancel and title bar buttons
 * simply close the activity.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.Gallery;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.UpdatedObject;

/**
 * Shows an activity used to create a community
 */

public class CreateCommunityActivity extends MyActivity implements View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        EventListener,
        TitleBarAndTwoButtons.TitleListener
{
    /**
     * The gallery images. The length of this list also bounds the arrow logic in
     * configureLeftAndRight.
     */
    private static final int[] iconList =
            {
                    R.drawable.friend_community
            };
    /**
     * These text views are recoloured to the app text colour in onCreate.
     */
    private static final int texts[] =
            {
                R.id.textView1, R.id.textView2, R.id.commType
            };
    Gallery gallery;
    TitleBarAndTwoButtons titleBar;
    String commName;
    byte[] commUUID;

    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        int rightImage = ZenvodorApp.BACK_BUTTON;

        LinearLayout body = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.community_create, null);

        // A non-zero BACK_BUTTON is used as an image in the title bar; otherwise a text Back
        // button is made from the string resource.
        if (ZenvodorApp.BACK_BUTTON != 0)
        {
            titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.CREATE_COMMUNITY),
                    ZenvodorApp.BACK_BUTTON, this, false);
        }
        else
        {
            titleBar = new TitleBarAndTwoButtons(this, ZenvodorApp.getResourceString(R.string.CREATE_COMMUNITY),
                    R.string.BACK, 0, this, false);
        }
        // Inserted at index 0 so the title bar sits above the inflated layout.
        body.addView(titleBar, 0);
        setContentView(body);

        gallery = (Gallery)findViewById(R.id.gallery1);
        gallery.setOnItemSelectedListener(this);
        int size = ZenvodorApp.getPixels(this, 100);
        gallery.setAdapter(new ImageAdapter(this, iconList, size));
        gallery.setOnItemSelectedListener(this);

        // configureButton skips any missing view, so the layout need not contain all four buttons.
        configureButton(R.id.create_comm);
        configureButton(R.id.cancel);
        configureButton(R.id.left);
        configureButton(R.id.right);
        
        getWindow().setBackgroundDrawable(new ColorDrawable(ZenvodorApp.BACKGROUND_COLOUR));
        for (int index=0; index<texts.length; index++)
        {
            setTextColour(texts[index], ZenvodorApp.TEXT_COLOUR);
        }

        // Listening begins here, ends in onStop and begins again in onRestart. A create response
        // arriving while the activity is stopped is not handled.
        register();
    }

    private void register()
    {
        ZenvodorApp.getEngine().addEventListener((byte) 92,  this);
    }

    private void unregister()
    {
        ZenvodorApp.getEngine().clearEventListener((byte) 92,  this);
    }

    protected void onRestart()
    {
        super.onRestart();
        register();
    }

    public void onStop()
    {
        super.onStop();
        unregister();
    }

    private void configureButton(int resourceID)
    {
        View button = findViewById(resourceID);

        if (button != null)
        {
            button.setOnClickListener(this);
        }
    }

    public void onClick(View v)
    {
        int id = v.getId();

        if (id == R.id.cancel)
        {
            finish();
        }
        else if (id == R.id.left || id == R.id.right)
        {
            // Moves the selection one step, so from position 0 the right arrow selects 1. Arrow
            // visibility is updated directly for the new position.
            int dif = (id == R.id.left) ? -1 : 1;
            int selected = gallery.getSelectedItemPosition();

            selected += dif;
            gallery.setSelection(selected);
            configureLeftAndRight(selected);
        }
        else if (id == R.id.create_comm)
        {
            EditText e = (EditText)findViewById(R.id.commName);
            if (e != null)
            {
                commName = e.getText().toString();
                // An empty name shows an error instead of sending.
                if (commName.length() != 0)
                {
                    int type = gallery.getSelectedItemPosition();
                    Logger.LogMessage(1, "Got name " + commName + " type " + type);
                    // The gallery position is only logged; type 0 is what is sent.
                    type = 0;
                    ZenvodorApp.getEngine().sendCreateCommunity(commName, (short) type);
                }
                else
                {
                    ErrorDialog.showMessage(R.string.COMM_ERROR1);
                }
            }
        }
    }

    public void onItemClick(AdapterView parent, View v, int position, long id)
    {
        Logger.LogMessage(1, "Item " + position + " clicked");
        String[] comms = ZenvodorApp.getResourceArray(R.array.COMM_TYPES);
        if (comms != null && position < comms.length)
        {
            TextView t = (TextView)findViewById(R.id.commType);
            if (t != null)
            {
                t.setText(comms[position]);
            }
        }
    }
    
    public void onItemSelected(AdapterView parent, View v, int position, long id)
    {
        Logger.LogMessage(1, "Item " + position + " clicked");
        String[] comms = ZenvodorApp.getResourceArray(R.array.COMM_TYPES);
        if (comms != null && position < comms.length)
        {
            showText(comms[position]);
            configureLeftAndRight(position);
        }
    }

    /**
     * With the single icon, position 0 hides both arrows. In a longer list the first position
     * hides the left arrow and the last hides the right, each leaving the other arrow as it was.
     * Positions in between show both.
     */
    private void configureLeftAndRight(int current)
    {
        if (current == 0)
        {
            setVisible(R.id.left, false);

            if (iconList.length == 1)
            {
                setVisible(R.id.right, false);
            }
        }
        else if (current == iconList.length - 1)
        {
            setVisible(R.id.right, false);
        }
        else
        {
            setVisible(R.id.left, true);
            setVisible(R.id.right, true);
        }
    }

    private void setVisible(int id, boolean vis)
    {
        View v = findViewById(id);

        if (v != null)
        {
            // INVISIBLE rather than GONE keeps the arrow's space, so the layout does not shift.
            v.setVisibility(vis ? View.VISIBLE : View.INVISIBLE);
        }
    }

    private void showText(String text)
    {
        TextView t = (TextView)findViewById(R.id.commType);
        if (t != null)
        {
            t.setText(text);
        }
    }
    
    private void setTextColour(int id, int color)
    {
        TextView t = (TextView)findViewById(id);
        if (t != null)
        {
            t.setTextColor(color);
        }
    }

    public void onNothingSelected(AdapterView parent)
    {
        // Clears the type label when the gallery has no selection.
        showText("");
    }

    /**
     * Handler for the create community response event
     */
    public void eventOcurred(byte type, Object data)
    {
        if (type == 92)
        {
            // The event data is the new community's id as a byte array.
            commUUID = (byte[])data;
            String usr = TabConfigScreen.getUsername();
            // Uses commName from the last create press, since the event carries only the id.
            UpdatedObject.makeBoard(usr, commName, commUUID);
            getContacts(commName, commUUID);
        }
    }

    public void getContacts(String name, byte[] uuid)
    {
        Intent i = new Intent(this, MultipleSelectorActivity.class);

        // NO_HISTORY keeps the selector out of the back stack once the user leaves it.
        i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

        i.putExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.CREATE_COMMUNITY_LIST_VIEW);
        i.putExtra("com.multiSelector.comm_name", name);
        i.putExtra("com.multiSelector.comm_uuid", uuid);

        startActivity(i);
    }

    /**
     * Every title bar button closes the activity.
     */
    public void pressedButton(int button)
    {
        finish();
    }

}
