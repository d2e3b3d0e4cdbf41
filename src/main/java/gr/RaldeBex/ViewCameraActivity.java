package gr.RaldeBex;

import com.Zenvodor.PNPPacket;

/**
 * Shows what a camera of another of the user's devices (extra com.Zenvodor.device) sees, as the
 * screen viewer does for its screen; a tap moves on to the device's next camera.
 */
public class ViewCameraActivity extends ViewScreenActivity
{
	@Override
	int getTitleResource()
	{
		return R.string.SE_VIEW_CAMERA;
	}

	@Override
	void requestImage()
	{
		ZenvodorApp.getEngine().sendGetViewCamera(deviceId, (short) viewport);
	}

	@Override
	int imageCommand()
	{
		return PNPPacket.VIEW_CAMERA_RESPONSE;
	}
}
