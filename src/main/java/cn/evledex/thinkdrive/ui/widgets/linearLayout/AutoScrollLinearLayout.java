/*
 * A LinearLayout that reports each size change to one registered SizeChangeListener. onSizeChanged
 * calls the listener first and then passes the same four values on to LinearLayout.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class AutoScrollLinearLayout extends LinearLayout {

    /**
     * Holds a single listener; calling setSizeChangeListener again replaces the earlier one.
     */
    SizeChangeListener listener;

    public AutoScrollLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public AutoScrollLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoScrollLinearLayout(Context context) {
        super(context);
    }

    public void setSizeChangeListener(SizeChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        // There is no null check here, so setSizeChangeListener must be called before the first
        // layout pass that changes the size.
        listener.sizeChanged(w, h, oldw, oldh);
        super.onSizeChanged(w, h, oldw, oldh);
    }

    public static interface SizeChangeListener {
        void sizeChanged(int w, int h, int oldw, int oldh);
    }

}
