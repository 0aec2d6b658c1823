/*
 * Static helpers that start an activity with optional extras and a transition, and that finish one
 * with a transition.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Starts and finishes screens, with transition animations where given.
 */
public class ActivityUtils {

	public static void start(Context context, Class<?> cls) {
		// Zero for both animations leaves the default transition in place.
		start(context, cls, null, 0, 0);
	}

	public static void start(Context context, Class<?> cls, Bundle extras, int enterAnim, int exitAnim) {
		Intent intent = new Intent(context, cls);
		if (extras != null) {
			intent.putExtras(extras);
		}
		// A context that is not an activity, such as the application, has no task to start into,
		// so NEW_TASK is needed or startActivity throws.
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		context.startActivity(intent);
		if (context instanceof Activity && (enterAnim != 0 || exitAnim != 0)) {
			((Activity) context).overridePendingTransition(enterAnim, exitAnim);
		}
	}

	/**
	 * overridePendingTransition is called right after finish so that the closing transition uses
	 * these animations.
	 */
	public static void animFinish(Activity activity, int enterAnim, int exitAnim) {
		activity.finish();
		activity.overridePendingTransition(enterAnim, exitAnim);
	}
}
