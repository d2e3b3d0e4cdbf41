/*
 * Shows a dialog where the user can tick any number of contact email addresses and optionally type
 * one more, then passes the result to a MultiEmailSelectListener. The constructor builds the
 * layout and runs the first contacts query. Typing in the filter box re-runs the query through
 * filterText, which replaces the cursor, the selection array and the adapter together. The
 * selected array is indexed by cursor row and is shared with the row binder, so it has to match
 * the current cursor. The cursor is closed in onStop and queried again in onStart.
 */
package gr.RaldeBex;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.Zenvodor.Logger;

public class MultiSelectEmailDialog extends BaseDialog implements View.OnClickListener,TextView.OnEditorActionListener,TextWatcher
{
	/**
	 * Receives the final address array once OK passes validation.
	 */
	MyDialogs.MultiEmailSelectListener tlistener;
	boolean firstList;
	EditText email;
	ListView list;
	Button save,selectAll,clearAll;
	/**
	 * Holds one flag per row of selectCursor, in cursor order. It is replaced rather than resized
	 * whenever the cursor is queried again, so earlier ticks are lost when the filter changes.
	 */
	boolean [] selected;
	TextView error;
	EditText filter;
	/**
	 * Owned by this dialog: it is closed in onStop, and also when filterText replaces it.
	 */
	Cursor selectCursor;
	

	
	MultiSelectEmailDialog(Context c,MyDialogs.MultiEmailSelectListener listener)
	{

		
		super(c);
		
		final int lWidth = ViewGroup.LayoutParams.FILL_PARENT;
		final int lHeight = ViewGroup.LayoutParams.WRAP_CONTENT;


		LinearLayout.LayoutParams lp=new LinearLayout.LayoutParams(lWidth,lHeight,0);
		LinearLayout.LayoutParams elp=new LinearLayout.LayoutParams(lWidth,lHeight,0);
		tlistener=listener;
		lay.setLayoutParams(lp);
		
		
		firstList=true;
		
		// Weight 1 on both buttons of a row splits the row width equally between them.
		LinearLayout.LayoutParams	buttonParams=new LinearLayout.LayoutParams(lWidth,lHeight);
		buttonParams.weight=1.0f;
		configureSpacing(buttonParams);
		
		
		LinearLayout selectRow=new LinearLayout(c);
		selectRow.setOrientation(LinearLayout.HORIZONTAL);
		selectAll=new Button(c);
		selectAll.setText(R.string.SELECT_ALL);
	
		
		configureButton(selectAll);
		selectAll.setOnClickListener(this);
		selectRow.addView(selectAll, buttonParams);
		
		clearAll=new Button(c);
		configureButton(clearAll);
		clearAll.setText(R.string.CLEAR_ALL);
		clearAll.setOnClickListener(this);
		selectRow.addView(clearAll, buttonParams);
		
		lay.addView(selectRow, lp);
		
		
		// The filter box sits on the same line as its label. Every edit, and the search key, runs
		// the contacts query again.
		filter=addEditBox(c,R.string.INVITE_FILTER,lay,elp,true);
		filter.addTextChangedListener(this);
		filter.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		filter.setOnEditorActionListener(this);
		list=new ListView(c);
		list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
		
		String []projection=new String[]{
				ContactsContract.CommonDataKinds.Email._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA,
		};
				// Queries every email row, sorted by display name. There is no selection clause
				// here, so all addresses are listed until the filter is used.
				selectCursor= AndroidContacts.getContactContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,null,null,ContactsContract.Contacts.DISPLAY_NAME);
				

				
				// Sized to the row count so that list position pos maps straight to selected[pos]
				// and to cursor row pos.
				selected=new boolean[selectCursor.getCount()];
				
