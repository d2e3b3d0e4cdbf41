/*
 * Single-method callback that receives a long value.
 */
package gr.RaldeBex;

public interface SnypPutCallback
{
	public void gotSnypIn(long inUse);
}
