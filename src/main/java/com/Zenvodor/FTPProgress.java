/*
 * Reports the progress of one GET or PUT transfer, decoded from or encoded to a MyByteBuffer in
 * the same field order, with size() giving a byte estimate of that encoding. The long constants
 * give result and error codes.
 */
package com.Zenvodor;

public class FTPProgress
{
	public static final byte GET = 0;
	public static final byte PUT = 1;
	
	public long sessionId;
	public long total;
	public long pos;
	public long kBps; // kilo bytes per second
	public String path;
	public byte operation;
	public byte [] remote;
	public byte type;
	
	public static final long CONNECTION_BROKEN = -100;
	public static final long ABORT = -101;

	public static final long EOD = 1;
	public static final long OK = 0;
	
	public static final long FTP_ERROR_TOO_BIG = 1;
	public static final long FTP_ERROR_FILE = 2;
	public static final long FTP_ERROR_PATH = 3;
	public static final long FTP_ERROR_SERVER = 4;
	public static final long FTP_ERROR_CONNECTION = 5;
	
	public static final long FTP_WARNING_SD_SWITCH = 6;

	public static final long CANNOT_OVERWRITE = 7;
	public static final long CANNOT_DELETE_HAS_CONTENTS = 12;
	
	/**
	 * Shares the value 2 with FTP_ERROR_FILE and with FTPResponse.NOT_EXISTS.
	 */
	public static final long NOT_EXISTS = 2;
	
	private FTPProgress()
	{		
	}
	
	/**
	 * Copies path into a new String, so a null path throws NullPointerException; a null data array
	 * becomes an empty one so size() and toByteBuffer can read remote.length.
	 */
	public FTPProgress(long id, long total, long pos, long kBps, String path, byte putget, byte [] data, byte type)
	{
		sessionId = id;
		this.total = total;
		this.pos = pos;
		this.kBps = kBps;
		this.path = new String(path);
		operation = putget;
		if (data != null)
			remote = data;
		else
			remote = new byte [0];
		this.type = type;
	}

	public static FTPProgress fromByteBuffer(MyByteBuffer byteb)
	{
		FTPProgress f = new FTPProgress();
		
		f.sessionId = byteb.readLong();
		f.total = byteb.readLong();
		f.pos = byteb.readLong();
		f.kBps = byteb.readLong();
		f.path = byteb.readString();
		f.operation = (byte) byteb.readByte();
		f.remote = byteb.readArray();
		f.type = (byte) byteb.readByte();
		
		return f;
	}

	
	/**
	 * Writes fields in exactly the order fromByteBuffer reads them; remote goes out with its
	 * length so it matches the readArray call used when decoding.
	 */
	public void toByteBuffer(MyByteBuffer byteb)
	{
		byteb.writeLong(sessionId);
		byteb.writeLong(total);
		byteb.writeLong(pos);
		byteb.writeLong(kBps);
		byteb.writeString(path.toString()); 
		byteb.writeByte(operation);
		byteb.writeByteArrayWithLength(remote);
		byteb.writeByte(type);

	}
	
	/**
	 * Counts path characters at two bytes each plus fixed widths; for path "ab" and a 3-byte
	 * remote: 4 + 16 + 4 + 1 + 4 + 3 + 1 = 33.
	 */
	public long size()
	{
		return path.length() * 2 + 					// unicode 
		4 + 4 + 4 + 4 + 
			4 +			// length
			1 + // for the op
			4 + 	// length of array
			remote.length + 
			1; 	// file type		
	}
}
