/*
 * Decodes, sizes and encodes surrogate records, each pairing a format byte string with a UUID byte
 * array, a status and a creation time, and finds a UUID by format in an array of them.
 * fromByteBuffer and toByteBuffer handle the fields in the same order: status, format, UUID, then
 * time. size() adds up the same fields that toByteBuffer writes.
 */
package com.Zenvodor;

public class Surrogate {
	
	
	/**
	 * Linear scan that returns the UUID of the first entry whose format matches by
	 * Utils.compareArray, or null when none does; a null list throws NullPointerException.
	 */
	public static byte[] getSurrogateUUID(final Surrogate[] list, final byte[] format)
	{
		for(int i=0;i<list.length;i++)
			if(Utils.compareArray(format, list[i].surrogateFormat))
				return list[i].surrogateUuid;
		
		return null;
	}

	private Surrogate()
	{
		this.status = 0;
	}
	
	public long status;
	public byte[] surrogateFormat;
	public byte[] surrogateUuid;
	public JulianDateTime created;

	public static Surrogate fromByteBuffer(MyByteBuffer byteb) {
		Surrogate s = new Surrogate();

		s.status = byteb.readLong();
		s.surrogateFormat = byteb.readArray();
		s.surrogateUuid = byteb.readArray();
		s.created = JulianDateTime.fromByteBuffer(byteb);
		return s;
	}

	public String toString() {
		return new String(surrogateFormat) + ":" + UtilsHex.toHexString(surrogateUuid);
	}

	/**
	 * Each length-prefixed array counts 4 bytes for its prefix plus its contents, so a null array
	 * counts as 4 bytes, the same as an empty one.
	 */
	long size(final byte[] array) {
		return array == null ? 4 : array.length + 4;
	}

	public long size() {
		// UInt32 status + surrogateFormat[] + surrogateUuid[] +
		// JulianDateTime.encodedTimeDateSize

		return 4 + size(surrogateFormat) + size(surrogateUuid) + JulianDateTime.encodedTimeDateSize;
	}

	public void toByteBuffer(MyByteBuffer byteb) {

		byteb.writeLong(status);
		byteb.writeByteArrayWithLength(surrogateFormat);
		byteb.writeByteArrayWithLength(surrogateUuid);
		created.toByteBuffer(byteb);

	}
	
	public static long size(final Surrogate[] list) {
		
		long size = 4; // UInt32 array len
		
		if(list != null)
			for(int i=0;i<list.length;i++)
				size += list[i].size();

		return size;
	}

	
	/**
	 * A null list is written as count 0, the same bytes as an empty array, and size(list) gives 4
	 * for both.
	 */
	public static void toByteBuffer(MyByteBuffer byteb, final Surrogate[] list) {
		// UInt32 array len
		
		if(list != null)
		{
			byteb.writeLong(list.length);
			for(int i=0;i<list.length;i++)
				list[i].toByteBuffer(byteb);
		}
		else byteb.writeLong(0);

	}

}
