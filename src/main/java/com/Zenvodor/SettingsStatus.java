package com.Zenvodor;

/*
 * Value of status parameter can be one of the following:
 *   0 - Error
 *   1 - OK
 *   2 - Record created
 *   3 - Record updated
 *   4 - Record deleted
 */
public class SettingsStatus {

    public static final short     STATUS_ERROR =   0;
    public static final short     STATUS_OK =      1;
    public static final short     STATUS_CREATED = 2;
    public static final short     STATUS_UPDATED = 3;
    public static final short     STATUS_DELETED = 4;

    public long              serviceId;
    public byte[]            userUuid;  /* uuid encoded as binary byte array */
    public long              deviceId;
    public byte[]            communityUuid;

    public byte[]            key;

    public short             status;

    private SettingsStatus() {}

    /**
     * The leading fields are the same as in Settings, but the record ends with a status where
     * Settings has the value.
     */
    public static SettingsStatus fromByteBuffer(MyByteBuffer byteb) {
        SettingsStatus s = new SettingsStatus();
        s.serviceId = byteb.readLong();
        s.userUuid = byteb.readArray();
        s.deviceId = byteb.readLong();
        s.communityUuid = byteb.readArray();
        s.key = byteb.readArray();
        // The status is read with readByte into a short; compare it with the STATUS_* constants
        // above.
        s.status = byteb.readByte();
        return s;
    }
}
