/*
 * Resolves resource IDs in the app's own package by name, and reads the screen width in pixels and
 * the platform SDK level. Each name lookup passes a fixed resource type and the context's package
 * name to Resources.getIdentifier, which returns 0 when nothing matches.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.content.Context;
import android.os.Build;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

/**
 * Looks up the app's resources by name, and a few device values.
 */
public class PackageUtil {

	public static int getIdentifierLayout(Context context, String name) {
		return getIdentifier(context, name, "layout");
	}

	public static int getIdentifierId(Context context, String name) {
		return getIdentifier(context, name, "id");
	}

	public static int getIdentifierString(Context context, String name) {
		return getIdentifier(context, name, "string");
	}

	public static int getIdentifierArray(Context context, String name) {
		return getIdentifier(context, name, "array");
	}

	private static int getIdentifier(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}

	public static int getScreenWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	public static int getSDKVersion() {
		return Build.VERSION.SDK_INT;
	}

	/**
	 * A string of the app's resources, read through the application context.
	 */
	public static String getString(int resId) {
		// Needs no caller context, but ThinkDriveApplication.CONTEXT must already be non-null when
		// this runs.
		return ThinkDriveApplication.CONTEXT.getString(resId);
	}
}
