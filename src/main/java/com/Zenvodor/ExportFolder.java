/*
 * Decodes a folder's identifiers and its ACL: three UUID arrays, a count, then that many
 * ExportFolderACLItem entries, and renders them as text.
 */
package com.Zenvodor;

public class ExportFolder {
    public byte[] folderUuid;
    public byte[] folderOwnerUuid;
    public byte[] folderCommunityUuid;
    public ExportFolderACLItem[] acl;

    private ExportFolder() {
    }

    public static ExportFolder fromByteBuffer(MyByteBuffer byteb) {
        ExportFolder f = new ExportFolder();
        f.folderUuid = byteb.readArray();
        f.folderOwnerUuid = byteb.readArray();
        f.folderCommunityUuid = byteb.readArray();
        long len = byteb.readLong();
        // Guards against a negative or oversized count before allocating the ACL array.
        if (len < 0 || len > byteb.array().length)
            throw new IllegalArgumentException("Invalid ACL count: " + len);
        f.acl = new ExportFolderACLItem[(int) len];
        for (int i = 0; i < (int) len; i++)
            f.acl[i] = ExportFolderACLItem.fromByteBuffer(byteb);
        return f;
    }

    @Override
    public String toString(){
        // Leaves out the community UUID; ACL entries follow on separate lines, numbered from 1.
        String output ="folderUUID" + UtilsHex.toHexString(folderUuid) +"\nfolerZenvodorUuid" +UtilsHex.toHexString(folderOwnerUuid)+"\nAclList size"+acl.length;
        for (int i=0; i<acl.length; i++)
            output+= '\n'+ "ACL: " +(i+1)+" "+acl[i].toString();
        return output;
    }
}
