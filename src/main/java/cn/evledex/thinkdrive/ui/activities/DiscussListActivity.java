/*
 * Shows a group's discussion comments in a pull-to-refresh list and lets the user post new
 * comments or replies to one comment. Every load and post is sent through the list or add manager
 * together with the handler, and results come back as Message objects that handleMessage applies
 * to discussList and replyContentMap before notifying the adapter. Each applied batch is then
 * handed to a DBThread, which stores it locally through insert. Paging relies on the shared fields
 * loadMode, reqPage and endDate: pull-down resets them and pull-up advances them. The input bar is
 * opened by the title bar's right button or by a MSG_SHOW_INPUT message, and actionMode decides
 * whether send posts a comment or a reply.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import cn.evledex.common.threadpool.manager.ThreadTaskObject;
import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.commmon.DiscussType;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.DiscussInfo;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussAddFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.DiscussListFactory;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussAddManager;
import cn.evledex.thinkdrive.logic.groupdiscuss.interfaces.IDiscussListManager;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussAddReq;
import cn.evledex.thinkdrive.logic.http.model.request.DiscussListReq;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussAddResp;
import cn.evledex.thinkdrive.logic.http.model.response.DiscussListResp;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.logic.utils.ViewUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.service.utils.StringUtil;
import cn.evledex.thinkdrive.ui.adapter.DiscussListAdapter;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.CustomLinearLayout;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshBase;
import cn.evledex.thinkdrive.ui.widgets.pulltorefresh.PullToRefreshListView;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Inside this class, discussList and replyContentMap change only in handleMessage, so all list
 * updates happen on the handler's thread.
 */
public class DiscussListActivity extends SimpleFragmentActivity
{
    private TitleBarView titleBarView;

    /**
     * Input bar for comments and replies; whether it is showing decides whether back closes it or
     * leaves the screen.
     */
    private LinearLayout replyBar;

    private EditText discussEditText;

    private Button discussSendButton;

    private ImageView discussClearButton;

    /**
     * 当前为添加评论(1)/回复(2)
     **/
    private int actionMode = 2;

    /**
     * 记录此时的更新模式loadMode，有两种，分别为：正常加载下一页 update-mode（1）和重新获取最新第一页数据 new-mode（2）
     **/
    private int loadMode = 1;

    // 评论列表
    private PullToRefreshListView listView;

    /**
     * Id of the comment being replied to, taken from a MSG_SHOW_INPUT message and sent as parentId
     * when actionMode is not publish. The handler's reply branch declares a local with the same
     * name, which does not touch this field.
     */
    private String discussId = null;

    private DiscussListAdapter discussListAdapter;

    /**
     * Answers getDiscussList requests through the handler and stores batches passed to
     * updateLocaleDiscussInfo.
     */
    private IDiscussListManager discussListManager;

    private IDiscussAddManager discussAddManager;

    // 讨论列表展示数据
    private List<DiscussListResp.Discuss> discussList = new ArrayList<DiscussListResp.Discuss>();

    // 记录当前请求的页面数
    private int reqPage = 1;

    // 记录当前定义的页面大小
    private int pageSize = 10;

    // 记录下拉时显示的系统时间
    private String endDate = "";

    // 群组id
    private int groupId;

    // 空间标示
    private int diskType;

    /**
     * The handler dispatches on these what codes; any other code is passed straight to
     * super.handleMessage.
     */
    public static final int MSG_REQUEST_FAIL = 0;

    public static final int MSG_REQUEST_SUC = 1;

    /**
     * Here obj is cast to a list of Discuss and shown in place of server data, followed by a
     * network warning.
     */
    public static final int MSG_REQUEST_NETWORDFAIL = 2;

    /**
     * Here obj holds the id of the comment to reply to; it is turned into a String with
     * String.valueOf.
     */
    public static final int MSG_SHOW_INPUT = 3;

    /**
     * Copies each response item field by field into a DiscussInfo and passes the whole batch in
     * one call. The diskType parameter hides the field and receives DBThread's type, 1 for
     * comments or 2 for replies, not the space flag. An empty list still results in one call with
     * an empty batch.
     */
    private void insert(List<DiscussListResp.Discuss> resultList, int diskType)
    {
        List<DiscussInfo> discussListInfos = new ArrayList<DiscussInfo>();
        for (DiscussListResp.Discuss discuss : resultList)
        {
            DiscussInfo discussInfo = new DiscussInfo();
            discussInfo.setAppFileId(discuss.getAppFileId());
            discussInfo.setContent(discuss.getContent());
            discussInfo.setCreateDate(discuss.getCreateDate());
            discussInfo.setDiscussId(discuss.getDiscussId());
            discussInfo.setDiscussType(discuss.getDiscussType());
            discussInfo.setGroupId(discuss.getGroupId());
            discussInfo.setParentId(discuss.getParentId());
            discussInfo.setReplyCount(discuss.getReplyCount());
            discussInfo.setUserName(discuss.getUserName());
            discussInfo.setUsn(discuss.getUsn());
            discussListInfos.add(discussInfo);
        }
        discussListManager.updateLocaleDiscussInfo(discussListInfos, diskType);
    }

