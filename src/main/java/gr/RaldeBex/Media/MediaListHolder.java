/*
 * The three calls the list-loading tasks make on whatever screen shows the list.
 */
package gr.RaldeBex.Media;

public interface MediaListHolder {
		public void showListOnUI(final MediaLibraryBaseItem[] the_objects);
		public void removeProgress();
		public void showProgress();
}
