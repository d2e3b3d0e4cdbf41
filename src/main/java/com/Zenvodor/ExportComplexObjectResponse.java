/*
 * Decodes the reply to an export of complex objects: a status byte, a counted list of
 * ComplexObject entries, then the publishing details. Only decoding is provided, so the read order
 * here defines the layout.
 */
package com.Zenvodor;

public class ExportComplexObjectResponse {
    public byte status;
    public ComplexObject[] objects;
    public String webAddress;
    public byte[] pinStr;
    public byte[] uploadPinStr;
    public JulianDateTime expiryDatetime;
    public String message;
    public byte allowWebUpload;
    public byte requireTls;
    public byte pubStatus;
    public byte presentationMode;
    public long webUploadLimit;

    public long sessionId;

    ExportComplexObjectResponse() {
    }

    public static ExportComplexObjectResponse fromByteBuffer(MyByteBuffer byteb) {
        ExportComplexObjectResponse e = new ExportComplexObjectResponse();
        e.status = (byte) byteb.readByte();
        // Load the object data
        long count = byteb.readLong();
        // A negative count, or one above the buffer's length, throws before the array is built.
        if (count < 0 || count > byteb.array().length)
            throw new IllegalArgumentException("Invalid object count: " + count);
        int len = (int) count;
        e.objects = new ComplexObject[len];
        if (e.objects != null) {
            for (int i = 0; i < len; i++) {
                e.objects[i] = ComplexObject.fromByteBuffer(byteb);
            }
        }
        e.webAddress = byteb.readString();
        e.pinStr = byteb.readArray();
        e.expiryDatetime = JulianDateTime.fromByteBuffer(byteb);
        e.message = byteb.readString();
        // The flag bytes are read as requireTls, pubStatus, presentationMode, allowWebUpload,
        // followed by the upload limit and upload PIN, an order that differs from the field
        // declarations.
        e.requireTls = (byte) byteb.readByte();
        e.pubStatus = (byte) byteb.readByte();
        e.presentationMode = (byte) byteb.readByte();
        e.allowWebUpload = (byte) byteb.readByte();
        e.webUploadLimit = byteb.readLong();
        e.uploadPinStr = byteb.readArray();
        return e;
    }
}
