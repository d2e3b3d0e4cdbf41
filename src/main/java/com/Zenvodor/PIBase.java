/*
 * Declares the default-marker calls that each record type maps onto its own fields.
 */
package com.Zenvodor;

public abstract class PIBase {
	abstract public boolean isDefault();
	abstract public void setDefault(boolean def);
}
