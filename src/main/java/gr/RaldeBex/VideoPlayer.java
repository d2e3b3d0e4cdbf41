/*
 * Plays the address stored by startStreaming through one MediaPlayer, which is rebuilt for each
 * start and released on stop, completion or error. Buffering progress, video size and state go to
 * up to three MediaNotifier slots. A video start creates the player, then prepareVideo runs at
 * once if a surface exists, or later from surfaceCreated. prepareAsync leads to onPrepared and
 * onVideoSizeChanged, and only after both does startVideoPlayback seek and start. setSurface saves
 * the position and stops the player so that surfaceCreated can restart from it.
 */
package gr.RaldeBex;

import android.content.Context;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.view.SurfaceHolder;

import com.Zenvodor.Logger;

import gr.RaldeBex.Media.MediaNotifier;

import java.io.File;

public class VideoPlayer implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener,
SurfaceHolder.Callback,MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnPreparedListener,
MediaPlayer.OnVideoSizeChangedListener 
{
	Context appContext;
	MediaPlayer mPlayer;
	public final static int MAX_NOTIFIERS=3;
	MediaNotifier notifier[]; 
	String currentMedia;
	/** Surface for video */
	SurfaceHolder ourSurface;	
	short volume;
	/**
	 * Start position in milliseconds sought after preparation, or NO_OFFSET for none.
	 */
	private int mOffset;
	private int mVideoWidth;
	private int mVideoHeight;		
	private boolean mWasPlaying=false;
	private boolean mStartWhenPrepared = false;
	private boolean mIsVideoSizeKnown = false;	
	private boolean mIsVideoReadyToBePlayed = false;
	private boolean mGotData = false;
	private boolean mPrepared = false;
	/**
	 * Set by setSurface when it stops a player, so surfaceCreated knows to restart at mOffset.
	 */
	private boolean mSurfaceChange = false;
	private final int NO_OFFSET=-1;
	
	// Streaming
	private boolean mStreaming=false;
	String mediaStarting;
	
	/**
	 * Set to 1 when playback is requested or resumed, and to 0 on pause or on a failure shown to
	 * the user.
	 */
	byte playerStatus=0;

	/**
	 * Slot 0 holds the given notifier; the other slots stay empty for addNotifier.
	 */
	public VideoPlayer(Context c,MediaNotifier n,short vol)
	{			
		appContext=c;
		notifier=new MediaNotifier[MAX_NOTIFIERS];
		for (int i=0;i<notifier.length;i++)
			notifier[i]=null;
		notifier[0]=n;
		currentMedia=null;
		ourSurface=null;
		volume=vol;
	}		
	
	/**
	 * Stops any current player first, so a new address always starts on a fresh MediaPlayer, with
	 * progress reset to 0.
	 */
	public void startStreaming(String url)
	{
		stopVideo();
		mStreaming=true;
		mediaStarting=url;
		sendProgressUpdate(0);
		playCurrentVideo(true);
	}
	
	public void surfaceChanged(SurfaceHolder holder, int format, int width,int height)
	{
		Logger.LogMessage(1,"Surface changed "+holder+" ours is "+ourSurface);				
	}
	/**
	 * With a live player, attaches the display and prepares if playVideo was waiting for a surface
	 * (mGotData). With no player, a surface swapped in by setSurface restarts playback at the
	 * saved position. mOffset is in milliseconds and playCurrentVideo takes seconds, so 12345 ms
	 * restarts at 12000 ms.
	 */
	public void surfaceCreated(SurfaceHolder holder) 
	{
		Logger.LogMessage(1,"Surface created "+holder+" ours is "+ourSurface);
		ourSurface = holder;
		if (mPlayer!=null)
		{
			Logger.LogMessage(1,"Setting player display");
			if (mPlayer.isPlaying())
			{
				mPlayer.setDisplay(holder);
				try
				{
					mPlayer.prepare();
				}
				catch (Exception e)
				{
					Logger.LogMessage(1,"In surface create, prepare threw "+e.toString());
				}
			}
			else
				mPlayer.setDisplay(holder);
			
			mPlayer.setScreenOnWhilePlaying(true);
			if (mGotData)
				prepareVideo();
			// Cleared so a later surface does not prepare the same data again.
			mGotData=false;
		}
		else
		{
			Logger.LogMessage(1,"Surface change "+mSurfaceChange+" offset "+mOffset);
			if (mSurfaceChange && mOffset!=NO_OFFSET)
			{
				// Re-Start
				playCurrentVideo(mWasPlaying,mOffset/1000);
			}
		}
	}

	public void surfaceDestroyed(SurfaceHolder holder) 
	{
		Logger.LogMessage(1,"Surface Destroyed "+holder);
		ourSurface=null;
		if (mPlayer!=null)
			mPlayer.setDisplay(null);
	}
	
	public void onBufferingUpdate(MediaPlayer mp, int percent)
	{
		// Callbacks from a player already released and replaced are ignored.
		if (mp==mPlayer)
			sendProgressUpdate(percent);
	}
	
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height)
	{
		Logger.LogMessage(1, "onVideoSizeChanged called");
		// A zero size is only logged, leaving mIsVideoSizeKnown false so playback does not start
		// on it.
		if (width == 0 || height == 0)
			Logger.LogMessage(4, "invalid video width("+ width+ ") or height("+ height+ ")");
		else
		{
			mIsVideoSizeKnown = true;
			mVideoWidth = width;
			mVideoHeight = height;
			// Preparation and size arrive in either order; whichever callback comes second starts
			// playback.
			if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
				startVideoPlayback();
		}
	}

	public void onPrepared(MediaPlayer mediaplayer)
	{	
		Logger.LogMessage(1, "onPrepared called");
		mIsVideoReadyToBePlayed = true;
		// Cleared so the mPrepared guard does not block a later prepareVideo.
		mPrepared=false;
		if (mIsVideoReadyToBePlayed && mIsVideoSizeKnown)
			startVideoPlayback();
	}
	
	/**
	 * Passes the size to the notifiers and seeks to mOffset unless it is NO_OFFSET. It plays and
	 * reports state 2 only when playVideo was asked to start.
	 */
	private void startVideoPlayback()
	{
		Logger.LogMessage(1,"startVideoPlayback "+mOffset);
		setExVideoSize(mVideoWidth, mVideoHeight);
		if (mOffset!=NO_OFFSET)
			mPlayer.seekTo(mOffset);
		if (mStartWhenPrepared)
		{
			mPlayer.start();
			sendState(2);
		}
	}
	
	private void sendProgressUpdate(int percent)
	{
		for (int i=0;i<notifier.length;i++)
		{
			if (notifier[i]!=null)				
				notifier[i].mediaProgressUpdate(percent);
		}
	}
	
	private void setExVideoSize(int w,int h)
	{
		for (int i=0;i<notifier.length;i++)
		{
			if (notifier[i]!=null)				
				notifier[i].setVideoSize(w,h);			
		}
	}

	private void sendState(int state)
	{
		for (int i=0;i<notifier.length;i++)
		{
			if (notifier[i]!=null)				
				notifier[i].mediaStateChanged(state);			
		}
	}

	
	private void prepareVideo()
	{			
		// Stops a second prepare of the same player when both playVideo and surfaceCreated reach
		// here.
		if (!mPrepared)
		{		
			try
			{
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
				// Returns at once; onPrepared continues the start.
				mPlayer.prepareAsync();
			}
			catch (Exception e)
			{				
				// A failure while setting up drops the player, shows the error and reports state
				// 0, so a later play builds a new player.
				Logger.LogMessage(1,"Playback threw "+e.toString());
				mPlayer.release();
				mPlayer=null;
				gr.RaldeBex.Media.ErrorHandler.showError(e);
				ErrorDialog.showMessage(R.string.MEDIA_CANNOT_BE_PLAYED);
				playerStatus=0;
				sendState(0);
			}
		}
	}	


	
	/**
	 * offset is in seconds and is passed on in milliseconds, so 12 becomes 12000.
	 */
	public void playCurrentVideo(boolean start,int offset)
	{
		String data=mediaStarting;
		if (data!=null)
		{
			playerStatus=1;
			playVideo(data,start,offset*1000,true);
		}
	}
	
	/**
	 * Video builds an unprepared player and resets the readiness flags. Audio uses
	 * MediaPlayer.create on a local file, which prepares it and may return null. An existing
	 * player is simply started again.
	 */
	private void playVideo(String data, boolean startf,boolean video)
	{			
		Logger.LogMessage(1,"Playing "+data +" video="+video);
		if (mPlayer==null)
		{
			if (video)
			{
				mStartWhenPrepared = startf;
				mSurfaceChange = false;
				mPrepared=false;
				mIsVideoReadyToBePlayed = false;
				mIsVideoSizeKnown = false;
				mPlayer=new MediaPlayer();
			}
			else
			{
				mPlayer = MediaPlayer.create(appContext, Uri.fromFile(new File(data)));
				if (mPlayer!=null)
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			if (mPlayer==null)
				Logger.LogMessage(1,"Playing failed.Doing next");
			else
			{
				currentMedia=data;
				mPlayer.setOnErrorListener(this);
				if (video)
				{
					// A plain start has no offset to seek to.
					mOffset=NO_OFFSET;
					mGotData=true;
					if (ourSurface!=null)
						prepareVideo();
					else
						Logger.LogMessage(1,"No Surface for video");
				}
				else
				{
					mPlayer.start();
					sendState(2);
				}					
				// prepareVideo may have released and nulled the player on failure, hence these
				// checks.
				if (mPlayer!=null)
					mPlayer.setVolume(1, 1);
				setVolume(volume);
				if (mPlayer!=null)
					mPlayer.setOnCompletionListener(this);	
			}
		}
		else
			mPlayer.start();
	}
	
	/**
	 * Follows the three-argument form, but offset, in milliseconds, is stored for video and sought
	 * directly for audio or for an existing player.
	 */
	private void playVideo(String data, boolean startf,int offset,boolean video)
	{			
		Logger.LogMessage(1,"Playing "+data +" video="+video + " offset is "+offset);
		if (mPlayer==null)
		{
			if (video)
			{
				mStartWhenPrepared = startf;
				mSurfaceChange = false;
				mPrepared=false;
				mIsVideoReadyToBePlayed = false;
				mIsVideoSizeKnown = false;
				mPlayer=new MediaPlayer();
			}
			else
			{
				mPlayer = MediaPlayer.create(appContext, Uri.fromFile(new File(data)));
				if (mPlayer!=null)
					mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			}
			if (mPlayer==null)
				Logger.LogMessage(1,"Playing failed.Stopping");
			else
			{
				mPlayer.setOnErrorListener(this);
				currentMedia=data;
				if (video)
				{
					mOffset=offset;
					mGotData=true;
					if (ourSurface!=null)
						prepareVideo();
				}
				else
				{
					mPlayer.seekTo(offset);
					mPlayer.start();
					sendState(2);
				}					
				if (mPlayer!=null)
					mPlayer.setVolume(1, 1);
				setVolume(volume);
				if (mPlayer!=null)
					mPlayer.setOnCompletionListener(this);	
			}
		}
		else
		{
			mPlayer.seekTo(offset);
			mPlayer.start();
		}
	}
	/**
	 * volume is a percentage scaled to the music stream's range with integer division: with a
	 * maximum of 15, 50 gives 750/100 = 7. It sets the device's music stream level, not only this
	 * player's.
	 */
	public void setVolume(short volume)
	{
        AudioManager audioManager =
                (AudioManager)appContext.getSystemService(Context.AUDIO_SERVICE);
        int max = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
        this.volume = volume;
        int value = (volume*max)/100;
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, value, 0); 
	}
	
	
	/**
	 * mediaStarting is kept, so resumeVideo after completion replays from the beginning.
	 */
	public void onCompletion(MediaPlayer mp)
	{		
		if (mPlayer==mp)
		{
			mPlayer.release();
			mPlayer=null;
			currentMedia=null;
		}
	}

	/**
	 * Returns true unconditionally, so every isVideo check passes and the video path is always
	 * taken.
	 */
	private boolean isVideo()
	{
		return true;
	}
	/**
	 * Error -38 restarts from mOffset, the last requested start point rather than the current
	 * position. With NO_OFFSET, -1/1000 is 0 in integer division, so playback restarts at 0. Other
	 * errors release the player, and only MEDIA_ERROR_UNKNOWN is shown. Returning true marks the
	 * error as handled, so MediaPlayer does not go on to call onCompletion.
	 */
	public boolean onError(MediaPlayer mp, int what, int extra)
	{
		boolean ret;
		if (mPlayer==mp)
		{				
			Logger.LogMessage(1,"Error "+what+":"+extra+" playing audio");
			if (what==-38 && isVideo())
			{
				// Restart from the last offset
				mPlayer.release();
				mPlayer=null;
				playCurrentVideo(true,mOffset/1000);
			}
			else
			{
				mPlayer.release();
				mPlayer=null;
				if (what==MediaPlayer.MEDIA_ERROR_UNKNOWN && isVideo())
				{
					ErrorDialog.showMessage(R.string.MEDIA_CANNOT_BE_PLAYED);
					playerStatus=0;
					sendState(0);
				}
			}
			ret=true;
		}
		else
			ret=false;

		return ret;

	}
	
	/**
	 * s must not be null. A player's position and playing state are saved before it is stopped,
	 * and surfaceCreated on the new holder restarts it from there.
	 */
	public void setSurface(SurfaceHolder s)
	{
		if (ourSurface!=null)
			ourSurface.removeCallback(this);
		if (mPlayer!=null && isVideo())
		{
			mWasPlaying=mPlayer.isPlaying();
			mOffset=mPlayer.getCurrentPosition();
			stopVideo();
			Logger.LogMessage(1,"Setting surface offset "+mOffset +" playing "+mWasPlaying);				
			ourSurface=s;
			mSurfaceChange = true;
			s.addCallback(this);
		}
		else
		{
			ourSurface=s;
			s.addCallback(this);
		}
	}
	
	
	/**
	 * Returns true if n is already registered or was added, and false when all MAX_NOTIFIERS slots
	 * are taken. The scan keeps the last free slot, so with slots n0, empty, empty the new
	 * notifier goes to slot 2.
	 */
	public boolean addNotifier(MediaNotifier n)
	{
		boolean ret=true;
		int free=-1;
		for (int i=0;i<notifier.length;i++)
		{
			if (notifier[i]==n)
				return ret;
			else if (notifier[i]==null)
				free=i;
		}
		if (free!=-1)
			notifier[free]=n;
		else
			ret=false; // not added
		return ret;
	}
	/**
	 * Clears the first slot holding n; returns false if none does.
	 */
	public boolean removeNotifier(MediaNotifier n)
	{
		boolean ret;
		for (int i=0;i<notifier.length;i++)
		{
			if (notifier[i]==n)
			{
				notifier[i]=null;
				ret=true;
				return ret;
			}
		}
		ret=false;
		return ret;
	}
	
	public void close()
	{
		stopVideo();		
	}

	private void stopVideo()
	{
		if (mPlayer!=null)
		{
			Logger.LogMessage(1,"Stop called");
			mPlayer.stop();
			mPlayer.release();
			mPlayer=null;				
		}
	}
	
	/**
	 * Both branches read mediaStarting, and the result is true even when nothing plays; playback
	 * starts without an offset.
	 */
	public boolean playCurrentVideo(boolean startf)
	{		
		String data;
		if (!mStreaming)
			data=mediaStarting;
		else
			data=mediaStarting;
		if (data!=null)
		{
			playerStatus=1;
			playVideo(data,startf,isVideo());
		}

		return true;
	}
	
	/**
	 * Position in whole seconds, clamped at zero; any exception from the player gives 0.
	 */
	public long getElapsed()
	{
		if (mPlayer!=null)
		{
			try
			{
				long pos= mPlayer.getCurrentPosition()/1000;
				if (pos < 0)
					pos = 0;
				return pos;
			}	 
			catch (Exception e)
			{	
			}	
		}
			
		return 0;
	}
	
	/**
	 * Length in whole seconds; 0 with no player or for a negative value.
	 */
	public long getDuration()
	{	
		if (mPlayer==null)
			return 0;
		
		long len=mPlayer.getDuration()/1000; 							
		if (len < 0)
			len = 0;
		
		return len;
	
	}	
	
	public boolean isVideoPlaying()
	{
		if (isVideo() && mPlayer!=null)
			return mPlayer.isPlaying();
		else
			return false;
	}
	public int getAudioSessionId()
	{
		return (mPlayer!=null)?mPlayer.getAudioSessionId() : 0;
	}
	
	/**
	 * Pauses without telling the notifiers; returns false when there is no player.
	 */
	public boolean pauseVideo()
	{
		boolean ret;
		if (mPlayer!=null)
		{
			playerStatus=0;
			Logger.LogMessage(1,"pause called");				
			mPlayer.pause();				
			ret=true;
		}
		else
			ret=false;

		return ret;
	}
	
	/**
	 * percent maps onto the duration in milliseconds: 25 of 200000 gives 50000.
	 */
	public void seekTo(int percent)
	{
		if (mPlayer!=null)
		{
			int duration=mPlayer.getDuration();
			int pos=(duration*percent)/100;
			Logger.LogMessage(1, "Seeking to "+pos/1000 +" = "+percent+"% of "+duration/1000);
			mPlayer.seekTo(pos);
		}
	}
	
	/**
	 * With no player, as after completion or an error, playback restarts from the beginning of
	 * mediaStarting.
	 */
	public void resumeVideo()
	{
		if (mPlayer!=null)
		{
			playerStatus=1;
			mPlayer.start(); 				
		}
		else
			playCurrentVideo(true);
	}
	

}
