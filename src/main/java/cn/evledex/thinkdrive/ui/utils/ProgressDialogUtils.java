/*
 * Keeps at most one progress dialog in a static field; showing a new one dismisses the previous
 * one first.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.content.Context;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

/**
 * One shared progress dialog: a new show replaces the one still open.
 */
public class ProgressDialogUtils {
	private static ThinkDriveProgressDialog progressDialog = null;

	public static void show(Context context) {
		show(context, context.getString(R.string.msg_loading));
	}

	public static void show(Context context, String msg) {
		dismiss();
		// The static field holds this dialog, and through it the context, until dismiss is called.
		progressDialog = new ThinkDriveProgressDialog(context);
		progressDialog.setMessage(msg);
		progressDialog.show();
	}

	public static void dismiss() {
		if (progressDialog != null) {
			// Only a dialog still on screen is dismissed; the reference is cleared either way.
			if (progressDialog.isShowing()) {
				progressDialog.dismiss();
			}
			progressDialog = null;
		}
	}
}
