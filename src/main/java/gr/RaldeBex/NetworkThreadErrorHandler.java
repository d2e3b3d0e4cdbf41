/*
 * Callback a network thread uses to report an error code, such as ERROR_IO, together with a number
 * saying where the error came from.
 */
package gr.RaldeBex;

public interface NetworkThreadErrorHandler {
	public static int ERROR_IO = 0;
	public void handleError(int error, int caller);
}
