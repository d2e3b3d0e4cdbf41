package gr.RaldeBex;

import com.Zenvodor.DataReader;
import com.Zenvodor.DataReceiver;
import com.Zenvodor.Logger;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PNPPacket;
import com.Zenvodor.Utils;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Hashtable;

/**
 * The ReadThread reads packets and dispatches them to the appropriate
 * DataReceiver.
 */
public class ReadThread extends Thread implements DataReader 
{
  private final static long ALL_SERVICES = -1;
  private final static long UNUSED_SERVICE = -2;
  private static final int MAX_RECEIVERS = 5;
  private final static int SOCKET_PACKET_SIZE = 32*1024;
  
  byte[] headerBuffer = new byte[88];
  NetworkThreadErrorHandler errorHandler;
  private boolean showDebug;
  private DataInputStream _in;
  private boolean iExit;
  Hashtable multiPartTable;
  private boolean active;
  private long lastSessionId;

  DataReceiverBlock [] receiverList;

  private int rc1, rc2;

  private class DataReceiverBlock
  {
    public long Service;
    public DataReceiver aReceiver;

    public DataReceiverBlock()
    {
      Service=UNUSED_SERVICE;
    }
    public void declareUnused()
    {
      Service=UNUSED_SERVICE;
    }
    public void setUsed(DataReceiver dr,long aService)
    {
      aReceiver = dr;
      Service=aService;
    }
  }

  /**
   * Creates a read thread using the data input stream.
   * 
   * @param in the input stream
   * @param handler for network thread errors.
   */
  public ReadThread(DataInputStream in, NetworkThreadErrorHandler handler)
  {
    errorHandler = handler;
    showDebug = false;
    _in = in;
    iExit = false;
    multiPartTable = new Hashtable();
    showInputStream(false);
    active = true;

    receiverList = new DataReceiverBlock[MAX_RECEIVERS];

    for (int i = 0; i < MAX_RECEIVERS; i++) {
    	receiverList[i] = new DataReceiverBlock();
    }
    
    setPriority(MAX_PRIORITY);
  }
	
  public void showInputStream(boolean fromBlocked)
  {
    if(_in!=null)

    {
      if(fromBlocked)
        Logger.LogMessage(1,"Read input stream is "+_in.toString()+" from block");
      else
        Logger.LogMessage(1,"Read input stream is "+_in.toString());
    }
    else
    {
      Logger.LogMessage(1,"Read input stream is null");
    }
  }
	
  /**
   * Sets the debug state
   * 
   * @param state boolean..
   */
  public void setDebug(boolean state)
  {
    showDebug = state;
  }
	
  /**
   * Closes the read thread.
   */
  public void close()
  {
    iExit = true;
    if (showDebug)
      Logger.LogMessage(2,"[RD] Closing read2 ");

    try {
      if(_in != null) 
      {
    	  _in.close();
    	  _in = null;
      }
    } catch (IOException e) {
      Logger.LogMessage(3,e.toString());
    }
  }

  /** 
   * This closes the connection and deactivates this read thread
   * 
   */
  public synchronized boolean block()
  {
    if(showDebug)
      Logger.LogMessage(2,"[RD] Blocking read "+_in);

    active = false;
    sendClose();
    sendDisconnect();
    return true;
  }

  /** 
   * This reactivates this read thread with the given 
   * input stream, which becomes the property of this thread
   * 
   * @param in the input stream
   */
  public void unBlock(DataInputStream in)
  {
    if(in!=null)
    {
      _in = in;
      showInputStream(true);
    }
    active=true;
  }

  /**
   * Sends a close 
   * @return true if successful
   */
  private boolean sendClose()
  {
    if(showDebug)
      Logger.LogMessage(2,"[RD] Closing read ");

    try {
      if(_in!=null)
    	  _in.close();
    } catch (IOException e2) {
      Logger.LogMessage(3,"Send close :"+e2.toString());
    }
	  return true;
  }

  /**
   * Gets the next unused receiver index
   * 
   * @return the next unused index
   */
  public int getFirstUnused()
  {
    for(int i=0;i<MAX_RECEIVERS;i++)
    {
      if(receiverList[i].Service == UNUSED_SERVICE)
        return i;
    }
    return -1;
  }

  /**
   * Unregister the receiver at the given index.
   * 
   * @param index the index of the receiver to be unregistered.
   */
  public void unregisterReceiver(int index)
  {
    if(index<0 || index >= MAX_RECEIVERS)
      return;

    receiverList[index].aReceiver=null;
    receiverList[index].Service=UNUSED_SERVICE;
  }

