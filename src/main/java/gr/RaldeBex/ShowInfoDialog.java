/*
 * Shows an object's info lines and, once a web address is known, adds the link with Copy and Open
 * buttons. While open, the dialog is the engine's listener for event type 13; it keeps the
 * previous listener and restores it on dismiss or cancel. The address comes from the object itself
 * when isMultiple is true, from an attached export, or from a getExportedObject2 request whose
 * reply arrives as event 13 and is applied on the UI thread. Lifting a touch or pressing D-pad
 * centre closes it.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import com.Zenvodor.ExportedObject2;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

public class ShowInfoDialog extends BaseDialog implements EventListener,DialogInterface.OnCancelListener,DialogInterface.OnDismissListener,View.OnClickListener {
    InfoDialogObject object;
    /**
     * Listener that was registered for event 13 before this dialog; close() puts it back.
     */
    EventListener old;
    Button copy;
    Button open;

    ShowInfoDialog (Context c,InfoDialogObject e)
    {
        super(c);
        object = e;
        
        String [] s = object.infoStrings();
        if (s!=null) {
            int padding = ZenvodorApp.getPixels(c,8);
            for (int i=0;i<s.length;i++) {
                DTextView t = new DTextView (c);
                t.setText(s[i]);
                t.setPadding(padding,0,padding,0);
                lay.addView(t);
            }
        }
        setContentView(lay);
        
        // Registered before the getExportedObject2 request below, so the reply to that request
        // reaches this dialog.
        old = ZenvodorApp.getEngine().addEventListener((byte)13, this);

        if (object.isMultiple()) {
            updateDialog (object, this);
        }
        else {
            // Clears any earlier address, so Copy does nothing until updateDialog stores a new
            // one.
            object.setWebAddress(null);
            // Objects that are not published get no link section.
            if (object.isPublished()) {
                if (object.export!=null) {
                    updateDialog(object.export,this);
                }
                else {
                    ZenvodorApp.getEngine().getExportedObject2(object.getUUID());
                }
            }
        }
        
        // Both listeners call close(), so the previous event listener is restored however the
        // dialog ends.
        setOnDismissListener(this);
        setOnCancelListener(this);
    }
    
    public void close()
    {
        ZenvodorApp.getEngine().addEventListener((byte)13, old);
    }
    
    @Override
    public boolean onKeyDown (int keycode,KeyEvent event)
    {
        if (event.getAction()==KeyEvent.ACTION_DOWN) {
            switch (keycode) {
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    dismiss();
                    return true;

                default:
                    break;
            }
        }
        return super.onKeyDown(keycode,event);
    }

    /**
     * Every touch is consumed; a finger lift anywhere the dialog receives it closes the dialog.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        int action = event.getAction();
        int x      = (int)event.getX();
        int y      = (int)event.getY();
        switch (action)
        {
            case MotionEvent.ACTION_UP:
                dismiss();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void eventOcurred(byte type,Object object)
    {
        // The payload is cast to ExportedObject2, and replies for other objects are skipped by
        // comparing uuids.
        ExportedObject2 co = (ExportedObject2)object;
        if (Utils.compareUUID(this.object.getUUID(), co.objectUuid)) {
            this.updateDialogUI(co, this);
        }
    }

    /**
     * Posts the view changes through the current activity's runOnUiThread, because eventOcurred
     * changes the dialog's views through this path.
     */
    public void updateDialogUI(final ExportedObject2 ex,final ShowInfoDialog dialog)
    {
        MyActivity.currentActivity.runOnUiThread(
                new Runnable () {
                    @Override
                    public void run ()
                    {
                        updateDialog (ex,dialog);
                    }
                }
            );
    }


    public void updateDialog(ExportedObject2 ex,ShowInfoDialog dialog)
    {
        Context c = getContext();
        String address = ex.webAddress;
        if (!address.startsWith("http")) {
            address = "http://" + address;
        }
        object.setWebAddress(address);
        DTextView t = new DTextView (c);
        t.setText(ZenvodorApp.getResourceString(R.string.FILEURL) + ": " + address);
        int padding = ZenvodorApp.getPixels(c,8);
        t.setPadding(padding,0,padding,0);
        lay.addView(t);

        LinearLayout ll = new LinearLayout (c);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        configureSpacing (blp);
        copy = new Button (getContext());
        copy.setText(R.string.COPY_LINK);
        configureButton2(copy);
        copy.setOnClickListener(dialog);
        ll.addView (copy,blp);

        open = new Button (getContext());
        open.setText(R.string.OPEN_IN_BROWSER);
        configureButton2(open);
        open.setOnClickListener(dialog);
        ll.addView (open,blp);
        
        lay.addView (ll);
    }

    /**
     * Same as the ExportedObject2 version but reads the address from the info object, for the
     * multiple-object case.
     */
    public void updateDialog(InfoDialogObject ex,ShowInfoDialog dialog)
    {
        Context c = getContext();
        String address = ex.getWebAddress();
        if (!address.startsWith("http")) {
            address = "http://" + address;
        }
        object.setWebAddress(address);
        DTextView t = new DTextView (c);
        t.setText(ZenvodorApp.getResourceString(R.string.FILEURL) + ": " + address);
        int padding = ZenvodorApp.getPixels(c,8);
        t.setPadding(padding,0,padding,0);
        lay.addView(t);

        LinearLayout ll = new LinearLayout (c);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        configureSpacing (blp);
        copy = new Button (getContext());
        copy.setText(R.string.COPY_LINK);
        configureButton2(copy);
        copy.setOnClickListener(dialog);
        ll.addView (copy,blp);

        open = new Button (getContext());
        open.setText(R.string.OPEN_IN_BROWSER);
        configureButton2(open);
        open.setOnClickListener(dialog);
        ll.addView (open,blp);
        
        lay.addView (ll);
    }

    @Override
    public void onClick(View v)
    {
        // Copy puts the stored address on PeerClipboardFile and closes the dialog only when an
        // address exists; Open always launches the browser and closes.
        if (v==copy) {
            String a = object.getWebAddress();
            if (a!=null) {
            	PeerClipboardFile.putString(a);
                dismiss();
            }
        }
        else
        if (v==open) {
        	openBrowser();
            dismiss();
        }
    }


    @Override
    public void onDismiss(DialogInterface dialog)
    {
        close();
    }

    @Override
    public void onCancel(DialogInterface dialog)
    {
        close();
    }

    /**
     * Sends an ACTION_VIEW intent for the stored address, started from the dialog's context.
     */
    private void openBrowser() {
        String url = object.getWebAddress();
        Logger.LogMessage(1,"Address is "+url);
        
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        ShowInfoDialog.this.getContext().startActivity(browserIntent);
    }


}
