/*
 * Draws a chat conversation as a scrollable stack of speech bubbles on a custom Android View, with
 * a bottom bar for push-to-talk, write and delete, or a growing text box with camera, attachment
 * and send controls. Messages come from the engine's chat index on the first layout, or arrive
 * live through addMessage. Each one becomes a BBChatMessage subtype whose line count sets its
 * height, and maxY sums those heights. currentY is the scroll offset into that content and cursor
 * is the index of the selected message. Typed characters go into textBuffer and are rewrapped into
 * textVector, which sets textBoxHeight and so the height of the message area. onLayout must run
 * before drawing or populating, because bubble bitmaps, wrap width and bubble heights are computed
 * there.
 */
package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.net.Uri;
import android.os.IBinder;
import android.provider.MediaStore;
import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.BaseInputConnection;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputConnection;
import android.view.inputmethod.InputMethodManager;

import com.Zenvodor.ChatMessage;
import com.Zenvodor.ChatProperty;
import com.Zenvodor.ChatSession;
import com.Zenvodor.ComparableObject;
import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MediaFolderInfo;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ChatScreen extends View implements RecorderScreen, Animator, RecordCallback, MyDialogs.QuestionDialogListener, PackageListListener {
	
	private static final boolean USE_NINE_PATCH=true;
	private static final boolean newTextScreen=false;
	public static final boolean PRELOAD_AUDIO=false;
	
	private static final int BUBBLE_SPACE_Y = 5;
	private static final int BUBBLE_SPACE_X = 5;
	private static final int Y_STEP = 12;
	private static final int BIG_TEXT_SIZE = 16;
	private static final int SMALL_TEXT_SIZE = 10;
	private static final int PTT_TEXT_SIZE=12;
	/**
	 * Negative hit-test codes, so getItem can return either a message index (zero or more) or one
	 * of these in a single int.
	 */
	private static final int PUSH_TALK_BUTTON = -2;
	private static final int WRITE_BUTTON = -3;
	private static final int TRASH_BUTTON = -4;
	private static final int CAMERA_BUTTON=-5;
	private static final int IMAGE_BUTTON=-6;
	private static final int SEND_BUTTON=-7;
	private static final int NO_BUTTON = -1;
	/**
	 * Both timeouts count calls to animTimeout, not milliseconds.
	 */
	private static final int MOUSE_CLICK_TIMEOUT=10;
	private static final int PLAYBACK_CLICK_TIMEOUT=5;
	private static final char BACKSPACE='\b';
	
	/**
	 * Values of `selecting`, which tells selectedAnswer and selected which dialog is answering;
	 * they must stay distinct from DELETE_CHAT (0) and SELECTING_VIEWER (4).
	 */
	private static final int SELECT_REMOVE = 3;
	private static final int SELECT_SOURCE = 2;
	private static final int SELECTING_WHAT_TO_DO = 1;

	/**
	 * Layout offsets and sizes in unscaled units; each is passed through scaledValue before it is
	 * used as pixels.
	 */
	private static final int TEXT_BOX_Y = 8;
	private static final int TEXT_BOX_X = 15;
	private static final int TEXT_X = 8;
	private static final int TEXT_Y = 61;
	private static final int TEXT_TOP = 16;
	private static final int TEXT_MIDDLE = 24;
	private static final int TEXT_BOTTOM = 74;
	private static final int CAMERA_X_OFFSET=7;
	private static final int CAMERA_Y_OFFSET=44;
	private static final int CAMERA_WIDTH=42;
	private static final int CAMERA_HEIGHT=42;
	private static final int SEND_X_OFFSET=232;
	private static final int SEND_Y_OFFSET=44;
	private static final int SEND_Y_TEXT_OFFSET=8;
	private static final int SEND_HEIGHT=41;
	private static final int SEND_WIDTH=80;
	private static final int MAX_TEXT_LINES=3;
	private static final int IMAGE_Y_OFFSET=45;
	
	private static final int HEIGHT_ADJUST=18;

	/**
	 * Values of drawState: nothing below the messages, the button bar, or the text entry box.
	 */
	private static final byte STATE_TEXT_NONE = 0;
	private static final byte STATE_TEXT_BAR = 1;
	private static final byte STATE_TEXT_BOX = 2;
	
	/**
	 * Request codes for startActivityForResult; they are public so the hosting activity can route
	 * results back to handleSelectedPicture or handleSelectedFile.
	 */
	public static final int USE_CAMERA=2;
	public static final int SELECT_PICTURE=1;
	public static final int SELECT_FILE=3;
		
	private static final int ANSWER_CANCEL=1;
	private static final int ANSWER_RENAME_FILE=2;
	private static final int ANSWER_OVERWRITE_FILE=3;
	
	private static final int NO_QUESTION=0;
	/**
	 * Shares the value 0 with NO_QUESTION, so a `selecting` of 0 is treated as the delete
	 * confirmation.
	 */
	private static final int DELETE_CHAT=0;
	
	/**
	 * Camera shots are saved as media dir + "Chat_" + yyyyMMdd_HHmmss + ".jpg" (see
	 * handleSelectSource).
	 */
	public static final String CHAT_PREFIX = "Chat_";
    public static final String CHAT_SUFFIX = ".jpg";
    
    /**
     * The two non-final progress sizes below are recomputed in onLayout from the scaled defaults
     * and the screen width.
     */
    private static final int PROGRESS_MAX_SIZE = 300;
    private int PROGRESS_BOX_HEIGHT=80;
    private static final int PROGRESS_BOX_HEIGHT_DEF=80;
    private int PROGRESS_BOX_WIDTH=400;
    private static final int PROGRESS_BAR_HEIGHT=40;
    
    public static final int CHAT_THUMB_SAMPLE_RATE=1024;
    private static final boolean disablePTT=false;
    
    /**
     * Zero means text entry is off (see textOn); otherwise it holds the current box height, one
     * text line taller per wrapped line up to MAX_TEXT_LINES.
     */
    int textBoxHeight;
    
    
    /**
     * Remembered between handleDuplicate or doView and the later dialog or viewer callbacks that
     * act on the same file.
     */
    String saveFileName;
    byte[] saveUUID;
    
	/**
	 * Indexed by a message's bubble byte (OUR_BUBBLE, FIRST_BUBBLE, SECOND_BUBBLE); sbubbleList
	 * holds the selected variants in the same order, and the audio icons use the same index.
	 */
	String[] bubbleList={
			"chat_baloon_green",
			"chat_baloon_blue",
			"chat_baloon_copper"
	};
	
	String[] sbubbleList={
			"chat_baloon_green_selected",
			"chat_baloon_blue_selected",
			"chat_baloon_copper_selected"
	};

	private int BUBBLE_BOTTOM;
	private static final int BUBBLE_TOP_OFFSET = 0;
	private static final int BUBBLE_MIDDLE_OFFSET = 32;
	private static final int BUBBLE_MIDDLE = 28;
	private static final int BUBBLE_BOTTOM_OFFSET = 60;
	private static final int BUBBLE_TOP = 32;
	private static final int NAME_Y = 12;
	private static final int DATE_Y = 28;
	private static final int PHOTO_X = 5;
	private static final int PHOTO_Y = 4;
	private static final int AUDIO_Y = 4;
	private static final int AUDIO_COLOUR = 0xFFFFC000;
	private static final boolean keepToBottom = true;
	/**
	 * Indexes into bubbles, sbubbles, audio and bubbletcolor; OUR_BUBBLE is drawn right-aligned
	 * and the others left-aligned.
	 */
	private static final byte OUR_BUBBLE =0;
	private static final byte FIRST_BUBBLE =1;
	private static final byte SECOND_BUBBLE =2;	
	private Bitmap nophoto;
	private Bitmap pushTalk;
	private Bitmap[] bubbles;
	private Bitmap[] sbubbles;
	private Bitmap selected;
	private Bitmap write;
	private Bitmap textbox;
	private Bitmap trash;
	private Bitmap frame;
	private Bitmap[] audio;

	/**
	 * Big paint draws names, message text and UI labels; small paint draws dates and file names;
	 * bitmapPaint blits bitmaps and also sizes the push-to-talk help text.
	 */
	Paint ourBigPaint;
	Paint ourSmallPaint;
	Paint bitmapPaint;

	ChatSession chatSession;
	byte[] contact;
	long packetId;
	/**
	 * One of the STATE_INIT_* values below; it selects which messages shows() accepts and where
	 * sends are routed.
	 */
	byte state;
	private static final byte STATE_INIT_BY_PACKET = 0;
	private static final byte STATE_INIT_BY_SESSION = 1;
	private static final byte STATE_INIT_NEW_MESSAGES = 2;
	private static final byte STATE_INIT_TEST = 3;
	
	MyActivity parent;
	/**
	 * screenHeight is the message area only (view height minus bar or text box); displayHeight is
	 * the full view height.
	 */
	int screenWidth;
	int screenHeight;
	int displayHeight;
	Vector<BBChatMessage> chatMessages;
	
	int textHeight;
	int textBase;
	int bigTextBase;
	int bigTextHeight;

	/**
	 * currentY is the scroll offset in content pixels, cursor the selected message index, maxY the
	 * total content height, and lastY the last touch y (-1 after release).
	 */
	int currentY;
	int cursor;
	int maxY;
	int lastY;
	int startX;
	int startY;
	/**
	 * One-line offscreen canvas, screenWidth wide and one big text line tall, that drawText uses
	 * to render each text box line before copying it to the screen.
	 */
	private Canvas myCanvas;
	private Bitmap backup;
	private int bubbleWidth;
	
	/**
	 * Four density-independent pixels converted to pixels; the gap between a bubble and the screen
	 * edge.
	 */
	int pad;
	private Bitmap file;

	/**
	 * Horizontal offset of the photo and of message text inside a bubble, set in onLayout.
	 */
	int chatTextX;
	int photoX;
	int bubbleHeight;	
	int keyDown;
	int itemSelected;
	int lastAction;
	int myKey;
	Shader backShader;

	boolean gotFirst;
	boolean donePopulate;
	/**
	 * textBuffer holds the draft, textCursor is the insertion index into it, and textVector holds
	 * the draft wrapped into lines by measureText.
	 */
	StringBuffer textBuffer;
	int textCursor;
	Vector textVector;

	/**
	 * Button positions for the bar, set in handleDrawState.
	 */
	int pushTalkX;
	int pushTalkY;
	int writeX;
	int writeY;
	int trashX;
	int trashY;
	
	/**
	 * Text box control positions; the y values are recomputed in drawTextBox as the box grows so
	 * hit-testing follows the drawing.
	 */
	int cameraX;
	int cameraY;
	int cameraWidth;
	int imageX;
	int imageY;
	int sendX;
	int sendY;
	int sendWidth;
	int textBoxX;
	/**
	 * Preview of the attachment; it is the generic file icon when a non-image file is attached,
	 * which sendMessage uses to tell files from images.
	 */
	private Bitmap image;

	/**
	 * Path of the attached image or file, or null when nothing is attached.
	 */
	String imageName;

	int selecting;

	private int progressBarX;
	private int progressMaxWidth;
	private int progressPercent = 0;
	private String progressText;
	private int progressTextY;
	private int PROGRESS_BAR_Y=(PROGRESS_BOX_HEIGHT-PROGRESS_BAR_HEIGHT)/2;
	private boolean progressOn = false;

	private AnimTimer mouseTimer;
	
	/**
	 * Viewer choices handed over by initListSelection and indexed by selected.
	 */
	Vector selectList;
	
	private static final int SELECTING_VIEWER = 4;
	RecordHandler rec;
	/**
	 * Countdowns decremented once per animTimeout; each fires its action when it reaches zero.
	 */
	int mouseClickTimer;
	int playbackTimer;
	KeyAndClickHandler kch;
	/**
	 * Push-to-talk help text, pre-wrapped to the progress box width minus 20 px and drawn under
	 * the progress bar.
	 */
	Vector<String> pttText;
	
	/**
	 * Shows an existing session; the title is the session's local chat name and messages are
	 * loaded on first layout by populate.
	 */
	public ChatScreen(Context context,ChatSession cs)
	{
		super(context);
		parent=(MyActivity)context;
		state=STATE_INIT_BY_SESSION;
		chatSession=cs;
		Configure(cs.localChatName);
	}
	
	/**
	 * Starts a new chat: participant ids arrive as hex strings and the engine creates a session
	 * keyed by a packet id. The screen stays in packet mode until updateSession delivers the
	 * session for that id.
	 */
	public ChatScreen(Context context,String subject,String[] participants)
	{
		super(context);
		parent=(MyActivity)context;
		state=STATE_INIT_BY_PACKET;
		Configure(ZenvodorApp.getResourceString(R.string.NEW_CHAT));
		Vector<byte[]> parts=new Vector<byte[]>();
		Logger.LogMessage(1,"Chat subject is "+subject);
		if (participants!=null)
			for (int i=0;i<participants.length;i++)
			{
				byte[] p=UtilsHex.fromHexString(participants[i]);
				Logger.LogMessage(1,"Chat screen part "+i+"="+UtilsHex.toHexString(p));
				parts.addElement(p);
			}
		packetId=ZenvodorApp.getEngine().createSessionByPacketId(parts,null,subject);
		Logger.LogMessage(1,"Creating chat with packetid "+packetId);
	}
	
	/**
	 * Shows unread messages from one contact across all their chats; is_justVoice limits the list
	 * to audio messages when populateUnread runs on first layout.
	 */
	public ChatScreen(Context context,byte[] contactId,boolean is_justVoice)
	{
		super(context);
		parent=(MyActivity)context;
		state=STATE_INIT_NEW_MESSAGES;
		contact=contactId;
		justVoice=is_justVoice;
		if (justVoice) 
			Configure(ZenvodorApp.getResourceString(R.string.NEW_VOICE_MESSAGES));
		else
			Configure(ZenvodorApp.getResourceString(R.string.NEW_MESSAGES));
	}
	
	boolean justVoice;

	/**
	 * Switches from packet mode to session mode only if this screen is waiting for exactly this
	 * packet id. The title change is posted to the UI thread and the redraw uses postInvalidate,
	 * so the call works from any thread.
	 */
	public void updateSession(long packetid,final ChatSession cs) {
		if (state==STATE_INIT_BY_PACKET && packetId==packetid) {
			// We are tied to this packet id
			chatSession=cs;
			state=STATE_INIT_BY_SESSION;
			postInvalidate();
			parent.runOnUiThread(new Runnable() {
				public void run() {
					parent.setTitle(cs.localChatName);
				}
			});
			Logger.LogMessage(1,"Got Chat session "+cs.localChatId+" for packet "+packetid);
		}
		else
			Logger.LogMessage(1,"Got session but state="+state+" and "+packetid+"<==>"+packetId);
	}

	/**
	 * Empties the displayed message list from the end backwards; scroll and height bookkeeping are
	 * left as they are.
	 */
	public void close() {
		Logger.LogMessage(1,"Chat screen close called. Removing "+chatMessages.size()+" objects");
		for (int i=chatMessages.size()-1;i>=0;i--) {
			chatMessages.removeElementAt(i);
		}
	}
	
	/**
	 * Stops the animation timer; resume creates a new one only when this has nulled it, so a
	 * resume without a prior pause keeps the running timer.
	 */
	public void pause() {
		mouseTimer.cancel();
		mouseTimer=null;
		Logger.LogMessage(1,"Chat timer cancelled");
	}
	
	public void resume() {		
		if (mouseTimer==null) {
			mouseTimer=new AnimTimer(50L,this,null);
			Logger.LogMessage(1,"Chat timer restarted");
		}
	}
	
	/**
	 * Setup shared by all constructors: background shader, icons, paints and font metrics, empty
	 * message and draft state, registration with the engine, the tick timer, and the initial bar
	 * state. Anything that depends on the view's size waits for onLayout.
	 */
	private void Configure(String title)
	{
		donePopulate=false;
		pad=ZenvodorApp.getPixels(parent,4);
		backShader=ZenvodorApp.getBackgroundShader(10,ZenvodorApp.screenHeight());
		long back=ZenvodorApp.getUIConfig().getLongValue("CHAT_SCREEN_BACK",16);
		// -1 means the config has no value, so the default background gradient stays; any other
		// value becomes a gradient with the same colour at both ends, which paints a flat fill.
		if (back!=-1)
		{
			Logger.LogMessage(1,"Using "+Long.toHexString(back)+" for back");
			backShader=new LinearGradient(0,0,0,ZenvodorApp.screenHeight(),(int)back,(int)back,Shader.TileMode.CLAMP);
		}
		this.requestFocus();
		this.setFocusable(true);
		this.setFocusableInTouchMode(true);
		frame=BitmapLoader.getBitmapFromAsset("icons/lv_usericon.png");
		// Bit 0 of includeFrames decides whether avatars sit inside the frame bitmap; without
		// frames the placeholder is loaded at 36 units times the display scale, with frames at its
		// native size, matching drawChatMessage.
		boolean inc = (ZenvodorScreen.includeFrames & 1) != 0;
		if(inc==false){
			int w = (int)(36*ZenvodorApp.getDisplayScale());
			nophoto=BitmapLoader.getBitmapFromAsset("icons/lv_usericon_no_photo.png",w);
		}
		else
		{
			nophoto= BitmapLoader.getBitmapFromAsset("icons/lv_usericon_no_photo.png");
		}
		audio=new Bitmap[bubbleList.length];
		// One audio icon per bubble colour, falling back to the shared icon when the numbered
		// asset cannot be loaded.
		for (int i=0;i<bubbleList.length;i++) {
			audio[i]=BitmapLoader.getBitmapFromAsset("icons/public_announce"+i+"_50px.png");
			if (audio[i]==null)
				audio[i]=BitmapLoader.getBitmapFromAsset("icons/public_announce_50px.png");
		}
		pushTalk=BitmapLoader.getBitmapFromAsset("icons/push_talk_50px.png");
		write=BitmapLoader.getBitmapFromResource(R.raw.write);
		trash=BitmapLoader.getBitmapFromResource(R.raw.delete);
		file=PlanetDiskBrowser.fileIcon;
				
		ourBigPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		ourSmallPaint=new Paint(Paint.ANTI_ALIAS_FLAG);
		bitmapPaint=new Paint();
		ourBigPaint.setTextSize(ZenvodorApp.getFontSize(BIG_TEXT_SIZE));
		// Ascent is negative, so negating it gives the distance from the line top to the baseline;
		// for example an ascent of -12 puts the baseline at 12.
		bigTextBase=0-(int)ourBigPaint.ascent();
		bigTextHeight=(int)ourBigPaint.getFontSpacing();
		ourSmallPaint.setTextSize(ZenvodorApp.getFontSize(SMALL_TEXT_SIZE));
		bitmapPaint.setTextSize(ZenvodorApp.getFontSize(PTT_TEXT_SIZE));
		ourBigPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		ourSmallPaint.setColor(0xFFFFFFFF);
		textHeight=(int)ourSmallPaint.getFontSpacing();
		textBase=0-(int)ourSmallPaint.ascent();
	
		maxY=0;		
		
		chatMessages=new Vector<BBChatMessage>();			
		gotFirst = false;
		textBuffer=new StringBuffer();
		textCursor=0;
		textVector=new Vector();
		ZenvodorApp.getEngine().setChatScreen(this);
		mouseTimer=new AnimTimer(50L,this,null);
		mouseClickTimer=0;
		
		drawState=STATE_TEXT_BAR;
		pttText=ZenvodorApp.getEngine().getPTTText(bitmapPaint,PROGRESS_BOX_WIDTH-20);
	}
	
	public void register() {		
		ZenvodorApp.getEngine().setChatScreen(this);
	}
	
	@Override
	public void onSizeChanged(int w,int h,int oldw,int oldh)
	{
		Logger.LogMessage(1,"Size changed from "+oldw+","+oldh+" to "+w+","+h);
	}
	
	/**
	 * Computes everything that depends on the view size, then loads messages once. The order
	 * matters: bubbleWidth and bubbleHeight must be set before populate, because formatMessage
	 * wraps to bubbleWidth and addMessage adds bubbleHeight to maxY.
	 */
	@Override
	public void onLayout(boolean changed,int left,int top,int right,int bottom)
	{
		if (changed)
		{
			screenWidth=right-left;
			displayHeight=bottom-top;
			selected=BitmapLoader.getScaledBitmapFromResource(ZenvodorApp.SELECTED,screenWidth,pushTalk.getHeight());
			Logger.LogMessage(1,"Selected is "+selected.getWidth()+","+selected.getHeight()+" sw="+screenWidth+" h="+pushTalk.getHeight());
			int pw=scaledValue(PROGRESS_MAX_SIZE);
			PROGRESS_BOX_HEIGHT=scaledValue(PROGRESS_BOX_HEIGHT_DEF);
			PROGRESS_BAR_Y=(PROGRESS_BOX_HEIGHT-PROGRESS_BAR_HEIGHT)/2;
			if (screenWidth>pw)
				PROGRESS_BOX_WIDTH=pw;
			else
				PROGRESS_BOX_WIDTH=screenWidth;
			pttText=ZenvodorApp.getEngine().getPTTText(bitmapPaint,PROGRESS_BOX_WIDTH-20);
			bubbles=new Bitmap[bubbleList.length];
			bubbletcolor=new int[bubbleList.length];
			// Bubbles are scaled to 90% of the screen width.
			int bWidth=(screenWidth*9)/10;
			BitmapLoader.ScaledBitmap bs=null;
			int i;
			for (i=0;i<bubbleList.length;i++)
			{
				bs=BitmapLoader.getScaledBitmapFromAssetWithInfo("icons/"+bubbleList[i]+".png",bWidth,-1);
				bubbles[i]=bs.bm;
				// Per-bubble name colour from config key CHAT_SCREEN_TEXT0, 1 or 2; -1 (absent)
				// gives white.
				long t=ZenvodorApp.getUIConfig().getLongValue("CHAT_SCREEN_TEXT"+i,16);
				if (t==-1)
					bubbletcolor[i]=0xFFFFFFFF;
				else
					bubbletcolor[i]=(int)t;
			}
			// Scales 8 source units of the bubble artwork to screen pixels using the last loaded
			// bubble's source width; for example a 720 px screen and 480-unit artwork give
			// 8*720/480 = 12 px.
			photoX=chatTextX=(screenWidth*8)/bs.realWidth;
			bubbleHeight=bubbles[0].getHeight();
			sbubbles=new Bitmap[sbubbleList.length];
			for (i=0;i<sbubbleList.length;i++)
			{
				BitmapLoader.ScaledBitmap bs2=BitmapLoader.getScaledBitmapFromAssetWithInfo("icons/"+sbubbleList[i]+".png",bWidth,-1);
				sbubbles[i]=bs2.bm;
			}
			// The scaled box image is replaced at once by the nine-patch box, but bs is kept
			// because its source width positions the send button below.
			bs=BitmapLoader.getScaledBitmapFromResourceWithInfo(R.raw.chat_text_box_cam,screenWidth,-1);
			textbox=bs.bm;
			textbox=BitmapLoader.get_ninepatch(ZenvodorApp.CHATBOX,screenWidth,-1);
			textBoxX=scaledValue(TEXT_BOX_X);
			textBoxHeight=textbox.getHeight();
			cameraX=scaledValue(CAMERA_X_OFFSET);
			cameraWidth=scaledValue(CAMERA_WIDTH);
			// The send button keeps a fixed scaled distance from the right edge; with a 320-unit
			// source box it sits scaledValue(320-232) = scaledValue(88) px from the right.
			sendX=screenWidth-scaledValue(bs.realWidth-SEND_X_OFFSET);
			sendWidth=scaledValue(SEND_WIDTH);
			Logger.LogMessage(1,"Nw="+bs.realWidth+" sw="+screenWidth+" camx="+cameraX+" sendx="+sendX+" tbh="+textBoxHeight);
			
			imageX=cameraX+cameraWidth+10;
			Logger.LogMessage(1,"Chat x is "+chatTextX+" textbox x is "+textBoxX);
			
			// Must follow the loading of selected, textbox and pushTalk, because handleDrawState
			// measures them to set screenHeight and the button positions.
			handleDrawState();
			
			BUBBLE_BOTTOM=bubbleHeight-BUBBLE_BOTTOM_OFFSET;
			// Wrap width for message text: the bubble width minus spacing and 8 px.
			bubbleWidth=bWidth-BUBBLE_SPACE_X-8;
			backup=Bitmap.createBitmap(screenWidth,bigTextHeight,Bitmap.Config.ARGB_8888);
			myCanvas=new Canvas();
			myCanvas.setBitmap(backup);
			// populate and populateUnread fill chatMessages and maxY only on the first layout; a
			// later size change keeps the list, so heights stay based on the first wrap width.
			if (donePopulate==false)
			{
				if (state==STATE_INIT_BY_SESSION)
					populate();
				else if (state==STATE_INIT_NEW_MESSAGES)
					populateUnread(contact,justVoice);
				donePopulate=true;
			}
			// Starts scrolled to the bottom with the newest message selected; this depends on
			// screenHeight, which handleDrawState set above.
			currentY=maxY-screenHeight;
			if (currentY<0) currentY=0;
			cursor=chatMessages.size()-1;
			
		}	       
	}
	
	/**
	 * Reads every stored message of the session in file order and appends each with scrolling, so
	 * the view ends at the last one.
	 */
	private void populate()
	{
		MyFile file=ZenvodorApp.getEngine().chatIndex.openMessageFile(chatSession.localChatId);
		if (file!=null) 
		{
			while (true)
			{
				ChatMessage msg=ZenvodorApp.getEngine().chatIndex.getNextMessage(file);
				if (msg==null) break;
				addMessage(msg,true);
			}
			Logger.LogMessage(1,"Maxy="+maxY);
			ZenvodorApp.getEngine().chatIndex.closeMessageFile(file);
		}
	}
	
	/**
	 * Collects messages not yet read (status other than 1) from every chat with the contact,
	 * optionally audio only. They are then sorted by creation date because they come from several
	 * chats; maxY is a sum, so the sort does not change it.
	 */
	private void populateUnread(byte[] contact,boolean justVoice) {		
		Vector v=ZenvodorApp.getEngine().chatIndex.getChats(contact);
		if (v!=null) {
			for (int i=0;i<v.size();i++) {
				Long id=(Long)v.elementAt(i);
				MyFile file=ZenvodorApp.getEngine().chatIndex.openMessageFile(id);
				if (file!=null) 
				{
					while (true)
					{
						ChatMessage msg=ZenvodorApp.getEngine().chatIndex.getNextMessage(file);
						if (msg==null) break;
						// only messages that have not been read yet
						if (msg.localMessageStatus!=1)
						{
							if (justVoice==false || msg.isAudio())
								addMessage(msg,true);
						}
					}
					ZenvodorApp.getEngine().chatIndex.closeMessageFile(file);
				}
			}
			
			Utils.sortVector(chatMessages);
		}
	}

	boolean textOn()
	{
		return textBoxHeight>0;
	}
	
	/**
	 * Edits the draft at the cursor, rewraps it to the box's inner width (box width minus textBoxX
	 * on each side), and sizes the box to the line count clamped to 1..3. For example 2 lines give
	 * the box height plus one bigTextHeight. When the height changes the whole view is redrawn,
	 * because the message area shrinks too; otherwise only the box strip is. Returns false only
	 * when text entry is off.
	 */
	public boolean useChar(char c)
	{
		boolean handled=true;
		if (textOn()) {			
			if (c=='\b') {
				// Backspace at position 0 has nothing to delete but still counts as handled.
				if (textCursor<=0) return handled;
				textCursor--;
				textBuffer.deleteCharAt(textCursor);
			}			
			else if (textCursor==textBuffer.length()) {
				textBuffer.append(c);
				textCursor++;							
			}
			else {
				textBuffer.insert(textCursor,c);
				textCursor++;
			}
			textVector=measureText(textBuffer.toString(),textbox.getWidth()-(textBoxX*2),ourBigPaint);
			int lines=textVector.size();
			if (lines>MAX_TEXT_LINES)
				lines=MAX_TEXT_LINES;
			else if (lines<1)
				lines=1;
			int oldh=textBoxHeight;
			textBoxHeight=textbox.getHeight()+(lines-1)*bigTextHeight;
			screenHeight=displayHeight-startY-textBoxHeight;
			if (oldh!=textBoxHeight)
				invalidate();
			else {
				Logger.LogMessage(1,"tb invalidate");
				invalidate(0,displayHeight-textBoxHeight,screenWidth,displayHeight);    				
			}
		}
		else
			handled=false;
		return handled;
	}
	
	/**
	 * Inserts a whole string at the cursor and then resizes and redraws exactly as useChar does;
	 * there is no backspace handling here.
	 */
	public boolean useString(String str) {
		boolean handled=true;
		if (textOn()) {			
			if (textCursor==textBuffer.length()) {
				textBuffer.append(str);
				textCursor+=str.length();							
			}
			else {
				textBuffer.insert(textCursor,str);
				textCursor+=str.length();
			}
			textVector=measureText(textBuffer.toString(),textbox.getWidth()-(textBoxX*2),ourBigPaint);
			int lines=textVector.size();
			if (lines>MAX_TEXT_LINES)
				lines=MAX_TEXT_LINES;
			else if (lines<1)
				lines=1;
			int oldh=textBoxHeight;
			textBoxHeight=textbox.getHeight()+(lines-1)*bigTextHeight;
			screenHeight=displayHeight-startY-textBoxHeight;
			if (oldh!=textBoxHeight)
				invalidate();
			else {
				Logger.LogMessage(1,"tb invalidate");
				invalidate(0,displayHeight-textBoxHeight,screenWidth,displayHeight);    				
			}
		}
		else
			handled=false;
		return handled;
	}

	/**
	 * Turning the box off gives its height back to the message area.
	 */
	void textBoxOff()
	{
		textBoxHeight=0;
		screenHeight=displayHeight-startY-textBoxHeight;
		postInvalidate();
	}
	
	/**
	 * Resets the draft and removes any attachment, leaving a one-line empty box; doSend calls this
	 * after every send attempt.
	 */
	void textBoxOn()
	{
		textCursor=0;
		textBuffer.delete(0,textBuffer.length());
		textBoxHeight=textbox.getHeight();
		textVector=new Vector();
		screenHeight=displayHeight-startY-textBoxHeight;
		removeImage();
		postInvalidate();
	}
	
	/**
	 * Chooses a bubble colour: the local user gets OUR_BUBBLE. In session mode the participant
	 * list is walked while toggling 0/1 at each entry that is not the local user, and the sender
	 * gets that value plus 1. For [A, me, B], A gets 1 and B gets 2. Senders not in the list, or
	 * any sender outside session mode, get FIRST_BUBBLE.
	 */
	private byte getBubble(byte[] sender)
	{
		byte result=FIRST_BUBBLE;
		if (Utils.compareUUID(sender,PNPPacket.getSrcPIDArray())) 
			result=OUR_BUBBLE;
		else if (state==STATE_INIT_BY_SESSION) {
			// alternate the bubble colour between the other participants
			byte bubble=OUR_BUBBLE;
			for (int i=0;i<chatSession.participants.userList.length;i++)
			{							
				if (Utils.compareUUID(sender,chatSession.participants.userList[i])) {
					return (byte)(bubble+1);
				}
				if (Utils.compareUUID(PNPPacket.getSrcPIDArray(),chatSession.participants.userList[i])==false)
					bubble^=1;
			}
		}
		return result;
	}
	
	/**
	 * Session mode accepts only this chat's messages and new-messages mode accepts all; packet
	 * mode shows nothing until updateSession switches it to session mode.
	 */
	boolean shows(ChatMessage msg)
	{
		return (state==STATE_INIT_BY_SESSION && msg.localChatId==chatSession.localChatId) || state==STATE_INIT_NEW_MESSAGES;
	}

	/**
	 * Wraps a stored message into a display object and grows maxY by its height plus spacing. For
	 * example a 80 px bubble with 2 lines of 20 px adds 80+40-18+5 = 107. With scroll set, the
	 * view jumps to the bottom and selects the new message.
	 */
	public void addMessage(ChatMessage msg,boolean scroll)
	{
		if (shows(msg)) {
			// skip deleted messages
			if (msg.localMessageStatus!=255) {
				ZenvodorListObject aZenvodor=ZenvodorApp.getEngine().getZenvodorAll(msg.sender);
				byte bubble=getBubble(msg.sender);
				BBChatMessage bmsg;
				byte type=msg.getType();
				switch (type) {
				// Type 1 is plain text, types 2 to 5 are audio, 9 is text with an image and 10 is
				// text with a file; any other type is logged and dropped before the list or maxY
				// change.
				case 1:
				{
					Vector v=formatMessage(msg.getString());
					bmsg=new TextBBChatMessage(aZenvodor,msg.creationDatetime,(byte)msg.localMessageStatus,msg.localMsgId,msg.localChatId,v,bubble);
					break;
				}
				case 2:
				case 3:
				case 4:
				case 5:
				{
					// Audio bytes are not kept here; AudioBBChatMessage.getAudioData reloads them
					// from the chat index when the message is played.
					bmsg=new AudioBBChatMessage(aZenvodor,msg.creationDatetime,(byte)msg.localMessageStatus,msg.localMsgId,msg.localChatId,null,type,bubble);
					break;
				}
				case 9:
				{
					Vector v=formatMessage(msg.getString());
	                Bitmap thumb=null;
	                byte[] data=msg.getThumbData();
	                String name=msg.getImageFileName();
	                byte[] uuid=msg.getImageFileUUID();
	                // The thumbnail is decoded only when thumb data is present; a null thumb
	                // simply leaves the image area empty when drawn.
	                if (data != null && data.length>0) {
	                    thumb=BitmapLoader.getBitmapFromData(data,0);
	                    Logger.LogMessage(1,"Got "+data.length+" bytes ");
	                    if (thumb!=null)
	                    	Logger.LogMessage(1,"thumb data "+thumb.getWidth()+","+thumb.getHeight());
	                }
					bmsg=new TextImageBBChatMessage(aZenvodor,msg.creationDatetime,(byte)msg.localMessageStatus,msg.localMsgId,msg.localChatId,v,bubble,thumb,name,uuid);
					break; 
				}
				case 10:
				{
					Vector v=formatMessage(msg.getString());
	                
	                String name=msg.getObjectFileName();
	                byte[] uuid=msg.getObjectFileUUID();
					bmsg=new TextFileBBChatMessage(aZenvodor,msg.creationDatetime,(byte)msg.localMessageStatus,msg.localMsgId,msg.localChatId,v,bubble,name,uuid);
					break;					
				}
				default:
					Logger.LogMessage(4,"Unknown chat type "+type);
					return;
				}
				chatMessages.addElement(bmsg);
				maxY+=bubbleHeight+(bmsg.height()*bigTextHeight)-HEIGHT_ADJUST+BUBBLE_SPACE_Y;
				if (scroll) {
					currentY=maxY-screenHeight;
					if (currentY<0) currentY=0;
					cursor=chatMessages.size()-1;
				}
				postInvalidate();
			}
		}
	}
	
	/**
	 * Audio entry; audioType holds the stored message type (2 to 5), which selectAction maps to a
	 * format name.
	 */
	public class AudioBBChatMessage extends BBChatMessage {
		byte[] audio_Data;
		byte audioType;
		
		AudioBBChatMessage(ZenvodorListObject o,JulianDateTime t,byte st,long id,long chatid,byte[] audiodata,byte audiotype,byte bubble)
		{
			super(CHAT_TYPE_AUDIO,bubble,st,o,t,id,chatid);
			audio_Data=audiodata;
			audioType=audiotype;
		}
		
		public String toString()
		{
			return "Audio message ";
		}
		
		/**
		 * Fetches the message again by chat id and message id and returns its audio, which may be
		 * null.
		 */
		public byte[] getAudioData() {
			ChatMessage msg=ZenvodorApp.getEngine().chatIndex.getMessage(chatid,messageId);
			byte[] data=msg.getAudio();
			if (data!=null)
				Logger.LogMessage(1,"Returning "+data.length+" bytes of data");
			return data;
		}
	}
	
	/**
	 * Appends a text bubble that exists only on screen, stamped now with zero ids; unlike
	 * addMessage it does not scroll or move the cursor.
	 */
	void addTextMessage(byte[] owner,String text)
	{
		Vector v=formatMessage(text);
		byte bubble=getBubble(owner);
		ZenvodorListObject aZenvodor=ZenvodorApp.getEngine().getZenvodorAll(owner);
		TextBBChatMessage msg=new TextBBChatMessage(aZenvodor,JulianDateTime.now(),(byte)0,0,0,v,bubble);
		chatMessages.addElement(msg);
		maxY+=bubbleHeight+(v.size()*bigTextHeight)-HEIGHT_ADJUST+BUBBLE_SPACE_Y;
		postInvalidate();
	}
		
	/**
	 * Measured widths are truncated to whole pixels.
	 */
	public int stringWidth(String str,Paint p)
	{
		int width=(int)p.measureText(str);
		return width;
	}
	
	public int stringWidth(String str,int length,Paint p)
	{
		int width=(int)p.measureText(str,0,length);
		return width;
	}
	
	/**
	 * Wraps message text for a bubble. If the whole string is narrower than bubbleWidth it is one
	 * line, and an empty string gives one empty line. Otherwise the longest fitting prefix is
	 * scanned, remembering the last break before a space or after '.', '?' or '!'. For example
	 * "Hello world again" breaks at the space at index 11, giving "Hello world" and then "again".
	 */
	public Vector formatMessage(String message)
	{
		int width=stringWidth(message,ourBigPaint);
		Vector v=new Vector();
		int index,breakp;
		String part;
		char c;
		
		if (width<bubbleWidth)
			v.addElement(message);
		else
		{
			while (message.length()>0)
			{
				breakp=-1;
				for (index=1;index<message.length();index++)
				{
					if (stringWidth(message,index,ourBigPaint)>=bubbleWidth) break;
					c=message.charAt(index-1);
					if (message.charAt(index)==' ' || c=='.' || c=='?' || c=='!')						
						breakp=index;
				}
				// With no break point the line is cut at the last fitting length, at least 1
				// character so each pass always shortens the message, even for a single character
				// wider than the bubble.
				if (breakp==-1)
				{
					if (index==message.length() && stringWidth(message,index,ourBigPaint)<bubbleWidth)
						breakp=index;
					else
						breakp=Math.max(index-1,1);
				}
				else
					if (index==message.length())
						breakp=index;
				part=message.substring(0,breakp);
				v.addElement(part);
				// skip the space the line was broken at
				if (breakp<message.length() && message.charAt(breakp)==' ')
					breakp++;
				message=message.substring(breakp);
			}
		}
		return v;
	}

	/**
	 * Wraps to any width and paint. Unlike formatMessage it breaks after a space and never drops
	 * characters, so the lines joined give back the original text. drawText relies on this when it
	 * maps textCursor onto lines by summing line lengths.
	 */
	public Vector measureText(String message,int maxWidth,Paint p)
	{
		int width=stringWidth(message,p);
		Vector v=new Vector();
		int index,breakp;
		String part;
		char c;
		
		if (width<maxWidth)
			v.addElement(message);
		else
		{
			while (message.length()>0)
			{
				breakp=-1;
				for (index=1;index<message.length();index++)
				{
					if (stringWidth(message,index,p)>=maxWidth) break;
					c=message.charAt(index-1);
					if (c==' ' || c=='.' || c=='?' || c=='!')						
						breakp=index;
				}
				if (breakp==-1)
				{
					if (index==message.length() && stringWidth(message,index,p)<maxWidth)
						breakp=index;
					else
						breakp=Math.max(index-1,1);
				}
				else
					if (index==message.length() && stringWidth(message,index,p)<maxWidth)
						breakp=index;
				part=message.substring(0,breakp);
				v.addElement(part);
				message=message.substring(breakp);
			}
		}
		return v;
	}
	
	/**
	 * Paints the background over the message area, then walks messages top-down with their content
	 * y, skipping those that end above currentY and stopping once y passes the bottom of the
	 * visible area. The text box or bar goes on top, and the progress overlay last.
	 */
	protected void onDraw(Canvas canvas) 
	{
		ourBigPaint.setShader(backShader);
		canvas.drawRect(0,0,screenWidth,screenHeight,ourBigPaint);
		ourBigPaint.setShader(null);
		ourBigPaint.setColor(ZenvodorApp.TEXT_COLOUR);
		int i,x,y;
		BBChatMessage msg;
		Bitmap bitmap=bubbles[OUR_BUBBLE];
		int height;
				
		for (y=0,i=0;(i<chatMessages.size() && y<maxY && y<currentY+screenHeight);i++,y+=height+BUBBLE_SPACE_Y)
		{
			msg=chatMessages.elementAt(i);
			// Same height formula as addMessage without the spacing, which the loop adds when
			// stepping y.
			height=bubbleHeight+(msg.height()*bigTextHeight)-HEIGHT_ADJUST;
			if (y+height>currentY)
			{
				int drawY=y-currentY;
				drawChatMessage(msg,drawY+startY,canvas,height,i==cursor);
				// Drawing a text, image or file message marks it read; audio is marked read only
				// when played in selectAction.
				if (msg.type!=BBChatMessage.CHAT_TYPE_AUDIO)
					setStatusRead(msg);
			}
		}
		if (drawState==STATE_TEXT_BOX)
		{
			y=displayHeight-textBoxHeight;
			drawTextBox(0,y,textBoxHeight,canvas);
			ourBigPaint.setColor(0xFF000000);
			drawText(canvas,0,scaledValue(TEXT_BOX_Y)+y,ourBigPaint);
		}
		else if (drawState==STATE_TEXT_BAR)
			drawBar(canvas,screenHeight);
		if (progressOn) {
			x = (screenWidth - PROGRESS_BOX_WIDTH)/2;
        	y = (screenHeight - PROGRESS_BOX_HEIGHT)/2;
        	ourBigPaint.setColor(0xFF888888);
    		ourBigPaint.setStyle(Paint.Style.FILL);
        	// The box grows by one font line for each push-to-talk help line beyond the first.
        	int h=PROGRESS_BOX_HEIGHT+((pttText.size()-1)*(int)bitmapPaint.getFontSpacing());
        	RectF r=new RectF(x,y,x+PROGRESS_BOX_WIDTH,y+h);
        	canvas.drawRoundRect(r,16,16,ourBigPaint);
 
        	ourBigPaint.setStyle(Paint.Style.STROKE);
        	ourBigPaint.setColor(0xFFFFFFFF);
        	bitmapPaint.setColor(0xFFFFFFFF);
        	canvas.drawRoundRect(r,16,16,ourBigPaint);
        	if (progressText != null) {
    	        canvas.drawText(progressText, x + 10,progressTextY+y, ourBigPaint);
        	}
            int y3 = PROGRESS_BAR_Y+y+PROGRESS_BAR_HEIGHT-(int)bitmapPaint.ascent();       	
        	for (int i1=0;i1<pttText.size();i1++) {
        		canvas.drawText(pttText.elementAt(i1),x+10,y3,bitmapPaint);
        		y3+=(int)bitmapPaint.getFontSpacing();
        	}        	
    		// Bar width is a percentage of progressMaxWidth; for example 50% of 200 px draws 100
    		// px.
    		int barWidth = progressPercent * progressMaxWidth / 100;
    		ourBigPaint.setColor(0xFF0000FF);
    		ourBigPaint.setStyle(Paint.Style.FILL);
    		canvas.drawRect(progressBarX+x, PROGRESS_BAR_Y+y, progressBarX+x+barWidth-1, PROGRESS_BAR_Y+y+PROGRESS_BAR_HEIGHT, ourBigPaint);
		}
 	}	
	
	/**
	 * Stretches the bar background to the full width at the push-to-talk icon's height, then draws
	 * the three icons at the positions set by handleDrawState.
	 */
	void drawBar(Canvas canvas,int y)
	{
		Rect src=new Rect(0,0,selected.getWidth(),selected.getHeight());
		Rect dst=new Rect(0,y,screenWidth,pushTalk.getHeight()+y);
		canvas.drawBitmap(selected,src,dst,ourBigPaint);
	    canvas.drawBitmap(pushTalk,pushTalkX,pushTalkY,ourBigPaint);
	    canvas.drawBitmap(write,writeX,writeY,ourBigPaint);
	    canvas.drawBitmap(trash,trashX,trashY,ourBigPaint);			    
	}
	
	/**
	 * Draws the draft lines with a blue block cursor. The cursor line is found by adding up line
	 * lengths until textCursor falls inside one, and the block is as wide as the character under
	 * the cursor. A cursor past the end sits after the last line's text, one space wide.
	 */
	void drawText(Canvas canvas,int x,int y,Paint paint)
	{
		String str;
		int cw=0,cx=0,lw,lineIndex,cline=-1,cp;
		
		int i=textbox.getWidth()-(textBoxX*2);
		int color=paint.getColor();
		// find the line holding the text cursor
		for (lw=0,lineIndex=0;lineIndex<textVector.size();lineIndex++)
		{
			str=(String)textVector.elementAt(lineIndex);
			if (textCursor>=lw && textCursor<lw+str.length())
			{						
				cline=lineIndex;
				cp=textCursor-lw;
				// Width of the character under the cursor, so the block covers exactly that
				// character.
				cw=(int)paint.measureText(str,cp,cp+1);
				if (cp==0)
					cx=0;
				else
				{
					cx=(int)paint.measureText(str,0,cp);
					Logger.LogMessage(1,"Measuring 0->"+cp+" of "+str+" to place cursor");
				}
				break;
			}
			lw+=str.length();
		}
		if (cline==-1) {
			if (textVector.size()>0) {
				cline=textVector.size()-1;
				cw=(int)paint.measureText(" ");
				str=(String)textVector.elementAt(cline);
				cx=(int)paint.measureText(str);
			}
			else
			{
				cline=0;
				cw=(int)paint.measureText(" ");
				cx=0;
			}
		}	
		int sline;
		if (cline>MAX_TEXT_LINES-1)
			sline=cline-(MAX_TEXT_LINES-1);
		else
			sline=0;
		
		int row = bigTextHeight-bigTextBase;
		if (textVector.size()>0) {
			for (lineIndex=sline;(lineIndex<textVector.size() && lineIndex-sline<MAX_TEXT_LINES);lineIndex++)
			{
				// Clears the one-line buffer to transparent so the previous line's pixels do not
				// show through.
				backup.eraseColor(0);
				if (lineIndex==cline)
				{
		    		paint.setColor(0xFF0000FF);
					myCanvas.drawRect(textBoxX+cx,0,textBoxX+cx+cw,bigTextHeight,paint);
		    		paint.setColor(color);
				}
				str=(String)textVector.elementAt(lineIndex);
				myCanvas.drawText(str,textBoxX+x,bigTextBase,paint);
				canvas.drawBitmap(backup,0,y,paint);
	            y+=bigTextHeight;
			}
		}
		else
		{
    		paint.setColor(0xFF0000FF);
    		canvas.drawRect(textBoxX+cx,y,textBoxX+cx+cw,bigTextHeight+y,paint);
    		paint.setColor(color);
		}
	}
	
	private int[] bubbletcolor;

	/**
	 * Our bubbles are right-aligned and others sit at the left margin. Each bubble shows the
	 * avatar or placeholder, then name and date to the right of it (offset by the picture width
	 * fw), then a body that depends on the message type, starting at TEXT_Y.
	 */
	private void drawChatMessage(BBChatMessage msg,int y,Canvas canvas,int height,boolean selected)
	{
		Bitmap bm;
		int x,fw;
		int py;
		if (selected)
			bm=sbubbles[msg.bubble];
		else
			bm=bubbles[msg.bubble];
		int wid=screenWidth-bm.getWidth()-pad;
		if (msg.bubble==OUR_BUBBLE)
			x=wid;
		else
			x=pad;
		
		drawBubble(x,y,bm,height,canvas);
		bm=msg.owner.viewBitmap(true);
		py=scaledValue(PHOTO_Y);
		if (bm==null)
		{
			fw=nophoto.getWidth();
			canvas.drawBitmap(nophoto,photoX+x,y+py,ourBigPaint);
		}
		else
		{
			fw=frame.getWidth();
			int fh=frame.getHeight();
			int bw=bm.getWidth();
			int bh=bm.getHeight();
			int bxp=(fw-bw)/2;
			int y3;
			// contactSmallOffset of -1 means the avatar is centred vertically in the frame;
			// otherwise it uses that fixed offset.
			if (ZenvodorScreen.contactSmallOffset!=-1)
				y3=y+py+ZenvodorScreen.contactSmallOffset;
			else
				y3=y+py+(fh-bh)/2;
			boolean inc = (ZenvodorScreen.includeFrames & 1) != 0;
			if(inc==true){
				canvas.drawBitmap(frame,photoX+x,y+py,ourBigPaint);
				canvas.drawBitmap(bm,photoX+x+bxp,y3,ourBigPaint);
			}
			else
			{
				canvas.drawBitmap(bm,photoX+x,y+py,ourBigPaint);
			}
		}
		ourBigPaint.setColor(bubbletcolor[msg.bubble]);
		canvas.drawText(msg.owner.toString(),photoX+x+fw+2,scaledValue(NAME_Y)+y+bigTextBase,ourBigPaint);
		ourSmallPaint.setColor(0xFFC0C0C0);
		canvas.drawText(Utils.formatDateTime(msg.created.getDateAsMs()),photoX+x+fw+2,scaledValue(DATE_Y)+y+textBase,ourSmallPaint);
		int textY=scaledValue(TEXT_Y)+y+textBase;
		switch (msg.type)
		{
		case BBChatMessage.CHAT_TYPE_TEXT:
		{
			TextBBChatMessage txt=(TextBBChatMessage)msg;
			for (int i=0;i<txt.text.size();i++)
			{
				canvas.drawText((String)txt.text.elementAt(i),chatTextX+x,textY,ourBigPaint);
				textY+=bigTextHeight;
			}
			break;
		}
		case BBChatMessage.CHAT_TYPE_AUDIO:
			{
				ourBigPaint.setColor(AUDIO_COLOUR);
				canvas.drawText(ZenvodorApp.getResourceString(R.string.AUDIO_MESSAGE),chatTextX+x,textY,ourBigPaint);
				bm=audio[msg.bubble];
				if (bm!=null)
					canvas.drawBitmap(bm,bubbleWidth+x-bm.getWidth(),y+AUDIO_Y,ourBigPaint);
				break;
			}
		case BBChatMessage.CHAT_TYPE_TEXT_IMAGE:
			TextImageBBChatMessage txt=(TextImageBBChatMessage)msg;
			for (int i=0;i<txt.text.size();i++)
			{
				canvas.drawText((String)txt.text.elementAt(i),chatTextX+x,textY,ourBigPaint);
				textY+=bigTextHeight;
			}
			if (txt.thumb!=null)
				canvas.drawBitmap(txt.thumb,bubbleWidth+x-txt.thumb.getWidth(),y+4,ourBigPaint);
			break;
			
		case BBChatMessage.CHAT_TYPE_TEXT_FILE:
		{
			TextFileBBChatMessage fmsg=(TextFileBBChatMessage)msg;
			for (int i=0;i<fmsg.text.size();i++)
			{
				canvas.drawText((String)fmsg.text.elementAt(i),chatTextX+x,textY,ourBigPaint);
				textY+=bigTextHeight;
			}
			// File icon at the top right, with the clipped display name right-aligned beneath it.
			canvas.drawBitmap(file,bubbleWidth+x-file.getWidth(),y+4,ourBigPaint);
			String name=fmsg.displayname;
			int tw=(int)ourSmallPaint.measureText(name);
			int tx=bubbleWidth+x-tw;
			canvas.drawText(name,tx,y+4+file.getHeight()+textBase,ourSmallPaint);
	        break;
		}

		}
	}
	
	/**
	 * Draws two red 30 px vertical lines at x and x+w.
	 */
	private void doLine(int x,int y,int w,Canvas canvas,Paint paint)
	{
		paint.setColor(0xFFFF0000);
		canvas.drawLine(x,y,x,y+30,paint);
		canvas.drawLine(x+w,y,x+w,y+30,paint);	
	}
	
	/**
	 * Keeps the bubble bitmap's width and stretches it vertically to the message height.
	 */
	private void drawBubble(int x,int y,Bitmap bm,int height,Canvas canvas)
	{
		Rect dst=new Rect(x,y,bm.getWidth()+x,y+height);
		canvas.drawBitmap(bm,null,dst,ourBigPaint);
	}

	/**
	 * Copies a w-by-h region unscaled from (startx, starty) in the bitmap to (x, y) on the canvas.
	 */
	private void drawBitmap(int x,int y,int w,int h,int startx,int starty,Canvas canvas,Paint paint,Bitmap bitmap) {		
		Rect dst=new Rect(x,y,x+w,y+h);
		Rect src=new Rect(startx,starty,startx+w,starty+h);
		canvas.drawBitmap(bitmap,src,dst,paint);
	}
	
	/**
	 * Stretches the box vertically in three slices: TEXT_TOP rows from the top, the TEXT_MIDDLE
	 * row repeated `middle` times, and TEXT_BOTTOM rows from the bottom. The send, image and
	 * camera y values are recomputed from the grown middle so hit-testing matches what is drawn. A
	 * height below the bitmap's own is drawn cropped from the top without stretching.
	 */
	private void drawTextBox(int x,int y,int h,Canvas canvas)
	{
        int ttop,tbottom,tmiddle;
        int i=h-textbox.getHeight();
        int middle=0;
    	if (h>=textbox.getHeight()) {
    		ttop=scaledValue(TEXT_TOP);
    		tbottom=scaledValue(TEXT_BOTTOM);
    		tmiddle=scaledValue(TEXT_MIDDLE);
    		drawBitmap(x,y,textbox.getWidth(),ttop,0,0,canvas,bitmapPaint,textbox);
   		 	h-=ttop;
   		 	middle=h-tbottom;
   		 	y+=ttop;
    		sendY=scaledValue(SEND_Y_OFFSET)+y+middle-bigTextHeight;
    		imageY=scaledValue(IMAGE_Y_OFFSET)+y+middle-bigTextHeight;
    		cameraY=scaledValue(CAMERA_Y_OFFSET)+y+middle-bigTextHeight;
    		// stretch the box by repeating its middle row
    		for (i=0;i<middle;i++) {
    			drawBitmap(x,y,textbox.getWidth(),1,0,tmiddle,canvas,bitmapPaint,textbox);
    			y++;
    		}
    	
    		drawBitmap(x,y,textbox.getWidth(),tbottom,0,textbox.getHeight()-tbottom,canvas,bitmapPaint,textbox);
    	}
    	else
    		drawBitmap(x,y,textbox.getWidth(),h,0,0,canvas,bitmapPaint,textbox);
        Logger.LogMessage(1,"bigTextHeight="+bigTextHeight+" middle="+middle+" h="+h+" normal="+textbox.getHeight());
	
        String send=ZenvodorApp.getResourceString(R.string.SEND);
        int w=(int)ourBigPaint.measureText(send);
        // Centres the localized "send" label inside the send button's width.
        int textX=sendX+((sendWidth-w)/2);
        ourBigPaint.setColor(0xFF000000);
        canvas.drawText(send,textX,sendY-ourBigPaint.ascent()+scaledValue(SEND_Y_TEXT_OFFSET),ourBigPaint);
        if (image!=null)
        	canvas.drawBitmap(image,imageX,imageY,ourBigPaint);
	}
	
	/**
	 * Sends only when there is draft text or an attachment; image==file means the attachment was
	 * picked as a file, not a picture.
	 */
	private void sendMessage()
	{
		if (textBuffer.length()>0 || imageName!=null)
		{
			ChatProperty[] cp=ChatProperty.fromString(textBuffer.toString());
			sendMessage(textBuffer.toString(),imageName,image==file);
		}
	}
		
	/**
	 * An attachment path takes priority and the text travels with it in the FTP block; otherwise
	 * non-empty text is converted to chat properties and sent directly.
	 */
	public void sendMessage(String text,String image,boolean isFile)
	{
		Logger.LogMessage(1,"Image is "+image);
		if (image!=null && image.length()>0)
			startChatImageFTP(text,image,isFile);
		else if (text!=null && text.length()>0)
		{
			ChatProperty[] cp=ChatProperty.fromString(text);
			sendMessage(cp);
		}
	}
	
	/**
	 * Requires an online engine, otherwise the user is told to go online. Routing follows the
	 * state; in new-messages mode a reply goes to the session of the selected message, and nothing
	 * is sent when the list is empty.
	 */
	private void sendMessage(ChatProperty[] cp)
	{
		if (ZenvodorApp.getEngine().getConnectedStatus()) {
			if (state==STATE_INIT_BY_SESSION) 
				ZenvodorApp.getEngine().sendChatMessage(chatSession,cp);
			else if (state==STATE_INIT_BY_PACKET)
				ZenvodorApp.getEngine().sendChatMessageWithoutSession(packetId,cp);
			else if (state==STATE_INIT_NEW_MESSAGES) {
				if (chatMessages.size()>0 && cursor<chatMessages.size()) {
					BBChatMessage msg=chatMessages.elementAt(cursor);
					ChatSession cs=ZenvodorApp.getEngine().chatIndex.getSessionForLocalId(msg.chatid);
					ZenvodorApp.getEngine().sendChatMessage(cs,cp);					
				}				
			}
		}
		else
			MyDialogs.showInfoDialog(R.string.GO_ONLINE);
	}
	
	/**
	 * Builds the block that travels with an image or file upload; it carries either a session
	 * (packet id -1) or a packet id (null session), chosen by the state as in sendMessage.
	 */
	private void startChatImageFTP(String text,String path,boolean isFile) {
		if (ZenvodorApp.getEngine().getConnectedStatus()) {
			ChatFTPBlock block=null;
			int type=isFile?ChatFTPBlock.TYPE_FILE:ChatFTPBlock.TYPE_IMAGE;
			if (state==STATE_INIT_BY_SESSION)
				block=new ChatFTPBlock(type,text,chatSession,-1);
			else if (state==STATE_INIT_BY_PACKET)
			{
				block=new ChatFTPBlock(type,text,null,packetId);
			}
			else if (state==STATE_INIT_NEW_MESSAGES) {
				if (chatMessages.size()>0 && cursor<chatMessages.size()) {
					BBChatMessage msg=chatMessages.elementAt(cursor);
					ChatSession cs=ZenvodorApp.getEngine().chatIndex.getSessionForLocalId(msg.chatid);
					block=new ChatFTPBlock(type,text,cs,-1);
				}
			}
			if (block!=null)
				ZenvodorApp.getEngine().startFTPPutForChat(path,block);
		}
		else
			MyDialogs.showInfoDialog(R.string.GO_ONLINE);
	}

	private byte drawState;
	
	/**
	 * Describes a pending chat upload to the engine: attachment kind, message text, and the
	 * session or packet id to post to.
	 */
	public class ChatFTPBlock {
		public static final int TYPE_IMAGE = 0;
		public static final int TYPE_FILE = 1;
		int type;
		String messageText;
		ChatSession session;
		long packetId;
		
		ChatFTPBlock(int t,String message,ChatSession sess,long pid) {
			type=t;
			messageText=message;
			session=sess;
			packetId=pid;
		}
	}
	
	/**
	 * Acts on the selected message: audio is played (types 5, 3 and 4 map to aac, amr and mp3;
	 * type 2 maps to an empty string) and marked read, an image goes through handleDuplicate and a
	 * file through doView. Always returns true so the centre key is consumed.
	 */
	public boolean selectAction() {
		if (chatMessages.size() > 0 && cursor<chatMessages.size()) {
			BBChatMessage msg = chatMessages.elementAt(cursor);
			if (msg.type==BBChatMessage.CHAT_TYPE_AUDIO) {
				AudioBBChatMessage amsg=(AudioBBChatMessage)msg;
	            String type="";
	            switch (amsg.audioType) {
	                case 5: { type="aac"; break; }
	                case 3: { type="amr"; break; }
	                case 4: { type="mp3"; break; }
	            }
	            String error=ZenvodorApp.getResourceString(R.string.EMPTY_AUDIO);
	            
	            ZenvodorApp.getEngine().playChatAudio(amsg.getAudioData(),type,error);
	            setStatusRead(msg);
			}
			else if (msg.type==BBChatMessage.CHAT_TYPE_TEXT_IMAGE) {
				TextImageBBChatMessage amsg=(TextImageBBChatMessage)msg;
				Logger.LogMessage(1,"Would show "+amsg.filename+" uuid "+UtilsHex.toHexString(amsg.uuid));
				handleDuplicate(amsg.filename,amsg.uuid);
			}					
			else if (msg.type==BBChatMessage.CHAT_TYPE_TEXT_FILE) {
				TextFileBBChatMessage amsg=(TextFileBBChatMessage)msg;
				Logger.LogMessage(1,"Would download "+amsg.filename+" uuid "+UtilsHex.toHexString(amsg.uuid));
				doView(amsg.filename,amsg.uuid);
			}					
		}
		return true;
	}
	
	/**
	 * Marks read once: the local copy, the chat index and the engine update all move to status 1,
	 * and the guard stops repeated redraws from resending.
	 */
	private void setStatusRead(BBChatMessage msg) {
		if (msg.status!=1)
		{
			msg.status=1;
            ZenvodorApp.getEngine().chatIndex.setMessageStatus(msg.chatid,msg.messageId,(short)1);
            ZenvodorApp.getEngine().sendUpdateChatMessage(msg.messageId,(short)1);
		}
	}

	/**
	 * Status 255 is the deleted marker that addMessage skips when loading.
	 */
	private void setStatusDeleted(BBChatMessage msg) {
		if (msg.status!=255)
		{
			msg.status=255;
            ZenvodorApp.getEngine().chatIndex.setMessageStatus(msg.chatid,msg.messageId,(short)255);
            ZenvodorApp.getEngine().sendUpdateChatMessage(msg.messageId,(short)255);
		}
	}

	/**
	 * Scrolls so the selected message is at the top by adding up the heights of the messages
	 * before it, then clamps so the view does not scroll past the bottom when the content is
	 * taller than the screen.
	 */
	private void setYByCursor() {
		currentY=0;
		for (int i=0;i<cursor;i++)
		{
			BBChatMessage msg=chatMessages.elementAt(i);
			int height=bubbleHeight+(msg.height()*bigTextHeight)-HEIGHT_ADJUST+BUBBLE_SPACE_Y;
			currentY+=height;
		}
		if (currentY+screenHeight>maxY && maxY>=screenHeight)
			currentY=maxY-screenHeight;
	}
	
	/**
	 * The bar starts 10 px after the label text and leaves a 10 px right margin. A max under 100
	 * is taken as the starting percentage, otherwise the previous value stays. The label baseline
	 * is centred vertically within the bar.
	 */
	@Override
	public void progressOn(String text,int max,int bx,int by) {
		progressText=text;
		if (progressText!=null) {
			progressBarX=(int)ourBigPaint.measureText(progressText)+10;
		}
		else
			progressBarX=10;
		if (max<100)
			progressPercent=max;
		progressTextY=PROGRESS_BAR_Y+(PROGRESS_BAR_HEIGHT-(int)ourBigPaint.getFontSpacing())/2-(int)ourBigPaint.ascent();
		progressMaxWidth=PROGRESS_BOX_WIDTH-progressBarX-(10);
		progressOn = true;
		postInvalidate();
	}

	@Override
	public void updateProgress(int amount) {
		// Values of 100 or more are ignored, so the bar keeps its last value.
		if(amount<100){
			progressPercent = amount;
			postInvalidate();
		}
	}

	@Override
	public void progressOff() {
		progressOn = false;
		postInvalidate();
	}
	
	@Override
	public void setKeyAndClickHandler(KeyAndClickHandler k) {
		kch=k;
	}
	
	/**
	 * Called on every timer tick. playbackTimer is armed when a message is pressed and cleared on
	 * release or drag, so only a press held for PLAYBACK_CLICK_TIMEOUT ticks runs selectAction.
	 * mouseClickTimer reaching zero starts a push-to-talk recording.
	 */
	@Override
	public void animTimeout(Object o) {
		if (mouseClickTimer>0) {
			mouseClickTimer--;
			if (mouseClickTimer==0) {
				rec=new RecordHandler(this,this,getPTTRect(),ZenvodorApp.getEngine().longPressPTT());		
				
				ZenvodorApp.getEngine().audioPlayer.playAudio(R.raw.u,true);
			}
		}
		if (playbackTimer>0) {
			playbackTimer--;
			if (playbackTimer==0) {
				selectAction();
			}
		}
	}
	
	/**
	 * Called when recording ends; rec is cleared first, and only non-null data is sent as an audio
	 * chat property followed by a confirmation sound.
	 */
	public void recordFinished() {
		byte[] data=rec.getData();
		String type=rec.getRecordFormat();
		rec=null;
		if (data!=null) {
			Logger.LogMessage(1,"Sending "+data.length+" bytes of "+type+" data");
			sendMessage(ChatProperty.fromAudio(data,type));
			ZenvodorApp.getEngine().audioPlayer.playAudio(R.raw.noise,false);
		}
		else
			Logger.LogMessage(1,"Record finished no data");
	}
	
	/**
	 * Only asks for confirmation; the removal happens in selectedAnswer when the answer is 1.
	 */
	public void doDelete() {
		if (cursor < chatMessages.size() && chatMessages.size() > 0) {
			BBChatMessage message = chatMessages.elementAt(cursor);
			Logger.LogMessage(1, "My=" + maxY + " c=" + cursor);
			String question = ZenvodorApp
					.getResourceString(R.string.SURE_DELETE_CHAT);
			selecting = DELETE_CHAT;
			MyDialogs.showQuestionDialog(question, this);
		}
	}

	/**
	 * Dispatches a dialog answer using the `selecting` value set when the dialog was shown.
	 */
	@Override
	public void selectedAnswer(int answer) {
		if (selecting==DELETE_CHAT) {
			if (answer==1) {
				BBChatMessage msg = chatMessages
				.elementAt(cursor);
				Logger.LogMessage(1,"Would delete chat");
				// Removal uses the same height formula addMessage added, so maxY stays equal to
				// the sum of the remaining heights; the scroll is clamped and the cursor pulled
				// back, becoming -1 when the list empties.
				chatMessages.removeElementAt(cursor);
			
				setStatusDeleted(msg);
				int height=bubbleHeight+(msg.height()*bigTextHeight)+BUBBLE_SPACE_Y-HEIGHT_ADJUST;														
				Logger.LogMessage(1,"Before C="+currentY+" m="+maxY+" sh="+screenHeight+" cu="+cursor+" h="+height);
				maxY-=height;
				if (currentY>maxY-screenHeight) {
					currentY=maxY-screenHeight;
					if (currentY<0) currentY=0;
				}
				if (cursor>chatMessages.size()-1)
					cursor=chatMessages.size()-1;
				Logger.LogMessage(1,"C="+currentY+" m="+maxY+" sh="+screenHeight+" cu="+cursor);
				postInvalidate();
			}
		}
		else if (selecting==SELECTING_WHAT_TO_DO) {
			continueDownloadAndView(answer);
		}
		else {
			if (selecting==SELECT_SOURCE) {
				handleSelectSource(answer);
			}
			else if (selecting==SELECT_REMOVE) {
				if (answer==1) {
					removeImage();
				}
			}
		}
	}

	/**
	 * Handles key presses: Back leaves the text box, the D-pad edits the cursor or scrolls, Delete
	 * erases, Enter sends, and other keys insert their character.
	 */
	public boolean onKeyDown(int keycode,KeyEvent event)
	{
	    boolean handled=true;
	    	
		switch (event.getAction())
		{
		case KeyEvent.ACTION_DOWN:
			boolean changed=false;
			switch (keycode)
			{
			case KeyEvent.KEYCODE_BACK:
				if (drawState==STATE_TEXT_BOX) {
					setDrawState(STATE_TEXT_BAR);
					return handled;
				}
				break;
				
		    case KeyEvent.KEYCODE_DPAD_CENTER:
		    	return selectAction();
		    		
			case KeyEvent.KEYCODE_DPAD_LEFT:
				if (textOn() && textCursor>0) {
					textCursor--;
					postInvalidate();
				}
				return handled;

			case KeyEvent.KEYCODE_DPAD_RIGHT:
				if (textOn() && textCursor<textBuffer.length()) {
					textCursor++;
					postInvalidate();
				}
				return handled;
							
			case KeyEvent.KEYCODE_DEL:
				useChar(BACKSPACE);
				return handled;
									   
			case KeyEvent.KEYCODE_DPAD_UP:
				// Scrolls up by Y_STEP, snapping to 0 when a full step would reach or pass the
				// top.
				if (currentY-Y_STEP>0) {
					currentY-=Y_STEP;
					changed=true;
				} 
				else if (currentY!=0) {
					currentY=0;
					changed=true;
				}
				if (changed)
					postInvalidate();
				return handled;
					   
			case KeyEvent.KEYCODE_DPAD_DOWN:
				int step=Y_STEP;
				// Scrolls down by Y_STEP, snapping so the bottom of the content meets the bottom
				// of the view; it does nothing when the content is shorter than the view.
				if (currentY+screenHeight+step<maxY) {
					currentY+=step;
					changed=true;
				} 
				else if (currentY+screenHeight!=maxY && maxY>=screenHeight) {
					currentY=maxY-screenHeight;
					changed=true;
				}
				if (changed)
					postInvalidate();
				
				return handled;	   
			
			case KeyEvent.KEYCODE_ENTER:
				doSend();
				break;
			default: 
				int t = event.getUnicodeChar();
				Logger.LogMessage(1, "Char "+ t);
				// Skips dead keys (combining accents) and keys with no character.
				if (((t &KeyCharacterMap.COMBINING_ACCENT) == 0) && (t !=0))
					useChar((char)(t));
				break;
			}
			// keys not consumed above also go to the default handler
		default:
		    handled=super.onKeyDown(keycode,event); 
		    break;
		}

		return handled;
	}
		
	/**
	 * While a KeyAndClickHandler is set, every touch goes to it instead. Otherwise a press on a
	 * message selects it and arms the hold-to-play timer, a press on a control runs that control,
	 * and a drag scrolls.
	 */
	public boolean onTouchEvent(MotionEvent event)
	{
		boolean handled=true;
		if (kch!=null) {
			handled=kch.onTouchEvent(event);
			}
		else {
		    int action=event.getAction();
		    int xpos=(int)event.getX();
		    int ypos=(int)event.getY();
			int newc;
			switch (action)
			{
			case MotionEvent.ACTION_DOWN:
				lastY=ypos;
				newc=getItem(xpos,lastY);
				if (newc>=0) {
					cursor=newc;
					postInvalidate();
					playbackTimer=PLAYBACK_CLICK_TIMEOUT;				
				}
				else {
					switch (newc) {
					case SEND_BUTTON:			
						Logger.LogMessage(1,"Send button");
						doSend();
						break;
				
					case IMAGE_BUTTON:
						selecting=SELECT_REMOVE;
						MyDialogs.showQuestionDialog(R.string.REMOVE_PICTURE,this);
						break;
				
					case CAMERA_BUTTON:
						// Hides the keyboard before the three-way source dialog; answers 1 to 3
						// are handled in handleSelectSource.
						showKeyboard(false);
						selecting=SELECT_SOURCE;
			    		String sp=this.removeNewline(R.string.SELECT_PICTURE);
			    		String uc=this.removeNewline(R.string.USE_CAMERA);
			    		String sf=this.removeNewline(R.string.SELECT_FILE);
			    		MyDialogs.showQuestionDialog(ZenvodorApp.getResourceString(R.string.WHAT_TO_DO),sp,uc,sf,this);
			    		break;
			    		
					case TRASH_BUTTON:
						doDelete();
						break;
				
					case WRITE_BUTTON:
						drawState=STATE_TEXT_BOX;
						showKeyboard(true);
						postInvalidate();
						break;
				
					case PUSH_TALK_BUTTON:
						ZenvodorApp.getEngine().audioPlayer.playAudio(R.raw.u,true);
						rec=new RecordHandler(this,this,getPTTRect(),ZenvodorApp.getEngine().longPressPTT());							
						break;
				}
				break;			
			}
			break;
              
			case MotionEvent.ACTION_UP:
				lastY=-1;
				playbackTimer=0;
				break;					
				
			case MotionEvent.ACTION_MOVE:
				int movement;
				int absMov;
				// Content scrolls opposite to the finger; dragging down 20 px passes -20 and
				// scrolls up 20 px.
				movement=ypos-lastY;
				
				absMov = movement;
				if (absMov<0)
					absMov=0-absMov;
				// a drag cancels the pending playback
				if (absMov>5) {
					playbackTimer=0;
				}
				lastY=ypos;
				doMovement(0-movement);
				break;
				
			}
		}
				
		return handled;
	}
	
	/**
	 * Same clamping as the D-pad: positive steps stop at the bottom of the content, negative steps
	 * at 0.
	 */
	private void doMovement(int step) {
		boolean changed = false;
		if (step>0) {
			if (currentY+screenHeight+step<maxY) {
				currentY+=step;
				changed=true;
			} 
			else if (currentY+screenHeight!=maxY && maxY>=screenHeight) {
				currentY=maxY-screenHeight;
				changed=true;
			}
			if (changed)
				postInvalidate();
		}
		else if (step<0) {
			if (currentY+step>0) {
				currentY+=step;
				changed=true;
			} 
			else if (currentY!=0) {
				currentY=0;
				changed=true;
			}
			if (changed)
				postInvalidate();
		}		
	}
	
	/**
	 * Screen bounds of the push-to-talk icon, passed to RecordHandler.
	 */
	Rect getPTTRect()
	{
	    int left=pushTalkX;
	    int right=pushTalkX+pushTalk.getWidth();
	    int top=pushTalkY;
	    int bottom=pushTalkY+pushTalk.getHeight();
	    return new Rect(left,top,right,bottom);
	}
	
	/**
	 * Hit-tests the controls under the message area for the current drawState. In bar mode the
	 * push-to-talk icon uses its bitmap size while write and trash use scaled sizes, and a miss
	 * gives NO_BUTTON. In box mode the image is tested only when one is attached.
	 */
	int checkBarButtons(int cursorX,int cursorY) {
		// in text box mode a touch outside the buttons counts as the write button
		int result = WRITE_BUTTON;
		Logger.LogMessage(1,"drawState is "+drawState);
		if (drawState==STATE_TEXT_BAR) {
			if (cursorX>=pushTalkX && cursorX<=pushTalkX+pushTalk.getWidth()
					&& cursorY>=pushTalkY && cursorY<=pushTalkY+pushTalk.getHeight())
	        {
	            result=PUSH_TALK_BUTTON;
	        }
	        else if (cursorX>=writeX && cursorX<=writeX+scaledValue(write.getWidth())
	        		&& cursorY>=writeY && cursorY<=writeY+scaledValue(write.getHeight()))
	        {
	            result=WRITE_BUTTON;
	        }
	        else if (cursorX>=trashX && cursorX<=trashX+scaledValue(trash.getWidth())
	        		&& cursorY>=trashY && cursorY<=trashY+scaledValue(trash.getHeight()))
	        {
	            result=TRASH_BUTTON;
	        }
	        else
	        {
	        	result=NO_BUTTON;
	        }
		}	
		else if (drawState==STATE_TEXT_BOX) {
			Logger.LogMessage(1,""+cursorX+","+cursorY+" camera "+cameraX+","+cameraY+"->"+cameraWidth);
			if (cursorX>=cameraX && cursorX<=cameraX+cameraWidth
					&& cursorY>=cameraY && cursorY<=cameraY+scaledValue(CAMERA_HEIGHT)) {
				result=CAMERA_BUTTON;
			}
			else if (image!=null && cursorX>=imageX && cursorX<=imageX+image.getWidth()
					&& cursorY>=imageY && cursorY<=imageY+image.getHeight()) {
				result=IMAGE_BUTTON;
			}
			else if (cursorX>=sendX && cursorX<=sendX+sendWidth
					&& cursorY>=sendY && cursorY<=sendY+scaledValue(SEND_HEIGHT)) {
				result=SEND_BUTTON;
			}
		}
		else
			result=NO_BUTTON;
		return result;
	}
	
	/**
	 * Touches in the message area are mapped to content y and matched against each bubble's span,
	 * edges included; a touch in the gap between bubbles or below the last gives -1, the same as
	 * NO_BUTTON. Touches below the area go to checkBarButtons.
	 */
	int getItem(int cursorX,int cursorY)
	{
		int i,actualY;
		int height;
		int y=0;
		BBChatMessage msg;
			
		Logger.LogMessage(1,"Get item "+cursorY+" - "+screenHeight);
		actualY=cursorY+currentY;
		
		if (cursorY<screenHeight)
		{
			for (i=0;i<chatMessages.size() && y<maxY;y+=height+BUBBLE_SPACE_Y,i++)
			{
				msg=chatMessages.elementAt(i);
				height=bubbleHeight+(msg.height()*bigTextHeight)-HEIGHT_ADJUST;						
				if (actualY>=y && actualY<=y+height)
					return i;
			}				
			return -1;
		}
		return checkBarButtons(cursorX, cursorY);
	}
	
	/**
	 * restartInput comes before showSoftInput so the input method reconnects through
	 * onCreateInputConnection.
	 */
	public void showKeyboard(boolean show)
	{
        InputMethodManager inputMgr =
            (InputMethodManager)(ZenvodorApp.getInstance().getSystemService(Context.INPUT_METHOD_SERVICE));
        IBinder token = this.getWindowToken();
        if (show==true)
        {
        	inputMgr.restartInput(this);
        	Logger.LogMessage(1,"Turning on keyboard "+inputMgr.isActive(this));
            inputMgr.showSoftInput(this,InputMethodManager.SHOW_FORCED);
            inputMgr.showSoftInput(this,InputMethodManager.SHOW_FORCED);
        }
        else
        {
        	Logger.LogMessage(1,"Turning off keyboard");
            inputMgr.hideSoftInputFromWindow(token,0);
       }
 	}		
	
	/**
	 * Changes the bottom mode and recomputes the layout it depends on before redrawing.
	 */
	private void setDrawState(byte state) {
		drawState=state;
		handleDrawState();
		postInvalidate();
	}
	
	/**
	 * Box mode sizes the box from the current draft's line count (clamped to 1..3) and puts the
	 * controls relative to the top of the box. Bar mode gives the bar the selected bitmap's
	 * height, centres push-to-talk, and puts trash at the left and write at the right, both
	 * centred vertically. Any other state uses the full height for messages.
	 */
	private void handleDrawState() {
		switch (drawState) {
		case STATE_TEXT_BOX:
	       	int lines=textVector.size();
	       	if (lines>MAX_TEXT_LINES)
	       		lines=MAX_TEXT_LINES;
	       	else if (lines<1)
	       		lines=1;
	       	textBoxHeight=textbox.getHeight()+((lines-1)*bigTextHeight);
	       	screenHeight=displayHeight-textBoxHeight;
	       	cameraY=screenHeight+scaledValue(CAMERA_Y_OFFSET);
    		imageY=screenHeight+scaledValue(IMAGE_Y_OFFSET);
    		sendY=screenHeight+scaledValue(SEND_Y_OFFSET);
	       	break;
		
		case STATE_TEXT_BAR:
			screenHeight = displayHeight - selected.getHeight();
			pushTalkY = screenHeight;
			pushTalkX=(screenWidth-pushTalk.getWidth())/2;			    
			writeY = (selected.getHeight()-scaledValue(write.getHeight()))/2+screenHeight;
			writeX = screenWidth - scaledValue(write.getWidth()+4);
			trashY = (selected.getHeight()-scaledValue(trash.getHeight()))/2+screenHeight;
			trashX = scaledValue(4);
			break;
		default:
			screenHeight = displayHeight;
		}
		
	}
	
	/**
	 * Adds up per-character advance widths, truncated once at the end.
	 */
	private int getTextWidth(String str,Paint p)
	{
		float[] array=new float[str.length()];
		p.getTextWidths(str,array);
		float c=0;
		for (int i=0;i<array.length;i++)
			c+=array[i];
		return (int)c;
	}

	@Override
	public void selectedCancel() {
		
	}

	/**
	 * Opens the separate text input activity with request code 0.
	 */
	private void openTextInputScreen() {
		Intent in=new Intent(parent,ChatInputScreen.class);		
		parent.startActivityForResult(in,0);
	}
	
	/**
	 * Remembers the file for the answer callback. When no local copy exists it downloads under the
	 * original name at once (answer 0 takes the download branch). Otherwise it asks whether to
	 * view the local copy, download under a new name, or replace it.
	 */
	private void handleDuplicate(String fname,byte[] uuid) {
		String name;
		saveFileName=fname;
		saveUUID=uuid;
		
		name=PeerEngine.checkIfGot(fname);
		if (name==null)
			continueDownloadAndView(0);
		else {
			selecting=SELECTING_WHAT_TO_DO;
			String file2=ZenvodorApp.insertString(R.string.FILE_EXISTS2,fname);
			String file3=ZenvodorApp.insertString(R.string.RENAME_FILE2,Utils.getLocalRename(fname));
			String file1=ZenvodorApp.getResourceString(R.string.VIEW_CURRENT);
			String file4=ZenvodorApp.getResourceString(R.string.REPLACE_FILE);
			
			MyDialogs.showQuestionDialog(file2,file1,file3,file4,this);
		}
	}
	
	private void continueDownloadAndView(int answer) {
		// 1 views the local copy, 2 downloads under a new name, anything else downloads over it
		if (answer==1) 
		{
			String full = PeerEngine.checkIfGot(saveFileName);
			ZenvodorApp.getEngine().viewChatPicture(full);
		}
		else
		{
			if (answer == 2) {
				saveFileName = Utils.getLocalRename(saveFileName);
			}
			ZenvodorApp.getEngine().chatFTPDownload(saveFileName, saveUUID);
		}		
	}

	/**
	 * Display names of the non-null session participants; null outside session mode.
	 */
	public Vector getParticipants() {
		if (state==STATE_INIT_BY_SESSION) {
			Vector vector=new Vector();
			for (int i=0;i<chatSession.participants.userList.length;i++)
				if (chatSession.participants.userList[i]!=null)
					addParticipant(chatSession.participants.userList[i],vector);
			return vector;
		}
		return null;
	}

	private void addParticipant(byte[] uuid, Vector v) {		
		ZenvodorListObject p=ZenvodorApp.getEngine().getZenvodorAll(uuid);
		v.addElement(p.toString());
	}

	public boolean hasParticipants() {
		return state==STATE_INIT_BY_SESSION;
	}

	/**
	 * A null name reuses imageName, which handleSelectSource sets before starting the camera; the
	 * preview is loaded from that path.
	 */
	public void handleSelectedPicture(String name) {
		if (name!=null)
			imageName=name;
		image=BitmapLoader.getBitmapFromAbsoluteFile2(imageName,0);
		Logger.LogMessage(1,"Would use "+imageName+" "+image.getHeight());
		postInvalidate();
	}

	/**
	 * Uses the generic file icon as the preview; sendMessage later compares image with that icon
	 * to flag a file upload.
	 */
	public void handleSelectedFile(String name) {
		imageName=name;
		image=file;
		Logger.LogMessage(1,"Would use "+imageName+" "+image.getHeight());
		postInvalidate();
	}

	public void removeImage() {
		Logger.LogMessage(1,"Would remove image");
		imageName=null;
		image=null;
		postInvalidate();
	}
	
	/**
	 * Answer 1 opens the gallery, 2 the camera writing to a new timestamped file, and 3 the local
	 * file browser; each uses the matching public request code.
	 */
	private void handleSelectSource(int answer) {
		if (answer==1) {
			Intent i=new Intent(parent,MyGalleryActivity.class);
			i.putExtra("com.Zenvodor.gmode",1);
			parent.startActivityForResult(i,SELECT_PICTURE);
		}
		else if (answer==2) {
			Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			String dir=MyFile.getMediaDestination(2);
			
			String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            
			imageName = dir+CHAT_PREFIX + timeStamp + CHAT_SUFFIX;					
			takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT,Uri.fromFile(new File(imageName)));
			Logger.LogMessage(1,"Name is "+imageName);
			parent.startActivityForResult(takePictureIntent,USE_CAMERA);            
		}
		else if (answer==3) {
			Intent i=new Intent(parent,LocalDiskBrowserActivity.class);
			i.putExtra("com.zenvodor.downloads",false);
			i.putExtra("com.zenvodor.path",(String)null);
			i.putExtra("com.zenvodor.mode",1);
			parent.startActivityForResult(i,SELECT_FILE);
		}
	}
	
	/**
	 * textBoxOn runs whether or not anything was sent, clearing the draft and the attachment.
	 */
	private void doSend() {
		sendMessage();
		textBoxOn();
	}

	private int scaledValue(int v) {
		return ZenvodorApp.getScaledValue(v);
	}
	
	/**
	 * TYPE_NULL with a non-editor BaseInputConnection makes the input method send key events,
	 * which arrive in onKeyDown rather than as composed text.
	 */
	@Override
	public InputConnection onCreateInputConnection(EditorInfo outAttrs) {
		outAttrs.actionLabel = "";
		outAttrs.hintText = "";
		outAttrs.initialCapsMode = 0;
		outAttrs.initialSelStart = -1;
		outAttrs.initialSelEnd = -1;
		outAttrs.label = "";
		outAttrs.imeOptions = EditorInfo.IME_ACTION_DONE |
        				  EditorInfo.IME_FLAG_NO_EXTRACT_UI;
		outAttrs.inputType = EditorInfo.TYPE_NULL;
		return new BaseInputConnection(this, false); 
	}
	
	@Override
	public boolean onCheckIsTextEditor() {
		return false;
	}

	
	/**
	 * Names without a known extension get one from the item's format looked up by uuid. A video
	 * not held locally is streamed in a full-screen player. Otherwise a handler app is looked up
	 * and the local copy is opened, or the file is downloaded and then opened with that app.
	 */
	private void doView(String filename,byte[] uuid) {
		int type=MediaFolderInfo.getExtensionType(filename);
		if (type==-1) {
			String format=SearchItemActivity.getFormat(uuid);
			if (format!=null) {
				filename=filename+"."+format;
				type=MediaFolderInfo.getExtensionType(filename);
			}
		}
		String fname=PeerEngine.checkIfGot(filename);
		String local;
		if (fname==null && type==3) {
			Logger.LogMessage(1,"Starting video ");
			startVideoScreen(uuid);
		}
		else {
		saveUUID=uuid;
		saveFileName=filename;
		String appname=PlanetDiskBrowser.findFileHandler(filename,this);
		if (appname!=null) {
			local=filename;
			if (fname!=null)
				ZenvodorApp.getEngine().handleViewFile(fname,appname);
			else 
				ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local,saveUUID,PNPPacket.getSrcPIDArray(),null,appname,null);
			}
		}
	}
	
	@Override
	public void initListSelection(Vector v) {
		selecting=SELECTING_VIEWER;
		selectList=v;
	}

	/**
	 * Opens the saved file with the viewer chosen from the list given to initListSelection,
	 * downloading it first when no local copy exists.
	 */
	@Override
	public void selected(int index) {
		if (selecting==SELECTING_VIEWER) {
			if (index!=-1 && selectList!=null) {
				PlanetDiskBrowser.FileViewer f=(PlanetDiskBrowser.FileViewer)selectList.elementAt(index);
				String local=saveFileName;
				String fname=PeerEngine.checkIfGot(local);
				if (fname!=null)
					ZenvodorApp.getEngine().handleViewFile(fname,f.packagen);
				else {
					Logger.LogMessage(1,"Will open with "+f.packagen);
					ZenvodorApp.getEngine().viewFTPDownloadNoCheck(local,saveUUID,PNPPacket.getSrcPIDArray(),null,f.packagen,null);
				}
			}
		}
	}
	
	private void startVideoScreen(byte[] uuid) {
		Intent i=new Intent(parent,FullScreenVideo.class);
		i.putExtra("com.zenvodor.uuid",uuid);
		parent.startActivity(i);
	}
	
	/**
	 * Shortens text to fit the width by cutting characters out of the middle and putting ".." in
	 * their place, one more on each side per pass; "abcdefgh" first becomes "abc..fgh".
	 */
	private String clipText(String text,int width) {
		int tw=(int)ourSmallPaint.measureText(text);
		if (tw>width) {
			// cut characters from the middle until the text fits
			int left=text.length()/2;
			int right=left;
			String str=text;
			while (tw>width) {
				left--;
				right++;
				str=text.substring(0,left)+".."+text.substring(right);
				tw=(int)ourSmallPaint.measureText(str);
			}
			text=str;
		}
		return text;
	}
	
	/**
	 * Dialog button labels are kept to one line.
	 */
	private String removeNewline(int res) {
		return ZenvodorApp.getResourceString(res).replace('\n',' ');
	}
	
	/**
	 * Removes a message deleted elsewhere if this screen shows its chat. Bookkeeping matches the
	 * delete in selectedAnswer, and only the first match is removed.
	 */
	public void removeMessage(ChatMessage cmsg) {
		if (state==STATE_INIT_BY_SESSION) {
			if (cmsg.localChatId!=chatSession.localChatId) {
				Logger.LogMessage(1,"Remove message not ours");
				return;
			}
		}
		else if (state!=STATE_INIT_NEW_MESSAGES) return;
		Logger.LogMessage(1,"Removing message "+cmsg.localChatId+":"+cmsg.localMsgId);
		for (int i=0;i<chatMessages.size();i++) {
			BBChatMessage msg=chatMessages.elementAt(i);
			if (msg.chatid==cmsg.localChatId && msg.messageId==cmsg.localMsgId) {
				chatMessages.removeElementAt(i);
				int height=bubbleHeight+(msg.height()*bigTextHeight)+BUBBLE_SPACE_Y-HEIGHT_ADJUST;														
				maxY-=height;
				if (currentY>maxY-screenHeight) {
					currentY=maxY-screenHeight;
					if (currentY<0) currentY=0;
				}
				if (cursor>chatMessages.size()-1)
					cursor=chatMessages.size()-1;
				postInvalidate();
				break;
			}
		}
	}
	
	/**
	 * Base display entry: the owner shown in the bubble, creation time, bubble colour index, read
	 * status and ids. height() is the number of text lines, 1 for audio.
	 */
	public class BBChatMessage implements ComparableObject {
		public static final byte CHAT_TYPE_AUDIO = 1;
		public static final byte CHAT_TYPE_TEXT_IMAGE = 2;
		public static final byte CHAT_TYPE_TEXT_FILE = 3;
		public static final byte CHAT_TYPE_TEXT = 0;
		ZenvodorListObject owner;
		JulianDateTime created;
		byte type;
		
		byte bubble;
		short status;
		long messageId;
		long chatid;
		
		BBChatMessage(byte t,byte b,byte st,ZenvodorListObject o,JulianDateTime c,long message,long chat)
		{
			owner=o;
			created=c;
			type=t;
			bubble=b;
			status=st;
			messageId=message;
			chatid=chat;
		}

		int height()
		{
			return 1;
		}

		/**
		 * Order for Utils.sortVector, taken from the dates' compareDate with the other message as
		 * receiver.
		 */
		@Override
		public int compare(Object o) {
			BBChatMessage cm=(BBChatMessage)o;
			return cm.created.compareDate(created);
		}		
	}
	
	public class TextBBChatMessage extends BBChatMessage
	{
		Vector text;
				
		TextBBChatMessage(ZenvodorListObject o,JulianDateTime t,byte st,long id,long chatid,Vector txt,byte bubble)
		{
			super(CHAT_TYPE_TEXT,bubble,st,o,t,id,chatid);
			text=txt;
		}
		
		int height()
		{
			return text.size();
		}
		
		public String toString()
		{
			return "Text Message";
		}
	}
	
	
	public class TextImageBBChatMessage extends BBChatMessage
	{
		Vector text;
        Bitmap thumb;
        String filename;
        byte[] uuid;
				
		TextImageBBChatMessage(ZenvodorListObject o,JulianDateTime t,byte st,long id,long chatid,Vector txt,byte bubble,Bitmap thumb,String name,byte[] uuid)
		{
			super(CHAT_TYPE_TEXT_IMAGE,bubble,st,o,t,id,chatid);
			text=txt;
            this.thumb = thumb;
            this.filename=name;
            this.uuid=uuid;
		}
		
		int height()
		{
			return text.size();
		}
		
		public String toString()
		{
			return "Image Message";
		}
	}

	
	
	public class TextFileBBChatMessage extends BBChatMessage
	{
		Vector text;
        String filename;
        String displayname;
        byte[] uuid;
				
		TextFileBBChatMessage(ZenvodorListObject o,JulianDateTime t,byte st,long id,long chatid,Vector txt,byte bubble,String name,byte[] uuid)
		{
			super(CHAT_TYPE_TEXT_FILE,bubble,st,o,t,id,chatid);
			text=txt;
            this.filename = name;
            // The display name is clipped once at construction with the small paint.
            this.displayname=clipText(name,MAX_FILENAME_WIDTH);
            this.uuid=uuid;
		}
		
		int height()
		{
			return text.size();
		}
		
		public String toString()
		{
			return "File Message";
		}
	}

	/**
	 * Pixel width for clipped file names; it is passed to clipText as is, without scaling.
	 */
	private static final int MAX_FILENAME_WIDTH = 160;
	
}
