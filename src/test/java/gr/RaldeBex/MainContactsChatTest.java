package gr.RaldeBex;

import static org.junit.Assert.*;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ExpandableListAdapter;
import android.widget.ListView;

import com.Zenvodor.ChatMessage;
import com.Zenvodor.ChatProperty;
import com.Zenvodor.ChatSession;
import com.Zenvodor.PNPPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;

import stubs.server.State;

/** The main screen, contacts, devices, communities, chat and services, signed in against the stand-in. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)	// the chat screen measures its text
public class MainContactsChatTest
{
	private SignedIn s;
	private AppHarness h;
	private State.Account bob;

	@Before
	public void start() throws Exception
	{
		s = new SignedIn("alice");
		h = s.h;
		bob = s.account("bob");
		SignedIn.befriend(s.account, bob);
	}

	@After
	public void stop()
	{
		s.stop();
	}

	/** The rows of the top screen's expandable list, as their list objects print. */
	private List<String> rows() throws Exception
	{
		h.run(500);
		ExpandableListAdapter a = ((ZenvodorListActivity) h.top()).elistScreen.getExpandableListAdapter();
		List<String> l = new ArrayList<String>();
		for (int g = 0; g < a.getGroupCount(); g++)
			for (int c = 0; c < a.getChildrenCount(g); c++)
			{
				Object o = a.getChild(g, c);
				l.add(String.valueOf(o instanceof MyExpandableListViewScreen.ListScreenViewObject
						? ((MyExpandableListViewScreen.ListScreenViewObject) o).lo : o));
			}
		return l;
	}

	private Dialog dialog()
	{
		return ShadowDialog.getLatestDialog();
	}

	/** Fills the top dialog's text fields, presses its OK (save) and lets the app run. */
	private void ok(String... texts) throws Exception
	{
		Dialog d = dialog();
		List<EditText> e = all(d.getWindow().getDecorView(), EditText.class);
		for (int i = 0; i < texts.length; i++)
			e.get(i).setText(texts[i]);
		((View) SignedIn.get(d, "save")).performClick();
		h.run(1500);
	}

	/** The intent of the app's posted notification of this kind (zenvodor.notifier), waiting for it. */
	private android.content.Intent notification(String kind) throws Exception
	{
		android.app.NotificationManager nm = (android.app.NotificationManager) h.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		android.content.Intent[] ni = new android.content.Intent[1];
		assertTrue(h.waitFor(() -> {
			for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications())
				if (kind.equals((ni[0] = org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent()).getStringExtra(Notifier.NOTIFIER)))
					return true;
			return false;
		}, 5000));
		return ni[0];
	}

	/** Presses the top question dialog's first answer. */
	private void yes() throws Exception
	{
		((View) SignedIn.get(dialog(), "button1")).performClick();
		h.run(2000);
	}

	/** Picks row pos of the top list dialog. */
	private void pick(int pos) throws Exception
	{
		assertTrue(h.waitFor(() -> dialog() != null && !all(dialog().getWindow().getDecorView(), ListView.class).isEmpty(), 5000));
		ListView l = all(dialog().getWindow().getDecorView(), ListView.class).get(0);
		l.performItemClick(null, pos, pos);
		h.run(1500);
	}

	@SuppressWarnings("unchecked")
	private static <T> List<T> all(View v, Class<T> c)
	{
		List<T> l = new ArrayList<T>();
		if (c.isInstance(v))
			l.add((T) v);
		if (v instanceof ViewGroup)
			for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
				l.addAll(all(((ViewGroup) v).getChildAt(i), c));
		return l;
	}


	@SuppressWarnings("unchecked")
	private static Set<String> contacts(State.Account a) throws Exception
	{
		return (Set<String>) SignedIn.get(a, "contacts");
	}

	@Test
	public void mainScreen() throws Exception
	{
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		assertSame(a, h.top());
		assertTrue(ZenvodorApp.getEngine().getConnectedStatus());
		assertNotNull(a.drawerLayout);
		assertEquals(9, ZenvodorActivity.sideMenu.getAdapter().getCount());
		assertTrue(h.waitFor(() -> ZenvodorActivity.fileList.isShown(), 10000));	// once the splash has gone
		h.tap(a.findViewById(R.id.titleHome), 500);	// HOME opens the side menu; Back closes only the menu
		assertTrue(a.drawerLayout.isDrawerOpen(android.view.Gravity.LEFT));
		h.back();
		assertTrue(h.top() == a && !a.isFinishing() && !a.drawerLayout.isDrawerOpen(android.view.Gravity.LEFT));
	}

	@Test
	public void contactListAndContactScreen() throws Exception
	{
		s.launch();
		assertTrue(h.side(2) instanceof ZenvodorListActivity);
		assertEquals("[bob ]", rows().toString());
		h.tapRow("bob ", 1500);
		assertTrue(h.top() instanceof SingleEntityActivity);
		h.tapButton("ChatButton", 1500);
		assertTrue(h.top() instanceof ChatListActivity);
	}

	@Test
	public void addContactBySearch() throws Exception
	{
		State.Account carol = s.account("carol");
		s.launch();
		Activity list = h.side(2);
		h.tap(list.findViewById(R.id.button2), 1000);	// the title bar's add-contact button
		// connect by user name opens the search screen (and closes the choices); back, then search for people
		View row = h.top().findViewById(R.id.linearLayout3);
		assertTrue(AppHarness.texts(row).contains(h.app.getString(R.string.AC_CONNECT_HEADER)));
		h.tap(row, 1000);
		assertTrue(h.top() instanceof AddContactActivity);
		h.top().finish();
		assertTrue(h.waitFor(() -> h.top() == list, 1000));
		h.tap(list.findViewById(R.id.button2), 1000);
		row = h.top().findViewById(R.id.linearLayout1);
		assertTrue(AppHarness.texts(row).contains(h.app.getString(R.string.AC_SEARCH_HEADER)));
		h.tap(row, 1000);
		assertTrue(h.top() instanceof AddContactActivity);
		assertTrue(AppHarness.texts(h.top().getWindow().getDecorView()).containsAll(List.of("[Name]", "[User name]", "[Enter an email address]")));
		EditText name = h.top().findViewById(R.id.fullName);
		h.enter(name, "carol");
		h.tap(h.top().findViewById(R.id.search), 2000);
		((View) SignedIn.get(dialog(), "selectAll")).performClick();
		ok();
		assertTrue(contacts(s.account).contains(State.hex(SignedIn.uuid(carol))));
	}

	@Test
	public void removeContact() throws Exception
	{
		s.launch();
		h.side(2);
		ZenvodorListActivity l = (ZenvodorListActivity) h.top();
		ListViewMenuItem[] mi = l.menuDummyObject.addMenuItems(l.elistScreen);
		mi[2].doAction(0);
		h.run(1000);
		yes();
		assertTrue(contacts(s.account).isEmpty());
		assertFalse(rows().toString().contains("bob"));
	}

	@Test
	public void deviceListAndRename() throws Exception
	{
		stubs.server.DeviceStandIn laptop = new stubs.server.DeviceStandIn(s.server.getPort(), s.uuid, s.newDevice(s.account, "laptop"),
				PeerEngine.encodePassword(SignedIn.PASS));
		long dev = laptop.device;
		s.launch();
		assertTrue(h.side(3) instanceof ZenvodorListActivity);
		assertEquals("[laptop]", rows().toString());
		h.tapRow("laptop", 1500);
		// VOICE: pressed, the recorder starts; the recording (as the platform's recorder writes it) reaches the laptop once uploaded,
		// and that upload asks for no notification
		h.tapButton("VoiceButton", 1500);
		byte[] rec = "#!AMR\nvoice".getBytes();
		java.nio.file.Files.write(new java.io.File(com.Zenvodor.MyFile.fullZenvodorName("record.amr")).toPath(), rec);
		for (EntityButton b : ((SingleEntityActivity) h.top()).seScreen.getEntity().buttons())
			if (b instanceof ZenvodorDeviceSingleEntity.VoiceButton)
				((ZenvodorDeviceSingleEntity.VoiceButton) b).rec.onKey(android.view.KeyEvent.KEYCODE_BACK,
						new android.view.KeyEvent(android.view.KeyEvent.ACTION_UP, android.view.KeyEvent.KEYCODE_BACK));
		assertTrue(h.waitFor(() -> java.util.Arrays.equals(rec, laptop.voice), 10000));
		assertTrue(org.robolectric.Shadows.shadowOf((android.app.NotificationManager) h.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE))
				.getAllNotifications().stream().noneMatch(n -> String.valueOf(n.tickerText).contains("record.amr")));
		h.tapButton("RenameDeviceButton", 1500);
		ok("desk");
		Map<Long, ?> devs = (Map<Long, ?>) SignedIn.get(s.account, "devices");
		assertEquals("desk", SignedIn.get(devs.get(dev), "name"));
	}

	/** Services → chat list → new chat with bob → a message goes to bob's device and his reply comes back; opened again, the conversation draws the user's own message; messages for other chats than the open one are notified. */
	@Test
	public void chatBetweenTwoUsers() throws Exception
	{
		SignedIn.Peer b = s.peer(bob);
		s.launch();
		assertTrue(h.side(5) instanceof ServiceActivity);
		((ServiceActivity) h.top()).selectItem(null, 0);
		h.run(1500);
		// the title bar's add button, its word drawn on it, tapped where drawn
		View add = h.top().findViewById(R.id.button2);
		assertTrue(AppHarness.drawsWord(add));
		h.tap(add, 1500);
		MultipleSelectorActivity m = (MultipleSelectorActivity) h.top();
		// the contacts are drawn under the title bar: bob's row, tapped where drawn, ticks him; then Start chat where drawn
		h.screen(m);
		android.widget.AbsListView people = AppHarness.find(m.multiScreen, android.widget.AbsListView.class);
		assertTrue(people.getHeight() > 0);
		h.tap(people.getChildAt(0), 500);
		h.tap(m.findViewById(R.id.button1), 1000);
		ok("Plans");
		ChatActivity c = (ChatActivity) h.top();
		ChatSession cs = ChatSession.fromByteBuffer(b.await(19021, 112));
		assertEquals("Plans", cs.localChatName);
		ChatScreen sc = (ChatScreen) SignedIn.get(c, "chatScreen");
		// as the user does: Write opens the text box, the typed text, then Send where it is drawn
		h.screen(c);
		h.tap(sc, sc.writeX + 2, sc.writeY + 2, 300);
		sc.useString("hello bob");
		h.screen(c);
		h.tap(sc, sc.sendX + sc.sendWidth / 2f, sc.sendY + 4, 500);
		assertEquals("hello bob", ChatMessage.fromByteBuffer(b.await(19021, 111)).getString());
		b.send(PNPPacket.getSendChatMessage(cs.localChatId, b.uuid, ChatProperty.fromString("hi alice")));
		assertTrue(h.waitFor(() -> sc.chatMessages.size() == 2, 5000));
		assertEquals("[hi alice]", ((ChatScreen.TextBBChatMessage) sc.chatMessages.get(1)).text.toString());
		// back on the chat list, the new chat is listed (the list fills itself as it comes to the front)
		c.finish();
		assertTrue(h.waitFor(() -> h.top() instanceof ChatListActivity, 2000));
		h.run(500);
		android.widget.AbsListView chats = AppHarness.find(h.top().getWindow().getDecorView(), android.widget.AbsListView.class);
		assertEquals("Plans", String.valueOf(chats.getAdapter().getItem(0)));
		// the chat opened again from the chat list: the user's own message is drawn, as theirs
		((ChatListActivity) h.top()).selectItem(null, 0);
		h.run(1500);
		ChatScreen again = (ChatScreen) SignedIn.get(h.top(), "chatScreen");
		assertTrue(h.waitFor(() -> again.chatMessages.size() == 2, 5000));
		h.screen(h.top());
		assertEquals("alice ", ((ChatScreen.TextBBChatMessage) again.chatMessages.get(0)).owner.toString());
		// a new chat with a user who isn't a contact: bob's chat with the user and carl; carl's message is drawn under the id the packet gives, and the participants list shows him
		SignedIn.Peer p = s.peer(s.account("carl"));
		b.send(PNPPacket.getCreateChat("Party", com.Zenvodor.Participants.multipleContacts(b.uuid, new java.util.Vector<byte[]>(List.of(s.uuid, p.uuid)))));
		p.send(PNPPacket.getSendChatMessage(ChatSession.fromByteBuffer(p.await(19021, 112)).localChatId, p.uuid, ChatProperty.fromString("hi all")));
		h.run(1500);
		h.top().finish();
		assertTrue(h.waitFor(() -> h.top() instanceof ChatListActivity, 2000));
		h.run(500);
		android.widget.ListAdapter l = AppHarness.find(h.top().getWindow().getDecorView(), android.widget.AbsListView.class).getAdapter();
		((ChatListActivity) h.top()).selectItem(null, "Party".equals(String.valueOf(l.getItem(0))) ? 0 : 1);
		h.run(1500);
		ChatScreen party = (ChatScreen) SignedIn.get(h.top(), "chatScreen");
		assertTrue(h.waitFor(() -> party.chatMessages.size() == 1, 5000));
		h.screen(h.top());
		String carl = com.Zenvodor.UtilsHex.toHexString(p.uuid);
		assertEquals(carl + " ", ((ChatScreen.TextBBChatMessage) party.chatMessages.get(0)).owner.toString());
		org.robolectric.Shadows.shadowOf(h.top()).clickMenuItem(android.view.Menu.FIRST + 1);	// Show participants
		h.run(500);
		assertTrue(AppHarness.texts(dialog().getWindow().getDecorView()).contains(carl + " "));
		// with Party open, bob's next message in Plans and his new chat "Ferry times" are not drawn here: each is notified, as with no chat open
		ZenvodorApp.getEngine().mPreferences.notifiers |= TabConfigScreen.NOTIFIER_CHAT;	// chat notifications on, as the settings' notifications tab saves them
		b.send(PNPPacket.getSendChatMessage(cs.localChatId, b.uuid, ChatProperty.fromString("ferry or bus?")));
		b.send(PNPPacket.getCreateChat("Ferry times", com.Zenvodor.Participants.singleContact(b.uuid, s.uuid)));
		ChatSession ferry;
		do	// past the answer to bob's Party
			ferry = ChatSession.fromByteBuffer(b.await(19021, 105));
		while (!"Ferry times".equals(ferry.localChatName));
		b.send(PNPPacket.getSendChatMessage(ferry.localChatId, b.uuid, ChatProperty.fromString("9:15?")));
		android.app.NotificationManager nm = (android.app.NotificationManager) h.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		Set<String> notified = new java.util.TreeSet<String>();
		h.waitFor(() -> {
			for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications())
				if (Notifier.CHAT.equals(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra(Notifier.NOTIFIER)))
					notified.add(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra(Notifier.NOTIFIER_PAR));
			return notified.size() == 2;
		}, 5000);
		assertEquals(new java.util.TreeSet<String>(List.of(cs.localChatId + "", ferry.localChatId + "")), notified);
		assertEquals(1, party.chatMessages.size());
	}

	/** The contacts screen's Communities tab (gui.txt's contact list flag 128), tapped, lists them; a community's row, tapped, opens its screen, whose LEAVE (the owner's), tapped, deletes it on the server. */
	@Test
	public void communityListAndDelete() throws Exception
	{
		Object club = s.state.newCommunity(s.account, "Club", 0, false);
		s.launch();
		h.tap(h.side(2).findViewById(R.id.tab3), 1000);
		List<String> r = rows();
		assertTrue(r.toString(), r.contains("Club"));
		h.tapRow("Club", 1500);
		h.tapButton("LeaveButton", 1500);
		yes();
		assertFalse(((Map<?, ?>) SignedIn.get(s.state, "communities")).containsValue(club));
	}

	/** Add contact → create community → it is made on the server and bob is invited into it. */
	@Test
	public void createCommunityAndInvite() throws Exception
	{
		s.launch();
		h.tap(h.side(2).findViewById(R.id.button2), 1000);	// the title bar's add-contact button
		View row = h.top().findViewById(R.id.linearLayout6);
		assertTrue(AppHarness.texts(row).contains(h.app.getString(R.string.CREATE_COMMUNITY)));
		h.tap(row, 1000);
		assertTrue(AppHarness.texts(h.top().getWindow().getDecorView()).containsAll(List.of(h.app.getString(R.string.NAME), h.app.getString(R.string.TYPE))));
		EditText name = h.top().findViewById(R.id.commName);
		h.enter(name, "Team");
		h.tap(h.top().findViewById(R.id.create_comm), 2000);
		MultipleSelectorActivity m = (MultipleSelectorActivity) h.top();
		m.multiScreen.toggleItem(0, null);
		m.pressed(false);
		h.run(1000);
		ok("Join us");
		Object team = null;
		for (Object c : ((Map<?, ?>) SignedIn.get(s.state, "communities")).values())
			if ("Team".equals(SignedIn.get(c, "name")))
				team = c;
		assertTrue(((Set<?>) SignedIn.get(team, "members")).contains(State.hex(SignedIn.uuid(bob))));
	}

	/** The contact list's context menu on its first contact: Quick chat. */
	private void openQuickChat() throws Exception
	{
		ZenvodorListActivity l = (ZenvodorListActivity) h.side(2);
		l.menuDummyObject.addMenuItems(l.elistScreen)[1].doAction(0);
		h.run(1000);
		if (!(h.top() instanceof ChatActivity))
			ok("Quick");
	}

	/** Quick chat from the contact list's context menu starts a chat with that contact on the server. */
	@Test
	public void quickChat() throws Exception
	{
		SignedIn.Peer b = s.peer(bob);
		s.launch();
		openQuickChat();
		assertTrue(h.top() instanceof ChatActivity);
		assertNotNull(ChatSession.fromByteBuffer(b.await(19021, 112)));
	}

	/** A file in the account's cloud shows on the main screen's recent documents tab; its "more → rename" renames it on the server. */
	@Test
	public void recentFilesAndRename() throws Exception
	{
		State.Obj docs = s.state.child(s.state.obj((byte[]) SignedIn.get(s.account, "root")), "Documents");
		State.Obj f = s.state.file(docs, "report.pdf", s.uuid);
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		h.click(R.id.docs, 2000);
		assertEquals("[report.pdf]", SignedIn.get(ZenvodorActivity.fileList, "ourList").toString());
		a.buttonPressed(3, (byte[]) SignedIn.get(f, "uuid"));
		pick(5);
		ok("final.pdf");
		assertEquals("final.pdf", SignedIn.get(f, "name"));
	}

	/** The top bar's Browse icon, tapped, offers the browsers and opens the cloud disk; the menu's services entry opens the services screen; status and mood reach the server. */
	@Test
	public void menuAndStatusAndMood() throws Exception
	{
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		assertTrue(h.waitFor(() -> a.findViewById(R.id.browsei).isShown(), 5000));
		h.tap(a.findViewById(R.id.browsei), 1000);
		assertTrue(AppHarness.texts(dialog().getWindow().getDecorView()).contains(a.getString(R.string.PLANET_BROWSER)));
		pick(0);
		assertTrue(h.top() instanceof PlanetDiskTopActivity);
		h.top().finish();
		h.run(500);
		a.activateMenu(3);
		h.run(1500);
		ok("busy day");
		assertEquals("busy day", SignedIn.get(s.account, "statusText"));
		a.activateMenu(11);
		h.run(1500);
		assertTrue(h.top() instanceof ServiceActivity);
	}

	/** Bob comes on line, which raises a notification; tapping it opens bob's contact screen. The user's PC comes on line: its notification opens the PC's screen; so does bob's sent location his. Bob writes in two chats: each chat's notification opens that chat. */
	@Test
	public void notificationTap() throws Exception
	{
		long pc = s.newDevice(s.account, "Office PC");
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		SignedIn.Peer b = s.peer(bob);
		b.send(PNPPacket.setMyPresence((short) 1, "hello"));
		a.onNewIntent(notification("contact"));
		h.run(1500);
		assertEquals("bob", ((SingleEntityActivity) h.top()).seScreen.getEntity().toString());
		new SignedIn.Peer(s.server.getPort(), s.uuid, pc);
		a.onNewIntent(notification("device"));
		h.run(1500);
		assertEquals("Office PC", ((SingleEntityActivity) h.top()).seScreen.getEntity().toString());
		b.send(PNPPacket.sendMyLocation(s.uuid, (short) 1));	// bob sends where he is: its notification opens his screen
		a.onNewIntent(notification("contact"));
		h.run(1500);
		assertEquals("bob", ((SingleEntityActivity) h.top()).seScreen.getEntity().toString());
		ZenvodorApp.getEngine().mPreferences.notifiers |= TabConfigScreen.NOTIFIER_CHAT;	// chat notifications on, as the settings' notifications tab saves them
		for (String name : new String[] { "Walk", "Lunch" })
		{
			b.send(PNPPacket.getCreateChat(name, com.Zenvodor.Participants.singleContact(b.uuid, s.uuid)));
			ChatSession cs = ChatSession.fromByteBuffer(b.await(19021, 105));
			b.send(PNPPacket.getSendChatMessage(cs.localChatId, b.uuid, ChatProperty.fromString(name + "?")));
		}
		android.app.NotificationManager nm = (android.app.NotificationManager) h.app.getSystemService(android.content.Context.NOTIFICATION_SERVICE);
		List<android.content.Intent> chats = new ArrayList<android.content.Intent>();
		assertTrue(h.waitFor(() -> {
			chats.clear();
			for (android.app.Notification n : org.robolectric.Shadows.shadowOf(nm).getAllNotifications())
				if (Notifier.CHAT.equals(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent().getStringExtra(Notifier.NOTIFIER)))
					chats.add(org.robolectric.Shadows.shadowOf(n.contentIntent).getSavedIntent());
			return chats.size() == 2;
		}, 5000));
		List<String> opened = new ArrayList<String>();
		for (android.content.Intent i : chats)
		{
			a.onNewIntent(i);
			h.run(1500);
			opened.add(((ChatSession) SignedIn.get(SignedIn.get(h.top(), "chatScreen"), "chatSession")).localChatName);
		}
		java.util.Collections.sort(opened);
		assertEquals("[Lunch, Walk]", opened.toString());
	}

	/** A services shortcut on the home screen opens that service through the main screen. */
	@Test
	public void shortcut() throws Exception
	{
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		((ServiceActivity) h.side(5)).helper.addShortcut(1);
		List<android.content.Intent> l = org.robolectric.Shadows.shadowOf(h.app).getBroadcastIntents();
		android.content.Intent sc = l.get(l.size() - 1).getParcelableExtra(android.content.Intent.EXTRA_SHORTCUT_INTENT);
		a.onNewIntent(sc);
		h.run(1500);
		assertTrue(h.top() instanceof NoteListActivity);
	}

	/** Invite outsiders by e-mail from add contact → invite; the server keeps the invitations and its count is shown; then Facebook friends and Twitter followers, each to the app's answer. */
	@Test
	public void inviteByEmail() throws Exception
	{
		org.robolectric.Robolectric.setupContentProvider(FakeContacts.class, android.provider.ContactsContract.AUTHORITY);	// the chooser lists the phone's addresses
		s.launch();
		h.tap(h.side(2).findViewById(R.id.button2), 1000);	// the title bar's add-contact button
		View row = h.top().findViewById(R.id.linearLayout2);
		assertTrue(AppHarness.texts(row).contains(h.app.getString(R.string.AC_INVITE_HEADER)));
		h.tap(row, 1000);
		row = h.top().findViewById(R.id.linearLayout1);
		assertTrue(AppHarness.texts(row).contains(h.app.getString(R.string.INVITE_ADDRESS_HEADER)));
		h.tap(row, 1000);
		assertTrue(h.waitFor(() -> dialog() instanceof MultiSelectEmailDialog, 2000));
		((InviteContactActivity) h.top()).setEmailAddress(new String[] { "dan@example.org", "eve@example.org" });	// the address chooser's answer
		assertTrue(h.waitFor(() -> org.robolectric.shadows.ShadowToast.getLatestToast() != null, 5000));
		assertEquals("[2 invitations sent]", AppHarness.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).toString());
		assertEquals("eve@example.org", s.account.invitations.get(1)[2]);
		// Facebook friends: the sign-in page (played here: no outside site is reached) gives the token, then the friends to pick (none)
		h.tap(h.top().findViewById(R.id.linearLayout2), 1000);
		assertTrue(h.waitFor(() -> h.top() instanceof FacebookActivity, 5000));
		FacebookActivity f = (FacebookActivity) h.top();
		h.click(R.id.update, 300);
		org.robolectric.Shadows.shadowOf(f.webView).getWebViewClient().shouldOverrideUrlLoading(f.webView,
				"http://www.facebook.com/connect/login_success.html#access_token=TOKEN42&expires_in=60");
		assertTrue(h.waitFor(() -> dialog() instanceof MultiSelectDialog, 5000));
		assertEquals("[Select contacts, Select all, Clear all, Invite all, OK, Cancel]", AppHarness.texts(dialog().getWindow().getDecorView()).toString());
		ok();
		// Twitter followers: signed in with a user name and password, all are invited
		h.tap(h.top().findViewById(R.id.linearLayout3), 1000);
		assertTrue(h.waitFor(() -> AppHarness.texts(dialog().getWindow().getDecorView()).contains(h.app.getString(R.string.USER_NAME)), 5000));
		ok("alice", "pw");
		assertTrue(h.waitFor(() -> AppHarness.texts(org.robolectric.shadows.ShadowToast.getLatestToast().getView()).contains(h.app.getString(R.string.INVITE_WAS_SENT)), 5000));
	}

	/** A file shared into the app (ACTION_SEND) and "upload" chosen ends up in the cloud on the server; another, "Send by email", opens the mail app with its web link. */
	@Test
	public void sharedFileUpload() throws Exception
	{
		java.io.File f = file(java.io.File.createTempFile("shared", ".pdf")), g = file(java.io.File.createTempFile("mail", ".pdf"));
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		a.onNewIntent(new android.content.Intent(android.content.Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(f)));
		h.run(1500);
		pick(0);
		assertTrue(h.waitFor(() -> stored(f.getName()), 20000));
		h.installSendTo("mailto", "com.example.mail");
		a.onNewIntent(new android.content.Intent(android.content.Intent.ACTION_SEND).setType("application/pdf")
				.putExtra(android.content.Intent.EXTRA_STREAM, android.net.Uri.fromFile(g)));
		h.run(1500);
		pick(4);
		assertTrue(h.waitFor(() -> stored(g.getName()), 20000));
		assertTrue(h.waitFor(() -> !h.outside.isEmpty(), 5000));
		android.content.Intent mail = h.outside.get(0).getParcelableExtra(android.content.Intent.EXTRA_INTENT);
		assertEquals("com.example.mail", mail.getPackage());
		assertTrue(mail.getStringExtra(android.content.Intent.EXTRA_TEXT).contains("/p/" + State.hex((byte[]) SignedIn.get(object(g.getName()), "uuid"))));
	}

	/** Several files shared into the app (SEND_MULTIPLE): each is uploaded, but not the app's own private files. */
	@Test
	public void sharedFilesSkipPrivate() throws Exception
	{
		java.io.File pub = file(java.io.File.createTempFile("shared", ".jpg")), priv = file(new java.io.File(h.app.getFilesDir(), "secret.jpg"));
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		a.onNewIntent(new android.content.Intent(android.content.Intent.ACTION_SEND_MULTIPLE).setType("image/jpeg").putParcelableArrayListExtra(
				android.content.Intent.EXTRA_STREAM, new ArrayList<android.net.Uri>(java.util.Arrays.asList(android.net.Uri.fromFile(priv), android.net.Uri.fromFile(pub)))));
		assertTrue(h.waitFor(() -> stored(pub.getName()), 20000));
		assertFalse(stored(priv.getName()));
	}

	private static java.io.File file(java.io.File f) throws Exception
	{
		java.nio.file.Files.write(f.toPath(), "test data".getBytes());
		return f;
	}

	/** Whether the server holds an object of that name. */
	private boolean stored(String name)
	{
		return object(name) != null;
	}

	/** The server's object of that name, or null. */
	private Object object(String name)
	{
		try
		{
			for (Object o : new ArrayList<Object>(((Map<?, ?>) SignedIn.get(s.state, "objects")).values()))
				if (name.equals(SignedIn.get(o, "name")))
					return o;
		}
		catch (Exception e)
		{
		}
		return null;
	}

	/** "Chat with" a number no phone contact has (SENDTO smsto:) → choose a contact → a chat with bob starts on the server. */
	@Test
	public void chatWithFromDialler() throws Exception
	{
		SignedIn.Peer b = s.peer(bob);
		org.robolectric.Robolectric.setupContentProvider(FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		a.onNewIntent(new android.content.Intent(android.content.Intent.ACTION_SENDTO, android.net.Uri.parse("smsto:5550100")));
		h.run(1500);
		pick(0);
		assertTrue(h.top() instanceof ChatActivity);
		assertNotNull(ChatSession.fromByteBuffer(b.await(19021, 112)));
		assertEquals(State.hex(SignedIn.uuid(bob)), ZenvodorApp.getEngine().haveZenvodorLink("7").toLowerCase());
	}

	/** With contact search on (skin DO_SEARCH), a phone contact with carol's e-mail is found on the service; the "search" notification's list adds her. */
	@Test
	public void suggestedContacts() throws Exception
	{
		State.Account carol = s.account("carol");
		SignedIn.set(carol, "email", FakeContacts.DATA);
		org.robolectric.Robolectric.setupContentProvider(FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		PeerEngine.DO_SEARCH = true;
		ZenvodorActivity a = (ZenvodorActivity) s.launch();
		a.onNewIntent(notification("search"));
		h.run(1500);
		((View) SignedIn.get(dialog(), "selectAll")).performClick();
		ok();
		assertTrue(contacts(s.account).contains(State.hex(SignedIn.uuid(carol))));
	}

	/** With the phone contacts tab (skin contact flag 32) a phone contact is listed; its screen's SMS button offers its numbers. */
	@Test
	public void phoneContactScreen() throws Exception
	{
		org.robolectric.Robolectric.setupContentProvider(FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		ZenvodorApp.contactListFlag = 32;
		s.launch();
		h.side(2);
		h.click(R.id.tab2, 1500);
		assertEquals("[" + FakeContacts.DATA + "]", rows().toString());
		h.tapRow(FakeContacts.DATA, 1500);
		h.tapButton("SendSMSButton", 1500);
		assertTrue(dialog() instanceof SendSMSDialog);
	}

	/** The process's memory, which the address-book sync logs (Robolectric's ActivityManager has none to give). */
	@org.robolectric.annotation.Implements(android.app.ActivityManager.class)
	public static class ProcessMemory extends org.robolectric.shadows.ShadowActivityManager
	{
		@org.robolectric.annotation.Implementation
		protected android.os.Debug.MemoryInfo[] getProcessMemoryInfo(int[] pids)
		{
			return new android.os.Debug.MemoryInfo[] { new android.os.Debug.MemoryInfo() };
		}
	}

	/** A changed phone contact is stored in the server's address book by itself, linked to the phone's contact; services → address book → start sync: the sync ends; a next sync offers to merge it with the same contact stored otherwise, and the merged entry holds both sides' details. */
	@Test
	@org.robolectric.annotation.Config(shadows = ProcessMemory.class)
	public void addressBookSync() throws Exception
	{
		org.robolectric.Robolectric.setupContentProvider(FakeContacts.class, android.provider.ContactsContract.AUTHORITY);
		s.launch();
		assertTrue(h.waitFor(() -> !org.robolectric.Shadows.shadowOf(h.app.getContentResolver())
				.getContentObservers(android.provider.ContactsContract.Contacts.CONTENT_URI).isEmpty(), 5000));	// the engine watches the phone's contacts once logged on
		h.app.getContentResolver().notifyChange(android.provider.ContactsContract.Contacts.CONTENT_URI, null);	// a phone contact changed: it syncs by itself
		assertTrue(h.waitFor(() -> {
			try { return !((Map<?, ?>) SignedIn.get(s.account, "ab")).isEmpty(); } catch (Exception e) { return false; }
		}, 10000));
		((ServiceActivity) h.side(5)).selectItem(null, 13);
		h.run(1500);
		assertTrue(h.top() instanceof MergeContactActivity);
		h.click(R.id.startSync, 1000);
		assertTrue(h.waitFor(() -> dialog() != null && AppHarness.texts(dialog().getWindow().getDecorView()).contains("Contact sync finished"), 10000));
		yes();
		// kept with its link to the phone's contact (id 7), which the sync's device-link list (19006127) gives back
		com.Zenvodor.ABDeviceAssociation[] links = (com.Zenvodor.ABDeviceAssociation[]) s.account.ab.values().iterator().next()[4];
		assertEquals("7", new String(links[0].getDeviceId()));
		// after two syncs the server's entries and the phone's contact keep their names, numbers and e-mails
		com.Zenvodor.ABContact c = AndroidContacts.getABContact("7", (short) 1, (short) 0);
		for (Object[] e : s.account.ab.values())
		{
			for (com.Zenvodor.ABContact x : new com.Zenvodor.ABContact[] { entry(e), c })
				assertEquals("7 7 7 7  (" + FakeContacts.DATA + ") [" + FakeContacts.DATA + "] [" + FakeContacts.DATA + "]", details(x));
		}
		// the user's tablet gives the contact a nickname and another number: the next sync offers to merge the phone's contact with it
		c.ABContactId = s.account.ab.keySet().iterator().next();
		c.nickName = "Caz";
		c.phoneNumber = new com.Zenvodor.ABPhoneNumber[] { new com.Zenvodor.ABPhoneNumber("555 0100", 2) };
		s.peer(s.account).send(PNPPacket.updateContactDetails(null, c));
		((ServiceActivity) h.top()).selectItem(null, 13);	// back on the services screen
		h.run(1500);
		h.click(R.id.startSync, 3000);
		assertTrue(h.waitFor(() -> h.top().findViewById(R.id.mergeLayout).getVisibility() == View.VISIBLE, 10000));
		assertTrue(((android.widget.TextView) h.top().findViewById(R.id.contactName1)).getText().toString().contains(FakeContacts.DATA));	// the phone's
		assertTrue(((android.widget.TextView) h.top().findViewById(R.id.contactName2)).getText().toString().contains("Caz"));	// the tablet's
		// Merge: the server's entry keeps the tablet's nickname and number and gains the phone's number
		h.click(R.id.merge, 3000);
		String merged = "7 7 7 7  (Caz) [555 0100, " + FakeContacts.DATA + "] [" + FakeContacts.DATA + "]";
		h.waitFor(() -> merged.equals(details(entry(s.account.ab.get(c.ABContactId)))), 10000);
		assertEquals(merged, details(entry(s.account.ab.get(c.ABContactId))));
	}

	/** A server address-book entry (State's kept StoredABContact bytes) read as an ABContact. */
	private static com.Zenvodor.ABContact entry(Object[] e)
	{
		return com.Zenvodor.ABContact.fromByteBuffer(new com.Zenvodor.MyByteBuffer(java.nio.ByteBuffer.allocate(6 + ((byte[]) e[2]).length).put(new byte[6]).put((byte[]) e[2]).array()));
	}

	/** A contact's name, numbers and e-mails. */
	private static String details(com.Zenvodor.ABContact x)
	{
		return x.getName() + " " + java.util.Arrays.stream(x.phoneNumber).map(n -> n.number).toList() + " " + java.util.Arrays.stream(x.email).map(m -> m.emailAddress).toList();
	}

	/** Every service the services screen lists opens its screen (or its dialog). */
	@Test
	public void eachService() throws Exception
	{
		s.launch();
		ServiceActivity sa = (ServiceActivity) h.side(5);
		List<String> opened = new ArrayList<String>();
		for (int i = 0; i < sa.helper.ourList.length; i++)
		{
			Dialog before = dialog();
			sa.selectItem(null, i);
			h.run(1500);
			opened.add(h.top() != sa ? h.top().getClass().getSimpleName() : dialog() != before ? "dialog" : "nothing");
			if (h.top() != sa)
				h.top().finish();
			h.run(300);
		}
		assertFalse(opened.toString(), opened.contains("nothing"));
	}

	/** Quick chat with bob, Write opens the text box: a key held down, which the phone gives the chat as a repeated key (a multiple-action event with no text), types its letter after the text and leaves the chat open. */
	@Test
	public void chatKeyHeldDown() throws Exception
	{
		s.launch();
		openQuickChat();
		ChatActivity c = (ChatActivity) h.top();
		ChatScreen sc = (ChatScreen) SignedIn.get(c, "chatScreen");
		h.screen(c);
		h.tap(sc, sc.writeX + 2, sc.writeY + 2, 300);
		sc.useString("hello");
		c.getWindow().getDecorView().dispatchKeyEvent(new android.view.KeyEvent(0, 0, android.view.KeyEvent.ACTION_MULTIPLE, android.view.KeyEvent.KEYCODE_A, 3));
		h.run(300);
		assertSame(c, h.top());
		assertEquals("helloa", sc.textBuffer.toString());
	}
}
