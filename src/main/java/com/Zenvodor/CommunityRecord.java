/*
 * Holds a community's identifiers, type, category and name, either decoded from a MyByteBuffer by
 * fromByteBuffer or created empty by emptyRecord.
 */
package com.Zenvodor;

public class CommunityRecord
{
	private CommunityRecord()
	{
	}

	/**
	 * Leaves every field at its Java default, so the arrays and the name are null and the numbers
	 * are 0.
	 */
	public static CommunityRecord emptyRecord()
	{
		CommunityRecord r = new CommunityRecord();
		r.community_uuid = null;
		return (r);
	}

	public long   community_type;                    //type of community, 0 = shown
	public long   community_subcategory_id_fk;
	public long   root_activity_mode;
	public byte[] entity_prop_uuid;                //common entity properties id;
	public long   category_id;                      //category id
	public byte[] parent_community_uuid;           //parent community, if any;
	public byte[] owner_zenvodor_uuid;             //owner id
	public byte[] community_uuid;                 //public community uuid;
	public long   is_root;
	public String community_name;

	/**
	 * Reads community_uuid and is_root first and then the rest; because this order differs from
	 * the field declarations, follow this method for the wire layout.
	 */
	public static CommunityRecord fromByteBuffer(MyByteBuffer byteb)
	{
		CommunityRecord r = new CommunityRecord();
		r.community_uuid = byteb.readArray();
		r.is_root = byteb.readLong();
		r.community_type = byteb.readLong();
		r.community_subcategory_id_fk = byteb.readLong();
		r.root_activity_mode = byteb.readLong();
		r.entity_prop_uuid = byteb.readArray();
		r.category_id = byteb.readLong();
		r.parent_community_uuid = byteb.readArray();
		r.owner_zenvodor_uuid = byteb.readArray();
		r.community_name = byteb.readString();
		return (r);
	}

	/**
	 * Logs the name and type on every call; only a type of 0 counts as shown.
	 */
	public boolean isShown()
	{
		Logger.LogMessage(1,community_name+" is "+community_type);
		return (community_type == 0);
	}
}
