/*
 * Base for step-driven recursive transfers; both defaults simply return false.
 */
package gr.RaldeBex;

public class RecursiveFTP {
	protected PeerEngine iEngine;
	
	public boolean processNextElement() {
		return false;
	}

	public boolean isGet() {
		return false;
	}
}
