/*
 * Decodes a codec entry, name bytes then description, from a MyByteBuffer.
 */
package com.Zenvodor;

public class SupportedFormat {
    public byte[]            codecName;
    public String            description;

    private SupportedFormat() {}

    public static SupportedFormat fromByteBuffer(MyByteBuffer byteb) {
        SupportedFormat p = new SupportedFormat();
        p.codecName = byteb.readArray();
        p.description = byteb.readString();
        return p;
    }

    /**
     * Shows the codec name decoded by Utils.unEncodeString; the description is left out.
     */
    public String toString() {
        return  Utils.unEncodeString(codecName);
    }
}
