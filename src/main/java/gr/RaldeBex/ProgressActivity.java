/*
 * Base activity whose subclasses must show and remove a progress indicator.
 */
package gr.RaldeBex;

public abstract class  ProgressActivity extends MyActivity {

	
	abstract public void	removeProgress();
	abstract public void	showProgress();
	abstract public void	showProgressUI();
	
	
}
