package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Window;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveService;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;

/**
 * Launcher. Starts the app service, prepares the upgrade data of the stored account, then after a
 * short show of the logo opens the first-run guide, the main screen (an account and password are
 * stored) or the login screen. A plain Activity, so the gesture lock is not asked here.
 */
public class SplashActivity extends Activity {
	private static final long SPLASH_DELAY = 1500;

	private Handler handler = new Handler(Looper.getMainLooper());

	private Runnable redirectTask = new Runnable() {
		@Override
		public void run() {
			redirect();
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		setContentView(R.layout.splash_activity);

		startService(new Intent(this, ThinkDriveService.class));
		UpgradeFactory.getUpgradeManager().initUpgradeData(this, ConfigUtil.getInstance().getUserName());

		handler.postDelayed(redirectTask, SPLASH_DELAY);
	}

	@Override
	protected void onDestroy() {
		handler.removeCallbacks(redirectTask);
		super.onDestroy();
	}

	private void redirect() {
		Class<?> target;
		ConfigUtil configUtil = ConfigUtil.getInstance();
		if (configUtil.isNeedGuide() || AppConfigUtil.getInstance().getShowGuide()) {
			target = NavigateActivity.class;
		} else if (!TextUtils.isEmpty(configUtil.getUserName()) && !TextUtils.isEmpty(configUtil.getPassword())) {
			target = MainActivity.class;
		} else {
			target = LoginActivity.class;
		}
		startActivity(new Intent(this, target));
		finish();
		overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
	}
}
