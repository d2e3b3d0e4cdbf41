/*
 * Runs per-object actions (download and view, send by e-mail or SMS, send to a contact or device,
 * publish and unpublish) for a host activity, and handles the engine events that report their
 * results. An action starts in doAction, which stores the object uuid in saveUUID and then either
 * shows a dialog or sends an engine request. Dialog answers return through setText, selected and
 * selectedAnswer, which branch on the selecting code set just before the dialog was shown. Engine
 * results arrive in eventOcurred for the types subscribed in register; pmode decides whether an
 * export reply finishes an e-mail/SMS send. After a credential failure, saveService, saveUUID and
 * saveMsg are kept, credentials are collected, and opAfter picks the retry that runs once the
 * engine reports the credentials set.
 */
package gr.RaldeBex;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;

import com.Zenvodor.AdvancedPublicationInstance;
import com.Zenvodor.CredentialObject;
import com.Zenvodor.ExportedObject2;
import com.Zenvodor.Logger;
import com.Zenvodor.NameValue;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PublicationInstance;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Locale;
import java.util.Vector;

public class ZenvodorHelper implements EventListener,MyDialogs.TextEditListener,MyDialogs.QuestionDialogListener,MyDialogs.ListDialogListener,PublishPinDialog.PublishListener  {
	/**
	 * Codes stored in selecting so that a later setText, selected or selectedAnswer call can tell
	 * which dialog it is answering.
	 */
	private final static byte SELECTING_SERVICE_PUBLISH_MESSAGE=6;
	private final static byte SELECTING_SERVICE_LOGIN=7;
	private final static byte SELECTING_PUBLISH_DEST=8;
	private final static byte SELECTING_PLANET_PUBLISH_MESSAGE=9;
	private final static byte SELECTING_PLANET_CONTACT=10;
	private final static byte SELECTING_VIEWER=11;
	private final static byte SELECTING_MENU=12;
	private final static byte SELECTING_MORE=13;
	private final static byte SELECTING_WHAT_TO_DO=14;

	private final static byte SELECTING_RENAME_NAME=20;
	private final static byte SELECTING_DELETE_FILE=19;
	private final static byte SELECTING_DEVICE=18;
	private final static byte SELECTING_TEST1=16;
	private final static byte SELECTING_TEST2=17;
	private final static byte SELECTING_INTENT=15;
	private final static byte SELECTING_TEST3=4;
	private final static byte SELECTING_TEST4=5;
	private final static byte SELECTING_EMAIL=2;
	private final static byte SELECTING_CHAT_CONTACT=3;
	private final static byte SELECTING_PRINTERS=0;
	private final static byte SELECTING_CONTACTS=1;
	private final static byte SELECTING_UNPUBLISH=23;
	private final static byte SELECTING_CONNECT=22;
	private final static byte SELECTING_A_PRINTER=21;

	/**
	 * Action codes accepted by doAction; any other value only stores the uuid.
	 */
	public final static int ACTION_DOWNLOAD_AND_VIEW=0;

	public final static int ACTION_SEND_BY_EMAIL=1;
	public final static int ACTION_SEND_BY_SMS=2;
	public final static int ACTION_SEND_TO_CONTACT=3;
	public final static int ACTION_SEND_TO_DEVICE=4;
	public final static int ACTION_SHARE=5;
	/**
	 * The single progress dialog; showProgress does nothing while it is non-null, and
	 * removeProgress clears it on the UI thread.
	 */
	ProgressDialog pd=null;
	
	/**
	 * Set just before each dialog is shown; the callbacks branch on it, so opening a second dialog
	 * before the first is answered redirects the first answer.
	 */
	int selecting;
	/**
	 * Items of the last list dialog; selected reads elementAt(index) from it, so it must not be
	 * replaced until the user's choice comes back.
	 */
	Vector selectList;
	ObjectGetter getter;
	
	/**
	 * Recipient used by completeSend; doAttach sets it empty, so for SMS completeSend takes the
	 * app-chooser branch.
	 */
	String saveEmail;
	/**
	 * Pending step after credentials are set: 1 retries the Facebook upload of saveUUID, 2
	 * publishes saveUUID to saveService with saveMsg; operationAfterPluginSet resets it to -1.
	 */
	byte opAfter;
	
	/**
	 * Duplicate-file answer, kept so that ViewSelectHelper can apply it when a viewer is picked
	 * later.
	 */
	int saveAnswer;
	
	MyActivity activity;
	
	/**
	 * Object the current flow works on; each new action overwrites it.
	 */
	byte [] saveUUID;
	String saveMsg;
	/**
	 * Index of the publishing service being used, or -1 before any is chosen.
	 */
	int saveService=-1;
	
	// 128 = send by e-mail, 64 = send by SMS
	int pmode;

	/**
	 * Set by handleDuplicate; when true, continueDownloadAndView only downloads, and when false it
	 * downloads and opens the file in a viewer.
	 */
	boolean justDownload;
	
	/**
	 * ZenvodorHelper constructor
	 * @param a
	 * @param g
	 */
	public ZenvodorHelper(MyActivity a,ObjectGetter g)
	{
		activity=a;
		getter=g;
		pmode=0;
		// Registers the engine listeners, so stop must be called to remove them.
		preparePublishing();
	}
	public void stop()
	{
		// Clears the same seven event types that register added.
		unregister();
	}
	
