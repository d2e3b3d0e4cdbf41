/*
 * Holds one media-player object as a list of typed attributes, with separate paths for sending and
 * receiving. For sending, forOutput creates an instance with an empty outgoing vector. The add
 * methods append attributes to it, and size and toByteBuffer serialize the id, the type, the
 * attribute count and then each attribute. For receiving, fromByteBuffer reads the same layout
 * into the objectAttributes array, and the get methods scan that array by attribute id. The two
 * collections are kept apart: the getters and toString see only decoded attributes, while size and
 * toByteBuffer see only outgoing ones.
 */
package com.Zenvodor;

import java.util.Vector;

public class MediaPlayerObjectData {

	/**
	 * Filled only by fromByteBuffer; every private lookup dereferences it, so the getters need a
	 * decoded instance.
	 */
	MediaPlayerObjectAttribute objectAttributes[];
	/**
	 * Filled only through forOutput and the add methods; size and toByteBuffer read it, so they
	 * need an instance from forOutput.
	 */
	Vector<MediaPlayerObjectAttribute> objectAtrributesOut;
	
	public final static int OBJECT_TYPE_MEDIA_PLAYER = 1;
	
	public int objectId;
    public int objectType;

	/**
	 * Private so instances come only from forOutput or fromByteBuffer, and each of those sets up
	 * exactly one of the two attribute collections.
	 */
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
    
	/**
	 * Starts at 8 for the header that toByteBuffer writes (id, type, attribute count) and adds
	 * each outgoing attribute's own size, so an empty object measures 8.
	 */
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
		// The count must come before the attributes because fromByteBuffer reads it first to know
		// how many attributes follow.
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
		
		// Uses a long counter because the count is read as a long; each pass consumes one whole
		// attribute, so the bytes must be laid out exactly as toByteBuffer wrote them.
		for (long i = 0; i < len;i++)
		{
			attributes.addElement(MediaPlayerObjectAttribute.fromByteBuffer(bytes));
		}
		// Only the array is set here, so objectAtrributesOut stays null on decoded instances.
		result.objectAttributes = attributes.toArray(new MediaPlayerObjectAttribute[attributes.size()]);
		return result;
	}
	
	public String toString()
	{
		String ret = "Id: " + objectId + " type: " + objectType + "\n";
		// The null check lets an instance from forOutput print just its header line.
		for (int i = 0; objectAttributes != null && i < objectAttributes.length;i++)
		{
			ret = ret + objectAttributes[i].toString();
		}
		return ret;
	}
	
	
		
	/**
	 * The lookups below share one pattern: a linear scan by attributeId that returns a field of
	 * the first match, or null or -1 when the id is absent.
	 */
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
	
	/**
	 * Unlike the getters, this keeps scanning and sets the status on every attribute with that id;
	 * it does nothing when none match.
	 */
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
		return gotType(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON);
	}
	public String getLibrary()
	{
		return getString(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_LIBRARY_NAME);
	}
	public long getLibraryCount()
	{
		return getLong(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_LIBRARY_COUNT);
	}
	public long getMediaItemId()
	{
		return getLong(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_MEDIA_ITEM_ID);
	}
	
	/**
	 * Reads the uint32 value of the play button attribute, while the next two methods read that
	 * same attribute's parentId and actionStatus.
	 */
	public long getPlayMediaItemId()
	{
		return getLong(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON);
	}
	
	public long getPlayMediaParentId()
	{
		return getParent(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON);
	}
	
	public short getPlayMediaActionStatus()
	{
		return getActionStatus(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON);
	}
	
	public void setPlayMediaActionStatus(short status)
	{
		setActionStatus(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_PLAY_MEDIA_ITEM_BUTTON,status);			
	}
	
	
	public int getLibraryType()
	{
		return getInt(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_MEDIA_LIST_TYPE);
	}
	
	
	public String getAlbum()
	{
		return getString(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ALBUM_NAME);
	}
	
	public String getArtist()
	{
		return getString(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ARTIST_NAME);
	}
	
	public String getTitle()
	{
		return getString(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TITLE);
	}
	
	public byte[] getArt()
	{
		return getArray(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ALBUM_ART);
	}
	
	public float getVolumeSlider()
	{
		return getFloat(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_VOLUME_SLIDER);
	}
	
	public float getTimeElapsed()
	{
		return getFloat(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED);
	}
	
	public float getTotalTime()
	{
		return getFloat(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TIME_TOTAL);
	}
	
	/**
	 * Takes a raw attribute id and returns its uint16 value, the read-side counterpart of
	 * addButton.
	 */
	public int getButtonStatus(int button)
	{
		return getInt(button);
	}
	
	/**
	 * Stores the status as a uint16 attribute whose id is the button number itself; if the factory
	 * returns null, nothing is added.
	 */
	public void addButton(int button, int status)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.uint16(button,status);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	
	
	/**
	 * Each add method builds one attribute with a MediaPlayerObjectAttribute factory and appends
	 * it. Calling one twice appends a second attribute with the same id, and on the read side the
	 * getters return the first.
	 */
	public void addAlbum(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ALBUM_NAME,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addArtist(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ARTIST_NAME,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTitle(String str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string16(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TITLE,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addArt(byte[] str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.string8(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_ALBUM_ART,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addVolumeSlider(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_VOLUME_SLIDER,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTimeElapsed(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TIME_ELAPSED,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	/**
	 * Writes OBJECT_ATTRIBUTE_VOLUME, a different id from the VOLUME_SLIDER one used by
	 * addVolumeSlider and getVolumeSlider.
	 */
	public void addVolume(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_VOLUME,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
	public void addTimeTotal(float str)
	{
		MediaPlayerObjectAttribute att =  MediaPlayerObjectAttribute.float32(MediaPlayerObjectAttribute.OBJECT_ATTRIBUTE_SONG_TIME_TOTAL,str);
		if (att != null) objectAtrributesOut.addElement(att);	
	}
	
}
