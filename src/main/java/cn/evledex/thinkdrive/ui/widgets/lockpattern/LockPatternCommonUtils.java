/*
 * Decides when the gesture-verification screen must be shown, using two flags kept in shared
 * preferences: whether the app was last seen in the foreground, and an exit flag. Each hosting
 * activity creates one instance, which adds the activity to a static list and listens for screen
 * on/off events; the activity must forward its onStart, onStop and onDestroy calls. onStop saves
 * false when the app has left the foreground, and onStart reads that flag and launches
 * verification if a pattern is stored and verification is enabled. Screen-off does the same while
 * the saved flag says foreground. There are also helpers for finding the foreground package and
 * for starting activities.
 */
package cn.evledex.thinkdrive.ui.widgets.lockpattern;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.text.TextUtils;

import cn.evledex.thinkdrive.logic.base.ThinkDriveApplication;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

public class LockPatternCommonUtils{
    /**
     * Shared by every instance: init adds the host activity and onDestroy removes it, so an
     * activity whose onDestroy is never forwarded stays in the list.
     */
    public static List<Activity> runingActivities = new ArrayList<>();
    /**
     * Overwritten by onStart and onStop; the value saved under ISFOREGROUND_KEY, not this field,
     * is what carries the state from one activity to the next.
     */
    private boolean isForeGround = true;// 此应用程序是否在前台运行
    private String SPNAME = "SPNAME";
    private String ISFOREGROUND_KEY = "ISFOREGROUND_KEY";
    private String EXIT = "exit";
    private Activity activity;
    //默认开启验证手势密码
    private boolean isVerify = true;
    private ScreenObserver mScreenObserver;

    public LockPatternCommonUtils(Activity activity) {
        this.activity = activity;
        this.init();
    }

    public static void addActivity(Activity activity) {
        runingActivities.add(activity);
    }

    public static void removeActivity(Activity activity) {
        runingActivities.remove(activity);
    }

    /**
     * Called by the constructor; the observer created here is stopped in onDestroy.
     */
    public void init() {
        addActivity(activity);
        mScreenObserver = new ScreenObserver(activity);
        mScreenObserver.requestScreenStateUpdate(new ScreenObserver.ScreenStateListener() {
            @Override
            public void onScreenStateChange(boolean isScreenOn) {
                if (isScreenOn) {
                    doSomethingOnScreenOn();
                } else {
                    doSomethingOnScreenOff();
                }
            }
        });
    }

    public void onStart() {
        // A key that was never written reads as false, so the first onStart after the preferences
        // are empty is treated as a return from background and verifies if a pattern exists.
        isForeGround = getBooleanInfo(activity, ISFOREGROUND_KEY);
        if (!isForeGround) {
            if (!isLockPattern().equals("") && isVerify()) {
                verify();
            }
            saveBoolean(activity, ISFOREGROUND_KEY, true);
        } else {
            // Even when the saved flag says foreground, a set exit flag (see saveExit) still
            // forces verification.
            if (getExit()) {
                if (!isLockPattern().equals("") && isVerify()) {
                    verify();
                }
                saveBoolean(activity, ISFOREGROUND_KEY, true);
            }

        }
    }
    public void onResume() {

    }

    /**
     * Does nothing while verification is disabled. Switching between this app's own activities
     * keeps the saved flag true, so the next onStart does not verify; leaving the app saves false
     * so that it does.
     */
    public void onStop() {
        if (isVerify()) {
            isForeGround = isRunningForeground(activity);
            if (!isForeGround) {
                saveBoolean(activity, ISFOREGROUND_KEY, isForeGround);
            }else{
                 if (getExit()) {
                     // isForeGround is true in this branch, so this saves true.
                     saveBoolean(activity, ISFOREGROUND_KEY, isForeGround);
                 }

            }
        }
    }

    public void onDestroy() {
        mScreenObserver.stopScreenStateUpdate();
        removeActivity(activity);
    }

    public void saveExit(boolean exit) {
        saveBoolean(activity, EXIT, exit);
    }

    public boolean getExit() {
        return getBooleanInfo(activity,EXIT);
    }

    public boolean isVerify() {
        return isVerify;
    }

    public void setVerify(boolean isVerify) {
        this.isVerify = isVerify;
    }
    private void doSomethingOnScreenOn() {

    }

    /**
     * Reads the saved flag rather than the field, because the field only reflects this instance's
     * last onStart or onStop.
     */
    private void doSomethingOnScreenOff() {
        // 锁屏时，若应用在前台，需要重新验证手势密码。
        boolean isForeGround = getBooleanInfo(activity, ISFOREGROUND_KEY);
        if (isForeGround && !isLockPattern().equals("") && isVerify()) {
            toGestureVerifyActivity();
        }
    }

