/*
 * Holds the shared property record of an entity: identifiers kept as byte arrays, descriptive
 * strings, two timestamps, a status and a policy id. fromByteBuffer and toByteBuffer read and
 * write the fields in one fixed order, and size() adds up the bytes for that same order, so all
 * three must change together when a field is added or moved. dummy() builds a placeholder with
 * zero UUIDs, empty strings and a zero date.
 */
package com.Zenvodor;

public class CommonEntityPropertyRecord
{
	private CommonEntityPropertyRecord()
	{
	}

	/**
	 * Only one zero UUID array and one zero date are created: every UUID field, including
	 * entity_support_email, points at the same array, and the created and last-updated fields
	 * share one date object, so changing any of them in place changes all. status and
	 * pn_policy_set_id stay 0. Every string is set to empty rather than null, which size() and
	 * toByteBuffer need because they call length() or toString() on each string.
	 */
	public static CommonEntityPropertyRecord dummy()
	{
		CommonEntityPropertyRecord r = new CommonEntityPropertyRecord();
		r.entity_prop_uuid = PNPHeader.zeroUUID();
		r.entity_icon_small_uuid = PNPHeader.zeroUUID();
		r.entity_icon_medium_uuid = r.entity_icon_small_uuid;
		r.entity_icon_large_uuid = r.entity_icon_small_uuid;
		r.entity_icon_animated_uuid = r.entity_icon_small_uuid;
		r.entity_icon_scalable_uuid = r.entity_icon_small_uuid;
		r.entity_name = "";
		r.entity_short_description = "";
		r.entity_description = "";
		r.entity_created_datetime = JulianDateTime.zeroDateTime();
		r.entity_last_updated = r.entity_created_datetime;
		r.entity_version = "";
		r.entity_creator_zenvodor_uuid = r.entity_icon_small_uuid;
		r.entity_owner_zenvodor_uuid = r.entity_icon_small_uuid;
		r.entity_creator_community_uuid = r.entity_icon_small_uuid;
		r.entity_owner_community_id = r.entity_icon_small_uuid;
		r.entity_web_address = "";
		r.entity_support_zenvodor_uuid = r.entity_icon_small_uuid;
		r.entity_support_email = r.entity_icon_small_uuid;
		r.entity_definition = "";
		r.entity_creator_name = "";
		r.entity_owner_name = "";
		r.entity_data_1 = "";
		r.entity_data_2 = "";
		r.entity_data_3 = "";
		return (r);
	}

	/**
	 * The field order here must match toByteBuffer exactly, because reading one field out of place
	 * shifts every field after it.
	 */
	public static CommonEntityPropertyRecord fromByteBuffer(MyByteBuffer byteb)
	{
		CommonEntityPropertyRecord r = new CommonEntityPropertyRecord();
		r.status = byteb.readLong();
		r.entity_prop_uuid = byteb.readArray();
		r.pn_policy_set_id = byteb.readLong();
		r.entity_icon_small_uuid = byteb.readArray();
		r.entity_icon_medium_uuid = byteb.readArray();
		r.entity_icon_large_uuid = byteb.readArray();
		r.entity_icon_animated_uuid = byteb.readArray();
		r.entity_icon_scalable_uuid = byteb.readArray();
		r.entity_name = byteb.readString();
		r.entity_short_description = byteb.readString();
		r.entity_description = byteb.readString();
		// Each date is read by JulianDateTime from the current buffer position and consumes its
		// encoded size before entity_version is read.
		r.entity_created_datetime = JulianDateTime.fromByteBuffer(byteb);
		r.entity_last_updated = JulianDateTime.fromByteBuffer(byteb);
		r.entity_version = byteb.readString();
		r.entity_creator_zenvodor_uuid = byteb.readArray();
		r.entity_owner_zenvodor_uuid = byteb.readArray();
		r.entity_creator_community_uuid = byteb.readArray();
		r.entity_owner_community_id = byteb.readArray();
		r.entity_web_address = byteb.readString();
		r.entity_support_zenvodor_uuid = byteb.readArray();
		r.entity_support_email = byteb.readArray();
		r.entity_definition = byteb.readString();
		r.entity_creator_name = byteb.readString();
		r.entity_owner_name = byteb.readString();
		r.entity_data_1 = byteb.readString();
		r.entity_data_2 = byteb.readString();
		r.entity_data_3 = byteb.readString();
		return r;
	}

