/*
 * Runs one voice recording from start to stop and drives its on-screen progress display. The
 * constructor picks a recorder by phone model, starts it, takes over the screen's key and touch
 * input, shows the progress overlay and starts a timer. Each timer tick moves the progress bar
 * forward until TIME_MAX ticks have passed; the next tick closes. A key release or a matching
 * touch can close earlier. Closing tears everything down and then calls the callback, after which
 * the getters pass on the recorder's data, format and file.
 */
package gr.RaldeBex;

import android.graphics.Rect;
import android.view.KeyEvent;
import android.view.MotionEvent;

import com.Zenvodor.Logger;

public class RecordHandler implements Animator, KeyAndClickHandler {

	/**
	 * Number of timer ticks before recording stops on its own; it is also the divisor for the
	 * progress percentage.
	 */
	private static final int TIME_MAX = 20;
	VoiceRecorderBase recorder;
	RecorderScreen screen;
	RecordCallback recCallback;
	int timer;
	Rect button;
	AnimTimer animTimer;
	/**
	 * When true, lifting a touch ends recording; when false, a touch down ends it (inside the
	 * button if one is given).
	 */
	boolean stopOnRelease;
	/**
	 * Set by doClose so that timer ticks arriving after closing do nothing.
	 */
	boolean closing = false;
	
	public RecordHandler(RecorderScreen recScreen, RecordCallback callback, Rect btn, boolean stopOnRel) {
		screen = recScreen;
		recCallback = callback;
		// Routes onKey and onTouchEvent here until doClose hands input back with a null handler.
		screen.setKeyAndClickHandler(this);
		String model = ZenvodorApp.phoneModel();
		if (model.equalsIgnoreCase("k1")) {
			recorder = new VoiceRecorder2();
		} else {
			recorder = new VoiceRecorder();
		}
		Logger.LogMessage(1, "Using " + recorder.getRecordFormat() + " recorder for " + model);
		button = btn;
		stopOnRelease = stopOnRel;
		timer = 0;
		// A failed start sets timer to TIME_MAX, so the first tick closes at once without showing
		// any progress.
		if (!recorder.startRecording()) {
			Logger.LogMessage(1, "Recorder failed to start");
			timer = TIME_MAX;
		}
		int x = 0, y = 0;
		// The overlay is placed at the button's top-left corner, or at 0,0 when there is no
		// button.
		if (btn != null) {
			x = btn.left; y = btn.top;
		}
		screen.progressOn(ZenvodorApp.getResourceString(R.string.RECORDING)+": ", 0, x, y);
		animTimer = new AnimTimer(1000, this, null);
	}
	
	public byte[] getData() {
		return (recorder != null) ? recorder.getData() : null;
	}
	
	public String getRecordFormat() {
		return (recorder != null) ? recorder.getRecordFormat() : null;		
	}
	
	public String getFile() {
		return (recorder != null) ? recorder.getFile() : null;
	}

	/**
	 * Order matters: the flag and the cancelled timer stop further ticks, the recorder is stopped,
	 * the screen is restored, and only then is the listener notified.
	 */
	void doClose() {
		Logger.LogMessage(1, "Closing recorder");
		closing = true;
		animTimer.cancel();
		recorder.stopRecording();
		screen.progressOff();
		screen.setKeyAndClickHandler(null);
		recCallback.recordFinished();
	}
	
	@Override
	public void animTimeout(Object arg) {
		if (! closing) {
			// The bar advances for ticks 1 to 20; the tick after the count reaches TIME_MAX closes
			// the recording.
			if (timer != TIME_MAX) {
				timer++;
				// Example: at timer 5 this gives 5*100/20 = 25 percent.
				int p = (timer*100)/TIME_MAX;
				screen.updateProgress(p);
			} else {
				// we finish the recording
				doClose();
			}
		}
	}

	@Override
	public boolean onKey(int keyCode, KeyEvent event) {
		// Only the release of the centre or back key ends recording, but every key event is
		// consumed because true is returned.
		if (event.getAction() == KeyEvent.ACTION_UP) {
			if ((keyCode == KeyEvent.KEYCODE_DPAD_CENTER) || (keyCode == KeyEvent.KEYCODE_BACK)) {
				Logger.LogMessage(1, "Key up");
				doClose();
			}
		}
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent e) {
		switch (e.getAction()) {
		case MotionEvent.ACTION_UP:
			if (stopOnRelease)
				doClose();
			break;
		case MotionEvent.ACTION_DOWN:
			if (!stopOnRelease) {
				if (button == null) {
					doClose();
				} else {
					int mx = (int)e.getX();
					int my = (int)e.getY();
					// The bounds are inclusive on all four edges of the button rectangle.
					if ((mx >= button.left) && (mx <= button.right) && (my >= button.top) && (my <= button.bottom)) {
						doClose();
					}
				}
			}
			break;
		}
		return true;
	}
}
