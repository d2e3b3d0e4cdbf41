/*
 * Drives a contact sync between the Android address book and the planet server as a chain of
 * requests and callbacks. startSync snapshots the Android contacts and queues those without a
 * planet id (-1). requestNextMatches asks the server for matches one contact at a time, and
 * handleMatchingList links, adds or merges each one. When ABSyncCount reaches zero, the server's
 * device association list is requested; processDeviceAssociationList then sends Android changes
 * and deletions, and processUpdateContactList applies planet updates before finishPlanetSync
 * restores the Android sync setting. The state field, the pending session links and ppList are
 * shared across these callbacks, so startSync must run before the later steps.
 */
package gr.RaldeBex;

import com.Zenvodor.ABCompare;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABContactsDeviceAssociation;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.StoredABContact;
import com.Zenvodor.Utils;

import java.util.Date;
import java.util.Vector;

/*
 * Class to synchronize the android address book with the planet address book.
 * Android contacts without a planet link (ppid -1) are matched against planet contacts,
 * then the device associations and the planet updates are processed.
 * */

public class  PlanetABSync {

		/**
		 * Values for state; any value other than DORMANT means a sync is in progress, and only
		 * USER_INITIATED_SYNC drives the merge screen.
		 */
		public static final byte DORMANT=0;
		public static final byte USER_INITIATED_SYNC=1;
		public static final byte AUTO_INITIATED_SYNC=2;
		/**
		 * A device association pass that finds at least this many deletions needs the user's
		 * confirmation before any of them are sent.
		 */
		private static final int MAX_DELETES_WITHOUT_CONFIRM = 10;
		/**
		 * Added to the earliest update time before it is saved, so the next update request starts
		 * one second later.
		 */
		private static final long SERVER_TIME_UNITS=1000;
		private byte state=DORMANT;
		/**
		 * Android's own sync setting as returned by AndroidContacts.disableSync when a sync starts
		 * from DORMANT; finishPlanetSync passes it back to enableSync.
		 */
		boolean syncState;
		/**
		 * Set when an automatic sync is requested while one is already running; an automatic sync
		 * that finishes checks it and starts another.
		 */
		private boolean restartFlag=false;
		/**
		 * Markers that equals(ABCompare[],ABCompare[]) stores on elements of the second array so
		 * that each element is matched at most once.
		 */
		private static final short UNUSED=0;
		private static final short USED=1;
		/**
		 * Tags telling a callback what to do with the Android contact behind a session id: resolve
		 * an initial match, or delete the old contact after a merge.
		 */
		private static final byte LINK_TYPE_INITIAL_SYNC=0;
		private static final byte LINK_TYPE_DELETE_AFTER_MERGE=1;
		/**
		 * Session id of the last update request; processUpdateContactList saves a new update date
		 * only for a response carrying this id.
		 */
		private static long updateSessionId;
		
		/**
		 * Set to the request time when updates are requested, and replaced by the computed date
		 * once a matching update list has been processed.
		 */
		private static Date updateDate=null;
		MergeContactActivity merger=null;

	
		/**
		 * ABSyncCount is the number of Android contacts still to resolve and ABSyncAll is the
		 * starting total, for example 5 contacts with 3 already linked leave 2 of 5 and show
		 * progress 3 of 5.
		 */
		int ABSyncCount,ABSyncAll;
		boolean stopping;
		/**
		 * Snapshot of Android contacts taken by startSync and read again by
		 * processDeviceAssociationList to find Android ids by planet id.
		 */
		Vector ppList;
		Vector<String> mergeList;
		/**
		 * Pending session links; each is removed when its response arrives, so a duplicate
		 * response for the same session finds nothing.
		 */
		Vector sessionLinks=new Vector();
				PlanetABSync(){
		}
		//array used to track which contacts are being synced for which session
		
		public void addSyncSessionLink(long sessionId,String androidContactId){
			// The link must be stored under the session id returned by the send so that
			// handleMatchingList can find the Android contact again.
			AndroidContactSessionLink l=AndroidContactSessionLink.getInitialSyncLink(sessionId,androidContactId);
			sessionLinks.addElement(l);
		}
		