    /**
     * Keeps the list by reference rather than copying it, so the batch it stores is whatever that
     * list holds when run executes.
     */
    private class DBThread extends ThreadTaskObject
    {
        private List<DiscussListResp.Discuss> resuList;

        // 1.评论列表 2,回复列表
        private int type;

        public DBThread(int threadTypeWork, String taskName, List<DiscussListResp.Discuss> resuList,
                int type)
        {
            super(threadTypeWork, taskName);
            this.resuList = resuList;
            this.type = type;
        }

        /**
         * Only type 1 is stored as a comment batch; any other value, not just 2, is stored as
         * replies.
         */
        @Override
        public void run()
        {
            if (type == 1)
            {
                insert(resuList, 1);
            }
            else
            {
                insert(resuList, 2);
            }
        }

    }

    /**
     * 用于存放回复缓存
     */
    public static Map<String, List<DiscussListResp.Discuss>> replyContentMap = new HashMap<String, List<DiscussListResp.Discuss>>();

    /**
     * Created with no Looper argument, so it is bound to the thread that builds the activity.
     * Adapter updates made here therefore run on that thread, while list loads and posts report
     * back only through messages.
     */
    private Handler handler = new Handler()
    {

        @Override
        public void handleMessage(Message msg)
        {
            if (msg.what == MSG_REQUEST_FAIL)
            {
                // Undoes the reqPage++ from onPullUpToRefresh, so the next pull-up asks for the
                // same page again. For example, if page 3 fails, reqPage goes back to 2, and the
                // next pull requests 3. Page 1 is never decremented.
                if (loadMode == 1 && listView.isRefreshing() && reqPage > 1)
                {
                    reqPage--;
                }
                listView.onRefreshComplete();
            }
            else if (msg.what == MSG_REQUEST_SUC)
            {
                if (msg.obj instanceof DiscussListResp)
                {
                    DiscussListResp resp = (DiscussListResp) msg.obj;
                    if (resp != null)
                    {
                        // Assumes getVar() is non-null on any DiscussListResp delivered here.
                        List<DiscussListResp.Discuss> resultList = resp.getVar().getResultList();
                        if (resultList != null && resultList.size() > 0)
                        {
                            // The discussType of the first item decides whether the whole page is
                            // treated as comments (1) or as replies to one comment.
                            if (resultList.get(0).getDiscussType() == 1)
                            {
                                listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);
                                // Rows are applied only while a refresh is running. For a new-mode
                                // load (2) the old rows are dropped first, so the page replaces
                                // the list instead of being appended.
                                if (listView.isRefreshing())
                                {
                                    if (loadMode == 2)
                                    {
                                        discussList.clear();
                                    }
                                    discussList.addAll(resp.getVar().getResultList());
                                    if (discussList != null)
                                    {
                                        discussListAdapter.notifyDataSetChanged();
                                    }
                                    new DBThread(0, "", resultList, 1)
                                            .start();
                                }
                                listView.onRefreshComplete();

                                // 根据返回值的大小判断是否可以继续上拉获取新的评论
                                if (resultList.size() < pageSize)
                                {
                                    // A page shorter than pageSize is taken as the last one. With
                                    // pageSize 10, a page of 7 leaves only pull-down enabled,
                                    // while a page of exactly 10 enables BOTH; a later pull that
                                    // returns nothing is then handled by the empty-result branch
                                    // below.
                                    listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                                }
                                else
                                {
                                    listView.setMode(PullToRefreshBase.Mode.BOTH);
                                }
                            }
                            else
                            {
                                // 讨论回复
                                String discussId = resp.getVar().getResultList().get(0)
                                        .getParentId();
                                // Finds the parent by comparing each comment's id, as a String,
                                // with the replies' parentId, and sets its replyCount to the
                                // number of replies in this page.
                                for (int i = 0; i < discussList.size(); i++)
                                {
                                    DiscussListResp.Discuss discuss = discussList.get(i);
                                    if (String.valueOf(discuss.getDiscussId()).equals(discussId))
                                    {
                                        discuss.setReplyCount(resp.getVar().getResultList().size());
                                        discussList.set(i, discuss);
                                    }
                                }
                                // The replies for that parent replace any earlier cached list
                                // under the same key; the adapter reads them from this static map.
                                replyContentMap.put(
                                        resp.getVar().getResultList().get(0).getParentId(), resp
                                                .getVar().getResultList());
                                discussListAdapter.notifyDataSetChanged();

                                new DBThread(0, "", resultList, 2)
                                        .start();
                            }
                        }
                        else if (listView.isRefreshing())
                        {
                            // An empty page during a refresh ends the refresh and turns off
                            // pull-up, since no more rows are expected.
                            listView.onRefreshComplete();
                            listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                        }
                    }
                }
                else if (msg.obj instanceof DiscussAddResp)
                {
                    // Only the first item of an add response is used; it is converted into a list
                    // item so it can be shown and stored like loaded rows.
                    DiscussAddResp resp = (DiscussAddResp) msg.obj;
                    if (resp != null)
                    {
                        List<DiscussAddResp.Discuss> resultList = resp.getVar().getResultList();
                        if (resultList != null && resultList.size() > 0)
                        {
                            DiscussListResp discussListResp = new DiscussListResp();
                            // Discuss is an inner class of DiscussListResp, so an outer instance
                            // is needed to create it.
                            DiscussListResp.Discuss discuss = discussListResp.new Discuss();
                            discuss.setContent(resultList.get(0).getContent());
                            discuss.setCreateDate(resultList.get(0).getCreateDate());
                            discuss.setReplyCount(resultList.get(0).getReplyCount());
                            discuss.setUserName(resultList.get(0).getUserName());
                            discuss.setDiscussType(resultList.get(0).getDiscussType());
                            discuss.setDiscussId(resultList.get(0).getDiscussId());
                            discuss.setParentId(resultList.get(0).getParentId());
                            List<DiscussListResp.Discuss> list = new ArrayList<DiscussListResp.Discuss>();
                            // 判断是否是回复操作，是则更新回复数，并插入回复列表
                            if (discussList.contains(discuss))
                            {
                                // contains and indexOf use Discuss.equals; a match is treated as a
                                // reply to that existing item. The item's count goes up by one,
                                // and the stored batch holds the item already in discussList, not
                                // the new object, saved as type 2.
                                int postion = discussList.indexOf(discuss);
                                discussList.get(postion).setReplyCount(
                                        discussList.get(postion).getReplyCount() + 1);
                                List<DiscussListResp.Discuss> list2 = replyContentMap
                                        .get(resp.getVar().getResultList().get(0).getParentId());
                                // If replies for this parent were never loaded there is no cached
                                // list, and the new reply is not added to the cache.
                                if (list2 != null)
                                {
                                    list2.add(0, discuss);
                                    replyContentMap.put(resp.getVar().getResultList().get(0)
                                            .getParentId(), list2);
                                }
                                discussListAdapter.notifyDataSetChanged();
                                DiscussListResp.Discuss tempDiscuss = discussList.get(discussList
                                        .indexOf(discuss));
                                list.add(tempDiscuss);
                                new DBThread(0, "", list, 2).start();
                            }
                            else
                            {
                                // A new comment goes to the top of the list and is stored as a
                                // type 1 batch.
                                discussList.add(0, discuss);
                                discussListAdapter.notifyDataSetChanged();
                                list.add(discuss);
                                new DBThread(0, "", list, 1).start();
                            }
                        }
                    }
                }
            }
            else if (msg.what == MSG_REQUEST_NETWORDFAIL)
            {
                // A network failure always ends the refresh and disables pull-up, even when obj is
                // null or empty; in that case only the warning is shown.
                listView.onRefreshComplete();
                listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
                List<DiscussListResp.Discuss> resuList = (List<DiscussListResp.Discuss>) msg.obj;
                if (resuList != null && resuList.size() > 0)
                {
                    // Comment rows replace the whole list, while reply rows are cached under their
                    // parentId, just as in the success path.
                    if (resuList.get(0).getDiscussType() == 1)
                    {
                        // 评论列表
                        discussList.clear();
                        discussList.addAll(resuList);
                        if (discussList != null)
                        {
                            discussListAdapter.notifyDataSetChanged();
                        }
                    }
                    else
                    {
                        // 讨论回复列表
                        replyContentMap.put(resuList.get(0).getParentId(), resuList);
                        discussListAdapter.notifyDataSetChanged();
                    }
                }
                MessageBarUtil.showAppMsg(getString(R.string.common_network_invalid),
                        TipType.warn.getValue(), DiscussListActivity.this);
            }
            else if (msg.what == MSG_SHOW_INPUT)
            {
                // String.valueOf turns a null obj into the text "null" rather than throwing.
                discussId = String.valueOf(msg.obj);
                discussEditText.setHint(R.string.reply_hint);
                showReplyBar(2);
            }

            super.handleMessage(msg);
        }

    };

    /**
     * 监听widget单击按钮事件
     */
    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener()
    {
        // Send posts a comment only when actionMode equals DiscussType.publish's value; any other
        // mode posts a reply using discussId. The raw text is sent, not the trimmed text that
        // enables the button. An analytics event is recorded before the request.
        @Override
        public void onClickAvoidForce(View v)
        {
            switch (v.getId())
            {
                case R.id.iv_discuss_clear:
                    discussEditText.setText("");
                    break;
                case R.id.btn_discuss_send:
                    if (actionMode == DiscussType.publish.getValue())
                    {
                        MobclickAgent.onEvent(DiscussListActivity.this, "EVENT_DiscussComment");
                        // 评论
                        addDiscuss(discussEditText.getText().toString(), DiscussType.publish
                                .getValue(), null);
                    }
                    else
                    {
                        MobclickAgent.onEvent(DiscussListActivity.this, "EVENT_DiscussReply");
                        // 回复
                        addDiscuss(discussEditText.getText().toString(), DiscussType.reply
                                .getValue(), discussId);
                    }
                    // The bar is closed right away without waiting for the result, which arrives
                    // later as a DiscussAddResp message.
                    replyBar.setVisibility(View.GONE);
                    ViewUtil.toggleSoftInput(getApplicationContext());
                    break;
                default:
                    break;
            }
        }
    };

    /**
     * 标题栏按钮监听
     */
    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener()
    {
        // Opens the bar in mode 1 so that send publishes a new comment with no parent.
        @Override
        public void onRightClick(View view)
        {
            showReplyBar(1);
            discussEditText.setHint(R.string.comment_hint);
        }

        @Override
        public void onLeftClick(View view)
        {
        }

        // Uses the same rule as onKeyDown: if the bar is showing, back closes it and toggles the
        // keyboard; otherwise the activity finishes.
        public void onBackBtnClick(View view)
        {
            if (replyBar.isShown())
            {
                replyBar.setVisibility(View.GONE);
                ViewUtil.toggleSoftInput(getApplicationContext());
            }
            else
            {
                finish();
            }
        }

    };

    private TextWatcher textWatcher = new TextWatcher()
    {
        public void afterTextChanged(Editable s)
        {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after)
        {
        }

        // Reads the EditText rather than s. If StringUtil.trim leaves the text empty, for example
        // "   ", the clear icon is hidden and send is disabled; otherwise both are enabled.
        public void onTextChanged(CharSequence s, int start, int before, int count)
        {
            if (discussEditText.getText() != null
                    && !"".equals(StringUtil.trim(discussEditText.getText().toString())))
            {
                discussClearButton.setVisibility(View.VISIBLE);
                discussSendButton.setEnabled(true);
            }
            else
            {
                discussClearButton.setVisibility(View.GONE);
                discussSendButton.setEnabled(false);
            }
        }
    };

    @Override
    protected int getContentViewLayoutResId()
    {
        return R.layout.discuss_list_activity;
    }

    /**
     * onCreateAddListener and onCreateInitData use these fields without null checks, except for
     * titleBarView in the listener setup, so the views must be found here first.
     */
    @Override
    protected void onCreateFindView(Bundle savedInstanceState)
    {
        CustomLinearLayout.setNoInterceptActivity(this);
        replyBar = (LinearLayout) findViewById(R.id.reply_bar);
        discussEditText = (EditText) findViewById(R.id.et_discuss);
        discussSendButton = (Button) findViewById(R.id.btn_discuss_send);
        discussClearButton = (ImageView) findViewById(R.id.iv_discuss_clear);
        listView = (PullToRefreshListView) findViewById(R.id.discussListView);
        titleBarView = (TitleBarView) this.findViewById(R.id.thinkdrive_titlebar);
    }

    /**
     * Pull-down reloads page 1. Pull-up switches to append mode and advances reqPage before asking
     * for the next page, keeping the endDate from the last pull-down, so every page in one session
     * uses the same endDate.
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState)
    {
        if (titleBarView != null)
        {
            titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        }
        discussClearButton.setOnClickListener(onClickListener);
        discussSendButton.setOnClickListener(onClickListener);

        discussEditText.addTextChangedListener(textWatcher);

        // endDate starts as "", so the label is empty until the first successful page sets it.
        listView.getLoadingLayoutProxy().setLastUpdatedLabel(endDate);

        listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>()
        {

            @Override
            public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 重新获取最新第一页的评论列表数据
                getLastestFirstPageList();

            }

            @Override
            public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView)
            {
                // 获取下一页的评论列表数据
                loadMode = 1;
                reqPage++;
                getPageList(reqPage, pageSize, endDate, DiscussType.publish.getValue(),
                        String.valueOf(diskType), String.valueOf(groupId));
            }
        });

    }

    /**
     * The starting Intent must carry extras; Bundle.getInt returns 0 for a missing groupId or
     * diskType. The adapter shares discussList and the handler, so list changes show after
     * notifyDataSetChanged. The list starts in pull-down-only mode, and the handler widens it to
     * BOTH once a full page arrives.
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState)
    {
        discussClearButton.setVisibility(View.GONE);
        titleBarView.change2Model(8);
        titleBarView.setTitle("团队讨论");

        discussListManager = DiscussListFactory.getDiscussListManager();
        discussAddManager = DiscussAddFactory.getDiscussAddManager();
        groupId = getIntent().getExtras().getInt("groupId");
        diskType = getIntent().getExtras().getInt("diskType");
        discussListAdapter = new DiscussListAdapter(discussList, getApplicationContext(), groupId,
                diskType, handler);
        listView.setAdapter(discussListAdapter);
        listView.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
        listView.autoPullDownToRefresh();
    }

    /**
     * 重新获取最新第一页的评论列表数据
     */
    private void getLastestFirstPageList()
    {
        loadMode = 2;
        if (reqPage != 1)
        {
            reqPage = 1;
        }
        endDate = DateUtil.getSystemDateTimeString();
        getPageList(reqPage, pageSize, endDate, DiscussType.publish.getValue(), String
                .valueOf(diskType), String.valueOf(groupId));
    }

    /**
     * 获取评论列表/回复等 数据
     * 
     * @param reqPage
     * @param pageSize
     * @param endDate
     * @param discussType
     * @param groupId
     */
    private void getPageList(int reqPage, int pageSize, String endDate, int discussType,
            String diskType, String groupId)
    {
        DiscussListReq req = new DiscussListReq();
        req.setDiscussType(discussType);
        req.setDiskType(diskType);
        req.setGroupId(groupId);
        req.setEndDate(endDate);
        req.setReqPage(reqPage);
        req.setPageSize(pageSize);
        discussListManager.getDiscussList(getApplicationContext(), handler, req);
    }

    /**
     * 增加评论/回复
     */
    private void addDiscuss(String content, int discussType, String parentId)
    {
        DiscussAddReq req = new DiscussAddReq();
        req.setContent(content);
        req.setDiscussType(discussType);
        req.setDiskType(String.valueOf(diskType));
        req.setGroupId(String.valueOf(groupId));
        req.setParentId(parentId);
        discussAddManager.addDiscuss(getApplicationContext(), handler, req);

    }

    @Override
    protected void onCreateTaskAddView()
    {
    }

    @Override
    protected void onCreateTaskLoadData()
    {

    }

    @Override
    protected void refreshUI(Object obj)
    {
    }

    /**
     * 重写软键盘的监听，在软键盘显示的情况下，如果点击回退键，要隐藏回复、评论工具条
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        boolean value = false;
        // Back while the input bar is shown closes the bar and keyboard and consumes the key. Other
        // keys, and back without the bar, go to super.
        if (keyCode == KeyEvent.KEYCODE_BACK && replyBar.isShown())
        {
            replyBar.setVisibility(View.GONE);
            ViewUtil.toggleSoftInput(getApplicationContext());
            value = true;
        }
        else
        {
            value = super.onKeyDown(keyCode, event);
        }

        return value;
    }

    /**
     * Sets the mode and clears the text, and the text watcher then disables send. Because the
     * keyboard call toggles, it runs only when the bar was hidden, so an open keyboard is not
     * closed when the mode changes. It runs once, 100 ms later, on the Timer's own thread, and the
     * Timer is then cancelled.
     */
    private void showReplyBar(int mode)
    {
        actionMode = mode;
        discussEditText.setText("");
        if (!replyBar.isShown())
        {
            discussEditText.requestFocus();
            replyBar.setVisibility(View.VISIBLE);
            final Timer timer = new Timer();
            timer.schedule(new TimerTask()
            {
                @Override
                public void run()
                {
                    ViewUtil.toggleSoftInput(getApplicationContext());
                    timer.cancel();
                }
            }, 100);
        }
    }

}
