/*
 * Wraps one file for binary and line-based reading or writing, either through a RandomAccessFile
 * on a path or, for "content:" URIs, through a DataInputStream opened by the ContentResolver. The
 * static factories pick a constructor and a base folder and return null instead of throwing when
 * opening fails. Static settings (the app folder from setZenvodorFolder, the ContentResolver and
 * the API level) are shared by all instances and must be set before relative paths, content URIs
 * or media folders are used. The reading flag decides which half of the API works: write methods
 * return -1 while reading, and read methods return -1 (or "" / null) while writing. The total
 * field counts the bytes still to be read and is reduced by each read.
 */
package com.Zenvodor;

import android.content.ContentResolver;
import android.net.Uri;
import android.os.Environment;

import java.io.DataInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;

public class MyFile {

	/**
	 * Prefix put in front of names to make them absolute paths.
	 */
	private static String FILE_URL = "/"; // ANDROID File.separator;

	/**
	 * Selects the base folder in the three-argument constructor; it only matters when writing.
	 */
	private static final byte FULL_PATH = 0;
	private static final byte SD_PLANET_PATH = 1;
	private static final byte PLANET_PATH = 2;
	public static String OBJECT_NAME = "objects";
	private static String AppFolder = "/privateplanet/";
	private static String SD_FOLDER = "/downloads/" + MyFile.AppFolder;
	/**
	 * For readers, the bytes not yet consumed; it stays -1 for files opened in append mode.
	 */
	long total = -1;
	/**
	 * Stays null until setZenvodorFolder is called, so ZenvodorFolder and every path built from it
	 * depend on that call.
	 */
	private static String DefaultAppFolder = null;
	private static int apiLevel = -1;
	static private final boolean doSomething = true;
	private static ContentResolver resolver;
	public static final String CONTENT = "content:";

	boolean reading = false;
	File file;
	/**
	 * Readers use raf for paths and in for content URIs, so the read methods check raf first and
	 * fall back to in.
	 */
	RandomAccessFile raf;
	DataInputStream in;

	/**
	 * Append mode: name is relative to ZenvodorFolder, and the file must already exist. Writing
	 * continues at its end, and total stays -1.
	 */
	private MyFile(String name) throws IOException {
		file = new File(ZenvodorFolder() + name);
		if (!file.exists()) {
			throw new IOException();
		}
		raf = new RandomAccessFile(file, "rw");
		raf.seek(raf.length());
	}

	/**
	 * Opens name exactly as given, in reading mode but with "rw" access; rd itself is not read.
	 */
	private MyFile(String name, boolean rd) throws IOException {
		reading = true;
		file = new File(name);
		if (!file.exists()) {
			throw new IOException();
		}
		raf = new RandomAccessFile(file, "rw");
		total = raf.length();
	}

	/**
	 * When reading, type is ignored: content URIs go to the resolver and other names only get a
	 * leading "/". When writing, type picks the base folder and any existing file is replaced by
	 * an empty one.
	 */
	private MyFile(String name, boolean rd, byte type) throws IOException {
		reading = rd;
		if (reading) {
			if (name.startsWith(CONTENT)) {
				InputStream inp = resolver.openInputStream(Uri.parse(name));
				if (inp != null) {
					in = new DataInputStream(inp);
					// For a stream, available() is only the number of bytes readable without
					// blocking, so total may be less than the full content length.
					total = in.available();
					return;
				}
				throw new IOException();
			} else {
				String filename;
				// A name without a leading "/" is made absolute, so "data/a.bin" becomes
				// "/data/a.bin".
				if (!name.startsWith(FILE_URL)) {
					filename = FILE_URL + name;
				} else {
					filename = name;
				}
				file = new File(filename);
			}
		} else if (type == SD_PLANET_PATH) {
			file = new File(ZenvodorSDFolder() + name);
		} else if (type == PLANET_PATH) {
			file = new File(ZenvodorFolder() + name);
		} else {
			file = new File(name);
		}
		if (reading) {
			if (!file.exists()) {
				throw new IOException();
			}
			raf = new RandomAccessFile(file, "r");
			total = raf.length();
		} else {
			// Deleting and recreating truncates the file, so a new writer always starts at length
			// 0.
			if (file.exists()) {
				file.delete();
			}

			file.createNewFile();
			raf = new RandomAccessFile(file, "rw");
			total = raf.length();
		}
	}

	/* Diese Methode wird bei Garbage-Collection automatisch gerufen */
	/* Hier sollen beim "Aufräumen" eines Exemplars alle Resourcen */
	/* (offene Files, Speicherbereiche, ...) freigegeben werden. */
	protected void finalize() throws Throwable {
		// close nulls raf and in, so calling it again here after an explicit close does nothing
		// further.
		close();
	}

	public static String ZenvodorSDFolder() {
		return getSDCardLoc() + SD_FOLDER;
	}

