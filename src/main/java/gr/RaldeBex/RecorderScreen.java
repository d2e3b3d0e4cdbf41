/*
 * Display side of recording: positioned progress overlay plus input-handler hook.
 */
package gr.RaldeBex;

public interface RecorderScreen {
	void progressOn(String msg, int percentage, int x, int y);
	void updateProgress(int percentage);
	void progressOff();
	void setKeyAndClickHandler(KeyAndClickHandler handler);
}
