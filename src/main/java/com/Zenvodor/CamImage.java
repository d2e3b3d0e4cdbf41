/*
 * An image frame from a cam, with its status, dimensions, a format descriptor and two byte
 * payloads, encoded to and decoded from MyByteBuffer. deviceId and uuid are not part of the
 * encoding, so a decoded image leaves them at their defaults.
 */
package com.Zenvodor;

public class CamImage {

    public short camStatus;

    public int sizeX;
    public int sizeY;

    public byte[] format;
    public static final String FORMAT_IMAGE_TYPE = "imagetype";
    public static final String FORMAT_ROTATION = "rotation";
    public static final String FORMAT_STOP = "stop=1";

    public byte[] camData;
    public byte[] data1;

    public long deviceId;
    public byte[] uuid;

    CamImage() {
    }

    public CamImage(short s, int sx, int sy, String imageformat, byte[] imageData) {
        camStatus = s;
        sizeX = sx;
        sizeY = sy;
        format = imageformat.getBytes();
        camData = imageData;
        data1 = null;
    }

    public static CamImage fromByteBuffer(MyByteBuffer byteb) {
        CamImage i = new CamImage();
        i.camStatus = byteb.readByte();
        // Width and height are carried as shorts, so size counts 2 bytes for each.
        i.sizeX = byteb.readShort();
        i.sizeY = byteb.readShort();
        i.format = byteb.readArray();
        i.camData = byteb.readArray();
        i.data1 = byteb.readArray();
        return i;
    }

    /**
     * A null array still costs its 4-byte length, so size works when data1 is left null by the
     * public constructor.
     */
    private long size(byte[] b) {
        if (b == null)
            return 4L;
        return 4 + b.length;
    }

    public long size() {
        long sze = 1 + 2 + 2 + size(format) + size(camData) + size(data1);
        return sze;
    }

    public void toByteBuffer(MyByteBuffer byteb) {
        byteb.writeByte(camStatus);
        byteb.writeShort(sizeX);
        byteb.writeShort(sizeY);
        byteb.writeByteArrayWithLength(format);
        byteb.writeByteArrayWithLength(camData);
        byteb.writeByteArrayWithLength(data1);
    }
}
