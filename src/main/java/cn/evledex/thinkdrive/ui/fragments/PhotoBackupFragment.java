/*
 * Runs the photo backup settings screen. It reads the stored auto-backup and Wi-Fi-only flags from
 * ConfigUtil and sets the checkboxes and the status area to match. User toggles write those flags
 * back and start or stop PhotoMUploadService and PhotoBackupServer. PhotoReceiver turns upload
 * broadcasts into progress, completion or no-network views, and a completed upload shows a success
 * icon that ControlViewCountDownTimer hides after five seconds. The "view backed-up photos" button
 * runs an asynchronous list query whose callbacks post message codes that handleMessage turns into
 * navigation or a warning. onCreateInitData relies on the views already found in onCreateFindView.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.PhotoBackupServer;
import cn.evledex.thinkdrive.logic.base.PhotoMUploadService;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.PhotoItemInfo;
import cn.evledex.thinkdrive.logic.http.model.response.GetPhotoBackInfoResp;
import cn.evledex.thinkdrive.logic.photobackdisk.PhotoBackDiskFactory;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IGetPhotoBackDiskFileListListener;
import cn.evledex.thinkdrive.logic.photobackdisk.interfaces.IPhotoBackdiskManager;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.service.utils.PackageUtil;
import cn.evledex.thinkdrive.ui.activities.DrivePhotoGroupActivity;
import cn.evledex.thinkdrive.ui.activities.PhotoFolderListActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * findViewById, activity, sendMessage, obtainMessage and the lifecycle hook methods are not
 * declared here, so they come from BaseFragment.
 */
public class PhotoBackupFragment extends BaseFragment {

    /**
     * 没有数据
     */
    private static final int MSG_NOT_DATA_SUCCESS = 2;

    /**
     * Used only to tag the log line written for each received broadcast.
     */
    private final String TAG = PhotoBackupFragment.class.getSimpleName(); // 日志输出控制
    /**
     * 界面切换标签
     */
    private View mGoPhoto, isOpenBackup;
    /**
     * Both checkboxes mirror ConfigUtil flags: onCreateInitData sets them from the stored values,
     * and the stored values change only on user presses.
     */
    private CheckBox isAuto_chbx;
    private CheckBox isWIFI_chbx;
    /**
     * 没有数据界面
     */
    private View mNoPhotoBackup;
    /**
     * 开始备份
     */
    private Button mOpenBackup;
    /**
     * 图片备份中
     */
    private ImageView mUploadIcon;
    /**
     * 备份中
     */
    private View mBackupIng;
    /**
     * 备份成功
     */
    private ImageView mUploadIsOk;
    /**
     * 头部备份图标
     */
    private ImageView mBackupIcon;
    /**
     * 剩余照片
     */
    private TextView mResidue;

    /**
     * 进度条
     */
    private View mUploadPB;
    private TitleBarView titleBarView;
    // 查看按钮
    private View button;
    /**
     * 根据条件对照片的逻辑操作类
     */
    private IPhotoBackdiskManager photoBackdiskManager = null;
    /**
     * Registered in onCreateFindView and unregistered in onDestroy; unregistering a receiver that
     * was never registered throws IllegalArgumentException, so the two calls must stay paired.
     */
    private PhotoReceiver mPhotoReceiver;
    /**
     * 提示用户
     */
    private ThinkDriveDialog mThinkDriveDialog;
    private DisplayImageOptions options;
    private TextView tipText;
    /**
     * Created lazily on the first completed upload; isShowingControlViews is true while the
     * success icon from that timer is visible.
     */
    private ControlViewCountDownTimer controlViewCountDownTimer;
    private boolean isShowingControlViews;   //是否显示提示备份结果控制条
    /**
     * Placed in tipText at the start of onCreateInitData, before the auto-backup state picks the
     * real tip.
     */
    private static final String NOTSET = "自动备份照片，再也不怕丢失照片";
    /**
     * 获取数据成功（有数据）
     */
    private static final int MSG_GET_DATA_SUCCESS = 1;
    /**
     * These three codes are sent through the fragment's own handler, so they do not clash with the
     * timer's separate handler, which also uses what value 1.
     */
    private static final int MSG_GET_DATA_FAIL = 3;