		public void addMergeDeleteLink(long sessionId,String androidContactId){
			AndroidContactSessionLink l=AndroidContactSessionLink.getMergeDeleteLink(sessionId,androidContactId);
			sessionLinks.addElement(l);
		}
		
		/**
		 * Linear search that also removes the first link with this id, so each link can be
		 * consumed only once; returns null when no link matches.
		 */
		public AndroidContactSessionLink findAndroidLinkForSession(long sessionId){
			AndroidContactSessionLink ret=null;
			for (int i=0;i<sessionLinks.size();i++){
				ret=(AndroidContactSessionLink) sessionLinks.elementAt(i);
				if (ret.sessionId==sessionId){
					sessionLinks.removeElementAt(i);
					return ret;
				}
			}
			return null;
		}
		
		/**
		 * Status text goes to the merge screen only during a user sync with a screen attached; it
		 * is silently dropped otherwise.
		 */
		public void updateStatus(String status){
			if (merger!=null && state==USER_INITIATED_SYNC){
				merger.updateStatusText (status,false);
			}
		}
		
		public void showProgress(){
			if (merger!=null && state==USER_INITIATED_SYNC){
				merger.showProgress ();
			}else
				Logger.LogMessage (1,"Call to show progress when state is "+state);
		}
		
		public void endProgress(){
			if (merger!=null && state==USER_INITIATED_SYNC){
				merger.endProgress ();
			}
		}
		
		/**
		 * True from startSync until finishPlanetSync sets DORMANT again.
		 */
		public boolean syncing(){
			return (state!=DORMANT);
		}
		//	auto is true for an automatically initiated sync, false for a user initiated one
		public void doSync(boolean auto){
			// An automatic request during a running sync only sets restartFlag. A user request, or
			// an automatic one while dormant, (re)starts the sync.
			if(!(!auto || state==DORMANT)){
				if (auto)
					restartFlag=true;
			}else{
				// Android sync is disabled and its old setting saved only when starting from
				// dormant, so a restart does not overwrite syncState with the disabled value.
				if (state==DORMANT)
					syncState=AndroidContacts.disableSync();
				if (auto)
					startSync(AUTO_INITIATED_SYNC);
				else
					startSync(USER_INITIATED_SYNC);
					
			}
		}
		
		
		public void stopSync(){
			stopping=true;
		}
		
		/**
		 * Diagnostic pass that builds an ABContact for every Android contact, logs each result and
		 * reports progress every 128 contacts (when i & 127 is zero); Exceptions and Errors are
		 * logged and shown without stopping the loop.
		 */
		public static void testAll(){
			Vector ppList=AndroidContacts.getContactList(2);
			for (int i=0;i<ppList.size();i++){
				AndroidContacts.AndroidPPABContact ap=(AndroidContacts.AndroidPPABContact)ppList.elementAt(i);
				if ((i & 127)==0){
					Logger.LogMessage (1,"I="+i);
				}
				try{
					ABContact ab=AndroidContacts.getABContact(ap.androidContact,(short)1,(short)0);
					Logger.LogMessage (1,"Android contact "+ap.androidContact+" is "+ab.firstName+" "+ab.lastName+" pp "+ap.PPABId);
				}catch(Exception e){
					Logger.LogMessage (1,"Test threw "+e.toString());
					ErrorHandler.showError (e);
				}catch(Error e){
					Logger.LogMessage (1,"Test threw "+e.toString());
					ErrorHandler.showError (e);
				}
			}
			Logger.LogMessage (1,"Read "+ppList.size()+" contacts ");
		}
		
		public static final boolean justInfo=false;
		
