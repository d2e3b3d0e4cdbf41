/*
 * Shared base for device artist and playlist entries. It keeps the media type and device id, opens
 * a child list on click through MediaListAsyncTask, and picks its empty and count strings from the
 * media type.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public abstract class DeviceListItem extends MediaLibraryBaseItemTextNumberAndPlay
{
	long mediaType;
	long device;

	DeviceListItem(Bitmap art, String title, String subtitle, long direct, int index, boolean play, long mediaType, long device)
	{
		super(art, title, subtitle, direct, index, play);
		this.mediaType = mediaType;
		this.device = device;
	}
	
	@Override
	public int performPlay(MediaListHolder holder)
	{
		// The result of doPlay is ignored, and 3 is returned whether or not anything was sent.
		doPlay(holder);
		return 3;
	}
	
	@Override
	public boolean getPlayMediaActionStatus()
	{
		return play;
	}
	
	public boolean doPlay(MediaListHolder holder)
	{
		return false;
	}
	
	@Override
	public byte onClick()
	{
		return ENTER_LIST;
	}
	
	@Override
	public void setPlayMediaActionStatus(boolean play)
	{
		this.play = play;
		ti.setPlay(this.play);
	}
	
	@Override
	public boolean checkPlaying()
	{
		return false;
	}

	@Override
	public boolean isSong(long id, boolean local)
	{
		return false;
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
	public boolean performClick(MediaListHolder list)
	{
		// The list loads on MediaListAsyncTask, so false is returned at once instead of waiting
		// for the children.
		new MediaListAsyncTask(list).execute(this);
		
		return false;
	}
	
	@Override
	public int childEmptyMessage()
	{
		if(mediaType == 1L)
		{
			return R.string.NO_SONGS;
		}
		else if(mediaType == 2L)
		{
			return R.string.NO_MOVIES;
		}
		else
		{
			return R.string.NO_MEDIA;
		}
	}
	
	@Override
	protected int getNumberResource(long numChildren)
	{
		// Singular strings apply only to exactly one child. For example, mediaType 2 with 5
		// children gives NUM_MOVIES and with 1 gives ONE_MOVIE; any type other than 1 or 2 falls
		// back to the media strings.
		if(numChildren == 1)
		{
			if(mediaType == 1L)
			{
				return R.string.ONE_SONG;
			}
			else if(mediaType == 2L)
			{
				return R.string.ONE_MOVIE;
			}
			else
			{
				return R.string.ONE_MEDIA;
			}
		}
		else if(mediaType == 1L)
		{
			return R.string.NUM_SONGS;
		}
		else if(mediaType == 2L)
		{
			return R.string.NUM_MOVIES;
		}
		else
		{
			return R.string.NUM_MEDIA;
		}
	}

}
