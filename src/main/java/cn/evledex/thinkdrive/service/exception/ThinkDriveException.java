package cn.evledex.thinkdrive.service.exception;

import cn.evledex.thinkdrive.service.utils.EvtLog;

/**
 * Unchecked; every constructor logs through EvtLog at creation, even if the exception is later
 * caught.
 */
public class ThinkDriveException extends RuntimeException {
	private static final long serialVersionUID = 1L;
	private static final String TAG = ThinkDriveException.class.getName();
	/**
	 * 异常编号
	 */
	private int exceptionCode = -1;

	public ThinkDriveException(int paramInt, String paramString) {
		super(paramString);
		exceptionCode = paramInt;
		EvtLog.e(TAG, "" + exceptionCode);
	}

	public ThinkDriveException(int paramInt, Throwable paramThrowable) {
		// The message is the code as text, e.g. "5".
		super("" + paramInt, paramThrowable);
		exceptionCode = paramInt;
		EvtLog.e(TAG, "" + exceptionCode);
	}

	/**
	 * String-only constructors leave the code at -1.
	 */
	public ThinkDriveException(String paramString) {
		super(paramString);
		EvtLog.e(TAG, paramString);
	}

	public ThinkDriveException(String paramString, Throwable paramThrowable) {
		super(paramString, paramThrowable);
		EvtLog.e(TAG, paramString);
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
