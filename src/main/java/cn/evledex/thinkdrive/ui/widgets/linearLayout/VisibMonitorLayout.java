/*
 * A LinearLayout that declares VisibChangeListener, a callback taking a window visibility value,
 * and lets callers store one such listener on the layout. Its window visibility override only
 * hands the value to LinearLayout.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class VisibMonitorLayout extends LinearLayout {

    VisibChangeListener listener;

    /**
     * The three-argument LinearLayout constructor with a default style exists from Honeycomb on,
     * hence the TargetApi mark on this constructor only.
     */
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public VisibMonitorLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public VisibMonitorLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public VisibMonitorLayout(Context context) {
        super(context);
    }

    public void setVisibChangeListener(VisibChangeListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
    }

    public static interface VisibChangeListener {
        void visibChanged(int visibility);
    }

}
