/*
 * Static logger that filters messages by level, appends each passing one with a prefix and a GMT
 * timestamp to a file, and mirrors it to the Android log. ready() opens the file lazily at its
 * end, and close() shuts it after every write, so each message reopens it; initDone and file are
 * the state these two share. A level's top bit marks an event, which is also sent to the debug log
 * whether or not it passes the filter.
 */
package com.Zenvodor;

import android.util.Log;

import java.io.RandomAccessFile;
import java.util.Date;

public class Logger {
	public static final int LOG_LEVEL_MAX = 5;

	public static final int INFO1 = 1;
	public static final int INFO2 = 2;
	public static final int WARNING = 3;
	public static final int ERROR = 4;

	public static final int JUST_EVENT = 0x80;
	public static final int EVENT_MASK = 0x7f;

	public static final int EVENT_INFO = JUST_EVENT+INFO2;
	public static final int EVENT_ERROR = JUST_EVENT+ERROR;

	private static final boolean writeToFile = true;

	private static String ZENVODOR_PREFIX = "ZENVODOR";
	private static int logLevel = INFO1;
	public static final int TO_EVENT_LOG = 0x80;
	private static long GUID = -2401051912587706643L;
	private static String filename = "/mnt/sdcard/pplog.txt";

	private static byte initDone = 0;

	public static void setFilename(String fn) {
		filename = fn;
	}

	public static void setPrefix(String pre) {
		ZENVODOR_PREFIX = pre;
	}

	private static boolean ready() {
		if (initDone == 0) {
			try {

				file = new RandomAccessFile(filename, "rw");

				if (file != null) {
					file.seek(file.length());
					initDone = 1;

				} else {
					initDone = 0;
				}
			} catch (Exception e) {
				initDone = 0;
			}
		}
		return initDone == 1;
	}

	private static void close() {
		if (initDone == 1)
			try {

				file.close();
			} catch (Exception e) {

			}
		initDone = 0;
	}

	/**
	 * Levels of 5 or more are ignored and the previous threshold stays.
	 */
	public static void setLogLevel(int level) {
		if (level < LOG_LEVEL_MAX)
			logLevel = level;
	}

	static RandomAccessFile file = null;

	public static void LogMessage(int level, String msg) {
		String prefix = "";

		// EVENT_ERROR (0x84) masks to 4, passes the default threshold of 1 and is written with the
		// ERROR prefix; it then also reaches Log.d below because bit 0x80 is set.
		if ((level & Logger.EVENT_MASK) >= logLevel) {

			switch (level & Logger.EVENT_MASK) {
			case INFO1:
				prefix = "Info1";
				break;
			case INFO2:
				prefix = "Info2";
				break;
			case WARNING:
				prefix = "Warning";
				break;
			case ERROR:
				prefix = "ERROR";
				break;

			}

			if (writeToFile) {
				if (ready()) {
					Date now = new Date();
					String output = prefix + " " + now.toGMTString() + " :"
							+ msg + "\n";

					try {
						file.writeBytes(output);
					} catch (Exception e) {
					}
					close();
				}
			}

			Log.i(ZENVODOR_PREFIX, msg);

		}

		if ((level & Logger.TO_EVENT_LOG) != 0) {
			Log.d(ZENVODOR_PREFIX, msg);
		}

	}

	public static void LogLongMessage(int level, String msg) {

		String sub;
		String ret;
		int index;
		ret = msg;
		// Logs each line separately, so "a\nb\n" logs "a" then "b", while an empty message is
		// still logged once as an empty line.
		do {
			index = ret.indexOf("\n");
			if (index == -1) {
				sub = ret;
				ret = "";
			} else {
				sub = ret.substring(0, index);
				ret = ret.substring(index + 1);
			}
			Logger.LogMessage(level, sub);
		} while (ret.length() > 0);

	}
}
