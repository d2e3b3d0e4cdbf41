/*
 * Wraps one contact as a list entry that can sort, draw and act on itself. It holds the contact's
 * latest presence, its unread-message count and an optional location, and paints a masked photo
 * thumbnail with a frame, a status ring or corner alert, and a message badge. Sorting is by last
 * name, then first name. Add, remove and quick-chat menu items are created once and kept in static
 * fields, then rebound to whichever list screen asks for them. The photo mask, frames and
 * placeholders are static bitmaps loaded when the class loads, and every instance shares them.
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
import android.view.View;

import com.Zenvodor.ChatSession;
import com.Zenvodor.ComparableObject;
import com.Zenvodor.ContactPresenceInfo;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.MyFile;
import com.Zenvodor.Zenvodor;
import com.Zenvodor.Utils;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorListObject extends ListObject implements ComparableObject {
	/**
	 * Action codes stored in aclist so that a chosen add-contact dialog row maps back to an
	 * action; AC_NUMBER sizes aclist and is not an action itself.
	 */
	public static final int AC_AB_SYNC = 5;
	public static final int AC_CONNECT = 2;
	public static final int AC_DEVICE = 4;
	public static final int AC_INVITE = 1;
	public static final int AC_LANROVER = 3;
	public static final int AC_NUMBER = 6;
	public static final int AC_SEARCH = 0;
		
	/**
	 * When this mask is null, loaded photos are drawn unmasked, because both getMaskedBitmap and
	 * getBitmapFromFile check it first.
	 */
	public static Bitmap mask = BitmapLoader.getBitmapFromAsset("icons/photo_mask.png");
	public static Bitmap frameselect = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big_select.png");
	public static Bitmap frame = BitmapLoader.getBitmapFromAsset("icons/thumbnail_frame_big.png");
	public static Bitmap nophoto_select = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo_select.png",true);
	public static Bitmap nophoto = BitmapLoader.getBitmapFromAsset("icons/thumbnail_no_photo.png",true);
	public static Bitmap frameg = BitmapLoader.getBitmapFromAsset("icons/alert_frame_green.png");
	public static Bitmap framer = BitmapLoader.getBitmapFromAsset("icons/alert_frame_red.png");
	public static Bitmap frameo = BitmapLoader.getBitmapFromAsset("icons/alert_frame_orange.png");
	/**
	 * Filled by AddContactMenuItem.doAction and read by its selected callback: entry i holds the
	 * action code of dialog row i, and unused slots hold -1.
	 */
	int[] aclist;
	/**
	 * Caches the small thumbnail after the first successful load; a null result is not cached, so
	 * the next call tries to load it again.
	 */
	public  Bitmap ourSmall = null;	
	private Zenvodor aZenvodor;
	private ContactPresenceInfo presence;
	private int messages;
	private boolean havelocation;
	private double latitude;
	private double longitude;
	private JulianDateTime locationTime;
	
	public ZenvodorListObject(Zenvodor ap){
		aZenvodor = ap;
		presence = null;
		havelocation = false;
		if (aZenvodor != null){
			try{
				// Only the upper 32 bits of the returned long are kept as the count, so
				// 0x0000000300000000 gives 3; any exception leaves the count at 0.
				messages = (int)(ZenvodorApp.getEngine().chatIndex.getNewMessages(aZenvodor.zenvodor_uuid)>>32);
			} catch (Exception e)
			{	
			}
			}
	}
	/**
	 * Shifts the badge count by add without any bounds check.
	 */
	public void updateMessageCount(int add){
		messages+=add;
	}

	/**
	 * Longitude comes before latitude here, while Coordinates takes latitude first.
	 */
	public void setLocation(double lng, double lat,JulianDateTime t){
		havelocation = true;
		longitude = lng;
		latitude = lat;
		locationTime = t;
	}
	public class Coordinates{
		public double latitude,longitude;
		Coordinates(double lat,double lng){
			longitude = lng;
			latitude = lat;
		}
	}
	/**
	 * Returns null until setLocation has been called at least once.
	 */
	Coordinates getLocation(){
		Coordinates c = null;
		if (havelocation){
			c = new Coordinates(latitude,longitude);
		}
		return c;
	}
	
	public JulianDateTime getCoordinateUpdate(){
		return locationTime;
	}
	
	public ContactPresenceInfo getPresence(){
		return presence;
	}
	
	public Zenvodor getZenvodor(){
		return aZenvodor;
	}
	
	/**
	 * A presence is stored only when its UUID matches this contact's, so a mismatched update is
	 * silently dropped; a presence that counts as online also stamps the last activity time as
	 * now.
	 */
	public void setPresence(ContactPresenceInfo peer){
		if (Utils.compareUUID(aZenvodor.zenvodor_uuid,(peer).zenvodorUuid)){
			presence = peer;
			if (connected()){
				setActivityDate(JulianDateTime.now());
			}
		}
	}
	/**
	 * Writes into the wrapped Zenvodor object itself, so every holder of that object sees the new
	 * time.
	 */
	public void setActivityDate(JulianDateTime dt){
		aZenvodor.last_user_activity = dt;
	}
	public int getAlertColour(PeerEngine aEngine){
		return SetStatusDialog.getOnlineStatusAlert(getOnlineStatus());
	}
	
	/**
	 * 256 is returned while no presence has arrived, and the status string and alert lookups
	 * receive that value.
	 */
	public short getOnlineStatus(){
		return presence!=null?presence.presenceStatus:256;
	}
	public boolean connected(){
		return presence!=null&&PeerEngine.isOnline(presence.presenceStatus);
	}
	public String getOnlineStatusString(){
		return SetStatusDialog.getOnlineStatusString(getOnlineStatus());
	}
	public String getMood(){
		return presence!=null?presence.statusText:"";
	}
	public byte[] zenvodorId(){
		return aZenvodor.zenvodor_uuid;
	}
	
	public boolean hasSubText(){
		return true;
	}
	
	public String subText2(){
		String mood = getMood();
		return mood;
	}
	
	public String subText(){
		return aZenvodor.zenvodor_login;
	}
	
	public String viewString(PeerEngine aEngine){
		return aZenvodor.first_name+" " +  aZenvodor.last_name;
	}
	public String toString(){
		String output;
		output = "";
		output += aZenvodor.first_name + " " + aZenvodor.last_name;
		return output;
	}
	
	public String verboseString(){
		String output;
		output = "";
		output += aZenvodor.first_name + " " + aZenvodor.last_name;
		if (connected()){
			output+= " " + ZenvodorApp.getResourceString(R.string.CONTACT_ONLINE);
		}
		return output;
	}
	public String toStringShort(){
		return aZenvodor.first_name;
	}
	
	/**
	 * The small image comes from the contact's image UUID and is cached; the medium icon is
	 * reloaded and masked on every call, at scale 1 rather than 0.
	 */
	public Bitmap viewBitmap(boolean small){
		Bitmap b;
		String local;
		if (small){
			if (ourSmall == null) {
			local = MyFile.objectName(aZenvodor.cep.getImageUUID());
			ourSmall = getBitmapFromFile(local,0);
		    }
			b = ourSmall;
		}else{
			local = MyFile.objectName(aZenvodor.cep.entity_icon_medium_uuid);
			b = getBitmapFromFile(local,1);
		}
		return b;
	}
	/**
	 * Draws the thumbnail centred in a cell of width by height at x,y and returns the area it
	 * used. rw starts at height minus 20, and both sizes are then replaced by the frame or
	 * placeholder size, with pad added to the width. A width of -1 skips horizontal centring; for
	 * example, a 100-pixel cell with an 80-pixel frame moves x right by 10.
	 */
	public Rect drawBitmap(PeerEngine aEngine,boolean small,Canvas c, Paint p,int x, int y,int width,int height,boolean highlight,boolean showSelection,boolean inGrid){
		Bitmap b = viewBitmap(small);
		int rw;
		int rh;
		int sy;
		rw = height - 20;
		rh = rw;
		// The selection highlight is drawn first, so the photo and frame paint over it.
		if (highlight) {
			  Bitmap selectionBitmap= BitmapLoader.getBitmapFromAsset("icons/thumbnail_selection_big.png",false);
			 
					if (selectionBitmap!=null){
			 	
				int selX= (width-selectionBitmap.getWidth())/2+x;
				int selY= (height-selectionBitmap.getHeight())/2+y;
				  c.drawBitmap(selectionBitmap, selX,selY, p);
			}
		}
			// Eight density-independent units converted to pixels, added as spacing to the
			// reported width.
			int pad = ZenvodorApp.getPixels(ZenvodorApp.getContext(), 8);
		if (b!=null){
			Bitmap framed,frameImage;	
			if (showSelection && selected) {
				frameImage = frameselect;
			} else {
				frameImage = frame;
			}
			rw = frameImage.getWidth()+pad;
			if (width!=-1)
			x+= (width -frameImage.getWidth())/2;
			rh=frameImage.getHeight();
			int frameY = (height -rh)/2+y;
			
			framed = includeFrame(frameImage);
			
			int photoX = x+ (frameImage.getWidth()-b.getWidth())/2;
			int photoY;
			// An offset of -1 centres the photo vertically in the cell; any other value places it
			// that many pixels below the top of the frame.
			if (ZenvodorScreen.contactSmallOffset!=-1) {
				photoY = frameY + ZenvodorScreen.contactSmallOffset;

			} else {
				photoY = (height - b.getHeight()) / 2 + y;
			}
			c.drawBitmap(b, photoX, photoY, p);
			// Depending on the flags, framed is the normal frame, a coloured status ring or null;
			// when present, its width replaces the reported width.
			if (framed!=null){
				rw = framed.getWidth()+pad;
				c.drawBitmap(framed,x,frameY,p);
				}
			if(includeAlert()){
			 	  drawAlert(aEngine,c, x, frameY);
			}
			// add alert
			if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_INCLUDE_CHAT_NUM) &&  messages!=0){
					// The unread badge is anchored at the frame's right edge and top.
					ZenvodorScreen.drawListAlertDefColor(c, frameImage.getWidth()+x , frameY, messages);
				}

		}else{
			// No photo could be loaded, so a placeholder is drawn. Here the corner alert is
			// painted before any ring, and includeFrame receives null, so even with frames enabled
			// only a status ring can appear over the placeholder.
			if (showSelection && selected) {
				b = nophoto_select;
			} else {
				b = nophoto;
			}
			rw = b.getWidth()+pad;
			if (width!=-1)
				x+= (width -b.getWidth())/2;
			rh=b.getHeight();
			sy = (height -rh)/2+y;
			c.drawBitmap(b, x, sy, p);
			if(includeAlert()){
				drawAlert(aEngine,c, x, sy);
			}
			Bitmap framed = includeFrame(null);
			if (framed!=null){
				rw = framed.getWidth()+pad;
				c.drawBitmap(framed,x,sy,p);
			}
			if ( ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_INCLUDE_CHAT_NUM) &&  messages!=0){
			    ZenvodorScreen.drawListAlertDefColor(c, b.getWidth()+x , sy, messages);
			}

		} 
		return new Rect(0,0,rw,rh);
	}
	
	/**
	 * Compares case-insensitively by upper-casing last names and falls back to first names on a
	 * tie, so "smith, Ann" sorts with "Smith, Ann" as equal. The argument must be a
	 * ZenvodorListObject or the cast throws.
	 */
	public int compare(Object o){
		ZenvodorListObject p = (ZenvodorListObject) o;
		int c = aZenvodor.last_name.toString().toUpperCase().compareTo(p.aZenvodor.last_name.toString().toUpperCase());
		if (c==0){
			c = aZenvodor.first_name.toString().toUpperCase().compareTo(p.aZenvodor.first_name.toString().toUpperCase());
		}
		return c;
	}