  /**
   * Unregister all receivers.
   */
  public void unregisterAllReceivers()
  {
    for(int i=0;i<MAX_RECEIVERS;i++)
    {
      receiverList[i].Service=UNUSED_SERVICE;
      receiverList[i].aReceiver=null;
    }
  }

  /**
   * Register a receiver for all services.  
   * 
   * @param dr the receiver
   * @return the index of the receiver or -1 if there are 
   *         no free entries in the receiver list
   */
  public int registerAllReceiver(DataReceiver dr)
  {
    int index = getFirstUnused();
    if(index!=-1)
    {
      receiverList[index].aReceiver = dr;
      receiverList[index].Service = ALL_SERVICES;
    }
    return index;
  }

  /**
   * Register a receiver for a specified service.
   * 
   * @param dr the receiver
   * @param service the service to register for
   * @return the receiver index
   */
  public int registerServiceReceiver(DataReceiver dr, long service)
  {
    int index = getFirstUnused();
    if(index!=-1)
    {
      receiverList[index].aReceiver = dr;
      receiverList[index].Service = service;
    }
    return index;
  }

  /**
   * Dispatches a packet to the appropriate receiver
   * according to the service code in the header and the
   * services for which each receiver in the receiver 
   * list has registered. Dispatching stops at the first
   * receiver that fails.
   * 
   * @param header
   * @param pkt
   */
  private void dispatchPacket(PNPHeader header, byte[] pkt)
  {
    if(showDebug)
      Logger.LogMessage(2,"[RD] Dispatching packet");

    for(int i=0;i<MAX_RECEIVERS;i++)
    {
      try {
        if(receiverList[i].Service == ALL_SERVICES ||
           receiverList[i].Service == header.srcServiceId )
        {
          receiverList[i].aReceiver.incomingPkt(header,pkt);
        }
      } catch(Exception e) {
        Logger.LogMessage(1,"Exception in packet dispatch: "+e.toString());
        ErrorHandler.showError(e);
        break;
      } catch(Error e) {
        Logger.LogMessage(1,"Error in packet dispatch: "+e.toString());
        ErrorHandler.showError(e);
        break;
      }
    }
  }

  /**
   * Sends a disconnect message to each receiver for whom a service 
   * is registered, using a null packet.
   */
  private void sendDisconnect()
  {
    for(int i=0;i<MAX_RECEIVERS;i++)
    {
      if(receiverList[i].Service!=UNUSED_SERVICE)
        receiverList[i].aReceiver.incomingPkt(null,null);
    }
  }

  /**
   * Reads the header from the input stream.
   * 
   * @return the read header or null if the stream is missing or has ended
   */
  private PNPHeader readHeader() throws IOException, EOFException 
  {
    PNPHeader header;
    int offset = 0; 
    int length, bytesread;

    if(_in!=null)
    {
      if(showDebug)
        Logger.LogMessage(2,"[RD] reading header");

      header = new PNPHeader();
      length = headerBuffer.length;

      // read header from network
      do {
         bytesread = _in.read(headerBuffer, offset, length);
         if (showDebug) {
        	 Logger.LogMessage(2, bytesread + " available");
         } 
         if (bytesread != -1) {
        	 offset += bytesread;
        	 length -= bytesread;
         }
      } while (offset < headerBuffer.length && bytesread != -1);
      
      if (bytesread == -1)
    	  return null;

      header.readFromArray(headerBuffer);

      return header;
    }

    return null;
  }

  /**
   * Reads the data associated with a packet with the given
   * payload length.
   * 
   * @param payloadlen the payload length from the header.
   * @return the data in a byte array or null if the stream is missing
   *         or the data does not fit in memory
   */
  private byte[] readData(long payloadlen) throws IOException, EOFException
  {
    byte[] data = null;
    int offset = 0;
    if(_in!=null)
    {
      if(showDebug)
        Logger.LogMessage(2,"[RD] reading data");

      // read data from network
      try {
    	data = new byte[(int) payloadlen];
        while (payloadlen > 0) {
        	int toread;
        	if (payloadlen > SOCKET_PACKET_SIZE) {
        		toread = SOCKET_PACKET_SIZE;
        	} else {
        		toread = (int) payloadlen;
        	}
	      	int bytesread = _in.read(data, offset, toread);
	      	if (bytesread == -1)
	      		throw new EOFException();
	      	payloadlen -= bytesread;
	      	offset += bytesread;
        }
      } catch (OutOfMemoryError e) {
	  	_in.skip(payloadlen);
	  	data = null;
      }

      return data;
    }

    return null;
  }

