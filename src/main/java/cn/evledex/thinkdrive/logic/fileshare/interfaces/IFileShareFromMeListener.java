package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import cn.evledex.thinkdrive.logic.db.model.FileShare;

import java.util.List;

/**
 * 【我的共享】获取监听器
 *
 */
public interface IFileShareFromMeListener {
    
    /**
     * 
     * 【获取成功】
     */
    void getShareFromMeSuccess(List<FileShare> fileShareInfos);
    
    
    /**
     * 
     * 【获取失败】
     */
    void getShareFromMeFail(int errorCode, String errorMsg);
    
}
