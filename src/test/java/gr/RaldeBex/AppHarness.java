package gr.RaldeBex;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.preference.PreferenceManager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Runs the app under Robolectric as a user starts it: points its servers at 127.0.0.1, opens the
 * launcher the manifest declares, lets the main looper and the engine's threads run, opens the
 * activities that get started, and saves each screen as NN-Name.png in screens.dir (the pom sets
 * target/screens) and prints its texts.
 */
public class AppHarness
{
	public final Application app = RuntimeEnvironment.getApplication();
	public final File dir = new File(System.getProperty("screens.dir", "target/screens"));
	/** Every activity opened, in order; the last is the one on top. */
	public final List<Activity> opened = new ArrayList<Activity>();
	/** The intents started for other apps (a chooser, a mail or messaging app), in order. */
	public final List<Intent> outside = new ArrayList<Intent>();
	private final List<Intent> starts = new ArrayList<Intent>();
	private final Map<Activity, ActivityController<?>> controllers = new HashMap<Activity, ActivityController<?>>();
	private final List<Dialog> seen = new ArrayList<Dialog>();
	private int shot;

	/** The server settings the engine reads (TabConfigScreen.getConfig): 127.0.0.1 and the port. */
	public AppHarness(int port)
	{
		PreferenceManager.getDefaultSharedPreferences(app).edit()
				.putString(TabConfigScreen.PREF_SERVER, "127.0.0.1")
				.putInt(TabConfigScreen.PREF_PORT, port).commit();
		dir.mkdirs();
		// ZenvodorApp bound EngineService before any test code: Robolectric hands it a null binder
		// (an NPE at the first idle). Bind again to the real service, which then gets the engine.
		try
		{
			shadowOf(Looper.getMainLooper()).idle();
		}
		catch (NullPointerException e)
		{
		}
		Intent bind = new Intent(".BindEngineService").setClassName(app, EngineService.class.getName());
		shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(),
				Robolectric.setupService(EngineService.class).onBind(bind));
		ZenvodorApp.startServiceNow();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private static final int SLACK = 3;

	/** Ends what the app leaves running past a test (the splash's timer, the engine's connection), so that none of it posts into the next test. */
	public static void stopApp()
	{
		SplashScreenDef sd = ZenvodorActivity.sscreen;
		if (sd instanceof SplashScreen)
			((SplashScreen) sd).animTimer.cancel();
		else if (sd instanceof SplashScreen2)
			((SplashScreen2) sd).animTimer.cancel();
		else if (sd instanceof SplashScreen3)
			((SplashScreen3) sd).animTimer.cancel();
		if (ZenvodorApp.getEngine() != null)
			ZenvodorApp.getEngine().userDisconnect();
		// Dialogs still up are closed within their own test: MyProgressDialog keeps its dialog in a static,
		// and its dismissal in a later test (an activity's onPause) would meet a window whose pending
		// layout pass belonged to the message queue Robolectric cleared between the tests.
		MyProgressDialog.forceRemove();
		for (android.app.Dialog d : org.robolectric.shadows.ShadowDialog.getShownDialogs())
			if (d.isShowing())
				d.dismiss();
	}

	/** Opens the MAIN/LAUNCHER activity of the manifest and lets the app run for ms. */
	public Activity launch(long ms) throws Exception
	{
		Intent i = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
		ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
		if (ri == null)
			throw new IllegalStateException("no launcher activity in the manifest");
		i.setClassName(app, ri.activityInfo.name);
		open(i);
		run(ms);
		return top();
	}

	public Activity top()
	{
		return opened.isEmpty() ? null : opened.get(opened.size() - 1);
	}

	/** Lets the main looper (its clock in step with real time) and the app's threads run for ms. */
	public void run(long ms) throws Exception
	{
		long end = System.currentTimeMillis() + ms;
		while (System.currentTimeMillis() < end)
		{
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			follow();
			Thread.sleep(50);
		}
	}

