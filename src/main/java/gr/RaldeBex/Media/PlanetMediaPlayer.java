/*
 * Plays the tracks of a MediaLister through one Android MediaPlayer, starting audio at once and
 * preparing video asynchronously onto a SurfaceHolder. The public play, stream, resume and skip
 * calls choose a source (a downloaded local path, a server URL, or the marker "PLAY" to restart an
 * existing player) and pass it to playAudio, while the completion and error callbacks move on
 * through the lister. Video starts only after both onPrepared and onVideoSizeChanged have fired,
 * which a set of flags tracks, and startVideoPlayback then seeks and optionally starts. State
 * codes, buffering percentages and the video size go out to up to three MediaNotifier slots, and
 * playerStatus records whether playback is wanted.
 */
package gr.RaldeBex.Media;

import android.content.Context;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.Zenvodor.DeviceMediaInfo;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaPlayerStatus;
import com.Zenvodor.PlayMediaObjectBlock;

import gr.RaldeBex.ErrorDialog;
import gr.RaldeBex.R;

import java.io.File;

/**
 * Each MediaPlayer callback compares its player argument with mPlayer, so events from a player
 * that was already released and replaced are ignored.
 */
public class PlanetMediaPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener,MediaPlayer.OnPreparedListener,MediaPlayer.OnVideoSizeChangedListener {
	MediaPlayer mPlayer;
	Context appContext;
	SurfaceHolder ourSurface;
	/**
	 * Set to 1 when playCurrentAudio or resumeAudio asks for playback, and reset to 0 on stop,
	 * pause, end of list or video error; playNextAudio only plays the next track while it is 1.
	 */
	byte playerStatus;
	public static final int MAX_NOTIFIERS=3;
	public static final boolean STREAM_VIDEO=true;
	public static boolean STREAM_AUDIO=false;
	/**
	 * Slot 0 is the master notifier, set by the constructor and setMasterNotifier; addNotifier
	 * fills the other slots.
	 */
	MediaNotifier notifier[];
	MediaLister ourLister;
	/**
	 * Percentage from 0 to 100 of the STREAM_MUSIC maximum, not a raw stream index.
	 */
	short volume;
	String currentMedia;
	private int mVideoWidth;
	private int mVideoHeight;
	private boolean mWasPlaying=false;
	/**
	 * Video start position in milliseconds, where -1 means no seek; it is divided by 1000 before
	 * going back into playCurrentAudio, which takes seconds.
	 */
	private int mOffset;
	/**
	 * Decides whether startVideoPlayback starts the video or only seeks to mOffset.
	 */
	private boolean mStartWhenPrepared=false;
	private boolean mIsVideoSizeKnown=false;
	private boolean mIsVideoReadyToBePlayed=false;
	/**
	 * True when a video player has its data assigned but prepareVideo has not run yet, because no
	 * surface existed; surfaceCreated then prepares it.
	 */
	private boolean mGotData=false;
	/**
	 * True while prepareAsync is pending; it stops prepareVideo from running twice and is cleared
	 * in onPrepared.
	 */
	private boolean mPrepared=false;
	/**
	 * Tells surfaceCreated that setSurface released a video player, which must be rebuilt at
	 * mOffset.
	 */
	private boolean mSurfaceChange=false;
	/**
	 * Selects a server URL as the source instead of a downloaded file.
	 */
	private boolean mStreaming=false;

	public PlanetMediaPlayer(Context c,MediaNotifier n,short vol){
		playerStatus=0;
		appContext=c;
		notifier = new MediaNotifier[MAX_NOTIFIERS];
		for(int i=0;i<notifier.length;i++){
			notifier[i]=null;
		}
		// The other slots stay null, so sendState and the other broadcasts skip them until
		// addNotifier fills them.
		notifier[0]=n;
		currentMedia=null;
		ourSurface=null;
		volume=vol;
	}
	
	public void setMasterNotifier(MediaNotifier n){
		notifier[0]=n;
	}
	
	public short getVolume(){
		return(volume);
	}