	/**
	 * whatFor becomes the request code that completeFacebook later receives: 1 retries a picture
	 * upload, any other value retries a publish.
	 */
	private void getFacebookCredentials(int whatFor)
	{
		Intent i= new Intent(activity,FacebookActivity.class);
		activity.startActivityForResult(i, whatFor);
	}
	
	/**
	 * Dispatches on event type: 13 is export info, 50 a publication result, 62 an advanced-publish
	 * (upload) result and 12 an export result. Other types go to publishHelper first, and only
	 * type 14 (credentials) is handled after that.
	 */
	@Override
	public void eventOcurred(byte type, Object obj) {
		if (type==13)
		{
			// While an e-mail or SMS send is pending (pmode 128 or 64), the export info is used to
			// finish it; otherwise it is handed to the getter.
			ExportedObject2 e=(ExportedObject2)obj;
			if (pmode==128||pmode==64)
			{
				completeSend(e);
			}
			else
			if (getter!=null)
				getter.givePublishInfo(e);
		}
		else
		if (type==50)
		{
			PublicationInstance p=(PublicationInstance)obj;
			// Status 2 counts as success and names the object and the service; any other status
			// goes to handlePublicationError, which collects credentials and queues a retry.
			if (p!=null)
			if (p.status==2)
			{
				PlanetDiskBrowser.publishHelper.getPendingPublish(p.sessionId,true);
				PublishHelper.MyPublicationService mp=PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
				String name=getObjectName(p.publishedObjectUuid);
				if (name!=null)
				{
					String str=ZenvodorApp.insertString(R.string.PUBLISHED_OBJECT, 
							name);
					ErrorDialog.showMessage(
							Utils.insertString(str, mp.name,'*'));
				}
			}
			else
			{
				handlePublicationError(p);
			}
		}
		else
		if (type==62)
		{
			AdvancedPublicationInstance advanced=(AdvancedPublicationInstance)obj;
			// Closes the progress dialog shown by sendAdvancedPublishAction before the status is
			// examined.
			removeProgress();
			Logger.LogMessage(1,"Returned "+advanced.status+" from publish advance");
			for (int i=0;i<advanced.returnedParms.length;i++)
			{
				Logger.LogMessage(1,"param "+(i+1)+" is "+advanced.returnedParms[i]);
			}
			PublishHelper.PendingSocialUpload u=PlanetDiskBrowser.publishHelper.getPendingUpload(advanced.sessionId,true);
			// Status 6 or 7 asks for a Facebook login with request code 1, so completeFacebook
			// sets opAfter to 1 and the upload is retried once event 14 reports the credentials
			// set; status 1 is success.
			if (advanced.status==7||
				advanced.status==6)
			{
			    getFacebookCredentials(1);
			}
			else if (advanced.status==1)
			{
				if (u!=null)
				{
					String output=ZenvodorApp.insertString(R.string.FACEBOOK_UPLOAD, u.name);
					ErrorDialog.showMessage(	output);				
				}
			}
			else
			{
				if (u!=null)
				{
					String output=ZenvodorApp.insertString(R.string.FACEBOOK_ERROR, u.name);
					ErrorDialog.showMessage(	output);				
				}
			}
		}
		else
		if (type==12)
		{
			ExportedObject2 e=(ExportedObject2)obj;
			// Status 2 is a successful export. If no social publish record is pending for the
			// session, the result finishes an e-mail/SMS send or shows file info; otherwise it is
			// forwarded to the services chosen by p.what. Status 3 only marks the object
			// unpublished.
			if (e.status==2)
			{
				PublishHelper.PendingSocialPublish p=PlanetDiskBrowser.publishHelper.getPendingPublish(e.sessionId,true);
				updateObjectPublishedStatus(e);
				if (p==null)
				{
					if (pmode==128||pmode==64)
					{
						completeSend(e);
					}
					else
						showFileInfoConverted(e);
				}
				else
					handleSocialPublish(e.objectUuid,p.what,p.message);
			}
			else
			if (e.status==3)
			{
				updateObjectPublishedStatus(e);
			}
			else
				ErrorDialog.showMessage(R.string.PUBLISH_FAILED, 
						e.objectName);
		}
		else
		if (PlanetDiskBrowser.publishHelper.handleEvent(type,obj))
			return;
		else
		if (type==14)
		{
			CredentialObject c=(CredentialObject)obj;
			// Status 1 means the plugin credentials were set, which triggers the step queued in
			// opAfter; other statuses leave opAfter as it is.
			if (c.status==1)
			{
				operationAfterPluginSet();
			}
		}
	}
	
	/**
	 * The PublishHelper is a static shared on PlanetDiskBrowser: the first helper creates it and
	 * asks the engine for the publishing services, and later helpers reuse it.
	 */
	private void preparePublishing()
	{
		if (PlanetDiskBrowser.publishHelper==null)
		{
			PlanetDiskBrowser.publishHelper=new PublishHelper();
			ZenvodorApp.getEngine().sendGetPublishingService(false);
		}
		register();
	}
	
