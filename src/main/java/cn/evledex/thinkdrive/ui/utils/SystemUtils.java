/*
 * Checks whether a package is installed by scanning the package manager's list of installed
 * packages.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import java.util.List;

public class SystemUtils {
	
	/**
	 * 检测应用是否安装
	 * @param context
	 * @param packageName
	 * @return true 表示安装了应用  false:表示未安装此应用
	 */
	public static boolean contain( Context context , String packageName){  
        PackageManager pm = context.getPackageManager();  
        List<PackageInfo> installPackages = pm.getInstalledPackages(0);  
        // Linear scan that stops at the first matching package name; a null or unknown name leaves
        // this false.
        boolean installPackage = false;  
        for(PackageInfo pi : installPackages){  
            if(pi.applicationInfo.packageName.equals(packageName)){   
            	installPackage = true;  
                break;  
            }  
        }  
        
        return installPackage;
    }  
}
