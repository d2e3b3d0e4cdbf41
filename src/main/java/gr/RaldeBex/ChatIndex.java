package gr.RaldeBex;

import com.Zenvodor.ChatMessage;
import com.Zenvodor.ChatSession;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Participants;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.util.Hashtable;
import java.util.Vector;

public class ChatIndex
{
	private static final long CURRENT_PTT_VERSION = 1;
	private static final long CURRENT_VERSION = 1;
	private static final long MAGIC = ('C'<<24) | ('H'<<16) | ('A'<<8) | 'T'; //CHAT in big endian
	
	private static String chatName = "chat.";
	public static String chatDirName = "chats";
	public static String chatDir = ChatIndex.chatDirName + "/";
	public static String chatConfigName = "chat.db";
	public static String pttIndexName = "ptt.idx";

	public long lastServerMessage;
	Hashtable <String, Vector>index = new Hashtable();	
	Vector <PTTSession>pttList = new Vector();
	Vector <Long> allChats = new Vector();
	JulianDateTime lastUpdate;
	public long lastChatMsgId = -1, lastChatId =  -1;
	int newMessageCount;
	
	public class ChatFileInfo
	{
		public ChatSession cs;
		public int messages = 0;
		public int newMessages = 0;
		public int newAudio = 0;

		ChatFileInfo()
		{
		}
	}

	public JulianDateTime getLastUpdate() {
		return (lastUpdate);
	}
	
	private void sendAlert(ChatSession cs, boolean includeNew)
	{
		PeerEngine engine = ZenvodorApp.getEngine();
		if(engine != null)
			engine.dispatchChatMessageEvent(cs);
		if(includeNew)
			ZenvodorApp.setScreenAlert((byte) 0, (byte) 4, newMessageCount);
	}
	
	public void resetIndex()
	{
		index = new Hashtable();
		allChats.removeAllElements();
		String cName = MyFile.fullZenvodorName(chatDir);
		readSessions(cName);
		//Get new messages first and check all
		newMessageCount = (int) (getNewMessages(null)>>32);
		sendAlert(null,true);
		updateNotificationAndPlanet();
	}
	
	private void updateNotificationAndPlanet()
	{
		ZenvodorApp.setScreenAlert((byte) 7, (byte) 1, newMessageCount);
		ZenvodorApp.getEngine().updateMainNotification();
	}
	
    void reset()
    {
		index = new Hashtable();	
		pttList = new Vector();	
		allChats = new Vector();
		lastChatMsgId = lastChatId = -1;
		createChatFolder();
		MyFile.fullZenvodorName(chatDir);
		newMessageCount = 0;
    }
    
	ChatIndex()
	{
		getChatInfo();
		createChatFolder();
		String cName = MyFile.fullZenvodorName(chatDir);
		newMessageCount = 0;
		readSessions(cName);
		newMessageCount = (int)(getNewMessages(null)>>32);
		sendAlert(null,true);
		getPTTList();
	}
	
	private void createChatFolder()
	{
		MyDir.createDir(chatDir);
		
	}
	public void close()
	{
		saveChatInfo();
	}
	
	private void savePTTList()
	{
		MyFile f = MyFile.create(pttIndexName);
		if(f != null)
		{
			f.writeLong(MAGIC);
			f.writeLong(CURRENT_PTT_VERSION);
			f.writeLong(pttList.size());
			for(int i=0;i<pttList.size();i++)
			{
				PTTSession s = pttList.elementAt(i);
				f.writeLong(s.chatId);
				f.write(s.uuid,0,20);
			}
			f.close();
		}
	}
	
	private void saveChatInfo()
	{
		MyFile f = MyFile.create(chatConfigName);
		if(f != null)
		{
			f.writeLong(MAGIC);
			f.writeLong(CURRENT_PTT_VERSION);
			f.writeLong(lastChatId);
			f.writeLong(lastChatMsgId);
			f.close();
		}
	}
	
	private void getChatInfo()
	{
		MyFile f = MyFile.openRelative(chatConfigName);
		if(f != null)
		{
			if(f.readLong() == MAGIC && f.readLong() == CURRENT_PTT_VERSION)
			{
				lastChatId = f.readLong();
				lastChatMsgId = f.readLong();
				Logger.LogMessage(1, "Last chat="+lastChatId+" last msg="+lastChatMsgId);
			}
			f.close();
		}
	}
	private void getPTTList()
	{
		MyFile f = MyFile.openRelative(pttIndexName);
		byte buf[] = new byte[20];
		if(f != null)
		{
			if(f.readLong() == MAGIC && f.readLong() == CURRENT_PTT_VERSION)
			{
				long size = f.readLong();
				for(int i=0;i<(int)size;i++)
				{
					long id = f.readLong();
					f.read(buf,0,20);
					Logger.LogMessage(1, "PTT session for " + UtilsHex.toHexString(buf) + " is " + id);
					//Each session keeps its own copy of the uuid
					pttList.addElement(new PTTSession(buf.clone(),id));
				}
			}
			f.close();
		}
	}
	