	public void register()
	{
		ZenvodorApp.getEngine().addEventListener((byte)12,this);
		ZenvodorApp.getEngine().addEventListener((byte)13,this);
		ZenvodorApp.getEngine().addEventListener((byte)50,this);
		ZenvodorApp.getEngine().addEventListener((byte)62,this);

	    ZenvodorApp.getEngine().addEventListener((byte)9,this);
	    ZenvodorApp.getEngine().addEventListener((byte)10,this);
	    ZenvodorApp.getEngine().addEventListener((byte)14,this);
	}
	public void unregister()
	{
		ZenvodorApp.getEngine().clearEventListener((byte)12,this);
		ZenvodorApp.getEngine().clearEventListener((byte)13,this);
		ZenvodorApp.getEngine().clearEventListener((byte)50,this);
		ZenvodorApp.getEngine().clearEventListener((byte)62,this);

	    ZenvodorApp.getEngine().clearEventListener((byte)9,this);
	    ZenvodorApp.getEngine().clearEventListener((byte)10,this);
	    ZenvodorApp.getEngine().clearEventListener((byte)14,this);
	}
	
	/**
	 * Runs the retry queued by setText or completeFacebook once event 14 reports success; any
	 * other opAfter value is only logged.
	 */
	private void operationAfterPluginSet()
	{
		if (opAfter==2)
		{
			Logger.LogMessage(1,"Doing publish for service "+saveService);
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			publishFile(p.uuid,saveUUID,saveMsg);
		}
		else
		if (opAfter==1)
		{
			// The upload looks up the service by the name "Facebook" and sends the saved object
			// under its own name, with a progress dialog posted to the UI thread.
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
			ObjectInfoExtended o=getObject(saveUUID);
			Logger.LogMessage(1,"Doing upload of "+o.object_filename);
			String local=o.getName();
			sendAdvancedPublishAction(p.uuid,o.getObjectUUID(),local,true);
			
		}
		else
			Logger.LogMessage(1,"Op is "+opAfter);
		
		// Reset so that a later credential event does nothing unless a new retry was queued.
		opAfter=-1;
	}

	
	/**
	 * Records the session with the file name so that event 62 can name the file in its result
	 * message. The ui flag chooses between posting the progress dialog to the UI thread and
	 * showing it directly, which must already happen on the UI thread.
	 */
	private void sendAdvancedPublishAction(byte [] serviceUUID,byte [] objectUUID, String filename,boolean ui)
	{
		NameValue [] nv=NameValue.defaultPictureUpload(objectUUID,filename);
		long sess=ZenvodorApp.getEngine().sendAdvancedPublishAction(serviceUUID, nv);
		PlanetDiskBrowser.publishHelper.addSocialUploadRecord(sess, filename);
		if (ui)
			showProgressUI();
		else
		    showProgress();
	}	

	
	/**
	 * The record keeps the message under the session id, so handlePublicationError can recover it
	 * for a retry if event 50 reports a failure.
	 */
	private void publishFile(byte [] serviceId,byte [] objectId,String msg)
	{
		long sess=ZenvodorApp.getEngine().sendUsePublishingService(serviceId,
				(short)0,objectId,msg);
		PlanetDiskBrowser.publishHelper.addSocialPublishRecord(sess,0, msg);
	}

	/**
	 * Builds the text from the send template, the object name, the app name and the export link.
	 * SMS with no address and e-mail both go through a scheme-handler lookup; SMS with an address
	 * is sent directly and confirmed.
	 */
	private void completeSend(ExportedObject2 e)
	{
		String send=getSendMessage(pmode);
		String str=Utils.insertString(send, 
				e.objectName);
		str=ZenvodorApp.addLink(ZenvodorApp.addAppName(str,'*'),e);
		Logger.LogMessage(1,"Message "+str+" send to "+saveEmail);
		if (pmode==64)
		{
		    if (saveEmail==null||saveEmail.length()==0)
		    {
		    	Logger.LogMessage(1,"Looking for sms handler");
				Intent sms=new Intent(Intent.ACTION_SENDTO, 
						  Uri.fromParts("sms",saveEmail, null)); 
		    	// A non-null package name is used at once; the SmsSendHelper passed in sends the
		    	// same address and text if a package is picked from its list instead.
		    	String name=PlanetDiskBrowser.findSchemeHandler(sms,new SmsSendHelper(saveEmail,str));
				if (name!=null)
		    		sendSMSByPackage(name,saveEmail,str);
		    	
		    }
		    else
		    {
		    	// A direct send, followed by a confirmation naming the object and the recipient.
		    	MyPhoneUtils.sendSMS(saveEmail, str);
		    
				String mess=ZenvodorApp.insertString(R.string.EMAIL_SEND, 
						e.objectName);
				ErrorDialog.showMessage(Utils.insertString(mess, saveEmail,'*'));
		    }
		}
		else
		{
			Intent sendEmail = new Intent(Intent.ACTION_SENDTO, 
					  Uri.fromParts("mailto",saveEmail, null));

			String name=PlanetDiskBrowser.findSchemeHandler(sendEmail,new EmailSendHelper(saveEmail,str));
			if (name!=null)
				sendEmailByPackage(name,saveEmail,str);
		}
	}
	
