/*
 * Decodes a folder's uuids, name, description, definition, root flag and property uuid from a
 * MyByteBuffer, followed by two count-prefixed lists of child object uuids and child folder uuids.
 * It sorts by name through compare and prints through dumpInfo and toString, both of which need
 * the fields fromByteBuffer sets.
 */
package com.Zenvodor;

public class FolderInfo implements ComparableObject
{
	public long status;
	public byte [] community_folder_uuid; // folder uuid
	public byte [] community_folder_parent_uuid; // parent folder uuid
	public String community_folder_name;
	public String community_folder_description;
	public String community_folder_definition;
	public byte [] community_uuid;
	public long is_root_folder;
	public byte [] entityPropUuid;
	/**
	 * Children are held only as uuid byte arrays, not decoded records.
	 */
	public byte [][] objects;
	public byte [][] folders;
	
	
	public static FolderInfo fromByteBuffer(MyByteBuffer byteb)
	{
		FolderInfo f = new FolderInfo();
		
		f.status = byteb.readLong();
		f.community_folder_uuid = byteb.readArray();
		f.community_folder_parent_uuid = byteb.readArray();
		f.community_folder_name = byteb.readString();
		f.community_folder_description = byteb.readString();
		f.community_folder_definition = byteb.readString();
		f.community_uuid = byteb.readArray();
		f.is_root_folder = byteb.readLong();
		f.entityPropUuid = byteb.readArray();
		
	    int len = (int) byteb.readLong();
	    f.objects = new byte [len][];
	    for (int i = 0; i < len; i++)
	    	f.objects[i] = byteb.readArray();
	    
	    len = (int) byteb.readLong();
	    f.folders = new byte [len][];
	    for (int i = 0; i < len; i++)
	    	f.folders[i] = byteb.readArray();

		
		return f;
	}
	
	
	/**
	 * Logs at level 1; folders and objects must be non-null or this throws.
	 */
	public void dumpInfo()
	{
		Logger.LogMessage(1,"Folder uuid "+UtilsHex.toHexString(community_folder_uuid));
		Logger.LogMessage(1,"Folder name "+community_folder_name);
		Logger.LogMessage(1,"Folder desc "+community_folder_description);
		Logger.LogMessage(1,"Folder def "+community_folder_definition);
		Logger.LogMessage(1,""+folders.length+" Folders "+objects.length+" Objects");
	}
	
	
	/**
	 * Accepts a FolderInfo or FolderInfoExtended, and anything else throws ClassCastException;
	 * names compare after upper-casing, so "alpha" against "Beta" compares "ALPHA" to "BETA" and
	 * returns a negative number.
	 */
	public int compare(Object folder2)
	{
		String otherName = (folder2 instanceof FolderInfoExtended)
				? ((FolderInfoExtended) folder2).community_folder_name
				: ((FolderInfo) folder2).community_folder_name;
		return this.community_folder_name.toString().toUpperCase().compareTo(
				otherName.toString().toUpperCase());
	}
	
	
	public String toString()
	{
		return this.community_folder_name;
	}


}
