/*
 * Base activity that fixes the order in which subclasses build themselves and routes their work
 * through one Handler. onCreate sets the layout, calls onCreateFindView and onCreateAddListener,
 * shows a loading dialog, calls onCreateInitData, then posts MSG_INIT. On MSG_INIT the handler
 * starts InitTask, which runs onCreateTaskLoadData on a background thread and then runs
 * onCreateTaskAddView and dismisses the dialog on the UI thread. Every message goes through the
 * handler's own switch first and is then passed to the subclass's handleMessage. A static list of
 * activities marked for refresh makes onResume post MSG_REFRESH_UI once per mark, which reaches
 * refreshUI.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Window;
import android.view.WindowManager;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.utils.ActivityManager;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.List;

@SuppressLint({ "NewApi", "HandlerLeak" })
public abstract class SimpleFragmentActivity extends BaseFragmentActivity {
	// Activities waiting for a refreshUI call; created lazily by addRefreshActivity and guarded by
	// synchronizing on the list itself.
	private static List<SimpleFragmentActivity> refreshActivities = null;

	private ThinkDriveProgressDialog progressDialog = null;
	private boolean isHiddenProgressDialog = false;
	// Display density, written by each onCreate; until the first one runs it is 0, and dip2Px then
	// returns 0 for every input.
	public static float scale = 0;

	protected int screenWidth = 0;
	protected int screenHeight = 0;

	// Message codes sit just below Integer.MAX_VALUE; subclass codes such as 32 must not equal
	// them, or the base switch would act on them too.
	private static final int MSG_INIT = Integer.MAX_VALUE - 1;
	protected static final int MSG_REFRESH_UI = Integer.MAX_VALUE - 4;
	protected static final int MSG_SDCARD_UN_READY = Integer.MAX_VALUE - 3;
	protected static final int MSG_NETWORK_INVALID = Integer.MAX_VALUE - 2;
	protected static final int MSG_EXCEPTION = Integer.MAX_VALUE - 5;

	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature must come before any content is set, so it is called ahead of
		// super.onCreate and setContentView.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		super.onCreate(savedInstanceState);
		// A layout id of 0 skips setContentView, leaving the subclass to set its own content.
		if (getContentViewLayoutResId()!=0) {
			setContentView(getContentViewLayoutResId());
		}
		
		WindowManager windowManager = (WindowManager) this
				.getSystemService(Context.WINDOW_SERVICE);
		screenWidth = windowManager.getDefaultDisplay().getWidth();
		screenHeight = windowManager.getDefaultDisplay().getHeight();
		scale = this.getResources().getDisplayMetrics().density;

		onCreateFindView(savedInstanceState);
		onCreateAddListener(savedInstanceState);

		// The dialog opens after the find-view and listener steps, so a subclass can call
		// setHideProgressDialog(true) in either of them to suppress it; InitTask dismisses it when
		// loading ends.
		showProgressDialog(null, getResources().getString(R.string.msg_loading));
		onCreateInitData(savedInstanceState);

		// Posting rather than running directly lets onCreate return before the load starts.
		Message msg = obtainMessage(MSG_INIT, null);
		sendMessage(msg);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		MobclickAgent.onPageEnd(this.getClass().getSimpleName());
	}

	@Override
	protected void onResume() {
		super.onResume();
		refreshActivityUI(this);
		MobclickAgent.onResume(this);
		MobclickAgent.onPageStart(this.getClass().getSimpleName());
	}

	public static void addRefreshActivity(SimpleFragmentActivity activity) {
		if (refreshActivities == null) {
			refreshActivities = new ArrayList<SimpleFragmentActivity>();
		}
		synchronized (refreshActivities) {
			// A duplicate registration is ignored, so the activity still gets one refresh.
			if (!refreshActivities.contains(activity)) {
				refreshActivities.add(activity);
			}
		}
	}

	public static void removeRefreshActivity(SimpleFragmentActivity activity) {
		if (refreshActivities == null) {
			return;
		}
		synchronized (refreshActivities) {
			if (refreshActivities != null && refreshActivities.contains(activity)) {
				refreshActivities.remove(activity);
			}
		}
	}

	private void refreshActivityUI(SimpleFragmentActivity activity) {
		// The mark is removed after posting, so each addRefreshActivity call yields one refreshUI
		// on the next resume.
		if (refreshActivities != null && refreshActivities.contains(activity)) {
			Message msg = obtainMessage(MSG_REFRESH_UI, null);
			sendMessage(msg);
			removeRefreshActivity(activity);
		}
	}


	protected void setHideProgressDialog(boolean isHide) {
		isHiddenProgressDialog = isHide;
	}

	protected void showProgressDialog(String progressTitle, String progressMsg) {
		if (!isHiddenProgressDialog) {
			progressDialog = new ThinkDriveProgressDialog(this);
			if (progressMsg == null) {
				progressMsg = this.getResources().getString(R.string.msg_loading);
			}
			progressDialog.setMessage(progressMsg);
			progressDialog.show();
		}
	}

	protected void hiddenProgressDialog() {
		// With the hidden flag set, no dialog was shown, so none is dismissed.
		if (!isHiddenProgressDialog && progressDialog != null) {
			progressDialog.dismiss();
		}
	}
	public static int dip2Px(int dip){

		// Adds 0.5 before truncating so the result rounds: 10 dip at density 1.5 gives 15.5, which
		// becomes 15.
		return (int) (dip * scale + 0.5f);

	}
	
	public static Activity getTopActivity(){
		return ActivityManager.getInstance().getTopActivity();
	}

	protected abstract int getContentViewLayoutResId();

	protected abstract void onCreateFindView(Bundle savedInstanceState);

	protected abstract void onCreateAddListener(Bundle savedInstanceState);

	protected abstract void onCreateInitData(Bundle savedInstanceState);

	protected abstract void onCreateTaskLoadData();

	protected abstract void onCreateTaskAddView();

	protected abstract void refreshUI(Object refreshObject);

	protected void handleErrorMsg(int errorCode, String errorMsg) {

	}

	protected void handleMessage(Message msg) {

	}

	protected Message obtainMessage(int what, Object obj) {
		Message msg;
		// Without a handler, the message is built by hand, and sendMessage hands it straight to
		// handleMessage on the caller's thread, skipping the base switch.
		if (baseHandler != null) {
			msg = baseHandler.obtainMessage(what, obj);
		} else {
			msg = Message.obtain();
			msg.what = what;
			msg.obj = obj;
		}
		return msg;
	}

	protected void sendMessage(Message msg) {
		if (baseHandler != null) {
			baseHandler.sendMessage(msg);
		} else {
			handleMessage(msg);
		}
	}

	protected void sendMessage(Message msg, long delayTime) {
		if (baseHandler != null) {
			baseHandler.sendMessageDelayed(msg, delayTime);
		} else {
			handleMessage(msg);
		}
	}

	public Handler getBaseHandler() {
		return this.baseHandler;
	}

	private Handler baseHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				InitTask initTask = new InitTask();
				// executeOnExecutor exists from API level 11; from that level on, the task runs on
				// the thread pool instead of the serial default.
				if (Build.VERSION.SDK_INT <= 10) {
					initTask.execute();
				} else {
					initTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			case MSG_REFRESH_UI:
				refreshUI(msg.obj);
				break;
			case MSG_SDCARD_UN_READY:
				ToastUtil.showToast(SimpleFragmentActivity.this, R.string.common_sdcard_invalid);
				SimpleFragmentActivity.this.finish();
				break;
			case MSG_NETWORK_INVALID:
				MessageBarUtil.showAppMsg(SimpleFragmentActivity.this.getString(R.string.common_network_invalid),
						TipType.warn.getValue(), SimpleFragmentActivity.this);
				break;
			case MSG_EXCEPTION:
				// The payload must be an Object[] holding an Integer code and then a String
				// message; anything else is dropped.
				if (msg.obj != null && msg.obj instanceof Object[]) {
					Object[] exceptions = (Object[]) msg.obj;
					if (exceptions.length >= 2 && exceptions[0] instanceof Integer && exceptions[1] instanceof String) {
						handleErrorMsg((Integer) exceptions[0], (String) exceptions[1]);
					}
				}
				break;
			default:
				super.handleMessage(msg);
				break;
			}
			// Runs after the switch for every code, so subclasses also see the base codes.
			SimpleFragmentActivity.this.handleMessage(msg);
		}
	};

	private class InitTask extends AsyncTask<String, Integer, String> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected String doInBackground(String... params) {
			// Runs on a worker thread, so subclasses must post view changes through sendMessage.
			onCreateTaskLoadData();
			return null;
		}

		@Override
		protected void onPostExecute(String result) {
			// onPostExecute runs on the UI thread after the load has returned, so views can be
			// touched here.
			onCreateTaskAddView();
			hiddenProgressDialog();
		}
	}
}
