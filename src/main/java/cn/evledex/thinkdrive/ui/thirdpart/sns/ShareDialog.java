/*
 * Shows a bottom share sheet with a grid of share targets, a password-protection checkbox and an
 * expiry date, and reports choices through OnShareItemClickListener. Each constructor moves the
 * expiry forward by the configured validity in days. showDialog then inflates the layout, wires
 * the controls and shows the window at full width. A grid tap dismisses the dialog and then passes
 * the position and entity id on. The checkbox writes straight to AppConfigUtil rather than through
 * the listener.
 */
package cn.evledex.thinkdrive.ui.thirdpart.sns;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.GridView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.evledex.thinkdrive.R;
import cn.evledex.thinkdrive.logic.utils.AppConfigUtil;
import cn.evledex.thinkdrive.service.utils.DateUtil;
import cn.evledex.thinkdrive.ui.utils.datedialog.DialogUtils;
import cn.evledex.thinkdrive.ui.utils.datedialog.PackageUtil;
import cn.evledex.thinkdrive.ui.widgets.titlebar.SimpleTitleBarOnClickListener;
import cn.evledex.thinkdrive.ui.widgets.titlebar.TitleBarView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class ShareDialog extends Dialog {
	
	/**
	 * Both constructors cast the context to Activity, so any other Context throws
	 * ClassCastException. The activity is needed for the display metrics and the date dialog.
	 */
	private Activity mActivity;
	
	/**
	 * This list is static and shared by every dialog. Its order fixes the grid positions, and
	 * since the ids are added as 0 to 6, position equals id.
	 */
	private static List<ShareEntity> sShareEntities = new ArrayList<ShareDialog.ShareEntity>();
	
	/**
	 * This is the current expiry. It starts at construction time, and the constructor moves it
	 * forward by the validity days. The date dialog receives this same object, and the confirm
	 * handler may replace it with a new one.
	 */
	private Calendar curCalendar = Calendar.getInstance();
	
	private OnShareItemClickListener mShareItemClickListener;
	
	static{
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_WEIXIN, R.drawable.share_wechat,"微信好友" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_WEIXIN_FRIEND_CIRCLE,R.drawable.share_pyq,"朋友圈" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_SINA,R.drawable.share_sina,"新浪微博" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_MAIL,R.drawable.share_mail,"邮件分享" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_COPY_LINK,R.drawable.share_copy,"复制链接" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_QRCODE,R.drawable.share_ewm,"扫二维码" ));
		sShareEntities.add(new ShareEntity(ShareEntity.SHARE_COLLEAGUE,R.drawable.share_colleague,"同事" ));
	}
	
    public ShareDialog(Context context,int theme,OnShareItemClickListener shareItemClickListener){  
         super(context,theme);  
         mActivity = (Activity) context;
         mShareItemClickListener = shareItemClickListener;
         // The default expiry is the validity set in ShareValiditySettingActivity (30 days until
         // set), from construction. The listener is told at once, before the dialog is shown.
         curCalendar.add(Calendar.DATE,AppConfigUtil.getInstance().getShareValidity());
         if(mShareItemClickListener!=null)mShareItemClickListener.onDateChanged(curCalendar);
    }
    
    
    /**
     * Works like the themed constructor but uses the thinkdrive_shareDialog style.
     */
    public ShareDialog(Context context,OnShareItemClickListener shareItemClickListener){  
        super(context,R.style.thinkdrive_shareDialog);  
        mActivity = (Activity) context;
        mShareItemClickListener = shareItemClickListener;
        curCalendar.add(Calendar.DATE,AppConfigUtil.getInstance().getShareValidity());//默认有效期
        if(mShareItemClickListener!=null)mShareItemClickListener.onDateChanged(curCalendar);
   }

	@SuppressWarnings("deprecation")
	public void showDialog() {

		OptionAdapter adapter = new OptionAdapter(mActivity,sShareEntities);

		final View view = LayoutInflater.from(mActivity).inflate(R.layout.dialog_share_layout, null);
		TitleBarView titleBar = ((TitleBarView)view.findViewById(R.id.thinkdrive_titlebar));
		titleBar.change2Model(1);
		titleBar.setTitle(R.string.shear_text);
		titleBar.setTitleBarOnClickListener(new SimpleTitleBarOnClickListener(){

			@Override
			public void onBackBtnClick(View v) {
				// The back button dismisses only after the slide-out animation ends, so the sheet
				// slides away before the window closes. The cancel text below repeats the same
				// steps.
				Animation slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
				view.startAnimation(slide_out);
				slide_out.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						dismiss();
					}
				});
			}
		});
		view.findViewById(R.id.txt_cancle).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Animation slide_out = AnimationUtils.loadAnimation(mActivity, R.anim.slide_out_to_bottom);
				view.startAnimation(slide_out);
				slide_out.setAnimationListener(new Animation.AnimationListener() {
					@Override
					public void onAnimationStart(Animation animation) {
					}
					@Override
					public void onAnimationRepeat(Animation animation) {
					}
					@Override
					public void onAnimationEnd(Animation animation) {
						dismiss();
					}
				});
				
			}
		});
		
		GridView gridView = (GridView) view.findViewById(R.id.grd_share);
		gridView.setAdapter(adapter);
		
		final ShareDialog dialog = this;
		gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// A grid tap dismisses at once, without the slide-out used by back and cancel, and
				// the listener runs after the dismiss call.
				dialog.dismiss();
				if(mShareItemClickListener!=null)mShareItemClickListener.onShareItemClick(position,sShareEntities.get(position).id);
			}
		});
		
		RelativeLayout rl_choose_date = (RelativeLayout) view.findViewById(R.id.rl_choose_date);
		final TextView dateTime = (TextView) view.findViewById(R.id.tv_choose_date);
		CheckBox cb_encrypt_protect = (CheckBox)  view.findViewById(R.id.cb_encrypt_protect);
		// The checkbox shows the stored setting and writes each change at once. The change is
		// saved even if the dialog is cancelled and nothing is shared.
		cb_encrypt_protect.setChecked(AppConfigUtil.getInstance().getPswProtection());
		cb_encrypt_protect.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					AppConfigUtil.getInstance().setPswProtection(isChecked);
				
			}
		});
		
		// The label starts with the expiry set by the constructor, formatted as yyyy-MM-dd.
		String date = DateUtil.getDateToString(curCalendar.getTime(), "yyyy-MM-dd");
		dateTime.setText(date);
		rl_choose_date.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				DialogInterface.OnClickListener pickerSettingListener = new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						
						// On confirm, an expiry no later than now becomes now plus 30 days. For
						// example, if the chosen date is day 9 and today is day 10, the expiry
						// becomes day 40 at the current time of day. The listener and the label
						// are then updated.
						Calendar tempCalendar= Calendar.getInstance();
						
						if(curCalendar.getTimeInMillis()<=tempCalendar.getTimeInMillis()){//如果结束时间不晚于当前时间，默认为当前时间后30天
							tempCalendar.add(Calendar.DATE,30);
							curCalendar = tempCalendar;
						}
						if(mShareItemClickListener!=null){
							mShareItemClickListener.onDateChanged(curCalendar);
						}
						String date = DateUtil.getDateToString(curCalendar.getTime(), "yyyy-MM-dd");
						dateTime.setText(date);
					}
				};
				// curCalendar is passed as the date the dialog starts from.
				DialogUtils.showDateDialog(mActivity, mActivity.getString(PackageUtil.getIdentifierString(mActivity, "cx_select_time")), curCalendar, pickerSettingListener, true, false);
			}
		});
		
		this.setCanceledOnTouchOutside(true);
		
		this.setContentView(view);
		this.show();
		Window dialogWindow = this.getWindow();
		// Width is set to the display's full pixel width and height to match the parent,
		// overriding the size the theme would give.
		WindowManager.LayoutParams lp = dialogWindow.getAttributes();
		
		DisplayMetrics d = new DisplayMetrics();
		mActivity.getWindowManager().getDefaultDisplay().getMetrics(d);

		lp.width = d.widthPixels;
		lp.height = WindowManager.LayoutParams.MATCH_PARENT;
		dialogWindow.setAttributes(lp);

		dialogWindow.setWindowAnimations(R.style.dialogWindowAnim);
		// This last setting is the one that applies: once the dialog is shown, touching outside
		// the sheet does not cancel it.
		this.setCanceledOnTouchOutside(false);
	}
	
	
	/**
	 * Sizes the grid to fit all rows. The row count is the entry count divided by 4 and rounded
	 * up, each row is as tall as the first cell, and 2dp is added between rows. For example, 7
	 * entries give 2 rows, so the height is 2 cell heights plus one 2dp gap. It returns 0 without
	 * changing the layout when the adapter is null or empty.
	 */
	private int getGridViewHeight(Context context,GridView gridView,OptionAdapter optionAdapter){
		int gridviewHeight = 0;
		int rowNum = 4;
		int itemHeight = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 2, context.getResources().getDisplayMetrics());
		if(optionAdapter == null || optionAdapter.getCount() == 0){
			return gridviewHeight;
		}
		/*计算⾏数*/
		int lineNnm = 0;
		if(optionAdapter.getCount() % rowNum == 0){//整除
			lineNnm = optionAdapter.getCount() / rowNum;
		}else{
			lineNnm = (optionAdapter.getCount() / rowNum) + 1;
		}
		/*得到单个选项view的⾼度*/
		View listItem = optionAdapter.getView(0, null, gridView);
		// measure(0, 0) passes an UNSPECIFIED spec on both axes, so the cell reports its natural
		// height.
		listItem.measure(0, 0);
		gridviewHeight = listItem.getMeasuredHeight() * lineNnm;
		ViewGroup.LayoutParams params = gridView.getLayoutParams();
		/*需要计算⾼度=所有⾏⾼度
		+所有⾏间距*/
		gridviewHeight = gridviewHeight+ (lineNnm - 1) * itemHeight;
		params.height = gridviewHeight;
		gridView.setLayoutParams(params);
		return gridviewHeight;
		}
	
	/**
	 * onDateChanged fires once in each constructor and again after each date confirm. It receives
	 * the dialog's own Calendar object, not a copy, and a date confirm may replace that object
	 * with a new one.
	 */
	public interface OnShareItemClickListener{
		/**
		 * 处理分享事件，id为各项shareEntity中的id
		 * @param id
		 */
		public void onShareItemClick(int position,int id);
		
		
		/**
		 * 返回选择日期
		 * @param calendar
		 */
		public void onDateChanged(Calendar calendar);
	}
	
	/**
	 * id is the constant passed back in onShareItemClick and returned by OptionAdapter.getItemId.
	 * icon is a drawable resource id. name is the cell label and stays null with the two-argument
	 * constructor.
	 */
	public static class ShareEntity{
		public int id;
		public int icon;
		public String name;
		
		public static final int SHARE_WEIXIN = 0;
		public static final int SHARE_WEIXIN_FRIEND_CIRCLE = 1;
		public static final int SHARE_SINA = 2;
		public static final int SHARE_MAIL = 3;
		public static final int SHARE_COPY_LINK = 4;
		public static final int SHARE_QRCODE = 5;
		public static final int SHARE_COLLEAGUE = 6;

		public  ShareEntity(int id,int icon){
			this.id = id;
			this.icon = icon;
		}
		public  ShareEntity(int id,int icon,String name){
			this.id = id;
			this.icon = icon;
			this.name = name;
		}
	}
 
}
