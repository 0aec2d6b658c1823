/*
 * Forwards messages to android.util.Log at debug, info, warning and error level under the caller's
 * tag, with no filtering or formatting of its own.
 */
package cn.evledex.thinkdrive.service.utils;

import android.util.Log;

/**
 * 日志输出工具（android.util.Log 的包装；消息为 null 时输出 "null"）
 */
public class EvtLog {

	public static void d(String tag, String msg) {
		Log.d(tag, String.valueOf(msg));
	}

	public static void i(String tag, String msg) {
		Log.i(tag, String.valueOf(msg));
	}

	public static void w(String tag, String msg) {
		Log.w(tag, String.valueOf(msg));
	}

	public static void e(String tag, String msg) {
		Log.e(tag, String.valueOf(msg));
	}
}
