package gr.RaldeBex;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.Instrumentation;
import android.app.NotificationManager;
import android.appwidget.AppWidgetManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.TextView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;


import com.Zenvodor.CalendarEvent;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.NoteStatus;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.UpdatedObject;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.Note;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;
import java.util.Hashtable;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.Vector;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowTelephony;
import org.robolectric.shadows.ShadowToast;

import stubs.server.State;

/** The calendar, tasks, notes, Live Board and backup, run signed in against the server stand-in. */
@RunWith(RobolectricTestRunner.class)
@SuppressWarnings("unchecked")
public class CalendarNotesTest
{
	private static final TimeZone ZONE = TimeZone.getDefault();
	private SignedIn s;
	private AppHarness h;

	@Before
	public void signIn() throws Exception
	{
		// spinners tell their listeners on layout, as on a device
		System.setProperty("robolectric.useRealSpinnerSelection", "true");
		// east of UTC, so a time saved shifted by the zone shows
		TimeZone.setDefault(TimeZone.getTimeZone("GMT+02:00"));
		s = new SignedIn("alice");
		h = s.h;
	}

	@After
	public void stop()
	{
		TimeZone.setDefault(ZONE);
		System.clearProperty("robolectric.useRealSpinnerSelection");
		s.stop();
	}

	/** Opens a service from the services screen's list (AppHarness.service), and returns the screen it opens. */
	private Activity service(int action, Class<?> c) throws Exception
	{
		if (h.opened.isEmpty())
			s.launch();
		assertTrue(h.waitFor(() -> !ZenvodorApp.getEngine().noteHandler.isLocked() && !ZenvodorApp.getEngine().todoHandler.isLocked(), 5000));
		h.service(action);
		assertTrue(h.waitFor(() -> c.isInstance(h.top()), 5000));
		return h.top();
	}

	/** A text on the screen, or a row of its list (rows that draw their own text). */
	private boolean shows(Activity a, String t)
	{
		return AppHarness.texts(a.getWindow().getDecorView()).contains(t) || rows(a.getWindow().getDecorView(), t);
	}

	private static boolean rows(View v, String t)
	{
		if (v instanceof AdapterView && ((AdapterView<?>) v).getAdapter() != null)
			for (int i = 0; i < ((AdapterView<?>) v).getAdapter().getCount(); i++)
				if (String.valueOf(((AdapterView<?>) v).getAdapter().getItem(i)).split("\t")[0].equals(t))
					return true;
		if (v instanceof ExpandableListView && ((ExpandableListView) v).getExpandableListAdapter() != null)
		{
			ExpandableListAdapter a = ((ExpandableListView) v).getExpandableListAdapter();
			for (int g = 0; g < a.getGroupCount(); g++)
				for (int c = 0; c < a.getChildrenCount(g); c++)
					if (AppHarness.texts(a.getChildView(g, c, false, null, (ViewGroup) v)).contains(t))
						return true;
		}
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				if (rows(((ViewGroup) v).getChildAt(i), t))
					return true;
		return false;
	}

	private Activity opens(Class<?> c) throws Exception
	{
		assertTrue(h.waitFor(() -> c.isInstance(h.top()), 5000));
		return h.top();
	}

	/** The default community's calendar entries on the server: {status, CalendarEvent}. */
	private List<Object[]> serverEvents()
	{
		Object c = s.state.community((byte[]) get(s.account, "community"));
		List<Object[]> l = new ArrayList<Object[]>();
		for (Object e : ((Map<Long, ?>) get(c, "events")).values())
			l.add(new Object[] { get(e, "status"), CalendarEvent.fromByteBuffer(new MyByteBuffer((byte[]) get(e, "body"))) });
		return l;
	}

	/** The local row id of a stored event or task. */
	private long rowOf(long peerId)
	{
		PlanetToDoDBAdapter db = new PlanetToDoDBAdapter(h.app, (byte) 1).open();
		Cursor c = db.fetchToDoByPeerId(peerId);
		long id = c.getLong(c.getColumnIndexOrThrow("_id"));
		c.close();
		db.close();
		return id;
	}

