/*
 * Shows toasts through one shared Toast whose view is rebuilt for each message and placed near the
 * bottom centre of the screen. Every public entry point ends in showMsg, which runs on the main
 * thread. showToast reaches that thread through Activity.runOnUiThread, while showToastLongTime
 * reaches it through a main-looper Handler. The error-code variant logs the message and shows
 * whatever text DataCheckUtil maps the code to.
 */
package cn.evledex.thinkdrive.ui.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.service.utils.DataCheckUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;

public class ToastUtil {
	private static final String TAG = "ToastUtil";	
    //以ID为内容的显示方法
    public static void showToast(Context context , int id) {
        showToast(context, context.getString(id));
    }

   //以字符串为内容的显示方法，非UI线程时通过Activity切换到UI线程
    public static void showToast(final Context context , final String msg ) {

       if(isRunOnUiThread()) {
           showMsg(context, msg, Toast.LENGTH_SHORT);
	    } else {
            // Off the main thread, only an Activity context can switch threads here; with any
            // other context no toast is shown.
            if(context instanceof Activity){
               ((Activity) context).runOnUiThread(new Runnable() {  
                 public void run() {   
                     showMsg(context, msg, Toast.LENGTH_SHORT);  
                 }
               });
            }
    	}
    }

   //以错误码为内容的显示方法
    public static void showToast(Context context , int errorCode , String msg) {
	    EvtLog.w(TAG, msg);
		String error = DataCheckUtil.errorCodeCheck(context, errorCode, msg);
        // Null or empty mapped text shows nothing.
        if(null != error && !"".equals(error)){
            showToast(context, error);
		}
    }

   //常用的消息提醒，比如操作成功与否提醒
    public static void showToastLongTime(Context context , String formatStr) {
       if(!isRunOnUiThread()) {
            // Hands the toast to the main thread so the calling thread is not blocked.
            final Context ctx = context;
            final String str = formatStr;
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                public void run() {
                    showMsg(ctx, str, Toast.LENGTH_LONG);
                }
            });
            return;
        }
        showMsg(context, formatStr, Toast.LENGTH_LONG); 
    }

   //判断代码是否是在UI线程中运行
    public static boolean isRunOnUiThread() {
        // True only when the calling thread is the main looper's thread, compared by thread id.
        return Thread.currentThread().getId() == Looper.getMainLooper().getThread().getId();
    }

    //Toast消息显示方法
    static Toast toast = null;
    private static void showMsg(Context context, String msg, int tmpDuration) {
        // Null or empty messages are dropped without showing a toast.
        if (msg != null && !"".equals(msg)) {
            WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            wm.getDefaultDisplay().getWidth();
            int screenHeight = wm.getDefaultDisplay().getHeight();
            // Created once with the application context and reused afterwards.
            if (toast == null) {
                toast = new Toast(context.getApplicationContext());
            }

            TextView displayMsg = new TextView(context.getApplicationContext());
            displayMsg.setTextColor(0xffffffff);
            displayMsg.setBackgroundResource(R.drawable.tip);
            displayMsg.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 16);
            displayMsg.setText(msg);
            toast.setView(displayMsg);
            // Raised above the bottom edge by one sixth of the screen height, e.g. 320 px on a
            // 1920 px tall display.
            toast.setGravity(Gravity.BOTTOM | Gravity.CENTER, 0,
                    screenHeight / 6);
            toast.show();
        }
    }
}
