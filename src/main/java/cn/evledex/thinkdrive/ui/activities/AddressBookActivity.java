/*
 * Lets the user pick contacts from a department address book and share a set of file ids with
 * them. Department trees fetched through the address book manager are flattened into one group per
 * department and shown in an expandable list. That list's check and colour state lives in four
 * parallel group/child tables, and a search box switches to a flat list filtered by first name or
 * email. Every selection path adds or removes users in userAddList and then deduplicates it in
 * place; the deduplicated size drives the title count and the submit button. Submitting posts a
 * share request whose outcome comes back through mHandler, which either finishes with a result or
 * shows an error.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.Html;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.BaseExpandableListAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.ExpandableListView.OnChildClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.addressbook.AddressBookFactory;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IAddressBookManager;
import cn.evledex.thinkdrive.logic.addressbook.interfaces.IGetAddressBookListener;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo.Dept;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo.DeptList;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo.UserAdress;
import cn.evledex.thinkdrive.logic.db.model.AddressBookInfo.Var;
import cn.evledex.thinkdrive.logic.http.model.request.FileSareReq;
import cn.evledex.thinkdrive.logic.http.model.request.FileSareReq.UserID;
import cn.evledex.thinkdrive.logic.http.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ISimpleJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.ThinkDriveProgressDialog;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Function  : 通讯录
 */
