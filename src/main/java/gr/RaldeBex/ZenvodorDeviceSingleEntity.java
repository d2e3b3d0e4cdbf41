package gr.RaldeBex;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Rect;

import com.Zenvodor.JulianDateTime;
import com.Zenvodor.Logger;
import com.Zenvodor.MyFile;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.ZenvodorDevice;

import java.util.Vector;
import gr.RaldeBex.Media.BitmapLoader;

public class ZenvodorDeviceSingleEntity extends SingleEntity implements EventListener {

/**
 * Each button owns one bit, so a device's permitted buttons form one mask built by ORing these
 * bits.
 */
public static final int LOCATE = 0x00000001;
public static final int BEEPNBUZZ = 0x00000002;
public static final int VOICE = 0x00000004;
public static final int VIEWSCREEN = 0x00000008;
public static final int VIEWCAMERA = 0x00000010;
public static final int SWITCHOFF = 0x00000020;
public static final int REMOTEC = 0x00000040;
public static final int MOUSE = 0x00000080;
public static final int REMOTEDISK = 0x00000100;
public static final int DEVICEINFO = 0x00000200;
public static final int DELETE_DEVICE = 0x00000400;
public static final int RENAME_DEVICE = 0x00000800;
public static final int WATCH_VIDEO  = 0x00001000;
public static final int CALL = 0x00002000;
public static final int SMS = 0x00004000;

/**
 * Used for device classes that match no prefix in deviceList, so unknown devices get every button.
 */
private static final int ALL_CONFIG = 	LOCATE | BEEPNBUZZ  | VOICE
						| VIEWSCREEN | VIEWCAMERA |SWITCHOFF | REMOTEC | MOUSE | REMOTEDISK 
						| DEVICEINFO | DELETE_DEVICE | RENAME_DEVICE | WATCH_VIDEO | CALL | SMS;

private static final int ANDROID_CONFIG = 	LOCATE | BEEPNBUZZ  | VOICE
						| VIEWCAMERA | REMOTEDISK 
						| DEVICEINFO | DELETE_DEVICE | RENAME_DEVICE | WATCH_VIDEO | CALL | SMS;

private static final int PC_CONFIG = 		BEEPNBUZZ  | VOICE | VIEWSCREEN | VIEWCAMERA | SWITCHOFF | MOUSE | REMOTEDISK
						| DEVICEINFO | DELETE_DEVICE |RENAME_DEVICE | WATCH_VIDEO;

/**
 * Mac devices get exactly the PC button set.
 */
private static final int MAC_CONFIG = 		PC_CONFIG;

private static final int IPHONE_CONFIG =	LOCATE | BEEPNBUZZ
						| DEVICEINFO | DELETE_DEVICE | RENAME_DEVICE | REMOTEDISK
						| VIEWCAMERA  | CALL | VOICE| SMS;

private static final int IPAD_CONFIG =		LOCATE | BEEPNBUZZ | VOICE
						| DEVICEINFO | DELETE_DEVICE | RENAME_DEVICE | REMOTEDISK
						| VIEWCAMERA;

private static final int BB_CONFIG =		LOCATE | BEEPNBUZZ
						| DEVICEINFO | DELETE_DEVICE | RENAME_DEVICE | REMOTEDISK  
						| VIEWSCREEN | VIEWCAMERA | VOICE | CALL | SMS;

/**
 * Bitmask of permitted buttons. It is set by configure() and tested by makeButton() and
 * configureButton().
 */
int config;
/**
 * Holds the name sent by the last rename until the engine reports event 70 for this device. It is
 * null when no rename is pending.
 */
private String keepName = null;

// Device class name prefixes and the buttons permitted for each.
private static final DeviceConfig [] deviceList = {
    new DeviceConfig("android",ANDROID_CONFIG),
    new DeviceConfig("iphone",IPHONE_CONFIG),
    new DeviceConfig("mac laptop",PC_CONFIG),
    new DeviceConfig("linux desktop",PC_CONFIG),
    new DeviceConfig("ms desktop",PC_CONFIG),
    new DeviceConfig("ms laptop",PC_CONFIG),
    new DeviceConfig("ms mobile",ALL_CONFIG),
    new DeviceConfig("blackberry",BB_CONFIG),
    new DeviceConfig("mac desktop",PC_CONFIG),
    new DeviceConfig("linux laptop",PC_CONFIG),
    new DeviceConfig("ipad",IPAD_CONFIG),
    new DeviceConfig("ipod",IPAD_CONFIG),
    new DeviceConfig("nokia",ALL_CONFIG),
};

private ZenvodorDevice aDevice;	// The Zenvodor device represented by the Single Entity. 

/**
 * Constructor.
 * @param dev	The Zenvodor device represented by the Single Entity. 
 * @param aScreen The Single Entity Screen in which the Single Entity is to be displayed. 
 */
ZenvodorDeviceSingleEntity(ZenvodorDevice dev,SingleEntityScreen aScreen) {
	super(aScreen,"DEVICE_BUTTON_",dev);
	// Only event type 1 is registered here. Types 69 and 70 are added in resume().
	ZenvodorApp.getEngine().addEventListener((byte) 1,this);
	aDevice = dev;
}

@Override
/**
 * Selects the permitted buttons from the device class name.
 */
public void configure(Object param) {
	ZenvodorDevice dev = (ZenvodorDevice)param;
	// The deviceList prefixes are all lower case, so the class name is lowered before matching;
	// "Android Tablet" matches "android". A null class name would throw here.
	String name = dev.device_class_name.toLowerCase();
	config = ALL_CONFIG;
	// The first matching prefix wins. A shorter prefix placed before a longer one (for example
	// "mac" before "mac laptop") would shadow it.
	for (int i = 0; i < deviceList.length;i++) {
		if (name.startsWith(deviceList[i].name)) {
			config = deviceList[i].config;
			break;
		}
	}
	Logger.LogMessage(1,"Config=" + config);
}

@Override
public String toString()
{
	return aDevice.device_name;
}

private boolean checkDeviceIsOnline() {
	// isDeviceConnected returns -1 for a device that is not connected.
	return ZenvodorApp.getEngine().isDeviceConnected(aDevice.zenvodor_device_id) != -1; 	
}

@Override
public String status() {
	return (ZenvodorApp.getEngine().isDeviceConnected(aDevice.zenvodor_device_id) == 
		-1 ? ZenvodorApp.getResourceString(R.string.STATUS_OFFLINE) : 
		ZenvodorApp.getResourceString(R.string.STATUS_ONLINE));	
}

@Override
/**
 * @return The text that appears on the single entity under the name
 */
public String subText() {
	String sub;
	// When deviceConnection is -1 the online or offline status is shown; otherwise the device
	// class name is shown.
	if(ZenvodorScreen.deviceConnection == ZenvodorScreen.DEVICE_CONNECTION_NORMAL)
		sub = (ZenvodorApp.getEngine().isDeviceConnected(aDevice.zenvodor_device_id) == 
		-1 ? ZenvodorApp.getResourceString(R.string.STATUS_OFFLINE) : 
		ZenvodorApp.getResourceString(R.string.STATUS_ONLINE));
	else 
		sub = aDevice.device_class_name;
	return sub;
}

@Override
/** @return The time the Single Entity was last connected. */
public JulianDateTime lastConnected() {
	return aDevice.cep.entity_last_updated;	
}

@Override
public Bitmap bitmap() {
	Bitmap b = BitmapLoader.getBitmapFromFile(MyFile.objectName(aDevice.cep.entity_icon_medium_uuid),2);
	// If the entity icon file gives no bitmap, the generic bitmap for the device class is used.
	if (b == null)
		b = BitmapLoader.getDeviceBitmap(aDevice.device_class_name,1);
	return b;
}

/**
 * Checks whether the specified button is permitted on the device.
 * @param mask The button's bit in the device configuration.
 * @param b The button to disable if it is not permitted.
 */
private void configureButton(int mask,EntityButton b)
{
	// This only ever disables a button; a permitted button keeps whatever state it already had.
	if ((config & mask)==0)
		b.setEnabled(false);
}

/**
 * Creates a button for the buttons square.
 * @param type The Zenvodor engine definition string for the button.
 * @param bm The name of the button bitmap.
 * @param bmP The name of the button bitmap for when the button is pressed.
 * @return A newly created {@link EntityButton}, or null if the type is unknown or not permitted.
 */
@Override
public EntityButton makeButton(String type,String bm,String bmP) {
	// Matching is case-insensitive. WATCH_VIDEO, CALL and SMS have bits but no branch here, so
	// those types, like any unlisted type, return null.
	EntityButton e = null;
	int mask;
	if(type.equalsIgnoreCase("LOCATE")) {
			mask = LOCATE;
			if( (config & mask) != 0)
				e = new LocateButton(this,bm,bmP);
	}  else if(type.equalsIgnoreCase("BEEPNBUZZ")) {
			mask = BEEPNBUZZ;
			if( (config & mask) != 0)
			    e = new BandBButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("VOICE")) {
			mask = VOICE;
			if( (config & mask) != 0)		
				e = new VoiceButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("VIEWSCREEN")) {
			mask = VIEWSCREEN;
			if( (config & mask) != 0)
				e = new ViewScreenButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("VIEWCAMERA")) {
			mask = VIEWCAMERA;
			if( (config & mask) != 0)
				e = new ViewCameraButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("SWITCHOFF")) {
			mask = SWITCHOFF;
			if( (config & mask) != 0)
				e = new SwitchOffButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("REMOTECONTROL")) {
			mask = REMOTEC;
			if( (config & mask) != 0)
				e = new RemoteControlButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("MOUSECONTROL")) {			
		    mask = MOUSE;
			if( (config & mask) != 0)
				e = new MouseControlButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("REMOTEDISK")) {
			mask = REMOTEDISK;
			if( (config & mask) != 0)
				e = new RemoteDiskButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("DEVICEINFO")) {
			mask = DEVICEINFO;
			if( (config & mask) != 0)
				e = new DeviceInfoButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("DELETE_DEVICE")) {
			mask = DELETE_DEVICE;
			if ( (config & mask) != 0)
				e = new DeleteDeviceButton(this,bm,bmP);
	} else if(type.equalsIgnoreCase("RENAME_DEVICE")) {
			mask = RENAME_DEVICE;
			if ( (config & mask) != 0)
				e = new RenameDeviceButton(this,bm,bmP);
	}
	// A null return covers both unknown types and types whose bit is clear in config.
	if (e == null) {
		Logger.LogMessage(1,"Unknown or disabled button type " + type);
		e = null;
	}
	return e;
}

private static class DeviceConfig {
	String name;
	int config;
	DeviceConfig(String n,int c) {
		name = n;
		config = c;
	}
}

/**
 * Implements the Locate button
 */
public class LocateButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	LocateButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_LOCATE, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		// Locate needs no online check, but it is blocked while the engine reports the device as
		// restricted.
		if (isEnabled()  && !ZenvodorApp.getEngine().deviceRestricted()) {	// Button must be enabled.
			Context c  = aScreen.getContext();
			Intent i = new Intent(c,DeviceMapActivity.class);			
			i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
			// useStored is false, so the map activity is not told to use a stored position.
			i.putExtra("com.Zenvodor.useStored",false);
			c.startActivity(i);
			Logger.LogMessage(1,"Locate " + pdse.aDevice.device_name);
		}
	}
}

