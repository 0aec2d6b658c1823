/*
 * Turns permission flags from login and enterprise-disk responses into long bit masks and tests
 * those masks. Each flag greater than 0 sets one bit, and havePermission checks a mask against a
 * key. A separate group of methods reads four-character strings such as "1010", where positions 0
 * to 3 stand for edit, add, delete and admin. Each of those is granted only by the character '1'.
 */
package cn.evledex.thinkdrive.logic.utils;

import cn.evledex.thinkdrive.logic.http.model.response.PermissionMap;
import cn.evledex.thinkdrive.logic.http.model.response.UserLoginRsp;

public class PermissionUtil {
	
	/**
	 * 获取个人网盘和群组权限
	 * @param permission
	 * @return
	 */
	public static long getPermissions(UserLoginRsp.Power permission){
		// Each positive flag sets a fixed bit from 0 to 18, not in the order the checks run. DISK
		// is bit 0, DISK_PER bit 1, DISK_ENT bit 2, DISK_GROUP bit 3 and DISK_SHARE bit 4. With
		// only DISK and DISK_SHARE positive, the result is 1 | 16 = 17. permission must not be
		// null.
		long permission_ = 0;
		long i = 1;
			if(permission.getDISK() > 0){				
				permission_ |= i << 0;
			}if(permission.getDISK_DELETE() > 0){
				permission_ |= i << 5;
			}if(permission.getDISK_DISCUSS() > 0){
				permission_ |= i << 8;
			}if(permission.getDISK_ENT() > 0){
				permission_ |= i << 2;
			}if(permission.getDISK_GROUP() > 0){
				permission_ |= i << 3;
			}if(permission.getDISK_HIS_VER() > 0){
				permission_ |= i << 7;
			}if(permission.getDISK_PER() > 0){
				permission_ |= i << 1;
			}if(permission.getDISK_PREVIEW() > 0){
				permission_ |= i << 6;
			}if(permission.getDISK_SHARE() > 0){
				permission_ |= i << 4;
			}if(permission.getDISK_FILE_ATTENTION() > 0){
				permission_ |= i << 9;
			}if(permission.getDISK_FILE_ATTR() > 0){
				permission_ |= i << 10;
			}if(permission.getDISK_FILE_EDIT() > 0){
				permission_ |= i << 11;
			}if(permission.getDISK_FILE_LOCK() > 0){
				permission_ |= i << 12;
			}if(permission.getDISK_GROUP_PLACE() > 0){
				permission_ |= i << 13;
			}if(permission.getDISK_OFFLINE() > 0){
				permission_ |= i << 14;
			}if(permission.getDISK_PHOTOS() > 0){
				permission_ |= i << 15;
			}if(permission.getDISK_PHOTOS_BACKUP() > 0){
				permission_ |= i << 16;
			}if(permission.getDISK_CLIENT_SETUP() > 0){
				permission_ |= i << 17;
			}if(permission.getDISK_CORP_LIB() > 0){
				permission_ |= i << 18;
			}
		return permission_;
	}
	
	/**
	 * 获取企业网盘权限
	 * @param permission
	 * @return
	 */
	public static long getPermissions(PermissionMap permissionMap){
		long permission = 0;
		// A null map yields 0, which grants nothing. The other bits come from
		// EnterDiskPermissionUtil constants, so their positions are fixed there.
		if(permissionMap == null){
			return permission;
		}
		
		if(permissionMap.getAdmin() > 0){				
			permission |= EnterDiskPermissionUtil.PERMISSION_ADMIN;
		}if(permissionMap.getInvisible() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_INVISIBLE;
		}if(permissionMap.getAddDirectory() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_ADD_DIRECTORY;
		}if(permissionMap.getAddDocument() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_ADD_DOCUMENT;
		}if(permissionMap.getBrowse() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_BROWSE;
		}if(permissionMap.getCompleteDelete() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_COMPLETE_DELETE;
		}if(permissionMap.getDelete() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_DELETE;
		}if(permissionMap.getDownload() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_DOWNLOAD;
		}if(permissionMap.getModify() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_MODIFY;
		}if(permissionMap.getPreview() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_PREVIEW;
		}if(permissionMap.getPrint() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_PRINT;
		}if(permissionMap.getRename() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_RENAME;
		}if(permissionMap.getSendEmail() > 0){
			permission |= EnterDiskPermissionUtil.PERMISSION_SEND_EMAIL;
		}
		return permission;
	}
	
	/**
	 * 是否由指定权限
	 * @param permission
	 * @param key
	 * @return
	 */
	public static boolean havePermission(long permission,long key){
		// True when the AND of the two masks is positive. For masks built from the login flags,
		// which use only bits 0 to 18, a key with several bits passes if any one of them is held.
		return (permission & key) > 0;
	}
	
	/**
	 * 是否有修改权限
	 * @param permission
	 * @return
	 */
	public static boolean haveEditPermission(String permission){
		// A null string, or one shorter than four characters, denies the permission even if
		// position 0 is '1'. For "1010", edit is true, add false, delete true and admin false.
		if((null != permission) && (permission.length() >= 4)){
			return (permission.charAt(0) == '1');
		}else{
			return false;
		}
	}
	
	/**
	 * add permission
	 * @param permission
	 * @return
	 */
	public static boolean haveAddPermission(String permission){
		if((null != permission) && (permission.length() >= 4)){
			return (permission.charAt(1) == '1');
		}else{
			return false;
		}
	}
	
	/**
	 * delete permission
	 * @param permission
	 * @return
	 */
	public static boolean haveDeletePermission(String permission){
		if((null != permission) && (permission.length() >= 4)){
			return (permission.charAt(2) == '1');
		}else{
			return false;
		}
	}
	
	/**
	 * admin permission
	 * @param permission
	 * @return
	 */
	public static boolean haveAdminPermission(String permission){
		if((null != permission) && (permission.length() >= 4)){
			return (permission.charAt(3) == '1');
		}else{
			return false;
		}
	}
}
