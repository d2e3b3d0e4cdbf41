/*
 * Plays one media item full screen, with the item's identifier supplied in the launching intent.
 * onCreate builds the player and MediaController, registers for type 90 engine events and asks the
 * engine for the item's URL list. eventOcurred starts streaming when a URL for the same identifier
 * arrives. The activity itself answers the controller's play, pause, seek and position queries by
 * forwarding them to the player. Size reports from the player resize the view to fit the screen.
 * onStop closes the player, and onResume re-attaches it and requests the URL again.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.MediaController;
import android.widget.ProgressBar;
import android.widget.VideoView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaURL;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.MediaNotifier;

public class FullScreenVideo extends MyActivity implements MediaNotifier, MediaController.MediaPlayerControl, EventListener
	{
	MediaController controller;
	VideoPlayer ourPlayer;
	/**
	 * Identifier read from the intent; incoming URL events are compared against it, so it must be
	 * set before any event arrives.
	 */
	byte[] uuid;
	VideoView video;
	/**
	 * Last video size the player reported, kept so a configuration change can re-fit the view; -1
	 * means no size has been reported yet.
	 */
	int saveWidth = -1;
	int saveHeight = -1;
	/**
	 * Latest buffering percentage from the player, handed back to the controller through
	 * getBufferPercentage.
	 */
	int buffered = 0 ;
	final static public String INTENT_UUID = "com.zenvodor.uuid";
	boolean blockPause = false;
	/**
	 * Set by onStop once the player is closed, telling onResume to re-attach the notifier and
	 * fetch the URL again.
	 */
	boolean playerClosed = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().setFormat(PixelFormat.RGBA_8888);

		// Window features must be requested before setContentView adds content, so this has to
		// come before the layout is set.
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		ColorDrawable background=new ColorDrawable(Color.BLACK);
		getWindow().setBackgroundDrawable(background);
		Logger.LogMessage(1, "FSV Create");
		ourPlayer = new VideoPlayer(this, this,(short) 50);
		Intent thisIntent = this.getIntent();
		uuid = thisIntent.getByteArrayExtra(INTENT_UUID);
		setContentView(R.layout.fullscreen2);
		video = (VideoView) findViewById(R.id.videoView1);
		// Hands the VideoView's surface holder to the player to render into.
		ourPlayer.setSurface(video.getHolder());
		ourPlayer.addNotifier(this);
		controller = new MediaController(this);
		// The controller's play, pause, seek and position calls come back to this activity's
		// MediaPlayerControl methods.
		controller.setMediaPlayer(this);
		controller.setAnchorView(video);
		controller.setPrevNextListeners(new NextClick(),new PrevClick());
		// Registers for type 90 events before the URL request below, so the engine's reply reaches
		// eventOcurred.
		register();
		ZenvodorApp.getEngine().getMediaURLList(uuid);
		}
	
	public void onPause()
		{
		super.onPause();
		// Stops receiving URL events while paused; onResume registers again.
		ZenvodorApp.getEngine().clearEventListener((byte) 90, this);
		}
	
	public void onResume()
		{
		super.onResume();
		register();
		if(playerClosed)
			{
			playerClosed = false;
			ourPlayer.addNotifier(this);
			// The player was closed in onStop, so streaming restarts only after a fresh URL
			// arrives for the same identifier.
			ZenvodorApp.getEngine().getMediaURLList(uuid);
			}
		}
	
	private void register()
		{
		ZenvodorApp.getEngine().addEventListener((byte) 90,this);
		}
	
	
	class NextClick implements View.OnClickListener
		{

		@Override
		public void onClick(View v)
			{
				
			}
		
		}

	class PrevClick implements View.OnClickListener
	{

	@Override
	public void onClick(View v)
		{
					
		}
	
	}

	@Override
	public void mediaStateChanged(int newState)
		{
		Logger.LogMessage(1,"Media state changed "+newState);
		// State 2 hides the loading spinner and state 0 closes the activity; other states are only
		// logged.
		if(newState==2) stopProgress();
		if(newState==0) finish();
		
		}

	private void stopProgress()
		{
		this.runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				ProgressBar p = (ProgressBar) findViewById(R.id.progressBar1);
				if(p!=null) p.setVisibility(View.GONE);
				}
			});
		}
	
	@Override
	public void mediaProgressUpdate(int percent)
		{
		buffered = percent;
		}

	@Override
	public void setVideoSize(final int w, final int h)
		{
		// View changes must run on the UI thread, so the measuring and layout update are posted
		// there.
		this.runOnUiThread(new Runnable()
			{
			@Override
			public void run()
				{
				saveWidth = w;
				saveHeight = h;
				DisplayMetrics dm = new DisplayMetrics();
				FullScreenVideo.this.getWindowManager().getDefaultDisplay()
						.getMetrics(dm);
				float ourHeight = dm.heightPixels;
				float ourWidth = dm.widthPixels;
		
				// The smaller ratio wins so the whole video fits: on a 1280x720 screen a 640x480
				// video gives wratio 2 and hratio 1.5, so both sides scale by 1.5 to 960x720.
				float wratio = ourWidth / w;
				float hratio = ourHeight / h;
				int vw;
				int vh;
				if (wratio > hratio)
					{
					vw = (int) (w * hratio);
					vh = (int) (h * hratio);
					} else
					{
					vw = (int) (w * wratio);
					vh = (int) (h * wratio);
					}
		
				Logger.LogMessage(1,
					"Screen=" + ourWidth + "," + ourHeight + " video is " + w
						+ "," + h + " setting " + vw + "," + vh);
		
				video.setLayoutParams(new LinearLayout.LayoutParams(vw, vh));
				}
			});
		
		}

	@Override
	public void onConfigurationChanged(Configuration newConfig)
		{
		super.onConfigurationChanged(newConfig);
		Logger.LogMessage(1,"Config changed "+ newConfig.orientation);
		// After a rotation the screen size changes, so the saved video size is fitted again;
		// nothing happens before the first size report.
		if(saveWidth!=-1)
			{
			setVideoSize(saveWidth, saveHeight);
			}
		}
	
	@Override
	public boolean onTouchEvent(MotionEvent event)
		{
		Logger.LogMessage(1,"showing controller");
		controller.show();
		// Returning false leaves the touch unconsumed after showing the controller.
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
		// The player's elapsed time is multiplied by 1000 to give the milliseconds MediaController
		// works in; getDuration converts the same way.
		return (int)(ourPlayer.getElapsed()*1000L);
		}

	@Override
	public int getDuration()
		{
		return (int)(ourPlayer.getDuration()*1000L);
		}

	@Override
	public boolean isPlaying()
		{
		return ourPlayer.isVideoPlaying();
		}

	@Override
	public int getAudioSessionId()
		{
		return ourPlayer.getAudioSessionId();
		}


	@Override
	public void pause()
		{
		ourPlayer.pauseVideo();
		Logger.LogMessage(1,"pause pressed");
		}

	@Override
	public void seekTo(int pos)
		{
		ourPlayer.seekTo(pos);
		Logger.LogMessage(1,"Seek to "+pos);
		}

	@Override
	public void start()
		{
		ourPlayer.resumeVideo();
		Logger.LogMessage(1,"Start pressed");
		}

	@Override
	public boolean onKeyDown(int keycode, KeyEvent event)
		{
		if(event.getAction()== KeyEvent.ACTION_DOWN)
			{
			switch(keycode)
				{
				case KeyEvent.KEYCODE_BACK:
					blockPause = true;
					break;
				}
			}
		
		return super.onKeyDown(keycode, event);
		}
	
	@Override
	public void eventOcurred(byte type, Object o)
		{
		if(type == 90)
			{
			MediaURL m = (MediaURL)o;
			// URLs for other identifiers are only logged, never played.
			if(Utils.compareUUID(uuid,m.mediaOject))
				{
				Logger.LogMessage(1,"Got url  "+m.webAddress);
				ourPlayer.startStreaming(m.webAddress);
				}
			else	Logger.LogMessage(1,"Got url for unknown "+UtilsHex.toHexString(m.mediaOject));
			}
		}

	@Override
	public void onStop()
		{
		super.onStop();
		Logger.LogMessage(1,"In fullscreenvideo stop");
		ourPlayer.removeNotifier(this);
		// Closing here means onResume must rebuild playback, which the flag below tells it to do.
		ourPlayer.close();
		playerClosed = true;
		controller.hide();
		}
	}
