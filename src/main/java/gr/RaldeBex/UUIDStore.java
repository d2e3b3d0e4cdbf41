/*
 * Persistent first-in, first-out queue of 20-byte UUIDs backed by the file uuid.db. The
 * constructor loads the file, and each addUUID or getNext rewrites the whole file, so the queue
 * survives restarts. The file holds a marker long, a version long and a count long, followed by
 * the UUIDs back to back.
 */
package gr.RaldeBex;

import com.Zenvodor.MyFile;

import java.util.Vector;

public class UUIDStore {
	Vector<byte []> uuids = new Vector<byte []>();
	private static final long MAGIC = 0x55554944;
	private static final long CURRENT_VERSION = 1;
	public static String uuidIndexName = "uuid.db";
	public UUIDStore()
	{
		getUUIDList();
	}
	
	public void close()
	{
		saveUUIDList();
	}
	
	
	private void saveUUIDList()
	{
		MyFile file = MyFile.create(uuidIndexName);
		if (file != null)
		{
			file.writeLong(MAGIC);
			file.writeLong(CURRENT_VERSION);
			file.writeLong(uuids.size());
			for (int i = 0; i < uuids.size(); i++)
			{
				byte [] uuid = uuids.elementAt(i);
				file.write(uuid, 0, 20);
			}
			file.close();
		}
	}
	
	private void getUUIDList()
	{
		byte [] array;
		long len;
		int i;
		MyFile file = MyFile.openRelative(uuidIndexName);
		if (file != null)
		{
			// A file with a different marker or version is ignored, and the queue starts empty.
			if (file.readLong() == MAGIC)
			{
				if (file.readLong() == CURRENT_VERSION)
				{
					len = file.readLong();
					for (i = 0; i < (int)len; i++)
					{
						array = new byte[20];
						file.read(array,0,20);
						uuids.addElement(array);
					}
				}
			}
			file.close();
		}
	}
	public boolean isEmpty() {
		return uuids.isEmpty();
	}

	/**
	 * Removes and returns the oldest UUID, or returns null when the queue is empty.
	 */
	public byte []  getNext() {
		byte [] uu = null;
		if (uuids.size() > 0)
		{
			uu = uuids.elementAt(0);
			uuids.removeElementAt(0);
			saveUUIDList();
		}
		
		return uu;
	}

	public void addUUID(byte [] uuid) {
		uuids.addElement(uuid);
		saveUUIDList();
	}

	public int getSize() {
		return uuids.size();
	}

}
