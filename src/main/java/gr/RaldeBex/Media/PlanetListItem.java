/*
 * Base for grouped library entries that open into a list of their media. A click loads the child
 * list on a background task. A play goes through doPlay, which returns false unless a subclass
 * overrides it.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public abstract class PlanetListItem extends MediaLibraryBaseItemTextNumberAndPlay
	{
	long mediaType;
	
	PlanetListItem(Bitmap image, String text1, String text2, long num, int index, boolean play,long mediaType)
		{
		super(image,text1, text2, num, index, play);
		this.mediaType = mediaType;
		}

	public int performPlay(MediaListHolder mlv)
		{
		boolean video = doPlay(mlv);
		// doPlay's result picks the return code: 3 when it reports true, 1 otherwise.
		return video?3:1;
		}
	
	public boolean getPlayMediaActionStatus()
		{
		return this.play;
		}
	
	public boolean doPlay(MediaListHolder mlv)
		{
	 	return false;
		}
		
	public byte onClick()
		{
		return ENTER_LIST; // Only play them!!
		}
	
	public void setPlayMediaActionStatus(boolean p)
		{
		this.play = p;
		// Keeps the stored flag and the view object's flag in step.
		ti.setPlay(play);
		}
	
	public boolean checkPlaying()
		{
		return false;
		}
	
	public boolean isSong(long id, boolean local)
		{
		return false;
		}
	
	
	public boolean deletePlaylist(boolean remote)
		{
		return false;
		}
	
	public int capabilities()
		{
		return PIC;
		}
	
	public boolean performClick(MediaListHolder mlv)
		{
		MediaListAsyncTask mlt = new MediaListAsyncTask(mlv); // Loads the list in the background
		// The item passes itself as the task's only argument and returns false at once, without
		// waiting for the load.
		mlt.execute(new MediaLibraryBaseItem[]{this});
		return false;
		}
	
	public int childEmptyMessage()
		{
		return mediaType == 1?R.string.NO_SONGS:mediaType==2?R.string.NO_MOVIES:R.string.NO_MEDIA;
		}
	
	protected int getNumberResource(long num)
		{
		// Media type 1 selects the song strings, 2 the movie strings, and any other value the
		// generic media strings. Only a count of exactly 1 takes the singular form, so 0 and 5
		// both use the plural.
		return (num==1)?
				(mediaType == 1?R.string.ONE_SONG:mediaType==2?R.string.ONE_MOVIE:R.string.ONE_MEDIA):
				(mediaType == 1?R.string.NUM_SONGS:mediaType==2?R.string.NUM_MOVIES:R.string.NUM_MEDIA);
		}
	}
