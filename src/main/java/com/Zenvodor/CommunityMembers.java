/*
 * Carries a community UUID, a destination service and function id, three counted lists of members,
 * roles and relationships, and two send-to-all flags. fromByteBuffer, toByteBuffer and size()
 * follow one order, and each list is preceded by its element count.
 */
package com.Zenvodor;

public class CommunityMembers
{
	private CommunityMembers()
	{
	}

	public byte[]     communityUuid;
	public long       destService;
	public long       functionId;
	public byte[][]   memberList;
	public long[]     membersInRole;
	public long[]     membersinRelationship;
	public short      sendToAllMembers;
	public short      sendToAllContacts;

	public static CommunityMembers fromByteBuffer(MyByteBuffer byteb)
	{
		CommunityMembers c = new CommunityMembers();

		c.communityUuid   = byteb.readArray();
		c.destService     = byteb.readLong();
		c.functionId      = byteb.readLong();
		long len = elementCount(byteb);
		c.memberList = new byte[(int) len][];

		for (long i = 0; i < len; i++)
		{
			c.memberList[(int) i] = byteb.readArray();
		}
		len = elementCount(byteb);
		c.membersInRole = new long[(int) len];
		for (long i = 0; i < len; i++)
		{
			c.membersInRole[(int) i] = byteb.readLong();
		}

		len = elementCount(byteb);
		c.membersinRelationship = new long[(int) len];
		for (long i = 0; i < len; i++)
		{
			c.membersinRelationship[(int) i] = byteb.readLong();
		}
		c.sendToAllMembers = byteb.readByte();
		c.sendToAllContacts = byteb.readByte();
		return (c);
	}

	/**
	 * Rejects a negative count or one above a quarter of the whole backing array, since each
	 * element takes at least 4 bytes; a 40-byte array allows at most 10. The check uses the full
	 * array length, not the bytes left to read.
	 */
	private static long elementCount(MyByteBuffer byteb)
	{
		long len = byteb.readLong();
		// every element occupies at least 4 bytes in the buffer
		if (len < 0 || len > byteb.array().length / 4)
		{
			throw new IllegalArgumentException("invalid element count: " + len);
		}
		return (len);
	}

	/**
	 * Counts 4 each for destService, functionId and the memberList count, 4 plus the bytes of each
	 * member, then 4 for each of the other two counts and 4 per long, and finally 1 for each flag
	 * byte.
	 */
	long size()
	{
		long sze = communityUuid.length + 4; // length
		int  i;
		sze += 4;
		sze += 4;
		sze += 4;
		for (i = 0; i < memberList.length; i++)
		{
			sze += 4 + memberList[i].length;// length
		}
		sze += 4;
		sze += membersInRole.length * 4;
		sze += 4;
		sze += membersinRelationship.length * 4;
		sze += 1;
		sze += 1;
		return (sze);
	}

	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeByteArrayWithLength(communityUuid);
		byteb.writeLong(destService);
		byteb.writeLong(functionId);
		int i;
		byteb.writeLong(memberList.length);
		for (i = 0; i < memberList.length; i++)
		{
			byteb.writeByteArrayWithLength(memberList[i]);
		}

		byteb.writeLong(membersInRole.length);
		for (i = 0; i < membersInRole.length; i++)
		{
			byteb.writeLong( membersInRole[i]);
		}

		byteb.writeLong( membersinRelationship.length);
		for (i = 0; i < membersinRelationship.length; i++)
		{
			byteb.writeLong( membersinRelationship[i]);
		}
		byteb.writeByte(sendToAllMembers);
		byteb.writeByte(sendToAllContacts);
	}

}
