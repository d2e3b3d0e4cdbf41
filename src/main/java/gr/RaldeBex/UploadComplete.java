/*
 * Plain holder for a state, an error code, a session id, an internal id and a UUID byte array, all
 * set once in the constructor.
 */
package gr.RaldeBex;

public class UploadComplete
{
	short state;
	int error;
	long session;
	long internalId;
	byte [] uuid;
	public UploadComplete(short state, int error, long session, long intid, byte uuid[])
	{
		this.state = state;
		this.error = error;
		this.session = session;
		this.internalId = intid;
		this.uuid = uuid;
	}
}
