/*
 * Runs the subclass's onClickAvoidForce, after playing a click animation on the view, only when
 * ClickEffectUtil.isSmoothClick accepts the current lockTime; otherwise it shows ClickEffectUtil's
 * slow-down dialog instead.
 */
package cn.evledex.thinkdrive.ui.common.listener;

import android.view.View;

/**
 * 解决用户多次点击问题
 * 
 */
public abstract class OnClickAvoidForceListener implements View.OnClickListener {
    private long lockTime = -1;

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    @Override
    public void onClick(View v) {
        // A new ClickEffectUtil is built on every click; besides lockTime the listener holds no
        // state between clicks.
        ClickEffectUtil clickEffectUtil = new ClickEffectUtil();
        if (clickEffectUtil.isSmoothClick(lockTime)) {
            clickEffectUtil.playAnimation(v);
            onClickAvoidForce(v);
        } else {
            clickEffectUtil.slowDownDialog(v.getContext());
        }
    }

    public abstract void onClickAvoidForce(View v);

}
