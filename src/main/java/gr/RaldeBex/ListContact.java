/*
 * Shows a contact in a list with the base entry's text, plus a trailing asterisk while the contact
 * is connected.
 */
package gr.RaldeBex;

import com.Zenvodor.Zenvodor;

public class ListContact extends ZenvodorListObject {

    public ListContact(Zenvodor p) {
	super(p);
    }

    @Override
    public String toString() {
	String text = super.toString();
	if (connected())
	    text = text + "*";
	return (text);
    }
}
