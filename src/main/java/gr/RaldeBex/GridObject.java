/*
 * Wraps a ListObject and its GridViewScreen as a list entry. It creates a GridObjectView for a
 * position, refills an existing GridObjectView instead of building a new one, and uses the
 * object's group as its group id.
 */
package gr.RaldeBex;

import android.content.Context;
import android.view.View;

public class GridObject extends ListViewObject
{
	GridViewScreen screen;
	ListObject lo;
	
	GridObject(GridViewScreen screen, ListObject lo)
	{
		this.lo = lo;
		this.screen = screen;
	}
	
	@Override
	public View convertToView(Context context, int pos) 
	{
		GridObjectView sliv = new GridObjectView(context, screen, lo, pos);
		
		return (sliv);
	}

	@Override
	public void fillInView(View v, int pos) 
	{
		GridObjectView sliv = (GridObjectView)v;
		sliv.setListObjectAndScreen(lo,screen, pos);	
	}

	@Override
	public boolean typeOKToFill(View v) {
		return (v instanceof GridObjectView);

	}

	public ListObject getListObject() 
	{
		return lo;
	}
	@Override
	public long getGroupId() 
	{
		return(lo.getGroup());
	}

}