	/**
	 * For SMS (pmode 64) with the default locale's ISO 639-2 language "ell" (Greek, compared
	 * without regard to case), the upper-case message variant is used; every other case returns
	 * SEND_MESSAGE.
	 */
	static public String getSendMessage(int pmode)
	{
		String str=ZenvodorApp.getResourceString(R.string.SEND_MESSAGE);
	
		if (pmode==64)
		{
			String lang=Locale.getDefault().getISO3Language();
			
			Logger.LogMessage(1,"Lang is "+lang);
			
		    if (lang.equalsIgnoreCase("Ell"))
		    	str=ZenvodorApp.getResourceString(R.string.SEND_MESSAGE_UPPER);
		}
		
		return str;
	}

	
	/**
	 * Sends with an empty subject.
	 */
	public void sendEmailByPackage(String name,String address,String message)
	{
		MyPhoneUtils.sendEmail(name, address, "", message);
	}
	
	public void sendSMSByPackage(String name,String address,String message)
	{
		MyPhoneUtils.sendSms(name, address, message);
	}
	
	/**
	 * Supplied by the host: getObject resolves an object by uuid, and givePublishInfo receives
	 * export results.
	 */
	public interface ObjectGetter
	{
		public ObjectInfoExtended getObject(byte [] uuid);
		public void givePublishInfo(ExportedObject2 e);
	}
	
	/**
	 * Receives the viewer list from findFileHandler; a pick opens the saved object with that
	 * package and applies saveAnswer. A missing list or an out-of-range index is ignored.
	 */
	class ViewSelectHelper implements PackageListListener
	{
		Vector list;

		public ViewSelectHelper()
		{
			
		}
		@Override
		public void initListSelection(Vector v) {
			list=v;
			
		}

		@Override
		public void selected(int select) {
		    if (list==null) return;
		    if (select >= list.size()) return;
		    PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)list.elementAt(select);
		    ObjectInfoExtended o=getObject(saveUUID);
		    