public class BandBButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	BandBButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_BEEP_BUZZ, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {
			// Beep and Buzz is sent without checking that the device is online.
			ZenvodorApp.getEngine().sendBeepAndBuzz(pdse.aDevice.zenvodor_device_id);
			Logger.LogMessage(1,"Beep and Buzz " + pdse.aDevice.device_name);
		}
	}
}

public class DeleteDeviceButton extends EntityButton implements MyDialogs.QuestionDialogListener {
	ZenvodorDeviceSingleEntity pdse;

	DeleteDeviceButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.DELETE_DEVICE, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			String question = ZenvodorApp.getResourceString(R.string.SURE_DELETE_DEVICE);
			MyDialogs.showQuestionDialog(question, this);
			Logger.LogMessage(1,"Switch off " + pdse.aDevice.device_name);
		}
	}
	
	@Override
	public void selectedCancel() {
		
	}

	@Override
	public void selectedAnswer(int answer) {
		// Only answer 1 sends the delete request; any other answer does nothing.
		if (answer == 1)
			ZenvodorApp.getEngine().sendDeleteDevice(pdse.aDevice.zenvodor_device_id);
			
	}

}

public class RenameDeviceButton extends EntityButton implements MyDialogs.TextEditListener {
	ZenvodorDeviceSingleEntity pdse;

	RenameDeviceButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.RENAME_DEVICE, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			MyDialogs.showTextEditDialog1(R.string.NEW_DEVICE_NAME,R.string.DEVICE_NAME,this);
		}
	}
	
	
	@Override
	public void setText(String[] msg) {
			// Only the first entry is used. The new name is applied locally only after the engine
			// confirms it with event 70.
			if(msg != null && msg.length > 0) {
	    		ZenvodorApp.getEngine().sendRenameDevice(pdse.aDevice.deviceId(),msg[0]);
	    		keepName = msg[0];
			}
	}

	@Override
	public void cancelText() {
		
	}
}

public class DeviceInfoButton extends EntityButton  implements MyDialogs.ListDialogListener ,MyDialogs.QuestionDialogListener,MyDialogs.TextEditListener {
	ZenvodorDeviceSingleEntity pdse;

	DeviceInfoButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_DEVICE_INFO, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			Logger.LogMessage(1,"Device " + aDevice.device_name + " id=" + aDevice.zenvodor_device_id + " cid=" + aDevice.device_class_id +
			" cidn" + aDevice.device_class_name);
			// The list order fixes the indices that selected() tests: 0 is rename, 1 is delete and
			// 2 is cancel.
			Vector list = new Vector();
			list.addElement(ZenvodorApp.getResourceString(R.string.RENAME_DEVICE));
			list.addElement(ZenvodorApp.getResourceString(R.string.DELETE_DEVICE));
			list.addElement(ZenvodorApp.getResourceString(R.string.CANCEL));
			String title = ZenvodorApp.insertString(R.string.WHAT_DO_YOU_WANT_TO_DO_WITH, aDevice.toString());
			MyDialogs.showListDialog(title, list, this);
		}
	}

	@Override
	public void selected(int action) {
		// Index 2 (cancel), and any other value, does nothing.
		if (action == 1)
			doDelete();
		else if (action == 0)
			doRename();
	}
	
	private void doDelete() {
		String question = ZenvodorApp.getResourceString(R.string.SURE_DELETE_DEVICE);
		MyDialogs.showQuestionDialog(question, this);
	}
	
	@Override
	public void selectedCancel() {
	}

	@Override
	public void selectedAnswer(int answer) {
		// Only answer 1 sends the delete request.
		if (answer == 1) {
			ZenvodorApp.getEngine().sendDeleteDevice(pdse.aDevice.zenvodor_device_id);
		}
	}
	
	private void doRename() {
		MyDialogs.showTextEditDialog1(R.string.NEW_DEVICE_NAME,R.string.DEVICE_NAME,this);
	}

	@Override
	public void setText(String[] msg) {
		if(msg != null && msg.length > 0) {
    		ZenvodorApp.getEngine().sendRenameDevice(pdse.aDevice.deviceId(),msg[0]);
    		// This name is applied when event 70 arrives for this device.
    		keepName = msg[0];
		}
	}

	@Override
	public void cancelText() {
		
	}

}



