/*
 * Describes a LiveBoard by its names, live flag, optional uuid and device and service ids, and
 * moves it to and from a byte buffer. toByteBuffer writes the fields in the same order
 * fromByteBuffer reads them. size adds the uuid length and each name's own size to a fixed 21.
 */
package com.Zenvodor;

import java.util.ArrayList;
import java.util.List;

public class LiveBoardInfo
{
	public long liveboardId;
	public LocalisedName[] name;
	public short isLive;
	public byte[] zenvodorUuid;  // can be null
	public long deviceId;
	public long serviceId;
	public static final long DEFAULT_LIVE_ID = 0;
	
	private LiveBoardInfo() 
	{ 
		
	}
		
	/**
	 * Builds a board with one name, marked live, with DEFAULT_LIVE_ID and no uuid.
	 */
	public LiveBoardInfo(String na, long device, long service)
	{
		liveboardId = DEFAULT_LIVE_ID;
		name = new LocalisedName[1];
		name[0] = new LocalisedName(na);
		isLive = 1;
		zenvodorUuid = null;
		deviceId = device;
		serviceId = service;
	
	}
	public static LiveBoardInfo fromByteBuffer(MyByteBuffer byteb)
	{
		LiveBoardInfo l = new LiveBoardInfo();
		
		l.liveboardId = byteb.readLong();
		long len = byteb.readLong();
		List<LocalisedName> names = new ArrayList<LocalisedName>();
		for(long i=0; i<len;i++)
		{
			names.add(LocalisedName.fromByteBuffer(byteb));
		}
		l.name = names.toArray(new LocalisedName[names.size()]);
		l.isLive = byteb.readByte();
		l.zenvodorUuid = byteb.readArray();
		l.deviceId = byteb.readLong();
		l.serviceId = byteb.readLong();
	
		return(l);			
	}
	
	public String toString()
	{
		// Returns the first name that isn't null, or null when every entry is null or the array is
		// empty.
		for(int i=0;i<name.length;i++)
		{
			if(name[i].name != null)
			{
				return(name[i].name);
			}
		}
		return(null);
	}
	
	public long size()
	{
		long sze = 21;
		if(zenvodorUuid != null)
			sze += zenvodorUuid.length;
		for(int i=0;i<name.length; i++)
		{
			sze += name[i].size();
		}
		return(sze);
	}
	
	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeLong(liveboardId);
		bytes.writeLong(name.length);
		for(int i=0; i < name.length; i++)
		{
			name[i].toByteBuffer(bytes);
		}
		bytes.writeByte(isLive);
		bytes.writeByteArrayWithLength(zenvodorUuid);
		bytes.writeLong(deviceId);
		bytes.writeLong(serviceId);
	}
}
