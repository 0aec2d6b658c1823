/*
 * Lets the user mail a share message to one or more addresses: onCreateInitData fills the subject
 * and the fixed share text from the launching Intent, and the user adds recipients as removable
 * chips picked from contacts or typed as comma-separated addresses. sendAddressStr is the
 * comma-joined address list the chips keep in step with addLayout. Each content edit reruns the
 * half-byte count shown against MAX_MAIL_SHARE_COUNT. The send button checks the recipients,
 * address format and length in turn, then sendMailMsg posts the mail. Its callbacks send
 * MSG_MAIL_SUCCESS or MSG_MAIL_FAIL, which handleMessage turns into a tip and, on success, result
 * 6 and finish.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.ContactsContract;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.base.GlobleInfo;
import cn.evledex.thinkdrive.logic.commmon.TipType;
import cn.evledex.thinkdrive.logic.http.model.response.FileSareResp;
import cn.evledex.thinkdrive.logic.share.sharemail.ShareMailReq;
import cn.evledex.thinkdrive.logic.utils.MessageBarUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.AsyncHttpUtil;
import cn.evledex.thinkdrive.service.net.http.asynchttp.interfaces.ICustomJsonRequestListener;
import cn.evledex.thinkdrive.service.net.http.utils.ThinkDriveHttpApiUtil;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.common.listener.OnClickAvoidForceListener;
import cn.evledex.thinkdrive.ui.widgets.linearLayout.PredicateLayout;
import cn.evledex.thinkdrive.ui.widgets.titlebar.ITitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

/**
 * 邮件分享
 */
public class MailShareActivity extends SimpleFragmentActivity {

    /**
     * Intent extra keys the caller uses to pass the subject and the fixed share text.
     */
    public static final String MAIL_SHARE_TITLE = "mailShareTitle";
    public static final String MAIL_SHARE_MSG = "mailShareMsg";
    /**
     * Upper bound for the counted length of share text plus user content, in the half-byte units
     * computed by setShareCountTip and checkLenthOk.
     */
    public static final int MAX_MAIL_SHARE_COUNT = 200;
    
    private static final String TAG = "MailShareActivity";

    /* 邮箱地址正表达式 */
    private static final String mailStr = "^([a-zA-Z0-9_\\.\\-])+\\@(([a-zA-Z0-9\\-])+\\.)+([a-zA-Z0-9]{2,6})+$";
    
    /**
     * Request code for the contact picker; onActivityResult only handles this code.
     */
    private static final int REQUEST_SELECT_CONTENT_ACTIVITY = 1;
    private static final int MSG_MAIL_SUCCESS = 1;
    private static final int MSG_MAIL_FAIL = 2;
    
    private TitleBarView titleBarView;
    private EditText addresseeEdt;
    private EditText themeEdt;
    private EditText contentEdt;
    private TextView mShareFileMsg;
    private Button sendBtn;
    private ImageButton addAddress;
    private PredicateLayout addLayout;
    private TextView mShareCountTip;
    
    /**
     * Holds the picker request code, not an activity result; the parameter of the same name in
     * onActivityResult shadows it.
     */
    private int resultCode = REQUEST_SELECT_CONTENT_ACTIVITY;
    /**
     * Comma-joined addresses of the chips currently in addLayout, with no leading or trailing
     * comma; empty when there are no chips.
     */
    private String sendAddressStr = "";
    /**
     * Fixed share text from the Intent; it must not be null, since both length counts call
     * getBytes on it.
     */
    private String mMailMsg;

    @Override
    protected int getContentViewLayoutResId() {
        return R.layout.mail_share_activity;
    }

    @Override
    protected void onCreateFindView(Bundle savedInstanceState) {
        titleBarView = (TitleBarView) findViewById(R.id.mail_title);
        sendBtn = (Button) findViewById(R.id.send_mail_btn);
        addresseeEdt = (EditText) findViewById(R.id.addressee_edt);
        mShareFileMsg = (TextView) findViewById(R.id.share_file_msg);
        themeEdt = (EditText) findViewById(R.id.theme_edt);
        contentEdt = (EditText) findViewById(R.id.content_edt);
        addAddress = (ImageButton) findViewById(R.id.add_addressbtn);
        addLayout = (PredicateLayout) findViewById(R.id.add_button);
        mShareCountTip = (TextView) findViewById(R.id.count_tip);
    }

    @Override
    protected void onCreateAddListener(Bundle savedInstanceState) {
        sendBtn.setOnClickListener(mOnClickListener);
        addAddress.setOnClickListener(mOnClickListener);
        titleBarView.setTitleBarOnClickListener(titleBarOnClickListener);
        contentEdt.addTextChangedListener(mTextWatcher);
    }

    @Override
    protected void onCreateInitData(Bundle savedInstanceState) {
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.mail_share_title);
        
