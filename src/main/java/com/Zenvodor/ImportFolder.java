/*
 * Decodes a folder record from a MyByteBuffer as three byte arrays followed by a long access mode,
 * read in that fixed order, and renders part of it as hex text.
 */
package com.Zenvodor;

public class ImportFolder {
	public   byte[] folderUuid;
	public   byte[] folderZenvodorUuid;
	public   byte[] folderCommunityUuid;
	public  long folderAccessMode;
	
	private ImportFolder() {
		
	}
	
	public static ImportFolder fromByteBuffer(MyByteBuffer byteb) {
		ImportFolder	f = new ImportFolder();
		
		f.folderUuid = byteb.readArray();
		f.folderZenvodorUuid = byteb.readArray();
		f.folderCommunityUuid = byteb.readArray();
		f.folderAccessMode = byteb.readLong();
		
		return f;
	}
	
	public String toString() {
		String xx = "folderUUID" + UtilsHex.toHexString(this.folderUuid);
		xx += "\nfolerZenvodorUuid" +UtilsHex.toHexString(folderZenvodorUuid);
		xx += "\naccessMode" + folderAccessMode;
		
		return xx;
	}
	
	
}
