/*
 * Lets different types return their date as a JulianDateTime through one method.
 */
package com.Zenvodor;

public interface DatedObject {

	public abstract JulianDateTime getDate();

}
