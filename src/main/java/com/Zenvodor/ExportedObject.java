/*
 * Decodes the description of one exported file or folder: status, UUID, type, name, web address,
 * PIN, expiry, message and two flag bytes, read in that order.
 */
package com.Zenvodor;

public class ExportedObject {
    /**
     * Status codes are not declared in numeric order: UNPUBLISHED is 3, DELETED 4 and SUSPENDED 5.
     */
    public static final short STATUS_ERROR = 0;
    public static final short STATUS_OK = 1;
    public static final short STATUS_PUBLISHED = 2;
    public static final short STATUS_SUSPENDED = 5;
    public static final short STATUS_DELETED = 4;
    public static final short STATUS_UNPUBLISHED = 3;
    public static final short STATUS_MISSING_CREDENTIALS = 6;
    public static final short STATUS_EXPIRED_CREDENTIALS = 7;

    public static final short AUTH_METHOD_NONE = 0;
    public static final short AUTH_METHOD_PINPASS = 1;

    /**
     * OBJECT_TYPE_FILE and OBJECT_TYPE_FOLDER are the two named values for objectType.
     */
    public static final short OBJECT_TYPE_FILE = 0;
    public static final short OBJECT_TYPE_FOLDER = 1;

    public short status;
    public byte[] objectUuid;
    public short objectType;
    public String objectName;
    public String webAddress;
    public byte[] pinStr;
    public JulianDateTime expiryDatetime;
    public String message;
    public short requireTls;
    public short pubStatus;
    public long sessionId;


    private ExportedObject() {
    }

    public static ExportedObject fromByteBuffer(MyByteBuffer byteb) {
        ExportedObject e = new ExportedObject();
        // Reading stops after pubStatus; sessionId is not part of this layout and keeps its
        // default of 0.
        e.status = byteb.readByte();
        e.objectUuid = byteb.readArray();
        e.objectType = byteb.readByte();
        e.objectName = byteb.readString();
        e.webAddress = byteb.readString();
        e.pinStr = byteb.readArray();
        e.expiryDatetime = JulianDateTime.fromByteBuffer(byteb);
        e.message = byteb.readString();
        e.requireTls = byteb.readByte();
        e.pubStatus = byteb.readByte();

        return e;
    }

}
