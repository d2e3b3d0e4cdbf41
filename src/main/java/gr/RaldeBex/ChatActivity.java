/*
 * Hosts one chat view: a vertical layout holding a title bar above a ChatScreen, which is built in
 * one of three ways from the launching intent's extras. These are an existing session looked up by
 * local id, a new chat with one contact (optionally voice only), or a chat still being created,
 * given by subject and part ids. Lifecycle callbacks drive the screen: resume registers and
 * resumes it, pause pauses it, destroy closes it, and stop clears the engine's chat screen.
 * Results from the compose, picture, camera and file activities are turned into send, attach or
 * remove calls on the screen.
 */
package gr.RaldeBex;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.Zenvodor.ChatSession;
import com.Zenvodor.Logger;

import java.util.Vector;

public class ChatActivity extends MyActivity implements TitleBarAndTwoButtons.TitleListener {

	/**
	 * Intent extra keys read in onCreate to pick how the chat screen is built.
	 */
	public static final String CHAT_WITH_CONTACT = "com.Zenvodor.contact";
	public static final String CHAT_WITH_PACKETID = "com.Zenvodor.chatpktid";
	public static final String CHAT_WITH_PACKETID_PARTS = "com.Zenvodor.chatpktid.parts";
	public static final String CHAT_WITH_PACKETID_SUBJECT = "com.Zenvodor.chatpktid.subject";
	public static final String CHAT_WITH_ID = "com.Zenvodor.chatid";
	public static final String CHAT_VOICE_FLAG = "com.Zenvodor.justVoice";
	/**
	 * Request codes compared in onActivityResult to tell which started activity returned.
	 */
	public static final int GET_MESSAGE = 0;
	public static final int SELECT_PICTURE = 1;
	public static final int USE_CAMERA = 2;
	public static final int SELECT_FILE = 3;

	private static final int MENU_DELETE = Menu.FIRST ;
	private static final int MENU_SHOW = Menu.FIRST + 1;
	TitleBarAndTwoButtons title;
	
	private ChatScreen chatScreen;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The window feature must be requested before setContentView, so this comes before any
        // layout is attached.
        getWindow().requestFeature(Window.FEATURE_NO_TITLE);
        // Portrait is locked only on screens that are not large; large screens keep the default
        // orientation.
        if (ZenvodorApp.isLargeScreen() == false) {
	        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	    }
	    
        LinearLayout mainLayout = new LinearLayout(this);
        mainLayout.setOrientation(LinearLayout.VERTICAL);

        // A non-zero BACK_BUTTON is passed to the constructor that takes a trailing boolean;
        // otherwise the BACK string resource is used with 0 as the other argument.
        if (ZenvodorApp.BACK_BUTTON != 0) {        
        	title = new TitleBarAndTwoButtons(this, "", ZenvodorApp.BACK_BUTTON ,
        			this, true);
        } else {
       		title = new TitleBarAndTwoButtons(this, "", R.string.BACK ,
	        			0, this);
       	}

        mainLayout.addView(title);

        Intent i = getIntent();
        
        // ADJUST_RESIZE shrinks the window when the soft keyboard opens, so the chat screen is
        // resized rather than covered.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // CHAT_WITH_ID wins over CHAT_WITH_CONTACT; the last branch runs whenever neither is
        // present, so its subject and ids may be null.
        if (i.hasExtra(CHAT_WITH_ID)){

        	//showing an existing chat. ignore new data parameters
        	long id = i.getLongExtra(CHAT_WITH_ID, 0);
        	ChatSession cs = ZenvodorApp.getEngine().chatIndex.getSessionForLocalId(id);

            // setTitle writes into the title bar, so the bar must already exist at this point.
            setTitle(cs.localChatName);

            chatScreen = new ChatScreen(this, cs);

        } else if (i.hasExtra(CHAT_WITH_CONTACT)){

        	//starting a new chat
        	byte[] cc = i.getByteArrayExtra(CHAT_WITH_CONTACT);
        	boolean justVoice = i.getBooleanExtra(CHAT_VOICE_FLAG, false);
        	if (justVoice){
        		setTitle(ZenvodorApp.getResourceString(R.string.NEW_VOICE_MESSAGES));
        	} else
        		setTitle(ZenvodorApp.getResourceString(R.string.NEW_MESSAGES));
        	
        	chatScreen = new ChatScreen(this, cc, justVoice);

        } else {  
        	i.getLongExtra(CHAT_WITH_PACKETID, 0);
        	String subject = i.getStringExtra(CHAT_WITH_PACKETID_SUBJECT);
        	String[] ids = i.getStringArrayExtra(CHAT_WITH_PACKETID_PARTS);

        	//must wait for the chat to be created
            chatScreen = new ChatScreen(this, subject, ids);
        }

