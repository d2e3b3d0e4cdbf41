package gr.RaldeBex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.net.ConnectivityManager;
import android.os.Build;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import com.Zenvodor.ConnectionNotifier;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;
import com.Zenvodor.ZenvodorClientCommunicator;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowProcess;
import org.robolectric.shadows.ShadowToast;

import stubs.server.PnpServer;
import stubs.server.State;

/** Start, setup wizard, sign-in, settings and system entry points, from the app's start, against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AccountJobsTest
{
	private PnpServer server;

	/** Statics a new process would start with (the JVM runs every test class in one process). */
	@Before
	public void freshProcess()
	{
		ZenvodorApp.doneSplash = false;
		LogonDialog.logon = null;
		LogonDialog.state = LogonDialog.STATE_OK;
		PlanetDiskBrowser.publishHelper = null;
	}

	@After
	public void stop()
	{
		AppHarness.stopApp();
		if (server != null)
			server.stop();
		ZenvodorApp.getUIConfig().uiDetails.put("PROVIDER", "normal");
		System.clearProperty("http.proxyHost");
		System.clearProperty("http.proxyPort");
	}

	/** The text of the dialog on top. */
	private static List<String> dialog()
	{
		return AppHarness.texts(ShadowDialog.getLatestDialog().getWindow().getDecorView());
	}

	/** A device not set up, the server stand-in on port (the wizard and sign-in save the code's fixed 10910). */
	private AppHarness fresh(int port) throws Exception
	{
		server = new PnpServer(port, -1);
		server.start();
		AppHarness h = new AppHarness(server.getPort());
		h.launch(1000);
		assertTrue(h.waitFor(() -> h.top() instanceof ProvisionActivity, 5000));
		return h;
	}

	/** A device set up for a new account on the stand-in at 10910 (settings saved as the wizard leaves them). */
	private State.Account signedIn(String login) throws Exception
	{
		server = new PnpServer(10910, -1);
		server.start();
		new AppHarness(10910);
		State.Account a = server.getState().newAccount(login, PeerEngine.encodePassword(SignedIn.PASS));
		long dev = server.getState().newDevice(a, Build.MODEL, 1).id;
		ZenvodorApp.getEngine().saveSettings("127.0.0.1", 10910, UtilsHex.toHexString(a.uuid), (int) dev, login,
				SignedIn.PASS, false, false);
		return a;
	}

	/** Clicks the view showing this text in the dialog on top. */
	private static void press(AppHarness h, String text) throws Exception
	{
		View v = find(ShadowDialog.getLatestDialog().getWindow().getDecorView(), text);
		assertNotNull(text, v);
		v.performClick();
		h.run(500);
	}

	private static View find(View v, String text)
	{
		if (v instanceof TextView && text.contentEquals(((TextView) v).getText()))
			return v;
		for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++)
			if (find(((ViewGroup) v).getChildAt(i), text) != null)
				return find(((ViewGroup) v).getChildAt(i), text);
		return null;
	}

	private static void type(AppHarness h, int id, String text)
	{
		((EditText) h.top().findViewById(id)).setText(text);
	}

	/** Taps the settings' tab in its tab bar, and saves the screen. */
	private static void tab(AppHarness h, int tab) throws Exception
	{
		h.tapShown(((TabConfigScreen) h.top()).getTabWidget().getChildAt(tab), 500);
		assertEquals(tab, ((TabConfigScreen) h.top()).getTabHost().getCurrentTab());
		h.screen(h.top());
	}

	/** Each of these labels shows in the view tree. */
	private static void labels(AppHarness h, View v, int... strings)
	{
		List<String> t = AppHarness.texts(v);
		for (int s : strings)
			assertTrue(h.app.getString(s), t.contains(h.app.getString(s)));
	}

	/** Taps the view where it is drawn on the top screen (scrolled into sight first, as a user scrolls to it). */
	private static View tap(AppHarness h, int id, long ms) throws Exception
	{
		View v = h.top().findViewById(id);
		h.tapShown(v, ms);
		return v;
	}

	/** Taps the field where it is drawn (only so it takes the focus) and types into it. */
	private static void enter(AppHarness h, int id, String text) throws Exception
	{
		View v = tap(h, id, 100);
		assertTrue(h.app.getResources().getResourceEntryName(id) + " not reached", v.hasFocus());
		((EditText) v).setText(text);
	}

	/** Taps the box where it is drawn, twice: it changes, then is as it was. */
	private static void box(AppHarness h, int id) throws Exception
	{
		CheckBox b = (CheckBox) h.top().findViewById(id);
		boolean was = b.isChecked();
		tap(h, id, 100);
		assertTrue(b.getText() + " not reached", b.isChecked() != was);
		tap(h, id, 100);
	}

	/** The top screen shows these strings. */
	private static void labels(AppHarness h, int... res)
	{
		labels(h, h.top().getWindow().getDecorView(), res);
	}

	/** A new user goes through the wizard's screens, each field and box labelled and tapped where drawn; the account is made on the server and the engine logs on to it. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wizardCreatesAccount() throws Exception
	{
		AppHarness h = fresh(10910);
		tap(h, R.id.button2, 2000);			// "no account": registration logon, licence screen
		tap(h, R.id.button11, 2000);			// licence accepted: hosters
		tap(h, R.id.button22, 2000);			// hoster: products
		tap(h, R.id.button85, 500);			// product: personal details
		labels(h, R.string.TITLE, R.string.NAME, R.string.EMAIL_ADDRESS, R.string.SURNAME, R.string.GENDER, R.string.DATE_OF_BIRTH);
		enter(h, R.id.Name, "Ann");
		enter(h, R.id.SurName, "Lee");
		enter(h, R.id.emailAddress, "ann@example.org");
		((DatePicker) h.top().findViewById(R.id.DateOfBirth)).updateDate(1990, 4, 12);
		h.screen(h.top());
		tap(h, R.id.button32, 500);			// picture
		tap(h, R.id.button42, 500);			// country and town
		labels(h, R.string.COUNTRY, R.string.TOWN);
		enter(h, R.id.Town, "Leeds");
		h.screen(h.top());
		tap(h, R.id.button52, 500);			// user name and password
		labels(h, R.string.USER_NAME, R.string.Password, R.string.REENTER_PASSWORD);
		enter(h, R.id.UserName, "annlee");
		enter(h, R.id.Password, "Good4pass!");
		enter(h, R.id.vPassword, "Good4pass!");
		h.screen(h.top());
		tap(h, R.id.button62, 2000);			// login free: device name
		labels(h, R.string.DEVICE_NAME);
		h.screen(h.top());
		tap(h, R.id.button72, 2000);			// device name free: settings
		h.screen(h.top());
		labels(h, R.string.PHOTO_BACKUP, R.string.VIDEO_BACKUP, R.string.FINDING_YOU, R.string.ONLINE_STATUS);
		for (int id : new int[] {R.id.doUpload, R.id.wifiupload, R.id.doUploadV, R.id.wifiuploadV, R.id.isSearchable, R.id.includeName, R.id.includePhone, R.id.includeAddress, R.id.isVisble})
			box(h, id);
		tap(h, R.id.buttonS2, 500);			// payment
		h.screen(h.top());
		labels(h, R.string.CHOOSE_METHOD, R.string.NAME, R.string.CARD_NUMBER, R.string.EXPIRY_DATE, R.string.SECURITY_CODE, R.string.BILLING_ADDRESS, R.string.POSTCODE, R.string.COUNTRY);
		Spinner method = (Spinner) h.top().findViewById(R.id.paymentMethod);
		method.setSelection(method.getCount() - 1);	// the last (an account, no card): the card's rows go
		h.run(300);
		assertTrue(!h.top().findViewById(R.id.pin).isShown() && !h.top().findViewById(R.id.postcode).isShown() && !h.top().findViewById(R.id.month).isShown());
		labels(h, R.string.USER_NAME, R.string.Password);
		method.setSelection(0);
		h.run(300);
		enter(h, R.id.billName, "Ann Lee");
		enter(h, R.id.cardNo, "4111111111111111");
		enter(h, R.id.pin, "123");
		enter(h, R.id.postcode, "LS1 1AA");
		h.screen(h.top());
		tap(h, R.id.button92, 500);			// final screen
		labels(h, R.string.CREATE_ACCOUNT);
		tap(h, R.id.button101, 2000);			// creates the planet
		State.Account a = server.getState().byLogin("annlee");
		assertNotNull(a);
		h.screen(h.top());
		tap(h, R.id.button101, 0);				// finish: settings saved, reconnect
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertEquals("annlee", TabConfigScreen.getConfig(h.app).userName);
	}

	/** "Yes, I have an account" on a second device: a wrong password is refused and the wizard opens again; then RegisterDevice signs in (its fields labelled and tapped where drawn, the server's row hidden), the server gets the device, the engine logs on as that account. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void signInOnSecondDevice() throws Exception
	{
		AppHarness h = fresh(10910);
		State st = server.getState();
		State.Account a = st.newAccount("bob", PeerEngine.encodePassword("Bob4pass!"));
		st.newDevice(a, "Tablet", 1);
		for (int n = 0; n < 2; n++)	// each refusal shows its reason; OK the first, Back on the second
		{
			h.click(R.id.button1, 500);
			type(h, R.id.UserName, "bob");
			type(h, R.id.Password, "wrong");
			h.click(R.id.Register, 0);
			assertTrue(h.waitFor(() -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing() && dialog().contains("Authorisation failed"), 5000));
			if (n == 0)
				press(h, "OK");
			else
			{
				ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
				ShadowDialog.getLatestDialog().dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
				h.run(500);
			}
			assertTrue(h.waitFor(() -> h.top() instanceof ProvisionActivity, 5000));
		}
		assertEquals(1, a.devices.size());
		tap(h, R.id.button1, 500);
		assertTrue(h.top() instanceof RegisterDevice);
		labels(h, R.string.USER_NAME, R.string.Password);
		assertTrue(!h.top().findViewById(R.id.Server).isShown() && !AppHarness.texts(h.top().getWindow().getDecorView()).contains(h.app.getString(R.string.SERVER)));
		enter(h, R.id.UserName, "bob");
		enter(h, R.id.Password, "Bob4pass!");
		h.screen(h.top());
		tap(h, R.id.Register, 0);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertEquals(2, a.devices.size());
		assertEquals(State.hex(a.uuid), TabConfigScreen.getConfig(h.app).zenvodor.toLowerCase());
	}

	/** A set-up device starts from the launcher: the splash shows, the engine logs on, the splash gives way to the main view. */
	@Test
	public void startShowsSplashThenMain() throws Exception
	{
		signedIn("cat");
		AppHarness h = new AppHarness(10910);
		ZenvodorActivity za = (ZenvodorActivity) h.launch(500);
		assertTrue(za.switcher.getCurrentView() instanceof SplashScreen);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertTrue(h.waitFor(() -> !(za.switcher.getCurrentView() instanceof SplashScreen), 10000));
	}

	/** The logon dialog shows while the engine logs on to a server that does not answer; Back in it stops the engine trying. */
	@Test
	public void logonDialogBackDisconnects() throws Exception
	{
		signedIn("dan");
		try (java.net.ServerSocket mute = new java.net.ServerSocket(0))	// accepts, never answers the logon
		{
			ZenvodorApp.getEngine().saveSettings("127.0.0.1", mute.getLocalPort(), TabConfigScreen.getConfig(RuntimeEnvironment.getApplication()).zenvodor,
					1, "dan", SignedIn.PASS, false, false);
			AppHarness h = new AppHarness(mute.getLocalPort());
			h.launch(2000);
			LogonDialog d = LogonDialog.logon;
			assertNotNull(d);
			assertTrue(AppHarness.texts(d.getWindow().getDecorView()).contains(h.app.getString(R.string.MENU_CONNECT)));
			d.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
			h.run(500);
			assertTrue(ZenvodorApp.getEngine().isNotTryingToConnect());
			assertTrue(!d.isShowing());
		}
	}

	/** Setup from the main screen opens the settings; a Help row opens its page in the browser; a changed GPS interval is saved on Back + Yes and kept when the engine saves its settings again; a changed connection setting (network: Wi-Fi only) makes the engine log on again once there is Wi-Fi, not before. */
	@Test
	public void settingsSaveGps() throws Exception
	{
		State.Device d = signedIn("eve").devices.values().iterator().next();
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		long logon = d.lastActive;
		ZenvodorScreen.showScreen(ZenvodorScreen.SELECT_CONFIG, h.top());
		h.run(1000);
		assertTrue(h.top() instanceof TabConfigScreen);
		tab(h, TabConfigScreen.FIRST_TAB);
		for (int id : new int[] { R.id.Server, R.id.Port, R.id.Zenvodor, R.id.DeviceId, R.id.Password })
			assertNull(h.top().findViewById(id));		// editing locked: the connection rows are gone, no blank fields
		labels(h, h.top().getWindow().getDecorView(), R.string.NETWORK, R.string.GPS_UPDATES);
		Spinner gps = h.top().findViewById(R.id.GPS), network = h.top().findViewById(R.id.Network);
		h.tapShown(gps, 300);
		gps.setSelection(3);
		h.tapShown(network, 300);
		network.setSelection(1);
		// the Help tab's rows say what they open; a tap on one where drawn hands its page to the phone's browser
		tab(h, TabConfigScreen.LICENSE_TAB);
		labels(h, R.string.HELP1, R.string.HELP2, R.string.HELP3, R.string.HELP4);
		tap(h, R.id.help2, 300);
		assertEquals(1, h.outside.size());
		assertEquals(Intent.ACTION_VIEW, h.outside.get(0).getAction());
		assertEquals("http://127.0.0.1/help/contacts.html", h.outside.get(0).getDataString());
		tab(h, TabConfigScreen.SETTINGS_TAB);
		labels(h, h.top().getWindow().getDecorView(), R.string.UPLOAD_PHOTOS, R.string.UPLOAD_ON_WIFI, R.string.SHOW_NOTIFICATIONS,
				R.string.CONTACT_ONLINE, R.string.NEW_VOICE_MESSAGES, R.string.DO_NOT_DISTURB, R.string.SE_SEND_LOCATION, R.string.SEARCHABLE,
				R.string.AC_LANROVER_HEADER, R.string.ONLINE_MOOD, R.string.BE_DISCOVERABLE);
		CompoundButton dnd = h.top().findViewById(R.id.doNotDisturb);
		boolean was = dnd.isChecked();
		h.tapShown(dnd, 300);
		assertTrue(dnd.isChecked() != was);
		h.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.run(500);
		press(h, h.app.getString(R.string.YES));
		assertTrue(h.top() instanceof ZenvodorActivity);
		assertEquals(30, TabConfigScreen.getConfig(h.app).gps);
		// "Wi-Fi only" on the mobile network: no logon reaches the stand-in
		h.run(3000);
		assertEquals(logon, d.lastActive);
		assertTrue(!ZenvodorApp.getEngine().getConnectedStatus());
		// Wi-Fi comes
		Intent wifi = net(true);
		shadowOf((ConnectivityManager) h.app.getSystemService(Context.CONNECTIVITY_SERVICE))
				.setActiveNetworkInfo(wifi.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO));
		h.app.sendBroadcast(wifi);
		assertTrue(h.waitFor(() -> d.lastActive > logon && ZenvodorApp.getEngine().getConnectedStatus(), 10000));	// logged on again
		ZenvodorApp.getEngine().saveUsername("eve");		// the engine writes the settings back (saveConfig)
		assertEquals(30, TabConfigScreen.getConfig(h.app).gps);
	}

	/** The settings' Reset account, confirmed, hands result 101 to the main screen, which wipes this device's account settings and opens the setup wizard. */
	@Test
	public void settingsResetAccount() throws Exception
	{
		AppHarness h = settings("zoe");
		tab(h, TabConfigScreen.FIRST_TAB);
		labels(h, h.top().getWindow().getDecorView(), R.string.NETWORK, R.string.GPS_UPDATES, R.string.RESET_ACCOUNT);
		h.tapShown(h.top().findViewById(R.id.resetAccount), 500);
		press(h, h.app.getString(R.string.RESET_ACCOUNT));
		assertTrue(h.waitFor(() -> h.top() instanceof ProvisionActivity, 10000));
		assertEquals(TabConfigScreen.STATE_UNKNOWN, TabConfigScreen.getConfig(h.app).state);
	}

	/** A set-up device started from the launcher and logged on. */
	private AppHarness started(String login) throws Exception
	{
		signedIn(login);
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		return h;
	}

	/** An outside app binds through ZenvodorClientCommunicator, sends a request, and gets the server's answer back. */
	@Test
	public void externalClientSendsThroughService() throws Exception
	{
		AppHarness h = started("fay");
		Intent bind = new Intent(EngineService.EXTERNAL_BINDING_ACTION).setClassName("gr.RaldeBex", "gr.RaldeBex.EngineService");
		shadowOf(h.app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), ZenvodorApp.iNewEngine.onBind(bind));
		final java.util.List<PNPHeader> got = new java.util.ArrayList<PNPHeader>();
		final boolean[] on = new boolean[1];
		ZenvodorClientCommunicator c = new ZenvodorClientCommunicator(h.app, 30001, "Outside", (hd, d) -> got.add(hd), new ConnectionNotifier() {
			public void onConnect(boolean ok) { on[0] = ok; }
			public void onDisconnect() { }
			public void internalCommand(int cmd, int data) { }
		});
		assertTrue(c.Connect());
		h.run(300);
		assertTrue(on[0]);
		byte[] p = PNPPacket.getPersonalInfo().array();
		java.nio.ByteBuffer.wrap(p).putInt(80, 30001);		// the client's own service answers come back to
		assertTrue(c.sendMessage(p));
		assertTrue(h.waitFor(() -> !got.isEmpty(), 5000));
		assertEquals(19003, got.get(0).srcServiceId);
		c.close();
	}

	/** System broadcasts reach the app's receivers: a package install becomes event 43, losing and regaining the network drops and restores the logon; an MMS push is taken quietly. */
	@Test
	public void systemBroadcasts() throws Exception
	{
		AppHarness h = started("gus");
		final Object[] ev = new Object[1];
		ZenvodorApp.getEngine().addEventListener((byte) 43, (t, d) -> ev[0] = d);
		deliver(h, new Intent(Intent.ACTION_PACKAGE_ADDED, android.net.Uri.parse("package:org.example.notes")));
		assertEquals("org.example.notes", ((AppListActivity.PackageInstallNotification) ev[0]).name);
		h.app.sendBroadcast(net(false));
		assertTrue(h.waitFor(() -> !ZenvodorApp.getEngine().getConnectedStatus(), 3000));
		h.app.sendBroadcast(net(true));
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertTrue(shadowOf(h.app).getReceiversForIntent(new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED")).get(0) instanceof MmsReceiver);
		deliver(h, new Intent("android.provider.Telephony.WAP_PUSH_RECEIVED").setType("application/vnd.wap.mms-message"));
		assertTrue(ZenvodorApp.getEngine().getConnectedStatus());
	}

	/** As the system delivers a broadcast with data to the manifest's receivers (Robolectric registers their filters without the data part). */
	private static void deliver(AppHarness h, Intent i) throws Exception
	{
		List<android.content.BroadcastReceiver> l = shadowOf(h.app).getReceiversForIntent(new Intent(i.getAction()));
		assertTrue(!l.isEmpty());
		for (android.content.BroadcastReceiver r : l)
			r.onReceive(h.app, i);
		h.run(300);
	}

	private static Intent net(boolean up)
	{
		android.net.NetworkInfo i = ShadowNetworkInfo.newInstance(up ? android.net.NetworkInfo.DetailedState.CONNECTED
				: android.net.NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, up);
		return new Intent(ConnectivityManager.CONNECTIVITY_ACTION).putExtra(ConnectivityManager.EXTRA_NETWORK_INFO, i);
	}

	/** A push message becomes a notification whose tap opens the launcher screen with extra "push". */
	@Test
	public void pushMessageNotifies() throws Exception
	{
		AppHarness h = started("hal");
		h.app.sendOrderedBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory("gr.RaldeBex").putExtra("infoMsg", "Backup finished"), null);
		h.run(300);
		Intent si;
		while (!(si = shadowOf(h.app).getNextStartedService()).getComponent().getClassName().endsWith("Gcm" + "IntentService"))
			;
		Robolectric.buildService(GcmIntentService.class, si).create().get().onHandleIntent(si);
		android.app.Notification n = null;
		for (android.app.Notification x : shadowOf((android.app.NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications())
			if ("Backup finished".equals(String.valueOf(x.extras.getCharSequence(android.app.Notification.EXTRA_TEXT))))
				n = x;
		assertNotNull(n);
		Intent open = shadowOf(n.contentIntent).getSavedIntent();
		assertEquals(ZenvodorActivity.class.getName(), open.getComponent().getClassName());
		assertTrue(open.hasExtra("push"));
	}

	/** A placed widget shows the engine's status line and icon once the app has logged on. */
	@Test
	public void widgetShowsStatus() throws Exception
	{
		signedIn("ivy");
		ShadowAppWidgetManager wm = shadowOf(android.appwidget.AppWidgetManager.getInstance(RuntimeEnvironment.getApplication()));
		int id = wm.createWidget(ZenvodorWidget.class, R.layout.widgetmain2);
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ((TextView) wm.getViewFor(id).findViewById(R.id.TextView01)).getText().length() > 0, 10000));
	}

	/** Forgotten password from the wizard's start screen (PROVIDER TMOBNL in gui.txt), its button labelled and tapped where drawn: the server takes the reset of a known user and refuses an unknown one. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wizardForgottenPassword() throws Exception
	{
		ZenvodorApp.getUIConfig().uiDetails.put("PROVIDER", "TMOBNL");
		AppHarness h = fresh(10910);
		server.getState().newAccount("kim", PeerEngine.encodePassword("Kim4pass!"));
		labels(h, R.string.FORGOT_PASSWORD);
		tap(h, R.id.forgot, 300);
		labels(h, R.string.USER_NAME);
		h.screen(h.top());
		enter(h, R.id.userName, "kim");
		tap(h, R.id.resetPassword, 2000);
		assertTrue(h.waitFor(() -> dialog().contains(h.app.getString(R.string.RESET_PASSWORD_EMAIL_AND_SMS)), 5000));
		press(h, h.app.getString(R.string.OK));
		enter(h, R.id.userName, "nobody");
		tap(h, R.id.resetPassword, 2000);
		assertTrue(h.waitFor(() -> dialog().contains(h.app.getString(R.string.RESET_PASSWORD_NOT_ALLOWED)), 5000));
	}

	/** "Reset password" in the settings, confirmed, reaches the server; "Change password": the server asks for the dialog; a mismatch costs a try; the change reaches the server and the next logon uses it. */
	@Test
	public void changePassword() throws Exception
	{
		AppHarness h = started("lea");
		State.Account a = server.getState().byLogin("lea");
		ZenvodorScreen.showScreen(ZenvodorScreen.SELECT_CONFIG, h.top());
		h.run(500);
		tab(h, TabConfigScreen.FIRST_TAB);
		h.tapShown(h.top().findViewById(R.id.resetPassword), 300);
		press(h, h.app.getString(R.string.YES));
		assertTrue(h.waitFor(() -> a.resets == 1, 5000));
		h.tapShown(h.top().findViewById(R.id.changePassword), 1500);
		PasswordResetDialog d = MyDialogs.resetPassword;
		assertNotNull(d);
		labels(h, d.getWindow().getDecorView(), R.string.CURRENT_PASSWORD, R.string.NEW_PASSWORD, R.string.REENTER_PASSWORD);
		short tries = PasswordResetDialog.retries;
		d.oldPassword.setText(SignedIn.PASS);
		d.newPassword.setText("New4pass!x");
		d.confirmPassword.setText("Other4pass!");
		h.tapShown(d.ok, 300);
		assertEquals(tries - 1, PasswordResetDialog.retries);
		d.confirmPassword.setText("New4pass!x");
		h.tapShown(d.ok, 300);
		assertTrue(h.waitFor(() -> PeerEngine.encodePassword("New4pass!x").equals(a.password), 5000));
		h.run(500);
		ZenvodorApp.getEngine().doReconnect();
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
	}

	/** The server refuses the stored password: the new-password dialog asks for it, the engine saves it and logs on; the GPS setting stays as it was (saveConfig does not write the network value into it). */
	@Test
	public void refusedPasswordAskedAgain() throws Exception
	{
		signedIn("max");
		TabConfigScreen.putPrefInt(TabConfigScreen.PREF_GPS, 3);
		TabConfigScreen.putPrefInt(TabConfigScreen.PREF_NETWORK, TabConfigScreen.PREF_NETWORK_MOBILE);	// (Wi-Fi only would not connect here)
		server.getState().byLogin("max").password = PeerEngine.encodePassword("Changed4pass!");	// changed on another device
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> NewPasswordDialog.newPassword != null, 10000));
		NewPasswordDialog d = NewPasswordDialog.newPassword;
		labels(h, d.getWindow().getDecorView(), R.string.Password);
		d.password.setText("Changed4pass!");
		h.tapShown(d.ok, 300);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertEquals(30, TabConfigScreen.getConfig(h.app).gps);
	}

	/** The settings screen opened as the main screen's Setup does. */
	private AppHarness settings(String login) throws Exception
	{
		AppHarness h = started(login);
		ZenvodorScreen.showScreen(ZenvodorScreen.SELECT_CONFIG, h.top());
		h.run(500);
		assertTrue(h.top() instanceof TabConfigScreen);
		return h;
	}

	/** The settings' licence button shows the licence text. */
	@Test
	public void aboutShowsLicence() throws Exception
	{
		AppHarness h = settings("ned");
		tab(h, TabConfigScreen.LICENSE_TAB);
		labels(h, h.top().getWindow().getDecorView(), R.string.LICENSE_AGREEMENT, R.string.MORE_INFO);
		h.tapShown(h.top().findViewById(R.id.license), 300);
		assertTrue(h.top() instanceof AboutActivity);
		assertEquals(h.app.getString(R.string.LICENSE_TEXT), ((TextView) h.top().findViewById(R.id.AboutText)).getText().toString());
	}

	/** A blocked account (payment failed) gets the maintenance dialog at logon; its button shuts the app down. */
	@Test
	public void blockedAccountShutsDown() throws Exception
	{
		State.Account a = signedIn("ora");
		a.maintenance = 3;
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaintainanceDialog, 10000));
		assertTrue(dialog().contains("Account blocked"));
		press(h, h.app.getString(R.string.NEXT));
		assertTrue(ShadowProcess.wasKilled(android.os.Process.myPid()));
	}

	/** A device locked from the account gets the server's password prompt at logon; a wrong password costs a try and the prompt comes back; the right one unlocks the device on the server. */
	@Test
	public void lockedDeviceAsksPassword() throws Exception
	{
		State.Device d = signedIn("yan").devices.values().iterator().next();
		d.locked = true;
		d.tries = 2;
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> MyDialogs.security != null && MyDialogs.security.isShowing(), 10000));
		SecurityDialog s = MyDialogs.security;
		assertTrue(AppHarness.texts(s.getWindow().getDecorView()).contains(Utils.insertNumber(h.app.getString(R.string.N_TRIES_LEFT), 2)));
		s.password.setText("Wrong4pass!");
		find(s.getWindow().getDecorView(), "OK").performClick();
		assertTrue(h.waitFor(() -> MyDialogs.security != s && MyDialogs.security.isShowing(), 5000));
		assertTrue(AppHarness.texts(MyDialogs.security.getWindow().getDecorView()).contains(h.app.getString(R.string.ONE_TRY_LEFT)));
		MyDialogs.security.password.setText(SignedIn.PASS);
		find(MyDialogs.security.getWindow().getDecorView(), "OK").performClick();
		assertTrue(h.waitFor(() -> !d.locked, 5000));
		assertTrue(!MyDialogs.security.isShowing());
	}

	/** A mandatory update reported at logon shows the update prompt; Yes opens the update page. */
	@Test
	public void updatePrompt() throws Exception
	{
		State.Account a = signedIn("pia");
		a.update = 2;
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ShadowDialog.getLatestDialog() instanceof ShowUpdateDialog, 10000));
		assertEquals(1, TabConfigScreen.getPrefInt(TabConfigScreen.PREF_UPDATE_STRING, 0));
		((ShowUpdateDialog) ShadowDialog.getLatestDialog()).yes.performClick();
		Intent web = shadowOf(h.app).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, web.getAction());
	}

	/** The maintenance status the server reports at logon for an account in this state (its MaintainanceDialog), then its second stage (nothing in the code calls it: driven here). */
	private AppHarness secondStage(State.Account a, int type) throws Exception
	{
		a.maintenance = (short) type;
		AppHarness h = new AppHarness(10910);
		h.launch(500);
		assertTrue(h.waitFor(() -> ShadowDialog.getLatestDialog() instanceof MaintainanceDialog, 10000));
		assertEquals(type, MaintainanceDialog.status.maintainanceStatusType);
		ZenvodorActivity.handleMaintainanceStatus(MaintainanceDialog.status, false);
		h.run(500);
		return h;
	}

	/** The second stage of an invalid telco account opens the phone-bill screen; its first step reads the number from the operator's page (the stand-in's, named by the server); the SMS request is refused (billing answers unpaid). */
	@Test
	public void phoneBillWithOperatorLookup() throws Exception
	{
		State.Account a = signedIn("quin");
		a.phone = "+31612345678";
		AppHarness h = secondStage(a, 1);
		assertTrue(h.top() instanceof TelcoActivity);
		assertTrue(h.waitFor(() -> "+31612345678".equals(((TextView) h.top().findViewById(R.id.phoneNumber)).getText().toString()), 5000));
		h.click(R.id.submit, 1000);
		assertEquals(TelcoActivity.getErrorMsg((short) 1), ((TextView) h.top().findViewById(R.id.error)).getText().toString());
	}

	/** A failed payment's second stage opens the cards screen: a card number failing the Luhn check is not sent; a valid one is sent and the billing stand-in refuses it. */
	@Test
	public void paymentCardChecked() throws Exception
	{
		AppHarness h = secondStage(signedIn("rae"), 3);
		assertTrue(h.top() instanceof PaymentActivity);
		h.click(R.id.newPayment, 300);
		type(h, R.id.billName, "Rae Doe");
		type(h, R.id.pin, "123");
		type(h, R.id.cardNo, "4111111111111112");
		type(h, R.id.billAddress1, "1 Main St");
		type(h, R.id.billTown, "Town");
		type(h, R.id.postcode, "12345");
		h.click(R.id.button92, 1000);
		assertTrue(AppHarness.texts(ShadowToast.getLatestToast().getView()).contains(h.app.getString(R.string.ERROR_CARD_NUMBER)));
		type(h, R.id.cardNo, "4111111111111111");
		h.click(R.id.button92, 1500);
		assertTrue(dialog().contains(h.app.getString(R.string.FAILED_TO_ADD_PAYMENT)));
	}

	/** The launcher screen's menu item 1 opens the older settings screen; a GPS change is saved on Back + Yes. */
	@Test
	public void legacySettingsSaveGps() throws Exception
	{
		AppHarness h = started("sam");
		shadowOf(h.top()).clickMenuItem(1);
		h.run(500);
		assertTrue(h.top() instanceof ConfigScreen);
		labels(h, h.top().getWindow().getDecorView(), R.string.SERVER, R.string.PORT, R.string.NETWORK, R.string.ACCOUNT_ID,
				R.string.DEVICE_ID, R.string.Password, R.string.GPS_UPDATES, R.string.SECURE_CONNECTION, R.string.UPLOAD_PHOTOS);
		Spinner gps = h.top().findViewById(R.id.GPS);
		h.tapShown(gps, 300);
		gps.setSelection(2);
		h.top().onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
		h.run(500);
		press(h, h.app.getString(R.string.YES));
		assertTrue(h.top() instanceof ZenvodorActivity);
		assertEquals(10, TabConfigScreen.getConfig(h.app).gps);
	}

	/** The settings' personal tab opens the editor while connected; Update sends the new details and the server keeps them. */
	@Test
	public void editPersonalInfo() throws Exception
	{
		AppHarness h = settings("tia");
		tab(h, TabConfigScreen.PERSONAL_TAB);
		h.run(500);
		h.tapShown(h.top().findViewById(R.id.disconnect), 1000);	// Edit personal info
		assertTrue(h.top() instanceof EditPersonalActivity);
		labels(h, h.top().getWindow().getDecorView(), R.string.TITLE, R.string.NAME, R.string.SURNAME, R.string.DATE_OF_BIRTH,
				R.string.ALIASES, R.string.ALIAS, R.string.EMAIL_ADDRESSES, R.string.EMAIL_TYPE, R.string.EMAIL_ADDRESS, R.string.PHONE_NUMBERS,
				R.string.PHONE_TYPE, R.string.PHONE_NUMBER, R.string.ADDRESSES, R.string.ADDRESS_TYPE, R.string.ADDRESS_LINE1, R.string.TOWN,
				R.string.POSTCODE, R.string.COUNTRY, R.string.JOB_TITLE, R.string.ORGANISATION, R.string.DEPARTMENT);
		h.tapShown(h.top().findViewById(R.id.SurName), 200);
		type(h, R.id.Name, "Tia");
		type(h, R.id.SurName, "Moss");
		h.tapShown(find(h.top().getWindow().getDecorView(), h.app.getString(R.string.UPDATE)), 1500);	// the title bar's second button
		assertEquals("Moss", server.getState().byLogin("tia").last);
	}

	/** With PROVIDER TMOBUSA, the wizard's subscriber button reads the number from the operator's page at the code's own URL, reached through the device's HTTP proxy setting (the stand-in plays the operator's network). */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wizardOperatorLookup() throws Exception
	{
		ZenvodorApp.getUIConfig().uiDetails.put("PROVIDER", "TMOBUSA");
		AppHarness h = fresh(10910);
		server.getState().simNumber = "+12065550123";
		System.setProperty("http.proxyHost", "127.0.0.1");		// as Android sets them from the proxy setting
		System.setProperty("http.proxyPort", String.valueOf(server.getHttpPort()));
		tap(h, R.id.button2, 2000);			// "no account": licence
		tap(h, R.id.button11, 2000);			// the operator's screen
		tap(h, R.id.yes, 500);
		assertEquals("+12065550123", ((TextView) h.top().findViewById(R.id.phoneNumber)).getText().toString());
	}

	/** With PROVIDER TMOBNL, the start screen signs in inline (its fields named and tapped where drawn); the device registers, the last settings step's button saves and logs on. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void signInInlineOperatorWizard() throws Exception
	{
		ZenvodorApp.getUIConfig().uiDetails.put("PROVIDER", "TMOBNL");
		AppHarness h = fresh(10910);
		State.Account a = server.getState().newAccount("uma", PeerEngine.encodePassword("Uma4pass!"));
		labels(h, R.string.FORGOT_PASSWORD);
		assertTrue(AppHarness.texts(h.top().getWindow().getDecorView()).containsAll(java.util.Arrays.asList("[" + h.app.getString(R.string.USER_NAME) + "]", "[" + h.app.getString(R.string.Password) + "]")));
		enter(h, R.id.userName, "uma");
		enter(h, R.id.password, "Uma4pass!");
		tap(h, R.id.buttont1, 2000);
		assertTrue(h.top().findViewById(R.id.buttonS3) != null);		// the settings step
		tap(h, R.id.buttonS3, 0);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
		assertEquals(1, a.devices.size());
		assertEquals("uma", TabConfigScreen.getConfig(h.app).userName);
	}

	/** PROVIDER KEETA's one-page sign-up: the account is made with the phone number, Finish logs on. */
	@Test
	@Config(qualifiers = "w480dp-h800dp")
	public void wizardOnePageSignUp() throws Exception
	{
		ZenvodorApp.getUIConfig().uiDetails.put("PROVIDER", "KEETA");
		AppHarness h = fresh(10910);
		tap(h, R.id.button2, 2000);
		List<String> hints = AppHarness.texts(h.top().getWindow().getDecorView());
		for (int r : new int[] { R.string.NAME, R.string.SURNAME, R.string.EMAIL_ADDRESS, R.string.USER_NAME, R.string.Password, R.string.REENTER_PASSWORD, R.string.PHONE_NUMBER })
			assertTrue(hints.contains("[" + h.app.getString(r) + "]"));
		labels(h, R.string.NAME, R.string.EMAIL_ADDRESS, R.string.SURNAME, R.string.GENDER, R.string.DATE_OF_BIRTH, R.string.USER_NAME, R.string.Password, R.string.REENTER_PASSWORD);
		assertTrue(h.top().findViewById(R.id.good1).getTop() == h.top().findViewById(R.id.UserName).getBottom() && h.top().findViewById(R.id.good2).getTop() == h.top().findViewById(R.id.Password).getBottom());
		h.screen(h.top());
		enter(h, R.id.Name, "Vic");
		enter(h, R.id.SurName, "Hale");
		enter(h, R.id.emailAddress, "vic@example.org");
		((DatePicker) h.top().findViewById(R.id.DateOfBirth)).updateDate(1985, 1, 2);
		enter(h, R.id.UserName, "vichale");
		enter(h, R.id.Password, "Good4pass!");
		enter(h, R.id.vPassword, "Good4pass!");
		enter(h, R.id.phoneNum, "0817123456");
		tap(h, R.id.button_single, 3000);
		assertEquals("0817123456", server.getState().byLogin("vichale").phone);
		h.click(R.id.button101, 0);
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getConnectedStatus(), 10000));
	}

	/** "Upgrade" in the settings lists the products on offer; choosing the paid one and confirming is refused (billing answers unpaid) and the account keeps its product. */
	@Test
	public void upgradeRefusedUnpaid() throws Exception
	{
		AppHarness h = settings("wes");
		tab(h, TabConfigScreen.FIRST_TAB);	// the Account tab, where Update is
		h.tapShown(h.top().findViewById(R.id.updateAccount), 1500);
		UpdateProductActivity u = (UpdateProductActivity) h.top();
		assertEquals(2, u.radioList.length);
		// each product's radio reads its range
		assertEquals("Up to 1 GB", u.radioList[0].getText().toString());
		assertEquals("Up to 50 GB", u.radioList[1].getText().toString());
		// and its own price and currency
		List<String> t = AppHarness.texts(u.findViewById(R.id.productItems));
		assertTrue(t.toString(), t.contains("0EUR per month") && t.contains("5EUR per month"));
		h.tap(u.radioList[1], 300);
		assertTrue(u.radioList[1].isChecked() && !u.radioList[0].isChecked());
		h.tap(u.findViewById(R.id.select), 500);
		press(h, h.app.getString(R.string.CONFIRM_BUTTON));
		h.run(1000);
		assertTrue(dialog().contains(h.app.getString(R.string.TELCO_UPDATE_FAILED)));
		assertEquals("FREE", server.getState().byLogin("wes").product);
	}

	/** Settings → Facebook opens the sign-in page; the page's redirect with the token (played here: no outside site is reached) closes it, and the token is stored on the server as the Facebook credentials. */
	@Test
	public void facebookToken() throws Exception
	{
		AppHarness h = settings("xia");
		h.click(R.id.setFacebook, 500);
		FacebookActivity f = (FacebookActivity) h.top();
		h.click(R.id.update, 300);
		assertTrue(shadowOf(f.webView).getLastLoadedUrl().startsWith("https://www.facebook.com/dialog/oauth"));
		shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView,
				"http://www.facebook.com/connect/login_success.html#access_token=TOKEN42&expires_in=60");
		h.run(1500);
		assertTrue(h.top() instanceof TabConfigScreen);
		byte[] c = server.getState().byLogin("xia").credentials.values().iterator().next();
		assertTrue(new String(c, "ISO-8859-1").contains("TOKEN42"));
	}
}
