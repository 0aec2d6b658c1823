/*
 * Displays a share link as a QR code that expires locally after three minutes, then lets the user
 * tap the expired overlay to fetch a fresh link. initViewData reads the link and file ids from the
 * extras, builds the description, renders the code and starts a one-shot Timer. The timer fires
 * off the UI thread, so it posts refreshQRCodeView(true) back to the UI thread. A tap calls
 * getShareLink, which asks for a link expiring three minutes from now. On success it redraws the
 * code and restarts the timer, unless mDestroyed shows the screen is gone.
 */
package cn.evledex.thinkdrive.ui.activities;

import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.http.model.response.ShareLinkRsp;
import cn.evledex.thinkdrive.logic.share.sharelink.interfaces.IGetShareLinkListener;
import cn.evledex.thinkdrive.service.utils.EvtLog;
import cn.evledex.thinkdrive.ui.helper.ShareLinkHelper;
import cn.evledex.thinkdrive.ui.utils.ActivityUtils;
import cn.evledex.thinkdrive.ui.utils.DateFormatUtils;
import cn.evledex.thinkdrive.ui.utils.ProgressDialogUtils;
import cn.evledex.thinkdrive.ui.utils.QRCodeGeneratorUtils;
import cn.evledex.thinkdrive.ui.utils.ToastUtil;
import cn.evledex.thinkdrive.ui.utils.UIUtils;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class FileShareQRCodeActivity extends BaseFragmentActivity implements View.OnClickListener
{
    /**
     * 定时器时间段,3分钟
     */
    public static final int TIME_PERIOD = 180 * 1000;

    /**
     * Intent传递过来的参数
     */
    public static final String SHARE_FILE_DESCRIPTION = "shareFileDescription";
    /**
     * Intent extra keys. The id list must be a Serializable list of strings.
     */
    public static final String SHARE_FILE_ID_LIST = "shareFileIdList";
    public static final String SHARE_LINK_URL = "shareLinkUrl";

    /**
     * 显示二维码
     */
    private ImageView mQRCodeView;

    /**
     * 二维码过期，显示过期图片
     */
    private ImageView mExpiredImageView;

    private TextView mStateView;

    private TextView mDescView;

    /**
     * 文件描述(如"etc.txt等(共2项)")
     */
    private String mShareFileDescription;

    /**
     * Link encoded in the QR code. It is replaced by the refreshed link after a successful
     * getShareLink.
     */
    private String mShareLinkUrl;
    /**
     * Ids of the shared files. Their count picks the description format and the single- or
     * multi-file request value.
     */
    private List<String> mFileIdList;
    private Timer mTimer;
    /**
     * Set in onDestroy. Async callbacks check it before touching views.
     */
    private boolean mDestroyed;
    private ShareLinkHelper mShareLinkHelper = new ShareLinkHelper();

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_file_share_qrcode);
        initViewData();
    }

    public void initViewData()
    {
        mExpiredImageView = (ImageView) findViewById(R.id.image_expired);
        mQRCodeView = (ImageView) findViewById(R.id.image_qrcode);
        mStateView = (TextView) findViewById(R.id.state_tip);
        mDescView = (TextView) findViewById(R.id.file_desc);

        mExpiredImageView.setOnClickListener(this);

        TitleBarView titleBarView = (TitleBarView) findViewById(R.id.thinkdrive_titlebar);
        titleBarView.change2Model(1);
        titleBarView.setTitle(R.string.scan_scan);
        titleBarView.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener() {

            @Override
            public void onBackBtnClick(View view) {
                ActivityUtils.animFinish(FileShareQRCodeActivity.this, R.anim.slide_in_from_left, R.anim.slide_out_to_right);
            }
        });

        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            mShareLinkUrl = bundle.getString(SHARE_LINK_URL);
            mFileIdList = (List<String>) bundle.getSerializable(SHARE_FILE_ID_LIST);
            String fileName = bundle.getString(SHARE_FILE_DESCRIPTION);

            if (mFileIdList != null){
                int size = mFileIdList.size();
                // Example: "a.txt" with 3 ids becomes "a.txt等(共3項)"; the span then greys
                // everything from fileName.length() to the end.
                mShareFileDescription = size > 1 ? fileName + "等(共" + size + "项)" : fileName;

                SpannableString ss = new SpannableString(mShareFileDescription);
                if (size > 1){
                    ForegroundColorSpan fcs= new ForegroundColorSpan(Color.parseColor("#999999"));
                    ss.setSpan(fcs, fileName.length(), mShareFileDescription.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                mDescView.setText(ss);
            }
        }

        // Draws the live code first, then starts the countdown to the expired state.
        refreshQRCodeView(false);
        startTimer();

    }

    public void startTimer(){
        // Cancelling any earlier timer keeps only one pending expiry, so a refresh fully restarts
        // the three minutes.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }

        mTimer = new Timer();
        // Runs once after TIME_PERIOD (180000 ms) on the Timer thread, hence the runOnUiThread
        // hop.
        mTimer.schedule(new TimerTask() {

            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        refreshQRCodeView(true);
                    }
                });
            }
        }, TIME_PERIOD);
    }

    /**
     * Expired shows the overlay and red tip but keeps the old bitmap. Otherwise a new square
     * bitmap is generated at 175 dp, independent of the view's current width.
     */
    public void refreshQRCodeView(boolean expired){
        if (expired){
            mExpiredImageView.setVisibility(View.VISIBLE);
            mStateView.setTextColor(Color.parseColor("#ff3737"));
            mStateView.setText(R.string.qrcode_expired_tip);

        } else
        {
            mExpiredImageView.setVisibility(View.GONE);
            int width = UIUtils.dip2px(this, 175);

            EvtLog.e(getClass().getSimpleName(), "QRCode width: " + mQRCodeView.getWidth());
            Bitmap bmp = QRCodeGeneratorUtils.generatorQRCode(this, mShareLinkUrl, width, width);
            mQRCodeView.setImageBitmap(bmp);

            mStateView.setTextColor(getResources().getColor(R.color.file_share_text_color));
            mStateView.setText(R.string.share_qrcode_tip);
        }
    }

    @Override
    public void onClick(View v)
    {
        // Only the expired overlay registers this listener, so a tap always means a refresh
        // request.
        if (v.getId() == R.id.image_expired){
            getShareLink();
        }
    }

    public void getShareLink(){
        // The new link's expiry is now plus TIME_PERIOD, which matches the local timer restarted
        // on success.
        long time = Calendar.getInstance().getTimeInMillis() + TIME_PERIOD;
        String overDate = DateFormatUtils.formatDate(new Date(time));

        ProgressDialogUtils.show(this);
        // The fourth argument is 0 for a single file and 1 for several. The progress dialog is
        // dismissed in both the success and failure callbacks.
        mShareLinkHelper.getShareLink(this,mFileIdList, "1", mFileIdList.size() <= 1 ? 0 : 1, 0, "1110", overDate,new IGetShareLinkListener(){

            @Override
            public void onSuccessCallbackRsp(ShareLinkRsp.Var ShareLinkInfo)
            {
            }

            @Override
            public void onFailCallback(int errorCode, String msg)
            {
                ProgressDialogUtils.dismiss();
                ToastUtil.showToast(FileShareQRCodeActivity.this, R.string.share_link_process_fail);
            }

            @Override
            public void onSuccessCallback(ShareLinkRsp.MainChain chailinfosList) {
                ProgressDialogUtils.dismiss();
                if (chailinfosList !=null) {
                    // The URL is updated before posting, so the redraw encodes the new link.
                    mShareLinkUrl  = chailinfosList.getChainUrl();

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // The response can arrive after the activity is destroyed. Redrawing
                            // or restarting the timer then would act on a finished screen.
                            if (mDestroyed) {
                                return;
                            }
                            refreshQRCodeView(false);
                            startTimer();
                        }
                    });

                }
            }
        });

    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        mDestroyed = true;
        // Cancelling stops a pending expiry from posting to the destroyed activity.
        if(mTimer != null){
            mTimer.cancel();
            mTimer = null;
        }
    }
}
