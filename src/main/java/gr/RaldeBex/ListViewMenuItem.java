/*
 * Menu action tied to a string resource and list screen; doAction(position) acts on a row, and
 * isContext marks items that need one.
 */
package gr.RaldeBex;

public abstract class ListViewMenuItem
{
	int stringId;
	ListScreenInterface iScreen; 

	ListViewMenuItem(int res, ListScreenInterface lv)
	{
		stringId = res;
		iScreen = lv; 
	}

	public void setScreen(ListScreenInterface s)
	{
		iScreen = s;
	}

	public abstract void doAction();
	public abstract void doAction(int position);
	public abstract boolean isContext();
}
