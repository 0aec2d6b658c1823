/*
 * Receives the result of adding favorites, with a code and message on failure.
 */
package cn.evledex.thinkdrive.logic.filefavorite.interfaces;

public interface IAddFileFavoriteListener {
	public void onSuccessCallback();
	
	public void onFailCallback(int errorCode,String msg);
}
