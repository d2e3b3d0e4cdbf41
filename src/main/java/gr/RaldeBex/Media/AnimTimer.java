/*
 * A PeerTimer that, on timeout, calls animTimeout on its Animator with the parameter given at
 * construction.
 */
package gr.RaldeBex.Media;

public class AnimTimer extends PeerTimer {
	Object parameter;
	public AnimTimer(long timeout, Animator a, Object param)
	{
		super(timeout, a, true);
		parameter = param;
	}
	/**
	 * The object received must be an Animator, or the cast throws ClassCastException.
	 */
	public void handleTimeout(Object aObject) {		   
		Animator a = (Animator) aObject;
		a.animTimeout(parameter);
	}
	 public String toString() { return "AnimTimer"; }
}
