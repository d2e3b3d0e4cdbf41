package gr.RaldeBex;

public class AnimTimer extends PeerTimer
{
	Object parameter;
	
	public AnimTimer(long timeout, Animator a,Object param)
	{
		super(timeout, a, true);
		parameter = param;
	}
	
	/**
	 * Passes on the parameter given at construction. A null object is ignored.
	 */
	public void handleTimeout(Object aObject) 
	{
		Animator a = (Animator)aObject;
		if (a != null)
		{
		   a.animTimeout(parameter);
		}
	}
	
	public String toString()
	{
		return "AnimTimer";
	}

}