	/** Create a note, edit it, delete it; the list and the server follow. */
	@Test
	public void notes() throws Exception
	{
		State.Account bob = s.account("bob4");
		SignedIn.befriend(s.account, bob);
		NoteListActivity list = (NoteListActivity) service(ServiceScreenHelper.NOTES, NoteListActivity.class);
		h.tap(list.findViewById(R.id.button2), 1000);	// the title bar's add button, where drawn
		EditText title = opens(NoteActivity.class).findViewById(R.id.title), body = h.top().findViewById(R.id.body);
		assertTrue(shows(h.top(), "[Title]") && shows(h.top(), "[Note]"));
		h.enter(title, "Shopping");
		h.enter(body, "milk");
		((NoteActivity) h.top()).pressedButton(0);
		assertTrue(h.waitFor(() -> shows(list, "Shopping"), 5000));
		Map<Long, ?> notes = (Map<Long, ?>) SignedIn.get(s.account, "notes");
		assertEquals(1, notes.size());
		Object n = notes.values().iterator().next();
		Cursor c = ZenvodorApp.getEngine().getNoteDBAdapter().fetchNoteByPeerId((Long) SignedIn.get(n, "id"));
		long row = c.getLong(c.getColumnIndexOrThrow("_id"));
		c.close();

		Activity ed = edit(list, row, null);
		assertTrue(shows(ed, "milk"));
		((EditText) h.top().findViewById(R.id.body)).setText("milk, eggs");
		((NoteActivity) h.top()).pressedButton(0);
		assertTrue(h.waitFor(() -> noteText(n).equals("milk, eggs"), 5000));
		assertEquals(1, notes.size());

		assertTrue(shows(edit(list, row, ed), "milk, eggs"));
		// sent to a contact, who gets a copy
		h.top().findViewById(R.id.sendNote).performClick();
		((NoteActivity) h.top()).selected(0);
		assertTrue(h.waitFor(() -> ((Map<Long, ?>) get(bob, "notes")).size() == 1, 5000));
		h.top().findViewById(R.id.delete).performClick();
		((NoteActivity) h.top()).selectedAnswer(1);
		assertTrue(h.waitFor(() -> (Short) get(n, "status") == 4, 5000));
		((NoteActivity) h.top()).pressedButton(1);
		assertTrue(h.waitFor(() -> h.top() == list && !shows(list, "Shopping"), 5000));
	}

	/** After logon the server's notes and tasks (made on another device) are in the lists, and a note it deleted is gone. */
	@Test
	public void syncAtLogon() throws Exception
	{
		SignedIn.Peer p = s.peer(s.account);
		p.send(PNPPacket.getCreateNote(Note.newNote(JulianDateTime.now(), p.dev, p.uuid, "Elsewhere", "", new byte[0], "tablet"), ""));
		long kept = NoteStatus.fromByteBuffer(p.await(19014, 101)).noteId;
		p.send(PNPPacket.getCreateNote(Note.newNote(JulianDateTime.now(), p.dev, p.uuid, "Old", "", new byte[0], "gone"), ""));
		long old = NoteStatus.fromByteBuffer(p.await(19014, 101)).noteId;
		p.send(PNPPacket.getDeleteNote(old));
		p.await(19014, 105);
		JulianDateTime due = JulianDateTime.now(), none = JulianDateTime.zeroDateTime();
		p.send(PNPPacket.getCreateCalendarEvent(new byte[0], 0,
				new CalendarEvent(due, "Call Bob", "", due, due, (byte) 0, (short) 0, p.uuid, p.dev, none, none, null)));
		p.await(19015, 111);
		ZenvodorApp.getEngine().getNoteDBAdapter().createNote("Old", "gone", 0, 1, old, 1);

		Activity notes = service(ServiceScreenHelper.NOTES, NoteListActivity.class);
		assertTrue(h.waitFor(() -> shows(notes, "Elsewhere"), 5000));
		assertFalse(shows(notes, "Old"));
		notes.finish();
		h.run(500);
		assertTrue(shows(service(ServiceScreenHelper.TODO, ToDoListActivity.class), "Call Bob"));
		// the phone's database holds what the server holds: its one live note and its task
		Cursor c = ZenvodorApp.getEngine().getNoteDBAdapter().fetchAllNotes();
		assertTrue(c.getCount() == 1 && c.moveToFirst() && c.getLong(c.getColumnIndexOrThrow(PlanetNotesDBAdapter.KEY_PEERID)) == kept);
		c.close();
		CalendarEvent t = (CalendarEvent) serverEvents().get(0)[1];
		assertEquals("Call Bob", ZenvodorApp.getEngine().todoHandler.getEventFromDb(rowOf(t.calendarEventId)).mainCalendarEvent.summary);
	}

	/** Contacts → the Communities tab → the account's own community (named as its login) → Live board, each tapped where drawn. */
	private LiveBoardActivity liveBoardOfOwnCommunity() throws Exception
	{
		h.tap(service(ServiceScreenHelper.CONTACTS, ZenvodorListActivity.class).findViewById(R.id.tab3), 1000);
		h.tapRow("alice", 1500);
		h.tapButton("LiveBoardButton", 1500);
		return (LiveBoardActivity) opens(LiveBoardActivity.class);
	}

	/** A community's Live Board is made on first use; a note written shows on it and is on the server; another member's note arrives. */
	@Test
	public void liveBoard() throws Exception
	{
		byte[] comm = (byte[]) get(s.account, "community");
		LiveBoardActivity lb = liveBoardOfOwnCommunity();
		Map<String, ?> board = (Map<String, ?>) get(s.state.community(comm), "board");
		assertTrue(h.waitFor(() -> board.size() == 1, 5000));
		h.run(1000);
		((EditText) lb.findViewById(R.id.editText1)).setText("Hello board");
		lb.findViewById(R.id.send).performClick();
		assertTrue(h.waitFor(() -> board.size() == 2 && shows(lb, "Hello board"), 5000));

		State.Account b = s.account("bob4");
		((Set<String>) get(s.state.community(comm), "members")).add(State.hex(SignedIn.uuid(b)));
		s.peer(b).send(PNPPacket.updateObject(comm, UpdatedObject.makeNote(1, LiveBoardActivity.getBoardURI(ZenvodorApp.getEngine().findCommunity(comm)),
				comm, "Hi", "Hi from Bob", 7, "bob4")));
		assertTrue(h.waitFor(() -> shows(lb, "Hi from Bob"), 5000));
	}

