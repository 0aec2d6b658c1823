/*
 * Loads a group's messages or the replies under one message. When the network is up, it posts the
 * DiscussListReq to the discussList endpoint and passes the result to the caller's Handler: what 1
 * carries the response and what 0 carries the error text. When offline, it reads cached
 * DiscussInfo rows through the local DAO and sends them as what 2, converted to Discuss objects.
 * The DAO is created lazily and shared by every local read and write, and updateLocaleDiscussInfo
 * keeps that cache current by inserting or updating rows.
 */
package cn.evledex.thinkdrive.logic.groupdiscuss.manager;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.DiscussInfoDao;
import cn.evledex.thinkdrive.logic.db.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 群组留言获取Mananger类
 */
public class DiscussListManager implements IDiscussListManager {

    /**
     * Stays null until the first local access; every method that touches the database calls
     * checkDiscussInfoDao before using it.
     */
    private DiscussInfoDao discussInfoDao = null;
    private void checkDiscussInfoDao() {
        if (discussInfoDao == null) {
            discussInfoDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH)
                    .getDataHelper(DiscussInfoDao.class, DiscussInfo.class);
        }
    }

    @Override
    public void getDiscussList(Context context, final Handler handler,
                               final DiscussListReq req) {
        // The network check picks the data source: a remote request when online, the local cache
        // otherwise.
        if (NetworkCheckUtil.isNetworkAvailable(context)) {
            AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/group/group.do?func=group:discussList"), req, DiscussListResp.class, new ISimpleJsonRequestListener<DiscussListResp>() {

                @Override
                public void onStart() {
                }
                
                @Override
                public void onSuccess(DiscussListResp data) {
                    // Blank user names are filled with the user id so each item has a display
                    // name. The null chain skips this when var or its result list is missing, and
                    // the message below is still sent, possibly with null data.
                    if (data != null && data.getVar() != null && data.getVar().getResultList() != null
                            && !data.getVar().getResultList().isEmpty()) {
                        for (DiscussListResp.Discuss dis : data.getVar().getResultList()) {
                            if (TextUtils.isEmpty(dis.getUserName())) {
                                dis.setUserName(dis.getUserId());
                            }
                        }
                    }
                    if (handler != null) {
                        handler.obtainMessage(1, data).sendToTarget();
                    }
                }
                
                @Override
                public void onFailed(int errorCode, String msg) {
                    if (handler != null) {
                        handler.obtainMessage(0, msg).sendToTarget();
                    }
                }
            });
        } else {
            checkDiscussInfoDao();
            List<DiscussInfo> discussInfos = null;
            // discussType 1 reads top-level messages for the group. Any other value reads replies,
            // and parentId must then be a numeric string, because Integer.parseInt throws
            // NumberFormatException on null or non-digits, e.g. "12" gives 12.
            if(req.getDiscussType()==1){
                discussInfos = discussInfoDao.getDiscussListByGroupId(req.getGroupId());
            }else{
                discussInfos = discussInfoDao.getReplyListByGroupId(req.getGroupId(), Integer.parseInt(req.getParentId()));
            }
            
            // On this path the handler must be non-null. The payload is a List of Discuss rather
            // than a DiscussListResp, so receivers must tell what 2 apart from what 1.
            handler.obtainMessage(2,transferObject(discussInfos)).sendToTarget();
        }
    }

    /**
     * Discuss is an inner class and needs an enclosing DiscussListResp, so a throwaway one is made
     * per row. Only content, date, reply count, user name, type, discuss id and parent id are
     * copied. A null input gives an empty list, never null.
     */
    private List<DiscussListResp.Discuss> transferObject(List<DiscussInfo> discussInfos) {
        List<DiscussListResp.Discuss> discusses = new ArrayList<DiscussListResp.Discuss>();
        if (discussInfos != null) {
            DiscussListResp discussListResp;
            DiscussListResp.Discuss discuss;
            for (DiscussInfo discussInfo : discussInfos) {
                discussListResp = new DiscussListResp();
                discuss = discussListResp.new Discuss();
                discuss.setContent(discussInfo.getContent());
                discuss.setCreateDate(discussInfo.getCreateDate());
                discuss.setReplyCount(discussInfo.getReplyCount());
                discuss.setUserName(discussInfo.getUserName());
                discuss.setDiscussType(discussInfo.getDiscussType());
                discuss.setDiscussId(discussInfo.getDiscussId());
                discuss.setParentId(discussInfo.getParentId());
                discusses.add(discuss);
            }
        }
        return discusses;
    }
    
    @Override
    public List<DiscussInfo> getDiscussListByLocale(String gid) {
        checkDiscussInfoDao();
        List<DiscussInfo> discussInfos = discussInfoDao.getDiscussListByGroupId(gid);
        // An empty result is turned into null, so callers only need a null check; for example,
        // zero rows returns null.
        if(discussInfos==null||discussInfos.size()<=0){
            discussInfos = null;
        }
        return discussInfos;
    }

    @Override
    public List<DiscussInfo> getReplyListByLocale(String gid, int parentId) {
        checkDiscussInfoDao();
        List<DiscussInfo> replyInfos = discussInfoDao.getReplyListByGroupId(gid,parentId);
        if(replyInfos==null||replyInfos.size()<=0){
            replyInfos = null;
        }
        return replyInfos;
    }

    @Override
    public void updateLocaleDiscussInfo(List<DiscussInfo> discussInfos, int discussType) {
        // A null or empty input returns at once without opening the DAO.
        if(discussInfos==null||discussInfos.size()==0){
            return;
        }
        checkDiscussInfoDao();
        for(DiscussInfo discussInfo:discussInfos){
            // Rows are matched by group id, discuss id and the passed discussType, not the row's
            // own type. No match means insert; a match means update of the stored row di with the
            // new values. Exceptions are swallowed per row, so one failing row does not stop the
            // rest.
            DiscussInfo di = discussInfoDao.getDiscussInfoByGroupIdAndDiscussId(discussInfo.getGroupId(),discussInfo.getDiscussId(),discussType);
            if(di==null){
                try{
                    discussInfoDao.insert(discussInfo);
                } catch (Exception e) {
                }
            } else {
                try {
                    discussInfoDao.update(discussInfo, di);
                } catch (Exception e) {
                }
            }
        }
    }
}
