/*
 * Settings screen that binds check boxes to persisted flags in ConfigUtil and AppConfigUtil. Its
 * rows open the backup, lock pattern, share validity and feedback screens, clear the cache, check
 * for upgrades or log out. Slow work (measuring or deleting the cache, the upgrade check) runs on
 * a worker thread or through a callback. Its result comes back as a message whose what code picks
 * the branch in handleMessage. cacheSize and upgradeUrl are written by that work and read when the
 * message is handled, and initSwitch reloads the four switches from config whenever the fragment
 * is shown.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.RemoteFile;
import cn.evledex.thinkdrive.logic.remotefile.RemoteFileFactory;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoBackupActivity;
import cn.evledex.thinkdrive.ui.activities.ShareValiditySettingActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ActivityUtils;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternActivity;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternCommonUtils;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.List;

/**
 * 系统设置
 */
public class SystemSettingFragment extends BaseFragment {

	protected TitleBarView titleBarView = null;

	private CheckBox transferWithWifiCheckBox = null; // wifi环境下传输

	private CheckBox uploadWithSourceCheckBox = null; // 上传原图

	private RelativeLayout clearCacheLayout = null; // 清缓存布局

	private RelativeLayout photoBackupLayout = null; // 拍照备份布局

	private RelativeLayout feedbackLayout = null; // 问题反馈布局

	private RelativeLayout lockPatternLayout = null; // 手势锁布局

	private TextView lockStateTextView = null; // 手势锁状态

	private TextView clearCacheTextView = null; // 清缓存

	private ImageView clearCacheImageView = null; // 清缓存箭头

	private TextView cacheSizeTextView = null; // 缓存大小

	private CheckBox encryptTransferCheckBox = null; // 加密传输

	private RelativeLayout updateCheckLayout = null; // 检查更新布局

	private TextView updateCheckTextView = null; // 检查更新

	private ImageView updateCheckImageView = null; // 检查更新箭头

	private LinearLayout loginoutBtn = null; // 退出按钮

	private TextView versionTextView = null; // 版本号

	/**
	 * Bytes in the cache as last measured. Worker threads write it, the clear-cache branch resets
	 * it, and the MSG_REFRESH_CACHE_SIZE branch displays it.
	 */
	private long cacheSize = 0;

	private ThinkDriveProgressDialog progressDialog = null;

	/**
	 * Set by the upgrade listener before it posts its result and read when the user taps the
	 * upgrade button; null when no new version was found or the check failed.
	 */
	private String upgradeUrl = null;

	private static final int MSG_REFRESH_CACHE_SIZE = 1;

	private static final int MSG_CLEAR_CACHE_SUC = 2;

	private static final int MSG_HAVE_NEW_VERSION = 3;

	private static final int MSG_NO_NEW_VERSION = 4;

	/**
	 * Row and button clicks are dispatched by view id; ids without a case are ignored.
	 */
	private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

		@Override
		public void onClickAvoidForce(View v) {
			switch (v.getId()) {
			case R.id.rl_photo_backup:
				ActivityUtils.start(activity, PhotoBackupActivity.class);
				break;
			case R.id.rl_lock_pattern:
				ActivityUtils.start(activity, LockPatternActivity.class);
				break;
			case R.id.rl_clear_cache:
				clearCache();
				break;
			case R.id.rl_feedback:
				// Opens the feedback URL from resources in whatever app handles ACTION_VIEW.
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(getString(R.string.feedback_url))));
				break;
			case R.id.rl_share_lidity_setting:
				ActivityUtils.start(activity, ShareValiditySettingActivity.class);
				break;

