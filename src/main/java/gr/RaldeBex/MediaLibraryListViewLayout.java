/*
 * Shows a remote media library as a list and lets the user browse and play it. A count-prefixed
 * block of object records is decoded into the objects array, with one row per record. Picking a
 * non-song row sends a library button event, and the reply (command 110) replaces the array and
 * pushes the old one. Back pops both stacks. Play presses send a toggle and ask for status, and
 * status replies (command 107) set each song row's play state. A timer tick polls for status when
 * no update has come for a while.
 */
package gr.RaldeBex;

import android.view.KeyEvent;

import com.Zenvodor.Logger;
import com.Zenvodor.MediaPlayerObjectData;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.UIEvent;
import com.Zenvodor.UIEventResponse;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class MediaLibraryListViewLayout extends ListViewLayout implements ServiceListener, MediaLibraryItemView.PlayListener, Animator {
	
	/**
	 * Number of timer ticks with no status update before a status request is sent.
	 */
	private static int STATUS_TIMEOUT=10;

	 /**
	  * Current level's records; row i of the list always stands for objects[i].
	  */
	 MediaPlayerObjectData[] objects;
	
	private AnimTimer timer;
	
	long deviceId;
	long serviceId;
	long liveId;
	/**
	 * Titles of the levels above the current one; goBack pops this with the index taken from
	 * stack's size, so both are expected to hold one entry per level.
	 */
	Vector<String> titleStack;
	/**
	 * Earlier levels' object arrays, most recent last.
	 */
	Vector<MediaPlayerObjectData[]> stack;
	int statusTimer;
	
	public MediaLibraryListViewLayout(MyListViewActivity parent,byte[] data,long devId,long servId,long lId) {
		super(parent);
		
		parent.setTitle(R.string.MUSIC_LIBRARY);
		deviceId=devId;
		serviceId=servId;
		liveId=lId;
				
		titleStack=new Vector<String>();
		stack=new Vector<MediaPlayerObjectData[]>();
		
		// An invalid block still leaves objects as an empty array, so later handlers never see
		// null.
		handleNewObjectData(data);
		
		statusTimer=STATUS_TIMEOUT;
		startTimer();
	}
	
	private void showList(MediaPlayerObjectData[] objects)
	{
		Vector<ListViewObject> v=new Vector<ListViewObject>();
		for (int i=0;i<objects.length;i++)
		{
			Logger.LogMessage(1,"Object Data "+(i+1)+" is "+objects[i].toString());			
			String t1=null;
			String name=objects[i].getLibrary();
			long count=objects[i].getLibraryCount();
			
			int type=objects[i].getLibraryType();
			int resid=0;
			
			// Rows with a play button get a play toggle; the play flag is true when the action
			// status is 0.
			if (objects[i].playMediaButtonPresent()) {
				boolean play=false;
				if (objects[i].getPlayMediaActionStatus()==0) {
					play=true;
				}
				
				switch(type) {
					case 2:
					case 4:
						t1=null;
					break;
					case 3:
						t1=objects[i].getArtist();
					break;
					case 5:
					case 6:
					case 7:
						t1=objects[i].getArtist();
						name=objects[i].getTitle();
						String album=objects[i].getAlbum();
						int timeValue=(int)objects[i].getTotalTime();
						
						// For example 245 total becomes " 4:05" (245/60=4, 245%60=5).
						String tmstr = String.format("%2d:%02d", timeValue/60,timeValue%60);
						
						// Passing i lets the play and state callbacks find objects[i].
						MediaLibraryItemListViewObject ti=new MediaLibraryItemListViewObject(t1,name,album,this,i,play,tmstr);
						v.addElement(ti);						
					continue;
					// Unknown types get a plain row, so later rows still line up with their objects
					// index.
					default:
						Logger.LogMessage(1,"Unknown list type "+type);
						v.addElement(new TwoTextListViewObject(name!=null ? name : "","",-1));
					continue;
				}
				// Playlist and artist rows (types 2 and 4) show no first text; album rows (type 3)
				// show the artist; all show the song count.
				String str=ZenvodorApp.getResourceString(R.string.NUM_SONGS);
				str=Utils.insertNumber(str, count);
				MediaLibraryItemListViewObject ti=new MediaLibraryItemListViewObject(t1,name,str,this,i,play,null);
				v.addElement(ti);				
			} else {				
				switch(type) {
					case 2:
					case 3:
					case 4:
						// Browse-only rows pick the count label for their type: playlists, albums
						// or artists.
						if (type==2)
							resid=R.string.NUM_PLAYLIST;
						else if (type==3)
							resid=R.string.NUM_ALBUMS;
						else if (type==4)
							resid=R.string.NUM_ARTISTS;						
						String str=ZenvodorApp.getResourceString(resid);
						str=Utils.insertNumber(str, count);
						TwoTextListViewObject ti=new TwoTextListViewObject(name,str,-1);
						v.addElement(ti);
					break;
					default:
						Logger.LogMessage(1,"Unknown list type "+type);
						// A plain row keeps later rows at their objects index.
						v.addElement(new TwoTextListViewObject(name!=null ? name : "","",-1));
					break;
				}					
			}
		}		
		setList(v);
	}
	
	public void cleanUp() {
	}

	/**
	 * action is the row index. The current title is pushed before the reply arrives, so goBack can
	 * restore it.
	 */
	public void selectAction(int action) {
		MediaPlayerObjectData object=objects[action];
		int type=object.getLibraryType();
		Logger.LogMessage(1,"Selected "+action+" type is "+type);
		// song items (types 5, 6, 7) are played, not browsed into
		if (type!=6 && type!=7 && type!=5) {
			String title=parent.getTitle().toString();
			titleStack.addElement(title);
			title=object.getLibrary();
			parent.setTitle(title);
			// The reply comes back through incomingPkt as command 110, and handleNewObjectData
			// then stacks the old array.
			UIEvent ui=UIEvent.libraryButtonPressEvent(object.objectId,32776, object.getMediaItemId(),object.getLibraryType());
			if (ui!=null) {
				ZenvodorApp.getEngine().sendLiveBoardWithResponseEvent(serviceId,deviceId, liveId, ui);
			}
		}
	}

	@Override
	public boolean incomingPkt(PNPHeader header, byte[] data) {
		MyByteBuffer bytes=new MyByteBuffer(data);
		PNPDataHeader dHeader=PNPDataHeader.fromByteBuffer(bytes);
		// Command 110 carries a count of event responses, then one response whose value holds the
		// count-prefixed object records.
		if (dHeader.command==110) {
			long len=bytes.readLong();
			UIEventResponse er=UIEventResponse.fromByteBuffer(bytes);
			Logger.LogMessage(1,"Got "+len+" Event Responses");
			bytes=new MyByteBuffer(er.value);
			len=bytes.readLong();
			Logger.LogMessage(1,"Got "+len+" Object Data blocks");
			// This rejects a negative count or one larger than the payload, so the int cast and
			// array size stay bounded.
			if (!isValidObjectCount(len, er.value)) {
				Logger.LogMessage(1,"Invalid object count "+len);
				return false;
			}
			MediaPlayerObjectData[] objects=new MediaPlayerObjectData[(int)len];
			for (int i=0;i<(int)len;i++) {
				objects[i]=MediaPlayerObjectData.fromByteBuffer(bytes);
			}
			handleNewObjectData(er.value);
		} else if (dHeader.command==107) {
			// This skips a leading long before the single status record.
			bytes.readLong();
			MediaPlayerObjectData m=MediaPlayerObjectData.fromByteBuffer(bytes);
			doUpdate(m);
		} else {
			Logger.LogMessage(1,"Got command "+dHeader.command+" to media player");
		}
		// Always reports the packet as not consumed.
		return false;
	}

	void handleNewObjectData(byte[] data) {
		MyByteBuffer bytes=new MyByteBuffer(data);
		long len=bytes.readLong();
		Logger.LogMessage(1,"Got "+len+" Object Data blocks");
		// On a bad count the current list is kept as it is.
		if (!isValidObjectCount(len, data)) {
			Logger.LogMessage(1,"Invalid object count "+len);
			if (objects==null) {
				objects=new MediaPlayerObjectData[0];
				showList(objects);
			}
			return;
		}
		// The first load has nothing to push, so null never enters the stack.
		if (objects!=null) {
			stack.addElement(objects);
		}
		objects=new MediaPlayerObjectData[(int)len];
		for (int i=0;i<(int)len;i++) {
			objects[i]=MediaPlayerObjectData.fromByteBuffer(bytes);
		}
		showList(objects);		
	}

	private static boolean isValidObjectCount(long count, byte[] data) {
		// For example, a count of 3 with 100 bytes passes, while 200 with 100 bytes or -1 fails.
		return count>=0 && data!=null && count<=data.length;
	}

	@Override
	public boolean selected(int action) {
		Logger.LogMessage(1,"Play clicked for "+action);
		MediaPlayerObjectData object=objects[action];
		short status=object.getPlayMediaActionStatus();
		// Flips bit 0: 0 becomes 1 and 1 becomes 0. The object's own status is left unchanged
		// until doUpdate sets it.
		status=(short)(status^1);
		UIEvent ui=UIEvent.libraryPlayButtonPressEvent(object.objectId,
				32777, 
				object.getPlayMediaItemId(), object.getLibraryType(),
				object.getPlayMediaParentId(),status);
		if (ui!=null) {
			ZenvodorApp.getEngine().sendLiveBoardEvent(serviceId,deviceId, liveId, ui);
			// Asks for fresh status so doUpdate can correct every song row.
			ZenvodorApp.getEngine().sendGetLiveBoardStatus(serviceId, deviceId,liveId);
		}		
		// true means the row should now show play, matching getState.
		return status==0;
	}
	
	@Override
	public boolean getState(int action) {
		MediaPlayerObjectData object=objects[action];
		short status=object.getPlayMediaActionStatus();
		Logger.LogMessage(1,"State for "+action+" is "+status);
		// Status 0 reads as "show play", the same rule showList uses.
		return status==0;
	}

	public boolean goBack() {
		boolean handled=true;
		int size=stack.size();
		// An empty stack means the top level is showing, so the key is left to the caller.
		if (size>0) {
			objects=stack.elementAt(size-1);
			stack.removeElementAt(size-1);
			showList(objects);
			String title=titleStack.elementAt(size-1);
			titleStack.removeElementAt(size-1);
			parent.setTitle(title);
		} else {
			handled=false;
		}
		return handled;
	}
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
            	boolean handled=goBack(); 
            	// Back is consumed only when a level was popped; otherwise the default handling
            	// runs.
            	if (handled)
            		return true;                        
                break;
            }
        }  
        return super.onKeyDown(keyCode, event);
	}

	public void showListOnUI(final MediaPlayerObjectData m[]) {
		// Runs showList on the UI thread so the list can be changed from other threads.
		parent.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
				showList(m);
			}
		});
	}

	public void doUpdate(MediaPlayerObjectData object) {
			long mediaPlayid=object.getMediaItemId();
			// Any update restarts the countdown, so polling only happens after a silent spell.
			statusTimer=STATUS_TIMEOUT;
			// The play state is read from the status of button 32778.
			int status=object.getButtonStatus(32778);
			
			// only song items carry a play state; the currently playing one gets the reported status
			for (int i=0;i<objects.length;i++) {
					int type=objects[i].getLibraryType();
					long mediaid=objects[i].getMediaItemId();					
					if (type!=6 && type!=7 && type!=5)
						continue;
					if (mediaid==mediaPlayid)
						objects[i].setPlayMediaActionStatus((short)status);
					else
						objects[i].setPlayMediaActionStatus((short)0);
					// The cast throws for rows built as plain two-text rows, such as song records
					// without a play button; the exception is logged and the loop goes on.
					ListViewObject l=getViewObject(i);
					try {
						MediaLibraryItemListViewObject mi=(MediaLibraryItemListViewObject)l;
						mi.setPlay(objects[i].getPlayMediaActionStatus()==0);
					} catch(Exception e) {
						Logger.LogMessage(1,"Exception "+e.toString());
					}
			}						
			// Redraws once, after all rows are updated.
			postInvalidate();
	}

	@Override
	public void animTimeout(Object data) {
		// From 10, the tenth tick sends a request and sets 2, then every second tick sends again
		// until doUpdate resets it to 10.
		if (statusTimer>0) {
			statusTimer--;
			if (statusTimer==0) {
				ZenvodorApp.getEngine().sendGetLiveBoardStatus(serviceId, deviceId,liveId);
				statusTimer=2;
			}
		}
	}
	
	public void pause() {
		// Nulling the timer lets resume tell that it was stopped.
		if (timer!=null) {
			timer.cancel();
			timer=null;
		}
	}
	public void resume() {
		// Does nothing if a timer is already running, so repeated resumes don't stack timers.
		if (timer==null) {
			startTimer();
		}
	}
	
	private void startTimer() {
		// Each tick calls animTimeout on this object.
		timer=new AnimTimer(1000,this,null);
	}

	@Override
	public void internalCommand(int command, int data) {
	}
}