/**
 * These three items are shared by every ZenvodorListObject and screen. Later calls only rebind
 * them with setScreen, so each item stays tied to the instance that first created it.
 */
private static AddContactMenuItem _add=null;
private static RemoveContactMenuItem _remove=null;
private static QuickChatContactMenuItem _quickChat=null;

	/**
	 * Returns three items when the screen has a non-null ZenvodorListObject at position 0,
	 * otherwise only the add item; any exception from get or the cast is treated as an empty list.
	 */
	public ListViewMenuItem[] addMenuItems(ListScreenInterface lv){
		int listSize = 3;
		try {
			ZenvodorListObject pe = (ZenvodorListObject)lv.get(0);
			if (pe == null){ 
				listSize=1; //no items
			}
		} catch (Exception e) {
			//hit null or outside bounds - either way no items
			listSize=1;
		}
		ListViewMenuItem[] items = new ListViewMenuItem[listSize];
		if (items!=null) {
            if (_add==null)
			_add = new AddContactMenuItem(R.string.ADD_CONTACT,lv);
            else
                _add.setScreen(lv);
            if (_remove==null)
			_remove = new RemoveContactMenuItem(R.string.REMOVE_CONTACT,lv);
            else
                _remove.setScreen(lv);
            if (_quickChat==null)
            _quickChat = new QuickChatContactMenuItem(R.string.QUICK_CHAT,lv);
            else
                _quickChat.setScreen(lv);

			items[0]= _add;
			if (listSize==3){
			items[1]=_quickChat;
			items[2] = _remove;
		}}
		return items;
	}
	
	/**
	 * Opens the single-contact screen and passes the contact's UUID in a parcelable under the
	 * ENTITY_TYPE extra.
	 */
	public void performSeleciton(View lv){
		SingleEntityParcelable sep = new ZenvodorIDParcelable(aZenvodor.zenvodor_uuid);
		if (sep!=null){
			Context c =lv.getContext();
			Intent i = new Intent(c,SingleEntityActivity.class);
			i.putExtra("com.Zenvodor.ENTITY_TYPE", sep);
			c.startActivity(i);
		}
	}
	/**
	 * Group 0 holds online contacts and group 1 holds all others.
	 */
	public long getGroup(){
		return (connected() ? 0L : 1L);
	}
	/**
	 * Draws the cloud-user icon right-aligned with a 6-pixel margin, centred vertically, and
	 * returns its left edge, or width when there is no icon.
	 */
	public int drawExtras(Canvas c, Paint p,int width,int height,boolean inGrid){
		Bitmap b = ZenvodorScreen.cloudUser;
		int x = width;
		if (b!=null){
			x = x-b.getWidth()-6;
			int sy = (height -b.getHeight())/2;
		    c.drawBitmap(b, x, sy, p);
		}
		return x;
	}
	public String debugDescription(){
		return toString();
	}
	
	
	public class AddContactMenuItem extends ListViewMenuItem implements MyDialogs.ListDialogListener {
public AddContactMenuItem(int res, ListScreenInterface lv) {
			super(res, lv);
		}

public boolean isContext(){
	return false;
}

/**
 * Builds the list of choices itself only when the feature flag for the dedicated add-contact
 * screen is off.
 */
public void doAction(){
	// With FD_ADD_CONTACT_MENU set, the chooser dialog is skipped and AddContactTopActivity opens
	// directly.
	if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_ADD_CONTACT_MENU)){
	// v and aclist grow in step, so the text of row n and the code of row n match. The device and
	// address-book rows appear when their flags are off. For example, if only FD_INVITE_CONTACT is
	// on, aclist becomes [0,4,1,5,-1,-1].
	Vector v = new Vector();
	// Rebuilt on each call so that codes from an earlier dialog cannot remain; at most six rows
	// are added, which fits AC_NUMBER.
	aclist = new int[AC_NUMBER];
	for (int i=0;i<aclist.length;i++){
	aclist[i]=-1;
	}
	int index = 0;
	v.addElement(ZenvodorApp.getResourceString(R.string.AC_SEARCH_HEADER));
	aclist[index++] = AC_SEARCH;
	if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_ADD_DEVICE_CONTACT)) {
		v.addElement(ZenvodorApp.getResourceString(R.string.ADD_CONTACT));
		aclist[index++] = AC_DEVICE;
	}

	if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_INVITE_CONTACT)) {
		v.addElement(ZenvodorApp.getResourceString(R.string.AC_INVITE_HEADER));
		aclist[index++] = AC_INVITE;
	}
	if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_SEARCH_SPECIFIC)) {
		v.addElement(ZenvodorApp.getResourceString(R.string.AC_CONNECT_HEADER));
		aclist[index++] = AC_CONNECT;
	}
	if (ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_LANROVER)) {
		v.addElement(ZenvodorApp.getResourceString(R.string.AC_LANROVER_HEADER));
		aclist[index++] = AC_LANROVER;
    }
	if (!ZenvodorApp.isFeatureEnabled(ZenvodorApp.FD_AC_AB_SYNC)) {
		v.addElement(ZenvodorApp.getResourceString(R.string.MERGE_CONTACTS_SCREEN));
		aclist[index++] = AC_AB_SYNC;
	}
    MyDialogs.showListDialog(R.string.ADD_CONTACT_HEADER, v, this);
	} else{
		Context c =  iScreen.getContext();
		Intent i = new Intent(c, AddContactTopActivity.class);
		c.startActivity(i);
	}
}

