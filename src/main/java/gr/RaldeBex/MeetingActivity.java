/*
 * Lets the user build a meeting request for the participant whose UUID arrives in the intent, then
 * hands it to the engine. Two Calendar fields, mStart and mEnd, hold the chosen times. The date
 * and time buttons open picker dialogs whose listeners write straight into those same Calendar
 * objects, refresh the button text and call checkDates. checkDates, also run when the length
 * spinner changes, can reset the end to start plus the selected length. When the engine reports no
 * connection, the inputs are made inert and the bottom button only closes the screen.
 */
package gr.RaldeBex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Timezone;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Calendar;
import java.util.TimeZone;

public class MeetingActivity extends MyActivity implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
    /**
     * Intent extra key under which the caller passes the participant's UUID as a byte array;
     * onCreate reads it and sendRequest passes it unchanged to the engine.
     */
    public static final String PARTICIPANT_INTENT = "com.zenvodor.participant";
    byte [] participantUuid;

    private EditText mDescription;
    private EditText mLocation;

    private TextView mHeader;

    private Button mStartDate;
    private Button mStartTime;
    private Button mEndDate;
    private Button mEndTime;
    private Long mDate;
    private Long mPeerId;
    private Spinner mLength;

    /**
     * Durations in minutes: ONE_DAY is 60*24 = 1440, and ALL_DAY reuses it, so an all-day choice
     * is a 1440-minute length.
     */
    private final static int ONE_HOUR = 60;
    private final static int ONE_DAY = 60 * 24;
    private final static int ALL_DAY = ONE_DAY;
   
    /**
     * Dialog ids for showDialog and onCreateDialog; each one decides which Calendar and which
     * button a picker edits.
     */
    private final static int START_DATE = 0;
    private final static int START_TIME = 1;
    private final static int END_DATE = 2;
    private final static int END_TIME = 3;    
    /**
     * Meeting lengths in minutes, indexed by the length spinner's position, so the spinner's
     * entries must list the same durations in the same order; position 2 is 60 minutes and the
     * last, 1440, is all day.
     */
    private final static int[] meetingLengths = {15,30,60,120,180,240,300,360,420,480,ALL_DAY};

    /**
     * Label views recoloured with the foreground colour in onCreate; ids not found in the layout
     * are skipped.
     */
    private final static int[] ids = {R.id.TextView1, R.id.TextView2, R.id.TextView3, R.id.TextView4, R.id.TextView5, R.id.TextView6, R.id.TextView7, R.id.TextView8, R.id.TextView9};
    
    /**
     * Current start and end; the picker listeners and checkDates change these objects in place,
     * and sendRequest reads them.
     */
    Calendar mStart;
    Calendar mEnd;

    @Override
    protected void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, since Android rejects window features
        // once content has been set.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.meeting);
        participantUuid = getIntent().getByteArrayExtra(PARTICIPANT_INTENT);
        Logger.LogMessage(1,"uuid is " + UtilsHex.toHexString(participantUuid));
        
        setDrawable();
        mHeader = (TextView) findViewById(R.id.headerTitle);
        mDescription = (EditText)findViewById(R.id.meeting_title);
        View theRoot = mDescription.getRootView();
        // Palette slot 8 is applied to the root view and to the window's decor view, so the whole
        // screen and its labels share one background and one text colour.
        int cl = ZenvodorApp.getBackgroundColour(8);
        theRoot.setBackgroundColor(cl);
        getWindow().getDecorView().setBackgroundColor(cl); 
        int fcl = ZenvodorApp.getForegroundColour(8);
        for (int i=0; i<ids.length; i++)
        {
            TextView tv = (TextView) findViewById(ids[i]);
            if (tv != null) tv.setTextColor(fcl);
        }
        mLocation = (EditText)findViewById(R.id.location);
        mStartDate = (Button) findViewById(R.id.StartDate);        
        mStartTime = (Button) findViewById(R.id.StartTime);
        mEndDate = (Button) findViewById(R.id.EndDate);
        mEndTime= (Button) findViewById(R.id.EndTime);
        mLength = (Spinner) findViewById(R.id.meeting_length);
        mLength.setOnItemSelectedListener(this);
        mStartDate.setOnClickListener(this);
        mStartTime.setOnClickListener(this);
        mEndDate.setOnClickListener(this);
        mEndTime.setOnClickListener(this);
        Button  okButton = (Button) findViewById(R.id.calendar_save);
        Calendar.getInstance();
        populateFields();
        // Each input becomes non-focusable and non-clickable when the engine is not connected,
        // leaving the form read-only.
        setEnabled(mDescription);
        setEnabled(mLocation);
        setEnabled(mStartDate);
        setEnabled(mStartTime);
        setEnabled(mEndDate);
        setEnabled(mEndTime);
        setEnabled(mLength);
        // Offline, the button reads EXIT and sendRequest returns true at once, so a tap only
        // closes the screen; online it reads SEND.
        if (!canWrite())
        {
            okButton.setText(R.string.EXIT);
        }
        else
        {
            okButton.setText(R.string.SEND);
        }
        okButton.setOnClickListener(new View.OnClickListener()
            {
                public void onClick(View v)
                {
                    // A false return, caused by an empty title, keeps the screen open so the user
                    // can fill it in.
                    if (sendRequest())
                    {
                        setResult(RESULT_OK);
                        finish();
                    }
                }
            });
    }   
   
    /**
     * Combines a date picker and a time picker into one JulianDateTime in the device time zone;
     * c.set leaves seconds and milliseconds at the values getInstance took from the current time.
     */
    private JulianDateTime getDate(DatePicker activeDate, TimePicker activeTime)
    {
        Calendar c = Calendar.getInstance();
        int year = activeDate.getYear();
        int month = activeDate.getMonth();
        int day = activeDate.getDayOfMonth();
        int hour = activeTime.getCurrentHour();
        int minute = activeTime.getCurrentMinute();
        c.set(year,month,day,hour,minute);
        return (JulianDateTime.fromDate(c.getTime()));
    }
    
    /**
     * Reads a millisecond timestamp from the named cursor column and shifts it by timezone minutes
     * inside a UTC Calendar, so the UTC fields show that zone's wall-clock time; for example
     * timezone 120 adds 7,200,000 ms and turns 10:00 UTC into 12:00. The matching index is then
     * selected in the tz spinner.
     */
    private Calendar populateDateAndTime(Cursor c, String what, Button dateButton, Button timeButton, int timezone, Spinner tz)
    {
        long time = c.getLong(c.getColumnIndexOrThrow(what));
        Calendar cl = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        time += timezone * 60000L;
        cl.setTimeInMillis(time);
        populateDateAndTime(cl,dateButton,timeButton);
        int index = Timezone.getTimezoneIndex(timezone);
        Logger.LogMessage(1,"Index is " + index);
        tz.setSelection(index);
        return (cl);
    }
    
     /**
      * Writes the calendar's date and short time into the two buttons with the Utils formatters.
      */
     private void populateDateAndTime(Calendar c, Button dateButton, Button timeButton)
    {        
        String dtext = Utils.formatDate(c);
        dateButton.setText(dtext);
        String ttext = Utils.formatTimeShort(c);
        timeButton.setText(ttext); 
        Logger.LogMessage(1,"Set date time to " + dtext + " " + ttext);
    }
    
    /**
     * Start is now and end is one hour later, and the length defaults to the 60 minute entry. It
     * runs once, from onCreate, so picks survive a pause.
     */
    private void populateFields()
    {
        // The existing Calendar objects are reset rather than replaced when present, because
        // picker listeners built in onCreateDialog keep references to them.
        if (mStart == null) mStart = Calendar.getInstance();
        else mStart.setTimeInMillis(System.currentTimeMillis());
        populateDateAndTime(mStart,mStartDate,mStartTime);
        if (mEnd == null) mEnd = Calendar.getInstance();
        else mEnd.setTimeInMillis(System.currentTimeMillis());
        mEnd.add(Calendar.HOUR_OF_DAY,1);
        populateDateAndTime(mEnd,mEndDate,mEndTime);       
        // Finds position 2, the single 60-minute entry, and selects it in the spinner.
        for (int i=0; i<meetingLengths.length; i++)
        {
            if (meetingLengths[i] == ONE_HOUR)
            {
                mLength.setSelection(i);
            }
        }
        
    }
    
   
    /**
     * Truncates the calendar to the start of its hour; for example 10:47:12.300 becomes
     * 10:00:00.000.
     */
    private void clearMinute(Calendar c)
    {
        c.set(Calendar.MINUTE,0);
        c.set(Calendar.SECOND,0);
        c.set(Calendar.MILLISECOND,0);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) 
    {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onPause() 
    {
        super.onPause();
    }
    
    @Override
    protected void onResume() 
    {
        super.onResume();
    }
    
    /**
     * Returns true when the screen may close: at once when offline, false when the title is empty,
     * and true after the request is handed to the engine. The length comes from meetingLengths at
     * the spinner position, both times are converted from epoch milliseconds to JulianDateTime,
     * and the location may be empty.
     */
    private boolean sendRequest()
    {
        boolean result = true;
        if (!canWrite()) return (result); //just exit at this point
        String title = mDescription.getText().toString();
        String location = mLocation.getText().toString();
        if (title.length() == 0)
        {
            return (false);
        }
        int idx = mLength.getSelectedItemPosition();
        int deltat = meetingLengths[idx];
        JulianDateTime ps = JulianDateTime.fromTimeStamp(mStart.getTime().getTime());
        JulianDateTime pe = JulianDateTime.fromTimeStamp(mEnd.getTime().getTime());
        Logger.LogLongMessage(1,"Start is " + ps + "end is " + pe + " length is " + deltat);
        
        // Start and end are passed twice, and the remaining short, string and double arguments are
        // sent as zero or empty values.
        ZenvodorApp.getEngine().sendRequestMeeting(participantUuid,(short) 0,"",ps,pe,deltat,title,location,(short) 0,0,ps,pe,(short) 0,0.0,0.0);
        return (true);
    }
     
    /**
     * Android calls this only on the first showDialog for each id and reuses that dialog
     * afterwards, which is why the listeners push the stored calendar back into the picker. Ids 0
     * and 1 edit mStart and ids 2 and 3 edit mEnd; date ids build a DatePickerDialog and time ids
     * build a 24-hour TimePickerDialog, each seeded from the selected Calendar.
     */
    @Override
    protected Dialog onCreateDialog(int id) 
    {
        Button setButton = null;
        Calendar selected = null;
        if ((id == START_DATE) || (id == START_TIME))
        {
            selected = mStart;
            if (id == START_DATE) setButton = mStartDate;
            else setButton = mStartTime;
        }
        else if ((id == END_DATE)  || (id == END_TIME))
        {
            if (id == END_DATE) setButton = mEndDate;
            else setButton = mEndTime;
            selected = mEnd;
        }
        Logger.LogMessage(1,"Dialog time is " + selected.getTime().toString() + " id is " + id);
        Dialog dialog = null;
        if ((id == START_DATE) || (id == END_DATE))
        {
            int cyear = selected.get(Calendar.YEAR);
            int cmonth = selected.get(Calendar.MONTH);
            int cday = selected.get(Calendar.DAY_OF_MONTH);
            DateListener dl = new DateListener(selected,setButton,id);
            DatePickerDialog d = new DatePickerDialog(this,
                                     dl,
                                     cyear, cmonth, cday); 
            Logger.LogMessage(1,"Created dpd " + d);
            dialog = d;
        }
        else
        {
            int hour = selected.get(Calendar.HOUR_OF_DAY);
            int minute = selected.get(Calendar.MINUTE);
            TimeListener tl = new TimeListener(selected,setButton,id);
            TimePickerDialog d = new TimePickerDialog(this,
                                        tl,
                                        hour, minute, true); 
            dialog = (d);
            Logger.LogMessage(1,"Created tpd " + dialog);
        }
        return dialog;
    }
    
	  /**
	   * Maps each of the four date and time buttons to its dialog id; any other view is ignored.
	   */
	  public void onClick(View v) 
	  {
          
		    if (v == mStartDate)
		    {
		        showDialog(START_DATE);	
            }
		    else if (v == mStartTime)
		    {
		        showDialog(START_TIME);
		    }
		    else if (v == mEndDate)
		    {
		        showDialog(END_DATE);	
            }
		    else if (v == mEndTime)
		    {
		        showDialog(END_TIME);
		    }
	 }
	       
	 @Override
     public void onStop() 
	 {
	        super.onStop();
     }
	 

     /**
      * Reads the connection state at call time, and onCreate is the only caller, so views set
      * while offline stay inert even if the connection later returns.
      */
     private void setEnabled(View v)
     {
         boolean canW = canWrite();
         v.setFocusable(canW); 
         v.setClickable(canW);
     }
    
    /**
     * Applies the app's title bar drawable and text colour; any exception, such as from a header
     * view that is not found, is logged and swallowed so the screen still opens.
     */
    private void setDrawable()
    {
        try
        {
            RelativeLayout rl = (RelativeLayout) findViewById(R.id.relativeLayoutTitle);
            if (rl != null)
            {
                Logger.LogMessage(1,"Setting background");
                rl.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
            }
            TextView textView = (TextView) findViewById(R.id.headerTitle);
            textView.setTextColor(ZenvodorApp.TITLEBAR_TEXT);   
        }
        catch (Exception e)
        {
            Logger.LogMessage(1,"Set drawable threw" + e.toString());
        }
    }
	 
   /**
    * Writable only while the engine reports it is connected; each call asks the engine again.
    */
   boolean canWrite()
   {
        return (ZenvodorApp.getEngine().getConnectedStatus()); 
   }
   
   /**
    * Bound to one Calendar and one button; onDateSet changes only year, month and day, keeping the
    * time of day.
    */
   private class DateListener implements DatePickerDialog.OnDateSetListener 
   {
       Calendar ourDate;
       Button ourButton;
       int id;
       DateListener(Calendar date,Button button, int i) {ourDate = date; id = i; ourButton=button;}
       public void onDateSet(DatePicker view, int yr, int month, int day)
       {
           Logger.LogMessage(1,"Date change for " + view);
           ourDate.set(Calendar.YEAR,yr);
           ourDate.set(Calendar.MONTH,month);
           ourDate.set(Calendar.DAY_OF_MONTH,day);           
           ourButton.setText(Utils.formatDate(day,month,yr));
           // checkDates may move mEnd, and updateDate then copies ourDate back into the reused
           // picker so it opens on the stored date next time.
           checkDates();
           view.updateDate(ourDate.get(Calendar.YEAR), ourDate.get(Calendar.MONTH), ourDate.get(Calendar.DAY_OF_MONTH));
       }
   }
   
   /**
    * Sets hour and minute and zeroes seconds and milliseconds, so times picked here are whole
    * minutes; the date is left as it was.
    */
   private class TimeListener implements TimePickerDialog.OnTimeSetListener
   {
       Calendar ourDate;
       Button ourButton;
       int id;
       TimeListener(Calendar date, Button b,int i) {ourDate = date; id = i; ourButton=b;}
       public void onTimeSet(TimePicker view, int hours, int minutes) 
       {
           Logger.LogMessage(1,"Time change for " + view);
           ourDate.set(Calendar.MINUTE,minutes);
           ourDate.set(Calendar.HOUR_OF_DAY,hours);
           ourDate.set(Calendar.SECOND,0);
           ourDate.set(Calendar.MILLISECOND,0);
           ourButton.setText(Utils.formatTime(hours,minutes));
           checkDates();
           // Re-syncs the reused picker with ourDate, which checkDates may have moved when this
           // listener edits mEnd.
           view.setCurrentHour(ourDate.get(Calendar.HOUR_OF_DAY));
           view.setCurrentMinute(ourDate.get(Calendar.MINUTE));
       }
   }

    /**
     * Changing the length recomputes the end from the start through checkDates.
     */
    public void onItemSelected(AdapterView<?> parent, View view, int pos, long i)
    {
        checkDates();
    }
   
    /**
     * When pe.compareDate(ps) returns zero or more, the end is reset to start plus the selected
     * length and the end buttons are refreshed; for example a 10:00 start with position 3 selected
     * gives 120 minutes and an end of 12:00.
     */
    private void checkDates()
    {
        JulianDateTime ps = JulianDateTime.fromTimeStamp(mStart.getTime().getTime());
        JulianDateTime pe = JulianDateTime.fromTimeStamp(mEnd.getTime().getTime());
        Logger.LogMessage(1,"Comparing " + ps.toString() + " with " + pe.toString());
        if (pe.compareDate(ps) >= 0)
        {
            int idx = mLength.getSelectedItemPosition();
            int deltat = meetingLengths[idx];
            long start = ps.getDateAsMs();
            // deltat*60*1000 is computed in int before being added to the long; the largest entry,
            // 1440, gives 86,400,000, well inside int range.
            mEnd.setTimeInMillis(start + deltat*60*1000);
            populateDateAndTime(mEnd,mEndDate,mEndTime);
        }
    }
    
    /**
     * With no selection the end is left as it is.
     */
    public void onNothingSelected(AdapterView parent)
    {
        
    }
}
