/*
 * Inert library entry named "DUMMY DEVICE". It builds no list or grid view, does nothing on click
 * or play, and reports no capabilities, no songs and an empty-list message.
 */
package gr.RaldeBex.Media;

import gr.RaldeBex.R;

public class DummyDeviceItem extends MediaLibraryBaseItem
{
	@Override
	public ListViewObject toListViewObject(MediaLibraryItemView.PlayListener listener)
	{
		return null;
	}
	
	@Override
	public ListViewObject toGridViewObject()
	{
		return null;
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
	public MediaLibraryBaseItem[] performRefresh(MediaListHolder holder)
	{
		return null;
	}

	@Override
	public String getName()
	{
		return "DUMMY DEVICE";
	}
	
	@Override
	public int performPlay(MediaListHolder holder)
	{
		return 0;
	}
	
	@Override
	public boolean getPlayMediaActionStatus()
	{
		return false;
	}
	
	@Override
	public byte onClick()
	{
		// Returns DO_NOTHING, where group items return ENTER_LIST and songs may return LEAVE_LIST.
		return DO_NOTHING;
	}
	
	@Override
	public void setPlayMediaActionStatus(boolean play)
	{
		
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
	public long[][] getSongs()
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
		// Returns a zero capability mask, unlike the DIC returned by the device items.
		return 0;
	}
	
	@Override
	public int childEmptyMessage()
	{
		return R.string.EMPTY_LIST;
	}

}
