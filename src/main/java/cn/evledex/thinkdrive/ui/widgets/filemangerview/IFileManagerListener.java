package cn.evledex.thinkdrive.ui.widgets.filemangerview;

import android.view.View;

import java.util.List;

/**
 * <b>功能描述</b><br>对文件浏览view进行操作接口<br>
 */
public interface IFileManagerListener<T extends BaseFile>
{

    /**
     * 加载头部数据接口
     * @param folderId 目录id
     * @return 复写过滤方法，必须返回数据
     */
    List<T> loadHeaderDataTask(String folderId, List<T> localDataList);

    /**
     * 加载尾部数据接口
     * @param folderId 目录id
     * @return 复写过滤方法，必须返回数据
     */
    List<T> loadFooterDataTask(String folderId, List<T> localDataList);
    
    /**
     * 预加载载头部接口，异步运行在主线程中，用于页面loading状态提示，可以在此方法中开启一个loading
     * @param folderId 目录id
     */
    void preLoadHeaderData(String folderId, List<T> localDataList);
    
    /**
     * 异步加载数据完成后调用方法，可以在此方法中隐藏loading
     * @param folderId 目录id
     */
    List<T> postLoadFooterDataTask(String folderId, List<T> localDataList);
    
    /**
     * 预加载尾部数据
     * @param folderId 目录id
     */
    public void preLoadFooterData(String folderId, List<T> localDataList);

    /**
     * 加载头部数据完成，自动下滚让头部隐藏
     * @param folderId 目录id
     */
    public void postLoadHeaderData(String folderId, List<T> localDataList);

    /**
     * 跳转到下级目录
     * @param folderId 目录id
     * @param folderName 目录名称
     */
    void goChildFolder(String folderId, String folderName);

    /**
     * 选择每一项时触发
     * @param view
     * @param isChecked
     */
    void onCheckedChanged(String folderId, View view, boolean isChecked);

}
