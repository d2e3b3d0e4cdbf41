/*
 * Collects an e-mail address, either typed into a field or chosen from a list of contact e-mail
 * rows. Both paths call setEmailAddress on the listener and then dismiss. The cursor list has one
 * row per address, sorted by display name, and a tap reads the address from the DATA column. A
 * second, Vector-based path in selectItem shows contacts first and then the addresses of a contact
 * with several. onClick sends the typed text when the save button is the clicked view.
 */
package gr.RaldeBex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

/**
 * A dialog for entering an e-mail address or picking one from the device contacts.
 */
public class SelectEmailDialog extends BaseDialog implements View.OnClickListener
{

	private static final boolean USE_CURSOR = true;


	MyDialogs.EmailSelectListener tlistener;
	ListView list;
	Vector selectList;
	Cursor selectCursor;
	EditText textEdit;
	Button save;

	/**
	 * True while selectList holds contacts. It becomes false once selectItem switches to one
	 * contact's address list.
	 */
	boolean firstList;


	public static final byte TYPE_NORMAL = 0;
	public static final byte TYPE_PASSWORD = 1;

	SelectEmailDialog(Context c,MyDialogs.EmailSelectListener listener)
	{
		super(c);
		int lHeight = LinearLayout.LayoutParams.WRAP_CONTENT;
		int lWidth = LinearLayout.LayoutParams.FILL_PARENT;
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(lWidth,lHeight);
		tlistener = listener;


		lay.setLayoutParams(lp);

		firstList  = true;


		DTextView t = new DTextView(c);
		t.setText(R.string.ENTER_EMAIL);
		lay.addView(t);

		LinearLayout l2 = new LinearLayout(c);
		l2.setOrientation(LinearLayout.HORIZONTAL);
		l2.setLayoutParams(lp);

		textEdit = new EditText(c);

		textEdit.setGravity(Gravity.FILL_HORIZONTAL);

		textEdit.setBackgroundResource(R.drawable.edit_selector);

		textEdit.setOnEditorActionListener(new TextView.OnEditorActionListener(){


			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) 
			{
				// Only IME_NULL, the id reported for an Enter key event, submits the typed text.
				// Returning true consumes every editor action, including those that do not submit.
				if(actionId==EditorInfo.IME_NULL)
				{
					tlistener.setEmailAddress(v.getText().toString());
					dismiss();
				}
				return(true);
			}
		});
		l2.addView(textEdit,lp);
		lay.addView(l2,lp);


		list = new ListView(c);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);

		Bitmap listOdd = BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SEPERATOR,-1,-1);

		BitmapDrawable divider = new BitmapDrawable(ZenvodorApp.getResourceHandle(),listOdd);
		list.setDivider(divider);

		// Email._ID supplies the _id column SimpleCursorAdapter needs. Email.DATA holds the
		// address read on click.
		String [] projection = new String [] {Email._ID,Email.DISPLAY_NAME, Email.DATA};
		// get a cursor to all contacts with their email addresses
		selectCursor = AndroidContacts.getContactContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, 
				projection, null, null, ContactsContract.CommonDataKinds.Email.DISPLAY_NAME);

		setList(c,selectCursor);

		list.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{


			public void onItemClick(AdapterView<?> adapter,View arg1,
					int pos, long arg3) 
			{
				// Rows map one to one to list positions, so pos selects the tapped address.
				selectCursor.moveToPosition(pos);
				String email  = selectCursor.getString(selectCursor.getColumnIndexOrThrow(Email.DATA));
				tlistener.setEmailAddress(email);
				dismiss();
			}

		});


		lay.addView(list,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));
		LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.WRAP_CONTENT);
		setContentView(lay,lp1);

	}


	public void onClick(View v) {
		if(v==save)
		{
			// The focus result is only logged. The typed address is sent either way.
			boolean ret = save.requestFocus();
			if(!ret)
				ret = save.requestFocusFromTouch();
			if(ret)
				Logger.LogMessage(1,"Focus changed");
			String address = textEdit.getText().toString();
			tlistener.setEmailAddress(address);

		}
		// Dismisses for any clicked view. Only the save button reports an address first.
		dismiss();

	}





	public boolean onKeyDown(int keycode, KeyEvent event) {
		if(event.getAction() == KeyEvent.ACTION_DOWN)
		{
			switch (keycode) {
			// DPAD centre closes without reporting an address.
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
		ViewGroup.LayoutParams params=getWindow().getAttributes();
        params.width=ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
	}

	@Override
	protected void onStop()
	{
		super.onStop();
		// Closes only an open cursor. Unlike SelectContactDialog there is no onStart to query
		// again.
		if(selectCursor!=null && !selectCursor.isClosed())
			selectCursor.close();
	}





	/**
	 * Ignores a null list or an out-of-range index. Example: a contact with two addresses swaps
	 * the list for those two, and a later item 1 reports the second address. A contact with
	 * exactly one address reports it at once.
	 */
	public void  selectItem(int item)
	{
		if(selectList!=null)
		{   
			if(item>=0 && item<selectList.size())
			{
				if(firstList)
				{
					AndroidContacts.EmailContact contact = (AndroidContacts.EmailContact)selectList.elementAt(item);
					if(contact.emailAddresses.size()>1)
					{
						firstList = false;
						selectList = contact.emailAddresses;
						setList(getContext(),selectList);

					}
					else
					{
						tlistener.setEmailAddress((String) contact.emailAddresses.elementAt(0));
						dismiss();
					}
				}
				else
				{
					tlistener.setEmailAddress((String)selectList.elementAt(item));
					dismiss();
				}
			}
		}

	}



	private void setList(Context c,Vector v)
	{

		// Each element is shown through its toString.
		String values[] = new String[v.size()];

		for(int i=0;i<v.size();i++)
			values[i]=v.elementAt(i).toString();

		ArrayAdapter<String> adapter = new ArrayAdapter<String>(c,
				android.R.layout.simple_list_item_1, values);
		list.setAdapter(adapter);
	}

	private void setList(Context c,Cursor curs)
	{	
		// Column-to-view mapping comes from MyDialogs.columns and MyDialogs.to on the textview row
		// layout.
		SimpleCursorAdapter ca = new SimpleCursorAdapter(c,R.layout.textview,curs,MyDialogs.columns, MyDialogs.to);
		list.setAdapter(ca);
	}



}
