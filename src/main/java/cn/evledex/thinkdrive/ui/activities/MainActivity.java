/*
 * Hosts the main screen: a content frame showing MyDiskFragment first and a sliding MenuFragment
 * beside it. onCreate restores or auto-logs in the user, finishes at once when a password change
 * is required, and otherwise builds the options popup, places both fragments and starts an upgrade
 * check. The upgrade listener posts messages through baseHandler to handleMessage, which shows the
 * upgrade dialog. switchContent swaps the visible fragment by hiding and showing rather than
 * replacing. The back key goes to the current fragment first; on the disk or favorites screen, or
 * with the menu open, it needs a second press within two seconds to exit, and elsewhere it opens
 * the menu.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.db.model.UserInfo;
import cn.evledex.thinkdrive.logic.upgrade.UpgradeFactory;
import cn.evledex.thinkdrive.logic.upgrade.interfaces.IUpgradeCheckListener;
import cn.evledex.thinkdrive.logic.user.UserFactory;
import cn.evledex.thinkdrive.logic.user.interfaces.ILoginListener;
import cn.evledex.thinkdrive.logic.utils.CommonUtil;
import cn.evledex.thinkdrive.logic.utils.ConfigUtil;
import cn.evledex.thinkdrive.ui.fragments.BaseFragment;
import cn.evledex.thinkdrive.ui.fragments.FavoriteFragment;
import cn.evledex.thinkdrive.ui.fragments.MenuFragment;
import cn.evledex.thinkdrive.ui.fragments.MyDiskFragment;
import cn.evledex.thinkdrive.ui.utils.StatusBarUtils;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;

/**
 * 主界面
 */
public class MainActivity extends BaseSlidingFragmentActivity {

    /**
     * Static handle set in onCreate, so onDestroyMainActivity can finish this activity from
     * elsewhere.
     */
    public static MainActivity mainActivity = null;
    private Fragment mContent = null; // 全局当前content
    /**
     * Single MyDiskFragment instance; switchContent maps any MyDiskFragment passed in to this one
     * so it is reused.
     */
    private Fragment myDiskFragment = null;
    /**
     * Holds the time of the last exit-warning back press, or the elapsed gap after a press that
     * exits.
     */
    private long timeStemp = 0l; // 退出定时器

    private PopupWindow menuPopupWindow = null;
    private View menuView = null;

    private static final int MSG_HAVE_NEW_VERSION = 1;
    private static final int MSG_NO_UPGRADE = 2;

