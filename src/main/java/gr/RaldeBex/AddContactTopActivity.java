/*
 * Shows a menu of ways to add contacts: search, invite, create a community and, where enabled, a
 * direct contact lookup and LANRover discovery. onCreate picks the layout, wires each option row
 * as a click target, hides rows whose feature is off and fills the LANRover label with the current
 * count. Later counts arrive as engine event 63 and are pushed onto the UI thread; the listener is
 * registered in onCreate and onResume and cleared in onStop. Clicks are matched by reference
 * against the stored rows and launch the matching activity from the current activity.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;

/*
** This is the top activity which controls adding new contacts.
*/
public class AddContactTopActivity extends MyActivity implements
   View.OnClickListener,EventListener
{
   /**
    * Each row is null if its view is missing, and contact and lanrover stay null when their
    * feature is off, so they match no click.
    */
   LinearLayout search;
   LinearLayout lanrover;
   LinearLayout invite;
   LinearLayout createcomm;
   LinearLayout contact;

   @Override
   protected void onCreate(Bundle savedInstanceState)
   {
      super.onCreate(savedInstanceState);

      // Contact flag 64 selects an alternative layout; whichever is loaded must hold the ids used
      // below.
      if(ZenvodorApp.isContactFlagEnabled(64)) setContentView(R.layout.addcontacttopc);
      else setContentView(R.layout.addcontacttop);

      search = setupButton(R.id.linearLayout1);
      invite = setupButton(R.id.linearLayout2);
      createcomm = setupButton(R.id.linearLayout6);

      if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SEARCH_SPECIFIC))
      {
         contact = setupButton(R.id.linearLayout3);
      }
      else
      {
         // The option row and its companion view are both hidden when the feature is off.
         disable(R.id.linearLayout3);
         disable(R.id.sview3);
      }

      if(ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER))
      {
         lanrover = setupButton(R.id.linearLayout5);
      }
      else
      {
         disable(R.id.linearLayout5);
         disable(R.id.sview4);         
      }
      
      setupHeaderText(R.id.textView11);
      setupHeaderText(R.id.textView21);
      setupHeaderText(R.id.textView31);
      setupHeaderText(R.id.textView51);
      setupHeaderText(R.id.textView61);
      

      // Seeds the label with the count known at creation; later changes come through eventOcurred.
      int count = LANRover.getDiscoveredCount();
      setLanroverCount(count);

      register();
   }

   private void register()
   {
      ZenvodorApp.getEngine().addEventListener((byte)63,this);
   }

   public void onResume()
   {
      super.onResume();
      register();
   }
   public void onStop()
   {
      super.onStop();
      // Cleared in onStop rather than onPause, so counts keep updating while the activity is
      // paused but still visible.
      ZenvodorApp.getEngine().clearEventListener((byte)63,this);
   }

   private void setLanroverCountUI(final int count)
   {
      // Events may be delivered off the UI thread; runOnUiThread moves the view update onto it.
      runOnUiThread(new Runnable()
      {
          public void run()
          {
             setLanroverCount(count);
          }
      });
   }
   private void setLanroverCount(int count)
   {
      TextView t = (TextView)findViewById(R.id.textView52);
      // The label is built from three string resources and the count by insertNumber, then passed
      // through addAppName; a missing TextView is skipped.
      String str = ZenvodorApp.insertNumber(R.string.LANROVER_CONTACTS,R.string.LANROVER_ONE_CONTACT,R.string.LANROVER_ONE_PLUS_CONTACT,
         36,count);
      str = ZenvodorApp.addAppName(str);
      if(t != null) t.setText(str);
   }
   private void setupHeaderText(int id)
   {
       TextView t = (TextView)findViewById(id);
       if(t != null) t.setTextColor(ZenvodorApp.TBAR_COLOUR);
   }

   private LinearLayout setupButton(int id)
   {
      // Returns null without wiring anything when the layout lacks the id.
      LinearLayout l = (LinearLayout)findViewById(id);
      if(l != null)
      {
         l.setOnClickListener(this);
         l.setClickable(true);
      }
      return l;
   }

   private void disable(int id)
   {
      // No null check: the id must exist in the loaded layout or this throws NullPointerException.
      findViewById(id).setVisibility(View.GONE);
   }

   public static void doContact(Context c)
   {
      Intent in = new Intent(c,AddContactActivity.class);
      // NO_HISTORY keeps the started screen out of the back stack once the user leaves it.
      in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      in.putExtra(AddContactActivity.MODE_SELECTOR,AddContactActivity.MODE_USERNAME);
      c.startActivity(in);

   }

   public static void doSearch(Context c)
   {
      Intent in = new Intent(c,AddContactActivity.class);
      // The mode comes from ZenvodorApp.ADD_CONTACT_SEARCH rather than from a constant of
      // AddContactActivity.
      in.putExtra(AddContactActivity.MODE_SELECTOR,ZenvodorApp.ADD_CONTACT_SEARCH);
      in.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      c.startActivity(in);
   }

   public static void doLanrover(Context c)
   {
      Intent i = new Intent(c,LANRoverActivity.class);
      c.startActivity(i);
   }


   public static void doCreateComm(Context c)
   {
      Intent i = new Intent(c, CreateCommunityActivity.class);
      i.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
      c.startActivity(i);
   }

   public static void doInvite(Context c)
   {
      Intent i = new Intent(c, InviteContactActivity.class);
      c.startActivity(i);
   }   
   
   /*
   ** OnClickListener implementation
   */
   public void onClick(View v)
   {
      if(v == search)
      {
         Logger.LogMessage(1,"Search pressed");
         // Search and contact finish this menu after launching; the other options leave it open so
         // back returns here.
         Context c = MyActivity.currentActivity;
         doSearch(c);
         finish();
      }
      else if(v == lanrover)
      {
         Logger.LogMessage(1,"lanrover pressed");
         Context c = MyActivity.currentActivity;
         doLanrover(c);
      }      
      else if(v == invite)
      {
         Logger.LogMessage(1,"Invite pressed");
         Context c = MyActivity.currentActivity;
         doInvite(c);
      }
      else if(v == createcomm)
      {
         Logger.LogMessage(1,"create pressed");
         Context c = MyActivity.currentActivity;
         doCreateComm(c);         
      }
      else if(v == contact)
      {
         Context c = MyActivity.currentActivity;
         doContact(c);
         finish();
         Logger.LogMessage(1,"Contact pressed");
      }
   }
   
   /*
   ** EventListener implementation
   */
   public void eventOcurred(byte type, Object o)
   {
      if(type == 63)
      {
         // The payload is the new discovered count as an Integer.
         Integer integ = (Integer)o;
         int count = integ.intValue();
         setLanroverCountUI(count);
      }
   }
}
