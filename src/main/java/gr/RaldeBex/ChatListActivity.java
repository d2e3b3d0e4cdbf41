package gr.RaldeBex;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.ChatSession;
import com.Zenvodor.Logger;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

/**
 * The chats with one contact (extra com.Zenvodor.contact), or all chats when it is null. A row
 * opens the chat; the add button picks contacts for a new chat.
 */
public class ChatListActivity extends MyListViewActivity implements TitleBarAndTwoButtons.TitleListener
{
	private ServiceListViewLayout listView;
	byte[] contact;

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		getWindow().requestFeature(Window.FEATURE_NO_TITLE);
		LinearLayout mainLayout = new LinearLayout(this);
		mainLayout.setOrientation(LinearLayout.VERTICAL);
		String chats = ZenvodorApp.getResourceString(R.string.SERVICE_CHAT);
		TitleBarAndTwoButtons topBTitle;
		if (ZenvodorApp.BACK_BUTTON != 0)
			topBTitle = new TitleBarAndTwoButtons(this, chats,
				ZenvodorApp.BACK_BUTTON, ZenvodorApp.ADD, this, true, true, true);
		else
			topBTitle = new TitleBarAndTwoButtons(this, chats, R.string.BACK,
				ZenvodorApp.ADD, this);
		mainLayout.addView(topBTitle);

		listView = new ServiceListViewLayout(this);
		mainLayout.addView(listView);
		setContentView(mainLayout);
		Drawable bkgnd = ZenvodorApp.getBackgroundDrawable(6);
		getWindow().getDecorView().setBackgroundDrawable(bkgnd);

		contact = getIntent().getByteArrayExtra(ChatActivity.CHAT_WITH_CONTACT);
	}

	@Override
	public void onResume()
	{
		super.onResume();
		// New messages and new chats show up whenever the list comes back to the front.
		fillData();
	}

	private void fillData()
	{
		ChatIndex index = ZenvodorApp.getEngine().chatIndex;
		Vector chats = new Vector();
		Vector ids = index.getChats(contact);
		if (ids != null)
		{
			// Newest chat first.
			for (int i = ids.size()-1; i >= 0; i--)
			{
				long id = ((Long)ids.elementAt(i)).longValue();
				ChatIndex.ChatFileInfo info = index.getMessageCount(id);
				if (info != null && info.cs != null && info.cs.localChatStatus != ChatSession.CHAT_STATUS_DELETED)
					chats.addElement(new ChatListItem(id, info));
			}
		}
		Logger.LogMessage(1, "Chat list has "+chats.size());
		listView.setList(chats);
	}

	/**
	 * One chat: its name, then when it was last updated and how many messages are new.
	 */
	static class ChatListItem extends ListDBInterface.ListDBItem
	{
		String name, detail;

		ChatListItem(long id, ChatIndex.ChatFileInfo info)
		{
			super(id);
			name = info.cs.localChatName;
			detail = info.cs.localLastUpdate != null ? info.cs.localLastUpdate.toLongString() : "";
			if (info.newMessages > 0)
				detail = ZenvodorApp.getResourceString(R.string.NEW_MESSAGES)+": "+info.newMessages+"  "+detail;
		}

		@Override
		public String toString()
		{
			return name;
		}

		@Override
		public View convertToView(android.content.Context c, int pos)
		{
			return new TwoTextView(c, name, detail, -1, true);
		}

		@Override
		public void fillInView(View v, int pos)
		{
			((TwoTextView)v).setText(name, detail);
		}
	}

	public void selectItem(View v, int position)
	{
		long id = listView.getSelectedId(position);
		if (id < 0)
			return;
		Intent i = new Intent(this, ChatActivity.class);
		i.putExtra(ChatActivity.CHAT_WITH_ID, id);
		startActivity(i);
	}

	private void newChat()
	{
		Intent i = new Intent(this, MultipleSelectorActivity.class);
		i.putExtra("com.Zenvodor.LIST_TYPE", ListViewScreen.CONTACT_LIST_VIEW);
		i.putExtra("com.multiSelector.contact", contact);
		startActivity(i);
	}

	/**
	 * Button 1 is back and button 0 is add, matching the title bar constructor arguments.
	 */
	public void pressedButton(int button)
	{
		if (button == 1)
			finish();
		else if (button == 0)
			newChat();
	}
}