	/**
	 * Also counts a pending preparation or a prepared video that is still waiting for its size, so
	 * swapping the surface during preparation still resumes playback.
	 */
	private boolean getWasPlaying(){
		boolean wasP=true;
		Logger.LogMessage(1,"getWasPlaying playing ="+mPlayer.isPlaying()+" playerStatus="+playerStatus+" mPrep="+mPrepared+" misVRP="+mIsVideoReadyToBePlayed);
		if(mPlayer.isPlaying()||mIsVideoReadyToBePlayed||mPrepared)wasP=true;
		else wasP=false;
		return(wasP);
	}
	
	/**
	 * For a video in progress, this records the position and play state, releases the player and
	 * sets mSurfaceChange, so surfaceCreated on the new holder recreates it at mOffset. s must be
	 * non-null, since addCallback is called on it in both branches.
	 */
	public void setSurface(SurfaceHolder s){
		if(ourSurface!=null){
			// Unhooks the old holder, so its later destroy or create events no longer reach this
			// object.
			ourSurface.removeCallback(this);
		}
		if((mPlayer!=null)&&(isVideo())){		
			mWasPlaying=getWasPlaying();
			mOffset=mPlayer.getCurrentPosition();
			stopAudio();
			Logger.LogMessage(1,"Setting surface offset "+mOffset+" mWasP+"+mWasPlaying);
			ourSurface=s;
			mSurfaceChange=true;
			s.addCallback(this);
		}else{
			ourSurface=s;
			s.addCallback(this);			
		}
	}
	
	/**
	 * Returns true if n is already registered. Otherwise n goes into the last empty slot the loop
	 * saw, so [A,null,null] puts B in slot 2. Returns false when all three slots are taken.
	 */
	public boolean addNotifier(MediaNotifier n){
		int slot=-1;
		for(int i=0;i<notifier.length;i++){
			if(notifier[i]==n) return(true);
			if(notifier[i]==null)slot=i;			
		}
		if(slot!=-1){
			notifier[slot]=n;
			return(true);
		}
		return(false);
	}

	/**
	 * Clears only the first matching slot, and this can include the master slot 0.
	 */
	public boolean removeNotifier(MediaNotifier n){
		for(int i=0;i<notifier.length;i++){
			if(notifier[i]==n){
				notifier[i]=null;
				return(true);
			}
		}
		return(false);
	}
	
	public void close(){
		stopAudio();
	}
	
	public int cycleRepeat(){
		int repeat=0;
		if(ourLister!=null){
			ourLister.cycleRepeat();
			repeat=ourLister.getRepeat();
		}
		return(repeat);
	}
	public boolean toggleShuffle(){
		boolean on=false;
		if(ourLister!=null){
			ourLister.toggleShuffle();
			on=ourLister.getShuffle();
		}
		return(on);
	}
	
	public boolean getShuffle(){
		if(ourLister!=null)return(ourLister.getShuffle());
		return false;
	}
	
	public int getRepeat(){
		int repeat=0;
		if(ourLister!=null){
			Logger.LogMessage(1,"lister is "+ourLister);
			repeat=ourLister.getRepeat();
		}else{
			Logger.LogMessage(1,"no lister in getRepeat");
		}
		return(repeat);
	}
	public String[] getInfo(){
		String info[]=null;
		if(ourLister!=null){
			Logger.LogMessage(1,"Returning info for lister "+ourLister);
			info= ourLister.getInfo();
		}
		return(info);
	}
	
	public Bitmap getArtwork(){
		if(ourLister!=null)return(ourLister.getArtwork());
		return(null);
	}
	
