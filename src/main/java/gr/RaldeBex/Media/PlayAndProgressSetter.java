package gr.RaldeBex.Media;

// interface to set playing or not


public interface PlayAndProgressSetter   {
	/**
	 * Lets an item push its play flag and progress into whatever displays it.
	 */
	public void setPlay(boolean play);
	public void setProgress(int progress);

}
