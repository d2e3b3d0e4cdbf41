/*
 * A page of cam search results, encoded to and decoded from MyByteBuffer as a status byte, the
 * index, the total result count, the cam count, then the cams.
 */
package com.Zenvodor;

public class CamList {

    public static final short STATUS_OK = 0;
    public static final short STATUS_ERROR = 1;
    public static final short STATUS_ERROR_CHANNEL_NAME_ALREADY_EXISTS = 2;
    public static final short STATUS_ERROR_PASSWORD_ERROR = 3;

    public int index;
    public int allResults;
    public Cam[] cam;
    public short status;
    public long sessionId;

    private CamList() {
    }

    /**
     * Gives a successful list with no cams, so size and toByteBuffer can loop over cam without a
     * null check.
     */
    public static CamList emptyList() {
        CamList c = new CamList();
        c.cam = new Cam[0];
        c.status = STATUS_OK;
        c.index = 0;
        c.allResults = 0;
        return c;
    }

    /**
     * fromPublic is not in the stream; it is set on every decoded Cam.
     */
    public static CamList fromByteBuffer(MyByteBuffer byteb, boolean fromPublic) {
        CamList n = new CamList();
        n.status = byteb.readByte();
        n.index = (int) byteb.readLong();
        n.allResults = (int) byteb.readLong();
        int len = (int) byteb.readLong();
        n.cam = new Cam[len];
        if (n.cam != null) {
            for (int i = 0; i < len; i++) {
                n.cam[i] = Cam.fromByteBuffer(byteb);
                n.cam[i].fromPublic = fromPublic;
            }
        }
        return n;
    }

    public long size() {
        // 1 byte for the status, plus 4 each for the index, the total and the count.
        long sze = 1 + 4 + 4 + 4;
        for (int i = 0; i < cam.length; i++)
            sze += cam[i].size();
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(status);
        byteb.writeLong(index);
        byteb.writeLong(allResults);
        byteb.writeLong(cam.length);
        for (int i = 0; i < cam.length; i++)
            cam[i].toByteBuffer(byteb);
    }
}