	/** Runs until the condition holds or SLACK times ms pass (slower machines); returns the condition. */
	public boolean waitFor(java.util.function.BooleanSupplier c, long ms) throws Exception
	{
		long end = System.currentTimeMillis() + SLACK * ms;
		while (!c.getAsBoolean() && System.currentTimeMillis() < end)
			run(100);
		return c.getAsBoolean();
	}

	/** Clicks the view with this id on the top screen, lets the app run, and saves the screen again. */
	public void click(int id, long ms) throws Exception
	{
		View v = top().findViewById(id);
		if (v == null)
			throw new IllegalStateException("no view " + id + " on " + top());
		v.performClick();
		run(ms);
		screen(top());
	}

	/** Taps the view as a finger does: a touch at its middle, given to its window, so it reaches the view only where it is drawn and listened to. */
	public void tap(View v, long ms) throws Exception
	{
		tap(v, v.getWidth() / 2f, v.getHeight() / 2f, ms);
	}

	/** Taps the point (x, y) of the view (a control it draws itself), given to its window as a finger's touch there. */
	public void tap(View v, float x, float y, long ms) throws Exception
	{
		int[] at = new int[2];
		v.getLocationInWindow(at);
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, at[0] + x, at[1] + y, 0));
		v.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, at[0] + x, at[1] + y, 0));
		run(ms);
	}

	/** Taps the row of the top list screen (ZenvodorListActivity) whose entry is this name, where the row is drawn. */
	public void tapRow(String name, long ms) throws Exception
	{
		android.widget.ExpandableListView l = ((ZenvodorListActivity) top()).elistScreen;
		for (int i = 0; i < l.getChildCount(); i++)
		{
			Object o = l.getItemAtPosition(l.getFirstVisiblePosition() + i);
			if (o instanceof MyExpandableListViewScreen.ListScreenViewObject && name.equals(String.valueOf(((MyExpandableListViewScreen.ListScreenViewObject) o).lo)))
			{
				tap(l.getChildAt(i), ms);
				return;
			}
		}
		throw new AssertionError("no row drawn for " + name);
	}

	/** From the main screen's side drawer, the contact list, then the screen of the contact listed with this name. */
	public void contactScreen(String name) throws Exception
	{
		side(2);
		tapRow(name, 1500);
	}

	/** Taps the button of this class on the top entity screen (SingleEntityActivity) where the screen draws it. */
	public void tapButton(String cls, long ms) throws Exception
	{
		SingleEntityScreen se = ((SingleEntityActivity) top()).seScreen;
		EntityButton[] b = se.getEntity().buttons();
		for (int i = 0; i < b.length; i++)
			if (b[i].getClass().getSimpleName().equals(cls))
			{
				android.graphics.Rect r = se.getButtonRect(i);
				tap(se, r.exactCenterX(), r.exactCenterY(), ms);
				return;
			}
		throw new AssertionError("no button " + cls);
	}

	/** Taps the view where it is drawn, once scrolled into sight as a finger does; a hidden view or one in an empty row fails. */
	public void tapShown(View v, long ms) throws Exception
	{
		v.requestRectangleOnScreen(new android.graphics.Rect(0, 0, v.getWidth(), v.getHeight()), true);
		run(200);
		if (!v.isShown() || !v.getGlobalVisibleRect(new android.graphics.Rect()))
			throw new AssertionError(v + " not shown");
		tap(v, ms);
	}

	/** Opens the side drawer with the main screen's title bar HOME, once shown (the splash gone), and taps its entry (SIDE_MENU_n, 0-based) where drawn. */
	public Activity side(int pos) throws Exception
	{
		if (!waitFor(() -> top().findViewById(R.id.titleHome) != null && top().findViewById(R.id.titleHome).isShown(), 5000))
			throw new AssertionError("no HOME shown");
		tap(top().findViewById(R.id.titleHome), 500);
		tap(ZenvodorActivity.sideMenu.getChildAt(pos), 1500);
		return top();
	}

	/** The Back key, given to the top screen's window as the phone gives it. */
	public void back() throws Exception
	{
		for (int a : new int[] { android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP })
			top().getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(a, android.view.KeyEvent.KEYCODE_BACK));
		run(500);
	}

	/**
	 * Opens a service (ServiceScreenHelper's action) as a user does: the services screen from the main screen's side menu
	 * (SERVICES), unless it is on top, then the row that names the service, the list dragged up by a finger until the row
	 * shows, tapped where drawn. Returns the screen on top after.
	 */
	public Activity service(int action) throws Exception
	{
		if (!(top() instanceof ServiceActivity))
			side(5);
		ServiceActivity sa = (ServiceActivity) top();
		String name = null;
		for (int i = 0; i < sa.helper.ourAction.length; i++)
			if (sa.helper.ourAction[i] == action)
				name = sa.helper.ourList[i];
		android.widget.ListView l = find(sa.master, android.widget.ListView.class);
		for (int drag = 0; drag < 10; drag++)
		{
			for (int i = 0; i < l.getChildCount(); i++)
			{
				Object o = l.getItemAtPosition(l.getFirstVisiblePosition() + i);
				if (o instanceof TextWithIconListViewObject && ((TextWithIconListViewObject) o).text.equals(name))
				{
					tapShown(l.getChildAt(i), 1500);
					return top();
				}
			}
			int[] at = new int[2];
			l.getLocationInWindow(at);
			float x = at[0] + l.getWidth() / 2f, y = at[1] + l.getHeight() * 3 / 4f;
			View root = l.getRootView();
			root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int k = 1; k <= 10; k++)
				root.dispatchTouchEvent(MotionEvent.obtain(0, k * 50, MotionEvent.ACTION_MOVE, x, y - k * l.getHeight() / 20f, 0));
			root.dispatchTouchEvent(MotionEvent.obtain(0, 1500, MotionEvent.ACTION_UP, x, y - l.getHeight() / 2f, 0));
			run(300);
		}
		throw new AssertionError("no row drawn for service " + action + " (" + name + ")");
	}

	/** Taps the field where it is drawn, so that it takes the focus as a finger gives it, and types the text into it. */
	public void enter(android.widget.EditText v, String text) throws Exception
	{
		tap(v, 300);
		if (!v.isFocused())
			throw new AssertionError("not focused by a tap: " + v);
		v.setText(text);
	}

	private void follow() throws Exception
	{
		Intent i;
		while ((i = shadowOf(app).getNextStartedActivity()) != null)
			open(i);
		// a finished screen hands its result to the one below it
		for (int n = opened.size() - 1; n > 0; n--)
		{
			Activity a = opened.get(n);
			if (!a.isFinishing())
				continue;
			opened.remove(n);
			ActivityController<?> c = controllers.remove(a);
			(a.isResumed() ? c.pause() : c).stop().destroy();	// as Android does with a finished screen
			Intent start = starts.remove(n);
			System.out.println("== closed " + a.getClass().getSimpleName() + " result " + shadowOf(a).getResultCode());
			Activity below = opened.get(n - 1);
			shadowOf(below).receiveResult(start, shadowOf(a).getResultCode(), shadowOf(a).getResultIntent());
			if (n == opened.size() && !below.isResumed() && !below.isFinishing())
				controllers.get(below).resume();	// the screen below is on top again
		}
		Dialog d = ShadowDialog.getLatestDialog();
		if (d != null && d.isShowing() && !seen.contains(d))
		{
			seen.add(d);
			save(d.getWindow().getDecorView(), d.getClass().getSimpleName());
		}
	}

	private void open(Intent i) throws Exception
	{
		String cls = null;
		if (i.getComponent() != null)
			cls = i.getComponent().getClassName();
		else
		{
			ResolveInfo ri = app.getPackageManager().resolveActivity(i, 0);
			if (ri != null && app.getPackageName().equals(ri.activityInfo.packageName))
				cls = ri.activityInfo.name;
		}
		if (cls == null)
		{
			System.out.println("== not opened (outside the app): " + i);
			outside.add(i);
			return;
		}
		if (top() != null && top().isResumed())
			controllers.get(top()).pause();	// as Android does with the screen below a new one
		ActivityController<?> c = Robolectric.buildActivity(Class.forName(cls).asSubclass(Activity.class), i).setup();
		Activity a = (Activity) c.get();
		controllers.put(a, c);
		opened.add(a);
		starts.add(i);
		screen(a);
	}

	/** Saves the activity's screen and prints its texts. */
	public File screen(Activity a) throws Exception
	{
		return save(a.getWindow().getDecorView(), a.getClass().getSimpleName());
	}

	/** Draws the view at the display's size (StartTest: @Config qualifiers w480dp-h800dp) into NN-name.png. */
	private File save(View v, String name) throws Exception
	{
		int w = app.getResources().getDisplayMetrics().widthPixels, h = app.getResources().getDisplayMetrics().heightPixels;
		v.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
		v.layout(0, 0, w, h);
		Bitmap bm = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(bm));
		File f = new File(dir, String.format("%02d-%s.png", ++shot, name));
		try (FileOutputStream o = new FileOutputStream(f))
		{
			bm.compress(Bitmap.CompressFormat.PNG, 100, o);
		}
		System.out.println("== screen " + f.getPath());
		for (String t : texts(v))
			System.out.println("   " + t);
		return f;
	}

	/** The texts shown in a view tree: each TextView's (Buttons, EditTexts) text, or its hint in []. */
	public static List<String> texts(View v)
	{
		List<String> l = new ArrayList<String>();
		walk(v, l);
		return l;
	}

	/** Whether the view draws a word: the word placeholders' dark pixels, which a plain shape hasn't (native graphics). */
	public static boolean drawsWord(View v)
	{
		Bitmap b = Bitmap.createBitmap(v.getWidth(), v.getHeight(), Bitmap.Config.ARGB_8888);
		v.draw(new Canvas(b));
		int[] px = new int[b.getWidth() * b.getHeight()];
		b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
		return java.util.Arrays.stream(px).filter(p -> p >>> 24 == 255 && (p >> 16 & 255) + (p >> 8 & 255) + (p & 255) < 90).count() > 20;
	}

	/** An app on the phone that takes the scheme's SENDTO (the mail or messaging app), package pkg. */
	public void installSendTo(String scheme, String pkg)
	{
		ResolveInfo ri = new ResolveInfo();
		ri.activityInfo = new android.content.pm.ActivityInfo();
		ri.activityInfo.packageName = pkg;
		ri.activityInfo.name = pkg + ".Compose";
		shadowOf(app.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SENDTO, android.net.Uri.fromParts(scheme, "", null)), ri);
	}

	/** The first view of class c in a view tree, or null. */
	public static <T extends View> T find(View v, Class<T> c)
	{
		if (c.isInstance(v))
			return c.cast(v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
			{
				T t = find(((ViewGroup) v).getChildAt(i), c);
				if (t != null)
					return t;
			}
		return null;
	}

	/**
	 * Robolectric's own TabActivity and TabHost shadows hand the app a detached TabHost and keep its
	 * tabs (TabSpecs) in a list, so the layout's TabWidget gets no indicators. These (robolectric.properties)
	 * put them back: Android's own TabActivity and TabHost run.
	 */
	@Implements(android.app.TabActivity.class)
	public static class RealTabActivity extends ShadowActivityGroup
	{
	}

	@Implements(android.widget.TabHost.class)
	public static class RealTabHost extends ShadowViewGroup
	{
	}

	@Implements(android.widget.TabHost.TabSpec.class)
	public static class RealTabSpec
	{
	}

	private static void walk(View v, List<String> l)
	{
		if (v.getVisibility() != View.VISIBLE)
			return;
		if (v instanceof TextView)
		{
			TextView t = (TextView) v;
			if (t.getText().length() > 0)
				l.add(t.getText().toString());
			else if (t.getHint() != null && t.getHint().length() > 0)
				l.add("[" + t.getHint() + "]");
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				walk(((ViewGroup) v).getChildAt(i), l);
	}
}
