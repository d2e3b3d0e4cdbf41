/*
 * A MediaLister for a single file path. The path is both the current item and the download result,
 * the count is 1, and skipping, shuffle and repeat do nothing. Duration, song id, server URL and
 * artwork are reported as -1, null or absent.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

public class SingleItemMediaLister extends MediaLister
{
	String path;

	SingleItemMediaLister(String p)
	{
		 path = p;
	}

	@Override
	public String getCurrent() {
		return(path);
	}

	@Override
	public String getCurrentAndDownload() {
		return(path);
	}

	public boolean songAvailable()
	{
		return(true);
	}

	@Override
	public long getCurrentDuration() {
		// Unknown
		return -1;
	}

	@Override
	public long getCurrentType() {
		return 0;
	}

	@Override
	public String getServerURL(boolean startService, long offset) {
		return null;
	}

	@Override
	public boolean skipNext() {
		return false;
	}

	@Override
	public boolean skipPrevious() {
		return false;
	}

	@Override
	public void toggleShuffle() {
	}

	@Override
	public void cycleRepeat() {
	}


	/**
	 * The title is the text after the last '/', so /music/track.mp3 gives track.mp3, or the whole
	 * path when there is no slash. Only slots 0 to 3 are filled, so songStrings needs at least
	 * four entries.
	 */
	@Override
	public String [] getInfo()
	{
		String info[] = new String[MediaInfoGatherer.songStrings.length];

		int spos = path.lastIndexOf('/');
		String title;

		if(spos != -1)
		title = path.substring(spos+1);
		else
		title = path;

		info[0] = "";
		info[1] = "";
		info[2] = title;
		info[3] = path;


		return(info);
	}

	@Override
	public Bitmap getArtwork() {
		return null;
	}
	

	public int getCount() {
		return(1);
	}

	public short getContext()
	{
		return(2);
	}
	@Override
	public long getSongId() {
		return(-1);
	}

	@Override
	public boolean isPlanetMediaSong(long songid)
	{
		return(false);
	}
	public boolean isOurArtwork(byte[]uuid)
	{
		return(false);
	}
	public boolean getShuffle()
	{
		return(false);
	}
	
	public int getRepeat()
	{
		return(0);
	}

	public long getSongIdForSaving()
	{
		return(getSongId());
	}
	public void resetIndex() {
		// Do nothing
		
	}
}