		/**
		 * Resets stopping and restartFlag for the new run before any request is sent; the user
		 * flag check in showProgress depends on state being set first.
		 */
		public void startSync(byte type){
			
			state=type;
			stopping=false;
			restartFlag=false;
			Logger.LogMessage (1,"Starting ab sync state is "+state);
			showProgress();
			//show progress dialog
			long timenow=System.currentTimeMillis();
			//create list of contacts and android id's
			ppList=AndroidContacts.getContactList(2);
			// Without a contact list nothing can be matched, so the sync ends at once and Android
			// sync is restored.
			if (ppList==null){// no contact list available
				handleStop();
				return;
			}
			else{
				ABSyncCount=ppList.size();
				ABSyncAll=ABSyncCount;
				Logger.LogMessage (1,"Got "+ABSyncCount+" contacts");
				//go through each item in list and if ppid is -1 queue it for requesting the matching planet contacts
				mergeList=new Vector<String>();
				{
					// Already linked contacts need no match request and are counted off here;
					// unlinked ones stay in ABSyncCount until their match response is handled.
					for (int i=0;i<ppList.size() && !stopping;i++){
						AndroidContacts.AndroidPPABContact ap=(AndroidContacts.AndroidPPABContact)ppList.elementAt(i);
						//if no planet contact
						if (ap.PPABId==-1){	
							//request merged contacts
							mergeList.addElement(ap.androidContact);	
						}else{
							decABSyncCount();
							Logger.LogMessage (1,"Android link "+ap.androidContact+" pp link "+ap.PPABId+" version is "+ap.androidVersion);
						}
						// checkPing takes the previous time and returns the time to carry forward;
						// it runs once per contact in every long loop here.
						timenow=ZenvodorApp.getEngine().checkPing(timenow);
					}
					if (stopping)
						handleStop();
					else if (ABSyncCount==0){
						requestAllContacts();//get all contact associations from planet
					}else{
						if (requestNextMatches()){
							Logger.LogMessage (1,"Still "+ABSyncCount+" pending Matches");
						}else{
							Logger.LogMessage (1,"ERROR: Still "+ABSyncCount+" pending Matches but list is empty");
						}
					}
					
					
				}
			}
			
		}
		
		/**
		 * Sends a match request for one queued contact at a time and returns false when the queue
		 * is empty; the next one is sent from the callback path.
		 */
		public synchronized boolean requestNextMatches(){
			boolean ret=true;
			if (mergeList.size()>0){
				String androidContact=mergeList.elementAt(0);//first remove
				mergeList.removeElementAt(0);
				//generate an ab contact from android contact fields
				ABContact a=AndroidContacts.getABContact(androidContact,(short)1,(short)0);
				//request matching contacts
				// The answer can come before the link is stored: handleMatchingList, also synchronized,
				// waits for it.
				long id=ZenvodorApp.getEngine().sendGetMatchingABContact(a);
				addSyncSessionLink(id,androidContact);//remember link for the callback
				Logger.LogMessage (1,"Requesting matching list for Android id "+androidContact);
			}else
				ret=false;
			return ret;
		}
			
		/**
		 * The response is handled by processDeviceAssociationList.
		 */
		private void requestAllContacts(){
			Logger.LogMessage (1,"Requesting all contacts associations");
			//request all contacts from planet
			ZenvodorApp.getEngine().sendGetAllABContactsDeviceAssociation();
		}
		
