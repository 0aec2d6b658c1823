/*
 * Holds app-wide constants: broadcast action strings, refresh intervals and storage paths under a
 * ThinkDrive folder on external storage. The per-user paths are mutable static fields built from
 * CURRENT_USER. resetDirs rebuilds them for a new user and then makes sure the root folder exists.
 * Initializing this class reads Environment and ThinkDriveApplication.CONTEXT, so CONTEXT must
 * already be set when the class is first initialized.
 */
package cn.evledex.thinkdrive.logic.config;

import android.os.Environment;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

import java.io.File;

/**
 * 用于管理软件的基础配置信息
 * 
 */
public class BaseConfig
{
    /**
     * 消息展示广播
     */
    public static final String BROADCAST_SHOW_MESSAGE = "com.thinkdrive.show_msg";    
    
    /**
     * 同步文件广播
     */
    public static final String BROADCAST_SYN_FILE = "com.thinkdrive.Synchronous";
    
    /**
     * 升级广播
     */
    public final static String BROADCAST_UPGRADE = "com.thinkdrive.upgrade";
    
    /**
     * 下载广播
     */
    public final static String BROADCAST_DOWNLOAD = "com.thinkdrive.download";

    /**
     * 注销广播，用于释放资源
     */
    public final static String BROADCAST_LOGOUT="com.thinkdrive.logout";
    
    /**
     * 清除数据广播，用于释放资源
     */
    public final static String BROADCAST_CLEAR_DATA="com.thinkdrive.cleardata";
    
    /**
     * 退出程序广播，用于释放资源
     */
    public final static String BROADCAST_RELEASE_EXIT="com.thinkdrive.release_exit";
    
    /**
     * 释放数据广播
     */
    public final static String BROADCAST_RELEASE_DATA="com.thinkdrive.releasedata";
    
    /**
     * 登录成功广播
     */
    public final static String BROADCAST_LOGIN_SUC="com.thinkdrive.login_success";
    
    /**
     * 通知同步界面更新同步时间的广播
     */
    public final static String BROADCAST_UPDATE_SYN_DATE="com.thinkdrive.update_syndate";
    
	/**
	 * Tab切换后刷新列表的时间间隔
	 */
    public static final long DISK_TAB_SWITCH_REFRESH_TIME_INTERVAL = 10 * 60 * 1000;
    
    /**
     * 刷新列表的时间间隔
     */
    public static final long DISK_LIST_REFRESH_TIME_INTERVAL = 3 * 60 * 1000;
    
    /**
     * 后台刷新列表的时间间隔
     */
    public static final long DISK_LIST_BACKGROUND_FRESH_TIME_INTERVAL = 30 * 60 * 1000;
	
	/**
	 * 缩略图目录名称
	 */
	public static final String THUMB_DIR_NAME="." + "thumbnails";
    /**
     * 5分钟刷新消息数量
     */
    public static final long MESSAGE_COUNT_FRESH_TIME_INTERVAL = 1000 * 60 * 5;
    
    /**
     * 升级安装包文件名称
     */
    public final static  String UPGRADE_APK_NAME="ThinkDrive.apk";
    
    /**
     * 默认图片获取宽度
     */
    public final static int PIC_THUMB_WIDTH = 100;
	
    /**
     * SDCARD_DIR uses getPath and has no trailing slash, while APP_ROOT_DIR uses getAbsolutePath
     * and ends with "/", so subpaths are appended to it directly.
     */
    public static final String SDCARD_DIR = Environment.getExternalStorageDirectory().getPath();
    
    public static final String APP_ROOT_DIR = Environment.getExternalStorageDirectory().getAbsolutePath() + "/ThinkDrive/";
        
    public static final String UPGRADE_DIR = APP_ROOT_DIR + "upgrade/";
    
