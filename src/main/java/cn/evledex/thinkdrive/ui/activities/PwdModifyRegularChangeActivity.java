/*
 * Handles the periodic password change, where the user must type the current password as well as
 * the new one twice. The typed old password is compared against the one stored in ConfigUtil,
 * which is also what is sent to modifyPwd. The new password must be non-empty, match its
 * confirmation and satisfy the rule list from the UserInfo extra before the asynchronous request
 * starts. The result comes back as a message to handleMessage; success clears the security flag in
 * memory and in the database and closes the screen, while failure only hides the progress dialog.
 * A link opens the forgot-password flow.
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
import android.widget.TextView;

import cn.evledex.common.database.DaoManagerFactory;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.config.BaseConfig;
import cn.evledex.thinkdrive.logic.db.dao.UserInfoDao;
import cn.evledex.thinkdrive.logic.db.model.RichPattern;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.user.UserFactory;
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
 * 修改密码页面(定期修改密码)
 */
public class PwdModifyRegularChangeActivity extends SimpleFragmentActivity {
    /**
     * Key written by actionPwdModifyRegularChange and read back in modify() through
     * getSerializableExtra.
     */
    private static final String EXTRA_USER_INFO = "userInfo";
    private TitleBarView titleBarView;
    private Button btn_done;

    private TextView txt_forget_pwd;
    private EditText edit_password;
    private EditText edit_password_confirm;
    private EditText edit_password_old;
    
    /**
     * Message codes that carry the modifyPwd outcome from the listener to handleMessage.
     */
    private static final int MSG_MODIFY_FAIL = 1;
    private static final int MSG_MODIFY_SUCCESS = 2;
    
    /**
     * The stored password; the typed old password must equal it, and it is what modifyPwd receives
     * as the old password.
     */
    private String defaultPassword;
    
    /**
     * True while a modifyPwd request is pending, so a second tap cannot start another request.
     */
    private boolean isModifying = false;

