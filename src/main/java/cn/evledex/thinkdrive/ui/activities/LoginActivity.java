/*
 * Runs the sign-in screen: it reads an account and password, checks them locally, passes them to
 * the user manager and, on success, saves them and opens the main page. Past accounts are found as
 * directories under the app root whose names contain "@". Their names feed a drop-down suggestion
 * list, and their "@..." suffixes complete partly typed accounts. Login, deletion and error
 * results are posted as messages and handled in handleMessage, which reads the account and
 * password fields that login() captured. A dialog behind the logo lets the server address be
 * changed.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.common.singletonfactory.SingletonFactory;
import cn.evledex.common.threadpool.ThreadPoolFactory;
import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpClient;
import cn.evledex.thinkdrive.service.net.http.filetransfer.FileTransferFactory;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.FileUtil;
import cn.evledex.thinkdrive.service.utils.MetaDataUtil;
import cn.evledex.thinkdrive.service.utils.NetworkCheckUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.adapter.LoginHistoryAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.common.listener.OnItemClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.InputMethodRelativeLayout;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;

import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Pattern;

/**
 * Fills the base class hooks for finding views, adding listeners, setting initial data, loading
 * data and adding view content; refreshUI is left empty.
 */
public class LoginActivity extends SimpleFragmentActivity {

    private EditText mEdtAccount = null;
    private EditText mEdtPassword = null;
    private Button mBtnLogin = null;
    private ImageView iconAccountImageView = null;
    private ImageView iconPwdImageView = null;
    private ImageView logoImageView = null;
    private EditText serviceEditText = null;

    private TextView txt_forget_pwd = null;

    /**
     * Holds the time of the last back press. Inside onKeyDown it briefly holds the gap since that
     * press instead. It is zero until the first press.
     */
    private long timeStemp = 0;

    private ListView historyListView = null;
    private LoginHistoryAdapter adapter = null;
    private InputMethodRelativeLayout loginInputLayout = null;
    private LinearLayout bottomLayout = null;
    private RelativeLayout historyAccountLayout = null;

    private ThinkDriveProgressDialog progressDialog = null;
    private List<String> domainList = new ArrayList<String>();

    /**
     * Set by login() and read back on MSG_LOGIN_SUCCESS, so the values saved are the ones that
     * were sent, with the password already passed through replaceBlank.
     */
    private String account = null;
    private String password = null;

    private static final int MSG_LOGIN_FAIL = 1;
    private static final int MSG_LOGIN_SUCCESS = 2;
    private static final int MSG_CLEAR_ACOUNT_SUC = 3;
    /**
     * These keys equal the literals read in onCreateTaskAddView, so both must change together.
     */
    private static final String USER_NAME = "account";
    private static final String USER_PWD = "password";

    /**
     * Opens the screen with prefilled credentials. Either value may be null or empty, and then the
     * stored user name or the empty password field is kept. The transition animation applies to
     * the calling activity right after startActivity.
     */
    public static void actionLoginActivity(Activity context, String userName, String pwd) {
        Intent intent = new Intent(context, LoginActivity.class);
        intent.putExtra(USER_NAME, userName);
        intent.putExtra(USER_PWD, pwd);
        context.startActivity(intent);
        context.overridePendingTransition(R.anim.splash_in, R.anim.splash_out);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.login_activity;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        mEdtAccount = (EditText) findViewById(R.id.edt_account);
        mEdtPassword = (EditText) findViewById(R.id.edt_password);
        mBtnLogin = (Button) findViewById(R.id.btn_login);
        logoImageView = (ImageView) findViewById(R.id.iv_logo);
        iconAccountImageView = (ImageView) findViewById(R.id.iv_icon_account);
        iconPwdImageView = (ImageView) findViewById(R.id.iv_icon_pwd);
        loginInputLayout = (InputMethodRelativeLayout) findViewById(R.id.login_bg);
        bottomLayout = (LinearLayout) findViewById(R.id.ll_bottom);
        historyAccountLayout = (RelativeLayout) findViewById(R.id.rl_history_account);
        historyListView = (ListView) findViewById(R.id.lv_account_history);
        txt_forget_pwd = (TextView) findViewById(R.id.txt_forget_pwd);
        // Set to true here; login() and the delete confirmation switch it to false before they
        // show progress.
        setHideProgressDialog(true);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        mBtnLogin.setOnClickListener(onClicklitener);
        iconAccountImageView.setOnClickListener(onClicklitener);
        iconPwdImageView.setOnClickListener(onClicklitener);
        mEdtAccount.addTextChangedListener(textWatcher);
        loginInputLayout.setOnSizeChangedListenner(onSizeChangedListener);
        historyListView.setOnItemClickListener(onItemClickListener);
        txt_forget_pwd.setOnClickListener(onClicklitener);
        // The server address dialog is reachable only when the app metadata reports a service
        // config; otherwise the logo gets no click listener.
        if (MetaDataUtil.haveServiceConfig(LoginActivity.this)) {
            logoImageView.setOnClickListener(onClicklitener);
        }

    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // 设置输入框输入密文
        mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
    }

