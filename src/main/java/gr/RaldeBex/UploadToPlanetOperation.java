/*
 * Holds one operation type code, one of the five TYPE_ constants from 0 to 4, set at construction.
 */
package gr.RaldeBex;

public class UploadToPlanetOperation
{
	public static final byte TYPE_UPLOAD=0;
	public static final byte TYPE_DOWNLOAD=1;
	public static final byte TYPE_EMAIL=2;
	public static final byte TYPE_PRINT=3;
	public static final byte TYPE_SEND_TO_CONTACT=4;
	public byte type;
	UploadToPlanetOperation(byte t)
	{
		type=t;
	}
}