/**
 * Out-of-range indexes are ignored, and a -1 slot matches no case, so it also does nothing.
 */
public void selected(int index) {
	if (index >= 0 && aclist != null && index < aclist.length) {
		Context c = iScreen.getContext();
		switch (aclist[index]) {
		case AC_SEARCH:
			AddContactTopActivity.doSearch(c);
			break;
		case AC_INVITE:
			AddContactTopActivity.doInvite(c);
			break;
		case AC_CONNECT:     
			AddContactTopActivity.doContact(c);
			break;
		case AC_LANROVER:
			AddContactTopActivity.doLanrover(c);
			break;
		case AC_DEVICE:

			// add new contact with contact API


			Intent i = new Intent(Intent.ACTION_INSERT);
			// An insert intent with the contacts directory MIME type opens the system's
			// new-contact editor.
			i.setType("vnd.android.cursor.dir/contact");
			c.startActivity(i);
		
			
			break;
		case AC_AB_SYNC:
			// When contactSyncRestricted returns true, the address-book screen is not opened.
			if (!(ZenvodorApp.getEngine().contactSyncRestricted(true))) {
			ServiceScreenHelper
					.doAddressBook(c);
			}
			break;
		}
	}

}

public String toString(){
	return "Add Contact";
}

public void doAction(int item) {
	doAction();
}
}

