/*
 * Remote-controls a media player on a peer device through the engine's live-board calls and
 * mirrors what it is playing. onCreate reads the device, service and live-board ids from the
 * intent and hides every control. onStart registers for packets and device events and requests the
 * live board, and onStop releases it; onPause and onResume drop and restore the listeners and the
 * one-second timer. incomingPkt decodes reply commands and pushes player objects through doUpdate,
 * which reveals the controls the object reports and restarts the status countdown. Button presses
 * and volume drags go back as UI events addressed to the last received objectId, while animTimeout
 * advances the clock and polls for status when updates stop.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaPlayerObjectData;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.ZenvodorDevice;
import com.Zenvodor.UIEvent;
import com.Zenvodor.UIEventResponse;
import gr.RaldeBex.Media.BitmapLoader;

public class IPodMediaActivity extends MyActivity implements ServiceListener,
					EventListener,View.OnClickListener,SeekBar.OnSeekBarChangeListener,Animator {
	public static final String INTENT_PLAYER="com.Zenvodor.player";
	public static final String INTENT_DEVICE="com.Zenvodor.device";
	public static final String INTENT_SERVICE="com.Zenvodor.service";
	public static final String INTENT_LIVEID="com.Zenvodor.live";
	ImageButton play;
	ImageButton rewind;
	ImageButton shuffle;
	ImageButton repeat;
	ImageButton library;
	ImageButton forward;
	/**
	 * Stays -1 until a command 103 or 107 packet arrives; button and volume events carry this
	 * value.
	 */
	int objectId=-1;
	TextView artist;
	TextView album;
	TextView title;
	TextView player;
	TextView time;
	SeekBar volume;
	ImageView artwork;
	ImageView device;
	ZenvodorDevice aDevice;
	long deviceId;
	long serviceId;
	long liveId;
	/**
	 * Countdown in timer ticks until the next status poll; 0 means polling is idle, as it is until
	 * the first doUpdate.
	 */
	int statusTimer;
	/**
	 * Elapsed seconds of the current track, -1 until an update supplies it; animTimeout only
	 * advances it once it is non-negative.
	 */
	private int timeValue=-1;
	private static final int PAUSED=0;
	private static final int PLAYING=1;
	int playStatus;
	/**
	 * Number of ticks without an update before the first status request is sent.
	 */
	private static int STATUS_TIMEOUT=10;
  	/** Called when the activity is first created. */
  	@Override
  	protected void onCreate(Bundle savedInstanceState) {
  		super.onCreate(savedInstanceState);
  		Intent i=getIntent();
        setContentView(R.layout.media);
        // initButton hides each control; doUpdate later shows only those the remote player
        // reports.
        play=initButton(R.id.play);
        rewind=initButton(R.id.rewind);
        shuffle=initButton(R.id.shuffle);
        forward=initButton(R.id.forward);
        repeat=initButton(R.id.repeat);
        library=initButton(R.id.library);
        artist=(TextView)findViewById(R.id.artist);
        album=(TextView)findViewById(R.id.album);
        title=(TextView)findViewById(R.id.title);
        time=(TextView)findViewById(R.id.time);
        player=(TextView)findViewById(R.id.player);
        volume=(SeekBar)findViewById(R.id.volume);
        volume.setOnSeekBarChangeListener(this);
        artwork=(ImageView)findViewById(R.id.artwork);
        device=(ImageView)findViewById(R.id.device);
        deviceId=i.getLongExtra(INTENT_DEVICE, 0);
        serviceId=i.getLongExtra(INTENT_SERVICE, 0);
        liveId=i.getLongExtra(INTENT_LIVEID, 0);
        String playText=i.getStringExtra(INTENT_PLAYER);
        if (playText!=null)
        	player.setText(playText);
        // aDevice must be set before getBitmap runs, because getBitmap reads its image UUID and
        // class name.
        aDevice=ZenvodorApp.getEngine().getDevice(deviceId);
        Bitmap b=getBitmap();
        if (b!=null)
        	device.setImageBitmap(b);
        timeValue=-1;
        // The timer starts here, but statusTimer is left at 0, so no status polling happens until
        // an update arrives.
        startTimer();
        statusTimer=0;
    }
    
    ImageButton initButton(int id) {
    	ImageButton i=(ImageButton)findViewById(id);
    	i.setVisibility(View.INVISIBLE);
    	i.setOnClickListener(this);
    	return i;
    }

	@Override
	public void onStop() {
		super.onStop();
		// Releasing the live board here pairs with the sendGetLiveBoard issued in onStart.
		ZenvodorApp.getEngine().sendReleaseLiveBoard(serviceId,deviceId, liveId);
		ZenvodorApp.getEngine().removeServiceListener(serviceId,this);
  		Logger.LogMessage(1,"Stop called");
  	}
	
	@Override
	public void onStart() {
		super.onStart();
		ZenvodorApp.getEngine().addInternalServiceListener(serviceId,this);
		ZenvodorApp.getEngine().addEventListener((byte)1,this);
		// Listeners are added before this request, so incomingPkt is already registered when
		// packets come back.
		ZenvodorApp.getEngine().sendGetLiveBoard(serviceId, deviceId, liveId, null);
  		Logger.LogMessage(1,"Start called");
	}

	@Override
	public void onPause() {
		super.onPause();
		ZenvodorApp.getEngine().removeServiceListener(serviceId,this);
		// Stopping the timer also halts the clock and the status polling while the activity is not
		// in the foreground.
		ZenvodorApp.getEngine().clearEventListener((byte)1); 
		pause();
	}

	@Override
	public void onResume() {
		super.onResume();
		// Registers again because onPause removed these listeners; resume restarts the timer only
		// if pause cleared it.
		ZenvodorApp.getEngine().addInternalServiceListener(serviceId,this);
		ZenvodorApp.getEngine().addEventListener((byte)1,this);
		resume();
	}
    
	public Bitmap getBitmap() {
    	// Prefers the device's own image file and falls back to a bitmap chosen by device class
    	// name; the result may be null, in which case onCreate leaves the device view unchanged.
    	String local=MyFile.objectName(aDevice.cep.getImageUUID());
		Bitmap b=BitmapLoader.getBitmapFromFile(local, 1);
		if (b==null)
			b=BitmapLoader.getDeviceBitmap(aDevice.device_class_name,0);
		if (b!=null)
			Logger.LogMessage(1,"Bitmap is "+b.getHeight()+" high");
		return b;
	}
    
    @Override
	public boolean incomingPkt(PNPHeader header, byte[] payload) {
    	// Each payload starts with a data header whose command selects the branch; commands 103
    	// and 107 are decoded the same way.
    	MyByteBuffer bytes=new MyByteBuffer(payload);
    	PNPDataHeader dHeader=PNPDataHeader.fromByteBuffer(bytes);
    	boolean action=false;
    	if (dHeader.command==101) {
        	// The status is only logged; receiving it triggers a request to listen for updates.
        	short status=bytes.readByte();
    		Logger.LogMessage(1,"Got status "+status);
    		ZenvodorApp.getEngine().sendListenForUpdates(serviceId, deviceId, liveId, null);
        	action=true;
    	} else if (dHeader.command==103) {
    		// The sequence number comes before the object data and must be read to position the
    		// buffer, even though only the object is used.
    		long seq=bytes.readLong();
    		MediaPlayerObjectData m=MediaPlayerObjectData.fromByteBuffer(bytes);
    		objectId=m.objectId;
    		Logger.LogMessage(1,"Got object "+m);
    		doUpdateOnUI(m);
        	action=true;
    	} else if (dHeader.command==107) {
    		long seq=bytes.readLong();
    		MediaPlayerObjectData m=MediaPlayerObjectData.fromByteBuffer(bytes);
    		objectId=m.objectId;
    		Logger.LogMessage(1,"Got object "+m);
    		doUpdateOnUI(m);
        	action=true;
    	} else if (dHeader.command==110) {
    		long seq=bytes.readLong();
    		UIEventResponse er=UIEventResponse.fromByteBuffer(bytes);
    		Logger.LogMessage(1,"Got "+seq+" Event Responses");
    		// Event responses open the library list, passing the response value and the same three
    		// ids this activity was started with.
    		Intent i=new Intent(this,MediaLibraryListActivity.class);
    		i.putExtra("com.Zenvodor.array",er.value);
    		i.putExtra(INTENT_DEVICE,deviceId);
    		i.putExtra(INTENT_SERVICE,serviceId);
    		i.putExtra(INTENT_LIVEID,liveId);
    		startActivity(i);
    	} else
    		Logger.LogMessage(1,"Got command "+dHeader.command+" to media player");
		// True only for commands 101, 103 and 107; the 110 branch leaves action false.
		return action;
	}
    
    /**
     * Hands the object to doUpdate through runOnUiThread, since doUpdate changes views.
     */
    public void doUpdateOnUI(final MediaPlayerObjectData m) {
      	runOnUiThread(new Runnable() {
      		public void run() {
        		doUpdate(m);
        	}
      	});
    }
  
	public void doUpdate(MediaPlayerObjectData m) {
		// Any update restarts the status countdown at 10 ticks, which defers the next poll.
		statusTimer=STATUS_TIMEOUT;
		byte a[]=m.getArt();
		if (a!=null) {
			Bitmap b=BitmapFactory.decodeByteArray(a, 0, a.length); 
			artwork.setImageBitmap(b);
		}
		String name=m.getTitle();
		if (name!=null) {
			title.setText(name);
		}
		if ((name=m.getAlbum())!=null ) {
			album.setText(name);
		}
		if ((name=m.getArtist())!=null) {
			artist.setText(name);
		}
		// Negative values are skipped and leave the view unchanged; the same holds for elapsed
		// time below.
		float v=m.getVolumeSlider();
		if (v>=0) {
			volume.setProgress((int)v);
		}
		v=m.getTimeElapsed();
		if (v>=0) {
			timeValue=(int)v;
			// Formats seconds as minutes:seconds, so 125 becomes " 2:05".
			String tmstr=String.format("%2d:%02d",timeValue/60,timeValue%60);
			setTimeUI(tmstr);
		}
		int status;
		// A non-negative status both reveals play and records the state: PLAYING (1) shows the
		// pause icon, and any other value shows the play icon.
		if ((status=m.getButtonStatus(32778))>=0) {
			play.setVisibility(View.VISIBLE);
			playStatus=status;
			if (playStatus==PLAYING) 
				play.setImageResource(R.drawable.pp_player_pause);
			else
				play.setImageResource(R.drawable.pp_player_play);
		}
		// Each remaining control is shown once its button code has a non-negative status; no later
		// update hides it again.
		if (m.getButtonStatus(32783)>=0) {
			forward.setVisibility(View.VISIBLE);
		}
		if (m.getButtonStatus(32782)>=0) {
			rewind.setVisibility(View.VISIBLE);
		}
		if (m.getButtonStatus(32780)>=0) {
			repeat.setVisibility(View.VISIBLE);
		}
		if (m.getButtonStatus(32779)>=0) {
			shuffle.setVisibility(View.VISIBLE);
		}
		if (m.getButtonStatus(32784)>=0) {
			library.setVisibility(View.VISIBLE);
		}
	}
	
	public void sendButton(int buttonId) {
		// Targets objectId, which is -1 if no object has been received yet; a null event is only
		// logged.
		UIEvent ui=UIEvent.buttonPressEvent(objectId, buttonId, 1);
		if (ui!=null) {
			Logger.LogMessage(1,"Sending button "+buttonId);
			ZenvodorApp.getEngine().sendLiveBoardEvent(serviceId, deviceId, liveId, ui);
		} else
			Logger.LogMessage(1,"Bad button "+buttonId);
	}
	
	public void sendButtonWithResponse(int buttonId) {
		UIEvent ui=UIEvent.buttonPressEvent(objectId, buttonId, 1);
		if (ui!=null) {
			Logger.LogMessage(1,"Sending button "+buttonId);
			ZenvodorApp.getEngine().sendLiveBoardWithResponseEvent(serviceId, deviceId, liveId, ui);
		} else
			Logger.LogMessage(1,"Bad button "+buttonId);
	}
	
	public void onClick(View v) {
		// Play toggles: the code sent depends on the last playStatus reported by the remote
		// player.
		if (v==play) {
			if (playStatus==PLAYING) 
				sendButton(32769);
			else
				sendButton(32768);
		} else if (v==rewind) {
			sendButton(32771);
		} else if (v==forward) {
			sendButton(32770);
		} else if (v==shuffle) {
			sendButton(32773);
		} else if (v==repeat) {
			sendButton(32774);
		} else if (v==library) {
			// Library goes through the with-response call, while the other buttons use plain
			// sendLiveBoardEvent.
			sendButtonWithResponse(32775);
			Logger.LogMessage(1,"Library pressed");
		}
	}
	
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
		if (seekBar==volume) {
		}
	}

	public void onStartTrackingTouch(SeekBar seekBar) {
		Logger.LogMessage(1,"Start");
	}

	public void onStopTrackingTouch(SeekBar seekBar) {
		// Volume is sent once, when the drag ends, with the progress cast to short.
		if (seekBar==volume) {
			int progress=seekBar.getProgress();
			Logger.LogMessage(1,"volume is "+progress);
			UIEvent ui=UIEvent.volumeSliderChange(objectId, (short)progress);
			ZenvodorApp.getEngine().sendLiveBoardEvent(serviceId, deviceId, liveId, ui);
		}
	}
	
	public void setTimeUI(final String t) {
		// runOnUiThread lets animTimeout and doUpdate both call this, whatever thread they run on.
		runOnUiThread(new Runnable() {
			public void run() {
				time.setText(t);
			}
		});
	}

	public void animTimeout(Object o) {
		// Adds one second per tick only while playing and after a time has been received; for
		// example, 59 becomes 60 and shows " 1:00".
		if (timeValue>=0 && playStatus==PLAYING) {
			timeValue++;
			String tmstr=String.format("%2d:%02d",timeValue/60,timeValue%60);
			setTimeUI(tmstr);
		}
		// After 10 ticks with no update a status request goes out, then one every 2 ticks until a
		// doUpdate sets the countdown back to 10.
		if (statusTimer>0) {
			statusTimer--;
			if (statusTimer==0) {
				ZenvodorApp.getEngine().sendGetLiveBoardStatus(serviceId, deviceId, liveId);
				statusTimer=2;
			}
		}
	}

	public void internalCommand(int command, int data) {
		
	}

	public void pause() {
		// Cancelling and nulling the timer lets resume know it must create a new one.
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
	}
	
	public void resume() {
		if (timer==null)
			startTimer();
	}

	private void startTimer() {
		// The new AnimTimer gets a 1000 interval and this activity as its Animator.
		timer=new AnimTimer(1000,this,null);
	}
	
	private AnimTimer timer;
	public void eventOcurred(byte eventId, Object ret) {
		// Event 1 carries a PeerEngine.DeviceStatus; the activity closes when its own device
		// reports it is disconnected.
		if (eventId==1) {
			PeerEngine.DeviceStatus deviceStatus=(PeerEngine.DeviceStatus)ret;
			if (deviceStatus.deviceId==aDevice.zenvodor_device_id) {
				if (!deviceStatus.connected) 
					finish();
			}
		}
	}
}
