/*
 * Asks the engine for the connected-devices list only when upToDevice is set, and reports whether
 * it did.
 */
package gr.RaldeBex;

public class GoBackObject {
    public boolean doBackUp(PeerEngine engine, boolean upToDevice) {
        if (upToDevice) {
            engine.sendGetConnectedDevicesList();
            return true;
        }
        return false;
    }
}