/**
 * Removal takes two steps: doAction(int) saves the index and asks for confirmation, and the answer
 * callback looks up the entry again at that saved index.
 */
public class RemoveContactMenuItem extends ListViewMenuItem implements MyDialogs.QuestionDialogListener{

	int saveIndex;
public RemoveContactMenuItem(int res,ListScreenInterface lv) {
	super(res,lv);
}

public boolean isContext(){
	return true;
}

public void doAction(){
	iScreen.getSelected();
}

public void doAction(int index){
	saveIndex = index;
	 String  question;
	ZenvodorListObject p = (ZenvodorListObject) iScreen.get(index);				
	if (p!=null){
			question = ZenvodorApp.insertString(R.string.DELETE_CONTACT_X, p.toString());
		MyDialogs.showQuestionDialog(question, this);
	}
}
public String toString(){
	return "Remove Contact";
}
public void selectedAnswer(int answer) {
	// Only answer code 1 sends the removal request to the engine; any other answer does nothing.
	if (answer == 1) {
		ZenvodorListObject p = (ZenvodorListObject) iScreen.get(saveIndex);				
		if (p!=null){
		  ZenvodorApp.getEngine().sendRemoveContact(p.zenvodorId());
		}
	}
}

public void selectedCancel() {
}
}


/**
 * Opens the existing push-to-talk session for the contact if the chat index has one; otherwise
 * starts a new chat with this contact as the only participant.
 */
