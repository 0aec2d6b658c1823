/*
 * Shows a message bar at the top of the screen, built from text, an error code, or an object
 * holding either one. Error codes are turned into text by DataCheckUtil.errorCodeCheck, and null
 * or empty text shows nothing.
 */
package cn.evledex.thinkdrive.logic.utils;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;

import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.ui.widgets.messagebar.AppMsg;

/**
 * 统一提示框
 * 
 */
public class MessageBarUtil {

	public static void showAppMsg(String msg, String style, Context context) {
		if (!TextUtils.isEmpty(msg)) {
			CharSequence text = msg;
			AppMsg.Style styleObject;
			// The style is matched case-insensitively against the info, error and warn tip values.
			// Null or any other value falls back to info.
			if (TipType.info.getValue().equalsIgnoreCase(style))
				styleObject = AppMsg.STYLE_INFO;
			else if (TipType.error.getValue().equalsIgnoreCase(style))
				styleObject = AppMsg.STYLE_ERROR;
			else if (TipType.warn.getValue().equalsIgnoreCase(style))
				styleObject = AppMsg.STYLE_WARN;
			else
				styleObject = AppMsg.STYLE_INFO;

			AppMsg appMsg = AppMsg.makeText(context, text, styleObject);
			appMsg.setLayoutGravity(Gravity.TOP);
			appMsg.show();
		}

	}

	public static void showAppMsg(int errorCode, String style, Context context) {
		MessageBarUtil.showAppMsg(errorCode, null, style, context);
	}

	public static void showAppMsg(int errorCode, String thirdParty,
			String style, Context context) {
		String msg = DataCheckUtil
				.errorCodeCheck(context, errorCode, thirdParty);
		if (msg != null && !"".equals(msg))
			MessageBarUtil.showAppMsg(msg, style, context);
	}

	public static void showAppMsg(Object value, String style, Context context) {
		// Integer values go to the error-code path and strings go to the text path. Any other
		// type, including null, shows nothing.
		if (value instanceof Integer)
			MessageBarUtil.showAppMsg(((Integer) value).intValue(), style, context);
		else if (value instanceof String)
			if (!"".equals(value) && value != null)
				MessageBarUtil.showAppMsg((String) value, style, context);
	}

}
