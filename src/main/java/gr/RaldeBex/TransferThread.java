/*
 * Runs one file transfer session with a peer over the engine, as a thread. Commands 106/114
 * download and commands 108/120/134 upload. run() prepares the local file and sends a start
 * request, then loops until the state is FTP_END or FTP_ERROR. incomingPkt receives the
 * service-10004 replies and drives the state, writing downloaded bytes as they arrive. setState
 * releases the completion semaphore so a waiting run() re-checks the state. On exit run() closes
 * the handle, unregisters the receiver and reports the result through ftpComplete.
 */
package gr.RaldeBex;

import android.graphics.Bitmap;

import com.Zenvodor.DataReceiver;
import com.Zenvodor.FileInfo;
import com.Zenvodor.Logger;
import com.Zenvodor.MyByteBuffer;
import com.Zenvodor.MyDir;
import com.Zenvodor.MyFile;
import com.Zenvodor.ObjectInfo;
import com.Zenvodor.PNPDataHeader;
import com.Zenvodor.PNPHeader;
import com.Zenvodor.PrinterInfo;
import com.Zenvodor.Utils;
import com.Zenvodor.UtilsHex;

import java.util.Date;
import java.util.concurrent.Semaphore;

public class TransferThread extends Thread implements DataReceiver
{
	/**
	 * Status word carried in transfer packets: OK means a data block follows, EOD means the sender
	 * has no more data.
	 */
	public static final long OK = 0;
	public static final long EOD = 1;
	
	/**
	 * Transfer states; mState starts at FTP_NONE, and the run loop stops on FTP_END or FTP_ERROR.
	 */
	public static final short FTP_NONE = 0;
	public static final short FTP_INIT = 1;
	public static final short FTP_START = 2;
	public static final short FTP_END = 3;
	public static final short FTP_ERROR = 4;
	
	/**
	 * Largest payload sendPacket puts in one upload packet.
	 */
	public static final int BLOCK_SIZE = 64*1024;
	/**
	 * Whole seconds run() waits for the end-of-data acknowledgement after the last upload packet
	 * before giving up.
	 */
	public static final int ALL_SENT_WAIT_COUNT = 60;
	
	public static final int MAX_INTERNAL_SIZE = 40 * 64 * 1024;
	public static final String FOLDER_DELIMITER_STRING = "/";
	/**
	 * Character code of the same '/' delimiter, for lastIndexOf(int).
	 */
	public static final int FOLDER_DELIMITER = 0x2F;
	
