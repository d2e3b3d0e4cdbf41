/*
 * Stores a contact presence record followed by one autoSetLocation byte. size adds 1 to the
 * presence size for that byte, and toByteBuffer writes the fields in the same order that
 * fromByteBuffer reads them.
 */
package com.Zenvodor;

public class MyPresenceInfo {
    public P2PContactPresenceInfo presence;
    byte autoSetLocation;
    
    static public MyPresenceInfo fromByteBuffer(MyByteBuffer byteb) {
        MyPresenceInfo m = new MyPresenceInfo();

        m.presence = P2PContactPresenceInfo.fromByteBuffer(byteb);
        m.autoSetLocation = (byte) byteb.readByte();
        
        return m;
    }

    
    /**
     * The size of the object.
     * @return the size
     */
    long size() {
        long size = presence.size() + 1;
        return size;
    }

    /* write the value to file */
    public void toByteBuffer(MyByteBuffer byteb) {
        presence.toByteBuffer(byteb);
        byteb.writeByte(autoSetLocation);
    }

}
