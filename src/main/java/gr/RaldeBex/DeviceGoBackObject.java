package gr.RaldeBex;

/**
 * Class to allow the screen back up onto a device
 */
public class DeviceGoBackObject extends GoBackObject
{
    long device;

    DeviceGoBackObject(long dev)
    {
        device = dev;
    }

    /**
     * Going back asks again for this device's drives, and always reports it handled.
     */
    public boolean doBackUp(PeerEngine aEngine, boolean up)
    {
        aEngine.sendGetDrives(device);
        return(true);
    }
}
