/*
 * Base activity that its subclasses inherit for common window setup: on create it drops the title
 * bar, sets up the status bar, registers itself with ActivityManager and builds a
 * LockPatternCommonUtils, which then receives the start, resume, stop and destroy callbacks. On
 * destroy it unregisters itself from ActivityManager before the superclass runs.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Window;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.utils.ActivityManager;
import cn.evledex.thinkdrive.ui.utils.StatusBarUtils;
import cn.evledex.thinkdrive.ui.widgets.lockpattern.LockPatternCommonUtils;

/**
 * Activity基类
 */
public class BaseFragmentActivity extends FragmentActivity {
	private static final boolean DEBUG = true;
	public static final String TAG = "BaseFragmentActivity";
    
    public LockPatternCommonUtils commonUtils;
    
    public BaseFragmentActivity()
    {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	if (DEBUG) {
    		EvtLog.d(TAG,getClass().getSimpleName() + " onCreate...");
    	}
        // Window features must be requested before any content view is set, so this comes ahead of
        // super.onCreate and anything a subclass does later.
        requestWindowFeature(Window.FEATURE_NO_TITLE);//强行设置成无标题栏模式
        super.onCreate(savedInstanceState);
        StatusBarUtils.initStatusBar(this);
        ActivityManager.getInstance().addActivity(this);
        // The lifecycle forwards below use commonUtils, so they rely on it being created here
        // first; Android calls onCreate before onStart.
        commonUtils = new LockPatternCommonUtils(this);
    }
    
    @Override
    public void onPostCreate(Bundle savedInstanceState) {
    	super.onPostCreate(savedInstanceState);
    	//可设置任意颜色
    	StatusBarUtils.setStatusBarColor(this, R.color.title_bar_bg);
    	//设置内容顶部视图距离
    	StatusBarUtils.setFitSystemWindows(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        commonUtils.onStart();
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        commonUtils.onResume();
    }

    @Override
    protected void onStop() {
        super.onStop();
        commonUtils.onStop();
    }
    
    @Override
    protected void onDestroy() {
        EvtLog.d("BaseActivity", "正在关闭activity" + this);
        // Mirrors the addActivity call in onCreate, so ActivityManager drops this instance while
        // it is being destroyed.
        ActivityManager.getInstance().removeActivity(this);
        commonUtils.onDestroy();
        //内存回收
        System.gc();
        super.onDestroy();
    }

}
