/*
 * Decodes one purchase entry, made of a product type, a product id and a status byte, and prints
 * it compactly.
 */
package com.Zenvodor;

public class SimplePurchase {
    public String            productType;
    public String            productId;
    public byte              purchaseStatus;

    private SimplePurchase() {}

    /**
     * The status byte comes first on the wire, ahead of the two strings.
     */
    public static SimplePurchase fromByteBuffer(MyByteBuffer bytes) {
        SimplePurchase p = new SimplePurchase();
        p.purchaseStatus = (byte) bytes.readByte();
        p.productType = bytes.readString();
        p.productId = bytes.readString();
        return p;
    }

    /**
     * For example, productType "app", productId "42" and status 1 give "app 42 s:1".
     */
    public String toString() {
        return productType + " " + productId + " s:" + purchaseStatus;
    }
}
