/*
 * Shows each Locale in a list as a plain TextView holding its display country. The text-view
 * resource id goes only to the superclass, because getView creates its own views.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;
import java.util.Locale;

/**
 * An adapter for a list view
 * Presents list as text views showing the country name
 */
public class LocaleViewArrayAdapter extends ArrayAdapter<Locale> {

	public LocaleViewArrayAdapter(Context context, int textViewResourceId,
			List<Locale> objects) {
		super(context, textViewResourceId, objects);
	}

	public View getView(int position, View convertView, ViewGroup parent){

		Locale locale = getItem(position);
		String label = locale.getDisplayCountry();
		
		if (convertView == null)
		  {
	        TextView v = new TextView(getContext());
	        v.setText(label);
	        convertView = v;
		  }
	      else 
	      {
	        // Assumes any recycled view is a TextView, as this adapter creates, and only replaces
	        // its text.
	        TextView v = (TextView)convertView;
	        v.setText(label);
	      }
	      return convertView;
	}
	
}
