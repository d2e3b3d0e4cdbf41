/*
 * Lists the device contacts by display name from a Contacts query sorted by name. A tap passes the
 * chosen contact's _ID to the listener and closes the dialog. The dialog owns its cursor: onStop
 * closes it, and onStart queries again and swaps the new cursor into the adapter when the old one
 * is closed, so the dialog can be shown again. The list goes into lay, the container supplied by
 * BaseDialog.
 */
package gr.RaldeBex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.Contacts;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A dialog listing the device contacts for selection.
 */
public class SelectContactDialog extends BaseDialog

{


	MyDialogs.ContactSelectListener tlistener;
	ListView list;
	Cursor selectCursor;

	/**
	 * Restyles each row. Returning false leaves the adapter to fill in the text itself.
	 */
	SCViewBinder binder= new SCViewBinder(); 

	
	/**
	 * Maps DISPLAY_NAME onto textView1 of the textview_single row layout.
	 */
	public static final String[] columns = { ContactsContract.Contacts.DISPLAY_NAME};
	public static final int[] to = { R.id.textView1};

	SelectContactDialog(Context c,MyDialogs.ContactSelectListener listener)
	{
		super(c);
		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lWidth = LinearLayout.LayoutParams.WRAP_CONTENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth,lHeight);
		tlistener = listener;

		list = new ListView(c);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);

		Bitmap listOdd = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR,-1,-1);

		BitmapDrawable divider = new BitmapDrawable(ZenvodorApp.getResourceHandle(),listOdd);
		list.setDivider(divider);

		// Contacts._ID is included because SimpleCursorAdapter needs an _id column, and the click
		// handler reads it.
		String [] projection = new String [] {Contacts._ID,Contacts.DISPLAY_NAME};
		// get a cursor to all names
		selectCursor = AndroidContacts.getContactContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
				projection, null, null, ContactsContract.Contacts.DISPLAY_NAME);

		setList(c,selectCursor);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			public void onItemClick(AdapterView<?> adapter,View arg1,
					int pos, long arg3) 
			{
				// pos matches the cursor row because the adapter is backed by the same cursor,
				// including after onStart swaps in a new one.
				selectCursor.moveToPosition(pos);
				String cid= selectCursor.getString(selectCursor.getColumnIndexOrThrow(Contacts._ID));

				tlistener.setContactId(cid);
				dismiss();

			}

		});

		lay.addView(list);
		lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(lay);
	}


	public boolean onKeyDown(int keycode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode) {
			// DPAD centre closes without a selection, so the listener is not called.
			case KeyEvent.KEYCODE_DPAD_CENTER:
				dismiss();
				return(true);
			}
		}
		return super.onKeyDown(keycode, event);
	}



	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart()
	{
		super.onStart();
		// Queries again only when an earlier onStop closed the cursor. The first start uses the
		// cursor from the constructor.
		if (selectCursor != null && selectCursor.isClosed())
		{
			selectCursor = AndroidContacts.getContactContentResolver().query(ContactsContract.Contacts.CONTENT_URI, 
					new String [] {Contacts._ID,Contacts.DISPLAY_NAME}, null, null, ContactsContract.Contacts.DISPLAY_NAME);
			((SimpleCursorAdapter)list.getAdapter()).changeCursor(selectCursor);
		}
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		if (selectCursor != null)
		{
			// Closing here is what makes onStart query again the next time the dialog starts.
			selectCursor.close();
		}
	}


	private void setList(Context c,Cursor curs)
	{	
		SimpleCursorAdapter ca = new SimpleCursorAdapter(c,R.layout.textview_single,curs,columns, to);
		ca.setViewBinder(binder);
		list.setAdapter(ca);
	}



	public class SCViewBinder implements SimpleCursorAdapter.ViewBinder 
	{

		public boolean setViewValue(View v,Cursor c,
				int columnIndex) {
			// Views that are not TextViews throw on the cast and are left unstyled by the empty
			// catch.
			try
			{
				TextView t = (TextView)v;
				t.setTextColor(ZenvodorApp.TEXT_COLOUR);
				t.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			}
			catch(Exception e)
			{
			}
			return false;
		}

	}

}
