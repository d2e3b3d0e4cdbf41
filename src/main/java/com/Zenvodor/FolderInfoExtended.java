/*
 * Decodes a folder tree from a MyByteBuffer: the folder's own fields and a
 * CommonEntityPropertyRecord, then a count of ObjectInfoExtended records, then a count of child
 * folders each parsed by a recursive call, so the subtree is read depth first. It also sorts by
 * name, supplies its date and uuid through the implemented interfaces, and converts itself to a
 * ComplexObject. A second constructor wraps a given object array as a folder with no subfolders.
 */
package com.Zenvodor;

public class FolderInfoExtended implements ComparableObject, DatedObject,UuidObject, ComplexObjectConverter 
{
	public long status;
	public byte [] community_folder_uuid; // folder uuid
	public byte [] community_folder_parent_uuid; // parent folder uuid
	public String community_folder_name;
	public String community_folder_description;
	public String community_folder_definition;
	public byte [] community_uuid;
	public long is_root_folder;
	public CommonEntityPropertyRecord cep;
	public ObjectInfoExtended [] objects;
	public FolderInfoExtended [] folders;
	/**
	 * Not written by fromByteBuffer or copy, so it starts false in each new instance.
	 */
	public boolean dirty;
	
	public static final long IS_ROOT_FOLDER_ROOT = 1;
	public static final long IS_ROOT_FOLDER_HIDDEN = 100;
	public static final long IS_ROOT_FOLDER_HIDDEN1 = 100;
	public static final long IS_ROOT_FOLDER_HIDDEN2 = 112;
	public static final long IS_ROOT_FOLDER_NORMAL = 0;
	public static final long IS_ROOT_FOLDER_EXPORTED = 128;
	/**
	 * Masks off the IS_ROOT_FOLDER_EXPORTED bit: 128 | 6 = 134, and 134 & 127 = 6, which equals
	 * FOLDER_SHARED.
	 */
	public static final long TYPE_MASK = 127;
	public static final long FOLDER_SHARED = 6;
	public static final long FOLDER_REMOTE = 7;
	
	public FolderInfoExtended()
	{
		dirty = false;

	}
	
	
	/**
	 * Leaves name, uuids and cep null, so toString returns null, compare throws on the null name
	 * and getDate throws until these are set.
	 */
	public FolderInfoExtended(ObjectInfoExtended [] objs)
	{
		// virtual folder holding only the given objects
		super();
		this.folders = new FolderInfoExtended[0];
		this.objects = objs;
	}
	
	
	public static FolderInfoExtended fromByteBuffer(MyByteBuffer byteb)
	{
		FolderInfoExtended f = new FolderInfoExtended();
		
		f.status = byteb.readLong();
		f.community_folder_uuid = byteb.readArray();
		f.community_folder_parent_uuid = byteb.readArray();
		f.community_folder_name = byteb.readString();
		f.community_folder_description = byteb.readString();
		f.community_folder_definition = byteb.readString();
		f.community_uuid = byteb.readArray();
		f.is_root_folder = byteb.readLong();
		f.cep = CommonEntityPropertyRecord.fromByteBuffer(byteb);
		
		long len = byteb.readLong();
		f.objects = new ObjectInfoExtended[(int) len];
		for (int i = 0; i < (int) len; i++)
		{
			ObjectInfoExtended oi = ObjectInfoExtended.fromByteBuffer(byteb);
			f.objects[i] = oi;
		}

		len = byteb.readLong();
		f.folders = new FolderInfoExtended[ (int) len];
		for (int i = 0; i < (int) len; i++)
		{
			// Recurses for each child, consuming that child's whole subtree before the next
			// sibling is read.
			FolderInfoExtended fi = fromByteBuffer(byteb);
			f.folders[i] = fi;
		}

		return f;
	}	
	
	
	public void dumpInfo()
	{
		Logger.LogMessage(1,"Folder uuid "+UtilsHex.toHexString(community_folder_uuid));
		Logger.LogMessage(1,"Folder name "+community_folder_name);
		Logger.LogMessage(1,"Folder desc "+community_folder_description);
		Logger.LogMessage(1,"Folder def "+community_folder_definition);
		Logger.LogMessage(1,""+folders.length+" Folders "+objects.length+" Objects");
	}
	
	
	/**
	 * Unlike FolderInfo.compare, only a FolderInfoExtended is accepted; names still compare
	 * without regard to case by upper-casing both.
	 */
	public int compare(Object folder2)
	{
		FolderInfoExtended f = ((FolderInfoExtended) folder2);
		return this.community_folder_name.toString().toUpperCase().compareTo(
				f.community_folder_name.toString().toUpperCase());
	}
	
	
	public String toString()
	{
		return this.community_folder_name;
	}

	/**
	 * Shallow: the new folder shares cep and the objects and folders arrays, so editing an element
	 * through either one shows in both; dirty is not carried over.
	 */
	public FolderInfoExtended copy()
	{
		FolderInfoExtended f = new FolderInfoExtended();
		f.status = this.status;
		f.community_folder_uuid = this.community_folder_uuid;
		f.community_folder_parent_uuid = this.community_folder_parent_uuid;
		f.community_folder_name = this.community_folder_name;
		f.community_folder_description = this.community_folder_description;
		f.community_folder_definition = this.community_folder_definition;
		f.community_uuid = this.community_uuid;
		f.is_root_folder = this.is_root_folder;
		f.cep = this.cep;
		f.objects = this.objects;
		f.folders = this.folders;
		return f;
	}


	/**
	 * Needs cep set, as fromByteBuffer does; otherwise this throws NullPointerException.
	 */
	public JulianDateTime getDate()
	{
		return cep.entity_last_updated;
	}


	public byte[] getUUID()
	{
		return community_folder_uuid;
	}


	public ComplexObject toComplexObject()
	{
		return new ComplexObject(false,this.community_folder_name,this.community_folder_uuid);
	}
	
	
}
