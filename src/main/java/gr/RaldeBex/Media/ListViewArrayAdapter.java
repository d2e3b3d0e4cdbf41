/*
 * Array adapter whose rows are drawn by the ListViewObjects themselves rather than from the given
 * layout resource.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ListViewArrayAdapter extends ArrayAdapter<ListViewObject> 
{
	
	public ListViewArrayAdapter(Context context, int textViewResourceId,List<ListViewObject> objects) 
	{
		super(context, textViewResourceId, objects);
		
	}

	public View getView(int position, View convertView, ViewGroup prent)	
	{		
		ListViewObject lvo = getItem(position);		
		View v;
		// A new row comes from convertToView. A recycled row is refilled with fillInView, which
		// assumes it was built by a compatible object.
		if (convertView == null)
		{			
			v = lvo.convertToView(getContext());
		}
		else
		{
			lvo.fillInView(convertView);
			v = convertView;			
		}	
		return v;
	}
	

}
