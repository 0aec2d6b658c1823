/*
 * Static entry point that hands out the file transfer manager through SingletonFactory, exposing
 * it only as the IFileTransferManager interface.
 */
package cn.evledex.thinkdrive.service.net.http.filetransfer;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.thinkdrive.service.net.http.filetransfer.interfaces.IFileTransferManager;
import cn.evledex.thinkdrive.service.net.http.filetransfer.manager.FileTransferManager;

/**
 * 文件上传、下载公共管理类
 * 
 */
public class FileTransferFactory
{
    /**
     * 获取文件上传、下载公共管理类
     * @return 公共管理实例对象
     */
    public static IFileTransferManager getFileTransferManager()
    {
        // The concrete FileTransferManager class is passed as the lookup key.
        return SingletonFactory.getInstance(FileTransferManager.class);
    }
}