		/**
		 * Resolves one match response. An empty list adds the Android contact to the planet; an
		 * identical contact is linked; otherwise a user sync starts a merge while an auto sync
		 * skips the contact.
		 */
		public synchronized void handleMatchingList(long sessionId,StoredABContact[] list){
			AndroidContactSessionLink l=findAndroidLinkForSession(sessionId);//get contact from list
			if (l!=null){
				Logger.LogMessage (1,"Got "+ list.length +" matching AB contacts for contact "+l.androidContact);
			}
			if (l!=null){
				if (l.type==LINK_TYPE_INITIAL_SYNC){
					// Built with different arguments from the request in requestNextMatches; this
					// is the contact that is added, compared or merged.
					ABContact a=AndroidContacts.getABContact(l.androidContact,(short)0,(short)0);
					if (list.length<=0){
						a.incrementVersion();//increment and send to planet
						// addContact already decrements the count and sends the next request, so
						// returning here keeps the request below from being sent twice.
						addContact(a);
						return;
					}else{
						Logger.LogMessage(1,"a notes "+a.note.length+" list "+list[0].note.length);
							// Only a match on every field links directly; a contact that differs
							// in any field goes to the merge path.
							int match=checkIdentical(a,list);
						if (match!=-1){//got match from contact
							//link android id to planet id
							linkAndroidToPlanet(l.androidContact,list[match].ABContactId);
						}else{
							if (state==USER_INITIATED_SYNC){
								if (merger!=null)
									merger.showMerges(a,list,true);
								else{
	 								Logger.LogMessage(1,"linking "+list[0].getName()+" to "+a.getName());
									// Without a merge screen the first candidate is merged
									// automatically. The count is not decremented here;
									// handleMergeContactResponse does that when the merge
									// succeeds.
									startMergeContact(a,list[0]);//just do first one
								}
								return;
							}else{
								// In auto sync the unmatched contact is counted off without being
								// added or linked, so it stays unlinked until a user sync.
								decABSyncCount();
								Logger.LogMessage(1,"Contact match in auto sync...ignoring addition for now");
							}
						}
						
					}
				}else{
					Logger.LogMessage(1,"BAD ABSessionLink type "+l.type);
				}
				// Shared continuation after a link or a skipped contact: request the associations
				// once the count reaches zero, otherwise the next match.
				if (ABSyncCount==0){
					requestAllContacts();
				}else{
					if (requestNextMatches()){
						Logger.LogMessage (1,"Still "+ABSyncCount+" pending Matches");
					}else{
						Logger.LogMessage (1,"ERROR: Still "+ABSyncCount+" pending Matches but list is empty");
					}
				}
			}else
				Logger.LogMessage (1,"Error: Matching response without session link "+sessionId);
		
		}
		
		/**
		 * If the stored planet contact is already tied to a different Android id (ignoring case),
		 * that old Android contact is registered for deletion once the merge response with the
		 * returned session id arrives.
		 */
		public void startMergeContact(ABContact n,StoredABContact s){
			boolean doPPLink=false;
			String oldId=s.getDeviceId();
			String newId=n.getDeviceId();
			
			if (oldId!=null && !oldId.equalsIgnoreCase(newId)){
				//old android contact is deleted after the merge
				doPPLink=true;
			}
			long id=AndroidContacts.addPrivatePlanetLinkAndMerge(n,s);
			if(doPPLink){
				addMergeDeleteLink(id,oldId);
			}
		}
		
		public void addContact(ABContact a){
			Logger.LogMessage (1,"Adding "+a.getName());
			ZenvodorApp.getEngine().sendAddABContact (a);
			decSyncCount();
		}
		public void deleteContact(ABContact a){
			Logger.LogMessage (1,"Removing "+a.getName());
			AndroidContacts.deleteContact(a.getDeviceId());
			decSyncCount();
		}
		
		/**
		 * Any non-zero status leaves the count unchanged, so no further match or association
		 * request is sent from here.
		 */
		public void handleMergeContactResponse(long sessionid,StoredABContact result){
			
			Logger.LogMessage (1,"Got status "+result.status +" from Merge with contact ppid:"+result.ABContactId+" anid:"+result.getDeviceId());
			if (result.status==0){
				//get session link
				AndroidContactSessionLink l=findAndroidLinkForSession(sessionid);
				if (l!=null){
					// A link with the initial sync type is only logged; the merged contact is
					// still written back and counted below.
					if (l.type==LINK_TYPE_DELETE_AFTER_MERGE){
						//delete old contact
						AndroidContacts.deleteContact(l.androidContact);
					}else{
						Logger.LogMessage(1,"BAD ABSessionLink type "+l.type+" session id "+sessionid);
					

					}
				}
				// The Android contact named in the result is overwritten with the merged planet
				// data before the next request.
				AndroidContacts.updateContact(result.getDeviceId(),result);
				decSyncCount();
			}
		}
		
		/**
		 * Decrements the count, then either requests the association list (count zero) or sends
		 * the next match request.
		 */
		public void decSyncCount(){
			decABSyncCount();
			if (ABSyncCount==0){
				requestAllContacts();
			}else{
				if (requestNextMatches()){
					Logger.LogMessage (1,"Still "+ABSyncCount+" pending Matches");
				}else{
					Logger.LogMessage (1,"ERROR: Still "+ABSyncCount+" pending Matches but list is empty");
				}
			}
		}
		
