/*
 * Builds one ACL entry to send, sized by size() and written by toByteBuffer.
 */
package com.Zenvodor;

public class ExportFolderACLItemRequest {
    byte[] folderUuid;
    short pefExportType;
    byte[] pefImporterUuid;
    long folderAccessMode;
    String message;

    public ExportFolderACLItemRequest(byte[] f, short pet, byte[] piu, long fam , String msg){
        this.folderUuid = f;
        this.pefExportType = pet;
        this.pefImporterUuid =piu;
        this.folderAccessMode =fam;
        this.message = msg;
    }

    public long size() {
        // 17 is 4 for the folder array's length, 1 for the export type, 4 for the importer array's
        // length, 4 for the access mode and 4 for the message length field.
        long sze = 17+folderUuid.length;
        if (pefImporterUuid!=null) {
            sze += pefImporterUuid.length;
        }
        if (message!=null) {
            // A message of n chars adds 4+2n for what writeString emits; a null message adds
            // nothing beyond the length field.
            sze += 4+message.length()*2;
        }
        return sze;
    }

    public void toByteBuffer (MyByteBuffer byteb){
        byteb.writeByteArrayWithLength(folderUuid);
        byteb.writeByte(pefExportType);
        byteb.writeByteArrayWithLength(pefImporterUuid);
        byteb.writeLong(folderAccessMode);
        if (message!=null) {
            // The length field holds the byte count that size() assigns to the string, 2 per char
            // plus 4, so "hi" gives 8; with no message it is 0 and no string follows.
            long msgLen = message.length() * 2 + 4;
            byteb.writeLong(msgLen);
            byteb.writeString(message);
        }
        else
            byteb.writeLong(0);
    }
}
