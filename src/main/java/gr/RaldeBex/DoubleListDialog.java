/*
 * Dialog that lists items, each with a tick that starts cleared, with Select all and Clear all
 * buttons above the list and OK and Cancel below it. Each TwoStringProvider becomes a
 * DoubleCheckableListViewObject in alist, shown through a ListViewArrayAdapter, and tapping a row
 * toggles its tick and refreshes the list. OK sends every item's title and tick state to the
 * listener and closes the dialog. Cancel, the D-pad centre key and any other click close it
 * without reporting.
 */
package gr.RaldeBex;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.Zenvodor.TwoStringProvider;

import java.util.ArrayList;
import java.util.Vector;

public class DoubleListDialog extends BaseDialog implements android.view.View.OnClickListener 
	{    
	Vector<TwoStringProvider> selectList;
	/**
	 * Row objects in the same order as selectList, so a list position indexes both.
	 */
	ArrayList<ListViewObject> alist;
	
	public static final int[] to = new int[] { R.id.textView1,  R.id.textView2  };
	ListView list;
	Button save;
	MyDialogs.MultiChoiceDialogListener tlistener;
	Button selectAll;
	Button clearAll;
	
	boolean firstList;
	
	DoubleListDialog(Context parent, String aTitle, Vector<TwoStringProvider> items, MyDialogs.MultiChoiceDialogListener listener) 
	    {
	    super(parent);
    	LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	      
	    tlistener = listener;
	    lay.setLayoutParams(lp);
	    
	    firstList = true;
	    
	    title.setText(aTitle);
	    this.selectList = items;
	    
	    LinearLayout l2 = new LinearLayout(parent); 	    
	    l2.setOrientation(LinearLayout.HORIZONTAL);
	    
	    selectAll = new Button(parent);

		configureButton(selectAll);
	    selectAll.setText(R.string.SELECT_ALL);
	    LinearLayout.LayoutParams blp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
	    // The same blp is used for all four buttons, so this spacing applies to each of them.
	    configureSpacing(blp);
	    selectAll.setOnClickListener(this);
	    l2.addView(selectAll,blp);

	    clearAll = new Button(parent);
		configureButton(clearAll);

	    clearAll.setText(R.string.CLEAR_ALL);
	    clearAll.setOnClickListener(this);
	    l2.addView(clearAll,blp);
	    
	    lay.addView(l2,lp);

	    
	    list = new ListView(parent);
	    list.setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
	    list.setCacheColorHint(ZenvodorApp.BACKGROUND_COLOUR);
	    // The ListView must exist before this call, because setList sets its adapter.
	    setList(parent,selectList);

	    list.setOnItemClickListener(new AdapterView.OnItemClickListener()
	        {
	        public void onItemClick(AdapterView<?> parent, View view, int position, long id) 
	        	{
	        	Log.i("Mine","Item "+position+" selected");
	        	// The clicked position is used directly as an index into alist.
	        	selectItem(position);
	        	}
	        	});
	    
	    LinearLayout.LayoutParams lp2 = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    // Weight 1 lets the list take the leftover height, so the button rows keep their natural
	    // size and stay visible.
	    lp2.weight = 1.0f;	    
	    lay.addView(list,lp2);

	    LinearLayout r = new LinearLayout(parent);
	    r.setOrientation(LinearLayout.HORIZONTAL);
    
	    save = new Button(parent);
	    save.setText(R.string.OK);
	    save.setFocusable(true);
	    save.setOnClickListener(this);
		configureButton(save);
	    r.addView(save,blp);

	    // Add cancel button
	    Button cancel = new Button(parent);
	    cancel.setText(R.string.Cancel);
	    cancel.setOnClickListener(this);
	    cancel.setFocusable(true);
		configureButton(cancel);
	    r.addView(cancel,blp);

	    // Keep OK/Cancel at the bottom
	    lp.gravity = Gravity.BOTTOM; 
	    RelativeLayout r2 = new RelativeLayout(parent);
	    r2.setGravity(Gravity.BOTTOM);
	    r2.addView(r);
	    // Weight 0 keeps the OK/Cancel row at its natural height under the list.
	    lp.weight = 0.0f;	    
	    lay.addView(r2,lp);

	    // Full size
	    LinearLayout.LayoutParams lp1 = new LinearLayout.LayoutParams( ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT);
	    setContentView(lay,lp1);
	   	    
	    }

	private void selectItem(int aPos)
	    {
		// The cast holds because setList fills alist only with DoubleCheckableListViewObject rows.
		DoubleCheckableListViewObject doc = (DoubleCheckableListViewObject)alist.get(aPos);
		doc.toggleChecked();
		// The adapter must be told of the change; otherwise fillInView is not rerun and the old
		// tick stays on screen.
		notifyChange();
	    }

	public void notifyChange()
		{
		ListViewArrayAdapter la = (ListViewArrayAdapter) list.getAdapter();
		if(la != null)
			la.notifyDataSetChanged();
		}
	
	/** Called when an option is selected */
	public void onClick(View v) 
	    {
	    if(v == save)
	    	{
	        // Return the state of every item
	    	Vector<MyDialogs.ItemAndState> listv = new Vector<MyDialogs.ItemAndState>();
	    	
	    	// Every row is reported, ticked or not, in list order and identified by its text1
	    	// title.
	    	for(int i = 0 ; i < alist.size() ; i++)
		    	{
				DoubleCheckableListViewObject doc = (DoubleCheckableListViewObject)alist.get(i);
		    	listv.addElement(new MyDialogs.ItemAndState(doc.checked,doc.text1));
		    	}
	    	
	        tlistener.selected(true,listv);
		    dismiss();
		    return;
	    	}
		else if(v == this.selectAll)
			setAll(true);
		else if(v == this.clearAll)
			setAll(false);
		else
			this.dismiss();
	    }

    /**
     * D-pad centre closes the dialog without reporting, like Cancel; all other keys go to the
     * superclass.
     */
    public boolean onKeyDown(int keycode, KeyEvent event) 
		{
    	boolean consumed = false;
		if (event.getAction() == KeyEvent.ACTION_DOWN)
		    {
			switch (keycode)
		    	{ 
		    	case KeyEvent.KEYCODE_DPAD_CENTER:
		    		consumed = true;
		    		this.dismiss();
		        	break;
		    	}
		    }
		
		if(consumed)
			return true;
		return super.onKeyDown(keycode, event);
		}

    public void onCreate(Bundle savedInstanceState)
        {
        super.onCreate(savedInstanceState);           
        
        // The window is widened to full width after the base dialog setup.
        ViewGroup.LayoutParams params = getWindow().getAttributes();
        params.width = ViewGroup.LayoutParams.FILL_PARENT;
        getWindow().setAttributes((WindowManager.LayoutParams) params);
        }
    
    private void setList(Context parent, Vector<TwoStringProvider> v)
	    {
	    alist = new ArrayList<ListViewObject>();
		for(int i = 0 ; i < v.size() ; i++)
			{
			TwoStringProvider ts = v.elementAt(i);
			// Each row starts unticked and passes -1 on as its fixed height.
			DoubleCheckableListViewObject doc = new DoubleCheckableListViewObject(ts.titleString(),ts.subString(),ts.subString2(),false,-1);
			alist.add(doc);
			}
		ListViewArrayAdapter aa = new ListViewArrayAdapter(parent, android.R.layout.simple_list_item_1, alist);
	    list.setAdapter(aa);
	    }
	
	
	/**
	 * Each row's state is set first, followed by a single refresh of the list.
	 */
	private void setAll(boolean aState)
		{
		for(int i = 0 ; i < alist.size() ; i++)
			{
	    	((DoubleCheckableListViewObject)alist.get(i)).setChecked(aState);
        	}
		notifyChange();
		}
	
	/**
	 * TwoStringProvider that returns its three strings unchanged, giving callers an easy way to
	 * build the items vector.
	 */
	public static class DoubleString implements TwoStringProvider
	    {
		String s1,s2,s3;
		public DoubleString(String aS1, String aS2, String aS3)
		    {
			s1 = aS1;
			s2 = aS2;
			s3 = aS3;
		    }
		@Override
		public String titleString()
			{
			return s1;
			}

		@Override
		public String subString()
			{
			return s2;
			}	
		
		@Override
		public String subString2()
			{
			return s3;
			}

	    }
	
    }
