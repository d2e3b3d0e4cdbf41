/*
 * Writer thread that sends byte blocks to a socket stream through an Android Handler and Looper on
 * its own thread. Callers on other threads post blocks with sendData, sendFTPData or sendSystem.
 * Blocks posted before the handler exists are kept in bufferBlocks and written ahead of the next
 * message. doStart must be called first, and it waits until run has created the handler. block
 * stops writing and drops queued standard messages. unBlock restarts writing, optionally on a new
 * stream. Blocks larger than 128 KiB are split into chunks, each with new headers.
 */
package gr.RaldeBex;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.Zenvodor.DataWriter;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;

import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Vector;

public class NewWriteThread extends Thread implements DataWriter {
	
	private static final int STANDARD_MESSAGE = 0;
	private static final int SYSTEM_MESSAGE = 1;
	private static final int ADP_PACKET_SIZE = 128*1024;
    /**
     * Leaves room in each chunk for the 104 bytes of packed PNPHeader plus PNPDataHeader.
     */
    private static final int MAX_DATA_SIZE = ADP_PACKET_SIZE-104;
	private DataOutputStream _out;
	NetworkThreadErrorHandler errorHandler;
	boolean active;
	/**
	 * mc1 counts messages posted by senders, mc2 messages taken off the queue while active, and
	 * mc3 whole blocks written.
	 */
	int mc1, mc2, mc3;
	Vector bufferBlocks;

	public NewWriteThread(DataOutputStream outs, NetworkThreadErrorHandler eh) {
		errorHandler = eh;
		_out = outs;
		active = true;
		this.setPriority(Thread.MAX_PRIORITY);
		bufferBlocks = new Vector();
	}

	public void close() {
		try {
			_out.close();
		} catch (IOException e) {
			Logger.LogMessage(3, e.toString());
		}
	}

	public synchronized void block() {
		if (active) {
			active = false;
			if (mHandler != null) {
				Logger.LogMessage(1, "Checking messages");
				// Only standard messages are removed. System messages stay queued, and
				// handleMessage skips them while active is false.
				if (mHandler.hasMessages(STANDARD_MESSAGE)) {
					Logger.LogMessage(1, "Removing messages");
					mHandler.removeMessages(STANDARD_MESSAGE);
					Logger.LogMessage(1, "Done");
				}
			}
		}
	}

	public void unBlock(DataOutputStream o) {
		if (o != null) {
			_out = o;
		}
		active = true;
	}


	public long getDevid(byte data[]) {
		// Reads bytes 28 to 31 as an unsigned big-endian 32-bit value; data must be at least 32
		// bytes long.
		return (long)(data[28] & 0xff)<<24|(long)(data[29] & 0xff)<<16|(long)(data[30] & 0xff)<<8|data[31] & 0xff;
	}


	@Override
	public synchronized int sendData(byte[] data) {
		return sendMessage(data, STANDARD_MESSAGE, false);
	}

	public synchronized int sendFTPData(byte[] data) {
		return sendMessage(data, STANDARD_MESSAGE, true);
	}
	
	public synchronized int sendData(PNPHeader h, byte[] data) {
		// The packed header is posted as its own message just before the data, so both keep their
		// order in the queue.
		sendMessage(h.packHeader().array(), STANDARD_MESSAGE, false);
		return sendMessage(data, STANDARD_MESSAGE, false);
	}

	public synchronized int sendSystem(byte[] data) {
		return sendMessage(data, SYSTEM_MESSAGE, false);
	}

	private int sendMessage(byte[] data, int type, boolean wait) {
		if (mHandler != null && active) { 
			boolean has = mHandler.hasMessages(type);
			if (has && wait) {
				// With wait set, which only sendFTPData uses, the caller yields until no message
				// of this type is queued, so FTP blocks do not pile up.
				while (has) {
					Thread.yield();
					has = mHandler.hasMessages(type);
				}
			}
			Message msg = mHandler.obtainMessage(type,data);
			mHandler.sendMessage(msg);
			mc1++;
		} else {
			Logger.LogMessage(3, "Attempt to send data before write thread has started " + active);
			// Data is buffered only while active; when blocked and no handler exists it is
			// dropped. The method returns -1 in every case.
			if (active) {
				synchronized(bufferBlocks) {
					bufferBlocks.addElement(data);
				}
			}
		}
		return -1;
	}

