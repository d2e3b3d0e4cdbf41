/*
 * Callback type for objects that are handed a Dialog to attach.
 */
package gr.RaldeBex;

import android.app.Dialog;

public interface DialogAttacher
    {
	void attachDialog(Dialog aDialog);
    }
