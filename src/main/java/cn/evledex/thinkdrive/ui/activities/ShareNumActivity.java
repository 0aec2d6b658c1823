/*
 * Shows the users a file can be shared with and lets the user filter them by name or id. The base
 * class runs the load on a background task, which sends a request built from the fileId and
 * diskType extras. The manager's callback posts message 32 with the list, or 33 on failure or an
 * empty result, and handleMessage then fills the main list or shows the noData text on the
 * handler's thread. Fetched users are kept in listUserInfo. The search box's watcher filters them
 * into srarchList for a second list that is shown while text is entered.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Context;
import android.os.Bundle;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.http.model.request.ShareNumReq;
import cn.evledex.thinkdrive.logic.http.model.response.ShareUserInfo;
import cn.evledex.thinkdrive.logic.http.model.response.ShareUserInfo.UserNumInfo;
import cn.evledex.thinkdrive.logic.shareuser.ShareNumFactory;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumListener;
import cn.evledex.thinkdrive.logic.shareuser.interfaces.IShareNumManager;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.List;

public class ShareNumActivity extends SimpleFragmentActivity {

    private TitleBarView titleBarView;
    private ListView listNet, listSearch;
    // 存储获得的联系人
    private List<UserNumInfo> listUserInfo = new ArrayList<UserNumInfo>();
    private ShareNumAdatper adapterNet;
    private TextView noData;
    private EditText searchEdt;
    private View hearView;
    private ShareNumAdatper adapterSearh;
    /**
     * Backing list of adapterSearh; it is only cleared and refilled in place, never replaced, so
     * the adapter keeps seeing the current matches.
     */
    private List<UserNumInfo> srarchList = new ArrayList<UserNumInfo>();
    private ImageView clearEdtImg;
    /**
     * Set in onCreateInitData, which the base class runs before the background load that uses it.
     */
    private IShareNumManager getUerNumList = null;
    private String fileId = null;
    private String diskType;

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.share_num_layout;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        // Both extras go into the fetch request built in getLisrUserNumReq.
        Bundle myBundle = getIntent().getExtras();
        this.fileId = myBundle.getString("fileId");
        this.diskType = myBundle.getString("diskType");
        titleBarView = (TitleBarView) this.findViewById(R.id.photo_title);
        listNet = (ListView) findViewById(R.id.num_list);
        listSearch = (ListView) findViewById(R.id.num_list_search);

        noData = (TextView) this.findViewById(R.id.no_data);
        // Each &nbsp; entity gives one fixed space, so the message is indented by four spaces.
        noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
        hearView = LayoutInflater.from(this).inflate(R.layout.layout_search, null);
        searchEdt = (EditText) hearView.findViewById(R.id.search_adress);
        clearEdtImg = (ImageView) hearView.findViewById(R.id.clear_edit);
        // The search box lives in a header of the main list, so it scrolls with the rows; it is
        // added here, before setAdapter is called in handleMessage.
        listNet.addHeaderView(hearView);

        adapterSearh = new ShareNumAdatper(this, srarchList);
        listSearch.setAdapter(adapterSearh);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        searchEdt.addTextChangedListener(textWatcher);
        clearEdtImg.setOnClickListener(onClickListener);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.share_num);
        // Must be obtained here, since onCreateTaskLoadData calls getLisrUserNumReq later from the
        // base class's InitTask and dereferences this manager.
        getUerNumList = ShareNumFactory.getShareNumManager();
    }

    @Override
    protected void onCreateTaskLoadData() {
        // Called from the base class's InitTask on a background thread, so the callback only posts
        // messages and leaves view changes to handleMessage.
        getLisrUserNumReq();
    }

    @Override
    protected void refreshUI(Object refreshObject) {

    }

    @Override
    protected void onCreateTaskAddView() {

    }

    private void getLisrUserNumReq() {
        ShareNumReq req = new ShareNumReq();
        req.setAppFileId(this.fileId);
        req.setDiskType(this.diskType);
        getUerNumList.getShareNumUserInfo(this, req, new IShareNumListener() {
            @Override
            public void onSuccessShare(List<ShareUserInfo.UserNumInfo> list) {
                // A null or empty result is shown the same way as a failure, through message 33.
                if (list != null && list.size() > 0) {
                    sendMsgToHandler(32, list);
                } else {
                    sendMsgToHandler(33, null);
                }
            }

            @Override
            public void onFail(int errCode, String errorMsg) {
                sendMsgToHandler(33, null);
            }
        });

    }

    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
            case 32:
                // Message 32 is only sent with a non-empty list; the users are copied into
                // listUserInfo so the search can filter them later.
                List<UserNumInfo> numInfoList = (List<UserNumInfo>) msg.obj;
                for (int i = 0; i < numInfoList.size(); i++) {
                    listUserInfo.add(numInfoList.get(i));
                }
                if (adapterNet == null) {
                    adapterNet = new ShareNumAdatper(this, numInfoList);
                }
                listNet.setAdapter(adapterNet);
                adapterNet.notifyDataSetChanged();
                break;
            case 33:
                noData.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
        // The base class's handleMessage body is empty; codes 32 and 33 have already passed the
        // base switch untouched before reaching here.
        super.handleMessage(msg);
    }

    private void sendMsgToHandler(int msgId, Object obj) {
        Message msg = obtainMessage(msgId, obj);
        sendMessage(msg);
    }

    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.clear_edit:
                    // Clearing the text fires the watcher, which hides this icon and the search
                    // list.
                    searchEdt.setText("");
                    break;

                default:
                    break;
            }
        }
    };

    /**
     * Used for both lists; it reads listInfo by reference, so changes to that list appear after
     * notifyDataSetChanged.
     */
    private class ShareNumAdatper extends BaseAdapter {
        List<UserNumInfo> listInfo;
        private Context context;
        private ItemView itemView;

        public ShareNumAdatper(Context context, List<UserNumInfo> listInfo) {
            this.listInfo = listInfo;
            this.context = context;
        }

        @Override
        public int getCount() {
            return listInfo.size();
        }

        @Override
        public Object getItem(int position) {
            return listInfo.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            // 防止重复渲染
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.share_num_item_layout, null);
                // New rows get an ItemView holder as their tag, so recycled rows skip the
                // findViewById lookups.
                itemView = new ItemView();
                itemView.uesrAddress = (TextView) convertView.findViewById(R.id.user_address);
                itemView.userName = (TextView) convertView.findViewById(R.id.share_name);
                convertView.setTag(itemView);
            } else {
                itemView = (ItemView) convertView.getTag();
            }
            UserNumInfo item = listInfo.get(position);
            if (item != null) {
                itemView.userName.setText(item.getUserName());
                itemView.uesrAddress.setText(item.getUserId() + "@" + GlobleInfo.userInfo.getEmailDomain());
            }
            convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
            return convertView;
        }

        private class ItemView {
            private TextView userName;
            private TextView uesrAddress;
        }
    }

    private TextWatcher textWatcher = new TextWatcher() {

        public void onTextChanged(CharSequence s, int start, int before, int count) {
            // The match list is emptied on every change, so each keystroke rebuilds it from
            // listUserInfo rather than narrowing the last result.
            srarchList.clear();
            if (searchEdt.getText() != null && !"".equals(searchEdt.getText().toString())) {
                clearEdtImg.setVisibility(View.VISIBLE);
                search();
                // With matches, noData is hidden and its text reset to the load-failure message;
                // with none, it shows the no-result message instead. The adapter is refreshed in
                // both branches.
                if (srarchList.size() > 0) {
                    adapterSearh.notifyDataSetChanged();
                    noData.setVisibility(View.GONE);
                    noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
                } else {
                    adapterSearh.notifyDataSetChanged();
                    noData.setVisibility(View.VISIBLE);
                    noData.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.search_address_result)));
                }
            } else {
                clearEdtImg.setVisibility(View.GONE);
            }
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        public void afterTextChanged(Editable s) {
            // 有搜索内容时显示搜索结果列表，否则隐藏
            if (searchEdt.getText() != null && !"".equals(searchEdt.getText().toString())) {
                listSearch.setVisibility(View.VISIBLE);
            } else {
                listSearch.setVisibility(View.GONE);
                if (noData.getVisibility() == View.VISIBLE) {
                    noData.setVisibility(View.GONE);
                }
            }
        }
    };

    /**
     * Case-sensitive substring match of the trimmed query against each user's name or id, keeping
     * the order of listUserInfo; for example, query " 12 " becomes "12" and matches id "u120".
     */
    private void search() {
        for (UserNumInfo userNumInfo : listUserInfo) {
            if (userNumInfo.getUserName().contains(searchEdt.getText().toString().trim()) ||
                    userNumInfo.getUserId().contains(searchEdt.getText().toString().trim())) {
                srarchList.add(userNumInfo);
            }
        }

    }

    private ITitleBarOnClickListener titleBarOnClickListener = new ITitleBarOnClickListener() {

        @Override
        public void onRightClick(View v) {

        }

        @Override
        public void onLeftClick(View v) {

        }

        @Override
        public void onBackBtnClick(View v) {
            // The title bar's back button closes the screen directly, unlike the system back key,
            // which first hides the search list.
            finish();
        }
    };

    @Override
    protected void onDestroy() {
        // Closes the manager's share-number request before the activity is torn down.
        getUerNumList.closeShareNumRequest();
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        // 如果搜索抽屉拉出，那么先关闭抽屉
        if (listSearch.getVisibility() == View.VISIBLE) {
            // Only the list is hidden; the search text stays in the box.
            listSearch.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }
}
