/*
 * A camera choice with display text, a short id and a camera string, encoded as text, an id byte
 * and the camera string; toString shows only the text.
 */
package com.Zenvodor;

public class CameraInfo {
    public String cameraText;
    public short cameraId;
    public String camera;

    private CameraInfo() {
    }

    public CameraInfo(String camtxt, short id, String url) {
        cameraText = camtxt;
        cameraId = id;
        camera = url;
    }

    public static CameraInfo fromByteBuffer(MyByteBuffer bytes) {
        CameraInfo c = new CameraInfo();
        c.cameraText = bytes.readString();
        c.cameraId = bytes.readByte();
        c.camera = bytes.readString();
        return c;
    }

    @Override
    public String toString() {
        return cameraText;
    }

    public long size() {
        // Each string costs a 4-byte prefix plus two bytes per char, and the id costs one byte, so
        // text "ab" and camera "x" give 8 + 1 + 6 = 15.
        return +4 + cameraText.length() * 2 + 1 + 4 + camera.length() * 2;
    }

    public void toByteBuffer(MyByteBuffer bytes) {
        bytes.writeString(cameraText);
        bytes.writeByte(cameraId);
        bytes.writeString(camera);
    }
}
