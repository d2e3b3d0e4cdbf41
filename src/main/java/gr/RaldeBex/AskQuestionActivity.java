/*
 * Builds a screen where the user types a question and picks a set of allowed answers from a
 * spinner, then sends the question, the answers and the contact bytes from the launching intent to
 * the engine. onCreate stacks a title bar above an inflated layout and wires the submit and cancel
 * buttons. onItemSelected shows four free-text fields only when the spinner's last entry is
 * chosen. doSubmit uses the same spinner position to decide where the answers come from: those
 * four fields, the day-of-week array, or a slash-separated resource string.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;

import com.Zenvodor.Logger;

import java.util.Vector;

public class AskQuestionActivity extends MyActivity implements AdapterView.OnItemSelectedListener, TitleBarAndTwoButtons.TitleListener
{
    /**
     * Contact bytes read from the "com.Zenvodor.contact" intent extra and passed unchanged to
     * sendAskQuestion; it is null if the activity was launched without that extra.
     */
    byte[] iContact;
    EditText question;
    Spinner possible;

    /**
     * Spinner positions whose answers come from the DAY_OF_WEEK array rather than from splitting
     * the response string: position 6 takes the whole array, position 5 only its first five
     * entries.
     */
    private static final int DAY_OF_WEEK = 6;
    private static final int WORKING_DAY = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below, because Android rejects window
        // features requested after the content is set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);

        String strTitle=ZenvodorApp.getResourceString(R.string.ASK_A_QUESTION);
        TitleBarAndTwoButtons title;
        // A nonzero ZenvodorApp.BACK_BUTTON is passed in place of the default R.string.BACK label.
        if (ZenvodorApp.BACK_BUTTON != 0)
            title = new TitleBarAndTwoButtons(this, strTitle, ZenvodorApp.BACK_BUTTON, 0, this, true, true, false);
        else
            title = new TitleBarAndTwoButtons(this, strTitle, R.string.BACK, 0, this, true, false, false);
        LinearLayout master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        master.addView(title);


        View ourView = getViewFromResource(R.layout.askquestion, null);
        master.addView(ourView);
        this.setContentView(master);

        this.setActionTitleColor(ZenvodorApp.TITLEBAR_TEXT);
        Intent i=getIntent();
        iContact=i.getByteArrayExtra("com.Zenvodor.contact");

        question=(EditText)findViewById(R.id.theQuestion);
        possible=(Spinner)findViewById(R.id.possibleResponses);
        // Selection changes go to onItemSelected, which shows or hides the custom answer fields.
        possible.setOnItemSelectedListener(this);

        Button b1=(Button)findViewById(R.id.submit);
        Button b2=(Button)findViewById(R.id.cancel);

        configureButton(b1);
        configureButton(b2);

        b1.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                // The answers are sent before the screen closes; submit always closes it, even
                // when the question or the answer list is empty.
                doSubmit();
                finish();
            }

        });
        b2.setOnClickListener(new View.OnClickListener()
        {
            public void onClick(View arg0)
            {
                finish();
            }

        });
    }

    @Override
    public void onPause()
    {
        super.onPause();
    }

    @Override
    public void onResume()
    {
        super.onResume();
    }

    /**
     * Appends the field's text only when it is non-empty, so blank custom fields add no answer; a
     * field id that is missing from the layout is skipped.
     */
    private void addPossible(Vector sv,int rid)
    {
        EditText et=(EditText)findViewById(rid);
        if (et==null)
            return;

        String t=et.getText().toString();
        if (t!=null && t.length()>0)
            sv.addElement(t);

    }

    private void doSubmit()
    {
        String q=question.getText().toString();

        int idx=possible.getSelectedItemPosition();

        Vector sv=new Vector();

        String toks[]=ZenvodorApp.getResourceArray(R.array.ASK_QUESTION_RESPONSES);

        // The last spinner entry means custom answers, so with an eight-entry array position 7
        // reads the four text fields.
        if (idx==toks.length-1)
        {
            // custom!
            addPossible(sv,R.id.custom1);
            addPossible(sv,R.id.custom2);
            addPossible(sv,R.id.custom3);
            addPossible(sv,R.id.custom4);
        }
        else
        if (idx==DAY_OF_WEEK || idx==WORKING_DAY)
        {
            String dow[]=ZenvodorApp.getResourceArray(R.array.DAY_OF_WEEK);
            // For position 6 with a seven-entry array this gives seven answers; position 5 stops
            // after the first five.
            int limit=(idx==DAY_OF_WEEK ? dow.length : 5);
            for (int i=0;i<limit;i++)
                sv.addElement(dow[i]);
        }
        else
        {
            String sm[]=ZenvodorApp.getResourceArray(R.array.ASK_QUESTION_RESPONSES);
            String s=sm[idx];


            // extract the possible solutions from this set
            int le=-1;

            // Splits on '/', trims each piece and drops empty ones: "Yes / No / Maybe" gives Yes,
            // No, Maybe; "Yes//No" gives Yes, No; with "Yes/No/" the loop stops once the rest is
            // empty.
            do
            {
                le=s.indexOf('/');
                String entry;
                if (le!=-1)
                {
                    entry=s.substring(0,le);
                    s=s.substring(le+1);
                }
                else
                {
                    entry=s;
                }
                entry=entry.trim();
                if (entry.length()>0)
                     sv.addElement(entry);
            }
            while (le!=-1 && s.length()>0);
        }

        Logger.LogMessage(1, "Question is "+q);
        for (int i=0;i<sv.size();i++)
            Logger.LogMessage(1, "Answer "+(i+1)+" is "+(String)sv.elementAt(i));

        // The engine receives the contact bytes, the raw question text and the answers in the
        // order they were collected.
        ZenvodorApp.getEngine().sendAskQuestion(iContact,q,sv);
    }

    public void onItemSelected(AdapterView<?> arg0, View arg1, int idx, long arg3)
    {
        if (arg0==possible)
        {
            EditText et1=(EditText)findViewById(R.id.custom1);
            EditText et2=(EditText)findViewById(R.id.custom2);
            EditText et3=(EditText)findViewById(R.id.custom3);
            EditText et4=(EditText)findViewById(R.id.custom4);

            String toks[]=ZenvodorApp.getResourceArray(R.array.ASK_QUESTION_RESPONSES);
            // Uses the same last-index test as doSubmit, so the visible fields match the answers
            // that will be submitted.
            if (idx!=toks.length-1)
            {
                et1.setVisibility(View.INVISIBLE);
                et2.setVisibility(View.INVISIBLE);
                et3.setVisibility(View.INVISIBLE);
                et4.setVisibility(View.INVISIBLE);
            }
            else
            {
                et1.setVisibility(View.VISIBLE);
                et2.setVisibility(View.VISIBLE);
                et3.setVisibility(View.VISIBLE);
                et4.setVisibility(View.VISIBLE);
            }
        }
    }

    public void onNothingSelected(AdapterView<?> arg0)
    {

    }

    /**
     * Title bar button 1 closes the screen; any other id is ignored.
     */
    public void pressedButton(int buttonID)
    {
        switch (buttonID)
        {
            default:
                break;
            case 1:
                finish();
                break;
        }
    }
}
