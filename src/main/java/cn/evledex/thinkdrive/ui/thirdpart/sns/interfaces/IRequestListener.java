/*
 * Callbacks a request reports through: onPrepare when it starts, then onSuccess or onFail.
 */
package cn.evledex.thinkdrive.ui.thirdpart.sns.interfaces;

public interface IRequestListener {

	public void onPrepare();

	public void onSuccess(String objects);

	public void onFail(Exception exception);
}
