/*
 * A PeerTimer that, on timeout, casts the object it is given to OneShotCallback and calls it if it
 * is not null; an object of any other type throws ClassCastException.
 */
package gr.RaldeBex;

public class OneShotTimer extends PeerTimer
{
	//--------------------------------------------------------
	public OneShotTimer(long duration, OneShotCallback cb)
	{
		super(duration, cb, false);
	}

	//--------------------------------------------------------
	public void handleTimeout(Object obj)
	{
		OneShotCallback cb = (OneShotCallback)obj;
		if(cb != null)
			cb.oneShotCallback();
	}

	//--------------------------------------------------------
	public String toString()
	{
		return "OneShotTimer";
	}
}
//--------------------------------------------------------
