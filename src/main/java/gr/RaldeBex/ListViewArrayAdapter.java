/*
 * Array adapter whose rows are drawn by the ListViewObject items themselves: a fresh view is built
 * when none is recycled, and otherwise the recycled view is refilled in place.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

public class ListViewArrayAdapter extends ArrayAdapter<ListViewObject>
{
	List<ListViewObject> objects;

	public ListViewArrayAdapter(Context context, int textViewResourceId, List<ListViewObject> objects)
	{
		super(context, textViewResourceId, objects);
		// Keeps the same List reference handed to the superclass; getList returns it.
		this.objects = objects;
	}


	public View getView(int position, View convertView, ViewGroup prent)
	{
		View view;
		ListViewObject lvo = getItem(position);

		if (convertView == null)
		{
			view = lvo.convertToView(getContext(), position);
		}
		else 
		{
			lvo.fillInView(convertView, position);
			view = convertView;
		}

		return(view);
	}

	public List<ListViewObject> getList()
	{
		return(objects);
	}
}