	// An Android handler allows you to send messages to its associated thread's message queue and handle them.
	public Handler mHandler;

	public void doStart() {
		start();
		// Polls every 100 ms until run has created mHandler, so sends made after doStart go
		// through the queue.
		while (mHandler == null) {
			try {
				Thread.sleep(100);
			} catch (Exception e) {};
			Logger.LogMessage(1, "Waiting in write");
		}
	}

	public void run() {
		// Looper.prepare must come before the Handler is created so the Handler binds to this
		// thread's queue.
		Looper.prepare();
		active = true;
		Logger.LogMessage(1, "NWT " + this);
		mHandler = new Handler() {
			public void handleMessage(Message msg) {
				// Buffered blocks are flushed before the new message so the original send order is
				// kept.
				handleUnsent(1);
				if ((msg.what == STANDARD_MESSAGE || msg.what == SYSTEM_MESSAGE) && active) {
					mc2++;
					handleBlock((byte[])msg.obj, 101);
				}
			}
		};
		Logger.LogMessage(3, "Write thread started ");
		handleUnsent(2);
		Looper.loop();
	}

	public String getStats() {
		return "Write stats:  posted " + mc2 + " sent " + mc3 + " data " + _out.size();
	}

	private void handleUnsent(int where) {
		synchronized (bufferBlocks) {
			while (bufferBlocks.size() > 0) {
				Logger.LogMessage(3, "Sending buffered block");
				byte block[] = (byte[])bufferBlocks.elementAt(0);
				bufferBlocks.removeElementAt(0);
				handleBlock(block, where);
			}
		}
	}


	public void handleBlock(byte [] sendData, int where) {
		byte data[];
		if (sendData != null) {
			// active is read once, so a block or unBlock call from another thread does not change
			// the decision halfway through.
			boolean active = this.active;
			try {
				if (active) {
					int length = sendData.length;
					// Oversized packets are split into chunks, each with its own headers
					if (length > ADP_PACKET_SIZE) {
						PNPHeader header = new PNPHeader();
				        MyByteBuffer buf = header.unpackHeader(sendData);
				        PNPDataHeader dHeader = PNPDataHeader.fromByteBuffer(buf);
				        boolean firstpart = true;
				        // Example: 200000 payload bytes give a first chunk of 130968 bytes with
				        // header.length 131072 and dHeader.length 200000 (the total remaining),
				        // then a chunk of 69032 bytes with header.length 69136 and dHeader.length
				        // 69032.
				        while (buf.dataLeft() > 0) {
				        	int dlen = buf.dataLeft();
				        	if (dlen > MAX_DATA_SIZE) {
				        		dlen = MAX_DATA_SIZE;
				        	}
				        	header.length = 104L + dlen;
				        	if (firstpart) {
				        		firstpart = false;
				        		dHeader.length = buf.dataLeft();
				        	} else {
				        		dHeader.length = dlen;
				        	}
				        	Logger.LogMessage(1 , "Block is " + dlen + " bytes");
				        	MyByteBuffer headers = new MyByteBuffer(104);
				        	header.storeHeader(headers);
				        	dHeader.storeHeader(headers);
				        	_out.write(headers.array(), 0, headers.size());
				        	data = buf.remainingSome(dlen);
				        	Logger.LogMessage(1 , "Writing " + data.length + " bytes");
				        	_out.write(data, 0, data.length);
				        	_out.flush();
				        }
						mc3++;
						return;
					} else {
						_out.write(sendData, 0, length);
						_out.flush();
						mc3++;
					}
				}
			} catch (IOException e) {
				Logger.LogMessage(3, "Write HB :" + e.toString());
				// I/O failures are passed to the error handler with caller code 20. Other
				// exceptions are logged together with the current thread and the handler's thread.
				errorHandler.handleError(NetworkThreadErrorHandler.ERROR_IO, 20);
			} catch (Exception e) {
				Logger.LogMessage(3, "Write HB :" + e.toString() + " Thread " + 
						Thread.currentThread() + " where=" + where + " mht" + mHandler.getLooper().getThread());
				ErrorHandler.showError(e);
			}
		}
	}
	 
	
	public String toString() {
		return "ZenvodorWriteThread";
	}
}
