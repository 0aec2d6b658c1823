/*
 * Tests a long permission bit mask that has one power-of-two flag per right. Each have... check
 * ANDs the mask with its flag and also passes when the admin bit 1 is set. haveUploadPermission
 * combines the two add checks, and haveDeletePermission accepts either delete flag.
 */
package cn.evledex.thinkdrive.logic.utils;

/**
 * <p>标题: EnterDiskPermissionUtil.java</>
 * <p>描述: 企业网盘文件权限操作工具类</p>
 */
public class EnterDiskPermissionUtil {

    //管理员权限
    public static long PERMISSION_ADMIN = 1L;
    //不可见
    public static long PERMISSION_INVISIBLE  = 2L;
    //添加文件夹权限
    public static long PERMISSION_ADD_DIRECTORY = 4L;
    //添加文件权限
    public static long PERMISSION_ADD_DOCUMENT = 8L;
    //进入文件夹权限
    public static long PERMISSION_BROWSE = 16L;
    //删除权限
    public static long PERMISSION_DELETE = 32L;
    //下载权限
    public static long PERMISSION_DOWNLOAD = 64L;
    //修改权限
    public static long PERMISSION_MODIFY = 128L;
    //预览权限
    public static long PERMISSION_PREVIEW = 256L;
    //打印权限
    public static long PERMISSION_PRINT = 512L;
    //重命名权限
    public static long PERMISSION_RENAME = 1024L;
    //完全删除权限
    public static long PERMISSION_COMPLETE_DELETE = 2048L;
    // 发送邮件权限
    public static long PERMISSION_SEND_EMAIL = 4096L;


    public static boolean isAdminVisible(long permission) {
        return (PERMISSION_ADMIN & permission) > 0;
    }

    public static boolean isVisible(long permission) {
        // The invisible bit hides the item unless the admin bit is also set: a mask of 2 gives
        // false, 3 gives true, and 0 gives true.
        return (PERMISSION_INVISIBLE & permission) > 0 ? isAdminVisible(permission) : true;
    }

    public static boolean haveAddDirectory(long permission) {
        return (PERMISSION_ADD_DIRECTORY & permission) > 0 || isAdminVisible(permission);
    }

    public static boolean haveAddDocument(long permission) {
        return (PERMISSION_ADD_DOCUMENT & permission) > 0 || isAdminVisible(permission);
    }

    public static boolean haveUploadPermission(long permission) {
        // Either add right counts as upload: a mask of 8 gives true through haveAddDocument even
        // without bit 4.
        return haveAddDirectory(permission)  || haveAddDocument(permission);
    }

    public static boolean haveModifyPermission(long permission) {
        return (PERMISSION_MODIFY & permission) > 0  || isAdminVisible(permission);
    }

    public static boolean haveRenamePermission(long permission) {
        return (PERMISSION_RENAME & permission) > 0 || isAdminVisible(permission);
    }

    public static boolean haveDeletePermission(long permission) {
        // Either delete flag is enough: a mask of 2048 alone passes even though bit 32 is clear.
        return (PERMISSION_DELETE & permission) > 0 || (PERMISSION_COMPLETE_DELETE & permission) > 0 || isAdminVisible(permission);
    }

    public static boolean haveDownloadPermission(long permission) {
        return (PERMISSION_DOWNLOAD & permission) > 0 || isAdminVisible(permission);
    }

}
