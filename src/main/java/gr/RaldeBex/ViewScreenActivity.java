package gr.RaldeBex;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;

/**
 * Shows what another of the user's devices (extra com.Zenvodor.device) has on its screen. The
 * device's remote-view service answers with a PNG, asked for again every few seconds while this
 * screen is in front; a tap moves on to the device's next screen when it has more than one.
 */
public class ViewScreenActivity extends MyActivity implements ServiceListener, TitleBarAndTwoButtons.TitleListener,
		View.OnClickListener
{
	static final long VIEW_SERVICE = 19023;
	private static final int REFRESH_MS = 3000;

	long deviceId;
	ImageView image;
	Handler handler;
	boolean running;
	long viewports = 1;
	long viewport = 0;

	private final Runnable refresh = new Runnable()
	{
		public void run()
		{
			if (running)
				requestImage();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		deviceId = getIntent().getLongExtra("com.Zenvodor.device", 0);
		handler = new Handler();
		String titleStr = ZenvodorApp.getResourceString(getTitleResource());
		ZenvodorDevice dev = ZenvodorApp.getEngine().getDevice(deviceId);
		if (dev != null)
			titleStr = titleStr+": "+dev.device_name;
		TitleBarAndTwoButtons title;
		if (ZenvodorApp.BACK_BUTTON != 0)
			title = new TitleBarAndTwoButtons(this, titleStr, ZenvodorApp.BACK_BUTTON, 0, this, true, true, false);
		else
			title = new TitleBarAndTwoButtons(this, titleStr, R.string.BACK, 0, this, true, false, false);
		LinearLayout master = new LinearLayout(this);
		master.setOrientation(LinearLayout.VERTICAL);
		master.addView(title);
		image = new ImageView(this);
		image.setScaleType(ImageView.ScaleType.FIT_CENTER);
		image.setOnClickListener(this);
		master.addView(image, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, 0, 1));
		setContentView(master);
		getWindow().getDecorView().setBackgroundColor(ZenvodorApp.BACKGROUND_COLOUR);
		MyProgressDialog.show(this, R.string.CONTACTING_SERVER);
	}

	int getTitleResource()
	{
		return R.string.SE_VIEW_SCREEN;
	}

	/** Asks the device for its current picture. */
	void requestImage()
	{
		ZenvodorApp.getEngine().sendGetViewScreen(deviceId, viewport);
	}

	/** The answer that carries the picture. */
	int imageCommand()
	{
		return PNPPacket.VIEW_SCREEN_RESPONSE;
	}

	@Override
	protected void onResume()
	{
		super.onResume();
		// A device that has gone offline can't send anything.
		if (ZenvodorApp.getEngine().isDeviceConnected(deviceId) == -1)
		{
			finish();
			return;
		}
		ZenvodorApp.getEngine().addInternalServiceListener(VIEW_SERVICE, this);
		running = true;
		requestImage();
	}

	@Override
	protected void onPause()
	{
		running = false;
		handler.removeCallbacks(refresh);
		ZenvodorApp.getEngine().removeServiceListener(VIEW_SERVICE, this);
		MyProgressDialog.remove();
		super.onPause();
	}

	public boolean incomingPkt(PNPHeader hdr, byte[] pdata)
	{
		if (hdr.srcDeviceId != deviceId)
			return false;
		MyByteBuffer bytes = new MyByteBuffer(pdata);
		PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(bytes);
		if (dHeader.command == PNPPacket.GET_VIEW_PORT_RESPONSE)
		{
			// How many screens the device has.
			viewports = bytes.readLong();
			Logger.LogMessage(1, "Device "+deviceId+" has "+viewports+" screens");
			return true;
		}
		if (dHeader.command == imageCommand())
		{
			short status = bytes.readByte();
			byte[] data = bytes.readArray();
			final Bitmap b = data != null && data.length > 0 ? BitmapFactory.decodeByteArray(data, 0, data.length) : null;
			Logger.LogMessage(1, "Got view "+status+" "+(b == null ? "no image" : b.getWidth()+"x"+b.getHeight()));
			runOnUiThread(new Runnable()
			{
				public void run()
				{
					MyProgressDialog.remove();
					if (b != null)
						image.setImageBitmap(b);
				}
			});
			if (running)
				handler.postDelayed(refresh, REFRESH_MS);
			return true;
		}
		return false;
	}

	public void internalCommand(int action, int param1)
	{
	}

	public void onClick(View v)
	{
		if (viewports > 1)
		{
			viewport = (viewport+1) % viewports;
			handler.removeCallbacks(refresh);
			requestImage();
		}
	}

	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
	}
}
