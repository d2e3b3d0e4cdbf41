/*
 * Connects a player-side DataReceiver and ConnectionNotifier to the peer engine for one service
 * id. Connect registers this object as the engine's listener and reports the connection status
 * through onConnect. Outgoing data goes through routePacket, and engine callbacks go back to the
 * receiver and the notifier. close unregisters, signals the disconnect and drops the engine, so
 * later sends return false and sendInternal returns null.
 */
package gr.RaldeBex;

import com.Zenvodor.ConnectionNotifier;
import com.Zenvodor.DataReceiver;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPHeader;

public class PlayerInterface implements ServiceListener {
	long		     ourService;
	DataReceiver     receiver;
	ConnectionNotifier cn;
	String           ourName;
	PeerEngine       iEngine;

	public PlayerInterface(long service,String nm,DataReceiver rec,ConnectionNotifier cn){
		ourService=service;
		receiver=rec;
		this.cn=cn;
		this.ourName=nm;
		iEngine=ZenvodorApp.getEngine();
	}
	
	public void setReceiverAndNotifier(DataReceiver rec,ConnectionNotifier cn){
		receiver=rec;
		this.cn=cn;
	}
	
	public boolean Connect() {
		iEngine.addInternalServiceListener(ourService, this);
		boolean ret=iEngine.getAndShowConnectedStatus();
		cn.onConnect(ret);
		// Returns true whatever the status, which reaches only the notifier.
		return true;
	}
	
	
	public boolean sendTestMessage(String message){
		Logger.LogMessage(1, "Got Msg "+message);
		ErrorDialog.showMessage(message);
		return true;
	}
	public boolean sendMessage(byte[] data){
		boolean ret=false;
		if (iEngine!=null){
			iEngine.routePacket(data,false);
			// The result is the connection status after routing, not proof that the data was
			// delivered.
			ret=iEngine.getAndShowConnectedStatus();
		}
		return ret;
	}
	
    public boolean sendMessageLeaveSession (byte[] data){
		boolean ret=false;

    	if (iEngine!=null){
		 // Differs from sendMessage only in passing true to routePacket.
		 iEngine.routePacket(data,true);
		 ret=iEngine.getAndShowConnectedStatus();
         }
    	return ret;
    }
	
	public byte[] sendInternal(int command){
		byte[] ret=null;

		// Any command other than 0, 1 or 2 returns null, and command 1 returns null as well.
		switch (command){
		case 0: // connected devices
			if (iEngine!=null)
				ret=iEngine.serialiseConnectedDevices();
			break;
		case 1: // stop audio
			if (iEngine!=null)
				iEngine.stopAudio(false);
			break;
		case 2: // server name
			if (iEngine!=null&&iEngine.mPreferences!=null){
				String server=iEngine.mPreferences.server;
				// Uses the platform default charset.
				ret=server.getBytes();
			}
			break;
		}
		return ret;
	}
	
	public void close(){
		// If removeServiceListener throws, onDisconnect is skipped and iEngine stays set, because
		// the exception is only logged.
		try {
			if (iEngine != null)
				iEngine.removeServiceListener(ourService, this);
			cn.onDisconnect();
			iEngine=null;
		} catch (Exception e){
			Logger.LogMessage(1, "Close communicator threw: "+e.toString());
		}
		Logger.LogMessage(1, "Closed Communicator ");
	}
	public void removeReceiver() {
		receiver=null;		
	}

	@Override
	public boolean incomingPkt(PNPHeader header, byte[] payload) {
		// Returns false once removeReceiver has run, so the caller knows the packet was not
		// consumed.
		if (receiver!=null){
		  receiver.incomingPkt(header, payload);
		  return true;
		}
		return false;
	}

	@Override
	public void internalCommand(int command, int data) {
		if (cn!=null){
			Logger.LogMessage(1, "Internal command "+command+" in PlayerInterface");
			cn.internalCommand(command, data);
		} else {
			Logger.LogMessage(1, "No command notifier for "+command+" in PlayerInterface");
		}
	}

}
