/*
 * Gives a type a single method that returns a ComplexObject describing it.
 */
package com.Zenvodor;

public interface ComplexObjectConverter 
{
	public ComplexObject toComplexObject();

}