    /**
     * Created with the activity, so it delivers on the thread that built the activity, and routes
     * every message to handleMessage.
     */
    private Handler baseHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            MainActivity.this.handleMessage(msg);
        }
    };

    // 版本升级的接口
    private IUpgradeCheckListener upgradeCheckListener = new IUpgradeCheckListener() {
        @Override
        public void onFindNewVersion(String versionName, String url, String msg, int updateLevel) {
            // Packs url, versionName, msg in this order; handleMessage reads objs[0], objs[1],
            // objs[2] by these positions.
            sendMessage(obtainMessage(MSG_HAVE_NEW_VERSION, new String[] { url, versionName, msg }));
        }

        @Override
        public void onUnFindNewVersion() {
            // No new version and a failed check both post MSG_NO_UPGRADE, which handleMessage
            // ignores.
            sendMessage(obtainMessage(MSG_NO_UPGRADE, null));
        }

        @Override
        public void onCheckFail(String msg) {
            sendMessage(obtainMessage(MSG_NO_UPGRADE, null));
        }
    };

    /** Called when the activity is first created. */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.content_frame);
        myDiskFragment = new MyDiskFragment();
        mContent = myDiskFragment;
        commonUtils.saveExit(true);
        //如果没有登录状态，那么实现自动登录的功能
        if (GlobleInfo.userInfo == null) {
            // The stored user for the saved account name is set first, so the password check below
            // has a user to inspect independent of the login callback.
            GlobleInfo.userInfo = UserFactory.getUserManager().findUserInfoByAccount(ConfigUtil.getInstance().getUserName());
            UserFactory.getUserManager().autoLogin(new ILoginListener() {
                @Override
                public void onLoginSuccess(UserInfo userInfo) {
                    GlobleInfo.userInfo = userInfo;
                }

                @Override
                public void onLoginFail(int errorCode, String msg) {
                }
            });
        }
        
        //判断用户是否需要修改密码，如果不需要了继续走，需要则直接结束
        if(CommonUtil.isNeedModifyPwd(this, GlobleInfo.userInfo)){
            finish();
        }else{
            // Density is recorded only if no other activity has set it yet.
            if(SimpleFragmentActivity.scale <= 0) 
                SimpleFragmentActivity.scale = this.getResources().getDisplayMetrics().density;
            
            createMenuPopupWindw();
            // Both frames are filled by separate replace transactions; the content frame starts
            // with myDiskFragment.
            getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, mContent).commit();
            getSupportFragmentManager().beginTransaction().replace(R.id.menu_frame, new MenuFragment()).commit();
            // Set only on the normal path, so an activity finished for a password change is not
            // registered.
            mainActivity = this;

            // 检测更新
            UpgradeFactory.getUpgradeManager().upgradeCheck(this, upgradeCheckListener);
        }
    }

    @Override
    public void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        StatusBarUtils.initSlideStatusBar(this);
    }

    /**
     * The super call is left out, so nothing, fragments included, is written to the saved state.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
    }

    public void switchContent(Fragment fragment) {
        // Any MyDiskFragment argument is swapped for the kept instance, so returning to the disk
        // reuses it.
        if (fragment instanceof MyDiskFragment)
            fragment = myDiskFragment;
        if (mContent != fragment) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();

            // A fragment shown for the first time is added; an already-added one is just shown
            // again, keeping its state.
            if (!fragment.isAdded()) {
                fragmentTransaction.hide(mContent).add(R.id.content_frame, fragment).commit();
            } else {
                fragmentTransaction.hide(mContent).show(fragment).commit();
            }

            // The lifecycle hooks run only when the new fragment is a BaseFragment.
            if (fragment instanceof BaseFragment) {
                ((BaseFragment) fragment).showFragment();
                ((BaseFragment) mContent).hiddenFragment();
            }

            mContent = fragment;
            slidingMenuToggle();// 切换fragment后slidingmenu关闭
        }
    }

    /**
     * Does nothing when onCreate never reached registration.
     */
    public static void onDestroyMainActivity() {
        if (mainActivity != null) {
            mainActivity.finish();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (mContent instanceof BaseFragment) {
            if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_DOWN) {
                // The fragment gets the back press first; only if it returns false does the
                // activity consider exiting.
                flag = ((BaseFragment) mContent).onKeyDown(keyCode, event);
                if (!flag) {
                    if ((mContent instanceof MyDiskFragment) || (mContent instanceof FavoriteFragment) || isMenuShowing()) {
                        // exitCheck always returns true, so the back press is consumed on these
                        // screens.
                        flag = exitCheck();
                    }
                }
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
            // If the fragment does not consume back, other screens open the menu and, with the
            // menu open, the release is consumed.
            boolean flag = ((BaseFragment) mContent).onKeyUp(keyCode, event);
            if (!flag) {
                if (!(mContent instanceof MyDiskFragment) && !(mContent instanceof FavoriteFragment) && !isMenuShowing()) {
                    showMenu();
                    return true;
                }
                if (isMenuShowing()) {
                    return true;
                }
            }
        }
        return super.onKeyUp(keyCode, event);
    }

    @Override
    public boolean onMenuOpened(int featureId, Menu menu) {
        // The first call only builds the popup; later calls show it.
        if (menuPopupWindow == null) {
            createMenuPopupWindw();
        } else {
            showPopupWindw();
        }
        // Returning false stops the system options menu from opening, leaving the popup in its
        // place.
        return false;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Adds one item so the options menu has something to open, which is what lets onMenuOpened
        // run.
        menu.add("menu");
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * 获取PopupWindw实例对象
     */
    private void createMenuPopupWindw() {
        menuView = View.inflate(this, R.layout.options_menu_layout, null);
        menuPopupWindow = new PopupWindow(menuView, LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        // A background is set together with outside-touchable and focusable so a tap outside or
        // the back key dismisses the popup.
        menuPopupWindow.setBackgroundDrawable(new BitmapDrawable());
        menuPopupWindow.setOutsideTouchable(true);
        menuPopupWindow.setFocusable(true);// 使其聚焦

        menuPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {

            }
        });

        // Any tap on the popup view opens the exit confirmation dialog.
        menuView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(MainActivity.this);
                builder.setMessage(R.string.exit_tip);
                builder.setCanceledOnTouchOutside(false);
                builder.setTitle(R.string.common_exit);
                builder.setPositiveButton(R.string.exit_ok, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Broadcasts com.thinkdrive.release_exit before finishing, for any
                        // receiver of that action.
                        sendBroadcast(new Intent("com.thinkdrive.release_exit"));
                        finish();
                    }
                });
                builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });
                builder.create().show();
                // The popup is dismissed right after the dialog is shown, leaving only the dialog
                // visible.
                hiddenPopUpWindow();
            }
        });

    }

    private void showPopupWindw() {
        // Anchors the popup to the bottom of the content frame; nothing is shown if that view is
        // not found.
        View v = findViewById(R.id.content_frame);
        if (v != null) {
            menuPopupWindow.showAtLocation(v, Gravity.BOTTOM, 0, 0);
        }
    }

    private void hiddenPopUpWindow() {
        if (menuPopupWindow != null) {
            menuPopupWindow.dismiss();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        super.onOptionsItemSelected(item);
        switch (item.getItemId()) {
            case R.id.options_menu_exit:
                ToastUtil.showToast(this, "退出");
                break;
        }
        // Every item is reported as handled.
        return true;
    }

    private boolean exitCheck() {
        // First press: timeStemp is 0, so the gap is the current epoch time, far over 2000, and
        // the tip is shown.
        timeStemp = System.currentTimeMillis() - timeStemp;
        // A press 1500 ms after the tip gives a gap of 1500, under 2000, so the activity finishes;
        // at 2500 the tip shows again and the time restarts.
        if (timeStemp < 2000) {
            finish();
        } else {
            timeStemp = System.currentTimeMillis();
            ToastUtil.showToast(this, R.string.exit_click);
        }
        return true;
    }

    private Message obtainMessage(int what, Object obj) {
        Message msg = null;
        if (baseHandler != null) {
            msg = baseHandler.obtainMessage(what, obj);
        } else {
            msg = Message.obtain();
            msg.what = what;
            msg.obj = obj;
        }
        return msg;
    }

    private void sendMessage(Message msg) {
        // Messages go through baseHandler when it exists, so handleMessage runs later on that
        // handler's thread rather than inside the listener call.
        if (baseHandler != null) {
            baseHandler.sendMessage(msg);
        } else {
            handleMessage(msg);
        }
    }

    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_HAVE_NEW_VERSION:
                // the check may answer after the user has left with a double back press
                if (isFinishing()) {
                    break;
                }
                // Positions follow the array built in onFindNewVersion: url, version name,
                // description.
                final String[] objs = (String[]) msg.obj;

                LinearLayout linearLayout = (LinearLayout) ((LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE))
                        .inflate(R.layout.upgrade_desc_layout, null);
                TextView titleTextView = (TextView) linearLayout.findViewById(R.id.upgrade_title);
                TextView contentTextView = (TextView) linearLayout.findViewById(R.id.upgrade_content);
                titleTextView.setText(String.format(getString(R.string.upgrade_have_new_version), objs[1]));
                contentTextView.setText(objs[2]);

                // With no description the content view is hidden and the title gets padding
                // instead.
                if (objs[2] == null || objs[2].length() == 0) {
                    contentTextView.setVisibility(View.GONE);
                    int paddingLR = this.getResources().getDimensionPixelSize(R.dimen.eight_dp);
                    int paddingTop = this.getResources().getDimensionPixelSize(R.dimen.ten_dp);
                    int paddingBottom = paddingTop;
                    titleTextView.setPadding(paddingLR, paddingTop, 0, paddingBottom);
                }

                ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(this);
                builder.setCanceledOnTouchOutside(false);
                builder.setView(linearLayout);
                builder.setTitle(R.string.common_tip);

                builder.setPositiveButton(R.string.upgrade_now, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // Broadcasts com.thinkdrive.upgrade with the url and versionName extras,
                        // for whatever receives that action.
                        Intent intent = new Intent("com.thinkdrive.upgrade");
                        intent.putExtra("url", objs[0]);
                        intent.putExtra("versionName", objs[1]);
                        sendBroadcast(intent);
                    }
                });

                builder.setNegativeButton(R.string.upgrade_ask_later, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                builder.create().show();
                break;
            case MSG_NO_UPGRADE:

                break;
        }
    }

}
