package gr.RaldeBex;

import android.graphics.Bitmap;
import android.view.View;

import com.Zenvodor.Utils;

import java.io.ByteArrayOutputStream;

public class ScreenCapture
{
	public static byte[] getScreen()
	{
		// Needs a current activity with a focused view; that view's root view is captured.
		View view = MyActivity.currentActivity.getCurrentFocus().getRootView();
		ByteArrayOutputStream baos = new ByteArrayOutputStream();

		view.setDrawingCacheEnabled(true);
		Bitmap bitmap = view.getDrawingCache();
		// PNG is lossless, so the quality argument 0 has no effect.
		bitmap.compress(Bitmap.CompressFormat.PNG, 0, baos);

		byte[] ret = baos.toByteArray();
		try
		{
			// Closing a ByteArrayOutputStream has no effect; any exception is ignored.
			baos.close();
		}
		catch (Exception e)
		{
		}

		return ret;
	}

	public static void saveScreen(String fname)
	{
		byte[] data = getScreen();
		if (data != null)
		{
			Utils.saveFile(fname, data);
		}
	}
}
