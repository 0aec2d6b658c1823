/*
 * Forces a new password to be set and then continues to the main page. The old password is not
 * typed but read from stored config in onCreateInitData. modify() checks that the new password is
 * non-empty, matches its confirmation and passes the rule list carried in the UserInfo extra, then
 * starts an asynchronous modifyPwd call. Its listener posts MSG_MODIFY_SUCCESS or MSG_MODIFY_FAIL
 * to handleMessage. On success the user's security flag is updated in memory and in the database
 * before redirecting. Backing out returns to LoginActivity with the stored credentials.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.db.model.RichPattern;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.utils.AccountUtil;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.GsonUtils;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码页面(第一次修改密码)
 */
public class PwdModifyFirstChangeActivity extends SimpleFragmentActivity {

    /**
     * Key written by actionPwdModifyFirstChange and read back in modify() through
     * getSerializableExtra.
     */
    private static final String EXTRA_USER_INFO = "userInfo";

    private TitleBarView titleBarView;
    private Button btn_done;

    private EditText edit_password;
    private EditText edit_password_confirm;

    /**
     * Message codes that carry the modifyPwd outcome from the listener to handleMessage.
     */
    private static final int MSG_MODIFY_FAIL = 1;
    private static final int MSG_MODIFY_SUCCESS = 2;

    /**
     * Taken from ConfigUtil, not from user input, and sent as the old password to modifyPwd.
     */
    private String oldPassword;
    /**
     * Set while a modifyPwd request is pending, so repeated taps do not start a second request.
     */
    private boolean isModifying = false;

    /**
     * The UserInfo supplies the password rules that modify() checks against.
     */
    public static void actionPwdModifyFirstChange(Activity context, UserInfo userInfo) {
        Intent intent = new Intent(context, PwdModifyFirstChangeActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
        context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_pwd_modify_first_change;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        initTitleBar();

        btn_done = (Button) findViewById(R.id.btn_done);
        edit_password = (EditText) findViewById(R.id.edit_password);
        edit_password_confirm = (EditText) findViewById(R.id.edit_password_confirm);

        // Keeps the progress dialog hidden until modify() enables it for the request.
        setHideProgressDialog(true);

    }

    private void initTitleBar() {
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.pwd_modify_first_change_title);
        titleBarView.setTitleBarOnClickListener(new ITitleBarOnClickListener() {
            @Override
            public void onLeftClick(View v) {
            }

            @Override
            public void onBackBtnClick(View v) {
                onBackPressed();
            }

            @Override
            public void onRightClick(View v) {
            }
        });
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {

        btn_done.setOnClickListener(new OnClickAvoidForceListener() {
            @Override
            public void onClickAvoidForce(View v) {
                modify();
            }
        });
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        // When no password is stored, modify() later returns without doing anything.
        oldPassword = ConfigUtil.getInstance().getPassword();
    };

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void refreshUI(Object data) {
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        LoginActivity.actionLoginActivity(PwdModifyFirstChangeActivity.this, ConfigUtil.getInstance().getUserName(),
                ConfigUtil.getInstance().getPassword());
        finish();
    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            // A failure only hides the dialog; the entered values stay, so the user can retry.
            case MSG_MODIFY_FAIL:
                hiddenProgressDialog();
                break;

            case MSG_MODIFY_SUCCESS:

                // Updates the in-memory user first; the next statement stores the same object over
                // the row found by login account.
                GlobleInfo.userInfo.setPassSecurityFlag("0");
                // and on the stored row, which MainActivity reads on the next start
                DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(UserInfoDao.class, UserInfo.class).update(
                        GlobleInfo.userInfo, UserFactory.getUserManager().findUserInfoByAccount(GlobleInfo.userInfo.getLoginAccount()));

                // Redirects before finishing, so this screen does not stay on the back stack
                // behind the main page.
                AccountUtil.redirectToMainPage(this, GlobleInfo.userInfo);
                hiddenProgressDialog();
                finish();
                break;
        }
    }

    private void modify() {
        // Without a stored old password the request cannot be made, so the tap is ignored with no
        // message.
        if (TextUtils.isEmpty(oldPassword)) {
            return;
        }

        String password = edit_password.getText().toString();
        String pwdConfirm = edit_password_confirm.getText().toString();

        if (StringUtil.isNullOrEmpty(password)) {
            MessageBarUtil.showAppMsg(getString(R.string.pwd_modify_pwd_empty_tip), TipType.error.getValue(), this);
            return;
        }

        // Exact, case-sensitive comparison; for example, "Abc1" and "abc1" are rejected here.
        if (!password.equals(pwdConfirm)) {
            MessageBarUtil.showAppMsg(getString(R.string.pwd_modify_pwd_different_tip), TipType.error.getValue(), this);
            return;
        }

        // The rule check runs only when a UserInfo extra exists; its rules string is parsed as a
        // JSON array of RichPattern.
        if (getIntent().getSerializableExtra(EXTRA_USER_INFO) != null) {
            UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);

            if (userInfo != null) {
                Type listType = new TypeToken<ArrayList<RichPattern>>() {
                }.getType();
                List<RichPattern> list = GsonUtils.getInstance().getGson()
                        .fromJson(userInfo.getRules(), listType);

                // A password that fails any rule stops here, before any dialog or request.
                if (!CommonUtil.isCheckRichPatternPass(list, password, this)) {
                    return;
                }
            }
        }

        // The dialog is shown before the isModifying check, so a tap during a pending request only
        // shows the dialog again.
        setHideProgressDialog(false);
        showProgressDialog(getString(R.string.pwd_modify_progress_title),
                getString(R.string.pwd_modify_progress_text));

        if (isModifying) {
            return;
        }

        isModifying = true;
        // The result is passed on as a message instead of touching views, so the UI changes happen
        // in handleMessage.
        UserFactory.getUserManager().modifyPwd(oldPassword, password, new IBaseListener() {
            @Override
            public void onSuccess(Object result) {
                // Cleared before posting, so the user can try again after a failure.
                isModifying = false;
                sendMessage(obtainMessage(MSG_MODIFY_SUCCESS, result));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                isModifying = false;
                sendMessage(obtainMessage(MSG_MODIFY_FAIL, null));
            }
        });
    }
}
