/*
 * Base for a single-song row. Clicks toggle its play state through performPlay, which either calls
 * the subclass's doPlay to load a list or pauses audio, then pushes the new state to the view
 * object in ti. It has no child list and no refresh, and getSongs returns just this song, with
 * source flag 1.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public abstract class AndroidSong extends AndroidMediaLibraryBaseItem {
	
	long songId;
	
	AndroidSong(Bitmap artwork,String name,String album,int index,boolean play,long songId,int time,int progress) {
		super(artwork,name,album,index,play,time,progress);
		this.songId = songId;
	}

	public boolean performClick(MediaListHolder holder) {
		return false;
	}

	public MediaLibraryBaseItem []getClickList() {
		return null;
	}

	@Override
	public String toString() {
		return text1+"->"+index;
	}
	@Override
	public String getName() {
		return text2;
	}
	public boolean getPlayMediaActionStatus() {return play;}
	public byte onClick() {
		// A song that is already playing returns LEAVE_LIST without toggling. Otherwise it starts
		// through performPlay, so doPlay receives a null holder.
		byte ret=DO_NOTHING;
		if (checkPlaying()) {
			ret=LEAVE_LIST;
		}
		else
			performPlay(null);
		return ret;
	}

	/**
	 * play flips first, so a row showing play (true) becomes false and starts through doPlay,
	 * while a row showing stop pauses. The result is a bit mask: 1 always, plus 2 when playback
	 * started, giving 3 or 1. ti must already be set by a view builder.
	 */
	public int performPlay(MediaListHolder holder) {
		play=!play;
		boolean got=false;
		if (!play) {
			doPlay(holder);
			got = true;
		}
		else
			PPMediaPlayer.pauseAudio();
		ti.setPlay(play);
		int ret=1;
		if (got) ret|=2;
		return ret;
	}

	public void setNewProgress(int progress) {
		this.progress=progress;
		ti.setProgress(progress);
	}	
	/**
	 * This needs to be overridden to implement the calls while playing.
	 * @param holder the media list holder
	 */
	public void doPlay(MediaListHolder holder) {}

	public void setPlayMediaActionStatus(boolean status) {
		play=status;
		ti.setPlay(play);
	}	
	public boolean checkPlaying() {
		boolean playing;
		playing = PPMediaPlayer.isPlaying((short) 2,songId,1);
		return playing;
	}
	
	public boolean isSong(long id,boolean local) {
		return local && id==songId;
	}
	public long [][]getSongs() {
		long list[][] = new long[1][2];
		list[0][0]=songId;
		list[0][1]=1; /* local */
		return list;
	}
	
	public MediaLibraryBaseItem []performRefresh(MediaListHolder holder) {
		return null;
	}
	public boolean deletePlaylist(boolean test) {return false;}
	public int capabilities() {
		return LIC;
	}
	@Override
	public int childEmptyMessage() {
		return R.string.NO_SONGS;
	}

}
