/*
 * Base for one-shot or repeating callbacks. Each instance owns a java.util.Timer and a
 * PeerTimerTask, and the task calls handleTimeout with the given object on the timer's background
 * thread. With isDaily set, the task repeats at fixed delay, using the first delay as the period
 * too.
 */
package gr.RaldeBex;

import java.util.Timer;

public abstract class PeerTimer
{
    PeerTimerTask           iTimerTask;
    Timer                   iTimer;
    
    protected PeerTimer(long aTimeout, Object aWhatToDo,boolean isDaily)
    {
        iTimerTask = new PeerTimerTask(this, aWhatToDo);
        iTimer = new Timer();
        if (isDaily)
        iTimer.schedule(iTimerTask, aTimeout,aTimeout);

        else
        iTimer.schedule(iTimerTask, aTimeout);
    }
    
    /**
     * Cancels only the pending task and keeps the existing Timer; a new Timer is made only after
     * cancel() has cleared the old one.
     */
    protected void reSchedule(long aTimeout,Object aWhatToDo,boolean isDaily)
    {
        if (iTimerTask != null)
            iTimerTask.cancel();
        
        iTimerTask = new PeerTimerTask(this, aWhatToDo);
        if (iTimer == null)
        iTimer = new Timer();
        if (isDaily)
        iTimer.schedule(iTimerTask, aTimeout,aTimeout);
        else
        iTimer.schedule(iTimerTask, aTimeout);

    }

    public abstract void handleTimeout(Object aWhatToDo);

    /**
     * The Timer is stopped only when a task is present, so a second cancel() does nothing.
     */
    public void cancel()
    {
        if (iTimerTask != null)
        {
            iTimerTask.cancel();
            iTimerTask.close();
            iTimerTask=null;
        	if (iTimer != null) {
        		iTimer.cancel();
                iTimer=null;
        	}
        }

    }
}