		    handleKnownPackageAndAnswer(saveAnswer,f.packagen,o);
		    Logger.LogMessage(1,"Would open with "+f.packagen);
			
		}
		
	}
	
	/**
	 * Stores the service index, object and message for a retry. Facebook launches its login with
	 * request code 2, which leads to opAfter 2 and publishFile with saveMsg; other services get a
	 * login dialog.
	 */
	private void handlePublicationError(PublicationInstance p)
	{
		PublishHelper.PendingSocialPublish pp=PlanetDiskBrowser.publishHelper.
		       getPendingPublish(p.sessionId,true);
		PublishHelper.MyPublicationService ps=
		  PlanetDiskBrowser.publishHelper.getPublishingService(p.publishingServiceUuid);
		  saveService=PlanetDiskBrowser.publishHelper.getPublishServiceIndexAndClear(p.publishingServiceUuid);
		  
		Logger.LogMessage(1,"Handling error "+p.status+" for "+ps.name+" msg="+pp.message);
		saveUUID=p.publishedObjectUuid;
		saveMsg=pp.message;
		if (ps.name.equals("Facebook"))
		{
			getFacebookCredentials(2);
			return;
		}
		else
			getCredentialsForService(R.string.PUBLICATION_FAILED,ps,pp.message);
	}
	
	/**
	 * WordPress uses its own fields, flags and defaults; other services use the normal fields with
	 * no defaults. The answer arrives in setText under SELECTING_SERVICE_LOGIN.
	 */
	private void getCredentialsForService(int msgId,PublishHelper.MyPublicationService p,String message)
	{
	    selecting=SELECTING_SERVICE_LOGIN;
	    saveMsg=message;
	    
        int []test=null;
	    byte []flags=null;
	    String []def=null;
	    
	    if (p.name.equalsIgnoreCase("WordPress"))
	    {
	    	flags=PlanetDiskBrowser.flagsWordPress;
	    	test=PlanetDiskBrowser.loginWordPress;
	    	def=PlanetDiskBrowser.wordPDefault;
	    }
	    else
	    {
	    	test=PlanetDiskBrowser.loginNormal;
	    	flags=PlanetDiskBrowser.flagsNormal;
	    }
	    
		MyDialogs.showTextEditDialog(msgId,test,
				  def,
				  flags,this);
	    
	}
	
	public void setText(String[] str)
	{
	    if (selecting==SELECTING_SERVICE_PUBLISH_MESSAGE)
		{
		    // The message dialog has a single field, which is published at once to saveService for
		    // saveUUID.
		    if (str!=null&&str.length==1)
			{
				PublishHelper.MyPublicationService p=
				  PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
				  
				publishFile(p.uuid,saveUUID,str[0]);
			}
		}
		else
		if (selecting==SELECTING_SERVICE_LOGIN)
		{
			if (str!=null)
			{
				PublishHelper.MyPublicationService p=
				  PlanetDiskBrowser.publishHelper.getPublishingService(saveService);
			    // str[0] and str[1] are the user name and password; a third and a fourth field are
			    // passed as the bytes of their strings. For example, a three-field WordPress login
			    // sends str[2] as extra and null as extra2.
			    if (str.length>=2)
			    {
			    	byte []extra=null;
			    	byte []extra2=null;
			    	
			    	if (str.length>2)
			    	{
			    		extra=str[2].getBytes();
			    		if (str.length>3)
			    			extra2=str[3].getBytes();
			    	}
					ZenvodorApp.getEngine().setPluginCredentials(p.uuid,str[0],str[1],extra,extra2);
			    	// With a saved message, publishing waits for event 14 through opAfter 2;
			    	// without one, the message is requested now and published as soon as it is
			    	// entered.
			    	if (saveMsg!=null)
			    	{
			    		opAfter=2;
			    	}
			    	else
			    	{
			    		selecting=SELECTING_SERVICE_PUBLISH_MESSAGE;
					    MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH,R.string.ENTER_A_MESSAGE,this);
			    	}
			    }
			}
		}
	}
	@Override
	public void cancelText() {
		
	}
	/**
	 * Shows the object's info together with the export result; nothing happens when the object is
	 * unknown.
	 */
	public void showFileInfoConverted(ExportedObject2 e)
	{
		ObjectInfoExtended item=getObject(e.objectUuid);
		if (item!=null)
		{
			  InfoDialogObject ido=new FileInfoDialogObject(item,e);
			  if (ido!=null)
				  MyDialogs.showFileInfo(ido);
			
		}
	}
	
	/**
	 * Publishes to every service index for which publishToSocialService accepts what; each call
	 * overwrites saveService, so a later credential retry uses the last service that was tried.
	 */
	public void handleSocialPublish(byte [] uuid,int what, String message)
	{
		
		for (int i=0;i<PlanetDiskBrowser.publishHelper.getNumPublishingServices();i++)
		{
			if (PlanetDiskBrowser.publishHelper.publishToSocialService(i, what))
			{
				Logger.LogMessage(1,"Publishing "+UtilsHex.toHexString(uuid)+" to "+i);
				doServicePublish(uuid,i,message);
			}
		}
	}
	
	private void selectCredentialMethodForService(int msgId,PublishHelper.MyPublicationService p, String message)
	{
		if (p.name.equals("Facebook"))
		{
			saveMsg=message;
			getFacebookCredentials(2);
		}
		else
			getCredentialsForService(msgId,p,message);
	}
	
	/**
	 * Returns silently when the engine is down, the uuid is null or the index is out of range. A
	 * provisioned service publishes now or asks for a message; an unprovisioned one collects
	 * credentials first.
	 */
	public void doServicePublish(byte [] uuid,int service,String message)
	{
		if (!ZenvodorApp.getEngine().engineUp(false)) return;
		if (uuid==null) return;
		if (service<PlanetDiskBrowser.publishHelper.getNumPublishingServices())
		{
			PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService(service);
			saveService=service;
			saveUUID=uuid;
			if (p.userProvisioned)
			{
				if (message!=null)
					publishFile(p.uuid,uuid,message);
				else
				{
					selecting=SELECTING_SERVICE_PUBLISH_MESSAGE;
				    MyDialogs.showTextEditDialog1(R.string.MENU_PUBLISH,R.string.ENTER_A_MESSAGE,this);
				}
				    
			}
			else
			   selectCredentialMethodForService(R.string.MENU_PUBLISH,p,message);
		}
				    
	}

	/**
	 * checkIfGot returning null means no local copy exists, so the flow continues with answer 0;
	 * otherwise a rename/replace/cancel question is shown and its answer reaches
	 * continueDownloadAndView through selectedAnswer.
	 */
	private void handleDuplicate(byte [] uuid,boolean justDownload)
	{
		saveUUID=uuid;
		this.justDownload=justDownload;
		ObjectInfoExtended o=getObject(saveUUID);
		String name=PeerEngine.checkIfGot(o.downloadableName());
		if (name==null)
		{
			continueDownloadAndView(0);
			
		}
		else
		{
			selecting=SELECTING_WHAT_TO_DO;
			String filee=ZenvodorApp.insertString(R.string.FILE_EXISTS2, o.object_filename);
			String filer=ZenvodorApp.insertString(R.string.RENAME_FILE2, Utils.getLocalRename(o.object_filename));
			String c=ZenvodorApp.getResourceString(R.string.CANCEL_DOWNLOAD);
			String r=ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
			
			
			MyDialogs.showQuestionDialog(filee,filer,r,c,this);
		}
	}
	
	/**
	 * Answer 1 downloads under the name produced by getLocalRename, and answer 3 skips the
	 * download (or, in view mode, opens the existing local file); any other answer downloads under
	 * the original name.
	 */
	private void continueDownloadAndView(int answer)
	{
		ObjectInfoExtended o=getObject(saveUUID);
		if (justDownload)
		{
			if (answer!=3)
			if (o!=null)
			{
				String local=o.downloadableName();
				if (answer==1)
					local=Utils.getLocalRename(local);
				ZenvodorApp.getEngine().browserFTPDownloadNoCheck(local, o.object_uuid,o.owner_zenvodor_uuid,null,null);
			}
		}
		else
		{
			// Stored before the lookup because ViewSelectHelper reads it if the viewer is picked
			// from a list later.
			saveAnswer=answer;
			String name=PlanetDiskBrowser.findFileHandler(o.object_filename,new ViewSelectHelper());
			if (name!=null)
			{
				String local=o.downloadableName();
				if (answer==3)
				{
					String fname=PeerEngine.checkIfGot(local);
					ZenvodorApp.getEngine().handleViewFile(fname, name);
					
				}
				else
				{
					if (answer==1)
						local=Utils.getLocalRename(local);
					
					ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, o.object_uuid,o.owner_zenvodor_uuid,null,name,null);
				}		
			}
		}
	}

	
	/**
	 * Applies the same answer rules as the view branch of continueDownloadAndView.
	 */
	private void handleKnownPackageAndAnswer(int answer,String name,ObjectInfoExtended o)
	{
		String local=o.downloadableName();
		if (answer==3)
		{
			String fname=PeerEngine.checkIfGot(local);
			ZenvodorApp.getEngine().handleViewFile(fname, name);
			
		}
		else
		{
			if (answer==1)
				local=Utils.getLocalRename(local);			
			ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, o.object_uuid,o.owner_zenvodor_uuid,null,name,null);
		}		
		
	}
	
	/**
	 * The device list is kept in selectList; a pick under SELECTING_DEVICE sends the object with
	 * its size and file name to that device.
	 */
	public void doSendToDevice()
	{
    	if (!ZenvodorApp.getEngine().engineUp(false)) return;
    	
		selecting=SELECTING_DEVICE;

    	selectList=ZenvodorApp.getEngine().connectedDeviceList();
    	if (selectList!=null&&selectList.size()>0)
          MyDialogs.showListDialog(R.string.CHOOSE_A_DEVICE,selectList,this);
    	else
    		ErrorDialog.showMessage(R.string.NO_DEVICES_ONLINE);
	}
	
	String getObjectName(byte [] uuid)
	{
		ObjectInfoExtended o=getObject(uuid);
		return (o!=null)?o.object_filename:null;
	}
	
	/**
	 * Status 2 marks the object published and status 3 unpublished; other statuses leave the flag
	 * unchanged. The getter is informed in every case when it is present.
	 */
	private void updateObjectPublishedStatus(ExportedObject2 e)
	{
		ObjectInfoExtended u=getObject(e.objectUuid);
		if (u!=null&&e.status==2)
		{
			u.setPublished(true);
		}
		else
		if (u!=null&&e.status==3)
		{
			u.setPublished(false);
		}
		if (getter!=null)
			getter.givePublishInfo(e);
	}

	@Override
	public void selectedAnswer(int answer) {
		// Only the duplicate-file question is acted on; answers to other questions are only
		// logged.
		if (selecting==SELECTING_WHAT_TO_DO)
		{
			continueDownloadAndView(answer);
		}
		else
		{
			Logger.LogMessage(1,"**** selected "+answer+" ****");
		}
	}

	@Override
	public void selectedCancel() {
		
	}

	@Override
	public void selected(int index) {
		Logger.LogMessage(1,"Selecting "+selecting+"="+index);
		// -1 means nothing was chosen.
		if (index==-1) return;
		
		if (selecting==SELECTING_PUBLISH_DEST)
		{
			selecting=SELECTING_PLANET_PUBLISH_MESSAGE;
			// Indexes below publishDestFlag.length open the publish dialog with that flag; the
			// index past them is the send-to-contact item that doPublish appends when
			// sendPlusContacts is true.
			if (index<PlanetDiskBrowser.publishDestFlag.length)
				MyDialogs.showPublishDialog(this,PlanetDiskBrowser.publishDestFlag[index],false);
			else
				doSendToContact();
		}
		else
		if (selecting==SELECTING_UNPUBLISH)
		{
			// Index 0 is the unpublish entry that doUnPublish put first; other indexes open the
			// publish dialog with the publishDestFlag entry at the same index.
			if (index==0)
			{
				ZenvodorApp.getEngine().sendUnpublishObject(saveUUID);
			}
			else
			{
				selecting=SELECTING_PLANET_PUBLISH_MESSAGE;
				if (index<PlanetDiskBrowser.publishDestFlag.length)
					MyDialogs.showPublishDialog(this,PlanetDiskBrowser.publishDestFlag[index],false);
			}
		}
		else
		if (selecting==SELECTING_DEVICE)
		{
	    	if (index!=-1&&selectList!=null)
	    	{
	    		ObjectInfoExtended object=getObject(saveUUID);
	    		ZenvodorDeviceRemoteListObject d=(ZenvodorDeviceRemoteListObject)selectList.elementAt(index);
	    		long deviceId=d.deviceId();
	    		Logger.LogMessage(1,"Send "+object.object_filename+" to device "+deviceId);
	    		
	    		ZenvodorApp.getEngine().sendSynpGet((short)0,null,deviceId,object.object_uuid,object.object_data_size,-1L,object.object_filename);
	    	}
		}
		else
		if (selecting==SELECTING_VIEWER)
		{
			if (index!=-1&&selectList!=null)
		    {
			    PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)selectList.elementAt(index);
			    ObjectInfoExtended object=getObject(saveUUID);
			    String local=object.downloadableName();
			    // A local copy is opened directly; otherwise the file is downloaded and opened
			    // with the chosen package.
			    String fname=PeerEngine.checkIfGot(local);
			    if (fname!=null)
					ZenvodorApp.getEngine().handleViewFile(fname, f.packagen);
			    else
			    {
			        Logger.LogMessage(1,"Will open with "+f.packagen);
			         ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local, object.object_uuid,object.owner_zenvodor_uuid,null,f.packagen,null);
			    }
		    }
		}
		else
		if (selectList!=null)
		{
			if (selecting==SELECTING_PLANET_CONTACT)
			{
				if (selectList!=null&&index!=-1)
				{
					// Sends the saved object to the chosen contact's id.
					ZenvodorListObject ec=(ZenvodorListObject)selectList.elementAt(index);
					ZenvodorApp.getEngine().sendFile(saveUUID, ec.zenvodorId());
				}
			}
		}

	}
	/**
	 * The contact list is kept in selectList for the pick handled under SELECTING_PLANET_CONTACT.
	 */
	private void doSendToContact()
	{
		selecting=SELECTING_PLANET_CONTACT;
		selectList=ZenvodorApp.getEngine().contactList();
		if (selectList!=null&&selectList.size()>0)
		  MyDialogs.showListObjectDialog(R.string.CHOOSE_CONTACT,selectList,this);
		else
			MyDialogs.showInfoDialog(R.string.YOU_HAVE_NO_PLANET_CONTACTS);
	}

	@Override
	public void setDetails(String pin, String message, boolean usePin,
			boolean useTls, int publishWhere, boolean allowUpload, int exportPresentation, String adminPassword) {
		// pmode is reset so that the export result is shown as info instead of being sent by
		// e-mail or SMS. A publishWhere other than 1 records a social publish, so on the event 12
		// success handleSocialPublish forwards the object to the matching services.
		pmode=0;
		 long session=publishToWeb(pin,message,usePin,useTls,allowUpload,exportPresentation,adminPassword);
		 if (publishWhere!=1)
		 {
		     PlanetDiskBrowser.publishHelper.addSocialPublishRecord(session,publishWhere, message);
		 }
	}
	
	/**
	 * Exports the saved object to the web.
	 * @return the session id, or -1 if the object is unknown
	 */
    public long publishToWeb(String pin,String message,boolean usePin,boolean useTls,boolean allowUpload,int exportPresentation,String adminPassword)
    {
    	// The local pmode holds the presentation mode and shadows the field, which stays
    	// unchanged.
    	ObjectInfoExtended o=getObject(saveUUID);
    	if (o!=null)
    	{
    		short pmode=PlanetDiskBrowser.getPresentationMode(o);
    	    return ZenvodorApp.getEngine().exportObjectToWeb2((short)0, o.getObjectUUID(), message, pin, usePin, useTls, pmode, allowUpload,exportPresentation,adminPassword);
    	}
    	
    	return -1;
    }

	/**
	 * Every action except download-and-view returns without doing anything when the engine reports
	 * sharing as restricted.
	 */
	public void doAction(byte [] uuid,int action)
	{
		this.saveUUID=uuid;

		switch (action)
		{

		case ACTION_DOWNLOAD_AND_VIEW:
			handleDuplicate(saveUUID,false);
			break;
		case ACTION_SEND_BY_EMAIL:
			if (ZenvodorApp.getEngine().sharingRestricted()) return;
			doAttach(saveUUID,true);
			break;
		case ACTION_SEND_BY_SMS:
			if (ZenvodorApp.getEngine().sharingRestricted()) return;
			doAttach(saveUUID,false);
			break;
		case ACTION_SEND_TO_CONTACT:
			if (ZenvodorApp.getEngine().sharingRestricted()) return;
			doSendToContact();
			break;
		case ACTION_SEND_TO_DEVICE:
			if (ZenvodorApp.getEngine().sharingRestricted()) return;
			doSendToDevice();
			break;
		case ACTION_SHARE:
			if (ZenvodorApp.getEngine().sharingRestricted()) return;
			doShare(saveUUID);
			break;
		}

	}
	
	
	/**
	 * If the object is already published, its export info is requested (event 13); otherwise it is
	 * exported with no PIN or message, and the event 12 result, having no pending social record,
	 * reaches completeSend.
	 */
	public void doAttach(byte [] uuid,boolean email)
	{
    	if (!ZenvodorApp.getEngine().engineUp(false)) return;
    	if (email)
    		pmode=128;
    	else
    	    pmode=64;
    	saveEmail="";
    	ObjectInfoExtended o=getObject(uuid);
    	saveUUID=uuid;
    	if (o.isPublished())
    	{
    		Logger.LogMessage(1,"Requesting info");
    		ZenvodorApp.getEngine().getExportedObject2(uuid);
    	}
    	else
   			publishToWeb("","",false,false,false,0,"");
	}

	/**
	 * Toggles sharing: a published object gets the unpublish list, and an unpublished one gets the
	 * publish list without the contact entry.
	 */
	void doShare(byte [] uuid)
	{
		ObjectInfoExtended o=getter.getObject(uuid);
		if (o!=null)
		{
			if (o.isPublished())
				doUnPublish(uuid);
			else
				doPublish(uuid,false);
		}
	}

	/**
	 * Builds one "publish via" entry per publishDestString item, plus an optional contact entry;
	 * the pick is handled under SELECTING_PUBLISH_DEST.
	 */
	void doPublish(byte [] uuid,boolean sendPlusContacts)
	{
    	if (!ZenvodorApp.getEngine().engineUp(false)) return;
    	
		saveUUID=uuid;
		selecting=SELECTING_PUBLISH_DEST;
		
		selectList=new Vector();
		for (int i=0;i<PlanetDiskBrowser.publishDestString.length;i++)
	    {
			String str=ZenvodorApp.insertString(R.string.PUBLISH_VIA_SERVICE,
			ZenvodorApp.getResourceString(PlanetDiskBrowser.publishDestString[i]));
			selectList.add(str);
			
	    }		
		if (sendPlusContacts)
		    selectList.add(ZenvodorApp.getResourceString(R.string.SEND_TO_CONTACT));
   		MyDialogs.showListDialog(R.string.MENU_PUBLISH,selectList,this);
	}
	
	/**
	 * The first entry is the unpublish command, followed by one entry per unpublishDestString
	 * item.
	 */
	void doUnPublish(byte [] uuid)
	{
    	if (!ZenvodorApp.getEngine().engineUp(false)) return;
    	
		saveUUID=uuid;
		selecting=SELECTING_UNPUBLISH;
		selectList=new Vector();
		selectList.addElement(ZenvodorApp.getResourceString(R.string.MENU_UNPUBLISH));
		for (int i=0;i<PlanetDiskBrowser.unpublishDestString.length;i++)
	    {
			String str=ZenvodorApp.insertString(R.string.PUBLISH_VIA_SERVICE,
			ZenvodorApp.getResourceString(PlanetDiskBrowser.unpublishDestString[i]));
			selectList.add(str);
			
	    }		
		
   		MyDialogs.showListDialog(R.string.MENU_PUBLISH,selectList,this);
	}
	
	
	/**
	 * Returns null when no getter was supplied.
	 */
	ObjectInfoExtended getObject(byte [] uuid)
	{
		return (getter!=null)?getter.getObject(uuid):null;
	}
	
	/**
	 * Posts showProgress to the UI thread for callers on other threads.
	 */
	public void showProgressUI()
	{
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
                showProgress();				
			}
		});
	}
	
	/**
	 * The dialog is attached to MyActivity.currentActivity, not to the activity field. It is
	 * cancelable, but pd is cleared only by removeProgress, so until then later calls show
	 * nothing.
	 */
	public void showProgress()
    {
		if (pd!=null)
			return;
		
		String str=ZenvodorApp.getResourceString(R.string.CONTACTING_SERVER);
        pd=new ProgressDialog(MyActivity.currentActivity,ZenvodorApp.PROGRESS_THEME);
        pd.setTitle("");
        pd.setMessage(str);
        pd.setIndeterminate(true);
        pd.setCancelable(true);
        pd.show();
        MyProgressDialog.configureProgress(pd);

    }
	
	private void removeProgress()
	{
		activity.runOnUiThread(new Runnable() {
			
			@Override
			public void run() {
		        if (pd!=null)
		        {
                    pd.dismiss();
                    pd=null;
		        }
				
			}
		});
	}
	
	/**
	 * Receives the mail-app list from findSchemeHandler and sends the stored text with the picked
	 * package; a missing list or an out-of-range index is ignored.
	 */
	class EmailSendHelper implements PackageListListener
	{
		String address;
		String message;
		Vector list;

		public EmailSendHelper(String a,String m)
		{
			address=a;
			message=m;
		}
		@Override
		public void initListSelection(Vector v) {
			list=v;
			
		}

		@Override
		public void selected(int select) {
		    if (list==null) return;
		    if (select >= list.size()) return;
		    PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)list.elementAt(select);
		    
		    sendEmailByPackage(f.packagen,address,message);
			
		}
		
	}
	
	/**
	 * Same as EmailSendHelper, but sends an SMS through the picked package.
	 */
	class SmsSendHelper implements PackageListListener
	{
		String address;
		String message;
		Vector list;

		public SmsSendHelper(String a,String m)
		{
			address=a;
			message=m;
		}
		@Override
		public void initListSelection(Vector v) {
			list=v;
			
		}

		@Override
		public void selected(int select) {
		    if (list==null) return;
		    if (select >= list.size()) return;
		    PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)list.elementAt(select);
		    
		    sendSMSByPackage(f.packagen,address,message);
			
		}
		
	}
	
	/**
	 * The token is passed as the third credential with an empty user name and password. The queued
	 * retry (upload for request code 1, publish otherwise) runs only when event 14 reports status
	 * 1.
	 */
	public void completeFacebook(int requestCode,String token)
	{
	    PublishHelper.MyPublicationService p=PlanetDiskBrowser.publishHelper.getPublishingService("Facebook");
	    ZenvodorApp.getEngine().setPluginCredentials(p.uuid, "","",token.getBytes(),null);
	    Logger.LogMessage(1,"Current activity is "+MyActivity.currentActivity);
	    if (requestCode==1)
	    	opAfter=1;
	    else
	    	opAfter=2;
	}
}