				this.setList(c, selectCursor, selected);
				list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				  public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
					  selectEmail(pos,v);
				  }
				});

				
		// Weight 1, with the other rows at 0, lets the list take all the height the fixed rows
		// leave over.
		lay.addView(list,new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.FILL_PARENT,1.0f));
		


		

		
		// Optional extra address typed by hand, with its label above the box.
		email=addEditBox(c,R.string.ADDITIONAL_INVITE_EMAIL,lay,elp,false);
		email.addTextChangedListener(new TextWatcher(){

			public void afterTextChanged(Editable s) {
				// Any edit hides the validation message left by a failed OK press.
				error.setVisibility(View.GONE);
				
			}

			public void beforeTextChanged(CharSequence s,
					int start,
					int count,
					int after) {
				
			}


			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				
			}
			
		});
		
		
		// Hidden until OK fails validation; it sits between the extra-address box and the buttons.
		error=new TextView(c);
		error.setVisibility(View.GONE);
		lay.addView(error,lp);
		LinearLayout okRow=new LinearLayout(c);
		okRow.setOrientation(LinearLayout.HORIZONTAL);
		okRow.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		save=new Button(c);
		save.setText(R.string.OK);
		
	

		
		configureButton(save);
		save.setOnClickListener(this);
		okRow.addView(save, buttonParams);
		
		// Cancel is not kept in a field: onClick treats any view other than save, selectAll or
		// clearAll as cancel and just dismisses.
		Button cancel=new Button(c);
		configureButton(cancel);
		cancel.setText(R.string.Cancel);
		cancel.setOnClickListener(this);
		okRow.addView(cancel, buttonParams);
		
		
		lay.addView(okRow, lp);

		
		
		LinearLayout.LayoutParams wrapParams=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		this.setContentView(lay,wrapParams);

	
	
	
		
		
		
	}

	public static final byte TYPE_PASSWORD=1;
	public static final byte TYPE_NORMAL=0;

	public void onClick(View v) {

		if(v==save)
		{
			// An empty string passes checkEmailOK, so the typed address is optional.
			String email=getAdditional();
			boolean ok=checkEmailOK(email);
			if(ok==false)
			{
				error.setVisibility(View.VISIBLE);
				error.setTextColor(Color.RED);
				error.setText(R.string.ENTER_VALID_EMAIL);
				return;
			}
			
			int columnIndex = selectCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA);
			// Ticked rows are counted first so the output array has the exact size. For example, 2
			// ticked rows plus a typed address gives length 3.
			int count=0;
			for(int a=0;a<selected.length;a++)
				if(selected[a])count++;
			
			
			if(email!=null&&email.length()!=0)
				count++;
			
			
			String []emails=new String[count];
			int index=0;
			
			// The typed address, if any, goes at index 0, and ticked addresses follow in cursor
			// order.
			if(email!=null&&email.length()!=0)
				emails[index++]=email;

			if(emails!=null)
				for(int a=0;a<selected.length;a++)
					if(selected[a])
					{
						// Each address is read from the row its flag indexes, which only works
						// while selected was built from this same cursor.
						selectCursor.moveToPosition(a);
						email=selectCursor.getString(columnIndex);
						emails[index++]=email;
					}
			
			// The listener gets plain strings, so it does not depend on the cursor that onStop
			// closes after dismiss.
			tlistener.setEmailAddress(emails);
			dismiss();
			return;
			
			
		}
		else
			if(v==selectAll)
				{
					setAll(true);
					
				}
				else
					if(v==clearAll)
					{
						setAll(false);
						
					}
		
			else
		dismiss();

	}

	@Override
	public boolean onKeyDown(int keycode,KeyEvent event)
	{
		// Only key-down events count. The centre D-pad key closes the dialog without saving; other
		// keys get the default handling.
		if(event.getAction()==KeyEvent.ACTION_DOWN)
		{
			switch(keycode)
			{
				case KeyEvent.KEYCODE_DPAD_CENTER: 
					dismiss();
					return true;
					
			}
		}
		
		return super.onKeyDown(keycode, event);
	}
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		 super.onCreate(savedInstanceState);
		 // Widens the dialog window to the full screen width after the base setup.
		 ViewGroup.LayoutParams params=this.getWindow().getAttributes();
		 params.width=ViewGroup.LayoutParams.FILL_PARENT;
		 this.getWindow().setAttributes((WindowManager.LayoutParams) params);
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// onStop closes the cursor, so after a restart the list is queried again with the current
		// filter text. A cursor that is still open is kept.
		if(selectCursor!=null&&selectCursor.isClosed())
			filterText(filter.getText().toString());
	}
	
	@Override
	public void onStop() {
		super.onStop();
		// Releases the cursor whenever the dialog stops, including after dismiss.
		if(selectCursor!=null)selectCursor.close();
	}
	
	
	private void setList(Context c,Cursor curs,boolean [] sel)
	{
		// Binds the columns named in MyDialogs.ecolumns to the views in MyDialogs.eto for each
		// multi_emailview row. The binder holds the sel array itself, so later changes to it show
		// on the next redraw.
		SimpleCursorAdapter ca=new SimpleCursorAdapter(c,R.layout.multi_emailview,curs,MyDialogs.ecolumns,MyDialogs.eto);
		ca.setViewBinder(new EmailViewBinder(sel));

        list.setAdapter(ca);
		
	}
	
	private void selectEmail(int index,View v)
	{
		// Ignores positions past the end of the flag array.
		if(index<selected.length)
		{
			selected[index]=!selected[index];
			try
			{
			
				
				// Updates the tick image in the tapped row at once instead of waiting for a
				// redraw. If the row is not a LinearLayout, the exception is swallowed and only
				// the flag changes.
				LinearLayout l=(LinearLayout)v;
				int count=l.getChildCount();
				for(int a=0;a<count;a++)
				{
					View vt=l.getChildAt(a);
					if(vt.getId()==R.id.selectBox)
					{
						ImageView img=(ImageView)vt;
						if(selected[index])
							img.setBackgroundResource(ZenvodorApp.TICKED);
						else
							img.setBackgroundResource(ZenvodorApp.NOT_TICKED);
					}
				}
			}
			catch(Exception e)
			{
				
			}
			
		}
		
	}
	

	private void setAll(boolean state)
	{
		// Sets every flag, then asks the adapter to redraw, because the rows read their tick state
		// from this same array.
		for(int a=0;a<selected.length;a++)
			selected[a]=state;
		SimpleCursorAdapter	ca=(SimpleCursorAdapter)list.getAdapter();
		ca.notifyDataSetChanged();
		
		
		
	}
	
	
	/**
	 * Builds a label and a single-line edit box, wraps them in a row added to l with lp, and
	 * returns the box. With sameline the row is horizontal, with the label on the left; otherwise
	 * the label sits above. The box has weight 1 so it fills the rest of the row.
	 */
	private EditText addEditBox(Context c,int legend,LinearLayout l,LinearLayout.LayoutParams lp,boolean sameline)
	{

		
		EditText e=new EditText(c);
		TextView t=new TextView(c);
		t.setText(legend);
		e.setBackgroundResource(R.drawable.edit_selector);
		
		e.setMaxLines(1);
		final int lWidth = ViewGroup.LayoutParams.FILL_PARENT;
		final int lHeight = ViewGroup.LayoutParams.WRAP_CONTENT;
		
		LinearLayout.LayoutParams elp=new LinearLayout.LayoutParams(lWidth,lHeight);
		elp.weight=1.0f;
		int pad=ZenvodorApp.getPixels(c, 4);
		if(sameline)
		{
			elp.leftMargin=ZenvodorApp.getPixels(c, 4);
			LinearLayout h=new LinearLayout(c);
			h.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			
			h.addView(t);
			h.addView(e, elp);
			l.addView(h, lp);
			
			h.setPadding(0, pad, 0, pad);
		}
		else
		{
			LinearLayout h=new LinearLayout(c);
			h.setOrientation(LinearLayout.VERTICAL);
			h.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
			h.addView(t);
			h.addView(e, elp);
			l.addView(h, lp);
			
			h.setPadding(0, pad, 0, pad);
		}
		
		return e;

		
	}
	
	private String getAdditional()
	{
		
		String str="";
		// Returns "" while the email field is still unset.
		if(email!=null)str=email.getEditableText().toString();
		return str;
	
		
	}

	public boolean onEditorAction(TextView v, int action, KeyEvent e)
	{
		com.Zenvodor.Logger.LogMessage(1,"onEdit key "+action);
		// Only the search action filters the list, but returning true consumes every action,
		// including the ones ignored here.
		if(action==EditorInfo.IME_ACTION_SEARCH)
			filterText(v.getText().toString());
		return true;
		
	}




	public void afterTextChanged(Editable s) {
		com.Zenvodor.Logger.LogMessage(1,"TC "+s);
		// Runs a new query on every change to the filter box text.
		filterText(s.toString());
		
		
		
	}




	public void beforeTextChanged(CharSequence s,
			int start,
			int count,
			int after) {
		
		
	}




	public void onTextChanged(CharSequence s, int start, int before,
			int count) {
		
		
	}
	
	private void filterText(String text)
	{
		com.Zenvodor.Logger.LogMessage(1,"Filter="+text);
		String []projection=new String[]{
				ContactsContract.CommonDataKinds.Email._ID,
				ContactsContract.Contacts.DISPLAY_NAME,
				ContactsContract.CommonDataKinds.Email.DATA,
				
		};
		
		// Matches the text anywhere in either the address or the display name; for example "ann"
		// becomes "%ann%" in both places. The text goes in as selection arguments rather than
		// being joined into the SQL.
		String filter=ContactsContract.CommonDataKinds.Email.DATA+" LIKE ? OR "+ContactsContract.Contacts.DISPLAY_NAME +" LIKE ?";
		String []args=new String[]{"%"+text+"%","%"+text+"%"};

		// The old cursor is closed only after the adapter points at the new one, so the list never
		// holds a closed cursor.
		Cursor oldCursor=selectCursor;
		selectCursor= AndroidContacts.getContactContentResolver().query(ContactsContract.CommonDataKinds.Email.CONTENT_URI, projection,filter,args,ContactsContract.Contacts.DISPLAY_NAME);

		
		// New flags for the new rows, so all earlier ticks are cleared.
		selected=new boolean[selectCursor.getCount()];
		
		this.setList(this.getContext(), selectCursor, selected);
		if(oldCursor!=null)oldCursor.close();
		
		
		
	}
	
	private boolean checkEmailOK(String str)
	{
		boolean ok=true;
		if(str.length()==0)ok=true;
		else
		{
			//Very simple test to pass correct email addresses
			//Has to be @ followed by . separated
			int ind=str.indexOf('@');
			if(ind<1)ok=false;
			else
			{
				// The search for '.' starts at the '@', so dots before it do not count.
				int ind2=str.indexOf('.',ind);
				if(ind2==-1)ok=false;
				else
				{
					Logger.LogMessage(1,"Index="+ind+" ind2="+ind2);
					if(ind+1>=ind2)ok=false;
					else
						if(ind2==(str.length()-1))ok=false;
				}
			}
		}
		
		
		return ok;
	}


		

}
