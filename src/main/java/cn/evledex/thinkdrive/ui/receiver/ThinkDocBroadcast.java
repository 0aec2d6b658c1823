/*
 * Handles the "cn.evledex.thinkdoc.open" broadcast by opening the file named in the filePath
 * extra. Word files (doc, docx) and Excel files (xls, xlsx) get a type-specific intent from
 * FileOpenUtil, with its default intent as the fallback when starting that activity throws. Files
 * with other endings are ignored.
 */
package cn.evledex.thinkdrive.ui.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import cn.evledex.thinkdrive.logic.fileopen.FileOpenUtil;

/**
 * 第三方应用打开demo
 *
 */
public class ThinkDocBroadcast extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent.getAction().equals("cn.evledex.thinkdoc.open")){
			FileOpenUtil ofu = new FileOpenUtil();
			String filePath = intent.getStringExtra("filePath");
			// Matching is by case-sensitive suffix, so "report.DOCX" falls through both branches;
			// the extra must be present because filePath is dereferenced.
			if (filePath.endsWith("doc")|| filePath.endsWith("docx")) {
				try {
					context.startActivity(FileOpenUtil.getWordFileIntent(filePath));
				} catch (Exception e) {
					context.startActivity(ofu.getDefaultIntent(filePath));
				}

			} else if (filePath.endsWith("xls") || filePath.endsWith("xlsx")) {
				try {
					context.startActivity(FileOpenUtil.getExcelFileIntent(filePath));
				} catch (Exception e) {
					context.startActivity(ofu.getDefaultIntent(filePath));
				}
			}
		}
	}



}
