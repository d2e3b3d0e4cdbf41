package gr.RaldeBex;

// Used for animation effects
public interface Animator
{
	/**
	 * Called when an AnimTimer expires, with the parameter given to that timer.
	 */
	public void animTimeout(Object param);
}