public class MouseControlButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	MouseControlButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_MOUSE_CONTROL, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		// Mouse control opens only while the device is connected.
		if (isEnabled() && pdse.checkDeviceIsOnline()) {	// Button must be enabled.
			Context c  = aScreen.getContext();
			Intent i = new Intent(c,MouseControlActivity.class);			
			i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
			c.startActivity(i);
			Logger.LogMessage(1,"Mouse Control " + pdse.aDevice.device_name);
		}
	}
}

public class RemoteControlButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	RemoteControlButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_REMOTE_CONTROL,bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled() && pdse.checkDeviceIsOnline()) {	// Button must be enabled.
			Context c  = aScreen.getContext();
			Intent i = new Intent(c,RemoteControlListActivity.class);			
			i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
			c.startActivity(i);
			Logger.LogMessage(1,"Remote control " + pdse.aDevice.device_name);
		}
	}
}

public class RemoteDiskButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	RemoteDiskButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_REMOTE_DISK,bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()  && pdse.checkDeviceIsOnline()) {	// Button must be enabled and the device online.
			// The device this app runs on cannot browse itself remotely. The user is told to use
			// the local browser instead.
			if (pdse.aDevice.zenvodor_device_id != PNPPacket.getSrcDev()) {
				Context c  = aScreen.getContext();
				Intent i = new Intent(c,RemoteDiskBrowserActivity.class);			
				i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
				c.startActivity(i);
				Logger.LogMessage(1,"Remote Disk of " + pdse.aDevice.device_name);
			} else {
				String str = ZenvodorApp.getLocalBrowserName();
				String str2 = ZenvodorApp.insertString(R.string.USE_LOCAL_BROWSER, str);
				ErrorDialog.showMessage(str2);
			}
		}
	}
}

public class SwitchOffButton extends EntityButton  implements MyDialogs.QuestionDialogListener {
	ZenvodorDeviceSingleEntity pdse;

	SwitchOffButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_SWITCH_OFF, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled() && pdse.checkDeviceIsOnline()) {	// Button must be enabled.
			String question = ZenvodorApp.getResourceString(R.string.SURE_SWITCH_OFF);
			MyDialogs.showQuestionDialog(question, this);
			Logger.LogMessage(1,"Switch off " + pdse.aDevice.device_name);
		}
	}
	
	@Override
	public void selectedCancel() {
		
	}

	@Override
	public void selectedAnswer(int answer) {
		// Only answer 1 sends the shutdown, and the online check happened when the dialog was
		// opened.
		if (answer == 1)
			ZenvodorApp.getEngine().sendShutdown(pdse.aDevice.zenvodor_device_id, 30L);
			
	}
}