	private void readSessions(String path)
	{
		File fc = null;
		File[] lst = null;
		if (path != null)
		{
			try
			{
				fc  = new File(path);
				lst = fc.listFiles();             
			}
			catch (Exception td)
			{
				Logger.LogMessage(4, td.toString());
			}
		}
		if(lst != null)
		{
			int count = 0;
			for (File txtmsg : lst)
			{
				String fname = txtmsg.getName();
				if (!fname.startsWith(chatName))
					continue;
				String fullname = txtmsg.getAbsolutePath();
				if (txtmsg.isDirectory() == true)
					continue;
				addSessionFromFile(fullname);
				count++;
			}
			Logger.LogMessage(1, count + " chats latest " + lastUpdate);
		}
	}

	void addSessionFromFile(String fullname)
	{
		MyFile f = MyFile.open(fullname);
		if(f != null)
		{
			ChatSession cs =  ChatSession.fromFile(f);
			if(lastUpdate == null || lastUpdate.compareDate(cs.localLastUpdate) > 0)
				lastUpdate = cs.localLastUpdate;
			if(cs.localChatStatus != 1)//Skip non-started chats
				addAll(cs,false);
			f.close();
		}
	}

	public ChatSession getSessionForLocalId(long localid)
	{
		ChatSession ses;
		String fname = getChatFileName(localid,true);
		MyFile f = MyFile.open(fname);
		if(f != null)
		{
			ses = ChatSession.fromFile(f);
			f.close();
		}
		else ses=null;
		return(ses);
	}

	public ChatFileInfo getMessageCount(long localid)
	{
		byte srcPid[] = PNPPacket.getSrcPIDArray();
		
		String fname = getChatFileName(localid,true);
		MyFile f = MyFile.open(fname);
		if(f != null)
		{
			ChatFileInfo info = new ChatFileInfo();
			info.cs =  ChatSession.fromFile(f);
			//Now get messages
			for(;;)
			{
				ChatMessage msg = getNextMessage(f);
				if(msg == null)
					break;
				if(msg.localMessageStatus != 255)
				{
					info.messages++;
					if(msg.localMessageStatus == 1 || Utils.compareUUID(msg.sender,srcPid))
						continue;
					info.newMessages++;
					if(msg.isAudio())
						info.newAudio++;
				}
			}
			f.close();
			return (info);
		}
		else return (null);
	}

	public MyFile openMessageFile(long localid)
	{
		String fname = getChatFileName(localid,true);
		MyFile f = MyFile.open(fname);
		if(f != null)
		{
			ChatSession.fromFile(f);
		}
		else f = null;
		return(f);
	}
	public void closeMessageFile(MyFile f)
	{
		f.close();
	}
	
	public  ChatMessage getNextMessage(MyFile f)
	{
		return (ChatMessage.fromFile(f));
	}
	
	public void createChatFile(ChatSession cs, boolean addIndex)
	{
		String fname = getChatFileName(cs.localChatId,false);
		MyFile f = MyFile.create(fname);
		if(f != null)
		{
			Logger.LogMessage(1, "Create file for lid " + cs.localChatId + " name " + cs.localChatName + " gid " + cs.ownerChatId);
			cs.toFile(f);
			f.close();
			if(addIndex)
				addAll(cs,true);
			//Save highest chat id
			if(cs.localChatId > lastChatId)
			{
				lastChatId = cs.localChatId;
				saveChatInfo();
			}
			ZenvodorApp.updateIfChatList();
		}
		else Logger.LogMessage(4, "Could not create session file for chat " + cs.localChatId);
	}
	
