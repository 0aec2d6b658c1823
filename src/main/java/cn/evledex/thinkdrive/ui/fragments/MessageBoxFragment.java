/*
 * Shows a paged list of inbox messages and lets the user delete one message or all loaded ones.
 * The manager's load and delete callbacks do not touch views; they send message codes, and
 * handleMessage applies them to the adapter, the tip layout and the list. Loading starts at offset
 * 0 on first load and whenever the fragment is shown again. Pulling up loads from the adapter's
 * current count. A long press opens a reusable popup whose content view carries the pressed row
 * and its message as tags, and the popup's delete bar reads those tags back.
 */
package cn.evledex.thinkdrive.ui.fragments;

import android.content.DialogInterface;
import android.database.DataSetObserver;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.http.model.response.MessageBoxListResp;
import cn.evledex.thinkdrive.logic.messagebox.MessageBoxFactory;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IGetMessageBoxListListener;
import cn.evledex.thinkdrive.logic.messagebox.interfaces.IMessageBoxManager;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.common.interfaces.IBaseListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.activities.BaseSlidingFragmentActivity;
import cn.evledex.thinkdrive.ui.adapter.MessageBoxAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveDialog;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 消息盒子界面
 */
public class MessageBoxFragment extends BaseFragment {
    @SuppressWarnings("unused")
    private final String TAG = MessageBoxFragment.class.getSimpleName();

    /**
     * Codes posted by the manager callbacks and read in handleMessage; MSG_REFRESH_COMPLETE is
     * sent after every load result, success or failure, so the pull indicator always stops.
     */
    private static final int MSG_GET_DATA_SUCCESS = 0x01;
    private static final int MSG_NOT_DATA_SUCCESS = 0x02;
    private static final int MSG_GET_DATA_FAIL = 0x03;
    private static final int MSG_RESET_LIST_DATA = 0x04;
    private static final int MSG_REFRESH_COMPLETE = 0x05;
    private static final int MSG_DELETE_SUCCESS = 0x06;
    private static final int MSG_DELETE_FAIL = 0x07;
    /**
     * Built on the first long press and reused afterwards; its content view holds the
     * selected_view and selected_model tags between the long press and the delete click.
     */
    private PopupWindow mPopupWindow;
    private TitleBarView titleBarView;

    //内容
    protected LinearLayout msgTipLayout = null;
    protected PullToRefreshListView lv_message = null;
    protected TextView tv_menu_delete_all = null;

