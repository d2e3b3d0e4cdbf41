/*
 * Holds one client's service id, name and state byte, for which the STATUS_ constants give values,
 * plus a message store created empty.
 */
package gr.RaldeBex;

import java.util.Vector;

public class ConnectedClients
{


    public static final byte STATUS_UNCONNECTED = 0;

    public static final byte STATUS_STARTED = 1;

    public static final byte STATUS_CONNECTED = 2;

    public long service;

    public String cName;

    public byte state;

    Vector  msgStore;

    public ConnectedClients(byte status, long serviceid, String name)
    {
        service = serviceid;
        cName = name;
        msgStore = new Vector();
        state = status;

  }


}