	public boolean saveMessage(ChatMessage cm)
	{
		boolean ok = false;
		ChatSession cs = getSessionForLocalId(cm.localChatId);
		byte srcPid[] = PNPPacket.getSrcPIDArray();
		if(cs == null)
			Logger.LogMessage(1,"No chat session for " + cm.localChatId);
		else
		{
			if(cs.localChatStatus == 1) //Not started
				cs.localChatStatus = 0;
			setChatStatusAndDate(cs.localChatId,cs.localChatStatus,cm.creationDatetime);
			String fname = getChatFileName(cm.localChatId,false);
			MyFile f = MyFile.openAppend(fname);
			if(f != null)
			{
				cm.toFile(f);
				f.close();
				//Save highest message id
				if(cm.localMsgId > lastChatMsgId)
				{
					lastChatMsgId = cm.localMsgId;
					saveChatInfo();
				}
				if(cm.localMessageStatus != 1 && cm.localMessageStatus != 255)
				{
					if(!Utils.compareUUID(cm.sender,srcPid))
					{
						newMessageCount++;
						updateMessageCount(cs,1);
						sendAlert(cs,true);
						updateNotificationAndPlanet();
					}
					else sendAlert(cs,false);
				}
				ok = true;
			}
			else ok = false;
		}
		return(ok);
	}
	void addAll(ChatSession cs, boolean online)
	{
		allChats.addElement(new Long(cs.localChatId));
		Participants all = cs.participants;
		removeDuplicateParticipants(all);//Multiple occurrences for sent messages
		for(int i=0;i<all.userList.length;i++)
		{
			if(all.userList[i] == null)
				continue;
			addEntry(all.userList[i],cs.localChatId);
		}
	}

	
	void addEntry(byte uuid[], long id)
	{
		String zenvodor = UtilsHex.toHexString(uuid);
		PNPPacket.getSrcPID();
		Vector v = index.get(zenvodor);
		if(v == null)
			v = new Vector();
		v.addElement(new Long (id));
		index.put(zenvodor, v);
	}
	
	public static String getChatFileName(long chatid, boolean full)
	{
		String pname;
		if(full)
			pname = MyFile.fullZenvodorName(chatDir);
		else pname = chatDir;
		String sname = pname + chatName + chatid;
		return(sname);
	}
	
	public Vector getChats(byte[] zenvodor)
	{
		Vector v;
		if(zenvodor != null)
		{
				String s = UtilsHex.toHexString(zenvodor);
				v = index.get(s);
		}
		else v = allChats;
		return(v);
	}
	
	public int getNewMessages()
	{
		return(newMessageCount);
	}
	
	public long getNewLastChatMessages(byte[] zenvodor)
	{
		ChatSession cs = ZenvodorApp.getEngine().chatIndex.getPTTSessionForZenvodor(zenvodor);
		if(cs == null)
			return(0);
		ChatFileInfo ci = getMessageCount(cs.localChatId);
		Logger.LogMessage(1, "Got " + ci.messages + " new=" + ci.newMessages);
		long newMessageCount =  ci.newAudio;
		newMessageCount |= (long)ci.newMessages<<32;
		return (newMessageCount);
	}
	
	public long getNewMessages(byte[] zenvodor)
	{
		Vector v = getChats(zenvodor);
		long newMessageCount =  0;
		if(v != null)
		{
			for(int i=0;i<v.size();i++)
			{
				Long id = (Long)v.elementAt(i);
				ChatFileInfo ci = getMessageCount(id);
				if(ci != null)
				{
					newMessageCount += ci.newAudio;
					newMessageCount += (long)ci.newMessages<<32;
				}
			}
		}
		return(newMessageCount);
	}
	
	public  ChatSession getPTTSessionForZenvodor(byte zenvodor[])
	{
		Vector v = ZenvodorApp.getEngine().chatIndex.getChats(zenvodor);
		ChatSession pttSession=null;
		byte srcPid[] = PNPPacket.getSrcPIDArray();
		if(v != null)
		{
			Logger.LogMessage(1, "Checking " + UtilsHex.toHexString(srcPid) + " " + UtilsHex.toHexString(zenvodor));
			for(int i=0;i<v.size();i++)
			{
				Long id = (Long)v.elementAt(i);
				ChatSession temp = getSessionForLocalId(id.longValue());
				if(temp.participants.onlyTwoParticipants(srcPid,zenvodor))
				{
					if(pttSession == null || temp.localLastUpdate.compareDate(pttSession.localLastUpdate) < 0)
					{
						if(pttSession==null)
							Logger.LogMessage(1,"No session");
						else Logger.LogMessage(1,pttSession.localLastUpdate.toString() + "<" + temp.localLastUpdate.toString());
						pttSession = temp;
					}
				}
			}
		}
		return(pttSession);
	}
	
	public  ChatSession getLatest(byte zenvodor[])
	{
		Vector v = ZenvodorApp.getEngine().chatIndex.getChats(zenvodor);
		ChatSession pttSession=null;
		if(v != null)
		{
			for(int i=0;i<v.size();i++)
			{
				Long id = (Long)v.elementAt(i);
				ChatSession temp = getSessionForLocalId(id.longValue());
				if(pttSession == null || temp.localLastUpdate.compareDate(pttSession.localLastUpdate) < 0)
					pttSession = temp;
			}
		}
		return(pttSession);
	}
	
