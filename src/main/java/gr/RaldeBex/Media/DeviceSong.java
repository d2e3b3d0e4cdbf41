/*
 * Base for a single song stored on a device, whose play flag is true while idle. performPlay flips
 * the flag, then calls the subclass doPlay when it turns false or pauses PPMediaPlayer when it
 * turns true, and finally pushes the flag to the view. Clicking plays the song in place instead of
 * opening a list.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public abstract class DeviceSong extends AndroidMediaLibraryBaseItem
{
	long songId;
	long device;
	
	DeviceSong(Bitmap art, String song, String album, int index, boolean play, long id, int duration, int progress, long device)
	{
		super(art, song, album, index, play, duration, progress);
		this.songId = id;
		this.device = device;
	}
	
	@Override
	public boolean performClick(MediaListHolder holder)
	{
		return false;
	}
	
	@Override
	public MediaLibraryBaseItem[] getClickList()
	{
		return null;
	}

	@Override
	public String toString()
	{
		return text1 + "->" + index;
	}
	
	@Override
	public String getName()
	{
		return text2;
	}
	
	@Override
	public boolean getPlayMediaActionStatus()
	{
		return play;
	}
	
	@Override
	public byte onClick()
	{
		byte status;
		// With checkPlaying returning false as in this class, onClick starts play and returns
		// DO_NOTHING.
		if(checkPlaying())
		{
			status = LEAVE_LIST;
		}
		else
		{
			status = DO_NOTHING;
			performPlay(null);
		}
		
		return status;
	}
	
	@Override
	public int performPlay(MediaListHolder holder)
	{
		// Example: a flag of true becomes false and doPlay sends the song; a second click sets it
		// back to true and pauses.
		play = !play;
		if(!play)
		{
			doPlay(holder);
		}
		else
		{
			PPMediaPlayer.pauseAudio();
		}
		ti.setPlay(play);
		return 3;
	}
	
	public boolean doPlay(MediaListHolder holder)
	{
		return false;
	}
	
	@Override
	public void setPlayMediaActionStatus(boolean play)
	{
		this.play = play;
		ti.setPlay(this.play);
	}
	
	@Override
	public void setNewProgress(int progress)
	{
		this.progress = progress;
		ti.setProgress(this.progress);
	}
	
	@Override
	public boolean checkPlaying()
	{
		return false;
	}

	@Override
	public boolean isSong(long id, boolean local)
	{
		// Local ids never match a device song; only a non-local id equal to songId does.
		if(local)
		{
			return false;
		}
		
		return id == songId;
	}
	
	@Override
	public long[][] getSongs()
	{
		long[][] list = new long[1][2];
		
		list[0][0] = songId;
		list[0][1] = MediaService.deviceDB.getMediaType(songId);
		
		return list;
	}
	
	@Override
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		return null;
	}
	
	@Override
	public boolean deletePlaylist(boolean playlist)
	{
		return false;
	}
	
	@Override
	public int capabilities()
	{
		return DIC;
	}
	
	@Override
	public int childEmptyMessage()
	{
		return R.string.NO_SONGS;
	}
	
}
