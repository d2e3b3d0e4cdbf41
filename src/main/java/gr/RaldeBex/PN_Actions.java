/*
 * Numeric action codes held as longs: 0 is unknown, 1 to 4 cover create, delete, rename and info
 * change on objects, 5 to 8 the same on comm folders, and 9 and 10 create and delete a comm folder
 * association.
 */
package gr.RaldeBex;

//--------------------------------------------------------
public class PN_Actions
{
	public static final long UNKNOWN					= 0;
	public static final long OBJECT_CREATE		= 1;
	public static final long OBJECT_DELETE		= 2;
	public static final long OBJECT_RENAME		= 3;
	public static final long OBJECT_INFO_CHANGE = 4;
	public static final long COMM_FOLDER_CREATE	= 5;
	public static final long COMM_FOLDER_DELETE	= 6;
	public static final long COMM_FOLDER_RENAME	= 7;
	public static final long COMM_FOLDER_INFO_CHANGE	= 8;
	public static final long COMM_FOLDER_ASSOC_CREATE 	= 9;
	public static final long COMM_FOLDER_ASSOC_DELETE 	= 10;
}
//--------------------------------------------------------