  /**
   * Runs the read thread to dispatch incoming packets.
   */
  public void run()
  {
    PNPHeader header = null;
    byte[] payload = null;

    while(!iExit)
    {
      if(!active)
      {
        if(showDebug)
          Logger.LogMessage(1,"[RD] reader inactive");

        try {
          Thread.sleep(500);
        } catch (Exception e) { }

      }
      else
      {
        try 
        {
          header = this.readHeader();
          rc1++;

          if(!active)
            continue;

          if ( header != null &&
                header.version == 1 && 
                header.dataProtocol == 2) 
          {
	        payload = readData(header.payloadLength());
	        boolean mCompletePacket = true;
	        if ((payload == null) || (!isForUs(header)))
	        	mCompletePacket = false;
	        else if ( (header.dstServiceId != 1L) && (payload.length >= 16L) ) {
	        		PNPDataHeader dHeader = PNPDataHeader.fromArray(payload);
	            	if (multiPartTable.containsKey(new Long(dHeader.msgId))) {
	            		// Multi-part message. Add payload to buffer
	            		MultiPart mp = (MultiPart) multiPartTable.get(new Long(dHeader.msgId));
			      		Logger.LogMessage(2, "Got another " + (payload.length - 16L) + " bytes for MP " + dHeader.msgId + " which is " + mp.pos);
			      		mp.appendData(payload, 16, (int)(payload.length - 16L));
			      		if (mp.pos == mp.total) {
			      			// Last part
			      			multiPartTable.remove(new Long(dHeader.msgId));
			      			payload = mp.data;
			      			mp.data = null;
			      			header.length = 16L+mp.total+88L;
			      			mCompletePacket = true;
			      			Logger.LogMessage(2, "Got all of MP " + dHeader.msgId + " payload=" + payload.length);
			      		} else {
			      			// keep reading
			      			Logger.LogMessage(2, "Got " + mp.pos + " of " + mp.total);
			      			multiPartTable.put(new Long(dHeader.msgId), mp);
			      			mCompletePacket = false;
			      		}
	            	} else if (dHeader.length > (header.length - 88L - 16L)) {
			      		// multi-part message. put partial result in hashtable
			      		Logger.LogMessage(2, "Got MP " + dHeader.msgId + " size is " + (dHeader.length + 16L) + " we have " + payload.length);
			      		MultiPart mp = new MultiPart(dHeader.msgId, dHeader.length + 16L, payload);
			      		Logger.LogMessage(2, "mp is " + mp.pos);
			      		multiPartTable.put(new Long(mp.msgId), mp);
			      		mCompletePacket = false;
	            	}
	        }
	
	        if (mCompletePacket) {
	        	rc2++;
	        	dispatchPacket(header, payload);
	        	payload = null;
	        	lastSessionId = header.sessionId;
	        }
          }
          else 
          {
            if(active)
            {
              if(header!=null)
                Logger.LogLongMessage(3, "Corrupt packet.  "+ header);
              errorHandler.handleError(0, 10);
            }
          }
        } catch (IOException e)
        {
        	if(active)
        	{
        		Logger.LogMessage(3,"Read:" + e.toString());
        		errorHandler.handleError(0, 11);
        	}
        	else
        		Logger.LogMessage(3,"Read thread inactive");
        } catch (Exception e) {
        	Logger.LogMessage(3, "Exception " + e.toString() + " in read thread");
        }
      }
    }
  }

  /**
   * @return a string representation of the run statistics.
   */ 
  public String getStats()
  {
    return("Read: headers "+rc1+" data"+rc2);
  }

  /**
   * Checks whether the first 20 bytes of the UUID all equal the given byte.
   * 
   * @param uuid the UUID to check
   * @param x the expected byte
   * @return true if every byte matches
   */
  private boolean checkUUID(byte[] uuid, byte x) {
    for (int i = 0; i < 20; i++) {
      if (uuid[i] != x)
        return false;
    }

    return true;
  }

  private boolean isForUs(PNPHeader header) {
    byte[] dstPid = header.dstZenvodorId;
    return Utils.compareUUID(dstPid, PNPPacket.getSrcPIDArray()) ||
           checkUUID(dstPid, (byte)0x11) ||
           checkUUID(dstPid, (byte)0xFF);
  }
}
