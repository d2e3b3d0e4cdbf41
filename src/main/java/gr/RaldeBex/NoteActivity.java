/*
 * Shows one note for reading or editing. A title bar's two buttons save or leave, and prev, next,
 * delete and send buttons work on the list of notes loaded from the note database. onCreate builds
 * the layout, takes the row id from saved state or the launching intent, and calls populateFields,
 * which fills the fields and the position header. A null row id means a new note, and the
 * navigation controls are hidden for it. Delete and send keep the note id in saveId while a dialog
 * is open, and the dialog callbacks act on it. Writing is allowed only while the engine reports it
 * is connected.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.Note;
import com.Zenvodor.Utils;

import java.util.Vector;

public class NoteActivity extends MyActivity implements View.OnClickListener, 
														MyDialogs.QuestionDialogListener,
														MyDialogs.ListDialogListener,
														TitleBarAndTwoButtons.TitleListener
{

	private PlanetNotesDBAdapter mDbHelper;
	private EditText mTitleText;
	private EditText mBodyText;
	/**
	 * Database row of the shown note; null while a new note is being created.
	 */
	private Long mRowId;
	/**
	 * Peer id read from the row by populateFields and copied into the update that saveState sends.
	 */
	private Long mPeerId;
	private View next;
	private View prev;
	private ImageButton delete;
	private ImageButton sendNote;
	/**
	 * Bounds for a title cut from the body when the title is empty: look for a space from index
	 * 10, accept it up to index 20, otherwise cut 19 characters.
	 */
	private final static int FORCED_MAX_TITLE_LEN = 20;
	private final static int FORCED_MIN_TITLE_LEN = 10;
	public final static int RESULT_CHANGED = 1;
	public final static int RESULT_ITEM_CHANGED = 2;
	public final static int TITLE_DEFAULT_LENGTH = 50;
	
	/**
	 * Loaded only by populateFields(true); getIndex, prev/next and delete all use this list, and
	 * deleteId is what keeps it matched to deletions.
	 */
	Vector<ListDBInterface.ListDBItem> noteList;
	TitleBarAndTwoButtons titleBar;
	/**
	 * onResume refills the fields only while this is false, so fields filled by onCreate are not
	 * reloaded over the user's edits.
	 */
	private boolean mFieldsShown = false;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestFeature has to run before setContentView below.
        getWindow().requestFeature ( Window.FEATURE_NO_TITLE );

        mDbHelper = ZenvodorApp.getEngine().getNoteDBAdapter();
        int res;
        // Without the title feature the note_edit layout is used; the code checks mTitleText for
        // null throughout, so a layout without a title field still works.
        if ( ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_NOTE_TITLE))
        	res = ZenvodorApp.NOTE_EDIT;
        else
        	res = R.layout.note_edit;
        LinearLayout body = (LinearLayout)ZenvodorApp.getViewFromResource(res,null);
        int back = ZenvodorApp.BACK_BUTTON;
        if ( back != 0 )
        	titleBar = new TitleBarAndTwoButtons(this,"",back,R.string.Save,this,false,true,false);   
        else
        	titleBar = new TitleBarAndTwoButtons(this,"",R.string.BACK,R.string.Save,this,false,false,false);   
   
        body.addView(titleBar,0);
        
        setContentView(body);
        setDrawable();

        mTitleText = (EditText) findViewById(R.id.title);
        mBodyText = (EditText) findViewById(R.id.body);
        
        if ( mBodyText != null )
	        mBodyText.setTextColor(Color.BLACK);
        if ( mTitleText != null )
        	mTitleText.setTextColor(Color.BLACK);
        
        View v = mBodyText.getRootView();
 		Drawable d = ZenvodorApp.getBackgroundDrawable(6);
 		v.setBackgroundDrawable(d);
 		getWindow().getDecorView().setBackgroundDrawable(d);
 		
        // The result stays cancelled unless a save or a delete changes it.
        setResultCode(Activity.RESULT_CANCELED);

        
        prev = (View)findViewById(R.id.prev);
        next = (View)findViewById(R.id.next);
        delete = (ImageButton)findViewById(R.id.delete);
        sendNote = (ImageButton)findViewById(R.id.sendNote);
        prev.setOnClickListener(this);
        next.setOnClickListener(this);
        delete.setOnClickListener(this);
        sendNote.setOnClickListener(this);

        
        
        // The -1 written by onSaveInstanceState for a new note is mapped back to null, so the
        // intent extras are consulted instead.
        mRowId = (savedInstanceState != null) ? savedInstanceState.getLong("_id") : null;
        if (mRowId != null && mRowId == -1L )
        	mRowId = null;
        if (mRowId == null) {
            Bundle extras = getIntent().getExtras();            
            mRowId = (extras != null) ? extras.getLong("_id")
                                    : null;
        }
        
        
        
        if ( mRowId != null )
        {
        	if (!canWrite() )
        		setTitle(R.string.READ_NOTE);
        	else
        		setTitle(R.string.EDIT_NOTE);
        }
        
        // Passing true also loads noteList, which later calls reuse.
        populateFields(true);
        mFieldsShown = true;
        
        setEnabled(mTitleText);
        setEnabled(mBodyText);
      
        // When read-only, the second title bar button reads EXIT instead of Save.
        if ( !canWrite()) 
        	titleBar.setButton2Text(R.string.EXIT);	
     }

    
   /*
    * Set the text fields either from the create saved database entry, or for
    * editing an old entry, that one.
    */
    private void populateFields(boolean read) {
        if (mRowId != null) {
            Cursor note = mDbHelper.fetchNote(mRowId);
            startManagingCursor(note);
           	if ( mTitleText != null )
        		mTitleText.setText(note.getString(
                        note.getColumnIndexOrThrow("title")));
           
            mBodyText.setText(note.getString(
                    note.getColumnIndexOrThrow("body")));
            // Kept so saveState can address the remote copy of this note.
            mPeerId = note.getLong(note.getColumnIndexOrThrow("peerid"));
            
            if ( read )
            	noteList = mDbHelper.getItems();
            // Needs noteList, so it runs after the list has been loaded.
            fillInHeader();
            // The cursor is released as soon as the fields are read.
            stopManagingCursor(note);
            note.close();
        } else {
        	// A note to be created starts with an empty title and body
        	if ( mTitleText != null )
        		mTitleText.setText("");
        	mBodyText.setText("");
        	
        	// Don't show 'set note position' buttons
        	setVisible(prev,false);
        	setVisible(delete,false);
        	setVisible(sendNote,false);
        	setVisible(next,false);
        	
         	titleBar.setText(R.string.CREATE_NOTE);
       	

        	// The new-note form also hides the whole relativeLayout1 container.
        	RelativeLayout r = (RelativeLayout)findViewById(R.id.relativeLayout1);
        	setVisible(r,false);
        	
        }
            
       
    }
   
   /**
    * Linear search for mRowId; returns noteList.size() when the id is absent, e.g. 3 for a
    * three-note list. fillInHeader treats that value as not in the list.
    */
   private int getIndex()
   {
	   int i = 0;
	   for ( i = 0; i < noteList.size(); i++ )
	   {
		 
		   ListDBInterface.ListDBItem a = noteList.elementAt(i);
		   if ( mRowId.longValue() == a.id )
			   break;
	   }
	   return i;
   }
   
   /**
    * Removes only the first entry with this id and reports whether one was found.
    */
   private boolean deleteId(long id)
   {
	   boolean ret = false;
	   for ( int i = 0; i < noteList.size(); i++ )
	   {
		   ListDBInterface.ListDBItem a = noteList.elementAt(i);
		   if ( id == a.id )
		   {
			   noteList.removeElementAt(i);
			   ret = true;
			   break;
		   }
	   }
	   return ret;
   }
   
   private boolean deleteIndex(int index)
   {
	   if ( index >= 0 && index < noteList.size())
	   {
		   noteList.removeElementAt(index);
		   return true;
	   }
	   else
		   return false;
   }
   
   

   
   /**
    * Returns null for an index out of range, e.g. -1 after the only note is deleted.
    */
   private Long getId(int index)
   {
	   Long x=null;
	   if ( index < noteList.size() && index >= 0 )
		   x = noteList.elementAt(index).id;
	   return x;
   }
   
   /**
    * The position is 1-based: the third of five notes inserts 3 and then 5 into the NOTE_OF
    * string. A note not in the list gets an empty header.
    */
   private void fillInHeader()
   {
	   int i = getIndex();
	   String str = "";
	   if ( i < noteList.size() )
	   {
		   str = ZenvodorApp.getResourceString(R.string.NOTE_OF);
		   str = Utils.insertNumber(str,i + 1);
		   str = Utils.insertNumber(str,noteList.size(),42);
	   }
	   titleBar.setText(str);
   }
    

      
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if ( outState != null )
        {
	        // A Bundle cannot hold a null Long, so a new note is stored as -1, which onCreate maps
	        // back to null.
	        if ( mRowId != null)
	        	outState.putLong("_id", mRowId);
	        else
	        	outState.putLong("_id",-1L);
        }
     }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if ( !mFieldsShown )
        	populateFields(false);
    }

    
    public void onStop()
    {
    	super.onStop();
    }
    
    boolean canWrite()
    {
    	return ZenvodorApp.getEngine().getConnectedStatus();
    }
    
    /**
     * When read-only it returns true without writing, so pressedButton treats that like a
     * successful save.
     */
    private boolean saveState() {
    	// Returns false only if there was nothing to save
    	if ( !canWrite())
    		return true;
    		
        String body = mBodyText.getText().toString();
        String title;
        if ( mTitleText != null)
        	title = mTitleText.getText().toString();
        else
        {
        	// Try and break it at a CR
        	int index = body.indexOf('\n');
        	// The first line becomes the title, e.g. "Milk\nEggs" gives "Milk".
        	if ( index != -1  )
        	{
        		title = body.substring(0,index);
        	}
        	else if ( body.length() > TITLE_DEFAULT_LENGTH )
        	{
        		// Break at a space, if there is one, otherwise use
        		// default length
        		int i = TITLE_DEFAULT_LENGTH;
        		// Scans back from index 50 for a space, period or comma and cuts before it; a body
        		// with a space at index 44 gives a 44-character title. If no break is found after
        		// index 0, the first 50 characters are used.
        		for ( ; i >= 0; i-- )
        		{
        			char c = body.charAt(i);
        			if ( c == ' ' || c == '.' || c == ',' )
        				break;
        		}
        		if ( i <= 0 )
        			i = TITLE_DEFAULT_LENGTH;
           		title = body.substring(0,i);
        	}
        	else
        	{
        		// Use whole thing
        		title = body;
        	}
        }
    	
        // An entirely empty note is not saved, and the activity stays open.
        if ( title.length() == 0 && body.length() == 0 )
        	return false;

        if ( title.length() == 0 )
        {
        	// A body of up to 10 characters becomes the title whole. For a 30-character body, a
        	// first space at 15 gives a 15-character title; if no space falls in 10..20, the first
        	// 19 characters are used.
        	if ( body.length() <= FORCED_MIN_TITLE_LEN )
        		title = body;
        	else
        	{
        		// Try and find a space
        		int index = body.indexOf(' ',FORCED_MIN_TITLE_LEN);
        		if ( index != -1 && index <= FORCED_MAX_TITLE_LEN )
        		{
        			title = body.substring(0,index);
        		}
        		else
        		{
        			title = body.substring(0,Math.min(FORCED_MAX_TITLE_LEN - 1, body.length()));
        		}
        	}
        }

        Note n = ZenvodorApp.getEngine().newNote(title,body,null);
        
        // A new note goes to the engine only. An existing note first gets its peer id so the
        // engine update targets the remote copy, and then the local row is updated.
        if (mRowId == null) {
        	ZenvodorApp.getEngine().addZenvodorNote(0,n);
        }
        else {
        	n.info.noteId = mPeerId;
        	ZenvodorApp.getEngine().sendUpdateNote(n,"");
        	mDbHelper.updateNote(mRowId.longValue(), title, body);
		}
        return true;
       
    }

	/**
	 * Fields are focusable and clickable only while the engine is connected.
	 */
	private void setEnabled ( View v )
	{
		boolean can = canWrite();
		if ( v != null )
		{
			v.setFocusable(can);
			v.setClickable(can);
		}
	}

	
	private void setVisible ( View v, boolean visible )
	{
		// INVISIBLE keeps the view's layout space, unlike GONE.
		v.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
	}
	
	
	/**
	 * Prev and next wrap around: with four notes, prev from index 0 goes to 3 and next from 3 goes
	 * to 0. The false argument keeps the loaded list.
	 */
	public void onClick(View view) {
		if ( view == prev || view == next )
		{
			int i = getIndex();
			if ( view == prev )
			{
				if ( i == 0 )
					i = noteList.size() - 1;
				else
					i--;
			}
			else
			{
				i++;	
				if ( i == noteList.size()) 
					i = 0;
			}
			mRowId = getId(i);
			populateFields(false);
		}
		else if ( view == delete )
		{
			deleteItem(mRowId);
		}
		else if ( view == sendNote )
		{
			sendItem(mRowId);
		}
			
	}
	
	/**
	 * Id captured when a dialog opens, read later by selectedAnswer or selected.
	 */
	long saveId;
	private void deleteItem(long id)
	{
		saveId = id;
		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_NOTE,this);
	}

	/**
	 * Answer 1 confirms. The note after the deleted one is shown, or the one before if it was
	 * last; deleting the only note gives index -1, a null id and the new-note form. The peer id is
	 * read before the row is deleted, because sendDeleteNote needs it.
	 */
	public void selectedAnswer( int answer )
	{
		if ( saveId >= 0 )
		{
			if ( answer == 1 )
			{
				int i = getIndex();
				Long nmRowId = null;
				if ( i < (noteList.size() - 1) )
				{
					 nmRowId = getId(i + 1);
				}
				else
				{
					i--;
					nmRowId = getId(i);
					 
				}
				setResultCode(RESULT_CHANGED);
				mRowId = nmRowId;
				// The list is trimmed before refilling, so the header shows the reduced count.
				deleteId(saveId);
				populateFields(false);	

				long PeerId = mDbHelper.getZenvodorId(saveId);

				Logger.LogMessage(1,"Deleting item " + PeerId);
				// Delete note from db
				mDbHelper.deleteItem(saveId);
				// Now ask the engine to delete the ref with zenvodorId == PeerId
				ZenvodorApp.getEngine().sendDeleteNote(PeerId);
			}
		}
	}

	public void setResultCode(int resultCode)
	{
		Logger.LogMessage(1,"Setting result to " + resultCode);
		setResult(resultCode);
	}

	/**
	 * Any exception, e.g. from a layout without headerTitle, is logged and the default styling is
	 * kept.
	 */
	private void setDrawable()
	{
		try {
		RelativeLayout r = (RelativeLayout)findViewById(R.id.relativeLayoutTitle);

		if ( r != null )
		{
			Logger.LogMessage(1,"Setting background");
			r.setBackgroundDrawable(ZenvodorApp.TITLEBAR_DRAWABLE());
		}
		TextView t = (TextView)findViewById(R.id.headerTitle);
		t.setTextColor(ZenvodorApp.TITLEBAR_TEXT);
		}catch ( Exception e )
		{
			Logger.LogMessage(1,"Set drawable threw" + e.toString());	
		}

	}
	
	public void selectedCancel()
	{
	}

	Vector selectList;
	/**
	 * With no contacts an info dialog is shown; otherwise the chosen contact index arrives in
	 * selected.
	 */
	private void sendItem(long id)
	{
		
		selectList = ZenvodorApp.getEngine().contactList();
		saveId = id;
		
		if ( selectList == null || selectList.size() <= 0 )
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
		else
			MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,selectList,this);
	}
	

	/**
	 * Ignores out-of-range choices, then sends the saved note by its peer id to the chosen
	 * contact.
	 */
	public void selected(int selection)
	{
		if ( selection >= 0 && selectList != null && selection < selectList.size())
		{
			ZenvodorListObject ec = (ZenvodorListObject)selectList.elementAt(selection);
			long peerId = mDbHelper.getZenvodorId(saveId);
			ZenvodorApp.getEngine().sendNote(peerId,ec.zenvodorId());
		}
	}
	


	/**
	 * Button 0 finishes only when saveState returns true, so an empty note stays open. Button 1
	 * finishes with whatever result was set, cancelled or changed after a delete.
	 */
	public void pressedButton(int button)
	{
		if ( button == 0 )
		{
			// cos it will try and save to planet!
			if ( saveState() )
			{
				setResultCode(RESULT_ITEM_CHANGED);
				finish();
			}
		}
		else if ( button == 1 )
			finish();
	}

}
