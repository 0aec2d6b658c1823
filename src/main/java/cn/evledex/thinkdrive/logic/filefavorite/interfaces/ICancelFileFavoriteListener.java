/*
 * Receives the result of cancelling favorites; failures carry no details.
 */
package cn.evledex.thinkdrive.logic.filefavorite.interfaces;

public interface ICancelFileFavoriteListener {
  public void onSuccessCallback();
  
  public void onFailCallback();
}