    //消息Manager
    private IMessageBoxManager messageBoxManager = null;
    //消息Adapter
    private MessageBoxAdapter adapter = null;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        messageBoxManager = MessageBoxFactory.getMessageBoxManager();
        // The adapter starts empty; load results are added to it, and removals are applied to it,
        // only from handleMessage.
        adapter = new MessageBoxAdapter(this.activity, new ArrayList<MessageBoxListResp.Var.MessageBean>());
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    protected int getFragmentLayoutResId() {
        return R.layout.messagebox_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        tv_menu_delete_all = (TextView) findViewById(R.id.tv_menu_delete_all);
        msgTipLayout = (LinearLayout) findViewById(R.id.ll_msg_tip);
        lv_message = (PullToRefreshListView) findViewById(R.id.lv_message);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        tv_menu_delete_all.setOnClickListener(mOnClickListener);
        // Runs after each adapter change: an empty adapter shows the "no messages" tip, then
        // checkIsCanLoad decides again whether pulling up is allowed.
        adapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                super.onChanged();
                EvtLog.i("onChanged", "消息盒子数据产生变化");
                if (adapter.isEmpty()) {
                    ViewUtil.showMsgTipLayout(ViewUtil.MsgTipMode.Empty, msgTipLayout, "没有消息");
                }
                checkIsCanLoad();
            }
        });
        //上拉加载更多
        lv_message.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
                // The next page starts at the number of rows already loaded, e.g. 20 rows loaded
                // gives loadMessage(20), after a 500 ms delay.
                getBaseHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        loadMessage(adapter.getCount());
                    }
                }, 500L);
            }
        });
        lv_message.setOnItemLongClickListener(new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                // List positions are one ahead of adapter indices here, so position 1 maps to
                // adapter item 0; returning true consumes the long press so no normal item click
                // follows.
                showDelPopupWindow(view, adapter.getItem(position-1));
                return true;
            }
        });
    }

    /**
     * Decides whether pull-to-load is allowed by comparing the summed natural heights of all rows
     * with the ListView's measured height. For example, an 800 px list with three 120 px rows
     * totals 360 < 800, so pulling is disabled. An empty adapter sums to 0, so pulling is disabled
     * unless the list has not been measured yet (0 < 0 is false, giving PULL_FROM_END).
     */
    private void checkIsCanLoad() {
        if (lv_message != null && adapter != null) {
            // item总高度小于ListView高度时禁止上拉，否则允许上拉加载
            int parentHeight = lv_message.getRefreshableView().getMeasuredHeight(); // ListView的高度
            int itemHeight = 0; // item的总高度

            for (int i = 0; i < adapter.getCount(); i++) {
                // A fresh view is built for every adapter item, with no recycled view, so the cost
                // grows with the number of loaded messages.
                View listItem = adapter.getView(i, null, lv_message.getRefreshableView()); // 参数分别是索引，子View，父ViewGroup
                // A measure spec of 0 is UNSPECIFIED with size 0, so each row reports the height
                // it wants rather than one limited by a parent.
                listItem.measure(0, 0); // 不限定尺寸测量
                itemHeight += listItem.getMeasuredHeight();
            }

            if (itemHeight < parentHeight) {
                lv_message.setMode(PullToRefreshBase.Mode.DISABLED);
            } else {
                lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END);
            }
        }
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.setTitle(R.string.menu_message_box);
        lv_message.setAdapter(adapter);
        // Pulling starts enabled; the adapter observer may switch it off once rows are measured.
        lv_message.setMode(PullToRefreshBase.Mode.PULL_FROM_END);

        lv_message.getLoadingLayoutProxy().setRefreshingLabel(getString(R.string.ptr_end_refreshing));
        lv_message.getLoadingLayoutProxy().setPullLabel(getString(R.string.ptr_end_pull_to_refresh));
        lv_message.getLoadingLayoutProxy().setReleaseLabel(getString(R.string.ptr_end_release_to_refresh));

        //加载
        ViewUtil.showMsgTipLayout(ViewUtil.MsgTipMode.Loading, msgTipLayout, "");
    }

    @Override
    protected void onCreateTaskLoadData() {
        // The first load always begins at offset 0, which also makes the success callback clear
        // the list first.
        loadMessage(0);
    }

    @Override
    protected void onCreateTaskAddView() {
    }

    @Override
    protected void refreshUI(Object obj) {

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            // Reloading from offset 0 on becoming visible replaces the list rather than appending
            // to it.
            loadMessage(0);
        }
    }

    @Override
    public void onDestroy() {
        System.gc();
        super.onDestroy();
    }

    /**
     * 加载数据
     */
    public void loadMessage(final int start) {
        // On success with a non-null list, a start of 0 first sends a reset so that the handler
        // clears old rows before the new page is added. An empty page only sends
        // MSG_NOT_DATA_SUCCESS, which shows the empty tip when nothing is loaded. A null list
        // sends only the refresh-complete code.
        messageBoxManager.getMessageList(start, new IGetMessageBoxListListener() {
            @Override
            public void onSuccessCallback(List<MessageBoxListResp.Var.MessageBean> messages, int count, int pageCount, int currentPage) {
                if (messages != null) {
                    if (start == 0) {
                        sendMessage(obtainMessage(MSG_RESET_LIST_DATA, null));
                    }
                    if (messages.size() > 0) {
                        sendMessage(obtainMessage(MSG_GET_DATA_SUCCESS, messages));
                    } else {
                        sendMessage(obtainMessage(MSG_NOT_DATA_SUCCESS, null));
                    }
                }
                sendMessage(obtainMessage(MSG_REFRESH_COMPLETE, null));
            }

            @Override
            public void onFailCallback(int errorCode, String msg) {
                // The error code is boxed and passed to the message bar as the text to show.
                sendMessage(obtainMessage(MSG_GET_DATA_FAIL, Integer.valueOf(errorCode)));
                sendMessage(obtainMessage(MSG_REFRESH_COMPLETE, null));
            }
        });
    }

    /**
     * 删除消息
     */
    private void deleteMessage(List<Integer> msgIds, boolean isClear) {
        // isClear is true for the delete-all path and false for a single message. On success, the
        // result object is forwarded to the handler, which treats it as the list of messages to
        // remove from the adapter.
        messageBoxManager.deleteMessage(msgIds, isClear, new IBaseListener() {
            @Override
            public void onSuccess(Object obj) {
                sendMessage(obtainMessage(MSG_DELETE_SUCCESS, obj));
            }

            @Override
            public void onFailed(int errorCode, String errorMsg) {
                sendMessage(obtainMessage(MSG_DELETE_FAIL, "删除失败"));
            }
        });
    }

    /**
     * 删除所有
     */
    private void deleteAllMessage() {
        // Does nothing when no messages are loaded. Ids are collected before the dialog opens, so
        // confirming deletes the messages that were loaded at that moment.
        if (adapter != null && adapter.getCount() > 0) {
            final List<Integer> ids = new ArrayList<Integer>();
            for (MessageBoxListResp.Var.MessageBean msg : adapter.getAllData()) {
                ids.add(Integer.valueOf(msg.getMsnId()));
            }

            ThinkDriveDialog.Builder builder = new ThinkDriveDialog.Builder(activity);
            builder.setMessage(getString(R.string.tips_is_delete_msg));
            builder.setCanceledOnTouchOutside(false);
            builder.setTitle(R.string.common_tip);
            builder.setPositiveButton(R.string.common_confirm, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // The progress dialog is hidden in handleMessage on both the success code and
                    // the failure code.
                    showProgressDialog(null, "正在删除中");
                    deleteMessage(ids, true);
                }
            });
            builder.setNegativeButton(R.string.common_cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            });
            builder.create().show();
        }
    }

    /**
     * 按钮点击
     */
    private OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener() {
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.tv_menu_delete_all:
                    deleteAllMessage();
                    break;
                case R.id.bottom_bar:
                    // The message comes from the selected_model tag set in showDelPopupWindow; the
                    // id is boxed into a one-element list for the single-delete request.
                    MessageBoxListResp.Var.MessageBean data = (MessageBoxListResp.Var.MessageBean) mPopupWindow.getContentView().getTag(R.id.selected_model);
                    int id = data.getMsnId();
                    deleteMessage(Collections.singletonList(id), false);
                    showProgressDialog(null, "正在删除中");
                    // Dismissing the popup fires its dismiss listener, which clears the row's
                    // selected state and both tags.
                    hideDelPopupWindow();
                    break;
            }
        }
    };

    /**
     * 消息event处理
     */
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_GET_DATA_SUCCESS:
                // When the list is still empty, the loading or error tip is hidden before the
                // first rows are added.
                if (adapter.isEmpty()) {
                    ViewUtil.hiddenMsgLayout(msgTipLayout);
                }
                @SuppressWarnings("unchecked")
                List<MessageBoxListResp.Var.MessageBean> info = (List<MessageBoxListResp.Var.MessageBean>) msg.obj;
                adapter.addAll(info);
                break;
            case MSG_RESET_LIST_DATA:
                adapter.clearDataSet();
                break;
            case MSG_GET_DATA_FAIL:
                MessageBarUtil.showAppMsg(msg.obj, TipType.error.getValue(), activity);
                if (adapter.isEmpty()) {
                    // The error tip replaces the list only when nothing is loaded; otherwise the
                    // existing rows stay and only the message bar is shown.
                    ViewUtil.showMsgTipLayout(ViewUtil.MsgTipMode.Error, msgTipLayout, "加载失败");
                }
                break;
            case MSG_NOT_DATA_SUCCESS:
                if (adapter.isEmpty()) {
                    ViewUtil.showMsgTipLayout(ViewUtil.MsgTipMode.Empty, msgTipLayout, "没有消息");
                }
                break;
            case MSG_REFRESH_COMPLETE:
                lv_message.onRefreshComplete();
                break;
            case MSG_DELETE_SUCCESS:
                hiddenProgressDialog();
                MessageBarUtil.showAppMsg("删除成功", TipType.info.getValue(), activity);
                // Removes whatever messages the manager's success callback returned, not
                // necessarily the ids that were sent.
                adapter.removeMessages((List) msg.obj);
                break;
            case MSG_DELETE_FAIL:
                hiddenProgressDialog();
                MessageBarUtil.showAppMsg(msg.obj, TipType.error.getValue(), activity);
                break;
        }
        super.handleMessage(msg);
    }

    private void showDelPopupWindow(View v, MessageBoxListResp.Var.MessageBean messageBean) {
        // The popup is inflated once and reused. Its delete bar shares mOnClickListener, so clicks
        // go through the same switch as the delete-all button.
        if (mPopupWindow == null) {
            LayoutInflater inflater = (LayoutInflater) activity.getSystemService(activity.LAYOUT_INFLATER_SERVICE);
            View popupWindowView = inflater.inflate(R.layout.messagebox_del_pop, null);
            // bottom_bar
            RelativeLayout bottom_bar = (RelativeLayout) popupWindowView.findViewById(R.id.bottom_bar);
            bottom_bar.setOnClickListener(mOnClickListener);

            mPopupWindow = new PopupWindow(popupWindowView, ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT);
            // Setting a background drawable together with setOutsideTouchable lets a touch outside
            // the popup dismiss it.
            mPopupWindow.setBackgroundDrawable(new BitmapDrawable());
            mPopupWindow.setOutsideTouchable(true);
            mPopupWindow.setFocusable(true);
            mPopupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    //原受控view恢复
                    Object tag = mPopupWindow.getContentView().getTag(R.id.selected_view);
                    // Only when a row view was stored is its highlight removed and both tags
                    // cleared, so the tags never outlive the popup.
                    if (tag != null && tag instanceof View) {
                        ((View) tag).setSelected(false);
                        mPopupWindow.getContentView().setTag(R.id.selected_view, null);
                        mPopupWindow.getContentView().setTag(R.id.selected_model, null);
                    }
                }
            });
        }
        //手动设置选中态
        v.setSelected(true);
        // The tags are overwritten on every long press; if the popup is already showing, it stays
        // open and only the target changes.
        mPopupWindow.getContentView().setTag(R.id.selected_view, v);
        mPopupWindow.getContentView().setTag(R.id.selected_model, messageBean);
        if (!mPopupWindow.isShowing()) {
            // Shown at the bottom of the fragment's root view, at full width and content height.
            mPopupWindow.showAtLocation(getView(), Gravity.BOTTOM, 0, 0);
        }
    }

    private void hideDelPopupWindow() {
        if (mPopupWindow != null && mPopupWindow.isShowing()) {
            mPopupWindow.dismiss();
        }
    }

    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {
        @Override
        public void onLeftClick(View leftView) {
            // The left title button toggles the sliding menu only when the hosting activity
            // supports it; otherwise the click does nothing.
            if (activity instanceof BaseSlidingFragmentActivity) {
                ((BaseSlidingFragmentActivity) activity).toggle();
            }
        }

        @Override
        public void onRightClick(View rightView) {
        }

        @Override
        public void onBackBtnClick(View backBtn) {

        }
    };
}
