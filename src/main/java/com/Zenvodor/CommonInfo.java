/*
 * Keeps one lazily created CommonInfo holding a source device, a source id string and a message
 * counter.
 */
package com.Zenvodor;

public class CommonInfo
{
	public static final long    GUID      = 0x0C001D00D0000002L;
	public static final long    GUID_MENUS      = (GUID-1) ;

	private static CommonInfo _instance;

	private long   srcDev= -1;
	private String srcPID= "";
	private long   msgId = 0x1234;

	CommonInfo()
	{
	}

	public long getSrcDev()
	{
		return (srcDev);
	}

	public long getMsgId()
	{
		return msgId;
	}

	/**
	 * Returns the current id and then advances it, so the first call yields 0x1234 and the next
	 * yields 0x1235.
	 */
	public long getMsgIdInc()
	{
		return (msgId++);
	}

	public String getSrcPID()
	{
		return (srcPID);
	}

	public void setSrcDev(long dev)
	{
		srcDev = dev;
	}

	public void setSrcPID(String pid)
	{
		srcPID = pid;
	}

	/**
	 * Returns null until getInstance has created the instance.
	 */
	public static CommonInfo getInstanceBB()
	{
		return _instance;
	}

	public static CommonInfo getInstance()
	{
		if (_instance == null)
		{
			_instance = new CommonInfo();
		}
		return _instance;
	}
}