	/**
	 * Returns null unless uuid matches the lister's artwork, which lets callers tell "no change"
	 * from new artwork.
	 */
	public Bitmap getUpdatedArtwork(byte uuid[]){
		Bitmap newObj=null;
		if((ourLister!=null)&&(ourLister.isOurArtwork(uuid))){
			newObj=ourLister.getArtwork();
		}
		return(newObj);
	}
	public void setLister(MediaLister m){
		Logger.LogMessage(1,"Set lister 1");
		ourLister=m;
	}
	/**
	 * Notifies state 3 without touching the player; m must be non-null, because getRepeat is
	 * called on it for the log.
	 */
	public void setListerAndUpdate(MediaLister m){
		Logger.LogMessage(1,"Set lister 2 "+m+" r="+m.getRepeat()+" for "+this);
		ourLister=m;
		sendState(3);
	}
	public void setListerAndUpdateStream(MediaLister m){
		Logger.LogMessage(1,"Set lister 3");
		mStreaming=true;
		ourLister=m;
		sendState(3);
	}
	/**
	 * Stops the local player and the remote audio before switching, so only one source plays, then
	 * plays the current track from a downloaded file.
	 */
	public void setListerAndPlay(MediaLister m){
		stopAudio();
		mStreaming=false;
		MediaService.stopRemoteAudio();
		ourLister=m;
		sendProgressUpdate(0);
		playCurrentAudio(true);
	}
	public void setListerAndStream(MediaLister m){
		stopAudio();
		// STREAM_VIDEO is true, so this behaves like setting mStreaming to true.
		mStreaming=STREAM_VIDEO;
		MediaService.stopRemoteAudio();
		ourLister=m;
		sendProgressUpdate(0);
		playCurrentAudio(true);
	}
	/**
	 * Requires a lister, since getCurrent is called on ourLister without a null check.
	 */
	public String getCurrent(){
		return(ourLister.getCurrent());
	}
	/**
	 * offset is in seconds. A volume of -1 keeps the current volume; the numbers 100 to 103 passed
	 * to setVolume only tag its log line.
	 */
	public void setListerAndPlay(MediaLister m,int offset,short volume){
		stopAudio();
		mStreaming=false;
		sendProgressUpdate(0);
		MediaService.stopRemoteAudio();
		ourLister=m;
		if(volume!=-1){
			setVolume(volume,100);
		}
		playCurrentAudio(true,offset);
	}
	public void setListerAndStream(MediaLister m,int offset,short volume){
		stopAudio();
		mStreaming=true;
		sendProgressUpdate(0);
		MediaService.stopRemoteAudio();
		ourLister=m;
		if(volume!=-1){
			setVolume(volume,101);
		}
		playCurrentAudio(true,offset);
	}

