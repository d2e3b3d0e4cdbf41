/*
 * Decodes one ACL entry of an exported folder: folder UUID, export type, importer UUID, access
 * mode and status, in that order.
 */
package com.Zenvodor;

public class ExportFolderACLItem {
    public byte[] folderUuid;
    public short pefExportType;
    public byte[] pefImporterUuid;
    public long folderAccessMode;
    public short pefStatus;

    private ExportFolderACLItem() {
    }

    public static ExportFolderACLItem fromByteBuffer(MyByteBuffer byteb) {
        ExportFolderACLItem f = new ExportFolderACLItem();
        f.folderUuid = byteb.readArray();
        f.pefExportType = byteb.readByte();
        f.pefImporterUuid = byteb.readArray();
        f.folderAccessMode = byteb.readLong();
        f.pefStatus = byteb.readByte();
        return f;
    }

    @Override
    public String toString(){
        // Export type and status are left out of the text.
        return "folderUUID" + UtilsHex.toHexString(folderUuid) +"\nImporterUuid" + UtilsHex.toHexString(pefImporterUuid)+"\naccessMode"+folderAccessMode;
    }
}
