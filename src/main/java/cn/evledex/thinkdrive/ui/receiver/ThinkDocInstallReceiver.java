/*
 * When a package is installed and its name is one of two known packages, starts that app on the
 * file path held in the static filePath field. For the document package it sends the path and file
 * name, plus one menu entry whose sender id is the open action ThinkDocBroadcast handles. For the
 * other package it sends only the path.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import java.io.File;

/**
 * 监听新安装app的广播
 *
 */
public class ThinkDocInstallReceiver extends BroadcastReceiver {
	/**
	 * Must be assigned before the install broadcast arrives; otherwise the empty default is sent
	 * and the File built from it has an empty name.
	 */
	public static String filePath = "";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("android.intent.action.PACKAGE_ADDED")){
			// For PACKAGE_ADDED the data URI has the form "package:<name>", so its scheme-specific
			// part is the package name.
			String packageName=intent.getData().getSchemeSpecificPart();
			if("cn.evledex.thinkdoc".equals(packageName)){
				File file=new File(filePath);
				String [] menuArray=new String[]{"第三方打开"};
				String [] menuSenderIds=new String[]{"cn.evledex.thinkdoc.open"};
				Intent it=new Intent("cn.evledex.thinkdoc.ACTION", Uri.parse("info://call other app Activity"));
				it.putExtra("filePath", filePath);//本地文件路径
				it.putExtra("fileName", file.getName());//用于名称显示及主题，可为文件名称或文件原名
				it.putExtra("menuTitles", menuArray);
				it.putExtra("menuSenderIds", menuSenderIds);
				// FLAG_ACTIVITY_NEW_TASK is required because a receiver's context is not an
				// Activity.
				it.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(it);
			}else if("com.example.poipptxnew".equals(packageName)){
				Intent pptxIntent=new Intent("cn.evledex.pptx.ACTION");
				pptxIntent.putExtra("filePath", filePath);
				pptxIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				context.startActivity(pptxIntent);
			}
		}
	}
	
}
