/*
 * Callback that AnimTimer invokes on timeout, passing back the parameter the timer was created
 * with.
 */
package gr.RaldeBex.Media;

public interface Animator {
	public abstract void animTimeout(Object para);
}