	public void addPTTSession(byte uuid[], long chatId)
	{
		for(int i=0;i<pttList.size();i++)
		{
			PTTSession s = pttList.elementAt(i);
			if(Utils.compareUUID(uuid,s.uuid))
			{
				Logger.LogMessage(1, "Duplicate ptt session!");
				return;
			}
		}
		Logger.LogMessage(1, "Created PTT session "+chatId+" for zenvodor " + UtilsHex.toHexString(uuid));
		pttList.addElement(new PTTSession(uuid,chatId));
		savePTTList();
	}
	
	public class PTTSession
	{
		byte uuid[] = null;
		public long chatId;
		
		PTTSession(byte uuid[], long chatId)
		{
			this.chatId = chatId;
			this.uuid = uuid;

		}
	}
	
	public boolean setMessageStatus(long localid, long messageid, short status)
	{
		String fname = getChatFileName(localid,true);
		ChatSession ses;
		boolean sendAlert = false;
		byte srcPid[] = PNPPacket.getSrcPIDArray();
		MyFile f = MyFile.open(fname);
		if(f != null)
		{
			long from;
			boolean updated = false;
			//Get old messages
			long fs = f.fileSize();
			ses = ChatSession.fromFile(f);
			from = f.available();
			for(;;)
			{
				ChatMessage msg = getNextMessage(f);
				if(msg == null)
					break;
				if(msg.localMsgId != messageid)
				{
					from = f.available();
					continue;
				}
				if(msg.localMessageStatus != status)
				{
					msg.localMessageStatus = status;
					if(f.openWrite(fs-from) == true)
					{
						if(status == 255)
								ZenvodorApp.getEngine().removeChatMessageFromScreen(msg);
						else if(!Utils.compareUUID(msg.sender,srcPid))
						{
							if(status == 1) {
								newMessageCount--;
								updateMessageCount(ses,-1);
								sendAlert = true;
								updateNotificationAndPlanet();
							}
							
						}
						msg.toFile(f);
						updated = true;
					}
				}
				else updated = true;
				break;
			}
			f.close();
			if(sendAlert)
				sendAlert(ses,true);
			return(updated);
		}
		else return (false);
	}
	//Set status and creation date
	public boolean setChatStatusAndDate(long localid, short status, JulianDateTime date)
	{
		String fname = getChatFileName(localid,true);
		ChatSession ses;
		boolean ok = false;
		boolean statChange = false;
		MyFile f = MyFile.open(fname);
		if(f != null)
		{
			f.fileSize();
			ses = ChatSession.fromFile(f);
			if(ses.localChatStatus != status)
				statChange = true;
			if(statChange || date != null)
			{
				ses.localChatStatus = status;
				ses.localLastUpdate = date;
				if(f.openWrite(0) == true)
				{
					Logger.LogMessage(1,"Chat session "+ses.localChatId+" updated");
					ses.toFile(f);
					ok = true;
				}
			}
			f.close();
		}
		else return (false);
		if(ok && statChange)
			resetIndex();
		return(ok);
	}

	
	public void clearCache()
	{
		MyDir.delete(MyFile.fullZenvodorName(chatDir), false);
		MyFile.delete(MyFile.fullZenvodorName(chatConfigName));
		MyFile.delete(MyFile.fullZenvodorName(pttIndexName));
		index = new Hashtable();	
		pttList = new Vector();	
		allChats = new Vector();
		lastChatMsgId = lastChatId = -1;
	}
    private void removeDuplicateParticipants(Participants all)
    {
		for(int i=0;i<all.userList.length-1;i++) 
		{
			if(all.userList[i] == null)
				continue;
			for(int j=i+1;j<all.userList.length;j++)
			{
				if(Utils.compareUUID(all.userList[i],all.userList[j]))
				{
					all.userList[j] = null;
					Logger.LogMessage(1,"Removed "+UtilsHex.toHexString(all.userList[i])+" as duplicate chat user ");
				}
			}
		}
    }
    private void updateMessageCount(ChatSession sess, int adjust)
    {
    	Participants p = sess.participants;
    	removeDuplicateParticipants(p);
        for(int i=0;i<p.userList.length;i++)
        {
        	if(p.userList[i] == null)
         		continue;
			ZenvodorListObject plo = ZenvodorApp.getEngine().getZenvodor(p.userList[i]);
			if(plo != null)
				plo.updateMessageCount(adjust);
        }
    }
    
    public ChatMessage getMessage(long chatId, long msgId)
    {
    		String fname = getChatFileName(chatId,true);
    		MyFile f = MyFile.open(fname);
    		if(f != null)
    		{
    			ChatMessage msg;
    			ChatSession.fromFile(f);
    			do
    			{
    				msg = getNextMessage(f);
    				if(msg == null)
    					break;
    			}
    			while(msg.localMsgId != msgId);
    			f.close();
    			return (msg);
    		}
    		return (null);
    }
}
