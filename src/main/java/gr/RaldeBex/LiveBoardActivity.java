/*
 * Shows one community's live board: a scrolling list of note and picture objects got from the
 * engine, with an input bar for posting text or a picture and an edit bar for changing a chosen
 * note or caption. onCreate builds the view tree and, when the intent carries a community uuid,
 * registers for engine events and asks for the first page of the board. From then on eventOcurred
 * drives the screen: it stores the board content, creates the board when the reply's status is 1,
 * merges live object updates into board.children and completes thumbnail downloads. The `state`
 * field tracks which bottom bar is in `master`, and `selecting` records which question dialog is
 * open so selectedAnswer can route the answer. Event listeners and object update subscriptions are
 * started in onResume and stopped in onStop.
 */
package gr.RaldeBex;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.provider.MediaStore;
import android.text.InputType;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Zenvodor.BoardContent;
import com.Zenvodor.CommunityRecord;
import com.Zenvodor.LiveObject;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfoExtended;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.PersonalInfo;
import com.Zenvodor.UpdatedObject;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class LiveBoardActivity extends MyActivity implements TitleBarAndTwoButtons.TitleListener,EventListener,View.OnClickListener,TextView.OnEditorActionListener,MyDialogs.QuestionDialogListener,
                                                      LiveBoardObjectView.ClickListener,LiveBoardObjectView.ImageDownloader,MyScrollView.ScrollListener,LiveBoardView.UpdateListener,MyDialogs.TextEditListener,View.OnFocusChangeListener
{
	public static final int EDIT_CAPTION = 3;
	public static final String INTENT_COMM_UUID = "com.multiSelector.comm_uuid";
	public static final int MAX_TITLE_LENGTH = 20;
	public static final byte NO_SCROLL=0;
	public static final byte SCROLL_DOWN=1;
	public static final byte SCROLL_UP=2;
	public static final long LIVEBOARD_OWNER = 19057;
	public static final int THUMB_SIZE = 256 ;
	public static final String  LB_PREFIX = "Live_";
	public static final String  LB_SUFFIX = ".jpg";
	public static final int USE_CAMERA = 2;
	private static final int SELECT_NOTE_OP1 = 0;
	private static final int SELECT_NOTE_OP2 = 1;
	private static final int SELECT_SOURCE = 2;
	private static final int SELECT_REMOVE = 3;
	private static final int SELECT_IMAGE_OP = 4;
	private static final int SELECT_DELETE = 5;
	public static final long MAX_OBJECTS = 20;
	public static final int SELECT_PICTURE = 1;
	/**
	 * Static, so it is shared by every instance of this screen. sendImageObject fills it with
	 * pairs of image uuid and local file path, and getLocalCache reads it so the image viewer can
	 * open a file that is already on the device.
	 */
	static Vector<LocalCache> cache = new Vector<LocalCache>();
	RelativeLayout buttonBoard ;
	LinearLayout input;
	LinearLayout edit;
	PersonalInfo pi;
	public static final int STATE_BUTTON_BAR = 0;
	public static final int STATE_INPUT_BAR = 1;
	public static final int STATE_EDIT_BAR = 2;
	/**
	 * Holds one of the STATE_* values. addInputBox, addEditBox and removeEditBox change it
	 * together with the child views of `master`, so it always names the bar on screen.
	 */
	int state;
	TitleBarAndTwoButtons title;
	MyScrollView scrollv;
	LiveBoardView boardView;
	EditText search;
	CommunityRecord comm;
	BoardContent board;
	/**
	 * Thumbnail requests, one per object uuid. An entry gets its image uuid when event type 52
	 * arrives, and event type 41 then finds it again by that image uuid.
	 */
	Vector<PendingImageDownload> downloads;
	LinearLayout master;
	/**
	 * Scroll direction asked for by scrolled(). updateDone applies it after the view has been
	 * rebuilt, then resets it to NO_SCROLL.
	 */
	byte scroll;
	/**
	 * Path of the picture attached to the next post. While it is non-null, handleSend uploads the
	 * picture instead of sending a plain note.
	 */
	String imageName;
	/**
	 * The board object the user last clicked. The edit, delete, view and caption actions all act
	 * on it.
	 */
	LiveObject saveObject;
	/**
	 * Moved by scrolled() and passed to getBoard as the query start.
	 */
	long offset; // starting offset in query.
	/**
	 * One of the SELECT_* values, set just before a question dialog is shown.
	 */
	int selecting;
	/**
	 * Value returned by sendUpdateObject when this screen creates the board. Event type 98
	 * compares against it to tell that the creation has finished.
	 */
	long makeBoardSession;
	@Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Android only accepts a window feature request before content is added, so this call has
        // to come before setContentView below.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // On screens that are not large, the orientation is locked to portrait.
        if (!ZenvodorApp.isLargeScreen())
        {
        	setRequestedOrientation (ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) ;
        }
        scroll=NO_SCROLL;
        offset=0;
        master = new LinearLayout(this);
        master.setOrientation(LinearLayout.VERTICAL);
        downloads = new Vector<PendingImageDownload>();
        // Uses the app's own back button resource when one is configured, and otherwise falls back
        // to a text button labelled BACK.
        if(ZenvodorApp.BACK_BUTTON!=0)
        	title = new TitleBarAndTwoButtons(this,"",ZenvodorApp.BACK_BUTTON, this, false);
        else
        	title = new TitleBarAndTwoButtons(this,"",R.string.BACK,0,this,false);
        master.addView(title);
        LinearLayout.LayoutParams slp2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		search = new EditText(this);
		search.setBackgroundResource(R.drawable.edit_selector);
		search.setHint(ZenvodorApp.getResourceString(R.string.SEARCH_FILTER));
		hideKeyboard(search.getWindowToken());
		search.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
		search.setInputType(InputType.TYPE_CLASS_TEXT);
		search.setOnEditorActionListener(this);
		master.addView(search,slp2);
    	state=STATE_BUTTON_BAR;
    	buttonBoard = (RelativeLayout)ZenvodorApp.getViewFromResource(R.layout.liveboard,null);
    	input = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.liveboardinput,null);
    	edit  = (LinearLayout)ZenvodorApp.getViewFromResource(R.layout.liveboardedit,null);
    	buttonBoard.setBackgroundResource(ZenvodorApp.SELECTED);
    	input.setBackgroundResource(ZenvodorApp.SELECTED);
    	edit.setBackgroundResource(ZenvodorApp.SELECTED);
    	// Each button gets its bitmap and this activity as its click listener. The push-to-talk
    	// button is then hidden straight away.
    	configureButton(buttonBoard,R.id.pushTalk,"icons/push_talk_50px.png");
    	configureButton(buttonBoard,R.id.write,R.raw.write);
		disableButton(buttonBoard,R.id.pushTalk );
		scrollv = new MyScrollView(this,this);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        lp.weight = 1.0f;
        master.addView(scrollv,lp);
        // The same activity serves as the view's click listener, image downloader and update
        // listener. downloadImage and updateDone are called back through these roles.
        boardView = new LiveBoardView(this, this,this,this); 
        LinearLayout.LayoutParams slp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        scrollv.addView(boardView,slp);
        Logger.LogMessage(1, "Board View="+boardView);        
    	master.addView(buttonBoard);
    	// Because `state` is still STATE_BUTTON_BAR here, addInputBox takes the button board out
    	// again and the input bar is what shows at start.
    	addInputBox();
    	setContentView(master); 
    	// Without this extra, no listener is registered and no board is asked for, so the screen
    	// stays empty.
    	byte [] commid = getIntent().getByteArrayExtra(INTENT_COMM_UUID);
    	if(commid!=null)
    	{
    		// Listeners are added before the requests go out so their replies reach eventOcurred.
    		// Personal info (event type 27) supplies the name used when posting.
    		register();
    		ZenvodorApp.getEngine().sendGetPersonalInfo();
    		comm = ZenvodorApp.getEngine().findCommunity(commid);
    		if(comm!=null)
    		{
    			// Asks for the first page: MAX_OBJECTS (20) objects from offset 0.
    			getBoard(MAX_OBJECTS); // Number of objects to return in a query...
    		}
    		else
    		{
    			Logger.LogMessage(1, "Community "+UtilsHex.toHexString(commid) +" not found");    			
    		}
    	}
    	else
    	{
    		Logger.LogMessage(1, "Community "+UtilsHex.toHexString(commid) +" not found");    			
    	}
       
    }
    
	private void disableButton(View l,int id) 
	{
		View v = (View)l.findViewById(id);
		if(v!=null)
		{
			v.setVisibility(View.GONE);
		}
	}
    
	/**
	 * Looks the ImageView up in `l`, gives it a bitmap loaded from an asset path and routes its
	 * clicks to onClick. A missing id is skipped.
	 */
	private void configureButton(View l,int id,String bitmap) 
	{
		ImageView img = (ImageView)l.findViewById(id);
		if(img!=null)
		{
			Bitmap b = BitmapLoader.getBitmapFromAsset(bitmap);
			img.setImageBitmap(b);
			img.setOnClickListener(this);
		}
	}
	/**
	 * Same as the overload above, except the bitmap comes from a raw resource id.
	 */
	private void configureButton(View l,int id,int res) 
	{
		ImageView img = (ImageView)l.findViewById(id);
		if(img!=null)
		{
			Bitmap b = BitmapLoader.getBitmapFromResource(res);
			img.setImageBitmap(b);
			img.setOnClickListener(this);
		}
	}
	
   
    /******************
     * (non-Javadoc)
     * @see android.app.Activity#onStop()
     ******************************************************************************************/
    @Override
    public void onStop()
    {
    	super.onStop();
    	unregister();
    }
       
    /******************
     * (non-Javadoc)
     * @see android.app.Activity#onResume()
     ******************************************************************************************/
    @Override
    public void onResume()
    {
    	super.onResume();
    	registerFull();
    }

	/**
	 * Subscribes to updates for this community's board URI, then adds the event listeners. It is
	 * used on resume and again when the image viewer returns.
	 */
	private void registerFull() 
	{
		if(comm!=null)
		{
			String uri = getBoardURI(comm);
	    	Logger.LogMessage(1, "Comm "+comm.community_name+" is uuid ["+UtilsHex.toHexString(comm.community_uuid)+"]");
    		ZenvodorApp.getEngine().sendGetObjectUpdates(comm.community_uuid, uri);

		}
		register();
	}

	/**
	 * Registers for the six event types handled in eventOcurred. unregister clears the same list,
	 * so the two must be changed together.
	 */
	private void register() 
	{
    	ZenvodorApp.getEngine().addEventListener((byte)52, this);
 	   	ZenvodorApp.getEngine().addEventListener((byte)41,this);
		ZenvodorApp.getEngine().addEventListener((byte)96,this);
		ZenvodorApp.getEngine().addEventListener((byte)27,this);
		ZenvodorApp.getEngine().addEventListener((byte)98,this);
		ZenvodorApp.getEngine().addEventListener((byte)97, this);
	}
	
	
	/**
	 * Mirror of registerFull: it stops the board update subscription and removes every listener
	 * that register added.
	 */
	private void unregister()
	{
		if(comm!=null)
		{
			String uri = getBoardURI(comm);
    		ZenvodorApp.getEngine().sendStopObjectUpdates(comm.community_uuid, uri);
		}
    	ZenvodorApp.getEngine().clearEventListener((byte)52, this);
 	   	ZenvodorApp.getEngine().clearEventListener((byte)41,this);
		ZenvodorApp.getEngine().clearEventListener((byte)96,this);
		ZenvodorApp.getEngine().clearEventListener((byte)27,this);
		ZenvodorApp.getEngine().clearEventListener((byte)98,this);
		ZenvodorApp.getEngine().clearEventListener((byte)97, this);		
	}
    
	/**
	 * Title bar callback. Button 1 closes the screen.
	 */
	public void pressedButton(int b) 
	{
	 	if(b==1)
	 	{
	 		finish();
	 	}
	}
	
	/**
	 * Engine callback. `data` has a different type for each event type, and each branch casts it
	 * to that type.
	 */
	public void eventOcurred(byte type,Object data)
	{
		Logger.LogMessage(1, "Got event "+type+" in LiveBoardActivity");
		if (type == 52)
		{
			// Reply to sendGetObjectInfo from downloadImage. It gives the image uuid for an object
			// whose thumbnail is waiting to load.
			ObjectInfoExtended object=(ObjectInfoExtended)data;
			LiveBoardActivity.PendingImageDownload p = this.getImageDownloadBlock(object.object_uuid);
			if(p!=null)
			{
				p.imageuuid = object.getImageUUID();
				String local = MyFile.objectName(p.imageuuid);
				// If the file is already on the device, the thumbnail is decoded and shown at
				// once. Otherwise the icon download is started, and its completion arrives as
				// event type 41.
				if (!MyFile.exists(local, false))
				{
					byte[] iconData = (byte[])null;
					if (!ZenvodorApp.getEngine().downloadIcon((byte)18,p.imageuuid, iconData))
					{
						Logger.LogMessage(1, ">>> Downloading  [" + UtilsHex.toHexString(p.imageuuid) + "] for "+UtilsHex.toHexString(p.objectuuid));
					}
				}
				else
				{
					Bitmap b = BitmapLoader.getBitmapFromFile(local, 5);
					setImageUI(b,p.object);
				}
			}
			else
			{
				Logger.LogMessage(1, "No Pending download for "+UtilsHex.toHexString(object.object_uuid));
			}
		}
		else if (type == 41)
		{
			// Here the data is the image uuid. It is matched against the uuid recorded in the type
			// 52 branch to find the view that is waiting for it.
			byte[] uuid = (byte[]) data;			
			LiveBoardActivity.PendingImageDownload p = this.getImageDownloadByImageUUID(uuid);
			Logger.LogMessage(1, "Downloaded icon "+UtilsHex.toHexString(uuid)+" -- "+p);
			if(p!=null)
			{
				String local = MyFile.objectName(uuid);
				Bitmap b = BitmapLoader.getBitmapFromFile(local, 5);
				setImageUI(b,p.object);
			}
		}
		else if (type == 96)
		{
			BoardContent content = (BoardContent) data;
			board=content;
			// Status 1 makes this screen create the board itself. Once the creation is confirmed
			// (type 98), the content is asked for again.
			if(board.status==1)
			{
				String Username= getUser(comm);
				UpdatedObject u = UpdatedObject.makeBoard(Username,comm.community_name, comm.community_uuid);
				makeBoardSession=ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
				Logger.LogMessage(1, "creating board "+u);
			}
			else
			{
				Logger.LogMessage(1, "Got board "+board.toString()+" with "+board.totalChildren+" children");
				// Subscribes to updates on the board object's own URI, then sets the title and
				// draws the children.
				ZenvodorApp.getEngine().sendGetObjectUpdates(comm.community_uuid, board.board.objectURI);
				setTitle(board.boardTitle());
				handleBoard();
			}
		}
		else if (type == 98)
		{
			long v [] = (long[])data;
			Logger.LogMessage(1, "LBA Update object "+v[0]+" "+v[1]);
			// v[0] == 0 together with v[1] matching the board creation session means the new board
			// exists. 10 items are then fetched from offset 0 with an empty filter.
			if(v[0]==0)
			{
				if(v[1]==makeBoardSession)
				{
					String boardURI = LiveBoardActivity.getBoardURI(comm);
					if (null!=boardURI)
					{
						ZenvodorApp.getEngine().sendGetBoardContent(comm.community_uuid, boardURI, 10, 0, (short)1, "");
					}
				}
			}
			
		}
		else if (type == 27)
		{
			PersonalInfo info = (PersonalInfo) data;
			pi= info;
		}
		else if (type == 97)
		{
			LiveObject object = (LiveObject) data;
			Logger.LogMessage(1, "New object "+object);
			boolean changed=false;
			// updateType 2 replaces a known child, 3 removes it, and any other value replaces or
			// inserts. For example, a type 3 update for B on [A,B,C] finds index 1 and leaves
			// [A,C].
			switch(object.updateType)
			{
			case 2: // UPDATE_TYPE_CHANGE
				int index = findChild(object);
				if(index!=-1)
				{
					board.children[index]=object;
					changed=true;
				}
				break;
			case 3: // UPDATE_TYPE_DELETED
				index = findChild(object);
				if(index!=-1)
				{
					deleteChild(index);
					changed=true;
				}
				break;
				
			default:
				index = findChild(object);
				if(index!=-1)
					board.children[index] = object;
				else
					addChild(object);
				// An insert counts as a change only when a board is loaded, because addChild does
				// nothing without one.
				changed = (board != null);
				break;
			}
			if(changed)
			{
				// Inserts go to the front, so the array is sorted again before it is redrawn.
				Utils.sortArray2Descending(board.children);
				handleBoard();
			}
		}
	}
	
	/**
	 * Linear search by objectURI, ignoring case. It returns the first match, or -1 when there is
	 * no board or no match.
	 */
	private int findChild(LiveObject object) 
	{
		if(board!=null)
		{
			for(int i=0;i<board.children.length;i++)
			{
				if(board.children[i].objectURI.equalsIgnoreCase(object.objectURI))
				{
					return i;
				}
			}
		}
		return -1;
	}
	
	  /**
	   * Builds a copy one shorter that skips `index`. An out-of-range index or a missing board
	   * leaves the children unchanged.
	   */
	  private void deleteChild(int index)
	   {
	   	if (board != null && index >= 0 && index < board.children.length)  {
	   		LiveObject [] newc = new LiveObject[board.children.length-1];
	   		int ind = 0;
	   		for (int i = 0; i < board.children.length; i++) {
	   			if (i != index)
	   				newc[ind++] = board.children[i];
	   		}

	   		board.children = newc;
	   	}
	   	
	   }
	   
	   /**
	    * Puts the new child at position 0 and shifts the others by one. eventOcurred then re-sorts
	    * the array.
	    */
	   private void addChild(LiveObject child)
	   {
	   	if (board != null) {
	   		LiveObject [] newc = new LiveObject[board.children.length+1];
			newc[0] = child;
	   		for (int i = 0; i < board.children.length; i++) {
	   			newc[i+1] = board.children[i];
	   		}

	   		board.children = newc;
	   	}
	   	
	   }

	/**
	 * When the community owner's uuid equals this device's source PID, the locally configured
	 * username is used. Otherwise the owner's login comes from the engine's known list, or null if
	 * the owner is unknown.
	 */
	public static String getUser(CommunityRecord comm) 
	{
		String user;
		if(Utils.compareUUID(PNPPacket.getSrcPIDArray(), comm.owner_zenvodor_uuid))
		{
			user = TabConfigScreen.getUsername();
		}
		else
		{
			ZenvodorListObject p = ZenvodorApp.getEngine().getZenvodor(comm.owner_zenvodor_uuid);
			if(p!=null)
			{
				user = p.getZenvodor().zenvodor_login;
			}
			else
			{
				user = null;
			}
		}
		Logger.LogMessage(1, "User is "+user);
		return user;
	}
	
	public static String UpdateURI(CommunityRecord comm)
	{
		return getBoardURI(comm);
	}
	
	public static String getBoardURI(CommunityRecord comm) 
	{
		String uri;
		String usr = getUser(comm);
		if(usr!=null)
		{
			uri = "cyb://"+usr+"/"+comm.community_name+"/Welcome"; 
		}
		else
		{
			uri = "cyb://"+comm.community_name+"/Welcome";
		}
		Logger.LogMessage(1, "URI is "+uri);
		return uri;
	}

	public void onClick(View v)
	{
		Logger.LogMessage(1, "Button "+Integer.toHexString(v.getId())+" pressed ");

		if(v!=null)
		{
			int id = v.getId();
			if(id==R.id.write)
			{
				addInputBox();
			}
			else if(id==R.id.send)
			{
				handleSend();
			}
			else if(id==R.id.capture)
			{
				doCapture();
			}
			else if(id==R.id.image)
			{
				doRemovePicture();
			}
			else if(id==R.id.edit)
			{
				handleEdit();
			}
			else if(id==R.id.cancel)
			{
				handleCancel();
			}
		}
	}
	
	/**
	 * Routes clicks on child `id` of `v` to onClick, and does nothing if that child is missing.
	 */
	private void configureListener(View v,int id) 
	{
		View v2 = v.findViewById(id);
		if(v2!=null)
		{
			v2.setOnClickListener(this);
		}
	}
	
	/**
	 * Swaps the button board for the input bar and binds its send, image and camera controls. If
	 * the input bar is already showing, nothing happens.
	 */
	private void addInputBox() 
	{
		Logger.LogMessage(1, "addInput "+state);
		
		if(state!=STATE_INPUT_BAR)
		{
			master.removeView(buttonBoard);
			state = STATE_INPUT_BAR;
			master.addView(input);
			EditText e = (EditText) input.findViewById(R.id.editText1);
			hideKeyboard(e.getWindowToken());
			configureListener(input, R.id.send);
			configureListener(input, R.id.image);
			configureButton(input,R.id.capture,R.raw.camera2);
		}
	}
	
	/**
	 * Seconds since the epoch. It is passed as the index of new notes and images.
	 */
	public static long getIndex()
	{
		long tm = System.currentTimeMillis()/1000;
		return tm;
	}

	/**
	 * Text longer than 17 characters is cut to 17 and "..." is added, so the result is never
	 * longer than MAX_TITLE_LENGTH (20). A 25-character text gives 17 characters plus "...". A
	 * 17-character text is kept as it is.
	 */
	private String makeTitle(String str)
	{
		 String title;
		 if(str.length()>MAX_TITLE_LENGTH-3)
		 {
			 title = str.substring(0, MAX_TITLE_LENGTH-3) +"...";
		 }
		 else
			title=str;
		 return title;
	}
	
	private void handleSend() {
		EditText e = (EditText) input.findViewById(R.id.editText1);
		if(e!=null)
		{
			String text = e.getText().toString();
			hideKeyboard(e.getWindowToken());
			handleSend(text);
		}
	}

	/**
	 * Clears the field first. With a picture attached, it starts an FTP upload that carries the
	 * post data in an FTPBlock, then drops the attachment. Otherwise it sends a note whose title
	 * is the shortened text.
	 */
	private void handleSend(String text) {
		EditText e = (EditText) input.findViewById(R.id.editText1);
		if(e!=null)
			e.setText("");
		String user = getOurName();
		if (imageName != null)
		{
			LiveBoardActivity.FTPBlock b = new FTPBlock(text,board.board.objectURI,comm.community_uuid,user);
			ZenvodorApp.getEngine().startFTPPutForLiveBoard(imageName, b);
			removeImage();
		}
		else
		{
			String noteTitle = makeTitle(text);
			// The note is sent only once a name is known from personal info (event type 27). Until
			// then the text is cleared but nothing is sent.
			if(user!=null)
			{
				UpdatedObject u =  UpdatedObject.makeNote(LIVEBOARD_OWNER,board.board.objectURI,comm.community_uuid,noteTitle,text,getIndex(),user);
				ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
				Logger.LogMessage(1, "Sending "+u);
			}
		}
	}
	
	/**
	 * Returns the first alias marked default, else the first alias, else null when no personal
	 * info or no aliases have arrived.
	 */
	private String getOurName() 
	{
		if(pi!=null && pi.aliases!=null && pi.aliases.length>0)
		{
			for(int i=0;i<pi.aliases.length;i++)
			{
				if(pi.aliases[i].isDefault())
				{
					return pi.aliases[i].identityName;
				}
			}
			return (pi.aliases[0].identityName);
		}
		else
			return null;
	}

	/**
	 * Runs getFunction over every child, discarding the results, before handing the array to the
	 * view.
	 */
	private void handleBoard()
	{
		if(board!=null)
		{
			for(int i=0;i<board.children.length;i++)
			{
				board.children[i].getFunction();
			}
			boardView.setList(board.children);
		}
	}

	public boolean onEditorAction(TextView t, int action, KeyEvent event) 
	{
		Logger.LogMessage(1, "action is "+action);
		// Reacts to the IME search action, or to Enter on key-down (or with no key event). Every
		// action returns true, so each one is consumed.
		if ((action == EditorInfo.IME_NULL && (event == null || event.getAction() == KeyEvent.ACTION_DOWN))
				|| (action == EditorInfo.IME_ACTION_SEARCH))
		{
			if(t==search)
			{
				String str = search.getText().toString();
				Logger.LogMessage(1, "Search text is "+str);
				InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(search.getWindowToken(),0);
				// Runs the search text as a filter on the board: 10 items from offset 0.
				String boardURI = LiveBoardActivity.getBoardURI(comm);
				if (null!=boardURI)
				{
					ZenvodorApp.getEngine().sendGetBoardContent(comm.community_uuid, boardURI, 10, 0, (short)1, str);
				}
			}
		}
		return true;
	}

	/**
	 * Answer 1 picks from the gallery and answer 2 uses the camera (see handleSelectSource).
	 */
	private void doCapture()
	{
		selecting = SELECT_SOURCE;
		MyDialogs.showQuestionDialog(R.string.WHAT_TO_DO,R.string.SELECT_PICTURE,R.string.USE_CAMERA, this);
    	
	}
	
	private void doRemovePicture() 
	{
    	selecting = SELECT_REMOVE;
		MyDialogs.showQuestionDialog(R.string.REMOVE_PICTURE, this);
	}

	/**
	 * `selecting` decides what the answer means. Delete paths only go through deleteObject, which
	 * asks for confirmation; deleteObjectReal runs only after answer 1 to that confirmation.
	 */
	@Override
	public void selectedAnswer(int answer)
	{
	    	if(selecting==SELECT_SOURCE)
	    	{
	    		handleSelectSource(answer);
	    	}
	    	else if(selecting==SELECT_REMOVE)
	    	{
	    		if(answer==1)
	    		{
	    			removeImage();
	    		}
	    	}
			else if(selecting==SELECT_DELETE)
	    	{
	    		if(answer==1)
	    		{
	    			deleteObjectReal();
	    		}
	    	}
	    	else if(selecting==SELECT_NOTE_OP1)
	    	{
	    		if(answer==1)
	    		{
	    			editNote();
	    		}
	    		else
	    		{
	    			deleteObject();
	    		}
	    	}
	    	else if(selecting==SELECT_NOTE_OP2)
	    	{
		    	if(answer==1)
		    	{
	    			deleteObject();
		    	}
	    	}
	    	else if(selecting ==SELECT_IMAGE_OP)
	    	{
		    	if(answer==1)
		    	{
	    			viewImage();
		    	}
		    	else if(answer==2)
		    	{
	    			editImageCaption();
		    	}
		    	else
		    	{
	    			deleteObject();
		    	}
	    	}
	}

	public void selectedCancel()
	{
	
	}
	
	/**
	 * Drops the attached picture and clears its preview.
	 */
	private void removeImage() 
	{
		imageName=null;
		setImage(null);
	}


	/**
	 * Runs on the UI thread because callers may not be on it. A null bitmap clears the preview.
	 */
	private void setImage(final Bitmap b) 
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				ImageView im = (ImageView)input.findViewById(R.id.image);
				if(im!=null)
					im.setImageBitmap(b);
			}	
		});
	}

	private void setTitle(final String text) 
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				title.setText(text);
			}
		});

		
	}

	/**
	 * The gallery result comes back under SELECT_PICTURE. For the camera, imageName is set before
	 * launch so onActivityResult can reuse it. Its file name is "Live_" plus a yyyyMMdd_HHmmss
	 * timestamp plus ".jpg", inside the media folder.
	 */
	private void handleSelectSource(int answer) 
	{
		if(answer==1)
		{
			Intent i = new Intent(this, MyGalleryActivity.class);
			i.putExtra("com.Zenvodor.gmode", 1);
			startActivityForResult(i,SELECT_PICTURE);
		}
		else if(answer == 2)
		{
	        Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
	        String dir = MyFile.getMediaDestination(2);
	        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
	        imageName = dir + LB_PREFIX + timeStamp + LB_SUFFIX;
	        // EXTRA_OUTPUT makes the camera app write the full picture to imageName rather than
	        // returning only a thumbnail.
	        takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(imageName)));
	        Logger.LogMessage(1, "Name is "+imageName);
			startActivityForResult(takePictureIntent,USE_CAMERA);
		}
	}
	
	public void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode,resultCode,data);
		Logger.LogMessage(1, "Request="+requestCode+" result="+resultCode);
		if(requestCode == SELECT_PICTURE)
		{
			if(data!=null)
			{
				// The gallery returns the chosen file under "images". A missing or empty value
				// clears any attachment.
				String imageName = data.getStringExtra("images");
				if(imageName!=null && imageName.length()>0)
				{
					handleSelectedPicture(imageName);
				}
				else
				{
					removeImage();
				}
			}
			else
			{
				removeImage();
			}
		}
		else if(requestCode==USE_CAMERA)
		{
			if(resultCode==Activity.RESULT_OK)
			{
				// A null name tells handleSelectedPicture to keep the path already stored by
				// handleSelectSource.
				handleSelectedPicture(null);
			}
			else
			{
				removeImage();
			}
		}
		else if(requestCode == EDIT_CAPTION)
		{
			// onStop unregistered this screen while the viewer was in front, so listening and
			// updates are restored first. Result 2 asks for a delete and result 1 brings a new
			// caption.
			registerFull();
	    	if(resultCode==2) 
	    	{
	    		deleteObject();
	    	}
	    	else if(resultCode==1)
	    	{
	    		String caption = data.getStringExtra("com.Zenvodor.newcaption");
	    		if(caption!=null)
	    		{
	    			UpdatedObject u =  UpdatedObject.makeCaption(LIVEBOARD_OWNER,saveObject,caption);
	    			ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
	    			Logger.LogMessage(1, "Sending "+caption);
	    			
	    		}
	    		
	    	}

		}
	}
	
	/**
	 * Shows the picture as the attachment preview. When the text field is empty, it asks for a
	 * caption; the dialog answer goes to setText or cancelText.
	 */
	public void handleSelectedPicture(String name) 
	{
		if(name!=null)
			imageName = name;
		Bitmap image = BitmapLoader.getBitmapFromAbsoluteFile2(imageName,0);
		Logger.LogMessage(1, "Would use "+imageName+" "+image.getHeight());
		setImage(image);
		EditText e = (EditText) input.findViewById(R.id.editText1);
		if(e!=null)
		{
			String text = e.getText().toString();
			if(text.length()==0)
			{
				MyDialogs.showTextEditDialog1(R.string.ENTER_CAPTION,R.string.CAPTION,this,R.string.SEND,false);
			}
		}
	}

	private void hideKeyboard(IBinder ib) 
	{
		InputMethodManager imm=(InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(ib,0);
	}

	/**
	 * Asks the IME to show the keyboard for `v`, and logs whether it is active and focused.
	 */
	private void forceKeyboard(View v) 
	{
		InputMethodManager inputMgr = (InputMethodManager)this.getSystemService(Context.INPUT_METHOD_SERVICE);
		boolean ret = inputMgr.showSoftInput(v, InputMethodManager.SHOW_IMPLICIT);
		Logger.LogMessage(1, "Turning on keyboard isActive="+inputMgr.isActive(v)+" isF+"+v.isFocused()+" ssi="+ret);
	}
	
	public void onFocusChange(View v, boolean hasFocus) 
	{
		if(hasFocus)
		{
			Logger.LogMessage(1, "Keyboard focused");
			forceKeyboard(v);
		}
		else
		{
			Logger.LogMessage(1, "Keyboard unfocused");
		}
		
	}

	/**
	 * Clears the focus, then requests it again in a runnable posted to the view. The later focus
	 * gain triggers onFocusChange, which opens the keyboard.
	 */
	private void showKeyboard(View v) 
	{
	    v.setOnFocusChangeListener(this);
	    v.setFocusable(true);
	    v.setFocusableInTouchMode(true);
	    v.clearFocus();
	    final View u = v;
	    v.post(new Runnable() 
	    {
	        public void run() 
	        {
	            u.requestFocus();
	        }
	    });
	}

	/**
	 * Notes containing HTML can only be deleted; plain notes can be edited or deleted. Pictures
	 * open the image viewer. Other object types are ignored.
	 */
	public void clicked(LiveObject object) 
	{
		Logger.LogMessage(1, "Object "+object.objectURI+" clicked");
		String type = object.getFunction();
		if(type.equalsIgnoreCase("NOTE"))
		{
			saveObject = object;
			String text = object.getNoteText();
			if(isHTML(text))
			{
	    		selecting = SELECT_NOTE_OP2;
	    		MyDialogs.showQuestionDialog(R.string.WHAT_TO_DO,R.string.DELETE_NOTE, this);
			}
			else
			{
	    		selecting = SELECT_NOTE_OP1;
	    		MyDialogs.showQuestionDialog(R.string.WHAT_TO_DO,R.string.EDIT_NOTE,R.string.DELETE_NOTE, this);
			}
		}
		else if(type.equalsIgnoreCase("PICTURE"))
		{
			handleImageDisplay(object);
		}
	}
	
	/**
	 * Case-insensitive check for the "<html>" tag anywhere in the text.
	 */
	private boolean isHTML(String text) 
	{
		return (text.toLowerCase().indexOf("<html>") != -1);
	}

	/**
	 * Shows a confirmation only. The delete itself is sent by deleteObjectReal.
	 */
	private void deleteObject()
	{
		selecting = SELECT_DELETE;
		MyDialogs.showQuestionDialog(R.string.SURE_DELETE_LIVEM, this);		
	}
	

	private void deleteObjectReal() 
	{	
		UpdatedObject u =  UpdatedObject.makeDeleteObject(saveObject);
		ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
	}

	private void editNote() 
	{
		String text = saveObject.getNoteText();
		addEditBox(text);
	}

	private void editImageCaption()
	{
		String text = saveObject.getPictureTitle();
		addEditBox(text);
	}
	
	/**
	 * Replaces the input bar with the edit bar, fills it with `str`, puts the cursor at the end
	 * and brings up the keyboard.
	 */
	private void addEditBox(String str) {
		Logger.LogMessage(1, "addInput "+state);
		
		if(state!=STATE_EDIT_BAR)
		{
			master.removeView(input);
			state = STATE_EDIT_BAR;
			master.addView(edit);
			EditText e = (EditText) edit.findViewById(R.id.editText1);
			e.setText(str);
			e.setSelection(str.length());
			showKeyboard(e);
			configureListener(edit, R.id.edit);
			configureListener(edit, R.id.cancel);
		}
	}
	
	private void handleCancel()
	{
		removeEditBox();
		Logger.LogMessage(1, "handleCancel "+state);
	}
	
	/**
	 * Notes are resent with the new text and a shortened title, and pictures get a new caption.
	 * The edit bar is closed either way.
	 */
	private void handleEdit() 
	{
		EditText e = (EditText) edit.findViewById(R.id.editText1);
		if(e!=null)
		{
			String text = e.getText().toString();
			String function = saveObject.getFunction();
			if(function.equalsIgnoreCase("NOTE"))
			{
				 String title = makeTitle(text);
				 UpdatedObject u =  UpdatedObject.makeNote(LIVEBOARD_OWNER,saveObject,title,text);
				 ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
				 Logger.LogMessage(1, "Sending "+u);
			}
			else if(function.equalsIgnoreCase("PICTURE"))
			{
				UpdatedObject u =  UpdatedObject.makeCaption(LIVEBOARD_OWNER,saveObject,text);
				ZenvodorApp.getEngine().sendUpdateObject(comm.community_uuid, u);
				Logger.LogMessage(1, "Sending "+u);
			}
		}
		removeEditBox();
	}
	
	/**
	 * Goes back from the edit bar to the input bar and binds its controls again.
	 */
	private void removeEditBox()
	{
		Logger.LogMessage(1, "removeEdit "+state);
		if(state==STATE_EDIT_BAR)
		{
			master.removeView(edit);
			state = STATE_INPUT_BAR;
			master.addView(input);
			EditText e = (EditText) input.findViewById(R.id.editText1);
			hideKeyboard(e.getWindowToken());
			configureListener(input, R.id.send);
			configureListener(input, R.id.image);
			configureButton(input,R.id.capture,R.raw.camera2);
		}
	}
	
	/**
	 * Static, so it works from the upload path without an activity instance. It builds the image
	 * object from the FTPBlock with a 256-pixel thumbnail, and records the local path by uuid so
	 * later viewing uses that file.
	 */
	public static void sendImageObject(String image, byte[] uuid, FTPBlock b) 
	{
		if (b != null)
		{
			byte[] imageThumb = BitmapLoader.getThumbData(image,THUMB_SIZE);
			UpdatedObject u =  UpdatedObject.makeImage(LIVEBOARD_OWNER,b.boardURI,b.commid,b.message,uuid,imageThumb,getIndex(),b.user);
			ZenvodorApp.getEngine().sendUpdateObject(b.commid, u);
			cache.addElement(new LiveBoardActivity.LocalCache(image,uuid));
			Logger.LogMessage(1, "Sending "+u);
		}
	}

	public String lookupLocalCache(byte[] objectUUID) 
	{
		String name = getLocalCache(objectUUID);
		return name;
	}

	/**
	 * Linear search of the static cache by image uuid. Returns the stored path, or null.
	 */
	public static String getLocalCache(byte []uuid)
	{
		for(int i=0;i<cache.size();i++)
		{
			LocalCache l = cache.elementAt(i);
			if(Utils.compareUUID(uuid, l.imageUUID))
			{
				return l.image;
			}
		}
		return null;
	}
	
	private void viewImage() 
	{
		byte []uuid = saveObject.getPictureUUID();
		String name = saveObject.objectURI+LB_SUFFIX;
		int index = name.lastIndexOf('/');
		if(index!=-1)
			name = name.substring(index+1);
		Logger.LogMessage(1, "Would download "+name+ " uuid "+UtilsHex.toHexString(uuid));
		ZenvodorApp.getEngine().LiveBoardFTPDownload(name,uuid);
	}

	/**
	 * Called by an object view that needs its thumbnail. The first call records a pending entry
	 * and asks for object info. Later calls move the entry to the newest view and load or download
	 * the image once its uuid is known.
	 */
	public void downloadImage(byte[] object, LiveBoardObjectView v)
	{
		int index = getImageDownload(object);
		if(index==-1)
		{
			downloads.addElement(new LiveBoardActivity.PendingImageDownload(object, v));
			ZenvodorApp.getEngine().sendGetObjectInfo(4L, object);

		}
		else
		{
			LiveBoardActivity.PendingImageDownload p = downloads.elementAt(index);
			p.object =v;
			if(p.imageuuid!=null)
			{
				String local = MyFile.objectName(p.imageuuid);
				if (!MyFile.exists(local, false))
				{
					byte[] iconData = (byte[])null;
					if (!ZenvodorApp.getEngine().downloadIcon((byte)18,p.imageuuid, iconData))
					{
						Logger.LogMessage(1, ">>> Downloading  [" + UtilsHex.toHexString(p.imageuuid) + "] for "+UtilsHex.toHexString(p.objectuuid));
					}
				}
				else
				{
					Logger.LogMessage(1, "got image for uuid for "+UtilsHex.toHexString(object));
					Bitmap b = BitmapLoader.getBitmapFromFile(local, 5);
					setImageUI(b, p.object);
				}
			}
			else
			{
				ZenvodorApp.getEngine().sendGetObjectInfo(4L, object);
				Logger.LogMessage(1, "No image for uuid for "+UtilsHex.toHexString(object));
			}
		}
	}
	
	/**
	 * Index of the pending entry for an object uuid, or -1.
	 */
	private int getImageDownload(byte[] object) 
	{
		for(int i=0;i<downloads.size();i++)
		{
			if(Utils.compareUUID(downloads.elementAt(i).objectuuid, object))
			{
				return i;
			}
		}
		return -1;
	}

	private LiveBoardActivity.PendingImageDownload getImageDownloadByImageUUID(byte[] imageUUID) 
	{
		for(int i=0;i<downloads.size();i++)
		{
			if(Utils.compareUUID(downloads.elementAt(i).imageuuid, imageUUID))
			{
				return downloads.elementAt(i);
			}
		}
		return null;
		
	}

	/**
	 * Removes only the first entry whose image uuid matches.
	 */
	private void removeImageDownloadByImageUUID(byte[] imageUUID) 
	{
		for(int i=0;i<downloads.size();i++)
		{
			if(Utils.compareUUID(downloads.elementAt(i).imageuuid, imageUUID))
			{
				downloads.removeElementAt(i);
				break;
			}
		}
		
	}

	private LiveBoardActivity.PendingImageDownload getImageDownloadBlock(byte[] object) 
	{
		int index = getImageDownload(object);
		return (index!=-1 ? downloads.elementAt(index) : null);
		
	}

	/**
	 * View updates are posted to the UI thread.
	 */
	private void setImageUI(final Bitmap b,final LiveBoardObjectView view) 
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				view.setImage(b);
			}	
		});
	}
	
	/**
	 * Asks for `num` objects starting at `offset`, with an empty filter.
	 */
	private void getBoard(long num) 
	{
		String boardURI = LiveBoardActivity.getBoardURI(comm);
		if (null!=boardURI)
		{
			Logger.LogMessage(1, "Getting "+num+" from "+offset);
			ZenvodorApp.getEngine().sendGetBoardContent(comm.community_uuid, boardURI, num, offset, (short)1, "");
		}
		else
		{
			Logger.LogMessage(1, "No Board URI for "+comm.community_name);
		}
	}

	/**
	 * Scroll-edge callback. Reaching the top steps back one page and later jumps to the bottom;
	 * reaching the bottom moves ahead and later jumps to the top. For example, offset 40 at the
	 * top becomes 20.
	 */
	public void scrolled(boolean top) 
	{
		if(board!=null) 
		{
			if(top) 
			{
				if(offset != 0)
				{ 
					offset -= MAX_OBJECTS;
					if(offset < 0)
					{
						offset = 0;
					}
					scroll = SCROLL_DOWN;
					getBoard(MAX_OBJECTS);
				}
			} 
			else
			{
				// With 100 total, offset 20 and 20 shown, the offset becomes 40 and 20 are asked
				// for. From offset 70, 70 + 20 = 90 is over 80, so the offset is clamped to 80 and
				// 20 are asked for.
				if((offset + board.children.length) < board.totalChildren) 
				{
					offset += board.children.length;
					if(offset > (board.totalChildren - MAX_OBJECTS))
					{
						offset = board.totalChildren - MAX_OBJECTS;
					}
					long num = board.totalChildren - offset;
					if(num > MAX_OBJECTS)
					{
						num = MAX_OBJECTS;
					}
					scroll = SCROLL_UP;					
					getBoard(num);
				}
			}
		}
	}
	
	/**
	 * Maps a direction to a jump on the UI thread, the same way updateDone does.
	 */
	private void doScroll(final byte scrollDir)
	{
		runOnUiThread(new Runnable()
		{
			public void run()
			{
				Logger.LogMessage(1,"Doing scroll "+scrollDir);
				if(scrollDir == SCROLL_UP)
				{	
					scrollv.gotoTop();
				}
				else if(scrollDir == SCROLL_DOWN)
				{
					scrollv.gotoBottom();
				}
			}
		});
	}

	public void mark()
	{
		int y = scrollv.getOurBottom();
		Logger.LogMessage(1,"Bottom is  "+y);
	}
	
	/**
	 * LiveBoardView calls this after a list update. The pending jump is applied once and then
	 * cleared.
	 */
	public void updateDone() 
	{
		Logger.LogMessage(1,"Doing scroll "+scroll);
		if(scroll == SCROLL_UP)
		{	
			scrollv.gotoTop();
		}
		else if(scroll == SCROLL_DOWN)
		{
			scrollv.gotoBottom();
		}
		scroll=NO_SCROLL;
	}

	/**
	 * Caption dialog result: the first entry is posted as the text for the attached picture.
	 */
	public void setText(String[] text) 
	{
		handleSend(text[0]);
	}

	public void cancelText() 
	{
		removeImage();
	}

	/**
	 * Opens the viewer with the caption, download name, uuid and a local path. The cached upload
	 * path is preferred; the thumbnail path is used only when there is no cached path and a
	 * pending entry is keyed by the picture uuid. The viewer's result comes back under
	 * EDIT_CAPTION.
	 */
	private void handleImageDisplay(LiveObject object) 
	{
		saveObject = object;
		byte [] uuid = object.getPictureUUID();
		String name = object.objectURI+LB_SUFFIX;
		String caption = object.getPictureTitle();
		int index = name.lastIndexOf('/');
		if(index!=-1)
			name = name.substring(index+1);
		PendingImageDownload p = getImageDownloadBlock(uuid);
		String thumb = null;
		String cache=lookupLocalCache(uuid);
		if(cache==null && p!=null)
		{
			thumb = MyFile.objectName(p.imageuuid);
		}
		Intent i = new Intent(this,LiveBoardImageView.class);
    	i.putExtra("com.Zenvodor.caption", caption);
		i.putExtra("com.Zenvodor.thumb",thumb);
		i.putExtra("com.Zenvodor.cache", cache);
		i.putExtra("com.Zenvodor.name", name);
		i.putExtra("com.Zenvodor.uuid", uuid);
		startActivityForResult(i, EDIT_CAPTION);
		Logger.LogMessage(1, "Would download "+name+ " uuid "+UtilsHex.toHexString(uuid));
	}

	/**
	 * `imageuuid` stays null until event type 52 reports it. `object` is the view that gets the
	 * bitmap.
	 */
	private class PendingImageDownload
	{
		byte[] objectuuid;
		LiveBoardObjectView object;
		byte[] imageuuid;
		PendingImageDownload(byte[]uuid,LiveBoardObjectView o)
		{
			objectuuid=uuid;
			object = o;
			imageuuid=null;
		}
	}
	
	private static class LocalCache
	{
		String image;
		byte [] imageUUID;
		LocalCache(String imageName,byte[]uuid)
		{
			image = imageName;
			imageUUID=uuid;
		}
	}

    /**
     * Carries a picture post's caption, board URI, community and user through the FTP upload, so
     * sendImageObject can build the image object afterwards.
     */
    public class FTPBlock
	{
		String message;
		String boardURI;
		byte [] commid;
		String user;
		FTPBlock(String message,String uri,byte[]c, String u)
		{
			this.message=message;
			boardURI=uri;
			commid = c;
			user=u;
		}
	}
	
}
