/*
 * TimerTask that forwards each run to its owning PeerTimer's handleTimeout, passing the stored
 * object.
 */
package gr.RaldeBex;

import java.util.TimerTask;

public class PeerTimerTask extends TimerTask
{
    private PeerTimer        iTimer;
    private Object           iObject;

    public PeerTimerTask(PeerTimer aTimer, Object aObject)
    {
        iTimer               = aTimer;
        iObject              = aObject;
    }

    /**
     * Clears the object, so any later run passes null to handleTimeout.
     */
    public void close()
    {
        iObject              = null;
    }

    public void run()
    {
        iTimer.handleTimeout(iObject);
    }
}
