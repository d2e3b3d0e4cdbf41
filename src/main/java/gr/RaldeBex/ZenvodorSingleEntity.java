/*
 * Presents one contact on a single-entity screen: its photo (masked when the mask asset loaded),
 * name, presence text and a row of action buttons built by makeButton from configured type names.
 * The contact record and its presence are held in fields, and presence is replaced when the engine
 * reports a matching type 0 event. Chat and last-chat buttons show unread counts, refreshed on
 * construction, on resume and on type 74 events that include this contact. Call and SMS buttons
 * depend on whether an Android contact link exists, and the link button toggles that link and
 * recreates the screen. Event listeners are added in the constructor and resume and cleared in
 * pause and close.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

import com.Zenvodor.ABAddress;
import com.Zenvodor.ABContact;
import com.Zenvodor.ABEmail;
import com.Zenvodor.ABNote;
import com.Zenvodor.ABOrganisation;
import com.Zenvodor.ABPhoneNumber;
import com.Zenvodor.ChatProperty;
import com.Zenvodor.ChatSession;
import com.Zenvodor.ContactPresenceInfo;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.Participants;
import com.Zenvodor.Zenvodor;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorSingleEntity extends SingleEntity implements EventListener{

	/**
	 * Button fields are assigned only in makeButton, so each stays null when its type is not
	 * configured; the constructor and resume check them for null before use.
	 */
	private CallButton _call;
	private ChatButton _chat;
	private LastChatButton _lchat;
	private LinkButton _link;
	private SendSMSButton _sms;
	private PushTalkButton _pushTalk;
	private int counter = 0;

	
	/**
	 * Latest presence for this contact, or null before any is known; connected, getOnlineStatus
	 * and getMood each fall back when it is null.
	 */
	private ContactPresenceInfo presence;
	

	/**
	 * Builds the local file name from the medium icon UUID and loads it through getBitmapFromFile
	 * with a scale argument of 2, so the photo is masked whenever the mask asset is available.
	 */
	@Override
	public Bitmap bitmap() {
		String local = MyFile.objectName(aZenvodor.cep.entity_icon_medium_uuid);		
		Bitmap b = getBitmapFromFile(local,2);
		return b;
	}
	
	/**
	 * Loaded once when the class is initialised and shared by all instances; when it is null,
	 * getBitmapFromFile returns photos unmasked.
	 */
	public static Bitmap mask =  BitmapLoader.getBitmapFromAsset("icons/photo_mask.png");
	/**
	 * The mask is scaled so its width matches the photo's: a 96-pixel photo and a 48-pixel mask
	 * give a factor of 2.0. The photo is drawn first and the mask over it with DST_IN, which keeps
	 * photo pixels only where the mask is opaque and scales their alpha by the mask's alpha. The
	 * result has the size of the scaled mask, so photo pixels outside it are cut off.
	 */
	Bitmap maskBitmap(Bitmap src){
		Logger.LogMessage(1,"Creating mask");
		 // Float division, so a photo narrower than the mask gives a factor below 1 rather than 0.
		 float scale = (float)src.getWidth();
		 scale /= (float)mask.getWidth();
		 Bitmap m = BitmapLoader.getScaledBitmapFromBitmap(mask, scale);
		 Bitmap result = Bitmap.createBitmap(m.getWidth(),m.getHeight(),Bitmap.Config.ARGB_8888);
		 
		 Canvas tempCanvas = new Canvas(result);
		 Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
			paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
		 tempCanvas.drawBitmap(src, 0, 0, null);
		 tempCanvas.drawBitmap(m, 0, 0, paint);
		 paint.setXfermode(null);
		 return result;
	}
	
	/**
	 * Masking is skipped when either the mask asset or the loaded bitmap is null, so a missing
	 * file yields null instead of reaching maskBitmap.
	 */
	Bitmap getBitmapFromFile(String local,int scale){
		Bitmap b = BitmapLoader.getBitmapFromFile(local,scale);
		if (mask != null && b != null)
			b = maskBitmap(b);
		return b;
	}
	
	@Override
	public void close() {
		// Clears both event types the constructor registered; clearEventListener is given only the
		// type, not this listener.
		ZenvodorApp.getEngine().clearEventListener((byte) 0);
		ZenvodorApp.getEngine().clearEventListener((byte) 74);

		
	}
	
	@Override
	public void configure(Object zenvodor) {
		// Replaces the contact record read by toString, bitmap and the buttons; the argument must
		// be a Zenvodor or the cast throws ClassCastException.
		aZenvodor = (Zenvodor) zenvodor;
	}

	/**
	 * Online only when a presence is known and PeerEngine.isOnline accepts its status.
	 */
	public boolean connected(){
		return (presence != null && PeerEngine.isOnline(presence.presenceStatus));
	}
	
	@Override
	public void remakeButtons(){
		// Uses the same configuration prefix the constructor passes to the superclass.
		makeButtons("CONTACT_BUTTON_");
	}
	
	Zenvodor aZenvodor;

	@Override
	public String toString() {
		// Trimming removes the joining space when a name part is empty: first name "A" and an
		// empty last name give "A " and then "A".
		String s = new StringBuilder().append(aZenvodor.first_name).append(" ").append(aZenvodor.last_name).toString();
		s = s.trim();
		return s;
	}
	
	@Override
	public int getScreenID() {
		return ZenvodorApp.SINGLE_CONTACT_SCREEN;
	}
	
	@Override
	public String status() {
		// With a mood of "busy" the result is the online status string, then " : ", then "busy";
		// with an empty mood only the status string is returned.
		String mood = getMood();
		return(mood.length() > 0 ? new StringBuilder().append(getOnlineStatusString()).append(" : ").append(mood).toString() : getOnlineStatusString());
	}
	
	@Override
	public String subText(){
		return aZenvodor.zenvodor_login;
	}
	

	@Override
	public boolean includeFrame(){
		// The frame choice depends only on whether the contact is currently online.
		return ZenvodorListObject.includeFrame(connected());
	}
	
	@Override
	public JulianDateTime lastConnected() {
		return aZenvodor.last_user_activity;
	}
	
	public short getOnlineStatus() {
		// Returns 256 when no presence has been received.
		return presence != null ? presence.presenceStatus: 256;
	}

	public String getOnlineStatusString() {
		return "";
	}

	public String getMood() {
		// Empty when no presence is known, so status then shows no mood part.
		return presence != null ? presence.statusText: "";
	}
	
	/**
	 * Opens the ask-question activity with this contact's UUID under the "com.Zenvodor.contact"
	 * extra.
	 */
	public class AskQuestionButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		AskQuestionButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_ASK_QUESTION,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			Intent i = new Intent(c,AskQuestionActivity.class);
			i.putExtra("com.Zenvodor.contact", pse.aZenvodor.zenvodor_uuid);
			c.startActivity(i);
			Logger.LogMessage(1,"Ask question to " + pse.aZenvodor.first_name);
		}
		
	}
	
	/**
	 * Sends a beep-and-buzz to this contact through the engine, passing 0 as the first argument.
	 */
	public class BandBButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		BandBButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_BEEP_BUZZ,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Logger.LogMessage(1,"Beep and Buzz " + pse.aZenvodor.first_name);
			ZenvodorApp.getEngine().sendUserBeepAndBuzz(0,pse.aZenvodor.zenvodor_uuid);
		}
		
	}
	
	/**
	 * When enabled, fetches the contact's phone numbers and lists them, and selected dials the
	 * chosen entry. When disabled, it saves the screen and index and asks whether to link; answer
	 * 1 runs the link button with those saved values.
	 */
	public class CallButton extends EntityButton implements MyDialogs.ListDialogListener,MyDialogs.QuestionDialogListener{
		
		ZenvodorSingleEntity pse;
		/**
		 * Kept from run so that selected indexes the same list the dialog showed.
		 */
		Vector numbers;
		
		SingleEntityScreen saveScreen;
		int saveIndex;
		
		CallButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_CALL,bm,bmP);
			pse = e;
		}

		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			if (isEnabled()){
				numbers = ZenvodorApp.getEngine().phoneNumbers(aZenvodor);
				if (numbers != null && numbers.size() > 0){
					MyDialogs.showListDialog(R.string.SELECT_PHONE_NUMBER,numbers,this);
				}
				else {
					MyDialogs.showInfoDialog(R.string.NO_PHONE_NUMBERS );
				}
			}
			else{
				// Saved because selectedAnswer arrives later from the dialog and must run the link
				// button on the same screen and index.
				saveScreen = aScreen;
				saveIndex = index;
				MyDialogs.showQuestionDialog(R.string.NEED_TO_LINK, this);
			}
			Logger.LogMessage(1,"Call " + pse.aZenvodor.first_name);			
		}

		@Override
		public void selected(int item) {
			// A negative item is ignored and no call is made.
			if (item >= 0){
				String pno = (String) numbers.elementAt(item);
				Logger.LogMessage(1,"calling " + pno);
				MyPhoneUtils.makeCall(pno,0);
			}
		}

		@Override
		public void selectedCancel() {
	
		}

		@Override
		public void selectedAnswer(int button) {
		if (button == 1)
			_link.run(saveScreen,saveIndex);
			
		}
		
	}
	
	/**
	 * Opens the chat list for this contact and draws an unread-count badge when the UI
	 * configuration gives CHAT_BUTTON_X.
	 */
	public class ChatButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		
		ChatButton(ZenvodorSingleEntity e, String bm, String bmPressed) {
			super(R.string.SE_CHAT,bm,bmPressed);
			pse = e;
			UIConfig ui = ZenvodorApp.getUIConfig();
			chatX = ui.getValue("CHAT_BUTTON_X", 10);
			 // A value of -1 disables the badge: no colour, position or width is read, and
			 // setMessages leaves the count at 0.
			 if (chatX != -1){
				chatColour = ZenvodorApp.TEXT_COLOUR;
				long col = ui.getLongValue("CHAT_COLOUR",16);
				// A CHAT_COLOUR of -1 keeps the default text colour.
				if (col != -1){
					chatColour = (int)col;
				}
				chatX = ZenvodorApp.getScaledValue(chatX);
				chatY = ui.getValue( "CHAT_BUTTON_Y", 10);
				chatW = ui.getValue( "CHAT_BUTTON_W", 10);
				 chatY = ZenvodorApp.getScaledValue(chatY);
				 chatW = ZenvodorApp.getScaledValue(chatW);

			 }
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			Intent i = new Intent(c,ChatListActivity.class);
			i.putExtra("com.Zenvodor.contact", pse.aZenvodor.zenvodor_uuid);
			c.startActivity(i);
		}
		
		@Override
		public int alertColour(){
			return 3;
		}
		
		@Override
		public int alertValue(){
			return newMessages;
		}
		int newMessages;
		
		public void setMessages(){
			if (chatX != -1){
				// Only the upper 32 bits of the engine's long are kept as the count: a value of
				// 0x0000000300000007 gives 3.
				newMessages = (int) (ZenvodorApp.getEngine().chatIndex.getNewMessages(aZenvodor.zenvodor_uuid) >> 32);
			}
			Logger.LogMessage(1,"messages=" + newMessages);
		}
		
		int chatColour;
		int chatX,chatY,chatW;

		@Override
		public void drawExtras(Canvas c,Paint p,int x,int y,int w){
			Logger.LogMessage(1,"messages=" + newMessages);
			// Nothing is drawn when the badge is disabled or the count is 0.
			if (chatX != -1 && newMessages != 0){
				String text = Integer.toString(newMessages);
				int tw = (int) p.measureText(text);
				int color = p.getColor();
				p.setColor(chatColour);
				// Centring example: a chatW of 40 and a text width of 10 place the text 15 pixels
				// right of chatX. ascent is negative, so subtracting it lowers the baseline by the
				// font's ascent and puts the top of the digits at chatY.
				c.drawText(text, chatX + x + (chatW - tw)/2, chatY + y - p.ascent(), p);
				// Restores the paint colour so the caller's paint leaves with the colour it came
				// in with.
				p.setColor(color);
			}
		}
		
	}
	
	
	/**
	 * Shows a dialog of labelled lines for name, date of birth, last activity and description,
	 * plus a linked-to line only when getAndroidLink returns a name.
	 */
	public class ContactInfoButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		 
		 ContactInfoButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_CONTACT_INFO,bm,bmP);
			pse = e;
		}

		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Vector list = new Vector();
			list.addElement(new StringBuilder().append(ZenvodorApp.getResourceString(R.string.NAME)).append(": ").append(aZenvodor.first_name).append(" ").append(aZenvodor.last_name).toString());
			list.addElement(new StringBuilder().append(ZenvodorApp.getResourceString(R.string.DATE_OF_BIRTH)).append(": ").append(aZenvodor.birth_date.dateToString()).toString());
			list.addElement(new StringBuilder().append(ZenvodorApp.getResourceString(R.string.LAST_CONNECTED)).append(": ").append(aZenvodor.last_user_activity.dateToString()).toString());
			list.addElement(new StringBuilder().append(ZenvodorApp.getResourceString(R.string.DESCRIPTION)).append(": ").append(aZenvodor.cep.entity_short_description).toString());
			String name = ZenvodorApp.getEngine().getAndroidLink(aZenvodor);
			if (name != null)
				list.addElement(new StringBuilder().append(ZenvodorApp.getResourceString(R.string.LINKED_TO)).append(": ").append(name).toString());
			MyDialogs.showDialog(ZenvodorApp.getResourceString(R.string.CONTACT_INFO),list);
			Logger.LogMessage(1,"Contact info for " + pse.aZenvodor.first_name);
		}
		
	}



	/**
	 * Starts the last chat with this contact and draws its own unread badge, read from the
	 * engine's last-chat counter.
	 */
	public class LastChatButton extends EntityButton {
		
		ZenvodorSingleEntity pse;

		LastChatButton(ZenvodorSingleEntity e, String bm, String bmPressed) {
			super(R.string.SE_LAST_CHAT,bm,bmPressed);
			pse = e;
			UIConfig ui = ZenvodorApp.getUIConfig();
			chatX = ui.getValue("CHAT_BUTTON_X", 10);
			// NO_LAST_CHAT_NUMBER set to 1 turns the badge off even when CHAT_BUTTON_X is
			// configured.
			if (ui.getValue("NO_LAST_CHAT_NUMBER", 10) == 1)
				chatX = -1;
			 if (chatX != -1){
				chatX = ZenvodorApp.getScaledValue(chatX);
				chatY = ui.getValue( "CHAT_BUTTON_Y", 10);
				chatW = ui.getValue( "CHAT_BUTTON_W", 10);
				 chatY = ZenvodorApp.getScaledValue(chatY);
				 chatW = ZenvodorApp.getScaledValue(chatW);

			 }
		}
		
		public void setMessages(){
			if (chatX != -1){
				// As in ChatButton, the count is the upper 32 bits of the returned long.
				newMessages = (int) (ZenvodorApp.getEngine().chatIndex.getNewLastChatMessages(aZenvodor.zenvodor_uuid) >> 32);
			}
		}


		int newMessages;
		int chatX,chatY,chatW;

		@Override
		public void drawExtras(Canvas c,Paint p,int x,int y,int w){
			if (chatX != -1 && newMessages != 0){
				String text = Integer.toString(newMessages);
				int tw = (int) p.measureText(text);
				int color = p.getColor();
				// Unlike ChatButton, this badge always uses the default text colour.
				p.setColor(ZenvodorApp.TEXT_COLOUR);
				c.drawText(text, chatX + x + (chatW - tw)/2, chatY + y - p.ascent(), p);
				p.setColor(color);
			}
		}

		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			
			ZenvodorActivity.startChat(c,pse.aZenvodor.zenvodor_uuid);
		}

		
	}



	/**
	 * Toggles the link between this contact and an Android address-book contact. The label reads
	 * unlink while a link exists and is switched on each change, and the screen is recreated after
	 * each change; makeButton creates call and SMS buttons only while a link exists.
	 */
	public class LinkButton extends EntityButton implements MyDialogs.ListDialogListener,MyDialogs.ContactSelectListener{
		
		ZenvodorSingleEntity pse;
		
		LinkButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_LINK_CONTACT,bm,bmP);
			// Reads the enclosing entity's aZenvodor, not the constructor argument, so that field
			// must already be set when this button is built.
			boolean have = ZenvodorApp.getEngine().haveAndroidLink(aZenvodor);
			if (have){
				myString = ZenvodorApp.getResourceString(R.string.SE_UNLINK_CONTACT);
			}
			pse = e;
		}

		
		@Override
		public void run(SingleEntityScreen aScreen, int index)   {
			// Link state is read again on each press rather than taken from the current label.
			boolean have = ZenvodorApp.getEngine().haveAndroidLink(aZenvodor);
			
			if (!have){
				// The picked contact arrives later through setContactId.
				MyDialogs.showSelectContactDialog(ZenvodorApp.getResourceString(R.string.SELECT_LINK_CONTACT),this);
				Logger.LogMessage(1,"Link to " + pse.aZenvodor.first_name);
			}
			else
			{
				ZenvodorApp.getEngine().removeAndroidLink(pse.aZenvodor);
				myString = ZenvodorApp.getResourceString(R.string.SE_LINK_CONTACT);
				pse.iScreen.recreate();
			}

		}


		@Override
		public void selected(int item) {
	
			
		}


		@Override
		public void setContactId(String aid) {
			Logger.LogMessage(1,"Sending contact " + aid);
			String peer = ZenvodorApp.getEngine().haveZenvodorLink(aid);
			ABContact ab = AndroidContacts.getABContact(aid,(short) 0,(short) 0);
			// Stores the value getOurs returns, which dumpInfo(String) treats as absent when it is
			// -1.
			ab.ABContactId = AndroidContacts.getOurs(aid);
			dumpInfo(ab);
			String raw = AndroidContacts.getRawContactId(aid);
			int agg = AndroidContacts.getAggregationMode(aid);
			int times = AndroidContacts.getTimesContacted(aid);
			Logger.LogMessage(1,"Raw is " + raw + " agg is " + agg + " times " + times);
			// A contact already linked to another Zenvodor is not linked again. The stored hex id
			// is decoded back to UUID bytes to name that Zenvodor in the message.
			if (peer != null){
				byte[] pid = UtilsHex.fromHexString(peer);
				ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodorAll(pid);
				String str = ZenvodorApp.getResourceString(R.string.ALREADY_LINKED);
				MyDialogs.showInfoDialog(Utils.insertString(str, p.toString()));
			}
			else {
				// Adds the link, switches the label to unlink and recreates the screen so the new
				// state is shown.
				ZenvodorApp.getEngine().addAndroidLink(aid,pse.aZenvodor);
				myString = ZenvodorApp.getResourceString(R.string.SE_UNLINK_CONTACT);
				pse.iScreen.recreate();
			}
		}

	}
	
	
	/**
	 * Opens the map for this contact with useStored set to false.
	 */
	public class LocateButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		LocateButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_LOCATE,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			Intent i = new Intent(c,MyMapActivity.class);
			i.putExtra("com.Zenvodor.contact", pse.aZenvodor.zenvodor_uuid);
			i.putExtra("com.Zenvodor.useStored", false);
			c.startActivity(i);
			Logger.LogMessage(1,"Locate " + pse.aZenvodor.first_name);
		}
		
	}



	ZenvodorSingleEntity(Zenvodor peer, ContactPresenceInfo pres,SingleEntityScreen aScreen){
		super(aScreen,"CONTACT_BUTTON_",peer); // "CONTACT_BUTTON_"
		// Listens for type 0, whose payload is a ZenvodorListObject with presence, and type 74,
		// whose payload is a ChatSession. pause and close clear both types and resume adds them
		// back, so these calls must stay paired.
		ZenvodorApp.getEngine().addEventListener((byte) 0, this);
		ZenvodorApp.getEngine().addEventListener((byte) 74, this);
		aZenvodor = peer;  
		presence = pres;
		
		// Link state decides which buttons are enabled and the link label, and the counts are
		// refreshed so the first draw shows current values.
		boolean lstate = ZenvodorApp.getEngine().haveAndroidLink(aZenvodor);
		// Each button is null unless makeButton has created it for this screen's configuration.
		if (_call != null)
			_call.setEnabled(lstate);
		if (_chat != null)
			_chat.setMessages();	
		if (_lchat != null)
			_lchat.setMessages();	
		if (_sms != null)
			_sms.setEnabled(lstate);
		
		if (_link != null && lstate){
			_link.myString = ZenvodorApp.getResourceString(R.string.SE_UNLINK_CONTACT);
		}

	}

	/**
	 * Maps a configured type name, ignoring case, to a new button and keeps the chat, last-chat,
	 * push-talk, link, call and SMS buttons in fields for later updates. An unknown name is logged
	 * and null is returned.
	 */
	@Override
	public EntityButton makeButton(String type, String bm, String bmP){
		EntityButton button = null;
		if (type.equalsIgnoreCase("CHAT"))
			button = _chat = new ChatButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("LAST_CHAT"))
			button = _lchat = new LastChatButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("BEEPNBUZZ"))
			button = new BandBButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("PUSHTALK"))
			button = _pushTalk = new PushTalkButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("LOCATE"))
			button = new LocateButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("SENDFILES"))
			button = new SendFilesButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("ASKQUESTION"))
			button = new AskQuestionButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("SENDLOC"))
			button = new SendLocationButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("REQUEST_MEETING"))
			button = new RequestMeetingButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("LINKTOBB"))
			button = _link = new LinkButton(this,bm,bmP);
		else if (type.equalsIgnoreCase("CALL")){
			// Call and SMS return null when no Android link exists, so these buttons are left out
			// rather than shown disabled.
			boolean lstate = ZenvodorApp.getEngine().haveAndroidLink(aZenvodor);
			if (lstate)
				button = _call = new CallButton(this,bm,bmP);
		}
		else if (type.equalsIgnoreCase("SMS")){
			boolean lstate = ZenvodorApp.getEngine().haveAndroidLink(aZenvodor);
			if (lstate)
				button = _sms = new SendSMSButton(this,bm,bmP);
		}
		else if (type.equalsIgnoreCase("CONTACTINFO"))
			button = new ContactInfoButton(this,bm,bmP);
		else {
			Logger.LogMessage(1,"Unknown button type " + type);
		}
		return button;
	}
	
	
	/**
	 * Opens the meeting activity with this contact as the participant.
	 */
	public class RequestMeetingButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		RequestMeetingButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.REQUEST_A_MEETING,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			Intent i = new Intent(c,MeetingActivity.class);
			// This activity reads a lower-case extra key, unlike the "com.Zenvodor.contact" key
			// the other buttons use; the two must match what each activity reads.
			i.putExtra("com.zenvodor.participant", pse.aZenvodor.zenvodor_uuid);
			c.startActivity(i);
			Logger.LogMessage(1,"Request meeting " + pse.aZenvodor.first_name);
		}
	}
	

	
	/**
	 * Opens the media browser, passing 4 and this contact's UUID as a hex string.
	 */
	public class SendFilesButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		SendFilesButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_SEND_FILES,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			aScreen.showNotImplemented();
			Context c = aScreen.getContext();
			MediaBrowserView.doPlanetDisk(c,4,UtilsHex.toHexString(pse.aZenvodor.zenvodor_uuid));
			Logger.LogMessage(1,"Send Files to " + pse.aZenvodor.first_name);
		}
		
	}

	/**
	 * Opens the location activity with this contact's UUID under the "com.Zenvodor.contact" extra.
	 */
	public class SendLocationButton extends EntityButton {
		
		ZenvodorSingleEntity pse;
		

		SendLocationButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_SEND_LOCATION,bm,bmP);
			pse = e;
		}


		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			Context c = aScreen.getContext();
			Intent i = new Intent(c,MyLocationActivity.class);
			i.putExtra("com.Zenvodor.contact", pse.aZenvodor.zenvodor_uuid);

			c.startActivity(i);
			Logger.LogMessage(1,"Send Location to " + pse.aZenvodor.first_name);
			
		}
		
	}

	/**
	 * Same flow as CallButton: when enabled it shows the SMS dialog for the contact's numbers, or
	 * an info message when there are none; when disabled it saves the screen and index and offers
	 * to link, running the link button on answer 1.
	 */
	public class SendSMSButton extends EntityButton implements MyDialogs.QuestionDialogListener {
		
		ZenvodorSingleEntity pse;
		
		SingleEntityScreen saveScreen;
		int saveIndex;
		
		SendSMSButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_SEND_SMS,bm,bmP);
			pse = e;
		}

		@Override
		public void run(SingleEntityScreen aScreen,int index)  {
			if (isEnabled()){
				Vector numbers = ZenvodorApp.getEngine().phoneNumbers(aZenvodor);
				if (numbers != null && numbers.size() > 0){
					MyDialogs.showSendSMSDialog(numbers);
				}
				else {
					MyDialogs.showInfoDialog(R.string.NO_PHONE_NUMBERS );
				}
			}
			else{
				saveScreen = aScreen;
				saveIndex = index;
				MyDialogs.showQuestionDialog(R.string.NEED_TO_LINK, this);
			}
			Logger.LogMessage(1,"Send Sms to " + pse.aZenvodor.first_name);			
		}

		@Override
		public void selectedAnswer(int button) {
			if (button == 1)
				_link.run(saveScreen,saveIndex);
		}

		@Override
		public void selectedCancel() {
			
		}
		
	}


	
	/**
	 * Each press starts a RecordHandler with this button as its callback; in recordFinished the
	 * recorded audio is sent to this contact as a push-to-talk chat.
	 */
	public class PushTalkButton extends EntityButton implements RecordCallback {
		
		ZenvodorSingleEntity pse;
		

		PushTalkButton(ZenvodorSingleEntity e, String bm, String bmP) {
			super(R.string.SE_PUSH_TALK,bm,bmP);
			pse = e;
		}

		@Override
		public boolean wantTouchEvent(){
			return true;
		}
		
		@Override
		public int alertColour(){
			return 1;
		}
		
		@Override
		public int alertValue(){
			return newMessages;
		}
		int newMessages;
		
		public void setMessages(int v){
	
			newMessages = v;
		}
		
		RecordHandler rec;
		
		

		@Override
		public void recordFinished() {
			byte[] data = rec.getData();
			String type = rec.getRecordFormat();
			// The handler is dropped once its data and format are read; run creates a new one for
			// each press.
			rec = null;
			// Null data means no clip was produced; nothing is sent and no sound is played.
			if (data != null){
				Logger.LogMessage(1,"Sending " + data.length + " bytes of " + type + " data");

				// The audio bytes and their format string are wrapped by ChatProperty.fromPTTAudio
				// and sent to this contact's UUID.
				ZenvodorApp.getEngine().sendPTTChat(pse.aZenvodor.zenvodor_uuid,ChatProperty.fromPTTAudio(data, type));
	
				ZenvodorApp.getEngine().audioPlayer.playAudio(R.raw.noise,false);
			}
			Logger.LogMessage(1,"Record finised ");
		}
		
		@Override
		public void run(SingleEntityScreen aScreen, int index) {
			// The button's rectangle on the screen and the engine's long-press setting are passed
			// to the handler.
			Rect r = aScreen.getButtonRect(index);
			rec = new RecordHandler(aScreen,this,r,ZenvodorApp.getEngine().longPressPTT());
			ZenvodorApp.getEngine().audioPlayer.playAudio(R.raw.u,true);

		
		}


	}
	
	
	
	
	@Override
	public void pause() {
		// Mirrors close; resume adds the same two types back.
		ZenvodorApp.getEngine().clearEventListener((byte) 0);
		ZenvodorApp.getEngine().clearEventListener((byte) 74);
		
	}
	
	@Override
	public void resume(){
		ZenvodorApp.getEngine().addEventListener((byte) 0, this);
		ZenvodorApp.getEngine().addEventListener((byte) 74, this);
		// The screen is redrawn only when a counter button exists and its count was refreshed.
		boolean dirty = false;
		if (_chat != null){
			_chat.setMessages();
			dirty = true;
		}
		if (_lchat != null){
			_lchat.setMessages();
			dirty = true;
		}
		if (dirty)
			iScreen.postInvalidate();
		
	}

	/**
	 * Type 0 carries a list object whose UUID is compared with this contact; on a match its
	 * presence replaces ours and the screen is redrawn. Type 74 carries a chat session; if this
	 * contact is among its participants, both counters are refreshed and the loop stops at the
	 * first match. Other types, and sessions without participants, change nothing.
	 */
	@Override
	public void eventOcurred(byte eventType, Object o) {
		
		if (eventType == 0){
			ZenvodorListObject p = (ZenvodorListObject) o;
			if (com.Zenvodor.Utils.compareUUID(p.zenvodorId(),aZenvodor.zenvodor_uuid)){
				presence = p.getPresence();
				iScreen.postInvalidate();
			}
		}
		else if (eventType == 74){
			Logger.LogMessage(1,"Got chat count change " + UtilsHex.toHexString(aZenvodor.zenvodor_uuid));
			ChatSession cs = (ChatSession)o;
			if (cs.participants != null){
				Participants p = cs.participants;
				for (int i = 0; i < p.userList.length; i++){
					Logger.LogMessage(1,"Comparing to " + UtilsHex.toHexString(p.userList[i]));
					if (com.Zenvodor.Utils.compareUUID(p.userList[i], aZenvodor.zenvodor_uuid)){
						if (_chat != null){
							_chat.setMessages();
							iScreen.postInvalidate();
						}
						if (_lchat != null){
							_lchat.setMessages();
							iScreen.postInvalidate();
						}
						return;
					}
				}
			}
		}
	}
	

	/**
	 * Logs each element's toString in order; a null array logs nothing.
	 */
	private void dumpList(String header,Object[] list){
		if (list != null){
			for (int i = 0; i < list.length; i++)
				Logger.LogMessage(1, list[i].toString());
		}
	}
	
	/**
	 * Reads the dates, e-mail, address, note, phone and organisation entries, the getOurs value
	 * and the nickname for an Android contact id and logs them; -1 from getOurs is logged as not
	 * present.
	 */
	private void dumpInfo(String id){
		ABContact ab = ABContact.newContact((short) 0, null, 0);
		AndroidContacts.getDates(id, ab);
		Logger.LogMessage(1, "Birthday: " + ab.birthday.toString() + " Anniversary: " + ab.anniversaryDate.toString());
		ABEmail[] email = AndroidContacts.getEmailArray(id);
		dumpList("Email",email);
		ABAddress[] add = AndroidContacts.getAddressArray(id);				
		dumpList("Address",add);
		ABNote[] note = AndroidContacts.getNoteArray(id);
		dumpList("Note",note);
		ABPhoneNumber[] phone = AndroidContacts.getPhoneNumberArray(id);
		dumpList("Phone",phone);
		ABOrganisation[] org = AndroidContacts.getOrganisationArray(id);
		dumpList("Org",org);
		long ours = AndroidContacts.getOurs(id);
		if (ours != -1)
			Logger.LogMessage(1, "Our data " + ours);
		else
			Logger.LogMessage(1, "Our data not present");
		String nname = AndroidContacts.getNickName(id);
		Logger.LogMessage(1, "Nickname " + nname);
	}
	/**
	 * Logs the id and text of an ABContact that is already built, then each of its detail arrays
	 * through dumpList.
	 */
	private void dumpInfo(ABContact ab){
		Logger.LogMessage(1,"\n Zenvodor id " + ab.ABContactId + " " + ab.toString());
		ABEmail[] email = ab.email;
		dumpList("Email",email);
		ABAddress[] add = ab.address;				
		dumpList("Address",add);
		ABNote[] note = ab.note;
		dumpList("Note",note);
		ABPhoneNumber[] phone = ab.phoneNumber;
		dumpList("Phone",phone);
		ABOrganisation[] org = ab.organisation;
		dumpList("Org",org);
	}
	
}
