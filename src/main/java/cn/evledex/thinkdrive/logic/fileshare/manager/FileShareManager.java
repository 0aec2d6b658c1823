/*
 * Fetches the files the user has shared and the files shared to the user from the server, turns
 * each returned item into a FileShare row, caches those rows in a local database and answers cache
 * queries. Each request method posts asynchronously; its success callback builds the rows, calls
 * updateFileShareInfo to replace the cached rows for the same parent and share flag, then notifies
 * the listener. getShareUserNameList walks the cache upward through parent ids to find the nearest
 * non-empty share names.
 */
package cn.evledex.thinkdrive.logic.fileshare.manager;

import android.content.Context;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.FileType;
import cn.evledex.thinkdrive.logic.commmon.ShareType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.FileShareDao;
import cn.evledex.thinkdrive.logic.db.model.FileShare;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareFromMeListener;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareToMeListener;
import cn.evledex.thinkdrive.logic.http.model.request.FileShareFromMeReq;
import cn.evledex.thinkdrive.logic.http.model.request.FileShareToMeReq;
import cn.evledex.thinkdrive.logic.http.model.response.FileShareFromMeRsp;
import cn.evledex.thinkdrive.logic.http.model.response.FileShareToMeRsp;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.service.common.DiskType;
import cn.evledex.thinkdrive.service.exception.ThinkDriveExceptionCode;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 文件共享管理类
 * 
 */
public class FileShareManager implements IFileShareManager {
    /**
     * Stays null until checkFileShareDao first runs, which happens in a cache method or a
     * request's success callback.
     */
    private FileShareDao fileShareDao = null;
    
    /**
     * Creates the FileShareDao for FileShare rows in the database at BaseConfig.DATABASE_PATH on
     * the first call and reuses it afterwards; every method that uses fileShareDao calls this
     * first.
     */
    public void checkFileShareDao()
    {
        if (fileShareDao == null)
        {
            fileShareDao = DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(FileShareDao.class, FileShare.class);
        }
    }

