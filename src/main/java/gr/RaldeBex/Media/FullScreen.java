/*
 * Shows the shared player's video full screen and lets a MediaController drive it. onCreate gives
 * the VideoView's surface holder to PPMediaPlayer.ourPlayer and registers this activity as a
 * notifier. The player then calls back mediaStateChanged, mediaProgressUpdate and setVideoSize.
 * The controller reads position, duration and buffering through the MediaPlayerControl methods
 * here, which forward to ourPlayer. onStop unregisters and onRestart registers again, so callbacks
 * arrive only while the activity is visible.
 */
package gr.RaldeBex.Media;

import android.content.res.Configuration;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.MediaController;
import android.widget.RelativeLayout;
import android.widget.VideoView;

import com.Zenvodor.Logger;

import gr.RaldeBex.MyActivity;
import gr.RaldeBex.R;

public class FullScreen extends MyActivity implements MediaNotifier, MediaController.MediaPlayerControl {

	/**
	 * Anchored to the video in onCreate and shown on each touch; hidden in onStop so it does not
	 * stay up once the activity is no longer visible.
	 */
	MediaController controller;
	VideoView video;	
	/**
	 * Last size passed to setVideoSize; stays -1 until the first call, which
	 * onConfigurationChanged checks before fitting the video again.
	 */
	int saveWidth=-1;
	int saveHeight=-1;
	/**
	 * Latest value from mediaProgressUpdate, handed to the controller as the buffer percentage.
	 */
	int buffered=0;
	/**
	 * Set by the Back key so the onPause that follows leaves the video running; cleared again in
	 * pauseIfVideo.
	 */
	boolean blockPause = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.fullscreenr);
		video = (VideoView)findViewById(R.id.videoView1);
		// The surface must reach the player before it can draw frames; addNotifier then routes
		// state, progress and size callbacks to this activity.
		PPMediaPlayer.ourPlayer.setSurface(video.getHolder());
		PPMediaPlayer.ourPlayer.addNotifier(this);		
		controller = new MediaController(this);					
		controller.setMediaPlayer(this);
		controller.setAnchorView(video);
		// Android takes the next listener first, then the previous one.
		controller.setPrevNextListeners(new NextClick(), new PrevClick());
	}

	class NextClick implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) {
			doNextPrev(true);			
		}
	
	}
	
	class PrevClick implements View.OnClickListener 
	{

		@Override
		public void onClick(View v) {
			doNextPrev(false);			
		}
	
	}
	

	public void doNextPrev(boolean next)
	{
		PPMediaPlayer.mediaPlayer.stopRemoteAndPlay(next, true);
	}
	
	@Override
	public void onPause()
	{
		super.onPause();
		// Leaving the screen pauses the video unless Back set blockPause.
		pauseIfVideo();
	}
	
	private void pauseIfVideo()
	{
		if (PPMediaPlayer.ourPlayer != null)
		{
			if (PPMediaPlayer.ourPlayer.isVideoPlayingOrPreparing())
			{
				// blockPause is cleared only when the video is playing or preparing; otherwise it
				// stays set for the next onPause.
				if (!blockPause)
				{
					PPMediaPlayer.ourPlayer.pauseVideo();
				}
				else
				{
					blockPause = false;
				}
			}
		}
	}
	
	@Override
	public void onRestart()
	{
		super.onRestart();
		// Registered again here, since onStop unregistered it and onCreate does not run again.
		PPMediaPlayer.ourPlayer.addNotifier(this);
	}
	
	@Override
	public void onStop()
	{
		super.onStop();
		Logger.LogMessage(1, "In fullscreen stop");
		PPMediaPlayer.ourPlayer.removeNotifier(this);
		controller.hide();
	}
	
	public void mediaStateChanged(int state) 
	{
		Logger.LogMessage(1, "Media state changed " + state);
		// A state of 0 closes this activity; every other state is only logged.
		if (state == 0)
		{
			finish();
		}
	}

	public void mediaProgressUpdate(int progress) 
	{
		buffered = progress;
	}
	
	public void setVideoSize(final int w, final int h)
	{
		
		// Posted to the UI thread because layout params may only be changed there, whatever thread
		// calls this method.
		runOnUiThread(new Runnable()
		{
			
			@Override
			public void run() 
			{				
				saveWidth = w;
				saveHeight = h;
				DisplayMetrics metrics = new DisplayMetrics();
				getWindowManager().getDefaultDisplay().getMetrics(metrics);
				float ourHeight = metrics.heightPixels;
				float ourWidth = metrics.widthPixels;
				int vw,vh;
				float wratio, hratio;							
				wratio = ourWidth/w;
				hratio = ourHeight/h;				
				// Scales by the smaller ratio so the video fits inside the screen and keeps its
				// aspect. Example: a 1280x720 screen and a 640x480 video give wratio 2.0 and
				// hratio 1.5, so hratio is used and the view becomes 960x720, centred.
				if (wratio>hratio)
				{
					vw = (int)((float)w * hratio);
					vh = (int)((float)h * hratio);
				}
				else
				{
					vw = (int)((float)w * wratio);
					vh = (int)((float)h * wratio);
				}
				RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(vw,vh);
				lp.addRule(RelativeLayout.CENTER_IN_PARENT);
				video.setLayoutParams(lp);
			}
		});
	}
	

	@Override
	public void onConfigurationChanged(Configuration newConfig) 
	{
		super.onConfigurationChanged(newConfig);
		Logger.LogMessage(1, "Config changed "+newConfig.orientation);		
		// Fits the saved size to the new screen size after a rotation; this is skipped until a
		// size is known.
		if (saveWidth != -1)
		{
			setVideoSize(saveWidth, saveHeight);
		}
	}
	
	public boolean onTouchEvent(MotionEvent e)
	{
		Logger.LogMessage(1, "showing controller");
		controller.show();	
		// Returning false leaves the touch event unconsumed.
		return false;	
	}


	@Override
	public boolean canPause() 
	{
		return true;
	}


	@Override
	public boolean canSeekBackward() 
	{
		return true;
	}


	@Override
	public boolean canSeekForward() 
	{
		return true;
	}


	@Override
	public int getBufferPercentage() 
	{		
		return buffered;
	}


	@Override
	public int getCurrentPosition() 
	{
		// The controller works in milliseconds, so the player's value is scaled by 1000.
		return (int)(PPMediaPlayer.ourPlayer.getElapsed() * 1000L);
	}


	@Override
	public int getDuration() 
	{
		return (int)(PPMediaPlayer.ourPlayer.getDuration() * 1000L);
	}


	@Override
	public boolean isPlaying() 
	{
		return PPMediaPlayer.ourPlayer.isVideoPlaying();
	}


	@Override
	public int getAudioSessionId() 
	{
		return PPMediaPlayer.ourPlayer.getAudioSessionId();
	}


	@Override
	public void pause() 
	{		
		PPMediaPlayer.ourPlayer.pauseAudio();
		Logger.LogMessage(1, "pause pressed");
	}


	@Override
	public void seekTo(int pos) 
	{
		int duration = (int) PPMediaPlayer.ourPlayer.getDuration();
		// The guard avoids dividing by zero while the duration is still 0.
		if (duration > 0)
		{
			int position =  (pos/10) / duration;
			Logger.LogMessage(1, "Seek to "+pos+"-->"+position +" dur="+duration);
			PPMediaPlayer.ourPlayer.seekTo(position);
		}
	}


	@Override
	public void start() {
		PPMediaPlayer.ourPlayer.resumeAudio();
		Logger.LogMessage(1, "Start pressed");
	}

	
	public boolean onKeyDown(int keycode, KeyEvent e)
	{
        if(e.getAction()== KeyEvent.ACTION_DOWN){
            switch(keycode){
	            case KeyEvent.KEYCODE_BACK:
	            {
	            	// Marks the coming onPause as a Back exit; super still handles the key.
	            	blockPause = true;
	            	break;
	            }            	
            }
        }
        return super.onKeyDown(keycode, e);
		
	}
	
}
