/*
 * Callback that receives an event type byte together with an untyped data object.
 */
package gr.RaldeBex;

public interface EventListener
{
	public abstract void eventOcurred(byte eventType, Object data);
}