public class ViewCameraButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	ViewCameraButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_VIEW_CAMERA,bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			Context c  = aScreen.getContext();
			Intent i = new Intent(c,ViewCameraActivity.class);			
			i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
			i.putExtra("com.Zenvodor.camera", config);
			c.startActivity(i);
			Logger.LogMessage(1,"View Camera of " + pdse.aDevice.device_name);
		}
	}
}

public class ViewScreenButton extends EntityButton {
	ZenvodorDeviceSingleEntity pdse;

	ViewScreenButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_VIEW_SCREEN, bm,bmP);
		pdse = e;
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			// The viewport request is sent before the viewer activity starts.
			ZenvodorApp.getEngine().sendGetViewPort(pdse.aDevice.zenvodor_device_id);
			Context c  = aScreen.getContext();
			Intent i = new Intent(c,ViewScreenActivity.class);			
			i.putExtra("com.Zenvodor.device", pdse.aDevice.zenvodor_device_id);
			c.startActivity(i);
			Logger.LogMessage(1,"View Screen of " + pdse.aDevice.device_name);
		}
	}
}

public class VoiceButton extends EntityButton implements RecordCallback
{
	RecordHandler rec;
	ZenvodorDeviceSingleEntity pdse;

	VoiceButton(ZenvodorDeviceSingleEntity e,String bm,String bmP) {
		super(R.string.SE_VOICE_ANNOUNCE, bm,bmP);
		pdse = e;
	}

	@Override
	public boolean wantTouchEvent() {
		return true;
	}

	@Override
	public void recordFinished() {
		// The handler reference is cleared before the upload, so a later press starts a fresh
		// recorder. When no file name is returned, nothing is sent.
		String fname = rec.getFile();
		rec = null;
		if (fname != null)
			ZenvodorApp.getEngine().startFTPPutToTemp(fname,null,0L,0L,(byte) 13, new Long(pdse.aDevice.zenvodor_device_id),null);
		Logger.LogMessage(1,"Record finised ");
	}

	@Override
	public void run(SingleEntityScreen aScreen, int index) {
		if (isEnabled()) {	// Button must be enabled.
			Rect rct = aScreen.getButtonRect(index);
			// The recorder receives the pressed button's rectangle and the engine's long-press
			// setting.
			rec = new RecordHandler(aScreen,this,rct,ZenvodorApp.getEngine().longPressPTT());
		}
	}
}

@Override
public void eventOcurred(byte type, Object o) {
	// Events for other devices are ignored. Type 1 redraws the screen, type 69 closes it, and type
	// 70 applies a pending rename.
	if (type == 1) {
		PeerEngine.DeviceStatus dev = (PeerEngine.DeviceStatus)o;
		if (dev.deviceId == aDevice.zenvodor_device_id)
			iScreen.postInvalidate();
	} else if (type == 69) {
		Long dev = (Long)o;
		if (dev.longValue() == aDevice.zenvodor_device_id)
			iScreen.finish();
	} else if (type == 70) {
		Long dev = (Long)o;
		if (dev.longValue() == aDevice.zenvodor_device_id) {
			if (keepName != null) {
				aDevice.device_name = keepName;
				iScreen.postInvalidate();
				// The pending name is cleared so that a later event 70 does not reapply it.
				keepName = null;
			}
		}
	}
}

@Override
public void close() {
	// Closing drops the same three event registrations as pausing.
	unregister();
}

private void unregister() {
	// These calls pass only the event type, not this listener.
	ZenvodorApp.getEngine().clearEventListener((byte) 1);
	ZenvodorApp.getEngine().clearEventListener((byte) 69);
	ZenvodorApp.getEngine().clearEventListener((byte) 70);
}

@Override
public void pause() {
	unregister();
}

@Override
public void resume() {
	// These must match the three types cleared in unregister(), or events will keep arriving after
	// a pause.
	ZenvodorApp.getEngine().addEventListener((byte) 1,this);
	ZenvodorApp.getEngine().addEventListener((byte) 69,this);
	ZenvodorApp.getEngine().addEventListener((byte) 70,this);
}

@Override
public boolean includeFrame() {
	// Bit value 2 of includeFrames decides whether this entity screen draws a frame.
	return (ZenvodorScreen.includeFrames & ZenvodorScreen.DEVICE_INCLUDE_FRAME) != 0;
}

/**
 * @return The Single Entity screen identifier.
 */
@Override
public int getScreenID()
{
	// 4 identifies this screen type.
	return ZenvodorApp.SINGLE_DEVICE_SCREEN;
}

}
