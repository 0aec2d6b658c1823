/*
 * Decides whether a logged-in user may enter the main screen. The stored permission string is read
 * as a bit mask. Without the required bit, the user sees a toast and an exit broadcast is sent.
 * Otherwise the user is stored globally, the per-account directories are reset and MainActivity is
 * started.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.activities.MainActivity;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

public class AccountUtil {
	public static void redirectToMainPage(Context context, UserInfo userInfo) {
		if (userInfo == null) {
			MessageBarUtil.showAppMsg("账号为空",
					TipType.warn.getValue(), context);
			return;
		}
		// Global user and cache flag are set only once entry is allowed.
		long permission = 0;
		if (!StringUtil.isNullOrEmpty(userInfo.getPermission())) {
			// Long.parseLong throws NumberFormatException for a non-numeric string. A null or
			// empty permission stays 0, so it fails the check below.
			permission = Long.parseLong(userInfo.getPermission());
		}
		// Bit 1 is required to enter, whatever the kind of context.
		if (!PermissionUtil.havePermission(permission, 1L)) {
			ToastUtil.showToast(context, R.string.no_permission);
			context.sendBroadcast(new Intent("com.thinkdrive.release_exit"));
		} else {
			GlobleInfo.userInfo = userInfo;
			GlobleInfo.isClosedGlobleCache = false;
			EvtLog.w(">>>>>>","当前用户信息:" + userInfo);
			BaseConfig.resetDirs(userInfo.getLoginAccount());
			Intent intent = new Intent(context, MainActivity.class);
			// Starting an activity from a context that is not an Activity, such as a service or
			// the application, requires FLAG_ACTIVITY_NEW_TASK.
			if (!(context instanceof Activity)) {
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}
			EvtLog.e("============","启动mainactivity");
			context.startActivity(intent);
		}
	}

}
