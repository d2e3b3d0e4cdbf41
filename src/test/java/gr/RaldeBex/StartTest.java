package gr.RaldeBex;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import stubs.server.PnpServer;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w480dp-h800dp")
public class StartTest
{
	private PnpServer server;

	@After
	public void stop()
	{
		AppHarness.stopApp();
		if (server != null)
			server.stop();
	}

	/** A fresh device: the launcher opens the setup wizard, whose "no account" button logs the engine on to the server. */
	@Test
	public void startOpensWizardAndEngineConnects() throws Exception
	{
		server = new PnpServer(0, -1);
		server.start();
		AppHarness h = new AppHarness(server.getPort());
		h.launch(2000);
		assertTrue(h.opened.get(0) instanceof ZenvodorActivity);
		assertTrue(h.waitFor(() -> h.top() instanceof ProvisionActivity, 5000));
		List<String> shown = AppHarness.texts(h.top().getWindow().getDecorView());
		assertTrue(shown.contains(h.top().getString(R.string.DO_YOU_CURRENTLY)));
		assertTrue(shown.contains(((TextView) h.top().findViewById(R.id.button2)).getText().toString()));

		List<?> conns = connections();
		h.click(R.id.button2, 0);
		assertTrue(h.waitFor(() -> !conns.isEmpty(), 10000));
		assertFalse(ZenvodorApp.getEngine().isNotTryingToConnect());
	}

	/** The server's open connections (its field conns). */
	private List<?> connections() throws Exception
	{
		Field f = PnpServer.class.getDeclaredField("conns");
		f.setAccessible(true);
		return (List<?>) f.get(server);
	}
}
