/*
 * Offers four share modes as icon-labelled radio buttons, plus an optional message and OK/Cancel
 * buttons, then reports the chosen mode and message to a SharedFolderListener. The mode constants
 * VIEW through STOP also serve as indexes into radioList, radioStrings and radioImages. The radios
 * are kept mutually exclusive by onCheckedChanged, not by a RadioGroup. The window title is
 * removed and replaced by a DTextView at the top, which setTitle updates.
 */
package gr.RaldeBex;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.StateListDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Zenvodor.Utils;
import gr.RaldeBex.Media.BitmapLoader;

public class ShareFolderDialog extends BaseDialog2 implements View.OnClickListener,CompoundButton.OnCheckedChangeListener {
    RadioButton [] radioList;
    EditText          message;
    Button ok;
    /**
     * Mode values passed to the listener, and positions in the radio arrays. MAX_RADIOS sizes
     * radioList.
     */
    public static final int VIEW   = 0;
    public static final int ADD    = 1;
    public static final int MODIFY = 2;
    public static final int STOP   = 3;
    public static final int MAX_RADIOS = STOP+1; 
    /**
     * Index of the checked radio. It is set first by addRadio for the initially checked entry and
     * afterwards by onCheckedChanged.
     */
    int selected;
    DTextView title;
    MyDialogs.SharedFolderListener slistener;
    
    /**
     * Label for each radio, in VIEW, ADD, MODIFY, STOP order.
     */
    private static final int [] radioStrings = {
        R.string.FOLDER_SHARE_VIEW,
        R.string.FOLDER_SHARE_ADD,
        R.string.FOLDER_SHARE_DELETE,
        R.string.FOLDER_SHARE_STOP
    };

    /**
     * Asset path of the icon shown beside each radio, in the same order as radioStrings.
     */
    private static final String [] radioImages = {
        "icons/view_share.png",
        "icons/add_share.png",
        "icons/delete_share.png",
        "icons/stop_share.png"
    };

    ShareFolderDialog (Context c, String s,MyDialogs.SharedFolderListener listener)
    {
        super(c);
        
        // Android requires window features to be requested before content is set, so this precedes
        // setContentView.
        requestWindowFeature (Window.FEATURE_NO_TITLE);

        title = new DTextView (c);
        title.setText("");
        title.setPadding (4,4,4,2);
        // getTextSize returns pixels, so the enlarged size is set back in COMPLEX_UNIT_PX, making
        // the title 4 px larger than the default text.
        float cs = title.getTextSize();
        title.setTextColor (ZenvodorApp.TITLEBAR_TEXT);

        cs += 4.0f;
        title.setTextSize(TypedValue.COMPLEX_UNIT_PX, cs);
        
        LinearLayout.LayoutParams core   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        
        slistener = listener;

        LinearLayout lay = new LinearLayout (c);
        lay.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
        // The whole vertical layout sits inside a ScrollView, which becomes the content view, so
        // the dialog can scroll when it is taller than the screen.
        ScrollView sv  = new ScrollView (c);
        sv.addView(lay);
        lay.setOrientation(LinearLayout.VERTICAL);
        lay.addView(title);
        
        // The folder name s is inserted into the FOLDER_XXX template by Utils.insertString.
        String str = ZenvodorApp.getResourceString(R.string.FOLDER_XXX);
        str = Utils.insertString(str, s);
        addLabel (str,c,lay);

        // radioList must exist before addRadio fills it. VIEW is the one radio added checked, so
        // selected starts at VIEW.
        radioList        = new RadioButton[MAX_RADIOS];
        addRadio (VIEW,true,c,lay);
        addRadio (ADD,false,c,lay);
        addRadio (MODIFY,false,c,lay);
        addRadio (STOP,false,c,lay);
        
        addLabel (R.string.FOLDER_SHARE_ADDITIONAL_MESSAGE,c,lay);
        message = new EditText (c);
        message.setBackgroundResource(R.drawable.edit_selector);
        message.setText("");

        lay.addView(message,params);

        LinearLayout hl = new LinearLayout (c);
        hl.setOrientation(LinearLayout.HORIZONTAL);
        LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        configureSpacing (blp);
        ok       = new Button (c);
        ok.setText(R.string.OK);
        ok.setOnClickListener(this);
        hl.addView(ok,blp);
        
        Button cancel = new Button (c);
        cancel.setText(R.string.CANCEL);
        cancel.setOnClickListener(this);
        hl.addView(cancel,blp);
        lay.addView(hl,params);

        int padding = ZenvodorApp.getPixels(getContext(),4);
        lay.setPadding(padding,0,padding,0);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);        
        setContentView(sv,params);
    }
    
    /**
     * Builds one row with the mode's icon and radio button. If val is true, that mode becomes the
     * initial selection.
     */
    void addRadio (int pos,boolean val,Context c,LinearLayout l)
    {
        if (val)
            selected = pos;
        LinearLayout ll = new LinearLayout (c);
        ll.setOrientation(LinearLayout.HORIZONTAL);
        ImageView    noIcon  = new ImageView (c);
        Bitmap       defImage = BitmapLoader.getBitmapFromAsset(radioImages[pos],false);
        BitmapDrawable defIcon  = ZenvodorApp.getDrawableFromBitmap(defImage);
        noIcon.setBackgroundDrawable(defIcon);
        ll.addView(noIcon);
        radioList[pos] = new RadioButton (c);
        radioList[pos].setTextColor (ZenvodorApp.TITLEBAR_TEXT);
        // If getRadio returns null, the platform's default radio drawable stays in place.
        StateListDrawable sd = ZenvodorApp.getRadio();
        if (sd!=null)
            radioList[pos].setButtonDrawable(sd);
        // The checked state is set before the listener is attached, so building the rows never
        // calls onCheckedChanged while later radioList entries are still null.
        radioList[pos].setChecked(val);
        radioList[pos].setOnCheckedChangeListener(this);
        LinearLayout.LayoutParams core   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        core.gravity = Gravity.CENTER_VERTICAL;
        radioList[pos].setText(radioStrings[pos]);
        ll.addView(radioList[pos],core);
        l.addView (ll);
    }
    
    void addLabel (int res,Context c,LinearLayout l)
    {
        String    s = ZenvodorApp.getResourceString(res);
        addLabel (s,c,l);
    }

    void addLabel (String s,Context c,LinearLayout l)
    {
        TextView t1      = new DTextView (c);
        t1.setText (s);
        t1.setTextColor (ZenvodorApp.TITLEBAR_TEXT);
        l.addView (t1);
    }

    /**
     * OK and Cancel both come here. Cancel passes a null message with whatever mode is currently
     * selected, and both then close the dialog.
     */
    @Override
    public void onClick(View v)
    {
        String msg = null;
        if (v==ok) {
            msg = message.getText().toString();
        }
        slistener.setModeAndMessage(selected, msg);
        dismiss();
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView,boolean isChecked)
    {
        // When a radio becomes checked, every other radio is unchecked and its index is recorded.
        // Unchecking the others calls back here with isChecked false, which this check ignores.
        if (isChecked) {
            for (int i=0;i<radioList.length;i++) {
                if (buttonView!=radioList[i]) {
                    radioList[i].setChecked(false);
                }
                else {
                    selected = i;
                }
            }
        }
    }
    
    /**
     * The window has no system title, so titles are written to the custom title view.
     */
    public void setTitle (String s)
    {
        title.setText(s);
    }
    
    @Override
    public void setTitle (int a)
    {
        title.setText(a);
    }

}
