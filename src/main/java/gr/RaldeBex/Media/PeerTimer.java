/*
 * Abstract timer that calls a subclass's handleTimeout on a java.util.Timer background thread,
 * passing an object given at scheduling. The constructor schedules at once, either one-shot or
 * repeating every aTimeout ms. reSchedule cancels the pending task and queues a new one, creating
 * a Timer if cancel dropped it.
 */
package gr.RaldeBex.Media;

import java.util.Timer;

public abstract class PeerTimer {


	PeerTimerTask iTimerTask;
	Timer iTimer;





    protected PeerTimer(long aTimeout, Object aObject,boolean repeat)
    {
        iTimerTask = new PeerTimerTask(this, aObject);
        iTimer = new Timer();
		if (repeat)
			iTimer.schedule(iTimerTask,aTimeout,aTimeout);
		else
			iTimer.schedule(iTimerTask, aTimeout);
    }

	protected void reSchedule(final long aTimeout,Object aPassBack,boolean repeat)
	{
		// Only the task is cancelled, so the Timer thread is reused.
		if (iTimerTask != null) iTimerTask.cancel();
		iTimerTask = new PeerTimerTask(this,aPassBack);
		if (iTimer == null) iTimer = new Timer();
		if (repeat)
			iTimer.schedule(iTimerTask,aTimeout,aTimeout);
		else
			iTimer.schedule(iTimerTask, aTimeout);
	}


    public abstract void handleTimeout(Object aObject);
    
	public void cancel()
	{
      	// The Timer is stopped only when a task exists. close clears the passed object before the
      	// task is cancelled.
      	if (iTimerTask != null) 
      	{
      		iTimerTask.close();
      		iTimerTask.cancel();
      		iTimerTask = null;
      		if (iTimer != null) 
      		{
      			iTimer.cancel();
      			iTimer = null;
      		}
      	}
 

	}

}
