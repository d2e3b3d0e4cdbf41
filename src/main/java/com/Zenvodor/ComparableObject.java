/*
 * Declares a single compare method that takes any object and returns an int.
 */
package com.Zenvodor;

public interface ComparableObject
{
	public int compare(Object obj);
}
