/*
 * Plain holder for a type code, a byte-array id, a device id and a session id, storing the array
 * reference as given.
 */
package gr.RaldeBex;

public class ZenvodorDestination
{
    public short     type;
    public byte[]    zenvodorId;
    public long      deviceId;
    public long      sessionId;
    
    ZenvodorDestination(short t, byte[] pid, long did, long sid)
    {
        zenvodorId = pid;
        deviceId   = did;
        sessionId  = sid;
        type       = t;
    }
}
