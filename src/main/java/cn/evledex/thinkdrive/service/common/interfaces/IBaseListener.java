/*
 * Callback pair: one receives a result, the other an error code and message.
 */
package cn.evledex.thinkdrive.service.common.interfaces;

public abstract interface IBaseListener {

	void onSuccess(Object result);

	void onFailed(int errorCode, String errorMsg);
}