    @Override
    protected void onCreateTaskLoadData() {
        MobclickAgent.onEvent(this, "EVENT_Login");
        // 发出释放数据的广播
        sendBroadcast(new Intent("com.thinkdrive.releasedata"));
        File dir = new File(BaseConfig.APP_ROOT_DIR);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            // listFiles can return null, so an empty array is iterated instead.
            for (File file : files != null ? files : new File[0]) {
                if (file.isDirectory()) {
                    String account = file.getName();
                    int index = account.indexOf("@");
                    if (index >= 0) {
                        String domain = account.substring(index);
                        if (!domainList.contains(domain)) {
                            domainList.add(domain);
                        }
                    }
                }
            }
            Collections.sort(domainList);
            // releaseData runs only when the root directory exists; the user config is also
            // cleared again in login() before each request.
            releaseData();
        }
    }

    @Override
    protected void onCreateTaskAddView() {
        // The stored user name is shown first with the cursor at its end. Non-empty intent extras
        // then overwrite the fields.
        String userName = ConfigUtil.getInstance().getUserName();
        mEdtAccount.setText(userName);
        if (userName != null) {
            mEdtAccount.setSelection(userName.length());
        }
        // 读取传入的用户名和密码
        String userName1 = this.getIntent().getStringExtra("account");
        String pwd = this.getIntent().getStringExtra("password");
        if (!TextUtils.isEmpty(userName1)) {
            mEdtAccount.setText(userName1);
        }
        if (!TextUtils.isEmpty(pwd)) {
            mEdtPassword.setText(pwd);
        }

    }

    @Override
    protected void refreshUI(Object obj) {

    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only touches that no child view consumed reach the activity, so tapping blank space
        // closes the suggestion list.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            hiddenPushdownWindow();
        }
        return super.onTouchEvent(event);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back must be pressed twice within 2000 ms to close. Example: a first press at t=10000
        // gives a gap of 10000, so t=10000 is stored and a toast shown; a press at t=11500 gives
        // 1500 and finishes. A press at t=13000 instead gives 3000, so t=13000 is stored and the
        // toast shows again.
        boolean returnVal = false;
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
            timeStemp = System.currentTimeMillis() - timeStemp;
            if (timeStemp < 2000) {
                finish();
            } else {
                timeStemp = System.currentTimeMillis();
                ToastUtil.showToast(this, R.string.exit_click);
            }
            returnVal = true;
        } else {
            returnVal = super.onKeyDown(keyCode, event);
        }
        return returnVal;
    }

    /**
     * <p>Description: 点击事件监听</p>
     */
    private OnClickAvoidForceListener onClicklitener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(final View v) {
            // Clicks are routed by view id. The logo case is only reached when its listener was
            // attached in onCreateAddListener.
            switch (v.getId()) {
                case R.id.txt_forget_pwd:
                    CommonUtil.actionForgetPwd(LoginActivity.this);
                    break;
                case R.id.iv_logo:
                    configService();
                    break;
                case R.id.iv_icon_account:
                    // 输入框有内容，点击后清除输入框内容
                    if (mEdtAccount.getText().toString().length() != 0) {
                        // Clearing the field fires textWatcher, which also resets the icon to the
                        // pull-down image and hides the list.
                        mEdtAccount.setText("");
                        mEdtPassword.setText("");
                        mEdtAccount.requestFocus();
                        mEdtAccount.setCursorVisible(true);
                    } else {
                        // 输入框没有内容，点击后隐藏或者显示下拉列表
                        if (historyListView != null && historyListView.isShown()) {
                            iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
                            hiddenPushdownWindow();
                        } else if (historyListView != null && historyListView.isShown()) {
                            return;
                        } else {
                            iconAccountImageView.setImageResource(R.drawable.btn_login_pullup);
                            showHistoryAccount();
                        }
                    }
                    break;
                case R.id.iv_icon_pwd:
                    // 隐藏或者显示密码
                    if (mEdtPassword.getInputType() == (InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD)) {
                        mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
                        iconPwdImageView.setImageResource(R.drawable.btn_login_show_pwd);// 显示
                    } else {
                        mEdtPassword.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                        iconPwdImageView.setImageResource(R.drawable.btn_login_hidden_pwd);// 隐藏
                    }
                    // Puts the cursor back at the end of the text after the input type changes.
                    mEdtPassword.setSelection(mEdtPassword.getText().toString().length());
                    break;
                case R.id.btn_login:
                    // The list is hidden first so it doesn't stay over the form while progress
                    // shows.
                    hiddenPushdownWindow();
                    login();
                    break;
            }
        }
    };

    /**
     * 登录
     */
    private void login() {
        // Checks run in order: network, empty fields, then account characters. Each failure posts
        // a message and returns before any request is made.
        account = mEdtAccount.getText().toString();
        password = mEdtPassword.getText().toString();
        if (!NetworkCheckUtil.isNetworkAvailable(LoginActivity.this)) {
            // 网络不可用
            sendMessage(obtainMessage(MSG_NETWORK_INVALID, null));
        } else if (StringUtil.isNullOrEmpty(account) || StringUtil.isNullOrEmpty(password)) {
            sendMessage(obtainMessage(MSG_LOGIN_FAIL, getResources().getString(R.string.tips_login_input_error)));
        } else {
            // 判断账号中是否包含特殊符号
            String des = "^[\\da-zA-Z._~@#$]*$";
            boolean hasSymble = account.matches(des);
            if (!hasSymble) {
                sendMessage(obtainMessage(MSG_LOGIN_FAIL, getResources().getString(R.string.tips_login_account_error)));
                return;
            }

            // 去除密码空格
            password = StringUtil.replaceBlank(password);
            // 开始请求登陆逻辑
            setHideProgressDialog(false);
            showProgressDialog(null, getResources().getString(R.string.logining));
            // Directories are pointed at this account and the stored user config is cleared before
            // the request, so both happen even when the login later fails.
            BaseConfig.resetDirs(account);
            ConfigUtil.getInstance().clearUserConfigInfo();

            UserFactory.getUserManager().login(LoginActivity.this, account, password, new ILoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    // 开始升级
                    UpgradeFactory.getUpgradeManager().upgradeVersion(LoginActivity.this, account);
                    sendMessage(obtainMessage(MSG_LOGIN_SUCCESS, userInfo));

                }

                @Override
                public void onLoginFail(int errorCode, String errorMsg) {
                    // 服务端的错误消息推送到应用中需要进行映射比较
                    String ret = DataCheckUtil.errorCodeCheck(LoginActivity.this, errorCode, errorMsg);
                    sendMessage(obtainMessage(MSG_LOGIN_FAIL, ret));

                }
            });
        }
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_LOGIN_FAIL:
                MessageBarUtil.showAppMsg((String) msg.obj, TipType.error.getValue(), LoginActivity.this);
                hiddenProgressDialog();
                break;
            case MSG_LOGIN_SUCCESS:
                // 登陆成功后保存用户名和密码
                ConfigUtil.getInstance().setUserName(account);
                ConfigUtil.getInstance().setPassword(password);
                UserInfo userInfo = (UserInfo) msg.obj;
                AccountUtil.redirectToMainPage(LoginActivity.this, userInfo);
                hiddenProgressDialog();
                // finish() removes the login screen after the redirect, so back from the main page
                // doesn't return here.
                finish();
                break;
            case MSG_CLEAR_ACOUNT_SUC:
                // 删除成功后账号选择界面消失,并弹框提示（删除账号成功）
                hiddenPushdownWindow();
                hiddenProgressDialog();
                MessageBarUtil.showAppMsg("删除账号成功!", TipType.info.getValue(), LoginActivity.this);
                if (mEdtAccount.getText().toString().length() > 0) {
                    iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
                }
                break;
        }
    }

    /**
     * <p>Description:释放所有 </p>
     */
    private void releaseData() {
        // Stops transfers and pooled tasks, closes the shared async HTTP client and releases the
        // singleton cache before the user config is wiped.
        FileTransferFactory.getFileTransferManager().stopAllTransferTask();
        ThreadPoolFactory.getThreadPoolManager().stopAllTask();
        AsyncHttpClient.closeAsyHttpClient();
        SingletonFactory.releaseCache();
        ConfigUtil.getInstance().clearUserConfigInfo();
    }

    /**
     * <p>Description: 显示登陆过的历史账号</p>
     */
    private void showHistoryAccount() {
        
        // The adapter is built on the first call only. The list is placed under the divider line
        // just once at that point, so later layout changes don't move it.
        if (adapter == null) {
            adapter = new LoginHistoryAdapter(this, null, listener);
            historyListView.setAdapter(adapter);
            ImageView lineImageView = (ImageView) findViewById(R.id.iv_line);
            showPushdownWindw(lineImageView, historyListView);
        }
        // 获取历史账号
        if (adapter != null) {
            // The adapter's own list is refilled in place: history entries that start with the
            // typed text first, then domain completions only if none matched.
            List<String> datas = adapter.getList();
            datas.clear();
            String text = mEdtAccount.getText().toString();
            datas.addAll(getHistoryAccount(text));
            //如果为空,显示域名
            if (datas.size() == 0 && domainList.size() > 0 && text != null) {
                int index = text.indexOf("@");
                for (String str : domainList) {
                    if (index < 0) {
                        datas.add(text + str);
                    } else {
                        String inputDomain = text.substring(index);
                        if (inputDomain != null && str != null && str.indexOf(inputDomain) == 0) {
                            datas.add(text.substring(0, index) + str);
                        }
                    }
                }
            }
        }
        historyListView.setVisibility(View.VISIBLE);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * <p>Description: 显示下拉选项</p>
     * @param view 定位参照的view
     * @param contentView 要显示的view
     */
    private void showPushdownWindw(View view, View contentView) {
        // Places contentView just below view, with the y offset taken as view's y minus the
        // container's. Example: view at y 300 with height 2 and the container at y 100 puts
        // contentView at y 202.
        int x = ViewUtil.getLayoutX(view);
        int y = ViewUtil.getLayoutY(view) - ViewUtil.getLayoutY(historyAccountLayout);
        int heigth = ViewUtil.getViewHeight(view);
        // 设置该布局位置并显示
        ViewUtil.setLayout(contentView, x, y + heigth);
    }

    /**
     * <p>Description: 隐藏下拉列表</p>
     */
    private void hiddenPushdownWindow() {
        // The icon is reset to pull-down only when the account field is empty; with text it keeps
        // the clear image.
        if (historyListView != null) {
            historyListView.setVisibility(View.GONE);
            if (mEdtAccount.getText().toString() == null || mEdtAccount.getText().toString().length() == 0) {
                iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
            }
        }
    }

    /**
     * <p>Description: 根据输入内容搜索历史账号目录</p>
     * @param text
     * @return
     */
    private List<String> getHistoryAccount(String text) {
        // Returns the sorted names of account directories that start with the trimmed text. Empty
        // text matches every account directory, and null gives an empty list. Only names that
        // contain "@" count.
        List<String> list = new ArrayList<String>();
        if (text == null) {
            return list;
        } else {
            text = text.trim();
        }
        File dir = new File(BaseConfig.APP_ROOT_DIR);
        if (dir.exists()) {
            File[] files = dir.listFiles();
            for (File file : files != null ? files : new File[0]) {
                if (file.isDirectory()) {
                    String account = file.getName();
                    int index = account.indexOf("@");
                    if (index >= 0) {
                        if (account.indexOf(text) == 0) {
                            list.add(file.getName());
                        }
                    }
                }
            }
            Collections.sort(list);
        }
        return list;

    }

    /**
     * <p>Description: 配置服务器地址</p>
     */
    private void configService() {
        // Builds a dialog prefilled with the stored server address.
        LayoutInflater factory = (LayoutInflater) this.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = factory.inflate(R.layout.service_config_layout, null);
        serviceEditText = (EditText) view.findViewById(R.id.et_service_config);
        serviceEditText.setText(ConfigUtil.getInstance().getServiceAddr());
        ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(LoginActivity.this);
        builder.setView(view);
        builder.setTitle(R.string.service_config);
        // 设置确定按钮
        builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String configServer = serviceEditText.getText().toString().trim();
                // The pattern strips all whitespace, including inside the text (" a. b .com "
                // becomes "a.b.com"), before getValidUrl normalizes the result.
                Pattern p = Pattern.compile("\\s*|\t|\r|\n");
                configServer = ThinkDriveHttpApiUtil.getValidUrl(p.matcher(configServer).replaceAll(""));
                // The result is stored even when empty, and the message then says the default
                // address is back in use.
                ConfigUtil.getInstance().setServiceAddr(configServer);
                if (StringUtil.isNullOrEmpty(configServer)) {
                    MessageBarUtil.showAppMsg("已恢复到默认域名!", TipType.info.getValue(), LoginActivity.this);
                } else {
                    MessageBarUtil.showAppMsg("域名地址修改成功!", TipType.info.getValue(), LoginActivity.this);
                }
            }

        });
        // 设置取消按钮
        builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });
        builder.create().show();
    }

    /**
     * <p>Description: 历史账号列表点击事件监听</p>
     */
    private OnItemClickAvoidForceListener onItemClickListener = new OnItemClickAvoidForceListener() {
        @Override
        public void onItemClickAvoidForce(AdapterView<?> adapterView, View view, int position, long id) {
            // Setting the account fires textWatcher, which shows the list again. The chosen name
            // sorts first among names it prefixes, so the watcher hides the list at once, and the
            // explicit hide below closes it in any case.
            switch (adapterView.getId()) {
                case R.id.lv_account_history:
                    // 点击条目后，把用户名设置给控件
                    String account = adapter.getList().get(position);
                    mEdtAccount.setText(account);
                    mEdtPassword.requestFocus();
                    mEdtPassword.setCursorVisible(true);
                    hiddenPushdownWindow();
                    iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
                    break;

            }
        }
    };

    /**
     * <p>Description: 删除历史账号回调事件</p>
     */
    private IBaseListener listener = new IBaseListener() {

        // Handed to the history adapter. A String argument is taken as an account directory name,
        // and any other argument is ignored.
        @Override
        public void onSuccess(Object obj) {
            // 删除账号的一切资源
            if (obj != null && obj instanceof String) {
                setHideProgressDialog(false);
                final String account = (String) obj;
                // The name is appended to APP_ROOT_DIR with no separator added.
                final File file = new File(BaseConfig.APP_ROOT_DIR + account);
                // 不存在 什么都不做，隐藏popwindow,隐藏进度条
                if (!file.exists()) {
                    hiddenPushdownWindow();
                    hiddenProgressDialog();
                    if (mEdtAccount.getText().toString().length() > 0) {
                        iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
                    }
                } else {
                    // 弹出框提示
                    ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(LoginActivity.this);
                    builder.setMessage("是否确定删除账号" + account);
                    builder.setTitle(R.string.common_tip);
                    // 设置确定按钮
                    builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // 显示删除进度
                            showProgressDialog(getResources().getString(R.string.common_tip), "正在删除账号");
                            new ThreadTaskObject() {

                                @Override
                                public void run() {
                                    // Existence is checked again when the task runs. The success
                                    // message is posted whether or not anything was deleted.
                                    if (file.exists()) {
                                        FileUtil.deleteDirRecursive(file);
                                    }
                                    sendMessage(obtainMessage(MSG_CLEAR_ACOUNT_SUC, null));
                                }
                            }.start();

                        }

                    });
                    // 设置取消按钮
                    builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                        }
                    });
                    builder.create().show();
                }
            }
        }

        @Override
        public void onFailed(int returnCode, String returnMsg) {

        }

    };

    /**
     * <p>Description: 键盘监听，控制底部布局的显示和隐藏   </p>
     */
    private InputMethodRelativeLayout.OnSizeChangedListenner onSizeChangedListener = new InputMethodRelativeLayout.OnSizeChangedListenner() {

        @Override
        public void onSizeChange(boolean sizeChanged, int w, int h) {
            // sizeChanged true hides the bottom bar; any other call shows it again.
            if (sizeChanged) {
                bottomLayout.setVisibility(View.GONE);
            } else {
                bottomLayout.setVisibility(View.VISIBLE);
            }

        }
    };

    /**
     * <p>Description: 输入框内容变化 </p>
     */
    private TextWatcher textWatcher = new TextWatcher() {

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // Each edit rebuilds suggestions from the new text. If the first suggestion equals the
            // text exactly, the list closes, as after a suggestion is picked.
            if (s.toString().length() > 0) {
                iconAccountImageView.setImageResource(R.drawable.btn_login_clear);
                showHistoryAccount();
                if (adapter != null && adapter.getList() != null && adapter.getList().size() > 0) {
                    String acc = adapter.getList().get(0);
                    if (s.toString().equals(acc)) {
                        hiddenPushdownWindow();
                    }
                }

            } else {
                iconAccountImageView.setImageResource(R.drawable.btn_login_pulldown);
                // Emptying the account also empties the password, so the clear icon and manual
                // deletion both wipe it.
                mEdtPassword.setText("");
                hiddenPushdownWindow();
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {


        }
    };

}
