/*
 * Shows a screen to create, view or edit one to-do item stored through PlanetToDoDBAdapter.
 * onCreate takes the row id from saved state or from the intent, and populateFields copies the row
 * into the widgets and into the Calendars mDue, mReminderDate1 and mReminderDate2. The date and
 * time buttons open picker dialogs that write back into whichever Calendar mSelected points at.
 * The save button calls saveState, which builds a CalendarEvent through the engine and either adds
 * a new item or sends an update for the existing one. canWrite, the engine's connected status,
 * decides whether anything can be edited or saved.
 */
package gr.RaldeBex;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.TimePickerDialog;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;

import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;

import java.util.Calendar;

public class ToDoActivity extends MyActivity implements
        View.OnClickListener,
        AdapterView.OnItemSelectedListener,
        CompoundButton.OnCheckedChangeListener {

    private EditText mTitleText;
    private EditText mBodyText;
    private Button mDueDate;
    private Button mReminder1;
    private Button mReminder2;
    private Button mDueTime;
    private Spinner mDueSpinner;
    private Spinner mStatus;
    private Spinner mPriority;
    private CheckBox mHasReminder;
    /**
     * Due date and time together; the date button and the time button both edit this one Calendar.
     */
    Calendar mDue;
    /**
     * Reminder dates; only their day counts, since saveState moves them to the start of the day.
     */
    Calendar mReminderDate1;
    Calendar mReminderDate2;
    /**
     * Positions in the due spinner: 0 for no due date, 1 for a due date.
     */
    private static final int NO_DUE_SELECTION = 0;
    private static final int DUE_DATE_SELECTION = 1;


    /**
     * Database row of the item shown; null for a new item.
     */
    private Long mRowId;
    private TextView mHeader;
    private PlanetToDoDBAdapter mDbHelper;
    private Long mDate;
    /**
     * Peer id from the row, copied into the event's calendarEventId when an update is sent.
     */
    private Long mPeerId;
    /**
     * Label views recoloured with the screen's foreground colour; ids not found in the layout are
     * skipped.
     */
    private static final int[] ids = new int[]{R.id.TextView1, R.id.TextView2, R.id.TextView3, R.id.TextView4, R.id.TextView5,
            R.id.TextView6, R.id.TextView7, R.id.TextView8, R.id.TextView9, R.id.StatusText};
    /**
     * Stored status and priority values listed by spinner position, so the spinner entries must
     * follow the same order and count. Example: priority 5 is shown at position 3.
     */
    private static final byte statusList[] = new byte[]{0, 1, 2, 3, 4, 5};

    private static final byte priorityList[] = new byte[]{0, 1, 2, 5, 9};

    /**
     * Dialog ids for showDialog; they also choose which Calendar onCreateDialog edits.
     */
    private static final int DUE_DATE = 0;
    private static final int DUE_TIME = 1;
    private static final int REMINDER_DATE1 = 2;
    private static final int REMINDER_DATE2 = 3;


    /**
     * The database is opened before populateFields reads from it. The checkbox and due-spinner
     * listeners are attached before populateFields sets those widgets, and setEnabled runs after
     * the fields are filled.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to come before setContentView, or Android throws.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        mDbHelper = new PlanetToDoDBAdapter(this, (byte) 1);
        mDbHelper.open();
        setContentView(R.layout.todo);
        setDrawable();
        mHeader = (TextView) findViewById(R.id.headerTitle);

        mTitleText = (EditText) findViewById(R.id.todo_title);
        View v = mTitleText.getRootView();
        int colour = ZenvodorApp.getBackgroundColour(ZenvodorApp.TODO_SCREEN);
        v.setBackgroundColor(colour);
        getWindow().getDecorView().setBackgroundColor(colour);
        colour = ZenvodorApp.getForegroundColour(ZenvodorApp.TODO_SCREEN);
        for (int id : ids) {
            TextView t = (TextView) findViewById(id);
            if (t != null) {
                t.setTextColor(colour);
            }
        }
        mBodyText = (EditText) findViewById(R.id.todo_description);
        mDueDate = (Button) findViewById(R.id.DueDate);
        mDueTime = (Button) findViewById(R.id.DueTime);
        mDueDate.setOnClickListener(this);
        mDueTime.setOnClickListener(this);
        mReminder1 = (Button) findViewById(R.id.remindDate1);
        mReminder1.setOnClickListener(this);
        mReminder2 = (Button) findViewById(R.id.remindDate2);
        mReminder2.setOnClickListener(this);
        mHasReminder = (CheckBox) findViewById(R.id.checkBox1);      // This indicates whether the date is a reminder
        CheckBox allDay = (CheckBox) findViewById(R.id.checkBox2);
        allDay.setVisibility(View.INVISIBLE);                       // Todo has no all day option
        mHasReminder.setOnCheckedChangeListener(this);
        mStatus = (Spinner) findViewById(R.id.Status);
        mPriority = (Spinner) findViewById(R.id.Priority);
        mDueSpinner = (Spinner) findViewById(R.id.DueSelect);              // select no due date or a due date
        mDueSpinner.setOnItemSelectedListener(this);

        Button confirmButton = (Button) findViewById(R.id.todo_save);
        // Saved state holds -1 for a new item, which is mapped back to null below; without saved
        // state, the id comes from the intent extras.
        mRowId = (savedInstanceState == null) ? null :
            savedInstanceState.getLong("_id");
        if (mRowId != null && mRowId == -1) mRowId = null;
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();            
            mRowId = extras != null ? extras.getLong("_id")
                                            : null;
        }
        // The header is changed only for an existing item, so a new item keeps the layout's own
        // title.
        if (mRowId != null) {
            if (!canWrite()) {
                mHeader.setText(R.string.READ_TODO);
            } else {
                mHeader.setText(R.string.EDIT_TODO);
            }
        }
        populateFields();
        setEnabled(mTitleText);
        setEnabled(mBodyText);
        setEnabled(mDueDate);
         setEnabled(mDueTime);
        setEnabled(mReminder1);
        setEnabled(mReminder2);
        setEnabled(mStatus);
        setEnabled(mPriority);
        setEnabled(mDueSpinner);
        // When read-only, the save button only closes the screen, because saveState then returns
        // true without writing.
        if (!canWrite()) {
            confirmButton.setText(R.string.EXIT);
        }
        confirmButton.setOnClickListener(new View.OnClickListener() {
 
            @Override
            public void onClick(View view) {
                // The screen stays open when saveState returns false, which happens when the title
                // is empty.
                if (saveState()) {
                    setResult(RESULT_OK);
                    finish();
                }
            }
        });
 
    }

    /**
     * Reads a millisecond column from the cursor into a new Calendar and shows its date and time
     * on the two buttons.
     */
    private Calendar populateDateAndTime(Cursor todo,String key, Button date, Button time) {
        long millis=todo.getLong(todo.getColumnIndexOrThrow(key));
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(millis);
        populateDateAndTime(cal,date,time);
        return cal;
    }           
    private void populateDateAndTime(Calendar cal,Button date,Button time)
    {
        String text=Utils.formatDate(cal);
        date.setText(text);
        text=Utils.formatTime(cal);
        time.setText(text);
    }
    /**
     * Shows only the date part of the given millisecond time.
     */
    private void populateDate(long millis,Button date)
    {
        Calendar cal=Calendar.getInstance();
        cal.setTimeInMillis(millis);
        String text=Utils.formatDate(cal);
        date.setText(text);
    }

    /**
     * Linear search for the spinner position of a stored status. Setting i to the length ends the
     * loop at the first match, and an unlisted value gives position 0. Example: status 4 gives 4
     * and status 7 gives 0.
     */
    private int mapStatusToList(int status) {
        int result = 0;
        for (int i = 0; i < statusList.length; i++) {
            if (status == statusList[i]) {
                result = i;
                i = statusList.length;
            }
        }
        return result;
    }

    /**
     * Same search over priorityList; statusList.length, 6, is also past priorityList's last index,
     * so it still ends the loop. Example: priority 9 gives 4 and priority 3 gives 0.
     */
    private int mapPriorityToList(int priority) {
        int result = 0;
        for (int i = 0; i < priorityList.length; i++) {
            if (priority == priorityList[i]) {
                result = i;
                i = statusList.length;
            }
        }
        return result;
    }

    /**
     * position must be a valid index, with the spinner entries matching statusList index for
     * index.
     */
    private int mapListToStatus(int position) {
        return (int) statusList[position];
    }

    private int mapListToPriority(int position) {
        return (int) priorityList[position];
    }

    /**
     * With no row id, hideDue resets everything; otherwise each column is copied into its widget.
     * The zero JulianDateTime, in milliseconds, marks an unset due date or reminder.
     */
    private void populateFields() {
        if (mRowId != null) {
            Cursor todo = mDbHelper.fetchToDo(mRowId);
            startManagingCursor(todo);
            mTitleText.setText(todo.getString(
                    todo.getColumnIndexOrThrow("title")));
            mBodyText.setText(todo.getString(
                    todo.getColumnIndexOrThrow("note")));
            mDate = todo.getLong(
                    todo.getColumnIndexOrThrow("cdate"));
            mPeerId = todo.getLong(
                    todo.getColumnIndexOrThrow("peerid"));
            JulianDateTime jdt=JulianDateTime.zeroDateTime();

            long dueDate=todo.getLong(todo.getColumnIndexOrThrow("date1"));
            // A due date equal to the zero marker means the item has none.
            if (dueDate!=jdt.getDateAsMs())
            {
                mDue=Calendar.getInstance();
                mDue.setTimeInMillis(dueDate);
                populateDateAndTime(mDue,mDueDate,mDueTime);
                mDueTime.setVisibility(View.VISIBLE);
                mDueDate.setVisibility(View.VISIBLE);
                // The spinner listener also makes the reminder buttons visible for this position.
                mDueSpinner.setSelection(DUE_DATE_SELECTION);
                long dr1=todo.getLong(todo.getColumnIndexOrThrow("reminder"));
                if (dr1!=jdt.getDateAsMs())
                {
                    // setChecked runs onCheckedChanged when the state changes, and that resets
                    // both reminders to now, so the stored dates are assigned after it and replace
                    // those values.
                    mHasReminder.setChecked(true);
                    mReminderDate1=Calendar.getInstance();
                    mReminderDate1.setTimeInMillis(dr1);
                    populateDate(dr1,mReminder1);
                    // When a first reminder is present, the date2 column holds the second
                    // reminder.
                    long dr2=todo.getLong(todo.getColumnIndexOrThrow("date2"));
                    mReminderDate2=Calendar.getInstance();
                    mReminderDate2.setTimeInMillis(dr2);
                    populateDate(dr2,mReminder2);
                }
                else
                {
                    mHasReminder.setChecked(false);
                    mReminderDate1=Calendar.getInstance();
                    mReminderDate2=Calendar.getInstance();
                    mReminder1.setText("");
                    mReminder2.setText("");
                }

            }
            else
            {
                hideDue();
            }
            int status = todo.getInt(todo.getColumnIndexOrThrow("status"));
            Logger.LogMessage(1,"Status is "+status);
			mStatus.setSelection(mapStatusToList(status));
            // Priority is stored as text; a value that is not an integer makes parseInt throw.
            String priority = todo.getString(todo.getColumnIndexOrThrow("priloc"));
            int p = Integer.parseInt(priority);
            mPriority.setSelection(mapPriorityToList(p));
            // The cursor is released here rather than left to the activity, since it is closed
            // right away.
            stopManagingCursor(todo);
            todo.close();
        } else
        {
            hideDue();
        }
    }
    /**
     * Sets the due and reminder Calendars to the current time and shows them on the hidden
     * buttons, so choosing a due date later starts the pickers from now.
     */
    private void hideDue()
    {
        mDue=Calendar.getInstance();
        populateDateAndTime(mDue,mDueDate,mDueTime);
        mDueTime.setVisibility(View.INVISIBLE);
        mDueDate.setVisibility(View.INVISIBLE);
        mDueSpinner.setSelection(0);
        mReminder1.setVisibility(View.INVISIBLE);
        mReminder2.setVisibility(View.INVISIBLE);
        mReminderDate1=Calendar.getInstance();
        mReminderDate2=Calendar.getInstance();
        populateDate(mReminderDate1.getTimeInMillis(),mReminder1);
        populateDate(mReminderDate2.getTimeInMillis(),mReminder2);


    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (outState != null) {
            if (mRowId != null) {
                outState.putLong("_id", mRowId);
            } else {
                outState.putLong("_id", -1);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The fields are loaded once in onCreate, so edits in progress are kept across a pause.

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mDbHelper != null) {
            mDbHelper.close();
        }
    }

    /**
     * Read-only mode removes focus and clicks from a view; it does not change the view's enabled
     * state or its look.
     */
    private void setEnabled(View v) {
        boolean write = canWrite();
        v.setFocusable(write);
        v.setClickable(write);
    }

    /**
     * Returns true without writing when read-only, false when the title is empty, and true after
     * handing the item to the engine otherwise.
     */
    private boolean saveState() {
        boolean result = true;
        if (!canWrite()) {
            return true;
        }
        String title1 = mTitleText.getText().toString();
        String body = mBodyText.getText().toString();

        if (title1.length() == 0) {
            result = false;
        } else {
            JulianDateTime due;
            JulianDateTime reminder1;
            JulianDateTime reminder2;

            CalendarEvent e;

            int dues=mDueSpinner.getSelectedItemPosition();
            // No due date stores the zero marker, the same value populateFields treats as unset,
            // and no reminders.
            if (dues==NO_DUE_SELECTION)
            {
                due=JulianDateTime.zeroDateTime();
                reminder1=null;
                reminder2=null;
            }
            else
            {
                due=JulianDateTime.fromDate(mDue.getTime());
                if (mHasReminder.isChecked())
                {
                     reminder1=JulianDateTime.fromDate(mReminderDate1.getTime());
                     reminder2=JulianDateTime.fromDate(mReminderDate2.getTime());
                    // Reminders keep only their day; setDayStart moves each one to the start of
                    // that day.
                    reminder1.setDayStart();
                    reminder2.setDayStart();
                }
                else
                {
                    reminder1=null;
                    reminder2=null;
                }
                Logger.LogMessage(1,"R1="+reminder1+" R2="+reminder2+" due="+mDue);
            }
            int status = mapListToStatus(mStatus.getSelectedItemPosition());
            int priority = mapListToPriority(mPriority.getSelectedItemPosition());
            // The due value is passed for both the start and the end of the to-do.
            e = ZenvodorApp.getEngine().newToDo( title1, body,due, due, (byte) priority, (short) status,reminder1, reminder2, null);
            // A new item is added with 0 as the first argument; an existing one is sent as an
            // update keyed by the peer id read in populateFields.
            if (mRowId == null) {
                ZenvodorApp.getEngine().addZenvodorToDo(0L, e);
            }
            else {
                e.calendarEventId=mPeerId;

                ZenvodorApp.getEngine().sendUpdateCalendarEvent(e);
            }
        }
        return result;
    }
    Button mSelectedButton;
    Calendar mSelected;

    /**
     * mSelected ties the shared listeners to the Calendar that the dialog edits. A built dialog is
     * reused, so onClick sets mSelected again each time a dialog is shown.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        if (id == DUE_DATE || id==DUE_TIME) {
            mSelected = mDue;
        } else if (id == REMINDER_DATE1) {
            mSelected = mReminderDate1;
        } else if (id == REMINDER_DATE2) {
            mSelected = mReminderDate2;
        }
        Dialog dialog;
        if (id == DUE_DATE || id == REMINDER_DATE1 || id == REMINDER_DATE2) {

            int cyear = mSelected.get(Calendar.YEAR);
            int cmonth = mSelected.get(Calendar.MONTH);
            int cday = mSelected.get(Calendar.DATE);
             dialog = new DatePickerDialog(this,
                    mDateSetListener,
                    cyear, cmonth, cday);
        }
        else
        {
            // The final true shows the time picker in 24-hour mode.
            int hours = mSelected.get(Calendar.HOUR_OF_DAY);
            int minutes = mSelected.get(Calendar.MINUTE);

            dialog = new TimePickerDialog(this,
                      mTimeSetListener,
                      hours, minutes, true);
        }
        return dialog;
    }

    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        super.onPrepareDialog(id, dialog);
        if (id == DUE_DATE || id == REMINDER_DATE1 || id == REMINDER_DATE2) {
            ((DatePickerDialog) dialog).updateDate(mSelected.get(Calendar.YEAR),
                    mSelected.get(Calendar.MONTH), mSelected.get(Calendar.DATE));
        }
    }

    /**
     * mSelectedButton and mSelected must be set before showDialog, because the dialog listeners
     * write to them.
     */
    public void onClick(View v) {
        if (v == mDueDate) {
            mSelectedButton = (Button) v;
            mSelected = mDue;
            showDialog(DUE_DATE);
        } else if (v == mDueTime) {
            mSelectedButton = (Button) v;
            mSelected = mDue;
            showDialog(DUE_TIME);
        }  
        else if (v==mReminder1)
        {
             mSelectedButton = (Button) v;
            mSelected = mReminderDate1;
            showDialog(REMINDER_DATE1);
        }
        else if (v==mReminder2)
        {
             mSelectedButton = (Button) v;
            mSelected = mReminderDate2;
            showDialog(REMINDER_DATE2);

        }
    }

    private DatePickerDialog.OnDateSetListener mDateSetListener =
            new DatePickerDialog.OnDateSetListener() {

                // DatePicker months start at 0, as Calendar.MONTH does, so monthOfYear is stored
                // as given; the time of day in mSelected is kept.
                public void onDateSet(DatePicker view, int year,
                                      int monthOfYear, int dayOfMonth)
                {
                    mSelected.set(Calendar.YEAR, year);
                    mSelected.set(Calendar.MONTH, monthOfYear);
                    mSelected.set(Calendar.DATE, dayOfMonth);
                     mSelectedButton.setText(Utils.formatDate(dayOfMonth, monthOfYear, year));
                }
             };

    private TimePickerDialog.OnTimeSetListener mTimeSetListener =
            new TimePickerDialog.OnTimeSetListener() {


                // Seconds and milliseconds are cleared, so picking 14:30 gives 14:30:00.000 on the
                // date already held in mSelected.
                public void onTimeSet(TimePicker view, int hourOfDay,
                                      int minute)
                {
                    mSelected.set(Calendar.MINUTE, minute);
                    mSelected.set(Calendar.HOUR_OF_DAY, hourOfDay);
                    mSelected.set(Calendar.SECOND, 0);
                    mSelected.set(Calendar.MILLISECOND, 0);
                    mSelectedButton.setText(Utils.formatTime(hourOfDay,minute));
                }
            };

    @Override
    public void onItemSelected(AdapterView<?> adapterView, View view, int i, long l) {
        if (adapterView==mDueSpinner)
        {
            if (i==NO_DUE_SELECTION)
            {
                mDueTime.setVisibility(View.INVISIBLE);
                mDueDate.setVisibility(View.INVISIBLE);
                mReminder1.setVisibility(View.INVISIBLE);
                mReminder2.setVisibility(View.INVISIBLE);
            }
            else if (i==DUE_DATE_SELECTION)
            {
                mDueTime.setVisibility(View.VISIBLE);
                mDueDate.setVisibility(View.VISIBLE);
                mReminder1.setVisibility(View.VISIBLE);
                mReminder2.setVisibility(View.VISIBLE);

            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView adapterView) {
    }

    /**
     * Any failure, such as a missing header view, is logged instead of stopping onCreate.
     */
    private void setDrawable() {
        try {
            LinearLayout relativeLayout = (LinearLayout) findViewById(R.id.relativeLayoutTitle);
            if (relativeLayout != null) {
                Logger.LogMessage(1, "Setting background");
                Drawable drawable = ZenvodorApp.TITLEBAR_DRAWABLE();
                relativeLayout.setBackgroundDrawable(drawable);
            }
            TextView headerTitlev = (TextView) findViewById(R.id.headerTitle);
            headerTitlev.setTextColor(ZenvodorApp.TITLEBAR_TEXT);

        }
        catch (Exception e)
        {
            Logger.LogMessage(1,"Set drawable threw"+e.toString());
        }
     }

    /**
     * Checking the box starts both reminders at the current time. Unchecking only clears their
     * labels, since saveState ignores the reminder Calendars when the box is unchecked.
     */
    public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
        if (b)
        {
            mReminderDate1=Calendar.getInstance();
            populateDate(mReminderDate1.getTimeInMillis(),mReminder1);
            mReminderDate2=Calendar.getInstance();
            populateDate(mReminderDate2.getTimeInMillis(),mReminder2);

        }
        else
        {
            mReminder1.setText("");
            mReminder2.setText("");
        }
    }
    /**
     * Edits are allowed only while the engine reports that it is connected; the status is queried
     * again on every call.
     */
    boolean canWrite() {
        return ZenvodorApp.getEngine().getConnectedStatus();
    }
}