		/**
		 * Requests every planet update since the stored date and remembers the session id so the
		 * response can be recognised.
		 */
		public static void sendRequestForUpdates(){
			Date d=ConfigScreen.getABUpdateDate();
			//set to current date
			updateDate=new Date();
			JulianDateTime date=JulianDateTime.fromDate (d);
			Logger.LogMessage (1,"Getting updates from "+d);
			updateSessionId=ZenvodorApp.getEngine().sendGetABUpdates(date);
		}
		
		public  void processDeviceAssociationList(ABContactsDeviceAssociation[] l){
			long timenow;
			String androidLink;
			Logger.LogMessage (1,"Processing device assoc. list");
			showProgress();
			timenow=System.currentTimeMillis();
			Vector<Long> deleteList=new Vector<Long>();
			// Planet contacts with no Android id are linked when the snapshot has an Android
			// contact with that planet id. Those with an Android id whose version is -1 are queued
			// for deletion on the planet. A higher Android version sends the Android contact to
			// the planet.
			for (int i=0;i<l.length && !stopping;i++){
				String id=l[i].getDeviceId();
				updateStatus((i+1),l.length,R.string.PROCESSING_UPDATE_ANDROID);
 				if (id==null){//no android id stored for this planet contact
 					androidLink=getAndroidLink(ppList,l[i].ABContactId);
 					if (androidLink!=null){
 						//if contact alread exists in android update
 						Logger.LogMessage(1,"Found match for PPID "+l[i].ABContactId+" linking to "+androidLink);
 						AndroidContacts.addAndroidContactLinkToPlanet(l[i].ABContactId, androidLink);
 					}else{//contact does not exist
 						Logger.LogMessage(1,"PP contact "+l[i].ABContactId+" has no android link. Probably new contact ");
 					}
 				}else{
 					//get version and compare
 					int androidVersion=AndroidContacts.getVersion(id);
 					long ppVersion=l[i].getStoredVersion();
 					if (androidVersion==-1){//no link
 						Logger.LogMessage(1,"Deleting contact "+l[i].toString());
 						deleteList.addElement(new Long(l[i].ABContactId));
 						
 					}else if (androidVersion>ppVersion){
 						Logger.LogMessage(1,"Version is "+androidVersion+" Updating contact "+l[i].toString());
 						AndroidContacts.sendUpdatedAndroidContactToPlanet(l[i].ABContactId,id);
 					}
 				}
 				timenow=ZenvodorApp.getEngine ().checkPing (timenow);
			}
			if (stopping)   
				handleStop();
			else{
				// Fewer than MAX_DELETES_WITHOUT_CONFIRM deletes are sent at once. More need a
				// user sync with a merge screen, which asks for confirmation; otherwise none are
				// sent and size is cleared.
				int size=deleteList.size();
				if (size>0){
					if (size>=MAX_DELETES_WITHOUT_CONFIRM){
						if (state==USER_INITIATED_SYNC && merger!=null)
							processDeleteList(deleteList);
						else
							size=0;
					}else{
						doDeletes(deleteList);	
						size=0;
					}
				}
				// A non-zero size means confirmation is pending, and doConfirmedDeletes sends the
				// update request later; an auto sync finishes here without requesting updates.
				if (state==USER_INITIATED_SYNC){
					if (size==0)
						sendRequestForUpdates();
				}else{
					Logger.LogMessage(1,"Auto initiated sync finished");
					finishPlanetSync();
					if(restartFlag)
						MergeContactActivity.startPlanetSync(true);
				}
					
			}
			
					
				
			
		}
		
		/**
		 * Returns the Android id of the first snapshot entry with this planet id, or null when
		 * none matches.
		 */
		public String getAndroidLink(Vector list,long ppid){
			for (int i=0;i<list.size();i++){
				AndroidContacts.AndroidPPABContact a=(AndroidContacts.AndroidPPABContact)list.elementAt(i);
				if (a.PPABId==ppid)
					return a.androidContact;
			}
			return null;
		}
			