    /**
     * 注册监听事件
     */
    private OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {

            switch (v.getId()) {

                // 图片备份
                case R.id.open_backup:
                    MobclickAgent.onEvent(activity, "EVENT_StartBackupPic");
                    Intent i = new Intent();
                    i.setClass(activity, PhotoFolderListActivity.class);
                    startActivity(i);
                    break;

                case R.id.check_photo_folder:
                    Intent intent = new Intent();
                    intent.setClass(activity, PhotoFolderListActivity.class);
                    startActivity(intent);
                    break;
                // 查看网盘照片
                case R.id.button:
                    MobclickAgent.onEvent(activity, "EVENT_ViewBackupPic");
                    // The result comes back later through handleMessage as one of the MSG_ codes.
                    getPhotoListCount();
                    break;

                default:
                    break;
            }
        }
    };

    private CompoundButton.OnCheckedChangeListener onCheckedChangeListener = new CompoundButton.OnCheckedChangeListener() {

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            // setChecked called from code also fires this listener, for example in
            // onCreateInitData and in the dialog buttons. The isPressed check limits the work to
            // real touches, so those calls do not start services or open a second dialog.
            if (buttonView.isPressed()) {
                switch (buttonView.getId()) {

                    case R.id.iswifi_chbx:
                        // Only the stored flag changes here, and the analytics event is logged
                        // only when the option is turned on.
                        if (isChecked) {
                            MobclickAgent.onEvent(activity, "EVENT_UserWifiBackupPic");
                            ConfigUtil.getInstance().setUploadPhotoInWifi(true);
                        } else {
                            ConfigUtil.getInstance().setUploadPhotoInWifi(false);
                        }
                        break;
                    case R.id.isauto_chbx:
                        // Turning auto backup on stores the flag first, then switches the status
                        // area to the backing-up view and starts the upload service.
                        if (isChecked) {
                            ConfigUtil.getInstance().setUploadInAuTo(true);
                            isOpenBackup();
                            Intent mStartMUploadServiceInt = new Intent(activity, PhotoMUploadService.class);
                            activity.startService(mStartMUploadServiceInt);
                            // and the watch of the chosen albums (PhotoFolderListActivity keeps their paths)
                            if (ConfigUtil.getInstance().getPhotoFolderList() != null) {
                                Intent mStartBackupServer = new Intent(activity, PhotoBackupServer.class);
                                // The stored folder list holds one path per line, so "A\nB"
                                // becomes the two-entry list [A, B]; TextUtils.split returns an
                                // empty array for an empty string, which yields an empty list.
                                mStartBackupServer.putExtra("PHOTOPATHLIST", new ArrayList<String>(Arrays.asList(
                                        TextUtils.split(ConfigUtil.getInstance().getPhotoFolderList(), "\n"))));
                                activity.startService(mStartBackupServer);
                            }
                        } else {
                            // Unchecking does not stop anything yet. The touch has already cleared
                            // the box, but the stored flag stays true until the user confirms in
                            // the dialog.
                            mThinkDriveDialog.createDialog(getString(R.string.title_prompt),
                                    getString(R.string.pr_pho_msg), new DialogInterface.OnClickListener() {

                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Confirming stops the upload service and the folder watch
                                            // and switches the screen to the "not backing up" state.
                                            isAuto_chbx.setChecked(false);
                                            ConfigUtil.getInstance().setUploadInAuTo(false);
                                            mThinkDriveDialog.dismiss();
                                            Intent mStopMUploadService = new Intent(activity, PhotoMUploadService.class);
                                            activity.stopService(mStopMUploadService);
                                            activity.stopService(new Intent(activity, PhotoBackupServer.class));
                                            nOOpenBackup();
                                        }
                                    }, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog, int which) {
                                            // Cancel puts the box back to checked and rewrites the
                                            // flag as true, leaving both services running.
                                            isAuto_chbx.setChecked(true);
                                            ConfigUtil.getInstance().setUploadInAuTo(true);
                                            mThinkDriveDialog.dismiss();

                                        }
                                    });

                        }

                        break;

                    default:
                        break;
                }
            }

        }
    };
    
    
    /**
     * Only the back button does anything, passing the press to the host activity; the left and
     * right handlers are empty.
     */
    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        
        @Override
        public void onRightClick(View v) {
          
            
        }
        
        @Override
        public void onLeftClick(View v) {
          
        }
        
        @Override
        public void onBackBtnClick(View v) {
            if (activity != null) {
                activity.onBackPressed();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The stub, empty-URI and failure images are all the same icon. RGB_565 uses 2 bytes per
        // pixel against 4 for ARGB_8888, which halves the memory of thumbnails held in the memory
        // cache.
        options = new DisplayImageOptions.Builder()
                .showStubImage(R.drawable.appshareimage_icon)
                .showImageForEmptyUri(R.drawable.appshareimage_icon)
                .showImageOnFail(R.drawable.appshareimage_icon).cacheInMemory()
                .imageScaleType(ImageScaleType.IN_SAMPLE_INT)
                .bitmapConfig(Bitmap.Config.RGB_565).build();

        // Fetched once here; getPhotoListCount calls it without a null check, so the button must
        // not be used before onCreateView has run.
        photoBackdiskManager = PhotoBackDiskFactory.getPhotoBackManager();
        return view;

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Runs on every return to the screen, for example after PhotoFolderListActivity, so the
        // panel follows getIsOpenPhotoBackup; this is a different flag from getUploadInAuTo, which
        // drives the checkbox.
        if (ConfigUtil.getInstance().getIsOpenPhotoBackup()) {
            mNoPhotoBackup.setVisibility(View.GONE);
            isOpenBackup.setVisibility(View.VISIBLE);
        } else {
            mNoPhotoBackup.setVisibility(View.VISIBLE);
            isOpenBackup.setVisibility(View.GONE);
        }
    }


    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.photobackup_frame;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {

        mGoPhoto = findViewById(R.id.check_photo_folder);
        button = findViewById(R.id.button);
        isAuto_chbx = (CheckBox) findViewById(R.id.isauto_chbx);
        isWIFI_chbx = (CheckBox) findViewById(R.id.iswifi_chbx);
        mThinkDriveDialog = new ThinkDriveDialog(activity);
        mNoPhotoBackup = findViewById(R.id.no_photobackup_btn);
        isOpenBackup = findViewById(R.id.is_open_backup);
        mOpenBackup = (Button) findViewById(R.id.open_backup);
        mUploadIcon = (ImageView) findViewById(R.id.photo_backup_ing);
        mBackupIng = findViewById(R.id.backup_ing);
        mUploadIsOk = (ImageView) findViewById(R.id.backup_is_ok);
        mResidue = (TextView) findViewById(R.id.residue_txt);
        mUploadPB = findViewById(R.id.backup_progressBar);
        mBackupIcon = (ImageView) findViewById(R.id.upbackup_icon);

        // 注册广播
        mPhotoReceiver = new PhotoReceiver();
        IntentFilter filter = new IntentFilter();
        // The uploader must broadcast with exactly this action string for PhotoReceiver to get its
        // progress extras.
        filter.addAction("android.intent.action.MY_RECEIVER");
        // From API 33 the receiver is registered with RECEIVER_NOT_EXPORTED, so broadcasts sent by
        // other apps are not delivered to it; earlier versions have no such flag and use the
        // two-argument call.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            activity.registerReceiver(mPhotoReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            activity.registerReceiver(mPhotoReceiver, filter);
        }


    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        mGoPhoto.setOnClickListener(mOnClickListener);
        button.setOnClickListener(mOnClickListener);
        mOpenBackup.setOnClickListener(mOnClickListener);
        // Both checkboxes share one listener, which tells them apart by view id.
        isWIFI_chbx.setOnCheckedChangeListener(onCheckedChangeListener);
        isAuto_chbx.setOnCheckedChangeListener(onCheckedChangeListener);
    }

    /**
     * Shows the backing-up state: a green tip, a thumbnail of the last backed-up photo (or the
     * placeholder icon when no path is stored), and the label text joined directly to the last
     * backup time string.
     */
    private void isOpenBackup() {
        mBackupIng.setVisibility(View.VISIBLE);
        mBackupIcon.setBackgroundResource(R.drawable.upbackup_bg);
        tipText.setText(Html.fromHtml("<font color='#218e00'>" + getString(R.string.backupde_txt) + "</font>"));
        mUploadIcon.setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupPhotoPath())) {
            ImageLoader.getInstance().displayImage("file:///"
                    + ConfigUtil.getInstance().getLastBackupPhotoPath(), mUploadIcon, options);
        } else {
            mUploadIcon.setBackgroundResource(R.drawable.appshareimage_icon);
        }
        mResidue.setVisibility(View.VISIBLE);
        mResidue.setText(getString(R.string.recently_backup_time) + ConfigUtil.getInstance().getLastBackupTime());
    }

    /**
     * Reverse of isOpenBackup: it hides the thumbnail, success icon and time line, and
     * setImageBitmap(null) drops the view's reference to the last loaded bitmap.
     */
    private void nOOpenBackup() {
        mBackupIng.setVisibility(View.GONE);
        mBackupIcon.setBackgroundResource(R.drawable.no_backup_bg);
        tipText.setText(Html.fromHtml("<font color='#960000'>" + getString(R.string.nobackup_open) + "</font>"));
        mUploadIsOk.setVisibility(View.GONE);
        mUploadIcon.setVisibility(View.GONE);
        mUploadIcon.setImageBitmap(null);
        mResidue.setVisibility(View.GONE);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        
        titleBarView = (TitleBarView) findViewById(R.id.bar);
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.menu_photo_backup);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);


        tipText = (TextView) findViewById(R.id.tip_text);
        tipText.setText(NOTSET);
        // These setChecked calls fire the change listener, but isPressed is false, so no service
        // is started and no dialog opens.
        if (ConfigUtil.getInstance().getUploadInAuTo()) {
            isAuto_chbx.setChecked(true);
            isOpenBackup();
        } else {
            isAuto_chbx.setChecked(false);
            nOOpenBackup();
        }

        if (ConfigUtil.getInstance().getUploadPhotoInWifi()) {
            isWIFI_chbx.setChecked(true);
        } else {
            isWIFI_chbx.setChecked(false);
        }

        // Runs whatever the auto flag is. Clearing the background with 0 keeps the placeholder
        // from showing behind the loaded thumbnail.
        if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupPhotoPath())) {
            mBackupIng.setVisibility(View.VISIBLE);
            mUploadIcon.setBackgroundResource(0);
            ImageLoader.getInstance().displayImage("file:///"
                    + ConfigUtil.getInstance().getLastBackupPhotoPath(), mUploadIcon, options);
        } else {
            mUploadIcon.setBackgroundResource(R.drawable.appshareimage_icon);
        }

        // When a backup time is stored, the tip is rewritten to match the checkbox; with none, the
        // time line is blanked.
        if (!TextUtils.isEmpty(ConfigUtil.getInstance().getLastBackupTime())) {
            if (!isAuto_chbx.isChecked()) {
                tipText.setText(Html.fromHtml("<font color='#960000'>" + getString(R.string.nobackup_open) + "</font>"));
                mResidue.setText("");
            } else {
                tipText.setText(Html.fromHtml("<font color='#218e00'>" + getString(R.string.backupde_txt) + "</font>"));
                mResidue.setText(getString(R.string.recently_backup_time) + ConfigUtil.getInstance().getLastBackupTime());
            }
        } else {
            mResidue.setText("");
        }

        // Keeps the upload service running whenever this screen opens while auto backup is on.
        if (ConfigUtil.getInstance().getUploadInAuTo() && !PackageUtil.isServiceRunning(PhotoMUploadService.class)) {
            Intent intent = new Intent(activity, PhotoMUploadService.class);
            activity.startService(intent);
        }
    }


    @Override
    protected void onCreateTaskLoadData() {

    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void refreshUI(Object obj) {

    }

    // 广播接收器
    private class PhotoReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // One broadcast can carry several extras, and the three checks below run in order, so
            // later ones overwrite the tip. A broadcast with both a path and NONETWORK ends with
            // the red no-network text. A missing RESIDUE reads as 0.
            Bundle bundle = intent.getExtras();
            String dataPath = bundle.getString("PHOTOPATH");// 获取上传成功的照片路径
            String mUploadResult = bundle.getString("STOPUPLOAD");// 获取上传结果
            int residue = bundle.getInt("RESIDUE");//获取上传照片后剩余照片的个数
            boolean noNetWord = bundle.getBoolean("NONETWORK");

            // A non-empty PHOTOPATH means one photo has just been uploaded. The screen switches to
            // the in-progress view with the progress bar and the remaining count; for example, a
            // residue of 5 is formatted into surplus_photo as "5".
            if (!TextUtils.isEmpty(dataPath)) {
                mBackupIng.setVisibility(View.VISIBLE);
                mUploadIcon.setVisibility(View.VISIBLE);
                mUploadIcon.setBackgroundResource(0);
                ImageLoader.getInstance().displayImage("file:///" + dataPath, mUploadIcon,
                        options);
                tipText.setText(getString(R.string.backup_ing_txt));
                tipText.setVisibility(View.VISIBLE);
                mResidue.setText(String.format(getString(R.string.surplus_photo), String.valueOf(residue)));
                mResidue.setVisibility(View.VISIBLE);
                mUploadIsOk.setVisibility(View.GONE);
                mUploadPB.setVisibility(View.VISIBLE);
                mBackupIcon.setBackgroundResource(R.drawable.upbackup_bg);
                mUploadIcon.setImageResource(0);
            }
            // The TextUtils.isEmpty check keeps a missing STOPUPLOAD from reaching equals. On
            // completion the success icon starts its five-second timer, the progress bar hides,
            // and the time line reads the time stored in ConfigUtil.
            if (!TextUtils.isEmpty(mUploadResult) && mUploadResult.equals("UploadisOver")) {
                showControlViews();
                tipText.setText(Html.fromHtml("<font color='#218e00'>" + getString(R.string.backupde_txt) + "</font>"));
                String mLastTime = ConfigUtil.getInstance().getLastBackupTime();
                mResidue.setText(getString(R.string.recently_backup_time) + mLastTime);

                mUploadPB.setVisibility(View.GONE);
                ImageLoader.getInstance().displayImage("file:///" + dataPath, mUploadIcon, options);

            }
            // With no network, all progress and result views are hidden and only the red tip is
            // left.
            if (noNetWord) {
                tipText.setText(Html.fromHtml("<font color='#960000'>" + getString(R.string.no_netword) + "</font>"));
                mResidue.setVisibility(View.GONE);
                mUploadIsOk.setVisibility(View.GONE);
                mUploadPB.setVisibility(View.GONE);
            }
            EvtLog.d(TAG, "PhotoReceiver-->>>>>>>>>>>>>>>>>>>>>>>>>" + dataPath);
        }

    }

    @Override
    public void onDestroy() {
        // Stopping the timer before super.onDestroy removes any pending hide message, so it cannot
        // reach the views of a destroyed fragment.
        if (mThinkDriveDialog != null) {
            mThinkDriveDialog = null;
        }
        activity.unregisterReceiver(mPhotoReceiver);
        if (controlViewCountDownTimer != null) {
            controlViewCountDownTimer.stop();
        }
        System.gc();
        super.onDestroy();
    }

    /**
     * Each call restarts the five-second countdown, so back-to-back completions keep the success
     * icon up until five seconds after the last one.
     */
    private void showControlViews() {
        if (controlViewCountDownTimer == null) {
            controlViewCountDownTimer = new ControlViewCountDownTimer();
        }
        controlViewCountDownTimer.reset();
        // 显示备份成功图标
        mUploadIsOk.setVisibility(View.VISIBLE);
        isShowingControlViews = true;
    }

    /**
     * Called by the timer when it fires; stop() here has no pending message left, so only the icon
     * hide takes effect.
     */
    private void hideControlViews() {
        if (controlViewCountDownTimer != null) {
            controlViewCountDownTimer.stop();
        }
        hideNonLockControlViews();
    }

    /**
     * Queries the cloud photo root and posts one MSG_ code instead of touching views in the
     * callback. A null list posts nothing, so the button then gives no feedback.
     */
    public void getPhotoListCount() {
        // 根据类型
        photoBackdiskManager.getRootPhotoBackDiskFileList(activity,
                1, 1, new IGetPhotoBackDiskFileListListener() {

                    @Override
                    public void onSuccessCallbackRsp(GetPhotoBackInfoResp.Var photoBackDissfile) {
                    }

                    @Override
                    public void onSuccessCallback(List<PhotoItemInfo> photoBackDissfileList) {

                        if (photoBackDissfileList != null) {
                            if (photoBackDissfileList.size() > 0) {
                                sendMessage(obtainMessage(MSG_GET_DATA_SUCCESS, null));
                            } else {
                                sendMessage(obtainMessage(MSG_NOT_DATA_SUCCESS, null));
                            }
                        }


                    }

                    @Override
                    public void onFailCallback(int errorCode, final String msg) {

                        sendMessage(obtainMessage(MSG_GET_DATA_FAIL, null));

                    }

                });

    }

    /**
     * The no-argument Handler binds to the Looper of the thread that builds it; it is built in
     * showControlViews from onReceive, which runs on the main thread, so the hide runs there too.
     */
    class ControlViewCountDownTimer {

        private static final int DELAY = 5000;

        private Handler handler = new Handler() {

            @Override
            public void handleMessage(Message msg) {
                isShowingControlViews = false;
                hideControlViews();
                super.handleMessage(msg);
            }

        };

        /**
         * Each message carries what 1 and the fragment as obj, so removeMessages cancels only this
         * fragment's pending hide before a new one is queued; at most one hide is ever pending.
         */
        void reset() {
            handler.removeMessages(1, PhotoBackupFragment.this);
            Message msg = handler.obtainMessage();
            msg.obj = PhotoBackupFragment.this;
            msg.what = 1;
            handler.sendMessageDelayed(msg, DELAY);
        }

        void stop() {
            handler.removeMessages(1, PhotoBackupFragment.this);
        }

    }

    private void hideNonLockControlViews() {
        mUploadIsOk.setVisibility(View.GONE);
        isShowingControlViews = false;
    }

    /**
     * Receives the codes posted by getPhotoListCount. A non-empty cloud list opens
     * DrivePhotoGroupActivity, while an empty list or a failure only shows a message bar, with the
     * warn and error tip types.
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // 获取图片信息成功
            case MSG_GET_DATA_SUCCESS:
                Intent intent = new Intent(activity, DrivePhotoGroupActivity.class);
                startActivity(intent);
                break;

            // 没有备份照片
            case MSG_NOT_DATA_SUCCESS:
                MessageBarUtil.showAppMsg("您还没备份照片", TipType.warn.getValue(),
                        activity);
                break;
            // 获取数据失败
            case MSG_GET_DATA_FAIL:
                MessageBarUtil.showAppMsg("获取数据失败", TipType.error.getValue(),
                        activity);
                break;
            default:
                break;
        }

        super.handleMessage(msg);
    }
}
