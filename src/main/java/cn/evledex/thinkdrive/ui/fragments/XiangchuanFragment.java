/*
 * Offers a send and an accept button under a title bar. Send opens a password dialog; on confirm,
 * creatWIFI checks hotspot support through WifiAdmin and, when Wi-Fi is on, records the create-AP
 * code in wFOperateEnum. Accept opens SinaShareActivity. As a WIFIBroadcast.EventHandler it turns
 * connect-change and scan-result events into messages on mHandler, whose handler adds nothing to
 * Handler's default. onCreateInitData dereferences titleBarView, which is set in onCreateFindView,
 * so it depends on that hook having run first.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.CreateAPProcess;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WFSearchProcess;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WIFIBroadcast;
import cn.evledex.thinkdrive.logic.sharefileservice.wifimanager.WifiAdmin;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.activities.SinaShareActivity;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.umeng.analytics.MobclickAgent;

import java.lang.reflect.Method;

public class XiangchuanFragment extends BaseFragment implements
        WIFIBroadcast.EventHandler {
    /**
     * These are message and operation codes: m_nWTConnectResult and m_nWTScanResult are posted to
     * mHandler by the broadcast callbacks, and m_nCreateAPResult is the value creatWIFI stores in
     * wFOperateEnum.
     */
    public static final int m_nCreateAPResult = 3;
    public static final int m_nUserResult = 4;
    public static final int m_nWTConnectResult = 2;
    public static final int m_nWTConnected = 5;
    public static final int m_nWTScanResult = 1;
    public static final int m_nWifiSearchTimeOut = 0;

    private Button sendBtn;
    private Button acceptBtn;
    /**
     * Starts at 4, the value of m_nUserResult, and changes only in creatWIFI.
     */
    private int wFOperateEnum = 4;
    public CreateAPProcess m_createAPProcess;
    /**
     * Created in onCreateInitData; creatWIFI and wifiStatusNotification use it without a null
     * check.
     */
    public WifiAdmin m_wiFiAdmin;
    public WFSearchProcess m_wtSearchProcess;

    protected TitleBarView titleBarView = null; // 左上角标题

    /******************************* 标题栏的事件 *******************************/
    protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        /**
         * 返回键的点击回调
         */
        @Override
        public void onBackBtnClick(View titleBackBtn) {
            // 退出APP的相关确认操作
            goBackCheck();
        }

        /**
         * 左边按钮点击回调
         */
        @Override
        public void onLeftClick(View menuLeftBtn) {
            // The menu toggles only when the host activity is a BaseSlidingFragmentActivity; any
            // other host ignores the click.
            if (activity instanceof BaseSlidingFragmentActivity) {
                ((BaseSlidingFragmentActivity) activity).toggle();
            }
        }

        /**
         * 右边按钮点击回调
         */
        @Override
        public void onRightClick(View rightBtn) {

        }
    };

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.xiangchuan_layout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        
        return view;
    }

    /**
     * view的findView
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        // The buttons are looked up without checks, and onCreateAddListener attaches listeners to
        // them directly.
        sendBtn = (Button) findViewById(R.id.sendBtn);
        acceptBtn = (Button) findViewById(R.id.acceptBtn);
    }

    /**
     * view的添加事件
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // titleBarView is checked here, but onCreateInitData calls setTitle on it without a check.
        if (titleBarView != null) {
            titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        }

        sendBtn.setOnClickListener(listener);
        acceptBtn.setOnClickListener(listener);

    }

    /**
     * 数据初始化
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.setTitle(R.string.menu_xiangchuan);
        m_wiFiAdmin = new WifiAdmin(activity);
    }

    /**
     * 获取数据之后丰富任务
     */
    @Override
    protected void onCreateTaskLoadData() {
        // Logs a fixed Umeng analytics event each time this loading hook runs.
        MobclickAgent.onEvent(activity, "EVENT_Xiangchuan");
    }

    /**
     * 添加任务中的View
     */
    @Override
    protected void onCreateTaskAddView() {

    }

    /******************************* 点击事件 *******************************/
    private OnClickAvoidForceListener listener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            // The branch is chosen by the clicked view's id; any other id does nothing.
            switch (v.getId()) {
                case R.id.sendBtn:
                    setPassword();

                    break;
                case R.id.acceptBtn:
                    // Accept starts SinaShareActivity with no extras.
                    Intent intent = new Intent(activity, SinaShareActivity.class);
                    startActivity(intent);

                    break;

                default:
                    break;
            }

        }
    };

    /**
     * 外部促发刷新UI
     *
     * @param obj
     */
    @Override
    protected void refreshUI(Object obj) {
    }

    /**
     * 主线程Handler
     */
    @SuppressLint("HandlerLeak")
    public Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only the default Handler behaviour runs, so the messages posted by the Wi-Fi
            // callbacks have no further effect here.
            super.handleMessage(msg);

        }
    };

    /** 整个应用程序是否要退出 */
    private boolean exitRet = false;

    /**
     * 返回键点击等的回调时候的检查
     */
    private boolean goBackCheck() {
        // 取消退出应用
        exitRet = false;
        // exitRet is always reset to false here, so onKeyDown never consumes the back key, and
        // onKeyUp falls through to the base class as well.
        return exitRet;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_DOWN) {
            // 退出APP的相关确认操作
            return goBackCheck();
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK
                && event.getAction() == KeyEvent.ACTION_UP && exitRet) {
            return exitRet;
        } else {
            return super.onKeyUp(keyCode, event);
        }
    }

    /********************************************* WIFI *********************************************/

    private void setPassword() {

        // The folder-name edit layout is inflated with no parent and reused as the password
        // prompt.
        final View view = LayoutInflater.from(activity).inflate(R.layout.createfolder_edit, null);
        final EditText et = (EditText) view.findViewById(R.id.edittext);
        et.setHint(getString(R.string.hint_password));
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
        builder.setView(view);
        builder.setTitle(R.string.set_password_titel);

        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The typed text, possibly empty, goes to creatWIFI unchecked.
                creatWIFI(et.getText().toString());
            }
        });
        builder.create().show();

    }

    private void creatWIFI(String psw) {
        // A getWifiApState() result of 4 from WifiAdmin is the case reported as no hotspot
        // support. Otherwise only the operation code changes, and only when Wi-Fi is enabled;
        // nothing is started here.
        if (m_wiFiAdmin.getWifiApState() == 4) {
            Toast.makeText(activity, "您的设备不支持热点创建!", Toast.LENGTH_SHORT).show();

        } else {
            if (m_wiFiAdmin.mWifiManager.isWifiEnabled()) {
                wFOperateEnum = m_nCreateAPResult;
            }
        }

    }


    public boolean getWifiApState() {
        try {
            WifiManager wifiManager = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
            // getWifiApState is looked up by reflection on WifiManager's runtime class and called
            // with no arguments; the result is true only for state 3 or 13.
            Method method = wifiManager.getClass().getMethod("getWifiApState", new Class[0]);
            int i = ((Integer) method.invoke(wifiManager, new Object[0])).intValue();
            return (3 == i) || (13 == i);
        } catch (Exception e) {

            // Any failure, such as a missing method or a failed invoke, is printed and reported as
            // false.
            e.printStackTrace();
        }
        return false;
    }


    @Override
    public void handleConnectChange() {
        // Both broadcast callbacks only post their code to mHandler, moving the event onto that
        // handler's looper thread.
        Message msg = mHandler.obtainMessage(m_nWTConnectResult);
        mHandler.sendMessage(msg);
    }


    @Override
    public void scanResultsAvaiable() {
        Message msg = mHandler.obtainMessage(m_nWTScanResult);
        mHandler.sendMessage(msg);
    }


    @Override
    public void wifiStatusNotification() {
        // The state is read but not stored or acted on.
        m_wiFiAdmin.mWifiManager.getWifiState();

    }




}
