/*
 * Declares the abstract contract for a playlist source: subclasses report the current item and its
 * metadata, step forward and back through their list, and manage shuffle and repeat. The repeat
 * and shuffle state live in static fields, so every subclass instance reads and writes one shared
 * setting.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public abstract class MediaLister {
	
	public static final int REPEAT_OFF		= 0;
	/**
	 * REPEAT_START and REPEAT_END bound the repeat modes, 0 to 2, giving a range for stepping
	 * through them in order.
	 */
	public static final int REPEAT_START	= REPEAT_OFF;
	public static final int REPEAT_SINGLE	= 1;
	public static final int REPEAT_ALL		= 2;
	public static final int REPEAT_END		= REPEAT_ALL;
	
	protected static int repeatFlag = REPEAT_OFF;
	protected static boolean shuffleFlag = false;

	public abstract String getCurrent();
	public abstract boolean songAvailable();
	public abstract String getCurrentAndDownload();
	public abstract String getServerURL(boolean isAudio, long current);
	public abstract long getCurrentDuration();
	public abstract String[] getInfo();
	public abstract Bitmap getArtwork();
	public abstract void resetIndex();
	public abstract long getSongId();
	public abstract long getCurrentType();
	public abstract short getContext();
	public abstract long getSongIdForSaving();
	public abstract boolean skipNext();
	public abstract boolean skipPrevious();
	public abstract int getCount();
	public abstract boolean getShuffle();
	public abstract void toggleShuffle();
	public abstract int getRepeat();
	public abstract void cycleRepeat();
	public abstract boolean isOurArtwork(byte[] current);
	public abstract boolean isPlanetMediaSong(long current);
}
