/*
 * Keeps the current browsing path of the user, group and enterprise disks in static fields shared
 * by every caller. enter and back update the field whose BaseConfig disk name prefixes the given
 * path, checking user first, then group, then enterprise, and they ignore paths that match none.
 * The two isNow methods tell whether a path sits one level below a disk root.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;

import cn.evledex.thinkdrive.logic.config.BaseConfig;

public class LocalePathUtil 
{
	public static int width = 0;
	
	public static int INUSER = 1;
	public static int INGROUP = 2;
	public static int INOTHER = 3;
	public static int INENTERPRISE = 4;
	
	public static int NOWIN = INGROUP;
	
	public static String groupPath = BaseConfig.GROUP_DISK_NAME;
	public static String userPath = BaseConfig.USER_DISK_NAME;
	public static String enterPrisePath = BaseConfig.CROP_LIB_DISK_NAME;
	public static  boolean ISGROUP = true;
	
	/**
	 * Stores path + "/" + directorStr in the matching field, so entering "b" from "X/a" stores
	 * "X/a/b".
	 */
	public static void enter(Context context,String path,String directorStr)
	{
		if(path.startsWith(BaseConfig.USER_DISK_NAME)){
			userPath = path+"/"+directorStr;
		}else if(path.startsWith(BaseConfig.GROUP_DISK_NAME)){
			groupPath = path+"/"+directorStr;
		}else if(path.startsWith(BaseConfig.CROP_LIB_DISK_NAME)){
			enterPrisePath = path+"/"+directorStr;
		}
		
	}
	
	public static void back(Context context,String path)
	{
		// Drops everything from the last slash on, so "X/a/b" becomes "X/a". A matching path
		// without any slash gives index -1, and substring then throws
		// StringIndexOutOfBoundsException.
		int index = path.lastIndexOf("/");
		if(path.startsWith(BaseConfig.USER_DISK_NAME)){
			userPath = path.substring(0,index);
		}else if(path.startsWith(BaseConfig.GROUP_DISK_NAME)){
			groupPath = path.substring(0,index);
		}else if(path.startsWith(BaseConfig.CROP_LIB_DISK_NAME)){
			enterPrisePath = path.substring(0,index);
		}
	}
	/**
	 * 当前是不是群组主目录
	 * @return
	 */
	public static boolean isNowGroup(String path){
		boolean isFirstPath=false;;
		// Also accepts paths starting with "menu.group". For "menu.group/docs" the part before the
		// last slash is "menu.group", which has no slash, so the result is true.
		// "menu.group/docs/sub" gives false, and a path with no slash at all gives false.
		if(path.startsWith(BaseConfig.GROUP_DISK_NAME) || path.startsWith("menu.group")) {  	
    		int lastIndex = path.lastIndexOf("/");
    		if(lastIndex < 0) return false;
            String firstPath = path.substring(0, lastIndex);
            System.out.println(firstPath);
            if(firstPath.contains("/")){
            	isFirstPath=false;
            } else {
            	isFirstPath=true;
            }
    	}
		return isFirstPath;		
	}
	/**
	 * 当前是不是企业主目录
	 * @param path
	 * @return
	 */
	public static boolean isNowEnterPriseGroup(String path){
		boolean isFirstPath=false;;
		// Same one-level test as isNowGroup, but only for the enterprise disk name prefix.
		if(path.startsWith(BaseConfig.CROP_LIB_DISK_NAME)) {  	
    		int lastIndex = path.lastIndexOf("/");
    		if(lastIndex < 0) return false;
            String firstPath = path.substring(0, lastIndex);
            System.out.println(firstPath);
            if(firstPath.contains("/")){
            	isFirstPath=false;
            } else {
            	isFirstPath=true;
            }
    	}
		return isFirstPath;		
	}
}