			case R.id.rl_update_check:
				MobclickAgent.onEvent(activity, "EVENT_UpgradeCheck");
				updateCheck();
				break;
			case R.id.btn_loginout:
				// One analytics event is logged on this tap and another when the dialog is
				// confirmed.
				MobclickAgent.onEvent(activity, "EVENT_Logout");
				logout();
				break;
			}
		}
	};

	/**
	 * Writes each check box's state straight to its config flag. Turning the wifi, original-image
	 * or encryption option on also logs an analytics event; turning it off does not. initSwitch
	 * calls setChecked after these listeners are attached, so any state change made there also
	 * passes through here and stores back the value it just read.
	 */
	private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			switch (buttonView.getId()) {
			case R.id.cb_transfer_wifi: // wifi环境下传输
				if (isChecked) {
					MobclickAgent.onEvent(activity, "EVENT_TransferWithWifi");
					ConfigUtil.getInstance().setUploadInWifiFlag(true);
				}
				else {
					ConfigUtil.getInstance().setUploadInWifiFlag(false);
				}
				break;
			case R.id.cb_upload_srouce: // 上传原图
				if (isChecked) {
					MobclickAgent.onEvent(activity, "EVENT_UploadWithOriginalPic");
					ConfigUtil.getInstance().setIntegralImgFlag(true);
				}
				else {
					ConfigUtil.getInstance().setIntegralImgFlag(false);
				}
				break;
			case R.id.cb_encrypt_transfer: // 加密传输
				if (isChecked) {
					MobclickAgent.onEvent(activity, "EVENT_TransferEncryption");
					ConfigUtil.getInstance().setUseSSLTransferFlag(true);
				}
				else {
					ConfigUtil.getInstance().setUseSSLTransferFlag(false);
				}
				break;
			case R.id.cb_share_password: // 分享加密
				AppConfigUtil.getInstance().setPswProtection(isChecked);
				break;
			}
		}
	};

	protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

		@Override
		public void onLeftClick(View v) {
			// The left title button opens or closes the sliding menu only when the host activity
			// supports it.
			if (activity instanceof BaseSlidingFragmentActivity) {
				((BaseSlidingFragmentActivity) activity).toggle();
			}
		}

		@Override
		public void onRightClick(View v) {

		}

		@Override
		public void onBackBtnClick(View v) {

		}
	};

	/**
	 * Receives the upgrade check result. Each branch stores the URL first and then posts a
	 * message, so the dialog shown later reads the URL that matches it.
	 */
	private IUpgradeCheckListener upgradeCheckListener = new IUpgradeCheckListener() {

		@Override
		public void onFindNewVersion(String newVersionName, String newVersionUrl, String releaseDesc, int upgradeLevel) {
			upgradeUrl = newVersionUrl;
			// Name and release notes travel as a two-element array, index 0 the name and index 1
			// the notes, which is the layout newVersion reads.
			sendMessage(obtainMessage(MSG_HAVE_NEW_VERSION, new String[] { newVersionName, releaseDesc }));
		}

		@Override
		public void onUnFindNewVersion() {
			upgradeUrl = null;
			sendMessage(obtainMessage(MSG_NO_NEW_VERSION, null));
		}

		@Override
		public void onCheckFail(String exceptionString) {
			// Failure posts the same what code that handleMessage matches for the network warning.
			upgradeUrl = null;
			// 网络异常提示
			sendMessage(obtainMessage(2147483645, null));
		}

	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = super.onCreateView(inflater, container, savedInstanceState);

		return view;
	}

	@Override
	protected int getFragmentLayoutResId() {
		return R.layout.setting_layout;
	}

	@Override
	protected void onCreateFindView(Bundle savedInstanceState) {
		titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
		transferWithWifiCheckBox = (CheckBox) findViewById(R.id.cb_transfer_wifi);
		uploadWithSourceCheckBox = (CheckBox) findViewById(R.id.cb_upload_srouce);
		clearCacheLayout = (RelativeLayout) findViewById(R.id.rl_clear_cache);
		clearCacheTextView = (TextView) findViewById(R.id.iv_clear_cache);
		clearCacheImageView = (ImageView) findViewById(R.id.iv_clear_cache_arra);
		cacheSizeTextView = (TextView) findViewById(R.id.tv_cache_size);
		encryptTransferCheckBox = (CheckBox) findViewById(R.id.cb_encrypt_transfer);
		updateCheckLayout = (RelativeLayout) findViewById(R.id.rl_update_check);
		updateCheckTextView = (TextView) findViewById(R.id.tv_update_check);
		updateCheckImageView = (ImageView) findViewById(R.id.iv_update_check_arra);
		loginoutBtn = (LinearLayout) findViewById(R.id.btn_loginout);
		versionTextView = (TextView) findViewById(R.id.tv_app_version);

		// 拍照备份
		photoBackupLayout = (RelativeLayout) findViewById(R.id.rl_photo_backup);
		feedbackLayout = (RelativeLayout) findViewById(R.id.rl_feedback);
		lockPatternLayout = (RelativeLayout) findViewById(R.id.rl_lock_pattern);
		lockStateTextView = (TextView) findViewById(R.id.tv_lock_state);
	}

	@Override
	protected void onCreateAddListener(Bundle savedInstanceState) {
		transferWithWifiCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		uploadWithSourceCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);
		encryptTransferCheckBox.setOnCheckedChangeListener(onCheckedChangeListener);

		clearCacheLayout.setOnClickListener(onClickListener);
		updateCheckLayout.setOnClickListener(onClickListener);
		photoBackupLayout.setOnClickListener(onClickListener);
		lockPatternLayout.setOnClickListener(onClickListener);
		feedbackLayout.setOnClickListener(onClickListener);
		loginoutBtn.setOnClickListener(onClickListener);

		CheckBox sharePassword = (CheckBox) findViewById(R.id.cb_share_password);
		sharePassword.setOnCheckedChangeListener(onCheckedChangeListener);

		findViewById(R.id.rl_share_lidity_setting).setOnClickListener(onClickListener);

		if (titleBarView != null)
			titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
	}

	@Override
	protected void onCreateInitData(Bundle savedInstanceState) {
		titleBarView.setTitle(R.string.menu_system_setting);

		versionTextView.setText(PackageUtil.getVersionName(activity));

		initSwitch();
	}

	@Override
	protected void onCreateTaskLoadData() {
		MobclickAgent.onEvent(activity, "EVENT_Setting");
		// Measures the cache; the value appears only when MSG_REFRESH_CACHE_SIZE is handled.
		cacheSize = RemoteFileFactory.getRemoteFileManager().getCacheFileSize();
	}

	@Override
	protected void onCreateTaskAddView() {
		// Posts the refresh so the measured size reaches the label through handleMessage.
		sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));
	}

	@Override
	protected void refreshUI(Object obj) {

	}

	@Override
	public void onResume() {
		super.onResume();
		// 配置手势锁状态
		if (LockPatternCommonUtils.isLockPattern().equals("")) {
			lockStateTextView.setText(getString(R.string.off_state_lock_pattern));
		} else {
			lockStateTextView.setText(getString(R.string.on_state_lock_pattern));
		}
	}

	/**
	 * fragment切换到该页面前调用
	 */
	@Override
	public void showFragment() {
		// Re-measures the cache off the UI thread each time the page is shown, then posts a
		// refresh so the label is updated where the views live.
		new ThreadTaskObject() {
			@Override
			public void run() {
				cacheSize = RemoteFileFactory.getRemoteFileManager().getCacheFileSize();

				sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));
			}

		}.start();

		// Runs at once rather than after the worker, so the switches match config before the new
		// size arrives.
		initSwitch();
	}

	@Override
	protected void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REFRESH_CACHE_SIZE: // 刷新缓存大小
			// Formats the byte count and also re-syncs the original-image switch from config.
			cacheSizeTextView.setText(FileUtil.formatFileSize(cacheSize));
			if (ConfigUtil.getInstance().getIntegralImgFlag())
				uploadWithSourceCheckBox.setChecked(true);
			else
				uploadWithSourceCheckBox.setChecked(false);
			break;
		case MSG_CLEAR_CACHE_SUC:
			hiddenProgressDialog();
			// Reset to zero instead of re-measured, so the label shows the formatted size of 0
			// bytes even though favorite files are kept on disk.
			cacheSize = 0;
			sendMessage(obtainMessage(MSG_REFRESH_CACHE_SIZE, null));
			MessageBarUtil.showAppMsg("清除缓存成功", TipType.info.getValue(), activity);
			cacheSizeTextView.setText(FileUtil.formatFileSize(cacheSize));
			break;
		case MSG_HAVE_NEW_VERSION:
			hiddenProgressDialog();
			newVersion(msg);
			break;
		case MSG_NO_NEW_VERSION:
			hiddenProgressDialog();
			MessageBarUtil.showAppMsg(getString(R.string.setting_no_newversion_tip), TipType.info.getValue(), activity);
			break;
		// The code posted by onCheckFail; closes the progress dialog and shows a warning-level
		// tip.
		case 2147483645: // 网络异常提示
			hiddenProgressDialog();
			MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid), TipType.warn.getValue(), activity);
			break;
		}
	}

	private void newVersion(Message msg) {
		final String[] params = (String[]) msg.obj;

		LayoutInflater layoutInflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		LinearLayout updateLayout = (LinearLayout) layoutInflater.inflate(R.layout.upgrade_desc_layout, null);

		TextView upgradeTitle = (TextView) updateLayout.findViewById(R.id.upgrade_title);
		TextView upgradeDesc = (TextView) updateLayout.findViewById(R.id.upgrade_content);

		upgradeTitle.setText(String.format(getString(R.string.upgrade_have_new_version), params[0]));

		upgradeDesc.setText(params[1]);
		// With null or empty notes, the body is hidden and the title is padded instead: eight_dp
		// on the left, ten_dp on top and bottom, none on the right.
		if (params[1] == null || params[1].length() == 0) {
			upgradeDesc.setVisibility(View.GONE);
			int leftDp = getActivity().getResources().getDimensionPixelSize(R.dimen.eight_dp);
			int topDp = getActivity().getResources().getDimensionPixelSize(R.dimen.ten_dp);
			int bottomDp = topDp;
			upgradeTitle.setPadding(leftDp, topDp, 0, bottomDp);
		}

		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setCanceledOnTouchOutside(false);
		builder.setTitle(R.string.common_tip);
		builder.setView(updateLayout);
		builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Hands the URL and version name to the receiver of this broadcast action;
				// upgradeUrl is read at click time, not when the dialog was built.
				Intent intent = new Intent("com.thinkdrive.upgrade");
				intent.putExtra("url", upgradeUrl);
				intent.putExtra("versionName", params[0]);
				activity.sendBroadcast(intent);
			}
		});
		
		builder.setNegativeButton(R.string.upgrade_ask_later, new DialogInterface.OnClickListener() {
			
			@Override
			public void onClick(DialogInterface dialog, int which) {
				
			}
		});
		builder.create().show();
	}

	// 清除缓存
	private void clearCache() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.setting_clear_cache_tip);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// 友盟开始统计
				MobclickAgent.onEvent(activity, "EVENT_ClearCache");
				showProgressDialog(null, "正在清除缓存");
				// Deletion runs on a worker thread after confirmation, and the progress dialog
				// stays up until MSG_CLEAR_CACHE_SUC is handled.
				new ThreadTaskObject(0, null) {
					@Override
					public void run() {
						deleteCache(new File(BaseConfig.CACHE_DIR));
						sendMessage(obtainMessage(MSG_CLEAR_CACHE_SUC, null));
					}
				}.start();
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		builder.create().show();
	}

	/**
	 * 删除Cache文件夹下面文件<br>
	 * 注意：对于FavoriteFile的缓存文件保留
	 * 
	 * @param cacheDir
	 *            缓存存放目录
	 */
	public static void deleteCache(File cacheDir) {
		// Walks the tree depth first. Nothing happens when the directory is missing, is a plain
		// file, or the SD card is unavailable.
		if (cacheDir != null && cacheDir.exists()) {
			if (cacheDir.isDirectory() && FileUtil.isSDCardAvailable()) {
				File[] files = cacheDir.listFiles();
				if (files != null) {
					for (File file : files) {
						if (file.isFile()) // 处理文件
						{
							// The favorite list is fetched again for every file, and a file is
							// deleted only when that list is non-null and no favorite maps to it.
							boolean isFavoriteExist = false;
							// 判断改该文件是否在Favorite表中存在
							List<RemoteFile> favoriteFiles = RemoteFileFactory.getRemoteFileManager().getAllFavoriteFileInfo();
							if (favoriteFiles != null) {
								for (RemoteFile favoriteFile : favoriteFiles) {
									// Each favorite maps to CACHE_DIR + separator + its path, then
									// its name. For example, path "docs" and name "a.pdf" give
									// CACHE_DIR/docs/a.pdf, and a cached file with that absolute
									// path, compared ignoring case, is kept.
									File file2 = new File(BaseConfig.CACHE_DIR + File.separator + favoriteFile.getFilePath(), favoriteFile.getFileName());
									if (file2.getAbsolutePath().equalsIgnoreCase(file.getAbsolutePath())) {
										isFavoriteExist = true;
										break;
									}
								}
								// Cache文件在Favorite中不存在，进行删除
								if (!isFavoriteExist) {
									file.delete();
								}
							}
						}
						else
							// 处理文件夹
						{
							// Subdirectories are emptied by recursion, but the directories
							// themselves are never deleted.
							deleteCache(file);
						}
					}
				}
			}
		}
	}

	/**
	 * 更新检查
	 */
	private void updateCheck() {
		// The dialog is closed by whichever of the three result messages the listener posts.
		showProgressDialog(null, "正在检查更新");
		UpgradeFactory.getUpgradeManager().upgradeCheck(activity, upgradeCheckListener);
	}

	/**
	 * 退出登陆
	 */
	private void logout() {
		ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
		builder.setMessage(R.string.setting_logout_tip);
		builder.setTitle(R.string.common_tip);
		builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// Logout itself happens in whatever receives this broadcast; the fragment only
				// sends it after confirmation.
				activity.sendBroadcast(new Intent("com.thinkdrive.logout"));
				// 友盟开始统计
				MobclickAgent.onEvent(activity, "EVENT_Logout");
			}
		});
		builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			}
		});
		builder.create().show();
	}

	/**
	 * Each null check skips a box whose field has not been found yet.
	 */
	private void initSwitch() {
		// 获取wifi环境下是否传输，true表示只在wifi环境下传输
		if (transferWithWifiCheckBox != null) {
			if (ConfigUtil.getInstance().getUploadInWifiFlag())
				transferWithWifiCheckBox.setChecked(true);
			else
				transferWithWifiCheckBox.setChecked(false);
		}

		// 获取是否上传原图，true表示上传原图
		if (uploadWithSourceCheckBox != null) {
			if (ConfigUtil.getInstance().getIntegralImgFlag())
				uploadWithSourceCheckBox.setChecked(true);
			else
				uploadWithSourceCheckBox.setChecked(false);
		}

		if (encryptTransferCheckBox != null) {
			if (ConfigUtil.getInstance().getUseSSLTransferFlag())
				encryptTransferCheckBox.setChecked(true);
			else
				encryptTransferCheckBox.setChecked(false);
		}

		// Looked up again here because the share-password box is not kept in a field.
		CheckBox sharePassword = (CheckBox) findViewById(R.id.cb_share_password);
		if (sharePassword != null)
			sharePassword.setChecked(AppConfigUtil.getInstance().getPswProtection());
	}
}
