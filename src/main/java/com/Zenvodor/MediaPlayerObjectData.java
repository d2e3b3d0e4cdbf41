package com.Zenvodor;

import java.util.Vector;

public class MediaPlayerObjectData {

	MediaPlayerObjectAttribute objectAttributes[];
	Vector<MediaPlayerObjectAttribute> objectAtrributesOut;
	
	public final static int OBJECT_TYPE_MEDIA_PLAYER = 1;
	
	public int objectId;
    public int objectType;

	private MediaPlayerObjectData()
	{
		
	}
	
    public static MediaPlayerObjectData forOutput()
    {
    	MediaPlayerObjectData result = new MediaPlayerObjectData();
    	result.objectId = 0;
    	result.objectType = OBJECT_TYPE_MEDIA_PLAYER;
    	result.objectAtrributesOut = new Vector<MediaPlayerObjectAttribute>();
    	return result;
    }
    
	public long size()
	{
		long sze = 8;
		
		for (int i = 0; i < objectAtrributesOut.size();i++)
		{
			sze = sze + objectAtrributesOut.elementAt(i).size();
		}
		
		return sze;
		
	}
	
	/** Write the output of the object to a byte buffer
	 * @param bytes The buffer to write to */
	public void toByteBuffer(MyByteBuffer bytes)
	{
		bytes.writeShort(objectId);
		bytes.writeShort(objectType);
		bytes.writeLong(objectAtrributesOut.size());
		for (int i = 0; i < objectAtrributesOut.size();i++)
		{
			objectAtrributesOut.elementAt(i).toByteBuffer(bytes);
		}		
	}
	
	
	public static MediaPlayerObjectData fromByteBuffer(MyByteBuffer bytes)
	{
		MediaPlayerObjectData result = new MediaPlayerObjectData();
		result.objectId = bytes.readShort();
		result.objectType = bytes.readShort();
		long len = bytes.readLong();
		Vector<MediaPlayerObjectAttribute> attributes = new Vector<MediaPlayerObjectAttribute>();
		
		for (long i = 0; i < len;i++)
		{
			attributes.addElement(MediaPlayerObjectAttribute.fromByteBuffer(bytes));
		}
		result.objectAttributes = attributes.toArray(new MediaPlayerObjectAttribute[attributes.size()]);
		return result;
	}
	
	public String toString()
	{
		String ret = "Id: " + objectId + " type: " + objectType + "\n";
		for (int i = 0; objectAttributes != null && i < objectAttributes.length;i++)
		{
			ret = ret + objectAttributes[i].toString();
		}
		return ret;
	}
	
	
		
	private String getString(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].string16;
			}
		}
		
		return null;
	}
	
	private int getInt(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].uint16;
			}
		}
		
		return -1;
	}
	
	private long getLong(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].uint32;
			}
		}
		
		return -1;
	}
	
	private long getParent(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].parentId;
			}
		}
		
		return -1;
	}
	
	private short getActionStatus(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].actionStatus;
			}
		}
		
		return -1;
	}
	
	private void setActionStatus(int type, short status)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				objectAttributes[i].actionStatus = status;
			}
		}
	}
	
	private boolean gotType(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return true;
			}
		}
		
		return false;
	}
	
	
	private byte[] getArray(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].string8;
			}
		}
		return null;
	}
	
	private float getFloat(int type)
	{
		for (int i = 0; i < objectAttributes.length; i++)
		{
			if (objectAttributes[i].attributeId == type)
			{
				return objectAttributes[i].float32;
			}
		}
		
		return -1;
	}
	
	
	public boolean playMediaButtonPresent()
	{ 
		return gotType(32790);
	}
	public String getLibrary()
	{
		return getString(32785);
	}
	public long getLibraryCount()
	{
		return getLong(32786);
	}
	public long getMediaItemId()
	{
		return getLong(32787);
	}
	
	public long getPlayMediaItemId()
	{
		return getLong(32790);
	}
	
	public long getPlayMediaParentId()
	{
		return getParent(32790);
	}
	
	public short getPlayMediaActionStatus()
	{
		return getActionStatus(32790);
	}
	
	public void setPlayMediaActionStatus(short status)
	{
		setActionStatus(32790,status);			
	}
	
	
	public int getLibraryType()
	{
		return getInt(32788);
	}
	
	
	public String getAlbum()
	{
		return getString(32770);
	}
	
	public String getArtist()
	{
		return getString(32769);
	}
	
	public String getTitle()
	{
		return getString(32768);
	}
	
	public byte[] getArt()
	{
		return getArray(32776);
	}
	
	public float getVolumeSlider()
	{
		return getFloat(32781);
	}
	
	public float getTimeElapsed()
	{
		return getFloat(32771);
	}
	
	public float getTotalTime()
	{
		return getFloat(32772);
	}
	
	public int getButtonStatus(int button)
	{
		return getInt(button);
	}
	
	public void addButton(int button, int status)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.uint16(button,status);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	
	
	public void addAlbum(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(32770,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addArtist(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(32769,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTitle(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(32768,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addArt(byte[] str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string8(32776,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addVolumeSlider(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(32781,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTimeElapsed(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(32771,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addVolume(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(32777,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTimeTotal(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(32772,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
}