	public static void setContentResolver(ContentResolver res) {
		resolver = res;
	}

	public static void setZenvodorFolder(String folder) {
		if (folder != null) {
			// folder is expected without a trailing "/", since AppFolder starts with one. A null
			// folder keeps the previous value. ZenvodorFolder returns null until this is called.
			DefaultAppFolder = folder + AppFolder;
		}
	}

	public static void setApiLevel(int apilevel) {
		apiLevel = apilevel;
	}

	public static String ZenvodorFolder() {
		return DefaultAppFolder;
	}

	/**
	 * Prepends "/", then strips ZenvodorFolder if it is a prefix. With folder
	 * "/data/x/privateplanet/", "data/x/privateplanet/a.txt" gives "a.txt". Any other name keeps
	 * the added "/".
	 */
	public static String removePath(String oldname) {
		String newname = FILE_URL + new String(oldname);
		String peerFolder = ZenvodorFolder();

		if (newname.startsWith(peerFolder)) {
			newname = newname.substring(peerFolder.length());
		}
		return newname;
	}

	/**
	 * Takes the text after the last '/', or after the last '\\' only when there is no '/'.
	 * "C:\\dir\\a.txt" gives "a.txt", and "x/y\\z" gives "y\\z"; a name ending in a separator
	 * gives "".
	 */
	public static String removeDriveAndPath(String oldname) {

		int idx = oldname.lastIndexOf('/');
		if (idx == -1) {
			idx = oldname.lastIndexOf('\\');
			if (idx == -1) {
				return oldname;
			}
		}

		oldname = oldname.substring(idx + 1);

		return oldname;
	}