    /**
     * The UserInfo supplies the password rules that modify() checks against.
     */
    public static void actionPwdModifyRegularChange(Activity context,UserInfo userInfo) {
        Intent intent = new Intent(context,PwdModifyRegularChangeActivity.class);
        intent.putExtra(EXTRA_USER_INFO, userInfo);
		context.startActivity(intent);
    }

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.activity_pwd_modify_regular_change;
    }
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        initTitleBar();
        
        btn_done = (Button)findViewById(R.id.btn_done);
        txt_forget_pwd = (TextView)findViewById(R.id.txt_forget_pwd);
        edit_password = (EditText)findViewById(R.id.edit_password);
        edit_password_old = (EditText)findViewById(R.id.edit_password_old);
        edit_password_confirm = (EditText)findViewById(R.id.edit_password_confirm);
        
        // The progress dialog stays off until modify() turns it on for a real request.
        setHideProgressDialog(true);

    }

    private void initTitleBar() {
        titleBarView = (TitleBarView)findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(1);
        titleBarView.setTitle(getString(R.string.pwd_modify_regular_change_title));
        titleBarView.setTitleBarOnClickListener(new ITitleBarOnClickListener() {
            
            @Override
            public void onRightClick(View v) {
            }
            
            @Override
            public void onLeftClick(View v) {
                
            }

			@Override
			public void onBackBtnClick(View v) {
				onBackPressed();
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
        
        txt_forget_pwd.setOnClickListener(new OnClickAvoidForceListener() {
			
			@Override
            public void onClickAvoidForce(View v) {
				// Opens the forgot-password flow for users who cannot supply the current password.
				CommonUtil.actionForgetPwd(PwdModifyRegularChangeActivity.this);
			}
		});
    }
    
    
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
    	// When nothing is stored, modify() returns on every tap without feedback.
    	defaultPassword = ConfigUtil.getInstance().getPassword();
    	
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
        // Unlike the first-change screen, backing out just closes this screen with no redirect.
        super.onBackPressed();
        finish();
    }
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_MODIFY_FAIL:
                // Failure only hides the dialog and leaves the fields filled in, so the user can
                // retry.
                hiddenProgressDialog();
                break;
            case MSG_MODIFY_SUCCESS:
            	
            	// Updates the in-memory user first; the next statement stores the same object over
            	// the row found by login account.
            	GlobleInfo.userInfo.setPassSecurityFlag("0");
            	// and on the stored row, which MainActivity reads on the next start
            	DaoManagerFactory.getDaoManager(BaseConfig.DATABASE_PATH).getDataHelper(UserInfoDao.class, UserInfo.class).update(
            	        GlobleInfo.userInfo, UserFactory.getUserManager().findUserInfoByAccount(GlobleInfo.userInfo.getLoginAccount()));
            	
                hiddenProgressDialog();
                // No redirect on success; the screen closes and the user returns to the previous
                // one.
                finish();
                break;
                
        }
    }
    private void modify(){
    	// Without a stored password the typed old one cannot be checked, so the tap is ignored.
    	if (TextUtils.isEmpty(defaultPassword)) {
    		return;
    	}
    	
    	String password = edit_password.getText().toString();
    	String oldPassword = edit_password_old.getText().toString();
    	String pwdConfirm = edit_password_confirm.getText().toString();
    	
    	// Wrong old password is reported before the new fields are looked at.
    	if(!defaultPassword.equals(oldPassword)){
    		MessageBarUtil.showAppMsg(getString(R.string.pwd_modify_old_pwd_error_tip), TipType.error.getValue(),this);
    		return;
    	}
    	
    	if (StringUtil.isNullOrEmpty(password)) {
			MessageBarUtil.showAppMsg(getString(R.string.pwd_modify_pwd_empty_tip), TipType.error.getValue(),this);
			return;
		}
    	
    	// Exact, case-sensitive comparison, so "Pass1" and "pass1" do not match.
    	if(!password.equals(pwdConfirm)){
    		MessageBarUtil.showAppMsg(getString(R.string.pwd_modify_pwd_different_tip), TipType.error.getValue(),this);
    		return;
    	}
    	
        // Rules are checked only when a UserInfo extra is present; its rules string is parsed as a
        // JSON array of RichPattern.
        if (getIntent().getSerializableExtra(EXTRA_USER_INFO) != null) {
        	UserInfo userInfo = (UserInfo) getIntent().getSerializableExtra(EXTRA_USER_INFO);
        	
        	if (userInfo != null) {
        		Type listType = new TypeToken<ArrayList<RichPattern>>() {
        		}.getType();
        		List<RichPattern> list = GsonUtils.getInstance().getGson().fromJson(userInfo.getRules(), listType);
        		
        		// Failing the rule check stops here, before any dialog or request.
        		if (!CommonUtil.isCheckRichPatternPass(list, password, this)) {
        			return;
        		}
        	}
        }
    	
    	// The dialog is shown before the isModifying check, so taps during a pending request only
    	// show it again.
    	setHideProgressDialog(false);
		showProgressDialog(getString(R.string.pwd_modify_progress_title), getString(R.string.pwd_modify_progress_text));
    	
    	if (isModifying) {
    		return;
    	}
    	
    	isModifying = true;
		// Sends the stored password rather than the typed one; they are equal by the earlier
		// check.
		UserFactory.getUserManager().modifyPwd(defaultPassword, password, new IBaseListener() {
			@Override
			public void onSuccess(Object result) {
				// Reset before posting the message, so a new attempt is possible once this one
				// completes.
				isModifying = false;
				sendMessage(obtainMessage(MSG_MODIFY_SUCCESS, result));
			}
			
			@Override
			public void onFailed(int errorCode, String errorMsg) {
				isModifying = false;
				sendMessage(obtainMessage(MSG_MODIFY_FAIL,null));
			}
		});
    }
    
}
