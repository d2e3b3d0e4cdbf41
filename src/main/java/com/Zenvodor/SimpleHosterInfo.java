/*
 * Decodes a hoster description (identifier, name, currency code, a raw byte array, country id and
 * registration server) from a MyByteBuffer.
 */
package com.Zenvodor;

public class SimpleHosterInfo {
    public String            hosterId;
    public String            hosterName;
    public String            currencyCode;
    public byte[]             hosterCep;
    public long              countryId;
    public String            hosterRegistrationServer;

    private SimpleHosterInfo() {}

    /**
     * Field order is the wire order; each read consumes bytes that the next one depends on.
     */
    public static SimpleHosterInfo fromByteBuffer(MyByteBuffer bytes) {
        SimpleHosterInfo s = new SimpleHosterInfo();
        s.hosterId = bytes.readString();
        s.hosterName = bytes.readString();
        s.currencyCode = bytes.readString();
        s.hosterCep = bytes.readArray();
        s.countryId = bytes.readLong();
        s.hosterRegistrationServer = bytes.readString();
        return s;
    }

}
