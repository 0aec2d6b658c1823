package cn.evledex.thinkdrive.ui.fragments;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.ContextThemeWrapper;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

/**
 * Base screen fragment. onCreateView inflates the layout, then runs find views, add listeners and
 * init data, then posts MSG_INIT, which loads data on a worker thread and then adds views on the
 * UI thread. Messages go through one handler to handleMessage, which sees every code.
 */
@SuppressLint("HandlerLeak")
public abstract class BaseFragment extends Fragment {
	// Same codes as SimpleFragmentActivity (network invalid, MAX-2, is left to the subclasses).
	private static final int MSG_INIT = Integer.MAX_VALUE - 1;
	private static final int MSG_REFRESH_UI = Integer.MAX_VALUE - 4;
	private static final int MSG_EXCEPTION = Integer.MAX_VALUE - 5;

	protected FragmentActivity activity = null;
	private View rootView = null;
	private ThinkDriveProgressDialog progressDialog = null;

	private Handler baseHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_INIT:
				new InitTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				break;
			case MSG_REFRESH_UI:
				refreshUI(msg.obj);
				break;
			case MSG_EXCEPTION:
				// Expects Object[]{Integer code, String message}.
				if (msg.obj instanceof Object[]) {
					Object[] exceptions = (Object[]) msg.obj;
					if (exceptions.length >= 2 && exceptions[0] instanceof Integer
							&& (exceptions[1] == null || exceptions[1] instanceof String)) {
						handleErrorMsg((Integer) exceptions[0], (String) exceptions[1]);
					}
				}
				break;
			default:
				break;
			}
			BaseFragment.this.handleMessage(msg);
		}
	};

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		this.activity = (FragmentActivity) activity;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		if (getStyle() != 0) {
			inflater = inflater.cloneInContext(new ContextThemeWrapper(activity, getStyle()));
		}
		rootView = inflater.inflate(getFragmentLayoutResId(), container, false);
		onCreateFindView(savedInstanceState);
		onCreateAddListener(savedInstanceState);
		onCreateInitData(savedInstanceState);
		sendMessage(obtainMessage(MSG_INIT, null));
		return rootView;
	}

	/**
	 * Looks in this fragment's own view, which getView() does not return until onCreateView ends.
	 */
	protected View findViewById(int id) {
		return rootView != null ? rootView.findViewById(id) : null;
	}

	/**
	 * A theme for the layout, or 0 for the activity's.
	 */
	protected int getStyle() {
		return 0;
	}

	protected abstract int getFragmentLayoutResId();

	protected abstract void onCreateFindView(Bundle savedInstanceState);

	protected abstract void onCreateAddListener(Bundle savedInstanceState);

	protected abstract void onCreateInitData(Bundle savedInstanceState);

	protected abstract void onCreateTaskLoadData();

	protected abstract void onCreateTaskAddView();

	protected abstract void refreshUI(Object obj);

	public Handler getBaseHandler() {
		return baseHandler;
	}

	protected Message obtainMessage(int what, Object obj) {
		return baseHandler.obtainMessage(what, obj);
	}

	protected void sendMessage(Message msg) {
		baseHandler.sendMessage(msg);
	}

	protected void handleMessage(Message msg) {
	}

	/**
	 * Shows the error as a red message bar.
	 */
	protected void handleErrorMsg(int errorCode, String errorMsg) {
		if (activity != null) {
			MessageBarUtil.showAppMsg(errorCode, errorMsg, TipType.error.getValue(), activity);
		}
	}

	protected void showProgressDialog(String progressTitle, String progressMsg) {
		if (activity == null) {
			return;
		}
		hiddenProgressDialog();
		progressDialog = new ThinkDriveProgressDialog(activity);
		progressDialog.setMessage(progressMsg != null ? progressMsg : activity.getString(R.string.msg_loading));
		progressDialog.show();
	}

	protected void hiddenProgressDialog() {
		if (progressDialog != null) {
			progressDialog.dismiss();
			progressDialog = null;
		}
	}

	/**
	 * Called when the host shows this fragment again.
	 */
	public void showFragment() {
	}

	/**
	 * Called when the host hides this fragment.
	 */
	public void hiddenFragment() {
	}

	/**
	 * @return true when this fragment handled the key
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return false;
	}

	public boolean onKeyUp(int keyCode, KeyEvent event) {
		return false;
	}

	protected void showSyncInfo(String msg) {
	}

	protected void hiddenSyncInfo() {
	}

	public void goToTopListView() {
	}

	protected void onRefreshing() {
	}

	private class InitTask extends AsyncTask<Void, Void, Void> {
		@Override
		protected Void doInBackground(Void... params) {
			onCreateTaskLoadData();
			return null;
		}

		@Override
		protected void onPostExecute(Void result) {
			onCreateTaskAddView();
		}
	}
}