		/**
		 * Case-insensitive search; -1 means the Android id is not in the list.
		 */
		public int getAndroidVersion(Vector list,String anid){
			int ret=-1;
			for (int i=0;i<list.size();i++){
				AndroidContacts.AndroidPPABContact a=(AndroidContacts.AndroidPPABContact)list.elementAt(i);
				if (a.androidContact.equalsIgnoreCase(anid)){
					ret= a.androidVersion;
					break;
				}
					
			}
			return ret;
		}
		/**
		 * The buffer holds a count read as a long, then that many StoredABContact records. Status
		 * 3 deletes the linked Android contact. Status 0 and 6 update a linked contact and send
		 * its version, or create and link a new one. Other statuses are read but ignored.
		 */
		public void processUpdateContactList(MyByteBuffer buffer,long sessionid){
				long timenow=System.currentTimeMillis();
				int listlength=(int) buffer.readLong();
				int memory=ZenvodorApp.usedMemory(); 
				Logger.LogMessage (1,"\nProcessing AB list size "+listlength+" time is "+timenow/1000+" memory is"+memory);
				showProgress();
				JulianDateTime d=null;
				for (int i=0;i<listlength && !stopping;i++){//read entire list
					StoredABContact a=StoredABContact.fromByteBuffer(buffer);
					// d keeps the earliest lastUpdated in the list: it is replaced whenever it
					// compares later than the current record.
					if (d==null)
						d=a.lastUpdated;
					else{
						if (d.compareDate(a.lastUpdated)>0){
							d=a.lastUpdated;
						}
					}
					String id=a.getDeviceId ();
					updateStatus((i+1),listlength,R.string.PROCESSING_UPDATE_X);
					//if update is an existing contact update/insert/deletr as necessary
					switch (a.status){
					case 3:
						if (id !=null){
							Logger.LogMessage(1,"Deleting contact "+id);
							AndroidContacts.deleteContact(id);
						}
						break;
					case 0:
					case 6:
						if (id !=null){
							Logger.LogMessage(1,"Updating contact "+id);
							//update Android Contact
							AndroidContacts.updateContact(id,a);
							//get version
							int vcount=AndroidContacts.getVersion(id);
							//update PP with version value
							AndroidContacts.sendUpdatedVersionCountToPlanet(a.ABContactId,id);
							Logger.LogMessage(1,"sending version count "+vcount+" to pp");
						}else{//add contact and link
							long anid=AndroidContacts.addContactAndLink(a);
							Logger.LogMessage(1,"Created Android contact id "+anid);
						}
						break;
					default:
						break;
					}
					timenow=ZenvodorApp.getEngine().checkPing(timenow);
						
					}
				//if stopped end progress, else start next operation
				if (stopping)
					handleStop();
				else{
					endProgress();
					// The date is saved only for the response to the last sendRequestForUpdates
					// and only if the list had records; for example an earliest update at 10:00:00
					// saves 10:00:01.
					if (sessionid==updateSessionId){
						if (d!=null){
							Logger.LogMessage(1,"Would use "+d.toString());
							updateDate=new Date(d.getDateAsMs()+SERVER_TIME_UNITS);//add 1 second
						
						
							ConfigScreen.putABUpdateDate(updateDate);
							Logger.LogMessage (1,"Saving update date "+updateDate.toString());
						}
						finishPlanetSync();
					}else{
						Logger.LogMessage(1,"Sessiong id mistmatch leaving date");
						finishPlanetSync();
					}
						
				}
				
		}
			
		
		
	
		public void setMergeScreen(MergeContactActivity m){
			merger=m;
		}
	  
		/**
		 * Shows the number of contacts already resolved out of ABSyncAll.
		 */
		public void decABSyncCount(){
			ABSyncCount--;
			updateStatus ((ABSyncAll-ABSyncCount),ABSyncAll,R.string.ANALYSING_ANDROID);
		}
		/**
		 * Loads the resource text with the app name and inserts position and range through
		 * Utils.insertNumber before sending it on.
		 */
		public void updateStatus(int position,int range,int statusId){
			String statusText=ZenvodorApp.addAppName(statusId);
			statusText=Utils.insertNumber (statusText,position,36);
			statusText=Utils.insertNumber (statusText,range,42);
			updateStatus(statusText);
		}
		
		/**
		 * Ends the sync when stopSync was called or no contact list was available, closing
		 * progress and restoring Android sync.
		 */
		public void handleStop(){
			Logger.LogMessage (1,"Stopped sync");
			endProgress();
			finishPlanetSync();
			
		}
		
