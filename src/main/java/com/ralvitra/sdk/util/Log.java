/*
 * Routes SDK messages to logcat, filtered by one static level, and can append them to a file. The
 * file write happens only when both the per-call flag and the global setLog2File switch are on.
 */
package com.ralvitra.sdk.util;

import com.ralvitra.sdk.connect.RalvitraSDKConstant;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * SDK logger. NO prints nothing, ERROR and WARNING print only e, ALL prints everything.
 * Lines logged with the flag set are also appended to the log file while setLog2File(true) is on.
 */
public class Log {
	/**
	 * Defaults to ALL, so everything prints until setLogLevel lowers it.
	 */
	private static RalvitraSDKConstant.LOG_LEVEL logLevel = RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_ALL;
	private static boolean log2File = false;
	private static String logFile = null;

	public static void setLogLevel(RalvitraSDKConstant.LOG_LEVEL level) {
		logLevel = level;
	}

	public static void setLog2File(boolean toFile) {
		log2File = toFile;
	}

	public static void setLogFile(String path) {
		logFile = path;
	}

	public static void d(String tag, String msg) {
		d(tag, msg, false);
	}

	public static void i(String tag, String msg) {
		i(tag, msg, false);
	}

	public static void e(String tag, String msg) {
		e(tag, msg, false);
	}

	public static void d(String tag, String msg, boolean toFile) {
		if (logLevel == RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_ALL) {
			// String.valueOf turns a null message into the text null before it reaches logcat.
			android.util.Log.d(tag, String.valueOf(msg));
			write("D", tag, msg, toFile);
		}
	}

	public static void i(String tag, String msg, boolean toFile) {
		if (logLevel == RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_ALL) {
			android.util.Log.i(tag, String.valueOf(msg));
			write("I", tag, msg, toFile);
		}
	}

	public static void e(String tag, String msg, boolean toFile) {
		if (logLevel != RalvitraSDKConstant.LOG_LEVEL.LOG_LEVEL_NO) {
			android.util.Log.e(tag, String.valueOf(msg));
			write("E", tag, msg, toFile);
		}
	}

	/**
	 * Synchronized so lines from different threads are appended whole and one at a time; the file
	 * is opened in append mode and closed for every line.
	 */
	private static synchronized void write(String level, String tag, String msg, boolean toFile) {
		if (!toFile || !log2File) {
			return;
		}
		// Without setLogFile the file is sdk.log under Constant.LOG_PATH; missing parent folders
		// are created first.
		File file = new File(logFile != null ? logFile : Constant.LOG_PATH + "/sdk.log");
		if (file.getParentFile() != null) {
			file.getParentFile().mkdirs();
		}
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS").format(new Date());
		try (FileWriter writer = new FileWriter(file, true)) {
			writer.write(time + " " + level + "/" + tag + ": " + msg + "\n");
		} catch (IOException e) {
			android.util.Log.e("Log", String.valueOf(e.getMessage()));
		}
	}
}
