package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RadioButton;

import java.util.Locale;

/**
 * Adapter for this list view
 */
public class LocaleSpinnerAdapter extends BaseAdapter
{
	Context context;
	Locale[] ourList;

	LocaleSpinnerAdapter(Context context, Locale[] theList)
	{
		this.context = context;
		ourList = theList;
	}

	/**
	 * Get an item
	 */
	public Object getItem(int pos){
		return ourList [pos];
	}
	
	// get id of item index
	// always 0
	public long getItemId(int pos){
		return 0;
	}
	
	// get size of list
	public int getCount(){
		return ourList.length;
	}
	
	/**
	 * Returns null for a position past the end. A recycled view is reused only if it is a
	 * RadioButton; any other view is replaced by a new one.
	 */
	public View getView(int pos, View view, ViewGroup parent){

		RadioButton retval = null;

		// we need to create a view from a list item
		
		if (pos >= ourList.length)
		{
			return null;
		}
		
		// Shows the country name in the default locale. A locale with no country gives an empty
		// label.
		String label = ourList[pos].getDisplayCountry();
		
		// see if we can reuse the caller's view
			
		if (view != null){
			try
			{
				retval =  (RadioButton) view;
				retval.setText(label);
				
				return retval;
			}
			catch (ClassCastException e)
			{
				// must create a new view
			}
		}
	
		retval = new RadioButton(context);
		retval.setText(label);
	
	return retval;
	}
	
	/**
	 * The dropdown list uses the same radio-button row as the closed spinner.
	 */
	public View getDropDownView(int pos, View view, ViewGroup parent){
		return getView (pos, view, parent);
	}

}
