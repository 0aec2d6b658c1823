/*
 * A LinearLayout that inflates the date dialog layout by resource name and holds its title,
 * reminder checkbox and three buttons for callers or subclasses to wire up. setCalendar only
 * stores a calendar. onDateChanged receives that calendar each time the view's window becomes
 * visible.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.content.Context;
import android.content.res.Resources;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Calendar;

public class CustomDateTimeView extends LinearLayout{
	
	protected TextView mTitle;
	//选择是否提醒checkbox控件
	protected CheckBox mCheckBox;
	//确定按钮
	protected Button mBtnOk;
	//标记任务完成按钮
	protected Button mBtnMarkTask;
	//删除任务按钮
	protected Button mBtnCancelTask;
	private Context mContext;
	private Resources mRes;
	private Calendar mTempCalendar;
	
	public CustomDateTimeView(Context context) {
		this(context, null);
	}
	
	public CustomDateTimeView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.mContext = context;
		this.mRes = context.getResources();
		// The layout and the view ids are looked up by name through PackageUtil, so ensureUi
		// depends on this inflation running first.
		LayoutInflater.from(context).inflate(PackageUtil.getIdentifierLayout(mContext, "cx_date_dialog_layout"), this);
		ensureUi();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		// Without a stored calendar nothing is passed on, so setCalendar must come before the view
		// becomes visible for the hook to run.
		if (visibility == View.VISIBLE && mTempCalendar != null) {
			onDateChanged(mTempCalendar);
		}
	}
	
	private void ensureUi() {
		mTitle = (TextView) findViewById(PackageUtil.getIdentifierId(mContext, "cx_title"));
		mCheckBox = (CheckBox) findViewById(PackageUtil.getIdentifierId(mContext, "cx_cb_remind"));
		mBtnOk = (Button) findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_ok"));
		mBtnCancelTask = (Button) findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_cancel_task"));
		mBtnMarkTask = (Button) findViewById(PackageUtil.getIdentifierId(mContext, "cx_btn_mark_complete"));
	}
	
	public void setCalendar(Calendar c) {
		this.mTempCalendar = c;
	}
	
	/**
	 * Empty here; a subclass can override it to react to the stored calendar.
	 */
	public void onDateChanged(Calendar time) {
		
	}
	
	public void setTitle(CharSequence title) {
		mTitle.setText(title);
	}
}
