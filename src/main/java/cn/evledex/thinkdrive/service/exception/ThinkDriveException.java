/*
 * Unchecked application exception carrying an integer code, logging the code or message through
 * EvtLog as each instance is built.
 */
package cn.evledex.thinkdrive.service.exception;

import cn.evledex.thinkdrive.service.utils.EvtLog;

public class ThinkDriveException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private static final String TAG = ThinkDriveException.class.getName();
	/**
	 * 异常编号
	 */
	private int exceptionCode = -1;

	public ThinkDriveException(int code, String message) {
		super(message);
		exceptionCode = code;
		EvtLog.e(TAG, "" + exceptionCode);
	}

	public ThinkDriveException(int code, Throwable cause) {
		// The code doubles as the message text, so code 5 yields the message "5".
		super("" + code, cause);
		exceptionCode = code;
		EvtLog.e(TAG, "" + exceptionCode);
	}

	/**
	 * Message-only constructors leave the code at -1 unless setExceptionCode is called afterwards.
	 */
	public ThinkDriveException(String message) {
		super(message);
		EvtLog.e(TAG, message);
	}

	public ThinkDriveException(String message, Throwable cause) {
		super(message, cause);
		EvtLog.e(TAG, message);
	}

	/**
	 * @return Returns the exceptionCode
	 */
	public int getExceptionCode() {
		return exceptionCode;
	}

	/**
	 * @param exceptionCode The exceptionCode to set
	 */
	public void setExceptionCode(int exceptionCode) {
		this.exceptionCode = exceptionCode;
	}

}
