/*
 * Checks a permission string for numbered codes: hasCode splits the string on every run of
 * non-digit characters and compares each numeric token with the wanted code as a whole string.
 * Each have... method also accepts the admin code 1, so a string containing the token 1 passes
 * every check.
 */
package cn.evledex.thinkdrive.logic.utils;

/**
 * <p>标题: CropLibDiskPermissionUtil.java</>
 * <p>描述: 组织天翼云空间文件权限操作工具类</p>
 */
public class CropLibDiskPermissionUtil {

//组织天翼网盘文件夹权限
    //管理员权限
    public static String PERMISSION_ADMIN = "1";
    //预览
    public static String PERMISSION_PREVIEW = "2";
    //上传下载
    public static String PERMISSION_UPLOAD = "3";
    public static String PERMISSION_DOWNLOAD = "4";
    //分享
    public static String PERMISSION_SHARE = "5";
    //添加
    public static String PERMISSION_ADD_DIRECTORY = "6";
    //删除
    public static String PERMISSION_DELETE = "7";
    //重命名
    public static String PERMISSION_RENAME = "8";
    //移动
    public static String PERMISSION_MOVE = "9";
    //复制
    public static String PERMISSION_COPY = "10";

    /**
     * Whole-token comparison keeps codes apart. For "3,10" the tokens are "3" and "10", so code
     * "1" does not match inside "10" while code "10" does. A leading separator yields an empty
     * first token, which matches nothing. The permission must not be null.
     */
    private static boolean hasCode(String permission, String code) {
        for (String token : permission.split("\\D+")) {
            if (token.equals(code)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isAdminVisible(String permission) {
        return hasCode(permission, PERMISSION_ADMIN);
    }

    public static boolean havePreview(String permission) {
        // For example, "2" passes, "3,10" fails, and "1" passes through the admin check.
        return hasCode(permission, PERMISSION_PREVIEW) || isAdminVisible(permission);
    }

    public static boolean haveUploadPermission(String permission) {
        return hasCode(permission, PERMISSION_UPLOAD) || isAdminVisible(permission);
    }

    public static boolean haveDownloadPermission(String permission) {
        return hasCode(permission, PERMISSION_DOWNLOAD) || isAdminVisible(permission);
    }
    public static boolean haveSharePermission(String permission) {
        return hasCode(permission, PERMISSION_SHARE) || isAdminVisible(permission);
    }
    public static boolean haveAddDirOrFile(String permission) {
        return hasCode(permission, PERMISSION_ADD_DIRECTORY) || isAdminVisible(permission);
    }
    public static boolean haveRenamePermission(String permission) {
        return hasCode(permission, PERMISSION_RENAME) || isAdminVisible(permission);
    }
    public static boolean haveDeletePermission(String permission) {
        return hasCode(permission, PERMISSION_DELETE) || isAdminVisible(permission);
    }
    public static boolean haveMovePermission(String permission) {
        return hasCode(permission, PERMISSION_MOVE) || isAdminVisible(permission);
    }
    public static boolean haveCopyPermission(String permission) {
        return hasCode(permission, PERMISSION_COPY) || isAdminVisible(permission);
    }
}
