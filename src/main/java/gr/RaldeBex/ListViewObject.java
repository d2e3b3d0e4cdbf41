package gr.RaldeBex;

import android.content.Context;
import android.view.View;

/**
 * A row that builds its own view for a position, or refills a recycled one.
 */
public abstract class ListViewObject
{
	public abstract View convertToView(Context context, int id);
	public abstract void fillInView(View v, int id);

	public int getId()
	{
		return 0;
	}

	public long getGroupId()
	{
		return(0);
	}

	/* Check to see that the view is the same as the type that this object might convert to */
	public boolean typeOKToFill(View v)
	{
		return(false);
	}
}
