/*
 * Receives one page of favorite files with the total count, page count and current page, or a
 * failure code and message.
 */
package cn.evledex.thinkdrive.logic.filefavorite.interfaces;

import cn.evledex.thinkdrive.ui.widgets.filemangerview.DiskFile;

import java.util.List;

public abstract interface IFileFavoriteListener
{
  public abstract void onSuccessCallback(List<DiskFile> fileList, int count, int pageCount, int currentPage);

  public abstract void onFailCallback(int errorCode, String errorMsg);
}
