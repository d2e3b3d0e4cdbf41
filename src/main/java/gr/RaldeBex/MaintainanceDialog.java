/*
 * Shows a blocking maintenance notice built from a MaintainanceStatus. It contains a title, an
 * icon from an asset (or a raw resource when that asset is missing), the status text and a button
 * row chosen by gotoWebFlag. Every exit goes through remove, which clears the static main
 * reference, dismisses and calls the application shutdown. The static main and status let
 * handlePause hide the dialog and handleResume rebuild it on the current activity. It must be
 * shown through doShow so that main is set.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MaintainanceStatus;
import gr.RaldeBex.Media.BitmapLoader;

public class MaintainanceDialog extends BaseDialog2 implements View.OnClickListener
{
    // button ids
    private static final int        QUITID     = 0;
    /**
     * onClick compares against QUITID only, so any other id is treated as the more-info button.
     */
    private static final int        MOREINFOID = 1;
    private static final boolean doPayments = false;
    
    /**
     * Static, so each new dialog replaces it; handleResume rebuilds from whatever was stored last.
     */
    public static MaintainanceStatus status;
    
    /**
     * Set by doShow and cleared by remove. handlePause leaves it set so that handleResume knows to
     * recreate the dialog.
     */
    public static MaintainanceDialog main = null;
    
    MaintainanceDialog(Context c,MaintainanceStatus m)
    {
        super(c);
        
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        
        status = m;
        
        int   lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
        int   lWidth  = LinearLayout.LayoutParams.MATCH_PARENT;
        
        LinearLayout.LayoutParams  lp = new LinearLayout.LayoutParams(lWidth,lHeight);
        
        LinearLayout master = new LinearLayout(c);
        master.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
        master.setLayoutParams(lp);
        master.setOrientation(LinearLayout.VERTICAL);
        
        RelativeLayout master2 = new RelativeLayout(c);
        master2.setLayoutParams(lp);
        
         // icon
        ImageView icon = new ImageView(c);
        
        Bitmap bitmap = BitmapLoader.getBitmapFromAsset("icons/maintenance_mode.png");
        
        if(bitmap==null)
        {
            icon.setImageResource(R.raw.maintain);
        }
        else
            icon.setImageBitmap(bitmap);
        
        // Uses WRAP_CONTENT for both width and height, so each child wraps its content and is
        // centred horizontally.
        LinearLayout.LayoutParams contentParams = new LinearLayout.LayoutParams(lHeight,lHeight);
         contentParams.gravity = Gravity.CENTER_HORIZONTAL;
        
         // Title for warning dialog
         TextView t = new TextView(c);
         
         t.setText(R.string.MAINTAINANCE_MODE_HEADER);
         t.setBackgroundDrawable(ZenvodorApp.DIALOG_TITLEBAR());
         t.setTextColor(ZenvodorApp.DIALOG_TITLE_TEXT);
         t.setPadding(4,0,4,0);
         
        master.addView(t,contentParams);

        // image
        master.addView(icon,contentParams);
        
        // warning text
        
        TextView t1 = new TextView(c);
        t1.setPadding(4,0,4,0); 

        t1.setText(m.maintainanceStatusText);
        
        t1.setTextColor(ZenvodorApp.SETUP_TITLE_COLOUR);
        t1.setGravity(Gravity.CENTER_HORIZONTAL);
        master.addView(t1);
        
        // buttons
        LinearLayout buttonRow = new LinearLayout(c);
        buttonRow.setLayoutParams(lp);
        buttonRow.setOrientation(LinearLayout.HORIZONTAL);
        
        LinearLayout.LayoutParams buttonParams = new LinearLayout.LayoutParams(lHeight,lHeight);
        
        // gotoWebFlag: 1 = web page optional, 2 = web page required
        if(status.gotoWebFlag!=2)
        {
            // For example, type 3 gives NEXT, while type 7 falls back to the application's
            // maintenance button text.
            int buttonText = getButtonText(status);
            
            if(status.gotoWebFlag == 1)
                addButton(c,R.string.MORE_INFO,buttonRow,buttonParams,MOREINFOID);
            addButton(c,buttonText,buttonRow,buttonParams,QUITID);
        }
        else
            addButton(c,R.string.MORE_INFO,buttonRow,buttonParams,MOREINFOID);
        
        master.addView(buttonRow,contentParams);
        master2.addView(master,lp);
        setContentView(master2,lp);
    }
    
    private void addButton(Context c,int text,LinearLayout master,LinearLayout.LayoutParams lp,int id)
    {
        Button quit = new Button(c);
        quit.setId(id);
        quit.setText(text);
        quit.setOnClickListener(this);
        
        master.addView(quit,lp);
    }
    
    public boolean onKeyDown(int keycode,KeyEvent event)
    {
        if(event.getAction()==KeyEvent.ACTION_DOWN)
        {
            switch(keycode)
            {
            case KeyEvent.KEYCODE_BACK:
                // With flag 2, Back is swallowed without closing, so the page must be opened.
                // Other flags close and shut down.
                if(status.gotoWebFlag!=2)
                    remove();

                return(true); // stop the call getting back to MyActivity
            }
        }
        
        return(super.onKeyDown(keycode,event));
    }
    
    public static void handlePause()
    {
        if(main!=null)
        {
            Logger.LogMessage(1,"Handling maintance pause");

            // remove dialog until resumed
            main.dismiss();
        }
    }
    
    public static void handleResume()
    {
        if(main!=null)
        {
            Logger.LogMessage(1,"Handling security resume");
            // A fresh dialog is built on the current activity because the old one was dismissed
            // during pause.
            main = new MaintainanceDialog(MyActivity.currentActivity,status);
            MyDialogs.main = main;
            main.doShow();
        }
    }
    
    public void doShow()
    {
        main = this;
        show();
    }

    public void onClick(View v)
    {
        // 2 buttons, we can safely assume that the other one is MOREINFO
        if(v.getId()==QUITID)
        {
        	// Every status type currently ends in remove.
        	if(status.maintainanceStatusType==1 || status.maintainanceStatusType==2)
            {
                remove();
            }
            else if(status.maintainanceStatusType==3 || status.maintainanceStatusType==4 || status.maintainanceStatusType==5)
            {
                remove();  // remove the maintenance dialog and let the application take over
            }
            else
                remove(); // allow user to leave
        }
        else
        {
            String address = status.webUrl;

            if(!address.startsWith("http"))
                    address = "http://"+address;

            Intent browserIntent = new Intent(Intent.ACTION_VIEW,Uri.parse(address));
            getContext().startActivity(browserIntent);

            // Only with flag 2 does opening the page also close the dialog and shut down; with
            // flag 1 the dialog stays open.
            if(status.gotoWebFlag==2)
                remove();
        }
    }

    private void remove()
    {
        main = null;
        dismiss();
        
        ZenvodorApp.shutDown(true);
    }
    
    /**
     * Types 1 to 5 show NEXT. Any other type uses ZenvodorApp.MAINTAINANCE_BUTTON.
     */
    private int getButtonText(MaintainanceStatus m)
    {
        int text = ZenvodorApp.MAINTAINANCE_BUTTON;
        
        switch(m.maintainanceStatusType)
        {
        case 1:
        case 2:
        case 3:
        case 4:
        case 5:
            text = R.string.NEXT;
            break;
        }
        
        return(text);
    }
    
    /**
     * Types 1 and 2 map to the invalid-payment text, types 3 to 5 to the register-a-new-method
     * text, and any other type to the contact text.
     */
    private int getAdditionalText(MaintainanceStatus m)
    {
        int text  = R.string.PLEASE_CONTACT;
        
        switch(m.maintainanceStatusType)
        {
        case 1:
        case 2:
            text = R.string.INVALID_PAYMENT_METHOD;
            break;
        case 3:
        case 4:
        case 5:
            text = R.string.PLEASE_REGISTER_A_NEW_PAYMENT_METHOD;
            break;
        }
        
        return(text);
    }
}
