package cn.evledex.thinkdrive.ui.common.listener;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;

/**
 * Click debounce shared by every listener: a click within the lock time of the last accepted one
 * is refused.
 */
public class ClickEffectUtil {
	private static final long DEFAULT_LOCK_TIME = 500;
	// Static because the listeners make a new instance per click. -1 means no click yet.
	private static long lastClickTime = -1;

	/**
	 * @param lockTime interval in ms; -1 means the default
	 * @return true when the click is accepted
	 */
	public boolean isSmoothClick(long lockTime) {
		if (lockTime < 0) {
			lockTime = DEFAULT_LOCK_TIME;
		}
		long now = SystemClock.uptimeMillis();
		synchronized (ClickEffectUtil.class) {
			if (lastClickTime >= 0 && now - lastClickTime < lockTime) {
				return false;
			}
			lastClickTime = now;
		}
		return true;
	}

	/**
	 * Presses the view in slightly and back.
	 */
	public void playAnimation(View view) {
		if (view == null) {
			return;
		}
		ScaleAnimation animation = new ScaleAnimation(1.0f, 0.95f, 1.0f, 0.95f,
				Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
		animation.setDuration(80);
		animation.setRepeatCount(1);
		animation.setRepeatMode(Animation.REVERSE);
		view.startAnimation(animation);
	}

	public void slowDownDialog(Context context) {
		ToastUtil.showToast(context, R.string.click_too_fast);
	}
}
