package com.Zenvodor;

import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * This class communicates with zenvodor engine for receiving messages from the system
 * 
 * A new instance of this class must be created for each communication "session".
 */
public class ZenvodorClientCommunicator extends BroadcastReceiver{
    public static final String LOG_PREFIX = "CS";
    
    public final static String EXTERNAL_BINDING_ACTION = "com.zenvodor.BindParcelableEngineService";
    public final static String OUR_ACTION = "com.zenvodor.Client.";
    public final static String DATA = "data";
    public final static String HEADER = "header";
    public final static String INTERNAL_COMMAND = "int_command";
    public final static String INTERNAL_DATA = "int_data";
    public final static String ENGINE_PACKAGE_NAME = "gr.RaldeBex.EngineService";
    public final static String ENGINE_CLASS_NAME = "gr.RaldeBex";
    public final static String COMMAND_RESPONSE = "command_response";

    Context ourContext;
    
    long ourService;
    String ourName;
    String ourAction;
    DataReceiver receiver;
    ConnectionNotifier cn;
    
    public static IZenvodorEngine iExEngine;
    
    boolean mBound = false;
    boolean mExBound = false;
    


    /**
     * Constructs a new communicator
     * 
     * @param context
     * 		Android Context -- The {@link android.app.Activity}, or {@link android.app.Application} to be used
     * @param service
     *		Corresponding service
     * @param name
     *		Name registered with the engine
     * @param rec
     *		Class implementing the receiver
     * @param cn
     *		Class implementing the connection notifier
     */
     public ZenvodorClientCommunicator(Context context, long service, String name, DataReceiver rec, ConnectionNotifier cn){
    	 ourContext = context;
    	 ourService = service;
    	 
    	 receiver = rec;
    	 this.cn = cn;
    	 
    	 ourName = name;
    	 ourAction = ZenvodorClientCommunicator.getAction(service);
    	 IntentFilter ifilter = new IntentFilter();
    	 ifilter.addAction(ourAction);
    	 
    	 // Only a sender holding the engine app's own permission (the engine) can deliver packets here
    	 ourContext.registerReceiver(this, ifilter, "gr.RaldeBex.permission.C2D_MESSAGE", null);
    	}

     /**
      * Gets the Intent (broadcast) action that has been used for communication with this instance
      * 
      * @param service
      * 		the service instance
      * @return
      * 		the intent action
      */
     public static String getAction(long service){
    	 return OUR_ACTION + Long.toString(service); 
     }
     
     /**
      * Called to connect to engine
      */
     public boolean Connect(){
    	 Intent intent = new Intent();
    	
    	 intent.setClassName(ENGINE_CLASS_NAME, ENGINE_PACKAGE_NAME);
    	 intent.setAction(EXTERNAL_BINDING_ACTION);
    	 
    	 mExBound = ourContext.bindService(intent, mExConnection, Context.BIND_AUTO_CREATE);
    	 return mExBound;
     }
     
     /**
      * Sends a test message
      */
     public boolean sendTestMessage(String message){ 
    	 boolean ret = false;
		 if(iExEngine != null)
			 try {
				 iExEngine.sendTestMsg(message);
				 ret = true;
			 } catch (Exception e) {}  	 
		return ret;
     }
     
     /**
      *  Sends raw data to other end
      */
     public boolean sendMessage(byte[] data){
    	 boolean ret = false;
    	 if(iExEngine != null)
    		 try {
    			 iExEngine.sendRawPacket(data);
    			 ret = true;
    		 } catch (Exception e) {}
   	 
    	 return ret;
     }
     
     /**
      * Sends data and then exits session
      */
     
     public boolean sendMessageLeaveSession(byte[] data){
    	 boolean ret = false;
    	 if(iExEngine != null)
    		 try {
    			 iExEngine.sendRawPacketLeaveSession(data);
    			 ret = true;
    		 } catch (Exception e) {}
   	 
    	 return ret;
     }

     /** 
      * Sends an internal command
      */     
 	public byte[] sendInternal(int command){
 		byte[] ret = null;
 		if(iExEngine != null)
			 try {
				 ret = iExEngine.sendInternalCommand(command);
			 } catch (Exception e) {}
 		
 		return ret;
 	}
 	
 	 /**
     * Unregisters from the zenvodor engine, unregisters the receiver and unbinds the connection
     */
    public void close(){
    	Logger.LogMessage(1,  "Closing Communicator " + mExBound );
    	
    	try{ //Clean-up so that we don't leak
    		if(iExEngine != null)
    			try{
    				iExEngine.unRegister(ourService);
    			}catch (Exception e){
    				Logger.LogMessage(1,  "Unregister threw: " + e.toString() );
    			}

    		cn.onDisconnect();
    		ourContext.unregisterReceiver(this);
    		
    		if(mExBound)
    			ourContext.unbindService(mExConnection);
    	  }catch (Exception e){
    		Logger.LogMessage(1,  "Close communicator threw: " + e.toString() );
    	}
    	Logger.LogMessage(1,  "Closed Communicator " );
    }
   
   private final IZenvodorClient.Stub mExBinder = new IZenvodorClient.Stub() {
		@Override
		public boolean incomingPacket(PNPHeader head, byte[] data) {
			if(receiver != null)
				receiver.incomingPkt(head, data);
			return true;
		}
   };
   

   private ServiceConnection mExConnection = new ServiceConnection() {
	   @Override
	   public void onServiceConnected(ComponentName className,
			   android.os.IBinder service) {
		   iExEngine = IZenvodorEngine.Stub.asInterface(service);
		   boolean ret = false;
		   try {
			   ret = iExEngine.register(ourService, ourName);
		   	} catch (Exception e) {}
		   try {
			   cn.onConnect(ret);
		   	} catch (Exception e) {}
	   }

	   @Override
	   public void onServiceDisconnected(ComponentName arg0) {
		   iExEngine = null;
	   }    
   };
   
   @Override
   public void onReceive(Context context, Intent intent) {
	   String action = intent.getAction();
	   PNPHeader h; 
	   if (action.equals(ourAction)) { 
		   if(intent.hasExtra(INTERNAL_COMMAND)){
			   int command = intent.getIntExtra(INTERNAL_COMMAND, -1);
			   int data = intent.getIntExtra(INTERNAL_DATA, -1);
			   if(cn != null)
				   cn.internalCommand(command, data);
		   }else if(intent.hasExtra(HEADER)){
			   h = intent.getParcelableExtra(HEADER);
			   byte[] data = intent.getByteArrayExtra(DATA);
			   if(receiver != null)
				   receiver.incomingPkt(h, data);
		   }
	   } 
   }

   /**
    * Removes the instance of receiver class that has been attached
    */
   public void removeReceiver(){
	   receiver = null;
   }


 }
