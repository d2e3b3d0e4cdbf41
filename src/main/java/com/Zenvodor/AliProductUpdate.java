/*
 * Carries a status change for one product of an application on one device. It is read from or
 * written to a MyByteBuffer in the order aliId, productId, deviceId, newStatus.
 */
package com.Zenvodor;

public class AliProductUpdate
{

	public long aliId;
	public long productId;
	public long deviceId;
	public long newStatus;

	private AliProductUpdate()
	{
	}
	
	public AliProductUpdate(long aliId,long productId,long deviceId,long newStatus)
	{
		this.aliId = aliId;
		this.productId = productId;
		this.deviceId = deviceId;
		this.newStatus = newStatus;
	}

	public static AliProductUpdate fromByteBuffer(MyByteBuffer byteb)
	{
		AliProductUpdate aliProductUpdate = new AliProductUpdate();
		
		aliProductUpdate.aliId = byteb.readLong64();
		aliProductUpdate.productId = byteb.readLong64();
		aliProductUpdate.deviceId = byteb.readLong();
		aliProductUpdate.newStatus = byteb.readLong();
		
		return aliProductUpdate;
	}

	public long size()
	{
		// Counts the two 64-bit ids as 8 bytes each and the two writeLong values as 4 bytes each:
		// 8+8+4+4 = 24.
		long sze = 24;
		return sze;
	}
	
	public void toByteBuffer(MyByteBuffer b)
	{
		b.writeLong64(this.aliId);
		b.writeLong64(this.productId);
		b.writeLong(this.deviceId);
		b.writeLong(this.newStatus);
	}
}
