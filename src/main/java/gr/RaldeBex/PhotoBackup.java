/*
 * Keeps an in-memory list of backup records and stores each one as its own file, "backup." plus
 * its id, in the backup directory. Each file holds a magic number and a version, followed by the
 * serialised BackupEntry. The constructor creates the directory, loads every matching file and
 * sets currentId one past the highest id found. Callers get an entry from allocateNewEntry, fill
 * it with addItem, then call finaliseEntry to give it an id, save it and list it. deleteBackup
 * removes an entry from the list and its file from disk, and getBackupEntry and size see only
 * entries of one mtype.
 */
package gr.RaldeBex;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;

import java.io.File;
import java.util.Vector;

public class PhotoBackup {
	public static final long STATUS_CREATED=0;
	public static final long STATUS_FINALISED=1;
	public static final long STATUS_DELETED=2;
	private static String backupName="backup.";
	private static final long MAGIC=0x43484154;
	private static final long CURRENT_VERSION=1;
	private static final long CURRENT_PTT_VERSION=1;
	public static String backupDirName="backup";
	public static String backupDir=backupDirName+"/";
	/**
	 * Holds both loaded and newly finalised entries, in load order followed by finalise order.
	 */
	public Vector <BackupEntry> list;	
	/**
	 * Next id to hand out. It is raised while loading and advanced only after a save succeeds.
	 */
	long currentId;
	/**
	 * Stores a name and 20 uuid bytes. Both the reader and the writer use a length of 20, so uuid
	 * needs at least 20 bytes, and only the first 20 are stored.
	 */
	public class BackupEntryItem
	{
		public String name;
		public byte [] uuid;
		BackupEntryItem (String n, byte [] u)
		{
			name=n;uuid=u;
		}
		BackupEntryItem (MyFile h)
		{
			name=h.readString();
			uuid=new byte[20];
			h.read(uuid, 0, 20);
		}
		public void toFile(MyFile h)
		{
			h.write(name);
			h.write(uuid, 0, 20);
		}
	}
	public class BackupEntry
	{
		public long id;
		public String backupName;
		public JulianDateTime date;
		public byte [] parentFolder;
		public long status;
		public long mtype;
		public BackupEntryItem [] entries;
		int index;
		@Override
		public String toString()
		{
			return backupName;
		}
		public void setParentFolder(byte [] f)
		{
			parentFolder=f;
		}
		/**
		 * Counts as the same entry when id and mtype are equal and the names match ignoring case;
		 * null never matches.
		 */
		public boolean isUS(BackupEntry b)
		{
			if (b==null) 
				return false;
			if (b.id==id && b.mtype==mtype && 
					b.backupName.equalsIgnoreCase(backupName))
				return true;
			return false;
		}
		/**
		 * Starts with id -1 and an empty slot array of size maxentries. addItem fills the slots in
		 * order and ignores anything past the last slot.
		 */
		public BackupEntry(String name,JulianDateTime d,int maxentries,long mtype)
		{
			id=-1;
			this.mtype=mtype;
			backupName=name;
			date=d;
			status=STATUS_CREATED;
			entries=new BackupEntryItem[maxentries];
			index=0;
			parentFolder=null;
		}
		public void setIdAndStatus(long i,long s)
		{
			id=i;
			status=s;
		}
		public boolean addItem(String description,byte [] uuid)
		{
			if (entries!=null && index<entries.length)
			{
				BackupEntryItem e=new BackupEntryItem(description,uuid);
				entries[index++]=e;
			}
			return false;
		}
		/**
		 * Reads the fields in the exact order toFile writes them: id, mtype, name, folder length
		 * and bytes, date in ms, status, item count, then the items. A folder length of 0 gives an
		 * empty array, not null.
		 */
		public BackupEntry(MyFile h)
		{
			id=h.readLong();
			mtype=h.readLong();
			backupName=h.readString();
			int len=(int)h.readLong();
			parentFolder=new byte[len];
			if (len!=0)
			{
				h.read(parentFolder, 0, len);
			}
			long n=h.readLong();
			date=JulianDateTime.fromTimeStamp(n);
			status=h.readLong();
			int length=(int) h.readLong();
			entries=new BackupEntryItem[length];
			for (int i=0;i<length;i++)
			{
				entries[i]=new BackupEntryItem(h);
			}
		}
		public void toFile(MyFile h)
		{
			h.writeLong(id);
			h.writeLong(mtype);
			h.write(backupName);
			if (parentFolder!=null)			
			{
				h.writeLong(parentFolder.length);
				h.write(parentFolder,0,parentFolder.length);
			}
			else
				h.writeLong(0);
			h.writeLong(date.getDateAsMs());
			h.writeLong(status);
			// Null slots are counted out first, so the count written is the number of items
			// actually stored. With 5 slots and 3 filled, it writes 3 and then three items.
			int len=0;
			for (int i=0;i<entries.length;i++)
			{
				if (entries[i]!=null)
					len++;
			}
			h.writeLong(len);
			for (int i=0;i<entries.length;i++)
			{
				if (entries[i]!=null)
					entries[i].toFile(h);
			}
		}
	}
	/**
	 * A null dname, or a directory that cannot be listed, loads nothing. Only plain files whose
	 * name starts with "backup." are read.
	 */
	private void readBackups(String dname)
	{
		File directory=null;
		File[] list=null;
		int cnt=0;
		if (dname!=null)
		{
		try
		{
			directory=new File(dname);
			list=directory.listFiles();
		}
		catch (Exception e)
		{
			Logger.LogMessage(4, e.toString());
		}
		if (list==null)
		{
		}
		else
			{
				for (int i=0;i<list.length;i++)
				{
					File f=list[i];
					String n=f.getName();
					if (n.startsWith(backupName))
					{
				        String fullname=null;
						fullname=f.getAbsolutePath();
						if (!f.isDirectory())
						{	addBackupFromFile(fullname);
							cnt++;
					    }
					}
			    }
				Logger.LogMessage(1, 
	    				cnt+" events stored");
		}
	    }
		
	}
	void addBackupFromFile(String f)
	{
		MyFile h=MyFile.open(f);
		long magic,version;
		if (h!=null)
		{
			magic=h.readLong();
			if (magic==MAGIC)
			{
				version=h.readLong();
				if (version==CURRENT_PTT_VERSION)
				{
					BackupEntry b=new BackupEntry(h);
					if (b!=null)
					{
						// Keeps currentId past every loaded id: loading files with ids 0 and 3
						// leaves it at 4, whatever order the files are read in.
						if (b.id>=currentId)
							currentId=b.id+1;
						list.addElement(b);
					}
				}
				else
					Logger.LogMessage(1, "Wrong version "+version);
			}
			else
				Logger.LogMessage(1, "Wrong id "+magic);					
			h.close();
		}
	}
	/**
	 * For id 7 this gives "backup/backup.7". With full set, the directory part is first expanded
	 * by MyFile.fullZenvodorName.
	 */
	String getBackupName(BackupEntry b,boolean full)
	{
		String name;
		if (full)
		{
			name=MyFile.fullZenvodorName(backupDir);			
		}
		else
			name=backupDir;
		name+=backupName+b.id;
		return name;
	}
	private boolean saveBackupEntry(BackupEntry b)
	{
		boolean rc=false;
		String name;
		name=getBackupName(b, false);
		MyFile h=MyFile.create(name);
		if (h!=null)
		{
			h.writeLong(MAGIC);
			h.writeLong(CURRENT_VERSION);
			b.toFile(h);
			h.close();
			rc=true;
		}
		return rc;
	}
	public PhotoBackup()
	{
		MyDir.createDir(backupDir);
		String cName=MyFile.fullZenvodorName(backupDir);
		list=new Vector<BackupEntry>();
		currentId=0;
		readBackups(cName);
		Logger.LogMessage(1, 
				"Got "+list.size()+" backups, current="+currentId);
	}
	public BackupEntry allocateNewEntry(String name,int maxentries,long mtype)
	{
		BackupEntry b;
		b=new BackupEntry(name,JulianDateTime.now(),maxentries,mtype);
		return b;
	}
	/**
	 * The id and status are set on b before saving. If the save fails, b keeps them, but currentId
	 * does not move and b is not listed, so the next finalise reuses that id.
	 */
	public boolean finaliseEntry(BackupEntry b)
	{
		boolean rc=true;
		b.setIdAndStatus(currentId, STATUS_FINALISED);
		if (saveBackupEntry(b))
			{
			Logger.LogMessage(1, "Finalised backup "+
				b.backupName+" id= "+b.id);
			list.addElement(b);
			currentId++;
			}
		else rc=false;
		return rc;
	}
	/**
	 * Removes only the first listed match from the list before deleting its file. It returns true
	 * even when nothing matched.
	 */
	public boolean deleteBackup(BackupEntry b)
	{
		for (int i=0;i<list.size();i++)
		{
			if (b.isUS(list.elementAt(i)))
			{
					list.removeElementAt(i);
					String name=getBackupName(b, true);
					MyFile.delete(name);
					break;
			}
		}
		return true;
	}
	/**
	 * index counts only entries with this mtype. For mtypes [A, B, A], index 1 with A returns the
	 * third element; past the end it returns null.
	 */
	public BackupEntry getBackupEntry(int index,long mtype)
	{
		for (int i=0;i<list.size();i++)
		{
			BackupEntry b=list.elementAt(i);
			if (b.mtype==mtype)
			{
				if (index==0)
					return b;
				index--;
			}
		}
		return null;
	}
	public int size(long mtype)
	{
		int count=0;
		for (int i=0;i<list.size();i++)
		{
			BackupEntry b=list.elementAt(i);
			if (b.mtype==mtype)
			{
				count++;
			}
		}
		
		return count;
		
	}
}
