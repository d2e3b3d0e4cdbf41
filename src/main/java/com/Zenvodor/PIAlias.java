/*
 * Holds an identity alias with a default flag and an optional image name and data. fromByteBuffer
 * fills the id, property record, name and flag, and leaves both image fields null.
 */
package com.Zenvodor;

public class PIAlias  extends PIBase {

	public long aliasId;
	public CommonEntityPropertyRecord cep;
	public String identityName;
	public int isDefaultIdentity;
	public String imgeName = null;
	private byte [] imgeData = null;

	@Override
	public void setDefault(boolean yes) {
		isDefaultIdentity = (yes ? 1: 0);
	}

	@Override
	public boolean isDefault() {
		return isDefaultIdentity != 0;
	}

	private PIAlias(){}
	
	public static PIAlias fromByteBuffer(MyByteBuffer byteb)
	{
		PIAlias alias = new PIAlias();
		alias.aliasId = byteb.readLong();
		alias.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		alias.identityName = byteb.readString();
		alias.isDefaultIdentity = byteb.readShort();
		return alias;
	}

	public static PIAlias blank()
	{
		PIAlias alias = new PIAlias();
		alias.aliasId = 0;
		alias.cep = null;
		alias.identityName = "";
		alias.isDefaultIdentity = 0;
		alias.imgeName = null;
		alias.imgeData = null;

		return alias;
	}

	/**
	 * Throws NullPointerException on a blank alias, whose cep is null.
	 */
	public byte [] getImageUUID() {
		return cep.getImageUUID();
	}

	/**
	 * Data is returned only when a name is set, so setImageInfo(null, data) makes this return
	 * null.
	 */
	public byte[] getImageData() {
		return (imgeName == null ? null : imgeData);
	}

	public void setImageInfo(String name, byte[] data) {
		imgeName = name;
		imgeData = data;
	}

}
