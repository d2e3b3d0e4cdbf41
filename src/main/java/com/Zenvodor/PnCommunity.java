/*
 * Reads one community record from a MyByteBuffer in a fixed field order: byte-array ids, long
 * flags and categories, and finally the name as a string. It has no writer, so the order in
 * fromByteBuffer alone defines the layout.
 */
package com.Zenvodor;

public class PnCommunity {
	
	PnCommunity(){
		
	}

	public byte[] communityUuid;
	public long isRoot;
	public long communityType;
	public long communitySubcategoryIdFk;
	public long rootActivityMode;
	public byte[] entityPropUuid;
	public long categoryId;
	public byte[] parentCommunityUuid;
	public byte[] ownerZenvodorUuid;
	public String communityName;
	
	public static PnCommunity fromByteBuffer( MyByteBuffer bytes ) {
		PnCommunity p = new PnCommunity();
		p.communityUuid=bytes.readArray();
		p.isRoot=bytes.readLong();
		p.communityType=bytes.readLong();
		p.communitySubcategoryIdFk=bytes.readLong();
		p.rootActivityMode=bytes.readLong();
		p.entityPropUuid=bytes.readArray();
		p.categoryId=bytes.readLong();
		p.parentCommunityUuid=bytes.readArray();
		p.ownerZenvodorUuid=bytes.readArray();
		p.communityName=bytes.readString();
		return p;
	}

}
