package gr.RaldeBex;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyFile;
import com.Zenvodor.NameValue;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PublicationInstance;
import com.Zenvodor.RecentObjectInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import gr.RaldeBex.Media.MediaService;
import java.util.Vector;

public class ZenvodorActivity extends MyActionBarActivity implements MyDialogs.SetStatusListener, CameraCallback, 
	MyDialogs.TextEditListener, MyDialogs.QuestionDialogListener, MyDialogs.ListDialogListener, EventListener,
	MyDialogs.EmailSelectListener, MyDialogs.MultiEmailSelectListener,
	MyDialogs.MultiChoiceExtendedDialogListener, MyDialogs.MultiChoiceDialogListener, MainTitle.Listener, 
	ProgressUpdater, AdapterView.OnItemClickListener, TabBar.Listener, View.OnClickListener, PublishPinDialog.PublishListener, 
	FileExpandableListAdapter.ButtonListener, PackageListListener, TextView.OnEditorActionListener, View.OnLongClickListener,
	EventIndex.UpdateListener {


	public static int rootScreen=0;
	public static ZenvodorActivity us;
	/**
	 * selecting records which dialog result is pending, so callbacks can tell the flows apart.
	 */
	Vector selectList=null;
	private byte selecting;
	
	byte opAfter;
	int pmode;
	int saveService=-1;
	byte[] saveUUID;
	String saveMsg;
	String saveEmail="";
	/**
	 * iconLimits and iconScales are parallel arrays and must keep the same length. The limits must
	 * stay in ascending order for the first-match lookup in getIconScale to work.
	 */
	public static int[] iconLimits={240, 320, 800, 1280, 4000};
	public static float[] iconScales={0.4f, 0.4f, 0.8f, 1.2f, 1.6f};

	public static final String []uploadsAll = {
		  "UPLOAD_PHOTOS",
		  "UPLOAD_VIDEOS",
		  "UPLOAD_MUSIC",
	}; 
	
	public void doUpload() {
		Logger.LogMessage(1, "upload");
		handleCentreMenu(R.string.UPLOAD_OPTIONS, uploadsAll);
	}

	public static RelativeLayout getSideTop(View.OnClickListener li, View.OnLongClickListener lli) {
		RelativeLayout s;
		if(rootScreen==0) {
			s=(RelativeLayout) ZenvodorApp.getViewFromResource(R.layout.side_menu_top, null);
			int sideDark= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_DARK_COLOUR", 16);
			s.setBackgroundColor(sideDark);
			float scale=getScale();
			configureTab(s, R.id.upload, "btn_nav_upload2.png", scale);
			configureTab(s, R.id.share, "btn_nav_share2.png", scale);
			addListener(s, R.id.upload, li);
			addListener(s, R.id.share, li);

		} else {
			s=(RelativeLayout) ZenvodorApp.getViewFromResource(R.layout.side_menu_top2, null);
			int sideDark= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_TITLE_BCOLOUR", 16);
			int sideText= (int)ZenvodorApp.getUIConfig().getLongValue("SIDE_TITLE_TCOLOUR", 16);
			s.setBackgroundColor(sideDark);
			TextView t=(TextView) s.findViewById(R.id.textView1);
			if(t!=null) {
				String us=ZenvodorApp.getEngine().getOurName();
				t.setText(us);
				t.setTextColor(sideText);
			}
			addListener(s, R.id.titleSetting, li);
			ImageView img=(ImageView) s.findViewById(R.id.titleSetting);
			if(img!=null && lli!=null)
				img.setOnLongClickListener(lli);
		}
		return s;
	}
	
	private static void configureTab(RelativeLayout l, int id, String img, float scale) {
		ImageView child=(ImageView) l.findViewById(id);
		Bitmap b=BitmapLoader.getBitmapFromAsset("icons/"+img, scale);
		child.setImageBitmap(b);
	}

	/**
	 * Scales the display factor by 0.6; a display scale of 2.0 gives 1.2.
	 */
	static float getScale() {
		return (float) (ZenvodorApp.getDisplayScale()*0.6);
	}
	
	/**
	 * Picks the icon scale from the shorter screen side, so the result does not change with
	 * orientation. The first limit at or above that side wins. For example, 720x1280 gives 720,
	 * the first limit at least 720 is 800, so the scale is 0.8. Sides above 4000 fall through to
	 * the last scale, 1.6.
	 */
	static float getIconScale() {
		int width=ZenvodorApp.screenWidth();
		int height=ZenvodorApp.screenHeight();
		
		if(width>height) width=height;
		
		for(int i=0; i<iconLimits.length; i++) {
			if(iconLimits[i]>=width)
				return iconScales[i];
		}
		return iconScales[iconScales.length-1];
		
	}
	
	/**
	 * Returns 0.75 for display scales below 1.0 and 1 otherwise.
	 */
	static float getScale2() {
		float s= ZenvodorApp.getDisplayScale();
		if(s<1.0)
			return 0.75f;
		return 1;
	}
	
	/**
	 * The helper is created, and the service list requested, only on the first call. Listeners are
	 * registered only while visible.
	 */
	private void preparePublishing() {
		if(PlanetDiskBrowser.publishHelper==null) {
			PlanetDiskBrowser.publishHelper=new PublishHelper();
			ZenvodorApp.getEngine().sendGetPublishingService(false);
		}
		if(isVisible())
			register();
	}
	
	/**
	 * These event codes must stay identical to the ones cleared in unregister, or the activity
	 * stays subscribed after leaving.
	 */
	public void register() {
		Logger.LogMessage(1, "Registering PA");
		ZenvodorApp.getEngine().addEventListener((byte) 31, this);
		ZenvodorApp.getEngine().addEventListener((byte) 32, this);
		ZenvodorApp.getEngine().addEventListener((byte) 12, this);
		ZenvodorApp.getEngine().addEventListener((byte) 13, this);
		ZenvodorApp.getEngine().addEventListener((byte) 50, this);
		ZenvodorApp.getEngine().addEventListener((byte) 62, this);
		ZenvodorApp.getEngine().addEventListener((byte) 9, this);
		ZenvodorApp.getEngine().addEventListener((byte) 10, this);
		ZenvodorApp.getEngine().addEventListener((byte) 14, this);
		ZenvodorApp.getEngine().addEventListener((byte) 39, this);
		ZenvodorApp.getEngine().addEventListener((byte) 51, this);
		ZenvodorApp.getEngine().addEventListener((byte) 104, this);
	}

	public void unregister() {
		ZenvodorApp.getEngine().clearEventListener((byte) 31, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 32, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 12, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 13, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 50, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 62, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 9, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 10, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 14, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 39, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 51, this);
		ZenvodorApp.getEngine().clearEventListener((byte) 104, this);
	}
	

	/**
	 * Publishes the object to every service that accepts this kind of publication, so one call can
	 * start several sessions.
	 */
	public void handleSocialPublish(byte []uuid, int what, String message) {
		for(int i=0; i<PlanetDiskBrowser.publishHelper.getNumPublishingServices(); i++) {
			if(PlanetDiskBrowser.publishHelper.publishToSocialService(i, what)) {
				Logger.LogMessage(1, "Publishing "+UtilsHex.toHexString(uuid)+" to "+i);
				doServicePublish(uuid, i, message);
			}
		}
	}
	/**
	 * Does nothing if the engine is down, uuid is null or the service index is out of range.
	 * Service and uuid are saved before either branch so the message dialog (selecting 6) or the
	 * credential flow can resume the publish later.
	 */
	public void doServicePublish(byte []uuid, int service, String msg) {
		if(ZenvodorApp.getEngine().engineUp(false) && uuid!=null  &&
				service<PlanetDiskBrowser.publishHelper.getNumPublishingServices()) {
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(service);
			saveService=service;
			saveUUID=uuid;
			if(p.userProvisioned) {
				if(msg!=null)
					publishFile(p.uuid, uuid, msg);
				else {
			    	selecting = 6;
					MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH, 
							R.string.ENTER_A_MESSAGE,
							this);
				}
			} else {
				selectCredentialMethodForService(R.string.MENU_PUBLISH, p, msg);
			}
		}
	}
	private void selectCredentialMethodForService(int res, PublishHelper.MyPublicationService p, 
			String msg) {
		// Facebook is matched by exact name and uses its own activity with request code 2. Every
		// other service gets the text-edit login dialog.
		if(p.name.equals("Facebook")) {
			saveMsg=msg;
			getFacebookCredentials(2);				
		}
		else
			getCredentialsForService(res, p, msg);
	}
	private void getCredentialsForService(int res, PublishHelper.MyPublicationService p, String msg) {
		selecting = 7;
		saveMsg=msg;
		int [] login;
		byte [] flags;
		String [] def=null;
		// WordPress is matched ignoring case and is the only service given default field values;
		// def stays null for the rest.
		if(p.name.equalsIgnoreCase("WordPress")) {
			flags=PlanetDiskBrowser.flagsWordPress;
			login=PlanetDiskBrowser.loginWordPress;
			def=PlanetDiskBrowser.wordPDefault;
		} else {
			login=PlanetDiskBrowser.loginNormal;
			flags=PlanetDiskBrowser.flagsNormal;
		}

		MyDialogs.showTextEditDialog(res, login, def, flags, this);
		
	}
	
	/**
	 * Linear search of the recent list, returning null when the list is null or holds no match.
	 */
	String getObjectName(byte[]uuid) {
		RecentObjectInfo[] files=  getListForRecentMedia();
		if(files!=null) {
			for(int i=0; i<files.length; i++) {
				if(Utils.compareUUID(files[i].objectInfo.object_uuid, uuid))
					return files[i].objectInfo.object_filename;
			}
		}
		return null;
	}
	/**
	 * Returns the index of the first matching entry, or -1. Status 2 marks the object published, 3
	 * unmarks it, and any other status leaves it unchanged.
	 */
	private int updateObjectPublishedStatus(ExportedObject2 e) {
		int index=-1;
		RecentObjectInfo[] files = getListForRecentMedia();
		for(int i = 0; i < files.length; i++) {            
            ObjectInfoExtended u = files[i].objectInfo;
            if(Utils.compareUUID(u.getObjectUUID(), e.objectUuid)) {
            	index=i;
            	if(e.status==2)
                    u.setPublished(true);
            	else if(e.status==3) {
                    u.setPublished(false);
            	}
            	break;
            }
		}
		return index;
	}
	
	private void getFacebookCredentials(int whatFor) {
		Intent i=new Intent(this, gr.RaldeBex.FacebookActivity.class);
		startActivityForResult(i, whatFor);
	}
	/**
	 * Restores the service index, object and message from the failed session before asking for
	 * credentials again. This lets a later publish retry with the same content.
	 */
	private void handlePublicationError(PublicationInstance p) {
		PublishHelper.PendingSocialPublish pp=PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId, true);
		PublishHelper.MyPublicationService ps=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
		saveService=PlanetDiskBrowser.publishHelper.getPublishServiceIndexAndClear(p.publishingServiceUuid);
		Logger.LogMessage(1, "Handling error for "+ps.name+" msg="+pp.message);
		saveUUID=p.publishedObjectUuid;
		saveMsg=pp.message;
		if(ps.name.equals("Facebook"))
			getFacebookCredentials(2);
		else
			getCredentialsForService(R.string.PUBLICATION_FAILED, ps, pp.message);
	}

	public void showFileInfoConverted(ExportedObject2 e) {
		ObjectInfoExtended item=getObject(e.objectUuid);
		if(item!=null) {
			InfoDialogObject object = new FileInfoDialogObject(item, e);
			if(object!=null)
				MyDialogs.showFileInfo(object);
		}
	}

	/**
	 * opAfter 2 republishes the saved object to the saved service index. opAfter 1 uploads the
	 * saved object to the Facebook service. It is reset to -1 afterwards so each request runs
	 * once.
	 */
	private void operationAfterPluginSet() {
		if(opAfter==2) {
			Logger.LogMessage(1, "Doing publish for service "+saveService);
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			publishFile(p.uuid, saveUUID, saveMsg);
		} else if(opAfter==1) {
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
			ObjectInfoExtended object=getObject(saveUUID);
			Logger.LogMessage(1, "Doing upload of "+object.object_filename);
			String local=object.getName();

			sendAdvancedPublishAction(p.uuid, object.getObjectUUID(), local, true);
		} else {
			Logger.LogMessage(1, "Op is "+opAfter);
		}
		opAfter=-1;		
		
	}
	/**
	 * Returns the first entry whose UUID matches, or null.
	 */
	ObjectInfoExtended getObject(byte[] uuid) {
		ObjectInfoExtended item=null;
		RecentObjectInfo[] files = getListForRecentMedia();
		if(files!=null) {
			for(int i=0; i<files.length; i++) {
				if(Utils.compareUUID(uuid, files[i].objectInfo.object_uuid)) {
					item=files[i].objectInfo;
					return item;
				}
			}
		}
		return item;
	}
	/**
	 * The returned session id is recorded with the message so the later result can be matched to
	 * this publish.
	 */
	private void publishFile(byte []serviceId, byte []objectId, String msg) {
		long sess = ZenvodorApp.getEngine().sendUsePublishingService(serviceId, (short) 0, objectId, msg);
		PlanetDiskBrowser.publishHelper.addSocialPublishRecord(sess, 0, msg);
	}

	private void sendAdvancedPublishAction(byte []serviceUUID, byte []uuid, String filename, boolean ui) {

		NameValue[] nv=NameValue.defaultPictureUpload(uuid, filename);
		long sess=ZenvodorApp.getEngine().sendAdvancedPublishAction(serviceUUID, nv);
		PlanetDiskBrowser.publishHelper.addSocialUploadRecord(sess, filename);

		if(ui)
			showProgressUI();
		else
			showProgress();

	}
	
	/**
	 * Feature bit 4096 chooses between a list of destinations (selecting 8) and the publish dialog
	 * (selecting 9). In the list, destination items carry tag 0 and "send to contact" carries tag
	 * 3.
	 */
	void doPublish(byte []uuid, boolean sendContact) {
		if(ZenvodorApp.getEngine().engineUp(false)) {
			if(!ZenvodorApp.isFeatureEnabled(4096L)) {
				saveUUID=uuid;
				selecting=8;
				selectList=new Vector();
				for(int i=0; i<PlanetDiskBrowser.publishDestString.length; i++) {
					String str=ZenvodorApp.insertString(R.string.PUBLISH_VIA_SERVICE, ZenvodorApp.getResourceString(PlanetDiskBrowser.publishDestString[i]));
					selectList.addElement(new ZenvodorScreen.ourMenuItem(str,0));
				}
				if(sendContact)
					selectList.addElement(new ZenvodorScreen.ourMenuItem(ZenvodorApp.getResourceString(R.string.SEND_TO_CONTACT),3));
				MyDialogs.showListDialog(R.string.SHARE_FILE_LINK, selectList, this);
			} else {
				saveUUID=uuid;
				selecting=9;
				MyDialogs.showPublishDialog(this, 15, false);
			}
		}
		
	}

	/**
	 * The order of these entries is the index the list result reports back for selecting 28.
	 */
	void doSend(byte[]uuid) {
		if(ZenvodorApp.getEngine().engineUp(false)) {
			saveUUID=uuid;
			selecting=28;
			selectList=new Vector();
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_TO_CONTACT));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_TO_DEVICE));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_BY_EMAIL));
			selectList.add(ZenvodorApp.getResourceString(R.string.SEND_BY_SMS));
			MyDialogs.showListDialog(R.string.SEND_FILE_LINK, selectList, this);
		}
	}
	/**
	 * A what of 1 creates no social publish record.
	 */
	@Override
	public void setDetails(String pin, String message, boolean usePin, boolean useTLS, int what,
			boolean allowUpload, int files, String upin) {
		pmode=0;
		long session=publishToWeb(pin, message, usePin, useTLS, allowUpload, files, upin);
		if(what!=1) 
			PlanetDiskBrowser.publishHelper.addSocialPublishRecord(session, what, message);
	}
	/**
	 * Returns -1 when the saved object is not in the recent list. The local pmode is the object's
	 * presentation mode, not the field.
	 */
	public long publishToWeb(String pin, String msg, boolean usePin, boolean useTls, boolean allowupload, int files, String upin) {
    	ObjectInfoExtended object=getObject(saveUUID);
    	long exportObjectToWeb2;
    	if(object!=null) {
    		short pmode= PlanetDiskBrowser.getPresentationMode(object);
    		exportObjectToWeb2 = ZenvodorApp.getEngine().exportObjectToWeb2((short) 0, object.getObjectUUID(), msg,
    				pin, usePin, useTls, pmode, allowupload, files, upin);
    	} else {
    		exportObjectToWeb2=-1;
    	}
    	return exportObjectToWeb2;
	}
	/**
	 * Button codes not listed here are ignored.
	 */
	@Override
	public void buttonPressed(int button, byte[] uuid) {
		Logger.LogMessage(1, "Got button "+button+" for "+UtilsHex.toHexString(uuid));
		switch(button) {
		case 1:
			doPublish(uuid, false);
			break;
		case 2:
			doSend(uuid);
			break;
		case 3:
			doMore(uuid);
			break;
		case 0:
			doView(uuid);
			break;
		case 4:
		{
			int type=getTypeForRecentMedia();
			PlanetDiskTopActivity.startPlanetBrowser(this, type, null);
		}
			break;
		case 5:
			startCarousel(uuid); 
			break;
		}
		
	}
	/**
	 * Only when no local copy exists does a video take the early-return path. If checkVideoFormat
	 * returns null the video screen starts at once; otherwise a transcode is requested and nothing
	 * is viewed here.
	 */
	private void doView(byte[] uuid) {
		ObjectInfoExtended object=getObject(uuid);
		if(object!=null) {
			String fname=PeerEngine.checkIfGot(object.downloadableName());
			if(fname==null) {
				int type=MediaFolderInfo.getExtensionType(object.object_filename);
				if(type==3) {
					String format=MediaService.checkVideoFormat(object.object_filename);
					if(format==null) {
						Logger.LogMessage(1, "Starting video ");
						startVideoScreen(uuid);
						return;
					} else {
						ZenvodorApp.getEngine().startVideoTranscode(uuid, object.object_filename, format);
						return;
					}
				}
			}
			// Types 3 and 5 go to the media player and type 2 to the image viewer. Anything else
			// asks for a matching handler, and a null handler means nothing is opened.
			String appname;
			saveUUID=uuid;
			int type=MediaFolderInfo.getExtensionType(object.object_filename);
			if(type==3)
				appname="gr.RaldeBex.Media.PPMediaPlayer";
			else if(type==2) {
				appname="gr.RaldeBex.ImageViewer";
			} else if(type==5)
				appname="gr.RaldeBex.Media.PPMediaPlayer";

			else
				appname=PlanetDiskBrowser.findFileHandler(object.object_filename, this);
			if(appname!=null) {
				String local = object.downloadableName();
				
				// A local copy is handed straight to the handler. Without one, the file is fetched
				// through the engine instead.
				if(fname!=null) {
					ZenvodorApp.getEngine().handleViewFile(fname, appname);
				} else {
					// Images open the viewer before the download is requested. pname stays null
					// when the object has no image UUID or an empty one.
					if(type==2) {
						Logger.LogMessage(1, "Image "+object.object_filename+" "+UtilsHex.toHexString(object.object_uuid));
						byte[] iuuid = object.getImageUUID();
						Logger.LogMessage(1, "UUid="+UtilsHex.toHexString(iuuid)+"]");
						String pname=null;
						if(iuuid!=null && iuuid.length!=0)
							 pname = MyFile.ZenvodorFolder() + MyFile.objectName(object.getImageUUID());
						String full=PeerEngine.getFullName(local);
						ZenvodorScreen.doImageViewer(MyActivity.currentActivity, pname, full);
						ZenvodorApp.getEngine().viewFTPDownloadNoCheckOrDialog(local, object.object_uuid,
						object.owner_zenvodor_uuid, null, appname, null);

					} else
						ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid,
							object.owner_zenvodor_uuid, null, appname, null);
				}
			}
		} else {
			Logger.LogMessage(1, "Object "+UtilsHex.toHexString(uuid)+" not found in list");
		}
	}
	@Override
	public void initListSelection(Vector v) {
		selecting=11;
		selectList=v;
	}
    /**
     * Keeps the address and message until the user picks an app from the list. A selection past
     * the end of the list is ignored.
     */
    class EmailSendHelper implements PackageListListener {
    	String address, message;
    	Vector list;
    	public EmailSendHelper(String address, String message) {
    		this.address=address;
    		this.message=message;
    	}
		@Override
		public void initListSelection(Vector v) {
			list=v;
		}

		@Override
		public void selected(int select) {
			if(list!=null && select<list.size()) {
				PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
				sendEmailByPackage(f.packagen, address, message);
			}
		}
    	
    }
    
    class SmsSendHelper implements PackageListListener {
    	String address, message;
    	Vector list;
    	public SmsSendHelper(String address, String message) {
    		this.address=address;
    		this.message=message;
    	}
		@Override
		public void initListSelection(Vector v) {
			list=v;
		}

		@Override
		public void selected(int select) {
			if(list!=null && select<list.size()) {
				PlanetDiskBrowser.FileViewer f = (PlanetDiskBrowser.FileViewer)list.elementAt(select);
				sendSMSByPackage(f.packagen, address, message);
			}
		}
    	
    }
    /**
     * pmode 128 and an empty address route completeSend to the email branch. The recipient is then
     * left for the user to fill in.
     */
    public void completeEmailSend(ExportedObject2 e) {
		pmode=128;
		saveEmail="";
		completeSend(e);
    }
	/**
	 * The template gets the object name first, then the app name and link are appended. pmode 64
	 * selects SMS and any other mode selects email.
	 */
	private void completeSend(ExportedObject2 e) {
		String send = getSendMessage(pmode);
		String str=Utils.insertString(send, e.objectName);
		str=ZenvodorApp.addLink(ZenvodorApp.addAppName(str, 42), e);
		Logger.LogMessage(1, "Message "+str+" send to "+saveEmail);

		if(pmode==64) {
			// With no number saved, the user chooses an SMS app. A single matching package is used
			// directly, while a list goes through SmsSendHelper.
			if(saveEmail==null || saveEmail.length()==0) {
				Logger.LogMessage(1, "Looking for sms handler");
				Intent smsIntent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("sms", saveEmail, null));
				String pkg = PlanetDiskBrowser.findSchemeHandler(smsIntent, new SmsSendHelper(saveEmail, str));
				if(pkg!=null)
					sendSMSByPackage(pkg, saveEmail, str);
				} else {
					// With a saved number, the SMS goes out directly and a confirmation naming the
					// recipient is shown.
					MyPhoneUtils.sendSMS(saveEmail, str);
	                str=ZenvodorApp.insertString(R.string.EMAIL_SEND, e.objectName);
	                ErrorDialog.showMessage(Utils.insertString(str, saveEmail, 42));				
				}
			} else {
				Intent emailIntent=new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", saveEmail, null));
				String pkg = PlanetDiskBrowser.findSchemeHandler(emailIntent, new EmailSendHelper(saveEmail, str));
				if(pkg!=null)
					sendEmailByPackage(pkg, saveEmail, str);
			}
		
	}
	public void sendEmailByPackage(String pkg, String to, String msg) {
		MyPhoneUtils.sendEmail(pkg, to, "", msg);
	}
	public void sendSMSByPackage(String pkg, String to, String msg) {
		MyPhoneUtils.sendSms(pkg, to, msg);
	}
}