    /**
     * These disk display names are read from string resources once, when the class is initialized,
     * and resetDirs does not update them.
     */
    public static String GROUP_DISK_NAME = ThinkDriveApplication.CONTEXT.getString(R.string.common_groupdisk);
    
    public static String USER_DISK_NAME = ThinkDriveApplication.CONTEXT.getString(R.string.common_userdisk);
    
    public static String CROP_LIB_DISK_NAME = ThinkDriveApplication.CONTEXT.getString(R.string.common_enterprisedisk);
    
    /**
     * Until resetDirs runs, every per-user path below sits under APP_ROOT_DIR + "default/".
     */
    public static String CURRENT_USER = "default";
    
    public static String CURRENT_USER_HOME_DIR = APP_ROOT_DIR + CURRENT_USER + "/";
    
    public static String USER_CONFIG_DIR = CURRENT_USER_HOME_DIR + "config/";
    
    public static String DATABASE_DIR = CURRENT_USER_HOME_DIR + "db/";
    
    public static String DATABASE_PATH = DATABASE_DIR + "database.db";
 
    public static String RECORD_DIR = CURRENT_USER_HOME_DIR + "record/";              // 录音目录
        
    public static String CAMERA_DIR = CURRENT_USER_HOME_DIR + "camera/";               // 相机下载目录
    
    public static String CACHE_DIR = CURRENT_USER_HOME_DIR + "cache/";     
    
    public static String CACHE_DIR2 = CACHE_DIR + "cache/";     
    
    public static String IMAGE_CACHE_DIR = CACHE_DIR + "imagesCache/";      // 缓存图片目录
    
    /**
     * Until resetDirs runs this is the relative "share/". resetDirs replaces it with an absolute
     * path under the user home.
     */
    public static String SHARE_DIR = "share/";
    
    public static String THUMB_DIR = CURRENT_USER_HOME_DIR + "thumb/";
    
    public static String CHARSET_NETWORK = "UTF-8";
    
    /**
     * This is 1,048,576 bytes, and DEFAULT_CACHE_SIZE is 3,145,728 bytes.
     */
    public static long TRANSFER_BLOACK_SIZE = 1 * 1024 * 1024;
    
    public static int DEFAULT_CACHE_SIZE = 3 * 1024 * 1024;
    
    /**
     * The order matters: CURRENT_USER_HOME_DIR must be rebuilt before the folders under it, and
     * CACHE_DIR before CACHE_DIR2 and IMAGE_CACHE_DIR. For newUser "u1", DATABASE_PATH becomes
     * APP_ROOT_DIR + "u1/db/database.db". APP_ROOT_DIR and UPGRADE_DIR stay the same.
     */
    public static void resetDirs(String newUser)
    {
        CURRENT_USER = newUser;
        CURRENT_USER_HOME_DIR = APP_ROOT_DIR + CURRENT_USER + "/";
        USER_CONFIG_DIR = CURRENT_USER_HOME_DIR + "config/";
        DATABASE_DIR = CURRENT_USER_HOME_DIR + "db/";
        DATABASE_PATH = DATABASE_DIR + "database.db";
        CACHE_DIR = CURRENT_USER_HOME_DIR + "cache/";
        CACHE_DIR2 = CACHE_DIR + "cache/";
        SHARE_DIR = CURRENT_USER_HOME_DIR + "share/";
        THUMB_DIR = CURRENT_USER_HOME_DIR + "thumb/";
        CAMERA_DIR = CURRENT_USER_HOME_DIR + "camera/";
        RECORD_DIR = CURRENT_USER_HOME_DIR + "record/";
        
        IMAGE_CACHE_DIR = CACHE_DIR + "imagesCache/";
        
        initDir();
    }
    
    /**
     * Creates only APP_ROOT_DIR, with its missing parents. The per-user folders are not created
     * here.
     */
    public static void initDir()
    {
        File dir = new File(APP_ROOT_DIR);
        
        if (!dir.exists())
        {
            dir.mkdirs();
        }
    }
    
}
