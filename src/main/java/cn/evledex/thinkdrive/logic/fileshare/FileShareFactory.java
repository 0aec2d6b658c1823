/*
 * Hands out the file-share manager: getFileShareManager returns the FileShareManager obtained from
 * SingletonFactory, seen by callers only through IFileShareManager.
 */
package cn.evledex.thinkdrive.logic.fileshare;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.logic.fileshare.interfaces.IFileShareManager;
import cn.evledex.thinkdrive.logic.fileshare.manager.FileShareManager;

/**
 * 文件共享管理类
 * 
 */
public class FileShareFactory {
    
    public static IFileShareManager getFileShareManager()
    {     
        return SingletonFactory.getInstance(FileShareManager.class);
    }
}
