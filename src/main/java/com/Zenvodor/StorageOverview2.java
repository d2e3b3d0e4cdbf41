/*
 * Decodes a storage summary: a status byte, per-kind item counts, used storage against its quota,
 * and two raw byte arrays.
 */
package com.Zenvodor;

public class StorageOverview2 {
    public byte              status;
    public long              filesNumber;
    public long              musicNumber;
    public long              videosNumber;
    public long              picturesNumber;
    public long              documentsNumber;
    public long              usedStorage;
    public long              storageQuota;
    public byte[]            data1;
    public byte[]            data2;

    private StorageOverview2() {}

    public static StorageOverview2 fromByteBuffer(MyByteBuffer byteb) {
        StorageOverview2 s = new StorageOverview2();
        s.status = (byte) byteb.readByte();
        s.filesNumber = byteb.readLong();
        s.musicNumber = byteb.readLong();
        s.videosNumber = byteb.readLong();
        s.picturesNumber = byteb.readLong();
        s.documentsNumber = byteb.readLong();
        // The storage figures use readLong64 while the counts use readLong; each call must match
        // how that field is encoded, since every later read starts where this one stops.
        s.usedStorage = byteb.readLong64();
        s.storageQuota = byteb.readLong64();
        s.data1 = byteb.readArray();
        s.data2 = byteb.readArray();
        return s;
    }
}
