/*
 * Maps files to remote media folders by extension. Each instance pairs a folder type read from a
 * MyByteBuffer with that folder's UUID, and the static tables list the extensions for the image,
 * video, document and music types. getExtensionType classifies a filename on its own, while the
 * getFolder overloads and getFolderType search a caller's array of instances and always take the
 * first matching entry.
 */
package com.Zenvodor;

public class MediaFolderInfo {
	public static final int FOLDER_TYPE_UNKNOWN = -1;
	public static final int FOLDER_TYPE_ROOT = 1;
	public static final int FOLDER_TYPE_FIRST = 2;
	public static final int FOLDER_TYPE_IMAGE = 2;
	public static final int FOLDER_TYPE_VIDEO = 3;
	public static final int FOLDER_TYPE_DOCUMENT = 4;
	public static final int FOLDER_TYPE_MUSIC = 5;
	public static final int FOLDER_TYPE_LAST = 5;

	public int folderType;
	public byte[] folderUUID;

	private MediaFolderInfo() {

	}

	public static MediaFolderInfo fromByteBuffer(MyByteBuffer byteb) {

		MediaFolderInfo info = new MediaFolderInfo();
		// Keeps the low seven bits, so 0x83 becomes 3 and the type is never negative.
		info.folderType = byteb.readShort() & 0x7f;
		info.folderUUID = byteb.readArray();
		return info;

	}

	private static final class MediaTypeDef {
		MediaTypeDef(int t, String[] l) {
			type = t;
			list = l;
		}

		int type;
		String[] list;
	}

	private final static String[] extensionsI = { "jpg", "png", "bmp", "tiff",
			"jpeg", "gif", "pcx", "pic", "ico", "tif" };
	private final static String[] extensionsV = { "mpg", "avi", "mp4", "divx",
			"dv", "m4v", "mpeg", "mov", "h263", "h264", "3gp", "webm", "mkv" };
	private final static String[] extensionsD = { "doc", "docx", "pdf", "txt",
			"rtf", "xls", "ppt", "xlsx", "pptx" };

	private final static String[] extensionsM = { "mp3", "wav", "aac", "wma",
			"amr", "m4a", "ape", "ogg", "flac" };

	/**
	 * Indexed by folder type, so entries 0 and 1 (root) are null and slots 2 to 5 line up with the
	 * image through music constants.
	 */
	private final static MediaTypeDef[] mediaList = {
			null,
			null,
			new MediaTypeDef(MediaFolderInfo.FOLDER_TYPE_IMAGE, extensionsI),
			new MediaTypeDef(MediaFolderInfo.FOLDER_TYPE_VIDEO, extensionsV),
			new MediaTypeDef(MediaFolderInfo.FOLDER_TYPE_DOCUMENT, extensionsD),
			new MediaTypeDef(MediaFolderInfo.FOLDER_TYPE_MUSIC, extensionsM) };

	public static byte[] getFolder(MediaFolderInfo[] list, String filename) {
		int i, j;
		byte[] val = null;

		if (list == null)
			return null;
		int index;
		index = filename.lastIndexOf('.');
		if (index == -1) {
			return null;
		}
		// The extension is whatever follows the last dot, so "Clip.MP4" yields "MP4" and "notes."
		// yields an empty string that matches nothing.
		String ext = filename.substring(index + 1);

		for (i = 0; i < list.length; i++) {
			// Types beyond the table and the null root slot are skipped; for "Clip.MP4", the first
			// entry of type 3 wins because the comparison ignores case.
			if (list[i].folderType < mediaList.length) {
				MediaTypeDef m = mediaList[list[i].folderType];
				if (m == null)
					continue;
				String[] exttypes = mediaList[list[i].folderType].list;
				for (j = 0; j < exttypes.length; j++) {
					if (ext.equalsIgnoreCase(exttypes[j])) {
						Logger.LogMessage(Logger.INFO1, "Extension " + ext
								+ " is type " + list[i].folderType
								+ " using id "
								+ UtilsHex.toHexString(list[i].folderUUID));
						return list[i].folderUUID;
					}
				}

			}
		}
		return val;

	}

	public static int getExtensionType(String filename) {
		int index;
		index = filename.lastIndexOf('.');
		if (index == -1) {
			return FOLDER_TYPE_UNKNOWN;
		}
		String ext = filename.substring(index + 1);
		// Scans the fixed tables without any folder list and returns the type of the first table
		// that holds the extension.
		for (int i = 0; i < mediaList.length; i++) {
			MediaTypeDef m = mediaList[i];
			if (m == null)
				continue;

			for (int j = 0; j < m.list.length; j++) {
				if (ext.equalsIgnoreCase(m.list[j])) {
					return m.type;
				}

			}

		}
		return FOLDER_TYPE_UNKNOWN;

	}

	public static boolean isMediaType(int type) {
		// True only for 2 through 5, so root and unknown types do not count as media.
		return (type >= FOLDER_TYPE_IMAGE && type <= FOLDER_TYPE_LAST);

	}

	public static int getFolderType(MediaFolderInfo[] list, byte[] uuid) {
		int i;

		if (uuid == null) {
			return FOLDER_TYPE_UNKNOWN;

		}
		if (list == null)
			return FOLDER_TYPE_UNKNOWN;

		for (i = 0; i < list.length; i++) {
			if (Utils.compareUUID(uuid, list[i].folderUUID)) {
				return list[i].folderType;
			}

		}
		return FOLDER_TYPE_UNKNOWN;

	}

	public static byte[] getFolder(MediaFolderInfo[] list, int type) {
		int i;

		if (list == null)
			return null;

		for (i = 0; i < list.length; i++) {
			if (list[i].folderType == type) {
				return list[i].folderUUID;
			}

		}
		return null;
	}

}
