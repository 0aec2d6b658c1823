/*
 * Wraps View.postOnAnimation, an API level 16 call, in a static helper marked with that target
 * level.
 */
package cn.evledex.thinkdrive.ui.widgets.photoview;

import android.annotation.TargetApi;
import android.view.View;

@TargetApi(16)
public class SDK16 {

    public static void postOnAnimation(View view, Runnable r) {
        view.postOnAnimation(r);
    }

}
