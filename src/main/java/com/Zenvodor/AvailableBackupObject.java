/*
 * Base type for backup listings; by default an instance prints as empty and matches nothing.
 */
package com.Zenvodor;

public class AvailableBackupObject
{
		
	public String toString()
	{
		return "";
	}

	public boolean isSame(
		AvailableBackupObject comp)
	{
		return false;
	}

}