	/** A picture picked from the gallery is posted with its caption; tapping it opens the viewer, whose new caption and delete reach the server. */
	@Test
	@org.robolectric.annotation.GraphicsMode(org.robolectric.annotation.GraphicsMode.Mode.NATIVE)	// the picture button's word is drawn
	public void liveBoardPicture() throws Exception
	{
		byte[] comm = (byte[]) get(s.account, "community");
		LiveBoardActivity lb = liveBoardOfOwnCommunity();
		Map<String, State.LiveObj> board = (Map<String, State.LiveObj>) get(s.state.community(comm), "board");
		assertTrue(h.waitFor(() -> lb.board != null && lb.board.status == 0 && lb.pi != null, 5000));
		File pic = new File(MyFile.getMediaDestination(2), "sunset.jpg");
		pic.getParentFile().mkdirs();
		try (FileOutputStream o = new FileOutputStream(pic))
		{
			Bitmap.createBitmap(64, 48, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, o);
		}
		// the picture button, its word drawn on it, tapped where drawn; asked for the source, the gallery opens and returns the picked file
		View capture = lb.findViewById(R.id.capture);
		assertTrue(AppHarness.drawsWord(capture));
		h.tap(capture, 500);
		lb.selectedAnswer(1);
		Activity g = opens(MyGalleryActivity.class);
		g.setResult(Activity.RESULT_OK, new Intent().putExtra("images", pic.getPath()));
		g.finish();
		// the empty input asks for a caption
		assertTrue(h.waitFor(() -> h.top() == lb, 5000));
		lb.setText(new String[] { "Sunset" });
		assertTrue(h.waitFor(() -> caption(board).equals("Sunset") && shows(lb, "Sunset"), 5000));

		AppHarness.find(lb.getWindow().getDecorView(), LiveBoardObjectView.class).performClick();
		LiveBoardImageView v = (LiveBoardImageView) opens(LiveBoardImageView.class);
		assertEquals(64, width((ImageView) v.findViewById(R.id.imageView1)));
		v.findViewById(R.id.edit).performClick();
		v.setText(new String[] { "Sunset at sea" });
		assertTrue(h.waitFor(() -> caption(board).equals("Sunset at sea") && shows(lb, "Sunset at sea"), 5000));

		// after a restart the picture is not known here: the viewer downloads it (event 99)
		LiveBoardActivity.cache.clear();
		AppHarness.find(lb.getWindow().getDecorView(), LiveBoardObjectView.class).performClick();
		LiveBoardImageView v2 = (LiveBoardImageView) opens(LiveBoardImageView.class);
		ImageView iv = (ImageView) v2.findViewById(R.id.imageView1);
		assertTrue(h.waitFor(() -> width(iv) == 64, 5000));
		v2.findViewById(R.id.delete).performClick();
		assertTrue(h.waitFor(() -> h.top() == lb, 5000));
		lb.selectedAnswer(1);
		assertTrue(h.waitFor(() -> board.size() == 1 && !shows(lb, "Sunset at sea"), 5000));
	}


	/** The width of the picture an image view shows, or -1. */
	private static int width(ImageView v)
	{
		Bitmap b = v.getDrawable() instanceof BitmapDrawable ? ((BitmapDrawable) v.getDrawable()).getBitmap() : null;
		return b == null ? -1 : b.getWidth();
	}

