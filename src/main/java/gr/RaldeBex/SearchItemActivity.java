/*
 * Shows one search result on its own screen, rebuilt from the type and detail strings carried by
 * the launching Intent, with a title bar, the item's large view and an optional extra view stacked
 * vertically. Clicks are routed by the item's type: type 1 decodes a hex-encoded action from the
 * item's info and runs it through performAction, while types 6 and 7 open a file by name and hex
 * UUID through doView. Engine event 52 stores the latest object info, which getObject and
 * selectItem use to hand actions to the helper that only type 0 items create. doView records
 * saveUUID and saveName so that selected can open the same file once the user picks a viewer.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import com.Zenvodor.Action;
import com.Zenvodor.ActionPkt;
import com.Zenvodor.Event;
import com.Zenvodor.EventAttachment;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.MediaService;

import java.util.Vector;
import gr.RaldeBex.Media.MyListViewActivity;

public class SearchItemActivity extends MyListViewActivity implements TitleBarAndTwoButtons.TitleListener, View.OnClickListener, PackageListListener, EventListener, ZenvodorHelper.ObjectGetter {
	LinearLayout master;
	TitleBarAndTwoButtons title;
	SearchListViewObject item;
	View main;
	View additional;
	ZenvodorHelper helper;
	/**
	 * Intent extra keys; SearchListActivity fills them with the result's info array and type code.
	 */
	public final static String INTENT_DETAILS = "com.zenvodor.details";
	public final static String INTENT_TYPE = "com.zenvodor.type";
	/**
	 * Which pending list choice selected() is answering; SELECTING_VIEWER is the only case it
	 * handles.
	 */
	int selecting;
	Vector selectList;
	public static final int SELECTING_VIEWER = 0;
	/**
	 * Set by doView before a handler is looked up, and read back in selected() to open or download
	 * that file with the chosen viewer.
	 */
	byte [] saveUUID;
	String saveName;
	/**
	 * Latest object info delivered by event 52; null until the first event arrives, and replaced
	 * by each later one.
	 */
	ObjectInfoExtended object;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestFeature must run before any content is set, so it comes ahead of super.onCreate
		// and setContentView.
		this.getWindow().requestFeature(Window.FEATURE_NO_TITLE);

		super.onCreate(savedInstanceState);
        master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        if(ZenvodorActivity.background != null){
        	BitmapDrawable bdg = ZenvodorApp.getDrawableFromBitmap(ZenvodorActivity.background);
        	master.setBackgroundDrawable(bdg);
        }

        String head = "";
        title = new TitleBarAndTwoButtons(this, head, R.drawable.back_arrowc, this, false);
        title.setBackgroundColor(0);
        
        master.addView(title);
        Intent i = getIntent();
		// A missing extra gives type -1, which is passed on to SearchListView.getItem unchanged.
		int type = i.getIntExtra(INTENT_TYPE, -1);
		String [] details = i.getStringArrayExtra(INTENT_DETAILS);
        item = SearchListView.getItem(type, details);
        item.setLarge(true);
        main = item.convertToView(this, 0);
        master.addView(main);
        // The base class returns null here, so the extra view is added only when a subclass
        // supplies one; the activity is passed as click listener so its buttons reach onClick.
        additional = item.additionalView(this, this);
        if(additional != null){
        	master.addView(additional);
        }
        
		Logger.LogMessage(1,"Item is "+item.getType());
		setContentView(master);
		register();
		doPreparation();
	}	

	private void doPreparation(){
		// Only type 0 items get preparation and a helper; for every other type helper stays null,
		// so selectItem and onActivityResult do nothing with it.
		switch(item.getType()){
		case 0:
			item.doPreparation();
			helper = new ZenvodorHelper(this, this);
			break;
		}
	}
	
	public void register(){
		ZenvodorApp.getEngine().addEventListener((byte) 52, this);
	}
	
	public void unregister(){
		ZenvodorApp.getEngine().clearEventListener((byte) 52, this);
	}
	
	public void pressedButton(int button) {
		switch(button){
		case 1:
			finish();
		}
	}

	public void onClick(View v){
		Logger.LogMessage(1, "Button pressed");
		// For type 1 the clicked view's id is the index into the info array, and that entry is a
		// hex string holding a serialized Action.
		switch(item.getType()){
		case 1:
			int id = v.getId();
			Logger.LogMessage(1, "id is "+id);
			String [] info = item.getInfo();
			byte [] action = UtilsHex.fromHexString(info[id]);
			MyByteBuffer bytes = new MyByteBuffer(action);
			Action ac = Action.fromByteBuffer(bytes);
			Action.EventButton e = ac.getButton();
			// The confirmation shows only when performAction returns true, which happens only for
			// action targets other than 2 and 3.
			if(performAction(e.action, e.eventId, e.attachmentNumber))
				ErrorDialog.showMessage(R.string.REQUEST_SENT);
			break;
		// Type 6 keeps the file name in info[0] and the hex UUID in info[3]; type 7 keeps the UUID
		// in info[1].
		case 6:
			info = item.getInfo();
			byte [] uuid =  UtilsHex.fromHexString(info[3]);
			Logger.LogMessage(1, "uuid is "+
					UtilsHex.toHexString(uuid)+" title is "+info[0]);
			doView(info[0], uuid);
			break;
		case 7:
			info = item.getInfo();
			 uuid =  UtilsHex.fromHexString(info[1]);
			Logger.LogMessage(1, "uuid is "+UtilsHex.toHexString(uuid));
			doView(info[0], uuid);
			break;
		}		
	}
	
	private void doView(String filename, byte [] uuid){
		int type = MediaFolderInfo.getExtensionType(filename);
		// An extension type of -1 marks an unrecognised name, so the format stored in the media
		// database is appended and the name is checked again, e.g. "clip" with format "mp4"
		// becomes "clip.mp4".
		if(type == -1){
			String format = getFormat(uuid);
			if(format != null && format.length() != 0){
				filename += "."+format;
				type = MediaFolderInfo.getExtensionType(filename);
			}
		}
		
		String fname = PeerEngine.checkIfGot(filename);
		// A file already held locally, or any type other than 3, goes to an external viewer; only
		// type 3 without a local copy opens the video screen.
		if(fname != null || type != 3){
			saveUUID = uuid;
			saveName = filename;
			String appname = PlanetDiskBrowser.findFileHandler(filename, this);
			// With no handler found nothing more happens here, but saveUUID and saveName are
			// already set for a later selected() call.
			if(appname != null){
				String local = filename;
				if(fname != null){
					ZenvodorApp.getEngine().handleViewFile(fname, appname);
				}else{
					// No local copy exists, so the file is fetched by UUID and opened with the
					// chosen app.
					ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, saveUUID, PNPPacket.getSrcPIDArray(), null, appname, null);
				}
			}
		}else{
			Logger.LogMessage(1, "Starting video ");
			startVideoScreen(uuid);
		}
	}
	
	/**
	 * Stores the candidate viewers that selected(v) indexes into.
	 */
	public void initListSelection(Vector v){
		selecting = SELECTING_VIEWER;
		selectList = v;
	}
	
	public void selected(int v){
		switch(selecting){
		case SELECTING_VIEWER:
			// -1 means no choice was made; a null list means initListSelection never ran.
			if(v == -1 || selectList == null){
				return;
			}
			PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer) (selectList.elementAt(v));
			String local = saveName;
			// The local copy is checked again at selection time rather than reusing doView's
			// result.
			String fname = PeerEngine.checkIfGot(local);
			if(fname != null){
				ZenvodorApp.getEngine().handleViewFile(fname, f.packagen);
			}else{
				Logger.LogMessage(1, "Will open with "+f.packagen);
				ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, saveUUID, PNPPacket.getSrcPIDArray(), null, f.packagen, null);
			}
		}
	}
	
	private void startVideoScreen(byte [] uuid){
		Intent i = new Intent(this, FullScreenVideo.class);
		i.putExtra("com.zenvodor.uuid", uuid);
		this.startActivity(i);
	}

	public void selectItem(View view, int posinlist) {
		// Positions are shifted down by one before lookup, so position 1 maps to the first menu
		// entry and position 0 yields -1 from getAction.
		posinlist--;
		try{
			SearchItemListView silv = (SearchItemListView) additional;
			int act = silv.getAction(posinlist);
			Logger.LogMessage(1, "Item " + posinlist+" selected action "+act);
			if(helper != null && object != null)
				helper.doAction(object.object_uuid, act);
		}catch(Exception e){
			
		}
	}

	public void eventOcurred(byte type, Object info) {
		if(type == 52){
			object = (ObjectInfoExtended)info;
			Logger.LogMessage(1, "Got info for "+UtilsHex.toHexString(object.object_uuid)+"--"+object.isPublished());
		}
	}
	
	/**
	 * Registers for event 52 on every resume; the listener is removed only in onDestroy.
	 */
	public void onResume(){
		register();
		super.onResume();
	}

	public void onDestroy(){
		super.onDestroy();
		unregister();
	}

	public ObjectInfoExtended getObject(byte[] uuid) {
		Logger.LogMessage(1, "Being asked for object "+UtilsHex.toHexString(uuid));
		// Answers only for the UUID of the stored object; any other UUID, or no stored object yet,
		// gives null.
		if(this.object != null && Utils.compareUUID(uuid, this.object.object_uuid))
			return object;
		return null;
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data){
		super.onActivityResult(requestCode, resultCode, data);
		Logger.LogMessage(1,"In Result "+requestCode+" "+resultCode);
		// Only request codes 1 and 2 with RESULT_OK and a result Intent are handled, and the token
		// must be non-empty before it goes to the helper with its request code.
		if((requestCode == 1 || requestCode == 2) && resultCode == Activity.RESULT_OK && data != null){
			MyActivity.setActivity(this);
			String token = data.getStringExtra("token");
			if(token != null && token.length() != 0){
				Logger.LogMessage(1, "Got token from facebook");
				if(helper != null){
					helper.completeFacebook(requestCode, token);
				}
			}
		}		
	}

	public void givePublishInfo(ExportedObject2 e) {
		// Publish info is applied only when its object UUID matches the stored object's.
		if(e != null && Utils.compareUUID(e.objectUuid, this.object.object_uuid)){
			Logger.LogMessage(1, "Got publish info "+e.webAddress+" stat="+(int) e.status);
			if(main instanceof SearchListView.FileListView){
				// Whether the object is published is taken from the stored object, not from e;
				// when published the URL label and web address are shown, otherwise the text is
				// cleared.
				if(object.isPublished()){
					setFileText((SearchListView.FileListView) main, ZenvodorApp.getResourceString(R.string.FILEURL)+": "+e.webAddress);
				}else{
					setFileText((SearchListView.FileListView) main, "");
				}
			}
		}
	}
	
	/**
	 * Posts the update to the UI thread of MyActivity.currentActivity and writes the text into
	 * field 2 of the file view.
	 */
	private void setFileText(final SearchListView.FileListView file, final String text){
		MyActivity.currentActivity.runOnUiThread(new Runnable(){
			public void run(){
				file.setText(2, text);
			}
		});
	}
	
	/**
	 * Starts the media database and returns its stored format for the UUID, or "" when the
	 * database is unavailable, which doView's length check then ignores.
	 */
	public static String getFormat(byte [] uuid){
		MediaService.startDB();
		String format = "";
		
		if(MediaService.mediaDB != null){
			 format = MediaService.mediaDB.getMediaFormat(uuid);
			Logger.LogMessage(1, "Format for"+UtilsHex.toHexString(uuid)+" is "+format);
		}
		return format;
	}
	
	/**
	 * Target 2 sends the action locally with the event's version; target 3 runs a local function
	 * chosen by functionUuid; any other target sends it with version 0 and is the only path that
	 * returns true.
	 */
	boolean performAction(ActionPkt action, long eventId, int attachmentNumber){
		if(action == null)
			return false;
		if(action.target == 2){
			Logger.LogMessage(1, "Would perform action "+
					action.functionUuid+" to target "+(int) action.target);
			Event e = ZenvodorApp.getEngine().getOurEvent(eventId);
			ZenvodorApp.getEngine().sendEventActionLocal(action, e.eventVersion);
		}else if(action.target == 3){
			// Functions 100 and 103 are only logged here.
			if(action.functionUuid == 100L){
				Logger.LogMessage(1, "Would Delete event "+eventId);
			}else if(action.functionUuid == 103L){
				Logger.LogMessage(1, "Would Dismiss event "+eventId);
			}else if(action.functionUuid == 101L){
				Logger.LogMessage(1, "Would save object in event "+eventId);
				Event e = ZenvodorApp.getEngine().getOurEvent(eventId);
				// attachmentNumber indexes the event's attachment array to find the file to
				// download.
				EventAttachment.BitmapInfo b = e.body.attachments[attachmentNumber].getBitmapInfo();
				ZenvodorApp.getEngine().downloadFile(b.localName, b.uuid, (byte)9, 0L, 0L, Boolean.FALSE);
			}else if(action.functionUuid == 102L){
				Logger.LogMessage(1, "Would save object to planet in event "+eventId);
				Event e = ZenvodorApp.getEngine().getOurEvent(eventId);
				EventAttachment.BitmapInfo b = e.body.attachments[attachmentNumber].getBitmapInfo();
				// Same download as function 101 except for the final TRUE; the upload to the
				// user's own storage starts only when this call returns true.
				if(ZenvodorApp.getEngine().downloadFile(b.localName, b.uuid, (byte)9, 0L, 0L, Boolean.TRUE)){
					Logger.LogMessage(1, "Got file "+b.localName+" uploading to my planet");
					ZenvodorApp.getEngine().startFTPPut(MyFile.fullZenvodorName(b.localName),
						null,
						null, 0L, 0L, (byte)9, Boolean.FALSE, null);
				}
				
			}else{
				Logger.LogMessage(1, "Unknown local function "+action.functionUuid);
			}
		}else{
			Logger.LogMessage(1, "Would perform action "+
					action.functionUuid+" to target "+(int) action.target);
			ZenvodorApp.getEngine().sendEventAction(action, (short) 0);
			return true;
		}
		return false;	
	}

}