		/**
		 * Two empty arrays match. Otherwise the lengths must be equal and each element of first
		 * must match a different, not yet used element of second. For example [A,A] against [A,B]
		 * fails because the second A finds only B unused. The USED marks stay on second after the
		 * call.
		 */
		private boolean equals(ABCompare first[],ABCompare second[]){
			boolean ret=true;
			if (first.length!=0 || second.length!=0){//if both empty match
				if (first.length==second.length){//all first items must be in second
					for (int j=0;j<second.length;j++)
						second[j].setStatus (UNUSED);//reset statii of other fields
					for (int i=0;i<first.length;i++){
						int j;
						for (j=0;j<second.length;j++){
							if (second[j].getStat()==UNUSED && first[i].equals(second[j])){
								second[j].setStatus (USED);
								break;
							}
						}
						if (j==second.length){//no match found
							Logger.LogMessage(1,"Failed to match "+first.toString ()+" with "+second.toString ());
							return false;
						}
					}
				}else{
					Logger.LogMessage (1,"lengths wrong "+first.toString ()+" with "+second.toString ());
					return false;
				};
			}
			return ret;
				
		}
	
		/**
		 * Looser match than checkIdentical: first and last name must both be present and equal
		 * ignoring case. After that, one shared phone number, email or address is enough, and a
		 * pair with none of these details on either side also matches.
		 */
		public int checkMatches(ABContact a,StoredABContact[] list){
			//name must be met
			String first=a.firstName;
			String last=a.lastName;
			if (first==null || last==null)
				return -1;
			for (int i=0;i<list.length;i++){
				StoredABContact curr=list[i];
				if (curr.firstName!=null && curr.lastName!=null){
					if (first.equalsIgnoreCase (curr.firstName)&& last.equalsIgnoreCase(curr.lastName)){//person name matches
						//check number/email/address as applicable
						if (a.phoneNumber.length==0 && curr.phoneNumber.length==0 &&
							a.email.length==0 && curr.email.length==0 &&
							a.address.length==0 && curr.address.length==0)//allow match if no contact details to compare
							return i;
						for (int j=0;j<a.phoneNumber.length;j++){//if one number matches then match
							for (int k=0;k<curr.phoneNumber.length;k++){
								if (a.phoneNumber[j].equals (curr.phoneNumber[k]))
									return i;
							}
						}
						for (int j=0;j<a.email.length;j++){//if one email matches then match
							for (int k=0;k<curr.email.length;k++){
								if (a.email[j].equals (curr.email[k]))
									return i;
							}
						}
						for (int j=0;j<a.address.length;j++){//if one address matches then match
							for (int k=0;k<curr.address.length;k++){
								if (a.address[j].equals (curr.address[k]))
									return i;
							}
						}
					}
				}
			}
			return -1;
		}
	
		/**
		 * Two nulls are equal, one null is not, otherwise the strings are compared ignoring case.
		 */
		private boolean equals(String one,String two){
			boolean ret=false;
			if (one==null){
				if (two==null)
					ret=true;
			}else{
				if (two!=null){
					ret=one.equalsIgnoreCase(two);
				}
			}
			return ret;
		}
		
		/**
		 * Both arguments must be non-null. Two invalid birthdays count as equal; otherwise only
		 * the date part is compared, so times of day are ignored.
		 */
		private boolean equals(JulianDateTime one,JulianDateTime two){
			boolean ret=false;
			if (one.isInvalidBirthday() && two.isInvalidBirthday()){
				ret=true;
			}else{
				ret= (one.compareJustDate(two)==0);
				if (!ret)
					Logger.LogMessage(1,"Dates different "+one.toLongString()+"<>"+two.toLongString());
				else
					Logger.LogMessage(1,"Dates same "+one.toLongString()+"=="+two.toLongString());
			}
			return ret;
		}
		
		
		//must match name and same fields
		public int checkIdentical(ABContact a,StoredABContact[] list){
			//name must be met
			String first=a.firstName;
			String last=a.lastName;
			String middle=a.middleInitials;
			String nick=a.nickName;
			
			if (first==null && last==null)
				return -1;
			for (int i=0;i<list.length;i++){
				StoredABContact curr=list[i];
					if (equals (first,curr.firstName)&&
						equals (last,curr.lastName) &&
						equals (middle,curr.middleInitials) &&
						equals (nick,curr.nickName) &&
						equals (a.title,curr.title) &&
						equals (a.birthday,curr.birthday) &&
						equals (a.anniversaryDate,curr.anniversaryDate) &&
						equals (a.address,curr.address) &&
						equals(a.phoneNumber,curr.phoneNumber) &&
						equals(a.email,curr.email) &&
						equals(a.onlineService,curr.onlineService) &&
						equals(a.note,curr.note) &&
						equals(a.organisation,curr.organisation))//all fields equal
						return i;
			}
			
			return -1;
		}
	
