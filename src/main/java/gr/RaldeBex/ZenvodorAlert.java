/*
 * Alert colour codes. Device list entries report WHITE when connected and their id equals
 * PNPPacket.getSrcDev(), GREEN for other connected devices, and NONE otherwise.
 */
package gr.RaldeBex;

public class ZenvodorAlert
{
    public final static int ALERT_NONE       = -1;
    public final static int ALERT_BLUE       = 0;
    public final static int ALERT_GREEN      = 1;
    public final static int ALERT_ORANGE     = 2;
    public final static int ALERT_RED        = 3;
    public final static int ALERT_WHITE      = 4;
}