public class QuickChatContactMenuItem extends ListViewMenuItem{
int saveIndex;
public QuickChatContactMenuItem(int res,ListScreenInterface lv) {
	super(res,lv);
}

public boolean isContext(){
	return true;
}
public void doAction(){
	iScreen.getSelected();
}
public void doAction(int index){
	saveIndex = index;
	ZenvodorListObject p = (ZenvodorListObject) iScreen.get(index);				
	Vector participantList;
	
	ChatSession chatSession=ZenvodorApp.getEngine().chatIndex.getPTTSessionForZenvodor(p.zenvodorId());
	if (chatSession!=null){
		Context c=iScreen.getContext();
	 	Intent i= new Intent(c,ChatActivity.class);
		
		 // The chat screen identifies the session by its local chat id.
		 i.putExtra("com.Zenvodor.chatid", chatSession.localChatId );
	 c.startActivity(i);   		
		
	}else{
		participantList = new Vector();
		participantList.addElement(p.zenvodorId());
		
		Context c=iScreen.getContext();
		String init =ZenvodorApp.getChatName();
		ZenvodorActivity.startChat(c,participantList,init);
	}
	
}

public String toString(){
	return "Quick Chat";
}
}

/**
 * Scales the mask to the source width and keeps the source pixels only where the mask is opaque,
 * using DST_IN. For example, a 120-pixel photo with a 60-pixel mask gives a scale of 2.0, so the
 * result takes the size of the doubled mask. The mask must be non-null.
 */
