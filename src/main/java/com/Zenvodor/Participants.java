/*
 * Holds the users of a conversation as a list of raw ids plus a list of community member records.
 * The factory methods put the caller's own id at index 0. fromByteBuffer and toByteBuffer read and
 * write a count-prefixed user list followed by a count-prefixed member list, and size returns the
 * matching byte count.
 */
package com.Zenvodor;

import java.util.Vector;

public class Participants
{
	public byte[][] userList;	
	
	public CommunityMembers[] communityMembers;
	
	private Participants()
	{
		
	}
	/**
	 * Two entries, us then uuid, with no community members.
	 */
	public static Participants singleContact(byte[] us, byte [] uuid)
	{
		Participants p = new Participants();
		p.userList = new byte[2][];
		p.userList[0] = us;
		p.userList[1] = uuid;
		p.communityMembers = new CommunityMembers[0];
		return p;
	}
	/**
	 * us comes first, then each Vector element in order; every element must be a byte[] or the
	 * cast throws.
	 */
	public static Participants multipleContacts(byte[] us, Vector uuids)
	{
		Participants p = new Participants();
		p.userList = new byte[uuids.size()+1][];
		p.userList[0] = us;
		
		for (int i = 0; i < uuids.size(); i++)
			p.userList[i+1] = (byte[])uuids.elementAt(i);
		p.communityMembers = new CommunityMembers[0];
		return p;
	}
	public static Participants fromByteBuffer(MyByteBuffer byteb)
	{
		Participants p = new Participants();
		long len = byteb.readLong();
		Vector users = new Vector();
		for (long i = 0; i < len; i++)
			users.addElement(byteb.readArray());
		p.userList = new byte[users.size()][];
		users.copyInto(p.userList);
		len = byteb.readLong();
		Vector members = new Vector();
		for (long i = 0; i < len; i++)
			members.addElement(CommunityMembers.fromByteBuffer(byteb));
		p.communityMembers = new CommunityMembers[members.size()];
		members.copyInto(p.communityMembers);
		return p;
	}
	/**
	 * A 4-byte count, 4 bytes plus the length for each user, a second 4-byte count, then the
	 * member sizes; two 20-byte users and no members give 4+24+24+4 = 56.
	 */
	long size()
    {
        long sze = 4; // length of UserList
        for (int i = 0; i < userList.length; i++)
            sze+=4+userList[i].length;
        sze+=4; // length of communityList
        for (int i = 0; i < communityMembers.length; i++)
            sze += communityMembers[i].size();
        return sze;
    }
    public void toByteBuffer(MyByteBuffer byteb)
    {
        byteb.writeLong(userList.length);
        for (int i = 0; i < userList.length; i++)
        {
            byteb.writeByteArrayWithLength(userList[i]);
        }
        byteb.writeLong(communityMembers.length);
        for (int i = 0; i < communityMembers.length; i++)
        {
            communityMembers[i].toByteBuffer(byteb);
        }
    }	
    /**
     * True only when there are exactly two entries, one matching p1 and the other p2. Bit 1 can be
     * set only once, so [p1, p1] never sets bit 2 and returns false.
     */
    public boolean onlyTwoParticipants(byte[] p1, byte[] p2)
    {
        boolean is = false;
        int othered = 0;
        if (userList.length == 2)
        {
            for (int i = 0; i < 2; i++)
            {
                Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(userList[i]));
                if ((othered & 0x01) == 0 && Utils.compareUUID(userList[i], p1))
                    othered|=1;
                else if (Utils.compareUUID(userList[i], p2))
                    othered|=2;
            }
            if (othered == 0x03)
                is = true;
        }
        Logger.LogMessage(1, "match="+is);
        return is;
    }
    public void show()
    {
        for (int i = 0; i < userList.length; i++)
        {
            String output = "User "+ (i + 1) +" is "+UtilsHex.toHexString(userList[i]);
            Logger.LogMessage(1, output);
        }
    }
}
