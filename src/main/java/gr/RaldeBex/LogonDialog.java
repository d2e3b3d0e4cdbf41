/*
 * Builds the logon progress dialog and keeps it updated. The layout is a vertical stack: an
 * optional logo with a spinner, a title line, then one text line per message. The constructor
 * registers the dialog for engine event type 18, so eventOcurred receives each message and appends
 * it through updateDialog on the current activity's UI thread. Once the layout holds more than
 * MAX_MESSAGES children, the dialog adds a closing line, disconnects, and lets a tap close it. The
 * static logon reference and static state are shared with the static helpers, and dismiss or
 * cancel ends in close, which clears both registrations.
 */
package gr.RaldeBex;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Zenvodor.Logger;
import gr.RaldeBex.Media.BitmapLoader;

public class LogonDialog extends Dialog implements EventListener,DialogInterface.OnCancelListener,DialogInterface.OnDismissListener,OneShotCallback
{
    /**
     * Static handle used by setStateOK, shutdown and handleShutdown; close sets it back to null.
     */
    public static                 LogonDialog  logon;
    
    /**
     * Both paddings are in dp and are converted with getPixels before use.
     */
    public static final int       VPAD     = 4;
    public static final int       HPAD     = 8;                // dp
    /**
     * Static, so each new dialog's addImage overwrites it for every instance: 6 when the logo
     * loads, 4 otherwise.
     */
    public static int             MAX_MESSAGES = 4;            // raised when the logo image is added
    
    public static final int       STATE_OK             = 0;
    public static final int       STATE_USER_DISMISSED = 1;
    public static final int       STATE_TERMINATED     = 2;
    /**
     * Has the same value as STATE_TERMINATED, so a state check cannot tell the two apart.
     */
    public static final int       STATE_FULL           = 2;
    
    /**
     * Static, so it outlives the dialog; setStateOK puts it back to STATE_OK before the terminate
     * path in eventOcurred can run again.
     */
    public static        int      state = STATE_OK;
    
    DTextView title;
    
    LinearLayout lay;
    /**
     * Set by addImage; when true, updateDialog skips the logo and spinner wrapper at indices 0 and
     * 1.
     */
    boolean      imageadded;
    
    boolean                       userExit;
    /**
     * Becomes true only on the terminate path of eventOcurred; until then touches are swallowed
     * without closing.
     */
    boolean                       allowTouchExit;
    
    ProgressBar seek; 
    
    OneShotTimer timer;
    
    LogonDialog(Context c,String message)
    {
        super(c);
        
        // set the style
        Drawable background = ZenvodorApp.colourRoundDrawable(ZenvodorApp.BACKGROUND_COLOUR);
        getWindow().setBackgroundDrawable(background); 
        
        userExit       = false;
        allowTouchExit = false;
        
        lay = new LinearLayout(c);
        lay.setOrientation(LinearLayout.VERTICAL);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // Must run before the title is added, because updateDialog's removal index assumes the
        // logo and spinner come first.
        addImage(lay);
        
        // add title
        title = new DTextView(c);
        title.setText(""); // what is in title bar is application dependant
        int hpad = ZenvodorApp.getPixels(c,HPAD);
        int vpad = ZenvodorApp.getPixels(c,VPAD);
        
        title.setPadding(hpad, vpad, hpad, vpad);
        lay.addView(title);
        
        DTextView t = new DTextView(c);
        t.setText(message);
        t.setPadding(hpad, 0, hpad, 0);
        
        lay.addView(t);
        
        this.setContentView(lay);
        
        // Messages for event type 18 now reach eventOcurred; close clears this registration.
        ZenvodorApp.getEngine().addEventListener((byte)18,this);
        
        // The timer exists only when the engine already reports connected, and oneShotCallback
        // cancels it and dismisses the dialog.
        if(ZenvodorApp.getEngine().getConnectedStatus())
            timer = new OneShotTimer(2000,this);

        this.setOnDismissListener(this);
        this.setOnCancelListener(this);
    }
    
