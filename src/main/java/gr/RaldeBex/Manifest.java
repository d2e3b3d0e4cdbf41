/*
 * Holds the app's custom permission name as a string constant under permission.
 */
package gr.RaldeBex;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "gr.RaldeBex.permission.C2D_MESSAGE";
	}
}
