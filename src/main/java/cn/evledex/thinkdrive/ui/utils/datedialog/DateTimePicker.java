/*
 * A composite picker with year, month, day, hour and minute wheels that edits a Calendar and
 * reports it to a listener. The constructor inflates the layout, sets each wheel's range and
 * formatter, then loads the calendar's fields into the wheels; setup swaps in another calendar and
 * reloads. Each wheel change goes through onValueChange to a per-field handler. That handler
 * writes the calendar, keeps the day range valid for the month and year, and calls
 * performDateChanged, which notifies only while no wheel is scrolling. In merged mode the year
 * wheel is hidden and the month wheel counts months from the minimum year. The calendar, limits,
 * weekday names and mode flags are static, so every instance shares them.
 */
package cn.evledex.thinkdrive.ui.utils.datedialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import cn.evledex.thinkdrive.R;

import java.util.Calendar;

public class DateTimePicker extends FrameLayout implements
		NumberPicker.OnValueChangeListener, NumberPicker.OnScrollListener {

	private static final String TAG = "DateTimePicker";
	/**
	 * Day counts for January to December, indexed by 0-based month. February's 28 is replaced by
	 * the leap-year check in getDaysOfMonth.
	 */
	private static final int[] MONTH_DAYS = { 31, 28, 31, 30, 31, 30, 31, 31,
			30, 31, 30, 31 };

	/**
	 * Widths in dp, turned into pixels with the display density before use.
	 */
	private static final int YEAR_PICKER_WIDTH_XHDPI = 75;
	private static final int MONTH_PICKER_WIDTH_YEAR = 110;
	private static final int MONTH_PICKER_WIDTH_NORMAL = 50;
	private static final int DATE_PICKER_WIDTH_XHDPI = 110;

	/**
	 * Static bounds shared by all instances; init resets them from resources each time a picker is
	 * built.
	 */
	private static int mMaxYear;
	private static int mMinYear;
	private static int mMaxMonth;
	private static int mMinMonth;
	private static String[] mWeekStrings;

	private NumberPicker mDatePicker;
	private NumberPicker mYearPicker;
	private NumberPicker mMonthPicker;
	private NumberPicker mHourPicker;
	private NumberPicker mMinutePicker;
	/**
	 * Static, so it is shared by every picker and by the formatters. setup replaces it with the
	 * caller's Calendar object, and later wheel changes write into that object.
	 */
	private static Calendar mCalendar = Calendar.getInstance();
	private static boolean mShowTimePikcer = true;
	private OnDateChangedListener mDateChangedListener;
	private LayoutInflater mInflater;
	private Context mContext;
	// 0 表示滚动空闲状态
	private int mScrollState = 0;
	/**
	 * When true, the month wheel value is (year - mMinYear) * 12 + month and the year wheel is
	 * hidden.
	 */
	private static boolean mYearMonthMergeMode = false;

	private float mDensity;

	public DateTimePicker(Context context) {
		this(context, null);
	}

	public DateTimePicker(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public DateTimePicker(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

		mContext = context;
		mInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		mDensity = context.getResources().getDisplayMetrics().density;
		init();
		initValues();
	}

	private void init() {
		// load resources
		mWeekStrings = mContext.getResources().getStringArray(
				PackageUtil.getIdentifierArray(mContext, "cx_interval_week"));
		mMinMonth = 0;
		mMaxMonth = 11;
		mMinYear = mContext.getResources().getInteger(R.integer.cx_start_year);
		mMaxYear = mContext.getResources().getInteger(R.integer.cx_end_year);

		mInflater.inflate(PackageUtil.getIdentifierLayout(mContext, "cx_date_time_picker"), this);

		mYearPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_year_picker"));
		mMonthPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_month_picker"));
		mDatePicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_picker"));
		mHourPicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_hour_picker"));
		mMinutePicker = (NumberPicker) findViewById(PackageUtil.getIdentifierId(mContext, "cx_min_picker"));

		ViewGroup timePickerContainer = (ViewGroup) findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container"));

		int baseWidth = PackageUtil.getScreenWidth(mContext);
		// On screens at least 720 px wide the year and date wheels get fixed widths, e.g. 75 dp at
		// density 2.0 gives (int)(150 + 0.5) = 150 px.
		if (baseWidth >= 720) {
			int yearPickerWidth = (int) (YEAR_PICKER_WIDTH_XHDPI * mDensity + 0.5f);
			int datePickerWidth = (int) (DATE_PICKER_WIDTH_XHDPI * mDensity + 0.5f);
			mYearPicker.getLayoutParams().width = yearPickerWidth;
			mDatePicker.getLayoutParams().width = datePickerWidth;
		}

		// use numberpicker for days,date,hour,minute selection
		{

			mYearPicker.setMaxValue(mMaxYear);
			mYearPicker.setMinValue(mMinYear);
			mYearPicker.setOnScrollListener(this);
			mYearPicker.setOnValueChangedListener(this);
			// The year wheel does not wrap, so scrolling stops at the first or last year.
			mYearPicker.setWrapSelectorWheel(false);
			mYearPicker.setFormatter(sYearFormatter);

			mMonthPicker.setMaxValue(mMaxMonth);
			mMonthPicker.setMinValue(mMinMonth);
			mMonthPicker.setOnScrollListener(this);
			mMonthPicker.setOnValueChangedListener(this);
			mMonthPicker.setFormatter(sYearMonthFormatter);

			// The day range starts at 1 to 31; initValues and the change handlers narrow the
			// maximum to the current month.
			mDatePicker.setMinValue(1);
			mDatePicker.setMaxValue(31);
			mDatePicker.setOnScrollListener(this);
			mDatePicker.setOnValueChangedListener(this);
			mDatePicker.setFormatter(sDateWeekFormatter);

			mHourPicker.setMinValue(0);
			mHourPicker.setMaxValue(23);
			mHourPicker.setOnScrollListener(this);
			mHourPicker.setOnValueChangedListener(this);
			mHourPicker.setFormatter(NumberPicker.getTwoDigitFormatter());

			mMinutePicker.setMinValue(0);
			mMinutePicker.setMaxValue(59);
			mMinutePicker.setOnScrollListener(this);
			mMinutePicker.setOnValueChangedListener(this);
			mMinutePicker.setFormatter(sMinitueFormatter);
		}

	}

	private void initValues() {

		int year = mCalendar.get(Calendar.YEAR);
		// Throws IllegalArgumentException when the calendar's year lies outside the range read
		// from resources or set through setMinYear and setMaxYear.
		if (year > mMaxYear || year < mMinYear) {
			throw new IllegalArgumentException("指定的日期超过范围");
		}

		int month = mCalendar.get(Calendar.MONTH);
		int date = mCalendar.get(Calendar.DATE);
		int hour = mCalendar.get(Calendar.HOUR_OF_DAY);
		int min = mCalendar.get(Calendar.MINUTE);

		this.mYearPicker.setValue(year);
		// In merged mode, e.g. mMinYear 2000 and March 2003 (month 2) give 3 * 12 + 2 = 38.
		this.mMonthPicker.setValue(mYearMonthMergeMode ? (year - mMinYear) * 12 + month : month);
		// The day maximum is narrowed before the day is set, so the value falls inside the month's
		// range.
		this.mDatePicker.setMaxValue(getDaysOfMonth(month));
		this.mDatePicker.setValue(date);
		this.mHourPicker.setValue(hour);
		this.mMinutePicker.setValue(min);

	}

	public void setup(Calendar c) {
		mCalendar = c;
		initValues();
	}

	@Override
	public void onValueChange(NumberPicker picker, int oldVal, int newVal) {

		// Dispatches on the identity of the wheel that fired; any other wheel is ignored.
		if (picker == mMonthPicker) {

			onMonthChanged(oldVal, newVal);
		} else if (picker == mYearPicker) {
			onYearChanged(oldVal, newVal);
		} else if (picker == mDatePicker) {
			onDateChanged(oldVal, newVal);
		} else if (picker == mHourPicker) {
			onHourChanged(oldVal, newVal);
		} else if (picker == mMinutePicker) {
			onMinuteChanged(oldVal, newVal);
		}
	}

	private void onYearChanged(int oldVal, int newVal) {
		
		if (mYearMonthMergeMode) {
			// if in yearmonth merge mode.
			// need to update month picker.
			final int diff = 12 * (newVal - oldVal);
			int monthValue = this.mMonthPicker.getValue() + diff;
			mMonthPicker.setValue(monthValue);
		}

		int monthVal = this.mMonthPicker.getValue();
		int dateVal = this.mDatePicker.getValue();

		// 处理2月份时年份的变化导致天数的变化
		if (monthVal == 1) {
			int maxDate = getDaysOfMonth(monthVal);
			if (this.mDatePicker.getMaxValue() != maxDate) {
				this.mDatePicker.setMaxValue(maxDate);
			}
			// The day is clamped before the year is set. With a lenient Calendar, this stops 29
			// February rolling into March when moving to a non-leap year.
			if (dateVal > maxDate) {
				// if date day is larger than maxDate
				// need to set value, and the date value will change.
				mCalendar.set(Calendar.DAY_OF_MONTH, maxDate);
			}
		}

		this.mCalendar.set(Calendar.YEAR, newVal);
		// Day labels show weekdays computed from mCalendar, so the day wheel is notified once the
		// year has changed.
		this.mDatePicker.notifyValues();

		performDateChanged();
	}

	private void onMonthChanged(int oldVal, int newVal) {
		// In merged mode the month within the year is value % 12 and the year is mMinYear + value
		// / 12, e.g. 38 with mMinYear 2000 gives March 2003.
		int realVal = (mYearMonthMergeMode ? newVal % 12 : newVal);
		int maxDate = getDaysOfMonth(realVal);

		if (mYearMonthMergeMode) {
			int yearValue = mMinYear + newVal / 12;
			mYearPicker.setValue(yearValue);
			mCalendar.set(Calendar.YEAR, yearValue);
		}

		mCalendar.set(Calendar.MONTH, realVal);
		// The day maximum follows the new month, and the day written back is whatever the wheel
		// holds after that narrowing.
		this.mDatePicker.setMaxValue(maxDate);
		int dateValue = this.mDatePicker.getValue();
		mCalendar.set(Calendar.DATE, dateValue);

		performDateChanged();

	}

	private void onDateChanged(int oldVal, int newVal) {
		mCalendar.set(Calendar.DATE, newVal);
		performDateChanged();
	}

	private void onHourChanged(int oldVal, int newVal) {
		mCalendar.set(Calendar.HOUR_OF_DAY, newVal);
		performDateChanged();
	}

	private void onMinuteChanged(int oldval, int newval) {
		mCalendar.set(Calendar.MINUTE, newval);
		performDateChanged();
	}

	/**
	 * monthValue is 0-based and must be 0 to 11. February applies the Gregorian rule to the year
	 * wheel's value: 2024 gives 29, 1900 gives 28 and 2000 gives 29.
	 */
	private int getDaysOfMonth(int monthValue) {
		if (monthValue != 1) {
			return MONTH_DAYS[monthValue];
		} else {
			int year = mYearPicker.getValue();

			if (year % 4 == 0) {
				if (year % 100 != 0) {
					return 29;
				}
			}
			if (year % 400 == 0) {
				return 29;
			} else {
				return 28;
			}
		}
	}

	/**
	 * The listener gets the calendar only while the scroll state is idle. Changes made during a
	 * fling are still written to the calendar and are delivered when onScrollStateChange reports
	 * the stop.
	 */
	private void performDateChanged() {
		// 只在滚动停止时通知
		if (this.mScrollState == 0
				&& this.mDateChangedListener != null) {
			this.mDateChangedListener.onDateChanged(this.mCalendar);
		}
	}

	private void switchTimePickerShowing() {
		if (mShowTimePikcer) {
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container")).setVisibility(View.VISIBLE);
		} else {
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_time_container")).setVisibility(View.GONE);
		}
	}

	private void switchYearPickerShowing() {

		int monthValue;

		if (mYearMonthMergeMode) {
			mYearPicker.setVisibility(View.GONE);
			final int monthPickerWidth = (int) (MONTH_PICKER_WIDTH_YEAR
					* mDensity + 0.5f);
			mMonthPicker.getLayoutParams().width = monthPickerWidth;
			// The merged count covers every month in the year range, e.g. 2000 to 2030 gives 31 *
			// 12 - 1 = 371 as the last value.
			mMaxMonth = (mMaxYear - mMinYear + 1) * 12 - 1;
			final int year = mCalendar.get(Calendar.YEAR);
			final int month = mCalendar.get(Calendar.MONTH);
			monthValue = (year - mMinYear) * 12 + month;
		} else {
			mYearPicker.setVisibility(View.VISIBLE);
			mMaxMonth = 11;
			monthValue = mCalendar.get(Calendar.MONTH);
		}
		mMonthPicker.setMaxValue(mMaxMonth);
		mMonthPicker.setValue(monthValue);
		// Wrapping is on only in separate mode, where December rolls over to January within the
		// same year.
		mMonthPicker.setWrapSelectorWheel(mYearMonthMergeMode ? false : true);
	}

    // 供外部调用，是否显示年月日
	public void showDatePicker(boolean showDate) {
		if (showDate) {
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_container")).setVisibility(View.VISIBLE);
		} else {
			findViewById(PackageUtil.getIdentifierId(mContext, "cx_date_container")).setVisibility(View.GONE);
		}
	}

	public void showTimePicker(boolean showTime) {
		// A static flag, so the setting applies to every picker; switchTimePickerShowing reads it.
		mShowTimePikcer = showTime;
		switchTimePickerShowing();
	}

	public void setMaxYear(int maxyear) {
		// Years outside 1900 to 2100 are ignored, and an accepted limit is static and shared.
		if (maxyear >= 1900 && maxyear <= 2100) {
			mMaxYear = maxyear;
			this.mYearPicker.setMaxValue(mMaxYear);
		}
	}

	public void setMinYear(int minyear) {
		if (minyear >= 1900 && minyear <= 2100) {
			mMinYear = minyear;
			this.mYearPicker.setMinValue(mMinYear);
		}
	}

	/**
	 * @param showYear
	 *            true 单独地显示年, false 不单独显示年, yearMonthMode
	 */
	public void showYearAlone(boolean showYear) {
		// false turns on merged year-month mode and rebuilds the month wheel's range and value
		// from mCalendar.
		mYearMonthMergeMode = !showYear;
		switchYearPickerShowing();
	}

	public void setOnDateChangedListener(OnDateChangedListener l) {
		this.mDateChangedListener = l;
	}

	public static interface OnDateChangedListener {
		public void onDateChanged(Calendar c);
	}

	/**
	 * Pads single digits with a leading zero, e.g. 5 becomes "05". The builder is cleared on each
	 * call and belongs to the one static instance.
	 */
	private static class MinitueFormatter implements NumberPicker.Formatter {
		final StringBuilder builder = new StringBuilder();

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			int trueValue = value;
			if (trueValue < 10) {
				builder.append("0");
			}
			builder.append(trueValue);
			return builder.toString();
		}
	}

	private static final YearMonthFormatter sYearMonthFormatter = new YearMonthFormatter();
	private static final DateWeekFormatter sDateWeekFormatter = new DateWeekFormatter();
	private static final YearFormatter sYearFormatter = new YearFormatter();
	private static final MinitueFormatter sMinitueFormatter = new MinitueFormatter();

	private static class YearMonthFormatter implements NumberPicker.Formatter {

		final StringBuilder builder = new StringBuilder();

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			// Reads the static mode flag, so one formatter serves both modes: value 38 when merged
			// and value 2 when separate both show 3月.
			if (mYearMonthMergeMode) {
				builder.append((value % 12) + 1);
			} else {
				builder.append((value + 1));
			}
			builder.append("月");
			return builder.toString();
		}

	};

	private static class YearFormatter implements NumberPicker.Formatter {

		final StringBuilder builder = new StringBuilder();

		@Override
		public String format(int value) {
			builder.delete(0, builder.length());
			builder.append(" ");
			builder.append(value);
			builder.append("年");
			return builder.toString();
		}
	}

	private static class DateWeekFormatter implements NumberPicker.Formatter {

		final StringBuilder builder = new StringBuilder();
		Calendar temp;

		@Override
		public String format(int value) {
			// Clones mCalendar so the weekday is computed without changing it. DAY_OF_WEEK runs
			// from 1 (Sunday) to 7, hence the -1 index into mWeekStrings.
			temp = (Calendar) mCalendar.clone();
			temp.set(Calendar.DAY_OF_MONTH, value);
			int week = temp.get(Calendar.DAY_OF_WEEK);
			builder.delete(0, builder.length());
			builder.append(value);
			builder.append("日 ");
			builder.append(mWeekStrings[week - 1]);
			builder.append(" ");
			return builder.toString();
		}
	}

	@Override
	public void onScrollStateChange(NumberPicker view, int scrollState) {
		// Scrolling the year or month changes which weekday each day falls on, so the day labels
		// are refreshed.
		if (view == mYearPicker || view == mMonthPicker) {
			mDatePicker.notifyValues();
		}

		// The state is stored before notifying, so the return to idle itself triggers a final
		// listener call.
		mScrollState = scrollState;
		performDateChanged();

	}
}
