/*
 * Full-screen gate that makes the user redraw the stored gesture pattern. onCreate reads the mode
 * from the intent, applies the stored stealth setting and registers a pattern listener that acts
 * only in verify mode (3). A correct drawing clears the exit flag and finishes the screen. Each
 * wrong drawing raises verify_count, and the fifth in a row sets a persisted error lock and opens
 * the reset screen. The back key is consumed, so the user can leave only by drawing correctly or
 * through the reset path.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;

import java.util.List;

public class GestureVerifyActivity extends BaseFragmentActivity implements View.OnClickListener {
    /**
     * Static flag that is true from onCreate until onDestroy, so other code can see whether this
     * gate is currently open.
     */
    public static boolean IS_SHOW = false;
    public static final String INTENT_MODE = "mode";
    public final static int GESTURE_MODE_SET = 1; // 设置手势密码
    public final static int GESTURE_MODE_VERIFY = 3; // 验证手势密码
    private TextView tv_tip_gesture;
    private LockPatternView lockPatternView;
    private TextView tv_forget_gesture;
    private Animation shakeAnimotion;
    private String user_key = "user_key"; // 密码
    private String temp_user_key = "temp_user_key"; // 临时密码
    int verify_count = 0; // 验证错误次数
    boolean isFirstSet = true; // 是否为第一次设置手势密码
    int MODE;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        IS_SHOW = true;

        super.onCreate(savedInstanceState);

        // The error lock left by five earlier failures sends the user straight to the reset
        // screen, but setup below still runs.
        if(commonUtils.isErrorLocked())
        {
            LockPatternResetActivity.actionResetLockPattern(this, false);
        }

        // The default of -1 matches neither mode, so without the extra every drawing is ignored.
        MODE = getIntent().getIntExtra(INTENT_MODE, -1);
        setContentView(R.layout.lock_pattern_gesture_verify);
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        tv_tip_gesture = (TextView) findViewById(R.id.tv_tip_gesture);
        tv_forget_gesture = (TextView) findViewById(R.id.tv_forget_gesture);
        tv_forget_gesture.setOnClickListener(this);
        commonUtils.setVerify(false);

        if (commonUtils.isLockStealth()) {
            lockPatternView.setInStealthMode(true);
        } else {
            lockPatternView.setInStealthMode(false);
        }

        setListener();
        // 加载动画资源文件
        shakeAnimotion = AnimationUtils.loadAnimation(this, R.anim.lock_shake);
    }

    @Override
    protected void onStart() {
        // With no stored pattern there is nothing to verify, so the screen closes before it is
        // shown.
        if (commonUtils.isLockPattern().equals(""))
            finish();
        super.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    protected void setListener() {

        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (MODE == GESTURE_MODE_VERIFY) {
                    int result = -1;
                    // checkPattern returns 1 for a match and 0 for a mismatch; any other value
                    // gets no feedback here.
                    result = LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).checkPattern(pattern, user_key);
                    if (result == 1) { // 密码正确
                        commonUtils.saveExit(false);
                        finish();
                    } else if (result == 0) { // 密码错误
                        // Trace: verify_count starts at 0, and the first four wrong drawings raise
                        // it to 1..4, showing 4, 3, 2 and 1 tries left. The fifth wrong drawing
                        // finds 4 and takes this branch.
                        if (verify_count >= 4) {
                            verify_count = 0;
                            // 尝试次数达到5次，锁定并跳转到重置手势密码
                            tv_tip_gesture.setTextColor(getResources().getColor(R.color.black_333333));
                            // The tip is reset to its normal text so the screen looks fresh if the
                            // user comes back after resetting.
                            tv_tip_gesture.setText(getString(R.string.gesture_verify_tip));
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Correct);
                            postClearPatternRunnable();
                            // The persisted lock is what onCreate checks, so reopening this screen
                            // also leads to the reset flow.
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).setErrorLocked(true);
                            commonUtils.skip(LockPatternResetActivity.class, false);
                        } else {
                            verify_count++;
                            tv_tip_gesture.setText("密码错误，您可以再试" + (5 - verify_count) + "次");
                            tv_tip_gesture.setTextColor(getResources().getColor(R.color.red_ffff4040));
                            tv_tip_gesture.startAnimation(shakeAnimotion);
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            postClearPatternRunnable();
                        }
                    }
                }

            }

            @Override
            public void onPatternCellAdded(List<LockPatternView.Cell> pattern) {
            }
        });
    }

    /**
     * 请求清空当前图案
     */
    private void postClearPatternRunnable() {
        // Removing any pending clear first means fast repeated drawings leave only one clear, 1000
        // ms after the latest drawing.
        lockPatternView.removeCallbacks(mClearPatternRunnable);
        lockPatternView.postDelayed(mClearPatternRunnable, 1000);
    }

    /**
     * 清空图案线程
     */
    private Runnable mClearPatternRunnable = new Runnable() {

        @Override
        public void run() {
            lockPatternView.clearPattern();
        }
    };

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        IS_SHOW = false;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is always consumed so the lock cannot be dismissed; all other keys go through
        // normal handling.
        return keyCode == KeyEvent.KEYCODE_BACK ? true : super.onKeyDown(keyCode, event);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_forget_gesture:
                // The failure count and tip are reset before the user is sent to reset the
                // pattern.
                verify_count = 0;
                LockPatternResetActivity.actionResetLockPattern(this, false);
                tv_tip_gesture.setTextColor(getResources().getColor(R.color.black_333333));
                tv_tip_gesture.setText(getString(R.string.gesture_verify_tip));
                break;
        }

    }
}