    public void oneShotCallback()
    {
        timer.cancel();
        dismiss();
    }
    
    public void close()
    {
        Logger.LogMessage(1,"Closing logon dialog");
        logon = null;
        
        ZenvodorApp.getEngine().clearEventListener((byte)18);
    }
    
    public boolean onKeyDown(int keycode,KeyEvent event)
    {
        boolean handled = true;
        
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            switch(keycode)
            {
            // Back marks a user exit, asks the engine to disconnect and closes; returning true
            // keeps the key from reaching other handlers.
            case KeyEvent.KEYCODE_BACK:
                userExit = true;
                ZenvodorApp.getEngine().userDisconnect();
                dismiss();
                break;
            default:
                handled = super.onKeyDown(keycode,event);
                break;
            }
        }
        else
            handled = super.onKeyDown(keycode,event);
        
        return(handled);
    }
    
    /**
     * Every touch is consumed by returning true, and only a finger lift closes the dialog, and
     * only once allowTouchExit is set.
     */
    public boolean onTouchEvent(MotionEvent event)
    {
        int action  = event.getAction();
        int         x = (int)event.getX();
        int         y = (int)event.getY();
        
        switch(action)
        {
        case MotionEvent.ACTION_UP:
            if(allowTouchExit)
                dismiss();
            break;
        }
        return(true);
    }
    
    /**
     * The payload is cast to String, so any other type throws ClassCastException, and a null
     * payload means close. Example with the logo: 4 children (logo, spinner, title, first line)
     * grow to 7 after three messages, provided the earlier UI updates have run, so the fourth
     * message takes the final path.
     */
    public void eventOcurred(byte type,Object o)
    {
        String message = (String)o;
        Logger.LogMessage(1,"Got logon message "+message);

        if(message!=null)
        {
            // once the list is full, show the final message and disconnect
            if(lay.getChildCount()>MAX_MESSAGES)
            {
                // Guards the final path so the closing line and the disconnect happen once; later
                // messages are dropped until setStateOK resets state.
                if(state!=STATE_TERMINATED)
                {
                    state = STATE_TERMINATED;
                    hideSeek(false);
                    updateDialog(message);
                    
                    String end = ZenvodorApp.getResourceString(R.string.SYNC_E4);
                    
                    updateDialog(end);
                    ZenvodorApp.getEngine().userDisconnect();
                    allowTouchExit = true;
                }
            }
            else
                updateDialog(message);
        }
        else
        {
           dismiss();
           state = STATE_TERMINATED;
        }
    }
    
    /**
     * The work is posted to the UI thread, so the child count checked in eventOcurred can lag
     * behind the posted updates.
     */
    public void updateDialog(String message)
    {
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
         public void run()
         {
             // Removes the oldest view above the logo area: index 2 with the logo, index 0
             // without. While the title is present, that view is the title.
             if(lay.getChildCount()>MAX_MESSAGES)
             {
                 if(imageadded)
                     lay.removeViewAt(2);
                 else
                     lay.removeViewAt(0);
             }
             
             DTextView t = new DTextView(getContext());
             t.setText(message);
             
             int hpad = ZenvodorApp.getPixels(getContext(),HPAD);
             t.setPadding(hpad, 0, hpad, 0);
             
             lay.addView(t);
             
             int count = lay.getChildCount();
             
             Logger.LogMessage(1,"messages="+count);
         }
        });
    }
    
    public void clearMessages()
    {
        Logger.LogMessage(1,"Removing messages");
        MyActivity.currentActivity.runOnUiThread(new Runnable()
        {
            public void run()
            {
                // remove all text messages, leaving the logo and progress bar
                for(int index = 0, count = lay.getChildCount();index<count;)
                {
                    View v = lay.getChildAt(index);
                    if(v instanceof DTextView) { lay.removeViewAt(index); count--; }
                    else index++;
                }
            }
        });
    }

    /**
     * Both dismiss and cancel mark the dialog as user-dismissed and release it through close.
     */
    public void onDismiss(DialogInterface d)     
    {
        state = STATE_USER_DISMISSED;
        
        Logger.LogMessage(1,"Logon dialog dismissed");
        Logger.LogMessage(1,"User exit ="+userExit);
       
        close();

    }

    public void onCancel(DialogInterface d)      
    {
        state = STATE_USER_DISMISSED;
        
        Logger.LogMessage(1,"Logon dialog cancelled");
        Logger.LogMessage(1,"User exit ="+userExit);
        
        close();
    }
    
    /**
     * Without a live dialog, only the static state changes. A true showSeek shows the spinner, and
     * clearm empties the text lines.
     */
    public static void setStateOK(boolean clearm,boolean showSeek)
    {
        Logger.LogMessage(1,"Logon dialog setOK "+logon);
        
        state = STATE_OK;
        
        if(logon!=null)
        {
            logon.hideSeek(showSeek);
            if(clearm)
                logon.clearMessages();
        }
    }
    
    /**
     * The state is set even when no dialog exists, so the next handleShutdown call does nothing.
     */
    public static void shutdown()
    {
        if(logon!=null)
        {
            Logger.LogMessage(1,"Logon dialog shutdown");
            logon.dismiss();
        }
        
        state = STATE_USER_DISMISSED;
    }

    /**
     * A null or empty text removes the title view instead, which shifts the later children down by
     * one index.
     */
    public void setTitle(String text)
    {
        if(text==null || text.length()==0)
            lay.removeView(title);
        else
            title.setText(text);
    }
    
    void addImage(LinearLayout l)
    {
        // The logo width is half the smaller screen side. For example, 1080 by 1920 gives 540.
        int  width   = ZenvodorApp.screenWidth();
        int  height  = ZenvodorApp.screenHeight();
        
        if(height<width)
            width = height;
        
        width /= 2;

        Bitmap b = BitmapLoader.getBitmapFromAsset("icons/logon_logo.png",width);
        
        if(b!=null)
        {
            imageadded = true;
            
            ImageView  logo = new ImageView(getContext());
            logo.setImageBitmap(b);
            l.addView(logo);
            
            seek = new ProgressBar(getContext(),null,android.R.attr.progressBarStyleSmall);
            
            seek.setIndeterminate(true);
            RelativeLayout.LayoutParams  slp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            // A value of -1 is RelativeLayout.TRUE; the wrapper centres the small spinner across
            // the full width.
            slp.addRule(RelativeLayout.CENTER_HORIZONTAL,-1);
            RelativeLayout seekr = new RelativeLayout(getContext());
            seekr.addView(seek,slp);

            LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT);
            p.weight = 1.0f;
            
            l.addView(seekr,p);
            
            MAX_MESSAGES = 6;
        }
        else
        {
            imageadded   = false;
            seek         = null;
            MAX_MESSAGES = 4;
        }
    }
    
    private void hideSeek(boolean state)
    {
        if(seek!=null)
        {
            // Copied into a final local so the anonymous Runnable can read it; true shows the
            // spinner, false removes it from the layout with GONE.
            final boolean istate = state;

            MyActivity.currentActivity.runOnUiThread(new Runnable()
            {
             public void run()
             {
                 seek.setVisibility(istate?View.VISIBLE:View.GONE);
             }
            });
        }
    }
    
    /**
     * Acts only when the dialog was not already dismissed or terminated. The state is set first,
     * and exceptions from dismiss or close are discarded.
     */
    public static void handleShutdown()
    {
        if(logon!=null)
        {
            if(state!=STATE_USER_DISMISSED && state!=STATE_TERMINATED) // has it been dismissed normally
            {
                try
                {
                    Logger.LogMessage(1,"Logon dialog shutting down");
                    state = STATE_USER_DISMISSED;
                    logon.dismiss();
                    logon.close();
                }
                catch(Exception e)
                {
                    
                }
            }
        }
    }
}
