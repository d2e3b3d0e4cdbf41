/*
 * A TimerTask that forwards each run to its PeerTimer's handleTimeout with the stored object;
 * after close, later runs pass null instead.
 */
package gr.RaldeBex.Media;

import java.util.TimerTask;

public class PeerTimerTask extends TimerTask {
	private PeerTimer iTimer;
    private Object iObject;

    public PeerTimerTask(PeerTimer aTimer, Object aObject)
     {
         iTimer = aTimer;
         iObject = aObject;                                             
    }
    
    public void close()
    {
        iObject = null;
    }
    
    public void run()
    {
        iTimer.handleTimeout(iObject);
    }
}
