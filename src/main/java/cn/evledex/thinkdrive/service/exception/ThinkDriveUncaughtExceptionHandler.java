/*
 * Base for a crash handler that turns the stack trace into text, passes it with the login account
 * to the subclass's report, then, depending on a metadata flag, either forwards the crash to the
 * handler that was the default at construction or closes all activities and kills the process.
 */
package cn.evledex.thinkdrive.service.exception;

import android.content.Context;

import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.ui.utils.ActivityManager;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

public abstract class ThinkDriveUncaughtExceptionHandler implements
		Thread.UncaughtExceptionHandler {
	/**
	 * 系统默认的异常处理（默认情况下，系统会终止当前的异常程序）
	 */
	private Thread.UncaughtExceptionHandler uncaughtExceptionHandler = null;
	private Context context = null;

	public ThinkDriveUncaughtExceptionHandler() {
		// Captured at construction, so an instance built after another one was installed as
		// default would forward crashes to that one.
		uncaughtExceptionHandler = Thread.getDefaultUncaughtExceptionHandler();
		context = ThinkDriveApplication.CONTEXT;
	}

	/**
	 * 当UncaughtException发生时会转入该函数来处理
	 * 
	 */
	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		ex.printStackTrace(new PrintStream(baos));
		// Stands in as the account name when no user is logged in.
		String userName = "test";
		if (GlobleInfo.userInfo != null) {
			userName = GlobleInfo.userInfo.getLoginAccount();
		}
		report(context, userName, baos.toString());
		if (MetaDataUtil.isShowUncaughtexception(context)) {
			uncaughtExceptionHandler.uncaughtException(thread, ex);//交给系统默认处理
		} else {
			//结束进程
			ActivityManager.getInstance().releaseAllActivities();
			android.os.Process.killProcess(android.os.Process.myPid());
		}
	}

	public abstract void report(Context context, String userName, String info);

}