		/**
		 * The date stored by removeAllLinks, so that the next update request starts from
		 * JulianDateTime's zero date.
		 */
		public static Date getResetDate (){
			JulianDateTime d=JulianDateTime.zeroDateTime ();
			Date updateDate= new Date(d.getDateAsMs());
			
			return updateDate;
			
		}
		/**
		 * After the server is told to drop all device associations, Android either loses every
		 * contact or only the planet links. The update date is then reset, so the next update
		 * request fetches everything again.
		 */
		public static void removeAllLinks(boolean deleteAndroid,ProgressUpdater p){
			//tell server to remove all links
			//then remove the android contacts or just their planet links
			ZenvodorApp.getEngine ().sendRemoveAllABContactsDeviceAssociation ();
			if (deleteAndroid)
				AndroidContacts.removeAllContacts (null);
			else
				AndroidContacts.removeAllPPLinks (p);
			//set date to the reset date
			Date d=getResetDate ();
			ConfigScreen.putABUpdateDate (d);
			d=ConfigScreen.getABUpdateDate ();
			Logger.LogMessage (1,"Set date to "+d.toString ());
		}
		
		/**
		 * Counts the contact off without requesting anything; handleMatchingList sends the next
		 * request after this returns.
		 */
		public void linkAndroidToPlanet(String anid,long ppid){
			Logger.LogMessage (1,"Linking android "+anid+" to ppid "+ppid);
			AndroidContacts.linkAndroidToPlanet(anid,ppid);
			decABSyncCount();
		}
		
		public void processDeleteList(Vector<Long> l){
			
			if (merger!=null)
				merger.askConfirmDeletes(l);
		}
		
		/**
		 * Called after the user confirms the deletions; sends them and then requests updates,
		 * which processDeviceAssociationList held back while confirmation was pending.
		 */
		public void doConfirmedDeletes(Vector<Long> l){
			doDeletes(l);
			sendRequestForUpdates();
		}
		
		public void doDeletes(Vector<Long> l){
			for (int i=0;i<l.size();i++){
				long val=l.elementAt(i).longValue();
				ZenvodorApp.getEngine().sendDeleteABContact(val);
			}
		}
		
		/**
		 * Restores the Android sync setting saved when the sync started and allows a new sync to
		 * begin.
		 */
		private void finishPlanetSync(){
			state=DORMANT;
			AndroidContacts.enableSync(syncState);
		}
		
		/**
		 * Pairs a server session id with the Android contact id whose response it awaits, and a
		 * type that decides how the response is applied.
		 */
		private static class  AndroidContactSessionLink{
		
			long sessionId;
			String androidContact;
			byte type;
			private AndroidContactSessionLink(byte type,long sessionId,String androidContact){
				this.sessionId=sessionId;
				this.androidContact=androidContact;
				this.type=type;
			}
			
			static AndroidContactSessionLink getInitialSyncLink(long sessionId,String androidContact){
				AndroidContactSessionLink ret=new AndroidContactSessionLink(LINK_TYPE_INITIAL_SYNC,sessionId,androidContact);
				return ret;
			}
			
			static AndroidContactSessionLink getMergeDeleteLink(long sessionId,String androidContact){
				AndroidContactSessionLink ret=new AndroidContactSessionLink(LINK_TYPE_DELETE_AFTER_MERGE,sessionId,androidContact);
				return ret;
			}
		};
}
