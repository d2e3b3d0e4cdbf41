/*
 * Source of media items, called off the UI thread by MediaGeneratorAsyncTask.
 */
package gr.RaldeBex.Media;

public interface MediaGenerator 
{
	public MediaLibraryBaseItem[] getMediaList();
}
