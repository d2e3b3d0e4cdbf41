/*
 * Holds one stored object's metadata (uuid, name, status flags, data size, owner uuid and a
 * property record) and moves it to and from a MyByteBuffer. fromByteBuffer and toByteBuffer walk
 * the fields in the same order, and size() totals the bytes of that layout, so a field change must
 * be made in all three. Sorting uses the upper-cased name, while the publish flag, image uuid and
 * date all live in cep.
 */
package com.Zenvodor;

public class ObjectInfoExtended
	implements ComparableObject,
		DatedObject,
		UuidObject,
		ComplexObjectConverter
	{

	private ObjectInfoExtended(){}

	public long status;
	public byte[] object_uuid;
	public String object_filename;
	public long object_status;
	public long object_is_suspended;
	public long object_is_barred;
	public long object_type;
	public long object_data_size;
	public long is_root;
	public byte[] owner_zenvodor_uuid;
	public CommonEntityPropertyRecord cep;


	/**
	 * Builds a placeholder with a name, a size and a 20-byte uuid filled with fill_with. cep and
	 * owner_zenvodor_uuid stay null, so size, toByteBuffer and the cep getters throw
	 * NullPointerException on it.
	 */
	public static ObjectInfoExtended dummy(String name, long object_size, byte fill_with)
	{
		ObjectInfoExtended obj = new ObjectInfoExtended();
		obj.object_filename = name;
		obj.object_data_size = object_size;
		obj.object_uuid = new byte[20];
		for(int i = 0; i < 20; i++)
			obj.object_uuid[i] = fill_with;

		return obj;
	}


	/**
	 * Reads fields in the exact order toByteBuffer writes them. Only object_data_size uses the
	 * 64-bit reader, and cep is read last from the same buffer.
	 */
	public static ObjectInfoExtended fromByteBuffer(MyByteBuffer byteb)
	{
		ObjectInfoExtended rc = new ObjectInfoExtended();
		rc.status             = byteb.readLong();
		rc.object_uuid        = byteb.readArray();
		rc.object_filename    = byteb.readString();
		rc.object_status      = byteb.readLong();
		rc.object_is_suspended= byteb.readLong();
		rc.object_is_barred   = byteb.readLong();
		rc.object_type        = byteb.readLong();
		rc.object_data_size   = byteb.readLong64();
		rc.is_root            = byteb.readLong();
		rc.owner_zenvodor_uuid= byteb.readArray();
		rc.cep                = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		return rc;
	}

	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(status);
		byteb.writeByteArrayWithLength(object_uuid);
		byteb.writeString(object_filename);
		byteb.writeLong(object_status);
		byteb.writeLong(object_is_suspended);
		byteb.writeLong(object_is_barred);
		byteb.writeLong(object_type);
		byteb.writeLong64(object_data_size);
		byteb.writeLong(is_root);
		byteb.writeByteArrayWithLength(owner_zenvodor_uuid);
		cep.toByteBuffer(byteb);
	}
	public long size()
	{
		// Each array and the name carry a 4-byte prefix, and name characters count 2 bytes each.
		// The eight bare 4s cover the seven scalar fields. Example: a 20-byte uuid, the name "abc"
		// and a 20-byte owner uuid give 24+4+10+28+24 = 90, plus cep.size().
		long sze =
				object_uuid.length + 4 +
				4 +
				object_filename.length() * 2 + 4 +
				4 +
				4 +
				4 +
				4 +
				4 +
				4 +
				4 +
				owner_zenvodor_uuid.length + 4 +
				cep.size();
		return sze;
	}

	@Override
	public int compare(Object other)
	{
		ObjectInfoExtended that = (ObjectInfoExtended)other;
		// Orders case-insensitively by the upper-cased name. The cast throws ClassCastException
		// for any other type, and a null name on either side throws NullPointerException.
		return object_filename.toString().toUpperCase().compareTo(that.object_filename.toString().toUpperCase());
	}

	@Override
	public String toString()
	{
		return object_filename;
	}

	public byte[] getImageUUID() {
		return cep.getImageUUID();
	}

	@Override
	public byte[] getUUID() {
		return object_uuid;
	}

	public String getName() {
		return object_filename;
	}

	public boolean isPublished()
	{
		// Published means entity_data_1 equals "1" in any case. setPublished writes "1" or the
		// empty string.
		return cep.entity_data_1.equalsIgnoreCase("1");
	}

	public void setPublished(boolean state)
	{
		if(state)
			cep.entity_data_1 = "1";
		else
			cep.entity_data_1 = "";
	}

	public byte[] getObjectUUID() {
		return object_uuid;
	}

	public byte[] getObjectOwnerUUID() {
		return owner_zenvodor_uuid;
	}

	@Override
	public JulianDateTime getDate() {
		return cep.entity_last_updated;
	}

	/**
	 * Returns the name of this object for downloads, with ':' replaced by '_'
	 */
	public String downloadableName() {
		String name = object_filename.replace(':', '_');
		return name;
	}

	@Override
	public ComplexObject toComplexObject()
	{
		return new ComplexObject(true, object_filename, object_uuid);
	}
}
