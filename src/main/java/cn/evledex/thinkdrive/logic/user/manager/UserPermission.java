/*
 * Bit flags for file-disk permissions, each stored as a long constant. Every value is a distinct
 * single bit, from 0x1 up to 0x40000, bits 0 to 18 each used once. Because no two flags overlap,
 * they can be OR-ed into one mask and tested with AND.
 */
package cn.evledex.thinkdrive.logic.user.manager;

/**
 * Only constants are declared, and some are not in numeric order: PERMISSION_DISK_CLIENT_SETUP
 * (0x20000) sits among the lower bits, and PERMISSION_DISK_GROUP_PLACE (0x2000) comes after
 * 0x10000. The bit value matters, not the position. For example, PERMISSION_DISK |
 * PERMISSION_DISK_SHARE is 0x11, and (mask & PERMISSION_DISK_SHARE) != 0 tests for the share flag.
 */
public class UserPermission {
	  /**
     * 文件权限相关的宏
     */
     /**
	  * 网盘
      * */
    public static final long PERMISSION_DISK = 0x00000001;
    /**
	  * 读权限 下载 预览
     * */
     public static final long PERMISSION_DISK_PER = 0x00000002;
    /**
     * // 企业云盘
     * */
     public static final long PERMISSION_DISK_ENT = 0x00000004;
    /**
     *   // 我的群组网盘
     * */
     public static final long PERMISSION_DISK_GROUP = 0x00000008;
    /**
	 // 分享权限
     * */
     public static final long PERMISSION_DISK_SHARE =0x00000010;
    /**
	// 删除权限
     * */
     public static final long PERMISSION_DISK_DELETE = 0x00000020;
    /**
	 // 图片预览权限
     * */
     public static final long PERMISSION_DISK_PREVIEW = 0x00000040;

    /**
	 //历史版本权限
     * */
     public static final long PERMISSION_DISK_HIS_VER = 0x00000080;
    /**
	 //客户端文件上传权限
     * */
     public static final long PERMISSION_DISK_CLIENT_SETUP =0x00020000;
    /**
	// 讨论 回复 附件等权限
     * */
     public static final long PERMISSION_DISK_DISCUSS =0x00000100;

    /**
	// 关注权限
     * */
     public static final long PERMISSION_DISK_FILE_ATTENTION =0x00000200;
    /**
	 // 隐藏属性  属性变更
     * */
     public static final long PERMISSION_DISK_FILE_ATTR = 0x00000400;
    /**
	 // 编辑权限
     * */
     public static final long PERMISSION_DISK_FILE_EDIT =	0x00000800;
    /**
	 // 锁定权限	锁定、解锁
     * */
     public static final long PERMISSION_DISK_FILE_LOCK = 0x00001000;	
    /**
	 // 离线权限
     * */
     public static final long PERMISSION_DISK_OFFLINE =  0x00004000;

    /**
	 // 图集权限
     * */
     public static final long  PERMISSION_DISK_PHOTOS = 0x00008000;
    /**
	 // 图集自动上传
     * */
     public static final long PERMISSION_DISK_PHOTOS_BACKUP = 0x00010000;
    /**
	 // 群公共空间
     * */
     public static final long PERMISSION_DISK_GROUP_PLACE = 0x00002000;
    /**
	 // 推送到企业云盘
     * */
     public static final long PERMISSION_DISK_CORP_LIB = 0x0040000;
    
    
    
}
