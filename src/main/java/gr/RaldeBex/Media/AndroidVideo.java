/*
 * A local video shown as a list entry, identified by songId and always treated as media kind 2.
 * The inherited play flag is true while the video is not playing. performPlay toggles the flag.
 * When the flag turns false it replaces the player's list with this one video; when it turns true
 * it pauses audio. onClick starts playback only if the video is not already playing, and it always
 * asks to leave the list for the video view.
 */
package gr.RaldeBex.Media;

import android.graphics.Bitmap;

import gr.RaldeBex.R;

public class AndroidVideo extends AndroidMediaLibraryBaseItem
{
    long songId;
    AndroidVideo(Bitmap b, String name, String album, 
             int index, boolean p, long i, int tim, int prog)
    {
        super(b, name, album, index, p, tim, prog);
        songId = i;
    }
    
    public boolean performClick(MediaListHolder l) { return false; }
    public MediaLibraryBaseItem [] getClickList() { return null; }
    public String toString() { return text1+"->"+index;  }
    public String getName() { return text2; }
    
    public boolean getPlayMediaActionStatus() {
        return play;
    }
    public byte onClick() { 
    	if (!checkPlaying())
    		performPlay(null);
    	
    	return LEAVE_LIST_VIDEO;
    }
    /**
     * Returns 3 whatever the toggle did; ti is updated only when it has been set.
     */
    public int performPlay(MediaListHolder l)
    {
        play = !play;
        if (!play) doPlay(l); else PPMediaPlayer.pauseAudio();
        if (ti != null) ti.setPlay(play);
        return 3;
    }
    
    /**
     * ti must be set before this is called.
     */
    public void setNewProgress(int prog)
    {
    	progress = prog;
    	ti.setProgress(prog);
    }
    
    public void doPlay(MediaListHolder l)
    {
      // A one-row list [songId, 2], the same shape that getSongs returns.
      long[][] songs = new long[1][2];
      songs[0][0] = songId;
      songs[0][1] = 2L;
      PPMediaPlayer.setNewList(PPMediaPlayer.TYPE_VIDEO, -1, songs, songId);
    }
    public void setPlayMediaActionStatus(boolean state) {
        play = state;
        ti.setPlay(play);
    }
    public boolean checkPlaying() {
        boolean play = PPMediaPlayer.isPlaying((short) 2, songId, 
                                               2L);
        return play;   
    }
    /**
     * Matches only when the caller asks about local media and the id equals songId.
     */
    public boolean isSong(long id, boolean local)
    {
        return local && id == songId;
    }

    public long [][] getSongs()
    {
        long [][] list = new long[1][2];
        list[0][0] = songId;
        list[0][1] = 2L;
        return list;
    }
    public MediaLibraryBaseItem [] performRefresh(MediaListHolder l)
    {
      return null;
    }
    public boolean deletePlaylist(boolean test) { return false; }
    public int capabilities() { return LIC; }
    public int childEmptyMessage() { return R.string.NO_SONGS; }
    public boolean playAtTop() { return true; }
}
