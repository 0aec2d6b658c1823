/*
 * Overrides report so that each call forwards the context, user name and error text unchanged to
 * ErrorReportUtil.Report, which builds and posts the report.
 */
package cn.evledex.thinkdrive.logic.errorreport;

import android.content.Context;

import cn.evledex.thinkdrive.service.exception.ThinkDriveUncaughtExceptionHandler;

/**
 * AppUncaughtExceptionHandler UncaughtException处理类,当程序发生Uncaught异常的时候,有该类来接管程序,并记录发送错误报告
 */
public class AppUncaughtExceptionHandler extends ThinkDriveUncaughtExceptionHandler {
	
	/**
	 * 发送错误报告
	 */
	@Override
	public void report(Context context, String userName, String errorInfo) {
		ErrorReportUtil.Report(context, userName, errorInfo);
	}

}