	/** From the backup hub, the phone's messages are backed up, listed, restored as they were, and the backup deleted. */
	@Test
	public void smsBackup() throws Exception
	{
		Sms.rows.clear();
		Sms.rows.add(new Object[] { "+30123", "See you at 8", 1700000000000L, 0 });
		Robolectric.setupContentProvider(Sms.class, "sms");
		ShadowTelephony.ShadowSms.setDefaultSmsPackage(h.app.getPackageName());
		((MobileBackupActivity) service(ServiceScreenHelper.MOBILE_BACKUP, MobileBackupActivity.class)).selectItem(null, 1);
		BackupActivity b = (BackupActivity) opens(BackupActivity.class);
		h.run(1000);
		b.backup.performClick();
		List<?> sms = (List<?>) get(s.account, "sms");
		assertTrue(h.waitFor(() -> b.available != null && b.available.getCount() == 1, 5000));
		assertEquals(1, ((List<?>) get(sms.get(0), "items")).size());

		Sms.rows.clear();
		b.restore.performClick();
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> Sms.rows.size() == 1, 5000));
		assertEquals("See you at 8", Sms.rows.get(0)[1]);
		assertEquals(1700000000000L, ((Number) Sms.rows.get(0)[2]).longValue(), 1000);

		h.run(500);
		b.delete.performClick();
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> sms.isEmpty(), 5000));
	}

	/** The phone's contacts are backed up and listed; after a wipe the set restores them; the set is deleted. With no contacts the backup button works again. */
	@Test
	public void addressBookBackup() throws Exception
	{
		Robolectric.setupContentProvider(FakeContacts.class, ContactsContract.AUTHORITY);
		FakeContacts.present = false;
		((MobileBackupActivity) service(ServiceScreenHelper.MOBILE_BACKUP, MobileBackupActivity.class)).selectItem(null, 0);
		BackupActivity b = (BackupActivity) opens(BackupActivity.class);
		h.run(1000);
		b.backup.performClick();
		h.run(500);
		assertTrue(b.backup.isClickable());

		FakeContacts.present = true;
		b.backup.performClick();
		List<?> ab = (List<?>) get(s.account, "abBackups");
		assertTrue(h.waitFor(() -> b.available != null && b.available.getCount() == 1 && b.backup.isClickable(), 5000));
		assertEquals(1, ((List<?>) get(ab.get(0), "items")).size());

		FakeContacts.present = false;
		b.restore.performClick();
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> FakeContacts.present && b.backup.isClickable(), 5000));
		assertTrue(FakeContacts.added.stream().anyMatch(v -> FakeContacts.DATA.equals(v.getAsString("data1"))));

		b.delete.performClick();
		b.selectedAnswer(1);
		assertTrue(h.waitFor(() -> ab.isEmpty(), 5000));
	}

	/** The phone's pictures are backed up into a server folder and restored as they were. */
	@Test
	public void photoBackup() throws Exception
	{
		File f = new File(h.app.getFilesDir(), "DCIM/beach.jpg");
		f.getParentFile().mkdirs();
		byte[] data = "not really a picture".getBytes();
		Files.write(f.toPath(), data);
		Media.path = f.getAbsolutePath();
		Robolectric.setupContentProvider(Media.class, "media");
		((MobileBackupActivity) service(ServiceScreenHelper.MOBILE_BACKUP, MobileBackupActivity.class)).selectItem(null, 2);
		BackupPhotoActivity b = (BackupPhotoActivity) opens(BackupPhotoActivity.class);
		h.run(500);
		b.backup.performClick();
		assertTrue(h.waitFor(() -> b.available != null && b.available.getCount() == 1 && b.helper.getState() == 0, 10000));
		assertTrue(((Map<String, ?>) get(s.state, "objects")).values().stream()
				.anyMatch(o -> "beach.jpg".equals(get(o, "name")) && Arrays.equals(data, (byte[]) get(o, "data"))));

		f.delete();
		b.restore.performClick();
		b.selectedAnswer(2);
		assertTrue(h.waitFor(() -> f.exists() && b.helper.getState() == 0, 10000));
		assertArrayEquals(data, Files.readAllBytes(f.toPath()));
	}

	/** The phone's picture index: one picture. */
	public static class Media extends Sms
	{
		static String path;

		public Cursor query(Uri u, String[] p, String sel, String[] args, String order)
		{
			MatrixCursor c = new MatrixCursor(new String[] { "_data" });
			if (u.getPath().contains("images"))
				c.addRow(new Object[] { path });
			return c;
		}
	}

	/** An event made on another device today shows, after the logon sync, under the month grid and on the calendar widget, with its day. */
	@Test
	public void gridAndWidget() throws Exception
	{
		SignedIn.Peer p = s.peer(s.account);
		long now = System.currentTimeMillis();
		p.send(PNPPacket.getCreateCalendarEvent(new byte[0], 0, new CalendarEvent(JulianDateTime.now(), "Dentist", "", "Main St",
				JulianDateTime.fromTimeStamp(now + 60000), JulianDateTime.fromTimeStamp(now + 3600000), (byte) 0, p.uuid, p.dev, null, null, 0)));
		p.await(19015, 111);
		ShadowAppWidgetManager w = Shadows.shadowOf(AppWidgetManager.getInstance(h.app));
		int wid = w.createWidget(ZenvodorCalendarWidget.class, R.layout.calendar_widget);
		Hashtable<String, String> ui = (Hashtable<String, String>) get(ZenvodorApp.getUIConfig(), "uiDetails");
		ui.put("CALENDAR_TYPE", "1");
		try
		{
			Activity g = service(ServiceScreenHelper.CALENDAR, GridCalendarActivity.class);
			assertTrue(h.waitFor(() -> shows(g, "Dentist"), 5000));
			// the dot is on the local date of the event
			assertTrue(AppHarness.texts(g.getWindow().getDecorView()).contains(Calendar.getInstance().get(Calendar.DAY_OF_MONTH) + "\n\u2022"));
		}
		finally
		{
			ui.remove("CALENDAR_TYPE");
		}
		assertEquals("Dentist", ((TextView) w.getViewFor(wid).findViewById(R.id.textView1)).getText().toString());
		// its day as the calendar list heads it (not the log files' "MMMdd_yy_kk_mm_ss")
		assertEquals(android.text.format.DateFormat.format("EEEE dd MMM yy", now + 60000).toString(),
				((TextView) w.getViewFor(wid).findViewById(R.id.date1)).getText().toString());
	}

	/** A task with a reminder (made on another device) sets an alarm; when it goes off the user sees the task and a notification. */
	@Test
	public void taskReminder() throws Exception
	{
		SignedIn.Peer p = s.peer(s.account);
		long now = System.currentTimeMillis();
		JulianDateTime due = JulianDateTime.fromTimeStamp(now + 7200000), rem = JulianDateTime.fromTimeStamp(now + 3600000);
		p.send(PNPPacket.getCreateCalendarEvent(new byte[0], 0,
				new CalendarEvent(JulianDateTime.now(), "Call Bob", "", due, due, (byte) 0, (short) 0, p.uuid, p.dev, rem, rem, null)));
		p.await(19015, 111);
		s.launch();
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
		ShadowAlarmManager.ScheduledAlarm[] a = new ShadowAlarmManager.ScheduledAlarm[1];
		assertTrue(h.waitFor(() -> (a[0] = am.getScheduledAlarms().stream().filter(x -> x.operation != null
				&& AlarmReceiver.class.getName().equals(Shadows.shadowOf(x.operation).getSavedIntent().getComponent().getClassName()))
				.findFirst().orElse(null)) != null, 5000));
		assertEquals(rem.getDateAsMs(), a[0].triggerAtTime, 1000);
		Robolectric.buildService(AlarmReceiver.class, Shadows.shadowOf(a[0].operation).getSavedIntent()).create().startCommand(0, 1);
		assertEquals("Call Bob", ShadowToast.getTextOfLatestToast());
		assertTrue(Shadows.shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
				.stream().anyMatch(n -> "Call Bob".equals(String.valueOf(n.tickerText))));
	}

	/** The app asks a contact a question; the contact's question arrives in the "Now" inbox, with its answers, and is dismissed. */
	@Test
	public void questionAndNow() throws Exception
	{
		State.Account b = s.account("bob4");
		SignedIn.befriend(s.account, b);
		SignedIn.Peer p = s.peer(b);
		s.launch();
		// bob's screen from the contacts list, then its Ask a question button
		h.contactScreen("bob4 ");
		h.tapButton("AskQuestionButton", 1500);
		Activity q = opens(AskQuestionActivity.class);
		assertTrue(shows(q, "[" + h.app.getString(R.string.ASK_A_QUESTION) + "]") && shows(q, h.app.getString(R.string.POSSIBLE_ANSWERS)));
		EditText t = q.findViewById(R.id.theQuestion);
		h.enter(t, "Coffee?");
		// my own answers: their four fields show, each with its word
		android.widget.Spinner answers = q.findViewById(R.id.possibleResponses);
		answers.setSelection(answers.getCount() - 1);
		h.run(300);
		assertTrue(shows(q, "[Answer 1]") && shows(q, "[Answer 4]"));
		EditText a1 = q.findViewById(R.id.custom1);
		h.enter(a1, "Espresso");
		h.tap(q.findViewById(R.id.submit), 500);
		String asked = new String(p.await(19013, 113).array(), "UTF-8");
		assertTrue(asked.contains("Coffee?") && asked.contains("Espresso"));

		// a user who isn't a contact asks: listed, notified and shown by the name the server gives
		Vector<String> yes = new Vector<String>(Arrays.asList("Yes", "No"));
		s.peer(s.account("carl4")).send(PNPPacket.askQuestion(new byte[20], SignedIn.uuid(s.account), "Lunch today?", yes));
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().getOurEventList().size() == 1, 5000));
		assertTrue(Shadows.shadowOf((NotificationManager) h.app.getSystemService(Context.NOTIFICATION_SERVICE)).getAllNotifications()
				.stream().anyMatch(n -> String.valueOf(n.tickerText).startsWith("New event from carl4")));
		ZenvodorScreen.doNow(h.top(), false);
		EventActivity ev = (EventActivity) opens(EventActivity.class);
		h.run(500);
		assertTrue(shows(ev, "Yes") && AppHarness.texts(ev.getWindow().getDecorView()).toString().contains("Lunch today?"));
		assertTrue(AppHarness.texts(ev.getWindow().getDecorView()).toString().contains("From carl4"));
		Map<Long, Object[]> events = (Map<Long, Object[]>) get(s.account, "events");
		long id = events.keySet().iterator().next();
		ev.deleteOrDismissEvent(id, false);
		assertTrue(h.waitFor(() -> (Byte) events.get(id)[4] == 0, 5000));
		assertTrue(ZenvodorApp.getEngine().getOurEventList().isEmpty());
	}

	/** A meeting request reaches the participant as an event, with the start and end picked. */
	@Test
	public void meeting() throws Exception
	{
		State.Account b = s.account("bob4");
		SignedIn.befriend(s.account, b);
		SignedIn.Peer p = s.peer(b);
		s.launch();
		// bob's screen from the contacts list, then its Request a meeting button
		h.contactScreen("bob4 ");
		h.tapButton("RequestMeetingButton", 1500);
		Activity m = opens(MeetingActivity.class);
		assertTrue(shows(m, h.app.getString(R.string.TITLE)) && shows(m, h.app.getString(R.string.LENGTH)));
		((EditText) m.findViewById(R.id.meeting_title)).setText("Project review");
		// the start: a time and a day picked; the end follows at the hour's length
		m.findViewById(R.id.StartTime).performClick();
		android.app.TimePickerDialog t = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		t.updateTime(9, 30);
		t.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		h.run(200);
		m.findViewById(R.id.StartDate).performClick();
		android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.updateDate(2031, Calendar.MARCH, 14);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		h.run(200);
		m.findViewById(R.id.calendar_save).performClick();
		String got = new String(p.await(19013, 113).array(), "UTF-8");
		java.text.DateFormat f = java.text.DateFormat.getDateTimeInstance(java.text.DateFormat.SHORT, java.text.DateFormat.SHORT);
		Calendar start = new java.util.GregorianCalendar(2031, Calendar.MARCH, 14, 9, 30);
		assertTrue(got, got.contains("asks for a meeting") && got.contains("Project review") && got.contains(f.format(start.getTime())));
		start.add(Calendar.HOUR_OF_DAY, 1);
		assertTrue(got, got.contains(f.format(start.getTime())));
	}

	/** The phone's SMS store as the backup reads and writes it: the inbox. */
	public static class Sms extends ContentProvider
	{
		static final List<Object[]> rows = new ArrayList<Object[]>();

		public boolean onCreate()
		{
			return true;
		}

		public Cursor query(Uri u, String[] p, String sel, String[] args, String order)
		{
			MatrixCursor c = new MatrixCursor(new String[] { "address", "body", "date", "thread_id" });
			for (Object[] r : rows)
				if (u.getPath().equals("/inbox") && (sel == null || r[1].equals(args[0])))
					c.addRow(r);
			return c;
		}

		public Uri insert(Uri u, ContentValues v)
		{
			rows.add(new Object[] { v.get("address"), v.get("body"), v.get("date"), 0 });
			return Uri.withAppendedPath(u, "" + rows.size());
		}

		public String getType(Uri u)
		{
			return null;
		}

		public int delete(Uri u, String s, String[] a)
		{
			return 0;
		}

		public int update(Uri u, ContentValues v, String s, String[] a)
		{
			return 0;
		}
	}

	/** The caption of the picture on the server's board, or "". */
	private static String caption(Map<String, State.LiveObj> board)
	{
		for (State.LiveObj o : board.values())
		{
			Object[] t = ((Map<String, Object[]>) get(o, "attrs")).get("IMAGETITLE");
			if (t != null)
				return (String) t[3];
		}
		return "";
	}

	/** Deleting a note moves on to the next one, and the "n of m" count leaves the deleted note out. */
	@Test
	public void noteDeleteMovesOn() throws Exception
	{
		SignedIn.Peer p = s.peer(s.account);
		long[] ids = new long[2];
		for (int k = 0; k < 2; k++)
		{
			p.send(PNPPacket.getCreateNote(Note.newNote(JulianDateTime.now(), p.dev, p.uuid, "N" + k, "", new byte[0], "body" + k), ""));
			ids[k] = NoteStatus.fromByteBuffer(p.await(19014, 101)).noteId;
		}
		NoteListActivity list = (NoteListActivity) service(ServiceScreenHelper.NOTES, NoteListActivity.class);
		Cursor c = ZenvodorApp.getEngine().getNoteDBAdapter().fetchNoteByPeerId(ids[0]);
		long row = c.getLong(c.getColumnIndexOrThrow("_id"));
		c.close();
		Activity ed = edit(list, row, null);
		ed.findViewById(R.id.delete).performClick();
		((NoteActivity) ed).selectedAnswer(1);
		assertTrue(shows(ed, "body1") && shows(ed, "Note 1 of 1"));
	}

	private Activity edit(NoteListActivity list, long row, Activity prev) throws Exception
	{
		list.selectItem(row);
		assertTrue(h.waitFor(() -> h.top() instanceof NoteActivity && h.top() != prev && !h.top().isFinishing(), 5000));
		return h.top();
	}

	/** Create a task from the task list, check it off, delete it. */
	@Test
	public void tasks() throws Exception
	{
		State.Account bob = s.account("bob4");
		SignedIn.befriend(s.account, bob);
		ToDoListActivity list = (ToDoListActivity) service(ServiceScreenHelper.TODO, ToDoListActivity.class);
		h.tap(list.titleBar.findViewById(R.id.button2), 1000);	// the title bar's add button, where drawn
		list.selected(0);
		((EditText) opens(ToDoActivity.class).findViewById(R.id.todo_title)).setText("Buy bread");
		assertTrue(shows(h.top(), h.app.getString(R.string.DUE_DATE)) && shows(h.top(), h.app.getString(R.string.REMINDER)));
		// a due date (picked in the due list, which shows the date buttons), a reminder, then the due-date picker again (Android reuses the built dialog)
		h.tapShown(h.top().findViewById(R.id.DueSelect), 500);
		h.tap(org.robolectric.shadows.ShadowListPopupWindow.getLatestListPopupWindow().getListView().getChildAt(1), 500);
		((android.widget.CheckBox) h.top().findViewById(R.id.checkBox1)).setChecked(true);
		Calendar[] day = new Calendar[3];
		int[] button = { R.id.DueDate, R.id.remindDate1, R.id.DueDate }, ahead = { 20, 5, 10 };
		for (int i = 0; i < 3; i++)
		{
			h.tapShown(h.top().findViewById(button[i]), 500);
			(day[i] = Calendar.getInstance()).add(Calendar.DATE, ahead[i]);
			android.app.DatePickerDialog d = (android.app.DatePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
			d.updateDate(day[i].get(Calendar.YEAR), day[i].get(Calendar.MONTH), day[i].get(Calendar.DATE));
			d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
			h.run(200);
		}
		assertEquals(h.app.getString(R.string.Save), ((Button) h.top().findViewById(R.id.todo_save)).getText().toString());
		h.top().findViewById(R.id.todo_save).performClick();
		assertTrue(h.waitFor(() -> shows(list, "Buy bread"), 5000));
		List<Object[]> ev = serverEvents();
		CalendarEvent t = (CalendarEvent) ev.get(0)[1];
		assertEquals(1, ev.size());
		assertEquals("Buy bread", t.mainCalendarEvent.summary);
		assertEquals(1, t.mainCalendarEvent.eventType);
		// the due date picked last; the reminder (and its alarm) on its day, moved to the day's start
		assertEquals(day[2].getTimeInMillis(), t.mainCalendarEvent.dueDate.getDateAsMs(), 60000);
		long rem = ((com.Zenvodor.Alarm) t.mainCalendarEvent.alarms.elementAt(0)).triggerDate.getDateAsMs();
		assertEquals(day[1].getTimeInMillis(), rem, JulianDateTime.MS_PER_DAY);
		ShadowAlarmManager am = Shadows.shadowOf((AlarmManager) h.app.getSystemService(Context.ALARM_SERVICE));
		assertTrue(h.waitFor(() -> am.getScheduledAlarms().stream().anyMatch(x -> x.triggerAtTime == rem), 5000));

		long row = rowOf(t.calendarEventId);
		list.setToDoStatus(row, (byte) 4);
		assertTrue(h.waitFor(() -> ((CalendarEvent) serverEvents().get(0)[1]).mainCalendarEvent.genericEventStatus == 4, 5000));
		assertTrue(h.waitFor(() -> ZenvodorApp.getEngine().todoHandler.getEventFromDb(row).mainCalendarEvent.genericEventStatus == 4, 5000));

		// as the context menu does: send to a contact (who gets a copy), then delete
		java.lang.reflect.Method send = ToDoListActivity.class.getDeclaredMethod("sendItem", long.class);
		send.setAccessible(true);
		send.invoke(list, row);
		list.selected(0);
		assertTrue(h.waitFor(() -> ((Map<?, ?>) get(s.state.community((byte[]) get(bob, "community")), "events")).size() == 1, 5000));
		java.lang.reflect.Method del = ToDoListActivity.class.getDeclaredMethod("deleteItem", long.class);
		del.setAccessible(true);
		del.invoke(list, row);
		assertTrue(h.waitFor(() -> (Short) serverEvents().get(0)[0] == 4, 5000));
		assertFalse(shows(list, "Buy bread"));
	}

	/** A task with a due date and no reminder (made on another device) opens for editing; an edit survives a pause, and its reminder date can be picked. */
	@Test
	public void taskEditNoReminder() throws Exception
	{
		SignedIn.Peer p = s.peer(s.account);
		JulianDateTime due = JulianDateTime.fromTimeStamp(System.currentTimeMillis() + JulianDateTime.MS_PER_DAY);
		p.send(PNPPacket.getCreateCalendarEvent(new byte[0], 0,
				new CalendarEvent(JulianDateTime.now(), "Call Bob", "", due, due, (byte) 0, (short) 0, p.uuid, p.dev, null, null, null)));
		p.await(19015, 111);
		ToDoListActivity list = (ToDoListActivity) service(ServiceScreenHelper.TODO, ToDoListActivity.class);
		assertTrue(h.waitFor(() -> shows(list, "Call Bob"), 5000));
		list.selectItem(rowOf(((CalendarEvent) serverEvents().get(0)[1]).calendarEventId));
		Activity ed = opens(ToDoActivity.class);
		((EditText) ed.findViewById(R.id.todo_title)).setText("Call Bob today");
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(ed);
		in.callActivityOnResume(ed);
		assertTrue(shows(ed, "Call Bob today"));
		h.tapShown(ed.findViewById(R.id.remindDate1), 500);
		assertTrue(org.robolectric.shadows.ShadowDialog.getLatestDialog() instanceof android.app.DatePickerDialog);
	}

	/** A new event from the calendar list is saved at the time shown, and its edit screen shows it again. */
	@Test
	public void calendarEvent() throws Exception
	{
		CalendarListActivity2 list = (CalendarListActivity2) service(ServiceScreenHelper.CALENDAR, CalendarListActivity2.class);
		h.tap(list.titleBar.findViewById(R.id.button2), 1000);	// the title bar's add button, where drawn
		list.selected(0);
		Activity ed = opens(CalendarActivity.class);
		assertTrue(shows(ed, h.app.getString(R.string.TITLE)) && shows(ed, h.app.getString(R.string.END_TIME_ZONE)));
		((EditText) ed.findViewById(R.id.calendar_title)).setText("Dentist");
		String time = ((Button) ed.findViewById(R.id.StartTime)).getText().toString();
		assertEquals(h.app.getString(R.string.Save), ((Button) ed.findViewById(R.id.calendar_save)).getText().toString());
		ed.findViewById(R.id.calendar_save).performClick();
		assertTrue(h.waitFor(() -> shows(list, "Dentist"), 5000));
		CalendarEvent e = (CalendarEvent) serverEvents().get(0)[1];
		Calendar hour = Calendar.getInstance();
		hour.set(Calendar.MINUTE, 0);
		hour.set(Calendar.SECOND, 0);
		hour.set(Calendar.MILLISECOND, 0);
		assertEquals(hour.getTimeInMillis(), e.mainCalendarEvent.getStartDateInMs(), 1000);
		assertEquals(3600000L, e.mainCalendarEvent.getEndDateInMs() - e.mainCalendarEvent.getStartDateInMs(), 1000);

		list.selectItem(rowOf(e.calendarEventId), true);
		assertTrue(h.waitFor(() -> h.top() instanceof CalendarActivity && h.top() != ed, 5000));
		Activity ed2 = h.top();
		assertTrue(shows(ed2, "Dentist") && shows(ed2, time));
		// away and back: the edit screen reads its row again
		Instrumentation in = new Instrumentation();
		in.callActivityOnPause(ed2);
		in.callActivityOnStop(ed2);
		in.callActivityOnRestart(ed2);
		in.callActivityOnStart(ed2);
		in.callActivityOnResume(ed2);
		assertTrue(shows(ed2, time));
		((EditText) ed2.findViewById(R.id.calendar_title)).setText("Dentist 2");
		ed2.findViewById(R.id.calendar_save).performClick();
		assertTrue(h.waitFor(() -> (Short) serverEvents().get(0)[0] == 2, 5000));
		e = (CalendarEvent) serverEvents().get(0)[1];
		assertEquals("Dentist 2", e.mainCalendarEvent.summary);
		assertEquals(hour.getTimeInMillis(), e.mainCalendarEvent.getStartDateInMs(), 1000);

		// an evening event (ending 22:30 here at UTC+2); its edit screen shows the stored end's day
		list.pressed(1);
		list.selected(0);
		assertTrue(h.waitFor(() -> h.top() instanceof CalendarActivity && h.top() != ed2, 5000));
		Activity ed3 = h.top();
		((EditText) ed3.findViewById(R.id.calendar_title)).setText("Piano recital");
		ed3.findViewById(R.id.EndTime).performClick();
		android.app.TimePickerDialog d = (android.app.TimePickerDialog) org.robolectric.shadows.ShadowDialog.getLatestDialog();
		d.updateTime(22, 30);
		d.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick();
		ed3.findViewById(R.id.calendar_save).performClick();
		assertTrue(h.waitFor(() -> shows(list, "Piano recital"), 5000));
		CalendarEvent p = (CalendarEvent) serverEvents().get(1)[1];
		list.selectItem(rowOf(p.calendarEventId), true);
		assertTrue(h.waitFor(() -> h.top() instanceof CalendarActivity && h.top() != ed3, 5000));
		assertEquals(com.Zenvodor.Utils.formatDate(p.mainCalendarEvent.getEndDateInMs()) + " " + com.Zenvodor.Utils.formatTime(22, 30),
				((Button) h.top().findViewById(R.id.EndDate)).getText() + " " + ((Button) h.top().findViewById(R.id.EndTime)).getText());
	}

	private static Object get(Object o, String f)
	{
		try
		{
			return SignedIn.get(o, f);
		}
		catch (Exception e)
		{
			throw new RuntimeException(e);
		}
	}

	private static String noteText(Object n)
	{
		return Note.fromByteBuffer(new MyByteBuffer((byte[]) get(n, "body"))).getText();
	}
}
