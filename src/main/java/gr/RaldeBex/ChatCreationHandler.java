/*
 * Keeps chats whose engine session is not yet known and queues their outgoing items, in a Vector
 * shared by every public method under a lock on that Vector. Entries are added in three ways: by
 * local chat id, with ChatMessage objects to save; by the packet id that startChat returns, with
 * ChatProperty arrays to send; or as a PTT chat keyed by the destination uuid. When
 * handleSessionFromPacket gets the session for a packet id, it creates the chat file, drops the
 * entry and empties its queue, either saving messages or sending properties depending on the
 * entry's state. Lookups scan in order and return the first matching index or -1.
 */
package gr.RaldeBex;

import com.Zenvodor.ChatMessage;
import com.Zenvodor.ChatProperty;
import com.Zenvodor.ChatSession;
import com.Zenvodor.Logger;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class ChatCreationHandler {
	
	public class AndroidChatSession {
		/**
		 * One of the STATE_ constants; it decides whether pendingChats holds ChatMessage objects
		 * (local-id entries) or ChatProperty arrays (all others).
		 */
		byte state;
		long localChatId;
		long packetId;
		Vector pendingChats;
		byte[] otherPerson;

		public static final byte STATE_INIT_BY_PTT_PKT_ID = 3;
		public static final byte STATE_CREATED = 2;
		public static final byte STATE_INIT_BY_PKT_ID = 1;
		public static final byte STATE_INIT_BY_LOCAL_ID = 0;
		
		/**
		 * A null first item leaves the queue empty; op is set only for PTT entries, so other
		 * entries carry null.
		 */
		private AndroidChatSession(byte st, long chatid, long packetid, Object co, byte[] op) {
			state = st;
			localChatId = chatid;
			packetId = packetid;
			pendingChats = new Vector();
			if (co != null)
				pendingChats.addElement(co);
			otherPerson = op;
		}	
	}

	/**
	 * Matches only local-id entries, so a packet-started entry with the same number is never
	 * returned.
	 */
	private int getChatByLocalId(long id) {
		int ret = -1;
		for (int i = 0; i < chatList.size(); i++) {
			AndroidChatSession cs = (AndroidChatSession) chatList.elementAt(i);
			if ((cs.state == AndroidChatSession.STATE_INIT_BY_LOCAL_ID) && (id == cs.localChatId)) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	private int getChatByPacketId(long id) {
		int ret = -1;
		for (int i = 0; i < chatList.size(); i++) {
			AndroidChatSession cs = (AndroidChatSession) chatList.elementAt(i);
			if (id == cs.packetId) {
				ret = i;
				break;
			}
		}
		return ret;
	}
	
	private int getChatByUuid(byte[] uuid) {
		int ret = -1;
		for (int i = 0; i < chatList.size(); i++) {
			AndroidChatSession cs = (AndroidChatSession) chatList.elementAt(i);
			if (Utils.compareUUID(uuid, cs.otherPerson)) {
				ret = i;
				break;
			}
		}
		return ret;		
	}
	
	/**
	 * An index at or past the end gives null.
	 */
	private AndroidChatSession getChatSessionByIndex(int index) {
		AndroidChatSession ret = null;
		if (index < chatList.size())
			ret = (AndroidChatSession) chatList.elementAt(index);
		return ret;
	}
	
	private void addMessageByIndex(int index, Object co) {
		if (index < chatList.size()) {
			AndroidChatSession cs = (AndroidChatSession) chatList.elementAt(index);
			cs.pendingChats.addElement(co);
		}
	}
	
	private Vector chatList = new Vector();
	
	/**
	 * The first call for a local id sends the session request and records its packet id; later
	 * calls before the reply only queue. Example: two messages for chat 7 send one request and
	 * leave both queued.
	 */
	public void getSessionByLocalId(long localid, ChatMessage msg) {
		synchronized(chatList) {
			int index = getChatByLocalId(localid);
			if (index == -1) {
				Logger.LogMessage(1, "Requesting session for chat " + msg.localChatId);
				long pktId = ZenvodorApp.getEngine().sendGetChatSession(localid);
				AndroidChatSession cs = new AndroidChatSession(AndroidChatSession.STATE_INIT_BY_LOCAL_ID, localid, pktId, msg, null);
				chatList.addElement(cs);			
			} else {
				addMessageByIndex(index, msg);
			}
		}
	}
	
	/**
	 * The local id is unknown until the session arrives, so -1 is stored; the returned packet id
	 * is the key for later sendMessageByPacketId calls.
	 */
	public long createSessionByPacketId(Vector people, ChatProperty[] cp, String chatName) {
		synchronized(chatList) {
			long pktId = ZenvodorApp.getEngine().startChat(people, chatName);
			AndroidChatSession cs = new AndroidChatSession(AndroidChatSession.STATE_INIT_BY_PKT_ID, -1, pktId, cp, null);
			chatList.addElement(cs);
			return pktId;			
		}
	}

	public boolean sendMessageByPacketId(long pktId, ChatProperty[] cp) {
		synchronized(chatList) {
			int index = getChatByPacketId(pktId);
			// No entry means the session already arrived and was removed, or was never started;
			// the caller gets false and nothing is queued.
			if (index == -1) {
				Logger.LogMessage(4, "Sending message without pending session " + pktId);
				return false;
			} else {
				addMessageByIndex(index, cp);
				return true;
			}
		}
	}
	
	public void handleSessionFromPacket(long packetId, ChatSession cs) {
		synchronized(chatList) {
			int index = getChatByPacketId(packetId);
			if (index == -1) {
				Logger.LogMessage(4, "Got chat session without pending entry" + cs.localChatId);
			} else {
				// All of this runs under the lock, so no new item can join the queue between
				// removing the entry and emptying it.
				ZenvodorApp.getEngine().chatIndex.createChatFile(cs, true);
				AndroidChatSession pendingSession = getChatSessionByIndex(index);
				chatList.removeElementAt(index);
				ZenvodorApp.getEngine().updateChatScreenSession(packetId, cs);
				
				if (pendingSession.state == AndroidChatSession.STATE_INIT_BY_LOCAL_ID) {
					ChatMessage msg;
					boolean firstPTTMessage = false;
					Logger.LogMessage(1, "Saving messages");
					while (pendingSession.pendingChats.size() > 0) {
						msg = (ChatMessage) pendingSession.pendingChats.elementAt(0);
						// addPTTSession is called at most once per flush, for the first PTT
						// message found.
						if (firstPTTMessage == false) {
							if (msg.isPTTChat()) {
								ZenvodorApp.getEngine().chatIndex.addPTTSession(cs.ownerUuid, cs.localChatId);
								firstPTTMessage = true;
							}
						}
						pendingSession.pendingChats.removeElementAt(0);	
						// A message whose chat id differs from the session's is removed from the
						// queue but not saved.
						if (cs.localChatId == msg.localChatId)
							ZenvodorApp.getEngine().chatIndex.saveMessage(msg);
						else 
							Logger.LogMessage(4, "Chat id in message doesn't match session");
					}
				} else {
					Logger.LogMessage(1, "sending messges for packet " +packetId);
					if (pendingSession.state == AndroidChatSession.STATE_INIT_BY_PTT_PKT_ID)
						ZenvodorApp.getEngine().chatIndex.addPTTSession(pendingSession.otherPerson, cs.localChatId);
					ChatProperty[] cp;
					while (pendingSession.pendingChats.size() > 0) {
						cp = (ChatProperty[]) pendingSession.pendingChats.elementAt(0);
						pendingSession.pendingChats.removeElementAt(0);
						ZenvodorApp.getEngine().sendChatMessage(cs, cp);
					}
				}
			}
		}
	}

	/**
	 * Returns true when an entry for this uuid already existed and cp was queued, and false when a
	 * new chat was started, named "Chat" plus the engine's chatNumber.
	 */
	public boolean createPTTSessionForZenvodor(byte[] destId, ChatProperty[] cp) {
		boolean ret = true;
		
		synchronized(chatList) {
			int index = getChatByUuid(destId);

			if (index == -1) {
				Vector people = new Vector();
				people.addElement(destId);
				long pktId = ZenvodorApp.getEngine().startChat(people, "Chat" + ZenvodorApp.getEngine().chatNumber());
				Logger.LogMessage(1, "Creating PTT session for user " + UtilsHex.toHexString(destId));
				AndroidChatSession cs = new AndroidChatSession(AndroidChatSession.STATE_INIT_BY_PTT_PKT_ID, -1, pktId, cp, destId);
				chatList.addElement(cs);
				ret = false;
			} else {
				addMessageByIndex(index, cp);
			}
		}
		return ret;
	}
}
