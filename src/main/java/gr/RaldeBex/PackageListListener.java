/*
 * A list-dialog listener that also receives a raw Vector of packages through initListSelection.
 */
package gr.RaldeBex;

import java.util.Vector;

//--------------------------------------------------------
public interface PackageListListener extends MyDialogs.ListDialogListener
{
	abstract public void initListSelection(Vector packages);
}
//--------------------------------------------------------
