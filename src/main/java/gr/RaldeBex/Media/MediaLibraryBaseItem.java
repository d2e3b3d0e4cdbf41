/*
 * Abstract media library entry that subclasses turn into list, grid or split rows. Through a
 * MediaListHolder it drives clicks, play, refresh and playlist removal. It gives defaults for
 * group ID, split row and play-at-top, and a time formatter.
 */
package gr.RaldeBex.Media;

abstract public class MediaLibraryBaseItem {
	/**
	 * Capability bits are powers of two so capabilities() can OR them, e.g. IS_DELETABLE |
	 * IS_REMOTE gives 9.
	 */
	public static final int IS_DELETABLE = 1;
	public static final int IS_UPLOADABLE = 2;
	public static final int IS_PLAYLISTABLE = 4;
	public static final int IS_REMOTE = 8;
	public static final int IS_DOWNLOADABLE = 16;
	public static final int PIC_VIDEO = 21;
	public static final int PIC_STREAM_AUDIO = 21;
	/**
	 * Byte codes returned by onClick.
	 */
	public static final byte DO_NOTHING = 0;
	public static final byte ENTER_LIST = 1;
	public static final byte LEAVE_LIST = 2;
	public static final byte LEAVE_LIST_VIDEO = 3;
	public static final int DIC = 10;
	public static final int GOT_MEDIA = 2;
	public static final int LIC = 2;
	public static final int PIC = 5;	
	public static final int PLAYING = 1;
	abstract public int capabilities();
	abstract public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener listener);	
	abstract public String getName();	
	abstract public byte onClick();
	abstract public boolean isSong(long songId, boolean playlist);
	abstract public int performPlay(MediaListHolder listHolder);
	abstract public boolean performClick(MediaListHolder listHolder);
	abstract public int childEmptyMessage();
	abstract public boolean deletePlaylist(boolean checkHeader);
	abstract public boolean checkPlaying();
	abstract public MediaLibraryBaseItem[]performRefresh(MediaListHolder listHolder);
	abstract public MediaLibraryBaseItem[]getClickList();
	abstract public long[][] getSongs();
	abstract public boolean getPlayMediaActionStatus();	
	abstract public ListViewObject toGridViewObject();
	
	public long getGroupID()
	{
		return 0;
	}
	
	public ListViewObject toSplitListViewObject(MediaLibraryItemView.PlayListener l)
	{
		return null;
	}
	
	public boolean playAtTop()
	{
		return false;
	}
	
	abstract public void setPlayMediaActionStatus(boolean status);
	
	String formatTime(int time)
	{
		String tmstr;
		int sec;
		// Treats time as seconds. At an hour or more, 3725 gives sec 5 and time 62, then "
		// 1:02:05". Below an hour, 125 gives " 2:05". %2d pads the first field with a space.
		if (time>=3600)		
		{			
			sec=time % 60;
			time /= 60;
			tmstr = String.format("%2d:%02d:%02d", time / 60, time % 60, sec);
		}
		else
		{
			tmstr = String.format("%2d:%02d", time / 60, time % 60);
		}
		return tmstr;
	}

		
}
