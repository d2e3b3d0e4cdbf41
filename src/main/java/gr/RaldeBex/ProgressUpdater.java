/*
 * Callback that reports progress as a current value out of a maximum.
 */
package gr.RaldeBex;

public interface  ProgressUpdater {

	public void setProgress(int progress,int max);
	
	
}
