/*
 * Screen that clears the stored gesture pattern once the user re-enters their login password.
 * onCreate shows the saved user name, and the title bar's right button runs comfirm, which
 * compares the entry with the saved password, clears the lock and finishes after a short delay.
 * While the pattern store reports error-locked, the title bar's left area is hidden and the back
 * key does nothing.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Menu;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.utils.HandlerUtils;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

/**
 * 类说明：手势密码密码重置界面
 */
public class LockPatternResetActivity extends BaseFragmentActivity {

    private EditText edt_login_password;

    private TextView driver_account_tv;

    private TitleBarView titleBarView;

    /**
     * CLEAR_TOP means that if this screen is already in the task, the activities above it are
     * removed instead of a second copy being stacked; isCloseSelf finishes the caller.
     */
    public static void actionResetLockPattern(Activity context, boolean isCloseSelf) {
        Intent intent = new Intent(context, LockPatternResetActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        context.startActivity(intent);
        if (isCloseSelf)
            context.finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern_reset);
        initTitleBar();
        driver_account_tv = (TextView) findViewById(R.id.driver_account_tv);
        String userName = ConfigUtil.getInstance().getUserName();
        if (!TextUtils.isEmpty(userName)) {
            driver_account_tv.setText(userName);
        } else {
            // Sets an empty text explicitly when no user name is saved, replacing whatever the
            // layout held.
            driver_account_tv.setText("");
        }

        edt_login_password = (EditText) findViewById(R.id.edt_login_password);
    }

    private void initTitleBar() {
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(4);
        titleBarView.setTitle(R.string.reset_lock_pattern);
        ImageView imageViewSearch = (ImageView) titleBarView.findViewById(R.id.title_btn_more);
        imageViewSearch.setImageResource(R.drawable.title_bar_comfirm);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        // INVISIBLE rather than GONE keeps the left area's space, so the title bar layout stays in
        // place while its back control is hidden.
        if (LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).isErrorLocked()) {
            titleBarView.findViewById(R.id.rl_left).setVisibility(View.INVISIBLE);
        }

    }

    /**
     * The left click does nothing; the back button goes through onBackPressed, so the error-locked
     * rule applies there too.
     */
    protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        @Override
        public void onLeftClick(View v) {
        }

        @Override
        public void onRightClick(View v) {
            comfirm();
        }

        @Override
        public void onBackBtnClick(View v) {
            onBackPressed();
        }
    };

    private void comfirm() {
        String passWord = edt_login_password.getText().toString();
        if (TextUtils.isEmpty(passWord)) {
            MessageBarUtil.showAppMsg(getString(R.string.emptypwd), TipType.error.getValue(), LockPatternResetActivity.this);
        } else {
            // Plain string comparison with the password held by ConfigUtil; an empty entry was
            // already rejected above.
            if (passWord.equals(ConfigUtil.getInstance().getPassword())) {
                MessageBarUtil.showAppMsg(getString(R.string.pw_reset_lock_pattern), TipType.info.getValue(), LockPatternResetActivity.this);
                LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).clearLock();
                ViewUtil.hiddenInputMethod(LockPatternResetActivity.this);
                // The lock is cleared and the keyboard hidden first; finish runs 200 ms later
                // through HandlerUtils.
                HandlerUtils.postDelay(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                }, 200);
            } else {
                MessageBarUtil.showAppMsg(getString(R.string.pw_wrong_lock_pattern), TipType.error.getValue(), LockPatternResetActivity.this);
            }
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {

        return super.onPrepareOptionsMenu(menu);
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    public void onBackPressed() {
        // While error-locked the back press is ignored entirely. Otherwise the default back
        // handling runs, then the keyboard is hidden and the activity finished.
        if (!LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).isErrorLocked()) {
            super.onBackPressed();
            ViewUtil.hiddenInputMethod(LockPatternResetActivity.this);
            finish();
        }
    }
}
