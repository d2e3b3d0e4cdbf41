package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

/**
 * This class provides functionality related to the visual list of
 * songs. This superclass implements the basic properties of all lists,
 * specifically the objects which can be played.
 *
 */
public abstract class AndroidListItem extends MediaLibraryBaseItemTextNumberAndPlay {
	/**
	 * Default constructor.
	 * @param artwork the list icon, or null if one not associated
	 * @param text1 always null
	 * @param text2 the list name/description text
	 * @param count the number of songs in this list
	 * @param index the index of this object in the containing list
	 * @param play the play status; false if the list is currently playing,
	 * true otherwise
	 */
	AndroidListItem(Bitmap artwork,String text1,String text2,long count,int index,boolean play) {
		super(artwork,text1,text2,count,index,play);
	}

	/**
	 * Try playing the list identified by this object. 
	 * Returns 3 if the list was played, 0 otherwise
	 */
	public int performPlay(MediaListHolder holder) {
		// Returns 3 when doPlay started the list and 0 otherwise; the default doPlay always leads
		// to 0.
		boolean got = doPlay(holder);
		return got?3:0;
	}
	public boolean getPlayMediaActionStatus() {return play;}
	/**
	 * Defaults to false. Override at each class.
	 * Try playing the song/list identified by this object. 
	 */
	public boolean doPlay(MediaListHolder holder) {return false;}

	/**
	 * Lists answer 1 on click, while songs answer 0 or 2.
	 */
	public byte onClick() {
		return ENTER_LIST;
	}	

	public void setPlayMediaActionStatus(boolean status) {
		play=status;
		// ti must already be set by building a view object, or this throws NullPointerException.
		ti.setPlay(play);
	}	
	public boolean checkPlaying() {return false;}
	public boolean isSong(long id,boolean local) {return false;}

	public boolean deletePlaylist(boolean test) {return false;}
	public int capabilities() {
		return LIC;
	}


	public boolean performClick(MediaListHolder holder) {
		// An AsyncTask instance can run only once, so each click makes a new task. This method
		// always returns false.
		MediaListAsyncTask task = new MediaListAsyncTask(holder);
		task.execute(this);
		return false;
	}
	@Override
	public int childEmptyMessage() {
		return R.string.NO_SONGS;
	}

}
