package gr.RaldeBex;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

/** The README's start (start.sh); its name is not one that `mvn test` runs. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppLaunch
{
	/** The app against the server already running on -Dstart.port. */
	@Test
	public void launch() throws Exception
	{
		String port = System.getProperty("start.port");
		ShadowLog.stream = System.out;
		AppHarness h = new AppHarness(Integer.parseInt(port));
		h.launch(5000);
		if (h.top() instanceof ProvisionActivity)
		{
			System.out.println("== wizard: \"no account\" pressed, the engine logs on to 127.0.0.1:" + port);
			h.click(R.id.button2, 5000);
		}
		System.out.println("== engine connection: " + (ZenvodorApp.getEngine().isNotTryingToConnect() ? "none" : "open"));
		System.out.println("== screens saved in " + h.dir.getAbsolutePath());
	}
}
