/*
 * Row model that builds its own view and refills a recycled one; getId defaults to 0.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.view.View;

public abstract class ListViewObject
{
	abstract public View convertToView(Context c);
	abstract public void fillInView(View v);
	public int getId()
	{
		return 0;
	}
}
