/*
 * Holds one media list entry: name, path, type byte, size, timestamp, list type and width/height.
 * It writes the entry, or a counted array of entries, to a MyByteBuffer, and size() predicts the
 * byte count of that output. The field order in size() and in toByteBuffer must stay the same.
 */
package com.Zenvodor;

/**
 * Provide details about a MediaList
 *
 */
public class MediaListEntryInfo {
    public String entryName;
    public String entryPath;
    public byte entryType;
    public long entrySize;
    public JulianDateTime entryLastTime;

    public int mediaListType;
    public long width;
    public long height;

    public String toString() {
        return "MLEI " + entryName + "/" + entryPath + "/" + entrySize + "/" + entryLastTime;
    }

    public MediaListEntryInfo(String name, String path, byte type, long size, JulianDateTime time,
            int mt, long w, long h) {
        entryName = name;
        entryPath = path;
        entryType = type;
        entrySize = size;
        entryLastTime = time;
        mediaListType = mt;
        width = w;
        height = h;
    }

    /**
     * A string counts as a 4-byte length plus two bytes per char, and null as 4.
     */
    long size(String str) {
      return str==null?4:str.length()*2+4;
    }

    public long size() {
        // Follows the write order: type 1, entrySize 8, list type 2, width and height 4 each. Name
        // "a" and a null path give 6+4+1+8+2+4+4, so 29 plus the time size.
        return size(entryName)+size(entryPath)+1+8+JulianDateTime.encodedTimeDateSize+2+4+4;
    }

    public void toByteBuffer(MyByteBuffer bytes) {
        bytes.writeString(entryName);
        bytes.writeString(entryPath);
        bytes.writeByte(entryType);
        bytes.writeLong64(entrySize);
        entryLastTime.toByteBuffer(bytes);
        // The int list type goes out as a short, matching the 2 bytes counted by size().
        bytes.writeShort(mediaListType);
        bytes.writeLong(width);
        bytes.writeLong(height);
    }

    public static long size(MediaListEntryInfo list[])  {
      // 4 for the count, so a null or empty list is 4 bytes, matching the count of 0 written
      // below.
      long size = 4;
      if (list!=null) {
		for (int i=0; i<list.length; i++)
		  size += list[i].size();
	    }
		return size;
	}

	/**
	 * A null list is written as count 0, so a reader sees it the same as an empty one.
	 */
	public static void toByteBuffer(MediaListEntryInfo list[], MyByteBuffer bytes) {
		if (list==null)
		bytes.writeLong(0);
		else {
		bytes.writeLong(list.length);
		for (int i=0; i<list.length; i++)
			list[i].toByteBuffer(bytes);
		}
	}
}
