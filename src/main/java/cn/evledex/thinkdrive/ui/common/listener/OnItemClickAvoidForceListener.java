/*
 * Does for AdapterView item clicks what the plain click listener does for views: when
 * ClickEffectUtil.isSmoothClick accepts lockTime it animates the clicked row and passes parent,
 * view, position and id unchanged to onItemClickAvoidForce, otherwise it shows the slow-down
 * dialog.
 */
package cn.evledex.thinkdrive.ui.common.listener;

import android.view.View;
import android.widget.AdapterView;

/**
 * 解决用户多次点击问题
 * 
 */
public abstract class OnItemClickAvoidForceListener implements AdapterView.OnItemClickListener {
    /**
     * Stays -1 until setLockTime is called, and is handed to isSmoothClick unchanged on each item
     * click.
     */
    private long lockTime = -1;

    public void setLockTime(long lockTime) {
        this.lockTime = lockTime;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ClickEffectUtil clickEffectUtil = new ClickEffectUtil();
        if (clickEffectUtil.isSmoothClick(lockTime)) {
            clickEffectUtil.playAnimation(view);
            onItemClickAvoidForce(parent, view, position, id);
        } else {
            clickEffectUtil.slowDownDialog(view.getContext());
        }
    }

    public abstract void onItemClickAvoidForce(AdapterView<?> parent, View view, int position, long id);
}
