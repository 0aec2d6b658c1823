package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import android.content.Context;

import cn.evledex.thinkdrive.logic.db.model.FileShare;

import java.util.List;

/**
 * 
 * 文件共享管理接口
 *
 */
public interface IFileShareManager {
    
    /**
     * 
     * 【请求我的共享信息】
     */
    void getFileShareFromMeInfoRequest(Context context, String parentId, IFileShareFromMeListener listener);
    
    /**
     * 
     * 【请求共享给我的信息】
     */
    void getFileShareToMeInfoRequest(Context context, String parentId, String usnSender, IFileShareToMeListener listener);
    
    
    /**
     * 
     * 【查找某个节点的共享信息（一级目录）】
     */
    List<FileShare> findFileShareInfo(String parentId, int shareFlag);
    
    
    /**
     * 
     * 【更新某个节点的共享信息】
     */
    void updateFileShareInfo(String parentId, int shareFlag,List<FileShare> fileShareInfos);
    
    
    /**
     * 
     * 【删除文件的共享信息（一级目录）】
     */
    boolean removeFileShareInfos(String parentId, int shareFlag);

    
    /**
     * 
     * 【根据文件ID获取某个共享目录的文件或文件夹共享信息】
     */
    FileShare findFileShareInfoByFileId(String appFileId, int shareFlag);
    
    	  /**
         * 
         * 【共享信息实体类】
         */
        FileShare getFileShareInfoByFileId(String fileId, int shareFlag);
        
        
        /**
         * 
         * 【共享信息根节点列表】
         */
        List<FileShare> getRootParents(int shareFlag);
        
        
        /**
         * 
         * 【获取共享信息的共享名称列表】
         *         shareFlag  0 为我的共享，其他为共享给我的
         */
        String getShareUserNameList(String fileId, int shareFlag);
    
}
