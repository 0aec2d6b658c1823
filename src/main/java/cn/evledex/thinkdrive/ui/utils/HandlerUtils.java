/*
 * Posts runnables, either at once or after a delay in milliseconds, onto the application's main
 * looper through one shared Handler, so they run on the main thread.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.os.Handler;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

public class HandlerUtils {

	public static Handler sHandler =new Handler(ThinkDriveApplication.instance().getMainLooper());

	public static void post(Runnable action) {
		sHandler.post(action);
	}

	public static void postDelay(Runnable action,long delayTime) {
		sHandler.postDelayed(action , delayTime);
	}

}
