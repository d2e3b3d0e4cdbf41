package gr.RaldeBex;

/**
 * A list entry that can be chosen; toggleChoice flips it and returns the new state.
 */
public abstract class ChoosableListViewObject extends ListViewObject
{
	public boolean chosen;

	public boolean toggleChoice()
	{
		chosen = !chosen;
		return chosen;
	}
}
