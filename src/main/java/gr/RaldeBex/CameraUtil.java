package gr.RaldeBex;

import android.hardware.Camera;

import com.Zenvodor.Logger;

import java.lang.reflect.Method;

/**
 * Camera calls that older platforms lack, looked up by reflection.
 */
public class CameraUtil
{
	private static Method mNumCameras;

	public static void initCompatibility()
	{
		try
		{
			mNumCameras = Camera.class.getMethod("getNumberOfCameras", new Class[] {});
		}
		catch (NoSuchMethodException nsme)
		{
			// mNumCameras stays null: one camera is assumed.
			Logger.LogMessage(1, "getNumberOfCameras threw "+nsme.toString());
		}
	}

	public static int getNumCameras()
	{
		if (mNumCameras == null)
			return 1;
		try
		{
			return ((Integer)mNumCameras.invoke(null)).intValue();
		}
		catch (Exception e)
		{
			Logger.LogMessage(1, "getNumCameras threw "+e.toString());
			return 1;
		}
	}
}