public static Bitmap maskBitmap(Bitmap src){
	float scale = src.getWidth();
	scale/=mask.getWidth();
	Bitmap m = BitmapLoader.getScaledBitmapFromBitmap(mask,scale);
	// ARGB_8888 keeps the alpha channel, so the masked-out corners stay transparent.
	Bitmap result = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
	Canvas  tempCanvas = new Canvas(result);
	Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.DST_IN));
	tempCanvas.drawBitmap(src, 0, 0, null);
	tempCanvas.drawBitmap(m, 0, 0, paint);
	paint.setXfermode(null);
	return result;
	}


public static Bitmap getMaskedBitmap(Bitmap src){
	if (mask!=null){
		return maskBitmap(src);
	}else{
		return src;
	}
}
/**
 * Loads the file and masks it when both the mask and the image exist; a missing file yields null.
 */
Bitmap getBitmapFromFile(String local,int scale){
	Bitmap b = BitmapLoader.getBitmapFromFile(local,scale);
	if (mask!=null && b!=null){
		b =maskBitmap(b);
	}
	return b;
}
/**
 * 
 * @return true if frames are to be included in big views
 */
public static boolean includeFrame(boolean connected){
	boolean incFrame,alertRemove;
    // The frame bit is tested within the includeFrames bit set, so other bits in that value do not
    // affect the result.
    incFrame = (ZenvodorScreen.includeFrames&ZenvodorScreen.CONTACT_INCLUDE_FRAME)==ZenvodorScreen.CONTACT_INCLUDE_FRAME;	
    alertRemove = ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_ONLINE_RING);
    return incFrame || (alertRemove && connected);
}
/**
 * The corner alert is shown only when neither the online-ring nor the remove-status flag is on, so
 * a ring and an alert never appear together.
 */
private boolean includeAlert(){
	return !ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_ONLINE_RING) && !ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_REMOVE_CONTACT_STATUS);
}

/**
 * True only when the ring flag is on and the contact is connected.
 */
public static boolean includeConnectedFrame(boolean connected){
		return ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_ONLINE_RING) && connected;
}
/**
 * With the frame bit set, the caller's bitmap is returned as given, even if null. Otherwise, with
 * the ring flag on, the green, red or orange ring matching the status alert colour is returned,
 * and any other colour or a disabled ring gives null.
 */
public Bitmap includeFrame(Bitmap normal){
	boolean incFrame = (ZenvodorScreen.includeFrames&ZenvodorScreen.CONTACT_INCLUDE_FRAME)==ZenvodorScreen.CONTACT_INCLUDE_FRAME;	
	int col ;
	if (!incFrame){
		if (ZenvodorApp.isContactFlagEnabled(ZenvodorApp.CL_ONLINE_RING)  ){
			col = SetStatusDialog.getOnlineStatusAlert(getOnlineStatus());
			if (col ==ZenvodorAlert.ALERT_GREEN ){
				return frameg;
			}else if (col ==ZenvodorAlert.ALERT_RED ){
				return framer;
			}else if (col ==ZenvodorAlert.ALERT_ORANGE ){
				return frameo;
			}else{
				return null;
			}
		}else{
			return null;
		}
	}else{
		return normal;
	}
}



/**
 * Looks the UUID up among all contacts held by the engine; unknown contacts and failed loads fall
 * back to a generic icon asset, which is not masked.
 */
public static Bitmap getBitmapForUUID(byte[] uuid){
	ZenvodorListObject per = ZenvodorApp.getEngine().getZenvodorAll(uuid);
	Bitmap b = null;
	if (per!=null){
		b = per.viewBitmap(true);
	}
	if (b==null){
		b = BitmapLoader.getBitmapFromAsset("icons/lv_usericon_no_photo.png");
	}
	return b;
}
}
