/*
 * Decodes a status byte and the ImportFolder that immediately follows it in the same buffer.
 */
package com.Zenvodor;

public class ImportFolderResponse {
	
	short status;
	ImportFolder folder;
	
	
	private ImportFolderResponse() {
		
	}
	
	public static ImportFolderResponse fromByteBuffer(MyByteBuffer byteb) {
		ImportFolderResponse f = new ImportFolderResponse();
		
		f.status = byteb.readByte();
		f.folder = ImportFolder.fromByteBuffer(byteb);
		
		return f;
	}

}
