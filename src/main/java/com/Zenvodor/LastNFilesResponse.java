/*
 * Decodes a reply from a byte buffer: a status byte, the request's limit, a count, then that many
 * ObjectInfoExtended entries in order.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class LastNFilesResponse 
{
	public static final short STATUS_OK    = 0;
	public static final short STATUS_ERROR = 1;

	private LastNFilesResponse(){}

	public short status;
	public long limit; // The limit provided on the request for how many objects should be returned.
	public ObjectInfoExtended[] object;

	public static LastNFilesResponse fromByteBuffer(MyByteBuffer byteb)
	{
		LastNFilesResponse r = new LastNFilesResponse();

		r.status = byteb.readByte();
		r.limit = byteb.readLong();
		// A zero count gives an empty array rather than null.
		long len = byteb.readLong();
		List<ObjectInfoExtended> objects = new ArrayList<ObjectInfoExtended>();
		for(long i=0; i<len; i++)
		{
			objects.add(ObjectInfoExtended.fromByteBuffer(byteb));
		}
		r.object = objects.toArray(new ObjectInfoExtended[objects.size()]);
		return(r);
	}
}
