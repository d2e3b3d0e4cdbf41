/*
 * Decodes one settings entry, ids plus key and value byte arrays, from a MyByteBuffer into public
 * fields.
 */
package com.Zenvodor;

public class Settings {
    public long              serviceId;
    public byte[]            userUuid;  /* uuid encoded as binary byte array */
    public long              deviceId;
    public byte[]            communityUuid;

    public byte[]            key;

    public byte[]            value;

    private Settings() {}

    /**
     * Reads in a fixed order that matches the wire layout; each read advances the buffer, so
     * reordering these lines shifts every later field.
     */
    public static Settings fromByteBuffer(MyByteBuffer byteb) {
        Settings s = new Settings();
        s.serviceId = byteb.readLong();
        s.userUuid = byteb.readArray();
        s.deviceId = byteb.readLong();
        s.communityUuid = byteb.readArray();
        s.key = byteb.readArray();
        s.value = byteb.readArray();
        return s;
    }
}
