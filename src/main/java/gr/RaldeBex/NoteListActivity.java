/*
 * Shows the user's notes as a list under a title bar and lets them open, create, delete or send a
 * note, with rows loaded from the note database adapter obtained from the engine. Creating,
 * deleting and sending are offered only while the engine reports a connection. Delete and send
 * both store the note id in saveId and then open a dialog; the dialog's listener callback
 * (selectedAnswer or selected) reads saveId, so it must be set before the dialog opens. A static
 * reference held from onCreate/onResume until onPause lets updateNoteList refresh the list from
 * other threads.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class NoteListActivity extends MyListViewActivity implements TitleBarAndTwoButtons.TitleListener,
MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener
{
	/**
	 * Options-menu and context-menu ids differ, so context items fall to the default branch of
	 * onMenuItemSelected and Android routes them on to onContextItemSelected.
	 */
	private static final int INSERT_ID = Menu.FIRST;
	private static final int SEND_ID = 5;
	private static final int DELETE_ID = 2;
	private static final int SEND_ID2 = 6;
	private static final int DELETE_ID2 = 3;
	private static final int TEST_ID = 4;

	/**
	 * Request codes for NoteActivity; onActivityResult handles every result the same way and does
	 * not check which code came back.
	 */
	private static final int ACTIVITY_CREATE = 0;
	private static final int ACTIVITY_EDIT   = 1;

	private PlanetNotesDBAdapter mDbHelper;
	long saveId;
	private ServiceListViewLayout listView;
	Vector selectList;

	/**
	 * Non-null only while this activity is in the foreground; updateNoteList uses it to find the
	 * instance to refresh.
	 */
	static private NoteListActivity noteList;

	/** Called when the activity is first created. */

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// Window features must be requested before setContentView, which comes later in this
		// method.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this); 
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		String notes = ZenvodorApp.getResourceString(R.string.MY_NOTES);
		TitleBarAndTwoButtons topBTitle;
		// A non-zero BACK_BUTTON selects the constructor that takes it in place of the
		// R.string.BACK text.
		if (ZenvodorApp.BACK_BUTTON != 0)
			topBTitle = new TitleBarAndTwoButtons(this, notes, 
				ZenvodorApp.BACK_BUTTON, ZenvodorApp.ADD, this, true, true, true);
		else
			topBTitle = new TitleBarAndTwoButtons(this, notes, R.string.BACK, 
				ZenvodorApp.ADD, this);
		mainLayout.addView(topBTitle); 

		listView = new ServiceListViewLayout(this); 
		mainLayout.addView(listView);

		setContentView(mainLayout); 
		Drawable bkgnd = ZenvodorApp.getBackgroundDrawable(6);
		getWindow().getDecorView().setBackgroundDrawable(bkgnd);

		getIntent();

		mDbHelper = ZenvodorApp.getEngine().getNoteDBAdapter();
		// Set before fillData so an updateNoteList call during creation already finds this
		// instance.
		noteList = this;
		fillData();
		MyProgressDialog.forceRemove();
		registerForContextMenu(listView.list);
		MyDialogs.showHelpDialog(4);
	}


	@Override
	public void onPause()
	{
		// Cleared on pause so refreshes are skipped while the list is hidden; onResume restores
		// it.
		noteList = null;
		super.onPause();
	}


	@Override
	public void onResume()
	{
		noteList = this;
		super.onResume();
	}


	@Override
	public void onDestroy()
	{
		super.onDestroy();
		if (mDbHelper != null)
		{
			// The adapter's list is marked dirty on the way out, and both references are nulled,
			// so fillData must not run after this.
			mDbHelper.dirtyList();
			Logger.LogMessage(1, "closing database");
			mDbHelper = null;
			Logger.LogMessage(1, "Db closed");
		}
		if (listView != null)
		{
			Logger.LogMessage(1, "Clearing list");
			listView.clearList();
			listView = null;
		}
	}


	/**
	 * Defers fillData to the UI thread, because updateNoteList may be called from a thread that
	 * cannot touch views.
	 */
	private void postUpdateList()
	{
		Runnable updateRunnable = new Runnable()
		{
			public void run()
			{
				fillData();
			}
		};
		runOnUiThread(updateRunnable);
	}


	static public void updateNoteList()
	{
		if (noteList != null)
			noteList.postUpdateList();
	}


	/**
	 * Needs mDbHelper and listView to be non-null, which holds from onCreate until onDestroy.
	 */
	private void fillData()
	{
		Vector notes = mDbHelper.getItems();
		listView.setList(notes);
	}


	@Override
	public boolean onCreateOptionsMenu(Menu menu)
	{
		super.onCreateOptionsMenu(menu);
		if (ZenvodorApp.getEngine().getConnectedStatus())
			menu.add(0, INSERT_ID, 0, R.string.CREATE_NOTE);
		return true;
	}


	@Override
	public boolean onPrepareOptionsMenu(Menu menu)
	{
		super.onPrepareOptionsMenu(menu);
		if (!ZenvodorApp.getEngine().getConnectedStatus())
		{
			menu.removeItem(INSERT_ID);
			menu.removeItem(DELETE_ID);
			menu.removeItem(SEND_ID);
		}
		else
		{
			if (menu.findItem(INSERT_ID) == null)
				menu.add(0, INSERT_ID, 0, R.string.CREATE_NOTE);
			MenuItem delete = menu.findItem(DELETE_ID);
			MenuItem send = menu.findItem(SEND_ID);
			// A negative id means no row is selected, so delete and send are removed; any id of
			// zero or above adds them back.
			long item = listView.getSelectedId();
			if (item < 0)
			{
				if (delete != null)
					menu.removeItem(DELETE_ID);
				if (send != null)
					menu.removeItem(SEND_ID);
			}
			else if (item >= 0)
			{
				if (send == null)
					menu.add(0, SEND_ID, 0, R.string.SEND_NOTE_TO_CONTACT);
				if (delete == null)
					menu.add(0, DELETE_ID, 0, R.string.DELETE_NOTE);
			}
		}
		return true;
	}


	@Override
	public boolean onMenuItemSelected(int featureId, MenuItem item)
	{
		long id;
		boolean result;
		switch (item.getItemId())
		{
		case INSERT_ID:
			createNote();
			result = true;
			break;
		case DELETE_ID:
			id = listView.getSelectedId();
			deleteItem(id);
			result = true;
			break;
		case SEND_ID:
			id = listView.getSelectedId();
			sendItem(id);
			result = true;
			break;
		default:
			result = super.onMenuItemSelected(featureId, item);
			break;
		}
		return result;
	}


	private void deleteItem(long id)
	{
		// Kept for the question dialog's answer, which arrives later in selectedAnswer.
		saveId = id;
		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_NOTE, this);
	}


	public void selectedAnswer(int selection)
	{
		// Only answer 1 deletes; any other answer, or a negative saveId, leaves the note alone.
		if (saveId >= 0 && selection == 1)
		{
			// The note's peer id is read before the local row is deleted, and the engine is told
			// about it after the list is refreshed.
			long PeerId = mDbHelper.getZenvodorId(saveId);
			Logger.LogMessage(1, "Deleting item " + PeerId);
			mDbHelper.deleteItem(saveId);
			fillData();
			ZenvodorApp.getEngine().sendDeleteNote(PeerId);
		}
	}
	
    
	private Intent getOurIntent()
	{
		Intent i = new Intent(this, NoteActivity.class);
		return i;
	}


	private void createNote()
	{
		Intent i = getOurIntent();
		startActivityForResult(i, ACTIVITY_CREATE);
	}


	/**
	 * Opens NoteActivity with the note id in the "_id" extra; createNote starts it with no extra.
	 */
	public void selectItem(long id)
	{
		Intent i = getOurIntent();
		i.putExtra("_id", id);
		startActivityForResult(i, ACTIVITY_EDIT);
	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		Logger.LogMessage(1, "Got resultCode " + resultCode);
		// Result code 2 means the note lists need refreshing
		if (resultCode == NoteActivity.RESULT_ITEM_CHANGED)
			mDbHelper.dirtyList();
		fillData();
	}


	public void selectItem(View v, int position)
	{
		long id = listView.getSelectedId(position);
		selectItem(id);
	}


	@Override
	public void onCreateContextMenu(ContextMenu menu, View v,
		ContextMenu.ContextMenuInfo menuInfo)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) menuInfo;
		Logger.LogMessage(1, "View " + info.position + " caused context menu");
		// While disconnected, no items or header are added.
		if (ZenvodorApp.getEngine().getConnectedStatus())
		{
			menu.setHeaderTitle(R.string.CONTEXT_MENU);
			menu.add(0, DELETE_ID2, 0, R.string.DELETE_NOTE);
			menu.add(0, SEND_ID2, 0, R.string.SEND_NOTE_TO_CONTACT);
		}
	}


	@Override
	public boolean onContextItemSelected(MenuItem item)
	{
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo) item.getMenuInfo();
		int menuItemIndex = item.getItemId(); 
		// Resolves the long-pressed row by its position, not by the current list selection.
		long id = listView.getSelectedId(info.position);
		if (menuItemIndex == DELETE_ID2)
		{
			Logger.LogMessage(1, "Delete " + info.position + " id=" + id);
			deleteItem(id);
		}
		else if (menuItemIndex == SEND_ID2)
			sendItem(id);
		return true;
	}


	/**
	 * Button 1 is back and finishes the activity; button 0 is add; any other value is ignored.
	 */
	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
		else if (button == 0)
			createNote();
	}
	

	public void selectedCancel()
	{
	}
	
	
	private void sendItem(long id)
	{
		// The contact vector is kept so selected can index the same list the dialog showed.
		selectList = ZenvodorApp.getEngine().contactList();
		saveId = id;
		if (selectList != null && selectList.size() > 0)
			MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT, selectList, this);
		else
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	}

	
	public void selected(int selection)
	{
		// The index is bounds-checked against the stored contact list; a negative or out-of-range
		// index sends nothing.
		if (selection >= 0 && selectList != null && selection < selectList.size())
		{
			ZenvodorListObject item = (ZenvodorListObject)selectList.elementAt(selection);
			long PeerId = mDbHelper.getZenvodorId(saveId);
			ZenvodorApp.getEngine().sendNote(PeerId, item.zenvodorId());
		}
	}
}