	/**
	 * Same as setListerAndStream, except startf is false. In playAudio that holds back only the
	 * video start, because the audio path seeks and starts whatever startf is.
	 */
	public void setListerAndPrepare(MediaLister m,int offset,short volume){
		Logger.LogMessage(1,"Just preparing");
		stopAudio();
		mStreaming=true;
		sendProgressUpdate(0);
		MediaService.stopRemoteAudio();
		ourLister=m;
		if(volume!=-1){
			setVolume(volume,101);
		}
		playCurrentAudio(false,offset);
	}
	
	
	@Override
	public void onCompletion(MediaPlayer mp) {
		if(mPlayer==mp){
			mPlayer.release();
			mPlayer=null;
			currentMedia=null;
			// Play next file
			this.playNextAudio(true,false);
		}
	}
    /*
     * MEDIA_ERROR_UNKNOWN = 1;
     * MEDIA_ERROR_SERVER_DIED = 100;
     * MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK = 200;
     */
	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if(mPlayer==mp){
			Logger.LogMessage(1,"Error "+what+":"+extra+" playing audio");
			// Error -38 on a video rebuilds the player at mOffset/1000 seconds. For example, 65400
			// ms resumes at 65 s, and an mOffset of -1 becomes 0 through integer division.
			if((what==-38)&&(isVideo())){
				mPlayer.release();
				mPlayer=null;
				this.playCurrentAudio(true,mOffset/1000);
			}else{
				mPlayer.release();
				mPlayer=null;
				// Error 1 on a video stops and reports it; any other error skips to the next
				// track.
				if((what==1)&&(isVideo())){
					ErrorDialog.showMessage(R.string.MEDIA_CANNOT_BE_PLAYED);
					playerStatus=0;
					sendState(0);
				}else{
					this.playNextAudio(true,false);
				}
			}
			return(true);
		}
		return(false);
	}
	
	/**
	 * A lister type of 2 is treated as video; every other type, or no lister, counts as audio.
	 */
	public boolean isVideo(){
		if(ourLister!=null){
			long type=ourLister.getCurrentType();
			Logger.LogMessage(1,"Type is "+type);
			if(type==2L){
				return(true);
			}
		}
		return(false);
	}

	public boolean isVideoPlaying(){
		boolean ret=false;
		if(isVideo()){
			if(mPlayer!=null){
				ret=mPlayer.isPlaying();
			}
		}
		return(ret);
	}

	/**
	 * Unlike isVideoPlaying, this is also true while prepareAsync is pending (mPrepared) or the
	 * video is prepared but still waiting for its size.
	 */
	public boolean isVideoPlayingOrPreparing(){
		boolean ret=false;
		if(isVideo()){
			if(mPlayer!=null){
				ret=mPlayer.isPlaying();
				if(ret){
					Logger.LogMessage(1,"isVPOP playing");
					return(true);
				}
				if(mPrepared){
					Logger.LogMessage(1,"isVPOP preparing");
					return(true);
				}
				if(mIsVideoReadyToBePlayed){
					Logger.LogMessage(1,"isVPOP ready");
					return(true);
				}
			}
		}
		return(false);
	}
	public boolean isPlaying(){
		boolean ret=false;
		if(mPlayer!=null){
			ret=mPlayer.isPlaying();
		}
		return(ret);
	}
	/**
	 * Needs a non-null lister. The loop only keeps skipping while the skip succeeds, the track is
	 * available and getCurrent returns null, and it stops after getCount tries. An unavailable
	 * track or a failed skip ends the walk at once.
	 */
	public void playNextAudio(boolean forward,boolean start){
		boolean state=false;
		int p=0;
		String d=null;
		p=ourLister.getCount();
		do{
			if(forward)state=ourLister.skipNext();
			else state=ourLister.skipPrevious();
			if(state){
				if(ourLister.songAvailable()){
					d=ourLister.getCurrent();
					p--;
				}else{
					d=null;
					Logger.LogMessage(1,"Song not available "+ourLister.getSongId());
					break;
				}
			}else{
				d=null;
				Logger.LogMessage(1,"No repeats");
			}
		}while((d==null)&&(p>0)&&(state));
		// Runs before the decision, so the old track stops even when the next one is not started.
		stopAudio();
		Logger.LogMessage(1,"State is "+state+" start is "+start);
		if(d!=null){
			if(state){
				// The lister has already moved on, so with playerStatus 0 the new track is
				// selected but not played.
				if(playerStatus==1){
					playAudio(d,start,isVideo());
				}
			}else{
				if((playerStatus==1)&&(start)){
					playAudio(d,start,isVideo());
				}else{
					playerStatus=0;
					sendState(0);
				}
			}
		}else{
			Logger.LogMessage(1,"No next track stopping");
			playerStatus=0;
			sendState(0);
			ourLister.resetIndex();
		}
	}
	/**
	 * Walks the list the same way playNextAudio does but never starts a track; it stops the
	 * player, leaves playerStatus unchanged and sends state 3.
	 */
	public void justSkip(boolean forward){
		boolean state=false;
		String d=null;
		int p=0;
		if(ourLister!=null){
			p=ourLister.getCount();
			do{
				if(forward)state=ourLister.skipNext();
				else state=ourLister.skipPrevious();
				if(state){
					if(ourLister.songAvailable()){
						d=ourLister.getCurrent();
						p--;
					}else{
						d=null;
						Logger.LogMessage(1,"Song not available "+ourLister.getSongId());
						break;
					}
				}else{
					d=null;
					Logger.LogMessage(1,"No repeats");
				}
			}while((d==null)&&(p>0)&&(state));			
			
			sendState(3);
			stopAudio();			
		}
	}
	/**
	 * Returns false only when there is no lister; a null source still returns true. When streaming
	 * with an existing player, "PLAY" makes playAudio just restart that player.
	 */
	public boolean playCurrentAudio(boolean startf){
		String d=null;
		if(ourLister!=null){
			Logger.LogMessage(1,"Lister is "+ourLister+" "+mStreaming);
			if(!mStreaming){
				d=ourLister.getCurrentAndDownload();
			}else{
				if(mPlayer==null){
					d=ourLister.getServerURL(startf,0L);
				}else{
					d="PLAY";
				}
			}
			Logger.LogMessage(1,"data="+d+" ms="+mStreaming);
			if(d!=null){
				playerStatus=1;
				playAudio(d,startf,isVideo());
				return(true);
			}
		}else{
			Logger.LogMessage(1,"No Lister in PlayCurrent");
			return(false);
		}
   	return(true);		
	}
	/**
	 * offset is in seconds and becomes milliseconds for playAudio; a lister is required, because
	 * it is used without a null check.
	 */
	public void playCurrentAudio(boolean startf,int offset){
		String d=null;
		if(!mStreaming){
			d=ourLister.getCurrentAndDownload();
		}else{
			if(mPlayer==null){
				d=ourLister.getServerURL(startf,offset);
			}else{
				d="PLAY";
			}
		}
		if(d!=null){
			playerStatus=1;
			playAudio(d,startf,offset*1000,isVideo());
		}
	}
	/**
	 * Unlike stopAudio, this also sets playerStatus to 0 and notifies state 0.
	 */
	public void stopAudioExternal(){
		stopAudio();
		playerStatus=0;
		sendState(0);
	}
	/**
	 * Leaves playerStatus, the lister and the notifiers untouched; callers decide what to report.
	 */
	private void stopAudio(){
		if(mPlayer!=null){
			Logger.LogMessage(1,"PMP Stop called");
			mPlayer.stop();
			mPlayer.release();
			mPlayer=null;
		}
	}
	private void sendState(int state){
		for(int i=0;i<notifier.length;i++){
			if(notifier[i]!=null){
				notifier[i].mediaStateChanged(state);
			}
		}
	}
	private void sendProgressUpdate(int percent){
		for(int i=0;i<notifier.length;i++){
			if(notifier[i]!=null){
				notifier[i].mediaProgressUpdate(percent);
			}
		}
	}
	private void playAudio(String data,boolean startf,boolean video){
		Logger.LogMessage(1,"Playing "+data+" video="+video+" startf="+startf);
		if(mPlayer==null){
			if(video){
				mStartWhenPrepared=startf;
				mSurfaceChange=false;
				mPrepared=false;
				mIsVideoReadyToBePlayed=false;
				mIsVideoSizeKnown=false;
				mPlayer = new MediaPlayer();
			}else{
				Uri u=null;
				if(data.startsWith("http://")){
					u=Uri.parse(data);
				}else{
					u=Uri.fromFile(new File(data));
				}
				mPlayer=MediaPlayer.create(appContext, u);
				if(mPlayer!=null){
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
				}
			}
			if(mPlayer==null){
				Logger.LogMessage(1,"Playing failed.Doing next");
				// A failed create moves to the next track with start false, so it plays only while
				// playerStatus is 1.
				this.playNextAudio(true,false);
				return;
			}else{
				currentMedia=data;
				mPlayer.setOnErrorListener(this);
				if(video){
					mOffset=-1;
					mGotData=true;
					if(ourSurface!=null){
						prepareVideo();
						// prepareVideo releases the player and sets mPlayer to null when it
						// throws, so nothing more may be called on it.
						if(mPlayer==null)return;
					}else{
						// mGotData stays true here, so surfaceCreated prepares the video once a
						// surface appears.
						Logger.LogMessage(1,"No Surface for video");
					}
				}else{				
					mPlayer.start();
					sendState(2);
				}
				// Keeps the player at full gain, so the real loudness comes only from the stream
				// volume that setVolume sets.
				mPlayer.setVolume(1.0f,1.0f);
				setVolume(volume,102);
				
				mPlayer.setOnCompletionListener(this);
			}
		}else{
			Logger.LogMessage(1,"Playing prepared media");
			sendState(2);
			mPlayer.start();
	
		}
	}

	/**
	 * mPrepared is set before prepareAsync, so a second call from surfaceCreated returns early;
	 * onPrepared clears it again.
	 */
	private void prepareVideo(){
		if(mPrepared){
			Logger.LogMessage(1,">> Video prepared ");
			return;
		}
		try {
			mPrepared=true;
			mGotData=false;
			mPlayer.setDataSource(currentMedia);
			mPlayer.setDisplay(ourSurface);
			Logger.LogMessage(1,"Preparing video");
			mPlayer.setScreenOnWhilePlaying(true);
			mPlayer.setOnBufferingUpdateListener(this);
			mPlayer.setOnPreparedListener(this);
			mPlayer.setOnVideoSizeChangedListener(this);
			mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mPlayer.prepareAsync();
		} catch (Exception e) {
			Logger.LogMessage(1,"Playback threw "+e.toString());
			mPlayer.release();
			mPlayer=null;
			mPrepared=false;
			ErrorHandler.showError(e);
			ErrorDialog.showMessage(R.string.MEDIA_CANNOT_BE_PLAYED);
			playerStatus=0;
			sendState(0);
		}
	}
	   
	/**
	 * offset is in milliseconds. Audio seeks and then starts; video keeps the offset in mOffset
	 * for startVideoPlayback. An existing player seeks and starts without sending a state change.
	 */
	private void playAudio(String data,boolean startf,int offset,boolean video){
		Logger.LogMessage(1,"Playing "+data+" video="+video+" offset is "+offset+" startf="+startf);
		if(mPlayer==null){
			if(video){
				mStartWhenPrepared=startf;
				mSurfaceChange=false;
				mPrepared=false;
				mIsVideoReadyToBePlayed=false;
				mIsVideoSizeKnown=false;
				mPlayer = new MediaPlayer();
			}else{
			Uri u=null;
			if(data.startsWith("http://")){
				u=Uri.parse(data);
			}else{
				u=Uri.fromFile(new File(data));
			}
			mPlayer=MediaPlayer.create(appContext, u);
			if(mPlayer!=null){
				mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			}

			if(mPlayer==null){
				Logger.LogMessage(1,"Playing failed.Doing next");
				this.playNextAudio(true,false);
			}else{		
				mPlayer.setOnErrorListener(this);
				currentMedia=data;
				if(video){
					mOffset=offset;
					mGotData=true;
					if(ourSurface!=null){
						prepareVideo();
						if(mPlayer==null)return;
					}
				}else{
					mPlayer.seekTo(offset);	
					mPlayer.start();
					sendState(2);
				}
				mPlayer.setVolume(1.0f,1.0f);
				setVolume(volume,103);
				mPlayer.setOnCompletionListener(this);
			}
		}else{
			mPlayer.seekTo(offset);	
			mPlayer.start();
		}
	}
	/**
	 * Maps the percentage to a stream index with integer math, so 50% of a maximum of 15 gives
	 * 750/100 = 7.
	 */
	public void setVolume(short volume,int where) {
		AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		
		this.volume=volume;
		int value=volume*maxVolume/100;
		Logger.LogMessage(1,"setVolume:"+volume+"-->"+value+"/"+maxVolume+" ("+where+")");
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0);
	}
	
	/**
	 * Returns -1 when the system stream index still matches the stored percentage. Otherwise it
	 * adopts and returns the system value: with a maximum of 15 and a volume of 50 the expected
	 * index is 7, and a system index of 10 gives 1000/15 = 66.
	 */
	public short getStreamVolume(){
		AudioManager audioManager = (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
		int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		int currentVolume;
		short cv;
		currentVolume=audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
		cv=(short)(currentVolume*100/maxVolume);
		
		int selfVolume=volume*maxVolume/100;
		if(currentVolume!=selfVolume){
			volume=cv;
			Logger.LogMessage(1,"getVolume:"+volume+"<--"+currentVolume+"/"+maxVolume);
			return(volume);
		}
		return(-1);		
	}
	
	/**
	 * Reports whole seconds. Any exception from getCurrentPosition is swallowed and gives 0, and
	 * negative positions are clamped to 0.
	 */
	public long getElapsed(){
		long elapsed=0;
		if(mPlayer!=null){
			try{
			elapsed=(mPlayer.getCurrentPosition()/1000);
			if(elapsed<0)elapsed=0;
			}catch(Exception e){
				
			}
		}
		return(elapsed);
	}
	
	public long getDuration(){
		long duration=0;
		if(mPlayer!=null){
			duration=(mPlayer.getDuration()/1000);
			if(duration<0)duration=0;
		}
		return(duration);
	}
	
	/**
	 * Clearing mStartWhenPrepared keeps a video that is still preparing from starting itself in
	 * startVideoPlayback.
	 */
	public boolean pauseAudio(){
		if(mPlayer!=null){
			playerStatus=0;
			Logger.LogMessage(1,"PMP pause called");
			mStartWhenPrepared=false;
			mPlayer.pause();
			return(true);
		}
		return(false);
	}
	/**
	 * Pauses only if the player is actually playing, so a video still being prepared is left
	 * alone.
	 */
	public boolean pauseVideo(){
		if(mPlayer!=null){
			playerStatus=0;
			Logger.LogMessage(1,"PMP pauseV called");
			mStartWhenPrepared=false;
			if(mPlayer.isPlaying())mPlayer.pause();
			return(true);
		}
		return(false);
	}
	/**
	 * With no player, the current track is rebuilt from the lister instead.
	 */
	public void resumeAudio(){
		Logger.LogMessage(1,"PMP ResumeAudio");
		if(mPlayer!=null){
			playerStatus=1;
			mPlayer.start();
		}else{
			this.playCurrentAudio(true);				
		}
	}
	
	public boolean isCurrentMedia(String media){
		if(currentMedia!=null){
			return(currentMedia.equals(media));
		}
		return(false);
	}
	
	/**
	 * True only while playerStatus is 1 and media equals the stored source string exactly.
	 */
	public boolean isPlaying(String media){
		if(playerStatus==1){
			return(isCurrentMedia(media));
		}
		return(false);
	}
	
	/**
	 * The short parameter named Context is compared with the lister's context; it also needs
	 * playerStatus 1 and a matching song id and type.
	 */
	public boolean isPlaying(long id, long type, short Context) {
		if (ourLister != null) {
			short ctxt = ourLister.getContext();
			long sid = ourLister.getSongId();
			long stype = ourLister.getCurrentType();
			if (playerStatus == 1) {
				short context = ourLister.getContext();
				if (context == Context) {
					long songId = ourLister.getSongId();
					long songType = ourLister.getCurrentType();
					if ((songId == id) && (type == songType)) {
						return (true);
					}
				}
			}
		}
		return (false);
	}
	
	/**
	 * Same match as isPlaying, but it ignores playerStatus, so a paused or stopped current track
	 * also matches.
	 */
	public boolean isPlayingOrPaused(long id, long type, short Context) {
		if (ourLister != null) {
			short context = ourLister.getContext();
			if (context == Context) {
				long songId = ourLister.getSongId();
				long songType = ourLister.getCurrentType();
				if ((songId == id) && (type == songType)) {
					return (true);
				}
			}
		}
		return (false);
	}
	
	/**
	 * Context 2 reports a device media id for the song id and type. Other contexts report the file
	 * name without its directory or extension, for example "/music/a/song.mp3" becomes "song". A
	 * song id of -1 sets randomPlay to 1.
	 */
	public MediaPlayerStatus getCurrentMediaStatus(){
		MediaPlayerStatus mps=null;
		if(ourLister!=null){
			short context=ourLister.getContext();
			long elapsed=getElapsed();
			long duration=getDuration();
			long status=5L;
			if(context==2){
				long id=ourLister.getSongId();
				long type=ourLister.getCurrentType();
				byte deviceId[]=DeviceMediaInfo.getDeviceMediaId(id,type);
				short randomPlay=0; 
				if(id==-1)randomPlay=1;
				mps=new MediaPlayerStatus(context,0L,id,deviceId,null,elapsed,duration,0L,status,randomPlay,volume);
			}else{
				String media=ourLister.getCurrent();
				if(media!=null){
					int s=media.lastIndexOf("/");
					if(s!=-1){
						media=media.substring(s+1);
					}
					s=media.lastIndexOf(".");
					if(s!=-1){
						media=media.substring(0,s);
					}
				}
				long mediaId=ourLister.getSongId(); 
				short randomPlay=0; 
				if(mediaId==-1)randomPlay=1;
				mps=new MediaPlayerStatus(context,0L,mediaId,media,"",elapsed,duration,0L,status,randomPlay,volume);
			}
		}else{
			mps=new MediaPlayerStatus((short)0,0L,0L,"","",0L,0L,0L,0L,(short)1,(short)0);
		}
		return(mps);
	}
	
	/**
	 * Returns null unless both a lister and a player exist; the text has its directory removed but
	 * keeps its extension.
	 */
	public PlayMediaObjectBlock getCurrentMedia() {
		PlayMediaObjectBlock pmob = null;
		if ((ourLister != null)&&(mPlayer!=null)) {
			short context = ourLister.getContext();
			String text = ourLister.getCurrent();
			if (text == null)
				text = "";
			int s = text.lastIndexOf("/");
			if (s != -1) {
				text = text.substring(s + 1);
			}
			long id = ourLister.getSongId();
			long elapsed = getElapsed();
			Logger.LogMessage(1, "Elapsed is " + elapsed);
			getDuration();
			pmob = new PlayMediaObjectBlock(context, 0L, id, text, "", 0L, elapsed, (short) 0,volume);
		}
		return (pmob);
	}
	
	public long getCurrentMediaId(){
		if(ourLister!=null){
			return(ourLister.getSongId());
		}
		return(-1);
	}
	
	public long getCurrentMediaIdForSaving(){
		if(ourLister!=null){
			return(ourLister.getSongIdForSaving());
		}
		return(-1);		
	}
	
	/**
	 * With no lister, this falls back to context 2.
	 */
	public short getContext(){
		if(ourLister!=null){
			return(ourLister.getContext());
		}
		return((short)2);		
	}
	
	public boolean isPlanetMediaSong(long songid){
		return(ourLister.isPlanetMediaSong(songid));
	}
	
	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
		Logger.LogMessage(1,"Surface changed "+holder+" ours is "+ourSurface);
	}
	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		Logger.LogMessage(1,"Surface created "+holder+" ours is "+ourSurface);
		ourSurface=holder;
		if((mPlayer != null)){
			Logger.LogMessage(1,"Setting player display");
			if(mPlayer.isPlaying()){
				mPlayer.setDisplay(holder);
				try{
					mPlayer.prepare();
				}catch(Exception e){
					Logger.LogMessage(1,"In surface create, prepare threw "+e.toString());
				}
			}else{
				mPlayer.setDisplay(holder);
			}
			mPlayer.setScreenOnWhilePlaying(true);
			if(mGotData){
				prepareVideo();
			}
			mGotData=false;
		}else{
			Logger.LogMessage(1,"Surface create change="+mSurfaceChange+" offset "+mOffset+" mwas"+mWasPlaying);
			if((mSurfaceChange)&&(mOffset!=-1)){
				this.playCurrentAudio(mWasPlaying,mOffset/1000);
			}
		}
	}
	
	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		Logger.LogMessage(1,"Surface Destroyed "+holder);
		ourSurface = null;
		if(mPlayer!=null){
			mPlayer.setDisplay(null);
		}
	}
	
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		
		if(mp==mPlayer){
			sendProgressUpdate(percent);
		}
	}
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		Logger.LogMessage(1, "onVideoSizeChanged called");
		
		if (width == 0 || height == 0) {
			Logger.LogMessage(4, "invalid video width(" + width + ") or height(" + height + ")");
			return;
		}
		mIsVideoSizeKnown = true;
		mVideoWidth = width;
		mVideoHeight = height;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
			startVideoPlayback();
		}
	}
	@Override
	public void onPrepared(MediaPlayer mediaplayer) {
		Logger.LogMessage(1, "onPrepared called");{
			mIsVideoReadyToBePlayed = true;
			mPrepared = false;
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown) {
				startVideoPlayback();
			}
		}	
	}
	
	/**
	 * Clears both readiness flags, so a later size change cannot start playback again. It seeks in
	 * milliseconds unless mOffset is -1.
	 */
	private void startVideoPlayback() {
        Logger.LogMessage(1, "startVideoPlayback "+mOffset+" startWhenPrep="+mStartWhenPrepared);
        setExVideoSize(mVideoWidth, mVideoHeight);
        mIsVideoReadyToBePlayed=false;
        mIsVideoSizeKnown=false;
        if(mOffset!=-1)mPlayer.seekTo(mOffset);
        if(mStartWhenPrepared){
        	mPlayer.start();
        	sendState(2);
        }
    }
	
	/**
	 * percent is turned into milliseconds: a duration of 200000 ms at 25% seeks to 50000.
	 */
	public void seekTo(int percent){
		if(mPlayer!=null){
			int d=mPlayer.getDuration();
			int o=(int) (d*percent/100);
			Logger.LogMessage(1, "Seeking to "+o/1000+" = "+percent+"% of "+d/1000);
			mPlayer.seekTo(o);
		}
	}
	private void setExVideoSize(int width,int height){
		for(int i=0;i<notifier.length;i++){
			if(notifier[i]!=null){
				notifier[i].setVideoSize(width,height);
			}
		}
	}
	public long getCurrentMediaDuration() {
		if(ourLister!=null)return(ourLister.getCurrentDuration());
		return(0);
	}

	/**
	 * Returns 0 when no player exists.
	 */
	public int getAudioSessionId(){
		if(mPlayer!=null){
			return(mPlayer.getAudioSessionId());
		}
		return(0);
	}
	
}
