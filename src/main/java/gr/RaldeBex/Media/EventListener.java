/*
 * Callback that receives an event code byte along with an info object.
 */
package gr.RaldeBex.Media;

public interface EventListener
{
	public void eventOcurred(byte event, Object info);
}