        Intent intent = getIntent();
        // The subject is prefilled but stays editable, and is sent as typed.
        themeEdt.setText(intent.getStringExtra(MAIL_SHARE_TITLE));
        mMailMsg = intent.getStringExtra(MAIL_SHARE_MSG);
        mShareFileMsg.setText(mMailMsg);
        // Shows the count once before any edit, so it already includes the fixed share text.
        setShareCountTip();
    }

    @Override
    protected void onCreateTaskLoadData() {
    }

    @Override
    protected void onCreateTaskAddView() {

    }

    @Override
    protected void refreshUI(Object obj) {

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
            finish();
        }
    };

    /**
     * 直接设置文本为已经分享的字符计数
     */
    private void setShareCountTip() {
        String content = contentEdt.getText().toString().trim();
        // Bytes of the trimmed user content plus the fixed share text, using the platform default
        // charset.
        int bytesCount = content.getBytes().length + mMailMsg.getBytes().length;
        // Halves the byte total, rounding up: 13 bytes give 13 / 2 + 1 = 7, 12 bytes give 6.
        int strCount = bytesCount % 2 == 0 ? bytesCount / 2 : bytesCount / 2 + 1;
        mShareCountTip.setText(getString(R.string.share_count_tip, strCount, MAX_MAIL_SHARE_COUNT));
    }
    
    @Override
    protected void handleMessage(Message msg) {
        switch (msg.what) {
        case MSG_MAIL_SUCCESS:
            MessageBarUtil.showAppMsg(getString(R.string.share_succeed), TipType.info.getValue(), this);
            
            // Result code 6 tells the launching activity that the mail was sent.
            setResult(6);
            finish();
            break;
        case MSG_MAIL_FAIL:
            MessageBarUtil.showAppMsg("发送失败", TipType.error.getValue(), this);
            break;
        }
        super.handleMessage(msg);
    }
    
    private OnClickAvoidForceListener mOnClickListener = new OnClickAvoidForceListener() {

        @Override
        public void onClickAvoidForce(View v) {
            switch (v.getId()) {
                case R.id.add_addressbtn:
                    // 选择联系人
                    try {
                        // Asks any app that handles ACTION_PICK for an email row; the choice comes
                        // back in onActivityResult.
                        Intent intent = new Intent(Intent.ACTION_PICK);
                        intent.setType(ContactsContract.CommonDataKinds.Email.CONTENT_TYPE);
                        startActivityForResult(intent, resultCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                        MessageBarUtil.showAppMsg("检测不到邮箱地址联系人，或系统不支持", TipType.warn.getValue(), MailShareActivity.this);
                    }
                    break;
                // Checks run in order: no chips and an empty field; then a non-empty field with an
                // invalid entry; then length; only then is the mail sent.
                case R.id.send_mail_btn:
                    // 发送邮件
                    if ((sendAddressStr + addresseeEdt.getText().toString()).equals("")) {
                        MessageBarUtil.showAppMsg("请添加邮箱地址", TipType.warn.getValue(), MailShareActivity.this);
                    } else if (!judgeString(addresseeEdt.getText().toString()) && !addresseeEdt.getText().toString().equals("")) {
                        // 判断邮箱地址是否合法
                        MessageBarUtil.showAppMsg("请填写有效的邮箱地址", TipType.error.getValue(), MailShareActivity.this);
                    } else if (!checkLenthOk()) {    //检查内容是否过长
                        MessageBarUtil.showAppMsg(getString(R.string.share_count_error, MAX_MAIL_SHARE_COUNT), TipType.error.getValue(), MailShareActivity.this);
                    } else {    //发送邮件
                        sendMailMsg();
                    }
                default:
                    break;
            }
        }
    };
    
    private TextWatcher mTextWatcher = new TextWatcher() {
        
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            
        }
        
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            
        }
        
        @Override
        public void afterTextChanged(Editable s) {
            // Recounts after every edit so the tip tracks the content field.
            setShareCountTip();
        }
    };
    
    // 添加收件人的按钮的接口
    private void addButton(String str, final String mailStr) {
        // 防止重复添加收件人
        if (mailStr.length() == 0 || ("," + sendAddressStr + ",").contains("," + mailStr + ",")) {
            MessageBarUtil.showAppMsg("地址已存在，请重新选择", TipType.warn.getValue(), MailShareActivity.this);
        } else {
            final View view = LayoutInflater.from(MailShareActivity.this).inflate(R.layout.add_address_btn_layout, null);
            TextView name = (TextView) view.findViewById(R.id.add_address_text);
            name.setText(str);
            addLayout.addView(view);
            // The first chip adds the bare address; later ones are appended after a comma, keeping
            // the list free of a leading comma.
            if (addLayout.getChildCount() == 1) {
                sendAddressStr += mailStr;
            } else {
                sendAddressStr = sendAddressStr + "," + mailStr;
            }
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // With only this chip left the list is cleared outright; otherwise just this
                    // address is filtered out.
                    if (addLayout.getChildCount() == 1) {
                        sendAddressStr = "";
                    } else {
                        // The chip's own address is captured when it is created, so clicking it
                        // removes exactly that entry.
                        sendAddressStr = removeAddress(sendAddressStr, mailStr);
                    }
                    addLayout.removeView(view);
                }
            });
        }
    }

    /**
     * Splits the list on commas and rejoins every entry not equal to addr: "a,b,c" minus "b" gives
     * "a,c".
     */
    private static String removeAddress(String list, String addr) {
        StringBuilder sb = new StringBuilder();
        for (String s : list.split(",")) {
            if (!s.equals(addr)) {
                if (sb.length() > 0) {
                    sb.append(",");
                }
                sb.append(s);
            }
        }
        return sb.toString();
    }

    /*
     * 检查字符串是否是邮箱
     */
    private boolean judgeString(String str) {
        // Returns true only when every comma-separated entry matches the address pattern; the
        // first entry that fails returns false at once.
        boolean je = false;
        if (str != "" || !str.equals("")) {
            String ss[] = str.split(",");
            for (int i = 0; i < ss.length; i++) {
                if (ss[i].matches(mailStr)) {
                    je = true;
                } else {
                    je = false;
                    return je;
                }
            }
        } else {
            je = true;
        }
        return je;
    }

    /**
     * 检查内容是否过长 不能超过200个字符
     * 
     * @return boolean
     */
    private boolean checkLenthOk() {
        String content = contentEdt.getText().toString().trim();
        int bytesCount = content.getBytes().length + mMailMsg.getBytes().length;
        // Same count as the tip: 401 bytes give 201, over 200, so sending is refused.
        int strCount = bytesCount % 2 == 0 ? bytesCount / 2 : bytesCount / 2 + 1;
        return strCount <= MAX_MAIL_SHARE_COUNT ? true : false;
    }

    /**
     * 发送邮件
     */
    private void sendMailMsg() {
        // Recipients are the chip list and the typed field joined by a comma, and the body is the
        // fixed share text followed by the user content.
        String params = ShareMailReq.buildSendXml(GlobleInfo.userInfo.getLoginAccount(), 
                sendAddressStr + "," + addresseeEdt.getText().toString(), themeEdt.getText().toString(), 
                mMailMsg + contentEdt.getText().toString()).toString();

        
        String url = ThinkDriveHttpApiUtil.getFullUrl("/RmWeb/mail?func=mbox:compose");
        // The request is asynchronous; the callbacks only post a message, leaving the UI work to
        // handleMessage.
        AsyncHttpUtil.SimplePostRequest(url, params, FileSareResp.class, new ICustomJsonRequestListener<FileSareResp>() {

            @Override
            public void onStart() {
            }

            @Override
            public void onFailed(int errorNo, String errorMsg) {
                EvtLog.d("MSGMSGMSGMSGMSGMSG", "失败了！");
                sendMessage(MailShareActivity.this.obtainMessage(MSG_MAIL_FAIL, null));
            }

            @Override
            public void onSuccess(FileSareResp result) {
                EvtLog.d("MSGMSGMSGMSGMSGMSG", "成功了！");
                sendMessage(MailShareActivity.this.obtainMessage(MSG_MAIL_SUCCESS, null));
            }
        });
    }

    /*
     * 选择联系人之后返回的数据处理，并生成一个收件人接口
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the contact picker request is handled; any other request code is ignored.
        switch (requestCode) {
        case REQUEST_SELECT_CONTENT_ACTIVITY:
            if (resultCode == RESULT_OK) {
                Uri uri = data.getData();
                String emailAddress = "";
                String emailName = "";
                // The picked row is read only for its _ID; an empty or missing cursor ends
                // handling with no chip added.
                Cursor c = getContentResolver().query(uri, null, null,
                        null, null);
                if (c == null || !c.moveToFirst()) {
                    if (c != null) {
                        c.close();
                    }
                    break;
                }

                String contactId = c.getString(c
                        .getColumnIndexOrThrow(ContactsContract.Contacts._ID));
                c.close();
                // Looks up email rows whose _ID equals the picked row's _ID.
                Cursor addressCursor = getContentResolver().query(
                        ContactsContract.CommonDataKinds.Email.CONTENT_URI, null,
                        ContactsContract.CommonDataKinds.Email._ID + " = " + contactId, null,
                        null);
                // 获取用户的邮箱和昵称
                if (addressCursor != null
                        && addressCursor.moveToFirst()) {
                    try {
                        // Walks every matching row, so when several match, the last row's address
                        // and name are the ones used.
                        for (int i = 0; i < addressCursor.getCount(); i++) {
                            if (addressCursor == null) {
                                break;
                            }
                            addressCursor.moveToPosition(i);
                            emailAddress = addressCursor
                                    .getString(addressCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DATA));
                            emailName = addressCursor
                                    .getString(addressCursor
                                            .getColumnIndex(ContactsContract.CommonDataKinds.Email.DISPLAY_NAME_ALTERNATIVE));
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                if (addressCursor != null) {
                    addressCursor.close();
                }
                // If no email row was found, both strings stay empty, so addButton then only shows
                // the already-exists warning.
                addButton(emailName, emailAddress);
                EvtLog.d(TAG, emailAddress);
            }

            break;

        default:
            break;
        }
    }
}
