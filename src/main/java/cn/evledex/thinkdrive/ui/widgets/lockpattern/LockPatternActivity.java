/*
 * Settings screen for the gesture lock, with an on/off switch, a trace-visibility switch, modify
 * and reset rows, and a shared drawing panel (verify_layout). MODE decides what a drawn pattern
 * does: 1 runs a two-step set (draw, then confirm), and 3 checks it against the stored pattern and
 * then acts on state (modify leads to a new set, GESTURE_OFF clears the lock). The switch
 * listeners, the modify row, onBackPressed and handleLockPatternMoved move the UI between the
 * settings panel and the drawing panel. Patterns are kept by LockPatternUtils under user_key, and
 * the first drawing of a set is kept under temp_user_key.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.ui.activities.BaseFragmentActivity;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.List;

public class LockPatternActivity extends BaseFragmentActivity implements View.OnClickListener {

    public static final String INTENT_MODE = "mode";
    public final static int GESTURE_MODE_SET = 1; // 设置手势密码
    public final static int GESTURE_MODE_VERIFY = 3; // 验证手势密码
    public final static int GESTURE_ON = 4; // 开手势
    public final static int GESTURE_OFF = 5; // 关手势

    /**
     * Only the values 1 and 3 are acted on by the pattern listener; GESTURE_ON and GESTURE_OFF go
     * into state, not into MODE.
     */
    int MODE; // 设置、验证、开
    private LinearLayout setting_lockpattern_layout; // 设置
    private LinearLayout setting_lockpattern_child_layout;

    private RelativeLayout verify_layout; // 验证
    private LinearLayout modify_lockpattern_layout; // 修改手势密码
    private LinearLayout reset_lockpattern_layout; // 重置手势密码
    private CheckBox on_off_lock_slip; // 开启/关闭手势密码滑动按钮
    private CheckBox stealth_lock_slip; // 开启/关闭手势密码轨迹滑动按钮
    private LockPatternView lockPatternView;
    private TextView tv_tip_gesture;
    private TextView tv_forget_gesture;
    private String user_key = "user_key"; // 密码
    private String temp_user_key = "temp_user_key"; // 临时密码
    /**
     * Holds either the modify row's view id or GESTURE_ON or GESTURE_OFF, and is read only after a
     * successful verify to pick the follow-up action.
     */
    private int state = -1;

    /**
     * Besides recording the action, this shows the "forget" link only while the user is modifying
     * the pattern.
     */
    public void setState(int i) {
        this.state = i;
        if (i == R.id.modify_lockpattern_layout) {
            tv_forget_gesture.setVisibility(View.VISIBLE);
        } else {
            tv_forget_gesture.setVisibility(View.GONE);
        }
    }

    private TitleBarView titleBarView;

    /**
     * Shared by confirm mismatches and verify failures; it is reset on success, on back, and when
     * the limit is reached.
     */
    int verify_count = 0; // 验证错误次数
    /**
     * True means the next drawing in set mode is the first of the two required drawings.
     */
    boolean isFirstSet = true; // 是否为第一次设置手势密码

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lock_pattern);

        setting_lockpattern_layout = (LinearLayout) findViewById(R.id.setting_lockpattern_layout);
        setting_lockpattern_child_layout = (LinearLayout) findViewById(R.id.setting_lockpattern_child_layout);
        verify_layout = (RelativeLayout) findViewById(R.id.verify_layout);
        modify_lockpattern_layout = (LinearLayout) findViewById(R.id.modify_lockpattern_layout);
        on_off_lock_slip = (CheckBox) findViewById(R.id.on_off_lock_slip);
        stealth_lock_slip = (CheckBox) findViewById(R.id.stealth_lock_slip);
        reset_lockpattern_layout = (LinearLayout) findViewById(R.id.reset_lockpattern_layout);

        modify_lockpattern_layout.setOnClickListener(this);
        reset_lockpattern_layout.setOnClickListener(this);
        lockPatternView = (LockPatternView) findViewById(R.id.lpv_lock);
        tv_tip_gesture = (TextView) findViewById(R.id.tv_tip_gesture);
        tv_forget_gesture = (TextView) findViewById(R.id.tv_forget_gesture);
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(1);
        // Only the title bar's back button does anything, and it goes through onBackPressed.
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        tv_forget_gesture.setOnClickListener(this);

        // Listeners are attached before the switches are set below; their isPressed checks keep
        // these programmatic changes from starting a flow.
        setListener();
        setTitle(R.string.driver_lock_pattern);
        // The start state comes from whether a pattern is stored: none means set mode with the
        // switch off, otherwise verify mode with the sub-settings shown.
        if (commonUtils.isLockPattern().equals("")) { // 没有设置手势
            MODE = GESTURE_MODE_SET;
            on_off_lock_slip.setChecked(false);
            setting_lockpattern_child_layout.setVisibility(View.GONE);
        } else { // 已开启手势
            MODE = GESTURE_MODE_VERIFY;
            on_off_lock_slip.setChecked(true);
            // The trace switch is the inverse of stealth mode: checked means the drawn trace is
            // visible.
            stealth_lock_slip.setChecked(!commonUtils.isLockStealth());
            setting_lockpattern_child_layout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Handles a pattern cleared while this screen was away, for example by the reset screen:
        // if the sub-settings still show, the UI returns to the unset state.
        if(commonUtils.isLockPattern().equals("") && setting_lockpattern_child_layout.getVisibility() == View.VISIBLE)
        {
            handleLockPatternMoved();
        }

    }

    protected void setListener() {
        on_off_lock_slip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // isPressed filters out setChecked calls made by code, so only a real tap starts
                // the on or off flow.
                if (buttonView.isPressed()) {
                    if (isChecked) {
                        onGesture();
                    } else {
                        offGesture();
                    }
                }

            }
        });

        stealth_lock_slip.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (buttonView.isPressed()) {
                    // Stored as the inverse of the switch, matching how onCreate and
                    // handleLockPatternMoved read it back.
                    LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).setStealthMode(!isChecked);
                }
            }
        });

        lockPatternView.setOnPatternListener(new LockPatternView.OnPatternListener() {
            @Override
            public void onPatternStart() {
            }

            @Override
            public void onPatternCleared() {
            }

            @Override
            public void onPatternDetected(List<LockPatternView.Cell> pattern) {
                if (MODE == 1) {
                    if (isFirstSet) { // 第一次设置
                        // A drawing of 3 cells or fewer is rejected (3 fails, 4 passes), and
                        // isFirstSet stays true so the user redraws the first step.
                        if (pattern.size() <= 3) {
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            postClearPatternRunnable();
                            MessageBarUtil.showAppMsg(getString(R.string.pw_short_lock_pattern), TipType.error.getValue(), LockPatternActivity.this); // 至少需要点亮4个点，可重新绘制
                        } else {
                            isFirstSet = false;
                            // The first drawing is kept under the temporary key so the second one
                            // can be compared with it.
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).saveLockPattern(pattern, temp_user_key);
                            postClearPatternRunnable();
                            tv_tip_gesture.setText(R.string.input_again_lock_pattern);
                        }
                    } else { // 第二次设置
                        int result = -1;
                        result = LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).checkPattern(pattern, temp_user_key);
                        if (result == 1) { // 两次密码一致
                            verify_count = 0;
                            MessageBarUtil.showAppMsg(getString(R.string.set_success_lock_pattern), TipType.info.getValue(), LockPatternActivity.this);
                            // On a match the pattern is saved under the real key, linked to the
                            // current user name, and the temporary copy is removed.
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).saveLockPattern(pattern, user_key); // 保存手势密码
                            String userId = ConfigUtil.getInstance().getUserName();
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).saveLockPatternCurrentAccount(userId);
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).clearLock(temp_user_key); // 清除临时手势密码
                            commonUtils.saveExit(false);
                            // After a set, the screen returns to settings in verify mode, so later
                            // off or modify actions require the new pattern.
                            MODE = GESTURE_MODE_VERIFY;
                            setting_lockpattern_layout.setVisibility(View.VISIBLE);
                            setting_lockpattern_child_layout.setVisibility(View.VISIBLE);
                            stealth_lock_slip.setChecked(!commonUtils.isLockStealth());
                            verify_layout.setVisibility(View.GONE);
                            setTitle(R.string.driver_lock_pattern);
                            postClearPatternRunnable();
                        } else if (result == 0) { // 两次密码不一致
                            // Five mismatches in a row end the attempt: the fifth finds
                            // verify_count at 4 and calls onBackPressed, which also sets
                            // isFirstSet back to true.
                            if (verify_count >= 4) {
                                verify_count = 0;
                                onBackPressed();
                            } else {
                                verify_count++;
                                lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                                postClearPatternRunnable();
                                MessageBarUtil.showAppMsg(getString(R.string.not_match_lock_pattern), TipType.error.getValue(), LockPatternActivity.this); // 与上一次绘制不一致，请重新绘制
                            }
                        } else { // 结果既非0也非1，提示设置密码
                            MessageBarUtil.showAppMsg("请设置密码", TipType.info.getValue(),LockPatternActivity.this);
                        }
                    }
                } else if (MODE == 3) {
                    int result = -1;
                    result = LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).checkPattern(pattern, user_key);
                    if (result == 1) { // 密码正确
                        verify_count = 0;

                        // When modifying, a correct old pattern switches to set mode with
                        // isFirstSet true, so the new pattern is drawn twice like a first-time
                        // set.
                        if (state == R.id.modify_lockpattern_layout) {
                            MODE = 1;
                            tv_tip_gesture.setText(R.string.input_new_lock_pattern);
                            isFirstSet = true;
                            postClearPatternRunnable();
                        } else if (state == GESTURE_OFF) {
                            LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).clearLock();
                            MODE = 1;
                            isFirstSet = true;
                            setting_lockpattern_layout.setVisibility(View.VISIBLE);
                            setting_lockpattern_child_layout.setVisibility(View.GONE);
                            verify_layout.setVisibility(View.GONE);
                            setTitle(R.string.driver_lock_pattern);
                            postClearPatternRunnable();
                        }
                    } else if (result == 0) { // 密码错误
                        // The same five-strike rule as in confirm: the fifth wrong drawing leaves
                        // the panel through onBackPressed.
                        if (verify_count >= 4) {
                            verify_count = 0;
                            onBackPressed();
                        } else {
                            verify_count++;
                            lockPatternView.setDisplayMode(LockPatternView.DisplayMode.Wrong);
                            postClearPatternRunnable();
                            MessageBarUtil.showAppMsg(getString(R.string.pw_wrong_lock_pattern), TipType.error.getValue(), LockPatternActivity.this);
                        }
                    }else  // 结果既非0也非1，提示设置密码
                    {
                        MessageBarUtil.showAppMsg("请设置密码", TipType.info.getValue(),LockPatternActivity.this);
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
        lockPatternView.removeCallbacks(mClearPatternRunnable);
        // Pending clears are cancelled first, so only one clear runs, 300 ms after the latest
        // request.
        lockPatternView.postDelayed(mClearPatternRunnable, 300);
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
    public void onClick(View v) {
        switch (v.getId()) {
            // MODE is left unchanged, so the drawing is verified only if MODE is already 3, as set
            // by onCreate, a completed set, or onBackPressed with a stored pattern.
            case R.id.modify_lockpattern_layout: // 修改手势密码
                setTitle(R.string.modify_lock_pattern);
                setState(R.id.modify_lockpattern_layout);
                setting_lockpattern_layout.setVisibility(View.GONE);
                verify_layout.setVisibility(View.VISIBLE);
                tv_tip_gesture.setText(R.string.input_original_lock_pattern);
                break;
            case R.id.reset_lockpattern_layout:
            case R.id.tv_forget_gesture: //忘记手势密码或重置手势密码
                // Both rows open the reset screen; if it clears the pattern, onResume brings this
                // screen back to the unset state.
                commonUtils.skip(LockPatternResetActivity.class, false);
                break;
        }
    }

    /***
     * 关闭手势
     */
    private void offGesture() {
        setTitle(R.string.driver_lock_pattern);
        MODE = GESTURE_MODE_VERIFY;
        setState(GESTURE_OFF);
        setting_lockpattern_layout.setVisibility(View.GONE);
        verify_layout.setVisibility(View.VISIBLE);
        tv_tip_gesture.setText(R.string.input_original_lock_pattern);
    }

    /***
     * 开启手势
     */
    private void onGesture() {
        // Turning the lock on starts a two-step set; state GESTURE_ON is not acted on after
        // verify, since set mode never reaches that check.
        setTitle(R.string.create_lock_pattern);
        MODE = GESTURE_MODE_SET;
        setState(GESTURE_ON);
        setting_lockpattern_layout.setVisibility(View.GONE);
        verify_layout.setVisibility(View.VISIBLE);
        tv_tip_gesture.setText(R.string.input_create_lock_pattern);
    }

    @Override
    public void onBackPressed() {
        // With the drawing panel hidden, back leaves the activity as normal; otherwise it only
        // closes the panel.
        if (verify_layout.getVisibility() == View.GONE) {
            super.onBackPressed();
        } else {
            setTitle(R.string.driver_lock_pattern);
            postClearPatternRunnable();
            isFirstSet = true;
            verify_count = 0;
            // MODE and the switch are rebuilt from the stored pattern. Example: the user unchecks
            // the switch, then backs out of the verify panel; the pattern is still stored, so the
            // switch is checked again.
            if (commonUtils.isLockPattern().equals("")) { // 没有设置手势
                MODE = GESTURE_MODE_SET;
                on_off_lock_slip.setChecked(false);
            } else { // 已开启手势
                MODE = GESTURE_MODE_VERIFY;
                on_off_lock_slip.setChecked(true);
            }
            verify_layout.setVisibility(View.GONE);
            setting_lockpattern_layout.setVisibility(View.VISIBLE);
        }
    }

    protected ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {// 标题栏点击事件

        @Override
        public void onLeftClick(View v) {
        }

        @Override
        public void onRightClick(View v) {
        }

        @Override
        public void onBackBtnClick(View v) {
            onBackPressed();
        }
    };

    /**
     * 手势密码已被清除时，恢复为未设置手势的界面状态
     */
    public void handleLockPatternMoved(){

        // Used by onResume when the pattern has disappeared: this resets mode, panels and switches
        // to the unset state and clears any drawing.
        setTitle(R.string.driver_lock_pattern);
        MODE = GESTURE_MODE_SET;
        isFirstSet = true;
        setting_lockpattern_layout.setVisibility(View.VISIBLE);
        setting_lockpattern_child_layout.setVisibility(View.GONE);
        verify_layout.setVisibility(View.GONE);
        on_off_lock_slip.setChecked(false);
        stealth_lock_slip.setChecked(!commonUtils.isLockStealth());
        postClearPatternRunnable();
    }

    @Override
    public void setTitle(int resId) {
        // Every setTitle(int) call in this class also updates the custom title bar, keeping it in
        // step with the activity title.
        titleBarView.setTitle(resId);
        super.setTitle(resId);
    }
}
