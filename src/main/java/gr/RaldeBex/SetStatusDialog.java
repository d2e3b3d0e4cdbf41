/*
 * Builds a dialog where the user edits a mood text and picks an online status from a spinner, then
 * passes the pair to a listener on Save. Status values are single bits in statusDef, tied by index
 * to the ONLINE_STATUSES string array and to statusColour. The spinner lists only statuses whose
 * bit is set in ZenvodorApp.ALLOWED_MOODS, so a spinner position can differ from the array index;
 * the code maps between the two by comparing display strings. The static helpers reduce a raw
 * status value to one of these bits and return its label or alert value.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TableLayout;
import android.widget.TableRow;

import com.Zenvodor.Logger;

public class SetStatusDialog extends BaseDialog implements View.OnClickListener {
    EditText mood;
    Spinner status;
    String [] choices;
    Button   save;
    MyDialogs.SetStatusListener slistener;
    /**
     * Status bit per entry of ONLINE_STATUSES: the constructor, onClick and the static helpers
     * walk that string array by the same index, so the two are kept in the same order.
     */
    private static short statusDef [] = {
        1,
        2,
        4,
        8,
        16,
        64
    };
    /**
     * Alert value per status, parallel to statusDef; the -1 at the entry for bit 2 matches the -1
     * that getOnlineStatusAlert returns for unmatched values.
     */
    private static int statusColour [] = {
        1,
        -1,
        3,
        3,
        2,
        3
    };
    
    
    
    /**
     * Plain holder pairing a mood text with a status bit value.
     */
    public class OnlineStatus
    {
    	public String mood;
    	public short status;
    	
    	OnlineStatus (String m, short s)
    	{
    		mood = m;
    		status = s;
    	}
    }

    /**
     * m is the starting mood text, s the current status bits and t receives the chosen status and
     * mood when Save is pressed.
     */
    SetStatusDialog (Context c, String m, short s, MyDialogs.SetStatusListener t)
    {
        super(c);

        LinearLayout.LayoutParams core   = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        int tmp = ZenvodorApp.getScaledValue(4);
        params.leftMargin = tmp;
        params.rightMargin = tmp;

        slistener = t;
        
        TableLayout table = new TableLayout(c);
        // Column 1 holds the mood editor and the status spinner; making it both stretchable and
        // shrinkable lets it take the remaining width while the labels in column 0 keep their
        // natural size.
        table.setColumnStretchable(1, true);
        table.setColumnShrinkable(1, true);
        TableRow row  = new TableRow(c);
        DTextView t1  = new DTextView (c);
        t1.setText(R.string.ONLINE_MOOD);
        row.addView(t1);
        mood   = new EditText (c);
        mood.setBackgroundResource (R.drawable.edit_selector);
        mood.setText (m);
        mood.setGravity (Gravity.FILL_HORIZONTAL);
        mood.setMinLines(3);
        row.addView(mood);
        table.addView(row);
        
        row = new TableRow(c);
        t1  = new DTextView (c);
        t1.setText(R.string.ONLINE_STATUS);
        row.addView(t1);
        status = new Spinner (c);
        choices = getOnlineStatusStrings();
        ArrayAdapter<String> adapter = new ArrayAdapter<String> (c,android.R.layout.simple_spinner_item,choices);
        adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        status.setAdapter(adapter);
        String [] tst = ZenvodorApp.getResourceHandle().getStringArray(R.array.ONLINE_STATUSES);
        // Drop the "available" bit when another status bit is also set
        if ((s&1)!=0) {
            // (s&1)!=s only when another bit is set as well: s=5 gives 5&1=1, which is not 5, so s
            // becomes 4, while s=1 stays 1.
            if ((s&1)!=s) {
                s = (short)(s&(~1));
            }
        }
        // Finds the index whose bit equals s, then selects the spinner entry whose text matches
        // that label, ignoring case. If s matches no single bit (for example 6), the spinner keeps
        // its first entry.
        for (int i=0;i<tst.length;i++) {
            if (s==statusDef[i]) {
                for (int j=0;j<choices.length;j++) {
                    if (choices[j].equalsIgnoreCase(tst[i])) {
                        status.setSelection(j);
                    }
                }
                // Stops after the first matching bit, since each bit appears once in statusDef.
                break;
            }
        }
        row.addView(status);
        
        table.addView(row);

        lay.addView(table,params);

        save   = new Button (c);
        configureButton (save);
        save.setText(R.string.Save);
        LinearLayout.LayoutParams cparams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        configureSpacing (cparams);
        save.setOnClickListener (this);
        lay.addView(save,cparams);

        params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
        setContentView(lay,params);
    }

    @Override
    public void onClick(View v)
    {
        // Maps the chosen spinner text back to its index in ONLINE_STATUSES and sends statusDef at
        // that index with the mood text. If no label matches, nothing is sent and the dialog stays
        // open.
        if (v==save) {
            String st[] = ZenvodorApp.getResourceHandle().getStringArray(R.array.ONLINE_STATUSES);
            String ss   = choices[status.getSelectedItemPosition()];
            for (int i=0;i<st.length;i++) {
                if (st[i].equalsIgnoreCase(ss)) {
                    short ns = statusDef[i];
                    Logger.LogMessage (1,"Status is " + ns);
                    String s = mood.getText().toString();
                    slistener.setStatusAndMood(ns, s);
                    dismiss();
                }
            }
            return;
        }
    }
    
    @Override
    public boolean onKeyDown (int keycode,KeyEvent event)
    {
        // D-pad centre closes the dialog without saving. Other keys and actions go to the default
        // handling.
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
     * Two passes over statusDef. The first counts the allowed bits to size the result, and the
     * second copies the labels in table order. For example, ALLOWED_MOODS of 11 (1|2|8) yields the
     * labels at indexes 0, 1 and 3. If no bit is allowed, the result is an empty array.
     */
    public static String[] getOnlineStatusStrings()
    {
        String [] strings = ZenvodorApp.getResourceHandle().getStringArray(R.array.ONLINE_STATUSES);
        int tcount = 0;
        for (int i=0;i<statusDef.length;i++) {
        	if ((ZenvodorApp.ALLOWED_MOODS&statusDef[i])!=0) {
        	    Logger.LogMessage(1,"mood " + statusDef[i] + " allowed");
        		tcount++;
        	}
        }
        String [] str = new String[tcount];
        int dest = 0;
        for (int i=0;i<statusDef.length;i++) {
        	if ((ZenvodorApp.ALLOWED_MOODS&statusDef[i])!=0) {
        		str[dest++] = strings[i];
        	}
        }
        return str;
    }
    
    public static String getOnlineStatusString (int st)
    {
        String [] strings = ZenvodorApp.getResourceHandle().getStringArray(R.array.ONLINE_STATUSES);
        // Any value with bit 2 set, including 2 itself, is reported as offline.
        if ((st&2)==0) {
            int ns = 0xfe;
            // Keeps the highest set bit. Each pass checks for a bit above the current cut-off and,
            // if one exists, clears one more low bit; otherwise the loop stops. For example, 20
            // (4|16) ends as 16, 5 ends as 4 and 1 stays 1.
            for (int i=0;i<7;i++) {
                if ((st&ns)!=0) {
                    st = st&ns;
                    ns = ns<<1;
                }
                else {
                    break;
                }
            }
            // A bit left over that is not in statusDef, such as 32, falls through to the offline
            // label.
            for (int i=0;i<statusDef.length;i++) {
                if (st==statusDef[i])
                    return strings[i];
            }
        }
        return ZenvodorApp.getResourceString(R.string.STATUS_OFFLINE);
    }
    
    /**
     * Same reduction as getOnlineStatusString, but returns the statusColour entry, or -1 when bit
     * 2 is set or no entry matches.
     */
    public static int getOnlineStatusAlert (int st)
    {
        if ((st&2)==0) {
            int ns = 0xfe;
            for (int i=0;i<7;i++) {
                if ((st&ns)!=0) {
                    st = st&ns;
                    ns = ns<<1;
                }
                else {
                    break;
                }
            }
            for (int i=0;i<statusDef.length;i++) {
                if (st==statusDef[i])
                    return statusColour[i];
            }
        }
        return -1;
    }


}