	private PNPHeader mPnph;
	private int mCommand;
	private String mLocalPath;
	private byte[] mRemotePath;
	private short mOverwrite;
	private String mProgressName;
	private String mFullName;
	private short mCreatePath;
	/**
	 * Written by both run() and incomingPkt; changing it through setState is what wakes a run()
	 * blocked on the semaphore.
	 */
	private short mState;
	private byte[] mCommunityFolder;
	private NewWriteThread iWriter;
	/**
	 * Bytes written so far on a download, or bytes sent so far on an upload; initRate resets it to
	 * zero.
	 */
	private long mReceived;
	/**
	 * One permit at the start, so the first acquire in run() returns at once and later ones block
	 * until setState releases.
	 */
	private Semaphore completion;
	private MyFile mFileHandle;
	private long mSize;
	/**
	 * Set by cancelIfUs; acted on by the upload loop in run() or by the next incomingPkt call.
	 */
	private boolean mFinish;
	private PeerEngine iEngine;
	private TransferTracker transferTracker;
	private long mOwner;
	private long mSessionId;
	private byte mType;
	/**
	 * Non-zero enables notifications in updateTransfer; the value 2 also shows the FTP dialog
	 * once.
	 */
	private byte notifFlag;
	private Object mParam;
	private long keepPercent;
	/**
	 * Last ten-percent bucket that was notified; -1 makes the first update always notify.
	 */
	private Bitmap notifImage;
	private boolean showDialog;
	private int errorCode;
	private int registerHandle;
	/**
	 * img must be a Bitmap or null because of the cast. Registering for service 10004 here means
	 * replies are routed to incomingPkt, and the handle is released at the end of run().
	 */
	public TransferThread(byte type, long owner, long sess, PNPHeader pnph, int command, String localPath, byte[] remotePath, short overwrite, boolean createPath, byte[] communityFolder, PeerEngine aEngine, Object param, byte nf, Object img)
	{
		notifFlag = nf;
		showDialog = true;
		keepPercent = -1;
		notifImage  = (Bitmap) img;
		if (img != null)
			Logger.LogMessage(1, "Got image");
		mFinish = false;
		mParam = param;
		completion = new Semaphore(1);
		mType = type;
		mOwner = owner;
		mSessionId = sess;
		mPnph = pnph;
		mCommand = command;
		mLocalPath = localPath;
		mRemotePath = remotePath;
		mOverwrite = overwrite;
		if (createPath)
			mCreatePath = 1;
		else
			mCreatePath = 0;
		mCommunityFolder = communityFolder;
		iEngine = aEngine;
		iWriter = iEngine.getWriter();
		transferTracker = ZenvodorApp.getTransferTracker();
		errorCode = 0;
		registerHandle = iEngine.getReader().registerServiceReceiver(this, 10004L);
	}
	public String toString() { return "TT" + mLocalPath; }
	public long owner() { return mOwner;}
	public long sessionId() { return mSessionId;}
	@Override
	public void run()
	{
		boolean allSent = false;
		if ((mCommand == 106) || (mCommand == 114))
		{
			mProgressName = mLocalPath;
			// Parent folder of the local path: "a/b/c.txt" gives "a/b", "c.txt" gives null so no
			// folder is made, and a path ending in '/' is kept whole as the folder.
			String temp = mLocalPath;
			if (!mLocalPath.endsWith(FOLDER_DELIMITER_STRING))
			{
				int lastIndex = mLocalPath.lastIndexOf(FOLDER_DELIMITER);
				if (lastIndex == -1)
					temp = null;
				else
					temp = mLocalPath.substring(0, lastIndex);
			}
			if (temp != null)
			{
				// Types 20 to 27 create the folder with createFullDir, all other types with
				// createDir.
				if (mType >= 20 && mType <= 27)
					MyDir.createFullDir(temp);
				else
					MyDir.createDir(temp);
			}
			// A folder-only path gets no file and no request, so the loop below waits on the
			// semaphore until doStop or incomingPkt changes the state.
			if (!mLocalPath.endsWith(FOLDER_DELIMITER_STRING))
			{
				// These types prefix the media destination folder onto the path, and the longer
				// path is also what ftpComplete receives.
				if (mType == 6 || mType == 28 || mType == 30 || mType == 34)
				{
					String path = MyFile.getMediaDestination(mLocalPath);
					mLocalPath = path +mLocalPath;
					Logger.LogMessage(1, "Using " + path + " for download");
					mFileHandle = MyFile.createFull(mLocalPath);
					mFullName = mLocalPath;
				}
				else if (mType == 32)
				{
					// a path starting with a '/' is used in full,
					// not placed inside the media destination folder
					if (mLocalPath.startsWith(FOLDER_DELIMITER_STRING) == false)
					{
						String path = MyFile.getMediaDestination(mLocalPath);
						mLocalPath = path +mLocalPath;
					}
					Logger.LogMessage(1, "Using " + mLocalPath + " for download");				
					mFileHandle = MyFile.createFull(mLocalPath);
					mFullName = mLocalPath;
				}
				else if (mType >= 20 && mType <= 27)
				{
					mFileHandle = MyFile.createFull(mLocalPath);
					mFullName = mLocalPath;
				}
				else
				{
					mFileHandle = MyFile.create(mLocalPath);
					mFullName = MyFile.fullZenvodorName(mLocalPath);
				}
				// Failure to create the file ends the session at once with progress code 2.
				if (mFileHandle != null)
					sendStartFtpSession();
				else
				{
					Logger.LogMessage(1, "Failed to create handle " + mLocalPath);
					mState = FTP_ERROR;
					iEngine.sendProgressPacket(mOwner, mSessionId, 0, 2, 0, mProgressName, (byte) 0, mRemotePath, mType);
				}
			}
		}
		else if ((mCommand == 108) || (mCommand == 120) || (mCommand == 134))
		{
			// Uploads need an existing, non-empty file; anything else fails with progress code 3.
			mFileHandle = MyFile.open(mLocalPath);
			mFullName = mLocalPath;
			mProgressName = MyFile.removePath(mLocalPath);
			if ((mFileHandle != null) && (mFileHandle.fileSize() != 0))
			{
				mSize = mFileHandle.fileSize();
				sendStartFtpSession();
			}
			else
			{
				mState = FTP_ERROR;
				Logger.LogMessage(4, "File " + mLocalPath + " not found");
				iEngine.sendProgressPacket(mOwner, mSessionId, 0, 3, 0, mProgressName, (byte) 1, mRemotePath, mType);
			}
		}
		while ((mState != FTP_ERROR) && (mState != FTP_END))
		{
			if ((mCommand == 108) || (mCommand == 120) || (mCommand == 134))
			{
				// In FTP_START the thread sends the blocks itself. Before that it blocks until the
				// peer's OK reply, handled in incomingPkt, sends the first block and sets
				// FTP_START.
				if ((mState == FTP_START))
				{
					if (mFinish)
					{
						// closeThread sets FTP_ERROR, so after the abort packet the continue
						// leaves the loop.
						closeThread();
						sendAbort();
						continue;
					}
					if (!allSent)
					{
						// True once the EOD packet has gone out, or after a read failure that
						// already set FTP_ERROR. resetTime restarts the clock so getElapsed
						// measures the wait for the acknowledgement.
						allSent = sendPacket();
						if (allSent)
							resetTime();
						try
						{
							iEngine.getFTPTimeout();
							Thread.yield();
						}
						catch (Exception e)
						{}
					}
					else
					{
						// everything sent, wait for the EOD acknowledgement
						long elapsed = getElapsed();
						// Polled every 200 ms, so about 300 checks pass before more than 60
						// seconds without EOD ends the session.
						if (elapsed > ALL_SENT_WAIT_COUNT)
							mState = FTP_ERROR;
						try
						{
							Logger.LogMessage(1, "Waiting for EOD state " + mState + " " + elapsed);
							Thread.sleep(200);
						}
						catch (Exception e)
						{}
					}
				}
				else
				{
					try
					{
						// An interrupt from doStop ends the wait and the session.
						completion.acquire();
					}
					catch (InterruptedException e)
					{
						mState = FTP_ERROR;
					}
				}
			}
			else
			{
				// Downloads run wholly inside incomingPkt; this thread only waits for each state
				// change.
				try
				{
					completion.acquire();
				}
				catch (InterruptedException e)
				{
					mState = FTP_ERROR;
				}
			}
		}
		Logger.LogMessage(2, "FTP " + mType + " for " + mOwner + ":" + mSessionId + "ended status:" + mState + " size " + mReceived);
		// Closing, unregistering and reporting happen on every exit path, including errors and
		// cancellation.
		if (mFileHandle != null)
			mFileHandle.close();
		iEngine.getReader().unregisterReceiver(registerHandle);
		iEngine.ftpComplete(mState, mType, mOwner, mSessionId, mCommand, mLocalPath, mRemotePath, mParam, mReceived, errorCode, mPnph.sessionId);
	}
	/**
	 * The interrupt breaks run() out of a semaphore wait or a sleep so it sees FTP_ERROR and
	 * exits.
	 */
	public boolean doStop()
	{
		mState = FTP_ERROR;
		Logger.LogMessage(2, "Stopping FTP thread" + mSessionId);
		this.interrupt();
		return true;
	}
	/**
	 * Downloads first ask for file information: the 117 reply handler then sends command 114 and
	 * the 113 handler sends command 106. Uploads send the write request directly.
	 */
	boolean sendStartFtpSession()
	{
		Logger.LogMessage(1, "Sending FTP start for " + mPnph.sessionId + ":" + mSessionId);
		MyByteBuffer packet;
		if ((mCommand == 114) || (mCommand == 106))
		{
			int command;
			if (mCommand == 114)
			{
				mPnph.length = 128;
				command = 116;
			}
			else
			{
				// The header length depends on the remote path size; for a 16-byte path it is 109
				// + 16 = 125.
				mPnph.length = 109 + mRemotePath.length;
				command = 112;
			}
			packet = mPnph.packHeader();
			PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, command, 0, 0);
			if (mCommand == 114)
				packet.writeByteArrayWithLength(mRemotePath);
			else
			{
				packet.writeByteArrayWithLength(mRemotePath);
				packet.writeByte((short) 0);
			}
			// The state is set before sending so that a quick reply already finds FTP_INIT.
			setState(FTP_INIT);
			sendData(packet.array());
		}
		else if ((mCommand == 120) || (mCommand == 108) || (mCommand == 134))
		{
			// Starts the rate clock and zeroes the byte count before the first block.
			initRate();
			if (mCommand == 108)
			{
				mPnph.length = 110 + mRemotePath.length;
				packet = mPnph.packHeader();
				PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, mCommand, 0, 0);
				packet.writeByteArrayWithLength(mRemotePath);
				packet.writeByte(mOverwrite);
				packet.writeByte(mCreatePath);
			}
			else
			{
				// Name after the last '/': "dir/pic.jpg" gives "pic.jpg", and a path with no '/'
				// (index -1) is used whole.
				String filename = mLocalPath.substring(mLocalPath.lastIndexOf(FOLDER_DELIMITER) + 1);
				// Type 14 replaces a non-empty name with mParam, cast to String; type 12 uses
				// mParam only when it is a String; type 10 takes the name from a PrinterInfo.
				if (mType == 14)
				{
					if (filename.length() != 0)
					{
						Logger.LogMessage(1, "Using " + mParam + " instead of " + filename);
						filename = (String)mParam;
					}
				}
				else if (mType == 12)
				{
					if ((mParam != null) && (mParam instanceof String))
					{
						Logger.LogMessage(1, "Using " + mParam + " instead of " + filename);
						filename = (String)mParam;
					}
				}
				else if ((mType == 10) && (mParam != null) && (mParam instanceof PrinterInfo))
				{
					PrinterInfo pi = (PrinterInfo) mParam;
					String fn = pi.getFilename();
					if (fn != null)
					{
						Logger.LogMessage(1, "Using " + fn + " instead of " + filename);
						filename = fn;
					}
				}
				if (mCommand == 120)
				{
					// The length counts two bytes per name character plus four: "pic.jpg" gives
					// 129 + 14 + 4 = 147. Command 134 adds 24 for the community folder, giving
					// 171.
					mPnph.length = 129 + filename.length()*2 + 4;
					packet = mPnph.packHeader();
					PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, mCommand, 0, 0);
					packet.writeByteArrayWithLength(mRemotePath);
					packet.writeByte(mOverwrite);
					packet.writeString(filename);
				}
				else
				{
					mPnph.length = (129 + filename.length()*2 + 4) + 24;
					packet = mPnph.packHeader();
					PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, mCommand, 0, 0);
					packet.writeByteArrayWithLength(mRemotePath);
					packet.writeByte(mOverwrite);
					packet.writeString(filename);
					packet.writeByteArrayWithLength(mCommunityFolder);
				}
				iEngine.sendProgressPacket(mOwner, mSessionId, mSize, 0, 0, mProgressName, (byte) 1, mRemotePath, mType);
				addNewTransfer(mPnph.sessionId, mSessionId, filename, mSize);
			}
			// Set before sending so that the OK reply, seen in FTP_INIT, triggers the first
			// sendPacket.
			setState(FTP_INIT);
			sendData(packet.array());
		}
		return true;
	}
	/**
	 * Ends the session as cancelled with progress code 5, removing a partly downloaded file. Rate
	 * -1 in the tracker update also stops the FTP dialog from showing.
	 */
	private void closeThread()
	{
		setState(FTP_ERROR);
		if ((mCommand == 106) || (mCommand == 114))
		{
			if (mFileHandle != null)
				mFileHandle.remove();
			iEngine.sendProgressPacket(mOwner, mSessionId, 0, 5, 0, mProgressName, (byte) 0, mRemotePath, mType);
		}
		else
			iEngine.sendProgressPacket(mOwner, mSessionId, 0, 5, 0, mProgressName, (byte) 1, mRemotePath, mType);
		updateTransfer(mPnph.sessionId, mReceived, -1, mProgressName, mRemotePath, mSize);

	}
	@Override
	public void incomingPkt(PNPHeader head, byte[] data)
	{
		long dataS;
		long status;
		if (mFinish)
		{
			sendAbort();
			Logger.LogMessage(1, "Cancelling transfer thread");
			if (mState != FTP_ERROR)
				closeThread();
		}
		else if ((head == null) && (data == null))
		{
			errorCode = -100;
			closeThread();
			Logger.LogMessage(1, "Killing transfer thread");
		}
		else if ((head.srcServiceId == 10004) && (head.sessionId == mPnph.sessionId))
		{
			MyByteBuffer bytes = new MyByteBuffer(data);
			PNPDataHeader dHead = PNPDataHeader.fromByteBuffer(bytes);
			int dataLeft;
			switch (dHead.command)
			{
				
				case 117:
				{
					// The object size from the peer starts the actual download request, command
					// 114.
					ObjectInfo obj = ObjectInfo.fromByteBuffer(bytes);
					mSize = obj.object_data_size;
					if (checkSizeAndSwitchFolder(mSize))
					{
						initRate();
						mPnph.length = 128;
						MyByteBuffer packet = mPnph.packHeader();
						PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, 114, 0, 0);
						packet.writeByteArrayWithLength(mRemotePath);
						sendData(packet.array());
						Logger.LogMessage(128, "FTP starting " + mSize);
						addNewTransfer(mPnph.sessionId, mSessionId, mLocalPath, mSize);
						iEngine.sendProgressPacket(mOwner, mSessionId, mSize, 0, 0, mProgressName, (byte) 0, mRemotePath, mType);
						setState(FTP_INIT);
					}
					else
					{
						setState(FTP_ERROR);
						if (mFileHandle != null)
							mFileHandle.remove();
						iEngine.sendProgressPacket(mOwner, mSessionId, 0, 1, 0, mProgressName, (byte) 0, mRemotePath, mType);
						updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
					}
					break;
				}
				case 113:
				{
					FileInfo fInfo = FileInfo.fromByteBuffer(bytes);
					// A non-zero status from the file-information reply fails the session without
					// a progress packet.
					if (fInfo.status != 0)
					{
						setState(FTP_ERROR);
						updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
					}
					else
					{
						mSize = fInfo.size;
						if (checkSizeAndSwitchFolder(mSize))
						{
							initRate();
							mPnph.length = 109 + mRemotePath.length;
							MyByteBuffer packet = mPnph.packHeader();
							PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, 106, 0, 0);
							packet.writeByteArrayWithLength(mRemotePath);
							packet.writeByte((short) 0);
							sendData(packet.array());
							addNewTransfer(mPnph.sessionId, mSessionId, mLocalPath, mSize);
							iEngine.sendProgressPacket(mOwner, mSessionId, mSize, 0, 0, mProgressName, (byte) 0, mRemotePath, mType);
							setState(FTP_INIT);
						}
						else
						{
							setState(FTP_ERROR);
							if (mFileHandle != null)
								mFileHandle.remove();
							iEngine.sendProgressPacket(mOwner, mSessionId, 0, 1, 0, mProgressName, (byte) 0, mRemotePath, mType);
							updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
						}
					}
					break;
				}
				case 107:
				case 115:
				{
					// Data packets carry a status word and then, with OK, a size that must equal
					// the bytes left in the packet.
					status = bytes.readLong();
					switch ((int) status)
					{
						case (int) OK:
						{
							// Set first so that a run() blocked on the semaphore wakes even if the
							// size check below fails.
							setState(FTP_START);
							dataS = bytes.readLong(); // Data size in this packet
							dataLeft = bytes.dataLeft();
							if ((int) dataS != dataLeft)
							{
								setState(FTP_ERROR);
								updateTransfer(mPnph.sessionId, mReceived, -1, mProgressName, mRemotePath, mSize);
								break;
							}
							// The payload is written straight from the packet buffer at the unread
							// offset.
							mFileHandle.write(bytes.array(), bytes.startOfUnreadData(), dataLeft);
							mReceived += dataLeft;
							// When the progress packet is not accepted the tracker is updated
							// directly instead.
							if (!iEngine.sendProgressPacket(mOwner, mSessionId, mSize, mReceived, getRate(), mProgressName, (byte) 0, mRemotePath, mType))
								updateTransfer(mPnph.sessionId, mReceived, getRate(), mProgressName, mRemotePath, mSize);
							break;
						}
						case (int) EOD:
						{
							setState(FTP_END);
							updateTransfer(mPnph.sessionId, mSize, 0, mProgressName, mRemotePath, mSize);
							// Reports mLocalPath, which may carry the media prefix, where the
							// other progress calls report mProgressName.
							iEngine.sendProgressPacket(mOwner, mSessionId, mSize, mSize, 0, mLocalPath, (byte) 0, mRemotePath, mType);
							break;
						}
						default:
						{
							// Any unknown status deletes the partial file and reports progress
							// code 4.
							if (mFileHandle != null)
								mFileHandle.remove();
							setState(FTP_ERROR);
							iEngine.sendProgressPacket(mOwner, mSessionId, 0, 4, 0, mProgressName, (byte) 0, mRemotePath, mType);
							updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
							break;
						}
					}
					break;
				}
				// Acknowledgements to upload requests and blocks. OK starts the first block only
				// in FTP_INIT; later OKs are ignored because run() sends the blocks. Other
				// statuses are kept in errorCode for ftpComplete.
				case 109:
				case 111:
				case 121:
				case 123:
				case 135:
				{	
					status = bytes.readLong();
					switch ((int) status)
					{
						case (int) OK:
							if (mState == FTP_INIT)
								sendPacket();
							break;
						case (int) EOD:
						{
							Logger.LogMessage(1, "Got EOD setting state to end");
							setState(FTP_END);
							updateTransfer(mPnph.sessionId, mSize, 0, mProgressName, mRemotePath, mSize);
							iEngine.sendProgressPacket(mOwner, mSessionId, mSize, mSize, 0, mProgressName, (byte) 1, mRemotePath, mType);
							break;
						}
						default:
							errorCode = (int) status;
							setState(FTP_ERROR);
							iEngine.sendProgressPacket(mOwner, mSessionId, 0, 4, 0, mProgressName, (byte) 1, mRemotePath, mType);
							updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
							break;
					}
					break;
				}
			}
		}
	}
	/**
	 * Sends one block of at most BLOCK_SIZE. If available() counts the unread bytes, 150000 bytes
	 * go out as 65536, 65536 and 18928, and the next call finds 0 and sends EOD with size 0.
	 */
	private boolean sendPacket()
	{
		boolean allSent = false;
		long cnt = mFileHandle.available();
		if (cnt > BLOCK_SIZE)
			cnt = BLOCK_SIZE;
		mPnph.length = 112 + cnt;
		int command;
		MyByteBuffer packet = mPnph.packHeader();
		// Upload command 108 sends data as 110; commands 120 and 134 send it as 122.
		if (mCommand == 108)
			command = 110;
		else
			command = 122;
		PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, command, 0, 0);
		if (cnt == 0)
		{
			packet.writeLong(EOD);
			allSent = true;
		}
		else
			packet.writeLong(OK);
		packet.writeLong(cnt);
		int cnt2;
		if (cnt != 0)
		{
			// Reads directly into the packet buffer; a short read fails the session and returns
			// true so run() stops sending.
			cnt2 = mFileHandle.read(packet.array(), packet.whereToWrite(), (int) cnt);
			if (cnt2 != cnt)
			{
				setState(FTP_ERROR);
				iEngine.sendProgressPacket(mOwner, mSessionId, 0, 4, 0, mProgressName, (byte) 1, mRemotePath, mType);
				updateTransfer(mPnph.sessionId, 0, -1, mProgressName, mRemotePath, mSize);
				return true;
			}
			packet.advanceIndex(cnt2);
		}
		mReceived += cnt;
		sendData(packet.array());
		// Also releases the semaphore, waking run() after incomingPkt sends the first block.
		setState(FTP_START);
		updateTransfer(mPnph.sessionId, mReceived, getRate(), mProgressName, mRemotePath, mSize);
		iEngine.sendProgressPacket(mOwner, mSessionId, mSize, mReceived, getRate(), mProgressName, (byte) 1, mRemotePath, mType);
		return allSent;
	}
	
	private Date startTime;
	private long mPasses, mAvgRate;
	/**
	 * Averages the bytes-per-second readings from every call, in KiB/s, never below 1. After
	 * 2097152 bytes in 4 s the first call gives 524288 / 1 / 1024 = 512. startTime must be set
	 * first by initRate or resetTime.
	 */
	private long getRate()
	{
		Date now = new Date();
		long secs = (now.getTime() - startTime.getTime()) / 1000;
		double kbytesps = 0;
		if (secs != 0)
			kbytesps = (double) mReceived / secs;
		mPasses++;
		mAvgRate += kbytesps;
		long rate = (long)((double)(mAvgRate / mPasses) / 1024);
		if (rate == 0)
			rate = 1;
		return rate;
	}
	private long getElapsed()
	{
		Date now = new Date();
		long secs = (now.getTime() - startTime.getTime()) / 1000;
		return secs;
	}
	private void resetTime()
	{
		startTime = new Date();
	}
	/**
	 * Used at each transfer start, so the rate and byte counts cover only the current transfer.
	 */
	private void initRate()
	{
		startTime = new Date();
		mPasses = 0;
		mAvgRate = 0;
		mReceived = 0;
	}
	private boolean checkSizeAndSwitchFolder(long size)
	{
		return true;
		
	}
	/**
	 * Releases can add up beyond one permit, so a later acquire may return with no new change; the
	 * loop re-checks the state either way.
	 */
	private void setState(short state)
	{
		mState = state;
		completion.release();
	}
	private void addNewTransfer(long ref, long user, String name, long size)
	{
		// A tracker entry is made when notifications are on or the type is not 2, 7 or 18. Type 31
		// takes its current and total counts from the MultipleCounter in mParam.
		boolean addTracker = false;
		boolean up;
		if (notifFlag != 0)
			addTracker = true;
		else if ((mType != 2) && (mType != 7) && 
				(mType != 18))
			addTracker = true;
		if (addTracker)
		{
			if ((mCommand != 106) && (mCommand != 114))
				up = true;
			else
				up = false;
			long date = System.currentTimeMillis();
			if (mType != 31)
				transferTracker.addNewTransfer(ref, user, name, size, up, 0, 0, date);
			else
			{
				MultipleCounter m = (MultipleCounter) mParam;
				transferTracker.addNewTransfer(ref, user, name, size, up, m.current, m.total, date);
			}
		}
		
	}
	private void updateTransfer(long ref, long newSize, long rate, String fname, byte[] uuid, long totalSize)
	{
		boolean addTracker = false;
		// Unlike addNewTransfer, only types 2 and 7 skip the tracker update here.
		if (notifFlag != 0)
			addTracker = true;
		else if ((mType != 2) && (mType != 7))
			addTracker = true;
		if (addTracker)
			transferTracker.updateTransfer(ref, newSize, rate);
		if (notifFlag != 0)
		{
			long percent;
			// Percent uses integer math: 300 of 1200 gives 25 and bucket 2, so moving to 29 does
			// not notify but 30 does. A total of 0 counts as 100.
			if (totalSize == 0)
				percent = 100;
			else
				percent = 100*newSize / totalSize;
			long tenPercent = percent / 10;
			int current = 0;
			int total = 0;
			if (mType == 31)
			{ 
				MultipleCounter m = (MultipleCounter) mParam;
				current = m.current;
				total   = m.total;
			}
			// refresh the notification only on every ten percent step
			if (tenPercent != keepPercent)
			{
				if ((mCommand != 106) && (mCommand != 114))
					Notifier.addUploadNotification(mFullName, fname, notifImage, (int) percent, uuid, (int) ref, current, total);
				else
					Notifier.addDownloadNotification(mFullName, fname, notifImage, (int) percent, uuid, (int) ref, current, total);
				keepPercent = tenPercent;
			}
			if ((showDialog == true) && (notifFlag == 2))
			{
				// Cleared before the rate check, so a first update with rate -1 means the dialog
				// never appears.
				showDialog = false;
				if (rate >= 0)
					MyDialogs.showFTPDialog((int) ref, (int) percent, mFullName, current, total);
			}
		}
	}
	/**
	 * Only marks the transfer as cancelled when ref is this session's id; the abort is sent later
	 * by run() or incomingPkt.
	 */
	public boolean cancelIfUs(int ref)
	{
		Logger.LogMessage(1, "Comparing " + ref + " with " + mPnph.sessionId);
		boolean result = false;
		if (ref == mPnph.sessionId)
		{
			mFinish = true;
			result = true;
		}
		return result;
	}
	/**
	 * Matches only active downloads, comparing the given UUID with the remote path bytes.
	 */
	public boolean areWeDownloading(byte[] remUUID)
	{
		boolean result = false;
		if (((mCommand == 106) || (mCommand == 114)) &&
				(mState != FTP_ERROR) && (mState != FTP_END))
		{
			Logger.LogMessage(1, "Comparing " + UtilsHex.toHexString(remUUID) + " with " + UtilsHex.toHexString(mRemotePath));
			if (Utils.compareUUID(remUUID, mRemotePath))
			{
				Logger.LogMessage(1, "It's us ");
				result = true;
			}
		}
		return result;
	}

	/**
	 * Abort request, command 162, whose body is this session's id.
	 */
	private void sendAbort()
	{
		Logger.LogMessage(1, "Sending abort");
		mPnph.length = 108;
		MyByteBuffer packet = mPnph.packHeader();
		PNPDataHeader.packageDataHeader(packet, mPnph.sessionId, 162, 4, 0);
		packet.writeLong(mPnph.sessionId);
		sendData(packet.array());
	}
	public int sendData(byte[] data)
	{
		return iWriter.sendFTPData(data);
	}
}