        mainLayout.addView(chatScreen);
        setContentView(mainLayout);
    }
    
    @Override
    public void onPause() {
    	
    	chatScreen.pause();
    	super.onPause();

    }

    @Override
    public void onStop() {
    	super.onStop();
    	Logger.LogMessage(1, "Chat stop");
    	ZenvodorApp.getEngine().setChatScreen(null);
    }
    @Override
    public void onResume() {
    	// The engine's chat screen is cleared on every stop; register runs on every resume before
    	// the screen resumes.
    	chatScreen.register();
    	chatScreen.resume();
    	super.onResume();
    }

    @Override
    public void onDestroy() {
    	chatScreen.close();
    	super.onDestroy();
    }
    
    /**
     * The participants entry is added only if the chat has participants when the menu is built.
     */
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        
        menu.add(0, MENU_DELETE, 0, R.string.DELETE_CHAT_MESSAGE);
        
        if (chatScreen.hasParticipants())
        	menu.add(0, MENU_SHOW, 0, R.string.SHOW_PARTICIPANTS);

        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
    	super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
        case MENU_DELETE:
        	chatScreen.doDelete();
        	return true;
        case MENU_SHOW:
        	doShowParticipants();
        default:
        	return false;
        }
    }

    /*
     * handles the response of create message and select image
     */
    
    public void onActivityResult(int requestCode, int resultCode, Intent data) { 
        super.onActivityResult(requestCode, resultCode, data); 
        // On RESULT_OK, the text and image extras from the compose activity are sent together; any
        // other result sends nothing.
        if (requestCode == GET_MESSAGE) { 
        	if (resultCode == RESULT_OK) {
        		String text = data.getStringExtra("com.zenvodor.text");
        		String image = data.getStringExtra("com.zenvodor.image");
        		chatScreen.sendMessage(text, image, false);
        	}
        } else if (requestCode == SELECT_PICTURE){
        	if (data != null){
        		String image = data.getStringExtra("images");

	        	if (image == null || image.length() <= 0){
	        		chatScreen.removeImage();
	        	} else {
	        		chatScreen.handleSelectedPicture(image);
	        	}
        	} else
        		chatScreen.removeImage();
        } else if (requestCode == USE_CAMERA){
        	if (resultCode == RESULT_OK) { 
        		// The camera result passes no path; null tells handleSelectedPicture to use the
        		// camera capture.
        		chatScreen.handleSelectedPicture(null);
        		
        	} else {
        		chatScreen.removeImage();
        	}
        } else if (requestCode == SELECT_FILE){
        	
        	// A file is attached only on RESULT_OK with a non-empty extra; every other case
        	// removes the pending attachment.
        	if (resultCode == RESULT_OK) { 
        		
        		if (data != null){
	        		String file = data.getStringExtra("com.zenvodor.file");
	        		
	        		if (file == null || file.length() <= 0){
	
	                	chatScreen.removeImage();
	            	} else {
	            		chatScreen.handleSelectedFile(file);
	            		Logger.LogMessage(1, file + " selected");
	            	}
        		} else
        			chatScreen.removeImage();
        	} else {
        		chatScreen.removeImage();
        	}
        }
    }

    /**
     * The dialog is shown only when getParticipants returns a non-null vector.
     */
    private void doShowParticipants(){
    	Vector v = chatScreen.getParticipants();
    	if (v != null){
    		MyDialogs.showDialog(ZenvodorApp.getResourceString(R.string.CHAT_PARTICIPANTS), v);
    	}
    }
    
    /*
	 * handles title bar buttons
	 */
	
	public void pressedButton(int R_id){
		
		// Only button id 1 acts: it hides the keyboard, then closes the activity.
		if (R_id == 1){
			chatScreen.showKeyboard(false);
			finish();
		} 
	}

    /**
     * Overloads Activity.setTitle for String arguments, so callers in this class write to the
     * custom title bar instead of the window title.
     */
    public void setTitle(String t){
    	
    	title.setText(t);
    }

    @Override
    public boolean dispatchKeyEvent (KeyEvent event) {

      // ACTION_MULTIPLE carries its text in getCharacters(). One char goes to useChar and longer
      // text to useString. The event is consumed and not passed on. A repeated key carries no
      // text and goes to the framework.
      if (event.getAction() == KeyEvent.ACTION_MULTIPLE && event.getCharacters() != null) {

           String chars = event.getCharacters();

           if (chars.length() == 1){

               char c = event.getCharacters().charAt(0);

               chatScreen.useChar(c);

           } else {

               Logger.LogMessage(1, "Got " + chars + " for chat");

               chatScreen.useString(chars);
          }
          return true;

      } else
    	  return super.dispatchKeyEvent(event);
     }
}
