/*
 * Holds the folders a share sends (exports) and receives (imports), each as an array that is never
 * null. The public constructors build a share with a single folder on one side. fromByteBuffer
 * decodes an import count and that many imports, then an export count and the exports. It stops
 * early on an invalid count and leaves the rest empty.
 */
package com.Zenvodor;

import java.util.ArrayList;

public class MyFolderShares {
    public ExportFolder[] exportFolders; /* names of folders that we are sending. */
    public ImportFolder[] importFolders; /* names of folders that we are receiving. */

    private MyFolderShares() {
    }
    
    public MyFolderShares(ImportFolder importFolder) {
    	exportFolders = new ExportFolder[0];
    	importFolders = new ImportFolder[1];
    	importFolders[0] = importFolder;
    }
    
    public MyFolderShares(ExportFolder exportFolder) {
    	importFolders = new ImportFolder[0];
    	exportFolders = new ExportFolder[1];
    	exportFolders[0] = exportFolder;
    }
    
    /**
     * A bad import count, such as -1, returns with both arrays empty. A bad export count keeps the
     * imports that were already read.
     */
    static public MyFolderShares fromByteBuffer(MyByteBuffer byteb) {
        MyFolderShares f = new MyFolderShares();

        f.importFolders = new ImportFolder[0];
        f.exportFolders = new ExportFolder[0];

        long count = byteb.readLong();
        if (!isValidCount(count)) {
            return f;
        }
        ArrayList<ImportFolder> imports = new ArrayList<ImportFolder>();
        
        for (int i = 0; i < count; i++) {
            imports.add(ImportFolder.fromByteBuffer(byteb));
        }
        f.importFolders = imports.toArray(new ImportFolder[imports.size()]);

        count = byteb.readLong();
        if (!isValidCount(count)) {
            return f;
        }
        ArrayList<ExportFolder> exports = new ArrayList<ExportFolder>();
        
        for (int i = 0; i < count; i++) {
            exports.add(ExportFolder.fromByteBuffer(byteb));
        }
        f.exportFolders = exports.toArray(new ExportFolder[exports.size()]);

        return f;
    }

    /**
     * Rejects negative counts and counts that cannot fit in an int.
     */
    private static boolean isValidCount(long count) {
        return count >= 0 && count <= Integer.MAX_VALUE;
    }

}
