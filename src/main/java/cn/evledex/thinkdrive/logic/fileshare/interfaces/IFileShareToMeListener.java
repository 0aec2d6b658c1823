package cn.evledex.thinkdrive.logic.fileshare.interfaces;

import cn.evledex.thinkdrive.logic.db.model.FileShare;

import java.util.List;

/**
 * 【共享给我的】获取监听器
 *
 */
public interface IFileShareToMeListener {
    
    /**
     * 
     * 【获取成功】
     */
    void getShareToMeSuccess(List<FileShare> fileShareInfos);
    
    
    /**
     * 
     * 【获取失败】
     */
    void getShareToMeFail(int errorCode, String errorMsg);
    
}
