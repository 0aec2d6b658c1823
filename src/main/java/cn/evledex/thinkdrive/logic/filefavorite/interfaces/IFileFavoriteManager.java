/*
 * Favorite operations: add files to favorites, cancel favorites by id, and query the favorite list
 * by sort field and direction. Each reports to its own listener, and adding also reports to a
 * Handler.
 */
package cn.evledex.thinkdrive.logic.filefavorite.interfaces;

import android.content.Context;
import android.os.Handler;

import java.util.List;

public interface IFileFavoriteManager { 
	public void createFavorite(Context mContext,List<String> fileIdList,int diskType,String creatorUsn,String groupId, Handler handler,IAddFileFavoriteListener favoriteListener);
	
	public void cancelFavorite(Context mContext,List<Integer> ids,ICancelFileFavoriteListener cancelFileFavoriteListener);
	
	public void queryFavorite(Context mContext,String orderField,String orderBy,IFileFavoriteListener listener);
}
