/*
 * Lets menu items read the list's entries, the selected index and the context.
 */
package gr.RaldeBex;

import android.content.Context;

public interface ListScreenInterface
{
	public ListObject get(int selected);

	public int getSelected();

	public Context getContext();
}
