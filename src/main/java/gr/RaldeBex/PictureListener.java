/*
 * Finds camera photo folders on removable storage. getCameraStoreList scans /mnt for known mount
 * names, and for each non-empty mount it asks examineDirectory to pick a subfolder of that mount's
 * DCIM directory. Each folder picked is collected into a Vector.
 */
package gr.RaldeBex;

import com.Zenvodor.Logger;

import java.io.File;
import java.util.Vector;

public class PictureListener {

    public static final String CAMERA_STORAGE = "/DCIM";

    /**
     * Compared ignoring case with each entry directly under /mnt; a name matching none of these is
     * skipped.
     */
    private static final String[] mounts = {"extSdCard", "sdcard2", "sdcard-ext", "USBDriveA", "USBDriveB", "USBDriveC"};


    public static Vector<String> getCameraStoreList() {
        Vector<String> v;
        v = new Vector<String>();
        String[] list;
        File mntDir;
        mntDir = new File("/mnt");
        list = mntDir.list();
        if (list == null) {
            return v;
        }
        String name;
        for (int i = 0; i < list.length; i++) {
            name = list[i];
            // The inner break stops at the first matching mount name. Any exception, including an
            // unreadable mount whose listing is null, is swallowed and skips only that mount.
            for (int j = 0; j < mounts.length; j++) {
                if (name.equalsIgnoreCase(mounts[j])) {
                    try {
                        String full = "/mnt/" + name;
                        File mountDir = new File(full);
                        if (mountDir != null) {
                            String[] l1 = mountDir.list();
                            if (l1.length > 0) {
                                String storePath = full + CAMERA_STORAGE;
                                Logger.LogMessage(1, "Looking for " + storePath);
                                File storeDir = new File(storePath);
                                if (storeDir != null) {
                                    storePath = examineDirectory(storeDir);
                                    if (storePath != null) {
                                        v.addElement(storePath);
                                        Logger.LogMessage(1, "added " + storePath);
                                    }
                                }
                            }
                        }
                    } catch (Exception e) {
                    }
                    break;
                }
            }
        }
        return v;
    }

    /**
     * Returns the full path of the chosen subfolder of dir, or null when dir cannot be listed or
     * no subfolder qualifies.
     */
    public static String examineDirectory(File dir) {
        String subdir = null;
        File[] flist;
        flist = dir.listFiles();
        Logger.LogMessage(1, "Examining " + dir.getAbsolutePath());
        int i;
        if (flist != null) {
            // sort newest first
            for (i = 0; i < flist.length - 1; i++) {
                long tm = flist[i].lastModified();
                int pm = i;
                for (int i1 = i + 1; i1 < flist.length; i1++) {
                    if (flist[i1].lastModified() > tm) {
                        tm = flist[i1].lastModified();
                        pm = i1;
                    }
                }
                if (pm != i) {
                    File f = flist[pm];
                    flist[pm] = flist[i];
                    flist[i] = f;
                }
            }
            // The first directory, newest first, named camera, 100media or 100Andro (ignoring
            // case) ends the search. Otherwise subdir is overwritten by every directory, so it
            // ends as the oldest directory, or null if that name starts with ".". For example,
            // with Camera among the folders, Camera is returned. With only newer "Foo" and older
            // ".thumbs", the result is null.
            for (i = 0; i < flist.length; i++) {
                if (flist[i].isDirectory()) {
                    subdir = flist[i].getName();
                    if (subdir.equalsIgnoreCase("camera") || subdir.equalsIgnoreCase("100media") || subdir.equalsIgnoreCase("100Andro"))
                        break;
                    if (subdir.startsWith(".")) {
                        subdir = null;
                    }
                }
            }
        }
        if (subdir != null) {
            subdir = dir.getAbsolutePath() + "/" + subdir;
        }
        return subdir;
    }
}
