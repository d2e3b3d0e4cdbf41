package gr.RaldeBex.Media;

/*
 * Super-class for items which might have progress - such as song and feed
 * 
 */
public abstract class ProgressMediaLibraryBaseItem extends MediaLibraryBaseItem {
	int progress;

	/**
	 * Implementations store progress and update the display; 100 marks a local copy.
	 */
	abstract public void setNewProgress(int p);

}
