/*
 * Builds a share-link request from a list of file ids and link options, then passes it to the
 * manager obtained from ShareLinkFactory. That manager reports the outcome through the supplied
 * listener. Each id becomes one FilesID entry, in list order, and the come-from field is always
 * 21.
 */
package cn.evledex.thinkdrive.ui.helper;

import android.content.Context;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.http.model.request.ShareLinkReq;
import cn.evledex.thinkdrive.logic.share.sharelink.ShareLinkFactory;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IShareLinkManager;

import java.util.ArrayList;
import java.util.List;

public class ShareLinkHelper {
	private IShareLinkManager mShareLinkManager;
	
	public ShareLinkHelper(){
		mShareLinkManager = ShareLinkFactory.getShareLinkManager();
	}
	
	/**
	 * fileIds must be non-null because its size is read directly; an empty list gives a request
	 * with an empty file list.
	 */
	public void getShareLink(Context ctx, List<String> fileIds,String diskType,int chainFlag,int extCodeFlag,String chainPower,String overDate,IGetShareLinkListener listener){
		ShareLinkReq req = new ShareLinkReq();
		ArrayList<ShareLinkReq.FilesID> files = new ArrayList<ShareLinkReq.FilesID>();
		req.setDiskType(diskType);
		req.setComeFrom(21);
		req.setChainFlag(chainFlag);
		req.setExtCodeFlag(extCodeFlag);
		req.setChainPower(chainPower);
		
		for(int i=0;i<fileIds.size();i++){
			ShareLinkReq.FilesID filesid = new ShareLinkReq.FilesID();
			filesid.setAppFileId(fileIds.get(i));
			files.add(filesid);
		}
		
		req.setFileIdList(files);
		
		// The expiry date is copied only when it is non-empty, so a null or "" overDate leaves it
		// unset on the request.
		if(!TextUtils.isEmpty(overDate)){
			req.setOverDate(overDate);
		}
		
		mShareLinkManager.getShareLinkInfo(ctx, req, listener);
	}
}
