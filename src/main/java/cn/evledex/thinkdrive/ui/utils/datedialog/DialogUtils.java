/*
 * Static factories for the app's dialogs: a two-button message dialog built on DialogCommon, a
 * standard AlertDialog that wraps a DatePicker, and a custom date/time dialog. The first two
 * return dialogs that are not yet shown, while showDateDialog builds, sizes and shows its dialog
 * in one call. The DatePicker dialog writes every change into the caller's Calendar, so its
 * positive listener can read the picked date from that same object.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.DatePicker;

import java.util.Calendar;

public class DialogUtils {
	
	/**
	 * Same 85% width rule as DialogCommon, applied here to the date/time dialog window.
	 */
	private static final float WIDTH_RATE = 0.85F;

	/**
	 * 全匡提示
	 * @param context 上下文
	 * @param title 标题
	 * @param message 内容
	 * @param positiveName 右边按钮名字
	 * @param negativeName 左边按钮名字
	 * @param buttonClickListener 按钮监听
	 * @return 提示框
	 */
	public static Dialog creataAlertDialog(Context context, String title, String message, String positiveName, String negativeName, DialogButtonClickListener buttonClickListener) {
		// Returned unshown. negativeName goes to the left button and positiveName to the right,
		// and no middle text is set.
		DialogCommon dialog = new DialogCommon(context);

		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setLeftButtonText(negativeName);
		dialog.setRightButtonText(positiveName);

		dialog.setOnDialogButtonClickListener(buttonClickListener);
		
		return dialog;
	}
	
	/**
	 * 显示日期选择框
	 * @param context 上下文
	 * @param selectedCalendar 日期
	 * @param pickerSettingListener 监听
	 */
	@SuppressLint("NewApi")
	public static AlertDialog creataDatePickerDialog(Context context, final Calendar selectedCalendar, final DialogInterface.OnClickListener pickerSettingListener){
		// Calendar.MONTH is zero-based, as DatePicker.init expects, so m passes through unchanged
		// (January is 0).
		int y = selectedCalendar.get(Calendar.YEAR);
		int m = selectedCalendar.get(Calendar.MONTH);
		int d = selectedCalendar.get(Calendar.DAY_OF_MONTH);

		View pickerView = LayoutInflater.from(context).inflate(PackageUtil.getIdentifierLayout(context, "cx_date_picker"), null);
		AlertDialog datePickerDialog;
		// Title and labels are string resources looked up by name. The negative button has no
		// listener and only closes the dialog. The positive button hands the caller's listener the
		// dialog and BUTTON_POSITIVE.
		datePickerDialog = new AlertDialog.Builder(context).setTitle(PackageUtil.getIdentifierString(context, "cx_set_date"))
				        .setPositiveButton(PackageUtil.getIdentifierString(context, "cx_setting"), pickerSettingListener)
				        .setNegativeButton(PackageUtil.getIdentifierString(context, "cx_cancel"), null).setView(pickerView).create();

		final DatePicker datePicker = ((DatePicker) pickerView.findViewById(PackageUtil.getIdentifierId(context, "cx_date_picker")));
		
		// Hiding the calendar view runs only when getSDKVersion reports more than 11; the call
		// sits in an anonymous class method that is invoked at once.
		if (PackageUtil.getSDKVersion() > 11) {
            new Object(){
				public void setCalendarViewShown(){
					datePicker.setCalendarViewShown(false);
				}
			}.setCalendarViewShown();
        }
		
		// Each change is copied into selectedCalendar. Pressing cancel does not roll these changes
		// back, so the caller's Calendar keeps the last date the user scrolled to.
		datePicker.init(y, m, d, new DatePicker.OnDateChangedListener() {

			@Override
			public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
				selectedCalendar.set(Calendar.YEAR, year);
				selectedCalendar.set(Calendar.MONTH, monthOfYear);
				selectedCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
			}
		});
		return datePickerDialog;
	}
	
	/**
	 * 显示日期选择框
	 * @param context 上下文
	 * @param title 标题
	 * @param c 日期
	 * @param l 监听
	 */
	public static void showDateDialog(Context context, String title, Calendar c, final DialogInterface.OnClickListener l, final boolean isDatePickerVisible, final boolean isTimePickerVisible) {
		final Dialog dialog = new Dialog(context);
		// Must come before addContentView, since window features cannot be requested after content
		// is set.
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setCanceledOnTouchOutside(true);
		final CustomDateTimeView contentView = new CustomDateTimeView(context);
		contentView.setCalendar(c);
		contentView.setTitle(title);
		UiHelper.changeSTHeitiLightFonts(context, contentView);
		Button btn = (Button) contentView.findViewById(PackageUtil.getIdentifierId(context, "cx_btn_ok"));
		btn.setVisibility(View.VISIBLE);
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The caller's listener gets BUTTON_POSITIVE first, and only then is the dialog
				// cancelled.
				l.onClick(dialog, DialogInterface.BUTTON_POSITIVE);
				dialog.cancel();
			}
		});
		DateTimePicker dateTimePicker = (DateTimePicker) contentView.findViewById(PackageUtil.getIdentifierId(context, "cx_dateTimePicker"));
		// The same Calendar c goes to both contentView and the picker. Picker changes are then
		// forwarded to contentView.onDateChanged so the two stay in step.
		dateTimePicker.setup(c);
		
		dateTimePicker.showDatePicker(isDatePickerVisible);
		dateTimePicker.showTimePicker(isTimePickerVisible);
		dateTimePicker.showYearAlone(true);
		
		dateTimePicker.setOnDateChangedListener(new DateTimePicker.OnDateChangedListener() {
			@Override
			public void onDateChanged(Calendar c) {
				contentView.onDateChanged(c);
			}
		});
		 
		ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
		dialog.addContentView(contentView, params);
		Window window = dialog.getWindow();
		// The window is centred horizontally and sized to 85% of screen width, for example
		// (int)(720 * 0.85) = 612 pixels on a 720-pixel screen. The transparent ColorDrawable
		// removes the default window background.
		window.setGravity(Gravity.CENTER_HORIZONTAL);
		window.setBackgroundDrawable(new ColorDrawable()); 
		WindowManager.LayoutParams lp = window.getAttributes();
		int width = (int) (PackageUtil.getScreenWidth(context) * WIDTH_RATE);
		lp.width = width;
		window.setAttributes(lp);
		dialog.show();
	}
}
