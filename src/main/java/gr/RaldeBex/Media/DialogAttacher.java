/*
 * Callback that hands an implementer a Dialog object.
 */
package gr.RaldeBex.Media;

import android.app.Dialog;

public interface DialogAttacher
{
	public void attachDialog(Dialog d);
}