	/**
	 * Counts 4 bytes for each long, 4 plus the byte count for each array, 4 plus two bytes per
	 * character for each string, and encodedTimeDateSize for each of the two dates. For example,
	 * with all 12 arrays 16 bytes long and all 11 strings empty, the total is 12*20 + 11*4 + 8 =
	 * 292 plus two encoded dates. Any null array or string field throws here.
	 */
	public long size()
	{
		long sze = entity_prop_uuid.length + 4 + 4;   // array length + status
		long sze2 = sze + 4;                          // policy set id
		long sze3 = sze2 + entity_icon_small_uuid.length + 4;
		long sze4 = sze3 + entity_icon_medium_uuid.length + 4;
		long sze5 = sze4 + entity_icon_large_uuid.length + 4;
		long sze6 = sze5 + entity_icon_animated_uuid.length + 4;
		long sze7 = sze6 + entity_icon_scalable_uuid.length + 4;
		// Strings are counted at two bytes per character, so an entity_name of "Box" adds 3*2+4 =
		// 10.
		long sze8 = sze7 + entity_name.length() * 2 + 4;
		long sze9 = sze8 + entity_short_description.length() * 2 + 4;
		long sze10 = sze9 + entity_description.length() * 2 + 4;
		long sze11 = sze10 + JulianDateTime.encodedTimeDateSize + JulianDateTime.encodedTimeDateSize;
		long sze12 = sze11 + entity_version.length() * 2 + 4;
		long sze13 = sze12
				+ entity_creator_zenvodor_uuid.length + 4;
		long sze14 = sze13
				+ entity_owner_zenvodor_uuid.length + 4;
		long sze15 = sze14
				+ entity_creator_community_uuid.length + 4;
		long sze16 = sze15
				+ entity_owner_community_id.length + 4;
		long sze17 = sze16 + entity_web_address.length() * 2 + 4;
		long sze18 = sze17
				+ entity_support_zenvodor_uuid.length + 4;
		long sze19 = sze18
				+ entity_support_email.length + 4;
		long sze20 = sze19 + entity_definition.length() * 2 + 4;
		long sze21 = sze20 + entity_creator_name.length() * 2 + 4;
		long sze22 = sze21 + entity_owner_name.length() * 2 + 4;
		long sze23 = sze22 + entity_data_1.length() * 2 + 4;
		long sze24 = sze23 + entity_data_2.length() * 2 + 4;
		long sze25 = sze24 + entity_data_3.length() * 2 + 4;

		return (sze25);
	}


	/**
	 * Writes the same sequence that fromByteBuffer reads and size() counts. A null string field
	 * throws at its toString() call after the earlier fields have already been written.
	 */
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(status);
		byteb.writeByteArrayWithLength(entity_prop_uuid);
		byteb.writeLong(pn_policy_set_id);
		byteb.writeByteArrayWithLength(entity_icon_small_uuid);
		byteb.writeByteArrayWithLength(entity_icon_medium_uuid);
		byteb.writeByteArrayWithLength(entity_icon_large_uuid);
		byteb.writeByteArrayWithLength(entity_icon_animated_uuid);
		byteb.writeByteArrayWithLength(entity_icon_scalable_uuid);
		byteb.writeString(entity_name.toString());
		byteb.writeString(entity_short_description.toString());
		byteb.writeString(entity_description.toString());
		entity_created_datetime.toByteBuffer(byteb);
		entity_last_updated.toByteBuffer(byteb);
		byteb.writeString(entity_version.toString());
		byteb.writeByteArrayWithLength(entity_creator_zenvodor_uuid);
		byteb.writeByteArrayWithLength(entity_owner_zenvodor_uuid);
		byteb.writeByteArrayWithLength(entity_creator_community_uuid);
		byteb.writeByteArrayWithLength(entity_owner_community_id);
		byteb.writeString(entity_web_address.toString());
		byteb.writeByteArrayWithLength(entity_support_zenvodor_uuid);
		byteb.writeByteArrayWithLength(entity_support_email);
		byteb.writeString(entity_definition.toString());
		byteb.writeString(entity_creator_name.toString());
		byteb.writeString(entity_owner_name.toString());
		byteb.writeString(entity_data_1.toString());
		byteb.writeString(entity_data_2.toString());
		byteb.writeString(entity_data_3.toString());
	}



	public long    status;
	public byte[]  entity_prop_uuid;
	public long    pn_policy_set_id;
	/**
	 * Unlike the other icon fields this one is private, so outside code reaches the icons through
	 * the public fields or getImageUUID.
	 */
	private byte[] entity_icon_small_uuid;
	public byte[]  entity_icon_medium_uuid;
	public byte[]  entity_icon_large_uuid;
	public byte[]  entity_icon_animated_uuid;
	public byte[]  entity_icon_scalable_uuid;
	public String  entity_name;
	public String  entity_short_description;
	public String  entity_description;
	public JulianDateTime  entity_created_datetime;       //entity date and time created;
	public JulianDateTime  entity_last_updated;      //date last modified;
	public String  entity_version;               //version for this entity;
	public byte[]  entity_creator_zenvodor_uuid;  //unique identifier of entity creator;
	public byte[]  entity_owner_zenvodor_uuid;    //unique identifier of entity current owner;
	public byte[]  entity_creator_community_uuid; //unique identifier of the community where this entity was created;
	public byte[]  entity_owner_community_id;     //unique identifier of the community where this entity is currently owned;
	public String  entity_web_address;            //optional web reference for this entity;
	public byte[]  entity_support_zenvodor_uuid;  //support contact id;
	public byte[]  entity_support_email;          //support contact  email address;
	public String  entity_definition;            //entity definition
	public String  entity_creator_name;           //creator name
	public String  entity_owner_name;             //owner name
	public String  entity_data_1;                 //entity data 1
	public String  entity_data_2;                 //entity data 2
	public String  entity_data_3;                 //entity data 3

	/**
	 * Returns the large icon identifier, not the small one held in the private field.
	 */
	public byte[] getImageUUID()
	{
		return(entity_icon_large_uuid);
	}
}
