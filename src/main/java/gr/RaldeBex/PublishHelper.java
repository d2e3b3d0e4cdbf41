/*
 * Keeps the publishing services known to the app, each with a flag telling whether the user has
 * provisioned it. It also keeps lists of social publish and upload records keyed by a session
 * number. handleEvent feeds the service list. Event 9 adds services as unprovisioned and then
 * calls sendGetPublishingService(true) on the engine. Event 10 adds services as provisioned. Event
 * 14 marks a service provisioned when its credential status is 1. Adding and marking only raise
 * the flag; it is lowered only by clearPublishingServiceProvision and
 * getPublishServiceIndexAndClear.
 */
package gr.RaldeBex;

import com.Zenvodor.CredentialObject;
import com.Zenvodor.Logger;
import com.Zenvodor.PublishingService;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;

public class PublishHelper {

	public static final String 	FACEBOOK_SERVICE = "Facebook";
	public static final String TWITTER_SERVICE = "Twitter";
	public static final String WORDPRESS_SERVICE = "WordPress";

	/**
	 * Parallel to webServicesName: entry j pairs a publish bit with the service name at the same
	 * index, and publishToSocialService relies on that order.
	 */
	private static final int[] webServices = {PublishPinDialog.PUBLISH_FACEBOOK,PublishPinDialog.PUBLISH_TWITTER,PublishPinDialog.PUBLISH_WORDPRESS};
	private static final String[] webServicesName = {FACEBOOK_SERVICE,TWITTER_SERVICE,WORDPRESS_SERVICE};

	static public class MyPublicationService {
		
		String name;
		byte[] uuid;
		boolean userProvisioned;
		
		MyPublicationService(String n,byte[] id,boolean prov) {
			name = n;
			uuid = id;
			userProvisioned = prov;
		}
	}
	
	Vector<MyPublicationService> publishServices = new Vector<MyPublicationService>();
	
	public void addPublishingService(PublishingService p,boolean prov) {
		for (int i=0; i<publishServices.size();i++) {
			MyPublicationService mp = publishServices.elementAt(i);
			// Duplicates are found by UUID. An existing entry keeps its name and can only go from
			// unprovisioned to provisioned, so adding again with false after true leaves the flag
			// true.
			if (Utils.compareUUID(mp.uuid,p.publishingServiceUuid)) {
				if (!mp.userProvisioned && prov) {
					mp.userProvisioned = prov;
				}
				return;
			}
		}
		MyPublicationService mp = new MyPublicationService(p.serviceName,p.publishingServiceUuid,prov);
		publishServices.addElement(mp);
		Logger.LogMessage(1, "added service " +mp.name+" uuid " + UtilsHex.toHexString(mp.uuid));
	}
	
	/**
	 * Same one-way rule as adding; an unknown id is ignored.
	 */
	public void markPublishingService(byte[] serviceId,boolean prov) {
		MyPublicationService mp = getPublishingService(serviceId);
		if (mp != null && !mp.userProvisioned && prov) {
			mp.userProvisioned = prov;
		}
	}
	
	public MyPublicationService getPublishingService(byte[] serviceId) {
		
		for (int i=0; i<publishServices.size();i++) {
			MyPublicationService mp = publishServices.elementAt(i);
			if (Utils.compareUUID(mp.uuid,serviceId)) {
				return mp;
			}
		}
		return null;
		
	}

	public MyPublicationService getPublishingService(String name) {
		
		for (int i=0; i<publishServices.size();i++) {
			MyPublicationService mp = publishServices.elementAt(i);
			// The name must not be null, since equalsIgnoreCase is called on it; the first
			// case-insensitive match is returned.
			if (name.equalsIgnoreCase(mp.name)) {
				return mp;
			}
		}
		return null;
		
	}
	
	public void clearPublishingServiceProvision(String name) {
		
		// Clears every entry with a matching name, not only the first.
		for (int i=0; i<publishServices.size();i++) {
			MyPublicationService mp = publishServices.elementAt(i);
			if (name.equalsIgnoreCase(mp.name)) {
				Logger.LogMessage(1,name +" was cleared");
				mp.userProvisioned = false;
			}
		}
		
	}
	
