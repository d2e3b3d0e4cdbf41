/*
 * Callback interface through which playback reports state changes using the MEDIA_ codes, elapsed
 * time and video dimensions.
 */
package gr.RaldeBex.Media;

public interface MediaNotifier {

	static final int MEDIA_STOPPED = 0;
	static final int MEDIA_STARTED = 1;
	static final int MEDIA_CHANGED = 2;
	static final int MEDIA_WAITING = 3;
	static final int MEDIA_TIME_UPDATE = 4;
	
	void mediaStateChanged(int newState);
	void mediaProgressUpdate(int time);
	void setVideoSize(int width, int height);
}
