/*
 * Keeps a stack of activities in an instance obtained from SingletonFactory, so they can be
 * finished together or the last one added can be looked up. The stack is created on the first
 * addActivity, and the other methods treat a missing stack as empty.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.app.Activity;

import cn.evledex.common.singletonfactory.SingletonFactory;

import java.util.Iterator;
import java.util.Stack;

public class ActivityManager {

	private Stack<Activity> activities = null;

	public static ActivityManager getInstance() {
		return SingletonFactory.getInstance(ActivityManager.class);
	}

	public void addActivity(Activity baseActivity) {
		if (activities == null) {
			activities = new Stack<Activity>();
		}
		activities.push(baseActivity);
	}

	/**
	 * Stack.remove drops only the first matching entry, so an activity added twice stays once.
	 */
	public void removeActivity(Activity baseActivity) {
		if (activities != null && activities.contains(baseActivity)) {
			activities.remove(baseActivity);
		}
	}

	public void releaseAllActivities() {
		if (activities != null && !activities.empty()) {
			Iterator<Activity> iterator = activities.iterator();
			while (iterator.hasNext()) {
				Activity baseActivity = iterator.next();
				if (baseActivity != null) {
					baseActivity.finish();
				}
			}
			activities.clear();
		}
	}

	public Activity getTopActivity() {
		if (activities != null && !activities.empty()) {
			return activities.peek();
		}
		return null;
	}

}