	/**
	 * Creates or truncates name under ZenvodorFolder for writing; the result is null on failure.
	 */
	public static MyFile create(String name) {
		MyFile file = null;
		try {
			file = new MyFile(name, false /* read */, PLANET_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * Same as create, but name is used as a full path.
	 */
	public static MyFile createFull(String name) {
		MyFile file = null;
		try {
			file = new MyFile(name, false /* read */, FULL_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	public static MyFile createWithDirectory(String filename) {
		String tempdir = filename;
		// A name ending in "/" is taken whole as the directory, and a name with no '/' creates no
		// directory. The directory part is passed as given, while the file itself is created under
		// ZenvodorFolder.
		if (!filename.endsWith("/")) {
			int index = filename.lastIndexOf('/');
			if (index == -1) {
				tempdir = null;
			} else {
				tempdir = filename.substring(0, index);
			}
		}
		if (tempdir != null)
			MyDir.createDir(tempdir);
		MyFile file = null;
		try {
			file = new MyFile(filename, false /* read */, PLANET_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * A reader is reopened with "rw" access and switched to writing mode, so read methods return
	 * -1 afterwards. Seeking past the end is allowed, and the file then grows when data is written
	 * there.
	 */
	public boolean openWrite(long offset) {
		try {
			if (reading) {
				reading = false;
				raf.close();
				raf = new RandomAccessFile(file, "rw");
				total = raf.length();
			}
			raf.seek(offset);
			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public static MyFile openAppend(String name) {
		MyFile file = null;
		try {
			file = new MyFile(name);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * Creates or truncates name under the downloads folder on external storage.
	 */
	public static MyFile SDcreate(String name) {
		MyFile file = null;
		try {
			file = new MyFile(name, false, SD_PLANET_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * Since reading ignores the folder type, name is treated as an absolute path or a content URI,
	 * not as a name relative to ZenvodorFolder.
	 */
	public static MyFile open(String name) {
		MyFile file = null;
		try {
			file = new MyFile(name, true, PLANET_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	public static MyFile openRelative(String name) {
		MyFile file = null;
		try {
			// The folder is joined here because the reading constructor does not add it.
			String relativeFile = ZenvodorFolder() + name;
			file = new MyFile(relativeFile, true, PLANET_PATH);
		} catch (IOException e) {
			file = null;
		}
		return file;
	}

	/**
	 * When absolutePath is true, "/" is added in front of name; otherwise ZenvodorFolder is.
	 */
	public static boolean exists(String name, boolean absolutePath) {
		boolean exists = false;
		try {
			File _f;
			if (absolutePath) {
				_f = new File(FILE_URL + name);
			} else {
				_f = new File(ZenvodorFolder() + name);
			}
			exists = _f.exists();
		} catch (SecurityException e) {
			exists = false;
		}
		return exists;
	}

	public static boolean exists(String name) {
		boolean exists = false;
		try {
			File _f = new File(name);
			exists = _f.exists();
		} catch (SecurityException e) {
			exists = false;
		}
		return exists;
	}

	/**
	 * The result of delete is not checked, so true only means that closing raf threw no
	 * IOException.
	 */
	public boolean remove() {

		try {
			if (raf != null) {
				raf.close();
			}
			if (file != null) {
				file.delete();
			}

			raf = null;
			file = null;

			return true;
		} catch (IOException e) {
			return false;
		}
	}

	public void close() {
		try {
			if (raf != null) {
				raf.close();
			}

			if (in != null) {
				in.close();
			}

		} catch (IOException e) {
			System.err.println(e.toString());
		}

		in = null;
		raf = null;

		return;
	}

	/* Schreibe einen String zum Ende des Files */
	public int write(String str) {

		writeLong(str.length());

		for (int i = 0; i < str.length(); i++) {
			try {
				raf.writeChar(str.charAt(i));
			} catch (IOException e) {
				return -1;
			}
		}

		return 0;
	}

	/**
	 * Reads the layout that write(String) produces. A length of -1, which also comes back when not
	 * reading, gives null. The char reads do not change total.
	 */
	public String readString() {
		long len = readLong();
		if (len != -1) {
			StringBuffer sb = new StringBuffer((int) len);
			if (sb != null) {
				for (int i = 0; i < len; i++) {
					try {
						sb.append(raf != null ? raf.readChar() : in.readChar());
					} catch (IOException e) {
						return null;
					}
				}
				return sb.toString();
			}
		}
		return null;
	}

	/* Schreibe ein Array von Bytes zum Ende des Files */
	public int write(byte[] b, int p, int l) {

		if (!reading) {
			try {
				raf.write(b, p, l);
			} catch (IOException e) {
				return -1;
			}

			return 0;
		} else {
			return -1;
		}
	}

	/* append one Byte to the end of the file */
	public int writeByte(int b) {

		if (!reading) {
			try {
				raf.writeByte(b);
			} catch (IOException e) {
				return -1;
			}

			return 1;
		} else {
			return -1;
		}
	}

	/* Append a short into the file */
	public int writeShort(int val) {

		if (!reading) {
			try {
				raf.writeShort(val);
			} catch (IOException e) {
				return -1;
			}

			return 1;
		} else {
			return -1;
		}
	}

	/* Append an Long into the file */
	public int writeLong(long val) {

		// Only the low 32 bits are kept and written as a 4-byte int; writeLong64 writes all 8
		// bytes.
		if (!reading) {
			try {
				raf.writeInt((int) val);
			} catch (IOException e) {
				return -1;
			}

			return 1;
		} else {
			return -1;
		}
	}

	/* Append an Long into the file */
	public int writeLong64(long val) {

		if (!reading) {
			try {
				raf.writeLong(val);
			} catch (IOException e) {
				return -1;
			}

			return 1;
		} else {
			return -1;
		}
	}

	/* Read a line of text from the file */
	public String read() {
		StringBuffer sb = new StringBuffer();
		if (!reading) {
			return sb.toString();
		}

		int b;
		try {
			while (true) {
				b = raf != null ? raf.read() : in.read();
				if (b != -1) {
					total -= 1;
				}

				if (b != '\n' && b != '\r' && b != -1) {
					sb.append((char) b);
				}

				if (b == '\n' || b == -1) {
					break;
				}
			}
		} catch (IOException e) {
			return null;
		}
		return sb.toString();
	}

	/* Write a line of text to the file */
	public int writeln(String str) {
		if (!reading) {
			int l = str.length();
			char c;
			int i;
			for (i = 0; i <= l; i++) {
				if (i < l) {
					c = str.charAt(i);
				} else {
					c = '\n';
				}

				try {
					raf.write(c);
				} catch (IOException e) {
					return -1;
				}
			}

			return i;
		}

		return -1;
	}

	/* Read at most length bytes from the file into buffer, starting at start */
	public int read(byte[] buffer, int start, int length) {
		int len = 0;

		if (!reading) {
			return -1;
		}

		try {
			if (raf != null) {
				len = raf.read(buffer, start, length);
				if (len != -1) {
					total -= len;
				}
			} else {
				len = in.read(buffer, start, length);
				if (len != -1) {
					total -= len;
				}
			}
		} catch (IOException e) {
			return -1;
		}

		return len;
	}

	/* Read an byte from the file */
	public short readByte() {
		short val = -1;
		if (!reading) {
			return -1;
		}

		try {
			short b = raf != null ? raf.readByte() : in.readByte();
			val = (short) (b & 0x000000FF);
			total -= 1;
		} catch (IOException e) {
			return -1;
		}

		return val;
	}

	/* Read an short from the file */
	public int readShort() {
		int val = -1;
		if (!reading) {
			return -1;
		}

		try {
			int s = raf != null ? raf.readShort() : in.readShort();
			val = s & 0x0000FFFF;
			total -= 2;
		} catch (IOException e) {
			return -1;
		}

		return val;
	}

	/* Read an long from the file */
	public long readLong() {
		long val = -1;
		if (!reading) {
			return -1;
		}

		try {
			int l = raf != null ? raf.readInt() : in.readInt();
			val = l & 0xFFFFFFFF;
			total -= 4;
		} catch (IOException e) {
			return -1;
		}

		return val;
	}

	/* Read an Long from the file */
	public long readLong64() {
		long val = -1L;
		if (!reading) {
			return -1L;
		}

		try {
			long l = raf != null ? raf.readLong() : in.readLong();
			val = l;
			total -= 8;
		} catch (IOException e) {
			return -1L;
		}

		return val;
	}

	/**
	 * Bytes left to read, based on the starting length or, for content streams, on the first
	 * available() estimate.
	 */
	public long available() {
		return total;
	}

	/**
	 * Gives the real length for raf; for a content stream it gives only what can be read now.
	 */
	public long fileSize() {
		long f = -1;
		try {
			if (raf != null) {
				f = raf.length();
			} else {
				f = in.available();
			}

		} catch (IOException e) {
			return -1;
		}

		return f;
	}

	/**
	 * Builds nested folders from the first three hex pairs. A hex string "01020304050607" gives
	 * "objects/01/02/03/01020304050607/01020304050607". An id of 6 bytes or fewer gives null.
	 */
	public static String objectName(byte[] id) {
		if (id != null && id.length > 6) {
			String ids = UtilsHex.toHexString(id);
			return OBJECT_NAME + '/' + ids.substring(0, 2) + '/'
					+ ids.substring(2, 4) + '/' + ids.substring(4, 6) + '/'
					+ ids + '/' + ids;

		} else {
			return null;
		}
	}

	public static String objectPath() {
		return fullZenvodorName(OBJECT_NAME);
	}

	// fc/test.txt -> txt
	public static String fileExtension(String name) {
		String extension = null;
		int lastindex = name.lastIndexOf('.', name.length() - 1);
		if (lastindex != -1) {
			extension = name.substring(lastindex + 1);
		}

		return extension;
	}

	public static String fullZenvodorName(String shortname) {
		return ZenvodorFolder() + shortname;
	}

	public static String getSDCardLoc() {
		File sdDir = android.os.Environment.getExternalStorageDirectory();
		String sPath = sdDir.getAbsolutePath();
		return sPath;
	}

	public static void delete(String name) {
		File _f = new File(name);

		if (_f != null && _f.exists()) {
			_f.delete();
		}
	}

	/**
	 * Children are removed before their parent, so each directory is empty when it is deleted.
	 * With deletedir false, the top entry itself is kept.
	 */
	public static void DeleteRecursive(File fileOrDirectory, boolean deletedir) {
		if (fileOrDirectory.isDirectory()) {
			File[] children = fileOrDirectory.listFiles();
			for (File child : children) {
				DeleteRecursive(child, true);
			}
		}

		if (deletedir) {
			fileOrDirectory.delete();
		}
	}

	public static void emptyDiretory(String dirname) {
		File dir = new File(dirname);
		DeleteRecursive(dir, false);
	}

	/**
	 * The result of renameTo is not checked, so a rename that does not happen goes unnoticed; only
	 * exceptions are logged.
	 */
	public static void rename(String oldname, String newname) {
		try {
			// create old file object
			File oldfile = new File(oldname);

			File newfile = new File(newname);
			oldfile.renameTo(newfile);
		} catch (Exception ex) {
			Logger.LogMessage(1, "Exception " + ex.toString()
					+ " in rename");
		}
	}

	/**
	 * Types 2, 3 and 5 map to the public pictures, movies and music folders. The folder is created
	 * if needed and returned with a trailing "/". Any other type, or a folder that still does not
	 * exist, falls back to ZenvodorFolder.
	 */
	public static String getMediaDestination(int type) {
		String extensiontype = null;
		// The public media folders exist only from API level 8 on. Until setApiLevel is called,
		// apiLevel is -1, so ZenvodorFolder is returned.
		if (apiLevel >= 8) {
			// put results outside the "data" folder
			switch (type) {
			case 2:
				extensiontype = Environment.DIRECTORY_PICTURES;
				break;
			case 3:
				extensiontype = Environment.DIRECTORY_MOVIES;
				break;
			case 5:
				extensiontype = Environment.DIRECTORY_MUSIC;
				break;
			}

			if (extensiontype != null) {
				File file = Environment.getExternalStoragePublicDirectory(extensiontype);
				file.mkdirs();
				if (file.exists()) {
					String filefolder = file.getAbsolutePath();
					if (!filefolder.endsWith("/")) {
						filefolder += "/";
					}
					return filefolder;
				}
			}
		}

		return MyFile.ZenvodorFolder();
	}

	public static String getMediaDestination(String name) {
		int type = MediaFolderInfo.getExtensionType(name);
		return getMediaDestination(type);
	}
}