@SuppressLint({"HandlerLeak", "UseSparseArrays" })
public class AddressBookActivity extends SimpleFragmentActivity
        implements OnItemClickListener, OnChildClickListener{
	/**
	 * 日志标签
	 */
	private final String TAG = "AddressBookActivity";

	/** 请求失败 */
	private static final int REQUEST_USER_LIST_FAIL = 1;
	
    /**请求相关处理*/
    private IAddressBookManager addressBookManager = null;

	// Accumulator filled by requestD across all of its recursive calls; it is never cleared, so
	// each call returns every department collected so far.
	private List<AddressBookInfo.Dept> dept = new ArrayList<AddressBookInfo.Dept>();
	// One entry per department in tree order, with repeats removed; group positions of the
	// expandable list and of the check-state tables index into it.
	private List<AddressBookInfo.Dept> deptList = new ArrayList<AddressBookInfo.Dept>();
	// Users currently selected for sharing; adds may repeat a user, so every update is followed by
	// removeRedo before its size is shown or it is submitted.
	private List<AddressBookInfo.UserAdress> userAddList = new ArrayList<AddressBookInfo.UserAdress>();
	// Search results, rebuilt on every text change; the search adapter holds this same list
	// object, so it is cleared and refilled, never reassigned.
	private List<AddressBookInfo.UserAdress> searchList = new ArrayList<AddressBookInfo.UserAdress>();
	// Flat list of the users of all departments, built once the tree has loaded; search() filters
	// it.
	private List<AddressBookInfo.UserAdress> allUserAdress = new ArrayList<AddressBookInfo.UserAdress>();

	// File ids to share, taken from the launching intent; it becomes null if the extra is missing,
	// which requestShare checks before sending.
	private List<String> fileIds = new ArrayList<String>();

	/** 等待加载进度框 */
    private ThinkDriveProgressDialog mProgressDialog = null;
    
    // Single keys of the per-group and per-child state maps; each of those maps holds only this
    // one entry.
    private static final String G_CB = "G_CB";
    private static final String C_CB = "C_CB";
    
    private AddressBookAdapter mAdapter;
    private TitleBarView titleBarView;
    private TextView submiteTxt;
    private View hearView;
    private EditText searchEdt;
    private View hearViewBtn;
    private Button searchBtn;
    private ImageView isOK;
    private TextView noAddress;
    private SearchAddressAdapter mSAdapter;
    private ImageView clearEdtImg;
    private ExpandableListView mAddressNetList;
    private ListView mAddressSearchList;
    private View submitOK;
    
  
    @Override
    protected void refreshUI(Object obj) {
        // The adapter sizes its check-state tables from deptList in its constructor, so it is
        // created only here, once the departments are in place.
        if (mAdapter == null) {
            mAdapter = new AddressBookAdapter(this, deptList);
            mAddressNetList.setAdapter(mAdapter);
        }
    
        mAdapter.notifyDataSetChanged();
        // Flattens every department's users and drops repeats, giving the pool that search()
        // filters.
        allUserAdress = removeRedo(search(deptList));
        // Closes the loading dialog opened in onCreateFindView.
        mProgressDialog.dismiss();
    }
    
    @Override
    protected int getContentViewLayoutResId() {
       
        return R.layout.address_book_activity;
    }

    @Override
    protected void onCreateTaskLoadData() {
        Intent intent = getIntent();
        if (intent != null) {
          
            // Ids of the files to share, passed in by the caller under this key.
            fileIds = intent.getStringArrayListExtra("FILEIDLIST");
        }
        this.addressBookManager =  AddressBookFactory.getAddressBookManager();
        // Starts the load; the departments arrive in the listener set up in send().
        send();
    }
    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        
        // Shown before the data loads; refreshUI dismisses it once the department list is in.
        mProgressDialog = new ThinkDriveProgressDialog(this);
        mProgressDialog.setMessage(getString(R.string.msg_loading));
        mProgressDialog.show();
        
        titleBarView  = (TitleBarView) findViewById(R.id.photo_title);
        mAddressNetList = (ExpandableListView) findViewById(R.id.address_net);
        mAddressSearchList = (ListView) findViewById(R.id.address_search);
        submitOK = findViewById(R.id.submit_btn);
        noAddress = ((TextView) findViewById(R.id.no_address));
        // The message starts hidden; it is shown when the load fails or a search has no hits,
        // indented by non-breaking space entities.
        noAddress.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
        noAddress.setVisibility(View.GONE);
        
        hearViewBtn = LayoutInflater.from(this).inflate(R.layout.layout_header_view, null);
        hearView = LayoutInflater.from(this).inflate(R.layout.layout_search, null);
        searchBtn = (Button) hearViewBtn.findViewById(R.id.search_adress_btn);
        isOK = (ImageView) findViewById(R.id.submit_ok);
        submiteTxt = (TextView) findViewById(R.id.submit_txt);
        searchEdt = (EditText) hearView.findViewById(R.id.search_adress);
        clearEdtImg = (ImageView) hearView.findViewById(R.id.clear_edit);
        // The search box is a header of the department list, so it scrolls together with the
        // groups.
        mAddressNetList.addHeaderView(hearView);
        
        // No one is selected yet, so this puts the title and submit button into their disabled
        // state.
        selcetAddressSize(removeRedo(userAddList).size());//初始化选择大小
        
        mSAdapter = new SearchAddressAdapter(AddressBookActivity.this, searchList);
        // The adapter shares searchList, so refilling that list and notifying is enough to refresh
        // the results.
        mAddressSearchList.setAdapter(mSAdapter);
    }
    
    /**提交**/
    private OnClickAvoidForceListener onClickListener = new OnClickAvoidForceListener() {
        
        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.submit_btn:
                    // Deduplicates in place before building the request so each user is sent once;
                    // nothing is sent when no one is selected.
                    userAddList = removeRedo(userAddList);
                    if (userAddList!= null&& userAddList.size()>0) {
                        requestShare(userAddList, fileIds);
                    }
                   
                    break;
                case R.id.clear_edit:
                    // Leaves search mode; clearing the text fires the watcher, which empties
                    // searchList.
                    mAddressNetList.setVisibility(View.VISIBLE);
                    mAddressSearchList.setVisibility(View.GONE) ;
                    searchEdt.setText("");
                    noAddress.setVisibility(View.GONE);
                    mSAdapter.notifyDataSetChanged();
                    break;
                default:
                    break;
            }
          
        }
    };
    
    private TextWatcher textWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
           
            // Results are rebuilt from scratch on each change; for example typing "li" after "l"
            // drops the "l" matches and searches allUserAdress again.
            searchList.clear();
            if (searchEdt.getText() != null&&!"".equals(searchEdt.getText().toString())) {
                 
                clearEdtImg.setVisibility(View.VISIBLE);
                search();
                if (searchList.size()>0 ) {
                    
                    // Selection flags must be rebuilt for the new positions before the list draws,
                    // since getView reads them by position.
                    mSAdapter.initializeAdatper();
                    mSAdapter.notifyDataSetChanged();
                    noAddress.setVisibility(View.GONE);
                    noAddress.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;" + getString(R.string.dowload_failure)));
                }else {
                    // No match: show the no-result message instead of an empty list.
                    noAddress.setVisibility(View.VISIBLE);
                    noAddress.setText(Html.fromHtml("&nbsp;&nbsp;&nbsp;&nbsp;"+ getString(R.string.search_address_result)));
                }
            }else {
                clearEdtImg.setVisibility(View.GONE);
                searchList.clear();
                
            }
            
            mSAdapter.notifyDataSetChanged();
            
        }
     
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                int after) {
          
        }
      
        @Override
        public void afterTextChanged(Editable s) {
            // Result list visibility follows whether the box has text; an empty box hides the
            // results and any no-result message.
            if (searchEdt.getText() != null&&!"".equals(searchEdt.getText().toString())) {
                mAddressSearchList.setVisibility(View.VISIBLE);
            }else {
                mAddressSearchList.setVisibility(View.GONE) ;
                if (noAddress.getVisibility() == View.VISIBLE) {
                    noAddress.setVisibility(View.GONE);
                }
                
            }
        }
    };
    /**
     * 加标题和右部查询事件
     */
    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        // The clear icon and the submit button share one listener that dispatches on the view id.
        clearEdtImg.setOnClickListener(onClickListener);
        submitOK.setOnClickListener(onClickListener);
        searchEdt.addTextChangedListener(textWatcher);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        mAddressNetList.setOnChildClickListener(this);
        searchBtn.setOnClickListener(onClickListener);
        mAddressSearchList.setOnItemClickListener(this);
    }
    /**
     * 修改标题
     */
    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.choose_address);
     }

    @Override
    protected void onCreateTaskAddView() {
        
    }
    
    
    /**
     * 选择联系人
     * @param	size 人数
     */
    private void selcetAddressSize(int size) {
        // With 3 selected users the title reads the choose_address text followed by "(3)" and
        // submit is enabled; with 0 it reverts to the plain title and a disabled button.
        if (size > 0) {
            titleBarView.setTitle(this.getString(R.string.choose_address) + "("+Html.fromHtml("<font color='#218e00'>"+size+"</font>") + ")");
            submitOK.setEnabled(true);
            submitOK.setBackgroundResource(R.drawable.ph_button_pass);
            isOK.setBackgroundResource(R.drawable.setiing_ok);
            submiteTxt.setTextColor(getResources().getColor(R.color.text_white));
        }else {
            submitOK.setEnabled(false);
            isOK.setBackgroundResource(R.drawable.setiing_no);
            submitOK.setBackgroundResource(R.drawable.ph_button_bg);
            submiteTxt.setTextColor(getResources().getColor(R.color.setting_no));
            titleBarView.setTitle(this.getString(R.string.choose_address));
            
        }
    }
    /**搜索**/
    private void search() {
        // Case-sensitive substring match of the trimmed query against first name or email; matches
        // are appended to searchList, which the caller cleared first.
        for (UserAdress user : allUserAdress) {
            if (user.getFirstName().contains(searchEdt.getText().toString().trim())||user.getEmail().contains(searchEdt.getText().toString().trim())) {
                searchList.add(user);
            }
        }
    }
    
    /**Handler传递数据**/
    private void sendMsg(int i , Object ob) {
        // Posts to mHandler, created on the thread that constructs the activity, so share and
        // load-failure results are handled there.
        Message msg = mHandler.obtainMessage();
        msg.what = i;
        msg.obj = ob;
        mHandler.sendMessage(msg);
    }
    
    /**递归请求部门数据**/
    public List<Dept> requestD(DeptList dep) {
        // Depth-first walk: each DeptList becomes one Dept with its name and users, appended to
        // the shared dept list before its sub-departments, so a parent precedes its children.
        // Example: root R with children A and B gives [R, A, B].
        if (dep != null) {
            Dept d = new Dept();
            d.setDeptName(dep.getName());
            List<UserAdress>  userList = dep.getUserList();
            for (UserAdress ua : userList) {
                // Drops the logged-in account from the department's users so it is not listed for
                // selection; only the first match is removed. Breaking straight after the removal
                // keeps the for-each iterator from advancing over the changed list.
                if (GlobleInfo.userInfo.getLoginAccount().equals(ua.getEmail())) {
                    userList.remove(ua);
                    break;
                }
            }
            // The user list from the response is modified and stored as is.
            d.setUserList(userList);
            dept.add(d);
            if (dep.getDeptList().size() > 0) {
                for (int i = 0; i < dep.getDeptList().size(); i++) {
                    requestD(dep.getDeptList().get(i));
                }
            }
            
        }
        
        // Returns the shared accumulator, not only this subtree.
        return dept;
        
    }
    
    // Keeps the first occurrence of each element under equals and removes later ones in place,
    // returning the same list; callers that pass userAddList therefore change it. Example: [a, b,
    // a, a] loses the a at index 2, j steps back, and the next a, now at index 2, goes too,
    // leaving [a, b]. Time is quadratic in the size.
    private  <T> List<T> removeRedo(List<T> alWord) {  
      
        for (int i = 0; i < alWord.size(); i++) {  
            for (int j = i + 1; j < alWord.size(); j++) {
                if (alWord.get(i).equals(alWord.get(j))) {
                    alWord.remove(j);  
                    // the next element has moved into position j
                    j--;
                }  
            }  
        }
        return alWord; 

    }
    
    
    /** 
     * 查询所有联系人 
     * */ 
    private List<UserAdress> search(List<Dept> d){
        // Concatenates the departments' user lists in order; a user listed in two departments
        // appears twice, which the caller removes with removeRedo.
        List<UserAdress> list = new ArrayList<AddressBookInfo.UserAdress>();
        if (d.size() > 0) {
            
            for (int i = 0; i < d.size(); i++) {
                
                list.addAll(d.get(i).getUserList());
                
            }
        }
      
        return list;
    }
  /**发送请求**/
    private void send() {
        // The listener fills deptList from each root tree and then asks for a UI refresh.
        addressBookManager.getRootAdressBookList(this,
                new IGetAddressBookListener() {

                    @Override
                    public void onSuccessCallback(List<DeptList> DeptDiskFiles) {
                        // requestD returns the whole accumulator each time, so with roots R1 and
                        // R2 deptList receives R1's departments, then R1's again plus R2's; the
                        // repeats are the same Dept objects, so removeRedo removes them since each
                        // equals itself.
                        if (DeptDiskFiles.size() > 0) {
                            for (int i = 0; i < DeptDiskFiles.size(); i++) {
                                
                                deptList.addAll(requestD(DeptDiskFiles.get(i)));
                            }
                        }
                        deptList = removeRedo(deptList);
                        // Posts MSG_REFRESH_UI through the inherited message helpers.
                        sendMessage(obtainMessage(MSG_REFRESH_UI,
                                null));
                        
                    }

                    @Override
                    public void onFailCallback(int errorCode, String msg) {
                        // Handled in mHandler, which shows the failure message in place of both
                        // lists.
                        sendMsg(REQUEST_USER_LIST_FAIL, null);
                    }

					 
					@Override
					public void onSuccessCallbackRsp(Var addressDissFiles) {
						
					}
                });
    }
    Handler mHandler = new Handler() {
        
        @Override
        public void handleMessage(Message msg) {
            // Codes: REQUEST_USER_LIST_FAIL comes from the address book load, 6 from a successful
            // share and 9 from a failed one, all sent through sendMsg.
            switch (msg.what) 
            {
                case REQUEST_USER_LIST_FAIL:
                    noAddress.setVisibility(View.VISIBLE);
                    mAddressNetList.setVisibility(View.GONE);
                    mAddressSearchList.setVisibility(View.GONE);
                    break;
                case 6:
                    // Returns result code 6 to the caller and closes the picker.
                    setResult(6);
                    finish();
                    break;
                case 9:
                    // The dialog reference is set to null in onDestroy, so it is checked first.
                    if (mProgressDialog != null) {
                        mProgressDialog.dismiss();
                    }
        			MessageBarUtil.showAppMsg(getString(R.string.share_fail),
    		                TipType.error.getValue(),
    		                AddressBookActivity.this);
                    break;
                default:
                    break;
            }
           
            super.handleMessage(msg);
        }  
    };
    
    /**标题事件**/
    private ITitleBarOnClickListener  titleBarOnClickListener = new ITitleBarOnClickListener() {
        
        @Override
        public void onRightClick(View v) {
           
            
        }
        
        @Override
        public void onLeftClick(View v) {
           
        }
        
        @Override
        public void onBackBtnClick(View v) {
            // The title bar back button closes the picker without setting a result.
            finish();
        }
    };
  /**请求分享**/
    private void requestShare(List<UserAdress> userList , List<String> fildIds) {
        // Builds one UserID per selected user from uin, first name and rm user id; nothing
        // happens, and no dialog appears, unless both users and file ids are present.
        FileSareReq mFileSareReq = new FileSareReq();
        List<UserID> userIDList = new ArrayList<FileSareReq.UserID>();
        if (userList !=null && userList.size()>0 && fildIds!=null && fildIds.size()>0) {
            // Reuses the loading dialog; a failure dismisses it in mHandler, a success finishes
            // the activity and onDestroy dismisses it.
            mProgressDialog.setMessage(getString(R.string.share_ing));
            mProgressDialog.show();
            for (int i = 0; i < userList.size(); i++) {
                FileSareReq.UserID userID = new FileSareReq.UserID();
                userID.setMemberUin(userList.get(i).getUin());
                userID.setUserName(userList.get(i).getFirstName());
                userID.setPermission("01000");
                userID.setRmUserId(userList.get(i).getRm_userid());
                userIDList.add(userID);
            }
            
            mFileSareReq.setAppFileIds(fildIds);
            mFileSareReq.setDiskType("1");
            mFileSareReq.setToUserIds(userIDList);
            mFileSareReq.setComeFrom(21);
            AsyncHttpUtil.simpleJsonRequest(
                    ThinkDriveHttpApiUtil.getFullUrl("/drive/service/share/fileshare.do?func=share:shareTo"),
                    mFileSareReq, FileSareResp.class,
                    new ISimpleJsonRequestListener<FileSareResp>() {

                        @Override
                        public void onStart() {
                        }

                        @Override
                        public void onSuccess(FileSareResp responseInfo) {
                           
                           // Callbacks only post a message, so all UI work happens in mHandler.
                           sendMsg(6, null);
                            
                        }

                        @Override
                        public void onFailed(int errorCode, String errorMsg) {
                            sendMsg(9, null);
                        }
                    });
        }
    }
   
    @Override
    protected void onDestroy() {
        // Stops the address book request and closes the dialog before the activity goes away.
        if (addressBookManager != null) 
        {
            addressBookManager.closeAdressBookListRequest();
        }
        if (mProgressDialog != null) 
        {
            mProgressDialog.dismiss();
            mProgressDialog = null;
        }
        super.onDestroy();
    }
    
 
    @Override
    public boolean onChildClick(ExpandableListView parent, View v,
            int groupPosition, int childPosition, long id) {
        
        // Limit check: once more than 150 entries are held, a child click only shows a warning and
        // changes nothing.
        if (userAddList.size() > 150) {
            MessageBarUtil.showAppMsg("选择分享人数过多", TipType.warn.getValue(), this);
        return false;
        }
        
        final CheckBox checkBox = (CheckBox) v.findViewById(R.id.select_child_chk);
        
        // Toggles the clicked row's checkbox for immediate feedback; the state tables below are
        // what getChildView redraws from.
        checkBox.toggle();
        
        // The child was checked: uncheck it and remove its user.
        if (childCheckBox.get(groupPosition).get(childPosition).get(C_CB)) {
            childCheckBox.get(groupPosition).get(childPosition).put(C_CB, false);
            childTextView.get(groupPosition).get(childPosition).put(C_CB, R.color.text_normal);
            userAddList.remove(deptList.get(groupPosition).getUserList().get(childPosition));
            // If the whole group was checked, unchecking one member means the group is no longer
            // full: clear the group flag, then mark every other child checked and add its user so
            // the rest stay selected.
            if (groupCheckBox.get(groupPosition).get(G_CB)) {
                groupCheckBox.get(groupPosition).put(G_CB, false);
                groupTextView.get(groupPosition).put(G_CB, R.color.text_normal);
                for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
                    if (childPosition != i ) {
                       
                        childCheckBox.get(groupPosition).get(i).put(C_CB, true);
                        userAddList.add(deptList.get(groupPosition).getUserList().get(i));
                        childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_select_color);
                        
                    }
                }
            }
        }else {
            // The child was unchecked: check it, add its user, then count checked children; in a
            // group of 3 with 2 already checked this click brings the count to 3 and sets the
            // group flag.
            int count = 0;
            childCheckBox.get(groupPosition).get(childPosition).put(C_CB, true);
            childTextView.get(groupPosition).get(childPosition).put(C_CB, R.color.text_select_color);
            userAddList.add(deptList.get(groupPosition).getUserList().get(childPosition));
            for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
                if (childCheckBox.get(groupPosition).get(i).get(C_CB) == true) {
                    count++;
                }
            }
            if (count == childCheckBox.get(groupPosition).size()) {
                groupCheckBox.get(groupPosition).put(G_CB, true);
                groupTextView.get(groupPosition).put(G_CB, R.color.text_select_color);
                for (int j = 0; j < childCheckBox.get(groupPosition).size(); j++) {
                    
                    userAddList.remove(deptList.get(groupPosition).getUserList().get(childPosition));
                }
                // Adds every user of the full group; the repeats are removed by removeRedo below.
                userAddList.addAll(deptList.get(groupPosition).getUserList());
                
            }
          
            
        }
        
        EvtLog.e(TAG, userAddList.toString());
        // Deduplicates in place, updates the count, and redraws the tree from the changed state
        // tables.
        selcetAddressSize(removeRedo(userAddList).size());
        mAdapter.notifyDataSetChanged();
        return false;
    }
    
    // Check and colour state for the tree, indexed by group position and then child position, each
    // a one-entry map under G_CB or C_CB; built by the AddressBookAdapter constructor from
    // deptList.
    private List<Map<String, Boolean>> groupCheckBox;
    private List<Map<String, Integer>> groupTextView;
    private List<List<Map<String, Boolean>>> childCheckBox;
    private List<List<Map<String, Integer>>> childTextView;
    
    @SuppressLint("UseSparseArrays")
    private class AddressBookAdapter extends BaseExpandableListAdapter{
        /** 上下文对象  */
        private Context context;
        
        /** 部门列表数据 */
        private List<Dept> nodeList;
        
        
        @SuppressLint("UseSparseArrays")
        public AddressBookAdapter(Context con, List<Dept> nodeList) {
            // Every group and child starts unchecked with the normal text colour; two departments
            // of 3 and 1 users give two group maps and child lists of sizes 3 and 1.
            super();
            this.context = con;
            this.nodeList = nodeList;
            groupTextView = new ArrayList<Map<String,Integer>>();
            childTextView = new ArrayList<List<Map<String,Integer>>>();
            groupCheckBox = new ArrayList<Map<String,Boolean>>();
            childCheckBox = new ArrayList<List<Map<String,Boolean>>>();
            
            for(int i = 0; i < nodeList.size(); i++) {
                Map<String, Boolean> curGB = new HashMap<String, Boolean>();
                Map<String, Integer> txtGB = new HashMap<String, Integer>();
                txtGB.put(G_CB, R.color.text_normal);
                
                curGB.put(G_CB, false);
                groupCheckBox.add(curGB);
                groupTextView.add(txtGB);
                List<Map<String, Boolean>> childCB = new ArrayList<Map<String,Boolean>>();
                List<Map<String, Integer>> txtCB = new ArrayList<Map<String,Integer>>();
                for(int j = 0; j < nodeList.get(i).getUserList().size(); j++) {
                    Map<String, Boolean> curCB = new HashMap<String, Boolean>();
                    Map<String, Integer> textCB = new HashMap<String, Integer>();
                    textCB.put(C_CB, R.color.text_normal);
                    
                    curCB.put(C_CB, false);
                    
                    childCB.add(curCB);
                    txtCB.add(textCB);
                }
                childTextView.add(txtCB);
                childCheckBox.add(childCB);
            }
            
        }
    
        @Override
        public int getGroupCount() {
            return nodeList.size();
        }
    
        @Override
        public int getChildrenCount(int groupPosition) {
            return nodeList.get(groupPosition).getUserList().size();
        }
    
        @Override
        public Object getGroup(int groupPosition) {
            return nodeList.get(groupPosition);
        }
    
        @Override
        public Object getChild(int groupPosition, int childPosition) {
            return nodeList.get(groupPosition).getUserList().get(childPosition);
        }
    
        @Override
        public long getGroupId(int groupPosition) {
            return groupPosition;
        }
    
        @Override
        public long getChildId(int groupPosition, int childPosition) {
            return childPosition;
        }
    
        @Override
        public boolean hasStableIds() {
            return true;
        }
    
        @Override
        public View getGroupView(final int groupPosition, boolean isExpanded,
                View convertView, ViewGroup parent) {
            // Group rows are never tagged in this method, so the tag test inflates a new row on
            // each call.
            if (convertView == null || null == convertView.getTag()) 
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.address_book_item, null);
            }
            TextView depName = (TextView) convertView.findViewById(R.id.textview_nodeDescription);
            ImageView selectView = (ImageView) convertView.findViewById(R.id.imageview_nodeImage);
            final CheckBox selectIconChk = (CheckBox) convertView.findViewById(R.id.select_chk);
            
            // Colour and check state come from the state tables, not from the recycled view.
            depName.setTextColor(getResources().getColor(groupTextView.get(groupPosition).get(G_CB)));
            selectIconChk.setChecked(groupCheckBox.get(groupPosition).get(G_CB));
            
            // A new listener is set on each bind so it captures this row's groupPosition.
            selectIconChk.setOnClickListener(new OnClickListener() {
                
                @Override
                public void onClick(View v) {
                    Boolean isChecked = selectIconChk.isChecked();
                   
                    // Checking a group adds all its users; unchecking removes every entry equal to
                    // one of them.
                    if (isChecked == true) {
                        userAddList.addAll(nodeList.get(groupPosition).getUserList());
                        groupTextView.get(groupPosition).put(G_CB, R.color.text_select_color);
                    }else  {
                        userAddList.removeAll(nodeList.get(groupPosition).getUserList());
                        groupTextView.get(groupPosition).put(G_CB, R.color.text_normal);
                    }
                    groupCheckBox.get(groupPosition).put(G_CB, isChecked);
                    // Sets every child of the group to the same state so the child rows follow the
                    // group box.
                    changChildStates(groupPosition, isChecked);
                    
                    // Deduplicates in place, refreshes the count and redraws the tree.
                    selcetAddressSize(removeRedo(userAddList).size());
                    notifyDataSetChanged();
                    EvtLog.e(TAG, userAddList.toString());
                }
            });
            
            // The indicator icon shows whether the group is expanded.
            if (isExpanded) {
                selectView.setBackgroundResource(R.drawable.select_icon);
            }else {
                selectView.setBackgroundResource(R.drawable.select_no_icon);
            }
            
            Dept dept = nodeList.get(groupPosition);
            if (dept != null)
            {
                depName.setText(dept.getDeptName());
            }
            
            convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);

            return convertView;
        }
    
        @Override
        public View getChildView(int groupPosition, int childPosition,
                boolean isLastChild, View convertView, ViewGroup parent) {
            // Child rows keep their views in a HolderChild tag, and the holder in use is kept in
            // an activity field.
            if (convertView == null || null == convertView.getTag())
            {
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.address_book_child_item, null);
                holderChild = new HolderChild();
                
                holderChild.userName = (TextView) convertView.findViewById(R.id.username_txt);
                holderChild.selectChildIcon = (CheckBox) convertView.findViewById(R.id.select_child_chk);
                
                convertView.setTag(holderChild);
            }
            else{
                holderChild = (HolderChild)convertView.getTag();
                
            }
            
            if (holderChild != null) {
                UserAdress user = nodeList.get(groupPosition).getUserList().get(childPosition);
                // Check state and colour are read from the tables by position, so they follow the
                // data rather than the recycled row.
                holderChild.selectChildIcon.setChecked(childCheckBox.get(groupPosition)
                        .get(childPosition).get(C_CB));
                holderChild.userName.setTextColor(getResources()
                      .getColor(childTextView.get(groupPosition).get(childPosition).get(C_CB)));
                if (user != null) {  
                    holderChild.userName.setText(user.getFirstName());
                }
                
            }
            
           
            convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
            return convertView;
        }
    
        @Override
        public boolean isChildSelectable(int groupPosition, int childPosition) {
            return true;
        }
    }
    
    // Sets every child of the group to the given check state and the matching text colour; the
    // caller updates the group flag and userAddList itself.
    private void changChildStates(int groupPosition, Boolean isChecked) {
        for (int i = 0; i < childCheckBox.get(groupPosition).size(); i++) {
            childCheckBox.get(groupPosition).get(i).put(C_CB, isChecked);
        }
        if (isChecked == true) {
            for (int i = 0; i < childTextView.get(groupPosition).size(); i++) {
                childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_select_color);
            }
        }else {
            for (int i = 0; i < childTextView.get(groupPosition).size(); i++) {
                childTextView.get(groupPosition).get(i).put(C_CB, R.color.text_normal);
            }
        }
        
    }
    
    // View references for one search result row, stored as the row's tag and read back by
    // onItemClick.
    private final class HolderItem {
        TextView userName;
        CheckBox selectChildIcon;
    }
    
    private HolderItem holderItem;
    
    private class SearchAddressAdapter extends BaseAdapter {
        
        private Context context;
        private List<UserAdress>  userList;
        /**
         * Per-position selection flag and text colour for the current searchList; filled by
         * initializeAdatper, which must run before getView reads them.
         */
        Map<Integer, Boolean> selectedMap ;
        Map<Integer, Integer> searchTextView;
        /**
         * 初始化数据
         */
        public void  initializeAdatper() {
            
            // Maps are created on the first call and cleared on later ones, so stale positions
            // from an earlier search are dropped.
            if (selectedMap == null ) {
                selectedMap = new HashMap<Integer, Boolean>();
            }
            if (searchTextView == null) {
                searchTextView = new HashMap<Integer, Integer>();
            }
            selectedMap.clear();
            searchTextView.clear();
            // A result counts as selected only when the very same UserAdress object is in
            // userAddList, compared by reference; each miss in the inner loop writes false until a
            // match breaks out. Example: results [u1, u2] and selection [u2] give position 0 false
            // and position 1 true.
            for (int i = 0; i < userList.size(); i++) {
                if (userAddList.size()>0) {
                    for (int j = 0; j <userAddList.size(); j++) {
                        if(userList.get(i) == userAddList.get(j))
                        {
                            
                            mSAdapter.selectedMap.put(i, true);
                            mSAdapter.searchTextView.put(i, R.color.text_select_color);
                            break;
                        }else {
                            mSAdapter.selectedMap.put(i, false);
                            mSAdapter.searchTextView.put(i,R.color.text_normal);
                        }
                    }
                }else {
                    
                    mSAdapter.selectedMap.put(i, false);
                    mSAdapter.searchTextView.put(i,R.color.text_normal);
                }
            }

        }
        
        
        public SearchAddressAdapter(Context context, List<UserAdress> userList) {
            super();
            this.context = context;
            // Keeps the caller's list object, so it sees every refill of searchList.
            this.userList = userList;
           
        }
       
        @Override
        public int getCount() {
            
            return userList.size();
        }
        
        @Override
        public Object getItem(int position) {
            
            return userList.get(position);
        }
        
        @Override
        public long getItemId(int position) {
            
            return position;
        }
        
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Reuses a row only when it carries a HolderItem tag; otherwise inflates a new row and
            // tags it.
            if (convertView == null || null == convertView.getTag()) 
            {
                holderItem = new HolderItem();
                
                convertView = LayoutInflater.from(context).inflate(
                        R.layout.address_book_search_item, null);
                
                holderItem.userName = (TextView) convertView.findViewById(R.id.search_name);
                holderItem.selectChildIcon = (CheckBox) convertView.findViewById(R.id.search_chk);
                
                
                convertView.setTag(holderItem);
               
            }else {
                holderItem = (HolderItem) convertView.getTag();
            }

           
                UserAdress item = userList.get(position);
                if (null != item)
                {
                    holderItem.userName.setText(item.getFirstName());
                }
                // Unboxes the stored flag, so initializeAdatper must already have filled this
                // position.
                holderItem.selectChildIcon.setChecked(selectedMap.get(position));
                holderItem.userName.setTextColor(getResources().getColor(searchTextView.get(position)));
           
            convertView.setBackgroundResource(R.drawable.layout_photobackup_item_pass);
            
            return convertView;
        }
    
        
    }
    
    private final class HolderChild {
        TextView userName;
        CheckBox selectChildIcon;
    }
    private HolderChild holderChild;
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
            long id) {
        // Same limit of 150 entries as child clicks in the tree.
        if (userAddList.size() > 150) {
            MessageBarUtil.showAppMsg("选择分享人数过多", TipType.warn.getValue(), this);
            
        } else {
            String tagLog;
            // The row's tag is the HolderItem set in getView; the position indexes searchList
            // directly, since the result list has no header.
            HolderItem holderItem = (HolderItem) view.getTag();
            holderItem.selectChildIcon.toggle();
            // Stores the toggled state so a redraw keeps it.
            mSAdapter.selectedMap.put(position, holderItem.selectChildIcon.isChecked());
            
            if (holderItem.selectChildIcon.isChecked()) {
                // Selecting a user already chosen in the tree adds a repeat, which removeRedo
                // below removes.
                userAddList.add(searchList.get(position));
                tagLog = "增加------>>";
                mSAdapter.searchTextView.put(position,R.color.text_select_color);
            }else {
                // remove deletes only the first equal entry, which is enough because the list is
                // deduplicated after each change.
                userAddList.remove(searchList.get(position));
                EvtLog.d(TAG, searchList.get(position).toString());
                tagLog = "删除------>>";
                mSAdapter.searchTextView.put(position,R.color.text_normal);
            }
            mSAdapter.notifyDataSetChanged();
            EvtLog.d(TAG, tagLog+searchList.get(position).toString());
            // Deduplicates in place and refreshes the title count and submit button.
            selcetAddressSize(removeRedo(userAddList).size());
        }
        
    }
    @Override
    public void onBackPressed() {
        // While search results are shown, Back clears the search instead of leaving the activity.
        if (mAddressSearchList.getVisibility() == View.VISIBLE) {
            mAddressSearchList.setVisibility(View.GONE);
            searchEdt.setText("");
            noAddress.setVisibility(View.GONE);
            mSAdapter.notifyDataSetChanged();
        }else {
            super.onBackPressed();
        }
    }
   
}