    /**
     * Asks the server for what the user has shared under parentId; a null or empty parentId means
     * the top level, which marks each row as a root file and replaces all root rows for this flag.
     */
    @Override
    public void getFileShareFromMeInfoRequest(Context context, final String parentId,
            final IFileShareFromMeListener listener) {
        FileShareFromMeReq req = new FileShareFromMeReq();
        req.setParentId(parentId);
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:fromMe"), req, 
                FileShareFromMeRsp.class,
                new ISimpleJsonRequestListener<FileShareFromMeRsp>() {

            @Override
            public void onStart() {
                
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                listener.getShareFromMeFail(errorCode, errorMsg);
            }

            @Override
            public void onSuccess(FileShareFromMeRsp responseInfo) {
                // A missing response or missing var is reported as a failure with the default
                // exception code rather than as an empty success.
                if (responseInfo != null && responseInfo.getVar() != null)
                {
                    List<FileShare> fileShareInfos = new ArrayList<FileShare>();
                    List<FileShareFromMeRsp.FileShareFromMeVarRsp> fileShareFromMeVarRsps = responseInfo.getVar().getResultList();
                    // An empty or absent result list is reported as success with an empty list and
                    // returns before updateFileShareInfo, so rows already cached under this parent
                    // stay in place.
                    if (fileShareFromMeVarRsps == null || fileShareFromMeVarRsps.size() == 0)
                    {
                        listener.getShareFromMeSuccess(fileShareInfos);
                        return;
                    }
                    for(FileShareFromMeRsp.FileShareFromMeVarRsp item : fileShareFromMeVarRsps){
                        FileShare fileShareInfo = new FileShare();
                        // Share names are concatenated with two leading spaces each and null
                        // entries skipped, so users A and B give "  A  B" and no users give an
                        // empty string.
                        StringBuffer shareNames = new StringBuffer();
                        List<FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo> toShareUserInfos = item.getToShares();
                        if (toShareUserInfos != null)
                        {
                            for (FileShareFromMeRsp.FileShareFromMeVarRsp.ToShareUserInfo toShareUserInfo : toShareUserInfos)
                            {
                                if (toShareUserInfo != null)
                                {
                                    shareNames.append("  " + toShareUserInfo.getUserName());
                                }
                            }
                        }
                        String userNamelist = shareNames.toString();
                        if (userNamelist == null || "".equals(userNamelist))
                        {
                            //共享用户为空时，根据父目录中的信息找到该文件的共享用户
                            FileShare fileShare = findFileShareInfoByFileId(item.getParentId(), ShareType.myshare.getValue());
                            // The parent lookup only finds something when the parent folder's row
                            // was cached by an earlier request; otherwise userNamelist stays
                            // empty.
                            if (fileShare != null)
                            {
                                userNamelist = fileShare.getUserNameList();
                            }
                        }
                        // Rows built here store a missing parent id as an empty string rather than
                        // null.
                        String pid = item.getParentId();
                        if(pid==null){
                            pid = "";
                        }
                        fileShareInfo.setCreateByUsn(item.getCreatedByUsn());
                        // Each date string goes through convertHtmlChar and is parsed with the
                        // pattern yyyy-MM-dd HH:mm:ss; the row keeps getTime() of the parsed
                        // value.
                        fileShareInfo.setCreateDate(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(item.getCreateDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        fileShareInfo.setDiskType(item.getDiskType());
                        fileShareInfo.setFileCount(item.getFileCount());
                        fileShareInfo.setFileId(item.getAppFileId());
                        fileShareInfo.setFileLevel(item.getFileLevel());
                        fileShareInfo.setFileName(item.getFileName());
                        fileShareInfo.setFilePath(item.getFilePath());
                        fileShareInfo.setFileSize(item.getFileSize());
                        fileShareInfo.setFileSort(item.getFileSort());
                        fileShareInfo.setFileType(item.getFileType());
                        fileShareInfo.setFileVersion(item.getVersion());
                        fileShareInfo.setGroupId(item.getGroupId());
                        // haveSub arrives as text: null or empty gives 0, otherwise it is parsed
                        // as an integer, so "1" gives 1.
                        fileShareInfo.setHaveSub(item.getHaveSub() != null && !"".equals(item.getHaveSub()) ? Integer.parseInt(item.getHaveSub()) : 0);
                        fileShareInfo.setModifyTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(item.getModifyDate()), "yyyy-MM-dd HH:mm:ss").getTime());
                        fileShareInfo.setParentId(pid);
                        fileShareInfo.setPermission(item.getPermission());
                        // The my-share flag keeps these rows apart from shared-to-me rows in every
                        // cache query and delete.
                        fileShareInfo.setShareFlag(ShareType.myshare.getValue());
                        fileShareInfo.setStatus(item.getStatus());
                        fileShareInfo.setUploadedFileSize(item.getUploadSize());
                        fileShareInfo.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(CommonUtil.convertHtmlChar(item.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());
                        fileShareInfo.setUserNameList(userNamelist);
                        
                        //设置目录的isRootFile属性，方便后面查询
                        if (parentId == null || "".equals(parentId))
                        {
                            // Only top-level requests set the flag; rows fetched under a parent
                            // keep whatever FileShare holds by default.
                            fileShareInfo.setIsRootFile(1);
                        }
                        //转换suffix和path
                        String fileName = fileShareInfo.getFileName();
                        String filePath = fileShareInfo.getFilePath();
                        // Files get a suffix derived from their name; folders instead have a
                        // trailing "/name" cut from their path: path "/a/b/docs" with name "docs"
                        // gives pos 4, and 4 + 4 + 1 = 9 equals the length, leaving "/a/b".
                        if (item.getFileType() == FileType.file.getValue())
                        {
                            fileShareInfo.setFileSuffix(FileUtil.getFileSuffix(fileShareInfo.getFileName()));
                        }else if (!StringUtil.isNullOrEmpty(filePath))
                        {
                            int pos = filePath.lastIndexOf("/" + fileName);
                            // The length check accepts the match only when "/name" ends the path;
                            // with name "docs", a path such as "/docs/x" keeps its full value.
                            if (pos >= 0 &&(fileName.length() + pos + 1 == filePath.length()))
                            {
                                fileShareInfo.setFilePath(filePath.substring(0, pos));
                            }
                        }
                        fileShareInfos.add(fileShareInfo);
                    }
                    //分以下两个情况来更新缓存
                    //1、如果获取的是二级以下目录，那么只需扩展该目录就可以了，不需要清空所有
                    //2、如果获取的是一级目录，那么首先清空所有，然后更新
                    updateFileShareInfo(parentId, ShareType.myshare.getValue(), fileShareInfos);
                    
                    // The listener hears of success only after updateFileShareInfo has returned,
                    // including when its insert failed and was only logged.
                    listener.getShareFromMeSuccess(fileShareInfos);
                }else{
                    listener.getShareFromMeFail(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取信息失败!");
                }
            }
        });
    }


    /**
     * Asks the server for files shared to the user under parentId from the sender usnSender; the
     * disk type is always sent as the user disk value in text form.
     */
    @Override
    public void getFileShareToMeInfoRequest(Context context, final String parentId, final String usnSender, final IFileShareToMeListener listener) {
        FileShareToMeReq req = new FileShareToMeReq();
        req.setParentId(parentId);
        req.setUsnSender(usnSender);
        req.setDiskType(String.valueOf(DiskType.userDisk.getValue()));
        AsyncHttpUtil.simpleJsonRequest(ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:toMe"), req, 
                FileShareToMeRsp.class,
                new ISimpleJsonRequestListener<FileShareToMeRsp>() {

                    @Override
                    public void onStart() {
                        
                    }

                    @Override
                    public void onFailed(int errorCode, String errorMsg) {
                        listener.getShareToMeFail(errorCode, errorMsg);
                    }

                    @Override
                    public void onSuccess(FileShareToMeRsp responseInfo) {
                        if (responseInfo != null && responseInfo.getVar() != null)
                        {
                            List<FileShare> fileShareInfos = new ArrayList<FileShare>();
                            List<FileShareToMeRsp.FileShareToMeVarRsp> fileShareFromMeVarRsps = responseInfo.getVar().getResultList();
                            if (fileShareFromMeVarRsps == null || fileShareFromMeVarRsps.size() == 0)
                            {
                                listener.getShareToMeSuccess(fileShareInfos);
                                return;
                            }
                            //共享给我的目录，parentId取返回结果中第一项的parentId
                            String parentId = fileShareFromMeVarRsps.get(0).getParentId();
                            // That local parentId shadows the method's parameter, so both the
                            // isRootFile choice and the cache update follow the first item: if its
                            // parent id is null or empty, every row is marked root and all root
                            // rows for this flag are replaced.
                            for(FileShareToMeRsp.FileShareToMeVarRsp item : fileShareFromMeVarRsps){
                                FileShare fileShareInfo = new FileShare();
                                // Names here come straight from the item's userName and go into
                                // userName, the field getShareUserNameList reads for non-zero
                                // flags.
                                String userNamelist = item.getUserName();
                                String pid = item.getParentId();
                                if(pid==null){
                                    pid = "";
                                }
                                fileShareInfo.setParentId(pid);
                                fileShareInfo.setFileId(item.getAppFileId());
                                // Unlike the my-share request, path and name pass through
                                // convertHtmlChar before being stored and before the path trimming
                                // below compares them.
                                fileShareInfo.setFilePath(CommonUtil.convertHtmlChar(item.getFilePath()));
                                fileShareInfo.setFileName(CommonUtil.convertHtmlChar(item.getFileName()));
                                fileShareInfo.setFileSize(item.getFileSize());
                                fileShareInfo.setFileType(item.getFileType());
                                fileShareInfo.setFileVersion(item.getVersion());
                                fileShareInfo.setShareFlag(ShareType.sharetome.getValue());
                                // A null share type or usn becomes 0; otherwise the text is parsed
                                // as an integer, and createByUsn then holds that number as text.
                                fileShareInfo.setShareType(item.getShareType() == null ? 0 : Integer.parseInt(item.getShareType()));
                                fileShareInfo.setUsnSender(item.getUsnSender());
                                fileShareInfo.setUploadTime(DateUtil.getDateTimeFromString(CommonUtil.convertHtmlChar(CommonUtil.convertHtmlChar(item.getUploadTime())), "yyyy-MM-dd HH:mm:ss").getTime());
                                fileShareInfo.setUserName(userNamelist);
                                fileShareInfo.setUsn(item.getUsn() == null ? 0 : Integer.parseInt(item.getUsn()));
                                fileShareInfo.setCreateByUsn(String.valueOf(fileShareInfo.getUsn()));
                                
                                // Each row built here is recorded on the user disk; the item's own
                                // fields are not consulted for this.
                                fileShareInfo.setDiskType(DiskType.userDisk.getValue());
                                //设置目录的isRootFile属性，方便后面查询
                                if (parentId == null || "".equals(parentId))
                                {
                                    fileShareInfo.setIsRootFile(1);
                                }
                                //转换suffix和path
                                String fileName = fileShareInfo.getFileName();
                                String filePath = fileShareInfo.getFilePath();
                                if (item.getFileType() == FileType.file.getValue())
                                {
                                    fileShareInfo.setFileSuffix(FileUtil.getFileSuffix(fileShareInfo.getFileName()));
                                }else if (!StringUtil.isNullOrEmpty(filePath))
                                {
                                    int pos = filePath.lastIndexOf("/" + fileName);
                                    if (pos >= 0 &&(fileName.length() + pos + 1 == filePath.length()))
                                    {
                                        fileShareInfo.setFilePath(filePath.substring(0, pos));
                                    }
                                }
                                fileShareInfos.add(fileShareInfo);
                            }
                            //更新缓存后通知监听者
                            updateFileShareInfo(parentId, ShareType.sharetome.getValue(), fileShareInfos);
                            listener.getShareToMeSuccess(fileShareInfos);
                        }else{
                            listener.getShareToMeFail(ThinkDriveExceptionCode.defaultExceptionCode.getErrorCode(), "获取信息失败!");
                        }
                    }
                });
    }


    /**
     * An empty parentId is turned into null before the query, so "" and null ask for the same
     * rows.
     */
    @Override
    public List<FileShare> findFileShareInfo(String parentId, int shareFlag) {
        parentId = "".equals(parentId) ? null : parentId;
        checkFileShareDao();
        return fileShareDao.findFileShareInfo(parentId, shareFlag);
    }
    
    /**
     * Looks up one cached row by file id and flag; an empty id is passed to the DAO as null, as in
     * findFileShareInfo.
     */
    @Override
    public FileShare findFileShareInfoByFileId(String fileId, int shareFlag) {
        fileId = "".equals(fileId) ? null : fileId;
        checkFileShareDao();
        return fileShareDao.findFileShareInfoByFileId(fileId, shareFlag);
    }


    /**
     * Replaces the cached rows for one parent and flag by deleting the old ones, then inserting
     * the new list; a null or empty parentId clears every root row for that flag instead of one
     * folder's children.
     */
    @Override
    public void updateFileShareInfo(String parentId, int shareFlag, List<FileShare> fileShareInfos) {
        parentId = "".equals(parentId) ? null : parentId;
        checkFileShareDao();
        if (parentId == null || "".equals(parentId))
        {//如果等于空或空字符串，这时候获取的是一级目录，那么清除缓存中的所有一级目录信息
            fileShareDao.deleteRootFileShareInfos(shareFlag);
        }else{//如果获取的是扩展目录信息，这时只需删除该扩展目录下的信息就可以了
            fileShareDao.deleteFileShareInfos(parentId, shareFlag);
        }
        // Insert errors are printed and swallowed, so after a failure the deleted rows stay gone
        // and the caller is not told.
        try {
            fileShareDao.batchInsert(fileShareInfos);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
    

    /**
     * Deletes the rows under parentId for the flag and returns true whenever the DAO's count is
     * zero or more; unlike the lookups, an empty parentId is passed on unchanged.
     */
    @Override
    public boolean removeFileShareInfos(String parentId, int shareFlag) {
        checkFileShareDao();
        int num = fileShareDao.deleteFileShareInfos(parentId, shareFlag);
        return num >= 0;
    }


    @Override
    public FileShare getFileShareInfoByFileId(String fileId, int shareFlag) {
        checkFileShareDao();
        return fileShareDao.getFileShareInfoByFileId(fileId, shareFlag);
    }


    @Override
    public List<FileShare> getRootParents(int shareFlag) {
        checkFileShareDao();
        return fileShareDao.getRootParents(shareFlag);
    }


    /**
     * Starts at the file's cached row and, while its name field is empty, moves to the row whose
     * file id is the current parent id; a nameless file inside folder D shared with "  A" returns
     * "  A". It returns null when the file isn't cached, and the last empty value when the chain
     * ends or GlobleInfo.isClosedGlobleCache turns true.
     */
    @Override
    public String getShareUserNameList(String fileId, int shareFlag) {
        FileShare fileShareInfo = getFileShareInfoByFileId(fileId, shareFlag);
        String shareUserNames = null;
        if (fileShareInfo != null)
        {
            checkFileShareDao();
            // 逐级向上查找，直到找到非空的共享名称
            while(fileShareInfo != null && !GlobleInfo.isClosedGlobleCache)
            {
                // Flag 0 reads userNameList, which the my-share request fills; any other flag
                // reads userName, which the shared-to-me request fills.
                if (shareFlag == 0) {
                    shareUserNames = fileShareInfo.getUserNameList();
                }else{
                    shareUserNames = fileShareInfo.getUserName();
                }
                if (shareUserNames != null && !"".equals(shareUserNames))
                {
                    return shareUserNames;
                }
                // Each step looks up the parent under the same flag, so the walk never crosses
                // between my-share and shared-to-me rows.
                fileShareInfo = fileShareDao.getFileShareInfoByFileId(fileShareInfo.getParentId(), shareFlag);
                if (fileShareInfo == null)
                {
                    return shareUserNames;
                }
            }
        }
        return shareUserNames;
    }

}
