/*
 * A LinearLayout that lets one Activity, stored statically, handle the back key before the input
 * method sees it. setNoInterceptActivity registers the Activity, or clears it with null.
 * dispatchKeyEventPreIme then gives the first back-key press to that Activity's onKeyDown. All
 * other keys, and all calls while no Activity is set, go to LinearLayout's normal pre-IME
 * dispatch.
 */
package cn.evledex.thinkdrive.ui.widgets.linearLayout;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.LinearLayout;

@TargetApi(Build.VERSION_CODES.HONEYCOMB)
public class CustomLinearLayout extends LinearLayout {

    /**
     * Static, so every instance of this layout shares the same Activity until
     * setNoInterceptActivity is called again.
     */
    private static Activity mActivity;

    public CustomLinearLayout(Context context) {
        super(context);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public static void setNoInterceptActivity(Activity editActivity) {
        mActivity = editActivity;
    }

    @Override
    public boolean dispatchKeyEventPreIme(KeyEvent event) {
        if (mActivity != null && event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            KeyEvent.DispatcherState state = getKeyDispatcherState();
            if (state != null) {
                // Only the first down event is forwarded; repeats and the up event fall through to
                // the default dispatch.
                if (event.getAction() == KeyEvent.ACTION_DOWN && event.getRepeatCount() == 0) {
                    boolean flag = mActivity.onKeyDown(event.getKeyCode(), event);
                    // If the Activity does not consume the press, tracking is started so the
                    // matching up event is tracked against this view.
                    if (!flag)
                        state.startTracking(event, this);
                    return flag;
                }
            }
        }
        return super.dispatchKeyEventPreIme(event);
    }

}
