/*
 * Builds an invitation aimed at either an email address or a user UUID, and writes it as export
 * type, UUID, access mode and then data.
 */
package com.Zenvodor;

public class CommunityInvitationRequest
{
	public short	exportType;
	public byte[]	inviteeUuid;
	public byte[]	data;
	public long   communityAccessMode = 0;

	public short   EXPORT_TYPE_USER            = 0;
	public short   EXPORT_TYPE_COMMUNITY       = 1;
	public short   EXPORT_TYPE_CONTACT         = 2;
	public short   EXPORT_TYPE_EMAIL           = 3;

	public CommunityInvitationRequest(String email)
	{
		inviteeUuid = null;
		exportType = EXPORT_TYPE_EMAIL;
		data = email.getBytes();
	}

	public CommunityInvitationRequest(byte[]uuid)
	{
		inviteeUuid = uuid;
		exportType = EXPORT_TYPE_USER;
		data = null;
	}

	long	size(byte[] array)
	{
		if (array == null)
		{
			return (4);
		}
		else
		{
			return (array.length + 4);
		}
	}

	/**
	 * Adds 1 for the export type, 4 for the access mode, and each array plus 4, with a null array
	 * counted as 4; a 3-byte data array with a null UUID gives 1+7+4+4 = 16.
	 */
	long size()
	{
		long sze = 1 + size(data) + size(inviteeUuid);
		return (sze + 4);
	}

	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeByte(exportType);
		byteb.writeByteArrayWithLength(inviteeUuid);
		byteb.writeLong(communityAccessMode);
		byteb.writeByteArrayWithLength(data);
	}
}
