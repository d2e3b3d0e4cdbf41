/*
 * Implemented by objects that can describe themselves in one string.
 */
package gr.RaldeBex;

public interface VerboseListObject
{
	public String verboseString();
}
