/*
 * Lets the recording handler tell a listener that recording has stopped.
 */
package gr.RaldeBex;

public interface RecordCallback {
	void recordFinished();
}