    /**
     * Missing keys read as false; both flags share the single preferences file SPNAME.
     */
    public Boolean getBooleanInfo(Context context, String key) {
        SharedPreferences sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        return sp.getBoolean(key, false);
    }

    public static String isLockPattern() {
        return LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).getLockPaternString("user_key");
    }

    public boolean isLockStealth() {

        return LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).isStealth();

    }

    public boolean isErrorLocked() {

        return LockPatternUtils.getInstance(ThinkDriveApplication.CONTEXT).isErrorLocked();

    }

    // 保存到sp中
    public void saveBoolean(Context context, String key, Boolean value) {
        SharedPreferences sp = context.getSharedPreferences(SPNAME, Context.MODE_PRIVATE);
        // commit writes synchronously, so the next activity's onStart already sees the new value.
        sp.edit().putBoolean(key, value).commit();
    }

    // 启动手势密码验证Activity
    public void verify() {
        toGestureVerifyActivity();
    }

    public void toGestureVerifyActivity() {
        // The static IS_SHOW flag stops a second verification screen from being launched while it
        // is set, for example when onStart and screen-off both fire.
        if(!GestureVerifyActivity.IS_SHOW) {
            Intent intent = new Intent();
            intent.setClass(activity.getApplicationContext(), GestureVerifyActivity.class);
            intent.putExtra("mode", 3);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            GestureVerifyActivity.IS_SHOW = true;
        }
    }

    /**
     * 获取当前前台应用的包名
     */
    public static String getCurrentPkgName(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        String pkgName = null;
        // From API level 22, each process with foreground importance has its hidden processState
        // field read by reflection, and the first whose state equals 2 is taken; below 22, the top
        // running task is used.
        if (android.os.Build.VERSION.SDK_INT >= 22) {
            // 通过进程状态获取前台应用包名
            ActivityManager.RunningAppProcessInfo currentInfo = null;
            Field field = null;
            int START_TASK_TO_FRONT = 2;
            try {
                field = ActivityManager.RunningAppProcessInfo.class.getDeclaredField("processState");
            } catch (Exception ignored) {
                ignored.printStackTrace();
            }
            List<ActivityManager.RunningAppProcessInfo> appList = am.getRunningAppProcesses();
            for (ActivityManager.RunningAppProcessInfo app : appList) {
                if (app.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                    Integer state = null;
                    try {
                        // If the field lookup failed, field is null; the resulting exception is
                        // caught, state stays null, and the process is skipped.
                        state = field.getInt(app);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    if (state != null && state == START_TASK_TO_FRONT) {
                        currentInfo = app;
                        break;
                    }
                }
            }
            // With no matching process the result is null, which isRunningForeground treats as not
            // foreground.
            if (currentInfo != null) {
                pkgName = currentInfo.processName;
            }
        } else {
            ActivityManager.RunningTaskInfo mRunningTask = am.getRunningTasks(1).get(0);
            // Uses the package of the base activity of the single task returned by
            // getRunningTasks(1).
            pkgName = mRunningTask.baseActivity.getPackageName();
        }
        return pkgName;
    }

    public boolean isRunningForeground(Context context) {
        String currentPackageName = getCurrentPkgName(context);
        // True only when the detected package equals this app's own package; a null or empty name
        // gives false.
        if (!TextUtils.isEmpty(currentPackageName) && currentPackageName.equals(context.getPackageName()))
            return true;
        else
            return false;
    }

    /**
     *描述：跳转页面
     *@param cls
     *@param isCloseSelf
     * **/
    public void skip(Class<?> cls, boolean isCloseSelf) {
        // Each skip overload starts cls from the host activity and, when isCloseSelf is set,
        // finishes that activity after starting the next.
        Intent intent = new Intent(activity, cls);
        activity.startActivity(intent);
        if (isCloseSelf)
            activity.finish();
    }

    /**
     *描述：跳转页面(可传递整型数据)
     * @param key
     * @param obj
     * @param cls
     * @param isCloseSelf
     * **/
    public void skip(String key, int obj, Class<?> cls, boolean isCloseSelf) {

        Intent intent = new Intent();
        intent.setClass(activity, cls);
        // The extra is attached only for a non-empty key, so a null or empty key starts cls with
        // no data.
        if (!TextUtils.isEmpty(key))
            intent.putExtra(key, obj);
        activity.startActivity(intent);
        if (isCloseSelf)
            activity.finish();
    }

    /**
     *描述：跳转页面(可传递字符串)
     *@param key
     *@param obj
     *@param cls
     *@param isCloseSelf
     * **/
    public void skip(String key, String obj, Class<?> cls, boolean isCloseSelf) {

        Intent intent = new Intent();
        intent.setClass(activity, cls);
        if (!TextUtils.isEmpty(key))
            intent.putExtra(key, obj);
        activity.startActivity(intent);
        if (isCloseSelf)
            activity.finish();
    }
}