	public MyPublicationService getPublishingService(int index) {
		// An index out of range throws ArrayIndexOutOfBoundsException from Vector.
		return publishServices.elementAt(index);
	}
	
	/**
	 * Returns -1 when no entry matches; a match also has its provisioned flag cleared.
	 */
	public int getPublishServiceIndexAndClear(byte[] serviceId) {
		for (int i=0; i<publishServices.size();i++) {
			MyPublicationService mp = publishServices.elementAt(i);
			if (Utils.compareUUID(mp.uuid,serviceId)) {
				mp.userProvisioned = false;
				return i;
			}
		}
		return -1;
	}
	
	
	public int getNumPublishingServices() {
		return publishServices.size();
	}
	
	public Vector getPublishingServiceList() {
		// The live vector is returned, so the caller's changes affect this helper.
		return publishServices;
	}
	

	//publish record
	static public class PendingSocialPublish {
		long session;
		int what;
		String message;
		
		PendingSocialPublish(long sess,int what,String message) {
			session = sess;
			this.what = what;
			this.message = message;
		}
	}
	
	Vector<PendingSocialPublish> pendingPublish = new Vector<PendingSocialPublish>();
	
	public void addSocialPublishRecord(long session,int what,String message) {
		Logger.LogMessage(1, "added pending publish for " + session);
		pendingPublish.addElement(new PendingSocialPublish(session,what,message));
	}
	
	public PendingSocialPublish getPendingPublish(long session,boolean remove)  {
		Logger.LogMessage(1, "Looking for pending publish for " + session);
		// Only the first record for the session is returned or removed on each call.
		for (int i=0; i<pendingPublish.size(); i++) {
			PendingSocialPublish p = pendingPublish.elementAt(i);
			if (p.session == session) {
				if (remove) {
					pendingPublish.removeElementAt(i);
				}
				return p;
			}
		}
		return null;
	}

	//upload record
	static public class PendingSocialUpload {
		long session;
		String name;
		
		PendingSocialUpload(long sess,String n) {
			session = sess;
			name = n;
		}
	}
	Vector<PendingSocialUpload> pendingUpload = new Vector<PendingSocialUpload>();
	
	public void addSocialUploadRecord(long session,String name) {
		Logger.LogMessage(1, "added pending upload for " + session);
		pendingUpload.addElement(new PendingSocialUpload(session,name));
	}
	
	public PendingSocialUpload getPendingUpload(long session,boolean remove)  {
		Logger.LogMessage(1, "Looking for pending upload for " + session);
		for (int i=0; i<pendingUpload.size(); i++) {
			PendingSocialUpload u = pendingUpload.elementAt(i);
			Logger.LogMessage(1, "Got upload " + u.session);
			if (u.session == session) {
				if (remove) {
					pendingUpload.removeElementAt(i);
				}
				return u;
			}
		}
		return null;
	}

	public boolean publishToSocialService(int index,int what){
		 
		MyPublicationService p = publishServices.elementAt(index);
		for (int j=0; j< webServicesName.length;j++) {
			// True when the service's name matches one of the three web services and its bit is
			// set in what. For example, "twitter" with what 3 gives 2 & 3 != 0, so true. Any other
			// name always gives false.
			if (p.name.equalsIgnoreCase(webServicesName[j]) && (webServices[j] & what) != 0) {
				return true;
			}
		}
		//we didn't find a service
		return false;
		
	}
	
	public boolean handleEvent(byte type,Object o) {
		// The object must be a PublishingService array, or the cast throws.
		if (type == 9) {
			PublishingService[] p = (PublishingService[])o;
			for (int i=0; i<p.length;i++) {
				addPublishingService(p[i],false);
			}
			ZenvodorApp.getEngine().sendGetPublishingService(true);
			return true;
		}
		if (type == 10) {
			PublishingService[] p = (PublishingService[])o;
			for (int i=0; i<p.length;i++) {
				addPublishingService(p[i],true);
			}
			return true;
		}
		if (type == 14) {
			CredentialObject c = (CredentialObject)o;
			// Unlike events 9 and 10, this branch reaches the final return false even after
			// marking the service.
			if (c.status ==1) {
				markPublishingService(c.pubServiceId,true);
			}
		}
		return false;
	}
	
}
