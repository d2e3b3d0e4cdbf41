/*
 * Android service that gives out one of two bindings, chosen by the intent action. The internal
 * binding hands back this service object, and the AIDL stub lets external clients route packets,
 * register and unregister, and run internal commands on the peer engine. The engine is not created
 * here: setEngine must be called before the packet, registration and command calls have any
 * effect. mBound follows whether internal clients are bound.
 */
package gr.RaldeBex;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;
import android.widget.Toast;

import com.Zenvodor.IZenvodorEngine;
import com.Zenvodor.Logger;

public class EngineService extends Service {

	private static final String LOG_PREFIX = "ZENVODOR_SERVICE";


	public static final String PACKAGE_BASE = "gr.RaldeBex";
	public static final String ENGINE_PACKAGE_NAME = PACKAGE_BASE + ".EngineService";
	
	public static final String INTERNAL_BINDING_ACTION = ".BindEngineService";
	public static final String BROADCAST_INTENT = "com.Zenvodor.ZENVODOR_INFO";
	public static final String EXTERNAL_BINDING_ACTION = "com.zenvodor.BindParcelableEngineService";
	

	PeerEngine iEngine;
	/**
	 * Starts true. Internal bind sets it, internal unbind clears it, and onRebind sets it for any
	 * action.
	 */
	boolean mBound = true;
	
	public class EngineBinder extends Binder {
		EngineService getService() {
			// Return this instance so clients can call public methods
			return EngineService.this;
		}
	}
	
	private final IBinder mBinder = new EngineBinder();
	

	private final IZenvodorEngine.Stub mExBinder = new IZenvodorEngine.Stub() {
		
		@Override
		public boolean sendRawPacket(byte[] packet) {
			boolean rc = false;
			if (iEngine != null) {
				iEngine.routePacket(packet, false);
				// The result is the engine's connected status after routing, not whether this
				// packet was delivered.
				rc = iEngine.getAndShowConnectedStatus();
			}
			return rc;
		}
		
		@Override
		public boolean unRegister(long serviceID) {
			if (iEngine != null) {
				iEngine.removeClient(serviceID);
			}
			return true;
		}
		
		@Override
		public boolean sendTestMsg(String message) {
			Logger.LogMessage(1, "Got Msg " + message);
			ErrorDialog.showMessage(message);
			return true;
		}
		
		@Override
		public boolean sendRawPacketLeaveSession(byte[] packet) {
			boolean rc = false;
			if (iEngine != null) {
				// Same as sendRawPacket except that routePacket gets true instead of false.
				iEngine.routePacket(packet, true);
				rc = iEngine.getAndShowConnectedStatus();
			}
			return rc;
		}
		
		@Override
		public boolean register(long serviceID, String serviceName) {
			// Add an external service as a client
			if (iEngine != null) {
				// External clients are added with client type 2, and the result is false when
				// there is no engine or it is not connected.
				iEngine.addClient((byte) 2, serviceID, serviceName);
			}
			return iEngine != null && iEngine.getAndShowConnectedStatus();
		}

		@Override
		public byte[] sendInternalCommand(int commandType) {
			// Unknown command types, a missing engine and command 1 all reach the empty array at
			// the end.
			switch (commandType) {
			case 0:
				// Serialise connected devices
				if (iEngine != null)
					return iEngine.serialiseConnectedDevices();
				break;
			case 1:
				// Stop audio call
				if (iEngine != null)
					iEngine.stopAudio(false);
				break;
			case 2:
				// Current server name
				if ((iEngine != null) && (iEngine.mPreferences != null)) {
					String serverName = iEngine.mPreferences.server;
					// getBytes encodes with the platform default charset.
					return serverName.getBytes();
				}
				break;
			}
			return new byte[0];
		}

	};
	
	
	///////////////////////////////////////////////////
	// Android Service code
	
	@Override
	public IBinder onBind(Intent intent) {
		// An action that matches neither binding returns null, and Android then refuses the bind.
		IBinder retVal = null;
		if (intent.getAction().equals(EXTERNAL_BINDING_ACTION)) {
			Logger.LogMessage(1, "Returning external binding");
			retVal = mExBinder;
		} else if (intent.getAction().equals(INTERNAL_BINDING_ACTION)) {
			Logger.LogMessage(1, "Returning internal binding");
			retVal = mBinder;
			mBound = true;
		}
		return retVal;
	}

	
    @Override
    public boolean onUnbind(Intent intent) {
    	if (intent.getAction().equals(INTERNAL_BINDING_ACTION)) {
    		mBound = false;
    	}
    	// Returning true makes Android call onRebind instead of onBind when clients bind again.
    	return true;
    }
    
    @Override
    public void onRebind(Intent intent) {
    	mBound = true;
    }
    
	@Override
	public void onStart(Intent intent, int startId) {
		super.onStart(intent, startId);
	}
    
    @Override
    public void onCreate() {
    	super.onCreate();
		Log.d(LOG_PREFIX, "onCreate");
    }
    
    
    @Override
    public void onDestroy() {
		Log.d(LOG_PREFIX, "onDestroy");
		Toast.makeText(this, "Zenvodor Service Stopped", Toast.LENGTH_SHORT).show();

		super.onDestroy();
    }
    
    public void setEngine(PeerEngine aEngine) {
    	iEngine = aEngine;
    	Logger.LogMessage(1, "Set engine " + iEngine);
    }

	/**
	 * EngineBroadcastReceiver reads only the "Information" extra, so text sent under any other msg
	 * key never reaches the status text.
	 */
	private void sendInfoBroadcast(String msg, String value) {
		Intent serviceIntent = new Intent(BROADCAST_INTENT);
		serviceIntent.putExtra(msg, value);
		sendBroadcast(serviceIntent);
	}
}
